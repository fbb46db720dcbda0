package com.oblero.empresslite;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.LoggingExceptionHandler;

public class EmpressLiteApplication extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        LoggingExceptionHandler.installHandler(getApplicationContext());
        // the server address set in URLActivity
        AppGlobals.BASE_URL = getSharedPreferences(AppGlobals.BASE_URL_PREF, MODE_PRIVATE)
                .getString(AppGlobals.BASE_URL_PREF, AppGlobals.BASE_URL);
    }

    // WorkManager starts on demand with this configuration (the location scheduler)
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
