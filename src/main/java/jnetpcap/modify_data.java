/*
 * Applies hex edits and writes the packet list to disk. modify_packet rebuilds one packet from
 * edited hex and gives it the capture timestamp of the packet it replaces. It then stores the new
 * packet under the same index and redraws the list. save_all writes each stored packet, in index
 * order, to a new capture file with an Ethernet link type.
 */
package jnetpcap;

import java.io.File;
import java.nio.ByteBuffer;

import org.jnetpcap.Pcap;
import org.jnetpcap.PcapDLT;
import org.jnetpcap.PcapDumper;
import org.jnetpcap.packet.PcapPacket;

public class modify_data {

    public static void modify_packet(int i, String hexdump) {
        // Remove all new lines and tabs in hexdump
        hexdump = hexdump.replaceAll("\\n", "");
        hexdump = hexdump.replaceAll("\\t", "");
        PcapPacket packet = create_hexdump.recreate_packet(hexdump);

        // Update the timestamp of packet as the required packet 
        packet.getCaptureHeader().hdr_sec(create_summary.h_packets.get(i).getCaptureHeader().hdr_sec());
        packet.getCaptureHeader().hdr_usec(create_summary.h_packets.get(i).getCaptureHeader().hdr_usec());
        // The entry is replaced only when the index already exists, so no new key is added.
        if (create_summary.h_packets.containsKey(i)) {
            create_summary.h_packets.put(i, packet);
        }
        
        // Repaint the list
        create_summary.repaint_summary();

        return;

    }
    
    // Saveall
    public static void save_all(String filename) {
        int snaplen = 65536;
        int dlt = PcapDLT.EN10MB.value;

        Pcap pcap = Pcap.openDead(dlt, snaplen);
        
        if (pcap == null) {
            System.err.println("Error while dummy capture");
            return;
        }
        PcapDumper dumper = pcap.dumpOpen(filename);
        if (dumper == null) {
            System.err.println("Error while opening " + filename);
            pcap.close();
            return;
        }
        
        for(int i = 0; i < create_summary.h_packets.size(); i++) {
            if(create_summary.h_packets.containsKey(i)) {
                // Each packet is copied into a direct buffer and written with its original capture
                // header.
                ByteBuffer bbuf = ByteBuffer.allocateDirect(create_summary.h_packets.get(i).getTotalSize());
                create_summary.h_packets.get(i).transferTo(bbuf);
                dumper.dump(create_summary.h_packets.get(i).getCaptureHeader(), bbuf);
            }
            
        }
         
        File file = new File(filename);

        /*
         * Close the dumper.
         */
        dumper.close();

        // The size is read after the dumper is closed, so the reported length includes everything
        // written.
        System.out.printf("%s file has %d bytes in it!\n", filename, file.length());

        /*
         * Close the handle.
         */
        pcap.close();
        return;



    }
    
}
