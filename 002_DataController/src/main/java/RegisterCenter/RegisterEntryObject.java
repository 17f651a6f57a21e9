/*
 * Shows and edits one register entry (a pilot, aircraft type, availability times, location and
 * remarks for a date) in a Swing frame. Each frame works on a copy, localRegisterEntry, filled
 * from the stored record registerEntry when one exists. fillFields puts that copy on screen, and
 * retrieveFields reads the edits back into it. On Accept the copy either changes the stored record
 * or is added as a new one through RegisterEntryData; a sync notice is then posted and the
 * overview window is refreshed. Open frames sit in the static list array, so showObject can bring
 * an existing frame forward and closeAll, closeWindowsWithId and sync can reach every frame;
 * windowClosed takes a frame off the list and saves its bounds in the shared Default.
 */
package RegisterCenter;

import AcType.AcTypeListSelect;
import AcType.AcTypeObject;
import AcType.AcTypeTreeSelect;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Preferences.UserPref;
import DataController.RegisterCenter.RegisterEntry;
import DataController.RegisterCenter.RegisterEntryData;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;

import Flight.FlightObject;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerObject;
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

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * One frame per entry being edited; the static members below keep track of all open frames and
 * apply sync notices to them or to RegisterEntryData's cached list.
 */
public class RegisterEntryObject extends JFrame
{   
   /**
    * Frame most recently built by either showObject; selectPilot also uses it as the parent of its
    * warning dialogs, even when the dialogs come from another frame.
    */
   private static RegisterEntryObject window; 
   /**
    * Messages picked by index: 0 is the title prefix placed before the date, 1 and 2 are found and
    * not found, 3 to 9 report accept and delete results, and 10 to 13 are the warnings selectPilot
    * maps from expiry flag bits 0x2, 0x4, 0x8 and 0x10.
    */
   private static String[] status= {"Datum ",
   "RegisterEntry Gevonden",
   "RegisterEntry Niet Gevonden",
   "Vlieger Moet Geselecteerd Zijn",
   "Vlieger al Aanwezig op Lijst",
   "RegisterEntry Gewijzigd",
   "RegisterEntry Niet Gewijzigd",
   "RegisterEntry Toegevoegd",
   "RegisterEntry Niet Toegevoegd",
   "RegisterEntry Verwijderd",
   "Waarschuwing: Medical Verlopen",
   "Waarschuwing: GPL Verlopen",
   "Waarschuwing: Vlieger moet Checkvlucht maken",
   "Waarschuwing: 1 of meer Ratings verlopen"
   };
   /**
    * Title used for every error and confirm dialog of this frame.
    */
   private static String[] option= {"RegisterEntry"};
   private static String defName="RegisterEntryObj";
   /**
    * Saved position and size shared by all frames of this class; each constructor reads it and
    * windowClosed writes it, so a new frame opens where the last one was closed.
    */
   private static Default current= Default.getDefault(defName);
   /**
    * Packed size of the layout, used by windowDidResize as the smallest size the frame may take.
    */
   private Dimension minSize; 
   private String windowTitle= "";
   /**
    * Stored record being edited, or null for a new entry; it decides change or add in accept,
    * whether delete does anything, and which of Accept and Delete setRestrictions enables.
    */
   private RegisterEntry registerEntry;
   /**
    * Working copy that all edits go into; after each successful save it is overwritten from the
    * stored record so it holds the values the store kept.
    */
   private RegisterEntry localRegisterEntry;
   /**
    * Logon session that opened the frame, compared by closeWindowsWithId.
    */
   private long logonId;
   /**
    * Open frames; showObject adds them on the event thread and windowClosed removes them.
    */
   public static ArrayList<RegisterEntryObject> array = new ArrayList<RegisterEntryObject>();
   
   /**
    * Builds a frame for a new entry on the given date and location, with the sign-on time set to
    * the current time in the system time zone; registerEntry stays null, so Accept adds a record.
    */
   public RegisterEntryObject(long date, final String location)
   {  super();
      String dateString[];
      long timeZone;
     
      initComponents();
      // Index 0 of the returned array holds the date text used for the title; setDateField and
      // setTimeField use index 0 and index 1 the same way.
      dateString= StdLib.DateTime.date2String(date, 'E', true);
      timeZone= StdLib.DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
      
      // initComponents set the frame to fixed size; this applies the system-wide setting instead.
      if(AppController.systemResizable)
         super.setResizable(true);
      else
         super.setResizable(false);
      // Taken after pack in initComponents and before the saved size is applied, so the minimum is
      // the packed layout size and not a size restored from an earlier session.
      minSize= super.getSize();
      // The first frame is centred on screen and its bounds become the shared default; later
      // frames reuse the saved location and size.
      if(current == null)
      {  Dimension size= super.getSize();
      
            super.setLocationRelativeTo(null);
            Point point= super.getLocation();
            current= Default.setDefault(defName, point, size);
      }
      else
      {  super.setLocation(current.value.getLocation());
         super.setSize(current.value.getSize());
      }  
         
      logonId= AppController.userEnv.logonId;
      // The entry starts from the date alone; the fields below fill in location and sign-on time,
      // and pilot and type are set only through the select buttons.
      localRegisterEntry= new RegisterEntry(date);
      windowTitle= status[0] + dateString[0];
         
      localRegisterEntry.date= date;
      localRegisterEntry.location= location;
         
      localRegisterEntry.date= date;
      localRegisterEntry.signOnDate= timeZone;
      
      // A new entry is reported as not found, because no stored record backs it yet.
      StatusLine.setText(statusLine, status[2], 0);
      // Listeners go on before fillFields, and fillFields runs setRestrictions while registerEntry
      // is still null, so the buttons are set for adding.
      setFocusController();
      fillFields();
      super.setFocusable(true);
      super.getRootPane().setDefaultButton(acceptButton);
      // Focus starts on the first editable field.
      availFromField.requestFocusInWindow();
   }
      
   /**
    * Builds a frame for an entry given as a key: the stored record is looked up by regNr when it
    * is non-zero, otherwise by date and pilot; with neither, registerEntry stays null and the
    * frame acts as a new entry.
    */
   public RegisterEntryObject(final RegisterEntry entry)
   {  super();
      String dateString[];
       
      initComponents();
      dateString= StdLib.DateTime.date2String(entry.date, 'E', true);
      
      if(AppController.systemResizable)
         super.setResizable(true);
      else
         super.setResizable(false);
      minSize= super.getSize();
      if(current == null)
      {  Dimension size= super.getSize();
      
            super.setLocationRelativeTo(null);
            Point location= super.getLocation();
            current= Default.setDefault(defName, location, size);
      }
      else
      {  super.setLocation(current.value.getLocation());
         super.setSize(current.value.getSize());
      }  
         
      logonId= AppController.userEnv.logonId;
      localRegisterEntry= new RegisterEntry(entry.date);
      windowTitle= status[0] + dateString[0];
         
      // For example, an entry with regNr 0 and a pilot set is looked up by its date and pilot,
      // while an entry with regNr 12 is looked up by number only and its pilot is ignored.
      if(entry.regNr != 0)
         registerEntry= RegisterEntryData.instance().findRegisterEntry( entry.regNr);
      else if(entry.pilot != null)
         registerEntry= RegisterEntryData.instance().findRegisterEntry(entry.date, entry.pilot);
         
      // When found, the whole stored record goes into the working copy; when not, only the date
      // and pilot are kept, so Accept will add a record for that pilot.
      if(registerEntry != null)
      {  localRegisterEntry.copy(registerEntry);  
         StatusLine.setText(statusLine, status[1], 0);
      }  
      else
      {  localRegisterEntry.date= entry.date; 
         localRegisterEntry.pilot= entry.pilot; 
         StatusLine.setText(statusLine, status[2], 0);
      }  
         
      setFocusController();
      fillFields();
      super.setFocusable(true);
      super.getRootPane().setDefaultButton(acceptButton);
      availFromField.requestFocusInWindow();
   }
   
   /**
    * Creates the controls, wires their listeners and lays them out; the size left by pack at the
    * end becomes minSize in the constructors.
    */
   private void initComponents() 
   {

      jPanel1 = new javax.swing.JPanel();
      acTypeShowButton = new javax.swing.JButton();
      pilotShowButton = new javax.swing.JButton();
      acTypeField = new javax.swing.JTextField();
      pilotField = new javax.swing.JTextField();
      acTypeSelectButton = new javax.swing.JButton();
      pilotSelectButton = new javax.swing.JButton();
      jLabel1 = new javax.swing.JLabel();
      availTillField = new javax.swing.JTextField();
      jLabel2 = new javax.swing.JLabel();
      jScrollPane1 = new javax.swing.JScrollPane();
      remarksField = new javax.swing.JTextArea();
      jLabel3 = new javax.swing.JLabel();
      availFromField = new javax.swing.JTextField();
      jLabel4 = new javax.swing.JLabel();
      signOnTimeField = new javax.swing.JTextField();
      jLabel5 = new javax.swing.JLabel();
      signOffTimeField = new javax.swing.JTextField();
      signOnDateField = new javax.swing.JTextField();
      signOffDateField = new javax.swing.JTextField();
      locationField = new javax.swing.JTextField();
      jLabel8 = new javax.swing.JLabel();
      deleteButton = new javax.swing.JButton();
      statusLine = new javax.swing.JTextField();
      acceptButton = new javax.swing.JButton();

      // Disposing rather than hiding is what makes windowClosed run, which takes the frame off
      // array and saves its bounds.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setResizable(false);
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosed(java.awt.event.WindowEvent evt) {
            RegisterEntryObject.this.windowClosed(evt);
         }
      });
      addComponentListener(new java.awt.event.ComponentAdapter() {
         public void componentResized(java.awt.event.ComponentEvent evt) {
            windowDidResize(evt);
         }
      });
      // F12 handling is added to the frame and to availFromField here; setFocusController adds it
      // to availTillField.
      addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            RegisterEntryObject.this.keyReleased(evt);
         }
      });

      jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
      acTypeShowButton.setText("Type");
      acTypeShowButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            showAcType(evt);
         }
      });

      pilotShowButton.setText("Vlieger");
      pilotShowButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            showPilot(evt);
         }
      });

      // Type, pilot, location and sign-on/off fields are read-only; type and pilot change only
      // through the select buttons.
      acTypeField.setEditable(false);
      acTypeField.setMaximumSize(new java.awt.Dimension(102, 20));
      acTypeField.setMinimumSize(new java.awt.Dimension(102, 20));
      acTypeField.setPreferredSize(new java.awt.Dimension(102, 20));

      pilotField.setEditable(false);
      pilotField.setMaximumSize(new java.awt.Dimension(198, 20));
      pilotField.setMinimumSize(new java.awt.Dimension(198, 20));
      pilotField.setPreferredSize(new java.awt.Dimension(198, 20));

      acTypeSelectButton.setText("Select");
      acTypeSelectButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            selectAcType(evt);
         }
      });

      pilotSelectButton.setText("Select");
      pilotSelectButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            selectPilot(evt);
         }
      });

      jLabel1.setText("Aanwezig Tot");

      availTillField.setMaximumSize(new java.awt.Dimension(40, 20));
      availTillField.setMinimumSize(new java.awt.Dimension(40, 20));
      availTillField.setPreferredSize(new java.awt.Dimension(40, 20));

      jLabel2.setText("Opmerkingen");

      remarksField.setColumns(20);
      remarksField.setLineWrap(true);
      remarksField.setRows(5);
      remarksField.setTabSize(3);
      jScrollPane1.setViewportView(remarksField);

      jLabel3.setText("Aanwezig Van");

      availFromField.setMaximumSize(new java.awt.Dimension(40, 20));
      availFromField.setMinimumSize(new java.awt.Dimension(40, 20));
      availFromField.setPreferredSize(new java.awt.Dimension(40, 20));
      availFromField.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            RegisterEntryObject.this.keyReleased(evt);
         }
      });

      jLabel4.setText("Aangemeld");

      signOnTimeField.setEditable(false);
      signOnTimeField.setMaximumSize(new java.awt.Dimension(40, 20));
      signOnTimeField.setMinimumSize(new java.awt.Dimension(40, 20));
      signOnTimeField.setPreferredSize(new java.awt.Dimension(40, 20));

      jLabel5.setText("Afgemeld");

      signOffTimeField.setEditable(false);
      signOffTimeField.setMaximumSize(new java.awt.Dimension(40, 20));
      signOffTimeField.setMinimumSize(new java.awt.Dimension(40, 20));
      signOffTimeField.setPreferredSize(new java.awt.Dimension(40, 20));

      signOnDateField.setEditable(false);
      signOnDateField.setMaximumSize(new java.awt.Dimension(68, 20));
      signOnDateField.setMinimumSize(new java.awt.Dimension(68, 20));
      signOnDateField.setPreferredSize(new java.awt.Dimension(68, 20));

      signOffDateField.setEditable(false);
      signOffDateField.setMaximumSize(new java.awt.Dimension(68, 20));
      signOffDateField.setMinimumSize(new java.awt.Dimension(68, 20));
      signOffDateField.setPreferredSize(new java.awt.Dimension(68, 20));

      locationField.setEditable(false);
      locationField.setMaximumSize(new java.awt.Dimension(224, 20));
      locationField.setMinimumSize(new java.awt.Dimension(224, 20));
      locationField.setPreferredSize(new java.awt.Dimension(224, 20));

      jLabel8.setText("Lokatie");

      // Inner panel rows: pilot and type each with a show button, field and select button, then
      // available from and till, sign-on and sign-off date and time, location, and remarks.
      org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(jPanel1Layout.createSequentialGroup()
                  .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                     .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, acTypeShowButton, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, pilotShowButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                     .add(jLabel3))
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                     .add(jPanel1Layout.createSequentialGroup()
                        .add(availFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(availTillField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                     .add(acTypeField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .add(pilotField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                     .add(acTypeSelectButton)
                     .add(pilotSelectButton)))
               .add(jPanel1Layout.createSequentialGroup()
                  .add(14, 14, 14)
                  .add(jLabel4)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(signOnDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(signOnTimeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                  .add(jLabel5)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(signOffDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(signOffTimeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .add(jPanel1Layout.createSequentialGroup()
                  .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                     .add(jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1))
                     .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(33, 33, 33)
                        .add(jLabel8)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(locationField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 165, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                  .addContainerGap())))
      );
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(pilotShowButton)
               .add(pilotField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(pilotSelectButton))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(acTypeShowButton)
               .add(acTypeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(acTypeSelectButton))
            .add(1, 1, 1)
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(jLabel3)
               .add(availFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(availTillField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(jLabel1))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(jLabel4)
               .add(signOnTimeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(signOffTimeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(jLabel5)
               .add(signOnDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(signOffDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(locationField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(jLabel8))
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

      statusLine.setEditable(false);
      statusLine.setBackground(new java.awt.Color(0, 51, 51));
      statusLine.setForeground(new java.awt.Color(102, 204, 0));
      // Placeholder text only; each constructor overwrites it through StatusLine.setText.
      statusLine.setText("jTextField1");

      acceptButton.setText("Accept");
      acceptButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            accept(evt);
         }
      });

      // Outer layout: the panel, then the status line, then Delete on the left and Accept on the
      // right.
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
               .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .add(statusLine))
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

      // pack fixes the size that the constructors take as minSize.
      pack();
   }

   /**
    * Prints the whole frame on F12, only when AppController.printWindow allows it.
    */
   private void keyReleased(java.awt.event.KeyEvent evt) {
     if(AppController.printWindow() && evt.getKeyCode() == KeyEvent.VK_F12)
         PrintUtilities.printComponent(this);
   }

    /**
     * Saves the frame's bounds as the shared default, creating it if none exists yet, and then
     * removes this frame from array.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {
       
       if(current == null)
      	 current= new Default(defName, getLocation(), super.getSize()); 
       else
       	 Default.setDefault(defName, getLocation(), super.getSize());
         
      // Removal compares by identity, so another open frame showing the same entry stays in the
      // list.
      for(int i= 0; i < array.size(); i++)
      {
         if(array.get(i) == this)
         {
            array.remove(i);
            break;
         }
      }
    }

    /**
     * Opens the user view for the selected pilot; nothing happens when no pilot is set or no user
     * matches the ident.
     */
    private void showPilot(java.awt.event.ActionEvent evt) {
      if(localRegisterEntry.pilot != null)
      {
        final User user= UserData.instance().findUserOnIdent(localRegisterEntry.pilot);

        if(user != null)
          UserManagerObject.showObject(user.userName, false);
      }
    }

    /**
     * Picks a pilot through the list or tree picker, according to the BROWSER bit in the user's
     * preferences, and warns about expired dates before taking the choice.
     */
    private void selectPilot(java.awt.event.ActionEvent evt) {
      User user;
      int flags;

      if((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
        user= UserManagerListSelect.select(true, false);
      else
        user= UserManagerTreeSelect.select(true, false);

      if(user != null)
      { 
         // Flag bits map to warnings: 0x2 expired medical, 0x4 expired GPL, 0x8 check flight
         // needed, 0x10 expired ratings; flags 0x6, for example, shows two dialogs in turn.
         flags= User.dueExpiringDates(user.memberIdent);
         
         // When checkInhibitStatus reports the pilot as blocked, the choice is dropped and the
         // branch below clears the pilot.
         if(FlightObject.checkInhibitStatus(user, null, this)) 
            user= null;
         else if(user != null)
         {
            if((flags & 0x2) != 0)
               JOptionPane.showMessageDialog(window, status[10], UserData.getRealNameOfIdent(user.memberIdent),  JOptionPane.ERROR_MESSAGE);
            if((flags & 0x4) != 0)
               JOptionPane.showMessageDialog(window, status[11], UserData.getRealNameOfIdent(user.memberIdent),  JOptionPane.ERROR_MESSAGE);
            if((flags & 0x8) != 0)
               JOptionPane.showMessageDialog(window, status[12], UserData.getRealNameOfIdent(user.memberIdent),  JOptionPane.ERROR_MESSAGE);
            if((flags & 0x10) != 0)
               JOptionPane.showMessageDialog(window, status[13], UserData.getRealNameOfIdent(user.memberIdent),  JOptionPane.ERROR_MESSAGE);
         }
      }

      // A kept pilot supplies the display name, the ident stored in the entry and the ratings; the
      // show button is enabled subject to the current user's permissions.
      if(user != null)
      {
        pilotField.setText(user.realName);
        localRegisterEntry.pilot= user.memberIdent;
    		localRegisterEntry.ratings= user.ratings;
        User.setEnabled(pilotShowButton, true, (short) 16, (short) 2, AppController.userEnv.currentUser.array);
        // When none of the bits in mask 0x8000008 is set in the pilot's ratings, the type is set
        // to the fixed value "DBO" without using the type picker.
        if((user.ratings & 0x8000008 ) == 0 )
        {
        	acTypeField.setText( "DBO");
        	localRegisterEntry.acType= "DBO";
        }
      }
      else
      {
    	 localRegisterEntry.pilot= null;
    	 localRegisterEntry.ratings= 0;
         pilotField.setText("");
        User.setEnabled(pilotShowButton, false, (short) 16, (short) 2, AppController.userEnv.currentUser.array);
      }
    }

    /**
     * Opens the view for the current type; acType may be null when no type was chosen.
     */
    private void showAcType(java.awt.event.ActionEvent evt) {
      AcTypeObject.showObject(localRegisterEntry.acType);
    }

    /**
     * Same picker choice as selectPilot; a cancelled pick clears the type and disables its show
     * button.
     */
    private void selectAcType(java.awt.event.ActionEvent evt) {
      String name;

      if((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
        name= AcTypeListSelect.select(true);
      else
        name= AcTypeTreeSelect.select(true);

      if(name != null)
      {
        localRegisterEntry.acType= name;
        acTypeField.setText(localRegisterEntry.acType);
        User.setEnabled(acTypeShowButton, true, (short) 16, (short) 4, AppController.userEnv.currentUser.array);
      }
      else
      {
    	localRegisterEntry.acType= null;
      	acTypeField.setText("");
        User.setEnabled(acTypeShowButton, false, (short) 16, (short) 4, AppController.userEnv.currentUser.array);
      }
    }

   /**
    * Reads the edits, checks that a pilot is set, rejects a new entry whose pilot is already
    * listed, then changes or adds the record; only a successful save refreshes the overview and
    * closes the frame.
    */
   private void accept(java.awt.event.ActionEvent evt) {
      long timeMark;
      int i;
      RegisterEntry entry;
      
      retrieveFields();
      
      // Every failure sets the status line with level 2 and shows a dialog only when the user's
      // USE_POPUPWINDOW bit is set, then returns and leaves the frame open.
      if(localRegisterEntry.pilot == null)
      {
         StatusLine.setText(statusLine, status[3], 2);
         if((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
           JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
         return;
      }
      
      // The duplicate check runs only for new entries and compares the pilot with every cached
      // entry without looking at the date.
      if(registerEntry == null)
      {
         for(i= 0; i < RegisterEntryData.instance().array.size(); i++)
         {
            entry= RegisterEntryData.instance().array.get(i);

            if(localRegisterEntry.pilot.compareTo(entry.pilot) == 0)
            {
               StatusLine.setText(statusLine, status[4], 2);
               if((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
                 JOptionPane.showMessageDialog(this, status[4], option[0], JOptionPane.ERROR_MESSAGE);
               return;
            }
         }
      }
   
      // Existing record: changeRecord returns the stored result, or null on failure.
      if(registerEntry != null)
      {
         RegisterEntry changed= RegisterEntryData.instance().changeRecord(localRegisterEntry);
         
         if(changed != null)
         {  
            registerEntry= changed;
            // The sync notice carries the sequenceId of the stored record, which is how sync in
            // other sessions finds the entry.
            AppController.registerSync((short) 84, registerEntry.sequenceId, Sync.CHANGED);
            // Copying back puts the stored values into the working copy, so a later accept in the
            // same frame starts from them.
            localRegisterEntry.copy(registerEntry);
            StatusLine.setText(statusLine, status[5], 0);
         }
         else
         {  
            StatusLine.setText(statusLine, status[6], 2);
            if((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
              JOptionPane.showMessageDialog(this, status[6], option[0], JOptionPane.ERROR_MESSAGE);
            return;
         }
      }
      else
      {  
         // New record: the sign-on time is taken at the moment of accepting, replacing the time
         // set when the frame opened.
         timeMark=  DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
         
         // The sequence number follows the size of the cached list: with 3 cached entries the new
         // one gets 4.
         localRegisterEntry.sequenceNr= (RegisterEntryData.instance().array.size() + 1);
         
         localRegisterEntry.signOnDate=timeMark; 
         if(localRegisterEntry.availableFrom == 0)
         {  
         }
            
         // addRecord returns the stored record, or null when adding failed.
         registerEntry= RegisterEntryData.instance().addRecord(localRegisterEntry);
         
         if(registerEntry != null)
         {  
            AppController.registerSync((short) 84, registerEntry.sequenceId, Sync.ADDED);
            localRegisterEntry.copy(registerEntry);
            StatusLine.setText(statusLine, status[7], 0);
         }
         else
         {  
            StatusLine.setText(statusLine, status[8], 2);
            if((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
              JOptionPane.showMessageDialog(this, status[8], option[0], JOptionPane.ERROR_MESSAGE);
            return;
         }
      }
                  
      // Reached only when the save succeeded; a failed save keeps the window and its edits. The
      // overview may have been closed meanwhile, as sync also allows.
      if(RegisterEntryOverviewWindow.overviewWindow != null)
        RegisterEntryOverviewWindow.overviewWindow.refresh();
      
      // Dispose triggers windowClosed, which saves the bounds and removes the frame from array.
      dispose();
    }

    /**
     * Asks for confirmation first and does nothing for an entry that was never stored; otherwise
     * posts a DELETED sync notice, removes the record by date and pilot of the working copy,
     * refreshes the overview and closes the frame.
     */
    private void delete(java.awt.event.ActionEvent evt) {
      if( JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], 
                                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
         return;
      
      if(registerEntry == null)
         return;
    
      // The notice uses the stored record's sequenceId, read while the record still exists.
      AppController.registerSync((short) 84, registerEntry.sequenceId, Sync.DELETED); 
      RegisterEntryData.instance().deleteRecord(localRegisterEntry.date, localRegisterEntry.pilot);
      StatusLine.setText(statusLine, status[9], 0);
      
      if(RegisterEntryOverviewWindow.overviewWindow != null)
        RegisterEntryOverviewWindow.overviewWindow.refresh();
      
      dispose();
    }

    /**
     * Keeps the frame at least minSize: a frame with minimum 400 by 300 dragged to 350 by 320 is
     * set back to 400 by 320.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
       Dimension size= super.getSize();
       boolean resized= false; 
        
      // Resize events can arrive while initComponents packs, before minSize is set; those are
      // ignored.
      if(minSize == null)
         return;
         
       if(size.width < minSize.width)
       {   
          size.width= minSize.width;
          resized= true;
       }
         
       if(size.height < minSize.height)
       {   
          size.height= minSize.height;
          resized= true;
       }
         
       if(resized)
       {   
          super.setSize(size);
          // Repaints right away so the frame does not show its smaller size until the next paint.
          Graphics g = super.getGraphics();
          super.update(g);
          g.dispose();
       }   
          
    }

   /**
    * On availTillField, gaining focus selects all text and losing focus clears the selection; key
    * releases are passed up to the top-level ancestor, so F12 printing works from that field too.
    */
   private void setFocusController() 
   {  FocusAdapter focusHandler= new FocusAdapter()
      {   
         public void focusGained(FocusEvent e)
         {
            ((JTextField) e.getSource()).selectAll();
         }
            
         public void focusLost(FocusEvent e)
         {
            JTextField field= (JTextField) e.getSource();                                                                  
            
            field.select(0,0);
         }      
      };   
      
      KeyAdapter keyHandler= new KeyAdapter()
     	{
        public void keyReleased(KeyEvent evt)
        {  
      	  JTextField textField= (JTextField) evt.getSource();
      	  Container container= textField.getParent();
      	  
      	   // The loop climbs to the topmost container, and the cast expects it to be this frame.
      	   while(container.getParent() != null)
      		  container= container.getParent();
      	  
      	   ((RegisterEntryObject )container).keyReleased(evt);
      		
        }  //end keyReleased()
     	};
      
      availTillField.addFocusListener(focusHandler);
      availTillField.addKeyListener(keyHandler);
      
   } //end setFocusController()
   
    
   /**
    * Sets the controls' permissions first and then shows every value of the working copy; times
    * and dates equal to 0 show as empty fields.
    */
   private void fillFields()  
   {  
      setRestrictions();

      pilotField.setText(UserData.getRealNameOfIdent(localRegisterEntry.pilot));
      acTypeField.setText(localRegisterEntry.acType);
      // Available from and till show only their time part, while sign-on and sign-off show date
      // and time in separate fields.
      setTimeField(localRegisterEntry.availableFrom, availFromField);
      setTimeField(localRegisterEntry.availableTill, availTillField);
      setDateField(localRegisterEntry.signOnDate, signOnDateField);
      setTimeField(localRegisterEntry.signOnDate, signOnTimeField);
      setDateField(localRegisterEntry.signOffDate, signOffDateField);
      setTimeField(localRegisterEntry.signOffDate, signOffTimeField);
      
      locationField.setText(localRegisterEntry.location);
      remarksField.setText(localRegisterEntry.remarks);
   } //end fillFields()
        
   /**
    * Shows the time part of the value, or an empty field for 0, which stands for unset.
    */
   private void setTimeField(long date, JTextField field)
   {   
      String fieldString= "";
         
      if(date != 0)
         fieldString= DateTime.date2String(date, 
                                            'E', 
                                            true)[1];
      field.setText(fieldString);
   }   
       
   /**
    * Shows the date part of the value, or an empty field for 0.
    */
   private void setDateField(long date, JTextField field)
   {   
      String fieldString= "";
         
      if(date != 0)
         fieldString= DateTime.date2String( date, 
      		'E',
            true)[0];
      field.setText(fieldString);
   }   
       
   /**
    * Copies the editable fields into the working copy; pilot and type are not read here because
    * the select methods store them directly.
    */
   private int retrieveFields()  
   {  int error= 0;
      
      localRegisterEntry.availableFrom= DateTime.string2Time(availFromField.getText()); 
      localRegisterEntry.availableTill= DateTime.string2Time(availTillField.getText());
      
      // A negative result from string2Time is stored as 0, the same value fillFields shows as an
      // empty field.
      if(localRegisterEntry.availableFrom < 0)
         localRegisterEntry.availableFrom= 0;
      
      if(localRegisterEntry.availableTill < 0)
         localRegisterEntry.availableTill= 0;
      
      localRegisterEntry.remarks= remarksField.getText();

      return error;
   } //end retrieveFields()
    
   /**
    * Enables or sets each control through the current user's permission list for form 41, where
    * each control has its own number; the show buttons need a value, pilot select works only while
    * no pilot is set, and Accept and Delete depend on whether a stored record exists.
    */
   private void setRestrictions()       
   {  ArrayList array= AppController.userEnv.currentUser.array;
      int formId= 41;
        
      User.setEnabled(pilotShowButton, (localRegisterEntry.pilot != null), (short) formId, (short) 2, array);
      User.setEnabled(pilotSelectButton, (localRegisterEntry.pilot == null), (short) formId, (short) 3, array);
      User.setEnabled(acTypeShowButton, (localRegisterEntry.acType != null), (short) formId, (short) 4, array);
      User.setEnabled(acTypeSelectButton, (short) formId, (short) 5, array);
      User.setText(availFromField, true, null, (short) formId, (short) 6, array);
      User.setText(availTillField, true, null, (short) formId, (short) 7, array);
      User.setText(remarksField, true, null, (short) formId, (short) 8, array);
      User.setAddDeleteEnabled(acceptButton, deleteButton, (this.registerEntry == null), 
                               (short) formId, (short) 1, array);   
   } //end setRestrictions()
     
   /**
    * Counts down so that frames removed from array when their windowClosed runs cannot shift
    * frames not yet visited.
    */
   public static void closeAll()
   {  
      for(int i= (array.size() - 1); i >= 0; i--)
         array.get(i).dispose();
   }
   
   /**
    * Only marks each frame's layout as invalid; nothing is reloaded or redrawn here.
    */
   public static void refreshAll()
   {  
      for(int i= (array.size() - 1); i >= 0; i--)
         array.get(i).invalidate();
   }
   
   /**
    * Disposes the frames opened under the given logon session, counting down for the same reason
    * as closeAll.
    */
   public static void closeWindowsWithId( long id)
   {  
      for(int i= (array.size() - 1); i >= 0; i--)
      {  
         if(array.get(i).logonId == id)
            array.get(i).dispose();
      }
   }
   
   /**
    * Brings forward an open frame whose working copy has the same date and pilot; when pilot is
    * null or no frame matches, a new frame is built with the date constructor on the event thread.
    */
   public static void showObject( long date, String pilot)
   {  
      RegisterEntryObject object= null;  
      
      if(pilot != null)
      {  
         for(int i= 0; i < array.size(); i++)
         {  
            if(date == array.get(i).localRegisterEntry.date)
               if(pilot.equals(array.get(i).localRegisterEntry.pilot))
               {
                  object= array.get(i);
                  break;
               }
         }
      }
         
      if(object == null)
      {  
         EventQueue.invokeLater(new Runnable()
         {
            public void run()
            {
               // Built, listed and shown on the event thread; the title is set after the frame is
               // made visible.
               window= new RegisterEntryObject(date, pilot);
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
    * Brings forward an open frame for the entry or builds one; a null entry is ignored.
    */
   public static void showObject( final RegisterEntry o)
   {  
      RegisterEntryObject object= null;  
      
      if(o == null)
         return;
      
      // Entries without regNr are matched by date and pilot; others are matched by regNr only, and
      // with several matches the last one wins because that loop does not stop.
      if(o.regNr == 0)
      {  
         for(int i= 0; i < array.size(); i++)
         {  
            if(o.date == array.get(i).localRegisterEntry.date)
               if(o.pilot != null && o.pilot.equals(array.get(i).localRegisterEntry.pilot))
               {
                  object= array.get(i);
                  break;
               }
         }
      }   
      else
      {  
         for(int i= 0; i < array.size(); i++)
         {  
            if(o.regNr == array.get(i).localRegisterEntry.regNr)
               object= array.get(i);
         }
      }
         
      if(object == null)
      {  
         EventQueue.invokeLater(new Runnable()
         {
            public void run()
            {
               window= new RegisterEntryObject(o);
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
    * Applies a change made elsewhere: an open frame showing the entry is warned, reloaded and
    * refilled; otherwise RegisterEntryData's cached list is updated. The overview is refreshed in
    * every case.
    */
   public static void sync( long sequenceId, short syncType)
   {
      int index= 0;
      boolean found= false;
      RegisterEntry entry;
      RegisterEntry existing;
      RegisterEntryObject object;
      
   // reload record if displayed
   
      while(index < array.size())
      {  
         object= array.get(index);
         
         // Frames are matched on the sequenceId of their working copy, and only the first match is
         // reloaded.
         if(sequenceId == object.localRegisterEntry.sequenceId)
         {  
            JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);
            // Both the stored record and the working copy are replaced, so unsaved edits in that
            // frame are lost.
            object.registerEntry= RegisterEntryData.instance().reloadRecord(sequenceId);
            object.localRegisterEntry.copy(object.registerEntry);
            object.fillFields();
            // A deleted entry still leaves the cached list below.
            found= (syncType != Sync.DELETED);
            break;
         }
         else
            index++;
      }
      
      if (!found)
      {  // entry is not displayed, update the cached list
         
         // No open window shows this entry, or it was deleted, so the cached list is updated. A
         // deleted entry leaves it; otherwise an existing cached entry is overwritten in place, or
         // the loaded one is appended. The list is re-sorted either way.
         existing= RegisterEntryData.instance().findRegisterEntry(sequenceId);
         
         if(syncType == Sync.DELETED)
         {  if(existing != null)
               RegisterEntryData.instance().array.remove(existing);
         }
         else
         {  entry= RegisterEntryData.instance().loadRecord(sequenceId);
            // Updating in place keeps the same object in the list, so other holders of that
            // reference see the new values.
            if(existing != null)
               existing.copy(entry);
            else
               RegisterEntryData.instance().array.add(entry);
         }
         
         // Sorted after every add, change or removal so the list keeps its order.
         RegisterEntryData.instance().sort();
      }   

      // Refreshed whether or not an open frame took the change.
      if(RegisterEntryOverviewWindow.overviewWindow != null)
            RegisterEntryOverviewWindow.overviewWindow.refresh();
   }   
  /**
   * Controls created in initComponents; only the fields and buttons are read or changed after
   * construction.
   */
  private javax.swing.JButton acTypeSelectButton;
    private javax.swing.JButton pilotSelectButton;
    private javax.swing.JTextField availFromField;
    private javax.swing.JTextField availTillField;
    private javax.swing.JTextField locationField;
    private javax.swing.JTextField pilotField;
    private javax.swing.JTextArea remarksField;
    private javax.swing.JTextField signOffDateField;
    private javax.swing.JTextField signOffTimeField;
    private javax.swing.JTextField signOnDateField;
    private javax.swing.JTextField signOnTimeField;
    private javax.swing.JButton acceptButton;
    private javax.swing.JTextField acTypeField;
    private javax.swing.JButton acTypeShowButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton pilotShowButton;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField statusLine;

}
