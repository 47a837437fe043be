package model;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import jnetpcap.create_summary;

import org.jnetpcap.Pcap;
import org.jnetpcap.PcapIf;
import org.jnetpcap.nio.JBuffer;
import org.jnetpcap.winpcap.WinPcap;

public class replay {

    public static void replay() {
        List<PcapIf> alldevs = new ArrayList<PcapIf>(); // Will be filled with NICs  
        StringBuilder errbuf = new StringBuilder(); // For any error msgs  

        /*************************************************************************** 
         * First get a list of devices on this system 
         **************************************************************************/
        int r = Pcap.findAllDevs(alldevs, errbuf);
        // Stops if the device list can't be read or is empty, since there is nothing to send on.
        if (r == Pcap.NOT_OK || alldevs.isEmpty()) {
            System.err.printf("Can't read list of devices, error is %s", errbuf  
                    .toString());
            return ;
        } 
        String listnames = "";
        int j=0;
        for(PcapIf target: alldevs) {
            // The number before each name is the list index the user must type.
            listnames += (j)+ " : " + target.getDescription() + " : IP: " + target.getAddresses().toString() + "\n";
            j++;
        }
        
        int selected = 0;
        PcapIf device;
        try {
            // Text that isn't a number, or a number outside the list, is rejected here.
            selected = Integer.parseInt(JOptionPane.showInputDialog(listnames));
            device = alldevs.get(selected);
        } catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Invalid Response");
            return ;
        }
        
        
        // A 64 KiB snapshot length, so whole packets are kept.
        int snaplen = 64 * 1024;           // Capture all packets, no trucation  
        int flags = Pcap.MODE_PROMISCUOUS; // capture all packets  
        int timeout = 10 * 1000;           // 10 seconds in millis  

        WinPcap pcap =  WinPcap.openLive(device.getName(), snaplen, flags, timeout, errbuf);
        if (pcap == null) {
            System.err.printf("Error while opening device for sending: %s", errbuf.toString());
            return ;
        }
        WinPcap.sendQueueAlloc(create_summary.h_packets.size());

       
       //Prompt for Near Line Rate / Respect Inter-Packet Delay  
       listnames = "1. Near Line Rate \n";
       listnames+= "2. Respect Inter-Packet Delay";
       // Any value other than 1 uses the delayed mode.
       int choice;
       try {
           choice =  Integer.parseInt(JOptionPane.showInputDialog(listnames));
       } catch(Exception e) {
           JOptionPane.showMessageDialog(null, "Invalid Response");
           pcap.close();
           return ;
       }
       
        long previous = -1; // capture time of the packet sent before, in millis
        for (int i = 0; i < create_summary.h_packets.size(); i++) {
            if(create_summary.h_packets.containsKey(i)) {
                // A stored packet is a JBuffer, so its bytes are sent as they are.
                JBuffer jf = create_summary.h_packets.get(i);
                if(choice == 1)
                pcap.sendPacket(jf);
                else {
                    try {
                        // Sleeps the gap between this packet's capture time and the previous
                        // packet's before each send, none before the first.
                        long time = create_summary.h_packets.get(i).getCaptureHeader().timestampInMillis();
                        Thread.sleep(previous < 0 ? 0 : Math.max(0, time - previous));
                        previous = time;
                        pcap.sendPacket(jf);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(replay.class.getName()).log(Level.SEVERE, null, ex);
                    }
                     
                }
            }

        }
        // Close once every packet is sent.
        pcap.close();
        return;
       }
    }
