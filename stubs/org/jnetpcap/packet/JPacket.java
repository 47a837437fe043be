// Replacement for the jNetPcap 1.x API, backed by pcap4j: a packet's bytes and the headers its scan found.
package org.jnetpcap.packet;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jnetpcap.nio.JBuffer;
import org.jnetpcap.protocol.lan.Ethernet;
import org.jnetpcap.protocol.lan.IEEE802dot1q;
import org.jnetpcap.protocol.network.Ip4;
import org.jnetpcap.protocol.tcpip.Tcp;
import org.jnetpcap.protocol.tcpip.Udp;

public abstract class JPacket extends JBuffer {

    /** The headers found, bound to this packet, in the order found. */
    private final Map<Class<?>, JHeader> headers = new LinkedHashMap<>();

    protected JPacket(byte[] data) {
        super(data);
    }

    /** Finds the headers from Ethernet on; a header is found only where it fits the bytes. */
    public void scan(int id) {
        headers.clear();
        if (!found(new Ethernet(), 0, 14)) {
            return;
        }
        int type = getUShort(12);
        int off = 14;
        if (type == 0x8100 && found(new IEEE802dot1q(), off, 4)) {
            type = getUShort(off + 2);
            off += 4;
        }
        if (type != 0x0800 || size() < off + 20 || !found(new Ip4(), off, (getByte(off) & 0x0f) * 4)) {
            return;
        }
        int protocol = getByte(off + 9) & 0xff;
        off += headers.get(Ip4.class).getHeaderLength();
        if (protocol == 6 && size() >= off + 20) {
            found(new Tcp(), off, (getByte(off + 12) >> 4 & 0x0f) * 4);
        } else if (protocol == 17) {
            found(new Udp(), off, 8);
        }
    }

    private boolean found(JHeader header, int offset, int length) {
        if (size() < offset + length) {
            return false;
        }
        header.bind(this, offset, length);
        headers.put(header.getClass(), header);
        return true;
    }

    public <T extends JHeader> boolean hasHeader(T header) {
        return getHeader(header) != null;
    }

    /** Binds the header to its place in this packet, or gives null where the scan did not find it. */
    public <T extends JHeader> T getHeader(T header) {
        JHeader found = headers.get(header.getClass());
        if (found == null) {
            return null;
        }
        header.bind(this, found.offset, found.getHeaderLength());
        return header;
    }

    public int getTotalSize() {
        return size();
    }

    /** Sixteen bytes a line as hex digit pairs; only the data column is written. */
    public String toHexdump(int length, boolean address, boolean text, boolean data) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(String.format("%02x", getByte(i))).append(i % 16 == 15 || i == length - 1 ? "\n" : " ");
        }
        return out.toString();
    }

    /** A plain decode: the frame, then each header found with its fields. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("Frame: size = " + size() + "\n");
        for (JHeader header : headers.values()) {
            out.append(header).append("\n");
        }
        return out.toString();
    }
}
