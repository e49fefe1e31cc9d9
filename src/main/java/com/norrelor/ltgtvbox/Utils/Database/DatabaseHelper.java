/*
 * Stores favorite channels and added URL entries in the SQLite database favorites_db, using the
 * table names, columns and CREATE statements from FavoriteModel. SQLiteOpenHelper runs onCreate
 * when the database is first opened and onUpgrade when DATABASE_VERSION rises. Insert, read,
 * delete and clear each open the database, run one statement and close it, while the two update
 * methods leave it open. Favorites are matched by stream URL and URL rows by their uniq value.
 */
package com.norrelor.ltgtvbox.Utils.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrelor.ltgtvbox.M3U.M3UItem;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "favorites_db";

    /**
     * Passes a null cursor factory, so queries return the default SQLite cursors; the name and
     * version are fixed constants.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called only when the database file does not exist yet; the statements use plain CREATE
     * TABLE, which is why onUpgrade must drop both tables before calling it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // create favorites and urls tables
        db.execSQL(FavoriteModel.CREATE_TABLE);
        db.execSQL(FavoriteModel.CREATE_TABLE_URLS);
    }


    /**
     * Any version increase discards every saved favorite and URL row, because both tables are
     * dropped and recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + FavoriteModel.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FavoriteModel.TABLE_NAME_URLS);

        // create new tables
        onCreate(db);
    }

    /**
     * Copies each M3UItem field plus the caller's tag into one favorites row and returns the new
     * row id; since the stream URL is the primary key, adding the same URL twice makes insert fail
     * and return -1 instead of replacing the row.
     */
    public long insertFavorite(M3UItem favoriteModel,String tag) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        System.out.println(" Adding item -->  "+favoriteModel.getChannelName());

        ContentValues values = new ContentValues();
        values.put(FavoriteModel.COLUMN_CHANNEL_NAME, favoriteModel.getChannelName());
        values.put(FavoriteModel.COLUMN_DURATION, favoriteModel.getDuration());
        values.put(FavoriteModel.COLUMN_STREAM_URL, favoriteModel.getStreamURL());
        values.put(FavoriteModel.COLUMN_GROUP_TITLE, favoriteModel.getGroupTitle());
        values.put(FavoriteModel.COLUMN_LOGO_URL, favoriteModel.getLogoURL());
        values.put(FavoriteModel.COLUMN_TYPE, favoriteModel.getType());
        values.put(FavoriteModel.COLUMN_DLN_EXTRA, favoriteModel.getDLNAExtras());
        values.put(FavoriteModel.COLUMN_PLUGIN, favoriteModel.getPlugin());
        values.put(FavoriteModel.COLUMN_TAG,tag);

        // insert row
        long id = db.insert(FavoriteModel.TABLE_NAME, null, values);
        db.close();

        // return newly inserted row id
        return id;
    }

    /**
     * Leaves the TEXT primary key id unset, so it is stored as NULL, which SQLite accepts for
     * non-INTEGER keys; uniq carries no UNIQUE constraint, so two calls with the same uniq give
     * two rows.
     */
    public long insertUrl(String name, String adress, String uniq, String isActive) {
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();
        values.put(FavoriteModel.COLUMN_URL_NAME, name);
        values.put(FavoriteModel.COLUMN_URL_URL, adress);
        values.put(FavoriteModel.COLUMN_URL_UNIQNAME, uniq);
        values.put(FavoriteModel.COLUMN_URL_IS_ACTIVE, isActive);


        // insert row
        long id = db.insert(FavoriteModel.TABLE_NAME_URLS, null, values);
        db.close();

        // return newly inserted row id
        return id;
    }

    /**
     * Reads every favorites row in whatever order SQLite returns, as there is no ORDER BY, and
     * rebuilds an M3UItem through its setters; an empty table gives an empty list because
     * moveToFirst returns false.
     */
    public List<M3UItem> getAllFavorites() {

        List<M3UItem> favorites = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + FavoriteModel.TABLE_NAME, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                M3UItem favorite = new M3UItem();
                favorite.setChannelName(cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_CHANNEL_NAME)));
                favorite.setDuration(cursor.getInt(cursor.getColumnIndex(FavoriteModel.COLUMN_DURATION)));
                favorite.setStreamURL(cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_STREAM_URL)));
                favorite.setGroupTitle(cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_GROUP_TITLE)));
                favorite.setLogoURL(cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_LOGO_URL)));
                favorite.setType(cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_TYPE)));
                favorite.setDLNAExtras(cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_DLN_EXTRA)));
                favorite.setPlugin(cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_PLUGIN)));
                favorite.setTag(cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_TAG)));





                favorites.add(favorite);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // close db connection
        db.close();

        // return favorites list
        return favorites;
    }

    /**
     * Builds each AddedUrlModel through its four-argument constructor, so the id column is never
     * read and every returned model reports id 0.
     */
    public List<AddedUrlModel> getAllUrl() {

        List<AddedUrlModel> urls = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + FavoriteModel.TABLE_NAME_URLS, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddedUrlModel url = new AddedUrlModel(cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_URL_NAME)),cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_URL_URL)),cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_URL_UNIQNAME)),cursor.getString(cursor.getColumnIndex(FavoriteModel.COLUMN_URL_IS_ACTIVE)));

                urls.add(url);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // close db connection
        db.close();

        // return urls list
        return urls;
    }

    /**
     * Deletes at most one row, since stream URL is the primary key; String.valueOf turns a null
     * URL into the text "null", so only a row with that literal URL would match.
     */
    public void deleteFavorite(M3UItem favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FavoriteModel.TABLE_NAME,  FavoriteModel.COLUMN_STREAM_URL + " = ?",
                new String[]{String.valueOf(favorite.getStreamURL())});
        db.close();
    }

    /**
     * Removes every row sharing the model's uniq value, which can be more than one because uniq is
     * not unique in the schema.
     */
    public void deleteUrl(AddedUrlModel url) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FavoriteModel.TABLE_NAME_URLS,  FavoriteModel.COLUMN_URL_UNIQNAME + " = ?",
                new String[]{String.valueOf(url.getUniq())});
        db.close();
    }




    /**
     * Overwrites name, address, uniq and isActive of each row whose uniq matches the model,
     * returning true when at least one row changed; uniq is written back with its own value, so
     * the key stays the same.
     */
    public boolean updatedetails ( AddedUrlModel  url) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FavoriteModel.COLUMN_URL_NAME, url.getName());
        contentValues.put(FavoriteModel.COLUMN_URL_URL ,url.getAdress());
        contentValues.put(FavoriteModel.COLUMN_URL_UNIQNAME ,url.getUniq());
        contentValues.put(FavoriteModel.COLUMN_URL_IS_ACTIVE ,url.isActive());
        return db.update(FavoriteModel.TABLE_NAME_URLS, contentValues,  FavoriteModel.COLUMN_URL_UNIQNAME + " = ?",
                new String[]{String.valueOf(url.getUniq())})
                > 0;
    }

    /**
     * Same match and columns as updatedetails, but isActive is always stored as "0" whatever the
     * model holds, e.g. a model with "1" still saves "0"; the model object itself is left
     * unchanged.
     */
    public boolean updatedetailsActive ( AddedUrlModel  url) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FavoriteModel.COLUMN_URL_NAME, url.getName());
        contentValues.put(FavoriteModel.COLUMN_URL_URL, url.getAdress());
        contentValues.put(FavoriteModel.COLUMN_URL_UNIQNAME, url.getUniq());
        contentValues.put(FavoriteModel.COLUMN_URL_IS_ACTIVE, "0");

        return db.update(FavoriteModel.TABLE_NAME_URLS, contentValues,  FavoriteModel.COLUMN_URL_UNIQNAME + " = ?",
                new String[]{String.valueOf(url.getUniq())})
                > 0;
    }





    /**
     * Empties only the urls table; saved favorites stay.
     */
    public void clear() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + FavoriteModel.TABLE_NAME_URLS );
        db.close();
    }


}
