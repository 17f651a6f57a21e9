/*
 * Shows a dialog listing the icao code of every AcType held by AcTypeData, and opens AcTypeObject
 * for a code typed into the text field or double-clicked in the list. showList creates one static
 * window when none exists and reuses it until the dialog closes, which clears it. sync, refreshAll
 * and closeWindowsWithId act on that same instance. The dialog's location and size are saved under
 * a Default named after the class and restored on the next construction. The current user's
 * restriction mask decides whether Accept and the list are enabled.
 */
package AcType;

import Controller.AppController;

import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.Defaults.Default;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AcTypeList extends JDialog {
    
    private static String defName = "AcTypeList";
    /**
     * Loaded once when the class is initialised; it stays null until a position has been stored,
     * and the constructor uses that to choose between centring and restoring.
     */
    private static Default current = Default.getDefault(AcTypeList.defName);
    /**
     * The packed size, captured before any stored size is applied; windowDidResize keeps the width
     * equal to it and the height no smaller.
     */
    private Dimension minSize;
    /**
     * The logon id at construction, which closeWindowsWithId matches to dispose this window when
     * that session ends.
     */
    private long logonId;
    
    /** Creates new form AcTypeList */
    public AcTypeList(Frame fr) {
        this.initComponents();
        // Restriction bits for the current user; only bits 0x10 and 0x80 are tested below.
        short mask = User.findUserRestrictionValue((short) 5, (short) 1,
        AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        acTypeList.setModel(this.fillList());
        // Read here, after initComponents has packed the dialog and before the stored size is
        // applied, so the limit is the packed layout size and not the remembered one.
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
            // This setSize fires componentResized, and because minSize is already set,
            // windowDidResize forces the restored width back to the packed width.
            this.setSize(current.value.getSize());
        }
        // 0x10: editing permitted
        if ((mask & 0x10) == 0) {
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
        }
        // 0x80: viewing permitted
        if ((mask & 0x80) == 0) {
            acTypeList.setEnabled(false);
        } else {
            acTypeList.setEnabled(true);
        }
        // Pressing Enter in the dialog activates Accept, so a typed code can be opened without the
        // mouse.
        getRootPane().setDefaultButton(acceptButton);
    }
    
    private void initComponents() {
        identField = new JTextField();
        acceptButton = new JButton();
        jScrollPane1 = new JScrollPane();
        acTypeList = new JList();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                AcTypeList.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        identField.setMaximumSize(new Dimension(102, 20));
        identField.setMinimumSize(new Dimension(102, 20));
        identField.setPreferredSize(new Dimension(102, 20));
        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });
        // Placeholder items; the constructor replaces this model as soon as initComponents
        // returns.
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
        jScrollPane1.setViewportView(acTypeList);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(identField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                 
             .add(29, 29, 29)
                .add(acceptButton))
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)
                
             .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(identField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(acceptButton))
                
             .addContainerGap())
        );
        // The size set by pack() is the one the constructor later reads into minSize.
        pack();
    }
    /**
     * Clamps user resizing: the width is fixed at minSize.width, and the height may grow but not
     * shrink below minSize.height. Example: with minSize 235x300, a drag to 400x250 is reset to
     * 235x300, while a drag to 235x500 is left alone.
     */
    private void windowDidResize(ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean sizeChanged = false;
        // componentResized can arrive before the constructor assigns minSize, and nothing is
        // clamped then.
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
            // Repaints at once with the corrected size instead of waiting for a queued repaint.
            Graphics g = this.getGraphics();
            update (g);
            g.dispose();
        }
    }
    
    /**
     * A single click copies the selected code into identField for Accept. A double click opens the
     * code directly, but only when AcTypeData still finds an AcType for it, so an entry no longer
     * in the data opens nothing.
     */
    private void doubleClick(MouseEvent evt) {
        Object obj = acTypeList.getSelectedValue();
        if (evt.getClickCount() < 2) { //single mouse click
            if (obj != null) {
                identField.setText(obj.toString());
            }
            return;
        } else { //double click
            if (obj == null) return;
            String id = obj.toString();
            AcType object = AcTypeData.instance().findAcType(id);
            if (object != null)
                AcTypeObject.showObject (id);
        }
    }
    
    private void accept(ActionEvent evt) {
        String id = identField.getText();
        // Empty input does nothing.
        if (id == null || id.length() < 1) return;
        // Stops when AppController.testForSpecialChar returns true for the typed code; unlike the
        // double-click path, no AcTypeData lookup is made before showObject.
        if (AppController.testForSpecialChar(id, "AcType", this)) return;
        AcTypeObject.showObject(id);
    }
    
    /**
     * Saves the current location and size under defName so the next AcTypeList opens where this
     * one closed, then clears the static window so showList builds a new dialog.
     */
    private void windowClosed(WindowEvent evt) {
        if (AcTypeList.current == null)
            AcTypeList.current = new Default(AcTypeList.defName, this.getLocation(), super.getSize());
        else
            AcTypeList.current.setDefault(AcTypeList.defName, this.getLocation(), super.getSize());
        window = null;
        AcTypeList.window = null;
    }
    
    /**
     * Lists the icao of every AcType in AcTypeData order. Empty data gives an empty list, which
     * replaces the placeholder model from initComponents.
     */
    private ListModel fillList() {
        DefaultListModel listModel = new DefaultListModel();
        AcType ob = null;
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
     * The dialog is created only when none is open, so repeated calls bring up the same instance;
     * setVisible is queued on the event thread.
     */
    public static void showList () {
        if (AcTypeList.window == null)
            AcTypeList.window = new AcTypeList (new JFrame());
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                window.setVisible(true);
            }
        });
    }
    
    /**
     * Only these two updateType values rebuild the list, and acTypeId is not read.
     */
    public static void sync(int acTypeId, short updateType) {
        if (updateType == Sync.ADDED || updateType == Sync.DELETED) {
            if (AcTypeList.window() != null)
                AcTypeList.window().refresh();
        }
        return;
    }
    
    
    /**
     * Null when no list dialog is open.
     */
    public static AcTypeList window() { return window; }
    
    /**
     * Only invalidates the layout; the list contents are rebuilt by refresh, not here.
     */
    public static void refreshAll () {
        if (window != null) window.invalidate();
    }
    
    public static void closeWindowsWithId (long logonId) {
        if (window != null && window.logonId == logonId)
            window.dispose();
    }
    /**
     * Rebuilds the model from AcTypeData so added or removed types appear; replacing the model
     * clears the current selection.
     */
    public void refresh() {
        acTypeList.setModel(this.fillList());
        acTypeList.repaint();
    }
    // Variables declaration - do not modify
    public static AcTypeList window;
    private JList acTypeList;
    private JButton acceptButton;
    private JTextField identField;
    private JScrollPane jScrollPane1;
    // End of variables declaration
    
}
