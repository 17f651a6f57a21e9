/*
 * Offers a modal, always-on-top list of material supplier company names from which the caller
 * picks one. select builds a new dialog, resets the static selected field and calls show, which
 * blocks because the dialog is modal. A double click or Enter on a list entry looks up that
 * supplier, stores it in selected and disposes the dialog, and select then returns it. Closing
 * without a choice returns null. Placement is saved under defName on close and restored for the
 * next dialog, and the user's restriction bits decide whether the list is enabled.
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
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.jdesktop.layout.GroupLayout;

@SuppressWarnings("serial")
public class MaterialSupplierListSelect extends JDialog {
	private Dimension minSize;
	private static String defName = "MaterialSupplierListSelect";
	private static Default current = Default.getDefault(defName);
	/**
	 * Result slot shared by the event handlers and select. select sets it to null before each
	 * showing.
	 */
	private static MaterialSupplier selected;
	private long logonId;

	public MaterialSupplierListSelect() {
		initComponents();

		// restriction bits of the current user decide whether the list is usable
		short access = User.findUserRestrictionValue((short) 30,
				(short) 1, AppController.userEnv.currentUser.array);

		logonId = AppController.userEnv.logonId;

		nameList.setModel(fillList());

		// This packed size is read before the stored size is restored, and it becomes the width
		// and minimum height that windowDidResize enforces.
		minSize = super.getSize();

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

		if ((access & UserRestriction.SELECT) == 0)
			nameList.setEnabled(false);
		else
			nameList.setEnabled(true);

		setAlwaysOnTop(true);
	}

	private JScrollPane jScrollPane1;

	private JList nameList;

	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		nameList = new JList();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Day Administration");
		setAlwaysOnTop(true);
		// Modality makes show in select block until the dialog is disposed; this is how select
		// waits for the choice.
		setModal(true);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				MaterialSupplierListSelect.this.windowClosed(evt);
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
		nameList.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				MaterialSupplierListSelect.this.keyReleased(evt);
			}
		});
		jScrollPane1.setViewportView(nameList);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(jScrollPane1,
				GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(jScrollPane1,
				GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE));
		pack();
	}

	// keeps the width fixed and the height at least the initial height
	private void windowDidResize(ComponentEvent evt) {
		Dimension size = super.getSize();
		boolean notify = false;

		if (minSize == null)
			return;

		// Example: with a minSize of 359 by 230, a drag to 420 by 180 is set back to 359 by 230.
		// The second setSize event then passes both checks, so the correction does not repeat.
		if (size.width != minSize.width) {
			size.width = minSize.width;
			notify = true;
		}

		if (size.height < minSize.height) {
			size.height = minSize.height;
			notify = true;
		}

		if (notify == true) {
			super.setSize(size);

			Graphics g = getGraphics();
			update(g);
			g.dispose();
		}
	}

	private void doubleClick(java.awt.event.MouseEvent evt) {
		Object object = null;

		object = nameList.getSelectedValue();

		// A single click only moves the selection; choosing needs a double click with an entry
		// selected.
		if (evt.getClickCount() < 2)
			return;
		else if (object == null)
			return;

		// Stores null if no supplier has that company name. The dialog still closes, and select
		// then returns null.
		selected = MaterialSupplierData.instance().findMaterialSupplier(object.toString());

		// Disposing ends the blocked show in select, which then returns selected.
		dispose();
	}

	private void keyReleased(java.awt.event.KeyEvent evt) {
		int code = evt.getKeyCode();

		// Only Enter or the Accept key confirms. The choice is made on key release, not on key
		// press.
		if (code != KeyEvent.VK_ENTER && code != KeyEvent.VK_ACCEPT)
			return;

		Object object = null;

		object = nameList.getSelectedValue();

		if (object == null)
			return;

		selected = MaterialSupplierData.instance().findMaterialSupplier(object.toString());

		dispose();
	}

	private void windowClosed(java.awt.event.WindowEvent evt) {
		// Stores the location and size so the next dialog built by select opens the same way.
		if (current == null)
			current = new Default(defName, getLocation(), super.getSize());
		else
			Default.setDefault(defName, getLocation(), super.getSize());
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

	public static MaterialSupplierListSelect window;

	public static MaterialSupplier select() {
		// A new dialog is built on every call, so the list reflects the supplier data at that
		// moment.
		window = new MaterialSupplierListSelect();

		// Reset before showing so that a dialog closed without a choice yields null, not an
		// earlier pick.
		selected = null;

		// Blocks here until the modal dialog is disposed by a choice, by the close box or by
		// closeWindowsWithId.
		window.show();

		return selected;
	}

	/**
	 * Only commands 4096 and 16384 trigger a reload. regNr is not used.
	 */
	public static void sync(int regNr, short command) {
		// Reloads the list only while a dialog exists; when window is null nothing happens.
		if ((command == Sync.ADDED || command == Sync.DELETED) && window != null)
			window.refresh();
	}

	public static MaterialSupplierListSelect window() {
		return window;
	}

	public void refresh() {
		nameList.setModel(fillList());
		nameList.repaint();
	}

	public static void refreshAll() {
		// Only marks the layout as invalid; unlike refresh, it does not reload the names.
		if (window != null)
			window.invalidate();
	}

	public static void closeWindowsWithId(long id) {
		// Disposing the dialog of the given logon also releases a select call waiting on it, which
		// then returns whatever selected holds.
		if (window != null) {
			if (window.logonId == id)
				window.dispose();
		}
	}
}
