/*
 * Checks the splash screen. Right after create, the logo found by resource name carries an alpha
 * fade-in that has not started. Making the activity visible lets Robolectric draw frames until the
 * fade ends, after which the activity must start MainActivity and finish.
 */
package com.eltator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void logoFadesInThenMainActivityOpens() {
        ActivityController<TWSplashActivity> controller = Robolectric.buildActivity(TWSplashActivity.class).create();
        TWSplashActivity activity = controller.get();
        // getIdentifier returns 0 when no resource has that name, so a nonzero value proves the
        // layout exists.
        assertNotEquals(0, activity.getResources().getIdentifier("eltator_splash", "layout", activity.getPackageName()));
        int logoId = activity.getResources().getIdentifier("tw_img_splash", "id", activity.getPackageName());
        assertNotEquals(0, logoId);

        ImageView logo = activity.findViewById(logoId);
        assertNotNull(logo.getDrawable());
        Animation fadeIn = logo.getAnimation();
        assertTrue(fadeIn instanceof AlphaAnimation);
        // Only create has run so far, and the window has not been drawn.
        assertFalse(fadeIn.hasStarted());

        // drawing the visible window runs the 2 s fade-in frame by frame
        controller.start().resume().visible();
        assertTrue(fadeIn.hasStarted());
        assertTrue(fadeIn.hasEnded());
        // The intent is read after the animation ends because the start is expected to follow the
        // fade.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.eltator.ljzcflbzbmb.MainActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
