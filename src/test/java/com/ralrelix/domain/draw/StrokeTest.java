/*
 * Checks how the two stroke kinds keep their points: a LineStroke keeps only its start and its
 * latest end, while a CurveStroke keeps every point added.
 */
package com.ralrelix.domain.draw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StrokeTest {

    @Test
    public void aLineKeepsItsStartAndTheLatestEnd() {
        LineStroke line = new LineStroke(800, 600, "page-1", "asset-1");
        line.addPoint(1, 1);
        line.addPoint(5, 5);
        // This end replaces (5, 5) and sets the width to 4.
        line.addPointWithWidth(9, 3, 4);
        // A start plus the latest end makes two points after three adds.
        assertEquals(2, line.getPoints().size());
        assertEquals(1f, line.getPoints().get(0).x, 0f);
        assertEquals(9f, line.getPoints().get(1).x, 0f);
        assertEquals(4f, line.getPoints().get(1).width, 0f);
        assertEquals(Note.CornerStyle.STRAIGHT, line.getType());
    }

    @Test
    public void aCurveKeepsEveryPointAtThePenWidth() {
        CurveStroke curve = new CurveStroke(800, 600, "page-1", "asset-1");
        curve.addPoint(1, 1);
        curve.addPoint(2, 3);
        curve.addPoint(4, 2);
        assertEquals(3, curve.getPoints().size());
        // A point added without a width takes the width 5.
        assertEquals(5f, curve.getPoints().get(2).width, 0f);
    }
}
