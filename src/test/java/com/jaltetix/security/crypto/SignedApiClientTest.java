package com.jaltetix.security.crypto;

import static org.junit.Assert.assertEquals;

import com.jaltetix.security.api.common.packet.PacketHeader;

import java.nio.ByteBuffer;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

public class SignedApiClientTest {

    @Test
    public void headerFieldsAreReadInTheirOrder() throws Exception {
        ByteBuffer packet = ByteBuffer.allocate(1 + 1 + 8 + 32 + 512);
        packet.put((byte) 2).put((byte) 7).putLong(1700000000L);
        packet.put("client-0123456789abcdef012345678".getBytes());
        packet.put("asset-42".getBytes());
        PacketHeader header = SignedApiClient.parseHeader(new String(Hex.encodeHex(packet.array())));
        assertEquals(2, header.protocolVersion);
        assertEquals(7, header.messageType);
        assertEquals(1700000000L, header.timestamp);
        assertEquals("client-0123456789abcdef012345678", header.clientId);
        assertEquals("asset-42", header.payload.trim());
    }
}
