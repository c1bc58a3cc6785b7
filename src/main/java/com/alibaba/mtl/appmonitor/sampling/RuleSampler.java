/*
 * Per-metric sampler that decides from the conditions parsed by MetricConfig and, when none of
 * them gives an answer, from its own success and failure rates.
 */
package com.alibaba.mtl.appmonitor.sampling;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.device.Logger;

import java.util.Map;

import org.json.JSONObject;

public class RuleSampler extends MetricConfig {
    private int failRate;
    private int successRate;

    public RuleSampler(String metricName, int successRate, int failRate) {
        super(metricName, 0);
        this.successRate = successRate;
        this.failRate = failRate;
    }

    /**
     * Conditions are tried in list order and the first non-null answer wins; a null answer means
     * the condition does not apply. With null dimensions no condition is consulted.
     */
    public boolean isSampled(int random, Boolean success, Map<String, String> dimensions) {
        Logger.logObjects(ActionBarDrawerToggle$2.startsWith(301, ""), ActionBarDrawerToggle$2.startsWith(-71, ""), Integer.valueOf(random), ActionBarDrawerToggle$2.startsWith(19, ""), success, ActionBarDrawerToggle$2.startsWith(179, ""), Integer.valueOf(this.successRate), ActionBarDrawerToggle$2.startsWith(1431, ""), Integer.valueOf(this.failRate));
        if (this.conditions != null && dimensions != null) {
            for (Condition condition : this.conditions) {
                Boolean sampling = condition.isSampled(random, dimensions);
                if (sampling != null) {
                    return sampling.booleanValue();
                }
            }
        }
        return isWithinRate(random, success.booleanValue());
    }

    protected boolean isWithinRate(int random, boolean success) {
        if (success) {
            return random < this.successRate;
        }
        return random < this.failRate;
    }

    @Override
    public void parseConditions(JSONObject jsonObj) {
        super.parseConditions(jsonObj);
        // The rates given to the constructor are replaced by samplingRate as it stands after
        // super.parseConditions, before the specific keys are read.
        this.successRate = this.samplingRate;
        this.failRate = this.samplingRate;
        try {
            // getInt throws on a missing key, so if this key is absent neither specific rate is
            // applied; if only the second key is absent, successRate is set and failRate stays at
            // samplingRate.
            Integer tmp = Integer.valueOf(jsonObj.getInt(ActionBar$1.split("", 101)));
            if (tmp != null) {
                this.successRate = tmp.intValue();
            }
            Integer failTmp = Integer.valueOf(jsonObj.getInt(ActionBar$1.split("", 78)));
            if (failTmp != null) {
                this.failRate = failTmp.intValue();
            }
            Logger.logObjects(ActionBar$1.split("", 4), ActionBar$1.split("", 539), jsonObj, ActionBar$1.split("", 45), tmp, ActionBar$1.split("", 109), failTmp);
        } catch (Exception e) {
        }
    }
}
