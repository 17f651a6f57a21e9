/*
 * Provides a Swing editor frame for one day-activity record, a RegisterDay, opened either for a
 * date and location or for a given day, and keeps a static list of the open frames. Each frame
 * edits a working copy, localRegisterDay, which a constructor fills from the stored record when
 * one is found; fillFields moves that copy into the controls and retrieveFields moves the controls
 * back. Accept validates the copy, changes the stored record or adds a new one, registers a sync
 * event through AppController.registerSync, may create a day roster, refreshes the overview and
 * disposes the frame. The static showObject methods reuse an open frame for the same day or build
 * a new one on the event thread, and sync pushes changes made elsewhere into an open frame or into
 * the in-memory record list. Window location and size are shared by all frames through one stored
 * Default.
 */
package RegisterCenter;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Organizations.Location;
import DataController.Organizations.Organization;
import DataController.Preferences.UserPref;
import DataController.RegisterCenter.RegisterDay;
import DataController.RegisterCenter.RegisterDayData;
import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Roster.DayRoster;
import DataController.Roster.DayRosterData;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;

import Organizations.FacilityListSelect;
import Organizations.FacilitySelectTree;

import PrintUtilities.PrintUtilities;

import Rosters.DayAssignmentListSelect;
import Rosters.DayAssignmentTreeSelect;

import SelectDate.SelectDate;

import StdLib.DateTime;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Holds two copies of the day: registerDay is the stored record, null while the day is new, and
 * localRegisterDay is the working copy the controls read from and write to; accept and
 * setRestrictions use registerDay being null to tell a new day from an existing one.
 */
public class RegisterDayObject extends javax.swing.JFrame {
    /**
     * Last frame built by either showObject method; each new frame overwrites it.
     */
    static private RegisterDayObject     window;
    /**
     * Status texts for the status line and error dialogs, picked by index in the code below; index
     * 0 is the prefix of the window title, and the index notes on the right must stay in step if
     * entries are added.
     */
    static private String status[]       = {     "Datum ",                           // 0
                                                 "Dagactiviteit Gevonden",           // 1
                                                 "Dagactiviteit Niet Gevonden",      // 2
                                                 "Locatie Moet Ingevuld Zijn",       // 3
                                                 "Dagactiviteit al Aanwezig op Lijst",  // 4
                                                 "Dagactiviteit Gewijzigd",          // 5
                                                 "Dagactiviteit Niet Gewijzigd",     // 6
                                                 "Dagactiviteit Toegevoegd",         // 7
                                                 "Dagactiviteit Niet Toegevoegd",    // 8
                                                 "Dagactiviteit Verwijderd",         // 9
                                                 "Ongeldige Datum"};                 // 10
    
    /**
     * option[0] is the title of every dialog this frame shows, the delete confirmation included.
     */
    static private String option[]       = {     "Activiteiten"};
    
    /**
     * Key under which the window location and size are stored; current is read once when the class
     * loads and is shared by all frames.
     */
    static private String defName       = "RegisterDayObj";
    static private Default current       = Default.getDefault(defName);
    
    /**
     * Size after pack in initComponents, recorded before any stored size is applied;
     * windowDidResize never lets the frame shrink below it.
     */
    private Dimension         minSize;
    private String               windowTitle = "";
    private RegisterDay          registerDay;
    private RegisterDay          localRegisterDay;
    /**
     * Logon the frame was opened under, so closeWindowsWithId can close only that logon's frames.
     */
    private long                 logonId;
    /**
     * Frames currently open: showObject adds each new frame and windowClosed removes it, so the
     * list is used to find an already open frame for a day.
     */
    static public ArrayList<RegisterDayObject> array = new ArrayList();
    private javax.swing.JButton acceptButton;
    private javax.swing.JCheckBox aerotowCheckBox;
    private javax.swing.JCheckBox cancelledCheckBox;
    private javax.swing.JTextField clubNameField;
    private javax.swing.JCheckBox confirmedCheckBox;
    private javax.swing.JTextField dateField;
    private javax.swing.JButton dateSelectButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JTextField descriptionField;
    private javax.swing.JButton descriptionSelectButton;
    private javax.swing.JButton facilityButton;
    private javax.swing.JTextField fromField;
    private javax.swing.JTextField initiatorField;
    private javax.swing.JButton initiatorSelectButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField locationField;
    private javax.swing.JTextArea remarksField;
    private javax.swing.JCheckBox selfCheckBox;
    private javax.swing.JTextField statusLine;
    private javax.swing.JTextField tillField;
    private javax.swing.JCheckBox winchCheckBox;

    /**
     * Opens a frame for a date and, optionally, a location name. With a name the day is looked up
     * by date and location; when that fails, or no name is given, a new day is started with the
     * application's facility and the current user as initiator.
     */
    public RegisterDayObject(final long date, final String locationName) {    
        initComponents();
        
        // tmpDate[0] is the date text used in the window title.
        String[] tmpDate = DateTime.date2String(date, 'E', true); 
        
        // initComponents always makes the frame fixed-size; the application setting decides here
        // whether it may be resized.
        if (AppController.systemResizable) setResizable(true);
        else setResizable(false);
        
        // Taken before the stored size is applied, so the floor is the packed layout size and not
        // the size the last frame was closed at.
        minSize = super.getSize();
        
        // With no stored placement the frame is centred and that placement stored, so later frames
        // start from it.
        if (current == null) {
            Dimension size = super.getSize();
            setLocationRelativeTo(null);
            Point location = super.getLocation();
            current = Default.setDefault(defName, location, size);
        }
        else {
            // Reuses the location and size stored when the last frame closed.
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }    
        
        // fill in class data
        logonId = AppController.userEnv.logonId;
        // Starts from an empty day on the requested date; copy overwrites it when a stored record
        // is found.
        localRegisterDay = new RegisterDay(date);
        // Title text is status[0] followed by the date text; showObject applies it after the frame
        // is shown.
        windowTitle = status[0] + tmpDate[0];
        
        if (locationName != null) {
            // A hit makes registerDay non-null, so accept will change that record instead of
            // adding one.
            registerDay = RegisterDayData.instance().findRegisterDay(date, locationName);
            
            if (registerDay != null) {
                localRegisterDay.copy(registerDay);
                StatusLine.setText(statusLine, status[1], 0);
            }
            else {
                // New day defaults: the application's facility and the current user's member ident
                // as initiator; registerDay stays null, so accept adds the day.
                localRegisterDay.facility = AppController.facility();
                localRegisterDay.initiator = AppController.userEnv.currentUser.memberIdent;
                StatusLine.setText(statusLine, status[2], 0);
            }
        }
        else {
            localRegisterDay.facility = AppController.facility();
            localRegisterDay.initiator = AppController.userEnv.currentUser.memberIdent;
            StatusLine.setText(statusLine, status[2], 0);            
        }        
        
        // Listeners are attached before fillFields, which applies setRestrictions and then writes
        // the working copy into the controls.
        setFocusController();        
        fillFields();                               // fill in the fields and set restrictions         
        
        setFocusable(true);
        
        //  The getRootPane().setDefaultButton statement is needed to catch a
        //  <CR> in any field and react accordingly.
        
        getRootPane().setDefaultButton(acceptButton);        

        fromField.requestFocusInWindow();
    }
    
    /**
     * Opens a frame for a given day. The stored record is sought by its record id in memory, then
     * loaded by that id, then found by regNr when that is non-zero or else by date and location;
     * the first hit is copied into the working copy. With no hit the working copy keeps only the
     * given date and location and the day counts as new.
     */
    public RegisterDayObject(RegisterDay day) {
        
        initComponents();                
        
        String[] tmpDate = DateTime.date2String(day.date, 'E', true);   
        
        if (AppController.systemResizable) setResizable(true);
        else setResizable(false);
        
        minSize = super.getSize();
        
        if (current == null) {
            Dimension size = super.getSize();
            setLocationRelativeTo(null);
            Point location = super.getLocation();
            current = Default.setDefault(defName, location, size);
        }
        else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }                

        
        // fill in class data
        logonId = AppController.userEnv.logonId;
        localRegisterDay = new RegisterDay(day.date);
        windowTitle = status[0] + tmpDate[0];
        registerDay = RegisterDayData.instance().findRegisterDay(day.regDayId);
        
        if (registerDay == null) {
            // Not in the in-memory list: try loading the record by the same id.
            registerDay = RegisterDayData.instance().loadRecord(day.regDayId);
        }
        
        if (registerDay == null) {
            
            // A regNr of 0 counts as no number, so the date and location pair is used instead; a
            // null location leaves the day unfound.
            if (day.regNr != 0) {
                registerDay = RegisterDayData.instance().findRegisterDay(day.regNr);
            }
            else if (day.location != null) {
                registerDay = RegisterDayData.instance().findRegisterDay(day.date, day.location);
            }

            if (registerDay != null) {
                localRegisterDay.copy(registerDay);
                StatusLine.setText(statusLine, status[1], 0);
            }
            else {
                // Stored nowhere: keep the caller's date and location so accept adds it as a new
                // day.
                localRegisterDay.date = day.date;
                localRegisterDay.location = day.location;
                StatusLine.setText(statusLine, status[2], 0);
            }
        }
        else {
            localRegisterDay.copy(registerDay);
            StatusLine.setText(statusLine, status[1], 0);            
        }     
        
        setFocusController();        
        fillFields();                               // fill in the fields and set restrictions  
        
        setFocusable(true);
        
        //  The getRootPane().setDefaultButton statement is needed to catch a
        //  <CR> in any field and react accordingly.
        
        getRootPane().setDefaultButton(acceptButton);        
        
        fromField.requestFocusInWindow();
    }


    /**
     * Builds the controls and their layout with the swing-layout GroupLayout classes, and wires
     * each button and key listener to the handlers below.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        descriptionField = new javax.swing.JTextField();
        initiatorField = new javax.swing.JTextField();
        initiatorSelectButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        tillField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        remarksField = new javax.swing.JTextArea();
        jLabel3 = new javax.swing.JLabel();
        fromField = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        winchCheckBox = new javax.swing.JCheckBox();
        aerotowCheckBox = new javax.swing.JCheckBox();
        selfCheckBox = new javax.swing.JCheckBox();
        cancelledCheckBox = new javax.swing.JCheckBox();
        jLabel19 = new javax.swing.JLabel();
        clubNameField = new javax.swing.JTextField();
        locationField = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        facilityButton = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        dateField = new javax.swing.JTextField();
        dateSelectButton = new javax.swing.JButton();
        confirmedCheckBox = new javax.swing.JCheckBox();
        descriptionSelectButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        statusLine = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();

        // Closing disposes the frame, which fires windowClosed; that handler saves the placement
        // and removes the frame from array.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The constructors override this with the application setting.
        setResizable(false);
        // Every resize goes through windowDidResize, which enforces the minimum size.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                RegisterDayObject.this.windowClosed(evt);
            }
        });
        // Key releases on the frame, on the description field and, through setFocusController, on
        // the end time field all reach keyReleased for the F12 print key.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                RegisterDayObject.this.keyReleased(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));

        descriptionField.setMaximumSize(new java.awt.Dimension(102, 20));
        descriptionField.setMinimumSize(new java.awt.Dimension(102, 20));
        descriptionField.setPreferredSize(new java.awt.Dimension(102, 20));
        descriptionField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                RegisterDayObject.this.keyReleased(evt);
            }
        });

        // Read-only: the initiator changes only through selectInitiator, which also sets the
        // member ident in the working copy.
        initiatorField.setEditable(false);
        initiatorField.setMaximumSize(new java.awt.Dimension(198, 20));
        initiatorField.setMinimumSize(new java.awt.Dimension(198, 20));
        initiatorField.setPreferredSize(new java.awt.Dimension(198, 20));

        initiatorSelectButton.setText("Select");
        initiatorSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectInitiator(evt);
            }
        });

        jLabel1.setText(" Tot");

        tillField.setMaximumSize(new java.awt.Dimension(40, 20));
        tillField.setMinimumSize(new java.awt.Dimension(40, 20));
        tillField.setPreferredSize(new java.awt.Dimension(40, 20));

        jLabel2.setText("Opmerkingen");

        remarksField.setColumns(20);
        remarksField.setLineWrap(true);
        remarksField.setRows(5);
        remarksField.setTabSize(3);
        jScrollPane1.setViewportView(remarksField);

        jLabel3.setText("Van");

        fromField.setMaximumSize(new java.awt.Dimension(40, 20));
        fromField.setMinimumSize(new java.awt.Dimension(40, 20));
        fromField.setPreferredSize(new java.awt.Dimension(40, 20));

        jLabel6.setText("Aangemaakt door");

        jLabel7.setText("Omschrijving");

        winchCheckBox.setText("Lier");
        winchCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        aerotowCheckBox.setText("Sleep");
        aerotowCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        selfCheckBox.setText("Zelfstart");
        selfCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        cancelledCheckBox.setText("Afgelast");
        cancelledCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        jLabel19.setText("Vereniging");

        // Read-only: shows the organization of the chosen facility and is filled by selectFacility
        // or fillFields.
        clubNameField.setEditable(false);
        clubNameField.setMaximumSize(new java.awt.Dimension(198, 20));
        clubNameField.setMinimumSize(new java.awt.Dimension(198, 20));
        clubNameField.setPreferredSize(new java.awt.Dimension(198, 20));

        locationField.setMaximumSize(new java.awt.Dimension(224, 20));
        locationField.setMinimumSize(new java.awt.Dimension(224, 20));
        locationField.setPreferredSize(new java.awt.Dimension(224, 20));

        jLabel8.setText("Lokatie");

        facilityButton.setText("Select Accomodatie");
        facilityButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectFacility(evt);
            }
        });

        jLabel4.setText("Datum");

        // Read-only: the date changes only through selectDate.
        dateField.setEditable(false);
        dateField.setMaximumSize(new java.awt.Dimension(68, 20));
        dateField.setMinimumSize(new java.awt.Dimension(68, 20));
        dateField.setPreferredSize(new java.awt.Dimension(68, 20));

        dateSelectButton.setText("Select");
        dateSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectDate(evt);
            }
        });

        confirmedCheckBox.setText("Gaat Door");
        confirmedCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        descriptionSelectButton.setText("Select");
        descriptionSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectDescription(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel6)
                            .add(jLabel7))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(initiatorField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE)
                            .add(descriptionField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, initiatorSelectButton)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, descriptionSelectButton))
                        .addContainerGap())
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(24, 24, 24)
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 331, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE))))
            .add(jPanel1Layout.createSequentialGroup()
                .add(77, 77, 77)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(fromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(tillField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(79, 79, 79))
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(64, 64, 64)
                        .add(jLabel4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dateSelectButton))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(47, 47, 47)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel19)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel8))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, locationField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, clubNameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(facilityButton))
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(winchCheckBox)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(aerotowCheckBox)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(selfCheckBox)
                                .add(57, 57, 57)
                                .add(confirmedCheckBox)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(cancelledCheckBox)))))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(dateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(dateSelectButton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(initiatorField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(initiatorSelectButton)
                    .add(jLabel6))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(descriptionField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(descriptionSelectButton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(fromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(tillField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(clubNameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel19))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(locationField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel8)))
                    .add(facilityButton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(cancelledCheckBox)
                        .add(confirmedCheckBox))
                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(winchCheckBox)
                        .add(aerotowCheckBox)
                        .add(selfCheckBox)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });

        // Read-only message line; the placeholder text is replaced by the constructor's first
        // StatusLine.setText.
        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        // Frame layout: the Algemeen panel on top, then the status line, then Delete on the left
        // and Accept on the right.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(statusLine)
                    .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusLine, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(deleteButton)
                    .add(acceptButton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the frame to its preferred layout; the constructor records this size as
        // minSize.
        pack();
    }


    /**
     * Prints the whole frame when F12 is released, but only when AppController.printWindow()
     * allows it; every other key is ignored.
     */
    private void keyReleased(java.awt.event.KeyEvent evt) {
        if (AppController.printWindow()) {
            if (evt.getKeyCode() == KeyEvent.VK_F12) {
                PrintUtilities.printComponent(this); 
            }
        }
    }

    /**
     * Stores this frame's location and size under defName so the next frame opens there, then
     * drops the frame from array. When current is null a new Default is built here instead of
     * calling setDefault.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {
        if (current == null)
            current = new Default(defName, getLocation(), super.getSize());
        else
            Default.setDefault(defName, getLocation(), super.getSize());
        
        // Matches by reference, not by the day shown, so another frame for the same day stays
        // listed; the loop stops at the first match.
        for (int ind = 0; ind < array.size(); ind++) {
            RegisterDayObject object = array.get(ind);
            if (object == this) {
                array.remove(ind);
                break;
            }
        }
    }

    /**
     * Lets the user pick the initiator in a list or a tree selector, chosen by the BROWSER bit in
     * the user's preferences. A chosen user puts the real name in the field and the member ident
     * in the working copy; no choice clears both.
     */
    private void selectInitiator(java.awt.event.ActionEvent evt) {        
        User user;
        
        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
            user = UserManagerListSelect.select(true, false);
        else
            user = UserManagerTreeSelect.select(true, false);
        
        if (user != null) {
            initiatorField.setText(user.realName);
            localRegisterDay.initiator = user.memberIdent;
        }
        else {
            localRegisterDay.initiator = null;
            initiatorField.setText("");
        }
    }

    /**
     * Saves the frame's edits and closes it. Fields are read into the working copy, the location
     * must be non-empty, and a new day must not match an existing record on both date and
     * location. An existing day goes through changeRecord and a new one through addRecord; on
     * success the sync event is registered with the stored record id. Any failure shows a message
     * and keeps the frame open with its edits.
     */
    private void accept(java.awt.event.ActionEvent evt) {
        // Sync bits for this save: CHANGED or ADDED is ORed in below.
        short event = 0;
        
        // A negative result from retrieveFields is reported as an invalid date and the save is
        // abandoned before anything is stored.
        if (retrieveFields() < 0) {
            StatusLine.setText(statusLine, status[10], 2);
            
            // With the popup preference set, each error is also shown as a modal dialog; the
            // status line is set either way, with level 2 for failures and 0 for successes.
            if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
                JOptionPane.showMessageDialog(this, status[10], option[0], JOptionPane.ERROR_MESSAGE);
            
            return;
        }
        
        // A day must name a location, typed or filled from a facility; an empty string is refused
        // like null.
        if (localRegisterDay.location == null || localRegisterDay.location.length() < 1) {
            StatusLine.setText(statusLine, status[3], 2);
            
            if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
                JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
            
            return;
        }
        else if (registerDay == null) {
            // Only a new day is checked for duplicates, by a linear scan of the in-memory records
            // for the same date and an exactly equal location. For example, a new day on date D at
            // location X is refused when the list already holds D at X, but D at x passes, since
            // String.compareTo is case-sensitive.
            for (int recIndex = 0; recIndex < RegisterDayData.instance().array.size(); recIndex++) {
                RegisterDay record = RegisterDayData.instance().array.get(recIndex);
                if ((localRegisterDay.date == record.date) &&
                    (localRegisterDay.location.compareTo(record.location) == 0)) {
                    StatusLine.setText(statusLine, status[4], 2);
                    
                    if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
                        JOptionPane.showMessageDialog(this, status[4], option[0], JOptionPane.ERROR_MESSAGE);
                    
                    return;
                }
            }    
        }
        
        if (registerDay != null) {
            // changeRecord receives the working copy; a null result means the change was not
            // stored.
            RegisterDay changed = RegisterDayData.instance().changeRecord(localRegisterDay);
            
            if (changed != null) {
                // The returned record replaces the reference, and the sync event carries its id;
                // the working copy is then refreshed from it.
                registerDay = changed;
                event |= Sync.CHANGED;
                AppController.registerSync((short) 82, registerDay.regDayId, event);    
                localRegisterDay.copy(registerDay);
                StatusLine.setText(statusLine, status[5], 0);                
            }
            else {
                StatusLine.setText(statusLine, status[6], 2); 
                
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
                    JOptionPane.showMessageDialog(this, status[6], option[0], JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else {
            DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
            // The new day gets the next number after the current record count, so with 12 records
            // in memory it gets 13.
            localRegisterDay.sequenceNr = RegisterDayData.instance().array.size() + 1;
            // addRecord returns the stored record, whose regDayId is then used for the sync event;
            // null means nothing was added.
            registerDay = RegisterDayData.instance().addRecord(localRegisterDay);
            
            if (registerDay != null) {
                event |= Sync.ADDED;
                AppController.registerSync((short) 82, registerDay.regDayId, event);    
                localRegisterDay.copy(registerDay);
                StatusLine.setText(statusLine, status[7], 0);                
            }
            else {
                StatusLine.setText(statusLine, status[8], 2);  
                
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
                    JOptionPane.showMessageDialog(this, status[8], option[0], JOptionPane.ERROR_MESSAGE);
                return;
            }            
        }               
        
        // create a day roster for the assignment if none exists on this date yet
        if (registerDay != null && localRegisterDay.description != null) {
            // The description is used as an assignment name. When it matches an assignment and no
            // roster exists on this date yet, a roster is built from the assignment with the day's
            // date, start and end time; a date that already has a roster gets nothing, so a later
            // change of this day's times leaves that roster as it is.
            DayAssignment assignment = DayAssignmentData.instance().findAssignment(localRegisterDay.description);
            int status = 0;
            
            if (assignment != null && DayRosterData.instance().findRosterOnDate(localRegisterDay.date) == null) {
                DayRoster roster = new DayRoster();
                
                roster.assignment = assignment.assignment;
                roster.codedAssignment = assignment.codedAssignment;
                // Slot 0 takes the date, slot 1 the start time and slot 4 the end time; the other
                // slots keep what DayRoster sets.
                roster.dates[0] = localRegisterDay.date;
                roster.dates[1] = localRegisterDay.fromTime;
                roster.dates[4] = localRegisterDay.tillTime;
                roster.bitfield = assignment.bitfield;
                
                DayRosterData.instance().addRecord(roster);
            }            
        }
        
        // The overview may have been closed while this frame was open, as sync also allows.
        RegisterDayOverviewWindow.refreshAll();
        // The frame closes only after a successful save; windowClosed then removes it from array.
        dispose();
    }

    /**
     * Deletes the stored day after a yes/no confirmation. The DELETED sync event is registered
     * before the record is removed, then the overview windows are refreshed and the frame closes.
     */
    private void delete(java.awt.event.ActionEvent evt) {
        int i = JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION);
        
        // showConfirmDialog returns 0 for Yes; No returns 1 and closing the dialog returns -1, and
        // both leave everything unchanged.
        if (i != 0) return;         // if cancel pressed or no pressed
        
        // The user is asked even for a day that was never stored; such a day has nothing to delete
        // and the frame stays open.
        if (registerDay == null) return;
        
        short event = Sync.DELETED;
        AppController.registerSync((short) 82, registerDay.regDayId, event);
        // Matches on the stored day's date and location, so edits made in this frame do not
        // change which day is removed.
        RegisterDayData.instance().deleteRecord(registerDay.date, registerDay.location);
        StatusLine.setText(statusLine, status[9], 0);                
        RegisterDayOverviewWindow.refreshAll();
        dispose();
    }

    /**
     * Keeps the frame at least minSize: each dimension below the floor is raised to it and the
     * frame repainted. For example, with a floor of 420 by 380, dragging to 300 by 400 yields 420
     * by 400.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean resize = false;
        
        // Resize events that arrive before the constructor sets minSize have no floor to enforce.
        if (minSize == null) return;
        
        if (size.width < minSize.width) {
            size.width = minSize.width;
            resize = true;
        }
        
        if (size.height < minSize.height) {
            size.height= minSize.height;
            resize = true;
        }
        
        // setSize raises another resize event, which then finds both dimensions at or above the
        // floor and does nothing.
        if (resize == true) {
            super.setSize(size);
            Graphics g = getGraphics();
            update(g);
            g.dispose();
        }
    }

    /**
     * Picks a facility in the list or tree selector, chosen by the BROWSER preference. A facility
     * fills the club and location fields from its organization and location and stores its magic
     * in the working copy; no choice sets the facility to 0 and clears both fields, leaving the
     * location to be typed. The location text reaches the working copy only when retrieveFields
     * runs.
     */
    private void selectFacility(java.awt.event.ActionEvent evt) {
        Facility facility = null;
        
        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
            facility = FacilityListSelect.select();
        else
            facility = FacilitySelectTree.select();
        
        if (facility != null) {
            // facility found, fill in fields
            Organization organization = Organization.findOrganization(facility.orgMagic);
            Location location = Location.findLocation(facility.locMagic);
            clubNameField.setText(organization.organization);
            locationField.setText(location.location);
            localRegisterDay.facility = facility.magic;
        }
        else {
            localRegisterDay.facility = 0;
            clubNameField.setText("");
            locationField.setText("");            
        }
    }

    /**
     * Copies the fields into the working copy first, because fillFields reloads every field from
     * it and would otherwise drop text typed since the frame opened.
     */
    private void selectDate(java.awt.event.ActionEvent evt) {
        // The picker starts at the working copy's date.
        long date = SelectDate.selectDate(localRegisterDay.date);        
        
        retrieveFields();
        localRegisterDay.date = date;
        // fillFields also reapplies setRestrictions and rewrites every control from the working
        // copy.
        fillFields();
    }

    /**
     * Sets the description and, where the assignment has a non-zero start or end time, the start
     * and end time fields. A null choice keeps the description as typed.
     */
    private void selectDescription(java.awt.event.ActionEvent evt) {
        DayAssignment assignment;

        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
            assignment = DayAssignmentListSelect.select();
        }
        else {
            assignment = DayAssignmentTreeSelect.select();
        }
        
        localRegisterDay.description = descriptionField.getText();
        
        if (assignment != null) {
            localRegisterDay.description = assignment.assignment;    
            
            // Only the two time fields are rewritten here, so other unsaved field edits stay in
            // their controls.
            if (assignment.times[DayAssignment.START] != 0) {
                localRegisterDay.fromTime = assignment.times[DayAssignment.START];
                setTimeField(localRegisterDay.fromTime, fromField);
            }
            
            if (assignment.times[DayAssignment.END] != 0) {
                localRegisterDay.tillTime = assignment.times[DayAssignment.END];
                setTimeField(localRegisterDay.tillTime, tillField);
            }
        }
            
        // The field is rewritten in both cases, with the chosen assignment name or the text just
        // read.
        descriptionField.setText(localRegisterDay.description);
    }
      
    /**
     * Only the end time field gets these listeners: gaining focus selects its whole text so typing
     * replaces it, losing focus clears the selection, and key releases are passed up to the frame
     * for F12.
     */
    private void setFocusController() {
        FocusAdapter fa = new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                ((JTextField)evt.getSource()).selectAll();
            }
                   
            public void focusLost(FocusEvent evt) {
                ((JTextField)evt.getSource()).select(0, 0);
            }
        };
        
        KeyAdapter ka = new KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                // Walks up from the field to its top-level container, this frame, and hands the
                // key event to it.
                Container container = (((JTextField)evt.getSource()).getParent());
                
                while (container.getParent() != null)
                    container = container.getParent();
                
                ((RegisterDayObject)container).keyReleased(evt);
            }            
        };
        
        tillField.addFocusListener(fa);
        tillField.addKeyListener(ka);
    }
    
    /**
     * Writes the working copy into every control. setRestrictions runs first, so each control's
     * state for the user's groups is set before its value. Times of 0 show as empty fields, each
     * of five flags in bitfield drives one check box, and the location comes from the facility
     * when one is set, else from the stored location text.
     */
    private void fillFields() {
        String[] date = DateTime.date2String(localRegisterDay.date, 'E', true);
        
        setRestrictions();
        
        dateField.setText(date[0]);             // registration date
        // Shows the initiator's real name, looked up from the stored member ident.
        initiatorField.setText(UserData.getRealNameOfIdent(localRegisterDay.initiator)); // user who created the record
        descriptionField.setText(localRegisterDay.description);
        
        setTimeField(localRegisterDay.fromTime, fromField);
        setTimeField(localRegisterDay.tillTime, tillField);
        
        // A facility that cannot be found leaves the club and location fields as they were; with
        // facility 0 the club field is not touched.
        if (localRegisterDay.facility != 0) {
            Facility facility = FacData.instance().findFacility(localRegisterDay.facility);
            
            if (facility != null) {
                Organization organization = Organization.findOrganization(facility.orgMagic);
                Location location = Location.findLocation(facility.locMagic);
                clubNameField.setText(organization.organization);
                locationField.setText(location.location);               
            }
        }
        else
            locationField.setText(localRegisterDay.location);
            
        // Each check box mirrors one flag of bitfield; retrieveFields rebuilds bitfield from the
        // same five boxes.
        if ((localRegisterDay.bitfield & RegisterDay.START_WINCH) != 0)
            winchCheckBox.setSelected(true);
        else
            winchCheckBox.setSelected(false);
        
        if ((localRegisterDay.bitfield & RegisterDay.START_AEROTOW) != 0)
            aerotowCheckBox.setSelected(true);
        else
            aerotowCheckBox.setSelected(false);
        
        if ((localRegisterDay.bitfield & RegisterDay.START_SELF) != 0)
            selfCheckBox.setSelected(true);
        else
            selfCheckBox.setSelected(false);
        
        if ((localRegisterDay.bitfield & RegisterDay.DAY_CONFIRMED) != 0)
            confirmedCheckBox.setSelected(true);
        else
            confirmedCheckBox.setSelected(false);  
        
        if ((localRegisterDay.bitfield & RegisterDay.DAY_CANCELLED) != 0)
            cancelledCheckBox.setSelected(true);
        else
            cancelledCheckBox.setSelected(false);      
        
        remarksField.setText(localRegisterDay.remarks);        
    }
    
    /**
     * Shows a time, or an empty field for 0, the value this frame uses for no time.
     */
    private void setTimeField(int time, JTextField field) {
        String timeString = "";
        
        if (time != 0) timeString = DateTime.time2String(time);
        
        field.setText(timeString);
    }
    
    /**
     * Copies the controls back into the working copy: description, times, remarks, location and
     * the five flags. The stored record is not touched; only accept hands the copy on.
     */
    private int retrieveFields() {
        int result = 0;

        // retrieve all contents of fields
        localRegisterDay.description = descriptionField.getText();
        localRegisterDay.fromTime = DateTime.string2Time(fromField.getText());
        localRegisterDay.tillTime = DateTime.string2Time(tillField.getText());
        
        // A negative string2Time result becomes 0, which setTimeField shows as an empty field when
        // the frame refills.
        if (localRegisterDay.fromTime < 0) localRegisterDay.fromTime = 0;
        if (localRegisterDay.tillTime < 0) localRegisterDay.tillTime = 0;
        
        localRegisterDay.remarks = remarksField.getText();
        
        if (localRegisterDay.facility == 0) {
            localRegisterDay.location = locationField.getText();            
        }
        else
            localRegisterDay.location = locationField.getText();
        
        // bitfield is rebuilt from zero, so any flag without a check box here is cleared on save.
        localRegisterDay.bitfield = 0;
        
        if (winchCheckBox.isSelected())
            localRegisterDay.bitfield |= RegisterDay.START_WINCH;
        
        if (aerotowCheckBox.isSelected())
            localRegisterDay.bitfield |= RegisterDay.START_AEROTOW;
        
        if (selfCheckBox.isSelected())
            localRegisterDay.bitfield |= RegisterDay.START_SELF;
        
        if (confirmedCheckBox.isSelected())
            localRegisterDay.bitfield |= RegisterDay.DAY_CONFIRMED;
        
        if (cancelledCheckBox.isSelected())
            localRegisterDay.bitfield |= RegisterDay.DAY_CANCELLED;
        
        localRegisterDay.remarks = remarksField.getText();
        
        return result;
    }
    
    /**
     * Hands each control to User.setEnabled or User.setText with the current user's group list,
     * the shared type 40 and a per-control number; start and end time share one number, as do the
     * confirmed and cancelled boxes. The last call sets Accept and Delete together and is told
     * whether the day is new.
     */
    private void setRestrictions() {
        ArrayList groupList = AppController.userEnv.currentUser.array;
        short type = 40;
        
        User.setEnabled(dateSelectButton, type, (short) 13, groupList);
        User.setEnabled(initiatorSelectButton, type, (short) 3, groupList);    
        User.setText(descriptionField, true, null, type, (short) 4, groupList);         
        User.setText(fromField, true, null, type, (short) 5, groupList);  
        User.setText(tillField, true, null, type, (short) 5, groupList);       
        User.setEnabled(facilityButton, type, (short) 6, groupList);    
        User.setText(locationField, true, null, type, (short) 7, groupList);        
        User.setEnabled(winchCheckBox, type, (short) 8, groupList); 
        User.setEnabled(aerotowCheckBox, type, (short) 9, groupList); 
        User.setEnabled(selfCheckBox, type, (short) 10, groupList);    
        User.setEnabled(confirmedCheckBox, type, (short) 11, groupList);   
        User.setEnabled(cancelledCheckBox, type, (short) 11, groupList);   
        User.setText(remarksField, true, null, type, (short) 12, groupList); 
        User.setAddDeleteEnabled(acceptButton, deleteButton, registerDay == null, type, (short) 1, groupList);
    }
    
    
    /**
     * Disposes every open frame; iterating from the end keeps the remaining indices valid if a
     * frame leaves array during the loop.
     */
    public static void closeAll() {
        for (int index = array.size() - 1; index >= 0; index--) {
            RegisterDayObject object = array.get(index);
            object.dispose();
        }
    }
    
    /**
     * Only invalidates each frame's layout; no data is reloaded and the fields keep their text.
     */
    public static void refreshAll() {
        for (int index = array.size() - 1; index >= 0; index--) {
            RegisterDayObject obj = array.get(index);
            obj.invalidate();
        }
    }
    
    /**
     * Disposes only the frames opened under the given logon, scanning from the end for the same
     * reason as closeAll.
     */
    public static void closeWindowsWithId(final long logonId) {
        for (int index = array.size() - 1; index >= 0; index--) {
            if (array.get(index).logonId == logonId) {
                RegisterDayObject obj = array.get(index);
                obj.dispose();
            }
        }        
    }
    
    /**
     * Shows the open frame for this date and location if there is one, else builds a new one. A
     * null location skips the search, so each such call opens a new frame. The new frame is built,
     * added to array, shown and titled later on the event thread, so it does not exist yet when
     * this method returns.
     */
    public static void showObject(final int date, final String location) {
        RegisterDayObject object = null;
        
        if (location != null) {
            for (int ind = 0; ind < array.size(); ind++) {
                // Frames are matched on their working copy, not on the stored record.
                if (date == array.get(ind).localRegisterDay.date &&
                    location.equals(array.get(ind).localRegisterDay.location)) {
                    object = array.get(ind);
                    break;
                }
            }
        }
        
        if (object == null) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                     window = new RegisterDayObject(date, location);
                     array.add(window);                    
                     window.setVisible(true);
                     // The title is set after the frame is shown, from the text the constructor
                     // built.
                     window.setTitle(window.windowTitle);
                }
            });
        }
        else
            object.setVisible(true);
        
    }
    
    /**
     * Shows the frame for a given day, or builds one. With regNr 0 frames are matched on date and
     * location; otherwise on regNr, where the scan does not stop early, so the last matching frame
     * is used. A null day does nothing.
     */
    public static void showObject(final RegisterDay day) {
        RegisterDayObject object = null;
        
        if (day == null) return;
        
        if (day.regNr == 0) {
            for (int ind = 0; ind < array.size(); ind++) {
                // compareTo is called on day.location, so it must be non-null on this path.
                if (day.date == array.get(ind).localRegisterDay.date &&
                    day.location.compareTo(array.get(ind).localRegisterDay.location) == 0) {
                    object = array.get(ind);
                    break;
                }
            }
        }
        else {
            for (int ind = 0; ind < array.size(); ind++) {
                if (day.regNr == array.get(ind).localRegisterDay.regNr) {
                    object = array.get(ind);
                }
            }            
        }
        
        if (object == null) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                     window = new RegisterDayObject(day);
                     array.add(window);                    
                     window.setVisible(true);
                     window.setTitle(window.windowTitle);
                }
            });
        }
        else
            object.setVisible(true);        
    }
    
    /**
     * Applies a change to day regDayId made elsewhere. When a frame shows that day, the user is
     * warned and that frame reloads the record and rewrites its fields, dropping its unsaved
     * edits; only the first such frame is updated. Otherwise the in-memory record list is updated
     * from a fresh load: removed if present when the event has the DELETED bit, overwritten in
     * place when present, added when absent, then sorted. The overview, when open, is refreshed in
     * every case.
     */
    public static void sync(long regDayId, short event) {
        boolean found = false;
        
        for (int ind = 0; ind < array.size(); ind++) {
            RegisterDayObject object = array.get(ind);
            if (regDayId == object.localRegisterDay.regDayId) {
                // The warning is a modal dialog with no owner frame, shown before the reload.
                JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);
                // The reload replaces both the stored reference and the working copy, then
                // fillFields rewrites every control.
                object.registerDay = RegisterDayData.instance().reloadRecord(regDayId);
                object.localRegisterDay.copy(object.registerDay);
                object.fillFields();
                found = true;
                break;
            }
        }
        
        if (found == false) {
            // The stored version and the in-memory entry are looked up separately; the loaded one
            // is what gets copied in or added.
            RegisterDay day = RegisterDayData.instance().loadRecord(regDayId);
            RegisterDay regDay = RegisterDayData.instance().findRegisterDay(regDayId);
            
            if ((event & Sync.DELETED) != 0) {
                if (regDay != null)
                    RegisterDayData.instance().array.remove(regDay);
            }
            else if (regDay != null)
                regDay.copy(day);
            else
                RegisterDayData.instance().array.add(day);
            
            // The list is re-sorted after every change made here.
            RegisterDayData.instance().sort();
        }
        
        // overviewWindow is null while the overview is not open, and then nothing is refreshed.
        if (RegisterDayOverviewWindow.overviewWindow != null)
            RegisterDayOverviewWindow.overviewWindow.refresh();
        
    }
}
