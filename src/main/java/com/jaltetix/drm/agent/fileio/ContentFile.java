package com.jaltetix.drm.agent.fileio;

import org.apache.commons.codec.binary.Hex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A protected content file: it opens with the packet header (version, type, timestamp,
 * client id and payload) that SignedApiClient.parseHeader reads back from hex text.
 */
public final class ContentFile {
    private static final int HEADER_LENGTH = 1 + 1 + 8 + 32 + 512;
    private final String path;

    public ContentFile(String path) {
        this.path = path;
    }

    // the header as hex text, or null where the file is shorter than a header
    public String readAssetId() throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        InputStream in = new FileInputStream(path);
        try {
            int offset = 0;
            while (offset < HEADER_LENGTH) {
                int read = in.read(header, offset, HEADER_LENGTH - offset);
                if (read < 0) {
                    return null;
                }
                offset += read;
            }
        } finally {
            in.close();
        }
        return new String(Hex.encodeHex(header));
    }
}
