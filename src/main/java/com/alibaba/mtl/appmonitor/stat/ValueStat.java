/*
 * Accumulates the sum and number of recorded values for one timer event and writes both into the
 * base JSON. fill resets them, so a pooled instance starts at zero.
 */
package com.alibaba.mtl.appmonitor.stat;

import androidx.appcompat.app.ActionBar$1;

import org.json.JSONObject;

public class ValueStat extends BaseStat {
    public double sum;
    public int count;

    public synchronized void addValue(double value) {
        sum += value;
        count++;
    }


    @Override
    public synchronized JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put(ActionBar$1.split("", 78), count);
            json.put(ActionBar$1.split("", -4), sum);

        } catch (Exception e) {
        }
        return json;
    }

    @Override
    public synchronized void fill(Object... args) {
        super.fill(args);
        sum = 0;
        count = 0;
    }

}
