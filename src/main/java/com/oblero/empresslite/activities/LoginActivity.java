/*
 * Logs an employee in against the server's token endpoint and, on success, saves the returned
 * identity and token in the EMPLOYEE_LOGGEDIN_PREF shared preferences before opening MainActivity.
 * onCreate asks for phone-state and storage permissions, builds the progress dialog and binds the
 * views. The layout's loginNow handler validates the input, then checkUserCredential sends the
 * request asynchronously; its callback either saves the session or shows the server's error
 * description. When all three permissions are granted, cached dlib images are deleted and
 * AppGlobals.mFaceRec is cleared. The offline-login helpers keep a single username/password pair
 * in DatabaseHelper and compare input against it.
 */
package com.oblero.empresslite.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;

import com.oblero.empresslite.R;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.TokenResponse;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.tzutalin.dlib.Constants;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches, so results from other requests are
     * ignored.
     */
    private static final int REQUEST_PERMISSION = 10;
    private EditText idTextLogin, passwordTextLogin;
    private AppCompatCheckBox checkBox, privacyCheckBox;
    /**
     * Set by loginNow only after validation passes; the offline-login helpers read these rather
     * than the text fields.
     */
    private String userName_input, userPassword_input;
    /**
     * Built once in onCreate, shown by checkUserCredential and dismissed in every branch of its
     * callback, so the non-cancelable dialog never stays on screen.
     */
    private SpotsDialog progressDialog;
    private LocationManager lm;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs on every creation, so the system dialog can return after a recreate; the answer
        // arrives in onRequestPermissionsResult.
        requestSelfPermission();

        Log.e("MainActivity", "MainActivity");

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Verifying User...")
                .setCancelable(false)
                .build();

        // With callRegistration set, RegistrationActivity opens on top while this activity stays
        // below it, so Back from registration returns to the login form.
        if(getIntent().getExtras().getBoolean("callRegistration", false))
           startActivity(new Intent(this, RegistrationActivity.class));
        initializeXMLField();
    }

    /**
     * Shows the network provider's last known location in a toast, or a warning when that provider
     * is disabled.
     */
    private void getLocationFromGPS() {
        lm = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            Util.showToast(this, "Detail = " + lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER), true);
        else
            Util.showToast(this, "CHECK NETWORK", true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Indexes 0 to 2 follow the order of the array in requestSelfPermission: phone state,
            // read storage, write storage; all three must be granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                // Files are deleted before the directory because File.delete does not remove a
                // directory that still has entries.
                File targetDirector = new File(Constants.getDLibImageDirectoryPath(this));
                //clear direct images
                if (targetDirector.exists()) {
                    for (File image : targetDirector.listFiles()) image.delete();
                    targetDirector.delete();
                }

                // Drops the reference held in AppGlobals.mFaceRec after its image directory is
                // removed.
                AppGlobals.mFaceRec = null;
            } else {
                // asked again only while the system would still show its dialog: after "don't ask
                // again" the denial comes back at once
                if (Util.canAskAgain(this, permissions)) {
                    requestSelfPermission();
                }
            }
        }
    }

    private void requestSelfPermission() {
        // Changing the order of this array changes which grantResults index is checked for each
        // permission.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
    }

    /**
     * finish removes the login screen from the back stack, so Back from MainActivity does not
     * return to it.
     */
    private void launchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void initializeXMLField() {
        idTextLogin = findViewById(R.id.idTextLogin);
        passwordTextLogin = findViewById(R.id.passwordTextLogin);
        checkBox = findViewById(R.id.passwordBox);

        // Checked shows the password as plain text; unchecked masks it again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordTextLogin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordTextLogin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

        });

        privacyCheckBox = findViewById(R.id.privacyCheckBox);
        // Pre-checked; loginNow refuses to log in while this box is unchecked.
        privacyCheckBox.setChecked(true);

        TextView privacyPolicyText = (TextView) findViewById(R.id.privacyPolicyText);
        // Underlines the whole text so it reads as a link; tapping it opens the policy page.
        SpannableString spannableString = new SpannableString("Privacy Policy");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        privacyPolicyText.setText(spannableString);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicyPage();
            }
        });

        ((TextView) findViewById(R.id.versionText)).setText("Version 3.3.3");
    }

    /**
     * Public with a View parameter, the form a layout onClick attribute needs.
     */
    public void gotoRegisterActivity(View view) {
        startActivity(new Intent(this, RegistrationActivity.class));
    }

    /**
     * Not cancelable, so only Enable (opens location settings) or Cancel closes it.
     */
    private void showAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Warning!");
        builder.setMessage("We could not find your location. Click Enable to go settings page and enable your GPS to continue");
        builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                turnGPSOn();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void turnGPSOn() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Checks run in order (id, password, privacy) and the first failure stops. Trimming means
     * whitespace-only input counts as empty, e.g. an id of "   " puts the error on the id field.
     */
    public void loginNow(View view) {
        if (idTextLogin.getText().toString().trim().isEmpty()) {
            idTextLogin.setError("Please enter you employee id");
        } else if (passwordTextLogin.getText().toString().trim().isEmpty()) {
            passwordTextLogin.setError("Please enter you password");
        } else if (!privacyCheckBox.isChecked()) {
            Util.showToast(this, "You must accept our Privacy Policy", true);
        } else {

            userName_input = idTextLogin.getText().toString().trim();
            userPassword_input = passwordTextLogin.getText().toString().trim();

            Log.e("Else ", "NetworkConnection available  true");
            checkUserCredential();
            // Shown at once: the request is asynchronous, so this toast appears before any server
            // answer.
            Toast.makeText(this, "Login", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * resetApiClient comes first so getClient builds a fresh client with an empty token, since no
     * token exists before login, plus the device IMEI.
     */
    private void checkUserCredential() {
        progressDialog.show();
        ApiClient.resetApiClient();
        Util.getIMEI(this);
        // Uses grant type "password" and reads the trimmed fields again rather than the stored
        // inputs.
        Call<TokenResponse> call = ApiClient.getClient(AppGlobals.BASE_URL, "", Util.getIMEI(this)).create(EmployeeApi.class).
                requestForUserLoggedIn("password", idTextLogin.getText().toString().trim(), passwordTextLogin.getText().toString().trim());
        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                // A successful reply stores the logged-in flag, id, name, encrypted password and
                // token; apply writes them in the background.
                if (response.isSuccessful()) {
                    SharedPreferences.Editor editor = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("EMPLOYEE_LOGGEDIN_STATUS", true);
                    editor.putString("EMPLOYEE_ID", response.body().getEmployeeId());
                    editor.putString("EMPLOYEE_NAME", response.body().getName());
                    editor.putString("EMPLOYEE_PASSWORD", Util.encrypt(passwordTextLogin.getText().toString().trim()));
                    editor.putString("AUTH_TOKEN", response.body().getToken());
                    editor.apply();

                    // The fields are cleared and the progress dialog is dismissed before this
                    // activity finishes.
                    idTextLogin.setText("");
                    passwordTextLogin.setText("");
                    Util.showToast(LoginActivity.this, "Logged in successfully!", false);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    launchMainActivity();
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    try {
                        // The error body is parsed as JSON with "error" and "error_description"
                        // keys; an unreadable body or a missing key ends in the catch and shows
                        // the generic message.
                        JSONObject object = new JSONObject(response.errorBody().string());
                        // Only when the error code is "6" does the dialog appear, and its Ok
                        // button opens RegistrationActivity; any other code only shows the
                        // description as a toast.
                        if (object.getString("error").equals("6")) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("Error!");
                            builder.setMessage(object.getString("error_description"));
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            Util.showToast(LoginActivity.this, object.getString("error_description"), true);
                        }
                    } catch (Exception ex) {
                        Util.showToast(LoginActivity.this, "Fail to connect server", true);
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                // Called for transport failures, with no HTTP response; the throwable's message is
                // shown as is.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Util.showToast(LoginActivity.this, t.getMessage(), true);
            }
        });
    }

    private void openPrivacyPolicyPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Built from BASE_URL, so the page always comes from the same server as the API.
        intent.setData(Uri.parse(AppGlobals.BASE_URL + "privacypolicy.html"));
        startActivity(intent);
    }

    /**
     * Keeps exactly one stored pair, with index 0 the username and index 1 the password. If the
     * stored id differs or isOfflinePassword rejects the input, the table is dropped and the new
     * pair added. An empty store simply gets the pair.
     */
    private void saveUserNameAndPAsswordForOfflineLogin() {
        DatabaseHelper myDataBase = new DatabaseHelper(this);
        List<String> login = myDataBase.getUsername_Password();

        Log.e("login", "login =>>    " + login.size());

        if (login.size() != 0) {
            Log.e("user", "login.get(0).toString() =>> " + login.get(0));
            if (!login.get(0).equals(userName_input) || !DatabaseHelper.isOfflinePassword(login.get(1), userPassword_input)) {
                myDataBase.dropOfflineLogin();
                myDataBase.addOfflineLogin(userName_input, userPassword_input);
            }
        } else {
            Log.e("Save", "Save Save Save");
            Log.e("user ", "user Input  " + userName_input);
            myDataBase.addOfflineLogin(userName_input, userPassword_input);
        }

        myDataBase.close();
    }

    /**
     * True only when the stored id equals the input and isOfflinePassword accepts the password; an
     * empty store gives false. The result is also shown in a toast.
     */
    private boolean getUserNameAndPAsswordForOfflineLogin() {
        DatabaseHelper myDataBase = new DatabaseHelper(this);
        List<String> login = myDataBase.getUsername_Password();

        Log.e("login", "login getUserNameAndPAsswordForOfflineLogin =>>    " + login.size());

        Log.e("input ", "user Name =>>    " + userName_input);

        boolean isCorrectLogin = false;

        if (login.size() != 0) {
            Log.e("From dataBAse ", "user Name =>>    " + userName_input);
            if (login.get(0).equals(userName_input) && DatabaseHelper.isOfflinePassword(login.get(1), userPassword_input)) {
                isCorrectLogin = true;
            }
        } else {
            isCorrectLogin = false;
        }

        myDataBase.close();

        Toast.makeText(this, "isLoginOfline => " + isCorrectLogin, Toast.LENGTH_SHORT).show();
        return isCorrectLogin;
    }

    /**
     * Public with a View parameter so a layout onClick attribute can call it; opens the fixed
     * website in a browser.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.companysite.example/"));
        startActivity(intent);
    }
}
