/*
 * Catches every uncaught exception in the process and records it in the local database with the
 * thread name, saved employee id, message, stack trace and a device line. It then restarts the app
 * at the splash screen, or, once five or more records are stored, passes the crash to the handler
 * that was installed before. installHandler must run first, because it sets the static context
 * that saveExceptions reads, and recording always happens on the main thread.
 */
package com.oblero.empresslite.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.oblero.empresslite.activities.SplashScreenActivity;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.model.EmpressExceptions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ApplicationCrashHandler";

    private static Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Installs the ApplicationCrashHandler
     *
     * @param mContext Application context e.g. {@code this.getActivity().getApplicationContext()}
     */
    public static void installHandler(Context mContext) {
        context = mContext;
        // The instanceof check keeps a second install from wrapping this handler around itself, so
        // a repeat call only updates the context.
        if (!(Thread
                .getDefaultUncaughtExceptionHandler() instanceof LoggingExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler());
    }

    private LoggingExceptionHandler() {
        // Keeps whatever default handler exists at construction, which is the one installHandler
        // is about to replace.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        handleUncaughtException(thread, e);
    }

    private boolean isUIThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void handleUncaughtException(final Thread thread, final Throwable ex) {
        if (isUIThread()) {
            saveExceptions(thread, ex);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    saveExceptions(thread, ex);
                }
            });
        }
    }

    private String getStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String stacktrace = sw.toString();
        pw.close();
        return stacktrace;
    }

    private void saveExceptions(Thread t, Throwable e) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE);

        int crashCount = sharedPreferences.getInt(AppGlobals.CRASH_COUNT, 0);

        // A null exception gives empty message and trace fields; the last field joins the server
        // date, a fixed version string and the device model.
        EmpressExceptions exceptions = new EmpressExceptions(t.getName() == null ? "" : t.getName(),
                sharedPreferences.getString(AppGlobals.EMPLOYEE_ID, ""),
                e == null ? "" : e.getLocalizedMessage(),
                e == null ? "" : getStackTrace(e),
                Util.getCurrentDateForServer() + " Version = 3.3.3 Phone = " + Build.MODEL);

        DatabaseHelper helper = new DatabaseHelper(context);
        helper.addExceptionData(exceptions);
        List<EmpressExceptions> empressExceptionsList = helper.getAllExceptions();
        helper.close();

        // The list includes the record just added: with 0 to 3 earlier records the new total of 1
        // to 4 leads to a restart, and with 4 or more the crash goes to defaultHandler, which
        // leaves CRASH_COUNT unchanged.
        if (empressExceptionsList.size() > 4) {
            defaultHandler.uncaughtException(t, e);
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(AppGlobals.CRASH_COUNT, ++crashCount);
            // written now: the process ends below, before a background write would run
            editor.commit();

            Intent intent = new Intent(context, SplashScreenActivity.class);
            // NEW_TASK with CLEAR_TASK starts the splash screen as the root of a fresh task, which
            // is needed because context need not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // End the crashed process after restarting from the splash screen
            System.exit(0);

        }
    }

}
