// Stand-in for the app monitor SDK's measure, which no registry serves: a named value with its
// default and its bounds.
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    public final String name;
    public final Double constantValue;
    public final Double min;
    public final Double max;

    public Measure(String name, Double constantValue, Double min, Double max) {
        this.name = name;
        this.constantValue = constantValue;
        this.min = min;
        this.max = max;
    }
}
