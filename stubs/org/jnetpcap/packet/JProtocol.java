// Replacement for the jNetPcap 1.x API, backed by pcap4j: the protocol a scan starts from.
package org.jnetpcap.packet;

public final class JProtocol {

    public static final int ETHERNET_ID = 1;
}
