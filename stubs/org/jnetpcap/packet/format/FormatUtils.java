// Replacement for the jNetPcap 1.x API, backed by pcap4j: reads back what JPacket.toHexdump writes.
package org.jnetpcap.packet.format;

public class FormatUtils {

    /** Hex digit pairs; white space is ignored. */
    public static byte[] toByteArray(String hex) {
        String digits = hex.replaceAll("\\s", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
