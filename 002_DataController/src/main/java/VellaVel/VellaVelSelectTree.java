/*
 * Shows a modal dialog that lists print template idents as leaves under a hidden root and returns
 * the template the user picks. select builds a new dialog, resets the static selected field and
 * blocks in show. A double click or Enter on a leaf looks the ident up in PrintTemplateData,
 * stores the result and disposes the dialog, after which select returns it. The leaves are every
 * stored template or, for a user whose bitfield lacks 0x10, only the user's own vellaVel list.
 * Multiple selection is passed to PrintTemplateListSelect, and location and size persist between
 * openings through the static current record.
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

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class VellaVelSelectTree extends javax.swing.JDialog {
	private static VellaVelSelectTree window;
	/**
	 * Result of the latest pick. It is reset to null before each show and stays null if the dialog
	 * closes without one.
	 */
	private static PrintTemplate selected;
    /**
     * Key under which this dialog's location and size are stored.
     */
    private static String defName = "PrintTemplateSelectTree";
	private static Default current = Default.getDefault(defName);    
	/**
	 * Packed size captured by the constructor; resize handling keeps the width at it and the
	 * height at or above it.
	 */
	private Dimension minSize;
	/**
	 * Logon the dialog was opened under, compared by closeWindowsWithId.
	 */
	private long logonId;

	// Variables declaration - do not modify
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTree templateTree;
	// End of variables declaration
    /** Creates new form VellaVelSelectTree */
    public VellaVelSelectTree(boolean objInfo) {
        initComponents();
        // Restriction value for the current user, looked up with the codes 11 and 1. Bit 0x80
        // decides whether the tree takes input.
        short userBits = User.findUserRestrictionValue((short) 11
                , (short) 1, AppController.userEnv.currentUser.array);
        boolean userList = false;
        
        logonId = AppController.userEnv.logonId;
		// A user whose bitfield lacks 0x10 sees only the idents in their own vellaVel
		// string. Otherwise every template is listed.
		if ((AppController.userEnv.currentUser.bitfield & 0x10) == 0) {
			templateTree.setModel(fillUserTree());
			userList = true;
		}

        if (userList == false)
			templateTree.setModel(fillTree());

        // With the root hidden the leaves read as a flat list. The pick handlers rely on every
        // visible node sitting directly under the root.
        templateTree.setRootVisible(false);

        // Taken after the model is set and before a stored size is applied, so the packed layout
        // is the minimum.
        minSize = super.getSize();

		if (current == null) {
			Dimension size = super.getSize();
			setLocationRelativeTo(null);
			Point loc = super.getLocation();
			current = Default.setDefault(defName, loc, size);
		}
		else {
			setLocation(current.value.getLocation());
			setSize(current.value.getSize());
		}

		if ((userBits & 0x80) == 0) 
			templateTree.setEnabled(false);
		else
			templateTree.setEnabled(true);
		
		
		this.setAlwaysOnTop(true);
    }

    private void initComponents() {
		jScrollPane1 = new javax.swing.JScrollPane();
		templateTree = new javax.swing.JTree();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Print Templates");
		setAlwaysOnTop(true);
		// Modal, so show in select blocks until a pick disposes the dialog or the user closes it.
		setModal(true);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				VellaVelSelectTree.this.windowClosed(evt);
			}
		});
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				windowDidResize(evt);
			}
		});
		templateTree.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				templateTreedoubleClick(evt);
			}
		});
		templateTree.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				VellaVelSelectTree.this.keyReleased(evt);
			}
		});
		jScrollPane1.setViewportView(templateTree);
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 341, javax.swing.GroupLayout.PREFERRED_SIZE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
		);
		pack();
	}// </editor-fold>

	//======================== templateTreedoubleClick ========================================
	private void templateTreedoubleClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_templateTreedoubleClick
		TreePath			path;
		Object				obj[];
		TreeModel 			model;
		String 				str;

        // Selection is read before the click count is checked, but it is used only for double
        // clicks.
        path = templateTree.getSelectionPath();
        
		if (evt.getClickCount() < 2) 
			return;

		if (path == null)
			return;

		obj = path.getPath();
		model = templateTree.getModel();
		// Only leaves count as picks; in this two-level tree those are the ident nodes.
		if (!model.isLeaf(obj[obj.length - 1])) 
			return;

		// For a leaf under the root, getPath gives the root then the leaf, so the second element
		// is the ident. For example, the path [PrintTemplate, Invoice] looks up Invoice.
		str = obj[1].toString();
		selected = PrintTemplateData.instance().findPrintTemplate(str);

		dispose();
	}//GEN-LAST:event_templateTreedoubleClick

	//======================= keyReleased =========================================
	private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
		TreePath			path;
		Object				obj[];
		TreeModel 			model;
		String 				str;
		int i;
		
		// Same lookup as a double click, triggered by releasing Enter or VK_ACCEPT.
		i = evt.getKeyCode();
		if (i != KeyEvent.VK_ACCEPT && i != KeyEvent.VK_ENTER)
			return;

		path = templateTree.getSelectionPath();

		if (path == null)
			return;

		obj = path.getPath();
		model = templateTree.getModel();
		if (!model.isLeaf(obj[obj.length - 1])) 
			return;

		str = obj[1].toString();
		selected = PrintTemplateData.instance().findPrintTemplate(str);
		dispose();
	}//GEN-LAST:event_keyReleased

	//======================== windowDidResize ===========================================
	private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
		// Applies the same limits as the list dialogs, with the width fixed at minSize.width and
		// the height at least minSize.height. Here, though, setSize and the repaint run on every
		// resize event, whether or not the size changed.
		Dimension size = super.getSize();

		if (minSize == null)
			return;

		if (size.width != minSize.width) {
			size.width = minSize.width;
		}

		if (size.height < minSize.height) {
			size.height = minSize.height;
		}

		super.setSize(size);
		Graphics g = this.getGraphics();
		update(g);
		g.dispose();
	}//GEN-LAST:event_windowDidResize

	//============================= windowClosed ===========================================
	private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
		// Saves the closing location and size. A new Default becomes current if none was loaded;
		// otherwise setDefault stores them under defName.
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

	//======================== fillTree ===================================================
	private DefaultTreeModel fillTree() {
		// Builds one leaf per stored template, in PrintTemplateData order, under a root labelled
		// PrintTemplate. With no templates the root has no children.
		DefaultTreeModel model = null;
		DefaultMutableTreeNode objNode = null;
		DefaultMutableTreeNode root = null;
		PrintTemplate	obj;
		ArrayList		oa;
		int				i, n;

		root = new DefaultMutableTreeNode("PrintTemplate");
		oa = PrintTemplateData.instance().array();
		n = oa.size();
		if (n > 0) {
			for (i = 0; i < n; ++i) {
				obj = (PrintTemplate)oa.get(i);
				objNode = new DefaultMutableTreeNode(obj.ident);
				root.add(objNode);
			}
		}

		model = new DefaultTreeModel(root);

		return model;
	}
    //===============================fillUserTree==================================================    
    private DefaultTreeModel fillUserTree()  {
        // Leaves come from the user's vellaVel string split on ';' (User.getVellaVel). A user
        // without a list (empty or null) gets no leaves, and trailing blanks are dropped.
        int i, n;
        String items[];
		DefaultMutableTreeNode objNode = null;
		DefaultMutableTreeNode root = null;

        items = User.getVellaVel(AppController.userEnv.currentUser).toArray(new String[0]);
        
		// Uses the same root label as fillTree, so both trees are handled alike by the pick
		// handlers.
		root = new DefaultMutableTreeNode("PrintTemplate");
		n = items.length;
		if (n > 0) {
			for (i = 0; i < n; ++i) {
				objNode = new DefaultMutableTreeNode(items[i]);
				root.add(objNode);
			}
		}

		return new DefaultTreeModel(root);
    }
	//====================== select ==================================================
	public static PrintTemplate select() {
		// A new dialog is built on each call. selected is cleared after construction and read once
		// the modal show returns.
		window = new VellaVelSelectTree(false);
		selected = null;
		window.show();
		return selected;
	}

	//====================== PrintTemplateListSelect =======================================
	public static ArrayList<String> selectMultiple() {
		// The tree stores a single result, so multiple selection goes to the list dialog and
		// returns its shared selectedList.
		return PrintTemplateListSelect.selectMultiple();
	}

	//======================= instance =====================================================
	public static VellaVelSelectTree instance() {
		return window;
	}

	//======================= refreshAll ====================================================
	public static void refreshAll() {
		// Only invalidates the layout; refresh rebuilds the model.
		if (window != null )
			window.invalidate();
	}

	//======================= closeWindowswithId =====================================
	public static void closeWindowsWithId(long logonId) {
		// Disposes the dialog only when it was opened under the given logon; a blocked select then
		// returns null.
		if (window != null && window.logonId == logonId) {
			window.dispose();
		}
	}

	//========================== refresh =================================================
	public void refresh() {
		// Rebuilds the model from every stored template with fillTree and hides the root again, as
		// the constructor does.
		templateTree.setModel(fillTree());
		templateTree.setRootVisible(false);
		templateTree.repaint();
	}
}
