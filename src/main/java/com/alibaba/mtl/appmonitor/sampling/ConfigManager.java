/*
 * Holds one sampler per monitor type and answers whether a given module and metric pass sampling.
 * Every check goes through doCommit or doCommitAlarm using one shared random seed, so answers for
 * the same inputs stay consistent until the seed is reset. Alarms use a ConfigSampler, which also
 * takes the success flag. updateConfig parses a JSON string whose top-level keys are monitor type
 * names and loads each matching section into its sampler. setSampling overrides one type's rate
 * directly.
 */
package com.alibaba.mtl.appmonitor.sampling;

import android.content.Context;

import androidx.appcompat.app.ActionBar$1;

import com.alibaba.mtl.appmonitor.stat.MonitorType;
import com.alibaba.mtl.appmonitor.f.StringUtils;
import com.alibaba.mtl.log.device.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 监控采样配置的管理器
 * <br>提供针对监控点的采样功能
 */
public class ConfigManager {
    
    private static final String TAG = null;
	
	/**
	 * Text of the last config that parsed fully; a string equal to it is ignored.
	 */
	private String lastConfig;
	
	/**
	 * Stays 0 until init or resetRandomSeed runs, then lies in 0 to 9999.
	 */
	private int randomSeed;
	
	private static volatile ConfigManager instance;
	
	private Map<MonitorType, SamplerGroup> monitors;
	
	private ConfigManager(){
		this.monitors = new HashMap<MonitorType, SamplerGroup>();
		
		for(MonitorType monitorType : MonitorType.getAll()){
			if(monitorType == MonitorType.ALARM){
				// Only ALARM gets a ConfigSampler; doCommitAlarm relies on this and returns false
				// if any other sampler type is registered.
				this.monitors.put(monitorType, new ConfigSampler(monitorType, monitorType.getDefaultSampling()));
			}else{
				this.monitors.put(monitorType, new SamplerGroup(monitorType, monitorType.getDefaultSampling()));
			}
		}
	}
	
	/**
	 * 获取ConfigManager单例对象
	 */
	public static ConfigManager getInstance(){
		// Double-checked locking; the volatile field makes a fully constructed instance visible to
		// other threads.
		if(instance == null){
			synchronized (ConfigManager.class) {
				if(instance == null){
					instance = new ConfigManager();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context){
		this.resetRandomSeed();
	}
	
	/**
	 * 输入参数，判断模块+监控点的采样是否通过
	 */
	public static boolean commit(MonitorType monitorType,String module,String metricName){
		return ConfigManager.getInstance().doCommit(monitorType,module, metricName, null);
	}
	
	/**
	 * 输入参数，判断模块+监控点的采样是否通过
	 */
	public static boolean commitWithMap(MonitorType monitorType,String module,String metricName, Map<String, String> dimensionValues){
		return ConfigManager.getInstance().doCommit(monitorType,module, metricName, dimensionValues);
	}
	
	/**
	 * 告警类型的采样判断
	 */
	public static boolean commitAlarm(String module,String metricName, Boolean isSuccess, Map<String, String> dimensionValues){
		return ConfigManager.getInstance().doCommitAlarm(module, metricName, isSuccess, dimensionValues);
	}

	/**
	 * 对监控点进行采样判断
	 */
	public boolean doCommit(MonitorType monitorType, String module, String metricName, Map<String, String> dimensionValues){
		boolean rlt = false;
		
		// A monitor type with no sampler, such as null, yields false.
		SamplerGroup samplerGroup = this.monitors.get(monitorType);
		if(samplerGroup != null){
			rlt = samplerGroup.isSampled(this.randomSeed, module, metricName, dimensionValues);
		}
		
		return rlt;
	}
	
	/**
	 * 告警类型的采样判断实现
	 */
	public boolean doCommitAlarm(String module,String metricName, Boolean isSuccess, Map<String, String> dimensionValues){
		boolean rlt = false;
		
		SamplerGroup samplerGroup = this.monitors.get(MonitorType.ALARM);
		if(samplerGroup != null && samplerGroup instanceof ConfigSampler){
			ConfigSampler alarmSampler = (ConfigSampler)samplerGroup;
			rlt = alarmSampler.isSampled(this.randomSeed, module, metricName, isSuccess, dimensionValues);
		}
		
		return rlt;
	}
	
	/**
	 * 重新生成随机种子
	 */
	public void resetRandomSeed(){
		// Seeding from the clock and taking nextInt(10000) gives a value from 0 to 9999, which is
		// passed to every sampler check.
		this.randomSeed = (new Random(System.currentTimeMillis())).nextInt(10000);
	}
	
	/**
	 * 输入新的配置，更新采样比
	 * @param config
	 */
	public void updateConfig(String config) {
	    Logger.logObjects(ActionBar$1.split("Ufeyfn^xbjc",6), ActionBar$1.split("942;78:", -6),config);
		synchronized (this) {
			// Blank text, or text equal to the last applied config, returns early. Only this check
			// is locked; the parsing below is not.
			if(StringUtils.isBlank(config)
				|| (this.lastConfig != null && this.lastConfig.equals(config)) ) {
				return;
			}
		}
		
		try {
			JSONObject json = new JSONObject(config);
			
			for(MonitorType monitorType : MonitorType.getAll()){
				JSONObject config2 = json.optJSONObject(monitorType.toString());
				SamplerGroup sampler = this.monitors.get(monitorType);
				if (config2 != null && sampler != null) {
					Logger.logObjects(TAG, monitorType, config2);
					sampler.loadFromJson(config2);
				}
			}
			
			// Set only after every section has loaded. After an exception, sections loaded before
			// it stay applied, but the same text will be parsed again on the next call.
			lastConfig = config;
		} catch (Throwable e) {
			//ignore
		}
	}

	public void setSampling(MonitorType monitorType, int sampling) {
		SamplerGroup sampler = this.monitors.get(monitorType);
		if(sampler != null){
			sampler.setSampling(sampling);
		}
	}
}
