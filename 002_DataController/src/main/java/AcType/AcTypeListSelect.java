/*
 * Offers a modal picker of AcType icao codes, optionally preceded by five generic category labels,
 * and hands the choice back to the caller through static fields. Each of select() and
 * select(boolean) builds a new dialog, clears the previous result and calls show(), which blocks
 * because the dialog is modal. A double click or Enter stores the choice in selected and
 * selectedString and disposes the dialog, which lets the call return. Closing without a choice
 * returns null. The location and size are remembered through a Default named after the class, and
 * the user mask only decides whether the list is enabled.
 */
package AcType;

import Controller.AppController;

import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.Defaults.Default;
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
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.jdesktop.layout.GroupLayout;

public class AcTypeListSelect extends JDialog {
    
    /**
     * Five generic labels listed first when genericTypes is set; choosing one returns the label
     * text itself and leaves selected null.
     */
    public static final String SINGLESEAT = "Eenzitter";
    public static final String MULTISEAT  = "Tweezitter";
    public static final String STUDENT    = "DBO";
    public static final String ALLTYPES   = "Alles";
    public static final String PRIVATE   = "Prive";
    
    /**
     * Result slots shared by every instance; select resets them before showing a dialog, so only
     * the latest dialog's choice is read back.
     */
    private static AcType selected;
    private static String selectedString;
    private static String defName = "AcTypeListSelect";
    private static Default current = Default.getDefault(AcTypeListSelect.defName);
    private Dimension minSize;
    private long logonId;
    /**
     * fillList reads this to decide whether to add the generic labels, so it must be assigned
     * before fillList runs in the constructor.
     */
    private boolean genericTypes;
    
    /** Creates new form AcTypeListSelect */
    public AcTypeListSelect(boolean generic) {
        this.initComponents();
        short mask = User.findUserRestrictionValue((short) 5, (short) 1,
        AppController.userEnv.currentUser.array);
        genericTypes = generic;
        logonId = AppController.userEnv.logonId;
        acTypeList.setModel(this.fillList());
        // The packed size, taken before the stored size is applied, becomes the resize limit used
        // by windowDidResize.
        minSize = super.getSize();
        if (current == null) {
            Dimension size = super.getSize();
            setLocationRelativeTo(null);
            Point location = super.getLocation();
            // On first use the dialog is centred, and that position and size are stored as the
            // default.
            current = Default.setDefault(defName, location, size);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        // 0x80: viewing permitted
        if ((mask & 0x80) == 0) {
            acTypeList.setEnabled(false);
        } else {
            acTypeList.setEnabled(true);
        }
        this.setAlwaysOnTop(true);
    }
    
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        acTypeList = new JList();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("AC Types");
        setAlwaysOnTop(true);
        // Because the dialog is modal, show() in select blocks the caller until the dialog is
        // disposed or closed.
        setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                AcTypeListSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        acTypeList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        acTypeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                doubleClick(evt);
            }
        });
        acTypeList.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                AcTypeListSelect.this.keyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(acTypeList);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
        );
        pack();
    }
    /**
     * Width stays fixed at minSize.width and height cannot drop below minSize.height. Example:
     * with minSize 219x300, a resize to 300x200 becomes 219x300.
     */
    private void windowDidResize(ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean sizeChanged = false;
        // Resize events that arrive before the constructor assigns minSize are ignored.
        if (minSize == null) return; //size not yet set

        if (size.width != minSize.width) {
            size.width = minSize.width;
            sizeChanged = true;
        }
        if (size.height < minSize.height) {
            size.height = minSize.height;
            sizeChanged = true;
        }
        if (sizeChanged == true) {
            super.setSize(size);
            Graphics g = this.getGraphics();
            update(g);
            g.dispose();
        }
    }
    
    /**
     * Single clicks only move the selection. A double click returns a generic label unchanged; any
     * other entry is looked up in AcTypeData, and both the found AcType and its icao are stored.
     * dispose() then ends the modal show() in select.
     */
    private void doubleClick(MouseEvent evt) {
        Object obj = acTypeList.getSelectedValue();
        if (evt.getClickCount() < 2) { //single mouse click
            return;
        } else { //double click
            if (obj == null) return;
            String id = obj.toString();
            if (id.compareTo(SINGLESEAT) == 0 || 
                    id.compareTo(MULTISEAT) == 0 || 
                    id.compareTo(ALLTYPES) == 0 || 
                    id.compareTo(STUDENT) == 0 || 
                    id.compareTo(PRIVATE) == 0) {
                selectedString = id;
            } else {
                selected = AcTypeData.instance().findAcType(id);
                selectedString = selected.icao;
            }
            this.dispose();
        }
    }
    /**
     * Enter or VK_ACCEPT on a selected row returns it as a double click does and closes the dialog.
     */
    private void keyReleased(KeyEvent evt) {
        int keyCode = evt.getKeyCode();
        if (keyCode != KeyEvent.VK_ACCEPT && keyCode != KeyEvent.VK_ENTER) return;
        Object obj = acTypeList.getSelectedValue();
        if (obj == null) return;
        String id = obj.toString();
        if (id.compareTo(SINGLESEAT) == 0 || 
                id.compareTo(MULTISEAT) == 0 || 
                id.compareTo(ALLTYPES) == 0 || 
                id.compareTo(STUDENT) == 0 || 
                id.compareTo(PRIVATE) == 0) {
            selectedString = id;
        } else {
            selected = AcTypeData.instance().findAcType(id);
            // Here selectedString takes the list text directly, while the double-click path reads
            // it from the found AcType.
            selectedString = id;
        }
        this.dispose();
    }
    
    /**
     * Only persists the location and size; the static window is not cleared, and each select call
     * overwrites it with a new dialog.
     */
    private void windowClosed(WindowEvent evt) {
        if (AcTypeListSelect.current == null)
            AcTypeListSelect.current = new Default(AcTypeListSelect.defName, this.getLocation(), super.getSize());
        else
            AcTypeListSelect.current.setDefault(AcTypeListSelect.defName, this.getLocation(), super.getSize());
    }
    
    /**
     * Generic labels come first when genericTypes is set, then the icao of every AcType in
     * AcTypeData order. Example: with generic on and three stored types the list has eight rows,
     * the fourth being ALLTYPES.
     */
    private ListModel fillList() {
        DefaultListModel listModel = new DefaultListModel();
        AcType ob = null;
        if (this.genericTypes) {
            listModel.addElement(SINGLESEAT);
            listModel.addElement(MULTISEAT);
            listModel.addElement(STUDENT);
            listModel.addElement(ALLTYPES);
            listModel.addElement(PRIVATE);
        }
        ArrayList<AcType> objects = AcTypeData.instance().array();
        int size = objects.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ob = (AcType)objects.get(i);
                String str = ob.icao;
                listModel.addElement(str);
            }
        }
        return listModel;
    }
    
    /**
     * Returns the chosen AcType, or null if the dialog closes without a choice. Clearing
     * selected first keeps an earlier result from being returned.
     */
    public static AcType select() {
        AcTypeListSelect.window = new AcTypeListSelect(false);
        AcTypeListSelect.selected = null;
        // show() on a modal dialog returns only after the dialog is gone, so the field read next
        // holds the user's choice.
        AcTypeListSelect.window.show();
        return AcTypeListSelect.selected;
    }
    
    /**
     * Follows the same flow as select(), but returns the chosen text, which may be a generic label
     * when generic is true, or null if closed without a choice.
     */
    public static String select (boolean generic) {
        AcTypeListSelect.window = new AcTypeListSelect(generic);
        AcTypeListSelect.selected = null;
        // Cleared so that closing without a choice yields null rather than an earlier pick.
        AcTypeListSelect.selectedString = null;
        AcTypeListSelect.window.show();
        return AcTypeListSelect.selectedString;
    }
    
    /**
     * Rebuilds an open picker on ADDED or DELETED; acTypeId is not read and other update types are
     * ignored.
     */
    public static void sync(int acTypeId, short updateType) {
        if (updateType == Sync.ADDED || updateType == Sync.DELETED) {
            if (AcTypeListSelect.window() != null)
                AcTypeListSelect.window().refresh();
        }
        return;
    }
    
    
    /**
     * Refers to the dialog most recently created by select; nothing in this class sets it back to
     * null.
     */
    public static AcTypeListSelect window() { return window; }
    
    /**
     * Only invalidates the layout; it does not reload the list.
     */
    public static void refreshAll () {
        if (window != null) window.invalidate();
    }
    
    /**
     * Disposes the picker only when it was opened under this logon id; a select call waiting on it
     * then returns whatever result was stored, which is null if nothing was chosen.
     */
    public static void closeWindowsWithId (long logonId) {
        if (window != null && window.logonId == logonId)
            window.dispose();
    }
    /**
     * Rebuilds the model through fillList, so the generic labels reappear when genericTypes was
     * set.
     */
    public void refresh() {
        acTypeList.setModel(this.fillList());
        acTypeList.repaint();
    }
    // Variables declaration - do not modify
    private static AcTypeListSelect window;
    private JList acTypeList;
    private JScrollPane jScrollPane1;
    // End of variables declaration
    
}
