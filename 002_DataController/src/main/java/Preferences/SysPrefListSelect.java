/*
 * Shows a modal, always-on-top dialog listing the host name of every system preference and hands
 * back the one the user picks. A caller runs the static select(), which builds the dialog, clears
 * the shared selected field and blocks in show(). A double click, or Enter/Accept on a row, looks
 * up the matching SystemPref, stores it in selected and disposes the window; closing without a
 * pick leaves null. The last-built dialog stays in a static field so sync, refreshAll and
 * closeWindowsWithId can reach it, and its position and size are saved under a named Default on
 * close.
 */
package Preferences;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Preferences.SystemPref;
import DataController.Preferences.SystemPrefData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class SysPrefListSelect extends javax.swing.JDialog {
    
    /**
     * Result slot written by the double-click and key handlers and read by select() once the modal
     * dialog returns; reset to null before each showing.
     */
    private static SystemPref selected;
    /**
     * Most recently created dialog; the static helpers act on it, and this class leaves it set
     * after the window closes.
     */
    private static SysPrefListSelect window;
    
    private static String defName = "SystemPrefListSelect";
    /**
     * Saved geometry for this dialog, looked up once when the class loads; null until a first
     * position and size are recorded.
     */
    private static Default current = Default.getDefault(defName);
    
    private Dimension minSize;
    /**
     * Logon that opened the dialog, compared by closeWindowsWithId so only that session's window
     * is closed.
     */
    private long logonId;
    
    /** Creates new form SysPrefListSelect */
    public SysPrefListSelect() {
        initComponents();
        short performId = 12;
        short recordNum = 1;
        
        // Permission word of the current user for perform id 12, record 1; only bit 0x0080 is
        // checked below.
        short restrictValue = User.findUserRestrictionValue(performId, recordNum, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
       
        // Replaces the placeholder items set in initComponents with the live host names.
        sysPrefList.setModel(fillList());
        
        // With no saved geometry the packed size is kept and the dialog is centred on screen
        // before both are stored; otherwise the saved location and size are applied.
        if(current == null) {
            Dimension size = super.getSize();
            setLocationRelativeTo(null);
            Point point = super.getLocation();
            current = Default.setDefault(defName, point, size);
        }
        else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }
        
        // A clear bit 0x0080 disables the list, so a value of 0x007F gives a disabled list and
        // 0x0080 an enabled one.
        if((restrictValue & (short)0x0080) == 0) { 
            sysPrefList.setEnabled(false);
        }
        else sysPrefList.setEnabled(true);
        this.setAlwaysOnTop(true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        sysPrefList = new javax.swing.JList();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("AC Registration");
        setAlwaysOnTop(true);
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                SysPrefListSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                SysPrefListSelect.this.windowDidResize(evt);
            }
        });

        sysPrefList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        sysPrefList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                SysPrefListSelect.this.doubleClick(evt);
            }
        });
        sysPrefList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                SysPrefListSelect.this.keyReleased(evt);
            }
        });

        jScrollPane1.setViewportView(sysPrefList);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents
    
    private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
        Dimension size = super.getSize();
        boolean changed = false;
        // Does nothing while no minimum exists; otherwise width is locked to the minimum and
        // height may only grow, so for a minimum of 240x260 a drag to 400x150 becomes 240x260.
        if (minSize == null) return;
        if (size.width != minSize.width) {
            size.width = minSize.width;
            changed = true;
        }
        if (size.height < minSize.height) {
            size.height = minSize.height;
            changed = true;
        }
        if (changed) {
            super.setSize(size);
            // Repaints at once with the window's own graphics and releases them afterwards.
            Graphics g = getGraphics();
            update(g);
            g.dispose();
        }
    }//GEN-LAST:event_windowDidResize
    
    private void doubleClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doubleClick
        Object obj = sysPrefList.getSelectedValue();
        String str;
        
        if (evt.getClickCount() < 2) return; //not pressed enough
        //anything selected?
        if (obj == null) return;
        
        str = obj.toString();
        // Looks the preference up by the displayed host-name string; dispose ends the modal show()
        // so select() can return it.
        selected = SystemPrefData.instance().findSystemPref(str);
        dispose();
    }//GEN-LAST:event_doubleClick
    
    private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        int key = evt.getKeyCode();
        Object obj;
        String str;
        
        // Enter or Accept confirms the current row the same way a double click does; other keys
        // are ignored.
        if (key == java.awt.event.KeyEvent.VK_ACCEPT || key == java.awt.event.KeyEvent.VK_ENTER) {
            obj = sysPrefList.getSelectedValue();
            //anything selected?
            if (obj == null) return;
            
            str = obj.toString();
            selected = SystemPrefData.instance().findSystemPref(str);
            dispose();
        }
    }//GEN-LAST:event_keyReleased
    
    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        // Stores the final location and size so the next dialog opens where this one closed.
        if (current == null) current = new Default(defName, getLocation(), super.getSize());
        else {
            Default.setDefault(defName, getLocation(), super.getSize());
        }
    }//GEN-LAST:event_windowClosed
    
    /**
     * Builds a fresh model with one host-name entry per SystemPref, in the data controller's array
     * order; an empty store gives an empty list.
     */
    private ListModel fillList() { //from data controller
        SystemPref entry;
        DefaultListModel dlm = new DefaultListModel();
        int count, cnt;
        ArrayList<SystemPref> list = SystemPrefData.instance().array();
        
        //add if any
        cnt = SystemPrefData.instance().size();
        if (cnt > 0) {
            for (count = 0; count < cnt; count++) {
                entry = list.get(count);
                dlm.addElement(entry.hostName);
            }
        }
        
        return dlm;
    }
    
    public static SystemPref select() {
        window = new SysPrefListSelect();
        selected = null;
        // Blocks here because the dialog is modal, continuing once a pick or a close disposes it.
        window.show();
        
        return SysPrefListSelect.selected;
    }
    
    public static void sync(int id, short code) {
        // Only additions and deletions change the set of host names, so other sync codes leave the
        // list as it is.
        if(code == Sync.ADDED || code == Sync.DELETED) {
            window.refresh();
        }
    }
    
    public static SysPrefListSelect window() {
        return window;
    }
    
    public static void refreshAll() {
        // Only marks the layout invalid; reloading the data is done by refresh().
        if(window != null) window.invalidate();
    }
    
    public static void closeWindowsWithId(long id ) {
        if(window == null) return;
        // A dialog opened by another logon is left open.
        if(window.logonId == id) window.dispose();
    }
    public void  refresh() {
        sysPrefList.setModel(fillList());
        sysPrefList.repaint();
    }
           
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList sysPrefList;
    // End of variables declaration//GEN-END:variables
    
}
