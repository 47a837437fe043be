// Replacement for the jNetPcap 1.x API, backed by pcap4j: the IPv4 header (RFC 791).
package org.jnetpcap.protocol.network;

import org.jnetpcap.packet.JHeader;

public class Ip4 extends JHeader {

    public byte[] source() {
        return packet.getByteArray(offset + 12, 4);
    }

    public byte[] destination() {
        return packet.getByteArray(offset + 16, 4);
    }

    /** Total length: this header and its payload. */
    public int length() {
        return getUShort(2);
    }

    public void length(int length) {
        setUShort(2, length);
    }

    /** The protocol of the payload: 6 TCP, 17 UDP, 0x84 SCTP. */
    public int type() {
        return getUByte(9);
    }

    public void checksum(int checksum) {
        setUShort(10, checksum);
    }

    public int calculateChecksum() {
        return checksum(0, getHeaderLength(), 10);
    }

    @Override
    public String toString() {
        return String.format("Ip4:\n    version = %d\n    hlen = %d\n    tos = 0x%02x\n    length = %d\n"
                + "    id = 0x%04x\n    flags = 0x%x\n    offset = %d\n    ttl = %d\n    type = %d\n"
                + "    checksum = 0x%04x\n    source = %s\n    destination = %s",
                getUByte(0) >> 4, getUByte(0) & 0x0f, getUByte(1), length(), getUShort(4), getUByte(6) >> 5,
                getUShort(6) & 0x1fff, getUByte(8), type(), getUShort(10), address(12), address(16));
    }

    private String address(int index) {
        return getUByte(index) + "." + getUByte(index + 1) + "." + getUByte(index + 2) + "." + getUByte(index + 3);
    }
}
