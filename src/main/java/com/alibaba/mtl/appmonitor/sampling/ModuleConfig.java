/*
 * Sampling rule for one module: maps metric names to MetricConfig and uses the module's own rate
 * for unlisted metrics. parseMetrics first reads the module rate, then creates or updates a
 * MetricConfig for each metric entry. It also pushes a commit-detail setting to any Metric already
 * registered under that name. When an entry carries a measures array, it replaces the matching
 * config-built metric in MetricRepo with one made from those measures.
 */
package com.alibaba.mtl.appmonitor.sampling;

import androidx.appcompat.app.ActionBar$1;

import com.alibaba.mtl.appmonitor.model.ConfigMetric;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.Metric;
import com.alibaba.mtl.appmonitor.model.MetricRepo;

import com.alibaba.mtl.appmonitor.f.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 针对每个module，维护各个监控点的采样设置
 */
class ModuleConfig extends SamplingBase<JSONObject> {
	
	private String module;
	
	protected Map<String, MetricConfig> metricConfigs;
	
	public ModuleConfig(String module, int defaultSampling) {
		super(defaultSampling);
		this.module = module;
		this.metricConfigs = new HashMap<String, MetricConfig>();
	}
	
	/**
	 * 根据采样配置，决定该监控点是否需要采样
	 */
	public boolean isSampled(int seed, String metricName, Map<String, String> dimensionValues){
		
		MetricConfig metricCfg = null;
		
		if (this.metricConfigs != null) {
			metricCfg = this.metricConfigs.get(metricName);
		}
		
		// Metric names with no config fall back to the module rate.
		if (metricCfg != null) {
			return metricCfg.isSampled(seed, dimensionValues);
		}
		
		return this.isWithinSampling(seed);
	}
	
	/**
	 * 解析json数据，构架监控点采样配置
	 */
	public void parseMetrics(JSONObject json){
		this.loadSamplingRate(json);
		
		try{
			JSONArray metrics = json.optJSONArray(ActionBar$1.split("ijhn|fx[cd`{c",4));
			if (metrics != null) {
				for (int i = 0; i < metrics.length(); i++) {
					JSONObject jsoEle = metrics.getJSONObject(i);
					
					String name = jsoEle.optString(ActionBar$1.split("lmmmqiuXfcex",129));
					String exp = jsoEle.optString(ActionBar$1.split("2%50*'\u001a%(%$/%8\u0012**$0;?",223));
					
					if (StringUtils.isNotBlank(name)) {
						MetricConfig metricCfg = this.metricConfigs.get(name);
						
						if (metricCfg == null) {
							// A new metric config takes the module rate just loaded as its
							// default; an existing one is reused, so a repeated config updates it
							// instead of replacing it.
							metricCfg = new MetricConfig(name, this.samplingRate);
							this.metricConfigs.put(name, metricCfg);
						}
						
						metricCfg.parseConditions(jsoEle);
						
						// Only affects a metric already registered in MetricRepo for this module
						// and name; otherwise the setting is dropped.
						Metric metric = MetricRepo.getRepo().getMetric(module, name);
						if(metric != null){
							metric.setCommitDetailFromConfig(exp);
						}
							
						//解析Measures
						Object measures = jsoEle.opt(ActionBar$1.split("lgbwptb{",385));
						if(measures instanceof JSONArray){
							JSONArray measuresArray = (JSONArray)measures;
							MeasureSet measureSet = MeasureSet.create();
							
							int len = measuresArray.length();
							for (int index = 0; index < len; index++) {
								JSONObject sub = measuresArray.getJSONObject(index);
								if(sub != null){
									String mName = sub.optString(ActionBar$1.split("n`of",160));
									// optDouble returns a primitive that is boxed here, so min and
									// max are never null, and a missing bound arrives as NaN.
									Double min = sub.optDouble(ActionBar$1.split("hoi",2565));
									Double max = sub.optDouble(ActionBar$1.split(",#;",-31));
									
									if(mName != null && min != null && max != null){
										// Each measure is created with a constant value of 0 and
										// the parsed bounds.
										Measure sm = new Measure(mName,Double.valueOf(0),min, max);
										measureSet.addMeasure(sm);
									}
								}
							}
							
							// 查找是否已经存在指定的Metric对象,如已经存在，需要按照最新的数据更新
							String mod = ActionBar$1.split("&)). -\u0014<?+)9)",1221) + module;
							String mItem = ActionBar$1.split("fiin`mT|\u007fkiyi",5) + name;
							Metric toRemovedMetric = MetricRepo.getRepo().getMetric(mod,mItem);
							
							// Any earlier metric under the prefixed module and name is removed
							// before the new one is added, so the repo keeps one per pair.
							if(toRemovedMetric != null){
								MetricRepo.getRepo().remove(toRemovedMetric);
							}
							
							ConfigMetric metric2 = new ConfigMetric(ActionBar$1.split("'*(!!.\u0015;>((&(",-28)+module,ActionBar$1.split("!,*#/ \u001798.*$6",98)+name,measureSet);
							
							//将属性值添加到Repo中
							MetricRepo.getRepo().add(metric2);
						}
					}
				}
			}
		} catch(Exception e){
			//ignore
		}
	}
}
