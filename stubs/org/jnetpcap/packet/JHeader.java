// Replacement for the jNetPcap 1.x API, backed by pcap4j: a header bound to its offset in a packet.
package org.jnetpcap.packet;

import org.jnetpcap.protocol.network.Ip4;

public abstract class JHeader {

    protected JPacket packet;
    protected int offset;
    private int length;

    void bind(JPacket packet, int offset, int length) {
        this.packet = packet;
        this.offset = offset;
        this.length = length;
    }

    public int getHeaderLength() {
        return length;
    }

    protected int getUShort(int index) {
        return packet.getUShort(offset + index);
    }

    protected void setUShort(int index, int value) {
        packet.setUShort(offset + index, value);
    }

    protected int getUByte(int index) {
        return packet.getByte(offset + index) & 0xff;
    }

    /** RFC 1071 checksum of length bytes from this header's start, the word at skip taken as 0. */
    protected int checksum(int start, int length, int skip) {
        long sum = start;
        for (int i = 0; i < length; i += 2) {
            if (i != skip) {
                sum += i + 1 < length ? getUShort(i) : getUByte(i) << 8;
            }
        }
        while (sum >> 16 != 0) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        return (int) ~sum & 0xffff;
    }

    /** TCP and UDP checksum over the IPv4 pseudo-header and the segment (RFC 768, RFC 793). */
    protected int segmentChecksum(int protocol, int length, int skip) {
        Ip4 ip = packet.getHeader(new Ip4());
        int pseudo = protocol + length + ip.getUShort(12) + ip.getUShort(14) + ip.getUShort(16) + ip.getUShort(18);
        return checksum(pseudo, Math.min(length, packet.size() - offset), skip);
    }
}
