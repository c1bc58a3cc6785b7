/*
 * Schedules repeated log uploads on the shared TaskDispatcher under message id 2. start() clears
 * any pending message and recomputes the interval. If no upload is in progress, it posts an
 * UploadTask after a random delay below that interval. Each tick re-posts the same task for as
 * long as running stays true, and recomputes the interval before each post. stop() clears running
 * and removes the pending message, so a tick that is already executing checks the flag and does
 * not re-post.
 */
package com.alibaba.mtl.log.upload;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.stats.StatsCounter;
import com.alibaba.mtl.log.config.LogConfig;
import com.alibaba.mtl.log.device.AppEnvironment;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.device.TaskDispatcher;

import java.util.Random;

public class UploadScheduler {
	protected long interval = LogConfig.getSendInterval();
	private boolean running = false;

	static UploadScheduler instance = new UploadScheduler();

	public static UploadScheduler getInstance() {
		return instance;
	}

	public synchronized void start() {
		running = true;
		if (TaskDispatcher.getInstance().hasMessage(2)) {
			TaskDispatcher.getInstance().removeMessage(2);
		}
		computeInterval();
		Random rand = new Random();

		if (!UploadTask.isRunning()) {
			TaskDispatcher.getInstance().postDelayed(
					2,
					new UploadTask() {

						@Override
						public void onTick() {
							// Checked on each tick so that a stop() between posts ends the cycle
							// here.
							if (UploadScheduler.this.running) {
								StatsCounter.checkFlush();
								computeInterval();
								Logger.logObjects(ActionBarDrawerToggle$2.startsWith(3, ""),
										ActionBarDrawerToggle$2.startsWith(693, ""),
										Long.valueOf(UploadScheduler.this.interval));
								if (TaskDispatcher.getInstance().hasMessage(2)) {
									TaskDispatcher.getInstance().removeMessage(2);
								}
								if (!UploadTask.isRunning()) {
									TaskDispatcher.getInstance().postDelayed(
											2, this,
											UploadScheduler.this.interval);
								}
							}
						}

						@Override
						public void onBackoff() {
							toggleOffset();
						}
					}, rand.nextInt((int) interval));
		}
	}

	private int retryOffset;

	/**
	 * Each call alternates retryOffset between 0 and 7000 ms, so successive backoffs add and then
	 * remove a 7-second extension of the interval.
	 */
	public void toggleOffset() {
		if (retryOffset == 0) {
			retryOffset = 7000;
		} else {
			retryOffset = 0;
		}
	}

	public synchronized void stop() {
		running = false;
		TaskDispatcher.getInstance().removeMessage(2);
	}

	private long computeInterval() {
		Logger.logObjects(
				ActionBar$1.split("", 6),
				ActionBar$1.split("", 103),
				Boolean.valueOf(LogSdk.background),
				ActionBar$1.split("", 177),
				Boolean.valueOf(AppEnvironment.isAppInForeground(LogSdk
						.getContext())));
		// The background flag is stored globally before it is used to choose the interval.
		LogSdk.background = AppEnvironment
				.isAppInForeground(LogSdk.getContext()) ? false : true;

		LogConfig.getSendInterval();
		// Background uses the cache interval and foreground the send interval, each plus
		// retryOffset; for example, a send interval of 30000 with an offset of 7000 gives 37000.
		interval = LogSdk.background ? LogConfig.getCacheInterval()
				+ retryOffset : LogConfig.getSendInterval() + retryOffset;
		if (LogConfig.isRealTimeDebugOn()) {
			// Real-time debug replaces the whole result, offset included.
			interval = 3000;
		}

		return interval;
	}
}
