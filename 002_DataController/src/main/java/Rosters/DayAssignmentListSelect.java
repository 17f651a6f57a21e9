/*
 * Shows a modal, always-on-top dialog listing every day assignment name from DayAssignmentData and
 * returns the one the user picks by double-click or Enter. select() builds the dialog, clears the
 * static result, then blocks in show() until a handler stores the pick and disposes the window.
 * Saved location and size live in a named Default; they are restored in the constructor and
 * written back in windowClosed. The static window reference lets sync, refreshAll and
 * closeWindowsWithId reach the open dialog until windowClosed clears it.
 */
package Rosters;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

public class DayAssignmentListSelect extends JDialog {
 
    /**
     * The dialog reachable from the static methods; set by select and cleared in windowClosed, so
     * those methods do nothing once it has closed.
     */
    private static DayAssignmentListSelect window;
    /**
     * Result handed back by select; stays null unless a double-click or Enter stores a lookup
     * result before dispose.
     */
    private static DayAssignment selected = null;
    private static String defName = "DayAssignmentListSelect";
    /**
     * Loaded once when the class initialises; the constructor handles a null result by centring
     * the dialog and storing new geometry.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * Stays null until the constructor sets it, so resize events fired during pack() or before
     * that point return early in windowDidResize.
     */
    private Dimension minSize;
    /**
     * Logon session that opened the dialog, compared in closeWindowsWithId.
     */
    private long logonId;
    
    
    public DayAssignmentListSelect(String dummyString) {
        initComponents();
        short access = User.findUserRestrictionValue((short) 22, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        fillList();
        
        // Taken after pack() and before any saved size is applied, so the limits come from the
        // packed layout rather than the remembered geometry.
        minSize = super.getSize();

        if( current == null ) {
            Dimension mySize = super.getSize();
            setLocationRelativeTo(null);
            Point myPos = super.getLocation();

            current = Default.setDefault(defName, myPos, mySize);
        }
        else {
            // Later openings reuse the geometry saved by the last windowClosed.
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }
        // bit 0x80 of the user's restriction value allows picking from the list
        if((access & 0x80) == 0 )
            identList.setEnabled(false);
        else
            identList.setEnabled(true);
        setAlwaysOnTop(true);
    }

    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jScrollPane2 = new JScrollPane();
        identList = new JList();

        //======== this ========
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Day Assignments");
        setAlwaysOnTop(true);
        setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                DayAssignmentListSelect.this.windowClosed(e);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                windowDidResize(e);
            }
        });

        //======== jPanel1 ========
        {

            //======== jScrollPane2 ========
            {

                //---- identList ----
                identList.setModel(new AbstractListModel() {
                    // This model is in place when pack() runs, so these entries set the packed
                    // width, which becomes the fixed width in minSize. fillList then replaces the
                    // model.
                    String[] strings = {
                        "SSSSSSSSSSSSSSSS",
                        "Item 2",
                        "Item 3",
                        "Item 4",
                        "Item 5"
                    };
                    public int getSize() { return strings.length; }
                    public Object getElementAt(int i) { return strings[i]; }
                });
                identList.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        doubleClickIdent(e);
                    }
                });
                identList.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        DayAssignmentListSelect.this.keyReleased(e);
                    }
                });
                jScrollPane2.setViewportView(identList);
            }

            GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
            jPanel1.setLayout(jPanel1Layout);
            jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
            );
            jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
            );
        }

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents

    /**
     * Keeps the width fixed at minSize and the height at or above it; with a minSize of 160x240,
     * dragging to 300x200 snaps back to 160x240, while 160x500 is left alone.
     */
    private void windowDidResize(ComponentEvent e)
    {
    	boolean change = false;
    	Dimension mySize = super.getSize();
    	if( minSize == null ) return;
	if( mySize.width != minSize.width )
	{
	    mySize.width = minSize.width;
	    change = true;
	}
	if( mySize.height < minSize.height )
	{
	    mySize.height = minSize.height;
	    change = true;
	}
	if( change == true )
	{
	    super.setSize(mySize);
	    // Forces an immediate repaint at the corrected size; the Graphics obtained here is
	    // disposed right after use.
	    Graphics g = getGraphics();
	    update(g);
	    g.dispose();
	}
    }

    private void doubleClickIdent(MouseEvent e)
    {
        	Object obj = identList.getSelectedValue();
        	// The selection is read first, but a single click only highlights the entry; a pick
        	// needs a click count of two or more.
        	if( e.getClickCount() < 2 ) return;
        	if( obj == null ) return;
        	String assignment = obj.toString();
        	// The displayed name is the only key, so the pick is whatever findAssignment returns
        	// for that text.
        	selected = DayAssignmentData.instance().findAssignment(assignment);
        	// Disposing fires windowClosed, which saves the geometry, and lets the blocked show()
        	// in select return.
        	dispose();
    }

    private void keyReleased(KeyEvent e)
    {
        int kc = e.getKeyCode();
        // Acts on release of Enter or Accept; every other key is ignored.
        if( kc != e.VK_ACCEPT && kc != e.VK_ENTER ) return;
        	Object obj = identList.getSelectedValue();
        	if( obj == null ) return;
        	String assignment = obj.toString();
        	selected = DayAssignmentData.instance().findAssignment(assignment);
        	dispose();
    }

    private void windowClosed(WindowEvent e)
    {
        // Writes the current position and size under defName so the next dialog opens at that
        // place and size.
        if(current == null )
            current = new Default(defName, getLocation(), super.getSize());
        else
            current.setDefault(defName, getLocation(), super.getSize());
        window = null;
    }

    private void fillList()
    {
        DefaultListModel listModel = new DefaultListModel();
        DayAssignment assignment = null;
        ArrayList arr = DayAssignmentData.instance().array();
        int i, length = arr.size();

        // With no assignments the list is emptied, so no placeholder or stale entry stays.
        if( length > 0 ) {
	    for( i=0; i < length; i++ ) {
		assignment = (DayAssignment)arr.get(i);
	        listModel.addElement(assignment.assignment);
	    }
	}
	identList.setModel(listModel);
    }

    /**
     * Blocks until the dialog closes; returns null when it closes without a pick, because selected
     * is reset just before show().
     */
    public static DayAssignment select()
    {
        window = new DayAssignmentListSelect(null);
        selected = null;
        window.show();
        return selected;
    }
    
    /**
     * Only additions and deletions rebuild the open list; any other mode leaves it as is.
     */
    public static void sync(int id, short mode)
    {
        if (window != null && (mode == Sync.ADDED || mode == Sync.DELETED)) {
            window.refresh();
        }
    }
    
    public static DayAssignmentListSelect window()
    {
        return(window);
    }
    
    /**
     * Only marks the layout invalid; unlike refresh it does not reload the names.
     */
    public static void refreshAll()
    {
        if( window != null ) {
            window.invalidate();
        }
    }
     
    /**
     * Closes the open dialog only when it belongs to the given logon session.
     */
    public static void closeWindowsWithId(long id)
    {
        if( window != null && window.logonId == id) 
            window.dispose();
    }
    
    /**
     * Replaces the model with a fresh one, which also drops the current selection.
     */
    public void refresh()
    {
        fillList();
        identList.repaint();
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanel1;
    private JScrollPane jScrollPane2;
    private JList identList;
    // End of variables declaration//GEN-END:variables

}
