// Replacement for the jNetPcap 1.x API, backed by pcap4j: a packet's bytes in a plain byte array.
package org.jnetpcap.nio;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class JBuffer {

    protected final byte[] data;

    public JBuffer(byte[] data) {
        this.data = data;
    }

    public int size() {
        return data.length;
    }

    public byte getByte(int index) {
        return data[index];
    }

    public byte[] getByteArray(int index, int size) {
        return Arrays.copyOfRange(data, index, index + size);
    }

    public void setByteArray(int index, byte[] array) {
        System.arraycopy(array, 0, data, index, array.length);
    }

    public int getUShort(int index) {
        return (data[index] & 0xff) << 8 | data[index + 1] & 0xff;
    }

    public void setUShort(int index, int value) {
        data[index] = (byte) (value >> 8);
        data[index + 1] = (byte) value;
    }

    /** Copies every byte into dst at its position. */
    public int transferTo(ByteBuffer dst) {
        dst.put(data);
        return data.length;
    }
}
