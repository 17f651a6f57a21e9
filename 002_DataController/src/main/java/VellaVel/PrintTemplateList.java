/*
 * Shows a non-modal dialog listing the ident of every print template. A user opens a template
 * either by double-clicking its entry or by typing a name and pressing Accept, and both routes end
 * in PrintTemplateObject.showObject. Only one instance is kept, in the static window field:
 * showList builds it on demand and shows it later on the event thread. windowClosed clears that
 * field, so the next call builds a freshly filled list. The static current record carries the
 * dialog's location and size between openings, and the user's restriction value decides whether
 * the Accept button and the list take input.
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
import java.util.ArrayList;

import javax.swing.DefaultListModel;

public class PrintTemplateList extends javax.swing.JDialog  {
    /**
     * Key under which the dialog's location and size are stored. current is loaded with it when
     * the class is first used, so it is null until some opening records a value.
     */
    private static String defName = "PrintTemplateList";
    private static Default current = Default.getDefault(defName);

	/**
	 * Packed size captured by the constructor. windowDidResize pins the width to it and keeps the
	 * height from dropping below it; while it is still null, early resize events return at once.
	 */
	private Dimension minSize;
    /**
     * Logon the dialog was opened under, compared by closeWindowsWithId.
     */
    private long logonId;
    /**
     * The one open instance, or null when none is open; showList sets it and windowClosed clears
     * it.
     */
    public  static PrintTemplateList window;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    private javax.swing.JList identList;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextField templateField;
    // End of variables declaration//GEN-END:variables

    /** Creates new form PrintTemplateList */
    public PrintTemplateList(java.awt.Frame parent) {
        // Components must exist before fillList replaces the list model and before the packed size
        // is read below.
        initComponents();
        short userBits;

        // Restriction value for the current user, looked up with the codes 11 and 1. Bit 0x10
        // enables Accept and bit 0x80 enables the list.
        userBits = User.findUserRestrictionValue((short) 11, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        fillList();
        // Read after pack and the list fill but before any stored size is applied, so the minimum
        // is the packed layout rather than the restored size.
        minSize = super.getSize();

        // On a first opening with no stored record, the dialog is centred on screen and that
        // position and size are recorded. Otherwise the stored values are restored, and a stored
        // width that differs from minSize is pulled back by the resize handler.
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

		// Accept is the only way to open a typed name, so with bit 0x10 clear only double-clicking
		// a listed template opens one.
		if ((userBits & 0x10) == 0) 
			acceptButton.setEnabled(false);
		else
			acceptButton.setEnabled(true);
			
		if ((userBits & 0x80) == 0) 
			identList.setEnabled(false);
		else
			identList.setEnabled(true);


    }

    private void initComponents() {//GEN-BEGIN:initComponents
        templateField = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        identList = new javax.swing.JList();

        // Disposing on close fires windowClosed, which saves the geometry and clears the static
        // window field.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                PrintTemplateList.this.windowClosed(evt);
            }
        });

        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        templateField.setMaximumSize(new java.awt.Dimension(102, 20));
        templateField.setMinimumSize(new java.awt.Dimension(102, 20));
        templateField.setPreferredSize(new java.awt.Dimension(102, 20));

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        // fillList replaces this model with the real template idents during construction.
        identList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "SSSSSSSSSSSSSSSS", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // Single and double clicks both arrive here, and doubleClickIdent tells them apart by
        // click count.
        identList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClickIdent(evt);
            }
        });

        jScrollPane2.setViewportView(identList);

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 199, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE)
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(templateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 192, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                    .add(125, 125, 125)
                    .add(acceptButton)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(templateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(acceptButton)
                .addContainerGap())
        );
        // pack fixes the size that the constructor later captures as minSize.
        pack();
    }//GEN-END:initComponents

	//=========================== windowDidResize =========================================
	private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
		// Pins the width to minSize.width, raises a too-small height to minSize.height, and
		// repaints only when something changed. For example, with minSize 216x260, a drag to
		// 300x200 becomes 216x260, while 216x400 is left alone.
		boolean chg = false;
		Dimension size = super.getSize();

		// Resize events that arrive before the constructor records minSize are ignored.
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
			// setSize raises one more resize event, which finds the size already within limits and
			// changes nothing, so the correction does not loop.
			super.setSize(size);
			Graphics g = this.getGraphics();
			update(g);
			g.dispose();
		}
	}//GEN-LAST:event_windowDidResize

    //======================= doubleClick ========================================================
    private void doubleClickIdent(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doubleClickIdent
        // A single click copies the selected ident into the text field so Accept can open it. A
        // double click opens the selected template directly.
        Object obj;
        String str;

        obj = identList.getSelectedValue();
        if (evt.getClickCount() < 2) {
            if (obj != null) {
                templateField.setText(obj.toString());
            }
            return;
        }

        // A double click with nothing selected does nothing.
        if (obj == null)
            return;

        str = obj.toString();	

		// The template opens only if PrintTemplateData still finds one with this ident; typed
		// names that are not listed go through Accept instead.
		if (PrintTemplateData.instance().findPrintTemplate(str) != null)
			PrintTemplateObject.showObject(str);

    }//GEN-LAST:event_doubleClickIdent

    //============================ accept ============================================================
    private void accept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept
        // Opens whatever name is typed, which need not be a listed template. Empty text does
        // nothing, and testForSpecialChar returning true stops the action before anything opens.
        String str;

        str = templateField.getText();
        if (str == null || str.length() < 1) {
            return;
        }

        if (AppController.testForSpecialChar(str, "Print Template", this))
			return;

		PrintTemplateObject.showObject(str);

    }//GEN-LAST:event_accept

	//============================ windowClosed ================================================
	private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windoWillClose
		// Saves the closing location and size. If no record was loaded, a new Default built from
		// them becomes current; otherwise setDefault stores them under defName.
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
		// Cleared so that the next showList builds a new dialog with a freshly filled list.
		window = null;
	}//GEN-LAST:event_windoWillClose

	//===================================== fillList ====================================================
	private void fillList() {
		// Rebuilds the list model from PrintTemplateData's array, one ident per template in array
		// order; an empty array gives an empty list. Each element is cast to PrintTemplate.
		int 				i, n;
		DefaultListModel	objList = new DefaultListModel();
		PrintTemplate		obj;
		ArrayList			oa;

		oa = PrintTemplateData.instance().array();
		n = oa.size();
		if (n > 0) {
			for (i = 0; i < n; ++i) {
				obj = (PrintTemplate)oa.get(i);
				objList.addElement(obj.ident);
			}
		}

		identList.setModel(objList);
	}

	//============================= showList ==========================================================
	public static void showList() {
		// If a dialog is already open it is reused, so a second call shows the same instance
		// without reloading its entries.
		if (window == null) {
			window = new PrintTemplateList(new javax.swing.JFrame());
		}

		// setVisible runs later on the event dispatch thread, so showList returns before the
		// dialog appears.
		java.awt.EventQueue.invokeLater(new Runnable() {
		public void run() {
			window.setVisible(true);
		}
		});
	}

	public static PrintTemplateList window() {
		return window;
	}

    /**
     * Only invalidates the layout; the entries themselves are reloaded by the instance method
     * refresh.
     */
    public static void refreshAll()  {
        if (window != null)  {
            window.invalidate();
        }
    }

    /**
     * Disposes the dialog only if it was opened under the given logon; dispose then runs
     * windowClosed, which clears window.
     */
    public static void closeWindowsWithId(long logonId)  {
        if (window != null && window.logonId == logonId) {
			window.dispose();
        }
    }

    /**
     * Replaces the model with the current templates, unlike refreshAll, which leaves the entries
     * as they are.
     */
    public void refresh()  {
        fillList();
        identList.repaint();
    }


}
