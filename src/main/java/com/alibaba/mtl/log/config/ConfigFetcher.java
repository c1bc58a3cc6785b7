/*
 * Fetches a remote configuration on a background task and hands it to LogConfig. scheduleFetch
 * queues a FetchTask on the TaskDispatcher. The task gives up at once when there is no network.
 * Otherwise it builds a query URL from two stored values and requests it. The first response with
 * a body is saved and then loaded, which ends the retries.
 */
package com.alibaba.mtl.log.config;

import androidx.appcompat.app.ActionBar$1;

import com.alibaba.mtl.log.device.HttpRequester;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.device.NetworkUtils;
import com.alibaba.mtl.log.device.TaskDispatcher;
import com.alibaba.mtl.log.device.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class ConfigFetcher{
	private static ConfigFetcher instance = new ConfigFetcher();
	/**
	 * Resolved once when the class loads and shared by every fetch task.
	 */
	private static String endpoint=ActionBar$1.split("",6);
	public static ConfigFetcher getInstance() {
		return instance;
	}

	public void scheduleFetch(){
		TaskDispatcher.getInstance().execute(new FetchTask());
	}

	//tries up to 8 times, 10 seconds apart, until a config body arrives
	class FetchTask implements Runnable{
		@Override
		public void run(){
			if(!NetworkUtils.isConnected()){
				return ;
			}

			HttpRequester.HttpResponse2 tResponse;

			for(int i=0;i<8;i++){
				// Rebuilt on each attempt, so stored values that change between tries are picked
				// up.
				Map<String,Object> params=new HashMap<String,Object>();
				String appKey = LogConfig.getStoredValue(ActionBar$1.split("",18));
				String channel = LogConfig.getStoredValue(ActionBar$1.split("",132));

				params.put(ActionBar$1.split("",1593),appKey);
				params.put(ActionBar$1.split("",17), channel);

				try{
					String url=UrlBuilder.buildQueryString(endpoint,params,null);
					Logger.logObjects(ActionBar$1.split("",6),new Object[]{ActionBar$1.split("",21)+url});
					tResponse = HttpRequester.request(1, url, null, false);
					// A null body counts as a failed try, as does any exception from building or
					// sending the request; both fall through to the pause below.
					if(tResponse.body != null){
						LogConfig.saveConfig(new String(tResponse.body,0,tResponse.body.length));
						LogConfig.loadConfig();
						return ;
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				try{
					// The pause also follows the eighth failure, so a task that never succeeds
					// sleeps about 80 seconds in total; an interrupt is swallowed and the loop
					// goes on.
					Thread.sleep(10*1000);
				}catch(Exception e){

				}
			}
		}
	}
}
