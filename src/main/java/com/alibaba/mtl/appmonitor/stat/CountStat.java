/*
 * Counts occurrences of one event. incrementCount counts plain hits, incrementValueCount counts
 * hits that carry a dimension, and addDimension tracks, per dimension name, how often it was seen
 * and its latest value. Every mutator and toJson is synchronized because one instance is shared by
 * all callers recording into the same aggregate. toJson appends both counts and one entry per
 * dimension name to the base fields.
 */
package com.alibaba.mtl.appmonitor.stat;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.pool.JSONArrayPool;
import com.alibaba.mtl.appmonitor.pool.JSONObjectPool;
import com.alibaba.mtl.appmonitor.pool.ObjectPool;
import com.alibaba.mtl.appmonitor.f.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountStat extends BaseStat {
    public int count = 0;
    public int valueCount = 0;
    public Map<String, String> dimensions;
    public Map<String, Integer> dimensionCounts;

    public synchronized void incrementCount() {
        this.count++;
    }

    public synchronized void incrementValueCount() {
        this.valueCount++;
    }

    /**
     * A blank name is ignored entirely. A blank value still bumps the name's count but keeps any
     * earlier value. Values are cut to 100 characters, so a 250-character value is stored as its
     * first 100. Calling twice with name a and value x leaves a count of 2 for a, with value x.
     */
    public synchronized void addDimension(String name, String value) {
        if (StringUtils.isBlank(name)) {
            return;
        }

        if (dimensions == null) {
            dimensions = new HashMap<>();
        }

        if (dimensionCounts == null) {
            dimensionCounts = new HashMap<>();
        }

        if (StringUtils.isNotBlank(value)) {
            int valueLength = value.length();
            if (valueLength > 100) {
                valueLength = 100;
            }
            dimensions.put(name, value.substring(0, valueLength));
        }

        if (!dimensionCounts.containsKey(name)) {
            dimensionCounts.put(name, 1);
        } else {
            dimensionCounts.put(name, dimensionCounts.get(name).intValue() + 1);
        }
    }

    @Override
    public synchronized JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put(ActionBarDrawerToggle$2.startsWith(5, ""), count);
            json.put(ActionBarDrawerToggle$2.startsWith(9, ""), valueCount);

            if (dimensionCounts != null) {
                JSONArray dimensionJsonArray = ObjectPool.getInstance().poll(JSONArrayPool.class);
                for (Map.Entry<String, Integer> entry : dimensionCounts.entrySet()) {
                    JSONObject dimensionJsonObject = ObjectPool.getInstance().poll(JSONObjectPool.class);
                    String key = entry.getKey();
                    dimensionJsonObject.put(ActionBarDrawerToggle$2.startsWith(49, ""), key);
                    dimensionJsonObject.put(ActionBarDrawerToggle$2.startsWith(4, ""), entry.getValue());
                    // dimensions is created alongside dimensionCounts, so it is non-null here. A
                    // name whose values were all blank gets no value field.
                    if (dimensions.containsKey(key)) {
                        dimensionJsonObject.put(ActionBarDrawerToggle$2.startsWith(175, ""), this.dimensions.get(key));
                    }
                    dimensionJsonArray.put(dimensionJsonObject);
                }
                json.put(ActionBarDrawerToggle$2.startsWith(1015, ""), dimensionJsonArray);
            }

        } catch (Exception e) {

        }
        return json;
    }

    @Override
    public synchronized void clean() {
        super.clean();
        count = 0;
        valueCount = 0;
        // The maps are cleared rather than dropped, so a pooled instance reuses them.
        if (dimensions != null) {
            dimensions.clear();
        }
        if (dimensionCounts != null) {
            dimensionCounts.clear();
        }
    }

}
