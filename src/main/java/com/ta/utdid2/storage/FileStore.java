package com.ta.utdid2.storage;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public class FileStore {
	private static final Object mapLock = new Object();
	private final Object fileLock = new Object();
	private HashMap<File, FilePreferences> fileCache = new HashMap<File, FilePreferences>();
	private File rootDir;

	public FileStore(String rootPath) {
		if (rootPath == null || rootPath.length() <= 0)
			throw new RuntimeException(ActionBar$1.split(
					"\u0001/5-*>$>4n,1?r=;!v5=y?6,)'", 69));

		this.rootDir = new File(rootPath);
	}

	private File resolveFile(File dir, String filename) {
		if (filename.indexOf(File.separatorChar) >= 0)
			throw new IllegalArgumentException(
					ActionBar$1.split("\u001d51;\u007f", 1275)
					+ filename + ActionBar$1.split(
							"?#.,7%,(4h(j;-9&o#4\"2&4\"8*", 63));

		File ret = new File(dir, filename);
		return ret;
	}

	private File getRootDir() {
		synchronized (this.fileLock) {
			return this.rootDir;
		}
	}

	private File getFileFor(String name) {
		File ret = this.resolveFile(this.getRootDir(), 
				new StringBuilder(String.valueOf(name)).append(
						ActionBar$1.split("h?%%", -58)).toString());

		return ret;
	}

	public ContentStore open(String name, int mode) {
		File file = getFileFor(name);

		FilePreferences filePrefs;

		synchronized (mapLock) {
			filePrefs = fileCache.get(file);
			if (filePrefs != null && !filePrefs.isLoaded()) {
				return filePrefs;
			}
		}

		File backupFile = getBackupFile(file);
		if (backupFile.exists()) {
			file.delete();
			backupFile.renameTo(file);
		}

		if (file.exists()) {
			file.canRead();
		}

		Map map = null;
		if (file.exists() && file.canRead()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				map = XmlMapIo.readMap(in);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				try {
					in.close();
					in = new FileInputStream(file);
					byte[] data = new byte[in.available()];
					in.read(data);
					new String(data, 0, data.length, 
							ActionBarDrawerToggle$2.startsWith(5, "PRA%1"));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}

		synchronized (mapLock) {
			if (filePrefs != null) {
				filePrefs.setData(map);
			} else {
				filePrefs = fileCache.get(file);
				if (filePrefs == null) {
					filePrefs = new FilePreferences(file, mode, map);
					fileCache.put(file, filePrefs);
				}
			}
		}

		return filePrefs;
	}

	private static File getBackupFile(File file) {
		return new File(String.valueOf(file.getPath())
		+ ActionBar$1.split("(eib", 38));
	}

	static final class FilePreferences implements ContentStore {
		private boolean loaded = false;

		private final File dataFile;

		private final File backupFile;

		private final int mode;

		private Map data;

		private WeakHashMap<ContentStore.StoreListener, Object> listeners;

		private static final Object lock = new Object();

		FilePreferences(File sourceFile, int mode, Map map) {
			this.dataFile = sourceFile;
			this.backupFile = getBackupFile(this.dataFile);
			this.mode = mode;
			this.data = (map == null ? new HashMap() : map);
			this.listeners = new WeakHashMap();
		}

		@Override
		public final boolean exists2() {
			if (dataFile != null) {
				File file = new File(dataFile.getAbsolutePath());
				return file.exists();
			}
			return false;
		}

		public final void setLoaded(boolean loaded) {
			synchronized (this) {
				this.loaded = loaded;
			}
		}

		public final boolean isLoaded() {
			synchronized (this) {
				return loaded;
			}
		}

		public final void setData(Map data) {
			if (data != null) {
				synchronized (this) {
					this.data = data;
				}
			}
		}

		@Override
		public final Map<String, ?> getAll() {
			synchronized (this) {
				return new HashMap<String, Object>(data);
			}
		}

		@Override
		public final String getString(String key, String defValue) {
			synchronized (this) {
				String v = (String)data.get(key);
				return (v != null) ? v : defValue;
			}
		}

		@Override
		public final long getLong(String key, long defValue) {
			synchronized (this) {
				Long v = (Long) data.get(key);
				return (v != null) ? v.longValue() : defValue;
			}
		}

		@Override
		public final ContentStore.StoreEditor edit() {
			return new FilePreferencesEditor();
		}

		private FileOutputStream openOutput(File file) {
			FileOutputStream ret = null;

			try {
				ret = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				File parent = file.getParentFile();
				if (!parent.mkdir()) {
					return null;
				}
				try {
					ret = new FileOutputStream(file);
				} catch (FileNotFoundException exception2) {
					ret = null;
				}
			}

			return ret;
		}

		private boolean writeToDisk() {

			if (this.dataFile.exists()) {
				if (!this.backupFile.exists()) {
					if (!this.dataFile.renameTo(this.backupFile)) {
						return false;
					}
				} else {
					this.dataFile.delete();
				}
			}

			FileOutputStream out = null;
			try {
				out = this.openOutput(this.dataFile);
				if (out == null) {
					return false;
				}

				XmlMapIo.writeMap(this.data, out);
				out.close();

				this.backupFile.delete();

				return true;
			} catch (IOException e) {

				if (this.dataFile.exists()) {
					this.dataFile.delete();
				}
			} catch (XmlPullParserException e) {
				if (this.dataFile.exists()) {
					this.dataFile.delete();
				}
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
			return false;
		}

		public final class FilePreferencesEditor implements ContentStore.StoreEditor {
			private final Map<String, Object> pending = new HashMap();
			private boolean clearPending = false;

			@Override
			public final ContentStore.StoreEditor putString(String key, String value) {
				synchronized (this) {
					this.pending.put(key, value);
					return this;
				}
			}

			@Override
			public final ContentStore.StoreEditor putInt(String key, int value) { 
				synchronized (this) {
					this.pending.put(key, Integer.valueOf(value));
					return this;
				}
			}

			@Override
			public final ContentStore.StoreEditor putLong(String key, long value) {
				synchronized (this) {
					this.pending.put(key, Long.valueOf(value));
					return this;
				}
			}

			@Override
			public final ContentStore.StoreEditor putFloat(String key, float value) {
				synchronized (this) {
					this.pending.put(key, Float.valueOf(value));
					return this;
				}
			}

			@Override
			public final ContentStore.StoreEditor putBoolean(String key, boolean value) {
				synchronized (this) {
					this.pending.put(key, Boolean.valueOf(value));
					return this;
				}
			}

			@Override
			public final ContentStore.StoreEditor remove(String key) {
				synchronized (this) {
					this.pending.put(key, this);
					return this;
				}
			}

			@Override
			public final ContentStore.StoreEditor clear() {
				synchronized (this) {
					this.clearPending = true;
					return this;
				}
			}

			@Override
			public final boolean commit() {
				boolean result = false;
				List<String> keysModified = null;
				Set<ContentStore.StoreListener> listeners = null;
				boolean hasListeners;

				synchronized (FileStore.mapLock) {
					hasListeners = FilePreferences.this.listeners
							.size() > 0;
					if (hasListeners) {
						keysModified = new ArrayList<String>();
						listeners = new HashSet<ContentStore.StoreListener>(
								FilePreferences.this.listeners.keySet());
					}
					synchronized (FilePreferences.this) {
					synchronized (this) {
						if (this.clearPending) {
							FilePreferences.this.data.clear();
							this.clearPending = false;
						}

						for (Map.Entry<String, Object> e : this.pending
								.entrySet()) {
							String k = (String) e.getKey();
							Object v = e.getValue();
							// A pending value of this editor marks a removal.
							boolean isRemove = (v == this);
							if (isRemove) {
								FilePreferences.this.data.remove(k);
							} else {
								FilePreferences.this.data.put(k, v);
							}
							if (hasListeners) {
								keysModified.add(k);
							}
						}
						this.pending.clear();
					}
					}
					result = FilePreferences.this.writeToDisk();
					if (result) {
						FilePreferences.this.setLoaded(true);
					}
				}

				if (hasListeners) {
					notifyListeners(listeners, keysModified);
				}

				return result;
			}

			private void notifyListeners(
					final Set<ContentStore.StoreListener> listeners,
					final List<String> keysModified) {

				for (int i = keysModified.size() - 1; i >= 0; i--) {
					String key = (String) keysModified.get(i);
					for (ContentStore.StoreListener listener : listeners) {
						if (listener != null) {
							listener.onChanged(FilePreferences.this, key);
						}
					}
				}

			}
		}
	}
}
