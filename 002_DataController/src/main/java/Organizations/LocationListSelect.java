/*
 * Presents the location list as a modal, always-on-top picker and hands the choice back to the
 * caller. select returns one Location looked up in LocData, and selectMultiple returns the chosen
 * names. Each entry point builds a new dialog, resets the static result, and calls show, which
 * blocks on the modal dialog until it is disposed. A double click, Enter or the Select button
 * writes the choice into the shared static fields and disposes the dialog, and the entry point
 * then returns those fields. Closing without choosing yields null in single mode and an empty list
 * in multiple mode.
 */
package Organizations;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.LocData;
import DataController.Organizations.Location;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;

public class LocationListSelect extends javax.swing.JDialog {
    
    private static String defName = "LocationListSelect";
    /**
     * Shared by all instances and loaded once; null until geometry has been stored under defName.
     */
    private static Default current = Default.getDefault(defName);

    /**
     * Packed size, used as the fixed width and the least height when resizing.
     */
    private Dimension minSize;
    /**
     * Session that opened the picker; closeWindowsWithId disposes it only on a match.
     */
    private long logonId;
    /**
     * Chooses the list's selection mode in fillList and whether a choice goes to selected or to
     * selectedList.
     */
    private boolean multiple;
    
    /**
     * Last picker built; each entry point replaces it, and closing does not clear it.
     */
    private static LocationListSelect window;
    /**
     * Single-mode result read by select once show returns; null means nothing was chosen or the
     * name was not found in LocData.
     */
    private static Location selected;
    /**
     * Multiple-mode result shared by every picker; the constructor empties it, and the caller
     * receives this same list object.
     */
    private static ArrayList<String> selectedList;

    /**
     * Creates new form LocationListSelect
     */
    public LocationListSelect(String empty, boolean multiple) {

        initComponents();

        // check access restrictions
        short restrict = User.findUserRestrictionValue(User.GRP_ORGANIZATIONS, (short) 1, AppController.userEnv.currentUser.array);
        // Must be assigned before fillList, which reads it to pick the selection mode.
        this.multiple = multiple;
        logonId = AppController.userEnv.logonId;
        fillList();

        // default & position window
        minSize = this.getSize();
        // With no stored geometry, center the picker and record that spot and the packed size.
        if (current == null) {
            Dimension currentSize = this.getSize();
            setLocationRelativeTo(null);
            Point currentLoc = this.getLocation();

            current = Default.setDefault(defName, currentLoc, currentSize);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        // Without SELECT, the user can only close the picker, so the caller gets null or an empty
        // list.
        if ((restrict & UserRestriction.SELECT) == 0) {
            // set disable
            identList.setEnabled(false);
            selectButton.setEnabled(false);
        } else {
            identList.setEnabled(true);
            selectButton.setEnabled(true);
        }

        // Only multiple mode resets the shared list; single mode leaves it as it was.
        if (multiple) {
            if (selectedList == null) {
                selectedList = new ArrayList<String>();
            } else {
                selectedList.clear();
            }
        }

        // make it always on top
        this.setAlwaysOnTop(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        identList = new javax.swing.JList();
        selectButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Print Teplates");
        setAlwaysOnTop(true);
        // Modal, so show() in select and selectMultiple waits until this dialog is disposed.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                LocationListSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Placeholder entries, replaced by fillList in the constructor before the picker is shown.
        identList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "SSSSSSSSSSSSSSSS", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        identList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClickIdent(evt);
            }
        });
        // Enter in the list confirms the choice, like the Select button.
        identList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                LocationListSelect.this.keyReleased(evt);
            }
        });
        jScrollPane2.setViewportView(identList);

        selectButton.setText("Select");
        selectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                select(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 209, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, selectButton))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                .add(11, 11, 11)
                .add(selectButton)
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
        boolean reset = false;
        Dimension windowSize = this.getSize();
        if (minSize == null) {
            return;
        }
        if (windowSize.width != minSize.width) {
            windowSize.width = minSize.width;
            reset = true;
        }
        if (windowSize.height < minSize.height) {
            windowSize.height = minSize.height;
            reset = true;
        }
        if (reset == true) {
            super.setSize(windowSize);
            Graphics g = this.getGraphics();
            update(g);
            g.dispose();
        }
    }//GEN-LAST:event_windowDidResize

    private void doubleClickIdent(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doubleClickIdent

        Object val = identList.getSelectedValue();

        // Single clicks only move the selection; nothing is returned until a double click.
        if (evt.getClickCount() < 2) {
            return;
        }

        // double click: choose the location
        if (val == null) {
            return;
        }
        String  name = val.toString();

        if (!multiple) {
            // get location object
            LocationListSelect.selected = LocData.instance().findLocation(name);
        } else {
            // In multiple mode a double click adds only the value getSelectedValue reports, which
            // is the lowest selected row, not every selected row.
            selectedList.add(name);
        }

        // Disposing ends the modal wait so the entry point can return the stored result.
        dispose();
    }//GEN-LAST:event_doubleClickIdent

    private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        int selKey = evt.getKeyCode();
        if (selKey == KeyEvent.VK_ACCEPT || selKey == KeyEvent.VK_ENTER) {
            // get selected item
            Object val = identList.getSelectedValue();

            if (val == null) {
                return;
            }
            String  name = val.toString();

            // Single mode looks up one Location; multiple mode appends every selected row to the
            // list the constructor emptied.
            if (!multiple) {
                // get location object
                LocationListSelect.selected = LocData.instance().findLocation(name);
            } else {
                for (Object obj : identList.getSelectedValuesList()) {
                    selectedList.add(obj.toString());
                }
            }

            dispose();
        }
    }//GEN-LAST:event_keyReleased

    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        // store the window location
        if (current == null) {
            // Saves the picker's geometry; window is left set, since each entry point replaces it
            // anyway.
            current = new Default(defName, this.getLocation(), this.getSize());
        } else {
            Default.setDefault(defName, this.getLocation(), this.getSize());
        }
    }//GEN-LAST:event_windowClosed

    private void select(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_select
        // get list of what has been selected
        List<Object> objList = identList.getSelectedValuesList();

        // Guards a null list before the size checks below.
        if (objList == null) {
            return;
        }

        if (!multiple) {
            // With nothing selected in single mode, the picker stays open so the user can still
            // choose.
            if (objList.isEmpty()) {
                return;
            }
            Object val = objList.get(0);
            String name = val.toString();
            selected = LocData.instance().findLocation(name);
        } else {
            String name;
            Object val;
            // create empty array if needed
            if (selectedList == null) {
                selectedList = new ArrayList<String>();
            } else {
                // The list is emptied first, so choosing rows A and C yields exactly [A, C].
                selectedList.clear();
            }
            for (int ii = 0; ii < objList.size(); ii++) {
                val = objList.get(ii);
                name = val.toString();
                selectedList.add(name);
            }
        }

        this.dispose();

    }//GEN-LAST:event_select
    
    private void fillList() {
        // A new model on each call, so refresh drops stale names rather than adding to them.
        DefaultListModel listModel = new DefaultListModel();
        DataController.Organizations.Location data;
        ArrayList<Location> locations = LocData.instance().array();
        int size = locations.size();
        if (size > 0) {
            for (int ii = 0; ii < size; ii++) {
                data = locations.get(ii);
                listModel.addElement(data.location);
            }
        }
        identList.setModel(listModel);
        // check whether to allow multiple selections
        if (!multiple) {
            identList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        } else {
            identList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
    }

    public static Location select () {

        // A new picker on each call, so it always shows the current LocData names.
        window = new LocationListSelect(null, false);
        // Reset before the blocking show, so a close without a choice returns null.
        selected = null;
        window.show();
        return selected;
    }

    public static ArrayList<String> selectMultiple () {

        // The constructor clears the shared list, so an early close returns it empty.
        window = new LocationListSelect(null, true);
        selected = null;
        window.show();
        // Returns the shared list itself; a later selectMultiple clears and refills the same
        // object.
        return selectedList;
    }

    public static LocationListSelect window() {
        return window;
    }

    public static void refreshAll() {
        if (window != null) {
            // Only marks layout invalid; names are reloaded only through refresh.
            window.invalidate();
        }
    }

    public static void closeWindowsWithId(long id) {
        if (window != null && window.logonId == id) {
            // Disposing also ends a pending select or selectMultiple call, which then returns
            // whatever was stored.
            window.dispose();
        }
    }

    public void refresh() {
        // Rebuilds the model from LocData and reapplies the selection mode for this picker.
        fillList();
        identList.repaint();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JList identList;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JButton selectButton;
    // End of variables declaration//GEN-END:variables
    
}
