/*
 * Shows a Swing window for viewing, adding, changing and deleting one registration planning
 * record, keyed by a registration string and a start date. The constructor looks the record up
 * through RegPlanningData, keeps the stored object in regPlanning and does all editing on a
 * separate localRegPlanning copy. fillFields moves that copy into the form, and retrieveFields
 * moves the form back into it. accept and delete write through RegPlanningData, register a sync
 * event with AppController and refresh the planning list or tree window. Static members track the
 * open windows in array, open or reuse a window through showObject, and apply changes made
 * elsewhere through sync.
 */
package DalriTro;

import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexObject;
import MelneDex.MelneDexTreeSelect;

import Controller.AppController;

import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.DalriTro.RegPlanning;
import DataController.DalriTro.RegPlanningData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import NorsaVan.NorsaVanWindow;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.StatusLine;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Windows opened through showObject are added to array and removed again in formWindowClosed, so
 * array lists the windows shown that way and not yet closed. Window geometry is shared by all
 * instances through the static current preference.
 */
public class RegPlanningObject extends JFrame {

    // All open RegPlanningObject windows
    
    public static ArrayList<RegPlanningObject> array = new ArrayList<>();
    
    /**
     * Most recently constructed window, assigned in showObject; closeWindowsWithId only ever looks
     * at this one instance, not at the whole array.
     */
    private static RegPlanningObject window;
    
    // StatusLine messages
    
    private static String[] status = { "Registratie Planning Gevonden","Registratie Planning Niet Gevonden",
                                       "Registratie Planning Verwijderd","Registratie Planning Gewijzigd",
                                       "Registratie Planning Toegevoegd" };
    
    // Optionpane messages
    
    private static String[] option = { "Registratie Planning" };
    
    // Window title text strings
    
    private static String[] text = { "Nieuw op ", "Vlootplanning op " };
    
    // The window preferences
    
    private static String defName = "RegPlanningObj";
    /**
     * Loaded once when the class is loaded and shared by every window, so each new window opens at
     * the geometry saved by whichever window closed last; null until a preference exists, in which
     * case the constructor creates one.
     */
    private static Default current = Default.getDefault(defName);
    
    // The minimum size of the window
    
    private Dimension minSize;
    
    // The common datamembers in every window
    
    private String windowTitle = ""; // The title of the window
    
    /**
     * Stays null for a planning that is not yet stored until accept adds it; accept and sync
     * replace it with the record returned by RegPlanningData.
     */
    private RegPlanning regPlanning; // The dataobject shown by this window
    /**
     * Always non-null; changes made in the form go here first and only reach storage when accept
     * passes it to changeRecord or addRecord.
     */
    private RegPlanning localRegPlanning; // A local copy of the dataobject used to keep changes
    
    /**
     * Compared in closeWindowsWithId to close the window of a user who logs off.
     */
    private long logonId; // The logonId of the user who opened this window
    
    /** Creates new form RegPlanningObject */
    public RegPlanningObject(String melneDex, long date) {
        
       // Must run first: every component used below, including statusLine and the fields, is
       // created here, and pack() sets the size recorded next as minSize.
       initComponents();
        
        // Overrides the setResizable(false) made in initComponents according to the
        // application-wide setting.
        if (AppController.systemResizable) {
            
            this.setResizable(true);
            
        } else {
            
            this.setResizable(false);
            
        }
        
        // The packed size is the smallest size windowDidResize will allow; it is taken before any
        // saved size is applied.
        minSize = super.getSize();
            
        // Create a new window
        
        if (current == null) {
            
            // First window ever: centre it at its packed size and store that geometry as the new
            // preference.
            Dimension size = super.getSize();
            
            this.setLocationRelativeTo (null);
            
            Point location = super.getLocation();
            
            current = Default.setDefault(defName, location, size);
            
        // Retrieve the last window size and location
            
        } else {
            
            // A saved preference exists, so the window reopens with the last saved location and
            // size.
            this.setLocation(current.value.getLocation());
            
            this.setSize(current.value.getSize());
            
        }
            
        // The user who opened the window is remembered for closeWindowsWithId.
        logonId = AppController.userEnv.logonId;
        
        // Start from an empty planning; it stays empty apart from the fields set below if no
        // stored record is found.
        localRegPlanning = new RegPlanning();
        
        // A lookup only happens when both a registration and a non-zero date are given; otherwise
        // regPlanning stays null and the window opens as a new planning.
        if ((melneDex != null) && (date != 0)) {
            
            // An ac registration and date have been given; search for the planning
            
            regPlanning = RegPlanningData.instance().findRegPlanning(melneDex, date);
            
        }
        
        // Retrieved data is not null => an existing planning
        
        if (regPlanning != null) {
            
            // Only the date part (index 0) of the formatted start date is used in the title.
            String[] dateStr = DateTime.date2String(date,'E',true);
            
            // Create a clone of the dataobject and fill the fields of the window
            
            localRegPlanning.copy(regPlanning);
            
            // status[0] reports that the planning was found.
            StatusLine.setText(statusLine,status[0],0);
            
            // Existing planning: the title is the second text prefix followed by the date.
            windowTitle = text[1] + dateStr[0];
            
        // No data retrieved => a new planning
            
        } else {
            
            // For a new planning the date may be 0; it is still formatted for the title.
            String[] dateStr = DateTime.date2String(date,'E',true);
            
            // Fill some of the fields in the new object
            
            localRegPlanning.dates[RegPlanning.START] = date;
            // The given registration, possibly null, is copied into the new planning along with
            // the start date.
            localRegPlanning.melneDex = melneDex;
            
            // status[1] reports that no planning was found.
            StatusLine.setText(statusLine,status[1],0);
            
            // New planning: the title uses the first text prefix; showObject applies it after the
            // window becomes visible.
            windowTitle = text[0] + dateStr[0];
            
        }
        
        // Allow the fields in this window to pass over any key received to the main
        
        setFocusController();
        
        // Runs after the new/existing branch so that setRestrictions inside it sees whether regNr
        // is 0 and enables the buttons and fields accordingly.
        fillFields();
        
        // Reapplies the saved location after the fields are filled; for the first window this is
        // the centred location stored above.
        this.setLocation(current.value.getLocation());
            
        // This will handle all key events
        
        setFocusable(true);
        
        // The accept button is the defaultbutton
        
        this.getRootPane().setDefaultButton(acceptButton);
        
        // Put the cursor in the startdate field
        
        this.startDateField.requestFocusInWindow();
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Creates and lays out the form: a general panel (registration, description, reason), a
        // times panel, a remarks panel, the status line and the Clear/Accept buttons, then packs
        // the window.
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        descriptionField = new JTextField();
        showRegButton = new JButton();
        melneDexField = new JTextField();
        selectRegButton = new JButton();
        reasonComboBox = new JComboBox<>();
        jLabel2 = new JLabel();
        timesPanel = new JPanel();
        jLabel4 = new JLabel();
        startDateField = new JTextField();
        startTimeField = new JTextField();
        jLabel7 = new JLabel();
        endDateField = new JTextField();
        endTimeField = new JTextField();
        statusLine = new JTextField();
        acceptButton = new JButton();
        deleteButton = new JButton();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        remarksField = new JTextArea();

        // Closing only disposes the window; disposal fires windowClosed, which saves the geometry
        // and removes the window from array.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Replaced in the constructor by the AppController.systemResizable setting.
        setResizable(false);
        // Saves the geometry and unregisters the window when it is closed.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        // Keeps the window from being resized below its packed size.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // Handles F12 printing when the frame itself has focus; the date and time fields forward
        // their key events to the same handler.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                formKeyReleased(evt);
            }
        });

        // General panel with the registration, description and reason controls.
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), "Algemeen", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION));

        jLabel1.setText("Omschrijving");

        descriptionField.setMaximumSize(new Dimension(198, 20));
        descriptionField.setMinimumSize(new Dimension(198, 20));
        descriptionField.setPreferredSize(new Dimension(198, 20));

        showRegButton.setText("AC Registratie");
        showRegButton.setMargin(new Insets(2, 2, 2, 2));
        showRegButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showRegistration(evt);
            }
        });

        // Read-only: the registration only changes through selectRegistration.
        melneDexField.setEditable(false);
        melneDexField.setMaximumSize(new Dimension(102, 20));
        melneDexField.setMinimumSize(new Dimension(102, 20));
        melneDexField.setPreferredSize(new Dimension(102, 20));

        selectRegButton.setText("Select");
        selectRegButton.setMargin(new Insets(2, 2, 2, 2));
        selectRegButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectRegistration(evt);
            }
        });

        // The entry order is fixed: indices 1 to 6 map one-to-one onto the reason bits 0x4000 down
        // to 0x200 in fillFields and retrieveFields, and index 0 means no reason bit set.
        reasonComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Kies ...", "Beschikbaar", "Technisch", "Wedstrijd", "Kamp", "Overland", "Niet Beschikbaar" }));

        jLabel2.setText("Reden");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(showRegButton)
                        .add(6, 6, 6))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel2)
                            .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)))
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(reasonComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(melneDexField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(selectRegButton, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                    .add(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(showRegButton)
                    .add(melneDexField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(selectRegButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(reasonComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Times panel holding the start and end date and time fields.
        timesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), "Tijden", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION));

        jLabel4.setText(" Start");

        startDateField.setMaximumSize(new Dimension(68, 20));
        startDateField.setMinimumSize(new Dimension(68, 20));
        startDateField.setPreferredSize(new Dimension(68, 20));

        startTimeField.setMaximumSize(new Dimension(40, 20));
        startTimeField.setMinimumSize(new Dimension(40, 20));
        startTimeField.setPreferredSize(new Dimension(40, 20));

        jLabel7.setText(" Einde");

        endDateField.setMaximumSize(new Dimension(68, 20));
        endDateField.setMinimumSize(new Dimension(68, 20));
        endDateField.setPreferredSize(new Dimension(68, 20));

        endTimeField.setMaximumSize(new Dimension(40, 20));
        endTimeField.setMinimumSize(new Dimension(40, 20));
        endTimeField.setPreferredSize(new Dimension(40, 20));

        GroupLayout timesPanelLayout = new GroupLayout(timesPanel);
        timesPanel.setLayout(timesPanelLayout);
        timesPanelLayout.setHorizontalGroup(
            timesPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(timesPanelLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(endDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(endTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        timesPanelLayout.setVerticalGroup(
            timesPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(timesPanelLayout.createSequentialGroup()
                .add(timesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(startDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(startTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(endDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(endTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Read-only status field; its text is set through StatusLine.setText.
        statusLine.setBackground(new Color(0, 51, 51));
        statusLine.setEditable(false);
        statusLine.setForeground(new Color(102, 204, 0));
        // Placeholder; the constructor replaces it with a found/not-found status before the window
        // is shown.
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        // Labelled Clear but wired to delete, which removes the stored planning after
        // confirmation.
        deleteButton.setText("Clear");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delete(evt);
            }
        });

        jPanel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), "Opmerkingen", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION));

        remarksField.setColumns(20);
        remarksField.setLineWrap(true);
        remarksField.setRows(5);
        remarksField.setTabSize(3);
        remarksField.setWrapStyleWord(true);
        // Remarks wrap at word boundaries inside a scroll pane.
        jScrollPane1.setViewportView(remarksField);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, timesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(statusLine))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(timesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(deleteButton)
                    .add(acceptButton))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        // Sets the window to its preferred size; the constructor records this size as the minimum.
        pack();
    }

    /**
     * Deletes the stored planning after a yes/no confirmation, then refreshes the list or tree and
     * closes the window.
     */
    private void delete(ActionEvent evt) {
        
        // Get confirmation before deleting or changing
        
        int selected = JOptionPane.showConfirmDialog(this, AppController.option[0],option[0],
                                                             JOptionPane.YES_NO_OPTION);
        
        if (selected != JOptionPane.YES_OPTION) {
            
            return;
            
        }
        
        // A planning with regNr 0 has never been stored, so there is nothing to delete.
        if (regPlanning.regNr == 0) {
            
            return;
            
        }
        
        // register the deletion
        
        AppController.registerSync((short) 36,
                                   regPlanning.planningId,Sync.DELETED);
            
        // The record is removed by registration and start date of the stored planning, not by
        // planningId.
        RegPlanningData.instance().deleteRecord(regPlanning.melneDex,regPlanning.dates[RegPlanning.START]);
            
        // status[2] reports the deletion; it is visible only until dispose below closes the
        // window.
        StatusLine.setText(statusLine,status[2],0);
        
        // Refresh listwindow/treewindow

        refreshListTree();
            
        dispose();

    }

    /**
     * F12 prints the whole window, but only when AppController.printWindow() allows printing.
     */
    private void formKeyReleased(java.awt.event.KeyEvent evt) {
        
        if (AppController.printWindow()) {
            
            if (evt.getKeyCode() == KeyEvent.VK_F12) {
                
                PrintUtilities.printComponent(this);
                
            }
            
        }
        
    }

    /**
     * Saves this window's location and size as the shared preference, so the next window opens
     * where this one closed.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        if (current == null) {
            
            current = new Default(defName,this.getLocation(),super.getSize());
            
        } else {
            
            current.setDefault(defName,this.getLocation(),super.getSize());
            
        }
        
        // Remove the RegPlanningObject from the array
        
        for (int i = 0; i < array.size(); i++) {
            
            // Identity comparison, so only this exact window is removed even if another window
            // shows the same planning.
            if (array.get(i) == this) {
                
                array.remove(i);
                break;
                
            }
            
        }
        
    }

    /**
     * Stores the form contents: a planning with regNr greater than 0 is changed in place,
     * otherwise it is added as new. On success both copies are refreshed from the stored result,
     * the fields are refilled and the list or tree window is refreshed.
     */
    private void accept(ActionEvent evt) {
        
        // A negative result means the description contained a special character; nothing is
        // stored.
        if (retrieveFields() < 0) return;
        
        // regNr greater than 0 marks a planning that already exists in storage.
        if (localRegPlanning.regNr > 0) {
            
            // Register the change
            
            AppController.registerSync((short) 36,
                                       regPlanning.planningId,Sync.CHANGED);
            
            // Change in dataset
            
            RegPlanning changed = RegPlanningData.instance().changeRecord(localRegPlanning);
            
            // A null result from changeRecord leaves the window open without refreshing the fields
            // or the status line.
            if (changed != null) {
                
                // The stored result becomes the window's object, and the local copy is reset from
                // it so later edits start from what was saved.
                regPlanning = changed;
                localRegPlanning.copy(regPlanning);
                
                StatusLine.setText(statusLine,status[3],0);
                
            } else {
                
                return;
                
            }
            
        } else {
            
            // Add new record
            
            regPlanning = RegPlanningData.instance().addRecord(localRegPlanning);
            
            // The ADDED sync uses the planningId of the record returned by addRecord, so it is
            // only registered after the add succeeds.
            if (regPlanning != null) {
                
                // Register the addition
            
                AppController.registerSync((short) 36,
                                       regPlanning.planningId,Sync.ADDED);
            
                localRegPlanning.copy(regPlanning);
                
                StatusLine.setText(statusLine,status[4],0);
                
            } else {
                
                return;
                
            }
            
        }
        
        // Shows any values adjusted by storage and reapplies restrictions, since regNr is now set
        // and the planning is no longer treated as new.
        fillFields();
        
        // Refresh listwindow/treewindow
        
        refreshListTree();
        
        // Close the window after accept if the user preference says so
        
        if ((AppController.userEnv.userPref.bitfield & 0x40) != 0) {
            
            this.dispose();
            
        }
        
    }

    /**
     * Opens the registration window for the current registration; nothing happens while no
     * registration is set.
     */
    private void showRegistration(ActionEvent evt) {
        
        if (localRegPlanning.melneDex != null) {
            
            String melneDex = localRegPlanning.melneDex;
            
            MelneDexObject.showObject(melneDex);
            
        }
        
    }

    /**
     * Lets the user pick a registration from a list or a tree and puts it into the local copy.
     */
    private void selectRegistration(ActionEvent evt) {
        
        // Copies the current form contents into localRegPlanning first, so the fillFields call
        // below does not discard what was typed.
        retrieveFields();
        
        MelneDex selected;
                
        // Select from a list or a tree depending on the user preference
        
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) {
            
            selected = MelneDexListSelect.select();
            
        } else {
            
            selected = MelneDexTreeSelect.select();
            
        }
            
        // A null selection (cancelled) keeps the previous registration.
        if (selected != null) {
                
            localRegPlanning.melneDex = selected.registration;
                
        }
        
        fillFields();
        
    }

    /**
     * Enforces the packed size as a minimum by resizing back when the user shrinks the window.
     * Example: minSize 400x300 and a resize to 350x320 gives 400x320.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
        
        Dimension size = super.getSize();
        boolean adjust = false;
        
        // Resize events that arrive before the constructor has recorded minSize are ignored.
        if (minSize == null) {
            
            return;
            
        }
        
        if (size.width < minSize.width) {
            
            size.width = minSize.width;
            adjust = true;
            
        }
        
        if (size.height < minSize.height) {
            
            size.height = minSize.height;
            adjust = true;
            
        }
        
        if (adjust == true) {
            
            super.setSize(size);
            // Repaints at once after the forced size change.
            java.awt.Graphics g = this.getGraphics();
            update(g);
            g.dispose();
            
        }
        
    }

    /**
     * Refreshes whichever planning overview the user prefers (bit 0x80 for the list, otherwise the
     * tree), if that window is open. Any exception thrown during the refresh is swallowed so that
     * accept, delete and sync still complete.
     */
    private static void refreshListTree() {
        
        try {
            
            if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) {

                if (RegPlanningList.window() != null) {

                   RegPlanningList.window().refresh();

                }

            } else {

                if (RegPlanningTree.window() != null) {

                   RegPlanningTree.window().refresh();

                }

            }
        
        } catch (Exception e) { };
        
    }
    
    // Set a focus controller for the fields in this object.
    
    private void setFocusController() {
        
        // Create a focusadapter
        
        FocusAdapter fa = new FocusAdapter() {
            
            // A textfield received the focus.
            
            public void focusGained (FocusEvent fe) {
                
                // Cast the source to a textfield
                
                JTextField textField = (JTextField) fe.getSource();
                
                // Select the full contents of the textfield
                
                textField.selectAll();
                
            }
            
            // A textfield lost the focus
            
            public void focusLost (FocusEvent fe) {
                
                // Cast the source to a textfield
                
                JTextField textField = (JTextField) fe.getSource();
                
                // Deselect
                
                textField.select(0,0);
                
            }
            
        };
        
        // Create a keyadapter
        
        KeyAdapter ke = new KeyAdapter() {
            
            // A textfield received the keyReleased
            
            public void keyReleased (KeyEvent ke) {
                
                // Cast the source to JTextField
                
                JTextField textField = (JTextField) ke.getSource();
                
                // Retrieve parent
                
                Container parent = textField.getParent();
                
                // Go up the parent chain untill you find the toplevel object
                
                while (parent.getParent() != null) {
                    
                    parent = parent.getParent();
                    
                }
                
                // Cast the toplevel object to a RegPlanningObject and call the keyListener
                // of this object
                
                RegPlanningObject planningObject = (RegPlanningObject) parent;
                
                planningObject.formKeyReleased(ke);
                
            }
            
        };
        
        // Add the focuslistener to the date and time fields
        
        startDateField.addFocusListener(fa);
        // Only the four date and time fields select their whole text on focus; the description and
        // remarks fields keep normal caret behaviour.
        startTimeField.addFocusListener(fa);
        endDateField.addFocusListener(fa);
        endTimeField.addFocusListener(fa);
        
        // Add the keylistener to the date and time fields
        
        startDateField.addKeyListener(ke);
        // The same forwarding key listener is shared by all four date and time fields.
        startTimeField.addKeyListener(ke);
        endDateField.addKeyListener(ke);
        endTimeField.addKeyListener(ke);
        
    }
    
    // Fill the fields with data from the dataobject
    
    private void fillFields() {
        
        int reason = 0;
        
        // Set fields editable depending on the restrictions for this user
        // and depending on the type of dataobject (new or existing)
        
        setRestrictions();
        
        // Registration
        
        melneDexField.setText(localRegPlanning.melneDex);
        
        // Description
        
        descriptionField.setText(localRegPlanning.description);
        
        // Reason bits map to the entries of the reason combobox
        
        switch (localRegPlanning.bitfield & 0x7e00) {
            
            case 0x4000:
                
                reason = 1;
                break;
                
            case 0x2000:
                
                reason = 2;
                break;
                
            case 0x1000:
                
                reason = 3;
                break;
                
            case 0x800:
                
                reason = 4;
                break;
                
            case 0x400:
                
                reason = 5;
                break;
                
            case 0x200:
                
                reason = 6;
                break;
                
            default:
                
                break;
                
        }
            
        reasonComboBox.setSelectedIndex(reason);
        
        // Start date and time
        
        String[] dateStr = DateTime.date2String(localRegPlanning.dates[RegPlanning.START],'E',true);
        
        startDateField.setText(dateStr[0]);
        startTimeField.setText(dateStr[1]);
        
        // End date and time
        
        dateStr = DateTime.date2String(localRegPlanning.dates[RegPlanning.END],'E',true);
        
        endDateField.setText(dateStr[0]);
        endTimeField.setText(dateStr[1]);
        
        // Remarks
        
        remarksField.setText(localRegPlanning.remarks);
        
    }
    
    // Retrieve data from fields
    
    private int retrieveFields() {
        
        int error = 0;
        
        // Check the values of important fields for special characters
        
        if (AppController.testForSpecialChar(descriptionField.getText(),"Omschrijving",this)) {
            
            return -1;
            
        }
        
        // Description
        
        localRegPlanning.description = descriptionField.getText();
        
        // Start and end date and time
        
        localRegPlanning.dates[RegPlanning.START] = DateTime.string2Date(startDateField.getText(),
                                                 startTimeField.getText(),'E');
        localRegPlanning.dates[RegPlanning.END] = DateTime.string2Date(endDateField.getText(),
                                                 endTimeField.getText(),'E');
        
        // Negative values from string2Date are stored as 0, so an invalid date or time entry ends
        // up as 0 in the planning rather than a negative value.
        if (localRegPlanning.dates[RegPlanning.START] < 0) {
            
            localRegPlanning.dates[RegPlanning.START] = 0;
            
        }
        
        if (localRegPlanning.dates[RegPlanning.END] < 0) {
            
            localRegPlanning.dates[RegPlanning.END] = 0;
            
        }
        
        // Reason
        
        localRegPlanning.bitfield &= ~0x7e00;
        
        // Index 0 sets no reason bit, which fillFields shows again as index 0.
        switch (this.reasonComboBox.getSelectedIndex()) {
            
            case 1:
                
                localRegPlanning.bitfield |= 0x4000;
                break;
                
            case 2:
                
                localRegPlanning.bitfield |= 0x2000;
                break;
                
            case 3:
                
                localRegPlanning.bitfield |= 0x1000;
                break;
                
            case 4:
                
                localRegPlanning.bitfield |= 0x800;
                break;
                
            case 5:
                
                localRegPlanning.bitfield |= 0x400;
                break;
                
            case 6:
                
                localRegPlanning.bitfield |= 0x200;
                break;
                
            default:
                
            } // Stop the switch
            
            // Remarks
            
            localRegPlanning.remarks = remarksField.getText();
            
            // Only the special-character check above produces a non-zero result; date parsing
            // problems do not.
            return error;
        
    }
    
    // Set the restrictions for this user, e.g. field enabled/disabled
    
    private void setRestrictions() {
        
        boolean newObject = false;
        ArrayList userArray = AppController.userEnv.currentUser.array;
        short formId = 23;
        
        // A regNr of 0 marks a planning that has not been stored yet.
        if (localRegPlanning.regNr == 0) {
            
            newObject = true;
            
        }
        
        // The show-registration button also needs a registration to be set.
        User.setEnabled(showRegButton,localRegPlanning.melneDex != null,formId,
                (short) 2,userArray);
        
        User.setEnabled(selectRegButton,formId,
                (short) 3,userArray);
        
        // The description is passed the new-object flag, while the dates and remarks are passed
        // true.
        User.setText(descriptionField,newObject,null,formId,
                (short) 4,userArray);
        
        User.setEnabled(reasonComboBox,formId,
                (short) 5,userArray);
        
        User.setText(startDateField,true,null,formId,
                (short) 6,userArray);
        
        User.setText(startTimeField,true,null,formId,
                (short) 6,userArray);
        
        User.setText(endDateField,true,null,formId,
                (short) 7,userArray);
        
        User.setText(endTimeField,true,null,formId,
                (short) 7,userArray);
        
        User.setText(remarksField,true,null,formId,
                (short) 8,userArray);
        
        User.setAddDeleteEnabled(acceptButton,deleteButton,newObject,formId,
                (short) 1,userArray);
        
    }
    
    /**
     * Disposes every open planning window, going from the end of array so the remaining indices
     * stay valid even if the close handler removes entries during the loop.
     */
    public static void closeAll() {
        
       // Close all RegPlanningObject windows
        
        for (int i = array.size()-1; i >= 0; i--) {
            
            RegPlanningObject frame = array.get(i);
            
            frame.dispose();
            
        }
        
    }
    
    /**
     * Brings forward an open window whose local planning has the same registration and start date;
     * otherwise builds a new window on the event thread, adds it to array, shows it and sets its
     * title.
     */
    public static void showObject(String melneDex, long date) {
        
        RegPlanningObject planningObject = null;
        
        // Check if you are not already/still editing this registration
        
        for (int i = 0; i < array.size(); i++) {
            
            RegPlanning planning = array.get(i).localRegPlanning;
            
            // A null registration never matches, so opening a new planning without a registration
            // always creates a separate window.
            if ((melneDex != null) && (planning.melneDex != null)) {
                
                // Matching uses the local copy, so a window whose start date was edited and
                // accepted or reselected matches its new date.
                if ((melneDex.compareTo(planning.melneDex) == 0) &&
                     (date == planning.dates[RegPlanning.START])) {
                    
                    planningObject = array.get(i);
                    break;
                    
                }
                
            }
            
        }
        
        
        // Open a new form if there was none present
        
        if (planningObject == null) {

            // Construction and array.add are deferred to the event thread, so the duplicate check
            // above only sees windows whose construction has already run.
            EventQueue.invokeLater(new Runnable() {

                public void run() {

                    window = new RegPlanningObject(melneDex,date) ;

                     // Add the RegPlanningObject to the Array

                     array.add(window);

                     // Show the window

                     window.setVisible(true);
                     
                     // Set the title of the window
                     
                     window.setTitle(window.windowTitle);

                    }

              } );
            
        // Show it anyway to be sure
        
        } else {
            
            // An existing window is shown again instead of opening a second one for the same
            // planning.
            planningObject.setVisible(true);
            
        }
        
    }
    
    /**
     * Called when planning id changes elsewhere. An open window showing that id is reloaded from
     * storage and its fields are refilled, which discards edits not yet accepted in it. Otherwise
     * the cached copy in RegPlanningData is replaced, appended or, when deleted, dropped and the
     * cache is re-sorted.
     */
    public static void sync(long id, short syncOperation) {
        
        boolean refresh = false;
        
        // Check if this one has to be refreshed
        
        for (int i = 0; i < array.size(); i++) {
            
            RegPlanningObject object = array.get(i);
            
            // Matching is by planningId against the local copy.
            if (id == object.localRegPlanning.planningId) {
                
                refresh = true;
                
                // Notice
                
                JOptionPane.showMessageDialog(null,AppController.option[1],option[0],
                                          JOptionPane.WARNING_MESSAGE);
            
                // Reread the one which was changed and copy to the dataobject of this
                // window
            
                object.regPlanning = RegPlanningData.instance().reloadRecord(id);
            
                // Copy the dataobject to the local one
            
                object.localRegPlanning.copy(object.regPlanning);
            
                // Fill the fields with the modified values
            
                object.fillFields();
                
                // Found one
                
                refresh = true;
                
                // Returns straight after updating the first matching window, so in this case the
                // list/tree and NorsaVan refresh below do not run and no other window is checked.
                return;
                
            }
            
        }
        
        // No open window shows this id, so the cached records in RegPlanningData are updated
        // directly.
        if (refresh == false) {
            
            // Fetch the changed record
            
            RegPlanning regPlanning = RegPlanningData.instance().loadRecord(id);
            
            // Find a matching object in the RegPlanningData array
            
            RegPlanning object = RegPlanningData.instance().findRegPlanning(id);
            
            // A deleted one is dropped, otherwise that object is replaced with the retrieved one
            
            if (syncOperation == Sync.DELETED) {
                
                // When no cached record matches, object is null and ArrayList.remove finds nothing
                // to remove unless the list holds a null element.
                RegPlanningData.instance().array.remove(object);
                
            } else if (object != null) {
                
                // The existing cached object is updated in place, so every holder of that
                // reference sees the new values.
                object.copy(regPlanning);
                
            } else {
            
                // Add the retrieved one to the array
            
                RegPlanningData.instance().array.add(regPlanning);
                
            }
            
            // Resort
            
            RegPlanningData.instance().sort();
            
        }
        
        // Refresh listwindow/treewindow
        
        refreshListTree();
        
        // Refresh NorsaVan if present
        
        if (NorsaVanWindow.overviewWindow != null) {
            
            // The NorsaVan overview is refreshed as well, since it presents the same planning
            // data.
            NorsaVanWindow.overviewWindow.refresh();
            
        }
        
    }
    
    /**
     * Only invalidates each open window's layout; it does not reload or refill any data.
     */
    public static void refreshAll() {
        
        // Refresh all open RegPlanningObject windows
        
        for (int i = array.size()-1; i >= 0; i--) {
            
            RegPlanningObject object = array.get(i);
            
            object.invalidate();
            
        }
        
    }
    
    /**
     * Only the most recently constructed window is checked, through the static window field.
     */
    public static void closeWindowsWithId(long logonId) {
        
        // Close the modify window if opened by this user
        
        if ((window != null) && (window.logonId == logonId)) {
            
            window.dispose();
            
        }
        
    }
    
    
    // Variables declaration
    private JTextField melneDexField;
    /**
     * Disabled by setRestrictions when the user may not add or change this planning.
     */
    private JButton acceptButton;
    private JButton deleteButton;
    private JTextField descriptionField;
    private JTextField endDateField;
    private JTextField endTimeField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    /**
     * Selected index 0 to 6 carries the reason; see the bit mapping in fillFields.
     */
    private JComboBox reasonComboBox;
    private JTextArea remarksField;
    private JButton selectRegButton;
    private JButton showRegButton;
    private JTextField startDateField;
    private JTextField startTimeField;
    /**
     * Shows the result of the last lookup, accept or delete through StatusLine.setText.
     */
    private JTextField statusLine;
    private JPanel timesPanel;
    // End of variables declaration

    
}
