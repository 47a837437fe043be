/*
 * Checks only that the chosen file can be opened for reading: a Scanner is opened and closed at
 * once, and a missing file is logged as severe.
 */
package model;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class pcapProcessor {

    public pcapProcessor(File selectedFile) {
        Scanner input;
        try {
            input = new Scanner(selectedFile);
            input.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(pcapProcessor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
