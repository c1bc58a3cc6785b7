/*
 * Exercises three layers of the app monitor's sampling. MetricConfig has conditions that can
 * decide before the metric's own rate. ConfigManager is a singleton whose updateConfig JSON sets
 * the alarm rate behind its static commit checks. ConfigSampler has a module entry that falls back
 * to the configuration's rate. Rates run from 0, never sampled, to 10000, always sampled, and each
 * check here uses the seed 5. The second test carries singleton state from step to step, so the
 * order of its updateConfig and setSampling calls matters.
 */
package com.alibaba.mtl.appmonitor.sampling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.mtl.appmonitor.stat.MonitorType;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;

// the app monitor's sampling: rates out of 10000 against one random seed
public class SamplingTest {
    // the rate's key is a hidden string; its stand-in gives back this text
    private static final String RATE = "2#.4)/)/";

    @Test
    public void aMatchingConditionDecidesBeforeTheMetricsRate() throws Exception {
        MetricConfig metric = new MetricConfig("load", 10000);
        // The metric's own rate is 10000, and a single condition sets rate 0 for page home.
        metric.parseConditions(new JSONObject("{'" + RATE + "':10000,'\"0=8*':[{'" + RATE + "':0,page:'home'}]}"));
        Map<String, String> home = Collections.singletonMap("page", "home");
        Map<String, String> list = Collections.singletonMap("page", "list");
        // Page home matches the condition, so its rate 0 drops the event; page list, or no
        // dimensions at all, matches nothing and falls back to 10000.
        assertFalse(metric.isSampled(5, home));
        assertTrue(metric.isSampled(5, list));
        assertTrue(metric.isSampled(5, null));
    }

    @Test
    public void theAlarmRateComesFromTheConfigurationAndTheSameOneIsNotAppliedTwice() {
        ConfigManager manager = ConfigManager.getInstance();
        // With an alarm rate of 0 a successful store/open alarm is not committed; at 10000 a
        // failed one is, and the generic ALARM commit agrees.
        String none = "{ALARM:{'" + RATE + "':0}}";
        manager.updateConfig(none);
        assertFalse(ConfigManager.commitAlarm("store", "open", true, null));
        manager.updateConfig("{ALARM:{'" + RATE + "':10000}}");
        assertTrue(ConfigManager.commitAlarm("store", "open", false, null));
        assertTrue(ConfigManager.commit(MonitorType.ALARM, "store", "open"));

        manager.updateConfig(none);
        // setSampling forces 10000, and applying the same configuration string again leaves that
        // rate in place, so the successful alarm now commits.
        manager.setSampling(MonitorType.ALARM, 10000);
        manager.updateConfig(none);
        assertTrue(ConfigManager.commitAlarm("store", "open", true, null));
    }

    @Test
    public void aModuleWithoutItsOwnRateSamplesAtTheConfigurationsRate() throws Exception {
        // the module list's key and a module's name key are hidden strings given back empty
        ConfigSampler alarms = new ConfigSampler(MonitorType.ALARM, 0);
        // The store entry has no rate of its own, so the configuration's 10000 applies; at 152 the
        // entry's own 0 takes over and the alarm is dropped.
        alarms.loadFromJson(new JSONObject("{'" + RATE + "':10000,'':[{'':'store'}]}"));
        assertTrue(alarms.isSampled(5, "store", "open", true, null));
        alarms.loadFromJson(new JSONObject("{'" + RATE + "':10000,'':[{'':'store','" + RATE + "':0}]}"));
        assertFalse(alarms.isSampled(5, "store", "open", true, null));
    }
}
