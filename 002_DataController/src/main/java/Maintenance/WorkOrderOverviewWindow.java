/*
 * Lists work orders in a framed window, with a WorkOrderOverview drawing the rows into the scroll
 * pane and reading its filter from melneDex. Menu actions change the registration filter, sort
 * mode or always-on-top flag and then call refresh. refresh reapplies the current user's menu
 * restrictions and has the overview rebuild while keeping its horizontal scroll position. Window
 * position and size are stored under a named Default when the window is closing and reapplied by
 * the next constructor. The static refreshAll and closeWindowsWithId let other code reach the open
 * window without holding a reference to it.
 */
package Maintenance;

import MelneDex.MelneDexList;
import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexObject;
import MelneDex.MelneDexTechnicalList;
import MelneDex.MelneDexTechnicalObject;
import MelneDex.MelneDexTechnicalTree;
import MelneDex.MelneDexTree;
import MelneDex.MelneDexTreeSelect;

import AcType.AcTypeList;
import AcType.AcTypeObject;
import AcType.AcTypeTree;

import Controller.AppController;

import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Maintenance.WorkOrder;
import DataController.Users.User;
import DataController.Preferences.UserPref;

import InfoPanel.InfoPanel;

import MessageCenter.MessageEventObject;

import Preferences.SystemPrefObject;
import Preferences.UserPrefObject;

import VellaVel.PrintTemplateList;
import VellaVel.PrintTemplateObject;
import VellaVel.VellaVelTree;

import PrintUtilities.PrintUtilities;

import Rosters.AssignmentList;
import Rosters.AssignmentTree;
import Rosters.RosterObject;
import Rosters.RosterWindow;

import StdLib.DateTime;

import UserManager.UserManagerList;
import UserManager.UserManagerObject;
import UserManager.UserManagerTree;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Single overview window of work orders, filtered to one registration in melneDex or showing all when
 * melneDex is null. The one open instance is kept in overviewWindow. showObject creates it and
 * windowClosed clears it again.
 */
public class WorkOrderOverviewWindow extends JFrame {
	/**
	 * Prefix of the window title; the trailing space separates it from a registration appended by
	 * showObject or selectMelneDex.
	 */
	private static String title = "Work Order Overzicht ";
	private static String defName = "WorkOrderOverview";
	/**
	 * Loaded once when the class is loaded; null means no geometry has been saved yet under
	 * defName.
	 */
	private static Default current = Default.getDefault(defName);

	/**
	 * Entries 0 and 1 are the two labels selectSort alternates on the sort menu item.
	 */
	private static String text[] = { "Sorteer Normaal", "Sorteer op Section",
			", Ingelogd als ", ", Tijd ", "Profiel", "Gebruikers",
			"Geen Selectie Gemaakt" };

	/**
	 * Toggled by selectOnTop; stateChanged reads it to refuse maximizing while the window is kept
	 * on top.
	 */
	private boolean onTop;
	/**
	 * Logon the window was opened under; closeWindowsWithId compares against it to close only that
	 * session's window.
	 */
	private long logonId;
	private boolean showUsers = false;

	public static WorkOrderOverviewWindow overviewWindow = null;
	public WorkOrderOverview overview;
	public String melneDex;
	/**
	 * Starts false, matching the initial menu label "Sorteer op Section"; only selectSort flips
	 * it.
	 */
	public boolean sortMode = false;

	/**
	 * initComponents must run first because scrollView is handed to the WorkOrderOverview below.
	 * Geometry is restored before the height is trimmed, so the trim works on the saved size.
	 */
	public WorkOrderOverviewWindow(String melneDex) {
		initComponents();
		logonId = AppController.userEnv.logonId;

		// First open ever: the packed size is centred on screen and that position and size are
		// recorded as the default.
		if (current == null) {
			Dimension size = this.getSize();
			this.setLocationRelativeTo(null);
			Point loc = this.getLocation();
			current = Default.setDefault(defName, loc, size);
		} else {
			this.setLocation(current.value.getLocation());
			this.setSize(current.value.getSize());
		}
		// Assigned before the overview is built and filled by finishInit.
		this.melneDex = melneDex;
		this.overview = new WorkOrderOverview(this, this.scrollView);
		overview.finishInit();
		overview.setVisible(true);

		// The height can only shrink here: e.g. a saved height of 600 with maxHeight returning 300
		// gives 339, so the window becomes 339 tall; a result of 700 gives 739, which exceeds 600,
		// so the size is left as is.
		Dimension size = this.getSize();
		int ht = overview.maxHeight(size.height);
		// Add insets and check for maxima
		final int INSETS = 39;
		ht += INSETS;
		if (size.height > ht) {
			size.height = ht;
			this.setSize(size);
		}
		// Applied after the overview exists so the menu matches the logged-in user from the first
		// display.
		setMenuRestrictions();
		this.setFocusable(true);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		scrollView = new javax.swing.JScrollPane();
		jMenuBar1 = new javax.swing.JMenuBar();
		jMenu3 = new javax.swing.JMenu();
		selReg = new javax.swing.JMenuItem();
		allWorkOrders = new javax.swing.JMenuItem();
		sort = new javax.swing.JMenuItem();
		jSeparator3 = new javax.swing.JPopupMenu.Separator();
		acTypes = new javax.swing.JMenuItem();
		acRegs = new javax.swing.JMenuItem();
		jMenu1 = new javax.swing.JMenu();
		addWorkOrder = new javax.swing.JMenuItem();
		newMessage = new javax.swing.JMenuItem();
		keepVisible = new javax.swing.JMenuItem();
		addCollectionWorkOrder = new javax.swing.JMenuItem();
		jSeparator4 = new javax.swing.JPopupMenu.Separator();
		login = new javax.swing.JMenuItem();
		logout = new javax.swing.JMenuItem();
		jSeparator5 = new javax.swing.JPopupMenu.Separator();
		closeSubWindows = new javax.swing.JMenuItem();
		jMenu5 = new javax.swing.JMenu();
		print = new javax.swing.JMenuItem();

		// Disposing on close makes windowClosed fire, which clears the shared overviewWindow
		// reference.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowStateListener(new java.awt.event.WindowStateListener() {
			public void windowStateChanged(java.awt.event.WindowEvent evt) {
				stateChanged(evt);
			}
		});
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				WorkOrderOverviewWindow.this.windowClosed(evt);
			}

			public void windowClosing(java.awt.event.WindowEvent evt) {
				windowWillClose(evt);
			}
		});
		// The frame, the scroll pane and the menu bar all route key releases to keyReleased, so
		// F12 is caught whichever of them has focus.
		addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				WorkOrderOverviewWindow.this.keyReleased(evt);
			}
		});

		scrollView.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				scrollViewResized(evt);
			}
		});
		scrollView.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				WorkOrderOverviewWindow.this.keyReleased(evt);
			}
		});

		jMenuBar1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				WorkOrderOverviewWindow.this.keyReleased(evt);
			}
		});

		jMenu3.setText("Operationeel");

		selReg.setText("Kies Registratie");
		selReg.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectMelneDex(evt);
			}
		});
		jMenu3.add(selReg);

		allWorkOrders.setText("Alle Work Orders");
		allWorkOrders.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				allWorkOrders(evt);
			}
		});
		jMenu3.add(allWorkOrders);

		sort.setText("Sorteer op Section");
		sort.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectSort(evt);
			}
		});
		jMenu3.add(sort);

		jMenu3.add(jSeparator3);

		acTypes.setText("Ac Types");
		acTypes.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showAcTypes(evt);
			}
		});
		jMenu3.add(acTypes);

		acRegs.setText("Ac Registraties");
		acRegs.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showAcRegs(evt);
			}
		});
		jMenu3.add(acRegs);

		jMenuBar1.add(jMenu3);

		jMenu1.setText("Acties");
		addWorkOrder.setText("Voeg Work Order Toe");
		addWorkOrder.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addWorkOrder(evt);
			}
		});
		jMenu1.add(addWorkOrder);

		newMessage.setText("Nieuw Bericht");
		newMessage.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				newMessage(evt);
			}
		});
		jMenu1.add(newMessage);

		keepVisible.setText("Houd Zichtbaar");
		keepVisible.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectOnTop(evt);
			}
		});
		jMenu1.add(keepVisible);

		addCollectionWorkOrder.setText("Maak Verzamel Work Order");
		addCollectionWorkOrder
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						createCollectionWorkOrder(evt);
					}
				});
		jMenu1.add(addCollectionWorkOrder);

		jMenu1.add(jSeparator4);

		login.setText("Login");
		login.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				newLogin(evt);
			}
		});
		jMenu1.add(login);

		logout.setText("Logout");
		logout.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				logout(evt);
			}
		});
		jMenu1.add(logout);

		jMenu1.add(jSeparator5);

		closeSubWindows.setText("Sluit Alle Sub-windows");
		closeSubWindows.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeSubWindows(evt);
			}
		});
		jMenu1.add(closeSubWindows);

		jMenuBar1.add(jMenu1);

		jMenu5.setText("Print");

		print.setText("Print");
		print.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				print(evt);
			}
		});
		jMenu5.add(print);

		jMenuBar1.add(jMenu5);

		setJMenuBar(jMenuBar1);

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				scrollView,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 795,
				Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				org.jdesktop.layout.GroupLayout.TRAILING,
				scrollView,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 286,
				Short.MAX_VALUE));

		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * The BROWSER bit of the user preferences chooses a list or a tree picker. A null result
	 * (nothing chosen) clears the filter, so the window shows all work orders; either way the
	 * title is updated and the list rebuilt.
	 */
	private void selectMelneDex(ActionEvent evt) {
		MelneDex melneDex = null;
		if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
			melneDex = MelneDexListSelect.select();
		} else {
			melneDex = MelneDexTreeSelect.select();
		}
		if (melneDex != null) {
			this.melneDex = melneDex.registration;
			overviewWindow.setTitle(title + this.melneDex);
		} else {
			this.melneDex = null;
			overviewWindow.setTitle(title);
		}
		refresh();
	}

	/**
	 * Geometry is saved only when the window is at most four fifths of the screen in both height
	 * and width. E.g. on a screen 1080 high the limit is 1080 - 216 = 864, so a window 900 high is
	 * not remembered and the previous default stays.
	 */
	private void windowWillClose(java.awt.event.WindowEvent evt) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = this.getSize();
		if (size.height <= (screenSize.height - screenSize.height / 5)
				&& size.width <= (screenSize.width - screenSize.width / 5)) {
			if (current == null) {
				current = new Default(defName, this.getLocation(), super
						.getSize());
			} else {
				Default.setDefault(defName, this.getLocation(), super
						.getSize());
			}
		}
	}

	/**
	 * F12 prints the window contents, but only when AppController.printWindow() allows it.
	 */
	private void keyReleased(java.awt.event.KeyEvent evt) {
		if (AppController.printWindow()) {
			if (evt.getKeyCode() == KeyEvent.VK_F12) {
				PrintUtilities.printComponent(this);
			}
		}
	}

	/**
	 * Opens a new work order dated today for the current registration, which is null when all work
	 * orders are shown, then rebuilds the list.
	 */
	private void addWorkOrder(ActionEvent evt) {
		WorkOrderObject.showObject(DateTime.jul2Date(DateTime.nowJDate()),
				this.melneDex, null);
		refresh();
	}

	private void selectOnTop(ActionEvent evt) {
		if (onTop)
			onTop = false;
		else
			onTop = true;
		// Applied to the shared instance held in overviewWindow.
		overviewWindow.setAlwaysOnTop(onTop);
	}

	private void stateChanged(java.awt.event.WindowEvent evt) {
		// maximized while kept on top: restore normal state
		int state = evt.getNewState();
		// Checks the maximized bits with a mask, so a state that is maximized in only one
		// direction counts as well.
		if ((state & Frame.MAXIMIZED_BOTH) != 0 && onTop) {
			overviewWindow.setExtendedState(Frame.NORMAL);
		}
	}

	private void windowClosed(java.awt.event.WindowEvent evt) {
		overviewWindow = null;
	}

	/**
	 * Clearing melneDex removes the registration filter; the title drops its registration suffix
	 * to match.
	 */
	private void allWorkOrders(ActionEvent evt) {
		this.melneDex = null;
		overviewWindow.setTitle(title);
		refresh();
	}

	/**
	 * Resizes are forwarded so the overview can adapt its layout to the new viewport.
	 */
	private void scrollViewResized(java.awt.event.ComponentEvent evt) {
		this.overview.scrollViewResized();
	}

	private void print(ActionEvent evt) {
		AppController.printJob(null);
	}

	/**
	 * After switching to section sorting the item offers "Sorteer Normaal" to switch back, and the
	 * reverse when switching off.
	 */
	private void selectSort(ActionEvent evt) {
		if (sortMode == false) {
			sortMode = true;
			this.sort.setText(text[0]);
		} else {
			sortMode = false;
			this.sort.setText(text[1]);
		}
		refresh();
	}

	/**
	 * Builds one description out of the selected work orders, using the registration of the first
	 * one. Each order adds e.g. "12 <section> <subsection>: <order text>", a new line with a tab
	 * and two spaces, the action text, and a new line. A null or empty selection opens nothing.
	 */
	private void createCollectionWorkOrder(ActionEvent evt) {
		ArrayList selection = this.overview.getSelection();
		String desc = "";
		if ((selection != null) && (selection.size() >= 1)) {
			String melneDex = ((WorkOrder) selection.get(0)).melneDex;
			for (int i = 0; i < selection.size(); i++) {
				WorkOrder workOrder = (WorkOrder) selection.get(i);
				String newLine = "";
				newLine += String.format("%d", workOrder.orderNr) + " ";
				newLine += WorkOrder.getSection(workOrder.section) + " ";
				newLine += WorkOrder.getSubSection(workOrder.section,
						workOrder.subSection)
						+ ": ";
				newLine += workOrder.orderDescription;
				newLine += "\n\t  ";
				newLine += workOrder.actionDescription;
				desc += newLine;
				desc += "\n";
			}
			// 0L is passed where addWorkOrder passes today's date.
			WorkOrderObject.showObject(0L, melneDex, desc);
		}
	}

	/**
	 * Same BROWSER preference bit as selectMelneDex picks the list or the tree view.
	 */
	private void showAcTypes(java.awt.event.ActionEvent evt) {
		if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
			AcTypeList.showList();
		} else {
			AcTypeTree.showTree();
		}
	}

	private void showAcRegs(java.awt.event.ActionEvent evt) {
		if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
			MelneDexList.showList();
		} else {
			MelneDexTree.showTree();
		}
	}

	private void logout(java.awt.event.ActionEvent evt) {
		AppController.logoff();
	}

	private void newLogin(java.awt.event.ActionEvent evt) {
		AppController.consecLogin();
	}

	/**
	 * Disposes each open single-instance window of the other modules and calls closeAll on the
	 * classes that manage several object windows. This overview window itself stays open.
	 */
	private void closeSubWindows(java.awt.event.ActionEvent evt) {

		if (MelneDexList.window != null)
			MelneDexList.window.dispose();

		MelneDexTechnicalList.closeAll();
		MelneDexTechnicalTree.closeAll();
		if (MelneDexTree.window != null) {
			MelneDexTree.window.dispose();
		}
		MelneDexTechnicalObject.closeAll();
		MelneDexObject.closeAll();
		if (AcTypeList.window != null) {
			AcTypeList.window.dispose();
		}

		if (AcTypeTree.window != null) {
			AcTypeTree.window.dispose();
		}

		AcTypeObject.closeAll();
		if (InfoPanel.window != null) {
			InfoPanel.window.dispose();
		}

		SystemPrefObject.closeAll();
		UserPrefObject.closeAll();
		if (PrintTemplateList.window != null) {
			PrintTemplateList.window.dispose();
		}

		if (VellaVelTree.window != null) {
			VellaVelTree.window.dispose();
		}

		PrintTemplateObject.closeAll();
		if (AssignmentList.window != null) {
			AssignmentList.window.dispose();
		}

		if (AssignmentTree.window != null) {
			AssignmentTree.window.dispose();
		}

		if (RosterWindow.rosterWindow != null) {
			RosterWindow.rosterWindow.dispose();
		}
		RosterObject.closeAll();

		if (UserManagerList.window != null) {
			UserManagerList.window.dispose();
		}

		if (UserManagerTree.window != null) {
			UserManagerTree.window.dispose();
		}

		UserManagerObject.closeAll();
	}

	private void newMessage(java.awt.event.ActionEvent evt) {
		MessageEventObject.showObject(null);
	}

	/**
	 * Each menu item is enabled or disabled from a pair of codes looked up in the current user's
	 * restriction array. keepVisible, newMessage and addCollectionWorkOrder are not set here, so
	 * they keep the enabled state of a new JMenuItem.
	 */
	private void setMenuRestrictions() {

		ArrayList array = AppController.userEnv.currentUser.array;
		User.findUserRestriction((short) 1, (short) 51, array);

		// Section: Operational
		User.setMenuEnabled(selReg, (short) 27, (short) 111, array);
		User.setMenuEnabled(allWorkOrders, (short) 27, (short) 112, array);
		User.setMenuEnabled(sort, (short) 27, (short) 115, array);
		User.setMenuEnabled(acRegs, (short) 1, (short) 24, array);
		User.setMenuEnabled(acTypes, (short) 1, (short) 25, array);

		// Workorders
		User.setMenuEnabled(addWorkOrder, (short) 27, (short) 113, array);

		User.setMenuEnabled(logout, (short) 1, (short) 42, array);
		User.setMenuEnabled(login, (short) 1, (short) 44, array);
		User.setMenuEnabled(closeSubWindows, (short) 1, (short) 45, array);
		User.setMenuEnabled(print, (short) 1, (short) 81, array);

	}

	/**
	 * Creation is deferred to the event dispatch thread. When a window already exists, it is only
	 * made visible again; its current filter is kept and the melneDex argument is ignored.
	 */
	public static void showObject(final String melneDex) {
		if (overviewWindow == null) {
			java.awt.EventQueue.invokeLater(new Runnable() {
				public void run() {
					overviewWindow = new WorkOrderOverviewWindow(melneDex);
					overviewWindow.setVisible(true);
					overviewWindow.setTitle(melneDex == null ? title : title + melneDex);
				}
			});
		} else {
			overviewWindow.setVisible(true);
		}
	}

	/**
	 * Only invalidates the layout; the work order list is rebuilt by refresh, not here.
	 */
	public static void refreshAll() {
		if (overviewWindow != null) {
			overviewWindow.invalidate();
		}
	}

	/**
	 * Disposing fires windowClosed, which clears overviewWindow, so a later showObject builds a
	 * new window.
	 */
	public static void closeWindowsWithId(long id) {
		if (overviewWindow != null && overviewWindow.logonId == id) {
			overviewWindow.dispose();
		}
	}

	/**
	 * The scroll position is read before finishInit rebuilds the overview and written back after,
	 * so rebuilding does not jump to the left edge.
	 */
	public void refresh() {
		setMenuRestrictions();
		this.overview.getHorizScrollPos();
		this.overview.finishInit();
		this.overview.setHorizScrollPos();
	}

	/**
	 * Called when the user changes; refresh applies the restrictions again and rebuilds the list
	 * for that user.
	 */
	public void setNewUser() {
		setMenuRestrictions();
		refresh();
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JMenuItem acRegs;
	private javax.swing.JMenuItem acTypes;
	private javax.swing.JMenuItem addCollectionWorkOrder;
	private javax.swing.JMenuItem addWorkOrder;
	private javax.swing.JMenuItem allWorkOrders;
	private javax.swing.JMenuItem closeSubWindows;
	private javax.swing.JMenu jMenu1;
	private javax.swing.JMenu jMenu3;
	private javax.swing.JMenu jMenu5;
	private javax.swing.JMenuBar jMenuBar1;
	private javax.swing.JPopupMenu.Separator jSeparator3;
	private javax.swing.JPopupMenu.Separator jSeparator4;
	private javax.swing.JPopupMenu.Separator jSeparator5;
	private javax.swing.JMenuItem keepVisible;
	private javax.swing.JMenuItem login;
	private javax.swing.JMenuItem logout;
	private javax.swing.JMenuItem newMessage;
	private javax.swing.JMenuItem print;
	private javax.swing.JScrollPane scrollView;
	private javax.swing.JMenuItem selReg;
	private javax.swing.JMenuItem sort;
	// End of variables declaration//GEN-END:variables
}
