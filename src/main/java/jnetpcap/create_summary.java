/*
 * Builds the one-line packet list in the window and keeps the packets behind it. print_summary
 * reads a capture file. For each packet it appends a line with the index, time, captured length
 * and any IPv4 addresses and TCP or UDP ports, and stores a copy in h_packets under the same
 * index. repaint_summary rebuilds the list from h_packets after edits. h_packets and the counter i
 * are static and shared with the editing, checksum, saving and replay code, which all walk keys 0
 * to size minus one.
 */
package jnetpcap;

import java.util.Date;
import java.util.HashMap;

import org.jnetpcap.Pcap;
import org.jnetpcap.packet.PcapPacket;
import org.jnetpcap.packet.PcapPacketHandler;
import org.jnetpcap.protocol.network.Ip4;
import org.jnetpcap.protocol.tcpip.Tcp;
import org.jnetpcap.protocol.tcpip.Udp;

import poweredit.PowerFrame;

public class create_summary {

    /**
     * Holds the packets keyed by list index from 0; the other classes read and replace entries by
     * that index.
     */
    public static HashMap< Integer, PcapPacket> h_packets = new HashMap<Integer, PcapPacket>();
    /**
     * Holds the next index to assign. print_summary does not reset it, so a second file's packets
     * get keys after the first file's.
     */
    public static int i = 0;
    public static String curr_file = "";

    public void print_summary(String filename) {
        StringBuilder errbuf = new StringBuilder(); // For any error msgs
        curr_file = filename;
        Pcap pcap = Pcap.openOffline(filename, errbuf);

        // If the file cannot be opened, the error text is printed and the list and map stay as
        // they were.
        if (pcap == null) {
            System.err.printf("Error while opening device for capture: %s",
                    errbuf.toString());
            return;
        }

        PowerFrame.jProgressBar1.setMinimum(i);
        PowerFrame.jProgressBar1.setValue(i);
        PowerFrame.jProgressBar1.setMaximum(100);


        PcapPacketHandler<String> jpacketHandler = new PcapPacketHandler<String>() {
            public void nextPacket(PcapPacket packet, String user) {


                String summary = String.valueOf(i);
                summary += " || Time: " + new Date(packet.getCaptureHeader().timestampInMillis()).toString();
                summary += " || Caplen: " + Long.toString(packet.getCaptureHeader().caplen());
                if (packet.hasHeader(new Ip4())) {
                    Ip4 ip = packet.getHeader(new Ip4());
                    summary += " || Source: " + getIpAddress(ip.source());
                    summary += " || Destination: " + getIpAddress(ip.destination());

                }
                if (packet.hasHeader(new Tcp())) {
                    Tcp tcp = packet.getHeader(new Tcp());
                    summary += " || Source Port: " + tcp.source();
                    summary += " || Destination Port: " + tcp.destination();
                }


                if (packet.hasHeader(new Udp())) {
                    Udp udp = packet.getHeader(new Udp());

                    summary += " || Source Port: " + udp.source();
                    summary += " || Destination Port: " + udp.destination();
                }


                PowerFrame.list1.add(summary);
                // Stores a copy rather than the callback's own packet, whose buffer belongs to the
                // capture loop.
                h_packets.put(i, new PcapPacket(packet));
                i++;
                return;
            }
        };

        // A count of 0 keeps reading until the file ends, and the finally block closes the handle
        // even if the loop throws.
        try {
            // Third parameter : user data which is passed to the callback
            // PcapPacketHandler
            pcap.loop(0, jpacketHandler, "Status: Success!");


        } finally {

            pcap.close();

        }

    }

    public static void repaint_summary() {
        PowerFrame.list1.removeAll();
        i = 0;
        // Walks keys 0 to size minus one and skips absent ones. When the loop ends, i equals the
        // map size, so the next print_summary continues the numbering after it.
        while (i < h_packets.size()) {
            if (h_packets.containsKey(i)) {
                PcapPacket packet = h_packets.get(i);


                String summary = String.valueOf(i);
                summary += " || Time: " + new Date(packet.getCaptureHeader().timestampInMillis()).toString();
                summary += " || Caplen: " + Long.toString(packet.getCaptureHeader().caplen());
                if (packet.hasHeader(new Ip4())) {
                    Ip4 ip = packet.getHeader(new Ip4());
                    summary += " || Source: " + getIpAddress(ip.source());
                    summary += " || Destination: " + getIpAddress(ip.destination());

                }
                if (packet.hasHeader(new Tcp())) {
                    Tcp tcp = packet.getHeader(new Tcp());
                    summary += " || Source Port: " + tcp.source();
                    summary += " || Destination Port: " + tcp.destination();
                }


                if (packet.hasHeader(new Udp())) {
                    Udp udp = packet.getHeader(new Udp());

                    summary += " || Source Port: " + udp.source();
                    summary += " || Destination Port: " + udp.destination();
                }


                PowerFrame.list1.add(summary);
            }
            i++;
        }
    }

    /**
     * This utility method casts a 4 byte array into a proper IP address
     */
    public static String getIpAddress(byte[] rawBytes) {
        int i = 4;
        String ipAddress = "";
        for (byte raw : rawBytes) {
            ipAddress += (raw & 0xFF);
            if (--i > 0) {
                ipAddress += ".";
            }
        }

        return ipAddress;
    }
}
