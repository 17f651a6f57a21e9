/*
 * Edits the system preferences of one host in a tabbed dialog. The constructor copies the stored
 * SystemPref, or a template, into the working copy localPref; fillFields shows it after
 * setRestrictions has enabled controls by the logged in user's restrictions. On Accept,
 * retrieveFields checks the controls and copies them back into localPref, then SystemPrefData
 * changes the stored record, or adds one while sysPref is still null, and a sync is registered
 * either way. The static array holds the open editors for showObject, closeAll, closeWindowsWithId
 * and sync; windowClosed removes each editor and stores the window geometry they all share.
 */
package Preferences;

import Controller.AppController;

import DBM.DBM;

import DataController.Defaults.Default;
import DataController.Organizations.Facility;
import DataController.Organizations.Location;
import DataController.Organizations.Organization;
import DataController.PrintController.PrintTemplate;
import DataController.Preferences.SystemPref;
import DataController.Preferences.SystemPrefData;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import Organizations.FacilityListSelect;
import Organizations.FacilitySelectTree;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

import TimeZone.SelectTimeZone;

import VellaVel.PrintTemplateListSelect;
import VellaVel.VellaVelSelectTree;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Editor window for the system preferences of one host, keyed by the host name. Every open editor
 * is kept in array, so windows can be found again, closed or synced. select opens it modal, for a
 * host that has no system preferences yet, before anyone has logged in.
 */
public class SystemPrefObject extends javax.swing.JDialog
{
	/**
	 * The editor most recently created by showObject.
	 */
	private static SystemPrefObject window;
	/**
	 * Entries are picked by position (0 found, 1 not found, 2/3 changed, 4/5 added, 6 deleted, 7
	 * error, 8 invalid input), so the order must stay as it is.
	 */
	private static String[] status = {"Systeem Voorkeuren Gevonden",
				                      "Systeem Voorkeuren Niet Gevonden",
				                      "Systeem Voorkeuren Gewijzigd",
				                      "Systeem Voorkeuren Niet Gewijzigd",
				                      "Systeem Voorkeuren Toegevoegd",
				                      "Systeem Voorkeuren Niet Toegevoegd",
				                      "Systeem Voorkeuren Verwijderd",
				                      "Er is een fout opgetreden",
				                      "Ongeldige Invoer",
				                     };

	/**
	 * option[0] is the title of every dialog this window opens.
	 */
	private static String[] option = {"Systeem Voorkeuren"};

	/**
	 * Labels of the template slots, index as in SystemPref.templates.
	 */
	private static String[] templateNames = {"Start Volgorde", "Dagelijkse Vluchten", "Persoonlijke Vluchten",
											 "Intro Starts", "Selectie Vluchten", "Werk Order", "Veiligheid"};
	/**
	 * Restriction member of each template slot; the selection slot has none.
	 */
	private static short[] templateMembers = {4, 5, 6, 7, 0, 25, 26};

	/**
	 * Index 0 sets no look and feel bit, 1 sets LF_XPLATFORM and 2 sets LF_WINDOWS, as fillFields
	 * and retrieveFields map them.
	 */
	private static String[] lookAndFeels = {"Systeem", "Cross Platform", "Windows"};

	private static String defName = "SystemPrefObj";
	/**
	 * Saved position and size, shared by every editor window. It is null until the first window
	 * stores one.
	 */
	private static Default current = Default.getDefault(defName);

	/**
	 * The packed size from initComponents; windowDidResize grows the window back to it.
	 */
	private Dimension minSize;
	private String windowTitle = "";
	/**
	 * The stored record, or null while the host has none; while it is null accept adds a record
	 * and delete does nothing.
	 */
	private SystemPref sysPref;
	/**
	 * Working copy that the controls are filled from and read into; the stored record changes only
	 * through SystemPrefData.
	 */
	private SystemPref localPref;
	/**
	 * The record saved by a modal select; null until one is saved.
	 */
	private SystemPref selected;
	/**
	 * Set by select: no stored record is looked up, and a successful accept hands the record back
	 * and closes.
	 */
	private boolean selectMode;
	/**
	 * Logon under which the editor opened, 0 when nobody has logged in; closeWindowsWithId matches
	 * on it.
	 */
	private long logonId;
	/**
	 * Holds every open editor. showObject adds to it and windowClosed removes from it.
	 */
	public static ArrayList<SystemPrefObject> array = new ArrayList<SystemPrefObject>();

	/**
	 * template, when given, fills a host that has no system preferences yet. In selectMode no
	 * user has logged in, so no restrictions or user preferences apply.
	 */
	public SystemPrefObject(String hostName, SystemPref template, boolean selectMode)
	{
		// Builds and packs every control before any size is read.
		initComponents();
		// AppController.systemResizable decides whether the user may resize the dialog.
		if (AppController.systemResizable)
			setResizable(true);
		else
			setResizable(false);
		// Taken right after pack, so the packed size is the smallest size the window keeps.
		minSize = super.getSize();
		// The first window is centred on the screen and its geometry saved; later windows reuse
		// that saved geometry.
		if (current == null)
		{
			final Dimension size = super.getSize();
			this.setLocationRelativeTo(null);
			final Point point = this.getLocation();
			current = Default.setDefault(defName, point, size);
		}
		else
		{
			this.setLocation(current.value.getLocation());
			this.setSize(current.value.getSize());
		}
		if (AppController.userEnv != null)
			logonId = AppController.userEnv.logonId;
		this.selectMode = selectMode;
		localPref = new SystemPref();
		// In select mode sysPref stays null, so accept always adds.
		if (selectMode == false)
			sysPref = SystemPrefData.instance().findSystemPref(hostName);
		// Status 0 when the host's record was found, status 1 otherwise, including every select.
		if (sysPref != null)
		{
			localPref.copy(sysPref);
			StatusLine.setText(statusLine, status[0], 0);
		}
		else
		{
			if (template != null)
			{
				localPref.copy(template);
				// The template's record number and id are cleared so the copy is saved as a new
				// record, not under the template's identity.
				localPref.regNr = 0;
				localPref.sysPrefId = 0;
			}
			StatusLine.setText(statusLine, status[1], 0);
		}
		// Set last, so neither the stored record nor the template changes the host name.
		localPref.hostName = hostName;
		windowTitle = hostName;
		setTitle(windowTitle);
		setFocusController();
		fillFields();
		// Enter in a field presses Accept.
		getRootPane().setDefaultButton(acceptButton);
		setFocusable(true);
		locationField.requestFocusInWindow();
	}

	private void initComponents()
	{
		deleteButton = new javax.swing.JButton();
		acceptButton = new javax.swing.JButton();
		statusLine = new javax.swing.JTextField();
		tabbedPane = new javax.swing.JTabbedPane();
		generalPanel = new javax.swing.JPanel();
		templatesPanel = new javax.swing.JPanel();
		optionsPanel = new javax.swing.JPanel();
		pilotsPanel = new javax.swing.JPanel();
		briefingsPanel = new javax.swing.JPanel();

		// newField fixes the minimum and preferred width, which layoutRows then keeps.
		hostNameField = newField(200);
		locationField = newField(200);
		clubNameField = newField(200);
		facilityButton = new javax.swing.JButton();
		timeZoneField = newField(200);
		timeZoneButton = new javax.swing.JButton();
		dataBaseField = newField(160);
		dataBaseButton = new javax.swing.JButton();
		remotePathField = newField(260);
		remotePath2Field = newField(260);
		presetIntroField = newField(200);
		winchPeriodField = newField(70);
		selectOtherButton = new javax.swing.JButton();
		loggingCheckBox = new javax.swing.JCheckBox();

		// The template fields are read only; their text comes from the stored record or from
		// selectTemplate.
		templateFields = new JTextField[templateNames.length];
		templateButtons = new JButton[templateNames.length];
		for (int i = 0; i < templateNames.length; ++i)
		{
			templateFields[i] = newField(200);
			templateFields[i].setEditable(false);
			templateButtons[i] = new JButton("Kies");
			// A final copy of the loop index for the listener to use.
			final int slot = i;
			templateButtons[i].addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					selectTemplate(slot);
				}
			});
		}

		// Each option box stands for one SystemPref bit, set in fillFields and read back in
		// retrieveFields.
		printWindowCheckBox = new JCheckBox("Print Venster (F12)");
		writeEnabledCheckBox = new JCheckBox("Schrijven Toegestaan");
		generateIdCheckBox = new JCheckBox("Lid Nummer Genereren");
		soloNotFlownCheckBox = new JCheckBox("Solo Niet Gevlogen Dagen");
		licensedNotFlownCheckBox = new JCheckBox("Brevet Niet Gevlogen Dagen");
		workObligationCheckBox = new JCheckBox("Werkplicht");
		profResultsCheckBox = new JCheckBox("Profcheck Resultaten Verplicht");
		duoDisabledCheckBox = new JCheckBox("Geen DUO Vluchten");
		dayAdminCheckBox = new JCheckBox("Dag Administratie Verplicht");
		profUserAccessCheckBox = new JCheckBox("Profcheck Inzage Gebruiker");
		calcRevenueCheckBox = new JCheckBox("Revenue Handmatig Berekenen");
		checkRegSoloCheckBox = new JCheckBox("Controleer Registratie voor Solo");
		syncDataCheckBox = new JCheckBox("Synchronisatie Data");
		expDatesAdviceCheckBox = new JCheckBox("Vervaldatums Alleen Advies");
		panelsResizableCheckBox = new JCheckBox("Vensters Schaalbaar");
		facilityOnlyCheckBox = new JCheckBox("Alleen Eigen Faciliteit");
		lookAndFeelComboBox = new javax.swing.JComboBox(lookAndFeels);

		// Three fields each, for the minimum, middle and maximum values named in the pilots tab
		// header.
		currencyStarts3MFields = new JTextField[3];
		currencyHrs3MFields = new JTextField[3];
		currencyStarts6MFields = new JTextField[3];
		currencyHrs6MFields = new JTextField[3];
		for (int i = 0; i < 3; ++i)
		{
			currencyStarts3MFields[i] = newField(50);
			currencyHrs3MFields[i] = newField(60);
			currencyStarts6MFields[i] = newField(50);
			currencyHrs6MFields[i] = newField(60);
		}
		soloStartsField = newField(60);
		soloDaysField = newField(60);
		licensedStartsField = newField(60);
		licensedDaysField = newField(60);

		briefingsTable = new javax.swing.JTable();
		briefingsScrollPane = new javax.swing.JScrollPane();

		// Closing the window and calling dispose both reach windowClosed, which unregisters the
		// editor.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosed(java.awt.event.WindowEvent evt)
			{
				SystemPrefObject.this.windowClosed(evt);
			}
		});
		addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(java.awt.event.ComponentEvent evt)
			{
				windowDidResize(evt);
			}
		});
		addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(java.awt.event.KeyEvent evt)
			{
				SystemPrefObject.this.keyReleased(evt);
			}
		});
		deleteButton.setText("Delete");
		deleteButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				delete(evt);
			}
		});
		acceptButton.setText("Accept");
		acceptButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				accept(evt);
			}
		});
		statusLine.setBackground(new java.awt.Color(0, 51, 51));
		statusLine.setEditable(false);
		statusLine.setForeground(new java.awt.Color(102, 204, 0));
		// Replaced by the status the constructor sets.
		statusLine.setText("jTextField1");
		hostNameField.setEditable(false);
		timeZoneField.setEditable(false);
		dataBaseField.setEditable(false);
		facilityButton.setText("Kies Faciliteit");
		facilityButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectFacility(evt);
			}
		});
		timeZoneButton.setText("Kies");
		timeZoneButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectTimeZone(evt);
			}
		});
		dataBaseButton.setText("Kies");
		dataBaseButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectDataBase(evt);
			}
		});
		selectOtherButton.setText("Neem Over van Andere Host");
		selectOtherButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectOther(evt);
			}
		});
		loggingCheckBox.setText("Logging");
		// Each row begins with its label, or null for none, followed by its controls.
		layoutRows(generalPanel, new JComponent[][] {
			{new javax.swing.JLabel("Host"), hostNameField},
			{new javax.swing.JLabel("Lokatie"), locationField},
			{new javax.swing.JLabel("Clubnaam"), clubNameField},
			{null, facilityButton},
			{new javax.swing.JLabel("Tijdzone"), timeZoneField, timeZoneButton},
			{new javax.swing.JLabel("Database"), dataBaseField, dataBaseButton},
			{new javax.swing.JLabel("Sync Pad"), remotePathField},
			{new javax.swing.JLabel("Sync Pad 2"), remotePath2Field},
			{new javax.swing.JLabel("Standaard Intro"), presetIntroField},
			{new javax.swing.JLabel("Standaard Lier Periode"), winchPeriodField},
			{null, loggingCheckBox},
			{null, selectOtherButton},
		});

		// One row per template slot, in slot order, so templateFields[i] matches
		// localPref.templates[i].
		JComponent[][] templateRows = new JComponent[templateNames.length][];
		for (int i = 0; i < templateNames.length; ++i)
			templateRows[i] = new JComponent[] {new javax.swing.JLabel(templateNames[i]), templateFields[i], templateButtons[i]};
		layoutRows(templatesPanel, templateRows);

		layoutRows(optionsPanel, new JComponent[][] {
			{null, printWindowCheckBox, writeEnabledCheckBox},
			{null, generateIdCheckBox, syncDataCheckBox},
			{null, soloNotFlownCheckBox, licensedNotFlownCheckBox},
			{null, workObligationCheckBox, profResultsCheckBox},
			{null, duoDisabledCheckBox, dayAdminCheckBox},
			{null, profUserAccessCheckBox, calcRevenueCheckBox},
			{null, checkRegSoloCheckBox, expDatesAdviceCheckBox},
			{null, panelsResizableCheckBox, facilityOnlyCheckBox},
			{new javax.swing.JLabel("Look and Feel"), lookAndFeelComboBox},
		});

		layoutRows(pilotsPanel, new JComponent[][] {
			{null, new javax.swing.JLabel("Starts Min / Mid / Max"), new javax.swing.JLabel("Uren Min / Mid / Max")},
			{new javax.swing.JLabel("Currency 3 Maanden"), currencyStarts3MFields[0], currencyStarts3MFields[1], currencyStarts3MFields[2],
			 currencyHrs3MFields[0], currencyHrs3MFields[1], currencyHrs3MFields[2]},
			{new javax.swing.JLabel("Currency 6 Maanden"), currencyStarts6MFields[0], currencyStarts6MFields[1], currencyStarts6MFields[2],
			 currencyHrs6MFields[0], currencyHrs6MFields[1], currencyHrs6MFields[2]},
			{new javax.swing.JLabel("Solo Interval Starts"), soloStartsField, new javax.swing.JLabel("Dagen"), soloDaysField},
			{new javax.swing.JLabel("Brevet Interval Starts"), licensedStartsField, new javax.swing.JLabel("Dagen"), licensedDaysField},
		});

		briefingsScrollPane.setViewportView(briefingsTable);
		briefingsScrollPane.setPreferredSize(new Dimension(460, 240));
		layoutRows(briefingsPanel, new JComponent[][] {
			{null, briefingsScrollPane},
		});

		// Tab order: general, templates, options, pilots, briefings.
		tabbedPane.addTab("Algemeen", generalPanel);
		tabbedPane.addTab("Templates", templatesPanel);
		tabbedPane.addTab("Opties", optionsPanel);
		tabbedPane.addTab("Vliegers", pilotsPanel);
		tabbedPane.addTab("Briefings", briefingsPanel);

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(tabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(statusLine, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
					.add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
						.add(deleteButton)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 260, Short.MAX_VALUE)
						.add(acceptButton)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(tabbedPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(statusLine, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(acceptButton)
					.add(deleteButton))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// pack fixes the size that the constructor then keeps as minSize.
		pack();
	}

	private static JTextField newField(int width)
	{
		JTextField field = new JTextField();
		field.setMinimumSize(new Dimension(width, 20));
		field.setPreferredSize(new Dimension(width, 20));
		return field;
	}

	/**
	 * Lays the rows out in two columns: the label of each row (which may be null) right aligned,
	 * and the other components of the row one after the other.
	 */
	private static void layoutRows(JPanel panel, JComponent[][] rows)
	{
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(panel);
		panel.setLayout(layout);
		layout.setAutocreateGaps(true);
		layout.setAutocreateContainerGaps(true);
		org.jdesktop.layout.GroupLayout.ParallelGroup labels = layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING);
		org.jdesktop.layout.GroupLayout.ParallelGroup fields = layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING);
		org.jdesktop.layout.GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
		// Horizontally the labels form one right aligned column and each row's controls a left
		// aligned sequence beside it; vertically each row is aligned on its baseline.
		for (int i = 0; i < rows.length; ++i)
		{
			org.jdesktop.layout.GroupLayout.SequentialGroup line = layout.createSequentialGroup();
			org.jdesktop.layout.GroupLayout.ParallelGroup row = layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE);
			// A row without a label still puts its controls in the second column.
			if (rows[i][0] != null)
			{
				labels.add(rows[i][0]);
				row.add(rows[i][0]);
			}
			for (int j = 1; j < rows[i].length; ++j)
			{
				// Minimum and maximum at preferred size keep each control at its preferred width.
				line.add(rows[i][j], org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE);
				row.add(rows[i][j], org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE);
			}
			fields.add(line);
			vertical.add(row);
		}
		layout.setHorizontalGroup(layout.createSequentialGroup().add(labels).add(fields));
		layout.setVerticalGroup(vertical);
	}

	private void keyReleased(java.awt.event.KeyEvent evt)
	{
		// F12 prints the window only while AppController allows window printing.
		if (AppController.printWindow() == true)
			if (evt.getKeyCode() == KeyEvent.VK_F12)
				PrintUtilities.printComponent(this);
	}

	private void windowClosed(java.awt.event.WindowEvent evt)
	{
		// The geometry is stored under defName, so the next editor opens where this one closed.
		if (current == null)
			current = new Default(defName, this.getLocation(), super.getSize());
		else
			Default.setDefault(defName, this.getLocation(), super.getSize());
		// Removes this editor by identity, and only its first entry.
		for (int i = 0, len = array.size(); i < len; ++i)
			if (array.get(i) == this)
			{
				array.remove(i);
				break;
			}
	}

	/**
	 * The user preference bits are only there once someone has logged in.
	 */
	private static boolean userPrefBit(int mask)
	{
		if (AppController.userEnv == null || AppController.userEnv.userPref == null)
			return false;
		return (AppController.userEnv.userPref.bitfield & mask) != 0;
	}

	private void accept(java.awt.event.ActionEvent evt)
	{
		// Look and feel bits as they were before the edit, to tell after saving whether they
		// changed.
		final int lookAndFeel = localPref.bitfield & SystemPref.LF_ALL;

		// -2 shows status 8 and -1 status 7; either way the window stays open with the edits, and
		// any other result goes on to save.
		switch(retrieveFields())
		{
		case -2:
			StatusLine.setText(statusLine, status[8], 2);
			return;
		case -1:
			StatusLine.setText(statusLine, status[7], 2);
			return;
		}
		// A stored record is changed; without one a new record is added.
		if (sysPref != null)
		{
			final SystemPref changed = SystemPrefData.instance().changeRecord(localPref);
			if (changed != null)
			{
				// The returned record replaces sysPref, and localPref is refreshed from it so
				// later edits start from the saved state.
				sysPref = changed;
				// 8192: record changed
				AppController.registerSync((short) 10, sysPref.sysPrefId, Sync.CHANGED);
				localPref.copy(sysPref);
				StatusLine.setText(statusLine, status[2], 0);
			}
			else
			{
				// On a failed change the status shows the failure and the window stays open with
				// the edits.
				StatusLine.setText(statusLine, status[3], 2);
				// 0x20: user wants error dialogs
				if (userPrefBit(UserPref.USE_POPUPWINDOW))
					JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else
		{
			// When addRecord fails sysPref stays null, so the next accept tries to add again.
			sysPref = SystemPrefData.instance().addRecord(localPref);
			if (sysPref != null)
			{
				// 4096: record added
				AppController.registerSync((short) 10, sysPref.sysPrefId, Sync.ADDED);
				localPref.copy(sysPref);
				StatusLine.setText(statusLine, status[4], 0);
			}
			else
			{
				StatusLine.setText(statusLine, status[5], 2);
				if (userPrefBit(UserPref.USE_POPUPWINDOW))
					JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// In select mode the saved record is handed back and the modal dialog closes, skipping the
		// host check below.
		if (sysPref != null && selectMode == true)
		{
			// The modal select hands the saved record back to its caller.
			selected = sysPref;
			this.dispose();
			return;
		}
		// Only when the edited host is the host this program runs on.
		if (sysPref != null && AppController.hostName != null && AppController.hostName.compareTo(sysPref.hostName) == 0)
		{
			// The running program works with the preferences of its own host.
			AppController.sysPref = sysPref;
			AppController.setLoggingEntry(loggingCheckBox.isSelected());
			// A changed look and feel brings up the notice AppController.option[14].
			if ((sysPref.bitfield & SystemPref.LF_ALL) != lookAndFeel)
				JOptionPane.showMessageDialog(this, AppController.option[14], option[0], JOptionPane.INFORMATION_MESSAGE);
		}
		// setRestrictions runs again, now with sysPref no longer null.
		fillFields();
		// 0x40: close the window after accepting
		if (userPrefBit(UserPref.CLOSE_WINDOW))
			this.dispose();
	}

	private void delete(java.awt.event.ActionEvent evt)
	{
		// Nothing happens unless the user confirms.
		if (JOptionPane.showConfirmDialog(this, AppController.option[0],
										  option[0],
										  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// A record never saved has nothing to delete, and the window stays open.
		if (sysPref == null)
			return;
		// 16384: record deleted
		AppController.registerSync((short) 10, sysPref.sysPrefId, Sync.DELETED);
		// The sync is registered first, while sysPref still carries the id of the record being
		// deleted.
		SystemPrefData.instance().deleteRecord(sysPref);
		StatusLine.setText(statusLine, status[6], 0);
		this.dispose();
	}

	/**
	 * The facility also sets the club and location names, from its organization and location.
	 */
	private void selectFacility(java.awt.event.ActionEvent evt)
	{
		Facility facility;

		// The BROWSER bit picks the list chooser, otherwise the tree chooser; a cancelled choice
		// changes nothing.
		if (userPrefBit(UserPref.BROWSER))
			facility = FacilityListSelect.select();
		else
			facility = FacilitySelectTree.select();
		if (facility != null)
		{
			// Either lookup may find nothing, and then its field keeps its text.
			Organization organization = Organization.findOrganization(facility.orgMagic);
			Location location = Location.findLocation(facility.locMagic);
			if (organization != null)
				clubNameField.setText(organization.organization);
			if (location != null)
				locationField.setText(location.location);
			// Only the facility goes into localPref here; the club and location text is copied on
			// accept.
			localPref.facility = facility.magic;
		}
	}

	private void selectTimeZone(java.awt.event.ActionEvent evt)
	{
		String timeZone = SelectTimeZone.selectFromTree(localPref.timeZone);

		// A cancelled or empty choice keeps the current time zone.
		if (timeZone != null && timeZone.length() > 0)
		{
			localPref.timeZone = timeZone;
			timeZoneField.setText(timeZone);
		}
	}

	private void selectDataBase(java.awt.event.ActionEvent evt)
	{
		ArrayList<String> databases = DBM.databases();
		Object choice;

		// Without any database no choice is offered.
		if (databases == null || databases.isEmpty())
			return;
		// The current database is preselected; a cancel returns null and changes nothing.
		choice = JOptionPane.showInputDialog(this, "Database", option[0], JOptionPane.QUESTION_MESSAGE,
											 null, databases.toArray(), localPref.dataBase);
		if (choice != null)
		{
			localPref.dataBase = choice.toString();
			dataBaseField.setText(localPref.dataBase);
		}
	}

	private void selectTemplate(int slot)
	{
		PrintTemplate template;

		if (userPrefBit(UserPref.BROWSER))
			template = PrintTemplateListSelect.select();
		else
			template = VellaVelSelectTree.select();
		// Only the field changes; retrieveFields copies it into localPref.templates on accept.
		if (template != null)
			templateFields[slot].setText(template.ident);
	}

	/**
	 * Takes over the settings of the system preferences of another host; this host keeps its name
	 * and its own record.
	 */
	private void selectOther(java.awt.event.ActionEvent evt)
	{
		SystemPref other;

		if (userPrefBit(UserPref.BROWSER))
			other = SysPrefListSelect.select();
		else
			other = SysPrefTreeSelect.select();
		if (other == null)
			return;
		// copy overwrites every field, so this host's record number, id and name are saved first
		// and put back after, keeping a later accept on this record; nothing is stored until
		// Accept.
		final int regNr = localPref.regNr;
		final long sysPrefId = localPref.sysPrefId;
		final String hostName = localPref.hostName;
		localPref.copy(other);
		localPref.regNr = regNr;
		localPref.sysPrefId = sysPrefId;
		localPref.hostName = hostName;
		fillFields();
	}

	/**
	 * Keeps the window from shrinking below its packed size by growing it back.
	 */
	private void windowDidResize(java.awt.event.ComponentEvent evt)
	{
		Dimension size = super.getSize();
		boolean resized = false;
		// minSize is null until the constructor has stored the packed size.
		if (minSize == null)
			return;
		if (size.width < minSize.width)
		{
			size.width = minSize.width;
			resized = true;
		}
		if (size.height < minSize.height)
		{
			size.height = minSize.height;
			resized = true;
		}
		if (resized == true)
		{
			super.setSize(size);
			// Paints the window at once at its grown size.
			Graphics g = getGraphics();
			update(g);
			g.dispose();
		}
	}

	/**
	 * Text fields select their contents on focus, and pass their keys on to the window so that
	 * F12 also prints while a field has focus.
	 */
	private void setFocusController()
	{
		FocusAdapter focusListener = new FocusAdapter()
		{
			// Selecting the whole text on focus lets typing replace it; the selection is dropped
			// again when focus leaves.
			public void focusGained(FocusEvent evt)
			{
				JTextField textField = (JTextField) evt.getSource();
				textField.selectAll();
			}

			public void focusLost(FocusEvent evt)
			{
				JTextField textField = (JTextField) evt.getSource();
				textField.select(0, 0);
			}
		};
		KeyAdapter keyListener = new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt)
			{
				JTextField textField = (JTextField) evt.getSource();
				Container container = textField.getParent();
				// Walks up from the field to the dialog and hands it the key, so F12 also works
				// while a listed field has focus.
				while (container.getParent() != null && !(container instanceof SystemPrefObject))
					container = container.getParent();
				((SystemPrefObject) container).keyReleased(evt);
			}
		};
		ArrayList<JTextField> fields = new ArrayList<JTextField>();
		// Only the editable text fields; the read only host, time zone, database and template
		// fields are left out.
		JTextField[] list = {locationField, clubNameField, remotePathField, remotePath2Field, presetIntroField,
							 winchPeriodField, soloStartsField, soloDaysField, licensedStartsField, licensedDaysField};
		for (int i = 0; i < list.length; ++i)
			fields.add(list[i]);
		for (int i = 0; i < 3; ++i)
		{
			fields.add(currencyStarts3MFields[i]);
			fields.add(currencyHrs3MFields[i]);
			fields.add(currencyStarts6MFields[i]);
			fields.add(currencyHrs6MFields[i]);
		}
		for (int i = 0; i < fields.size(); ++i)
		{
			// Both listeners are shared by every listed field.
			fields.get(i).addFocusListener(focusListener);
			fields.get(i).addKeyListener(keyListener);
		}
	}

	/**
	 * Restrictions are applied first; they clear the text fields, which are filled afterwards.
	 */
	private void fillFields()
	{
		setRestrictions();
		hostNameField.setText(localPref.hostName);
		locationField.setText(localPref.location);
		clubNameField.setText(localPref.clubName);
		timeZoneField.setText(localPref.timeZone);
		dataBaseField.setText(localPref.dataBase);
		remotePathField.setText(localPref.remotePath);
		remotePath2Field.setText(localPref.remotePath2);
		presetIntroField.setText(localPref.presetIntro);
		winchPeriodField.setText(String.format("%d", localPref.defaultWinchPeriod));
		// The logging box shows the program's current logging state, not a stored preference;
		// accept applies it only for the program's own host.
		loggingCheckBox.setSelected(AppController.loggingActive);
		for (int i = 0; i < templateFields.length; ++i)
			templateFields[i].setText(localPref.templates[i]);

		printWindowCheckBox.setSelected((localPref.bitfield & SystemPref.WINDOW_PRINT) != 0);
		writeEnabledCheckBox.setSelected((localPref.bitfield & SystemPref.WRITE_ENABLED) != 0);
		generateIdCheckBox.setSelected((localPref.bitfield & SystemPref.GENERATE_USERID) != 0);
		soloNotFlownCheckBox.setSelected((localPref.bitfield & SystemPref.SOLO_NOT_FLOWN) != 0);
		licensedNotFlownCheckBox.setSelected((localPref.bitfield & SystemPref.LICENSED_NOT_FLOWN) != 0);
		workObligationCheckBox.setSelected((localPref.bitfield & SystemPref.WORK_OBLIGATION_ENABLED) != 0);
		profResultsCheckBox.setSelected((localPref.bitfield & SystemPref.PROF_RATINGS_MANDATORY) != 0);
		duoDisabledCheckBox.setSelected((localPref.bitfield & SystemPref.DUO_DISABLED) != 0);
		dayAdminCheckBox.setSelected((localPref.bitfield & SystemPref.DAY_ADMIN_MANDATORY) != 0);
		profUserAccessCheckBox.setSelected((localPref.bitfield & SystemPref.PERSONAL_PROF_VIEW) != 0);
		calcRevenueCheckBox.setSelected((localPref.bitfield & SystemPref.CALC_REVENUE_MANUAL) != 0);
		checkRegSoloCheckBox.setSelected((localPref.bitfield & SystemPref.CHECK_REG_FOR_SOLO) != 0);
		syncDataCheckBox.setSelected((localPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0);
		expDatesAdviceCheckBox.setSelected((localPref.bitfield & SystemPref.EXPDATES_ADVICE_ONLY) != 0);
		panelsResizableCheckBox.setSelected((localPref.bitfield & SystemPref.PANELS_RESIZABLE) != 0);
		facilityOnlyCheckBox.setSelected((localPref.bitfield & SystemPref.SEL_FACILITY_ONLY) != 0);
		// LF_WINDOWS is tested first, so with both bits set the Windows entry is shown.
		if ((localPref.bitfield & SystemPref.LF_WINDOWS) != 0)
			lookAndFeelComboBox.setSelectedIndex(2);
		else if ((localPref.bitfield & SystemPref.LF_XPLATFORM) != 0)
			lookAndFeelComboBox.setSelectedIndex(1);
		else
			lookAndFeelComboBox.setSelectedIndex(0);

		for (int i = 0; i < 3; ++i)
		{
			currencyStarts3MFields[i].setText(String.format("%d", localPref.currencyStarts3M[i]));
			// The hour limits are held as minutes, read back with string2Minutes, and shown here
			// as hour text.
			currencyHrs3MFields[i].setText(DateTime.hours2String(localPref.currencyHrs3M[i]));
			currencyStarts6MFields[i].setText(String.format("%d", localPref.currencyStarts6M[i]));
			currencyHrs6MFields[i].setText(DateTime.hours2String(localPref.currencyHrs6M[i]));
		}
		soloStartsField.setText(String.format("%d", localPref.soloStarts));
		soloDaysField.setText(String.format("%d", localPref.soloDays));
		licensedStartsField.setText(String.format("%d", localPref.licensedStarts));
		licensedDaysField.setText(String.format("%d", localPref.licensedDays));
		fillBriefings();
	}

	/**
	 * One row per briefing: category, sequence and text.
	 */
	private void fillBriefings()
	{
		// Cells are editable only when setRestrictions left the table enabled, which it has
		// settled by now because fillFields calls it first.
		final boolean editable = briefingsTable.isEnabled();
		// A new model each time, so rows from an earlier fill never linger.
		DefaultTableModel model = new DefaultTableModel(new String[] {"Categorie", "Volgorde", "Tekst"}, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return editable;
			}
		};

		// One row per entry of briefingCat; the sequence and text arrays are read at the same
		// index.
		for (int i = 0; i < localPref.briefingCat.length; ++i)
			model.addRow(new Object[] {localPref.briefingCat[i],
									   String.format("%d", localPref.briefingSeq[i]),
									   localPref.briefingText[i]});
		briefingsTable.setModel(model);
	}

	private static int setBit(int bitfield, int mask, boolean set)
	{
		// Example: bitfield 0b0101 with mask 0b0100 gives 0b0101 when set and 0b0001 when cleared.
		if (set)
			return bitfield | mask;
		return bitfield & ~mask;
	}

	private static String tableText(Object value)
	{
		// Blank cells become null, as an empty template field does.
		if (value == null || value.toString().length() == 0)
			return null;
		return value.toString();
	}

	/**
	 * On rejection it returns before copying any field. Otherwise it returns 0.
	 */
	private int retrieveFields()
	{
		// The location must be free of special characters and not empty.
		if (AppController.testForSpecialChar(locationField.getText(), "Lokatie", this) == true)
			return -2;
		if (locationField.getText().length() == 0)
			return -2;
		// every date of the program is taken in this time zone
		if (localPref.timeZone == null || localPref.timeZone.length() == 0)
			return -2;
		if (AppController.testForSpecialChar(clubNameField.getText(), "Clubnaam", this) == true)
			return -2;
		if (AppController.testForSpecialChar(presetIntroField.getText(), "Standaard Intro", this) == true)
			return -2;
		// A cell still being edited is committed so its text is read below.
		if (briefingsTable.isEditing())
			briefingsTable.getCellEditor().stopCellEditing();
		localPref.location = locationField.getText();
		localPref.clubName = clubNameField.getText();
		localPref.remotePath = remotePathField.getText();
		localPref.remotePath2 = remotePath2Field.getText();
		localPref.presetIntro = presetIntroField.getText();
		localPref.defaultWinchPeriod = Numbers.string2Short(winchPeriodField.getText());
		// An empty template field clears its slot to null.
		for (int i = 0; i < templateFields.length; ++i)
			if (templateFields[i].getText().length() > 0)
				localPref.templates[i] = templateFields[i].getText();
			else
				localPref.templates[i] = null;

		// Each box sets or clears only its own bit, so other bits of bitfield stay as they were.
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.WINDOW_PRINT, printWindowCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.WRITE_ENABLED, writeEnabledCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.GENERATE_USERID, generateIdCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.SOLO_NOT_FLOWN, soloNotFlownCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.LICENSED_NOT_FLOWN, licensedNotFlownCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.WORK_OBLIGATION_ENABLED, workObligationCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.PROF_RATINGS_MANDATORY, profResultsCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.DUO_DISABLED, duoDisabledCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.DAY_ADMIN_MANDATORY, dayAdminCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.PERSONAL_PROF_VIEW, profUserAccessCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.CALC_REVENUE_MANUAL, calcRevenueCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.CHECK_REG_FOR_SOLO, checkRegSoloCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.SYNCDATA_ENABLED, syncDataCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.EXPDATES_ADVICE_ONLY, expDatesAdviceCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.PANELS_RESIZABLE, panelsResizableCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, SystemPref.SEL_FACILITY_ONLY, facilityOnlyCheckBox.isSelected());
		// Every look and feel bit is cleared first, so at most one is set; index 0 leaves none.
		localPref.bitfield &= ~SystemPref.LF_ALL;
		if (lookAndFeelComboBox.getSelectedIndex() == 1)
			localPref.bitfield |= SystemPref.LF_XPLATFORM;
		else if (lookAndFeelComboBox.getSelectedIndex() == 2)
			localPref.bitfield |= SystemPref.LF_WINDOWS;

		for (int i = 0; i < 3; ++i)
		{
			localPref.currencyStarts3M[i] = Numbers.string2Short(currencyStarts3MFields[i].getText());
			// Minutes taken from the hour text, cast to short.
			localPref.currencyHrs3M[i] = (short) DateTime.string2Minutes(currencyHrs3MFields[i].getText());
			localPref.currencyStarts6M[i] = Numbers.string2Short(currencyStarts6MFields[i].getText());
			localPref.currencyHrs6M[i] = (short) DateTime.string2Minutes(currencyHrs6MFields[i].getText());
		}
		localPref.soloStarts = Numbers.string2Short(soloStartsField.getText());
		localPref.soloDays = Numbers.string2Short(soloDaysField.getText());
		localPref.licensedStarts = Numbers.string2Short(licensedStartsField.getText());
		localPref.licensedDays = Numbers.string2Short(licensedDaysField.getText());

		// Bounded by both the briefing arrays and the table rows; table rows past the arrays are
		// dropped.
		for (int i = 0; i < localPref.briefingCat.length && i < briefingsTable.getRowCount(); ++i)
		{
			localPref.briefingCat[i] = tableText(briefingsTable.getValueAt(i, 0));
			localPref.briefingSeq[i] = Numbers.string2Short(tableText(briefingsTable.getValueAt(i, 1)));
			localPref.briefingText[i] = tableText(briefingsTable.getValueAt(i, 2));
		}
		return 0;
	}

	/**
	 * Without a logged in user (select) every control stays as it is, so the first system
	 * preferences can be entered.
	 */
	private void setRestrictions()
	{
		// Every restriction checked here belongs to group 12; the second number picks the member.
		final short group = 12;
		final ArrayList restrictions;
		// Carries the enabled state of member 22 over to the briefings table, which is not passed
		// to User.setEnabled itself.
		JPanel briefingState = new JPanel();

		if (AppController.userEnv == null || AppController.userEnv.currentUser == null)
		{
			deleteButton.setEnabled(false);
			return;
		}
		restrictions = AppController.userEnv.currentUser.array;
		// Each control is enabled or not by its member, through User.setEnabled or, for text
		// fields, User.setText.
		User.setEnabled(writeEnabledCheckBox, group, (short) 2, restrictions);
		User.setEnabled(dataBaseButton, group, (short) 3, restrictions);
		for (int i = 0; i < templateButtons.length; ++i)
			if (templateMembers[i] != 0)
				User.setEnabled(templateButtons[i], group, templateMembers[i], restrictions);
		User.setEnabled(printWindowCheckBox, group, (short) 8, restrictions);
		User.setText(presetIntroField, true, null, group, (short) 9, restrictions);
		User.setEnabled(generateIdCheckBox, group, (short) 10, restrictions);
		User.setText(clubNameField, true, null, group, (short) 11, restrictions);
		// Member 12 covers all six three-month currency fields and member 13 all six six-month
		// ones.
		for (int i = 0; i < 3; ++i)
		{
			User.setText(currencyStarts3MFields[i], true, null, group, (short) 12, restrictions);
			User.setText(currencyHrs3MFields[i], true, null, group, (short) 12, restrictions);
			User.setText(currencyStarts6MFields[i], true, null, group, (short) 13, restrictions);
			User.setText(currencyHrs6MFields[i], true, null, group, (short) 13, restrictions);
		}
		User.setText(soloStartsField, true, null, group, (short) 14, restrictions);
		User.setText(licensedStartsField, true, null, group, (short) 15, restrictions);
		User.setText(licensedDaysField, true, null, group, (short) 16, restrictions);
		User.setText(soloDaysField, true, null, group, (short) 17, restrictions);
		User.setEnabled(soloNotFlownCheckBox, group, (short) 18, restrictions);
		User.setEnabled(licensedNotFlownCheckBox, group, (short) 19, restrictions);
		// The briefing rows can be changed when the syllabus briefings may be set.
		User.setEnabled(briefingState, true, group, (short) 22, restrictions);
		briefingsTable.setEnabled(briefingState.isEnabled());
		User.setEnabled(workObligationCheckBox, group, (short) 23, restrictions);
		User.setEnabled(profResultsCheckBox, group, (short) 24, restrictions);
		User.setEnabled(duoDisabledCheckBox, group, (short) 27, restrictions);
		User.setEnabled(dayAdminCheckBox, group, (short) 28, restrictions);
		User.setText(winchPeriodField, true, null, group, (short) 29, restrictions);
		User.setEnabled(profUserAccessCheckBox, group, (short) 30, restrictions);
		User.setEnabled(calcRevenueCheckBox, group, (short) 31, restrictions);
		User.setEnabled(selectOtherButton, group, (short) 32, restrictions);
		User.setEnabled(loggingCheckBox, group, (short) 33, restrictions);
		User.setEnabled(checkRegSoloCheckBox, group, (short) 34, restrictions);
		User.setText(locationField, true, null, group, (short) 35, restrictions);
		User.setEnabled(facilityButton, group, (short) 36, restrictions);
		// Member 1 decides accept and delete together, given whether the record is still new.
		User.setAddDeleteEnabled(acceptButton, deleteButton, (sysPref == null),
								 group, (short) 1,
								 restrictions);
	}

	/**
	 * Walks backwards so that removals from array by windowClosed cannot make it skip an entry.
	 */
	public static void closeAll()
	{
		for (int i = array.size() - 1; i >= 0; --i)
			array.get(i).dispose();
	}

	public static void refreshAll()
	{
		// invalidate only marks each window for a new layout; no data is reloaded.
		for (int i = array.size() - 1; i >= 0; --i)
			array.get(i).invalidate();
	}

	/**
	 * Closes only the windows that were opened under the given logon.
	 */
	public static void closeWindowsWithId(long logonId)
	{
		// Backwards, as in closeAll, because dispose removes entries from array.
		for (int i = array.size() - 1; i >= 0; --i)
			if (array.get(i).logonId == logonId)
				array.get(i).dispose();
	}

	/**
	 * Brings forward an open editor of this host. Otherwise it creates one on the event thread; a
	 * host without system preferences gives an editor for a new record.
	 */
	public static void showObject(final String hostName)
	{
		SystemPrefObject object = null;
		// Matched on the working copy's host name.
		for (int i = 0, len = array.size(); i < len; ++i)
			if (hostName.compareTo(array.get(i).localPref.hostName) == 0)
			{
				object = array.get(i);
				break;
			}
		// A new editor is created, registered and shown later on the event thread; only an editor
		// already in array is shown at once.
		if (object == null)
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					window = new SystemPrefObject(hostName, null, false);
					array.add(window);
					window.setVisible(true);
					window.setTitle(window.windowTitle);
				}
			});
		else
			object.setVisible(true);
	}

	/**
	 * Modal edit of new system preferences for the host, started from pref when given. Returns the
	 * saved record, or null when the window is closed without saving.
	 */
	public static SystemPref select(String hostName, SystemPref pref)
	{
		SystemPrefObject object = new SystemPrefObject(hostName, pref, true);

		// setVisible blocks while the modal dialog is open, so selected is read only after accept
		// or a close has disposed it.
		object.setModal(true);
		object.setVisible(true);
		return object.selected;
	}

	/**
	 * Applies a change made elsewhere. An open editor for that id is reloaded and the user is
	 * warned; only the first match is handled. With no editor open the cached list drops a deleted
	 * record, or is updated in place or extended, and sorted again.
	 */
	public static void sync(long sysPrefId, short code)
	{
		boolean found = false;

		// Matched on the working copy's id, which is 0 for a record not saved yet.
		for (int i = 0; i < array.size(); ++i)
		{
			SystemPrefObject object = array.get(i);
			if (sysPrefId == object.localPref.sysPrefId)
			{
				// The user is warned before the editor's unsaved changes are replaced.
				JOptionPane.showMessageDialog(null, AppController.option[1],
											  option[0], JOptionPane.WARNING_MESSAGE);
				object.sysPref = SystemPrefData.instance().reloadRecord(sysPrefId);
				// When the record cannot be reloaded the editor keeps its working copy but is
				// still refilled.
				if (object.sysPref != null)
					object.localPref.copy(object.sysPref);
				// fillFields also runs setRestrictions again.
				object.fillFields();
				found = true;
				break;
			}
		}
		if (found == false)
		{
			// Both lookups run before the code is tested; a deleted record is removed as the
			// cached list holds it.
			final SystemPref loaded = SystemPrefData.instance().loadRecord(sysPrefId);
			final SystemPref stored = SystemPrefData.instance().findSystemPref(sysPrefId);
			if (code == Sync.DELETED)
				SystemPrefData.instance().array.remove(stored);
			else if (loaded != null)
			{
				if (stored != null)
					stored.copy(loaded);
				else
					SystemPrefData.instance().array.add(loaded);
				// Sorted again, since a changed or added record may now belong elsewhere in the
				// list.
				SystemPrefData.instance().sort();
			}
		}
	}

	private javax.swing.JButton acceptButton;
	private javax.swing.JButton deleteButton;
	private javax.swing.JTextField statusLine;
	private javax.swing.JTabbedPane tabbedPane;
	private javax.swing.JPanel generalPanel;
	private javax.swing.JPanel templatesPanel;
	private javax.swing.JPanel optionsPanel;
	private javax.swing.JPanel pilotsPanel;
	private javax.swing.JPanel briefingsPanel;
	private javax.swing.JTextField hostNameField;
	private javax.swing.JTextField locationField;
	private javax.swing.JTextField clubNameField;
	private javax.swing.JButton facilityButton;
	private javax.swing.JTextField timeZoneField;
	private javax.swing.JButton timeZoneButton;
	private javax.swing.JTextField dataBaseField;
	private javax.swing.JButton dataBaseButton;
	private javax.swing.JTextField remotePathField;
	private javax.swing.JTextField remotePath2Field;
	private javax.swing.JTextField presetIntroField;
	private javax.swing.JTextField winchPeriodField;
	private javax.swing.JButton selectOtherButton;
	private javax.swing.JCheckBox loggingCheckBox;
	private javax.swing.JTextField[] templateFields;
	private javax.swing.JButton[] templateButtons;
	private javax.swing.JCheckBox printWindowCheckBox;
	private javax.swing.JCheckBox writeEnabledCheckBox;
	private javax.swing.JCheckBox generateIdCheckBox;
	private javax.swing.JCheckBox soloNotFlownCheckBox;
	private javax.swing.JCheckBox licensedNotFlownCheckBox;
	private javax.swing.JCheckBox workObligationCheckBox;
	private javax.swing.JCheckBox profResultsCheckBox;
	private javax.swing.JCheckBox duoDisabledCheckBox;
	private javax.swing.JCheckBox dayAdminCheckBox;
	private javax.swing.JCheckBox profUserAccessCheckBox;
	private javax.swing.JCheckBox calcRevenueCheckBox;
	private javax.swing.JCheckBox checkRegSoloCheckBox;
	private javax.swing.JCheckBox syncDataCheckBox;
	private javax.swing.JCheckBox expDatesAdviceCheckBox;
	private javax.swing.JCheckBox panelsResizableCheckBox;
	private javax.swing.JCheckBox facilityOnlyCheckBox;
	private javax.swing.JComboBox lookAndFeelComboBox;
	private javax.swing.JTextField[] currencyStarts3MFields;
	private javax.swing.JTextField[] currencyHrs3MFields;
	private javax.swing.JTextField[] currencyStarts6MFields;
	private javax.swing.JTextField[] currencyHrs6MFields;
	private javax.swing.JTextField soloStartsField;
	private javax.swing.JTextField soloDaysField;
	private javax.swing.JTextField licensedStartsField;
	private javax.swing.JTextField licensedDaysField;
	private javax.swing.JTable briefingsTable;
	private javax.swing.JScrollPane briefingsScrollPane;
}
