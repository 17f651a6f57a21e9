/*
 * Shows a non-modal dialog that lists the registration of every MelneDex record held by
 * MelneDexData, with a text field and an Accept button for opening a record by typed id. A single
 * shared dialog lives in the static window field. showList builds it on first use, windowClosed
 * clears it, and the static sync, refreshAll and closeWindowsWithId calls act on it only while it
 * exists. The constructor reads the current user's rights and logon id from AppController, fills
 * the list, then restores the last saved location and size from the static Default, which
 * windowClosed updates on every close. Opening a record, by double click or by Accept, goes
 * through MelneDexObject.showObject.
 */
package MelneDex;

import Controller.AppController;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;
import DataController.Synchronize.Sync;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.DefaultListModel;

public class MelneDexList extends javax.swing.JDialog
{	//start properties
	/**
	 * Key under which this dialog's location and size are stored in Default.
	 */
	private static String defName = "MelneDexList";
	/**
	 * Loaded once when the class initializes and shared by every instance; null means no geometry
	 * has been saved yet.
	 */
	private static Default current = Default.getDefault(defName);
	/**
	 * The size right after pack, captured in the constructor; it stays null before that so that
	 * early resize events are ignored by windowDidResize.
	 */
	private Dimension minSize;
	/**
	 * Logon id of the session that opened the dialog, compared by closeWindowsWithId.
	 */
	private long logonId;
	/**
	 * The one live dialog, or null when none is open; showList reuses it rather than building a
	 * second one.
	 */
	public  static MelneDexList window;
	//end properties
	/** Creates new form MelneDexList */
	public MelneDexList(java.awt.Frame parent)
	{  
		initComponents();
		//get the allowed rights for the current user on aircraft registrations
		short rights = User.findUserRestrictionValue((short) 6,(short) 1,AppController.userEnv.currentUser.array);
		this.logonId = AppController.userEnv.logonId;
			
		// Replaces the placeholder model that initComponents installs with the real registrations.
		melneDexList.setModel(this.fillList());
			
		// This is taken after pack but before the saved size is applied, so the resize handler
		// keeps the width at this packed width and the height at or above it, whatever size
		// Default held.
		minSize = super.getSize();
		if (current == null)
		{	Dimension size = super.getSize();
			// First run: centre on screen, then store that position and the packed size as the new
			// default.
			setLocationRelativeTo(null);
			java.awt.Point p = super.getLocation();
			current = Default.setDefault(defName,p,size);
		}
		else
		{	this.setLocation(current.value.getLocation());
			this.setSize(current.value.getSize());
		}
			
		//apply manipulation rights
		if ((rights & UserRestriction.ADD) == 0)
		{	acceptButton.setEnabled(false);}
		else
		{	acceptButton.setEnabled(true);}
			
		//apply read rights
		if ((rights & UserRestriction.SELECT) == 0)
		{	melneDexList.setEnabled(false);}
		else
		{	melneDexList.setEnabled(true);}
			
		// Pressing Enter in the dialog triggers Accept while that button is enabled.
		getRootPane().setDefaultButton(acceptButton);
		identField.requestFocusInWindow();
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		jScrollPane1 = new javax.swing.JScrollPane();
		melneDexList = new javax.swing.JList();
		identField = new javax.swing.JTextField();
		acceptButton = new javax.swing.JButton();
		
		// Closing disposes the dialog, which fires windowClosed below and so saves the geometry
		// and clears the static window.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				MelneDexList.this.windowClosed(evt);
			}
		});
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				windowDidResize(evt);
			}
		});
		
	// Placeholder model only; the constructor replaces it via fillList.
	melneDexList.setModel(new javax.swing.AbstractListModel() {
			String[] strings = { "Item	1", "Item 2", "Item 3", "Item	4", "Item 5" };
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		melneDexList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				doubleClick(evt);
			}
		});
		
	jScrollPane1.setViewportView(melneDexList);
		
	identField.setMaximumSize(new java.awt.Dimension(102, 20));
		identField.setMinimumSize(new java.awt.Dimension(102, 20));
		identField.setPreferredSize(new java.awt.Dimension(102, 20));
		
	acceptButton.setText("Accept");
		acceptButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				accept(evt);
			}
		});
		
	
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
					.addContainerGap()
					.add(identField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.add(42, 42, 42)
					.add(acceptButton))
				.add(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
			);
		layout.setVerticalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
					.add(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(identField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.add(acceptButton))
					.addContainerGap())
			);
		
	pack();
	}
	// </editor-fold>//GEN-END:initComponents
	
	private void windowDidResize(java.awt.event.ComponentEvent evt)
	{	Dimension size = super.getSize();

		// Example: with minSize 250x300, dragging to 400x200 is set back to 250x300, while 250x500
		// is kept as is.
		if (minSize == null) return; //size is not yet initialized
		if (size.width != minSize.width)
		{	size.width = minSize.width;}
		if (size.height < minSize.height)
		{	size.height = minSize.height;}
		super.setSize(size);
		// Repaints immediately with the clamped size rather than waiting for a queued repaint.
		Graphics g = getGraphics();
		update(g);
		g.dispose();
	}
	
	/**
	 * A single click copies the registration into identField. A double click opens it, but only if
	 * MelneDexData still finds that key.
	 */
	private void doubleClick(java.awt.event.MouseEvent evt)//GEN-FIRST:event_doubleClick
	{	Object object = melneDexList.getSelectedValue();
		// Swing reports a click count of 1 for the first press of a double click, so every double
		// click first copies the value into identField and then opens the record on the count-2
		// event.
		if (evt.getClickCount() < 2)
		{   if (object != null) identField.setText(object.toString());
			return;
		}
		if (object == null) return;
			
		String key = object.toString();
		MelneDex ac = MelneDexData.instance().findMelneDex(key);
		if (ac != null) MelneDexObject.showObject(key);
	}//GEN-LAST:event_doubleClick
	
	/**
	 * The id is upper-cased and is not looked up in MelneDexData before showObject, so typed ids
	 * outside the list are passed on.
	 */
	private void accept(java.awt.event.ActionEvent evt)//GEN-FIRST:event_accept
	{	String id = identField.getText().toUpperCase();
		
		if (id == null || id.length() < 1) return;
		// A true result from testForSpecialChar ends the action here, and nothing is opened.
		if (AppController.testForSpecialChar(id,"MelneDex",this)) return;
		MelneDexObject.showObject(id);
	}//GEN-LAST:event_accept
	
	/**
	 * Saves the current geometry for the next dialog and sets window to null, so the next showList
	 * builds a fresh dialog.
	 */
	private void windowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_windowClosed
	{	if (current == null)
		current = new Default(defName,this.getLocation(),super.getSize());
		else
		current.setDefault(defName,this.getLocation(),super.getSize());
		window = null;
	}//GEN-LAST:event_windowClosed
	
	/**
	 * Follows the order of MelneDexData's array. Items are registration strings, which the click
	 * handler uses as lookup keys.
	 */
	private javax.swing.ListModel fillList()
	{	DefaultListModel model = new DefaultListModel();
		MelneDex ac = null;
		// The model holds the registration strings as read at this moment; later changes in
		// MelneDexData appear only after refresh. An empty array gives an empty list.
		ArrayList acArray = MelneDexData.instance().array();
		int tot = acArray.size();
			
		//fill the model with the registrations
		if (tot > 0)
		{	for (int i = 0; i < tot;i++)
			{	ac = (MelneDex) acArray.get(i);
				model.addElement(ac.registration);
			}
		}
		return model;
	}
	
	/**
	 * The dialog is created on the calling thread, but showing it is posted to the event queue; a
	 * second call while the dialog is open just makes the same dialog visible again.
	 */
	public static void showList()
	{	if (window == null)
		window = new MelneDexList(new javax.swing.JFrame());
			
		java.awt.EventQueue.invokeLater(new Runnable()
		{	public void run()
			{	window.setVisible(true);
			}
		});
	}
	
	/**
	 * Any ADDED or DELETED command rebuilds the whole list from MelneDexData; other commands, and
	 * calls made while no dialog is open, do nothing.
	 */
	public static void sync(int regNr, short command)
	{	//refresh on the update commands 4096 and 16384
		if (window != null && (command == Sync.ADDED || command == Sync.DELETED)) window.refresh();
	}
	
	public static MelneDexList window()
	{	return window;
	}
	
	/**
	 * This only marks the layout invalid and does not reload data, unlike refresh.
	 */
	public static void refreshAll()
	{	if (window != null)	window.invalidate();
	}
	
	/**
	 * Disposing fires windowClosed, which saves the geometry and sets window to null.
	 */
	public static void closeWindowsWithId(long logonId)
	{	if (window != null)
		{	if (window.logonId == logonId) window.dispose();}
	}
	
	/**
	 * Installing a new model also clears the list selection, while identField keeps its text.
	 */
	public void refresh()
	{	melneDexList.setModel(this.fillList());
		melneDexList.repaint();
	}
	
	// Variables declaration - do not modify
	private javax.swing.JList melneDexList;
	private javax.swing.JButton acceptButton;
	private javax.swing.JTextField identField;
	private javax.swing.JScrollPane jScrollPane1;
	// End of variables declaration//GEN-END:variables
	
}
