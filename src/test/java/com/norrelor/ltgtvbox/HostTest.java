package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import com.norrelor.ltgtvbox.Utils.Database.AddedUrlModel;
import com.norrelor.ltgtvbox.Utils.Database.DatabaseHelper;
import com.norrelor.ltgtvbox.Utils.ListData;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host as a device gives it: the backend stand-in on one localhost port for the whole run
 * (AppConstants reads the address once), an ANDROID_ID, permissions granted when asked.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    static final String DEVICE = "5f3c2a1b9e8d7c60";
    static final int PORT;

    static {
        String base = System.getProperty("ltgtvbox.baseUrl");
        if (base == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                PORT = socket.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("ltgtvbox.baseUrl", "http://localhost:" + PORT + "/Mobile/");
        } else {
            PORT = URI.create(base).getPort();
        }
    }

    /** Three live channels in two groups, two movies in two groups, one series episode. */
    static final String PLAYLIST = "#EXTM3U url-tvg=\"http://localhost/epg.xml\"\n"
            + "#EXTINF:-1 tvg-logo=\"http://localhost:1/news.png\" group-title=\"News\",News One\n"
            + "http://localhost:1/live/news1.ts\n"
            + "#EXTINF:-1 group-title=\"News\",News Two\n"
            + "http://localhost:1/live/news2.ts\n"
            + "#EXTINF:-1 group-title=\"Sport\",Sport One\n"
            + "http://localhost:1/live/sport1.ts\n"
            + "#EXTINF:0 tvg-logo=\"http://localhost:1/one.png\" group-title=\"Action\",Movie One\n"
            + "http://localhost:1/movie/one.mkv\n"
            + "#EXTINF:0 group-title=\"Comedy\",Movie Two\n"
            + "http://localhost:1/movie/two.mkv\n"
            + "#EXTINF:0 group-title=\"Drama\",Series One\n"
            + "http://localhost:1/series/one/e1.mkv\n";

    BackendStub backend;
    HttpServer files;

    @Before
    public void setUpDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
        if (files != null) {
            files.stop(0);
        }
    }

    /** Serves PLAYLIST at this path on localhost and gives its URL. */
    String servePlaylist(String path) throws IOException {
        if (files == null) {
            files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            files.start();
        }
        files.createContext(path, exchange -> {
            byte[] body = PLAYLIST.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return "http://localhost:" + files.getAddress().getPort() + path;
    }

    /** Writes PLAYLIST to a file and loads it into ListData as the app does. */
    static void loadPlaylist(Activity activity) throws IOException {
        File file = File.createTempFile("playlist", ".m3u");
        file.deleteOnExit();
        Files.writeString(file.toPath(), PLAYLIST);
        ListData.getInstance().clearList();
        ListData.getInstance().loadData(activity, file);
    }

    /** Starts the backend with these playlist URLs registered for this device. */
    void startBackend(int versionNo, String... urls) throws IOException {
        File registrations = File.createTempFile("registrations", ".properties");
        registrations.deleteOnExit();
        Files.writeString(registrations.toPath(), DEVICE + "=" + String.join(" ", urls) + "\n");
        backend = BackendStub.start(PORT, registrations, versionNo, "http://localhost/ltgtvbox-7.apk");
    }

    /** Clicks as a user would, and lets the main looper handle it. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Volley, AsyncTask and Timer results land, until done holds. */
    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** How many messages holding text are logged under the tag while the main looper runs this long. */
    static long logsDuring(String tag, String text, long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }

    /** Moves focus to the view without the main thread being held that long, then lets that time pass. */
    static void moveFocusWithin(View to, long millis) {
        long start = System.nanoTime();
        to.requestFocus();
        assertTrue("a focus move does not hold the main thread", System.nanoTime() - start < millis * 1_000_000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void grantRequestedPermissions(Activity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
    }

    /** The message of the dialog showing now, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The playlist rows Settings keeps: name, address and active flag. */
    static List<String> rows(Context context) {
        List<String> rows = new ArrayList<>();
        for (AddedUrlModel model : new DatabaseHelper(context).getAllUrl()) {
            rows.add(model.getName() + " " + model.getAdress() + " " + model.isActive());
        }
        return rows;
    }

    /** Types into the text fields of the dialog showing now, in their order. */
    static void fill(String... values) {
        List<EditText> fields = new ArrayList<>();
        collectFields(alertDialog().getWindow().getDecorView(), fields);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    private static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    static AlertDialog alertDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void chooseItem(int position) {
        chooseItem(alertDialog().getListView(), position);
    }

    /** Picks a row of this list, as a click on it would. */
    static void chooseItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void key(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Clicks a row once the list has laid it out. */
    static void clickRow(RecyclerView list, int position) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Starts the activity the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().windowFocusChanged(true).get();
    }
}
