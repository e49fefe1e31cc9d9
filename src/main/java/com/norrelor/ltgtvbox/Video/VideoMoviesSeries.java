/*
 * Plays one media URL through LibVLC in a full-screen activity, with a bottom bar of playback
 * controls and a top bar for choosing subtitle and audio tracks. onCreate builds the LibVLC
 * instance and player, inflates the video SurfaceView and wires every control. onStart attaches
 * the surface and starts the stream, onStop stops and detaches it, and onDestroy cancels the
 * timers and releases the player and then LibVLC. Two Timers share the views: screenTimer hides
 * the bottom bar after 7 seconds without input, and refreshTimer polls the player each second for
 * time and track lists. A stored page number of 0 selects live mode, and any other value selects
 * seekable on-demand mode.
 */
package com.norrelor.ltgtvbox.Video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Utils.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Serves as its own LibVLC video-layout listener, vout callback, player event listener and focus
 * listener. Among the player callbacks, only onNewVideoLayout and the Buffering case of onEvent do
 * any work.
 */
public class VideoMoviesSeries extends AppCompatActivity implements IVLCVout.OnNewVideoLayoutListener, IVLCVout.Callback, MediaPlayer.EventListener, View.OnFocusChangeListener {
    private static final boolean USE_SURFACE_VIEW = true;

    private static final boolean ENABLE_SUBTITLES = false;

    // LibVLC
    private FrameLayout mVideoSurfaceFrame = null;
    /**
     * Inflated from the view stub in onCreate. mSubtitlesSurface stays null, so startPlaying
     * attaches no subtitle view.
     */
    private SurfaceView mVideoSurface = null;
    private SurfaceView mSubtitlesSurface = null;
    private TextureView mVideoTexture = null;
    /**
     * Same object as mVideoSurface; this is the view that updateVideoSurfaces resizes.
     */
    private View mVideoView = null;
    /**
     * Created with the activity on the UI thread; the layout listener uses it to merge bursts of
     * layout changes into one resize.
     */
    private final Handler mHandler = new Handler();
    /**
     * Built in startPlaying and removed and nulled in onStop, so each onStart adds exactly one
     * fresh listener.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;
    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * The video geometry fields stay 0 until the first onNewVideoLayout call; updateVideoSurfaces
     * treats a zero width times height as "no video yet".
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    // media player
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;
    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;
    /**
     * Fixed at best fit, so the switch in changeMediaPlayerLayout can only take its first case.
     */
    private static final int CURRENT_SIZE = SURFACE_BEST_FIT;
    /**
     * Filled by openFirstTv from preferences; it is an empty string when no URL is stored.
     */
    String SAMPLE_URL;

    AudioManager audioManager;
    /**
     * Cleared by MyTimerTask whenever it hides the bar.
     */
    boolean  isToolsShowing=false;

    /**
     * SPU track descriptions from the player. The subtitles list gets one entry per element, in
     * the same order, so a dialog index maps straight onto this array.
     */
    MediaPlayer.TrackDescription[] trackDescriptions;
    /**
     * Display names for trackDescriptions. Filled by the refresh timer and shown by both subtitle
     * dialogs.
     */
    List<String> subtitles = new ArrayList<String>();
    /**
     * Display names built one per element of videoTracks, which holds the player's audio tracks.
     */
    List<String> videoTracksList = new ArrayList<String>();

    TextView menuTvClick;
    ImageButton subtitleListBtnImg, languageListBtnImg, playPauseBtnImg, bottomSettingImg, bottomScreenSettingImg;
    TextView currentTimeTv,nowPlayingTvName, endTimeTv;
    SeekBar currentVideSeek;
    LinearLayout bottomBarLayout, setting_view;

    Media media ;

    boolean isGroup=false;
    /**
     * 0 means live: seeking is off and the clock reads "Live". Any other value enables the seek
     * bar and the time display.
     */
    int pageNumber;
    int prevProgress;
    /**
     * Becomes true once at least one subtitle name is loaded. After that the refresh timer stops
     * rebuilding both track lists.
     */
    boolean isLoadedSub=false;
    boolean isFinish=false;
    boolean isFullScreen=true;
    /**
     * timer runs the 7-second auto-hide of the bottom bar. refreshTimer runs the 1-second player
     * poll.
     */
    Timer timer;
    Timer refreshTimer;
    MyTimerTask myTimerTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the video can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_movies_series);

        // Stops the display from sleeping while this window is visible during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        menuTvClick = findViewById(R.id.menuTvClick);

        openFirstTv();


        final ArrayList<String> args = new ArrayList<>();
        // "-vvv" raises LibVLC's log verbosity to the most detailed level.
        args.add("-vvv");
        mLibVLC = new LibVLC(this, args);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        // Player events from here on arrive in onEvent.
        mMediaPlayer.setEventListener(this);
        mVideoSurfaceFrame = findViewById(R.id.video_surface_frame);
        bottomBarLayout = findViewById(R.id.bottomBarLayout);

        final ViewStub stub = findViewById(R.id.surface_stub);
        // The stub's layout must be a SurfaceView for this cast to succeed.
        mVideoSurface = (SurfaceView) stub.inflate();
        mVideoView = mVideoSurface;
        // Tapping the video restarts the 7-second hide countdown, closes the settings panel and
        // toggles the bottom bar. setting_view is assigned in initBottomBar, which runs before any
        // tap can arrive.
        mVideoSurfaceFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                screenTimer();
                setting_view.setVisibility(View.GONE);
                if (bottomBarLayout.getVisibility() == View.GONE) {
                    bottomBarLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomBarLayout.setVisibility(View.GONE);
                }

            }
        });


        initBottomBar();
        initTopBar();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        screenTimer();
    }

    /**
     * Writes page number 0 when the stored tag is "live", and 1 for any other tag or when no tag
     * exists, since the default is "". It then reads the stream URL.
     */
    private void openFirstTv() {

        nowPlayingTvName = findViewById(R.id.nowPlayingTvName);

        SharedPreferences sharedPreferences = getSharedPreferences(AppConstants.SHARED_TAG, Context.MODE_PRIVATE);

        if (sharedPreferences.getString("tag", "").equals("live")) {
            AppConstants appConstants = new AppConstants();
            appConstants.sharedPageNumber(0, VideoMoviesSeries.this);
        } else {
            AppConstants appConstants = new AppConstants();
            appConstants.sharedPageNumber(1, VideoMoviesSeries.this);
        }

        SAMPLE_URL = getSharedPreferences(AppConstants.SHARED_URL, Context.MODE_PRIVATE).getString("url", "");

    }

    /**
     * Sets up the subtitle and audio track buttons: focus styling plus click handlers that open a
     * list dialog or show a centred toast.
     */
    private void initTopBar() {
        subtitleListBtnImg = findViewById(R.id.subtitleListBtnImg);
        // setOnFocusChangeListener keeps only one listener, so the anonymous listener on the next
        // line replaces the activity's onFocusChange for this button.
        subtitleListBtnImg.setOnFocusChangeListener(this);
        subtitleListBtnImg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // While focused, the button is raised to elevation 50 and tinted red. When
                    // focus is lost, it drops to 0 and turns white.
                    ViewCompat.setElevation(subtitleListBtnImg, 50);
                    ImageViewCompat.setImageTintList(subtitleListBtnImg, ColorStateList.valueOf(getResources().getColor(R.color.red)));
                } else {
                    ViewCompat.setElevation(subtitleListBtnImg, 0);
                    ImageViewCompat.setImageTintList(subtitleListBtnImg, ColorStateList.valueOf(getResources().getColor(R.color.white)));

                }
            }
        });
        languageListBtnImg = findViewById(R.id.languageListBtnImg);
        languageListBtnImg.setOnFocusChangeListener(this);
        languageListBtnImg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ViewCompat.setElevation(languageListBtnImg, 50);
                    ImageViewCompat.setImageTintList(languageListBtnImg, ColorStateList.valueOf(getResources().getColor(R.color.red)));
                } else {
                    ViewCompat.setElevation(languageListBtnImg, 0);
                    ImageViewCompat.setImageTintList(languageListBtnImg, ColorStateList.valueOf(getResources().getColor(R.color.white)));

                }
            }
        });

        // The dialog lists the subtitles names. Choice 0 passes -1 to setSpuTrack. Any other
        // choice passes the id of trackDescriptions at the same index, which holds because both
        // arrays are filled together, one entry per track.
        subtitleListBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subtitles.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoMoviesSeries.this);
                    builder.setTitle("Choose a subtitle");
                    builder.setItems(subtitles.toArray(new String[subtitles.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Log.d("loadSpuTrack setted", mMediaPlayer.setSpuTrack(-1) + "-1");
                            } else {
                                Log.d("loadSpuTrack setted", mMediaPlayer.setSpuTrack(trackDescriptions[which].id) + " " + trackDescriptions[which].id);

                            }
                        }
                    });
                    builder.create().show();
                } else {
                    // The toast's own view is cast to LinearLayout so that its first child, the
                    // text, can be centred. The toast itself is centred on screen.
                    Toast toast = Toast.makeText(VideoMoviesSeries.this, "Subtitle/s not found for this video", Toast.LENGTH_SHORT);
                    LinearLayout layout = (LinearLayout) toast.getView();
                    if (layout.getChildCount() > 0) {
                        TextView tv = (TextView) layout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        });
        // Mirrors the subtitle handler for audio. Choice 0 passes -1 to setAudioTrack, and other
        // choices use the id at the same index in videoTracks.
        languageListBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoTracksList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoMoviesSeries.this);
                    builder.setTitle("Choose a speak language");
                    builder.setItems(videoTracksList.toArray(new String[videoTracksList.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Log.d("loadSpuTrack setted", mMediaPlayer.setAudioTrack(-1) + "-1");
                            } else {
                                Log.d("loadSpuTrack setted", mMediaPlayer.setAudioTrack(videoTracks[which].id) + " " + videoTracks[which].id);

                            }
                        }
                    });
                    builder.create().show();
                } else {
                    Toast toast = Toast.makeText(VideoMoviesSeries.this, "Language audio/s not found for this video", Toast.LENGTH_SHORT);
                    LinearLayout layout = (LinearLayout) toast.getView();
                    if (layout.getChildCount() > 0) {
                        TextView tv = (TextView) layout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        });

    }

    /**
     * Finds the playback controls, sets up focus and click behaviour, and then sets the bar up for
     * live or on-demand mode from the stored page number.
     */
    private void initBottomBar() {

        playPauseBtnImg = findViewById(R.id.playPauseBtnImg);
        playPauseBtnImg.setOnFocusChangeListener(this);
        // As in initTopBar, the anonymous focus listener replaces the activity listener registered
        // on the line above.
        playPauseBtnImg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ViewCompat.setElevation(playPauseBtnImg, 50);
                    ImageViewCompat.setImageTintList(playPauseBtnImg, ColorStateList.valueOf(getResources().getColor(R.color.red)));
                } else {
                    ViewCompat.setElevation(playPauseBtnImg, 0);
                    ImageViewCompat.setImageTintList(playPauseBtnImg, ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }
            }
        });
        bottomSettingImg = findViewById(R.id.bottomSettingImg);
        bottomSettingImg.setOnFocusChangeListener(this);
        // Focusing the settings button opens the settings panel, and moving focus away closes it.
        // setting_view is assigned further down, before any focus event can arrive.
        bottomSettingImg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setting_view.setVisibility(View.VISIBLE);


                } else {
                    setting_view.setVisibility(View.GONE);

                }
            }
        });

        bottomScreenSettingImg = findViewById(R.id.bottomScreenSettingImg);

        currentTimeTv = findViewById(R.id.currentTimeTv);
        endTimeTv = findViewById(R.id.endTimeTv);
        nowPlayingTvName = findViewById(R.id.nowPlayingTvName);


        currentVideSeek = findViewById(R.id.currentVideSeek);
        // The seek thumb is tinted by multiplying its drawable with red while focused and with
        // white otherwise.
        currentVideSeek.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewCompat.setElevation(currentVideSeek, 50);
                    currentVideSeek.getThumb().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);

                } else {
                    ViewCompat.setElevation(currentVideSeek, 0);
                    currentVideSeek.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                }
            }
        });
        setting_view = findViewById(R.id.setting_view);


        playPauseBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press also calls setTimeMovie, which restarts the one-second refresh.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.getTime();
                    mMediaPlayer.pause();
                    playPauseBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.btn_playerplay));
                    setTimeMovie();

                } else {
                    mMediaPlayer.play();
                    playPauseBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                    setTimeMovie();
                }

            }
        });

        // A missing "number" reads as 0, which puts the screen into live mode.
        SharedPreferences pref = getSharedPreferences(AppConstants.SHARED_NUMBER, Context.MODE_PRIVATE);
        Log.d("PAGE NUMBER --> ", pref.getInt("number", 0) + "");
        pageNumber = pref.getInt("number", 0);
        // Live setup shows the pause icon and "Live", hides the remaining time, and pins a
        // disabled bar at 100 of 100. The refresh timer starts only when the play button is
        // pressed.
        if (pref.getInt("number", 0) == 0) {
            playPauseBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            currentTimeTv.setText("Live");
            endTimeTv.setVisibility(View.GONE);
            currentVideSeek.setEnabled(false);
            currentVideSeek.setMax(100);
            currentVideSeek.setProgress(100);
            updateVideoSurfaces();

        } else {
            // On-demand setup starts the one-second refresh at once. Once playback runs, that
            // refresh sets the bar's max and progress in milliseconds.
            isFullScreen = false;
            updateVideoSurfaces();
            currentVideSeek.setEnabled(true);
            setTimeMovie();
        }

        //Settings of screen

        bottomScreenSettingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFullScreen = true;
                updateVideoSurfaces();
            }
        });
        bottomSettingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setting_view.getVisibility() == View.GONE) {
                    setting_view.setVisibility(View.VISIBLE);
                } else {
                    setting_view.setVisibility(View.GONE);
                }
            }
        });

        // Progress units are milliseconds, because setTimeMovie sets the max to the media length.
        // Only user drags seek the player; the timer's own setProgress calls arrive with fromUser
        // false, so they cause no seek.
        currentVideSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setTime(progress);
                        setTimeMovie();

                    }
                }

            }

            // Starting or ending a drag also restarts the refresh timer.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setTimeMovie();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setTimeMovie();
            }
        });


    }

    //SetTimemovie of position , remaining and total time of video

    private void setTimeMovie() {

        // Polls the player every 1000 ms, starting at once. Each call replaces the running Timer.
        // The work is posted with runOnUiThread because views may only be touched on the UI
        // thread, and Timer runs its tasks on its own thread.
        if (refreshTimer != null) refreshTimer.cancel();
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mMediaPlayer != null) {
                            // Only on-demand content that is playing updates the clock and seek
                            // bar. Live content (pageNumber 0) and paused playback fall through to
                            // the branch below, which pins live progress only.
                            if (mMediaPlayer.isPlaying() && pageNumber != 0) {
                                playPauseBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.pause));

                                // The times are milliseconds. For example, at 65,000 of 3,600,000
                                // the clock shows "00:01:05", and the remaining 3,535,000 shows
                                // "00:58:55". The int casts below hold for lengths up to
                                // Integer.MAX_VALUE ms, about 24.8 days.
                                long currentTime = mMediaPlayer.getTime();
                                long totalTime = mMediaPlayer.getLength();
                                long remainingTime = totalTime - currentTime;
                                Log.d(" TIME --> ", currentTime + " - " + totalTime + " - " + remainingTime);

                                currentVideSeek.setMax((int) totalTime);
                                currentTimeTv.setText(convertMillis(currentTime));
                                currentVideSeek.setProgress((int) currentTime);
                                endTimeTv.setText(convertMillis(remainingTime));

                                // This code already runs on the UI thread, so runOnUiThread
                                // executes at once. The Handler post pushes track loading to after
                                // this tick's view updates.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Retries on every tick until at least one subtitle
                                                // name exists. If getSpuTracks returns null, neither
                                                // list is rebuilt on that tick.
                                                if (!isLoadedSub) {
                                                    if (mMediaPlayer.isPlaying()) {

                                                        trackDescriptions = mMediaPlayer.getSpuTracks();
                                                        videoTracks = mMediaPlayer.getAudioTracks();
                                                        if (trackDescriptions != null) {
                                                            // Both lists are cleared before refilling, so
                                                            // repeated ticks never pile up duplicate names.
                                                            subtitles.clear();
                                                            videoTracksList.clear();
                                                            //Load subtitle to list
                                                            for (int i = 0; i < trackDescriptions.length; i++) {
                                                                MediaPlayer.TrackDescription trackDescription = trackDescriptions[i];
                                                                // Names containing "3B" or "Track" are cut at " - ",
                                                                // and the second part loses its first and last
                                                                // character. For example, "Track 1 - [English]"
                                                                // yields "English". Names without " - " are kept whole.
                                                                if (trackDescription.name.contains("3B") || trackDescription.name.contains("Track")) {
                                                                    String split[] = trackDescription.name.split(" - ");
                                                                    if (split.length > 1) {
                                                                        subtitles.add(split[1].substring(1, split[1].length() - 1));
                                                                    } else {
                                                                        subtitles.add(trackDescription.name);
                                                                    }
                                                                } else {
                                                                    subtitles.add(trackDescription.name);
                                                                }

                                                                Log.i("---------> ", "loadSpuTrack " + trackDescription.name + ", id " + trackDescription.id);
                                                            }
                                                            // Audio track names follow the same trimming rule as
                                                            // subtitles. The null check in the loop condition
                                                            // skips media that has no audio track list.
                                                            for (int i = 0; videoTracks != null && i < videoTracks.length; i++) {
                                                                MediaPlayer.TrackDescription trackDescription = videoTracks[i];
                                                                if (trackDescription.name.contains("3B") || trackDescription.name.contains("Track")) {
                                                                    String split[] = trackDescription.name.split(" - ");
                                                                    if (split.length > 1) {
                                                                        videoTracksList.add(split[1].substring(1, split[1].length() - 1));
                                                                    } else {
                                                                        videoTracksList.add(trackDescription.name);
                                                                    }
                                                                } else {
                                                                    videoTracksList.add(trackDescription.name);
                                                                }

                                                                Log.i("---------> ", "loadSpuTrack " + trackDescription.name + ", id " + trackDescription.id);
                                                            }
                                                            mMediaPlayer.setVideoTrackEnabled(true);

                                                        }

                                                    }

                                                    // Once set, both lists stay frozen for the rest of
                                                    // this activity's life.
                                                    if (subtitles.size() > 0) {
                                                        isLoadedSub = true;
                                                    }

                                                }
                                            }
                                        });


                                    }
                                });
                            } else {

                                // Live: the bar is pinned full at 100 of 100. Paused on-demand
                                // content keeps its position.
                                if (pageNumber == 0) currentVideSeek.setProgress(100);
                            }
                        }
                    }
                });
            }
        }, 0, 1000);

    }

    /**
     * Restarts the 7-second countdown after which MyTimerTask hides the bottom bar. A cancelled
     * Timer cannot schedule again, so a new Timer and task are made on each call.
     */
    public void screenTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        timer.schedule(myTimerTask, 7000);


    }
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();

    }



    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }



    /**
     * Formats a millisecond count as zero-padded hours:minutes:seconds and drops the leftover
     * milliseconds. For example, 3,725,999 gives 3725 whole seconds, which is 1 h, 2 min and 5 s:
     * "01:02:05". Hours never wrap, so 100 hours or more print three digits.
     */
    public static String convertMillis(long millis) {
        long ms, s, m, h;

        ms = millis / 1000;
        s = ms % 60;
        m = ms / 60;
        h = m / 60;
        m = m % 60;

        String secondsToLeftPad = "" + s;
        String minsToLeftPad = "" + m;
        String hoursToLeftPad = "" + h;

        String finalTime = (h < 10 ? "0" + hoursToLeftPad : hoursToLeftPad) + ":" +
                (m < 10 ? "0" + minsToLeftPad : minsToLeftPad) + ":" +
                (s < 10 ? "0" + secondsToLeftPad : secondsToLeftPad);
        return finalTime;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(" onStop", "------------------------------");
        if (mOnLayoutChangeListener != null) {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().detachViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(" onResuma", "------------------------------");

    }

    @Override
    protected void onStart() {
        super.onStart();

        startPlaying();

    }

    /**
     * Binds the video view to the player's output, attaches it with this activity as callback,
     * loads and plays SAMPLE_URL, and makes sure a layout listener keeps the video sized to the
     * frame.
     */
    public void startPlaying() {
        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        if (mVideoSurface != null) {
            vlcVout.setVideoView(mVideoSurface);
            if (mSubtitlesSurface != null)
                vlcVout.setSubtitlesView(mSubtitlesSurface);
        } else
            vlcVout.setVideoView(mVideoTexture);
        // The views must be set before attachViews. Attaching with this activity routes later
        // layout updates to onNewVideoLayout.
        vlcVout.attachViews(this);
         media = new Media(mLibVLC, Uri.parse(SAMPLE_URL));
        mMediaPlayer.setMedia(media);
        // The local Media reference is released as soon as setMedia has handed it to the player.
        media.release();
        if (mMediaPlayer.isPlaying()) {

            mMediaPlayer.stop();

        }
        mMediaPlayer.play();

        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateVideoSurfaces();
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Reacts only when the frame's bounds really change. Removing any pending run
                    // before posting means several layout passes in a row cause only one
                    // updateVideoSurfaces call.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
        }
        mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
        // Sizes the surface at once with whatever window and video geometry is already known.
        updateVideoSurfaces();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(" onDestroy", "------------------------------");
        mMediaPlayer.stop();
        if (refreshTimer != null) refreshTimer.cancel();
        timer.cancel();
        // The player is stopped and released before the LibVLC instance it was built from.
        mMediaPlayer.release();
        mLibVLC.release();


    }

    /**
     * Sizes the surface and its frame so the video keeps its aspect ratio inside the window, then
     * restarts the bottom bar's hide countdown.
     */
    private void updateVideoSurfaces() {
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();
        // The decor view reports 0 before its first layout, so nothing can be sized yet.
        if (sw * sh == 0) {

            return;
        }
        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        // With no video geometry yet, both views fill their parent and the player is left on best
        // fit.
        if (mVideoWidth * mVideoHeight == 0) {

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoView.setLayoutParams(lp);
            lp = mVideoSurfaceFrame.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoSurfaceFrame.setLayoutParams(lp);
            mMediaPlayer.setAspectRatio(null);
            mMediaPlayer.setScale(0);

            return;
        }
        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {

            mMediaPlayer.setAspectRatio(null);
            mMediaPlayer.setScale(0);
        }

        double dw = sw, dh = sh;
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Swaps the window dimensions when they disagree with the reported orientation, so dw and
        // dh always match that orientation.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }
        double ar;
        // Equal numerator and denominator, including both 0, means square pixels. Otherwise the
        // visible width is stretched by sarNum/sarDen: a 720x576 image with SAR 16:15 becomes
        // 768/576, about 1.333.
        if (mVideoSarDen == mVideoSarNum) {

            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {

            double vw = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        double dar = dw / dh;

        // Letterboxes or pillarboxes the video. On 1920x1080 (ratio about 1.778) a 1.333 video
        // gets dw = 1080 × 1.333 = 1440. A 2.35 video instead gets dh = 1920 / 2.35, about 817.
        if (dar < ar) {
            dh = dw / ar;
        } else {
            dw = dh * ar;
        }

        // The surface covers the whole decoded frame, so rows or columns outside the visible area
        // spill past the frame. For example, 1088 decoded rows with 1080 visible at dh 1080 give a
        // height of 1088, while the frame is floored to 1080.
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        mVideoView.setLayoutParams(lp);
        lp = mVideoSurfaceFrame.getLayoutParams();
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        mVideoSurfaceFrame.setLayoutParams(lp);
        mVideoView.invalidate();

        screenTimer();

    }


    private void changeMediaPlayerLayout(int displayW, int displayH) {
        /* Change the video placement using the MediaPlayer API */
        int surfaceWidth = mVideoSurface.getWidth();
        int surfaceHeight = mVideoSurface.getHeight();


        // Best fit and original clear the aspect ratio, with scale 0 or 1. The fixed ratios force
        // "16:9" or "4:3". Fit and fill build a ratio such as "1280:720" from the surface size,
        // and swap it when the track is rotated by 90 degrees.
        switch (CURRENT_SIZE) {
            case SURFACE_BEST_FIT:
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(0);

                break;
            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL: {
                Media.VideoTrack vtrack = mMediaPlayer.getCurrentVideoTrack();
                // Fit and fill need the current video track's orientation, so nothing changes
                // while no video track exists.
                if (vtrack == null)
                    return;
                final boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == Media.VideoTrack.Orientation.RightTop;
                mMediaPlayer.setScale(0);
                mMediaPlayer.setAspectRatio(!videoSwapped ? "" + surfaceWidth
                        + ":" + surfaceHeight : "" + surfaceHeight + ":"
                        + surfaceWidth);
                break;
            }
            case SURFACE_16_9:
                mMediaPlayer.setAspectRatio("16:9");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_4_3:
                mMediaPlayer.setAspectRatio("4:3");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_ORIGINAL:
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(1);
                break;
        }
    }


    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                Log.d("BUFFERING ------", "" + event.getBuffering());
                break;

        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        if (handleUserInput(event.getKeyCode())) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    /**
     * Same toggle as the play button, but it does not restart the refresh timer.
     */
    public void playPause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            playPauseBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.btn_playerplay));

        } else {
            mMediaPlayer.play();
            playPauseBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.pause));
        }

    }

    /**
     * Every key-down restarts the hide countdown. Centre and the media keys also show the bottom
     * bar, and the media keys drive the player.
     */
    private boolean handleUserInput(int keyCode) {
        screenTimer();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (bottomBarLayout.getVisibility() == View.GONE || bottomBarLayout.getVisibility() == View.INVISIBLE) {
                bottomBarLayout.setVisibility(View.VISIBLE);
            }

        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            playPause();
            if (bottomBarLayout.getVisibility() == View.GONE) {
                bottomBarLayout.setVisibility(View.VISIBLE);

            }
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            mMediaPlayer.stop();
            if (bottomBarLayout.getVisibility() == View.GONE) {
                bottomBarLayout.setVisibility(View.VISIBLE);

            }
        }if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if(pageNumber!=0){
                if (mMediaPlayer.getLength() > 0 && mMediaPlayer.isPlaying()) {
                    if ((mMediaPlayer.getTime() + 5000) > mMediaPlayer.getLength()) {
                        mMediaPlayer.setTime(mMediaPlayer.getLength());
                    } else {
                        mMediaPlayer.setTime(mMediaPlayer.getTime() + 5000);
                    }
                }
            }

            if (bottomBarLayout.getVisibility() == View.GONE) {
                bottomBarLayout.setVisibility(View.VISIBLE);

            }
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if(pageNumber!=0 ) {
                if (mMediaPlayer.getLength() > 0 && mMediaPlayer.isPlaying()) {
                    if ((mMediaPlayer.getTime() - 5000) < 0) {
                        mMediaPlayer.setTime(0);
                    } else {
                        mMediaPlayer.setTime(mMediaPlayer.getTime() - 5000);
                    }
                }
            }

            if (bottomBarLayout.getVisibility() == View.GONE) {
                bottomBarLayout.setVisibility(View.VISIBLE);

            }
        }

        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Animation in = AnimationUtils.loadAnimation(this, R.anim.scale_in_tv);
            v.startAnimation(in);
            in.setFillAfter(true);
            if(v.getClass()==ImageButton.class){
                v.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            }

        } else {
            Animation out = AnimationUtils.loadAnimation(this, R.anim.scale_out_tv);
            v.startAnimation(out);
            out.setFillAfter(true);
            if(v.getClass()==ImageButton.class){
                v.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));

            }
        }

    }
    /**
     * Audio track descriptions from the player. The videoTracksList names line up with this array
     * by index.
     */
    MediaPlayer.TrackDescription[] videoTracks;

    /**
     * Opens a two-step chooser: the first dialog picks subtitles or tracks, and the second shows
     * the matching name list in a ListView dialog.
     */
    public void CreateAlertDialog() {
        final String[] items = new String[] { "Subtitles", "Video Tracks" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose One").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.w(" POSITION --> ", String.valueOf(which));
                if (which == 0) {

                    AlertDialog.Builder languageBuilder = new AlertDialog.Builder(VideoMoviesSeries.this);
                    View layout = getLayoutInflater().inflate(R.layout.list_sub,null);
                    languageBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    languageBuilder.setView(layout);
                    // The list is backed by the subtitles list itself, so it shows whatever names
                    // the refresh timer has loaded so far.
                    final ListView languageListView=layout.findViewById(R.id.subtitleList);
                    final AlertDialog languageDialog = languageBuilder.create();
                    languageDialog.setTitle("Select Subtitle");
                    for(int i=0;i<subtitles.size();i++){
                        Log.w(" SUBTITLE --> ", subtitles.get(i));
                    }
                    final ArrayAdapter adapter = new ArrayAdapter(VideoMoviesSeries.this, R.layout.subtitle_list_item, R.id.languageTv, subtitles);
                    languageListView.setAdapter(adapter);
                    languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            Toast.makeText(VideoMoviesSeries.this, "You have selected -: " + subtitles.get(position), Toast.LENGTH_SHORT).show();
                            // Position 0 passes -1 to setSpuTrack, and any other position passes
                            // the id at that index in trackDescriptions. Only the visible rows are
                            // recoloured, black with the chosen row red, before the dialog closes.
                            if(position==0) {
                                Log.d("loadSpuTrack setted", mMediaPlayer.setSpuTrack(-1) + "-1");
                                Log.d("Adapter Count --> ", adapter.getCount() + "-1");
                                for(int j=0;j<adapterView.getChildCount();j++){
                                    TextView tv=adapterView.getChildAt(j).findViewById(R.id.languageTv);
                                    tv.setTextColor(getResources().getColor(R.color.black));
                                }
                                TextView tv=view.findViewById(R.id.languageTv);
                                tv.setTextColor(getResources().getColor(R.color.red));

                            }

                            else{
                                Log.d("loadSpuTrack setted", mMediaPlayer.setSpuTrack(trackDescriptions[position].id) + " " + trackDescriptions[position].id);
                                for(int j=0;j<adapterView.getChildCount();j++){
                                    TextView tv=adapterView.getChildAt(j).findViewById(R.id.languageTv);
                                    tv.setTextColor(getResources().getColor(R.color.black));
                                }
                                TextView tv=view.findViewById(R.id.languageTv);
                                tv.setTextColor(getResources().getColor(R.color.red));
                            }

                            languageDialog.cancel();
                        }
                    });
                    languageDialog.show();
                } else {

                    AlertDialog.Builder languageBuilder = new AlertDialog.Builder(VideoMoviesSeries.this);
                    View layout = getLayoutInflater().inflate(R.layout.list_sub,null);
                    // The Cancel handler is empty; the button closes the dialog on its own.
                    languageBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    languageBuilder.setView(layout);
                    final ListView languageListView=layout.findViewById(R.id.subtitleList);
                    final AlertDialog languageDialog = languageBuilder.create();
                    languageDialog.setTitle("Select Video Track");

                    final ArrayAdapter videoTracksAdapter = new ArrayAdapter(VideoMoviesSeries.this, R.layout.subtitle_list_item, R.id.languageTv, videoTracksList);
                    languageListView.setAdapter(videoTracksAdapter);
                    languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            Toast.makeText(VideoMoviesSeries.this, "You have selected -: " + videoTracksList.get(position), Toast.LENGTH_SHORT).show();
                            // Same flow as the subtitle branch, but it calls setAudioTrack with -1
                            // or with the id at that index in videoTracks.
                            if(position==0) {
                                Log.d("loadSpuTrack setted", mMediaPlayer.setAudioTrack(-1) + "-1");
                                Log.d("Adapter Count --> ", videoTracksAdapter.getCount() + "-1");
                                for(int j=0;j<adapterView.getChildCount();j++){
                                    TextView tv=adapterView.getChildAt(j).findViewById(R.id.languageTv);
                                    tv.setTextColor(getResources().getColor(R.color.black));
                                }
                                TextView tv=view.findViewById(R.id.languageTv);
                                tv.setTextColor(getResources().getColor(R.color.red));

                            }

                            else{
                                Log.d("loadSpuTrack setted", mMediaPlayer.setAudioTrack(videoTracks[position].id) + " " + videoTracks[position].id);
                                for(int j=0;j<adapterView.getChildCount();j++){
                                    TextView tv=adapterView.getChildAt(j).findViewById(R.id.languageTv);
                                    tv.setTextColor(getResources().getColor(R.color.black));
                                }
                                TextView tv=view.findViewById(R.id.languageTv);
                                tv.setTextColor(getResources().getColor(R.color.red));
                            }

                            languageDialog.cancel();
                        }
                    });
                    languageDialog.show();
                }
            }
        });
        builder.show();
    }
    /**
     * Runs on the Timer's thread, so hiding the bar is handed to the UI thread. It acts only while
     * the bar is visible and clears isToolsShowing as it hides it.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(bottomBarLayout.getVisibility()==View.VISIBLE){
                        bottomBarLayout.setVisibility(View.GONE);
                        isToolsShowing=false;

                    }


                }
            });
        }

    }
}
