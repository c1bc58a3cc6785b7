/*
 * Applies a JSON config string in separate stages. The string must carry a required top-level key
 * and a nested object. From that object it may set the cache and send intervals, switch uploading
 * off or on, and clear stored logs. Each setting is read in its own try, so one bad field does not
 * block the others. A failure while reading the outer object, or a missing nested object, ends the
 * call before the upload switch and the clear step run.
 */
package com.alibaba.mtl.log.config;

import android.text.TextUtils;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.upload.UploadScheduler;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.device.TaskDispatcher;
import com.alibaba.mtl.log.storage.LogManager;

import org.json.JSONObject;

public class ConfigHandler{
	public static void handleConfig(String data){
		// A null or empty string changes nothing.
		if(!TextUtils.isEmpty(data)){
			JSONObject jsonObject;
			JSONObject configObject;

			try{
				jsonObject=new JSONObject(data);
				// Without this key nothing is applied, not even the upload switch.
				if(!jsonObject.has(ActionBarDrawerToggle$2.startsWith(1305,"")))
					return;
				Logger.logObjects(ActionBarDrawerToggle$2.startsWith(82,""),new Object[]{ActionBarDrawerToggle$2.startsWith(4,""),data});
				configObject=jsonObject.optJSONObject(ActionBarDrawerToggle$2.startsWith(115,""));
				if (configObject == null){
					return ;
				}
				int cacheTime = 0;
				int sendTime = 0;
				try{
					if(configObject.has(ActionBarDrawerToggle$2.startsWith(-22,""))){
						cacheTime = configObject.getInt(ActionBarDrawerToggle$2.startsWith(45,""));
						// The interval is stored as text, so a cache time of 30 is passed as "30";
						// a non-integer field is skipped by the catch and leaves the old value.
						LogConfig.setCacheInterval("" + cacheTime);
					}
				}catch(Throwable ig){
					//ignore
				}

				try{
					if(configObject.has(ActionBarDrawerToggle$2.startsWith(3,""))){
						sendTime = configObject.getInt(ActionBarDrawerToggle$2.startsWith(50,""));
						LogConfig.setSendInterval("" + sendTime);
					}
				}catch(Throwable ig){
					//ignore
				}

				Logger.logObjects(ActionBarDrawerToggle$2.startsWith(139,""),ActionBarDrawerToggle$2.startsWith(5,""),LogSdk.r);
				Logger.logObjects(ActionBarDrawerToggle$2.startsWith(164,""),ActionBarDrawerToggle$2.startsWith(371,""),LogConfig.getCacheInterval());
				Logger.logObjects(ActionBarDrawerToggle$2.startsWith(3,""),ActionBarDrawerToggle$2.startsWith(345,""),LogConfig.getSendInterval());
			}catch(Throwable e){
				// Returning here keeps the later stages from running when configObject was never
				// read.
				Logger.logError(ActionBarDrawerToggle$2.startsWith(7,""),ActionBarDrawerToggle$2.startsWith(87,""),e);
				return ;
			}
			try{
				//1 stops uploading, 0 starts it again
				if(configObject.has(ActionBarDrawerToggle$2.startsWith(9,""))){
					int temp = configObject.getInt(ActionBarDrawerToggle$2.startsWith(6,""));
					if(temp == 1){
						LogConfig.disabled = true;
						UploadScheduler.getInstance().stop();
					}else if(temp == 0){
						LogConfig.disabled = false;
						UploadScheduler.getInstance().start();
					}
				}else{
					// With no flag present, uploading is switched back on if it was off; a flag
					// other than 0 or 1, such as 2, leaves the state as it is.
					if(LogConfig.disabled){
						LogConfig.disabled = false;
						UploadScheduler.getInstance().start();
					}
				}
			}catch(Throwable e){
				//ignore
			}

			try{
				//a value above the stored one clears the stored logs
				if(configObject.has(ActionBarDrawerToggle$2.startsWith(2,""))){
					int newValue = configObject.getInt(ActionBarDrawerToggle$2.startsWith(4,""));
					int storedValue = getStoredConfigValue();
					// For example, a stored value of 3 and a new value of 4 clear the logs, while
					// 3 or lower keeps them.
					if(newValue > storedValue){
						// The clear runs on the dispatcher thread, not on the caller's.
						TaskDispatcher.getInstance().execute(new Runnable(){
							@Override
							public void run(){
								LogManager.getInstance().clear();
							}
						});
					}
				}
			}catch(Throwable ig){
				//ignore
			}

		}
	}

	/**
	 * Reads the text from LogConfig.resolveEndpoint and pulls an int out of a nested object. It
	 * returns 0 when the text is empty, when either key is absent or when parsing throws.
	 */
	public static int getStoredConfigValue(){
		String config = LogConfig.resolveEndpoint();
		int result = 0;
		if(!TextUtils.isEmpty(config)){
			try{
				JSONObject json = new JSONObject(config);
				if(json.has(ActionBarDrawerToggle$2.startsWith(4,""))){
					JSONObject cobject = json.getJSONObject(ActionBarDrawerToggle$2.startsWith(64,""));
					if(cobject != null){
						if(cobject.has(ActionBarDrawerToggle$2.startsWith(3465,"jni"))){
							result = cobject.getInt(ActionBarDrawerToggle$2.startsWith(1827,""));
						}
					}
				}
			}catch(Throwable ignore){
				//ignore
			}
		}
		return result;
	}
}
