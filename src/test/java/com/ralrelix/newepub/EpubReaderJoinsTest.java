package com.ralrelix.newepub;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jaltetix.hyreadcn.RalrelixEpub3ReaderBetaActivity;
import com.ralrelix.assetreader.loader.DrmStatusLoader;
import com.ralrelix.assetreader.util.TestDRMHelper;
import com.ralrelix.domain.Asset;
import com.ralrelix.epub.jsbridge.AnnotationJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpubReaderJoinsTest {

    @Test
    public void aDeviceCheckThatFailedLeavesTheDeviceAndTheShelfAsTheyAre() {
        RalrelixEpub3ReaderBetaActivity reader = Robolectric.buildActivity(RalrelixEpub3ReaderBetaActivity.class).get();
        DrmStatusLoader check = new DrmStatusLoader(reader, new TestDRMHelper(), new Asset());
        check.registerListener(5, (loader, data) -> { });
        // offline: as EpubReaderActivity takes it, nothing is revoked (a refusal would look the
        // library up on the shelf and show the message)
        check.failed = true;
        reader.onLoadFinished(check, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void thePageScriptsWritingModeReachesTheReaderThroughTheTreesBridge() {
        RalrelixEpub3ReaderBetaActivity reader = Robolectric.buildActivity(RalrelixEpub3ReaderBetaActivity.class).get();
        NewBTWebView page = new NewBTWebView(reader, null);
        page.initialize(reader, new Gson().fromJson("{'id':'a1'}", Asset.class), "/book/", new TestDRMHelper());
        // the bridge's name is a hidden string: under the stand-in the last one added answers to it
        AnnotationJsBridge bridge = (AnnotationJsBridge) Shadows.shadowOf(page).getJavascriptInterface("");
        bridge.returnWritingMode(true);
        assertTrue(ReflectionHelpers.<Boolean>getField(reader, "isVertical"));
    }
}
