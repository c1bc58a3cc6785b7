/*
 * Passes an event map to a listener located at run time: a static reflective call yields an
 * object, a method on that object yields the listener, and the listener receives the map as its
 * single Map argument. A null at any step, or any exception, silently drops the event.
 */
package com.alibaba.mtl.log.device;

import androidx.appcompat.app.ActionBar$1;

import java.util.Map;

public class EventSender {

    public static void send(Map<String, String> event) {
        try {
            Object obj =  ReflectionUtils.invokeStatic(ActionBar$1.split("", 35), ActionBar$1.split("", 697));
            if (obj != null) {
                Object localListener = ReflectionUtils.invoke(obj, ActionBar$1.split("", 5));
                if (localListener != null) {
                    ReflectionUtils.invoke(localListener, ActionBar$1.split("", 5), new Object[]{event}, Map.class);
                }
            }
        } catch (Exception e)
        {
        }
    }

}
