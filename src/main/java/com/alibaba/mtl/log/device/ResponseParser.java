/*
 * Turns a JSON response string into a ConfigResult holding a success flag and a type string, which
 * callers test through isEnabled and isAvailable. Parse failures are printed, and the result built
 * so far is returned.
 */
package com.alibaba.mtl.log.device;

import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * A new result has success false and type null. Both predicates call equalsIgnoreCase on a
     * fixed string with the type, so a null type makes each return false.
     */
    public static class ConfigResult {
        public String  type;
        public boolean success;

        public static ConfigResult EMPTY = new ConfigResult();

        public ConfigResult() {
            success = false;
            type = null;
        }

        public boolean isEnabled() {
            if (ActionBar$1.split("", 225).equalsIgnoreCase(type))
                return true;
            else
                return false;
        }

        /**
         * True when the type matches either of two fixed strings, ignoring case.
         */
        public boolean isAvailable() {
            if (ActionBar$1.split("", -69).equalsIgnoreCase(type) ||
                ActionBar$1.split("", 6).equalsIgnoreCase(type)) {
                return true;
            }
            return false;
        }
    }

    /**
     * success becomes true only when the status string equals one fixed value. type is filled only
     * when its key is present. A malformed string or a wrong-typed value throws JSONException, and
     * any field already set is kept.
     */
    public static ConfigResult parse(String s) {
        ConfigResult result = new ConfigResult();

        try {
            JSONObject root = new JSONObject(s);
            if (root.has(ActionBar$1.split("", 34))) {

                String statusString = root.getString(ActionBar$1.split("", 1421));

                if (!TextUtils.isEmpty(statusString)) {
                    if (statusString.equals(ActionBar$1.split("", 5))) {
                        result.success = true;
                    }
                }
            }

            if (root.has(ActionBar$1.split("", 6))) {
                result.type = root.getString(ActionBar$1.split("", 34));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;

    }
}
