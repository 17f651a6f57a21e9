/*
 * Lets the user pick a date period and a set of day types, then copies the matching day-roster
 * entries into the register-day data as new register days. The selection lives in static fields,
 * so it carries over between dialog openings; fillFields shows it in the form and retrieveFields
 * reads the form back into it. On Accept, the roster range is loaded with that selection, and each
 * entry whose date and location have no register day yet is added with the next sequence number.
 * The static window field holds the one open dialog: showObject disposes any previous one, and
 * closeWindowsWithId disposes it when the logon id matches.
 */
package Rosters;

import Controller.AppController;

import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Organizations.LocData;
import DataController.Organizations.Location;
import DataController.RegisterCenter.RegisterDay;
import DataController.RegisterCenter.RegisterDayData;
import DataController.Roster.DayRoster;
import DataController.Roster.DayRosterData;

import PrintUtilities.PrintUtilities;

import SelectDate.SelectDate;

import StdLib.DateTime;

import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Modal dialog, so show() in showObject blocks until accept or cancel calls dispose() or the
 * window is closed.
 */
public class DaySelector extends javax.swing.JDialog {

    // Variables
    private long logonId;

    /**
     * The single open instance, replaced on each showObject call and used by the static close,
     * refresh and close-by-id helpers; null until the first showObject.
     */
    public static DaySelector window;

    /**
     * Static, so the chosen start date survives after the dialog is disposed and is shown again
     * the next time it opens; it is initialised once, when the class loads, to today in the system
     * time zone.
     */
    public static long fromDate = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
    /**
     * Default end of the period, a fixed offset after the default start; once the user picks
     * dates, both values are simply overwritten.
     */
    public static long tillDate = fromDate + 262800L;
    /**
     * Bit mask of the selected day types: 8 for flight day, 1 for camp and 4 for course, so flight
     * plus course gives 12; it is passed unchanged to DayRosterData.loadData.
     */
    public static short viewMask = 0;

    // Form components
    private javax.swing.JButton acceptButton;
    private javax.swing.JCheckBox campCheckBox;
    private javax.swing.JButton cancelButton;
    private javax.swing.JCheckBox courseCheckBox;
    private javax.swing.JTextField dateFromField;
    private javax.swing.JButton dateFromSelectButton;
    private javax.swing.JTextField dateTillField;
    private javax.swing.JButton dateTillSelectButton;
    private javax.swing.JCheckBox flightCheckBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel8;

    /** Creates a new window for possible overview type views  */
    public DaySelector() {
        // Must run first: it creates every component that fillFields writes into, and it sets
        // resizable to false, which the next check may then override.
        initComponents ();
        if(AppController.systemResizable) {
            this.setResizable(true);
        }

        // Read before the dialog is shown so closeWindowsWithId can match this instance.
        logonId = AppController.userEnv.logonId;

        // Set initial values on fields
        fillFields();
        // A null argument centres the dialog on the screen; it runs after pack() in initComponents
        // so the final size is known.
        setLocationRelativeTo(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents () {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        dateFromField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        dateTillField = new javax.swing.JTextField();
        dateFromSelectButton = new javax.swing.JButton();
        dateTillSelectButton = new javax.swing.JButton();
        acceptButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        flightCheckBox = new javax.swing.JCheckBox();
        campCheckBox = new javax.swing.JCheckBox();
        courseCheckBox = new javax.swing.JCheckBox();

        // Closing through the window frame disposes the dialog, which fires windowClosed and so
        // reaches the closeInstance hook.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                closeInstance(evt);
            }
        });

        // F12 printing is wired to the dialog itself and to the from-date field only; the
        // till-date field has no key listener.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                DaySelector.this.keyReleased(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Periode", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        jLabel1.setText("van");

        // Both date fields are read-only, so dates change only through the Select buttons;
        // retrieveFields later parses this text back into the static dates.
        dateFromField.setEditable(false);
        dateFromField.setMaximumSize(new java.awt.Dimension(68, 20));
        dateFromField.setMinimumSize(new java.awt.Dimension(68, 20));
        dateFromField.setPreferredSize(new java.awt.Dimension(68, 20));
        dateFromField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                DaySelector.this.keyReleased(evt);
            }
        });

        jLabel2.setText("tot");

        dateTillField.setEditable(false);
        dateTillField.setMaximumSize(new java.awt.Dimension(68, 20));
        dateTillField.setMinimumSize(new java.awt.Dimension(68, 20));
        dateTillField.setPreferredSize(new java.awt.Dimension(68, 20));

        // Each Select button opens the date picker seeded with the current static date and then
        // redraws the fields.
        dateFromSelectButton.setText("Select");
        dateFromSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dateFromSelectButton(evt);
            }
        });

        dateTillSelectButton.setText("Select");
        dateTillSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dateTillSelectButton(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dateTillField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dateFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dateFromSelectButton)
                    .addComponent(dateTillSelectButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(dateFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dateFromSelectButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(dateTillField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dateTillSelectButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });

        // The three check boxes map to viewMask bits as set in fillFields and retrieveFields:
        // flight day 8, camp 1, course 4.
        jPanel8.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Diversen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        flightCheckBox.setText("Vliegdag");
        flightCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        campCheckBox.setText("Kamp");
        campCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        courseCheckBox.setText("VliegCursus");
        courseCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel8Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(courseCheckBox)
                    .addComponent(flightCheckBox)
                    .addComponent(campCheckBox))
                .addGap(131, 131, 131))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addComponent(flightCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(campCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(courseCheckBox, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(69, 69, 69))
        );
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(acceptButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(acceptButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Sizes the dialog to the layout's preferred sizes; the constructor's centring depends on
        // this size.
        pack();
    }//GEN-END:initComponents

    // Accept the selected parameters in order for the dialog
    // to continue
    private void accept (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept
        // retrieveFields always returns 0, so this branch always runs; it first refreshes
        // fromDate, tillDate and viewMask from the form.
        if(retrieveFields() == 0) {
            // Loads roster entries for the chosen period and mask; a null result skips the copy
            // and the dialog just closes.
            ArrayList<DayRoster> range = DayRosterData.instance().loadData(fromDate,tillDate,viewMask);

            if(range != null) {
                RegisterDay rday;

                // Instantiate
                rday = new RegisterDay();

                for(int i=0;i< range.size(); i++) {
                    DayRoster record = range.get(i);

                    // Check if day is already present
                    Facility fac = FacData.instance().findFacility(record.facility);
                    Location loc = null;
                    String locname = null;
                    // Despite its name, found ends up true when the entry should be added; it only
                    // turns false when a register day already exists for this date and location.
                    boolean found = true;
                    // If the facility or its location cannot be resolved, the duplicate check is
                    // skipped, the entry is still added and locname stays null.
                    if(fac != null) {
                        loc = LocData.instance().findLocation(fac.locMagic);
                        if(loc != null) {
                            // Duplicates are keyed on duty date plus location name, so two
                            // facilities at one location on one day produce a single register day.
                            RegisterDay existing = RegisterDayData.instance().findRegisterDay(record.dates[DayRoster.DUTY_DATE],loc.location);
                            locname = loc.location;
                            if(existing != null) {
                                found = false;
                            }
                        }
                    }
                    if(found == true) {
                        // Transfer parameters to register record
                        rday.date = record.dates[DayRoster.DUTY_DATE];
                        rday.description = record.assignment;
                        rday.facility = record.facility;
                        rday.initiator = AppController.userEnv.currentUser.memberIdent;
                        // A zero start time means none was set, so fromTime is assigned only when
                        // a real start exists; element 1 of the split value is narrowed to short.
                        if(record.dates[DayRoster.INITIAL_START] != 0L) {
                            long dt[] = DateTime.splitDate(record.dates[DayRoster.INITIAL_START]);
                            rday.fromTime = (short)dt[1];
                        }
                        // Same rule as for the start: tillTime is assigned only when the roster
                        // entry has a non-zero end.
                        if(record.dates[DayRoster.INITIAL_END] != 0L) {
                            long dt[] = DateTime.splitDate(record.dates[DayRoster.INITIAL_END]);
                            rday.tillTime = (short)dt[1];
                        }
                        rday.location = locname;
                        rday.bitfield = 7;

                        // Sequence numbers follow the current size of the register array: with 4
                        // records held, this day gets 5, and the next added day gets 6.
                        rday.sequenceNr = RegisterDayData.instance().array.size() + 1;
                        RegisterDayData.instance().addRecord(rday);
                        rday.clear();
                    }
                }
            }
        }
        // Runs whether or not anything was added; unlike cancel, accept does not call
        // refreshOverview before closing.
        dispose();
    }//GEN-LAST:event_accept

    // Cancel the operation
    private void cancel (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancel
        // Refreshes the overview before closing, although cancel changes none of the data.
        AppController.refreshOverview();
        dispose();
    }//GEN-LAST:event_cancel

    // MEMO : Activate to process key strokes
    // Implement action to do while during a key stroke
    private void keyReleased (java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        // F12 prints the dialog only when the application allows window printing; every other key
        // is ignored.
        if(AppController.printWindow()) {
            if(evt.getKeyCode() == java.awt.event.KeyEvent.VK_F12){
                // Print this window
                PrintUtilities.printComponent(this);
            }
        }
    }//GEN-LAST:event_keyReleased

    /**
     * Window-closed event handler that forwards to the parameterless hook.
     */
    private void closeInstance(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeInstance
        closeInstance();
    }//GEN-LAST:event_closeInstance

    private void dateFromSelectButton(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dateFromSelectButton
        // The picker receives the current start date as its starting value and returns the date
        // stored back into the static field; fillFields then shows it.
        fromDate = SelectDate.selectDate(fromDate);
        fillFields();
    }//GEN-LAST:event_dateFromSelectButton

    private void dateTillSelectButton(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dateTillSelectButton
        // Same flow as the start date, applied to the end of the period.
        tillDate = SelectDate.selectDate(tillDate);
        fillFields();
    }//GEN-LAST:event_dateTillSelectButton

    /** Hook called when the window closes; nothing to release
     */
    private void closeInstance() {
    }

    /** Function to fill the relevant screen fields with their
     * corresponding value. No values will be changed at this
     * time.
     */
    private void fillFields() {
        // Placeholder for the date2String result; only its first element is put into the text
        // fields.
        String[] s = {"",""};
        int count=0;

        // Set certain restrictions on visual components
        setRestrictions();

        // Set initial dates to fields
        if(fromDate != 0) {
            // Formats the date in the 'E' style; retrieveFields parses with the same 'E' style, so
            // the two must stay in step.
            s = DateTime.date2String(fromDate,'E',true);
            dateFromField.setText(s[0]);
        } else {
            dateFromField.setText("");
        }

        if(tillDate != 0) {
            s = DateTime.date2String(tillDate,'E',true);
            dateTillField.setText(s[0]);
        } else {
            dateTillField.setText("");
        }

        // Set checkbox boxes for the day selection

        if((viewMask & 8) != 0) {
            this.flightCheckBox.setSelected(true);
        } else {
            this.flightCheckBox.setSelected(false);
        }

        if((viewMask & 1) != 0) {
            this.campCheckBox.setSelected(true);
        } else {
            this.campCheckBox.setSelected(false);
        }

        if((viewMask & 4) != 0) {
            this.courseCheckBox.setSelected(true);
        } else {
            this.courseCheckBox.setSelected(false);
        }

    }

    /** Function to retrieve fields and store them in the
     * static selection values
     */
    private int retrieveFields() {
        // retrieve item from dates
        String dateText = dateFromField.getText();
        // Text of 5 characters or less, including empty text, counts as no date and yields 0.
        if ((dateText != null) && (dateText.length() > 5)) {
            fromDate = DateTime.string2Date(dateText,null,'E');
        } else {
            fromDate = 0;
        }
        // retrieve item till date
        dateText = dateTillField.getText();
        if ((dateText != null) && (dateText.length() > 5)) {
            tillDate = DateTime.string2Date(dateText,null,'E');
        } else {
            tillDate = 0;
        }

        // The mask is rebuilt from scratch, so only the three check-box bits can be set after
        // this; a previous value such as 2 would be dropped.
        viewMask = 0;
        if(this.flightCheckBox.isSelected()) {
            viewMask |= 8;
        }
        if(this.campCheckBox.isSelected()) {
            viewMask |= 1;
        }
        if(this.courseCheckBox.isSelected()) {
            viewMask |= 4;
        }


        // No validation failure is reported; accept relies on this 0 to go ahead.
        return 0;
    }


    /** Hook for setting component restrictions; none apply here
     */
    private void setRestrictions() {
    }

    /** Open a new window, disposing any existing one */
    public static void showObject() {
        // Any dialog already open is disposed first, so at most one instance is referenced at a
        // time.
        if (window != null) window.dispose();

        window = new DaySelector();
        // Because the dialog is modal, this call blocks until the dialog is disposed.
        window.show();
    }

    // Close the single instance
    public static void close() {
        // Runs only the closeInstance hook, whose body is empty; the dialog is not disposed by
        // this call.
        if(window != null) window.closeInstance();
    }

    public static void refreshAll() {
        // Only marks the layout invalid; it neither reloads data nor calls fillFields.
        if(window != null) window.invalidate();
    }

    /**
     * Disposes the open dialog only if it was created under the given logon id; otherwise, or with
     * no dialog open, nothing happens.
     */
    public static void closeWindowsWithId(long logonId) {
        if(window != null) {
            if(window.logonId == logonId) {
                window.dispose();
            }
        }
    }
}
