/*
 * Drives RalrelixApplication by hand. It attaches the Robolectric application as its base context,
 * then calls onCreate, which ends in an UnsatisfiedLinkError. The assertions after the catch show
 * which setup steps ran before that stop: AppManager holds the app, SyncManager holds the cloud
 * configuration, and the login state has been set.
 */
package com.jaltetix.hyreadcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralrelix.cloud.sync.SyncManager;
import com.ralrelix.util.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the program's Application is run by the test itself, so that its stop can be seen
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplicationTest {

    @Test
    public void setUpRunsUntilTheDatabaseOpens() {
        RalrelixApplication app = new RalrelixApplication();
        // attachBaseContext is protected, so it is called through reflection; onCreate then runs
        // with a real base context, as it would under the framework.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class,
                        RuntimeEnvironment.getApplication()));
        try {
            app.onCreate();
            // Reaching this line means onCreate returned normally, which the test counts as a
            // failure.
            fail("the database's native library has a hidden name");
        } catch (UnsatisfiedLinkError expected) {
            // the known stop: DatabaseHolder loads its library by a hidden name
        }
        // Each check after the catch proves a step that ran before the error stopped onCreate.
        assertSame(app, AppManager.getInstance().context);
        assertSame(RalrelixApplication.cloudConfig, SyncManager.getInstance().params);
        assertEquals(2, com.ralrelix.domain.AppConfig.loginState);
    }
}
