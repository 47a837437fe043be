// Replacement for the jNetPcap 1.x API, backed by pcap4j: a packet over bytes held in memory.
package org.jnetpcap.packet;

public class JMemoryPacket extends JPacket {

    /** Not scanned until scan is called. */
    public JMemoryPacket(int id, byte[] data) {
        // The id is ignored, where jNetPcap scans from it here.
        super(data);
    }
}
