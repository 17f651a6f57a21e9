/*
 * Main and additional flight-day overview frames: each window wraps a DailyOverview in a scroll
 * pane and puts a menu bar over it whose items open the application's list, tree, object and
 * overview windows. Every open window is kept in the static windowArray and keyed by windowId. Id
 * 0 is the main window, which pushes its day, pilot, registration or view mask selections into
 * AppController's shared user environment. Other windows copy the main window's state when they
 * are created and afterwards refresh only themselves. Selection handlers set layoutMode and
 * currentLayout before refresh() rebuilds the overview and refills the layout submenu, while
 * setMenuRestrictions and setAddFlightEnabled enable items from the current user's restriction
 * list. One graphical window reference is shared by all overview windows and kept in step through
 * showGraphical, refresh and setStatusGraphicalView.
 */
package Controller;

import MelneDex.MelneDexList;
import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexObject;
import MelneDex.MelneDexTechnicalList;
import MelneDex.MelneDexTechnicalObject;
import MelneDex.MelneDexTechnicalTree;
import MelneDex.MelneDexTree;
import MelneDex.MelneDexTreeSelect;

import AcType.AcTypeList;
import AcType.AcTypeObject;
import AcType.AcTypeTree;

import DataController.MelneDex.MelneDex;
import DataController.DataUtils.BackupUtils;
import DataController.Defaults.Default;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTix;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import CalmeVik.CalmeVikList;
import CalmeVik.CalmeVikObject;
import CalmeVik.CalmeVikTree;

import DalriTro.RegPlanningList;
import DalriTro.RegPlanningTree;

import Flight.FlightObject;
import Flight.FlightObjectSimple;

import NorsaVan.NorsaVanWindow;

import InfoPanel.InfoPanel;

import AlveTra.AlveTraObject;
import AlveTra.AlveTraOverviewWindow;

import Maintenance.MaterialOrderOverviewWindow;
import Maintenance.WorkOrderOverviewWindow;

import MessageCenter.MessageEventList;
import MessageCenter.MessageEventObject;
import MessageCenter.MessageEventTree;

import Organizations.FacilityList;
import Organizations.FacilityTree;
import Organizations.LocationList;
import Organizations.LocationTree;
import Organizations.OrganizationList;
import Organizations.OrganizationTree;

import ZalvaNo.ProficiencyObject;
import ZalvaNo.ProficiencyOverviewWindow;

import Preferences.SystemPrefObject;
import Preferences.UserPrefObject;

import VellaVel.PrintTemplateList;
import VellaVel.PrintTemplateObject;
import VellaVel.VellaVelTree;

import PrintUtilities.PrintUtilities;

import RegisterCenter.RegisterDayOverviewWindow;

import Registration.RegistrationModule;

import LantaTix.RevFlightSettingsList;
import LantaTix.RevFlightSettingsObject;
import LantaTix.RevFlightSettingsTree;
import LantaTix.LantaTixObject;
import LantaTix.RevenueOverviewWindow;

import Rosters.AssignmentList;
import Rosters.AssignmentTree;
import Rosters.DayAssignmentList;
import Rosters.DayAssignmentTree;
import Rosters.RosterObject;
import Rosters.RosterWindow;

import TalviVia.SafetyEntryObject;
import TalviVia.SafetyOverviewWindow;

import SelectDate.SelectDate;

import StartSequence.SequenceOverviewWindow;
import StartSequence.StartSequenceObject;

import StdLib.DateTime;

import UserManager.UserManagerList;
import UserManager.UserManagerListSelect;
import UserManager.UserManagerObject;
import UserManager.UserManagerTree;
import UserManager.UserManagerTreeSelect;

import BrimeRen.BrimeRenObject;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class DailyOverviewWindow extends javax.swing.JFrame {
    /**
     * Title of the error dialog shown by addProfCheck, read as option[0].
     */
    private static String[] option = new String[] {
        "Proficiency Check"
    };
    /**
     * Fixed UI strings indexed by the trailing numbers: 0 starts the title set in showObject, 1
     * and 2 are joined into setWindowTitle, 3 and 4 are the two labels of the user management
     * item, and 5 is the empty-selection message of addProfCheck.
     */
    private static String[] text = new String[] {
        "Logboek van Datum ",                               // 0
        ", Ingelogd als ",                                  // 1
        ", Tijd ",                                          // 2
        "Profiel",                                          // 3
        "Gebruikers",                                       // 4
        "Geen Selectie Gemaakt"                             // 5
    };

    /**
     * Key under which the window position and size are stored as a Default; every overview window
     * uses the same key.
     */
    private static String defName = "MainFlightsOverview";
    /**
     * Loaded once when the class initializes and shared by every window; null means no bounds were
     * stored yet, which makes the constructor centre the window and store its bounds, and
     * windowWillClose create a new Default.
     */
    private static Default current = Default.getDefault(DailyOverviewWindow.defName);

    /**
     * Last full title built by setWindowTitle.
     */
    private String windowTitle;
    /**
     * Text kept by setWindowTitle(String) so that setWindowTitle(String, String) can reuse it when
     * passed null.
     */
    private String titleText = "";
    /**
     * Set true in setMenuRestrictions only when the proficiency overview item is enabled by the
     * system preference bit rather than by the user's own restriction; reset to false on each call
     * of setMenuRestrictions.
     */
    public boolean showPersonalProfcheck;
    /**
     * Chooses in showUsers between the full user list or tree and the current user's own profile;
     * set from restriction 51 in setMenuRestrictions.
     */
    private boolean showUsers = false;
    /**
     * Whether this window shows a view mask selection; cleared by every day, pilot or registration
     * selection and set by selectSelection, and copied from the main window when a sub window is
     * created.
     */
    public boolean viewMaskOn;
    /**
     * 2 for a day, 4 for a registration and 8 for a pilot, as set by selectDay, selectMelneDex and
     * selectPilot.
     */
    private short layoutMode = 2;

    /**
     * Every open overview window, in the order showObject added them; a sub window's constructor
     * reads entry 0 as its parent, refreshAll walks the whole list, and windowWillClose removes a
     * sub window by its id.
     */
    public static ArrayList<DailyOverviewWindow> windowArray = new ArrayList<DailyOverviewWindow>();
    /**
     * Graphical window shared by all overview windows; it may stay null right after showGraphical
     * and is then picked up later from NorsaVanWindow.overviewWindow.
     */
    public static NorsaVanWindow norsaVanWindow;

    /**
     * 0 marks the main window; any other value comes from showObject, for example the millisecond
     * timestamp passed by selectNewOverview.
     */
    public long windowId = 0;
    /**
     * Current view mask; a sub window starts with the same object reference as the main window, so
     * both point at one mask until selectSelection assigns a new one.
     */
    public ViewMask viewMask;
    /**
     * Pilot shown in pilot mode, null in day and registration mode.
     */
    public User selectedUser = null;
    /**
     * Registration shown in registration mode, null in day and pilot mode.
     */
    public MelneDex selectedMelneDex = null;
    /**
     * Layout used to draw the overview, taken from OverviewLayout for the current layoutMode by
     * the selection handlers and selectLayout.
     */
    public OverviewLayout currentLayout;
    /**
     * Day shown by this window; when it is 0 the day-bound actions fall back to
     * AppController.userEnv.selectedDate.
     */
    public long selectedDate = 0;
    /**
     * Per-window flag for the graphical view, while the window reference itself lives in the
     * static norsaVanWindow.
     */
    public boolean graphicalOn = false;
    /**
     * Component that draws the flights inside scrollView; built in the constructor and rebuilt
     * through finishInit on every refresh.
     */
    public DailyOverview overview;

    /**
     * Builds the menus, restores or stores the window bounds, takes its selection state from the
     * shared user environment (id 0) or from the main window, then builds the overview and applies
     * the user's menu restrictions. When windowId is not 0, windowArray must already hold a
     * window, because entry 0 is read as the parent.
     */
    public DailyOverviewWindow(long windowId) {
        // Must run first: scrollView and every menu item used below are created there.
        initComponents();

        this.windowId = windowId;
        
        // club specific menu labels
        if (AppController.sysPref != null && AppController.sysPref.clubName != null) {
            // For one specific club name the two proficiency items get other labels; this runs
            // after initComponents so it replaces the default texts.
            if (AppController.sysPref.clubName.compareTo("ZCFlevo") == 0) {
                profCheck.setText("LVS toevoegen");
                profCheckOverview.setText("LVS Overzicht");
            }
        }

        // Remember whether bounds were missing, so the window can be centred once more after the
        // overview content has been added.
        boolean centreWindow = DailyOverviewWindow.current == null;
        if (DailyOverviewWindow.current == null) {
            // The packed size from initComponents is centred and stored as the first Default, so
            // later windows open at the same place and size.
            Dimension currentSize = super.getSize();

            setLocationRelativeTo(null);
            Point currentPos = super.getLocation();

            DailyOverviewWindow.current = Default.setDefault(DailyOverviewWindow.defName, currentPos, currentSize);
        } else {
            // Later windows reuse the stored location and size instead of centring.
            setLocation(DailyOverviewWindow.current.value.getLocation());
            setSize(DailyOverviewWindow.current.value.getSize());
        }

        // initialize from parent if any
        if (this.windowId == 0) {
            // The main window starts from the day held in the shared user environment; pilot,
            // registration and mask stay unset.
            selectedDate = AppController.userEnv.selectedDate;
        } else {
            // additional overviews take over the settings of the first overview
            DailyOverviewWindow parent = windowArray.get(0);
            selectedDate = parent.selectedDate;
            selectedUser = parent.selectedUser;
            selectedMelneDex = parent.selectedMelneDex;
            // The mask reference is copied, so the sub window and the main window share one
            // ViewMask object.
            viewMask = parent.viewMask;
            viewMaskOn = parent.viewMaskOn;
        }

        // The stored current layout is used for every new window, whatever mode it starts in.
        currentLayout = OverviewLayout.getCurrentFOLaylout();
        // DailyOverview is given this window and the scroll pane, and finishInit must run before
        // it is made visible.
        overview = new DailyOverview(this, scrollView);
        overview.finishInit();
        overview.setVisible(true);
        if (centreWindow)
            setLocationRelativeTo(null);

        // layoutMode still holds its initial 2 here, so the layout submenu starts with the day
        // layouts.
        fillLayoutMenu(this.layoutMode);

        // Restrictions are applied after the club labels and the layout menu exist, so the enable
        // state reflects the current user.
        setMenuRestrictions();
        setFocusable(true);

        // the main overview opens in the background
        if (windowId == 0) {
            // The main window goes behind other windows, while an added overview comes to the
            // front.
            toBack();
        } else {
            toFront();
        }
    }

    private JMenuItem about;
    private JMenuItem acRegs;
    private JMenuItem acTypes;
    private JMenuItem addEntry;
    private JMenuItem assignmentManagement;
    private JMenuItem backupData;
    private JMenuItem batchAdd;
    private JMenuItem closeSubWindows;
    private JMenuItem databaseUtilities;
    private JMenuItem calmeVik;
    private JMenuItem calmeVikManagement;
    private JMenuItem dayManagement;
    private JMenuItem facilities;
    private JMenuItem finishFlightDay;
    private JMenuItem dalriTro;
    private JMenuItem graphicOverview;
    private JMenuItem help;
    private JMenuItem importData;
    private JMenuItem alveTraManagement;
    private JMenuItem intros;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenu jMenu5;
    private JMenu jMenu6;
    private JMenu jMenu7;
    private JMenu jMenu8;
    private JMenuBar jMenuBar1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JPopupMenu.Separator jSeparator6;
    private javax.swing.JPopupMenu.Separator jSeparator7;
    private JMenuItem layoutDefault;
    private JMenu layoutSubMenu;
    private JMenuItem locations;
    private JMenuItem login;
    private JMenuItem logout;
    private JMenuItem materialOrders;
    private JMenuItem mergeSelected;
    private JMenuItem messageCenter;
    private JMenuItem newMessage;
    private JMenuItem organizations;
    private JMenuItem print;
    private JMenuItem printSelection;
    private JMenuItem printTemplateManagement;
    private JMenuItem profCheck;
    private JMenuItem profCheckOverview;
    private JMenuItem restoreData;
    private JMenuItem revFlights;
    private JMenuItem revFltSettings;
    private JMenuItem rosterManagement;
    private JMenuItem talviVia;
    private JMenuItem safetyEntry;
    private JScrollPane scrollView;
    private JMenuItem selectMelneDex;
    private JMenuItem selectDay;
    private JMenuItem selectNewOverview;
    private JMenuItem selectPilot;
    private JMenuItem selectSelection;
    private JMenuItem setRegDay;
    private JMenuItem startSequence;
    private JMenuItem syncData;
    private JMenuItem systemPrefs;
    private JMenuItem today;
    private JMenuItem userManagement;
    private JMenuItem userPrefs;
    private JMenuItem viewLogSelected;
    private JMenuItem workOrders;

    /**
     * Creates every menu and item, wires each item to its handler method, and places scrollView as
     * the only content of the frame.
     */
    private void initComponents() {

        scrollView = new javax.swing.JScrollPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        about = new javax.swing.JMenuItem();
        userPrefs = new javax.swing.JMenuItem();
        help = new javax.swing.JMenuItem();
        jMenu3 = new javax.swing.JMenu();
        today = new javax.swing.JMenuItem();
        selectDay = new javax.swing.JMenuItem();
        selectPilot = new javax.swing.JMenuItem();
        selectMelneDex = new javax.swing.JMenuItem();
        selectSelection = new javax.swing.JMenuItem();
        selectNewOverview = new javax.swing.JMenuItem();
        graphicOverview = new javax.swing.JMenuItem();
        layoutSubMenu = new javax.swing.JMenu();
        layoutDefault = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        startSequence = new javax.swing.JMenuItem();
        calmeVik = new javax.swing.JMenuItem();
        intros = new javax.swing.JMenuItem();
        setRegDay = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        acTypes = new javax.swing.JMenuItem();
        acRegs = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();
        profCheckOverview = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        addEntry = new javax.swing.JMenuItem();
        batchAdd = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JPopupMenu.Separator();
        newMessage = new javax.swing.JMenuItem();
        safetyEntry = new javax.swing.JMenuItem();
        profCheck = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        logout = new javax.swing.JMenuItem();
        login = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        closeSubWindows = new javax.swing.JMenuItem();
        jMenu4 = new javax.swing.JMenu();
        revFlights = new javax.swing.JMenuItem();
        calmeVikManagement = new javax.swing.JMenuItem();
        alveTraManagement = new javax.swing.JMenuItem();
        dalriTro = new javax.swing.JMenuItem();
        finishFlightDay = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        revFltSettings = new javax.swing.JMenuItem();
        userManagement = new javax.swing.JMenuItem();
        talviVia = new javax.swing.JMenuItem();
        messageCenter = new javax.swing.JMenuItem();
        printTemplateManagement = new javax.swing.JMenuItem();
        systemPrefs = new javax.swing.JMenuItem();
        databaseUtilities = new javax.swing.JMenuItem();
        organizations = new javax.swing.JMenuItem();
        locations = new javax.swing.JMenuItem();
        facilities = new javax.swing.JMenuItem();
        jMenu7 = new javax.swing.JMenu();
        rosterManagement = new javax.swing.JMenuItem();
        assignmentManagement = new javax.swing.JMenuItem();
        dayManagement = new javax.swing.JMenuItem();
        jMenu6 = new javax.swing.JMenu();
        syncData = new javax.swing.JMenuItem();
        importData = new javax.swing.JMenuItem();
        backupData = new javax.swing.JMenuItem();
        restoreData = new javax.swing.JMenuItem();
        mergeSelected = new javax.swing.JMenuItem();
        viewLogSelected = new javax.swing.JMenuItem();
        jMenu5 = new javax.swing.JMenu();
        print = new javax.swing.JMenuItem();
        printSelection = new javax.swing.JMenuItem();
        jMenu8 = new javax.swing.JMenu();
        workOrders = new javax.swing.JMenuItem();
        materialOrders = new javax.swing.JMenuItem();

        // Swing does not close the frame itself: windowWillClose decides between disposing a sub
        // window and finishing the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                windowWillClose(evt);
            }
        });
        // The same F12 handler is attached to the frame, the scroll pane and the menu bar, so the
        // key is caught wherever focus sits among them.
        this.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                DailyOverviewWindow.this.keyReleased(e);
            }
        });
        
        // Size changes of the scroll pane are forwarded to the overview through scrollViewResized.
        scrollView.addComponentListener(new ComponentAdapter(){
            public void componentResized(ComponentEvent compEvt) { scrollViewResized(compEvt); }
        });

        scrollView.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                DailyOverviewWindow.this.keyReleased(e);
            }
        });

        jMenuBar1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                DailyOverviewWindow.this.keyReleased(e);
            }
        });


        jMenu1.setText("Info");

        about.setText("About ...");
        about.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showInfoPanel(evt);
            }
        });
        jMenu1.add(about);

        userPrefs.setText("Voorkeuren");
        userPrefs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showUserPref(evt);
            }
        });
        jMenu1.add(userPrefs);

        help.setText("Help");
        help.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                help(evt);
            }
        });
        jMenu1.add(help);

        jMenuBar1.add(jMenu1);

        jMenu3.setText("Operationeel");

        today.setText("Vandaag");
        today.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectToday(evt);
            }
        });
        jMenu3.add(today);

        selectDay.setText("Kies dag");
        selectDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectDay(evt);
            }
        });
        jMenu3.add(selectDay);

        selectPilot.setText("Kies vlieger");
        selectPilot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectPilot(evt);
            }
        });
        jMenu3.add(selectPilot);

        selectMelneDex.setText("Kies Ac Registratie");
        selectMelneDex.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectMelneDex(evt);
            }
        });
        jMenu3.add(selectMelneDex);

        selectSelection.setText("Kies Selectie");
        selectSelection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectSelection(evt);
            }
        });
        jMenu3.add(selectSelection);

        selectNewOverview.setText("Nieuw Overzicht");
        selectNewOverview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectNewOverview(evt);
            }
        });
        jMenu3.add(selectNewOverview);

        graphicOverview.setText("Grafische Weergave");
        graphicOverview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showGraphical(evt);
            }
        });
        jMenu3.add(graphicOverview);

        layoutSubMenu.setText("Layout");

        // Placeholder item; fillLayoutMenu removes it and rebuilds the submenu when the
        // constructor calls it after initComponents.
        layoutDefault.setText("Default");
        layoutDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectLayout(evt);
            }
        });
        layoutSubMenu.add(layoutDefault);

        jMenu3.add(layoutSubMenu);

        jMenu3.add(jSeparator1);

        startSequence.setText("Start Volgorde");
        startSequence.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showStartSequence(evt);
            }
        });
        jMenu3.add(startSequence);

        calmeVik.setText("Dag Administratie");
        calmeVik.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setCalmeVik(evt);
            }
        });
        jMenu3.add(calmeVik);

        intros.setText("Intro's");
        intros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showIntroBookings(evt);
            }
        });
        jMenu3.add(intros);

        setRegDay.setText("Activiteiten");
        setRegDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setRegDay(evt);
            }
        });
        jMenu3.add(setRegDay);
        jMenu3.add(jSeparator3);

        acTypes.setText("Ac Types");
        acTypes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showacTypes(evt);
            }
        });
        jMenu3.add(acTypes);

        acRegs.setText("Ac Registraties");
        acRegs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showacRegs(evt);
            }
        });
        jMenu3.add(acRegs);
        jMenu3.add(jSeparator6);

        profCheckOverview.setText("Vlieger Volg Systeem");
        profCheckOverview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showProfChecks(evt);
            }
        });
        jMenu3.add(profCheckOverview);

        jMenuBar1.add(jMenu3);

        jMenu2.setText("Acties");

        // Ctrl+A opens the flight entry form through addEntry.
        addEntry.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, java.awt.event.InputEvent.CTRL_MASK));
        addEntry.setText("Vlucht Toevoegen");
        addEntry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addEntry(evt);
            }
        });
        jMenu2.add(addEntry);

        batchAdd.setText("Serie Vluchten Toevoegen");
        batchAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                batchEntry(evt);
            }
        });
        jMenu2.add(batchAdd);
        jMenu2.add(jSeparator7);

        newMessage.setText("Nieuw Bericht");
        newMessage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newMessage(evt);
            }
        });
        jMenu2.add(newMessage);

        safetyEntry.setText("Veiligheids Entry Toevoegen");
        safetyEntry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addSafetyEntry(evt);
            }
        });
        jMenu2.add(safetyEntry);

        profCheck.setText("Profcheck Toevoegen");
        profCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addProfCheck(evt);
            }
        });
        jMenu2.add(profCheck);
        jMenu2.add(jSeparator4);

        logout.setText("Logout");
        logout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logout(evt);
            }
        });
        jMenu2.add(logout);

        login.setText("Login");
        login.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newLogin(evt);
            }
        });
        jMenu2.add(login);
        jMenu2.add(jSeparator5);

        closeSubWindows.setText("Sluit Alle Sub-windows");
        closeSubWindows.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeSubWindows(evt);
            }
        });
        jMenu2.add(closeSubWindows);

        jMenuBar1.add(jMenu2);

        jMenu4.setText("Administratie");

        revFlights.setText("Revenue Vluchten");
        revFlights.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showRevFlights(evt);
            }
        });
        jMenu4.add(revFlights);

        calmeVikManagement.setText("Dag Administratie");
        calmeVikManagement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCalmeVik(evt);
            }
        });
        jMenu4.add(calmeVikManagement);

        alveTraManagement.setText("Intro Booking Beheer");
        alveTraManagement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                manageIntroBookings(evt);
            }
        });
        jMenu4.add(alveTraManagement);

        dalriTro.setText("Vloot Planning");
        dalriTro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showDalriTro(evt);
            }
        });
        jMenu4.add(dalriTro);

        finishFlightDay.setText("Vliegdag Afsluiten");
        finishFlightDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                finalizeDay(evt);
            }
        });
        jMenu4.add(finishFlightDay);
        jMenu4.add(jSeparator2);

        revFltSettings.setText("Revenue Vlucht Instellingen");
        revFltSettings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showRevFltSettings(evt);
            }
        });
        jMenu4.add(revFltSettings);

        userManagement.setText("Gebruikers");
        userManagement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showUsers(evt);
            }
        });
        jMenu4.add(userManagement);

        talviVia.setText("Veiligheids Center");
        talviVia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                safetyOverview(evt);
            }
        });
        jMenu4.add(talviVia);

        messageCenter.setText("Berichten Center");
        messageCenter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                messageCenter(evt);
            }
        });
        jMenu4.add(messageCenter);

        printTemplateManagement.setText("Print Template Beheer");
        printTemplateManagement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showVellaVel(evt);
            }
        });
        jMenu4.add(printTemplateManagement);

        systemPrefs.setText("Systeem Voorkeuren");
        systemPrefs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showSystemPref(evt);
            }
        });
        jMenu4.add(systemPrefs);

        databaseUtilities.setText("Database Utilities");
        databaseUtilities.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                databaseUtilities(evt);
            }
        });
        jMenu4.add(databaseUtilities);

        organizations.setText("Organisaties");
        organizations.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showOrganizations(evt);
            }
        });
        jMenu4.add(organizations);

        locations.setText("Lokaties");
        locations.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showLocations(evt);
            }
        });
        jMenu4.add(locations);

        facilities.setText("Accomodaties");
        facilities.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showFacilities(evt);
            }
        });
        jMenu4.add(facilities);

        jMenuBar1.add(jMenu4);

        jMenu7.setText("Roosters");

        rosterManagement.setText("Roosters");
        rosterManagement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showRosterOverview(evt);
            }
        });
        jMenu7.add(rosterManagement);

        assignmentManagement.setText("Toewijzingen");
        assignmentManagement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAssignments(evt);
            }
        });
        jMenu7.add(assignmentManagement);

        dayManagement.setText("Dag Toewijzing");
        dayManagement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showDayAssignments(evt);
            }
        });
        jMenu7.add(dayManagement);

        jMenuBar1.add(jMenu7);

        jMenu6.setText("Utilities");

        syncData.setText("Synchronize");
        syncData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                syncData(evt);
            }
        });
        jMenu6.add(syncData);

        importData.setText("Import");
        importData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importData(evt);
            }
        });
        jMenu6.add(importData);

        backupData.setText("Backup");
        backupData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backupData(evt);
            }
        });
        jMenu6.add(backupData);

        restoreData.setText("Restore");
        restoreData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restoreData(evt);
            }
        });
        jMenu6.add(restoreData);

        mergeSelected.setText("Export Selected");
        mergeSelected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mergeSelected(evt);
            }
        });
        jMenu6.add(mergeSelected);

        viewLogSelected.setText("View Log");
        viewLogSelected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewLogSelected(evt);
            }
        });
        jMenu6.add(viewLogSelected);

        jMenuBar1.add(jMenu6);

        jMenu5.setText("Print");

        print.setText("Print");
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                print(evt);
            }
        });
        jMenu5.add(print);

        printSelection.setText("Print Huidige Selectie");
        printSelection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printSelection(evt);
            }
        });
        jMenu5.add(printSelection);

        jMenuBar1.add(jMenu5);

        jMenu8.setText("Onderhoud");

        workOrders.setText("Werk Orders");
        workOrders.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aircraftWorkOrders(evt);
            }
        });
        jMenu8.add(workOrders);

        materialOrders.setText("Materiaal orders");
        materialOrders.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aircraftMaterialOrders(evt);
            }
        });
        jMenu8.add(materialOrders);

        jMenuBar1.add(jMenu8);

        setJMenuBar(jMenuBar1);

        // The scroll pane fills the whole content pane both ways, with 795 by 286 as its preferred
        // size and no upper limit.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollView, javax.swing.GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollView, javax.swing.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
        );
        // pack gives the frame its initial size, which the constructor centres and stores when no
        // bounds were saved.
        pack();
    }

    /**
     * Opens an empty flight form: bit 0x10 of the user preference bitfield selects
     * FlightObjectSimple, otherwise FlightObject; the false second argument is what separates it
     * from batchEntry, which passes true.
     */
    private void addEntry(java.awt.event.ActionEvent evt) {

        if ((AppController.userEnv.userPref.bitfield & 0x10) != 0)
            FlightObjectSimple.showObject(0, false);
        else
            FlightObject.showObject(0, false);
    }

    /**
     * Lets the user pick a day starting from this window's date; a result of 0 or less leaves
     * everything unchanged.
     */
    private void selectDay(java.awt.event.ActionEvent evt) {
        long date = SelectDate.selectDate(selectedDate);
        if (date > 0) {
            // Day mode: the main window sets the stored current layout to the daily one, while a
            // sub window only looks up the layout for mode 2 and leaves the stored one alone.
            this.layoutMode = 2;
            if (this.windowId == 0) {
                OverviewLayout.setCurrentFOLayout(OverviewLayout.currentFODaily);
                currentLayout = OverviewLayout.getCurrentFOLaylout();
            } else {
                currentLayout = OverviewLayout.getFOLayout(this.layoutMode);
            }

            // A day selection clears pilot, registration and mask, so only the day drives the
            // overview.
            selectedDate = date;
            selectedUser = null;
            selectedMelneDex = null;
            viewMaskOn = false;

            // The main window hands the new state to AppController instead of calling refresh
            // itself, clearing user and registration before the date is set.
            if (this.windowId == 0) {
                AppController.userEnv.viewMaskOn = false;
                AppController.setSelectedUser(null, false);
                AppController.setSelectedMelneDex(null, false);
                AppController.setDate(date);
            } else {
                // A sub window keeps its state local and redraws only itself.
                refresh();
            }
            // A single day is shown again, so the day-bound items return to what the restrictions
            // allow.
            setAddFlightEnabled(true);
        }
    }

    /**
     * Same flow as selectDay for a pilot: bit 0x80 of the user preference bitfield picks the list
     * selector over the tree selector, and a null result changes nothing. Pilot mode is 8, and the
     * main window switches the stored layout to the pilot one.
     */
    private void selectPilot(java.awt.event.ActionEvent evt) {
        User user = null;
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            user = UserManagerListSelect.select(true, false);
        else
            user = UserManagerTreeSelect.select(true, false);

        if (user != null) {
            this.layoutMode = 8;
            if (this.windowId == 0) {
                OverviewLayout.setCurrentFOLayout(OverviewLayout.currentFOPilot);
                currentLayout = OverviewLayout.getCurrentFOLaylout();
            } else {
                currentLayout = OverviewLayout.getFOLayout(this.layoutMode);
            }
            selectedMelneDex = null;
            selectedUser = user;
            viewMaskOn = false;
            if (this.windowId == 0) {
                AppController.userEnv.viewMaskOn = false;
                // The registration is cleared before the user is set, and only the final call
                // passes true.
                AppController.setSelectedMelneDex(null, false);
                AppController.setSelectedUser(user, true);
            } else {
                refresh();
            }
            // Outside day mode the day-bound items, flight entry included, are disabled.
            setAddFlightEnabled(false);
        }
    }

    /**
     * Sluit het overzicht; het hoofdoverzicht sluit de applicatie
     */
    private void windowWillClose(java.awt.event.WindowEvent evt) {
        Dimension screenSize;

        // A sub window is removed from windowArray by its id and disposed; the application keeps
        // running.
        if (this.windowId != 0) {
            // close sub-overview
            for (int i=0; i<DailyOverviewWindow.windowArray.size(); i++) {
                if (DailyOverviewWindow.windowArray.get(i).windowId == windowId) {
                    DailyOverviewWindow.windowArray.remove(i);
                    this.dispose();
                    return;
                }
            }
            return;
        }

        // only store the window bounds when the window is not (almost) full screen
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Worked example: on a 1920 by 1080 screen the limits are 1536 wide and 864 high, so a
        // 1600 by 800 window leaves the stored bounds as they were while a 1200 by 800 window
        // stores its own.
        Dimension size = this.getSize();
        if (size.height <= screenSize.height - screenSize.height/5 &&
            size.width <= screenSize.width - screenSize.width/5) {
            // With no stored Default a new one is created; otherwise the stored entry is updated
            // through setDefault.
            if (DailyOverviewWindow.current == null) {
                DailyOverviewWindow.current = new Default(DailyOverviewWindow.defName, getLocation(), super.getSize());
            } else {
                Default.setDefault(DailyOverviewWindow.defName, getLocation(), super.getSize());
            }
        }

        // Closing the main window ends with appWillFinish whether or not bounds were stored.
        AppController.appWillFinish();
    }

    /**
     * Bit 0x80 of the user preference bitfield selects the list view, otherwise the tree view
     * opens; every list-or-tree handler in this class uses the same bit.
     */
    private void showacTypes(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            AcTypeList.showList();
        else
            AcTypeTree.showTree();
    }

    private void showacRegs(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            MelneDexList.showList();
        else
            MelneDexTree.showTree();
    }

    /**
     * Toon gebruiker list, of het eigen profiel
     */
    private void showUsers(java.awt.event.ActionEvent evt) {

        // showUsers comes from setMenuRestrictions: with it set the user list or tree opens,
        // otherwise the current user must pass a password check before their own profile opens.
        if (showUsers) {
            if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
                UserManagerList.showList();
            else
                UserManagerTree.showTree();
        } else {
            // When CheckPassword.select returns false nothing opens.
            if (CheckPassword.select(AppController.userEnv.currentUser)) {
                UserManagerObject.showObject(AppController.userEnv.currentUser.userName, true);
            }
        }
    }

    private void showSystemPref(java.awt.event.ActionEvent evt) {
        // System preferences are opened for the host name held in AppController.sysPref.
        SystemPrefObject.showObject(AppController.sysPref.hostName);
    }

    /**
     * Toon gebruikers voorkeuren
     */
    private void showUserPref(java.awt.event.ActionEvent evt) {
        // Keyed by the current user's member ident, whereas showUsers opens the profile by user
        // name.
        UserPrefObject.showObject(AppController.userEnv.currentUser.memberIdent);
    }

    /**
     * Print het window met F12
     */
    private void keyReleased(java.awt.event.KeyEvent evt) {

        // Printing by key works only while AppController.printWindow() allows it, and then only
        // for F12; any other key is ignored.
        if (AppController.printWindow()) {
            if (evt.getKeyCode() == KeyEvent.VK_F12) {
                PrintUtilities.printComponent(this);
            }
        }
    }

    /**
     * Toon flight settings
     */
    private void showRevFltSettings(java.awt.event.ActionEvent evt) {

        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            RevFlightSettingsList.showList();
        else
            RevFlightSettingsTree.showTree();
    }

    /**
     * Toon revenue flights
     */
    private void showRevFlights(java.awt.event.ActionEvent evt) {

        // Revenue data is loaded before the overview window is shown.
        LantaTixData.instance().loadData();
        RevenueOverviewWindow.showObject();
    }

    /**
     * Show start sequence
     */
    private void showStartSequence(java.awt.event.ActionEvent evt) {
        // A window without its own date (0) uses the shared date; setCalmeVik, showIntroBookings
        // and setRegDay apply the same fallback.
        if (selectedDate == 0)
            SequenceOverviewWindow.showObject(AppController.userEnv.selectedDate);
        else
            SequenceOverviewWindow.showObject(selectedDate);
    }

    /**
     * Toon day administration
     */
    private void showCalmeVik(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            CalmeVikList.showList();
        else
            CalmeVikTree.showTree();
    }

    /**
     * Dag administratie van de geselecteerde dag
     */
    private void setCalmeVik(java.awt.event.ActionEvent evt) {

        // Opens the day administration for this window's day, or the shared day when selectedDate
        // is 0.
        if (selectedDate == 0)
            CalmeVikObject.showObject(AppController.userEnv.selectedDate);
        else
            CalmeVikObject.showObject(selectedDate);
    }

    /**
     * Finalize de dag
     */
    private void finalizeDay(java.awt.event.ActionEvent evt) {
        // The day is finalised with false as argument, and then only this window is redrawn; other
        // overview windows keep their view until they are refreshed.
        AppController.finalizeDay(false);
        refresh();
    }

    /**
     * Toon introboekingen voor de geselecteerde dag
     */
    private void showIntroBookings(java.awt.event.ActionEvent evt) {
        if (selectedDate == 0)
            AlveTraOverviewWindow.showObject(AppController.userEnv.selectedDate);
        else
            AlveTraOverviewWindow.showObject(selectedDate);
    }

    private void manageIntroBookings(java.awt.event.ActionEvent evt) {
        // Passes 0 instead of a date, unlike showIntroBookings.
        AlveTraOverviewWindow.showObject(0);
    }

    /**
     * Toon list templates
     */
    private void showVellaVel(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            PrintTemplateList.showList();
        else
            VellaVelTree.showTree();
    }

    /**
     * Print overview
     */
    private void print(java.awt.event.ActionEvent evt) {
        // Passes a null template name, in contrast with printSelection, which passes a configured
        // template.
        AppController.printJob(null);
    }

    /**
     * Ac registratie selecteren
     */
    private void selectMelneDex(java.awt.event.ActionEvent evt) {
        // Registration mode (4): same steps as selectPilot, with the registration stored and the
        // user cleared.
        MelneDex melneDex = null;

        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            melneDex = MelneDexListSelect.select();
        else
            melneDex = MelneDexTreeSelect.select();

        if (melneDex != null) {
            // The main window switches the stored layout to the registration one; a sub window
            // only looks up the layout for mode 4.
            this.layoutMode = 4;
            if (this.windowId == 0) {
                OverviewLayout.setCurrentFOLayout(OverviewLayout.currentFOReg);
                currentLayout = OverviewLayout.getCurrentFOLaylout();
            } else {
                currentLayout = OverviewLayout.getFOLayout(this.layoutMode);
            }
            selectedMelneDex = melneDex;
            selectedUser = null;
            viewMaskOn = false;

            // In the main window the shared user is cleared before the registration is set with
            // true, and the local fields are then assigned again with the same values.
            if (this.windowId == 0) {
                AppController.userEnv.viewMaskOn = false;
                AppController.setSelectedUser(null, false);
                AppController.setSelectedMelneDex(melneDex, true);
                selectedMelneDex = melneDex;
                selectedUser = null;
                viewMaskOn = false;
            } else {
                refresh();
            }
            setAddFlightEnabled(false);
        }
    }

    private void syncData(java.awt.event.ActionEvent evt) {
        syncData();
    }

    private void importData(java.awt.event.ActionEvent evt) {
        // Imported data can change what the overview shows, so this window redraws; backup and
        // restore below do not redraw.
        BackupUtils.importData();
        refresh();
    }

    private void backupData(java.awt.event.ActionEvent evt) {
        BackupUtils.backupData();
    }

    private void restoreData(java.awt.event.ActionEvent evt) {
        BackupUtils.restoreData();
    }

    /**
     * Toon roster overzicht
     */
    private void showRosterOverview(java.awt.event.ActionEvent evt) {
        RosterWindow.showObject();
    }

    /**
     * Toon assignments
     */ 
    private void showAssignments(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            AssignmentList.showList();
        else
            AssignmentTree.showTree();
    }

    /**
     * Toon login, bestaande user
     */
    private void newLogin(java.awt.event.ActionEvent evt) {
        AppController.consecLogin();
    }

    /**
     * Uitloggen
     */
    private void logout(java.awt.event.ActionEvent evt) {
        AppController.logoff();
    }

    /**
     * Select today
     */
    private void selectToday(java.awt.event.ActionEvent evt) {
        // Today's date is taken in the system time zone; a value of 0 or less leaves the window
        // unchanged.
        long date = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);

        if (date > 0) {
            // The first element of the split date is used as the day, both locally and in the
            // shared environment.
            long dates[] = DateTime.splitDate(date);

            // Unlike selectDay, the stored current layout is set here for every window.
            OverviewLayout.setCurrentFOLayout(OverviewLayout.currentFODaily);
            // Every window, the main one included, then reads the layout for mode 2 through
            // getFOLayout.
            this.layoutMode = 2;
            currentLayout = OverviewLayout.getFOLayout(this.layoutMode);
            selectedUser = null;
            selectedMelneDex = null;
            viewMaskOn = false;
            selectedDate = dates[0];

            // As in selectDay, the main window passes the state to AppController and a sub window
            // redraws itself.
            if (this.windowId == 0) {
                AppController.userEnv.viewMaskOn = false;
                AppController.setSelectedUser(null, false);
                AppController.setSelectedMelneDex(null, false);
                AppController.setDate(dates[0]);
            } else {
                refresh();
            }
            setAddFlightEnabled(true);
        }
    }

    /**
     * Toon info paneel
     */
    private void showInfoPanel(java.awt.event.ActionEvent evt) {
        // Registration details come from the RegistrationModule singleton and version data from
        // AppController; the fourth argument is passed as null.
        RegistrationModule reg = RegistrationModule.instance();

        InfoPanel.showObject(
                reg.softwarePackage(),
                AppController.appVersion,
                AppController.appReleaseDate,
                null,
                reg.organization(),
                reg.user(),
                reg.serialNr(),
                reg.expirationDate(),
                reg.nrOfInstalls(),
                reg.status());
    }

    /**
     * Toon help
     */
    private void help(java.awt.event.ActionEvent evt) {
        AppController.showHelp();
    }

    /**
     * Toggle graphical view
     */
    private void showGraphical(java.awt.event.ActionEvent evt) {

        // The first choice switches the graphical view on through NorsaVanWindow.init(),
        // and the next one disposes it. While no graphical window can be found, graphicalOn stays
        // true and a later choice tries again.
        if (graphicalOn == false) {
            graphicalOn = true;
            NorsaVanWindow.init();
        } else {
            // The shared reference is filled from NorsaVanWindow.overviewWindow only when no
            // window has stored it yet.
            if (DailyOverviewWindow.norsaVanWindow == null)
                DailyOverviewWindow.norsaVanWindow = NorsaVanWindow.overviewWindow;

            if (DailyOverviewWindow.norsaVanWindow != null) {
                DailyOverviewWindow.norsaVanWindow.dispose();
                graphicalOn = false;
                DailyOverviewWindow.norsaVanWindow = null;
            }
        }
    }

    /**
     * Toon day assignments
     */
    private void showDayAssignments(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            DayAssignmentList.showList();
        else
            DayAssignmentTree.showTree();
    }

    /**
     * Voeg batch flight entry toe
     */
    private void batchEntry(java.awt.event.ActionEvent evt) {

        // Same form choice as addEntry, by bit 0x10; true as second argument opens the form for
        // batch entry.
        if ((AppController.userEnv.userPref.bitfield & 0x10) != 0)
            FlightObjectSimple.showObject(0, true);
        else
            FlightObject.showObject(0, true);
    }

    /**
     * Toon fleet planning
     */
    private void showDalriTro(java.awt.event.ActionEvent evt) {

        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            RegPlanningList.showList();
        else
            RegPlanningTree.showTree();
    }

    /**
     * Toon utilities
     */
    private void databaseUtilities(java.awt.event.ActionEvent evt) {
        DatabaseUtilities.showObject();
    }

    /**
     * Show available views
     */
    private void selectSelection(java.awt.event.ActionEvent evt) {
        // MaskSelector starts from the current mask; null means no mask was chosen and nothing
        // changes.
        ViewMask mask = MaskSelector.showObject(this.viewMask);
        if (mask != null) {
            viewMaskOn = true;
            viewMask = mask;
            // The main window stores the mask in the shared environment, clears isToday and asks
            // AppController to refresh; a sub window keeps the mask local and redraws itself.
            // layoutMode and the selected day, pilot and registration stay as they are.
            if (this.windowId == 0) {
                AppController.userEnv.viewMask = viewMask;
                AppController.userEnv.viewMaskOn = true;
                AppController.userEnv.isToday = false;
                AppController.refreshOverview();
            } else {
                refresh();
            }
        }
    }

    /**
     * Print de huidige selectie
     */
    private void printSelection(java.awt.event.ActionEvent evt) {
        // Entry 4 of the system template names is used; when it is null nothing is printed.
        String name = AppController.sysPref.templates[4];
        if (name != null) {
            // The flights currently in this overview are placed in FlightData.printArray before
            // printJob is called with the template name.
            FlightData.instance().printArray = overview.flightArray;
            AppController.printJob(name);
        }
    }

    private void scrollViewResized(ComponentEvent compEvt) {
        // Passed on as is; the overview itself handles the new viewport size.
        overview.scrollViewResized();
    }

    private void addProfCheck(java.awt.event.ActionEvent evt) {
        addProfCheck();
    }

    private void showProfChecks(java.awt.event.ActionEvent evt) {
        ProficiencyOverviewWindow.showObject();
    }

    private void mergeSelected(java.awt.event.ActionEvent evt) {
        MergeSelector.showObject();
    }

    private void safetyOverview(java.awt.event.ActionEvent evt) {
        SafetyOverviewWindow.showObject(0);
    }

    private void addSafetyEntry(java.awt.event.ActionEvent evt) {
        SafetyEntryObject.showObject(0, 0);
    }

    private void newMessage(java.awt.event.ActionEvent evt) {
        MessageEventObject.showObject(null);
    }

    private void messageCenter(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            MessageEventList.showList();
        else
            MessageEventTree.showTree();
    }

    private void viewLogSelected(java.awt.event.ActionEvent evt) {
        // Uses the shared selected date, not this window's selectedDate.
        BrimeRenObject.showObject(AppController.userEnv.selectedDate);
    }

    /**
     * Matches the clicked item's action command, which for these items is their text, against the
     * layout names for the current mode. For example, with layouts A and B in day mode, clicking B
     * makes B the stored layout (main window only) and redraws; a text not in the list, such as
     * Default when no layout carries that name, does nothing.
     */
    private void selectLayout(java.awt.event.ActionEvent evt) {
        String layoutName = evt.getActionCommand();

        ArrayList<String> layouts = OverviewLayout.getFOLayouts(this.layoutMode);
        for (int i=0; i<layouts.size(); i++) {
            String name;

            name = layouts.get(i);
            if (layoutName.compareTo(name) == 0) {
                OverviewLayout layout = OverviewLayout.getLayout(name);
                if (this.windowId == 0)
                    OverviewLayout.setCurrentFOLayout(layout);

                // Both kinds of window then read currentLayout back through getFOLayout for their
                // mode before the redraw.
                currentLayout = OverviewLayout.getFOLayout(this.layoutMode);
                refresh();
                overview.finishInit();
                return;
            }
        }
    }

    private void selectNewOverview(java.awt.event.ActionEvent evt) {
        // A millisecond timestamp becomes the id of the new window; showObject creates a window
        // only when no open window has that id.
        showObject(System.currentTimeMillis());
    }

    private void aircraftWorkOrders(java.awt.event.ActionEvent evt) {
        WorkOrderOverviewWindow.showObject(null);
    }

    private void aircraftMaterialOrders(java.awt.event.ActionEvent evt) {
        MaterialOrderOverviewWindow.showObject(null);
    }

    private void showOrganizations(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            OrganizationList.showList();
        else
            OrganizationTree.showTree();
    }

    private void showLocations(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            LocationList.showList();
        else
            LocationTree.showTree();
    }

    private void showFacilities(java.awt.event.ActionEvent evt) {
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            FacilityList.showList();
        else
            FacilityTree.showTree();
    }

    private void setRegDay(java.awt.event.ActionEvent evt) {
        // Opens the activities of this window's day, or of the shared day when selectedDate is 0.
        if (selectedDate == 0)
            RegisterDayOverviewWindow.showObject(AppController.userEnv.selectedDate);
        else
            RegisterDayOverviewWindow.showObject(selectedDate);
    }

    /**
     * Disposes each singleton list, tree and overview window that is open and closes the
     * per-object windows through their closeAll methods. The overview windows in windowArray and
     * the graphical window are not touched.
     */
    private void closeSubWindows(java.awt.event.ActionEvent evt) {
        if (MelneDexList.window != null)
            MelneDexList.window.dispose();
        MelneDexTechnicalList.closeAll();
        MelneDexTechnicalTree.closeAll();
        if (MelneDexTree.window != null)
            MelneDexTree.window.dispose();
        MelneDexTechnicalObject.closeAll();
        MelneDexObject.closeAll();

        if (AcTypeList.window != null)
            AcTypeList.window.dispose();
        if (AcTypeTree.window != null)
            AcTypeTree.window.dispose();
        AcTypeObject.closeAll();

        if (CalmeVikList.window != null)
            CalmeVikList.window.dispose();
        if (CalmeVikTree.window != null)
            CalmeVikTree.window.dispose();
        CalmeVikObject.closeAll();

        FlightObject.closeAll();

        if (InfoPanel.window != null)
            InfoPanel.window.dispose();

        AlveTraObject.closeAll();
        if (AlveTraOverviewWindow.overviewWindow != null)
            AlveTraOverviewWindow.overviewWindow.dispose();

        SystemPrefObject.closeAll();
        UserPrefObject.closeAll();

        if (PrintTemplateList.window != null)
            PrintTemplateList.window.dispose();
        if (VellaVelTree.window != null)
            VellaVelTree.window.dispose();
        PrintTemplateObject.closeAll();

        if (RevFlightSettingsList.window != null)
            RevFlightSettingsList.window.dispose();
        if (RevFlightSettingsTree.window != null)
            RevFlightSettingsTree.window.dispose();
        if (RevenueOverviewWindow.overviewWindow != null)
            RevenueOverviewWindow.overviewWindow.dispose();
        RevFlightSettingsObject.closeAll();
        LantaTixObject.closeAll();

        if (AssignmentList.window != null)
            AssignmentList.window.dispose();
        if (AssignmentTree.window != null)
            AssignmentTree.window.dispose();
        if (RosterWindow.rosterWindow != null)
            RosterWindow.rosterWindow.dispose();
        RosterObject.closeAll();

        if (SequenceOverviewWindow.overviewWindow != null)
            SequenceOverviewWindow.overviewWindow.dispose();
        StartSequenceObject.closeAll();

        if (UserManagerList.window != null)
            UserManagerList.window.dispose();
        if (UserManagerTree.window != null)
            UserManagerTree.window.dispose();
        UserManagerObject.closeAll();
    }


    /****************************************************************
     *
     *              Private Functions
     *
     ***************************************************************/

    private void setMenuRestrictions() {
        // Enables each menu item from the current user's restriction list, passing 1 and an item
        // code to User.setMenuEnabled; the codes for the six day-bound items must match those in
        // setAddFlightEnabled.
        UserRestriction restriction;
        UserRestriction proficheckRestriction;
        ArrayList restrictions = AppController.userEnv.currentUser.array;

        // Restriction 51 decides the user management label and showUsers below; restriction 32 is
        // the same code used for the proficiency overview item.
        restriction = User.findUserRestriction((short) 1, (short) 51, restrictions);
        proficheckRestriction = User.findUserRestriction((short) 1, (short) 32, restrictions);

        User.setMenuEnabled(about, (short) 1, (short) 11, restrictions);
        User.setMenuEnabled(userPrefs, (short) 1, (short) 12, restrictions);
        User.setMenuEnabled(help, (short) 1, (short) 13, restrictions);
        User.setMenuEnabled(today, (short) 1, (short) 28, restrictions);
        User.setMenuEnabled(selectDay, (short) 1, (short) 21, restrictions);
        User.setMenuEnabled(selectPilot, (short) 1, (short) 22, restrictions);
        User.setMenuEnabled(selectMelneDex, (short) 1, (short) 34, restrictions);
        User.setMenuEnabled(selectSelection, (short) 1, (short) 30, restrictions);
        User.setMenuEnabled(selectNewOverview, (short) 1, (short) 36, restrictions);
        User.setMenuEnabled(graphicOverview, (short) 1, (short) 29, restrictions);
        User.setMenuEnabled(startSequence, (short) 1, (short) 23, restrictions);
        User.setMenuEnabled(acRegs, (short) 1, (short) 24, restrictions);
        User.setMenuEnabled(acTypes, (short) 1, (short) 25, restrictions);
        User.setMenuEnabled(calmeVik, (short) 1, (short) 26, restrictions);
        User.setMenuEnabled(intros, (short) 1, (short) 27, restrictions);
        User.setMenuEnabled(profCheck, (short) 1, (short) 31, restrictions);
        User.setMenuEnabled(profCheckOverview, (short) 1, (short) 32, restrictions);
        // Reset on each call, so a user change through setNewUser starts again from false.
        this.showPersonalProfcheck = false;
        // without full access the overview may still show the user's own checks
        if (proficheckRestriction == null ||
            (proficheckRestriction.value & 0x80) == 0) {
            // When restriction 32 is missing or has bit 0x80 clear, bit 0x200000 of the system
            // preference bitfield still enables the overview item and sets showPersonalProfcheck;
            // this runs after setMenuEnabled, so it overrides a disable from there.
            if ((AppController.sysPref.bitfield & 0x200000) != 0) {
                profCheckOverview.setEnabled(true);
                this.showPersonalProfcheck = true;
            }
       }
        User.setMenuEnabled(safetyEntry, (short) 1, (short) 33, restrictions);
        User.setMenuEnabled(this.layoutSubMenu, (short) 1, (short) 35, restrictions);
        User.setMenuEnabled(this.setRegDay, (short) 1, (short) 37, restrictions);
        User.setMenuEnabled(this.addEntry, (short) 1, (short) 41, restrictions);
        User.setMenuEnabled(this.batchAdd, (short) 1, (short) 43, restrictions);
        User.setMenuEnabled(this.logout, (short) 1, (short) 42, restrictions);
        User.setMenuEnabled(this.login, (short) 1, (short) 44, restrictions);
        User.setMenuEnabled(this.closeSubWindows, (short) 1, (short) 45, restrictions);
        User.setMenuEnabled(this.newMessage, (short) 1, (short) 46, restrictions);

        // label name depends on User restriction
        if (restriction != null && (restriction.value & 0x80) != 0) {
            // With bit 0x80 set in restriction 51 the item reads text[4] and opens the user list
            // or tree; otherwise it reads text[3] and opens the user's own profile.
            this.userManagement.setText(DailyOverviewWindow.text[4]);
            this.showUsers = true;
        } else {
            this.userManagement.setText(DailyOverviewWindow.text[3]);
            this.showUsers = false;
        }

        User.setMenuEnabled(talviVia, (short) 1, (short) 512, restrictions);
        User.setMenuEnabled(systemPrefs, (short) 1, (short) 52, restrictions);
        User.setMenuEnabled(revFltSettings, (short) 1, (short) 53, restrictions);
        User.setMenuEnabled(revFlights, (short) 1, (short) 54, restrictions);
        User.setMenuEnabled(calmeVikManagement, (short) 1, (short) 55, restrictions);
        User.setMenuEnabled(finishFlightDay, (short) 1, (short) 56, restrictions);
        User.setMenuEnabled(alveTraManagement, (short) 1, (short) 57, restrictions);
        User.setMenuEnabled(printTemplateManagement, (short) 1, (short) 58, restrictions);
        User.setMenuEnabled(dalriTro, (short) 1, (short) 59, restrictions);
        User.setMenuEnabled(databaseUtilities, (short) 1, (short) 511, restrictions);
        User.setMenuEnabled(messageCenter, (short) 1, (short) 514, restrictions);
        User.setMenuEnabled(organizations, (short) 1, (short) 516, restrictions);
        User.setMenuEnabled(locations, (short) 1, (short) 517, restrictions);
        User.setMenuEnabled(facilities, (short) 1, (short) 518, restrictions);

        User.setMenuEnabled(this.rosterManagement, (short) 1, (short) 71, restrictions);
        User.setMenuEnabled(this.assignmentManagement, (short) 1, (short) 72, restrictions);
        User.setMenuEnabled(this.dayManagement, (short) 1, (short) 73, restrictions);

        User.setMenuEnabled(this.syncData, (short) 1, (short) 62, restrictions);
        User.setMenuEnabled(this.importData, (short) 1, (short) 61, restrictions);
        User.setMenuEnabled(this.backupData, (short) 1, (short) 63, restrictions);
        User.setMenuEnabled(this.restoreData, (short) 1, (short) 64, restrictions);
        User.setMenuEnabled(this.mergeSelected, (short) 1, (short) 65, restrictions);
        User.setMenuEnabled(this.viewLogSelected, (short) 1, (short) 67, restrictions);

        User.setMenuEnabled(this.print, (short) 1, (short) 81, restrictions);
        User.setMenuEnabled(this.printSelection, (short) 1, (short) 82, restrictions);

        User.setMenuEnabled(this.workOrders, (short) 1, (short) 101, restrictions);
        User.setMenuEnabled(this.materialOrders, (short) 1, (short) 102, restrictions);
    }

    /**
     * Six day-bound items follow one switch: true re-applies the same restriction codes as
     * setMenuRestrictions, so an item the user has no rights to stays disabled; false disables all
     * six regardless of the restrictions.
     */
    private void setAddFlightEnabled(boolean enabled) {
        // day bound menu items follow the user restrictions, or are disabled when no single day is shown
        if (enabled) {
            ArrayList restrictions = AppController.userEnv.currentUser.array;
            User.setMenuEnabled(graphicOverview, (short) 1, (short) 29, restrictions);
            User.setMenuEnabled(startSequence, (short) 1, (short) 23, restrictions);
            User.setMenuEnabled(calmeVik, (short) 1, (short) 26, restrictions);
            User.setMenuEnabled(intros, (short) 1, (short) 27, restrictions);
            User.setMenuEnabled(addEntry, (short) 1, (short) 41, restrictions);
            User.setMenuEnabled(batchAdd, (short) 1, (short) 43, restrictions);
        } else {
            graphicOverview.setEnabled(enabled);
            startSequence.setEnabled(enabled);
            calmeVik.setEnabled(enabled);
            intros.setEnabled(enabled);
            addEntry.setEnabled(enabled);
            batchAdd.setEnabled(enabled);
        }
    }

    /**
     * Revenue of all flights is recalculated first unless bit 0x100000 of the system preference
     * bitfield is set; then data is synchronised with each configured remote path in turn.
     */
    private void syncData() {
        if ((AppController.sysPref.bitfield & 0x100000) == 0)
            LantaTix.calcRevenueOfAllFlights();

        // A path counts only when it is longer than one character, so an empty or one-character
        // value is skipped; when both paths qualify, both are synchronised in one run.
        if (AppController.sysPref.remotePath != null && AppController.sysPref.remotePath.length() > 1)
            BackupUtils.syncData(AppController.sysPref.remotePath);
        if (AppController.sysPref.remotePath2 != null && AppController.sysPref.remotePath2.length() > 1)
            BackupUtils.syncData(AppController.sysPref.remotePath2);
    }

    /**
     * Opens or shows the overview window whose windowId equals the argument; the parameter is
     * named date but is used only as that id. A new window is built later on the event thread,
     * added to windowArray after its constructor has run, and titled with text[0] followed by the
     * first string of the shared selected date.
     */
    public static void showObject(final long date) {
        DailyOverviewWindow overviewWin = DailyOverviewWindow.findOverviewWindow(date);

        if (overviewWin == null) {
            // Creation is queued on the event thread, so the new window does not exist yet when
            // showObject returns.
            EventQueue.invokeLater(new Runnable() {
            public void run() {
               DailyOverviewWindow overviewWindow = null;
               String[] dates = null;

                overviewWindow = new DailyOverviewWindow(date);
                dates = new String[2];
                // The window is added only after its constructor has finished, so a window with a
                // nonzero id can only be built once some window is already in the list.
                DailyOverviewWindow.windowArray.add(overviewWindow);

                // The title uses the shared selected date, not the new window's own date.
                dates = DateTime.date2String(AppController.userEnv.selectedDate, 'E', true);

                if (overviewWindow != null)
                    overviewWindow.setVisible(true);
                String title = DailyOverviewWindow.text[0] + dates[0];
                if (overviewWindow != null)
                    overviewWindow.setTitle(title);
                }
            });
        } else
           if (overviewWin != null)
               overviewWin.setVisible(true);
    }

    /**
     * Linear search by id; returns the first match or null when no open window has that id.
     */
    public static DailyOverviewWindow findOverviewWindow(long windowId) {
        DailyOverviewWindow overviewWin = null;

        for (int i=0; i<windowArray.size(); i++) {
            overviewWin = windowArray.get(i);
            if (overviewWin.windowId == windowId)
                return overviewWin;
        }

        return null;
    }

    public static DailyOverviewWindow overviewWindow() {
        // Returns entry 0 of windowArray, the window added first, or null when no window has been
        // added yet.
        if (DailyOverviewWindow.windowArray.size() < 1)
            return null;

        return DailyOverviewWindow.windowArray.get(0);
    }

    /**
     * Takes the rows selected in the overview, keeps what Flight.consistentPilotArray returns for
     * the current user's member ident, and opens a proficiency form for that result; an empty
     * result shows the error dialog with text[5] titled option[0] instead.
     */
    public void addProfCheck() {
        ArrayList selArray = overview.getSelection();            // daily overview
        ArrayList cb1Array =  Flight.consistentPilotArray(selArray, AppController.userEnv.currentUser.memberIdent);

        // Toon bericht, 'Geen Selectie Gemaakt'
        if (cb1Array.size() < 1) {
            JOptionPane.showMessageDialog(this, text[5], option[0], JOptionPane.ERROR_MESSAGE);
            return;
        }

        ProficiencyObject.showObject(cb1Array);
    }

    /**
     * Redraws this window: sets the day-bound items, rebuilds the overview while keeping its
     * horizontal scroll position, refills the layout submenu, and updates the graphical window
     * when this window has it on.
     */
    public void refresh() {

        // The shared viewMaskOn is read here, also in a sub window that keeps its own flag.
        if (AppController.userEnv.viewMaskOn)
            setAddFlightEnabled(false);
        else
            setAddFlightEnabled(true);

        if (overview != null) {
            // The scroll position is read before finishInit rebuilds the overview and set back
            // after it, so the rebuild keeps the horizontal position.
            overview.getHorizScrollPos();

            overview.finishInit();

            overview.setHorizScrollPos();
            scrollView.invalidate();

            // The submenu is refilled for the current layoutMode, so it follows a mode change made
            // by the selection handlers.
            fillLayoutMenu(this.layoutMode);
        }

        if (this.graphicalOn) {
            // The shared graphical window reference is picked up lazily from
            // NorsaVanWindow.overviewWindow, because NorsaVanWindow.init() in
            // showGraphical does not return it.
            if (DailyOverviewWindow.norsaVanWindow == null)
                DailyOverviewWindow.norsaVanWindow = NorsaVanWindow.overviewWindow;

            if (DailyOverviewWindow.norsaVanWindow != null) {
                long currentPageDate;
                currentPageDate = AppController.userEnv.selectedDate;
                // A shared date of 0 leaves the graphical window on its current page date.
                if (currentPageDate != 0)
                    DailyOverviewWindow.norsaVanWindow.norsaVan.currentPageDate = currentPageDate;

                DailyOverviewWindow.norsaVanWindow.refresh();
            }
        }
    }

    /**
     * Refreshes every window in windowArray in list order, skipping null entries.
     */
    public static void refreshAll() {
        for (int i=0; i<DailyOverviewWindow.windowArray.size(); i++) {
            DailyOverviewWindow overviewWindow = DailyOverviewWindow.windowArray.get(i);
            if (overviewWindow != null)
                overviewWindow.refresh();
        }
    }

    /**
     * Order matters: restrictions for the new user are applied first, so the setAddFlightEnabled
     * call inside refresh reads the new user's restriction list.
     */
    public void setNewUser() {
        setMenuRestrictions();
        refresh();
    }

    /**
     * Joins the text, the current user's real name and the date; a null text reuses titleText. For
     * example text X, user Y and date Z give "X , Ingelogd als Y, Tijd Z".
     */
    public void setWindowTitle(String text, String date) {
        if (text == null)
            text = titleText;
        windowTitle = text +
                      " " + DailyOverviewWindow.text[1] + AppController.userEnv.currentUser.realName +
                      DailyOverviewWindow.text[2] + date;
        setTitle(windowTitle);
    }

    /**
     * Stores the text for later null calls of the two-argument form and sets a title without a
     * date.
     */
    public void setWindowTitle(String text) {
        this.titleText = text;
        windowTitle = text +
                      " " + DailyOverviewWindow.text[1] + AppController.userEnv.currentUser.realName;
        setTitle(windowTitle);
    }

    /**
     * Keeps graphicalOn and the shared norsaVanWindow reference in step. False clears
     * both; true takes the current NorsaVanWindow.overviewWindow.
     */
    public void setStatusGraphicalView(boolean visible) {
        if (visible == false) {
            this.graphicalOn = false;
            DailyOverviewWindow.norsaVanWindow = null;
        } else {
            this.graphicalOn = true;
            DailyOverviewWindow.norsaVanWindow = NorsaVanWindow.overviewWindow;
        }
    }

    /**
     * Passes the flight selected in this overview on to the graphical view, but only when this
     * window has the view on and the shared reference is set.
     */
    public void propagateSelectedFlight(Flight flight) {
        if (this.graphicalOn) {
            if (DailyOverviewWindow.norsaVanWindow != null)
                DailyOverviewWindow.norsaVanWindow.norsaVan.setSelectedFlight(flight);
        }
    }

    /**
     * Rebuilds the layout submenu for a mode: a Default item always comes first, and the named
     * layouts follow only when there is more than one. For example, one name gives just Default,
     * while three names give Default plus three items; all items share one listener that calls
     * selectLayout.
     */
    public void fillLayoutMenu(short mode) {
        ActionListener actionListener;
        String name;
        JMenuItem item;

        ArrayList<String> names = OverviewLayout.getFOLayouts(mode);

        item = new JMenuItem("Default");
        actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                selectLayout(actionEvent);
            }
        };
        // Cleared before adding, so repeated calls from refresh do not stack items.
        layoutSubMenu.removeAll();
        item.addActionListener(actionListener);
        layoutSubMenu.add(item);

        if (names.size() > 1) {
            for (int i=0; i<names.size(); i++) {
                name = names.get(i);
                item = new JMenuItem(name);
                item.addActionListener(actionListener);
                layoutSubMenu.add(item);
            }
        }
    }

}
