/*
 * Lets the user pick one registration from a tree of every registration in MelneDexData.
 * doubleClick or keyReleased stores the pick in the static selected field and then disposes the
 * dialog. Because the dialog is modal, select's call to show returns only after that disposal, or
 * after a close without a choice, and only then does select read selected. Position and size are
 * restored from, and saved to, a Default under defName. The dialog is kept above other windows.
 */
package MelneDex;

import Controller.AppController;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Modal picker. select() blocks until the dialog closes and returns the chosen MelneDex, or null.
 */
public class MelneDexTreeSelect extends JDialog {
    /**
     * Static, so the value outlives the disposed dialog that set it and can still be read by
     * select after show returns.
     */
    static private MelneDex selected = null;
    /**
     * Replaced on every select call and cleared in windowClosed.
     */
    static private MelneDexTreeSelect window = null;

    private static String defName = "MelneDexTreeSelect";
    /**
     * Loaded once when the class loads. Null means no geometry has been saved under defName yet.
     */
    private static Default current = Default.getDefault(defName);
    private Dimension minSize;
    /**
     * Recorded at construction so that closeWindowsWithId closes the picker only for the logon
     * that opened it.
     */
    private long logonId;

    public MelneDexTreeSelect() {
        initComponents();
        // Only the SELECT bit of priv is used here, because the picker has no Accept button.
        short priv = User.findUserRestrictionValue(
                (short) 6,
                (short) 1,
                AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;

        melneDexTree.setModel(fillTree());
        melneDexTree.setRootVisible(false);

        // Taken from the packed size before the saved size is applied, so the resize limits come
        // from the layout.
        minSize = super.getSize();
        if (current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point position = super.getLocation();
            current = Default.setDefault(defName, position, size);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }

        if ((priv & UserRestriction.SELECT) == 0) // without read access the tree is disabled
            melneDexTree.setEnabled(false);
        else
            melneDexTree.setEnabled(true);
        setAlwaysOnTop(true);
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        melneDexTree = new javax.swing.JTree();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("AC Registrations");
        setAlwaysOnTop(true);
        // Modality is what makes show in select block the caller until dispose.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                MelneDexTreeSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        melneDexTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });
        // Lets Enter choose the selected row as an alternative to double-clicking.
        melneDexTree.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                MelneDexTreeSelect.this.keyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(melneDexTree);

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
    }

    /**
     * Single clicks only change the selection. A double click on a leaf takes tmp[1], the
     * registration below the hidden root, and looks it up.
     */
    private void doubleClick(java.awt.event.MouseEvent evt) {
        TreePath path = melneDexTree.getSelectionPath();

        if (evt.getClickCount() < 2)
            return;

        if (path != null) {
            Object tmp[] = path.getPath();
            if (!melneDexTree.getModel().isLeaf(tmp[tmp.length - 1]))
                return;
            String id = tmp[1].toString();
            // selected is set before dispose, so it already holds the pick when show returns in
            // select.
            selected = MelneDexData.instance().findMelneDex(id);
            dispose();
        }
    }


    /**
     * Applies the same leaf check and lookup as a double click when VK_ACCEPT or VK_ENTER is
     * released. Any other key is ignored.
     */
    private void keyReleased(java.awt.event.KeyEvent evt) {
        int keyCode = evt.getKeyCode();

        if (keyCode == KeyEvent.VK_ACCEPT || keyCode == KeyEvent.VK_ENTER) {
            TreePath path = melneDexTree.getSelectionPath();
            if (path != null) {
                Object tmp[] = path.getPath();
                if (!melneDexTree.getModel().isLeaf(tmp[tmp.length - 1]))
                    return;
                String id = tmp[1].toString();
                selected = MelneDexData.instance().findMelneDex(id);
                dispose();
            }
        }
    }

    /**
     * Keeps the width at minSize and the height at or above it. For example, with minSize 263x300,
     * a drag to 350x150 becomes 263x300.
     */
    private void windowDidResize(ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean resize = false;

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
            java.awt.Graphics g = getGraphics();
            update(g);
            if (g != null)
                g.dispose();
        }
    }

    /**
     * Runs after any dispose, including the one that follows a choice, so the geometry is saved
     * whether or not a registration was picked.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {
        if (current == null)
            current = new Default(defName, getLocation(), super.getSize());
        else
            Default.setDefault(defName, getLocation(), super.getSize());

        window = null;
    }

    /**
     * One leaf per registration, in MelneDexData order. An empty list leaves only the hidden root.
     */
    private DefaultTreeModel fillTree() {
        ArrayList list = MelneDexData.instance().array();
        int size = list.size(), i;
        MelneDex item = null;


        DefaultMutableTreeNode top = new DefaultMutableTreeNode("AC Registrations");
        if (size > 0) {
            //add items to tree
            for (i = 0; i < size; i++) {
                item = (MelneDex) list.get(i);
                top.add(new DefaultMutableTreeNode(item.registration));
            }

        }

        DefaultTreeModel treeModel = new DefaultTreeModel(top);

        return (treeModel);
    }

    /**
     * Each call builds a new dialog and resets selected before showing it. show() blocks until
     * dispose(). The result is null if the dialog was closed without a choice, or if findMelneDex did
     * not find the chosen registration.
     */
    public static MelneDex select() {
        // selected is reset after the new dialog is built and before it is shown, so a close
        // without a choice returns null.
        window = new MelneDexTreeSelect();
        selected = null;
        window.show();
        return selected;
    }


    public static MelneDexTreeSelect window() {
        return window;
    }

    public static void refreshAll() {
        // invalidate only marks the layout as needing validation. It does not reread MelneDexData.
        if (window != null)
            window.invalidate();
    }

    public static void closeWindowsWithId(long id) {
        // Disposing the picker unblocks a waiting select. It then returns whatever selected holds,
        // which is null unless a choice was made first.
        if (window != null && window.logonId == id)
            window.dispose();
    }

    private javax.swing.JTree melneDexTree;
    private javax.swing.JScrollPane jScrollPane1;

    /**
     * Rebuilds the tree from the current MelneDexData. Installing the new model drops the existing
     * selection.
     */
    public void refresh() {
        melneDexTree.setModel(fillTree());
        melneDexTree.setRootVisible(false);
        melneDexTree.repaint();
    }
}
