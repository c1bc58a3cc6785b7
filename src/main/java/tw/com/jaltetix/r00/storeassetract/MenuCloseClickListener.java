package tw.com.jaltetix.r00.storeassetract;

import android.view.View;

import tw.com.jaltetix.storeassetract.HostActivity;

final class MenuCloseClickListener
    implements android.view.View.OnClickListener
{

    private SlideAssetMenuFragment fragment;

    MenuCloseClickListener(SlideAssetMenuFragment slideassetmenufragment)
    {
        fragment = slideassetmenufragment;
    }

    /**
     * The menu is hosted by the store screen, whose drawer it closes.
     */
    @Override
    public final void onClick(View view)
    {
        ((HostActivity)fragment.getActivity()).closeSlideMenu();
    }
}
