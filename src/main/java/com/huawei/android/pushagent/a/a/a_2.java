/*
 * Static helpers that read an integer through a reflectively found static method, report the type
 * of the first connected network, and convert between byte arrays and uppercase hexadecimal text.
 * The methods share no state except the hex digit table. Only the reflective reader logs, through
 * c_2: at debug level on success and at error level on failure.
 */
package com.huawei.android.pushagent.a.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.ActionBar$1;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

public class a_2 {
    /**
     * Sixteen digits indexed by a nibble value from 0 to 15, so each byte picks one character for
     * its high nibble and one for its low nibble.
     */
    private static final char[] a = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F'};

    // Reads an integer value through a reflectively resolved static (String, int) method; 0 on failure.
    public static int a() {
        // The lookup matches a (String, int) signature, so the types here must line up in order
        // with the two arguments built below.
        Class[] parameterTypes = new Class[2];
        int value = 0;
        parameterTypes[0] = String.class;
        parameterTypes[1] = int.class;
        Object[] arguments = {ActionBar$1.split("", -80), 0};
        // Second argument to ActionBar$1.split when the failure message is built. Each catch sets
        // its own value, and the LinkageError and InvocationTargetException paths keep this
        // default of 3.
        int messageKey = 3;
        String logTag;
        String messageText;
        try {
            Class cls = Class.forName(ActionBar$1.split("", 59));
            // For a static method, invoke ignores the receiver. Unboxing a null result throws
            // NullPointerException, which the matching catch below handles.
            value = (Integer) cls.getDeclaredMethod(ActionBar$1.split("", 385), parameterTypes).invoke(cls, arguments);
            // A successful read is logged and returned here, so the failure log at the end is
            // skipped.
            c_2.a(ActionBar$1.split("", 855), ActionBar$1.split("", -24) + value);
            return value;
        } catch (ClassNotFoundException e) {
            logTag = ActionBar$1.split("", 72);
            messageText = "";
            messageKey = 567;
        } catch (ExceptionInInitializerError e) {
            logTag = ActionBar$1.split("", 123);
            messageText = "";
            messageKey = -12;
        } catch (LinkageError e) {
            logTag = ActionBar$1.split("", 57);
            messageText = "";
        } catch (NoSuchMethodException e) {
            logTag = ActionBar$1.split("", 663);
            messageText = "";
            messageKey = 110;
        } catch (NullPointerException e) {
            logTag = ActionBar$1.split("", 4);
            messageText = "";
            messageKey = 6;
        } catch (IllegalAccessException e) {
            logTag = ActionBar$1.split("", 81);
            messageText = "";
            messageKey = -51;
        } catch (IllegalArgumentException e) {
            logTag = ActionBar$1.split("", -68);
            messageText = "";
            messageKey = 101;
        } catch (InvocationTargetException e) {
            logTag = ActionBar$1.split("", 1591);
            messageText = "";
        }
        // Reached only after a caught failure. It logs at error priority, and value is still 0
        // because the assignment never completed.
        c_2.d(logTag, ActionBar$1.split(messageText, messageKey));
        return value;
    }

    // Returns the type of the first connected network, or -1 if none is connected.
    public static int a(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                ActionBar$1.split("", 19));
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo == null) {
            return -1;
        }
        // The scan stops at the first entry in CONNECTED state, so when several networks are
        // connected, the one the system lists first wins.
        for (int i = 0; i < allNetworkInfo.length; i++) {
            if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return allNetworkInfo[i].getType();
            }
        }
        return -1;
    }

    /**
     * Encodes each byte as two uppercase hex characters, high nibble first. A null array gives
     * null and an empty array gives an empty string. Example: byte 0x3C gives (0x3C & 240) >> 4 =
     * 3 and 0x3C & 15 = 12, so the output is "3C".
     */
    public static String a(byte[] data) {
        int i = 0;
        if (data == null) {
            return null;
        }
        if (data.length == 0) {
            return "";
        }
        char[] chars = new char[(data.length * 2)];
        while (i < data.length) {
            byte b = data[i];
            // Masking with 240 before the shift stops negative bytes from sign-extending. For
            // example, byte -16 (0xF0) & 240 = 240, and 240 >> 4 = 15, which gives 'F'.
            chars[i * 2] = a[(b & 240) >> 4];
            chars[(i * 2) + 1] = a[b & 15];
            i++;
        }
        return new String(chars);
    }

    /**
     * Decodes two characters per output byte, so an odd trailing character is ignored. A null
     * argument throws at hex.length(), and a NumberFormatException from Byte.decode is not caught,
     * so it reaches the caller.
     */
    public static byte[] a(String hex) {
        int length = hex.length() / 2;
        byte[] result = new byte[length];
        try {
            byte[] bytes = hex.getBytes(ActionBar$1.split("", 146));
            for (int i = 0; i < length; i++) {
                // Each character is prefixed and passed to Byte.decode. The first value is shifted
                // left by 4 and XORed with the second to form the byte.
                byte high = (byte) (Byte.decode(ActionBar$1.split("", 625)
                        + new String(new byte[]{bytes[i * 2]}, ActionBar$1.split("", 5))).byteValue() << 4);
                result[i] = (byte) (high ^ Byte.decode(ActionBar$1.split("", 2223)
                        + new String(new byte[]{bytes[(i * 2) + 1]}, ActionBar$1.split("", 4))).byteValue());
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the stack trace is printed and the array is still returned,
            // with its unfilled bytes left at 0.
            e.printStackTrace();
        }
        return result;
    }
}
