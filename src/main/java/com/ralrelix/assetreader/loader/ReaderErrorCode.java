package com.ralrelix.assetreader.loader;

/**
 * The failures a book loader reports in place of a progress value; each code is below 0 so
 * that it is told apart from a percentage.
 */
public enum ReaderErrorCode {
    NETWORK_ERROR(-1),
    OPF_ERROR(-2),
    DCF_INSTALL_ERROR(-3),
    DCF_CHECK_ERROR(-4),
    GEN_DOWNLOAD_ITEM_ERROR(-5);

    private final int statusCode;

    ReaderErrorCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
