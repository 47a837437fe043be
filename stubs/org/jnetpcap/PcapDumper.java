// Replacement for the jNetPcap 1.x API, backed by pcap4j: writes packets to a capture file.
package org.jnetpcap;

import java.nio.ByteBuffer;
import java.sql.Timestamp;

import org.pcap4j.core.NotOpenException;

public class PcapDumper {

    private final org.pcap4j.core.PcapDumper dumper;

    PcapDumper(org.pcap4j.core.PcapDumper dumper) {
        this.dumper = dumper;
    }

    /** Writes header.caplen() bytes from the buffer's start, with the header's timestamp. */
    public void dump(PcapHeader header, ByteBuffer buffer) {
        byte[] bytes = new byte[header.caplen()];
        buffer.get(0, bytes);
        Timestamp timestamp = new Timestamp(header.hdr_sec() * 1000);
        timestamp.setNanos(header.hdr_usec() * 1000);
        try {
            dumper.dumpRaw(bytes, timestamp);
        } catch (NotOpenException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        dumper.close();
    }
}
