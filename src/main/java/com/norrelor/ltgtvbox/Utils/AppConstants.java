/*
 * Holds the server endpoint strings and a set of small setters, each writing one value into its
 * own SharedPreferences file. The endpoints are static final strings built from BASE_URL when the
 * class initializes. The ltgtvbox.baseUrl property must therefore be set before this class is
 * first used; changing it later has no effect. The setters are instance methods that keep no
 * state, so callers create a throwaway AppConstants just to call one, as the adapters do.
 * isNetworkOnline is the only static helper and is independent of the preferences.
 */
package com.norrelor.ltgtvbox.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppConstants {

         public static final String ROOT_URL = "";
          public static final String BASE_URL = System.getProperty("ltgtvbox.baseUrl", "https://player.example/Mobile/");
       /**
        * Every endpoint is BASE_URL plus a path, so changing BASE_URL moves all of them. The
        * ltgtvbox.baseUrl system property sets it, for a backend on this machine.
        */
       public static final String REFRESH_DEVICE_ID_PINCODE = BASE_URL + "RefreshPincode";


    /**
     * Each endpoint is BASE_URL with a path glued on and no separator added. For example,
     * GET_DEVICE_ID_PINCODE is BASE_URL followed by "GetDeviceIDPincode", so this relies on
     * BASE_URL ending in a slash.
     */
    public static final String GET_DEVICE_ID_PINCODE = BASE_URL + "GetDeviceIDPincode";
    public static final String URL_CHECKER = BASE_URL + "MobileChecker";
    public static final String URL_LIST = BASE_URL + "GetUrlList";
    public static final String URL_DELETE = BASE_URL + "deleteUrl";
    public static final String URL_CONTACT = BASE_URL + "Contact";

    /**
     * Each constant is a preferences file name, not a key; the key is fixed inside each setter.
     * SHARED_PIN and SHARED_ID name the same file, so sharedPin and sharedId store "pin" and "id"
     * side by side in one file.
     */
    public static String SHARED_URL = "urlData";
    public static String SHARED_ROOT_URL = "rootUrl";
    public static String SHARED_CHANNEL_NAME = "namedata";
    public static String SHARED_NUMBER = "numberData";
    public static String SHARED_TAG = "tagdata";
    public static String SHARED_AGREE = "agreedata";
    public static String SHARED_DAY = "daydata";
    public static String SHARED_TRIAL = "trialData";
    public static String SHARED_FIRST = "firstLunch";
    public static String SHARED_PIN = "pinandiddata";
    public static String SHARED_ID = "pinandiddata";
    public static String SHARED_FILE = "filePath";
    public static String SHARED_FILE_NAME = "fileName";
    public static String SHARED_TAG_DATA = "tagdata2";



    public void setSharedTrial(boolean isFirst, Context context) {
        // Mode 0 is the same as the MODE_PRIVATE the other setters pass. apply() updates memory at
        // once and writes to disk in the background, so none of these setters reports a failed
        // write.
        SharedPreferences settings = context.getSharedPreferences(SHARED_TRIAL, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("trial", isFirst);
        editor.apply();
    }

    public void sharedDay(int day, Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_DAY, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("day", day);
        editor.apply();
    }


    /**
     * The string is stored as-is under the key "root"; AddedUrlAdapter passes the address of the
     * playlist being activated.
     */
    public void setSharedRootUrl(String json , Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_ROOT_URL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("root", json);
        editor.apply();
    }


    /**
     * Stored under the key "url"; the search list writes the chosen stream URL here just before
     * opening a player.
     */
    public void setSharedUrl(String json , Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_URL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("url", json);
        editor.apply();
    }

    public void setSharedChannelName(String channelName, Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_CHANNEL_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key "name" is also used by setFileName, but in a different file, so the two values
        // never overwrite each other.
        editor.putString("name", channelName);
        editor.apply();
    }


    public void sharedPageNumber(int number, Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_NUMBER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("number", number);
        editor.apply();

    }

    public void sharedTag(String tag, Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("tag", tag);
        editor.apply();

    }

    public void sharedIsAgree(boolean isAgree, Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_AGREE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("agree", isAgree);
        editor.apply();

    }

    /**
     * Checks mobile data, then Wi-Fi, then wired Ethernet, and returns true if any is
     * connected. Any exception, such as a missing service, counts as offline.
     */
    public static boolean isNetworkOnline(Context context) {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
            // Ethernet is checked whatever the earlier result was, and it can only turn status on,
            // never off.
            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                status = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns false even if mobile or Wi-Fi had already been found connected before the
            // exception.
            return false;

        }
        return status;
    }


    public void sharedId(String id , Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("id", id);
        editor.apply();

    }

    public void sharedPin(String pin , Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pin", pin);
        editor.apply();

    }

    public void sharedFirstLounch(boolean isFirst, Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_FIRST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isFirst", isFirst);
        editor.apply();

    }


    public void sharedFile(String file, Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("file", file);
        editor.apply();

    }

    public void setFileName(String url, Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", url);
        editor.apply();
    }


}
