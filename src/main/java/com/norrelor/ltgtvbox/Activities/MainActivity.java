/*
 * Serves as the home menu, where five buttons open the TV, series, movies, search and settings
 * screens. All five share one focus listener that puts a highlight drawable behind the focused
 * button. Every button except settings hands a tag string to AppConstants.sharedTag before it
 * starts the next activity. A static field exposes the current instance to other code; it is set
 * on creation and cleared on destruction. Key events are logged and then dispatched normally.
 */
package com.norrelor.ltgtvbox.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norrelor.ltgtvbox.MoviesAndSeries.MovieSeriesActivity;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Search.SearchActivity;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Video.VideoTvActivity;

public class MainActivity extends AppCompatActivity implements View.OnFocusChangeListener {


    RecyclerView mRecyclerView;
    Button btnSearch;
    Button btnMovie;
    Button btnSerie;
    Button btnTv;
    Button btnSetting;

    /**
     * Holds the most recently created MainActivity; getInstance returns null before the first
     * onCreate and after that instance has been destroyed.
     */
    public static MainActivity instance;

    public static synchronized MainActivity getInstance() {
        return instance;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only while it still points at this activity, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (instance == this) instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        instance = this;


        btnSearch = findViewById(R.id.btnSearch);
        btnMovie = findViewById(R.id.btnMovie);
        btnSerie = findViewById(R.id.btnSerie);
        btnTv = findViewById(R.id.btnTv);
        btnSetting = findViewById(R.id.btnSetting);

        btnSearch.setOnFocusChangeListener(this);
        btnMovie.setOnFocusChangeListener(this);
        btnSerie.setOnFocusChangeListener(this);
        btnTv.setOnFocusChangeListener(this);
        btnSetting.setOnFocusChangeListener(this);

        // Lets the TV button take focus even in touch mode, so the focus highlight can appear
        // there too.
        btnTv.setFocusable(true);
        btnTv.setFocusableInTouchMode(true);
        btnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TV, series, movies and search handlers each pass their own string ("live",
                // "series", "movies", "search") to sharedTag before starting a screen; the
                // settings handler passes none.
                new AppConstants().sharedTag("live", MainActivity.this);
                startActivity(new Intent(MainActivity.this, VideoTvActivity.class));
            }
        });
        btnTv.setCompoundDrawablePadding(15);

        btnSerie.setCompoundDrawablePadding(15);
        btnSerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppConstants().sharedTag("series", MainActivity.this);
                // Series and movies start identical intents to MovieSeriesActivity with no extras,
                // so here the tag string passed just before is the only difference between them.
                startActivity(new Intent(MainActivity.this, MovieSeriesActivity.class));
            }
        });

        btnMovie.setCompoundDrawablePadding(15);
        btnMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppConstants().sharedTag("movies", MainActivity.this);
                startActivity(new Intent(MainActivity.this, MovieSeriesActivity.class));
            }
        });


        btnSearch.setCompoundDrawablePadding(15);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppConstants().sharedTag("search",MainActivity.this);
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });

        btnSetting.setCompoundDrawablePadding(15);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // handleUserInput returns false for every key, so each event is logged and then goes
        // through the default dispatch.
        if (handleUserInput(event.getKeyCode()))
            return true;
        return super.dispatchKeyEvent(event);
    }

    private boolean handleUserInput(int keyCode) {

        switch (keyCode) {


            default:
                Log.d("TAG --> ", "Keycode " + keyCode);
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.setBackground(getResources().getDrawable(R.drawable.selected_main));
        } else {
            // Setting a null background leaves an unfocused button with no background at all,
            // including any background set in the layout.
            view.setBackground(null);
        }
    }
}
