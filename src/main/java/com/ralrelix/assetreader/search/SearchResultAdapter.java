/*
 * Binds search hits to RecyclerView rows, each hit a String array whose first entry is a 1-based
 * page number and whose second is the matching text. keyword, listener, results and asset are not
 * set here and must be set before rows are bound, since binding reads all four; a null results
 * array shows an empty list. Each row gets a thumbnail decoded from the page file, an excerpt
 * around the keyword, the page label from the listener, and a click that passes the 0-based page
 * index back to it. Rows fade in only when their position is beyond every position bound before.
 */
package com.ralrelix.assetreader.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.domain.Asset;

/**
 * 搜索结果的适配器
 */
public final class SearchResultAdapter extends
                RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
        /** 检索关键字 */
        String keyword;
        /** 上下文环境 */
        private Context context;
        /** 全局布局装载对象 */
        private LayoutInflater inflater;
        /** 搜索结果点击及页码侦听器 */
        AssetListActivity listener;
        /** 搜索结果 */
        String[][] results;
        /** 资源 */
        Asset asset;
        /** 条目的视图类型 */
        private final int itemViewType = 0;
        /** 动画播放的位置 */
        private int lastAnimatedPosition = -1;

        public SearchResultAdapter(Context ctx) {
                context = ctx;
                inflater = LayoutInflater.from(context);
        }

        public final class SearchResultViewHolder extends
                        RecyclerView.ViewHolder {

                private TextView titleView;
                private TextView pageNumView;
                private ImageView thumb;
                RelativeLayout itemLayout;

                public SearchResultViewHolder(View view) {
                        super(view);
                        this.itemLayout = (RelativeLayout) view
                                        .findViewById(R.id.searchItem);
                        this.thumb = (ImageView) view.findViewById(R.id.thumb);
                        this.titleView = (TextView) view.findViewById(R.id.title);
                        this.pageNumView = (TextView) view.findViewById(R.id.pageNum);
                }
        }

  

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Only type 0 exists, since getItemViewType always returns 0; any other type would
                // get a null holder.
                switch (viewType) {

                case 0:
                        SearchResultViewHolder holder = new SearchResultViewHolder(
                                        inflater.inflate(R.layout.reader_search_result_item, parent,
                                                        false));
                        return holder;

                }
                return null;
                
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {

                switch (holder.getItemViewType()) {

                case 0:
                        final SearchResultViewHolder h = (SearchResultViewHolder) holder;
                        // r[0] is parsed outside the try and must be an integer string. "12" gives
                        // pageIndex 11, which is used for the thumbnail, the label and the click.
                        final String[] r = results[pos];
                 // 装载item图片
                        final int pageIndex = Integer.valueOf(r[0]) - 1;
                        // Any exception from the decode, including a page index outside the page
                        // list, leaves the row without a thumbnail instead of failing the bind.
                        try {
                                h.thumb.setImageBitmap(BitmapUtils.decodePageBitmap(
                                                asset.getOpf().coverUrl,asset.getOpf().pages.get(pageIndex)));
                           
                        } catch (Exception e) {
                                h.thumb.setImageDrawable(null);
                                e.printStackTrace();
                        }
                        // 截取关键字附近的内容
                        String content = results[pos][1];
                        int index = content.indexOf(keyword);

                        if (index != -1) {
                                int start = 0;
                                // At most five characters before the keyword are kept: index 10
                                // gives start 5, and any index up to 5 starts at 0.
                                if (index >= 6) {
                                        start = index - 5;
                                }
                                // The excerpt ends at most 20 characters after the keyword starts.
                                // Length 100 with index 30 gives end 50; length 40 with index 30
                                // keeps everything to the end.
                                int end = content.length() - index < 20 ? content.length()
                                                : index + 20;

                                // The two strings from ActionBarDrawerToggle$2.startsWith are
                                // placed around the keyword, and the joined text is what
                                // Html.fromHtml renders below.
                                String preformatBody = content.substring(start, index)
                                                + ActionBarDrawerToggle$2.startsWith(1357, "q( >%r0;99%e~ynl8m<rf|\u007f&{")
                                                + content.substring(index, keyword.length() + index)
                                                + ActionBarDrawerToggle$2.startsWith(6, ":(j76$jb`{.")
                                                + content.substring(index + keyword.length(), end);
                                content = preformatBody;
                        }
                        h.titleView.setText(Html.fromHtml(content));
                        h.pageNumView.setText(listener.getPageLabel(pageIndex));
                        h.itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        listener.onResultClick(pageIndex);
                                }
                        });
                      //添加动画
                        View content_container = h.itemLayout;
                        // lastAnimatedPosition only grows, so a row that has already faded in is
                        // not animated again. Binding 0 to 7 and then 3 animates just the first
                        // eight.
                        if (pos > lastAnimatedPosition) {
                                Animation anim = AnimationUtils.loadAnimation(context,android.R.anim.fade_in);
                                content_container.startAnimation(anim);
                                lastAnimatedPosition = pos;
                        }
                }

        }

        /**
         * Stops any fade still running when a row leaves the screen, so the recycled view does not
         * carry it into its next binding.
         */
        @Override
        public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
                switch (holder.getItemViewType()) {
 
                case 0:
                        final SearchResultViewHolder h = (SearchResultViewHolder) holder;
                        h.itemLayout.clearAnimation();
                        break;
                }
        }


        @Override
        public final int getItemCount() {
                return null == results ? 0 : results.length;

        }

        @Override
        public final int getItemViewType(int pos) {
                return 0 ;              
                
        }
}
