/*
 * Swing window that shows, creates, edits and deletes one flight record held by FlightData. Each
 * window keeps flight, the stored record or null for a new flight, and localFlight, a working
 * copy. Combo handlers change its bits or pilots, call retrieveFields(true) to pull the text
 * fields in, then call fillFields() to redraw every widget from it; the initialized and processing
 * flags keep handlers quiet while code sets the combos. Accept validates with
 * retrieveFields(false), runs the pilot expiry and check-flight tests, saves and registers a sync.
 * The static array of open windows lets the static methods find, close, reload or update them.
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
import java.awt.Component;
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

public class FlightObject extends JFrame {

    /**
     * Set to the most recently created window in showObject; showMessage uses it as dialog parent
     * whenever no frame is passed.
     */
    private static FlightObject window;
    private static String defName = "FlightObj";
    /**
     * Read once when the class loads and null until the first constructor stores a centred
     * geometry; later windows open at its location and size.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * The packed size from initComponents, used by windowDidResize as the smallest allowed size.
     */
    private Dimension minSize;
    private String windowTitle = "";
    /**
     * The stored record being edited, or null while the flight is new; accept chooses between
     * changeRecord and addRecord on it, and setRestrictions passes flight == null to the button
     * rules.
     */
    private Flight flight;
    /**
     * Working copy edited by the form and the only source fillFields reads; it is created in both
     * constructors and never replaced, only copied into or cleared.
     */
    private Flight localFlight;
    /**
     * When true a successful accept clears the form for the next new flight instead of keeping or
     * closing the window.
     */
    private boolean batchMode = false;
    /**
     * False while the constructors rebuild the combos, so the action events those rebuilds fire
     * are ignored by the select handlers.
     */
    private boolean initialized = false;
    /**
     * True while fillFields sets combo selections, so the resulting action events do not start a
     * handler that would call fillFields again.
     */
    private boolean processing = false;
    /**
     * Logon id captured at creation, compared by closeWindowsWithId.
     */
    private long logonId;
    /**
     * Every open window: showObject adds it after creation and windowClosed removes it; the static
     * methods below all iterate over it.
     */
    public static ArrayList<FlightObject> array = new ArrayList();
    /**
     * Messages addressed by index from accept, checkInhibitStatus, dueCheckFlight and
     * dueExpiringDates, so entries must keep their positions; the numbered comments mark every
     * even index.
     */
    public static String status[] = {
        //0
        "Vlucht Gevonden",
        "Vlucht Niet Gevonden",
        //2
        "Tijden Zijn Niet Juist",
        "Vluchttype Moet Geselecteerd Zijn",
        //4
        "Start Methode Moet Geselecteerd Zijn",
        "Vliegtuigregistratie Moet Ingevuld Zijn",
        //6
        "Gezagvoerder Niet Gekwalificeerd voor dit Type Vliegtuig",
        "Gezagvoerder Niet Gekwalificeerd voor Intro Vluchten",
        //8
        "Vliegtuigtype is een 1 Zitter",
        "Solovlucht Heeft Slechts 1 Persoon Aan Boord",
        //10
        "Conflict Met Andere Vlucht",
        "Vlieger Conflict Met Andere Vlucht",
        //12
        "Vlucht Gewijzigd",
        "Vlucht Niet Gewijzigd",
        //14
        "Vlucht Toegevoegd",
        "Vlucht Niet Toegevoegd",
        //16
        "Vlucht Verwijderd",
        "Verkeerd Vluchttype Geselecteerd",
        //18
        "Vliegtuig is Niet inzetbaar",
        "Checkvlucht",
        //20
        "Geen Gezagvoerder Ingevuld",
        "Eigen- en Clubvlucht kunnen niet gelijk geselecteerd zijn",
        //22
        "Opmerking is niet ingevuld",
        " Vlucht niet Verwijderd",
        //24
        "Gegevens zijn niet correct",
        "Vlieger moet Checkvlucht maken",
        //26
        "Vlieger mag niet vliegen (disciplinair)",
        "Vlieger mag niet vliegen (financieel)",
        //28
        "Vlieger mag niet vliegen (werkverplichting)",
        "Vlieger is Jarig",
        //30
        "Vlieger mag niet vliegen (Medical Verlopen)",
        "Vlieger mag niet vliegen (Brevet Verlopen)",
        //32
        "Vlieger niet gevonden in database",
        "Vliegtuig Moet Ingevlogen Worden!",
        //34
        "Vlieger mag niet vliegen (1 of meer Ratings verlopen)"
    };
    /**
     * option[0] is the dialog title, option[3] the first entry of the registration and pilot
     * combos, and option[4] the last entry of the pilot combos, which makes selectPilot open the
     * full user picker.
     */
    public static String option[] = {
        "Vlucht",
        "Conflict Met Andere Vlucht",
        "Vlieger Conflict Met Andere Vlucht",
        "Kies ...",
        "Alle Namen"};
    private JButton acceptButton;
    private JTextField aerotowDurationField;
    private JTextField aerotowHeightField;
    private JPanel aerotowPanel;
    private JTextField ataField;
    private JTextField atdField;
    private JCheckBox clubStartCheckBox;
    private JTextField dateField;
    private JButton deleteButton;
    private JTextField durationField;
    private JTextField engineMinutesField;
    private JTextField flightNrField;
    private JTabbedPane flightTabbedPane;
    private JPanel generalPanel;
    private JTextField instructorField;
    private JTextField introField;
    private JPanel introPanel;
    private JLabel jLabel1;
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
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JComboBox kofComboBox;
    private JTextField landingLocationField;
    private JPanel locationsPanel;
    private JTextField nowTimeField;
    private JCheckBox ownStartCheckBox;
    private JCheckBox paidCheckBox;
    private JComboBox picComboBox;
    private JComboBox pilotComboBox;
    private JComboBox regComboBox;
    private JTextArea remarksField;
    private JPanel remarksPanel;
    private JButton selectIntroButton;
    private JComboBox startComboBox;
    private JTextField startLocationField;
    private JTextField statusLine;
    private JTextField typeField;
    private JTextField voucherField;

    /**
     * Opens the form on a stored flight by record number, or on an empty new flight when _regNr is
     * 0 or no record with that number exists. A new flight starts on the selected date with the
     * system default locations and facility, and the status line says whether a record was found.
     */
    public FlightObject(long _regNr, boolean _batchMode) {

        this.initComponents();
        // The frame follows the system-wide resizable setting, overriding the setResizable(false)
        // made in initComponents.
        if (AppController.systemResizable) {
            this.setResizable(true);
        } else {
            this.setResizable(false);
        }
        // Read before any stored size is applied, so windowDidResize keeps the window at least at
        // the layout's packed size even when a smaller size was stored.
        minSize = super.getSize();
        // With no stored geometry yet the window is centred and that position and the packed size
        // become the default for later windows; otherwise the stored location and size are
        // applied.
        if (current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point pnt = super.getLocation();
            current = Default.setDefault(defName, pnt, size);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        logonId = AppController.userEnv.logonId;
        batchMode = _batchMode;
        localFlight = new Flight();
        // The in-memory copy from findFlight is preferred and loadRecord reads the record only
        // when that returns null; _regNr 0 skips both, leaving flight null.
        if (_regNr != 0) {
            flight = FlightData.instance().findFlight(_regNr);
        }
        if (_regNr != 0 && flight == null) {
            flight = FlightData.instance().loadRecord(_regNr);
        }
        if (flight != null) {
            // Editing happens on a copy, so the cached record is untouched until accept saves
            // successfully.
            localFlight.copy(flight);
            StatusLine.setText(statusLine, status[0], 0);
        } else {
            localFlight.atd = AppController.userEnv.selectedDate;
            // Only the system preference bits inside mask 0x00e007ff are carried into a new
            // flight's bitfield; every other bit starts cleared.
            localFlight.bitfield = AppController.sysPref.bitfield & 0x00e007ff;
            localFlight.startLocation = AppController.sysPref.location;
            localFlight.landingLocation = AppController.sysPref.location;
            localFlight.facility = AppController.facility();
            StatusLine.setText(statusLine, status[1], 0);
        }
        // The title is fixed here and applied by showObject after the window becomes visible;
        // later edits do not change it.
        windowTitle = UserData.getRealNameOfIdent(localFlight.pilotInCommand) + " " + localFlight.melneDex;

        this.setFocusController();
        // The combos are rebuilt from data while initialized is still false, so the action events
        // these rebuilds fire are ignored. fillFields below then sets the final selections with
        // _all false.
        this.setRegComboBox(localFlight.melneDex, true);
        this.setPilotComboBox(picComboBox, localFlight.pilotInCommand, true);
        this.setPilotComboBox(pilotComboBox, localFlight.secondPilot, true);
        // From here on handler events count, but fillFields still sets processing around its own
        // combo changes.
        initialized = true;
        this.fillFields();
        // The clock field shows the current time in the system time zone, formatted from element 1
        // of DateTime.splitDate; updateTime overwrites it later.
        String text = DateTime.time2String((int) DateTime.splitDate(
                DateTime.nowDateInTimezone(AppController.sysPref.timeZone))[1]);
        nowTimeField.setText(text);
        this.setFocusable(true);
        // Pressing Enter in the window runs accept.
        this.getRootPane().setDefaultButton(acceptButton);
        atdField.requestFocusInWindow();
        this.setAlwaysOnTop(true);

    }

    /**
     * Opens the form for a Flight object given by the caller. A non-zero regNr that matches a
     * stored record edits that record; otherwise the given flight is copied as a new one, with
     * bitfield, locations and facility replaced by system defaults as in the other constructor.
     */
    public FlightObject(Flight _vlucht, boolean _batchMode) {

        this.initComponents();
        if (AppController.systemResizable) {
            this.setResizable(true);
        } else {
            this.setResizable(false);
        }
        minSize = super.getSize();
        if (current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point pnt = super.getLocation();
            current = Default.setDefault(defName, pnt, size);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        logonId = AppController.userEnv.logonId;
        batchMode = _batchMode;
        // A zero start time is set to the selected date in the caller's own object, before it is
        // used for the title and the copy.
        if (_vlucht.atd == 0) {
            _vlucht.atd = AppController.userEnv.selectedDate;
        }
        localFlight = new Flight();
        // The title comes from the passed flight, even when a stored record with its regNr
        // replaces it below.
        windowTitle = UserData.getRealNameOfIdent(_vlucht.pilotInCommand) + " " + _vlucht.melneDex;
        if (_vlucht.regNr != 0) {
            flight = FlightData.instance().findFlight(_vlucht.regNr);
            if (flight == null) {
                flight = FlightData.instance().loadRecord(_vlucht.regNr);
            }
        }
        if (flight != null) {
            localFlight.copy(flight);
            StatusLine.setText(statusLine, status[0], 0);
        } else {
            // Registration, pilots and times come from the given flight, but its bitfield is
            // discarded by the next line in favour of the masked system preference bits.
            localFlight.copy(_vlucht);
            localFlight.bitfield = AppController.sysPref.bitfield & 0x00e007ff;
            localFlight.startLocation = AppController.sysPref.location;
            localFlight.landingLocation = AppController.sysPref.location;
            localFlight.facility = AppController.facility();
            StatusLine.setText(statusLine, status[1], 0);
        }

        this.setFocusController();
        this.setRegComboBox(localFlight.melneDex, true);
        this.setPilotComboBox(picComboBox, localFlight.pilotInCommand, true);
        this.setPilotComboBox(pilotComboBox, localFlight.secondPilot, true);
        initialized = true;
        this.fillFields();
        String text = DateTime.time2String((int) DateTime.splitDate(
                DateTime.nowDateInTimezone(AppController.sysPref.timeZone))[1]);
        nowTimeField.setText(text);
        this.setFocusable(true);
        this.getRootPane().setDefaultButton(acceptButton);
        atdField.requestFocusInWindow();
        this.setAlwaysOnTop(true);

    }

    /**
     * Builds every widget and listener, the group layouts of the five tabs and of the frame, then
     * packs; the constructors read the packed size as minSize right after this returns.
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
        jPanel1 = new JPanel();
        clubStartCheckBox = new JCheckBox();
        ownStartCheckBox = new JCheckBox();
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

        // Disposing makes windowClosed run, which stores the geometry and removes the window from
        // array.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                FlightObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // Key events on the frame go to keyReleased; editable text fields forward theirs through
        // the adapter made in setFocusController.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                FlightObject.this.keyReleased(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                delete(evt);
            }
        });

        // Read-only; StatusLine.setText writes the messages here and the constructors set the
        // first one.
        statusLine.setEditable(false);
        statusLine.setBackground(new Color(0, 51, 51));
        statusLine.setForeground(new Color(102, 204, 0));
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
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

        kofComboBox.setMaximumRowCount(11);
        // Item positions are shared with selectKOF, which turns index 1 to 11 into kind bits, and
        // setKOFComboBox, which maps bits back to the same index, so adding or reordering items
        // needs both changed. Index 0 means no kind.
        kofComboBox.setModel(new DefaultComboBoxModel(new String[]{"Kies", "Training", "Checkvlucht", "Invliegen", "Solo", "Introvlucht", "Duo", "Overland", "Overland Training", "Examen", "Anders", "Sleep"}));
        kofComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectKOF(evt);
            }
        });

        jLabel9.setText("Start Methode");

        // Index 0 is no start method; 1 to 3 map to winch, aerotow and self start in selectStart
        // and setStartComboBox.
        startComboBox.setModel(new DefaultComboBoxModel(new String[]{"Kies", "Lierstart", "Sleepstart", "Zelfstart"}));
        startComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectStart(evt);
            }
        });

        jLabel14.setText("Registratie");

        // These items are replaced by setRegComboBox before the window is shown; the pilot combos
        // below are filled the same way by setPilotComboBox.
        regComboBox.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        regComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectMelneDex(evt);
            }
        });

        typeField.setEditable(false);
        typeField.setMaximumSize(new Dimension(112, 20));
        typeField.setMinimumSize(new Dimension(112, 20));
        typeField.setPreferredSize(new Dimension(112, 20));

        jLabel15.setText("Gezagvoerder");

        picComboBox.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        picComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectPic(evt);
            }
        });

        jLabel16.setText("2de Vlieger");

        pilotComboBox.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        pilotComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectNco(evt);
            }
        });

        jLabel17.setText("DI");

        // Read-only; fillFields shows the real name of localFlight.controllingInstructor here and
        // nothing in this form edits it.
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

        // Derived by fillFields from start and landing time rather than typed.
        durationField.setEditable(false);
        durationField.setMaximumSize(new Dimension(40, 20));
        durationField.setMinimumSize(new Dimension(40, 20));
        durationField.setPreferredSize(new Dimension(40, 20));

        jLabel2.setText("Vlucht Nr");

        // Shown only; fillFields leaves it blank while dailyFlightNr is 0.
        flightNrField.setEditable(false);
        flightNrField.setMaximumSize(new Dimension(48, 20));
        flightNrField.setMinimumSize(new Dimension(48, 20));
        flightNrField.setPreferredSize(new Dimension(48, 20));

        clubStartCheckBox.setText("Club Start");
        clubStartCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        ownStartCheckBox.setText("Eigen Start");
        ownStartCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING).add(clubStartCheckBox).add(ownStartCheckBox)).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(ownStartCheckBox, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(clubStartCheckBox).addContainerGap()));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().addContainerGap().add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().add(6, 6, 6).add(jLabel8).addPreferredGap(LayoutStyle.RELATED).add(kofComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel9).addPreferredGap(LayoutStyle.RELATED).add(startComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING).add(jLabel14).add(jLabel15)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false).add(jPanel3Layout.createSequentialGroup().add(regComboBox, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(typeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(picComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).add(jPanel3Layout.createSequentialGroup().add(14, 14, 14).add(jLabel16).addPreferredGap(LayoutStyle.RELATED).add(pilotComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().add(jLabel17).addPreferredGap(LayoutStyle.RELATED).add(instructorField, GroupLayout.PREFERRED_SIZE, 278, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(51, 51, 51)).add(jPanel3Layout.createSequentialGroup().add(37, 37, 37).add(jLabel3).addPreferredGap(LayoutStyle.RELATED).add(atdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(12, 12, 12).add(jLabel4).addPreferredGap(LayoutStyle.RELATED).add(ataField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jLabel5).addPreferredGap(LayoutStyle.RELATED).add(durationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jLabel2).addPreferredGap(LayoutStyle.RELATED).add(flightNrField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().addContainerGap().add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(atdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel4).add(ataField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel5).add(durationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel2).add(flightNrField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(regComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(typeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel14)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(picComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel15)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(pilotComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel16))).add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel17).add(instructorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(startComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel9).add(kofComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel8)).addContainerGap()));

        GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
        generalPanel.setLayout(generalPanelLayout);
        generalPanelLayout.setHorizontalGroup(
                generalPanelLayout.createParallelGroup(GroupLayout.LEADING).add(generalPanelLayout.createSequentialGroup().addContainerGap().add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING).add(generalPanelLayout.createSequentialGroup().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        generalPanelLayout.setVerticalGroup(
                generalPanelLayout.createParallelGroup(GroupLayout.LEADING).add(generalPanelLayout.createSequentialGroup().addContainerGap().add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        flightTabbedPane.addTab("Algemeen", generalPanel);

        remarksField.setColumns(20);
        remarksField.setLineWrap(true);
        remarksField.setRows(5);
        remarksField.setTabSize(3);
        remarksField.setWrapStyleWord(true);
        jScrollPane1.setViewportView(remarksField);

        GroupLayout remarksPanelLayout = new GroupLayout(remarksPanel);
        remarksPanel.setLayout(remarksPanelLayout);
        remarksPanelLayout.setHorizontalGroup(
                remarksPanelLayout.createParallelGroup(GroupLayout.LEADING).add(remarksPanelLayout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE).addContainerGap()));
        remarksPanelLayout.setVerticalGroup(
                remarksPanelLayout.createParallelGroup(GroupLayout.LEADING).add(remarksPanelLayout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE).addContainerGap()));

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
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectIntro(evt);
            }
        });

        GroupLayout introPanelLayout = new GroupLayout(introPanel);
        introPanel.setLayout(introPanelLayout);
        introPanelLayout.setHorizontalGroup(
                introPanelLayout.createParallelGroup(GroupLayout.LEADING).add(introPanelLayout.createSequentialGroup().addContainerGap().add(introPanelLayout.createParallelGroup(GroupLayout.LEADING).add(introPanelLayout.createSequentialGroup().add(jLabel6).addPreferredGap(LayoutStyle.RELATED).add(introField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(selectIntroButton)).add(paidCheckBox).add(introPanelLayout.createSequentialGroup().add(jLabel7).addPreferredGap(LayoutStyle.RELATED).add(voucherField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap(156, Short.MAX_VALUE)));
        introPanelLayout.setVerticalGroup(
                introPanelLayout.createParallelGroup(GroupLayout.LEADING).add(introPanelLayout.createSequentialGroup().addContainerGap().add(introPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel6).add(introField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(selectIntroButton)).addPreferredGap(LayoutStyle.UNRELATED).add(introPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel7).add(voucherField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(paidCheckBox).addContainerGap(140, Short.MAX_VALUE)));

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
        locationsPanelLayout.setHorizontalGroup(
                locationsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(locationsPanelLayout.createSequentialGroup().addContainerGap().add(locationsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(locationsPanelLayout.createSequentialGroup().add(14, 14, 14).add(jLabel10).addPreferredGap(LayoutStyle.RELATED).add(startLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(locationsPanelLayout.createSequentialGroup().add(jLabel11).addPreferredGap(LayoutStyle.RELATED).add(landingLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap(208, Short.MAX_VALUE)));
        locationsPanelLayout.setVerticalGroup(
                locationsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(locationsPanelLayout.createSequentialGroup().addContainerGap().add(locationsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(startLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel10)).addPreferredGap(LayoutStyle.RELATED).add(locationsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel11).add(landingLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(173, Short.MAX_VALUE)));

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
        aerotowPanelLayout.setHorizontalGroup(
                aerotowPanelLayout.createParallelGroup(GroupLayout.LEADING).add(aerotowPanelLayout.createSequentialGroup().addContainerGap().add(aerotowPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(aerotowPanelLayout.createSequentialGroup().add(aerotowPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel12).add(jLabel13)).addPreferredGap(LayoutStyle.RELATED).add(aerotowPanelLayout.createParallelGroup(GroupLayout.LEADING).add(aerotowDurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(aerotowHeightField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(aerotowPanelLayout.createSequentialGroup().add(jLabel18).addPreferredGap(LayoutStyle.RELATED).add(engineMinutesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(6, 6, 6))).add(jLabel19).addContainerGap(363, Short.MAX_VALUE)));
        aerotowPanelLayout.setVerticalGroup(
                aerotowPanelLayout.createParallelGroup(GroupLayout.LEADING).add(aerotowPanelLayout.createSequentialGroup().add(14, 14, 14).add(aerotowPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel12).add(aerotowHeightField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(aerotowPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(aerotowDurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel13)).addPreferredGap(LayoutStyle.UNRELATED).add(aerotowPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(engineMinutesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel18).add(jLabel19)).addContainerGap(139, Short.MAX_VALUE)));

        flightTabbedPane.addTab("Sleepstart/Motor", aerotowPanel);

        nowTimeField.setEditable(false);
        nowTimeField.setFont(new Font("Tahoma", 1, 14));
        nowTimeField.setForeground(new Color(153, 0, 51));
        // Replaced by the constructors and by updateTime.
        nowTimeField.setText("99:99");
        nowTimeField.setBorder(null);
        nowTimeField.setMaximumSize(new Dimension(56, 23));
        nowTimeField.setMinimumSize(new Dimension(56, 23));
        nowTimeField.setPreferredSize(new Dimension(56, 23));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(flightTabbedPane, GroupLayout.PREFERRED_SIZE, 526, Short.MAX_VALUE).add(GroupLayout.TRAILING, statusLine).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(deleteButton).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(nowTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(163, 163, 163).add(acceptButton))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(flightTabbedPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(acceptButton).add(nowTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(deleteButton)).addContainerGap()));

        pack();

    }

    /**
     * Prints the window contents on F12 when AppController.printWindow() allows it; every other
     * key is ignored. It receives key events from the frame and, through setFocusController, from
     * the editable text fields.
     */
    private void keyReleased(KeyEvent evt) {

        if (AppController.printWindow()) {
            if (evt.getKeyCode() == KeyEvent.VK_F12) {
                PrintUtilities.printComponent(this);
            }
        }

    }

    /**
     * Runs after dispose: stores this window's location and size as the default for the next
     * window and removes this window from array. Removal compares references and stops at the
     * first hit, so only this instance is taken out.
     */
    private void windowClosed(WindowEvent evt) {

        if (current == null) {
            // Without a default yet a new one is created; otherwise the stored default is updated
            // through setDefault.
            current = new Default(defName, this.getLocation(), super.getSize());
        } else {
            Default.setDefault(defName, this.getLocation(), super.getSize());
        }
        for (int ix = 0; ix < array.size(); ix++) {
            if (array.get(ix) == this) {
                array.remove(ix);
                break;
            }
        }

    }

    /**
     * Validates and saves the form. retrieveFields(false) codes are mapped to a status message and
     * stop the save; then come the registration and CalmeVik checks, dueExpiringDates, which can
     * stop the save, and dueCheckFlight, which only warns, before change or add through
     * FlightData. After a save the start sequence, global flags and overview are updated and the
     * window is reset, closed or left showing the saved record.
     */
    private void accept(ActionEvent evt) {

        // flag stays -1 when rc is 0 or positive, meaning no message and the save goes on.
        int rc, flag = -1;

        rc = retrieveFields(false);
        // -100 ends the accept without any status message.
        if (rc == -100) {
            return;
        }
        // Every negative code first gets the generic message 24 and the switch then replaces it
        // for codes -1 to -15. Example: rc -13, own and club start both ticked, becomes flag 21,
        // while a code such as -16 keeps 24.
        if (rc < 0) {
            flag = 24;
        }
        switch (rc) {
            case -15:
                flag = 17;
                break;
            case -14:
                flag = 22;
                break;
            case -13:
                flag = 21;
                break;
            case -12:
                flag = 20;
                break;
            case -11:
                flag = 17;
                break;
            case -10:
                flag = 11;
                break;
            case -9:
                flag = 10;
                break;
            case -8:
                flag = 9;
                break;
            case -7:
                flag = 8;
                break;
            case -6:
                flag = 7;
                break;
            case -5:
                flag = 6;
                break;
            case -4:
                flag = 5;
                break;
            case -3:
                flag = 4;
                break;
            case -2:
                flag = 3;
                break;
            case -1:
                flag = 2;
                break;
        }
        // Always-on-top is dropped so dialogs are not hidden behind this window. It is switched
        // back on before every return.
        this.setAlwaysOnTop(false);
        // The message goes to the status line at level 2 and, when user preference bit 0x20 is
        // set, also into an error dialog; nothing is saved.
        if (flag > 0) {
            StatusLine.setText(statusLine, status[flag], 2);
            if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
                JOptionPane.showMessageDialog(this, status[flag], option[0], JOptionPane.ERROR_MESSAGE);
            }
            this.setAlwaysOnTop(true);
            return;
        }
        // With system preference bit 0x1000 set, Flight.regIsAvailForSolo is consulted and message
        // 33 shown when it fails; this only warns and the save continues.
        if ((AppController.sysPref.bitfield & 0x1000) != 0) {
            if (!Flight.regIsAvailForSolo(localFlight)) {
                StatusLine.setText(statusLine, status[33], 2);
                if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
                    JOptionPane.showMessageDialog(this, status[33], option[0], JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // A true result from CalmeVik.checkForUp2Date stops the save without a status message.
        if (CalmeVik.checkForUp2Date(localFlight)) {
            this.setAlwaysOnTop(true);
            return;
        }
        // A non-zero result blocks the save; the null frame makes its dialogs use the static
        // window as parent, and passing flight limits the test to pilots changed against the
        // stored record.
        rc = FlightObject.dueExpiringDates(localFlight, flight, null);
        if (rc != 0) {
            this.setAlwaysOnTop(true);
            return;
        }
        // Due check flights only produce warnings here; the result is not used.
        FlightObject.dueCheckFlight(localFlight, flight, null);
        // A stored record is replaced through changeRecord; the returned record becomes flight and
        // is copied back into localFlight, so the form shows what was saved.
        // FlightData.assignSeqentialNr runs after each change or add.
        if (flight != null) {
            Flight changed = FlightData.instance().changeRecord(localFlight);
            if (changed != null) {
                flight = changed;
                FlightData.assignSeqentialNr(false);
                // The change is registered for sync under type 8 and the flight id; add and delete
                // use the same type with ADDED and DELETED.
                AppController.registerSync((short) 8, flight.flightId, Sync.CHANGED);
                localFlight.copy(flight);
                StatusLine.setText(statusLine, status[12], 0);
            } else {
                StatusLine.setText(statusLine, status[13], 2);
                if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
                    JOptionPane.showMessageDialog(this, status[13], option[0], JOptionPane.ERROR_MESSAGE);
                }
                this.setAlwaysOnTop(true);
                return;
            }
        } else {
            // On success flight is no longer null, so a second accept in the same window changes
            // this record instead of adding another.
            flight = FlightData.instance().addRecord(localFlight);
            if (flight != null) {
                FlightData.assignSeqentialNr(false);
                AppController.registerSync((short) 8, flight.flightId, Sync.ADDED);
                localFlight.copy(flight);
                StatusLine.setText(statusLine, status[14], 0);
            } else {
                StatusLine.setText(statusLine, status[15], 2);
                if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
                    JOptionPane.showMessageDialog(this, status[15], option[0], JOptionPane.ERROR_MESSAGE);
                }
                this.setAlwaysOnTop(true);
                return;
            }
        }
        // Only when the selected day is today are both pilots added to that day's start sequence,
        // which setPilotComboBox reads when it rebuilds the pilot combos.
        if (AppController.userEnv.isToday) {
            if (localFlight.pilotInCommand != null) {
                StartSequenceData.instance().addRecordIfAbsent(AppController.userEnv.selectedDate,
                        localFlight.pilotInCommand);
            }
            if (localFlight.secondPilot != null) {
                StartSequenceData.instance().addRecordIfAbsent(AppController.userEnv.selectedDate,
                        localFlight.secondPilot);
            }
        }
        // The global flags mark the day's flights as changed and the day as not finalized.
        AppController.userEnv.flightsChanged = true;
        AppController.dayFinalized = false;
        this.setAlwaysOnTop(true);
        this.fillFields();
        AppController.refreshOverview();
        // In batch mode the form is cleared and primed like a fresh new flight, with flight null
        // so the next accept adds. Otherwise the window closes when user preference bit 0x40 is
        // set and stays open on the saved record when it is not.
        if (batchMode) {

            Flight.clear(localFlight);
            flight = null;
            localFlight.atd = AppController.userEnv.selectedDate;
            localFlight.bitfield = AppController.sysPref.bitfield & 0x00e007ff;
            localFlight.startLocation = AppController.sysPref.location;
            localFlight.landingLocation = AppController.sysPref.location;
            localFlight.facility = AppController.facility();
            StatusLine.setText(statusLine, status[1], 0);
            this.fillFields();
            atdField.requestFocusInWindow();
        } else if ((AppController.userEnv.userPref.bitfield & 0x40) != 0) {
            this.dispose();
        }

    }

    /**
     * Deletes the stored flight after confirmation; for a new flight nothing happens. If
     * Flight.hasReferences reports references a second confirmation is asked and each LantaTix
     * record returned by findRevFlightsOf for this flight id is deleted first. The window closes
     * only when the flight record itself was deleted; on failure it stays open with message 23.
     */
    private void delete(ActionEvent evt) {
        int rc;
        ArrayList list;
        LantaTix dbRevFlightRec;

        if (flight == null) {
            return;
        }

        this.setAlwaysOnTop(false);
        // YES_OPTION and OK_OPTION share the same value in JOptionPane, so the test accepts Yes,
        // while No or closing the dialog cancels.
        rc = JOptionPane.showConfirmDialog(null, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION);
        this.setAlwaysOnTop(true);
        if (rc != JOptionPane.OK_OPTION) {
            return;
        }

        if (Flight.hasReferences(flight)) {
            this.setAlwaysOnTop(false);
            rc = JOptionPane.showConfirmDialog(null, AppController.option[13], option[0], JOptionPane.YES_NO_OPTION);
            this.setAlwaysOnTop(true);
            if (rc != JOptionPane.OK_OPTION) {
                return;
            }
            // The referencing records are removed before the flight; declining the second dialog
            // leaves everything in place.
            list = LantaTixData.instance().findRevFlightsOf(flight.flightId);
            for (int ix = 0; ix < list.size(); ix++) {
                dbRevFlightRec = (LantaTix) list.get(ix);
                LantaTixData.instance().deleteRecord(dbRevFlightRec.regNr);
            }
        }
        // The deletion is registered for sync once the record is removed.
        rc = FlightData.instance().deleteRecord(localFlight.flightId);
        // deleteRecord returns 0 on success; any other value leaves the flight stored.
        if (rc != 0) {
            StatusLine.setText(statusLine, status[23], 0);
            if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
                JOptionPane.showMessageDialog(this, status[23], option[0], JOptionPane.ERROR_MESSAGE);
            }
        } else {
            AppController.registerSync((short) 8, flight.flightId, Sync.DELETED);
            StatusLine.setText(statusLine, status[16], 0);
        }
        // The overview is refreshed and flights marked changed whether or not the delete
        // succeeded.
        AppController.refreshOverview();
        AppController.userEnv.flightsChanged = true;
        if (rc == 0) {
            this.dispose();
        }

    }

    /**
     * Lets the user pick an intro record for the flight's start date. A pick copies its name and
     * voucher into the flight and sets bit 4 in the intro record, saving that record at once,
     * before the flight itself is accepted. Cancelling clears passenger and voucher. Only the two
     * intro fields are redrawn.
     */
    private void selectIntro(ActionEvent evt) {
        AlveTra dbIntroRec = AlveTraOverviewWindowSelect.select(localFlight.atd);
        if (dbIntroRec != null) {
            localFlight.passenger = dbIntroRec.refName;
            localFlight.papVoucher = dbIntroRec.voucherNr;
            dbIntroRec.bitfield |= 4;
            AlveTraData.instance().changeRecord(dbIntroRec);
        } else {
            localFlight.passenger = null;
            localFlight.papVoucher = null;
        }
        introField.setText(localFlight.passenger);
        voucherField.setText(localFlight.papVoucher);

    }

    /**
     * Handles a registration pick. The chosen text is looked up with findMelneDex; bits 0x88000
     * are cleared and NO_GLIDER or GLIDER set from bit value 8 of the registration record's
     * bitfield, the GLIDER case also removing the aerotow kind. Without a matching record
     * registration and type are cleared. retrieveFields(true) pulls the text fields in first
     * because fillFields overwrites every widget from localFlight.
     */
    private void selectMelneDex(ActionEvent evt) {
        if (initialized && !processing) {
            MelneDex dbMelneDexRec = MelneDexData.instance().findMelneDex(regComboBox.getSelectedItem().toString());
            localFlight.bitfield &= ~0x88000;
            if (dbMelneDexRec != null) {
                localFlight.melneDex = dbMelneDexRec.registration;
                localFlight.acType = dbMelneDexRec.acType;
                if ((dbMelneDexRec.bitfield & 8) != 0) {
                    localFlight.bitfield |= Flight.NO_GLIDER;
                } else {
                    localFlight.bitfield |= Flight.GLIDER;
                    localFlight.bitfield &= ~Flight.KOF_AEROTOW;
                }
            } else {
                localFlight.melneDex = null;
                localFlight.acType = null;
            }
            this.retrieveFields(true);
            this.fillFields();
        }

    }

    /**
     * Handles a pick in the pilot-in-command combo. selectPilot resolves the chosen name, may open
     * the full user picker, and returns null for an empty choice or a blocked pilot, which clears
     * the pilot in command. A new pilot in command who was the second pilot is removed from the
     * second seat.
     */
    private void selectPic(ActionEvent evt) {
        if (initialized && !processing) {
            User dbUserRec = selectPilot(picComboBox);
            if (dbUserRec != null) {
                localFlight.pilotInCommand = dbUserRec.memberIdent;
                if (localFlight.secondPilot != null) {
                    if (localFlight.secondPilot.compareTo(dbUserRec.memberIdent) == 0) {
                        localFlight.secondPilot = null;
                    }
                }
            } else {
                localFlight.pilotInCommand = null;
            }
            this.retrieveFields(true);
            this.fillFields();
        }

    }

    /**
     * Handles a pick in the second-pilot combo. Unlike selectPic, a clash with the pilot in
     * command drops the new second pilot, so the pilot in command keeps the seat; a null from
     * selectPilot clears the second pilot.
     */
    private void selectNco(ActionEvent evt) {
        if (initialized && !processing) {
            User dbUserRec = selectPilot(pilotComboBox);
            if (dbUserRec != null) {
                localFlight.secondPilot = dbUserRec.memberIdent;
                if (localFlight.pilotInCommand != null) {
                    if (localFlight.pilotInCommand.compareTo(dbUserRec.memberIdent) == 0) {
                        localFlight.secondPilot = null;
                    }
                }
            } else {
                localFlight.secondPilot = null;
            }
            this.retrieveFields(true);
            this.fillFields();
        }

    }

    /**
     * Keeps the window at least at its packed size. minSize is null while initComponents packs, so
     * resize events from that point are ignored. Each dimension is raised on its own: with a
     * minimum of 700x420, a drag to 400x500 becomes 700x500, and the window repaints at once.
     */
    private void windowDidResize(ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean flag = false;

        if (minSize == null) {
            return;
        }
        if (size.width < minSize.width) {
            size.width = minSize.width;
            flag = true;
        }
        if (size.height < minSize.height) {
            size.height = minSize.height;
            flag = true;
        }
        if (flag == true) {
            super.setSize(size);
            Graphics g = this.getGraphics();
            this.update(g);
            g.dispose();
        }

    }

    /**
     * Turns the chosen index into kind bits. Bits in mask 0xe060ff are cleared first, which
     * removes the previous kind and also the own-start and club-start flags; retrieveFields(true)
     * then sets those two again from their check boxes. Test flights, index 3, set CLUB_START and
     * tick its box so that re-read keeps it.
     */
    private void selectKOF(ActionEvent evt) {
        int ix = kofComboBox.getSelectedIndex();

        if (initialized && !processing) {
            // The aerotow kind is set together with START_SELF in case 11, so leaving that kind
            // also removes that start bit.
            if ((localFlight.bitfield & Flight.KOF_AEROTOW) != 0) {
                localFlight.bitfield &= ~Flight.START_SELF;
            }
            localFlight.bitfield &= ~0xe060ff;
            // Index 0 sets no kind bit, which retrieveFields(false) rejects with -2 when
            // accepting.
            switch (ix) {
                case 1: {
                    localFlight.bitfield |= Flight.KOF_TRAINING;
                    break;
                }
                case 2: {
                    localFlight.bitfield |= Flight.KOF_CHECK;
                    break;
                }
                case 3: {
                    localFlight.bitfield |= Flight.KOF_TEST;
                    localFlight.bitfield |= Flight.CLUB_START;
                    clubStartCheckBox.setSelected(true);
                    break;
                }
                case 4: {
                    localFlight.bitfield |= Flight.KOF_SOLO;
                    break;
                }
                case 5: {
                    localFlight.bitfield |= Flight.KOF_INTRO;
                    break;
                }
                case 6: {
                    localFlight.bitfield |= Flight.KOF_DUO;
                    break;
                }
                case 7: {
                    localFlight.bitfield |= Flight.KOF_XCOUNTRY;
                    break;
                }
                case 8: {
                    localFlight.bitfield |= Flight.KOF_XC_TRAINING;
                    break;
                }
                case 9: {
                    localFlight.bitfield |= Flight.KOF_EXAMINATION;
                    break;
                }
                case 10: {
                    localFlight.bitfield |= Flight.KOF_OTHER;
                    break;
                }
                case 11: {
                    // "Sleep" is only set for a registration marked 0x8000 by selectMelneDex. It then
                    // selects start index 3, which runs selectStart at once. Otherwise no kind
                    // remains and validation fails with -2.
                    if ((localFlight.bitfield & Flight.NO_GLIDER) != 0) {
                        localFlight.bitfield |= Flight.KOF_AEROTOW;
                        localFlight.bitfield |= Flight.START_SELF;
                        startComboBox.setSelectedIndex(3);
                    }
                    break;
                }
            }
            this.retrieveFields(true);
            this.fillFields();
        }

    }

    /**
     * The start bits are 1 Lierstart 0x100 and 2 Sleepstart 0x200. 3 Zelfstart sets 0x400 only
     * when MelneDex.testForEngine accepts the registration; otherwise no start bit stays set.
     */
    private void selectStart(ActionEvent evt) {
        int ix = startComboBox.getSelectedIndex();

        if (initialized && !processing) {
            // All start bits are cleared first, so index 0 leaves the flight without a start
            // method.
            localFlight.bitfield &= ~Flight.START_ALL;
            switch (ix) {
                case 1: {
                    localFlight.bitfield |= Flight.START_WINCH;
                    break;
                }
                case 2: {
                    localFlight.bitfield |= Flight.START_AEROTOW;
                    break;
                }
                case 3: {
                    if (localFlight.melneDex != null) {
                        // Without a registration, or with one that testForEngine refuses, no start
                        // bit is set and fillFields moves the combo back to index 0.
                        if (MelneDex.testForEngine(localFlight.melneDex)) {
                            localFlight.bitfield |= Flight.START_SELF;
                        }
                    }
                    break;
                }
            }
            this.retrieveFields(true);
            this.fillFields();
        }

    }

    /**
     * Wires the editable text fields: gaining focus selects the whole text so typing replaces it,
     * losing focus clears the selection, and key releases are forwarded to the window so F12
     * printing works while a field has focus. The read-only fields and the remarks area get
     * neither listener.
     */
    private void setFocusController() {

        FocusAdapter focusAdapter = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                JTextField tc = (JTextField) e.getSource();
                tc.selectAll();
            }

            @Override
            public void focusLost(FocusEvent e) {
                JTextField tc = (JTextField) e.getSource();
                tc.select(0, 0);
            }
        };
        KeyAdapter keyAdapter = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // The adapter is shared, so it finds its window by climbing from the field to the
                // topmost container; the cast holds for fields placed inside a FlightObject.
                Container container = ((JTextField) e.getSource()).getParent();
                while (container.getParent() != null) {
                    container = container.getParent();
                }
                ((FlightObject) container).keyReleased(e);
            }
        };
        atdField.addFocusListener(focusAdapter);
        ataField.addFocusListener(focusAdapter);
        introField.addFocusListener(focusAdapter);
        voucherField.addFocusListener(focusAdapter);
        startLocationField.addFocusListener(focusAdapter);
        landingLocationField.addFocusListener(focusAdapter);
        aerotowHeightField.addFocusListener(focusAdapter);
        aerotowDurationField.addFocusListener(focusAdapter);
        atdField.addKeyListener(keyAdapter);
        ataField.addKeyListener(keyAdapter);
        introField.addKeyListener(keyAdapter);
        voucherField.addKeyListener(keyAdapter);
        startLocationField.addKeyListener(keyAdapter);
        landingLocationField.addKeyListener(keyAdapter);
        aerotowHeightField.addKeyListener(keyAdapter);
        aerotowDurationField.addKeyListener(keyAdapter);

    }

    /**
     * Redraws every widget from localFlight: restrictions first, then times, numbers, combos,
     * check boxes and texts. Combo selections are set with processing true so their action events
     * do not run the select handlers. Only localFlight is read, so text typed but not pulled in by
     * retrieveFields is overwritten.
     */
    private void fillFields() {
        String str[] = {"", ""};

        this.setRestrictions();
        // date2String returns the date in element 0 and the time in element 1; for the landing
        // only the time part is shown.
        str = DateTime.date2String(localFlight.atd, 'E', true);
        dateField.setText(str[0]);
        atdField.setText(str[1]);
        str = DateTime.date2String(localFlight.ata, 'E', true);
        ataField.setText(str[1]);
        // Duration is ata minus atd formatted by hours2String, shown only once a landing time
        // exists.
        if (localFlight.ata != 0) {
            str[0] = DateTime.hours2String(localFlight.ata - localFlight.atd);
        } else {
            str[0] = "";
        }
        durationField.setText(str[0]);
        if (localFlight.dailyFlightNr != 0) {
            str[0] = String.format("%d", localFlight.dailyFlightNr);
        } else {
            str[0] = "";
        }
        flightNrField.setText(str[0]);
        typeField.setText(localFlight.acType);
        processing = true;
        // _all false keeps the current items and only moves the selection, adding a missing
        // pilot's name where needed.
        this.setRegComboBox(localFlight.melneDex, false);
        this.setPilotComboBox(picComboBox, localFlight.pilotInCommand, false);
        this.setPilotComboBox(pilotComboBox, localFlight.secondPilot, false);
        this.setKOFComboBox(kofComboBox, localFlight.bitfield);
        this.setStartComboBox(startComboBox, localFlight.bitfield);
        processing = false;
        instructorField.setText(UserData.getRealNameOfIdent(localFlight.controllingInstructor));
        remarksField.setText(localFlight.remarks);
        introField.setText(localFlight.passenger);
        voucherField.setText(localFlight.papVoucher);
        if ((localFlight.bitfield & Flight.PAP_PAID) != 0) {
            paidCheckBox.setSelected(true);
        } else {
            paidCheckBox.setSelected(false);
        }
        if ((localFlight.bitfield & Flight.OWN_START) != 0) {
            ownStartCheckBox.setSelected(true);
        } else {
            ownStartCheckBox.setSelected(false);
        }
        if ((localFlight.bitfield & Flight.CLUB_START) != 0) {
            clubStartCheckBox.setSelected(true);
        } else {
            clubStartCheckBox.setSelected(false);
        }
        startLocationField.setText(localFlight.startLocation);
        landingLocationField.setText(localFlight.landingLocation);
        // Zero values are shown as "0", so these three fields are never blank.
        aerotowHeightField.setText(String.format("%d", localFlight.aerotowHeight));
        aerotowDurationField.setText(String.format("%d", localFlight.aerotowDuration));
        engineMinutesField.setText(String.format("%d", localFlight.engineMinutes));

    }

    /**
     * Selects a registration. With _all the items are rebuilt: option[3] first, then each
     * registration in MelneDexData order, so list position ix lands at combo index ix + 1; the
     * third registration is index 3. With _all false existing items are searched and their index
     * used as is. No match or a null _ident selects index 0, and as the loops do not stop, the
     * last duplicate wins.
     */
    private void setRegComboBox(String _ident, boolean _all) {
        ArrayList list;
        MelneDex dbMelneDexRec;
        String strIdent = null;
        int ix, ret = 0;

        if (_all) {
            list = MelneDexData.instance().array();
            regComboBox.removeAllItems();
            regComboBox.addItem(option[3]);
            for (ix = 0; ix < list.size(); ix++) {
                dbMelneDexRec = (MelneDex) list.get(ix);
                regComboBox.addItem(dbMelneDexRec.registration);
                if (_ident != null) {
                    if (_ident.compareTo(dbMelneDexRec.registration) == 0) {
                        ret = ix + 1;
                    }
                }
            }
        } else {
            for (ix = 0; ix < regComboBox.getItemCount(); ix++) {
                strIdent = regComboBox.getItemAt(ix).toString();
                if (_ident != null) {
                    if (_ident.compareTo(strIdent) == 0) {
                        ret = ix;
                    }
                }
            }
        }
        regComboBox.setSelectedIndex(ret);

    }

    /**
     * Selects a pilot in one of the pilot combos. Items are real names, while _ident is a member
     * ident turned into a name through UserData.getRealNameOfIdent. With _all false the name is
     * looked up among existing items and, if missing, added just before option[4] so that entry
     * stays last. With _all the combo is rebuilt from the selected date's start sequence, sorted
     * by name, between option[3] and option[4].
     */
    private void setPilotComboBox(JComboBox _combo, String _ident, boolean _all) {
        int ix, ret = -1;
        ArrayList list;
        StartSequence dbStartRec;
        String strIdent = null,
                strName = null;

        if (_ident != null) {
            strName = UserData.getRealNameOfIdent(_ident);
        }

        if (!_all) {
            for (ix = 0; ix < _combo.getItemCount(); ix++) {
                strIdent = _combo.getItemAt(ix).toString();
                if (_ident != null && strName != null) {
                    if (strName.compareTo(strIdent) == 0) {
                        ret = ix;
                        break;
                    }
                }
            }
            // Example: items Kies, A, B, option[4] and a missing pilot C. option[4] is removed, C
            // and option[4] are added, giving five items, and index 5 - 2 = 3 selects C.
            if (ret == -1 && strName != null) {
                _combo.removeItem(option[4]);
                _combo.addItem(strName);
                _combo.addItem(option[4]);
                ret = _combo.getItemCount() - 2;
            }
        } else {
            // The constructors call this with _all before fillFields calls it with _all false, so
            // the second pass sets the flight's pilot selection.
            list = StartSequenceData.instance().loadData(AppController.userEnv.selectedDate);
            StartSequenceData.sortOnName(list);
            _combo.removeAllItems();
            _combo.addItem(option[3]);//"Kies ..."
            for (ix = 0; ix < list.size(); ix++) {
                dbStartRec = (StartSequence) list.get(ix);
                strIdent = UserData.getRealNameOfIdent(dbStartRec.pilot);
                _combo.addItem(strIdent);
                if (_ident != null) {
                    if (_ident.compareTo(strIdent) == 0) {
                        ret = ix + 1;
                    }
                }
            }
            if (ret == 0) {
                if (_ident != null && strName != null) {
                    _combo.addItem(strName);
                }
            }
            _combo.addItem(option[4]);//"alle namen"
        }
        // An index of -1 leaves no item selected.
        _combo.setSelectedIndex(ret);

    }

    /**
     * Maps the kind bits back to the index selectKOF uses. The switch compares the whole masked
     * value, so any value matching none of the cases, including no kind bit, selects index 0.
     */
    private void setKOFComboBox(JComboBox _combo, int _bits) {
        int ret = 0;

        switch (_bits & Flight.KOF_ALL) {
            case Flight.KOF_TRAINING: {
                ret = 1;
                break;
            }
            case Flight.KOF_TEST: {
                ret = 3;
                break;
            }
            case Flight.KOF_SOLO: {
                ret = 4;
                break;
            }
            case Flight.KOF_INTRO: {
                ret = 5;
                break;
            }
            case Flight.KOF_CHECK: {
                ret = 2;
                break;
            }
            case Flight.KOF_DUO: {
                ret = 6;
                break;
            }
            case Flight.KOF_XCOUNTRY: {
                ret = 7;
                break;
            }
            case Flight.KOF_XC_TRAINING: {
                ret = 8;
                break;
            }
            case Flight.KOF_EXAMINATION: {
                ret = 9;
                break;
            }
            case Flight.KOF_OTHER: {
                ret = 10;
                break;
            }
            case Flight.KOF_AEROTOW: {
                ret = 11;
                break;
            }
        }
        _combo.setSelectedIndex(ret);

    }

    /**
     * Maps the start bits back to the index selectStart uses; a value matching none of the three
     * cases, including no start bit, selects index 0.
     */
    private void setStartComboBox(JComboBox _combo, int _bits) {
        int ret = 0;

        switch (_bits & Flight.START_ALL) {
            case Flight.START_WINCH: {
                ret = 1;
                break;
            }
            case Flight.START_AEROTOW: {
                ret = 2;
                break;
            }
            case Flight.START_SELF: {
                ret = 3;
                break;
            }
        }
        _combo.setSelectedIndex(ret);

    }

    /**
     * Resolves the current combo choice to a user. The chosen real name is looked up with
     * findUserOnRealName; if nothing matches and the choice is option[4], the full user picker
     * opens, as a list when user preference bit 0x80 is set and as a tree otherwise. A user found
     * either way goes to checkInhibitStatus with the flight's registration record, and a blocked
     * user becomes null. No selection, index -1, gives null.
     */
    private User selectPilot(JComboBox _combo) {
        String selPilot = null;
        User dbUserRec = null;
        MelneDex dbMelneDexRec = null;

        if (localFlight.melneDex != null) {
            dbMelneDexRec = MelneDexData.instance().findMelneDex(localFlight.melneDex);
        }
        if (_combo.getSelectedIndex() != -1) {
            selPilot = _combo.getSelectedItem().toString();
            dbUserRec = UserData.instance().findUserOnRealName(selPilot);
        }
        if (dbUserRec == null) {
            if (selPilot != null) {
                if (selPilot.compareTo(option[4]) == 0) {
                    if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) {
                        dbUserRec = UserManagerListSelect.select(true, false);
                    } else {
                        dbUserRec = UserManagerTreeSelect.select(true, false);
                    }
                }
            }
        }
        if (dbUserRec != null) {
            if (checkInhibitStatus(dbUserRec, dbMelneDexRec, this)) {
                dbUserRec = null;
            }
        }
        return (dbUserRec);

    }

    /**
     * Copies the form into localFlight and, unless _slim, validates it, returning 0 or a negative
     * code that accept maps to a message: -1 times, -2 no kind, -4 no registration, -7 single-seat
     * type with two people or a passenger, -8 solo with two people, -9 and -10 overlaps, -11 kind
     * not fitting the number of people, -12 failed pilot check, -13 own and club start, -14 short
     * remark. The -1 and -2 checks also run when _slim and return before the later fields are
     * read.
     */
    private int retrieveFields(boolean _slim) {
        int ret = 0, numSeats = 0;
        String strTime;
        AcType dbAcTypeRec = null;
        boolean atdChecked = false;

        strTime = atdField.getText();
        // A time is taken only when the field holds more than three characters, such as "9:30";
        // anything shorter sets the start to midnight of the form's date and marks it as not
        // entered.
        if (strTime.length() > 3) {
            localFlight.atd = DateTime.string2Date(dateField.getText(), strTime, 'E');
            atdChecked = true;
        } else {
            localFlight.atd = DateTime.string2Date(dateField.getText(), "00:00", 'E');
        }
        strTime = ataField.getText();
        if (strTime.length() > 3) {
            localFlight.ata = DateTime.string2Date(dateField.getText(), strTime, 'E');
            // A landing time needs an entered start strictly before it: start 10:00 with landing
            // 09:45, or a landing without a start, returns -1.
            if (localFlight.atd >= localFlight.ata || !atdChecked) {
                return (-1);
            }
        } else {
            // No landing text means ata 0, which fillFields shows as no landing and no duration.
            localFlight.ata = 0;
        }
        if ((localFlight.bitfield & Flight.KOF_ALL) == 0) {
            return (-2);
        }
        if (localFlight.acType != null) {
            dbAcTypeRec = AcTypeData.instance().findAcType(localFlight.acType);
            if (dbAcTypeRec != null) {
                // Types with fewer than two seats lose any second pilot, in both modes.
                if (dbAcTypeRec.seats < 2) {
                    localFlight.secondPilot = null;
                }
            }
        }
        if (!_slim) {
            // Only a flight with an entered start time must have a registration; one without a
            // start time may be saved without it.
            if (atdChecked && localFlight.melneDex == null) {
                return (-4);
            }
        }
        // Bits 0x7000 are cleared and set again from the three check boxes, so the boxes decide
        // those flags.
        localFlight.bitfield &= ~0x7000;
        localFlight.remarks = remarksField.getText();
        localFlight.passenger = introField.getText();
        localFlight.papVoucher = voucherField.getText();
        if (paidCheckBox.isSelected()) {
            localFlight.bitfield |= Flight.PAP_PAID;
        }
        if (ownStartCheckBox.isSelected()) {
            localFlight.bitfield |= Flight.OWN_START;
        }
        if (clubStartCheckBox.isSelected()) {
            localFlight.bitfield |= Flight.CLUB_START;
        }
        localFlight.startLocation = startLocationField.getText();
        localFlight.landingLocation = landingLocationField.getText();
        localFlight.aerotowHeight = Numbers.string2Int(aerotowHeightField.getText());
        localFlight.aerotowDuration = Numbers.string2Int(aerotowDurationField.getText());
        localFlight.engineMinutes = Numbers.string2Int(engineMinutesField.getText());

        if (_slim) {
            return (0);
        }

        // own start and club start both selected
        if ((localFlight.bitfield & 0x6000) == 0x6000) {
            return (-13);
        }
        // The KOF_OTHER kind needs a remark of at least four characters; a null or three-character
        // remark returns -14.
        if ((localFlight.bitfield & Flight.KOF_OTHER) != 0) {
            if (localFlight.remarks == null || localFlight.remarks.length() < 4) {
                return (-14);
            }
        }
        this.setAlwaysOnTop(false);
        // The returned count of people on board drives the rest: 0 or less returns -12, shown by
        // accept as message 20.
        numSeats = Flight.checkPilotsForRatings(localFlight, false);
        this.setAlwaysOnTop(true);
        if (numSeats <= 0) {
            return (-12);
        }
        // Two or more people: single-seat types return -7 and solo flights -8. One person:
        // training kinds and duo return -11, and a passenger named on a single-seat type returns
        // -7.
        if (numSeats > 1) {
            if (dbAcTypeRec != null) {
                if (dbAcTypeRec.seats == 1) {
                    return (-7);
                }
            }
            if ((localFlight.bitfield & Flight.KOF_SOLO) != 0) {
                return (-8);
            }
        } else {
            if ((localFlight.bitfield & Flight.KOF_TRAINING_ALL) != 0) {
                return (-11);
            }
            if (localFlight.passenger != null) {
                if (localFlight.passenger.length() > 0) {
                    if (dbAcTypeRec != null) {
                        if (dbAcTypeRec.seats == 1) {
                            return (-7);
                        }
                    }
                }
            }
            if ((localFlight.bitfield & Flight.KOF_DUO) != 0) {
                return (-11);
            }
        }
        // Overlaps do not return at once: a pilot overlap overrides a flight overlap, -10 over -9,
        // and the adjustments below still change localFlight even though accept then refuses the
        // save.
        if (!Flight.testFlightForOverlap(localFlight)) {
            ret = -9;
        }
        if (!Flight.testPilotForOverlap(localFlight)) {
            ret = -10;
        }
        // An intro flight without a passenger name gets the system preset name.
        if ((localFlight.bitfield & Flight.KOF_INTRO) != 0) {
            if (localFlight.passenger == null || localFlight.passenger.length() < 1) {
                localFlight.passenger = AppController.sysPref.presetIntro;
            }
        }
        // With both pilots set, a second pilot found as a user clears passenger and voucher; one
        // not found is removed from the flight.
        if (localFlight.pilotInCommand != null && localFlight.secondPilot != null) {
            User dbUserRec = UserData.instance().findUserOnIdent(localFlight.secondPilot);
            if (dbUserRec != null) { //2e vlieger is lid
                localFlight.passenger = null;
                localFlight.papVoucher = null;
            } else { //2e vlieger is niet lid
                localFlight.secondPilot = null;
            }
        }

        return (ret);

    }

    /**
     * Applies the current user's restrictions of type 3 to every widget: User.setText and
     * User.setEnabled get the widget and its field code, and setAddDeleteEnabled sets both
     * buttons, told whether the flight is new. fillFields calls this on every redraw, so the state
     * follows the flight shown.
     */
    private void setRestrictions() {
        ArrayList list = AppController.userEnv.currentUser.array;
        UserRestriction ure;
        AcType actype;
        int type = 3;

        ure = User.findUserRestriction((short) type, (short) 20, list);
        if (ure != null) {
            if ((ure.value & 0x100) != 0) {

            }
        }
        User.setText(dateField, null, (short) type, (short) 2, list);
        User.setText(atdField, null, (short) type, (short) 3, list);
        User.setText(ataField, null, (short) type, (short) 4, list);
        User.setText(durationField, null, (short) type, (short) 5, list);
        User.setText(flightNrField, null, (short) type, (short) 6, list);
        User.setEnabled(regComboBox, (short) type, (short) 9, list);
        User.setEnabled(picComboBox, (short) type, (short) 11, list);
        User.setEnabled(pilotComboBox, (short) type, (short) 13, list);
        // After the restrictions, the second-pilot combo is disabled for types with fewer than two
        // seats, matching retrieveFields, which clears the second pilot for them.
        if (localFlight.acType != null) {
            actype = AcTypeData.instance().findAcType(localFlight.acType);
            if (actype != null) {
                if (actype.seats < 2) {
                    pilotComboBox.setEnabled(false);
                }
            }
        }
        User.setEnabled(kofComboBox, (short) type, (short) 17, list);
        User.setEnabled(startComboBox, (short) type, (short) 18, list);
        User.setText(remarksField, true, null, (short) type, (short) 19, list);
        User.setText(introField, null, (short) type, (short) 21, list);
        User.setText(voucherField, null, (short) type, (short) 22, list);
        User.setEnabled(paidCheckBox, (short) type, (short) 23, list);
        User.setEnabled(ownStartCheckBox, (short) type, (short) 24, list);
        User.setEnabled(clubStartCheckBox, (short) type, (short) 25, list);
        User.setEnabled(selectIntroButton, (short) type, (short) 30, list);
        User.setText(startLocationField, null, (short) type, (short) 26, list);
        User.setText(landingLocationField, null, (short) type, (short) 27, list);
        User.setText(aerotowHeightField, null, (short) type, (short) 28, list);
        User.setText(aerotowDurationField, null, (short) type, (short) 29, list);
        User.setText(engineMinutesField, null, (short) type, (short) 31, list);
        User.setAddDeleteEnabled(acceptButton, deleteButton, flight == null, (short) type, (short) 1, list);

    }

    /**
     * Disposes every open window, walking array from the end so the loop stays correct if entries
     * are removed while it runs.
     */
    public static void closeAll() {
        int ix;

        for (ix = array.size() - 1; ix >= 0; ix--) {
            array.get(ix).dispose();
        }

    }

    /**
     * Only marks each window's layout as invalid; flight data is neither reloaded nor redrawn.
     */
    public static void refreshAll() {
        int ix;

        for (ix = array.size() - 1; ix >= 0; ix--) {
            array.get(ix).invalidate();
        }

    }

    /**
     * Disposes the windows opened under the given logon id, walking array from the end for the
     * same reason as closeAll.
     */
    public static void closeWindowsWithId(long _id) {
        int ix;

        for (ix = array.size() - 1; ix >= 0; ix--) {
            if (array.get(ix).logonId == _id) {
                array.get(ix).dispose();
            }
        }
    }

    /**
     * Opens or shows a flight window outside batch mode.
     */
    public static void showObject(Flight flight) {
        FlightObject.showObject(flight, false);
    }

    /**
     * Reuses an open window for the same flight instead of opening a second one. An unsaved flight
     * (regNr 0) matches on registration, pilot in command and start time. Its melneDex and
     * pilotInCommand must not be null, nor those of open windows, since String.compareTo throws on
     * null. A stored flight matches on regNr, and the last match wins.
     */
    public static void showObject(final Flight source, final boolean isBatch) {
        FlightObject fobj = null;
        FlightObject instance;

        if (source != null) {
            if (source.regNr == 0) {
                for (int ix = 0; ix < array.size(); ix++) {
                    instance = array.get(ix);
                    if ((0 == source.melneDex.compareTo(instance.localFlight.melneDex))
                            && (0 == source.pilotInCommand.compareTo(instance.localFlight.pilotInCommand))
                            && (source.atd == instance.localFlight.atd)) {
                        fobj = instance;
                        break;
                    }
                }
            } else {
                fobj = null;
                for (int ix = 0; ix < array.size(); ix++) {
                    if (source.regNr == array.get(ix).localFlight.regNr) {
                        fobj = array.get(ix);
                    }
                }
            }
        }
        if (fobj == null) {
            // A new window is built on the event dispatch thread and stored in window, so
            // showMessage parents later dialogs on it; the title is set once the window is
            // visible.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    window = new FlightObject(source, isBatch);
                    array.add(window);
                    window.setVisible(true);
                    window.setTitle(window.windowTitle);
                }
            });
        } else {
            // For an already visible window setVisible(true) brings it to the front.
            fobj.setVisible(true);
        }

    }

    /**
     * Opens or shows the window for a stored flight by id. Open windows match on
     * localFlight.flightId and the first match is used; otherwise a new window is created on the
     * event dispatch thread with the constructor that loads the record.
     */
    public static void showObject(final long _regNr, final boolean _batch) {
        FlightObject fobj = null;

        for (int ix = 0; ix < array.size(); ix++) {
            if (array.get(ix).localFlight.flightId == _regNr) {
                fobj = array.get(ix);
                break;
            }
        }
        if (fobj == null) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    window = new FlightObject(_regNr, _batch);
                    array.add(window);
                    window.setVisible(true);
                    window.setTitle(window.windowTitle);
                }
            });
        } else {
            fobj.setVisible(true);
        }

    }

    /**
     * Applies a change to flight _regNr made elsewhere. If an open window shows it, a warning
     * appears, the record is reloaded into the window's flight and localFlight, unsaved edits
     * there are replaced, and the method returns without refreshing the overview. Otherwise the
     * record is loaded and copied into the matching FlightData entry, or appended when none
     * exists, the list is sorted and the overview refreshed.
     */
    public static void sync(long _regNr, short _type) {
        FlightObject win;
        Flight tmp;
        int ix, found = 0;

        for (ix = 0; ix < array.size(); ix++) {
            win = array.get(ix);
            if (_regNr == win.localFlight.flightId) {
                win.setAlwaysOnTop(false);
                JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);
                win.setAlwaysOnTop(true);
                win.flight = FlightData.instance().reloadRecord(_regNr);
                win.localFlight.copy(win.flight);
                win.fillFields();
                return;
            }
        }
        if (found == 0) {
            tmp = FlightData.instance().loadRecord(_regNr);
            Flight fl = FlightData.instance().findFlight(_regNr);
            if (fl != null) {
                fl.copy(tmp);
            } else {
                FlightData.instance().array.add(tmp);
            }
            FlightData.instance().sort();
        }
        AppController.userEnv.flightsChanged = true;
        AppController.refreshOverview();

    }

    /**
     * Writes the given clock text into the time field of each open window.
     */
    public static void updateTime(String txt) {
        int ix;

        for (ix = 0; ix < array.size(); ix++) {
            array.get(ix).nowTimeField.setText(txt);
        }

    }

    /**
     * Decides whether a pilot is blocked. User.inhibitStatus gives the blocking bits and 0 allows.
     * With bits set, an aircraft record with non-zero privateOwned still allows without message;
     * otherwise a dialog is shown for each of bits 0x80, 0x40 and 0x20, messages 26 to 28, and
     * true returned. Bits 0xC0 show two dialogs; bits 0x01 block with none.
     */
    public static boolean checkInhibitStatus(User _user, MelneDex _melneDex, Component _win) {
        short bits = User.inhibitStatus(_user.memberIdent);

        if (bits != 0) {
            if (_melneDex != null) {
                if (_melneDex.privateOwned != 0) {
                    return (false);
                }
            }
            if ((bits & 0x80) != 0) {
                JOptionPane.showMessageDialog(_win, status[26], option[0], JOptionPane.ERROR_MESSAGE);
            }
            if ((bits & 0x40) != 0) {
                JOptionPane.showMessageDialog(_win, status[27], option[0], JOptionPane.ERROR_MESSAGE);
            }
            if ((bits & 0x20) != 0) {
                JOptionPane.showMessageDialog(_win, status[28], option[0], JOptionPane.ERROR_MESSAGE);
            }
            return (true);

        }
        return (false);

    }

    /**
     * Warns when a pilot is due a check flight, only when Flight.pilotChanged reports a difference
     * between the edited and stored flight. Pilots of the edited flight are checked first, then
     * those of the stored flight, each with the training exception taken from that flight's own
     * bits, and training kinds suppress the message. Nothing is returned and no save is stopped.
     */
    public static void dueCheckFlight(Flight localFlight, Flight flight, JFrame frame) {
        boolean exception = false;

        if (Flight.pilotChanged(localFlight, flight)) {
            if (localFlight != null) {
                if ((localFlight.bitfield & Flight.KOF_TRAINING_ALL) != 0) {
                    exception = true;
                }
                if (User.dueCheckFlight(localFlight.pilotInCommand) != 0) {
                    if (!exception) {
                        FlightObject.showMessage(frame, status[25], UserData.getRealNameOfIdent(localFlight.pilotInCommand));
                    }
                }
                if (localFlight.secondPilot != null) {
                    if (User.dueCheckFlight(localFlight.secondPilot) != 0) {
                        if (!exception) {
                            FlightObject.showMessage(frame, status[25], UserData.getRealNameOfIdent(localFlight.secondPilot));
                        }
                    }
                }
            }
            if (flight != null) {
                exception = (flight.bitfield & Flight.KOF_TRAINING_ALL) != 0;
                if (User.dueCheckFlight(flight.pilotInCommand) != 0) {
                    if (!exception) {
                        FlightObject.showMessage(frame, status[25], UserData.getRealNameOfIdent(flight.pilotInCommand));
                    }
                }
                if (flight.secondPilot != null) {
                    if (User.dueCheckFlight(flight.secondPilot) != 0) {
                        if (!exception) {
                            FlightObject.showMessage(frame, status[25], UserData.getRealNameOfIdent(flight.secondPilot));
                        }
                    }
                }
            }
        }

    }

    /**
     * Checks expiry data when the pilots differ from the stored flight, shows messages and returns
     * non-zero to block the save. Only the pilot in command decides the result: 2 for bit 0x2,
     * message 30; 4 for bit 0x4, message 31; rating1 without its low four bits for 0x10, message
     * 34 plus one line per expired rating. Bit 0x8 only warns, and not for training kinds. The
     * second pilot's findings give messages and feed the waiver test below.
     */
    public static int dueExpiringDates(Flight localFlight, Flight flight, JFrame frame) {
        int rating2nd = 0,
                res = 0,
                res2nd = 0,
                rating1 = 0;
        boolean exception;
        User dbUserRec1 = null,
                dbUserRec2 = null;

        if (Flight.pilotChanged(localFlight, flight)) {
            if (localFlight != null) {
                if (localFlight.secondPilot != null) {
                    dbUserRec2 = UserData.instance.findUserOnIdent(localFlight.secondPilot);
                    // For a training-kind flight User.setExpiringCheckDate is called for the
                    // second pilot before the expiry test, and that pilot's check-flight warning
                    // is suppressed.
                    exception = (localFlight.bitfield & Flight.KOF_TRAINING_ALL) != 0;
                    if (exception) {
                        User.setExpiringCheckDate(dbUserRec2, localFlight);
                    }
                    rating2nd = User.dueExpiringDates(localFlight.secondPilot);
                    if ((rating2nd & 0x8) != 0) {
                        if (!exception) {
                            FlightObject.showMessage(frame, status[25], UserData.getRealNameOfIdent(localFlight.secondPilot));
                            res2nd = 0;
                        }
                    }
                    if ((rating2nd & 0x2) != 0) {
                        FlightObject.showMessage(frame, status[30], UserData.getRealNameOfIdent(localFlight.secondPilot));
                        res2nd = 2;
                    }
                    if ((rating2nd & 0x4) != 0) {
                        FlightObject.showMessage(frame, status[31], UserData.getRealNameOfIdent(localFlight.secondPilot));
                        res2nd = 4;
                    }
                    if ((rating2nd & 0x10) != 0) {
                        FlightObject.showMessage(frame, status[34], UserData.getRealNameOfIdent(localFlight.secondPilot));
                        // The single expired ratings of the second pilot are listed
                        for (int ix = 0; ix < 8; ix++) {
                            // Expired-rating bits start at 0x20: index 0 tests 1 << 5 = 0x20 and
                            // index 7 tests 1 << 12 = 0x1000, each naming rating[ix] of that user.
                            int mask = 1 << (4 + ix + 1);
                            if ((rating2nd & mask) != 0) {
                                FlightObject.showMessage(frame, dbUserRec2.rating[ix] + " is Expired",
                                        UserData.getRealNameOfIdent(localFlight.secondPilot));
                            }
                        }
                        res2nd &= ~0xf;
                    }
                }
                dbUserRec1 = UserData.instance.findUserOnIdent(localFlight.pilotInCommand);
                rating1 = User.dueExpiringDates(localFlight.pilotInCommand);
                if ((rating1 & 0x8) != 0) {
                    if ((localFlight.bitfield & Flight.KOF_TRAINING_ALL) == 0) {
                        FlightObject.showMessage(frame, status[25], UserData.getRealNameOfIdent(localFlight.pilotInCommand));
                    }
                }
                // With both 0x2 and 0x4 set both messages show and res ends as 4; a 0x10 finding
                // below replaces either value.
                if ((rating1 & 0x2) != 0) {
                    FlightObject.showMessage(frame, status[30], UserData.getRealNameOfIdent(localFlight.pilotInCommand));
                    res = 2;
                }
                if ((rating1 & 0x4) != 0) {
                    FlightObject.showMessage(frame, status[31], UserData.getRealNameOfIdent(localFlight.pilotInCommand));
                    res = 4;
                }
                if ((rating1 & 0x10) != 0) {
                    FlightObject.showMessage(frame, status[34], UserData.getRealNameOfIdent(localFlight.pilotInCommand));
                    for (int ix = 0; ix < 8; ix++) {
                        int mask = 1 << (4 + ix + 1);
                        if ((rating1 & mask) != 0) {
                            FlightObject.showMessage(frame, dbUserRec1.rating[ix] + " is Expired",
                                    UserData.getRealNameOfIdent(localFlight.pilotInCommand));
                        }
                    }
                    // Example: rating1 0x34 shows messages 31 and 34 and the rating at index 0,
                    // and res becomes 0x30.
                    res = rating1 & 0xfffffff0;
                }
                // A pilot-in-command finding is waived when the second pilot was found, ended with
                // res2nd 0 and has a bit of 0x48 set in ratings.
                if (res != 0) {
                    if (res2nd == 0 && dbUserRec2 != null) {
                        if ((dbUserRec2.ratings & 0x48) != 0) {
                            res = 0;    // ommit rating1 if rating 2 is ok
                        }
                    }
                }

                if (res != 0) {
                    // System preference bit 0x10000000 waives every finding, leaving only the
                    // messages already shown.
                    if ((AppController.sysPref.bitfield & 0x10000000) != 0) {
                        res = 0;
                    }
                }
            }
        }
        return (res);

    }

    /**
     * Shows an error dialog titled with the pilot's name, parented on frame or, when frame is
     * null, on the static window, the last window created by showObject.
     */
    private static void showMessage(JFrame frame, String status, String pilot) {

        if (frame != null) {
            JOptionPane.showMessageDialog(frame, status, pilot, JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(FlightObject.window, status, pilot, JOptionPane.ERROR_MESSAGE);
        }

    }

}
