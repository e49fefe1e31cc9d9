/*
 * Shows and edits the playlist sources for this device, driven by remote-control focus and key
 * events. On start it sends the device's ANDROID_ID to a server and gets back an id and PIN.
 * parseData stores these in shared preferences, shows them, and starts getList; getList's answer
 * goes to parseUrlList, which writes the URLs into the local database and binds them to the
 * RecyclerView. The two add dialogs insert rows keyed by a uniq name, which is the URL with every
 * "/" replaced by "-". Save downloads the first row marked active to external storage on a worker
 * thread and loads it into the ListData singleton. Removing a row through the adapter callback
 * posts its URL to the server and then reloads the list.
 */
package com.norrelor.ltgtvbox.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Utils.AddedUrlAdapter;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Utils.Database.AddedUrlModel;
import com.norrelor.ltgtvbox.Utils.Database.DatabaseHelper;
import com.norrelor.ltgtvbox.Utils.ListData;
import com.norrelor.ltgtvbox.Utils.ShowDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements AddedUrlAdapter.MyListener, View.OnFocusChangeListener{
    TextView idTv, pinTv;
    ImageButton addUrlImg;
    Button btnImgRefresh, btnSave;
    Button btnCheckUpdate;
    RecyclerView rcv;
    AddedUrlAdapter adapter;
    /**
     * Reassigned to a new empty list whenever the RecyclerView is rebuilt; the adapter gets its
     * rows from a fresh db.getAllUrl() instead.
     */
    List<AddedUrlModel> addedUrlList;
    String deviceId;
    SharedPreferences prefRoot;
    /**
     * Replaced with a new list on each successful download and filled from ListData.loadData.
     */
    List<M3UItem> objects;
    ListView list;
    DatabaseHelper db;
    /**
     * Activity-wide progress dialog: downloadFile shows and hides it through runOnUiThread, and
     * the update prompt's Yes button hides it.
     */
    ShowDialog progressDialog;
    /**
     * Written by callback just before deleteUrl starts; that task's background thread reads it to
     * build the POST body.
     */
    String deletedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        progressDialog = new ShowDialog(this);
        // Turns off StrictMode thread checks for the main thread, so blocking calls made there are
        // not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Must be set before getPinAndId runs, because that request puts deviceId into its query
        // string.
        deviceId = getDeviceId_2();
        prefRoot = getSharedPreferences(AppConstants.SHARED_ROOT_URL, MODE_PRIVATE);
        db = new DatabaseHelper(this);
        list = findViewById(R.id.addedurlList);
        rcv = findViewById(R.id.recyclerView);

        // Views have to be bound before any request starts, since parseData writes the id and PIN
        // into idTv and pinTv.
        initView();
        // Starts the chain: the id/PIN request, whose answer then fetches the URL list.
        new getPinAndId().execute();

    }

    private void initView() {
        idTv = findViewById(R.id.idTv);
        pinTv = findViewById(R.id.pinTv);
        btnCheckUpdate = findViewById(R.id.btnCheckUpdate);
        btnCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new checkUpdates().execute();
            }
        });
        btnImgRefresh = findViewById(R.id.btnImgRefresh);
        addUrlImg = findViewById(R.id.addUrlImg);
        // The image button is made focusable so D-pad navigation can reach it and the focus
        // highlight from onFocusChange shows on it.
        addUrlImg.setFocusable(true);
        addUrlImg.setFocusableInTouchMode(true);
        btnSave = findViewById(R.id.btnSave);

        // All four controls share one focus listener (onFocusChange below), which swaps the
        // highlight background.
        addUrlImg.setOnFocusChangeListener(this);
        btnSave.setOnFocusChangeListener(this);
        btnCheckUpdate.setOnFocusChangeListener(this);
        btnImgRefresh.setOnFocusChangeListener(this);
        addUrlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsActivity.this);
                dialog.setTitle("Choose adding method");
                String[] items = {"Add M3U file", "Add Xtream-Codes API"};
                dialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Item 0 opens the plain URL form; any other index opens the server,
                        // username and password form.
                        if (i == 0) {
                            getFile();
                        } else {
                            getXtreamCode();
                        }
                    }
                });
                dialog.create().show();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the first row whose isActive() is "1": it saves that row's address as the
                // root URL and its uniq as the file name, starts the download to uniq + ".m3u",
                // and returns. The warning below only shows when no row is active.
                for (int i = 0; i < db.getAllUrl().size(); i++) {
                    if (db.getAllUrl().get(i).isActive().equals("1")) {
                        String fileName = db.getAllUrl().get(i).getUniq();
                        new AppConstants().setSharedRootUrl(db.getAllUrl().get(i).getAdress(), SettingsActivity.this);
                        new AppConstants().setFileName(fileName, SettingsActivity.this);
                        // Returns right away; the download and the playlist load run on a separate
                        // thread.
                        downloadFile(db.getAllUrl().get(i).getAdress(), fileName + ".m3u");
                        return;
                    }
                }
                AlertDialog.Builder alertN = new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle);
                alertN.setTitle("Warning");
                alertN.setMessage("You did not select url. Please select and try again.");
                alertN.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alertN.create().show();
            }
        });

        btnImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the server's URL list again; parseUrlList rebuilds the list shown.
                new getList().execute();
            }
        });
    }

    public String getDeviceId_2() {
        // ANDROID_ID is the device key sent to the server; this also caches it in the deviceId
        // field.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toString();
        Log.d(" Unique ", "--------------------------------------------- " + deviceId);
        return deviceId;
    }

    /**
     * Builds a two-field dialog (name and URL) in code; the fields are final so the button
     * listener can read them after the dialog closes.
     */
    public void getFile() {
        LinearLayout lil = new LinearLayout(this);
        lil.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 20, 50, 20);
        final EditText fileName = new EditText(SettingsActivity.this);
        fileName.setHint("Name");
        fileName.setSingleLine(true);
        final EditText fileUrl = new EditText(SettingsActivity.this);
        fileUrl.setHint("Url");
        fileUrl.setSingleLine(true);
        lil.addView(fileName, lp);
        lil.addView(fileUrl, lp);

        AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this)
                .setTitle("Add M3U File")
                .setView(lil)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both fields must be non-empty. Whitespace is not trimmed, so a single
                        // space passes this check.
                        if (!fileName.getText().toString().isEmpty() && !fileUrl.getText().toString().isEmpty()) {
                            List<AddedUrlModel> addedList = db.getAllUrl();
                            // The root URL is stored before the duplicate check. The duplicate and
                            // empty-field warnings reset it and the file name to "" when their Ok
                            // is pressed.
                            new AppConstants().setSharedRootUrl(fileUrl.getText().toString(), SettingsActivity.this);
                            String uniqName = fileUrl.getText().toString().replace("/", "-");

                            // With no rows, nothing can clash, so the row is inserted without the
                            // duplicate check. New rows always start with active flag "0".
                            if (addedList.size() > 0) {
                                if (isNotAdded(addedList, uniqName)) {
                                    Log.d(" ADDED >0 --> ", db.insertUrl(fileName.getText().toString(), fileUrl.getText().toString(), uniqName, "0") + "");
                                } else {
                                    AlertDialog.Builder alertN = new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle);
                                    alertN.setTitle("Information");
                                    alertN.setMessage("This URL has already been added. Try adding another.");
                                    alertN.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                            new AppConstants().setFileName("", SettingsActivity.this);
                                            new AppConstants().setSharedRootUrl("", SettingsActivity.this);
                                        }
                                    });
                                    alertN.create().show();
                                }
                            } else {
                                Log.d(" ADDED >0 --> ", db.insertUrl(fileName.getText().toString(), fileUrl.getText().toString(), uniqName, "0") + "");
                            }

                            // The adapter and layout manager are rebuilt from a fresh read after
                            // both the insert and the duplicate branch.
                            addedUrlList = new ArrayList<>();
                            AddedUrlAdapter adapter = new AddedUrlAdapter(db.getAllUrl(), SettingsActivity.this, SettingsActivity.this);
                            rcv.setAdapter(adapter);
                            LinearLayoutManager llm = new LinearLayoutManager(SettingsActivity.this);
                            rcv.setLayoutManager(llm);
                        } else {
                            AlertDialog.Builder alertN = new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle);
                            alertN.setTitle("Warning");
                            alertN.setMessage("Fill in the required fields");
                            alertN.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    new AppConstants().setFileName("", SettingsActivity.this);
                                    new AppConstants().setSharedRootUrl("", SettingsActivity.this);
                                }
                            });
                            alertN.create().show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Same flow as getFile, but the stored URL is built from four fields instead of being typed
     * in.
     */
    public void getXtreamCode() {
        LinearLayout lil = new LinearLayout(this);
        lil.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 20, 50, 20);
        final EditText fileName = new EditText(SettingsActivity.this);
        fileName.setHint("Name");
        fileName.setSingleLine(true);
        final EditText fileServerUrl = new EditText(SettingsActivity.this);
        fileServerUrl.setHint("Server URL (http://yourserver.com:8000)");
        fileServerUrl.setSingleLine(true);
        final EditText fileUsername = new EditText(SettingsActivity.this);
        fileUsername.setHint("Username");
        fileUsername.setSingleLine(true);
        final EditText filePassword = new EditText(SettingsActivity.this);
        filePassword.setHint("Password");
        filePassword.setSingleLine(true);
        lil.addView(fileName, lp);
        lil.addView(fileServerUrl, lp);
        lil.addView(fileUsername, lp);
        lil.addView(filePassword, lp);

        AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this)
                .setTitle("Add Xtream-Code API")
                .setView(lil)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All four fields must be non-empty; untrimmed whitespace counts as
                        // filled.
                        if (!fileName.getText().toString().isEmpty() && !fileServerUrl.getText().toString().isEmpty() && !fileUsername.getText().toString().isEmpty() && !filePassword.getText().toString().isEmpty()) {
                            List<AddedUrlModel> addedList = db.getAllUrl();
                            String fileUrl = fileServerUrl.getText().toString() + "/get.php?username=" + Uri.encode(fileUsername.getText().toString()) + "&password=" + Uri.encode(filePassword.getText().toString()) + "&type=m3u_plus";
                            new AppConstants().setSharedRootUrl(fileUrl, SettingsActivity.this);
                            // The uniq key covers the whole URL, credentials included, so the same
                            // server with another username counts as a new entry.
                            String uniqName = fileUrl.replace("/", "-");
                            if (addedList.size() > 0) {
                                if (isNotAdded(addedList, uniqName)) {
                                    Log.d(" ADDED >0 --> ", db.insertUrl(fileName.getText().toString(), fileUrl, uniqName, "0") + "");
                                } else {
                                    AlertDialog.Builder alertN = new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle);
                                    alertN.setTitle("Information");
                                    alertN.setMessage("This URL has already been added. Try adding another.");
                                    alertN.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                            new AppConstants().setFileName("", SettingsActivity.this);
                                            new AppConstants().setSharedRootUrl("", SettingsActivity.this);
                                        }
                                    });
                                    alertN.create().show();
                                }
                            } else {
                                Log.d(" ADDED >0 --> ", db.insertUrl(fileName.getText().toString(), fileUrl, uniqName, "0") + "");
                            }

                            addedUrlList = new ArrayList<>();
                            AddedUrlAdapter adapter = new AddedUrlAdapter(db.getAllUrl(), SettingsActivity.this, SettingsActivity.this);
                            rcv.setAdapter(adapter);
                            LinearLayoutManager llm = new LinearLayoutManager(SettingsActivity.this);
                            rcv.setLayoutManager(llm);
                        } else {
                            AlertDialog.Builder alertN = new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle);
                            alertN.setTitle("Warning");
                            alertN.setMessage("Fill in the required fields");
                            alertN.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    new AppConstants().setFileName("", SettingsActivity.this);
                                    new AppConstants().setSharedRootUrl("", SettingsActivity.this);
                                }
                            });
                            alertN.create().show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Copies the URL's body into a file on a new thread, then reloads ListData from a file. The
     * returned "false" is fixed and says nothing about the result, which is only reported through
     * the dialogs.
     */
    public String downloadFile(final String dataUrl, final String fileName) {
        Runnable downloadFile = new Runnable() {
            @Override
            public void run() {
                try {

                    // The worker thread cannot touch views, so the dialog is shown and hidden
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();
                        }
                    });
                    URL url = new URL(dataUrl);
                    // Only the host is printed; the full URL may carry credentials
                    System.out.println("FILE URL --> " + url.getHost());
                    URLConnection connection = url.openConnection();
                    // Read and connect time out after 10 seconds. A timeout throws, which lands in
                    // the catch block and its error alert.
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(10000);
                    InputStream in = connection.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(in, 5 * 1024);

                    // The folder sits under the external storage root and is created with any
                    // missing parents. Files go in as strDirectory + fileName, which relies on the
                    // trailing "/" here.
                    String strDirectory = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/LTGPlayer/";
                    System.out.println("FILE PATH --> " + android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/LTGPlayer/");
                    File f = new File(strDirectory);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    File mFile = new File(strDirectory + fileName);
                    // An older file of the same name is removed first, so saving the same row
                    // again overwrites its earlier download.
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                    mFile.createNewFile();

                    FileOutputStream fos = new FileOutputStream(mFile);

                    byte[] data = new byte[5 * 1024];
                    int bufferSize;
                    // read returns -1 at end of stream; each pass writes only the bufferSize bytes
                    // that were read, at most 5 KB.
                    while ((bufferSize = bis.read(data)) != -1) {
                        fos.write(data, 0, bufferSize);
                    }
                    fos.flush();
                    fos.close();
                    bis.close();
                    Log.d("Is Down--> ", "True");
                    SharedPreferences prefFile = getSharedPreferences(AppConstants.SHARED_FILE, MODE_PRIVATE);
                    SharedPreferences prefFirstLounch = getSharedPreferences(AppConstants.SHARED_FIRST, MODE_PRIVATE);
                    objects = new ArrayList<>();
                    // isFirst defaults to true. The first successful download clears the flag and
                    // loads the file just written. Later runs load the path stored under "file" in
                    // SHARED_FILE, falling back to the file just written.
                    if (prefFirstLounch.getBoolean("isFirst", true)) {
                        new AppConstants().sharedFirstLounch(false, SettingsActivity.this);
                        // The singleton is cleared before loading, so entries from a previously
                        // loaded file are not mixed with the new ones.
                        ListData.getInstance().clearList();
                        objects.addAll(ListData.getInstance().loadData(SettingsActivity.this, new File(strDirectory + fileName)));
                    } else {
                        ListData.getInstance().clearList();
                        Log.d(" FIRST FILE --> ", prefFile.getString("file", ""));
                        // The fallback applies only when SHARED_FILE has no "file" key. A stored
                        // path is used even if it names an older download.
                        objects.addAll(ListData.getInstance().loadData(SettingsActivity.this, new File(prefFile.getString("file", strDirectory + fileName))));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.hide();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure reaches here, including a bad URL, a timeout, a file write error
                    // or a load error. Closing the alert hides the progress dialog and resets the
                    // stored file name and root URL to "".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alertN = new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle);
                            alertN.setTitle("Error");
                            alertN.setMessage("File adress is wrong or your connection is very slow. Please check and try again.");
                            alertN.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    progressDialog.hide();
                                    new AppConstants().setFileName("", SettingsActivity.this);
                                    new AppConstants().setSharedRootUrl("", SettingsActivity.this);
                                }
                            });
                            alertN.create().show();
                        }
                    });
                    Log.d(" ERROR --> ", e.toString());
                }
            }
        };

        // A plain Thread is used, so nothing here ties the download to the activity's lifecycle.
        Thread thread = new Thread(downloadFile);
        thread.start();

        return "false";
    }

    /**
     * doInBackground only queues a Volley request. Volley runs the network call itself and
     * delivers onResponse on the main thread, which is why parseUrlList can touch the
     * RecyclerView.
     */
    private class getList extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            SharedPreferences pinPref = getSharedPreferences(AppConstants.SHARED_PIN, MODE_PRIVATE);
            SharedPreferences idPref = getSharedPreferences(AppConstants.SHARED_ID, MODE_PRIVATE);
            // The id and PIN come from preferences written by parseData. If they are not stored
            // yet, "0" is sent for both.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, AppConstants.URL_LIST + "?id=" + idPref.getString("id", "0") + "&pincode=" + pinPref.getString("pin", "0"), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("onResponse Report", response.toString());
                    try {
                        // Only Response_Code 200 is parsed; other codes are dropped without
                        // notice. A missing "Status" object throws JSONException, which is printed
                        // and otherwise ignored.
                        if (response.getJSONObject("Status").getInt("Response_Code") == 200) {
                            parseUrlList(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("onError Report", error.toString());
                }
            });

            // 30-second timeout with zero retries, so one failed attempt goes straight to the
            // error listener, which only logs.
            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is created for each request instead of a shared one.
            Volley.newRequestQueue(SettingsActivity.this).add(request);

            return "";
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    private class deleteUrl extends AsyncTask<String, String, String> {
        /**
         * This field shadows the activity's progressDialog, so show and hide here affect only this
         * task's own dialog.
         */
        ShowDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            JSONObject postData = null;
            try {
                postData = new JSONObject();
                SharedPreferences idPref = getSharedPreferences(AppConstants.SHARED_ID, MODE_PRIVATE);

                // The body carries the stored PIN, id and URL, with "0" defaults for PIN and id.
                postData.put("Pincode", getSharedPreferences(AppConstants.SHARED_PIN, MODE_PRIVATE).getString("pin", "0"));
                postData.put("id", idPref.getString("id", "0"));
                // If deletedUrl is null the "url" key is left out, so the server gets the id and
                // PIN alone.
                if (deletedUrl != null) {
                    postData.put("url", deletedUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConstants.URL_DELETE, postData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Reloads the list once the server has answered the delete.
                    new getList().execute();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the other requests, a failed delete is shown to the user as a toast
                    // with the Volley error text.
                    Toast.makeText(getApplicationContext(), "Response Error:  " + error.toString(), Toast.LENGTH_SHORT).show();
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(SettingsActivity.this).add(request);

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ShowDialog(SettingsActivity.this);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            // doInBackground returns as soon as the request is queued, so the dialog closes and
            // this getList runs before the server has answered. The refresh in onResponse runs
            // again after the reply.
            progressDialog.hide();
            new getList().execute();

        }
    }

    private class checkUpdates extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Asks the version checker endpoint for the latest release info; the prompt is built
            // in onResponse on the main thread.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, AppConstants.URL_CHECKER, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("onResponse Check", response.toString());
                    try {
                        if (response.getJSONObject("Status").getInt("Response_Code") == 200) {
                            final JSONObject data = response.getJSONObject("Data");
                            // VersionNo greater than 6 brings up the download prompt; 6 or less
                            // brings up the "most current version" notice.
                            if (data.getInt("VersionNo") > 6) {
                                AlertDialog.Builder alertN = new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle);
                                alertN.setTitle("Information");
                                alertN.setMessage("There is a new version of the application. Do you want to download the new version?");
                                // Neither dialog can be dismissed by back or outside taps; the
                                // user must press a button.
                                alertN.setCancelable(false);
                                alertN.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Hides the activity's shared progress dialog before
                                        // leaving. openLink then closes this activity.
                                        progressDialog.hide();
                                        try {
                                            openLink(data.getString("URL"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        dialogInterface.cancel();
                                    }
                                });
                                alertN.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });
                                alertN.create().show();
                            } else {
                                AlertDialog.Builder alertN = new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle);
                                alertN.setTitle("Information");
                                alertN.setMessage("Your application is the most current version");
                                alertN.setCancelable(false);
                                alertN.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });
                                alertN.create().show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("onError Report", error.toString());
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(SettingsActivity.this).add(request);

            return "";
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String s) {
            // Runs once the request is queued, not when the version answer arrives, so the URL
            // list refreshes on every check.
            new getList().execute();
        }
    }

    private class getPinAndId extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Sends the device's ANDROID_ID as deviceToken with startTrail=false; the answer goes
            // to parseData only when Response_Code is 200.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, AppConstants.GET_DEVICE_ID_PINCODE + "?deviceToken=" + deviceId + "&startTrail=false", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("onResponse Report", response.toString());
                    try {
                        if (response.getJSONObject("Status").getInt("Response_Code") == 200) {
                            parseData(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("onError Report", error.toString());
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(SettingsActivity.this).add(request);

            return "";
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String s) {
            // getList starts from parseData, once the answer has stored the id and PIN.
        }
    }

    /**
     * Stores Data.Pincode and Data.ID through AppConstants, shows the values read back from
     * preferences, and then starts getList. A missing Data, Pincode or ID throws before getList,
     * so the list is not fetched.
     */
    private void parseData(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("Data");
            Log.d(" ID AND PIN --> ", data.getString("Pincode") + " - " + data.getString("ID"));
            new AppConstants().sharedPin(data.getString("Pincode"), SettingsActivity.this);
            new AppConstants().sharedId(data.getString("ID"), SettingsActivity.this);
            SharedPreferences idPref = getSharedPreferences(AppConstants.SHARED_ID, MODE_PRIVATE);
            SharedPreferences pinPref = getSharedPreferences(AppConstants.SHARED_PIN, MODE_PRIVATE);
            // The views show what preferences return under "id" and "pin", with "0" as the
            // default, rather than the JSON values directly.
            idTv.setText(idPref.getString("id", "0"));
            pinTv.setText(pinPref.getString("pin", "0"));
            new getList().execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the server's Data array of URL strings into database rows and rebinds the
     * RecyclerView.
     */
    private void parseUrlList(JSONObject response) {
        // db.clear() runs before the read, so the branch taken below depends on what getAllUrl
        // returns after the clear.
        db.clear();
        List<AddedUrlModel> addedList = db.getAllUrl();

        try {
            JSONArray data = response.getJSONArray("Data");
            Log.d(" ADDED SIZE --> ", "" + addedList.size());

            if (addedList.size() > 0) {
                // When rows exist, a server URL is skipped if its uniq already exists. addedList
                // is not re-read, so two equal URLs in the same Data array are both inserted.
                for (int i = 0; i < data.length(); i++) {
                    String uniq = data.getString(i).replace("/", "-");
                    String url = data.getString(i);
                    if (isNotAdded(addedList, uniq)) {
                        // Rows are named by their array index: the element at index 2 becomes
                        // "ServerUrl2", stored with active flag "0".
                        Log.d(" ADDED >0 --> ", db.insertUrl("ServerUrl" + i, url, uniq, "0") + "");
                    }
                }
            } else {
                // With no existing rows, every element of Data is inserted without any duplicate
                // check.
                for (int i = 0; i < data.length(); i++) {
                    String uniq = data.getString(i).replace("/", "-");
                    String url = data.getString(i);
                    Log.d(" ADDED 0 --> ", db.insertUrl("ServerUrl" + i, url, uniq, "0") + "");
                }
            }

            addedUrlList = new ArrayList<>();
            // Rebinds from a fresh read, so the list shows both the inserted rows and any that
            // were already there.
            AddedUrlAdapter adapter = new AddedUrlAdapter(db.getAllUrl(), SettingsActivity.this, SettingsActivity.this);
            rcv.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(SettingsActivity.this);
            rcv.setLayoutManager(llm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Returns true when no entry in the list has the given unique name
    public boolean isNotAdded(List<AddedUrlModel> list, String name) {
        // Linear scan by exact, case-sensitive match on uniq. An empty list returns true.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUniq().equals(name)) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void callback(AddedUrlModel value) {
        deletedUrl = value.getAdress();
        new deleteUrl().execute();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setBackground(getResources().getDrawable(R.drawable.selected_main));
        } else {
            v.setBackground(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (handleUserInput(event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only logs the key code and returns false, so each key falls through to
     * super.dispatchKeyEvent.
     */
    private boolean handleUserInput(int keyCode) {
        Log.d("TAG --> ", "Keycode " + keyCode);
        return false;
    }

    /**
     * Opens the URL with ACTION_VIEW only if some activity can handle it. finish() runs either
     * way, so this screen closes even when no viewer was found; a parse or start error is printed
     * and the screen stays open.
     */
    public void openLink(String linkUrl) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            if (i.resolveActivity(this.getPackageManager()) != null) {
                startActivity(i);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
