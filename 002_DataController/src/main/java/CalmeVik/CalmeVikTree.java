/*
 * Shows a non-modal dialog that lists every CalmeVik record as a day label and lets the user open
 * one, either by double-clicking a leaf or by typing a date and pressing Accept. `showTree` keeps
 * at most one open instance in the static `window`; `windowClosed` saves the geometry and clears
 * that reference. `fillTree` builds labels with `DateTime.date2String(..., 'E', true)`, and the
 * click and accept handlers parse them back with `DateTime.string2Date(..., 'E')`, so both formats
 * must stay in step. `sync`, `closeWindowsWithId` and `refresh` let other code rebuild or close
 * the open dialog.
 */
package CalmeVik;

import Controller.AppController;

import DataController.CalmeVik.CalmeVikData;
import DataController.CalmeVik.CalmeVik;
import DataController.Defaults.Default;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CalmeVikTree extends JDialog
{
	//used to get geometry of the window.
	private static String defName = "CalmeVikTree";
	/**
	 * Static geometry record shared by every instance, read once when the class loads. It stays
	 * null until a geometry has been stored under `defName`.
	 */
	private static Default current = Default.getDefault(CalmeVikTree.defName);
	private Dimension minSize;
	/**
	 * Logon id captured at construction, so `closeWindowsWithId` closes only dialogs opened by
	 * that logon.
	 */
	private long logonId;
	
    /**
     * The single open dialog, or null. `showTree` creates it only when null, and `windowClosed`
     * resets it.
     */
    public static CalmeVikTree window;

    /** Creates new form CalmeVikTree */
    public CalmeVikTree(java.awt.Frame parent) {
        initComponents();
	 	// Restriction bit mask for the current user. Its single bits are tested below to enable
	 	// the Accept button and the tree.
	 	short user = User.findUserRestrictionValue((short)17, (short)1, AppController.userEnv.currentUser.array);
 		this.logonId = AppController.userEnv.logonId;
	 
	    // The model is built once from the data held at construction. Later changes show up only
	    // through `refresh`.
	    dateTree.setModel(fillTree());
	    dateTree.setRootVisible(false);
		
		//load geometry
		minSize = super.getSize();
		// On first use the packed size is kept and the window is centred, then stored as the
		// default. Later instances reuse the saved location and size.
		if(this.current == null){
			Dimension size = super.getSize();
			setLocationRelativeTo(null);
			Point location = super.getLocation();
			this.current = Default.setDefault(defName, location, size);
		}else{
			this.setLocation(this.current.value.getLocation());
			this.setSize(this.current.value.getSize());		
		}
		 
		// Example: a mask of 0x90 enables both controls, while 0x10 enables Accept but leaves the
		// tree disabled.
		if((user & 0x10) == 0){
			acceptButton.setEnabled(false);
		}else{
			acceptButton.setEnabled(true);
		}
		if((user & 0x80) == 0){
			dateTree.setEnabled(false);
		}else{
			dateTree.setEnabled(true);
		}
		 
		// Enter in the date field triggers Accept through the root pane's default button.
		getRootPane().setDefaultButton(this.acceptButton);
		this.dateField.requestFocusInWindow();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        dateField = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        dateTree = new javax.swing.JTree();

        // DISPOSE_ON_CLOSE makes closing fire `windowClosed`, which saves the geometry and clears
        // `window`.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Day Admin");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                CalmeVikTree.this.windowClosed(evt);
            }
        });

        dateField.setMaximumSize(new java.awt.Dimension(102, 20));
        dateField.setMinimumSize(new java.awt.Dimension(102, 20));
        dateField.setPreferredSize(new java.awt.Dimension(102, 20));

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        dateTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });

        jScrollPane1.setViewportView(dateTree);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 58, Short.MAX_VALUE)
                .add(acceptButton)
                .add(17, 17, 17))
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(266, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(acceptButton))
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
                .add(45, 45, 45))
        );
        pack();
    }

    private void doubleClick(MouseEvent event){

 	TreePath path =  this.dateTree.getSelectionPath();
	
	// A click that selects nothing leaves the path null, so nothing happens.
	if(path == null){
		return;
	}
	
			if(event.getClickCount() < 2){

	         		// With the root hidden, element 1 of the path is the day leaf, so a single
	         		// click copies its label into the date field.
	         		Object [] objpath = path.getPath();
         		        this.dateField.setText(objpath[1].toString());           			
				
			}else if(path != null){
				Object [] objpath = path.getPath();
				// Only leaves open a record. An id is opened only when `findCalmeVik` finds a
				// record for the parsed date.
				if (this.dateTree.getModel().isLeaf(objpath[objpath.length - 1])){
					int tmpDate = (int)DateTime.string2Date(objpath[1].toString(), null, 'E');
					if(CalmeVikData.instance().findCalmeVik(tmpDate, 0)!=null)
							CalmeVikObject.showObject(tmpDate);
				}
		   	}

  }

private void accept(ActionEvent event){
 	// Parses whatever the user typed. A result of zero or less ends here, but a positive date
 	// opens even if no record for it exists.
 	int tmpDate = (int)DateTime.string2Date(this.dateField.getText(), null, 'E');
	if(tmpDate<= 0){
		return;
	}
	CalmeVikObject.showObject(tmpDate);	
}
	
private void windowClosed(WindowEvent event){
	
	//save geometry
	if(this.current == null){
		// First close with no stored default creates one; later closes overwrite the stored entry.
		this.current = new Default(defName, getLocation(), super.getSize());
	}else{
		Default.setDefault(defName, getLocation(), super.getSize());
	}
	// Clearing the reference lets the next `showTree` build a fresh dialog with current data and
	// permissions.
	window = null;
	
}
	private DefaultTreeModel fillTree(){
		
	 CalmeVik calmevik = null;
	 DefaultMutableTreeNode top = null;
	 DefaultMutableTreeNode leaf = null;
	 
		top = new DefaultMutableTreeNode("Day Admin");

		// Leaves follow the order of the data array, one per record, with no sorting or grouping.
		// An empty array yields a root with no children.
		ArrayList tmpAdm = CalmeVikData.instance().array();
		int tmpAdmSize = tmpAdm.size();
		if(tmpAdmSize>0){
			for(int i = 0; i < tmpAdmSize; i++){
				calmevik = (CalmeVik)tmpAdm.get(i);
				String [] day = {"",""};
				// Only element 0 of the returned pair becomes the leaf label.
				day = 	DateTime.date2String(calmevik.date , 'E', true);
				leaf = new DefaultMutableTreeNode(day[0]);
				top.add(leaf);
			}
		}
 		return new DefaultTreeModel(top);

    	
    }
	 
    public static void showTree() {
 	 
  
    	 // An existing dialog is only shown again, not rebuilt, so its tree and enabled states
    	 // stay as they were when it was built.
    	 if(window == null){
	      window = new CalmeVikTree(new JFrame());
	 }
	 
         // Visibility is set on the Swing event thread, after `window` has been assigned.
         java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
              	window.setVisible(true);
              }
          });

    }

     // Variables declaration
    private javax.swing.JButton acceptButton;
    private javax.swing.JTextField dateField;
    private javax.swing.JTree dateTree;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration
    

    public static void sync(int key, short type){

	// Only these two types rebuild the tree. The key is ignored.
	if(window != null && (type == Sync.ADDED || type == Sync.DELETED)){
	    // Rebuilds the whole model rather than patching single nodes.
	    window.refresh();
	}
    }
 
    
    public static CalmeVikTree window(){
    	return window;
    }

public static void refreshAll(){
	if(window != null){
		// Only marks the layout invalid; the tree model is not rebuilt.
		window.invalidate();		
	}
}
 
    public static void closeWindowsWithId(long id){
	
	if(CalmeVikTree.window != null){
			// Disposing fires `windowClosed`, which also clears `window`.
			if(CalmeVikTree.window.logonId == id){
				CalmeVikTree.window.dispose();
				
			}	
	}
	
	
    }
    
  public void refresh(){
 	// Replacing the model resets expansion and selection, so the hidden-root setting is applied
 	// again.
 	dateTree.setModel(fillTree());
	dateTree.setRootVisible(false);
	dateTree.repaint();		 
  }
}
