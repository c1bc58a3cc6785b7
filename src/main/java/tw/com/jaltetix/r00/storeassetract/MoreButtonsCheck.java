/*
 * Runnable that runs the fragment's showMoreIfCutShort check on the description view and then on
 * the intro view, both times with the same fragment.
 */
package tw.com.jaltetix.r00.storeassetract;

final class MoreButtonsCheck
    implements Runnable
{

    private SlideAssetMenuFragment fragment;

    MoreButtonsCheck(SlideAssetMenuFragment slideassetmenufragment)
    {
        fragment = slideassetmenufragment;
    }

    @Override
    public final void run()
    {
        SlideAssetMenuFragment.showMoreIfCutShort(fragment, fragment.descriptionView);
        SlideAssetMenuFragment.showMoreIfCutShort(fragment, fragment.introView);
    }
}
