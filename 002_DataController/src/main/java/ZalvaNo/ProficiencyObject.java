/*
 * Shows one proficiency check of a pilot in a window where results can be scored, briefings
 * viewed, remarks edited, and the record added, changed or deleted. A window is opened through one
 * of the two showObject methods, either for the flights of one session or for a stored check id.
 * The constructor finds or creates the record, keeps an editable copy in localProficiency, and
 * builds the results and briefing tables from an entry list derived from that copy. Table edits
 * write straight into the copy, while Accept first copies the form fields into it, then validates,
 * computes the scores, saves through ZalvaNoData and registers a sync. Open windows are kept in
 * the static array so that showObject, sync and the close methods can find them. Permissions come
 * from the current user's restriction group 36 and from preference bits, and are applied again
 * each time fillFields runs.
 */
package ZalvaNo;

import Controller.AppController;
import Controller.OverviewLayout;

import DataController.Defaults.Default;
import DataController.Flight.Flight;
import DataController.Synchronize.Sync;
import DataController.ZalvaNo.ZalvaNoData;
import DataController.ZalvaNo.ZalvaNo;
import DataController.ZalvaNo.ProficiencyEntry;
import DataController.ZalvaNo.ResultEntry;
import DataController.Preferences.UserPref;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Users.UserRestriction;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class ProficiencyObject extends JFrame
{
    /**
     * The window most recently built by one of the showObject tasks on the event queue; it is
     * reassigned on each creation, so it does not identify any particular open window.
     */
    private static ProficiencyObject    window;
    /**
     * Column titles of the full results table: a +/- toggle, the description, briefing, demo and
     * ten score columns. Its length sets the model's column count and indexes cellWidth, so the
     * two arrays must stay the same length.
     */
    private static String[]             headers           = { "", "", "Briefing", "Demo", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
    /**
     * Column titles of the simple table, where the ten score columns are replaced by four score
     * bands (see the simple table's getValueAt for the ranges).
     */
    private static String[]             simpleHeaders     = { "", "", "Briefing", "Demo", "Onvoldoende", "Solo Std", "GPL Std", "Boven GPL Std" };
    /**
     * Columns of the read-only briefing table: date, briefing text and the auditor's name.
     */
    private static String[]             briefingHeaders   = { "Datum", "Briefing", "Instructeur" };
    /**
     * Column classes shared by both results tables; columns 2 and up are Boolean, so JTable draws
     * check boxes and hands Boolean values to setValueAt. The simple table uses only the first
     * eight, and the briefing table uses entry 0 (String) for every column.
     */
    private static Class[]              colTypes          = { String.class, String.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class };
    /**
     * Static and therefore shared by all open windows; each createTable, setCellWidth or
     * setBriefingCellWidth call overwrites it with the metrics of its own font.
     */
    private static FontMetrics          fontMetrics;
    /**
     * The scoring mode of this window. Preference bit 0x8000000 starts a window in simple mode.
     */
    private boolean                     simpleMode        = false;
    /**
     * Key under which the window location and size are stored for the next window.
     */
    private static String               defName           = "ZalvaNoObj";
    /**
     * Read once when the class loads; null means no geometry has been stored yet, and then the
     * first window centres itself and stores its own geometry.
     */
    private static Default              current           = Default.getDefault( defName );
    /**
     * The packed size from initComponents, taken before the stored size is applied;
     * windowDidResize never lets the frame shrink below it.
     */
    private Dimension                   minSize;
    /**
     * The record as held in ZalvaNoData's cache, or null while the check has not been saved. Its
     * presence makes accept change rather than add, and lets delete run.
     */
    private ZalvaNo          proficiency;
    /**
     * Working copy that the form fields and table cells edit; it is filled from proficiency and
     * copied back from it after each successful save.
     */
    private ZalvaNo          localProficiency;
    /**
     * Rows for both the results and briefing tables. The VISIBLE, COLLAPSED and EXPANDED bits in
     * each ResultEntry decide which rows the results table shows and how its +/- column reads.
     */
    private ArrayList<ResultEntry>      entryArray;
    /**
     * The current results table; createTable and createSimpleTable replace it with a new JTable on
     * every rebuild.
     */
    private JTable                      table;
    private JTable                      briefingTable;
    /**
     * Font height plus 2, computed in the constructors by columnHeight.
     */
    private int                         cellHeight;
    /**
     * Fixed widths of the full table's columns, filled by setCellWidth; entry 1 stays 0 because
     * the description column is left free to take the remaining width.
     */
    private int[]                       cellWidth         = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Fixed widths of the simple table's eight columns; entry 1 stays 0 for the same reason as in
     * cellWidth.
     */
    private int[]                       simpleCellWidth   = { 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Widths of the briefing table's columns, filled by setBriefingCellWidth.
     */
    private int[]                       briefingCellWidth = { 0, 0, 0 };
    /**
     * Sum of the current table's column widths plus intercell spacing; scrollViewResized compares
     * it with the scroll pane's width.
     */
    private int                         rowWidth;
    private String                      windowTitle       = "";
    /**
     * Set from restriction 7 (bit 0x100) in setRestrictions; unless it is true, no score, briefing
     * or demo cell can be edited.
     */
    private boolean                     modifyEnabled     = false;
    /**
     * True when the record's auditor is not the current user. It blocks accept, delete, both
     * Select buttons and all cell edits; setRestrictions lifts it when restriction 16 has bit
     * 0x400.
     */
    private boolean                     modifyProtected   = false;
    private boolean                     initialized       = false;
    /**
     * Chooses whether rows are grouped by title (syllabus) or by category. accept stores it in the
     * record as MODE_SYLLABUS, and an existing record's bit sets it when the window opens.
     */
    private boolean                     syllabusBriefings = false;
    /**
     * Whether the results table shows the combined results of the pilot rather than only this
     * check; toggled by the Totaal Resultaat button.
     */
    private boolean                     totalResults      = false;
    /**
     * Copied from the overview window in the id constructor. When true, the hidden-remarks check
     * box is hidden, and remarks flagged REMARKS_HIDDEN are not shown in this record or in the
     * summary.
     */
    private boolean                     showPersonalProfcheck = false;
    /**
     * Logon id at construction time; closeWindowsWithId disposes every window whose value matches.
     */
    private long                        logonId;

    /**
     * Open windows, searched by showObject, sync and closeWindowsWithId. A window leaves the list
     * in windowClosing or when it is disposed.
     */
    public static ArrayList<ProficiencyObject> array = new ArrayList<ProficiencyObject>();
    /**
     * Status texts used by position throughout the class (0 found, 1 not found, 2 and 3 delete, 4
     * to 12 accept); inserting an entry shifts every message after it.
     */
    public static String[] status =
    {
        "Prof Check Gevonden",
        "Prof Check Niet Gevonden",
        "Prof Check Verwijderd",
        "Prof Check Niet Verwijderd",
        "Soort Check Moet Geselecteerd Zijn",
        "Prof Check Gewijzigd",
        "Prof Check Niet Gewijzigd",
        "Prof Check Toegevoegd",
        "Prof Check Niet Toegevoegd",
        "Geen Score Ingevuld",
        "Geen Vlieger Ingevuld",
        "Geen Instructeur Ingevuld",
        "Vlieger en Instructeur zijn gelijk",
    };
    /**
     * Entry 0 is the dialog title and entry 1 the combo box placeholder. Entries 2 to 7 name the
     * check kinds, and both fillTypeComboBox and retrieveFields use them, so the same string must
     * identify a kind in both places.
     */
    public static String[] option =
    {
        "Prof Check",
        "Kies ...",
        "Leerling",
        "Check",
        "Profcheck",
        "Observatie",
        "Simulator",
        "Jaar Check"
    };

    // ============== Object Variables =======================

    private JButton acceptButton;
    private JButton auditorButton;
    private JTextField auditorField;
    private JScrollPane briefingScrollPane;
    private JPanel briefingsPanel;
    private JTextField dateField;
    private JButton deleteButton;
    private JPanel generalPanel;
    private JCheckBox hiddenCheckBox;
    private JTextField intervalStartsField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JButton pilotButton;
    private JTextField pilotField;
    private JTextArea remarksField;
    private JPanel remarksPanel;
    private JPanel resultsPanel;
    private JButton scoringMode;
    private JScrollPane scrollPane;
    private JTextField sessionStartsField;
    private JTextField statusLine;
    private JPanel summaryPanel;
    private JTextArea summaryRemarksField;
    private JScrollPane summaryScrollPane;
    private JTabbedPane tabbedPane;
    private JTextField timeField;
    private JButton syllabusMode;
    private JButton totalMode;
    private JTextField totalStartsField;
    private JComboBox typeComboBox;


    public ProficiencyObject( ArrayList<Flight> flightArray )
    {
        Font font;
        Flight primFlight;
        User pilotUser;
        User secondUser;
        User checkUserObj = null;
        String checkUserIdent;
        String auditorIdent;
        UserPref pref;
        Dimension dim;
        Point point;
        
        // initComponents ends with pack, so minSize taken below is the packed size, before any
        // stored size is applied.
        initComponents();
        font = getFont();
        primFlight = flightArray.get( 0 );
        checkUserObj = null;
        pilotUser = null;
        secondUser = null;
        auditorIdent = AppController.userEnv.currentUser.memberIdent;
        pref = AppController.userEnv.userPref;
        // Overrides the setResizable(false) made in initComponents, following the application-wide
        // setting.
        if( AppController.systemResizable == true)
            this.setResizable( true );
        else
            this.setResizable( false );
        minSize = super.getSize();

        // With no stored geometry yet, the window is centred and its position and size are stored;
        // otherwise the stored location and size are reused, so every window opens where the last
        // one closed.
        if( current == null)
        {
            dim = super.getSize();
            this.setLocationRelativeTo( null );
            point = super.getLocation();
            current = Default.setDefault( defName, point, dim );
        }
        else
        {
            this.setLocation( current.value.getLocation());
            this.setSize( current.value.getSize());
        }

        logonId = AppController.userEnv.logonId;
        // Preference bit 0x8000000 starts the window in simple mode; the preference's syllabus
        // setting is the starting value for syllabusBriefings.
        if(( pref.bitfield & 0x8000000 ) != 0 )
            simpleMode = true;
        syllabusBriefings = pref.syllabusBriefing();
        setBriefingArray();

        // Picks the pilot under check. With no second pilot it is the pilot in command; otherwise
        // the choice depends on the flight's bits and on who the current user is.
        if( primFlight.secondPilot == null )
        {
            checkUserIdent = primFlight.pilotInCommand;
            checkUserObj = UserData.instance().findUserOnIdent( checkUserIdent );
        }
        else if(( primFlight.bitfield & 0x21 ) != 0 )
        {
            // When the flight has either bit of 0x21, the second pilot is checked; the test of the
            // pilot in command that follows leaves the same choice in place.
            checkUserIdent = primFlight.secondPilot;
            secondUser = UserData.instance().findUserOnIdent( primFlight.secondPilot );
            pilotUser = UserData.instance().findUserOnIdent( primFlight.pilotInCommand );
            checkUserObj = secondUser;
            if( pilotUser.memberIdent.compareTo( AppController.userEnv.currentUser.memberIdent ) == 0 )
            {
                checkUserObj = secondUser;
                checkUserIdent = primFlight.secondPilot;
            }
        }
        else
        {
            // With neither flight bit set: if the current user flew as pilot in command, the
            // second pilot is checked. For example, an instructor logged in as pilot in command
            // with a student as second pilot gets a check for the student.
            pilotUser = UserData.instance().findUserOnIdent( primFlight.pilotInCommand );
            secondUser = UserData.instance().findUserOnIdent( primFlight.secondPilot );
            if( pilotUser.memberIdent.compareTo( AppController.userEnv.currentUser.memberIdent ) == 0 )
            {
                checkUserObj = secondUser;
                checkUserIdent = primFlight.secondPilot;
            }
            else if(( pilotUser.ratings & 0x40 ) == 0 )
            {
                // Pilot in command is someone else and has ratings bit 0x40 clear, so the pilot in
                // command is checked; when that bit is set, the second pilot is checked instead.
                checkUserObj = pilotUser;
                checkUserIdent = primFlight.pilotInCommand;
            }
            else
            {
                checkUserIdent = primFlight.secondPilot;
                checkUserObj = secondUser;
            }
        }
        // The working copy starts dated at the flight's actual departure; for an existing record
        // it is overwritten by the copy below.
        localProficiency = new ZalvaNo( primFlight.atd );
        // Searches the cache by date, pilot and auditor (the current user). On a miss, the pilot's
        // records are loaded from the store and the search is repeated once.
        proficiency = ZalvaNoData.instance().findZalvaNo( primFlight.atd, checkUserIdent, auditorIdent );
        if( proficiency == null )
        {
            ZalvaNoData.instance().loadPilotData( checkUserIdent );
            proficiency = ZalvaNoData.instance().findZalvaNo( primFlight.atd, checkUserIdent, auditorIdent );
        }
        if( proficiency != null )
        {
            // Edits go to the copy, so the cached record stays unchanged until accept saves it.
            localProficiency.copy( proficiency );
            // A record audited by someone else opens read-only, unless setRestrictions later lifts
            // the protection.
            if( proficiency.auditor.compareTo( AppController.userEnv.currentUser.memberIdent ) != 0 )
                modifyProtected = true;
            windowTitle = String.format( "%s", UserData.getRealNameOfIdent( proficiency.pilot ));
            StatusLine.setText( statusLine, status[0], 0 );
            // A stored syllabus flag can only switch syllabus mode on here; when the flag is
            // clear, the preference value stays.
            if(( localProficiency.bitfield & ZalvaNo.MODE_SYLLABUS ) != 0 )
                syllabusBriefings = true;
        }
        else
        {
            // New check: the kind is guessed from the checked pilot. Without a known user, the
            // bitfield stays as the new ZalvaNo set it, and accept then needs a kind chosen in the
            // combo box.
            if( checkUserObj != null )
            {
                // Ratings bit 8 clear gives STUDENT when a second pilot flew and OBSERVATION
                // otherwise, with syllabus grouping on. Bit 8 set gives CHECK_FLIGHT or
                // OBSERVATION, with syllabus grouping off.
                if(( checkUserObj.ratings & 8 ) == 0 )
                {
                    if( secondUser != null )
                        localProficiency.bitfield = ZalvaNo.STUDENT;      // leerling
                    else
                        localProficiency.bitfield = ZalvaNo.OBSERVATION;      // observatie
                    syllabusBriefings = true;
                }
                else
                {
                    if( secondUser != null )
                        localProficiency.bitfield = ZalvaNo.CHECK_FLIGHT;      // check
                    else
                        localProficiency.bitfield = ZalvaNo.OBSERVATION;      // observatie
                    syllabusBriefings = false;
                }
            }
            // The pilot is set before totalStartsBefore, which reads it from the working copy.
            localProficiency.pilot = checkUserIdent;
            localProficiency.auditor = AppController.userEnv.currentUser.memberIdent;
            localProficiency.auditDate = primFlight.atd;
            // Session starts equal the number of flights passed in, so three flights give 3.
            localProficiency.auditStarts = (short) flightArray.size();
            localProficiency.totalStartsBefore = ZalvaNo.totalStartsBefore( localProficiency );
            localProficiency.facility = AppController.facility();
            if( flightArray != null && flightArray.size() > 0 )
            {
                Flight flight = null;
                String str;

                str = "";
                // Joins the flight ids with commas and no trailing comma; flights 101, 102 and 103
                // give "101,102,103".
                for( int i = 0; i < flightArray.size(); i++ )
                {
                    flight = flightArray.get( i );
                    str += String.format( "%d", flight.flightId );
                    if( i < (flightArray.size() - 1))
                        str += ",";
                }
                localProficiency.flights = str;
            }
            windowTitle = String.format( "%s", UserData.getRealNameOfIdent( checkUserIdent ));
            StatusLine.setText( statusLine, status[1], 0 );
        }
        // Builds the rows from the working copy; only existing records then get categories that
        // have marks expanded.
        entryArray = ResultEntry.createEntryArray( localProficiency, syllabusBriefings );
        if( proficiency != null )
            setCatExpanded( entryArray, syllabusBriefings );
        // Computed after the pilot is known, because the starts count depends on the checked
        // pilot.
        localProficiency.intervalProfStarts = ZalvaNo.intervalProficiencyStarts( localProficiency );

        // fontMetrics is replaced only for a non-null font; setCellWidth also falls back to the
        // application font.
        if( font != null )
            fontMetrics = getFontMetrics( font );
        setCellWidth( font );
        setBriefingCellWidth( font );
        cellHeight = columnHeight( fontMetrics );

        // Which table is built depends on simpleMode; both kinds share entryArray, so switching
        // modes later keeps the expanded rows.
        if( simpleMode == false )
            createTable( this, scrollPane, fontMetrics );
        else
            createSimpleTable( this, scrollPane, fontMetrics );
        createBriefingTable( this, briefingScrollPane, fontMetrics );
        // Needs the table and the rowWidth that the create call above has just set, so it must run
        // after it.
        scrollViewResized();
        // Applies the restrictions and fills every form field and the remarks summary from the
        // working copy.
        fillFields();
        // The button label names the mode that a click switches to, not the current one.
        if( syllabusBriefings == true )
            syllabusMode.setText( "Toon Alles" );
        else
            syllabusMode.setText( "Toon Syllabus" );
        setFocusController();
        this.setFocusable( true );
        // The window stays above others; accept, delete and sync lower this flag while their
        // dialogs are open.
        this.setAlwaysOnTop( true );
    }


    public ProficiencyObject( long profCheckId )
    {
        Font font;
        long nowDate;
        UserPref pref;
        Dimension dim;
        Point point;

        initComponents();
        font = getFont();
        // Date used only for the new working copy; when the record is found, the copy below
        // replaces it.
        nowDate = DateTime.nowDateInTimezone( AppController.sysPref.timeZone );
        pref = AppController.userEnv.userPref;
        if( AppController.systemResizable == true)
            this.setResizable( true );
        else
            this.setResizable( false );
        minSize = super.getSize();

        if( current == null)
        {
            dim = super.getSize();
            this.setLocationRelativeTo( null );
            point = super.getLocation();
            current = Default.setDefault( defName, point, dim );
        }
        else
        {
            this.setLocation( current.value.getLocation());
            this.setSize( current.value.getSize());
        }
        // Takes the personal-view setting from the overview window when one is open; otherwise it
        // stays false.
        if( ProficiencyOverviewWindow.overviewWindow != null )
            showPersonalProfcheck = ProficiencyOverviewWindow.overviewWindow.showPersonalProfcheck;

        logonId = AppController.userEnv.logonId;
        if(( pref.bitfield & 0x8000000 ) != 0 )
            simpleMode = true;
        syllabusBriefings = pref.syllabusBriefing();
        setBriefingArray();

        // Looks in the cache by id. On a miss, the single record is loaded only to learn its
        // pilot, then that pilot's records are loaded and the cache searched again.
        proficiency = ZalvaNoData.instance().findZalvaNo( profCheckId );
        if( proficiency == null )
        {
            ZalvaNo pp = ZalvaNoData.instance().loadRecord( profCheckId );
            if( pp != null )
            {
                ZalvaNoData.instance().loadPilotData( pp.pilot );
                proficiency = ZalvaNoData.instance().findZalvaNo( profCheckId );
            }
        }
        localProficiency = new ZalvaNo( nowDate );
        if( proficiency != null )
        {
            localProficiency.copy( proficiency );
            windowTitle = String.format( "%s", UserData.getRealNameOfIdent( proficiency.pilot ));
            // As in the flight constructor, a record of another auditor opens read-only.
            if( proficiency.auditor.compareTo( AppController.userEnv.currentUser.memberIdent ) != 0 )
                modifyProtected = true;
            StatusLine.setText( statusLine, status[0], 0 );

            // Recomputes the interval starts from the stored pilot, so the figure reflects the
            // current data rather than the value last saved.
            if( localProficiency.pilot != null )
            {
                UserData.instance().findUserOnIdent( localProficiency.pilot );
                localProficiency.intervalProfStarts = ZalvaNo.intervalProficiencyStarts( localProficiency );
            }
            // Here the stored flag alone decides syllabus mode and overrides the preference in
            // both directions, unlike the flight constructor.
            if(( localProficiency.bitfield & ZalvaNo.MODE_SYLLABUS ) != 0 )
                syllabusBriefings = true;
            else
                syllabusBriefings = false;

            // Categories holding marks are expanded for the loaded record before the tables are
            // built.
            entryArray = ResultEntry.createEntryArray( localProficiency, syllabusBriefings );
            if( proficiency != null )
                setCatExpanded( entryArray, syllabusBriefings );

            if( font != null )
                fontMetrics = getFontMetrics( font );
            setCellWidth( font );
            setBriefingCellWidth( font );
            cellHeight = columnHeight( fontMetrics );

            // The build sequence matches the flight constructor: widths, then the table for the
            // current mode, then briefings, scroll policy and field values.
            if( simpleMode == false )
                createTable( this, scrollPane, fontMetrics );
            else
                createSimpleTable( this, scrollPane, fontMetrics );
            createBriefingTable( this, briefingScrollPane, fontMetrics );
            scrollViewResized();
            fillFields();
            if( syllabusBriefings == true )
                syllabusMode.setText( "Toon Alles" );
            else
                syllabusMode.setText( "Toon Syllabus" );
            setFocusController();
            this.setFocusable( true );
            this.setAlwaysOnTop( true );
        }
        else
        {
            // Unknown id: an error dialog is shown and the window is disposed without ever being
            // shown; showObject(long) sees the null proficiency and does not list it.
            JOptionPane.showMessageDialog( this, status[ 1 ], option[ 0 ], JOptionPane.ERROR_MESSAGE );
            this.dispose();
        }
    }


    /**
     * Creates every Swing component, arranges them with GroupLayout and connects the buttons and
     * window events to the handlers below; it fills no data.
     */
    private void initComponents()
    {

        tabbedPane = new JTabbedPane();
        resultsPanel = new JPanel();
        scrollPane = new JScrollPane();
        briefingsPanel = new JPanel();
        briefingScrollPane = new JScrollPane();
        remarksPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        remarksField = new JTextArea();
        summaryPanel = new JPanel();
        summaryScrollPane = new JScrollPane();
        summaryRemarksField = new JTextArea();
        generalPanel = new JPanel();
        jLabel1 = new JLabel();
        pilotField = new JTextField();
        jLabel2 = new JLabel();
        dateField = new JTextField();
        jLabel3 = new JLabel();
        auditorField = new JTextField();
        typeComboBox = new JComboBox();
        pilotButton = new JButton();
        auditorButton = new JButton();
        jPanel4 = new JPanel();
        jLabel4 = new JLabel();
        totalStartsField = new JTextField();
        jLabel6 = new JLabel();
        intervalStartsField = new JTextField();
        jLabel5 = new JLabel();
        sessionStartsField = new JTextField();
        timeField = new JTextField();
        hiddenCheckBox = new JCheckBox();
        statusLine = new JTextField();
        acceptButton = new JButton();
        deleteButton = new JButton();
        scoringMode = new JButton();
        syllabusMode = new JButton();
        totalMode = new JButton();

        // Closing by the user fires windowClosing and then windowClosed, while a plain dispose
        // fires only windowClosed.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                ProficiencyObject.this.windowClosing(evt);
            }
            // Removing the window here also covers windows closed by dispose (delete, sync,
            // closeAll, closeWindowsWithId, closing after a save), which never pass through
            // windowClosing.
            public void windowClosed(WindowEvent evt) {
                array.remove( ProficiencyObject.this );
            }
        });
        // Every resize goes through windowDidResize, which enforces the minimum size.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // F12 in the frame prints the window; see keyReleased.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ProficiencyObject.this.keyReleased(evt);
            }
        });

        // The four tab panels each hold one scroll pane with the same default size, so the tabs
        // line up.
        GroupLayout resultsPanelLayout = new GroupLayout(resultsPanel);
        resultsPanel.setLayout(resultsPanelLayout);
        resultsPanelLayout.setHorizontalGroup(
            resultsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(resultsPanelLayout.createSequentialGroup().addContainerGap()
            .addComponent( scrollPane, GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE ).addContainerGap()));
        resultsPanelLayout.setVerticalGroup(
            resultsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(resultsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent( scrollPane, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE )
            .addContainerGap()));

        // Tab order matters: setRestrictions enables and selects tabs by index (0 Resultaten, 1
        // Briefings, 2 Opmerkingen, 3 Overzicht Opmerkingen).
        tabbedPane.addTab("Resultaten", resultsPanel);

        GroupLayout briefingsPanelLayout = new GroupLayout(briefingsPanel);
        briefingsPanel.setLayout(briefingsPanelLayout);
        briefingsPanelLayout.setHorizontalGroup(
            briefingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(briefingsPanelLayout.createSequentialGroup().addContainerGap()
            .addComponent(briefingScrollPane, GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE).addContainerGap()));
        briefingsPanelLayout.setVerticalGroup(
            briefingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(briefingsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(briefingScrollPane, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
            .addContainerGap()));

        tabbedPane.addTab("Briefings", briefingsPanel);

        // Remarks wrap at word boundaries; retrieveFields reads the whole text into the record.
        remarksField.setColumns(20);
        remarksField.setLineWrap(true);
        remarksField.setRows(5);
        remarksField.setWrapStyleWord(true);
        
        jScrollPane1.setViewportView(remarksField);

        GroupLayout remarksPanelLayout = new GroupLayout(remarksPanel);
        remarksPanel.setLayout(remarksPanelLayout);
        remarksPanelLayout.setHorizontalGroup(
            remarksPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(remarksPanelLayout.createSequentialGroup().addContainerGap()
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE)
            .addContainerGap()));

        remarksPanelLayout.setVerticalGroup(
            remarksPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(remarksPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
            .addContainerGap()));

        tabbedPane.addTab("Opmerkingen", remarksPanel);

        // The summary of earlier remarks is read-only and always shows a vertical scroll bar;
        // fillRemarksSummary fills it.
        summaryScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        summaryRemarksField.setEditable(false);
        summaryRemarksField.setColumns(20);
        summaryRemarksField.setLineWrap(true);
        summaryRemarksField.setRows(5);
        summaryRemarksField.setWrapStyleWord(true);
        summaryRemarksField.setAutoscrolls(false);
        summaryScrollPane.setViewportView(summaryRemarksField);

        GroupLayout summaryPanelLayout = new GroupLayout(summaryPanel);
        summaryPanel.setLayout(summaryPanelLayout);
        summaryPanelLayout.setHorizontalGroup(
            summaryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(summaryPanelLayout.createSequentialGroup().addContainerGap()
            .addComponent(summaryScrollPane, GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE)
            .addContainerGap()));
        summaryPanelLayout.setVerticalGroup(
            summaryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(summaryPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(summaryScrollPane, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
            .addContainerGap()));

        tabbedPane.addTab("Overzicht Opmerkingen", summaryPanel);

        generalPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // The general panel forwards key releases as well, so F12 also works while it has focus.
        generalPanel.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ProficiencyObject.this.keyReleased(evt);
            }
        });

        jLabel1.setText("Vlieger");

        // Pilot and auditor names are display-only; they change only through the Select buttons.
        pilotField.setEditable(false);
        pilotField.setMaximumSize(new Dimension(224, 20));
        pilotField.setMinimumSize(new Dimension(224, 20));
        pilotField.setPreferredSize(new Dimension(224, 20));

        jLabel2.setText("Datum");

        dateField.setEditable(false);
        dateField.setMaximumSize(new Dimension(68, 20));
        dateField.setMinimumSize(new Dimension(68, 20));
        dateField.setPreferredSize(new Dimension(68, 20));

        jLabel3.setText("Instructeur");

        auditorField.setEditable(false);
        auditorField.setMaximumSize(new Dimension(224, 20));
        auditorField.setMinimumSize(new Dimension(224, 20));
        auditorField.setPreferredSize(new Dimension(224, 20));

        // This initial list is replaced by fillTypeComboBox, which adds only the kinds the user
        // may choose.
        typeComboBox.setModel(new DefaultComboBoxModel(new String[] { "Kies ...", "Leerling", "Check Vlucht", "Proficiency Check", "Observatie", "Simulator", "Jaar Check" }));

        pilotButton.setText("Select");
        pilotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectPilot(evt);
            }
        });

        auditorButton.setText("Select");
        auditorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAuditor(evt);
            }
        });

        // The 2, 2 arguments are TitledBorder's CENTER justification and TOP position.
        jPanel4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Starts", 2, 2));

        jLabel4.setText("Totaal");

        totalStartsField.setEditable(false);
        // The placeholder is overwritten by fillFields before the window is shown.
        totalStartsField.setText("999999");
        totalStartsField.setMaximumSize(new Dimension(42, 20));
        totalStartsField.setMinimumSize(new Dimension(42, 20));

        jLabel6.setText("Interval");

        intervalStartsField.setEditable(false);
        intervalStartsField.setText("999999");
        intervalStartsField.setMaximumSize(new Dimension(42, 20));
        intervalStartsField.setMinimumSize(new Dimension(42, 20));

        jLabel5.setText("Sessie");

        // The only editable starts field; retrieveFields converts its text into auditStarts.
        sessionStartsField.setText("9999");
        sessionStartsField.setMaximumSize(new Dimension(30, 20));
        sessionStartsField.setMinimumSize(new Dimension(30, 20));

        GroupLayout jPanel4Layout = new GroupLayout( jPanel4 );
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
            jPanel4Layout.createSequentialGroup().addContainerGap()
            .addComponent( jLabel4 ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent( totalStartsField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent( jLabel6 ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent( intervalStartsField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent( jLabel5 ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent( sessionStartsField, GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE)
            .addContainerGap()));
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup( jPanel4Layout.createSequentialGroup()
            .addGroup( jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent( totalStartsField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent( jLabel4 ).addComponent( jLabel6 )
            .addComponent( intervalStartsField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent( jLabel5 ).addComponent( sessionStartsField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap()));

        timeField.setEditable(false);
        timeField.setMaximumSize(new Dimension(40, 20));
        timeField.setMinimumSize(new Dimension(40, 20));
        timeField.setPreferredSize(new Dimension(40, 20));

        hiddenCheckBox.setText("Opmerkingen Niet zichtbaar voor Vlieger");
        // 10 is SwingConstants.LEADING, which puts the label text before the box.
        hiddenCheckBox.setHorizontalTextPosition(10);

        GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
        generalPanel.setLayout(generalPanelLayout);
        generalPanelLayout.setHorizontalGroup(
            generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup( generalPanelLayout.createSequentialGroup().addContainerGap()
            .addGroup( generalPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent( jLabel3 ).addComponent( jLabel1 ).addComponent(jLabel2)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup( generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup( generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addGroup(  generalPanelLayout.createSequentialGroup()
            .addComponent( pilotField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent( pilotButton ))
            .addGroup(generalPanelLayout.createSequentialGroup()
            .addComponent( dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent( timeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent( typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            .addGroup(generalPanelLayout.createSequentialGroup()
            .addComponent( auditorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent( auditorButton ))).addGap(43, 43, 43)
            .addGroup( generalPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent( jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent( hiddenCheckBox )).addContainerGap()));
        generalPanelLayout.setVerticalGroup(
            generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup( generalPanelLayout.createSequentialGroup()
            .addGroup( generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(generalPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent( jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(hiddenCheckBox))
            .addGroup(generalPanelLayout.createSequentialGroup().addGap(15, 15, 15)
            .addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent( dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent( typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent( timeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent( pilotField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent( pilotButton ).addComponent( jLabel1 ))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent( auditorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent( auditorButton ).addComponent( jLabel3 ))))
            .addContainerGap()));

        statusLine.setEditable(false);
        statusLine.setBackground(new Color(0, 51, 51));
        statusLine.setForeground(new Color(102, 204, 0));
        // Placeholder text, replaced by StatusLine.setText in both constructors.
        statusLine.setText("jTextField1");

        // Accept saves the working copy; Delete removes the stored record. Which of them is
        // enabled is decided in setRestrictions.
        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delete(evt);
            }
        });

        // The three mode buttons rebuild the results table in place without saving anything.
        scoringMode.setText("Waardering Modus");
        scoringMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                switchScoringMode(evt);
            }
        });

        syllabusMode.setText("Toon Syllabus");
        syllabusMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                switchSyllabusMode(evt);
            }
        });

        totalMode.setText("Totaal Resultaat");
        totalMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                totalResults(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tabbedPane)
            .addComponent(generalPanel,GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
            .addComponent(deleteButton)
            .addGap(34, 34, 34)
            .addComponent(scoringMode)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(syllabusMode)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(totalMode)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(acceptButton))
            .addComponent(statusLine))
            .addContainerGap()));

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addGap(12, 12, 12)
            .addComponent( generalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(tabbedPane)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(deleteButton)
            .addComponent(acceptButton)
            .addComponent(scoringMode)
            .addComponent(syllabusMode)
            .addComponent(totalMode))
            .addContainerGap()));
        // pack sets the frame to its preferred size; the constructors take this size as the
        // minimum.
        pack();
    }


    private void keyReleased( java.awt.event.KeyEvent evt )
    {
        // F12 prints the whole frame, and only when the application allows printing windows.
        if(( AppController.printWindow() == true ) && ( evt.getKeyCode() == KeyEvent.VK_F12))
            PrintUtilities.printComponent( this );
    }


    private void accept( ActionEvent evt )
    {
        int retval;

        // The fields are copied into the working copy before the protection check, so a protected
        // window never reaches the save below.
        retval = retrieveFields();
        if( modifyProtected == true )
            return;

        // -1 means no check kind is set, either chosen or already in the record.
        if( retval == -1 )
        {
            StatusLine.setText( statusLine, status[4], 2 );
            // Preference bit 0x20 adds an error dialog to the status line message; the same
            // pattern follows each failed check below.
            if(( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 )
                JOptionPane.showMessageDialog( this, status[4], option[0], JOptionPane.ERROR_MESSAGE );
            return;
        }
        // Pilot and auditor become null when their selector is cancelled, and the empty string is
        // refused the same way.
        if(( localProficiency.pilot == null ) || ( localProficiency.pilot.length() < 1 ))
        {
            StatusLine.setText( statusLine, status[10], 2 );
            if(( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 )
                JOptionPane.showMessageDialog( this, status[10], option[0], JOptionPane.ERROR_MESSAGE );
            return;
        }
        if(( localProficiency.auditor == null ) || ( localProficiency.auditor.length() < 1 ))
        {
            StatusLine.setText( statusLine, status[11], 2 );
            if(( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 )
                JOptionPane.showMessageDialog( this, status[11], option[0], JOptionPane.ERROR_MESSAGE );
            return;
        }
        // A pilot cannot audit himself; the idents are compared exactly.
        if( localProficiency.pilot.compareTo( localProficiency.auditor ) == 0 )
        {
            StatusLine.setText( statusLine, status[12], 2 );
            if(( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 )
                JOptionPane.showMessageDialog( this, status[12], option[0], JOptionPane.ERROR_MESSAGE );
            return;
        }
        // A check without any scores is refused when system bit 0x80000000 is set; otherwise it is
        // saved flagged PROF_NO_SCORING, and the flag is cleared once results exist.
        if( localProficiency.results == null )
        {
            if(( AppController.sysPref.bitfield & 0x80000000 ) != 0 )
            {
                StatusLine.setText( statusLine, status[9], 2 );
                if(( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 )
                    JOptionPane.showMessageDialog( this, status[9], option[0], JOptionPane.ERROR_MESSAGE );
                return;
            }
            localProficiency.bitfield |= ZalvaNo.PROF_NO_SCORING;
        }
        else
            localProficiency.bitfield &= ~ZalvaNo.PROF_NO_SCORING;
        // Scores and intervals are recomputed into the working copy on every save, in this order,
        // so the stored record carries current derived values.
        ZalvaNo.calcScore( localProficiency );
        ZalvaNo.calcScoreCompensated( localProficiency );
        ZalvaNo.intervalDays( localProficiency );
        ZalvaNo.intervalProficiencyDays( localProficiency );
        ZalvaNo.intervalProficiencyStarts( localProficiency );
        // Lowered for the save so any error dialog can appear above the window; every exit below
        // sets it back on.
        this.setAlwaysOnTop( false );
        // An existing record is changed, anything else is added. After a successful add
        // proficiency is no longer null, so a second Accept changes the same record. A failed
        // change keeps proficiency, so a further Accept changes it again.
        if( proficiency != null )
        {
            // changeRecord returns the stored record on success or null on failure.
            ZalvaNo changed = ZalvaNoData.instance().changeRecord( localProficiency );
            if( changed != null )
            {
                proficiency = changed;
                // Registered only after the store accepted the change, whereas delete registers
                // before it deletes.
                AppController.registerSync( (short) 56, proficiency.profCheckId, Sync.CHANGED );
                // Copying the stored result back keeps the working copy equal to what was saved,
                // so a further Accept starts from it.
                localProficiency.copy( proficiency );
                StatusLine.setText( statusLine, status[5], 0 );
            }
            else
            {
                StatusLine.setText( statusLine, status[6], 2 );
                if(( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 )
                    JOptionPane.showMessageDialog( this, status[6], option[0], JOptionPane.ERROR_MESSAGE );
                this.setAlwaysOnTop( true );
                return;
            }
        }
        else
        {
            // addRecord returns the new stored record, or null when adding failed, which leaves
            // the check still unsaved.
            proficiency = ZalvaNoData.instance().addRecord( localProficiency );
            if( proficiency != null )
            {
                AppController.registerSync( (short) 56, proficiency.profCheckId, Sync.ADDED );
                localProficiency.copy( proficiency );
                StatusLine.setText( statusLine, status[7], 0 );
            }
            else
            {
                StatusLine.setText( statusLine, status[8], 2 );
                if(( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 )
                    JOptionPane.showMessageDialog( this, status[8], option[0], JOptionPane.ERROR_MESSAGE );
                this.setAlwaysOnTop( true );
                return;
            }
        }
        // Marks flight data as changed for the rest of the application, only after a successful
        // save.
        AppController.userEnv.flightsChanged = true;
        this.setAlwaysOnTop( true );
        // fillFields also reruns setRestrictions, so after an add the buttons are set for an
        // existing record.
        fillFields();
        if( ProficiencyOverviewWindow.overviewWindow != null )
            ProficiencyOverviewWindow.overviewWindow.refresh();
        // User preference bit 0x40 closes the window after each successful save.
        if(( AppController.userEnv.userPref.bitfield & 0x40 ) != 0 )
            dispose();
    }


    /**
     * Deletes the stored record after a confirmation and then closes the window, whether the
     * delete worked or not.
     */
    private void delete( ActionEvent evt )
    {
        int retval;

        if( modifyProtected == true )
            return;

        // An unsaved check has nothing to delete.
        if( proficiency == null )
            return;
        this.setAlwaysOnTop( false );
        // Asks with the application's confirmation text; 0 is YES_OPTION, so No or closing the
        // dialog stops here.
        retval = JOptionPane.showConfirmDialog( this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION );
        this.setAlwaysOnTop( true );
        if( retval != 0 )
            return;
        // The sync is registered before the store is asked, so it is recorded even when the delete
        // then fails.
        AppController.registerSync( (short) 56, proficiency.profCheckId, Sync.DELETED );
        retval = ZalvaNoData.instance().deleteRecord( localProficiency.profCheckId );
        // A nonzero result means the record was not deleted, reported with status[3].
        if( retval != 0 )
        {
            StatusLine.setText( statusLine, status[3], 0 );
            if(( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 )
                JOptionPane.showMessageDialog( this, status[3], option[0], JOptionPane.ERROR_MESSAGE );
        }
        else
        {
            StatusLine.setText( statusLine, status[2], 0 );
            if( ProficiencyOverviewWindow.overviewWindow != null )
                ProficiencyOverviewWindow.overviewWindow.refresh();
        }
        // The window closes after success and after failure alike.
        this.dispose();
    }


    private void selectPilot( ActionEvent evt )
    {
        User user;

        if( modifyProtected == true )
            return;

        // Preference bit 0x80 picks the list selector, otherwise the tree selector; selectAuditor
        // uses the same choice.
        if(( AppController.userEnv.userPref.bitfield & 0x80 ) != 0 )
            user = UserManagerListSelect.select( true, false );
        else
            user = UserManagerTreeSelect.select( true, false );
        // A chosen pilot changes whose start counts apply, so both counts are recomputed. The
        // fields showing them change only at the next fillFields, for example after a save or a
        // mode switch.
        if( user != null )
        {
            pilotField.setText( user.realName );
            localProficiency.pilot = user.memberIdent;
            localProficiency.totalStartsBefore = ZalvaNo.totalStartsBefore( localProficiency );
            localProficiency.intervalProfStarts = ZalvaNo.intervalProficiencyStarts( localProficiency );
        }
        else
        {
            // Cancelling clears the pilot, and accept then refuses the check with status[10].
            localProficiency.pilot = null;
            pilotField.setText( "" );
        }
    }


    private void selectAuditor( ActionEvent evt )
    {
        User user;

        if( modifyProtected == true )
            return;

        if(( AppController.userEnv.userPref.bitfield & 0x80 ) != 0 )
            user = UserManagerListSelect.select( true, false );
        else
            user = UserManagerTreeSelect.select( true, false );
        // A chosen auditor is stored by ident. Cancelling clears it, and accept then refuses with
        // status[11].
        if( user != null )
        {
            auditorField.setText( user.realName );
            localProficiency.auditor = user.memberIdent;
        }
        else
        {
            localProficiency.auditor = null;
            auditorField.setText( "" );
        }
    }


    /**
     * Flips between the ten-column and the four-band table. entryArray is kept, so expanded and
     * collapsed rows stay as they were.
     */
    private void switchScoringMode( ActionEvent evt )
    {
        if( simpleMode == true )
            simpleMode = false;
        else
            simpleMode = true;

        if( simpleMode == false )
            createTable( this, scrollPane, fontMetrics );
        else
            createSimpleTable( this, scrollPane, fontMetrics );
        // After the rebuild, fillFields reapplies the field values and restrictions.
        table.setVisible( true );
        fillFields();
    }


    /**
     * Stores the window geometry for the next window and removes this window from the open list,
     * so showObject can no longer reuse it.
     */
    private void windowClosing( WindowEvent evt )
    {
        ProficiencyObject po;

        // Writes the geometry under defName, creating the stored default when none exists yet.
        if( current == null )
            current = new Default( defName, getLocation(), super.getSize() );
        else
            Default.setDefault( defName, getLocation(), super.getSize());
        // Removes only this window from the open list; windowClosed removes it again harmlessly if
        // it is still there.
        for( int i = 0; i < array.size(); i++ )
        {
            po = array.get( i );
            if( po == this )
            {
                array.remove( po );
                break;
            }
        }
    }


    /**
     * Flips between grouping rows by syllabus title and by category. The label names the mode that
     * the next click selects.
     */
    private void switchSyllabusMode( ActionEvent evt )
    {
        if( syllabusBriefings == true )
        {
            syllabusBriefings = false;
            syllabusMode.setText( "Toon Syllabus" );
        }
        else
        {
            syllabusBriefings = true;
            syllabusMode.setText( "Toon Alles" );
        }
        // The rows are rebuilt from the working copy, always as this check's own results;
        // setCatExpanded is not run on the new list here, unlike in the constructors.
        entryArray = ResultEntry.createEntryArray( localProficiency, syllabusBriefings );
        if( simpleMode == false )
            createTable( this, scrollPane, fontMetrics );
        else
            createSimpleTable( this, scrollPane, fontMetrics );
        table.setVisible( true );
        fillFields();
    }

    /**
     * Keeps the frame at least minSize in each direction independently; dragging a 740 by 560
     * minimum window to 600 by 600 gives 740 by 600.
     */
    private void windowDidResize( java.awt.event.ComponentEvent evt )
    {
        boolean resize;
        Dimension dim;

        dim = super.getSize();
        resize = false;
        // minSize is null until the constructor sets it after pack, and resize events before that
        // are ignored.
        if( minSize == null )
            return;
        if( dim.width < minSize.width )
        {
            dim.width = minSize.width;
            resize = true;
        }
        if( dim.height < minSize.height )
        {
            dim.height = minSize.height;
            resize = true;
        }
        if( resize == true )
        {
            super.setSize( dim );
            // Repaints at once through update with a fresh Graphics, which is disposed afterwards.
            java.awt.Graphics g = this.getGraphics();
            this.update( g );
            g.dispose();
        }
    }


    /**
     * Toggles between this check's results and the combined results built by
     * createEntryArrayCombinedResults. The table is rebuilt without the expansion that
     * setCatExpanded gives at opening.
     */
    private void totalResults( ActionEvent evt )
    {
        if( totalResults == false )
        {
            totalResults = true;
            totalMode.setText( "Dit Resultaat" );
            entryArray = ResultEntry.createEntryArrayCombinedResults( localProficiency, syllabusBriefings );
            if( simpleMode == false )
                createTable( this, scrollPane, fontMetrics );
            else
                createSimpleTable( this, scrollPane, fontMetrics );
        }
        else
        {
            totalResults = false;
            totalMode.setText( "Totaal Resultaat" );
            entryArray = ResultEntry.createEntryArray( localProficiency, syllabusBriefings );
            if( simpleMode == false )
                createTable( this, scrollPane, fontMetrics );
            else
                createSimpleTable( this, scrollPane, fontMetrics );
        }
        table.setVisible( true );
        fillFields();
    }


    // width of the title in the given font, at least minWidth, plus a margin of 5

    private static int calcWidth( FontMetrics fontMetrics, String title, int minWidth )
    {
        int value;

        // With a 7-pixel title and minWidth 12 the result is 17; with a 40-pixel title it is 45.
        value = fontMetrics.stringWidth( title );
        if( value < minWidth )
            value = minWidth;
        return( value + 5 );
    }


    /**
     * Returns the index of the first row whose master has this category and key. Rows without a
     * master are skipped. It returns 0 when nothing matches, which looks the same as a match on
     * row 0.
     */
    private static int getIndexOfResultEntry( ArrayList<ResultEntry> array, short category, short key )
    {
        ProficiencyEntry entry;
        ResultEntry re = null;

        for( int i = 0; i < array.size(); i++ )
        {
            re = array.get( i );
            entry = re.master;
            if( entry != null )
            {
                if(( entry.category == category ) && ( entry.key == key ))
                    return( i );
            }
        }
        return( 0 );
    }


    /**
     * Counts rows with the VISIBLE bit; this is the results table's row count, recounted on every
     * call. A list of 10 rows with 4 visible gives 4.
     */
    private static int calcRows( ArrayList<ResultEntry> entryArray )
    {
        int total;

        total = 0;
        for( int i = 0; i < entryArray.size(); i++ )
        {
            if(( entryArray.get(i).bitfield & ResultEntry.VISIBLE ) != 0 )    // row visible
                total++;
        }
        return( total );
    }


    /**
     * Maps a table row to its list entry by counting visible entries. With visibility [yes, no,
     * yes, yes], row 1 returns entry 2. A row beyond the last visible entry returns null.
     */
    private static ResultEntry getResultEntryAt( ArrayList<ResultEntry> array, int row )
    {
        int index = -1;

        for( int i = 0; i < array.size(); i++ )
        {
            if(( array.get( i ).bitfield & ResultEntry.VISIBLE ) != 0 )
                index++;
            if( index == row )
                return( array.get( i ));
        }
        return( null );
    }


    /**
     * Uses the same row mapping as getResultEntryAt; a row is expanded unless its COLLAPSED bit is
     * set. A row beyond the end reads as not expanded.
     */
    private static boolean isCatExpanded( ArrayList<ResultEntry> array, int row )
    {
        int index = -1;

        for( int i = 0; i < array.size(); i++ )
        {
            if(( array.get( i ).bitfield & ResultEntry.VISIBLE ) != 0 )
                index++;
            if( index == row )
            {
                if(( array.get( i ).bitfield & ResultEntry.COLLAPSED ) != 0 )      // collapsed
                    return( false );
                else
                    return( true );
            }
        }
        return( false );
    }


    /**
     * Used for records that already exist. Each group holding a real mark is opened: its first row
     * is set expanded and every row of the group made visible. Groups are categories in the normal
     * mode and titles in syllabus mode.
     */
    private static void setCatExpanded( ArrayList<ResultEntry> array, boolean syllabusBriefing )
    {
        // The tracker starts at category 0, so an entry whose master is in category 0 never opens
        // its group.
        short category = 0;
        int index;
        String title = "";

        for( int i = 0; i < array.size(); i++ )
        {
            ResultEntry re = array.get( i );
            if( re.entry != null )
            {
                if( syllabusBriefing == false )
                {
                    // Only entries with a key above 2 and a nonzero value count as marks, and each
                    // new category is handled once.
                    if(( re.entry.key > 2 ) && ( re.entry.value != 0 ))
                    {
                        if( category != re.master.category )
                        {
                            category = re.master.category;
                            // Finds the category's row for this key, then walks back to the row
                            // just before the category or to the list start.
                            index = getIndexOfResultEntry( array, category, re.entry.key );
                            while( index >= 0 )
                            {
                                if(( array.get( index ).master.category != category ) || ( index == 0 ))
                                {
                                    // Steps forward to the first row of the category. This step is
                                    // also taken when the walk stops at index 0, where it moves to
                                    // index 1.
                                    index++;
                                    ResultEntry ree = array.get( index );
                                    ree.bitfield &= ~ResultEntry.EXPANDED_ALL;
                                    ree.bitfield |= 0x12;      // expanded and visible
                                    // Marks every following row of the same category visible and
                                    // stops at the first row of another category.
                                    while( index < array.size())
                                    {
                                        ree = array.get( index );
                                        if( ree.master.category != category )
                                            break;
                                        ree.bitfield |= ResultEntry.VISIBLE;
                                        index++;
                                    }
                                    break;
                                }
                                index--;
                            }
                        }
                    }
                }
                else
                {
                    // In syllabus mode rows are grouped by title, and each new title seen is
                    // handled once.
                    if( title.compareTo( re.title ) != 0 )
                    {
                        title = re.title;
                        index = getIndexOfResultEntry( array, re.master.category, re.entry.key );
                        while( index >= 0 )
                        {
                            ResultEntry ree = array.get( index );
                            if(( title.compareTo( ree.title ) != 0 ) || ( index == 0 ))
                            {
                                // Steps forward only when the walk has passed the title's first
                                // row; at index 0 with the same title it stays on row 0.
                                if( title.compareTo( ree.title ) != 0 )
                                    ree = array.get( ++index );
                                ree.bitfield &= ~ResultEntry.EXPANDED_ALL;
                                ree.bitfield |= 0x12;          // expanded and visible
                                // Marks every row of the same title visible and stops at the next
                                // title.
                                while( index < array.size())
                                {
                                    ree = array.get( index );
                                    if( title.compareTo( ree.title ) != 0 )
                                        break;
                                    ree.bitfield |= ResultEntry.VISIBLE;
                                    index++;
                                }
                                break;
                            }
                            index--;
                        }
                    }
                }
            }
        }
    }


    /**
     * Opens or closes the group at a table row. It acts only on a row that has EXPANDED_ALL bits,
     * sets that row expanded or collapsed, and shows or hides the rows of its group that follow
     * it.
     */
    private static void setCatExpanded( ArrayList<ResultEntry> array, int row, boolean expand, boolean syllabusBriefing )
    {
        short bitfield;
        int index = -1;

        for( int i = 0; i < array.size(); i++ )
        {
            ResultEntry re = array.get( i );
            if(( re.bitfield & ResultEntry.VISIBLE ) != 0 )
                index++;
            // The row is found by counting visible entries, as in getResultEntryAt.
            if(( index == row ) && (( re.bitfield & ResultEntry.EXPANDED_ALL ) != 0 ))
            {
                int j = 1;
                bitfield = ResultEntry.VISIBLE;
                if( expand == true )
                    bitfield |= ResultEntry.EXPANDED;     // expanded
                else
                    bitfield |= ResultEntry.COLLAPSED;     // collapsed
                // EXPANDED and COLLAPSED are cleared before one of them is set, so a header row
                // never carries both.
                re.bitfield &= ~ResultEntry.EXPANDED_ALL;
                re.bitfield |= bitfield;
                // Following rows become visible when expanding and hidden when collapsing.
                bitfield = 0;
                if( expand == true )
                    bitfield |= ResultEntry.VISIBLE;  // children visible
                // The group ends at the first row with a different category, or a different title
                // in syllabus mode.
                while(( i + j ) < array.size())
                {
                    ResultEntry ree = array.get( i + j );
                    if( syllabusBriefing == false )
                    {
                        if( ree.master.category != re.master.category )
                            break;
                    }
                    else
                    {
                        if( ree.title.compareTo( re.title ) != 0 )
                            break;
                    }
                    ree.bitfield &= ~ResultEntry.VISIBLE;
                    ree.bitfield |= bitfield;
                    j++;
                }
            }
        }
    }


    private void setBriefingArray()
    {
    }


    /**
     * Sets focus behaviour on the session starts field: all of its text is selected when it gains
     * focus, the selection is cleared when it loses focus, and F12 in it is passed to the frame.
     */
    private void setFocusController()
    {
        FocusAdapter focusAdapter;
        KeyAdapter keyAdapter;

        focusAdapter = new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                // The casts assume the listeners are attached only to JTextFields, as below.
                JTextField textField = (JTextField) evt.getSource();
                textField.selectAll();
            }
            public void focusLost(FocusEvent evt)
            {
                JTextField textField = (JTextField) evt.getSource();
                textField.select(0,0);
            }
        };
        keyAdapter = new java.awt.event.KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                Container c;

                // Walks up to the top-level container, which is this frame, and passes it the key
                // so that F12 printing also works while the field has focus.
                c = ((JTextField) evt.getSource()).getParent();
                while( c.getParent() != null )
                    c = c.getParent();
                ((ProficiencyObject) c).keyReleased( evt );
            }
        };

        sessionStartsField.addFocusListener( focusAdapter );
        sessionStartsField.addKeyListener( keyAdapter );
    }


    /**
     * Computes fixed column widths for both results tables from the header texts. For a 7-pixel
     * "+", the +/- column gets calcWidth of the empty header with minimum 12, which is 17.
     */
    private void setCellWidth( Font font )
    {
        int minWidth = 0;

        if( font == null )
            font = AppController.getFont();
        if( font != null )
            fontMetrics = getFontMetrics( font );
        // The +/- column is sized from the width of "+" plus the 5-pixel margin that calcWidth
        // adds.
        minWidth = calcWidth( fontMetrics, "+", 0 );
        cellWidth[0] = calcWidth( fontMetrics, headers[0], minWidth );
        // Briefing, demo and score columns are at least 30 pixels wide before the margin, so
        // narrow headers still give 35 pixels.
        minWidth = 30;
        cellWidth[2] = calcWidth( fontMetrics, headers[2], minWidth );
        cellWidth[3] = calcWidth( fontMetrics, headers[3], minWidth );
        // All ten score columns take the width computed for "10", the widest of their headers, so
        // they line up evenly.
        cellWidth[13] = calcWidth( fontMetrics, headers[13], minWidth );
        for( int i = 4; i < 13; i++ )
            cellWidth[i] = cellWidth[13];
        minWidth = 30;
        // The simple table sizes each band column from its longer header, with the same 30-pixel
        // minimum.
        simpleCellWidth[0] = calcWidth( fontMetrics, simpleHeaders[0], minWidth );
        simpleCellWidth[2] = calcWidth( fontMetrics, simpleHeaders[2], minWidth );
        simpleCellWidth[3] = calcWidth( fontMetrics, simpleHeaders[3], minWidth );
        simpleCellWidth[4] = calcWidth( fontMetrics, simpleHeaders[4], minWidth );
        simpleCellWidth[5] = calcWidth( fontMetrics, simpleHeaders[5], minWidth );
        simpleCellWidth[6] = calcWidth( fontMetrics, simpleHeaders[6], minWidth );
        simpleCellWidth[7] = calcWidth( fontMetrics, simpleHeaders[7], minWidth );
        // Cleared here; the next createTable or createSimpleTable computes the total again.
        rowWidth = 0;
    }


    /**
     * Computes the briefing table's column widths: the date from a sample date string, the text
     * column from the widest briefing text, and the name column from a 31-character sample.
     */
    private void setBriefingCellWidth( Font font )
    {
        int minWidth;

        if( font == null )
            font = AppController.getFont();
        if( font != null )
            fontMetrics = getFontMetrics( font );

        // The date column is at least as wide as the sample date plus the margin.
        minWidth = calcWidth( fontMetrics, "00-00-00000", 0 );
        briefingCellWidth[0] = calcWidth( fontMetrics, briefingHeaders[0], minWidth );

        // The running minimum is passed back into calcWidth, which adds 5 on every call; strings
        // of 40, 30 and 20 pixels give 45, then 50, then 55. The result therefore grows with the
        // number of elements as well as with the widest text.
        minWidth = 0;
        for( int i = 0; i < ProficiencyEntry.as.length; i++ )
            minWidth = calcWidth( fontMetrics, ProficiencyEntry.as[i], minWidth );
        for( int i = 0; i < ProficiencyEntry.sw.length; i++ )
            minWidth = calcWidth( fontMetrics, ProficiencyEntry.sw[i], minWidth );
        for( int i = 0; i < ProficiencyEntry.st.length; i++ )
            minWidth = calcWidth( fontMetrics, ProficiencyEntry.st[i], minWidth );
        for( int i = 0; i < ProficiencyEntry.fl.length; i++ )
            minWidth = calcWidth( fontMetrics, ProficiencyEntry.fl[i], minWidth );
        for( int i = 0; i < ProficiencyEntry.ct.length; i++ )
            minWidth = calcWidth( fontMetrics, ProficiencyEntry.ct[i], minWidth );
        for( int i = 0; i < ProficiencyEntry.ld.length; i++ )
            minWidth = calcWidth( fontMetrics, ProficiencyEntry.ld[i], minWidth );
        for( int i = 0; i < ProficiencyEntry.sp.length; i++ )
            minWidth = calcWidth( fontMetrics, ProficiencyEntry.sp[i], minWidth );
        for( int i = 0; i < ProficiencyEntry.ab.length; i++ )
            minWidth = calcWidth( fontMetrics, ProficiencyEntry.ab[i], minWidth );
        for( int i = 0; i < ProficiencyEntry.xc.length; i++ )
            minWidth = calcWidth( fontMetrics, ProficiencyEntry.xc[i], minWidth );
        briefingCellWidth[1] = calcWidth( fontMetrics, briefingHeaders[1], minWidth );

        // The name column is sized from a fixed 31-letter sample, not from real names.
        minWidth = calcWidth( fontMetrics, "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS", 0 );
        briefingCellWidth[2] = calcWidth( fontMetrics, briefingHeaders[2], minWidth );
    }


    /**
     * Row height is the font's line height plus 2, so a 16-pixel font gives 18.
     */
    private int columnHeight( FontMetrics fontMetrics )
    {
        int value;

        value = fontMetrics.getHeight();
        value += 2;
       return( value );
    }


    /**
     * Builds a new ten-score-column table over entryArray, installs it as the scroll pane's view
     * and stores it in table; each call replaces the previous table.
     */
    private JTable createTable( ProficiencyObject owner, JScrollPane scrollPane, FontMetrics fontMetrics )
    {
        Font font = AppController.getFont();

        // Stores the metrics in the shared static field, so all windows share the last value.
        ProficiencyObject.fontMetrics = fontMetrics;
        scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        AbstractTableModel tableModel = new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return( headers.length );
            }


            // The row count is the number of visible entries, recounted on every call.
            public int getRowCount()
            {
                return( calcRows( entryArray ));
            }


            public String getColumnName( int columnIndex )
            {
                String columnName = "";

                if(( columnIndex >= 0 ) && ( columnIndex < headers.length ))
                    columnName = headers[ columnIndex ];
                return( columnName );
            }


            public Class getColumnClass( int columnIndex )
            {
                return colTypes[columnIndex];
            }


            // Nothing is editable in a protected window. The description column and group header
            // rows are never editable; other cells follow modifyEnabled from setRestrictions.
            public boolean isCellEditable( int rowIndex, int columnIndex )
            {
                ResultEntry re;

                re = getResultEntryAt( entryArray, rowIndex );
                if( modifyProtected == true )
                    return( false );
                else if( columnIndex == 1 )
                    return( false );
                else if(( re.bitfield & ResultEntry.HEADER ) != 0 )    // category row
                    return( false );
                else
                    return( modifyEnabled );
            }


            // Reads flag bits of the row's value: column 2 bit 0x1, column 3 bit 0x2, and columns
            // 4 to 13 bits 0x20 up to 0x4000, doubling per column. A value of 0x81 ticks briefing
            // and column 6.
            public Object getValueAt( int rowIndex, int columnIndex )
            {
                ProficiencyObject owner;
                ResultEntry re;
                ProficiencyEntry pe;
                Object obj = null;
                String str = "";

                owner = ProficiencyObject.this;
                re = getResultEntryAt( entryArray, rowIndex );
                // A row without its own entry shows the master's value.
                if( re.entry != null )
                    pe = re.entry;
                else
                    pe = re.master;
                switch( columnIndex )
                {
                    case 0: // +/- veld
                        // Only rows with EXPANDED_ALL bits show + or -; "-" means the group is
                        // open.
                        if(( re.bitfield & ResultEntry.EXPANDED_ALL ) != 0 )
                        {
                            if( owner.isCatExpanded( entryArray, rowIndex ))
                                str = "-";
                            else
                                str = "+";
                        }
                        obj = str;
                        break;

                    case 1: // omschrijving veld
                        if(( re.bitfield & ResultEntry.HEADER ) != 0 )
                            str = re.title;
                        else
                            str = re.text;
                        // Rows marked EXPANDED get a leading tab before their text.
                        if(( re.bitfield & ResultEntry.EXPANDED ) != 0 )
                            str = "\t" + str;
                        obj = str;
                        break;

                    case 2: // briefing veld
                        if(( pe.value & 0x1 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 3: // demo veld
                        if(( pe.value & 0x2 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 4:
                        if(( pe.value & 0x20 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 5:
                        if(( pe.value & 0x40 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 6:
                        if(( pe.value & 0x80 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 7:
                        if(( pe.value & 0x100 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 8:
                        if(( pe.value & 0x200 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 9:
                        if(( pe.value & 0x400 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 10:
                        if(( pe.value & 0x800 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 11:
                        if(( pe.value & 0x1000 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 12:
                        if(( pe.value & 0x2000 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 13:
                        if(( pe.value & 0x4000 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;
                }
                return( obj );
            }


            // Stores a click in a flag column into the working copy at once; it is saved only at
            // the next accept.
            public void setValueAt( Object obj, int rowIndex, int columnIndex )
            {
                ResultEntry re;
                boolean val;
                short value = 0;
                short briefingBit = 0;
                short demoBit = 0;

                val = false;
                // JTable passes a Boolean for the check-box columns, and its text "true" means the
                // box was ticked.
                if( obj.toString().compareTo( "true" ) == 0 )
                    val = true;
                // For a tick, value gets the column's constant; briefingBit or demoBit records
                // which flag column was clicked, whether ticked or cleared.
                switch( columnIndex )
                {
                    case 2: // briefing veld
                        if( val == true )
                            value = ProficiencyEntry.VAL_BRIEFING;
                        briefingBit = ProficiencyEntry.VAL_BRIEFING;
                        break;

                    case 3: // demo veld
                        if( val == true )
                            value = ProficiencyEntry.VAL_DEMO;
                        demoBit = ProficiencyEntry.VAL_DEMO;
                        break;

                    case 4:
                        if( val == true )
                            value = ProficiencyEntry.VAL_1;
                        break;

                    case 5:
                        if( val == true )
                            value = ProficiencyEntry.VAL_2;
                        break;

                    case 6:
                        if( val == true )
                            value = ProficiencyEntry.VAL_3;
                        break;

                    case 7:
                        if( val == true )
                            value = ProficiencyEntry.VAL_4;
                        break;

                    case 8:
                        if( val == true )
                            value = ProficiencyEntry.VAL_5;
                        break;

                    case 9:
                        if( val == true )
                            value = ProficiencyEntry.VAL_6;
                        break;

                    case 10:
                        if( val == true )
                            value = ProficiencyEntry.VAL_7;
                        break;

                    case 11:
                        if( val == true )
                            value = ProficiencyEntry.VAL_8;
                        break;

                    case 12:
                        if( val == true )
                            value = ProficiencyEntry.VAL_9;
                        break;

                    case 13:
                        if( val == true )
                            value = ProficiencyEntry.VAL_10;
                        break;
                }
                // Only flag columns reach the edit; columns 0 and 1 are never editable.
                if( columnIndex > 1 )
                {
                    re = getResultEntryAt( entryArray, rowIndex );
                    if( re.entry == null )
                    {
                        // The first click on a row without its own entry creates one in the
                        // working copy with this value, which is 0 when the box was cleared.
                        re.entry = localProficiency.addEntry( re.master.category, re.master.key, value );
                    }
                    else
                    {
                        // Briefing and demo are independent bits, set or cleared without touching
                        // the score.
                        if( briefingBit != 0 )
                        {
                            if( value != 0 )
                                re.entry.value |= briefingBit;
                            else
                                re.entry.value &= ~briefingBit;
                        }
                        if( demoBit != 0 )
                        {
                            if( value != 0 )
                                re.entry.value |= demoBit;
                            else
                                re.entry.value &= ~demoBit;
                        }
                        // A score column holds one score at a time: ticking a column replaces the
                        // previous score, and clearing one leaves only the briefing and demo bits.
                        if(( briefingBit == 0 ) && ( demoBit == 0 ))
                        {
                            re.entry.value &= ProficiencyEntry.VAL_NO_SCORING;    // keep briefing and demo, replace the score
                            re.entry.value |= value;
                        }
                    }
                }
                // All rows are reported changed, so the colours of the description cells are
                // refreshed too.
                fireTableDataChanged();
            }
        };
        // Every column except the description gets the same minimum, maximum and preferred width,
        // which fixes its width; the description takes whatever width remains.
        DefaultTableColumnModel tableColumnModel = new DefaultTableColumnModel()
        {
            boolean first = true;


            public void addColumn( TableColumn aColumn )
            {
                int index;

                index = aColumn.getModelIndex();
                if( index < headers.length )
                {
                    if( index != 1 )
                    {
                        aColumn.setMinWidth( cellWidth[ index ] );
                        aColumn.setMaxWidth( cellWidth[ index ] );
                        aColumn.setPreferredWidth( cellWidth[ index ] );
                    }
                }
                else
                    table.setAutoResizeMode( 0 );
                super.addColumn( aColumn );
            }
        };

        // JTable does not create columns itself when given a column model, so
        // createDefaultColumnsFromModel is needed to add them through addColumn above.
        table = new JTable( tableModel, tableColumnModel );
        table.setFont( font );
        table.createDefaultColumnsFromModel();
        table.getTableHeader().setReorderingAllowed( false );
        table.setCellSelectionEnabled( true );
        // Single cells are selected, which lets the click handler read the selected row and
        // column.
        table.setRowSelectionAllowed( false );
        table.setColumnSelectionAllowed( false );
        Color color = Color.LIGHT_GRAY;
        table.setBackground( color );
        // scrollViewResized may later switch the table to AUTO_RESIZE_OFF when it is wider than
        // the view.
        table.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
        scrollPane.setViewportView( table );

        MouseListener mouseListener = new MouseListener()
        {
            // A click in column 0 opens or closes the group of the selected row.
            public void mouseClicked(MouseEvent evt)
            {
                int row;

                row = table.getSelectedRow();
                if( table.getSelectedColumn() == 0 )
                    tableClick( row );
            }
            public void mousePressed(MouseEvent evt){}
            public void mouseReleased(MouseEvent evt){}
            public void mouseEntered(MouseEvent evt){}
            public void mouseExited(MouseEvent evt){}
        };
        table.addMouseListener( mouseListener );

        // Colours a row's description cell by its entry's value; rows without their own entry stay
        // light grey. The Boolean columns keep JTable's default check-box renderer.
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent( JTable table, Object value, boolean selected, boolean focus, int rowIndex, int columnIndex )
            {
                ProficiencyObject owner;
                ResultEntry re;
                Color backColor;
                Color foreColor;
                Component component;
                String str;

                owner = ProficiencyObject.this;
                re = getResultEntryAt( entryArray, rowIndex );
                value = "nil";  // the text is set below
                component = super.getTableCellRendererComponent( table, value, selected, focus, rowIndex, columnIndex );
                backColor = Color.LIGHT_GRAY;
                foreColor = Color.BLACK;
                str = "";
                if( re.entry != null )
                {
                    // Checks run in order, so briefing or demo marks win over scores. 0x7c00
                    // covers score columns 9 to 13, 0x300 columns 7 and 8, and 0xe0 columns 4 to
                    // 6; a value of 0x101 therefore gets colour 1 because of the briefing bit.
                    if(( re.entry.value & 0x3 ) != 0 )
                        backColor = AppController.userEnv.userPref.rgbColors[ 1 ];
                    else if(( re.entry.value & 0x7c00 ) != 0 )
                        backColor = AppController.userEnv.userPref.rgbColors[ 2 ];
                    else if(( re.entry.value & 0x300 ) != 0 )
                        backColor = AppController.userEnv.userPref.rgbColors[ 0 ];
                    else if(( re.entry.value & 0xe0 ) != 0 )
                        backColor = AppController.userEnv.userPref.rgbColors[ 3 ];
                }
                // The text colour is chosen from the background so that it stays readable.
                foreColor = OverviewLayout.getForegroundColor( backColor );
                component.setBackground( backColor );
                component.setForeground( foreColor );
                switch( columnIndex )
                {
                    case 0: // +/- veld
                        if(( re.bitfield & ResultEntry.EXPANDED_ALL ) != 0 )
                        {
                            if( owner.isCatExpanded( entryArray, rowIndex ))
                                str = "-";
                            else
                                str = "+";
                        }
                        setText( str );
                        break;

                    case 1: // omschrijving veld
                        if(( re.bitfield & ResultEntry.HEADER ) != 0 )
                            str = re.title;
                        else
                            str = re.text;
                        if(( re.bitfield & ResultEntry.EXPANDED ) != 0 )
                            str = "\t" + str;
                        setText( str );
                        break;

                    case 2: // briefing veld
                    case 3: // demo veld
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        setText( "false" );
                        break;
                }
                return( component );
            }
        };
        // The renderer is attached to column 1 only, so the switch over the flag columns applies
        // to no other column.
        table.getColumnModel().getColumn( 1 ).setCellRenderer( cellRenderer );
        // With 14 columns, the total is every fixed width plus 14 spacings; column 1 adds only its
        // spacing because its entry is 0.
        rowWidth = 0;
        for( int i = 0; i < cellWidth.length; i++ )
            rowWidth += cellWidth[i] + table.getIntercellSpacing().width;
        return( table );
    }


    /**
     * Builds the four-band table the same way as createTable; it shares entryArray, the editing
     * rules and the click handling.
     */
    private JTable createSimpleTable( ProficiencyObject owner, JScrollPane scrollPane, FontMetrics fontMetrics )
    {
        Font font = AppController.getFont();

        ProficiencyObject.fontMetrics = fontMetrics;
        scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        AbstractTableModel tableModel = new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return( simpleHeaders.length );
            }


            public int getRowCount()
            {
                return( calcRows( entryArray ));
            }


            public String getColumnName( int columnIndex )
            {
                String columnName = "";

                if(( columnIndex >= 0 ) && ( columnIndex < simpleHeaders.length ))
                    columnName = simpleHeaders[ columnIndex ];
                return( columnName );
            }


            public Class getColumnClass( int columnIndex )
            {
                return colTypes[columnIndex];
            }


            public boolean isCellEditable( int rowIndex, int columnIndex )
            {
                ResultEntry re;

                re = getResultEntryAt( entryArray, rowIndex );
                if( modifyProtected == true )
                    return( false );
                else if( columnIndex == 1 )
                    return( false );
                else if(( re.bitfield & ResultEntry.HEADER ) != 0 )    // category row
                    return( false );
                else
                    return( modifyEnabled );
            }


            public Object getValueAt( int rowIndex, int columnIndex )
            {
                ProficiencyObject owner;
                ResultEntry re;
                ProficiencyEntry pe;
                Object obj = null;
                String str = "";
                short value;

                owner = ProficiencyObject.this;
                re = getResultEntryAt( entryArray, rowIndex );
                if( re.entry != null )
                    pe = re.entry;
                else
                    pe = re.master;
                // Columns show which band the numeric score falls in: 1 to 50, 51 to 70, 71 to 80,
                // or above 80. A score of 75 ticks column 6, and a score of 0 ticks none.
                value = ZalvaNo.getNumericalScore( pe.value );
                switch( columnIndex )
                {
                    case 0: // +/- veld
                        if(( re.bitfield & ResultEntry.EXPANDED_ALL ) != 0 )
                        {
                            if( owner.isCatExpanded( entryArray, rowIndex ))
                                str = "-";
                            else
                                str = "+";
                        }
                        obj = str;
                        break;

                    case 1: // omschrijving veld
                        if(( re.bitfield & ResultEntry.HEADER ) != 0 )
                            str = re.title;
                        else
                            str = re.text;
                        if(( re.bitfield & ResultEntry.EXPANDED ) != 0 )
                            str = "\t" + str;
                        obj = str;
                        break;

                    case 2: // briefing veld
                        if(( pe.value & 0x1 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 3: // demo veld
                        if(( pe.value & 0x2 ) != 0 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 4:
                        if(( value > 0 ) && ( value <= 50 ))
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 5:
                        if(( value > 50 ) && ( value <= 70 ))
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;
                    case 6:
                        if(( value > 70 ) && ( value <= 80 ))
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;

                    case 7:
                        if( value > 80 )
                            obj = Boolean.TRUE;
                        else
                            obj = Boolean.FALSE;
                        break;
                }
                return( obj );
            }


            public void setValueAt( Object obj, int rowIndex, int columnIndex )
            {
                ResultEntry re;
                boolean val;
                short value = 0;
                short briefingBit = 0;
                short demoBit = 0;

                val = false;
                if( obj.toString().compareTo( "true" ) == 0 )
                    val = true;
                switch( columnIndex )
                {
                    case 2: // briefing veld
                        if( val == true )
                            value = ProficiencyEntry.VAL_BRIEFING;
                        briefingBit = ProficiencyEntry.VAL_BRIEFING;
                        break;

                    case 3: // demo veld
                        if( val == true )
                            value = ProficiencyEntry.VAL_DEMO;
                        demoBit = ProficiencyEntry.VAL_DEMO;
                        break;

                    case 4:
                        // A tick stores the band's constant as the score; the band shown on the
                        // next read comes from what getNumericalScore makes of that constant.
                        if( val == true )
                            value = ProficiencyEntry.VAL_BELOW_SOLO;        // onvoldoende
                        break;

                    case 5:
                        if( val == true )
                            value = ProficiencyEntry.VAL_SOLO_STANDARD;       // solo standaard
                        break;

                    case 6:
                        if( val == true )
                            value = ProficiencyEntry.VAL_LICENSE_STANDARD;       // GPL standaard
                        break;

                    case 7:
                        if( val == true )
                            value = ProficiencyEntry.VAL_ABOVE_LICENS_STANDARD;       // boven GPL standaard
                        break;
                }
                if( columnIndex > 1 )
                {
                    re = getResultEntryAt( entryArray, rowIndex );
                    if( re.entry == null )
                    {
                        re.entry = localProficiency.addEntry( re.master.category, re.master.key, value );
                    }
                    else
                    {
                        if( briefingBit != 0 )
                        {
                            if( value != 0 )
                                re.entry.value |= briefingBit;
                            else
                                re.entry.value &= ~briefingBit;
                        }
                        if( demoBit != 0 )
                        {
                            if( value != 0 )
                                re.entry.value |= demoBit;
                            else
                                re.entry.value &= ~demoBit;
                        }
                        // Ticking a band replaces any earlier score, including one set in the
                        // ten-column mode.
                        if(( briefingBit == 0 ) && ( demoBit == 0 ))
                        {
                            re.entry.value &= ProficiencyEntry.VAL_NO_SCORING;    // keep briefing and demo, replace the score
                            re.entry.value |= value;
                        }
                    }
                }
                fireTableDataChanged();
            }
        };
        DefaultTableColumnModel tableColumnModel = new DefaultTableColumnModel()
        {
            boolean first = true;


            public void addColumn( TableColumn aColumn )
            {
                int index;

                index = aColumn.getModelIndex();
                if( index < simpleHeaders.length )
                {
                    if( index != 1 )
                    {
                        aColumn.setMinWidth( simpleCellWidth[ index ] );
                        aColumn.setMaxWidth( simpleCellWidth[ index ] );
                        aColumn.setPreferredWidth( simpleCellWidth[ index ] );
                    }
                }
                else
                    table.setAutoResizeMode( 0 );
                super.addColumn( aColumn );
            }
        };

        table = new JTable( tableModel, tableColumnModel );
        table.setFont( font );
        table.createDefaultColumnsFromModel();
        table.getTableHeader().setReorderingAllowed( false );
        table.setCellSelectionEnabled( true );
        table.setRowSelectionAllowed( false );
        table.setColumnSelectionAllowed( false );
        Color color = Color.LIGHT_GRAY;
        table.setBackground( color );
        table.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
        scrollPane.setViewportView( table );

        MouseListener mouseListener = new MouseListener()
        {
            public void mouseClicked(MouseEvent evt)
            {
                int row;

                row = table.getSelectedRow();
                if( table.getSelectedColumn() == 0 )
                    tableClick( row );
            }
            public void mousePressed(MouseEvent evt){}
            public void mouseReleased(MouseEvent evt){}
            public void mouseEntered(MouseEvent evt){}
            public void mouseExited(MouseEvent evt){}
        };
        table.addMouseListener( mouseListener );

        // Colours the description cell by numeric score: 90 and above colour 2, 1 to 50 colour 3,
        // 51 to 70 colour 0, 71 to 80 colour 1. Scores from 81 to 89 and 0 stay light grey.
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent( JTable table, Object value, boolean selected, boolean focus, int rowIndex, int columnIndex )
            {
                ProficiencyObject owner;
                ResultEntry re;
                Color backColor;
                Color foreColor;
                Component component;
                String str;
                short score;

                owner = ProficiencyObject.this;
                re = getResultEntryAt( entryArray, rowIndex );
                value = "nil";  // the text is set below
                component = super.getTableCellRendererComponent( table, value, selected, focus, rowIndex, columnIndex );
                backColor = Color.LIGHT_GRAY;
                foreColor = Color.BLACK;
                str = "";
                if( re.entry != null )
                {
                    score = ZalvaNo.getNumericalScore( re.entry.value );
                    if( score >= 90 )
                        backColor = AppController.userEnv.userPref.rgbColors[ 2 ];
                    else if(( score > 0 ) && ( score <= 50 ))
                        backColor = AppController.userEnv.userPref.rgbColors[ 3 ];
                    else if(( score > 50 ) && ( score <= 70 ))
                        backColor = AppController.userEnv.userPref.rgbColors[ 0 ];
                    else if(( score > 70 ) && ( score <= 80 ))
                        backColor = AppController.userEnv.userPref.rgbColors[ 1 ];
                }
                foreColor = OverviewLayout.getForegroundColor( backColor );
                component.setBackground( backColor );
                component.setForeground( foreColor );
                switch( columnIndex )
                {
                    case 0: // +/- veld
                        if(( re.bitfield & ResultEntry.EXPANDED_ALL ) != 0 )
                        {
                            if( owner.isCatExpanded( entryArray, rowIndex ))
                                str = "-";
                            else
                                str = "+";
                        }
                        setText( str );
                        break;

                    case 1: // omschrijving veld
                        if(( re.bitfield & ResultEntry.HEADER ) != 0 )
                            str = re.title;
                        else
                            str = re.text;
                        if(( re.bitfield & ResultEntry.EXPANDED ) != 0 )
                            str = "\t" + str;
                        setText( str );
                        break;

                    case 2: // briefing veld
                    case 3: // demo veld
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        setText( "false" );
                        break;
                }
                return( component );
            }
        };
        // As in the full table, only the description column uses this renderer.
        table.getColumnModel().getColumn( 1 ).setCellRenderer( cellRenderer );
        rowWidth = 0;
        for( int i = 0; i < simpleCellWidth.length; i++ )
            rowWidth += simpleCellWidth[i] + table.getIntercellSpacing().width;
        return( table );
    }


    /**
     * Builds the read-only briefing table. It has one row for each entry in entryArray, hidden
     * results rows included, showing when and by whom the item was briefed.
     */
    private JTable createBriefingTable( ProficiencyObject owner, JScrollPane scrollPane, FontMetrics fontMetrics )
    {
        Font font = AppController.getFont();

        ProficiencyObject.fontMetrics = fontMetrics;
        this.scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        AbstractTableModel briefingTableModel = new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return( briefingHeaders.length );
            }


            public int getRowCount()
            {
                // Counts all entries regardless of the VISIBLE bit, so rows here do not follow the
                // results table's expansion.
                return( entryArray.size());
            }


            public String getColumnName( int columnIndex )
            {
                String columnName = "";

                if(( columnIndex >= 0 ) && ( columnIndex < briefingHeaders.length ))
                    columnName = briefingHeaders[ columnIndex ];
                return( columnName );
            }


            public Class getColumnClass( int columnIndex )
            {
                // Every column is reported as String.
                return( colTypes[0] );
            }


            public boolean isCellEditable( int rowIndex, int columnIndex )
            {
                return( false );
            }


            public Object getValueAt( int rowIndex, int columnIndex )
            {
                ResultEntry re;
                Object obj = null;

                // Rows index entryArray directly, with no visibility mapping.
                re = entryArray.get( rowIndex );
                switch( columnIndex )
                {
                    case 0: // datum veld
                        // The date and auditor appear only when the entry has a briefing record;
                        // otherwise the cell is empty.
                        if( re.briefing != null )
                            obj = DateTime.date2String( re.briefing.auditDate, 'E', true )[0];
                        break;

                    case 1: // briefing veld
                        // An entry without its own text shows its title instead.
                        if( re.text == null )
                            return( re.title );
                        return( re.text );

                    case 2:
                        if( re.briefing != null )
                            obj = UserData.getRealNameOfIdent( re.briefing.auditor );
                        break;
                }
                if( obj == null )
                    obj = "";
                return( obj );
            }


            public void setValueAt( Object obj, int rowIndex, int columnIndex )
            {
            }
        };
        DefaultTableColumnModel briefingTableColumnModel = new DefaultTableColumnModel()
        {
            boolean first = true;


            public void addColumn( TableColumn aColumn )
            {
                int index;

                index = aColumn.getModelIndex();
                // Only column 0 gets a fixed width here.
                if( index < 2 )
                {
                    if( index != 1 )
                    {
                        aColumn.setMinWidth( briefingCellWidth[ index ] );
                        aColumn.setMaxWidth( briefingCellWidth[ index ] );
                        aColumn.setPreferredWidth( briefingCellWidth[ index ] );
                    }
                }
                else
                    table.setAutoResizeMode( 0 );
                super.addColumn( aColumn );
            }
        };

        briefingTable = new JTable( briefingTableModel, briefingTableColumnModel );
        briefingTable.setFont( font );
        briefingTable.createDefaultColumnsFromModel();
        briefingTable.getTableHeader().setReorderingAllowed( false );
        // Selection is off because the table is read-only.
        briefingTable.setCellSelectionEnabled( false );
        briefingTable.setRowSelectionAllowed( false );
        briefingTable.setColumnSelectionAllowed( false );
        Color color = Color.LIGHT_GRAY;
        briefingTable.setBackground( color );
        briefingTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
        scrollPane.setViewportView( briefingTable );

        MouseListener mouseListener = new MouseListener()
        {
            public void mouseClicked(MouseEvent evt)
            {
                table.getSelectedRow();
                table.getSelectedColumn();
            }
            public void mousePressed(MouseEvent evt){}
            public void mouseReleased(MouseEvent evt){}
            public void mouseEntered(MouseEvent evt){}
            public void mouseExited(MouseEvent evt){}
        };
        briefingTable.addMouseListener( mouseListener );

        DefaultTableCellRenderer briefingRenderer = new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent( JTable table, Object value, boolean selected, boolean focus, int rowIndex, int columnIndex )
            {
                ResultEntry re;
                Color backColor;
                Color foreColor;
                Component component;

                re = entryArray.get( rowIndex );
                value = "nil";  // the text is set below
                component = super.getTableCellRendererComponent( table, value, selected, focus, rowIndex, columnIndex );
                backColor = Color.LIGHT_GRAY;
                foreColor = Color.BLACK;
                // The name cell is colour 2 when the item has a briefing record and colour 3 when
                // it has none.
                if( re.briefing != null )
                    backColor = AppController.userEnv.userPref.rgbColors[ 2 ];
                else
                    backColor = AppController.userEnv.userPref.rgbColors[ 3 ];
                foreColor = OverviewLayout.getForegroundColor( backColor );
                component.setBackground( backColor );
                component.setForeground( foreColor );
                switch( columnIndex )
                {
                    case 0: // briefing date
                        if( re.briefing != null )
                            setText( DateTime.date2String( re.briefing.auditDate, 'E', true )[0] );
                        break;

                    case 1: // briefing name
                        if( re.text == null )
                            setText( re.title );
                        else
                            setText( re.text );
                        break;
                }
                return( component );
            }
        };
        briefingTable.getColumnModel().getColumn( 1 ).setCellRenderer( briefingRenderer );
        return( briefingTable );
    }


    /**
     * Opens or closes the group at a row of column 0, then rebuilds the table and recomputes the
     * scroll policy, since the number of rows changed.
     */
    private void tableClick( int row )
    {
        ResultEntry re;

        re = getResultEntryAt( entryArray, row );
        // Rows without EXPANDED_ALL bits do nothing when clicked.
        if(( re.bitfield & ResultEntry.EXPANDED_ALL ) != 0 )     // expandable row
        {
            if( isCatExpanded( entryArray, row ) == true )
                setCatExpanded( entryArray, row, false, syllabusBriefings );
            else
                setCatExpanded( entryArray, row, true, syllabusBriefings );
            if( simpleMode == false )
                createTable( this, scrollPane, fontMetrics );
            else
                createSimpleTable( this, scrollPane, fontMetrics );
            scrollViewResized();
        }
    }


    /**
     * Copies the working copy into every form field and refreshes the remarks summary. It runs
     * after each table rebuild and save, and reapplies the restrictions every time.
     */
    private void fillFields()
    {
        String str[];
        short bitfield;

        str = new String[ 2 ];

        // fill in the fields
        // set pilot, auditor, starts and date

        str[0] = "";
        str[1] = "";
        // Restrictions go first, because they can lift modifyProtected and decide which fields may
        // be edited.
        setRestrictions();
        bitfield = localProficiency.bitfield;
        // Only the kind bits are passed on, so the combo box can select the record's kind.
        bitfield &= ZalvaNo.PROF_KIND_ALL;
        fillTypeComboBox( bitfield );
        // date2String returns the date at index 0 and the time at index 1.
        str = DateTime.date2String( localProficiency.auditDate, 'E', true );
        dateField.setText( str[0] );
        timeField.setText( str[1] );
        // A count of zero is shown as an empty field rather than "0"; the same holds for the two
        // counts below.
        if( localProficiency.totalStartsBefore != 0)
            str[0] = String.format( "%d", localProficiency.totalStartsBefore );
        else
            str[0] = "";
        totalStartsField.setText( str[0] );
        if( localProficiency.intervalProfStarts != 0 )
            str[0] = String.format( "%d", localProficiency.intervalProfStarts );
        else
            str[0] = "";
        intervalStartsField.setText( str[0] );
        if( localProficiency.auditStarts != 0)
            str[0] = String.format( "%d", localProficiency.auditStarts );
        else
            str[0] = "";
        sessionStartsField.setText( str[0] );
        pilotField.setText( UserData.getRealNameOfIdent( localProficiency.pilot ));
        auditorField.setText( UserData.getRealNameOfIdent( localProficiency.auditor ));
        if( ( localProficiency.bitfield & ZalvaNo.REMARKS_HIDDEN ) != 0 )
            hiddenCheckBox.setSelected( true );
        else
            hiddenCheckBox.setSelected( false );
        // In the personal view, remarks flagged hidden are not loaded into the field, and the
        // field keeps whatever it showed before.
        if( showPersonalProfcheck == true )
        {
            if( ( localProficiency.bitfield & ZalvaNo.REMARKS_HIDDEN ) == 0 )
                remarksField.setText( localProficiency.remarks );
        }
        else
            remarksField.setText( localProficiency.remarks );
        fillRemarksSummary();
    }


    /**
     * Lists the remarks of this pilot's checks, skipping any dated after this one and any with
     * fewer than two characters. Each entry is headed by its date and auditor and followed by a
     * separator line.
     */
    private void fillRemarksSummary()
    {
        StringBuffer strBuffer;
        String str;
        ArrayList<ZalvaNo> pilotProfArray;
        ZalvaNo pilotProf;
        short numberOfProficiencies;
        int count = 0;


        // Loads the pilot's records and lists them in the order in which they are returned.
        pilotProfArray = ZalvaNoData.instance().loadPilotData( localProficiency.pilot );
        strBuffer = new StringBuffer();
        // The user's history setting caps the list; 0 means the default of 20.
        numberOfProficiencies = AppController.userEnv.userPref.profHistory;
        if( numberOfProficiencies == 0 )
            numberOfProficiencies = 20;
        for( int i = 0; i < pilotProfArray.size(); i++ )
        {
            pilotProf = pilotProfArray.get( i );
            // In the personal view, checks whose remarks are flagged hidden are left out.
            if(( showPersonalProfcheck == true ) && (( pilotProf.bitfield & ZalvaNo.REMARKS_HIDDEN ) != 0 ))
                continue;
            // Only checks up to this one's date are listed; one on the same date, this one
            // included, is not skipped.
            if( pilotProf.auditDate > localProficiency.auditDate )
                continue;
            if(( pilotProf.remarks == null ) || ( pilotProf.remarks.length() <= 1 ))
                continue;
            str = DateTime.date2String( pilotProf.auditDate, 'E', true )[0];
            str += "  ";
            str += UserData.getRealNameOfIdent( pilotProf.auditor );
            str += "\n";
            str += pilotProf.remarks;
            str += "\n--------------------------\n\n";
            strBuffer.append( str );
            // Counted after the append, so at most the limit is listed: 20 entries by default.
            if(( ++count ) >= numberOfProficiencies )
                break;
        }
        // When 10 characters or fewer were collected, the field is cleared.
        if( strBuffer.length() > 10 )
            summaryRemarksField.setText( strBuffer.toString());
        else
            summaryRemarksField.setText( "" );
        // The caret goes back to the start so the view opens at the first entry.
        summaryRemarksField.setCaretPosition( 0 );
    }


    /**
     * Fills the kind combo box with the placeholder and each kind the user may choose, then
     * selects the record's own kind or the placeholder. A kind is listed when the record has its
     * bit or when restriction 36 for that kind (8 to 12 and 17) has bit 0x400.
     */
    private void fillTypeComboBox( short bitfield )
    {
        ArrayList<UserRestriction> restrictArray;
        UserRestriction restriction;
        int index = 0;
        int nextIndex = 1;
        short restrictGroup = 36;

        restrictArray = AppController.userEnv.currentUser.array;
        restriction = User.findUserRestriction( restrictGroup, (short) 8, restrictArray );
        // The list is rebuilt on every fillFields, so index follows the position of each added
        // item.
        typeComboBox.removeAllItems();
        typeComboBox.addItem( option[ 1 ] );
        // Example: a CHECK_FLIGHT record for a user allowed to add students lists the placeholder,
        // option 2 and option 3, and index ends at 2.
        if(( bitfield & ZalvaNo.STUDENT ) != 0 )     // leerling
        {
            typeComboBox.addItem( option[ 2 ] );
            index = nextIndex;
            nextIndex++;
        }
        else if(( restriction != null) && ( restriction.value & 0x400 ) != 0 )
        {
            typeComboBox.addItem( option[ 2 ] );
            nextIndex++;
        }

        if(( bitfield & ZalvaNo.CHECK_FLIGHT ) != 0 )     // check
        {
            typeComboBox.addItem( option[ 3 ] );
            index = nextIndex;
            nextIndex++;
        }
        else
        {
            restriction = User.findUserRestriction( restrictGroup, (short) 9, restrictArray );
            if(( restriction != null) && ( restriction.value & 0x400 ) != 0 )
            {
                typeComboBox.addItem( option[ 3 ] );
                nextIndex++;
            }
        }

        if(( bitfield & ZalvaNo.PROF_CHECK ) != 0 )     // profcheck
        {
            typeComboBox.addItem( option[ 4 ] );
            index = nextIndex;
            nextIndex++;
        }
        else
        {
            restriction = User.findUserRestriction( restrictGroup, (short) 10, restrictArray );
            if(( restriction != null) && ( restriction.value & 0x400 ) != 0 )
            {
                typeComboBox.addItem( option[ 4 ] );
                nextIndex++;
            }
        }

        if(( bitfield & ZalvaNo.OBSERVATION ) != 0 )     // observatie
        {
            typeComboBox.addItem( option[ 5 ] );
            index = nextIndex;
            nextIndex++;
        }
        else
        {
            restriction = User.findUserRestriction( restrictGroup, (short) 11, restrictArray );
            if(( restriction != null) && ( restriction.value & 0x400 ) != 0 )
            {
                typeComboBox.addItem( option[ 5 ] );
                nextIndex++;
            }
        }

        if(( bitfield & ZalvaNo.SIMULATOR ) != 0 )     // simulator
        {
            typeComboBox.addItem( option[ 6 ] );
            index = nextIndex;
            nextIndex++;
        }
        else
        {
            restriction = User.findUserRestriction( restrictGroup, (short) 12, restrictArray );
            if(( restriction != null) && ( restriction.value & 0x400 ) != 0 )
            {
                typeComboBox.addItem( option[ 6 ] );
                nextIndex++;
            }
        }

        if(( bitfield & ZalvaNo.YEAR_CHECK ) != 0 )     // jaar check
        {
            typeComboBox.addItem( option[ 7 ] );
            index = nextIndex;
            nextIndex++;
        }
        else
        {
            restriction = User.findUserRestriction( restrictGroup, (short) 17, restrictArray );
            if(( restriction != null) && ( restriction.value & 0x400 ) != 0 )
            {
                typeComboBox.addItem( option[ 7 ] );
                nextIndex++;
            }
        }
        // With no kind bit set, index stays 0 and the placeholder is selected.
        typeComboBox.setSelectedIndex( index );
    }


    /**
     * Copies the kind, the hidden-remarks flag, the syllabus mode, the session starts and the
     * remarks into the working copy; it returns -1 when the copy ends up with no kind.
     */
    private int retrieveFields()
    {
        String str;

        // Assigning a kind replaces the whole bitfield, so the hidden-remarks and syllabus bits
        // are rebuilt below, and PROF_NO_SCORING again in accept.
        str = typeComboBox.getSelectedItem().toString();
        if( str.compareTo( option[ 2 ] ) == 0 ) // leerling
            localProficiency.bitfield = ZalvaNo.STUDENT;
        if( str.compareTo( option[ 3 ] ) == 0 ) // check vlucht
            localProficiency.bitfield = ZalvaNo.CHECK_FLIGHT;
        if( str.compareTo( option[ 4 ] ) == 0 ) // proficiency check
            localProficiency.bitfield = ZalvaNo.PROF_CHECK;
        if( str.compareTo( option[ 5 ] ) == 0 ) // observatie check
            localProficiency.bitfield = ZalvaNo.OBSERVATION;
        if( str.compareTo( option[ 6 ] ) == 0 ) // simulator
            localProficiency.bitfield = ZalvaNo.SIMULATOR;
        if( str.compareTo( option[ 7 ] ) == 0 ) // jaar check
            localProficiency.bitfield = ZalvaNo.YEAR_CHECK;
        // With the placeholder selected, no branch above assigns, so the bitfield keeps any kind
        // it already had; -1 results only when it has none.
        if( (localProficiency.bitfield & ZalvaNo.PROF_KIND_ALL) == 0 )
            return( -1 );
        if( hiddenCheckBox.isSelected() == true )
            localProficiency.bitfield |= ZalvaNo.REMARKS_HIDDEN;
        else
            localProficiency.bitfield &= ~ZalvaNo.REMARKS_HIDDEN;
        if( syllabusBriefings == true )
            localProficiency.bitfield |= ZalvaNo.MODE_SYLLABUS;
        else
            localProficiency.bitfield &= ~ZalvaNo.MODE_SYLLABUS;
        // The text typed in the session starts field becomes the stored count.
        localProficiency.auditStarts = Numbers.string2Short( sessionStartsField.getText());
        localProficiency.remarks = remarksField.getText();
        return( 0 );
    }


    /**
     * Sets what the current user may do from restriction group 36 and user preference bits. It can
     * only lift protection (restriction 16), never set it, and it chooses which tab is shown
     * first.
     */
    private void setRestrictions()
    {
        ArrayList<UserRestriction> restrictArray;
        UserRestriction conductRestriction;
        UserRestriction briefRestriction;
        UserRestriction restriction;
        boolean briefingContentEnabled = false;
        UserPref userPref = AppController.userEnv.userPref;
        int tabIndex = 0;
        short restrictGroup = 36;

        restrictArray = AppController.userEnv.currentUser.array;

        // Restriction 16 with bit 0x400 lifts the read-only state for a record of another auditor.
        conductRestriction = User.findUserRestriction( restrictGroup, (short) 16, restrictArray );
        if(( conductRestriction != null ) && (( conductRestriction.value & 0x400 ) != 0 ))
        {
            modifyProtected = false;
        }

        briefRestriction = User.findUserRestriction( restrictGroup, (short) 6, restrictArray );
        // A protected window disables every control that could change the record.
        if( modifyProtected == true )
        {
            typeComboBox.setEnabled( false );
            sessionStartsField.setEditable( false );
            pilotButton.setEnabled( false );
            auditorButton.setEnabled( false );
            hiddenCheckBox.setEnabled( false );
            remarksField.setEditable( false );
            acceptButton.setEnabled( false );
            deleteButton.setEnabled( false );
            // In the personal view, the hidden-remarks box is hidden and hidden remarks are not
            // shown at all.
            if( showPersonalProfcheck == true )
            {
                hiddenCheckBox.setVisible( false );
                hiddenCheckBox.setEnabled( false );
                if( ( localProficiency.bitfield & ZalvaNo.REMARKS_HIDDEN ) != 0 )
                    remarksField.setVisible( false );
            }
            else
                User.setEnabled( hiddenCheckBox, restrictGroup, (short) 15, restrictArray );
        }
        else
        {
            // Each control follows its own restriction number: 2 kind, 3 session starts, 4 pilot,
            // 5 auditor, 15 hidden remarks.
            User.setEnabled( typeComboBox, restrictGroup, (short) 2, restrictArray );
            User.setText( sessionStartsField, null, restrictGroup, (short) 3, restrictArray );
            User.setEnabled( pilotButton, restrictGroup, (short) 4, restrictArray );
            User.setEnabled( auditorButton, restrictGroup, (short) 5, restrictArray );
            if( showPersonalProfcheck == true )
            {
                hiddenCheckBox.setVisible( false );
                hiddenCheckBox.setEnabled( false );
                if( ( localProficiency.bitfield & ZalvaNo.REMARKS_HIDDEN ) != 0 )
                    remarksField.setVisible( false );
            }
            else
                User.setEnabled( hiddenCheckBox, restrictGroup, (short) 15, restrictArray );

            // The Briefings tab is enabled only when restriction 6 has bit 0x400.
            if(( briefRestriction != null ) && ( briefRestriction.value & 0x400 ) != 0 )
                briefingContentEnabled = true;
            // Restriction 7 decides cell editing. Bit 0x100 enables it; without that bit, editing
            // is off and the remarks summary tab is disabled. Without restriction 7, modifyEnabled
            // keeps its earlier value.
            restriction = User.findUserRestriction( restrictGroup, (short) 7, restrictArray );
            if( restriction != null )
            {
                if(( restriction.value & 0x100 ) != 0 )
                    modifyEnabled = true;
                else
                {
                    modifyEnabled = false;
                    tabbedPane.setEnabledAt( 3, false );
                }
            }
            tabbedPane.setEnabledAt( 1, briefingContentEnabled );
            User.setText( remarksField, true, null, restrictGroup, (short) 7, restrictArray );
            // The flag tells setAddDeleteEnabled whether this is a new check (no stored record) or
            // an existing one.
            User.setAddDeleteEnabled( acceptButton, deleteButton, proficiency == null, restrictGroup, (short) 1, restrictArray );
        }
        // Preference bit 0x2000000 disables the results tab and starts on Briefings; bit 0x1000000
        // disables Briefings. With both bits set, the window starts on Opmerkingen (tab 2).
        if(( userPref.bitfield & 0x2000000 ) != 0 )
        {
            tabbedPane.setEnabledAt( 0, false );
            tabIndex = 1;
        }
        if(( userPref.bitfield & 0x1000000 ) != 0 )
        {
            tabbedPane.setEnabledAt( 1, false );
            if( tabIndex == 1 )
                tabIndex = 2;
        }
        // The scoring and syllabus buttons follow restrictions 13 and 14 in every state, protected
        // windows included.
        User.setEnabled( scoringMode, restrictGroup, (short) 13, restrictArray );
        User.setEnabled( syllabusMode, restrictGroup, (short) 14, restrictArray );
        tabbedPane.setSelectedIndex( tabIndex );
    }


    /**
     * Shows the window for a session's flights, reusing an open one for the same pilot and flight
     * date, or else building a new one on the event thread.
     */
    public static void showObject( final ArrayList<Flight> flightArray )
    {
        Flight primFlight;
        ProficiencyObject obj = null;
        ProficiencyObject entry;
        String str = null;

        primFlight = flightArray.get( 0 );
        // Uses the same pilot choice as the constructor's first two cases. In the third case str
        // stays null, so no open window is searched and a new one is always built.
        if( primFlight.secondPilot == null )
        {
            str = primFlight.pilotInCommand;
        }
        else if(( primFlight.bitfield & 0x21 ) != 0 )
        {
            str = primFlight.secondPilot;
        }
        if( str != null )
        {
            for( int i = 0; i < array.size(); i++ )
            {
                entry = array.get( i );
                // A window matches on both pilot and audit date; pilot equals the flight's
                // departure time only as long as the date was not changed.
                if( str.equals( entry.localProficiency.pilot ) && ( primFlight.atd == entry.localProficiency.auditDate ))
                {
                    obj = entry;
                    break;
                }
            }
        }
        if( obj == null )   // nothing found. Make new one.
        {
            // The window is built on the event thread, added to the list, shown and titled there.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    window = new ProficiencyObject( flightArray );
                    array.add( window );
                    window.setVisible( true );
                    window.setTitle( window.windowTitle );
                }
            });
        }
        else
            obj.setVisible( true );
    }


    /**
     * The open window that shows the check with this id, or null. Id 0 never matches an open
     * window, so a new one is always opened for it.
     */
    private static ProficiencyObject find( long profCheckId )
    {
        for( int i = 0; profCheckId != 0L && i < array.size(); i++ )
            if( profCheckId == array.get( i ).localProficiency.profCheckId )
                return array.get( i );
        return null;
    }

    public static void showObject( final long profCheckId )
    {
        ProficiencyObject obj = find( profCheckId );

        if( obj == null )   // nothing found. Make new one.
        {
            // The list is checked again here, so a second call made before this task runs reuses
            // the first window.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    ProficiencyObject pending = find( profCheckId );
                    if( pending != null )
                    {
                        pending.setVisible( true );
                        return;
                    }
                    window = new ProficiencyObject( profCheckId );
                    if( window.proficiency == null )    // not found, the window is already disposed
                        return;
                    array.add( window );
                    window.setVisible( true );
                    window.setTitle( window.windowTitle );
                }
            });
        }
        else
            obj.setVisible( true );
    }


    /**
     * Handles a change made elsewhere. An open window showing the record warns the user and
     * reloads it, overwriting unsaved edits. Otherwise the cached copy is replaced in place or
     * added, and the cache is sorted again. A delete (16384) closes the windows showing the record
     * and drops it from the cache.
     */
    public static void sync( long checkId, short command )
    {
        ProficiencyObject obj = null;
        ZalvaNo profCheck;
        ZalvaNo oldRecord;
        boolean found = false;

        if( command == Sync.DELETED )
        {
            // Walks from the end so that windows leaving the list as they are disposed do not make
            // the loop skip one.
            for( int i = array.size() - 1; i >= 0; i-- )
                if( checkId == array.get( i ).localProficiency.profCheckId )
                    array.get( i ).dispose();
            // The record is also dropped from the cache, and the overview window is refreshed.
            oldRecord = ZalvaNoData.instance().findZalvaNo( checkId );
            if( oldRecord != null )
                ZalvaNoData.instance().array.remove( oldRecord );
            if( ProficiencyOverviewWindow.overviewWindow != null )
                ProficiencyOverviewWindow.overviewWindow.refresh();
            return;
        }
        // Only the first open window showing the record is reloaded, and the method returns after
        // it.
        for( int i = 0; i < ProficiencyObject.array.size(); i++ )
        {
            obj = ProficiencyObject.array.get( i );
            if( checkId == obj.localProficiency.profCheckId )
            {
                // The warning is shown with the window lowered, and the window is raised again
                // after it.
                obj.setAlwaysOnTop( false );
                JOptionPane.showMessageDialog( null, AppController.option[ 1 ], option[ 0 ], JOptionPane.WARNING_MESSAGE );
                obj.setAlwaysOnTop( true );
                // The stored record is reloaded and copied over the working copy, and the fields
                // are refreshed from it.
                obj.proficiency = ZalvaNoData.instance().reloadRecord( checkId );
                obj.localProficiency.copy( obj.proficiency );
                obj.fillFields();
                return;
            }
        }
        // found stays false, so this block runs whenever no open window matched, since a match
        // returns earlier.
        if( found == false )
        {
            // The cached copy is updated in place when present, otherwise added; the cache is then
            // sorted again.
            profCheck = ZalvaNoData.instance().loadRecord( checkId );
            oldRecord = ZalvaNoData.instance().findZalvaNo( checkId );
            if( oldRecord != null )
                oldRecord.copy( profCheck );
            else
                ZalvaNoData.instance().array.add( profCheck );
            ZalvaNoData.instance().sort();
        }
        if( ProficiencyOverviewWindow.overviewWindow != null )
            ProficiencyOverviewWindow.overviewWindow.refresh();
    }


    /**
     * Disposes every open window, walking from the end so that removals from the list cannot skip
     * one.
     */
    public static void closeAll()
    {
        ProficiencyObject obj;

        for( int i = array.size() - 1; i >= 0; i-- )
        {
            obj = array.get( i );
            obj.dispose();
        }
    }

    /**
     * Marks each open window's layout as invalid; no repaint is requested here.
     */
    public static void refreshAll()
    {
        ProficiencyObject obj;

        for( int i = array.size() - 1; i >= 0; i-- )
        {
            obj = array.get( i );
            obj.invalidate();
        }
    }

    /**
     * Disposes the windows opened under the given logon id, walking from the end as in closeAll.
     */
    public static void closeWindowsWithId( long id )
    {
        ProficiencyObject obj;

        for( int i = array.size() - 1; i >= 0; i-- )
        {
            obj = array.get( i );
            if( obj.logonId == id )
                obj.dispose();
        }
    }

    /**
     * Chooses the scroll policy from the table's total width. With rowWidth 520 and a 480-pixel
     * scroll pane, the scroll bar always shows and columns keep their widths; otherwise the last
     * column stretches to fill the view.
     */
    public void scrollViewResized()
    {

        if( scrollPane.getSize().width < rowWidth )
        {
            scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
            table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        }
        else
        {
            scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            table.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
        }
    }
}
