/*
 * Offers a modal picker that lists every day assignment as a leaf under a hidden root and returns
 * the one the user chooses. select builds a new dialog, clears the previous result and blocks in
 * show until the dialog is disposed. A double click or Enter on a leaf looks the name up in
 * DayAssignmentData, stores the match in the static selected field and disposes the dialog, after
 * which select returns that value. Closing without a choice leaves selected null. Bounds are
 * restored from and saved to the stored defaults, and sync or refresh rebuild the list while the
 * dialog is open.
 */
package Rosters;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Synchronize.Sync;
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
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

public class DayAssignmentTreeSelect extends JDialog {

    /**
     * The dialog created by the latest select call; windowClosed resets it to null.
     */
    private static DayAssignmentTreeSelect window = null;
    /**
     * Result handed back by select. It is shared across calls, so select clears it before showing
     * a new dialog.
     */
    private static DayAssignment selected = null;
    private static String defName = "DayAssignmentTreeSelect";  // Key for this windows defaults
    /**
     * Loaded once when the class is initialised; null means no bounds are stored yet, which the
     * constructor and windowClosed check.
     */
    private static Default current = Default.getDefault(defName);
    private Dimension minSize;
    /**
     * Logon session that opened the picker; closeWindowsWithId compares it so that only that
     * session's picker is disposed.
     */
    private long logonId;
    private JTree assignmentTree;
    private JScrollPane jScrollPane1;

    public DayAssignmentTreeSelect() {
        initComponents();
        // Only bit 0x80 of this value is used here, to enable or disable choosing from the tree.
        short accessT = User.findUserRestrictionValue((short) 22, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;

        assignmentTree.setModel(fillTree());
        assignmentTree.setRootVisible(false); // Hide top node
        minSize = super.getSize();
        // On the first opening the packed dialog is centred and its bounds are stored; later
        // openings restore the stored rectangle.
        if (current == null) {
            Dimension dim = super.getSize();
            this.setLocationRelativeTo(null);
            Point point = super.getLocation();
            current = Default.setDefault(defName, point, dim);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        if ((accessT & 0x80) == 0) {
            assignmentTree.setEnabled(false);
        } else {
            assignmentTree.setEnabled(true);
        }
        expandAll(assignmentTree, true);

        setAlwaysOnTop(true);       // Force to be always on the screen
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        assignmentTree = new JTree();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Day Assignments");
        setAlwaysOnTop(true);
        // Being modal makes show in select block until the dialog is disposed, which lets select
        // return the chosen value.
        setModal(true);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                DayAssignmentTreeSelect.this.windowClosed(evt);
            }
        });

        // Each resize goes through windowDidResize, which holds the width and a minimum height.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        assignmentTree.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                doubleClick(evt);
            }
        });
        assignmentTree.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                DayAssignmentTreeSelect.this.keyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(assignmentTree);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE));

        pack();
    }

    /**
     * Only double clicks act, since a single click just moves the selection. objects[1] is the
     * assignment node below the hidden root, and its name is resolved to a DayAssignment, which is
     * null when none matches.
     */
    private void doubleClick(MouseEvent evt) {

        TreePath selectionPath = assignmentTree.getSelectionPath();
        if (evt.getClickCount() < 2) {
            return;
        }
        if (selectionPath != null) {                                            // Path is possible empty (impossible)
            Object[] objects = selectionPath.getPath();
            if (assignmentTree.getModel().isLeaf(objects[objects.length - 1])) {    // Check if it is a final item

                String assignment = (objects[1]).toString();
                selected = DayAssignmentData.instance().findAssignment(assignment);
                dispose();
            }
        }
    }

    /**
     * Enter or the accept key does the same as a double click: the selected leaf is resolved and
     * the picker closes.
     */
    private void keyReleased(KeyEvent evt) {
        int keyCode = evt.getKeyCode();
        if (keyCode == KeyEvent.VK_ACCEPT || keyCode == KeyEvent.VK_ENTER) {
            TreePath selectionPath = assignmentTree.getSelectionPath();
            if (selectionPath != null) {                                            // Path is possible empty (impossible)
                Object[] objects = selectionPath.getPath();
                if (assignmentTree.getModel().isLeaf(objects[objects.length - 1])) {    // Check if it is a final item

                    String assignment = (objects[1]).toString();
                    selected = DayAssignmentData.instance().findAssignment(assignment);
                    dispose();
                }
            }
        }
    }

    /**
     * Pins the width to minSize.width and keeps the height at least minSize.height. With a minSize
     * of 400x354, a drag to 500x300 becomes 400x354. The else branch also sets isSet, so the size
     * is reapplied and the dialog repainted on every resize, including ones that only change the
     * height above the minimum.
     */
    private void windowDidResize(ComponentEvent evt) {

        Dimension dim = super.getSize();
        boolean isSet = false;

        // minSize stays null until the constructor records it, and resize events arriving before
        // that are ignored.
        if (minSize == null) {
            return;
        }
        if (dim.width != minSize.width) {
            dim.width = minSize.width;
            isSet = true;
        }
        if (dim.height < minSize.height) {
            dim.height = minSize.height;
            isSet = true;
        } else {
            isSet = true;
        }

        if (isSet == true) {
            super.setSize(dim);
            Graphics g = getGraphics();
            super.update(g);
            g.dispose();
        }
    }

    /**
     * Stores the final location and size under defName and clears window.
     */
    private void windowClosed(WindowEvent evt) {

        if (current == null) {
            current = new Default(defName, this.getLocation(), super.getSize());
        } else {
            Default.setDefault(defName, this.getLocation(), super.getSize());
        }
        window = null;
    }

    /**
     * Builds a root labelled "Assignment" with one child per stored assignment, in the store's
     * order, holding its name. An empty store gives a root with no children.
     */
    private DefaultTreeModel fillTree() {

        DefaultMutableTreeNode rootNode = null;

        rootNode = new DefaultMutableTreeNode("Assignment");
        ArrayList list = DayAssignmentData.instance().array();
        int amount = list.size();

        if (amount > 0) {
            for (int i = 0; i < amount; i++) {
                DayAssignment dayAssignment = (DayAssignment) list.get(i);
                rootNode.add(new DefaultMutableTreeNode(dayAssignment.assignment));
            } // for
        } // if
        return (new DefaultTreeModel(rootNode));
    }

    private void expandAll(JTree tree, boolean expand) {

        TreeNode root = (TreeNode) tree.getModel().getRoot();
        // Traverse tree from root
        expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Depth first: each child path is handled before its parent is expanded or collapsed, so here
     * the hidden root ends up expanded.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }
        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * Rebuilds only on ADDED or DELETED notices and only while a picker is open; the id is not
     * used.
     */
    public static void sync(int id, short updateCode) {

        if (window != null && (updateCode == Sync.ADDED || (updateCode == Sync.DELETED))) {
            window.refresh();
        }
    }

    public static DayAssignmentTreeSelect window() {

        return window;
    }

    /**
     * Makes a fresh dialog on every call. show returns only after doubleClick or keyReleased has
     * set selected and disposed the window, or after the user has closed it, in which case null is
     * returned.
     */
    public static DayAssignment select() {
        window = new DayAssignmentTreeSelect();
        selected = null;
        window.show();
        return selected;
    }

    /**
     * Only marks the layout as invalid; the tree model is not rebuilt.
     */
    public static void refreshAll() {

        if (window != null) {
            window.invalidate();
        }
    }

    /**
     * Disposing the modal picker also ends the wait in select, which then returns whatever
     * selected holds at that point.
     */
    public static void closeWindowsWithId(long lid) {
        if (window != null && (window.logonId == lid)) {
            window.dispose();
        }
    }

    /**
     * Replaces the whole model rather than updating nodes in place; unlike
     * DayAssignmentTree.refresh, it does not call expandAll afterwards.
     */
    public void refresh() {

        assignmentTree.setModel(fillTree());
        assignmentTree.setRootVisible(false); // Hide top node
        assignmentTree.repaint();
    }
}
