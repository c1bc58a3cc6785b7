// Stand-in for the UT analytics SDK's hit builders, which no registry serves: a hit is a map
// of properties.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public final class UTHitBuilders {
    private UTHitBuilders() {
    }

    public static class UTHitBuilder {
        private final Map<String, String> properties = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> values) {
            if (values != null) {
                properties.putAll(values);
            }
            return this;
        }
    }
}
