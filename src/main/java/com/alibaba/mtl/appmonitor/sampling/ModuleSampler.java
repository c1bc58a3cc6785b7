/*
 * Per-module sampler that carries the success and failure rates handed down by ConfigSampler and
 * holds one RuleSampler per metric. parseMetrics first applies any rates the module entry gives
 * itself, then builds or reuses a RuleSampler for each named metric, seeded with the module's
 * rates. isSampled asks the RuleSampler for the given metric name and otherwise compares against
 * the module's own rates.
 */
package com.alibaba.mtl.appmonitor.sampling;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.f.StringUtils;
import com.alibaba.mtl.log.device.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleSampler extends ModuleConfig {
    private int failRate;
    private int successRate;

    public ModuleSampler(String modulename, int successRate, int failRate) {
        // The base rate starts at 0; sampling decisions here use only successRate and failRate,
        // which come from the parent.
        super(modulename, 0);
        this.successRate = successRate;
        this.failRate = failRate;
    }

    /**
     * The second argument is used as a metric name; ConfigSampler passes its metric argument here.
     */
    public boolean isSampled(int random, String monitorPointName, Boolean success, Map<String, String> dimensions) {
        Logger.logObjects(ActionBarDrawerToggle$2.startsWith(51, ""), ActionBarDrawerToggle$2.startsWith(-68, ""), Integer.valueOf(random), ActionBarDrawerToggle$2.startsWith(-71, ""), success, ActionBarDrawerToggle$2.startsWith(675, ""), Integer.valueOf(this.successRate), ActionBarDrawerToggle$2.startsWith(107, ""), Integer.valueOf(this.failRate));
        if (this.metricConfigs != null) {
            MetricConfig config = this.metricConfigs.get(monitorPointName);
            if (config != null && (config instanceof RuleSampler)) {
                return ((RuleSampler) config).isSampled(random, success, dimensions);
            }
        }
        return isWithinRate(random, success.booleanValue());
    }

    @Override
    public void parseMetrics(JSONObject jsonObj) {
        // Rates are settled before metrics are built, so each new RuleSampler inherits them.
        loadSamplingRate(jsonObj);
        try {
            // A missing metric array throws into the ignoring catch, and metric samplers already
            // present are not cleared; a metric entry without a name stops the loop and skips the
            // entries after it.
            JSONArray metricArray = jsonObj.getJSONArray(ActionBar$1.split("", 6));
            if (metricArray != null) {
                for (int i = 0; i < metricArray.length(); i++) {
                    JSONObject metricJson = metricArray.getJSONObject(i);
                    String metricName = metricJson.getString(ActionBar$1.split("", 4));
                    if (StringUtils.isNotBlank(metricName)) {
                        MetricConfig config = this.metricConfigs.get(metricName);
                        if (config == null) {
                            config = new RuleSampler(metricName, this.successRate, this.failRate);
                            this.metricConfigs.put(metricName, config);
                        }
                        config.parseConditions(metricJson);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    protected boolean isWithinRate(int random, boolean success) {
        if (success) {
            return random < this.successRate;
        }
        return random < this.failRate;
    }

    @Override
    protected void loadSamplingRate(JSONObject jsonObj) {
        super.loadSamplingRate(jsonObj);
        // an entry without its own rate keeps the rates handed down from the top-level config
        if (jsonObj.has(ActionBarDrawerToggle$2.startsWith(1089, "2#.4)/)/"))) {
            this.successRate = this.samplingRate;
            this.failRate = this.samplingRate;
        }
        try {
            // optInt defaults to the current value, so an absent key keeps it; for example,
            // inherited rates of 50 and 50 with only the failure key at 10 give successRate 50 and
            // failRate 10.
            Integer tmp = Integer.valueOf(jsonObj.optInt(ActionBarDrawerToggle$2.startsWith(-38, ""), this.successRate));
            if (tmp != null) {
                this.successRate = tmp.intValue();
            }
            Integer failTmp = Integer.valueOf(jsonObj.optInt(ActionBarDrawerToggle$2.startsWith(153, ""), this.failRate));
            if (failTmp != null) {
                this.failRate = failTmp.intValue();
            }
            Logger.logObjects(ActionBarDrawerToggle$2.startsWith(81, ""), ActionBarDrawerToggle$2.startsWith(6, ""), jsonObj, ActionBarDrawerToggle$2.startsWith(3, ""), tmp, ActionBarDrawerToggle$2.startsWith(93, ""));
        } catch (Exception e) {
        }
    }
}
