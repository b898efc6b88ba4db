/*
 * Splash screen that fades its logo in over two seconds, then opens the app's main activity and
 * closes itself. The layout and the image view are looked up by resource name at runtime, and the
 * animation listener triggers the hand-off once the fade ends.
 */
package com.eltator.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class TWSplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are resolved by name, so the layout "eltator_splash" must exist in the app's
        // package; otherwise getIdentifier returns 0.
        setContentView(getResources().getIdentifier("eltator_splash", "layout", getPackageName()));
        startLogoFadeIn();
    }

    private void startLogoFadeIn() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(2000);

        ImageView imageView = findViewById(getResources().getIdentifier("tw_img_splash", "id", getPackageName()));
        imageView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation waits for the fade to end, so the splash stays up for the full 2000
                // ms.
                openMainActivity();

            }
        });
    }

    private void openMainActivity(){
        try {
            // If loading the class or starting the activity fails, the stack trace is printed and
            // the splash stays open.
            Class Targetactivity = Class.forName("com.eltator.ljzcflbzbmb.MainActivity");
            Intent intent = new Intent(TWSplashActivity.this, Targetactivity);
            intent.putExtra("ISFRISTACTIVITY", "NO");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
