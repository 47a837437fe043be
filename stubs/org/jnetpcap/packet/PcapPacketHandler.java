// Replacement for the jNetPcap 1.x API, backed by pcap4j: the callback of Pcap.loop.
package org.jnetpcap.packet;

public interface PcapPacketHandler<T> {

    void nextPacket(PcapPacket packet, T user);
}
