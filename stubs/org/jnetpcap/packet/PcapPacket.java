// Replacement for the jNetPcap 1.x API, backed by pcap4j: a packet with its capture header.
package org.jnetpcap.packet;

import org.jnetpcap.PcapHeader;
import org.jnetpcap.nio.JBuffer;

public class PcapPacket extends JPacket {

    private final PcapHeader header;

    public PcapPacket(PcapHeader header, JBuffer buffer) {
        super(buffer.getByteArray(0, buffer.size()));
        this.header = header;
    }

    /** A copy of the bytes and the capture header; the copy is scanned. */
    public PcapPacket(PcapPacket packet) {
        this(new PcapHeader(packet.header.hdr_sec(), packet.header.hdr_usec(), packet.header.caplen(),
                packet.header.wirelen()), packet);
        scan(JProtocol.ETHERNET_ID);
    }

    public PcapHeader getCaptureHeader() {
        return header;
    }
}
