// Stand-in for the app monitor SDK's measure set, which no registry serves.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    public final List<Measure> measures = new ArrayList<Measure>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(Measure measure) {
        measures.add(measure);
        return this;
    }
}
