/*
 * Provides a Swing window for viewing and editing one day's administration record for the current
 * facility: the duty roster, weather readings, ten winch rows with start and end times, the two
 * UDP times and free-text remarks. The constructor looks the record up through CalmeVikData (cache
 * first, then loadRecord) and copies it into a working CalmeVik. fillFields then pushes that copy
 * into the widgets and applies the user's rights through setRestrictions. The Accept button and
 * the weather "Toevoegen" button both end in accept2, which pulls the widgets back with
 * retrieveFields, validates, calls changeRecord or addRecord and registers a sync. Open windows
 * are kept in the static array, which showObject searches by date and sync searches by record id;
 * windowClosed removes a window and saves the frame bounds into one shared Default.
 */
package CalmeVik;

import Controller.AppController;

import DataController.CalmeVik.CalmeVikData;
import DataController.CalmeVik.CalmeVik;
import DataController.Defaults.Default;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;
import DataController.Udp.Udp;
import DataController.Users.User;
import DataController.Users.UserData;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerObject;
import UserManager.UserManagerTreeSelect;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;



/**
 * One frame per day record. The static members are shared by every instance: the window registry,
 * the message tables and the saved window geometry. The instance fields hold the stored record,
 * its working copy and the logon that opened the window. Handlers write into the working copy as
 * the user selects people, and accept2 decides when that copy reaches CalmeVikData.
 */
public class CalmeVikObject extends JFrame {
    
    // <editor-fold defaultstate="collapsed" desc="members">
    private static CalmeVikObject window;
    /**
     * Prefix of the window title. The constructor appends element 0 of the formatted date, and
     * showObject applies the result through setTitle after the window is made visible.
     */
    private static String [] text = {"Dagadministratie van "};
    /**
     * Messages shown on the status line, selected by index. Indexes 0 to 8 are used directly by
     * the constructor, delete and accept2. Indexes 9 to 13 are reached only through accept2, which
     * maps the negative codes from retrieveFields onto them; for example a return of -2 becomes
     * index 10, the visibility range message. Successful outcomes are passed to StatusLine.setText
     * with level 0, and failures with level 2.
     */
    private static String [] status = {"Dag Administratie Gevonden",
                                       "Dag Administratie Niet Gevonden",
                                       "Datum Moet Ingevuld Zijn",
                                       "DI of Verantwoordelijk Vlieger Moet Ingevuld Zijn",
                                       "Dag Administratie Gewijzigd",
                                       "Dag Administratie Niet Gewijzigd",
                                       "Dag Administratie Toegevoegd",
                                       "Dag Administratie Niet Toegevoegd",
                                       "Dag Administratie Verwijderd",
                                       "Windrichting moet tussen 1-360 zijn",
                                       "Zicht moet tussen 1-9999 zijn", 
                                       "Ongeldige Wolkenbasis",
                                       "Geen Temperatuur Ingevuld",
                                       "Geen Startrichting en Circuit Ingevuld"};
    ;
    /**
     * Title of the delete confirmation dialog and of every error popup that accept2 shows.
     */
    private static String [] option = {"Dag Administratie"};
    /**
     * Key under which the frame's location and size are stored and looked up in Default. Every
     * window of this class shares the same key, so they all share one remembered geometry.
     */
    private static String defName = "CalmeVikObj";
    /**
     * Looked up once when the class loads and shared by all windows. When it is null, no geometry
     * has been saved yet; the constructor then centres the first window and creates the entry, and
     * windowClosed updates it with the closing window's bounds.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * Frame size right after initComponents has packed the layout. windowDidResize treats it as
     * the lower bound for both width and height. It stays null until the constructor sets it,
     * which is why windowDidResize ignores resize events fired earlier.
     */
    private Dimension minSize;
    /**
     * Built in the constructor and read by showObject after the window is shown. It is never
     * changed afterwards, even when the record is added or changed.
     */
    private String windowTitle = "";
    /**
     * The record as known to CalmeVikData, or null when no record exists for this date and
     * facility. Being null sends accept2 down the addRecord path and is passed to
     * setAddDeleteEnabled. After a successful add or change it holds the record the store
     * returned; sync replaces it with the reloaded one.
     */
    private CalmeVik calmeVik;
    /**
     * This is the working copy the form reads from and writes to. It is replaced from calmeVik
     * after every successful write or sync.
     */
    private CalmeVik localCalmeVik;
    /**
     * Logon under which this window was created, copied from the user environment at construction.
     * closeWindowsWithId compares against it to dispose every window that belongs to a given
     * logon.
     */
    private long logonId;
    /**
     * Registry of open windows. showObject adds a window inside its EventQueue task, and
     * windowClosed removes it by identity. showObject, sync, closeAll and closeWindowsWithId read
     * it. The list is public and static, so any code can reach the open windows through it.
     */
    public static ArrayList<CalmeVikObject> array = new ArrayList<CalmeVikObject>();

    // </editor-fold>
    
  /**************************************************************************/
    
    public CalmeVikObject(long date) {
        // Must run first, because every later step in the constructor writes to widgets such as
        // statusLine and addWxButton, which only exist after this call.
        initComponents();
        // <editor-fold defaultstate="collapsed" desc="initialize"> 
        if (AppController.systemResizable) {
            // Applies the application-wide resizable flag, which overrides the setResizable(false)
            // that initComponents sets on the frame.
            this.setResizable(true);
        } else {
            this.setResizable(false);
        }
	// Taken before any saved size is applied, so the packed layout size is the floor that
	// windowDidResize enforces, whatever size was stored earlier.
	minSize = super.getSize();
	// With no saved geometry, the frame is centred on screen at its packed size and that position
	// and size are stored as the new default. Every later window then starts from the stored
	// values.
	if (current == null) {
            Dimension d = super.getSize();
            this.setLocationRelativeTo(null);  
            Point p = super.getLocation();
            current = Default.setDefault(defName, p, d);            
        } else {
            // A saved default exists, so its location and size replace the packed ones. A stored
            // size smaller than minSize can be raised again by windowDidResize when the resize
            // event arrives.
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
	}  
        String [] wx = {"", ""};
	// Recorded so closeWindowsWithId can find the windows that belong to this logon.
	logonId = AppController.userEnv.logonId;
        // Only element 0 of the returned array is used, as the date part of the window title.
        String [] dateString = DateTime.date2String(date, 'E', true);
	// The working copy starts as a fresh record carrying the requested date. When no stored record
	// is found, the date survives into accept2's date check and into addRecord.
	localCalmeVik =  new CalmeVik(date);
	windowTitle = text[0] + dateString[0];
   
        // set fields
	calmeVik =  CalmeVikData.instance().findCalmeVik(localCalmeVik.date, AppController.facility());
	// A record not yet held by CalmeVikData is loaded from storage for this date and facility. If
	// neither finds one, the window opens for a new day.
	if(calmeVik == null && calmeVik == null){
            calmeVik =  CalmeVikData.instance().loadRecord(localCalmeVik.date, AppController.facility());
        }
	if (calmeVik != null) {
            // Edits go to localCalmeVik, a working copy, while calmeVik stays the stored record.
            // Nothing reaches the store until accept2 passes the working copy to changeRecord or
            // addRecord.
            localCalmeVik.copy(calmeVik);
            // Fills the weather fields of the working copy from its stored weather data. Here the
            // call passes 999, while doubleClickWx passes the position selected in the weather
            // list.
            CalmeVik.decodeWx(localCalmeVik, 999);
            //retrieve udps
            if (localCalmeVik.udp[0] == 0 || localCalmeVik.udp[1] == 0) {
                // A stored record keeps its UDP values unless either one is 0, in which case both
                // are replaced by Udp.udpForDate. For example, stored values {0, t} become the
                // pair computed for the date, so the nonzero t is overwritten too.
                int[] udp = Udp.udpForDate(date);
                localCalmeVik.udp[0] = udp[0];
                localCalmeVik.udp[1] = udp[1];
            }     
            // Status index 0 reports that the record was found.
            StatusLine.setText(statusLine, status[0], 0);
        } else {
        //retrieve udps
            int[] udp = Udp.udpForDate(date);
            // New-day path. The working copy gets the current facility and the computed UDP pair,
            // and fillFromRoster fills it before anything is shown, so fillFields displays those
            // values for a record that is not stored yet.
            localCalmeVik.facility = AppController.facility();
            localCalmeVik.udp[0] = udp[0];
            localCalmeVik.udp[1] = udp[1];
            CalmeVik.fillFromRoster(localCalmeVik, false);
            // Status index 1 reports that no record was found for the date.
            StatusLine.setText(statusLine, status[1], 0);
            // Adding weather is blocked until a record exists. accept2 enables the button again
            // after addRecord succeeds.
            this.addWxButton.setEnabled(false);
	}
        //for focusing on entire contents of text fields
	setFocusController();
	// fillFields must run after the record is loaded, because it reads localCalmeVik and calmeVik
	// to set texts and rights.
	fillFields();
 
        // Reapplies the saved location after the fields are filled. current is never null at this
        // point, because either it was found at class load or the constructor created it above.
        this.setLocation(current.value.getLocation()); 
        this.setFocusable(true);
        // Pressing Enter anywhere in the frame triggers acceptButton, so it runs the same save as
        // clicking Accept.
        this.getRootPane().setDefaultButton(acceptButton);     
//      </editor-fold>
        
    }

 
   // <editor-fold defaultstate="collapsed" desc="auto-generated">
 
    // Variables declaration - do not modify                     
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton addWxButton;
    private javax.swing.JTextField cI1Field;
    private javax.swing.JButton cI1ShowButton;
    private javax.swing.JTextField cI2Field;
    private javax.swing.JButton cI2SelectButton;
    private javax.swing.JButton cI2ShowButton;
    private javax.swing.JButton ci1SelectButton;
    private javax.swing.JComboBox<String> cldBaseComboBox;
    private javax.swing.JComboBox<String> cldCoverComboBox;
    private javax.swing.JTextField cloudBaseField;
    private javax.swing.JButton deleteButton;
    private javax.swing.JTextField i1Field;
    private javax.swing.JButton i1ShowButton;
    private javax.swing.JTextField i2Field;
    private javax.swing.JButton i2SelectButton;
    private javax.swing.JButton i2ShowButton;
    private javax.swing.JTextField i3Field;
    private javax.swing.JButton i3SelectButton;
    private javax.swing.JButton i3ShowButton;
    private javax.swing.JTextField i4Field;
    private javax.swing.JButton i4SelectButton;
    private javax.swing.JButton i4ShowButton;
    private javax.swing.JTextField i5Field;
    private javax.swing.JButton i5SelectButton;
    private javax.swing.JButton i5ShowButton;
    private javax.swing.JButton i6SelectButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextArea remarksField;
    private javax.swing.JTextField rpField;
    private javax.swing.JButton rpSelectButton;
    private javax.swing.JButton rpShowButton;
    private javax.swing.JTextField so2Field;
    private javax.swing.JButton so2SelectButton;
    private javax.swing.JButton so2ShowButton;
    private javax.swing.JTextField soField;
    private javax.swing.JButton soSelectButton;
    private javax.swing.JButton soShowButton;
    private javax.swing.JTextField startDirField;
    private javax.swing.JTextArea startEquipField;
    private javax.swing.JTextField statusLine;
    private javax.swing.JTextField tempField;
    private javax.swing.JTextField udpSRField;
    private javax.swing.JTextField udpSSField;
    private javax.swing.JComboBox<String> visComboBox;
    private javax.swing.JTextField visibilityField;
    private javax.swing.JButton winch10Button;
    private javax.swing.JTextField winch10DurationField;
    private javax.swing.JTextField winch10EndField;
    private javax.swing.JTextField winch10Field;
    private javax.swing.JTextField winch10StartField;
    private javax.swing.JButton winch1Button;
    private javax.swing.JTextField winch1DurationField;
    private javax.swing.JTextField winch1EndField;
    private javax.swing.JTextField winch1Field;
    private javax.swing.JTextField winch1StartField;
    private javax.swing.JButton winch2Button;
    private javax.swing.JTextField winch2DurationField;
    private javax.swing.JTextField winch2EndField;
    private javax.swing.JTextField winch2Field;
    private javax.swing.JTextField winch2StartField;
    private javax.swing.JButton winch3Button;
    private javax.swing.JTextField winch3DurationField;
    private javax.swing.JTextField winch3EndField;
    private javax.swing.JTextField winch3Field;
    private javax.swing.JTextField winch3StartField;
    private javax.swing.JButton winch4Button;
    private javax.swing.JTextField winch4DurationField;
    private javax.swing.JTextField winch4EndField;
    private javax.swing.JTextField winch4Field;
    private javax.swing.JTextField winch4StartField;
    private javax.swing.JButton winch5Button;
    private javax.swing.JTextField winch5DurationField;
    private javax.swing.JTextField winch5EndField;
    private javax.swing.JTextField winch5Field;
    private javax.swing.JTextField winch5StartField;
    private javax.swing.JButton winch6Button;
    private javax.swing.JTextField winch6DurationField;
    private javax.swing.JTextField winch6EndField;
    private javax.swing.JTextField winch6Field;
    private javax.swing.JTextField winch6StartField;
    private javax.swing.JButton winch7Button;
    private javax.swing.JTextField winch7DurationField;
    private javax.swing.JTextField winch7EndField;
    private javax.swing.JTextField winch7Field;
    private javax.swing.JTextField winch7StartField;
    private javax.swing.JButton winch8Button;
    private javax.swing.JTextField winch8DurationField;
    private javax.swing.JTextField winch8EndField;
    private javax.swing.JTextField winch8Field;
    private javax.swing.JTextField winch8StartField;
    private javax.swing.JButton winch9Button;
    private javax.swing.JTextField winch9DurationField;
    private javax.swing.JTextField winch9EndField;
    private javax.swing.JTextField winch9Field;
    private javax.swing.JTextField winch9StartField;
    private javax.swing.JTextField windDirField;
    private javax.swing.JComboBox<String> windSpdComboBox;
    private javax.swing.JTextField windStrengthField;
    private javax.swing.JTextField wxLocationField;
    private javax.swing.JTextField wxTimeField;
    private javax.swing.JList<String> wxTimeList;
    // End of variables declaration    
    private void initComponents() {

        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel4 = new javax.swing.JPanel();
        cI1ShowButton = new javax.swing.JButton();
        cI1Field = new javax.swing.JTextField();
        ci1SelectButton = new javax.swing.JButton();
        cI2ShowButton = new javax.swing.JButton();
        cI2Field = new javax.swing.JTextField();
        cI2SelectButton = new javax.swing.JButton();
        i1ShowButton = new javax.swing.JButton();
        i1Field = new javax.swing.JTextField();
        i2SelectButton = new javax.swing.JButton();
        i2ShowButton = new javax.swing.JButton();
        i2Field = new javax.swing.JTextField();
        i3SelectButton = new javax.swing.JButton();
        i3ShowButton = new javax.swing.JButton();
        i3Field = new javax.swing.JTextField();
        i4SelectButton = new javax.swing.JButton();
        i4ShowButton = new javax.swing.JButton();
        i4Field = new javax.swing.JTextField();
        i5SelectButton = new javax.swing.JButton();
        i5ShowButton = new javax.swing.JButton();
        i5Field = new javax.swing.JTextField();
        i6SelectButton = new javax.swing.JButton();
        soShowButton = new javax.swing.JButton();
        soField = new javax.swing.JTextField();
        soSelectButton = new javax.swing.JButton();
        so2ShowButton = new javax.swing.JButton();
        so2Field = new javax.swing.JTextField();
        so2SelectButton = new javax.swing.JButton();
        rpShowButton = new javax.swing.JButton();
        rpField = new javax.swing.JTextField();
        rpSelectButton = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        udpSSField = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        udpSRField = new javax.swing.JTextField();
        jPanel18 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        windDirField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        windStrengthField = new javax.swing.JTextField();
        windSpdComboBox = new javax.swing.JComboBox<>();
        jLabel14 = new javax.swing.JLabel();
        visibilityField = new javax.swing.JTextField();
        visComboBox = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        cloudBaseField = new javax.swing.JTextField();
        cldBaseComboBox = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        tempField = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        startDirField = new javax.swing.JTextField();
        addWxButton = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        cldCoverComboBox = new javax.swing.JComboBox<>();
        jScrollPane4 = new javax.swing.JScrollPane();
        wxTimeList = new javax.swing.JList<>();
        jLabel15 = new javax.swing.JLabel();
        wxTimeField = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        wxLocationField = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        startEquipField = new javax.swing.JTextArea();
        jScrollPane3 = new javax.swing.JScrollPane();
        jPanel7 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        winch1Button = new javax.swing.JButton();
        winch1Field = new javax.swing.JTextField();
        winch1StartField = new javax.swing.JTextField();
        winch1EndField = new javax.swing.JTextField();
        winch1DurationField = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        winch2Button = new javax.swing.JButton();
        winch2Field = new javax.swing.JTextField();
        winch2StartField = new javax.swing.JTextField();
        winch2EndField = new javax.swing.JTextField();
        winch2DurationField = new javax.swing.JTextField();
        jPanel10 = new javax.swing.JPanel();
        winch3Button = new javax.swing.JButton();
        winch3Field = new javax.swing.JTextField();
        winch3StartField = new javax.swing.JTextField();
        winch3EndField = new javax.swing.JTextField();
        winch3DurationField = new javax.swing.JTextField();
        jPanel11 = new javax.swing.JPanel();
        winch4Button = new javax.swing.JButton();
        winch4Field = new javax.swing.JTextField();
        winch4StartField = new javax.swing.JTextField();
        winch4EndField = new javax.swing.JTextField();
        winch4DurationField = new javax.swing.JTextField();
        jPanel12 = new javax.swing.JPanel();
        winch5Button = new javax.swing.JButton();
        winch5Field = new javax.swing.JTextField();
        winch5StartField = new javax.swing.JTextField();
        winch5EndField = new javax.swing.JTextField();
        winch5DurationField = new javax.swing.JTextField();
        jPanel13 = new javax.swing.JPanel();
        winch6Button = new javax.swing.JButton();
        winch6Field = new javax.swing.JTextField();
        winch6StartField = new javax.swing.JTextField();
        winch6EndField = new javax.swing.JTextField();
        winch6DurationField = new javax.swing.JTextField();
        jPanel14 = new javax.swing.JPanel();
        winch7Button = new javax.swing.JButton();
        winch7Field = new javax.swing.JTextField();
        winch7StartField = new javax.swing.JTextField();
        winch7EndField = new javax.swing.JTextField();
        winch7DurationField = new javax.swing.JTextField();
        jPanel15 = new javax.swing.JPanel();
        winch8Button = new javax.swing.JButton();
        winch8Field = new javax.swing.JTextField();
        winch8StartField = new javax.swing.JTextField();
        winch8EndField = new javax.swing.JTextField();
        winch8DurationField = new javax.swing.JTextField();
        jPanel16 = new javax.swing.JPanel();
        winch9Button = new javax.swing.JButton();
        winch9Field = new javax.swing.JTextField();
        winch9StartField = new javax.swing.JTextField();
        winch9EndField = new javax.swing.JTextField();
        winch9DurationField = new javax.swing.JTextField();
        jPanel17 = new javax.swing.JPanel();
        winch10Button = new javax.swing.JButton();
        winch10Field = new javax.swing.JTextField();
        winch10StartField = new javax.swing.JTextField();
        winch10EndField = new javax.swing.JTextField();
        winch10DurationField = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        remarksField = new javax.swing.JTextArea();
        jPanel19 = new javax.swing.JPanel();
        statusLine = new javax.swing.JTextField();
        deleteButton = new javax.swing.JButton();
        acceptButton = new javax.swing.JButton();

        // Closing the frame disposes it. Disposal is what delivers windowClosed, which saves the
        // geometry and removes the window from array.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Fixed here, but the constructor sets resizability again from
        // AppController.systemResizable right after this method returns.
        setResizable(false);
        // Every size change goes through windowDidResize, which keeps the frame at least as large
        // as minSize.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // Called after dispose, whether the frame is closed by the user, by delete, by accept2 or
        // by closeAll and closeWindowsWithId.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                CalmeVikObject.this.windowClosed(evt);
            }
        });
        // Key releases on the frame itself go to keyReleased for F12 printing. The text fields
        // that hold focus get the same handler through setFocusController.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                CalmeVikObject.this.keyReleased(evt);
            }
        });
        // The content pane uses absolute positions, so its children are placed with setBounds: the
        // tabbed pane at one spot and the status and button panel below it.
        getContentPane().setLayout(null);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        getContentPane().add(jPanel2);
        // This panel and jPanel3 below have zero width and height, so they take no visible space
        // in the frame.
        jPanel2.setBounds(488, 453, 0, 0);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        getContentPane().add(jPanel3);
        jPanel3.setBounds(478, 435, 0, 0);

        jTabbedPane1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        // Each role row on the first tab has three parts: a show button that opens the chosen
        // person in the user manager, a read-only name field, and a Select button that picks a
        // person. The show buttons call the matching showX method.
        cI1ShowButton.setText("DI");
        cI1ShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCi1(evt);
            }
        });

        // The name fields are read-only. Only selectPilot and fillFields set their text, so a name
        // can be changed only through the Select button.
        cI1Field.setEditable(false);
        cI1Field.setMaximumSize(new java.awt.Dimension(198, 20));
        cI1Field.setMinimumSize(new java.awt.Dimension(198, 20));
        cI1Field.setPreferredSize(new java.awt.Dimension(198, 20));

        // The controlling-instructor rows use select buttons named after their own row:
        // ci1SelectButton calls selectCi1.
        ci1SelectButton.setText("Select");
        ci1SelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectCi1(evt);
            }
        });

        cI2ShowButton.setText("DI");
        cI2ShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCi2(evt);
            }
        });

        cI2Field.setEditable(false);
        cI2Field.setMaximumSize(new java.awt.Dimension(198, 20));
        cI2Field.setMinimumSize(new java.awt.Dimension(198, 20));
        cI2Field.setPreferredSize(new java.awt.Dimension(198, 20));

        cI2SelectButton.setText("Select");
        cI2SelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectCi2(evt);
            }
        });

        i1ShowButton.setText("Instructeur");
        i1ShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showI1(evt);
            }
        });

        i1Field.setEditable(false);
        i1Field.setMaximumSize(new java.awt.Dimension(198, 20));
        i1Field.setMinimumSize(new java.awt.Dimension(198, 20));
        i1Field.setPreferredSize(new java.awt.Dimension(198, 20));

        // The instructor select buttons are numbered one higher than the row they fill:
        // i2SelectButton calls selectI1 and fills instructor1, and i6SelectButton fills
        // instructor5. Keep this offset in mind when connecting a button to a row.
        i2SelectButton.setText("Select");
        i2SelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectI1(evt);
            }
        });

        i2ShowButton.setText("Instructeur");
        i2ShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showI2(evt);
            }
        });

        i2Field.setEditable(false);
        i2Field.setMaximumSize(new java.awt.Dimension(198, 20));
        i2Field.setMinimumSize(new java.awt.Dimension(198, 20));
        i2Field.setPreferredSize(new java.awt.Dimension(198, 20));

        i3SelectButton.setText("Select");
        i3SelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectI2(evt);
            }
        });

        i3ShowButton.setText("Instructeur");
        i3ShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showI3(evt);
            }
        });

        i3Field.setEditable(false);
        i3Field.setMaximumSize(new java.awt.Dimension(198, 20));
        i3Field.setMinimumSize(new java.awt.Dimension(198, 20));
        i3Field.setPreferredSize(new java.awt.Dimension(198, 20));

        i4SelectButton.setText("Select");
        i4SelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectI3(evt);
            }
        });

        i4ShowButton.setText("Instructeur");
        i4ShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showI4(evt);
            }
        });

        i4Field.setEditable(false);
        i4Field.setMaximumSize(new java.awt.Dimension(198, 20));
        i4Field.setMinimumSize(new java.awt.Dimension(198, 20));
        i4Field.setPreferredSize(new java.awt.Dimension(198, 20));

        i5SelectButton.setText("Select");
        i5SelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectI4(evt);
            }
        });

        i5ShowButton.setText("Instructeur");
        i5ShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showI5(evt);
            }
        });

        i5Field.setEditable(false);
        i5Field.setMaximumSize(new java.awt.Dimension(198, 20));
        i5Field.setMinimumSize(new java.awt.Dimension(198, 20));
        i5Field.setPreferredSize(new java.awt.Dimension(198, 20));

        i6SelectButton.setText("Select");
        i6SelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectI5(evt);
            }
        });

        // The two start officer rows and the responsible pilot row pick from all members instead
        // of instructors, because their select handlers pass false to selectPilot.
        soShowButton.setText("Start Officier");
        soShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showSo(evt);
            }
        });

        soField.setEditable(false);
        soField.setMaximumSize(new java.awt.Dimension(198, 20));
        soField.setMinimumSize(new java.awt.Dimension(198, 20));
        soField.setPreferredSize(new java.awt.Dimension(198, 20));

        soSelectButton.setText("Select");
        soSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectSo(evt);
            }
        });

        so2ShowButton.setText("Start Officier");
        so2ShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showSo2(evt);
            }
        });

        so2Field.setEditable(false);
        so2Field.setMaximumSize(new java.awt.Dimension(198, 20));
        so2Field.setMinimumSize(new java.awt.Dimension(198, 20));
        so2Field.setPreferredSize(new java.awt.Dimension(198, 20));

        so2SelectButton.setText("Select");
        so2SelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectSo2(evt);
            }
        });

        rpShowButton.setText("Verantwoordelijk GPLer");
        rpShowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showRp(evt);
            }
        });

        rpField.setEditable(false);
        rpField.setMaximumSize(new java.awt.Dimension(198, 20));
        rpField.setMinimumSize(new java.awt.Dimension(198, 20));
        rpField.setPreferredSize(new java.awt.Dimension(198, 20));

        rpSelectButton.setText("Select");
        rpSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectRp(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Three columns: show buttons stretched to a common width, the name fields at their fixed
        // 198-pixel width, and the Select buttons, with each row aligned on baselines by the
        // vertical group.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(cI1ShowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(cI2ShowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(i1ShowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(i2ShowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(i3ShowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(i4ShowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(i5ShowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(soShowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, so2ShowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, rpShowButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rpField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(soField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(so2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(i5Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(i4Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(i3Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(i2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(i1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cI2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cI1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ci1SelectButton)
                    .add(so2SelectButton)
                    .add(rpSelectButton)
                    .add(soSelectButton)
                    .add(i6SelectButton)
                    .add(i5SelectButton)
                    .add(i4SelectButton)
                    .add(i3SelectButton)
                    .add(i2SelectButton)
                    .add(cI2SelectButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows are stacked top to bottom in the same order as the columns. The third instructor
        // row is nested in a trailing group with the rows above it, which keeps its field and
        // button level with its show button.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cI1ShowButton)
                            .add(cI1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(ci1SelectButton))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cI2ShowButton)
                            .add(cI2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(cI2SelectButton))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(i1ShowButton)
                            .add(i1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(i2SelectButton))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(i2ShowButton)
                            .add(i2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(i3SelectButton))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(i3ShowButton))
                    .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(i3Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(i4SelectButton)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(i4ShowButton)
                    .add(i4Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(i5SelectButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(i5ShowButton)
                    .add(i5Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(i6SelectButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(soShowButton)
                    .add(soField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(soSelectButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(so2ShowButton)
                    .add(so2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(so2SelectButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rpShowButton)
                    .add(rpField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(rpSelectButton))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        // First tab: the roster of controlling instructors, instructors, start officers and the
        // responsible pilot.
        jTabbedPane1.addTab("Algemeen", jPanel4);

        udpSSField.setMaximumSize(new java.awt.Dimension(48, 20));
        udpSSField.setMinimumSize(new java.awt.Dimension(48, 20));
        udpSSField.setPreferredSize(new java.awt.Dimension(48, 20));

        jLabel6.setText("UDP SR");

        jLabel7.setText("UDP SS");

        udpSRField.setMaximumSize(new java.awt.Dimension(48, 20));
        udpSRField.setMinimumSize(new java.awt.Dimension(48, 20));
        udpSRField.setPreferredSize(new java.awt.Dimension(48, 20));

        // Bordered panel that groups the weather widgets with the list of saved weather entries
        // beside them.
        jPanel18.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        jLabel1.setText("Wind Richting");

        windDirField.setMaximumSize(new java.awt.Dimension(42, 20));
        windDirField.setMinimumSize(new java.awt.Dimension(42, 20));
        windDirField.setPreferredSize(new java.awt.Dimension(42, 20));

        jLabel2.setText("Wind Sterkte");

        windStrengthField.setMaximumSize(new java.awt.Dimension(42, 20));
        windStrengthField.setMinimumSize(new java.awt.Dimension(42, 20));
        windStrengthField.setPreferredSize(new java.awt.Dimension(42, 20));

        // Index order matters. fillWxFields selects 0 for KT, 1 for MPS and 2 for CALM, and
        // encodeWX receives the selected index, so a reordering must be matched in both places.
        windSpdComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "KT", "MPS", "CALM" }));

        jLabel14.setText("Zicht");

        visibilityField.setMaximumSize(new java.awt.Dimension(48, 20));
        visibilityField.setMinimumSize(new java.awt.Dimension(48, 20));
        visibilityField.setPreferredSize(new java.awt.Dimension(48, 20));

        // Index 0 is MTR, 1 is KM and 2 is CAVOK, matching the indexes that fillWxFields sets and
        // the index passed to encodeWX.
        visComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "MTR", "KM", "CAVOK" }));

        jLabel3.setText("Wolkenbasis");

        cloudBaseField.setMaximumSize(new java.awt.Dimension(48, 20));
        cloudBaseField.setMinimumSize(new java.awt.Dimension(48, 20));
        cloudBaseField.setPreferredSize(new java.awt.Dimension(48, 20));

        // Index 0 is FT and 1 is MTR. fillWxFields picks 1 when the stored base contains MTR and 0
        // otherwise.
        cldBaseComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "FT", "MTR" }));
        // Meters is preselected, so a new day starts with the MTR unit until a stored base selects
        // otherwise.
        cldBaseComboBox.setSelectedIndex(1);

        jLabel5.setText("Temp");

        tempField.setMaximumSize(new java.awt.Dimension(42, 20));
        tempField.setMinimumSize(new java.awt.Dimension(42, 20));
        tempField.setPreferredSize(new java.awt.Dimension(42, 20));

        jLabel13.setText("Start Richting en Circuit (LI of RE)");

        startDirField.setMaximumSize(new java.awt.Dimension(42, 20));
        startDirField.setMinimumSize(new java.awt.Dimension(42, 20));
        startDirField.setPreferredSize(new java.awt.Dimension(42, 20));

        addWxButton.setText("Toevoegen");
        addWxButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addWx(evt);
            }
        });

        jLabel4.setText("Bedekking");

        // Indexes 0 to 5 match the value n that fillWxFields derives from the stored cover text,
        // so the entry order here and the order of those checks must stay aligned.
        cldCoverComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "SKC", "FEW", "SCT", "BKN", "OVC", "NSC" }));

        // Every click reaches doubleClickWx, single or double, because the handler does not check
        // the click count. It loads whichever entry is selected at that moment.
        wxTimeList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClickWx(evt);
            }
        });
        jScrollPane4.setViewportView(wxTimeList);

        jLabel15.setText("Tijd ");

        // The time and location fields are read-only and show the entry that was last decoded into
        // the working copy.
        wxTimeField.setEditable(false);

        jLabel16.setText("Lokatie");

        wxLocationField.setEditable(false);

        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel18Layout.createSequentialGroup()
                .add(jPanel18Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel18Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel18Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel18Layout.createSequentialGroup()
                                .add(jLabel13)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(startDirField, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))
                            .add(jPanel18Layout.createSequentialGroup()
                                .add(jPanel18Layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel1)
                                    .add(jLabel14))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel18Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jPanel18Layout.createSequentialGroup()
                                        .add(visibilityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(visComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .add(jPanel18Layout.createSequentialGroup()
                                        .add(windDirField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(jPanel18Layout.createParallelGroup(GroupLayout.LEADING)
                                            .add(jPanel18Layout.createSequentialGroup()
                                                .add(jLabel2)
                                                .add(4, 4, 4)
                                                .add(windStrengthField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(windSpdComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                            .add(jPanel18Layout.createSequentialGroup()
                                                .add(jLabel16)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(wxLocationField, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))))))
                            .add(jPanel18Layout.createSequentialGroup()
                                .add(18, 18, 18)
                                .add(jPanel18Layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel4)
                                    .add(jLabel5))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel18Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(tempField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(cldCoverComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel3)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cloudBaseField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cldBaseComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .add(jPanel18Layout.createSequentialGroup()
                        .add(109, 109, 109)
                        .add(addWxButton)))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jScrollPane4, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jPanel18Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel15)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(wxTimeField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel18Layout.setVerticalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel18Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel18Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(wxTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16)
                    .add(wxLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel18Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel18Layout.createSequentialGroup()
                        .add(jPanel18Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(windDirField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel2)
                            .add(windStrengthField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(windSpdComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel18Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(visibilityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel14)
                            .add(visComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel18Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cloudBaseField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3)
                            .add(cldBaseComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel4)
                            .add(cldCoverComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jPanel18Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel5)
                            .add(tempField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel18Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(startDirField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel13))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(addWxButton))
                    .add(jScrollPane4, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The weather panel fills the tab width, and the UDP SR and UDP SS fields sit on one row
        // below it.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(udpSRField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel7)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(udpSSField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The gap above the UDP row can grow from 56 pixels, which pushes the UDP fields to the
        // bottom of the tab when the frame gets taller.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel18, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 56, Short.MAX_VALUE)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(jLabel7)
                    .add(udpSSField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(udpSRField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Second tab: weather readings, the saved entry list and the two UDP times.
        jTabbedPane1.addTab("Meteo", jPanel5);

        startEquipField.setColumns(20);
        startEquipField.setLineWrap(true);
        startEquipField.setRows(2);
        startEquipField.setTabSize(3);
        startEquipField.setWrapStyleWord(true);
        jScrollPane2.setViewportView(startEquipField);

        // Winch rows get only vertical scrolling. The ten rows are taller than the 143-pixel
        // viewport, but their width fits the tab.
        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Each of the ten winch rows has a Select button for the winch operator, a read-only name,
        // editable start and end times and a read-only duration. Button N calls selectWinchN,
        // which passes row N minus one.
        winch1Button.setText("Select");
        winch1Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch1(evt);
            }
        });

        winch1Field.setEditable(false);
        winch1Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch1Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch1Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch1StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch1StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch1StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch1EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch1EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch1EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        // Duration is never typed. fillWinchFields computes it from the stored start and end, so
        // it changes only after a save or reload refills the fields.
        winch1DurationField.setEditable(false);
        winch1DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch1DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch1DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        // One row laid out left to right: button, 198-pixel name, 40-pixel start, end and duration
        // fields. The same pattern repeats for every winch row.
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(winch1Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch1StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch1EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch1DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(winch1Button)
                .add(winch1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch1StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch1EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch1DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        winch2Button.setText("Select");
        winch2Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch2(evt);
            }
        });

        winch2Field.setEditable(false);
        winch2Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch2Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch2Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch2StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch2StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch2StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch2EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch2EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch2EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch2DurationField.setEditable(false);
        winch2DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch2DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch2DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(winch2Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch2StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch2EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch2DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(winch2Button)
                .add(winch2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch2StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch2EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch2DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        winch3Button.setText("Select");
        winch3Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch3(evt);
            }
        });

        winch3Field.setEditable(false);
        winch3Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch3Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch3Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch3StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch3StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch3StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch3EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch3EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch3EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch3DurationField.setEditable(false);
        winch3DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch3DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch3DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(winch3Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch3Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch3StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch3EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch3DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(winch3Button)
                .add(winch3Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch3StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch3EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch3DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        winch4Button.setText("Select");
        winch4Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch4(evt);
            }
        });

        winch4Field.setEditable(false);
        winch4Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch4Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch4Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch4StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch4StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch4StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch4EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch4EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch4EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch4DurationField.setEditable(false);
        winch4DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch4DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch4DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .add(winch4Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch4Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch4StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch4EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch4DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel11Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(winch4Button)
                .add(winch4Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch4StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch4EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch4DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        winch5Button.setText("Select");
        winch5Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch5(evt);
            }
        });

        winch5Field.setEditable(false);
        winch5Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch5Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch5Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch5StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch5StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch5StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch5EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch5EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch5EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch5DurationField.setEditable(false);
        winch5DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch5DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch5DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .add(winch5Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch5Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch5StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch5EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch5DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel12Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(winch5Button)
                .add(winch5Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch5StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch5EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch5DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        winch6Button.setText("Select");
        winch6Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch6(evt);
            }
        });

        winch6Field.setEditable(false);
        winch6Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch6Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch6Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch6StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch6StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch6StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch6EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch6EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch6EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch6DurationField.setEditable(false);
        winch6DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch6DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch6DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel13Layout.createSequentialGroup()
                .add(winch6Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch6Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch6StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch6EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch6DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel13Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(winch6Button)
                .add(winch6Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch6StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch6EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch6DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        winch7Button.setText("Select");
        winch7Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch7(evt);
            }
        });

        winch7Field.setEditable(false);
        winch7Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch7Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch7Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch7StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch7StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch7StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch7EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch7EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch7EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch7DurationField.setEditable(false);
        winch7DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch7DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch7DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch8Button.setText("Select");
        winch8Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch8(evt);
            }
        });

        winch8Field.setEditable(false);
        winch8Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch8Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch8Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch8StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch8StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch8StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch8EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch8EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch8EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch8DurationField.setEditable(false);
        winch8DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch8DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch8DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel15Layout.createSequentialGroup()
                .add(winch8Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch8Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch8StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch8EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch8DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel15Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(winch8Button)
                .add(winch8Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch8StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch8EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch8DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        winch9Button.setText("Select");
        winch9Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch9(evt);
            }
        });

        winch9Field.setEditable(false);
        winch9Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch9Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch9Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch9StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch9StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch9StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch9EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch9EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch9EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch9DurationField.setEditable(false);
        winch9DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch9DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch9DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel16Layout.createSequentialGroup()
                .add(winch9Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch9Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch9StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch9EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch9DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel16Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(winch9Button)
                .add(winch9Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch9StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch9EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch9DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        winch10Button.setText("Select");
        winch10Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectWinch10(evt);
            }
        });

        winch10Field.setEditable(false);
        winch10Field.setMaximumSize(new java.awt.Dimension(198, 20));
        winch10Field.setMinimumSize(new java.awt.Dimension(198, 20));
        winch10Field.setPreferredSize(new java.awt.Dimension(198, 20));

        winch10StartField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch10StartField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch10StartField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch10EndField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch10EndField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch10EndField.setPreferredSize(new java.awt.Dimension(40, 20));

        winch10DurationField.setEditable(false);
        winch10DurationField.setMaximumSize(new java.awt.Dimension(40, 20));
        winch10DurationField.setMinimumSize(new java.awt.Dimension(40, 20));
        winch10DurationField.setPreferredSize(new java.awt.Dimension(40, 20));

        GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
            jPanel17Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel17Layout.createSequentialGroup()
                .add(winch10Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch10Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch10StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch10EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch10DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel17Layout.setVerticalGroup(
            jPanel17Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel17Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(winch10Button)
                .add(winch10Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch10StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch10EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(winch10DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Rows 8 to 10 each sit in their own panel, while row 7's widgets are placed directly in
        // this panel above them. jPanel7 then stacks the row panels for rows 1 to 6 and this
        // panel.
        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        jPanel14Layout.setHorizontalGroup(
            jPanel14Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel14Layout.createSequentialGroup()
                .add(winch7Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch7Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch7StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch7EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winch7DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(jPanel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(jPanel16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(jPanel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        jPanel14Layout.setVerticalGroup(
            jPanel14Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel14Layout.createSequentialGroup()
                .add(jPanel14Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(winch7Button)
                    .add(winch7Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(winch7StartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(winch7EndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(winch7DurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        // All row panels keep their preferred size and share the left edge, so the columns line up
        // across the ten rows.
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The stacked winch rows become the scrollable view of jScrollPane3.
        jScrollPane3.setViewportView(jPanel7);

        jLabel8.setText("Lierist");

        jLabel9.setText("Start");

        jLabel10.setText("Eind");

        jLabel11.setText("Duur");

        jLabel12.setText("Opmerkingen");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The column headers Lierist, Start, Eind and Duur are placed with fixed gaps of 148, 128,
        // 18 and 26 pixels, so they only sit above their columns as long as the row widget widths
        // stay unchanged.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPane2))
                    .add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPane3))
                    .add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                        .add(148, 148, 148)
                        .add(jLabel8)
                        .add(128, 128, 128)
                        .add(jLabel9)
                        .add(18, 18, 18)
                        .add(jLabel10)
                        .add(26, 26, 26)
                        .add(jLabel11))
                    .add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                        .add(202, 202, 202)
                        .add(jLabel12)))
                .addContainerGap())
        );
        // Header labels, the 143-pixel winch viewport, the remarks label and the start-equipment
        // text area, which takes any extra height from 101 pixels upward.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(jLabel11)
                    .add(jLabel9)
                    .add(jLabel10))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel12)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Third tab: the winch rows and the start-equipment remarks.
        jTabbedPane1.addTab("Startmiddelen", jPanel1);

        remarksField.setColumns(20);
        remarksField.setLineWrap(true);
        remarksField.setRows(5);
        remarksField.setTabSize(3);
        remarksField.setWrapStyleWord(true);
        jScrollPane1.setViewportView(remarksField);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Fourth tab: the general remarks text area, which grows with the tab.
        jTabbedPane1.addTab("Opmerkingen", jPanel6);

        getContentPane().add(jTabbedPane1);
        // Absolute bounds inside the content pane, which uses no layout manager.
        jTabbedPane1.setBounds(10, 11, 468, 341);

        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        // The constructor always overwrites this text through StatusLine.setText with status 0 or
        // 1.
        statusLine.setText("jTextField1");

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        GroupLayout jPanel19Layout = new GroupLayout(jPanel19);
        jPanel19.setLayout(jPanel19Layout);
        // The status line is 447 pixels wide, with Delete on the left and Accept on the right
        // beneath it.
        jPanel19Layout.setHorizontalGroup(
            jPanel19Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel19Layout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(jPanel19Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel19Layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(jPanel19Layout.createSequentialGroup()
                        .add(statusLine, GroupLayout.PREFERRED_SIZE, 447, GroupLayout.PREFERRED_SIZE)
                        .add(1, 1, 1))))
        );
        jPanel19Layout.setVerticalGroup(
            jPanel19Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel19Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel19Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(deleteButton)
                    .add(acceptButton))
                .addContainerGap())
        );

        getContentPane().add(jPanel19);
        // Placed below the tabbed pane, which ends at y = 352, with absolute bounds.
        jPanel19.setBounds(20, 358, 448, 71);

        // The content pane asks for 488 by 440 and pack sizes the frame around it. The frame size
        // after pack becomes minSize in the constructor.
        getContentPane().setPreferredSize(new Dimension(488, 440));
        pack();
    }// </editor-fold>                        

    // <editor-fold defaultstate="collapsed" desc="action methods">

    private void keyReleased(java.awt.event.KeyEvent evt) {
	// Printing only works when the application allows window printing. Key code 123 is
	// KeyEvent.VK_F12, so F12 sends the whole frame to PrintUtilities.printComponent.
	if (AppController.printWindow()) {
            if (evt.getKeyCode() == 123) {
		PrintUtilities.printComponent(this);
            }
	}
    }

    /**
     * Saves this window's final location and size as the shared default, so the next window of
     * this kind opens at the same place.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {

	if (current == null) {
            current = new Default(defName, this.getLocation(), super.getSize());
	} else {
            current.setDefault(defName, this.getLocation(), super.getSize());
	}
	// Removes this window by identity rather than by date. The loop stops after the first match,
	// so the shifted indexes after the removal are never read.
	for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == this) {
                array.remove(i);
                break;
            }
	}
    }

    /**
     * Kept as a thin wrapper so addWx can reuse the same save path without an ActionEvent.
     */
    private void accept(java.awt.event.ActionEvent evt) {
        this.accept2();
    }

    private void delete(java.awt.event.ActionEvent evt) {
	// Asks for confirmation first. Any answer other than Yes, including closing the dialog, leaves
	// the record and the window untouched.
	int result = JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION);
	if (result != JOptionPane.YES_OPTION) {
            return;
	}
	// A day that was never stored has nothing to delete, so the method returns silently and the
	// window stays open.
	if (calmeVik == null) {
            return;
        }
        
	// Sync is registered before the delete, while calmeVik still holds the record's id.
	AppController.registerSync((short)24, calmeVik.calmeVikId, Sync.DELETED);
	// The record is removed by the working copy's date.
	CalmeVikData.instance().deleteRecord(localCalmeVik.date, 0);
	StatusLine.setText(statusLine, status[8], 0);
	// The list or tree browser is refreshed before the window goes away, so the deleted day
	// disappears from the overview.
	refreshListTree();
	// Disposing fires windowClosed, which removes the window from array and stores its geometry.
	this.dispose();
    }

    private void selectCi1(java.awt.event.ActionEvent evt) {
        // selectPilot returns the chosen member's ident, or null if the dialog was cancelled, so
        // cancelling clears controllingInstructor1. The right value 2 passed here is the same one
        // setRestrictions uses for cI1ShowButton, so both keep the show button under the same
        // rule.
        localCalmeVik.controllingInstructor1 = CalmeVikObject.selectPilot(cI1Field, cI1ShowButton, (short)2, true);
    }

    /**
     * Each show handler follows the same pattern: if the role holds an ident, the user is looked
     * up and opened through UserManagerObject.showObject by user name. An empty role or an ident
     * with no matching user does nothing.
     */
    private void showCi1(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.controllingInstructor1 != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.controllingInstructor1);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }

    private void showCi2(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.controllingInstructor2 != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.controllingInstructor2);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }

    private void showI1(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.instructor1 != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.instructor1);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }

    private void showI2(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.instructor2 != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.instructor2);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }

    private void showI3(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.instructor3 != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.instructor3);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }

    private void showI4(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.instructor4 != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.instructor4);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }

    private void showI5(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.instructor5 != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.instructor5);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }

    private void showSo(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.startOfficer != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.startOfficer);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }


    private void selectCi2(java.awt.event.ActionEvent evt) {
        // Same as selectCi1, with right 3, which setRestrictions also uses for cI2ShowButton.
        localCalmeVik.controllingInstructor2 = CalmeVikObject.selectPilot(cI2Field, cI2ShowButton, (short)3, true);
    }

    private void selectI1(java.awt.event.ActionEvent evt) {
        // Instructor rows pass rights 4 to 8 in row order, each matching the value setRestrictions
        // uses for that row's show button.
        localCalmeVik.instructor1 = CalmeVikObject.selectPilot(this.i1Field, this.i1ShowButton, (short)4, true);
    }

    private void selectI2(java.awt.event.ActionEvent evt) {
        localCalmeVik.instructor2 = CalmeVikObject.selectPilot(this.i2Field, this.i2ShowButton, (short)5, true);
    }

    private void selectI3(java.awt.event.ActionEvent evt) {
        localCalmeVik.instructor3 = CalmeVikObject.selectPilot(this.i3Field, this.i3ShowButton, (short)6, true);
    }

    private void selectI4(java.awt.event.ActionEvent evt) {
        localCalmeVik.instructor4 = CalmeVikObject.selectPilot(this.i4Field, this.i4ShowButton, (short)7, true);
    }

    private void selectI5(java.awt.event.ActionEvent evt) {
        localCalmeVik.instructor5 = CalmeVikObject.selectPilot(this.i5Field, this.i5ShowButton, (short)8, true);

    }

    private void selectSo(java.awt.event.ActionEvent evt) {

        // Start officers are picked from all members (instr is false), with right 9 for the first
        // and 10 for the second.
        localCalmeVik.startOfficer = CalmeVikObject.selectPilot(this.soField, this.soShowButton, (short)9, false);
    }

    private void selectSo2(java.awt.event.ActionEvent evt) {

        localCalmeVik.startOfficer2 = CalmeVikObject.selectPilot(this.so2Field, this.so2ShowButton, (short)10, false);
    }

    private void showSo2(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.startOfficer2 != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.startOfficer2);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }

    private void selectRp(java.awt.event.ActionEvent evt) {

        // The responsible pilot is also picked from all members, with right 11. It is one of the
        // three roles of which accept2 requires at least one.
        localCalmeVik.responsiblePilot = CalmeVikObject.selectPilot(this.rpField, this.rpShowButton, (short)11, false);
    }

    private void showRp(java.awt.event.ActionEvent evt) {
	if (localCalmeVik.responsiblePilot != null) {
            User user = UserData.instance().findUserOnIdent(localCalmeVik.responsiblePilot);
            if (user != null) {
                UserManagerObject.showObject(user.userName,false);
            }
	}
    }

    private void selectWinch1(java.awt.event.ActionEvent evt) {
	// Rows are zero-based, so winch row 1 is index 0 of the winchMan, winchStart and winchEnd
	// arrays.
	selectWinch(0, this.winch1Field);
    }

    private void selectWinch2(java.awt.event.ActionEvent evt) {
	selectWinch(1, this.winch2Field);

    }

    private void selectWinch3(java.awt.event.ActionEvent evt) {
	selectWinch(2, this.winch3Field);

    }

    private void selectWinch4(java.awt.event.ActionEvent evt) {
	selectWinch(3, this.winch4Field);

    }

    private void selectWinch5(java.awt.event.ActionEvent evt) {
	selectWinch(4, this.winch5Field);

    }
    private void selectWinch6(java.awt.event.ActionEvent evt) {
	selectWinch(5, this.winch6Field);

    }

    private void selectWinch7(java.awt.event.ActionEvent evt) {
	selectWinch(6, this.winch7Field);

    }

    private void selectWinch8(java.awt.event.ActionEvent evt) {
	selectWinch(7, this.winch8Field);

    }

    private void selectWinch9(java.awt.event.ActionEvent evt) {
	selectWinch(8, this.winch9Field);

    }

    private void selectWinch10(java.awt.event.ActionEvent evt) {
	selectWinch(9, this.winch10Field);

    }

    /**
     * Keeps the frame at least minSize. For example, with minSize 500 by 470, a drag to 400 by 500
     * is set back to 500 by 500, because only the width was under the limit.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
	Dimension d = super.getSize();
	boolean resized = false;
	// Resize events that come in before the constructor has stored minSize, such as the one from
	// pack in initComponents, are ignored.
	if (minSize == null)
            return;
	if (d.width < minSize.width) {
            d.width = minSize.width;
            resized = true;
	}
	if (d.height < minSize.height) {
            d.height = minSize.height;
            resized = true;
	}
	if (resized == true) {
            // Setting the size inside the resize handler fires another resize event, but that one
            // meets the limit, so resized stays false and the handler ends.
            super.setSize(d);
            // Repaints at once with a Graphics obtained for this call, which is then disposed
            // because this code created it.
            Graphics g = getGraphics();
            this.update(g);
            g.dispose();
	}
    }

    private void addWx(java.awt.event.ActionEvent evt) {
        
        // Copies the six weather fields into the working copy before encoding, so encodeWX sees
        // the values on screen.
        localCalmeVik.windDirection = windDirField.getText();
        localCalmeVik.windStrength = windStrengthField.getText();
        localCalmeVik.visibility = visibilityField.getText();
        localCalmeVik.cloudBase = cloudBaseField.getText();
        localCalmeVik.temperature = tempField.getText();
        localCalmeVik.startDirection = startDirField.getText();
        // Unlike retrieveFields, which encodes only while wxData is empty or shorter than 2
        // characters, this handler always calls encodeWX, whatever wxData already holds. Its
        // return value is not checked here; accept2 then reads and validates the form again before
        // saving.
        CalmeVik.encodeWX(this, windSpdComboBox.getSelectedIndex(), visComboBox.getSelectedIndex(),
                             cldCoverComboBox.getSelectedIndex(), cldBaseComboBox.getSelectedIndex());
        // Saves at once, so the encoded reading is written through changeRecord. This button is
        // enabled only after the record exists, so the add path is not taken from here.
        this.accept2();
    }

    private void doubleClickWx(java.awt.event.MouseEvent evt) {
        // -1 means no entry is selected, for example after a click on empty space in the list, and
        // nothing changes.
        int selectedIndex = wxTimeList.getSelectedIndex();
        if (selectedIndex != -1) {
            // The selected position indexes the same entry order that fillWxTimeList produced when
            // it split wxData. After decoding, fillWxFields shows that entry's values in the
            // weather widgets.
            CalmeVik.decodeWx(localCalmeVik, selectedIndex);
            fillWxFields();
        }
    }

  
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="private methods">    

    // <editor-fold defaultstate="collapsed" desc="refreshListTree()">   
    private static void refreshListTree() {
	// Refreshes whichever browser the user prefers: the list view when the BROWSER bit is set,
	// otherwise the tree view. A browser that is not open is skipped. Any exception is caught and
	// ignored, so a failing refresh does not stop delete, accept2 or sync.
	try {
            if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
                if (CalmeVikList.window() != null)
                    CalmeVikList.window().refresh();
            } else {
		if (CalmeVikTree.window() != null)
                    CalmeVikTree.window().refresh();
            }
	} catch (Exception e) {
		
	}
    }
    // </editor-fold>
    
  // <editor-fold defaultstate="collapsed" desc="selectPilot(JTextField tf, JButton button, short right, boolean instr)">   
    private static String selectPilot(JTextField tf, JButton button, short right, boolean instr) {
        // Opens a member picker and shows the result in a role row. With instr set, only
        // instructors are offered; otherwise any member can be chosen. The list or tree version
        // follows the BROWSER preference bit. Returns the chosen memberIdent, or null on cancel,
        // which the callers store directly in the working copy.
        String retval = null;
        User user = null;
	if (instr) {
            if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
                user = UserManagerListSelect.selectInstructor(true);
            } else {
		user = UserManagerTreeSelect.selectInstructor(true);
            }
        }
        else {
            if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
                user = UserManagerListSelect.select(true,true);
            } else {
		user = UserManagerTreeSelect.select(true,true);
            }
        }
	if (user != null) {
            // The field shows the real name while the working copy stores the ident. fillFields
            // later maps the ident back to a name through UserData.getRealNameOfIdent.
            tf.setText(user.realName);
            retval = user.memberIdent;
            // The show button is enabled according to the user's rights array for code 17 and the
            // given right, so even a chosen person can be hidden when the current user lacks the
            // right.
            User.setEnabled(button, true, (short)17, right, AppController.userEnv.currentUser.array);
	} else {
            // A cancelled dialog clears the field and disables the show button, so the previous
            // person is removed from the role rather than kept.
            retval = null;
            tf.setText("");
            User.setEnabled(button, false, (short)17, right, AppController.userEnv.currentUser.array);
	}
        return retval;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="accept2()">  
    private void accept2() {
	// retrieveFields copies the form into the working copy before any check, so even a failed
	// accept leaves the winch rows and any fields read before the failure updated in
	// localCalmeVik.
	int fieldsOK = retrieveFields();
	if(fieldsOK < 0){
            // Maps each negative code to its message index, for example -3 to 11 and -5 to 13. A
            // -1 from any of retrieveFields' special-character checks also lands on index 9.
            switch (fieldsOK) {
		case -1:	// wind direction wrong
                    fieldsOK = 9;
                    break;
		case -2:	// visibility wrong
                    fieldsOK = 10;
                    break;
		case -3:	// cloudbase wrong
                    fieldsOK = 11;
                    break;
                case -4:	// temperature not entered
                    fieldsOK = 12;
                    break;
                case -5: // start direction not entered
                    fieldsOK = 13;
                    break;
            }
            // Failures always show on the status line at level 2 and, when the USE_POPUPWINDOW bit
            // is set, also in a modal error dialog. Nothing is saved.
            StatusLine.setText(statusLine, status[fieldsOK], 2);
            if((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0){
                JOptionPane.showMessageDialog(this, status[fieldsOK], option[0],JOptionPane.ERROR_MESSAGE);
            }
            return;
        }
        
        // The working copy always carries the date passed to the constructor, so this check fails
        // only for a window opened with date 0.
        if (localCalmeVik.date == 0) {
            StatusLine.setText(statusLine, status[2], 2);
            if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                JOptionPane.showMessageDialog(this, status[2], option[0], JOptionPane.ERROR_MESSAGE);
            }
            return;
	}
	// At least one of the two controlling instructors or the responsible pilot must be set. For
	// example, a day with only instructor1 and a start officer is rejected with status 3.
	if (localCalmeVik.controllingInstructor1 == null && localCalmeVik.controllingInstructor2 == null && localCalmeVik.responsiblePilot == null) {
            StatusLine.setText(statusLine, status[3], 2);
            if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
            }
            return;
	}
	// The write depends on whether a stored record already exists. With a stored calmeVik the
	// working copy is sent to changeRecord; without one it is sent to addRecord.
	if (calmeVik != null) {
            // changeRecord returns the stored record, or null when the change was not accepted. On
            // null, calmeVik keeps pointing at the old record and the form keeps the user's edits.
            CalmeVik changed = CalmeVikData.instance().changeRecord(localCalmeVik);

            if (changed != null) {
                calmeVik = changed;
                // The sync is registered only after a successful write and uses the id of the
                // returned record, so other clients are told about the record that was actually
                // stored.
                AppController.registerSync((short)24, calmeVik.calmeVikId, Sync.CHANGED);
                // The working copy is refreshed from the record the store returned, so later edits
                // start from the stored version, including its calmeVikId.
                localCalmeVik.copy(calmeVik);
                StatusLine.setText(statusLine, status[4], 0);
            } else {
                StatusLine.setText(statusLine, status[5], 2);
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                    JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
                }
                return;
	    }
	} else {
            // calmeVik takes the result directly. When addRecord returns null, calmeVik stays
            // null, so the next Accept tries to add again instead of changing.
            calmeVik = CalmeVikData.instance().addRecord(localCalmeVik);
            if (calmeVik != null) {
                AppController.registerSync((short)24, calmeVik.calmeVikId, Sync.ADDED);
                // The working copy picks up the stored record, including its new calmeVikId, which
                // sync later matches open windows against.
                localCalmeVik.copy(calmeVik);

		StatusLine.setText(statusLine, status[6], 0);
                // With a stored record, weather entries can now be added; the constructor disabled
                // this button for a new day.
                this.addWxButton.setEnabled(true);
            } else {
                StatusLine.setText(statusLine, status[7], 2);
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                    JOptionPane.showMessageDialog(this, status[7], option[0], JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        }
	// Refreshes the browser view after either write path so the overview shows the saved day.
	refreshListTree();
        // When this preference bit is set, the window closes after every successful accept, also
        // when the save ran through addWx.
        if((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0){
            this.dispose();
        } 
        // fillFields also reruns setRestrictions, so Accept/Delete and the show buttons follow the
        // new state. Delete becomes available once calmeVik is no longer null.
        fillFields();
    }  
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="selectWinch(int row, JTextField tf)">  
    private void selectWinch(int row, JTextField tf) {
	// Same picker choice as the non-instructor branch of selectPilot, following the BROWSER
	// preference bit.
	User user = null;
	if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
            user = UserManagerListSelect.select(true, true);
	} else {
            user = UserManagerTreeSelect.select(true, true);
	}
	// row runs from 0 to 9, one per winch row. The selectWinch1..10 handlers pass row number
	// minus one.
	if (user != null) {
            tf.setText(user.realName);
            // Only the operator ident is stored here. Start and end times are read from the row's
            // text fields by retrieveWinchFields on the next accept.
            localCalmeVik.winchMan[row] = user.memberIdent;
	} else {
            // Cancelling clears the operator. On the next accept retrieveWinchFields then sets
            // this row's start and end to 0, whatever times are still typed in the row.
            localCalmeVik.winchMan[row] = null;
            tf.setText("");
	}

    }

    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="setFocusController()"> 
    private void setFocusController() {

	// Focus handling for the editable weather fields: gaining focus selects the whole text, so
	// typing replaces the old value, and losing focus clears the selection.
	FocusAdapter fl = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
		((JTextField) evt.getSource()).selectAll();
            }

            @Override
            public void focusLost(FocusEvent evt) {
		((JTextField) evt.getSource()).select(0, 0);
            }
        };
	KeyAdapter kl = new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                // The key listener is shared by all four weather fields, so it climbs from the
                // field to its top-level container. It then hands the release to that window's
                // keyReleased, which lets F12 printing work while a text field has focus. The cast
                // assumes the root is a CalmeVikObject, which holds while these fields stay inside
                // this frame.
                Container c = ((JTextField)evt.getSource()).getParent();
                // Walks up until an ancestor has no parent. From a weather field the chain passes
                // through its panels, the tabbed pane, the content, layered and root panes, and
                // ends at this frame, which the cast then receives.
                do {
                    if (c.getParent() == null)
                        break;
                    else
                        c = c.getParent();
                } while (true);
                ((CalmeVikObject)c).keyReleased(evt);
            }
        };
	// select the whole contents on focus
	this.windDirField.addFocusListener(fl);
	// Only windDirField, windStrengthField, cloudBaseField and tempField get the select-all focus
	// behaviour and the forwarded key releases.
	this.windStrengthField.addFocusListener(fl);
	this.cloudBaseField.addFocusListener(fl);
	this.tempField.addFocusListener(fl);

	// forward key releases to the window
	this.windDirField.addKeyListener(kl);
	this.windStrengthField.addKeyListener(kl);
	this.cloudBaseField.addKeyListener(kl);
	this.tempField.addKeyListener(kl);

    }

    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="fillFields()">  
    private void fillFields() {
        
        // Rights are applied first, so buttons and editable fields match the working copy before
        // the values are shown. This call also settles Accept and Delete from whether calmeVik is
        // null.
        setRestrictions();

	// Each role field shows the real name for the stored ident. The idents stay in the working
	// copy and are never read back from these fields.
	this.cI1Field.setText(UserData.getRealNameOfIdent(localCalmeVik.controllingInstructor1));
	this.cI2Field.setText(UserData.getRealNameOfIdent(localCalmeVik.controllingInstructor2));
	this.i1Field.setText(UserData.getRealNameOfIdent(localCalmeVik.instructor1));
	this.i2Field.setText(UserData.getRealNameOfIdent(localCalmeVik.instructor2));
	this.i3Field.setText(UserData.getRealNameOfIdent(localCalmeVik.instructor3));
	this.i4Field.setText(UserData.getRealNameOfIdent(localCalmeVik.instructor4));
	this.i5Field.setText(UserData.getRealNameOfIdent(localCalmeVik.instructor5));
	this.soField.setText(UserData.getRealNameOfIdent(localCalmeVik.startOfficer));
	this.so2Field.setText(UserData.getRealNameOfIdent(localCalmeVik.startOfficer2));	
	this.rpField.setText(UserData.getRealNameOfIdent(localCalmeVik.responsiblePilot));
	
	// Rows 0 to 9 map to winch rows 1 to 10 on the Startmiddelen tab, with the same zero-based
	// index used by selectWinch and retrieveWinchFields.
	fillWinchFields(0, this.winch1Field, this.winch1StartField, this.winch1EndField, this.winch1DurationField);
	fillWinchFields(1, this.winch2Field, this.winch2StartField, this.winch2EndField, this.winch2DurationField);
	fillWinchFields(2, this.winch3Field, this.winch3StartField, this.winch3EndField, this.winch3DurationField);
	fillWinchFields(3, this.winch4Field, this.winch4StartField, this.winch4EndField, this.winch4DurationField);
	fillWinchFields(4, this.winch5Field, this.winch5StartField, this.winch5EndField, this.winch5DurationField);
         
        fillWinchFields(5, this.winch6Field, this.winch6StartField, this.winch6EndField, this.winch6DurationField);
	fillWinchFields(6, this.winch7Field, this.winch7StartField, this.winch7EndField, this.winch7DurationField);
        fillWinchFields(7, this.winch8Field, this.winch8StartField, this.winch8EndField, this.winch8DurationField);
	fillWinchFields(8, this.winch9Field, this.winch9StartField, this.winch9EndField, this.winch9DurationField);
	fillWinchFields(9, this.winch10Field, this.winch10StartField, this.winch10EndField, this.winch10DurationField);
        // Fills the weather widgets and rebuilds the weather entry list from the working copy.
        fillWxFields();
	
        // udp[0] goes to the UDP SR field and udp[1] to the UDP SS field; retrieveFields reads
        // them back in the same order with DateTime.string2Time.
        this.udpSRField.setText(DateTime.time2String(localCalmeVik.udp[0]));
	this.udpSSField.setText(DateTime.time2String(localCalmeVik.udp[1]));
        // Both remark areas show the working copy's text as stored; retrieveFields copies them
        // back unchanged.
        this.remarksField.setText(localCalmeVik.remarks);
	this.startEquipField.setText(localCalmeVik.startEquipmentRemarks);
    }
  // </editor-fold>
  
  // <editor-fold defaultstate="collapsed" desc="fillWxFields()"> 
    private void fillWxFields() {
        
        // The time field shows wxDayTime from the third character on, so a 6-character value shows
        // its last 4 characters. A null value or one of 2 characters or fewer leaves the field as
        // it was rather than clearing it.
        String s = localCalmeVik.wxDayTime;
        if (s != null && s.length() > 2) {
            wxTimeField.setText(localCalmeVik.wxDayTime.substring(2));
        }
        wxLocationField.setText(localCalmeVik.wxLocation);
        
        // wind
        s = localCalmeVik.windDirection;
        if (s != null && s.length() > 0) {
            // For a CALM direction only the unit combo is set to index 2; the direction and
            // strength fields keep their current text.
            if (s.contains("CALM")) {
                windSpdComboBox.setSelectedIndex(2);
            } else {
                // The direction is shown only when a strength is also stored. The unit suffix is
                // cut from the strength: a value containing MPS loses its last 3 characters, so
                // "8MPS" shows "8", and any other value loses 2, so "15KT" shows "15".
                String strength = localCalmeVik.windStrength;
                if (strength != null && strength.length() > 0) {
                    windDirField.setText(localCalmeVik.windDirection);
                    if (strength.contains("MPS")) {
                        windSpdComboBox.setSelectedIndex(1);
                        if (strength != null && strength.length() > 3) {
                            windStrengthField.setText(strength.substring(0, strength.length() - 3));
                        }
                    } else {
                        windSpdComboBox.setSelectedIndex(0);
                        if (strength != null && strength.length() > 2) {
                            windStrengthField.setText(strength.substring(0, strength.length() - 2));
                        }
                    }
                }
            }
        }
        // vis
        s = localCalmeVik.visibility;
        // CAVOK selects index 2 and clears the cloud base field. A value containing KM loses its
        // last 2 characters, so "10KM" shows "10"; any other value is treated as meters and loses
        // 3, so "5000MTR" shows "5000". An empty visibility skips the cover and base handling
        // below.
        if (s != null && s.length() > 0) {
            if (s.contains("CAVOK")) {
                visComboBox.setSelectedIndex(2);
                cloudBaseField.setText("");
            } else if (s.contains("KM")) {
                visComboBox.setSelectedIndex(1);
                if (s != null && s.length() > 2) {
                    visibilityField.setText(s.substring(0, s.length() - 2));
                }
            } else {
                visComboBox.setSelectedIndex(0);
                if (s != null && s.length() > 3) {
                    visibilityField.setText(s.substring(0, s.length() - 3));
                }
            }
            String cover = localCalmeVik.octas;
            if (cover != null && cover.length() > 0) {
                // The checks run in order and do not stop at a match, so the last one that matches
                // wins. For example, a cover holding both FEW and BKN ends with n = 3. NCD and NSC
                // both map to index 5.
                int n = 0;
                if (cover.contains("SKC")) {
                    n = 0;
                }
                if (cover.contains("FEW")) {
                    n = 1;
                }
                if (cover.contains("SCT")) {
                    n = 2;
                }
                if (cover.contains("BKN")) {
                    n = 3;
                }
                if (cover.contains("OVC")) {
                    n = 4;
                }
                if (cover.contains("NCD") || cover.contains("NSC")) {
                    n = 5;
                }
                cldCoverComboBox.setSelectedIndex(n);
                // cloud base
                if (n > 1 && n < 5) {
                    // The unit suffix is cut as for wind: a base containing MTR selects meters and
                    // loses 3 characters, so "800MTR" shows "800"; otherwise feet are selected and
                    // the value loses 2 characters.
                    String base = localCalmeVik.cloudBase;
                    if (base != null && base.length() > 0) {
                        if (base.contains("MTR")) {
                            cldBaseComboBox.setSelectedIndex(1);
                            if (base != null && base.length() > 3) {
                                cloudBaseField.setText(base.substring(0, base.length() - 3));
                            }
                        } else {
                            cldBaseComboBox.setSelectedIndex(0);
                            if (base != null && base.length() > 2) {
                                cloudBaseField.setText(base.substring(0, base.length() - 2));
                            }
                        }
                    }
                }
            } else {
                // With no cover stored, the cloud base field is cleared.
                cloudBaseField.setText("");
            }
        }
        // Temperature and start direction are shown as stored, without any unit handling, and may
        // be null.
        this.tempField.setText(localCalmeVik.temperature);
        this.startDirField.setText(localCalmeVik.startDirection);

        // Rebuilt every time the weather fields are filled, so the list always matches the working
        // copy's wxData.
        fillWxTimeList();
        
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="fillWxTimeList()"> 
    
    private void fillWxTimeList() {
        
        // With wxData null the list keeps its previous model. Otherwise wxData is split into
        // entries at each "=" followed by a newline, and each entry is split at spaces. Its second
        // token, minus the first 2 characters, becomes the label: in an entry whose second token
        // is "AB1230", the list shows "1230".
        if (localCalmeVik.wxData != null) {
            String [] log = localCalmeVik.wxData.split("=\n");
            // This local list is separate from the static window registry of the same name; it
            // only holds the labels for the weather list.
            ArrayList<String> array = new ArrayList<>();
            for (int i = 0; i < log.length; i++) {
                String [] s = log[i].split(" ");
                array.add(s[1].substring(2));
            }
            this.wxTimeList.removeAll();
            this.wxTimeList.setModel(setWxTimeModel(array));
        }
    }
    
    /**
     * Wraps the label list in a read-only model whose size and elements are read from the list on
     * demand. The list is never changed after the model is built, so no change events are needed.
     */
    private ListModel setWxTimeModel(final ArrayList<String> array) {
        ListModel<String> model = new AbstractListModel<String>() {
            @Override
            public int getSize() {
                return array.size();
            }
            @Override
            public String getElementAt(int i) {
                return array.get(i);
            }
        };   
        return model;
    }

  // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="fillWinchFields()">
    private void fillWinchFields(int row, JTextField tf, JTextField startField, JTextField endField, JTextField durationField) {

	// Shows the operator's name, then the start and end times only when they are greater than 0.
	// The duration is shown only when neither time is 0, as hours2String of end minus start; a row
	// with a start and no end shows a blank duration.
	tf.setText(UserData.getRealNameOfIdent(localCalmeVik.winchMan[row]));
	String shown;
	if (localCalmeVik.winchStart[row] > 0) {
            shown = DateTime.time2String(localCalmeVik.winchStart[row]);
	} else {
            shown = "";
	}
	startField.setText(shown);
	if (localCalmeVik.winchEnd[row] > 0) {
            shown = DateTime.time2String(localCalmeVik.winchEnd[row]);
	} else {
            shown = "";
	}
	endField.setText(shown);
	if (localCalmeVik.winchStart[row] == 0 || localCalmeVik.winchEnd[row] == 0) {
            shown = "";
	} else {
            shown = DateTime.hours2String(localCalmeVik.winchEnd[row] - localCalmeVik.winchStart[row]);
	}
	durationField.setText(shown);

    }

    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="retrieveFields()"> 
    private int retrieveFields() {
	// This reads all form values into localCalmeVik and returns 0 on success or a negative code on
	// the first failure. The winch rows are read before validation, so they are updated even when
	// the method fails.
	int retval = 0;
	// All ten winch rows are read first, using the same zero-based row indexes as fillWinchFields.
	retrieveWinchFields(0, this.winch1StartField, this.winch1EndField);
	retrieveWinchFields(1, this.winch2StartField, this.winch2EndField);
	retrieveWinchFields(2, this.winch3StartField, this.winch3EndField);
	retrieveWinchFields(3, this.winch4StartField, this.winch4EndField);
	retrieveWinchFields(4, this.winch5StartField, this.winch5EndField);
        
        retrieveWinchFields(5, this.winch6StartField, this.winch6EndField);
	retrieveWinchFields(6, this.winch7StartField, this.winch7EndField);
        retrieveWinchFields(7, this.winch8StartField, this.winch8EndField);
	retrieveWinchFields(8, this.winch9StartField, this.winch9EndField);
	retrieveWinchFields(9, this.winch10StartField, this.winch10EndField);

	// Each weather field is checked for special characters in turn, and the first failure returns
	// -1 at once. The remaining fields are then not checked, and the working copy keeps its
	// previous weather values, because they are only copied in after all six checks pass.
	if (AppController.testForSpecialChar(windDirField.getText(), "Wind Dir", this)) {
            return -1;
        }
	if (AppController.testForSpecialChar(windStrengthField.getText(),"Wind Strength", this)) {
            return -1;
        }
        
	if (AppController.testForSpecialChar(visibilityField.getText(), "Zicht", this)) {
            return -1;
        }
	if (AppController.testForSpecialChar(cloudBaseField.getText(), "Wolkenbasis", this)) {
            return -1;
        }
	if (AppController.testForSpecialChar(tempField.getText(), "Temperatuur", this)) {
            return -1;
        }
	if (AppController.testForSpecialChar(startDirField.getText(), "Startrichting", this)) {
            return -1;
        }
        
        // Reached only when all six fields passed the check. The same six values are copied again
        // here, as addWx also does before it encodes.
        localCalmeVik.windDirection = windDirField.getText();
        localCalmeVik.windStrength = windStrengthField.getText();
        localCalmeVik.visibility = visibilityField.getText();
        localCalmeVik.cloudBase = cloudBaseField.getText();
        localCalmeVik.temperature = tempField.getText();
        localCalmeVik.startDirection = startDirField.getText();

        // Weather is encoded from the form only while wxData is null or shorter than 2 characters,
        // which is the case on the first save of a day. Later saves leave the stored entries as
        // they are; only addWx encodes again.
        if (localCalmeVik.wxData == null || localCalmeVik.wxData.length() < 2) {
        // wrap up wx info
            retval = CalmeVik.encodeWX(this, windSpdComboBox.getSelectedIndex(), visComboBox.getSelectedIndex(),
                                                cldCoverComboBox.getSelectedIndex(), cldBaseComboBox.getSelectedIndex());
            if (retval < 0) {
                // A negative result from encodeWX stops the read before the UDP times and remarks
                // are copied, and accept2 maps the code to a status message.
                return retval;
            }
        }
        
        // The UDP times and remarks are read last, so they reach the working copy only when all
        // earlier steps succeeded.
        localCalmeVik.udp[0] = DateTime.string2Time(this.udpSRField.getText());
	localCalmeVik.udp[1] = DateTime.string2Time(this.udpSSField.getText());
	localCalmeVik.remarks = this.remarksField.getText();
	localCalmeVik.startEquipmentRemarks = this.startEquipField.getText();
	// Returns 0, or encodeWX's non-negative result when encoding ran. accept2 treats any value of
	// 0 or more as success.
	return retval;
    }

// </editor-fold>      
    
    // <editor-fold defaultstate="collapsed" desc="retrieveWinchFields()"> 
    private void retrieveWinchFields(int row, JTextField startField, JTextField endField) {
	// Times are kept only for rows that have an operator. A row without one gets start and end 0,
	// so times typed into an empty row are dropped and fillWinchFields later shows that row blank.
	if (localCalmeVik.winchMan[row] != null) {
            localCalmeVik.winchStart[row] = DateTime.string2Time(startField.getText());
            localCalmeVik.winchEnd[row] = DateTime.string2Time(endField.getText());
	} else {
            localCalmeVik.winchStart[row] = 0;
            localCalmeVik.winchEnd[row] = 0;
	}

    }
// </editor-fold>      
    
    // <editor-fold defaultstate="collapsed" desc="setRestrictions()"> 
    private void setRestrictions() {
        
        // Rights of the current user. Every check passes code 17 together with a per-widget right
        // number, and the same array is used for all widgets below.
        ArrayList array = AppController.userEnv.currentUser.array;
        
        short calmevikCode = 17;

        // Show buttons need both a person in the role and the right. The rights 2 to 11 used for
        // them are the same values selectPilot receives, so a new selection and a later fillFields
        // apply the same rule. Select buttons use rights 12 to 21 and depend on rights alone.
        User.setEnabled(this.cI1ShowButton, (this.localCalmeVik.controllingInstructor1 != null), calmevikCode, (short)2, array);
        User.setEnabled(this.ci1SelectButton, calmevikCode, (short)12, array);

        User.setEnabled(this.cI2ShowButton, (this.localCalmeVik.controllingInstructor2 != null), calmevikCode, (short)3, array);
        User.setEnabled(this.cI2SelectButton, calmevikCode, (short)13, array);

        User.setEnabled(this.i1ShowButton, (this.localCalmeVik.instructor1 != null), calmevikCode, (short)4, array);
        User.setEnabled(this.i2SelectButton, calmevikCode, (short)14, array);

        User.setEnabled(this.i2ShowButton, (this.localCalmeVik.instructor2 != null), calmevikCode, (short)5, array);
        User.setEnabled(this.i3SelectButton, calmevikCode, (short)15, array);

        User.setEnabled(this.i3ShowButton, (this.localCalmeVik.instructor3 != null), calmevikCode, (short)6, array);
        User.setEnabled(this.i4SelectButton, calmevikCode, (short)16, array);

        User.setEnabled(this.i4ShowButton, (this.localCalmeVik.instructor4 != null), calmevikCode, (short)7, array);
        User.setEnabled(this.i5SelectButton, calmevikCode, (short)17, array);

        User.setEnabled(this.i5ShowButton, (this.localCalmeVik.instructor5 != null), calmevikCode, (short)8, array);
        User.setEnabled(this.i6SelectButton, calmevikCode, (short)18, array);

        User.setEnabled(this.soShowButton, (this.localCalmeVik.startOfficer != null), calmevikCode, (short)9, array);
        User.setEnabled(this.soSelectButton, calmevikCode, (short)19, array);

        User.setEnabled(this.so2ShowButton, (this.localCalmeVik.startOfficer2 != null), calmevikCode, (short)10, array);
        User.setEnabled(this.so2SelectButton, calmevikCode, (short)20, array);

        User.setEnabled(this.rpShowButton, (this.localCalmeVik.responsiblePilot != null), calmevikCode, (short)11, array);
        User.setEnabled(this.rpSelectButton, calmevikCode, (short)21, array);

        // Editable fields are governed per field: wind direction 22, strength 23, visibility 35,
        // cloud base 24, the UDP times 29 and 30, temperature 26 and remarks 27. The null argument
        // leaves each field's text unchanged.
        User.setText(this.windDirField, true, null, calmevikCode, (short)22, array);
        User.setText(this.windStrengthField, true, null, calmevikCode, (short)23, array);
        User.setText(this.visibilityField, true, null, calmevikCode, (short)35, array);
        User.setText(this.cloudBaseField, true, null, calmevikCode, (short)24, array);
        User.setText(this.udpSRField, true, null, calmevikCode, (short)29, array);
        User.setText(this.udpSSField, true, null, calmevikCode, (short)30, array);
        User.setText(this.tempField, true, null, calmevikCode, (short)26, array);
        User.setText(this.remarksField, true, null, calmevikCode, (short)27, array);

        // All ten winch rows share the same three rights: 31 for the Select button, 32 for the
        // start field and 33 for the end field. Granting or denying them affects every row at
        // once.
        User.setEnabled(this.winch1Button, calmevikCode, (short)31, array);
        User.setText(this.winch1StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch1EndField, true, null, calmevikCode, (short)33, array);

        
        User.setEnabled(this.winch2Button, calmevikCode, (short)31, array);
        User.setText(this.winch2StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch2EndField, true, null, calmevikCode, (short)33, array);

        User.setEnabled(this.winch3Button, calmevikCode, (short)31, array);
        User.setText(this.winch3StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch3EndField, true, null, calmevikCode, (short)33, array);

        User.setEnabled(this.winch4Button, calmevikCode, (short)31, array);
        User.setText(this.winch4StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch4EndField, true, null, calmevikCode, (short)33, array);

        User.setEnabled(this.winch5Button, calmevikCode, (short)31, array);
        User.setText(this.winch5StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch5EndField, true, null, calmevikCode, (short)33, array);

        User.setEnabled(this.winch6Button, calmevikCode, (short)31, array);
        User.setText(this.winch6StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch6EndField, true, null, calmevikCode, (short)33, array);

        User.setEnabled(this.winch7Button, calmevikCode, (short)31, array);
        User.setText(this.winch7StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch7EndField, true, null, calmevikCode, (short)33, array);

        User.setEnabled(this.winch8Button, calmevikCode, (short)31, array);
        User.setText(this.winch8StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch8EndField, true, null, calmevikCode, (short)33, array);
        
        User.setEnabled(this.winch9Button, calmevikCode, (short)31, array);
        User.setText(this.winch9StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch9EndField, true, null, calmevikCode, (short)33, array);
        
        User.setEnabled(this.winch10Button, calmevikCode, (short)31, array);
        User.setText(this.winch10StartField, true, null, calmevikCode, (short)32, array);
        User.setText(this.winch10EndField, true, null, calmevikCode, (short)33, array);
                
        User.setText(this.startEquipField, true, null, calmevikCode, (short)28, array);   
        
        // Accept and Delete are set together through right 1, with a flag telling whether the day
        // is still unsaved. Once accept2 has stored the record, calmeVik is non-null and the next
        // fillFields updates both buttons.
        User.setAddDeleteEnabled(this.acceptButton, this.deleteButton, (this.calmeVik == null), calmevikCode, (short)1, array);

    }
// </editor-fold> 
  
    // </editor-fold>
  
    // <editor-fold defaultstate="collapsed" desc="public methods">
    
  // <editor-fold defaultstate="collapsed" desc="closeAll()">  
    public static void closeAll() {
	// Walks from the end, so indexes stay valid if a window is removed from array during the loop
	// through windowClosed.
	for (int i = array.size()-1; i >= 0; i--) {
            array.get(i).dispose();
	}
    }
  // </editor-fold>
  
  // <editor-fold defaultstate="collapsed" desc="showObject(long date)">  
    public static void showObject(final long date) {
	// Only one window per date is allowed; the open one is matched on localCalmeVik.date.
	CalmeVikObject instance = null;
	for (int i = 0; i < array.size(); i++) {
            if (date == array.get(i).localCalmeVik.date) {
		instance = array.get(i);
		break;
            }
	}
	if (instance == null) {
            // A new window is built on the event dispatch thread and added to array only when this
            // task runs. The title is set after the window has been made visible.
            java.awt.EventQueue.invokeLater(new Runnable() {

                public void run() {
                    // The static window field always holds the most recently created window, which
                    // is the only one refreshAll touches.
                    window = new CalmeVikObject(date);
                    array.add(window);
                    window.setVisible(true);
                    window.setTitle(window.windowTitle);
                }
            });
	} else {
            // An already open window for the date is made visible again instead of creating a
            // second one.
            instance.setVisible(true);
        }
    }
  // </editor-fold>
  
    // <editor-fold defaultstate="collapsed" desc="sync(long calmeVikId, short code)"> 
    public static void sync(long calmeVikId, short code) {    //synchronize
	    // This is called when the record with this id changed elsewhere. An open window showing it
	    // is reloaded; otherwise the cached copy in CalmeVikData is updated.
	    int i = 0;
	    boolean found = false;
	    while (i < array.size()) {
            CalmeVikObject dao = array.get(i);
            if (calmeVikId == dao.localCalmeVik.calmeVikId) {
                // Warns the user before the reload, because the reload replaces the record and
                // working copy and any unsaved edits in that window are lost.
                JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);
                // The stored record and the working copy are both reset from reloadRecord, and the
                // form is refilled, which also reapplies the rights.
                dao.calmeVik = CalmeVikData.instance().reloadRecord(calmeVikId);
                dao.localCalmeVik.copy(dao.calmeVik);
                dao.fillFields();
                found = true;
                // Stops at the first match, so only one open window is reloaded for an id.
                break;
            }
            i++;
	  }

	if (found == false) {
            // With no window open, the cache is updated in place or extended, or a deleted record
            // is dropped from it. It is sorted again afterwards, because an added record is
            // appended at the end.
            CalmeVik daNew = CalmeVikData.instance().loadRecord(calmeVikId);
            // The cache entry is looked up by record id, while the constructor looks records up by
            // date and facility.
            CalmeVik daOld = CalmeVikData.instance().findCalmeVik(calmeVikId);
            if (code == Sync.DELETED) {
                CalmeVikData.instance().array.remove(daOld);
            } else if (daOld != null) {
                // The cached object is updated in place, so any code still holding a reference to
                // it sees the new values.
                daOld.copy(daNew);
            } else {
                // Creates the cache list when none exists yet, so the new record can be appended.
                if (CalmeVikData.instance().array == null) {
                    CalmeVikData.instance().array = new ArrayList();
                }
                CalmeVikData.instance().array.add(daNew);
            }
            CalmeVikData.instance().sort();
	}
    // The browser view is refreshed in both cases, whether a window was reloaded or only the cache
    // changed.
    refreshListTree();
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="refreshAll()"> 
     public static void refreshAll() {
	// Only the window created last, held in the static field, is invalidated; other open windows
	// are not touched.
	if (window != null) {
            window.invalidate();
	}
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="closeWindowsWithId()"> 
    public static void closeWindowsWithId(long logonId) {
	// Disposes every window opened under the given logon, walking from the end so removals through
	// windowClosed do not shift indexes still to be visited.
	for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).logonId == logonId) {
		array.get(i).dispose();
            }
	}
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="localCalmeVik()"> 
    public CalmeVik localCalmeVik() {
	// Returns the same object the form edits, not a copy. Changes made through it are shown on the
	// next fillFields and saved by the next accept2.
	return localCalmeVik;
    }
    // </editor-fold>
    
    // </editor-fold>
    
}
