// Replacement for the jNetPcap 1.x API, backed by pcap4j: a libpcap handle.
package org.jnetpcap;

import java.sql.Timestamp;
import java.util.List;

import org.jnetpcap.nio.JBuffer;
import org.jnetpcap.packet.JProtocol;
import org.jnetpcap.packet.PcapPacket;
import org.jnetpcap.packet.PcapPacketHandler;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.Pcaps;
import org.pcap4j.packet.namednumber.DataLinkType;

public class Pcap {

    public static final int NOT_OK = -1;
    public static final int MODE_PROMISCUOUS = 1;

    protected final PcapHandle handle;

    protected Pcap(PcapHandle handle) {
        this.handle = handle;
    }

    /** Null, with the reason in errbuf, where the file can't be read. */
    public static Pcap openOffline(String fname, StringBuilder errbuf) {
        try {
            return new Pcap(Pcaps.openOffline(fname));
        } catch (PcapNativeException e) {
            errbuf.append(e.getMessage());
            return null;
        }
    }

    public static Pcap openDead(int linktype, int snaplen) {
        try {
            return new Pcap(Pcaps.openDead(DataLinkType.getInstance(linktype), snaplen));
        } catch (PcapNativeException e) {
            return null;
        }
    }

    public static int findAllDevs(List<PcapIf> alldevs, StringBuilder errbuf) {
        try {
            for (PcapNetworkInterface nif : Pcaps.findAllDevs()) {
                alldevs.add(new PcapIf(nif));
            }
            return 0;
        } catch (PcapNativeException e) {
            errbuf.append(e.getMessage());
            return NOT_OK;
        }
    }

    /** Hands on cnt packets, every one when cnt is 0, each scanned and with its capture header. */
    public <T> int loop(int cnt, PcapPacketHandler<T> handler, T user) {
        try {
            byte[] data;
            // A read that gives null ends the loop and returns 0. On a live handle a read timeout
            // therefore ends it, where libpcap's loop keeps waiting.
            for (int n = 0; (cnt <= 0 || n < cnt) && (data = handle.getNextRawPacket()) != null; n++) {
                Timestamp ts = handle.getTimestamp();
                PcapHeader header = new PcapHeader(Math.floorDiv(ts.getTime(), 1000), ts.getNanos() / 1000,
                        data.length, handle.getOriginalLength());
                PcapPacket packet = new PcapPacket(header, new JBuffer(data));
                packet.scan(JProtocol.ETHERNET_ID);
                handler.nextPacket(packet, user);
            }
            return 0;
        } catch (NotOpenException e) {
            return NOT_OK;
        }
    }

    /** Null where the file can't be opened for writing. */
    public PcapDumper dumpOpen(String fname) {
        try {
            return new PcapDumper(handle.dumpOpen(fname));
        } catch (PcapNativeException | NotOpenException e) {
            return null;
        }
    }

    public int sendPacket(JBuffer buffer) {
        try {
            handle.sendPacket(buffer.getByteArray(0, buffer.size()));
            return 0;
        } catch (PcapNativeException | NotOpenException e) {
            return NOT_OK;
        }
    }

    public void close() {
        handle.close();
    }
}
