/*
 * Shows a Swing editing window for one roster assignment, used to create a new one or to change or
 * delete an existing one. The constructor looks up the record by name, copies it into a working
 * record and fills the form from it. The accept path reads the form back into that working record,
 * checks it, and then either changes or adds the record in the shared RosterAssignmentData store.
 * Each save or delete is registered for synchronisation, and the open assignment list or tree is
 * refreshed. All open windows sit in the static array, and the static methods close, refresh or
 * resynchronise them; window size and position are kept in a shared Default entry.
 */
package Rosters;

import ColorChooser.ColorChooser;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Roster.RosterAssignment;
import DataController.Roster.RosterAssignmentData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.StatusLine;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AssignmentObject extends JFrame {
    private static AssignmentObject window;
    /**
     * Entries are read by position: the constructor uses 0 and 1, delete uses 2, and accept uses 3
     * to 9. Reordering changes which message each code shows.
     */
    private static String[] status = {
        "Toewijzing Gevonden",
        "Toewijzing Niet Gevonden",
        "Toewijzing Verwijderd",
        "Toewijzing Soort Moet Geselecteerd Zijn",
        "Time Type Must be Selected",
        "Toewijzing Gewijzigd",
        "Toewijzing Bestaat Al",
        "Toewijzing Toegevoegd",
        "Geen spatie in Coded",
        "Toewijzing Kleur Moet Geselecteerd Zijn"
    };
    /**
     * Its single entry is the title of every dialog this window opens and the field name passed to
     * the special-character check.
     */
    private static String[] option = {"Toewijzing"};
    /**
     * Title for a window whose record was not found, that is, a new assignment.
     */
    private static String[] text = {"Nieuw"};
    /**
     * Key under which every window of this class stores and reads its saved location and size.
     */
    private static String defName = "AssignmentObj";
    /**
     * Shared by all instances. It is null until the first window is placed, and from then on it
     * gives each new window its starting geometry.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * Size right after initComponents packs the form. windowDidResize keeps the window from
     * shrinking below it.
     */
    private Dimension minSize;
    private String windowTitle = "";
    /**
     * Record held by RosterAssignmentData, or null while the window edits an assignment that has
     * not been saved yet. Whether it is null decides between change and add in accept, and whether
     * delete does anything.
     */
    private RosterAssignment assignment;
    /**
     * Working copy that the form reads and writes. It only reaches the store through changeRecord
     * or addRecord, so edits stay local until they are accepted.
     */
    private RosterAssignment localAssignment;
    /**
     * Logon that opened the window, so closeWindowsWithId can close every window belonging to that
     * session.
     */
    private long logonId;
    /**
     * Every open window. showObject adds to it and windowClosed removes from it.
     */
    public static ArrayList<AssignmentObject> array = new ArrayList<AssignmentObject>();
    
    /** Creates new form AssignmentObject */
    public AssignmentObject(String item) {
        initComponents();

        // Overrides the setResizable(false) set inside initComponents.
        if (AppController.systemResizable) {
            this.setResizable(true);
        } else {
            this.setResizable(false);
        }
        
        // Taken before any saved size is applied, so the minimum is the packed form size and not a
        // stored one.
        minSize = super.getSize();

        // The first window ever opened is centred, and its geometry becomes the default. Later
        // windows reuse the stored location and size.
        if (current == null) {
            Dimension size = super.getSize();

            setLocationRelativeTo(null);

            Point location = super.getLocation();
            current = Default.setDefault(defName, location, size);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }

        logonId = AppController.userEnv.logonId;

        // Names are cut to 16 characters before the lookup. An 18-character name, for example, is
        // searched by its first 16 characters.
        if (item != null && item.length() > 16) {
            item = item.substring(0, 16);
        }

        localAssignment = new RosterAssignment();

        if (item != null) {
            // Only a non-null name is looked up. For null, assignment stays null and the window
            // behaves as a new record.
            assignment = RosterAssignmentData.instance().findAssignment(item);
        }

        if (assignment != null) {
            // An existing record is copied into the working copy so edits do not touch the stored
            // record before accept.
            this.localAssignment.copy(assignment);
            this.windowTitle = this.localAssignment.assignment;
            StatusLine.setText(statusLine, status[0], 0);
        } else {
            // A new record keeps the requested name and starts with zero start and end times,
            // which fillFields shows as empty fields.
            this.localAssignment.assignment = item;
            this.localAssignment.times[RosterAssignment.START] = 0;
            this.localAssignment.times[RosterAssignment.END] = 0;
            StatusLine.setText(statusLine, status[1], 0);
            this.windowTitle = text[0];
        }

        // Runs after assignment is settled, because fillFields calls setRestrictions, and that
        // makes the name fields editable only when assignment is null.
        setFocusController();
        fillFields();

        this.setFocusable(true);

        // Pressing Enter anywhere in the window triggers accept.
        this.getRootPane().setDefaultButton(acceptButton);
        assignmentField.requestFocusInWindow();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        assignmentField = new JTextField();
        jLabel3 = new JLabel();
        codedField = new JTextField();
        colorButton = new JButton();
        colorField = new JTextField();
        kindWorkCheckBox = new JCheckBox();
        kindOffCheckBox = new JCheckBox();
        kindVacationCheckBox = new JCheckBox();
        kindTechnicalCheckBox = new JCheckBox();
        kindFlyingCheckBox = new JCheckBox();
        jPanel2 = new JPanel();
        jLabel4 = new JLabel();
        startField = new JTextField();
        jLabel5 = new JLabel();
        endField = new JTextField();
        jLabel6 = new JLabel();
        durationField = new JTextField();
        statusLine = new JTextField();
        acceptButton = new JButton();
        deleteButton = new JButton();

        // Closing the window disposes it, which fires windowClosed; that saves the geometry and
        // takes the window out of array.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                AssignmentObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                AssignmentObject.this.keyReleased(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));

        jLabel2.setText("Toewijzing");

        assignmentField.setMaximumSize(new java.awt.Dimension(102, 20));
        assignmentField.setMinimumSize(new java.awt.Dimension(102, 20));
        assignmentField.setPreferredSize(new java.awt.Dimension(102, 20));

        jLabel3.setText("Gecodeerd");

        codedField.setMaximumSize(new java.awt.Dimension(46, 20));
        codedField.setMinimumSize(new java.awt.Dimension(46, 20));
        codedField.setPreferredSize(new java.awt.Dimension(46, 20));

        colorButton.setText("Kleur");
        colorButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        colorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectColor(evt);
            }
        });

        colorField.setMaximumSize(new java.awt.Dimension(46, 20));
        colorField.setMinimumSize(new java.awt.Dimension(46, 20));
        colorField.setPreferredSize(new java.awt.Dimension(46, 20));

        kindWorkCheckBox.setText("Werk");
        kindWorkCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        kindOffCheckBox.setText("Vrij");
        kindOffCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        kindVacationCheckBox.setText("Vakantie");
        kindVacationCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        kindTechnicalCheckBox.setText("Technisch");
        kindTechnicalCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        kindFlyingCheckBox.setText("Vliegend");
        kindFlyingCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .add(15, 15, 15)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(assignmentField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(codedField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(colorButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(colorField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .add(jPanel1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(kindWorkCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(kindOffCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(kindVacationCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(kindTechnicalCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(kindFlyingCheckBox)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(assignmentField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(codedField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(colorButton)
                    .add(colorField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(kindWorkCheckBox)
                    .add(kindOffCheckBox)
                    .add(kindVacationCheckBox)
                    .add(kindTechnicalCheckBox)
                    .add(kindFlyingCheckBox)))
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Tijden", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));

        jLabel4.setText("Start");

        startField.setMaximumSize(new java.awt.Dimension(46, 20));
        startField.setMinimumSize(new java.awt.Dimension(46, 20));
        startField.setPreferredSize(new java.awt.Dimension(46, 20));

        jLabel5.setText("Eind");

        endField.setMaximumSize(new java.awt.Dimension(46, 20));
        endField.setMinimumSize(new java.awt.Dimension(46, 20));
        endField.setPreferredSize(new java.awt.Dimension(46, 20));

        jLabel6.setText("Duur");

        durationField.setMaximumSize(new java.awt.Dimension(46, 20));
        durationField.setMinimumSize(new java.awt.Dimension(46, 20));
        durationField.setPreferredSize(new java.awt.Dimension(46, 20));

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(startField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(endField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel6)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(durationField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(startField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(endField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(durationField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        // Placeholder only. The constructor replaces it with a status message.
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(statusLine)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusLine, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The packed size set here is what the constructor records as minSize.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Deletes the stored record after the user confirms. Any answer other than YES_OPTION (0)
     * cancels. A window whose record was never saved also returns here, because there is nothing
     * stored to remove.
     */
    private void delete(ActionEvent evt) {//GEN-FIRST:event_delete
        if (JOptionPane.showConfirmDialog(this, AppController.option[0], this.option[0], JOptionPane.YES_NO_OPTION) != 0) {
            return;
        }

        if (assignment == null) {
            return;
        }

        // Registered before deleteRecord, while assignment still holds the id that other clients
        // need.
        AppController.registerSync((short) 30, assignment.rosterAssignmentId, Sync.DELETED);
        // Removes the record by the working copy's name, not by its id.
        RosterAssignmentData.instance().deleteRecord(localAssignment.assignment);
        StatusLine.setText(statusLine, status[2], 0);
        this.refreshListTree();
        // Disposing closes the window, and windowClosed then removes it from array.
        this.dispose();
    }//GEN-LAST:event_delete

    /**
     * F12 prints the whole window, but only when AppController.printWindow() allows printing.
     */
    private void keyReleased(KeyEvent evt) {//GEN-FIRST:event_keyReleased
        if (AppController.printWindow() && evt.getKeyCode() == KeyEvent.VK_F12) {
            PrintUtilities.printComponent(this);
        }
    }//GEN-LAST:event_keyReleased

    /**
     * Stores the final location and size as the default for the next window, then removes this
     * instance from array by identity. At most one entry is removed, since a window is added once.
     */
    private void windowClosed(WindowEvent evt) {//GEN-FIRST:event_windowClosed
        if (current == null) {
            current = new Default(defName, this.getLocation(), super.getSize());
        } else {
            Default.setDefault(defName, this.getLocation(), super.getSize());
        }

        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == this) {
                array.remove(i);
                break;
            }
        }
    }//GEN-LAST:event_windowClosed

    /**
     * Opens the colour chooser with the current colour. A null result leaves the stored colour as
     * it was, and either way the swatch field is repainted with the stored colour.
     */
    private void selectColor(ActionEvent evt) {//GEN-FIRST:event_selectColor
        Color color = ColorChooser.selectColor(localAssignment.rgbColor);

        if (color != null) {
            localAssignment.rgbColor = color;
        }

        colorField.setBackground(localAssignment.rgbColor);
    }//GEN-LAST:event_selectColor

    /**
     * Saves the form. retrieveFields fills the working copy, and error codes become status
     * messages. Otherwise the record is changed when it already exists, or added after a
     * duplicate-name check. A successful save registers a sync entry, copies the stored result
     * back into the working copy and refreshes the list or tree.
     */
    private void accept(ActionEvent evt) {//GEN-FIRST:event_accept
        // This local status shadows the static message array, which is why the array is reached as
        // this.status below.
        int status = retrieveFields();

        // -100 means a special-character check failed. The method returns with no status message
        // of its own.
        if (status == -100) {
            return;
        }

        // Maps retrieveFields codes onto indexes of status: -2 to 3, -3 to 9, -4 to 4 and -5 to 8.
        if (status < 0) {
            switch (status) {
                case -2:
                    status = 3;
                    break;
                case -3:
                    status = 9;
                    break;
                case -4:
                    status = 4;
                    break;
                case -5:
                    status = 8;
                    break;
            }

            // Example: a form with no kind ticked and no colour gets -2 from retrieveFields,
            // because the kind check runs last. That maps to index 3, so the kind message is
            // shown, not the colour message.
            StatusLine.setText(statusLine, this.status[status], 2);

            // Bit 0x20 of the user preference bitfield also shows the error in a modal dialog,
            // beside the status line.
            if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
                JOptionPane.showMessageDialog(this, this.status[status], this.option[0], JOptionPane.ERROR_MESSAGE);
            }

            return;
        }

        if (assignment != null) {
            // If changeRecord returns null, the method returns with no message, and the working
            // copy keeps the edited values.
            RosterAssignment changed = RosterAssignmentData.instance().changeRecord(localAssignment);

            if (changed != null) {
                assignment = changed;
                AppController.registerSync((short) 30, assignment.rosterAssignmentId, Sync.CHANGED);
                // Reloads the working copy from the stored result, so the form state matches what
                // was saved.
                localAssignment.copy(assignment);
                StatusLine.setText(statusLine, this.status[5], 0);
            } else {
                return;
            }
        } else {
            // A name that already exists blocks the add. The working copy keeps the user's input
            // so it can be corrected.
            if (RosterAssignmentData.instance().findAssignment(this.localAssignment.assignment) != null) {
                StatusLine.setText(statusLine, this.status[6], 2);

                if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
                    JOptionPane.showMessageDialog(this, this.status[6], this.option[0], JOptionPane.ERROR_MESSAGE);
                }

                return;
            }

            // After a successful add, assignment is non-null, so a later accept in the same window
            // takes the change path.
            assignment = RosterAssignmentData.instance().addRecord(localAssignment);

            if (assignment != null) {
                AppController.registerSync((short) 30, assignment.rosterAssignmentId, Sync.ADDED);
                localAssignment.copy(assignment);
                StatusLine.setText(statusLine, this.status[7], 0);
            } else {
                return;
            }
        }

        refreshListTree();

        // With bit 0x40 of the user preferences set, the window closes after a successful save.
        if ((AppController.userEnv.userPref.bitfield & 0x40) != 0) {
            dispose();
        }
    }//GEN-LAST:event_accept

    /**
     * Keeps the window at least minSize. Example: with minSize 420x300, a drag to 380x320 is reset
     * to 420x320 and repainted at once.
     */
    private void windowDidResize(ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
        Dimension size = super.getSize();
        boolean resized = false;

        // Skips resize events that arrive before the constructor has recorded minSize.
        if (minSize == null) {
            return;
        }

        if (size.width < minSize.width) {
            size.width = minSize.width;
            resized = true;
        }

        if (size.height < minSize.height) {
            size.height = minSize.height;
            resized = true;
        }

        if (resized == true) {
            super.setSize(size);
            Graphics g = this.getGraphics();
            this.update(g);
            g.dispose();
        }
    }//GEN-LAST:event_windowDidResize

    /**
     * Bit 0x80 of the user preferences selects which view is refreshed: AssignmentList when set,
     * AssignmentTree otherwise. Only a view whose window exists is refreshed. Any exception is
     * caught and dropped, so a failed refresh does not undo or interrupt the save, delete or sync
     * that called it.
     */
    private static void refreshListTree() {
        try {
            if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) {
                if (AssignmentList.window() != null) {
                    AssignmentList.window().refresh();
                }
            } else {
                if (AssignmentTree.window() != null) {
                    AssignmentTree.window().refresh();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the five editable text fields; the colour swatch and the status line get no
     * handlers. Focus selects a field's whole text so typing replaces it, and losing focus clears
     * the selection.
     */
    private void setFocusController() {
        final FocusAdapter focusHandler = new FocusAdapter() {

            public void focusGained(FocusEvent evt) {
                ((JTextField) evt.getSource()).selectAll();
            }

            public void focusLost(FocusEvent evt) {
                ((JTextField) evt.getSource()).select(0, 0);
            }
        };
        final KeyAdapter keyHandler = new KeyAdapter() {

            // Key events go to the focused text field, not the frame. This climbs to the top-level
            // container and passes the event to the frame's keyReleased, so F12 printing also
            // works while a field has focus. The cast depends on that top container being this
            // window.
            public void keyReleased(KeyEvent evt) {
                Container component = ((JTextField) evt.getSource()).getParent();

                while (component.getParent() != null) {
                    component = component.getParent();
                }

                ((AssignmentObject) component).keyReleased(evt);
            }
        };
        assignmentField.addFocusListener(focusHandler);
        codedField.addFocusListener(focusHandler);
        startField.addFocusListener(focusHandler);
        endField.addFocusListener(focusHandler);
        durationField.addFocusListener(focusHandler);
        assignmentField.addKeyListener(keyHandler);
        codedField.addKeyListener(keyHandler);
        startField.addKeyListener(keyHandler);
        endField.addKeyListener(keyHandler);
        durationField.addKeyListener(keyHandler);
    }

    /**
     * Copies the working record into the form. Access rules are applied first. Each kind bit ticks
     * its box, for example a bitfield of 0x11 ticks Werk and Technisch. A zero time or duration is
     * shown as an empty field, not as a formatted zero.
     */
    private void fillFields() {
        setRestrictions();

        assignmentField.setText(localAssignment.assignment);
        codedField.setText(localAssignment.codedAssignment);

        int i = 0;

        if ((localAssignment.bitfield & 1) != 0) {
            kindWorkCheckBox.setSelected(true);
        } else {
            kindWorkCheckBox.setSelected(false);
        }

        if ((localAssignment.bitfield & 2) != 0) {
            kindOffCheckBox.setSelected(true);
        } else {
            kindOffCheckBox.setSelected(false);
        }

        if ((localAssignment.bitfield & 4) != 0) {
            kindVacationCheckBox.setSelected(true);
        } else {
            kindVacationCheckBox.setSelected(false);
        }

        // Technisch uses 0x10 and Vliegend uses 8, which is not the on-screen order.
        // retrieveFields uses the same mapping, and the two must stay in step.
        if ((localAssignment.bitfield & 0x10) != 0) {
            kindTechnicalCheckBox.setSelected(true);
        } else {
            kindTechnicalCheckBox.setSelected(false);
        }

        if ((localAssignment.bitfield & 8) != 0) {
            kindFlyingCheckBox.setSelected(true);
        } else {
            kindFlyingCheckBox.setSelected(false);
        }

        colorField.setBackground(localAssignment.rgbColor);

        if (localAssignment.times[RosterAssignment.START] != 0) {
            startField.setText(DateTime.time2StringOneDay(localAssignment.times[RosterAssignment.START]));
        } else {
            startField.setText("");
        }

        if (localAssignment.times[RosterAssignment.END] != 0) {
            endField.setText(DateTime.time2StringOneDay(localAssignment.times[RosterAssignment.END]));
        } else {
            endField.setText("");
        }

        if (localAssignment.duration != 0) {
            durationField.setText(DateTime.hours2String(localAssignment.duration));
        } else {
            durationField.setText("");
        }

        i = 0;
    }

    /**
     * Reads the form into the working copy. It returns 0 when the input is valid, -100 or -5 on an
     * early rejection, and -3 or -2 for a missing colour or kind. After -5 the working copy is
     * unchanged. For -3 and -2 the name, code, kinds and times have already been written into it.
     */
    private int retrieveFields() {
        int status = 0;

        if (AppController.testForSpecialChar(assignmentField.getText(), this.option[0], this)) {
            return -100;
        }

        if (AppController.testForSpecialChar(codedField.getText(), "Gecodeerd", this)) {
            return -100;
        }

        // A space in the coded name is rejected before anything is copied.
        if (codedField.getText().contains(" ")) {
            return -5;
        }

        localAssignment.assignment = assignmentField.getText();
        localAssignment.codedAssignment = codedField.getText();

        // A missing colour is only noted at this point. A later kind check can replace the code,
        // so -2 wins over -3.
        if (localAssignment.rgbColor == null) {
            status = -3;
        }

        // Rebuilt from scratch, so unticking a box clears its bit.
        localAssignment.bitfield = 0;

        if (kindWorkCheckBox.isSelected()) {
            localAssignment.bitfield |= 1;
        }

        if (kindOffCheckBox.isSelected()) {
            localAssignment.bitfield |= 2;
        }

        if (kindVacationCheckBox.isSelected()) {
            localAssignment.bitfield |= 4;
        }

        if (kindTechnicalCheckBox.isSelected()) {
            localAssignment.bitfield |= 0x10;
        }

        if (kindFlyingCheckBox.isSelected()) {
            localAssignment.bitfield |= 8;
        }

        if (localAssignment.bitfield == 0) {
            status = -2;
        }

        localAssignment.times[RosterAssignment.START] = DateTime.string2Time(startField.getText());
        localAssignment.times[RosterAssignment.END] = DateTime.string2Time(endField.getText());
        // The duration is parsed with string2Time, although fillFields formats it with
        // hours2String.
        localAssignment.duration = DateTime.string2Time(durationField.getText());

        // Negative parse results are stored as 0. fillFields then shows them as empty fields.
        if (localAssignment.times[RosterAssignment.START] < 0) {
            localAssignment.times[RosterAssignment.START] = 0;
        }

        if (localAssignment.times[RosterAssignment.END] < 0) {
            localAssignment.times[RosterAssignment.END] = 0;
        }

        if (localAssignment.duration < 0) {
            localAssignment.duration = 0;
        }

        return status;
    }

    /**
     * Sets editability from the current user's department rights, using department 19 and a
     * separate item code per control. The name and coded fields can only be edited for a record
     * that does not exist yet, and the same flag is passed on to the accept/delete button setup.
     */
    private void setRestrictions() {
        ArrayList userDepartments = AppController.userEnv.currentUser.array;
        short department = 19;
        boolean editable = (assignment == null);
        User.setText(assignmentField, editable, null, department, (short) 2, userDepartments);
        User.setText(codedField, editable, null, department, (short) 3, userDepartments);
        User.setEnabled(kindWorkCheckBox, department, (short) 7, userDepartments);
        User.setEnabled(kindOffCheckBox, department, (short) 7, userDepartments);
        User.setEnabled(kindVacationCheckBox, department, (short) 7, userDepartments);
        User.setEnabled(kindTechnicalCheckBox, department, (short) 7, userDepartments);
        User.setEnabled(kindFlyingCheckBox, department, (short) 7, userDepartments);
        User.setEnabled(colorButton, department, (short) 8, userDepartments);
        User.setText(startField, null, department, (short) 4, userDepartments);
        User.setText(endField, null, department, (short) 5, userDepartments);
        User.setText(durationField, null, department, (short) 6, userDepartments);
        User.setAddDeleteEnabled(acceptButton, deleteButton, editable, department, (short) 1, userDepartments);
    }

    /**
     * Disposes every open window. Walking from the end keeps the indexes valid if entries are
     * removed while the loop runs.
     */
    public static void closeAll() {
        for (int i = array.size() - 1; i >= 0; i--) {
            array.get(i).dispose();
        }
    }

    /**
     * Invalidates the layout of every open window. The data is not reloaded.
     */
    public static void refreshAll() {
        for (int i = array.size() - 1; i >= 0; i--) {
            array.get(i).invalidate();
        }
    }

    /**
     * Disposes every window opened under the given logon. It walks backwards for the same reason
     * as closeAll.
     */
    public static void closeWindowsWithId(long aLogonId) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).logonId == aLogonId) {
                array.get(i).dispose();
            }
        }
    }

    /**
     * Brings forward the open window whose working copy has this exact name, or else creates one.
     * The item must be non-null, because compareTo is called on it.
     */
    public static void showObject(final String item) {
        AssignmentObject aWindow = null;

        for (int i = 0; i < array.size(); i++) {
            if (item.compareTo(array.get(i).localAssignment.assignment) == 0) {
                aWindow = array.get(i);
                break;
            }
        }

        if (aWindow == null) {
            // Creation is queued on the event dispatch thread. The window is added to array there,
            // so a second call made before it runs finds no match.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    window = new AssignmentObject(item);

                    AssignmentObject.array.add(window);

                    window.setVisible(true);
                    // The title is set after the window is shown, from the windowTitle the
                    // constructor chose: the record name, or text[0] for a new record.
                    window.setTitle(window.windowTitle);
                }
            });
        } else {
            aWindow.setVisible(true);
        }

    }

    /**
     * Applies a change to the record with this id. An open window showing it gets a warning and is
     * reloaded, and its unsaved edits are overwritten. Otherwise the cached entry is reloaded, or
     * added if absent. A deleted record is then dropped from the cache.
     */
    public static void sync(long rosterAssignmentId, short mode) {
        boolean found = false;

        // Only the first window showing this id is updated, and that ends the search.
        for (int i = 0; i < array.size(); i++) {
            AssignmentObject window = array.get(i);

            if (rosterAssignmentId == window.localAssignment.rosterAssignmentId) {
                // The warning is modal with no parent, so the reload waits until the user
                // dismisses it.
                JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);
                window.assignment = RosterAssignmentData.instance().reloadRecord(rosterAssignmentId);
                window.localAssignment.copy(window.assignment);
                window.fillFields();
                found = true;
                break;
            }
        }

        if (found == false) { // window is currently not open

            // With no window open, the record is loaded fresh. It is copied into the matching
            // cached entry, or appended when no entry exists. The list is then sorted.
            RosterAssignment data = RosterAssignmentData.instance().loadRecord(rosterAssignmentId);
            RosterAssignment aAssignment = RosterAssignmentData.instance().findAssignment(rosterAssignmentId);

            if (aAssignment != null) {
                aAssignment.copy(data);
            } else {
                RosterAssignmentData.instance().array.add(data);
            }

            RosterAssignmentData.instance().sort();
        }

        // A record deleted elsewhere leaves the cached list.
        if (mode == Sync.DELETED) {
            RosterAssignmentData.instance().array.remove(RosterAssignmentData.instance().findAssignment(rosterAssignmentId));
        }

        // The list or tree view is refreshed for every mode, including DELETED.
        refreshListTree();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    /**
     * Name of the assignment. It can only be edited for a record that does not exist yet.
     */
    private javax.swing.JTextField assignmentField;
    /**
     * Coded name. retrieveFields rejects it if it contains a space.
     */
    private javax.swing.JTextField codedField;
    private javax.swing.JButton colorButton;
    /**
     * Swatch whose background shows the chosen colour.
     */
    private javax.swing.JTextField colorField;
    private javax.swing.JButton deleteButton;
    /**
     * Duration, shown with hours2String and parsed with string2Time.
     */
    private javax.swing.JTextField durationField;
    private javax.swing.JTextField endField;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Kind checkboxes. Each maps to one bit of the record's bitfield, shared by fillFields and
     * retrieveFields.
     */
    private javax.swing.JCheckBox kindFlyingCheckBox;
    private javax.swing.JCheckBox kindOffCheckBox;
    private javax.swing.JCheckBox kindTechnicalCheckBox;
    private javax.swing.JCheckBox kindVacationCheckBox;
    private javax.swing.JCheckBox kindWorkCheckBox;
    /**
     * Start time, shown blank when zero.
     */
    private javax.swing.JTextField startField;
    /**
     * Read-only line where StatusLine shows the messages from the status array.
     */
    private javax.swing.JTextField statusLine;
    // End of variables declaration//GEN-END:variables
}
