/*
 * Edits one print template record in its own frame. The constructor looks the record up by ident,
 * cut to at most 32 characters, and fills the editing copy localTemplate from it; fillFields
 * pushes that copy into the controls. accept pulls the controls back through retrieveFields,
 * validates them, and then changes or adds the record in PrintTemplateData and registers a sync
 * entry; delete removes the record after confirmation. All open editors live in the static array,
 * which showObject uses to reuse a window per ident, windowClosed trims, and sync walks to reload
 * a window whose record changed elsewhere. One Default entry, read on open and written on close,
 * holds the window position and size for every editor.
 */
package VellaVel;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.PrintController.PrintTemplate;
import DataController.PrintController.PrintTemplateData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.DirectoryListing;
import StdLib.StatusLine;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class PrintTemplateObject extends javax.swing.JFrame {
	/**
	 * Labels for the master data combo box. The position of each label is the index that
	 * getMasterTable and setMasterComboBox map to a table code. Index 0, "Select ...", stands for
	 * no master table. setMasterComboBox adds exactly the first 25 entries.
	 */
	private static final String[] text = {"Select ...","A/C Registration","A/C Type","Day Admin","Flight","Intro Booking",
		"Revenue Flight Settings","Revenue Flight","Start Sequence","Users","Roster Data","Fleet Planning",
		"Day Assignment","Day Roster","Roster Assignment","Work Order","Material Order",
		"Material Supplier","Catering Ledger","Catering Personal Ledger","Catering Articles",
		"Catering Purchase","Catering Stock","Prof Check","Safety Entry"};
	private static final String BASICTITLE = "User Preferences ";
	private static PrintTemplateObject window;
	/**
	 * Status texts picked by index: 0 to 2 report the lookup or the delete, 3 to 9 are the
	 * validation errors that accept maps from the negative codes of retrieveFields, and 10 and 11
	 * report a changed or an added record.
	 */
	private static String[] status = {"Print Template Found","Print Template Not Found","Print Template Deleted",
		"Description field Too long (> 32)","No TeX related commands allowed (@TE)","No TeX related commands allowed (@SB)",
		"No TeX related commands allowed (@EB)","No TeX related commands allowed (copyblock)","No TeX related commands allowed (skipblock)",
		"No TeX related commands allowed (skipfield)","Print Template Changed","Print Template Added"};
	private static String[] option = {"Print Template"};
    private static String defName = "PrintTemplateObj";
    /**
     * Static, so every editor reads and writes the same saved location and size under defName. It
     * stays null until the first window is opened or closed.
     */
    private static Default current = Default.getDefault(defName);
	/**
	 * Frame size right after pack, before any saved size is applied. windowDidResize never lets
	 * the frame shrink below it.
	 */
	private java.awt.Dimension minSize;
	/**
	 * Set once from the ident in the constructor and used as the frame title; a later rename does
	 * not change it.
	 */
	private String windowTitle = "";
	/**
	 * File names in the same order as the items of texComboBox, so a selected index in the combo
	 * box is also an index into this list.
	 */
	private ArrayList<String> texFiles = new ArrayList<String>();
	/**
	 * The record as stored in PrintTemplateData, or null while the ident has not been saved yet.
	 * Null makes accept add the record instead of changing it, and it makes delete do nothing.
	 */
	private PrintTemplate template;
	/**
	 * Working copy that the controls read from and write to. It exists even for a new ident, and
	 * find matches windows on its ident.
	 */
	private PrintTemplate localTemplate;
	/**
	 * False during the first fillFields call, which fills the master combo box. Refills from sync
	 * only reselect an item.
	 */
	private boolean isInitialized = false;
	/**
	 * Toggled by the Rename button; while it is true, retrieveFields takes the ident from the
	 * editable ident field.
	 */
	private boolean renameMode = false;
	/**
	 * Logon id captured at construction, so closeWindowsWithId can close the editors that belong
	 * to one logon.
	 */
	private long logonId;
	/* Global variable */
	public static ArrayList<PrintTemplateObject> array = new ArrayList<PrintTemplateObject>();
    private javax.swing.JButton acceptButton;
    private javax.swing.JCheckBox argCheckBox;
    private javax.swing.JButton deleteButton;
    private javax.swing.JTextField descriptionField;
    private javax.swing.JTextField identField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JCheckBox masterCheckBox;
    private javax.swing.JComboBox masterDataComboBox;
    private javax.swing.JCheckBox multiCheckBox;
    private javax.swing.JTextArea programField;
    private javax.swing.JButton renameButton;
    private javax.swing.JTextField statusLine;
    private javax.swing.JCheckBox texCheckBox;
    private javax.swing.JComboBox texComboBox;

    public PrintTemplateObject(String ident) {
        initComponents();
        if (AppController.systemResizable) {
        	setResizable(true);
        } else {
        	setResizable(false);
        }
        // The frame was packed in initComponents, so this is the laid-out size. It is taken before
        // the saved size is restored, which keeps the minimum independent of earlier resizes.
        minSize = super.getSize();
        // No saved geometry yet: the frame is centred and that position and size become the shared
        // default.
        if (current == null) {
            Dimension  size = super.getSize();
            setLocationRelativeTo(null);
            Point      loc = super.getLocation();
            current = Default.setDefault(defName,loc,size);
        } else {
        	this.setLocation(current.value.getLocation());
        	this.setSize(current.value.getSize());
        }
		logonId = AppController.userEnv.logonId;
        // Idents are limited to 32 characters, the same limit that applies to the description. For
        // example, a 40-character ident keeps only its first 32 characters before the lookup.
        if (ident.length() > 32) {
        	ident = ident.substring(0,32);
        }
		localTemplate = new PrintTemplate();
		localTemplate.ident = ident;
		windowTitle = localTemplate.ident;
		// A null result means a new template. In that case localTemplate keeps only the ident, and
		// accept will later add it as a new record.
		template = PrintTemplateData.instance().findPrintTemplate(localTemplate.ident);
		if (template != null) {
			localTemplate.copy(template);
			StatusLine.setText(statusLine, status[0], 0);
		} else {
			StatusLine.setText(statusLine, status[1], 0);
		}
		// The listeners must be attached and the fields filled before isInitialized is set.
		// setMasterComboBox relies on that flag to load the combo box items only on this first
		// fill.
		this.setFocusController();
		fillFields();
		isInitialized = true;
		setFocusable(true);
		texComboBox.requestFocusInWindow();
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        identField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        masterDataComboBox = new javax.swing.JComboBox();
        jLabel5 = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        texCheckBox = new javax.swing.JCheckBox();
        masterCheckBox = new javax.swing.JCheckBox();
        argCheckBox = new javax.swing.JCheckBox();
        texComboBox = new javax.swing.JComboBox();
        multiCheckBox = new javax.swing.JCheckBox();
        renameButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        programField = new javax.swing.JTextArea();
        acceptButton = new javax.swing.JButton();
        statusLine = new javax.swing.JTextField();
        deleteButton = new javax.swing.JButton();

        // Disposing fires windowClosed. That handler saves the geometry and removes this editor
        // from the static array.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                PrintTemplateObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                PrintTemplateObject.this.keyReleased(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(
        		javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), 
                "General Information", 
                javax.swing.border.TitledBorder.CENTER, 
                javax.swing.border.TitledBorder.DEFAULT_POSITION));

        jLabel1.setText("Ident");

        identField.setEditable(false);
        identField.setMaximumSize(new java.awt.Dimension(102, 20));
        identField.setMinimumSize(new java.awt.Dimension(102, 20));
        identField.setPreferredSize(new java.awt.Dimension(102, 20));

        jLabel3.setText("LaTeX file");

        jLabel4.setText("Master Data");

        // Placeholder model; setMasterComboBox replaces these items with the text array on the
        // first fill.
        masterDataComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Select ...","A/C Registration","A/C Type",
        		"Handling","Handling Attachment","Workorder","Workorder Attachment","Base Station",
        		"Handling Service","ICAO-IATA","Custom Ident","Invoice","Message Event","Parking Position","User Preferences",
        		"Staff","Tax","User","User Restriction","Relation Basic","Relation Admin","Relation Crew","Relation Ops",
        		"Relation Pax","Relation Staff" }));

        jLabel5.setText("Description");

        descriptionField.setMaximumSize(new java.awt.Dimension(198, 20));
        descriptionField.setMinimumSize(new java.awt.Dimension(198, 20));
        descriptionField.setPreferredSize(new java.awt.Dimension(198, 20));

        texCheckBox.setText("No TeX file");
        texCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        texCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        texCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        masterCheckBox.setText("No Master");
        masterCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        masterCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        masterCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        argCheckBox.setText("No Arguments");
        argCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        argCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        argCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // Placeholder items, replaced by the file names that setTexComboBox reads from disk.
        texComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        multiCheckBox.setText("Multidocument");
        multiCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        multiCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        multiCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        renameButton.setText("Rename");
        renameButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rename(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
        		jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(jPanel1Layout.createSequentialGroup()
        				.addContainerGap()
        				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
        						.add(jLabel3)
        						.add(jPanel1Layout.createSequentialGroup()
        								.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
        										.add(jLabel1)
        										.add(jLabel5)
        										.add(jLabel4))
        										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
        										.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        												.add(jPanel1Layout.createSequentialGroup()
        														.add(descriptionField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        														.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 182, Short.MAX_VALUE)
        														.add(multiCheckBox))
        														.add(jPanel1Layout.createSequentialGroup()
        																.add(masterDataComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        																.add(35, 35, 35)
        																.add(texCheckBox)
        																.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 28, Short.MAX_VALUE)
        																.add(masterCheckBox)
        																.add(47, 47, 47)
        																.add(argCheckBox))
        																.add(jPanel1Layout.createSequentialGroup()
        																		.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        																				.add(jPanel1Layout.createSequentialGroup()
        																						.add(identField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        																						.add(18, 18, 18)
        																						.add(renameButton))
        																						.add(texComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        																						.add(0, 0, Short.MAX_VALUE)))
        																						.addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
        		jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(jPanel1Layout.createSequentialGroup()
        				.addContainerGap()
        				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
        						.add(identField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        						.add(jLabel1)
        						.add(renameButton))
        						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        						.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
        								.add(jLabel3)
        								.add(texComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        								.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
        										.add(jLabel4)
        										.add(masterDataComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        										.add(argCheckBox)
        										.add(texCheckBox)
        										.add(masterCheckBox))
        										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        										.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
        												.add(descriptionField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        												.add(jLabel5)
        												.add(multiCheckBox))
        												.addContainerGap(17, Short.MAX_VALUE))
        );

        programField.setColumns(20);
        programField.setRows(5);
        programField.setTabSize(3);
        jScrollPane1.setViewportView(programField);

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        statusLine.setText("jTextField1");

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 562, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(0, 363, Short.MAX_VALUE)
                        .add(deleteButton)
                        .add(47, 47, 47)
                        .add(acceptButton))
                    .add(statusLine, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusLine, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap())
        );

        pack();
    }
    /**
     * F12 prints the frame, but only when AppController.printWindow() allows it. The key listener
     * set up in setFocusController also forwards keys from the description field here.
     */
    private void keyReleased(java.awt.event.KeyEvent evt) {
		if (AppController.printWindow()) {
			if (evt.getKeyCode() == KeyEvent.VK_F12) {
				PrintUtilities.printComponent(this);
			}
		}
	}

    private void delete(java.awt.event.ActionEvent evt) {
		// A No or a closed dialog leaves everything unchanged.
		if (JOptionPane.showConfirmDialog(this,AppController.option[0],option[0],JOptionPane.YES_NO_OPTION) !=
			JOptionPane.YES_OPTION) {
			return;
		}
		// A template that was never saved has no record to delete, so confirming only closes the
		// dialog.
		if (template == null) {
			return;
		}
		// The sync entry is registered with the id before the record is removed by ident.
		AppController.registerSync((short) 38,template.printTemplateId,Sync.DELETED);
		PrintTemplateData.instance().deleteRecord(template.ident);
		StatusLine.setText(statusLine, status[2], 0);
		refreshListTree();
		// Disposing triggers windowClosed, which removes this editor from array.
		this.dispose();
	}
	private void windowClosed(java.awt.event.WindowEvent evt) {                              
		// The closing window's location and size become the shared default, so the next editor
		// opens the same way.
		if (current == null) {				// Remind window size
			current = new Default(defName,this.getLocation(),super.getSize());
		} else {
			Default.setDefault(defName,this.getLocation(),super.getSize());
		}
		// Removes by identity, not by ident, because two entries could carry equal idents after a
		// rename.
		for (int i=0;i < array.size();i++) {
			if (array.get(i) == this) {
				array.remove(i);
				break;
			}
		}
	}                             
	private void accept(java.awt.event.ActionEvent evt) {                                        
		// retrieveFields has already copied the controls into localTemplate, even when it reports
		// an error.
		int param = this.retrieveFields();
		int i = -1;
		if (param == -100) return;		// One or more Items, not approved
		// Maps error code -n to status index n + 2. For example, -3 (an "@SB" found in the
		// program) becomes status[5], and -1 (description too long) becomes status[3]. A result of
		// 0 leaves i at -1, so saving goes ahead.
		switch (param) {
			case -1:
				i = 3;
				break;
			case -2:
				i = 4;
				break;
			case -3:
				i = 5;
				break;
			case -4:
				i = 6;
				break;
			case -5:
				i = 7;
				break;
			case -6:
				i = 8;
				break;
			case -7:
				i = 9;
				break;
			default:
				break;
		}
		if (i > 0) {
			StatusLine.setText(statusLine, status[i], 2);
			// Bit 0x20 of the user preferences adds a dialog to the status line text; without it,
			// only the status line shows the error.
			if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
				JOptionPane.showMessageDialog(this,status[i],option[0],JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		if (template != null) {
			// For an existing record, the change is registered before changeRecord runs. A null
			// result from changeRecord ends accept without a status update or a refresh.
			AppController.registerSync((short) 38,template.printTemplateId,Sync.CHANGED);
			PrintTemplate changed = PrintTemplateData.instance().changeRecord(localTemplate);
			if (changed != null) {
				template = changed;
				localTemplate.copy(template);
				StatusLine.setText(statusLine, status[10], 0);
			} else {
				return;
			}
		} else {
			// A new record is added first, because the sync entry needs the printTemplateId of the
			// returned record. From here on, template is non-null, so the next accept changes the
			// record.
			template = PrintTemplateData.instance().addRecord(localTemplate);
			if (template != null) {
				AppController.registerSync((short) 38,template.printTemplateId,Sync.ADDED);
				localTemplate.copy(template);
				StatusLine.setText(statusLine, status[11], 0);
			} else {
				return;
			}
		}
		refreshListTree();
		// Bit 0x40 of the user preferences closes the editor after a successful save.
		if ((AppController.userEnv.userPref.bitfield & 0x40) != 0) {
			this.dispose();
		}
	}
	/**
	 * Only switches whether the ident field is editable. The new ident is read and checked in
	 * retrieveFields on accept, and turning the mode off again discards what was typed for this
	 * save.
	 */
	private void rename(java.awt.event.ActionEvent evt) {
		if (!renameMode) {
			identField.setEditable(true);
			renameMode = true;
		} else {
			identField.setEditable(false);
			renameMode = false;
		}
	}
	/**
	 * Clamps each dimension to the packed size on its own. For example, with a minimum of 580x420,
	 * a resize to 500x600 becomes 580x600.
	 */
	private void windowDidResize(java.awt.event.ComponentEvent evt) {
		java.awt.Dimension size = super.getSize();
		boolean resize = false;
		// Resize events can arrive before the constructor has stored minSize.
		if (minSize == null) {
			return;
		}
		if (size.width < minSize.width) {
			size.width = minSize.width;
			resize = true;
		}
		if (size.height < minSize.height) {
			size.height = minSize.height;
			resize = true;
		}
		if (resize == true) {
			super.setSize(size);
			// Repaints at once with the corrected size.
			Graphics g = this.getGraphics();
			this.update(g);
			g.dispose();
		}
	}
	/**
	 * Bit 0x80 of the user preferences picks which of the two list windows is refreshed. Any
	 * exception from the refresh is caught and ignored, so a save or a delete still completes.
	 */
	private static void refreshListTree() {
		try {
			if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) {
				if (PrintTemplateList.window() != null) {
					PrintTemplateList.window().refresh();
				}
			} else {
				if (VellaVelTree.window() != null) {
					VellaVelTree.window().refresh();
				}
			}
		} catch(Exception e) {
		}
	}
	private void setFocusController() {
		// Selects all the text of the description field when it gets focus, so typing replaces it,
		// and drops the selection when focus leaves.
		FocusAdapter textListener = new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				JTextField w = (JTextField)fe.getSource();
				w.selectAll();
			}
			public void focusLost(FocusEvent fe) {
				JTextField w = (JTextField)fe.getSource();
				w.select(0,0);
			}
		};
		// Key events in the text field do not reach the frame's own key listener. This walks up to
		// the top-level container and forwards the event, so F12 printing also works while the
		// description has focus; the cast expects that top level to be this frame.
		KeyAdapter keyListener = new KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				Container d = ((JTextField)evt.getSource()).getParent();
				while (d.getParent() != null) {
					d = d.getParent();
				}
				((PrintTemplateObject)d).keyReleased(evt);
			}
		};
		descriptionField.addFocusListener(textListener);
		descriptionField.addKeyListener(keyListener);
    }
	private void fillFields() {
		// Restrictions come first, because the state of the accept and delete buttons depends on
		// whether template is null.
		this.setRestrictions();
		identField.setText(localTemplate.ident);
		setMasterComboBox();
		// Reloads the file list on every fill and reselects the stored file name.
		this.setTexComboBox(localTemplate.texFile);
		// The bits are applied only for a stored record: bit 1 is "No TeX file", 2 is "No
		// Arguments", 4 is "No Master" and 8 is "Multidocument". For a new ident, the check boxes
		// keep their current state.
		if (template != null) {
			if ((localTemplate.bitfield & 1) != 0) {
				texCheckBox.setSelected(true);
			} else {
				texCheckBox.setSelected(false);
			}
			if ((localTemplate.bitfield & 4) != 0) {
				masterCheckBox.setSelected(true);
			} else {
				masterCheckBox.setSelected(false);
			}
			if ((localTemplate.bitfield & 2) != 0) {
				argCheckBox.setSelected(true);
			} else {
				argCheckBox.setSelected(false);
			}
			if ((localTemplate.bitfield & 8) != 0) {
				multiCheckBox.setSelected(true);
			} else {
				multiCheckBox.setSelected(false);
			}
		}
		descriptionField.setText(localTemplate.description);
		programField.setText(localTemplate.programSequence);
	}
	/**
	 * Copies every control into localTemplate and returns 0 when the data is acceptable. It
	 * returns -100 when testForSpecialChar rejects the description or the renamed ident, and -1 to
	 * -7 for the length and TeX checks. The checks run in order and each can overwrite the last,
	 * so the last failing one wins. For example, a 40-character description together with
	 * "skipfield" in a program with no TeX file returns -7, not -1.
	 */
	private int retrieveFields() {
		int statusId = 0;
		if (AppController.testForSpecialChar(descriptionField.getText(),"Omschrijving", this)) {
			return -100;
		}
		if (renameMode) {
			if (AppController.testForSpecialChar(identField.getText(),"Ident", this)) {
				return -100;
			}
			localTemplate.ident = identField.getText();
		}
		// With no TeX files listed, the index is -1 and the stored file name is kept.
		if (texComboBox.getSelectedIndex() != -1) {
			localTemplate.texFile = texFiles.get(texComboBox.getSelectedIndex());
		}
		// Combo box index 0 yields null, so a record can be saved with no master table.
		localTemplate.masterTable = this.getMasterTable();

		// Each check box sets or clears only its own bit, so any other bits of the stored bitfield
		// survive the save.
		if (texCheckBox.isSelected()) {
			localTemplate.bitfield |= 1;
		} else {
			localTemplate.bitfield &= ~1;
		}
		if (masterCheckBox.isSelected()) {
			localTemplate.bitfield |= 4;
		} else {
			localTemplate.bitfield &= ~4;
		}
		if (argCheckBox.isSelected()) {
			localTemplate.bitfield |= 2;
		} else {
			localTemplate.bitfield &= ~2;
		}
		if (multiCheckBox.isSelected()) {
			localTemplate.bitfield |= 8;
		} else {
			localTemplate.bitfield &= ~8;
		}

		localTemplate.description = descriptionField.getText();
		localTemplate.programSequence = programField.getText();
		if (localTemplate.description != null) {
			if (localTemplate.description.length() > 32) {
				statusId = -1;
			}
		}
		// These program keywords are refused only when the "No TeX file" bit is set.
		if ((localTemplate.bitfield & 1) != 0) {			// Without a TeX file no TeX commands are allowed
			if (localTemplate.programSequence.contains("@TE")) {
				statusId = -2;
			}
			if (localTemplate.programSequence.contains("@SB")) {
				statusId = -3;
			}
			if (localTemplate.programSequence.contains("@EB")) {
				statusId = -4;
			}
			if (localTemplate.programSequence.contains("copyblock")) {
				statusId = -5;
			}
			if (localTemplate.programSequence.contains("skipblock")) {
				statusId = -6;
			}
			if (localTemplate.programSequence.contains("skipfield")) {
				statusId = -7;
			}
		}
		return statusId;
	}
	private void setRestrictions() {
		// Each control is enabled or given its text according to a pair of codes looked up in the
		// current user's restriction list. The accept and delete buttons also depend on whether
		// the template is new.
		ArrayList array = AppController.userEnv.currentUser.array;
		User.setEnabled(renameButton,(short)11, (short)11, array);
		User.setEnabled(texComboBox,(short)11, (short)3, array);
		User.setEnabled(masterDataComboBox,(short)11, (short)4, array);
		User.setEnabled(texCheckBox,(short)11, (short)5, array);
		User.setEnabled(masterCheckBox,(short)11, (short)6, array);
		User.setEnabled(argCheckBox,(short)11, (short)7, array);
		User.setText(descriptionField, null, (short)11, (short)8, array);
		User.setText(programField, true, null,(short)11, (short)9, array);
		User.setEnabled(multiCheckBox,(short)11, (short)10, array);
		User.setAddDeleteEnabled(acceptButton, deleteButton, template == null, (short)11, (short)1, array);
	}
	private void setTexComboBox(String texf) {
		// The templates are read from the .Sys/local/TeXTemplates folder under the user directory.
		String path = String.format("%s/.Sys/local/TeXTemplates", AppController.userDir);
		ArrayList<String> files = DirectoryListing.listFiles(path, true);
		texFiles.clear();
		texComboBox.removeAllItems();
		for (int i=0;i < files.size();i++) {
			// Each listed entry is taken to start with path plus one separator. Cutting off
			// path.length()+1 characters therefore leaves the name relative to the folder, for
			// example "invoice.tex".
			String filename = files.get(i).substring(path.length()+1);
			texFiles.add(filename);
		}
		for (int i=0;i < texFiles.size();i++) {
			String s = texFiles.get(i);
			texComboBox.addItem(s);
			// When no name matches, the combo box keeps the selection it gets on the first
			// addItem: the first file, or none for an empty folder.
			if (texf != null) {										// In case of no data or empty field
				if (s.compareTo(texf) == 0) {
					texComboBox.setSelectedIndex(i);
				}
			}
		}
	}
	private void setMasterComboBox() {
		int index = 0;
		// The items are loaded only on the first fill. Later fills from sync only change the
		// selection.
		if (!isInitialized) {
			masterDataComboBox.removeAllItems();
			for (int i=0;i < 25;i++) {
				masterDataComboBox.addItem(text[i]);
			}
		}
		// Maps the stored table code to its position in text; a null, empty or unknown code
		// selects index 0, "Select ...". This is the inverse of getMasterTable, so a save followed
		// by a reload round-trips the choice.
		if (localTemplate.masterTable != null) {
			if (localTemplate.masterTable.length() > 0) {
				if (localTemplate.masterTable.compareTo("FOCAR") == 0) {
					index = 1;
				}
				if (localTemplate.masterTable.compareTo("FOCAT") == 0) {
					index = 2;
				}
				if (localTemplate.masterTable.compareTo("FOCDA") == 0) {
					index = 3;
				}
				if (localTemplate.masterTable.compareTo("FOCFL") == 0) {
					index = 4;
				}
				if (localTemplate.masterTable.compareTo("FOCIB") == 0) {
					index = 5;
				}
				if (localTemplate.masterTable.compareTo("FOCRS") == 0) {
					index = 6;
				}
				if (localTemplate.masterTable.compareTo("FOCRF") == 0) {
					index = 7;
				}

				if (localTemplate.masterTable.compareTo("FOCSS") == 0) {
					index = 8;
				}
				if (localTemplate.masterTable.compareTo("FOCUS") == 0) {
					index = 9;
				}
				if (localTemplate.masterTable.compareTo("FOCRD") == 0) {
					index = 10;
				}
				if (localTemplate.masterTable.compareTo("FOCFP") == 0) {
					index = 11;
				}
				if (localTemplate.masterTable.compareTo("FOCDR") == 0) {
					index = 12;
				}
				if (localTemplate.masterTable.compareTo("FOCRR") == 0) {
					index = 13;
				}
				if (localTemplate.masterTable.compareTo("FOCRA") == 0) {
					index = 14;
				}
				if (localTemplate.masterTable.compareTo("FOCWO") == 0) {
					index = 15;
				}
				if (localTemplate.masterTable.compareTo("FOCMO") == 0) {
					index = 16;
				}
				if (localTemplate.masterTable.compareTo("FOCMS") == 0) {
					index = 17;
				}
				if (localTemplate.masterTable.compareTo("FOCCC") == 0) {
					index = 18;
				}
				if (localTemplate.masterTable.compareTo("FOCCL") == 0) {
					index = 19;
				}
				if (localTemplate.masterTable.compareTo("FOCCA") == 0) {
					index = 20;
				}
				if (localTemplate.masterTable.compareTo("FOCCP") == 0) {
					index = 21;
				}
				if (localTemplate.masterTable.compareTo("FOCCS") == 0) {
					index = 22;
				}
				if (localTemplate.masterTable.compareTo("FOCPP") == 0) {
					index = 23;
				}
				if (localTemplate.masterTable.compareTo("FOCSC") == 0) {
					index = 24;
				}
			}
		}
		masterDataComboBox.setSelectedIndex(index);
	}
	/**
	 * Inverse of setMasterComboBox: combo box index n returns the code that setMasterComboBox maps
	 * to n. Index 0 and any index with no case, including -1, return null.
	 */
	private String getMasterTable() {
		switch (masterDataComboBox.getSelectedIndex()) {
			case 1:			// A/C Registration
				return "FOCAR";
			case 2:			// A/C Type
				return "FOCAT";
			case 3: 		// Day Admin
				return "FOCDA";
			case 4:			// Flight
				return "FOCFL";
			case 5:			// Intro Booking
				return "FOCIB";
			case 6:			// Revenue Flight Settings
				return "FOCRS";
			case 7:			// Revenue Flight
				return "FOCRF";
				
			case 8:			// Start Sequence
				return "FOCSS";
			case 9:			// Users
				return "FOCUS";
			case 10:		// Roster Data
				return "FOCRD";
			case 11:		// Fleet Planning
				return "FOCFP";
			case 12:		// Day Assignment
				return "FOCDR";
			case 13:		// Day Roster
				return "FOCRR";
			case 14:		// Roster Assignment
				return "FOCRA";
			case 15:		// Work Order
				return "FOCWO";
			case 16:		// Material Order
				return "FOCMO";
			case 17:		// Material Supplier
				return "FOCMS";
			case 18:		// Catering Ledger
				return "FOCCC";
			case 19:		// Catering Personal Ledger
				return "FOCCL";
			case 20:		// Catering Articles
				return "FOCCA";
			case 21:		// Catering Purchase
				return "FOCCP";
			case 22:		// Catering Stock
				return "FOCCS";
			case 23:		// Prof Check
				return "FOCPP";
			case 24:		// Safety Entry
				return "FOCSC";
			default:
				break;
		}
		return null;
	}
	public static void closeAll() {
		// Runs from the end, so a disposed window dropping out of array does not shift the entries
		// still to visit.
		for (int i = array.size() - 1; i >= 0; i--) {
			PrintTemplateObject w = array.get(i);
			w.dispose();
		}
	}
	/**
	 * Only invalidates each editor's layout; no data is reloaded.
	 */
	public static void refreshAll() {
		for (int i = array.size() - 1; i >= 0; i--) {
			PrintTemplateObject w = array.get(i);
			w.invalidate();
		}
	}
	/**
	 * Closes every editor opened under the given logon id, walking backwards for the same reason
	 * as closeAll.
	 */
	public static void closeWindowsWithId(long id) {
		for (int i = array.size() - 1; i >= 0; i--) {
			PrintTemplateObject w = array.get(i);
			if (w.logonId == id) {
				w.dispose();
			}
		}
	}
	/**
	 * The open window whose current ident equals id, or null.
	 */
	private static PrintTemplateObject find(String id) {
		for (int i=0;i < array.size();i++) {
			if (id.compareTo(array.get(i).localTemplate.ident) == 0) {
				return array.get(i);
			}
		}
		return null;
	}
	/**
	 * Reuses an open window whose current ident equals id. Otherwise the window is created later
	 * on the event thread, where the list is checked again, so a second call made before that
	 * reuses the first window; window then refers to the most recently created one.
	 */
	public static void showObject(final String id) {
		PrintTemplateObject w = find(id);
		if (w == null) {
			java.awt.EventQueue.invokeLater(new Runnable() {
				public void run() {
					PrintTemplateObject pending = find(id);
					if (pending != null) {
						pending.setVisible(true);
						return;
					}
					// The constructor loads the record and fills the fields before the window
					// joins array and becomes visible. The title is set from windowTitle
					// afterwards.
					window = new PrintTemplateObject(id);
					array.add(window);
					window.setVisible(true);
					window.setTitle(window.windowTitle);
				}
			});
		} else {
			w.setVisible(true);
		}
	}
	/**
	 * Applies a record change signalled from elsewhere. An open window showing that id warns the
	 * user, reloads the record and refills its fields, losing any unsaved edits. Otherwise the
	 * cached list entry is updated or appended. A delete (16384) takes the record out of the
	 * list, and an open window then keeps its fields as a new template.
	 */
	public static void sync(long id,short updateType) {
		boolean replace = false;
		PrintTemplate template;
		// A deleted record is dropped from the cached list before any open editor reloads it.
		if (updateType == Sync.DELETED) {
			template = PrintTemplateData.instance().findPrintTemplate(id);
			if (template != null) {
				PrintTemplateData.instance().array.remove(template);
			}
		}
		for (int i=0;i < array.size();i++) {
			PrintTemplateObject w = array.get(i);
			if (id == w.localTemplate.printTemplateId) {
				// Always-on-top is turned off while the warning shows and turned on afterwards,
				// whatever its earlier state.
				w.setAlwaysOnTop(false);
				JOptionPane.showMessageDialog(null,AppController.option[1],option[0],JOptionPane.WARNING_MESSAGE);
				w.setAlwaysOnTop(true);
				// After a delete, the reload can return null. template then stays null, so the
				// next accept adds the fields as a new record.
				w.template = PrintTemplateData.instance().reloadRecord(id);
				if (w.template != null) {
					w.localTemplate.copy(w.template);
				}
				w.fillFields();
				replace = true;
				// Only the first editor with this id is refreshed, and finding one skips the cache
				// update below.
				break;
			}
		}
		if (replace == false && updateType != Sync.DELETED) {
			// No editor shows the record, so the cache is refreshed directly: an existing entry is
			// overwritten in place, a new one is appended, and the list is sorted again.
			template = PrintTemplateData.instance().loadRecord(id);
			PrintTemplate templ = PrintTemplateData.instance().findPrintTemplate(id);
			if (templ != null) {
				templ.copy(template);
			} else {
				PrintTemplateData.instance().array.add(template);

			}
			PrintTemplateData.instance().sort();
		}
	}
}
