/*
 * Shows a modal, always-on-top dialog that lists every location name in LocData as leaves under a
 * hidden root, so that the user can pick one. `select` builds the dialog, clears the static
 * `selected`, and calls `show`, which blocks because the dialog is modal. A double-click or Enter
 * on a leaf looks the name up through LocData, stores the match in `selected` and disposes the
 * dialog. `select` then returns that match, or null if the dialog was closed without a choice. The
 * tree is enabled only for users with the SELECT right, and the dialog bounds are kept in a
 * `Default` stored under "LocationSelectTree".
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
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class LocationSelectTree extends JDialog {
	/**
	 * Dialog most recently created by `select`; `instance`, `refreshAll` and `closeWindowsWithId`
	 * act on it.
	 */
	private static LocationSelectTree window;
	/**
	 * Static result that `select` clears and reads, and that the double-click and Enter handlers
	 * set.
	 */
	private static Location selected;

	private static String defName = "LocationSelectTree";
	private static Default current = Default.getDefault(defName);
	private Dimension minSize;

	private long logonId;

	// GUI components
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTree templateTree;

    /** Creates new form LocationSelectTree */
    public LocationSelectTree(boolean modal) {
        initComponents();
        boolean loaded = false;
        // The restriction value read here decides, after the bounds are restored, whether the tree
        // is enabled.
        short restrictions = User.findUserRestrictionValue(User.GRP_ORGANIZATIONS, (short) 1, AppController.userEnv.currentUser.array);

        logonId = AppController.userEnv.logonId;

        if (!loaded)
        	templateTree.setModel(fillTree());
        templateTree.setRootVisible(false);

        // The minimum is taken from the packed size, before any stored bounds are applied.
        minSize = super.getSize();

        if (current  == null) {
			Dimension dim = super.getSize();
			setLocationRelativeTo(null);
			Point pnt = super.getLocation();

			current = Default.setDefault(defName, pnt, dim);
		} else {
			setLocation(current.value.getLocation());
			setSize(current.value.getSize());
		}

        // Without the SELECT bit in the user's restriction, the tree is disabled.
        if ((restrictions & UserRestriction.SELECT) == 0)
        	templateTree.setEnabled(false);
        else
        	templateTree.setEnabled(true);

        setAlwaysOnTop(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        templateTree = new javax.swing.JTree();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Print Templates");
        setAlwaysOnTop(true);
        // The modality makes `show()` in `select` block until the dialog is disposed.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                LocationSelectTree.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        templateTree.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                doubleClick(evt);
            }
        });
        templateTree.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                LocationSelectTree.this.keyReleased(evt);
            }
        });

        jScrollPane1.setViewportView(templateTree);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 341, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * Needs at least two clicks, a selection and a leaf at the end of the path. The tree has only
     * two levels, so `obj[1]`, the child of the hidden root, is the location name node.
     */
    private void doubleClick(MouseEvent evt) {
    	TreePath path = templateTree.getSelectionPath();

    	if (evt.getClickCount() < 2)
    		return;

    	if (path == null)
    		return;

    	Object[] obj = path.getPath();
    	if (!templateTree.getModel().isLeaf(obj[obj.length - 1]))
    		return;

    	String location = obj[1].toString();
		selected = LocData.instance().findLocation(location);
		dispose();
    }

    /**
     * Enter or VK_ACCEPT picks the selected leaf by the same rules as a double-click.
     */
    private void keyReleased(KeyEvent evt) {
    	int key = evt.getKeyCode();
		if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ACCEPT) {
			TreePath path = templateTree.getSelectionPath();
			if (path == null)
				return;

			Object[] obj = path.getPath();
			if (!templateTree.getModel().isLeaf(obj[obj.length - 1]))
				return;
			String location = obj[1].toString();
			selected = LocData.instance().findLocation(location);
			dispose();
			return;
		}
	}

	/**
	 * Width is held at the packed width and height may not fall below the packed height. Example:
	 * dragging the dialog wider sets it back to `minSize.width`, and the height is kept or raised
	 * to the minimum.
	 */
	private void windowDidResize(ComponentEvent evt) {
    	Dimension dim = super.getSize();
    	boolean modified = false;

    	if (minSize == null)
    		return;

		if (dim.width != minSize.width) {
			dim.width = minSize.width;
			modified = true;
		}
		if (dim.height < minSize.height) {
			dim.height = minSize.height;
			modified = true;
		} else {
			modified = true;
		}

		if (modified) {
			super.setSize(dim);
			Graphics g = this.getGraphics();
			update(g);
			g.dispose();
		}
    }

    /**
     * Saves the bounds for the next dialog.
     */
    private void windowClosed(WindowEvent evt) {
		if (current == null)
			current = new Default(defName, this.getLocation(), super.getSize());
		else
			current.setDefault(defName, this.getLocation(), super.getSize());
	}

    /**
     * Adds one leaf per location name, in LocData's list order. With no locations, the root has no
     * children.
     */
    private DefaultTreeModel fillTree() {
    	Location loc = null;
    	DefaultMutableTreeNode node = null;
    	DefaultMutableTreeNode top	= new DefaultMutableTreeNode("Location");
    	ArrayList<Location> list = LocData.instance().array();
    	int length = list.size();


    	if (length > 0) {
	    	for (int n = 0 ; n < length ; n++) {
	    		loc = list.get(n);
	    		node = new DefaultMutableTreeNode(loc.location);
    			top.add(node);
		    }
    	}

    	DefaultTreeModel treeModel = new DefaultTreeModel(top);

    	return treeModel;
    }

	/**
	 * Example: the user double-clicks a leaf, so the handler sets `selected` and disposes the
	 * dialog, `show()` returns, and the found record is returned. If the dialog is closed without
	 * a choice, null is returned.
	 */
	public static Location select() {
		window = new LocationSelectTree(false);
		selected = null;
		window.show();
		return selected;
	}

	/**
	 * Delegates to `LocationListSelect`, so multiple selection does not use this tree.
	 */
	public static ArrayList<String> selectMultiple() {
		return LocationListSelect.selectMultiple();
	}

	public static LocationSelectTree instance() {
		return window;
	}

	/**
	 * Rebuilding the model resets any expansion and selection in the open dialog.
	 */
	public static void refreshAll() {
		if (window != null) {
			window.refresh();
			window.invalidate();
		}
	}

	/**
	 * Closes the last dialog created, if it belongs to the given session.
	 */
	public static void closeWindowsWithId(long id) {
		if (window != null)
			if (window.logonId == id)
				window.dispose();
	}

	/**
	 * Builds a fresh model from LocData's current list and hides the root again.
	 */
	public void refresh() {
		templateTree.setModel(fillTree());
		templateTree.setRootVisible(false);
		templateTree.repaint();
	}
}
