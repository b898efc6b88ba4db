package com.eltator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void logoFadesInThenMainActivityOpens() {
        TWSplashActivity activity = Robolectric.buildActivity(TWSplashActivity.class).setup().get();
        int layout = activity.getResources().getIdentifier("eltator_splash", "layout", activity.getPackageName());
        int logoId = activity.getResources().getIdentifier("tw_img_splash", "id", activity.getPackageName());
        assertNotEquals(0, layout);
        assertNotEquals(0, logoId);

        ImageView logo = activity.findViewById(logoId);
        assertNotNull(logo.getDrawable());
        Animation fadeIn = logo.getAnimation();
        assertTrue(fadeIn instanceof AlphaAnimation);
        assertEquals(2000, fadeIn.getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(fadeIn.hasStarted());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.eltator.ljzcflbzbmb.MainActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
