/*
 * Moves packets between raw bytes and editable hex text. dump writes a packet's bytes as hex into
 * the first text area. recreate_packet parses edited hex back into a frame and rescans it from
 * Ethernet. It then rewrites the IPv4 total length, the UDP length and, for SCTP, a chunk length
 * to fit the new byte count, and recomputes the IPv4, UDP and TCP checksums. The lengths are set
 * first because the checksums cover those length fields.
 */
package jnetpcap;

import org.jnetpcap.PcapHeader;
import org.jnetpcap.packet.JMemoryPacket;
import org.jnetpcap.packet.JPacket;
import org.jnetpcap.packet.JProtocol;
import org.jnetpcap.packet.PcapPacket;
import org.jnetpcap.packet.format.FormatUtils;
import org.jnetpcap.protocol.lan.Ethernet;
import org.jnetpcap.protocol.lan.IEEE802dot1q;
import org.jnetpcap.protocol.network.Ip4;
import org.jnetpcap.protocol.tcpip.Tcp;
import org.jnetpcap.protocol.tcpip.Udp;

import poweredit.PowerFrame;

public class create_hexdump {

    public static void dump(PcapPacket packet) {

        //Hexdump
        String hexdump = packet.toHexdump(packet.size(), false, false, true);
        // The flags leave out the address and text columns, so the area holds only hex bytes that
        // recreate_packet can parse back.
        PowerFrame.jTextArea1.setText(hexdump);
        
        return;


    }

    // Recreate packet from Hexdump
    public static PcapPacket recreate_packet(String hexdump) {
        // String to Byte Array

        byte[] data = FormatUtils.toByteArray(hexdump);
        System.out.println(data.length);
        JPacket packet = new JMemoryPacket(JProtocol.ETHERNET_ID, data);
        packet.scan(JProtocol.ETHERNET_ID);

        // Recalculating Length of IP and UDP headers
        if (packet.hasHeader(new Ip4())) {

            Ip4 ip = packet.getHeader(new Ip4());
            if (!packet.hasHeader(new IEEE802dot1q())) {
                // The IP total length is the whole frame minus the Ethernet header: a 74-byte
                // frame with a 14-byte Ethernet header gives 60, and a VLAN tag's length is also
                // subtracted when one is present.
                ip.length(data.length - packet.getHeader(new Ethernet()).getHeaderLength());
            } else {
                ip.length(data.length - packet.getHeader(new Ethernet()).getHeaderLength() - packet.getHeader(new IEEE802dot1q()).getHeaderLength());
            }

            if (packet.hasHeader(new Udp())) {
                Udp udp = packet.getHeader(new Udp());
                // The UDP length is whatever follows the IP header, so a total of 60 with a
                // 20-byte IP header gives 40.
                udp.length(ip.length() - ip.getHeaderLength());
            }

            int chunkLength = ip.length() - ip.getHeaderLength() - 12;   //length after the 12-byte SCTP common header
            int nextL4proto = ip.type();

            // SCTP: write the chunk length at offset 48
            if (nextL4proto == 0x84) {
                byte[] b = packet.getByteArray(48, 2);
                b[0] = (byte) (chunkLength >> 8);
                // The length is written big-endian, so a chunk length of 300 gives the bytes 0x01
                // and 0x2C.
                b[1] = (byte) (chunkLength & 0xff);
                packet.setByteArray(48, b);
                System.out.println(packet.getByte(49));

            }

        }

        //To calculate IP Header Checksum
        if (packet.hasHeader(new Ip4())) {
            Ip4 ip = packet.getHeader(new Ip4());
            ip.checksum(ip.calculateChecksum());
        }


        //To calculate UDP Header Checksum
        if (packet.hasHeader(new Udp())) {
            Udp udp = packet.getHeader(new Udp());
            udp.checksum(udp.calculateChecksum());

        }

        //To calculate Tcp Header Checksum
        if (packet.hasHeader(new Tcp())) {

            Tcp tcp = packet.getHeader(new Tcp());
            tcp.checksum(tcp.calculateChecksum());

        }





        // Capture and wire lengths both equal the parsed byte count, and the rescan binds the
        // headers on the new packet before it is returned.
        PcapHeader header = new PcapHeader(data.length, data.length);
        PcapPacket pcapPacket = new PcapPacket(header, packet);
        pcapPacket.scan(JProtocol.ETHERNET_ID);

        return pcapPacket;
    }
}
