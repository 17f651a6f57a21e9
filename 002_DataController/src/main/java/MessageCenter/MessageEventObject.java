/*
 * A Swing editor window for one MessageEvent. The constructor copies the given record, or a fresh
 * one stamped with the current time, into localMessageEvent, and fillFields pushes that working
 * copy into the form. retrieveFields pulls the edits back out before accept adds or changes the
 * stored record through MessageEventData. The stored record stays in messageEvent, which is null
 * while the message has never been saved, and accept, delete and setRestrictions branch on that.
 * Every open editor sits in the static array: showObject searches it to reuse a window,
 * windowDidClose prunes it, and the static closeAll, refreshAll, closeWindowsWithId and sync walk
 * it. The recipients tab turns a comma separated string of member idents into two list views and
 * back, and all editors share one saved window position and size.
 */
package MessageCenter;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.MessageCenter.MessageEvent;
import DataController.MessageCenter.MessageEventData;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Users.UserRestriction;

import PrintUtilities.PrintUtilities;

import SelectDate.SelectDateTime;

import StdLib.DateTime;
import StdLib.StatusLine;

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

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * One instance per open editor; the static members coordinate all instances and the message views
 * that list them.
 */
public class MessageEventObject extends javax.swing.JFrame
{
    /**
     * The editor most recently created by showObject; sync compares incoming changes against this
     * one window only.
     */
    private static MessageEventObject window;

    /**
     * Status line texts picked by index: 0 when opening an existing record, 1 after a delete, 2
     * and 3 after a successful or failed add, 4 and 5 after a successful or failed change, so
     * their order must match those call sites.
     */
    private static String[] status  = { "Bericht Gevonden",
                                        "Bericht Verwijderd",
                                        "Bericht Toegevoegd",
                                        "Bericht Niet Toegevoegd",
                                        "Bericht Gewijzigd",
                                        "Bericht Niet Gewijzigd" };

    /**
     * option[0] is the title of every dialog this window shows, both confirmations and error
     * messages.
     */
    private static String[] option  = { "MessageEvent" };


    /**
     * Key under which the last window location and size are stored; current is loaded once for the
     * class and shared, so each new editor opens where the previous one was closed.
     */
    private static String defName = "MessageEventObj";
    private static Default current = Default.getDefault(defName);
    private String windowTitle = "";

    private Dimension minSize;

    /**
     * Registry of open editors: showObject adds to it, windowDidClose removes from it by identity,
     * and the static helpers below iterate it.
     */
    public static ArrayList<MessageEventObject> array = new ArrayList<MessageEventObject>();

    /**
     * Logon id of the user active when this editor was built; closeWindowsWithId closes editors by
     * this value.
     */
    private long logonId;
    /**
     * The stored record this editor was opened on or that accept last saved, or null while the
     * message has never been saved.
     */
    private MessageEvent messageEvent;

    /**
     * Working copy bound to the form; edits land here first and reach MessageEventData only
     * through accept.
     */
    public   MessageEvent   localMessageEvent;

    /**
     * Users offered in the right hand list, built once on the first fillIdsLists call; indices in
     * availableIdList are positions in this list.
     */
    private ArrayList<User> allUsers;
    /**
     * Users currently addressed, rebuilt from triggerIdents on each fillIdsLists call; indices in
     * selectedIdList are positions in this list.
     */
    private ArrayList<User> selectedUsers;

    /**
     * Builds the form, places the window, sets up the working copy and fills the form; showObject
     * creates it on the event dispatch thread through EventQueue.invokeLater and registers it in
     * array afterwards.
     */
    public MessageEventObject(MessageEvent object)
    {
        initComponents();
        // Resizability follows the application-wide AppController.systemResizable setting,
        // overriding the false set in initComponents.
        if (AppController.systemResizable == true)
            setResizable(true);
        else
            setResizable(false);

        // The packed size left by initComponents becomes the floor that windowDidResize enforces;
        // it is read before a saved size is applied, so a smaller saved size is raised back to
        // this floor when the resize event arrives.
        minSize = super.getSize();

        // With no saved entry the window is centred and that placement is stored as the shared
        // default; otherwise the saved location and size are reused.
        if (current == null)
        {
            Dimension   preferredSize;
            Point       location;

            preferredSize = super.getSize();
            this.setLocationRelativeTo(null);

            location = super.getLocation();
            current = Default.setDefault(defName, location, preferredSize);
        }
        else
        {
            // Show the object at previous position.
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        logonId = AppController.userEnv.logonId;
        messageEvent = object;
        // A separate MessageEvent is always created, so form edits are made on it and not on the
        // record passed in.
        localMessageEvent = new MessageEvent();

        if (object != null)
        {
            localMessageEvent.copy(object);
            windowTitle = object.title;

            // Status 0 is written only when an existing record is opened.
            StatusLine.setText(statusLine, status[0], 0);
        }
        else
        {
            // A new message gets submission, trigger and postponed times all set to the current
            // date in the system time zone, so the start field is already filled on first display.
            localMessageEvent.submissionDate = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
            localMessageEvent.triggerTime = localMessageEvent.submissionDate;
            localMessageEvent.postponedTime = localMessageEvent.submissionDate;
        }

        // Focus and key handling for the title field is attached before the form is filled and
        // before the title field asks for focus below.
        setFocusController();

        fillFields();

        if (current == null)
            setLocationRelativeTo(null);
        setFocusable(true);

        // Pressing Enter anywhere in the window triggers Accept.
        this.getRootPane().setDefaultButton(acceptButton);
        titleField.requestFocusInWindow();
    }

    /**
     * Creates every component, wires each listener to one of the private handlers below and lays
     * out the three tabs. The order of the addTab calls fixes the tab indices that setRestrictions
     * enables by number: Algemeen is 0, Groepen is 1 and Personen is 2.
     */
    private void initComponents()
    {
        statusLine = new JTextField();
        acceptButton = new JButton();
        accessPane = new JTabbedPane();
        generalPanel = new JPanel();
        titleField = new JTextField();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        messageField = new JTextArea();
        jLabel7 = new JLabel();
        onceRadioButton = new JRadioButton();
        repetitiveRadioButton = new JRadioButton();
        loginRadioButton = new JRadioButton();
        alertRadioButton = new JRadioButton();
        jLabel2 = new JLabel();
        startDateField = new JTextField();
        triggerButton = new JButton();
        jLabel3 = new JLabel();
        endDateField = new JTextField();
        expireButton = new JButton();
        jLabel4 = new JLabel();
        submissionDateField = new JTextField();
        ratingsPanel = new JPanel();
        jPanel6 = new JPanel();
        firstAidCheckBox = new JCheckBox();
        mentorCheckBox = new JCheckBox();
        startOfficerCheckBox = new JCheckBox();
        soTraineeCheckBox = new JCheckBox();
        startAdminCheckBox = new JCheckBox();
        jPanel7 = new JPanel();
        trailerCheckBox = new JCheckBox();
        winchOperatorCheckBox = new JCheckBox();
        winchInstructionCheckBox = new JCheckBox();
        winchCheckCheckBox = new JCheckBox();
        fieldTransportCheckBox = new JCheckBox();
        trailerCheckCheckBox = new JCheckBox();
        tractorCheckBox = new JCheckBox();
        tractorCheckCheckBox = new JCheckBox();
        winchTraineeCheckBox = new JCheckBox();
        jPanel8 = new JPanel();
        gplCheckBox = new JCheckBox();
        winchStartCheckBox = new JCheckBox();
        aerotowStartCheckBox = new JCheckBox();
        instructionCheckBox = new JCheckBox();
        xCountryCheckBox = new JCheckBox();
        dualXCountryCheckBox = new JCheckBox();
        competitionCheckBox = new JCheckBox();
        introCheckBox = new JCheckBox();
        soloCheckBox = new JCheckBox();
        jPanel9 = new JPanel();
        technicianCheckBox = new JCheckBox();
        technicalInspectorCheckBox = new JCheckBox();
        winchTechnicianCheckBox = new JCheckBox();
        identsPanel = new JPanel();
        idents = new JPanel();
        jScrollPane2 = new JScrollPane();
        selectedIdList = new JList<String>();
        jScrollPane3 = new JScrollPane();
        availableIdList = new JList<String>();
        removeIdButton = new JButton();
        addIdButton = new JButton();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        addAllIdButton = new JButton();
        deleteButton = new JButton();
        reactivateButton = new JButton();
        // Closing disposes the frame, which fires windowClosed and so windowDidClose; the dispose
        // calls in delete, accept, closeAll and closeWindowsWithId reach the same path.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("User Manager");
        setResizable(false);
        // Close stores placement and deregisters the editor, resize enforces the minimum size, and
        // key release checks for the print key.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                windowDidClose(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MessageEventObject.this.keyReleased(evt);
            }
        });

        statusLine.setEditable(false);
        statusLine.setBackground(new Color(0, 51, 51));
        statusLine.setForeground(new Color(102, 204, 0));
        // Placeholder text; it is replaced only when StatusLine.setText is called for this field.
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        accessPane.setBorder(BorderFactory.createBevelBorder(1));

        titleField.setMaximumSize(new Dimension(198, 20));
        titleField.setMinimumSize(new Dimension(198, 20));
        titleField.setPreferredSize(new Dimension(198, 20));

        jLabel1.setText("Titel");

        messageField.setColumns(20);
        messageField.setRows(5);
        jScrollPane1.setViewportView(messageField);

        jLabel7.setText("Bericht");

        onceRadioButton.setText("Eenmalig");

        repetitiveRadioButton.setText("Repeterend");

        loginRadioButton.setText(" Bij Inloggen");

        alertRadioButton.setText("Spoed Bericht");

        jLabel2.setText("Start");

        // The date fields are read only; their values change only through the Select buttons,
        // which ask SelectDateTime for a date and write the working copy.
        startDateField.setEditable(false);
        startDateField.setMaximumSize(new Dimension(105, Integer.MAX_VALUE));
        startDateField.setMinimumSize(new Dimension(105, 20));
        startDateField.setPreferredSize(new Dimension(105, 20));

        triggerButton.setText("Select");
        triggerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectStartDate(evt);
            }
        });

        jLabel3.setText("Tot");

        endDateField.setEditable(false);
        endDateField.setMaximumSize(new Dimension(105, Integer.MAX_VALUE));
        endDateField.setMinimumSize(new Dimension(105, 20));
        endDateField.setPreferredSize(new Dimension(105, 20));

        expireButton.setText("Select");
        expireButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectExpireDate(evt);
            }
        });

        jLabel4.setText("Aangemaakt op");

        submissionDateField.setEditable(false);
        submissionDateField.setMaximumSize(new Dimension(105, Integer.MAX_VALUE));
        submissionDateField.setMinimumSize(new Dimension(105, 20));
        submissionDateField.setPreferredSize(new Dimension(105, 20));

        // Title and creation date on top, the message area in the middle taking all spare height,
        // then start and end dates with their Select buttons, and the four mode radio buttons at
        // the bottom.
        GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
        generalPanel.setLayout(generalPanelLayout);
        generalPanelLayout.setHorizontalGroup(
            generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(generalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(generalPanelLayout.createSequentialGroup()
                        .add(jLabel7)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jScrollPane1)
                            .add(generalPanelLayout.createSequentialGroup()
                                .add(onceRadioButton)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(repetitiveRadioButton)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(loginRadioButton)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(alertRadioButton)
                                .add(0, 0, Short.MAX_VALUE))))
                    .add(generalPanelLayout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(titleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(submissionDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(0, 101, Short.MAX_VALUE)))
                .addContainerGap())
            .add(generalPanelLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(triggerButton)
                .add(18, 18, 18)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(endDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(expireButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        generalPanelLayout.setVerticalGroup(
            generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(generalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(titleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(jLabel4)
                    .add(submissionDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(generalPanelLayout.createSequentialGroup()
                        .add(jLabel7)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(startDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(triggerButton)
                    .add(endDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(expireButton))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(onceRadioButton)
                    .add(repetitiveRadioButton)
                    .add(loginRadioButton)
                    .add(alertRadioButton))
                .addContainerGap())
        );

        // Tab index 0, always enabled.
        accessPane.addTab("Algemeen", generalPanel);

        firstAidCheckBox.setText("EHBO");

        mentorCheckBox.setText("Mentor");

        startOfficerCheckBox.setText("StartOfficier");

        soTraineeCheckBox.setText("SO Trainee");
        soTraineeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                soTraineeCheckBoxActionPerformed(evt);
            }
        });

        startAdminCheckBox.setText("Startadministratie");
        // Forwards key releases to the frame's keyReleased so F12 printing also works while this
        // checkbox has focus.
        startAdminCheckBox.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MessageEventObject.this.keyReleased(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(firstAidCheckBox)
                    .add(mentorCheckBox)
                    .add(startOfficerCheckBox)
                    .add(soTraineeCheckBox)
                    .add(startAdminCheckBox))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(firstAidCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(mentorCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startOfficerCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(soTraineeCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startAdminCheckBox)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        trailerCheckBox.setText("Aanhanger");

        winchOperatorCheckBox.setText("Lieren");

        winchInstructionCheckBox.setText("Instructie Lieren");

        winchCheckCheckBox.setText("Uitchecken Lieren");

        fieldTransportCheckBox.setText("Veld Trasport");

        trailerCheckCheckBox.setText("Uitchecken Aanhanger");

        tractorCheckBox.setText("Tractor");

        tractorCheckCheckBox.setText("Uitchecken Tractor");
        // Same forwarding of key releases as on startAdminCheckBox.
        tractorCheckCheckBox.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MessageEventObject.this.keyReleased(evt);
            }
        });

        winchTraineeCheckBox.setText("Opleiding tot Lierist");

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(trailerCheckBox)
                    .add(winchOperatorCheckBox)
                    .add(winchInstructionCheckBox)
                    .add(winchCheckCheckBox)
                    .add(fieldTransportCheckBox)
                    .add(tractorCheckBox)
                    .add(tractorCheckCheckBox)
                    .add(winchTraineeCheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, jPanel7Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(trailerCheckCheckBox)
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(trailerCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(trailerCheckCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winchTraineeCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winchOperatorCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winchInstructionCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winchCheckCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(fieldTransportCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tractorCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tractorCheckCheckBox)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        gplCheckBox.setText("GPL");

        winchStartCheckBox.setText("Lierstart");

        aerotowStartCheckBox.setText("Sleepstart");

        instructionCheckBox.setText("Instructie");

        xCountryCheckBox.setText("Overland");

        dualXCountryCheckBox.setText("Tweezitter Overland");

        competitionCheckBox.setText("Wedstrijdvliegen");

        introCheckBox.setText("Intro's Vliegen");

        soloCheckBox.setText("Solist");

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(introCheckBox)
                    .add(competitionCheckBox)
                    .add(dualXCountryCheckBox)
                    .add(xCountryCheckBox)
                    .add(instructionCheckBox)
                    .add(aerotowStartCheckBox)
                    .add(winchStartCheckBox)
                    .add(gplCheckBox)
                    .add(soloCheckBox))
                .addContainerGap(15, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .add(soloCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(gplCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winchStartCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(aerotowStartCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(instructionCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(xCountryCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(dualXCountryCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(competitionCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(introCheckBox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        technicianCheckBox.setText("Technicus");

        technicalInspectorCheckBox.setText("Inspecteur");

        winchTechnicianCheckBox.setText("Lier Technicus");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(technicianCheckBox)
                    .add(technicalInspectorCheckBox)
                    .add(winchTechnicianCheckBox))
                .addContainerGap(24, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .addContainerGap()
                .add(technicianCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(technicalInspectorCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(winchTechnicianCheckBox)
                .addContainerGap(151, Short.MAX_VALUE))
        );

        // The four checkbox columns sit side by side; fillRatings and retrieveRatings address the
        // boxes by field, not by column.
        GroupLayout ratingsPanelLayout = new GroupLayout(ratingsPanel);
        ratingsPanel.setLayout(ratingsPanelLayout);
        ratingsPanelLayout.setHorizontalGroup(
            ratingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(ratingsPanelLayout.createSequentialGroup()
                .add(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        ratingsPanelLayout.setVerticalGroup(
            ratingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(ratingsPanelLayout.createSequentialGroup()
                .add(ratingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(ratingsPanelLayout.createSequentialGroup()
                        .add(ratingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(ratingsPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(0, 17, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Tab index 1, enabled or disabled by setRestrictions.
        accessPane.addTab("Groepen", ratingsPanel);

        idents.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(1), "Vliegtuigen", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        // Placeholder models; fillIdsLists replaces both with models over selectedUsers and
        // allUsers before the window is shown.
        selectedIdList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane2.setViewportView(selectedIdList);

        availableIdList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // Lets F12 printing work while the available list has focus.
        availableIdList.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MessageEventObject.this.keyReleased(evt);
            }
        });
        jScrollPane3.setViewportView(availableIdList);

        // The addressed list is on the left and the pool on the right: ==> removes the highlighted
        // addressed entries, <== copies highlighted pool entries into the addressed set, and <-ALL
        // addresses every pool user.
        removeIdButton.setText("==>");
        removeIdButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeId(evt);
            }
        });

        addIdButton.setText("<==");
        addIdButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addId(evt);
            }
        });

        jLabel16.setText("Geadresseerd");

        jLabel17.setText("Bestand");

        addAllIdButton.setText("<-ALL");
        addAllIdButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addAllIds(evt);
            }
        });

        GroupLayout identsLayout = new GroupLayout(idents);
        idents.setLayout(identsLayout);
        identsLayout.setHorizontalGroup(
            identsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(identsLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(identsLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(removeIdButton, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                    .add(addAllIdButton, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, addIdButton, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(identsLayout.createSequentialGroup()
                .add(53, 53, 53)
                .add(jLabel16)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel17)
                .add(88, 88, 88))
        );
        identsLayout.setVerticalGroup(
            identsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(identsLayout.createSequentialGroup()
                .addContainerGap()
                .add(identsLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel16)
                    .add(jLabel17))
                .add(identsLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(identsLayout.createSequentialGroup()
                        .add(34, 34, 34)
                        .add(addIdButton)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(addAllIdButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(removeIdButton))
                    .add(identsLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(identsLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                            .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE))))
                .addContainerGap())
        );

        GroupLayout identsPanelLayout = new GroupLayout(identsPanel);
        identsPanel.setLayout(identsPanelLayout);
        identsPanelLayout.setHorizontalGroup(
            identsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(identsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(idents, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        identsPanelLayout.setVerticalGroup(
            identsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(identsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(idents, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Tab index 2, enabled or disabled by setRestrictions.
        accessPane.addTab("Personen", identsPanel);

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delete(evt);
            }
        });

        reactivateButton.setText("Reactivate");
        reactivateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reactivate(evt);
            }
        });

        // Tabs on top, the status line under them, and Delete, Reactivate and Accept in one row at
        // the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(statusLine, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .add(accessPane, GroupLayout.PREFERRED_SIZE, 560, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(deleteButton)
                        .add(170, 170, 170)
                        .add(reactivateButton)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(accessPane)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton)
                    .add(reactivateButton))
                .addContainerGap())
        );

        // The packed size set here is what the constructor records as minSize.
        pack();
    }

	/**
	 * Stores the final location and size for the next editor and removes this window from the
	 * registry, so showObject and sync no longer find it.
	 */
	private void windowDidClose(WindowEvent evt)
	{
        // The shared entry is created if none exists, otherwise updated in place.
        if (current == null)
            current = new Default(defName, this.getLocation(), super.getSize());
        else
            Default.setDefault(defName, this.getLocation(), super.getSize());

        // Removal is by identity and stops at the first hit, since each editor is added once.
        for (int i=0; i<array.size(); i++)
        {
            if (array.get(i) == this)
            {
                array.remove(i);
                break;
            }
        }
    }

    private JButton acceptButton;
    private JTabbedPane accessPane;
    private JButton addAllIdButton;
    private JButton addIdButton;
    private JCheckBox aerotowStartCheckBox;
    private JRadioButton alertRadioButton;
    private JList availableIdList;
    private JCheckBox competitionCheckBox;
    private JButton deleteButton;
    private JCheckBox dualXCountryCheckBox;
    private JTextField endDateField;
    private JButton expireButton;
    private JCheckBox fieldTransportCheckBox;
    private JCheckBox firstAidCheckBox;
    private JPanel generalPanel;
    private JCheckBox gplCheckBox;
    private JPanel idents;
    private JPanel identsPanel;
    private JCheckBox instructionCheckBox;
    private JCheckBox introCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JRadioButton loginRadioButton;
    private JCheckBox mentorCheckBox;
    private JTextArea messageField;
    private JRadioButton onceRadioButton;
    private JPanel ratingsPanel;
    private JButton reactivateButton;
    private JButton removeIdButton;
    private JRadioButton repetitiveRadioButton;
    private JList selectedIdList;
    private JCheckBox soTraineeCheckBox;
    private JCheckBox soloCheckBox;
    private JCheckBox startAdminCheckBox;
    private JTextField startDateField;
    private JCheckBox startOfficerCheckBox;
    private JTextField statusLine;
    private JTextField submissionDateField;
    private JCheckBox technicalInspectorCheckBox;
    private JCheckBox technicianCheckBox;
    private JTextField titleField;
    private JCheckBox tractorCheckBox;
    private JCheckBox tractorCheckCheckBox;
    private JCheckBox trailerCheckBox;
    private JCheckBox trailerCheckCheckBox;
    private JButton triggerButton;
    private JCheckBox winchCheckCheckBox;
    private JCheckBox winchInstructionCheckBox;
    private JCheckBox winchOperatorCheckBox;
    private JCheckBox winchStartCheckBox;
    private JCheckBox winchTechnicianCheckBox;
    private JCheckBox winchTraineeCheckBox;
    private JCheckBox xCountryCheckBox;
    // End of variables declaration


    private void delete(ActionEvent evt)
    {
        // Asks for confirmation with AppController.option[0] as the question; any answer other
        // than Yes, including closing the dialog, leaves everything as it is.
        if (JOptionPane.showConfirmDialog (this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;

        // A message that was never saved has no stored record, so nothing more happens after
        // confirming.
        if (messageEvent == null)
            return;

        // The deletion is registered for synchronisation under type code 64, the same code accept
        // uses, before the record is dropped from MessageEventData.
        AppController.registerSync((short) 64, messageEvent.messageId, Sync.DELETED);

        MessageEventData.instance().deleteRecord(localMessageEvent.messageId);

        StatusLine.setText(statusLine, status[1], 0);

        // Message views are refreshed before this editor closes itself.
        refreshListTree();
        dispose();
    }

    /**
     * Every key listener in the window funnels here; F12 prints the window's contents, but only
     * when AppController.printWindow() returns true.
     */
    private void keyReleased(java.awt.event.KeyEvent evt)
	{
        if (AppController.printWindow() && evt.getKeyCode() == KeyEvent.VK_F12)
        {
            PrintUtilities.printComponent(this);
        }
	}

    /**
     * Saves the working copy: a new message is added and an existing one changed through
     * MessageEventData. On success the change is registered for sync, the returned record becomes
     * messageEvent and is copied back into the form; on failure the window stays open with the
     * unsaved edits.
     */
    private void accept(ActionEvent evt)
    {
        int     error;

        // retrieveFields first moves the form into localMessageEvent; any non-zero result stops
        // here before anything is stored.
        if ((error = retrieveFields()) != 0)
            return;

        if (messageEvent == null)
        {
            // Once added, messageEvent is no longer null, so a second Accept in the same window
            // changes this record instead of adding another one.
            if ((messageEvent = MessageEventData.instance().addRecord(localMessageEvent)) != null)
            {
                AppController.registerSync((short) 64, messageEvent.messageId, Sync.ADDED);
                // Values set by the store, such as the messageId that sync registration and
                // showObject's window lookup use, flow back into the working copy before the form
                // is refilled.
                localMessageEvent.copy(messageEvent);

                StatusLine.setText(statusLine, status[2], 0);
                fillFields();
            }
            else
            {
                // Failure is shown on the status line at level 2, and as an error dialog too when
                // preference bit 0x20 is set; the return skips the view refresh and the closing
                // below.
                StatusLine.setText(statusLine, status[3], 2);
                if ((AppController.userEnv.userPref.bitfield & 0x20) != 0)
                    JOptionPane.showMessageDialog (this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else
        {
            MessageEvent changedEvent;

            if ((changedEvent = MessageEventData.instance().changeRecord(localMessageEvent)) != null)
            {
                // The record returned by changeRecord replaces messageEvent, so later Accepts and
                // the Reactivate check work on the current stored version.
                messageEvent = changedEvent;
                AppController.registerSync((short) 64, messageEvent.messageId, Sync.CHANGED);
                localMessageEvent.copy(messageEvent);

                StatusLine.setText(statusLine, status[4], 0);
                fillFields();
            }
            else
            {
                // Same failure handling as for a failed add, with status 5.
                StatusLine.setText(statusLine, status[5], 2);
                if ((AppController.userEnv.userPref.bitfield & 0x20) != 0)
                    JOptionPane.showMessageDialog (this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Reached only after a successful add or change: message views are refreshed, and the
        // editor closes itself when preference bit 0x40 is set.
        refreshListTree();

        if ((AppController.userEnv.userPref.bitfield & 0x40) != 0)
            dispose();
    }

    /**
     * Indices are removed from the highest down because each removal shifts later entries; for
     * selected indices 1 and 3, removing 1 first would move the second user to index 2 and drop
     * the wrong one.
     */
    private void removeId(ActionEvent evt)
    {
        int     selection[];

        selection = selectedIdList.getSelectedIndices();
        for (int i=selection.length-1; i>=0; i--)
            selectedUsers.remove(selection[i]);

        // The addressed set is stored as an ident string and read back, so both lists always show
        // exactly what triggerIdents holds.
        localMessageEvent.triggerIdents = composeTriggerIdents(selectedUsers);
        fillIdsLists(localMessageEvent.triggerIdents);
    }

    /**
     * Indices of the right hand list are positions in allUsers, since its model wraps that list;
     * the contains check keeps an already addressed user from being added a second time.
     */
    private void addId(ActionEvent evt)
    {
        User    member;
        int     selection[];

        selection = availableIdList.getSelectedIndices();
        for (int i=0; i<selection.length; i++)
        {
            member = allUsers.get(selection[i]);
            if (selectedUsers.contains(member) == false)
                selectedUsers.add(member);
        }

        // The addressed set is written back to triggerIdents and both lists are rebuilt from it,
        // as in removeId.
        localMessageEvent.triggerIdents = composeTriggerIdents(selectedUsers);
        fillIdsLists(localMessageEvent.triggerIdents);
    }

    /**
     * Replaces the addressed set with every user in allUsers, in the pool's order.
     */
    private void addAllIds(ActionEvent evt)
    {
        localMessageEvent.triggerIdents = composeTriggerIdents(allUsers);
        fillIdsLists(localMessageEvent.triggerIdents);
    }

    /**
     * Lets the user pick the start (trigger) time for the working copy.
     */
    private void selectStartDate(ActionEvent evt)
    {
        long    offset;
        long    selectedDate;

        // The picker opens on the current trigger time, or on today in the system time zone when
        // the trigger time is 0, meaning unset.
        offset = localMessageEvent.triggerTime;
        if (offset == 0)
            offset = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);

        selectedDate = SelectDateTime.selectDate(offset);

        // Form edits are pulled into the working copy first, because fillFields below rewrites
        // every control from localMessageEvent and would otherwise discard unsaved text, mode
        // buttons and ratings.
        retrieveFields();
        // The chosen time lives only in the working copy until Accept stores it.
        localMessageEvent.triggerTime = selectedDate;

        fillFields();
    }

    /**
     * Lets the user pick the end (expire) time, following the same steps as selectStartDate: open
     * on the current value or today, keep form edits, store the pick, refill.
     */
    private void selectExpireDate(ActionEvent evt)
    {
        long    offset;
        long    selectedDate;

        offset = localMessageEvent.expireTime;
        if (offset == 0)
            offset = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);

        selectedDate = SelectDateTime.selectDate(offset);

        retrieveFields();
        localMessageEvent.expireTime = selectedDate;

        fillFields();
    }

    /**
     * Only the working copy changes; the cleared bits reach the store on Accept, and
     * retrieveFields keeps them cleared because it resets only the low five bits.
     */
    private void reactivate(ActionEvent evt)
    {
        // Clear the history bits (0x200, 0x400, 0x800).
        localMessageEvent.bitfield &= ~0xe00;
    }

    /**
     * Clamps width and height to minSize independently: with a minimum of 600 by 400 and a drag to
     * 500 by 450, the window is set to 600 by 450, and a drag to 700 by 450 is left alone.
     */
    private void windowDidResize(ComponentEvent evt)
    {
        Dimension   size;
        boolean     changed;

        size = super.getSize();
        changed = false;


        // Nothing is enforced while minSize is still unset.
        if (minSize == null)
            return;

        if (size.width < minSize.width)
        {
            size.width = minSize.width;
            changed = true;
        }
        if (size.height < minSize.height)
        {
            size.height = minSize.height;
            changed = true;
        }


        if (changed == true)
        {
            super.setSize(size);
            // The repaint after setSize uses the frame's own Graphics, which is released right
            // after.
            Graphics g = this.getGraphics();
            super.update(g);
            g.dispose();
        }
    }

    private void soTraineeCheckBoxActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Refreshes the message view the user prefers: the list when preference bit 0x80 is set, the
     * tree otherwise, and only if that window exists. Any exception from the refresh is caught and
     * ignored, so the save, delete or sync that called it still completes.
     */
    private static void refreshListTree()
    {
        try
        {
            if ((AppController.userEnv.userPref.bitfield & 0x80) != 0)
            {
                if (MessageEventList.window() != null)
                    MessageEventList.window().refresh();
            }
            else
            {
                if (MessageEventTree.window() != null)
                    MessageEventTree.window().refresh();
            }
        }
        catch (Exception e) { }
    }

    /**
     * Joins the memberIdent of each user with commas and no spaces, in list order: users with
     * idents X1 and Y2 give X1,Y2, and a single user gives just its ident.
     */
    private static String composeTriggerIdents(ArrayList<User> idents)
    {
        String      triggerIdents;
        User        user;

        triggerIdents = "";
        for (int i=0; i<idents.size(); i++)
        {
            user = idents.get(i);
            if (i > 0)
                triggerIdents += ",";
            triggerIdents += user.memberIdent;
        }

        return triggerIdents;
    }

    /**
     * Gives the title field select-all-on-focus behaviour and sends its key releases to this
     * window's keyReleased, so F12 printing works while typing a title.
     */
    private void setFocusController()
    {
        FocusAdapter  fieldFocusAdapter = new FocusAdapter()
            {
                // Selecting all on focus lets typing replace the whole title; losing focus clears
                // the selection again.
                public void focusGained(FocusEvent event)
                {
                    ((JTextField) event.getSource()).selectAll();
                }

                public void focusLost(FocusEvent event)
                {
                    ((JTextField) event.getSource()).select(0,0);
                }
            };

        KeyAdapter      keyAdapter = new KeyAdapter()
            {
                @Override
                public void keyReleased(KeyEvent event)
                {
                    Container   parent;

                    // Walks up to the top-level container and casts it to MessageEventObject, so
                    // this adapter works only on text fields inside such a window.
                    parent = ((JTextField) event.getSource()).getParent();
                    while (parent.getParent() != null)
                        parent = parent.getParent();

                        ((MessageEventObject) parent).keyReleased(event);
                }
            };

        titleField.addFocusListener(fieldFocusAdapter);
        titleField.addKeyListener(keyAdapter);
    }

    /**
     * The model reads the passed list on every call instead of copying it, showing each user's
     * realName; fillIdsLists installs a fresh model after each change so the list redraws with the
     * current contents.
     */
    private ListModel setSelectedIdsModel(final ArrayList<User> idents)
    {
        return new AbstractListModel() {

            public int getSize()
            {
                return idents.size();
            }

            public Object getElementAt(int index)
            {
                return idents.get(index).realName;
            }
        };
    }

    /**
     * Same as setSelectedIdsModel, over the pool of users.
     */
    private ListModel setAvailableIdsModel(final ArrayList<User> idents)
    {
        return new AbstractListModel() {

            public int getSize()
            {
                return idents.size();
            }

            public Object getElementAt(int index)
            {
                return idents.get(index).realName;
            }
        };
    }

    /**
     * Rebuilds both recipient lists from a comma separated ident string, which removeId, addId,
     * addAllIds and fillFields all pass in.
     */
    private void fillIdsLists(String idents)
    {
        ArrayList<User> group;
        User            member;
        String[]        selection;

        // The pool is built once per window from UserData and reused, so users added to UserData
        // later appear only in a new editor. A user is skipped when no bit at or above 0x400 is
        // set in its bitfield: 0x3ff or 0x200 is skipped, 0x400 or 0x401 is kept.
        if (allUsers == null)
        {
            group = UserData.instance().array;
            allUsers = new ArrayList<User>();
            for (int i=0; i<group.size(); i++)
            {
                member = group.get(i);
                if ((member.bitfield & ~0x3ff) == 0)
                    continue;
                allUsers.add(member);
            }
        }

        // The same list object is cleared rather than replaced.
        if (selectedUsers == null)
            selectedUsers = new ArrayList<User>();
        else
            selectedUsers.clear();

        if (idents != null)
        {
            // Each ident is resolved through UserData.findUserOnIdent; idents that match no user
            // are dropped, and an ident listed twice adds that user twice.
            selection = idents.split(",");
            for (int i=0; i<selection.length; i++)
            {
                member = UserData.instance().findUserOnIdent(selection[i]);
                if (member != null)
                    selectedUsers.add(member);
            }
        }

        selectedIdList.removeAll();
        availableIdList.removeAll();
        // New models are installed on both lists, which makes them show the current contents of
        // selectedUsers and allUsers.
        selectedIdList.setModel(setSelectedIdsModel(selectedUsers));
        availableIdList.setModel(setAvailableIdsModel(allUsers));
    }

    /**
     * Copies the working copy into every control, after first applying the logged-on user's
     * restrictions. It never reads the form, so callers that want to keep edits call
     * retrieveFields first, as the date selectors do.
     */
    private void fillFields()
    {
        String[]    offsets;

        // For the creation date only element 0 of the date2String result is shown; for start and
        // end, elements 0 and 1 are joined with a space.
        offsets = DateTime.date2String(localMessageEvent.submissionDate, 'E', true);
        setRestrictions();

        titleField.setText(localMessageEvent.title);
        submissionDateField.setText(offsets[0]);

        messageField.setText(localMessageEvent.message);

        // A time of 0 means unset and leaves the field blank.
        if (localMessageEvent.triggerTime != 0)
        {
            offsets = DateTime.date2String(localMessageEvent.triggerTime, 'E', true);
            offsets[0] += " " + offsets[1];
        }
        else
            offsets[0] = "";

        startDateField.setText(offsets[0]);

        if (localMessageEvent.expireTime != 0)
        {
            offsets = DateTime.date2String(localMessageEvent.expireTime, 'E', true);
            offsets[0] += " " + offsets[1];
        }
        else
            offsets[0] = "";

        endDateField.setText(offsets[0]);

        // Bits 2, 4, 8 and 0x10 of the message bitfield drive the four mode buttons;
        // retrieveFields writes them back with the same values.
        if ((localMessageEvent.bitfield & 2) != 0)
            onceRadioButton.setSelected(true);
        else
            onceRadioButton.setSelected(false);

        if ((localMessageEvent.bitfield & 4) != 0)
            repetitiveRadioButton.setSelected(true);
        else
            repetitiveRadioButton.setSelected(false);

        if ((localMessageEvent.bitfield & 8) != 0)
            loginRadioButton.setSelected(true);
        else
            loginRadioButton.setSelected(false);

        if ((localMessageEvent.bitfield & 0x10) != 0)
            alertRadioButton.setSelected(true);
        else
            alertRadioButton.setSelected(false);

        // Ratings and recipients are filled last, from triggerRatings and triggerIdents.
        fillRatings();
        fillIdsLists(localMessageEvent.triggerIdents);

        // Reactivate is offered only when the stored record, not the working copy, has any of the
        // bits 0x200, 0x400 or 0x800 set, so it is disabled for a new message.
        if (messageEvent != null && (messageEvent.bitfield & 0xe00) != 0)
            reactivateButton.setEnabled(true);
        else
            reactivateButton.setEnabled(false);
    }

    /**
     * Any non-zero masked value checks the box, so callers can pass the raw result of the AND.
     */
    private void setRating(JCheckBox checkBox, int flag)
    {
        if (flag != 0)
            checkBox.setSelected(true);
        else
            checkBox.setSelected(false);
    }

    /**
     * Maps each bit of triggerRatings to one checkbox; the bit-to-box pairs must stay identical to
     * those in retrieveRatings, or saving would move ratings onto other boxes.
     */
    private void fillRatings()
    {
        setRating(firstAidCheckBox, localMessageEvent.triggerRatings & 0x1);
        setRating(mentorCheckBox, localMessageEvent.triggerRatings & 0x2);
        setRating(startOfficerCheckBox, localMessageEvent.triggerRatings & 0x4);
        setRating(soTraineeCheckBox, localMessageEvent.triggerRatings & 0x400000);
        setRating(startAdminCheckBox, localMessageEvent.triggerRatings & 0x800000);

        setRating(trailerCheckBox, localMessageEvent.triggerRatings & 0x1000);
        setRating(winchOperatorCheckBox, localMessageEvent.triggerRatings & 0x4000);
        setRating(winchInstructionCheckBox, localMessageEvent.triggerRatings & 0x8000);
        setRating(winchCheckCheckBox, localMessageEvent.triggerRatings & 0x10000);
        setRating(fieldTransportCheckBox, localMessageEvent.triggerRatings & 0x80);
        setRating(trailerCheckCheckBox, localMessageEvent.triggerRatings & 0x100);
        setRating(winchTraineeCheckBox, localMessageEvent.triggerRatings & 0x200);
        setRating(tractorCheckBox, localMessageEvent.triggerRatings & 0x400);
        setRating(tractorCheckCheckBox, localMessageEvent.triggerRatings & 0x800);

        setRating(soloCheckBox, localMessageEvent.triggerRatings & 0x8000000);
        setRating(gplCheckBox, localMessageEvent.triggerRatings & 0x8);
        setRating(winchStartCheckBox, localMessageEvent.triggerRatings & 0x10);
        setRating(aerotowStartCheckBox, localMessageEvent.triggerRatings & 0x20);
        setRating(instructionCheckBox, localMessageEvent.triggerRatings & 0x40);
        setRating(xCountryCheckBox, localMessageEvent.triggerRatings & 0x20000);
        setRating(dualXCountryCheckBox, localMessageEvent.triggerRatings & 0x40000);
        setRating(competitionCheckBox, localMessageEvent.triggerRatings & 0x80000);
        setRating(introCheckBox, localMessageEvent.triggerRatings & 0x100000);

        setRating(technicianCheckBox, localMessageEvent.triggerRatings & 0x1000000);
        setRating(technicalInspectorCheckBox, localMessageEvent.triggerRatings & 0x2000000);
        setRating(winchTechnicianCheckBox, localMessageEvent.triggerRatings & 0x4000000);
    }

    /**
     * Returns the flag for a checked box and 0 otherwise, ready to be ORed into triggerRatings.
     */
    private int getRating(JCheckBox checkBox, int flag)
    {
        if (checkBox.isSelected())
            return flag;
        else
            return 0;
    }

    /**
     * Rebuilds triggerRatings from the checkboxes alone: it starts from 0, so unchecked boxes
     * clear their bits and a bit that has no checkbox is dropped on save. The decimal flags equal
     * the hex masks in fillRatings, for example 4194304 is 0x400000 and 134217728 is 0x8000000.
     */
    private void retrieveRatings()
    {
        localMessageEvent.triggerRatings = 0;

        localMessageEvent.triggerRatings |= getRating(firstAidCheckBox , 1);
        localMessageEvent.triggerRatings |= getRating(mentorCheckBox , 2);
        localMessageEvent.triggerRatings |= getRating(startOfficerCheckBox , 4);
        localMessageEvent.triggerRatings |= getRating(soTraineeCheckBox , 4194304);
        localMessageEvent.triggerRatings |= getRating(startAdminCheckBox , 8388608);

        localMessageEvent.triggerRatings |= getRating(trailerCheckBox , 4096);
        localMessageEvent.triggerRatings |= getRating(winchOperatorCheckBox , 16384);
        localMessageEvent.triggerRatings |= getRating(winchInstructionCheckBox , 32768);
        localMessageEvent.triggerRatings |= getRating(winchCheckCheckBox , 65536);
        localMessageEvent.triggerRatings |= getRating(fieldTransportCheckBox , 128);
        localMessageEvent.triggerRatings |= getRating(trailerCheckCheckBox , 256);
        localMessageEvent.triggerRatings |= getRating(winchTraineeCheckBox , 512);
        localMessageEvent.triggerRatings |= getRating(tractorCheckBox , 1024);
        localMessageEvent.triggerRatings |= getRating(tractorCheckCheckBox , 2048);

        localMessageEvent.triggerRatings |= getRating(soloCheckBox , 134217728);
        localMessageEvent.triggerRatings |= getRating(gplCheckBox , 8);
        localMessageEvent.triggerRatings |= getRating(winchStartCheckBox , 16);
        localMessageEvent.triggerRatings |= getRating(aerotowStartCheckBox , 32);
        localMessageEvent.triggerRatings |= getRating(instructionCheckBox , 64);
        localMessageEvent.triggerRatings |= getRating(xCountryCheckBox , 131072);
        localMessageEvent.triggerRatings |= getRating(dualXCountryCheckBox , 262144);
        localMessageEvent.triggerRatings |= getRating(competitionCheckBox , 524288);
        localMessageEvent.triggerRatings |= getRating(introCheckBox , 1048576);

        localMessageEvent.triggerRatings |= getRating(technicianCheckBox , 16777216);
        localMessageEvent.triggerRatings |= getRating(technicalInspectorCheckBox , 33554432);
        localMessageEvent.triggerRatings |= getRating(winchTechnicianCheckBox , 67108864);
    }

    /**
     * Pulls title, message, mode bits and ratings from the form into the working copy. Dates are
     * not read here, because they change only through the Select buttons, which write the working
     * copy directly. Returns 0 on success; accept stops on any other value.
     */
    private int retrieveFields()
    {
        int     error = 0;

        localMessageEvent.title = titleField.getText();
        localMessageEvent.message = messageField.getText();

        // Only the low five bits are reset before the mode buttons are read back, so higher bits
        // such as 0x200 to 0x800 survive. Example: bitfield 0x20F with only the login button
        // selected becomes 0x200, then 0x208.
        localMessageEvent.bitfield &= ~0x1f;

        if (onceRadioButton.isSelected())
            localMessageEvent.bitfield |= 2;
        if (repetitiveRadioButton.isSelected())
            localMessageEvent.bitfield |= 4;
        if (loginRadioButton.isSelected())
            localMessageEvent.bitfield |= 8;
        if (alertRadioButton.isSelected())
            localMessageEvent.bitfield |= 0x10;

        if (error != 0)
            return error;

        // Ratings are read only when no error was found in the steps above.
        retrieveRatings();

        return 0;
    }

    /**
     * Applies the logged-on user's restrictions to the editable controls, each looked up with the
     * first code 10 and a second code per control. The groups and people tabs are enabled only
     * when a restriction exists for code 3 or 2 respectively and has bit 0x400 set; with no such
     * restriction they stay disabled.
     */
    private void setRestrictions()
    {
        UserRestriction userRestriction;
        ArrayList       logonUser = AppController.userEnv.currentUser.array;
        boolean         enabled = false;

        User.setText(titleField, null, (short) 10, (short) 4, logonUser);
        User.setText(messageField, true, null, (short) 10, (short) 5, logonUser);

        userRestriction = User.findUserRestriction((short) 10, (short) 3, logonUser);
        if (userRestriction != null && (userRestriction.value & 0x400) != 0)
            enabled = true;

        accessPane.setEnabledAt(1, enabled);

        enabled = false;
        userRestriction = User.findUserRestriction((short) 10, (short) 2, logonUser);
        if (userRestriction != null && (userRestriction.value & 0x400) != 0)
            enabled = true;

        accessPane.setEnabledAt(2, enabled);

        User.setEnabled(triggerButton, (short) 10, (short) 6, logonUser);
        User.setEnabled(expireButton, (short) 10, (short) 7, logonUser);

        // All four mode buttons share code 8, so they are enabled or disabled together.
        User.setEnabled(onceRadioButton, (short) 10, (short) 8, logonUser);
        User.setEnabled(repetitiveRadioButton, (short) 10, (short) 8, logonUser);
        User.setEnabled(loginRadioButton, (short) 10, (short) 8, logonUser);
        User.setEnabled(alertRadioButton, (short) 10, (short) 8, logonUser);

        // Accept and Delete are enabled through setAddDeleteEnabled, which is told whether this is
        // a new record (messageEvent == null).
        User.setAddDeleteEnabled(acceptButton, deleteButton, messageEvent == null, (short) 10, (short) 1, logonUser);
    }





    /**
     * Disposes every editor, walking from the end so the remaining indices stay valid if a window
     * leaves array while the loop runs.
     */
    public static void closeAll()
    {
        int     i;

        for (i=array.size()-1; i>=0; i--)
            array.get(i).dispose();
    }

    /**
     * Marks every editor's layout as invalid; no form is refilled from the store.
     */
    public static void refreshAll()
    {
        int     i;

        for (i=array.size()-1; i>=0; i--)
            array.get(i).invalidate();
    }

    /**
     * Disposes the editors whose logonId equals the given id, walking from the end as closeAll
     * does.
     */
    public static void closeWindowsWithId(long logonId)
    {
        int                 i;

        for (i=array.size()-1; i>=0; i--)
            if (array.get(i).logonId == logonId)
                array.get(i).dispose();
    }

    /**
     * Brings an existing editor for the same messageId to the front, otherwise creates one on the
     * event dispatch thread. A null object skips the search, so it always opens a new blank
     * editor.
     */
    public static void showObject(final MessageEvent object)
    {
            MessageEventObject match = null;

            if (object != null)
                for (int i=0; i<array.size(); i++)
                if (object.messageId == array.get(i).localMessageEvent.messageId)
                {
                    match = array.get(i);
                    break;
                }

            if (match == null)
            {
                EventQueue.invokeLater(new Runnable() {

                    public void run()
                    {
                        // window is overwritten by each new editor, which decides the one window
                        // that sync compares against.
                        window = new MessageEventObject(object);
                        MessageEventObject.array.add(window);
                        window.setVisible(true);
                        // The title is set after construction from windowTitle: the record's
                        // title, or left empty for a new message.
                        window.setTitle(window.windowTitle);
                    }
                });
            }
            else
                match.setVisible(true);
    }



    /**
     * Applies a change reported for message id with the given Sync update type, either to the open
     * editor or to MessageEventData's cached array, and then refreshes the message views.
     */
    public static void sync(long id, short updateType)
    {
        MessageEvent message;
        boolean     synced = false;

        // Only the window most recently created by showObject is compared, and only while it is
        // open. On a match, unsaved edits in it are discarded: the record is reloaded from the
        // store and the form is refilled.
        if (array.contains(window) && id == window.localMessageEvent.messageId)
        {
            // The user is warned with AppController.option[1] before the form is overwritten.
            JOptionPane.showMessageDialog (null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);

            // The reloaded record replaces messageEvent, so a later Accept changes the current
            // stored version.
            window.messageEvent = MessageEventData.instance().reloadRecord(id);

            window.localMessageEvent.copy(window.messageEvent);
            window.fillFields();
            synced = true;
        }

        // Otherwise the message is loaded again. A deleted one leaves the cache, a cached
        // MessageEvent is updated in place, otherwise the record is appended, and the array is
        // sorted again.
        if (synced == false)
        {
            MessageEvent localObject;

            localObject = MessageEventData.instance().loadRecord(id);
            if (updateType == Sync.DELETED)
                MessageEventData.instance().array.remove(MessageEventData.instance().findMessageEvent(id));
            else if ((message = MessageEventData.instance().findMessageEvent(id)) != null)
                message.copy(localObject);
            else
                MessageEventData.instance().array.add(localObject);
            MessageEventData.instance().sort();
        }

        // The message views are refreshed in both branches.
        refreshListTree();
    }


}
