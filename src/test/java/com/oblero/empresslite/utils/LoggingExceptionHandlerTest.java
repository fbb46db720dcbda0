/*
 * Crashes the app on purpose through the default uncaught exception handler and checks what the
 * handler leaves behind. Those effects are one logged exception row tied to the logged-in
 * employee, a crash count of 1 in the login preferences, and a started SplashScreenActivity. A
 * temporary SecurityManager turns the handler's process exit into a SecurityException, so the
 * checks can run afterwards. The manager is always removed in the finally block.
 */
package com.oblero.empresslite.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.activities.SplashScreenActivity;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.model.EmpressExceptions;

import org.junit.Test;

import java.security.Permission;
import java.util.List;

public class LoggingExceptionHandlerTest extends AppTestBase {

    @Test
    public void crashIsLoggedAndTheAppRestartsAtSplash() throws Exception {
        // Logging in first gives the handler an employee ID, 1001, to store with the exception.
        loginAs("1001", "pass1001");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof LoggingExceptionHandler);   // installed when the app started

        System.setSecurityManager(new SecurityManager() {   // the handler ends the process: keep the test's
            // An empty checkPermission allows every other permission, including
            // setSecurityManager(null) in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit, and the exception unwinds out of
                // uncaughtException into the catch below.
                throw new SecurityException("exit");
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // Reached only if the handler returned without trying to exit.
            fail("the process was not ended");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }

        DatabaseHelper helper = new DatabaseHelper(app);
        List<EmpressExceptions> log = helper.getAllExceptions();
        // The list is read before closing; the assertions use only the returned objects.
        helper.close();
        assertEquals(1, log.size());
        assertEquals("boom", log.get(0).getException());
        assertEquals("1001", log.get(0).getEmployeeId());
        // The count defaults to 0 when absent, so 1 means exactly one crash was recorded.
        assertEquals(1, app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE)
                .getInt(AppGlobals.CRASH_COUNT, 0));
        // getNextStartedActivity takes the next queued start intent; null here would mean no
        // restart and would fail with a NullPointerException.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
    }
}
