/*
 * Shows and edits one facility record, its name plus links to one organization and one location,
 * in its own window. The constructor cuts the name to 32 characters, looks up the stored record
 * through FacData and copies it into localFacility. All edits go to that copy until Accept
 * validates it with retrieveFields and then changes or adds the stored record and registers a
 * sync. Open windows are pooled in the static array: showObject reuses a window already open for a
 * name, windowClosed removes it, and sync reloads an open window or patches FacData's list
 * directly. Window position and size are remembered in a Default stored under defName.
 */
package Organizations;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Organizations.LocData;
import DataController.Organizations.Location;
import DataController.Organizations.Organization;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.StatusLine;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The class FacilityObject is the user interface object to which the facility
 * data are related. At the TOP, the content of the facility fields are displayed.
 * In the BOTTOM field, the status line shows the result of the last action.
 */

public class FacilityObject extends javax.swing.JFrame {
    // ----------------------------------------------- INTERNAL DEFINITES ------------------------------------------
    // ----------------------------------------------- OF THE APPLICATION ---------------------------------------------
    private static String[] status = {"Accomodatie Gevonden", "Accomodatie Niet Gevonden",   // 0, 1
            "Accomodatie Gewijzigd", "Accomodatie Niet Gewijzigd",                                 // 2, 3
            "Accomodatie Toegevoegd", "Accomodatie Niet Toegevoegd",                               // 4, 5
            "Accomodatie Verwijderd", "Er is een fout opgetreden", "Ongeldige Invoer"};            // 6, 7, 8
    /**
     * option[0] is the title of every message and confirm dialog opened by this class.
     */
    private static String[] option = {"Accomodatie"};  // used to prompt the user with several messages
    // -------------------------------------------------- ACTION PARAMETERS ------------------------------------------
    private static FacilityObject window = null;	// handle to myself
    /**
     * Static key, so every FacilityObject window reads and writes the same remembered location and
     * size.
     */
    private static String defName = "FacilityObj"; // default name on file
    /**
     * May be null when nothing is stored yet; the constructor then centres the window and creates
     * the Default.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * Packed size of the form, captured before any stored size is applied; windowDidResize never
     * lets the frame shrink below it.
     */
    private Dimension minSize; // resize limiter
    private String windowTitle = "";
    // ---------------------------------------------------- EXTERNAL DATA --------------------------------------------
    private Facility facility = null; 		// representative data record
    // ---------------------------------------------------- LOCAL DATA -----------------------------------------------
    private Facility localFacility;           // local representation of data record
    /**
     * Logon id the window was opened under; closeWindowsWithId disposes windows by this value.
     */
    private long logonId;                            // log on user ID
    /**
     * Pool of open windows: showObject adds to it, windowClosed removes from it, and closeAll,
     * refreshAll, closeWindowsWithId and sync walk it.
     */
    public static ArrayList<FacilityObject> array = new ArrayList<>();
    
    /**
     * Creates new form FacilityObject
     */
    public FacilityObject(String facName) {
        // Must run first: it creates every field used below and packs the frame, whose packed size
        // becomes minSize.
        initComponents();
        
        // Overrides the setResizable(false) that initComponents always sets.
        if (AppController.systemResizable)
            this.setResizable(true);
        else
            this.setResizable(false);
        
        // Read after pack but before the stored size is restored, so the minimum is the layout
        // size, not the remembered size.
        this.minSize = super.getSize();
        // First window ever: centre it on screen and store that location and the packed size;
        // otherwise reuse the stored geometry.
        if (this.current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point location = super.getLocation();
            this.current = Default.setDefault(defName, location, size);
        } // first time, remember dimensions and location
        else {
            this.setLocation(this.current.value.getLocation());
            this.setSize(this.current.value.getSize());
        }
        
        this.logonId = AppController.userEnv.logonId; // register user ID
        // Same 32-character cut that showObject applies when matching names, so a 40-character
        // name is stored and matched by its first 32 characters.
        if (facName.length() > 32) facName = facName.substring(0, 32); // avoid overflow
        this.localFacility = new Facility(facName); // create internal image of record
        // The title is the cut name, not the name the caller passed.
        this.windowTitle = this.localFacility.facility;
        // A null result marks a new record: accept will add instead of change, and setRestrictions
        // is told the record is new.
        this.facility = FacData.instance().findFacility(this.localFacility.facility);
        if (this.facility != null) { // copy content of record into elements
            // Edits touch only localFacility; the stored record changes only through accept.
            this.localFacility.copy(this.facility);         // copy the record into local data store
            StatusLine.setText(statusLine, status[0], 0);
        } else                            // indicate that no record was found
            StatusLine.setText(statusLine, status[1], 0);
        
        setFocusController();
        this.fillFields();
        
        // Pressing Enter triggers accept through the default button.
        this.getRootPane().setDefaultButton(acceptButton);
        this.setFocusable(true);
        facField.requestFocusInWindow();
    } // FacilityObject
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        deleteButton = new javax.swing.JButton();
        statusLine = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        facField = new javax.swing.JTextField();
        orgField = new javax.swing.JTextField();
        selectOrg = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        locField = new javax.swing.JTextField();
        selectLoc = new javax.swing.JButton();

        // With DISPOSE_ON_CLOSE, closing the window and every dispose() call in this class lead to
        // windowClosed, which saves geometry and leaves the pool.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                FacilityObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                FacilityObject.this.keyReleased(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });

        // Read-only; text is written through StatusLine.setText with one of the status messages.
        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));

        jLabel1.setText("Accomodatie");

        facField.setMaximumSize(new java.awt.Dimension(42, 20));
        facField.setMinimumSize(new java.awt.Dimension(42, 20));
        facField.setPreferredSize(new java.awt.Dimension(42, 20));

        // Not editable; the organization name changes only through the Select button, which sets
        // orgMagic.
        orgField.setEditable(false);
        orgField.setMaximumSize(new java.awt.Dimension(42, 20));
        orgField.setMinimumSize(new java.awt.Dimension(42, 20));
        orgField.setPreferredSize(new java.awt.Dimension(42, 20));

        selectOrg.setText("Select");
        selectOrg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectOrganization(evt);
            }
        });

        jLabel3.setText("Organisatie");

        jLabel4.setText("Locatie");

        // Not editable; the location name changes only through its Select button, which sets
        // locMagic.
        locField.setEditable(false);
        locField.setMaximumSize(new java.awt.Dimension(42, 20));
        locField.setMinimumSize(new java.awt.Dimension(42, 20));
        locField.setPreferredSize(new java.awt.Dimension(42, 20));

        selectLoc.setText("Select");
        selectLoc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectLocation(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(24, 24, 24)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jLabel4)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(locField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 195, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jLabel3)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(orgField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 195, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(selectOrg)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, selectLoc)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(18, 18, 18)
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(facField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 195, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(facField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(selectOrg)
                    .add(orgField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .add(8, 8, 8)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(selectLoc)
                    .add(locField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The status line and the button row span the content width, with Delete left and Accept
        // right, under the general panel.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(statusLine)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(layout.createSequentialGroup()
                        .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusLine, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        // F12 prints the frame when AppController.printWindow() allows it; the key adapter on
        // facField forwards here, so F12 also works while the name field has focus.
        if (AppController.printWindow() && evt.getKeyCode() == KeyEvent.VK_F12) PrintUtilities.printComponent(this);
    }//GEN-LAST:event_keyReleased
    
    private void windowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_windowClosed
    {//GEN-HEADEREND:event_windowClosed
        // Saves this window's location and size as the shared default for the next window.
        if (current == null)
            current = new Default(defName, this.getLocation(), super.getSize());
        else
            current.setDefault(defName, this.getLocation(), super.getSize());
        // Compares by identity (==) so exactly this window is removed, and stops after the first
        // hit.
        for (int index = 0; index < this.array.size(); index++) // remove me from list
            if (this.array.get(index) == this) {
            this.array.remove(index);
            break;
        }
    }//GEN-LAST:event_windowClosed
    
    private void accept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept

        // A negative result stops before any record is written, so facility and the stored data
        // stay as they were.
        switch (this.retrieveFields()) {
            case -1: // general error
                // In accept, failure messages pass 2 as the last StatusLine argument and success
                // messages pass 0.
                StatusLine.setText(this.statusLine, status[7], 2);
                return;
            case -2: // invalid input
                StatusLine.setText(this.statusLine, status[8], 2);
                return;
            default:
                break;
        } // switch

        // An existing stored record means change; a null facility means add.
        if (this.facility != null) // do the actual registration
        {
            // If the change fails, facility keeps the stored record.
            Facility changed = FacData.instance().changeRecord(this.localFacility);
            // On success the returned record replaces facility and is copied back into
            // localFacility, so further edits start from what was stored.
            if (changed != null)
            {
                this.facility = changed;
                AppController.registerSync((short) 78, this.facility.facId, Sync.CHANGED);
                this.localFacility.copy(this.facility);
                StatusLine.setText(this.statusLine, status[2], 0);
            } else {
                // Returning here skips fillFields, so the user's edits stay in the fields for
                // another try.
                StatusLine.setText(this.statusLine, status[3], 2);
                // Preference bit 0x20 adds a dialog to the status-line message on failure.
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
                    JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else {
            // facility takes the result directly; on failure it stays null, so the window stays in
            // add mode and the next Accept tries to add again.
            this.facility = FacData.instance().addRecord(this.localFacility);
            if (this.facility != null) { // registration done
                // The sync uses the facId of the record addRecord returned.
                AppController.registerSync((short) 78, this.facility.facId, Sync.ADDED);
                this.localFacility.copy(this.facility);
                StatusLine.setText(this.statusLine, status[4], 0);
            } else {
                StatusLine.setText(this.statusLine, status[5], 2);
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
                    JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
                return;
            }
        } // update view

        // fillFields reruns setRestrictions; facility is now non-null, so the Accept/Delete pair
        // switches to its state for an existing record.
        this.fillFields();
        refreshListTree();
        // With the CLOSE_WINDOW preference set, a successful save closes the window.
        if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0)
            this.dispose();
    }//GEN-LAST:event_accept
    
    private void delete(java.awt.event.ActionEvent evt)//GEN-FIRST:event_delete
    {//GEN-HEADEREND:event_delete
        // Any answer but YES_OPTION, including closing the dialog, cancels.
        if (JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return; // confirm message. Skip if no
        // A record never stored has nothing to delete, so the window simply stays open.
        if (this.facility == null) return;
        
        // The sync is registered by facId before the record is removed; deleteRecord is keyed by
        // the stored name, not by localFacility's possibly edited name.
        AppController.registerSync((short) 78, this.facility.facId, Sync.DELETED);
        
        FacData.instance().deleteRecord(this.facility.facility);
        
        StatusLine.setText(this.statusLine, status[6], 0);
        refreshListTree(); // refresh list or tree in main window
        // dispose leads to windowClosed, which takes this window out of the pool.
        this.dispose(); // jump out
    }//GEN-LAST:event_delete
    
    private void windowDidResize(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_windowDidResize
    {//GEN-HEADEREND:event_windowDidResize
        // getSize returns a new Dimension, so it can be changed here and passed back to setSize.
        Dimension size = super.getSize();
        boolean resize = false;
        // Nothing is clamped while minSize is unset.
        if (this.minSize == null) return; // not a valid condition !!!
        
        // Example: with minSize 400x200, dragging to 300x250 sets width to 400, keeps height 250,
        // and setSize(400, 250) runs.
        if (size.width < this.minSize.width) {
            resize = true;
            size.width = this.minSize.width;
        }
        if (size.height < this.minSize.height) {
            resize = true;
            size.height = this.minSize.height;
        }
        if (resize == true) { // set size to new value
            super.setSize(size);
            // Repaints right away through a Graphics from getGraphics, which is disposed after
            // use.
            Graphics g = this.getGraphics();
            update(g);
            g.dispose();
        }
    }//GEN-LAST:event_windowDidResize
    
    private void selectOrganization(java.awt.event.ActionEvent evt)//GEN-FIRST:event_selectOrganization
    {//GEN-HEADEREND:event_selectOrganization
        Organization result = null;
        // The BROWSER preference bit chooses the list dialog over the tree dialog; selectLocation
        // and refreshListTree use the same switch.
        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) // list instead of tree
            result = OrganizationListSelect.select();
        else result = OrganizationSelectTree.select();
        // A null result keeps the old orgMagic.
        if (result != null) this.localFacility.orgMagic = result.magic;
        // fillFields sets orgField only when orgMagic is non-zero and the organization is found;
        // otherwise the old text stays.
        this.fillFields();
    }//GEN-LAST:event_selectOrganization
    
    private void selectLocation(java.awt.event.ActionEvent evt)//GEN-FIRST:event_selectLocation
    {//GEN-HEADEREND:event_selectLocation
        Location result = null;
        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) // list instead of tree
            result = LocationListSelect.select();
        else result = LocationSelectTree.select();
        // A null result keeps the old locMagic; the field is refreshed the same way as for the
        // organization.
        if (result != null) this.localFacility.locMagic = result.magic;
        this.fillFields();
    }//GEN-LAST:event_selectLocation
    
    private static void refreshListTree() {
        // refresh list or tree in main window
        // but only if the main window is open
        try {
            // Refreshes only the view that matches the BROWSER preference, and only when its
            // window() is not null.
            if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
                if (FacilityList.window() != null)
                    FacilityList.window().refresh();
            } else {
                if (FacilityTree.window() != null)
                    FacilityTree.window().refresh();
            }
        } catch (Exception exc) {} // in case of non existing user or window
    } // refreshListTree
    
    /**
     * The text field selects its content on focus gain and passes released
     * keys on to the window.
     */
    private void setFocusController() {

        // One adapter for text fields: gaining focus selects all text so typing replaces it;
        // losing focus clears the selection. The cast means it may only be attached to a
        // JTextField.
        FocusAdapter physFocusAdapter = new FocusAdapter() {
            // ---------------------------------------- INNER METHOD ------------------------------------------------
            // ---------------------------------------- FOR HANDLING ------------------------------------------------
            // ---------------------------------------- FOCUS CHANGE ------------------------------------------------

            public void focusGained(FocusEvent evt) {
                JTextField theField = (JTextField) evt.getSource();
                theField.selectAll();
            }

            public void focusLost(FocusEvent evt) {
                JTextField theField = (JTextField) evt.getSource();
                theField.select(0, 0);
            }
        };
        
        KeyAdapter physKeyAdapter = new KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                // Climbs parents to the top-level container, this frame, and forwards the key so
                // keyReleased can handle F12.
                Container source = ((JTextField) evt.getSource()).getParent();
                while (source.getParent() != null) source = source.getParent();
                ((FacilityObject) source).keyReleased(evt);
            }
        };
        
        // Only facField gets the adapters, since orgField and locField are not editable.
        this.facField.addFocusListener(physFocusAdapter);
        this.facField.addKeyListener(physKeyAdapter);
    } // setFocusController
    
    /**
     * The facility record is filled into the fields
     */
    private void fillFields() {
        // Runs first so the enabled state of the fields and buttons matches whether facility is
        // null at this moment.
        this.setRestrictions();
        
        this.facField.setText(this.localFacility.facility);
        // A magic of 0 means no link is set, and the field is left as it is.
        if (this.localFacility.orgMagic != 0) {
            Organization myOrganization = Organization.findOrganization(this.localFacility.orgMagic);
            if (myOrganization != null)
                this.orgField.setText(myOrganization.organization);
        }
        if (this.localFacility.locMagic != 0) {
            Location myLocation = Location.findLocation(this.localFacility.locMagic);
            // A failed lookup also leaves locField unchanged.
            if (myLocation != null) this.locField.setText(myLocation.location);
        }
    } // fillFields
    
    /**
     * The data fields on the object are read and transported to the local
     * data structure. The return is 0 on acceptable data and -2 in case of
     * an unacceptable data payload.
     */
    private int retrieveFields() {
        // Stays 0: the only early exits return -2.
        int result = 0;
        
        // Checked before the copy, so rejected text never reaches localFacility.
        if (AppController.testForSpecialChar(this.facField.getText(), "Naam", this) == true)
            return -2;
        // A rename lands only in localFacility.facility; facility keeps the stored name until
        // changeRecord succeeds.
        this.localFacility.facility = this.facField.getText();
        
        // Both links must be at least 2, so 0 (unset) and 1 are rejected. Example: locMagic 5 with
        // orgMagic 0 returns -2, though the name above was already copied.
        if (this.localFacility.locMagic < 2 || this.localFacility.orgMagic < 2)
            return -2;
        
        return result;
    } // retrieveFields
    
    /**
     * The restrictions are set on the fields, which may be altered.
     */
    private void setRestrictions() {

        // Role list of the current user, passed unchanged to each rights check below.
        ArrayList roles = AppController.userEnv.currentUser.array;
        short group = User.GRP_ORGANIZATIONS;
        
        // All four rights are checked under group 38, with element codes 7, 8, 9 and 1 for the
        // name field, the two Select buttons and the Accept/Delete pair.
        User.setText(this.facField, null, group, User.OR_FAC_IDENT, roles);
        
        // The Select buttons are enabled or disabled separately, one right each.
        User.setEnabled(selectOrg, group, User.OR_SEL_FAC_ORG, roles);
        User.setEnabled(selectLoc, group, User.OR_SEL_FAC_LOC, roles);
        
        // The add flag is true only for a record not yet stored, so the Accept/Delete pair is set
        // differently for add and edit.
        User.setAddDeleteEnabled(acceptButton, deleteButton, this.facility == null, group, (short) 1, roles);
        
    } // setRestrictions
    
    /**
     * The FacilityObject windows are kept in a local pool. All windows can closed
     * simultaneously.
     */
    public static void closeAll() {
        // Counts down so the remaining indices stay valid if entries leave the list through
        // windowClosed while the loop runs.
        for (int index = array.size() - 1; index >= 0; index--)
            array.get(index).dispose();
    } // closeAll
    
    /**
     * The FacilityObject windows are kept in a local pool. All windows can refreshed
     * simultaneously.
     */
    public static void refreshAll() {
        // invalidate only marks each window's layout as invalid; no repaint is requested here.
        for (int index = array.size() - 1; index >= 0; index--)
            array.get(index).invalidate();
    } // refreshAll
    
    /**
     * Disposes every pooled window opened under the given logon id.
     */
    public static void closeWindowsWithId(long logonId) {
        for (int index = array.size() - 1; index >= 0; index--)
            if (array.get(index).logonId == logonId)
            array.get(index).dispose();
    }
    
    /**
     * Shows the window of the named facility. A new window is created
     * when none is open for it yet.
     */
    public static void showObject(String name) {

        FacilityObject selected = null;
        // Linear search with the same 32-character cut as the constructor, matching by exact
        // compareTo on localFacility's name.
        for (int index = 0; index < array.size(); index++)
            if ((name.length() > 32 ? name.substring(0, 32) : name).compareTo(array.get(index).localFacility.facility) == 0) {
            selected = array.get(index);
            break;
        }

        // The new window is built and pooled later on the event dispatch thread through
        // invokeLater; window then holds the latest window created.
        if (selected == null)
            java.awt.EventQueue.invokeLater(new Runnable() {

                public void run() {
                    window = new FacilityObject(name);
                    array.add(window);
                    window.setVisible(true);
                    // The title is set after the window becomes visible, from the cut name.
                    window.setTitle(window.windowTitle);
                }
            });
        else selected.setVisible(true);
    }
    
    /**
     * Propagates a change to facility facId. If a pooled window holds it, that window is reloaded
     * whatever the action; otherwise FacData's list is patched and re-sorted. Either way the list
     * or tree view is refreshed.
     */
    public static void sync(long facId, short action) {
        boolean found = false;
        FacilityObject selected = null;
        for (int index = 0; index < array.size(); index++) {
            selected = array.get(index);
            if (facId == selected.localFacility.facId) {
                // The warning appears, with no parent window, before the reload replaces the
                // window's data.
                JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);
                // The reload overwrites both facility and localFacility, so unsaved edits in that
                // window are lost.
                selected.facility = FacData.instance().reloadRecord(facId);
                selected.localFacility.copy(selected.facility);
                selected.fillFields();
                found = true;
                break;
            }
        } // exists

        if (found == false) {
            // Loaded before the action is checked, so this also runs for a DELETED action.
            Facility loaded = FacData.instance().loadRecord(facId);
            Facility facility = FacData.instance().findFacility(facId);
            // DELETED removes the cached record; otherwise an existing record takes the loaded
            // values, or the loaded record is appended.
            if (action == Sync.DELETED)
                FacData.instance().array.remove(facility);
            else if (facility != null)
                facility.copy(loaded);
            else FacData.instance().array.add(loaded);
            // Re-sorts after any add, remove or copy, since a name change can move the record.
            FacData.instance().sort();
            
        } // else if exists
        
        // Runs whether or not a window was found.
        refreshListTree();
    } // FacilityObject.sync


    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton deleteButton;
    /**
     * The only editable field; setFocusController attaches the focus and key adapters to it.
     */
    private javax.swing.JTextField facField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField locField;
    private javax.swing.JTextField orgField;
    private javax.swing.JButton selectLoc;
    private javax.swing.JButton selectOrg;
    /**
     * Shows the result of the last action as one of the status messages.
     */
    private javax.swing.JTextField statusLine;
    // End of variables declaration//GEN-END:variables
} // FacilityObject
