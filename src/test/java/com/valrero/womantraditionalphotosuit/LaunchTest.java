/*
 * Checks that the launcher intent opens Splash_MenuActivity, and that its start button leads to a
 * HomeActivity that builds its action bar and bottom menu.
 */
package com.valrero.womantraditionalphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsTheHomeScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package's launcher intent must name the splash screen.
        assertEquals(Splash_MenuActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(Splash_MenuActivity.class, launch).setup().get();
        // Start is the only way on to the home screen.
        splash.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash screen's own intent, the home screen must set up with its action
        // bar and bottom menu.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(home.getSupportActionBar());
        assertNotNull(home.findViewById(R.id.ll_bottom_menu));
    }
}
