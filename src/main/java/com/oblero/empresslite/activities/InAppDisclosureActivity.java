/*
 * Runs a two-step location disclosure screen with a row of page dots above two buttons. The first
 * press of the turn-on button highlights the second dot, asks for location permissions and
 * relabels the button "Next". A second press, or the no-thanks button, stores a true flag in the
 * "IN_APP_DISCLOSURE" preferences and starts SplashScreenActivity. The permission callback only
 * sets the button label.
 */
package com.oblero.empresslite.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.oblero.empresslite.R;

import java.util.ArrayList;

public class InAppDisclosureActivity extends AppCompatActivity {
    private Button noThanksBtn, turnOnBtn;
    private boolean checkNeedregister = false;
    /**
     * Rebuilt from scratch by every addDot call, so it holds the dot views of the latest call
     * only.
     */
    TextView[] dot;
    private SharedPreferences preferences;
    LinearLayout layout_dot;
    SharedPreferences.Editor editor;
    /**
     * Only the size of this list is read, in addDot, so its two entries give two dots; the colours
     * actually used are set there directly.
     */
    ArrayList<Integer> dotColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_disclosure);

        noThanksBtn = findViewById(R.id.nothanksBtn);
        turnOnBtn = findViewById(R.id.turnOnBtn);

        //sharePrefernces use
        preferences = getSharedPreferences("IN_APP_DISCLOSURE", MODE_PRIVATE);
        // One editor is created here and reused by both button handlers; apply() saves in the
        // background, so the write is not guaranteed to have finished when the next activity
        // starts.
        editor = preferences.edit();

        layout_dot = findViewById(R.id.layout_dot);
        dotColors = new ArrayList<>();
        dotColors.add(R.color.grayLight);
        dotColors.add(R.color.grayLight);
        // The screen opens on the first of the two dots.
        addDot(1);
    }

    public void TurnOnButtonPress(View view) {
        Log.e("Turn On", "TurnOnButton Press");
        // Runs on every press, so the second press simply redraws the second dot as highlighted.
        addDot(2);
        // The check is against the visible label. The first press asks for location, moves to
        // dot 2 and relabels the button, and the second press (label now "Next") saves the flag.
        // The label set below must match this string exactly.
        if (turnOnBtn.getText().toString().equals("Next")) {
            editor.putBoolean("IS_IN_APP_DISCLOUSER", true);
            editor.apply();
            startActivity(new Intent(InAppDisclosureActivity.this, SplashScreenActivity.class));
        } else {
            requestSelfPermission();
        }
        // Runs right after requestSelfPermission returns, before the user answers the permission
        // dialog, so the next press saves the flag whatever the user chose.
        turnOnBtn.setText("Next");
    }

    public void NoThanksButtonPress(View view) {
        editor.putBoolean("IS_IN_APP_DISCLOUSER", true);
        editor.apply();
        startActivity(new Intent(InAppDisclosureActivity.this, SplashScreenActivity.class));
    }

    /**
     * Matched in onRequestPermissionsResult so answers to other requests are ignored there.
     */
    private static final int REQUEST_PERMISSION = 10;

    private void requestSelfPermission() {
        // On API 29 (Q) and above, background location is asked for in the same request; below
        // that, only coarse and fine location are requested.
        ActivityCompat.requestPermissions(
                this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? new String[]
                        {Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                        : new String[]
                        {Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
    }

    /**
     * Rebuilds every dot on each call. page_position is 1-based and must lie in
     * 1..dotColors.size(), or the index below throws.
     */
    public void addDot(int page_position) {
        dot = new TextView[dotColors.size()];
        // Clearing the layout first keeps repeated calls from appending a second set of dots.
        layout_dot.removeAllViews();
        for (int i = 0; i < dot.length; i++) {
            dot[i] = new TextView(this);
            // Html.fromHtml turns the numeric character entity into a single displayed character.
            dot[i].setText(Html.fromHtml("&#9673;"));
            dot[i].setTextSize(22);
            dot[i].setTextColor(getResources().getColor(R.color.grayLight));
            layout_dot.addView(dot[i]);
        }
        // For example, addDot(2) colours dot[1], the second of the two dots, while the first stays
        // grey.
        dot[page_position - 1].setTextColor(getResources().getColor(R.color.intertek_blue));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.e("if", "if Call");
                // The entries of grantResults follow the order of the array passed in
                // requestSelfPermission: coarse, fine, then background.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    turnOnBtn.setText("Next");
                } else {
                    turnOnBtn.setText("Next");
                }
            } else {
                Log.e("else if", "else if Call VERSION ");
                Log.e("else if", "else if Call VERSION ");
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    turnOnBtn.setText("Next");
                } else {
                    turnOnBtn.setText("Next");
                }
            }
        }

    }
}
