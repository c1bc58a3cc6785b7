// Stand-in for the app monitor SDK's metric registry, which no registry serves: the metrics
// known in this process, found by module and name.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MetricRepo {
    private static final MetricRepo REPO = new MetricRepo();
    private final List<Metric> metrics = new ArrayList<Metric>();

    public static MetricRepo getRepo() {
        return REPO;
    }

    public synchronized Metric getMetric(String module, String name) {
        for (Metric metric : metrics) {
            if (metric.module.equals(module) && metric.name.equals(name)) {
                return metric;
            }
        }
        return null;
    }

    public synchronized void add(Metric metric) {
        metrics.add(metric);
    }

    public synchronized void remove(Metric metric) {
        metrics.remove(metric);
    }
}
