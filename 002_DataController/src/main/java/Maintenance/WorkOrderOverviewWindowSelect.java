/*
 * Shows work orders in a modal dialog so the caller can pick one: select constructs the dialog,
 * and the constructor does not return until the dialog is disposed. A WorkOrderOverviewSelect
 * fills the scroll pane. workDone records the chosen order in the static selectedWorkOrder and
 * disposes the dialog, so select then returns it; closing the dialog any other way leaves the
 * result null. Position and size are stored under their own Default name when the dialog closes.
 */
package Maintenance;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Maintenance.WorkOrder;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class WorkOrderOverviewWindowSelect extends JDialog {
	private static String title = "Intro Boeking Overzicht";
	private static String defName = "WorkOrderOverviewSelect";
	private static Default current = Default.getDefault(defName);

	private boolean onTop;
	public static WorkOrderOverviewWindowSelect overviewWindow = null;
	/**
	 * Static so select can still read the choice after the dialog has been disposed.
	 */
	public static WorkOrder selectedWorkOrder;

	public WorkOrderOverviewSelect overview;
	public String melneDex;
	private long logonId;

	/**
	 * Built like the main overview window: components first, then the saved geometry, then the
	 * overview and the height trim. Showing the dialog comes last because the modal setVisible
	 * call waits there.
	 */
	public WorkOrderOverviewWindowSelect(String melneDex) {
		initComponents();
		long[] timePos = { 0L, 0L };
		logonId = AppController.userEnv.logonId;

		if (current == null) {
			Dimension size = this.getSize();
			this.setLocationRelativeTo(null);
			Point loc = this.getLocation();
			current = Default.setDefault(defName, loc, size);
		} else {
			this.setLocation(current.value.getLocation());
			this.setSize(current.value.getSize());
		}
		this.melneDex = melneDex;
		this.overview = new WorkOrderOverviewSelect(this, this.scrollView);
		overview.finishInit();
		overview.setVisible(true);

		// Height is trimmed to maxHeight plus 39, and never enlarged, e.g. 600 becomes 339 when
		// maxHeight returns 300.
		Dimension size = this.getSize();
		int ht = overview.maxHeight(size.height);
		// Add insets and check for maxima
		final int INSETS = 39;
		ht += INSETS;
		if (size.height > ht) {
			size.height = ht;
			this.setSize(size);
		}
		// modal: blocks until the dialog is disposed
		this.setVisible(true);
		this.setFocusable(true);
		this.setAlwaysOnTop(true);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		scrollView = new javax.swing.JScrollPane();

		setTitle("Intro Booking");
		setAlwaysOnTop(true);
		setModal(true);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				WorkOrderOverviewWindowSelect.this.windowClosed(evt);
			}
		});

		scrollView.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				scrollViewResized(evt);
			}
		});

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
				scrollView,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 307,
				Short.MAX_VALUE));

		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Uses the same four-fifths-of-screen rule as the main window before saving geometry, then
	 * disposes the dialog.
	 */
	private void windowClosed(java.awt.event.WindowEvent evt) {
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
		onTop = false;
		this.dispose();
	}

	private void scrollViewResized(java.awt.event.ComponentEvent evt) {
		this.overview.scrollViewResized();
	}

	/**
	 * The result is reset first, so a dialog closed without a choice returns null rather than an
	 * earlier pick.
	 */
	public static WorkOrder select(String melneDex) {
		selectedWorkOrder = null;
		overviewWindow = new WorkOrderOverviewWindowSelect(melneDex);
		return selectedWorkOrder;
	}

	public static void refreshAll() {
		if (overviewWindow != null) {
			overviewWindow.invalidate();
		}
	}

	public static void closeWindowsWithId(long id) {
		if (overviewWindow != null && overviewWindow.logonId == id) {
			overviewWindow.dispose();
		}
	}

	public void refresh() {
		this.overview.getHorizScrollPos();
		this.overview.finishInit();
		this.overview.setHorizScrollPos();
	}

	/**
	 * Setting the result before dispose matters: dispose ends the modal wait, and select reads the
	 * field right after.
	 */
	public void workDone(WorkOrder selection) {
		selectedWorkOrder = selection;
		this.dispose();
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JScrollPane scrollView;
	// End of variables declaration//GEN-END:variables
}
