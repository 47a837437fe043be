/*
 * Recomputes checksums for the stored packets when the flag is set. Each packet is copied, and its
 * IPv4, UDP and TCP checksums are set to freshly calculated values. The copy is rescanned from
 * Ethernet and replaces the original under the same index, so later saving or replay uses the
 * corrected bytes.
 */
package model;

import jnetpcap.create_summary;

import org.jnetpcap.packet.JProtocol;
import org.jnetpcap.packet.PcapPacket;
import org.jnetpcap.protocol.network.Ip4;
import org.jnetpcap.protocol.tcpip.Tcp;
import org.jnetpcap.protocol.tcpip.Udp;

public class correct_checksum {
    public static void correct_checksum(boolean check_flag) {
        
        // Correct all checksum for Ip Tcp UDP
        if(check_flag) {
            // Walks keys 0 to size minus one in create_summary.h_packets and skips absent ones;
            // when the flag is false nothing changes.
            for(int i =0 ; i < create_summary.h_packets.size(); i++) {
                if(create_summary.h_packets.containsKey(i)) {
                    PcapPacket packet = new PcapPacket(create_summary.h_packets.get(i));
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
                    
                    packet.scan(JProtocol.ETHERNET_ID);
                    create_summary.h_packets.put(i, packet);
                    
                    
                }
            
            }
        
        }
        
        return;
       
    }
    
}
