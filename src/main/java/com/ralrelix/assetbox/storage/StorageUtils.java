/*
 * Helpers for external storage. They list the storage volumes the system reports and keep those
 * that exist, are in an accepted state and are usable. They also find a writable app folder under
 * a given mount path. getStorageVolumes reads the volumes through reflection on StorageManager and
 * on each volume object. filterUsableVolumes works on the path, state and usable fields that
 * getStorageVolumes fills in.
 */
package com.ralrelix.assetbox.storage;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class StorageUtils {
    /**
     * Returns the app folder's absolute path under mountPath, or null if mountPath is not an
     * existing directory or the write probe fails.
     */
    public static String createCacheDir(Context context, String mountPath) {
        File mountDir = new File(mountPath);
        if (!mountDir.exists() || !mountDir.isDirectory()) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] externalFilesDirs = context.getExternalFilesDirs(null);
            for (int countExternalFileDir = 0; countExternalFileDir < externalFilesDirs.length; countExternalFileDir++) {
                ActionBar$1.split("", 29);
                StringBuilder builder = new StringBuilder();
                builder.append(ActionBar$1.split("", 80));
                builder.append(externalFilesDirs[countExternalFileDir].getAbsolutePath());
            }
        }
        // Folder path: mount path, a fixed piece, the package name, another fixed piece.
        File packageDir = new File(mountDir.getAbsolutePath() + ActionBar$1.split("", 3) + context.getPackageName() + ActionBar$1.split("", 133));
        // Probe that the directory is writable by creating and removing a temporary child
        File mkdirFile = new File(packageDir.getAbsoluteFile(), ActionBar$1.split("", 167) + new Date().getTime());
        // mkdir creates no parent folders, so this also returns null when packageDir does not
        // exist yet. The timestamp in the name makes a clash with an existing entry unlikely.
        if (mkdirFile.mkdir()) {
            mkdirFile.delete();
            return packageDir.getAbsolutePath();
        }
        return null;
    }

	public static List<StorageVolume> getStorageVolumes(Context context) {
		ArrayList<StorageVolume> volumes = new ArrayList<StorageVolume>();

        // The service is looked up by a name string and cast to StorageManager.
        StorageManager sm = (StorageManager) context.getSystemService(ActionBarDrawerToggle$2.startsWith(-5, ""));
        Class[] signature = new Class[0];
        try {
            // Called reflectively with no arguments; the result must be an Object array of volume
            // objects. For each volume the loop then reads a path through a getter on the volume,
            // a state by passing that path to a StorageManager method, and a Boolean from another
            // getter on the volume.
            Method getVolumeListMethod = StorageManager.class.getMethod(ActionBarDrawerToggle$2.startsWith(5, ""), signature);
            Object[] volumeObjects = (Object[]) getVolumeListMethod.invoke(sm);
            String volumePath;
            Method getPathMethod;
            StorageVolume volume;
            if (volumeObjects != null) {
                String startsWith = ActionBarDrawerToggle$2.startsWith(63, "");
                for (int volumeIndex=0;volumeIndex<volumeObjects.length;volumeIndex++) {
                    getPathMethod = volumeObjects[volumeIndex].getClass().getMethod(startsWith);
                    volumePath = (String) getPathMethod.invoke(volumeObjects[volumeIndex]);
                    volume = new StorageVolume(volumePath);
                    volume.state = (String) StorageManager.class.getMethod(ActionBarDrawerToggle$2.startsWith(6, ""), new Class[]{String.class}).invoke(sm, new Object[]{volume.path});
                    volume.usable = (Boolean) volumeObjects[volumeIndex].getClass().getMethod(ActionBarDrawerToggle$2.startsWith(441, "")).invoke(volumeObjects[volumeIndex]);
                    volumes.add(volume);
                }
            }
        } catch (Exception e) {
            // Any reflective failure ends the loop. Volumes added before it are still returned, so
            // the result can be partial or empty.
            e.printStackTrace();
        }
        volumes.trimToSize();

		return volumes;
	}

	/**
	 * Keeps a volume only if its path is an existing directory, its state equals a fixed string
	 * and usable is true. A null state just fails the comparison, and empty input gives an empty
	 * list.
	 */
	public static List<StorageVolume> filterUsableVolumes(List<StorageVolume> volumes) {
        List<StorageVolume> usableVolumes = new ArrayList<StorageVolume>();

        File file;
        for (StorageVolume volume: volumes) {
            file = new File(volume.path);
            if (file.exists() && file .isDirectory()) {
                if (ActionBarDrawerToggle$2.startsWith(-1, "").equals(volume.state) && volume.usable) {
                    usableVolumes.add(volume);
                }
            }
        }

        return usableVolumes;
    }
}
