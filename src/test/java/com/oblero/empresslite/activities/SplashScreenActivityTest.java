package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenActivityTest extends AppTestBase {

    @Test
    public void launcherStartsWithItsLayoutAndOpensTheDisclosureOnFirstLaunch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Version 3.3.3", ((TextView) splash.findViewById(R.id.versionText)).getText().toString());
        follow(splash, InAppDisclosureActivity.class);
    }
}
