/*
 * Shows a Swing frame that edits one flight record. It either loads a stored record or presets a
 * new one, lets the user pick registration, pilots, kind of flight and start method, and on Accept
 * validates the record and stores it through FlightData. All edits go into the working copy
 * localFlight, while flight holds the stored record, or null while nothing is stored yet.
 * retrieveFields copies the form into localFlight and fillFields copies localFlight back to the
 * form, and every combo-box handler calls them in that order. The static array lists the open
 * windows so the static showObject, sync, closeAll and updateTime methods can reach them, and the
 * shared Default keeps the last window location and size.
 */
package Flight;

import Controller.AppController;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.CalmeVik.CalmeVik;
import DataController.Defaults.Default;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.AlveTra.AlveTraData;
import DataController.AlveTra.AlveTra;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTix;
import DataController.StartSequence.StartSequenceData;
import DataController.StartSequence.StartSequence;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Users.UserRestriction;

import AlveTra.AlveTraOverviewWindowSelect;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.EventQueue;
import java.awt.Font;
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

 /**
  * The showObject methods build instances on the Swing event thread through EventQueue.invokeLater
  * and register each one in array before showing it.
  */
 public class FlightObjectSimple
   extends JFrame
 {
   /**
    * The showObject runnables store each window they build here before adding it to array and
    * showing it, so it points at the window most recently built that way.
    */
   private static FlightObjectSimple window;
   /**
    * Key under which the shared window location and size are stored as a Default.
    */
   private static String defName = "FlightSimpleObj";
   /**
    * Saved location and size shared by all instances. It is null until a first window stores one,
    * and after that each new window opens with that location and size.
    */
   private static Default current = Default.getDefault(defName);
   
   /**
    * Packed size recorded by the constructor right after initComponents; windowDidResize never
    * lets the frame shrink below it.
    */
   private Dimension minSize;
   private String windowTitle = "";     // Window title
   private Flight flight;             // the selected flight record from the database
   private Flight localFlight;        // the local flight record
   /**
    * When true, a successful accept clears the form for another new flight instead of possibly
    * closing the window.
    */
   private boolean batchMode = false;
   /**
    * Stays false until the constructor has filled the combo boxes, so their action listeners
    * ignore those first selections.
    */
   private boolean initialized = false;
   /**
    * Set by fillFields while it reselects combo-box items, so the handlers those selections
    * trigger return at once instead of running retrieveFields and fillFields again.
    */
   private boolean processing = false;
   /**
    * Logon ID of the user who opened the window; closeWindowsWithId disposes the windows whose ID
    * matches.
    */
   private long logonId;
   
   /**
    * Registry of open windows: showObject adds each new one and windowClosed removes it, and the
    * static helpers walk it to find or update windows.
    */
   public static ArrayList<FlightObjectSimple> array = new ArrayList<FlightObjectSimple>();
      
   
   
   /** 
    * This variant should be called to select and show an existing or new flight record.
    * @param actId the ID of the flight record to show, 0 for a new flight.
    * @param batch indicates if the popup window should be able to generate multiple flight records
    */
   public FlightObjectSimple(long actId, boolean batch)
   {
     // Components are built and packed first, so the packed size can serve both as the minimum
     // size and as the first saved default.
     initComponents();
     if ( AppController.systemResizable ) {
       this.setResizable(true);
     } else {
       this.setResizable(false);
     }
     minSize = super.getSize();
     // On the first window the packed frame is centred and that location and size become the
     // shared default; later windows take the saved location and size instead.
     if (current == null) {
       Dimension d = super.getSize();
       this.setLocationRelativeTo(null);
       Point p = super.getLocation();
       current = Default.setDefault(defName, p, d);
     } else {
       setLocation(current.value.getLocation());
       setSize(current.value.getSize());
     }
     logonId = AppController.userEnv.logonId;
     this.batchMode = batch;

     // localFlight is always a fresh object, and a stored record is copied into it, so edits don't
     // reach the stored flight until accept writes them.
     localFlight = new Flight();
     // An ID of 0 means a new flight. Any other ID is looked up in memory first and then loaded
     // from the database when it isn't there.
     if (actId != 0L) flight = FlightData.instance().findFlight(actId);
     if ((actId != 0L) && (flight == null)) {
       flight = FlightData.instance().loadRecord(actId);     
     }
     if (flight != null) {          // Normally the flight will exist in the local database
       localFlight.copy(flight);
       StatusLine.setText(statusLine, FlightObject.status[0], 0);
     } else {
       // A new flight starts on the selected date, with the system location as both start and
       // landing location and only the bits under mask 0xe007ff taken from the system preference
       // bitfield.
       localFlight.atd = AppController.userEnv.selectedDate;
       localFlight.bitfield = AppController.sysPref.bitfield & 0xe007ff;
       localFlight.startLocation = AppController.sysPref.location;
       localFlight.landingLocation = AppController.sysPref.location;
       localFlight.facility = AppController.facility();
       StatusLine.setText(statusLine, FlightObject.status[1], 0);
     }
     // The title combines the pilot's real name and the registration; showObject applies it after
     // the window becomes visible.
     this.windowTitle = UserData.getRealNameOfIdent(localFlight.pilotInCommand) + " " + localFlight.melneDex;

     setFocusController();
     setRegComboBox(localFlight.melneDex, true);                          // Fill the registration combo box
     setPilotComboBox(picComboBox, localFlight.pilotInCommand, true);  // Fill the PIC combo box
     setPilotComboBox(pilotComboBox, localFlight.secondPilot, true);   // Fill the NCO combo box
     // Only from this point can combo-box events reach the handlers; fillFields then sets every
     // field from localFlight.
     initialized = true;
     fillFields();
     // Shows the current clock time in the system time zone, taken from the second element of
     // DateTime.splitDate; updateTime overwrites it later.
     String time = DateTime.time2String((int) DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone))[1]);
     nowTimeField.setText(time);
     this.setFocusable(true);
     // Pressing Enter triggers Accept through the root pane's default button.
     this.getRootPane().setDefaultButton(acceptButton);
     atdField.requestFocusInWindow();
     // The frame stays above other windows; accept, delete and sync turn this off around their
     // dialogs so the dialogs aren't hidden behind the frame.
     this.setAlwaysOnTop(true);
   }
   
   
   
   
   
   /** 
    * This variant should be called to select and show an existing or new flight record
    * that is not yet connected to a flight that exists in the database.
    * @param source the flight record to copy from. This can be an actual flight or just 
    * an association of a pilot and an airplane.
    * @param batch indicates if the popup window should be able to generate multiple flight records.
    */
   public FlightObjectSimple(Flight source, boolean batch)
   {
     // Window setup is the same as in the ID constructor: build and pack, record the minimum size,
     // then apply or create the shared location and size.
     initComponents();
     if ( AppController.systemResizable ) {
       this.setResizable(true);
     } else {
       this.setResizable(false);
     }
     minSize = super.getSize();
     if (current == null) {
       Dimension d = super.getSize();
       this.setLocationRelativeTo(null);
       Point p = super.getLocation();
       current = Default.setDefault(defName, p, d);
     } else {
       setLocation(current.value.getLocation());
       setSize(current.value.getSize());
     }
     logonId = AppController.userEnv.logonId;
     this.batchMode = batch;
     
     // When its atd is 0, the caller's own source object gets the selected date written into it,
     // before the title and the copy use it.
     if (source.atd == 0) source.atd = AppController.userEnv.selectedDate;
     localFlight = new Flight();
     this.windowTitle = UserData.getRealNameOfIdent(source.pilotInCommand) + " " + source.melneDex;
     
     // A nonzero regNr is taken as the ID of a stored flight, found in memory or else loaded from
     // the database.
     if (source.regNr != 0) {
       flight = FlightData.instance().findFlight(source.regNr);
       if (flight == null) {
         flight = FlightData.instance().loadRecord(source.regNr);     
       }
     }
     if (flight != null) {         // Normally the flight will exist in the local database
       localFlight.copy(flight);
       StatusLine.setText(statusLine, FlightObject.status[0], 0);
     } else {
       // Without a stored flight the source values are kept, but bitfield, both locations and
       // facility are replaced by the same presets a new flight gets.
       localFlight.copy(source);
       localFlight.bitfield = AppController.sysPref.bitfield & 0xe007ff;
       localFlight.startLocation = AppController.sysPref.location;
       localFlight.landingLocation = AppController.sysPref.location;
       localFlight.facility = AppController.facility();
       StatusLine.setText(statusLine, FlightObject.status[1], 0);
     }
     // From here on the steps match the ID constructor.
     setFocusController();
     setRegComboBox(localFlight.melneDex, true);                          // Fill the registration combo box
     setPilotComboBox(picComboBox, localFlight.pilotInCommand, true);  // Fill the PIC combo box
     setPilotComboBox(pilotComboBox, localFlight.secondPilot, true);   // Fill the NCO combo box
     initialized = true;
     fillFields();
     String time = DateTime.time2String((int) DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone))[1]);
     nowTimeField.setText(time);
     this.setFocusable(true);
     this.getRootPane().setDefaultButton(acceptButton);
     atdField.requestFocusInWindow();
     this.setAlwaysOnTop(true);
   }






   
   /**
    * Builds every widget, wires each listener to a private handler of this class and lays out the
    * five tabs with GroupLayout. It ends with pack, whose size the constructors record.
    */
   private void initComponents() {
     deleteButton = new JButton();
     statusLine = new JTextField();
     acceptButton = new JButton();
     flightTabbedPane = new JTabbedPane();
     generalPanel = new JPanel();
     jLabel1 = new JLabel();
     dateField = new JTextField();
     jPanel3 = new JPanel();
     jLabel8 = new JLabel();
     kofComboBox = new JComboBox();
     jLabel9 = new JLabel();
     startComboBox = new JComboBox();
     jLabel14 = new JLabel();
     regComboBox = new JComboBox();
     typeField = new JTextField();
     jLabel15 = new JLabel();
     picComboBox = new JComboBox();
     jLabel16 = new JLabel();
     pilotComboBox = new JComboBox();
     jLabel17 = new JLabel();
     instructorField = new JTextField();
     jLabel3 = new JLabel();
     atdField = new JTextField();
     jLabel4 = new JLabel();
     ataField = new JTextField();
     jLabel5 = new JLabel();
     durationField = new JTextField();
     jLabel2 = new JLabel();
     flightNrField = new JTextField();
     remarksPanel = new JPanel();
     jScrollPane1 = new JScrollPane();
     remarksField = new JTextArea();
     introPanel = new JPanel();
     jLabel6 = new JLabel();
     introField = new JTextField();
     jLabel7 = new JLabel();
     voucherField = new JTextField();
     paidCheckBox = new JCheckBox();
     selectIntroButton = new JButton();
     locationsPanel = new JPanel();
     jLabel10 = new JLabel();
     jLabel11 = new JLabel();
     startLocationField = new JTextField();
     landingLocationField = new JTextField();
     aerotowPanel = new JPanel();
     jLabel12 = new JLabel();
     jLabel13 = new JLabel();
     aerotowHeightField = new JTextField();
     aerotowDurationField = new JTextField();
     jLabel18 = new JLabel();
     engineMinutesField = new JTextField();
     jLabel19 = new JLabel();
     nowTimeField = new JTextField();

     // Disposing the window fires windowClosed, which saves location and size and removes the
     // window from array.
     setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
     // The constructors override this with the AppController.systemResizable setting.
     setResizable(false);
     this.addComponentListener(new ComponentAdapter() {
       public void componentResized(ComponentEvent e) {
         windowDidResize(e);
       }
     });
     this.addWindowListener(new WindowAdapter() {
       public void windowClosed(WindowEvent e) {
         FlightObjectSimple.this.windowClosed(e);
       }
     });
     // Frame-level key listener; the text fields forward their own key releases here through
     // setFocusController.
     this.addKeyListener(new java.awt.event.KeyAdapter() {
       public void keyReleased(KeyEvent e) {
         FlightObjectSimple.this.keyReleased(e);
       }
     });
     deleteButton.setText("Delete");
     deleteButton.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         FlightObjectSimple.this.delete(e);
       }
     });
     statusLine.setEditable(false);
     statusLine.setBackground(new Color(0, 51, 51));
     statusLine.setForeground(new Color(102, 204, 0));
     // Placeholder text, replaced by StatusLine.setText in the constructors.
     statusLine.setText("jTextField1");
     acceptButton.setText("Accept");
     acceptButton.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         FlightObjectSimple.this.accept(e);
       }
     });
     flightTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
     flightTabbedPane.setMaximumSize(new Dimension(675, 241));
     flightTabbedPane.setMinimumSize(new Dimension(675, 241));
     jLabel1.setText("Datum");
     dateField.setEditable(false);
     dateField.setMaximumSize(new Dimension(68, 20));
     dateField.setMinimumSize(new Dimension(68, 20));
     dateField.setPreferredSize(new Dimension(68, 20));
     jLabel8.setText("Soort Vlucht");
     kofComboBox.setMaximumRowCount(14);
     // The item order is a contract: selectKOF maps each index to flight bits and setKOFComboBox
     // maps the bits back to the same index, so adding or reordering items requires changing both
     // switches.
     kofComboBox.setModel(new DefaultComboBoxModel(new String[] { "Kies", 
             "Training", 
             "Checkvlucht", 
             "Invliegen", 
             "Solo", 
             "Betaalde Intro", 
             "Eigen Intro", 
             "Club Intro", 
             "Duo", 
             "Overland", 
             "Overland Training", 
             "Examen", 
             "Anders", 
             "Sleep" }));
     kofComboBox.setActionCommand("");
     kofComboBox.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         FlightObjectSimple.this.selectKOF(e);
       }
     });
     jLabel9.setText("Start Methode");
     // Indexes 1 to 3 correspond to START_WINCH, START_AEROTOW and START_SELF in selectStart and
     // setStartComboBox; index 0 means no start method.
     startComboBox.setModel(new DefaultComboBoxModel(new String[] { "Kies", 
             "Lierstart", 
             "Sleepstart", 
             "Zelfstart" }));
     startComboBox.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         FlightObjectSimple.this.selectStart(e);
       }
     });
     jLabel14.setText("Registratie");
     // Placeholder items; setRegComboBox replaces them with the known registrations.
     regComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", 
             "Item 2", 
             "Item 3", 
             "Item 4" }));
     regComboBox.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         FlightObjectSimple.this.selectMelneDex(e);
       }
     });
     typeField.setEditable(false);
     typeField.setMaximumSize(new Dimension(112, 20));
     typeField.setMinimumSize(new Dimension(112, 20));
     typeField.setPreferredSize(new Dimension(112, 20));
     jLabel15.setText("Gezagvoerder");
     // Placeholder items; setPilotComboBox replaces them with the pilots of the selected date.
     picComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", 
             "Item 2", 
             "Item 3", 
             "Item 4" }));
     picComboBox.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         FlightObjectSimple.this.selectPic(e);
       }
     });
     jLabel16.setText("2de Vlieger");
     pilotComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", 
             "Item 2", 
             "Item 3", 
             "Item 4" }));
     pilotComboBox.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         FlightObjectSimple.this.selectNco(e);
       }
     });
     jLabel17.setText("DI");
     instructorField.setEditable(false);
     instructorField.setMaximumSize(new Dimension(224, 20));
     instructorField.setMinimumSize(new Dimension(224, 20));
     instructorField.setPreferredSize(new Dimension(224, 20));
     jLabel3.setText("Starttijd");
     atdField.setMaximumSize(new Dimension(40, 20));
     atdField.setMinimumSize(new Dimension(40, 20));
     atdField.setPreferredSize(new Dimension(40, 20));
     jLabel4.setText("Landingstijd");
     ataField.setMaximumSize(new Dimension(40, 20));
     ataField.setMinimumSize(new Dimension(40, 20));
     ataField.setPreferredSize(new Dimension(40, 20));
     jLabel5.setText("Vluchtduur");
     durationField.setEditable(false);
     durationField.setMaximumSize(new Dimension(40, 20));
     durationField.setMinimumSize(new Dimension(40, 20));
     durationField.setPreferredSize(new Dimension(40, 20));
     jLabel2.setText("Vlucht Nr");
     flightNrField.setEditable(false);
     flightNrField.setMaximumSize(new Dimension(48, 20));
     flightNrField.setMinimumSize(new Dimension(48, 20));
     flightNrField.setPreferredSize(new Dimension(48, 20));
     // Lays out the general tab: the time row, then registration and type, both pilots,
     // instructor, and finally kind of flight and start method.
     GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
     jPanel3.setLayout(jPanel3Layout);
     jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
       .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().addContainerGap()
       .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
       .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().add(6, 6, 6)
       .add(jLabel8)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(kofComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       .add(jLabel9)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(startComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .add(jPanel3Layout.createSequentialGroup()
       .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
       .add(jLabel14)
       .add(jLabel15))
       .addPreferredGap(LayoutStyle.RELATED)
       .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
       .add(jPanel3Layout.createSequentialGroup().add(regComboBox, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
       .addPreferredGap(LayoutStyle.UNRELATED)
       .add(typeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .add(picComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
       .add(jPanel3Layout.createSequentialGroup().add(14, 14, 14)
       .add(jLabel16)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(pilotComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
       .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
       .add(jLabel17)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(instructorField, GroupLayout.PREFERRED_SIZE, 278, GroupLayout.PREFERRED_SIZE)))
       .add(152, 152, 152))
       .add(jPanel3Layout.createSequentialGroup().add(37, 37, 37)
       .add(jLabel3)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(atdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(12, 12, 12)
       .add(jLabel4)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(ataField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .addPreferredGap(LayoutStyle.UNRELATED)
       .add(jLabel5)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(durationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .addPreferredGap(LayoutStyle.UNRELATED)
       .add(jLabel2)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(flightNrField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .addContainerGap(-1, Short.MAX_VALUE)));
     jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
       .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().addContainerGap()
       .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
       .add(jLabel3)
       .add(atdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel4)
       .add(ataField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel5)
       .add(durationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel2)
       .add(flightNrField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
       .add(regComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(typeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel14))
       .addPreferredGap(LayoutStyle.RELATED)
       .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
       .add(picComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel15))
       .addPreferredGap(LayoutStyle.RELATED)
       .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
       .add(pilotComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel16))
       .addPreferredGap(LayoutStyle.RELATED)
       .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
       .add(jLabel17)
       .add(instructorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .addPreferredGap(LayoutStyle.UNRELATED)
       .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
       .add(startComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel9)
       .add(kofComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel8))
       .addContainerGap()));
     GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
     generalPanel.setLayout(generalPanelLayout);
     generalPanelLayout.setHorizontalGroup(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(generalPanelLayout.createSequentialGroup().addContainerGap()
       .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(generalPanelLayout.createSequentialGroup()
       .add(jLabel1)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
       .addContainerGap()));
     generalPanelLayout.setVerticalGroup(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(generalPanelLayout.createSequentialGroup().addContainerGap()
       .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
       .add(jLabel1)
       .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .addPreferredGap(LayoutStyle.RELATED)
       .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .addContainerGap(-1, Short.MAX_VALUE)));
     flightTabbedPane.addTab("Algemeen", generalPanel);
     remarksField.setColumns(20);
     remarksField.setLineWrap(true);
     remarksField.setRows(5);
     remarksField.setTabSize(3);
     remarksField.setWrapStyleWord(true);
     jScrollPane1.setViewportView(remarksField);

     GroupLayout remarksPanelLayout = new GroupLayout(remarksPanel);
     remarksPanel.setLayout(remarksPanelLayout);
     remarksPanelLayout.setHorizontalGroup(remarksPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(remarksPanelLayout.createSequentialGroup().addContainerGap()
       .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE)
       .addContainerGap()));
     remarksPanelLayout.setVerticalGroup(remarksPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(remarksPanelLayout.createSequentialGroup().addContainerGap()
       .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE)
       .addContainerGap()));
     flightTabbedPane.addTab("Opmerkingen", remarksPanel);
     jLabel6.setText("Intro Naam");
     introField.setMaximumSize(new Dimension(224, 20));
     introField.setMinimumSize(new Dimension(224, 20));
     introField.setPreferredSize(new Dimension(224, 20));
     jLabel7.setText("Voucher Nr");
     voucherField.setMaximumSize(new Dimension(224, 20));
     voucherField.setMinimumSize(new Dimension(224, 20));
     voucherField.setPreferredSize(new Dimension(224, 20));
     paidCheckBox.setText("Is Betaald");
     paidCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
     selectIntroButton.setText("Select");
     selectIntroButton.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         FlightObjectSimple.this.selectIntro(e);
       }
     });
     GroupLayout introPanelLayout = new GroupLayout(introPanel);
     introPanel.setLayout(introPanelLayout);
     introPanelLayout.setHorizontalGroup(introPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(introPanelLayout.createSequentialGroup().addContainerGap()
       .add(introPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(introPanelLayout.createSequentialGroup()
       .add(jLabel6)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(introField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .addPreferredGap(LayoutStyle.UNRELATED)
       .add(selectIntroButton))
       .add(paidCheckBox)
       .add(introPanelLayout.createSequentialGroup()
       .add(jLabel7)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(voucherField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
       .addContainerGap(156, Short.MAX_VALUE)));
     introPanelLayout.setVerticalGroup(introPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(introPanelLayout.createSequentialGroup().addContainerGap()
       .add(introPanelLayout.createParallelGroup(GroupLayout.BASELINE)
       .add(jLabel6)
       .add(introField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(selectIntroButton))
       .addPreferredGap(LayoutStyle.UNRELATED)
       .add(introPanelLayout.createParallelGroup(GroupLayout.BASELINE)
       .add(jLabel7)
       .add(voucherField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .addPreferredGap(LayoutStyle.RELATED)
       .add(paidCheckBox)
       .addContainerGap(140, Short.MAX_VALUE)));
     flightTabbedPane.addTab("Introstart", introPanel);
     jLabel10.setText("Start Lokatie");
     jLabel11.setText("Landing Lokatie");
     startLocationField.setMaximumSize(new Dimension(224, 20));
     startLocationField.setMinimumSize(new Dimension(224, 20));
     startLocationField.setPreferredSize(new Dimension(224, 20));
     landingLocationField.setMaximumSize(new Dimension(224, 20));
     landingLocationField.setMinimumSize(new Dimension(224, 20));
     landingLocationField.setPreferredSize(new Dimension(224, 20));
     GroupLayout locationsPanelLayout = new GroupLayout(locationsPanel);
     locationsPanel.setLayout(locationsPanelLayout);
     locationsPanelLayout.setHorizontalGroup(locationsPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(locationsPanelLayout.createSequentialGroup().addContainerGap()
       .add(locationsPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(locationsPanelLayout.createSequentialGroup().add(14, 14, 14)
       .add(jLabel10)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(startLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .add(locationsPanelLayout.createSequentialGroup().add(jLabel11)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(landingLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
       .addContainerGap(208, Short.MAX_VALUE)));
     locationsPanelLayout.setVerticalGroup(locationsPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(locationsPanelLayout.createSequentialGroup().addContainerGap()
       .add(locationsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
       .add(startLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel10))
       .addPreferredGap(LayoutStyle.RELATED)
       .add(locationsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
       .add(jLabel11)
       .add(landingLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .addContainerGap(173, Short.MAX_VALUE)));
     flightTabbedPane.addTab("Lokaties", locationsPanel);
     jLabel12.setText("Sleephoogte");
     jLabel13.setText("Sleeptijd");
     aerotowHeightField.setMaximumSize(new Dimension(36, 20));
     aerotowHeightField.setMinimumSize(new Dimension(36, 20));
     aerotowHeightField.setPreferredSize(new Dimension(36, 20));
     aerotowDurationField.setMaximumSize(new Dimension(30, 20));
     aerotowDurationField.setMinimumSize(new Dimension(30, 20));
     aerotowDurationField.setPreferredSize(new Dimension(30, 20));
     jLabel18.setText("Motorloop");
     engineMinutesField.setMaximumSize(new Dimension(30, 20));
     engineMinutesField.setMinimumSize(new Dimension(30, 20));
     engineMinutesField.setPreferredSize(new Dimension(30, 20));
     jLabel19.setText("minuten");
     GroupLayout aerotowPanelLayout = new GroupLayout(aerotowPanel);
     aerotowPanel.setLayout(aerotowPanelLayout);
     aerotowPanelLayout.setHorizontalGroup(aerotowPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(aerotowPanelLayout.createSequentialGroup().addContainerGap()
       .add(aerotowPanelLayout.createParallelGroup(GroupLayout.TRAILING)
       .add(aerotowPanelLayout.createSequentialGroup()
       .add(aerotowPanelLayout.createParallelGroup(GroupLayout.TRAILING)
       .add(jLabel12)
       .add(jLabel13))
       .addPreferredGap(LayoutStyle.RELATED)
       .add(aerotowPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(aerotowDurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(aerotowHeightField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
       .add(aerotowPanelLayout.createSequentialGroup()
       .add(jLabel18)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(engineMinutesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(6, 6, 6)))
       .add(jLabel19)
       .addContainerGap(363, Short.MAX_VALUE)));
     aerotowPanelLayout.setVerticalGroup(aerotowPanelLayout.createParallelGroup(GroupLayout.LEADING)
       .add(aerotowPanelLayout.createSequentialGroup().add(14, 14, 14)
       .add(aerotowPanelLayout.createParallelGroup(GroupLayout.BASELINE)
       .add(jLabel12)
       .add(aerotowHeightField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       .addPreferredGap(LayoutStyle.RELATED)
       .add(aerotowPanelLayout.createParallelGroup(GroupLayout.BASELINE)
       .add(aerotowDurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel13))
       .addPreferredGap(LayoutStyle.UNRELATED)
       .add(aerotowPanelLayout.createParallelGroup(GroupLayout.BASELINE)
       .add(engineMinutesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(jLabel18)
       .add(jLabel19))
       .addContainerGap(139, Short.MAX_VALUE)));
     flightTabbedPane.addTab("Sleepstart/Motor", aerotowPanel);
     nowTimeField.setEditable(false);
     nowTimeField.setFont(new Font("Tahoma", 1, 14));
     nowTimeField.setForeground(new Color(153, 0, 51));
     nowTimeField.setText("99:99");
     nowTimeField.setBorder(null);
     nowTimeField.setMaximumSize(new Dimension(56, 23));
     nowTimeField.setMinimumSize(new Dimension(56, 23));
     nowTimeField.setPreferredSize(new Dimension(56, 23));
     // Top level: the tabs, below them the status line, then Delete, the clock field and Accept in
     // one row.
     GroupLayout layout = new GroupLayout(getContentPane());
     getContentPane().setLayout(layout);
     layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
       .add(layout.createSequentialGroup().addContainerGap()
       .add(layout.createParallelGroup(GroupLayout.LEADING)
       .add(flightTabbedPane, GroupLayout.PREFERRED_SIZE, 526, Short.MAX_VALUE)
       .add(GroupLayout.TRAILING, statusLine)
       .add(GroupLayout.TRAILING, layout.createSequentialGroup()
       .add(deleteButton)
       .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       .add(nowTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(163, 163, 163)
       .add(acceptButton)))
       .addContainerGap()));
     layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
       .add(layout.createSequentialGroup().addContainerGap()
       .add(flightTabbedPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(layout.createParallelGroup(GroupLayout.BASELINE)
       .add(acceptButton)
       .add(nowTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .add(deleteButton))
       .addContainerGap()));
     pack();
   }

   
   
   
   /**
    * When AppController.printWindow allows it, releasing key code 123 prints the whole frame. Text
    * fields reach this method through setFocusController.
    */
   private void keyReleased(KeyEvent evt) {
     if (AppController.printWindow())
       if (evt.getKeyCode() == 123) PrintUtilities.printComponent(this);
   }
   
   /**
    * Stores the final location and size as the shared default, then removes this instance from
    * array by identity, removing only the first match.
    */
   private void windowClosed(WindowEvent evt) {
     if (FlightObjectSimple.current == null) {
       FlightObjectSimple.current = new Default(defName, getLocation(), super.getSize());
     } else {
       Default d = FlightObjectSimple.current;
       Default.setDefault(defName, getLocation(), super.getSize());
     }
     for (int i = 0; i < array.size(); i++) {
       if (array.get(i) != this) continue;
       array.remove(i);
       break;
     }
   }

   
   /**
    * Runs retrieveFields in full mode and maps any negative result to a FlightObject.status
    * message before stopping. Otherwise it runs further checks and stores the record as changed or
    * added. For example, result -4 (no registration) becomes status 5 and nothing is saved.
    */
   private void accept(ActionEvent evt) {
     int result = this.retrieveFields(false);
     int status = -1;
     // A result of -100 returns silently, without any message.
     if (result == -100) return;

     // Any negative code that has no case of its own falls back to status 24, and a listed code
     // replaces it; for example, -9 becomes 10. A result of 0 leaves status at -1, so no message
     // is shown.
     if (result < 0) status = 24;
     switch (result) {
       case -15:
         status = 17;
         break;
       case -14:
         status = 22;
         break;
       case -13:
         status = 21;
         break;
       case -12:
         status = 20;
         break;
       case -11:
         status = 17;
         break;
       case -10:
         status = 11;              // Pilot overlap
         break;
       case -9:
         status = 10;              // Airplane overlap
         break;
       case -8:
         status = 9;
         break;
       case -7:
         status = 8;
         break;
       case -6:
         status = 7;
         break;
       case -5:
         status = 6;
         break;
       case -4:
         status = 5;               // Registration missing
         break;
       case -3:
         status = 4;
         break;
       case -2:
         status = 3;               // No KOF selected
         break;
       case -1:
         status = 2;
         break;
     }

     // Always-on-top is dropped so a message dialog can appear above the frame; each early return
     // restores it.
     setAlwaysOnTop(false);
     if (status > 0) {
       StatusLine.setText(statusLine, FlightObject.status[status], 2);
       // User preference bit 0x20 adds a modal dialog to the status-line message; the same pattern
       // recurs throughout this class.
       if ((AppController.userEnv.userPref.bitfield & 0x20) != 0)
         JOptionPane.showMessageDialog(this, FlightObject.status[status], FlightObject.option[0], 0);
       setAlwaysOnTop(true);
       return;
     }
     // When system bit 0x1000 is set and Flight.regIsAvailForSolo rejects the flight, status 33 is
     // shown, but the save still goes ahead.
     if (((AppController.sysPref.bitfield & 0x1000) != 0) && !Flight.regIsAvailForSolo(localFlight)) {
       StatusLine.setText(statusLine, FlightObject.status[33], 2);
       if ((AppController.userEnv.userPref.bitfield & 0x20) != 0)
         JOptionPane.showMessageDialog(this, FlightObject.status[33], FlightObject.option[0], 0);
     }
     // A true result from CalmeVik.checkForUp2Date stops the save, and this method shows no
     // message of its own.
     if (CalmeVik.checkForUp2Date(localFlight)) {
       setAlwaysOnTop(true);
       return;
     }

     // A nonzero result from FlightObject.dueExpiringDates also stops the save.
     if (FlightObject.dueExpiringDates(localFlight, flight, this) != 0) {
       setAlwaysOnTop(true);
       return;
     }

     // The result of dueCheckFlight is not consulted; the save continues regardless.
     FlightObject.dueCheckFlight(localFlight, flight, this);
     // A stored record is updated; otherwise a new one is added. On success the returned record
     // replaces flight, daily flight numbers are reassigned, a sync entry is registered, and
     // localFlight is refreshed from the stored data.
     if (flight != null) {
       Flight changed = FlightData.instance().changeRecord(localFlight);
       if (changed != null) {
         flight = changed;
         FlightData.assignSeqentialNr(false);
         AppController.registerSync((short) 8, flight.flightId, Sync.CHANGED);
         localFlight.copy(flight);
         StatusLine.setText(statusLine, FlightObject.status[12], 0);
       } else {
         StatusLine.setText(statusLine, FlightObject.status[13], 2);
         if ((AppController.userEnv.userPref.bitfield & 0x20) != 0)
           JOptionPane.showMessageDialog(this, FlightObject.status[13], FlightObject.option[0], 0);
         setAlwaysOnTop(true);
         return;
       }
     } else {
       flight = FlightData.instance().addRecord(localFlight);
       if (flight != null) {
         FlightData.assignSeqentialNr(false);
         AppController.registerSync((short) 8, flight.flightId, Sync.ADDED);
         localFlight.copy(flight);
         StatusLine.setText(statusLine, FlightObject.status[14], 0);
       } else {
         StatusLine.setText(statusLine, FlightObject.status[15], 2);
         if ((AppController.userEnv.userPref.bitfield & 0x20) != 0)
           JOptionPane.showMessageDialog(this, FlightObject.status[15], FlightObject.option[0], 0);
         setAlwaysOnTop(true);
         return;
       }
     }
     
     // Only on the current day are both pilots added to the start sequence of the selected date,
     // when they are not already in it.
     if (AppController.userEnv.isToday) {
       if (localFlight.pilotInCommand != null) StartSequenceData.instance().addRecordIfAbsent(AppController.userEnv.selectedDate, localFlight.pilotInCommand);
       if (localFlight.secondPilot != null) StartSequenceData.instance().addRecordIfAbsent(AppController.userEnv.selectedDate, localFlight.secondPilot);
     }

     AppController.userEnv.flightsChanged = true;
     AppController.dayFinalized = false;
     setAlwaysOnTop(true);
     this.fillFields();
     AppController.refreshOverview();                       // Rebuild overview
     // Batch mode resets localFlight with the same presets as a new flight and sets flight to
     // null, so the next accept adds another record.
     if (batchMode) {                                       // Do we want to immediately add a new flight?
       Flight.clear(localFlight);
       this.flight = null;
       localFlight.atd = AppController.userEnv.selectedDate;
       localFlight.bitfield = AppController.sysPref.bitfield & 0xe007ff;
       localFlight.startLocation = AppController.sysPref.location;
       localFlight.landingLocation = AppController.sysPref.location;
       localFlight.facility = AppController.facility();
       StatusLine.setText(statusLine, FlightObject.status[1], 0);
       this.fillFields();
       atdField.requestFocusInWindow();
     } else if ((AppController.userEnv.userPref.bitfield & 0x40) != 0) {
       this.dispose();
     }
   }

   
   /**
    * Deletes the stored flight after confirmation. It first removes the revenue flights that
    * belong to it, then disposes the window once the flight is deleted.
    */
   private void delete(ActionEvent event) {

     // With nothing stored yet there is nothing to delete, so the button does nothing.
     if (flight == null) return;
     setAlwaysOnTop(false);
     // Only the answer 0, the first (yes) option of the yes/no confirm dialog, continues; any
     // other answer cancels.
     int i = JOptionPane.showConfirmDialog(null, AppController.option[0], FlightObject.option[0], 0);
     setAlwaysOnTop(true);
     if (i != 0) return;
     
     // Flights that other records refer to need a second confirmation before their revenue records
     // are removed.
     if (Flight.hasReferences(flight)) {
       setAlwaysOnTop(false);
       i = JOptionPane.showConfirmDialog(null, AppController.option[13], FlightObject.option[0], 0);
       setAlwaysOnTop(true);
       if (i != 0) return;
       
       ArrayList<LantaTix> list = LantaTixData.instance().findRevFlightsOf(flight.flightId);
       for (int r = 0; r < list.size(); r++) {
         LantaTix rev = list.get(r);
         LantaTixData.instance().deleteRecord(rev.regNr);
       }
     }
     // A nonzero return from deleteRecord shows status 23, plus a dialog when user preference bit
     // 0x20 is set. Zero registers the deletion for sync and shows status 16.
     i = FlightData.instance().deleteRecord(localFlight.flightId);
     if (i != 0) {
       StatusLine.setText(statusLine, FlightObject.status[23], 0);
       if ((AppController.userEnv.userPref.bitfield & 0x20) != 0)
         JOptionPane.showMessageDialog(this, FlightObject.status[23], FlightObject.option[0], 0);
     } else {
       AppController.registerSync((short) 8, flight.flightId, Sync.DELETED);
       StatusLine.setText(statusLine, FlightObject.status[16], 0);
     }
     // The overview is refreshed whether or not the deletion worked, but the window closes only on
     // success.
     AppController.refreshOverview();                       // Rebuild overview
     AppController.userEnv.flightsChanged = true;
     if (i == 0) this.dispose();
   }

   
   /**
    * Opens the intro selector for the flight date. A chosen intro supplies passenger and voucher,
    * gets bit 4 set and is saved again; cancelling clears both fields. Only the two intro fields
    * are redrawn here, not the whole form.
    */
   private void selectIntro(ActionEvent evt) {
     AlveTra intro = AlveTraOverviewWindowSelect.select(localFlight.atd);
  
     if (intro != null) {
       localFlight.passenger = intro.refName;
       localFlight.papVoucher = intro.voucherNr;
       intro.bitfield |= 4;
       AlveTraData.instance().changeRecord(intro);
     } else {
       localFlight.passenger = null;
       localFlight.papVoucher = null;
     }
     introField.setText(localFlight.passenger);
     voucherField.setText(localFlight.papVoucher);
   }

   
   /**
    * Applies the chosen registration: it copies registration and aircraft type into localFlight
    * and marks the flight as glider or non-glider from the registration record. An unknown or
    * placeholder entry clears registration and type.
    */
   private void selectMelneDex(ActionEvent evt) {
     MelneDex melneDex;
     
     // Ignores events raised while the constructor or fillFields fills the combo boxes.
     if ((!initialized) || (processing)) return;
     melneDex = MelneDexData.instance().findMelneDex(regComboBox.getSelectedItem().toString());
     // Clears the bits under mask 0x88000 first, so exactly one of NO_GLIDER or GLIDER is set
     // afterwards. The GLIDER branch also drops KOF_AEROTOW, and an unknown registration leaves
     // neither flag set.
     localFlight.bitfield &= ~0x88000;
     if (melneDex != null) {
       localFlight.melneDex = melneDex.registration;
       localFlight.acType = melneDex.acType;
       if ((melneDex.bitfield & 8) != 0) {
         localFlight.bitfield |= Flight.NO_GLIDER;
       } else {
         localFlight.bitfield |= Flight.GLIDER;
         localFlight.bitfield &= ~Flight.KOF_AEROTOW;
       }
     } else {
       localFlight.melneDex = null;
       localFlight.acType = null;
     }
     // retrieveFields(true) first saves the text the user typed into localFlight, because
     // fillFields then redraws every field from localFlight and unsaved text would otherwise be
     // lost. The return code is ignored here.
     this.retrieveFields(true);
     fillFields();
   }

   
   /**
    * Sets the pilot in command from the combo box; if that person was also the second pilot, the
    * second pilot is cleared. A null result, such as a vetoed or cancelled choice, clears the
    * pilot in command.
    */
   private void selectPic(ActionEvent evt) {
     User u;
     
     if ((!initialized) || (processing)) return;
     u = selectPilot(picComboBox);
     if (u != null) {
       localFlight.pilotInCommand = u.memberIdent;
       if ((localFlight.secondPilot != null) && (localFlight.secondPilot.compareTo(u.memberIdent) == 0))
         localFlight.secondPilot = null;
     } else 
       localFlight.pilotInCommand = null;
     this.retrieveFields(true);
     fillFields();
   }

   
   /**
    * Sets the second pilot; if the choice equals the pilot in command, the second pilot is reset
    * to null, so one person never fills both seats.
    */
   private void selectNco(ActionEvent evt) {
     User u;
     
     if ((!initialized) || (processing)) return;
     u = selectPilot(pilotComboBox);
     if (u != null) {
       localFlight.secondPilot = u.memberIdent;
       if ((localFlight.pilotInCommand != null) && (localFlight.pilotInCommand.compareTo(u.memberIdent) == 0))
         localFlight.secondPilot = null;
     } else 
       localFlight.secondPilot = null;
     this.retrieveFields(true);
     fillFields();
   }

   
   /**
    * Grows width or height back to minSize when the user shrinks the frame below it, then repaints
    * at once. For example, with a minimum of 560x330, resizing to 500x400 gives 560x400.
    */
   private void windowDidResize(ComponentEvent e)
   {
     Dimension d = super.getSize();
     boolean flag = false;
     
     // minSize stays null until the constructor sets it after initComponents, so resize events
     // before that point are ignored.
     if (minSize == null) return;
     if (d.width < minSize.width) {
       d.width = minSize.width;
       flag = true;
     }
     if (d.height < minSize.height) {
       d.height = minSize.height;
       flag = true;
     }
     if (flag) {
       this.setSize(d);
       Graphics g = this.getGraphics();
       update(g);
       g.dispose();
     }
   }

   
   /**
    * Turns the kind-of-flight index into flight bits; retrieveFields and fillFields then redraw
    * the form, and setKOFComboBox maps the bits back to the index.
    */
   private void selectKOF(ActionEvent evt) {
     int i;
     
     if ((!initialized) || (processing)) return;
     
     i = kofComboBox.getSelectedIndex();
     // Index 13 sets KOF_AEROTOW together with START_SELF, so leaving that kind of flight also
     // drops the self start. This has to happen before the kind bits are cleared.
     if ((localFlight.bitfield & Flight.KOF_AEROTOW) != 0) localFlight.bitfield &= ~Flight.START_SELF;
     // Clears the bits under mask 0xe060ff before setting those of the chosen index. Index 0 sets
     // nothing, so a later accept gets -2 from retrieveFields.
     localFlight.bitfield &= ~0xe060ff;
     switch (i) {
       case 1:
         localFlight.bitfield |= Flight.KOF_TRAINING;
         break;
       case 2:
         localFlight.bitfield |= Flight.KOF_CHECK;
         break;
       case 3:
         // Indexes 3, 6 and 7 set raw masks; setKOFComboBox reads them back through KOF_TEST,
         // OWN_START and CLUB_START, so the masks and those constants have to agree for the round
         // trip to work.
         localFlight.bitfield |= 0x204000;
         break;
       case 4:
         localFlight.bitfield |= Flight.KOF_SOLO;
         break;
       case 5:
         localFlight.bitfield |= Flight.KOF_INTRO;
         break;
       case 6:
         localFlight.bitfield |= 0x2004;
         break;
       case 7:
         localFlight.bitfield |= 0x4004;
         break;
       case 8:
         localFlight.bitfield |= Flight.KOF_DUO;
         break;
       case 9:
         localFlight.bitfield |= Flight.KOF_XCOUNTRY;
         break;
       case 10:
         localFlight.bitfield |= Flight.KOF_XC_TRAINING;
         break;
       case 11:
         localFlight.bitfield |= Flight.KOF_EXAMINATION;
         break;
       case 12:
         localFlight.bitfield |= Flight.KOF_OTHER;
         break;
       case 13:
         // Index 13 takes effect only while 0x8000 is set (see selectMelneDex); otherwise no bit is
         // set and retrieveFields returns -2.
         if ((localFlight.bitfield & Flight.NO_GLIDER) != 0) {
           localFlight.bitfield |= Flight.KOF_AEROTOW;
           localFlight.bitfield |= Flight.START_SELF;
           // Also moves the start combo to its self-start entry, which matches the START_SELF bit
           // set just above.
           startComboBox.setSelectedIndex(3);
         }
         break;
     }
     this.retrieveFields(true);
     fillFields();
   }

   
   /**
    * Sets exactly one start-method bit for the chosen index, or none for index 0.
    */
   private void selectStart(ActionEvent evt) {
     int i = startComboBox.getSelectedIndex();
     
     if ((!initialized) || (processing)) return;

     localFlight.bitfield &= ~Flight.START_ALL;
     switch (i) {
       case 1:
         localFlight.bitfield |= Flight.START_WINCH;
         break;
       case 2:
         localFlight.bitfield |= Flight.START_AEROTOW;
         break;
       case 3:
         // Self start is kept only for a known registration that MelneDex.testForEngine accepts.
         // Otherwise no start bit is set, and fillFields moves the combo back to index 0.
         if ((localFlight.melneDex != null) && (MelneDex.testForEngine(localFlight.melneDex)))
           localFlight.bitfield |= Flight.START_SELF;
         break;
     }
     this.retrieveFields(true);
     fillFields();
   }

   
   /**
    * Focus on a text field selects its whole text, so typing replaces an old time, and leaving the
    * field clears the selection. Key events go to the focused field rather than the frame, so the
    * key adapter walks up to the top-level container and calls its keyReleased, which keeps the
    * print key working.
    */
   private void setFocusController() {
     FocusAdapter focusAdapter = new FocusAdapter() {
       public void focusGained(FocusEvent evt) {
         JTextField field = (JTextField) evt.getSource();
         field.selectAll();
       }
       public void focusLost(FocusEvent evt) {
         JTextField field = (JTextField) evt.getSource();
         field.select(0, 0);
       }
     };
     KeyAdapter keyAdapter = new java.awt.event.KeyAdapter() {
       public void keyReleased(KeyEvent e) {
         Container p = ((JTextField)e.getSource()).getParent();
         while (p.getParent() != null) p = p.getParent();
         ((FlightObjectSimple) p).keyReleased(e);
       }
     };
     atdField.addFocusListener(focusAdapter);
     ataField.addFocusListener(focusAdapter);
     introField.addFocusListener(focusAdapter);
     voucherField.addFocusListener(focusAdapter);
     this.startLocationField.addFocusListener(focusAdapter);
     this.landingLocationField.addFocusListener(focusAdapter);
     this.aerotowHeightField.addFocusListener(focusAdapter);
     this.aerotowDurationField.addFocusListener(focusAdapter);
      
     atdField.addKeyListener(keyAdapter);
     ataField.addKeyListener(keyAdapter);
     introField.addKeyListener(keyAdapter);
     voucherField.addKeyListener(keyAdapter);
     this.startLocationField.addKeyListener(keyAdapter);
     this.landingLocationField.addKeyListener(keyAdapter);
     this.aerotowHeightField.addKeyListener(keyAdapter);
     this.aerotowDurationField.addKeyListener(keyAdapter);
   }
   
   
   
   /**
    * Redraws the whole form from localFlight after applying the user's restrictions. The combo
    * boxes are reselected with processing set, so their handlers stay inactive.
    */
   private void fillFields() {
     String[] s = {"", ""};
     
     setRestrictions();
     // date2String returns the date and the time part separately: dateField gets the date of atd
     // and atdField its time.
     s = DateTime.date2String(localFlight.atd, 'E', true);
     dateField.setText(s[0]);
     atdField.setText(s[1]);
     s = DateTime.date2String(localFlight.ata, 'E', true);
     ataField.setText(s[1]);
     // Duration is ata minus atd, formatted by DateTime.hours2String, and stays blank while no
     // landing time is set.
     if (localFlight.ata != 0) 
       s[0] = DateTime.hours2String(localFlight.ata - localFlight.atd);
     else
       s[0] = "";
     durationField.setText(s[0]);
     if (localFlight.dailyFlightNr != 0)
       s[0] = String.format("%d", localFlight.dailyFlightNr);
     else
       s[0] = "";
     flightNrField.setText(s[0]);
     typeField.setText(localFlight.acType);
     processing = true;
     setRegComboBox(localFlight.melneDex, false);                          // Fill the registration combo box
     setPilotComboBox(picComboBox, localFlight.pilotInCommand, false);  // Fill the PIC combo box
     setPilotComboBox(pilotComboBox, localFlight.secondPilot, false);  // Fill the NCO combo box
     setKOFComboBox(kofComboBox, localFlight.bitfield);
     setStartComboBox(startComboBox, localFlight.bitfield);
     processing = false;
     instructorField.setText(UserData.getRealNameOfIdent(localFlight.controllingInstructor));
     remarksField.setText(localFlight.remarks);
     introField.setText(localFlight.passenger);
     voucherField.setText(localFlight.papVoucher);
     if ((localFlight.bitfield & Flight.PAP_PAID) != 0) 
       this.paidCheckBox.setSelected(true);
     else
       this.paidCheckBox.setSelected(false);
     startLocationField.setText(localFlight.startLocation);
     landingLocationField.setText(localFlight.landingLocation);
     // Formatted with %d, so a zero value shows as 0 rather than blank.
     aerotowHeightField.setText(String.format("%d", localFlight.aerotowHeight));
     aerotowDurationField.setText(String.format("%d", localFlight.aerotowDuration));
     engineMinutesField.setText(String.format("%d", localFlight.engineMinutes));
   }

   
   /**
    * With filledList true, rebuilds the list as FlightObject.option[3] followed by all
    * registrations and selects the match, for example index 3 for the registration at list
    * position 2. With no match it selects 0. With filledList false, it only searches the current
    * items by text.
    */
   private void setRegComboBox(String arrayStr, boolean filledList) {
     ArrayList<MelneDex> array;
     MelneDex melneDex;
     String listStr;
     int index = 0;
     
     if (filledList) {
       array = MelneDexData.instance().array();
       this.regComboBox.removeAllItems();
       this.regComboBox.addItem(FlightObject.option[3]);
       for (int i = 0; i < array.size(); i++) {
         melneDex = array.get(i);
         this.regComboBox.addItem(melneDex.registration);
         if ((arrayStr != null) && (arrayStr.compareTo(melneDex.registration) == 0)) index = i + 1;
       }
     } else {
       for (int i=0; i<this.regComboBox.getItemCount(); i++) {
         listStr = this.regComboBox.getItemAt(i).toString();
         if ((arrayStr != null) && (arrayStr.compareTo(listStr) == 0)) index = i;
       }
     }
     this.regComboBox.setSelectedIndex(index);
   }

   
   /**
    * Selects a pilot by real name, looked up from the ident via UserData. With filledList false, a
    * name not yet listed is inserted just before the option[4] entry. For example, [opt3, A, B,
    * opt4] becomes [opt3, A, B, C, opt4] and index 5-2=3 is selected. A null ident leaves index
    * -1, so nothing is selected.
    */
   private void setPilotComboBox(JComboBox comboBox, String arrayIdent, boolean filledList) {
     ArrayList<StartSequence> array;
     StartSequence startSequence;
     int index = -1;
     String arrayStr = null;
     String listStr;
     
     if (arrayIdent != null) arrayStr = UserData.getRealNameOfIdent(arrayIdent);
     if (!filledList) {
       for (int i=0; i<comboBox.getItemCount(); i++) {
         listStr = comboBox.getItemAt(i).toString();
         if ((arrayIdent != null) && (arrayStr != null) && (arrayStr.compareTo(listStr) == 0)) {
           index = i;
           break;
         }
       }
       if ((index == -1) && (arrayStr != null)) {
         comboBox.removeItem(FlightObject.option[4]);
         comboBox.addItem(arrayStr);
         comboBox.addItem(FlightObject.option[4]);
         index = comboBox.getItemCount() - 2;
       }
     } else {
       // Rebuilds the list from the start sequence of the selected date, sorted on name, as
       // FlightObject.option[3], then the names, then option[4] as the last entry.
       array = StartSequenceData.instance().loadData(AppController.userEnv.selectedDate);
       StartSequenceData.sortOnName(array);
       comboBox.removeAllItems();
       comboBox.addItem(FlightObject.option[3]);
       for (int i=0; i<array.size(); i++) {
         startSequence = array.get(i);
         listStr = UserData.getRealNameOfIdent(startSequence.pilot);
         comboBox.addItem(listStr);
         if ((arrayIdent != null) && (arrayIdent.compareTo(listStr) == 0)) index = i + 1;
       }
       if ((index == 0) && (arrayIdent != null) && (arrayStr != null))comboBox.addItem(arrayStr);
       comboBox.addItem(FlightObject.option[4]);
     }
     comboBox.setSelectedIndex(index);
   }
   

   /**
    * Inverse of selectKOF. Only an exact single kind under KOF_ALL gets an index, and an intro is
    * split into three entries by OWN_START and CLUB_START. Any other bit pattern selects index 0.
    */
   private void setKOFComboBox(JComboBox comboBox, int bitfield) {
     int index = 0;
     
     switch (bitfield & Flight.KOF_ALL) {
       case Flight.KOF_TRAINING:
         index = 1;
         break;
       case Flight.KOF_SOLO:
         index = 4;
         break;
       case Flight.KOF_INTRO:
         if ((bitfield & Flight.OWN_START) != 0) index = 6;
         else if ((bitfield & Flight.CLUB_START) != 0) index = 7;
         else index = 5;
         break;
       case Flight.KOF_XCOUNTRY:
         index = 9;
         break;
       case Flight.KOF_OTHER:
         index = 12;
         break;
       case Flight.KOF_CHECK:
         index = 2;
         break;
       case Flight.KOF_DUO:
         index = 8;
         break;
       case Flight.KOF_AEROTOW:
         index = 13;
         break;
       case Flight.KOF_TEST:
         index = 3;
         break;
       case Flight.KOF_XC_TRAINING:
         index = 10;
         break;
       case Flight.KOF_EXAMINATION:
         index = 11;
         break;
     }
     comboBox.setSelectedIndex(index);
   }
   

   /**
    * Selects the item for exactly one START_ALL bit; no start bit, or more than one, selects index
    * 0.
    */
   private void setStartComboBox(JComboBox comboBox, int bitfield) {
     int index = 0;
    
     switch (bitfield & Flight.START_ALL) {
       case Flight.START_WINCH:
         index = 1;
         break;
       case Flight.START_AEROTOW:
         index = 2;
         break;
       case Flight.START_SELF:
         index = 3;
         break;
     }
     comboBox.setSelectedIndex(index);
   }
   

   /**
    * Returns the user whose real name is selected. For the option[4] entry it opens a user picker,
    * a list or a tree depending on user preference bit 0x80. FlightObject.checkInhibitStatus,
    * checked against the current registration, can veto the choice, and the method then returns
    * null.
    */
   private User selectPilot(JComboBox comboBox) {
     String str = null;
     User user = null;
     MelneDex melneDex = null;
     
     if (localFlight.melneDex != null) melneDex = MelneDexData.instance().findMelneDex(localFlight.melneDex);
     if (comboBox.getSelectedIndex() != -1) { // Selected a pilot?
       str = comboBox.getSelectedItem().toString();
       user = UserData.instance().findUserOnRealName(str);
     }
     if ( (user == null) && (str != null) && (str.compareTo(FlightObject.option[4]) == 0) ) { // Selected manual entry?
       if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) {
         user = UserManagerListSelect.select(true, false);
       } else {
         user = UserManagerTreeSelect.select(true, false);
       }
     }
     if ((user != null) && (FlightObject.checkInhibitStatus(user, melneDex, this))) 
       user = null;
     return(user);
   }

   
   /**
    * Copies the form into localFlight and validates it. With partial true, as the combo handlers
    * call it, it stops after copying and can only return -1, -2 or 0. Full mode, used by accept,
    * adds the remaining checks and returns 0 or one of the negative codes that accept maps to a
    * status.
    */
   private int retrieveFields(boolean partial) {
     String str;
     AcType acType = null;
     int result = 0;
     boolean hasATD = false;
     
     str = atdField.getText();
     // Time text shorter than four characters counts as empty; atd then falls back to 00:00 on the
     // shown date and hasATD stays false.
     if (str.length() > 3) {
       localFlight.atd = DateTime.string2Date(dateField.getText(), str, 'E');
       hasATD = true;
     } else {
       localFlight.atd = DateTime.string2Date(dateField.getText(), "00:00", 'E');
     }

     str = ataField.getText();
     if (str.length() > 3) {
       localFlight.ata = DateTime.string2Date(dateField.getText(), str, 'E');
       // For example, a start time of 14:30 with a landing time of 14:10 returns -1, and so does a
       // landing time without a start time. Both cases return before the remaining fields are
       // copied.
       if ((localFlight.atd >= localFlight.ata) || (!hasATD)) {
         return -1;                 // Missing or invalid starttime
       }
     } else {
       localFlight.ata = 0;
     }
     
     if ((localFlight.bitfield & Flight.KOF_ALL) == 0) {
       return -2;                 // No KOF specified
     }

     if (localFlight.acType != null) {
       acType = AcTypeData.instance().findAcType(localFlight.acType);
       // A single-seat aircraft type drops the second pilot, in partial mode too.
       if ((acType != null) && (acType.seats < 2)) localFlight.secondPilot = null;
     }
     // A missing registration counts as an error only in full mode and only once a start time is
     // set.
     if ((!partial) && (hasATD) && (localFlight.melneDex == null)) {
       return -4;
     }

     // Extracting the other fields
     localFlight.bitfield &= ~Flight.PAP_PAID;
     localFlight.remarks = remarksField.getText();
     localFlight.passenger = introField.getText();
     localFlight.papVoucher = voucherField.getText();
     // PAP_PAID was cleared just above, so the check box alone decides it.
     if (paidCheckBox.isSelected() == true)
       localFlight.bitfield |= Flight.PAP_PAID;
     localFlight.startLocation = startLocationField.getText();
     localFlight.landingLocation = landingLocationField.getText();
     // The three numeric fields are parsed with Numbers.string2Int.
     localFlight.aerotowHeight = Numbers.string2Int(aerotowHeightField.getText());
     localFlight.aerotowDuration = Numbers.string2Int(aerotowDurationField.getText());
     localFlight.engineMinutes = Numbers.string2Int(engineMinutesField.getText());

     if (partial) return 0;

     // And some extra checks
     if ((localFlight.bitfield & 0x6000) == 0x6000)
       return -13;
     // If both bits of mask 0x6000 are set at once, the check above returns -13. KOF_OTHER needs
     // remarks of at least four characters, otherwise -14.
     if (((localFlight.bitfield & Flight.KOF_OTHER) != 0) && ((localFlight.remarks == null) || (localFlight.remarks.length() < 4)))
       return -14;                // Remarks field mandatory

     setAlwaysOnTop(false);
     int n = Flight.checkPilotsForRatings(localFlight, false);
     setAlwaysOnTop(true);
     // n comes from the ratings check. With two pilots, a single-seat type gives -7 and KOF_SOLO
     // gives -8. With one pilot, any KOF_TRAINING_ALL bit or KOF_DUO gives -11, and an entered
     // passenger on a single-seat type gives -7.
     if (n <= 0) {               // No pilots or the pilots have insufficient ratings
       return -12;
     } else if (n > 1) {         // Two pilots
       if ((acType != null) && (acType.seats == 1)) {
         return -7;               // Airplane has one seat, yet two pilots specified
       } else if ((localFlight.bitfield & Flight.KOF_SOLO) != 0) {
         return -8;               // Solo flight has to have one pilot
       }
     } else {                    // Only one pilot had to be tested
       if ((localFlight.bitfield & Flight.KOF_TRAINING_ALL) != 0) return -11;
       if ((localFlight.passenger != null) && (localFlight.passenger.length() > 0) && (acType != null) && (acType.seats == 1)) return -7;
       if ((localFlight.bitfield & Flight.KOF_DUO) != 0) return -11;
     }
     // The overlap tests don't return at once: -9 is stored first, -10 overrides it when both
     // fail, and the normalizing steps below still run.
     if (!Flight.testFlightForOverlap(localFlight)) result = -9;
     if (!Flight.testPilotForOverlap(localFlight)) result = -10;
     // An intro flight without a passenger name gets sysPref.presetIntro.
     if (((localFlight.bitfield & Flight.KOF_INTRO) != 0) &&
             ((localFlight.passenger == null) || (localFlight.passenger.length() < 1))) 
       localFlight.passenger = AppController.sysPref.presetIntro;
     // With two pilots, a second pilot that is a known user clears passenger and voucher; one that
     // isn't a known user is dropped instead.
     if ((localFlight.pilotInCommand != null) && (localFlight.secondPilot != null)) {
       if (UserData.instance().findUserOnIdent(localFlight.secondPilot) != null) {
         localFlight.passenger = null;
         localFlight.papVoucher = null;
       } else {
         localFlight.secondPilot = null;
       }
     }
     return(result);
   }
   
   
   /**
    * Applies the current user's restrictions for window ID 3, passing each control with its
    * element ID to User.setText or setEnabled. Accept and Delete are enabled depending on whether
    * the flight is new or stored.
    */
   private void setRestrictions() {
     ArrayList<UserRestriction> restrictions = AppController.userEnv.currentUser.array;
     short windowId = 3;
     UserRestriction ur;
     boolean flag = false;
     
     ur = User.findUserRestriction(windowId, (short) 20, restrictions);
     User.setText(dateField, null, windowId, (short) 2, restrictions);
     User.setText(atdField, null, windowId, (short) 3, restrictions);
     User.setText(ataField, null, windowId, (short) 4, restrictions);
     User.setText(durationField, null, windowId, (short) 5, restrictions);
     User.setText(flightNrField, null, windowId, (short) 6, restrictions);
     User.setEnabled(regComboBox, windowId, (short) 9, restrictions);
     User.setEnabled(picComboBox, windowId, (short) 11, restrictions);
     User.setEnabled(pilotComboBox, windowId, (short) 13, restrictions);
     // Runs after the restriction for the second-pilot combo, so a single-seat aircraft type keeps
     // that combo disabled.
     if (localFlight.acType != null) {
       AcType acType = AcTypeData.instance().findAcType(localFlight.acType);
       if ((acType != null) && (acType.seats < 2)) pilotComboBox.setEnabled(false);
     }
     
     User.setEnabled(kofComboBox, windowId, (short) 17, restrictions);
     User.setEnabled(startComboBox, windowId, (short) 18, restrictions);
     User.setText(remarksField, true, null, windowId, (short) 19, restrictions);
     if ((ur != null) && ((ur.value & 0x100) != 0)) flag = true;
     
     User.setText(introField, null, windowId, (short) 21, restrictions);
     User.setText(voucherField, null, windowId, (short) 22, restrictions);
     User.setEnabled(paidCheckBox, windowId, (short) 23, restrictions);
     User.setEnabled(selectIntroButton, windowId, (short) 30, restrictions);
     
     User.setText(startLocationField, null, windowId, (short) 26, restrictions);
     User.setText(landingLocationField, null, windowId, (short) 27, restrictions);
     User.setText(aerotowHeightField, null, windowId, (short) 28, restrictions);
     User.setText(aerotowDurationField, null, windowId, (short) 29, restrictions);
     User.setText(engineMinutesField, null, windowId, (short) 31, restrictions);

     User.setAddDeleteEnabled(acceptButton, deleteButton, (flight == null), windowId, (short) 1, restrictions);
   }
   
   
   /**
    * Iterates from the end, so the remaining indices stay valid if a disposal removes its entry.
    */
   public static void closeAll() {
     for (int i=array.size()-1; i>=0; i--) {
       array.get(i).dispose();
     }
   }
 
   
   /**
    * Only invalidates each window's layout; no data is reloaded.
    */
   public static void refreshAll() {
     for (int i=array.size()-1; i>=0; i--) {
       array.get(i).invalidate();
     }
   }
   
   
   /**
    * Disposes the windows opened under the given logon ID.
    */
   public static void closeWindowsWithId(long id) {  
     for (int i=array.size()-1; i>=0; i--) {
       if (array.get(i).logonId == id) array.get(i).dispose();
     }
   }


   /**
    * Opens the window for a flight without batch mode.
    */
   public static void showObject(Flight actFlight) {
     showObject(actFlight, false);
   }
   
 
   /**
    * Reuses an open window for the same flight, otherwise builds a new one. With regNr 0 a window
    * matches on registration, pilot in command and atd, and the first match wins. Otherwise it
    * matches on regNr, and the last match wins. A reused window is only made visible again; its
    * contents aren't reloaded.
    */
   public static void showObject(Flight actFlight, boolean batchMode) {
     final Flight source = actFlight;
     final boolean batch = batchMode;
     FlightObjectSimple window = null;
     
     if (source != null) {
       if (source.regNr == 0) {
         for (int i=0; i<array.size(); i++) {
           if ((source.melneDex.compareTo(array.get(i).localFlight.melneDex) == 0) &&
               (source.pilotInCommand.compareTo(array.get(i).localFlight.pilotInCommand) == 0) &&
               (source.atd == array.get(i).localFlight.atd))
           {
             window = array.get(i);
             break;
           }
         }
       } else {
         for (int i=0; i<array.size(); i++) {
           if (source.regNr == array.get(i).localFlight.regNr) window = array.get(i);
         }
       }
     }
     if (window == null) {
       // Building, registering and showing all happen together on the Swing event thread; the
       // title is set after setVisible from the windowTitle computed in the constructor.
       EventQueue.invokeLater(new Runnable() {
         public void run() {
           FlightObjectSimple.window = new FlightObjectSimple(source, batch);
           FlightObjectSimple.array.add(FlightObjectSimple.window);
           FlightObjectSimple.window.setVisible(true);
           FlightObjectSimple.window.setTitle(FlightObjectSimple.window.windowTitle);
         }
       }); 
     } else {                        // Found a window
       window.setVisible(true);
     }
   }
   
   
   /**
    * Finds an open window by the flightId of its working copy, or builds a new one on the event
    * thread, as the Flight variant does.
    */
   public static void showObject(long flightId, boolean batchMode) {
     final long id = flightId;
     final boolean batch = batchMode;
     FlightObjectSimple window = null;
     
     // First search for an equal flight
     for (int i=0; i<array.size(); i++) {
       if (array.get(i).localFlight.flightId == id) {
         window = array.get(i);
         break;
       }
     }
     if (window == null) {
       EventQueue.invokeLater(new Runnable() {
         public void run() {
           FlightObjectSimple.window = new FlightObjectSimple(id, batch);
           FlightObjectSimple.array.add(FlightObjectSimple.window);
           FlightObjectSimple.window.setVisible(true);
           FlightObjectSimple.window.setTitle(FlightObjectSimple.window.windowTitle);
         }
       }); 
     } else {                        // Found a window
       window.setVisible(true);
     }
   }
   
   
   /**
    * There is new data available in the database for the specified object
    * @param id record ID of the object that is to be updated 
    * @param updateType type of update
    */
   public static void sync(long id, short updateType) {
     Flight sqlFlight;
     boolean found = false;
     
     // An open window on the same flight shows AppController.option[1], then reloads the record
     // from the database into both flight and localFlight and redraws the form, so unsaved edits
     // are discarded. That path returns before the overview refresh at the end.
     for (int i=0; i<array.size(); i++) {
       FlightObjectSimple window = array.get(i);
       if (id == window.localFlight.flightId) {
         window.setAlwaysOnTop(false);
         JOptionPane.showMessageDialog(null, AppController.option[1], FlightObject.option[0], 2);
         window.setAlwaysOnTop(true);
         window.flight = FlightData.instance().reloadRecord(id);
         window.localFlight.copy(window.flight);
         window.fillFields();
         return;
       }
     }
     // Otherwise the in-memory list is brought up to date: an existing entry is overwritten with
     // the database record, or the record is added, and the list is sorted again.
     if (!found) {
       sqlFlight = FlightData.instance().loadRecord(id);
       Flight ramFlight = FlightData.instance().findFlight(id);
       if (ramFlight != null) {
         ramFlight.copy(sqlFlight);
       } else {
         FlightData.instance().array.add(sqlFlight);
       }
       FlightData.instance().sort();
     }
     AppController.userEnv.flightsChanged = true;
     AppController.refreshOverview();
   }
   
   
   /**
    * Writes the given time text into the clock field of every open window.
    */
   public static void updateTime(String time) {
     for (int i=0; i<array.size(); i++) {
       array.get(i).nowTimeField.setText(time);
     }
   }


 // Variable declaration
 private JButton deleteButton;
 /**
  * Read-only status field; constructors, accept and delete write FlightObject.status messages into
  * it.
  */
 private JTextField statusLine;
 private JButton acceptButton;
 private JTabbedPane flightTabbedPane;
 private JPanel generalPanel;
 private JLabel jLabel1;
 /**
  * Read-only; retrieveFields combines its date text with the typed start and landing times.
  */
 private JTextField dateField;
 private JLabel jLabel10;
 private JLabel jLabel11;
 private JLabel jLabel12;
 private JLabel jLabel13;
 private JLabel jLabel14;
 private JLabel jLabel15;
 private JLabel jLabel16;
 private JLabel jLabel17;
 private JLabel jLabel18;
 private JLabel jLabel19;
 private JLabel jLabel2;
 private JLabel jLabel3;
 private JLabel jLabel4;
 private JLabel jLabel5;
 private JLabel jLabel6;
 private JLabel jLabel7;
 private JLabel jLabel8;
 private JLabel jLabel9;
 /**
  * Clock field, filled by the constructor and by updateTime.
  */
 private JTextField nowTimeField;
 private JPanel introPanel;
 private JTextField introField;
 private JPanel jPanel3;
 private JTextField engineMinutesField;
 private JTextField aerotowHeightField;
 /**
  * Start time; text shorter than four characters counts as no start time.
  */
 private JTextField atdField;
 private JTextField typeField;
 /**
  * Item 0 is FlightObject.option[3], followed by the registrations.
  */
 private JComboBox regComboBox;
 private JTextField ataField;
 /**
  * Item indexes are shared with selectKOF and setKOFComboBox.
  */
 private JComboBox kofComboBox;
 private JPanel remarksPanel;
 private JTextField landingLocationField;
 private JTextField instructorField;
 /**
  * Second pilot; setRestrictions disables it for single-seat aircraft types.
  */
 private JComboBox pilotComboBox;
 private JPanel aerotowPanel;
 private JPanel locationsPanel;
 private JTextArea remarksField;
 private JComboBox picComboBox;
 private JComboBox startComboBox;
 private JTextField startLocationField;
 private JTextField voucherField;
 private JScrollPane jScrollPane1;
 /**
  * Shows dailyFlightNr, and stays blank while it is 0.
  */
 private JTextField flightNrField;
 /**
  * Read-only; fillFields computes the duration from ata minus atd.
  */
 private JTextField durationField;
 private JTextField aerotowDurationField;
 private JCheckBox paidCheckBox;
 private JButton selectIntroButton;
 // End of variables declaration



}
