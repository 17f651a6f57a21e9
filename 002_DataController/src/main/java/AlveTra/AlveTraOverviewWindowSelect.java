/*
 * A modal, always-on-top dialog lets the user pick one intro booking from an AlveTraOverviewSelect
 * and hands it back to the caller. select clears the static selectedBooking and builds the dialog,
 * whose constructor blocks in setVisible(true) because the dialog is modal. workDone stores the
 * chosen booking and disposes the dialog, which releases that block, so select then returns the
 * booking, or null if the dialog closed without a choice. Location and size are saved and restored
 * under a Default keyed by defName, as in the frame version.
 */
package AlveTra;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.AlveTra.AlveTra;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.Toolkit;

public class AlveTraOverviewWindowSelect extends javax.swing.JDialog {
    private static String title = "Intro Boeking Overzicht";
    private static String defName = "AlveTraOverviewSelect";
    private static Default current = Default.getDefault(defName);
    private boolean onTop;
    private long logonId;
    public static AlveTraOverviewWindowSelect overviewWindow = null;
    public AlveTraOverviewSelect overview;
    public long viewDate;  // Keep only DATE not TIME
    /**
     * This field is static, so the instance write in workDone is what select later reads.
     */
    public static AlveTra selectedBooking;
    
    @SuppressWarnings("LeakingThisInConstructor")
    public AlveTraOverviewWindowSelect(long date) {
    	long[] t = {0, 0};
    	
        initComponents();
        logonId = AppController.userEnv.logonId;
        // On the first open, the packed dialog is centred and its geometry stored; later opens
        // reuse the saved location and size.
        if (current == null) {
        	Dimension d = super.getSize();
            this.setLocationRelativeTo(null);
            java.awt.Point p = super.getLocation();
            current = Default.setDefault(defName, p, d);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        viewDate = DateTime.splitDate(date)[0]; // Get DATE only
        overview = new AlveTraOverviewSelect(this, scrollView);
        overview.finishInit();
        overview.setVisible(true);
        Dimension d = this.getSize();
        // The height is capped at the overview's maxHeight plus a fixed 39, as in the frame
        // version.
        int h = overview.maxHeight(d.height);
        h += 39;
        if (d.height > h)
            d.height = h;
        this.setSize(d);
        // The dialog is registered before setVisible, because that call blocks, and refreshAll
        // must be able to reach it while it is open.
        overviewWindow = this;
        // Because the dialog is modal, the constructor waits here until the dialog is disposed.
        this.setVisible(true);
        this.setFocusable(true);
        this.setAlwaysOnTop(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollView = new javax.swing.JScrollPane();

        setTitle("Intro Booking");
        setAlwaysOnTop(true);
        // Modality is what makes the constructor, and therefore select, wait for the user's
        // choice.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                AlveTraOverviewWindowSelect.this.windowClosed(evt);
            }
        });

        scrollView.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                scrollViewResized(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollView, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollView, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension tDimension = tk.getScreenSize();
        Dimension wDim = this.getSize();
        // A window larger than four fifths of the screen in either direction is not saved;
        // otherwise the current location and size become the default.
        if ((wDim.height > tDimension.height - (tDimension.height/5)) || (wDim.width > tDimension.width - (tDimension.width/5)))
            ;
        else {
            if (current == null)
                current = new Default(defName, this.getLocation(), super.getSize());
            else
                Default.setDefault(defName, this.getLocation(), super.getSize());
        }
        onTop = false;
        // The static reference is cleared only if it still points at this dialog.
        if (overviewWindow == this)
            overviewWindow = null;
        this.dispose();
    }//GEN-LAST:event_windowClosed

    private void scrollViewResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_scrollViewResized
        overview.scrollViewResized();
    }//GEN-LAST:event_scrollViewResized

    /**
     * The booking is reset first so that a dialog closed without a choice yields null rather than
     * an earlier selection.
     */
    public static AlveTra select(long viewDate) {
        selectedBooking = null;
        new AlveTraOverviewWindowSelect(viewDate);
        return selectedBooking;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane scrollView;
    // End of variables declaration//GEN-END:variables

    public void refresh() {
        overview.getHorizScrollPos();

        overview.finishInit();
        overview.setHorizScrollPos();
    }

    public static void refreshAll() {
        if (overviewWindow != null)
                overviewWindow.refresh();
    }

    public static void closeWindowsWithId(long logonId) {
        if (overviewWindow != null) {
            if (overviewWindow.logonId == logonId)
                overviewWindow.dispose();
        }
    }

    /**
     * Disposing ends the modal wait in the constructor, which lets select return the booking
     * stored here.
     */
    public void workDone(AlveTra selectedBooking) {
        this.selectedBooking = selectedBooking;
        this.dispose();
    }

}
