/*
 * Maps a 1-based mode to a request type: 1 gives UrlRequest and 2 gives SignedRequest.
 */
package com.ralrelix.connection;

public class RequestFactory {
    public static BaseHttpRequest create(int mode) {
        // A mode below 1 or above 2 throws ArrayIndexOutOfBoundsException before the switch is
        // reached.
        switch (RequestMode.values()[mode - 1]) {
            case RequestMode.MODE_DIRECT:
                return new UrlRequest();
            case RequestMode.MODE_PROXY:
                return new SignedRequest();
            default:
                return null;
        }
    }
}
