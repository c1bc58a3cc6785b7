/*
 * Checks MiPushRegister.checkDevice under a shadowed Xiaomi build: the brand alone does not
 * qualify, and the device qualifies only once a package named com.xiaomi.xmsf is installed with
 * versionCode 105 or higher.
 */
package com.alibaba.sdk.android.push.register;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

// RalrelixApplication stops at the database before it registers: see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MiPushRegisterTest {

    @Test
    public void aXiaomiDeviceQualifiesOnlyWithItsPushServiceAtVersion105OrLater() {
        ShadowBuild.setBrand("Xiaomi");
        Context context = RuntimeEnvironment.getApplication();
        // The brand is set but no push service package is installed yet, so the check fails.
        assertFalse(MiPushRegister.checkDevice(context));

        PackageInfo service = new PackageInfo();
        service.packageName = "com.xiaomi.xmsf";
        service.versionCode = 104;
        shadowOf(context.getPackageManager()).installPackage(service);
        assertFalse(MiPushRegister.checkDevice(context));

        // Installing the same PackageInfo again with versionCode 105 replaces the 104 entry, so
        // the check now sees the threshold version itself and passes.
        service.versionCode = 105;
        shadowOf(context.getPackageManager()).installPackage(service);
        assertTrue(MiPushRegister.checkDevice(context));
    }
}
