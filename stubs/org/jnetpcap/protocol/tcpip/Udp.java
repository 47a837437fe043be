// Replacement for the jNetPcap 1.x API, backed by pcap4j: the 8-byte UDP header (RFC 768).
package org.jnetpcap.protocol.tcpip;

import org.jnetpcap.packet.JHeader;

public class Udp extends JHeader {

    public int source() {
        return getUShort(0);
    }

    public int destination() {
        return getUShort(2);
    }

    /** This header and its data. */
    public int length() {
        return getUShort(4);
    }

    public void length(int length) {
        setUShort(4, length);
    }

    public void checksum(int checksum) {
        setUShort(6, checksum);
    }

    /** A sum that comes out 0 is sent as 0xffff, since 0 means no checksum. */
    public int calculateChecksum() {
        int checksum = segmentChecksum(17, length(), 6);
        return checksum == 0 ? 0xffff : checksum;
    }

    @Override
    public String toString() {
        return String.format("Udp:\n    source = %d\n    destination = %d\n    length = %d\n    checksum = 0x%04x",
                source(), destination(), length(), getUShort(6));
    }
}
