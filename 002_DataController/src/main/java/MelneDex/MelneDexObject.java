/*
 * Edits one aircraft registration record in a window. The constructor looks the registration up in
 * MelneDexData and copies any stored record into a working copy, localMelneDex, which fillFields
 * shows and retrieveFields fills back from the controls. Accept stores that copy as a change or an
 * addition depending on whether a stored record was found, reports it through
 * AppController.registerSync and refreshes the preferred list or tree view; Delete removes the
 * stored record and closes the window. The static list of open editors lets showObject reuse a
 * window, lets the close helpers dispose groups of them and lets sync reload one after a change
 * made elsewhere.
 */
package MelneDex;

import AcType.AcTypeListSelect;
import AcType.AcTypeObject;
import AcType.AcTypeTreeSelect;

import Controller.AppController;

import DataController.AcType.AcType;
import DataController.Defaults.Default;
import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDexTechnicalData;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerObject;
import UserManager.UserManagerTreeSelect;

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
 * Editor window for one aircraft registration, keyed by its registration. Every open editor is
 * kept in array, so windows can be found again, closed or synced.
 */
public class MelneDexObject extends javax.swing.JFrame
{
	/**
	 * The editor most recently created by showObject's event-thread task.
	 */
	private static MelneDexObject window;
	/**
	 * Entries are picked by position (0 found, 1 not found, 2/3 changed, 4/5 added, 6 deleted, 7
	 * error, 8 invalid input), so the order must stay as it is.
	 */
	private static String[] status = {"Registratie Gevonden",
				                      "Registratie Niet Gevonden",
				                      "Registratie Gewijzigd",
				                      "Registratie Niet Gewijzigd",
				                      "Registratie Toegevoegd",
				                      "Registratie Niet Toegevoegd",
				                      "Registratie Verwijderd",
				                      "Er is een fout opgetreden",
				                      "Ongeldige Invoer",
				                     };

	/**
	 * Title of this window's dialogs.
	 */
	private static String[] option = {"Registratie"};

	/**
	 * Key under which the shared position and size are saved in Default.
	 */
	private static String defName = "MelneDexObj";
	/**
	 * Saved position and size, shared by every editor window. It is null until the first window
	 * stores one.
	 */
	private static Default current = Default.getDefault(defName);

	/**
	 * The packed size, taken before any saved size is applied; windowDidResize never lets the
	 * window get smaller than this.
	 */
	private Dimension minSize;
	private String windowTitle = "";
	/**
	 * The record as stored in MelneDexData, or null while the registration is not stored; accept,
	 * delete, showTechnical and setRestrictions all branch on it.
	 */
	private MelneDex melneDex;
	/**
	 * Working copy that the controls read from and write to; it is refreshed from melneDex after
	 * every successful store or sync.
	 */
	private MelneDex localMelneDex;
	/**
	 * Logon in effect when the window was created, matched by closeWindowsWithId.
	 */
	private long logonId;
	/**
	 * Holds every open editor. showObject adds to it and windowClosed removes from it.
	 */
	public static ArrayList<MelneDexObject> array = new ArrayList<MelneDexObject>();

	/**
	 * Focus starts on the contest ident field, and Enter triggers Accept through the default
	 * button.
	 */
	public MelneDexObject(String registration)
	{
		initComponents();
		if (AppController.systemResizable)
			setResizable(true);
		else
			setResizable(false);
		// Read right after initComponents has packed the frame.
		minSize = super.getSize();
		if (current == null)
		{
			final Dimension size = super.getSize();
			// The first window is centred on the screen and its place stored; later windows take
			// the stored place and size.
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
		// The registration text alone seeds the working copy; everything else comes from the
		// stored record when one exists.
		localMelneDex = new MelneDex(registration);
		windowTitle = localMelneDex.registration;
		// A null result means the registration is not stored yet, so accept adds a new record.
		melneDex = MelneDexData.instance().findMelneDex(localMelneDex.registration);
		if (melneDex != null)
		{
			localMelneDex.copy(melneDex);
			StatusLine.setText(statusLine, status[0], 0);
		}
		else
			StatusLine.setText(statusLine, status[1], 0);
		// Listeners are added before the fields are filled.
		setFocusController();
		fillFields();
		getRootPane().setDefaultButton(acceptButton);
		setFocusable(true);
		contestIdentField.requestFocusInWindow();
	}

	private void initComponents()
	{
		deleteButton = new javax.swing.JButton();
		acceptButton = new javax.swing.JButton();
		statusLine = new javax.swing.JTextField();
		generalPanel = new javax.swing.JPanel();
		countersPanel = new javax.swing.JPanel();
		registrationField = newField(100);
		acTypeField = newField(100);
		showAcTypeButton = new javax.swing.JButton();
		selectAcTypeButton = new javax.swing.JButton();
		ownerField = newField(160);
		showOwnerButton = new javax.swing.JButton();
		selectOwnerButton = new javax.swing.JButton();
		contestIdentField = newField(60);
		serialNrField = newField(100);
		clubNameField = newField(160);
		ratingRequiredCheckBox = new javax.swing.JCheckBox();
		privateOwnedCheckBox = new javax.swing.JCheckBox();
		engineCheckBox = new javax.swing.JCheckBox();
		noGliderCheckBox = new javax.swing.JCheckBox();
		epochHoursField = newField(70);
		epochStartsField = newField(70);
		flightHoursField = newField(70);
		startsField = newField(70);
		technicalButton = new javax.swing.JButton();

		// Closing disposes the frame, which fires windowClosed; that is the one place an editor is
		// removed from array.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosed(java.awt.event.WindowEvent evt)
			{
				MelneDexObject.this.windowClosed(evt);
			}
		});
		addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(java.awt.event.ComponentEvent evt)
			{
				windowDidResize(evt);
			}
		});
		// Frame-level key listener; the text fields forward their keys here too, through
		// setFocusController.
		addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(java.awt.event.KeyEvent evt)
			{
				MelneDexObject.this.keyReleased(evt);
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
		// Replaced by the found or not found status in the constructor.
		statusLine.setText("jTextField1");
		// The registration is the key of the record and is only shown.
		registrationField.setEditable(false);
		acTypeField.setEditable(false);
		ownerField.setEditable(false);
		showAcTypeButton.setText("Toon");
		showAcTypeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				showAcType(evt);
			}
		});
		selectAcTypeButton.setText("Kies");
		selectAcTypeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectAcType(evt);
			}
		});
		showOwnerButton.setText("Toon");
		showOwnerButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				showOwner(evt);
			}
		});
		selectOwnerButton.setText("Kies");
		selectOwnerButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectOwner(evt);
			}
		});
		technicalButton.setText("Technisch");
		technicalButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				showTechnical(evt);
			}
		});
		ratingRequiredCheckBox.setText("Bevoegdheid Vereist");
		privateOwnedCheckBox.setText("Prive Eigendom");
		engineCheckBox.setText("Motor");
		noGliderCheckBox.setText("Geen Zweefvliegtuig");

		generalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(
																		javax.swing.border.BevelBorder.LOWERED),
																	   "Algemeen",
																	   javax.swing.border.TitledBorder.CENTER,
																	   javax.swing.border.TitledBorder.DEFAULT_POSITION));
		// A null first entry leaves the label column empty for that row, so the check boxes line
		// up under the fields.
		layoutRows(generalPanel, new JComponent[][] {
			{new javax.swing.JLabel("Registratie"), registrationField},
			{new javax.swing.JLabel("Type"), acTypeField, showAcTypeButton, selectAcTypeButton},
			{new javax.swing.JLabel("Eigenaar"), ownerField, showOwnerButton, selectOwnerButton},
			{new javax.swing.JLabel("Wedstrijd Ident"), contestIdentField},
			{new javax.swing.JLabel("Serie Nummer"), serialNrField},
			{new javax.swing.JLabel("Clubnaam"), clubNameField},
			{null, ratingRequiredCheckBox, privateOwnedCheckBox},
			{null, engineCheckBox, noGliderCheckBox},
		});
		countersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(
																		javax.swing.border.BevelBorder.LOWERED),
																	   "Tellers",
																	   javax.swing.border.TitledBorder.CENTER,
																	   javax.swing.border.TitledBorder.DEFAULT_POSITION));
		layoutRows(countersPanel, new JComponent[][] {
			{new javax.swing.JLabel("Begin Uren"), epochHoursField, new javax.swing.JLabel("Begin Starts"), epochStartsField},
			{new javax.swing.JLabel("Vlieguren"), flightHoursField, new javax.swing.JLabel("Starts"), startsField},
			{null, technicalButton},
		});

		// Panels and status line stretch with the window, and the gap between Delete and Accept
		// grows, keeping Delete on the left and Accept on the right.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(generalPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(countersPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
				.add(countersPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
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
	 * Minimum and preferred size are both width by 20 pixels, so the layout never squeezes the
	 * field below its width.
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
			if (rows[i][0] != null)
			{
				labels.add(rows[i][0]);
				row.add(rows[i][0]);
			}
			for (int j = 1; j < rows[i].length; ++j)
			{
				// Fields keep their preferred size and do not stretch.
				line.add(rows[i][j], org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE);
				row.add(rows[i][j], org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE);
			}
			fields.add(line);
			vertical.add(row);
		}
		// Horizontally the label column comes first with the field lines beside it, so the widest
		// label sets where every field starts; vertically each row is aligned on its baseline.
		layout.setHorizontalGroup(layout.createSequentialGroup().add(labels).add(fields));
		layout.setVerticalGroup(vertical);
	}

	/**
	 * F12 prints the window, but only while AppController.printWindow() returns true.
	 */
	private void keyReleased(java.awt.event.KeyEvent evt)
	{
		if (AppController.printWindow() == true)
			if (evt.getKeyCode() == KeyEvent.VK_F12)
				PrintUtilities.printComponent(this);
	}

	/**
	 * Saves this window's position and size for the next editor, then removes this window from
	 * array by identity, stopping at the first match.
	 */
	private void windowClosed(java.awt.event.WindowEvent evt)
	{
		if (current == null)
			current = new Default(defName, this.getLocation(), super.getSize());
		else
			Default.setDefault(defName, this.getLocation(), super.getSize());
		for (int i = 0, len = array.size(); i < len; ++i)
			if (array.get(i) == this)
			{
				array.remove(i);
				break;
			}
	}

	/**
	 * Nothing is stored when retrieveFields rejects the input; the window stays open with the
	 * status shown.
	 */
	private void accept(java.awt.event.ActionEvent evt)
	{
		switch(retrieveFields())
		{
		case -2:
			StatusLine.setText(statusLine, status[8], 2);
			return;
		case -1:
			StatusLine.setText(statusLine, status[7], 2);
			return;
		}
		// A stored record means this is a change; otherwise the working copy is added as a new
		// record.
		if (melneDex != null)
		{
			final MelneDex changed = MelneDexData.instance().changeRecord(localMelneDex);
			if (changed != null)
			{
				melneDex = changed;
				// 8192: record changed
				AppController.registerSync((short) 2, melneDex.melneDexId, Sync.CHANGED);
				// Copying back from the stored result makes the fields show what the store
				// actually kept.
				localMelneDex.copy(melneDex);
				StatusLine.setText(statusLine, status[2], 0);
			}
			else
			{
				// On failure the window stays open with the user's edits still in the fields.
				StatusLine.setText(statusLine, status[3], 2);
				// 0x20: user wants error dialogs
				if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
					JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else
		{
			melneDex = MelneDexData.instance().addRecord(localMelneDex);
			if (melneDex != null)
			{
				// 4096: record added
				AppController.registerSync((short) 2, melneDex.melneDexId, Sync.ADDED);
				localMelneDex.copy(melneDex);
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
		// fillFields reapplies the restrictions, so after an add the Technical button and the
		// Accept and Delete mode follow the now stored record.
		fillFields();
		refreshListTree();
		// 0x40: close the window after accepting
		if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0)
			this.dispose();
	}

	/**
	 * The first confirmation is asked even when nothing is stored; an unsaved registration then
	 * just returns.
	 */
	private void delete(java.awt.event.ActionEvent evt)
	{
		if (JOptionPane.showConfirmDialog(this, AppController.option[0],
										  option[0],
										  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		if (melneDex == null)
			return;
		// Flights and plan entries that still name this registration are reported first.
		if (MelneDex.hasReferences(melneDex))
			if (JOptionPane.showConfirmDialog(this, AppController.option[13],
											  option[0],
											  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
		// 16384: record deleted
		AppController.registerSync((short) 2, melneDex.melneDexId, Sync.DELETED);
		// Deleted after the sync is registered, while melneDex still holds the id; dispose then
		// removes this editor from array through windowClosed.
		MelneDexData.instance().deleteRecord(melneDex);
		StatusLine.setText(statusLine, status[6], 0);
		refreshListTree();
		this.dispose();
	}

	/**
	 * Nothing opens when no type is set; the type is passed as stored in the working copy.
	 */
	private void showAcType(java.awt.event.ActionEvent evt)
	{
		if (localMelneDex.acType != null && localMelneDex.acType.length() > 0)
			AcTypeObject.showObject(localMelneDex.acType);
	}

	/**
	 * The list or the tree picker is used, as the user prefers (0x80).
	 */
	private void selectAcType(java.awt.event.ActionEvent evt)
	{
		AcType acType;

		if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
			acType = AcTypeListSelect.select();
		else
			acType = AcTypeTreeSelect.select();
		// A cancelled pick returns null and changes nothing; a pick changes only the working copy,
		// which is stored on Accept.
		if (acType != null)
		{
			localMelneDex.acType = acType.icao;
			acTypeField.setText(acType.icao);
			// Show is then enabled subject to the user's restriction item 2 of group 6, as in
			// setRestrictions.
			User.setEnabled(showAcTypeButton, true, (short) 6, (short) 2, AppController.userEnv.currentUser.array);
		}
	}

	/**
	 * The owner field of the record holds a member ident; the user is looked up by it and opened
	 * by user name, and nothing opens when no user matches.
	 */
	private void showOwner(java.awt.event.ActionEvent evt)
	{
		User user = null;

		if (localMelneDex.owner != null)
			user = UserData.instance().findUserOnIdent(localMelneDex.owner);
		if (user != null)
			UserManagerObject.showObject(user.userName, false);
	}

	/**
	 * The owner is stored by member ident and shown by real name.
	 */
	private void selectOwner(java.awt.event.ActionEvent evt)
	{
		User user;

		if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
			user = UserManagerListSelect.select(true, false);
		else
			user = UserManagerTreeSelect.select(true, false);
		if (user != null)
		{
			// Kept only in the working copy until Accept.
			localMelneDex.owner = user.memberIdent;
			ownerField.setText(user.realName);
			User.setEnabled(showOwnerButton, true, (short) 6, (short) 4, AppController.userEnv.currentUser.array);
		}
	}

	/**
	 * Opens the technical entries of the stored registration in the list or tree the user
	 * prefers. A registration added in this session gets its technical data here.
	 */
	private void showTechnical(java.awt.event.ActionEvent evt)
	{
		// Only a stored registration has technical entries to show.
		if (melneDex == null)
			return;
		// Loaded on first use and kept on the record for later calls.
		if (melneDex.technicalData == null)
			MelneDexTechnicalData.instantiate(melneDex).loadData();
		if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
			MelneDexTechnicalList.showList(melneDex);
		else
			MelneDexTechnicalTree.showTree(melneDex);
	}

	/**
	 * Keeps the window from shrinking below its packed size by growing it back.
	 */
	private void windowDidResize(java.awt.event.ComponentEvent evt)
	{
		Dimension size = super.getSize();
		boolean resized = false;
		// Resize events can arrive before the constructor has recorded minSize.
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
			// Resizes back to the minimum and repaints at once using the frame's own graphics,
			// which are released afterwards.
			super.setSize(size);
			Graphics g = getGraphics();
			update(g);
			g.dispose();
		}
	}

	/**
	 * Refreshes whichever overview the user prefers, list or tree.
	 */
	private static void refreshListTree()
	{
		// Any exception from a refresh is dropped, so accept, delete and sync carry on to their
		// end.
		try
		{
			// 0x80: list view instead of tree view
			if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
			{
				if (MelneDexList.window() != null)
					MelneDexList.window().refresh();
			}
			else
			{
				if (MelneDexTree.window() != null)
					MelneDexTree.window().refresh();
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Text fields select their contents on focus, and pass their keys on to the window so that
	 * F12 also prints while a field has focus.
	 */
	private void setFocusController()
	{
		// Selecting all on focus lets typing replace the value; losing focus clears the selection.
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
				JTextField textField = (JTextField) evt.getSource();
				Container container = textField.getParent();
				// Walks up to the top-level container, which is this frame for these fields, so
				// the cast below holds.
				while (container.getParent() != null)
					container = container.getParent();
				((MelneDexObject) container).keyReleased(evt);
			}
		};
		// Only the editable text fields get these listeners; the read-only registration, type and
		// owner fields do not.
		JTextField[] fields = {contestIdentField, serialNrField, clubNameField, epochHoursField,
							   epochStartsField, flightHoursField, startsField};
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
		setRestrictions();
		registrationField.setText(localMelneDex.registration);
		acTypeField.setText(localMelneDex.acType);
		// The owner ident is shown as the member's real name.
		if (localMelneDex.owner != null)
			ownerField.setText(UserData.getRealNameOfIdent(localMelneDex.owner));
		else
			ownerField.setText("");
		contestIdentField.setText(localMelneDex.contestIdent);
		serialNrField.setText(localMelneDex.serialNr);
		clubNameField.setText(localMelneDex.clubName);
		// Each check box mirrors one bit of the record's bitfield.
		ratingRequiredCheckBox.setSelected((localMelneDex.bitfield & MelneDex.RATING_REQUIRED) != 0);
		privateOwnedCheckBox.setSelected((localMelneDex.bitfield & MelneDex.PRIVATE_OWNED) != 0);
		engineCheckBox.setSelected((localMelneDex.bitfield & MelneDex.HAS_ENGINE) != 0);
		noGliderCheckBox.setSelected((localMelneDex.bitfield & MelneDex.NO_GLIDER) != 0);
		// Stored in minutes and shown as hours through DateTime.hours2String; the start counts are
		// plain integers.
		epochHoursField.setText(DateTime.hours2String(localMelneDex.epochMinutes));
		epochStartsField.setText(String.format("%d", localMelneDex.epochStarts));
		flightHoursField.setText(DateTime.hours2String(localMelneDex.currentMinutes));
		startsField.setText(String.format("%d", localMelneDex.currentStarts));
	}

	/**
	 * On rejection it returns before copying any field. Otherwise it returns 0.
	 */
	private int retrieveFields()
	{
		// Each check can warn under the given field label; the first field that fails ends the
		// method with -2.
		if (AppController.testForSpecialChar(contestIdentField.getText(), "Wedstrijd Ident", this) == true)
			return -2;
		if (AppController.testForSpecialChar(serialNrField.getText(), "Serie Nummer", this) == true)
			return -2;
		if (AppController.testForSpecialChar(clubNameField.getText(), "Clubnaam", this) == true)
			return -2;
		localMelneDex.contestIdent = contestIdentField.getText();
		localMelneDex.serialNr = serialNrField.getText();
		localMelneDex.clubName = clubNameField.getText();
		// Flags are kept twice, as bits in bitfield and, for three of them, as separate 0 or 1
		// values; the no glider flag has only its bit.
		localMelneDex.bitfield = setBit(localMelneDex.bitfield, MelneDex.RATING_REQUIRED, ratingRequiredCheckBox.isSelected());
		localMelneDex.bitfield = setBit(localMelneDex.bitfield, MelneDex.PRIVATE_OWNED, privateOwnedCheckBox.isSelected());
		localMelneDex.bitfield = setBit(localMelneDex.bitfield, MelneDex.HAS_ENGINE, engineCheckBox.isSelected());
		localMelneDex.bitfield = setBit(localMelneDex.bitfield, MelneDex.NO_GLIDER, noGliderCheckBox.isSelected());
		localMelneDex.ratingRequired = (short) (ratingRequiredCheckBox.isSelected() ? 1 : 0);
		localMelneDex.privateOwned = (short) (privateOwnedCheckBox.isSelected() ? 1 : 0);
		localMelneDex.hasEngine = (short) (engineCheckBox.isSelected() ? 1 : 0);
		// Hour fields are parsed back to minutes, the unit fillFields shows them from.
		localMelneDex.epochMinutes = (int) DateTime.string2Minutes(epochHoursField.getText());
		localMelneDex.epochStarts = Numbers.string2Int(epochStartsField.getText());
		localMelneDex.currentMinutes = (int) DateTime.string2Minutes(flightHoursField.getText());
		localMelneDex.currentStarts = Numbers.string2Int(startsField.getText());
		return 0;
	}

	/**
	 * Sets or clears the mask bits and leaves the others as they are; bitfield 0101 with mask 0100
	 * gives 0101 when set and 0001 when cleared.
	 */
	private static short setBit(short bitfield, short mask, boolean set)
	{
		if (set)
			return (short) (bitfield | mask);
		return (short) (bitfield & ~mask);
	}

	/**
	 * Each control is tied to a numbered item in group 6 of the current user's restrictions. Show
	 * buttons also need a value to show and Technical needs a stored record, while Accept and
	 * Delete are switched between add and change mode by whether melneDex is null.
	 */
	private void setRestrictions()
	{
		final short group = 6;
		final ArrayList restrictions = AppController.userEnv.currentUser.array;
		User.setEnabled(showAcTypeButton, (localMelneDex.acType != null), group, (short) 2, restrictions);
		User.setEnabled(selectAcTypeButton, group, (short) 3, restrictions);
		User.setEnabled(showOwnerButton, (localMelneDex.owner != null), group, (short) 4, restrictions);
		User.setEnabled(selectOwnerButton, group, (short) 5, restrictions);
		User.setText(contestIdentField, true, null, group, (short) 6, restrictions);
		User.setEnabled(ratingRequiredCheckBox, group, (short) 7, restrictions);
		User.setEnabled(privateOwnedCheckBox, group, (short) 8, restrictions);
		User.setEnabled(engineCheckBox, group, (short) 9, restrictions);
		User.setText(flightHoursField, true, null, group, (short) 10, restrictions);
		User.setText(startsField, true, null, group, (short) 11, restrictions);
		User.setEnabled(technicalButton, (melneDex != null), group, (short) 12, restrictions);
		User.setText(serialNrField, true, null, group, (short) 13, restrictions);
		User.setText(clubNameField, true, null, group, (short) 14, restrictions);
		User.setText(epochHoursField, true, null, group, (short) 15, restrictions);
		User.setText(epochStartsField, true, null, group, (short) 16, restrictions);
		User.setEnabled(noGliderCheckBox, group, (short) 17, restrictions);
		User.setAddDeleteEnabled(acceptButton, deleteButton, (melneDex == null),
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
	 * Only invalidates the layout of each open editor; the fields are not reloaded.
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
		// Walks backwards for the same reason as closeAll.
		for (int i = array.size() - 1; i >= 0; --i)
			if (array.get(i).logonId == logonId)
				array.get(i).dispose();
	}

	/**
	 * Brings forward an open editor of this registration. Otherwise it creates one on the event
	 * thread; an unknown registration gives an editor for a new record.
	 */
	public static void showObject(final String registration)
	{
		MelneDexObject object = null;
		for (int i = 0, len = array.size(); i < len; ++i)
			if (registration.compareTo(array.get(i).localMelneDex.registration) == 0)
			{
				object = array.get(i);
				break;
			}
		if (object == null)
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					// Created on the event dispatch thread; the window joins array before it is
					// shown, and its title is set after.
					window = new MelneDexObject(registration);
					array.add(window);
					window.setVisible(true);
					window.setTitle(window.windowTitle);
				}
			});
		else
			object.setVisible(true);
	}

	/**
	 * Applies a change made elsewhere. An open editor for that id is reloaded and the user is
	 * warned; only the first match is handled. The cached list is updated in place or extended,
	 * and sorted again, or loses the registration when it was deleted.
	 */
	public static void sync(long melneDexId, short code)
	{
		boolean found = false;
		// A freshly loaded copy and the cached entry are both found by id before anything changes.
		final MelneDex loaded = MelneDexData.instance().loadRecord(melneDexId);
		final MelneDex stored = MelneDexData.instance().findMelneDex(melneDexId);

		// A negative regNr marks a deleted registration.
		if ((loaded != null) && (loaded.regNr > 0))
		{
			if (stored != null)
			{
				// The technical data of the cached registration stays with it.
				MelneDexTechnicalData technicalData = stored.technicalData;
				// Copying over the cached object keeps the same instance in the cached list.
				stored.copy(loaded);
				if (stored.technicalData == null)
					stored.technicalData = technicalData;
			}
			else
				MelneDexData.instance().array.add(loaded);
			// Sorted again because an added or changed entry may now be out of order.
			MelneDexData.instance().sort();
		}
		else if (stored != null && code == Sync.DELETED)
			MelneDexData.instance().array.remove(stored);
		// The loop stops at the first editor showing this id.
		for (int i = 0; i < array.size() && found == false; ++i)
		{
			MelneDexObject object = array.get(i);
			if (melneDexId == object.localMelneDex.melneDexId)
			{
				// The warning comes before the reload, while the fields still show the user's
				// values.
				JOptionPane.showMessageDialog(null, AppController.option[1],
											  option[0], JOptionPane.WARNING_MESSAGE);
				// Looked up after the cache update above, so it sees the new data; when the record
				// is gone melneDex becomes null, the editor falls back to add mode and the working
				// copy keeps its last values.
				object.melneDex = MelneDexData.instance().findMelneDex(melneDexId);
				if (object.melneDex != null)
					object.localMelneDex.copy(object.melneDex);
				object.fillFields();
				found = true;
			}
		}
		refreshListTree();
	}

	/**
	 * Controls created in initComponents.
	 */
	private javax.swing.JButton acceptButton;
	private javax.swing.JButton deleteButton;
	private javax.swing.JTextField statusLine;
	private javax.swing.JPanel generalPanel;
	private javax.swing.JPanel countersPanel;
	private javax.swing.JTextField registrationField;
	private javax.swing.JTextField acTypeField;
	private javax.swing.JButton showAcTypeButton;
	private javax.swing.JButton selectAcTypeButton;
	private javax.swing.JTextField ownerField;
	private javax.swing.JButton showOwnerButton;
	private javax.swing.JButton selectOwnerButton;
	private javax.swing.JTextField contestIdentField;
	private javax.swing.JTextField serialNrField;
	private javax.swing.JTextField clubNameField;
	private javax.swing.JCheckBox ratingRequiredCheckBox;
	private javax.swing.JCheckBox privateOwnedCheckBox;
	private javax.swing.JCheckBox engineCheckBox;
	private javax.swing.JCheckBox noGliderCheckBox;
	private javax.swing.JTextField epochHoursField;
	private javax.swing.JTextField epochStartsField;
	private javax.swing.JTextField flightHoursField;
	private javax.swing.JTextField startsField;
	private javax.swing.JButton technicalButton;
}
