/*
 * Sampling rule for one metric: an ordered list of conditions parsed from JSON, each of which may
 * decide from the dimension values, with the metric's own rate as the fallback.
 */
package com.alibaba.mtl.appmonitor.sampling;

import androidx.appcompat.app.ActionBar$1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 针对每个监控点，维护相关的条件限制(Condition)
 */
class MetricConfig extends SamplingBase<JSONObject> {
	
	private String metricName;
	
	protected List<Condition> conditions;
	
	public MetricConfig(String metricName, int defaultSampling) {
		super(defaultSampling);
		
		this.metricName = metricName;
	}
	
	/**
	 * 根据采样配置，决定该监控点是否需要采样
	 */
	public boolean isSampled(int seed, Map<String, String> dimensionValues){
		// Conditions are tried in list order and the first non-null answer wins. For example, if
		// the first returns null and the second returns false, the metric is not sampled. With no
		// conditions or no dimension values, the rate alone decides.
		if (this.conditions != null && dimensionValues != null) {
			
			for (Condition con : this.conditions) {
				
				Boolean isSampled = con.isSampled(seed, dimensionValues);
				if (isSampled != null) {
					return isSampled.booleanValue();
				}
			}
		}
		return this.isWithinSampling(seed);
	}
	
	/**
	 * 解析json数据，构架监控点采样配置
	 */
	public void parseConditions(JSONObject json){
		this.loadSamplingRate(json);
		
		try{
			JSONArray conditionArray = json.optJSONArray(ActionBar$1.split("\"0=8*",71));
			if (conditionArray != null) {
				for (int i = 0; i < conditionArray.length(); i++) {
					JSONObject jsoEle = conditionArray.getJSONObject(i);
					// Each condition is given this metric's rate, loaded just above, as its
					// default. The list is created lazily and only ever appended to, so parsing
					// again adds to the existing conditions.
					Condition cond = new Condition(this.samplingRate);
					if (this.conditions == null) {
						this.conditions = new ArrayList<Condition>();
					}
					this.conditions.add(cond);
					// An exception stops parsing at that element; conditions added before it
					// remain.
					cond.parseJson(jsoEle);
				}
			}
		} catch(Exception e){
			//ignore
		}
	}
}
