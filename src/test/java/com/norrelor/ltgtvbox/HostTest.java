package com.norrelor.ltgtvbox;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    BackendStub backend;

    @Before
    public void setUpDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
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

    static AlertDialog alertDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void chooseItem(int position) {
        ListView list = alertDialog().getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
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
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
