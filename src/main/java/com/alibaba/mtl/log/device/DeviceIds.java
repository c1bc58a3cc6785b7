/*
 * Produces device identifiers for logging. getUniqueID builds a random 16-byte token. getImei and
 * getImsi each try a cached value in shared preferences, then the telephony service, then
 * getUniqueID, and write the result back to preferences. Cached values are decoded and encoded
 * through StringCodec with flag 2, so reads and writes must keep the same flag and charset for a
 * stored value to read back.
 */
package com.alibaba.mtl.log.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class DeviceIds {
    /**
     * One static generator shared by every getUniqueID call.
     */
    private static final Random random = new Random();

    /**
     * Byte layout: 0-3 hold seconds since the epoch, 4-7 the low 32 bits of nanoTime (the int cast
     * drops the rest), and 8-11 and 12-15 two random ints. The 16 bytes are then encoded with
     * StringCodec flag 2. Two calls can collide only if the time parts match and both random ints
     * match.
     */
    public static final String getUniqueID() {
        int currentTimeInSeconds = (int) (System.currentTimeMillis() / 1000);
        int nanoTime = (int) System.nanoTime();
        int randomValue1 = random.nextInt();
        int randomValue2 = random.nextInt();

        byte[] uidBytes = new byte[16];

        byte[] currentTimeInSecondsBytes = ByteUtils.getBytes(currentTimeInSeconds);
        byte[] nanoTimeBytes = ByteUtils.getBytes(nanoTime);
        byte[] randomValue1Bytes = ByteUtils.getBytes(randomValue1);
        byte[] randomValue2Bytes = ByteUtils.getBytes(randomValue2);

        System.arraycopy(currentTimeInSecondsBytes, 0, uidBytes, 0, 4);
        System.arraycopy(nanoTimeBytes, 0, uidBytes, 4, 4);
        System.arraycopy(randomValue1Bytes, 0, uidBytes, 4 + 4, 4);
        System.arraycopy(randomValue2Bytes, 0, uidBytes, 4 + 4 + 4, 4);

        return StringCodec.encodeToString(uidBytes, 2);
    }

    public static String getImei(Context context) {
        String ret = null;
        if (context != null) {

            try {
                // An empty default means nothing is cached, so decoding is skipped and the
                // telephony lookup runs.
                String imeiEnc = context.getSharedPreferences(ActionBar$1.split("", 5), Context.MODE_PRIVATE).getString(ActionBar$1.split("", 5), "");
                if (!TextUtils.isEmpty(imeiEnc)) {

                    // Any exception from decoding or from the charset is swallowed, and control
                    // falls through to the telephony lookup.
                    ret = new String(StringCodec.decode(imeiEnc.getBytes(), 2), ActionBar$1.split("", 13));
                    if (!TextUtils.isEmpty(ret)) {
                        return ret;
                    }
                }

            } catch (Exception e) {
            }

            try {
                // Any exception here, for example when the platform refuses the call, is swallowed
                // and leaves ret null, so the random fallback below takes over.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(ActionBar$1.split("", 6));
                if (tm != null) {
                    ret = tm.getDeviceId();
                }
            } catch (Exception e) {
            }
        }

        // Also reached when context is null. In that case nothing is persisted, so each call
        // returns a new random ID.
        if (TextUtils.isEmpty(ret)) {
            ret = getUniqueID();
        }

        // The value is written even when it came from telephony or from the random fallback, so
        // the next call returns it from the cache. commit writes synchronously. Only
        // UnsupportedEncodingException is caught, so other runtime exceptions from preferences
        // reach the caller.
        if (context != null) {
            try {
                SharedPreferences.Editor imeiEditor = context.getSharedPreferences(ActionBar$1.split("", 36), Context.MODE_PRIVATE).edit();
                imeiEditor.putString(ActionBar$1.split("", 583), new String(StringCodec.encode(ret.getBytes(ActionBar$1.split("", 26)), 2)));
                imeiEditor.commit();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Same cache, telephony, random and write-back sequence as getImei, but it reads the
     * subscriber ID and uses its own preference lookups.
     */
    public static String getImsi(Context context) {
        String ret = null;
        if (context != null) {

            try {
                String imsiEnc = context.getSharedPreferences(ActionBar$1.split("", 87), Context.MODE_PRIVATE).getString(ActionBar$1.split("", 2915), "");
                if (!TextUtils.isEmpty(imsiEnc)) {

                    ret = new String(StringCodec.decode(imsiEnc.getBytes(), 2), ActionBar$1.split("", -70));
                    if (!TextUtils.isEmpty(ret)) {
                        return ret;
                    }
                }

            } catch (Exception e) {
            }

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(ActionBar$1.split("", 52));
                if (tm != null) {
                    ret = tm.getSubscriberId();
                }
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(ret)) {
            ret = getUniqueID();
        }

        if (context != null) {
            try {
                SharedPreferences.Editor imsiEditor = context.getSharedPreferences(ActionBar$1.split("", 261), Context.MODE_PRIVATE).edit();
                imsiEditor.putString(ActionBar$1.split("", 193), new String(StringCodec.encode(ret.getBytes(ActionBar$1.split("", 1265)), 2)));
                imsiEditor.commit();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

}
