package com.jaltetix.hyreadcn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program in Robolectric, its host here: SplashActivity first, then each activity
 * it starts in turn, printing each as it comes up and where the start stops.
 * Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Launcher {

    @Test
    public void launch() {
        RalrelixApplication app = new RalrelixApplication();
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        try {
            app.onCreate();
            System.out.println("[launch] up: " + RalrelixApplication.class.getName());
        } catch (Throwable stop) {
            System.out.println("[launch] stopped in " + RalrelixApplication.class.getName() + ".onCreate: " + stop
                    + "; the screens below run on a plain Application");
        }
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
