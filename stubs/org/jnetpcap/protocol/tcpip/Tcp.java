// Replacement for the jNetPcap 1.x API, backed by pcap4j: the TCP header (RFC 793).
package org.jnetpcap.protocol.tcpip;

import org.jnetpcap.packet.JHeader;
import org.jnetpcap.protocol.network.Ip4;

public class Tcp extends JHeader {

    public int source() {
        return getUShort(0);
    }

    public int destination() {
        return getUShort(2);
    }

    public void checksum(int checksum) {
        setUShort(16, checksum);
    }

    /** Over the segment that the IPv4 total length leaves after its header. */
    public int calculateChecksum() {
        Ip4 ip = packet.getHeader(new Ip4());
        return segmentChecksum(6, ip.length() - ip.getHeaderLength(), 16);
    }

    @Override
    public String toString() {
        return String.format("Tcp:\n    source = %d\n    destination = %d\n    seq = %d\n    ack = %d\n"
                + "    hlen = %d\n    flags = 0x%02x\n    window = %d\n    checksum = 0x%04x", source(), destination(),
                (long) getUShort(4) << 16 | getUShort(6), (long) getUShort(8) << 16 | getUShort(10), getHeaderLength(),
                getUByte(13), getUShort(14), getUShort(16));
    }
}
