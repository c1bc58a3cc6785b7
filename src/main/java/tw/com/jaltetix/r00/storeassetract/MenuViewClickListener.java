/*
 * Click handler that passes the fragment and its entrance's menuView to the fragment's static
 * access$8500 helper. It keeps only the fragment reference.
 */
package tw.com.jaltetix.r00.storeassetract;

import android.view.View;

final class MenuViewClickListener
    implements android.view.View.OnClickListener
{

    private SlideAssetMenuFragment fragment;

    MenuViewClickListener(SlideAssetMenuFragment slideassetmenufragment)
    {
        fragment = slideassetmenufragment;
    }

    @Override
    public final void onClick(View view)
    {
        SlideAssetMenuFragment.access$8500(fragment, fragment.entrance.menuView);
    }
}
