/*
 * Decides in the background whether an asset may be used, leaving the answer in the public failed
 * flag. It fails for an asset whose vendor equals AppConfig.cacheDir, or when the DRM agent
 * reports not authorized. It also fails when the helper's device record for this device holds a
 * fixed value in a fixed field, or when any step throws. The authorized field keeps the agent's
 * answer for callers.
 */
package com.ralrelix.assetreader.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.util.DeviceIdHelper;
import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.util.Map;

public final class DrmStatusLoader extends AsyncTaskLoader<Void> {
    public boolean failed = false;
    public boolean authorized;
    private AbstractDRMHelper drmHelper;
    private Asset asset;

    @Override
    public final Void loadInBackground() {
        return verifyDrm();
    }

    public DrmStatusLoader(Context context, AbstractDRMHelper helper, Asset asset) {
        super(context);
        this.drmHelper = helper;
        this.asset = asset;
    }

    private Void verifyDrm() {
        if (AppConfig.cacheDir.equals(asset.getVendor())) {
            failed = true;
            return null;
        }
        try {
            authorized = DrmAgent2.getInstance().isAuthorized();
            if (authorized) {
                // The device map is fetched for this device's id; a null map leaves failed false.
                Map<String, String> device = drmHelper.getDevice(DeviceIdHelper.getOrCreateDeviceId(getContext()));
                if (device != null
                        && ActionBarDrawerToggle$2.startsWith(61, "").equals(device.get(ActionBarDrawerToggle$2.startsWith(55, "")))) {
                    failed = true;
                }
            } else {
                failed = true;
            }
        } catch (Exception ex) {
            failed = true;
            ex.printStackTrace();
        }
        return null;
    }
}
