/*
 * Provides a window for creating, changing and deleting one start-sequence entry for a date,
 * holding a pilot, an aircraft type, availability times, sign-on and sign-off times and remarks.
 * Each window keeps the stored record in startSequence, which is null while the entry is new, and
 * edits a separate working copy, localStartSequence. fillFields pushes that copy into the form,
 * retrieveFields pulls the typed times and remarks back, and accept stores the copy through
 * StartSequenceData and then reloads the form from the stored result. Open windows are kept in the
 * static array list, so showObject can bring an existing window forward instead of opening a
 * second one, and the static helpers act on the open windows. Stores and deletes are announced
 * through AppController.registerSync, and sync applies such changes to the matching open window or
 * to the in-memory list, then refreshes the overview window.
 */
package StartSequence;

import AcType.AcTypeListSelect;
import AcType.AcTypeObject;
import AcType.AcTypeTreeSelect;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Preferences.UserPref;
import DataController.StartSequence.StartSequenceData;
import DataController.StartSequence.StartSequence;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;

import Flight.FlightObject;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerObject;
import UserManager.UserManagerTreeSelect;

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
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * One frame per edited entry; showObject creates instances on the event-dispatch thread, adds them
 * to array and sets the title after the window is visible.
 */
public class StartSequenceObject extends javax.swing.JFrame {
	
	/**
	 * Holds the window most recently created by showObject and is the parent of the warning
	 * dialogs in selectPilot; status and options are static, so reading them through this field
	 * gives the same arrays whichever window it refers to.
	 */
	private static StartSequenceObject window;
	/**
	 * Texts chosen by index: 0 is the title prefix put before the date, 1 and 2 report whether an
	 * entry was found, 3 to 9 report the outcomes of accept and delete, and 10 to 13 are the
	 * warnings selectPilot shows for the bits of the pilot's expiry check.
	 */
	private static String status[] = {
		"Datum ",
		"Startvolgorde Gevonden",
		"Startvolgorde Niet Gevonden",
		"Vlieger Moet Geselecteerd Zijn",
		"Vlieger al Aanwezig op Lijst",
		"Startvolgorde Gewijzigd",
		"Startvolgorde Niet Gewijzigd",
		"Startvolgorde Toegevoegd",
		"Startvolgorde Niet Toegevoegd",
		"Startvolgorde Verwijderd",
		"Waarschuwing: Medical Verlopen",
		"Waarschuwing: GPL Verlopen",
		"Waarschuwing: Vlieger moet Checkvlucht maken",
		"Waarschuwing: 1 of meer Ratings verlopen"
	};
	/**
	 * Title of the confirm and error dialogs this window opens.
	 */
	private static String options[] = {
		"Startvolgorde"
	};
	/**
	 * Key under which every instance saves and restores its location and size through Default, so
	 * the next window opens where the last one was closed.
	 */
	private static String defName = "StartSequenceObj";
	/**
	 * While this is null, the constructor centres the window and stores its packed size and
	 * position as the first default.
	 */
	private static Default current = Default.getDefault(defName);
    
    /**
     * Size of the packed layout, taken in the constructor; windowDidResize never lets the frame
     * become narrower or shorter than this.
     */
    private Dimension minSize;
    /**
     * Built in the constructor from the title prefix and the formatted date; showObject applies it
     * after the window is shown.
     */
    private String windowTitle = "";
    /**
     * Record as held by StartSequenceData, or null while the entry has not been stored; accept,
     * delete and setRestrictions test it to tell a new entry from an existing one.
     */
    private StartSequence startSequence;
    /**
     * Working copy that the form edits; edits reach the stored list only through changeRecord or
     * addRecord in accept, and the copy is refreshed from the stored record after each load or
     * successful store.
     */
    private StartSequence localStartSequence;
    /**
     * Logon identity current when the window was opened; closeWindowsWithId disposes windows by
     * this value.
     */
    private long logonId;
    
	/**
	 * Registry of open windows: showObject adds each new window, windowClosed removes it, and
	 * showObject, the static helpers and sync search it.
	 */
	public static ArrayList<StartSequenceObject> array = new ArrayList<StartSequenceObject>();
    
	/** Creates new form StartSequenceObject */
	public StartSequenceObject(long date, String pilotNumber) {
		String str[];
		
		initComponents();
		// Only element 0 of the formatted date is used, as the date part of the window title.
		str = DateTime.date2String(date, 'E', true);
		if(AppController.systemResizable == true) this.setResizable(true); else this.setResizable(false);
		// Taken right after initComponents packed the frame and before a saved size is applied, so
		// the minimum is the layout's own size and not the restored one.
		minSize = super.getSize();
		// First window of this kind: centre it and record its position and size as the default.
		if(current == null) {
			Dimension dim = super.getSize();
			this.setLocationRelativeTo(null);
			Point loc = super.getLocation();
			current = Default.setDefault(defName, loc, dim);
		} else {
			// Later windows reopen at the saved position and size.
			this.setLocation(current.value.getLocation());
			this.setSize(current.value.getSize());
		}
		logonId = AppController.userEnv.logonId;
		// The working copy starts as a blank entry for the date; copy fills it when a stored
		// record is found.
		localStartSequence = new StartSequence(date);
		windowTitle = window.status[0] + str[0];
		if(pilotNumber != null) {
			startSequence = StartSequenceData.instance().findStartSequence(date, pilotNumber);
			if(startSequence != null) {
				localStartSequence.copy(startSequence);
				StatusLine.setText(statusLine, window.status[1], 0);
			} else {
				// A new entry is tied to the current facility; the pilot is set later through
				// selectPilot.
				localStartSequence.facility = AppController.facility();
				StatusLine.setText(statusLine, window.status[2], 0);
			}
		} else {
			localStartSequence.facility = AppController.facility();
			StatusLine.setText(statusLine, window.status[2], 0);
		}
		// The focus listeners and the field contents, including the permission checks in
		// setRestrictions, are set before the default button and the initial focus.
		this.setFocusController();
		this.fillFields();
		this.setFocusable(true);
		// Pressing Enter runs accept through the root pane's default button.
		this.getRootPane().setDefaultButton(acceptButton);
		availFromField.requestFocusInWindow();
	}
	
	/**
	 * Opens the window from a template entry: a non-zero regNr looks up the stored record by that
	 * number, otherwise the template's date and pilot are used, and when nothing is found the
	 * template's date and pilot seed a new entry.
	 */
	public StartSequenceObject(StartSequence seqTemp) {
		String str[];
		
		initComponents();
		str = DateTime.date2String(seqTemp.date, 'E', true);
		if(AppController.systemResizable == true) this.setResizable(true); else this.setResizable(false);
		minSize = super.getSize();
		if(current == null) {
			Dimension dim = super.getSize();
			this.setLocationRelativeTo(null);
			Point loc = super.getLocation();
			current = Default.setDefault(defName, loc, dim);
		} else {
			this.setLocation(current.value.getLocation());
			this.setSize(current.value.getSize());
		}
		logonId = AppController.userEnv.logonId;
		localStartSequence = new StartSequence(seqTemp.date);
		windowTitle = window.status[0] + str[0];
		// regNr takes precedence; with regNr 0 and a null pilot no lookup is made, startSequence
		// stays null and the entry is treated as new.
		if(seqTemp.regNr != 0) {
			startSequence = StartSequenceData.instance().findStartSequence(seqTemp.regNr);
		} else if(seqTemp.pilot != null) {
			startSequence = StartSequenceData.instance().findStartSequence(seqTemp.date, seqTemp.pilot);
		}
		if(startSequence != null) {
			localStartSequence.copy(startSequence);
			StatusLine.setText(statusLine, window.status[1], 0);
		} else {
			// Carries the template's values into the new entry; pilot may still be null here, in
			// which case accept refuses to store until one is selected.
			localStartSequence.date = seqTemp.date;
			localStartSequence.pilot = seqTemp.pilot;
			localStartSequence.facility = AppController.facility();
			StatusLine.setText(statusLine, window.status[2], 0);
		}
		this.setFocusController();
		this.fillFields();
		this.setFocusable(true);
		this.getRootPane().setDefaultButton(acceptButton);
		availFromField.requestFocusInWindow();
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        acTypeShowButton = new javax.swing.JButton();
        pilotShowButton = new javax.swing.JButton();
        acTypeField = new javax.swing.JTextField();
        pilotField = new javax.swing.JTextField();
        acTypeSelectButton = new javax.swing.JButton();
        pilotSelectButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        availTillField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        remarksField = new javax.swing.JTextArea();
        jLabel3 = new javax.swing.JLabel();
        availFromField = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        signOnField = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        signOffField = new javax.swing.JTextField();
        deleteButton = new javax.swing.JButton();
        statusLine = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();

        // Disposing the frame on close is what fires windowClosed, which saves the position and
        // removes the window from array.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                StartSequenceObject.this.windowClosed(evt);
            }
        });
        // Every resize goes to windowDidResize, which enforces the minimum size.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // F12 pressed while the frame itself has focus goes to keyReleased; the key listener set
        // in setFocusController forwards it from availTillField.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                StartSequenceObject.this.keyReleased(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        acTypeShowButton.setText("Type");
        acTypeShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAcType(evt);
            }
        });

        pilotShowButton.setText("Vlieger");
        pilotShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showPilot(evt);
            }
        });

        // Pilot and type cannot be typed; they change only through the Select buttons, which keep
        // the working copy in step with the field.
        acTypeField.setEditable(false);
        acTypeField.setMaximumSize(new java.awt.Dimension(102, 20));
        acTypeField.setMinimumSize(new java.awt.Dimension(102, 20));
        acTypeField.setPreferredSize(new java.awt.Dimension(102, 20));
        pilotField.setEditable(false);
        pilotField.setMaximumSize(new java.awt.Dimension(198, 20));
        pilotField.setMinimumSize(new java.awt.Dimension(198, 20));
        pilotField.setPreferredSize(new java.awt.Dimension(198, 20));
        acTypeSelectButton.setText("Select");
        acTypeSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAcType(evt);
            }
        });

        pilotSelectButton.setText("Select");
        pilotSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectPilot(evt);
            }
        });

        jLabel1.setText("Aanwezig Tot");
        availTillField.setMaximumSize(new java.awt.Dimension(40, 20));
        availTillField.setMinimumSize(new java.awt.Dimension(40, 20));
        availTillField.setPreferredSize(new java.awt.Dimension(40, 20));
        jLabel2.setText("Opmerkingen");
        remarksField.setColumns(20);
        remarksField.setLineWrap(true);
        remarksField.setRows(5);
        remarksField.setTabSize(3);
        jScrollPane1.setViewportView(remarksField);

        jLabel3.setText("Aanwezig Van");
        availFromField.setMaximumSize(new java.awt.Dimension(40, 20));
        availFromField.setMinimumSize(new java.awt.Dimension(40, 20));
        availFromField.setPreferredSize(new java.awt.Dimension(40, 20));
        jLabel4.setText("Aangemeld");
        // Sign-on and sign-off times are shown only; accept sets the sign-on time when a new entry
        // is first stored.
        signOnField.setEditable(false);
        signOnField.setMaximumSize(new java.awt.Dimension(40, 20));
        signOnField.setMinimumSize(new java.awt.Dimension(40, 20));
        signOnField.setPreferredSize(new java.awt.Dimension(40, 20));
        jLabel5.setText("Afgemeld");
        signOffField.setEditable(false);
        signOffField.setMaximumSize(new java.awt.Dimension(40, 20));
        signOffField.setMinimumSize(new java.awt.Dimension(40, 20));
        signOffField.setPreferredSize(new java.awt.Dimension(40, 20));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(14, 14, 14)
                                .add(jLabel4)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(signOnField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jLabel5)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(signOffField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, acTypeShowButton, 0, 1, Short.MAX_VALUE)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, pilotShowButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .add(jLabel3))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel1Layout.createSequentialGroup()
                                        .add(availFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 67, Short.MAX_VALUE)
                                        .add(jLabel1)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(availTillField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(acTypeField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
                                    .add(pilotField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE))))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(acTypeSelectButton)
                            .add(pilotSelectButton))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pilotShowButton)
                    .add(pilotField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pilotSelectButton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(acTypeShowButton)
                    .add(acTypeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(acTypeSelectButton))
                .add(1, 1, 1)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(availFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(availTillField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(signOnField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(signOffField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });

        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        // Replaced by the constructor's StatusLine.setText call before the window is shown.
        statusLine.setText("jTextField1");
        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(statusLine)
                    .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 229, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusLine, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(deleteButton)
                    .add(acceptButton))
                .addContainerGap())
        );
        // pack sets the size that the constructor then records as minSize.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Prints the whole window on F12, and only when AppController.printWindow returns true; other
     * keys are ignored.
     */
    private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
		if(AppController.printWindow() == true) {
			if(evt.getKeyCode() == KeyEvent.VK_F12) {// Print
				PrintUtilities.printComponent(this);
			}
		}
}//GEN-LAST:event_keyReleased

    /**
     * Saves the closing position and size as the shared default for the next window, then
     * unregisters this window from array.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
    	if(current == null) {
    		current = new Default(defName, this.getLocation(), super.getSize());
    	} else {
    		Default.setDefault(defName, this.getLocation(), super.getSize());
    	}
    	// Matches by reference so only this frame is removed, and stops at the first hit.
    	for(int idx=0; idx<array.size(); idx++) {
    		if(array.get(idx) == this) {
    			array.remove(idx);
    			break;
    		}
    	}
    }//GEN-LAST:event_windowClosed

    /**
     * Opens the user manager view for the entry's pilot, looked up by member identity; nothing
     * happens when no pilot is set or no user matches.
     */
    private void showPilot(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showPilot
    	if(localStartSequence.pilot != null) {
    		User user;
    		
    		user = UserData.instance().findUserOnIdent(localStartSequence.pilot);
    		if(user != null) {
    			UserManagerObject.showObject(user.userName, false);
    		}
    	}
    }//GEN-LAST:event_showPilot

    /**
     * Lets the user pick a pilot, drops one that the inhibit check rejects, shows a warning for
     * each flagged expiry item, and writes the result, or a cleared pilot, into the working copy
     * and the form.
     */
    private void selectPilot(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectPilot
    	User user;
    	
    	// The BROWSER preference bit chooses the list selector over the tree selector;
    	// selectAcType makes the same choice.
    	if((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) !=0) {
    		user = UserManagerListSelect.select(true, false);
    	} else {
    		user = UserManagerTreeSelect.select(true, false);
    	}
    	if(user != null) {
			// Bit mask of expiry findings; for example a result of 6 has bits 2 and 4 set, so the
			// dialogs for status 10 and 11 are shown one after the other.
			int check = User.dueExpiringDates(user.memberIdent);
			// A true result discards the pick, so the code below clears the pilot just as for a
			// cancelled selection.
			if(FlightObject.checkInhibitStatus(user, null, this) == true) {
				user = null;
			}
			if(user != null) {
				if((check & 2) != 0) {
		    		JOptionPane.showMessageDialog(StartSequenceObject.window, window.status[10], UserData.getRealNameOfIdent(user.memberIdent), JOptionPane.ERROR_MESSAGE);
				}
				if((check & 4) != 0) {
		    		JOptionPane.showMessageDialog(StartSequenceObject.window, window.status[11], UserData.getRealNameOfIdent(user.memberIdent), JOptionPane.ERROR_MESSAGE);
				}
				if((check & 8) != 0) {
		    		JOptionPane.showMessageDialog(StartSequenceObject.window, window.status[12], UserData.getRealNameOfIdent(user.memberIdent), JOptionPane.ERROR_MESSAGE);
				}
				if((check & 0x10) != 0) {
		    		JOptionPane.showMessageDialog(StartSequenceObject.window, window.status[13], UserData.getRealNameOfIdent(user.memberIdent), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// Null here means either a cancelled selector or a rejected pilot; both remove any earlier
		// pilot from the entry and disable the Vlieger button.
		if(user != null) {
			pilotField.setText(user.realName);
			localStartSequence.pilot = user.memberIdent;
			// The pilot's ratings are stored with the entry along with the identity.
			localStartSequence.ratings = user.ratings;
			User.setEnabled(pilotShowButton, true, (short) 16, (short) 2, AppController.userEnv.currentUser.array);
			// When neither bit of this mask is set in the ratings, only the type field's text
			// changes; localStartSequence.acType keeps its value.
			if((user.ratings & 0x8000008) == 0) {
				acTypeField.setText("DBO");
			}
		} else {
			localStartSequence.pilot = null;
			localStartSequence.ratings = 0;
			pilotField.setText("");
			User.setEnabled(pilotShowButton, false, (short) 16, (short) 2, AppController.userEnv.currentUser.array);
		}
	}//GEN-LAST:event_selectPilot
	
    /**
     * Opens the aircraft-type view for the type in the working copy; setRestrictions and
     * selectAcType enable this button only while a type is set.
     */
    private void showAcType(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showAcType
    	AcTypeObject.showObject(localStartSequence.acType);
	}//GEN-LAST:event_showAcType
	
    /**
     * Sets the entry's aircraft type from a selector; a cancelled selection clears the type and
     * disables the Type button, so cancelling is also how a type is removed.
     */
    private void selectAcType(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectAcType
    	String type;
    	
    	if((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) !=0) {
    		type = AcTypeListSelect.select(true);
    	} else {
    		type = AcTypeTreeSelect.select(true);
    	}
    	if(type != null) {
    		localStartSequence.acType = type;
    		acTypeField.setText(localStartSequence.acType);
    		User.setEnabled(acTypeShowButton, true, (short) 16, (short) 4, AppController.userEnv.currentUser.array);
    	} else {
    		localStartSequence.acType = null;
    		acTypeField.setText("");
    		User.setEnabled(acTypeShowButton, false, (short) 16, (short) 4, AppController.userEnv.currentUser.array);
    	}
}//GEN-LAST:event_selectAcType
    
    /**
     * Validates and stores the entry: an existing entry goes through changeRecord, a new one
     * through addRecord after a duplicate-pilot check, and each successful store is registered for
     * sync before the working copy is reloaded from the stored result.
     */
    private void accept(ActionEvent evt) {//GEN-FIRST:event_accept
		// Pulls the times and remarks from the form; pilot and type are already in the working
		// copy from the Select handlers.
		retrieveFields();
		// A pilot is required; the message goes to the status line and, with the popup preference
		// set, also to a dialog, and the window stays open.
		if(localStartSequence.pilot == null) {
			StatusLine.setText(statusLine, window.status[3], 2);
			if((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
				JOptionPane.showMessageDialog(this, window.status[3], window.options[0], JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		// For a new entry each record in StartSequenceData's list is compared by pilot identity,
		// and the first match stops the store.
		if(startSequence == null) {
			int idx;
			
			for(idx=0; idx<StartSequenceData.instance().array.size(); idx++) {
				StartSequence test = StartSequenceData.instance().array.get(idx);
				
				if(localStartSequence.pilot.compareTo(test.pilot) == 0) {
					StatusLine.setText(statusLine, window.status[4], 2);
					if((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
						JOptionPane.showMessageDialog(this, window.status[4], window.options[0], JOptionPane.ERROR_MESSAGE);
					}
					return;
				}
			}
		}
		if(startSequence != null) {
			// changeRecord returns the stored result or null; on success the working copy is
			// refreshed from it so further edits start from the stored values.
			StartSequence changed = StartSequenceData.instance().changeRecord(localStartSequence);
			if(changed != null) {
				startSequence = changed;
				// All three registerSync calls in this class pass the same code 22 with the
				// record's sequenceId; only the change kind differs.
				AppController.registerSync((short) 22, startSequence.sequenceId, Sync.CHANGED);
				localStartSequence.copy(startSequence);
				StatusLine.setText(statusLine, window.status[5], 0);
			} else {
				StatusLine.setText(statusLine, window.status[6], 2);
				if((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
					JOptionPane.showMessageDialog(this, window.status[6], window.options[0], JOptionPane.ERROR_MESSAGE);
				}
				return;
			}
		} else {
			// Element 1 of the split current date in the configured time zone becomes the sign-on
			// time of the new entry.
			long time[] = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
			
			// New entries are numbered after the current list, e.g. with 5 records in the list the
			// new one gets number 6.
			localStartSequence.sequenceNr = StartSequenceData.instance().array.size() + 1;
			localStartSequence.signonTime = (int)time[1];
			// 0 means the field was left blank or did not parse, since retrieveFields turns
			// negatives into 0, so the entry becomes available from its sign-on time.
			if(localStartSequence.availableFrom == 0) {
				localStartSequence.availableFrom = localStartSequence.signonTime;
			}
			startSequence = StartSequenceData.instance().addRecord(localStartSequence);
			if(startSequence != null) {
				AppController.registerSync((short) 22, startSequence.sequenceId, Sync.ADDED);
				localStartSequence.copy(startSequence);
				StatusLine.setText(statusLine, window.status[7], 0);
			} else {
				StatusLine.setText(statusLine, window.status[8], 2);
				if((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
					JOptionPane.showMessageDialog(this, window.status[8], window.options[0], JOptionPane.ERROR_MESSAGE);
				}
				return;
			}
		}
		// The overview window must already exist here. The window closes only after the store
		// succeeded; a failed store keeps it open with the user's edits.
		SequenceOverviewWindow.overviewWindow.refresh();
    	this.dispose();
	}//GEN-LAST:event_accept
	
    /**
     * Asks for confirmation and, for a stored entry, registers the deletion for sync, removes the
     * entry by date and pilot, refreshes the overview and closes; for an unsaved entry nothing
     * happens after the dialog.
     */
    private void delete(ActionEvent evt) {//GEN-FIRST:event_delete
		// Any answer other than YES, including closing the dialog, cancels.
		if(javax.swing.JOptionPane.showConfirmDialog(this, AppController.option[0], window.options[0], javax.swing.JOptionPane.YES_NO_OPTION) != 0) return;
		if(startSequence == null) return;
		// The sync is registered with the stored record's sequenceId before the record leaves the
		// list.
		AppController.registerSync((short) 22, startSequence.sequenceId, Sync.DELETED);
		StartSequenceData.instance().deleteRecord(localStartSequence.date, localStartSequence.pilot);
		StatusLine.setText(statusLine, window.status[9], 0);
		SequenceOverviewWindow.overviewWindow.refresh();
		this.dispose();
	}//GEN-LAST:event_delete
	
    /**
     * Snaps the frame back up to minSize when a resize makes it smaller in either direction; e.g.
     * with minSize 400x300 a drag to 350x320 becomes 400x320 and the window is repainted.
     */
    private void windowDidResize(ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
		Dimension dim;
		boolean resize = false;
		
		dim = super.getSize();
		// Until the constructor records minSize, no minimum is enforced.
		if(minSize == null) return;
		if(dim.width < minSize.width) {
			dim.width = minSize.width;
			resize = true;
		}
		if(dim.height < minSize.height) {
			dim.height = minSize.height;
			resize = true;
		}
		if(resize == true) {
			super.setSize(dim);
			Graphics g = this.getGraphics();
			this.update(g);
			g.dispose();
		}
	}//GEN-LAST:event_windowDidResize
    
    /**
     * Attaches a select-on-focus listener and a key-forwarding listener, both to availTillField
     * and to no other field.
     */
    private void setFocusController() {
    	FocusAdapter focusController;
    	KeyAdapter keyController;
    	
    	focusController = new FocusAdapter() {
    		// Selecting the whole text on focus lets a newly typed time replace the old one.
    		public void focusGained(FocusEvent evt) {
    			JTextField field = (JTextField)evt.getSource();
    			
    			field.selectAll();
    		}
    		// Clearing the selection on leaving keeps the field from showing stale highlighted
    		// text.
    		public void focusLost(FocusEvent evt) {
    			JTextField field = (JTextField)evt.getSource();
    			
    			field.select(0,0);
    		}
    	};
    	keyController = new KeyAdapter() {
    		// The focused field receives the key events, so without forwarding F12 would not reach
    		// the frame's print handler while this field has focus.
    		public void keyReleased(KeyEvent evt) {
    			JTextField field = (JTextField)evt.getSource();
    			Container cont;
    			
    			// Walk up to the top-level window and forward the key
    			for(cont=field.getParent(); cont.getParent() != null; cont=cont.getParent());
    			((StartSequenceObject)cont).keyReleased(evt);
    		}
    	};
    	availTillField.addFocusListener(focusController);
    	availTillField.addKeyListener(keyController);
 }
    
    /**
     * Pushes the working copy into the form after first setting the permissions; runs at
     * construction and from sync after a reload.
     */
    private void fillFields() {
    	this.setRestrictions();
    	// The stored value is the pilot's member identity; the field shows the real name looked up
    	// from it.
    	pilotField.setText(UserData.getRealNameOfIdent(localStartSequence.pilot));
    	acTypeField.setText(localStartSequence.acType);
    	this.setTimeField(localStartSequence.availableFrom, availFromField);
    	this.setTimeField(localStartSequence.availableTill, availTillField);
    	this.setTimeField(localStartSequence.signonTime, signOnField);
    	this.setTimeField(localStartSequence.signoffTime, signOffField);
    	remarksField.setText(localStartSequence.remarks);
    }
    
    /**
     * A time of 0 is shown as an empty field, so 0 serves as not set for all four time fields.
     */
    private void setTimeField(int time, JTextField field) {
    	String str = "";
    	
    	if(time != 0) str = DateTime.time2String(time);
    	field.setText(str);
    }
    
    /**
     * Reads the two availability times and the remarks into the working copy; pilot, type and the
     * sign-on and sign-off times are not read back from the form.
     */
    private int retrieveFields() {
    	int error = 0;
    	
    	localStartSequence.availableFrom = DateTime.string2Time(availFromField.getText());
    	localStartSequence.availableTill = DateTime.string2Time(availTillField.getText());
    	// A negative parse result is stored as 0, which setTimeField later shows as empty.
    	if(localStartSequence.availableFrom < 0) localStartSequence.availableFrom = 0;
    	if(localStartSequence.availableTill < 0) localStartSequence.availableTill = 0;
    	localStartSequence.remarks = remarksField.getText();
    	return(error);
    }
    
    /**
     * Sets enabled and editable states through User using the current user's permission list; the
     * boolean arguments add state conditions, e.g. the pilot Select button is passed true only
     * while no pilot is set and the Show buttons only while a value exists.
     */
    private void setRestrictions() {
    	ArrayList list;
    	User.setEnabled(pilotShowButton, (localStartSequence.pilot != null), (short) 16, (short) 2, AppController.userEnv.currentUser.array);
    	User.setEnabled(pilotSelectButton, (localStartSequence.pilot == null), (short) 16, (short) 3, AppController.userEnv.currentUser.array);
    	User.setEnabled(acTypeShowButton, (localStartSequence.acType != null), (short) 16, (short) 4, AppController.userEnv.currentUser.array);
    	User.setEnabled(acTypeSelectButton, (short) 16, (short) 5, AppController.userEnv.currentUser.array);
    	User.setText(availFromField, true, null, (short) 16, (short) 6, AppController.userEnv.currentUser.array);
    	User.setText(availTillField, true, null, (short) 16, (short) 7, AppController.userEnv.currentUser.array);
    	User.setText(remarksField, true, null, (short) 16, (short) 8, AppController.userEnv.currentUser.array);
    	list = AppController.userEnv.currentUser.array;
    	// startSequence == null tells setAddDeleteEnabled that the entry has not been stored yet.
    	User.setAddDeleteEnabled(acceptButton, deleteButton, (startSequence == null), (short) 16, (short) 1, list);
    }
    
    /**
     * Disposes each open window, walking from the end so entries removed from array while the loop
     * runs do not shift the indices still to be visited.
     */
    public static void closeAll() {
    	for(int idx=array.size()-1; idx>=0; idx--) {
    		array.get(idx).dispose();
    	}
    }
    
    /**
     * Only marks each open window's layout invalid; no data is reloaded.
     */
    public static void refreshAll() {
    	for(int idx=array.size()-1; idx>=0; idx--) {
    		array.get(idx).invalidate();
    	}
    }
    
    /**
     * Disposes the open windows that were opened under the given logon identity.
     */
    public static void closeWindowsWithId(long logonId) {
    	for(int idx=array.size()-1; idx>=0; idx--) {
    		if(array.get(idx).logonId == logonId) {
    			array.get(idx).dispose();
    		}
    	}
    }
    
    /**
     * Brings forward an open window for the same date and pilot, or else queues creation of a new
     * one on the event-dispatch thread; with a null pilot no search is made, so each such call
     * opens another window.
     */
    public static void showObject(int date, String pilotNumber) {
    	StartSequenceObject obj = null;
    	
    	if(pilotNumber != null) {
			for(int idx=0; idx<array.size(); idx++) {
				if(date == array.get(idx).localStartSequence.date && 
				   pilotNumber.equals(array.get(idx).localStartSequence.pilot)) {
					obj = array.get(idx);
					break;
				}
			}
		}
    	if(obj == null) {
    		Runnable r = new Runnable() {
    			public void run() {
    				// Construction, registration and showing run together on the event-dispatch
    				// thread, and the title is set only after the constructor has built
    				// windowTitle.
    				window = new StartSequenceObject(date, pilotNumber);
    				window.array.add(window);
    				window.setVisible(true);
    				window.setTitle(window.windowTitle);
    			}
    		};
    		EventQueue.invokeLater(r);
    	} else {
    		obj.setVisible(true);
    	}
    }
    
    /**
     * Like the date form, but an open window is matched by regNr when the template has one, else
     * by date and pilot; a null template is ignored.
     */
    public static void showObject(StartSequence startSequence) {
    	StartSequenceObject obj = null;
    	
    	if(startSequence == null) return;
    	if(startSequence.regNr == 0) {
			for(int idx=0; idx<array.size(); idx++) {
				if(startSequence.date == array.get(idx).localStartSequence.date && 
						startSequence.pilot.equals(array.get(idx).localStartSequence.pilot)) {
					obj = array.get(idx);
					break;
				}
			}
		} else {
			// This loop has no break, so with several matches the last one in array is shown.
			for(int idx=0; idx<array.size(); idx++) {
	    		if(startSequence.regNr == array.get(idx).localStartSequence.regNr) {
					obj = array.get(idx);
	    		}
	    	}
		}
    	if(obj == null) {
    		Runnable r = new Runnable() {
    			public void run() {
    				window = new StartSequenceObject(startSequence);
    				window.array.add(window);
    				window.setVisible(true);
    				window.setTitle(window.windowTitle);
    			}
    		};
    		EventQueue.invokeLater(r);
    	} else {
    		obj.setVisible(true);
    	}
    }
    
    /**
     * The record is found by its sequenceId. Only the first open window showing the record is
     * reloaded. When no window shows it, the in-memory list is updated instead. A delete (16384)
     * closes the windows showing the record and drops it from the list.
     */
    public static void sync(long sequenceId, short updateType) {
    	StartSequenceObject object;
    	boolean done = false;
    	
    	// A delete closes the windows showing the record, drops it from the in-memory list and
    	// refreshes the overview, without loading anything.
    	if(updateType == Sync.DELETED) {
    		for(int idx=array.size()-1; idx>=0; idx--) {
    			if(sequenceId == array.get(idx).localStartSequence.sequenceId) {
    				array.get(idx).dispose();
    			}
    		}
    		// When the list does not hold the record, only the windows and the overview are
    		// affected.
    		StartSequence deleted = StartSequenceData.instance().findStartSequence(sequenceId);
    		if(deleted != null) {
    			StartSequenceData.instance().array.remove(deleted);
    		}
    		if(SequenceOverviewWindow.overviewWindow != null) {
    			SequenceOverviewWindow.overviewWindow.refresh();
    		}
    		return;
    	}
    	
    	for(int idx=0; idx<array.size(); idx++) {
			object = array.get(idx);
			if(sequenceId != object.localStartSequence.sequenceId) continue;
			// The user is warned first, because fillFields below overwrites the form, including
			// edits in that window not yet accepted.
			JOptionPane.showMessageDialog(null, AppController.option[1], StartSequenceObject.options[0], JOptionPane.WARNING_MESSAGE);
			// The open window's stored record and working copy both take the reloaded version.
			object.startSequence = StartSequenceData.instance().reloadRecord(sequenceId);
			object.localStartSequence.copy(object.startSequence);
			object.fillFields();
			done = true;
			break;
		}
		// With no window showing the record, the loaded version overwrites the existing list entry
		// in place or is appended, and the list is re-sorted so the entry takes its place in
		// order.
		if(done == false) {
			StartSequence loaded = StartSequenceData.instance().loadRecord(sequenceId);
			StartSequence record = StartSequenceData.instance().findStartSequence(sequenceId);
			if(record != null) {
				record.copy(loaded);
			} else {
				StartSequenceData.instance().array.add(loaded);
			}
			StartSequenceData.instance().sort();
		}
		// The overview is refreshed only if it exists, since sync can run while it is not open.
		if(SequenceOverviewWindow.overviewWindow != null) {
			SequenceOverviewWindow.overviewWindow.refresh();
		}
	}
    
	// Variables declaration//GEN-BEGIN:variables
    private javax.swing.JTextField acTypeField;
    private javax.swing.JButton acTypeSelectButton;
    private javax.swing.JButton acTypeShowButton;
    private javax.swing.JButton acceptButton;
    private javax.swing.JTextField availFromField;
    private javax.swing.JTextField availTillField;
    private javax.swing.JButton deleteButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField pilotField;
    private javax.swing.JButton pilotSelectButton;
    private javax.swing.JButton pilotShowButton;
    private javax.swing.JTextArea remarksField;
    private javax.swing.JTextField signOffField;
    private javax.swing.JTextField signOnField;
    /**
     * Read-only message line written through StatusLine.setText; the code passes 0 for success and
     * found messages and 2 for the failure ones.
     */
    private javax.swing.JTextField statusLine;
    // End of variables declaration//GEN-END:variables
	
}
