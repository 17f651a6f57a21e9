/*
 * Shows, edits, adds, deletes and prints one safety entry in a tabbed frame, and any number of
 * these frames can be open at once. showObject finds or builds the window on the event thread. The
 * constructor copies the stored entry into localEntry, or starts a blank one that may be filled
 * from a flight, and fillFields applies the restrictions before writing localEntry into the
 * controls. Accept runs retrieveFields to copy the controls back into localEntry, then adds or
 * changes the record through SafetyEntryData and registers a sync. All windows share the
 * open-window list, the saved window bounds, and the bit and text tables that map bitfields to
 * combo items; sync pushes changes made elsewhere into open windows and the cached list.
 */
package TalviVia;

import AcType.AcTypeListSelect;
import AcType.AcTypeTreeSelect;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Flight.Flight;
import DataController.Flight.FlightData;
import DataController.MelneDex.MelneDex;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;
import DataController.TalviVia.SafetyEntry;
import DataController.TalviVia.SafetyEntryData;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Users.UserRestriction;

import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexTreeSelect;

import PrintUtilities.PrintUtilities;

import SelectDate.SelectDate;
import SelectDate.SelectDateTime;

import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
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
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Edit window for one safety entry. A new entry can start from a flight, whose data is then copied
 * in. The entry is stored through SafetyEntryData; the tabs and fields follow the user restrictions
 * of group 37.
 */
public class SafetyEntryObject extends JFrame {

    /**
     * The window most recently created by showObject.
     */
    private static SafetyEntryObject window;

    /**
     * Referenced by index: 0 and 1 lookup result, 2 validation, 3 and 4 change, 5 and 6 add, 7
     * delete.
     */
    private static String[] status = {
	    "Veiligheids Entry Gevonden",		/* 0 */
	    "Veiligheids Entry Niet Gevonden",		/* 1 */
	    "Datum Voorval Niet Ingevuld",		/* 2 */
	    "Veiligheids Entry Gewijzigd",		/* 3 */
	    "Veiligheids Entry Niet Gewijzigd",		/* 4 */
	    "Veiligheids Entry Toegevoegd",		/* 5 */
	    "Veiligheids Entry Niet Toegevoegd",	/* 6 */
	    "Veiligheids Entry Verwijderd"		/* 7 */
    };

    /**
     * The one title used as the prefix of the window title and as the title of every message and
     * confirm dialog this window shows.
     */
    private static String option[] = { "Veiligheids Entry" };

    /**
     * Choices of the combo boxes. Each box shows an empty first item for "not set", then one item
     * per bit in the order of these arrays.
     */
    private static final int[] FUNCTION_BITS = { SafetyEntry.FUNCTION_PIC, SafetyEntry.FUNCTION_SECOND_PILOT,
	    SafetyEntry.FUNCTION_INSTR, SafetyEntry.FUNCTION_STUDENT, SafetyEntry.FUNCTION_NONLICENSED_SOLO,
	    SafetyEntry.FUNCTION_PAP, SafetyEntry.FUNCTION_CONTROLLING_INSTR, SafetyEntry.FUNCTION_START_OFFICER,
	    SafetyEntry.FUNCTION_NA };
    /**
     * Each table gives the bit behind combo item i + 1; comboIndex and getCombo depend on that
     * same order, so reordering a table changes which item a stored bitfield selects.
     */
    private static final int[] SEVERITY_BITS = { SafetyEntry.SEVERITY_DANGER_SITUATION, SafetyEntry.SEVERITY_INCIDENT,
	    SafetyEntry.SEVERITY_SERIOUS_INCIDENT, SafetyEntry.SEVERITY_ACCIDENT };
    private static final int[] SITUATION_BITS = { SafetyEntry.SITUATION_GENERAL, SafetyEntry.SITUATION_PARKED,
	    SafetyEntry.SITUATION_START, SafetyEntry.SITUATION_FLIGHT, SafetyEntry.SITUATION_CIRCUIT,
	    SafetyEntry.SITUATION_LANDING };
    private static final int[] STATUS_BITS = { SafetyEntry.STATUS_ACCEPTED, SafetyEntry.STATUS_INVESTIGATION,
	    SafetyEntry.STATUS_CONCLUDING, SafetyEntry.STATUS_CLOSED };
    /**
     * The gender mask used in fillFields and retrieveFields is the OR of these two bits, so a
     * bitfield with both set matches neither and shows the empty item.
     */
    private static final int[] GENDER_BITS = { SafetyEntry.GENDER_MALE, SafetyEntry.GENDER_FEMALE };
    private static final int[] FREQUENCY_BITS = { SafetyEntry.RISK_FREQ_1, SafetyEntry.RISK_FREQ_2,
	    SafetyEntry.RISK_FREQ_3, SafetyEntry.RISK_FREQ_4, SafetyEntry.RISK_FREQ_5 };
    private static final int[] HAZARD_BITS = { SafetyEntry.RISK_HAZARD_1, SafetyEntry.RISK_HAZARD_2,
	    SafetyEntry.RISK_HAZARD_3, SafetyEntry.RISK_HAZARD_4, SafetyEntry.RISK_HAZARD_5 };
    /**
     * Kind of flight and start method, as named by SafetyEntry.convert2Text.
     */
    private static final int[] KOF_BITS = { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40 };
    /**
     * Holds one text more than KOF_BITS because combo skips index 0 and takes texts[i + 1] for bit
     * i, so bit 0x01 is shown as "Training" and bit 0x40 as "Duo".
     */
    private static final String[] KOF_TEXT = { "", "Training", "Solo", "Intro", "Cross Country", "Other", "Check", "Duo" };
    /**
     * The mask covers more bits than the union of KOF_BITS, which is 0x7F. A flightBitfield with
     * any other bit under the mask set matches no item and shows the empty choice, and picking an
     * item clears every bit under the mask before setting the new one.
     */
    private static final int KOF_MASK = 0x00E000FF;
    /**
     * START_MASK is exactly the OR of these bits: 0x0100 | 0x0200 | 0x0400 = 0x0700.
     */
    private static final int[] START_BITS = { 0x0100, 0x0200, 0x0400 };
    private static final String[] START_TEXT = { "", "Winch", "Aerotow", "Self Start" };
    private static final int START_MASK = 0x0700;
    private static final String[] GENDER_TEXT = { "", "Male", "Female" };

    /**
     * Key under which the window bounds are stored; it is read once into current when the class
     * loads and written again by the constructor and by windowClosed.
     */
    private static String defName = "SafetyEntryObj";
    /**
     * Shared by all windows of this class. It stays null until a first window records its location
     * and size.
     */
    private static Default current = Default.getDefault(defName);

    /**
     * Packed size from initComponents and the lower limit used by windowDidResize; resize events
     * that come before the constructor sets it are ignored.
     */
    private Dimension minSize;

    /**
     * Built once in the constructor from the occurrence date and applied by showObject after the
     * window is shown; a later change of the date does not update it.
     */
    private String windowTitle = "";
    /**
     * The stored entry, or null while the entry is not yet stored. accept, delete and
     * setRestrictions all branch on it.
     */
    private SafetyEntry safetyEntry;
    /**
     * Editable copy that the form reads and writes. Changes reach the store only through accept.
     */
    private SafetyEntry localEntry;
    /**
     * The logon under which this window was opened; closeWindowsWithId matches on it.
     */
    private long logonId;

    /**
     * All open windows of this class. Entries are added by showObject and removed in windowClosed.
     */
    public static ArrayList<SafetyEntryObject> array = new ArrayList<SafetyEntryObject>();

    /**
     * Opens the form for the stored entry with this safetyId, or for a new entry when safetyId is
     * 0 or not found. A new entry with a flightId takes over the data of that flight.
     */
    public SafetyEntryObject(long safetyId, long flightId) {
	// Must run first: it creates every control that the rest of the constructor and fillFields
	// write to, and its pack() gives the size read just below.
	initComponents();

	// This comes after initComponents, which sets setResizable(false), so the system setting
	// decides the final value.
	if (AppController.systemResizable) {
	    this.setResizable(true);
	} else {
	    this.setResizable(false);
	}

	// The packed layout is the lower limit for resizing.
	minSize = super.getSize();

	// The first window ever has no stored default, so the packed window is centered and those
	// bounds become the default. Later windows open at the last stored location and size.
	if (current == null) {
	    Dimension size = super.getSize();
	    setLocationRelativeTo(null);
	    Point origin = super.getLocation();
	    current = Default.setDefault(defName, origin, size);
	} else {
	    setLocation(current.value.getLocation());
	    setSize(current.value.getSize());
	}

	logonId = AppController.userEnv.logonId;

	// localEntry is always a fresh object and the stored entry is copied into it, so the form
	// never edits the stored record in place.
	localEntry = new SafetyEntry();

	// A safetyId of 0 skips the lookup and leaves safetyEntry null, so the window starts as a new
	// entry.
	if (safetyId != 0) {
	    safetyEntry = SafetyEntryData.instance().findSafetyEntry(safetyId, 0);
	}

	// status[1] is shown both for an id that was not found and for a new entry opened with id 0.
	if (safetyEntry != null) {
	    localEntry.copy(safetyEntry);
	    StatusLine.setText(statusLine, status[0], 0);
	} else {
	    // Flight data is only copied when no stored entry was found, and fillFromFlight does
	    // nothing when the flight lookup returns null.
	    if (flightId != 0) {
		fillFromFlight(FlightData.instance().findFlight(flightId));
	    }
	    StatusLine.setText(statusLine, status[1], 0);
	}

	// For an entry started from a flight, the date in the title is the flight's departure date,
	// since fillFromFlight sets the occurrence to atd.
	windowTitle = option[0] + " " + DateTime.date2String(localEntry.occurrenceDateTime, 'E', true)[0];

	// setFocusController only attaches listeners; fillFields then runs setRestrictions and writes
	// every control from localEntry.
	setFocusController();
	fillFields();

	this.setFocusable(true);
	// With Accept as the default button, Enter in a text field presses Accept.
	getRootPane().setDefaultButton(acceptButton);
	locationField.requestFocusInWindow();
    }

    private void initComponents() {
	tabbedPane = new JTabbedPane();
	generalPanel = new JPanel();
	personalPanel = new JPanel();
	weatherPanel = new JPanel();
	injuriesPanel = new JPanel();
	descriptionPanel = new JPanel();
	causesPanel = new JPanel();
	remarksPanel = new JPanel();
	commissionPanel = new JPanel();

	// The id and entry time are read-only: they come from the stored record, and retrieveFields
	// never reads them back.
	safetyIdField = field(80, false);
	entryDateField = field(120, false);
	submitterField = field(200, true);
	// Each Select button opens a chooser and writes its result into localEntry and into the field
	// beside it.
	selectSubmitterButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectSubmitter(evt);
	    }
	});
	instructorField = field(200, true);
	selectInstructorButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectInstructor(evt);
	    }
	});
	// The occurrence field is read-only and retrieveFields does not read it, so only the Select
	// button, a flight or the stored record can set the date that accept checks.
	occurrenceField = field(120, false);
	selectOccurrenceButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectOccurrence(evt);
	    }
	});
	// The kind number picks the SafetyEntry getter that names the items: 0 severity, 1 situation,
	// 2 function, 3 frequency, 4 hazard, 5 status.
	severityCombo = combo(SEVERITY_BITS, null, 0);
	situationCombo = combo(SITUATION_BITS, null, 1);
	locationField = field(200, true);
	atdField = field(120, true);
	ataField = field(120, true);
	// The duration is worked out by fillFields from atd and ata, and retrieveFields does not read
	// it.
	durationField = field(60, true);
	picField = field(200, true);
	selectPicButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectPic(evt);
	    }
	});
	// Kind -1 falls through to the default branch of combo, so the item names come from KOF_TEXT
	// and START_TEXT.
	kofCombo = combo(KOF_BITS, KOF_TEXT, -1);
	startCombo = combo(START_BITS, START_TEXT, -1);
	regField = field(112, true);
	selectRegButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectMelneDex(evt);
	    }
	});
	acTypeField = field(112, true);
	selectAcTypeButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectAcType(evt);
	    }
	});
	ownerField = field(200, true);
	// The linked id, date and time are written by fillLinked and are not read by retrieveFields;
	// the linked id changes only through selectLinked.
	linkedIdField = field(112, true);
	linkedDateField = field(80, true);
	linkedTimeField = field(46, true);
	showLinkedButton = button("Toon", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		showLinked(evt);
	    }
	});
	selectLinkedButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectLinked(evt);
	    }
	});

	// The person row has only this button; the member it picks fills the whole personal tab
	// through selectName.
	selectNameButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectName(evt);
	    }
	});
	familyNameField = field(200, true);
	firstNameField = field(200, true);
	addressField = field(254, true);
	postalCodeField = field(80, true);
	cityField = field(200, true);
	telField = field(112, true);
	mobileField = field(112, true);
	emailField = field(200, true);
	dobField = field(80, true);
	genderCombo = combo(GENDER_BITS, GENDER_TEXT, -1);
	clubField = field(112, true);
	licenseNrField = field(200, true);
	ratingsField = field(254, true);
	licenseIssuedField = field(80, true);
	licenseExpiresField = field(80, true);
	medicalExpiresField = field(80, true);
	hrsTypeField = field(60, true);
	startsTypeField = field(60, true);
	hrs3MonthsField = field(60, true);
	starts3MonthsField = field(60, true);
	hrsTotalField = field(60, true);
	startsTotalField = field(60, true);
	functionCombo = combo(FUNCTION_BITS, null, 2);
	// The two check boxes stand for the PUBLIC_ALLOWED and ANONYMOUS_ENTRY bits of safetyBitfield.
	publicCheckBox = new JCheckBox("Publicatie Toegestaan");
	anonymousCheckBox = new JCheckBox("Anoniem");

	windDirField = field(112, true);
	windStrengthField = field(112, true);
	visibilityField = field(112, true);
	cloudBaseField = field(112, true);
	octasField = field(112, true);
	cloudTypeField = field(112, true);
	temperatureField = field(112, true);
	startDirField = field(112, true);
	wxRemarksField = field(254, true);

	// Rows and columns set each area's preferred size; layoutAreas wraps each area in a scroll
	// pane.
	injuriesArea = new JTextArea(6, 50);
	damagesArea = new JTextArea(6, 50);
	descriptionArea = new JTextArea(14, 50);
	causesArea = new JTextArea(14, 50);
	remarksArea = new JTextArea(14, 50);
	conclusionArea = new JTextArea(8, 50);

	// Frequency and hazard work on their own short fields, while the status combo shares
	// safetyBitfield with severity, situation, gender and function.
	frequencyCombo = combo(FREQUENCY_BITS, null, 3);
	hazardCombo = combo(HAZARD_BITS, null, 4);
	statusCombo = combo(STATUS_BITS, null, 5);
	// Due and review dates are read-only and are set only through their date chooser buttons.
	dueDateField = field(80, false);
	dueDateButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectDueDate(evt);
	    }
	});
	reviewDateField = field(80, false);
	reviewDateButton = button("Select", new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		selectReviewDate(evt);
	    }
	});

	// The status line and the three action buttons are not built by the helpers; they are set up
	// further down.
	statusLine = new JTextField();
	acceptButton = new JButton();
	deleteButton = new JButton();
	printButton = new JButton();

	// Dispose on close triggers windowClosed, which does the list cleanup and geometry saving.
	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	// The constructor replaces this setting with the system setting right after initComponents
	// returns.
	setResizable(false);
	addWindowListener(new WindowAdapter() {
	    public void windowClosed(WindowEvent evt) {
		SafetyEntryObject.this.windowClosed(evt);
	    }
	});
	addComponentListener(new ComponentAdapter() {
	    public void componentResized(ComponentEvent evt) {
		windowDidResize(evt);
	    }
	});
	// The frame's own key listener only gets events while the frame itself has focus;
	// setFocusController forwards key releases from the fields to the same handler.
	addKeyListener(new KeyAdapter() {
	    public void keyReleased(KeyEvent evt) {
		SafetyEntryObject.this.keyReleased(evt);
	    }
	});

	// layoutRows puts the label of each row in column 0 and the main control in column 1, so a
	// third or fourth component lines up with the same column in other rows; for example the
	// "Ingevoerd" label shares column 2 with the Select buttons.
	layoutRows(generalPanel, new Component[][] {
	    { new JLabel("Entry Id"), safetyIdField, new JLabel("Ingevoerd"), entryDateField },
	    { new JLabel("Opsteller"), submitterField, selectSubmitterButton },
	    { new JLabel("Datum Voorval"), occurrenceField, selectOccurrenceButton },
	    { new JLabel("Ernst"), severityCombo, new JLabel("Situatie"), situationCombo },
	    { new JLabel("Lokatie"), locationField },
	    { new JLabel("Start"), atdField, new JLabel("Landing"), ataField },
	    { new JLabel("Duur"), durationField },
	    { new JLabel("Gezagvoerder"), picField, selectPicButton },
	    { new JLabel("Instructeur"), instructorField, selectInstructorButton },
	    { new JLabel("Soort Vlucht"), kofCombo, new JLabel("Startmethode"), startCombo },
	    { new JLabel("Registratie"), regField, selectRegButton },
	    { new JLabel("Type"), acTypeField, selectAcTypeButton },
	    { new JLabel("Eigenaar"), ownerField },
	    { new JLabel("Gekoppeld"), linkedIdField, selectLinkedButton, showLinkedButton },
	    { new JLabel("Datum"), linkedDateField, new JLabel("Tijd"), linkedTimeField } });

	layoutRows(personalPanel, new Component[][] {
	    { new JLabel("Persoon"), selectNameButton },
	    { new JLabel("Naam"), familyNameField, new JLabel("Voornaam"), firstNameField },
	    { new JLabel("Adres"), addressField },
	    { new JLabel("Postcode"), postalCodeField, new JLabel("Plaats"), cityField },
	    { new JLabel("Telefoon"), telField, new JLabel("Mobiel"), mobileField },
	    { new JLabel("Email"), emailField },
	    { new JLabel("Geboortedatum"), dobField, new JLabel("Geslacht"), genderCombo },
	    { new JLabel("Club"), clubField, new JLabel("Functie"), functionCombo },
	    { new JLabel("Brevet Nr"), licenseNrField, new JLabel("Bevoegdheden"), ratingsField },
	    { new JLabel("Brevet Afgegeven"), licenseIssuedField, new JLabel("Brevet Verloopt"), licenseExpiresField },
	    { new JLabel("Medical Verloopt"), medicalExpiresField },
	    { new JLabel("Uren Type"), hrsTypeField, new JLabel("Starts Type"), startsTypeField },
	    { new JLabel("Uren 3 Maanden"), hrs3MonthsField, new JLabel("Starts 3 Maanden"), starts3MonthsField },
	    { new JLabel("Uren Totaal"), hrsTotalField, new JLabel("Starts Totaal"), startsTotalField },
	    { publicCheckBox, anonymousCheckBox } });

	layoutRows(weatherPanel, new Component[][] {
	    { new JLabel("Windrichting"), windDirField, new JLabel("Windsterkte"), windStrengthField },
	    { new JLabel("Zicht"), visibilityField, new JLabel("Temperatuur"), temperatureField },
	    { new JLabel("Wolkenbasis"), cloudBaseField, new JLabel("Bewolking"), octasField },
	    { new JLabel("Wolkentype"), cloudTypeField, new JLabel("Startrichting"), startDirField },
	    { new JLabel("Opmerkingen"), wxRemarksField } });

	// Two areas on one tab share the panel's height between them.
	layoutAreas(injuriesPanel, new String[] { "Letsel", "Schade" }, new JTextArea[] { injuriesArea, damagesArea });
	layoutAreas(descriptionPanel, new String[] { "Beschrijving" }, new JTextArea[] { descriptionArea });
	layoutAreas(causesPanel, new String[] { "Oorzaak" }, new JTextArea[] { causesArea });
	layoutAreas(remarksPanel, new String[] { "Opmerkingen" }, new JTextArea[] { remarksArea });

	// The commission tab nests two panels so its fields keep the row grid while the conclusion
	// area fills the rest of the tab.
	JPanel commissionFields = new JPanel();
	layoutRows(commissionFields, new Component[][] {
	    { new JLabel("Risico Frequentie"), frequencyCombo, new JLabel("Risico Gevaar"), hazardCombo },
	    { new JLabel("Status"), statusCombo },
	    { new JLabel("Uiterste Datum"), dueDateField, dueDateButton },
	    { new JLabel("Evaluatie Datum"), reviewDateField, reviewDateButton } });
	JPanel conclusionPanel = new JPanel();
	layoutAreas(conclusionPanel, new String[] { "Conclusie" }, new JTextArea[] { conclusionArea });
	GroupLayout commissionLayout = new GroupLayout(commissionPanel);
	commissionPanel.setLayout(commissionLayout);
	commissionLayout.setHorizontalGroup(commissionLayout.createParallelGroup(GroupLayout.LEADING)
		.add(commissionFields, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.add(conclusionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
	// Vertically the fields panel keeps its preferred height and only the conclusion panel grows.
	commissionLayout.setVerticalGroup(commissionLayout.createSequentialGroup()
		.add(commissionFields, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		.add(conclusionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

	// The tab order is used by index in setRestrictions.
	tabbedPane.addTab("Algemeen", generalPanel);
	tabbedPane.addTab("Persoonlijk", personalPanel);
	tabbedPane.addTab("Weer", weatherPanel);
	tabbedPane.addTab("Letsel/Schade", injuriesPanel);
	tabbedPane.addTab("Beschrijving", descriptionPanel);
	tabbedPane.addTab("Oorzaak", causesPanel);
	tabbedPane.addTab("Opmerkingen", remarksPanel);
	// Commissie is the eighth tab, index 7, so its restriction number is 9.
	tabbedPane.addTab("Commissie", commissionPanel);

	statusLine.setEditable(false);
	statusLine.setBackground(new java.awt.Color(0, 51, 51));
	statusLine.setForeground(new java.awt.Color(102, 204, 0));
	// Placeholder only; the constructor always sets the status line, through StatusLine.setText,
	// before the window is shown.
	statusLine.setText("jTextField1");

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

	printButton.setText("Print");
	printButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		print(evt);
	    }
	});

        // The tabs and status line span the full width; in the button row Delete and Print sit on
        // the left and a stretching gap pushes Accept to the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(tabbedPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(statusLine, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(printButton)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton)))
                .addContainerGap())
        );
        // Only the tabbed pane grows vertically; the status line and the buttons keep their
        // preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(tabbedPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(printButton)
                    .add(deleteButton))
                .addContainerGap())
        );

        // pack sizes the frame to the preferred sizes of all tabs, and the constructor records
        // that size as minSize.
        pack();
    }

    /**
     * A text field of fixed width, like the other forms build them. Fields that are only shown get
     * editable false.
     */
    private static JTextField field(int width, boolean editable) {
	JTextField field = new JTextField();

	field.setEditable(editable);
	// Equal minimum, maximum and preferred sizes fix the width and the 20 pixel height, so
	// GroupLayout never stretches the field.
	field.setMaximumSize(new Dimension(width, 20));
	field.setMinimumSize(new Dimension(width, 20));
	field.setPreferredSize(new Dimension(width, 20));
	return field;
    }

    private static JButton button(String text, ActionListener listener) {
	JButton button = new JButton(text);

	button.addActionListener(listener);
	return button;
    }

    /**
     * A combo box with an empty first item and one item per bit. Without texts the item names come
     * from the SafetyEntry getter of the given kind: 0 severity, 1 situation, 2 function, 3
     * frequency risk, 4 hazard risk, 5 status.
     */
    private static JComboBox combo(int[] bits, String[] texts, int kind) {
	JComboBox box = new JComboBox();

	// Item 0 means not set and item i + 1 stands for bits[i]; comboIndex and getCombo use the same
	// numbering.
	box.addItem("");
	for (int i = 0; i < bits.length; i++) {
	    String name;
	    switch (kind) {
	    case 0:
		name = SafetyEntry.getSeverity(bits[i]);
		break;
	    case 1:
		name = SafetyEntry.getSituation(bits[i]);
		break;
	    case 2:
		name = SafetyEntry.getFunction(bits[i]);
		break;
	    case 3:
		// The frequency and hazard getters take a short, so the bit is cast first.
		name = SafetyEntry.getFrequencyRisk((short) bits[i]);
		break;
	    case 4:
		name = SafetyEntry.getHazardRisk((short) bits[i]);
		break;
	    case 5:
		name = SafetyEntry.getStatus(bits[i]);
		break;
	    default:
		// In this branch texts must be non-null and hold bits.length + 1 entries; its index 0 is
		// unused because the empty item is added separately.
		name = texts[i + 1];
		break;
	    }
	    box.addItem(name);
	}
	return box;
    }

    /**
     * Lays the rows out on panel as a grid: the first component of each row is its label, the
     * others follow in columns. Fields keep their preferred size.
     */
    private static void layoutRows(JPanel panel, Component[][] rows) {
	GroupLayout layout = new GroupLayout(panel);
	int columns = 0;

	panel.setLayout(layout);
	// Automatic gaps give the spacing between cells and around the panel edge, so the groups below
	// add no gaps of their own.
	layout.setAutocreateGaps(true);
	layout.setAutocreateContainerGaps(true);

	// The column count is the length of the longest row; the general tab has rows of up to four
	// components, so it gets four columns.
	for (int r = 0; r < rows.length; r++) {
	    columns = Math.max(columns, rows[r].length);
	}

	GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
	// Each column is a parallel group of the c-th component of every row; rows shorter than c + 1
	// have nothing in that column.
	for (int c = 0; c < columns; c++) {
	    GroupLayout.ParallelGroup column = layout.createParallelGroup(GroupLayout.LEADING);
	    for (int r = 0; r < rows.length; r++) {
		if (c < rows[r].length) {
		    column.add(rows[r][c], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
		}
	    }
	    horizontal.add(column);
	}

	GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
	// Each row is aligned on the baseline so labels line up with the text inside the fields.
	for (int r = 0; r < rows.length; r++) {
	    GroupLayout.ParallelGroup line = layout.createParallelGroup(GroupLayout.BASELINE);
	    for (int c = 0; c < rows[r].length; c++) {
		line.add(rows[r][c], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
	    }
	    vertical.add(line);
	}

	layout.setHorizontalGroup(horizontal);
	layout.setVerticalGroup(vertical);
    }

    /**
     * Lays out text areas under each other, each in a scroll pane below its label.
     */
    private static void layoutAreas(JPanel panel, String[] labels, JTextArea[] areas) {
	GroupLayout layout = new GroupLayout(panel);

	panel.setLayout(layout);
	layout.setAutocreateGaps(true);
	layout.setAutocreateContainerGaps(true);

	GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.LEADING);
	GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
	// labels and areas must have the same length; label i is placed above area i.
	for (int i = 0; i < areas.length; i++) {
	    JLabel label = new JLabel(labels[i]);
	    JScrollPane scrollPane = new JScrollPane(areas[i]);

	    // Wrapping at word boundaries keeps long text inside the area width instead of needing a
	    // horizontal scroll bar.
	    areas[i].setLineWrap(true);
	    areas[i].setWrapStyleWord(true);
	    // The scroll panes stretch to the full width and share any extra height.
	    horizontal.add(label).add(scrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
	    vertical.add(label).add(scrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
	}
	layout.setHorizontalGroup(horizontal);
	layout.setVerticalGroup(vertical);
    }

    /**
     * Reached from the frame's own key listener and from the forwarding listener attached to each
     * text field and area.
     */
    private void keyReleased(KeyEvent evt) {
	// F12 prints the window, but only when printWindow() allows it.
	if (AppController.printWindow() && evt.getKeyCode() == KeyEvent.VK_F12) {
	    PrintUtilities.printComponent(this);
	}
    }

    /**
     * Runs after every dispose of this window: the close box (DISPOSE_ON_CLOSE), accept with the
     * close preference, delete, closeAll and closeWindowsWithId.
     */
    private void windowClosed(WindowEvent evt) {

	// Saves the last location and size so the next window of this kind opens with them.
	if (current == null) {
	    current = new Default(defName, getLocation(), super.getSize());
	} else {
	    Default.setDefault(defName, getLocation(), super.getSize());
	}

	// Removes this window by identity so showObject no longer finds it.
	for (int i = 0; i < array.size(); ++i) {
	    if (array.get(i) == this) {
		array.remove(i);
		// A window is added to array only once, by showObject, so the search can stop at the first
		// match.
		break;
	    }
	}
    }

    private void accept(ActionEvent evt) {
	// For -1 the fields have already been copied, so a failed accept still leaves the typed values
	// in localEntry.
	int result = retrieveFields();

	// The email check failed; nothing was copied and the status line is left as it was.
	if (result == -100) {
	    return;
	}

	// Maps the retrieveFields code onto the status index: -1 becomes 2 (occurrence date
	// missing).
	if (result < 0) {
	    result = 2;
	    StatusLine.setText(statusLine, status[result], 2);
	    // User preference bit 0x20 adds a modal error dialog on top of the status line message.
	    if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
		JOptionPane.showMessageDialog(this, status[result], option[0], JOptionPane.ERROR_MESSAGE);
	    }
	    return;
	}

	// A non-null safetyEntry means the entry is already stored, so this is a change; otherwise
	// the entry is added.
	if (safetyEntry != null) {
	    // changeRecord gets the working copy. When it returns null, safetyEntry keeps the old
	    // stored record and localEntry keeps the edits, so accept can be pressed again.
	    SafetyEntry changed = SafetyEntryData.instance().changeRecord(localEntry);
	    if (changed != null) {
		safetyEntry = changed;
		// Sync type 68: the change path sends flag 8192, the add path 4096 and delete 16384.
		AppController.registerSync((short) 68, safetyEntry.safetyId, Sync.CHANGED);
		// Copying the stored result back makes the form show what the store now holds.
		localEntry.copy(safetyEntry);
		StatusLine.setText(statusLine, status[3], 0);
	    } else {
		StatusLine.setText(statusLine, status[4], 2);
		if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
		    JOptionPane.showMessageDialog(this, status[4], option[0], JOptionPane.ERROR_MESSAGE);
		}
		return;
	    }
	} else {
	    // Only a new entry gets the current time as its entry time; a change keeps the original
	    // one.
	    localEntry.entryDateTime = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
	    // A null result leaves safetyEntry null, so the window stays in add mode and a retry adds
	    // again; the new entry time is already set on localEntry by then.
	    safetyEntry = SafetyEntryData.instance().addRecord(localEntry);
	    if (safetyEntry != null) {
		AppController.registerSync((short) 68, safetyEntry.safetyId, Sync.ADDED);
		// localEntry now carries the stored values; find matches windows on localEntry.safetyId,
		// so a later showObject for this id finds this window.
		localEntry.copy(safetyEntry);
		StatusLine.setText(statusLine, status[5], 0);
	    } else {
		StatusLine.setText(statusLine, status[6], 2);
		if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
		    JOptionPane.showMessageDialog(this, status[6], option[0], JOptionPane.ERROR_MESSAGE);
		}
		return;
	    }
	}

	// fillFields also reruns setRestrictions, so after a first successful add the buttons switch
	// from adding to changing and deleting.
	fillFields();
	// Reached only after a successful add or change; every failure path above returned earlier.
	refreshOverview();

	// User preference bit 0x40 closes the window after every accept that was stored.
	if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0) {
	    dispose();
	}
    }

    private void delete(ActionEvent evt) {
	// Goes on only when the user answers yes; showConfirmDialog returns 0 for YES_OPTION.
	if (JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION) != 0) {
	    return;
	}

	// An entry that was never stored has nothing to delete, and the window stays open.
	if (safetyEntry == null) {
	    return;
	}

	// The sync is registered before the record is deleted, and the window is disposed straight
	// after, so windowClosed drops it from array.
	AppController.registerSync((short) 68, safetyEntry.safetyId, Sync.DELETED);
	SafetyEntryData.instance().deleteRecord(localEntry.safetyId, 0);
	StatusLine.setText(statusLine, status[7], 0);

	refreshOverview();

	dispose();
    }

    /**
     * Prints the entry with the safety entry template of the system preferences; without one the
     * template is chosen in the print dialog.
     */
    private void print(ActionEvent evt) {
	// The result is not checked, so a missing occurrence date does not stop printing; after an
	// email failure localEntry still holds the values from before.
	retrieveFields();
	// The entry is handed to the data class, and the print job started with the template reads it
	// from there.
	SafetyEntryData.instance().setPrintObject(localEntry);
	AppController.printJob(AppController.sysPref.templates[6]);
    }

    private void selectSubmitter(ActionEvent evt) {
	User user = selectUser(false);

	// Cancelling keeps the current submitter; the field is refreshed from the ident either way.
	if (user != null) {
	    localEntry.submitterIdent = user.memberIdent;
	}
	submitterField.setText(UserData.getRealNameOfIdent(localEntry.submitterIdent));
    }

    /**
     * Uses the instructor variant of the chooser, which selectUser picks when its flag is true.
     */
    private void selectInstructor(ActionEvent evt) {
	User user = selectUser(true);

	// Cancelling the chooser clears the controlling instructor.
	if (user != null) {
	    localEntry.controllingInstructor = user.memberIdent;
	} else {
	    localEntry.controllingInstructor = null;
	}
	instructorField.setText(UserData.getRealNameOfIdent(localEntry.controllingInstructor));
    }

    private void selectPic(ActionEvent evt) {
	User user = selectUser(false);

	if (user != null) {
	    localEntry.pic = user.memberIdent;
	}
	picField.setText(UserData.getRealNameOfIdent(localEntry.pic));
    }

    /**
     * Takes the personal data of the chosen member into the personal tab. The real name goes into
     * the name field, since the member record holds no separate first name.
     */
    private void selectName(ActionEvent evt) {
	User user = selectUser(false);

	if (user == null) {
	    return;
	}
	// The form is copied into localEntry first so values typed on other tabs survive the
	// fillFields call at the end, which rewrites every control; an email failure stops here.
	if (retrieveFields() == -100) {
	    return;
	}
	localEntry.memberIdent = user.memberIdent;
	localEntry.familyName = user.realName;
	// Only the first address line of the member is taken.
	localEntry.address = user.address[0];
	localEntry.postalCode = user.postalCode;
	localEntry.city = user.city;
	localEntry.telNr = user.homeTel;
	localEntry.mobileNr = user.mobileTel;
	localEntry.email = user.email;
	localEntry.clubName = user.clubName;
	localEntry.licenseNr = user.licenseNumber;
	localEntry.dob = user.dob;
	localEntry.licenseExpiringDate = user.expireLicenseDate;
	localEntry.medicalExpiringDate = user.expireMedicalDate;
	fillFields();
    }

    /**
     * User preference bit 0x80 picks the list chooser over the tree chooser.
     */
    private static User selectUser(boolean instructor) {
	// The instructor flag picks the selectInstructor calls, and each path still chooses list or
	// tree by the browser preference bit.
	if (instructor) {
	    if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
		return UserManagerListSelect.selectInstructor(true);
	    }
	    return UserManagerTreeSelect.selectInstructor(true);
	}
	if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
	    return UserManagerListSelect.select(true, false);
	}
	return UserManagerTreeSelect.select(true, false);
    }

    private void selectOccurrence(ActionEvent evt) {
	// The chooser starts at the current value and its result replaces the occurrence directly; the
	// read-only field is then refreshed from localEntry.
	localEntry.occurrenceDateTime = SelectDateTime.selectDate(localEntry.occurrenceDateTime);
	setDateTimeField(occurrenceField, localEntry.occurrenceDateTime);
    }

    private void selectDueDate(ActionEvent evt) {
	// Same pattern as the occurrence, with the date-only chooser.
	localEntry.dueDate = SelectDate.selectDate(localEntry.dueDate);
	setDateField(dueDateField, localEntry.dueDate);
    }

    private void selectReviewDate(ActionEvent evt) {
	localEntry.reviewDate = SelectDate.selectDate(localEntry.reviewDate);
	setDateField(reviewDateField, localEntry.reviewDate);
    }

    /**
     * The chosen registration also sets the aircraft type and owner.
     */
    private void selectMelneDex(ActionEvent evt) {
	MelneDex reg;

	if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
	    reg = MelneDexListSelect.select();
	} else {
	    reg = MelneDexTreeSelect.select();
	}
	// Cancelling leaves registration, type and owner unchanged.
	if (reg != null) {
	    // Type and owner are overwritten from the registration record, even if they were typed
	    // before.
	    localEntry.melneDex = reg.registration;
	    localEntry.acType = reg.acType;
	    localEntry.acOwner = reg.owner;
	    regField.setText(localEntry.melneDex);
	    acTypeField.setText(localEntry.acType);
	    ownerField.setText(localEntry.acOwner);
	}
    }

    private void selectAcType(ActionEvent evt) {
	String type;

	if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
	    type = AcTypeListSelect.select(true);
	} else {
	    type = AcTypeTreeSelect.select(true);
	}
	// Only the type changes here; registration and owner stay as they are.
	if (type != null) {
	    localEntry.acType = type;
	    acTypeField.setText(localEntry.acType);
	}
    }

    private void selectLinked(ActionEvent evt) {
	SafetyEntry linked = SafetySelectWindow.select(0L);

	// An entry cannot be linked to itself, and cancelling changes nothing; fillLinked refreshes
	// the three linked fields and the Show button.
	if (linked != null && linked.safetyId != localEntry.safetyId) {
	    localEntry.linkedSafetyId = linked.safetyId;
	    fillLinked();
	}
    }

    private void showLinked(ActionEvent evt) {
	if (localEntry.linkedSafetyId != 0) {
	    // Opens or shows the linked entry's own window; flightId is 0 because the linked entry is
	    // a stored one.
	    showObject(localEntry.linkedSafetyId, 0);
	}
    }

    /**
     * Grows the window back to minSize when a resize makes it smaller in either direction.
     */
    private void windowDidResize(ComponentEvent evt) {
	Dimension size = super.getSize();
	boolean changed = false;

	if (minSize == null) {
	    return;
	}
	// Example: with minSize 700x600, a resize to 650x800 gives 700x800 and a resize to 800x500
	// gives 800x600.
	if (size.width < minSize.width) {
	    size.width = minSize.width;
	    changed = true;
	}
	if (size.height < minSize.height) {
	    size.height = minSize.height;
	    changed = true;
	}
	if (changed) {
	    super.setSize(size);
	    // The window is painted at once after the size is corrected.
	    Graphics g = getGraphics();
	    this.update(g);
	    g.dispose();
	}
    }

    private static void refreshOverview() {
	// The overview window is reached through its static field, which is null when no overview is
	// open.
	if (SafetyOverviewWindow.overviewWindow != null) {
	    SafetyOverviewWindow.overviewWindow.refresh();
	}
    }

    /**
     * Copies the data of the flight into a new entry.
     */
    private void fillFromFlight(Flight flight) {
	if (flight == null) {
	    return;
	}
	localEntry.flightId = flight.flightId;
	localEntry.atd = flight.atd;
	localEntry.ata = flight.ata;
	// The occurrence is taken from the departure time, so such an entry passes accept's date check
	// when the flight's atd is not 0.
	localEntry.occurrenceDateTime = flight.atd;
	localEntry.melneDex = flight.melneDex;
	localEntry.acType = flight.acType;
	localEntry.pic = flight.pilotInCommand;
	localEntry.controllingInstructor = flight.controllingInstructor;
	// The whole flight bitfield is copied; kofCombo and startCombo each read only their part of it
	// under KOF_MASK and START_MASK.
	localEntry.flightBitfield = flight.bitfield;
    }

    private void setFocusController() {

	// Entering a field selects its text so typing replaces it, and leaving the field clears the
	// selection.
	FocusAdapter focusListener = new FocusAdapter() {
	    @Override
	    public void focusGained(FocusEvent evt) {
		((JTextField) evt.getSource()).selectAll();
	    }

	    @Override
	    public void focusLost(FocusEvent evt) {
		((JTextField) evt.getSource()).select(0, 0);
	    }
	};

	// Key events go to the focused field, not to the frame's own listener. The fields therefore
	// forward key releases to their top-level window, which keeps F12 printing working.
	KeyAdapter keyListener = new KeyAdapter() {
	    @Override
	    public void keyReleased(KeyEvent evt) {
		// Walks from the parent up to the root container, which is this frame; the cast holds
		// because these fields belong only to this window.
		Container container = ((Component) evt.getSource()).getParent();
		while (container.getParent() != null) {
		    container = container.getParent();
		}
		((SafetyEntryObject) container).keyReleased(evt);
	    }
	};

	// Read-only fields such as id, entry time, occurrence, duration, the linked fields and the two
	// commission dates are not listed and get neither listener.
	JTextField[] fields = { submitterField, instructorField, locationField, atdField, ataField, picField, regField,
		acTypeField, ownerField, familyNameField, firstNameField, addressField, postalCodeField, cityField,
		telField, mobileField, emailField, dobField, clubField, licenseNrField, ratingsField,
		licenseIssuedField, licenseExpiresField, medicalExpiresField, hrsTypeField, startsTypeField,
		hrs3MonthsField, starts3MonthsField, hrsTotalField, startsTotalField, windDirField,
		windStrengthField, visibilityField, cloudBaseField, octasField, cloudTypeField, temperatureField,
		startDirField, wxRemarksField };
	for (int i = 0; i < fields.length; i++) {
	    fields[i].addFocusListener(focusListener);
	    fields[i].addKeyListener(keyListener);
	}

	// Text areas get only the key listener, because the focus listener casts its source to
	// JTextField.
	JTextArea[] areas = { injuriesArea, damagesArea, descriptionArea, causesArea, remarksArea, conclusionArea };
	for (int i = 0; i < areas.length; i++) {
	    areas[i].addKeyListener(keyListener);
	}
    }

    /**
     * Selects the item of the bit that value holds within mask; the empty item when none or more
     * than one is set.
     */
    private static int comboIndex(int[] bits, int mask, int value) {
	for (int i = 0; i < bits.length; i++) {
	    // Example with START_BITS and mask 0x0700: value 0x0205 gives 0x0200, which is bits[1], so
	    // item 2, "Aerotow"; value 0x0300 matches no bit and gives item 0.
	    if ((value & mask) == bits[i]) {
		return i + 1;
	    }
	}
	return 0;
    }

    private static void setCombo(JComboBox box, int[] bits, int mask, int value) {
	box.setSelectedIndex(comboIndex(bits, mask, value));
    }

    /**
     * Returns value with the bit of the chosen item in place of the bits under mask. An unchanged
     * choice leaves value as it is, so bits this form does not show survive a save.
     */
    private static int getCombo(JComboBox box, int[] bits, int mask, int value) {
	int index = box.getSelectedIndex();

	// Example: value 0x0305 shows item 0; if the box is left at 0, comboIndex still gives 0 and
	// 0x0305 comes back unchanged, keeping both start bits.
	if (index == comboIndex(bits, mask, value)) {
	    return value;
	}
	// Continuing the example, picking item 3 clears the mask to give 0x0005, and the next step
	// sets bits[2] to give 0x0405.
	value &= ~mask;
	// Choosing the empty item on a value that had a bit only clears the bits under the mask.
	if (index > 0) {
	    value |= bits[index - 1];
	}
	return value;
    }

    private static void setDateField(JTextField field, long date) {
	// Unlike setDateTimeField, this has no special case for a date of 0.
	field.setText(DateTime.date2String(date, 'E', true)[0]);
    }

    private static void setDateTimeField(JTextField field, long date) {
	String[] buf = DateTime.date2String(date, 'E', true);

	// A date of 0 shows an empty field rather than the formatted text.
	if (date == 0) {
	    field.setText("");
	} else {
	    field.setText(buf[0] + " " + buf[1]);
	}
    }

    /**
     * An empty or unreadable date gives 0, which means not set.
     */
    private static long getDateField(JTextField field) {
	long date = DateTime.string2Date(field.getText(), null, 'E');

	return date < 0 ? 0 : date;
    }

    private static long getDateTimeField(JTextField field) {
	// Uses the date and time parse; a negative result is also mapped to 0.
	long date = DateTime.string2Date(field.getText(), 'E');

	return date < 0 ? 0 : date;
    }

    /**
     * An empty field gives null, the record's value for not set.
     */
    private static String getText(JTextComponent field) {
	String text = field.getText();

	// The null test also covers a component that returns null text.
	if (text == null || text.length() < 1) {
	    return null;
	}
	return text;
    }

    private void fillLinked() {
	SafetyEntry linked = null;
	String[] buf = { "", "" };

	if (localEntry.linkedSafetyId != 0) {
	    linkedIdField.setText(String.format("%d", localEntry.linkedSafetyId));
	    // The linked record is loaded only for its occurrence date; if it is not found the date
	    // and time stay blank while the id is still shown.
	    linked = SafetyEntryData.instance().loadRecord(localEntry.linkedSafetyId, 0);
	} else {
	    linkedIdField.setText("");
	}
	if (linked != null) {
	    buf = DateTime.date2String(linked.occurrenceDateTime, 'E', true);
	}
	linkedDateField.setText(buf[0]);
	linkedTimeField.setText(buf[1]);
	// The Show button needs both a linked id and restriction item 32.
	User.setEnabled(showLinkedButton, localEntry.linkedSafetyId != 0, (short) 37, (short) 32,
		AppController.userEnv.currentUser.array);
    }

    private void fillFields() {
	// Restrictions are applied before the values are shown.
	setRestrictions();

	// A new entry has id 0 and shows an empty id field.
	if (localEntry.safetyId != 0) {
	    safetyIdField.setText(String.format("%d", localEntry.safetyId));
	} else {
	    safetyIdField.setText("");
	}
	setDateTimeField(entryDateField, localEntry.entryDateTime);
	submitterField.setText(UserData.getRealNameOfIdent(localEntry.submitterIdent));
	instructorField.setText(UserData.getRealNameOfIdent(localEntry.controllingInstructor));
	setDateTimeField(occurrenceField, localEntry.occurrenceDateTime);
	setCombo(severityCombo, SEVERITY_BITS, SafetyEntry.SEVERITY_ALL, localEntry.safetyBitfield);
	setCombo(situationCombo, SITUATION_BITS, SafetyEntry.SITUATION_ALL, localEntry.safetyBitfield);
	locationField.setText(localEntry.location);
	setDateTimeField(atdField, localEntry.atd);
	setDateTimeField(ataField, localEntry.ata);
	// The duration is shown only when both times are set and the landing is after the start;
	// otherwise it is blank.
	if (localEntry.atd != 0 && localEntry.ata > localEntry.atd) {
	    durationField.setText(DateTime.hours2String(localEntry.ata - localEntry.atd));
	} else {
	    durationField.setText("");
	}
	picField.setText(UserData.getRealNameOfIdent(localEntry.pic));
	setCombo(kofCombo, KOF_BITS, KOF_MASK, localEntry.flightBitfield);
	setCombo(startCombo, START_BITS, START_MASK, localEntry.flightBitfield);
	regField.setText(localEntry.melneDex);
	acTypeField.setText(localEntry.acType);
	ownerField.setText(localEntry.acOwner);
	fillLinked();

	familyNameField.setText(localEntry.familyName);
	firstNameField.setText(localEntry.firstName);
	addressField.setText(localEntry.address);
	postalCodeField.setText(localEntry.postalCode);
	cityField.setText(localEntry.city);
	telField.setText(localEntry.telNr);
	mobileField.setText(localEntry.mobileNr);
	emailField.setText(localEntry.email);
	setDateField(dobField, localEntry.dob);
	// The gender mask is both bits together, matching retrieveFields.
	setCombo(genderCombo, GENDER_BITS, SafetyEntry.GENDER_MALE | SafetyEntry.GENDER_FEMALE, localEntry.safetyBitfield);
	clubField.setText(localEntry.clubName);
	setCombo(functionCombo, FUNCTION_BITS, SafetyEntry.FUNCTION_ALL, localEntry.safetyBitfield);
	licenseNrField.setText(localEntry.licenseNr);
	ratingsField.setText(localEntry.licenseRatings);
	setDateField(licenseIssuedField, localEntry.licenseFirstIssuedDate);
	setDateField(licenseExpiresField, localEntry.licenseExpiringDate);
	setDateField(medicalExpiresField, localEntry.medicalExpiringDate);
	// Hours are kept in minutes and shown as H:MM.
	hrsTypeField.setText(DateTime.hours2String(localEntry.recencyHrsType));
	startsTypeField.setText(String.format("%d", localEntry.recencyStartsType));
	hrs3MonthsField.setText(DateTime.hours2String(localEntry.recencyHrs3Months));
	starts3MonthsField.setText(String.format("%d", localEntry.recencyStarts3Months));
	hrsTotalField.setText(DateTime.hours2String(localEntry.recencyHrsTotal));
	startsTotalField.setText(String.format("%d", localEntry.recencyStartsTotal));
	// Each check box reflects one bit of safetyBitfield.
	publicCheckBox.setSelected((localEntry.safetyBitfield & SafetyEntry.PUBLIC_ALLOWED) != 0);
	anonymousCheckBox.setSelected((localEntry.safetyBitfield & SafetyEntry.ANONYMOUS_ENTRY) != 0);

	windDirField.setText(localEntry.windDirection);
	windStrengthField.setText(localEntry.windStrength);
	visibilityField.setText(localEntry.visibility);
	cloudBaseField.setText(localEntry.cloudBase);
	octasField.setText(localEntry.octas);
	cloudTypeField.setText(localEntry.cloudType);
	temperatureField.setText(localEntry.temperature);
	startDirField.setText(localEntry.startDirection);
	wxRemarksField.setText(localEntry.wxRemarks);

	injuriesArea.setText(localEntry.injuries);
	damagesArea.setText(localEntry.damages);
	descriptionArea.setText(localEntry.description);
	causesArea.setText(localEntry.causes);
	remarksArea.setText(localEntry.remarks);

	conclusionArea.setText(localEntry.commentSafetyBoard);
	// Frequency and hazard read their own short fields, not safetyBitfield.
	setCombo(frequencyCombo, FREQUENCY_BITS, SafetyEntry.RISK_FREQ_ALL, localEntry.frequencyClassification);
	setCombo(hazardCombo, HAZARD_BITS, SafetyEntry.RISK_HAZARD_ALL, localEntry.hazardClassification);
	setCombo(statusCombo, STATUS_BITS, SafetyEntry.STATUS_ALL, localEntry.safetyBitfield);
	setDateField(dueDateField, localEntry.dueDate);
	setDateField(reviewDateField, localEntry.reviewDate);
    }

    /**
     * Copies every editable field into localEntry, then validates. Returns 0 when valid, -1 when
     * no occurrence date is set, and -100 when the email check fails; in that case nothing has
     * been copied yet.
     */
    private int retrieveFields() {

	// The email test runs before anything is copied.
	if (AppController.testForSpecialChar(emailField.getText(), "Email", this)) {
	    return -100;
	}

	// Each getCombo call takes the bitfield left by the previous one and replaces only its own
	// mask, so severity, situation, gender, function and status update independently in one field.
	localEntry.safetyBitfield = getCombo(severityCombo, SEVERITY_BITS, SafetyEntry.SEVERITY_ALL, localEntry.safetyBitfield);
	localEntry.safetyBitfield = getCombo(situationCombo, SITUATION_BITS, SafetyEntry.SITUATION_ALL, localEntry.safetyBitfield);
	localEntry.location = getText(locationField);
	localEntry.atd = getDateTimeField(atdField);
	localEntry.ata = getDateTimeField(ataField);
	localEntry.flightBitfield = getCombo(kofCombo, KOF_BITS, KOF_MASK, localEntry.flightBitfield);
	localEntry.flightBitfield = getCombo(startCombo, START_BITS, START_MASK, localEntry.flightBitfield);
	localEntry.melneDex = getText(regField);
	localEntry.acType = getText(acTypeField);
	localEntry.acOwner = getText(ownerField);

	localEntry.familyName = getText(familyNameField);
	localEntry.firstName = getText(firstNameField);
	localEntry.address = getText(addressField);
	localEntry.postalCode = getText(postalCodeField);
	localEntry.city = getText(cityField);
	localEntry.telNr = getText(telField);
	localEntry.mobileNr = getText(mobileField);
	localEntry.email = getText(emailField);
	localEntry.dob = getDateField(dobField);
	localEntry.safetyBitfield = getCombo(genderCombo, GENDER_BITS, SafetyEntry.GENDER_MALE | SafetyEntry.GENDER_FEMALE, localEntry.safetyBitfield);
	localEntry.clubName = getText(clubField);
	localEntry.safetyBitfield = getCombo(functionCombo, FUNCTION_BITS, SafetyEntry.FUNCTION_ALL, localEntry.safetyBitfield);
	localEntry.licenseNr = getText(licenseNrField);
	localEntry.licenseRatings = getText(ratingsField);
	localEntry.licenseFirstIssuedDate = getDateField(licenseIssuedField);
	localEntry.licenseExpiringDate = getDateField(licenseExpiresField);
	localEntry.medicalExpiringDate = getDateField(medicalExpiresField);
	// Hours fields are parsed to minutes and cast to int; start counts are parsed as ints.
	localEntry.recencyHrsType = (int) DateTime.string2Minutes(hrsTypeField.getText());
	localEntry.recencyStartsType = Numbers.string2Int(startsTypeField.getText());
	localEntry.recencyHrs3Months = (int) DateTime.string2Minutes(hrs3MonthsField.getText());
	localEntry.recencyStarts3Months = Numbers.string2Int(starts3MonthsField.getText());
	localEntry.recencyHrsTotal = (int) DateTime.string2Minutes(hrsTotalField.getText());
	localEntry.recencyStartsTotal = Numbers.string2Int(startsTotalField.getText());
	// The check box state always sets or clears its bit, whatever the bitfield held before.
	if (publicCheckBox.isSelected()) {
	    localEntry.safetyBitfield |= SafetyEntry.PUBLIC_ALLOWED;
	} else {
	    localEntry.safetyBitfield &= ~SafetyEntry.PUBLIC_ALLOWED;
	}
	if (anonymousCheckBox.isSelected()) {
	    localEntry.safetyBitfield |= SafetyEntry.ANONYMOUS_ENTRY;
	} else {
	    localEntry.safetyBitfield &= ~SafetyEntry.ANONYMOUS_ENTRY;
	}

	localEntry.windDirection = getText(windDirField);
	localEntry.windStrength = getText(windStrengthField);
	localEntry.visibility = getText(visibilityField);
	localEntry.cloudBase = getText(cloudBaseField);
	localEntry.octas = getText(octasField);
	localEntry.cloudType = getText(cloudTypeField);
	localEntry.temperature = getText(temperatureField);
	localEntry.startDirection = getText(startDirField);
	localEntry.wxRemarks = getText(wxRemarksField);

	localEntry.injuries = getText(injuriesArea);
	localEntry.damages = getText(damagesArea);
	localEntry.description = getText(descriptionArea);
	localEntry.causes = getText(causesArea);
	localEntry.remarks = getText(remarksArea);

	localEntry.commentSafetyBoard = getText(conclusionArea);
	// These two fields are shorts, so the int from getCombo is cast back.
	localEntry.frequencyClassification = (short) getCombo(frequencyCombo, FREQUENCY_BITS, SafetyEntry.RISK_FREQ_ALL, localEntry.frequencyClassification);
	localEntry.hazardClassification = (short) getCombo(hazardCombo, HAZARD_BITS, SafetyEntry.RISK_HAZARD_ALL, localEntry.hazardClassification);
	localEntry.safetyBitfield = getCombo(statusCombo, STATUS_BITS, SafetyEntry.STATUS_ALL, localEntry.safetyBitfield);

	// An entry saved without a submitter is recorded as submitted by the logged-in user.
	if (localEntry.submitterIdent == null || localEntry.submitterIdent.length() < 1) {
	    localEntry.submitterIdent = AppController.userEnv.currentUser.memberIdent;
	}

	// The occurrence date is not read from the form; all other fields are already copied by the
	// time this check runs.
	if (localEntry.occurrenceDateTime == 0L) {
	    return -1;
	}

	return 0;
    }

    /**
     * Tab restrictions 2 to 9 enable a tab when the restriction exists and has bit 0x400.
     */
    private static boolean tabEnabled(short member, ArrayList<UserRestriction> array) {
	UserRestriction userRestriction = User.findUserRestriction((short) 37, member, array);

	// A user without this restriction gets the tab disabled.
	return userRestriction != null && (userRestriction.value & 0x400) != 0;
    }

    /**
     * Applies the current user's permissions for window 37, one item number per control.
     */
    private void setRestrictions() {
	ArrayList array = AppController.userEnv.currentUser.array;
	// This local short named window hides the static window field for the rest of the method.
	short window = 37;

	// Tab index i carries restriction i + 2, by the order of addTab in initComponents.
	for (int i = 0; i < tabbedPane.getTabCount(); i++) {
	    tabbedPane.setEnabledAt(i, tabEnabled((short) (i + 2), array));
	}

	// Item numbers do not follow the layout order (visibility is 78, weather remarks 79, print
	// 80), so look a control up by its number when changing one.
	User.setText(submitterField, false, null, window, (short) 10, array);
	User.setEnabled(selectSubmitterButton, window, (short) 11, array);
	User.setEnabled(selectInstructorButton, window, (short) 83, array);
	User.setEnabled(selectOccurrenceButton, window, (short) 12, array);
	User.setEnabled(severityCombo, window, (short) 13, array);
	User.setEnabled(situationCombo, window, (short) 14, array);
	User.setText(locationField, true, null, window, (short) 15, array);
	User.setText(atdField, true, null, window, (short) 16, array);
	User.setText(ataField, true, null, window, (short) 17, array);
	User.setText(durationField, false, null, window, (short) 18, array);
	User.setText(picField, false, null, window, (short) 20, array);
	User.setEnabled(selectPicButton, window, (short) 21, array);
	User.setEnabled(kofCombo, window, (short) 22, array);
	User.setEnabled(startCombo, window, (short) 23, array);
	User.setText(regField, true, null, window, (short) 24, array);
	User.setEnabled(selectRegButton, window, (short) 25, array);
	User.setText(acTypeField, true, null, window, (short) 26, array);
	User.setEnabled(selectAcTypeButton, window, (short) 27, array);
	User.setText(ownerField, true, null, window, (short) 28, array);
	User.setText(linkedIdField, false, null, window, (short) 29, array);
	User.setText(linkedDateField, false, null, window, (short) 30, array);
	User.setText(linkedTimeField, false, null, window, (short) 31, array);
	User.setEnabled(selectLinkedButton, window, (short) 33, array);

	User.setEnabled(selectNameButton, window, (short) 34, array);
	User.setText(familyNameField, true, null, window, (short) 35, array);
	User.setText(firstNameField, true, null, window, (short) 36, array);
	User.setText(addressField, true, null, window, (short) 37, array);
	User.setText(postalCodeField, true, null, window, (short) 38, array);
	User.setText(cityField, true, null, window, (short) 39, array);
	User.setText(telField, true, null, window, (short) 40, array);
	User.setText(mobileField, true, null, window, (short) 41, array);
	User.setText(emailField, true, null, window, (short) 42, array);
	User.setText(dobField, true, null, window, (short) 43, array);
	User.setEnabled(genderCombo, window, (short) 44, array);
	User.setText(clubField, true, null, window, (short) 45, array);
	User.setText(licenseNrField, true, null, window, (short) 46, array);
	User.setText(ratingsField, true, null, window, (short) 47, array);
	User.setText(licenseIssuedField, true, null, window, (short) 48, array);
	User.setText(licenseExpiresField, true, null, window, (short) 49, array);
	User.setText(medicalExpiresField, true, null, window, (short) 50, array);
	User.setText(hrsTypeField, true, null, window, (short) 51, array);
	User.setText(startsTypeField, true, null, window, (short) 52, array);
	User.setText(hrs3MonthsField, true, null, window, (short) 53, array);
	User.setText(starts3MonthsField, true, null, window, (short) 54, array);
	User.setText(hrsTotalField, true, null, window, (short) 55, array);
	User.setText(startsTotalField, true, null, window, (short) 56, array);
	User.setEnabled(functionCombo, window, (short) 57, array);
	User.setEnabled(publicCheckBox, window, (short) 58, array);
	User.setEnabled(anonymousCheckBox, window, (short) 59, array);

	User.setText(windDirField, true, null, window, (short) 60, array);
	User.setText(windStrengthField, true, null, window, (short) 61, array);
	User.setText(visibilityField, true, null, window, (short) 78, array);
	User.setText(cloudBaseField, true, null, window, (short) 62, array);
	User.setText(octasField, true, null, window, (short) 63, array);
	User.setText(cloudTypeField, true, null, window, (short) 64, array);
	User.setText(temperatureField, true, null, window, (short) 65, array);
	User.setText(startDirField, true, null, window, (short) 66, array);
	User.setText(wxRemarksField, true, null, window, (short) 79, array);

	User.setText(injuriesArea, true, null, window, (short) 67, array);
	User.setText(damagesArea, true, null, window, (short) 68, array);
	User.setText(descriptionArea, true, null, window, (short) 69, array);
	User.setText(causesArea, true, null, window, (short) 70, array);
	User.setText(remarksArea, true, null, window, (short) 71, array);

	User.setText(conclusionArea, true, null, window, (short) 72, array);
	User.setEnabled(frequencyCombo, window, (short) 73, array);
	User.setEnabled(hazardCombo, window, (short) 74, array);
	User.setEnabled(statusCombo, window, (short) 75, array);
	User.setEnabled(dueDateButton, window, (short) 81, array);
	User.setEnabled(reviewDateButton, window, (short) 82, array);
	User.setEnabled(printButton, window, (short) 80, array);

	// With safetyEntry null the buttons are set up for adding; otherwise they are set up for
	// changing and deleting.
	User.setAddDeleteEnabled(acceptButton, deleteButton, safetyEntry == null, window, (short) 1, array);
    }

    /* *****************************************************
     * 
     * Static Methods
     * 
     */

    public static void closeAll() {
	// Walks from the end so the indexes stay valid when disposing a window removes it from array.
	for (int i = array.size() - 1; i >= 0; --i) {
	    array.get(i).dispose();
	}
    }

    /**
     * Only invalidates each window; the field contents are not reloaded.
     */
    public static void refreshAll() {
	// Walks from the end like closeAll; invalidate only marks the layout, so the field contents
	// stay as they are.
	for (int i = array.size() - 1; i >= 0; --i) {
	    array.get(i).invalidate();
	}
    }

    public static void closeWindowsWithId(long id) {
	// Walks from the end for the same reason as closeAll, and closes only windows opened under the
	// given logon.
	for (int i = array.size() - 1; i >= 0; --i) {
	    if (array.get(i).logonId == id) {
		array.get(i).dispose();
	    }
	}
    }

    /**
     * The open window of the stored entry with this safetyId, or null; never one for id 0.
     */
    private static SafetyEntryObject find(long safetyId) {
	// The condition in the loop header stops at once for id 0, so windows of new entries are never
	// matched and several new entries can be open together.
	for (int i = 0; safetyId != 0 && i < array.size(); ++i) {
	    // Matches on the working copy's id, which gets its value from the stored record after a
	    // load or a successful add.
	    if (safetyId == array.get(i).localEntry.safetyId) {
		return array.get(i);
	    }
	}
	return null;
    }

    /**
     * Brings the open window of a stored entry to the front, or opens a new one. A safetyId of 0
     * always opens a new entry, filled from the flight when flightId is not 0.
     */
    public static void showObject(final long safetyId, final long flightId) {
	SafetyEntryObject object = find(safetyId);

	if (object == null) {
	    // The window is built later on the event dispatch thread and is only added to array at
	    // that point, so a stored entry is looked for again there.
	    EventQueue.invokeLater(new Runnable() {
		@Override
		public void run() {
		    SafetyEntryObject pending = find(safetyId);
		    if (pending != null) {
			pending.setVisible(true);
			return;
		    }
		    // The static window field always points at the most recently built window.
		    window = new SafetyEntryObject(safetyId, flightId);
		    array.add(window);
		    window.setVisible(true);
		    // The title is set after the window is made visible, from the value the constructor
		    // built.
		    window.setTitle(window.windowTitle);
		}
	    });
	} else {
	    // An open window is only made visible again; its fields are not reloaded, so unsaved edits
	    // stay.
	    object.setVisible(true);
	}
    }

    /**
     * Applies a change made elsewhere to the entry with this safetyId. If a window has that entry
     * open, the user is warned and the entry is reloaded, overwriting unsaved edits. Otherwise a
     * loaded cache is updated or extended and sorted again. A delete (16384) takes the entry out
     * of a loaded cache, and an open window then keeps its fields as a new entry.
     */
    public static void sync(long safetyId, short updateType) {
	ArrayList<SafetyEntry> cache = SafetyEntryData.instance().array;

	// cache is null when the entries were never loaded; a delete is removed from the cache before
	// open windows are checked.
	if (updateType == Sync.DELETED && cache != null) {
	    SafetyEntry deleted = SafetyEntryData.instance().findSafetyEntry(safetyId, 0, cache);
	    if (deleted != null) {
		cache.remove(deleted);
	    }
	}

	for (int i = 0; i < array.size(); ++i) {

	    SafetyEntryObject object = array.get(i);

	    if (safetyId == object.localEntry.safetyId) {

		// The warning is modal and has no parent, so the loop waits here until it is dismissed.
		JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);

		// The reloaded record replaces safetyEntry; when it is null, localEntry keeps its fields
		// and fillFields runs setRestrictions with safetyEntry null, which puts the buttons into
		// add mode.
		object.safetyEntry = SafetyEntryData.instance().reloadRecord(safetyId);
		if (object.safetyEntry != null) {
		    object.localEntry.copy(object.safetyEntry);
		}
		object.fillFields();
		refreshOverview();
		// Only the first window whose entry matches is handled, and returning here skips the cache
		// update below.
		return;
	    }
	}

	// The data class keeps no cache unless it was loaded; then the fresh record replaces or joins
	// the cached one.
	if (updateType != Sync.DELETED && cache != null && cache.size() > 0) {
	    // The fresh record is copied into the cached object when there is one, so holders of that
	    // object see the change; otherwise it is appended.
	    SafetyEntry entry = SafetyEntryData.instance().loadRecord(safetyId, 0);
	    SafetyEntry id = SafetyEntryData.instance().findSafetyEntry(safetyId, 0, cache);

	    if (entry != null) {
		if (id != null) {
		    id.copy(entry);
		} else {
		    cache.add(entry);
		}
		// Sorting after the copy or append keeps the cache in SafetyEntryData's order.
		SafetyEntryData.sort(cache);
	    }
	}

	// The overview is refreshed on this path even when no cache was loaded.
	refreshOverview();
    }

    // Variables declaration
    private JButton acceptButton;
    private JTextField acTypeField;
    private JTextField addressField;
    private JCheckBox anonymousCheckBox;
    private JTextField ataField;
    private JTextField atdField;
    private JTextArea causesArea;
    private JPanel causesPanel;
    private JTextField cityField;
    private JTextField clubField;
    private JTextField cloudBaseField;
    private JTextField cloudTypeField;
    private JPanel commissionPanel;
    private JTextArea conclusionArea;
    private JTextArea damagesArea;
    private JButton deleteButton;
    private JTextArea descriptionArea;
    private JPanel descriptionPanel;
    private JTextField dobField;
    private JButton dueDateButton;
    private JTextField dueDateField;
    private JTextField durationField;
    private JTextField emailField;
    private JTextField entryDateField;
    private JTextField familyNameField;
    private JTextField firstNameField;
    private JComboBox frequencyCombo;
    private JComboBox functionCombo;
    private JComboBox genderCombo;
    private JPanel generalPanel;
    private JComboBox hazardCombo;
    private JTextField hrs3MonthsField;
    private JTextField hrsTotalField;
    private JTextField hrsTypeField;
    private JTextArea injuriesArea;
    private JPanel injuriesPanel;
    private JTextField instructorField;
    /**
     * Reads and writes only the bits under KOF_MASK of flightBitfield; startCombo uses the
     * START_MASK bits of the same field.
     */
    private JComboBox kofCombo;
    private JTextField licenseExpiresField;
    private JTextField licenseIssuedField;
    private JTextField licenseNrField;
    private JTextField linkedDateField;
    private JTextField linkedIdField;
    private JTextField linkedTimeField;
    private JTextField locationField;
    private JTextField medicalExpiresField;
    private JTextField mobileField;
    private JTextField occurrenceField;
    private JTextField octasField;
    private JTextField ownerField;
    private JPanel personalPanel;
    private JTextField picField;
    private JTextField postalCodeField;
    private JButton printButton;
    private JCheckBox publicCheckBox;
    private JTextField ratingsField;
    private JTextField regField;
    private JTextArea remarksArea;
    private JPanel remarksPanel;
    private JButton reviewDateButton;
    private JTextField reviewDateField;
    private JTextField safetyIdField;
    private JButton selectAcTypeButton;
    private JButton selectInstructorButton;
    private JButton selectLinkedButton;
    private JButton selectNameButton;
    private JButton selectOccurrenceButton;
    private JButton selectPicButton;
    private JButton selectRegButton;
    private JButton selectSubmitterButton;
    private JComboBox severityCombo;
    private JButton showLinkedButton;
    private JComboBox situationCombo;
    private JComboBox startCombo;
    private JTextField startDirField;
    private JTextField starts3MonthsField;
    private JTextField startsTotalField;
    private JTextField startsTypeField;
    /**
     * Read-only status bar, written only through StatusLine.setText with texts from the status
     * array.
     */
    private JTextField statusLine;
    private JTextField submitterField;
    private JComboBox statusCombo;
    /**
     * Tab indexes are tied to restriction numbers in setRestrictions, so inserting a tab shifts
     * every later tab's restriction.
     */
    private JTabbedPane tabbedPane;
    private JTextField telField;
    private JTextField temperatureField;
    private JTextField visibilityField;
    private JPanel weatherPanel;
    private JTextField windDirField;
    private JTextField windStrengthField;
    private JTextField wxRemarksField;
    // End of variables declaration
}
