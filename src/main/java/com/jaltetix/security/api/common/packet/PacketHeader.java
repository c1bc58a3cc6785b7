/*
 * Plain holder for a packet header's version, type, timestamp, client id and payload.
 */
package com.jaltetix.security.api.common.packet;

public class PacketHeader {
    public byte protocolVersion;
    public byte messageType;
    public long timestamp;
    public String clientId;
    public String payload;
}
