/*
 * A Runnable that uploads stored logs in up to three rounds per run and then calls onTick so its
 * owner can re-post it. Each round takes a cross-process lock, flushes the LogManager and queries
 * a batch, filtered by the first configured code that has logs and otherwise unfiltered. It groups
 * the logs under the codes that LogConfig maps each event group to, gzips and RC4-encrypts each
 * group, and sends them all in one request. The static running flag makes a run return early while
 * another is marked active. The batch size adapts to measured throughput and to failures.
 */
package com.alibaba.mtl.log.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.stats.StatsCounter;
import com.alibaba.mtl.log.config.ConfigItem;
import com.alibaba.mtl.log.config.ConfigStore;
import com.alibaba.mtl.log.config.LogConfig;
import com.alibaba.mtl.log.device.HttpRequester;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.device.NetworkUtils;
import com.alibaba.mtl.log.device.ProcessLock;
import com.alibaba.mtl.log.device.Rc4Cipher;
import com.alibaba.mtl.log.device.ResponseParser;
import com.alibaba.mtl.log.device.UrlBuilder;
import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.model.LogEvent;
import com.alibaba.mtl.log.storage.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

public abstract class UploadTask implements Runnable {

	/**
	 * -1 means not yet chosen; resolveBatchSize picks it lazily, and adjustBatchSize later keeps
	 * it within 1..350.
	 */
	int batchSize = -1;
	/**
	 * Recomputed by buildPayloads as compressed bytes per log and used by adjustBatchSize to turn
	 * a byte rate into a log count.
	 */
	float avgBytesPerLog = 200f;
	/**
	 * Compressed size of the most recent payload set, used as the numerator of the upload speed.
	 */
	int totalBytes = 0;
       
	private static volatile boolean running = false;
	/**
	 * This field is private and nothing in this class resets it, so once a response sets it, every
	 * later uploadLogs returns immediately for the life of the process.
	 */
	private static boolean sendBlocked = false;
	/**
	 * Incremented by each failed send, subtracted from the computed batch size, and reset when the
	 * size is clamped to 1.
	 */
	static int backoffCount = 0;

	public abstract void onTick();

	public abstract void onBackoff();

	@Override
	public void run() {
		try {
			uploadLogs();
		} catch (Throwable e) {
			running = false;
			ProcessLock.release();
		}
		try {
			// onTick runs even when uploadLogs returned early, so rescheduling continues; its
			// exceptions are swallowed.
			onTick();
		} catch (Throwable e) {

		}
	}

	public static boolean isRunning() {
		return running;
	}

	private void uploadLogs() {
		if (!NetworkUtils.isConnected()) {
			return;
		}

		if (sendBlocked) {
			return;
		}

		if (running) {
			return;
		}
		running = true;

		Map<String, ConfigItem> configs = ConfigStore.getInstance()
				.getConfigs();

		int maxRunTimes = 3;

		// the config index carries over between rounds
		int j = 0;
		for (int i = 0; i < maxRunTimes; i++) {
			if (!ProcessLock.acquireLock(LogSdk.getContext())) {
				Logger.logObjects(ActionBarDrawerToggle$2.startsWith(1749, ""),
						new Object[] { ActionBarDrawerToggle$2.startsWith(-31, "") });
				break;
			}
			String code = null;
			LogManager.getInstance().flush();
			List<LogEvent> logs = null;
			if (configs != null && configs.size() > 0) {
				// When a config yields logs, the loop breaks without incrementing j, so the next
				// round queries that config first. Once j passes the end, only the unfiltered
				// query remains.
				for (; j < configs.size(); j++) {
					ConfigItem item = configs.get("" + j);

					String selection = null;
					// An item with no keys leaves the selection null, which queries without a
					// filter.
					if (item.keys != null && item.keys.size() > 0) {
						StringBuilder sb = new StringBuilder();
						sb.append(ActionBarDrawerToggle$2.startsWith(214, "")).append(ActionBarDrawerToggle$2.startsWith(243, ""));

						for (int k = 0; k < item.keys.size(); k++) {
							if (k != 0) {
								sb.append(ActionBarDrawerToggle$2.startsWith(84, ""));
							}
							sb.append(item.keys.get(k));
						}
						sb.append(ActionBarDrawerToggle$2.startsWith(125, ""));
						selection = sb.toString();
					}

					logs = LogManager.getInstance().queryLogs(selection,
							resolveBatchSize());

					if (logs.size() > 0) {
						// The code of the first config that has logs later selects the request
						// URL.
						code = item.code;
						break;
					}
				}
			}

			if (logs == null || (logs != null && logs.size() == 0)) {
				logs = LogManager.getInstance().queryLogs(null,
						resolveBatchSize());
			}

			if (logs == null || logs.size() == 0) {
				running = false;
				break;
			}

			// Events in one particular group are counted here and left out of both the expected
			// written count and the discarded count.
			int special = countSpecialLogs(logs);

			Map<String, Object> params = buildPayloads(logs);

			if ((params == null) || (params.size() == 0)) {
				running = false;
				break;
			}

			try {
				long st = SystemClock.elapsedRealtime();

				String url = LogConfig.debugKey;
				// Without a matching code, LogConfig.debugKey serves as the base URL.
				if (!TextUtils.isEmpty(code)) {
					url = ActionBarDrawerToggle$2.startsWith(5, "") + code + ActionBarDrawerToggle$2.startsWith(82, "");
				}

				url = UrlBuilder.buildUrl(url, null, params);

				ResponseParser.ConfigResult result = sendRequest(url, params);
				boolean succeeded = result.success;

				long mt = SystemClock.elapsedRealtime();

				// Only the request itself is timed, from st to mt.
				adjustBatchSize(succeeded, mt - st);

				if (succeeded) {
					int count = LogManager.getInstance().writeLogs(logs);
					// Fewer writes than non-special logs triggers onBackoff; the scheduler's
					// implementation of onBackoff toggles its retry offset.
					if (count < logs.size() - special) {
						onBackoff();
					}
					StatsCounter.recordBatch(logs, count);
					// update counting info
					StatsCounter.countSessionStart();
				} else {
					StatsCounter.addDiscarded(logs.size() - special);
					StatsCounter.countResume();
					// isEnabled ends this run only, while isAvailable blocks every later send.
					if (result.isEnabled()) {
						break;
					} else if (result.isAvailable()) {
						sendBlocked = true;
						break;
					}
				}

				long et = SystemClock.elapsedRealtime();

				Logger.logObjects(ActionBarDrawerToggle$2.startsWith(178, ""), ActionBarDrawerToggle$2.startsWith(27, ""),
						Integer.valueOf(logs.size()), 
						ActionBarDrawerToggle$2.startsWith(45, ""),
						Integer.valueOf(special));
				Logger.logObjects(ActionBarDrawerToggle$2.startsWith(17, ""),
						ActionBarDrawerToggle$2.startsWith(6, ""),
						Boolean.valueOf(succeeded), 
						ActionBarDrawerToggle$2.startsWith(5, ""),
						Long.valueOf(mt - st), 
						ActionBarDrawerToggle$2.startsWith(3, ""),
						Long.valueOf(et - mt));

				try {
					Random rand = new Random();
					// A random pause of up to 5 s separates rounds.
					int sleepTime = rand.nextInt(5000);
					Thread.sleep(sleepTime);
				} catch (Throwable e) {
					Logger.logError(ActionBarDrawerToggle$2.startsWith(4, ""),
							ActionBarDrawerToggle$2.startsWith(150, ""), e);
				}
			} catch (Throwable e) {
			} finally {
					// The lock is released after every round and reacquired at the top of the
					// next.
					ProcessLock.release();
			}
		}

		// This also covers the loop's break paths, which skip the per-round finally when they
		// happen before the try.
		running = false;
        ProcessLock.release();	
	}

	private int countSpecialLogs(List<LogEvent> logs) {
		if (logs == null) {
			return 0;
		}

		int special = 0;
		for (int i = 0; i < logs.size(); i++) {
			String group = logs.get(i).eventGroup;
			if (group != null
					&& ActionBar$1.split("", -73).equalsIgnoreCase(
							group.toString())) {
				special++;
			}
		}

		return special;
	}

	private int resolveBatchSize() {
		// A batch size of 20, 16 or 12 is chosen by matching the network type, and 8 for anything
		// else; later calls return the adapted value.
		if (this.batchSize == -1) {
			String networkType = NetworkUtils.getNetworkType();
			if (ActionBarDrawerToggle$2.startsWith(975, "").equalsIgnoreCase(networkType)) {
				this.batchSize = 20;
			} else if (ActionBarDrawerToggle$2.startsWith(-18, "").equalsIgnoreCase(
					networkType)) {
				this.batchSize = 16;
			} else if (ActionBarDrawerToggle$2.startsWith(69, "").equalsIgnoreCase(
					networkType)) {
				this.batchSize = 12;
			} else {
				this.batchSize = 8;
			}
		}

		return this.batchSize;
	}

	private ResponseParser.ConfigResult sendRequest(String url, Map<String, Object> params) {
		if (url != null) {
			byte[] data = HttpRequester.request(2, url, params, false).data;
			
			Logger.logObjects(ActionBar$1.split("", 3),
					new Object[] { ActionBar$1.split("", 58), url });

			if (data != null) {
				String response = null;
				try {
					response = new String(data, ActionBar$1.split("", -53));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (response != null) {
					Logger.logObjects(
							ActionBar$1.split("", 3),
							new Object[] { ActionBar$1.split("", -71), response });
					return ResponseParser.parse(response);
				}
			}
		}

		return ResponseParser.ConfigResult.EMPTY;
	}

	private int adjustBatchSize(Boolean succeeded, long elapse) {
		// negative elapsed time: keep the current batch size
		if (elapse < 0) {
			return this.batchSize;
		}

		// Speed is in bytes per ms. For example, 9000 bytes in 3000 ms gives 3, and 3*45000/200 -
		// 0 = 675 logs, which is clamped to 350.
		float speed = this.totalBytes / ((float) elapse);
		if (!succeeded) {
			// A failure halves the size, so 20 becomes 10.
			this.batchSize = this.batchSize / 2;
			backoffCount++;
		} else {
			// no adjust
			if (elapse > 45000) {
				return this.batchSize;
			}

			this.batchSize = (int) ((double) (speed * 45000f) / this.avgBytesPerLog
					- backoffCount);
		}

		if (this.batchSize <= 0) {
			// Falling to 1 also clears backoffCount, so growth restarts without the penalty.
			this.batchSize = 1;
			backoffCount = 0;
		} else if (this.batchSize > 350) {
			this.batchSize = 350;
		}

		Logger.logObjects(ActionBar$1.split("", 399),
				ActionBar$1.split("", 151), Integer.valueOf(this.batchSize));

		return this.batchSize;
	}

	private Map<String, Object> buildPayloads(List<LogEvent> logs) {
		if (logs == null || (logs != null && logs.size() == 0)) {
			return null;
		}

		// Each code maps to newline-joined log strings, so a log with several codes appears in
		// several bins. Logs with no code list are skipped but still count in the avgBytesPerLog
		// denominator.
		HashMap<String, StringBuilder> bins = new HashMap<String, StringBuilder>();
		for (int i = 0; i < logs.size(); i++) {
			List<String> values = extractKeys(logs.get(i));
			if (values == null) {
				continue;
			}

			for (int j = 0; j < values.size(); j++) {
				StringBuilder sb = bins.get(values.get(j));
				if (sb == null) {
					sb = new StringBuilder();
					bins.put(values.get(j), sb);
				} else {
					// delimiter
					sb.append("\n");
				}

				String str = logs.get(i).toLogString();
				sb.append(str);
			}
		}

		HashMap<String, Object> payloads = new HashMap<String, Object>();
		// Reset so the byte count covers only this batch.
		this.totalBytes = 0;
		for (String code : bins.keySet()) {
			byte[] data = gzipCompress(bins.get(code).toString());
			payloads.put(code, data);
			this.totalBytes += data.length;
		}
		this.avgBytesPerLog = this.totalBytes / (float) logs.size();
		Logger.logObjects(ActionBarDrawerToggle$2.startsWith(-11, ""),
				ActionBarDrawerToggle$2.startsWith(23, ""), Float.valueOf(avgBytesPerLog));
		return payloads;
	}

	private byte[] gzipCompress(String str) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			// The close in finally finishes the gzip stream and writes its trailer before
			// toByteArray reads the bytes; flush alone would not end the stream.
			gzip = new GZIPOutputStream(baos);
			gzip.write(str.getBytes(ActionBar$1.split("", 9)));
			gzip.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (Exception e) {

				}
			}
		}
		byte[] res = Rc4Cipher.crypt(baos.toByteArray(), ActionBar$1.split("", 5));
		try {
			baos.close();
		} catch (Exception e) {

		}
		return res;
	}

    private List<String> extractKeys(LogEvent log) {
        // Returns LogConfig's list of payload codes for the event's group; buildPayloads skips the
        // event if the list is null.
        String code = log.eventGroup;
        List<String> list = LogConfig.selectListByCode(code);
        return list;
    }
}
