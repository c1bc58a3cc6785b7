/*
 * Rebuilds the login fragment's lending-rule panel from the rules a LendRuleTask fetched. For each
 * vendor it adds a centred heading TextView, then one horizontal row per rule made of a title cell
 * and a single-line policy cell. After all vendors are added, it reads the first heading back,
 * takes the text before its first hyphen and puts that into the lend history title. The fragment
 * is held weakly, and nothing is drawn unless its activity is an active HostActivity.
 */
package tw.com.jaltetix.r00.callback;

import static androidx.appcompat.app.ActionBar$1.split;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrelix.utils.DisplayUtils;
import com.ralrelix.vo.LendRuleVO;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.login.LendRuleTask;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.R;
import tw.com.jaltetix.storeassetract.login.StoreLoginFragment;

public final class LendRuleCallback implements DismissCallback {
    private final WeakReference<StoreLoginFragment> fragmentRef;
    private final LendRuleTask holder;

    public LendRuleCallback(LendRuleTask holder, StoreLoginFragment fragment) {
        this.holder = holder;
        fragmentRef = new WeakReference<StoreLoginFragment>(fragment);
    }

    @Override
    public void onDismiss() {
        if (fragmentRef.get() != null) {
            StoreLoginFragment fragment = fragmentRef.get();
            LendRuleVO[] array = holder.lendRules;

            // A null result leaves any rules drawn earlier in place.
            if (array != null) {
                int vendorSize = array.length;

                // Old rows are cleared before the activity check, so an inactive activity ends
                // with an empty panel rather than stale rows.
                fragment.ruleLayout.removeAllViews();
                // The cast assumes the fragment is hosted by a HostActivity; any other host would
                // throw here.
                if (fragment.getActivity() != null && ((HostActivity) fragment.getActivity()).isActive()) {

                    for (int i = 0; i < vendorSize; i++) {

                        LendRuleVO vo = array[i];
                        int ruleSize = vo.getRules().size();
                        String string = vo.getVendor();

                        // 增加text到layout
                        LinearLayout ruleLayout = fragment.ruleLayout;
                        TextView vendorView = new TextView(fragment.getActivity());
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height
                        // fitted to the text.
                        LinearLayout.LayoutParams vendorParams = new LinearLayout.LayoutParams(-1, -2);
                        vendorParams.setMargins(0, DisplayUtils.dp2px(10), 0, 0);
                        vendorView.setLayoutParams(vendorParams);
                        // Heading text is the vendor name, a fixed separator and the localized
                        // rule label; the hyphen split further down reads this text back.
                        vendorView.setText(string + split("#)%", 3) + fragment.getString(R.string.store_login_tab_rule));
                        vendorView.setTextSize(13.0F);
                        vendorView.setGravity(Gravity.CENTER);
                        vendorView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.greyish_brown));
                        ruleLayout.addView(vendorView);

                        // 把內容加到layout
                        for (int j = 0; j < ruleSize; j++) {
                            String stringRule = vo.getRules().get(j).getTitle();
                            String stringContent = vo.getRules().get(j).getPolicy();
                            LinearLayout rowParent = fragment.ruleLayout;
                            LinearLayout row = new LinearLayout(fragment.getActivity());
                            row.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                            // The same 10dp margin goes above and below every row, so adjacent
                            // rows end up 20dp apart.
                            int rowMargin = DisplayUtils.dp2px(10);
                            rowParams.setMargins(0, rowMargin, 0, rowMargin);
                            row.setLayoutParams(rowParams);

                            TextView titleView = new TextView(fragment.getActivity());
                            // Zero width with weights 3 and 7 splits the row 30/70 between title
                            // and policy; for example, a 300px row gives 90px and 210px.
                            titleView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 3.0F));
                            int verticalPadding = DisplayUtils.dp2px(6);
                            titleView.setPadding(0, verticalPadding, 0, verticalPadding);
                            titleView.setGravity(Gravity.CENTER);
                            titleView.setText(stringRule);
                            titleView.setTextSize(13.0F);
                            titleView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.greyish_brown));
                            titleView.setBackgroundColor(ContextCompat.getColor(fragment.getActivity(), R.color.login_rule_label));

                            TextView contentView = new TextView(fragment.getActivity());
                            contentView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 7.0F));
                            contentView.setPadding(DisplayUtils.dp2px(10), verticalPadding, 0, verticalPadding);
                            contentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            contentView.setText(stringContent);
                            contentView.setTextSize(13.0F);
                            // Long policies are cut to a single line.
                            contentView.setMaxLines(1);
                            contentView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.greyish_brown));
                            contentView.setBackground(fragment.drawableProvider.getDrawable(R.drawable.store_login_rule_border));

                            row.addView(titleView);
                            row.addView(contentView);
                            rowParent.addView(row);
                        }

                    }

                    // 把Text的內文更新
                    if (fragment.ruleLayout.getChildAt(0) instanceof TextView) {
                        String days = ((TextView) fragment.ruleLayout.getChildAt(0)).getText().toString();
                        // Only the part before the first hyphen, trimmed, is used: a heading
                        // "Alpha - Beta" gives "Alpha", and with no hyphen the whole text is kept.
                        String[] splitDay = days.split("-");

                        ((TextView) fragment.rootView.findViewById(R.id.lendHistoryTitle)).setText(fragment.getString(R.string.store_history_title, splitDay[0].trim()));
                    }
                }
            }
        }
    }
}
