package com.ralrelix.assetreader.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;

/**
 * Draws a simulated audio level visualization from randomly generated samples.
 */
public class VisualizerView extends View {

    private byte[] waveData;
    private boolean paused = true;
    private Rect drawBounds = new Rect();
    private Paint wavePaint = new Paint();
    private int margin;
    private Handler handler;
    private boolean mini = false;
    int stepSize = 18;
    int scale = 2;
    int inset = 0;

    private int divisions = 48;
    private boolean discrete = true;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waveData = null;
        wavePaint.setStrokeWidth(3f);
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.parseColor(ActionBarDrawerToggle$2.startsWith(60,"?(.Zs\u0002p")));
        margin = context.getResources().getDimensionPixelSize(R.dimen.reader_audio_visualizer_view_margin);
        handler = new Handler();
    }

    public void setMini(boolean mini) {
        this.mini = mini;

        if(mini) {
            stepSize = 12 * 12;
            inset = margin;

            if(level < startTrackLength / 2) {
                scale = 3;
            }

        } else {
            stepSize = 18;
            scale = 2;
            inset = 0;
        }
    }

    public final void startSimulation(){
        paused = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!paused) {

                    byte[] data = new byte[1000];
                    for (int i = 0; i < data.length; i++) {
                        double rand = Math.random();
                        double temp = rand * 250 - 200;
                        data[i] = (byte) temp;
                    }
                    waveData = data;
                    invalidate();
                    startSimulation();
                }

            }
        }, 100);
    }

    public final void stopSimulation() {
        paused = true;
        waveData = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        invalidate();
    }

    int level;
    int startTrackLength;

    private void applyCircleMask(Canvas canvas) {
        if (mini) {
            float centerX = canvas.getWidth()/2;
            float centerY = canvas.getHeight()/2;
            float effectiveRadius = Math.min(centerX, centerY);

            Path maskPath = new Path();
            maskPath.addCircle(centerX, centerY, effectiveRadius, Path.Direction.CCW);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.clearShadowLayer();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(maskPath, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int layer = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        } else {
            layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,Canvas.ALL_SAVE_FLAG);

        }

        if (mini) {
            float centerX = canvas.getWidth()/2;
            float centerY = canvas.getHeight()/2;
            float effectiveRadius = Math.min(centerX, centerY);

            Path path = new Path();
            path.addCircle(centerX, centerY, effectiveRadius, Path.Direction.CCW);

            Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
            white.setColor(Color.parseColor(ActionBar$1.split("|386G23", 127)));

            canvas.drawPath(path, white);

        }

        super.onDraw(canvas);

        if (waveData == null) {
            this.applyCircleMask(canvas);
            canvas.restoreToCount(layer);
            return;
        }

        drawBounds.set(0, 0, getWidth(), getHeight());

        if(mini) {
            drawBounds.set(margin, 0, getWidth() - margin, getHeight());
        }

        switch (drawMode) {
            case DRAW_WAVE:
                for (int i = 0; i < waveData.length - 1; i++) {
                    float left = getWidth() * i / (waveData.length - 1);
                    float top = drawBounds.height() - ((byte) (waveData[i + 1] + 128)) * drawBounds.height() / 128;
                    float right = left + 1;
                    float bottom = drawBounds.height();

                    canvas.drawRect(left, top, right, bottom, wavePaint);
                }
                break;
            case DRAW_LINE:
                if (lineCoords == null || lineCoords.length < (waveData.length * 4)) lineCoords = new float[waveData.length * 4];

                for (int i = 0; i < waveData.length - 1; i++) {
                    lineCoords[i * 4] = drawBounds.width() * i / (waveData.length - 1);
                    lineCoords[i * 4 + 1] = drawBounds.height() / 2 + ((byte) (waveData[i] + 128)) * (128) / (drawBounds.height() / 2);
                    lineCoords[i * 4 + 2] = drawBounds.width() * (i + 1) / (waveData.length - 1);
                    lineCoords[i * 4 + 3] = drawBounds.height() / 2 + ((byte) (waveData[i + 1] + 128)) * (128) / (drawBounds.height() / 2);

                }
                canvas.drawLines(lineCoords, wavePaint);
                break;
            case DRAW_BAR:

                for (int i = 0; i < waveData.length-1; i+=stepSize) {

                     float l = drawBounds.width() * i / (waveData.length - 1);
                     int magnitude = ((byte) (waveData[i + 1] + 128)) * drawBounds.height() / 128 * scale;
                     float t = (drawBounds.height() - magnitude);
                     float r = l + 7f ;
                     float b = drawBounds.height();

                     // keep the bar top below the margin
                     t = t - inset < margin ? margin : t - inset;
                    canvas.drawRect(l + inset, t, r + inset, b - inset, wavePaint);
                }
                break;
        }

        this.applyCircleMask(canvas);

        canvas.restoreToCount(layer);
    }

    private static final int DRAW_WAVE = 0;
    private static final int DRAW_BAR = 1;
    private static final int DRAW_LINE = 2;
    private int drawMode = DRAW_BAR;

    private float[] lineCoords;
}
