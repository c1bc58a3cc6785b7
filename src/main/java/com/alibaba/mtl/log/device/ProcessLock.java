/*
 * Provides an exclusive lock between processes, backed by a file in the app's files directory and
 * taken with FileChannel tryLock. acquireLock creates the file and channel lazily and keeps them
 * in static fields. release drops the lock and closes the channel, so the next acquire reopens it.
 * Both methods synchronize on the class, which orders callers within one process; exclusion across
 * processes comes from the file lock.
 */
package com.alibaba.mtl.log.device;

import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class ProcessLock {
	static File lockFile;
	static FileChannel lockChannel = null;

	static FileLock fileLock;

	public static synchronized boolean acquireLock(Context context) {
		// The path is fixed by the first call, so a later Context with a different files directory
		// is ignored.
		if (lockFile == null) {
			lockFile = new File(context.getFilesDir() + File.separator
					+ ActionBarDrawerToggle$2.startsWith(150, ""));
		}

		boolean existFlag = lockFile.exists();

		if (!existFlag) {
			try {
				existFlag = lockFile.createNewFile();
			} catch (IOException e) {
			}
		}

		// Without a lock file, proceed as if the lock were held.
		if (!existFlag) {
			return true;
		}

		// The channel is opened once and reused until release closes it; if opening fails, false
		// is returned.
		if (lockChannel == null) {
			try {
				RandomAccessFile raf = new RandomAccessFile(lockFile,
						ActionBarDrawerToggle$2.startsWith(-30, ""));

				lockChannel = raf.getChannel();
			} catch (Exception e) {
				return false;
			}
		}

		FileLock lock = null;
		try {
			// tryLock returns at once, giving null when another process holds the lock; any
			// throwable, such as the overlapping-lock error from a repeat call in this process, is
			// caught and reported as false.
			lock = lockChannel.tryLock();

			if (lock != null) {
				fileLock = lock;
				return true;
			}
		} catch (Throwable e) {
		}

		ActionBarDrawerToggle$2.startsWith(245, "");
		new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(108, "")).append(lock);

		return false;
	}

	public static synchronized void release() {
		// Errors while releasing are ignored, and the fields are cleared either way, so release
		// can be called repeatedly.
		if (fileLock != null) {
			try {
				fileLock.release();
			} catch (IOException e) {
			} finally {
				fileLock = null;
			}

		}

		if (lockChannel != null)
			try {
				lockChannel.close();
			} catch (Exception e) {
			} finally {
				lockChannel = null;
			}
	}
}
