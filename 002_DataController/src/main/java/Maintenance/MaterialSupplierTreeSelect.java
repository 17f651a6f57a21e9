/*
 * Shows a modal dialog listing every material supplier by company name under a hidden root, and
 * returns the one the user picks by double click or Enter. select builds the dialog, clears the
 * shared selected field and blocks in show until a handler stores the matching supplier and
 * disposes the window, or the user closes it. The window's position and size are read from a
 * Default record named by defName when the dialog is built, and written back on close. The static
 * window field keeps the latest dialog so that refreshAll and closeWindowsWithId can reach it.
 */
package Maintenance;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Maintenance.MaterialSupplier;
import DataController.Maintenance.MaterialSupplierData;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import java.awt.Dimension;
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

public class MaterialSupplierTreeSelect extends JDialog {

    private static MaterialSupplierTreeSelect window;
    /**
     * Shared between select and the event handlers; it stays null when the dialog is closed
     * without a pick.
     */
    private static MaterialSupplier selected;
    private static String defName = "MaterialSupplierTreeSelect";
    /**
     * Loaded once when the class is initialised; null means no position or size has been stored
     * yet.
     */
    private static Default current = Default.getDefault(MaterialSupplierTreeSelect.defName);
    private Dimension minSize;
    private long logonId; // unique id for this login of the user
    private JTree dateTree;
    private JScrollPane jScrollPane1;

    public MaterialSupplierTreeSelect() {

        initComponents();

        // Its SELECT bit, tested below, decides whether the tree accepts input.
        short userLevel = User.findUserRestrictionValue((short) 30, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;

        // The root is hidden so supplier names appear as top-level rows; the handlers rely on this
        // when they read path element 1.
        dateTree.setModel(fillTree());
        dateTree.setRootVisible(false);

        // Working On Defaults
        this.minSize = super.getSize();

        // minSize has just been taken from the packed size. With no stored default, the window is
        // centred and that position and size are saved; otherwise the saved bounds are restored.
        if (current == null) {

            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point loc = super.getLocation();
            this.current = Default.setDefault(defName, loc, size);

        } else {

            // This will bring the position of the window from the Default Object
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());

        }

        // restriction bit 0x80 enables the tree
        if ((userLevel & UserRestriction.SELECT) == 0) {

            dateTree.setEnabled (false);

        } else {

            dateTree.setEnabled (true);

        }

        // Re-centres only if setDefault above left current null.
        if (current == null) {

            setLocationRelativeTo(null);

        }
        setAlwaysOnTop(true);

    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        dateTree = new JTree();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Day Administration");
        setAlwaysOnTop(true);
        // Modal, so show in select blocks until the dialog is disposed.
        setModal(true);
        addWindowListener(new WindowAdapter() {
            // Fires after dispose, so the bounds are saved both after a pick and after a plain
            // close.
            public void windowClosed(WindowEvent windowEvent) {
                MaterialSupplierTreeSelect.this.windowClosed(windowEvent);
            }
        });

        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                windowDidResize(componentEvent);
            }
        });

        dateTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
                doubleClick(mouseEvent);
            }
        });
        dateTree.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyEvent) {
                MaterialSupplierTreeSelect.this.keyReleased(keyEvent);
            }
        });

        jScrollPane1.setViewportView(dateTree);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
        );
        // The packed size becomes minSize in the constructor.
        pack();
    }

    private void doubleClick(MouseEvent mouseEvent) {

        TreePath path = dateTree.getSelectionPath();

        // Only a double click selects a supplier
        if (mouseEvent.getClickCount () < 2) {

            return;

        }

        // The path is null when nothing is selected, and then the click is ignored.
        if (path != null) {

            // Element 1 is the supplier node just below the hidden root; its label is the company
            // name, and the supplier found for that name is what select returns.
            String dateSelected = path.getPath()[1].toString();

            selected = MaterialSupplierData.instance().findMaterialSupplier(dateSelected);
            this.dispose();

        }
    }

    private void keyReleased(KeyEvent keyEvent) {

        int key = keyEvent.getKeyCode();

        // Accept or Enter confirms the selection
        if (key == KeyEvent.VK_ACCEPT || key == KeyEvent.VK_ENTER) {

            TreePath path = dateTree.getSelectionPath();

            if (path != null) {

                // Same lookup as in doubleClick.
                String dateSelected = path.getPath()[1].toString();
                selected = MaterialSupplierData.instance().findMaterialSupplier(dateSelected);
                this.dispose();

            }
        }
    }

    /**
     * Keeps the width fixed at minSize and lets the height grow but not shrink below it. For
     * example, with a minSize of 450x300, a drag to 500x200 is reset to 450x300.
     */
    private void windowDidResize(ComponentEvent componentEvent) {

        Dimension size = super.getSize();
        boolean resize = false;

        // Resize events that arrive before the constructor sets minSize, such as those from pack,
        // are ignored.
        if (minSize == null) {

            return;

        }

        if (size.width != minSize.width) {

            size.width = minSize.width;
            resize = true;

        }

        if (size.height < minSize.height) {

            size.height = minSize.height;
            resize = true;

        }

        if (resize) {

            super.setSize(size);
            this.repaint();

        }
    }

    /**
     * Stores the final location and size so the next dialog opens in the same place.
     */
    private void windowClosed(WindowEvent windowEvent) {

        if (this.current == null) {

            current = new Default(defName, this.getLocation(), super.getSize());

        } else {

            Default.setDefault(defName, this.getLocation(), super.getSize());

        }
    }

    /**
     * Gives one child per supplier, in list order, each labelled with its companyName; an empty
     * list leaves only the root, so the tree shows no rows.
     */
    private DefaultTreeModel fillTree() {

        DefaultMutableTreeNode node = null;
        DefaultMutableTreeNode proot = null;

        proot = new DefaultMutableTreeNode("MaterialSupplier");

        ArrayList list = MaterialSupplierData.instance().array();
        int total = list.size();

        if (total > 0) {

            for (int i = 0; i < total; i++) {

                MaterialSupplier supplier = (MaterialSupplier) list.get(i);
                node = new DefaultMutableTreeNode(supplier.companyName);
                proot.add(node);

            }
        }

        return new DefaultTreeModel(proot);

    }

    /**
     * selected is cleared after construction and before the blocking show, so a closed dialog
     * returns null.
     */
    public static MaterialSupplier select() {

        window = new MaterialSupplierTreeSelect();
        selected = null;
        window.show();

        return selected;

    }

    public static MaterialSupplierTreeSelect window() {

        return window;

    }

    /**
     * Only marks the layout as stale; the supplier list is reloaded only by refresh.
     */
    public static void refreshAll() {

        if (window != null) {

            window.invalidate();

        }
    }

    /**
     * Disposes the latest dialog only when it was opened under the given logon.
     */
    public static void closeWindowsWithId(long logonId) {

        if (window != null && window.logonId == logonId) {

            window.dispose();

        }
    }

    /**
     * Rebuilds the model from the current supplier data; the root is hidden again because the
     * model is new.
     */
    public void refresh() {

        dateTree.setModel(fillTree());
        dateTree.setRootVisible(false);
        dateTree.repaint();

    }
}
