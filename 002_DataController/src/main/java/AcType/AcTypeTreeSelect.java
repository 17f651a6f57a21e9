/*
 * Shows a modal, always-on-top dialog that lists aircraft types as a flat tree and hands the
 * picked value back to a static caller. select() or select(boolean) builds the dialog, clears the
 * static result fields and blocks in show(). A double click or Enter on a leaf stores the pick and
 * disposes the dialog. fillTree turns AcTypeData's list, optionally preceded by five group names,
 * into a hidden root with one leaf per entry. The dialog's position and size live in a Default
 * record named by defName, restored on open and written back when the window closes.
 */
package AcType;

import Controller.AppController;

import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.Defaults.Default;
import DataController.Users.User;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

public class AcTypeTreeSelect extends JDialog {
    public static final String SINGLESEAT = "Eenzitter";
    public static final String MULTISEAT = "Tweezitter";
    public static final String STUDENT = "DBO";
    public static final String ALLTYPES = "Alles";
    public static final String PRIVATE = "Prive";
    /**
     * Set only when an ICAO leaf is committed and returned by select(), so picking a group name or
     * closing without a pick leaves it null.
     */
    private static AcType selected;
    /**
     * Holds an ICAO code or a generic group name; a double click or Enter on a leaf writes it.
     */
    private static String selectedString;

    /**
     * Last dialog built by either select method; refreshAll and closeWindowsWithId act only on it,
     * and disposing the dialog does not clear this field.
     */
    private static AcTypeTreeSelect window;

    private static String defName = "AcTypeTreeSelect";
    /**
     * Saved location and size; null until the first dialog stores them through Default.setDefault.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * Size right after pack(), taken before any saved size is applied; windowDidResize uses it as
     * the fixed width and the minimum height.
     */
    private Dimension minSize;
    private long logonId;
    private boolean genericTypes;

    /**
     * t chooses whether the five group nodes are added; genericTypes must be set before the model
     * is built because fillTree reads it.
     */
    public AcTypeTreeSelect(boolean t) {
        initComponents();
        // Get User Rights
        short rights = User.findUserRestrictionValue((short) 5, (short) 1, AppController.userEnv.currentUser.array);
        genericTypes = t;
        logonId = AppController.userEnv.logonId;
        acTypeTree.setModel(fillTree());
        acTypeTree.setRootVisible(false);
        minSize = super.getSize();
        // On first use the dialog is centered and that placement is saved; on later uses the saved
        // location and size are restored.
        if(current == null) {
            Dimension d = super.getSize();
            setLocationRelativeTo(null);
            Point p = super.getLocation();
            current = Default.setDefault(defName, p, d);
        }
        else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }
        // The tree takes clicks and keys only when bit 0x80 of the restriction value is set, e.g.
        // rights 0x81 enables it and 0x7F disables it.
        if((rights & 0x80) == 0) {
            acTypeTree.setEnabled(false);
        }
        else {
            acTypeTree.setEnabled(true);
        }
        setAlwaysOnTop(true);
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        acTypeTree = new JTree();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("AC Types");
        setAlwaysOnTop(true);
        // Modal, so show() in select blocks its caller until dispose runs.
        setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                AcTypeTreeSelect.this.windowClosed(e);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                windowDidResize(e);
            }
        });

        acTypeTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                doubleClick(e);
            }
        });

        acTypeTree.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                AcTypeTreeSelect.this.keyReleased(e);
            }
        });

        jScrollPane1.setViewportView(acTypeTree);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1)
        );
        pack();
    }

/**
 * Single clicks only move the selection; a second click on a leaf commits it.
 */
private void doubleClick(MouseEvent e) {
    int clicks;
    TreePath tp = acTypeTree.getSelectionPath();

    clicks = e.getClickCount();
    if(clicks < 2) {
        return;
    }
    
    if(tp == null) {
        return;
    }

    // With the root hidden and every entry a direct child of it, a leaf's path is [root, leaf], so
    // path[1] is the chosen entry's text.
    Object path[] = tp.getPath();
    // Only use leafs
    if(acTypeTree.getModel().isLeaf(path[path.length-1]) == false) {
        return;
    }

    String s = path[1].toString();
    // Group names are returned as plain text; any other leaf is an ICAO code looked up in
    // AcTypeData, and both selected and selectedString are taken from the found record.
    if(s.compareTo(SINGLESEAT) == 0 ||
        s.compareTo(MULTISEAT) == 0 ||
        s.compareTo(ALLTYPES) == 0 ||
        s.compareTo(STUDENT) == 0 ||
        s.compareTo(PRIVATE) == 0) {
        selectedString = s;
    }
    else {
        selected = AcTypeData.instance().findAcType(s);
        selectedString = selected.icao;
    }
    // Disposing ends the modal show() in select, which then returns the stored result.
    dispose();
}

/**
 * Uses the same commit steps as doubleClick, fired when Enter or key code 30 is released.
 */
private void keyReleased(KeyEvent evt) {//GEN-FIRST:event_keyReleased
    int keyCode = evt.getKeyCode();
    if(keyCode == KeyEvent.VK_ENTER ||
       keyCode == 30) {
        TreePath tp = acTypeTree.getSelectionPath();

        if(tp == null) {
            return;
        }

        Object path[] = tp.getPath();
        // Only use leafs
        if(acTypeTree.getModel().isLeaf(path[path.length-1]) == false) {
            return;
        }

        String s = path[1].toString();
        if(s.compareTo(SINGLESEAT) == 0 ||
            s.compareTo(MULTISEAT) == 0 ||
            s.compareTo(ALLTYPES) == 0 ||
            s.compareTo(STUDENT) == 0 ||
            s.compareTo(PRIVATE) == 0) {
            selectedString = s;
        }
        else {
            selected = AcTypeData.instance().findAcType(s);
            selectedString = selected.icao;
        }
        dispose();
    }

}//GEN-LAST:event_keyReleased
/**
 * Saves the final location and size under defName so the next dialog opens in the same place.
 */
private void windowClosed(WindowEvent e) {//GEN-FIRST:event_windowClosed
    if(this.current == null) {
        this.current = new Default(defName, getLocation(), super.getSize());
    }
    else {
        Default.setDefault(defName, getLocation(), super.getSize());
    }
}//GEN-LAST:event_windowClosed

/**
 * Width is pinned to the packed width and height may only grow, e.g. with minSize 299x300 a drag
 * to 400x250 becomes 299x300.
 */
private void windowDidResize(ComponentEvent e) {//GEN-FIRST:event_windowDidResize
    Dimension d = super.getSize();
    if(minSize == null) {
        return;
    }
      
    if(d.width != minSize.width) {
        d.width = minSize.width;
    }
                
    if(d.height < minSize.height) {
        d.height = minSize.height;
    }

    // Re-apply the clamped size and redraw
    super.setSize(d);
    // Repaints at once at the clamped size.
    Graphics g = this.getGraphics();
    this.update(g);
    g.dispose();
}//GEN-LAST:event_windowDidResize

/**
 * Builds a fresh model on each call, group nodes first and then types in AcTypeData order; with an
 * empty list and no groups the root has no children and the tree shows nothing.
 */
private DefaultTreeModel fillTree() {
    
    AcType ac = null;
    ArrayList<AcType> list = null;
    DefaultMutableTreeNode top =
      new DefaultMutableTreeNode("AC Types");
    
    if(genericTypes) {
        top.add(new DefaultMutableTreeNode(SINGLESEAT));
        top.add(new DefaultMutableTreeNode(MULTISEAT));
        top.add(new DefaultMutableTreeNode(STUDENT));
        top.add(new DefaultMutableTreeNode(ALLTYPES));
        top.add(new DefaultMutableTreeNode(PRIVATE));
    }
    
    list = AcTypeData.instance().array();
    int count = list.size();
    if(count > 0) {
        for(int i=0;i<count;i++) {
            ac = list.get(i);
            top.add(new DefaultMutableTreeNode(ac.icao));
        }
    }
    DefaultTreeModel model = new DefaultTreeModel(top);
    return model;
}

    /**
     * Returns the AcType picked, or null when the dialog closes without a leaf being committed.
     */
    public static AcType select() {
        window = new AcTypeTreeSelect(false);
        selected = null;
        window.show();
        return(selected);
    }

    /**
     * Returns a group name or an ICAO code, or null if nothing was committed; t adds the group
     * nodes to the tree.
     */
    public static String select(boolean t) {
        window = new AcTypeTreeSelect(t);
        selected = null;
        selectedString = null;
        window.show();
        return(selectedString);
    }

    public static AcTypeTreeSelect window() {
        return(window);
    }

    public static void refreshAll() {
        if(window != null) {
            window.refresh();
        }
    }

    /**
     * Disposes the open dialog only if it was opened under the given logon.
     */
    public static void closeWindowsWithId(long logonId) {
        if(window != null) {
            if(window.logonId == logonId) {
                window.dispose();
            }
        }
    }

    private JTree acTypeTree;
    private JScrollPane jScrollPane1;

    /**
     * Rebuilds the model from the current AcTypeData list so added or removed types appear.
     */
    public void refresh() {
        acTypeTree.setModel(fillTree());
        acTypeTree.setRootVisible(false);
        acTypeTree.repaint();
    }
}
