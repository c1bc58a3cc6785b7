package tw.com.jaltetix.r00.storeassetract;

final class SlideAssetMenuFragment$2
    implements Runnable
{

    private SlideAssetMenuFragment fragment;

    SlideAssetMenuFragment$2(SlideAssetMenuFragment slideassetmenufragment)
    {
        fragment = slideassetmenufragment;
    }

    @Override
    public final void run()
    {
        // Runs the same fragment step on the description view first, then the intro view.
        SlideAssetMenuFragment.access$8600(fragment, fragment.descriptionView);
        SlideAssetMenuFragment.access$8600(fragment, fragment.introView);
    }
}
