package tw.com.jaltetix.r00.storeassetract;

import android.view.View;

import common.SlideMenuHost;

final class SlideAssetMenuFragment$5
    implements android.view.View.OnClickListener
{

    private SlideAssetMenuFragment fragment;

    SlideAssetMenuFragment$5(SlideAssetMenuFragment slideassetmenufragment)
    {
        fragment = slideassetmenufragment;
    }

    /**
     * The hosting activity must implement SlideMenuHost, or this cast throws ClassCastException.
     */
    @Override
    public final void onClick(View view)
    {
        ((SlideMenuHost)fragment.getActivity()).closeSlideMenu();
    }
}
