/*
 * A Swing dialog that lists the date of each CalmeVik held by CalmeVikData, one formatted string
 * per entry, and opens a day through CalmeVikObject.showObject. showList reuses the instance kept
 * in the static window field and builds one only when it is null. windowClosed saves the dialog's
 * position and size through Default and clears window, so the next showList builds a fresh dialog.
 * The user's restriction bits decide whether Accept and the list are enabled. sync and refresh
 * rebuild the list from the current data, and closeWindowsWithId disposes the dialog opened by a
 * given logon.
 */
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.ListModel;

/**
 * A single shared dialog listing CalmeVik dates. A double click, or Accept with a typed date,
 * opens that day.
 */
public class CalmeVikList extends JDialog {
	
	/**
	 * Key under which Default stores this dialog's position and size.
	 */
	private static String defName = "CalmeVikList";
	/**
	 * Loaded once with the class; null means no geometry has been saved yet, so the constructor
	 * centres the dialog and records that as the default.
	 */
	private static Default current = Default.getDefault(CalmeVikList.defName);
	/**
	 * Packed size taken in the constructor; windowDidResize holds the width to it and keeps the
	 * height from going below it.
	 */
	private Dimension minSize;
	/**
	 * Logon of the session that built the dialog, matched in closeWindowsWithId.
	 */
	private long logonId;
	
    /**
     * Shared instance used by showList, sync, refreshAll and closeWindowsWithId; windowClosed sets
     * it back to null.
     */
    public static CalmeVikList window;
    
    /** Creates new form CalmeVikList */
    public CalmeVikList(java.awt.Frame parent) {
        // Must run first: it creates the fields used below and packs the dialog, which fixes the
        // size stored as minSize.
        initComponents();
        
        // Restriction bits for group 17 and the current user; the ADD and SELECT bits are tested
        // below.
        short value = User.findUserRestrictionValue(
        		(short) 17,
        		UserRestriction.P_USERNAME,
        		AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        // Replaces the placeholder model; setModel does not pack again, so minSize is still the
        // size pack() gave in initComponents.
        this.dateList.setModel(this.fillList());
        this.minSize = super.getSize();
    
        // Default window size
        boolean hasSaved = CalmeVikList.current != null;
        if (CalmeVikList.current == null) {
        	Dimension dim = super.getSize();
        	// Default position: centered
            this.setLocationRelativeTo(null);
        	Point pt = super.getLocation();
        	CalmeVikList.current = Default.setDefault(CalmeVikList.defName, pt, dim);
        } else {
            // Restoring the saved size fires a resize, and windowDidResize then sets the width
            // back to minSize and raises a smaller height to the minimum.
            this.setLocation(CalmeVikList.current.value.getLocation());
            this.setSize(CalmeVikList.current.value.getSize());
        }
        // Check restrictions
        if ((value & UserRestriction.ADD) == 0) {
			// Without the ADD bit typed dates cannot be opened; for example, a value of 0x80 gives
			// 0x80 & 0x10 == 0.
			this.acceptButton.setEnabled(false);
		} else {
			this.acceptButton.setEnabled(true);
		}
		if ((value & UserRestriction.SELECT) == 0) {
			// Without the SELECT bit the list takes no clicks, so neither single nor double click
			// reaches doubleClick.
			this.dateList.setEnabled(false);
		} else {
			this.dateList.setEnabled(true);
		}		 
        // Window is centered on screen unless a position was saved
        if (!hasSaved) {
            this.setLocationRelativeTo(null);
        }
        // Makes Enter in dateField run accept.
        getRootPane().setDefaultButton(this.acceptButton);
        this.dateField.requestFocusInWindow();
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        dateList = new javax.swing.JList();
        dateField = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Day Admin");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                CalmeVikList.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        // Placeholder items only; the constructor replaces this model with fillList's result.
        dateList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // mouseClicked fires for single and double clicks alike; doubleClick tells them apart by
        // click count.
        dateList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });
        jScrollPane1.setViewportView(dateList);

        dateField.setMaximumSize(new java.awt.Dimension(102, 20));
        dateField.setMinimumSize(new java.awt.Dimension(102, 20));
        dateField.setPreferredSize(new java.awt.Dimension(102, 20));

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane stretches with the window, while the field and button sit in one row
        // beneath it; -2, -1, -2 are GroupLayout's preferred, default, preferred size codes.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(dateField, -2, -1, -2)
                .add(42, 42, 42)
                .add(acceptButton))
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(dateField, -2, -1, -2)
                    .add(acceptButton))
                .addContainerGap())
        );
        pack();
    }

    /**
     * Width is pinned to minSize.width in both directions, and height may grow but not shrink
     * below minSize.height. For example, a 231x260 minimum dragged to 300x200 becomes 231x260. The
     * setSize call fires another resize, which finds nothing to change.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
        
        boolean doit = false;
        Dimension sizeDim = super.getSize();
        // Window resized!
        // Prevent size smaller then initial size
        if (this.minSize == null) {
        	// Resize events from pack() arrive before the constructor sets minSize and are
        	// ignored.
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
	 * A single click copies the item into dateField for Accept. A double click opens the day only
	 * if a CalmeVik exists for it.
	 */
	private void doubleClick(java.awt.event.MouseEvent evt) {
		
		int date;		 
		// Check for double click to open an edit session
		Object selectedItem = this.dateList.getSelectedValue();
        if (evt.getClickCount() < 2) {
        	// Not a double click
			if (selectedItem != null) {
				// A single click only copies the date text, so Accept or Enter can then open it.
				this.dateField.setText(selectedItem.toString());
			}
        	return;
        }
        // Check for empty line
		if (selectedItem == null) {
        	// No string selected in list
			return;
		}
		// Parsed with the same 'E' style that fillList uses with date2String, so list strings read
		// back as dates.
		long lng = DateTime.string2Date(selectedItem.toString(), null, 'E');
		// The long date is narrowed to int to match findCalmeVik and showObject.
		date = (int)lng;
		// Accept the selection
		if (CalmeVikData.instance().findCalmeVik(date, 0) != null) {
			// Opens the day only when findCalmeVik finds an entry for that date.
			CalmeVikObject.showObject(date);
		}
	}

	/**
	 * Parses the typed date and opens that day even when no CalmeVik exists for it, unlike
	 * doubleClick; a result of zero or less is ignored.
	 */
	private void accept(java.awt.event.ActionEvent evt) {
		
		int date;
		
		String str = this.dateField.getText();
		long lng = DateTime.string2Date(str, null, 'E');
		date = (int)lng;
		if ( date <= 0 ) {
			return;
		}
		CalmeVikObject.showObject(date);
	}

	/**
	 * Saves the final position and size, then clears window so showList builds a new dialog next
	 * time.
	 */
	private void windowClosed(java.awt.event.WindowEvent evt) {
		
        if (CalmeVikList.current == null) {
        	CalmeVikList.current = new Default(CalmeVikList.defName, this.getLocation(), super.getSize());
        } else {
        	Default.setDefault(CalmeVikList.defName, this.getLocation(), super.getSize());
        }
        CalmeVikList.window = null;
	}

	/**
	 * Builds one list element per CalmeVik in array order, using the first string from
	 * date2String; empty data gives an empty model.
	 */
	private ListModel fillList() {
				
		int i,n;
        String s[] = {"",""};
	    CalmeVik da = null;

	    DefaultListModel dlm = new DefaultListModel();
		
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
	 * Construction happens on the calling thread, while showing is queued on the event thread with
	 * invokeLater.
	 */
	public static void showList() {
		
        if (CalmeVikList.window == null) {
            CalmeVikList.window = new CalmeVikList(new JFrame());
        }
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
            	CalmeVikList.window.setVisible(true);
            }
        });
	 }

	/**
	 * Only ADDED and DELETED rebuild the list of the shared window; other actions leave it as is.
	 */
	public static void sync(int id, short dataAction) {
		
		if (dataAction == Sync.ADDED || dataAction == Sync.DELETED) {
			// Refresh display
			CalmeVikList.window.refresh();
		}
	}

	public static CalmeVikList window() {
		return window;
	}

	/**
	 * Only marks the layout invalid; it does not reload data, which refresh does.
	 */
	public static void refreshAll() {
		if (window != null) {
			window.invalidate();
		}
	}

	/**
	 * Dispose fires windowClosed, which saves geometry and clears window.
	 */
	public static void closeWindowsWithId(long id) {
		if (window != null) {
			if (window.logonId == id) {
				window.dispose();
			}
		}
	}

	/**
	 * A new model from the current data; JList.setModel clears the selection.
	 */
	public void refresh() {
		dateList.setModel(this.fillList());
		dateList.repaint();
	}

	// Variables declaration
    private javax.swing.JButton acceptButton;
    /**
     * Filled by a single click or by typing, and read by accept.
     */
    private javax.swing.JTextField dateField;
    private javax.swing.JList dateList;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration
}
