package o;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import com.ralrelix.newepub.NewEpubActivity;
import com.ralrelix.newepub.NewEpubView;

/**
 * The reader's pager: one item per slot of the reader's page list (two slots side by side in
 * spread mode, item p showing slots 2p - 39999 and the one after, halves of the item), each a
 * layout holding the page views that show those slots. Items are made again when the page list changes.
 */
public final class EpubPagerAdapter extends PagerAdapter {
    private final NewEpubActivity activity;
    private final String activeClass;
    private final AbstractDRMHelper drmHelper;

    public EpubPagerAdapter(NewEpubActivity activity, Asset asset, String activeClass, AbstractDRMHelper drmHelper) {
        this.activity = activity;
        this.activeClass = activeClass;
        this.drmHelper = drmHelper;
    }

    @Override
    public int getCount() {
        // the reader opens on item 39999 in both modes; spread items past the slots show no page
        return activity.getMaxCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout item = new RelativeLayout(activity);
        if (activity.isSpreadMode()) {
            int left = position + (position - (activity.getMaxCount() / 2 - 1));
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(container.getWidth() / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            item.addView(pageView(left), leftParams);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(container.getWidth() / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            item.addView(pageView(left + 1), rightParams);
        } else {
            item.addView(pageView(position), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(item);
        return item;
    }

    private NewEpubView pageView(int slot) {
        NewEpubView view = new NewEpubView(activity, null);
        view.init(activity, slot, activeClass, drmHelper);
        if (slot >= 0 && slot < activity.getPageList().size()) {
            view.showPage(activity.getPageList().get(slot));
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
