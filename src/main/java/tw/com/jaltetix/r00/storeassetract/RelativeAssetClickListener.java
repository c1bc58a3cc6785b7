/*
 * Opens a related asset as a new slide-in panel when its row is clicked. The row's tag indexes the
 * fragment's relativeAssets list, and that entry's uuid drives an AssetMetaTask run on the
 * thread-pool executor. When the task dismisses, its callback builds a RelativeAssetSlideMenu from
 * the loaded metadata, places it in slideMenuContentRL and slides it in. The callback also shrinks
 * the previous last panel back to menu width, then appends the new panel to the fragment's
 * slideMenus list, whose last element is treated as the top panel.
 */
package tw.com.jaltetix.r00.storeassetract;

import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralrelix.domain.AssetMeta;

import tw.com.jaltetix.r00.login.AssetMetaTask;
import tw.com.jaltetix.storeassetract.DismissCallback;

final class RelativeAssetClickListener
    implements android.view.View.OnClickListener
{

    final SlideAssetMenuFragment fragment;

    RelativeAssetClickListener(SlideAssetMenuFragment slideassetmenufragment)
    {
        fragment = slideassetmenufragment;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag must be an Integer index set when the row was bound; otherwise the cast fails.
        int position = (Integer)view.getTag();
        // An index outside relativeAssets throws here, before any task starts.
        AssetMeta.RelativeAssets relativeassets = fragment.relativeAssets.get(position);
        final AssetMetaTask loadTask = new AssetMetaTask(fragment.entrance, null, relativeassets.getUuid(), null);
        DismissCallback callback = new DismissCallback() {

            private RelativeAssetClickListener outer;

            {
                outer = RelativeAssetClickListener.this;
            }

            @Override
            public final void onDismiss()
            {
                // Uses the metadata the task stored, since the callback only runs once the task
                // has dismissed.
                AssetMeta assetmeta = loadTask.assetMeta;
                SlideAssetMenuFragment menuFragment = outer.fragment;
                // Panel width in pixels. It is used for the layout width, the negative margin and
                // the slide distance.
                int i = (int)SlideAssetMenuFragment.contextOf(outer.fragment).getResources().getDimension(R.dimen.store_menu_sec_width);
                RelativeAssetSlideMenu relativeassetslidemenu = new RelativeAssetSlideMenu(menuFragment.context, menuFragment.entrance, Glide.with(menuFragment.getActivity()));
                relativeassetslidemenu.setAssetMeta(assetmeta);
                relativeassetslidemenu.setTag(assetmeta.getUuid());
                relativeassetslidemenu.setSlideAssetMenuFragment(menuFragment);
                relativeassetslidemenu.setEntrance(menuFragment.entrance);
                // -1 is MATCH_PARENT, so the panel fills the container's height.
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(i, -1);
                // Rule 11 is ALIGN_PARENT_RIGHT, which pins the panel to the container's right
                // edge.
                layoutparams.addRule(11, R.id.slideMenuContentRL);
                layoutparams.setMargins(i * -1, 0, 0, 0);
                relativeassetslidemenu.setLayoutParams(layoutparams);
                ((RelativeLayout)menuFragment.rootView.findViewById(R.id.slideMenuContentRL)).addView(relativeassetslidemenu);
                // The panel slides two widths leftward: with offset 0 and i 300 it moves from 300
                // to -300.
                ObjectAnimator animator = ObjectAnimator.ofFloat(relativeassetslidemenu, View.TRANSLATION_X, new float[] {
                    menuFragment.translationOffset + (float)i, menuFragment.translationOffset - (float)i
                });
                animator.setDuration(300L);
                // The resize and nudge below apply only when an earlier panel is open.
                if (menuFragment.slideMenus.size() > 0)
                {
                    int guard = SlideAssetMenuFragment.guardA + 125;
                    SlideAssetMenuFragment.guardB = guard % 128;
                    // the previously opened menu shrinks back to the normal menu width
                    RelativeAssetSlideMenu relativeassetslidemenu1 = menuFragment.slideMenus.get(menuFragment.slideMenus.size() - 1);
                    relativeassetslidemenu1.getLayoutParams().width = (int)menuFragment.context.getResources().getDimension(R.dimen.store_menu_width);
                    // A short 5px-to-0 nudge that shows the previous panel settling.
                    ObjectAnimator objectanimator = ObjectAnimator.ofFloat(relativeassetslidemenu1, View.TRANSLATION_X, new float[] {
                        5F, 0.0F
                    });
                    objectanimator.setDuration(200L);
                    objectanimator.start();
                    if (guard % 2 != 0)
                    {
                        int guard2 = SlideAssetMenuFragment.guardB + 11;
                        SlideAssetMenuFragment.guardA = guard2 % 128;
                    }
                }
                animator.start();
                // The panel is appended last, so the next click treats it as the top panel.
                menuFragment.slideMenus.add(relativeassetslidemenu);
            }
        };
        loadTask.addListener(callback);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
