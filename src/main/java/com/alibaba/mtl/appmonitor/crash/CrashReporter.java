/*
 * Turns a Throwable into a crash event and commits it. A pooled EventRecord gets the crash event
 * id, a level, a category and a JSON payload. The payload holds SDK metadata and a one-element
 * array describing the exception, and the record is handed to EventCommitter. buildExceptionJson
 * fills the exception object, adding the process name only when a Context is given, and embeds the
 * text built by buildStackTrace. Anything thrown while reporting is printed and swallowed, so
 * report never throws to its caller.
 */
package com.alibaba.mtl.appmonitor.crash;

import android.content.Context;

import androidx.appcompat.app.ActionBar$1;

import com.alibaba.mtl.appmonitor.SdkMeta;
import com.alibaba.mtl.appmonitor.pool.JSONArrayPool;
import com.alibaba.mtl.appmonitor.pool.JSONObjectPool;
import com.alibaba.mtl.appmonitor.pool.ObjectPool;
import com.alibaba.mtl.appmonitor.stat.EventRecord;
import com.alibaba.mtl.appmonitor.stat.MonitorType;
import com.alibaba.mtl.appmonitor.f.EventCommitter;
import com.alibaba.mtl.appmonitor.f.StringUtils;
import com.alibaba.mtl.log.device.AppEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CrashReporter {
    public static void report(Throwable t) {
        report(null, t);
    }

    /**
     * Catches every Throwable from building or committing the event and prints it, so a failure
     * while reporting a crash cannot escape this method.
     */
    public static void report(Context context, Throwable t) {
        // A null Throwable commits nothing.
        if (t != null) {
            try {
                EventRecord record = ObjectPool.instance().acquire(EventRecord.class);
                record.eventId = MonitorType.CRASH.getEventId();
                Map<String, Object> data = new HashMap();
                data.put(ActionBar$1.split("", 5), SdkMeta.getSDKMetaData());
                JSONArrayPool items = ObjectPool.instance().acquire(JSONArrayPool.class);
                items.put(buildExceptionJson(context, t));
                data.put(ActionBar$1.split("", -14), items);
                // The whole payload is serialized to a string here, so the record no longer refers
                // to the pooled array when that array is released below.
                record.data.put(MonitorType.CRASH.getKey(), new JSONObject(data).toString());
                record.level = ActionBar$1.split("", 25);
                record.category = ActionBar$1.split("", 161);
                EventCommitter.commitRecord(record);
                ObjectPool.instance().release(items);
            } catch (Throwable h) {
                h.printStackTrace();
            }
        }
    }

    /**
     * Returns a pooled JSONObject; an exception part way through is swallowed, and the object
     * comes back with only the keys put so far.
     */
    private static JSONObject buildExceptionJson(Context context, Throwable t) throws IOException {
        JSONObject item = ObjectPool.instance().acquire(JSONObjectPool.class);
        try {
            if (context != null) {
                item.put(ActionBar$1.split("", 495), AppEnvironment.getCurrentProcessName(context));
            }
            item.put(ActionBar$1.split("", 2), ActionBar$1.split("", 36));
            item.put(ActionBar$1.split("", 4), ActionBar$1.split("", 23));
            item.put(ActionBar$1.split("", 219), t.getClass().getSimpleName());
            item.put(ActionBar$1.split("", 92), 0);
            item.put(ActionBar$1.split("", 5), 1);
            // Holds one entry when the trace text is non-null and stays empty otherwise.
            List<JSONObject> stackList = new ArrayList<>();
            String stack = buildStackTrace(t);
            if (stack != null) {
                JSONObject stackObj = ObjectPool.instance().acquire(JSONObjectPool.class);
                stackObj.put(ActionBar$1.split("", 177), stack);
                stackObj.put(ActionBar$1.split("", 385), 1);
                stackList.add(stackObj);
            }
            item.put(ActionBar$1.split("", 6), stackList);
        } catch (Exception e) {
        }
        return item;
    }

    private static String buildStackTrace(Throwable ex) throws IOException {
        // Builds text in the style of printStackTrace: the throwable's toString, then one "\n\tat
        // " line per frame, for example "java.lang.IllegalStateException: boom" followed by "\tat
        // Foo.run(Foo.java:12)"; causes and suppressed exceptions are not included.
        StringBuilder trace = new StringBuilder();
        trace.append(ex.toString());
        StackTraceElement[] stackTraceElementArr = ex.getStackTrace();
        if (stackTraceElementArr != null) {
            for (StackTraceElement element : stackTraceElementArr) {
                trace.append("\n\tat ").append(element.toString());
            }
        }
        String rtn = trace.toString();
        if (StringUtils.isBlank(rtn)) {
            return ex.toString();
        }
        return rtn;
    }
}
