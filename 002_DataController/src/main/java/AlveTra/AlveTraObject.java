/*
 * Swing frame for viewing and editing one booking record of type AlveTra across three tabs:
 * general data, intro contact data and free remarks. The static list array holds every open frame,
 * and the showObject methods bring a matching frame forward or create a new one later on the event
 * queue. Each constructor looks the record up in the overview window's bookingArray and copies it
 * into localBooking, which the form reads and writes. accept runs retrieveFields, then
 * changeRecord or addRecord, registers a sync event and refreshes the overview window. The static
 * sync method applies changes that arrive from elsewhere, either to an open frame or to the cached
 * list.
 */
package AlveTra;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.AlveTra.AlveTraData;
import DataController.AlveTra.AlveTra;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;

import PrintUtilities.PrintUtilities;

import SelectDate.SelectDate;

import StdLib.AmountConversion;
import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerObject;
import UserManager.UserManagerTreeSelect;

import java.awt.Color;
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
 * One frame per booking. Both constructors read
 * AlveTraOverviewWindow.overviewWindow.overview.bookingArray without a null check, so the overview
 * window must exist before any frame is built.
 */
public class AlveTraObject extends JFrame {

    /**
     * Holds the most recently created frame. Each showObject runnable overwrites it, and nothing
     * else in this class reads it after that runnable finishes.
     */
    private static AlveTraObject window;

    /**
     * The title prefix. The constructors append the formatted execution date and, when present,
     * the reference name.
     */
    private static String[] text = { "Intro Boeking op " };
    /**
     * Status texts indexed by number. accept maps retrieveFields code -1 to index 2 and code -2 to
     * index 3. The other indices are chosen directly by the add, change and delete paths and by
     * the constructors.
     */
    private static String[] status = {
	    "Intro Boeking Gevonden",		/* 0 */
	    "Intro Boeking Niet Gevonden",	/* 1 */
	    "Referentienaam Niet Ingevuld",	/* 2 */
	    "Uitvoeringsdatum Niet Ingevuld",	/* 3 */
	    "Intro Boeking Gewijzigd",		/* 4 */
	    "Intro Boeking Niet Gewijzigd",	/* 5 */
	    "Intro Boeking Toegevoegd",		/* 6 */
	    "Intro Boeking Niet Toegevoegd",	/* 7 */
	    "Intro Boeking Verwijderd"		/* 8 */
    };

    /**
     * option[0] is the title of every dialog this frame opens.
     */
    private static String option[] = { "Intro Boeking" };

    /**
     * Key under which the shared window position and size are stored.
     */
    private static String defName = "AlveTraObj";
    /**
     * Loaded once when the class loads and shared by all frames, so a new frame opens where the
     * last closed frame was and at its size.
     */
    private static Default current = Default.getDefault(defName);

    /**
     * The packed size from initComponents, taken before any stored size is applied.
     * windowDidResize never lets the frame become smaller than this.
     */
    private Dimension minSize;

    /**
     * The overview window's list, held by reference rather than copied. Lookups and stored changes
     * therefore act on the list the overview shows.
     */
    private ArrayList<AlveTra> bookingArray = null;
    private String windowTitle = "";
    /**
     * The stored record this frame edits. It is null while the booking has not been added yet, and
     * setRestrictions uses that to choose between add mode and change/delete mode.
     */
    private AlveTra alveTra;
    /**
     * Working copy bound to the form. Edits reach the stored record only through a successful
     * accept. sync and showObject also read this copy to match frames.
     */
    private AlveTra localBooking;
    /**
     * The logon id current when the frame was built, used by closeWindowsWithId to pick the frames
     * to close.
     */
    private long logonId;

    /**
     * Registry of open frames. The showObject runnables add to it, and windowClosed removes from
     * it.
     */
    public static ArrayList<AlveTraObject> array = new ArrayList<AlveTraObject>();

    /**
     * The order matters here. The widgets must exist first, then the size is restored, then
     * alveTra is looked up, and only then does fillFields run. fillFields calls setRestrictions,
     * which reads alveTra to set up the accept and delete buttons.
     */
    public AlveTraObject(long executionDate, String refName) {
	initComponents();

	// buf[0] is the formatted execution date, used only in the title.
	String buf[] = DateTime.date2String(executionDate, 'E', true);

	// initComponents always turns resizing off, and this step switches it back on when the
	// application setting allows it.
	if (AppController.systemResizable) {
	    this.setResizable(true);
	} else {
	    this.setResizable(false);
	}

	// Taken before setSize below, so minSize is the packed size and not the stored one.
	minSize = super.getSize();

	// With no stored default yet, the frame is centred and that position and size become the
	// default for later frames.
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

	// Requires the overview window to be open; a null overviewWindow throws here.
	bookingArray = AlveTraOverviewWindow.overviewWindow.overview.bookingArray;

	localBooking = new AlveTra();

	// For example, a date string D and reference name R give the title prefix + D + " " + R. A
	// null reference name leaves just prefix + D.
	if (refName != null) {
	    windowTitle = text[0] + buf[0] + " " + refName;
	} else {
	    windowTitle = text[0] + buf[0];
	}

	// A null result means a new booking. alveTra then stays null until the first successful
	// add.
	alveTra = AlveTraData.instance().findAlveTra(executionDate, refName, bookingArray);

	if (alveTra != null) {
	    localBooking.copy(alveTra);
	    StatusLine.setText(statusLine, status[0], 0);
	} else {
	    // A new booking starts from a fresh AlveTra that carries only the requested execution date
	    // and the current facility.
	    localBooking.executionDate = executionDate;
	    localBooking.facility = AppController.facility();
	    StatusLine.setText(statusLine, status[1], 0);
	}

	// Adds select-all focus behaviour and F12 forwarding to the single-line fields before they are
	// filled.
	setFocusController();
	fillFields();

	this.setFocusable(true);
	// Pressing Enter anywhere in the frame triggers accept.
	getRootPane().setDefaultButton(acceptButton);
	refField.requestFocusInWindow();
    }

    /**
     * Works like the other constructor, but takes the execution date and reference name from the
     * given record. Only those two fields and the date are read from intro. When no stored match
     * is found, the form starts from a fresh record rather than from intro's other values.
     */
    public AlveTraObject(AlveTra intro) {
	initComponents();

	String buf[] = DateTime.date2String(intro.executionDate, 'E', true);

	if (AppController.systemResizable) {
	    this.setResizable(true);
	} else {
	    this.setResizable(false);
	}

	minSize = super.getSize();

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

	bookingArray = AlveTraOverviewWindow.overviewWindow.overview.bookingArray;

	localBooking = new AlveTra();

	if (intro.refName != null) {
	    windowTitle = text[0] + buf[0] + " " + intro.refName;
	} else {
	    windowTitle = text[0] + buf[0];
	}

	// The lookup uses the date and reference name even when intro has a non-zero regNr. regNr is
	// used only by showObject to find an open frame.
	alveTra = AlveTraData.instance().findAlveTra(intro.executionDate, intro.refName, bookingArray);

	if (alveTra != null) {
	    localBooking.copy(alveTra);
	    StatusLine.setText(statusLine, status[0], 0);
	} else {
	    localBooking.executionDate = intro.executionDate;
	    localBooking.facility = AppController.facility();
	    StatusLine.setText(statusLine, status[1], 0);
	}

	setFocusController();
	fillFields();

	this.setFocusable(true);
	getRootPane().setDefaultButton(acceptButton);
	refField.requestFocusInWindow();
    }

    /**
     * Builds three tabs (Algemeen, Intro Info, Opmerkingen), a read-only status line and the
     * Delete and Accept buttons. It also wires every listener to the private handlers below.
     */
    private void initComponents() {

        deleteButton = new JButton();
        statusLine = new JTextField();
        acceptButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        generalPanel = new JPanel();
        dateField = new JTextField();
        jLabel5 = new JLabel();
        selectExecButton = new JButton();
        execField = new JTextField();
        selectAltButton = new JButton();
        altField = new JTextField();
        jLabel3 = new JLabel();
        timeFromField = new JTextField();
        jLabel4 = new JLabel();
        timeTillField = new JTextField();
        refField = new JTextField();
        jLabel6 = new JLabel();
        jLabel9 = new JLabel();
        nIntroField = new JTextField();
        jLabel10 = new JLabel();
        nStartsField = new JTextField();
        showMemberButton = new JButton();
        memberField = new JTextField();
        wholeDayCheckBox = new JCheckBox();
        confirmedCheckBox = new JCheckBox();
        cancelledCheckBox = new JCheckBox();
        accomplishedCheckBox = new JCheckBox();
        altCheckBox = new JCheckBox();
        paidCheckBox = new JCheckBox();
        jLabel1 = new JLabel();
        priceField = new JTextField();
        voucherField = new JTextField();
        jLabel14 = new JLabel();
        winchCheckBox = new JCheckBox();
        towCheckBox = new JCheckBox();
        selectMemberButton = new JButton();
        clubCheckBox = new JCheckBox();
        introPanel = new JPanel();
        jLabel8 = new JLabel();
        orgField = new JTextField();
        introField = new JTextField();
        jLabel7 = new JLabel();
        jLabel11 = new JLabel();
        telField = new JTextField();
        emailField = new JTextField();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jScrollPane1 = new JScrollPane();
        infoField = new JTextArea();
        remarksPanel = new JPanel();
        jScrollPane2 = new JScrollPane();
        remarksField = new JTextArea();

        // Disposing fires windowClosed, and that handler saves the default geometry and removes
        // the frame from array.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                AlveTraObject.this.windowClosed(evt);
            }
        });
        // Every resize goes through windowDidResize, which enforces the minimum size.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // Handles key releases that reach the frame itself. The text fields forward their own
        // releases here through setFocusController.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                AlveTraObject.this.keyReleased(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delete(evt);
            }
        });

        statusLine.setEditable(false);
        statusLine.setBackground(new Color(0, 51, 51));
        statusLine.setForeground(new Color(102, 204, 0));
        // Placeholder only; the constructor replaces it with a status text before the frame is
        // shown.
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        // The booking date cannot be edited here. It is set once, on the first add in accept.
        dateField.setEditable(false);
        dateField.setMaximumSize(new Dimension(68, 20));
        dateField.setMinimumSize(new Dimension(68, 20));
        dateField.setPreferredSize(new Dimension(68, 20));

        jLabel5.setText("Boekings Datum");

        selectExecButton.setText("Uitvoeringsdatum");
        selectExecButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectExecDate(evt);
            }
        });

        // The execution date changes only through selectExecDate, so retrieveFields never reads
        // this field.
        execField.setEditable(false);
        execField.setMaximumSize(new Dimension(68, 20));
        execField.setMinimumSize(new Dimension(68, 20));
        execField.setPreferredSize(new Dimension(68, 20));

        selectAltButton.setText("Alternatieve datum");
        selectAltButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAltDate(evt);
            }
        });

        // The alternative date changes only through selectAltDate, so retrieveFields never reads
        // this field.
        altField.setEditable(false);
        altField.setMaximumSize(new Dimension(68, 20));
        altField.setMinimumSize(new Dimension(68, 20));
        altField.setPreferredSize(new Dimension(68, 20));

        jLabel3.setText("Tijd van");

        timeFromField.setMaximumSize(new Dimension(40, 20));
        timeFromField.setMinimumSize(new Dimension(40, 20));
        timeFromField.setPreferredSize(new Dimension(40, 20));

        jLabel4.setText("Tot");

        timeTillField.setMaximumSize(new Dimension(40, 20));
        timeTillField.setMinimumSize(new Dimension(40, 20));
        timeTillField.setPreferredSize(new Dimension(40, 20));

        refField.setMaximumSize(new Dimension(198, 20));
        refField.setMinimumSize(new Dimension(198, 20));
        refField.setPreferredSize(new Dimension(198, 20));

        jLabel6.setText("Referentie Naam");

        jLabel9.setText("Aantal Intro's");

        nIntroField.setMaximumSize(new Dimension(40, 20));
        nIntroField.setMinimumSize(new Dimension(40, 20));
        nIntroField.setPreferredSize(new Dimension(40, 20));

        jLabel10.setText("Aantal Starts");

        nStartsField.setMaximumSize(new Dimension(40, 20));
        nStartsField.setMinimumSize(new Dimension(40, 20));
        nStartsField.setPreferredSize(new Dimension(40, 20));

        showMemberButton.setText("Geaccepteerd door");
        showMemberButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showMember(evt);
            }
        });

        // Shows the acceptor's real name. The acceptor itself is set through selectMember or
        // defaulted in retrieveFields.
        memberField.setEditable(false);
        memberField.setMaximumSize(new Dimension(198, 20));
        memberField.setMinimumSize(new Dimension(198, 20));
        memberField.setPreferredSize(new Dimension(198, 20));

        wholeDayCheckBox.setText("Hele Dag");
        wholeDayCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        confirmedCheckBox.setText("Bevestigd");
        confirmedCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        cancelledCheckBox.setText("Afgezegd");
        cancelledCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        accomplishedCheckBox.setText("Uitgevoerd");
        accomplishedCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        altCheckBox.setText("Uitvoeren op Alternatieve Datum");
        altCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        paidCheckBox.setText("Is Betaald");
        paidCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        jLabel1.setText("Bedrag");

        priceField.setMaximumSize(new Dimension(46, 20));
        priceField.setMinimumSize(new Dimension(46, 20));
        priceField.setPreferredSize(new Dimension(46, 20));

        voucherField.setMaximumSize(new Dimension(198, 20));
        voucherField.setMinimumSize(new Dimension(198, 20));
        voucherField.setPreferredSize(new Dimension(198, 20));

        jLabel14.setText("Voucher nr");

        winchCheckBox.setText("Lierstart");
        winchCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        towCheckBox.setText("Sleepstart");
        towCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        selectMemberButton.setText("Select");
        selectMemberButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectMember(evt);
            }
        });

        clubCheckBox.setText("Clubvlucht");
        clubCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        // The general tab has a trailing-aligned column of labels and buttons, followed by a
        // column of fields. In that column, rows of fixed-size fields are combined with later
        // groups for the time-till, price and reference fields.
        GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
        generalPanel.setLayout(generalPanelLayout);
        generalPanelLayout.setHorizontalGroup(
            generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(generalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(generalPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, selectAltButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, selectExecButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel5)
                    .add(jLabel9)
                    .add(GroupLayout.LEADING, generalPanelLayout.createSequentialGroup()
                        .add(wholeDayCheckBox)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(confirmedCheckBox))
                    .add(GroupLayout.LEADING, showMemberButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel14))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(voucherField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(generalPanelLayout.createSequentialGroup()
                        .add(memberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(selectMemberButton))
                    .add(generalPanelLayout.createSequentialGroup()
                        .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(generalPanelLayout.createSequentialGroup()
                                .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel6))
                            .add(generalPanelLayout.createSequentialGroup()
                                .add(execField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(timeFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(generalPanelLayout.createSequentialGroup()
                                .add(nIntroField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel10)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(nStartsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(generalPanelLayout.createSequentialGroup()
                                .add(jLabel4)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(timeTillField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(generalPanelLayout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(priceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(refField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(generalPanelLayout.createSequentialGroup()
                        .add(cancelledCheckBox)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(accomplishedCheckBox)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(winchCheckBox)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(towCheckBox))
                    .add(generalPanelLayout.createSequentialGroup()
                        .add(altField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(altCheckBox)
                        .add(18, 18, 18)
                        .add(generalPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(clubCheckBox)
                            .add(paidCheckBox))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The vertical order is: booking date and reference; execution date and times; alternative
        // date; counts and price; status checkboxes; voucher; acceptor.
        generalPanelLayout.setVerticalGroup(
            generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(generalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(refField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(selectExecButton)
                    .add(execField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(timeFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(timeTillField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(selectAltButton)
                    .add(altField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(altCheckBox)
                    .add(clubCheckBox))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(nIntroField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10)
                    .add(nStartsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(priceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(paidCheckBox))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(wholeDayCheckBox)
                    .add(confirmedCheckBox)
                    .add(cancelledCheckBox)
                    .add(accomplishedCheckBox)
                    .add(winchCheckBox)
                    .add(towCheckBox))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(voucherField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14))
                .addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(memberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(showMemberButton)
                    .add(selectMemberButton))
                .addContainerGap())
        );

        // The tab titles are shown to the user and are not read by any code here.
        jTabbedPane1.addTab("Algemeen", generalPanel);

        jLabel8.setText("Organisatie Naam");

        orgField.setMaximumSize(new Dimension(198, 20));
        orgField.setMinimumSize(new Dimension(198, 20));
        orgField.setPreferredSize(new Dimension(198, 20));

        introField.setMaximumSize(new Dimension(198, 20));
        introField.setMinimumSize(new Dimension(198, 20));
        introField.setPreferredSize(new Dimension(198, 20));

        jLabel7.setText("Intro Naam");

        jLabel11.setText("Telefoon");

        telField.setMaximumSize(new Dimension(96, 20));
        telField.setMinimumSize(new Dimension(96, 20));
        telField.setPreferredSize(new Dimension(96, 20));

        emailField.setMaximumSize(new Dimension(198, 20));
        emailField.setMinimumSize(new Dimension(198, 20));
        emailField.setPreferredSize(new Dimension(198, 20));

        jLabel12.setText("Email");

        jLabel13.setText("Info");

        // The info area wraps lines at word boundaries, and its scroll pane takes any extra height
        // in the intro tab.
        infoField.setColumns(20);
        infoField.setLineWrap(true);
        infoField.setRows(5);
        infoField.setTabSize(3);
        infoField.setWrapStyleWord(true);
        jScrollPane1.setViewportView(infoField);

        GroupLayout introPanelLayout = new GroupLayout(introPanel);
        introPanel.setLayout(introPanelLayout);
        introPanelLayout.setHorizontalGroup(
            introPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(introPanelLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(introPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel13)
                    .add(jLabel11)
                    .add(jLabel8)
                    .add(jLabel7))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(introPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(introField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(orgField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(introPanelLayout.createSequentialGroup()
                        .add(telField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel12)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE))
                .addContainerGap())
        );
        introPanelLayout.setVerticalGroup(
            introPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(introPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(introPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(introField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(introPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(orgField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel8))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(introPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel11)
                    .add(telField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12)
                    .add(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(introPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel13)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE))
                .addContainerGap())
        );

        jTabbedPane1.addTab("Intro Info", introPanel);

        remarksField.setColumns(20);
        remarksField.setLineWrap(true);
        remarksField.setRows(5);
        remarksField.setTabSize(3);
        remarksField.setWrapStyleWord(true);
        jScrollPane2.setViewportView(remarksField);

        GroupLayout remarksPanelLayout = new GroupLayout(remarksPanel);
        remarksPanel.setLayout(remarksPanelLayout);
        remarksPanelLayout.setHorizontalGroup(
            remarksPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(remarksPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE)
                .addContainerGap())
        );
        remarksPanelLayout.setVerticalGroup(
            remarksPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(remarksPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Opmerkingen", remarksPanel);

        // The tabbed pane sits above the status line, which sits above the buttons. The gap
        // between Delete and Accept stretches, so Delete stays left and Accept stays right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(LayoutStyle.RELATED, 394, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(GroupLayout.LEADING, statusLine, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jTabbedPane1, GroupLayout.PREFERRED_SIZE, 526, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jTabbedPane1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap())
        );

        // Packs to the preferred size. The constructors read this size right afterwards as
        // minSize.
        pack();
    }

    /**
     * F12 prints the whole frame, and only when AppController.printWindow() allows it. This
     * handler runs both for the frame's own key events and for events forwarded from the text
     * fields.
     */
    private void keyReleased(KeyEvent evt) {
	if (AppController.printWindow() && evt.getKeyCode() == KeyEvent.VK_F12) {
	    PrintUtilities.printComponent(this);
	}
    }

    /**
     * Saves the current position and size as the shared default for the next frame, then drops
     * this frame from the registry.
     */
    private void windowClosed(WindowEvent evt) {

	if (current == null) {
	    current = new Default(defName, getLocation(), super.getSize());
	} else {
	    Default.setDefault(defName, getLocation(), super.getSize());
	}

	// Matches by identity and removes at most one entry.
	for (int i = 0; i < array.size(); ++i) {
	    if (array.get(i) == this) {
		array.remove(i);
		break;
	    }
	}
    }

    /**
     * Opens the user manager view for the acceptor, read-only judging by the false argument.
     * Nothing happens when no acceptor is set or when the ident matches no user.
     */
    private void showMember(ActionEvent evt) {
	if (localBooking.acceptedBy != null) {
	    User user = UserData.instance().findUserOnIdent(localBooking.acceptedBy);
	    if (user != null) {
		UserManagerObject.showObject(user.userName, false);
	    }
	}
    }

    /**
     * Returns early on each failure, leaving the form as it is. On success, localBooking is
     * re-copied from the stored record, the form and the overview are refreshed, and the frame may
     * close.
     */
    private void accept(ActionEvent evt) {
	int result = retrieveFields();

	// -100 means the email check in retrieveFields failed. That check was given this frame, and
	// nothing more is shown here.
	if (result == -100) {
	    return;
	}

	// For example, a missing reference name gives -1, which becomes index 2, so the status line
	// shows "Referentienaam Niet Ingevuld".
	if (result < 0) {
	    switch (result) {
	    case -1:
		result = 2;
		break;
	    case -2:
		result = 3;
		break;
	    default:
		break;
	    }

	    StatusLine.setText(statusLine, status[result], 2);
	    // The error popup appears only when the user preference bit is set; the status line is
	    // always updated.
	    if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
		JOptionPane.showMessageDialog(this, status[result], option[0], JOptionPane.ERROR_MESSAGE);
	    }
	    return;
	}

	// A non-null alveTra means the booking is already stored, so this is a change; otherwise
	// the booking is added.
	if (alveTra != null) {
	    // changeRecord returns the stored record or null. On success it replaces alveTra, and the
	    // form is re-synced from it.
	    AlveTra changed = AlveTraData.instance().changeRecord(localBooking, bookingArray);
	    if (changed != null) {
		alveTra = changed;
		// A sync event is registered only after the store succeeded, never on failure.
		AppController.registerSync((short) 26, alveTra.introId, Sync.CHANGED);
		localBooking.copy(alveTra);
		StatusLine.setText(statusLine, status[4], 0);
	    } else {
		StatusLine.setText(statusLine, status[5], 2);
		if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
		    JOptionPane.showMessageDialog(this, AlveTraObject.status[5], option[0],
			    JOptionPane.ERROR_MESSAGE);
		}
		return;
	    }
	} else {
	    // The booking date is stamped with today's date only on the first add; later changes keep
	    // it.
	    localBooking.bookingDate = DateTime.jul2Date(DateTime.nowJDate());
	    alveTra = AlveTraData.instance().addRecord(localBooking, bookingArray);
	    // Once this is non-null, the next accept takes the change branch and fillFields switches
	    // the buttons to change/delete mode.
	    if (alveTra != null) {
		AppController.registerSync((short) 26, alveTra.introId, Sync.ADDED);
		localBooking.copy(alveTra);
		StatusLine.setText(statusLine, status[6], 0);
	    } else {
		StatusLine.setText(statusLine, status[7], 2);
		if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
		    JOptionPane.showMessageDialog(this, AlveTraObject.status[7], option[0],
			    JOptionPane.ERROR_MESSAGE);
		}
		return;
	    }
	}

	// Redisplays the stored values and re-applies restrictions, so the buttons reflect the new add
	// or change state.
	fillFields();

	if (AlveTraOverviewWindow.overviewWindow != null) {
	    AlveTraOverviewWindow.overviewWindow.refresh();
	}

	// User preference bit 0x40 closes the window after every accept that was stored.
	if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0) {
	    dispose();
	}
    }

    /**
     * Asks for confirmation first, where 0 is the YES answer. For a booking that was never added,
     * the confirmation has no further effect.
     */
    private void delete(ActionEvent evt) {
	if (JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION) != 0) {
	    return;
	}

	if (alveTra == null) {
	    return;
	}

	// The sync event is registered before the record is deleted. The delete uses
	// localBooking.introId, which equals alveTra.introId because accept and the constructors copy
	// alveTra into localBooking.
	AppController.registerSync((short) 26, alveTra.introId, Sync.DELETED);
	AlveTraData.instance().deleteRecord(localBooking.introId);
	StatusLine.setText(statusLine, status[8], 0);

	if (AlveTraOverviewWindow.overviewWindow != null) {
	    AlveTraOverviewWindow.overviewWindow.refresh();
	}

	// Closing fires windowClosed, which removes this frame from array.
	dispose();
    }

    /**
     * A 0 from the date dialog keeps the previous execution date, and the field is rewritten
     * either way.
     */
    private void selectExecDate(ActionEvent evt) {
	long date = SelectDate.selectDate(localBooking.executionDate);
	String buf[] = { "", ""};

	if (date != 0) {
	    localBooking.executionDate = date;
	}

	buf = DateTime.date2String(localBooking.executionDate, 'E', true);
	execField.setText(buf[0]);
    }

    /**
     * Unlike selectExecDate, whatever the dialog returns is stored, including 0.
     */
    private void selectAltDate(ActionEvent evt) {
	long date = SelectDate.selectDate(localBooking.alternativeDate);
	String buf[] = { "", ""};

	localBooking.alternativeDate = date;

	buf = DateTime.date2String(localBooking.alternativeDate, 'E', true);
	altField.setText(buf[0]);
    }

    /**
     * Uses the list chooser or the tree chooser depending on a user preference bit. No selection
     * clears the acceptor, and retrieveFields then fills in the current user on the next accept.
     */
    private void selectMember(ActionEvent evt) {
	User member;

	if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
	    member = UserManagerListSelect.select(true, false);
	} else {
	    member = UserManagerTreeSelect.select(true, false);
	}

	if (member != null) {
	    memberField.setText(member.realName);
	    localBooking.acceptedBy = member.memberIdent;
	    // Uses the same permission arguments that setRestrictions uses for showMemberButton, now
	    // with availability taken from the selection result.
	    User.setEnabled(showMemberButton, true, (short) 18, (short) 19,
		    AppController.userEnv.currentUser.array);
	} else {
	    localBooking.acceptedBy = null;
	    memberField.setText("");
	    User.setEnabled(showMemberButton, false, (short) 18, (short) 19,
		    AppController.userEnv.currentUser.array);
	}
    }

    /**
     * Clamps each dimension independently. For example, with minSize 550x320, a drag to 400x350
     * becomes 550x350, and a drag to 600x400 is left unchanged.
     */
    private void windowDidResize(ComponentEvent evt) {
	Dimension size = super.getSize();
	boolean changed = false;

	// Resize events that arrive before the constructor has recorded minSize are ignored.
	if (minSize == null) {
	    return;
	}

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
	    // Repaints right away with the new size rather than waiting for a normal repaint.
	    Graphics g = getGraphics();
	    this.update(g);
	    g.dispose();
	}
    }

    /**
     * Covers the eleven editable single-line fields. The read-only date and member fields and the
     * two text areas get neither listener.
     */
    private void setFocusController() {

	FocusAdapter focusListener = new FocusAdapter() {
	    @Override
	    public void focusGained(FocusEvent evt) {
		// The cast holds because this listener is attached only to the JTextField instances listed
		// below.
		JTextField textField = (JTextField) evt.getSource();
		textField.selectAll();
	    }

	    @Override
	    public void focusLost(FocusEvent evt) {
		JTextField textField = (JTextField) evt.getSource();
		textField.select(0, 0);
	    }
	};

	// Key events go to the focused field, not to the frame's own listener. Text fields therefore
	// forward key releases to their top-level window, which keeps F12 printing working while
	// typing. The walk assumes that top container is an AlveTraObject.
	KeyAdapter keyListener = new KeyAdapter() {
	    @Override
	    public void keyReleased(KeyEvent evt) {
		JTextField textField = (JTextField) evt.getSource();

		// Climbs to the root container, which is this frame for every field built in
		// initComponents.
		Container container = textField.getParent();
		while (container.getParent() != null) {
		    container = container.getParent();
		}
		AlveTraObject window = (AlveTraObject) container;
		window.keyReleased(evt);
	    }
	};

	refField.addFocusListener(focusListener);
	timeFromField.addFocusListener(focusListener);
	timeTillField.addFocusListener(focusListener);
	nIntroField.addFocusListener(focusListener);
	nStartsField.addFocusListener(focusListener);
	priceField.addFocusListener(focusListener);
	voucherField.addFocusListener(focusListener);
	introField.addFocusListener(focusListener);
	orgField.addFocusListener(focusListener);
	telField.addFocusListener(focusListener);
	emailField.addFocusListener(focusListener);

	refField.addKeyListener(keyListener);
	timeFromField.addKeyListener(keyListener);
	timeTillField.addKeyListener(keyListener);
	nIntroField.addKeyListener(keyListener);
	nStartsField.addKeyListener(keyListener);
	priceField.addKeyListener(keyListener);
	voucherField.addKeyListener(keyListener);
	introField.addKeyListener(keyListener);
	orgField.addKeyListener(keyListener);
	telField.addKeyListener(keyListener);
	emailField.addKeyListener(keyListener);
    }

    /**
     * Shows the checkbox as selected exactly when the given bit is set in localBooking.bitfield.
     */
    private void setCheckBox(JCheckBox cb, short bit) {
	if ((localBooking.bitfield & bit) != 0) {
	    cb.setSelected(true);
	} else {
	    cb.setSelected(false);
	}
    }

    /**
     * Sets or clears one bit and leaves the others alone. For example, bitfield 9 (1|8) with the
     * paid box (8) cleared gives 1.
     */
    private short getCheckBox(JCheckBox cb, short bit, short bitfield) {
	if (cb.isSelected()) {
	    bitfield |= bit;
	} else {
	    bitfield &= ~bit;
	}
	return bitfield;
    }

    /**
     * A zero amount is shown as an empty field rather than as a zero value. Other amounts are
     * formatted with two decimals.
     */
    private void setPriceField(JTextField price, long bedrag) {
	String buf = "";

	if (bedrag != 0L) {
	    buf = AmountConversion.normalized2String(bedrag, 2);
	}
	price.setText(buf);
    }

    /**
     * The text is converted back with the same two-decimal convention used by setPriceField.
     */
    private long getPriceField(JTextField price) {
	return AmountConversion.string2Normalized(price.getText());
    }

    /**
     * Copies localBooking into every widget. The constructors, accept and sync all call it, so it
     * must stay in step with retrieveFields.
     */
    private void fillFields() {
	String[] buf = { "", "" };

	// Restrictions are applied before the values are shown, so field permissions follow the
	// current alveTra and acceptor.
	setRestrictions();

	// date2String returns an array, and only element 0 is used for dates. Times are written into
	// buf[1].
	buf = DateTime.date2String(localBooking.bookingDate, 'E', true);
	dateField.setText(buf[0]);

	refField.setText(localBooking.refName);

	buf = DateTime.date2String(localBooking.executionDate, 'E', true);
	execField.setText(buf[0]);

	buf[1] = DateTime.time2String(localBooking.timebracketStart);
	timeFromField.setText(buf[1]);

	buf[1] = DateTime.time2String(localBooking.timebracketEnd);
	timeTillField.setText(buf[1]);

	buf = DateTime.date2String(localBooking.alternativeDate, 'E', true);
	altField.setText(buf[0]);
	// Each bit must be paired with the same checkbox here and in retrieveFields, or a save would
	// move flags between boxes.
	setCheckBox(altCheckBox, (short) 32);
	setCheckBox(clubCheckBox, (short) 256);

	// Counts are shown as plain decimals, so 0 is shown as "0", unlike the price.
	nIntroField.setText(String.format("%d", localBooking.nrOfPax));

	nStartsField.setText(String.format("%d", localBooking.nrOfStarts));

	setPriceField(priceField, localBooking.agreedPrice);
	setCheckBox(paidCheckBox, (short) 8);

	setCheckBox(wholeDayCheckBox, (short) 1);
	setCheckBox(confirmedCheckBox, (short) 16);
	setCheckBox(cancelledCheckBox, (short) 2);
	setCheckBox(accomplishedCheckBox, (short) 4);
	setCheckBox(winchCheckBox, (short) 128);
	setCheckBox(towCheckBox, (short) 64);

	voucherField.setText(localBooking.voucherNr);

	// Converts the stored ident to a display name for the read-only member field.
	memberField.setText(UserData.getRealNameOfIdent(localBooking.acceptedBy));
	introField.setText(localBooking.papName);
	orgField.setText(localBooking.organizationName);
	telField.setText(localBooking.telNr);
	emailField.setText(localBooking.email);

	infoField.setText(localBooking.contactInfo);

	remarksField.setText(localBooking.remarks);
    }

    /**
     * Copies the form into localBooking, then validates it. The result codes are 0 when the form
     * is valid, -1 when no reference name is set, -2 when no execution date is set, and -100 when
     * the email check fails. Values are copied before validation, so a rejected accept still
     * leaves them in localBooking, though not in the store.
     */
    private int retrieveFields() {

	// Runs before anything is copied, so a failed email check leaves localBooking untouched.
	if (AppController.testForSpecialChar(emailField.getText(), "Email", this)) {
	    return -100;
	}

	localBooking.refName = refField.getText();

	// The time strings are parsed back with DateTime.string2Time, which pairs with the time2String
	// calls in fillFields.
	localBooking.timebracketStart = DateTime.string2Time(timeFromField.getText());
	localBooking.timebracketEnd = DateTime.string2Time(timeTillField.getText());

	localBooking.bitfield = getCheckBox(altCheckBox, (short) 32, localBooking.bitfield);
	localBooking.bitfield = getCheckBox(clubCheckBox, (short) 256, localBooking.bitfield);

	localBooking.nrOfPax = Numbers.string2Short(nIntroField.getText());

	localBooking.nrOfStarts = Numbers.string2Short(nStartsField.getText());

	localBooking.agreedPrice = getPriceField(priceField);
	localBooking.bitfield = getCheckBox(paidCheckBox, (short) 8, localBooking.bitfield);

	localBooking.bitfield = getCheckBox(wholeDayCheckBox, (short) 1, localBooking.bitfield);

	localBooking.bitfield = getCheckBox(confirmedCheckBox, (short) 16, localBooking.bitfield);
	localBooking.bitfield = getCheckBox(cancelledCheckBox, (short) 2, localBooking.bitfield);
	localBooking.bitfield = getCheckBox(accomplishedCheckBox, (short) 4, localBooking.bitfield);
	localBooking.bitfield = getCheckBox(winchCheckBox, (short) 128, localBooking.bitfield);
	localBooking.bitfield = getCheckBox(towCheckBox, (short) 64, localBooking.bitfield);

	localBooking.voucherNr = voucherField.getText();

	localBooking.papName = introField.getText();
	localBooking.organizationName = orgField.getText();
	localBooking.telNr = telField.getText();
	localBooking.email = emailField.getText();

	localBooking.contactInfo = infoField.getText();

	localBooking.remarks = remarksField.getText();

	// An empty reference name falls back to the intro name. For example, refName "" with papName
	// "Group A" saves as "Group A".
	if (localBooking.refName == null || localBooking.refName.length() < 1) {
	    localBooking.refName = localBooking.papName;
	}

	// Only fails when both the reference name and the intro name are empty.
	if (localBooking.refName == null || localBooking.refName.length() < 1) {
	    return -1;
	}

	// An execution date of 0 means none was chosen.
	if (localBooking.executionDate == 0L) {
	    return -2;
	}

	// With no acceptor chosen, the logged-in user becomes the acceptor.
	if (localBooking.acceptedBy == null || localBooking.acceptedBy.length() < 1) {
	    localBooking.acceptedBy = AppController.userEnv.currentUser.memberIdent;
	}

	return 0;
    }

    /**
     * Sets each widget's editability or enabled state from the current user's permission list.
     * Each call passes the same window number plus a per-item number, and item 1 controls the two
     * action buttons.
     */
    private void setRestrictions() {
	ArrayList array = AppController.userEnv.currentUser.array;
	short window = 18;

	User.setText(refField, true, null, window, (short) 2, array);
	User.setEnabled(selectExecButton, window, (short) 3, array);
	User.setText(timeFromField, true, null, window, (short) 5, array);
	User.setText(timeTillField, true, null, window, (short) 6, array);
	User.setEnabled(selectAltButton, window, (short) 4, array);
	User.setEnabled(altCheckBox, window, (short) 7, array);
	User.setEnabled(clubCheckBox, window, (short) 27, array);
	User.setText(nIntroField, true, null, window, (short) 8, array);
	User.setText(nStartsField, true, null, window, (short) 9, array);
	User.setText(priceField, true, null, window, (short) 10, array);
	User.setEnabled(paidCheckBox, window, (short) 11, array);
	User.setEnabled(wholeDayCheckBox, window, (short) 12, array);
	User.setEnabled(confirmedCheckBox, window, (short) 13, array);
	User.setEnabled(cancelledCheckBox, window, (short) 14, array);
	User.setEnabled(accomplishedCheckBox, window, (short) 15, array);
	User.setEnabled(winchCheckBox, window, (short) 16, array);
	User.setEnabled(towCheckBox, window, (short) 17, array);
	User.setText(voucherField, true, null, window, (short) 18, array);
	// The show button is additionally disabled when no acceptor is set.
	User.setEnabled(showMemberButton, localBooking.acceptedBy != null, window, (short) 19, array);
	User.setEnabled(selectMemberButton, window, (short) 20, array);
	User.setText(introField, true, null, window, (short) 21, array);
	User.setText(orgField, true, null, window, (short) 22, array);
	User.setText(telField, true, null, window, (short) 23, array);
	User.setText(emailField, true, null, window, (short) 24, array);

	// With alveTra null the buttons are set up for adding; otherwise they are set up for
	// changing and deleting.
	User.setAddDeleteEnabled(acceptButton, deleteButton, alveTra == null, window, (short) 1, array);

    }

    /* *****************************************************
     * 
     * Static Methods
     * 
     */

    public static void closeAll() {
	// Iterates backwards so that indices still to be visited stay valid if entries are removed
	// from array while the loop runs.
	for (int i = array.size() - 1; i >= 0; --i) {
	    array.get(i).dispose();
	}
    }

    /**
     * Only invalidates the layout. The field contents are not reloaded.
     */
    public static void refreshAll() {
	for (int i = array.size() - 1; i >= 0; --i) {
	    array.get(i).invalidate();
	}
    }

    /**
     * Closes every open frame that was created under the given logon id.
     */
    public static void closeWindowsWithId(long id) {
	for (int i = array.size() - 1; i >= 0; --i) {
	    if (array.get(i).logonId == id) {
		array.get(i).dispose();
	    }
	}
    }

    /**
     * Brings forward an open frame with the same execution date and reference name, or creates
     * one. Creation is deferred to the event queue, so array gains the new frame only after this
     * method returns.
     */
    public static void showObject(final long executionDate, final String refName) {
	AlveTraObject object = null;

	for (int i = 0; i < array.size(); ++i) {

	    AlveTra booking = array.get(i).localBooking;

	    // A null refName (a new booking, as "Voeg Intro Toe" asks) matches no open window.
	    if (executionDate == booking.executionDate && refName != null && refName.equals(booking.refName)) {
		object = array.get(i);
		break;
	    }
	}

	if (object == null) {
	    EventQueue.invokeLater(new Runnable() {
		@Override
		public void run() {
		    // The title is set after the frame is shown, using the text the constructor built.
		    window = new AlveTraObject(executionDate, refName);
		    array.add(window);
		    window.setVisible(true);
		    window.setTitle(window.windowTitle);
		}
	    });
	} else {
	    object.setVisible(true);
	}
    }

    /**
     * Matches an open frame by regNr when the record has one, and by execution date plus reference
     * name otherwise. A null argument is ignored.
     */
    public static void showObject(final AlveTra alveTra) {
	AlveTraObject object = null;

	if (alveTra == null) {
	    return;
	}

	if (alveTra.regNr != 0) {
	    /*
	     * Check if an AlveTraObject with same regNr already exists.
	     */

	    for (int i = 0; i < array.size(); ++i) {

		AlveTra booking = array.get(i).localBooking;

		if (alveTra.regNr == booking.regNr) {
		    object = array.get(i);
		    break;
		}
	    }
	} else {
	    /*
	     * Check if an AlveTraObject with same executionDate + refName already
	     * exists.
	     */

	    for (int i = 0; i < array.size(); ++i) {

		AlveTra booking = array.get(i).localBooking;

		// alveTra.refName must not be null here because it is dereferenced.
		if (alveTra.executionDate == booking.executionDate
		        && alveTra.refName.compareTo(booking.refName) == 0) {
		    object = array.get(i);
		    break;
		}
	    }
	}

	if (object == null) {
	    EventQueue.invokeLater(new Runnable() {
		@Override
		public void run() {
		    window = new AlveTraObject(alveTra);
		    array.add(window);
		    window.setVisible(true);
		    window.setTitle(window.windowTitle);
		}
	    });
	} else {
	    object.setVisible(true);
	}
    }

    /**
     * Applies a change made elsewhere to the booking with this introId. If a window has that
     * booking open, the user is warned, the record is reloaded, and any unsaved edits in the form
     * are overwritten. If no window has it open, the cached list is updated or extended, or a
     * deleted booking is dropped from it, and then re-sorted.
     */
    public static void sync(long introId, short updateType) {

	// Searches the open frames first; a frame editing this introId takes priority over the cached
	// list.
	boolean found = false;

	for (int i = 0; i < array.size(); ++i) {

	    AlveTraObject object = array.get(i);

	    // Matches on the working copy's introId, which is set from the stored record by the
	    // constructors and by accept.
	    if (introId == object.localBooking.introId) {
		found = true;

		JOptionPane.showMessageDialog(null, AppController.option[1], AlveTraObject.option[0],
		        JOptionPane.WARNING_MESSAGE);

		// The reloaded record becomes the frame's stored record, and the form is refilled from it.
		object.alveTra = AlveTraData.instance().reloadRecord(introId);

		object.localBooking.copy(object.alveTra);

		object.fillFields();

		// Returning here also skips the overview refresh at the end of the method.
		return;
	    }
	}

	if (!found) {
	    // Loads the current stored version, then looks up the cached object with the same id.
	    AlveTra booking = AlveTraData.instance().loadRecord(introId);

	    AlveTra cached = AlveTraData.instance().findAlveTra(introId);

	    if (updateType == Sync.DELETED) {
		// A deleted booking is dropped from the cached list.
		AlveTraData.instance().array.remove(cached);
	    } else if (cached != null) {
		// Updates the cached object in place, so every list holding that object sees the new
		// values.
		cached.copy(booking);
	    } else {
		AlveTraData.instance().array.add(booking);
	    }

	    // Re-sorts after any add, change or remove, so the cached list stays in order.
	    AlveTraData.instance().sort();
	}

	// Runs only when no open frame matched; the overview is refreshed only if it exists.
	if (AlveTraOverviewWindow.overviewWindow != null) {
	    AlveTraOverviewWindow.overviewWindow.refresh();
	}
    }

    // Variables declaration - do not modify                     
    private JButton acceptButton;
    private JCheckBox accomplishedCheckBox;
    private JCheckBox altCheckBox;
    private JTextField altField;
    private JCheckBox cancelledCheckBox;
    private JCheckBox clubCheckBox;
    private JCheckBox confirmedCheckBox;
    private JTextField dateField;
    private JButton deleteButton;
    private JTextField emailField;
    private JTextField execField;
    private JPanel generalPanel;
    private JTextArea infoField;
    private JTextField introField;
    private JPanel introPanel;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTabbedPane jTabbedPane1;
    /**
     * Display only; the acceptor ident itself lives in localBooking.acceptedBy.
     */
    private JTextField memberField;
    private JTextField nIntroField;
    private JTextField nStartsField;
    private JTextField orgField;
    private JCheckBox paidCheckBox;
    private JTextField priceField;
    private JTextField refField;
    private JTextArea remarksField;
    private JPanel remarksPanel;
    private JButton selectAltButton;
    private JButton selectExecButton;
    private JButton selectMemberButton;
    private JButton showMemberButton;
    /**
     * Written only through StatusLine.setText, where the last argument distinguishes normal texts
     * (0) from error texts (2).
     */
    private JTextField statusLine;
    private JTextField telField;
    private JTextField timeFromField;
    private JTextField timeTillField;
    private JCheckBox towCheckBox;
    private JTextField voucherField;
    private JCheckBox wholeDayCheckBox;
    private JCheckBox winchCheckBox;
    // End of variables declaration                   
}
