/*
 * Chooses which installed package should host a shared service and keeps that choice in memory and
 * in files. getElectionResult returns the result held in GlobalClientInfo, or falls back to
 * loadElectionResult, which parses a JSON file whose location initFilePaths derives from the
 * public Downloads directory. saveElectionResult and saveBlackList update GlobalClientInfo at once
 * and hand the file writes to TaskDispatcher. canElectService screens a candidate package by
 * support, enabled state and the integer codes that getBlackList supplies from memory or from a
 * file. Methods that touch the black list file log and stop while electionDir is null; only
 * loadElectionResult calls initFilePaths itself.
 */
package com.taobao.accs.election;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.taobao.accs.client.AccsClientConfig;
import com.taobao.accs.client.AccsConfig;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.common.TaskDispatcher;
import com.taobao.accs.internal.ServiceImpl;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.DeviceUtil;
import com.taobao.accs.utl.FileUtils;
import com.taobao.accs.utl.UtilityImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ElectionManager {
    /**
     * Built once in the static initializer, so changing AccsClientConfig.accsGroup afterwards does
     * not change it; getServiceAction returns it for every group except TAOBAO.
     */
    public static final String serviceAction;
    /**
     * Set from the result file only when the stored package is valid, and reset to 0 once the
     * stored votes are more than a day old.
     */
    static long resultTimestamp = 0;
    /**
     * Used only to break ties between equally counted packages in selectElectionTarget.
     */
    private static final Random random = new Random();
    /**
     * Stays null until initFilePaths succeeds; the black list and cleanup methods check it before
     * building any path.
     */
    static File electionDir = null;
    public static boolean electionDisabled = false;
    public static String resultFilePath = null;
    static File resultFile = null;

    /**
     * The defaults of an empty package and zero votes are what callers get when election is not
     * allowed or no valid result file exists.
     */
    public static final class ElectionResult {
        public String electedPackage = "";
        public int votes = 0;
    }

    static {
        // The action is the group name between two fixed strings, fixed at class load.
        StringBuilder sb = new StringBuilder(ActionBarDrawerToggle$2.startsWith(154, ""));
        sb.append(AccsClientConfig.accsGroup);
        sb.append(ActionBarDrawerToggle$2.startsWith(120, ""));
        serviceAction = sb.toString();
    }

    /**
     * Returns the in-memory result when present, so the file is read at most until
     * loadElectionResult has stored a result.
     */
    public static final ElectionResult getElectionResult(Context context) {
        if (!isElectionAllowed()) {
            return new ElectionResult();
        }
        ElectionResult electionResult = GlobalClientInfo.getInstance(context).getElectionResult();
        if (electionResult != null) {
            ALog.i(ActionBar$1.split("", 2597), ActionBar$1.split("", 75), ActionBar$1.split("", 3), electionResult.electedPackage, ActionBar$1.split("", 46), Integer.valueOf(electionResult.votes));
            return electionResult;
        }
        return loadElectionResult(context);
    }

    /**
     * Returns null for a null or empty map, otherwise one key with the highest count; for example
     * {a=3, b=5, c=5} visited in that order leaves [b, c] and picks one with nextInt(10000) % 2.
     */
    public static String selectElectionTarget(Context context, Map<String, Integer> map) {
        String str = null;
        if (map == null || map.size() <= 0) {
            ALog.e(ActionBar$1.split("", 45), ActionBar$1.split("", 130));
        } else {
            // Starts below any non-negative count so the first entry always opens the candidate
            // list.
            long j = -1;
            Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
            List arrayList = new ArrayList();
            // collect all packages sharing the highest count, then pick one at random
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String str2 = (String) entry.getKey();
                long intValue = (long) ((Integer) entry.getValue()).intValue();
                if (intValue > j) {
                    arrayList.clear();
                    j = intValue;
                }
                if (intValue == j) {
                    arrayList.add(str2);
                }
            }
            str = (String) arrayList.get(random.nextInt(10000) % arrayList.size());
            // A chosen empty key, such as "", means the caller's own package.
            if (TextUtils.isEmpty(str)) {
                str = context.getPackageName();
                ALog.i(ActionBar$1.split("", 3), ActionBar$1.split("", 1881), ActionBar$1.split("", 3021), str);
            }
        }
        return str;
    }

    /**
     * Maps package names to sets of integer codes, skipping entries whose code array is empty;
     * returns null for null input, and on a parse error logs it and returns whatever map had been
     * built so far.
     */
    private static Map<String, Set<Integer>> parseBlackList(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        Map<String, Set<Integer>> map = null;
        try {
            // The bytes are decoded with the platform default charset.
            JSONArray jSONArray = new JSONObject(new String(bArr)).getJSONArray(ActionBar$1.split("", 1519));
            if (jSONArray != null && jSONArray.length() > 0) {
                map = new HashMap();
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    JSONArray jSONArray2 = jSONObject.getJSONArray(ActionBar$1.split("", 2805));
                    String string = jSONObject.getString(ActionBar$1.split("", 34));
                    if (jSONArray2 != null && jSONArray2.length() > 0) {
                        Set hashSet = new HashSet();
                        for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                            hashSet.add(Integer.valueOf(jSONArray2.getInt(i2)));
                        }
                        map.put(string, hashSet);
                    }
                }
            }
            String split = ActionBar$1.split("", -68);
            String split2 = ActionBar$1.split("", 148);
            String split3 = ActionBar$1.split("", -109);
            Object[] objArr = new Object[1];
            objArr[0] = map == null ? ActionBar$1.split("", 231) : map.toString();
            ALog.i(split, split2, split3, objArr);
        } catch (Throwable th) {
            ALog.e(ActionBar$1.split("", 351), ActionBar$1.split("", 6), th, new Object[0]);
        }
        return map;
    }

    /**
     * Places the election files in a directory under public Downloads named with getFileSuffix; on
     * failure it logs and leaves the fields unchanged.
     */
    public static void initFilePaths() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.DIRECTORY_DOWNLOADS);
            sb.append(getFileSuffix());
            electionDir = Environment.getExternalStoragePublicDirectory(sb.toString());
            String split = ActionBar$1.split("", 6);
            StringBuilder sb2 = new StringBuilder(ActionBar$1.split("", 118));
            sb2.append(electionDir);
            ALog.i(split, sb2.toString());
            resultFile = new File(electionDir, ActionBar$1.split("", 5));
            resultFilePath = resultFile.getPath();
        } catch (Throwable th) {
            ALog.e(ActionBar$1.split("", -10), ActionBar$1.split("", 43), th, new Object[0]);
        }
    }

    /**
     * A null result is ignored; readers in this process see the new result immediately, while the
     * file is written later on TaskDispatcher.
     */
    public static final void saveElectionResult(Context context, ElectionResult electionResult) {
        if (electionResult != null) {
            GlobalClientInfo.getInstance(context).setElectionReslt(electionResult);
            TaskDispatcher.execute(new StatusFileWriter(context, electionResult));
        }
    }

    /**
     * Needs both the bytes and electionDir; the parsed map goes to GlobalClientInfo and the raw
     * bytes are written to a path formed by appending a fixed string to electionDir.
     */
    public static final void saveBlackList(Context context, byte[] bArr) {
        if (bArr == null || electionDir == null) {
            ALog.e(ActionBar$1.split("", 5), ActionBar$1.split("", 113), ActionBar$1.split("", 5), bArr, ActionBar$1.split("", -13), electionDir);
            return;
        }
        String path = (electionDir + ActionBar$1.split("", -98));
        ALog.i(ActionBar$1.split("", 25), ActionBar$1.split("", -54), ActionBar$1.split("", 357), path);
        GlobalClientInfo.getInstance(context).setElectionBlackList(parseBlackList(bArr));
        TaskDispatcher.execute(new ByteFileWriter(context, bArr, path));
    }

    /**
     * Returns true only when the name is non-empty, i is exactly 1, ServiceImpl.isPackageSupported
     * accepts it, the application is installed and enabled, and no black list entry blocks it; any
     * thrown error, such as PackageManager's NameNotFoundException for a missing package, yields
     * false.
     */
    public static final boolean canElectService(Context context, String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        boolean z;
        try {
            if (i != 1) {
                ALog.w(ActionBar$1.split("", 28), ActionBar$1.split("", -114), ActionBar$1.split("", 188), str, ActionBar$1.split("", 345), Integer.valueOf(i), ActionBar$1.split("", 47), Integer.valueOf(1));
                return false;
            } else if (ServiceImpl.isPackageSupported(str)) {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(str, 0);
                if (applicationInfo == null) {
                    ALog.w(ActionBar$1.split("", 1927), ActionBar$1.split("", 189), ActionBar$1.split("", 6), str);
                    return false;
                } else if (applicationInfo.enabled) {
                    Map blackList = getBlackList(context);
                    if (blackList != null) {
                        ALog.i(ActionBar$1.split("", 5), ActionBar$1.split("", 86), ActionBar$1.split("", 5), blackList.toString());
                        // Code 221 or the wildcard -1 in the package's own set blocks it.
                        Set set = (Set) blackList.get(str);
                        if (set != null && (set.contains(Integer.valueOf(221)) || set.contains(Integer.valueOf(-1)))) {
                            ALog.w(ActionBar$1.split("", 1023), ActionBar$1.split("", 1653), ActionBar$1.split("", 3), str, ActionBar$1.split("", 21), Integer.valueOf(221));
                            return false;
                        }
                        // The entry under the empty key applies to every package, so {"": [-1]}
                        // blocks all candidates.
                        set = (Set) blackList.get("");
                        if (set != null && (set.contains(Integer.valueOf(221)) || set.contains(Integer.valueOf(-1)))) {
                            ALog.w(ActionBar$1.split("", 68), ActionBar$1.split("", 945), ActionBar$1.split("", 6), str, ActionBar$1.split("", 83), Integer.valueOf(221));
                            return false;
                        }
                    }
                    z = true;
                    return z;
                } else {
                    ALog.i(ActionBar$1.split("", 5), ActionBar$1.split("", 57), ActionBar$1.split("", 495), str);
                    return false;
                }
            } else {
                ALog.w(ActionBar$1.split("", 665), ActionBar$1.split("", 7), ActionBar$1.split("", 22), str);
                return false;
            }
        } catch (Throwable th) {
            z = false;
            ALog.e(ActionBar$1.split("", 3), ActionBar$1.split("", -79), th, new Object[0]);
        }
        return z;
    }

    /**
     * Always returns a result object: the defaults when the file is absent or unreadable,
     * otherwise the stored package if still valid and the votes if recent.
     */
    public static final ElectionResult loadElectionResult(Context context) {
        ElectionResult electionResult = new ElectionResult();
        FileInputStream fileInputStream = null;
        try {
            if (electionDir == null) {
                initFilePaths();
            }
            File file = new File(resultFilePath);
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                // The whole file is read in one call, sized by available().
                byte[] bArr = new byte[fileInputStream.available()];
                fileInputStream.read(bArr);
                JSONObject jSONObject = new JSONObject(new String(bArr, ActionBar$1.split("", 6)));
                String string = jSONObject.getString(ActionBar$1.split("", 4));
                // An invalid or uninstalled package leaves electedPackage empty and
                // resultTimestamp untouched.
                if (UtilityImpl.isPackageValid(context, string)) {
                    electionResult.electedPackage = string;
                    resultTimestamp = jSONObject.getLong(ActionBar$1.split("", 1989));
                }
                // the stored votes are only used within one day of the stored timestamp
                if (System.currentTimeMillis() < resultTimestamp + 86400000) {
                    // For example, a timestamp 23 hours old loads the votes, while one 25 hours
                    // old leaves votes at 0 and clears resultTimestamp.
                    electionResult.votes = jSONObject.getInt(ActionBar$1.split("", 455));
                } else {
                    resultTimestamp = 0;
                }
            }
            ALog.i(ActionBar$1.split("", 18), ActionBar$1.split("", 665), ActionBar$1.split("", 108), electionResult.electedPackage, ActionBar$1.split("", 91), Integer.valueOf(electionResult.votes));
            // Even the default result is stored, so later getElectionResult calls return it
            // without reading the file again.
            GlobalClientInfo.getInstance(context).setElectionReslt(electionResult);
        } catch (Throwable th) {
            ALog.e(ActionBar$1.split("", 1665), ActionBar$1.split("", -61), th, new Object[0]);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return electionResult;
    }

    /**
     * The electionDisabled flag overrides device support.
     */
    public static final boolean isElectionAllowed() {
        if (electionDisabled) {
            ALog.e(ActionBarDrawerToggle$2.startsWith(143, ""), ActionBarDrawerToggle$2.startsWith(56, ""));
            return false;
        }
        return DeviceUtil.isElectionSupported();
    }

    /**
     * The action resolved by findElectionServicePackage; the TAOBAO group uses one fixed action
     * instead of the group-specific one.
     */
    public static String getServiceAction() {
        if (AccsClientConfig.accsGroup == AccsConfig.ACCS_GROUP.TAOBAO) {
            return ActionBar$1.split("", 194);
        }
        return serviceAction;
    }

    /**
     * The in-memory black list is cleared first, so it is gone even when electionDir is null and
     * the file cannot be deleted.
     */
    public static final void clearElectionData(Context context) {
        ALog.i(ActionBarDrawerToggle$2.startsWith(6, ""), ActionBarDrawerToggle$2.startsWith(473, ""));
        GlobalClientInfo.getInstance(context).setElectionBlackList(null);
        if (electionDir == null) {
            ALog.e(ActionBarDrawerToggle$2.startsWith(3, ""), ActionBarDrawerToggle$2.startsWith(6, ""));
            return;
        }
        try {
            File file = new File(electionDir + ActionBarDrawerToggle$2.startsWith(25, ""));
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable th) {
            ALog.e(ActionBarDrawerToggle$2.startsWith(609, ""), ActionBarDrawerToggle$2.startsWith(3, ""), th, new Object[0]);
        }
    }

    /**
     * Non-TAOBAO suffixes contain the group name, so each group's election files sit in a
     * directory of its own.
     */
    public static String getFileSuffix() {
        if (AccsClientConfig.accsGroup == AccsConfig.ACCS_GROUP.TAOBAO) {
            return ActionBarDrawerToggle$2.startsWith(69, "");
        }
        StringBuilder sb = new StringBuilder(ActionBarDrawerToggle$2.startsWith(741, ""));
        sb.append(AccsClientConfig.accsGroup);
        sb.append(ActionBarDrawerToggle$2.startsWith(63, ""));
        return sb.toString();
    }

    /**
     * Asks PackageManager which service answers getServiceAction; returns its package only if the
     * service exists, is enabled and has a non-empty package name, else null.
     */
    public static final String findElectionServicePackage(Context context) {
        String str = null;
        try {
            ResolveInfo resolveService = context.getPackageManager().resolveService(new Intent(getServiceAction()), 0);
            if (resolveService == null) {
                ALog.e(ActionBar$1.split("", 43), ActionBar$1.split("", 179));
                return null;
            }
            ServiceInfo serviceInfo = resolveService.serviceInfo;
            if (serviceInfo == null || !serviceInfo.isEnabled()) {
                ALog.e(ActionBar$1.split("", 725), ActionBar$1.split("", 6));
                return null;
            }
            str = serviceInfo.packageName;
            if (TextUtils.isEmpty(str)) {
                ALog.e(ActionBar$1.split("", 2703), ActionBar$1.split("", 81));
                return null;
            }
            ALog.i(ActionBar$1.split("", 2135), ActionBar$1.split("", 5), ActionBar$1.split("", 124), str);
            return str;
        } catch (Throwable th) {
            ALog.e(ActionBar$1.split("", 35), ActionBar$1.split("", -49), th, new Object[0]);
        }
        return str;
    }

    /**
     * Prefers the map in GlobalClientInfo; otherwise parses the file under electionDir and stores
     * whatever results, null included.
     */
    private static Map<String, Set<Integer>> getBlackList(Context context) {
        Map<String, Set<Integer>> electionBlackList = GlobalClientInfo.getInstance(context).getElectionBlackList();
        if (electionBlackList != null) {
            ALog.i(ActionBar$1.split("", 33), ActionBar$1.split("", 4), electionBlackList.toString());
            return electionBlackList;
        }
        if (electionDir == null) {
            ALog.e(ActionBar$1.split("", -101), ActionBar$1.split("", -113));
            return null;
        }
        try {
            byte[] bytes = FileUtils.readBytes(new File(electionDir + ActionBar$1.split("", 265)));
            if (bytes != null) {
                electionBlackList = parseBlackList(bytes);
            }
        } catch (Throwable th) {
            ALog.e(ActionBar$1.split("", 106), ActionBar$1.split("", 675), th, new Object[0]);
        }
        GlobalClientInfo.getInstance(context).setElectionBlackList(electionBlackList);
        return electionBlackList;
    }
}
