package com.ralrelix.settings;

/**
 * The store servers in the order they are tried: apply() takes the first one set as the base
 * of every request, which names the library it asks for in the Host header.
 */
public final class ServerSettings {
    public static String primary;
    public static String secondary;
    public static String tertiary;
    public static String BASE_URL;
    public static final String HOST_HEADER = "Host";

    public static void apply() {
        for (String server : new String[]{primary, secondary, tertiary}) {
            if (server != null && server.length() > 0) {
                BASE_URL = server;
                return;
            }
        }
    }
}
