/*
 * Shows a dialog that lists the distinct validFrom dates of the LantaTix settings and, for a
 * chosen date, the descriptions of the settings valid from it, and opens a setting through
 * RevFlightSettingsObject. fillLists rebuilds both list models from LantaTixSettingsData on each
 * call, driven by selectedDate, which a click in the date list sets. A click in the name list
 * fills the name field, and a double click opens the matching setting. The Accept button opens
 * whatever date and name are typed into the two fields. One static instance is kept in window:
 * showList creates it, closing the dialog clears it, and sync, refresh and refreshAll update it.
 * The dialog's location and size are saved in a Default entry under defName and restored the next
 * time it opens.
 */
package LantaTix;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.LantaTix.LantaTixSettings;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RevFlightSettingsList extends javax.swing.JDialog {
    /**
     * Key under which the dialog's location and size are stored; current holds the stored entry
     * and stays null until a first dialog stores one.
     */
    private static String defName = "RevFlightSettingsList";
    private static Default current = Default.getDefault(defName);
    
    /**
     * Size taken after pack and fillLists, before any saved size is applied; windowDidResize keeps
     * the width at exactly this value and the height at no less than it.
     */
    private Dimension minSize;
    /**
     * Date chosen in the date list, 0 until one is clicked; fillLists shows names only when it is
     * non-zero.
     */
    private long selectedDate;
    private String selectedName;
    /**
     * Logon that opened the dialog, compared in closeWindowsWithId.
     */
    private long logonId;
    
    /**
     * The single shared dialog; null when none is open, so showList builds a new one.
     */
    public static RevFlightSettingsList window = null;
    
    public RevFlightSettingsList(java.awt.Frame parent) {
        initComponents();
        // Restriction value whose bits gate the controls below: 0x10 enables Accept and 0x80
        // enables both lists, so 0x90 enables all three, while 0x10 enables Accept and leaves the
        // lists disabled.
        short priv = 
            User.findUserRestrictionValue((short) 14, 
            (short) 1, AppController.userEnv.currentUser.array);

        this.logonId = AppController.userEnv.logonId;
        this.fillLists();
        // Recorded before a saved size is applied, so the packed size, not the stored one, is the
        // lower bound for resizing.
        this.minSize = super.getSize();
        // Taken before current is filled in below, so a first-time dialog is centred again at the
        // end, after the enabling steps.
        boolean centre = current == null;
        
        if ( current == null ) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point location = super.getLocation();
            current = Default.setDefault(defName, location, size);
        }
        else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        
        if ( (priv & 0x10) == 0 )
            this.acceptButton.setEnabled(false);
        else
            this.acceptButton.setEnabled(true);
        
        if ( (priv & 0x80) == 0 ) {
            this.dateList.setEnabled(false);
            this.nameList.setEnabled(false);
        } else {
            this.dateList.setEnabled(true);
            this.nameList.setEnabled(true);
        }
        
        if ( centre )
            this.setLocationRelativeTo(null);
        // Pressing Enter in the dialog activates Accept.
        this.getRootPane().setDefaultButton(this.acceptButton);
    }

    private void initComponents() {
        this.acceptButton = new JButton();
        this.jScrollPane1 = new JScrollPane();
        this.dateList = new JList<>();
        this.jScrollPane2 = new JScrollPane();
        this.nameList = new JList<>();
        this.dateField = new JTextField();
        this.nameField = new JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                RevFlightSettingsList.this.windowClosed(evt);
            }
        });

        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        // Placeholder items; fillLists replaces this model from the constructor.
        dateList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // mouseClicked fires on single clicks too, so one click already selects a date and refills
        // the names.
        dateList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                doubleClickDate(evt);
            }
        });
        jScrollPane1.setViewportView(dateList);

        nameList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        nameList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                doubleClickName(evt);
            }
        });
        jScrollPane2.setViewportView(nameList);

        // Fixed widths of 68 and 220 match the preferred widths of the two list columns in the
        // layout below.
        dateField.setMaximumSize(new Dimension(68, 20));
        dateField.setMinimumSize(new Dimension(68, 20));
        dateField.setPreferredSize(new Dimension(68, 20));

        nameField.setMaximumSize(new Dimension(220, 20));
        nameField.setMinimumSize(new Dimension(220, 20));
        nameField.setPreferredSize(new Dimension(220, 20));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 68, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(acceptButton)
                        .add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(acceptButton)
                .addContainerGap())
        );
        pack();
    }

    private JButton acceptButton;
    private JTextField dateField;
    private JList dateList;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextField nameField;
    private JList nameList;

    private void windowDidResize(ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean sizeChanged = false;
        
        // Resize events that arrive before the constructor sets minSize are ignored.
        if ( this.minSize == null )
            return;
        
        // Width is pinned, so any change, wider or narrower, is undone; height may grow but not
        // drop below the minimum. With a minSize of 330x280, a drag to 400x250 is reset to
        // 330x280.
        if ( size.width != this.minSize.width ) {
            size.width = this.minSize.width;
            sizeChanged = true;
        }
        
        if ( size.height < this.minSize.height ) {
            size.height = this.minSize.height;
            sizeChanged = true;
        }
        
        if ( sizeChanged == true) {
            super.setSize(size);
            // Forces an immediate repaint at the corrected size.
            Graphics g = this.getGraphics();
            update(g);
            g.dispose();
        }
    }

    /**
     * Runs on every click, not only on double clicks.
     */
    private void doubleClickDate(MouseEvent evt) {
        Object obj = this.dateList.getSelectedValue();
        
        if ( obj == null )
            return;
        
        String date = obj.toString();
        this.dateField.setText(date);
        // Parsed back from the displayed text, so selectedDate uses the same 'E' format that
        // fillLists produced for the list items.
        this.selectedDate = DateTime.string2Date(date, null, 'E');
        // The previous name belongs to the old date, so it is dropped before the name list is
        // rebuilt for the new one.
        this.selectedName = null;
        this.fillLists();
    }

    private void accept(ActionEvent evt) {
        // Works from the typed fields rather than the list selections, so a date and name entered
        // by hand are opened too; it does not check that such a setting exists.
        String date = this.dateField.getText();
        String name = this.nameField.getText();
        long useDate = DateTime.string2Date(date, null, 'E');
        
        // A date that does not parse to a positive value, or an empty name, leaves the dialog
        // unchanged and shows no message.
        if ( useDate <= 0 )
            return;
        
        if ( name == null || name.length() < 1 )
            return;
        
        RevFlightSettingsObject.showObject((int)useDate, name);
    }

    private void doubleClickName(MouseEvent evt) {
        Object obj = this.nameList.getSelectedValue();
        
        if ( obj == null )
            return;
        
        // Any click copies the name into the field so that Accept can open it; only a double click
        // opens it here.
        this.selectedName = obj.toString();
        this.nameField.setText(this.selectedName);
        
        if ( evt.getClickCount() < 2 )
            return;
        
        // Opens the editor only when a setting with this description and validFrom date exists.
        LantaTixSettingsData data = LantaTixSettingsData.instance();
        LantaTixSettings setting =
            data.findRevFltSettings(this.selectedName, (int)this.selectedDate);
        
        if ( setting != null )
            RevFlightSettingsObject.showObject((int)this.selectedDate, this.selectedName);
    }

    private void windowClosed(WindowEvent evt) {
        // Stores the final bounds so the next dialog opens where this one was; clearing window
        // lets showList build a new dialog.
        if ( current == null ) 
            current = new Default(defName, getLocation(), super.getSize());
        else
            Default.setDefault(defName, getLocation(), super.getSize());
        
        window = null;
    }

    //  Miscellaneous
    private void fillLists() {
        // Rebuilds both models from scratch on each call; with no settings, both lists are
        // emptied.
        DefaultListModel dateModel = new DefaultListModel();
        DefaultListModel nameModel = new DefaultListModel();
        LantaTixSettings setting = null;
        long prevDate = 0;
        ArrayList array = LantaTixSettingsData.instance().array();
        int length = array.size();
        
        if ( length <= 0 ) {
            this.dateList.setModel(dateModel);
            this.nameList.setModel(nameModel);
            return;
        }
        
        for ( int i = 0; i < length; i++ ) {
            setting = (LantaTixSettings)array.get(i);
            // A date is added only when it differs from the previous entry's date, so only
            // adjacent repeats are merged, and the list has no duplicates only if the array keeps
            // equal validFrom values together. Because prevDate starts at 0, leading entries whose
            // validFrom is 0 are not listed.
            if ( setting.validFrom != prevDate ) {
                String date[] = DateTime.date2String(setting.validFrom,
                        'E', true);
                dateModel.addElement(date[0]);
                prevDate = setting.validFrom;
            }
        }
        
        this.dateList.setModel(dateModel);
        // Without a selected date the name list stays empty.
        if ( this.selectedDate != 0 ) {
            String date[] = DateTime.date2String(this.selectedDate,
                    'E', true);
            // Reselects the chosen date in the new model and scrolls to it; the text must match
            // the format used for the list items.
            this.dateList.setSelectedValue(date[0], true);
            
            for ( int i = 0; i < length; i++ ) {
                setting = (LantaTixSettings)array.get(i);
                if ( setting.validFrom != this.selectedDate )
                    continue;
                // Lists every description valid from the selected date, duplicates included.
                nameModel.addElement(setting.description);
            }
        }
        this.nameList.setModel(nameModel);
    }

    //  Method Sync
    public static void showList() {
        // Builds the dialog on first use and reuses it afterwards; showing it is queued on the
        // event thread.
        if ( window == null )
            window = new RevFlightSettingsList(new javax.swing.JFrame());
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                window.setVisible(true);
            }
        });
    }
    public static void sync(int id, short action) {
        // Only additions and deletions rebuild the lists; other sync actions leave the dialog as
        // it is, and the id is not used.
        if ( window != null && (action == Sync.ADDED || action == Sync.DELETED) )
            window.refresh();
        
        return;
    }
    public static RevFlightSettingsList window() {
        return window;
    }
    
    public static void refreshAll() {
        // Only marks the layout invalid; unlike refresh, it does not refill the lists.
        if ( window != null )
            window.invalidate();
    }

    public static void closeWindowsWithId(long logonId) {
        // Disposing fires windowClosed, which saves the bounds and clears window.
        if ( window != null && window.logonId == logonId )
            window.dispose();
    }

    public void refresh() {
        // Refills the lists from current data and keeps selectedDate, so the names for the chosen
        // date are shown again.
        this.fillLists();
        this.dateList.repaint();
        this.nameList.repaint();
    }
}
