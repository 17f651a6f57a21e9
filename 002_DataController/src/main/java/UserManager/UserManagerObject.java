/*
 * Edits one user record in a Swing window. The constructor looks the user up by login name or real
 * name, copies it into the localUser buffer and fills four tabs from it. Accept reads the fields
 * back, checks names and dates, then changes or adds the record in UserData, registers a sync and
 * refreshes the list or tree overview. The static array keeps every open editor, so show can bring
 * one forward, closeAll and closeWindowsWithId can dispose them, and sync can reload one when the
 * same user changes elsewhere. fillFields always runs setRestrictions first, so the logged-on
 * user's rights decide which controls can be used.
 */
package UserManager;

import AcType.AcTypeListSelect;
import AcType.AcTypeTreeSelect;

import Controller.AppController;

import DataController.AcType.AcType;
import DataController.Defaults.Default;
import DataController.Preferences.SystemPref;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Users.UserRestriction;

import PrintUtilities.PrintUtilities;

import SelectDate.SelectDate;

import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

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

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor window for one user, keyed by its login name (or, when opened on it, its real name).
 * Every open editor is kept in array, so windows can be found again, closed or synced. The
 * restrictions of the user are edited in UserRestrictionsObject, which works on localUser.array of
 * this window; they are stored, together with the password, in the RawData of the user.
 */
public class UserManagerObject extends javax.swing.JFrame
{
	/**
	 * The editor most recently built by the event-thread task in show; it is assigned there and
	 * nowhere else in this class.
	 */
	private static UserManagerObject window;
	/**
	 * Entries are picked by position (0 found, 1 not found, 2/3 changed, 4/5 added, 6 deleted, 7
	 * error, 8 invalid input), so the order must stay as it is.
	 */
	private static String[] status = {"Gebruiker Gevonden",
				                      "Gebruiker Niet Gevonden",
				                      "Gebruiker Gewijzigd",
				                      "Gebruiker Niet Gewijzigd",
				                      "Gebruiker Toegevoegd",
				                      "Gebruiker Niet Toegevoegd",
				                      "Gebruiker Verwijderd",
				                      "Er is een fout opgetreden",
				                      "Ongeldige Invoer",
				                     };

	/**
	 * Its single entry is the title of every dialog this class opens: the error popups, the delete
	 * confirmation, the group choice and the sync warning.
	 */
	private static String[] option = {"Gebruiker"};

	/**
	 * Rating names, index i for bit (1 << i) of User.ratings.
	 */
	private static String[] ratingNames = {"First Aid", "Mentor", "Startofficer", "GPL", "Winchstart",
										   "Aerotowstart", "Instruction", "Fieldtransport", "Trailer Checkout",
										   "Winch Trainee", "Tractor", "Tractor Checkout", "Trailer",
										   "Check Field Transport", "Winch Operator", "Winch Instruction",
										   "Winch Checkout", "Cross Country", "Dual Cross Country", "Competition",
										   "Introflight", "Fieldwork", "SO Trainee", "Start Administration",
										   "Technician", "Technical Inspector", "Winch Technician", "Solo Training",
										   "Target Landing", "Theory Certificates", "Cross Country Done", "Tow Pilot"};

	/**
	 * The key under which Default keeps the shared geometry; the constructor and windowClosed must
	 * both use the same key so that a window reopens where the last one closed.
	 */
	private static String defName = "UserManagerObj";
	/**
	 * Saved position and size, shared by every editor window. It is null until the first window
	 * stores one.
	 */
	private static Default current = Default.getDefault(defName);

	/**
	 * The packed size, taken before any saved size is applied. windowDidResize uses it as the
	 * smallest size the window may have.
	 */
	private Dimension minSize;
	/**
	 * The real name when the buffer has one, otherwise the login name. show applies it as the
	 * title once the window is visible.
	 */
	private String windowTitle = "";
	/**
	 * The stored record being edited, or null for a new user. accept uses it to choose
	 * changeRecord or addRecord, delete does nothing without it, and setRestrictions passes
	 * whether it is null.
	 */
	private User user;
	/**
	 * The edit buffer. UserRestrictionsObject reads and changes its restriction list in place.
	 */
	User localUser;
	/**
	 * Only read in setRestrictions, where it turns Delete off after the rights have been applied.
	 */
	private boolean ownData;
	/**
	 * The logon of the session that opened this editor, copied once at construction.
	 * closeWindowsWithId compares against it.
	 */
	private long logonId;
	/**
	 * Holds every open editor. showObject adds to it and windowClosed removes from it.
	 */
	public static ArrayList<UserManagerObject> array = new ArrayList<UserManagerObject>();

	/**
	 * name is the login name, or the real name when onRealName is set. ownData is set when a user
	 * without user management opens his own profile; he can then not delete it.
	 */
	public UserManagerObject(String name, boolean onRealName, boolean ownData)
	{
		// Every step below uses components built here, so it must come first; pack inside it also
		// fixes the size that minSize records.
		initComponents();
		if (AppController.systemResizable)
			setResizable(true);
		else
			setResizable(false);
		// Taken after pack but before the saved geometry is applied, so the floor is the packed
		// layout and not a size a user chose earlier.
		minSize = super.getSize();
		// The first editor centres itself and stores its own place and size. Later editors take
		// the stored values, so every editor opens where the shared Default says.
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
		// Captured now so that closing a logon later still finds this window even if the session
		// changes.
		logonId = AppController.userEnv.logonId;
		this.ownData = ownData;
		// The buffer starts with only the key set, so an unknown name still shows up in the fields
		// of a new user; for a known user copy overwrites it.
		localUser = new User();
		if (onRealName)
		{
			localUser.realName = name;
			user = UserData.instance().findUserOnRealName(name);
		}
		else
		{
			localUser.userName = name;
			user = UserData.instance().findUser(name);
		}
		// Found: the buffer becomes a copy of the stored record and the status line reports entry
		// 0. Not found: entry 1, and the new user gets default restrictions.
		if (user != null)
		{
			localUser.copy(user);
			StatusLine.setText(statusLine, status[0], 0);
		}
		else
		{
			// A new user starts with the default restrictions, and with a generated member ident
			// when the system preferences ask for it.
			localUser.array = UserRestrictionTemplate.defaultRestrictions();
			// sysPref may be null, so it is checked before its bitfield is read; without
			// GENERATE_USERID the member ident stays empty until typed or generated.
			if (AppController.sysPref != null && (AppController.sysPref.bitfield & SystemPref.GENERATE_USERID) != 0)
				localUser.memberIdent = generateIdent();
			StatusLine.setText(statusLine, status[1], 0);
		}
		// The buffer's lists are never left null, so the restriction, aircraft and template code
		// can iterate them without checks.
		if (localUser.array == null)
			localUser.array = new ArrayList<UserRestriction>();
		// Restrictions kept only in rawData are decoded into the list here. This must happen
		// before any Accept, because retrieveFields re-encodes rawData from localUser.array and
		// would otherwise write an empty list.
		if (localUser.array.isEmpty() && localUser.rawData != null)
			User.decode(localUser.rawData, localUser.array);
		if (localUser.acRatings == null)
			localUser.acRatings = new ArrayList<AcType>();
		// Example: realName "J. Smit" gives that title; a new user opened on login name "jsmit"
		// has no real name and gets "jsmit".
		windowTitle = (localUser.realName != null) ? localUser.realName : localUser.userName;
		// Listeners go on before fillFields so the fields are ready when the first values arrive;
		// fillFields then applies the rights before it writes text.
		setFocusController();
		fillFields();
		// Enter in any field triggers Accept through the root pane's default button.
		getRootPane().setDefaultButton(acceptButton);
		setFocusable(true);
		userNameField.requestFocusInWindow();
	}

	/**
	 * Builds every control, wires the buttons and window events to the handlers below, lays out
	 * the General, Club, Profcheck and Print tabs, and packs the frame.
	 */
	private void initComponents()
	{
		deleteButton = new javax.swing.JButton();
		acceptButton = new javax.swing.JButton();
		statusLine = new javax.swing.JTextField();
		tabbedPane = new javax.swing.JTabbedPane();
		generalPanel = new javax.swing.JPanel();
		clubPanel = new javax.swing.JPanel();
		profcheckPanel = new javax.swing.JPanel();
		printPanel = new javax.swing.JPanel();
		ratingsPanel = new javax.swing.JPanel();

		// newField gives each text field a fixed width; the numbers are pixel widths and the
		// height is always 20.
		userNameField = newField(160);
		memberIdentField = newField(100);
		generateIdButton = new javax.swing.JButton();
		realNameField = newField(200);
		codedNameField = newField(100);
		dobField = newField(90);
		// The password field is a JPasswordField, so it is sized by hand rather than through
		// newField, with the same 160 by 20.
		passwordField = new javax.swing.JPasswordField();
		passwordField.setMinimumSize(new Dimension(160, 20));
		passwordField.setPreferredSize(new Dimension(160, 20));
		clubNameField = newField(200);
		address1Field = newField(200);
		address2Field = newField(200);
		postalCodeField = newField(70);
		cityField = newField(160);
		stateField = newField(160);
		countryField = newField(160);
		homeTelField = newField(120);
		workTelField = newField(120);
		mobileTelField = newField(120);
		emailField = newField(200);
		accountNrField = newField(160);
		emergencyContactField = newField(200);
		notSelectableCheckBox = new javax.swing.JCheckBox();
		acRatingsList = new javax.swing.JList();
		acRatingsScrollPane = new javax.swing.JScrollPane();
		addAcRatingButton = new javax.swing.JButton();
		removeAcRatingButton = new javax.swing.JButton();
		accessRightsButton = new javax.swing.JButton();

		startSubscriptionCheckBox = new javax.swing.JCheckBox();
		honorMemberCheckBox = new javax.swing.JCheckBox();
		adminMemberCheckBox = new javax.swing.JCheckBox();
		tempMemberCheckBox = new javax.swing.JCheckBox();
		noMemberCheckBox = new javax.swing.JCheckBox();
		courseMemberCheckBox = new javax.swing.JCheckBox();
		minWorkField = newField(70);
		actualWorkField = newField(70);
		inhibitDateField = newField(90);
		inhibitDateButton = new javax.swing.JButton();
		inhibitDisciplineCheckBox = new javax.swing.JCheckBox();
		inhibitFinancialCheckBox = new javax.swing.JCheckBox();
		inhibitWorkCheckBox = new javax.swing.JCheckBox();
		// One check box per rating name, in the order of ratingNames; box i stands for bit (1 <<
		// i). With 32 names the last box uses bit 31.
		ratingCheckBoxes = new JCheckBox[ratingNames.length];
		for (int i = 0; i < ratingCheckBoxes.length; ++i)
			ratingCheckBoxes[i] = new JCheckBox(ratingNames[i]);

		soloStartsField = newField(70);
		soloDaysField = newField(70);
		licensedStartsField = newField(70);
		licensedDaysField = newField(70);
		soloNotFlownCheckBox = new javax.swing.JCheckBox();
		licensedNotFlownCheckBox = new javax.swing.JCheckBox();
		medicalTypeField = newField(100);
		medicalExpireField = newField(90);
		licenseTypeField = newField(100);
		licenseNumberField = newField(100);
		licenseExpireField = newField(90);
		checkExpireField = newField(90);
		// Eight rating rows. fillFields and retrieveFields index localUser.rating and
		// localUser.ratingExpireDate up to this length, so those arrays need at least eight
		// entries.
		ratingFields = new JTextField[8];
		ratingExpireFields = new JTextField[8];
		for (int i = 0; i < ratingFields.length; ++i)
		{
			ratingFields[i] = newField(160);
			ratingExpireFields[i] = newField(90);
		}

		templatesList = new javax.swing.JList();
		templatesScrollPane = new javax.swing.JScrollPane();
		addTemplatesButton = new javax.swing.JButton();
		removeTemplatesButton = new javax.swing.JButton();
		allTemplatesCheckBox = new javax.swing.JCheckBox();

		// Disposing fires windowClosed, which saves the geometry and takes the window out of
		// array; dispose in accept, delete and the static closers relies on this.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosed(java.awt.event.WindowEvent evt)
			{
				UserManagerObject.this.windowClosed(evt);
			}
		});
		// Every resize goes through windowDidResize, which pushes the size back up to minSize.
		addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(java.awt.event.ComponentEvent evt)
			{
				windowDidResize(evt);
			}
		});
		// Key releases on the frame itself reach keyReleased; text fields forward theirs through
		// the listener set in setFocusController.
		addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(java.awt.event.KeyEvent evt)
			{
				UserManagerObject.this.keyReleased(evt);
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
		// Placeholder text only; the constructor always replaces it with a status entry.
		statusLine.setText("jTextField1");
		generateIdButton.setText("Genereer");
		generateIdButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// Only fills the field; the ident reaches the buffer when Accept reads the fields.
				memberIdentField.setText(generateIdent());
			}
		});
		notSelectableCheckBox.setText("Niet Selecteerbaar voor Vlucht");
		acRatingsScrollPane.setViewportView(acRatingsList);
		acRatingsScrollPane.setPreferredSize(new Dimension(160, 60));
		addAcRatingButton.setText("Toevoegen");
		addAcRatingButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				addAcRating(evt);
			}
		});
		removeAcRatingButton.setText("Verwijder");
		removeAcRatingButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				removeAcRating(evt);
			}
		});
		accessRightsButton.setText("Toegangsrechten");
		accessRightsButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				showAccessRights(evt);
			}
		});
		// Each inner array is one row: a label or null, then the controls placed after it.
		layoutRows(generalPanel, new JComponent[][] {
			{new javax.swing.JLabel("Login Naam"), userNameField},
			{new javax.swing.JLabel("Wachtwoord"), passwordField},
			{new javax.swing.JLabel("Lid Nummer"), memberIdentField, generateIdButton},
			{new javax.swing.JLabel("Naam"), realNameField},
			{new javax.swing.JLabel("Code Naam"), codedNameField},
			{new javax.swing.JLabel("Geboortedatum"), dobField},
			{new javax.swing.JLabel("Clubnaam"), clubNameField},
			{new javax.swing.JLabel("Adres"), address1Field},
			{null, address2Field},
			{new javax.swing.JLabel("Postcode"), postalCodeField, new javax.swing.JLabel("Plaats"), cityField},
			{new javax.swing.JLabel("Provincie"), stateField},
			{new javax.swing.JLabel("Land"), countryField},
			{new javax.swing.JLabel("Tel Thuis"), homeTelField, new javax.swing.JLabel("Tel Werk"), workTelField},
			{new javax.swing.JLabel("Tel Mobiel"), mobileTelField},
			{new javax.swing.JLabel("Email"), emailField},
			{new javax.swing.JLabel("Rekening Nr"), accountNrField},
			{new javax.swing.JLabel("Noodgeval Contact"), emergencyContactField},
			{null, notSelectableCheckBox},
			{new javax.swing.JLabel("Vliegtuigtypes"), acRatingsScrollPane, addAcRatingButton, removeAcRatingButton},
			{null, accessRightsButton},
		});

		startSubscriptionCheckBox.setText("Start Abonnement");
		honorMemberCheckBox.setText("Erelid");
		adminMemberCheckBox.setText("Administratief Lid");
		tempMemberCheckBox.setText("Tijdelijk Lid");
		noMemberCheckBox.setText("Geen Lid");
		courseMemberCheckBox.setText("Cursus Lid");
		inhibitDateField.setEditable(false);
		inhibitDateButton.setText("Kies");
		inhibitDateButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectInhibitDate(evt);
			}
		});
		inhibitDisciplineCheckBox.setText("Discipline");
		inhibitFinancialCheckBox.setText("Financieel");
		inhibitWorkCheckBox.setText("Werkplicht");
		// Three columns with as many rows as needed: 32 boxes give 11 rows, the last holding two.
		ratingsPanel.setLayout(new java.awt.GridLayout(0, 3));
		for (int i = 0; i < ratingCheckBoxes.length; ++i)
			ratingsPanel.add(ratingCheckBoxes[i]);
		ratingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Bevoegdheden"));
		layoutRows(clubPanel, new JComponent[][] {
			{new javax.swing.JLabel("Lidmaatschap"), startSubscriptionCheckBox, honorMemberCheckBox, adminMemberCheckBox},
			{null, tempMemberCheckBox, noMemberCheckBox, courseMemberCheckBox},
			{new javax.swing.JLabel("Minimum Werkplicht"), minWorkField, new javax.swing.JLabel("Werk Gedaan"), actualWorkField},
			{new javax.swing.JLabel("Geblokkeerd Tot"), inhibitDateField, inhibitDateButton},
			{new javax.swing.JLabel("Blokkade"), inhibitDisciplineCheckBox, inhibitFinancialCheckBox, inhibitWorkCheckBox},
			{null, ratingsPanel},
		});

		soloNotFlownCheckBox.setText("Solo Niet Gevlogen Dagen");
		licensedNotFlownCheckBox.setText("Brevet Niet Gevlogen Dagen");
		// Seven fixed rows plus one per rating field: with eight rating fields that is 15 rows,
		// rows 7 to 14 labelled 1 to 8.
		JComponent[][] profcheckRows = new JComponent[7 + ratingFields.length][];
		profcheckRows[0] = new JComponent[] {new javax.swing.JLabel("Solo Interval Starts"), soloStartsField,
											 new javax.swing.JLabel("Dagen"), soloDaysField, soloNotFlownCheckBox};
		profcheckRows[1] = new JComponent[] {new javax.swing.JLabel("Brevet Interval Starts"), licensedStartsField,
											 new javax.swing.JLabel("Dagen"), licensedDaysField, licensedNotFlownCheckBox};
		profcheckRows[2] = new JComponent[] {new javax.swing.JLabel("Medical"), medicalTypeField,
											 new javax.swing.JLabel("Vervalt"), medicalExpireField};
		profcheckRows[3] = new JComponent[] {new javax.swing.JLabel("Brevet"), licenseTypeField,
											 new javax.swing.JLabel("Nummer"), licenseNumberField};
		profcheckRows[4] = new JComponent[] {new javax.swing.JLabel("Brevet Vervalt"), licenseExpireField};
		profcheckRows[5] = new JComponent[] {new javax.swing.JLabel("Check Vervalt"), checkExpireField};
		profcheckRows[6] = new JComponent[] {new javax.swing.JLabel("Bevoegdheden"), new javax.swing.JLabel("Vervalt")};
		for (int i = 0; i < ratingFields.length; ++i)
			profcheckRows[7 + i] = new JComponent[] {new javax.swing.JLabel(String.format("%d", i + 1)),
													 ratingFields[i], ratingExpireFields[i]};
		layoutRows(profcheckPanel, profcheckRows);

		templatesScrollPane.setViewportView(templatesList);
		templatesScrollPane.setPreferredSize(new Dimension(200, 120));
		addTemplatesButton.setText("Toevoegen");
		addTemplatesButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				addTemplates(evt);
			}
		});
		removeTemplatesButton.setText("Verwijder");
		removeTemplatesButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				removeTemplates(evt);
			}
		});
		allTemplatesCheckBox.setText("Alle Templates");
		layoutRows(printPanel, new JComponent[][] {
			{new javax.swing.JLabel("Print Templates"), templatesScrollPane},
			{null, addTemplatesButton, removeTemplatesButton},
			{null, allTemplatesCheckBox},
		});

		// The tab positions matter: setRestrictions enables tabs 1, 2 and 3 by index, so
		// reordering or inserting tabs would change which tab each right controls.
		tabbedPane.addTab("Algemeen", generalPanel);
		tabbedPane.addTab("Club", clubPanel);
		tabbedPane.addTab("Profcheck", profcheckPanel);
		tabbedPane.addTab("Print", printPanel);

		// The content pane holds the tabs, the status line under them and a row with Delete at the
		// left and Accept at the right.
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
		// pack sets the frame to its preferred size, which the constructor then stores as minSize.
		pack();
	}

	/**
	 * Minimum and preferred size are the same, and layoutRows adds components at preferred size,
	 * so the width given here is the width shown.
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
		// Two horizontal columns: the first holds the row labels right aligned, the second a
		// sequence per row. Example: the row Postcode, postal code field, Plaats, city field puts
		// "Postcode" in the label column and the other three one after another in the second
		// column; the inner "Plaats" label is not aligned with other labels. A null label leaves
		// the row's controls starting in the second column. Every row needs at least one entry,
		// because entry 0 is always read.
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
				// Each control is added at its preferred size, so none is stretched when the panel
				// grows.
				line.add(rows[i][j], org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE);
				row.add(rows[i][j], org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE);
			}
			fields.add(line);
			vertical.add(row);
		}
		layout.setHorizontalGroup(layout.createSequentialGroup().add(labels).add(fields));
		layout.setVerticalGroup(vertical);
	}

	/**
	 * F12 prints the whole window, but only when the application's printWindow setting allows it.
	 */
	private void keyReleased(java.awt.event.KeyEvent evt)
	{
		if (AppController.printWindow() == true)
			if (evt.getKeyCode() == KeyEvent.VK_F12)
				PrintUtilities.printComponent(this);
	}

	/**
	 * The restriction windows edit this window's buffer, so they close with it.
	 */
	private void windowClosed(java.awt.event.WindowEvent evt)
	{
		// Saves where the window was and how large, so the next editor opens the same way.
		if (current == null)
			current = new Default(defName, this.getLocation(), super.getSize());
		else
			Default.setDefault(defName, this.getLocation(), super.getSize());
		// Restriction windows work on this window's localUser, so they are closed before the
		// buffer goes away with the window.
		UserRestrictionsObject.closeWindowsOfUser(localUser);
		// Removes this window by identity and stops at the first match; show never adds the same
		// window twice.
		for (int i = 0, len = array.size(); i < len; ++i)
			if (array.get(i) == this)
			{
				array.remove(i);
				break;
			}
	}

	/**
	 * retrieveFields returns -2 for a name with a special character and -1 for a date that does
	 * not parse. In both cases it returns before copying anything, so the buffer is unchanged and
	 * nothing is stored.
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
		if (user != null)
		{
			// changeRecord returns the stored record, or null when the change is refused. On
			// success the returned record becomes user and is copied back, so the next edit starts
			// from what was stored.
			final User changed = UserData.instance().changeRecord(localUser);
			if (changed != null)
			{
				user = changed;
				// 8192: record changed
				AppController.registerSync((short) 18, user.userId, Sync.CHANGED);
				localUser.copy(user);
				StatusLine.setText(statusLine, status[2], 0);
			}
			else
			{
				// On failure the window stays open with the typed values, so the user can correct
				// them and accept again.
				StatusLine.setText(statusLine, status[3], 2);
				// 0x20: user wants error dialogs
				if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
					JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else
		{
			// user is assigned straight from addRecord, so after a failed add it is still null and
			// the next Accept tries to add again instead of changing.
			user = UserData.instance().addRecord(localUser);
			if (user != null)
			{
				// 4096: record added
				AppController.registerSync((short) 18, user.userId, Sync.ADDED);
				localUser.copy(user);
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
		// Refilling shows the stored values and empties the password field; refreshListTree then
		// updates the overview.
		fillFields();
		refreshListTree();
		// 0x40: close the window after accepting
		if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0)
			this.dispose();
	}

	/**
	 * Asks first. A new user has no stored record, so after a yes nothing happens and the window
	 * stays open.
	 */
	private void delete(java.awt.event.ActionEvent evt)
	{
		if (JOptionPane.showConfirmDialog(this, AppController.option[0],
										  option[0],
										  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		if (user == null)
			return;
		// 16384: record deleted
		AppController.registerSync((short) 18, user.userId, Sync.DELETED);
		UserData.instance().deleteRecord(user);
		StatusLine.setText(statusLine, status[6], 0);
		refreshListTree();
		// Disposing runs windowClosed, which removes this editor from array.
		this.dispose();
	}

	/**
	 * The next free number above the highest numeric member ident, in seven digits.
	 */
	private static String generateIdent()
	{
		// Takes the largest numeric member ident and adds one. Example: idents "0000012" and
		// "0000007" give "0000013"; with no users the result is "0000001". %07d only pads, so
		// 12345678 would give the eight-digit "12345679".
		long highest = 0;
		ArrayList<User> users = UserData.instance().array;

		for (int i = 0; i < users.size(); ++i)
		{
			long ident = Numbers.string2Long(users.get(i).memberIdent);
			if (ident > highest)
				highest = ident;
		}
		return String.format("%07d", highest + 1);
	}

	/**
	 * The list or the tree picker is used, as the user prefers (0x80).
	 */
	private void addAcRating(java.awt.event.ActionEvent evt)
	{
		AcType acType;

		// The same picker preference as refreshListTree uses: the list picker when BROWSER is set,
		// otherwise the tree picker.
		if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
			acType = AcTypeListSelect.select();
		else
			acType = AcTypeTreeSelect.select();
		// A cancelled picker returns null and leaves the ratings unchanged.
		if (acType == null)
			return;
		for (int i = 0; i < localUser.acRatings.size(); ++i)
			if (localUser.acRatings.get(i).icao.compareTo(acType.icao) == 0)
				return;
		localUser.acRatings.add(acType);
		fillAcRatings();
	}

	private void removeAcRating(java.awt.event.ActionEvent evt)
	{
		// The list model is built by fillAcRatings in the order of localUser.acRatings, so a list
		// index is also an index into that list.
		int index = acRatingsList.getSelectedIndex();

		if (index >= 0 && index < localUser.acRatings.size())
		{
			localUser.acRatings.remove(index);
			fillAcRatings();
		}
	}

	/**
	 * The restrictions are edited one group at a time; the group is chosen by its number and the
	 * text of its first row.
	 */
	private void showAccessRights(java.awt.event.ActionEvent evt)
	{
		// Keeps the first template of each group and builds a parallel list of texts. Example:
		// templates in groups 1, 1 and 2 give two entries, "1" followed by the text of the first
		// template of group 1, and "2" with the text of the first template of group 2.
		ArrayList<UserRestrictionTemplate> templates = UserRestrictionTemplate.init();
		ArrayList<UserRestrictionTemplate> groups = new ArrayList<UserRestrictionTemplate>();
		ArrayList<String> texts = new ArrayList<String>();
		Object choice;

		for (int i = 0; i < templates.size(); ++i)
		{
			UserRestrictionTemplate template = templates.get(i);
			boolean known = false;
			for (int j = 0; j < groups.size(); ++j)
				if (groups.get(j).groupIdent == template.groupIdent)
					known = true;
			if (known == false)
			{
				groups.add(template);
				texts.add(String.format("%d %s", template.groupIdent, template.text));
			}
		}
		// The dialog opens with the first group preselected and returns the chosen text, or null
		// on cancel.
		choice = JOptionPane.showInputDialog(this, "Groep", option[0], JOptionPane.QUESTION_MESSAGE,
											 null, texts.toArray(), texts.get(0));
		if (choice == null)
			return;
		// texts and groups are filled together, so the index of the chosen text is the index of
		// its group.
		UserRestrictionsObject.showObject(this, localUser, groups.get(texts.indexOf(choice)).groupIdent);
	}

	private void selectInhibitDate(java.awt.event.ActionEvent evt)
	{
		// A date of 0 means none is set, so the picker starts on today.
		long date = localUser.inhibitUntilDate;

		if (date == 0)
			date = DateTime.jul2Date(DateTime.nowJDate());
		// The picker writes straight into the buffer; retrieveFields never reads inhibitDateField,
		// so this picker is the only way the date changes.
		localUser.inhibitUntilDate = SelectDate.selectDate(date);
		inhibitDateField.setText(DateTime.date2String(localUser.inhibitUntilDate, 'E', true)[0]);
	}

	/**
	 * Adds the templates picked in the list or tree picker that the user does not hold yet.
	 */
	private void addTemplates(java.awt.event.ActionEvent evt)
	{
		ArrayList<String> selected;
		// The list of templates comes from the buffer; a pick the user already holds is skipped,
		// so no name appears twice.
		ArrayList<String> templates = User.getVellaVel(localUser);

		if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
			selected = PrintTemplateListSelect.selectMultiple();
		else
			selected = VellaVelSelectTree.selectMultiple();
		if (selected == null)
			return;
		for (int i = 0; i < selected.size(); ++i)
			if (templates.contains(selected.get(i)) == false)
				templates.add(selected.get(i));
		// The changed list is written back to the buffer; it is stored only when Accept succeeds.
		User.setVellaVel(localUser, templates);
		fillTemplates();
	}

	private void removeTemplates(java.awt.event.ActionEvent evt)
	{
		// Each selected name is removed from the buffer's list, then the list is written back and
		// shown again.
		ArrayList<String> templates = User.getVellaVel(localUser);
		Object[] selected = templatesList.getSelectedValues();

		for (int i = 0; i < selected.length; ++i)
			templates.remove(selected[i].toString());
		User.setVellaVel(localUser, templates);
		fillTemplates();
	}

	/**
	 * Keeps the window from shrinking below its packed size by growing it back.
	 */
	private void windowDidResize(java.awt.event.ComponentEvent evt)
	{
		// Enlarges only the dimension that is too small. Example: with a minimum of 500 by 600, a
		// drag to 450 by 700 becomes 500 by 700.
		Dimension size = super.getSize();
		boolean resized = false;
		// minSize is set only after initComponents returns, so a resize reported before that is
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
			// Repaints at once so the enlarged frame does not show stale contents.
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
		// Any exception from either overview is ignored, so accept, delete and sync finish even if
		// the overview cannot refresh.
		try
		{
			// 0x80: list view instead of tree view
			if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
			{
				if (UserManagerList.window() != null)
					UserManagerList.window().refresh();
			}
			else
			{
				if (UserManagerTree.window() != null)
					UserManagerTree.window().refresh();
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
		// Selecting all on focus lets typing replace a value; the selection is cleared when focus
		// leaves.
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
		// Climbs from the field to its top container, which is this frame, and hands the key to
		// its keyReleased; the cast needs every listed field to sit inside a UserManagerObject.
		KeyAdapter keyListener = new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt)
			{
				JTextField textField = (JTextField) evt.getSource();
				Container container = textField.getParent();
				while (container.getParent() != null)
					container = container.getParent();
				((UserManagerObject) container).keyReleased(evt);
			}
		};
		// The password field is included because JPasswordField extends JTextField; check boxes,
		// lists and buttons get neither listener.
		ArrayList<JTextField> fields = new ArrayList<JTextField>();
		JTextField[] list = {userNameField, passwordField, memberIdentField, realNameField, codedNameField,
							 dobField, clubNameField, address1Field, address2Field, postalCodeField, cityField,
							 stateField, countryField, homeTelField, workTelField, mobileTelField, emailField,
							 accountNrField, emergencyContactField, minWorkField, actualWorkField,
							 soloStartsField, soloDaysField, licensedStartsField, licensedDaysField,
							 medicalTypeField, medicalExpireField, licenseTypeField, licenseNumberField,
							 licenseExpireField, checkExpireField};
		for (int i = 0; i < list.length; ++i)
			fields.add(list[i]);
		for (int i = 0; i < ratingFields.length; ++i)
		{
			fields.add(ratingFields[i]);
			fields.add(ratingExpireFields[i]);
		}
		for (int i = 0; i < fields.size(); ++i)
		{
			fields.get(i).addFocusListener(focusListener);
			fields.get(i).addKeyListener(keyListener);
		}
	}

	/**
	 * The first string of date2String with the same 'E' format that readDate parses, so shown
	 * dates read back unchanged.
	 */
	private static String dateText(long date)
	{
		return DateTime.date2String(date, 'E', true)[0];
	}

	/**
	 * Restrictions are applied first; they clear the text fields, which are filled afterwards.
	 */
	private void fillFields()
	{
		// The logged-on user's rights are applied to every control before the buffer's values are
		// written.
		setRestrictions();
		userNameField.setText(localUser.userName);
		// The stored password is never shown; an empty field tells retrieveFields to keep the
		// current one.
		passwordField.setText("");
		memberIdentField.setText(localUser.memberIdent);
		realNameField.setText(localUser.realName);
		codedNameField.setText(localUser.codedName);
		dobField.setText(dateText(localUser.dob));
		clubNameField.setText(localUser.clubName);
		// The buffer's address array needs at least two entries, one per address line.
		address1Field.setText(localUser.address[0]);
		address2Field.setText(localUser.address[1]);
		postalCodeField.setText(localUser.postalCode);
		cityField.setText(localUser.city);
		stateField.setText(localUser.state);
		countryField.setText(localUser.country);
		homeTelField.setText(localUser.homeTel);
		workTelField.setText(localUser.workTel);
		mobileTelField.setText(localUser.mobileTel);
		emailField.setText(localUser.email);
		accountNrField.setText(localUser.accountNr);
		emergencyContactField.setText(localUser.emergencyContact);
		// Every check box shows one flag of the buffer's bitfield; retrieveFields writes the same
		// flags back with setBit.
		notSelectableCheckBox.setSelected((localUser.bitfield & User.NOT_SELECTABLE_FOR_FLIGHT) != 0);
		fillAcRatings();

		startSubscriptionCheckBox.setSelected((localUser.bitfield & User.MEMBER_STARTSUBSCRIPTION) != 0);
		honorMemberCheckBox.setSelected((localUser.bitfield & User.MEMBER_HONOR) != 0);
		adminMemberCheckBox.setSelected((localUser.bitfield & User.MEMBER_ADMIN) != 0);
		tempMemberCheckBox.setSelected((localUser.bitfield & User.MEMBER_TEMP) != 0);
		noMemberCheckBox.setSelected((localUser.bitfield & User.MEMBER_NOMEMBER) != 0);
		courseMemberCheckBox.setSelected((localUser.bitfield & User.MEMBER_COURSE) != 0);
		minWorkField.setText(String.format("%d", localUser.minWorkObligation));
		actualWorkField.setText(String.format("%d", localUser.actualWorkDone));
		inhibitDateField.setText(dateText(localUser.inhibitUntilDate));
		inhibitDisciplineCheckBox.setSelected((localUser.bitfield & User.INHIBIT_DISCIPLINE) != 0);
		inhibitFinancialCheckBox.setSelected((localUser.bitfield & User.INHIBIT_FINANCIAL) != 0);
		inhibitWorkCheckBox.setSelected((localUser.bitfield & User.INHIBIT_WORK_OBLIGATION) != 0);
		// Example: ratings of 5 has bits 0 and 2 set, so "First Aid" and "Startofficer" are
		// checked and all other boxes are cleared.
		for (int i = 0; i < ratingCheckBoxes.length; ++i)
			ratingCheckBoxes[i].setSelected((localUser.ratings & (1 << i)) != 0);

		soloStartsField.setText(String.format("%d", localUser.soloStarts));
		soloDaysField.setText(String.format("%d", localUser.soloDays));
		licensedStartsField.setText(String.format("%d", localUser.licensedStarts));
		licensedDaysField.setText(String.format("%d", localUser.licensedDays));
		soloNotFlownCheckBox.setSelected((localUser.bitfield & User.SOLO_FLOWN_DAYS) != 0);
		licensedNotFlownCheckBox.setSelected((localUser.bitfield & User.LICENSED_FLOWN_DAYS) != 0);
		medicalTypeField.setText(localUser.medicalType);
		medicalExpireField.setText(dateText(localUser.expireMedicalDate));
		licenseTypeField.setText(localUser.licenseType);
		licenseNumberField.setText(localUser.licenseNumber);
		licenseExpireField.setText(dateText(localUser.expireLicenseDate));
		checkExpireField.setText(dateText(localUser.expireCheckDate));
		// Row i shows rating name i and its expiry date; rows past the buffer's data are still
		// written, from whatever the arrays hold.
		for (int i = 0; i < ratingFields.length; ++i)
		{
			ratingFields[i].setText(localUser.rating[i]);
			ratingExpireFields[i].setText(dateText(localUser.ratingExpireDate[i]));
		}

		fillTemplates();
		// The "all templates" flag is shown next to the list; it is a separate bit and does not
		// change the list itself.
		allTemplatesCheckBox.setSelected((localUser.bitfield & User.ALL_PRINT_TEMPLATES) != 0);
	}

	private void fillAcRatings()
	{
		// A fresh model is built each time, so the list always matches the buffer exactly.
		DefaultListModel model = new DefaultListModel();

		for (int i = 0; i < localUser.acRatings.size(); ++i)
			model.addElement(localUser.acRatings.get(i).icao);
		acRatingsList.setModel(model);
	}

	private void fillTemplates()
	{
		DefaultListModel model = new DefaultListModel();
		ArrayList<String> templates = User.getVellaVel(localUser);

		for (int i = 0; i < templates.size(); ++i)
			model.addElement(templates.get(i));
		templatesList.setModel(model);
	}

	/**
	 * Reads a date field as dd-mm-yyyy; an empty field gives 0 and text that does not parse a
	 * negative value.
	 */
	private static long readDate(JTextField field)
	{
		// Uses the same 'E' format that dateText writes, so a value shown by fillFields parses
		// back to the same date.
		return DateTime.string2Date(field.getText(), 'E');
	}

	/**
	 * On rejection it returns before copying any field. Otherwise it returns 0. The password and
	 * the restrictions are encoded together into rawData; an empty password field keeps the
	 * password the user has.
	 */
	private int retrieveFields()
	{
		// Names are checked first, then all twelve dates: birth, medical, license, check and the
		// eight rating expiries. Example: a license expiry of "31-13-2020" makes readDate
		// negative, so -1 comes back before anything is copied.
		JTextField[] named = {userNameField, memberIdentField, realNameField, codedNameField};
		String[] titles = {"Login Naam", "Lid Nummer", "Naam", "Code Naam"};
		// Slots 0 to 3 hold birth, medical, license and check dates; slots 4 onward hold the
		// rating expiries in row order.
		long[] dates = new long[4 + ratingExpireFields.length];
		String password;

		for (int i = 0; i < named.length; ++i)
			if (AppController.testForSpecialChar(named[i].getText(), titles[i], this) == true)
				return -2;
		dates[0] = readDate(dobField);
		dates[1] = readDate(medicalExpireField);
		dates[2] = readDate(licenseExpireField);
		dates[3] = readDate(checkExpireField);
		for (int i = 0; i < ratingExpireFields.length; ++i)
			dates[4 + i] = readDate(ratingExpireFields[i]);
		for (int i = 0; i < dates.length; ++i)
			if (dates[i] < 0)
				return -1;

		// From here on the buffer is overwritten; this is reached only after every check has
		// passed.
		localUser.userName = userNameField.getText();
		localUser.memberIdent = memberIdentField.getText();
		localUser.realName = realNameField.getText();
		localUser.codedName = codedNameField.getText();
		localUser.dob = dates[0];
		localUser.clubName = clubNameField.getText();
		localUser.address[0] = address1Field.getText();
		localUser.address[1] = address2Field.getText();
		localUser.postalCode = postalCodeField.getText();
		localUser.city = cityField.getText();
		localUser.state = stateField.getText();
		localUser.country = countryField.getText();
		localUser.homeTel = homeTelField.getText();
		localUser.workTel = workTelField.getText();
		localUser.mobileTel = mobileTelField.getText();
		localUser.email = emailField.getText();
		localUser.accountNr = accountNrField.getText();
		localUser.emergencyContact = emergencyContactField.getText();
		// Numbers are converted without range checks; what a non-numeric entry becomes is up to
		// the Numbers helpers.
		localUser.minWorkObligation = Numbers.string2Int(minWorkField.getText());
		localUser.actualWorkDone = Numbers.string2Int(actualWorkField.getText());
		localUser.soloStarts = Numbers.string2Short(soloStartsField.getText());
		localUser.soloDays = Numbers.string2Short(soloDaysField.getText());
		localUser.licensedStarts = Numbers.string2Short(licensedStartsField.getText());
		localUser.licensedDays = Numbers.string2Short(licensedDaysField.getText());
		localUser.medicalType = medicalTypeField.getText();
		localUser.expireMedicalDate = dates[1];
		localUser.licenseType = licenseTypeField.getText();
		localUser.licenseNumber = licenseNumberField.getText();
		localUser.expireLicenseDate = dates[2];
		localUser.expireCheckDate = dates[3];
		for (int i = 0; i < ratingFields.length; ++i)
		{
			localUser.rating[i] = ratingFields[i].getText();
			localUser.ratingExpireDate[i] = dates[4 + i];
		}

		// Each flag is set or cleared from its check box; bits without a box in this window keep
		// their current value.
		localUser.bitfield = setBit(localUser.bitfield, User.NOT_SELECTABLE_FOR_FLIGHT, notSelectableCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.MEMBER_STARTSUBSCRIPTION, startSubscriptionCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.MEMBER_HONOR, honorMemberCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.MEMBER_ADMIN, adminMemberCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.MEMBER_TEMP, tempMemberCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.MEMBER_NOMEMBER, noMemberCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.MEMBER_COURSE, courseMemberCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.INHIBIT_DISCIPLINE, inhibitDisciplineCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.INHIBIT_FINANCIAL, inhibitFinancialCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.INHIBIT_WORK_OBLIGATION, inhibitWorkCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.SOLO_FLOWN_DAYS, soloNotFlownCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.LICENSED_FLOWN_DAYS, licensedNotFlownCheckBox.isSelected());
		localUser.bitfield = setBit(localUser.bitfield, User.ALL_PRINT_TEMPLATES, allTemplatesCheckBox.isSelected());
		// Bit i follows box i; as in fillFields, the buffer's other bits stay as they are.
		for (int i = 0; i < ratingCheckBoxes.length; ++i)
			if (ratingCheckBoxes[i].isSelected())
				localUser.ratings |= (1 << i);
			else
				localUser.ratings &= ~(1 << i);

		// A typed password replaces the old one. An empty field falls back to the password decoded
		// from rawData, so saving without typing keeps it; with no rawData the password is the
		// empty string. rawData is then encoded again with the current localUser.array, so
		// restriction edits made in UserRestrictionsObject are saved together with the password,
		// and the hash is updated.
		password = new String(passwordField.getPassword());
		if (password.length() == 0)
		{
			if (localUser.rawData != null && localUser.rawData.length() > 0)
				password = User.decode(localUser.rawData, new ArrayList<UserRestriction>());
		}
		localUser.rawData = User.encode(password, localUser.array);
		localUser.password = User.hashPwd(password);
		return 0;
	}

	/**
	 * | and & on shorts give an int, so the result is cast back. Example: bitfield 0x0005 with
	 * mask 0x0004 cleared gives 0x0001; with mask 0x0002 set it gives 0x0007.
	 */
	private static short setBit(short bitfield, short mask, boolean set)
	{
		if (set)
			return (short) (bitfield | mask);
		return (short) (bitfield & ~mask);
	}

	/**
	 * The rights come from the logged-on user, AppController.userEnv.currentUser, and not from the
	 * user being edited. Each control is tied to one restriction of the user manager group; some
	 * share one, such as both address lines, or the medical type and expiry fields.
	 */
	private void setRestrictions()
	{
		final short group = User.GRP_USER_MANAGER;
		final ArrayList restrictions = AppController.userEnv.currentUser.array;
		// Tabs are not components, so a spare panel receives each tab's right and its enabled
		// state is copied to the tab.
		JPanel tabState = new JPanel();

		User.setText(userNameField, true, null, group, User.UM_LOGINNAME, restrictions);
		User.setText(memberIdentField, true, null, group, User.UM_MEMBERIDENT, restrictions);
		User.setText(realNameField, true, null, group, User.UM_REALNAME, restrictions);
		User.setText(codedNameField, true, null, group, User.UM_CODEDNAME, restrictions);
		User.setText(dobField, true, null, group, User.UM_DOB, restrictions);
		User.setEnabled(notSelectableCheckBox, group, User.UM_NOT_SELECTABLE, restrictions);
		User.setEnabled(startSubscriptionCheckBox, group, User.UM_STARTSUBSCRIPTION, restrictions);
		User.setEnabled(noMemberCheckBox, group, User.UM_NOMEMBER, restrictions);
		User.setText(passwordField, true, null, group, User.UM_PASSWORD, restrictions);
		User.setText(address1Field, true, null, group, User.UM_ADDRESS, restrictions);
		User.setText(address2Field, true, null, group, User.UM_ADDRESS, restrictions);
		User.setText(postalCodeField, true, null, group, User.UM_ZIP, restrictions);
		User.setText(cityField, true, null, group, User.UM_CITY, restrictions);
		User.setText(stateField, true, null, group, User.UM_STATE, restrictions);
		User.setText(countryField, true, null, group, User.UM_COUNTRY, restrictions);
		User.setText(homeTelField, true, null, group, User.UM_TELHOME, restrictions);
		User.setText(workTelField, true, null, group, User.UM_TELWORK, restrictions);
		User.setText(mobileTelField, true, null, group, User.UM_TELMOBILE, restrictions);
		User.setText(emailField, true, null, group, User.UM_EMAIL, restrictions);
		User.setEnabled(addAcRatingButton, group, User.UM_ACRATINGS, restrictions);
		User.setEnabled(removeAcRatingButton, group, User.UM_ACRATINGS, restrictions);
		for (int i = 0; i < ratingCheckBoxes.length; ++i)
			User.setEnabled(ratingCheckBoxes[i], group, User.UM_RATINGS, restrictions);
		User.setEnabled(accessRightsButton, group, User.UM_ACCESSRIGHTS, restrictions);
		User.setEnabled(honorMemberCheckBox, group, User.UM_HONORMEMBER, restrictions);
		User.setEnabled(adminMemberCheckBox, group, User.UM_ADMINMEMBER, restrictions);
		User.setEnabled(tempMemberCheckBox, group, User.UM_TEMPMEMBER, restrictions);
		User.setEnabled(courseMemberCheckBox, group, User.UM_COURSEMEMBER, restrictions);
		User.setText(clubNameField, true, null, group, User.UM_CLUBNAME, restrictions);
		User.setEnabled(generateIdButton, group, User.UM_AUTO_GEN, restrictions);
		User.setText(soloStartsField, true, null, group, User.UM_SOLO_INTERVAL_STARTS, restrictions);
		User.setText(licensedStartsField, true, null, group, User.UM_LICENSED_INTERVAL_STARTS, restrictions);
		User.setText(licensedDaysField, true, null, group, User.UM_LICENSED_INTERVAL_DAYS, restrictions);
		User.setText(soloDaysField, true, null, group, User.UM_SOLO_INTERVAL_DAYS, restrictions);
		User.setEnabled(soloNotFlownCheckBox, group, User.UM_SOLO_FLOWN_DAYS, restrictions);
		User.setEnabled(licensedNotFlownCheckBox, group, User.UM_LICENSED_FLOWN_DAYS, restrictions);
		User.setText(minWorkField, true, null, group, User.UM_MINIMUM_WORK, restrictions);
		User.setText(actualWorkField, true, null, group, User.UM_ACTUAL_WORK, restrictions);
		User.setEnabled(inhibitDateButton, group, User.UM_SET_INHIBIT_DATE, restrictions);
		User.setEnabled(inhibitDisciplineCheckBox, group, User.UM_INHIBIT_DISCIPLINE, restrictions);
		User.setEnabled(inhibitFinancialCheckBox, group, User.UM_INHIBIT_FINANCIAL, restrictions);
		User.setEnabled(inhibitWorkCheckBox, group, User.UM_INHIBIT_WORK, restrictions);
		// The tabs follow the rights of their restriction, read through a panel.
		User.setEnabled(tabState, true, group, User.UM_PROFCHECK_TAB, restrictions);
		tabbedPane.setEnabledAt(2, tabState.isEnabled());
		User.setEnabled(tabState, true, group, User.UM_CLUB_TAB, restrictions);
		tabbedPane.setEnabledAt(1, tabState.isEnabled());
		User.setEnabled(tabState, true, group, User.UM_PRINT_TAB, restrictions);
		tabbedPane.setEnabledAt(3, tabState.isEnabled());
		User.setEnabled(addTemplatesButton, group, User.UM_PRINT_ADD, restrictions);
		User.setEnabled(removeTemplatesButton, group, User.UM_PRINT_DEL, restrictions);
		User.setEnabled(allTemplatesCheckBox, group, User.UM_PRINT_ALL, restrictions);
		User.setText(medicalTypeField, true, null, group, User.UM_EXP_MEDICAL_DATE, restrictions);
		User.setText(medicalExpireField, true, null, group, User.UM_EXP_MEDICAL_DATE, restrictions);
		User.setText(licenseTypeField, true, null, group, User.UM_EXP_LICENSE_DATE, restrictions);
		User.setText(licenseNumberField, true, null, group, User.UM_EXP_LICENSE_DATE, restrictions);
		User.setText(licenseExpireField, true, null, group, User.UM_EXP_LICENSE_DATE, restrictions);
		User.setText(accountNrField, true, null, group, User.UM_ACCOUNT_NR, restrictions);
		User.setText(emergencyContactField, true, null, group, User.UM_EMERGENCY_CONTACT, restrictions);
		User.setText(checkExpireField, true, null, group, User.UM_EXP_CHECK_DATE, restrictions);
		for (int i = 0; i < ratingFields.length; ++i)
		{
			User.setText(ratingFields[i], true, null, group, User.UM_LICENSE_RATINGS, restrictions);
			User.setText(ratingExpireFields[i], true, null, group, User.UM_LICENSE_RATINGS, restrictions);
		}
		// If the rights turned off the selected tab, the General tab is shown instead; General
		// itself is never disabled here.
		if (tabbedPane.isEnabledAt(tabbedPane.getSelectedIndex()) == false)
			tabbedPane.setSelectedIndex(0);
		// Accept and Delete get their state from the add and delete rights, told whether the
		// buffer is a new user.
		User.setAddDeleteEnabled(acceptButton, deleteButton, (user == null),
								 group, (short) 1,
								 restrictions);
		// Someone looking at his own profile cannot remove it.
		if (ownData)
			deleteButton.setEnabled(false);
	}

	/**
	 * The bit a column of the restriction tables stands for: columns 1 to 4 of the window row
	 * (add, change, delete, select) are 0x10 to 0x80, of an element row (modify, visible,
	 * selectable, none) 0x100 to 0x800. Any other column gives 0.
	 */
	public static short setFlag(int column, boolean element)
	{
		// Example: column 2 gives 0x200 for an element row and 0x20 for the window row; column 4
		// gives 0x800 and 0x80; column 0 or 5 gives 0. Every result fits in a short.
		if (column < 1 || column > 4)
			return 0;
		if (element)
			return (short) (0x100 << (column - 1));
		return (short) (0x10 << (column - 1));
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
		// Only marks each window's layout as invalid; it does not reread any data.
		for (int i = array.size() - 1; i >= 0; --i)
			array.get(i).invalidate();
	}

	/**
	 * Closes only the windows that were opened under the given logon.
	 */
	public static void closeWindowsWithId(long logonId)
	{
		// Walks backwards for the same reason as closeAll, since dispose removes the window from
		// array.
		for (int i = array.size() - 1; i >= 0; --i)
			if (array.get(i).logonId == logonId)
				array.get(i).dispose();
	}

	/**
	 * Brings forward an open editor of the user with this login name. Otherwise it creates one on
	 * the event thread; an unknown name gives an editor for a new user.
	 */
	public static void showObject(final String userName, final boolean ownData)
	{
		show(userName, false, ownData);
	}

	/**
	 * As showObject, for the user with this real name.
	 */
	public static void showObjectOnRealName(final String realName, final boolean ownData)
	{
		show(realName, true, ownData);
	}

	/**
	 * The open editor of the user with this login name, or real name, or null.
	 */
	private static UserManagerObject find(final String name, final boolean onRealName)
	{
		// Matches against the buffer's key, which changes only when Accept reads the fields, so a
		// renamed user is found under the new name only after a successful Accept. The comparison
		// is exact and case sensitive.
		for (int i = 0, len = array.size(); i < len; ++i)
		{
			String key = onRealName ? array.get(i).localUser.realName : array.get(i).localUser.userName;
			if (key != null && name.compareTo(key) == 0)
				return array.get(i);
		}
		return null;
	}

	private static void show(final String name, final boolean onRealName, final boolean ownData)
	{
		// An open editor is reused and shown again; its fields are not refilled.
		UserManagerObject object = find(name, onRealName);
		if (object == null)
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					// A second call made before this task ran finds the editor the first built.
					UserManagerObject pending = find(name, onRealName);
					if (pending != null)
					{
						pending.setVisible(true);
						return;
					}
					// The window joins array before it becomes visible, so a later find returns it
					// even while it is still appearing.
					window = new UserManagerObject(name, onRealName, ownData);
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
	 * warned; only the first match is handled. With no editor open the cached list is updated in
	 * place or extended, and sorted again, or loses the user when it was deleted.
	 */
	public static void sync(long userId, short code)
	{
		// Sets found once an open editor has been reloaded, so the cached list is left to that
		// editor's reload.
		boolean found = false;

		for (int i = 0; i < array.size(); ++i)
		{
			UserManagerObject object = array.get(i);
			if (userId == object.localUser.userId)
			{
				// The warning comes before the reload, and the reload replaces the buffer, so
				// unsaved edits in that editor are lost.
				JOptionPane.showMessageDialog(null, AppController.option[1],
											  option[0], JOptionPane.WARNING_MESSAGE);
				// If the reload returns null, user becomes null and the buffer keeps its old
				// values; the fields are still refilled from it.
				object.user = UserData.instance().reloadRecord(userId);
				if (object.user != null)
					object.localUser.copy(object.user);
				object.fillFields();
				found = true;
				break;
			}
		}
		if (found == false)
		{
			// Both lookups run before the code is tested; for a deleted user, stored may be null,
			// and removing null from an ArrayList that holds no null just returns false.
			final User loaded = UserData.instance().loadRecord(userId);
			final User stored = UserData.instance().findUser(userId);
			// 16384: deleted; the row is still loaded, marked deleted, so it leaves the list.
			if (code == Sync.DELETED)
				UserData.instance().array.remove(stored);
			else if (loaded != null)
			{
				if (stored != null)
					stored.copy(loaded);
				else
					UserData.instance().array.add(loaded);
				// The list is sorted again after the change or addition, so the overview shows the
				// user in its place.
				UserData.instance().sort();
			}
		}
		// The overview is refreshed in every case, whether an editor was reloaded or the cached
		// list changed.
		refreshListTree();
	}

	private javax.swing.JButton acceptButton;
	private javax.swing.JButton deleteButton;
	private javax.swing.JTextField statusLine;
	private javax.swing.JTabbedPane tabbedPane;
	private javax.swing.JPanel generalPanel;
	private javax.swing.JPanel clubPanel;
	private javax.swing.JPanel profcheckPanel;
	private javax.swing.JPanel printPanel;
	private javax.swing.JPanel ratingsPanel;
	private javax.swing.JTextField userNameField;
	private javax.swing.JTextField memberIdentField;
	private javax.swing.JButton generateIdButton;
	private javax.swing.JTextField realNameField;
	private javax.swing.JTextField codedNameField;
	private javax.swing.JTextField dobField;
	private javax.swing.JPasswordField passwordField;
	private javax.swing.JTextField clubNameField;
	private javax.swing.JTextField address1Field;
	private javax.swing.JTextField address2Field;
	private javax.swing.JTextField postalCodeField;
	private javax.swing.JTextField cityField;
	private javax.swing.JTextField stateField;
	private javax.swing.JTextField countryField;
	private javax.swing.JTextField homeTelField;
	private javax.swing.JTextField workTelField;
	private javax.swing.JTextField mobileTelField;
	private javax.swing.JTextField emailField;
	private javax.swing.JTextField accountNrField;
	private javax.swing.JTextField emergencyContactField;
	private javax.swing.JCheckBox notSelectableCheckBox;
	private javax.swing.JList acRatingsList;
	private javax.swing.JScrollPane acRatingsScrollPane;
	private javax.swing.JButton addAcRatingButton;
	private javax.swing.JButton removeAcRatingButton;
	private javax.swing.JButton accessRightsButton;
	private javax.swing.JCheckBox startSubscriptionCheckBox;
	private javax.swing.JCheckBox honorMemberCheckBox;
	private javax.swing.JCheckBox adminMemberCheckBox;
	private javax.swing.JCheckBox tempMemberCheckBox;
	private javax.swing.JCheckBox noMemberCheckBox;
	private javax.swing.JCheckBox courseMemberCheckBox;
	private javax.swing.JTextField minWorkField;
	private javax.swing.JTextField actualWorkField;
	private javax.swing.JTextField inhibitDateField;
	private javax.swing.JButton inhibitDateButton;
	private javax.swing.JCheckBox inhibitDisciplineCheckBox;
	private javax.swing.JCheckBox inhibitFinancialCheckBox;
	private javax.swing.JCheckBox inhibitWorkCheckBox;
	/**
	 * Indexed like ratingNames; box i maps to bit (1 << i) of User.ratings.
	 */
	private javax.swing.JCheckBox[] ratingCheckBoxes;
	private javax.swing.JTextField soloStartsField;
	private javax.swing.JTextField soloDaysField;
	private javax.swing.JTextField licensedStartsField;
	private javax.swing.JTextField licensedDaysField;
	private javax.swing.JCheckBox soloNotFlownCheckBox;
	private javax.swing.JCheckBox licensedNotFlownCheckBox;
	private javax.swing.JTextField medicalTypeField;
	private javax.swing.JTextField medicalExpireField;
	private javax.swing.JTextField licenseTypeField;
	private javax.swing.JTextField licenseNumberField;
	private javax.swing.JTextField licenseExpireField;
	private javax.swing.JTextField checkExpireField;
	/**
	 * Parallel to ratingExpireFields: entry i of both arrays shows rating i and its expiry date.
	 */
	private javax.swing.JTextField[] ratingFields;
	private javax.swing.JTextField[] ratingExpireFields;
	private javax.swing.JList templatesList;
	private javax.swing.JScrollPane templatesScrollPane;
	private javax.swing.JButton addTemplatesButton;
	private javax.swing.JButton removeTemplatesButton;
	private javax.swing.JCheckBox allTemplatesCheckBox;
}
