/*
 * Stateless static helpers grouped by purpose: connectivity and device checks, notifications, a
 * string cipher, map markers, image Base64 conversion, unit conversion and date formatting.
 * Nothing is cached, so every call reads the system services or builds new formatters afresh. That
 * keeps the date helpers from sharing SimpleDateFormat state across threads. The date helpers all
 * go through reformat, so they return null for null input and return unparseable text unchanged.
 */
package com.oblero.empresslite.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.oblero.empresslite.R;
import com.oblero.empresslite.activities.SplashScreenActivity;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the screens.
 *
 * Date strings: the app sends date-times to the server as "MM/dd/yyyy HH:mm:ss"
 * (getCurrentDateForServer) and reads punch times (LogTime) back in the same form. Other server
 * dates are read as "yyyy-MM-dd", optionally followed by "T" and a time.
 */
public class Util {

    /**
     * Capital HH is the 24-hour clock, so server times carry no AM/PM marker; the display patterns
     * below use hh together with a.
     */
    private static final String SERVER_DATE_TIME = "MM/dd/yyyy HH:mm:ss";
    private static final String SERVER_DATE = "yyyy-MM-dd";

    /**
     * A Toast must be shown from a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static boolean haveNetworkConnection(Context context) {
        // A null service and no active network both count as offline. Being connected does not
        // prove the server is reachable, which is why Internetchek also contacts it.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The device id sent as "IMEI". Apps can no longer read the IMEI, so this is the Android id;
     * "" when there is none.
     */
    public static String getIMEI(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null; it is turned into "" so callers can send the value
        // without a null check.
        return deviceId == null ? "" : deviceId;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location on but GPS off
        // counts as disabled.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True while the system would still show its dialog for one of the permissions. After "don't
     * ask again", or a denial the system makes itself, the answer comes back at once, so asking
     * again would never end.
     */
    public static boolean canAskAgain(Activity activity, String[] permissions) {
        // An empty array returns false, and a single permission that still shows a rationale is
        // enough to return true.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the location worker that PunchActivity schedules as unique work "SendLocation".
     */
    public static void stopAllScheduler(Context context) {
        // Cancels pending and running instances of that unique work; if none is scheduled, nothing
        // happens.
        WorkManager.getInstance(context).cancelUniqueWork("SendLocation");
    }

    public static void showNotification(Context context, String title, String message, int id, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on. Creating a channel with an id that already exists
        // does not add a second channel, and the title passed here doubles as the channel's
        // visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A tap opens the app from its splash screen.
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // id serves as both the request code and the notification id. A repeated id replaces the
        // earlier notification and updates its PendingIntent, while distinct ids keep separate
        // ones. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.map_pin_empress)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(id, builder.build());
    }

    public static String encrypt(String value) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(AppGlobals.KEY.getBytes("UTF-8"), AppGlobals.ALGORITHM);
            Cipher cipher = Cipher.getInstance(AppGlobals.ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // Base64.DEFAULT wraps long output into lines and ends it with a newline, so the
            // returned text contains line breaks.
            return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        // The bitmap is sized to the drawable's intrinsic pixel size, so the resource must be a
        // drawable that has one.
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // setBounds must come before draw because a Drawable paints only inside its bounds, and
        // unset bounds are empty, which would leave the bitmap blank.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    // ---- images ----

    public static Bitmap decodeBase64ToBitmap(String imageString) {
        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] decodedBytes = Base64.decode(imageString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * JPEG at full quality as Base64; null when there is no bitmap.
     */
    public static String convertBase64Image(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return convertBase64ImageByQualtity(bitmap, 100);
    }

    public static String convertBase64ImageMed(Bitmap bitmap) {
        // Uses quality 50 instead of 100. There is no null check on this path, so the bitmap must
        // not be null.
        return convertBase64ImageByQualtity(bitmap, 50);
    }

    public static String convertBase64ImageByQualtity(Bitmap bitmap, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparency is lost; quality runs from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result is sized to the rotated bounds, so 90 or 270 degrees swaps width and height,
        // and filter true smooths the resampled pixels. createBitmap may hand back the source
        // object itself when the matrix changes nothing.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Size of the (Base64) string in MB.
     */
    public static double getFileSizeInMB(String imageString) {
        // Counts characters, which are one byte each in Base64 text, so 2,097,152 characters give
        // 2.0. The decoded image is about a quarter smaller than this figure.
        return imageString.length() / 1024.0 / 1024.0;
    }

    /**
     * Size of the (Base64) string in KB when inKB, otherwise in MB.
     */
    public static double getFileSizeInMBOrKB(String imageString, boolean inKB) {
        double sizeInKB = imageString.length() / 1024.0;
        // For example, 524,288 characters give 512.0 in KB or 0.5 in MB.
        return inKB ? sizeInKB : sizeInKB / 1024.0;
    }

    // ---- sizes ----

    public static int dpToPx(Context context, int dp) {
        // applyDimension scales by the display density, so 16 dp on a screen with density 3.0
        // gives 48 px after rounding to the nearest int.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static float convertPixelsToDp(float px, Context context) {
        // The float cast keeps the fraction: densityDpi 420 divided by 160 is 2.625, where integer
        // division would give 2.
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int convertDpToPixel(float dp, Context context) {
        // densityDpi 480 gives a factor of 3, so 16 dp becomes 48 px; Math.round then rounds
        // halves up.
        return Math.round(dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    // ---- dates ----

    /**
     * Now as "MM/dd/yyyy HH:mm:ss", the form the server takes.
     */
    public static String getCurrentDateForServer() {
        return new SimpleDateFormat(SERVER_DATE_TIME, Locale.getDefault()).format(new Date());
    }

    /**
     * Today as "dd-MM-yyyy".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    }

    /**
     * Today as "yyyy-M-d", the month parameter of the approval list.
     */
    public static String getCurrentDateForMyTask() {
        // A single M and d drop leading zeros, so month 3 and day 5 print as 3 and 5.
        return new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(new Date());
    }

    /**
     * "MM/dd/yyyy HH:mm:ss" to a time such as "09:05 AM".
     */
    public static String getTimeForAttendanceHistoryItem(String dateTime) {
        // The input hour is 24-hour HH and the output is 12-hour, so a time of 14:07:00 becomes
        // "02:07 PM".
        return reformat(dateTime, SERVER_DATE_TIME, "hh:mm a");
    }

    /**
     * "MM/dd/yyyy HH:mm:ss" to "dd-MM-yyyy".
     */
    public static String getDateForAttendanceHistoryItem(String dateTime) {
        return reformat(dateTime, SERVER_DATE_TIME, "dd-MM-yyyy");
    }

    /**
     * "MM/dd/yyyy HH:mm:ss" to "dd-MM-yyyy hh:mm a".
     */
    public static String parseDateToddMMyyyyHm(String dateTime) {
        return reformat(dateTime, SERVER_DATE_TIME, "dd-MM-yyyy hh:mm a");
    }

    /**
     * A server date ("yyyy-MM-dd", with or without a time) to "dd-MM-yyyy".
     */
    public static String parseDateToddMMyyyy(String serverDate) {
        return reformat(serverDate, SERVER_DATE, "dd-MM-yyyy");
    }

    /**
     * A server date whose time part follows a "T" ("yyyy-MM-ddTHH:mm:ss") to "dd-MM-yyyy".
     */
    public static String replaceAndParseDateToddMMyyyy(String serverDate) {
        // The null check has to come first because replace runs on the string before reformat sees
        // it.
        return reformat(serverDate == null ? null : serverDate.replace("T", " "), SERVER_DATE, "dd-MM-yyyy");
    }

    /**
     * A server date to day and month, such as "05 Mar".
     */
    public static String parseDateToWithoutYear(String serverDate) {
        // MMM gives the abbreviated month name in the language of the device's default locale.
        return reformat(serverDate, SERVER_DATE, "dd MMM");
    }

    /**
     * Parses the start of value with inputPattern and formats it with outputPattern. A value that
     * does not parse is returned unchanged.
     */
    private static String reformat(String value, String inputPattern, String outputPattern) {
        if (value == null) {
            return null;
        }
        try {
            // parse reads only as much of the start as the pattern needs, so time text after a
            // yyyy-MM-dd date is ignored. The parser is lenient, so an out-of-range month such as
            // 13 rolls into January of the next year instead of failing.
            Date date = new SimpleDateFormat(inputPattern, Locale.getDefault()).parse(value);
            return new SimpleDateFormat(outputPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Returning the input unchanged lets callers show the raw text rather than receive
            // null.
            return value;
        }
    }
}
