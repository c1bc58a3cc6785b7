/*
 * A process-wide logger that writes through android.util.Log. Each message is prefixed with the
 * current thread's name and id and followed by the calling source file and line. A lazily created
 * singleton does the writing. The static wrappers choose a priority and pass a stack depth of 2,
 * so the reported location is the wrapper's caller. a(Context) should run early: it stores the
 * last package segment and sets the output tag, and until then the initializer's tag is used.
 */
package com.huawei.android.pushagent.a.a;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

public class c_2 {
    /**
     * Tag checked by Log.isLoggable to decide whether a priority is written. It is set only in the
     * static initializer.
     */
    private static String b;
    private static c_2 d;
    /**
     * Last segment of the package name. It stays empty until a(Context) runs; it is then inserted
     * into each line and appended to the tag by b(Context).
     */
    private static String a;
    /**
     * Tag passed to Log.println. a(Context) replaces it with the result of b(Context).
     */
    private static String c;

    static {
        a = "";
        b = ActionBarDrawerToggle$2.startsWith(137, "");
        c = ActionBarDrawerToggle$2.startsWith(2703, "");
        d = null;
    }

    private c_2() {
    }

    /**
     * The synchronized modifier and the inner block both lock c_2.class, so at most one instance
     * is ever created.
     */
    public static synchronized c_2 a() {
        c_2 logger;
        synchronized (c_2.class) {
            if (d == null) {
                d = new c_2();
            }
            logger = d;
        }
        return logger;
    }

    public static String a(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    // Writes the message with thread, process and caller location; stackDepth selects the calling frame.
    private synchronized void a(int priority, String logTag, String message, Throwable throwable, int stackDepth) {
        try {
            if (a(priority)) {
                String text = ("" + Thread.currentThread().getName() + "" + Thread.currentThread().getId() + "")
                        + message;
                // Index 0 of this trace is this method and index 1 is the public wrapper, so the
                // wrappers' depth of 2 selects their caller.
                StackTraceElement[] stackTrace = new Throwable().getStackTrace();
                String line;
                if (stackTrace.length > stackDepth) {
                    line = ((text + "" + a + "") + stackTrace[stackDepth].getFileName() + "")
                            + stackTrace[stackDepth].getLineNumber() + "";
                } else {
                    // When the stack is too short for stackDepth, fixed text replaces the file
                    // name and line number.
                    line = text + "" + a + ActionBar$1.split("", 6);
                }
                if (throwable != null) {
                    line = line + "\n" + a(throwable);
                }
                Log.println(priority, c, line);
            }
        } catch (Exception e) {
            ActionBar$1.split("", 3);
            new StringBuilder().append(ActionBar$1.split("", 6)).append(e.toString());
        }
    }

    public static synchronized void a(Context context) {
        synchronized (c_2.class) {
            if (d == null) {
                a();
            }
            // Once a is non-empty, later calls return here and leave a and c unchanged.
            if (!TextUtils.isEmpty(a)) {
                return;
            }
            String packageName = context.getPackageName();
            if (packageName != null) {
                // split takes a regular expression, and the last piece becomes a. For example, a
                // name with three segments yields its third.
                String[] parts = packageName.split(ActionBar$1.split("", 75));
                if (parts.length > 0) {
                    a = parts[parts.length - 1];
                }
            }
            // Runs after a is set because b(Context) appends a for packages it does not match.
            c = b(context);
        }
    }

    /**
     * Debug priority 3, written without a throwable.
     */
    public static void a(String logTag, String message) {
        a().a(3, logTag, message, null, 2);
    }

    public static void a(String logTag, String message, Throwable throwable) {
        a().a(3, logTag, message, throwable, 2);
    }

    /**
     * A failure in String.format is caught, so nothing is logged for that call.
     */
    public static void a(String logTag, String format, Object... args) {
        try {
            a().a(3, logTag, String.format(format, args), null, 2);
        } catch (Exception e) {
            ActionBar$1.split("", 423);
            new StringBuilder().append(ActionBar$1.split("", 72)).append(e.toString());
        }
    }

    private static boolean a(int priority) {
        return Log.isLoggable(b, priority);
    }

    /**
     * Builds the log tag from a fixed string. For two specific package names it replaces one
     * substring of that string; for any other package it appends a when a is non-empty. A null
     * context returns the fixed string as is.
     */
    public static String b(Context context) {
        String result = ActionBar$1.split("", 82);
        if (context == null) {
            return result;
        }
        String target;
        String replacement;
        if (ActionBar$1.split("", 20).equals(context.getPackageName())) {
            target = ActionBar$1.split("", 5);
            replacement = ActionBar$1.split("", 203);
        } else if (ActionBar$1.split("", 25).equals(context.getPackageName())) {
            target = ActionBar$1.split("", 81);
            replacement = "";
        } else {
            if (!TextUtils.isEmpty(a)) {
                result = result + "" + a;
            }
            return result;
        }
        return result.replace(target, replacement);
    }

    /**
     * Info priority 4.
     */
    public static void b(String logTag, String message) {
        a().a(4, logTag, message, null, 2);
    }

    public static void b(String logTag, String message, Throwable throwable) {
        a().a(4, logTag, message, throwable, 2);
    }

    public static void b(String logTag, String format, Object... args) {
        try {
            a().a(2, logTag, String.format(format, args), null, 2);
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(58, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(4, "")).append(e.toString());
        }
    }

    /**
     * Warn priority 5.
     */
    public static void c(String logTag, String message) {
        a().a(5, logTag, message, null, 2);
    }

    /**
     * Error priority 6, with the throwable's stack trace appended to the line.
     */
    public static void c(String logTag, String message, Throwable throwable) {
        a().a(6, logTag, message, throwable, 2);
    }

    public static void d(String logTag, String message) {
        a().a(6, logTag, message, null, 2);
    }

    public static void d(String logTag, String message, Throwable throwable) {
        a().a(2, logTag, message, throwable, 2);
    }

    /**
     * Verbose priority 2.
     */
    public static void e(String logTag, String message) {
        a().a(2, logTag, message, null, 2);
    }
}
