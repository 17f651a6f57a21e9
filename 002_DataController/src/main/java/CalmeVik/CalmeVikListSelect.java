package CalmeVik;

import Controller.AppController;

import DataController.CalmeVik.CalmeVikData;
import DataController.CalmeVik.CalmeVik;
import DataController.Defaults.Default;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Modal, always-on-top date picker. select() returns the chosen CalmeVik, or null when closed
 * without a choice.
 */
public class CalmeVikListSelect extends javax.swing.JDialog {
        
    /**
     * Holds the picker's result between the key or mouse handler and select(). select() resets it
     * before each use.
     */
    private static CalmeVik selected;
    
    private static String defName = "CalmeVikListSelect";
	private static Default current = Default.getDefault(CalmeVikListSelect.defName);
	private Dimension minSize;
	private long logonId;

    public static CalmeVikListSelect window;

    /** Creates new form CalmeVikListSelect */
    public CalmeVikListSelect() {
        this.initComponents();
        
        short value = User.findUserRestrictionValue(
        		(short) 17,
        		UserRestriction.P_USERNAME,
        		AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        this.dateList.setModel(this.fillList());
        this.minSize = super.getSize();
    
        // Default window size
        if (CalmeVikListSelect.current == null) {
        	Dimension dim = super.getSize();
        	// Default position: centered
            this.setLocationRelativeTo(null);
        	Point pt = super.getLocation();
        	CalmeVikListSelect.current = Default.setDefault(CalmeVikListSelect.defName, pt, dim);
        } else {
            this.setLocation(CalmeVikListSelect.current.value.getLocation());
            this.setSize(CalmeVikListSelect.current.value.getSize());
        }
        // Check restrictions
        if ((value & UserRestriction.SELECT) == 0) {
			this.dateList.setEnabled(false);
		} else {
			this.dateList.setEnabled(true);
		}		 
        // Window keeps its default position (centered only when none was saved)
        Point loc = this.getLocation();
        this.setLocationRelativeTo(null);
        this.setLocation(loc);
        this.setAlwaysOnTop(true);
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        dateList = new javax.swing.JList();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Day Admin");
        setAlwaysOnTop(true);
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                CalmeVikListSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        dateList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        dateList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });
        dateList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                CalmeVikListSelect.this.keyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(dateList);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
        );
        pack();
    }

    /**
     * Width is locked to the initial width, and height cannot drop below the initial height.
     * Events fired before minSize is set are ignored.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
    
        boolean doit = false;
        Dimension sizeDim = super.getSize();
        // Window resized!
        // Prevent size smaller then initial size
        if (this.minSize == null) {
        	return;
        }
        if (sizeDim.width != this.minSize.width) {
        	sizeDim.width = this.minSize.width;
        	doit = true;
        }
        if (sizeDim.height < this.minSize.height) {
        	sizeDim.height = this.minSize.height;
        	doit = true;
        }
        if (doit == true) {
        	super.setSize(sizeDim);
        	Graphics g = this.getGraphics();
        	this.update(g);
        	g.dispose();

        }
    }

    /**
     * A double click stores the match and closes the picker. If no CalmeVik matches, selected
     * becomes null and select() returns null.
     */
    private void doubleClick(java.awt.event.MouseEvent evt) {
      
        // Check for double click to select an entry
        Object selectedItem = this.dateList.getSelectedValue();
        if (evt.getClickCount() < 2) {
        	// Not a double click
        	return;
        }
        // Check for empty line
        if (selectedItem == null) {
        // No string selected in list
        	return;
        }
      
        long lng = DateTime.string2Date(selectedItem.toString(), null, 'E');
        // Accept the selection
        CalmeVikListSelect.selected = CalmeVikData.instance().findCalmeVik((int)lng, 0);
        // And close the window
        this.dispose();
    }

    private void keyReleased(java.awt.event.KeyEvent evt) {
        
        int date;         
        // Check for the accept or enter key to select an entry
        int kc = evt.getKeyCode();
        // Testing on key release avoids repeats while the key is held.
        if ((kc != java.awt.event.KeyEvent.VK_ACCEPT) && (kc != java.awt.event.KeyEvent.VK_ENTER)) {
        	// Not the accept or enter key
        	return;
        }
        // Check for empty line
        Object selectedItem = this.dateList.getSelectedValue();
        if (selectedItem == null) {
        	// No string selected in list
        	return;
        }
        long lng = DateTime.string2Date(selectedItem.toString(), null, 'E');
        // The long date is narrowed to int to match findCalmeVik.
        date = (int)lng;
        // Accept the selection
        CalmeVikListSelect.selected = CalmeVikData.instance().findCalmeVik(date, 0);
        // And close the window
        this.dispose();
    }

    /**
     * Saves position and size. window is not cleared, because select() builds a new dialog each
     * call.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {
        
        if (CalmeVikListSelect.current == null) {
        	CalmeVikListSelect.current = new Default(CalmeVikListSelect.defName, this.getLocation(), super.getSize());
        } else {
        	Default.setDefault(CalmeVikListSelect.defName, this.getLocation(), super.getSize());
        }
     }

    private ListModel fillList() {
        
        int i,n;
        String s[] = {"",""};
        CalmeVik da = null;

        DefaultListModel dlm = new DefaultListModel();
        
        // One string per entry, in array order. Only the first part of date2String is shown.
        ArrayList<CalmeVik> calmeVikArray = CalmeVikData.instance().array();
        n = calmeVikArray.size();
        if (n > 0) {
                for (i=0; i<n; i++) {
                        da = calmeVikArray.get(i);
                        // Get date string
                        s = DateTime.date2String(da.date, 'E', true);
                        dlm.addElement(s[0]);
                }
        }
        return dlm;
    }

    /**
     * A new dialog is built on every call. selected must be reset before show(), which blocks
     * until the modal dialog closes. Closing without choosing returns null.
     */
    public static CalmeVik select() {
    
        CalmeVikListSelect.window = new CalmeVikListSelect();
        CalmeVikListSelect.selected = null;
        // Modal dialog: blocks until closed
        CalmeVikListSelect.window.show();
        return selected;
    }

    /**
     * window stays set after the picker closes, so this can refresh a disposed dialog. It must be
     * non-null.
     */
    public static void sync(int id, short dataAction) {
            
        if (dataAction == Sync.ADDED || dataAction == Sync.DELETED) {
                // Refresh display
                CalmeVikListSelect.window.refresh();
        }
    }

    public static CalmeVikListSelect window() {
        return window;
    }

    public static void refreshAll() {
        if (window != null) {
        window.invalidate();
        }
    }

    /**
     * Disposing the picker while select() is waiting ends that call, which returns whatever
     * selected holds, possibly null.
     */
    public static void closeWindowsWithId(long id) {
        if (window != null) {
            if (window.logonId == id) {
            window.dispose();
            }
        }
    }

    /**
     * A new model drops the current selection.
     */
    public void refresh() {
        dateList.setModel(this.fillList());
        dateList.repaint();
    }


    // Variables declaration
    private javax.swing.JList dateList;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration
}
