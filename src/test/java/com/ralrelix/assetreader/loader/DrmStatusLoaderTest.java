/*
 * Runs DrmStatusLoader's loadInBackground directly on the test thread for a book from vendor lib
 * with the DRM agent ready, and checks that the check ends as failed and not authorized.
 */
package com.ralrelix.assetreader.loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.jaltetix.drm.agent.fileio.DrmAgent2;
import com.ralrelix.assetreader.util.TestDRMHelper;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrmStatusLoaderTest {

    @Test
    public void aDeviceThatNoDrmAgentHasAuthorisedIsNotCheckedEvenOnline() {
        Application app = RuntimeEnvironment.getApplication();
        // The agent is initialised with the application before getInstance is used.
        DrmAgent2.init(app);
        // The static cache folder is set before the loader runs; here it is a relative folder
        // name.
        AppConfig.cacheDir = "cache";
        // the network is up here, but no agent holds the user's certificate
        assertTrue(DrmAgent2.getInstance().isReady());
        DrmStatusLoader check = new DrmStatusLoader(app, new TestDRMHelper(), new Gson().fromJson("{vendor:'lib'}", Asset.class));
        // The call runs synchronously, so authorized and failed are final when they are read.
        check.loadInBackground();
        assertFalse(check.authorized);
        assertTrue(check.failed);
    }
}
