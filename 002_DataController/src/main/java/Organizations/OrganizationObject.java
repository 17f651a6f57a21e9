/*
 * Swing editor window for one organization record, addressed by its name cut to 32 characters. The
 * constructor looks the name up in OrgData, copies any stored record into the working duplicate
 * localOrganization and fills the two fields from it. Accept writes the fields back into the
 * duplicate and then changes the stored record, or adds it when none was found, registers a sync
 * and refreshes the list or tree view. Open editors live in the static array: showObject searches
 * it to reuse a window, windowClosed removes from it, and closeAll, refreshAll, closeWindowsWithId
 * and sync walk it. One static Default entry holds the window location and size for all editors
 * and is saved on close.
 */
package Organizations;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.LocData;
import DataController.Organizations.Location;
import DataController.Organizations.OrgData;
import DataController.Organizations.Organization;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OrganizationObject extends javax.swing.JFrame
{
	/**
	 * Written only by the runnable in showObject, so it holds the most recently created editor,
	 * not the active one.
	 */
	private static OrganizationObject window;
	/**
	 * Messages are picked by position: 0 and 1 for the constructor lookup, 2 to 5 for accept's
	 * change and add results, 6 for delete, and 7 and 8 for retrieveFields errors, so reordering
	 * the array changes which message appears.
	 */
	private static String[] status = 
	{ 
		"Organisatie Gevonden",
		"Organisatie Niet Gevonden",
		"Organisatie Gewijzigd",
		"Organisatie Niet Gewijzigd",
		"Organisatie Toegevoegd",
		"Organisatie Niet Toegevoegd",
		"Organisatie Verwijderd",
		"Er is een fout opgetreden",
		"Ongeldige Invoer"
	};
	/**
	 * option[0] is the title of every dialog this class opens.
	 */
	private static String[] option = 
	{ 
		"Organisatie" 
	};

	private static String defName = "OrganizationObject"; 
	/**
	 * Static and read once when the class loads, so all editors share one saved geometry; null
	 * means none was stored yet.
	 */
	private static Default current = Default.getDefault(defName);
	/**
	 * Null until the constructor assigns it, so resize events fired during initComponents are
	 * ignored.
	 */
	private Dimension minSize;
	/**
	 * The logon id at creation time; closeWindowsWithId closes editors by this value.
	 */
	private long logonId;
	private String windowTitle = "";
	/**
	 * Null means the record is not stored yet, which makes accept add rather than change and tells
	 * setRestrictions the record is new.
	 */
	private Organization organization; // system Organization record to be changed
	private Organization localOrganization; // local organization record duplicate for operations

	/**
	 * Editors are added by showObject's runnable and removed by windowClosed, matched by identity.
	 */
	public static ArrayList<OrganizationObject> array = new ArrayList<OrganizationObject>();
	
    /** Creates new form OrganizationObject */
    public OrganizationObject(String organizationName) 
    {
    	// Must run first, because the fields and status line used below are created there and its
    	// pack gives the size read next.
    	initComponents();
		if (AppController.systemResizable == true)
			setResizable(true);
		else
			setResizable (false);
    	// Read after pack but before the saved size is applied, so the minimum is the packed
    	// layout size, not the remembered one.
    	minSize = super.getSize();
		// For the first editor the window is centred on screen and that geometry is stored; later
		// editors reuse the saved location and size.
		if (current == null)
		{
			Dimension size = super.getSize();
    		setLocationRelativeTo(null);
    		Point locate = super.getLocation();
			current = Default.setDefault(defName, locate, size); 
		}
		else
		{
    		setLocation(current.value.getLocation());
    		setSize(current.value.getSize());
		}
		logonId = AppController.userEnv.logonId;
		// A 40-character name keeps only its first 32 characters; showObject cuts names the same
		// way so its lookup matches. A null name throws a NullPointerException here.
		if (organizationName.length() > 32)
			organizationName = organizationName.substring(0, 32);
		localOrganization = new Organization(organizationName);
		windowTitle = localOrganization.organization;
		// When found, the duplicate takes all stored values; otherwise the window edits a new
		// record that accept will add.
		organization = OrgData.instance().findOrganization(localOrganization.organization);
		if (organization != null)
		{
			localOrganization.copy(organization);
			StatusLine.setText(statusLine, status[0], 0); 
		}
		else
			StatusLine.setText(statusLine, status[1], 0);
    	setFocusController(); // set focus and key listeners for fields
    	fillFields();
		// Enter in either field triggers accept.
		getRootPane().setDefaultButton(acceptButton);
        setFocusable(true);
        orgField.requestFocusInWindow();
    }
    
    /**
     * Builds the controls and both GroupLayouts, and forwards the window closed, resized and key
     * released events to this class's handlers.
     */
    private void initComponents() //GEN-BEGIN:initComponents
    {
        deleteButton = new JButton();
        statusLine = new JTextField();
        acceptButton = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        nicknameField = new JTextField();
        orgField = new JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The constructor overrides this from AppController.systemResizable.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                OrganizationObject.this.windowClosed(evt);
            }
        }
        );
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                windowDidResize(evt);
            }
        }
        );
        addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                OrganizationObject.this.keyReleased(evt);
            }
        }
        );

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                delete(evt);
            }
        }
        );

        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        // Placeholder only; the constructor replaces it with a lookup status.
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                accept(evt);
            }
        }
        );

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        jLabel1.setText("Organisatie");

        jLabel2.setText("Nicknaam");

        nicknameField.setMaximumSize(new java.awt.Dimension(42, 20));
        nicknameField.setMinimumSize(new java.awt.Dimension(42, 20));
        nicknameField.setPreferredSize(new java.awt.Dimension(42, 20));

        orgField.setMaximumSize(new java.awt.Dimension(42, 20));
        orgField.setMinimumSize(new java.awt.Dimension(42, 20));
        orgField.setPreferredSize(new java.awt.Dimension(42, 20));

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
                    .add(orgField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .add(nicknameField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(orgField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(nicknameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(37, 37, 37))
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
    }//GEN-END:initComponents
     
    private void keyReleased(KeyEvent evt) //GEN-FIRST:event_keyReleased
    {//GEN-HEADEREND:event_keyReleased
    	// Only F12 does something, and only when AppController.printWindow() allows it; key events
    	// from the fields arrive here through setFocusController.
    	int keyValue = evt.getKeyCode();
    	if (AppController.printWindow() == true && keyValue == KeyEvent.VK_F12)
    		PrintUtilities.printComponent(this);
    }//GEN-LAST:event_keyReleased
    
    private void windowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_windowClosed
    {//GEN-HEADEREND:event_windowClosed
    	// Stores the final location and size so the next editor opens with the same geometry.
    	if (current == null)		
    	{
    		current = new Default(defName, getLocation(), super.getSize());
    	}
    	else
			Default.setDefault(defName, getLocation(), super.getSize()); 
		// Removes just this instance, found by reference, so other editors for the same name stay
		// registered.
		for (int i = 0; i < array.size(); i++)
		{
			if (array.get(i) == this)
			{
				array.remove(i);
				break;
			}
		}
    }//GEN-LAST:event_windowClosed

    private void accept(java.awt.event.ActionEvent evt)//GEN-FIRST:event_accept
    {//GEN-HEADEREND:event_accept
    	int result;
    	
		// Only a negative result stops here; a non-negative one continues to the store step.
		result = retrieveFields();
    	switch (result)
    	{
    		case -2:
    			StatusLine.setText(statusLine, status[8], 2);
    			return;
    		case -1:
    			StatusLine.setText(statusLine, status[7], 2);
    			return;
    		default:
				break;
    	}

    	// A stored record means change; none means add.
    	if (organization != null)
		{
			// On success the returned record replaces organization and is copied back into the
			// duplicate, so the next edit starts from the stored values.
			Organization changed = OrgData.instance().changeRecord(localOrganization);
			if (changed != null)
			{
				organization = changed;
				// The sync is registered only after the store succeeded, using the stored record's
				// orgId.
				AppController.registerSync((short) 76, organization.orgId, Sync.CHANGED);
				localOrganization.copy(organization);
				StatusLine.setText(statusLine, status[2], 0);
			}
			else
			{
				StatusLine.setText(statusLine, status[3], 2);
				// The status line always shows the failure; a popup appears only when the user
				// preference bit is set.
				if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
					JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else
		{
			// After a successful add organization is no longer null, so the next accept changes
			// the record and setRestrictions treats it as existing.
			organization = OrgData.instance().addRecord(localOrganization);
			if (organization != null)
			{
				AppController.registerSync((short) 76, organization.orgId, Sync.ADDED);
				localOrganization.copy(organization);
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
		// Runs after a success, so the fields and the enabled buttons follow the current state.
		fillFields();
		// Other views are refreshed only after a successful store, since every failure path
		// returns earlier.
		refreshListTree();
		// When preference bit 0x40 is set, the window closes after every successful accept.
		if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0)
			dispose();
    }//GEN-LAST:event_accept

    private void delete(java.awt.event.ActionEvent evt)//GEN-FIRST:event_delete
    {//GEN-HEADEREND:event_delete
    	
		int result;
		// Only Yes continues.
		result = JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION);	
    	if (result != JOptionPane.YES_OPTION)
    		return;
    	// A record never stored has nothing to delete, so the window stays open.
    	if (organization == null)
    		return;
		// Registered before the delete, while organization still holds the orgId.
		AppController.registerSync((short) 76, organization.orgId, Sync.DELETED);    		
		// Deletes by the stored name, whatever the fields were edited to.
		OrgData.instance().deleteRecord(organization.organization);
		StatusLine.setText(statusLine, status[6], 0);
		refreshListTree();
		// Disposing fires windowClosed, which saves the geometry and removes this editor from
		// array.
		dispose();
	}//GEN-LAST:event_delete

	/**
	 * Clamps each dimension separately to the packed size: with a minimum of 400x200, a drag to
	 * 300x250 becomes 400x250.
	 */
	private void windowDidResize(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_windowDidResize
	{//GEN-HEADEREND:event_windowDidResize
		Dimension size = super.getSize();
		boolean changed = false;
		if (minSize == null) // can be null on window creation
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
		if (changed == true) // straighten up window size
		{
			super.setSize(size);
			// Repaints at once so the corrected size shows without waiting for the next paint.
			Graphics g = getGraphics();
			update(g);
			g.dispose();
		}
	}//GEN-LAST:event_windowDidResize

    	
	/**
	 * The BROWSER preference bit chooses the list or the tree; only an open window of that view is
	 * refreshed.
	 */
	private static void refreshListTree()
	{
    	try
    	{
			// refresh the list or the tree view
			if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
			{
				if (OrganizationList.window() != null)
					OrganizationList.window().refresh();
			}
			else
			{
				if (OrganizationTree.window() != null)
					OrganizationTree.window().refresh();
			}
		}
		catch (Exception e) {} // ignore all here
	}

	private void setFocusController()
	{
		// Selecting all on focus lets typing replace the whole value; losing focus clears the
		// selection.
		FocusAdapter adapter = new FocusAdapter()
		{
			public void focusGained(FocusEvent evt)
			{
				JTextField field = (JTextField)evt.getSource(); 	
				field.selectAll();
			}
			public void focusLost(FocusEvent evt)
			{
				JTextField field = (JTextField)evt.getSource(); 	
				field.select(0, 0);
			}	
		};
		// A focused field receives key events instead of the frame, so this walks up to the
		// top-level container and forwards the event so that F12 still works.
		KeyAdapter adapterKey = new KeyAdapter()
			{
				public void keyReleased(KeyEvent evt)
				{
					JTextField field = (JTextField)evt.getSource(); 	
					Container parent = field.getParent();
					while (parent.getParent() != null)
						parent = parent.getParent();
					((OrganizationObject)parent).keyReleased(evt);		
				}
			};
		orgField.addFocusListener(adapter);
		nicknameField.addFocusListener(adapter);
		orgField.addKeyListener(adapterKey);
		nicknameField.addKeyListener(adapterKey);
	}
    
	private void fillFields()
	{
		// Runs before the fields are filled, so field access and the two buttons follow the
		// current user and whether the record is stored.
		setRestrictions();
		orgField.setText(localOrganization.organization);
		nicknameField.setText(localOrganization.nickname);
	}
    
	/**
	 * Returns 0, or -2 when either field fails the special-character test; both are tested before
	 * either is written, so a rejected nickname leaves the duplicate unchanged.
	 */
	private int retrieveFields()
	{
		int result = 0;
		if (AppController.testForSpecialChar(orgField.getText(), "Naam", this) == true)
			return -2;
		if (AppController.testForSpecialChar(nicknameField.getText(), "Bijnaam", this) == true)
			return -2;
		localOrganization.organization = orgField.getText();
		localOrganization.nickname = nicknameField.getText();
		return result;
	}

	private void setRestrictions()
	{
		// member is fixed at 1 and the current user's array supplies the rights checked for each
		// field and button.
		short group = User.GRP_ORGANIZATIONS;
		short member = 1;
		
		ArrayList array = AppController.userEnv.currentUser.array;
		User.setText(orgField, null, group, User.OR_ORG_IDENT, array);
		User.setText(nicknameField, null, group, User.OR_ORG_NICK, array);
		// Passes true while no stored record exists, i.e. for a new organization.
		User.setAddDeleteEnabled(acceptButton, deleteButton, organization == null ? true : false, group, member, array);
	}
    
	public static void closeAll()
	{
		// Walking backward keeps indices valid if disposing removes entries from array during the
		// loop.
		for (int i = array.size() - 1; i >= 0; i--)
		{
			OrganizationObject object = array.get(i);
			object.dispose();
		}
	}	
    
	/**
	 * invalidate only marks each editor's layout as stale; nothing is reloaded or repainted here.
	 */
	public static void refreshAll()
	{
		for (int i = array.size() - 1; i >= 0; i--)
		{
			OrganizationObject object = array.get(i);
			object.invalidate();
		}
	}
    
	/**
	 * Disposes every editor opened under the given logon id and leaves the rest open.
	 */
	public static void closeWindowsWithId(long id)
	{
		for (int i = array.size() - 1; i >= 0; i--)
		{
			OrganizationObject object = array.get(i);
			if (object.logonId == id)
				object.dispose();
		}
	}	
    
	/**
	 * Reuses an open editor whose local name equals organizationName, cut to 32 characters as the
	 * constructor does. Otherwise it creates a new one on the event thread.
	 */
	public static void showObject(final String organizationName)
	{
		OrganizationObject object = null;
			
		String name = organizationName.length() > 32 ? organizationName.substring(0, 32) : organizationName;
		for (int i = 0; i < array.size(); i++)
		{
			// Compares with the duplicate's current name, which a successful accept may have
			// changed to the edited value.
			if (name.compareTo(array.get(i).localOrganization.organization) == 0)
			{
				object = array.get(i);
				break;
			}
		}
		if (object == null)
		{
			// The window is created on the event thread, and array is updated there as well.
			EventQueue.invokeLater(new Runnable() 
			{
						public void run() 
						{
							window = new OrganizationObject(organizationName);
							array.add(window);
							window.setVisible(true); // show the new window
							// The title is the cut name from creation time and is not updated when
							// the name is later changed.
							window.setTitle(window.windowTitle);
						}
					});
		}
		else
			object.setVisible(true);
	}
	
	/**
	 * Handles an organization changed elsewhere. An open editor for that id warns the user and is
	 * refilled from storage, which discards unsaved edits. Without such an editor, the id is
	 * reloaded into OrgData, or dropped from it when it was deleted.
	 */
	public static void sync(long id, short action)
	{
		boolean found = false; 
		
		for (int i = 0; i < array.size(); i++)
		{
			OrganizationObject object = array.get(i);
			// Matches on the duplicate's orgId; only the first matching editor is handled, because
			// of the break.
			if (id == object.localOrganization.orgId)
			{
				// The warning is modal, so the reload below happens after the user closes it.
				JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);
				object.organization = OrgData.instance().reloadRecord(id);
				object.localOrganization.copy(object.organization);
				object.fillFields();
				found = true;
				break;
			}
		}
		if (found == false)
		{
			// Runs only without an open editor: the record is loaded, then the cached entry with
			// that id is removed, overwritten or appended depending on the action.
			Organization loaded = OrgData.instance().loadRecord(id);
			Organization org = OrgData.instance().findOrganization(id);
			if (action == Sync.DELETED)
				OrgData.instance().array.remove(org);
			else if (org != null)
				org.copy(loaded);
			else
				OrgData.instance().array.add(loaded);
			// Sorted after either the replace or the append, so OrgData stays in order.
			OrgData.instance().sort();
		}
		// Runs in both branches, so the list or tree reflects the reloaded data.
		refreshListTree();
	}
	
//GEN-BEGIN:variables
    // Variables declaration - do not modify
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField nicknameField;
    private javax.swing.JTextField orgField;
    private javax.swing.JTextField statusLine;
    // End of variables declaration//GEN-END:variables

}
