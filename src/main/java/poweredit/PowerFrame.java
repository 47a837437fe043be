/*
 * Main window of a packet editor. File > Open lists a capture's packets. Picking a line shows that
 * packet's hexdump and decode, and Modify rebuilds the packet from the edited hexdump. Save As
 * writes every packet, and Replay hands off to replay.replay. The handlers only forward to static
 * methods in other classes, and those share state through create_summary.h_packets and this
 * class's public static components. A second PowerFrame would therefore replace the statics the
 * first one set. Modify has no effect until a line has been picked, because key stays -1 until
 * then.
 */
package poweredit;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.List;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import jnetpcap.create_decode;
import jnetpcap.create_hexdump;
import jnetpcap.create_summary;
import jnetpcap.modify_data;
import model.correct_checksum;
import model.pcapProcessor;
import model.replay;

import org.jnetpcap.packet.PcapPacket;

public class PowerFrame extends JFrame {

    /** Key of the packet shown, the number at the start of its line; -1 before one is picked. */
    private int key = -1;

    public PowerFrame() {
        initComponents();
    }

    private void initComponents() {
        // An AWT List, not a Swing one, so selection arrives as an ItemEvent rather than a list
        // selection event.
        list1 = new List(12);
        // The hexdump area is monospaced so its columns of hex pairs line up, and it stays
        // editable because Modify reads its text back.
        jTextArea1 = new JTextArea(20, 48);
        jTextArea2 = new JTextArea(20, 60);
        jProgressBar1 = new JProgressBar();
        jButton1 = new JButton("Modify");
        jButton2 = new JButton("Replay");
        jCheckBox1 = new JCheckBox("Correct checksums");
        jMenuItem1 = new JMenuItem("Open...");
        jMenuItem2 = new JMenuItem("Save As...");
        JMenu jMenu1 = new JMenu("File");
        JMenuBar jMenuBar1 = new JMenuBar();
        JPanel jPanel1 = new JPanel();

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        jTextArea1.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        jTextArea2.setEditable(false);

        list1.addItemListener(evt -> list1ItemStateChanged());
        jButton1.addActionListener(evt -> jButton1ActionPerformed());
        // Replay needs no state from this window; it works from whatever the packet store holds.
        jButton2.addActionListener(evt -> replay.replay());
        jMenuItem1.addActionListener(evt -> jMenuItem1ActionPerformed());
        jMenuItem2.addActionListener(evt -> jMenuItem2ActionPerformed());

        jMenu1.add(jMenuItem1);
        jMenu1.add(jMenuItem2);
        jMenuBar1.add(jMenu1);
        setJMenuBar(jMenuBar1);
        jPanel1.add(jButton1);
        jPanel1.add(jButton2);
        jPanel1.add(jCheckBox1);
        jPanel1.add(jProgressBar1);
        // The list of packets sits on top, and below it the hexdump (left) and the decode (right)
        // share a horizontal split.
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, list1,
                new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(jTextArea1), new JScrollPane(jTextArea2))));
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        // Sizes the window from the preferred sizes given by the rows and columns set above.
        pack();
    }

    // Open: checks the file, then lists its packets
    private void jMenuItem1ActionPerformed() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            new pcapProcessor(file);
            new create_summary().print_summary(file.getPath());
        }
    }

    // Save As: corrects the checksums when the box is ticked, then saves every packet
    private void jMenuItem2ActionPerformed() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Runs on every save, with the tick box's state as its argument, and before save_all,
            // so the written file already carries any corrected checksums.
            correct_checksum.correct_checksum(jCheckBox1.isSelected());
            modify_data.save_all(chooser.getSelectedFile().getPath());
        }
    }

    // Shows the packet whose key starts the selected line
    private void list1ItemStateChanged() {
        String line = list1.getSelectedItem();
        if (line != null) {
            // The key is the text before the first space, so a line such as "0 || Time: ..." gives
            // key 0.
            key = Integer.parseInt(line.substring(0, line.indexOf(' ')));
            PcapPacket packet = create_summary.h_packets.get(key);
            create_hexdump.dump(packet);
            create_decode.create_decode(packet);
        }
    }

    // Modify: rebuilds the packet shown from the edited hexdump
    private void jButton1ActionPerformed() {
        // The key is still -1 until a line has been picked, so Modify does nothing before that.
        if (key >= 0) {
            modify_data.modify_packet(key, jTextArea1.getText());
        }
    }

    public static void main(String args[]) {
        // Builds and shows the frame on the event dispatch thread, as Swing requires; main itself
        // returns at once.
        EventQueue.invokeLater(() -> new PowerFrame().setVisible(true));
    }

    // Variables declaration
    JButton jButton1;
    JButton jButton2;
    JCheckBox jCheckBox1;
    JMenuItem jMenuItem1;
    JMenuItem jMenuItem2;
    /**
     * These components are static so code outside this class can reach them without a reference to
     * the window.
     */
    public static JProgressBar jProgressBar1;
    public static JTextArea jTextArea1;
    public static JTextArea jTextArea2;
    public static List list1;
    // End of variables declaration
}
