package com.ralrelix.drmclient;

public final class R {
    public static final class xml {
        public static final int cert_pin = 2131951616;

        private xml() {}
    }
}
