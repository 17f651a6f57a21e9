/*
 * Shows the code of every cached aircraft type as a leaf under a hidden root in a single dialog,
 * and opens the AcTypeObject editor for a chosen or typed code. showTree creates the dialog once
 * and keeps it in the static window until windowClosed clears it, while sync and refresh rebuild
 * the model from the cached list. The current user's restriction value decides whether the Accept
 * button and the tree can be used. The dialog's position and size persist under defName.
 */
package AcType;

import Controller.AppController;

import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.Defaults.Default;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AcTypeTree extends javax.swing.JDialog
{
	private static String defName = "AcTypeTree";
	/**
	 * Geometry shared across openings; the constructor and windowClosed treat null as no geometry
	 * stored yet.
	 */
	private static Default current = Default.getDefault(defName);

	private Dimension 		minSize;
	/**
	 * Logon id at creation time, matched by closeWindowsWithId.
	 */
	private long			logonId;
	/**
	 * The one open dialog, or null after it has closed.
	 */
	public static AcTypeTree window;
	
    public AcTypeTree(final java.awt.Frame parent) 
    {
        initComponents();
        final short user = 5; 
        final ArrayList restrictions = AppController.userEnv.currentUser.array;
        // The bits of this value tested below decide whether Accept and the tree are enabled.
        final int restriction = (int)User.findUserRestrictionValue(user, (short) 1, restrictions);       
        logonId = AppController.userEnv.logonId;
        acTypeTree.setModel(fillTree());
        acTypeTree.setRootVisible(false);
        // Packed size, read before the saved size is applied.
        minSize = super.getSize();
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

        // 0x10: add/change permission
        if ((restriction & 0x10) == 0)
        	acceptButton.setEnabled(false);
        else
        	acceptButton.setEnabled(true);
        // 0x80: list may be used
        if ((restriction & 0x80) == 0)
        	acTypeTree.setEnabled(false);
        else
        	acTypeTree.setEnabled(true);
        // Enter in the code field runs accept.
        getRootPane().setDefaultButton(acceptButton);
    }

    private void initComponents() 
    {

    	identField = new javax.swing.JTextField();
    	acceptButton = new javax.swing.JButton();
    	jScrollPane1 = new javax.swing.JScrollPane();
    	acTypeTree = new javax.swing.JTree();

    	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    	setTitle("AC Types");
    	addWindowListener(new java.awt.event.WindowAdapter()
    	{
    		public void windowClosed(java.awt.event.WindowEvent evt)
    		{
    			AcTypeTree.this.windowClosed(evt);
    		}
    	});
    	identField.setMaximumSize(new java.awt.Dimension(102, 20));
    	identField.setMinimumSize(new java.awt.Dimension(102, 20));
    	identField.setPreferredSize(new java.awt.Dimension(102, 20));
    	acceptButton.setText("Accept");
		acceptButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				accept(evt);
			}
		});
		acTypeTree.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				doubleClick(evt);
			}
		});
		jScrollPane1.setViewportView(acTypeTree);
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(identField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 52, Short.MAX_VALUE)
				.add(acceptButton)
				.addContainerGap())
			.add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
				.add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(identField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(acceptButton))
				.add(19, 19, 19))
		);
		pack();
    }

    /**
     * A single click copies the selected type's code into identField. A double click on a leaf
     * opens that type's editor, but only if the code is still in AcTypeData, so this path never
     * starts a new record.
     */
    private void doubleClick(java.awt.event.MouseEvent evt) 
    {
    	final TreePath treePath = acTypeTree.getSelectionPath();
    	if (treePath == null)
    		return;
    	if (evt.getClickCount() < 2)
    	{
    		final Object[] nodes = treePath.getPath();
            // Index 0 of the path is the hidden root, so index 1 is the type node.
            identField.setText(nodes[1].toString());
    		return;
    	}
	   	if (treePath != null)
    	{
    		final Object[] treeObjects = treePath.getPath();
    		if (acTypeTree.getModel().isLeaf(treeObjects[treeObjects.length - 1]) == false)
    			return;
    		final String icao = treeObjects[1].toString();
    		if (AcTypeData.instance().findAcType(icao) != null)
    			AcTypeObject.showObject(icao);
    	}    	
    }
    
    /**
     * Opens an editor for whatever code was typed, so an unknown code gives an editor for a new
     * record. An empty field, or one for which testForSpecialChar returns true, does nothing.
     */
    private void accept(java.awt.event.ActionEvent evt) 
    {
    	final String icao = identField.getText();
    	if (icao == null || icao.length() < 1)
    		return;
    	if (AppController.testForSpecialChar(icao, "AcType", this) == true)
    		return;    	
    	AcTypeObject.showObject(icao);
    }
    
    /**
     * Saves the dialog's position and size, then clears window so showTree builds a fresh dialog
     * next time.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {
    	if (current == null)
    		current = new Default(defName, this.getLocation(), super.getSize());
    	else
    		Default.setDefault(defName, this.getLocation(), super.getSize());
    	window = null;
    }                                         

    /**
     * Builds a fresh two-level model with one root and one child per cached type, in list order,
     * each labelled with its ICAO code.
     */
    private DefaultTreeModel fillTree()
    {
    	DefaultMutableTreeNode top = null;
    	DefaultMutableTreeNode acTypeNode = null;
    	int size;

    	
    	top = new DefaultMutableTreeNode("AC Types");
    	final ArrayList acTypes = AcTypeData.instance().array();
    	size = acTypes.size();
    	if (size > 0)
    		for (int i = 0; i < size; ++i)
    		{
    			final AcType acType = (AcType) acTypes.get(i);
    			acTypeNode = new DefaultMutableTreeNode(acType.icao);
    			top.add(acTypeNode);
    		}
    	return new DefaultTreeModel(top);
    }
    
    /**
     * Builds the dialog only when none exists, then shows it later on the event thread; the new
     * hidden JFrame serves only as its parent.
     */
    public static void showTree()
    {
    	if (window == null)
        	window = new AcTypeTree(new javax.swing.JFrame()); 
       	java.awt.EventQueue.invokeLater(new Runnable() 
    	{
    	    public void run() 
    	    {
    	        window.setVisible(true);
    	    }
    	});   
    }

    /**
     * Rebuilds only for additions and deletions; other codes leave the tree as it is.
     */
    public static void sync(int acTypeId, short code)
    {
    	if (window != null && (code == Sync.ADDED || code == Sync.DELETED))
    		window.refresh();
    }
    
    public static AcTypeTree window() { return window; }
    
    public static void refreshAll()
    {
   		if (window != null)
   			window.invalidate();
    }
    
    /**
     * Disposes the dialog only when it was opened under the given logon id.
     */
    public static void closeWindowsWithId(long logonId)
    {
    	if (window != null && window.logonId == logonId)
    		window.dispose();
    }
    
   /**
    * Replaces the whole model, so expansion and selection start over.
    */
   public void refresh()
    {
        acTypeTree.setModel(fillTree());
        acTypeTree.setRootVisible(false);
        acTypeTree.repaint();
    }       
    
    private javax.swing.JTree acTypeTree;
    private javax.swing.JButton acceptButton;
    private javax.swing.JTextField identField;
    private javax.swing.JScrollPane jScrollPane1;

}
