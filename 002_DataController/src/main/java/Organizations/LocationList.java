/*
 * Lists every location name from LocData in one shared dialog and opens a location through
 * LocationObject.showObject. A location opens when its row is double-clicked, or when a name in
 * the text field is accepted. A single click copies the row into the field, so the field works
 * both as a picker and as free entry. The constructor fills the list, applies the user's
 * organization restriction bits, and restores the saved window geometry or centers the window. The
 * static window field tracks the one open instance, created by showList and cleared on close.
 * closeWindowsWithId and refresh let other code close or reload it.
 */
package Organizations;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.LocData;
import DataController.Organizations.Location;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;

public class LocationList extends javax.swing.JDialog {
    
    private static String defName = "LocationList";
    /**
     * Read once at class load and shared by all instances; null until some geometry has been
     * stored under defName.
     */
    private static Default current = Default.getDefault(defName);

    /**
     * Packed size, used by windowDidResize as the fixed width and the least height.
     */
    private Dimension minSize;
    /**
     * Session that opened the dialog; closeWindowsWithId disposes the window only when this
     * matches.
     */
    private long logonId;
    
    /**
     * The open dialog or null; showList sets it and windowClosed clears it.
     */
    public static LocationList window;
 

    /**
     * Creates new form LocationList
     */
    public LocationList(Frame parent) {
        initComponents();
        
        // check access restrictions
        short restrict = User.findUserRestrictionValue(User.GRP_ORGANIZATIONS, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        // Must follow initComponents, since it replaces the placeholder model set there.
        fillList();
        
        // default & position window
        minSize = this.getSize();
        // With no stored geometry, the dialog is centered and that position and the packed size
        // become the default.
        if (current == null) {
            Dimension currentSize = this.getSize();
            setLocationRelativeTo(null);
            Point currentLoc = this.getLocation();

            current = Default.setDefault(defName, currentLoc, currentSize);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }
        
        // Lacking ADD, the Accept button stays off, so typed names cannot be opened.
        if ( (restrict & UserRestriction.ADD) == 0 ) {
            // set button disable
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
        }
        
        // Lacking SELECT, rows cannot be chosen, so neither click path can pick a location.
        if ( (restrict & UserRestriction.SELECT) == 0 ) {
            // set disable
            identList.setEnabled(false);
        } else {
            identList.setEnabled(true);
        } 
        
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        templateField = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        identList = new javax.swing.JList();

        // Dispose on close so windowClosed runs and stores the geometry.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                LocationList.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        templateField.setMaximumSize(new java.awt.Dimension(102, 20));
        templateField.setMinimumSize(new java.awt.Dimension(102, 20));
        templateField.setPreferredSize(new java.awt.Dimension(102, 20));

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        // Design-time entries only; the constructor's fillList call swaps in the real model before
        // the dialog can be shown.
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
        jScrollPane2.setViewportView(identList);

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 199, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE)
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(templateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 192, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                    .add(125, 125, 125)
                    .add(acceptButton)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(templateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(acceptButton)
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
        boolean reset = false;
        Dimension windowSize = this.getSize();
        // Skips events that arrive before the constructor sets minSize.
        if (minSize == null) {
            return;
        }
        if (windowSize.width != minSize.width) {
            windowSize.width = minSize.width;
            reset = true;
        }
        // Here reset stays false when the width matches and the height is at least the minimum.
        // Example: with a minimum of 220 by 300, 220 by 500 is kept, while 260 by 250 becomes 220
        // by 300.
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

        // get selected row
        Object val = identList.getSelectedValue();

        // A single click only fills the field and never opens anything.
        if (evt.getClickCount() < 2) {
            // click: use as default
            if (val != null) {
                templateField.setText(val.toString());
            }
            return;
        }

        // double click: open the chosen location
        if (val == null) {
            return;
        }
        String name = val.toString();

        // The name is looked up in LocData, so an entry no longer present there is ignored.
        if (LocData.instance().findLocation(name) != null) {
            LocationObject.showObject(name);
        }
    }//GEN-LAST:event_doubleClickIdent

    private void accept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept
        // get location name
        String name = templateField.getText();

        // An empty field is ignored.
        if ( name == null || name.length() < 1 ) {
            return;
        }

        // True means the name failed the special-character check, so nothing is opened.
        if (AppController.testForSpecialChar(name, "Location", this)) {
            return;
        }

        // find and open the requested location
        LocationObject.showObject(name);
    }//GEN-LAST:event_accept

    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        // store the window location
        if (current == null) {
            // current is normally set by the constructor; otherwise the stored record is updated
            // with the final geometry.
            current = new Default(defName, this.getLocation(), this.getSize());
        } else {
            Default.setDefault(defName, this.getLocation(), this.getSize());
        }
        // Lets showList create a fresh dialog, with a reloaded list, next time.
        window = null;
    }//GEN-LAST:event_windowClosed
    
    private void fillList() {
        // A new model on each call, so refresh replaces stale names instead of appending to them.
        DefaultListModel listModel = new DefaultListModel();
        Location data;
        ArrayList<Location> locations = LocData.instance().array();
        int size = locations.size();
        if (size > 0) {
            for (int ii = 0; ii < size; ii++) {
                data = locations.get(ii);
                // The list holds the location strings, which the double-click handler uses as
                // lookup keys.
                listModel.addElement(data.location);
            }
        }
        identList.setModel(listModel);
    }

    public static void showList () {

        // An open dialog is reused rather than duplicated.
        if (window == null) {
            window = new LocationList(new JFrame());
        }
        // Only the showing is queued on the event dispatch thread; construction already ran on the
        // caller's thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                window.setVisible(true);
            }
        });
    }

    public static LocationList window() {
        return window;
    }

    public static void refreshAll() {
        if (window != null) {
            // Layout is only marked invalid; the names come from LocData again only through
            // refresh.
            window.invalidate();
        }
    }

    public static void closeWindowsWithId(long id) {
        if (window != null && window.logonId == id) {
            // dispose fires windowClosed, which saves the geometry and resets window.
            window.dispose();
        }
    }

    public void refresh() {
        // Reloads the names from LocData before repainting.
        fillList();
        identList.repaint();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    private javax.swing.JList identList;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextField templateField;
    // End of variables declaration//GEN-END:variables
    
}
