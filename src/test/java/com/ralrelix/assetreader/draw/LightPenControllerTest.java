/*
 * Checks where LightPenController draws a stored stroke as the page view fits, zooms and hides it.
 * The drawn helper passes a Canvas that keeps the last matrix given to concat and maps the point
 * (10, 10) through it on each drawPath. Each returned point therefore shows where one stroke lands
 * on screen.
 */
package com.ralrelix.assetreader.draw;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.ralrelix.assetreader.pageRender.PageImageView;
import com.ralrelix.domain.draw.LineStroke;
import com.ralrelix.domain.draw.Note;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LightPenControllerTest {

    // where each stroke is drawn: the matrix it is drawn through, applied to its point (10, 10)
    private static List<float[]> drawn(LightPenController pen, PageImageView view) {
        final List<float[]> points = new ArrayList<float[]>();
        pen.draw(new Canvas() {
            private final Matrix current = new Matrix();

            @Override
            public void concat(Matrix matrix) {
                // set replaces the matrix rather than multiplying it, so only the last matrix
                // passed in counts.
                current.set(matrix);
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                float[] point = {10, 10};
                current.mapPoints(point);
                points.add(point);
            }
        }, view);
        return points;
    }

    @Test
    public void strokesFollowThePageAsItIsFittedZoomedAndToggled() {
        PageImageView view = new PageImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 400, 400);
        // drawn on a canvas of the page's half size: the page shows 400 wide, 100 down
        Note note = new LineStroke(100, 50, "p1", "a1");
        LightPenController pen = new LightPenController(null, "p1", null, 400, 0, Arrays.asList(note));
        // The 100 by 50 stroke canvas is stretched four times to the 400 by 200 page, so x = 10 *
        // 4 = 40 and y = 10 * 4 + 100 = 140.
        assertEquals(40f, drawn(pen, view).get(0)[0], 0.01f);
        assertEquals(140f, drawn(pen, view).get(0)[1], 0.01f);

        Matrix zoom = new Matrix();
        zoom.setScale(2, 2);
        view.setMatrix(zoom, 2, null);
        // The zoom of 2 applies on top of the fit, so (40, 140) becomes (80, 280).
        assertEquals(80f, drawn(pen, view).get(0)[0], 0.01f);
        assertEquals(280f, drawn(pen, view).get(0)[1], 0.01f);

        pen.hide(note, true);
        // A hidden note draws no path, and show brings it back.
        assertEquals(0, drawn(pen, view).size());
        pen.show(note, note);
        assertEquals(1, drawn(pen, view).size());
    }
}
