/*
 * Process-wide singleton that hands a flat string map of event fields on to the logging layer. It
 * logs the map, then commits it through LogSdk using the page, event id and ARG1 to ARG3 entries.
 * When LogSdk is disabled, it instead adds one entry to the map and passes the map to
 * EventRecordPool.
 */
package com.alibaba.mtl.appmonitor.e;

import androidx.appcompat.app.ActionBar$1;

import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.device.EventRecordPool;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.model.LogField;

import java.util.Map;

public class EventSender {
    private static final String TAG = null;
    private static EventSender instance;
    
    private EventSender(){

    }
    
    /**
     * Lazy creation is guarded by the class lock, so concurrent first callers all receive the same
     * instance.
     */
    public static synchronized EventSender getInstance(){
    	if(instance == null){
    		instance = new EventSender();
    	}
    	return instance;
    }

    /**
     * 发送事件
     * @param eventRecord
     */
    public void sendEvent(Map<String, String> eventRecord){
    	
    	// A null map is dropped silently before logging, so neither delivery path receives null.
    	if(eventRecord == null){
    		return;
    	}
	    	
    	Logger.logObjects(TAG, ActionBar$1.split("V}j~uF|AAK-",1677), ActionBar$1.split(";}oylz",59), eventRecord);
		
    	if(LogSdk.enabled){
    		if(eventRecord != null){
    			String arg1 = eventRecord.get(LogField.ARG1.toString());
    			String arg2 = eventRecord.get(LogField.ARG2.toString());
    			String arg3 = eventRecord.get(LogField.ARG3.toString());
        	
    			LogSdk.commit(eventRecord.get(LogField.PAGE.toString()), eventRecord.get(LogField.EVENTID.toString()), 
        			arg1, arg2, arg3, eventRecord);
    		}
    	} else{
    		// This writes into the caller's map, so the added entry stays visible to whoever holds
    		// that map afterwards.
    		eventRecord.put(ActionBar$1.split("Ntfuxp",1073), ActionBar$1.split("lsd",53));
    		EventRecordPool.send(eventRecord);
    	}
    }
}
