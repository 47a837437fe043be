// Replacement for the jNetPcap 1.x API, backed by pcap4j: a packet's capture header.
package org.jnetpcap;

public class PcapHeader {

    private long sec;
    private int usec;
    private final int caplen;
    private final int wirelen;

    public PcapHeader(int caplen, int wirelen) {
        this(0, 0, caplen, wirelen);
    }

    public PcapHeader(long sec, int usec, int caplen, int wirelen) {
        this.sec = sec;
        this.usec = usec;
        this.caplen = caplen;
        this.wirelen = wirelen;
    }

    public long hdr_sec() {
        return sec;
    }

    public void hdr_sec(long sec) {
        this.sec = sec;
    }

    public int hdr_usec() {
        return usec;
    }

    public void hdr_usec(int usec) {
        this.usec = usec;
    }

    public int caplen() {
        return caplen;
    }

    public int wirelen() {
        return wirelen;
    }

    public long timestampInMillis() {
        return sec * 1000 + usec / 1000;
    }
}
