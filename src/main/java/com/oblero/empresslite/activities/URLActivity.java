/*
 * Shows the current server address in an editable field and, when Save is tapped, makes the entry
 * end in "/", rejects it if OkHttp's HttpUrl cannot parse it, then writes it to private
 * preferences, sets AppGlobals.BASE_URL and resets ApiClient before closing. All three steps use
 * the same value, so later requests and the next launch both use the same address. Nothing is
 * stored until the parse check passes.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.oblero.empresslite.R;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import okhttp3.HttpUrl;

/**
 * Lets the user change the server address. The address is saved in the preferences file
 * BASE_URL_PREF under the key BASE_URL_PREF and applied to AppGlobals.BASE_URL.
 */
public class URLActivity extends AppCompatActivity {

    private EditText urlText;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);

        urlText = findViewById(R.id.urlText);
        // Prefilled with the address in use, so saving without edits rewrites the same value.
        urlText.setText(AppGlobals.BASE_URL);

        Button saveUrlButton = findViewById(R.id.saveUrlButton);
        saveUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveURL();
            }
        });
    }

    private void saveURL() {
        String url = urlText.getText().toString().trim();
        // Retrofit needs a base URL ending in "/".
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        // Retrofit rejects an address HttpUrl cannot parse, so such an address is not saved.
        if (HttpUrl.parse(url) == null) {
            urlText.setError("Invalid URL");
            return;
        }

        SharedPreferences urlPref = getSharedPreferences(AppGlobals.BASE_URL_PREF, MODE_PRIVATE);
        urlPref.edit().putString(AppGlobals.BASE_URL_PREF, url).apply();

        AppGlobals.BASE_URL = url;
        // The client keeps its base URL, so it is rebuilt on the next call.
        ApiClient.resetApiClient();

        Util.showToast(this, "URL saved successfully", false);
        finish();
    }
}
