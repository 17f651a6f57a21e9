/*
 * Offers a modal picker that lists every CalmeVik record by day and returns the one the user
 * chooses. `select` builds a new dialog, clears `selected` and blocks in `show` until the dialog
 * is disposed. A double-click or a key release on a selected leaf stores the matching record and
 * disposes the dialog. Closing without choosing, or choosing a date with no record, returns null.
 * Geometry is loaded and saved through a shared `Default` entry, and resizing is held to the
 * packed width and a minimum height.
 */
package CalmeVik;

import Controller.AppController;

import DataController.CalmeVik.CalmeVikData;
import DataController.CalmeVik.CalmeVik;
import DataController.Defaults.Default;
import DataController.Users.User;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

public class CalmeVikTreeSelect extends JDialog {
	private static CalmeVikTreeSelect window;
	/**
	 * Result handed from the event handlers back to `select`. It is static because `select` is
	 * static and reads it after the modal `show` returns.
	 */
	private static CalmeVik selected;

	//used to get geometry of the window.
	private static String defName = "CalmeVikTreeSelect";
	private static Default current = Default.getDefault(CalmeVikTreeSelect.defName);
	/**
	 * Packed size taken in the constructor; `windowDidResize` uses it as the fixed width and the
	 * minimum height.
	 */
	private Dimension minSize;
	private long logonId;
	
	/** Creates new form CalmeVikTreeSelect */
	public CalmeVikTreeSelect() {
		initComponents();
          		 	 
		short user = User.findUserRestrictionValue((short)17, (short)1, AppController.userEnv.currentUser.array);
   		this.logonId = AppController.userEnv.logonId;
		  
	        dateTree.setModel(fillTree());
    		dateTree.setRootVisible(false);

		//load geometry
		minSize = super.getSize();
		if(this.current == null){
    			Dimension size = super.getSize();
			setLocationRelativeTo(null);
    			Point location = super.getLocation();
    			this.current = Default.setDefault(defName, location, size);
		}else{
			this.setLocation(this.current.value.getLocation());
			this.setSize(this.current.value.getSize());		
		}

		// Without that restriction bit the tree is disabled, so no record can be picked and
		// `select` returns null when the dialog closes.
		if((user & 0x80) == 0){
			dateTree.setEnabled(false);
		}else{
			dateTree.setEnabled(true);
		}
    	setAlwaysOnTop(true);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        dateTree = new javax.swing.JTree();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Day Admin");
        setAlwaysOnTop(true);
        // Modality makes `show` in `select` block until a handler or the user disposes the dialog.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                CalmeVikTreeSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        dateTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });
        dateTree.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                CalmeVikTreeSelect.this.keyReleased(evt);
            }
        });

        jScrollPane1.setViewportView(dateTree);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
        );
        pack();
    }

	private void doubleClick(MouseEvent event){
		Object [] objpath;
		TreePath path =  this.dateTree.getSelectionPath();
	   	int tmpDate;

		// Single clicks only move the selection; a choice needs two or more clicks.
		if(event.getClickCount()<2)
			return;
		if(path == null){
			return;
		}
		objpath = path.getPath();
		// Element 1 is the day leaf under the hidden root; its label is parsed back with the same
		// format `fillTree` used.
		tmpDate = (int)DateTime.string2Date(objpath[1].toString(),null, 'E'); 

        	// `findCalmeVik` may find nothing, in which case `select` returns null.
        	selected = CalmeVikData.instance().findCalmeVik(tmpDate, 0); 	
		this.dispose();
	}

    private void keyReleased(java.awt.event.KeyEvent evt) {
		Object [] objpath;
        	int tmpDate;

        	// accept or enter key picks the selected day
        	if(evt.getKeyCode() == 30  || evt.getKeyCode() == 10){
			TreePath path =  this.dateTree.getSelectionPath();
			if(path == null){
				return;
			}
                	objpath = path.getPath();
                	tmpDate = (int)DateTime.string2Date(objpath[1].toString(),null, 'E');
                	selected = CalmeVikData.instance().findCalmeVik(tmpDate,0);
                	this.dispose();
        	}
    }

	private void windowDidResize(java.awt.event.ComponentEvent event) {
		boolean changed = false;

		Dimension size = super.getSize();
		// Resize events can arrive before the constructor has stored `minSize`, so they are
		// ignored until then.
		if(minSize == null) return;

		// Example: with a packed size of 263x300, dragging to 400x250 snaps back to 263x300, while
		// 263x500 is left alone.
		if (size.width != minSize.width) {
			size.width = minSize.width;
			changed = true;
		}

		if (size.height < minSize.height) {
			size.height = minSize.height;
			changed = true;
		}

		if(changed ==true){ 
			super.setSize(size);
    			// Repaints at once with the corrected size.
    			Graphics g = this.getGraphics();
    			this.update(g);
    			g.dispose();
		}
	}

	private void windowClosed(WindowEvent event){
		//save geometry
		if(this.current == null){
			// Unlike `CalmeVikTree`, `window` is not cleared here, so `window()` can still return
			// a disposed dialog.
			this.current = new Default(defName, getLocation(), super.getSize());
		}else{
			Default.setDefault(defName, getLocation(), super.getSize());
		}
	}

	private DefaultTreeModel fillTree(){
		CalmeVik calmevik = null;
		DefaultMutableTreeNode top = null;
		DefaultMutableTreeNode leaf = null;
		int i;
		int tmpAdmSize = 0;
		String[] date = {"",""};
		ArrayList tmpAdm = null;

		top = new DefaultMutableTreeNode("Day Admin");
		tmpAdm = CalmeVikData.instance().array();
       		tmpAdmSize = tmpAdm.size();

		if (tmpAdmSize > 0) {
			for (i = 0; i < tmpAdmSize; i++) {
				calmevik = (CalmeVik)tmpAdm.get(i);
				// Labels must parse back through `string2Date` in the click and key handlers to
				// find the record again.
				date =  DateTime.date2String(calmevik.date , 'E', true);
				leaf = new DefaultMutableTreeNode(date[0]);
				top.add(leaf);
			}
		}

		return new DefaultTreeModel(top);
    	}

    	public static CalmeVik select() {
		// A new dialog is built on each call, so the list and permissions always reflect current
		// data.
		window = new CalmeVikTreeSelect();
		selected = null;
		// Blocks until disposal because the dialog is modal; by then the handlers have set
		// `selected` or left it null.
		window.show();

		return selected;
    	}

     // Variables declaration
    private javax.swing.JTree dateTree;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration
     
  public static CalmeVikTreeSelect window(){
    	return window;
    }

    public static void refreshAll(){
	if(window != null){
		// Only marks the layout invalid; `refresh` is the call that rebuilds the tree.
		window.invalidate();		
	}
    }
      
    public static void closeWindowsWithId(long id){
	if(CalmeVikTreeSelect.window != null){
			// Matches the logon id stored at construction; dialogs from other logons stay open.
			if(CalmeVikTreeSelect.window.logonId == id){
				CalmeVikTreeSelect.window.dispose();
			}	
	}
    }
    
    public void refresh(){
 	// A new model drops the current selection, so a pending choice must be made again.
 	dateTree.setModel(fillTree());
	dateTree.setRootVisible(false);
	dateTree.repaint();		 
    }
  
}
