/*
 * Offers a modal pick list of MelneDex registrations and hands the chosen record back to the
 * caller. select builds a fresh dialog on each call, clears the static selected field, and blocks
 * in show until the dialog is disposed. A double click, or the enter or accept key on a list row,
 * looks the row text up in MelneDexData, stores the result in selected and disposes the dialog,
 * after which select returns that result. Closing without a choice leaves selected null. Location
 * and size are read from and written back to the static Default.
 */
package MelneDex;

import Controller.AppController;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;
import DataController.Synchronize.Sync;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.DefaultListModel;

public class MelneDexListSelect extends javax.swing.JDialog
{   //start properties
    /**
     * Result shared between the event handlers and select; it is reset to null before each show.
     */
    private static MelneDex selected;
    /**
     * The dialog most recently built by select; windowClosed leaves it set.
     */
    private static MelneDexListSelect window;
    private static String defName = "MelneDexListSelect";
    /**
     * Shared saved geometry; null until a first dialog has stored one.
     */
    private static Default current = Default.getDefault(defName);
    private Dimension minSize;
    private long logonId;
    //end prperties
    /** Creates new form MelneDexListSelect */
    public MelneDexListSelect()
    {   initComponents();
        //get the allowed rights for the current user on aircraft registrations
        
        short rights = User.findUserRestrictionValue((short) 6,(short) 1,AppController.userEnv.currentUser.array);
        // Logon id of the opening session, compared by closeWindowsWithId.
        this.logonId = AppController.userEnv.logonId;
        
        // Replaces the placeholder model from initComponents with the real registrations.
        melneDexList.setModel(this.fillList());
        
        // First run: centre on screen, then store that position and the packed size as the
        // default.
        if (current == null)
        {   Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            java.awt.Point p = super.getLocation();
            current = Default.setDefault(defName,p,size);
        }
        else
        {   this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        
        //apply read rights
        if ((rights & UserRestriction.SELECT) == 0)
        {   melneDexList.setEnabled(false);}
        else
        {   melneDexList.setEnabled(true);}
        
        this.setAlwaysOnTop(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        jScrollPane1 = new javax.swing.JScrollPane();
        melneDexList = new javax.swing.JList();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("AC Registration");
        setAlwaysOnTop(true);
        // Modal, so the show call in select does not return until this dialog is disposed.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                MelneDexListSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        melneDexList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item	1", "Item 2", "Item 3", "Item	4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        melneDexList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });
        // The keyboard path mirrors the double click, so a row can be picked without the mouse.
        melneDexList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                MelneDexListSelect.this.keyReleased(evt);
            }
        });

        jScrollPane1.setViewportView(melneDexList);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
        );

        pack();
    }
    // </editor-fold>//GEN-END:initComponents

    private void windowDidResize(java.awt.event.ComponentEvent evt)
    {   Dimension size = super.getSize();

        if (minSize == null) return; //size is not yet initialized
        if (size.width != minSize.width)
        {   size.width = minSize.width;}
        if (size.height < minSize.height)
        {   size.height = minSize.height;}
        super.setSize(size);
        Graphics g = this.getGraphics();
        update(g);
        g.dispose();
    }

    private void doubleClick(java.awt.event.MouseEvent evt)//GEN-FIRST:event_doubleClick
    {   Object object = melneDexList.getSelectedValue();
        // A single click only moves the selection; nothing is chosen until a count-2 click
        // arrives.
        if (evt.getClickCount() < 2) return;
        if (object == null) return;

        String key = object.toString();
        // selected holds whatever findMelneDex returns for the displayed text.
        selected = MelneDexData.instance().findMelneDex(key);
        // Disposing ends the modal show in select, which then returns selected; when findMelneDex
        // found no record, that is null.
        this.dispose();
    }//GEN-LAST:event_doubleClick

    private void keyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_keyReleased
    {   int key = evt.getKeyCode();
        //accept or enter key
        if (key == 30 || key == 10)
        {   Object object = melneDexList.getSelectedValue();
            // With no row selected the key is ignored and the dialog stays open.
            if (object == null) return;

            String id = object.toString();
            selected = MelneDexData.instance().findMelneDex(id);
            this.dispose();
        }
    }//GEN-LAST:event_keyReleased

    /**
     * Saves only the geometry; selected is left as the handlers set it, so select can still read
     * it after show returns.
     */
    private void windowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_windowClosed
    {   if (current == null)
        current = new Default(defName,this.getLocation(),super.getSize());
        else
        current.setDefault(defName,this.getLocation(), super.getSize());
    }//GEN-LAST:event_windowClosed

    /**
     * Items are registration strings, used as keys for findMelneDex on selection.
     */
    private javax.swing.ListModel fillList()
    {   DefaultListModel model = new DefaultListModel();
        MelneDex ac = null;
        ArrayList acArray = MelneDexData.instance().array();
        // The count comes from size() while the items come from array(); both must describe the
        // same collection, or get throws once i passes the end of the array.
        int tot = MelneDexData.instance().size();

        //fill the model with the registrations
        if (tot > 0)
        {   for (int i = 0; i < tot;i++)
            {   ac = (MelneDex) acArray.get(i);
                model.addElement(ac.registration);
            }
        }
        return model;
    }
    
    /**
     * Order matters: the dialog is built, selected is cleared, and only then does the blocking
     * show start, so a result left over from an earlier call is never returned.
     */
    public static MelneDex select()
    {   window = new MelneDexListSelect();
        selected = null;
        window.show();
        return selected;
    }
    
    /**
     * Any ADDED or DELETED command rebuilds the list from MelneDexData; other commands, and calls
     * made before any select, do nothing.
     */
    public static void sync(int regNr, short command)
    {   //refresh on the update commands 4096 and 16384
        if (window != null && (command == Sync.ADDED || command == Sync.DELETED)) window.refresh();
    }
    
    public static MelneDexListSelect window()
    {   return window;
    }
    
    /**
     * This only marks the layout invalid and does not reload the registrations.
     */
    public static void refreshAll()
    {   if (window != null)	window.invalidate();
    }
    
    /**
     * Disposing the modal dialog lets a pending select return, with whatever selected holds, which
     * is null if no row was picked.
     */
    public static void closeWindowsWithId(long logonId)
    {   if (window != null)
        {   if (window.logonId == logonId) window.dispose();}
    }
    
    /**
     * Installing a new model also clears the current list selection.
     */
    public void refresh()
    {   melneDexList.setModel(this.fillList());
        melneDexList.repaint();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JList melneDexList;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
    
}
