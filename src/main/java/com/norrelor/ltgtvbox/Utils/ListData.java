/*
 * Application subclass that keeps the app-wide channel list and exposes itself through a static
 * instance set in onCreate, so getInstance returns null until the application has been created.
 * loadData parses an M3U file, appends the items to that list and restarts the app at
 * MainActivity. Screens such as the search read the list through getInstance().getList(). A single
 * optional listener can be fired with doEvent.
 */
package com.norrelor.ltgtvbox.Utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrelor.ltgtvbox.Activities.MainActivity;
import com.norrelor.ltgtvbox.M3U.M3UHandler;
import com.norrelor.ltgtvbox.M3U.M3UHead;
import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.M3U.M3UParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListData extends Application {

    public static ListData instance;
    private OnEventListener mOnEventListener;

    List<M3UItem> list = new ArrayList<>();
    List<M3UItem> listFav = new ArrayList<>();

    public void setList(List<M3UItem> list) {
        // Replaces the reference, so any list handed out earlier by getList keeps pointing at the
        // old one.
        this.list = list;
    }

    public List<M3UItem> getList() {
        return list;
    }

    public List<M3UItem> getListFav() {
        return listFav;
    }

    Activity activity;

    public List<M3UItem> loadData(Context context, File mFile) {
        // The context must be an Activity, or this cast throws ClassCastException before parsing
        // starts.
        activity = (Activity) context;
        Log.d(" FILE --> ",mFile.getAbsolutePath());
        M3UParser parser = M3UParser.getInstance();


        parser.setContext(context);
        // Both handler callbacks are empty; the items are taken afterwards from parser.getList().
        parser.parse(mFile, new M3UHandler() {
            @Override
            public void onReadEXTM3U(M3UHead m3UHead) {

            }

            @Override
            public void onReadEXTINF(M3UItem m3UItem) {

            }
        });

        // Appends instead of replacing, so loading twice without calling clearList first leaves
        // duplicates.
        list.addAll(parser.getList());
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // Activity. CLEAR_TASK clears the existing task, so MainActivity becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void clearList()    {
        list.clear();
    }

    public static synchronized ListData getInstance() {
        return instance;
    }


    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }


    public void doEvent() {
        // Does nothing when no listener is set. Setting a new listener replaces the previous one.
        if (mOnEventListener != null) {
            mOnEventListener.onEvent();
        }
    }

    public interface OnEventListener {
        public void onEvent();
    }
}
