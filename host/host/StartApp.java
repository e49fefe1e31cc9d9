/*
 * Starts the app under Robolectric from its manifest launcher activity, then follows each activity
 * it starts and prints every screen and every newly shown dialog message. BackendStub is started
 * first so that its port can go into the ltgtvbox.baseUrl property, and ANDROID_ID is stored,
 * before the launcher activity is built. If the first activity asks for permissions, all of them
 * are granted. A polling loop then runs the main looper, builds each next started activity and
 * restarts its count on every new screen. The loop therefore ends only after about 500 quiet
 * polls.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import backend.BackendStub;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric, the way a device would: the backend stand-in on this
 * machine, an ANDROID_ID, the manifest's launcher activity, and the storage permission granted
 * when asked. It prints each screen it reaches. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The registrations file is optional; when the property is absent, null is passed in place
        // of a file.
        String registrations = System.getProperty("ltgtvbox.registrations");
        // Port 0 is passed, and the port actually used is read back from getPort() below; the
        // version defaults to 6.
        BackendStub backend = BackendStub.start(0, registrations == null ? null : new File(registrations),
                Integer.getInteger("ltgtvbox.version", 6), System.getProperty("ltgtvbox.versionUrl", "http://localhost/ltgtvbox.apk"));
        // Set before any activity is built, so the app's requests go to this backend's port.
        System.setProperty("ltgtvbox.baseUrl", "http://localhost:" + backend.getPort() + "/Mobile/");
        Application app = RuntimeEnvironment.getApplication();
        // Stored before launch, so the app reads this device id on its first screen; the default
        // is a fixed value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("ltgtvbox.androidId", "5f3c2a1b9e8d7c60"));

        // The launch intent names the launcher activity's class, which is loaded by name so no app
        // class is referenced here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // Skipped when the launcher activity requested nothing; otherwise every asked permission
        // is granted under the same request code.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Granting at the application lets later permission checks pass;
            // onRequestPermissionsResult then delivers the callback the activity waits for.
            shadowOf(app).grantPermissions(asked);
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
        }
        // Remembers the last printed dialog, so each dialog is printed once however many polls see
        // it.
        Dialog shown = null;
        // Each poll sleeps at least 20 ms, so 500 polls give roughly ten seconds with no new
        // screen before the run ends.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns; intents without a component
            // are not followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("Screen: " + activity.getClass().getSimpleName());
                // Restarts the quiet period; the loop's i++ then makes it 1.
                i = 0;
            }
            // Only the latest dialog is checked, so a dialog that opens and is replaced between
            // two polls is not printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("Dialog: " + (message == null ? "" : message.getText()));
            }
            Thread.sleep(20);
        }
        backend.stop();
    }
}
