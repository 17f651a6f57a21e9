/*
 * Edits one aircraft type record in its own frame, keyed by its ICAO code. showObject either
 * reuses an open editor for the same code or builds a new one on the event thread and adds it to
 * the shared static array, which closeAll, refreshAll, closeWindowsWithId and sync walk. Each
 * editor holds the stored record in acType, which is null while the code is unknown, and an edit
 * buffer in localAcType. fillFields copies the buffer into the form and retrieveFields copies the
 * form back; accept then changes or adds the record, registers a sync entry and refreshes the
 * overview window that the user's preference selects. The window's position and size persist
 * through a Default stored under defName.
 */
package AcType;

import Controller.AppController;

import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.Defaults.Default;
import DataController.Preferences.UserPref;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.Numbers;
import StdLib.StatusLine;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AcTypeObject extends javax.swing.JFrame 
{
	/**
	 * Set to the editor most recently built by showObject.
	 */
	private static AcTypeObject window;
	/**
	 * Messages picked by index: 0 and 1 say whether the constructor found the record, 2 to 5 give
	 * the outcome of a change or add in accept, 6 follows a delete, 7 follows a -1 result from
	 * retrieveFields and 8 follows a -2 result.
	 */
	private static String[] status = {"Vliegtuigtype Gevonden",
				                      "Vliegtuigtype Niet Gevonden",
				                      "Vliegtuigtype Gewijzigd",
				                      "Vliegtuigtype Niet Gewijzigd",
				                      "Vliegtuigtype Toegevoegd",
				                      "Vliegtuigtype Niet Toegevoegd",
				                      "Vliegtuigtype Verwijderd",
				                      "Er is een fout opgetreden",
				                      "Ongeldige Invoer",
				                     };

    /**
     * Title for this class's message and confirm dialogs.
     */
    private static String[] option = {"Vliegtuigtype"};	
	
	private static  String defName = "ACTypeObj";
	/**
	 * Geometry shared by all editors, loaded when the class initialises; the constructor and
	 * windowClosed treat null as no geometry stored yet.
	 */
	private static Default current = Default.getDefault(defName);
	
	/**
	 * Packed size recorded in the constructor, used by windowDidResize as the smallest allowed
	 * size.
	 */
	private Dimension minSize;
	private String	 windowTitle = "";
	/**
	 * Record as held by AcTypeData; null means the code was not found, so accept adds instead of
	 * changing and delete does nothing.
	 */
	private AcType acType;
	/**
	 * Edit buffer that the form reads from and writes to; it reaches the data store only through
	 * changeRecord or addRecord in accept.
	 */
	private AcType localAcType;
	/**
	 * Logon id at creation time, matched by closeWindowsWithId.
	 */
	private long logonId;
	/**
	 * Every open editor; showObject adds entries and windowClosed removes them.
	 */
	public static ArrayList<AcTypeObject> array = new ArrayList<AcTypeObject>();
	
    /**
     * Sizes and places the frame, loads the record for icao and fills the form. The code is cut to
     * 16 characters before lookup, so a 20-character argument searches for its first 16 characters
     * only.
     */
    public AcTypeObject(String icao) 
    {
        initComponents();
        if (AppController.systemResizable)
            setResizable(true);
        else
        	setResizable(false);        	
        // Read right after pack in initComponents and before the stored size is applied, so the
        // floor is the packed layout size and not the last saved size.
        minSize = super.getSize();
        // With no saved geometry the frame is centred, and that position and the packed size
        // become the stored default for later editors.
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
        localAcType = new AcType(icao.length() > 16 ? icao.substring(0, 16) : icao);
        windowTitle = localAcType.icao;
        // On a match the buffer takes the stored values; otherwise it keeps only the code, ready
        // for an add.
        acType = AcTypeData.instance().findAcType(localAcType.icao);
        if (acType != null)
        {
            localAcType.copy(acType);
            // Throughout this class, success messages pass 0 as the third StatusLine argument and
            // failure messages pass 2.
            StatusLine.setText(statusLine, status[0], 0);
        }
        else
           StatusLine.setText(statusLine, status[1], 0);        	
        // Listeners are attached before focus is requested below, so the first focusGained on the
        // ICAO field already selects its text.
        setFocusController();
        fillFields();
        // Enter in any field triggers accept.
        getRootPane().setDefaultButton(acceptButton);
        setFocusable(true);
        icaoField.requestFocusInWindow();        
    }

    
    /**
     * Builds the widgets and layout and wires the window, component, key and button events to the
     * private handlers below. It ends with pack, and the constructor reads the packed size as the
     * minimum.
     */
    private void initComponents() 
    {

        deleteButton = new javax.swing.JButton();
        statusLine = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        nicknameField = new javax.swing.JTextField();
        icaoField = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        seatsField = new javax.swing.JTextField();
        tmgCheckBox = new javax.swing.JCheckBox();

        // Closing disposes the frame, which fires windowClosed and so removes the frame from
        // array.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() 
        {
            public void windowClosed(java.awt.event.WindowEvent evt) 
            {
                AcTypeObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() 
        {
            public void componentResized(java.awt.event.ComponentEvent evt) 
            {
                windowDidResize(evt);
            }
        });
        // This listener sees keys only while the frame itself has focus; keys typed in the text
        // fields reach keyReleased through the listener added in setFocusController.
        addKeyListener(new java.awt.event.KeyAdapter() 
        {
            public void keyReleased(java.awt.event.KeyEvent evt) 
            {
                AcTypeObject.this.keyReleased(evt);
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
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setEditable(false);
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        // The constructor overwrites this with its first status message.
        statusLine.setText("jTextField1");
        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                accept(evt);
            }
        });
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(
        																javax.swing.border.BevelBorder.LOWERED), 
        															   "Algemeen", 
        															   javax.swing.border.TitledBorder.CENTER, 
        															   javax.swing.border.TitledBorder.DEFAULT_POSITION));
        jLabel1.setText("Type Aanduiding");
        jLabel2.setText("Nicknaam");
        nicknameField.setMaximumSize(new java.awt.Dimension(42, 20));
        nicknameField.setMinimumSize(new java.awt.Dimension(42, 20));
        nicknameField.setPreferredSize(new java.awt.Dimension(42, 20));
        icaoField.setMaximumSize(new java.awt.Dimension(42, 20));
        icaoField.setMinimumSize(new java.awt.Dimension(42, 20));
        icaoField.setPreferredSize(new java.awt.Dimension(42, 20));
        jLabel4.setText("Zitplaatsen");
        seatsField.setMaximumSize(new java.awt.Dimension(24, 20));
        seatsField.setMinimumSize(new java.awt.Dimension(24, 20));
        seatsField.setPreferredSize(new java.awt.Dimension(24, 20));
        tmgCheckBox.setText("TMG");
        tmgCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(19, 19, 19)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel4)
                            .add(jLabel2)
                            .add(jLabel1))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                .add(icaoField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                                .add(nicknameField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(seatsField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(72, 72, 72)
                        .add(tmgCheckBox)))
                .addContainerGap(165, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(icaoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(nicknameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(seatsField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(tmgCheckBox))
        );
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
     * Prints the whole frame on F12 when AppController allows window printing; other keys do
     * nothing.
     */
    private void keyReleased(java.awt.event.KeyEvent evt)  
    {
    	if (AppController.printWindow() == true)
    		if (evt.getKeyCode() == KeyEvent.VK_F12)
    			PrintUtilities.printComponent(this);       	
    }

    /**
     * Stores the closing frame's position and size so the next editor opens the same way. It then
     * removes this instance from array, matching by identity and stopping at the first match.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {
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
     * Saves the form: retrieveFields writes it into localAcType, then the record is changed if
     * acType exists or added if it does not. On success acType takes the returned record, a sync
     * entry is registered and the buffer is refreshed from the stored values. On failure the
     * message goes to the status line and, if the user prefers it, to a dialog.
     */
    private void accept(java.awt.event.ActionEvent evt) 
    {
    	boolean saved = false;
    	// A -2 result leaves the buffer untouched, because retrieveFields checks both text fields
    	// before copying anything.
    	switch(retrieveFields())
    	{
    	case -2:
    		StatusLine.setText(statusLine, status[8], 2);
    		return;
    	case -1:
    		StatusLine.setText(statusLine, status[7], 2);
    		return;    		    	
    	}
        if (acType != null)
        {
        	// changeRecord returns the saved record or null; on null, acType keeps its previous
        	// value.
        	final AcType changed = AcTypeData.instance().changeRecord(localAcType);
        	if (changed != null)
        	{
        		acType = changed;
        		saved = true;
        		// 8192: record changed
        		AppController.registerSync((short) 6, acType.acTypeId, Sync.CHANGED);
        		localAcType.copy(acType);
                StatusLine.setText(statusLine, status[2], 0);        		
        	}
        	else
        	{
        		StatusLine.setText(statusLine, status[3], 2);
        		// 0x20: user wants error dialogs
        		if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
        			JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);        		
        	}        		
        }
        else
        {
        	// If addRecord returns null, acType stays null, so the next accept tries another add.
        	acType = AcTypeData.instance().addRecord(localAcType);
        	if (acType != null)
        	{
        		// 4096: record added
        		saved = true;
        		AppController.registerSync((short) 6, acType.acTypeId, Sync.ADDED);
        		localAcType.copy(acType);
        		StatusLine.setText(statusLine, status[4], 0);        		
        	}
        	else
        	{
        		StatusLine.setText(statusLine, status[5], 2);
        		if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0)
        			JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
        	}        		
        }
        // Runs whether or not the save succeeded, so the form shows the buffer and setRestrictions
        // sees the current acType state.
        fillFields();
        refreshListTree();
        // 0x40: close the window after accepting
        if (saved && (AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0)
        	this.dispose();
    } 

    /**
     * Asks for confirmation, registers the deletion for sync using acType's id before the record
     * is removed by the buffer's code, then refreshes the overview and closes the editor. A type
     * that was never stored is left alone.
     */
    private void delete(java.awt.event.ActionEvent evt)
    {
        // Only a yes answer continues; answering no or closing the dialog returns.
        if (JOptionPane.showConfirmDialog(this, AppController.option[0],
        		                          option[0], 
        		                          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_NO_OPTION)
        	return;
        if (acType == null)
        	return;
		// 16384: record deleted
		AppController.registerSync((short) 6, acType.acTypeId, Sync.DELETED);    	
    	AcTypeData.instance().deleteRecord(localAcType.icao);
		StatusLine.setText(statusLine, status[6], 0);
		refreshListTree();		
		this.dispose();    	
    }
    
    /**
     * Keeps the frame from shrinking below minSize by resetting each dimension that falls under
     * its minimum. With a 400x200 minimum, a drag to 300x150 is set back to 400x200, while 500x150
     * becomes 500x200.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
            Dimension size = super.getSize();
            boolean resized = false;
            // Resize events that arrive before the constructor sets minSize are ignored.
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
     * Refreshes the open list or tree overview, chosen by the user's preference bit. An exception
     * from either refresh is ignored, so the calling accept, delete or sync still completes.
     */
    private static void refreshListTree()
    {
		try
		{
			// 0x80: list view instead of tree view
			if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0)
			{
				if (AcTypeList.window() != null)
					AcTypeList.window().refresh();
			}
			else
			{
				if (AcTypeTree.window() != null)
					AcTypeTree.window().refresh();
			}
		}
		catch (Exception e) {}    	
    }
    
    /**
     * Makes the three text fields select all their text on focus gain and clear the selection on
     * focus loss. It also forwards their key releases to the frame, so F12 printing works while a
     * field has focus.
     */
    private void setFocusController()
    {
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
                // Climbs to the top-level container, which for these fields is this frame, so the
                // cast below holds.
                while (container.getParent() != null)
                    container = container.getParent();
                ((AcTypeObject) container).keyReleased(evt);
            }
        };
    	icaoField.addFocusListener(focusListener);
    	nicknameField.addFocusListener(focusListener);
    	seatsField.addFocusListener(focusListener);    	
    	
    	icaoField.addKeyListener(keyListener);
    	nicknameField.addKeyListener(keyListener);
    	seatsField.addKeyListener(keyListener);    	    	    	    	    	    	
    }
    
    /**
     * Copies the buffer into the form; setRestrictions runs first so the user's restrictions and
     * the add or change state are applied before the values are shown.
     */
    private void fillFields()
    {
    	setRestrictions();
    	icaoField.setText(localAcType.icao);
    	nicknameField.setText(localAcType.nickname);
    	// Seats is a short written as a plain decimal, so 4 is shown as 4.
    	seatsField.setText(String.format("%d", Short.valueOf(localAcType.seats)));
    	// Any nonzero TMG value checks the box.
    	if (localAcType.TMG != 0) 
    		tmgCheckBox.setSelected(true);
    	else
    		tmgCheckBox.setSelected(false);
    }

    /**
     * Copies the form into localAcType and returns 0. It returns -2 without changing the buffer
     * when testForSpecialChar returns true for either text field.
     */
    private int retrieveFields()
    {
    	int result = 0;
    	
       	if (AppController.testForSpecialChar(icaoField.getText(), "Naam", this) == true)
    		return -2;
       	if (AppController.testForSpecialChar(nicknameField.getText(), "Bijnaam", this) == true)
    		return -2;
    	localAcType.icao = icaoField.getText();
    	localAcType.nickname = nicknameField.getText();
    	// The seats text goes through Numbers.string2Short, and the check box maps to TMG 1 or 0.
    	localAcType.seats = Numbers.string2Short(seatsField.getText());
    	if (tmgCheckBox.isSelected() == true)
    		localAcType.TMG = 1;
    	else
    		localAcType.TMG = 0;
    	return result;
    }
    
	/**
	 * Applies the current user's restrictions to each form control. The last call also passes
	 * whether acType is null along with both buttons.
	 */
	private void setRestrictions()
	{
		final short user = 5;
		final ArrayList restrictions = AppController.userEnv.currentUser.array;
		User.setText(icaoField, null, user, (short) 2, restrictions);
		User.setText(nicknameField, null, user, (short) 3, restrictions);
		User.setText(seatsField, null, user, (short) 4, restrictions);
		User.setEnabled(tmgCheckBox, user, (short) 5, restrictions);
        User.setAddDeleteEnabled(acceptButton, deleteButton, (acType == null), 
						   		 user, (short) 1, 
						   		 restrictions);		
	}
    
    /**
     * Disposes every editor, walking from the end so that removals from array by windowClosed
     * cannot shift an entry not yet visited.
     */
    public static void closeAll()
    {
    	for (int i = array.size() - 1; i >= 0; --i)
    		array.get(i).dispose();
    }
    
    /**
     * Only marks each editor's layout invalid; nothing is repainted here.
     */
    public static void refreshAll()
    {
    	for (int i = array.size() - 1; i >= 0; --i)
    		array.get(i).invalidate();
    }
    
    /**
     * Disposes only the editors opened under the given logon id.
     */
    public static void closeWindowsWithId(long logonId)
    {
    	for (int i = array.size() - 1; i >= 0; --i)
    		if (array.get(i).logonId == logonId)
    			array.get(i).dispose();    	
    }
    
    /**
     * Brings forward the editor whose buffer code equals icao exactly, or schedules a new one on
     * the event thread. The new editor is added to array and given its title inside the Runnable,
     * so it is not in array until that Runnable has run.
     */
    public static void showObject(final String icao)
    {
        AcTypeObject object = null;
        for (int i = 0, len = array.size(); i < len; ++i)
           if (icao.compareTo(array.get(i).localAcType.icao) == 0)
           {        	   
               object = array.get(i);
               break;
           }
        if (object == null)
        	EventQueue.invokeLater(new Runnable()
        	{
        	    public void run() 
        	    {
        	        window = new AcTypeObject(icao);       
        	        array.add(window);        	        
        	        window.setVisible(true);
        	        window.setTitle(window.windowTitle);
        	    }
        	});
        else
        	object.setVisible(true);
    }

    
    /**
     * Handles a sync notice for acTypeId. An open editor for that id warns the user and reloads;
     * if none is open, the cached list in AcTypeData is brought in line with the loaded record.
     * The overview is refreshed in both cases.
     */
    public static void sync(long acTypeId, short code)
    {
    	boolean found = false;
    	
    	for (int i = 0; i < array.size(); ++i)
    	{
			AcTypeObject object = array.get(i);    		
			if (acTypeId == object.localAcType.acTypeId)
			{
				JOptionPane.showMessageDialog(null, AppController.option[1], 
											  option[0], JOptionPane.WARNING_MESSAGE);
				// If the record still exists, the reloaded record replaces both the stored copy
				// and the edit buffer, so unsaved edits in that window are lost.
				object.acType = AcTypeData.instance().reloadRecord(acTypeId);
				if (object.acType != null)
					object.localAcType.copy(object.acType);
				object.fillFields();
				found = true;
				break;
			}
    	}
    	// With no editor open, the cached list is updated in place, extended, or shrunk for a
    	// deletion or a missing record, then re-sorted so that overviews built from it keep
    	// their order.
    	if (found == false)
    	{
        	final AcType acType = AcTypeData.instance().loadRecord(acTypeId);
        	final AcType sorted = AcTypeData.instance().findAcType(acTypeId);
        	if (sorted != null && (acType == null || code == Sync.DELETED))
        		AcTypeData.instance().array.remove(sorted);
        	else if (sorted != null)
        		sorted.copy(acType);
        	else if (acType != null && code != Sync.DELETED)
        		AcTypeData.instance().array.add(acType);
        	// Sorting runs on every path through this branch, even when the list was left
        	// unchanged.
        	AcTypeData.instance().sort();
    	}
    	refreshListTree();    	
    }    
    
    /**
     * Form controls created in initComponents.
     */
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JTextField icaoField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField nicknameField;
    private javax.swing.JTextField seatsField;
    private javax.swing.JTextField statusLine;
    private javax.swing.JCheckBox tmgCheckBox;
}
