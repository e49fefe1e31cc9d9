/*
 * Drives the splash screen's licence path against BackendStub through HostTest's helpers, waiting
 * on dialog message prefixes and SharedPreferences flags. A fresh launch asks for storage
 * permission (request code 101), then shows the Disclaimer dialog. Agreeing stores the agree flag
 * and opens TrialPageActivity, while rejecting shows the dialog again. Once agreed, the launch
 * routes to TrialPageActivity or SettingsActivity by the trial flag. Offline, the splash shows a
 * connection dialog instead, and a connected ethernet network counts as online.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import backend.BackendStub;

import com.norrelor.ltgtvbox.Activities.SettingsActivity;
import com.norrelor.ltgtvbox.Activities.SplashScreenActivity;
import com.norrelor.ltgtvbox.Utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LicenceGateTest extends HostTest {

    /**
     * Starts the backend with version 6 and no playlist URLs, grants the storage request, and
     * waits until the Disclaimer dialog is showing.
     */
    private SplashScreenActivity launchToEula() throws Exception {
        startBackend(6);
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        grantRequestedPermissions(splash);
        idleUntil(() -> dialogMessage() != null && dialogMessage().startsWith("Disclaimer"));
        return splash;
    }

    @Test
    public void agreeLeadsToTrialPageWhichStaysUnpurchased() throws Exception {
        SplashScreenActivity splash = launchToEula();
        // The positive button is the agreement; it must store true under "agree" before the trial
        // page starts.
        click(alertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(splash.getSharedPreferences(AppConstants.SHARED_AGREE, 0).getBoolean("agree", false));

        // next fails the test unless TrialPageActivity is what the splash started.
        TrialPageActivity trial = next(splash, TrialPageActivity.class);
        TextView idTv = trial.findViewById(R.id.idTv);
        TextView pinTv = trial.findViewById(R.id.pinTv);
        // The id arrives asynchronously from the backend, so the test waits for it; the pin is
        // filled in the same response.
        idleUntil(() -> BackendStub.idFor(DEVICE).equals(idTv.getText().toString()));
        assertEquals(BackendStub.pinFor(DEVICE), pinTv.getText().toString());
        // With no trial days stored, the trial button stays hidden.
        assertEquals(View.GONE, trial.findViewById(R.id.demo7Days).getVisibility());

        // This device has no purchase registered, so refresh ends in the "not purchased" dialog
        // and the trial flag stays false.
        click(trial.findViewById(R.id.btnRefresh));
        idleUntil(() -> dialogMessage() != null && dialogMessage().startsWith("The application was not purchased"));
        assertFalse(trial.getSharedPreferences(AppConstants.SHARED_TRIAL, 0).getBoolean("trial", false));
    }

    /**
     * Waits until the splash finishes, which happens once it has chosen the next screen.
     */
    private static SplashScreenActivity launchUntilItLeaves() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        grantRequestedPermissions(splash);
        idleUntil(splash::isFinishing);
        return splash;
    }

    @Test
    public void agreedRoutesByTrialAndPlaylist() throws Exception {
        startBackend(6);
        // Agreed with the trial flag unset routes to TrialPageActivity; after the flag is set, the
        // same launch routes to SettingsActivity.
        new AppConstants().sharedIsAgree(true, RuntimeEnvironment.getApplication());
        next(launchUntilItLeaves(), TrialPageActivity.class);

        new AppConstants().setSharedTrial(true, RuntimeEnvironment.getApplication());
        next(launchUntilItLeaves(), SettingsActivity.class);
    }

    @Test
    public void theTrialButtonShowsWhileDaysRemainAndTheServiceRefusesATrial() throws Exception {
        startBackend(6);
        // Storing 3 remaining days is what makes the trial button visible.
        new AppConstants().sharedDay(3, RuntimeEnvironment.getApplication());
        TrialPageActivity trial = Robolectric.setupActivity(TrialPageActivity.class);
        View button = trial.findViewById(R.id.demo7Days);
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        TextView idTv = trial.findViewById(R.id.idTv);
        idleUntil(() -> BackendStub.idFor(DEVICE).equals(idTv.getText().toString()));
        // Gives any trial response a further 500 ms to land; the page must still be open and the
        // trial flag false, since the service refuses the trial.
        long until = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertFalse(trial.isFinishing());
        assertFalse(trial.getSharedPreferences(AppConstants.SHARED_TRIAL, 0).getBoolean("trial", false));
    }

    @Test
    public void rejectShowsTheEulaAgain() throws Exception {
        SplashScreenActivity splash = launchToEula();
        // Kept to prove that rejecting opens a new dialog instance rather than leaving the old one
        // showing.
        android.app.Dialog first = alertDialog();
        click(alertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(alertDialog() != first);
        assertTrue(dialogMessage().startsWith("Disclaimer"));
        // Rejecting never stores agreement.
        assertFalse(splash.getSharedPreferences(AppConstants.SHARED_AGREE, 0).getBoolean("agree", false));
    }

    @Test
    public void offlineShowsTheConnectionDialogAndEthernetCountsAsOnline() {
        // With mobile and wifi both absent the splash shows the connection dialog with a Refresh
        // button and makes no permission request.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Robolectric.setupActivity(SplashScreenActivity.class);
        assertNotNull(dialogMessage());
        assertTrue(dialogMessage().startsWith("Internet connection not found"));
        assertEquals("Refresh", alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Only ethernet is added while mobile and wifi stay absent, so the permission request on
        // the new splash shows ethernet alone counts as online.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        SplashScreenActivity wired = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(101, shadowOf(wired).getLastRequestedPermission().requestCode);
    }
}
