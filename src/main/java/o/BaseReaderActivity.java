package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.ReaderPreparePresenter;
import com.ralrelix.domain.Asset;

/**
 * The base of the EPUB 3 reader, written from its calls: the preparing screen shown while the
 * book downloads (the tree's ReaderPreparePresenter), a message that leaves the reader, and
 * whether the reader has been released.
 */
public abstract class BaseReaderActivity extends Activity {
    protected RelativeLayout prepareLayout;
    public TextView prepareText;
    public ProgressBar prepareProgressBar;
    protected boolean isRelease;
    private ReaderPreparePresenter preparePresenter;

    public abstract void onClickBackBtn(View view);

    protected void createPrepareLayout(Asset asset) {
        preparePresenter = new ReaderPreparePresenter(this) {
            @Override
            public void onClickBackBtn(View view) {
                BaseReaderActivity.this.onClickBackBtn(view);
            }
        };
        preparePresenter.show2(asset);
        prepareLayout = preparePresenter.prepareLayout;
        prepareText = preparePresenter.prepareText;
        prepareProgressBar = preparePresenter.progressBar;
    }

    // the preparing screen goes, also where the book was ready and no presenter showed it
    protected void destroyPrepareLayout() {
        if (preparePresenter != null) {
            preparePresenter.hide();
        }
        if (prepareLayout != null) {
            prepareLayout.setVisibility(View.GONE);
        }
    }

    // the message's button leaves the reader
    protected void showMessageAndBack(String message) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickBackBtn(null);
                    }
                }).show();
    }

    public boolean isRelease() {
        return isRelease;
    }

    // a checked throwable leaves a method that declares none, wrapped
    protected RuntimeException rethrowUnchecked(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            return (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        return new RuntimeException(throwable);
    }
}
