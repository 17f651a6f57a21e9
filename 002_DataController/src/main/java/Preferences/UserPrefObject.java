/*
 * A Swing window that edits one member's preferences. It loads the stored record, or a copy of the
 * preset record when the member has none, into a working copy. fillFields moves that copy into the
 * controls and retrieveFields reads them back. On Accept the copy is changed or added through
 * UserPrefData, a sync notice is registered, and the result is pushed into the running
 * environment. Open editors live in the static list array: showObject reuses or creates them,
 * windowClosed removes them and saves the shared window geometry, and sync reloads a matching
 * editor or updates the cached record list.
 */
package Preferences;

import ColorChooser.ColorChooser;

import Controller.AppController;
import Controller.ChangePassword;

import DataController.Defaults.Default;
import DataController.Preferences.UserPref;
import DataController.Preferences.UserPrefData;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;

import PrintUtilities.PrintUtilities;

import StdLib.Numbers;
import StdLib.StatusLine;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor window for the preferences of one user, keyed by the member ident. Every open editor is
 * kept in array, so windows can be found again, closed or synced.
 */
public class UserPrefObject extends javax.swing.JFrame
{
	/**
	 * Last editor created by showObject. It is written only there; the list array is what tracks
	 * open windows.
	 */
	private static UserPrefObject window;
	/**
	 * Entries are picked by position (0 found, 1 not found, 2/3 changed, 4/5 added, 6 deleted, 7
	 * error, 8 invalid input), so the order must stay as it is.
	 */
	private static String[] status = {"Voorkeuren Gevonden",
				                      "Voorkeuren Niet Gevonden",
				                      "Voorkeuren Gewijzigd",
				                      "Voorkeuren Niet Gewijzigd",
				                      "Voorkeuren Toegevoegd",
				                      "Voorkeuren Niet Toegevoegd",
				                      "Voorkeuren Verwijderd",
				                      "Er is een fout opgetreden",
				                      "Ongeldige Invoer",
				                     };

	/**
	 * Title used for every dialog this window shows.
	 */
	private static String[] option = {"Gebruikers Voorkeuren"};

	/**
	 * Names of the overview colours, index as in UserPref.rgbColors.
	 */
	private static String[] colorNames = {"ETD", "ATD", "ATA", "Alarm", "LT Lijn", "UTC Lijn", "Geselecteerd",
										  "Beschikbaar", "Technisch", "Wedstrijd", "Kamp", "Overland",
										  "Niet Beschikbaar"};

	/**
	 * Order follows the Font style bits (PLAIN 0, BOLD 1, ITALIC 2, both 3), so selectFont can use
	 * a style value directly as an index, and the chosen name goes into the saved font string.
	 */
	private static String[] fontStyles = {"plain", "bold", "italic", "bolditalic"};

	/**
	 * Key under which the shared window position and size are stored through Default.
	 */
	private static String defName = "UserPrefObj";
	/**
	 * Saved position and size, shared by every editor window. It is null until the first window
	 * stores one.
	 */
	private static Default current = Default.getDefault(defName);

	/**
	 * Size right after pack, before any stored size is applied. windowDidResize grows the window
	 * back to it.
	 */
	private Dimension minSize;
	private String windowTitle = "";
	/**
	 * The stored record this editor works against, or null when the member has none yet. Null
	 * makes Accept add instead of change, and tells setRestrictions the record is new. Delete does
	 * nothing while it is null.
	 */
	private UserPref userPref;
	/**
	 * Working copy that the controls are filled from and read back into. Fonts and colours are
	 * written into it as soon as they are chosen, but nothing reaches the store until Accept.
	 */
	private UserPref localPref;
	/**
	 * Logon under which this window was opened, matched by closeWindowsWithId.
	 */
	private long logonId;
	/**
	 * Holds every open editor. showObject adds to it and windowClosed removes from it.
	 */
	public static ArrayList<UserPrefObject> array = new ArrayList<UserPrefObject>();

	/**
	 * Builds the controls, restores the shared geometry, then loads the record. userPref must be
	 * set before fillFields runs, because setRestrictions inside it picks the add or change state
	 * from userPref.
	 */
	public UserPrefObject(String memberIdent)
	{
		initComponents();
		if (AppController.systemResizable)
			setResizable(true);
		else
			setResizable(false);
		// Taken before the stored size is applied. A smaller stored size is then grown back by
		// windowDidResize instead of becoming the new minimum.
		minSize = super.getSize();
		// The first window ever centres itself on screen and records that position and size for
		// the editors that follow.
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
		localPref = new UserPref();
		// Looked up by member ident. A found record means this editor changes it; null means
		// Accept will add a new one.
		userPref = UserPrefData.instance().findUserPref(memberIdent);
		if (userPref != null)
		{
			localPref.copy(userPref);
			StatusLine.setText(statusLine, status[0], 0);
		}
		else
		{
			// New preferences start from the default ones, as at login.
			UserPref preset = UserPrefData.instance().findUserPref("0000000");
			if (preset != null)
			{
				localPref.copy(preset);
				// Clearing both numbers stops the copy from pointing at the preset's own record,
				// so Accept adds a new record for this member.
				localPref.regNr = 0;
				localPref.userPrefId = 0;
			}
			StatusLine.setText(statusLine, status[1], 0);
		}
		// Set in both branches, so a copied preset carries this member's ident, as does an empty
		// UserPref when no preset exists.
		localPref.memberIdent = memberIdent;
		// Prefers the real name and falls back to the ident. showObject applies the title after
		// the window is shown.
		windowTitle = UserData.getRealNameOfIdent(memberIdent);
		if (windowTitle == null)
			windowTitle = memberIdent;
		setFocusController();
		fillFields();
		// Pressing Enter in the window triggers Accept.
		getRootPane().setDefaultButton(acceptButton);
		setFocusable(true);
		// With the focus listener installed, the scroll range text starts out selected.
		scrollRangeField.requestFocusInWindow();
	}

	/**
	 * Creates and wires the controls. Text fields come from newField with fixed widths, and each
	 * row of the three titled panels is placed by layoutRows.
	 */
	private void initComponents()
	{
		deleteButton = new javax.swing.JButton();
		acceptButton = new javax.swing.JButton();
		statusLine = new javax.swing.JTextField();
		generalPanel = new javax.swing.JPanel();
		overviewPanel = new javax.swing.JPanel();
		profcheckPanel = new javax.swing.JPanel();

		memberIdentField = newField(100);
		dateFormatCheckBox = new JCheckBox("Europese Datum");
		timeFormatCheckBox = new JCheckBox("Lokale Tijd");
		changePasswordButton = new javax.swing.JButton();
		closeWindowCheckBox = new JCheckBox("Venster Sluiten na Accept");
		popupCheckBox = new JCheckBox("Melding bij Fout");
		browserCheckBox = new JCheckBox("Lijst in plaats van Boom");
		simpleModeCheckBox = new JCheckBox("Eenvoudige Vlucht Invoer");
		autoLogoffCheckBox = new JCheckBox("Automatisch Afmelden");
		autoLogoffTimeField = newField(60);
		fontField = newField(260);
		fontButton = new javax.swing.JButton();
		colorComboBox = new javax.swing.JComboBox(colorNames);
		colorLabel = new javax.swing.JLabel();
		colorButton = new javax.swing.JButton();
		scrollRangeField = newField(60);
		autoUpdateCheckBox = new JCheckBox("Automatisch Verversen");
		updateIntervalField = newField(60);
		timelineLtCheckBox = new JCheckBox("Tijdlijn LT");
		timelineUtcCheckBox = new JCheckBox("Tijdlijn UTC");
		spacingField = newField(60);
		profSimpleCheckBox = new JCheckBox("Eenvoudige Profcheck");
		syllabusCheckBox = new JCheckBox("Syllabus Briefings Tonen");
		inhibitRatingsCheckBox = new JCheckBox("Geen Profcheck Resultaten");
		inhibitBriefingsCheckBox = new JCheckBox("Geen Profcheck Briefings");
		profHistoryField = newField(60);

		// Disposing fires windowClosed, which saves the geometry and takes this window out of
		// array.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosed(java.awt.event.WindowEvent evt)
			{
				UserPrefObject.this.windowClosed(evt);
			}
		});
		addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(java.awt.event.ComponentEvent evt)
			{
				windowDidResize(evt);
			}
		});
		// Frame-level handler for F12 printing. The number fields forward their key releases here
		// through setFocusController.
		addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(java.awt.event.KeyEvent evt)
			{
				UserPrefObject.this.keyReleased(evt);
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
		// Placeholder only; the constructor overwrites it with a status message.
		statusLine.setText("jTextField1");
		memberIdentField.setEditable(false);
		// The font text changes only through selectFont, which writes the formatted string.
		fontField.setEditable(false);
		changePasswordButton.setText("Wijzig Wachtwoord");
		changePasswordButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				changePassword(evt);
			}
		});
		fontButton.setText("Kies");
		fontButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectFont(evt);
			}
		});
		colorLabel.setOpaque(true);
		colorLabel.setPreferredSize(new Dimension(40, 20));
		colorLabel.setBorder(javax.swing.BorderFactory.createLineBorder(Color.BLACK));
		// Picking another colour name repaints the sample label with the colour stored for it.
		colorComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				showColor();
			}
		});
		colorButton.setText("Kies Kleur");
		colorButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectColor(evt);
			}
		});
		layoutRows(generalPanel, new JComponent[][] {
			{new javax.swing.JLabel("Lid Nummer"), memberIdentField, changePasswordButton},
			{new javax.swing.JLabel("Formaat"), dateFormatCheckBox, timeFormatCheckBox},
			{null, closeWindowCheckBox, popupCheckBox},
			{null, browserCheckBox, simpleModeCheckBox},
			{null, autoLogoffCheckBox, new javax.swing.JLabel("Na Minuten"), autoLogoffTimeField},
		});
		layoutRows(overviewPanel, new JComponent[][] {
			{new javax.swing.JLabel("Lettertype"), fontField, fontButton},
			{new javax.swing.JLabel("Kleuren"), colorComboBox, colorLabel, colorButton},
			{new javax.swing.JLabel("Scroll Bereik"), scrollRangeField},
			{null, autoUpdateCheckBox, new javax.swing.JLabel("Interval"), updateIntervalField},
			{new javax.swing.JLabel("Tijd Afstand"), spacingField, timelineLtCheckBox, timelineUtcCheckBox},
		});
		layoutRows(profcheckPanel, new JComponent[][] {
			{null, profSimpleCheckBox, syllabusCheckBox},
			{null, inhibitRatingsCheckBox, inhibitBriefingsCheckBox},
			{new javax.swing.JLabel("Profcheck Historie"), profHistoryField},
		});
		generalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Algemeen"));
		overviewPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Overzicht"));
		profcheckPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Profcheck"));

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(generalPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(overviewPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(profcheckPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
				.add(overviewPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(profcheckPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(statusLine, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(acceptButton)
					.add(deleteButton))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Pack sets the preferred size, which the constructor then records as minSize.
		pack();
	}

	/**
	 * Minimum and preferred size are both fixed at this width and 20 high. layoutRows places
	 * components at their preferred size, so the fields keep this width.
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
		// Horizontally, the labels share one trailing-aligned column and the remaining components
		// form a second column. Vertically, each row is one baseline-aligned group. For example, a
		// row {null, a, b} adds nothing to the label column, so a and b line up with the other
		// rows' fields.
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
			// A null first entry leaves the label column empty for this row, but its components
			// still go in the field column.
			if (rows[i][0] != null)
			{
				labels.add(rows[i][0]);
				row.add(rows[i][0]);
			}
			for (int j = 1; j < rows[i].length; ++j)
			{
				// Components are pinned to their preferred size, so they do not stretch when the
				// panel widens.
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
		// F12 prints the window only when AppController.printWindow() allows printing.
		if (AppController.printWindow() == true)
			if (evt.getKeyCode() == KeyEvent.VK_F12)
				PrintUtilities.printComponent(this);
	}

	private void windowClosed(java.awt.event.WindowEvent evt)
	{
		// Saves this window's position and size so the next editor opens the same way.
		if (current == null)
			current = new Default(defName, this.getLocation(), super.getSize());
		else
			Default.setDefault(defName, this.getLocation(), super.getSize());
		// Finds this window by identity. The loop stops at the first match, so the shrinking list
		// is never indexed past its end.
		for (int i = 0, len = array.size(); i < len; ++i)
			if (array.get(i) == this)
			{
				array.remove(i);
				break;
			}
	}

	private void accept(java.awt.event.ActionEvent evt)
	{
		// A negative result shows an error on the status line and stores nothing; any other result
		// goes on to store.
		switch(retrieveFields())
		{
		case -2:
			StatusLine.setText(statusLine, status[8], 2);
			return;
		case -1:
			StatusLine.setText(statusLine, status[7], 2);
			return;
		}
		// An existing record is changed; otherwise a new one is added. On success, the stored
		// result is copied back into localPref so the fields show what was kept.
		if (userPref != null)
		{
			// A null result means the change failed. userPref keeps the old record, and the method
			// returns before touching the environment or closing.
			UserPref changed = UserPrefData.instance().changeRecord(localPref);
			if (changed != null)
			{
				userPref = changed;
				// 8192: record changed
				AppController.registerSync((short) 12, userPref.userPrefId, Sync.CHANGED);
				// Copies back the stored values, including any the store set itself.
				localPref.copy(userPref);
				StatusLine.setText(statusLine, status[2], 0);
			}
			else
			{
				StatusLine.setText(statusLine, status[3], 2);
				// 0x20: user wants error dialogs
				if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
					JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else
		{
			// userPref takes the add result even when it is null, so after a failed add the editor
			// stays in add mode.
			userPref = UserPrefData.instance().addRecord(localPref);
			if (userPref != null)
			{
				// 4096: record added
				AppController.registerSync((short) 12, userPref.userPrefId, Sync.ADDED);
				localPref.copy(userPref);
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
		if (userPref != null)
			applyToEnvironment(userPref);
		// Runs setRestrictions again with userPref now set, so Accept and Delete switch from the
		// add state to the change state.
		fillFields();
		// 0x40: close the window after accepting
		if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0)
			this.dispose();
	}

	/**
	 * The logged in users holding these preferences work with them at once.
	 */
	private static void applyToEnvironment(UserPref pref)
	{
		AppController.updateUserPrefInUserEnv(pref);
		// The environment is always updated. The current user's active settings and overviews are
		// refreshed only when the edited member is the one logged in. A null current user or ident
		// skips that step.
		if (AppController.userEnv.currentUser != null && AppController.userEnv.currentUser.memberIdent != null
				&& AppController.userEnv.currentUser.memberIdent.compareTo(pref.memberIdent) == 0)
		{
			// Preferences are set before the refresh, so the refreshed overviews see the new
			// values.
			AppController.setUserPrefs(pref);
			AppController.refreshOverviews();
		}
	}

	private void delete(java.awt.event.ActionEvent evt)
	{
		// Asks for confirmation first. Any answer but Yes cancels, including closing the dialog.
		if (JOptionPane.showConfirmDialog(this, AppController.option[0],
										  option[0],
										  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// A record that was never stored has nothing to delete.
		if (userPref == null)
			return;
		// 16384: record deleted
		AppController.registerSync((short) 12, userPref.userPrefId, Sync.DELETED);
		// Runs after the sync notice, which took its id from userPref. Disposing afterwards also
		// removes the window from array.
		UserPrefData.instance().deleteRecord(userPref);
		StatusLine.setText(statusLine, status[6], 0);
		this.dispose();
	}

	private void changePassword(java.awt.event.ActionEvent evt)
	{
		// Looks the user up by the ident in localPref. When no user matches, nothing opens.
		User user = UserData.instance().findUserOnIdent(localPref.memberIdent);

		if (user != null)
			ChangePassword.showObject(user);
	}

	/**
	 * Family, style and size of the overview font, kept as "family=...,style=...,size=...".
	 */
	private void selectFont(java.awt.event.ActionEvent evt)
	{
		// The font dialog is built on demand from the families installed locally, the four style
		// names and a size field.
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		javax.swing.JComboBox familyBox = new javax.swing.JComboBox(families);
		javax.swing.JComboBox styleBox = new javax.swing.JComboBox(fontStyles);
		JTextField sizeField = newField(40);
		JPanel panel = new JPanel();
		Font font = null;

		// Starting values come from the saved font string, otherwise from the application default
		// font. With neither, the boxes keep their first entries and the size stays empty.
		if (localPref.overviewFont != null)
			font = UserPref.overviewFont(localPref);
		if (font == null)
			font = AppController.defaultFont;
		if (font != null)
		{
			familyBox.setSelectedItem(font.getFamily());
			// Masking with 3 keeps only the bold and italic bits. For example, Font.BOLD |
			// Font.ITALIC is 3 and selects "bolditalic".
			styleBox.setSelectedIndex(font.getStyle() & 3);
			sizeField.setText(String.format("%d", font.getSize()));
		}
		layoutRows(panel, new JComponent[][] {
			{new javax.swing.JLabel("Familie"), familyBox},
			{new javax.swing.JLabel("Stijl"), styleBox},
			{new javax.swing.JLabel("Grootte"), sizeField},
		});
		if (JOptionPane.showConfirmDialog(this, panel, "Lettertype", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		// A size of zero or below falls back to 11, so "0" or "-4" both give size 11.
		int size = Numbers.string2Int(sizeField.getText());
		if (size <= 0)
			size = 11;
		// Produces, for example, "family=Dialog,style=bold,size=12". It goes into localPref at
		// once and is stored on the next Accept.
		localPref.overviewFont = String.format("family=%s,style=%s,size=%d", familyBox.getSelectedItem(),
											   styleBox.getSelectedItem(), size);
		fontField.setText(localPref.overviewFont);
	}

	private void showColor()
	{
		// getSelectedIndex gives -1 when nothing is selected. In that case, or when the colour is
		// unset, the label takes the window background.
		int index = colorComboBox.getSelectedIndex();

		if (index >= 0 && localPref.rgbColors[index] != null)
			colorLabel.setBackground(localPref.rgbColors[index]);
		else
			colorLabel.setBackground(getBackground());
	}

	private void selectColor(java.awt.event.ActionEvent evt)
	{
		int index = colorComboBox.getSelectedIndex();
		Color color;

		if (index < 0)
			return;
		// An unset colour opens the chooser at white.
		color = localPref.rgbColors[index];
		if (color == null)
			color = Color.WHITE;
		// The chooser's result is stored in localPref at once. showColor shows a null entry as the
		// window background.
		localPref.rgbColors[index] = ColorChooser.selectColor(color);
		showColor();
	}

	/**
	 * Keeps the window from shrinking below its packed size by growing it back.
	 */
	private void windowDidResize(java.awt.event.ComponentEvent evt)
	{
		// getSize returns a new Dimension, so adjusting it below changes nothing until setSize is
		// called.
		Dimension size = super.getSize();
		boolean resized = false;
		// Resize events that arrive before the constructor records minSize are ignored.
		if (minSize == null)
			return;
		// Each side is corrected on its own. With a minimum of 420 by 500, a drag to 300 by 600
		// becomes 420 by 600.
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
			// Redraws at once so the corrected size shows without waiting for a repaint.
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
			public void focusGained(FocusEvent evt)
			{
				// The listener is added only to the text fields listed below, so the source is
				// always a JTextField.
				JTextField textField = (JTextField) evt.getSource();
				textField.selectAll();
			}

			public void focusLost(FocusEvent evt)
			{
				JTextField textField = (JTextField) evt.getSource();
				// Clears the selection on leaving, so only the focused field shows selected text.
				textField.select(0, 0);
			}
		};
		KeyAdapter keyListener = new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt)
			{
				JTextField textField = (JTextField) evt.getSource();
				Container container = textField.getParent();
				// Climbs to the top-level container, which for these fields is this frame, and
				// calls its F12 handler.
				while (container.getParent() != null)
					container = container.getParent();
				((UserPrefObject) container).keyReleased(evt);
			}
		};
		// Only these five number fields get the listeners; the ident and font fields are
		// read-only.
		JTextField[] fields = {autoLogoffTimeField, scrollRangeField, updateIntervalField, spacingField,
							   profHistoryField};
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
		memberIdentField.setText(localPref.memberIdent);
		// Each check box mirrors one bit of localPref.bitfield, and retrieveFields writes the same
		// bits back.
		dateFormatCheckBox.setSelected((localPref.bitfield & UserPref.DATE_EU) != 0);
		timeFormatCheckBox.setSelected((localPref.bitfield & UserPref.TIME_LT) != 0);
		closeWindowCheckBox.setSelected((localPref.bitfield & UserPref.CLOSE_WINDOW) != 0);
		popupCheckBox.setSelected((localPref.bitfield & UserPref.USE_POPUPWINDOW) != 0);
		browserCheckBox.setSelected((localPref.bitfield & UserPref.BROWSER) != 0);
		simpleModeCheckBox.setSelected((localPref.bitfield & UserPref.FLIGHT_SIMPLE_MODE) != 0);
		autoLogoffCheckBox.setSelected((localPref.bitfield & UserPref.AUTO_LOGOFF) != 0);
		// Numbers are shown as plain decimals.
		autoLogoffTimeField.setText(String.format("%d", localPref.autoLogoffTime));
		fontField.setText(localPref.overviewFont);
		// Shows the colour for the name currently selected in the combo box.
		showColor();
		scrollRangeField.setText(String.format("%d", localPref.scrollRange));
		autoUpdateCheckBox.setSelected((localPref.bitfield & UserPref.AUTO_UPDATE) != 0);
		updateIntervalField.setText(String.format("%d", localPref.updateInterval));
		spacingField.setText(String.format("%d", localPref.overviewSpacing));
		timelineLtCheckBox.setSelected((localPref.bitfield & UserPref.TIMELINE_LT) != 0);
		timelineUtcCheckBox.setSelected((localPref.bitfield & UserPref.TIMELINE_UTC) != 0);
		profSimpleCheckBox.setSelected((localPref.bitfield & UserPref.PROF_SIMPLE_MODE) != 0);
		syllabusCheckBox.setSelected((localPref.bitfield & UserPref.PROF_SYLLABUS_BRIEFINGS) != 0);
		inhibitRatingsCheckBox.setSelected((localPref.bitfield & UserPref.PROF_INHIBIT_RATINGS) != 0);
		inhibitBriefingsCheckBox.setSelected((localPref.bitfield & UserPref.PROF_INHIBIT_BRIEFINGS) != 0);
		profHistoryField.setText(String.format("%d", localPref.profHistory));
	}

	/**
	 * Sets or clears the mask bits. For example, bitfield 6 (binary 110) with mask 2 gives 4 when
	 * set is false and stays 6 when set is true.
	 */
	private static int setBit(int bitfield, int mask, boolean set)
	{
		if (set)
			return bitfield | mask;
		return bitfield & ~mask;
	}

	/**
	 * Font and colours are kept in localPref as they are chosen. Returns 0.
	 */
	private int retrieveFields()
	{
		// Only the bits that have a check box are touched; any other bits of bitfield keep their
		// values.
		localPref.bitfield = setBit(localPref.bitfield, UserPref.DATE_EU, dateFormatCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.TIME_LT, timeFormatCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.CLOSE_WINDOW, closeWindowCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.USE_POPUPWINDOW, popupCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.BROWSER, browserCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.FLIGHT_SIMPLE_MODE, simpleModeCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.AUTO_LOGOFF, autoLogoffCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.AUTO_UPDATE, autoUpdateCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.TIMELINE_LT, timelineLtCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.TIMELINE_UTC, timelineUtcCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.PROF_SIMPLE_MODE, profSimpleCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.PROF_SYLLABUS_BRIEFINGS, syllabusCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.PROF_INHIBIT_RATINGS, inhibitRatingsCheckBox.isSelected());
		localPref.bitfield = setBit(localPref.bitfield, UserPref.PROF_INHIBIT_BRIEFINGS, inhibitBriefingsCheckBox.isSelected());
		// Text is converted through Numbers. Fields the user cannot edit still hold what
		// fillFields wrote, so their values come back as they were.
		localPref.autoLogoffTime = Numbers.string2Short(autoLogoffTimeField.getText());
		localPref.scrollRange = Numbers.string2Short(scrollRangeField.getText());
		localPref.updateInterval = Numbers.string2Short(updateIntervalField.getText());
		// Spacing is read as an int; the other numbers are read as shorts.
		localPref.overviewSpacing = Numbers.string2Int(spacingField.getText());
		localPref.profHistory = Numbers.string2Short(profHistoryField.getText());
		return 0;
	}

	private void setRestrictions()
	{
		// Most controls are tied to an entry in the current user's restriction list by this group
		// and their own number, and the User helpers enable or disable them from it.
		final short group = 2;
		// A logged-in current user is required here; with currentUser null this line throws a
		// NullPointerException.
		final ArrayList restrictions = AppController.userEnv.currentUser.array;
		User.setEnabled(dateFormatCheckBox, group, (short) 2, restrictions);
		User.setEnabled(timeFormatCheckBox, group, (short) 3, restrictions);
		User.setEnabled(closeWindowCheckBox, group, (short) 4, restrictions);
		User.setEnabled(popupCheckBox, group, (short) 5, restrictions);
		User.setEnabled(fontButton, group, (short) 6, restrictions);
		User.setEnabled(colorButton, group, (short) 7, restrictions);
		User.setText(scrollRangeField, true, null, group, (short) 8, restrictions);
		User.setEnabled(autoUpdateCheckBox, group, (short) 9, restrictions);
		// The interval belongs with the auto update, the spacing and time lines with the time
		// spacing; both are buttons in the restrictions, so the fields follow them.
		updateIntervalField.setEditable(autoUpdateCheckBox.isEnabled());
		User.setEnabled(timelineLtCheckBox, group, (short) 10, restrictions);
		// Both time line boxes share number 10, so they are enabled or disabled together.
		User.setEnabled(timelineUtcCheckBox, group, (short) 10, restrictions);
		spacingField.setEditable(timelineLtCheckBox.isEnabled());
		User.setEnabled(browserCheckBox, group, (short) 11, restrictions);
		User.setEnabled(changePasswordButton, group, (short) 12, restrictions);
		User.setEnabled(simpleModeCheckBox, group, (short) 13, restrictions);
		User.setEnabled(profSimpleCheckBox, group, (short) 14, restrictions);
		User.setEnabled(syllabusCheckBox, group, (short) 15, restrictions);
		User.setEnabled(inhibitRatingsCheckBox, group, (short) 16, restrictions);
		User.setEnabled(inhibitBriefingsCheckBox, group, (short) 17, restrictions);
		User.setEnabled(autoLogoffCheckBox, group, (short) 18, restrictions);
		User.setText(autoLogoffTimeField, true, null, group, (short) 19, restrictions);
		User.setText(profHistoryField, true, null, group, (short) 20, restrictions);
		// Accept and Delete are set together under number 1. The flag tells the helper whether
		// this is a new record, which is why the state changes once userPref is set.
		User.setAddDeleteEnabled(acceptButton, deleteButton, (userPref == null),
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
		// invalidate only marks each window's layout as needing validation. It neither reloads
		// data nor repaints.
		for (int i = array.size() - 1; i >= 0; --i)
			array.get(i).invalidate();
	}

	/**
	 * Closes only the windows that were opened under the given logon.
	 */
	public static void closeWindowsWithId(long logonId)
	{
		// Walks backwards because dispose leads to windowClosed, which removes the entry from
		// array.
		for (int i = array.size() - 1; i >= 0; --i)
			if (array.get(i).logonId == logonId)
				array.get(i).dispose();
	}

	/**
	 * Brings forward an open editor of this member's preferences. Otherwise it creates one on the
	 * event thread; a member without preferences gives an editor for a new record.
	 */
	public static void showObject(final String memberIdent)
	{
		UserPrefObject object = null;
		// Matches on the working copy's ident, and the first matching editor is reused.
		for (int i = 0, len = array.size(); i < len; ++i)
			if (memberIdent.compareTo(array.get(i).localPref.memberIdent) == 0)
			{
				object = array.get(i);
				break;
			}
		// Creation is deferred to the event thread, so a new window joins array only when that
		// runnable runs.
		if (object == null)
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					window = new UserPrefObject(memberIdent);
					array.add(window);
					window.setVisible(true);
					// The title is set after the window is shown, from the name worked out in the
					// constructor.
					window.setTitle(window.windowTitle);
				}
			});
		else
			object.setVisible(true);
	}

	/**
	 * Applies a change made elsewhere. An open editor for that id is reloaded and the user is
	 * warned; only the first match is handled. With no editor open the cached list drops a deleted
	 * record, or is updated in place or extended, and sorted again.
	 */
	public static void sync(long userPrefId, short code)
	{
		boolean found = false;

		for (int i = 0; i < array.size(); ++i)
		{
			UserPrefObject object = array.get(i);
			if (userPrefId == object.localPref.userPrefId)
			{
				// The warning is modal, so it is shown and dismissed while the old values are
				// still on screen, before the reload replaces them.
				JOptionPane.showMessageDialog(null, AppController.option[1],
											  option[0], JOptionPane.WARNING_MESSAGE);
				// When the reload gives null, userPref becomes null and localPref keeps its
				// values. The next Accept then adds a new record.
				object.userPref = UserPrefData.instance().reloadRecord(userPrefId);
				if (object.userPref != null)
					object.localPref.copy(object.userPref);
				// Refills every control and the restrictions from the reloaded copy, discarding
				// unsaved edits.
				object.fillFields();
				found = true;
				break;
			}
		}
		if (found == false)
		{
			// Both the freshly loaded record and the cached entry are fetched. A deletion drops
			// the cached entry. Otherwise a loaded record overwrites the cached one in place or is
			// appended. A deletion with no cached entry goes on to the load branch.
			final UserPref loaded = UserPrefData.instance().loadRecord(userPrefId);
			final UserPref stored = UserPrefData.instance().findUserPref(userPrefId);
			if (code == Sync.DELETED && stored != null)
				UserPrefData.instance().array.remove(stored);
			else if (loaded != null)
			{
				if (stored != null)
					stored.copy(loaded);
				else
					UserPrefData.instance().array.add(loaded);
				// The list is sorted again after each overwrite or append; a removal leaves the
				// order as it was.
				UserPrefData.sort(UserPrefData.instance().array);
			}
		}
	}

	private javax.swing.JButton acceptButton;
	private javax.swing.JButton deleteButton;
	private javax.swing.JTextField statusLine;
	private javax.swing.JPanel generalPanel;
	private javax.swing.JPanel overviewPanel;
	private javax.swing.JPanel profcheckPanel;
	private javax.swing.JTextField memberIdentField;
	private javax.swing.JCheckBox dateFormatCheckBox;
	private javax.swing.JCheckBox timeFormatCheckBox;
	private javax.swing.JButton changePasswordButton;
	private javax.swing.JCheckBox closeWindowCheckBox;
	private javax.swing.JCheckBox popupCheckBox;
	private javax.swing.JCheckBox browserCheckBox;
	private javax.swing.JCheckBox simpleModeCheckBox;
	private javax.swing.JCheckBox autoLogoffCheckBox;
	private javax.swing.JTextField autoLogoffTimeField;
	private javax.swing.JTextField fontField;
	private javax.swing.JButton fontButton;
	private javax.swing.JComboBox colorComboBox;
	private javax.swing.JLabel colorLabel;
	private javax.swing.JButton colorButton;
	private javax.swing.JTextField scrollRangeField;
	private javax.swing.JCheckBox autoUpdateCheckBox;
	private javax.swing.JTextField updateIntervalField;
	private javax.swing.JCheckBox timelineLtCheckBox;
	private javax.swing.JCheckBox timelineUtcCheckBox;
	private javax.swing.JTextField spacingField;
	private javax.swing.JCheckBox profSimpleCheckBox;
	private javax.swing.JCheckBox syllabusCheckBox;
	private javax.swing.JCheckBox inhibitRatingsCheckBox;
	private javax.swing.JCheckBox inhibitBriefingsCheckBox;
	private javax.swing.JTextField profHistoryField;
}
