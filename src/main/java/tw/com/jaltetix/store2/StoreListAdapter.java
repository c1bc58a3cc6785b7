/*
 * Adapts the public entries list of DistanceItem rows for a list view. Each row shows a book
 * title, an icon for whether the book is downloaded, and in edit mode a distance label. Rows are
 * recycled through a ViewHolder kept in the view tag, and every bound row gets one fixed height.
 */
package tw.com.jaltetix.store2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.BookItem;
import com.ralrelix.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.storeassetract.DistanceItem;
import tw.com.jaltetix.storeassetract.R;

public final class StoreListAdapter extends BaseAdapter
{
    private List<BookItem> domainItems = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private AbsListView.LayoutParams itemLayoutParams;
    public List<DistanceItem> entries = new ArrayList<>();
    public boolean editMode = false;

    public StoreListAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Rows are 60 dp tall; the value is converted to pixels once here and applied to every
        // bound row.
        itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(60));
    }

    @Override
    public int getCount()
    {
        // A null entries list counts as empty instead of failing.
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        View view;
        // A new row is inflated and its three child views are looked up once; recycled rows take
        // them back from the tag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            // Inflating with a null parent drops the layout root's own size, which is why getView
            // sets itemLayoutParams on the row before returning it.
            view = inflater.inflate(R.layout.store_list_item, null);
            holder.titleView = (TextView)view.findViewById(R.id.store_item_title);
            holder.distanceView = (TextView)view.findViewById(R.id.distanceTV);
            holder.imageView = (ImageView)view.findViewById(R.id.store_item_img);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        DistanceItem distanceItem = entries.get(position);
        // A distance containing "-" is not shown
        if(editMode && !distanceItem.distanceText.contains("-")) {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(ActionBarDrawerToggle$2.startsWith(3, "") + distanceItem.distanceText + ActionBarDrawerToggle$2.startsWith(2419, "89"));
        }
        else {
            // A recycled row may still carry an earlier distance, so the label is both hidden and
            // emptied.
            holder.distanceView.setVisibility(View.GONE);
            holder.distanceView.setText("");
        }
        holder.titleView.setText(distanceItem.book.title);
        // Downloaded books get the on icon and all others the add icon, so a recycled row never
        // keeps the wrong one.
        if(distanceItem.book.downloaded)
            holder.imageView.setImageResource(R.drawable.ll_selection_on);
        else
            holder.imageView.setImageResource(R.drawable.ll_selection_add);
        view.setLayoutParams(itemLayoutParams);
        return view;
    }

    final class ViewHolder
    {
        TextView titleView;
        TextView distanceView;
        ImageView imageView;
    }
}
