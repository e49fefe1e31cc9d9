/*
 * Defines the table and column names and the CREATE TABLE statements that DatabaseHelper uses for
 * the favorites and urls tables, so schema and ContentValues keys share one spelling. The
 * favorites columns carry the names of the channel fields stored from M3UItem, with the stream URL
 * as primary key so each URL is saved once. The instance fields with their accessors hold the same
 * channel values as plain properties.
 */
package com.norrelor.ltgtvbox.Utils.Database;

public class FavoriteModel {

    // table name
    public static final String TABLE_NAME = "favorites";

    /**
     * Rows of this table are read back by DatabaseHelper as AddedUrlModel objects.
     */
    public static final String TABLE_NAME_URLS = "urls";


    // Table columns
    public static final String COLUMN_STREAM_URL = "mStreamURL";
    public static final String COLUMN_TYPE = "mType";
    public static final String COLUMN_DURATION = "mDuration";
    public static final String COLUMN_LOGO_URL = "mLogoURL";
    public static final String COLUMN_DLN_EXTRA = "mDLNAExtras";
    public static final String COLUMN_CHANNEL_NAME = "mChannelName";
    public static final String COLUMN_GROUP_TITLE = "mGroupTitle";
    public static final String COLUMN_PLUGIN = "mPlugin";
    /**
     * Holds the tag argument passed to insertFavorite; it is the only favorites column without a
     * matching field in this class.
     */
    public static final String COLUMN_TAG = "tag";




    /**
     * Declared as the urls primary key, but DatabaseHelper inserts, matches and reads url rows by
     * uniq instead.
     */
    public static final String COLUMN_URL_ID = "id";
    public static final String COLUMN_URL_NAME = "name";
    public static final String COLUMN_URL_URL = "url";
    public static final String COLUMN_URL_UNIQNAME = "uniq";
    public static final String COLUMN_URL_IS_ACTIVE = "isActive";



    /**
     * One field per favorites column except the tag, each exposed by an m-prefixed getter and
     * setter below.
     */
    private String mStreamURL;
    private String mType;
    private int mDuration;
    private String mLogoURL;
    private String mDLNAExtras;
    private String mChannelName;
    private String mGroupTitle;
    private String mPlugin;

    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE "
                    + TABLE_NAME + "("
                    + COLUMN_CHANNEL_NAME + " TEXT,"
                    + COLUMN_DURATION+ " INTEGER,"
                    + COLUMN_STREAM_URL + " TEXT PRIMARY KEY,"
                    + COLUMN_GROUP_TITLE + " TEXT,"
                    + COLUMN_LOGO_URL + " TEXT,"
                    + COLUMN_TYPE + " TEXT,"
                    + COLUMN_DLN_EXTRA + " TEXT,"
                    + COLUMN_PLUGIN + " TEXT,"
                    + COLUMN_TAG + " TEXT"


                    + ")";


    /**
     * Every column is TEXT, including the id primary key, so SQLite does not make it an alias for
     * the rowid or fill it automatically; isActive holds text values such as "0".
     */
    public static final String CREATE_TABLE_URLS =
            "CREATE TABLE "
                    + TABLE_NAME_URLS + "("


                    + COLUMN_URL_ID + " TEXT PRIMARY KEY,"
                    + COLUMN_URL_NAME + " TEXT,"

                    + COLUMN_URL_URL + " TEXT,"
                    + COLUMN_URL_UNIQNAME + " TEXT,"
                    + COLUMN_URL_IS_ACTIVE + " TEXT"



                    + ")";


    public String getmChannelName() {
        return mChannelName;
    }

    public void setmChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public String getmStreamURL() {
        return mStreamURL;
    }

    public void setmStreamURL(String mStreamURL) {
        this.mStreamURL = mStreamURL;
    }

    public String getmLogoURL() {
        return mLogoURL;
    }

    public void setmLogoURL(String mLogoURL) {
        this.mLogoURL = mLogoURL;
    }

    public String getmGroupTitle() {
        return mGroupTitle;
    }

    public void setmGroupTitle(String mGroupTitle) {
        this.mGroupTitle = mGroupTitle;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmDLNAExtras() {
        return mDLNAExtras;
    }

    public void setmDLNAExtras(String mDLNAExtras) {
        this.mDLNAExtras = mDLNAExtras;
    }

    public String getmPlugin() {
        return mPlugin;
    }

    public void setmPlugin(String mPlugin) {
        this.mPlugin = mPlugin;
    }
}
