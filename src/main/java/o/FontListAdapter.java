package o;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetreader.R;

/**
 * The settings drawer's font list: the app's fonts (font_array_id), each kept in the "FONT"
 * preferences as 0 (not fetched), 1 (to fetch: the application fetches it) or 2 (on the
 * device). A font on the device is chosen for this book (its font key names it); another one
 * is asked for.
 */
public final class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontHolder> {
    private final String[] fonts;
    private final String assetFontKey;
    private final SharedPreferences prefs;

    public FontListAdapter(Context context, String assetFontKey) {
        this.fonts = context.getResources().getStringArray(R.array.font_array_id);
        this.assetFontKey = assetFontKey;
        this.prefs = context.getSharedPreferences("FONT", Context.MODE_PRIVATE);
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        final String font = fonts[position];
        holder.name.setText(font);
        holder.name.setSelected(font.equals(prefs.getString(assetFontKey, null)));
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getInt(font, 0) == 2) {
                    prefs.edit().putString(assetFontKey, font).apply();
                    notifyDataSetChanged();
                } else {
                    prefs.edit().putInt(font, 1).apply();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    static final class FontHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FontHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
