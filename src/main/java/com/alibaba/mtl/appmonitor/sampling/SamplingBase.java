/*
 * Holds one integer sampling rate that starts at the constructor default and can be replaced from
 * a JSON object; a random value is sampled when it is below that rate.
 */
package com.alibaba.mtl.appmonitor.sampling;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import org.json.JSONObject;

public abstract class SamplingBase<T extends JSONObject> {
    protected int samplingRate;

    public SamplingBase(int defaultSampling) {
        this.samplingRate = defaultSampling;
    }

    protected void loadSamplingRate(T jsonObj) {
        try {
            // getInt throws when the key is absent or not numeric, and the catch then leaves the
            // previous rate in place.
            Integer sampling = Integer.valueOf(jsonObj.getInt(ActionBarDrawerToggle$2.startsWith(1089, "2#.4)/)/")));
            if (sampling != null) {
                this.samplingRate = sampling.intValue();
            }
        } catch (Exception e) {
        }
    }

    protected boolean isWithinSampling(int random) {
        return random < this.samplingRate;
    }
}
