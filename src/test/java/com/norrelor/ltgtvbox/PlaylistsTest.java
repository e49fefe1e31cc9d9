/*
 * Drives the settings screen, which manages playlist addresses stored through DatabaseHelper, and
 * the splash screen. Tests add rows as an M3U address or as Xtream codes and toggle which row is
 * active. They also press save, which downloads the active playlist, fills ListData, records the
 * root URL, writes the file to external storage and starts the main menu. Error paths check the
 * dialog messages for a duplicate, empty fields, no active row and an address that cannot be
 * fetched.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.norrelor.ltgtvbox.Activities.MainActivity;
import com.norrelor.ltgtvbox.Activities.SettingsActivity;
import com.norrelor.ltgtvbox.Activities.SplashScreenActivity;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Utils.Database.DatabaseHelper;
import com.norrelor.ltgtvbox.Utils.ListData;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class PlaylistsTest extends HostTest {

    /**
     * Opens the add dialog, picks a method (0 for an M3U address, 1 for Xtream codes), fills its
     * fields in order and confirms.
     */
    private static void add(SettingsActivity settings, int method, String... fields) {
        click(settings.findViewById(R.id.addUrlImg));
        chooseItem(method);
        fill(fields);
        click(alertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Each call takes the next started intent off the application's queue, so polling with it
     * drops any intent not aimed at MainActivity and returns null until one is.
     */
    private static Intent mainStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(MainActivity.class.getName()) ? intent : null;
    }

    @Test
    public void addM3uFileAddsAnInactiveRowOnce() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Each row reads as name, URL and active flag, and a newly added address starts at 0.
        add(settings, 0, "News", "http://localhost:1/news.m3u");
        assertEquals(List.of("News http://localhost:1/news.m3u 0"), rows(settings));
        assertEquals(1, ((RecyclerView) settings.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // A second add with the same URL is refused even under another name, and so is an empty
        // URL; neither one adds a row.
        add(settings, 0, "Again", "http://localhost:1/news.m3u");
        assertEquals("This URL has already been added. Try adding another.", dialogMessage());
        add(settings, 0, "No address", "");
        assertEquals("Fill in the required fields", dialogMessage());
        assertEquals(1, rows(settings).size());
    }

    @Test
    public void addXtreamCodesBuildsTheM3uAddress() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Xtream codes become an M3U address: the host plus /get.php with username, password and
        // type=m3u_plus; an empty password is refused.
        add(settings, 1, "Xtream", "http://localhost:8000", "user", "secret");
        assertEquals(List.of("Xtream http://localhost:8000/get.php?username=user&password=secret&type=m3u_plus 0"), rows(settings));
        add(settings, 1, "Xtream", "http://localhost:8000", "user", "");
        assertEquals("Fill in the required fields", dialogMessage());
    }

    @Test
    public void activeDeactiveTogglesTheRowAndItsIcon() {
        // insertUrl takes a name, URL, file name and active flag; News starts inactive.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertUrl("News", "http://localhost:1/news.m3u", "http:--localhost:1-news.m3u", "0");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        add(settings, 0, "Sport", "http://localhost:1/sport.m3u");
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // Waits until both rows are laid out, because the icon and the clicks use the row views.
        idleUntil(() -> list.getChildCount() == 2);
        ImageView icon = list.getChildAt(0).findViewById(R.id.activeBtnImg);

        // Choosing the first option on a row flips its flag: News goes to 1, shows the active icon
        // and its URL becomes the root URL, while Sport stays at 0.
        click(list.getChildAt(0));
        chooseItem(0);
        assertEquals(List.of("News http://localhost:1/news.m3u 1", "Sport http://localhost:1/sport.m3u 0"), rows(settings));
        assertEquals(R.drawable.btn_aktifet_contactus_aktif, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("http://localhost:1/news.m3u", settings.getSharedPreferences(AppConstants.SHARED_ROOT_URL, 0).getString("root", ""));

        // The same choice again sets News back to 0 and shows the passive icon.
        click(list.getChildAt(0));
        chooseItem(0);
        assertEquals("News http://localhost:1/news.m3u 0", rows(settings).get(0));
        assertEquals(R.drawable.btn_aktifet_contactus_pasif, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saveDownloadsTheActivePlaylistAndOpensMain() throws Exception {
        String url = servePlaylist("/news.m3u");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertUrl("Off", "http://localhost:1/off.m3u", "off", "0");
        // Only the row flagged 1 is downloaded; its file name is the URL with each "/" replaced by
        // "-".
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertUrl("News", url, url.replace("/", "-"), "1");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings.findViewById(R.id.btnSave));
        idleUntil(() -> mainStarted() != null);
        // The progress dialog is read through its dialog field, and the test waits for it to close
        // after the main menu starts.
        Dialog progress = ReflectionHelpers.getField(ReflectionHelpers.getField(settings, "progressDialog"), "dialog");
        idleUntil(() -> !progress.isShowing());
        // The served playlist gives six entries with News One first, the root URL is recorded, and
        // the file is written under LTGPlayer with a .m3u ending.
        assertEquals(6, ListData.getInstance().getList().size());
        assertEquals("News One", ListData.getInstance().getList().get(0).getChannelName());
        assertEquals(url, settings.getSharedPreferences(AppConstants.SHARED_ROOT_URL, 0).getString("root", ""));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LTGPlayer/" + url.replace("/", "-") + ".m3u").isFile());
    }

    @Test
    public void saveWithoutAnActiveRowWarns() {
        // Only an inactive row exists, so save stops with a warning instead of downloading.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertUrl("Off", "http://localhost:1/off.m3u", "off", "0");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings.findViewById(R.id.btnSave));
        assertEquals("You did not select url. Please select and try again.", dialogMessage());
    }

    @Test
    public void saveWithABadAddressShowsTheError() {
        // Nothing answers at localhost:1, so the download fails and an error dialog appears.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertUrl("Gone", "http://localhost:1/gone.m3u", "gone", "1");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings.findViewById(R.id.btnSave));
        idleUntil(() -> dialogMessage() != null && dialogMessage().startsWith("File adress is wrong"));
        click(alertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // After confirming, the root URL is stored as an empty string; reading with the "x"
        // default shows that a value was written rather than left missing.
        assertEquals("", settings.getSharedPreferences(AppConstants.SHARED_ROOT_URL, 0).getString("root", "x"));
    }

    @Test
    public void splashDownloadsTheChosenPlaylistOnTrial() throws Exception {
        startBackend(6);
        String url = servePlaylist("/news.m3u");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The splash gets agreement, trial, root URL and file name up front; once permissions are
        // granted, it downloads the root URL and opens the main menu.
        new DatabaseHelper(app).insertUrl("News", url, "news", "1");
        new AppConstants().sharedIsAgree(true, app);
        new AppConstants().setSharedTrial(true, app);
        new AppConstants().setSharedRootUrl(url, app);
        new AppConstants().setFileName("news", app);

        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        grantRequestedPermissions(splash);
        idleUntil(() -> mainStarted() != null);
        assertEquals(6, ListData.getInstance().getList().size());
        // Here the file lands in the hidden .LTGPlayer folder, named by the stored file name with
        // no extension, and holds the served text unchanged.
        File downloaded = new File(Environment.getExternalStorageDirectory(), ".LTGPlayer/news");
        assertEquals(PLAYLIST, Files.readString(downloaded.toPath()));
    }
}
