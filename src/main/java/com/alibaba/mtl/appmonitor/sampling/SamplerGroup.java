/*
 * Groups per-module sampling configurations under one base rate and passes a commit count from the
 * same JSON to its MonitorType. loadFromJson reads the base rate and commit count, then replaces
 * the module map with one ModuleConfig per named entry. Each entry is seeded with the base rate
 * and left to parse its own metrics. isSampled hands the decision to the module registered for the
 * type and otherwise compares against the base rate.
 */
package com.alibaba.mtl.appmonitor.sampling;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.stat.MonitorType;
import com.alibaba.mtl.appmonitor.f.StringUtils;
import com.alibaba.mtl.log.device.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SamplerGroup extends SamplingBase<JSONObject> {
    protected int sampleIndex = -1;
    protected Map<String, ModuleConfig> samplers;
    private MonitorType statRecorder;

    public SamplerGroup(MonitorType recorder, int defaultRate) {
        super(defaultRate);
        this.statRecorder = recorder;
        // A synchronized map makes single gets and puts thread-safe, but the clear-then-refill in
        // loadFromJson is not atomic, so a lookup during it may find no module and use the base
        // rate.
        this.samplers = Collections.synchronizedMap(new HashMap());
    }

    public boolean isSampled(int random, String type, String metric, Map<String, String> dimensions) {
        Map<String, ModuleConfig> samplers = this.samplers;
        if (samplers != null) {
            ModuleConfig sampler = samplers.get(type);
            if (sampler != null) {
                return sampler.isSampled(random, metric, dimensions);
            }
        }
        // Falls back to the base rate when no module is registered for the type.
        return random < this.samplingRate;
    }

    public void loadFromJson(JSONObject config) {
        loadSamplingRate(config);
        applyCommitCount(config);
        this.samplers.clear();
        try {
            // optJSONArray and optString return null or an empty string instead of throwing, so a
            // missing array or name is skipped rather than ending the loop.
            JSONArray configArray = config.optJSONArray(ActionBarDrawerToggle$2.startsWith(73, ""));
            if (configArray != null) {
                for (int i = 0; i < configArray.length(); i++) {
                    JSONObject item = configArray.getJSONObject(i);
                    String moduleName = item.optString(ActionBarDrawerToggle$2.startsWith(-8, ""));
                    if (StringUtils.isNotBlank(moduleName)) {
                        ModuleConfig sampler = this.samplers.get(moduleName);
                        if (sampler == null) {
                            sampler = new ModuleConfig(moduleName, this.samplingRate);
                            this.samplers.put(moduleName, sampler);
                        }
                        sampler.parseMetrics(item);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    protected void applyCommitCount(JSONObject jsonObj) {
        Logger.logObjects(ActionBarDrawerToggle$2.startsWith(44, ""), ActionBarDrawerToggle$2.startsWith(4, ""), this, jsonObj);
        if (jsonObj != null) {
            try {
                // optInt yields 0 for a missing or non-numeric value, and only a positive count is
                // applied, so 0 or a negative value leaves the recorder's commit count unchanged.
                int commitCount = jsonObj.optInt(ActionBarDrawerToggle$2.startsWith(611, ""));
                if (commitCount > 0 && this.statRecorder != null) {
                    this.statRecorder.setCommitCount(commitCount);
                }
            } catch (Throwable e) {
                Logger.logObjects(ActionBarDrawerToggle$2.startsWith(6, ""), ActionBarDrawerToggle$2.startsWith(84, ""), e);
            }
        }
    }

    public void setSampling(int percentage) {
        // Only the base rate changes; modules built earlier received the old value when they were
        // constructed.
        this.samplingRate = percentage;
    }
}
