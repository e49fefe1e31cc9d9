/*
 * Runs the trial and purchase screen for a device identified by its Android ID. On creation it
 * asks the server for the device's ID and PIN and shows them. A refresh button repeats the query;
 * depending on whether the app was bought, it either warns the user or sets the trial flag and
 * moves to the splash screen. A trial button, shown only when stored trial days remain, asks the
 * server to start a trial and moves on when the server answers with code 200. Each server call is
 * a Volley GET whose URL includes deviceId, and each result is handled in a Volley callback.
 */
package com.norrelor.ltgtvbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norrelor.ltgtvbox.Activities.SplashScreenActivity;
import com.norrelor.ltgtvbox.Utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TrialPageActivity extends AppCompatActivity implements View.OnFocusChangeListener {


    String deviceId;
    ImageButton demo7Days;
    ImageButton btnRefresh;

    TextView idTv;
    TextView pinTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_page);

        // Must run before any request starts, because each request URL concatenates deviceId; the
        // method also assigns the field as a side effect.
        deviceId = getDeviceId_2();
        idTv = findViewById(R.id.idTv);
        pinTv = findViewById(R.id.pinTv);
        demo7Days = findViewById(R.id.demo7Days);
        btnRefresh = findViewById(R.id.btnRefresh);

        // Hides the status bar so the screen fills the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);



        // Reads "day" with a default of 0, so a device with no stored day count also has the trial
        // button hidden; for example, 0 hides the button and 3 keeps it visible.
        final SharedPreferences days = getSharedPreferences(AppConstants.SHARED_DAY, Context.MODE_PRIVATE);

        // The trial button is only offered while trial days remain
        if (days.getInt("day", 0) < 1){
            demo7Days.setVisibility(View.GONE);
        }


        demo7Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                // Formats the local time as year-month-day, a literal T, then hour:minute:second;
                // the result is only written to the log.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                Log.d(" DATE --> ", formattedDate);
                // Starts the trial request; on a 200 reply the screen navigates away without
                // reading the response body.
                new getPinAndId().execute();
            }
        });

        demo7Days.setOnFocusChangeListener(this);
        btnRefresh.setOnFocusChangeListener(this);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the status query, but the reply goes to parseData, which chooses between
                // the purchase warning and moving on.
                new control().execute();
            }
        });



        // Starts the first query only after the text views are found, because parseDataFirst
        // writes into idTv and pinTv when the reply arrives.
        new setData().execute();


    }

    public String getDeviceId_2() {
        // Reads the ANDROID_ID secure setting, a per-device value that every request here sends as
        // the deviceToken query parameter.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID).toString();
        Log.d(" Unique ", "--------------------------------------------- "+deviceId);
        return deviceId;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.setBackground(getResources().getDrawable(R.drawable.selected_main));
        } else {
            view.setBackground(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (handleUserInput(event.getKeyCode()))
            return true;
        return super.dispatchKeyEvent(event);
    }

    private boolean handleUserInput(int keyCode) {

        switch (keyCode) {


            default:
                Log.d("TAG --> ", "Keycode "+keyCode);
        }
        // Returns false for every key code, so dispatchKeyEvent never consumes an event itself.
        return false;
    }

    /**
     * Handles the first reply: it hands Pincode and ID to AppConstants, then fills the two text
     * views; a missing "Data", "Pincode" or "ID" throws a JSONException that is printed, and no
     * later step runs.
     */
    private void parseDataFirst(JSONObject jsonObject) {
        try {
            JSONObject object = jsonObject.getJSONObject("Data");
            Log.d(" ID AND PIN --> ", object.getString("Pincode") +" - "+object.getString("ID"));
            new AppConstants().sharedPin(object.getString("Pincode"), TrialPageActivity.this);
            new AppConstants().sharedId(object.getString("ID"), TrialPageActivity.this);

            final SharedPreferences idd = getSharedPreferences(AppConstants.SHARED_ID, Context.MODE_PRIVATE);
            final SharedPreferences pin = getSharedPreferences(AppConstants.SHARED_PIN, Context.MODE_PRIVATE);
            // Shows the values read back from SHARED_ID under "id" and SHARED_PIN under "pin"
            // instead of the JSON strings, and falls back to "0" when a key has no value.
            idTv.setText(idd.getString("id", "0"));
            pinTv.setText(pin.getString("pin", "0"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the refresh reply by storing DayCount through sharedDay and then branching on isBuy;
     * the log line already reads Pincode, ID and DayCount, so a missing key stops everything
     * before anything is stored.
     */
    private void parseData(JSONObject jsonObject) {
        try {
            JSONObject object = jsonObject.getJSONObject("Data");
            Log.d(" ID AND PIN --> ", object.getString("Pincode") +" - "+object.getString("ID") + " - "+object.getString("DayCount"));

            new AppConstants().sharedDay(object.getInt("DayCount"), TrialPageActivity.this);

            final SharedPreferences days = getSharedPreferences(AppConstants.SHARED_DAY, Context.MODE_PRIVATE);
            final SharedPreferences agreedTv = getSharedPreferences(AppConstants.SHARED_AGREE, Context.MODE_PRIVATE);

            // For example, isBuy false shows the warning and stays on this screen, while isBuy
            // true sets the trial flag, opens the splash screen and finishes; a missing isBuy
            // throws into the catch below.
            if (object.getBoolean("isBuy") == false){

                AlertDialog.Builder builder = new AlertDialog.Builder(TrialPageActivity.this, R.style.MyAlertDialogStyle);
                builder.setTitle("Warning");
                builder.setMessage("The application was not purchased. You can continue with the trial version. If you are out of trial, you should purchase the app from trialservice.example");
                // The dialog is not cancelable, so only Ok closes it; the screen stays open and
                // the user can refresh again.
                builder.setCancelable(false);
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else{
                new AppConstants().setSharedTrial(true,TrialPageActivity.this);
                startActivity(new Intent(TrialPageActivity.this, SplashScreenActivity.class));
                // Finishing takes this screen off the back stack, so Back from the splash screen
                // does not come here.
                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * doInBackground only builds and enqueues a Volley request and returns at once; Volley does
     * the network call itself and delivers callbacks on the main thread, which is why parseData
     * can touch views; onPreExecute and onPostExecute do nothing.
     */
    private class control extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, AppConstants.GET_DEVICE_ID_PINCODE + "?deviceToken="+deviceId+"&startTrail=false&isTV=true", null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("onResponse Report", response.toString());
                            try {
                                // Only a Status.Response_Code of 200 is acted on; other codes do
                                // nothing, and errors are only logged.
                                if (response.getJSONObject("Status").getInt("Response_Code")==200){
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

            // Sets a 30-second timeout and zero retries, so a single slow or failed attempt goes
            // straight to the error listener.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Each call creates a new request queue rather than sharing one.
            Volley.newRequestQueue(TrialPageActivity.this).add(jsObjRequest);

            return "";
        }

        @Override
        protected void onPostExecute(String aVoid) {

        }
    }

    /**
     * Follows the same pattern as control, but sends startTrial=false and passes a 200 reply to
     * parseDataFirst.
     */
    private class setData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, AppConstants.GET_DEVICE_ID_PINCODE + "?deviceToken="+deviceId+"&startTrial=false&isTV=true", null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("onResponse Report", response.toString());
                            try {
                                if (response.getJSONObject("Status").getInt("Response_Code")==200){
                                    parseDataFirst(response);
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

            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(TrialPageActivity.this).add(jsObjRequest);

            return "";
        }

        @Override
        protected void onPostExecute(String aVoid) {

        }
    }

    /**
     * Sends startTrial=true; on a 200 reply it skips the body, sets the trial flag and moves to
     * the splash screen.
     */
    private class getPinAndId extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, AppConstants.GET_DEVICE_ID_PINCODE + "?deviceToken="+deviceId+"&startTrial=true&isTV=true", null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("onResponse Report", response.toString());
                            try {
                                if (response.getJSONObject("Status").getInt("Response_Code")==200){
                                    new AppConstants().setSharedTrial(true,TrialPageActivity.this);
                                    startActivity(new Intent(TrialPageActivity.this, SplashScreenActivity.class));
                                    finish();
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

            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(TrialPageActivity.this).add(jsObjRequest);

            return "";
        }

        @Override
        protected void onPostExecute(String aVoid) {

        }
    }
}
