// Stand-in for the app monitor SDK's monitor types, which no registry serves: the alarm type
// that the sampling configures, sampled in full until a configuration says otherwise, and the
// number of its events that a commit gathers.
package com.alibaba.mtl.appmonitor.stat;

public final class MonitorType {
    public static final MonitorType ALARM = new MonitorType("ALARM", 10000);
    private static final MonitorType[] ALL = {ALARM};
    private final String name;
    private final int defaultSampling;
    private int commitCount;

    private MonitorType(String name, int defaultSampling) {
        this.name = name;
        this.defaultSampling = defaultSampling;
    }

    public static MonitorType[] getAll() {
        return ALL.clone();
    }

    // a rate out of 10000
    public int getDefaultSampling() {
        return defaultSampling;
    }

    public void setCommitCount(int count) {
        commitCount = count;
    }

    @Override
    public String toString() {
        return name;
    }
}
