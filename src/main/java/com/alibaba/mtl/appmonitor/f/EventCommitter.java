/*
 * Turns aggregated stats into event records and delivers them. commitAll walks a map from
 * dimension sets to stat lists and merges each list into one record. That record's data entry is a
 * JSON string holding SDK metadata and an array of every stat's JSON. commitEvent does the same
 * for a single stat. Both end in sendRecord, which passes the record's args to EventSender and
 * then returns the record to ObjectPool, while commitRecord commits directly through LogSdk.
 * Pooled records, stats and JSON arrays are offered back once consumed, so callers must not reuse
 * them after these calls.
 */
package com.alibaba.mtl.appmonitor.f;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.SdkMeta;
import com.alibaba.mtl.appmonitor.stat.BaseStat;
import com.alibaba.mtl.appmonitor.stat.EventRecord;
import com.alibaba.mtl.appmonitor.stat.MonitorType;
import com.alibaba.mtl.appmonitor.c.JSONArrayPool;
import com.alibaba.mtl.appmonitor.c.ObjectPool;
import com.alibaba.mtl.appmonitor.e.EventSender;
import com.alibaba.mtl.appmonitor.model.UTDimensionValueSet;
import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.model.LogField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class EventCommitter {
	
	/**
	 * An entry whose stat list is empty, or whose dimension set has no event id, is skipped, but
	 * its dimension set is still returned to the pool.
	 */
	public static void commitAll(Map<UTDimensionValueSet, List<BaseStat>> eventMaps) {
		
		Set<Map.Entry<UTDimensionValueSet, List<BaseStat>>> entries = eventMaps.entrySet();
		
		for(Map.Entry<UTDimensionValueSet, List<BaseStat>> entry : entries){
			
			StringBuilder arg1Builder = new StringBuilder();
			StringBuilder arg2Builder = new StringBuilder();
			
			UTDimensionValueSet uTDimensionValueSet = entry.getKey();
			List<BaseStat> counterList = entry.getValue();
			
			if(counterList.size() == 0){
				ObjectPool.getInstance().offer(uTDimensionValueSet);
				
				continue;
			}
			
			Integer eventId = uTDimensionValueSet.getEventId();
			if(eventId == null){
				ObjectPool.getInstance().offer(uTDimensionValueSet);
				continue;
			}
			
			MonitorType monitorType = MonitorType.getByEventId(eventId.intValue());
			
			EventRecord eventRecord = ObjectPool.getInstance().poll(EventRecord.class);
			eventRecord.eventId = eventId;
			Map<String, Object> jsonMap = new HashMap<String,Object>();
			if(uTDimensionValueSet.getMap() != null){
				// Dimension values are copied first, so the later puts of the data key, ARG1 and
				// ARG2 override any dimension entries with the same keys.
				eventRecord.args.putAll(uTDimensionValueSet.getMap());
			}
			
			jsonMap.put(ActionBar$1.split("|wgu",17), SdkMeta.getSDKMetaData());
			JSONArrayPool jsonArray = ObjectPool.getInstance().poll(JSONArrayPool.class);
			int bizCounterCount = 0;
			for (BaseStat counter : counterList) {
				jsonArray.put(counter.toJson());
				// Builds comma-separated lists in stat order, with no comma before the first item:
				// stats with arg1 values "a" and "b" give "a,b".
				if(bizCounterCount == 0){
					arg1Builder.append(counter.arg1);
					arg2Builder.append(counter.arg2);
				}else{
					arg1Builder.append(",");
					arg1Builder.append(counter.arg1);
					arg2Builder.append(",");
					arg2Builder.append(counter.arg2);
				}
				++bizCounterCount;
				
				// Each stat goes back to the pool as soon as its JSON and args have been taken, so
				// the caller's list holds pooled objects afterwards.
				ObjectPool.getInstance().offer(counter);
			}
			
			jsonMap.put(ActionBar$1.split("8<*>",220), jsonArray);
			eventRecord.args.put(monitorType.getDataKey(), new JSONObject(jsonMap).toString());

			String arg1 = arg1Builder.toString();
			String arg2 = arg2Builder.toString();

			eventRecord.args.put(LogField.ARG1.toString(), arg1);
			eventRecord.args.put(LogField.ARG2.toString(), arg2);
			
			eventRecord.arg1 = arg1;
			eventRecord.arg2 = arg2;

			// sendRecord already returns the record to the pool, so only the array and the
			// dimension set are offered back here.
			sendRecord(eventRecord);
			
			ObjectPool.getInstance().offer(jsonArray);
			ObjectPool.getInstance().offer(uTDimensionValueSet);
		}

	}

    /**
     * 提交Event单项输出
     * @param uTDimensionValueSet
     * @param bizCounter
     */
    public static void commitEvent(UTDimensionValueSet uTDimensionValueSet, BaseStat bizCounter) {
    	Integer eventId = uTDimensionValueSet.getEventId();
    	if(eventId == null){
    		return;
    	}
    	MonitorType monitorType = MonitorType.getByEventId(eventId.intValue());

        EventRecord eventRecord = ObjectPool.getInstance().poll(EventRecord.class);
        
        // The record's event id and its EVENTID arg are both fixed at 6699. The dimension set's
        // own id still chooses the monitor type's data key and is written into the JSON map.
        eventRecord.eventId = Integer.valueOf("6699");
        
        if(uTDimensionValueSet.getMap() != null){
        	eventRecord.args.putAll(uTDimensionValueSet.getMap());
        }

        Map<String,Object> jsonMap = new HashMap<String,Object>();

        jsonMap.put(ActionBarDrawerToggle$2.startsWith(-50, "#*$0"), SdkMeta.getSDKMetaData());

        jsonMap.put(ActionBarDrawerToggle$2.startsWith(2835, "LqcsylFs\u007f"), eventId);
        
        JSONArrayPool jsonArray = ObjectPool.getInstance().poll(JSONArrayPool.class);
        jsonArray.put(bizCounter.toJson());
        ObjectPool.getInstance().offer(bizCounter);

        jsonMap.put(ActionBarDrawerToggle$2.startsWith(7, "ci}k"), jsonArray);
        
        eventRecord.args.put(monitorType.getDataKey(), new JSONObject(jsonMap).toString());
        eventRecord.args.put(LogField.EVENTID.toString(), "6699");

        sendRecord(eventRecord);
        
        // Unlike commitAll, the dimension set is not offered back here, so it stays with the
        // caller.
        ObjectPool.getInstance().offer(jsonArray);
    }

    /**
     * 提交记录
     * @param eventRecord
     */
    public static void commitRecord(EventRecord eventRecord){
    	if(eventRecord == null){
    		return;
    	}
    	
    	// Commits the record's own page, id and three args straight to LogSdk, without going
    	// through EventSender or its disabled-SDK path.
    	LogSdk.commit(eventRecord.page, String.valueOf(eventRecord.eventId),
    	      eventRecord.arg1, eventRecord.arg2, eventRecord.arg3, eventRecord.args);
    	
    	// put to pool
    	ObjectPool.getInstance().offer(eventRecord);
    }
    
	public static void sendRecord(EventRecord eventRecord){
		Logger.logObjects(ActionBar$1.split("JTTvjh",31), ActionBar$1.split("|zgclj/gxf{{`b7~uul~|}t.!cqcv<",9), eventRecord.args);
		
		// 发送数据
		EventSender.getInstance().sendEvent(eventRecord.args);
		
		// put to pool
        ObjectPool.getInstance().offer(eventRecord);
	}
}
