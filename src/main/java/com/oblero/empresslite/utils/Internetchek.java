/*
 * Runs a two-step reachability test as an AsyncTask. doInBackground first checks the device's
 * network state with Util.haveNetworkConnection, and only then opens a connection to
 * AppGlobals.BASE_URL. onPostExecute passes the outcome to the callback on the main thread. An
 * AsyncTask instance can be executed only once, so each new check needs a new Internetchek.
 */
package com.oblero.empresslite.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.oblero.empresslite.interfaces.InternetCheckInterface;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks off the main thread that there is a network connection and that the server at
 * AppGlobals.BASE_URL answers, then reports the result on the main thread.
 */
public class Internetchek extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private InternetCheckInterface internetCheckInterface;

    public Internetchek(Context context, InternetCheckInterface internetCheckInterface) {
        // Keeps the application context, which outlives any screen, so a task still running after
        // its screen closes does not hold that screen through this field.
        this.context = context.getApplicationContext();
        this.internetCheckInterface = internetCheckInterface;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // With no network at all there is no point waiting on the timeouts, so this returns false
        // at once.
        if (!Util.haveNetworkConnection(context)) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppGlobals.BASE_URL).openConnection();
            // Each timeout is 5000 ms. An unreachable host reports false after about 5 seconds,
            // and a server that accepts the connection but never answers can take up to about 10
            // seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any HTTP answer means the server is reachable.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // result is never null, because doInBackground returns only true or false.
        internetCheckInterface.onInternetChecked(result);
    }
}
