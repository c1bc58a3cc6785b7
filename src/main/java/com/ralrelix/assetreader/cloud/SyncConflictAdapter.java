/*
 * Binds one row per cloud freehand record in conflict, letting the user pick which copy to keep.
 * Each row shows the page index, both device names and two previews of the same page image. The
 * local preview is overlaid with notes read from AnnotationDao, and the cloud preview with strokes
 * decoded by parseStrokes. The two checkboxes in a row exclude each other and record the pick in
 * choices, using ignoreCheck so that unchecking the other box does not erase it. syncItems and
 * choices are package-visible fields that the constructor does not set.
 */
package com.ralrelix.assetreader.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.draw.LightPenController;
import com.ralrelix.cloud.FreehandCurves;
import com.ralrelix.cloud.FreehandSData;
import com.ralrelix.dao.sync.AnnotationDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.draw.CurveStroke;
import com.ralrelix.domain.draw.Note;
import com.ralrelix.util.GzipUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 手绘同步冲突列表适配器；
 *
 */
public final class SyncConflictAdapter extends RecyclerView.Adapter {
    final Asset asset;

    /**
     * Per-row choice indexed like syncItems: 0 none, 1 cloud copy, 2 local copy; it must hold at
     * least getItemCount entries because every bound row reads and writes its slot.
     */
    int[] choices;

    /**
     * 上下文；
     */
    private Context context;

    /**
     * 云端手绘数据列表；
     */
    List<FreehandSData> syncItems;

    /**
     * 图片加载操作；
     */
    private RequestManager imageLoader;

    /**
     * 日期格式；
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(ActionBar$1.split("", -49));

    /**
     * 缩略图尺寸；
     */
    int thumbSize;

    /**
     * 忽略复选框选中事件；
     */
    boolean ignoreCheck = false;

    /**
     * @param context ui上下文；
     * @param syncAsset 绘本资源；
     * @param loader 图片加载器；
     */
    public SyncConflictAdapter(Context context, Asset syncAsset, RequestManager loader) {
        this.context = context;
        this.asset = syncAsset;
        imageLoader = loader;

        // 得到屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        ((AssetListActivity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The context must be an AssetListActivity to read display metrics; thumbSize is the
        // shorter screen side, e.g. 1080 on a 1080 × 1920 display, and is passed to both
        // LightPenController instances.
        int width = dm.heightPixels > dm.widthPixels ? dm.widthPixels : dm.heightPixels;

        thumbSize = width;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder syncHolder, int position) {
        final ConflictViewHolder conflictHolder = (ConflictViewHolder) syncHolder;
        final FreehandSData data = syncItems.get(position);

        // indexOf gives −1 when the spine id is not in tags; the index is shown as is, so the
        // first page shows 0.
        int spineIndex = asset.getOpf().tags.indexOf(data.getSpineId());

        conflictHolder.pageNumText.setText(ActionBar$1.split("] /", 13) + String.valueOf(spineIndex));
        conflictHolder.cloudDeviceText.setText(data.getOs() + "" + data.getPlatform());
        conflictHolder.localDeviceText.setText(ActionBar$1.split("bjatham\uff04", 3) + Build.MODEL);

        // Both boxes carry the row position, which the listeners read back and the image callbacks
        // compare to detect a recycled row.
        conflictHolder.cloudCheckBox.setTag(position);
        conflictHolder.localCheckBox.setTag(position);

        // 先移除监听，避免设置选中状态时触发回调
        conflictHolder.cloudCheckBox.setOnCheckedChangeListener(null);
        // Listeners are detached before the checked states are reset, so restoring a recycled row
        // does not write into choices.
        conflictHolder.localCheckBox.setOnCheckedChangeListener(null);

        // 设置复选框选中状况
        conflictHolder.cloudCheckBox.setChecked(false);
        conflictHolder.localCheckBox.setChecked(false);

        // 选中已选择项
        if (choices[position] == 1) {
            conflictHolder.cloudCheckBox.setChecked(true);
        } else if (choices[position] == 2) {
            conflictHolder.localCheckBox.setChecked(true);
        }

        // 根据spineId获取页码
        int pageNum = asset.getOpf().tags.indexOf(data.getSpineId());

        try {
            // A page index of −1 makes pages.get throw, and the catch below then skips both
            // previews while the listeners are still attached.
            int position0 = pageNum;

            String originFileName = asset.getOpf().pages.get(position0);
            // The name is cut at its first dot, e.g. "p12.jpg" gives "p12"; a name without a dot
            // throws here and is caught the same way.
            String pngFileName = originFileName.substring(0, originFileName.indexOf("."));
            String basePath = asset.getOpf().coverUrl;
            String imgSrc = basePath + ActionBarDrawerToggle$2.startsWith(44, "") + pngFileName + ActionBarDrawerToggle$2.startsWith(3, "");


            // The same image is requested twice, once per preview, each with its own target.
            imageLoader.load(imgSrc).asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    // If the holder now shows another position, this late result is dropped.
                    if (!Integer.valueOf(position).equals(conflictHolder.cloudCheckBox.getTag())) {
                        return; // 该行已绑定到其他页面
                    }
                    // 得到缩略图
                    Bitmap bitmap = resource;

                    // 设置图片
                    conflictHolder.localPreview.setImageBitmap(bitmap);

                    // 设置手绘控制器
                    AnnotationDao myNoteDao = new AnnotationDao();

                    // Local strokes come from the annotation database for this asset's serial id
                    // and spine id.
                    List<Note> localNotes = myNoteDao.queryNotes(asset.getSerialId(), data.getSpineId());
                    LightPenController localCallback = new LightPenController(asset, data.getSpineId(), null, thumbSize, 0, localNotes);

                    conflictHolder.localPreview.setLightPenController(localCallback);

                    conflictHolder.localPreview.invalidate();

                }

            });

            imageLoader.load(imgSrc).asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap o, GlideAnimation<? super Bitmap> transition) {
                    if (!Integer.valueOf(position).equals(conflictHolder.cloudCheckBox.getTag())) {
                        return; // 该行已绑定到其他页面
                    }
                    // 得到缩略图
                    Bitmap bitmap = o;

                    // 设置图片
                    conflictHolder.cloudPreview.setImageBitmap(bitmap);

                    // 设置手绘控制器，使用云端数据创建
                    List<Note> peerNotes = parseStrokes(data);

                    // The cloud preview gets the strokes decoded from this row's data instead.
                    LightPenController peerCallback = new LightPenController(asset, data.getSpineId(), null, thumbSize, 0, peerNotes);

                    conflictHolder.cloudPreview.setLightPenController(peerCallback);

                    conflictHolder.cloudPreview.invalidate();

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        conflictHolder.cloudCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position0 = (Integer) buttonView.getTag();

                // Checking cloud stores 1 and unchecks local with ignoreCheck set. Trace: local
                // checked (2), user checks cloud, choices becomes 1, local unchecks, and its
                // listener sees ignoreCheck true and leaves 1.
                if (isChecked) {
                    choices[position0] = 1;
                    ignoreCheck = true;
                    conflictHolder.localCheckBox.setChecked(false);
                    ignoreCheck = false;
                } else {
                    // Only a direct uncheck by the user clears the choice to 0.
                    if (!ignoreCheck) {
                        choices[position0] = 0;
                    }
                    ignoreCheck = false;
                }

            }
        });

        conflictHolder.localCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position0 = (Integer) buttonView.getTag();

                // Mirror of the cloud listener, storing 2.
                if (isChecked) {
                    choices[position0] = 2;
                    ignoreCheck = true;
                    conflictHolder.cloudCheckBox.setChecked(false);
                    ignoreCheck = false;
                } else {
                    if (!ignoreCheck) {
                        choices[position0] = 0;
                    }
                    ignoreCheck = false;
                }

            }
        });
    }

    /**
     * 解析冲突数据；
     *
     * @param data 冲突数据
     * @return 笔迹列表
     */
    final List<Note> parseStrokes(FreehandSData data) {
        Note myCurve;

        ObjectMapper mapper = new ObjectMapper();
        List<Note> results = new ArrayList<>();
        byte[] tempBuffer = null;
        byte[] jsonBuffer = null;
        FreehandCurves[] curves = null;
        String jsonCurves = "";
        String[] points = null;

        // Decoding runs URL-safe Base64 without line wraps, then gzip, then Jackson into an array;
        // any failure in these steps returns the empty list.
        try {
            // 解码
            tempBuffer = Base64.decode(data.getCurves().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);

            // 解压缩
            jsonBuffer = GzipUtil.decompress(tempBuffer);

            // 转换为字符串
            jsonCurves = new String(jsonBuffer);

            // 解析JSON字符串
            curves = mapper.readValue(jsonCurves, FreehandCurves[].class);
        } catch (Exception e) {
            e.printStackTrace();
            return results;
        }

        if (curves != null && curves.length > 0) {
            for (FreehandCurves curve : curves) {
                // The record's canvas size is cast to int for the stroke, and each curve's own
                // canvas size is also copied below.
                myCurve = new CurveStroke((int) data.getCanvasWidth(), (int) data.getCanvasHeight(), data.getSpineId(),
                        asset.getSerialId());
                float serverStrokeWidth = (float) curve.getStrokeWidth();
                // A missing or empty color is replaced with a fixed default before parsing; an
                // unparseable color or number throws out of this method, since only the decoding
                // is inside the try.
                if (curve.getStrokeColor() == null || curve.getStrokeColor().length() == 0) {
                    curve.setStrokeColor(ActionBarDrawerToggle$2.startsWith(1701, "&6789:;"));
                }
                myCurve.setStrokeColor(Color.parseColor(curve.getStrokeColor()));
                // 记录canvas宽高
                myCurve.setCanvasWidth(curve.getCanvasWidth());
                myCurve.setCanvasHeight(curve.getCanvasHeight());
                //设置笔宽
                myCurve.setStrokeWidth(serverStrokeWidth);
                myCurve.setStrokeAlpha((float) curve.getStrokeAlpha());

                // Points are ";"-separated groups with braces stripped, e.g. "{1.5,2};{3,4,0.8}"
                // adds (1.5, 2) at the curve's stroke width and (3, 4) at width 0.8; groups with
                // other part counts are skipped.
                points = curve.getPoints().split(";");

                for (int i = 0; i < points.length; i++) {
                    String point = points[i].replace("{", "").replace("}", "");

                    String[] parts = point.split(",");

                    if (parts.length == 2) {
                        myCurve.addPointWithWidth(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), serverStrokeWidth);
                    } else if (parts.length == 3) {
                        myCurve.addPointWithWidth(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
                    }
                }

                // Each parsed stroke gets a new random id.
                myCurve.id = UUID.randomUUID().toString();

                results.add(myCurve);
            }
        }

        return results;
    }

    @Override
    public final int getItemCount() {
        // Zero rows until syncItems is assigned.
        return syncItems == null ? 0 : syncItems.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reader_sync_conflict_popu_item, parent, false);

        // The seven views are looked up once here and kept in the holder, so binding does not
        // search the layout again.
        ConflictViewHolder holder = new ConflictViewHolder(view);
        holder.pageNumText = (TextView) view.findViewById(R.id.pageNum);
        holder.cloudDeviceText = (TextView) view.findViewById(R.id.cloudDeviceName);
        holder.cloudCheckBox = (CheckBox) view.findViewById(R.id.cloudSyncChkBox);
        holder.cloudPreview = (PreviewImageView) view.findViewById(R.id.cloudSyncImage);
        holder.localDeviceText = (TextView) view.findViewById(R.id.localDeviceName);
        holder.localCheckBox = (CheckBox) view.findViewById(R.id.localSyncChkBox);
        holder.localPreview = (PreviewImageView) view.findViewById(R.id.localSyncImage);

        return holder;
    }

    /**
     * 同步冲突选择 界面holder
     *
     */
    final class ConflictViewHolder extends RecyclerView.ViewHolder {
        public TextView pageNumText;
        public TextView cloudDeviceText;
        public CheckBox cloudCheckBox;
        public PreviewImageView cloudPreview;
        public TextView localDeviceText;
        public CheckBox localCheckBox;
        public PreviewImageView localPreview;

        public ConflictViewHolder(View itemView) {
            super(itemView);

        }
    }

}
