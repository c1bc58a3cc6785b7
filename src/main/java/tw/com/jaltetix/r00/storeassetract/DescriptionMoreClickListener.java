/*
 * Expands the description on click: it turns off ellipsizing, raises the line cap and reloads the
 * asset's full description text.
 */
package tw.com.jaltetix.r00.storeassetract;

import android.view.View;

final class DescriptionMoreClickListener
    implements android.view.View.OnClickListener
{

    private SlideAssetMenuFragment fragment;

    DescriptionMoreClickListener(SlideAssetMenuFragment slideassetmenufragment)
    {
        fragment = slideassetmenufragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.descriptionView.setEllipsize(null);
        // 100 lines is the new cap, so a description longer than that is still cut off.
        fragment.descriptionView.setMaxLines(100);
        fragment.descriptionView.setText(fragment.asset.getDescription());
    }
}
