/*
 * Splash screen that animates its logo and content, then after a fixed delay opens either the main
 * screen or the login screen. The choice rests only on whether the stored user id is non-empty.
 * The splash finishes itself after starting the next screen, so back does not return to it.
 */
package com.melnevel.sunshine.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.home.MainActivity;

public class LauncherActivity extends BaseActivity {

    /**
     * Gap in milliseconds between animations: the logo waits one gap, and each container child
     * waits its index times this gap plus 500 ms.
     */
    private static final int staggerDelay = 200;
    private static final int animDuration = 1000;

    /**
     * Milliseconds from onCreate until the next screen opens, set apart from how long the
     * animations run.
     */
    private final int splashDelay = 1800;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        startAnimations();
        launchAfterDelay();
    }

    private void startAnimations() {
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);

        ImageView logo = (ImageView) findViewById(R.id.img_logo);
        // Logo slides up 160 pixels, starting at 200 ms and easing out over 1000 ms.
        ViewCompat.animate(logo).translationY(-160).setStartDelay(staggerDelay).setDuration(animDuration)
                .setInterpolator(new DecelerateInterpolator(1.2f)).start();

        for (int index = 0; index < container.getChildCount(); index++) {
            View v = container.getChildAt(index);
            ViewPropertyAnimatorCompat viewAnimator;

            // Buttons scale to full size over 500 ms, while other children slide down 50 and fade
            // to opaque over 1000 ms. Both start at index * 200 + 500 ms, so the child at index 3
            // starts at 1100 ms.
            if (!(v instanceof Button)) {
                viewAnimator = ViewCompat.animate(v).translationY(50).alpha(1f)
                        .setStartDelay((index * staggerDelay) + 500).setDuration(animDuration);
            } else {
                viewAnimator = ViewCompat.animate(v).scaleY(1).scaleX(1)
                        .setStartDelay((index * staggerDelay) + 500)
                        .setDuration(500);
            }

            viewAnimator.setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    private void launchAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A non-empty stored user id counts as logged in, and an empty one sends the user
                // to log in.
                if (!AppPreferences.getUserId(LauncherActivity.this).isEmpty()) {
                    startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
                }
                finish();
            }
        }, splashDelay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the delay opens nothing; a recreated one posts its own hand-off.
        handler.removeCallbacksAndMessages(null);
    }

}
