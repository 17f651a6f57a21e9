/*
 * Shows a small progress window while a SwingWorker copies the current database into a new one
 * (mode 0) or archives it under a dated name (mode 1). performBackgroundTask queues
 * createAndShowGUI on the event thread; that builds the frame around this panel, whose constructor
 * at once starts the Task. Each setProgress in the task reaches propertyChange and updates the
 * bar, and done beeps and disposes the frame kept in the static window field. While the task runs,
 * AppController.isArchiving is true, and AppController.resetData is called when it ends.
 */
package Controller;

import DBM.DBM;

import DataController.MelneDex.MelneDexData;
import DataController.AcType.AcTypeData;
import DataController.CalmeVik.CalmeVikData;
import DataController.DalriTro.RegPlanningData;
import DataController.Flight.FlightData;
import DataController.Floco.Floco;
import DataController.Floco.FlocoData;
import DataController.AlveTra.AlveTraData;
import DataController.MessageCenter.MessageEventData;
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
import DataController.Users.UserData;

import Registration.RegistrationModule;

import StdLib.DateTime;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class DatabaseUtilitiesBackground extends JPanel implements ActionListener, PropertyChangeListener
{

    /**
     * The frame assigned in createAndShowGUI and disposed by Task.done; a later task replaces it.
     */
    private static JFrame window;

    private JProgressBar progressBar;
    private Task task;
    /**
     * 0 runs the copy branch; any other value runs the archive branch.
     */
    private int taskMode;
    /**
     * Name of the database to create in copy mode; the archive branch ignores it.
     */
    private String dbName;

    /**
     * doInBackground runs on a worker thread, while done and the progress events run on the event
     * thread.
     */
    class Task extends SwingWorker<Void, Void>
    {

	@Override
	public Void doInBackground()
	{

	    String name, date, archiveName;
	    Floco old;
	    Floco floco;
	    long archive[];

	    // Set for both modes and cleared only at the end of doInBackground; nothing here catches
	    // exceptions, so one thrown by a copy call leaves it true.
	    AppController.isArchiving = true;
	    if (taskMode == 0)
	    {
		// Only a result of exactly 1 starts the table copies; any other result falls through to
		// the optional error message.
		if (DBM.createDatabase(dbName) == 1)
		{
		    // The copy branch passes false as the second argument to every copyTable call, and the
		    // archive branch passes true.
		    RegistrationModule.copyTable(dbName, false);
		    TableVersionData.instance().copyTable(dbName, false);
		    // The values must stay within 0 to 100 for SwingWorker; a value equal to the previous
		    // one fires no change event, and quick updates may reach propertyChange merged into
		    // one.
		    setProgress(4);
		    FlocoData.instance().copyTable(dbName, false);
		    setProgress(6);
		    MelneDexData.instance().copyTable(dbName, false);
		    setProgress(8);
		    AcTypeData.instance().copyTable(dbName, false);
		    setProgress(12);
		    CalmeVikData.instance().copyTable(dbName, false);
		    setProgress(16);
		    RegPlanningData.instance().copyTable(dbName, false);
		    setProgress(20);
		    FlightData.instance().copyTable(dbName, false);
		    setProgress(24);
		    AlveTraData.instance().copyTable(dbName, false);
		    setProgress(28);
		    SystemPrefData.instance().copyTable(dbName, false);
		    setProgress(32);
		    UserPrefData.instance().copyTable(dbName, false);
		    setProgress(36);
		    PrintTemplateData.instance().copyTable(dbName, false);
		    setProgress(40);
		    LantaTixData.instance().copyTable(dbName, false);
		    setProgress(44);
		    LantaTixSettingsData.instance().copyTable(dbName, false);
		    setProgress(48);
		    DayAssignmentData.instance().copyTable(dbName, false);
		    setProgress(52);
		    DayRosterData.instance().copyTable(dbName, false);
		    setProgress(56);
		    RosterAssignmentData.instance().copyTable(dbName, false);
		    setProgress(60);
		    RosterData.instance().copyTable(dbName, false);
		    setProgress(64);
		    StartSequenceData.instance().copyTable(dbName, false);
		    setProgress(68);
		    UserData.instance().copyTable(dbName, false);
		    setProgress(72);
		    setProgress(76);
		    setProgress(78);
		    setProgress(82);
		    setProgress(86);
		    setProgress(90);
		    setProgress(92);
		    ZalvaNoData.instance().copyTable(dbName, false);
		    setProgress(94);
		    SafetyEntryData.instance().copyTable(dbName, false);
		    setProgress(94);
		    FlocoData.instance().copyTable(dbName, false);
		    setProgress(98);
		    MessageEventData.instance().copyTable(dbName, false);
		    setProgress(100);
		}
		else if ((AppController.userEnv.userPref.bitfield & 0x20) != 0)
		{
		    // The failure is reported only when bit 0x20 of the user's preference bitfield is set;
		    // otherwise it passes silently.
		    JOptionPane.showMessageDialog(null, "Database niet aangemaakt", "Copy Database", JOptionPane.ERROR_MESSAGE);
		}
	    }
	    else
	    {
		name = AppController.masterDB;
		// All hyphens are removed from the formatted current date in the system time zone, and the
		// result is put before the master name to form the archive database name.
		date = DateTime.date2SqlString(DateTime.nowDateInTimezone(AppController.sysPref.timeZone), true).replaceAll("-", "");
		archiveName = date + name;
		if (DBM.createDatabase(archiveName) == 1)
		{
		    TableVersionData.instance().copyTable(archiveName, true);
		    setProgress(4);
		    MelneDexData.instance().copyTable(archiveName, true);
		    setProgress(8);
		    AcTypeData.instance().copyTable(archiveName, true);
		    setProgress(12);
		    CalmeVikData.instance().copyTable(archiveName, true);
		    setProgress(16);
		    RegPlanningData.instance().copyTable(archiveName, true);
		    setProgress(20);
		    FlightData.instance().copyTable(archiveName, true);
		    setProgress(24);
		    AlveTraData.instance().copyTable(archiveName, true);
		    setProgress(28);
		    SystemPrefData.instance().copyTable(archiveName, true);
		    setProgress(32);
		    UserPrefData.instance().copyTable(archiveName, true);
		    setProgress(36);
		    PrintTemplateData.instance().copyTable(archiveName, true);
		    setProgress(40);
		    LantaTixData.instance().copyTable(archiveName, true);
		    setProgress(44);
		    LantaTixSettingsData.instance().copyTable(archiveName, true);
		    setProgress(48);
		    DayAssignmentData.instance().copyTable(archiveName, true);
		    setProgress(52);
		    DayRosterData.instance().copyTable(archiveName, true);
		    setProgress(56);
		    RosterAssignmentData.instance().copyTable(archiveName, true);
		    setProgress(60);
		    RosterData.instance().copyTable(archiveName, true);
		    setProgress(64);
		    StartSequenceData.instance().copyTable(archiveName, true);
		    setProgress(68);
		    UserData.instance().copyTable(archiveName, true);
		    setProgress(72);
		    setProgress(76);
		    setProgress(80);
		    setProgress(84);
		    setProgress(88);
		    setProgress(90);
		    setProgress(92);
		    setProgress(94);
		    ZalvaNoData.instance().copyTable(archiveName, true);
		    setProgress(96);
		    SafetyEntryData.instance().copyTable(archiveName, true);
		    setProgress(98);
		    MessageEventData.instance().copyTable(archiveName, true);
		    setProgress(100);
		    // Record 1 is copied into a new Floco when it exists, then stamped with the archive
		    // date and name. A non-zero regNr, as taken over from an existing record, leads to
		    // changeRecord; otherwise the record is added.
		    old = FlocoData.instance().findFloco(1);
		    floco = new Floco();
		    archive = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
		    if (old != null)
		    {
			floco.copy(old);
		    }
		    floco.archiveDate = archive[0];
		    floco.archiveName = archiveName;
		    if (floco.regNr != 0)
		    {
			FlocoData.instance().changeRecord(floco);
		    }
		    else
		    {
			FlocoData.instance().addRecord(floco);
		    }
		}
		else if ((AppController.userEnv.userPref.bitfield & 0x20) != 0)
		{
		    JOptionPane.showMessageDialog(null, "Database niet aangemaakt", "Archive Database", JOptionPane.ERROR_MESSAGE);
		}
	    }
	    // Reached in both modes and also when createDatabase failed, so the flag is always cleared
	    // and the data reset on a normal return.
	    AppController.isArchiving = false;
	    AppController.resetData();
	    return null;
	}

	/**
	 * Executed in event dispatching thread
	 */
	@Override
	public void done()
	{
	    Toolkit.getDefaultToolkit().beep();
	    // Passing null makes the panel use its parent's cursor again, which ends the wait cursor
	    // set in actionPerformed.
	    setCursor(null); // turn off the wait cursor
	    // Closes the frame held in the static field, which createAndShowGUI assigned.
	    window.dispose();
	}
    }

    /**
     * mode and name are stored before the closing actionPerformed(null) call, because the Task it
     * starts reads taskMode and dbName.
     */
    public DatabaseUtilitiesBackground(int mode, String name)
    {
	super(new BorderLayout());
	JPanel panel = new JPanel();

	taskMode = mode;
	dbName = name;

	//Create the progress bar UI.
	progressBar = new JProgressBar(0, 100);
	// The bar's range of 0 to 100 matches the range of SwingWorker progress, so values from
	// setProgress can be shown unchanged.
	progressBar.setValue(0);
	progressBar.setStringPainted(true);

	panel.add(progressBar);

	add(panel, BorderLayout.PAGE_START);
	setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

	/*Do the work as a background task. */
	actionPerformed(null);
    }

    /**
     * Building the panel already starts the task, before the frame is packed and shown and before
     * window is assigned.
     */
    private static void createAndShowGUI(int mode, String name)
    {
	JFrame frame = new JFrame("Database Utilities");

	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

	JComponent newContentPane = new DatabaseUtilitiesBackground(mode, name);
	newContentPane.setOpaque(true); //content panes must be opaque
	frame.setContentPane(newContentPane);

	frame.setLocationRelativeTo(null);
	frame.toFront();
	frame.pack();
	frame.setVisible(true);
	window = frame;
    }

    public static void performBackgroundTask(final int mode, final String nm)
    {
	// Frame creation is queued on the event thread, so the callers in DatabaseUtilities return at
	// once.
	EventQueue.invokeLater(new Runnable()
	{

	    @Override
	    public void run()
	    {
		createAndShowGUI(mode, nm);
	    }
	});
    }

    /**
     * Starts the background task.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); //turn on the wait cursor

	// A new Task is created on every call, because a SwingWorker can run only once.
	task = new Task();
	task.addPropertyChangeListener(this);
	task.execute();
    }

    /**
     * Invoked when task's progress property changes.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
	String name;
	int progress;

	name = "progress";
	// SwingWorker also sends "state" events; only "progress" events change the bar.
	if (name.compareTo(evt.getPropertyName()) == 0)
	{
	    progress = (Integer) evt.getNewValue();
	    progressBar.setValue(progress);
	}
    }
}
