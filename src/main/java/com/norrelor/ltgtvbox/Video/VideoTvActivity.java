/*
 * Plays streams from the shared M3U list full screen with LibVLC, under a group menu on the left
 * and a channel menu on the right that are driven by a TV remote. onCreate builds the menus, picks
 * a start URL, creates LibVLC and its player, and calls startPlaying, which attaches the
 * SurfaceView and plays SAMPLE_URL. A group click fills the channel list with the items that share
 * its title. A channel click, or an up/down key while isClose is set, goes through playNewVideo,
 * which reloads only when the URL differs from currentUrl. VLC layout reports resize the surfaces
 * through updateVideoSurfaces and restart the one-second timer that gathers track names for the
 * MENU dialog. onStop detaches the views and clears mOnLayoutChangeListener, which is how onStart
 * knows to call startPlaying again.
 */
package com.norrelor.ltgtvbox.Video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelor.ltgtvbox.LiveTV.AdapterChannel;
import com.norrelor.ltgtvbox.LiveTV.AdapterGroup;
import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Utils.ListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Serves as its own VLC layout and event listener and as the click listener for both menu
 * adapters, so every callback below reads and writes the same fields.
 */
public class VideoTvActivity extends AppCompatActivity implements
        IVLCVout.OnNewVideoLayoutListener, IVLCVout.Callback, MediaPlayer.EventListener ,
        AdapterGroup.OnItemClickListener, AdapterChannel.OnItemClickListenerChannell ,View.OnFocusChangeListener{

    /**
     * Once onCreate inflates the stub, mVideoView points at the same SurfaceView as mVideoSurface.
     * updateVideoSurfaces sizes that view inside mVideoSurfaceFrame, which acts as a cropping
     * frame.
     */
    private FrameLayout mVideoSurfaceFrame = null;
    private SurfaceView mVideoSurface = null;
    /**
     * startPlaying attaches mSubtitlesSurface only when it is non-null, and falls back to
     * mVideoTexture only when mVideoSurface is null.
     */
    private SurfaceView mSubtitlesSurface = null;
    private TextureView mVideoTexture = null;
    private View mVideoView = null;

    /**
     * Scaling modes for changeMediaPlayerLayout. CURRENT_SIZE is a compile-time constant set to
     * SURFACE_BEST_FIT, so that switch always takes the best-fit branch.
     */
    private final static int SURFACE_BEST_FIT = 0;
    private final static int SURFACE_FIT_SCREEN = 1;
    private final static int SURFACE_FILL = 2;
    private final static int SURFACE_16_9 = 3;
    private final static int SURFACE_4_3 = 4;
    private final static int SURFACE_ORIGINAL = 5;
    private final static int CURRENT_SIZE = SURFACE_BEST_FIT;
    private static final boolean USE_SURFACE_VIEW = true;
    private static final boolean ENABLE_SUBTITLES = false;

    /**
     * Created on the UI thread with the activity, so runnables posted by the layout listener run
     * there and can touch views and the player.
     */
    private final Handler mHandler = new Handler();
    /**
     * Null doubles as a flag: onStop clears it after unregistering, and onStart calls startPlaying
     * only while it is null.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;

    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Sizes and sample aspect ratio from the last onNewVideoLayout call. All stay zero until VLC
     * reports, and a zero width or height makes updateVideoSurfaces hand placement back to VLC.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    /**
     * The stream URL last handed to the player. playNewVideo compares it with currentUrl, and the
     * up/down keys look it up in the full list to find its neighbours.
     */
    String SAMPLE_URL="";
    /**
     * Media wrapper for the latest URL. It is released right after setMedia, since the player then
     * holds its own reference.
     */
    Media media;

    RecyclerView leftGroupList;
    RecyclerView rightChannellList;

    /**
     * Set when the playing channel is picked again and both menus are hidden. While it is true,
     * up/down keys switch channel.
     */
    boolean isClose=false;

    /**
     * Items of the group last clicked, in full-list order. AdapterChannel positions index into it,
     * and positionChannel refers to the same order.
     */
    List<M3UItem> listChannel;

     AudioManager audioManager;
     /**
      * SPU tracks, plus the array filled by getAudioTracks, both read by the timer. The two string
      * lists are built in the same order, so a row position in the track dialogs indexes straight
      * into these arrays.
      */
     MediaPlayer.TrackDescription[] trackDescriptions ;
     MediaPlayer.TrackDescription[] videoTracks ;
     List<String> subtitles=new ArrayList<>();
     List<String> videoTracksList=new ArrayList<>();

     /**
      * Becomes true once the timer finds at least one subtitle track for the current stream.
      * playNewVideo resets it together with both string lists.
      */
     boolean isLoadedSub = false;

    boolean isFullScreen=true;
    /**
     * Adapter positions of the last clicked group and channel. positionChannel decides which row
     * gets focus when the channel list is reopened.
     */
    int positionGroup=0;
    int positionChannel=0;

    /**
     * The URL playing as far as playNewVideo knows. The saved-URL start path leaves it empty.
     */
    String currentUrl="";

    /**
     * Armed by the first back press and cleared by a runnable 2000 ms later. A second press inside
     * that window runs the default back action.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Polling timer created by setTimeMovie and cancelled there and in onDestroy.
     */
    Timer timeTimer;



    /**
     * Steps run in this order: window setup, menus, URL choice, then player setup. startPlaying
     * must follow the stub inflation because it attaches mVideoSurface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure the application is fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Make sure the view is ready
        setContentView(R.layout.activity_video_tv);



        // Keeps the display on while this window is visible, so the screen timeout does not
        // interrupt playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // get menus

        leftGroupList=findViewById(R.id.leftGroupList);
        rightChannellList=findViewById(R.id.rightChannellList);

        // initMenus runs while the tag preference still holds its incoming value. With tag "t"
        // none of its filters match, so the group list starts empty.
        initMenus();


         SharedPreferences prefTag = getSharedPreferences(AppConstants.SHARED_TAG, MODE_PRIVATE);

        // Tag "t" means a URL was saved for direct playback: it is read from the SHARED_URL
        // preferences, and then sharedTag is called with an empty string. currentUrl is left empty
        // here, so picking the same channel later reloads it instead of only hiding the menus.
        if(prefTag.getString("tag", "").equals("t")){

            //get url

            SAMPLE_URL=getSharedPreferences(AppConstants.SHARED_URL, MODE_PRIVATE).getString("url","");


            new AppConstants().sharedTag("",VideoTvActivity.this);


        }else{
            // play the first entry that is neither a series nor a movie

            List<M3UItem> m3UItems = ListData.getInstance().getList();
            // If no entry matches, SAMPLE_URL and currentUrl stay "".
            for (int i=0;i<m3UItems.size();i++){
                if (!m3UItems.get(i).getStreamURL().contains("series") && !m3UItems.get(i).getStreamURL().contains("movie")){
                    SAMPLE_URL= m3UItems.get(i).getStreamURL();

                    currentUrl=SAMPLE_URL;

                    break;
                }
            }

        }






        /*
        * VLC libray load
        * */
        final ArrayList<String> args = new ArrayList<>();
        // Options passed to LibVLC: drop late frames, skip frames when decoding falls behind, use
        // TCP for RTSP, and log verbosely.
        args.add("--drop-late-frames");
        args.add("--skip-frames");
        args.add("--rtsp-tcp");
        args.add("-vvv");

        // Player events are delivered to onEvent in this activity.
        mLibVLC = new LibVLC(this, args);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);

        mVideoSurfaceFrame = findViewById(R.id.video_surface_frame);

        // ViewStub.inflate replaces the stub and works only once, so it runs only in onCreate. The
        // inflated view also serves as mVideoView for layout.
        ViewStub stub = findViewById(R.id.surface_stub);
        mVideoSurface = (SurfaceView) stub.inflate();
        mVideoView = mVideoSurface;

        // This call sets mOnLayoutChangeListener, so the onStart that follows onCreate skips a
        // second startPlaying.
        this.startPlaying();

        /**
         * AUDIO SETTINGS
         */
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);




    }



    /**
     * Stores the sizes VLC reports and re-fits the surfaces. Each call also restarts the
     * one-second timer through setTimeMovie.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();

        setTimeMovie();


    }

    /**
     * Formats a millisecond count as HH:MM:SS with two-digit fields. For example, 3723000 ms gives
     * 3723 s, which is 62 min and 3 s, then 1 h and 2 min, so "01:02:03". Hours past 99 print in
     * full, as in "100:00:00", and sub-second remainders are dropped.
     */
    public static String convertMillis(long millis) {
        long seconds = (millis / 1000);
        long minutes = seconds / 60;
        seconds = seconds % 60;
        long hours = minutes / 60;
        minutes = minutes % 60;

        String time = "";
        if (hours < 10)
            time += "0" + hours;
        else
            time += hours;
        time += ":";
        if (minutes < 10)
            time += "0" + minutes;
        else
            time += minutes;
        time += ":";
        if (seconds < 10)
            time += "0" + seconds;
        else
            time += seconds;
        return time;
    }



    /**
     * Unregisters the layout listener and nulls it so that onStart restarts playback. It then
     * stops the player before detaching its views from the surface.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(" onStop","------------------------------");

        if (mOnLayoutChangeListener != null) {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }

        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.detachViews();
    }



    @Override
    protected void onResume() {
        super.onResume();
        Log.d(" onResuma","------------------------------");


    }

    /**
     * After onCreate the listener is already set, so this restarts playback only when returning
     * from onStop, using the current SAMPLE_URL.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStop dropped the layout listener and detached the views: attach them again and play
        // the current channel.
        if (mOnLayoutChangeListener == null) startPlaying();


    }

    /**
     * Attaches the output views and plays SAMPLE_URL. It is called from onCreate and from onStart,
     * in both cases while the vout is detached.
     */
    public void startPlaying(){
        final IVLCVout vout = mMediaPlayer.getVLCVout();

        if (mVideoSurface != null) {
            vout.setVideoView(mVideoSurface);
            if (mSubtitlesSurface != null)
                vout.setSubtitlesView(mSubtitlesSurface);
        } else
            vout.setVideoView(mVideoTexture);
        // Passing this to attachViews makes the activity receive the onNewVideoLayout calls.
        vout.attachViews(this);



        // Hardware decoding is enabled but not forced, so VLC can fall back to software decoding.
        // network-caching buffers 5000 ms of the stream.
        media = new Media(mLibVLC, Uri.parse(SAMPLE_URL));
        media.setHWDecoderEnabled(true, false);
        media.addOption(":network-caching=5000");
        mMediaPlayer.setMedia(media);
        media.release();

        // A player that is already running is stopped first, so play starts the media just set.
        if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
        mMediaPlayer.play();



        // The listener is built once and kept. On each bounds change its runnable is removed and
        // posted again, so a burst of layout passes triggers a single updateVideoSurfaces on a
        // later loop turn.
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateVideoSurfaces();

                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only real bound changes count; a relayout with the same rectangle does
                    // nothing.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
        }
        mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
        // Sizes the surfaces at once instead of waiting for the first layout change.
        updateVideoSurfaces();
    }

    /**
     * Stops playback and the polling timer, then releases the player before the LibVLC instance it
     * was created from.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(" onDestroy","------------------------------");

        mMediaPlayer.stop();
        if (timeTimer != null) timeTimer.cancel();
        mMediaPlayer.release();
        mLibVLC.release();

    }

    /*
     * Change Media player layout
     */

    private void updateVideoSurfaces() {
        // Computes a best-fit size from the decor view and the video geometry. The SurfaceView
        // gets the full buffer size and the frame gets the visible size, so any padding in the
        // buffer falls outside the frame and is cropped.
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();

        // sanity check
        if (sw * sh == 0) {
            return;
        }

        // Tells VLC the output window size so that its own scaling matches the screen.
        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        if (mVideoWidth * mVideoHeight == 0) {
            /* Case of OpenGL vouts: handles the placement of the video using MediaPlayer API */
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoView.setLayoutParams(lp);
            lp = mVideoSurfaceFrame.getLayoutParams();
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoSurfaceFrame.setLayoutParams(lp);
            mMediaPlayer.setAspectRatio(null);
            mMediaPlayer.setScale(0);
            return;
        }

        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            /* We handle the placement of the video using Android View LayoutParams */
            mMediaPlayer.setAspectRatio(null);
            mMediaPlayer.setScale(0);
        }

        // Example: a 1920x1080 landscape screen, a 1920x1088 buffer with 1920x1080 visible, and
        // SAR 1:1 give ar = dar = 1.777... Then dw = 1080 * 1.777... = 1920 and dh = 1080, the
        // view becomes ceil(1920*1920/1920) x ceil(1080*1088/1080) = 1920x1088, and the frame
        // becomes 1920x1080.
        double dw = sw, dh = sh;
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // When the decor size disagrees with the configured orientation, swapping keeps dw as the
        // long side in landscape and the short side in portrait.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // compute the aspect ratio
        double ar;
        // Equal numerator and denominator, including 0/0 before VLC sends a SAR, are treated as
        // square pixels.
        if (mVideoSarDen == mVideoSarNum) {
            /* No indication about the density, assuming 1:1 */
            ar = (double)mVideoVisibleWidth / (double)mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            double vw = mVideoVisibleWidth * (double)mVideoSarNum / mVideoSarDen;
            // Example: 720x576 visible with SAR 16:15 gives vw = 720 * 16 / 15 = 768 and ar = 768
            // / 576 = 1.333... On a 1920x1080 screen, dar 1.777 is not below ar, so dw = 1080 *
            // 1.333 = 1440 and dh stays 1080.
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        // best fit
        if (dar < ar)
            dh = dw / ar;
        else
            dw = dh * ar;

        // set display size
        lp.width  = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        // Each side is scaled from the visible size to the full buffer size and rounded up, so the
        // view is at least as big as the best fit.
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        mVideoView.setLayoutParams(lp);

        // set frame size (crop if necessary)
        lp = mVideoSurfaceFrame.getLayoutParams();
        // The frame is rounded down to the best-fit size and clips the larger view inside it.
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        mVideoSurfaceFrame.setLayoutParams(lp);

        mVideoView.invalidate();
    }
    /**
     * Applies the CURRENT_SIZE mode through VLC's own aspect and scale settings, using the current
     * size of mVideoSurface. Scale 0 lets VLC fit the window; scale 1 shows the video at its
     * original size.
     */
    private void changeMediaPlayerLayout(int displayWidth, int displayHeight) {

        int sw = mVideoSurface.getWidth();
        int sh = mVideoSurface.getHeight();


        switch (CURRENT_SIZE) {
            case SURFACE_BEST_FIT:
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL: {
                Media.VideoTrack vtrack = mMediaPlayer.getCurrentVideoTrack();
                // Without a current video track there is no orientation to check, so the mode is
                // not applied.
                if (vtrack == null)
                    return;
                // For video rotated by 90 degrees, the surface ratio is given as height:width, for
                // example "1080:1920" rather than "1920:1080" for a 1920x1080 surface.
                final boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == Media.VideoTrack.Orientation.RightTop;
                mMediaPlayer.setScale(0);
                if (!videoSwapped)
                    mMediaPlayer.setAspectRatio("" + sw + ":" + sh);
                else
                    mMediaPlayer.setAspectRatio("" + sh + ":" + sw);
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
    public void onSurfacesCreated(IVLCVout ivlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {

    }



    /*
     * LIB VLC event Listener
     */

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Only buffering events are handled, by logging the buffered percentage. End-of-stream and
        // error events get no reaction here.
        if (event.type==MediaPlayer.Event.Buffering){
            Log.d("BUFFERING ------",""+event.getBuffering());
        }

    }

    /**
     * Builds the group menu with one representative item per group title, filtered by the tag
     * preference. "live" keeps URLs without "series", "movie" or "#" that have a non-empty title.
     * "series" and "movies" keep URLs containing those words that have a non-null title. Any other
     * tag leaves the menu empty.
     */
    public void initMenus(){
        SharedPreferences prefTag = getSharedPreferences(AppConstants.SHARED_TAG, MODE_PRIVATE);
        Log.d(" TAG --> ",prefTag.getString("tag",""));

        List<M3UItem> m3UItems=ListData.getInstance().getList();

        //remove dublicate
        List<M3UItem> dataList = new ArrayList<>();
        Map<String, M3UItem> groupMap = new HashMap<>();

        for (int i=0;i<m3UItems.size();i++){
            // Only the first item seen for each title is tested against the filter; later items
            // with the same title are skipped even when they would pass. HashMap accepts a null
            // key, so all untitled items count as one group.
            if (!groupMap.containsKey(m3UItems.get(i).getGroupTitle())) {
                groupMap.put(m3UItems.get(i).getGroupTitle(), m3UItems.get(i));

                if (prefTag.getString("tag","").equals("live")){
                    if (!m3UItems.get(i).getStreamURL().contains("series") && !m3UItems.get(i).getStreamURL().contains("movie") && !m3UItems.get(i).getStreamURL().contains("#") && m3UItems.get(i).getGroupTitle()!=null && !m3UItems.get(i).getGroupTitle().equals("")){
                        dataList.add(m3UItems.get(i));
                    }

                }else if (prefTag.getString("tag","").equals("series")){
                    if (m3UItems.get(i).getStreamURL().contains("series") && m3UItems.get(i).getGroupTitle()!=null){
                        dataList.add(m3UItems.get(i));
                    }

                }else if (prefTag.getString("tag","").equals("movies")){
                    if (m3UItems.get(i).getStreamURL().contains("movie") && m3UItems.get(i).getGroupTitle()!=null){
                        dataList.add(m3UItems.get(i));
                    }
                }

            }
        }





        // The adapter reports clicks back to onItemClick, with this activity as the listener.
        AdapterGroup adapterGroup=new AdapterGroup(VideoTvActivity.this,dataList,this);
        leftGroupList.setAdapter(adapterGroup);
        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoTvActivity.this);
        leftGroupList.setLayoutManager(layoutManager);

    }

    /**
     * Collects every item in the full list whose title equals the clicked group's title,
     * regardless of the tag filter used to build the group menu. It then swaps the group menu for
     * the channel menu.
     */
    @Override
    public void onItemClick(M3UItem item,int position) {

        listChannel = new ArrayList<>();


        List<M3UItem> m3UItems=ListData.getInstance().getList();


        for (int i=0;i<ListData.getInstance().getList().size();i++){
            try {
                // Items with a null title never match. An exception on one item is printed and the
                // scan continues.
                if (m3UItems.get(i).getGroupTitle()!=null && item.getGroupTitle()!=null){
                    if (m3UItems.get(i).getGroupTitle().equals(item.getGroupTitle())){
                        listChannel.add(ListData.getInstance().getList().get(i));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }




        AdapterChannel adapterChannel=new AdapterChannel(VideoTvActivity.this,listChannel,this);
        rightChannellList.setAdapter(adapterChannel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoTvActivity.this);
        rightChannellList.setLayoutManager(layoutManager);

        leftGroupList.setVisibility(View.GONE);
        rightChannellList.setVisibility(View.VISIBLE);

        positionGroup=position;


    }

    /**
     * positionChannel is the row within listChannel and is used later to restore focus. The
     * channel menu stays visible unless the URL was already playing.
     */
    @Override
    public void onItemClickChannel(M3UItem item,int position) {

       positionChannel=position;

        playNewVideo(item.getStreamURL());

        Log.d(" LTG ", "onItemClickChannel: "+item.getChannelName());

        leftGroupList.setVisibility(View.GONE);



    }


    /**
     * A URL equal to currentUrl means the playing channel was picked again: both menus are hidden
     * and isClose enables up/down zapping. A new URL clears the track state, loads the media with
     * the same options as startPlaying, and reuses or creates the layout listener, without
     * attaching the views again.
     */
    public void playNewVideo(String url){
        SAMPLE_URL=url;

        if (currentUrl.equals(SAMPLE_URL)){
            leftGroupList.setVisibility(View.GONE);
            rightChannellList.setVisibility(View.GONE);

            isClose=true;
        }else{
            currentUrl=SAMPLE_URL;
            // The new stream's tracks are read again by the next tick of setTimeMovie.
            isLoadedSub=false;
            subtitles.clear();
            videoTracksList.clear();
            media = new Media(mLibVLC, Uri.parse(SAMPLE_URL));
            media.setHWDecoderEnabled(true, false);
            media.addOption(":network-caching=5000");
            mMediaPlayer.setMedia(media);
            media.release();

            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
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
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.post(mRunnable);
                        }
                    }
                };
            }
            mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
            updateVideoSurfaces();


        }

        // Runs on both paths. A later updateVideoSurfaces pass can set the aspect ratio back to
        // null when the video size is still unknown or the view matches its parent.
        mMediaPlayer.setAspectRatio("16:9");
        mMediaPlayer.setScale(0);

    }


    /**
     * Only key-down events are offered to handleUserInput. It returns false on every path, so each
     * key still goes on to the default dispatch, which moves focus in the menus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (handleUserInput(event.getKeyCode())) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Toggles between pause and play based on the player's current state.
     */
    public void playPause(){
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }else
            mMediaPlayer.play();
    }

    /**
     * The first press rebuilds and shows the group menu, hides the channel menu, ends zapping and
     * opens a 2000 ms window. A second press inside that window runs the default back action.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {

            super.onBackPressed();

            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(getBaseContext(), "Press once again to close!", Toast.LENGTH_SHORT).show();



        initMenus();

        leftGroupList.setVisibility(View.VISIBLE);
        rightChannellList.setVisibility(View.GONE);

        isClose=false;


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);

    }

    /**
     * Maps remote keys to actions. LEFT reopens the group menu. CENTER and ENTER reopen the
     * channel menu and refocus the last channel. The play/pause key toggles playback, and MENU
     * opens the track chooser.
     */
    private boolean handleUserInput(int keyCode) {
        if (keyCode== KeyEvent.KEYCODE_DPAD_LEFT){
            if (leftGroupList.getVisibility()==View.GONE){
                leftGroupList.setVisibility(View.VISIBLE);
                isClose=false;

            }

        }


        if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
            if (rightChannellList.getVisibility()==View.GONE){
                rightChannellList.setVisibility(View.VISIBLE);

                isClose=false;

                // The 1 ms delay lets the list become visible and lay out before the row lookup.
                // If the row is not bound, findViewHolderForAdapterPosition returns null and focus
                // stays where it is.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder row = rightChannellList.findViewHolderForAdapterPosition(positionChannel);
                        if (row != null) row.itemView.requestFocus();

                    }
                }, 1);




            }
        }


        if (keyCode == KeyEvent.KEYCODE_ENTER){
            if (rightChannellList.getVisibility()==View.GONE){
                rightChannellList.setVisibility(View.VISIBLE);
                isClose=false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder row = rightChannellList.findViewHolderForAdapterPosition(positionChannel);
                        if (row != null) row.itemView.requestFocus();

                    }
                }, 1);


            }
        }


        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
            playPause();
        }


        /*
         * Stop
         */

        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE){
            // The pause key stops the stream rather than pausing it; the play/pause key then calls
            // play again.
            mMediaPlayer.stop();
        }

        /*
         * Subtitle
         */


        if (keyCode == KeyEvent.KEYCODE_MENU){


            CreateAlertDialog();

        }

        /*
         * Next Movie
         */
        List<M3UItem> m3UItems=ListData.getInstance().getList();

        // Zapping walks the full ListData list, not the current group. DOWN plays the item before
        // the first entry whose URL equals SAMPLE_URL, and UP plays the one after it; from index
        // 4, DOWN plays index 3 and UP plays index 5. At either end nothing plays, and the scan
        // goes on to any later entry with the same URL.
        if (isClose){

            if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
                for (int i=0;i<m3UItems.size();i++){
                    if (m3UItems.get(i).getStreamURL().equals(SAMPLE_URL)){
                        int move=i-1;
                        if (move>-1){
                            playNewVideo(m3UItems.get(move).getStreamURL());
                            Toast.makeText(this,m3UItems.get(move).getChannelName(),Toast.LENGTH_SHORT).show();
                            break;
                        }

                    }
                }


            }

            if (keyCode==KeyEvent.KEYCODE_DPAD_UP){
                for (int i=0;i<m3UItems.size();i++){
                    if (m3UItems.get(i).getStreamURL().equals(SAMPLE_URL)){
                        int move=i+1;
                        if (move<m3UItems.size()){
                            playNewVideo(m3UItems.get(move).getStreamURL());
                            Toast.makeText(this,m3UItems.get(move).getChannelName(),Toast.LENGTH_SHORT).show();
                            break;
                        }

                    }
                }


            }


            // Every key handled while isClose is true reapplies 16:9 with automatic scale.
            mMediaPlayer.setAspectRatio("16:9");
            mMediaPlayer.setScale(0);
        }


        return false;
    }

    /**
     * Scales a focused view up and an unfocused one back, with fillAfter so the end state stays.
     * ImageButtons are also tinted red or white. setBackgroundTintList needs API 21, hence the
     * target annotation.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus){
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_in_tv);
            v.startAnimation(anim);
            anim.setFillAfter(true);
            if (v.getClass() == ImageButton.class){
                v.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            }
        } else{
            Animation anim = AnimationUtils.loadAnimation(this,R.anim.scale_out_tv);
            v.startAnimation(anim);
            anim.setFillAfter(true);
            if (v.getClass() == ImageButton.class){

                v.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));

            }
        }
    }
    /**
     * Polls every 1000 ms from the start, switching to the UI thread before touching the player.
     * Once playing, it loads the subtitle and track lists once for each stream. A new call
     * replaces the running timer.
     */
    private void setTimeMovie(){
        // Cancelling first keeps a single timer running, since onNewVideoLayout can call this
        // several times per stream.
        if (timeTimer != null) timeTimer.cancel();
        timeTimer = new Timer();
        timeTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        // A TimerTask runs on the timer's own thread, so player access is moved to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (mMediaPlayer!=null){
                                    if (mMediaPlayer.isPlaying()){
                                        long timeM=mMediaPlayer.getTime();
                                        long length=mMediaPlayer.getLength();
                                        // The position, the length and the remaining time are only
                                        // logged.
                                        long l = length-timeM;


                                        Log.d(" TIME --> ",timeM+" - "+length+" - "+l);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The inner post defers the track read to a later
                                                // message on the main looper.
                                                new Handler().post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // Tracks are read once per stream. isLoadedSub turns
                                                        // true only when at least one subtitle was found, so
                                                        // a stream without subtitle tracks is read again on
                                                        // every tick.
                                                        if (!isLoadedSub) {
                                                            if (mMediaPlayer.isPlaying()) {

                                                                /* Set subtitles */


                                                                trackDescriptions = mMediaPlayer.getSpuTracks();
                                                                videoTracks = mMediaPlayer.getAudioTracks();


                                                                // The audio list is rebuilt only when the subtitle
                                                                // array is non-null. Both lists are cleared first,
                                                                // so repeated reads do not duplicate entries.
                                                                if (trackDescriptions != null) {
                                                                    subtitles.clear();
                                                                    videoTracksList.clear();

                                                                    for (int i = 0; i < trackDescriptions.length; i++) {
                                                                        MediaPlayer.TrackDescription tr = trackDescriptions[i];
                                                                        // Rows read "name - id", in the same order as
                                                                        // trackDescriptions.
                                                                        subtitles.add(tr.name + " - " + tr.id);

                                                                        Log.i("---------> ", "loadSpuTrack " + tr.name + ", id " + tr.id);

                                                                    }


                                                                    for (int i = 0; videoTracks != null && i < videoTracks.length; i++) {
                                                                        MediaPlayer.TrackDescription tr = videoTracks[i];
                                                                        videoTracksList.add(tr.name);

                                                                        Log.i("---------> ", "loadSpuTrack " + tr.name + ", id " + tr.id);

                                                                    }




                                                                    mMediaPlayer.setVideoTrackEnabled(true);

                                                                }
                                                            }

                                                            if (subtitles.size() > 0) {
                                                                isLoadedSub = true;
                                                            }
                                                        }
                                                    }
                                                });

                                            }
                                        });

                                    }
                                }
                            }
                        });
                    }
                }, 0, 1000);
    }


    /**
     * Opens a two-row chooser. Row 0 opens the subtitle list. Any other row opens the list titled
     * for video tracks, which holds audio track names and selects through setAudioTrack.
     */
    public void CreateAlertDialog(){

        final String[] items = {"Subtitles","Video Tracks"};

       AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose One").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {




                Log.w(" POSITION --> ",which+"");

                if (which==0){


                    AlertDialog.Builder builder =new AlertDialog.Builder(VideoTvActivity.this, R.style.MyAlertDialogStyle);
                    // Get the layout inflater
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.list_sub, null);
                    // The handler is empty; pressing the dialog button dismisses the dialog.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.setView(dialogLayout);
                    final ListView subtitleList=dialogLayout.findViewById(R.id.subtitleList);

                    final AlertDialog alert=builder.create();
                    alert.setTitle("Select Subtitle");

                    for (int x=0;x<subtitles.size();x++){
                        Log.w(" SUBTITLE --> ",subtitles.get(x));
                    }

                    // ArrayAdapter wraps the subtitles list itself, so the rows show whatever the
                    // timer has collected when the dialog opens.
                    final ArrayAdapter adapter = new ArrayAdapter<String>(VideoTvActivity.this,
                           R.layout.subtitle_list_item, R.id.languageTv, subtitles);
                    subtitleList.setAdapter(adapter);

                    subtitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Toast.makeText(VideoTvActivity.this, "You have selected -: "
                                    + subtitles.get(position), Toast.LENGTH_SHORT).show();


                            // Row 0 always sends -1 to setSpuTrack, whatever its own id. Other
                            // rows send the id stored at the same index of trackDescriptions. The
                            // clicked row turns red and the other visible rows black before the
                            // dialog closes.
                            if (position == 0){

                                Log.d("loadSpuTrack setted", mMediaPlayer.setSpuTrack(-1)+"-1");
                                Log.d("Adapter Count --> ", adapter.getCount()+"-1");
                                for (int i=0;i<parent.getChildCount();i++){
                                    TextView languageTv=parent.getChildAt(i).findViewById(R.id.languageTv);
                                    languageTv.setTextColor(getResources().getColor(R.color.black));

                                }
                                TextView languageTvR=view.findViewById(R.id.languageTv);
                                languageTvR.setTextColor(getResources().getColor(R.color.red));


                            }else {
                                Log.d("loadSpuTrack setted", mMediaPlayer.setSpuTrack(trackDescriptions[position].id)+" "+trackDescriptions[position].id);

                                for (int i=0;i<parent.getChildCount();i++){
                                    TextView languageTv=parent.getChildAt(i).findViewById(R.id.languageTv);
                                    languageTv.setTextColor(getResources().getColor(R.color.black));

                                }
                                TextView languageTvR=view.findViewById(R.id.languageTv);
                                languageTvR.setTextColor(getResources().getColor(R.color.red));
                            }

                            alert.cancel();
                        }
                    });
                    alert.show();


                }else{


                    AlertDialog.Builder builder =new AlertDialog.Builder(VideoTvActivity.this, R.style.MyAlertDialogStyle);
                    // Get the layout inflater
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.list_sub, null);
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.setView(dialogLayout);
                    final ListView subtitleList=dialogLayout.findViewById(R.id.subtitleList);

                    final AlertDialog alert=builder.create();
                    alert.setTitle("Select Video Track");


                    final ArrayAdapter adapter = new ArrayAdapter<String>(VideoTvActivity.this,
                            R.layout.subtitle_list_item, R.id.languageTv, videoTracksList);
                    subtitleList.setAdapter(adapter);

                    subtitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Toast.makeText(VideoTvActivity.this, "You have selected -: "
                                    + videoTracksList.get(position), Toast.LENGTH_SHORT).show();


                            // Same rule for audio: row 0 sends -1 to setAudioTrack, and other rows
                            // send the id at that index of videoTracks.
                            if (position == 0){

                                Log.d("loadSpuTrack setted", mMediaPlayer.setAudioTrack(-1)+"-1");
                                Log.d("Adapter Count --> ", adapter.getCount()+"-1");
                                for (int i=0;i<parent.getChildCount();i++){
                                    TextView languageTv=parent.getChildAt(i).findViewById(R.id.languageTv);
                                    languageTv.setTextColor(getResources().getColor(R.color.black));

                                }
                                TextView languageTvR=view.findViewById(R.id.languageTv);
                                languageTvR.setTextColor(getResources().getColor(R.color.red));


                            }else {
                                Log.d("loadSpuTrack setted", mMediaPlayer.setAudioTrack(videoTracks[position].id)+" "+videoTracks[position].id);

                                for (int i=0;i<parent.getChildCount();i++){
                                    TextView languageTv=parent.getChildAt(i).findViewById(R.id.languageTv);
                                    languageTv.setTextColor(getResources().getColor(R.color.black));

                                }
                                TextView languageTvR=view.findViewById(R.id.languageTv);
                                languageTvR.setTextColor(getResources().getColor(R.color.red));
                            }

                            alert.cancel();
                        }
                    });
                    alert.show();

                }
            }
        });
        builder.show();
    }

}
