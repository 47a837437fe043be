/*
 * Drives the window end to end, as a user would, against a three-packet capture. A single frame is
 * started once per class, and reset clears the shared static packet store before each test. Modal
 * dialogs are answered from a background thread, while clicks run on the event thread and block
 * until their handler ends. The small helpers recompute lengths and ones'-complement sums from raw
 * bytes, so the assertions check the packets' wire bytes rather than trusting the decoder.
 */
package poweredit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jnetpcap.create_hexdump;
import jnetpcap.create_summary;

import org.jnetpcap.packet.PcapPacket;
import org.jnetpcap.protocol.network.Ip4;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pcap4j.core.BpfProgram.BpfCompileMode;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNetworkInterface.PromiscuousMode;
import org.pcap4j.core.Pcaps;

/** The jobs through the main window; the capture holds IPv4/UDP, IPv4/TCP (checksum wrong), VLAN IPv4/UDP. */
public class PowerFrameTest {

    static final String CAPTURE = "src/test/resources/three.pcap";
    static PowerFrame frame;
    /**
     * Holds the message of every JOptionPane that fill meets, so a test can count the error
     * dialogs it saw.
     */
    static final List<Object> messages = new ArrayList<>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        PowerFrame.main(new String[0]);
        // main only queues the frame's creation, so this polls for up to 100 × 50 ms, about 5 s,
        // for a showing frame. The cast assumes the first showing frame is the PowerFrame.
        for (int k = 0; k < 100 && frame == null; k++) {
            Thread.sleep(50);
            for (Frame shown : Frame.getFrames()) {
                frame = shown.isShowing() ? (PowerFrame) shown : frame;
            }
        }
    }

    @Before
    public void reset() {
        create_summary.h_packets.clear();
        // Reset along with h_packets so each test starts from the same static state.
        create_summary.i = 0;
        PowerFrame.list1.removeAll();
        // The tick box also persists across tests, because the frame is shared.
        frame.jCheckBox1.setSelected(false);
    }

    /** Answers the next dialogs in turn: a chooser takes the answer as its file, an input dialog as its text. */
    static void answer(String... answers) {
        // Runs off the event thread, since a modal dialog blocks the event thread's caller until
        // it closes.
        new Thread(() -> {
            for (String answer : answers) {
                Window dialog = null;
                // First scans for a showing dialog. Once one is found it only waits for that
                // dialog to close, then moves on to the next answer, so each answer goes to
                // exactly one dialog.
                while (dialog == null || dialog.isShowing()) {
                    for (Window w : dialog == null ? Window.getWindows() : new Window[0]) {
                        if (w instanceof JDialog && w.isShowing()) {
                            // Filling is done on the event thread, because Swing components must
                            // not be touched from this thread.
                            SwingUtilities.invokeLater(() -> fill(w, answer));
                            dialog = w;
                        }
                    }
                    LockSupport.parkNanos(20_000_000);
                }
            }
        }).start();
    }

    static void fill(Component c, String answer) {
        if (c instanceof JFileChooser) {
            ((JFileChooser) c).setSelectedFile(new File(answer));
            ((JFileChooser) c).approveSelection();
        } else if (c instanceof JOptionPane) {
            // A message dialog's OK button is then clicked by the recursion below, so an answer of
            // "" just dismisses it.
            messages.add(((JOptionPane) c).getMessage());
        } else if (c instanceof JTextField) {
            ((JTextField) c).setText(answer);
        } else if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) {
            ((AbstractButton) c).doClick();
        }
        // Walks the whole component tree, because the chooser, text field and OK button sit nested
        // inside the dialog.
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            fill(child, answer);
        }
    }

    /** Clicks on the event thread, as a user does, so a modal dialog can't close before its caller waits on it. */
    static void click(AbstractButton button) {
        try {
            // invokeAndWait returns only after the handler, and any modal dialogs it opened, have
            // finished, so assertions that follow see the result.
            SwingUtilities.invokeAndWait(button::doClick);
        } catch (Exception e) {
            // A failed or interrupted click fails the test instead of being passed over.
            throw new AssertionError(e);
        }
    }

    static void open(String path) {
        // The answering thread must start before the click, since the click blocks inside the
        // chooser.
        answer(path);
        click(frame.jMenuItem1);
    }

    /** Saves through File > Save As..., then opens the saved file in place of what was open. */
    void saveAndReopen(File file) {
        answer(file.getPath());
        click(frame.jMenuItem2);
        // Clears the old packets so the reopened file's lines and keys are not added after the
        // ones already shown.
        reset();
        open(file.getPath());
    }

    static void show(int line) {
        PowerFrame.list1.select(line);
        // Dispatching the ItemEvent by hand runs the window's item listener, which reads the line
        // just selected.
        PowerFrame.list1.dispatchEvent(new ItemEvent(PowerFrame.list1, ItemEvent.ITEM_STATE_CHANGED, line, 1));
    }

    static byte[] bytes(int key) {
        PcapPacket packet = create_summary.h_packets.get(key);
        return packet.getByteArray(0, packet.size());
    }

    static int ushort(byte[] b, int at) {
        // Big-endian unsigned 16-bit read, as in network headers.
        return (b[at] & 0xff) << 8 | b[at + 1] & 0xff;
    }

    /** Ones'-complement sum of the 16-bit words in b[from, to); over a right checksum it comes out 0xffff. */
    static int sum(byte[] b, int from, int to, int start) {
        for (int k = from; k < to; k += 2) {
            // An odd last byte is padded with a zero low byte.
            start += k + 1 < to ? ushort(b, k) : (b[k] & 0xff) << 8;
        }
        // Folds the carries back in, for example 0x12345 becomes 0x2345 + 1 = 0x2346, until the
        // sum fits 16 bits.
        return start > 0xffff ? sum(b, 0, 0, (start & 0xffff) + (start >> 16)) : start;
    }

    /** The sum over the IPv4 pseudo-header (the IP header at 14) and the segment from off to the end. */
    static int segmentSum(byte[] b, int off, int protocol) {
        // Bytes 26 to 34 are the source and destination addresses of a 20-byte IP header after an
        // untagged Ethernet header. The seed adds the protocol and the segment length b.length -
        // off.
        return sum(b, off, b.length, sum(b, 26, 34, protocol + b.length - off));
    }

    @Test
    public void startShowsTheWindow() {
        assertTrue(frame.isShowing());
    }

    @Test
    public void openListsOneLineAPacket() {
        open(CAPTURE);
        assertEquals(3, PowerFrame.list1.getItemCount());
        // Caplen 47 is 14 Ethernet + 20 IP + 8 UDP + 5 payload bytes.
        assertTrue(PowerFrame.list1.getItem(0).matches("0 \\|\\| Time: .* \\|\\| Caplen: 47 \\|\\| Source: 127.0.0.1 "
                + "\\|\\| Destination: 127.0.0.1 \\|\\| Source Port: 40000 \\|\\| Destination Port: 40001"));
        assertTrue(PowerFrame.list1.getItem(2).endsWith("Source Port: 40004 || Destination Port: 40005"));
    }

    @Test
    public void openMissingFileAddsNothing() {
        open("no-such.pcap");
        assertEquals(0, PowerFrame.list1.getItemCount());
        assertTrue(create_summary.h_packets.isEmpty());
    }

    @Test
    public void showWritesHexdumpAndDecode() {
        open(CAPTURE);
        show(1);
        assertEquals(HexFormat.of().formatHex(bytes(1)), PowerFrame.jTextArea1.getText().replaceAll("\\s", ""));
        assertTrue(PowerFrame.jTextArea2.getText().matches("(?s)Frame.*Ethernet.*Ip4.*Tcp.*source = 40002.*"));
    }

    @Test
    public void modifyRebuildsLengthsAndChecksums() {
        open(CAPTURE);
        show(0);
        // Changes the last byte from 0x6f to 0x4f and appends two bytes, so the frame grows from
        // 47 to 49.
        PowerFrame.jTextArea1.setText(PowerFrame.jTextArea1.getText().trim().replaceAll("6f$", "4f") + " 0a 0b");
        frame.jButton1.doClick();
        byte[] b = bytes(0);
        assertEquals(49, b.length);
        assertEquals(0x4f, b[46]);
        // The IP total length at 16 must now cover everything after Ethernet, and the UDP length
        // at 38 everything after IP.
        assertEquals(49 - 14, ushort(b, 16));
        assertEquals(49 - 34, ushort(b, 38));
        // A sum of 0xffff over the IP header means its rebuilt checksum is right.
        assertEquals(0xffff, sum(b, 14, 34, 0));
        assertEquals(0xffff, segmentSum(b, 34, 17));
        // The edit keeps the capture timestamp.
        assertEquals(250, create_summary.h_packets.get(0).getCaptureHeader().hdr_usec());
        assertTrue(PowerFrame.list1.getItem(0).contains("Caplen: 49"));
        // With a VLAN tag, its 4 bytes are taken off the IP length too
        show(2);
        PowerFrame.jTextArea1.append(" 0c");
        frame.jButton1.doClick();
        // In the tagged frame IP starts at 18, so its length is at 20 and UDP's at 42. The frame
        // is 52 bytes after the one appended byte.
        assertEquals(52 - 18, ushort(bytes(2), 20));
        assertEquals(52 - 38, ushort(bytes(2), 42));
    }

    @Test
    public void recreateWritesSctpChunkLengthAndFindsNoHeaderThatDoesNotFit() {
        // Protocol 0x84 is SCTP. A 12-byte common header ends at 46, and the chunk's length at 48
        // must cover the 20 chunk bytes up to 66.
        PcapPacket packet = create_hexdump.recreate_packet("020000000002 020000000001 0800 "
                + "4500 0000 0001 0000 4084 0000 7f000001 7f000001 9c40 9c41 00000001 00000000 "
                + "00 03 0000 00000001 0000 0000 00000000 61626364");
        byte[] b = packet.getByteArray(0, packet.size());
        assertEquals(66 - 14, ushort(b, 16));
        assertEquals(66 - 46, ushort(b, 48));
        packet = create_hexdump.recreate_packet("020000000002 020000000001 0800 4500 0000");
        // Eighteen bytes leave room for Ethernet but not for a 20-byte IP header.
        assertEquals(18, packet.size());
        assertFalse(packet.hasHeader(new Ip4()));
    }

    @Test
    public void correctChecksumsOnlyWhenTicked() throws Exception {
        open(CAPTURE);
        saveAndReopen(folder.newFile());
        // The TCP checksum sits at 34 + 16 = 50. An unticked save keeps the capture's value.
        assertEquals(0x1234, ushort(bytes(1), 50));
        frame.jCheckBox1.setSelected(true);
        saveAndReopen(folder.newFile());
        assertEquals(0xffff, segmentSum(bytes(1), 34, 6));
    }

    @Test
    public void saveKeepsBytesAndTimestamps() throws Exception {
        open(CAPTURE);
        String[] lines = PowerFrame.list1.getItems();
        byte[] last = bytes(2);
        saveAndReopen(folder.newFile());
        assertArrayEquals(lines, PowerFrame.list1.getItems());
        assertArrayEquals(last, bytes(2));
        // Microseconds survive the save and reopen unchanged.
        assertEquals(400250, create_summary.h_packets.get(2).getCaptureHeader().hdr_usec());
    }

    @Test
    public void replaySendsOnLoopbackWithTheCaptureGaps() throws Exception {
        open(CAPTURE);
        int lo = 0;
        // The test needs an interface named lo.
        while (!Pcaps.findAllDevs().get(lo).getName().equals("lo")) {
            lo++;
        }
        // Not a number, a number past the list, then no number for the mode
        answer("lo", "", "99", "", String.valueOf(lo), "x", "");
        // Each empty answer dismisses the "Invalid Response" message, so three clicks use up all
        // seven answers.
        for (int k = 0; k < 3; k++) {
            click(frame.jButton2);
        }
        assertEquals(3, Collections.frequency(messages, "Invalid Response"));
        PcapHandle capture = Pcaps.getDevByName("lo").openLive(65536, PromiscuousMode.NONPROMISCUOUS, 10);
        // Only the capture's own frames are read back, not other loopback traffic.
        capture.setFilter("ether src 02:00:00:00:00:01", BpfCompileMode.OPTIMIZE);
        answer(String.valueOf(lo), "2");
        long start = System.currentTimeMillis();
        click(frame.jButton2);
        long took = System.currentTimeMillis() - start;
        int got = 0;
        // openLive's 10 ms timeout makes getNextRawPacket return null when nothing is waiting, so
        // at most 100 reads are tried.
        for (int k = 0; got < 3 && k < 100; k++) {
            byte[] sent = capture.getNextRawPacket();
            if (sent != null) {
                assertArrayEquals(bytes(got++), sent);
            }
        }
        capture.close();
        assertEquals(3, got);
        // The lower bound expects replay to wait out the capture's gaps, whose microsecond fields
        // run from 250 to 400250.
        assertTrue("took " + took, took >= 390 && took < 3000);
    }
}
