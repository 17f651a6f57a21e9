/*
 * Runs a Swing editor window for one inspection record of an aircraft registration, backed by the
 * registration's technical data. The constructor loads that data if none is attached, looks the
 * record up and copies it into a working copy, and fillFields shows that copy. accept reads the
 * fields back through retrieveFields, then changes or adds the stored record, registers a sync and
 * refreshes the list or tree. delete removes the record after a confirmation. Open editors share
 * the static array, which showObject, sync and the close methods walk, and they share one saved
 * window position and size.
 */
package MelneDex;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDexTechnical;
import DataController.MelneDex.MelneDexTechnicalData;
import DataController.Users.User;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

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

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor window for one technical entry (an inspection) of an aircraft registration, keyed by the
 * registration and the description of the entry. Every open editor is kept in array, so windows
 * can be found again, closed or synced.
 */
public class MelneDexTechnicalObject extends javax.swing.JFrame
{
	/**
	 * The editor most recently created by showObject; only that method assigns it.
	 */
	private static MelneDexTechnicalObject window;
	/**
	 * Entries are picked by position (0 found, 1 not found, 2/3 changed, 4/5 added, 6 deleted, 7
	 * error, 8 invalid input), so the order must stay as it is.
	 */
	private static String[] status = {"Technische Gegevens Gevonden",
				                      "Technische Gegevens Niet Gevonden",
				                      "Technische Gegevens Gewijzigd",
				                      "Technische Gegevens Niet Gewijzigd",
				                      "Technische Gegevens Toegevoegd",
				                      "Technische Gegevens Niet Toegevoegd",
				                      "Technische Gegevens Verwijderd",
				                      "Er is een fout opgetreden",
				                      "Ongeldige Invoer",
				                     };

	/**
	 * Title of every message and confirm dialog this class shows.
	 */
	private static String[] option = {"Technische Gegevens"};

	/**
	 * Key under which Default keeps the shared geometry; the constructor and windowClosed must use
	 * the same key.
	 */
	private static String defName = "MelneDexTechnicalObj";
	/**
	 * Saved position and size, shared by every editor window. It is null until the first window
	 * stores one.
	 */
	private static Default current = Default.getDefault(defName);

	/**
	 * Packed size of the window, which windowDidResize treats as the smallest allowed size.
	 */
	private Dimension minSize;
	/**
	 * Registration and description joined by a space; showObject sets it as the title once the
	 * window is visible.
	 */
	private String windowTitle = "";
	/**
	 * Registration whose technicalData holds the record being edited.
	 */
	private MelneDex melneDex;
	/**
	 * Stored record, or null while the entry is new. Its state decides whether accept changes or
	 * adds a record, and whether delete does anything. setRestrictions also uses it to enable the
	 * buttons.
	 */
	private MelneDexTechnical technical;
	/**
	 * Working copy that the fields are filled from and read into. The stored record changes only
	 * through changeRecord or addRecord. showObject matches windows on its registration and
	 * description, and sync matches them on its technicalId.
	 */
	private MelneDexTechnical localTechnical;
	/**
	 * Logon under which the window was opened, compared by closeWindowsWithId.
	 */
	private long logonId;
	/**
	 * Holds every open editor. showObject adds to it and windowClosed removes from it.
	 */
	public static ArrayList<MelneDexTechnicalObject> array = new ArrayList<MelneDexTechnicalObject>();

	public MelneDexTechnicalObject(MelneDex melneDex, String description)
	{
		// initComponents must run first: every field used below is created there, and its pack
		// gives the size taken next.
		initComponents();
		if (AppController.systemResizable)
			setResizable(true);
		else
			setResizable(false);
		// Taken after pack but before a saved size is applied, so the minimum is the packed size
		// even when the saved size is larger.
		minSize = super.getSize();
		// The first editor is centred and stores its geometry. Later editors open at the stored
		// location and size.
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
		logonId = AppController.userEnv.logonId;
		this.melneDex = melneDex;
		// The lookup below goes through melneDex.technicalData, so the data is loaded first when
		// none is attached.
		if (melneDex.technicalData == null)
			MelneDexTechnicalData.instantiate(melneDex).loadData();
		// The working copy starts with the key fields, so a new entry still carries its
		// registration and description. copy overwrites it when a stored record exists.
		localTechnical = new MelneDexTechnical(melneDex.registration, description);
		windowTitle = melneDex.registration + " " + description;
		// A null result means the entry is not stored yet, so accept adds a new record.
		technical = melneDex.technicalData.findMelneDexTechnical(description);
		if (technical != null)
		{
			localTechnical.copy(technical);
			StatusLine.setText(statusLine, status[0], 0);
		}
		else
			StatusLine.setText(statusLine, status[1], 0);
		// fillFields runs after technical is settled, because setRestrictions enables the buttons
		// from whether technical is null.
		setFocusController();
		fillFields();
		// Enter anywhere in the window triggers accept.
		getRootPane().setDefaultButton(acceptButton);
		setFocusable(true);
		// The first editable field gets focus; registration and description are read only.
		lastDateField.requestFocusInWindow();
	}

	/**
	 * Creates every control, wires the window and button listeners, lays out the panel and content
	 * pane, and packs. The packed size becomes minSize in the constructor.
	 */
	private void initComponents()
	{
		deleteButton = new javax.swing.JButton();
		acceptButton = new javax.swing.JButton();
		statusLine = new javax.swing.JTextField();
		generalPanel = new javax.swing.JPanel();
		registrationField = newField(100);
		descriptionField = newField(200);
		lastDateField = newField(90);
		lastHoursField = newField(70);
		lastStartsField = newField(70);
		nextDateField = newField(90);
		nextHoursField = newField(70);
		nextStartsField = newField(70);
		nextDaysField = newField(70);
		notificationDateField = newField(90);
		notificationHoursField = newField(70);
		notificationStartsField = newField(70);
		notificationDaysField = newField(70);
		relativeCheckBox = new javax.swing.JCheckBox();
		accomplishedCheckBox = new javax.swing.JCheckBox();

		// Disposing the window, whether from the close box or from accept, delete or the static
		// close methods, ends in windowClosed, which saves geometry and leaves the array.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosed(java.awt.event.WindowEvent evt)
			{
				MelneDexTechnicalObject.this.windowClosed(evt);
			}
		});
		addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(java.awt.event.ComponentEvent evt)
			{
				windowDidResize(evt);
			}
		});
		// This listener only sees keys while the frame itself has focus; setFocusController
		// forwards keys from the fields.
		addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(java.awt.event.KeyEvent evt)
			{
				MelneDexTechnicalObject.this.keyReleased(evt);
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
		statusLine.setText("jTextField1");
		// Registration and description are the key of the record and are only shown.
		registrationField.setEditable(false);
		descriptionField.setEditable(false);
		relativeCheckBox.setText("Relatieve Waarden");
		accomplishedCheckBox.setText("Uitgevoerd");

		generalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(
																		javax.swing.border.BevelBorder.LOWERED),
																	   "Inspectie",
																	   javax.swing.border.TitledBorder.CENTER,
																	   javax.swing.border.TitledBorder.DEFAULT_POSITION));
		// Each row's first element goes in the right-aligned label column and the rest follow in
		// sequence. The null on the last row leaves the label column empty, so the check boxes
		// line up with the fields.
		layoutRows(generalPanel, new JComponent[][] {
			{new javax.swing.JLabel("Registratie"), registrationField},
			{new javax.swing.JLabel("Omschrijving"), descriptionField},
			{new javax.swing.JLabel("Laatste Datum"), lastDateField, new javax.swing.JLabel("Uren"), lastHoursField,
			 new javax.swing.JLabel("Starts"), lastStartsField},
			{new javax.swing.JLabel("Volgende Datum"), nextDateField, new javax.swing.JLabel("Uren"), nextHoursField,
			 new javax.swing.JLabel("Starts"), nextStartsField, new javax.swing.JLabel("Vliegdagen"), nextDaysField},
			{new javax.swing.JLabel("Melding Datum"), notificationDateField, new javax.swing.JLabel("Uren"), notificationHoursField,
			 new javax.swing.JLabel("Starts"), notificationStartsField, new javax.swing.JLabel("Vliegdagen"), notificationDaysField},
			{null, relativeCheckBox, accomplishedCheckBox},
		});

		// The panel and status line stretch with the window (status line at least 392 wide).
		// Delete sits left and Accept right, with a growing gap between them.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(generalPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
				.add(generalPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(statusLine, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(acceptButton)
					.add(deleteButton))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		pack();
	}

	/**
	 * Fixes the minimum and preferred size at the given width and height 20. layoutRows adds
	 * fields at preferred size, so they keep this width.
	 */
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
		// Horizontally, all labels form one trailing-aligned column followed by one
		// leading-aligned column of row sequences. Vertically, each row is one baseline-aligned
		// group. For example, the row {label, a, b} puts label in the label column and a then b in
		// one sequence.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(panel);
		panel.setLayout(layout);
		layout.setAutocreateGaps(true);
		layout.setAutocreateContainerGaps(true);
		org.jdesktop.layout.GroupLayout.ParallelGroup labels = layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING);
		org.jdesktop.layout.GroupLayout.ParallelGroup fields = layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING);
		org.jdesktop.layout.GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
		for (int i = 0; i < rows.length; ++i)
		{
			org.jdesktop.layout.GroupLayout.SequentialGroup line = layout.createSequentialGroup();
			org.jdesktop.layout.GroupLayout.ParallelGroup row = layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE);
			// A null first element adds nothing to the label column for that row.
			if (rows[i][0] != null)
			{
				labels.add(rows[i][0]);
				row.add(rows[i][0]);
			}
			for (int j = 1; j < rows[i].length; ++j)
			{
				// Every component is placed in both the horizontal sequence and the vertical row,
				// since GroupLayout needs each component on both axes; PREFERRED_SIZE as minimum
				// and maximum keeps its size fixed.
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
		// F12 prints the whole frame, and only when AppController.printWindow() allows it.
		if (AppController.printWindow() == true)
			if (evt.getKeyCode() == KeyEvent.VK_F12)
				PrintUtilities.printComponent(this);
	}

	private void windowClosed(java.awt.event.WindowEvent evt)
	{
		// Stores the closing window's location and size, so the next editor opens there.
		if (current == null)
			current = new Default(defName, this.getLocation(), super.getSize());
		else
			Default.setDefault(defName, this.getLocation(), super.getSize());
		// Removes by identity and stops at the first match, since showObject adds each window
		// once.
		for (int i = 0, len = array.size(); i < len; ++i)
			if (array.get(i) == this)
			{
				array.remove(i);
				break;
			}
	}

	private void accept(java.awt.event.ActionEvent evt)
	{
		// Both error results stop before the stored record or the sync is touched, and the window
		// keeps what was typed.
		switch(retrieveFields())
		{
		case -2:
			StatusLine.setText(statusLine, status[8], 2);
			return;
		case -1:
			StatusLine.setText(statusLine, status[7], 2);
			return;
		}
		// An existing record is changed. On success technical becomes the returned record, and the
		// working copy is refreshed from it so the fields show what was stored.
		if (technical != null)
		{
			final MelneDexTechnical changed = melneDex.technicalData.changeRecord(localTechnical);
			if (changed != null)
			{
				technical = changed;
				// 8192: record changed
				AppController.registerSync((short) 4, technical.technicalId, Sync.CHANGED);
				localTechnical.copy(technical);
				StatusLine.setText(statusLine, status[2], 0);
			}
			else
			{
				StatusLine.setText(statusLine, status[3], 2);
				// 0x20: user wants error dialogs
				if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
					JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
				// On failure the window stays open with the entered values, so the user can
				// correct them and accept again.
				return;
			}
		}
		else
		{
			// On failure technical stays null, so the next accept tries to add again.
			technical = melneDex.technicalData.addRecord(localTechnical);
			if (technical != null)
			{
				// 4096: record added
				AppController.registerSync((short) 4, technical.technicalId, Sync.ADDED);
				localTechnical.copy(technical);
				StatusLine.setText(statusLine, status[4], 0);
			}
			else
			{
				StatusLine.setText(statusLine, status[5], 2);
				if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
					JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// Refilling reruns setRestrictions, now with a stored record, so the button states follow
		// the new state.
		fillFields();
		refreshListTree(melneDex);
		// 0x40: close the window after accepting
		if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0)
			this.dispose();
	}

	/**
	 * Asks for confirmation first. A record that was never stored is left alone, with the window
	 * still open.
	 */
	private void delete(java.awt.event.ActionEvent evt)
	{
		if (JOptionPane.showConfirmDialog(this, AppController.option[0],
										  option[0],
										  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		if (technical == null)
			return;
		// 16384: record deleted
		AppController.registerSync((short) 4, technical.technicalId, Sync.DELETED);
		melneDex.technicalData.deleteRecord(technical);
		StatusLine.setText(statusLine, status[6], 0);
		refreshListTree(melneDex);
		// Disposing triggers windowClosed, which drops this window from the array.
		this.dispose();
	}

	/**
	 * Keeps the window from shrinking below its packed size by growing it back.
	 */
	private void windowDidResize(java.awt.event.ComponentEvent evt)
	{
		// For example, with minSize 450x300, a drag to 400x320 sets width back to 450, keeps
		// height 320, and calls setSize(450, 320).
		Dimension size = super.getSize();
		boolean resized = false;
		// minSize is null until the constructor sets it after pack, so earlier resize events are
		// ignored.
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
			// Repaints at once with the corrected size.
			Graphics g = getGraphics();
			update(g);
			g.dispose();
		}
	}

	/**
	 * Refreshes the technical list or tree of the registration, whichever the user prefers.
	 */
	private static void refreshListTree(MelneDex melneDex)
	{
		// Any exception from the refresh is swallowed, so accept, delete and sync still finish.
		try
		{
			// 0x80: list view instead of tree view
			if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
				MelneDexTechnicalList.refresh(melneDex);
			else
				MelneDexTechnicalTree.refresh(melneDex);
		}
		catch (Exception e) {}
	}

	/**
	 * Text fields select their contents on focus, and pass their keys on to the window so that
	 * F12 also prints while a field has focus.
	 */
	private void setFocusController()
	{
		// Selects the whole text on focus so typing replaces it, and clears the selection when
		// focus leaves.
		FocusAdapter focusListener = new FocusAdapter()
		{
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
				// Climbs to the top-level container, which is this frame, and passes the key on so
				// F12 works from a field.
				JTextField textField = (JTextField) evt.getSource();
				Container container = textField.getParent();
				while (container.getParent() != null)
					container = container.getParent();
				((MelneDexTechnicalObject) container).keyReleased(evt);
			}
		};
		// Only the editable fields get the listeners; registration and description are left out.
		JTextField[] fields = {lastDateField, lastHoursField, lastStartsField, nextDateField,
							   nextHoursField, nextStartsField, nextDaysField, notificationDateField,
							   notificationHoursField, notificationStartsField, notificationDaysField};
		for (int i = 0; i < fields.length; ++i)
		{
			fields[i].addFocusListener(focusListener);
			fields[i].addKeyListener(keyListener);
		}
	}

	/**
	 * Restrictions are applied first; they clear the text fields, which are filled afterwards.
	 */
	private void fillFields()
	{
		// setRestrictions uses technical == null to decide the add and delete button states, so it
		// depends on the current state of technical.
		setRestrictions();
		registrationField.setText(localTechnical.registration);
		descriptionField.setText(localTechnical.description);
		// date2String returns an array, and only its first element is shown.
		lastDateField.setText(DateTime.date2String(localTechnical.lastInspectionDate, 'E', true)[0]);
		lastHoursField.setText(DateTime.hours2String(localTechnical.lastInspectionMinutes));
		// Counts are shown as plain decimals and read back by Numbers.string2Int in
		// retrieveFields.
		lastStartsField.setText(String.format("%d", localTechnical.lastInspectionStarts));
		nextDateField.setText(DateTime.date2String(localTechnical.nextInspectionAtDate, 'E', true)[0]);
		nextHoursField.setText(DateTime.hours2String(localTechnical.nextInspectionAtMinutes));
		nextStartsField.setText(String.format("%d", localTechnical.nextInspectionAtStarts));
		nextDaysField.setText(String.format("%d", localTechnical.nextInspectionAtFlyingDays));
		notificationDateField.setText(DateTime.date2String(localTechnical.notificationAtDate, 'E', true)[0]);
		notificationHoursField.setText(DateTime.hours2String(localTechnical.notificationAtMinutes));
		notificationStartsField.setText(String.format("%d", localTechnical.notificationAtStarts));
		notificationDaysField.setText(String.format("%d", localTechnical.notificationAtFlyingDays));
		// Each check box mirrors one bit of the working copy's bitfield.
		relativeCheckBox.setSelected((localTechnical.bitfield & MelneDexTechnical.NEXT_RELATIVE) != 0);
		accomplishedCheckBox.setSelected((localTechnical.bitfield & MelneDexTechnical.NEXT_ACCOMPLISHED) != 0);
	}

	/**
	 * Dates are read as dd-mm-yyyy; one that does not parse returns -1 before anything is
	 * copied. Otherwise it returns 0.
	 */
	private int retrieveFields()
	{
		final long lastDate = DateTime.string2Date(lastDateField.getText(), 'E');
		final long nextDate = DateTime.string2Date(nextDateField.getText(), 'E');
		final long notificationDate = DateTime.string2Date(notificationDateField.getText(), 'E');

		if (lastDate < 0 || nextDate < 0 || notificationDate < 0)
			return -1;
		localTechnical.lastInspectionDate = lastDate;
		// Hours text is turned into minutes and narrowed to int. Counts are parsed without range
		// checks, so only the dates can make this method fail.
		localTechnical.lastInspectionMinutes = (int) DateTime.string2Minutes(lastHoursField.getText());
		localTechnical.lastInspectionStarts = Numbers.string2Int(lastStartsField.getText());
		localTechnical.nextInspectionAtDate = nextDate;
		localTechnical.nextInspectionAtMinutes = (int) DateTime.string2Minutes(nextHoursField.getText());
		localTechnical.nextInspectionAtStarts = Numbers.string2Int(nextStartsField.getText());
		localTechnical.nextInspectionAtFlyingDays = Numbers.string2Int(nextDaysField.getText());
		localTechnical.notificationAtDate = notificationDate;
		localTechnical.notificationAtMinutes = (int) DateTime.string2Minutes(notificationHoursField.getText());
		localTechnical.notificationAtStarts = Numbers.string2Int(notificationStartsField.getText());
		localTechnical.notificationAtFlyingDays = Numbers.string2Int(notificationDaysField.getText());
		// Each flag is set or cleared on its own, so other bits of bitfield keep their values.
		if (relativeCheckBox.isSelected() == true)
			localTechnical.bitfield |= MelneDexTechnical.NEXT_RELATIVE;
		else
			localTechnical.bitfield &= ~MelneDexTechnical.NEXT_RELATIVE;
		if (accomplishedCheckBox.isSelected() == true)
			localTechnical.bitfield |= MelneDexTechnical.NEXT_ACCOMPLISHED;
		else
			localTechnical.bitfield &= ~MelneDexTechnical.NEXT_ACCOMPLISHED;
		return 0;
	}

	private void setRestrictions()
	{
		// Each control is passed to User with the same group, its own item number (2 to 14, and 1
		// for the two buttons) and the current user's restriction list.
		final short group = 7;
		final ArrayList restrictions = AppController.userEnv.currentUser.array;
		User.setText(lastDateField, true, null, group, (short) 2, restrictions);
		User.setText(lastHoursField, true, null, group, (short) 3, restrictions);
		User.setText(lastStartsField, true, null, group, (short) 4, restrictions);
		User.setText(nextDateField, true, null, group, (short) 5, restrictions);
		User.setText(nextHoursField, true, null, group, (short) 6, restrictions);
		User.setText(nextStartsField, true, null, group, (short) 7, restrictions);
		User.setText(nextDaysField, true, null, group, (short) 8, restrictions);
		User.setText(notificationDateField, true, null, group, (short) 9, restrictions);
		User.setText(notificationHoursField, true, null, group, (short) 10, restrictions);
		User.setText(notificationStartsField, true, null, group, (short) 11, restrictions);
		User.setText(notificationDaysField, true, null, group, (short) 12, restrictions);
		User.setEnabled(relativeCheckBox, group, (short) 13, restrictions);
		User.setEnabled(accomplishedCheckBox, group, (short) 14, restrictions);
		// Whether the entry is still new is passed on, so the buttons depend on it as well as on
		// the restrictions.
		User.setAddDeleteEnabled(acceptButton, deleteButton, (technical == null),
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

	/**
	 * Only invalidates each window's layout; the fields are not refilled.
	 */
	public static void refreshAll()
	{
		for (int i = array.size() - 1; i >= 0; --i)
			array.get(i).invalidate();
	}

	/**
	 * Closes only the windows that were opened under the given logon.
	 */
	public static void closeWindowsWithId(long logonId)
	{
		// Walks backwards like closeAll and disposes only the windows whose logonId matches.
		for (int i = array.size() - 1; i >= 0; --i)
			if (array.get(i).logonId == logonId)
				array.get(i).dispose();
	}

	/**
	 * Brings forward an open editor of this entry of the registration. Otherwise it creates one on
	 * the event thread; an unknown description gives an editor for a new record.
	 */
	public static void showObject(final MelneDex melneDex, final String description)
	{
		// Windows are matched on exact, case-sensitive equality of registration and description in
		// their working copies.
		MelneDexTechnicalObject object = null;
		for (int i = 0, len = array.size(); i < len; ++i)
		{
			MelneDexTechnical technical = array.get(i).localTechnical;
			if (melneDex.registration.compareTo(technical.registration) == 0
					&& description.compareTo(technical.description) == 0)
			{
				object = array.get(i);
				break;
			}
		}
		// A new editor is built, added to the array and shown later on the event thread. An
		// existing one is just made visible again.
		if (object == null)
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					window = new MelneDexTechnicalObject(melneDex, description);
					array.add(window);
					window.setVisible(true);
					// The title is set only after the window is shown.
					window.setTitle(window.windowTitle);
				}
			});
		else
			object.setVisible(true);
	}

	/**
	 * Applies a change made elsewhere to the entry with this technicalId. The technical data of
	 * its registration is updated in place, extended, or loses the entry when it was deleted; an
	 * open editor of it is reloaded and the user is warned.
	 */
	public static void sync(long technicalId, short code)
	{
		// technicalData here only serves to call loadRecord; the stored copy is changed through
		// the owner's own technicalData.
		MelneDexTechnicalData technicalData = null;
		MelneDexTechnical loaded = null;
		MelneDex owner = null;
		ArrayList<MelneDex> melneDexArray = MelneDexData.instance().array;

		// loadRecord(long) looks the id up over all registrations, so any instance will do.
		for (int i = 0; i < melneDexArray.size() && technicalData == null; ++i)
			technicalData = melneDexArray.get(i).technicalData;
		// When no registration has data loaded, a data object over an empty MelneDex is made just
		// for the lookup.
		if (technicalData == null)
			technicalData = new MelneDexTechnicalData(new MelneDex());
		loaded = technicalData.loadRecord(technicalId);
		if (loaded != null)
			owner = MelneDexData.instance().findMelneDex(loaded.registration);
		// Registrations without loaded technical data are left untouched, as is everything when
		// the record or its registration is not found.
		if (owner != null && owner.technicalData != null)
		{
			MelneDexTechnical stored = owner.technicalData.findMelneDexTechnical(technicalId);
			// A negative regNr marks a deleted entry.
			if (loaded.regNr < 0)
			{
				if (stored != null)
					owner.technicalData.array.remove(stored);
			}
			else if (stored != null)
				stored.copy(loaded);
			else
				owner.technicalData.array.add(loaded);
			// Sorting after any of the three cases keeps the list in order for lookups and views.
			owner.technicalData.sort();
		}
		// Only the first editor with this id is reloaded, after a warning dialog. If the record is
		// gone, technical becomes null, the working copy keeps its values, and the refilled
		// buttons treat the entry as new.
		for (int i = 0; i < array.size(); ++i)
		{
			MelneDexTechnicalObject object = array.get(i);
			if (technicalId == object.localTechnical.technicalId)
			{
				JOptionPane.showMessageDialog(null, AppController.option[1],
											  option[0], JOptionPane.WARNING_MESSAGE);
				object.technical = object.melneDex.technicalData.findMelneDexTechnical(technicalId);
				if (object.technical != null)
					object.localTechnical.copy(object.technical);
				object.fillFields();
				break;
			}
		}
		// The owning registration's list or tree is refreshed only when it was found.
		if (owner != null)
			refreshListTree(owner);
	}

	/**
	 * All controls are created in initComponents.
	 */
	private javax.swing.JButton acceptButton;
	private javax.swing.JButton deleteButton;
	private javax.swing.JTextField statusLine;
	private javax.swing.JPanel generalPanel;
	private javax.swing.JTextField registrationField;
	private javax.swing.JTextField descriptionField;
	private javax.swing.JTextField lastDateField;
	private javax.swing.JTextField lastHoursField;
	private javax.swing.JTextField lastStartsField;
	private javax.swing.JTextField nextDateField;
	private javax.swing.JTextField nextHoursField;
	private javax.swing.JTextField nextStartsField;
	private javax.swing.JTextField nextDaysField;
	private javax.swing.JTextField notificationDateField;
	private javax.swing.JTextField notificationHoursField;
	private javax.swing.JTextField notificationStartsField;
	private javax.swing.JTextField notificationDaysField;
	private javax.swing.JCheckBox relativeCheckBox;
	private javax.swing.JCheckBox accomplishedCheckBox;
}
