/*
 * Edits one revenue flight settings record in a Swing window through a working copy, and saves it
 * either as a change to the loaded record or as a new record. The constructor finds the record by
 * description and valid-from date, and fillFields shows the copy. accept reads the copy back with
 * retrieveFields, checks it, calls LantaTixSettingsData and registers a sync event. Windows opened
 * by showObject are kept in the static list array, which windowClosed and the static close,
 * refresh and sync methods also use. User preference bits decide error dialogs, closing after
 * save, and list or tree views.
 */
package LantaTix;

import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexTreeSelect;

import Controller.AppController;

import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.LantaTix.LantaTixSettings;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.AmountConversion;
import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Edit window for one revenue flight settings record, keyed by description and start date. It
 * shows the reason bits, time settings and price limits, and stores changes through
 * LantaTixSettingsData.
 */
public class  RevFlightSettingsObject extends javax.swing.JFrame 
{   
    /**
     * Working copy that the controls read from and write to. It starts as a blank record holding
     * only the key. When a stored record is found, its values are copied in. accept passes this
     * copy to changeRecord or addRecord, and after a successful save the stored result is copied
     * back into it.
     */
    private             LantaTixSettings                                           localRevFltSettings;
    /**
     * The stored record this window edits, or null when the key was not found. Null makes accept
     * add instead of change and makes delete do nothing. setRestrictions receives its null state
     * to set the Accept and Delete buttons. It becomes non-null after a successful add, so later
     * Accepts change that record.
     */
    private             LantaTixSettings                                           revFltSettings;
    /**
     * Logon id of the session that opened the window, read once in the constructor.
     * closeWindowsWithId compares against it to decide which windows to dispose.
     */
    private             long                                                                logonId; 
    
    /**
     * Status texts by index: 0 and 1 report the lookup result, 2 and 3 the two validation failures
     * from retrieveFields, 4 to 7 the change and add results, and 8 the delete. accept maps its
     * negative codes onto indexes 2 and 3, so the order here must stay in step with that switch.
     */
    private             static String[]                                                 status = {  "Revenu Vlucht Instellingen Gevonden",
                                                                                                    "Revenu Vlucht Instellingen Niet Gevonden",
                                                                                                    "Geldig Van Moet een Geldige Datum Zijn",
                                                                                                    "Minstens 1 Reden moet Geselecteerd Zijn", 
                                                                                                    "Revenu Vlucht Instellingen Gewijzigd",
                                                                                                    "Revenu Vlucht Instellingen Niet Gewijzigd",
                                                                                                    "Revenu Vlucht Instellingen Toegevoegd",
                                                                                                    "Revenu Vlucht Instellingen Niet Toegevoegd",
                                                                                                    "Revenu Vlucht Instellingen Verwijderd"};
    /**
     * Title for the confirm, error and warning dialogs in this class; only index 0 is read.
     */
    private             static String[]                                                 option = {  "Revenu Vlucht Instellingen"};
 
    /**
     * Last window created by showObject. Each new window overwrites it, and the open windows are
     * tracked in array instead.
     */
    private             static RevFlightSettingsObject                                  window;
    
    /**
     * Key under which the shared window location and size are stored.
     */
    private             static               String     defName = "RevFlightSettingsObj";    
    /**
     * Loaded once when the class is initialised and shared by every instance, so a new window
     * opens at the location and size last saved by any of them. The constructor stores a first
     * value while it is still null.
     */
    private             static               Default    current = Default.getDefault ( defName );
    /**
     * Packed size captured in the constructor. windowDidResize grows the frame back to it whenever
     * the frame becomes smaller, whether through a drag or a stored default.
     */
    private                    Dimension     minSize;    
    /**
     * Registry of open windows. showObject adds each new window and windowClosed removes it by
     * identity. closeAll, refreshAll, closeWindowsWithId, showObject and sync search or walk it.
     */
    public       static ArrayList<RevFlightSettingsObject>  array = new ArrayList<>();
    /**
     * Title that showObject applies after the window is shown. The constructor fills it with the
     * possibly shortened description.
     */
    private                    String        windowTitle = "";
    
    
    /**
     * Builds the window for the key validFrom and description, and the order of steps matters. The
     * components must exist before anything is set on them. revFltSettings must be looked up
     * before fillFields, because setRestrictions inside it uses the null state to set the buttons.
     * minSize is read right after the packed layout, before a stored size may replace it.
     */
    public RevFlightSettingsObject ( int validFrom, String description ) 
    {
        // Creates and lays out every control; all later steps in the constructor work on these
        // fields.
        initComponents  (       );
        // Runs after initComponents, so this setting overrides the fixed setResizable(false) made
        // there.
        if ( AppController.systemResizable ) this.setResizable(true); else this.setResizable(false); 
        minSize = super.getSize ( );        
        // When no default exists yet, the packed size is kept, the frame is centred on screen, and
        // that location and size are stored. Otherwise the stored location and size are applied. A
        // stored size smaller than minSize is pushed back up by windowDidResize.
        if   ( current == null  ) { Dimension size = super.getSize ( ); this.setLocationRelativeTo(null); Point location = super.getLocation ( ); current =                 Default.setDefault ( defName, location, size ); } 
        else                      {   this.setLocation(current.value.getLocation ( )); this.setSize(current.value.getSize ( )); }  
        // Set only here, so the id stays that of the session active when the window was built.
        logonId = AppController.userEnv.logonId;
        // Descriptions longer than 31 characters are cut to their first 31, so a 40-character text
        // keeps characters 0 to 30. The shortened text is the key used for the lookup and for the
        // title.
        if ( description.length ( ) > 31 ) description = description.substring ( 0, 31 );
        // The blank working copy carries only the key until a stored record is copied over it.
        localRevFltSettings = new LantaTixSettings ( validFrom, description );
        windowTitle         = localRevFltSettings.description;
        // The lookup uses the key held in the working copy, so the shortened description is the
        // one searched for.
        revFltSettings = LantaTixSettingsData.instance ( ).findRevFltSettings ( localRevFltSettings.description, localRevFltSettings.validFrom );
        // A hit copies the stored values over the blank working copy and reports status 0. A miss
        // keeps the blank copy, which accept will add as a new record, and reports status 1.
        if ( revFltSettings != null )  {  localRevFltSettings.copy  ( revFltSettings ); StatusLine.setText ( statusLine, status[0], 0  );    }
        else                    StatusLine.setText ( statusLine, status[1], 0  );
        // Attaches select-all on focus and print-key forwarding to the text fields before they are
        // filled.
        setFocusController ( );
        // Shows the working copy and applies the user restrictions, which depend on the
        // revFltSettings lookup just made.
        fillFields ( );
        this.setFocusable          ( true  );   
        // Enter in a field activates Accept through the root pane default button.
        this.getRootPane().setDefaultButton ( this.acceptButton );    
        // Focus starts in the valid-from date field, the date half of the record key.
        dateFromField.requestFocusInWindow ( );        
    }
    
    /**
     * Builds every control and lays them out with GroupLayout. The outer panel holds the dates and
     * description, the reason panel, the time panel and the price panel. The status line and the
     * Delete and Accept buttons sit below it. The method ends with pack, whose size the
     * constructor keeps as the minimum.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        deleteButton = new javax.swing.JButton();
        statusLine = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        dateFromField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        dateTillField = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        winchCheckBox = new javax.swing.JCheckBox();
        aerotowCheckBox = new javax.swing.JCheckBox();
        selfstartCheckBox = new javax.swing.JCheckBox();
        subscriptionCheckBox = new javax.swing.JCheckBox();
        noMemberCheckBox = new javax.swing.JCheckBox();
        durationCheckBox = new javax.swing.JCheckBox();
        melneDexCheckBox = new javax.swing.JCheckBox();
        regField = new javax.swing.JTextField();
        selectRegButton = new javax.swing.JButton();
        introCheckBox = new javax.swing.JCheckBox();
        instructionCheckBox = new javax.swing.JCheckBox();
        noInstructionCheckBox = new javax.swing.JCheckBox();
        soloCheckBox = new javax.swing.JCheckBox();
        privateCheckBox = new javax.swing.JCheckBox();
        honorMemberCheckBox = new javax.swing.JCheckBox();
        adminMemberCheckBox = new javax.swing.JCheckBox();
        tempMemberCheckBox = new javax.swing.JCheckBox();
        courseMemberCheckBox = new javax.swing.JCheckBox();
        clubCheckBox = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        freeTimeField = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        timeUnitField = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        initialPriceField = new javax.swing.JTextField();
        unitPriceField = new javax.swing.JTextField();
        jPanel5 = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        flightMinField = new javax.swing.JTextField();
        flightMaxField = new javax.swing.JTextField();
        flightCheckBox = new javax.swing.JCheckBox();
        dayMinField = new javax.swing.JTextField();
        dayMaxField = new javax.swing.JTextField();
        dayCheckBox = new javax.swing.JCheckBox();
        weekMinField = new javax.swing.JTextField();
        weekMaxField = new javax.swing.JTextField();
        weekCheckBox = new javax.swing.JCheckBox();
        week4MinField = new javax.swing.JTextField();
        week4MaxField = new javax.swing.JTextField();
        week4CheckBox = new javax.swing.JCheckBox();
        quarterMaxField = new javax.swing.JTextField();
        quarterCheckBox = new javax.swing.JCheckBox();
        yearMinField = new javax.swing.JTextField();
        yearMaxField = new javax.swing.JTextField();
        yearCheckBox = new javax.swing.JCheckBox();
        quarterMinField = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();

        // Closing disposes the frame, which fires windowClosed below, where the location is saved
        // and the window leaves array.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Overridden by the constructor, which applies AppController.systemResizable after this
        // method returns.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                RevFlightSettingsObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // Key releases on the frame go to keyReleased. The text fields forward theirs to the same
        // method through the listener added in setFocusController.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                RevFlightSettingsObject.this.keyReleased(evt);
            }
        });

        // Delete asks for confirmation and removes the stored record; setRestrictions decides
        // whether the button is enabled.
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });

        // The status line only displays output. StatusLine.setText writes its messages, and the
        // constructor replaces the placeholder text set below.
        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        statusLine.setText("jTextField1");

        // The constructor also makes this the root pane default button, so Enter in a field
        // triggers accept.
        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.TOP, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));

        jLabel1.setText("Geldig van");

        dateFromField.setMaximumSize(new java.awt.Dimension(68, 20));
        dateFromField.setMinimumSize(new java.awt.Dimension(68, 20));
        dateFromField.setPreferredSize(new java.awt.Dimension(68, 20));

        jLabel3.setText("Geldig tot");

        dateTillField.setMaximumSize(new java.awt.Dimension(68, 20));
        dateTillField.setMinimumSize(new java.awt.Dimension(68, 20));
        dateTillField.setPreferredSize(new java.awt.Dimension(68, 20));

        // Reason panel: fillFields and retrieveFields map each of these check boxes to one bit of
        // the record's reason field.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Gebeurtenissen", javax.swing.border.TitledBorder.TOP, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));

        winchCheckBox.setText("Lierstart");

        aerotowCheckBox.setText("Sleepstart");

        selfstartCheckBox.setText("Zelfstart");

        subscriptionCheckBox.setText("Geen Abonnement");

        noMemberCheckBox.setText("Geen Clublid");

        durationCheckBox.setText("Vluchtduur");

        // This box is disabled, so it only shows the AC_REGISTRATION reason bit loaded into the
        // record. retrieveFields does not read it back, so that bit keeps its loaded value.
        melneDexCheckBox.setText("A/C Reg");
        melneDexCheckBox.setEnabled(false);

        // Read-only. Its text comes from the record's melneDex value and changes only through
        // fillFields and selectMelneDex.
        regField.setEditable(false);
        regField.setMaximumSize(new java.awt.Dimension(112, 20));
        regField.setMinimumSize(new java.awt.Dimension(112, 20));
        regField.setPreferredSize(new java.awt.Dimension(112, 20));

        // Opens a list or tree picker, chosen by user preference bit 0x80, and puts the picked
        // registration into the working copy.
        selectRegButton.setText("Select");
        selectRegButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectMelneDex(evt);
            }
        });

        introCheckBox.setText("Intro");

        instructionCheckBox.setText("Instr.");

        noInstructionCheckBox.setText("No Instr.");

        soloCheckBox.setText("Solist");

        privateCheckBox.setText("Prive Vliegtuig");

        honorMemberCheckBox.setText("Erelid");

        adminMemberCheckBox.setText("Administratief lid");

        tempMemberCheckBox.setText("Aspirant lid");

        courseMemberCheckBox.setText("Cursist");

        clubCheckBox.setText("Club Vliegtuig");

        // Horizontal layout of the reason panel. Three columns of start, instruction and aircraft
        // boxes sit above the registration row, with a fourth column of membership boxes 46 pixels
        // to their right.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(winchCheckBox)
                            .add(aerotowCheckBox)
                            .add(selfstartCheckBox))
                        .add(18, 18, 18)
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(noInstructionCheckBox)
                            .add(instructionCheckBox)
                            .add(soloCheckBox))
                        .add(18, 18, 18)
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(privateCheckBox)
                            .add(introCheckBox)
                            .add(durationCheckBox)
                            .add(clubCheckBox)))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(melneDexCheckBox)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(regField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(selectRegButton)))
                .add(46, 46, 46)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(courseMemberCheckBox)
                    .add(honorMemberCheckBox)
                    .add(noMemberCheckBox)
                    .add(tempMemberCheckBox)
                    .add(adminMemberCheckBox)
                    .add(subscriptionCheckBox))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertical layout. The columns share baselines row by row, and the registration row sits
        // at the bottom, 19 pixels above the panel edge.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(winchCheckBox)
                    .add(instructionCheckBox)
                    .add(introCheckBox)
                    .add(subscriptionCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(aerotowCheckBox)
                    .add(noInstructionCheckBox)
                    .add(privateCheckBox)
                    .add(noMemberCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(selfstartCheckBox)
                    .add(soloCheckBox)
                    .add(honorMemberCheckBox)
                    .add(durationCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(adminMemberCheckBox)
                    .add(clubCheckBox))
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(tempMemberCheckBox)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(courseMemberCheckBox)
                        .addContainerGap(14, Short.MAX_VALUE))
                    .add(2, jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(melneDexCheckBox)
                            .add(regField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .add(selectRegButton))
                        .add(19, 19, 19))))
        );

        jLabel2.setText("Omschrijving");

        descriptionField.setMaximumSize(new java.awt.Dimension(254, 20));
        descriptionField.setMinimumSize(new java.awt.Dimension(254, 20));
        descriptionField.setPreferredSize(new java.awt.Dimension(254, 20));

        // Time panel: the time unit and free time fields hold whole numbers that retrieveFields
        // reads with Numbers.string2Int.
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Tijden", javax.swing.border.TitledBorder.TOP, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));

        jLabel4.setText("Tijd Eenheid");

        jLabel5.setText("Vrij van Kosten");

        freeTimeField.setMaximumSize(new java.awt.Dimension(30, 20));
        freeTimeField.setMinimumSize(new java.awt.Dimension(30, 20));
        freeTimeField.setPreferredSize(new java.awt.Dimension(30, 20));

        jLabel6.setText("min.");

        timeUnitField.setMaximumSize(new java.awt.Dimension(30, 20));
        timeUnitField.setMinimumSize(new java.awt.Dimension(30, 20));
        timeUnitField.setPreferredSize(new java.awt.Dimension(30, 20));

        jLabel7.setText("min.");

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(4, 4, 4)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(jLabel4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(timeUnitField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel7))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jLabel5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(freeTimeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel6)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(timeUnitField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(freeTimeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(jLabel5))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Price panel. The start price and the price per time unit are on top. Below them is
        // jPanel5, which holds the minimum, maximum and active box for each period.
        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Kosten", javax.swing.border.TitledBorder.TOP, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));

        jLabel8.setText("Initiele Prijs");

        jLabel9.setText("Prijs per Tijdseenheid");

        initialPriceField.setMaximumSize(new java.awt.Dimension(46, 20));
        initialPriceField.setMinimumSize(new java.awt.Dimension(46, 20));
        initialPriceField.setPreferredSize(new java.awt.Dimension(46, 20));

        unitPriceField.setMaximumSize(new java.awt.Dimension(46, 20));
        unitPriceField.setMinimumSize(new java.awt.Dimension(46, 20));
        unitPriceField.setPreferredSize(new java.awt.Dimension(46, 20));

        jLabel13.setText("Minimum");

        jLabel14.setText("Maximum");

        flightMinField.setMaximumSize(new java.awt.Dimension(46, 20));
        flightMinField.setMinimumSize(new java.awt.Dimension(46, 20));
        flightMinField.setPreferredSize(new java.awt.Dimension(46, 20));

        flightMaxField.setMaximumSize(new java.awt.Dimension(46, 20));
        flightMaxField.setMinimumSize(new java.awt.Dimension(46, 20));
        flightMaxField.setPreferredSize(new java.awt.Dimension(46, 20));

        flightCheckBox.setText("Aktief");

        dayMinField.setMaximumSize(new java.awt.Dimension(46, 20));
        dayMinField.setMinimumSize(new java.awt.Dimension(46, 20));
        dayMinField.setPreferredSize(new java.awt.Dimension(46, 20));

        dayMaxField.setMaximumSize(new java.awt.Dimension(46, 20));
        dayMaxField.setMinimumSize(new java.awt.Dimension(46, 20));
        dayMaxField.setPreferredSize(new java.awt.Dimension(46, 20));

        dayCheckBox.setText("Aktief");

        weekMinField.setMaximumSize(new java.awt.Dimension(46, 20));
        weekMinField.setMinimumSize(new java.awt.Dimension(46, 20));
        weekMinField.setPreferredSize(new java.awt.Dimension(46, 20));

        weekMaxField.setMaximumSize(new java.awt.Dimension(46, 20));
        weekMaxField.setMinimumSize(new java.awt.Dimension(46, 20));
        weekMaxField.setPreferredSize(new java.awt.Dimension(46, 20));

        weekCheckBox.setText("Aktief");

        week4MinField.setMaximumSize(new java.awt.Dimension(46, 20));
        week4MinField.setMinimumSize(new java.awt.Dimension(46, 20));
        week4MinField.setPreferredSize(new java.awt.Dimension(46, 20));

        week4MaxField.setMaximumSize(new java.awt.Dimension(46, 20));
        week4MaxField.setMinimumSize(new java.awt.Dimension(46, 20));
        week4MaxField.setPreferredSize(new java.awt.Dimension(46, 20));

        week4CheckBox.setText("Aktief");

        quarterMaxField.setMaximumSize(new java.awt.Dimension(46, 20));
        quarterMaxField.setMinimumSize(new java.awt.Dimension(46, 20));
        quarterMaxField.setPreferredSize(new java.awt.Dimension(46, 20));

        quarterCheckBox.setText("Aktief");

        yearMinField.setMaximumSize(new java.awt.Dimension(46, 20));
        yearMinField.setMinimumSize(new java.awt.Dimension(46, 20));
        yearMinField.setPreferredSize(new java.awt.Dimension(46, 20));

        yearMaxField.setMaximumSize(new java.awt.Dimension(46, 20));
        yearMaxField.setMinimumSize(new java.awt.Dimension(46, 20));
        yearMaxField.setPreferredSize(new java.awt.Dimension(46, 20));

        yearCheckBox.setText("Aktief");

        quarterMinField.setMaximumSize(new java.awt.Dimension(46, 20));
        quarterMinField.setMinimumSize(new java.awt.Dimension(46, 20));
        quarterMinField.setPreferredSize(new java.awt.Dimension(46, 20));

        // jPanel5 holds one row per period in the order flight, day, week, four weeks, quarter and
        // year. Each row has a minimum field, a maximum field and an active box, and jPanel4
        // places the period labels beside the rows.
        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(dayMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .add(weekMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(dayMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .add(weekMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(weekCheckBox)
                            .add(dayCheckBox)))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(week4MinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(week4MaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(week4CheckBox))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(yearMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(yearMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(quarterMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(quarterMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(yearCheckBox)
                            .add(quarterCheckBox)))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel13)
                            .add(flightMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(flightMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(flightCheckBox))
                            .add(jLabel14))))
                .add(98, 98, 98))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel13)
                    .add(jLabel14))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(flightMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(flightMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(flightCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(dayMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(dayMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(dayCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(weekMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(weekMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(weekCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(week4MinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(week4MaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(week4CheckBox))
                .add(4, 4, 4)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(quarterMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(quarterMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(quarterCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(yearMinField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(yearMaxField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(yearCheckBox)))
        );

        jLabel10.setText("Prijs per Vlucht");

        jLabel11.setText("Prijs per Dag");

        jLabel15.setText("Prijs per Week");

        jLabel16.setText("Prijs per 4 Weken");

        jLabel17.setText("Prijs per Kwartaal");

        jLabel12.setText("Prijs per Jaar");

        // The period labels sit in a trailing-aligned column to the left of jPanel5. Fixed gaps of
        // 34, 13 and 19 pixels, mixed with preferred gaps, line each label up with its row, so
        // changing the row heights in jPanel5 can shift labels away from their rows.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jLabel8)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(initialPriceField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel9)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(unitPriceField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel17)
                            .add(jLabel16)
                            .add(jLabel15)
                            .add(jLabel11)
                            .add(jLabel10)
                            .add(jLabel12))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, 157, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(initialPriceField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9)
                    .add(unitPriceField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(34, 34, 34)
                        .add(jLabel10)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jLabel11)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel15)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jLabel16)
                        .add(13, 13, 13)
                        .add(jLabel17)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jLabel12)
                        .add(19, 19, 19))
                    .add(jPanel4Layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(13, 13, 13)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel2)
                            .add(jLabel1))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(dateFromField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabel3)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(dateTillField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .add(descriptionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(dateFromField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(dateTillField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(descriptionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, 231, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Content pane: the outer panel, then the status line, then a button row with Delete at
        // the left and Accept pushed to the right by a stretching gap.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(statusLine)
                    .add(1, jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusLine, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sets the preferred size, which the constructor reads next as minSize.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Prints the whole frame on F12 when AppController.printWindow() allows it. The frame's own
     * key listener reaches this method, and every text field reaches it through
     * setFocusController.
     */
    private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        if ( AppController.printWindow() && ( evt.getKeyCode() == KeyEvent.VK_F12 )) PrintUtilities.printComponent( this );
    }//GEN-LAST:event_keyReleased

    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        // Saves this window's location and size as the shared default, so the next window opens
        // there. The null branch covers a default that was never set.
        if   ( current == null  ) current = new Default ( defName, this.getLocation ( ), super.getSize ( ) );
        else                             Default.setDefault ( defName, this.getLocation ( ), super.getSize ( ));   
        // Removal compares references, so only this instance is taken out even if another window
        // shows an equal record. The loop stops at the first match.
        for ( int i = 0; i < array.size ( ); i++ ) if ( array.get(i) == this ) { array.remove(i); break; }        
    }//GEN-LAST:event_windowClosed

    private void accept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept
        // retrieveFields returns one of four codes. 0 means all fields were read, and -100 means
        // the description check failed. -1 means a bad valid-from date, and -2 means no reason is
        // selected.
        int status = retrieveFields ( );
        // -100 returns without a status message being written here.
        if  ( status == -100 ) return;
        // The local int status hides the static array, so the array is read as this.status. -1
        // becomes index 2 and -2 becomes index 3; for example, a valid-from text that does not
        // parse gives -1 and shows status[2].
        if  ( status < 0 ) {      
            switch ( status ) {
                case -1: status =  2;
                break;
                case -2: status =  3;
                break;
            } 
            // Failures are written with level 2 and successes with level 0, the same pattern used
            // by the constructor and delete.
            StatusLine.setText ( statusLine, this.status[status], 2  );            
            // With user preference bit 0x20 set, the same message also appears in an error dialog.
            // The other failure paths in accept test this bit the same way.
            if  ( ( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 ) JOptionPane.showMessageDialog ( this, this.status[status], this.option[0], JOptionPane.ERROR_MESSAGE );
            return;
        }
        // A non-null revFltSettings means a record was loaded or added in this window, so the
        // working copy is saved as a change to it.
        if ( revFltSettings != null  ) {
            // A null result keeps revFltSettings, so the next Accept changes the record again.
            LantaTixSettings changed = LantaTixSettingsData.instance ( ).changeRecord ( localRevFltSettings );
            // On success, the returned record becomes the reference and sync type 16 is registered
            // as CHANGED with its settingsId. It is then copied back into the working copy before
            // the status is shown.
            if  ( changed != null  ) { revFltSettings = changed; AppController.registerSync ( ( short ) 16, revFltSettings.settingsId, Sync.CHANGED );
                localRevFltSettings.copy ( revFltSettings ); StatusLine.setText ( statusLine, this.status[4], 0  );
            } else        {                                                                              StatusLine.setText ( statusLine, this.status[5], 2   );       
                              if  ( ( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 ) JOptionPane.showMessageDialog ( this, this.status[5], this.option[0], JOptionPane.ERROR_MESSAGE );
                              return;
                          }
        } else            {                        // close the open-ended previous version the day before the new one starts
            // All records with this description, each being a version with its own dates. This
            // local list hides the static window list of the same name inside this block.
            ArrayList<LantaTixSettings> array = LantaTixSettingsData.instance ( ).findRevFltSettings ( localRevFltSettings.description );
            if ( ( array != null )&& ( array.size ( ) > 0 ) ) {
                for ( int i = 0; i < array.size ( ); i++ ) {
                    LantaTixSettings clone = null;
                    clone = array.get(i);
                    if (  ( clone.validTill == 0 ) ) {  
                        revFltSettings = new LantaTixSettings ( clone.validFrom, clone.description );
                        revFltSettings.copy             ( clone );
                        // Closes the first open-ended record (validTill 0) just before the new
                        // record starts. 1440 is taken off validFrom, which the comment above
                        // treats as one day. For example, a new validFrom of 1000000 gives the old
                        // record a validTill of 998560. It is set on the copy: changeRecord writes
                        // only what differs from the loaded record.
                        revFltSettings.validTill = localRevFltSettings.validFrom - 1440L;
                        LantaTixSettingsData.instance ( ).changeRecord ( revFltSettings );
                        break;
                    } else continue;
                } 
            }
            // addRecord receives the working copy. A non-null result is the stored record, which
            // replaces any earlier value of revFltSettings, including the closed older version.
            // From then on, Accept changes this record instead of adding another.
            revFltSettings  = LantaTixSettingsData.instance ( ).addRecord     ( localRevFltSettings );  
            // Registers sync type 16 as ADDED with the new record's settingsId, then copies the
            // record back so the working copy matches what was stored.
            if  ( revFltSettings != null  ) { AppController.registerSync ( ( short ) 16, revFltSettings.settingsId, Sync.ADDED );
                localRevFltSettings.copy ( revFltSettings ); StatusLine.setText ( statusLine, this.status[6], 0  );
            } else        {                                                      StatusLine.setText ( statusLine, this.status[7], 2   );       
                              if  ( ( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 ) JOptionPane.showMessageDialog ( this, this.status[7], this.option[0], JOptionPane.ERROR_MESSAGE );
                              return;
                          }
        }        
        // Refilling re-runs setRestrictions, so after a first add the Accept and Delete buttons
        // follow the now non-null revFltSettings. It also shows the values as stored, with prices
        // formatted again.
        fillFields      (   );
        // Lets an open list or tree view show the saved values.
        refreshListTree (   );
        // User preference bit 0x40 closes the window after every Accept that was saved.
        if ( ( AppController.userEnv.userPref.bitfield & 0x40 ) != 0  ) { this.dispose ( ); } 
    }//GEN-LAST:event_accept

    private void delete(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delete       
        // showConfirmDialog returns 0 for Yes, so any other answer, or closing the dialog, stops
        // here. The question text is AppController.option[0].
        if ( JOptionPane.showConfirmDialog ( this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION  ) != 0 ) return;
        // Nothing is deleted when the window shows a record that was never stored.
        if ( revFltSettings == null ) return;
        // The DELETED sync event is registered before deleteRecord runs.
        AppController.registerSync ( ( short ) 16, revFltSettings.settingsId, Sync.DELETED );
        LantaTixSettingsData.instance().deleteRecord ( localRevFltSettings.settingsId );
        StatusLine.setText ( statusLine, status[8] , 0 );            
        // The list or tree view is refreshed before the window is disposed; disposing also fires
        // windowClosed.
        refreshListTree (  ); 
        this.dispose ( );
    }//GEN-LAST:event_delete

    private void selectMelneDex(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectMelneDex
        MelneDex clone = null;
        // User preference bit 0x80 selects the list picker, otherwise the tree picker. The same
        // bit decides which view refreshListTree refreshes.
        if ((AppController.userEnv.userPref.bitfield & 0x80 ) != 0  )   clone = MelneDexListSelect     .select ( );
        else                                                           clone = MelneDexTreeSelect     .select ( );
        // A cancelled selection clears the registration and bitfield bit 0x80. That bit is in
        // bitfield, not in reason, so melneDexCheckBox is not changed here.
        if  ( clone != null     ) {   localRevFltSettings.melneDex =   clone.registration;  localRevFltSettings.bitfield |=  0x80; }
        else                      {   localRevFltSettings.melneDex = null;                  localRevFltSettings.bitfield &= ~0x80; } 
        // regField mirrors localRevFltSettings.melneDex. The change reaches storage only through
        // the next Accept.
        regField.setText  ( localRevFltSettings.melneDex );        
    }//GEN-LAST:event_selectMelneDex

    /**
     * Keeps the frame from shrinking below its packed size. Each dimension under minSize is raised
     * to it, so a drag to 300 by 200 with a minimum of 600 by 400 is reset to 600 by 400.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
        boolean resized     = false;
        Dimension size      = super.getSize ( );   
        // This guard covers resize events that arrive before the constructor has set minSize.
        if ( minSize == null   ) return;
        if (  size.width < minSize.width    )  { resized = true; size.width  = minSize.width;  }
        if (  size.height < minSize.height  )  { resized = true; size.height = minSize.height; }
        // The frame is set back to the clamped size and repainted at once through its Graphics,
        // which is disposed afterwards.
        if  ( resized == true ) { super.setSize ( size ); java.awt.Graphics g = this.getGraphics ( ); this.update( g ); g.dispose ( );}
    }//GEN-LAST:event_windowDidResize

//  --------------------------------------------------- Support -----------------------------------------------------------------------       
    
    private static void refreshListTree ( ) { try { if ( ( AppController.userEnv.userPref.bitfield & 0x80 ) != 0  )    {  if ( RevFlightSettingsList.window ( ) != null ) RevFlightSettingsList.window ( ).refresh ( ); } 
                                              else                                                                    {  if ( RevFlightSettingsTree.window ( ) != null ) RevFlightSettingsTree.window ( ).refresh ( );   } } catch ( Exception e ) {}
                                            }
    
    /**
     * Attaches one shared focus listener and one shared key listener to each editable text field.
     * Gaining focus selects the whole text, so typing replaces it, and losing focus clears the
     * selection. Key releases are passed on to the frame's keyReleased for printing. regField and
     * statusLine get neither listener.
     */
    private void setFocusController ( ) {    
        java.awt.event.FocusAdapter faFld = new java.awt.event.FocusAdapter ( ) {          
            public void focusGained ( java.awt.event.FocusEvent evt  ) { ( (JTextField) evt.getSource() ).selectAll();}
            public void focusLost   ( java.awt.event.FocusEvent evt  ) { ( (JTextField) evt.getSource() ).select ( 0, 0 ); }       
        };    
        java.awt.event.KeyAdapter kaFld = new java.awt.event.KeyAdapter ( ) {
            public void keyReleased ( java.awt.event.KeyEvent evt ) {
                // Walks up from the field to the topmost container, which is this frame, then
                // casts it to reach keyReleased. The cast only works while the fields sit inside a
                // RevFlightSettingsObject.
                java.awt.Container fld = ( ( JTextField ) evt.getSource () ).getParent();
                while ( fld.getParent () != null ) fld = fld.getParent();
                ( (RevFlightSettingsObject) fld ).keyReleased ( evt );
                }
        };    

        dateFromField       .addFocusListener ( faFld );
        dateTillField       .addFocusListener ( faFld );
        descriptionField    .addFocusListener ( faFld );
        initialPriceField   .addFocusListener ( faFld ); 
        unitPriceField      .addFocusListener ( faFld ); 
        flightMinField      .addFocusListener ( faFld ); 
        flightMaxField      .addFocusListener ( faFld ); 
        dayMinField         .addFocusListener ( faFld );
        dayMaxField         .addFocusListener ( faFld );
        weekMinField        .addFocusListener ( faFld);
        weekMaxField        .addFocusListener ( faFld);
        week4MinField       .addFocusListener ( faFld);
        week4MaxField       .addFocusListener ( faFld); 
        quarterMinField     .addFocusListener ( faFld); 
        quarterMaxField     .addFocusListener ( faFld); 
        yearMinField        .addFocusListener ( faFld);
        yearMaxField        .addFocusListener ( faFld);
        
        dateFromField       .addKeyListener   ( kaFld );
        dateTillField       .addKeyListener   ( kaFld );
        descriptionField    .addKeyListener   ( kaFld );
        initialPriceField   .addKeyListener   ( kaFld ); 
        unitPriceField      .addKeyListener   ( kaFld ); 
        flightMinField      .addKeyListener   ( kaFld ); 
        flightMaxField      .addKeyListener   ( kaFld ); 
        dayMinField         .addKeyListener   ( kaFld );
        dayMaxField         .addKeyListener   ( kaFld );
        weekMinField        .addKeyListener   ( kaFld);
        weekMaxField        .addKeyListener   ( kaFld);
        week4MinField       .addKeyListener   ( kaFld);
        week4MaxField       .addKeyListener   ( kaFld); 
        quarterMinField     .addKeyListener   ( kaFld); 
        quarterMaxField     .addKeyListener   ( kaFld); 
        yearMinField        .addKeyListener   ( kaFld);
        yearMaxField        .addKeyListener   ( kaFld);
                                   } 
    
    /**
     * Sets the box from one bit of the record's short bitfield, which holds the active flags per
     * period. For example, with a bitfield of 0x0003, mask 0x0002 ticks the box and mask 0x0004
     * clears it.
     */
    private void setCheckBox( JCheckBox box, short mask ) {
        if ( ( localRevFltSettings.bitfield & mask ) != 0  )  box.setSelected( true  );
        else                                                  box.setSelected( false ); 
    }
    
    /**
     * Same as setCheckBox, but for the int reason field that holds the reason bits.
     */
    private void setCheckBoxReason( JCheckBox box, int mask ) {
        if ( ( localRevFltSettings.reason & mask ) != 0  )  box.setSelected( true  );
        else                                                box.setSelected( false ); 
        
    }
    
    /**
     * Returns bitfield with mask set when the box is ticked and cleared when it is not, leaving
     * all other bits as they were. For example, 0b0101 with mask 0b0010 gives 0b0111 when ticked
     * and 0b0101 when not.
     */
    private int getCheckBoxReason( JCheckBox box, int mask, int bitfield ) {
        int result;
        if  ( box.isSelected( ) ) result = bitfield | mask; else result = bitfield & ~mask;
        return                                                     result;
    }
    
    /**
     * Short version of getCheckBoxReason. The operation runs in int and is cast back to short,
     * keeping the low 16 bits. For example, bitfield 0x0081 with mask 0x0001 unticked gives
     * 0x0080, which keeps bit 0x80 from selectMelneDex.
     */
    private short getCheckBox( JCheckBox box, short mask, short bitfield ) {
        short result;
        if  ( box.isSelected( ) ) result = ( short ) ( bitfield | mask ); else result = ( short ) ( bitfield & ~mask );
        return                                                     result;
    }
    
    /**
     * An amount of 0 leaves the field empty, so a zero price and an unset price look alike. Other
     * amounts are formatted by AmountConversion.normalized2String with argument 3.
     */
    private void setPriceField( JTextField field, long amount ) { 
        String result = "";
        if  ( amount != 0      ) result = AmountConversion.normalized2String( amount, 3 );
        field.setText( result );
    }
    
    /**
     * Parses the field text back into the normalized amount stored in the record.
     * AmountConversion.string2Normalized decides what an empty or malformed text turns into.
     */
    private long getPriceField( JTextField field ) {        
        long result = AmountConversion.string2Normalized( field.getText( ) );
        return                   result;
    }
    
    /**
     * Copies the working copy into every control. setRestrictions runs first, so edit and enabled
     * states, including the Accept and Delete pair, follow the current user and revFltSettings
     * before any values appear.
     */
    private void fillFields( ) {
        setRestrictions ( ); 
        
        // date2String returns an array, and only element 0 is shown in the field.
        String[] sDate =  DateTime.date2String ( localRevFltSettings.validFrom, 'E', true );
        dateFromField   .setText( sDate[0] );
        
        sDate =  DateTime.date2String ( localRevFltSettings.validTill, 'E', true );
        dateTillField   .setText( sDate[0] );
        
        descriptionField.setText( localRevFltSettings.description );  
        
        setCheckBoxReason( winchCheckBox      ,  LantaTixSettings.START_WINCH                  );
        setCheckBoxReason( aerotowCheckBox    ,  LantaTixSettings.START_AEROTOW                  );
        setCheckBoxReason( selfstartCheckBox  ,  LantaTixSettings.START_SELF                  );
        setCheckBoxReason( subscriptionCheckBox, LantaTixSettings.NO_SUBSCRIPTION                 );
        setCheckBoxReason( noMemberCheckBox   ,  LantaTixSettings.NO_MEMBER                 );
        setCheckBoxReason( honorMemberCheckBox,  LantaTixSettings.HONOR_MEMBER               );
        setCheckBoxReason( adminMemberCheckBox,  LantaTixSettings.ADMIN_MEMBER              );
        setCheckBoxReason( tempMemberCheckBox,   LantaTixSettings.TEMP_MEMBER               );
        setCheckBoxReason( courseMemberCheckBox, LantaTixSettings.COURSE_MEMBER              );
        setCheckBoxReason( durationCheckBox,     LantaTixSettings.FLIGHT_DURATION                 );
        // The disabled registration box shows the AC_REGISTRATION reason bit, while regField below
        // shows the registration text itself.
        setCheckBoxReason( melneDexCheckBox,        LantaTixSettings.AC_REGISTRATION                );
        setCheckBoxReason( instructionCheckBox,  LantaTixSettings.INSTRUCTION                );
        setCheckBoxReason( noInstructionCheckBox,LantaTixSettings.NO_INSTRUCTION );
        setCheckBoxReason( introCheckBox,        LantaTixSettings.INTRO_FLIGHT );
        setCheckBoxReason( soloCheckBox,         LantaTixSettings.SOLO_STATUS );
        setCheckBoxReason( privateCheckBox,      LantaTixSettings.PRIVATE_START );
        setCheckBoxReason( clubCheckBox,         LantaTixSettings.CLUB_AIRCRAFT );
        
        regField.setText( localRevFltSettings.melneDex );
        
        // Whole numbers are shown with %d, so 0 appears as 0, unlike the price fields, which show
        // 0 as empty.
        timeUnitField.setText(   String.format ("%d" ,localRevFltSettings.timeUnit )  );
        freeTimeField.setText(   String.format ("%d" ,localRevFltSettings.initialFreeTime )  );
              
        // Each price goes to the field of the same row that retrieveFields reads it back from, so
        // the two lists must stay paired.
        setPriceField( initialPriceField,   localRevFltSettings.startPrice            );
        setPriceField( unitPriceField,      localRevFltSettings.pricePerUnit          );
        setPriceField( flightMinField,      localRevFltSettings.minPricePerFlight     );
        setPriceField( flightMaxField,      localRevFltSettings.maxPricePerFlight     );
        setPriceField( dayMinField,         localRevFltSettings.minPricePerDay        );
        setPriceField( dayMaxField,         localRevFltSettings.maxPricePerDay        );
        setPriceField( weekMinField,        localRevFltSettings.minPricePerWeek       );
        setPriceField( weekMaxField,        localRevFltSettings.maxPricePerWeek       );
        setPriceField( week4MinField,       localRevFltSettings.minPricePer4Weeks     );
        setPriceField( week4MaxField,       localRevFltSettings.maxPricePer4Weeks     );
        setPriceField( quarterMinField,     localRevFltSettings.minPricePerQuarter     );
        setPriceField( quarterMaxField,     localRevFltSettings.maxPricePerQuarter     );
        setPriceField( yearMinField,        localRevFltSettings.minPricePerYear       );
        setPriceField( yearMaxField,        localRevFltSettings.maxPricePerYear       );
        

        // The active boxes read the short bitfield, not reason, and setCheckBox handles them the
        // same way for each period from flight to year.
        setCheckBox( flightCheckBox,          LantaTixSettings.ACTIVE_FLIGHT);
        setCheckBox( dayCheckBox,             LantaTixSettings.ACTIVE_DAY);
        setCheckBox( weekCheckBox,            LantaTixSettings.ACTIVE_WEEK);
        setCheckBox( week4CheckBox,           LantaTixSettings.ACTIVE_4WEEK);
        setCheckBox( quarterCheckBox,         LantaTixSettings.ACTIVE_QUARTER);
        setCheckBox( yearCheckBox,            LantaTixSettings.ACTIVE_YEAR);
    }
    
    /**
     * Reads every control into the working copy and returns 0, or a negative code at the first
     * check that fails. On an early return, the values read before the failure stay in the working
     * copy. Nothing is stored until accept calls the data layer.
     */
    private int retrieveFields( ) {
        int result = 0;
        // The special-character test on the description runs before any field is read, so -100
        // leaves the working copy untouched.
        if ( AppController.testForSpecialChar( descriptionField.getText(), "Omschrijving", this ) == true ) return -100;
                
        // string2Date returns a long that is cast to int for the record. The code below treats a
        // negative value as no valid date.
        localRevFltSettings.validFrom = ( int ) DateTime.string2Date( dateFromField.getText(), null, 'E'    );
        localRevFltSettings.validTill = ( int ) DateTime.string2Date( dateTillField.getText(), null, 'E'    );
        localRevFltSettings.description =   descriptionField.getText        (  );
        // A bad valid-from date stops the read with -1. A bad valid-till date becomes 0 instead,
        // the open-ended value that accept looks for when closing an older version.
        if      ( localRevFltSettings.validFrom < 0 ) return -1;
        else if ( localRevFltSettings.validTill < 0 ) localRevFltSettings.validTill = 0;

        // Each reason box sets or clears its own bit, starting from the loaded value. Bits without
        // a box in this list, such as AC_REGISTRATION, keep what was loaded.
        localRevFltSettings.reason =  getCheckBoxReason(winchCheckBox,      LantaTixSettings.START_WINCH,                  localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(aerotowCheckBox,    LantaTixSettings.START_AEROTOW,                  localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(selfstartCheckBox,  LantaTixSettings.START_SELF,                  localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(subscriptionCheckBox,LantaTixSettings.NO_SUBSCRIPTION,                localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(noMemberCheckBox,   LantaTixSettings.NO_MEMBER,                 localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(honorMemberCheckBox,LantaTixSettings.HONOR_MEMBER,               localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(adminMemberCheckBox,LantaTixSettings.ADMIN_MEMBER,              localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(tempMemberCheckBox, LantaTixSettings.TEMP_MEMBER,               localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(courseMemberCheckBox,LantaTixSettings.COURSE_MEMBER,             localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(durationCheckBox,   LantaTixSettings.FLIGHT_DURATION,                 localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(instructionCheckBox,LantaTixSettings.INSTRUCTION,                localRevFltSettings.reason);        
        localRevFltSettings.reason =  getCheckBoxReason(noInstructionCheckBox,LantaTixSettings.NO_INSTRUCTION,                localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(introCheckBox,      LantaTixSettings.INTRO_FLIGHT,                localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(soloCheckBox,       LantaTixSettings.SOLO_STATUS,               localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(privateCheckBox,    LantaTixSettings.PRIVATE_START,               localRevFltSettings.reason);
        localRevFltSettings.reason =  getCheckBoxReason(clubCheckBox,       LantaTixSettings.CLUB_AIRCRAFT,              localRevFltSettings.reason);
        // At least one bit in REASON_ALL must be set. With every reason box cleared, this returns
        // -2 before the times and prices are read.
        if ( ( localRevFltSettings.reason & LantaTixSettings.REASON_ALL ) == 0 ) return -2;
               
        // Time unit and free time are read as ints with Numbers.string2Int.
        localRevFltSettings.timeUnit            = Numbers.string2Int ( timeUnitField.getText() );
        localRevFltSettings.initialFreeTime     = Numbers.string2Int ( freeTimeField.getText() );
        
        // Each price field is parsed by getPriceField into the matching record field, in the same
        // order fillFields writes them.
        localRevFltSettings.startPrice          = getPriceField ( initialPriceField );
        localRevFltSettings.pricePerUnit        = getPriceField ( unitPriceField    );
        localRevFltSettings.minPricePerFlight   = getPriceField ( flightMinField    );
        localRevFltSettings.maxPricePerFlight   = getPriceField ( flightMaxField    );
        localRevFltSettings.minPricePerDay      = getPriceField ( dayMinField       );
        localRevFltSettings.maxPricePerDay      = getPriceField ( dayMaxField       );
        localRevFltSettings.minPricePerWeek     = getPriceField ( weekMinField      );
        localRevFltSettings.maxPricePerWeek     = getPriceField ( weekMaxField      );
        localRevFltSettings.minPricePer4Weeks   = getPriceField ( week4MinField     );
        localRevFltSettings.maxPricePer4Weeks   = getPriceField ( week4MaxField     );
        localRevFltSettings.minPricePerQuarter  = getPriceField ( quarterMinField   );
        localRevFltSettings.maxPricePerQuarter  = getPriceField ( quarterMaxField   );
        localRevFltSettings.minPricePerYear     = getPriceField ( yearMinField      );
        localRevFltSettings.maxPricePerYear     = getPriceField ( yearMaxField      );
        
        // bitfield is a short. Masks up to 16384 fit, and 32768 would not. Bit 0x80 is set by
        // selectMelneDex and is left alone by these calls.
        localRevFltSettings.bitfield            =  getCheckBox(flightCheckBox,    LantaTixSettings.ACTIVE_FLIGHT,    localRevFltSettings.bitfield);        
        localRevFltSettings.bitfield            =  getCheckBox(dayCheckBox,       LantaTixSettings.ACTIVE_DAY,     localRevFltSettings.bitfield);  
        localRevFltSettings.bitfield            =  getCheckBox(weekCheckBox,      LantaTixSettings.ACTIVE_WEEK,     localRevFltSettings.bitfield);
        localRevFltSettings.bitfield            =  getCheckBox(week4CheckBox,     LantaTixSettings.ACTIVE_4WEEK,     localRevFltSettings.bitfield);
        localRevFltSettings.bitfield            =  getCheckBox(quarterCheckBox,   LantaTixSettings.ACTIVE_QUARTER,     localRevFltSettings.bitfield);
        localRevFltSettings.bitfield            =  getCheckBox(yearCheckBox,      LantaTixSettings.ACTIVE_YEAR,      localRevFltSettings.bitfield);  
        // result keeps its starting value, so reaching this line returns 0.
        return                                     result;
    }
           
    /**
     * Applies the current user's restriction list to each control. Every call passes form id 14
     * and an item number for that control. Text fields go through User.setText with a null text,
     * while check boxes and the select button go through User.setEnabled.
     */
    private void setRestrictions( ) {
        // Restriction list of the logged-in user, passed unchanged to every User call below.
        ArrayList restriction = AppController.userEnv.currentUser.array;
        short formId = 14;
        
        // The dates and description use items 2 to 4; item 1 goes to the Accept and Delete pair at
        // the end.
        User.setText        ( dateFromField, null,                                formId,  ( short ) 2             , restriction );
        User.setText        ( dateTillField, null,                                formId,  ( short ) 3             , restriction );
        User.setText        ( descriptionField, null,                             formId,  ( short ) 4             , restriction );
        
        User.setEnabled     ( winchCheckBox  ,                                   formId,  ( short ) 5              , restriction );
        User.setEnabled     ( aerotowCheckBox ,                                  formId,  ( short ) 6              , restriction );
        User.setEnabled     ( selfstartCheckBox ,                                formId,  ( short ) 7              , restriction );
        User.setEnabled     ( subscriptionCheckBox ,                             formId,  ( short ) 8              , restriction );
        User.setEnabled     ( noMemberCheckBox,                                  formId,  ( short ) 9              , restriction );
        // The membership boxes use items 36 to 39. Duration uses 10, the select button 33, and the
        // club and private aircraft boxes 41 and 40.
        User.setEnabled     ( honorMemberCheckBox,                               formId,  ( short ) 36             , restriction );
        User.setEnabled     ( adminMemberCheckBox,                               formId,  ( short ) 37             , restriction );
        User.setEnabled     ( tempMemberCheckBox,                                formId,  ( short ) 38             , restriction );
        User.setEnabled     ( courseMemberCheckBox,                              formId,  ( short ) 39             , restriction );
        User.setEnabled     ( durationCheckBox,                                  formId,  ( short ) 10             , restriction );
        User.setEnabled     ( selectRegButton,                                   formId,  ( short ) 33             , restriction );
        User.setEnabled     ( clubCheckBox,                                      formId,  ( short ) 41             , restriction );
        User.setEnabled     ( privateCheckBox,                                   formId,  ( short ) 40             , restriction );
        
        // The time and price fields use items 11 to 26 in field order, from time unit to yearly
        // maximum.
        User.setText        ( timeUnitField,  null,                              formId,  ( short ) 11             , restriction );
        User.setText        ( freeTimeField,  null,                              formId,  ( short ) 12             , restriction );
        User.setText        ( initialPriceField,  null,                          formId,  ( short ) 13             , restriction );
        User.setText        ( unitPriceField,  null,                             formId,  ( short ) 14             , restriction );
        User.setText        ( flightMinField,  null,                             formId,  ( short ) 15             , restriction );
        User.setText        ( flightMaxField,  null,                             formId,  ( short ) 16             , restriction );
        User.setText        ( dayMinField,  null,                                formId,  ( short ) 17             , restriction );
        User.setText        ( dayMaxField,  null,                                formId,  ( short ) 18             , restriction );
        User.setText        ( weekMinField,  null,                               formId,  ( short ) 19             , restriction );
        User.setText        ( weekMaxField,  null,                               formId,  ( short ) 20             , restriction );
        User.setText        ( week4MinField,  null,                              formId,  ( short ) 21             , restriction );
        User.setText        ( week4MaxField,  null,                              formId,  ( short ) 22             , restriction );
        User.setText        ( quarterMinField,  null,                            formId,  ( short ) 23             , restriction );
        User.setText        ( quarterMaxField,  null,                            formId,  ( short ) 24             , restriction );
        User.setText        ( yearMinField,  null,                               formId,  ( short ) 25             , restriction );
        User.setText        ( yearMaxField,  null,                               formId,  ( short ) 26             , restriction );
        
        // The active boxes take items 27 to 32 in period order, from flight to year.
        User.setEnabled     ( flightCheckBox,                                    formId,  ( short ) 27             , restriction );
        User.setEnabled     ( dayCheckBox,                                       formId,  ( short ) 28             , restriction );
        User.setEnabled     ( weekCheckBox,                                      formId,  ( short ) 29             , restriction );
        User.setEnabled     ( week4CheckBox,                                     formId,  ( short ) 30             , restriction );
        User.setEnabled     ( quarterCheckBox,                                   formId,  ( short ) 31             , restriction );
        User.setEnabled     ( yearCheckBox,                                      formId,  ( short ) 32             , restriction );

        // Accept and Delete are set together. The third argument is true while revFltSettings is
        // null, which tells User.setAddDeleteEnabled that the window holds a record not yet
        // stored.
        User.setAddDeleteEnabled ( acceptButton,  deleteButton, revFltSettings == null, formId, ( short ) 1, restriction );
    }
       
//  --------------------------------------------------- Class methods ------------------------------------------------------------    
    
    public static void closeAll() {
        // Disposes every open window, walking from the end so indexes stay valid if windows leave
        // array during the loop.
        for ( int i = array.size ()-1; i >= 0; i-- )                      array.get(i).dispose();
    }

    public static void refreshAll() {
        // invalidate only marks each window's layout as out of date; the values shown are not
        // reloaded.
        for ( int i = array.size ()-1; i >= 0; i-- ) array.get(i).invalidate();
    }
    
    /**
     * Disposes only the windows whose logonId matches, walking from the end of array like
     * closeAll.
     */
    public static void closeWindowsWithId ( long logonId ) { 
        for ( int i = array.size ( )-1; i >= 0; i-- ) { if( array.get(i).logonId == logonId ) array.get(i).dispose(); }
    }    
    
    /**
     * Brings an open window forward when one already shows the same validFrom and description.
     * Otherwise it creates a new window on the event dispatch thread, adds it to array, shows it,
     * and titles it with its description.
     */
    public static void showObject ( final int validFrom, final String description ) {        
        RevFlightSettingsObject match = null;
        for ( int i = 0; i < array.size(); i++ ) {    
            // A match needs the same validFrom and a description equal under compareTo, which is
            // case-sensitive.
            if ( validFrom == array.get(i).localRevFltSettings.validFrom )
                if ( description.compareTo ( array.get(i).localRevFltSettings.description ) == 0 ) {  match  = array.get(i); break;}
        }
        if  ( match == null    )  {
            // Runs on the event dispatch thread. The window is added to array there, after its
            // constructor has loaded and filled it.
            EventQueue.invokeLater(new Runnable() { public void run() { window = new RevFlightSettingsObject( validFrom, description); array.add ( window ); window.setVisible(true); window.setTitle(window.windowTitle); }});
        } else  match.setVisible (true);
    }
    
    /**
     * Called with the id of a record changed elsewhere. If an open window shows that record, the
     * user is warned and the window is reloaded. Otherwise the shared cache is updated, or loses
     * the record when it was deleted.
     */
    public static void sync ( long settingsId, short updateType ) {
        boolean found = false;
        // Looks for an open window on the same settingsId. The first match is warned with
        // AppController.option[1], reloaded and refilled, and the method returns without running
        // the cache update or the list and tree refresh below.
        for ( int i = 0; i < array.size ( ); i++ ) {
            RevFlightSettingsObject object = array.get(i);
            if ( settingsId == object.localRevFltSettings.settingsId ) {
                JOptionPane.showMessageDialog( null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE );
                // reloadRecord returns the fresh stored record. It becomes the window's reference
                // before its values are copied into the working copy.
                object.revFltSettings = LantaTixSettingsData.instance ( ).reloadRecord ( settingsId );
                object.localRevFltSettings.copy ( object.revFltSettings );
                object.fillFields ( );
                return;
            }
        }
        // found is still false here, because a match in the loop above returns instead of reaching
        // this line.
        if ( found == false ) {                                                         
            // The stored record is loaded by id, and the cached entry with the same id is looked
            // up with the id overload of findRevFltSettings.
            LantaTixSettings rec = LantaTixSettingsData.instance ( ).loadRecord ( settingsId );
            LantaTixSettings rec1 = LantaTixSettingsData.instance ( ).findRevFltSettings ( settingsId );
            // Only the DELETED type removes the cached entry, and ArrayList.remove with a null
            // argument removes no record. Any other type copies the loaded values into an existing
            // entry, or appends the loaded record when none is cached.
            if ( updateType == Sync.DELETED )         LantaTixSettingsData.instance ( ).array.remove ( rec1 );
            else if ( rec1 != null )          rec1.copy ( rec );
            else                LantaTixSettingsData.instance ( ).array.add(rec);
            // Sorting after the removal, the copy or the append keeps the cache order correct.
            LantaTixSettingsData.instance ( ).sort       ( );
        }
        // After a cache update, the list or tree view chosen by preference bit 0x80 is refreshed.
        refreshListTree ( );       
    }    
    
// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    /**
     * Shows the AC_REGISTRATION reason bit; it is disabled in initComponents and set only by
     * fillFields.
     */
    private javax.swing.JCheckBox melneDexCheckBox;
    private javax.swing.JCheckBox adminMemberCheckBox;
    private javax.swing.JCheckBox aerotowCheckBox;
    private javax.swing.JCheckBox clubCheckBox;
    private javax.swing.JCheckBox courseMemberCheckBox;
    private javax.swing.JTextField dateFromField;
    private javax.swing.JTextField dateTillField;
    private javax.swing.JCheckBox dayCheckBox;
    private javax.swing.JTextField dayMaxField;
    private javax.swing.JTextField dayMinField;
    private javax.swing.JButton deleteButton;
    private javax.swing.JTextField descriptionField;
    private javax.swing.JCheckBox durationCheckBox;
    private javax.swing.JCheckBox flightCheckBox;
    private javax.swing.JTextField flightMaxField;
    private javax.swing.JTextField flightMinField;
    private javax.swing.JTextField freeTimeField;
    private javax.swing.JCheckBox honorMemberCheckBox;
    private javax.swing.JTextField initialPriceField;
    private javax.swing.JCheckBox instructionCheckBox;
    private javax.swing.JCheckBox introCheckBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JCheckBox noInstructionCheckBox;
    private javax.swing.JCheckBox noMemberCheckBox;
    private javax.swing.JCheckBox privateCheckBox;
    private javax.swing.JCheckBox quarterCheckBox;
    private javax.swing.JTextField quarterMaxField;
    private javax.swing.JTextField quarterMinField;
    /**
     * Shows localRevFltSettings.melneDex; it cannot be edited and changes through selectMelneDex
     * and fillFields.
     */
    private javax.swing.JTextField regField;
    private javax.swing.JButton selectRegButton;
    private javax.swing.JCheckBox selfstartCheckBox;
    private javax.swing.JCheckBox soloCheckBox;
    /**
     * Output line written through StatusLine.setText with the texts from the status array.
     */
    private javax.swing.JTextField statusLine;
    private javax.swing.JCheckBox subscriptionCheckBox;
    private javax.swing.JCheckBox tempMemberCheckBox;
    private javax.swing.JTextField timeUnitField;
    private javax.swing.JTextField unitPriceField;
    private javax.swing.JCheckBox week4CheckBox;
    private javax.swing.JTextField week4MaxField;
    private javax.swing.JTextField week4MinField;
    private javax.swing.JCheckBox weekCheckBox;
    private javax.swing.JTextField weekMaxField;
    private javax.swing.JTextField weekMinField;
    private javax.swing.JCheckBox winchCheckBox;
    private javax.swing.JCheckBox yearCheckBox;
    private javax.swing.JTextField yearMaxField;
    private javax.swing.JTextField yearMinField;
    // End of variables declaration//GEN-END:variables
}
