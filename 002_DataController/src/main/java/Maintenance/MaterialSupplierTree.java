/*
 * Shows material suppliers as a tree, one child node per company name under a hidden root, in a
 * non-modal dialog held as one shared instance in the static window field. showTree builds the
 * dialog on first use and makes it visible on the event thread. Closing it saves its placement
 * under defName and clears window, so the next call builds a new one. Clicking a node copies its
 * name into the text field, double-clicking a leaf opens the matching supplier, and Accept opens
 * the typed name. The user's restriction bits enable the tree and Accept, and sync, refreshAll and
 * closeWindowsWithId act on the open dialog.
 */
package Maintenance;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Maintenance.MaterialSupplier;
import DataController.Maintenance.MaterialSupplierData;
import DataController.Users.User;
import DataController.Users.UserRestriction;
import DataController.Synchronize.Sync;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

@SuppressWarnings("serial")
public class MaterialSupplierTree extends JDialog {
	private Dimension minSize;
	private static String defName = "MaterialSupplierTree";
	private static Default current = Default.getDefault(defName);
	private long logonId;

	public MaterialSupplierTree(Frame af) {
		initComponents();

		// restriction bits of the current user decide which controls are usable
		short access = User.findUserRestrictionValue((short) 30,
				(short) 1, AppController.userEnv.currentUser.array);

		logonId = AppController.userEnv.logonId;

		// Replaces the sample content of a new JTree with the supplier nodes. Hiding the root
		// makes the suppliers the top visible level.
		nameTree.setModel(fillTree());
		nameTree.setRootVisible(false);

		minSize = super.getSize();

		// On the first opening with nothing stored, the dialog is centered and that placement is
		// stored; otherwise it reopens where it was last closed.
		if (current == null) {
			Point pt;
			Dimension dime;

			dime = super.getSize();

			setLocationRelativeTo(null);

			pt = super.getLocation();

			current = Default.setDefault(defName, pt, dime);
		}

		else {
			setLocation(current.value.getLocation());
			setSize(current.value.getSize());
		}

		// Each capability is a separate bit of access. For example, with SELECT set and ADD clear,
		// the tree is usable but Accept is disabled.
		if ((access & UserRestriction.ADD) == 0)
			acceptButton.setEnabled(false);
		else
			acceptButton.setEnabled(true);

		if ((access & UserRestriction.SELECT) == 0)
			nameTree.setEnabled(false);
		else
			nameTree.setEnabled(true);

		// Enter in the name field presses Accept when Accept is enabled.
		getRootPane().setDefaultButton(acceptButton);
		nameField.requestFocusInWindow();
	}

	private JButton acceptButton;

	private JScrollPane jScrollPane1;
	private JTextField nameField;
	private JTree nameTree;

	private void initComponents() {
		nameField = new JTextField();
		acceptButton = new JButton();
		jScrollPane1 = new JScrollPane();
		nameTree = new JTree();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Material Supplier");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				MaterialSupplierTree.this.windowClosed(evt);
			}
		});

		nameField.setMaximumSize(new java.awt.Dimension(102, 20));
		nameField.setMinimumSize(new java.awt.Dimension(102, 20));
		nameField.setPreferredSize(new java.awt.Dimension(102, 20));

		acceptButton.setText("Accept");
		acceptButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				accept(evt);
			}
		});

		nameTree.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				doubleClick(evt);
			}
		});
		jScrollPane1.setViewportView(nameTree);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								GroupLayout.TRAILING,
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(nameField, GroupLayout.DEFAULT_SIZE, 283,
												Short.MAX_VALUE).add(18, 18, 18).add(
												acceptButton).add(17, 17, 17)).add(jScrollPane1,
								GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				layout.createSequentialGroup().addContainerGap(266, Short.MAX_VALUE).add(
						layout.createParallelGroup(GroupLayout.BASELINE).add(nameField,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).add(acceptButton)).addContainerGap())
				.add(
						layout
								.createSequentialGroup()
								.add(
										jScrollPane1,
										GroupLayout.DEFAULT_SIZE,
										255,
										Short.MAX_VALUE).add(45, 45, 45)));
		pack();
	}

	private void doubleClick(java.awt.event.MouseEvent evt) {
		Object object[];
		TreePath path;

		// With nothing selected, both single and double clicks do nothing.
		path = nameTree.getSelectionPath();

		if (path == null)
			return;

		if (evt.getClickCount() < 2) {
			// Because the root is hidden, a selected path is the root followed by a supplier node,
			// so index 1 holds the supplier's company name.
			object = path.getPath();

			nameField.setText(object[1].toString());
			return;
		} else if (path != null) {
			object = path.getPath();

			// Supplier nodes have no children, so each counts as a leaf; a node with children
			// would not open anything.
			boolean leaf = nameTree.getModel().isLeaf(object[object.length - 1]);

			if (leaf) {
				String name = object[1].toString();
				// Looks the supplier up by the displayed company name; if none matches, the double
				// click has no effect.
				MaterialSupplier supplier = MaterialSupplierData.instance().findMaterialSupplier(
						name);

				if (supplier != null)
					MaterialSupplierObject.showObject(supplier);
			}
		}

	}

	private void accept(java.awt.event.ActionEvent evt) {
		String name = nameField.getText();

		// An empty field is ignored. accept does not check the typed text against any supplier
		// before passing it to showObject.
		if (name == null || name.length() < 1)
			return;

		MaterialSupplierObject.showObject(name);
	}

	private void windowClosed(java.awt.event.WindowEvent evt) {
		// Stores the location and size so the next dialog built by the constructor opens the same
		// way.
		if (current == null)
			current = new Default(defName, getLocation(), super.getSize());
		else
			Default.setDefault(defName, getLocation(), super.getSize());

		// Clearing the shared reference makes showTree build a new dialog next time and stops
		// sync, refreshAll and closeWindowsWithId from acting on the closed one.
		window = null;
	}

	/**
	 * Builds a root labelled Day Admin with one child per supplier companyName, in
	 * MaterialSupplierData.array order. With no suppliers, the root has no children and the tree
	 * shows nothing.
	 */
	private DefaultTreeModel fillTree() {
		MaterialSupplier supplier = null;

		DefaultMutableTreeNode root = null;
		DefaultMutableTreeNode node = null;

		root = new DefaultMutableTreeNode("Day Admin");

		ArrayList array = MaterialSupplierData.instance().array();
		int size = array.size();

		if (size > 0) {
			for (int i = 0; i < size; ++i) {
				supplier = (MaterialSupplier) array.get(i);

				node = new DefaultMutableTreeNode(supplier.companyName);

				root.add(node);
			}
		}

		return new DefaultTreeModel(root);
	}

	public static MaterialSupplierTree window;

	public static void showTree() {
		// Reuses the open dialog if there is one, so repeated calls bring back the same instance.
		if (window == null) {
			window = new MaterialSupplierTree(new JFrame());
		}

		// setVisible is queued on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				window.setVisible(true);
			}
		});
	}

	/**
	 * Only commands 4096 and 16384 trigger a reload. regNr is not used.
	 */
	public static void sync(int regNr, short command) {
		// Reloads the tree only while a dialog is open; when window is null nothing happens.
		if ((command == Sync.ADDED || command == Sync.DELETED) && window != null)
			window.refresh();
	}

	public static MaterialSupplierTree window() {
		return window;
	}

	public static void refreshAll() {
		// Only marks the layout as invalid; unlike refresh, it does not rebuild the tree.
		if (window != null)
			window.invalidate();
	}

	public static void closeWindowsWithId(long id) {
		// Closes the dialog only for the matching logon. dispose then fires windowClosed, which
		// saves the placement and clears window.
		if (window != null) {
			if (window.logonId == id)
				window.dispose();
		}
	}

	/**
	 * Rebuilds the tree from the current supplier data and keeps the root hidden, so index 1 of
	 * each selected path is still the supplier name.
	 */
	public void refresh() {
		nameTree.setModel(fillTree());
		nameTree.setRootVisible(false);
		nameTree.repaint();
	}
}
