/*
 * Runs the startup sequence: it checks for a network connection and a permission, then sends this
 * device's Android ID to a remote service. The service's reply, together with saved preferences,
 * decides the next step: the EULA dialog, the trial page, the settings screen, or downloading the
 * playlist and loading it into ListData. onCreate starts the sequence, getPinAndId sends the
 * request, parseData chooses the route and downloadFile fetches and loads the file. The deviceId,
 * prefRoot, prefName and db fields are shared across these steps, and deviceId must be filled
 * before the request is built.
 */
package com.norrelor.ltgtvbox.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.TrialPageActivity;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Utils.Database.DatabaseHelper;
import com.norrelor.ltgtvbox.Utils.ListData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Android ID of the device, sent as the deviceToken query parameter; set by getDeviceId_2.
     */
    String deviceId;
    /**
     * prefRoot holds the playlist URL under "root" and prefName holds the local file name under
     * "name"; an empty string in either sends the user to the settings screen.
     */
    SharedPreferences prefRoot, prefName;
    DatabaseHelper db;
    /**
     * Filled by the download thread with the items ListData loads from the playlist file.
     */
    ArrayList<M3UItem> objects;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The ID is read before any branch, so it is ready whichever path later starts the
        // request.
        deviceId = getDeviceId_2();
        prefRoot = getSharedPreferences(AppConstants.SHARED_ROOT_URL, Context.MODE_PRIVATE);
        prefName = getSharedPreferences(AppConstants.SHARED_FILE_NAME, Context.MODE_PRIVATE);
        db = new DatabaseHelper(this);
        // Offline, no request is sent; the Refresh button re-reads the ID and asks for permissions
        // again if they are missing, but it never sends the request itself.
        if (AppConstants.isNetworkOnline(this)) {
            // The request starts here only when the permission is already granted; otherwise it
            // waits for onRequestPermissionsResult.
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
                deviceId = getDeviceId_2();
                if (!checkIfAlreadyhavePermission()) {
                    requestForSpecificPermission();
                } else {
                    new getPinAndId().execute("");
                }
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builder.setTitle("Error");
            builder.setMessage("Internet connection not found! Connect your device to the internet and try again.");
            builder.setCancelable(false);
            builder.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    deviceId = getDeviceId_2();
                    if (!checkIfAlreadyhavePermission()) {
                        requestForSpecificPermission();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Only the first result (READ_EXTERNAL_STORAGE, the first entry of the request) is
                // checked; if it is denied, nothing more happens and the splash screen stays up.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new getPinAndId().execute("");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true only when ACCESS_COARSE_LOCATION is granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void requestForSpecificPermission() {
        // Asks for both storage permissions under request code 101, the code
        // onRequestPermissionsResult waits for.
        String[] key = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        ActivityCompat.requestPermissions(this, key, 101);
    }

    /**
     * Deletes a file, or a directory together with everything below it.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                // On a non-empty directory this delete fails, but the recursive call then empties
                // it, and the child's own final delete removes it.
                child.delete();
                DeleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    // Downloads the playlist on a background thread and loads it into ListData.
    public String downloadFile(String dataUrl) {
        // All network and file work runs on a plain thread, so downloadFile returns "false" at
        // once, before the download has finished.
        Runnable r = new Runnable() {
            public void run() {
                try {
                    URL url = new URL(dataUrl);
                    URLConnection urlConnection = url.openConnection();
                    // Fails after 10 s with no connection, or after 5 s with no data between
                    // reads; either timeout leads to the catch block below.
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setConnectTimeout(10000);
                    InputStream in = urlConnection.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(in, 1024 * 5);
                    String fileLocation = Environment.getExternalStorageDirectory().getPath() + "/.LTGPlayer/";
                    System.out.println("FILE PATH --> " + Environment.getExternalStorageDirectory().getPath() + "/.LTGPlayer/");
                    File folderPath = new File(fileLocation);
                    // A fixed folder without the leading dot is removed before the dotted folder
                    // is used.
                    File deletePath = new File("/storage/emulated/0/LTGPlayer/");
                    DeleteRecursive(deletePath);
                    if (!folderPath.exists()) {
                        folderPath.mkdirs();
                    }
                    System.out.println("FILE PATH FILE --> " + fileLocation + prefName.getString("name", ""));
                    // The playlist is written under the name saved in prefName, and any old copy
                    // is replaced.
                    File fileOutput = new File(fileLocation + prefName.getString("name", ""));
                    if (fileOutput.exists()) {
                        fileOutput.delete();
                    }
                    fileOutput.createNewFile();
                    FileOutputStream fos = new FileOutputStream(fileOutput);
                    byte[] buffer = new byte[1024 * 5];
                    int read;
                    // Copies in chunks of up to 5 KB until read returns -1 at end of stream.
                    while ((read = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();
                    fos.close();
                    bis.close();
                    Log.d("Is Down--> ", "True");
                    SharedPreferences prefFile = getSharedPreferences(AppConstants.SHARED_FILE, MODE_PRIVATE);
                    SharedPreferences prefFirstLounch = getSharedPreferences(AppConstants.SHARED_FIRST, MODE_PRIVATE);
                    objects = new ArrayList<M3UItem>();
                    // On the first launch the flag is cleared and the file just downloaded is
                    // loaded. Later launches load the path saved under "file", falling back to the
                    // downloaded file when no path is saved.
                    if (prefFirstLounch.getBoolean("isFirst", true)) {
                        new AppConstants().sharedFirstLounch(false, SplashScreenActivity.this);
                        // The shared list is cleared first so the new items do not add to the old
                        // ones.
                        ListData.getInstance().clearList();
                        objects.addAll(ListData.getInstance().loadData(SplashScreenActivity.this, new File(Environment.getExternalStorageDirectory().getPath() + "/.LTGPlayer/" + prefName.getString("name", ""))));
                    } else {
                        ListData.getInstance().clearList();
                        Log.d(" FIRST FILE --> ", prefFile.getString("file", ""));
                        objects.addAll(ListData.getInstance().loadData(SplashScreenActivity.this, new File(prefFile.getString("file", Environment.getExternalStorageDirectory().getPath() + "/.LTGPlayer/" + prefName.getString("name", ""))))
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SplashScreenActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this, R.style.MyAlertDialogStyle);
                            builder.setTitle("Error");
                            builder.setMessage("File adress is wrong or your connection is very slow. Please check and try again.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Clears the file name and root URL, so the next launch also
                                    // sends the user to settings until new values are entered.
                                    new AppConstants().setFileName("", SplashScreenActivity.this);
                                    new AppConstants().setSharedRootUrl("", SplashScreenActivity.this);
                                    startActivity(new Intent(SplashScreenActivity.this, SettingsActivity.class));
                                    finish();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    Log.d(" ERROR --> ", e.toString());
                }
            }
        };
        new Thread(r).start();
        return "false";
    }

    public void privacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle("EULA");
        // The dialog cannot be dismissed, and Reject simply shows it again, so Agree is the only
        // way to continue.
        builder.setCancelable(false);
        builder.setMessage(
                "Disclaimer  \n" +
                        "Nova Player does not supply or include any media or content \n" +
                        "Users must provide their own content.\n" +
                        "\n" +
                        "Privacy:\n" +
                        "1.\u00A0Most transactions\u00A0will require giving some type of personal information to Nova Player. This may include your email address, phone number, mac address, financial information and so on. All personal information and transactions will be kept 100% confidential while services are being provided and professionally destroyed when services are no longer used.\n" +
                        "2. Some applications or 3rd party add-ons may require personal information in order to use their services.\u00A0Use these services at your own risk.\n" +
                        "3. Nova Player may contact you on occasions via email or text message with news, details or offers regarding services.\n" +
                        "\n" +
                        "Affiliations:\n" +
                        "1. Nova Player has no official affiliation with KODI, Amazon, Android, IPvanish, IPTV services or any 3rd party add-ons or applications mentioned on this website or installed on your product.\n" +
                        "2. Any links provided that take you to another website is solely for the purpose of leading you to helpful information that is open and freely available on the internet.");
        builder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Saves the agreement, so parseData skips this dialog on later launches.
                new AppConstants().sharedIsAgree(true, SplashScreenActivity.this);
                startActivity(new Intent(SplashScreenActivity.this, TrialPageActivity.class));
                finish();
            }
        });
        builder.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                privacyDialog();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public String getDeviceId_2() {
        // Reads Settings.Secure.ANDROID_ID and also stores it in the field, so calling this method
        // refreshes deviceId.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID).toString();
        Log.d(" Unique ", "--------------------------------------------- " + deviceId);
        return deviceId;
    }

    /**
     * Called only for a response whose Status.Response_Code is 200; the "Data" object must contain
     * Pincode, ID, DayCount and isBuy. If any key is missing, a JSONException is logged and the
     * activity stays on the splash screen.
     */
    private void parseData(JSONObject jsonObject) {
        try {
            JSONObject data = jsonObject.getJSONObject("Data");
            Log.d(" ID AND PIN --> ", data.getString("Pincode") + " - " + data.getString("ID") + " - " + data.getString("DayCount"));
            // DayCount is saved before any routing, so it is stored even when the EULA dialog is
            // shown instead.
            new AppConstants().sharedDay(data.getInt("DayCount"), SplashScreenActivity.this);

            SharedPreferences prefDay = getSharedPreferences(AppConstants.SHARED_DAY, MODE_PRIVATE);

            SharedPreferences prefAgree = getSharedPreferences(AppConstants.SHARED_AGREE, MODE_PRIVATE);
            // The EULA comes before every other route; after Agree, the user goes to the trial
            // page instead of back through this method.
            if (!prefAgree.getBoolean("agree", false)) {
                privacyDialog();
            } else {
                SharedPreferences prefTrial = getSharedPreferences(AppConstants.SHARED_TRIAL, MODE_PRIVATE);
                // A purchased device gets the trial flag saved as true and then follows the same
                // check as a device with an active trial.
                if (data.getBoolean("isBuy")) {
                    new AppConstants().setSharedTrial(true, SplashScreenActivity.this);
                    // Settings opens if the root URL is missing, the file name is missing or the
                    // database holds no URLs; otherwise the playlist at the root URL is
                    // downloaded.
                    if (prefRoot.getString("root", "").equals("") || prefName.getString("name", "").equals("") || db.getAllUrl().isEmpty() || db.getAllUrl().size() == 0) {
                        startActivity(new Intent(SplashScreenActivity.this, SettingsActivity.class));
                        finish();
                    } else {
                        downloadFile(prefRoot.getString("root", ""));
                    }
                } else {
                    // For example, when the user has agreed, isBuy is false and no trial flag is
                    // saved, the user goes to TrialPageActivity.
                    if (prefTrial.getBoolean("trial", false)) {
                        if (prefRoot.getString("root", "").equals("") || prefName.getString("name", "").equals("") || db.getAllUrl().isEmpty() || db.getAllUrl().size() == 0) {
                            startActivity(new Intent(SplashScreenActivity.this, SettingsActivity.class));
                            finish();
                        } else {
                            downloadFile(prefRoot.getString("root", ""));
                        }
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, TrialPageActivity.class));
                        finish();
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only to enqueue the request; doInBackground returns right away, and the reply comes
     * through the Volley listeners.
     */
    private class getPinAndId extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String file_url) {

        }

        protected String doInBackground(String... args) {
            // The URL carries deviceToken set to the Android ID, with startTrail=false and
            // isTV=true.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    AppConstants.GET_DEVICE_ID_PINCODE + "?deviceToken=" + "" + deviceId + "&startTrail=false&isTV=true" + "", null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("onResponse Report", response.toString());
                    try {
                        JSONObject status = response.getJSONObject("Status");
                        int code = status.getInt("Response_Code");
                        // Any other code, or a Status object that cannot be parsed, leaves the
                        // activity on the splash screen.
                        if (code == 200) {
                            parseData(response);
                        }
                    } catch (JSONException e) {
                        Log.i("onResponse Error", e.toString());
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts are only logged; the user sees no dialog.
                    Log.e("onError Report", error.toString());
                }
            });
            // One try with a 30-second timeout and no retries.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is made on each call; Volley delivers listener callbacks on the
            // main thread, so parseData can show dialogs and start activities directly.
            Volley.newRequestQueue(SplashScreenActivity.this).add(jsObjRequest);
            return "";
        }
    }
}
