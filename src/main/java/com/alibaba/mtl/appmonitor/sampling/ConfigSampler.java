/*
 * Top-level sampler that adds separate rates for successful and failed events on top of
 * SamplerGroup's single rate. loadFromJson reads the rates first, then rebuilds one ModuleSampler
 * per named module, seeded with those rates, and each module parses its own metrics. isSampled
 * hands the decision to the module sampler registered for the monitor point and otherwise compares
 * the random value with the success or failure rate.
 */
package com.alibaba.mtl.appmonitor.sampling;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.stat.MonitorType;
import com.alibaba.mtl.appmonitor.f.StringUtils;
import com.alibaba.mtl.log.device.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigSampler extends SamplerGroup {
    String TAG = ActionBarDrawerToggle$2.startsWith(6, "");
    private int failRate = 0;
    private int successRate = 0;

    public ConfigSampler(MonitorType recorder, int defaultPercentage) {
        super(recorder, defaultPercentage);
        this.successRate = defaultPercentage;
        this.failRate = defaultPercentage;
    }

    /**
     * A ModuleSampler found under monitorPointName receives metric as the name it looks up; a
     * missing entry or any other ModuleConfig type falls through to the local rates. success is
     * unboxed, so it must be non-null.
     */
    public boolean isSampled(int random, String monitorPointName, String metric, Boolean success, Map<String, String> dimensions) {
        Logger.logObjects(this.TAG, ActionBar$1.split("", 10), Integer.valueOf(random), ActionBar$1.split("", 45), success, ActionBar$1.split("", 5), Integer.valueOf(this.successRate), ActionBar$1.split("", 18) + this.failRate);
        if (this.samplers != null) {
            ModuleConfig config = this.samplers.get(monitorPointName);
            if (config != null && (config instanceof ModuleSampler)) {
                return ((ModuleSampler) config).isSampled(random, metric, success, dimensions);
            }
        }
        if (success.booleanValue()) {
            // The comparison is strict: with a success rate of 30, random 29 is sampled and 30 is
            // not, and a rate of 0 samples nothing.
            return random < this.successRate;
        }
        return random < this.failRate;
    }

    @Override
    public void loadFromJson(JSONObject config) {
        // Rates are read before the modules are built so that each new ModuleSampler starts from
        // them.
        loadSamplingRate(config);
        applyCommitCount(config);
        // Because the map is cleared first, a config without the module array leaves no module
        // samplers, since getJSONArray then throws into the ignoring catch; an entry without a
        // name also throws and skips every entry after it.
        this.samplers.clear();
        try {
            JSONArray configArray = config.getJSONArray(ActionBarDrawerToggle$2.startsWith(261, ""));
            if (configArray != null) {
                for (int i = 0; i < configArray.length(); i++) {
                    JSONObject item = configArray.getJSONObject(i);
                    String moduleName = item.getString(ActionBarDrawerToggle$2.startsWith(1813, ""));
                    if (StringUtils.isNotBlank(moduleName)) {
                        // Two entries with the same module name share one sampler, and the second
                        // parse adds to the first.
                        ModuleConfig sampler = this.samplers.get(moduleName);
                        if (sampler == null) {
                            sampler = new ModuleSampler(moduleName, this.successRate, this.failRate);
                            this.samplers.put(moduleName, sampler);
                        }
                        sampler.parseMetrics(item);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void loadSamplingRate(JSONObject jsonObj) {
        super.loadSamplingRate(jsonObj);
        // Both rates fall back to the base rate first, then each specific key overrides its own
        // rate: a base of 50 with only the success key at 80 gives successRate 80 and failRate 50.
        this.successRate = this.samplingRate;
        this.failRate = this.samplingRate;
        try {
            Integer tmp = Integer.valueOf(jsonObj.optInt(ActionBar$1.split("", 559), this.successRate));
            if (tmp != null) {
                this.successRate = tmp.intValue();
            }
            tmp = Integer.valueOf(jsonObj.optInt(ActionBar$1.split("", 6), this.failRate));
            if (tmp != null) {
                this.failRate = tmp.intValue();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setSampling(int percentage) {
        super.setSampling(percentage);
        this.successRate = percentage;
        this.failRate = percentage;
    }
}
