/*
 * Shows a modal dialog in which a user picks a start and an end date, and hands both back to the
 * caller as a two-element array. selectObject builds the dialog, which loads the given dates into
 * the shared static dates array and into the read-only fields. Each Select button replaces one
 * date through the date picker. Accept, Cancel or the title-bar close dispose the dialog, which
 * lets show return so selectObject can return the array; Cancel zeroes both dates first, so {0,0}
 * marks a cancel.
 */
package Controller;

import SelectDate.SelectDate;
import StdLib.DateTime;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SelectPeriod extends javax.swing.JDialog
{
    /**
     * Holds only the dialog most recently built by selectObject; it is not cleared on dispose, so
     * refreshAll and closeWindowsWithId may act on a dialog that is already closed.
     */
    private static SelectPeriod instance;
    /**
     * Index 0 is the start date and index 1 the end date. Because it is static, this one array is
     * shared by every dialog and is the very array selectObject returns, so each new dialog
     * overwrites the values an earlier caller received.
     */
    private static long[]		dates = {0,0};
    /**
     * Copied from the application's user environment at construction; closeWindowsWithId compares
     * against it to dispose the dialog that belongs to one logon.
     */
    private long                logonId;
    public static String[] 		option = {
                                            "Wachtwoord te Kort (< 6)",
                                            "Wachtwoord Gewijzigd",
                                            "Wachtwoord Niet Gewijzigd",
                                            "Wijzig Wachtwoord"};
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton startButton;
    private javax.swing.JButton endButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel startLabel;
    private javax.swing.JLabel endLabel;
    private javax.swing.JTextField endField;
    private javax.swing.JTextField startField;

    public SelectPeriod(long startDate,long endDate)
    {
        initComponents();
        // Modality is set here, before show is called in selectObject, and that is what makes that
        // call wait until the dialog closes.
        setModal(true);
        logonId = AppController.userEnv.logonId;
        dates[0] = startDate;
        dates[1] = endDate;
        // Element 0 of the string array from date2String is the text shown; the same call
        // refreshes the field after each Select.
        startField.setText(DateTime.date2String(dates[0], 'E', true)[0]);
        endField.setText(DateTime.date2String(dates[1], 'E', true)[0]);
        setLocationRelativeTo(null);
        setFocusable(true);
        toFront();
    }

    private void initComponents()
    {
        startLabel = new javax.swing.JLabel();
        acceptButton = new javax.swing.JButton();
        endField = new javax.swing.JTextField();
        startField = new javax.swing.JTextField();
        endLabel = new javax.swing.JLabel();
        startButton = new javax.swing.JButton();
        endButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        // Routes the title-bar close through windowWillClose so that the dialog is disposed.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                windowWillClose(e);
            }
        });

        startLabel.setText("Start Periode");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        // The width is fixed at 74 by minimum, preferred and maximum, so the layout never widens
        // the field. The dates are only shown; the Select buttons change them.
        endField.setEditable(false);
        endField.setMaximumSize(new java.awt.Dimension(74, 2147483647));
        endField.setMinimumSize(new java.awt.Dimension(74, 20));
        endField.setPreferredSize(new java.awt.Dimension(74, 20));

        startField.setEditable(false);
        startField.setMaximumSize(new java.awt.Dimension(74, 2147483647));
        startField.setMinimumSize(new java.awt.Dimension(74, 20));
        startField.setPreferredSize(new java.awt.Dimension(74, 20));

        endLabel.setText("Eind Periode");

        startButton.setText("Select");
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectStart(evt);
            }
        });

        endButton.setText("Select");
        endButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectEnd(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });

        // GroupLayout puts the start label, field and Select button and then the end label, field
        // and Select button in one row, with Cancel and Accept in a row 18 pixels below, pushed
        // apart by a stretchable gap.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(acceptButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(startLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(startField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(startButton)
                        .addGap(6, 6, 6)
                        .addComponent(endLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(endField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(endButton)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(startLabel)
                    .addComponent(startField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(endLabel)
                    .addComponent(endField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(startButton)
                    .addComponent(endButton))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(acceptButton)
                    .addComponent(cancelButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog to the layout's preferred sizes, which include the fixed 74-pixel
        // width of both date fields.
        pack();
    }

    /**
     * Leaves dates as the constructor and the Select buttons set them; disposing ends the modal
     * show so selectObject can return them.
     */
    private void accept(java.awt.event.ActionEvent evt)
    {
        dispose();
    }

    private void selectStart(java.awt.event.ActionEvent evt)
    {
        // The picker gets the current start date as its starting value, and whatever it returns is
        // stored; the field is then rendered again so the display and the array agree.
        dates[0] = selectDate(dates[0]);
        startField.setText(DateTime.date2String(dates[0], 'E', true)[0]);
    }

    private void selectEnd(java.awt.event.ActionEvent evt)
    {
        // Same flow as selectStart, for the end date in dates[1]; the two dates are chosen
        // independently of each other.
        dates[1] = selectDate(dates[1]);
        endField.setText(DateTime.date2String(dates[1], 'E', true)[0]);
    }

    /**
     * Closing from the title bar disposes the dialog and leaves dates as they are,
     * so the caller sees it as Accept rather than Cancel.
     */
    private void windowWillClose(java.awt.event.WindowEvent evt)
    {
        dispose();
    }

    private void cancel(java.awt.event.ActionEvent evt)
    {
        // Both dates become 0 before disposing, which is how the caller of selectObject tells a
        // cancel from an accept.
        dates[0] = dates[1] = 0;
        dispose();
    }

    private static long selectDate(long currentDate)
    {
        return SelectDate.selectDate(currentDate);
    }

    /**
     * Each call builds a new dialog, which becomes instance and reloads the shared dates. Example:
     * selectObject(a, b) followed by Accept without any Select returns {a, b}; after Cancel it
     * returns {0, 0}.
     */
    public static long[] selectObject(long startDate,long endDate)
    {
        instance = new SelectPeriod(startDate, endDate);
        // Modal dialog: blocks until it is closed
        instance.show();

        return dates;
    }

    /**
     * Only marks the last dialog's layout invalid; nothing happens when no dialog has been built
     * yet.
     */
    public static void refreshAll()
    {
        if (instance != null)
                instance.invalidate();
    }

    /**
     * Disposes the last dialog only when it was opened under the given logon id; another id, or no
     * dialog at all, leaves everything as it is.
     */
    public static void closeWindowsWithId(long logonId)
    {
        if (instance == null)
            return;
        if (instance.logonId == logonId)
            instance.dispose();
    }
}
