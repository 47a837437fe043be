// Replacement for the jNetPcap 1.x API, backed by pcap4j: the link types written here.
package org.jnetpcap;

public enum PcapDLT {

    EN10MB(1);

    public final int value;

    PcapDLT(int value) {
        this.value = value;
    }
}
