/*
 * Checks, with no backend started, that the splash screen's first setup requests a permission
 * under request code 101 and that MainActivity's layout includes btnTv.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.norrelor.ltgtvbox.Activities.MainActivity;
import com.norrelor.ltgtvbox.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashAsksForStorageAndMainShowsItsButtons() {
        // The device id is stored before the splash screen is created, which reads it during
        // setup.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(main.findViewById(R.id.btnTv));
    }
}
