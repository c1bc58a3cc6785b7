/*
 * Supplies list rows for AssetMeta.Copies entries. getCount takes its size from the public copies
 * field, which callers fill or replace before the list asks for rows. getView then inflates one
 * row per position and shows each copy's name followed by its availability. It also swaps the
 * button label to the reserve string when none are available.
 */
package tw.com.jaltetix.storeassetract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.AssetMeta;

import java.util.ArrayList;
import java.util.List;

public final class CopiesAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    public List<AssetMeta.Copies> copies = new ArrayList<>();

    public CopiesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null copies list counts as empty, so the adapter shows zero rows instead of throwing.
     */
    public int getCount() {
        if (this.copies != null) {
            return this.copies.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();

        // A new row is inflated on every call and convertView is never reused, so each row gets
        // its own fresh ViewHolder.
        convertView = this.inflater.inflate(R.layout.slide_asset_menu_lend_vendor_list_item, null);

        viewHolder.titleView = (TextView) convertView.findViewById(R.id.lend_vendor_list_item_title);
        viewHolder.buttonView = (TextView) convertView.findViewById(R.id.lend_vendor_list_item_button);

        // 設定儲存格的 ViewHolder
        convertView.setTag(viewHolder);

        AssetMeta.Copies assets = this.copies.get(position);
        // getAvailable yields a string parsed with Integer.valueOf, so a non-numeric value throws.
        // For example, "0" switches the button to the reserve label, while "3" keeps the layout's
        // own text.
        if (Integer.valueOf(assets.getAvailable()) == 0) {
             viewHolder.buttonView.setText(context.getString(R.string.reserve));
        }

        // If getAvailable equals the string from ActionBar$1.split with 100, nothing follows the
        // separator in the title. Otherwise the raw value is appended after the name and
        // separator.
        String available = ActionBar$1.split("", 100).equals(assets.getAvailable()) ? "" : assets.getAvailable();
        viewHolder.titleView.setText(assets.getName() + ActionBar$1.split("", 11) + available + "");

        return convertView;
    }

    final class ViewHolder {
        TextView titleView;
        TextView buttonView;
    }
}
