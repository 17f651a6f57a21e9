/*
 * Shows a window from which the user can switch the active database, copy it under a new name, or
 * archive it. The constructor builds the form, fills the combo box with databases that hold a
 * table whose name contains "foctv" or "FOCTV", preselects the master database, and enables the
 * three buttons from the current user's restrictions. Copy and archive only ask for confirmation
 * and then hand the work to DatabaseUtilitiesBackground with mode 0 or 1. Switching runs directly
 * on the event thread: it points DBM at the chosen database, resets the data classes, moves the
 * view date and refreshes the overview.
 */
package Controller;

import DBM.DBM;

import DataController.MelneDex.MelneDexData;
import DataController.AcType.AcTypeData;
import DataController.CalmeVik.CalmeVikData;
import DataController.DalriTro.RegPlanningData;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.AlveTra.AlveTraData;
import DataController.ZalvaNo.ZalvaNoData;
import DataController.Preferences.SystemPrefData;
import DataController.Preferences.UserPrefData;
import DataController.PrintController.PrintTemplateData;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.Roster.DayAssignmentData;
import DataController.Roster.DayRosterData;
import DataController.Roster.RosterAssignmentData;
import DataController.Roster.RosterData;
import DataController.TalviVia.SafetyEntryData;
import DataController.StartSequence.StartSequenceData;
import DataController.TableVersion.TableVersionData;
import DataController.Users.User;
import DataController.Users.UserData;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class DatabaseUtilities extends JFrame
{

    /**
     * Holds only the most recently created window, because showObject overwrites it on every call;
     * refreshAll and closeWindowsWithId reach no earlier instance.
     */
    private static DatabaseUtilities window;
    /**
     * Index 0 is the dialog title for every prompt; 1, 2 and 3 are the copy, archive and change
     * prompts, and 4 is the second confirmation that archiving alone asks for.
     */
    private static String option[] = {"Database", "Kopieer Database", "Archiveer Database", "Wijzig Database", "Weet u het zeker?"};
    /**
     * Captured once in the constructor; closeWindowsWithId compares it with the id of the logon
     * being closed.
     */
    private long logonId;

    // Variables declaration

    private JLabel copyLabel;
    private JComboBox databaseComboBox;
    private JLabel changeLabel;
    private JButton copyButton;
    private JTextField nameField;
    private JButton archiveButton;
    private JButton execChangeButton;

    // End of variables declaration

    /**
     * Creates new form DatabaseUtilities
     */
    public DatabaseUtilities()
    {
	initComponents();
	logonId = AppController.userEnv.logonId;
	setLocationRelativeTo(null);
	// Replaces the placeholder items that initComponents put in the model, so it must run after
	// initComponents.
	fillDatabaseComboBox(AppController.masterDB);
	// The buttons must already exist here, which is why this follows initComponents.
	setRestrictions();
	setFocusable(true);
	nameField.requestFocusInWindow();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

	copyLabel = new JLabel();
	databaseComboBox = new JComboBox();
	changeLabel = new JLabel();
	copyButton = new JButton();
	nameField = new JTextField();
	archiveButton = new JButton();
	execChangeButton = new JButton();

	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	setResizable(false);
	// The same handler is attached to the frame and to nameField, so F12 reaches keyReleased
	// whichever of the two has focus.
	addKeyListener(new KeyAdapter()
	{
	    public void keyReleased(KeyEvent evt)
	    {
		DatabaseUtilities.this.keyReleased(evt);
	    }
	});

	copyLabel.setText("Kopieer Database met naam");

	// Placeholder entries only; the constructor clears them in fillDatabaseComboBox before the
	// window is shown.
	databaseComboBox.setModel(new DefaultComboBoxModel(new String[]
	{
	    "Item 1", "Item 2", "Item 3", "Item 4"
	}));

	changeLabel.setText("Wissel Database");

	copyButton.setText("Uitvoeren");
	copyButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent evt)
	    {
		copyDatabase(evt);
	    }
	});

	nameField.addKeyListener(new KeyAdapter()
	{
	    public void keyReleased(KeyEvent evt)
	    {
		DatabaseUtilities.this.keyReleased(evt);
	    }
	});

	archiveButton.setText("Archiveer Database");
	archiveButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent evt)
	    {
		archiveDatabase(evt);
	    }
	});

	execChangeButton.setText("Uitvoeren");
	execChangeButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent evt)
	    {
		changeActiveDatabase(evt);
	    }
	});

	GroupLayout layout = new GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
	layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
	    layout.createSequentialGroup().addGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
		    layout.createSequentialGroup().addContainerGap().addGroup(
			layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(copyLabel).addComponent(changeLabel)).addPreferredGap(
			    LayoutStyle.ComponentPlacement.RELATED).addGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(nameField).addComponent(databaseComboBox, 0, 245,
			    Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(execChangeButton).addComponent(copyButton))).addGroup(
		    layout.createSequentialGroup().addGap(182, 182, 182).addComponent(archiveButton))).addContainerGap(-1, Short.MAX_VALUE)));
	layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
	    layout.createSequentialGroup().addContainerGap().addGroup(
		layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(databaseComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
		    GroupLayout.PREFERRED_SIZE).addComponent(changeLabel).addComponent(execChangeButton)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
		.addGroup(
		    layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(copyLabel).addComponent(nameField, GroupLayout.PREFERRED_SIZE,
			GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(copyButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 208,
		    Short.MAX_VALUE).addComponent(archiveButton).addContainerGap()));

	pack();
    }

    private void copyDatabase(ActionEvent evt)
    {
	String name;

	name = nameField.getText();
	// The text is read before asking for confirmation, and an empty name is not checked here. Only
	// the result of DBM.createDatabase in the worker decides whether anything is copied.
	if (JOptionPane.showConfirmDialog(this, option[1], option[0], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
	{
	    return;
	}
	// Mode 0 selects the copy branch of the background task, with the typed text as the new
	// database name.
	DatabaseUtilitiesBackground.performBackgroundTask(0, name);
    }

    private void archiveDatabase(ActionEvent evt)
    {
	if (JOptionPane.showConfirmDialog(this, option[2], option[0], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
	{
	    return;
	}
	if (JOptionPane.showConfirmDialog(this, option[4], option[0], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
	{
	    return;
	}
	// Mode 1 selects the archive branch; no name is passed because the worker builds the archive
	// name itself from the date and the master database.
	DatabaseUtilitiesBackground.performBackgroundTask(1, null);
    }

    private void changeActiveDatabase(ActionEvent evt)
    {
	String dbName = null;

	if (JOptionPane.showConfirmDialog(this, option[3], option[0], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
	{
	    return;
	}
	// The index is -1 when the combo box is empty, so dbName stays null, nothing is switched and
	// the window remains open.
	if (databaseComboBox.getSelectedIndex() != -1)
	{
	    dbName = databaseComboBox.getSelectedItem().toString();
	}
	if (dbName != null)
	{
	    // Choosing any database other than the master clears preceedingDB, while choosing the
	    // master recomputes it only when it is still null.
	    if (dbName.compareTo(AppController.masterDB) != 0)
	    {
		AppController.preceedingDB = null; // reset
	    }
	    else if (AppController.preceedingDB == null)
	    {
		AppController.determinePreceedingDB();
	    }
	    // The database is switched before the resets, so the flight data loaded below is read
	    // after the switch.
	    DBM.setDatabase(dbName);
	    TableVersionData.reset();
	    MelneDexData.reset();
	    AcTypeData.reset();
	    CalmeVikData.reset();
	    RegPlanningData.reset();
	    FlightData.reset();
	    AlveTraData.reset();
	    SystemPrefData.reset();
	    UserPrefData.reset();
	    PrintTemplateData.reset();
	    LantaTixData.reset();
	    LantaTixSettingsData.reset();
	    DayAssignmentData.reset();
	    DayRosterData.reset();
	    RosterAssignmentData.reset();
	    RosterData.reset();
	    StartSequenceData.reset();
	    UserData.reset();
	    ZalvaNoData.reset();
	    SafetyEntryData.reset();
	    AppController.userEnv.isToday = false;
	    ArrayList flight;
	    // When the list is null or empty, viewDate and selectedDate keep their previous values.
	    flight = FlightData.instance().loadData();
	    if(flight != null && flight.size() > 0)
	    {
		long date;
		Flight firstFlight;
		int start[];
		
		firstFlight = (Flight) flight.get(0);
		// Only start[0] is used: ymd2Date gets it with 1 and 1 for the other two parts, which in
		// the ymd order gives the first day of that year for both dates.
		start = DateTime.relativeDay(DateTime.date2Julian(firstFlight.atd));
		date = DateTime.ymd2Date(start[0], 1, 1);
		AppController.userEnv.viewDate = date;
		AppController.userEnv.selectedDate = date;
	    }
	    AppController.refreshOverview();
	    // The window is disposed only after a database was actually switched.
	    dispose();
	}
    }

    /**
     * F12 prints this window only when AppController.printWindow() returns true; other keys are
     * ignored.
     */
    private void keyReleased(KeyEvent evt)
    {
	if (AppController.printWindow())
	{
	    if (evt.getKeyCode() == KeyEvent.VK_F12)
	    {
		PrintUtilities.printComponent(this);
	    }
	}
    }

    /**
     * For each database, its tables are scanned until the first name containing "foctv" or "FOCTV"
     * is found; the break then adds that database exactly once. Mixed-case spellings do not match.
     * Adding the first item to an empty combo box selects it, so when master is null or absent the
     * first listed database stays selected.
     */
    private void fillDatabaseComboBox(String master)
    {
	int index1, index2;
	String name;
	ArrayList dbNames, tbNames;

	dbNames = DBM.databases();
	databaseComboBox.removeAllItems();
	for (index1 = 0; index1 < dbNames.size(); ++index1)
	{
	    name = (String) (dbNames.get(index1));

	    tbNames = DBM.tables(name);
	    for (index2 = 0; index2 < tbNames.size(); ++index2)
	    {
		name = (String) (tbNames.get(index2));
		if (name.contains("foctv") || name.contains("FOCTV"))
		{
		    // name is reset to the database name because the inner loop reused it for table names.
		    name = (String) (dbNames.get(index1));
		    databaseComboBox.addItem(name);
		    if (master != null && name.compareTo(master) == 0)
			{
			    databaseComboBox.setSelectedIndex(databaseComboBox.getItemCount() - 1);
			}
		    break;
		}
	    }
	}
    }

    /**
     * The current user's restriction list is checked for each button with the shared first code 25
     * and its own second code: 2 for switching, 3 for copying, 4 for archiving.
     */
    private void setRestrictions()
    {
	ArrayList list;
	short code = 20;

	list = AppController.userEnv.currentUser.array;
	User.findUserRestriction((short) 25, code, list);
	User.setEnabled(execChangeButton, (short) 25, (short) 2, list);
	User.setEnabled(copyButton, (short) 25, (short) 3, list);
	User.setEnabled(archiveButton, (short) 25, (short) 4, list);
    }

    /**
     * Every call builds a new window on the event thread and replaces the static reference.
     */
    public static void showObject()
    {
	java.awt.EventQueue.invokeLater(new Runnable()
	{

	    public void run()
	    {
		window = new DatabaseUtilities();
		window.setVisible(true);
		window.setTitle("Database Utilities");
	    }
	});
    }

    public static void refreshAll()
    {
	if (window != null)
	{
	    // Only marks the window invalid; no validate or repaint is started here.
	    window.invalidate();
	}
    }

    public static void closeWindowsWithId(long id)
    {
	// Only the window opened under the given logon id is closed.
	if (window != null && window.logonId == id)
	{
	    window.dispose();
	}
    }
}
