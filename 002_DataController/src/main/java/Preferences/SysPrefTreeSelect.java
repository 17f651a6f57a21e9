/*
 * Presents the host names of all system preferences as leaves under a hidden root in a modal,
 * always-on-top dialog and returns the one chosen. select() creates the dialog, clears the static
 * selected field and blocks in show() until a double click or Enter/Accept on a leaf reads the
 * host node just below the root, looks its SystemPref up by name, stores it and disposes; closing
 * otherwise yields null. The static window field lets refreshAll and closeWindowsWithId reach the
 * open dialog and is cleared when it closes. Position and size persist through a named Default,
 * and the width is held at the packed width.
 */
package Preferences;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Preferences.SystemPref;
import DataController.Preferences.SystemPrefData;
import DataController.Users.User;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SysPrefTreeSelect extends javax.swing.JDialog {
    
    /**
     * Holds the pick for select() to return after the modal dialog closes; reset to null before
     * each showing.
     */
    private static SystemPref selected;
    private static SysPrefTreeSelect window;
        
    private static String defName = "SystemPrefTreeSelect";
    /**
     * Saved geometry loaded once when the class loads; null until a first position and size are
     * recorded.
     */
    private static Default current = Default.getDefault(defName);
    
    private Dimension minSize;
    /**
     * Logon that opened the dialog, matched by closeWindowsWithId so only that session's dialog is
     * disposed.
     */
    private long logonId;
    
    /** Creates new form SysPrefTreeSelect */
    public SysPrefTreeSelect() {
        this.initComponents();
        short performId = 6;
        short recordNum = 1;
        
        // Permission word of the current user for perform id 6, record 1; bit 0x0080 decides
        // whether the tree can be used.
        short restrictValue = User.findUserRestrictionValue(performId, recordNum, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
       
        sysPrefTree.setModel(fillTree());  
        sysPrefTree.setRootVisible(false);
        // Taken right after pack and before any saved size is applied, so the packed layout
        // becomes the resize floor.
        minSize = super.getSize();
        // Without saved geometry the dialog is centred on screen and that position and size are
        // stored; otherwise the saved ones are restored.
        if(current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point point = super.getLocation();
            current = Default.setDefault(defName, point, size);
        }
        else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }
        
        // A clear bit 0x0080 disables the tree, so 0x007F disables it and 0x00FF enables it.
        if((restrictValue & (short)0x0080) == 0) { 
            sysPrefTree.setEnabled(false);
        }
        else sysPrefTree.setEnabled(true);
        this.setAlwaysOnTop(true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        sysPrefTree = new javax.swing.JTree();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("AC Registrations");
        setAlwaysOnTop(true);
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                SysPrefTreeSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                SysPrefTreeSelect.this.windowDidResize(evt);
            }
        });

        sysPrefTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                SysPrefTreeSelect.this.doubleClick(evt);
            }
        });
        sysPrefTree.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                SysPrefTreeSelect.this.keyReleased(evt);
            }
        });

        jScrollPane1.setViewportView(sysPrefTree);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents
    
    private void doubleClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doubleClick
        TreePath selectPath = sysPrefTree.getSelectionPath();
        
        if (evt.getClickCount() < 2) return; //not pressed enough
        //anything selected?
        if (selectPath == null) return;
        Object[] path = selectPath.getPath();
        
        //is there an entry here?
        if (sysPrefTree.getModel().isLeaf(path[path.length-1]) == false) return;
            
        // With the root first in the path, path[1] is the host node, and its string is the host
        // name to look up.
        String str = path[1].toString();
        selected = SystemPrefData.instance().findSystemPref(str);
        dispose();
    }//GEN-LAST:event_doubleClick
    
    private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        TreePath selectPath ;
        
        int key = evt.getKeyCode();
        // Enter or Accept confirms the selected leaf exactly like a double click; other keys are
        // ignored.
        if (key == java.awt.event.KeyEvent.VK_ACCEPT || key == java.awt.event.KeyEvent.VK_ENTER) {
            selectPath = sysPrefTree.getSelectionPath();
            //anything selected?
        
            if (selectPath == null) return;
            Object[] path = selectPath.getPath();
            
            //is there an entry here?
            if (sysPrefTree.getModel().isLeaf(path[path.length-1]) == false) return;
            
            String str = path[1].toString();
            selected = SystemPrefData.instance().findSystemPref(str);
            dispose();
        }
    }//GEN-LAST:event_keyReleased
    
    private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
        Dimension size = super.getSize();
        boolean changed = false;
        if (minSize == null) return;
        // Width is pinned to the minimum and height can only grow: for a minimum of 270x300, a
        // drag to 500x100 becomes 270x300 while 270x400 stays.
        if (size.width != minSize.width) {
            size.width = minSize.width;
            changed = true;
        }
        if (size.height < minSize.height) {
            size.height = minSize.height;
            changed = true;
        }
        if (changed) {
            super.setSize(size);
            // Repaints at once using the window's graphics, which are released afterwards.
            Graphics g = getGraphics();
            update(g);
            g.dispose();
        }
    }//GEN-LAST:event_windowDidResize
    
    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        // Saves the final location and size so the next dialog reopens in the same place.
        if (current == null) current = new Default(defName, getLocation(), super.getSize());
        else {
            Default.setDefault(defName, getLocation(), super.getSize());
        }
        // Clearing the reference makes refreshAll and closeWindowsWithId do nothing once the
        // dialog is gone.
        window = null;
    }//GEN-LAST:event_windowClosed
    
    /**
     * Builds a root labelled SystemPreferences with one child node per SystemPref host name, in
     * array order; with no preferences the root has no children.
     */
    private DefaultTreeModel fillTree() { //from data controller
        ArrayList<SystemPref> list;
        SystemPref entry = null;
        DefaultMutableTreeNode defTree = null;
        
        defTree = new DefaultMutableTreeNode("SystemPreferences");

        
        int size = 0;
            
        list = SystemPrefData.instance().array();
        size = list.size();

        if (size > 0) {
        
            for (int count = 0; count < size; count ++) {
                entry = list.get(count);
                DefaultMutableTreeNode hostNode = new DefaultMutableTreeNode(entry.hostName);
                defTree.add(hostNode);
                
            }
        }

        return new DefaultTreeModel(defTree);
    }
    
    public static SystemPref select() {
        window = new SysPrefTreeSelect();
        selected = null;
        // Blocks because the dialog is modal, continuing only after a pick or close disposes it.
        window.show();
        
        return SysPrefTreeSelect.selected;
    }
    
    public static SysPrefTreeSelect window() {
        return SysPrefTreeSelect.window;
    }
    
    public static void refreshAll() {
        // Only marks the layout invalid; reloading the host names is done by refresh().
        if(window != null) window.invalidate();
    }
    
    public static void closeWindowsWithId(long id ) {
        if(window == null) return;
        // A dialog opened under a different logon is left open.
        if(window.logonId == id) window.dispose();
    }
    
    public void refresh() {
        // Reloads host names from the data controller and keeps the root hidden so path[1] remains
        // the host node.
        sysPrefTree.setModel(fillTree());  
        sysPrefTree.setRootVisible(false);
        sysPrefTree.repaint();
    }
        
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTree sysPrefTree;
    // End of variables declaration//GEN-END:variables
    
}
