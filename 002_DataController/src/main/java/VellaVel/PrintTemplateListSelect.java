/*
 * Shows a modal dialog in which the user picks one print template, or several template idents, and
 * hands the choice back to the caller. select and selectMultiple each build a fresh dialog, reset
 * the static result fields and block in show. The wait ends when a double-click, an Enter key or
 * the Select button stores the choice and disposes the dialog, and the static selected or
 * selectedList is then returned. In single mode the entries are either every template in
 * PrintTemplateData or, for a user whose bitfield lacks 0x10, the user's own vellaVel list. The
 * static current record keeps the dialog's location and size between openings.
 */
package VellaVel;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.PrintController.PrintTemplate;
import DataController.PrintController.PrintTemplateData;
import DataController.Users.User;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;

public class PrintTemplateListSelect extends javax.swing.JDialog {
	/**
	 * Set by each select or selectMultiple call and left in place after that dialog is disposed.
	 */
	private static PrintTemplateListSelect window;
	/**
	 * Single-mode result. It is reset to null before the dialog is shown, filled from
	 * findPrintTemplate when the user picks, and stays null if the dialog closes without a pick.
	 */
	private static PrintTemplate selected;
	/**
	 * Multiple-mode result, reused as the same list object. The constructor and select clear it,
	 * so a list returned by one selectMultiple call is emptied by the next.
	 */
	private static ArrayList<String> selectedList;
    private static String defName = "PrintTemplateListSelect";
	private static Default current = Default.getDefault(defName);    
	/**
	 * Packed size captured by the constructor. The width is pinned to it and the height kept at or
	 * above it, and resize events before it is set are ignored.
	 */
	private Dimension minSize;
	private long logonId;
	/**
	 * Fixed per dialog. It chooses which entries are listed, the list's selection mode and which
	 * result field the pick handlers write.
	 */
	private boolean multiple;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JList identList;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JButton selectButton;
	// End of variables declaration//GEN-END:variables
    /**
     * Creates new form PrintTemplateListSelect
     */
    public PrintTemplateListSelect(String title, boolean multiple) {
        initComponents();
        // Restriction value for the current user, looked up with the codes 11 and 1. Bit 0x80
        // enables both the list and the Select button.
        short userBits = User.findUserRestrictionValue((short) 11
                , (short) 1, AppController.userEnv.currentUser.array);
        boolean userList = false;
        
		this.multiple = multiple;

        logonId = AppController.userEnv.logonId;
        // In single mode, a user whose bitfield lacks 0x10 sees only the idents in their own
        // vellaVel string. Multiple mode always lists every template.
        if (!this.multiple) {
			if ((AppController.userEnv.currentUser.bitfield & 0x10) == 0) {
				fillUserList();
				userList = true;
			}
        }
        if (userList == false)
			fillList();
        // Taken after the list is filled and before a stored size is applied, so the packed layout
        // is the minimum.
        minSize = super.getSize();

        // On a first opening the dialog is centred and that geometry recorded; otherwise the
        // stored location and size are restored.
        if (current == null) {
			Dimension size = super.getSize();
			setLocationRelativeTo(null);
			java.awt.Point loc = super.getLocation();
			current = Default.setDefault(defName, loc, size);
		}
		else {
			setLocation(current.value.getLocation());
			setSize(current.value.getSize());
		}
		if ((userBits & 0x80) == 0) {
			identList.setEnabled(false);
			selectButton.setEnabled(false);
		}
		else {
			identList.setEnabled(true);
			selectButton.setEnabled(true);
		}
		// Each multiple-mode run starts with an empty result list, created on first use, so
		// selectMultiple never returns null.
		if (this.multiple)  {
			if (selectedList == null) 
				selectedList = new ArrayList<String>();
			else 
				selectedList.clear();
		}
		
		this.setAlwaysOnTop(true);
    }

    private void initComponents() {
		//GEN-BEGIN:initComponents
		jPanel1 = new javax.swing.JPanel();
		jScrollPane2 = new javax.swing.JScrollPane();
		identList = new javax.swing.JList();
		selectButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Print Teplates");
		setAlwaysOnTop(true);
		// Modal, so show in select and selectMultiple blocks until a pick handler calls dispose or
		// the user closes the window.
		setModal(true);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				PrintTemplateListSelect.this.windowClosed(evt);
			}
		});
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				windowDidResize(evt);
			}
		});

		jScrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		identList.setModel(new javax.swing.AbstractListModel() {
			String[] strings = { "SSSSSSSSSSSSSSSS", "Item 2", "Item 3", "Item 4", "Item 5" };
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		// Clicks reach doubleClickIdent, which ignores anything below two clicks.
		identList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				doubleClickIdent(evt);
			}
		});
		// Releasing Enter on the list makes a pick the same way the Select button does.
		identList.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				PrintTemplateListSelect.this.keyReleased(evt);
			}
		});
		jScrollPane2.setViewportView(identList);

		selectButton.setText("Select");
		selectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				select(evt);
			}
		});

		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 209, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(org.jdesktop.layout.GroupLayout.TRAILING, selectButton))
				.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
				.add(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
				.add(11, 11, 11)
				.add(selectButton)
				.addContainerGap())
		);

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		pack();
	}// </editor-fold>//GEN-END:initComponents

	//=========================== windowDidResize =========================================
	private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
		boolean chg = false;
		Dimension size = super.getSize();

		if (minSize == null)
			return;

		if (size.width != minSize.width) {
			size.width = minSize.width;
			chg = true;
		}

		if (size.height < minSize.height) {
			size.height = minSize.height;
			chg = true;
		}

		if (chg == true) {
			super.setSize(size);
			Graphics g = this.getGraphics();
			update(g);
			g.dispose();
		}
	}//GEN-LAST:event_windowDidResize

	//=========================== doubleClickIdent =======================================
	private void doubleClickIdent(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doubleClickIdent
		// A double click picks and closes. Single mode looks the ident up as a template. Multiple
		// mode appends only getSelectedValue, the first selected ident, to selectedList without
		// clearing it.
		Object obj;
		String str;

		obj = identList.getSelectedValue();
		if (evt.getClickCount() < 2) 
			return;

		// A double click with nothing selected keeps the dialog open.
		if (obj == null)
			return;

		str = obj.toString();	
		if (!multiple) 
			selected = PrintTemplateData.instance().findPrintTemplate(str);
		else 
			selectedList.add(str);
		dispose();
    }//GEN-LAST:event_doubleClickIdent

	//=========================== keyReleased ================================================
	private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
		// Acts only on release of VK_ACCEPT or VK_ENTER and only with something selected. In
		// multiple mode every selected ident is appended, whereas a double click appends just the
		// first.
		Object obj;
		String str;
		int i;
		
		i = evt.getKeyCode();
		if (i != KeyEvent.VK_ACCEPT && i != KeyEvent.VK_ENTER) 
			return;

		obj = identList.getSelectedValue();

		if (obj == null)
			return;

		str = obj.toString();	
		if (!multiple)
			selected = PrintTemplateData.instance().findPrintTemplate(str);
		else
			for (Object o : identList.getSelectedValuesList())
				selectedList.add(o.toString());
		
		dispose();
	}//GEN-LAST:event_keyReleased

	//============================= windowClosed ===========================================
	private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
		if (current == null) {
			current = new Default(defName
								  , getLocation()
								  , super.getSize());
		}
		else {
			Dimension size = super.getSize();
			Point loc = getLocation();
			Default.setDefault(defName, loc, size);
		}
    }//GEN-LAST:event_windowClosed

	//============================= select =======================================================
	private void select(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_select
		// Reads all selected idents. Single mode needs at least one and keeps the first; the list
		// allows only one there. Multiple mode accepts an empty selection, so pressing Select with
		// nothing chosen closes the dialog and returns an empty list.
		java.util.List list;
		int i;
		String str;

		list = (java.util.List)identList.getSelectedValuesList();
		if (list == null || (!multiple && list.isEmpty()))
			return;

		if (!multiple)
			selected = PrintTemplateData.instance().findPrintTemplate(list.get(0).toString());
		else {
			// selectedList is replaced with exactly the current selection, not added to.
			if (selectedList == null)
				selectedList = new ArrayList<String>();
			else
				selectedList.clear();
			for (i = 0; i < list.size(); ++i) {
				str = list.get(i).toString();
				selectedList.add(str);
			}
		}
		dispose();
	}//GEN-LAST:event_select

	//===================================== fillList ==========================================
	private void fillList()
	{
		// Lists every template's ident in PrintTemplateData order. It then sets single or
		// multiple-interval selection to match the mode; the selection mode is set only in the two
		// fill methods.
		int 				i, n;
		DefaultListModel	itemList = new javax.swing.DefaultListModel();
		PrintTemplate 		obj;
		ArrayList			st;

		st = PrintTemplateData.instance().array();
		n = st.size();
		if (n > 0) {
			for (i = 0; i < n; ++i) {
				obj = (PrintTemplate)st.get(i);
				itemList.addElement(obj.ident);
			}
		}
		identList.setModel(itemList);

		if (!multiple) 
			identList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		else 
			identList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	//===============================fillUserList==================================================	
	private void fillUserList()  {
		// Entries are the user's vellaVel string split on ';' (User.getVellaVel). For example,
		// "A;B;C" gives three entries and "A;;B" keeps a blank middle entry. Trailing blanks are
		// dropped, and a user without a list (empty or null) gets no entries.
		DefaultListModel itemList = new javax.swing.DefaultListModel();
		String items[];
		int i, n;
		
		// Entries are plain strings from the user's list and need not match a stored template; a
		// single pick is resolved later through findPrintTemplate.
		items = User.getVellaVel(AppController.userEnv.currentUser).toArray(new String[0]);
		n = items.length;
		if (n > 0) {
			for (i = 0; i < n; ++i) {
				itemList.addElement(items[i]);
			}
		}
		
		identList.setModel(itemList);

		// Selection mode follows the dialog's mode, the same as in fillList.
		if (!multiple) 
			identList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		else 
			identList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	//=========================== select ==================================================
	public static PrintTemplate select() {
		// A new dialog is built for every call, so the entries reflect the current templates.
		// selected is reset after construction and before show. show returns only once the modal
		// dialog is disposed, and the value then left in selected is returned.
		window = new PrintTemplateListSelect(null, false);
		selected = null;
		window.show();
		return selected;
	}

	public static ArrayList<String> selectMultiple()  {
		// Same pattern in multiple mode. The constructor has already emptied selectedList, and the
		// static list object itself is returned to the caller.
		window = new PrintTemplateListSelect(null, true);
		selected = null;
		window.show();
		return selectedList;
	}
	
	//=========================== window ==================================================
	public static PrintTemplateListSelect window() {
		return window;
	}

	//=========================== refreshAll ===============================================
	public static void refreshAll() {
		// Only invalidates the layout of the last dialog built; the entries are reloaded by
		// refresh.
		if (window != null)
			window.invalidate();
	}

	//======================== closeWindowWithId =========================================
	public static void closeWindowsWithId(long logonId) {
		// Disposes the dialog only when it was opened under the given logon. A select or
		// selectMultiple call blocked on it then returns with no pick made.
		if (window != null && window.logonId == logonId) {
			window.dispose();
		}
	}

	//======================== refresh ====================================================
	public void refresh() {
		// Rebuilds the entries from every stored template through fillList, in either mode.
		fillList();
		identList.repaint();
	}
}
