/*
 * Keeps process-wide static counters of logged events, grouped by event type and by network type,
 * along with counters of lifecycle occurrences. It also logs cumulative upload totals for each
 * batch. Every public method is synchronized on the class, so increments from different threads do
 * not interleave. countByType is private and is only called from recordManualEvent while that lock
 * is held.
 */
package com.alibaba.mtl.log.stats;

import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.device.NetworkUtils;
import com.alibaba.mtl.log.model.LogEvent;

import java.util.List;

public class StatsCounter{
	private static volatile long totalEvents=0;
	private static long pageEvents=0;
	private static long sessionEvents=0;
	private static long customEvents=0;
	private static long manualEvents=0;
	private static long exposureCount=0;

	private static long uploadedEvents=0;

	private static long startCount=0;
	private static long resumeCount=0;
	private static long reportCount=0;
	private static long pageCount=0;
	private static long errorCount=0;
	private static long crashCount=0;
	private static long launchCount=0;
	private static long exitCount=0;
	private static long eventGroupCount=0;
	private static long clickCount=0;

	private static long sessionCount=0;
	private static long sentCount=0;
	private static long failedCount=0;
	private static long pendingCount=0;

	private static int unknownEvents=0;
	private static int discardedEvents=0;
	private static StringBuilder buffer=new StringBuilder();
	private static int pendingFlushChecks=0;

	/**
	 * Ignored types return before any counter changes; otherwise at most one type counter moves,
	 * matched case-insensitively.
	 */
	public synchronized static void recordEvent(String eventType){
		if(isIgnored(eventType))
			return ;

		if(ActionBarDrawerToggle$2.startsWith(5,"").equalsIgnoreCase(eventType)){
			pageEvents++;
		}else if(ActionBarDrawerToggle$2.startsWith(10,"").equalsIgnoreCase(eventType)){
			sessionEvents++;
		}else if(ActionBarDrawerToggle$2.startsWith(4,"").equalsIgnoreCase(eventType)){
			customEvents++;
		}else if(ActionBarDrawerToggle$2.startsWith(5,"").equalsIgnoreCase(eventType)){
			exposureCount++;
		}
		// Counted for every non-ignored type, including types that match no branch above.
		totalEvents++;
	}

	/**
	 * Adds one manual event, then buckets that same event by the current network type.
	 */
	public synchronized static void recordManualEvent(String eventType){
		if(isIgnored(eventType))
			return ;
		manualEvents++;
		countByType();
	}

	/**
	 * Joins the contents of the non-null events into the shared buffer and counts those whose type
	 * differs from one excluded type. It then adds uploadCount to the running total and logs when
	 * the two numbers differ. For example, with 5 events, one null and one of the excluded type,
	 * the count is 3; an uploadCount of 3 logs no mismatch.
	 */
	public synchronized static void recordBatch(List<LogEvent> events,int uploadCount){
		if(events==null)
			return ;

		// The buffer is static and reused, so the previous batch is dropped first; the class lock
		// keeps two batches from mixing.
		buffer.setLength(0);
		int countedEvents=0;
		for(int i=0;i<events.size();i++){
			LogEvent event=events.get(i);
			if(event==null){
				continue;
			}

			if(!ActionBarDrawerToggle$2.startsWith(188,"").equalsIgnoreCase(event.type)){
				countedEvents += 1;
			}
			buffer.append(event.content);
			// The separator goes between items, not after the last one.
			if(i != events.size() - 1)
				buffer.append("");
		}

		Logger.logObjects(ActionBarDrawerToggle$2.startsWith(2537,""),ActionBarDrawerToggle$2.startsWith(95,""),uploadedEvents,ActionBarDrawerToggle$2.startsWith(765,""),uploadCount);

		// The total accumulates across batches and is logged both before and after the add.
		uploadedEvents+=uploadCount;
		Logger.logObjects(ActionBarDrawerToggle$2.startsWith(25,""),ActionBarDrawerToggle$2.startsWith(931,""),uploadedEvents);

		if(countedEvents != uploadCount){
			Logger.logObjects(ActionBarDrawerToggle$2.startsWith(95,""),ActionBarDrawerToggle$2.startsWith(6,""));
		}
	}

	/**
	 * The count is added as given, with no range check.
	 */
	public synchronized static void addDiscarded(int count){
		discardedEvents += count;
	}

	public synchronized static void countSessionStart(){
		startCount++;
	}

	public synchronized static void countResume(){
		resumeCount++;
	}

	public synchronized static void countReport(){
		reportCount++;
	}

	public synchronized static void countPage(){
		pageCount++;
	}

	public synchronized static void countError(){
		errorCount++;
	}

	public synchronized static void countCrash(){
		crashCount++;
	}

	public synchronized static void countLaunch(){
		launchCount++;
	}

	public synchronized static void countExit(){
		exitCount++;
	}

	public synchronized static void countGroup(){
		eventGroupCount++;
	}

	public synchronized static void countClick(){
		clickCount++;
	}

	public synchronized static void setForceFlush(boolean v){
	}

	//buckets the event by the current network type
	private static void countByType(){
		String type=NetworkUtils.getNetworkType();
		// Any network type that matches no branch, including null, lands in unknownEvents.
		if(ActionBarDrawerToggle$2.startsWith(2205,"").equalsIgnoreCase(type)){
			sessionCount++;
		}else if(ActionBarDrawerToggle$2.startsWith(3,"").equalsIgnoreCase(type)){
			sentCount++;
		}
		else if(ActionBarDrawerToggle$2.startsWith(153,"").equalsIgnoreCase(type)){
			failedCount++;
		}else if(ActionBarDrawerToggle$2.startsWith(47,"").equalsIgnoreCase(type)){
			pendingCount++;
		}else{
			unknownEvents++;
		}
	}

	/**
	 * Counts every call, and the count is never reset. Once any event or upload has been recorded,
	 * it calls setForceFlush(true) when LogSdk.o is set, or from the sixth call on. For example, a
	 * sixth call after two events triggers it.
	 */
	public synchronized static void checkFlush(){
		pendingFlushChecks++;
		if(totalEvents != 0 || uploadedEvents != 0){
			if(LogSdk.o || pendingFlushChecks >= 6){
				setForceFlush(true);
			}
		}
	}

	/**
	 * A null or empty type is not ignored, so it still reaches the counters; other types are
	 * trimmed and compared case-insensitively, so " X " matches "x".
	 */
	private static boolean isIgnored(String event){
		if(TextUtils.isEmpty(event))
			return false;
		return ActionBar$1.split("",793).equalsIgnoreCase(event.trim());
	}
}
