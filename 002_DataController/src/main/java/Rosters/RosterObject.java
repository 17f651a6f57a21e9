/*
 * Edits duty rosters in a Swing frame, either one member's roster on one day or a batch of
 * selected rosters changed together. Each window holds the stored record in roster and edits a
 * working copy, localRoster. fillFields writes the copy into the controls, retrieveFields reads
 * them back, and accept or delete pass the copy to RosterData, register a sync entry and refresh
 * RosterWindow. Open windows are kept in the static list array, which showObject, sync, closeAll,
 * refreshAll and closeWindowsWithId walk. All windows share one stored location and size saved
 * under defName.
 */
package Rosters;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Roster.Roster;
import DataController.Roster.RosterAssignment;
import DataController.Roster.RosterData;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.StatusLine;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The RosterObject consists of one Roster Object
 */
public class RosterObject extends javax.swing.JFrame 
{
    /**
     * Most recently created window. It is set only inside the showObject runnables, and each new
     * window overwrites it.
     */
    private static RosterObject window;
    
    /**
     * Status line and message texts, picked by index: 0 found, 1 not found, 2 after a delete, 3
     * after a change, 4 after an add, 5 when the target day already holds a roster, 6 when a batch
     * change fails.
     */
    private static String status[] =
    {
        "Rooster Gevonden",
        "Rooster Niet Gevonden",
        "Rooster Verwijderd",
        "Rooster Gewijzigd",
        "Rooster Toegevoegd",
        "Roosterdag Bestaat Al",
        "Rooster Niet Gewijzigd",
    };
    
    /**
     * Title used for the confirm and error dialogs of this window.
     */
    private static String option[] =
    {
        "Rooster"
    };
    
    /**
     * Title parts: index 0 for a new roster and index 2 for a selection, each joined with index 1
     * and the formatted duty date.
     */
    private static String text[] = 
    {
        "Nieuw",
        " Op ",
        "Selectie"
    };
    
    /**
     * Key under which the shared window location and size are stored.
     */
    private static String defName = "RosterObj";
    /**
     * Static, so one stored location and size is shared by every RosterObject. The first
     * constructor run while it is null centres its window and stores that position.
     */
    private static Default current = Default.getDefault(defName);
    
    /**
     * Packed size from initComponents, used by windowDidResize as the smallest size allowed.
     */
    private java.awt.Dimension minSize;
    /**
     * Title applied by showObject after the window is shown. It stays empty when no member is
     * found for an existing roster.
     */
    private String windowTitle = "";
    /**
     * Rosters changed together in selection mode. It is null in single-roster mode.
     */
    private ArrayList<Roster> rosterArray;
    /**
     * Record as stored in RosterData, or null for a roster that does not exist yet. accept and
     * delete read its old durations before overwriting it.
     */
    private Roster roster;
    /**
     * Working copy edited by the form. Changes reach RosterData only through accept or delete.
     */
    private Roster localRoster;
    /**
     * Member shown in the name field. It may be null when the ident is unknown.
     */
    private User user;
    /**
     * True for a window built from a roster list. In that mode delete does nothing and accept
     * applies the form to every listed roster.
     */
    private boolean selectionMode;
    /**
     * Logon id taken at creation, matched by closeWindowsWithId to close this user's windows.
     */
    private long logonId;
    
    /**
     * Every open RosterObject. showObject adds to it, and windowClosed removes the window by
     * identity.
     */
    public static ArrayList<RosterObject> array = new ArrayList<RosterObject>();
    
    /** Creates the window for the roster of one member on one date */
    public RosterObject(String memberIdent, long date) 
    {
        // Must run first. It creates every control that the rest of the constructor and fillFields
        // use, and pack() sets the size read next.
        initComponents();
        
        if (AppController.systemResizable == true) this.setResizable(true);
        else this.setResizable(false);
        
        // The packed size becomes the floor that windowDidResize enforces.
        minSize = (java.awt.Dimension) super.getSize();
        
        // The very first window is centered and its packed size and location become the stored
        // default. Later windows restore the saved location and size.
        if (current == null) 
        {
            java.awt.Dimension dim = (java.awt.Dimension) super.getSize();

            this.setLocationRelativeTo(null);
            java.awt.Point location = (java.awt.Point) super.getLocation();
            
            // Stores the centred location and packed size, so the next window opens at the same
            // place.
            current = Default.setDefault(defName, location, dim);
        }
        else
        {                
            // Later windows reuse the saved bounds, even if that size differs from this window's
            // packed size.
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        logonId = AppController.userEnv.logonId;
        
        selectionMode = false;
        
        localRoster = new Roster();
        
        // Looked up only with both a member ident and a nonzero date, so a null ident or a zero
        // date always leads to the new-roster branch below.
        if ((memberIdent != null) && (date != 0)) roster = RosterData.instance().findRoster(date, memberIdent);
        
        if (roster != null)
        {
            user = UserData.instance().findUserOnIdent(roster.memberIdent);
            
            if (user != null)
            {
                // date2String returns parts of the formatted value. Index 0 is the date part, used
                // in the title; fillFields also uses index 1 for the time.
                String dateString[] = DateTime.date2String(roster.dates[Roster.DUTY_DATE], 'E', true);

                windowTitle = user.realName + " on " + dateString[0];
            }
            
            // The form edits a copy, so roster keeps the stored durations that accept and delete
            // use as oldWork.
            localRoster.copy(roster);
                
            StatusLine.setText(statusLine, status[0], 0);
        }
        else
        {
            // New roster. Only facility, duty date and member are preset; every other value starts
            // as in a fresh Roster.
            String dateString[] = DateTime.date2String(date, 'E', true);
            
            localRoster.facility = AppController.facility();
            localRoster.dates[Roster.DUTY_DATE] = date;
            localRoster.memberIdent = memberIdent;

            user = UserData.instance().findUserOnIdent(localRoster.memberIdent);

            StatusLine.setText(statusLine, status[1], 0);
            
            // Title reads as text[0], text[1] and the formatted date, without the member's name.
            windowTitle = text[0] + text[1] + dateString[0];
        }
        
        // Listeners go on before fillFields, so field focus and key handling work from the first
        // display.
        setFocusController();
        // Also applies the access restrictions through setRestrictions, since fillFields calls it
        // first.
        fillFields();
        
        this.setFocusable(true);
        // Enter in the window triggers accept.
        this.getRootPane().setDefaultButton(acceptButton);
        
        // Focus goes to the initial start date field. In selection mode that field is filled from
        // the first listed roster.
        staDateField.requestFocusInWindow();
    }
    
    /** Creates the window for a selection of rosters */
    public RosterObject(ArrayList<Roster> rosterArray) 
    {
        initComponents();
        
        if (AppController.systemResizable == true) this.setResizable(true);
        else this.setResizable(false);
        
        minSize = (java.awt.Dimension) super.getSize();
        
        if (current == null) 
        {
            java.awt.Dimension dim = (java.awt.Dimension) super.getSize();

            this.setLocationRelativeTo(null);
            java.awt.Point location = (java.awt.Point) super.getLocation();
            
            current = Default.setDefault(defName, location, dim);
        }
        else
        {                
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        logonId = AppController.userEnv.logonId;
        
        // Selection mode changes how fillFields names the window and how delete and accept behave.
        selectionMode = true;
        
        localRoster = new Roster();
        
        this.rosterArray = rosterArray;
        
        // Only the first listed roster seeds the form. It is looked up again in RosterData by its
        // duty date and member, rather than taken from the list directly.
        if (this.rosterArray.size() > 0)
        {
            // This local shadows the field. The field is set through this.roster on the next line.
            Roster roster = this.rosterArray.get(0);
            
            this.roster = RosterData.instance().findRoster(roster.dates[Roster.DUTY_DATE], roster.memberIdent);
        }
        
        // With an empty list or an unknown first roster, the form opens on an empty Roster, and
        // the title and status line are not set here.
        if (this.roster != null)
        {
            user = UserData.instance().findUserOnIdent(this.roster.memberIdent);
            
            if (user != null)
            {
                String dateString[] = DateTime.date2String(this.roster.dates[Roster.DUTY_DATE], 'E', true);

                // The title shows the selection text and the first roster's date, not a member
                // name.
                windowTitle = text[2] + text[1] + dateString[0];
            }
            
            // The form starts with the first roster's values, but accept copies only the times,
            // durations, status bits and remarks to each listed roster.
            localRoster.copy(this.roster);
            
            StatusLine.setText(statusLine, status[0], 0);
        }
        
        setFocusController();
        fillFields();

        this.setFocusable(true);
        this.getRootPane().setDefaultButton(acceptButton);
        
        staDateField.requestFocusInWindow();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        showAssignmentButton = new javax.swing.JButton();
        assignmentField = new javax.swing.JTextField();
        selectAssignmentButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        codedField = new javax.swing.JTextField();
        protectedCheckBox = new javax.swing.JCheckBox();
        executedCheckBox = new javax.swing.JCheckBox();
        timesPanel = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        staDateField = new javax.swing.JTextField();
        etaDateField = new javax.swing.JTextField();
        ataDateField = new javax.swing.JTextField();
        staTimeField = new javax.swing.JTextField();
        etaTimeField = new javax.swing.JTextField();
        ataTimeField = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        stdDateField = new javax.swing.JTextField();
        etdDateField = new javax.swing.JTextField();
        atdDateField = new javax.swing.JTextField();
        stdTimeField = new javax.swing.JTextField();
        etdTimeField = new javax.swing.JTextField();
        atdTimeField = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        durationField = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        overtimeField = new javax.swing.JTextField();
        statusLine = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        remarksField = new javax.swing.JTextArea();

        // Disposing on close fires windowClosed, which saves the bounds and unregisters the
        // window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The constructors later set resizability from AppController.systemResizable.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                // Qualified with RosterObject.this because the adapter's own windowClosed would
                // otherwise be called.
                RosterObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                // Each resize is checked against minSize.
                windowDidResize(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                // Key releases on the frame itself reach the F12 print handler. The time fields
                // forward theirs through setFocusController.
                RosterObject.this.keyReleased(evt);
            }
        });
        
        // In the titled border, 2 and 0 are TitledBorder's CENTER justification and
        // DEFAULT_POSITION.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(1), "Algemeen", 2, 0));
        jLabel1.setText("Naam");
        
        // Name, assignment and coded assignment are display only. The assignment is changed
        // through the select button.
        nameField.setEditable(false);
        nameField.setMaximumSize(new java.awt.Dimension(198, 20));
        nameField.setMinimumSize(new java.awt.Dimension(198, 20));
        nameField.setPreferredSize(new java.awt.Dimension(198, 20));
        
        showAssignmentButton.setText("Toewijzing");
        showAssignmentButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        showAssignmentButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                showAssignment(evt);
            }
        });
        
        assignmentField.setEditable(false);
        assignmentField.setMaximumSize(new java.awt.Dimension(102, 20));
        assignmentField.setMinimumSize(new java.awt.Dimension(102, 20));
        assignmentField.setPreferredSize(new java.awt.Dimension(102, 20));
        
        selectAssignmentButton.setText("Select");
        selectAssignmentButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        selectAssignmentButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                selectAssignment(evt);
            }
        });
        
        jLabel3.setText("Gecodeerd");

        codedField.setEditable(false);
        codedField.setMaximumSize(new java.awt.Dimension(46, 20));
        codedField.setMinimumSize(new java.awt.Dimension(46, 20));
        codedField.setPreferredSize(new java.awt.Dimension(46, 20));
        
        protectedCheckBox.setText("Beschermd");
        protectedCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // LEADING puts the label text before the box, as for the executed box below.
        protectedCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        protectedCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        
        executedCheckBox.setText("Uitgevoerd");
        executedCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        executedCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // Ticking or clearing the box recalculates actual times and durations at once,
                // before accept.
                setExecuted(evt);
            }
        });
        
        /**
         * 
         * Now create the first layout group for the panel 'jPanel1'
         * 
         */
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Protected and executed share a row pushed apart by a stretchable gap. Name sits beside
        // its label, and assignment, select, coded label and coded field share the row beside the
        // assignment button.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(protectedCheckBox)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(executedCheckBox))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(showAssignmentButton)
                            .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(assignmentField,  GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(selectAssignmentButton)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel3)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(codedField,  GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Three rows: name, then the assignment row, then the two check boxes, separated by a
        // stretchable gap.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(nameField,  GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(showAssignmentButton)
                    .add(assignmentField,  GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(selectAssignmentButton)
                    .add(jLabel3)
                    .add(codedField,  GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(protectedCheckBox)
                    .add(executedCheckBox))
                .addContainerGap())
        );

        /**
         * 
         * Now create the second layout group for the panel 'timesPanel'
         * 
         */
        timesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(1), "Tijden", 2, 0));
        jLabel4.setText("Geplande Start");
        jLabel5.setText("Gewijzigde Start");
        jLabel6.setText("Actuele Start");
        
        staDateField.setMaximumSize(new java.awt.Dimension(68, 20));
        staDateField.setMinimumSize(new java.awt.Dimension(68, 20));
        staDateField.setPreferredSize(new java.awt.Dimension(68, 20));
        
        etaDateField.setMaximumSize(new java.awt.Dimension(68, 20));
        etaDateField.setMinimumSize(new java.awt.Dimension(68, 20));
        etaDateField.setPreferredSize(new java.awt.Dimension(68, 20));
        
        ataDateField.setMaximumSize(new java.awt.Dimension(68, 20));
        ataDateField.setMinimumSize(new java.awt.Dimension(68, 20));
        ataDateField.setPreferredSize(new java.awt.Dimension(68, 20));
        
        staTimeField.setMaximumSize(new java.awt.Dimension(40, 20));
        staTimeField.setMinimumSize(new java.awt.Dimension(40, 20));
        staTimeField.setPreferredSize(new java.awt.Dimension(40, 20));
        
        etaTimeField.setMaximumSize(new java.awt.Dimension(40, 20));
        etaTimeField.setMinimumSize(new java.awt.Dimension(40, 20));
        etaTimeField.setPreferredSize(new java.awt.Dimension(40, 20));
        
        ataTimeField.setMaximumSize(new java.awt.Dimension(40, 20));
        ataTimeField.setMinimumSize(new java.awt.Dimension(40, 20));
        ataTimeField.setPreferredSize(new java.awt.Dimension(40, 20));
        
        jLabel7.setText("Geplande Einde");
        jLabel8.setText("Gewijzigde Einde");
        jLabel9.setText("Actueel Einde");
        
        stdDateField.setMaximumSize(new java.awt.Dimension(68, 20));
        stdDateField.setMinimumSize(new java.awt.Dimension(68, 20));
        stdDateField.setPreferredSize(new java.awt.Dimension(68, 20));
        
        etdDateField.setMaximumSize(new java.awt.Dimension(68, 20));
        etdDateField.setMinimumSize(new java.awt.Dimension(68, 20));
        etdDateField.setPreferredSize(new java.awt.Dimension(68, 20));
        
        atdDateField.setMaximumSize(new java.awt.Dimension(68, 20));
        atdDateField.setMinimumSize(new java.awt.Dimension(68, 20));
        atdDateField.setPreferredSize(new java.awt.Dimension(68, 20));
        
        stdTimeField.setMaximumSize(new java.awt.Dimension(40, 20));
        stdTimeField.setMinimumSize(new java.awt.Dimension(40, 20));
        stdTimeField.setPreferredSize(new java.awt.Dimension(40, 20));
        
        etdTimeField.setMaximumSize(new java.awt.Dimension(40, 20));
        etdTimeField.setMinimumSize(new java.awt.Dimension(40, 20));
        etdTimeField.setPreferredSize(new java.awt.Dimension(40, 20));
        
        atdTimeField.setMaximumSize(new java.awt.Dimension(40, 20));
        atdTimeField.setMinimumSize(new java.awt.Dimension(40, 20));
        atdTimeField.setPreferredSize(new java.awt.Dimension(40, 20));
        
        jLabel10.setText("Duur");
        
        durationField.setMaximumSize(new java.awt.Dimension(68, 20));
        durationField.setMinimumSize(new java.awt.Dimension(68, 20));
        durationField.setPreferredSize(new java.awt.Dimension(68, 20));
        
        jLabel11.setText("Overwerk");
        
        overtimeField.setMaximumSize(new java.awt.Dimension(68, 20));
        overtimeField.setMinimumSize(new java.awt.Dimension(68, 20));
        overtimeField.setPreferredSize(new java.awt.Dimension(68, 20));

        /**
         * 
         * Now create the second layout group for the panel 'timesPanel'
         * 
         */
        GroupLayout timesPanelLayout = new GroupLayout(timesPanel);
        timesPanel.setLayout(timesPanelLayout);
        // Four columns: labels, the start date and time pairs (with the end labels pushed to the
        // right), the end date and time pairs, and in the last row duration on the left and
        // overtime on the right.
        timesPanelLayout.setHorizontalGroup(
            timesPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(timesPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(timesPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                        .add(jLabel6)
                        .add(jLabel5)
                        .add(jLabel4)
                        .add(jLabel10))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(timesPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(timesPanelLayout.createSequentialGroup()
                            .add(durationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel11))
                        .add(timesPanelLayout.createSequentialGroup()
                            .add(ataDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(ataTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel9))
                        .add(GroupLayout.TRAILING, timesPanelLayout.createSequentialGroup()
                            .add(etaDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(etaTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel8))
                        .add(timesPanelLayout.createSequentialGroup()
                            .add(staDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(staTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jLabel7)))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(timesPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(timesPanelLayout.createSequentialGroup()
                            .add(stdDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(stdTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(timesPanelLayout.createSequentialGroup()
                            .add(etdDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(etdTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(timesPanelLayout.createSequentialGroup()
                            .add(atdDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(atdTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(overtimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows run from initial over changed to actual times, with each start and its matching end
        // on one row, followed by the duration row.
        timesPanelLayout.setVerticalGroup(
            timesPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(timesPanelLayout.createSequentialGroup()
                    .add(timesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel4)
                        .add(staDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(staTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel7)
                        .add(stdDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(stdTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(timesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel5)
                        .add(etaDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(etaTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel8)
                        .add(etdDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(etdTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(timesPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabel6)
                        .add(timesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(ataDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(ataTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel9)
                            .add(atdDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(atdTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(timesPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(timesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(durationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel10))
                        .add(timesPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel11)
                            .add(overtimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Read-only line written through StatusLine.setText by the constructors and the accept and
        // delete handlers.
        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                accept(evt);
            }
        });

        // Labelled Clear but wired to delete, which empties the roster's content and stores that.
        deleteButton.setText("Clear");
        deleteButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                delete(evt);
            }
        });

        /**
         * 
         * Now create the third layout group for the panel 'jPanel3'
         * 
         */
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(1), "Opmerkingen", 2, 0));
        remarksField.setColumns(20);
        // Word wrapping keeps long remarks inside the visible width, so only vertical scrolling is
        // needed.
        remarksField.setLineWrap(true);
        remarksField.setRows(5);
        remarksField.setTabSize(3);
        remarksField.setWrapStyleWord(true);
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
        
        /**
         * 
         * Now create the main and last layout group
         * 
         */
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Panels stretch to the full width, with Clear at the left and Accept at the right below
        // the status line.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(timesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(statusLine))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(timesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap())
        );

        // Sets the packed size that the constructors record as minSize.
        pack();
    }

    /**
     * Asks for confirmation, clears the working copy and stores that cleared content over the
     * stored record. The record is kept, and the window then closes.
     */
    private void delete(java.awt.event.ActionEvent evt)
    {
        // Zero is JOptionPane's YES_NO_OPTION, so only a Yes answer goes on.
        int type = 0;
        
        // A batch of rosters can't be cleared from this window.
        if (selectionMode == true) return;
        
        if (JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], type) != JOptionPane.YES_OPTION) return;
        
        // Cleared before the stored check, so a roster never saved is only emptied in memory. It
        // then returns without refreshing or closing.
        localRoster.clear();
        
        if ((roster == null) || (roster.regNr == 0)) return;
        else
        {
            // Read before changeRecord replaces roster, so the work taken off the member is the
            // old duty plus overtime.
            int oldWork = roster.duration[Roster.DURATION_DUTY] + roster.duration[Roster.DURATION_OVERTIME];

            // The sync entry is registered before the change, using the stored record's id.
            AppController.registerSync((short) 28, roster.rosterId, Sync.CHANGED);

            // changeRecord stores the cleared copy in place of the old content. On null, roster
            // becomes null and the copy stays cleared.
            roster = RosterData.instance().changeRecord(localRoster);
            
            if (roster != null)
            {
                localRoster.copy(roster);
                StatusLine.setText(statusLine, status[2], 0);
            }
            
            // Under the time correction preference, Roster.changeUserWork gets the cleared roster
            // and the old work, but only when that old work was positive.
            if ( ((AppController.sysPref.bitfield & 0x40000000) != 0) && (oldWork > 0) ) Roster.changeUserWork(localRoster, oldWork);
        }
        
        // RosterWindow is refreshed and the window closed even when changeRecord returned null.
        RosterWindow.refresh();
        this.dispose();
    }

    /**
     * F12 prints this frame, but only while AppController.printWindow allows printing. It is
     * reached both from the frame's key listener and from each time field.
     */
    private void keyReleased(java.awt.event.KeyEvent evt)
    {
        // Printout possible ?
        if ( (AppController.printWindow() == true) && (evt.getKeyCode() == KeyEvent.VK_F12) ) PrintUtilities.printComponent(this);
    }

    /**
     * Saves this window's location and size as the shared default, then unregisters it. The size
     * saved is the frame's current size, not the packed minimum.
     */
    private void windowClosed(java.awt.event.WindowEvent evt)
    {
        // If no default exists yet, a Default object is built and assigned here instead of being
        // stored through setDefault.
        if (current == null) current = new Default(defName, this.getLocation(), (java.awt.Dimension) super.getSize());
        else Default.setDefault(defName, this.getLocation(), (java.awt.Dimension) super.getSize());
        
        // Identity comparison removes this exact window, even if another window shows the same
        // roster.
        for (int i = 0; i < array.size(); i++)
        {
            if (array.get(i) == this)
            {
                array.remove(i);
                break;
            }
        }
    }

    /**
     * Reads the form, recalculates durations when the executed span changed, and stores the
     * result. A single roster is changed or added; in selection mode every listed roster is
     * changed. Each saved change ends with RosterWindow.refresh.
     */
    private void accept(java.awt.event.ActionEvent evt)
    {
        // May already have deleted a cleared roster on a new target day, and has moved the duty
        // date when the start moved to another day.
        int result = retrieveFields();
        
        // -1 means the start moved to a day already taken by a roster that is not cleared. Nothing
        // is stored and the window stays open.
        if (result == -1)
        {
            StatusLine.setText(statusLine, status[5], 2);
            
            // Warn when the user wants to see warnings
            if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
            
            return;
        }

        // Set from a system preference bit. When true, the member's work is corrected through
        // Roster.changeUserWork after each save.
        boolean timeCorrection = false;
        int oldWork = 0;
        
        if ((AppController.sysPref.bitfield & 0x40000000) != 0) timeCorrection = true;
        
        // Runs before saving, so when the executed span changed, any duration typed by the user
        // may be replaced by the computed split. The checks are in calcWork.
        if (roster != null) calcWork(roster, localRoster);
        
        if (selectionMode == false)
        {
            // A positive regNr marks a stored record, which is changed. Otherwise the roster is
            // added.
            if (localRoster.regNr > 0)
            {
                // Taken from the stored record before it is replaced. For an added roster oldWork
                // stays 0.
                oldWork = roster.duration[Roster.DURATION_DUTY] + roster.duration[Roster.DURATION_OVERTIME];

                AppController.registerSync((short) 28, roster.rosterId, Sync.CHANGED);

                Roster changed = RosterData.instance().changeRecord(localRoster);

                if (changed != null)
                {
                    // Both the stored reference and the working copy take the record returned by
                    // RosterData, so later edits start from what was stored.
                    roster = changed;
                    localRoster.copy(roster);
                    StatusLine.setText(statusLine, status[3], 0);
                }
                else return;
            }
            else
            {
                roster = RosterData.instance().addRecord(localRoster);
                
                if (roster != null)
                {
                    // For an added roster the sync entry uses the id of the record returned by
                    // addRecord. It is registered only after a successful add.
                    AppController.registerSync((short) 28, roster.rosterId, Sync.ADDED);

                    localRoster.copy(roster);

                    StatusLine.setText(statusLine, status[4], 0);
                }
                else return;
            }
            
            // Gets the saved copy and the work the record held before, which is 0 for a new
            // roster.
            if ( timeCorrection == true ) Roster.changeUserWork(localRoster, oldWork);
        }
        else
        {
            Roster changed;
            // This local shadows the roster field. Inside the loop it is the i-th listed roster.
            Roster roster;
            long[] dates;
            long newDate;
            long oldDate = 0;
            
            for (int i = 0; i < rosterArray.size(); i++)
            {
                newDate = 0;
                
                changed = new Roster();
                roster = rosterArray.get(i);

                dates = new long[2];
                
                // A roster's day comes from its actual start, or from its changed start when there
                // is no actual start. splitDate's index 0 is compared with the duty date, as in
                // retrieveFields.
                if (roster.dates[Roster.ACTUAL_START] != 0) dates = DateTime.splitDate(roster.dates[Roster.ACTUAL_START]);
                else dates = DateTime.splitDate(roster.dates[Roster.MODIFIED_START]);

                // Get roster for the day
                if (dates[0] != localRoster.dates[Roster.DUTY_DATE])
                {
                    // The record loaded here is the member's roster on the window's day. If its
                    // assignment is anything other than "Cleared", this roster is skipped with a
                    // warning and the loop goes on with the next one. If it is cleared, it is
                    // deleted and the roster moves to the window's day.
                    Roster firstRoster = RosterData.instance().loadRecord(localRoster.dates[Roster.DUTY_DATE], roster.memberIdent);

                    // With no record on the target day the roster moves there directly.
                    if (firstRoster != null)
                    {
                        // This day is already mapped, that no processing is possible
                        if (firstRoster.assignment.compareTo("Cleared") != 0)
                        {
                            StatusLine.setText(statusLine, status[5], 2);

                            // Warn when the user wants to see warnings
                            if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);

                            continue;
                        }

                        // This day is only planned
                        RosterData.instance().deleteRecord(firstRoster.regNr);
                    }
                    
                    // The move to the form's day is applied to the copy below.
                    newDate = localRoster.dates[Roster.DUTY_DATE];
                }
                
                // Each roster's own stored work, used for its time correction after the change.
                oldWork = roster.duration[Roster.DURATION_DUTY] + roster.duration[Roster.DURATION_OVERTIME];

                // Starts from the listed roster, so its member, assignment and initial times are
                // kept. Only the fields below come from the form.
                changed.copy(roster);

                if (newDate != 0) changed.dates[Roster.DUTY_DATE] = newDate;

                // Changed and actual times and both durations are copied from the form to every
                // listed roster as they are.
                changed.dates[Roster.MODIFIED_START] = localRoster.dates[Roster.MODIFIED_START];
                changed.dates[Roster.MODIFIED_END] = localRoster.dates[Roster.MODIFIED_END];

                changed.dates[Roster.ACTUAL_START] = localRoster.dates[Roster.ACTUAL_START];
                changed.dates[Roster.ACTUAL_END] = localRoster.dates[Roster.ACTUAL_END];

                changed.duration[Roster.DURATION_DUTY] = localRoster.duration[Roster.DURATION_DUTY];
                changed.duration[Roster.DURATION_OVERTIME] = localRoster.duration[Roster.DURATION_OVERTIME];
                
                // Only the STATUS_ALL bits are replaced from the form. All other bits of each
                // roster stay as they were.
                changed.bitfield &= ~Roster.STATUS_ALL;
                changed.bitfield |= localRoster.bitfield & Roster.STATUS_ALL;

                // Form remarks fill only rosters whose remarks are null. Existing remarks are
                // never overwritten.
                if ( (localRoster.remarks != null) && (localRoster.remarks.length() > 0) )
                {
                    if (changed.remarks == null) changed.remarks = localRoster.remarks;
                }

                // A failed change is reported with the member's real name as the dialog title, and
                // the loop goes on with the next roster.
                if (RosterData.instance().changeRecord(changed) == null)
                {
                    // Warn when the user wants to see warnings
                    if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) JOptionPane.showMessageDialog(this, status[6], UserData.getRealNameOfIdent(changed.memberIdent), JOptionPane.ERROR_MESSAGE);
                }
                
                // Time correction runs for each roster, even one whose change failed.
                if ( timeCorrection == true ) Roster.changeUserWork(changed, oldWork);
            }
        }
        
        // Runs once after a single save or after the whole batch.
        RosterWindow.refresh();
        
        // Are we automaticly closing after input
        if ((AppController.userEnv.userPref.bitfield & 0x40) != 0) this.dispose();
    }

    /**
     * Opens the assignment window only when the working copy has an assignment.
     */
    private void showAssignment(java.awt.event.ActionEvent evt)
    {
        if (localRoster.assignment != null) AssignmentObject.showObject(localRoster.assignment);
    }

    /**
     * Lets the user pick an assignment and copies its names, kind bits, times and duration into
     * the working copy. Nothing is stored until accept.
     */
    private void selectAssignment(java.awt.event.ActionEvent evt)
    {
        RosterAssignment selected;
        
        // Reads the form first, because fillFields at the end overwrites every field from
        // localRoster. Without this, edits typed before pressing Select would be lost. The -1
        // result is not checked here, and a cleared roster on a new target day may already be
        // deleted by this call.
        retrieveFields();
        
        // A user preference bit chooses the list chooser or the tree chooser.
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) selected = AssignmentListSelect.select();
        else selected = AssignmentTreeSelect.select();
        
        if (selected != null)
        {
            localRoster.assignment = selected.assignment;
            localRoster.codedAssignment = selected.codedAssignment;
            // Only the KIND_ALL bits are taken from the assignment. Other bits, such as protected,
            // stay as they were.
            localRoster.bitfield &= ~RosterAssignment.KIND_ALL;
            localRoster.bitfield |= selected.bitfield & RosterAssignment.KIND_ALL;
            
            // A start offset of 0 leaves the times untouched. A new roster, regNr 0, gets initial
            // times and a stored one gets changed times.
            if (selected.times[RosterAssignment.START] != 0)
            {
                if (localRoster.regNr == 0) localRoster.dates[Roster.INITIAL_START] = localRoster.dates[Roster.DUTY_DATE] + selected.times[RosterAssignment.START];
                else localRoster.dates[Roster.MODIFIED_START] = localRoster.dates[Roster.DUTY_DATE] + selected.times[RosterAssignment.START];
            }
            
            if (selected.times[RosterAssignment.END] != 0)
            {
                if (localRoster.regNr == 0)
                {
                    localRoster.dates[Roster.INITIAL_END] = localRoster.dates[Roster.DUTY_DATE] + selected.times[RosterAssignment.END];

                    // Times are minute offsets from the duty date, so an end before the start
                    // moves to the next day. For example, start 22:00 gives date plus 1320 and end
                    // 06:00 gives date plus 360. That is less, so 1440 is added, giving date plus
                    // 1800, eight hours after the start.
                    if (localRoster.dates[Roster.INITIAL_END] < localRoster.dates[Roster.INITIAL_START]) localRoster.dates[Roster.INITIAL_END] += 1440L;
                }
                else
                {
                    localRoster.dates[Roster.MODIFIED_END] = localRoster.dates[Roster.DUTY_DATE] + selected.times[RosterAssignment.END];

                    if (localRoster.dates[Roster.MODIFIED_END] < localRoster.dates[Roster.MODIFIED_START]) localRoster.dates[Roster.MODIFIED_END] += 1440L;
                }
            }
            
            // A zero assignment duration keeps the current duty duration.
            if (selected.duration != 0) localRoster.duration[Roster.DURATION_DUTY] = selected.duration;
        }
        
        // Refills even when the chooser was cancelled, which redisplays the values retrieveFields
        // parsed.
        fillFields();
    }

    /**
     * Ticking the box fills the actual times from the changed times and sets bit 0x1000, the bit
     * fillFields shows as this box. Clearing the box zeroes the actual times and both durations
     * and clears the bit.
     */
    private void setExecuted(java.awt.event.ActionEvent evt)
    {
        boolean refill = false;
        
        if (executedCheckBox.isSelected() == true)
        {
            // Acts only when the bit is not already set, so ticking an executed roster again
            // changes nothing.
            if ((localRoster.bitfield & 0x1000) == 0)
            {
                // Zero changed times are not copied, so the actual time already there stays.
                if (localRoster.dates[Roster.MODIFIED_START] != 0) localRoster.dates[Roster.ACTUAL_START] = localRoster.dates[Roster.MODIFIED_START];
                if (localRoster.dates[Roster.MODIFIED_END] != 0) localRoster.dates[Roster.ACTUAL_END] = localRoster.dates[Roster.MODIFIED_END];

                // If either actual time is still 0, the bit is not set and the fields are not
                // refilled.
                if ( (localRoster.dates[Roster.ACTUAL_START] != 0) && (localRoster.dates[Roster.ACTUAL_END] != 0) )
                {
                    // Durations are minute differences. With both changed times set, the actual
                    // times equal them, so the actual span equals the planned span: duty takes the
                    // whole span and overtime is 0.
                    int plannedDuration = (int) (localRoster.dates[Roster.MODIFIED_END] - localRoster.dates[Roster.MODIFIED_START]);
                    int actualDuration = (int) (localRoster.dates[Roster.ACTUAL_END] - localRoster.dates[Roster.ACTUAL_START]);

                    if (actualDuration > plannedDuration)
                    {
                        // Work past the planned span counts as overtime. For example, planned 480
                        // and actual 540 give duty 480 and overtime 60.
                        localRoster.duration[Roster.DURATION_DUTY] = plannedDuration;
                        localRoster.duration[Roster.DURATION_OVERTIME] = actualDuration - plannedDuration;
                    }
                    else
                    {
                        localRoster.duration[Roster.DURATION_DUTY] = actualDuration;
                        localRoster.duration[Roster.DURATION_OVERTIME] = 0;
                    }

                    localRoster.bitfield |= 0x1000;
                    
                    refill = true;
                }
            }
        }
        else
        {
            // Unticking undoes only a set bit, and then also drops both durations.
            if ((localRoster.bitfield & 0x1000) != 0)
            {
                localRoster.dates[Roster.ACTUAL_START] = 0;
                localRoster.dates[Roster.ACTUAL_END] = 0;
                localRoster.duration[Roster.DURATION_DUTY] = 0;
                localRoster.duration[Roster.DURATION_OVERTIME] = 0;
                localRoster.bitfield &= ~0x1000;
                
                refill = true;
            }
        }

        // The fields are rewritten only when the working copy changed, so an unchanged box keeps
        // any text typed in the fields.
        if (refill == true) fillFields();
    }

    /**
     * Keeps the window at least as large as its packed size. For example, with minSize 400 by 500,
     * a drag to 300 by 600 becomes 400 by 600.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt)
    {
        boolean change = false;
        java.awt.Dimension size = (java.awt.Dimension) super.getSize();
        
        // Resize events can arrive before the constructor has recorded minSize, and those are
        // ignored.
        if (minSize == null) return;
        
        if (size.width < minSize.width)
        {
            change = true;
            size.width = minSize.width;
        }

        if (size.height < minSize.height)
        {
            change = true;
            size.height = minSize.height;
        }
        
        if (change)
        {
            super.setSize(size);
            // The window is repainted at once after the size is enforced. The Graphics obtained
            // here is disposed after use.
            Graphics g = this.getGraphics();
            this.update(g);
            g.dispose();
        }
    }
    
    /**
     * Calculate the work for this or another day and store it in the new roster
     * @return true if something is changed
     */
    private static boolean calcWork(Roster actRoster, Roster newRoster)
    {
        // Shows whether the durations were recomputed. They are not recomputed unless the stored
        // durations still matched the old executed span.
        boolean result = false;
        
        // Actual dates
        int actPlannedDuration = 0;
        int actExecutedDuration = 0;
        
        // New dates
        int newPlannedDuration = 0;
        int newExecutedDuration = 0;
        
        // Each span is in minutes and is 0 when either end is unset. See the overload below.
        actPlannedDuration = calcWork(actRoster.dates[Roster.MODIFIED_START], actRoster.dates[Roster.MODIFIED_END]);
        actExecutedDuration = calcWork(actRoster.dates[Roster.ACTUAL_START], actRoster.dates[Roster.ACTUAL_END]);
        
        newPlannedDuration = calcWork(newRoster.dates[Roster.MODIFIED_START], newRoster.dates[Roster.MODIFIED_END]);
        newExecutedDuration = calcWork(newRoster.dates[Roster.ACTUAL_START], newRoster.dates[Roster.ACTUAL_END]);
        
        // Did something change ?
        if ( (actExecutedDuration != newExecutedDuration) && ( (actRoster.duration[Roster.DURATION_DUTY] + actRoster.duration[Roster.DURATION_OVERTIME]) == actExecutedDuration) )
        {
            // Continuing the example: with a new planned span of 480, duty becomes 480 and
            // overtime 540 minus 480, which is 60.
            if (newPlannedDuration < newExecutedDuration)
            {
                newRoster.duration[Roster.DURATION_DUTY] = newPlannedDuration;
                newRoster.duration[Roster.DURATION_OVERTIME] = newExecutedDuration - newPlannedDuration;
            }
            else
            {
                // When the executed span is not longer than the planned one, all of it is duty and
                // overtime is 0.
                newRoster.duration[Roster.DURATION_DUTY] = newExecutedDuration;
                newRoster.duration[Roster.DURATION_OVERTIME] = 0;
            }
            
            result = true;
        }
        
        return result;
    }
    
    /**
     * Minutes between begin and end, or 0 when one of them is not set
     */
    private static int calcWork(long begin, long end)
    {
        int result = 0;
        
        // Zero or negative values count as unset, so an open start or end gives 0 rather than a
        // negative span. The long difference is cast to int.
        if ( (begin > 0) && (end > 0) ) result = (int) (end - begin);
        
        return result;
    }
    
    /**
     * Installs shared listeners on the twelve date and time fields and the two duration fields.
     * Remarks and the read-only fields get none.
     */
    private void setFocusController()
    {
        // Focus controllers are installed
        FocusAdapter focusController = new FocusAdapter() 
        {
            public void focusGained(FocusEvent evt)
            {                
                JTextField field = (JTextField) evt.getSource();
                // Selecting all on focus lets typing replace the whole value.
                field.selectAll();
            }

            public void focusLost(FocusEvent evt)
            {
                JTextField field = (JTextField) evt.getSource();
                // Clears the selection on leaving, so it isn't left on a field after focus moves
                // away.
                field.select(0, 0);
            }
        };
        
        // Key controllers are installed
        KeyAdapter keyController = new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                Container container;

                // Get the main container
                for (container = ((JTextField) evt.getSource()).getParent(); container.getParent() != null; container = container.getParent());

                ((RosterObject) container).keyReleased(evt);
            }
        };
        
        // Add them all
        staDateField.addFocusListener(focusController);
        staTimeField.addFocusListener(focusController);

        etaDateField.addFocusListener(focusController);
        etaTimeField.addFocusListener(focusController);

        ataDateField.addFocusListener(focusController);
        ataTimeField.addFocusListener(focusController);

        stdDateField.addFocusListener(focusController);
        stdTimeField.addFocusListener(focusController);

        etdDateField.addFocusListener(focusController);
        etdTimeField.addFocusListener(focusController);

        atdDateField.addFocusListener(focusController);
        atdTimeField.addFocusListener(focusController);

        durationField.addFocusListener(focusController);
        overtimeField.addFocusListener(focusController);

        // Add them all
        staDateField.addKeyListener(keyController);
        staTimeField.addKeyListener(keyController);

        etaDateField.addKeyListener(keyController);
        etaTimeField.addKeyListener(keyController);

        ataDateField.addKeyListener(keyController);
        ataTimeField.addKeyListener(keyController);

        stdDateField.addKeyListener(keyController);
        stdTimeField.addKeyListener(keyController);

        etdDateField.addKeyListener(keyController);
        etdTimeField.addKeyListener(keyController);

        atdDateField.addKeyListener(keyController);
        atdTimeField.addKeyListener(keyController);

        durationField.addKeyListener(keyController);
        overtimeField.addKeyListener(keyController);
    }
    
    /**
     * Writes the working copy into every control, after first setting which controls are enabled
     * or editable. It is called after every change to localRoster and overwrites anything typed
     * and not yet read back.
     */
    private void fillFields()
    {
        // Set the restrctions
        setRestrictions();
            
        // Selection mode shows "Selectie" instead of a name, so user may be null there. The
        // single-roster form uses user.realName when the member is known.
        if (selectionMode == false) nameField.setText((user != null) ? user.realName : "");
        else nameField.setText(text[2]);
        
        assignmentField.setText(localRoster.assignment);
        codedField.setText(localRoster.codedAssignment);

        // Is the roster protected ?
        if ( (localRoster.bitfield & Roster.PROTECTED) != 0) protectedCheckBox.setSelected(true);
        else protectedCheckBox.setSelected(false);

        // Is the roster executed ?
        if ( (localRoster.bitfield & 0x1000) != 0) executedCheckBox.setSelected(true);
        else executedCheckBox.setSelected(false);

        // Fill the timefields
        String dateString[] = DateTime.date2String(localRoster.dates[Roster.INITIAL_START], 'E', true);

        staDateField.setText(dateString[0]);
        staTimeField.setText(dateString[1]);

        // Fill the timefields
        dateString = DateTime.date2String(localRoster.dates[Roster.MODIFIED_START], 'E', true);

        etaDateField.setText(dateString[0]);
        etaTimeField.setText(dateString[1]);

        // Fill the timefields
        dateString = DateTime.date2String(localRoster.dates[Roster.ACTUAL_START], 'E', true);

        ataDateField.setText(dateString[0]);
        ataTimeField.setText(dateString[1]);

        // Fill the timefields
        dateString = DateTime.date2String(localRoster.dates[Roster.INITIAL_END], 'E', true);

        stdDateField.setText(dateString[0]);
        stdTimeField.setText(dateString[1]);

        // Fill the timefields
        dateString = DateTime.date2String(localRoster.dates[Roster.MODIFIED_END], 'E', true);

        etdDateField.setText(dateString[0]);
        etdTimeField.setText(dateString[1]);

        // Fill the timefields
        dateString = DateTime.date2String(localRoster.dates[Roster.ACTUAL_END], 'E', true);

        atdDateField.setText(dateString[0]);
        atdTimeField.setText(dateString[1]);

        // Fill the durations
        if (localRoster.duration[Roster.DURATION_DUTY] != 0) durationField.setText(DateTime.hours2String(localRoster.duration[Roster.DURATION_DUTY]));
        else durationField.setText("");

        if (localRoster.duration[Roster.DURATION_OVERTIME] != 0) overtimeField.setText(DateTime.hours2String(localRoster.duration[Roster.DURATION_OVERTIME]));
        else overtimeField.setText("");

        // Remarks are shown as stored, including a null value.
        remarksField.setText(localRoster.remarks);
    }
    
    /**
     * Reads the controls back into localRoster. It returns -1 when a moved start lands on a day
     * already holding a roster that is not cleared, otherwise 0. Which times are read depends on
     * whether the record is stored.
     */
    private int retrieveFields()
    {
        int result = 0;
        
        // The protected flag is always taken from the box, even if the method later returns -1.
        if (protectedCheckBox.isSelected() == true) localRoster.bitfield |= Roster.PROTECTED;
        else localRoster.bitfield &= ~Roster.PROTECTED;
        
        // Is the timetable already generated ?
        if (localRoster.regNr != 0)
        {        
            long array[] = new long[2];

            localRoster.dates[Roster.MODIFIED_START] = DateTime.string2Date(etaDateField.getText(), etaTimeField.getText(), 'E');
            localRoster.dates[Roster.MODIFIED_END] = DateTime.string2Date(etdDateField.getText(), etdTimeField.getText(), 'E');

            localRoster.dates[Roster.ACTUAL_START] = DateTime.string2Date(ataDateField.getText(), ataTimeField.getText(), 'E');
            localRoster.dates[Roster.ACTUAL_END] = DateTime.string2Date(atdDateField.getText(), atdTimeField.getText(), 'E');

            // string2Date's negative results are treated as unset, so the day checks below see 0
            // instead.
            if (localRoster.dates[Roster.MODIFIED_START] < 0) localRoster.dates[Roster.MODIFIED_START] = 0;
            if (localRoster.dates[Roster.ACTUAL_START] < 0) localRoster.dates[Roster.ACTUAL_START] = 0;

            // The roster's day is taken from the actual start, or from the changed start when no
            // actual start is set. If that day differs from dates[0], the member's roster on the
            // target day decides. A "Cleared" roster there is deleted. Any other roster makes the
            // result -1 and the method returns at once, so durations, remarks and dates[0] are not
            // updated in this call. Otherwise dates[0] is moved to that day.
            if (localRoster.dates[Roster.ACTUAL_START] != 0) array = DateTime.splitDate(localRoster.dates[Roster.ACTUAL_START]);
            else array = DateTime.splitDate(localRoster.dates[Roster.MODIFIED_START]);
            
            if (array[0] != localRoster.dates[Roster.DUTY_DATE])
            {
                Roster existRoster = RosterData.instance().loadRecord(array[0], localRoster.memberIdent);
                
                if (existRoster != null)
                {
                    // Deleting the cleared record happens here, while the form is read, before
                    // anything is stored.
                    if (existRoster.assignment.compareTo("Cleared") == 0) RosterData.instance().deleteRecord(existRoster.regNr);
                    else
                    {
                        result = -1;
                        
                        return result;
                    }
                }
                
                localRoster.dates[Roster.DUTY_DATE] = array[0];
            }
        }
        else
        {
            // A new record takes only initial times from the form and mirrors them into the
            // changed times. Actual times are not read.
            localRoster.dates[Roster.INITIAL_START] = DateTime.string2Date(staDateField.getText(), staTimeField.getText(), 'E');
            localRoster.dates[Roster.INITIAL_END] = DateTime.string2Date(stdDateField.getText(), stdTimeField.getText(), 'E');
            
            localRoster.dates[Roster.MODIFIED_START] = localRoster.dates[Roster.INITIAL_START];
            localRoster.dates[Roster.MODIFIED_END] = localRoster.dates[Roster.INITIAL_END];
        }
        
        // A negative parse result means unset, so every time is clamped to 0. For a new record
        // this also covers the mirrored changed times.
        if (localRoster.dates[Roster.INITIAL_START] < 0) localRoster.dates[Roster.INITIAL_START] = 0;
        if (localRoster.dates[Roster.INITIAL_END] < 0) localRoster.dates[Roster.INITIAL_END] = 0;
        
        if (localRoster.dates[Roster.MODIFIED_START] < 0) localRoster.dates[Roster.MODIFIED_START] = 0;
        if (localRoster.dates[Roster.MODIFIED_END] < 0) localRoster.dates[Roster.MODIFIED_END] = 0;
        
        if (localRoster.dates[Roster.ACTUAL_START] < 0) localRoster.dates[Roster.ACTUAL_START] = 0;
        if (localRoster.dates[Roster.ACTUAL_END] < 0) localRoster.dates[Roster.ACTUAL_END] = 0;
        
        // Store the new Duration, even if it zero
        int dur = (int) DateTime.string2Minutes(durationField.getText());
        
        // Invalid or empty duration text also ends up as 0.
        if (dur < 0) dur = 0;
        localRoster.duration[Roster.DURATION_DUTY] = dur;
            
        // Store the new Duration, even if it zero
        dur = (int) DateTime.string2Minutes(overtimeField.getText());
        
        if (dur < 0) dur = 0;
        localRoster.duration[Roster.DURATION_OVERTIME] = dur;

        // Remarks are taken as typed, so an emptied area stores an empty string rather than null.
        localRoster.remarks = remarksField.getText();
        
        return result;
    }
    
    /**
     * Sets each control's enabled or editable state through the User helpers. Each call passes
     * accessId 20, a per-control number and the current user's list from AppController.userEnv.
     */
    private void setRestrictions()
    {
        ArrayList userArray = AppController.userEnv.currentUser.array;
        final short accessId = 20;
        boolean add = false;
        
        // A roster not yet stored (regNr 0) is treated as an add.
        if (localRoster.regNr == 0) add = true;

        // The show button also depends on the working copy having an assignment.
        User.setEnabled(showAssignmentButton, (localRoster.assignment != null), accessId, (short) 3, userArray);
        User.setEnabled(selectAssignmentButton, accessId, (short) 4, userArray);
        
        User.setEnabled(protectedCheckBox, accessId, (short) 16, userArray);
        User.setEnabled(executedCheckBox, accessId, (short) 17, userArray);

        // The initial time fields receive add, while the changed and actual fields below receive
        // !add. The two groups are therefore switched by whether the record is stored yet.
        User.setText(staDateField, add, null, accessId, (short) 7, userArray);
        User.setText(staTimeField, add, null, accessId, (short) 7, userArray);
        
        User.setText(stdDateField, add, null, accessId, (short) 8, userArray);
        User.setText(stdTimeField, add, null, accessId, (short) 8, userArray);

        User.setText(etaDateField, !add, null, accessId, (short) 9, userArray);
        User.setText(etaTimeField, !add, null, accessId, (short) 9, userArray);
        
        User.setText(etdDateField, !add, null, accessId, (short) 10, userArray);
        User.setText(etdTimeField, !add, null, accessId, (short) 10, userArray);

        User.setText(ataDateField, !add, null, accessId, (short) 11, userArray);
        User.setText(ataTimeField, !add, null, accessId, (short) 11, userArray);
        
        User.setText(atdDateField, !add, null, accessId, (short) 12, userArray);
        User.setText(atdTimeField, !add, null, accessId, (short) 12, userArray);

        // The duration fields and the remarks area get no add flag, so they don't depend on the
        // record being stored.
        User.setText(durationField, null, accessId, (short) 13, userArray);
        User.setText(overtimeField, null, accessId, (short) 14, userArray);
        
        User.setText(remarksField, true, null, accessId, (short) 5, userArray);

        // Accept and Clear are set together with the add flag.
        User.setAddDeleteEnabled(acceptButton, deleteButton, add, accessId, (short) 1, userArray);
    }
    
    public static void closeAll()
    {
        // Disposing fires windowClosed, which removes the window from array. Walking from the last
        // index keeps the remaining indexes valid if that happens during the loop.
        for (int i = array.size() - 1; i >= 0; i--) array.get(i).dispose();
    }
    
    public static void refreshAll()
    {
        // invalidate only marks each window's layout as needing validation. It does not reload
        // roster data.
        for (int i = array.size() - 1; i >= 0; i--) array.get(i).invalidate();
    }
    
    public static void closeWindowsWithId(long logonId)
    {
        // Closes every window opened under the given logon. It walks backwards for the same reason
        // as closeAll.
        for (int i = array.size() - 1; i >= 0; i--)
        {
            if (array.get(i).logonId == logonId) array.get(i).dispose();
        }
    }
    
    /** Show the roster of a member on a date */
    public static void showObject(final String ident, final long date)
    {
        Roster roster;
        RosterObject found = null;
        
        for (int i = 0; i < array.size(); i++)
        {
            roster = (array.get(i)).localRoster;
            
            // Matches on the working copy's duty date, which retrieveFields may have moved. A null
            // ident never matches, so it always opens a new window.
            if ( (ident != null) && (roster.memberIdent != null) && (ident.compareTo(roster.memberIdent) == 0) && (date == roster.dates[Roster.DUTY_DATE]) ) 
            {
                found = array.get(i);
                break;
            }
        }
        
        if (found == null)
        {
            // The window is built and shown on the event dispatch thread. The title is set after
            // showing, from the windowTitle the constructor computed.
            EventQueue.invokeLater(new Runnable() 
            {
                public void run() 
                {
                    window = new RosterObject(ident, date);
                    array.add(window);
                    
                    window.setVisible(true);
                    window.setTitle(window.windowTitle);
                }
            });
        
        }
        else found.setVisible(true);
    }
    
    /**
     * Always opens a new window, even when one for the same selection is already open.
     */
    public static void showObject(final ArrayList<Roster> rosterArray)
    {
        EventQueue.invokeLater(new Runnable() 
        {
            public void run() 
            {
                window = new RosterObject(rosterArray);
                array.add(window);
                
                window.setVisible(true);
                window.setTitle(window.windowTitle);
            }
        });
        
    }
    
    /**
     * Applies a change to roster rosterId made elsewhere. The first open window editing that
     * roster shows a warning and reloads, which discards its unsaved edits. Otherwise the cached
     * roster list in RosterData is updated and sorted again.
     */
    public static void sync(long rosterId, short updateType)
    {
        boolean found = false;
        Roster roster;
        
        for (int i = 0; i < array.size(); i++)
        {
            RosterObject rObject = array.get(i);
            
            // Open windows are matched on the working copy's rosterId, so a new roster that is not
            // stored yet does not match a real id.
            if (rosterId != rObject.localRoster.rosterId) continue;
            
            // The dialog has no parent window, so it is not tied to the affected frame.
            JOptionPane.showMessageDialog(null, AppController.option[1],  option[0], JOptionPane.WARNING_MESSAGE);
            
            // Both roster and localRoster take the reloaded record, so later durations come from
            // the reloaded state.
            rObject.roster = RosterData.instance().reloadRecord(rosterId);
            rObject.localRoster.copy(rObject.roster);
            rObject.fillFields();
            
            found = true;
            break;
        }
        
        if (found == false)
        {
            // With no open window, the cache entry for rosterId is overwritten with the loaded
            // record, or the loaded record is added when the cache lacks it.
            Roster changedRoster = RosterData.instance().loadRecord(rosterId);
            
            roster = RosterData.instance().findRoster(rosterId);
            
            if (roster != null) roster.copy(changedRoster);
            else RosterData.instance().array.add(changedRoster);
            
            // Sorting again keeps the cache in order after an add or a changed record.
            RosterData.instance().sort();
        }
        
        // RosterWindow is refreshed in both cases.
        RosterWindow.refresh();
    }
    
    // Variables declaration
    private javax.swing.JButton acceptButton;
    private javax.swing.JTextField assignmentField;
    private javax.swing.JTextField ataDateField;
    private javax.swing.JTextField ataTimeField;
    private javax.swing.JTextField atdDateField;
    private javax.swing.JTextField atdTimeField;
    private javax.swing.JTextField codedField;
    private javax.swing.JButton deleteButton;
    private javax.swing.JTextField durationField;
    private javax.swing.JTextField etaDateField;
    private javax.swing.JTextField etaTimeField;
    private javax.swing.JTextField etdDateField;
    private javax.swing.JTextField etdTimeField;
    private javax.swing.JCheckBox executedCheckBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField nameField;
    private javax.swing.JTextField overtimeField;
    private javax.swing.JCheckBox protectedCheckBox;
    private javax.swing.JTextArea remarksField;
    private javax.swing.JButton selectAssignmentButton;
    private javax.swing.JButton showAssignmentButton;
    private javax.swing.JTextField staDateField;
    private javax.swing.JTextField staTimeField;
    private javax.swing.JTextField statusLine;
    private javax.swing.JTextField stdDateField;
    private javax.swing.JTextField stdTimeField;
    private javax.swing.JPanel timesPanel;
    
}
