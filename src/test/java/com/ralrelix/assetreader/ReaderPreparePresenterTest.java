/*
 * Checks how ReaderPreparePresenter turns values passed to onProgress into changes on screen. A
 * value such as 40 sets the progress bar, a negative code shows an error dialog whose positive
 * button calls onClickBackBtn, and nothing happens once its activity reference is cleared. The
 * updates land through the main looper, so each step idles the looper before asserting.
 */
package com.ralrelix.assetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderPreparePresenterTest {

    @Test
    public void aLoaderErrorCodeShowsItsMessageAndAProgressValueMovesTheBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous subclass record the click.
        final boolean[] back = {false};
        ReaderPreparePresenter presenter = new ReaderPreparePresenter(activity) {
            @Override
            public void onClickBackBtn(View view) {
                back[0] = true;
            }
        };
        // A horizontal bar is determinate, while an indeterminate ProgressBar reports 0 from
        // getProgress, so the value 40 could not be seen without it.
        presenter.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);

        presenter.onProgress(40);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, presenter.progressBar.getProgress());

        // -3 is a loader error code, and its message is the reader_loader_dcf_install_error
        // string.
        presenter.onProgress(-3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.reader_loader_dcf_install_error),
                Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back[0]);
    }

    @Test
    public void progressReportedAfterTheReaderIsGoneIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderPreparePresenter presenter = new ReaderPreparePresenter(activity) {
            @Override
            public void onClickBackBtn(View view) {
            }
        };
        // With the activity cleared from the reference, both calls below are dropped and no dialog
        // appears.
        presenter.activityRef.clear();
        presenter.onProgress(40);
        presenter.onProgress(-3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
