// Replacement for the jNetPcap 1.x API, backed by pcap4j: a live handle; libpcap sends, on Linux too.
package org.jnetpcap.winpcap;

import org.jnetpcap.Pcap;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface.PromiscuousMode;
import org.pcap4j.core.Pcaps;

public class WinPcap extends Pcap {

    private WinPcap(PcapHandle handle) {
        super(handle);
    }

    /** Null, with the reason in errbuf, where the interface can't be opened. */
    public static WinPcap openLive(String device, int snaplen, int flags, int timeout, StringBuilder errbuf) {
        PromiscuousMode mode = (flags & MODE_PROMISCUOUS) != 0 ? PromiscuousMode.PROMISCUOUS
                : PromiscuousMode.NONPROMISCUOUS;
        try {
            return new WinPcap(Pcaps.getDevByName(device).openLive(snaplen, mode, timeout));
        } catch (PcapNativeException e) {
            errbuf.append(e.getMessage());
            return null;
        }
    }

    /** Packets go one at a time through sendPacket, so no send queue is kept. */
    public static void sendQueueAlloc(int size) {
    }
}
