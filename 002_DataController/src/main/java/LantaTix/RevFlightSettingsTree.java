/*
 * Shows revenue flight settings as a tree, with one node per valid-from date and each setting's
 * description as a leaf under it. Double-clicking a leaf, or typing a date and name and pressing
 * Accept, opens RevFlightSettingsObject.showObject for that date and description. One dialog at a
 * time is held in the static window field: showTree creates it, sync rebuilds it after an add or
 * delete, and closing it clears the field. Position and size are read from and written back to a
 * Default record stored under defName. Bits of the user's restriction value enable the Accept
 * button and the tree, and the logon id captured at construction lets closeWindowsWithId dispose
 * the dialog.
 */
package LantaTix;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.LantaTix.LantaTixSettings;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

@SuppressWarnings("serial")
public class RevFlightSettingsTree extends javax.swing.JDialog {
	private static String defName = "RevFlightSettingsTree";
    /**
     * Loaded once when the class initialises and may be null; the constructor and windowClosed
     * both handle the null case by creating a record.
     */
    private static Default current = Default.getDefault(defName);
	/**
	 * Packed size of the dialog, captured before any saved size is applied; windowDidResize holds
	 * the width to it and uses its height as a floor.
	 */
	private java.awt.Dimension minSize;
	/**
	 * Compared in closeWindowsWithId to decide whether this dialog belongs to the logon being
	 * closed.
	 */
	private long logonId;

	/**
	 * Single shared dialog; showTree reuses it while it is non-null and windowClosed resets it to
	 * null.
	 */
	public static RevFlightSettingsTree window = null;

    /** Creates new form */
    public RevFlightSettingsTree (java.awt.Frame parent) {
        initComponents();

        // The bits of this value are tested below to switch the Accept button and the tree on or
        // off.
        short restValue = User.findUserRestrictionValue((short) 14, (short) 1, AppController.userEnv.currentUser.array);
        // save logonId to later check if windows should be closed
        logonId = AppController.userEnv.logonId;

        jTree1.setModel(fillTree());
        jTree1.setRootVisible(false);
        // Read here, after pack in initComponents and before the saved size is set, so it reflects
        // the layout's preferred size.
        minSize = super.getSize();

        // With no stored record, the dialog is centred and its current location and size become
        // the new default.
        if (current == null) {
            Dimension size = super.getSize();
            setLocationRelativeTo(null);
            Point location = super.getLocation();
            current = Default.setDefault(defName, location, size);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        // Allow editing
        if ((restValue & 0x10) == 0) {
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
        }

        // Allow selecting
        if ((restValue & 0x80) == 0) {
            jTree1.setEnabled(false);
        } else {
        	jTree1.setEnabled(true);
        }

        // Centres only when no saved location was applied, so a restored position is kept.
        if (current == null) setLocationRelativeTo(null);	// centered on screen
        // Pressing Enter in the dialog triggers accept.
        getRootPane().setDefaultButton(acceptButton);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        acceptButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();
        dateField = new javax.swing.JTextField();
        nameField = new javax.swing.JTextField();

        // Disposing, rather than hiding, is what fires windowClosed, which saves the geometry and
        // clears the shared window field.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("AC Types");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                RevFlightSettingsTree.this.windowClosed(evt);
            }
        });

        // Every resize goes through windowDidResize, which enforces the fixed width and the
        // minimum height.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        // mouseClicked fires for single clicks as well; doubleClick filters them out by click
        // count.
        jTree1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });

        jScrollPane1.setViewportView(jTree1);

        // Equal minimum, maximum and preferred sizes keep both text fields at a fixed size in the
        // layout.
        dateField.setMaximumSize(new java.awt.Dimension(68, 20));
        dateField.setMinimumSize(new java.awt.Dimension(68, 20));
        dateField.setPreferredSize(new java.awt.Dimension(68, 20));

        nameField.setMaximumSize(new java.awt.Dimension(220, 20));
        nameField.setMinimumSize(new java.awt.Dimension(220, 20));
        nameField.setPreferredSize(new java.awt.Dimension(220, 20));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(dateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(nameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(acceptButton)
                .addContainerGap())
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(dateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(nameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(19, 19, 19))
        );
        // pack sizes the dialog from the layout's preferred sizes; the constructor then reads that
        // size as minSize.
        pack();
    }

    /**
     * Tree paths run root, date node, description leaf, so for a leaf array[1] is the date caption
     * and array[2] is the description. The selection is read before the click count is checked,
     * but it is only used on a double click on a leaf.
     */
    private void doubleClick(java.awt.event.MouseEvent evt) {
        TreePath path = jTree1.getSelectionPath();

        // Process only doubleclicks
        if (evt.getClickCount() < 2) {
            return;
        }

        if (path != null) {
            Object[] array = path.getPath();
            // Process only leaf-nodes
            if (!jTree1.getModel().isLeaf(array[array.length-1])) {
                return;
            }

            // The caption was produced by date2String with the 'E' format in fillTree, and it is
            // parsed back here with the same format.
            int validFrom = (int)DateTime.string2Date(array[1].toString(), null, 'E');
        	String description = array[2].toString();
	        LantaTixSettings settings = LantaTixSettingsData.instance().findRevFltSettings(description, validFrom);
	        // Nothing opens unless a setting with this description and date exists.
	        if (settings != null) {
	        	RevFlightSettingsObject.showObject(validFrom, description);
	        }
        }
    }

    /**
     * Returns without feedback when the date does not parse to a positive value or the name is
     * empty. Unlike doubleClick, no lookup is made before showObject is called.
     */
    private void accept(java.awt.event.ActionEvent evt) {
    	long validFrom = DateTime.string2Date(dateField.getText(), null, 'E');
    	String description = nameField.getText();

    	if (validFrom <= 0)
    		return;

    	if ((description == null) || (description.length() < 1))
    		return;

        RevFlightSettingsObject.showObject((int)validFrom, description);
    }

    /**
     * Stores the final location and size, then clears window so the next showTree builds a new
     * dialog.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {
        if (current == null) {
            current = new Default(defName, getLocation(), super.getSize());
        } else {
        	Default.setDefault(defName, getLocation(), super.getSize());
        }
        window = null;
    }

    /**
     * Locks the width to minSize.width and keeps the height at or above minSize.height. For
     * example, with a minSize of 391x300, a resize to 500x200 is reset to 391x300, and a resize to
     * 391x400 is left alone.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
    	Dimension size = super.getSize();
        boolean change = false;

    	// Change window size if out of bounds
    	if (minSize == null) {
            // minSize is still null if a resize event arrives before the constructor assigns it.
            return;
    	}

    	if (size.width != minSize.width) {
    		size.width = minSize.width;
    		change = true;
    	}

    	if (size.height < minSize.height) {
    		size.height = minSize.height;
    		change = true;
    	}
    	// The window is resized and repainted only when a dimension was corrected.
    	if (change) {
            super.setSize(size);
            java.awt.Graphics g = getGraphics();
            update(g);
            g.dispose();
    	}
    }

    /**
     * Walks the settings in list order and starts a new date node whenever validFrom differs from
     * the previous entry's. Equal dates must therefore be adjacent, or the same date appears as
     * several nodes. For example, dates A, A, B give two date nodes, with two leaves under A.
     */
    private DefaultTreeModel fillTree() {
    	DefaultTreeModel newModel = null;
    	DefaultMutableTreeNode root = null;
    	DefaultMutableTreeNode node = null;
    	DefaultMutableTreeNode leaf = null;
    	ArrayList list = null;
    	LantaTixSettings settings;
    	String[] s = null;
    	int rows;
    	long lastValidFrom = 0L;

        // Create nodes
    	root = new DefaultMutableTreeNode("Revenue Flight Settings");

        // An empty list leaves a root with no children, and since the root is hidden the tree
        // shows nothing.
        list = LantaTixSettingsData.instance().array();
        rows = list.size();
        if (rows > 0) {
	        for (int i = 0; i < rows; i++) {
	        	settings = (LantaTixSettings)list.get(i);
	        	if (settings.validFrom != lastValidFrom) {
		        	s = DateTime.date2String(settings.validFrom, 'E', true);
		        	node = new DefaultMutableTreeNode(s[0]);
		        	root.add(node);
		        	lastValidFrom = settings.validFrom;
		        	leaf = new DefaultMutableTreeNode(settings.description);
		            node.add(leaf);
	        	} else {
	            	// same caption date, so place below previous node
	            	leaf = new DefaultMutableTreeNode(settings.description);
	                node.add(leaf);
	        	}
	        }
        }

        newModel = new DefaultTreeModel(root);
        return newModel;
	}

    /**
     * Shows the tree window, creating it first if needed
     */
    static public void showTree() {
        if (window == null) {
            window = new RevFlightSettingsTree(new javax.swing.JFrame());
        }

        // Only setVisible is deferred to the event dispatch thread; the dialog itself is built on
        // the calling thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                window.setVisible(true);
            }
        });
    }

    /**
     * Refreshes the tree when settings are added or deleted
     */
    static public void sync (int id, short updateType) {
        // Only these two update types cause a rebuild, and only when the window is open. id is
        // not used.
        if ((updateType == Sync.ADDED || updateType == Sync.DELETED) && window != null) {
        	window.refresh();
        }
    }

    /**
     * Returns the open dialog, or null when none is open.
     */
    public static RevFlightSettingsTree window() {
        return window;
    }

    // Invalidates the open window so it can be refreshed
    static public void refreshAll() {
        if (window != null) {
            // invalidate only marks the layout for revalidation and does not reload data; refresh
            // is what rebuilds the tree.
            window.invalidate();
        }
    }

    static public void closeWindowsWithId (long logonId) {
        // Matches the logon id captured at construction; dispose leads to windowClosed, which
        // clears window.
        if (window != null && window.logonId == logonId) {
            window.dispose();
        }
    }


    /**
     * Rebuilds the whole model from the current settings list, which drops any expansion and
     * selection.
     */
    public void refresh() {
    	jTree1.setModel(fillTree());
    	jTree1.setRootVisible(false);
    	jTree1.repaint();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton acceptButton;
    private javax.swing.JTextField dateField;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField nameField;
    private javax.swing.JTree jTree1;
    // End of variables declaration

}
