// Stand-in for the app monitor SDK's metric, which no registry serves: a monitor point of a
// module, its measures and the detail its commits carry.
package com.alibaba.mtl.appmonitor.model;

public class Metric {
    public final String module;
    public final String name;
    public final MeasureSet measureSet;
    public String commitDetail;

    public Metric(String module, String name, MeasureSet measureSet) {
        this.module = module;
        this.name = name;
        this.measureSet = measureSet;
    }

    public void setCommitDetailFromConfig(String detail) {
        commitDetail = detail;
    }
}
