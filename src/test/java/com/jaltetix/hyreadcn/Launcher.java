package com.jaltetix.hyreadcn;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the program in Robolectric, its host here: SplashActivity first, then each activity
 * it starts in turn, printing each as it comes up and where the start stops.
 * Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        Intent intent = new Intent().setClassName("com.jaltetix.hyreadcn", SplashActivity.class.getName());
        while (intent != null) {
            String name = intent.getComponent().getClassName();
            try {
                Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("[launch] up: " + name + (activity.isFinishing() ? " (finished)" : ""));
                intent = Shadows.shadowOf(activity).getNextStartedActivity();
            } catch (Throwable stop) {
                System.out.println("[launch] stopped in " + name + ": " + stop);
                return;
            }
        }
        System.out.println("[launch] running");
    }
}
