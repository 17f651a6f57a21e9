/*
 * Shows the fleet planning entries from RegPlanningData as a tree of start date, then start time,
 * then registration, and opens a RegPlanningObject for a chosen entry. The constructor builds the
 * tree with fillTree, restores or records the dialog geometry through the static Default, and
 * enables controls from a user restriction bitmask. Double-clicking a leaf, or typing a date, time
 * and registration and pressing Accept, calls RegPlanningObject.showObject. One dialog is kept in
 * the static window field: showTree creates it when absent, sync and refresh rebuild its model,
 * and closing it saves geometry and clears the field.
 */
package DalriTro;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.DalriTro.RegPlanning;
import DataController.DalriTro.RegPlanningData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

//
// Dialog showing the fleet planning entries as a tree of date, time and registration.
//
public class RegPlanningTree extends JDialog {

    private JButton acceptButton;
    private JTextField dateField;
    private JTree fleetTree;
    private JScrollPane jScrollPane1;
    private JTextField regField;
    private JTextField timeField;

    private static String defName = "RegPlanningTree";
    /**
     * Loaded once when the class is initialised and null until a geometry has been saved for
     * defName; the constructor and windowClosed both fill it in when it is null.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * The logon that opened this dialog; closeWindowsWithId disposes the dialog only when its id
     * matches this value.
     */
    private long logonId;
    private Dimension minSize;

    /** Creates new form RegPlanningTree */
    public RegPlanningTree(java.awt.Frame parent) {
        initComponents();

	// Bitmask for the current user's restriction (23, 1); below, bit 0x10 enables Accept and bit
	// 0x80 enables the tree.
	short access = User.findUserRestrictionValue(
                (short) 23,
		(short) 1,
                AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;

        // Must come after initComponents, which creates fleetTree; the hidden root leaves the date
        // nodes as the top level.
        fleetTree.setModel(fillTree());
        fleetTree.setRootVisible(false);

	minSize = super.getSize();

        // On first use the packed dialog is centred and that position and size are stored; later
        // openings reuse the stored location and size.
        if (current == null) {
	    Dimension size = super.getSize();
	    setLocationRelativeTo(null);
	    Point loc = super.getLocation();
            current = Default.setDefault(defName,loc,size);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

	// Set permissions
        if ((access & 0x00000010) == 0) {
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
        }
        if ((access & 0x00000080) == 0) {
            fleetTree.setEnabled(false);
        } else {
            fleetTree.setEnabled(true);
        }

	// Applies the stored location again after the permission checks, so both branches above end on
	// the location held in current.
	this.setLocation(current.value.getLocation());
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        acceptButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        fleetTree = new javax.swing.JTree();
        dateField = new javax.swing.JTextField();
        regField = new javax.swing.JTextField();
        timeField = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("AC Types");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                RegPlanningTree.this.windowClosed(evt);
            }
        });

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        // Fires on every click; doubleClick itself discards single clicks.
        fleetTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });

        jScrollPane1.setViewportView(fleetTree);

        dateField.setMaximumSize(new java.awt.Dimension(68, 20));
        dateField.setMinimumSize(new java.awt.Dimension(68, 20));
        dateField.setPreferredSize(new java.awt.Dimension(68, 20));

        regField.setMaximumSize(new java.awt.Dimension(220, 20));
        regField.setMinimumSize(new java.awt.Dimension(220, 20));
        regField.setPreferredSize(new java.awt.Dimension(220, 20));

        timeField.setMaximumSize(new java.awt.Dimension(40, 20));
        timeField.setMinimumSize(new java.awt.Dimension(40, 20));
        timeField.setPreferredSize(new java.awt.Dimension(40, 20));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(dateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(timeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(regField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 159, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(acceptButton)
                .addContainerGap(25, Short.MAX_VALUE))
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(dateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(regField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(timeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(acceptButton))
                .add(19, 19, 19))
        );
        pack();
    }//GEN-END:initComponents

    /**
     * Opens the entry under a double-clicked registration leaf. A full path is [root, date, time,
     * registration], so shorter paths or non-leaf ends are ignored. The date and time labels are
     * parsed back with format 'E' into the same long start value that fillTree displayed, and the
     * entry is opened only if RegPlanningData still finds it for that registration and start.
     */
    private void doubleClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doubleClick
        TreePath path = fleetTree.getSelectionPath();

        // Single click, just return
        if (evt.getClickCount() < 2) return;
        if (path == null) return;

        Object [] objs = path.getPath();
        if (objs.length < 4) return;

        // Make sure we are at a leaf (aircraft)
        if (!fleetTree.getModel().isLeaf(objs[objs.length-1])) return;

        String timeStr = objs[2].toString();
        long date = DateTime.string2Date(objs[1].toString(),timeStr,'E');

        String melneDex = objs[3].toString();

        if (RegPlanningData.instance().findRegPlanning(melneDex,date) != null) {
            RegPlanningObject.showObject(melneDex,date);
	}
    }//GEN-LAST:event_doubleClick

    /**
     * Manual lookup from the three text fields; a non-positive parsed date or an empty
     * registration ends the method without opening anything.
     */
    private void accept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept
        long date;
        date = DateTime.string2Date(dateField.getText(),timeField.getText(),'E');
        String melneDex = regField.getText();

        if (date <= 0) return;
        if (melneDex == null || melneDex.length() < 1) return;

        RegPlanningObject.showObject(melneDex,date);
    }//GEN-LAST:event_accept

    /**
     * Saves the closing location and size so the next dialog reopens there, and clears window so
     * showTree builds a fresh dialog next time.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        if (current == null) {
            current = new Default(defName,getLocation(),super.getSize());
        } else {
            Default.setDefault(defName,getLocation(),super.getSize());
        }
        window = null;
    }//GEN-LAST:event_windowClosed

    /**
     * Builds the model by walking the planning array in its stored order and comparing each
     * entry's start with the previous one. A new date node starts only when the date part changes,
     * and a new time node only when the time part changes, so grouping relies on entries arriving
     * ordered by start. Example: starts D 10:00, D 10:00 and D 12:00 give one date node holding a
     * 10:00 node with two registrations and a 12:00 node with one.
     */
    private DefaultTreeModel fillTree() {
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Fleet Planning");
        DefaultMutableTreeNode date = null;
        DefaultMutableTreeNode time = null;
        DefaultMutableTreeNode ac = null;
        String str = null;
        long prevDate = 0;
        long prevTime = 0;

        ArrayList ary = RegPlanningData.instance().array();
        RegPlanning regPlanning = null;
        long [] dateArray = null;
        int size = ary.size();

        // With no entries the model has only the root, which is hidden, so the tree shows nothing.
        if (size <= 0) return new DefaultTreeModel(top);

	for (int inx = 0; inx < size; ++inx) {
            regPlanning = (RegPlanning)ary.get(inx);

            // dateArray[0] is the date part, dateArray[1] the time part
            dateArray = DateTime.splitDate(regPlanning.dates[RegPlanning.START]);
            // A new date always opens a new time node as well, labelled from the time half of
            // date2String, and prevTime is reset so the next entry's time is compared against this
            // one.
            if (dateArray[0] != prevDate) {
                String [] strs = DateTime.date2String(regPlanning.dates[RegPlanning.START],'E',true);
                date = new DefaultMutableTreeNode(strs[0]);
                top.add(date);

                prevDate = dateArray[0];

                time = new DefaultMutableTreeNode(strs[1]);
                date.add(time);

                ac = new DefaultMutableTreeNode(regPlanning.melneDex);
                time.add(ac);
                prevTime = dateArray[1];
            } else if (dateArray[1] != prevTime) {
                // Same date with a new time, so only a time node is added under the current date
                // node; entries matching both date and time fall to the else branch and share the
                // current time node.
                str = DateTime.time2String((int)dateArray[1]);
                time = new DefaultMutableTreeNode(str);
                date.add(time);

                ac = new DefaultMutableTreeNode(regPlanning.melneDex);
                time.add(ac);
                prevTime = dateArray[1];
            } else {
                ac = new DefaultMutableTreeNode(regPlanning.melneDex);
                time.add(ac);
            }
        }

        return new DefaultTreeModel(top);
    }

    /**
     * Builds the dialog only when none exists and makes it visible on the Swing event thread.
     */
    public static void showTree () {
	if (window == null) {
	    window = new RegPlanningTree (new javax.swing.JFrame());
	}
	java.awt.EventQueue.invokeLater(new Runnable() {
	    public void run() {
		window.setVisible(true);
	    }
	});
    }

    /**
     * Rebuilds the open dialog's tree only for the added and deleted action codes; other codes, or
     * no open dialog, do nothing.
     */
    public static void sync(int id,short action) {
	// Only these two action codes rebuild the tree; id is not used.
	if (action != Sync.DELETED && action != Sync.ADDED) return;
        if (window == null) return;
        window.refresh();
    }

    public static RegPlanningTree window() {
	return window;
    }

    /**
     * Only invalidates the layout of the open dialog; it does not reread RegPlanningData, which
     * refresh does.
     */
    public static void refreshAll() {
	if (window != null) window.invalidate();
    }

    /**
     * Disposing fires windowClosed, which stores the geometry and sets window back to null.
     */
    public static void closeWindowsWithId(long id) {
	if (window != null && window.logonId == id) {
            window.dispose();
        }
    }

    /**
     * Replaces the whole model with a new one from fillTree, so nodes the user had expanded are
     * collapsed again.
     */
    public void refresh() {
        fleetTree.setModel(fillTree());
        fleetTree.setRootVisible(false);
        fleetTree.repaint();
    }

    /**
     * The one dialog that the static methods act on; null when none has been created or after it
     * has closed.
     */
    public static RegPlanningTree window;
}
