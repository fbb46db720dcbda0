/*
 * Keeps the app's offline data in one SQLite file: location points, attendance records, exception
 * logs, outlet suggestions, route plans, face images and an offline login. Each writer opens the
 * writable database, inserts one ContentValues row or runs a delete, then closes it. Each reader
 * runs SELECT * on a single table and maps columns by position into a model object, so the column
 * order in the CREATE strings is what the readers depend on. Most tables pair an add method, a
 * read-all method and a delete-all method that empties the table without removing it. The offline
 * login stores a salted PBKDF2 string that isOfflinePassword checks against the value
 * getUsername_Password returns.
 */
package com.oblero.empresslite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.oblero.empresslite.model.EmployeeAttendance;
import com.oblero.empresslite.model.EmployeeLocationTrack;
import com.oblero.empresslite.model.EmpressExceptions;
import com.oblero.empresslite.model.FaceRecentMatch;
import com.oblero.empresslite.model.LocationList;
import com.oblero.empresslite.model.RoutePlanGet;
import com.oblero.empresslite.model.RoutePlanSave;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "EmpressLite.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file; a higher value makes
     * it call onUpgrade on the next open, which erases the rows of every table that onUpgrade
     * drops.
     */
    private static final int DATABASE_VERSION = 6;
    private static String TAG = "DatabaseHelper";

    /**
     * The file is opened lazily: neither onCreate nor onUpgrade runs until the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Readers use column positions: index 1 is outletName, 2 is outletAddress and 3 is
     * outletLocation, so inserting a column before these shifts every read in getAllMapSuggestion.
     */
    String CREATE_MAP_SUGGESTION_TABLE = "CREATE TABLE IF NOT EXISTS mapSuggestion (suggestionId INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "outletName VARCHAR(100) NOT NULL, " +
            "outletAddress VARCHAR(150) DEFAULT NULL, " +
            "outletLocation VARCHAR(100) NOT NULL" +
            ")";
    /**
     * Latitude and longitude are stored as text, and they are written and read back as strings, so
     * no numeric conversion happens in this class.
     */
    String CREATE_OFFLINE_TABLE = "CREATE TABLE IF NOT EXISTS offlineLocation (offlineId INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "locationLat VARCHAR(15) DEFAULT NULL, " +
            "locationLon VARCHAR(15) DEFAULT NULL, " +
            "reason VARCHAR(50) NOT NULL, " +
            "time VARCHAR(20) NOT NULL" +
            ")";
    String CREATE_EXCEPTION_TABLE = "CREATE TABLE IF NOT EXISTS exceptionLog (exceptionId INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "threadMessage VARCHAR(100) DEFAULT NULL, " +
            "employeeId VARCHAR(20) DEFAULT NULL, " +
            "exception VARCHAR(200) DEFAULT NULL, " +
            "exceptionStackTrace VARCHAR(400) DEFAULT NULL, " +
            "exceptionDateTime VARCHAR(20) DEFAULT NULL" +
            ")";
    /**
     * latitude, longitude and the two attendance columns have REAL affinity;
     * getAllOffEmployeeActivities reads only positions 1, 2 and 5, so the stored date and time are
     * never returned by this class.
     */
    String CREATE_EMPLOYEE_ACTIVITIES_TABLE = "CREATE TABLE IF NOT EXISTS employeeActivities (activitiesId INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "latitude REAL DEFAULT NULL, " +
            "longitude REAL DEFAULT NULL, " +
            "attendancedate REAL DEFAULT NULL, " +
            "attendancetime REAL DEFAULT NULL, " +
            "locationName VARCHAR(200) DEFAULT 'N/A'" +
            ")";

    /**
     * The image column holds the JPEG bytes from getBitmapAsByteArray; getImage reads it at
     * position 1 and user_unique_id at position 2.
     */
    String CREATE_FACE_RECOGNISION_TABLE = "CREATE TABLE IF NOT EXISTS employeeImages (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "image BLOB, user_unique_id VARCHAR(150) DEFAULT '00'" +
            ")";

    /**
     * addOfflineLogin always supplies both user_id and password, so its rows never take the
     * declared defaults.
     */
    String CREATE_OFFLINE_LOGIN_TABLE = "CREATE TABLE IF NOT EXISTS offlineLogin (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "user_id VARCHAR(150) DEFAULT 'demo_user', " +
            "password VARCHAR(150) DEFAULT '123456' " +
            ")";

    /**
     * getOfflineAttendance reads positions 1 to 8 in this order: employee_Id, deviceImei,
     * latitude, longitude, imageData, capturedTime, startorend, address.
     */
    String CREATE_OFFLINE_ATTENDANCE_TABLE = "CREATE TABLE IF NOT EXISTS offlineAttendance (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "employee_Id VARCHAR(150) DEFAULT NULL, " +
            "deviceImei VARCHAR(150) DEFAULT 'N/A', " +
            "latitude VARCHAR(150) DEFAULT NULL, " +
            "longitude VARCHAR(150) DEFAULT NULL, " +
            "imageData VARCHAR(150) DEFAULT 'N/A', " +
            "capturedTime VARCHAR(150) DEFAULT NULL, " +
            "startorend VARCHAR(150) DEFAULT NULL, " +
            "address VARCHAR(150) DEFAULT 'N/A' " +
            ")";


    /**
     * The three date columns hold text in the dd-MM-yyyy pattern written by addRoutePlanSet and
     * parsed back by getAllRoutePlanData; month holds a full date, not a month number.
     */
    String CREATE_ROUTE_PLAN_FULL_MONTH_TABLE = "CREATE TABLE IF NOT EXISTS routePlanSetUp (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "employeeId VARCHAR(150) DEFAULT NULL, " +
            "fromDate VARCHAR(150) DEFAULT 'N/A', " +
            "marketLocation VARCHAR(150) DEFAULT NULL, " +
            "marketAddress VARCHAR(150) DEFAULT NULL, " +
            "marketName VARCHAR(150) DEFAULT 'N/A', " +
            "toDate VARCHAR(150) DEFAULT NULL, " +
            "month VARCHAR(150) DEFAULT 'N/A' " +
            ")";

    /**
     * Runs only when the database file does not exist yet; every statement uses IF NOT EXISTS, so
     * calling it again from onUpgrade recreates only the tables that were dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MAP_SUGGESTION_TABLE);
        db.execSQL(CREATE_OFFLINE_TABLE);
        db.execSQL(CREATE_EXCEPTION_TABLE);
        db.execSQL(CREATE_EMPLOYEE_ACTIVITIES_TABLE);
        db.execSQL(CREATE_FACE_RECOGNISION_TABLE);
        db.execSQL(CREATE_OFFLINE_LOGIN_TABLE);
        db.execSQL(CREATE_OFFLINE_ATTENDANCE_TABLE);
        db.execSQL(CREATE_ROUTE_PLAN_FULL_MONTH_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("onUpgrade", "Call onUpgrade ");
        db.execSQL(" DROP TABLE IF EXISTS mapSuggestion ");
        db.execSQL(" DROP TABLE IF EXISTS offlineLocation ");
        db.execSQL(" DROP TABLE IF EXISTS exceptionLog ");
        db.execSQL(" DROP TABLE IF EXISTS employeeActivities ");
        db.execSQL(" DROP TABLE IF EXISTS employeeImages ");
        db.execSQL(" DROP TABLE IF EXISTS offlineLogin ");
        db.execSQL(" DROP TABLE IF EXISTS offlineAttendance ");
        onCreate(db);
    }

    /**
     * Adding outlet suggestion to mapSuggestion table
     *
     * @param routePlanGet Map Suggestion Model Class Object
     */

    public void addMapSuggestion(RoutePlanGet routePlanGet) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("outletName", routePlanGet.getOutletName());
        values.put("outletAddress", routePlanGet.getOutletAddress());
        values.put("outletLocation", routePlanGet.getGeoLocation());
        // outletName and outletLocation are NOT NULL; a null in either makes insert return -1
        // instead of throwing, so nothing is stored and the caller is not told.
        db.insert("mapSuggestion", null, values);
        db.close();
    }

    /**
     * Adding Offline Location to offlineLocation table
     *
     * @param empLocation Employee Offline Location Model Class Object
     */
    public void addOfflineLocationData(EmployeeLocationTrack empLocation) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("locationLat", empLocation.getLatitude());
        values.put("locationLon", empLocation.getLongitude());
        // reason and time are NOT NULL columns; a null in either makes insert return -1 without
        // throwing, and no row is stored.
        values.put("reason", empLocation.getReason());
        values.put("time", empLocation.getTime());

        db.insert("offlineLocation", null, values);
        db.close();
    }

    /**
     * Appends one row per call; nothing checks for duplicates, so the same point sent twice is
     * stored twice.
     */
    public void addOfflineLatLonForEmployeeActivities(LocationList locationList) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("latitude", locationList.getLatitude());
        values.put("longitude", locationList.getLongitude());
        values.put("locationName", locationList.getLocationName());
        values.put("attendancedate", locationList.getAttendancedate());
        values.put("attendancetime", locationList.getAttendancetime());


        db.insert("employeeActivities", null, values);
        db.close();
    }


    /**
     * Returns every row in the table whatever employeeId is; the argument only stamps each
     * LocationList with that id, so all rows come back tagged with the same id.
     */
    public List<LocationList> getAllOffEmployeeActivities(String employeeId) {

        List<LocationList> offLongLatList = new ArrayList<>();
        String selectQuery = "SELECT * FROM employeeActivities";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                LocationList mLatLonModule = new LocationList();
                mLatLonModule.setEmployeeID(employeeId);
                mLatLonModule.setLatitude(cursor.getDouble(1));
                mLatLonModule.setLongitude(cursor.getDouble(2));
                mLatLonModule.setLocationName(cursor.getString(5));

                offLongLatList.add(mLatLonModule);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return offLongLatList;
    }

    /**
     * Deletes every row but keeps the table, so AUTOINCREMENT ids continue from the last value
     * instead of restarting at 1.
     */
    public void dropOfflineLatLonForEmployeeActivities() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from employeeActivities");
        db.close();

    }


    /**
     * add Exception Data to Exception Table
     *
     * @param exceptions Exception Class Object
     */
    public void addExceptionData(EmpressExceptions exceptions) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Every exceptionLog column allows NULL, so null fields in the model are stored as NULL
        // and the insert still succeeds.
        values.put("threadMessage", exceptions.getThreadMessage());
        values.put("employeeId", exceptions.getEmployeeId());
        values.put("exception", exceptions.getException());
        values.put("exceptionStackTrace", exceptions.getExceptionStackTrace());
        values.put("exceptionDateTime", exceptions.getExceptionDateTime());

        db.insert("exceptionLog", null, values);
        db.close();
    }


    /**
     * Getting All Outlet Suggestion
     *
     * @return Map Suggestion Model List
     */

    public List<RoutePlanGet> getAllMapSuggestion() {
        List<RoutePlanGet> mapSuggestionList = new ArrayList<>();
        // Descending id order gives the five most recently inserted suggestions, newest first;
        // with eight rows, ids 8 down to 4 are returned, and with three rows all three come back.
        String selectQuery = "SELECT * FROM mapSuggestion ORDER BY suggestionId DESC LIMIT 5";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                RoutePlanGet mapSuggestionModel = new RoutePlanGet();
                mapSuggestionModel.setOutletName(cursor.getString(1));
                mapSuggestionModel.setOutletAddress(cursor.getString(2));
                mapSuggestionModel.setGeoLocation(cursor.getString(3));
                mapSuggestionList.add(mapSuggestionModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return mapSuggestionList;
    }

    /**
     * Get All Offline Location
     *
     * @return employee Location list
     */
    public List<EmployeeLocationTrack> getAllOfflineLocations(String employeeId) {
        List<EmployeeLocationTrack> locationTracks = new ArrayList<>();
        String selectQuery = "SELECT * FROM offlineLocation";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                EmployeeLocationTrack empLocationList = new EmployeeLocationTrack();
                // The employee id comes from the argument rather than the table, which has no
                // employee column.
                empLocationList.setEmployeeId(employeeId);
                empLocationList.setLatitude(cursor.getString(1));
                empLocationList.setLongitude(cursor.getString(2));
                empLocationList.setReason(cursor.getString(3));
                empLocationList.setTime(cursor.getString(4));
                empLocationList.setImei("");
                locationTracks.add(empLocationList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locationTracks;
    }

    /**
     * Get All Exceptions
     *
     * @return list of exceptions log list
     */
    public List<EmpressExceptions> getAllExceptions() {
        List<EmpressExceptions> mExceptions = new ArrayList<>();
        String selectQuery = "SELECT * FROM exceptionLog";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                // The constructor receives columns 1 to 5 in table order: threadMessage,
                // employeeId, exception, exceptionStackTrace, exceptionDateTime.
                EmpressExceptions exceptions = new EmpressExceptions(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5)
                );
                mExceptions.add(exceptions);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mExceptions;
    }

    /**
     * Clears only mapSuggestion, offlineLocation and employeeActivities; exceptionLog,
     * offlineLogin, offlineAttendance, employeeImages and routePlanSetUp keep their rows. Each
     * called method opens and closes the database on its own, so the three deletes are not one
     * transaction.
     */
    public void dropAllTables() {
        dropMapSuggestionTable();
        dropOfflineLocationTable();
        dropOfflineLatLonForEmployeeActivities();
    }

    public void dropMapSuggestionTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from mapSuggestion");
        db.close();
    }

    public void dropOfflineAttendanceTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from offlineAttendance");
        db.close();
    }

    /**
     * Returns true whatever insert returns, so the caller cannot tell whether the row was stored.
     */
    public boolean addOfflineAttendance(EmployeeAttendance emAttendance) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("employee_Id", emAttendance.getEmployeeId());
        values.put("deviceImei", emAttendance.getImei());
        values.put("latitude", emAttendance.getLatitude());
        values.put("longitude", emAttendance.getLongitude());
        values.put("imageData", emAttendance.getImage());
        values.put("capturedTime", emAttendance.getDate());
        values.put("startorend", emAttendance.getStartorend());
        values.put("address", emAttendance.getNearbyLocation());

        db.insert("offlineAttendance", null, values);
        db.close();
        return true;
    }


    public List<EmployeeAttendance> getOfflineAttendance() {
        List<EmployeeAttendance> addFaceAttendanceList = new ArrayList<>();
        String selectQuery = "SELECT * FROM offlineAttendance";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                // The seventh argument is address (column 8) and the eighth is startorend (column
                // 7), the reverse of column order; the EmployeeAttendance constructor's parameter
                // order decides which field each one fills.
                EmployeeAttendance empAttendance = new EmployeeAttendance(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(8),
                        cursor.getString(7)

                );


                addFaceAttendanceList.add(empAttendance);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return addFaceAttendanceList;
    }

    public void dropOfflineLocationTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from offlineLocation");
        db.close();
    }

    /**
     * A fresh 16-byte salt per call means the same password gives a different stored string each
     * time; rows are appended, so calling this twice leaves two login rows.
     */
    public void addOfflineLogin(String userName, String password) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", userName);
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        values.put("password", hashPassword(password, salt));
        db.insert("offlineLogin", null, values);
        db.close();
    }

    /**
     * The offline login keeps only a salted PBKDF2 hash of the password, as "salt:hash" in Base64.
     */
    private static String hashPassword(String password, byte[] salt) {
        try {
            // 10000 iterations and a 256-bit key give a 32-byte hash; Base64 turns the 16 salt
            // bytes into 24 characters and the hash into 44, so the stored value is 24 + 1 + 44 =
            // 69 characters. Checked exceptions from the key factory are rethrown unchecked.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether a typed password is the one whose hash getUsername_Password returned.
     */
    public static boolean isOfflinePassword(String storedHash, String password) {
        // Base64 never produces ':', so the text before the first colon is exactly the salt;
        // hashing the typed password with that salt and the same settings reproduces the whole
        // stored string only when the password matches.
        return storedHash.equals(hashPassword(password, Base64.decode(storedHash.split(":")[0], Base64.NO_WRAP)));
    }

    /**
     * The list is flat, alternating user_id and password hash per row: two stored logins give
     * [user1, hash1, user2, hash2], so the hash for isOfflinePassword sits at the odd index after
     * its user. An empty table gives an empty list.
     */
    public List<String> getUsername_Password() {
        List<String> offlineLogin = new ArrayList<>();
        String selectQuery = "SELECT * FROM offlineLogin";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String loginusername;
        String loginPassword;
        if (cursor.moveToFirst()) {
            do {

                loginusername = cursor.getString(1);
                loginPassword = cursor.getString(2);
                Log.e("getUsername_Password", "userName => " + loginusername);

                offlineLogin.add(loginusername);
                offlineLogin.add(loginPassword);


            } while (cursor.moveToNext());
        }
        cursor.close();
        return offlineLogin;
    }

    public void dropOfflineLogin() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from offlineLogin");
        db.close();

    }


    public void dropExceptionLogTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from exceptionLog");
        db.close();
    }


    /**
     * Returns true regardless of the insert result; rows are appended, so one user can have
     * several stored images.
     */
    public boolean FaceRecognisionInsertImg(Bitmap bitmapImage, String user_uniqueid) {
        SQLiteDatabase db = this.getWritableDatabase();
        byte[] userImage = getBitmapAsByteArray(bitmapImage);
        ContentValues values = new ContentValues();
        values.put("image", userImage);
        values.put("user_unique_id", user_uniqueid);

        db.insert("employeeImages", null, values);
        db.close();
        return true;
    }

    // convert from bitmap to byte array
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the result is still lossy, so bytes read back
        // by getImage decode to a close copy, not the exact bitmap passed in.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return outputStream.toByteArray();
    }

    // get the first stored face image with its user_unique_id, or null if none
    public FaceRecentMatch getImage() {
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so the first row is whichever one SQLite returns first; any other
        // rows are ignored.
        Cursor cursor = db.rawQuery("select * from employeeImages", null);
        if (cursor.moveToFirst()) {
            byte[] blob = cursor.getBlob(1);
            String user_uniqued = cursor.getString(2);
            cursor.close();
            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so the
            // returned FaceRecentMatch can hold a null bitmap.
            return new FaceRecentMatch(user_uniqued, BitmapFactory.decodeByteArray(blob, 0, blob.length));
        }
        // Reached only when the table is empty; the cursor is closed and null is returned, so
        // callers must handle null.
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return null;
    }

    /**
     * delete stored face recognition images of the given user
     **/

    public void FaceRecognisionDelete(String user_uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a parameter rather than concatenated, so its characters are matched
        // literally; every row for that id is removed.
        db.execSQL("delete from employeeImages where user_unique_id = ?", new Object[]{user_uid});
        db.close();
    }


    public List<RoutePlanSave> getAllRoutePlanData() {
        List<RoutePlanSave> routePlanSaveList = new ArrayList<>();
        String selectQuery = "SELECT * FROM routePlanSetUp";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        if (cursor.moveToFirst()) {
            do {
                RoutePlanSave routePlanSave = new RoutePlanSave();
                routePlanSave.setEmployeeId(cursor.getString(1));

                // The three parses share one try: if fromDate still holds the column default
                // 'N/A', the first parse throws and toDate and month stay unset, while the market
                // fields below are still copied and the row is still added.
                try {
                    routePlanSave.setFromDate(sdf.parse(cursor.getString(2)));
                    routePlanSave.setToDate(sdf.parse(cursor.getString(6)));
                    routePlanSave.setMonth(sdf.parse(cursor.getString(7)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                routePlanSave.setMarketLocation(cursor.getString(3));
                routePlanSave.setMarketAddress(cursor.getString(4));
                routePlanSave.setMarketName(cursor.getString(5));


                routePlanSaveList.add(routePlanSave);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return routePlanSaveList;
    }

    public boolean addRoutePlanSet(RoutePlanSave routePlanSave) {

        SQLiteDatabase db = this.getWritableDatabase();
        // dd-MM-yyyy writes a two-digit day, two-digit month and four-digit year joined by
        // hyphens, the same pattern getAllRoutePlanData parses.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        ContentValues values = new ContentValues();
        // Any exception while building the values, such as formatting a null date, skips the
        // insert; the database is still closed and true is still returned.
        try {
            values.put("employeeId", routePlanSave.getEmployeeId());
            values.put("fromDate", sdf.format(routePlanSave.getFromDate()));
            values.put("marketLocation", routePlanSave.getMarketLocation());
            values.put("marketAddress", routePlanSave.getMarketAddress());
            values.put("marketName", routePlanSave.getMarketName());
            values.put("toDate", sdf.format(routePlanSave.getToDate()));
            values.put("month", sdf.format(routePlanSave.getMonth()));

            db.insert("routePlanSetUp", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
        return true;
    }

    /**
     * Empties routePlanSetUp completely; no delete by employee or month exists in this class.
     */
    public void deleteRoutePlanData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from routePlanSetUp");
        db.close();
    }

}
