/*
 * Keeps one set of preferences mirrored in two places: the app's private SharedPreferences and a
 * FileStore-backed store in a directory on external storage. The constructor reads a long
 * timestamp from each side, copies the whole of one side over the other according to which is
 * newer and the externalPrimary flag, and may then stamp both sides with the current time.
 * putString and remove lazily create editors for both sides and only stage changes, which reach
 * disk when commit runs. getString prefers the local value and falls back to the external one. The
 * key "t" is reserved for the timestamp, and the public writers refuse it.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ta.utdid2.common.utils.TextUtils2;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class DualPreferences {
	private SharedPreferences localPrefs = null;
	private ContentStore externalPrefs = null;
	private String preferencesName = "";
	private String externalDirName = "";
	private boolean isPrimary = false;
	/**
	 * Set from the mount state at construction; of the two flags, only externalWritable decides
	 * whether prepareEditors creates an external editor.
	 */
	private boolean externalReadable = false;
	private boolean externalWritable = false;
	/**
	 * Created lazily by prepareEditors and shared by putString, remove and commit.
	 */
	private SharedPreferences.Editor localEditor = null;
	private ContentStore.StoreEditor externalEditor = null;
	private Context mContext = null;
	private FileStore externalStore = null;
	/**
	 * When false, local wins ties and commit stamps "t" locally; when true, commit seeds a newly
	 * created external store into local instead of the reverse.
	 */
	private boolean externalPrimary = false;

	public DualPreferences(Context context, String externalDirName, String preferencesName, boolean isPrimary, boolean externalPrimary) {
		this.isPrimary = isPrimary;
		this.externalPrimary = externalPrimary;
		this.preferencesName = preferencesName;
		this.externalDirName = externalDirName;
		this.mContext = context;

		// Stays 0 when context is null or no "t" value exists, and the sync logic treats 0 as
		// never written.
		long localEpoch = 0L;

		if (context != null) {
			localPrefs = context.getSharedPreferences(
					preferencesName, Context.MODE_PRIVATE);
			localEpoch = localPrefs.getLong("t", 0);
		}

		// Check the external storage state.
		String mountStatus = null;
		try {
			mountStatus = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils2.isEmpty(mountStatus)) {
			// The first mount-state constant enables both reading and writing, and the second
			// enables reading only. Any other state, or an empty one, leaves both flags false.
			if (mountStatus.equals(ActionBarDrawerToggle$2.startsWith(3, "nkphsmm"))) {
				externalReadable = true;
				externalWritable = true;
			}
			else if (mountStatus.equals(ActionBarDrawerToggle$2.startsWith(4, "ijsi|lnT~b"))) {
				externalReadable = true;
				externalWritable = false;
			}
			else {
				externalReadable = false;
				externalWritable = false;
			}
		}

		long externalEpoch = 0L;

		// If external directory specified and permitted...
		if (externalReadable || externalWritable) {
			if (context != null) {
				if (!TextUtils2.isEmpty(externalDirName)) {
					externalStore = this.createExternalStore(externalDirName);
					if (externalStore != null) {
						try {
							externalPrefs = externalStore.open(
									preferencesName, Context.MODE_PRIVATE);
							externalEpoch = externalPrefs.getLong("t", 0);

							// In this mode the newer side overwrites the older, and on a tie local
							// overwrites external; for example, local 500 and external 300 copies
							// local to external. After each copy the target is fetched again, so
							// the field reflects the copied contents.
							if (!externalPrimary) {
								if (localEpoch > externalEpoch) {
									this.copyLocalToExternal(localPrefs, externalPrefs);
									externalPrefs = externalStore.open(
											preferencesName,Context.MODE_PRIVATE);
								} else if (localEpoch < externalEpoch) {
									this.copyExternalToLocal(externalPrefs, localPrefs);
									localPrefs = context.getSharedPreferences(
											preferencesName, Context.MODE_PRIVATE);
								} else if (localEpoch == externalEpoch) {
									this.copyLocalToExternal(localPrefs, externalPrefs);
									externalPrefs = externalStore.open(
											preferencesName, Context.MODE_PRIVATE);
								}
							} else {
								// In this mode both timestamps are reread under keys produced by
								// the helper, replacing the values read above; 0 still means that
								// side was never stamped.
								localEpoch = localPrefs.getLong(
										ActionBarDrawerToggle$2.startsWith(175, "{\""), 0);
								externalEpoch = externalPrefs.getLong(
										ActionBarDrawerToggle$2.startsWith(2501, "1t"), 0);
								if (localEpoch < externalEpoch && localEpoch > 0) {
									this.copyLocalToExternal(localPrefs,externalPrefs);
									externalPrefs = externalStore.open(
											preferencesName, Context.MODE_PRIVATE);
								} else if (localEpoch > externalEpoch && externalEpoch > 0) {
									this.copyExternalToLocal(externalPrefs, localPrefs);
									localPrefs = context.getSharedPreferences(
											preferencesName, Context.MODE_PRIVATE);
								} else if (localEpoch == 0 && externalEpoch > 0) {
									this.copyExternalToLocal(externalPrefs, localPrefs);
									localPrefs = context.getSharedPreferences(
											preferencesName, Context.MODE_PRIVATE);
								} else if (externalEpoch == 0 && localEpoch > 0) {
									this.copyLocalToExternal(localPrefs, externalPrefs);
									externalPrefs = externalStore.open(
											preferencesName, Context.MODE_PRIVATE);
								} else if (localEpoch == externalEpoch) {
									this.copyLocalToExternal(localPrefs,externalPrefs);
									externalPrefs = externalStore.open(
											preferencesName, Context.MODE_PRIVATE);
								}
							}
						} catch (Exception e) {
						}
					}

				}
			}
		}

		// Write current time to local (default) and external files.
		if ((localEpoch == externalEpoch) && (localEpoch != 0L || externalEpoch != 0L)) {
			// Equal nonzero timestamps mean both sides already agree, so no new stamp is written.
			// For example, 400 and 400 returns here, while 0 and 0 falls through.
			return;
		}

		long currEpoch = System.currentTimeMillis();

		// Stamping happens when externalPrimary is false, or when it is true and neither side had
		// a timestamp; a first run therefore gives both sides the same currEpoch.
		if (!externalPrimary || (externalPrimary && localEpoch == 0 && externalEpoch == 0)) {
			if (localPrefs != null) {
				SharedPreferences.Editor editor = localPrefs.edit();
				editor.putLong(ActionBarDrawerToggle$2.startsWith(81, "%`"), 
						currEpoch);
				editor.commit();
			}

			// Failures on the external side are swallowed, so construction still completes with
			// the local copy.
			try {
				if (externalPrefs != null) {
					ContentStore.StoreEditor editor = externalPrefs.edit();
					editor.putLong(ActionBarDrawerToggle$2.startsWith(72, "<{"),
							currEpoch);
					editor.commit();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Also stores the result in the externalStore field, which commit later reuses to reopen the
	 * file; returns null when there is no external storage root.
	 */
	private FileStore createExternalStore(String externalDirName) {
		File extDir = getExternalDir(externalDirName);
		if (extDir != null) {
			externalStore = new FileStore(extDir.getAbsolutePath());
			return externalStore;
		}
		return null;
	}

	/**
	 * Builds the path from the storage root, the separator and dirName through a format string,
	 * creating missing directories; the directory is returned whether or not mkdirs succeeded.
	 */
	private File getExternalDir(String dirName) {
		File exRoot = Environment.getExternalStorageDirectory();
		if (exRoot != null) {
			File lxdir = new File(
					String.format(ActionBar$1.split("&w u\"{", 3),
							exRoot.getAbsolutePath(),
							File.separator,
							dirName
							));
			if (!lxdir.exists()) {
				lxdir.mkdirs();
			}
			return lxdir;
		}
		return null;
	}

	/**
	 * Replaces the whole external content with the local entries: clear is staged first, so keys
	 * absent locally are dropped. Only String, Integer, Long, Float and Boolean values are copied,
	 * and other value types are skipped. Nothing happens if either store or the editor is null.
	 */
	private void copyLocalToExternal(
			SharedPreferences localPrefs, ContentStore externalPrefs) {
		if (localPrefs == null || externalPrefs == null) {
			return;
		}

		ContentStore.StoreEditor editor = externalPrefs.edit();
		if (editor == null) {
			return;
		}

		editor.clear();

		Iterator<? extends Map.Entry<String, ?>> iter = localPrefs.getAll().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iter.next();
			String key = (String) entry.getKey();
			Object value = entry.getValue();
			if (value instanceof String)
				editor.putString(key, (String) value);
			else if (value instanceof Integer)
				editor.putInt(key, ((Integer) value).intValue());
			else if (value instanceof Long)
				editor.putLong(key, ((Long) value).longValue());
			else if (value instanceof Float)
				editor.putFloat(key, ((Float) value).floatValue());
			else if (value instanceof Boolean)
				editor.putBoolean(key, ((Boolean) value).booleanValue());
		}

		editor.commit();
	}

	/**
	 * Works like copyLocalToExternal in the other direction; clearing first makes local an exact
	 * copy of the supported external entries once the commit runs.
	 */
	private void copyExternalToLocal(
			ContentStore externalPrefs, SharedPreferences localPrefs) {
		if (externalPrefs == null || localPrefs == null) {
			return;
		}

		SharedPreferences.Editor editor = localPrefs.edit();
		if (editor == null) {
			return;
		}

		editor.clear();

		Iterator<? extends Map.Entry<String, ?>> iter = externalPrefs.getAll().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iter.next();
			String key = (String) entry.getKey();
			Object value = entry.getValue();
			if (value instanceof String)
				editor.putString(key, (String) value);
			else if (value instanceof Integer)
				editor.putInt(key, ((Integer) value).intValue());
			else if (value instanceof Long)
				editor.putLong(key, ((Long) value).longValue());
			else if (value instanceof Float)
				editor.putFloat(key, ((Float) value).floatValue());
			else if (value instanceof Boolean)
				editor.putBoolean(key, ((Boolean) value).booleanValue());
		}

		editor.commit();
	}

	/**
	 * Returns whether the external data file exists on disk; if it is missing, commit is called so
	 * the staged edits are written and the file is created again.
	 */
	private boolean checkExternalFile() {
		if (externalPrefs != null) {
			boolean isExists = externalPrefs.exists2();
			if (!isExists) {
				this.commit();
			}
			return isExists;
		}
		return false;
	}

	/**
	 * Runs before each edit so both editors exist. The external editor is only created when
	 * storage was writable at construction, so on read-only storage edits go to the local side
	 * alone.
	 */
	private void prepareEditors() {
		if (localEditor == null) {
			if (localPrefs != null) {
				localEditor = localPrefs.edit();
			}
		}

		if (externalWritable) {
			if (externalEditor == null && externalPrefs != null) {
				externalEditor = externalPrefs.edit();
			}
		}

		this.checkExternalFile();
	}

	/**
	 * Empty keys and the reserved "t" key are ignored; the value is only staged and needs commit
	 * to persist.
	 */
	public void putString(String key, String value) {
		if (TextUtils2.isEmpty(key) || key.equals("t")) {
			return;
		}

		this.prepareEditors();

		if (localEditor != null) {
			localEditor.putString(key, value);
		}
		if (externalEditor != null) {
			externalEditor.putString(key, value);
		}
	}

	public void remove(String key) {
		if (TextUtils2.isEmpty(key) || key.equals("t")) {
			return;
		}

		this.prepareEditors();

		if (localEditor != null) {
			localEditor.remove(key);
		}
		if (externalEditor != null) {
			externalEditor.remove(key);
		}
	}

	/**
	 * Commits local first, stamping "t" with the current time unless externalPrimary is set, and
	 * then fetches localPrefs again. The return value is the local result, turned false if an
	 * existing external editor fails to commit.
	 */
	public boolean commit() {
		long commitTime = System.currentTimeMillis();
		boolean localCommit = true;

		if (localEditor != null) {
			if (!externalPrimary && localPrefs != null) {
				localEditor.putLong("t", commitTime);
			}

			localCommit = localEditor.commit();
		}

		if (localPrefs != null && mContext != null) {
			localPrefs = mContext.getSharedPreferences(
					preferencesName, Context.MODE_PRIVATE);
		}

		String mountStatus = null;
		try {
			mountStatus = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils2.isEmpty(mountStatus)) {
			// With writable storage, a missing external store is created now, seeded by a full
			// copy in the direction set by externalPrimary, and given a fresh editor. Otherwise
			// the existing external editor is committed.
			if (mountStatus.equals(ActionBarDrawerToggle$2.startsWith(2, "olqkrbl"))) {
				if (externalPrefs == null) {
					FileStore store = this.createExternalStore(externalDirName);
					if (store != null) {
						externalPrefs = store.open(
								preferencesName, Context.MODE_PRIVATE);
						if (!externalPrimary) {
							this.copyLocalToExternal(localPrefs, externalPrefs);
						} else {
							this.copyExternalToLocal(externalPrefs, localPrefs);
						}
						externalEditor = externalPrefs.edit();
					}
				} else {
					if (externalEditor != null) {
						if (!externalEditor.commit()) {
							localCommit = false;
						}
					}
				}
			}

			if (mountStatus.equals(ActionBarDrawerToggle$2.startsWith(5, "hirf}oo"))
					|| mountStatus.equals(ActionBarDrawerToggle$2.startsWith(45, "`az~ewwKgy"))
					&& externalPrefs != null) {
				try {
					if (externalStore != null) {
						externalPrefs = externalStore.open(
								preferencesName, Context.MODE_PRIVATE);
					}
				} catch (Exception e) {
				}
			}
		}
		return localCommit;
	}

	/**
	 * The local value wins unless it is empty; an empty local string falls through to the external
	 * copy, and "" is returned when neither store has the key.
	 */
	public String getString(String key) {
		String result = "";
		this.checkExternalFile();

		if (localPrefs != null) {
			String value = localPrefs.getString(key, "");
			if (!TextUtils2.isEmpty(value)) {
				return value;
			}
		}

		if (externalPrefs != null) {
			result = externalPrefs.getString(key, "");
		}

		return result;
	}
}
