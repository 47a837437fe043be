/*
 * Shows the library's multi-line protocol decode of a packet in the second text area.
 */
package jnetpcap;

import org.jnetpcap.packet.PcapPacket;

import poweredit.PowerFrame;

public class create_decode {

    public static void create_decode(PcapPacket packet) {

        PowerFrame.jTextArea2.setText(packet.toString());
        return ;
    }
}
