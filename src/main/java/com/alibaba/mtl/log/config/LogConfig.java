/*
 * Keeps process-wide logging settings in static fields: send and cache intervals, a real-time
 * debug switch with its key and secret, a disable flag and an environment value. selectListByCode
 * maps numeric point codes to one of six one-element lists. init runs once per process: loadConfig
 * resolves an endpoint and hands it to ConfigManager and ConfigHandler, then parses a stored entry
 * into ConfigStore, after which ConfigManager is initialised and ConfigFetcher schedules a fetch.
 * saveConfig writes entries to the default SharedPreferences, which getStoredConfig and
 * getStoredValue read back; all three need LogSdk.getContext().
 */
package com.alibaba.mtl.log.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.AppMonitorDelegate;
import com.alibaba.mtl.appmonitor.sampling.ConfigManager;
import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.device.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogConfig {

	// 默认5分钟

	private static long cacheInterval = 5 * 60 * 1000;

	// 默认30秒

	private static long sendInterval = 30 * 1000;

	public static String debugEndpoint;

	public static String debugKey;

	public static String debugSecret;

	/**
	 * Set true only by turnOnRealTimeDebug, and only when both key and secret are non-empty.
	 */
	public static boolean realTimeDebugOn=false;

	/**
	 * Volatile so a change made on one thread is seen by isEnabled on others.
	 */
	public static volatile boolean disabled=false;


	/**
	 * While true, setSendInterval keeps the current value.
	 */
	private static boolean sendIntervalLocked=false;

	private static boolean cacheIntervalLocked=false;

    /**
     * Read and written only inside synchronized init, so the flag needs no volatile.
     */
    private static boolean initialized;

    static {
        debugEndpoint = ActionBarDrawerToggle$2.startsWith(27, "");
        debugKey = ActionBarDrawerToggle$2.startsWith(23, "");
    }

	/**
	 * The static block gives each list exactly one entry; selectListByCode returns these list
	 * objects themselves, so every caller shares them.
	 */
	static List<String> defaultList = new ArrayList<String>();
	static List<String>	specialList = new ArrayList<String>();
	static List<String>	rangeOneList = new ArrayList<String>();
	static List<String>	rangeTwoList = new ArrayList<String>();
	static List<String>	rangeThreeList = new ArrayList<String>();
	static List<String>	normalList = new ArrayList<String>();

	static {

		specialList.add(ActionBarDrawerToggle$2.startsWith(89, ""));
		rangeOneList.add(ActionBarDrawerToggle$2.startsWith(4, ""));
		rangeTwoList.add(ActionBarDrawerToggle$2.startsWith(-11, ""));
		rangeThreeList.add(ActionBarDrawerToggle$2.startsWith(-67, ""));
		defaultList.add(ActionBarDrawerToggle$2.startsWith(1517, ""));
		normalList.add(ActionBarDrawerToggle$2.startsWith(49, ""));


	}

	/**
	 * Checks run in order and the first match wins, so overlapping ranges resolve to the earlier
	 * list: "61005" gives specialList though it also lies in 61000 to 61200, while "61100" gives
	 * rangeOneList.
	 */
	public static List<String> selectListByCode(String pointCode){

		int numericCode=-1;

		try{
			numericCode=Integer.parseInt(pointCode);
		}catch(Exception e){

		}

		// Reached both for unparseable or null input and for a literal "-1".
		if (numericCode == -1) {
			return defaultList;
		}

		else if (numericCode == 1||numericCode==61005||numericCode==61006||numericCode==65501||numericCode==65502||numericCode==65503||numericCode==65133) {
			return specialList;
		}

		else if ((numericCode>1&&numericCode<100)||(numericCode>15300&&numericCode<15400)||(numericCode>21000&&numericCode<30000)||(numericCode>61000&&numericCode<61200)||(numericCode>65000&&numericCode<65300)) {
			return rangeOneList;
		}

		else if ((numericCode>1000&&numericCode<2100)) {
			return rangeTwoList;
		}

		else if ((numericCode>2100&&numericCode<2200)){
			return rangeThreeList;
		}

		else if (numericCode==19999
				||(numericCode>4000&&numericCode<10000)
				||(numericCode>64000&&numericCode<65000)
				||(numericCode>65500&&numericCode<65600)
				||(numericCode>66000&&numericCode<67000)) {
			return defaultList;
		}

		else {
			return normalList;
		}
	}

	/**
	 * The extras are logged before the null check. Key and secret are applied together or not at
	 * all. The later containsKey test uses the same lookup as the secret, so that key being
	 * present, even with an empty value, still turns on AppMonitor and LogSdk debug.
	 */
	public static void turnOnRealTimeDebug(Map<String,String> extras) {
		Logger.logObjects(ActionBar$1.split("", 3477), ActionBar$1.split("", 57), extras);
		if(extras!=null){
			String key= extras.get(ActionBar$1.split("", 171));
			String secret= extras.get(ActionBar$1.split("", 41));
			if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(secret)){
				debugKey = key;
				realTimeDebugOn = true;
				debugSecret=secret;
			}
			if(extras.containsKey(ActionBar$1.split("", 41))){
				AppMonitorDelegate.IS_DEBUG=true;
				LogSdk.turnOnDebug();
			}
		}
    }

	public static boolean isRealTimeDebugOn() {
		return realTimeDebugOn;
	}

	public static boolean isEnabled() {
		return !disabled;
	}

	public static long getSendInterval() {
		return sendInterval;
	}

	public static long getCacheInterval() {
		return cacheInterval;
	}

	/**
	 * Null, empty and non-numeric input all give -1, so a real "-1" cannot be told apart and the
	 * setters ignore it too.
	 */
	private static int parseIntOrDefault(String value){
		if(!TextUtils.isEmpty(value)){
			try{
				return Integer.valueOf(value);
			}catch (Exception e){

			}
		}
		return -1;
	}

	/**
	 * Takes seconds: "60" gives 60000 ms. Invalid input leaves the old value.
	 */
	public static void setCacheInterval(String interval){

		if(!cacheIntervalLocked) {

			int v = parseIntOrDefault(interval);
			if(v==-1){
				return ;
			}
			cacheInterval = v * 1000;
		}
	}

	public static void setSendInterval(String interval){

		if(!sendIntervalLocked) {

			int v = parseIntOrDefault(interval);

			if(v==-1){
				return ;
			}

			sendInterval = v * 1000;
		}

	}

	/**
	 * Each entry under the nested object is split into one removed field and the rest, and the two
	 * are stored under separate keys built around the entry name.
	 */
	public static void saveConfig(String config) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(LogSdk.getContext());
		SharedPreferences.Editor configEditor = sharedPreferences.edit();

		if (!TextUtils.isEmpty(config)) {
			try {
				JSONObject configObj = new JSONObject(config);
				JSONObject entriesObj = configObj.getJSONObject(ActionBar$1.split("", 3));
				if (entriesObj != null) {
					Iterator<String> iterator = entriesObj.keys();
					if (iterator != null) {
						while (iterator.hasNext()) {
							String key = iterator.next();
							JSONObject valueObj = entriesObj.getJSONObject(key);
							if (valueObj != null) {
								// JSONObject.remove returns null when the field is absent, and the
								// concatenation then stores the text "null". The removal has to
								// come before toString so the field is left out of the stored
								// object.
								String extractedValue = "" + valueObj.remove(ActionBar$1.split("", 157));
								configEditor.putString(ActionBar$1.split("", 357) + key
										+ ActionBar$1.split("", 2365), valueObj.toString());
								configEditor.putString(ActionBar$1.split("", 3213) + key
										+ ActionBar$1.split("", 72), extractedValue);
							}

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs outside the try, so entries put before a JSONException are still saved; an empty
		// config applies no changes.
		configEditor.apply();
	}

	/**
	 * Compared case-insensitively in resolveEndpoint.
	 */
	private static String environment=ActionBarDrawerToggle$2.startsWith(4, "");

	/**
	 * The first three matching branches return a fixed endpoint at once and the fourth assigns one
	 * and falls through. Any other environment reads a stored config and takes a string from a
	 * nested object, giving null if nothing is stored or the JSON fails.
	 */
	public static String resolveEndpoint() {
		String endPoint = null;
        if (ActionBarDrawerToggle$2.startsWith(2223, "").equalsIgnoreCase(environment)) {
            Logger.logObjects(ActionBarDrawerToggle$2.startsWith(41, ""), environment,ActionBarDrawerToggle$2.startsWith(-102, ""));
            endPoint =  ActionBarDrawerToggle$2.startsWith(189, "");
            return (endPoint);
        } else if (ActionBarDrawerToggle$2.startsWith(96, "").equalsIgnoreCase(environment)) {
            Logger.logObjects(ActionBarDrawerToggle$2.startsWith(637, ""), environment,ActionBarDrawerToggle$2.startsWith(-93, ""));
            endPoint =  ActionBarDrawerToggle$2.startsWith(4, "");
            return (endPoint);
        }
        else if (ActionBarDrawerToggle$2.startsWith(6, "").equalsIgnoreCase(environment)) {
            Logger.logObjects(ActionBarDrawerToggle$2.startsWith(4, ""), environment,ActionBarDrawerToggle$2.startsWith(1089, ""));
            endPoint =  ActionBarDrawerToggle$2.startsWith(-14, "");
            return (endPoint);
        } else if(ActionBarDrawerToggle$2.startsWith(93, "").equalsIgnoreCase(environment)) {
            Logger.logObjects(ActionBarDrawerToggle$2.startsWith(93, ""), environment,ActionBarDrawerToggle$2.startsWith(975, ""));
            endPoint = ActionBarDrawerToggle$2.startsWith(777, "");
        } else {
            Logger.logObjects(ActionBarDrawerToggle$2.startsWith(405, ""), environment,ActionBarDrawerToggle$2.startsWith(93, ""));
            String config = getStoredConfig(ActionBarDrawerToggle$2.startsWith(805, ""));
            if(config!=null) {
                try {
                    JSONObject result = new JSONObject(config).getJSONObject(ActionBarDrawerToggle$2.startsWith(5, ""));
                    if (result != null) {
                        endPoint = result.getString(ActionBarDrawerToggle$2.startsWith(166, ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

		return endPoint;

	}

	public static void loadConfig(){
		try {
			// The endpoint must be resolved first, since both following calls take it. An
			// exception in any step skips the rest; if ConfigManager throws, ConfigStore is never
			// parsed.
			String endPoint= resolveEndpoint();
			ConfigManager.getInstance().updateConfig(endPoint);
			ConfigHandler.handleConfig(endPoint);
			ConfigStore.getInstance().parseConfig(getStoredConfig(ActionBar$1.split("", 4)));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored, which resolveEndpoint checks for.
	 */
	private static String getStoredConfig(String method){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(LogSdk.getContext());
		return sharedPreferences.getString(ActionBar$1.split("", 49) + method + ActionBar$1.split("", 1395), null);
	}

	/**
	 * Unlike getStoredConfig, returns an empty string when the key is absent.
	 */
	public static String getStoredValue(String key) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(LogSdk.getContext());
		return sharedPreferences.getString(ActionBarDrawerToggle$2.startsWith(4, "") + key + ActionBarDrawerToggle$2.startsWith(-1, ""), "");
	}
    /**
     * The flag is set before the work, so a failed load is not retried by later calls.
     * scheduleFetch sits outside the try and runs even when loading throws.
     */
    public static synchronized void init(Context context){
        if(!initialized) {
            initialized=true;
            try{
                loadConfig();
                ConfigManager.getInstance().init(context);
            }catch (Exception e){
                e.printStackTrace();
            }
            ConfigFetcher.getInstance().scheduleFetch();
        }
    }
}
