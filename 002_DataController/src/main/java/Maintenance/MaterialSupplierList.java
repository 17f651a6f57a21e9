/*
 * Shows every material supplier's company name in a non-modal list dialog, held as one shared
 * instance in the static window field. showList builds the dialog on first use and makes it
 * visible on the event thread. Closing it saves its position and size under defName and clears
 * window, so the next call builds a fresh dialog. A single click copies a name into the text
 * field, a double click opens the matching supplier, and Accept opens whatever name is typed. The
 * user's restriction bits enable or disable the list and the Accept button, and sync, refreshAll
 * and closeWindowsWithId let outside code reload, invalidate or close the open dialog.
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
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

@SuppressWarnings("serial")
public class MaterialSupplierList extends JDialog {
	/**
	 * Packed size of the dialog. windowDidResize holds the width to it and keeps the height at
	 * least this tall.
	 */
	private Dimension minSize;
	private static String defName = "MaterialSupplierList";
	/**
	 * Saved placement shared by every instance, loaded once when the class loads; null means
	 * nothing is stored yet.
	 */
	private static Default current = Default.getDefault(defName);
	/**
	 * Logon id of the session that opened the dialog, compared by closeWindowsWithId.
	 */
	private long logonId;

	public MaterialSupplierList(Frame af) {
		initComponents();

		// restriction bits of the current user decide which controls are usable
		short access = User.findUserRestrictionValue((short) 30,
				(short) 1, AppController.userEnv.currentUser.array);

		logonId = AppController.userEnv.logonId;

		// Replaces the placeholder items set in initComponents with the real company names.
		nameList.setModel(fillList());

		// Read after pack in initComponents and before the stored size is restored below, so the
		// minimum is the packed layout size and not the saved one.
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

		// Each capability is a separate bit of access. For example, a value with SELECT set and
		// ADD clear leaves the list usable but Accept disabled.
		if ((access & UserRestriction.ADD) == 0)
			acceptButton.setEnabled(false);
		else
			acceptButton.setEnabled(true);

		if ((access & UserRestriction.SELECT) == 0)
			nameList.setEnabled(false);
		else
			nameList.setEnabled(true);

		// Enter in the name field presses Accept, so typing a name and pressing Enter opens it
		// when Accept is enabled.
		getRootPane().setDefaultButton(acceptButton);
		nameField.requestFocusInWindow();
	}

	private JButton acceptButton;

	private JScrollPane jScrollPane1;
	private JTextField nameField;
	private JList nameList;

	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		nameList = new JList();
		nameField = new JTextField();
		acceptButton = new JButton();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				MaterialSupplierList.this.windowClosed(evt);
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				windowDidResize(evt);
			}
		});

		// Placeholder items only; the constructor replaces this model with the one from fillList.
		nameList.setModel(new javax.swing.AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };

			public int getSize() {
				return strings.length;
			}

			public Object getElementAt(int i) {
				return strings[i];
			}
		});
		nameList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				doubleClick(evt);
			}
		});
		jScrollPane1.setViewportView(nameList);

		nameField.setMaximumSize(new java.awt.Dimension(102, 20));
		nameField.setMinimumSize(new java.awt.Dimension(102, 20));
		nameField.setPreferredSize(new java.awt.Dimension(102, 20));

		acceptButton.setText("Accept");
		acceptButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				accept(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
						layout
								.createSequentialGroup()
								.addContainerGap()
								.add(nameField, GroupLayout.PREFERRED_SIZE, 277,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.UNRELATED)
								.add(acceptButton).addContainerGap()).add(
						jScrollPane1, GroupLayout.DEFAULT_SIZE, 374,
						Short.MAX_VALUE));
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.add(jScrollPane1,
												GroupLayout.DEFAULT_SIZE, 190,
												Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(
																nameField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(acceptButton))
										.addContainerGap()));
		pack();
	}

	// keeps the width fixed and the height at least the initial height
	private void windowDidResize(ComponentEvent evt) {
		Dimension size = super.getSize();
		boolean notify = false;

		if (minSize == null)
			return;

		// Example: with a minSize of 374 by 230, a drag to 500 by 200 is set back to 374 by 230,
		// while a drag to 374 by 300 is left alone.
		if (size.width != minSize.width) {
			size.width = minSize.width;
			notify = true;
		}

		if (size.height < minSize.height) {
			size.height = minSize.height;
			notify = true;
		}

		// setSize raises another resize event, but by then the size passes both checks and notify
		// stays false, so the correction does not repeat.
		if (notify == true) {
			super.setSize(size);

			// Paints the corrected size at once instead of waiting for the next paint cycle.
			Graphics g = getGraphics();
			update(g);
			g.dispose();
		}
	}

	private void doubleClick(java.awt.event.MouseEvent evt) {
		Object object = null;
		MaterialSupplier materialSupplier;

		object = nameList.getSelectedValue();

		// A single click copies the selection into the text field so Accept can open it. A double
		// click with nothing selected does nothing.
		if (evt.getClickCount() < 2) {
			if (object != null)
				nameField.setText(object.toString());

			return;
		} else if (object == null)
			return;

		// Looks the supplier up by the company name shown in the list; if no supplier matches, the
		// double click has no effect.
		materialSupplier = MaterialSupplierData.instance().findMaterialSupplier(object.toString());

		if (materialSupplier == null)
			return;

		MaterialSupplierObject.showObject(materialSupplier);
	}

	private void accept(java.awt.event.ActionEvent evt) {
		String name = nameField.getText();

		// An empty field is ignored. accept does not check that the text matches any supplier
		// before passing it to showObject.
		if (name == null || name.length() < 1)
			return;

		MaterialSupplierObject.showObject(name);
	}

	private void windowClosed(java.awt.event.WindowEvent evt) {
		// Stores the dialog's location and size so the next dialog built by the constructor opens
		// the same way.
		if (current == null)
			current = new Default(defName, getLocation(), super.getSize());
		else
			Default.setDefault(defName, getLocation(), super.getSize());

		// Clearing the shared reference makes showList build a new dialog next time and stops
		// sync, refreshAll and closeWindowsWithId from acting on the closed one.
		window = null;
	}

	/**
	 * Builds a model holding each supplier's companyName in the order MaterialSupplierData.array
	 * returns them; an empty array gives an empty list.
	 */
	private ListModel fillList() {
		DefaultListModel model = new DefaultListModel();
		MaterialSupplier supplier = null;

		ArrayList array = MaterialSupplierData.instance().array();
		int size = array.size();

		if (size > 0) {
			for (int i = 0; i < size; ++i) {
				supplier = (MaterialSupplier) array.get(i);

				model.addElement(supplier.companyName);
			}

		}

		return model;
	}

	public static MaterialSupplierList window;

	public static void showList() {
		// Reuses the open dialog if there is one, so repeated calls bring back the same instance.
		if (window == null) {
			window = new MaterialSupplierList(new JFrame());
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
		// Only an open dialog is reloaded; when window is null nothing happens.
		if ((command == Sync.ADDED || command == Sync.DELETED) && window != null)
			window.refresh();
	}

	public static MaterialSupplierList window() {
		return window;
	}

	/**
	 * Builds a new model from the current supplier data. JList.setModel clears the selection.
	 */
	public void refresh() {
		nameList.setModel(fillList());
		nameList.repaint();
	}

	public static void refreshAll() {
		// Only marks the layout as invalid; unlike refresh, it does not reload the supplier names.
		if (window != null)
			window.invalidate();
	}

	/**
	 * Closes the dialog only when it belongs to the given logon. dispose then fires windowClosed,
	 * which saves the placement and clears window.
	 */
	public static void closeWindowsWithId(long id) {
		if (window != null) {
			if (window.logonId == id)
				window.dispose();
		}
	}
}
