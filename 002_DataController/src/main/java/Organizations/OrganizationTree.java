/*
 * Shows every organization as a flat list under a hidden root, lets the user pick or type a name,
 * and opens that organization through OrganizationObject. A single shared dialog is held in the
 * static window field: showTree creates it when absent, and windowClosed clears it. The window's
 * location and size are saved under a fixed name through Default, so they are restored the next
 * time it opens. The current user's restriction flags, read in the constructor, decide whether the
 * tree and the Accept button can be used. The resize handler keeps the width fixed at the packed
 * width and keeps the height from going below it.
 */
package Organizations;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.OrgData;
import DataController.Organizations.Organization;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class OrganizationTree extends JDialog
{
    private static String defName = "OrganizationTree";
    /**
     * Loaded once when the class is initialised; null means no location or size has been saved yet
     * under defName.
     */
    private static Default current = Default.getDefault(defName);
	/**
	 * The packed size from initComponents, taken before any saved size is applied; windowDidResize
	 * uses it as the size limit.
	 */
	private Dimension minSize;
	/**
	 * Logon that opened the dialog, compared in closeWindowsWithId.
	 */
	private long logonId;

	public OrganizationTree(java.awt.Frame parent)	{
		initComponents();

		// restriction flags of the current user for this window
		short flags = User.findUserRestrictionValue(User.GRP_ORGANIZATIONS,(short)1,AppController.userEnv.currentUser.array);
		// Keep the logon id so a later closeWindowsWithId call can match and dispose only this
		// logon's dialog.
		logonId = AppController.userEnv.logonId;
 		
		templateTree.setModel(fillTree());
		templateTree.setRootVisible(false);

		// Must come after pack and before the saved size is restored, or the limit would be the
		// restored size instead of the packed one.
		minSize = super.getSize();

		// First opening: centre on screen and store that position and size as the default for the
		// next opening.
		if( current == null)
		{
			Dimension size = super.getSize();

			setLocationRelativeTo(null);

			Point pnt = super.getLocation();

			current = Default.setDefault(defName, pnt, size);
		}
		else
		{
			setLocation(current.value.getLocation());
			setSize(current.value.getSize());
		}
		
		
		// Bitmask test: if the ADD bit is clear, typed names cannot be opened.
		if( (flags & UserRestriction.ADD) == 0 )
		{
			acceptButton.setEnabled(false);
		}
		else
		{
			acceptButton.setEnabled(true);
		}
		
		// If the SELECT bit is clear, the tree ignores clicks, so neither selecting nor
		// double-clicking works.
		if((flags & UserRestriction.SELECT) == 0 )
		{
			templateTree.setEnabled(false);
		}
		else
		{
			templateTree.setEnabled(true);
		}
		
	}
    private javax.swing.JButton acceptButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField templateField;
    private javax.swing.JTree templateTree;

    private void initComponents()
    {
        templateField = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        templateTree = new javax.swing.JTree();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Print Templates");
         addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                OrganizationTree.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                windowDidResize(evt);
            }
        });

        templateField.setMaximumSize(new java.awt.Dimension(102, 20));
        templateField.setMinimumSize(new java.awt.Dimension(102, 20));
        templateField.setPreferredSize(new java.awt.Dimension(102, 20));

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        templateTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });

        jScrollPane1.setViewportView(templateTree);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(templateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 208, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(acceptButton))
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 293, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(templateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Handles both single and double clicks. path element 0 is the hidden root, so element 1 is
     * always the organization node built by fillTree.
     */
    private void doubleClick(MouseEvent evt)
    {
    	TreePath path = templateTree.getSelectionPath();
    	if( path == null)
    		return;
    	
    	// A single click only copies the organization name into the text field, so Accept can open
    	// it.
    	if(evt.getClickCount() < 2)
    	{
    		Object[] nodes = path.getPath();
    		templateField.setText(nodes[1].toString());
    		return;
    	}

    	// if a leaf node is double clicked show the organization
       	if( path != null )
    	{
    		Object[] nodes = path.getPath();
    		// Every organization node is a leaf in the tree fillTree builds, so this returns only
    		// if a non-leaf is ever added under one.
    		if( templateTree.getModel().isLeaf(nodes[nodes.length-1]) == false)
    		{
		         return;
    		}
    		
    		String name = nodes[1].toString();
    		// The dialog opens only if the name is still found in OrgData; an organization removed
    		// since the last refresh is ignored.
    		Organization org = OrgData.instance().findOrganization(name);
    		
    		if( org != null)
    		{
    			OrganizationObject.showObject(name);
    		}
    	}
	}
	
	/**
	 * Opens whatever name is in the field, whether typed or filled by a single click; empty text
	 * does nothing.
	 */
	private void accept(ActionEvent evt)
    {
    	String name = templateField.getText();
    	if(name == null || name.length() < 1)
    		return;

    	// A true result stops the call, so names that contain special characters are never passed
    	// on.
    	if(AppController.testForSpecialChar(name, "Organization", this))
    		return;

    	// Unlike doubleClick, there is no OrgData lookup here, so names that do not exist yet are
    	// passed on as well.
    	OrganizationObject.showObject(name);
    }

	/**
	 * Stores the final location and size for the next opening, then drops the singleton so
	 * showTree builds a new dialog next time.
	 */
	private void windowClosed(java.awt.event.WindowEvent evt)
    {
		if( OrganizationTree.current == null )	
			OrganizationTree.current = new Default(defName,this.getLocation(), super.getSize() );
		else
			Default.setDefault(defName,this.getLocation(), super.getSize() );
		
		OrganizationTree.window = null;
    }
	
	/**
	 * Example: packed size 300x320 and dragged to 400x200 gives 300x320; dragged to 350x500 gives
	 * 300x500.
	 */
	private void windowDidResize(ComponentEvent evt)
    {
		Dimension pref = super.getSize();
		boolean changed = false;
		
		if(minSize == null)
			return;
		
		// The width is pinned to the packed width in both directions, while only the height is
		// allowed to grow.
		if( pref.width != minSize.width )
		{
			changed = true;
			pref.width = minSize.width;
		}
		if( pref.height < minSize.height )
		{
			changed = true;
			pref.height = minSize.height;
		}
		
		if( changed == true )
		{
			super.setSize(pref);
			// Repaints at once after the forced resize.
			Graphics g = this.getGraphics();
			update(g);
			g.dispose();
		}
	}

	
    /**
     * Builds a fresh model each call. Children follow OrgData's array order and use the
     * organization field as their label; with no organizations, only the root is present.
     */
    private DefaultTreeModel fillTree() {
    	ArrayList table;
    	Organization org;
    	DefaultMutableTreeNode root = null;
    	DefaultMutableTreeNode node = null;
        DefaultTreeModel model;
        
        // create the root
        root =  new DefaultMutableTreeNode("Organization");

        // The list is untyped, so each element is cast to Organization below.
        table = OrgData.instance().array();
        int size = table.size();
        if( size > 0)
        {
            for( int index = 0; index < size; index++)
            {
            	org = (Organization) table.get(index);
            	
            	node = new DefaultMutableTreeNode(org.organization);
            	root.add(node);
            }
        }

        model = new DefaultTreeModel(root);

        return model;
	}
	
	/**
	 * Reuses the existing dialog if there is one. setVisible is queued on the Swing event thread
	 * rather than called from the caller's thread.
	 */
	public static void showTree()
	{
		if( window == null )
  	    {
			window = new OrganizationTree(new JFrame());
  	    }
		EventQueue.invokeLater(new Runnable() {
            public void run() {
       			window.setVisible(true);
            }
        });
	}
	
	public static OrganizationTree window()
	{
		return window;
	}
	
	/**
	 * Only marks the layout invalid; the tree contents are not rebuilt, which takes refresh.
	 */
	public static void refreshAll()
	{
		if( window != null )
			window.invalidate();
	}
	
	/**
	 * Disposing fires windowClosed, which saves the bounds and clears window.
	 */
	public static void closeWindowsWithId(long logonId)
	{	
		if( window != null )
		{
			if( window.logonId == logonId )
				window.dispose();
		}
	}
	

    /**
     * Rebuilds the tree model from the current OrgData contents; the selection and the text field
     * are left as they are.
     */
    public void refresh()
    {
		templateTree.setModel(fillTree());
		templateTree.setRootVisible(false);
		templateTree.repaint();
	}

    /**
     * The single open dialog, or null when none is open.
     */
    public static OrganizationTree window = null;

}
