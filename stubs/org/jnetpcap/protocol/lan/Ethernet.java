// Replacement for the jNetPcap 1.x API, backed by pcap4j: the 14-byte Ethernet header.
package org.jnetpcap.protocol.lan;

import org.jnetpcap.packet.JHeader;

public class Ethernet extends JHeader {

    private String mac(int index) {
        StringBuilder mac = new StringBuilder();
        for (int i = index; i < index + 6; i++) {
            mac.append(String.format(i == index ? "%02x" : ":%02x", getUByte(i)));
        }
        return mac.toString();
    }

    @Override
    public String toString() {
        return String.format("Ethernet:\n    destination = %s\n    source = %s\n    type = 0x%04x", mac(0), mac(6),
                getUShort(12));
    }
}
