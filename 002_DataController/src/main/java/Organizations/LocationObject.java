/*
 * Runs an editor window for one location record, with its name, nickname and military flag. The
 * constructor cuts the requested name to 32 characters, looks it up through LocData and copies any
 * match into the working copy `localLocation`, which the fields show and edit. Accept writes the
 * fields back into that copy, then either changes the stored record or adds a new one, registers a
 * sync event and refreshes whichever location list or tree is open. The static `array` tracks open
 * editors so `showObject` can reuse one and `sync` can reload it when the record changes
 * elsewhere. Window bounds are kept in a `Default` stored under "LocationObj".
 */
package Organizations;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.LocData;
import DataController.Organizations.Location;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.StatusLine;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LocationObject extends JFrame {
	/**
	 * Editor most recently created by `showObject`; the instance methods never read it.
	 */
	private static LocationObject window;
	/**
	 * Status texts chosen by index: 0/1 for lookup found or not found, 2/3 for change ok or
	 * failed, 4/5 for add ok or failed, 6 for deleted, 7 and 8 for the `retrieveFields` error
	 * codes -1 and -2.
	 */
	private static String[] status = {"Locatie Gevonden", "Locatie Niet Gevonden", "Locatie Gewijzigd",
		"Locatie Niet Gewijzigd", "Locatie Toegevoegd", "Locatie Niet Toegevoegd", "Locatie Verwijderd",
		"Er is een fout opgetreden", "Ongeldige Invoer"};
	private static String[] option = {"Locatie"};

	private static String defName = "LocationObj";
	/**
	 * Loaded once when the class initialises and shared by every editor, so the bounds of the last
	 * editor closed are the ones the next editor opens with.
	 */
	private static Default current = Default.getDefault(defName);
	/**
	 * Packed size recorded in the constructor and used by `windowDidResize` as the smallest
	 * allowed size.
	 */
	private Dimension minSize;
	private String windowTitle = "";

	// Object specific
	private Location location;
	/**
	 * `location` is the record held by LocData and is null while the editor is creating a new
	 * record; `localLocation` is the working copy the fields read from and write to.
	 */
	private Location localLocation;
	/**
	 * Session that opened the editor; `closeWindowsWithId` disposes editors by this value.
	 */
	private long logonId;
	/**
	 * Open editors: `showObject` adds each new one and `windowClosed` removes it.
	 */
	public static ArrayList<LocationObject> array = new ArrayList<LocationObject>();

	// GUI components
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField locField;
    private javax.swing.JCheckBox militaryCheckBox;
    private javax.swing.JTextField nicknameField;
    private javax.swing.JTextField statusLine;

	/**
	* Creates new form LocationObject
	 */
	public LocationObject(String locName) {
		// `initComponents` ends with `pack()`, so the size read below is the packed layout size
		// and becomes the resize floor.
		initComponents();
		if (AppController.systemResizable)
			setResizable(true);
		else
			setResizable(false);
		minSize = super.getSize();

		// The first editor ever opened is centred and its bounds are stored; later editors reuse
		// the stored position and size.
		if (current  == null) {
			Dimension dim = super.getSize();
			setLocationRelativeTo(null);
			Point pnt = super.getLocation();

			current = Default.setDefault(defName, pnt, dim);
		} else {
			setLocation(current.value.getLocation());
			setSize(current.value.getSize());
		}

		logonId = AppController.userEnv.logonId;

		// Names are cut to 32 characters. `showObject` applies the same cut, so a 40-character id
		// still matches the editor's stored name.
		if (locName.length() > 32)
			locName = locName.substring(0, 32);
		localLocation = new Location(locName);

		// Search for the existing location
		windowTitle = localLocation.location;
		// When no record matches, `localLocation` holds only the typed name and `location` stays
		// null, so Accept will add a record instead of changing one.
		location = LocData.instance().findLocation(localLocation.location);
		if (location != null) {
			localLocation.copy(location);
			StatusLine.setText(statusLine, status[0],  0);
		} else {
			StatusLine.setText(statusLine, status[1],  0);
		}

		// `fillFields` calls `setRestrictions`, which depends on whether `location` is null, so it
		// has to run after the lookup above.
		setFocusController();
		fillFields();

		// Enter in any field triggers Accept.
		this.getRootPane().setDefaultButton(acceptButton);
		this.setFocusable(true);
		locField.requestFocusInWindow();
	}

	private void initComponents() {
        deleteButton = new javax.swing.JButton();
        statusLine = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        nicknameField = new javax.swing.JTextField();
        locField = new javax.swing.JTextField();
        militaryCheckBox = new javax.swing.JCheckBox();

        // Both the close box and the `dispose()` calls in accept and delete reach `windowClosed`,
        // which saves the bounds and removes this editor from `array`.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                LocationObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // Key events on the frame go to the F12 print handler. Key events in the text fields are
        // forwarded there through `setFocusController`.
        addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                LocationObject.this.keyReleased(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });

        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        // Placeholder text that the constructor replaces through StatusLine.
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));

        jLabel1.setText("Lokatie");

        jLabel2.setText("Nicknaam");

        nicknameField.setMaximumSize(new java.awt.Dimension(42, 20));
        nicknameField.setMinimumSize(new java.awt.Dimension(42, 20));
        nicknameField.setPreferredSize(new java.awt.Dimension(42, 20));

        locField.setMaximumSize(new java.awt.Dimension(42, 20));
        locField.setMinimumSize(new java.awt.Dimension(42, 20));
        locField.setPreferredSize(new java.awt.Dimension(42, 20));

        militaryCheckBox.setText("Militair");
        militaryCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        militaryCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                militaryCheckBoxActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(19, 19, 19)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(militaryCheckBox)
                    .add(locField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .add(nicknameField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(locField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(nicknameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(militaryCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(statusLine)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(layout.createSequentialGroup()
                        .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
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
     * Prints the whole frame on F12, but only when `AppController.printWindow()` allows it.
     */
    private void keyReleased(KeyEvent evt) {
    	if (AppController.printWindow()) {
			if (evt.getKeyCode() == KeyEvent.VK_F12) {
				PrintUtilities.printComponent(this);
			}
    	}
	}

	/**
	 * Saves the current bounds for the next editor, then removes this editor from `array` by
	 * identity; the return stops after the first match.
	 */
	private void windowClosed(WindowEvent evt) {
		if (current == null)
			current = new Default(defName, this.getLocation(), super.getSize());
		else
			current.setDefault(defName, this.getLocation(), super.getSize());

		// Delete object from array
		for (int n = 0 ; n < array.size() ; n++)
			if (array.get(n) == this) {
				array.remove(n);
				return;
			}
	}

	/**
	 * `retrieveFields` returns 0 on success or a negative code. A negative code shows message 7 or
	 * 8 and leaves the stored record untouched.
	 */
	private void accept(ActionEvent evt) {
		int status = retrieveFields();
		switch (status) {
		case -1:
			StatusLine.setText(statusLine, this.status[7], 2);
			return;
		case -2:
			StatusLine.setText(statusLine, this.status[8], 2);
			return;
		default:
			// An existing record is changed in place. On success, the returned record replaces
			// `location` and is copied back into the working copy, so ids and fields match what
			// was stored.
			if (location != null) {
				Location changed = LocData.instance().changeRecord(localLocation);
				if (changed != null) {
					location = changed;
					// Add, change and delete all register sync events under the same code 74, each
					// with its own Sync action.
					AppController.registerSync((short) 74, location.locId, Sync.CHANGED);
					localLocation.copy(location);
					StatusLine.setText(statusLine, this.status[2], 0);
				} else {
					StatusLine.setText(statusLine, this.status[3], 2);
					// On failure the window stays open. A popup is shown as well only when the
					// user's USE_POPUPWINDOW bit is set.
					if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
						JOptionPane.showMessageDialog(this, this.status[3], option[0], JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else {
				// On a new record, a null result means the add failed. In that case `location`
				// stays null, so a later Accept tries to add again.
				location = LocData.instance().addRecord(localLocation);
				if (location != null) {
					AppController.registerSync((short) 74, location.locId, Sync.ADDED);
					localLocation.copy(location);
					StatusLine.setText(statusLine, this.status[4], 0);
				} else {
					StatusLine.setText(statusLine, this.status[5], 2);
					if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
						JOptionPane.showMessageDialog(this, this.status[5], option[0], JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// The fields are refilled after a success, then the list or tree is refreshed.
			fillFields();
			refreshListTree();
			// With the CLOSE_WINDOW preference bit set, a successful save also closes the editor.
			if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0)
				dispose();
		}
	}

	private void delete(ActionEvent evt) {
		// Anything but YES_OPTION cancels the delete.
		if (JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		// An editor for a record that was never saved has nothing to delete, so it returns
		// silently even after the user confirms.
		if (location == null)
			return;
		// The sync is registered before the record is deleted, while location.locId is still at
		// hand. The record is deleted by its stored name, not by id.
		AppController.registerSync((short) 74, location.locId, Sync.DELETED);
		LocData.instance().deleteRecord(location.location);
		StatusLine.setText(statusLine, this.status[6], 0);

		refreshListTree();
		// `dispose` triggers `windowClosed`, which removes this editor from `array`.
		dispose();
	}

    /**
     * Enforces the packed size as a minimum for each dimension. Example: packed 300x200 and
     * dragged to 250x260 becomes 300x260 and is repainted; a size that is already large enough is
     * left alone.
     */
    private void windowDidResize(ComponentEvent evt) {
    	Dimension dim = super.getSize();
    	boolean modified = false;

    	if (minSize == null)
    		return;

		if (dim.width < minSize.width) {
			dim.width = minSize.width;
			modified = true;
		}
		if (dim.height < minSize.height) {
			dim.height = minSize.height;
			modified = true;
		}

		if (modified) {
			super.setSize(dim);
			Graphics g = this.getGraphics();
			update(g);
			g.dispose();
		}
    }

    private void militaryCheckBoxActionPerformed(ActionEvent evt) {
	}

    /**
     * The BROWSER preference bit chooses between the list view and the tree view, and only the
     * chosen view is refreshed, if it is open. Any exception thrown during the refresh is
     * swallowed.
     */
    private static void refreshListTree() {
    	try {
	    	if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
	    		if (LocationList.window() != null)
	    			LocationList.window().refresh();
	    	} else {
	    		if (LocationTree.window() != null)
	    			LocationTree.window().refresh();
	    	}
    	} catch (Exception e) {}
    }

	/**
	 * Focusing a text field selects all its text and leaving it clears the selection. Released
	 * keys are passed up the parent chain to the top-level container, which must be this editor,
	 * so F12 printing works while a field has focus.
	 */
	private void setFocusController() {
		FocusAdapter focusAdapter = new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				((JTextField) evt.getSource()).selectAll();
			}
			@Override
			public void focusLost(FocusEvent evt) {
				((JTextField) evt.getSource()).select(0, 0);
			}
		};

		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				Container con = ((JTextField) evt.getSource()).getParent();
				while (con.getParent() != null)
					con = con.getParent();
				((LocationObject) con).keyReleased(evt);
				return;
			}
		};

		locField.addFocusListener(focusAdapter);
		nicknameField.addFocusListener(focusAdapter);

		locField.addKeyListener(keyAdapter);
		nicknameField.addKeyListener(keyAdapter);
	}

	/**
	 * Applies the user's restrictions before setting the values, so fields and buttons are
	 * configured for the current state first.
	 */
	private void fillFields() {
		setRestrictions();

		locField.setText(localLocation.location);
		nicknameField.setText(localLocation.nickname);
		// Bit 0: military location
		if ((localLocation.bitfield & Location.MILITARY) != 0)
			militaryCheckBox.setSelected(true);
		else
			militaryCheckBox.setSelected(false);
	}

	/**
	 * Both fields are checked for special characters before anything is copied, so a -2 result
	 * leaves the working copy unchanged.
	 */
	private int retrieveFields() {
		int status = 0;

		if (AppController.testForSpecialChar(locField.getText(), "Naam", this) == true)
			return -2;
		if (AppController.testForSpecialChar(nicknameField.getText(), "Bijnaam", this) == true)
			return -2;

		// Local Location object
		localLocation.location = locField.getText();
		localLocation.nickname = nicknameField.getText();
		// Only the MILITARY bit is set or cleared; every other bit of `bitfield` keeps its value.
		if (militaryCheckBox.isSelected())
			localLocation.bitfield |= Location.MILITARY;
		else
			localLocation.bitfield &= ~Location.MILITARY;

		return status;
	}

	/**
	 * Applies the current user's restriction list for the organizations group to each control. The
	 * add/delete enabling gets `location == null`, so the buttons follow the rights for creating a
	 * new record or for editing an existing one.
	 */
	private void setRestrictions() {
		ArrayList restrictions = AppController.userEnv.currentUser.array;
		short group = User.GRP_ORGANIZATIONS;

		User.setText(locField, null, group, User.OR_LOC_IDENT, restrictions);
		User.setText(nicknameField, null, group, User.OR_LOC_NICK, restrictions);
		User.setEnabled(militaryCheckBox, group, User.OR_LOC_MIL, restrictions);
		User.setAddDeleteEnabled(acceptButton, deleteButton, location == null, group, (short) 1, restrictions);
	}

	/**
	 * Walks downwards because each `dispose` reaches `windowClosed`, which removes that editor
	 * from `array`; the indices still to be visited stay valid.
	 */
	public static void closeAll() {
		for (int n = array.size() - 1 ; n >= 0 ; n--)
			array.get(n).dispose();
	}

	public static void refreshAll() {
		for (int n = array.size() - 1 ; n >= 0 ; n--)
			array.get(n).invalidate();
	}

	/**
	 * Walks downwards for the same reason as `closeAll`, closing only editors opened by the given
	 * session.
	 */
	public static void closeWindowsWithId(long id) {
		for (int n = array.size() - 1 ; n >= 0 ; n--)
			if (array.get(n).logonId == id)
				array.get(n).dispose();
	}

	/**
	 * Matches on each open editor's working-copy name, which after a save is the name as stored. A
	 * match is simply shown; otherwise a new editor is built on the event thread and added to
	 * `array` there.
	 */
	public static void showObject(final String id) {
		// Determine if the location is already open
		LocationObject wind = null;
		String key = id.length() > 32 ? id.substring(0, 32) : id;
		for (int n = 0 ; n < array.size() ; n++) {
			if (key.compareTo(array.get(n).localLocation.location) == 0) {
				wind = array.get(n);
				break;
			}
		}
		if (wind == null) {
			java.awt.EventQueue.invokeLater(new Runnable() {
				public void run() {
					window = new LocationObject(id);
					array.add(window);
					window.setVisible(true);
					// The title is the name given at construction, cut to 32 characters.
					window.setTitle(window.windowTitle);
				}
			});
		} else
			wind.setVisible(true);
	}

	/**
	 * Called when a location changed elsewhere. An open editor for the id warns the user and
	 * reloads. Otherwise the cached entry is dropped when it was deleted, else replaced, or
	 * appended when absent.
	 */
	public static void sync(long id, short action) {
		// Only the first open editor for the id is handled. The warning dialog is modal, so the
		// reload and field refill happen after the user dismisses it.
		boolean found = false;
		for (int n = 0 ; n < array.size() ; n++) {
			LocationObject obj = array.get(n);
			if (id == obj.localLocation.locId) {
				JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);
				obj.location = LocData.instance().reloadRecord(id);
				obj.localLocation.copy(obj.location);
				obj.fillFields();
				found = true;
				break;
			}
		}
		if (!found) {
			// The fresh record is loaded first and the cached entry is found by id; the cache is
			// sorted again after the entry is removed, replaced or appended.
			Location loaded = LocData.instance().loadRecord(id);
			Location loc = LocData.instance().findLocation(id);
			if (action == Sync.DELETED)
				LocData.instance().array.remove(loc);
			else if (loc != null)
				loc.copy(loaded);
			else
				LocData.instance().array.add(loaded);
			LocData.instance().sort();
		}

		// The list or tree is refreshed whether an editor was found or the cache was updated.
		refreshListTree();
	}
}
