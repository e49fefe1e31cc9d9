/*
 * Tests SettingsActivity against BackendStub on the shared port. Each test first registers this
 * device's playlist URLs and a version number with the stub, then drives the screen. The list
 * tests check the device id and PIN, the refresh that copies the registered URLs into the local
 * database, and a delete that reaches the service. The update tests expect an offer at backend
 * version 7 and a "most current" message at version 6.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendStub;

import com.norrelor.ltgtvbox.Activities.SettingsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsServiceTest extends HostTest {

    private static final String FIRST = "http://localhost:1/first.m3u";
    private static final String SECOND = "http://localhost:1/second.m3u";

    /**
     * Builds a screen showing both registered URLs. It returns only after the id, the PIN and both
     * database rows have arrived.
     */
    private SettingsActivity settingsWithList() throws Exception {
        startBackend(6, FIRST, SECOND);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        TextView idTv = settings.findViewById(R.id.idTv);
        // The id comes from a network reply, so the test runs the looper until the text matches.
        idleUntil(() -> BackendStub.idFor(DEVICE).equals(idTv.getText().toString()));
        assertEquals(BackendStub.pinFor(DEVICE), ((TextView) settings.findViewById(R.id.pinTv)).getText().toString());
        click(settings.findViewById(R.id.btnImgRefresh));
        idleUntil(() -> rows(settings).size() == 2);
        return settings;
    }

    @Test
    public void refreshListsTheUrlsRegisteredForThisDevice() throws Exception {
        SettingsActivity settings = settingsWithList();
        // Rows are named ServerUrl plus their position and start inactive, shown as 0.
        assertEquals(List.of("ServerUrl0 " + FIRST + " 0", "ServerUrl1 " + SECOND + " 0"), rows(settings));
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingARowTellsTheServiceAndReloads() throws Exception {
        SettingsActivity settings = settingsWithList();
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // The rows must be laid out before getChildAt can reach them.
        idleUntil(() -> list.getChildCount() == 2);
        click(list.getChildAt(0));
        // A click on a row opens a list of actions. Item 1 leads to the removal prompt checked
        // next.
        chooseItem(1);
        assertEquals("Do you want to remove your playlist ?", dialogMessage());
        click(alertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // After the reload, the remaining URL takes the name ServerUrl0, since names follow
        // position.
        idleUntil(() -> rows(settings).equals(List.of("ServerUrl0 " + SECOND + " 0")));
        // The service dropped it too: asking again gives only the other one.
        click(settings.findViewById(R.id.btnImgRefresh));
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("ServerUrl0 " + SECOND + " 0"), rows(settings));
    }

    @Test
    public void checkUpdatesOffersANewerVersion() throws Exception {
        startBackend(7);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Registers an activity for the view intent of the download URL, as a browser on a device
        // would be.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/ltgtvbox-7.apk"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browse";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(view, browser);
        click(settings.findViewById(R.id.btnCheckUpdate));
        // The offer shows only after the version reply arrives, and only its start is fixed.
        idleUntil(() -> dialogMessage() != null && dialogMessage().startsWith("There is a new version"));
        click(alertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost/ltgtvbox-7.apk", opened.getDataString());
        // Accepting the offer opens the download and closes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void checkUpdatesAtTheSameVersionSaysCurrent() throws Exception {
        startBackend(6);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings.findViewById(R.id.btnCheckUpdate));
        idleUntil(() -> "Your application is the most current version".equals(dialogMessage()));
    }
}
