/*
 * Shows every registration held by MelneDexData as a row in a tree dialog. A registration can be
 * opened by double-clicking its row, or by typing its id and pressing Accept; either way it is
 * passed to MelneDexObject.showObject. The static window field tracks at most one dialog. showTree
 * creates that dialog on demand, and sync, refreshAll and closeWindowsWithId act on it only while
 * it exists. The window's position and size are read from, and written back to, a Default stored
 * under defName. Bits from the current user's restriction value decide whether Accept and the tree
 * are enabled.
 */
package MelneDex;

import Controller.AppController;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;
import DataController.Synchronize.Sync;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MelneDexTree extends JDialog {
    private static String defName = "MelneDexTree";
    /**
     * Loaded once when the class loads and shared by every instance; null means no geometry has
     * been saved under defName yet.
     */
    private static Default current = Default.getDefault(defName);
    private Dimension minSize;
    /**
     * Recorded at construction so that closeWindowsWithId closes this dialog only for the logon
     * that opened it.
     */
    private long logonId;

    /**
     * Cleared in windowClosed, so the next showTree builds a fresh dialog instead of reusing a
     * disposed one.
     */
    public static MelneDexTree window = null;

    public MelneDexTree(java.awt.Frame parent) {
        initComponents();
        // priv is treated as a bit set and tested below against UserRestriction.ADD and
        // UserRestriction.SELECT.
        short priv = User.findUserRestrictionValue(
                (short) 6,
                (short) 1,
                AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;

        // The tree is built from MelneDexData as it is now. The hidden root makes each
        // registration a top-level row.
        melneDexTree.setModel(fillTree());
        melneDexTree.setRootVisible(false);

        // Taken from the packed size before any saved size is applied, so the resize limits come
        // from the layout rather than from the stored geometry.
        minSize = super.getSize();
        // On the first run the dialog is centered on screen and that geometry is stored. Later
        // runs restore the saved location and size.
        if (current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point position = super.getLocation();
            current = Default.setDefault(defName, position, size);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }

        // Accept works only when the ADD bit is set in priv.
        if ((priv & UserRestriction.ADD) == 0)
            acceptButton.setEnabled(false);
        else
            acceptButton.setEnabled(true);

        if ((priv & UserRestriction.SELECT) == 0) // without read access the tree is disabled
            melneDexTree.setEnabled(false);
        else
            melneDexTree.setEnabled(true);

        // Enter anywhere in the dialog fires Accept, and focus starts in the id field so the user
        // can type at once.
        getRootPane().setDefaultButton(acceptButton);
        identField.requestFocusInWindow();
    }

    private void initComponents() {
        identField = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        melneDexTree = new javax.swing.JTree();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("AC Registrations");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                MelneDexTree.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        identField.setMaximumSize(new java.awt.Dimension(102, 20));
        identField.setMinimumSize(new java.awt.Dimension(102, 20));
        identField.setPreferredSize(new java.awt.Dimension(102, 20));

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        // mouseClicked fires for single and double clicks alike, and doubleClick separates them by
        // click count.
        melneDexTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });
        jScrollPane1.setViewportView(melneDexTree);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(identField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 58, Short.MAX_VALUE)
                                .add(acceptButton)
                                .add(17, 17, 17))
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                                .addContainerGap(266, Short.MAX_VALUE)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(identField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(acceptButton))
                                .addContainerGap())
                        .add(layout.createSequentialGroup()
                                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
                                .add(45, 45, 45))
        );
        pack();
    }

    /**
     * A single click copies the registration into the search field. A double click opens the
     * registration only if the node is a leaf and MelneDexData still holds that registration, since
     * the tree may be older than the data.
     */
    private void doubleClick(java.awt.event.MouseEvent evt) {
        TreePath path = melneDexTree.getSelectionPath();
        if (path == null)
            return;

        if (evt.getClickCount() < 2) {
            Object tmp[] = path.getPath();
            // The path runs from the hidden root at index 0 to a registration at index 1, so
            // tmp[1] is the clicked registration.
            identField.setText(tmp[1].toString());
            return;
        } //if single click, copy to search field

        if (path != null) {
            Object tmp[] = path.getPath();
            if (!melneDexTree.getModel().isLeaf(tmp[tmp.length - 1]))
                return;
            String id = tmp[1].toString();
            if (MelneDexData.instance().findMelneDex(id) != null)
                MelneDexObject.showObject(id);
            return;
        }
    }

    private void accept(java.awt.event.ActionEvent evt) {
        // The typed id is uppercased before use, e.g. "abc12" becomes "ABC12". An empty field does
        // nothing.
        String id = identField.getText().toUpperCase();
        if (id == null || id.length() < 1)
            return;

        // If testForSpecialChar returns true, nothing is opened.
        if (AppController.testForSpecialChar(id, "MelneDex", this))
            return;

        // Unlike a double click, this passes the id to showObject without first looking it up in
        // MelneDexData.
        MelneDexObject.showObject(id);
    }

    /**
     * Saves the final geometry under defName. It creates a new Default if none was loaded and
     * updates the stored one otherwise.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {
        if (current == null)
            current = new Default(defName, getLocation(), super.getSize());
        else
            Default.setDefault(defName, getLocation(), super.getSize());

        window = null;
        window = null;
    }

    /**
     * Keeps the width fixed at minSize and the height at or above it. For example, with minSize
     * 270x320, a drag to 400x200 is reset to 270x320 and repainted at once.
     */
    private void windowDidResize(ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean resize = false;

        // Resize events that arrive before the constructor has recorded minSize are ignored.
        if (minSize == null)
            return;

        if (size.width != minSize.width) {
            size.width = minSize.width;
            resize = true;
        }
        if (size.height < minSize.height) {
            size.height = minSize.height;
            resize = true;
        }
        if (resize == true) {
            super.setSize(size);
            Graphics g = getGraphics();
            update(g);
            g.dispose();
        }
    }

    private DefaultTreeModel fillTree() {
        // The list is untyped, so each element is cast to MelneDex and only its registration
        // string goes into the tree.
        ArrayList list = MelneDexData.instance().array();
        int size = list.size();
        MelneDex item = null;
        int i;

        DefaultMutableTreeNode top = new DefaultMutableTreeNode("AC Registrations");
        if (size > 0) {
            //add Records to tree
            for (i = 0; i < size; i++) {
                item = (MelneDex) list.get(i);
                top.add(new DefaultMutableTreeNode(item.registration));
            }
        }

        DefaultTreeModel treeModel = new DefaultTreeModel(top);

        return (treeModel);
    }

    /**
     * Reuses the open dialog if there is one. Creation happens on the calling thread, while
     * setVisible is queued on the event thread.
     */
    public static void showTree() {
        if (window == null)
            window = new MelneDexTree(new JFrame());
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                window.setVisible(true);
            }
        });
    }


    /**
     * Only ADDED and DELETED actions rebuild the tree, and the whole tree is rebuilt rather than
     * the node for id. Other actions leave the tree unchanged.
     */
    public static void sync(int id, short action) {
        if (window != null && (action == Sync.ADDED || action == Sync.DELETED)) {
            window.refresh();
        }
    }

    public static MelneDexTree window() {
        return window;
    }

    /**
     * This only invalidates the layout and does not reread MelneDexData. Use refresh to reload the
     * registrations.
     */
    public static void refreshAll() {
        // invalidate only marks the layout as needing validation.
        if (window != null)
            window.invalidate();
    }

    /**
     * Disposing fires windowClosed, which saves the geometry and clears window.
     */
    public static void closeWindowsWithId(long id) {
        if (window != null && window.logonId == id)
            window.dispose();
    }


    private javax.swing.JButton acceptButton;
    private javax.swing.JTree melneDexTree;
    private javax.swing.JTextField identField;
    private javax.swing.JScrollPane jScrollPane1;

    /**
     * A new model replaces the old one, so any current selection and expansion are lost.
     */
    public void refresh() {
        melneDexTree.setModel(fillTree());
        melneDexTree.setRootVisible(false);
        melneDexTree.repaint();
    }
}
