/*
 * Shows every day assignment as a flat list of leaves under a hidden root, in one shared dialog
 * from which an assignment can be opened or a new one started by name. The constructor builds the
 * tree from DayAssignmentData, restores the stored position and size, and enables Add and the tree
 * according to the current user's restriction bits. Clicks on the tree either fill the text field
 * or open the chosen assignment through DayAssignmentObject, and Add passes the typed name on the
 * same way. showTree creates the static window on demand; windowClosed saves the bounds and clears
 * it, and sync or refresh rebuild the tree from the store.
 */
package Rosters;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DayAssignmentTree extends JDialog {

    private static String defName = "DayAssignmentTree";    // Key for this windows defaults
    /**
     * Loaded once when the class is initialised and shared by every instance; null means no bounds
     * are stored yet, which both the constructor and windowClosed check.
     */
    private static Default current = Default.getDefault(defName);
    private Dimension minSize;
    /**
     * Logon session that opened the dialog; closeWindowsWithId compares it so that only that
     * session's window is disposed.
     */
    private long logonId;
    /**
     * Set by showTree and reset to null by windowClosed, so a non-null value means the dialog
     * currently exists.
     */
    public static DayAssignmentTree window = null;       // Own window object
    private JButton addButton;
    private JTextField assignmentField;
    private JTree assignmentTree;
    private JScrollPane jScrollPane1;

    public DayAssignmentTree(Frame frame) {
        initComponents();
        // Read only once here, so the enabled state of Add and of the tree reflects the user's
        // rights at the moment the dialog is built.
        short accessT = User.findUserRestrictionValue((short) 22, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;

        // The model must be in place before expandAll runs, because expansion walks the nodes of
        // the model the tree currently holds.
        assignmentTree.setModel(fillTree());
        assignmentTree.setRootVisible(false); // Hide top node
        minSize = super.getSize();
        // On the first opening the packed dialog is centred on screen and that position and size
        // are stored; on later openings the stored rectangle is restored instead.
        if (current == null) {
            Dimension dim = super.getSize();
            this.setLocationRelativeTo(null);
            Point point = super.getLocation();
            current = Default.setDefault(defName, point, dim);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        if ((accessT & 0x10) == 0) {       // If a user is not allowed to insert
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        if ((accessT & 0x80) == 0) {       // If a user is not allowed to change
            assignmentTree.setEnabled(false);
        } else {
            assignmentTree.setEnabled(true);
        }
        expandAll(assignmentTree, true);

        // Enter in the text field triggers Add, and focus starts in the field so a name can be
        // typed at once.
        getRootPane().setDefaultButton(addButton);
        assignmentField.requestFocusInWindow();
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        assignmentTree = new JTree();
        addButton = new JButton();
        assignmentField = new JTextField();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Roster Assignments");
        // Closing disposes the dialog, which fires windowClosed and so saves the bounds and clears
        // the shared window reference.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                DayAssignmentTree.this.windowClosed(evt);
            }
        });

        // Single and double clicks both arrive here; doubleClick tells them apart by the click
        // count.
        assignmentTree.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                doubleClick(evt);
            }
        });
        jScrollPane1.setViewportView(assignmentTree);

        addButton.setText("Add");
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                add(evt);
            }
        });

        assignmentField.setMaximumSize(new java.awt.Dimension(102, 20));
        assignmentField.setMinimumSize(new java.awt.Dimension(102, 20));
        assignmentField.setPreferredSize(new java.awt.Dimension(102, 20));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane fills the width; below it the field sits at the left and Add at the
        // right with a stretchable gap between them, and only the scroll pane grows vertically.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(assignmentField, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 177, Short.MAX_VALUE).add(addButton).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(addButton).add(assignmentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        pack();
    }

    /**
     * A single click copies the selected name into the text field; a double click on a leaf looks
     * that name up and opens it. objects[1] is the node just below the hidden root, which is the
     * assignment node in this flat tree, so a path [root, "A"] yields "A".
     */
    private void doubleClick(MouseEvent evt) {

        TreePath selectionPath = assignmentTree.getSelectionPath();
        // Nothing is selected yet, so there is no name to copy or open.
        if (selectionPath == null) {
            return;
        }
        if (evt.getClickCount() < 2) {
            Object[] objects = selectionPath.getPath();
            assignmentField.setText(objects[1].toString());
            return;
        }
        if (selectionPath != null) {                                            // Path is possible empty (impossible)
            Object[] objects = selectionPath.getPath();
            // Leaves are the assignment nodes that fillTree adds under the root.
            if (assignmentTree.getModel().isLeaf(objects[objects.length - 1])) {    // Check if it is a final item

                String assignment = (objects[1]).toString();

                // When no stored assignment matches the name, nothing is opened.
                DayAssignment dayAssignment = DayAssignmentData.instance().findAssignment(assignment);
                if (dayAssignment != null) {
                    DayAssignmentObject.showObject(dayAssignment.assignment);
                }
            }
        }
    }

    /**
     * Starts a new assignment from the typed name. Empty input is ignored, as is a name that fails
     * the special-character test, which receives the label "Naam" and this dialog.
     */
    private void add(ActionEvent evt) {

        String assignment = assignmentField.getText();
        if (assignment == null || assignment.length() < 1) {
            return;
        }
        if (AppController.testForSpecialChar(assignment, "Naam", this)) {
            return;                                                         // Test for illegal characters
        }
        DayAssignmentObject.showObject(assignment);
    }

    /**
     * Stores the final location and size under defName and clears window, so the next showTree
     * builds a fresh dialog.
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
     * Builds a two-level model: a root labelled "Assignment" with one child per stored assignment,
     * in the store's order, holding its name. An empty store gives a root with no children.
     */
    private DefaultTreeModel fillTree() {

        DefaultMutableTreeNode rootNode = null;

        rootNode = new DefaultMutableTreeNode("Assignment");
        ArrayList list = DataController.Roster.DayAssignmentData.instance().array();
        int amount = list.size();

        if (amount > 0) {
            for (int i = 0; i < amount; i++) {
                DayAssignment dayAssignment = (DayAssignment) list.get(i);
                rootNode.add(new DefaultMutableTreeNode(dayAssignment.assignment));
            } // for
        } //      if ( amount > 0 )
        return (new DefaultTreeModel(rootNode));
    }

    private void expandAll(JTree tree, boolean expand) {

        TreeNode root = (TreeNode) tree.getModel().getRoot();

        // Traverse tree from root
        expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Depth first: each child path is handled before its parent is expanded or collapsed. In this
     * flat tree that expands the hidden root, which shows the assignment nodes.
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
     * Builds the dialog only when none exists, then makes it visible later on the event thread; a
     * repeated call shows the same instance again.
     */
    public static void showTree() {
        if (window == null) {
            window = new DayAssignmentTree(new JFrame());
        }
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                window.setVisible(true);
            }
        });
    }

    /**
     * The id does not pick out a node; any qualifying notice rebuilds the whole tree.
     */
    public static void sync(int id, short updateCode) {

        // Only these two update codes rebuild the tree; all others are ignored.
        if (window != null && (updateCode == Sync.ADDED || (updateCode == Sync.DELETED))) {
            window.refresh();
        }
    }

    public static DayAssignmentTree window() {

        return window;
    }

    /**
     * Only marks the dialog's layout as invalid; unlike sync, it does not rebuild the tree model.
     */
    public static void refreshAll() {

        if (window != null) {
            window.invalidate();
        }
    }

    /**
     * Disposing fires windowClosed, which stores the bounds and resets window to null.
     */
    public static void closeWindowsWithId(long lid) {
        if (window != null && (window.logonId == lid)) {
            window.dispose();
        }
    }

    /**
     * Replacing the model drops the earlier expansion state, which is why the tree is expanded
     * again at the end.
     */
    public void refresh() {

        assignmentTree.setModel(fillTree());
        assignmentTree.setRootVisible(false); // Hide top node
        assignmentTree.repaint();

        // Expand all nodes
        expandAll(assignmentTree, true);
    }
}
