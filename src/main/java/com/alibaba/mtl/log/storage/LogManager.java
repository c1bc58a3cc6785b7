/*
 * Buffers log events in memory and moves them in batches into a SQLite-backed store, and also
 * exposes query, delete and clear operations on that store. enqueue adds each event to a
 * copy-on-write list and arranges a flush through the task dispatcher under message id 1. The
 * flush runs at once when 100 events are pending, and otherwise five seconds later if no flush is
 * already scheduled; flush then drains the list into the store. The lazily created singleton
 * starts the upload scheduler and runs a one-off cleanup task against the store.
 */
package com.alibaba.mtl.log.storage;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.stats.StatsCounter;
import com.alibaba.mtl.log.upload.UploadScheduler;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.device.TaskDispatcher;
import com.alibaba.mtl.log.model.LogEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogManager {

	/**
	 * Field initializers run before this body, so logStore already exists when the cleanup task is
	 * handed to the dispatcher.
	 */
	private LogManager() {
		UploadScheduler.getInstance().start();
		TaskDispatcher.getInstance().execute(new CleanupTask());
	}

	public static synchronized LogManager getInstance() {
		if (instance == null) {
			instance = new LogManager();
		}
		return instance;
	}

	public void enqueue(LogEvent event) {

		Logger.logObjects(ActionBar$1.split("", 165), ActionBar$1.split("", -45), event.index);

		StatsCounter.recordManualEvent(event.eventId);

		pendingLogs.add(event);

		// At 100 pending events any delayed flush is replaced by one posted with no delay, so the
		// 100th enqueue triggers an immediate flush.
		if (pendingLogs.size() >= 100) {
			TaskDispatcher.getInstance().removeMessage(1);
			TaskDispatcher.getInstance().postDelayed(1, flushTask,0);
			return;
		}

		// Below the threshold only the first event of an idle period schedules a flush, 5000 ms
		// later; later events are written by that same flush.
		if (!TaskDispatcher.getInstance().hasMessage(1)) {
			TaskDispatcher.getInstance().postDelayed(1, flushTask, 5000L);
		}
	}

	public int writeLogs(List<LogEvent> LogEvents) {
		// Removes the given events from the store and returns the count that deleteLogs reports;
		// nothing is inserted here.
		Logger.logObjects(ActionBarDrawerToggle$2.startsWith(95, ""), LogEvents);
		return logStore.deleteLogs(LogEvents);
	}

	public List<LogEvent> queryLogs(String priority, int size) {
		List<LogEvent> ret = logStore.queryLogs(priority, size);
		Logger.logObjects(ActionBar$1.split("", 83), ActionBar$1.split("", -96), ret);
		return ret;
	}

	public synchronized void flush() {
		Logger.logObjects(ActionBar$1.split("", 15), ActionBar$1.split("", -65));

		try {
			List<LogEvent> logsToInsert = null;
			// Copying and clearing under the list lock hands a private batch to the store outside
			// that lock, and any exception during the flush is swallowed.
			synchronized (pendingLogs) {
				if (pendingLogs.size() > 0) {
					logsToInsert = new ArrayList<LogEvent>(pendingLogs);
					pendingLogs.clear();
				}
			}
			if (logsToInsert != null && logsToInsert.size() > 0) {
				this.logStore.insertLogs(logsToInsert);
			}
		} catch (Throwable e) {
		}
	}

	public void clear() {
		Logger.logObjects(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(6, ""));
		logStore.clear();
		pendingLogs.clear();
	}

	private void deleteExpired() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -3);
		long expireDate = calendar.getTimeInMillis();
		logStore.deleteByColumn(ActionBar$1.split("", 15), String.valueOf(expireDate));
	}

	private void trimStorage() {
		logStore.trimOldest(1000);
	}

	class CleanupTask implements Runnable {

		@Override
		public void run() {
			deleteExpired();
			// Expired records, older than three days, are removed first; if more than 9000 records
			// remain, trimOldest(1000) runs, so 9500 records lead to one trim.
			int storageQuota = 9000;
			if (logStore.countLogs() > storageQuota) {
				trimStorage();
			}
		}
	}

	private static LogManager instance;

	private List<LogEvent> pendingLogs = new CopyOnWriteArrayList<LogEvent>();
	private Runnable flushTask = new Runnable() {
		@Override
		public void run() {
			flush();
		}
	};

	private LogStore logStore = new SqliteLogStore(LogSdk.getContext());

}
