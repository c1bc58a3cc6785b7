/*
 * Parses a JSON config into ConfigItem entries and records a version string. The entries go into a
 * synchronized map that the singleton shares through getConfigs. parseConfig only adds or replaces
 * entries; it never removes them.
 */
package com.alibaba.mtl.log.config;

import androidx.appcompat.app.ActionBar$1;

import com.alibaba.mtl.log.device.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigStore{
	/**
	 * The map is wrapped for thread-safe single calls, but iterating it still needs a lock on the
	 * map itself.
	 */
	private Map<String,ConfigItem> configs;
	private String version;

	private static ConfigStore instance = new ConfigStore();

	public static ConfigStore getInstance() {
		return instance;
	}

	public ConfigStore(){
		configs = Collections.synchronizedMap(new HashMap<String,ConfigItem>());
	}

	/**
	 * A null string does nothing. A parse error stops the call, but entries already put stay in
	 * the map and the version keeps its old value.
	 */
	public void parseConfig(String conf){
		Logger.logObjects(ActionBar$1.split("",3465),new Object[]{ActionBar$1.split("",-8)+conf});
		if(conf!=null){
			try{
				JSONObject configObject=new JSONObject(conf);
				JSONObject modules;
				JSONObject entries;
				modules=configObject.getJSONObject(ActionBar$1.split("",131));
				if(modules!=null){
					// getJSONObject throws rather than returning null when a key is missing, so a
					// missing level ends parsing through the catch.
					entries=modules.getJSONObject(ActionBar$1.split("ljus{",4));
					if(entries != null){
						Iterator<String> names=entries.keys();
						while(names.hasNext()){
							String key=names.next();
							if(key==null)
								continue;
							JSONObject configJson;
							ConfigItem item = new ConfigItem();
							configJson=entries.getJSONObject(key);
							if(configJson != null){
								//drop the first char of the key
								item.key=key.substring(1);
								item.value=configJson.getString(ActionBar$1.split("06)/",88));
								JSONArray items = configJson.getJSONArray(ActionBar$1.split("",5));
								if(items != null){
									item.items = new ArrayList<String>();
									for(int i = 0;i < items.length();i++){
										item.items.add(items.getString(i));
									}
								}
							}
							configs.put(""+item.key,item);
						}
					}
				}

				// The version is read last, so it changes only when every entry parsed.
				version=configObject.getString(ActionBar$1.split("",3));
			}catch(Throwable t){
				return ;
			}

		}
	}

	public Map<String,ConfigItem> getConfigs(){
		return configs;
	}
}
