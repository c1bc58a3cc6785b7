/*
 * Checks two static helpers against hand-made input. parseHeader reads a hex-encoded packet as
 * fixed-width fields, and CipherUtils.decryptAes must undo an AES/CBC/PKCS5Padding encryption made
 * with CipherUtils.DEFAULT_IV.
 */
package com.jaltetix.security.crypto;

import static org.junit.Assert.assertEquals;

import com.jaltetix.security.api.common.packet.PacketHeader;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// the content key's cipher reads Build's API level, so the class runs under Robolectric
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignedApiClientTest {

    @Test
    public void headerFieldsAreReadInTheirOrder() throws Exception {
        // The packet holds a one-byte version, a one-byte message type, an eight-byte timestamp, a
        // 32-byte client id and a 512-byte payload; ByteBuffer writes big-endian by default, and
        // the timestamp is read back in that order.
        ByteBuffer packet = ByteBuffer.allocate(1 + 1 + 8 + 32 + 512);
        packet.put((byte) 2).put((byte) 7).putLong(1700000000L);
        // The id is exactly 32 bytes, so it fills its field with no padding.
        packet.put("client-0123456789abcdef012345678".getBytes());
        packet.put("asset-42".getBytes());
        // parseHeader takes the packet as a hex string, not as bytes.
        PacketHeader header = SignedApiClient.parseHeader(new String(Hex.encodeHex(packet.array())));
        assertEquals(2, header.protocolVersion);
        assertEquals(7, header.messageType);
        assertEquals(1700000000L, header.timestamp);
        assertEquals("client-0123456789abcdef012345678", header.clientId);
        // The payload field keeps the buffer's trailing zero bytes, and trim drops them because
        // String.trim removes every character at or below a space.
        assertEquals("asset-42", header.payload.trim());
    }

    @Test
    public void aContentKeyDecryptsWhatTheServerEncryptedInItsCipherAndPadding() throws Exception {
        // The key is 24 bytes, so the cipher runs as AES-192.
        byte[] key = "0123456789abcdef01234567".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(CipherUtils.DEFAULT_IV));
        byte[] page = CipherUtils.decryptAes(cipher.doFinal("chapter one".getBytes()), key, 4, 0);
        assertEquals("chapter one", new String(page).trim());
    }
}
