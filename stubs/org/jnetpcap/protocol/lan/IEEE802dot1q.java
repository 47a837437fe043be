// Replacement for the jNetPcap 1.x API, backed by pcap4j: the 4-byte VLAN tag that follows type 0x8100.
package org.jnetpcap.protocol.lan;

import org.jnetpcap.packet.JHeader;

public class IEEE802dot1q extends JHeader {

    @Override
    public String toString() {
        return String.format("IEEE802dot1q:\n    priority = %d\n    id = %d\n    type = 0x%04x", getUByte(0) >> 5,
                getUShort(0) & 0x0fff, getUShort(2));
    }
}
