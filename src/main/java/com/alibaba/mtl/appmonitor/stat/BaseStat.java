/*
 * Base for pooled statistic records. fill loads the event id, module, monitor point and an
 * optional extra id from positional arguments, and clean clears them before the object goes back
 * to the pool. toJson writes the identifying fields into a JSONObject taken from the JSON object
 * pool.
 */
package com.alibaba.mtl.appmonitor.stat;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.pool.JSONObjectPool;
import com.alibaba.mtl.appmonitor.pool.ObjectPool;
import com.alibaba.mtl.appmonitor.pool.Poolable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStat implements Poolable {
    public String module;
    public String monitorPoint;
    public int eventId;
    public String extraId;

    /**
     * eventId is not written. A JSONException is swallowed, and the object is returned with
     * whatever was put so far.
     */
    public JSONObject toJson() {
        JSONObject json = ObjectPool.getInstance().poll(JSONObjectPool.class);
        try {
            json.put(ActionBarDrawerToggle$2.startsWith(43, ""), module);
            json.put(ActionBarDrawerToggle$2.startsWith(118, ""), monitorPoint);
            if (extraId != null) {
                json.put(ActionBarDrawerToggle$2.startsWith(4, ""), extraId);
            }
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public void clean() {
        eventId = 0;
        module = null;
        monitorPoint = null;
        extraId = null;
    }

    @Override
    public void fill(Object... args) {
        // Argument order is fixed: args[0] must be an Integer, and args[1] and args[2] Strings. A
        // missing or null args[3] leaves extraId as it was, which is null after clean.
        eventId = (Integer) args[0];
        module = (String) args[1];
        monitorPoint = (String) args[2];

        if (args.length > 3 && args[3] != null) {
            extraId = (String) args[3];
        }
    }
}
