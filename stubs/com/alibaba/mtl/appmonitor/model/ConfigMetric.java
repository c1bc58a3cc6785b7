// Stand-in for the app monitor SDK's metric that a sampling configuration defines.
package com.alibaba.mtl.appmonitor.model;

public class ConfigMetric extends Metric {
    public ConfigMetric(String module, String name, MeasureSet measureSet) {
        super(module, name, measureSet);
    }
}
