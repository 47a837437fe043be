// Replacement for the jNetPcap 1.x API, backed by pcap4j: a network interface as libpcap lists it.
package org.jnetpcap;

import java.util.List;

import org.pcap4j.core.PcapAddress;
import org.pcap4j.core.PcapNetworkInterface;

public class PcapIf {

    private final PcapNetworkInterface nif;

    PcapIf(PcapNetworkInterface nif) {
        this.nif = nif;
    }

    public String getName() {
        return nif.getName();
    }

    public String getDescription() {
        return nif.getDescription();
    }

    /**
     * These are pcap4j addresses, not jNetPcap's PcapAddr.
     */
    public List<PcapAddress> getAddresses() {
        return nif.getAddresses();
    }
}
