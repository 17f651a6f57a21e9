/*
 * Keeps one database connection record per application id: server address (with optional port),
 * username, password and database name. The record lives in a file under the working directory,
 * stored as 16-bit values produced by encode and read back through decode. The static server
 * methods build a hidden frame and construct the dialog. If the constructor finds or is given a
 * record, it fills the shared values array and disposes without showing. Otherwise the modal
 * dialog blocks until Accept writes a record. checkFileVersion rewrites records in older layouts
 * and can switch the static delimiter that later splitting and saving use.
 */
package DBM;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

public class DbmServer extends javax.swing.JDialog {

    /**
     * Set to the dialog built by the most recent server call; each call replaces it.
     */
    public static DbmServer instance;

    /**
     * Shared slots in order: address (with ":port" when one was given), username, password,
     * database. server and settings return this same array object, so later loads overwrite what
     * earlier callers hold.
     */
    private static String[] values = {null, null, null, null};
    /**
     * Field separator used when building and splitting records. It is static, so a switch made in
     * checkFileVersion stays in force for every later encode and split in the process.
     */
    private static String delimAt = "@,@";
    private static int fileVersion = 2;

    private int appId;
    /**
     * Encoded record last read from disk or last built from values.
     */
    private short[] fileData;

    private javax.swing.JTextField dbField;
    private javax.swing.JButton acceptButton;
    private javax.swing.JLabel serverLabel;
    private javax.swing.JLabel userLabel;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JLabel databaseLabel;
    private javax.swing.JPasswordField pwField;
    private javax.swing.JTextField serverField;
    private javax.swing.JTextField unField;

    /**
     * Reads the stored record for appId and returns without showing when one exists; otherwise
     * shows the dialog so the user can enter the settings.
     */
    public DbmServer(Frame parent, boolean modal, int appId, String defaultDbName) {
        super(parent, modal);
        initComponents();
        this.appId = appId;
        fileData = loadFile(this.appId);
        if (fileData != null && fileData.length > 0) {
            // Older layouts are rewritten here first; the returned text is split with whatever
            // delimiter checkFileVersion left in delimAt.
            String valueText = checkFileVersion(decode(fileData), defaultDbName);
            // String.split takes a regex, and neither delimiter contains regex metacharacters.
            // parts[0] is the "FileVersion=n" header, so the fields start at index 1. For example
            // "FileVersion=2@,@h@,@u@,@p@,@d" gives values h, u, p, d.
            String[] parts = valueText.split(delimAt);
            values[0] = parts[1];
            values[1] = parts[2];
            values[2] = parts[3];
            // A record with only three fields falls back to the caller's database name.
            if (parts.length > 4) {
                values[3] = parts[4];
            } else {
                values[3] = defaultDbName;
            }
            // Disposing before any show means the modal dialog never appears and server returns at
            // once.
            this.dispose();
            return;
        }
        // On a modal dialog show blocks until accept disposes it or the user closes the window.
        // Closing leaves values as they were before.
        this.show();
    }

    /**
     * Builds the record from the arguments when address, username and password are all non-null,
     * optionally saves it, then uses it without showing. If nothing usable is given or stored, it
     * falls back to the dialog.
     */
    public DbmServer(Frame parent, boolean modal, int appId, String address, String port, String username, String password, String dbName, boolean save) {
        super(parent, modal);
        initComponents();
        this.appId = appId;
        if (address != null && username != null && password != null) {
            values[0] = address;
            // An empty or null port leaves the address bare; "host" with port "3306" becomes
            // "host:3306".
            if (port != null && port.length() > 0) {
                values[0] = values[0] + ":" + port;
            }
            values[1] = username;
            values[2] = password;
            values[3] = dbName;
            // A null dbName is formatted as the text "null" and stored that way.
            fileData = encode(String.format("FileVersion=%d%s%s%s%s%s%s%s%s", fileVersion, delimAt, values[0], delimAt, values[1], delimAt, values[2], delimAt, values[3]));
            if (save) {
                // A failed save only shows a message; the record built in memory is still used
                // below.
                if (!saveFile(fileData, this.appId)) {
                    JOptionPane.showMessageDialog(parent, "Could not save file", "Save File", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // With save set, the file is reread, so the values come from disk. When the arguments were
        // incomplete, this picks up whatever record was stored earlier.
        if (save) {
            fileData = loadFile(this.appId);
        }
        if (fileData != null && fileData.length > 0) {
            String[] parts = decode(fileData).split(delimAt);
            values[0] = parts[1];
            values[1] = parts[2];
            values[2] = parts[3];
            // Unlike the first constructor there is no default here, so the record must hold all
            // four fields.
            values[3] = parts[4];
            this.dispose();
            return;
        }
        this.show();
    }

    /**
     * Builds the form with four fixed 198x20 fields and an Accept button, laid out with
     * org.jdesktop.layout.GroupLayout.
     */
    private void initComponents() {
        serverLabel = new javax.swing.JLabel();
        serverField = new javax.swing.JTextField();
        userLabel = new javax.swing.JLabel();
        unField = new javax.swing.JTextField();
        passwordLabel = new javax.swing.JLabel();
        pwField = new javax.swing.JPasswordField();
        acceptButton = new javax.swing.JButton();
        databaseLabel = new javax.swing.JLabel();
        dbField = new javax.swing.JTextField();

        // Closing the window disposes the dialog, which also ends the blocking show.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        serverLabel.setText("Server Address");

        serverField.setMaximumSize(new Dimension(198, 20));
        serverField.setMinimumSize(new Dimension(198, 20));
        serverField.setPreferredSize(new Dimension(198, 20));

        userLabel.setText("Username");

        unField.setMaximumSize(new Dimension(198, 20));
        unField.setMinimumSize(new Dimension(198, 20));
        unField.setPreferredSize(new Dimension(198, 20));

        passwordLabel.setText("Password");

        pwField.setMaximumSize(new Dimension(198, 20));
        pwField.setMinimumSize(new Dimension(198, 20));
        pwField.setPreferredSize(new Dimension(198, 20));

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        databaseLabel.setText("Database");

        dbField.setMaximumSize(new Dimension(198, 20));
        dbField.setMinimumSize(new Dimension(198, 20));
        dbField.setPreferredSize(new Dimension(198, 20));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(userLabel).add(serverLabel).add(passwordLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(serverField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(unField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(pwField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).add(layout.createSequentialGroup().add(112, 112, 112).add(acceptButton))).add(0, 0, Short.MAX_VALUE)).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(0, 0, Short.MAX_VALUE).add(databaseLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(dbField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(serverLabel).add(serverField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(userLabel).add(unField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(pwField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(passwordLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(databaseLabel).add(dbField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 27, Short.MAX_VALUE).add(acceptButton).addContainerGap()));
        pack();
    }

    private void accept(java.awt.event.ActionEvent evt) {
        char[] pw = pwField.getPassword();
        values[0] = serverField.getText();
        values[1] = unField.getText();
        // The password is rebuilt one char at a time from the array that
        // JPasswordField.getPassword returns.
        values[2] = "";
        for (int i = 0; i < pw.length; i++) {
            values[2] += pw[i];
        }
        values[3] = dbField.getText();
        // Record layout: header, then four fields joined by delimAt, for example
        // "FileVersion=2@,@host@,@user@,@pw@,@db".
        fileData = encode(String.format("FileVersion=%d%s%s%s%s%s%s%s%s", fileVersion, delimAt, values[0], delimAt, values[1], delimAt, values[2], delimAt, values[3]));
        // The dialog stays open when saving fails, so the user can press Accept again.
        if (saveFile(fileData, this.appId)) {
            this.dispose();
        } else {
            JOptionPane.showMessageDialog(this, "Could not save file", "Save File", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Detects one of three stored layouts and rewrites it to disk with a different delimiter. It
     * returns text that splits with the delimiter it leaves in delimAt, and the result of the save
     * is not checked.
     */
    private String checkFileVersion(String valueText, String defaultDbName) {
        if (!valueText.contains("FileVersion")) {
            // Layout without a header: fields are joined by "^" (escaped because split takes a
            // regex) and start at index 0.
            String[] tokens = valueText.split("\\^");
            values[0] = tokens[0];
            values[1] = tokens[1];
            values[2] = tokens[2];
            if (tokens.length > 3) {
                values[3] = tokens[3];
            } else {
                values[3] = defaultDbName;
            }
            // Switches the static delimiter before formatting, so the rewritten record and the
            // constructor's split both use "@@@".
            delimAt = "@@@";
            valueText = String.format("FileVersion=%d%s%s%s%s%s%s%s%s", fileVersion, delimAt, values[0], delimAt, values[1], delimAt, values[2], delimAt, values[3]);
            fileData = encode(valueText);
            saveFile(fileData, this.appId);
        } else {
            // Header present with "@@@" fields: the fields are read from index 1 and rewritten
            // with "@,@".
            if (valueText.contains("@@@")) {
                String[] tokens = valueText.split("@@@");
                values[0] = tokens[1];
                values[1] = tokens[2];
                values[2] = tokens[3];
                if (tokens.length > 4) {
                    values[3] = tokens[4];
                } else {
                    values[3] = defaultDbName;
                }
                delimAt = "@,@";
                valueText = String.format("FileVersion=%d%s%s%s%s%s%s%s%s", fileVersion, delimAt, values[0], delimAt, values[1], delimAt, values[2], delimAt, values[3]);
                fileData = encode(valueText);
                saveFile(fileData, this.appId);
            } else {
                // Header present with "@,@" but a version other than fileVersion: the fields are
                // rewritten with "@@@". A current record skips every branch, and its text and
                // delimiter are returned unchanged.
                if (!valueText.contains("FileVersion=" + fileVersion)) {
                    String[] tokens = valueText.split("@,@");
                    values[0] = tokens[1];
                    values[1] = tokens[2];
                    values[2] = tokens[3];
                    if (tokens.length > 4) {
                        values[3] = tokens[4];
                    } else {
                        values[3] = defaultDbName;
                    }
                    delimAt = "@@@";
                    valueText = String.format("FileVersion=%d%s%s%s%s%s%s%s%s", fileVersion, delimAt, values[0], delimAt, values[1], delimAt, values[2], delimAt, values[3]);
                    fileData = encode(valueText);
                    saveFile(fileData, this.appId);
                }
            }
        }
        return valueText;
    }

    /**
     * Reads the record from user.dir/.Sys/local/.<appId>.696568. Returns null when the file is
     * missing or an IOException occurs while opening.
     */
    private short[] loadFile(int appId) {
        short[] data;
        String baseDir = System.getProperty("user.dir");
        String sysDir = String.format("%s/.Sys", baseDir);
        String localDir = String.format("%s/local", sysDir);
        String fullPath = String.format("%s/.%d.696568", localDir, appId);
        File file;
        int size;
        if (!(file = new File(fullPath)).exists()) {
            return null;
        } else {
            // Two bytes per short. With an odd byte count the last lone byte makes readShort hit
            // end of stream and is dropped.
            size = (int) file.length() / 2;
            try {
                DataInputStream inStream = new DataInputStream(new FileInputStream(fullPath));
                data = new short[size];
                try {
                    int i = 0;
                    // The loop ends only through the EOFException, whose handler closes the
                    // stream.
                    while (true) {
                        data[i++] = inStream.readShort();
                    }

                } catch (EOFException e) {
                    inStream.close();
                }
            } catch (IOException e) {
                return null;
            }
            return data;
        }
    }

    /**
     * Creates the directory chain if needed, then overwrites the file with each value written as
     * two bytes. Returns false if mkdirs or writing fails.
     */
    private static boolean saveFile(short[] data, int appId) {
        String baseDir = System.getProperty("user.dir");
        String sysDir = String.format("%s/.Sys", baseDir);
        String localDir = String.format("%s/local", sysDir);
        String fullPath = String.format("%s/.%d.696568", localDir, appId);
        File file;
        if (!(file = new File(localDir)).exists()) {
            if (!file.mkdirs()) {
                return false;
            }
        }
        try {
            DataOutputStream outStream = new DataOutputStream(new FileOutputStream(fullPath));
            for (int i = 0; i < data.length; i++) {
                outStream.writeShort(data[i]);
            }
            outStream.flush();
            outStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String[] server(int appId, String defaultDbName) {
        // A fresh invisible JFrame serves as owner. It is disposed once the constructor returns,
        // that is after the modal dialog closes or was never shown.
        instance = new DbmServer(new javax.swing.JFrame(), true, appId, defaultDbName);
        instance.getOwner().dispose();
        return values;
    }

    public static String[] server(int appId, String address, String port, String username, String password, String dbName, boolean save) {
        // Same flow as the other server method, with the explicit-settings constructor.
        instance = new DbmServer(new javax.swing.JFrame(), true, appId, address, port, username, password, dbName, save);
        instance.getOwner().dispose();
        return values;
    }

    /**
     * Each char takes the upper 11 bits and its index modulo 31 the lower 5. For example 'A' (65)
     * at index 1 gives 65*32 | 1 = 2081. Only char values below 1024 come back unchanged, because
     * larger ones make the short negative.
     */
    private static short[] encode(String v) {
        // shift each char left by 5 bits and keep the position modulo 31 in the low bits
        short[] data;
        int vLen;
        vLen = v.length();
        data = new short[vLen];
        for (int i = 0; i < vLen; i++) {
            data[i] = (short) (((((short) v.charAt(i)) << 5) | ((short) (i % 31))));
        }
        return data;
    }

    private static String decode(short[] data) {
        // reverse of encode: drop the position bits and shift back to a char
        int dataLen;
        int val;
        String output;
        dataLen = data.length;
        output = "";
        for (int i = 0; i < dataLen; i++) {
            // Clearing the index bits and shifting right undoes encode. For 2081 at index 1: 2081
            // & ~1 = 2080, and 2080 >>> 5 = 65.
            val = (data[i] & ~(i % 31)) >>> 5;
            output = output + (char) val;
        }
        return output;
    }

    /**
     * Overwrites all four shared values and writes them with the current delimiter. No port is
     * joined here, and the save result is ignored.
     */
    public static void saveFile(String address, String username, String password, String dbName, int appId) {
        values[0] = address;
        values[1] = username;
        values[2] = password;
        values[3] = dbName;
        saveFile(encode(String.format("FileVersion=%d%s%s%s%s%s%s%s%s", fileVersion, delimAt, values[0], delimAt, values[1], delimAt, values[2], delimAt, values[3])), appId);
    }

    /**
     * Returns the shared array itself; its slots stay null until a server call has filled them.
     */
    public static String[] settings() {
        return values;
    }
}
