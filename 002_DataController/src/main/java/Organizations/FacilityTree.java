/*
 * Shows every facility from FacData as a child of a hidden root in a tree inside one shared
 * dialog. The user opens a facility through FacilityObject.showObject, either by double-clicking
 * it or by typing a name and pressing Accept. The constructor builds the components and fills the
 * tree. It then reads the current user's organization restriction bits to enable or disable the
 * tree and button, and restores the position and size saved under the class name. The static
 * window field holds the open instance: showTree creates it when null, and closing the dialog
 * saves its geometry and clears the field.
 */
package Organizations;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FacilityTree extends JDialog {
    
    private static String defName = "FacilityTree";
    /**
     * Loaded once when the class is first used and shared by every instance; null means nothing is
     * stored yet under this name.
     */
    private static Default current = Default.getDefault(defName);

    /**
     * The packed size; the resize handler pins the width to it and keeps the height from dropping
     * below it.
     */
    private Dimension minSize;
    /**
     * Logon that opened this dialog, compared by closeWindowsWithId so only that session's window
     * is closed.
     */
    private long logonId;
    
    public static FacilityTree window;
    /**
     * Creates new form FacilityTree
     */
    public FacilityTree(Frame parent) {
        initComponents();
        
        // check access restrictions
        short restrict = User.findUserRestrictionValue(User.GRP_ORGANIZATIONS, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        // With the root hidden, the facility names appear as a flat column of top-level rows.
        templateTree.setModel(fillTree());
        templateTree.setRootVisible(false);
        
         // default & position window
        minSize = this.getSize();
        // First use with nothing stored: center the dialog and record that location and the packed
        // size as the default.
        if (current == null) {
            Dimension currentSize = this.getSize();
            setLocationRelativeTo(null);
            Point currentLoc = this.getLocation();
            current = Default.setDefault(defName, currentLoc, currentSize);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }
        
        // Without the ADD bit, typed names cannot be submitted.
        if ( (restrict & UserRestriction.ADD) == 0 ) {
            // set button disable
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
        }
        
        // Without the SELECT bit, no facility can be picked from the tree.
        if ( (restrict & UserRestriction.SELECT) == 0 ) {
            // set disable
            templateTree.setEnabled(false);
        } else {
            templateTree.setEnabled(true);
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
        jScrollPane1 = new javax.swing.JScrollPane();
        templateTree = new javax.swing.JTree();

        // Disposing rather than hiding is what fires windowClosed, where the geometry is saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Print Templates");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                FacilityTree.this.windowClosed(evt);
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

        // One listener serves single and double clicks; doubleClick branches on the click count.
        templateTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });
        jScrollPane1.setViewportView(templateTree);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(templateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 208, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(acceptButton))
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 293, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(templateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    private void doubleClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doubleClick
        TreePath selPath = templateTree.getSelectionPath();
        // A click that leaves nothing selected changes nothing.
        if (selPath == null) {
            return;
        }
        // A single click copies the name into the field so Accept can open it. Index 1 is the node
        // just below the hidden root, which in this one-level tree is the clicked facility.
        if (evt.getClickCount() < 2) {
            // click: use as default
            Object[] val = selPath.getPath();
            templateField.setText(val[1].toString());
        } else {
            // double click: open the chosen facility
            if (selPath != null) {
                // get selected item
                Object[] pathList = selPath.getPath();
                Object node = pathList[pathList.length - 1];
                // Only leaves open; in this tree every facility row is a leaf.
                if (!templateTree.getModel().isLeaf(node)) {
                    return;
                }
                // find and open the requested facility
                String val = pathList[1].toString();
                // The name is looked up again, so a facility removed from FacData after the tree
                // was filled is ignored.
                if (FacData.instance().findFacility(val) != null) {
                    FacilityObject.showObject(val);
                }
            }
        } 
    }//GEN-LAST:event_doubleClick

    private void accept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept
        // get facility name
        String name = templateField.getText();

        if ( name == null || name.length() < 1 ) {
            return;
        }

        // A true result means the name failed the special-character test, so nothing is opened.
        if (AppController.testForSpecialChar(name, "Facility", this)) {
            return;
        }

        // Unlike a double click, no FacData lookup happens here, so a name not in the tree is
        // passed on too.
        FacilityObject.showObject(name);
    }//GEN-LAST:event_accept

    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        // store the window location
        if (current == null) {
            current = new Default(defName, this.getLocation(), this.getSize());
        } else {
            Default.setDefault(defName, this.getLocation(), this.getSize());
        }
        // Clearing the shared reference makes the next showTree build a new dialog with a freshly
        // filled tree.
        window = null;
    }//GEN-LAST:event_windowClosed

    private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
        boolean reset = false;
        Dimension windowSize = this.getSize();
        // Resize events that arrive before the constructor records minSize are ignored.
        if (minSize == null) {
            return;
        }
        // Example: with a packed size of 300 by 350, dragging to 400 by 300 snaps back to 300 by
        // 350.
        if (windowSize.width != minSize.width) {
            windowSize.width = minSize.width;
            reset = true;
        }
        if (windowSize.height < minSize.height) {
            windowSize.height = minSize.height;
            reset = true;
        } else {
            reset = true;
        }
        if (reset == true) {
            super.setSize(windowSize);
            Graphics g = this.getGraphics();
            update(g);
            g.dispose();
        }
    }//GEN-LAST:event_windowDidResize
    
    /**
     * method to fill tree view
     */
    private DefaultTreeModel fillTree() {
        DefaultMutableTreeNode topNode = null;
        DefaultMutableTreeNode node = null;
        topNode = new DefaultMutableTreeNode("Facility");
        ArrayList<Facility> facilities = FacData.instance().array();
        int size = facilities.size();
        if (size > 0) {
            for (int ii = 0; ii < size; ii++) {
                Facility data = facilities.get(ii);
                // Each facility becomes one leaf holding its facility string, which toString
                // returns when the click handler reads the path.
                node = new DefaultMutableTreeNode(data.facility);
                topNode.add(node);
            }
        }
        // An empty FacData gives a model with only the hidden root, so the tree shows no rows.
        return new DefaultTreeModel(topNode);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField templateField;
    private javax.swing.JTree templateTree;
    // End of variables declaration//GEN-END:variables


    public static void showTree () {

        // Reuses an open dialog, so repeated calls bring up the same window instead of stacking
        // copies.
        if (window == null) {
            window = new FacilityTree(new JFrame());
        }
        // Only the showing is queued on the event dispatch thread; construction above runs on the
        // caller's thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                window.setVisible(true);
            }
        });
    }

    public static FacilityTree window() {
        return window;
    }

    public static void refreshAll() {
        if (window != null) {
            // Only marks the layout invalid; names are not reloaded, which refresh does.
            window.invalidate();
        }
    }

    public static void closeWindowsWithId(long id) {
        if (window != null && window.logonId == id) {
            // Disposing fires windowClosed, which saves the geometry and clears window.
            window.dispose();
        }
    }

    public void refresh() {
        // Installing a new model requires hiding the root again.
        templateTree.setModel(fillTree());
        templateTree.setRootVisible(false);
        templateTree.repaint();
    }
    
}
