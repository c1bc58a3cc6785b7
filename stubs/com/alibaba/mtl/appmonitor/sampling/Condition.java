// Stand-in for the app monitor SDK's sampling condition, which no registry serves: its own rate
// for the events whose dimensions hold the values it names (each text entry of its
// configuration is a dimension and its value).
package com.alibaba.mtl.appmonitor.sampling;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class Condition extends SamplingBase<JSONObject> {
    private final Map<String, String> dimensions = new HashMap<String, String>();

    Condition(int defaultSampling) {
        super(defaultSampling);
    }

    void parseJson(JSONObject json) {
        loadSamplingRate(json);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof String) {
                dimensions.put(key, (String) value);
            }
        }
    }

    // the condition's answer, or null when the event is not one it names
    Boolean isSampled(int seed, Map<String, String> dimensionValues) {
        for (Map.Entry<String, String> dimension : dimensions.entrySet()) {
            if (!dimension.getValue().equals(dimensionValues.get(dimension.getKey()))) {
                return null;
            }
        }
        return isWithinSampling(seed);
    }
}
