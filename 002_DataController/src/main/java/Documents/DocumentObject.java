/*
 * A modal Swing dialog for viewing, editing, adding or deleting one document record, with its
 * path, file name, description, owner and creation date. The constructors either load an existing
 * record into a working copy, localDocument, or start a blank one for a given owner. fillFields
 * pushes that copy into the widgets, and retrieveFields pulls the edits back. accept validates the
 * copy, stores it through DocumentData, registers a sync event and sets the static selected that
 * select() returns once the modal show ends. Window geometry is kept in a shared Default entry
 * saved on close, and the static array lets closeAll, refreshAll, closeWindowsWithId and sync
 * reach the windows that showObject opened.
 */
package Documents;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Documents.Document;
import DataController.Documents.DocumentData;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.StatusLine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Instances share the static fields window, selected, current and array, so the result of select
 * is whatever the most recent successful accept stored.
 */
public class DocumentObject extends JDialog {
    /**
     * Holds the last dialog created by select or showObject; each call overwrites it.
     */
    private static DocumentObject window;
    
    /**
     * Messages picked by index: 0 and 1 report whether the record was found on open, 2 and 3 are
     * validation failures, 4 and 5 are change results, 6 and 7 are add results, and 8 reports a
     * delete.
     */
    private static String status[] = {
        "Document Gevonden",
        "Document Niet Gevonden",
        "Eigenaar Moet\tIngevuld\tZijn",
        "Document Naam Moet Ingevuld Zijn",
        "Document Gewijzigd",
        "Document Niet\tGewijzigd",
        "Document Toegevoegd",
        "Document Niet\tToegevoegd",
        "Document Verwijderd",
    };

    /**
     * option[0] is the title of every message and confirm dialog this class shows.
     */
    private static String option[] = {
        "Document",
    };

    /**
     * Key under which window location and size are stored; current is loaded once when the class
     * is initialised and is shared by every instance.
     */
    private static String defName = "DocumentObj";
    private static Default current = Default.getDefault(defName);

    /**
     * Packed size captured in the constructor; windowDidResize keeps the window at least this
     * large.
     */
    private Dimension minSize;
    /**
     * Applied as the window title only by showObject.
     */
    private String windowTitle="";

    /**
     * Result of select: reset to null before the dialog is shown, then set by accept after a store
     * succeeds.
     */
    private static Document selected;
    /**
     * The stored record, or null while nothing is stored yet; it decides between change and add in
     * accept and the add/delete mode in setRestrictions.
     */
    private Document document; 
    /**
     * Working copy that the widgets edit; the stored record changes only through DocumentData
     * calls in accept.
     */
    private Document localDocument; 

    /**
     * Logon session that opened this window, matched by closeWindowsWithId.
     */
    private long logonId;

    /**
     * Registry of open windows; showObject adds to it, windowClosed removes from it, and the
     * static helpers walk it.
     */
    public static ArrayList<DocumentObject> array = new ArrayList<DocumentObject>();
    
    public DocumentObject(long documentId) {
        // Must run first: it creates the widgets and packs the dialog, so the size read two lines
        // below is the natural layout size.
        initComponents();
       if(AppController.systemResizable == true)
           this.setResizable(true);
       else
            this.setResizable(false);        

       // Read before any stored size is applied, so the minimum is the packed size and not the
       // last saved one.
       this.minSize = super.getSize();
       
        // If getDefault found nothing, the dialog is centred and that position and size are saved;
        // otherwise the saved geometry is reused.
        if(current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point location = super.getLocation();

            current = Default.setDefault(defName, location, size);
        }
        else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        logonId = AppController.userEnv.logonId;
        
        // The cache is checked first, and the record is read with loadRecord only on a miss. If
        // both return null, document stays null and the dialog acts as a new entry with an empty
        // working copy.
        document = DocumentData.instance().findDocument(documentId);
        if(document == null) 
            document = DocumentData.instance().loadRecord(documentId);
        
        // Edits go to this copy, so the cached object is untouched until accept stores them.
        localDocument = new Document();
        if(document != null) 
            localDocument.copy(document);
      
        windowTitle = localDocument.filename;
        // Shows message 0 when a record was found and message 1 when it was not.
        StatusLine.setText(statusLine, status[document != null ? 0 : 1], 0);

        setFocusController();
        fillFields();

        // Pressing Enter anywhere in the dialog triggers accept.
        this.getRootPane().setDefaultButton(acceptButton); 
        this.setFocusable(true);
        remarksTextArea.requestFocusInWindow();
    }

    // add new
    public DocumentObject(String ownerIdent, short bitfield) {
        // Constructor for a new document: geometry is handled as in the other constructor, but no
        // record is loaded, and the working copy is seeded with the owner, today's date and the
        // given bitfield.
        initComponents();
        if(AppController.systemResizable == true)
            this.setResizable(true);
        else
            this.setResizable(false);        

        this.minSize = super.getSize();
        
        if(current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point location = super.getLocation();

            current = Default.setDefault(defName, location, size);
        }
        else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        logonId = AppController.userEnv.logonId;
        // document stays null, so accept takes the add branch and setRestrictions sets the buttons
        // up for adding.
        localDocument = new Document();
        localDocument.ownerIdent = ownerIdent;
        // Creation date is taken now, in the system preference time zone.
        localDocument.creationDate = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
        localDocument.bitfield= bitfield;
      
        windowTitle = "Nieuw";
        StatusLine.setText(statusLine, status[1], 0);

        setFocusController();
        fillFields();

        this.getRootPane().setDefaultButton(acceptButton); 
        this.setFocusable(true);
        remarksTextArea.requestFocusInWindow();
    }

    /**
     * Builds the widgets and both GroupLayouts and routes resize, close and key-release events to
     * instance methods. The setResizable(false) call here is overridden by the constructors, and
     * the final pack() fixes the size that they read as minSize.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        pathField = new JTextField();
        nameField = new JTextField();
        jScrollPane21 = new JScrollPane();
        remarksTextArea = new JTextArea();
        ownerField = new JTextField();
        dateField = new JTextField();
        documentSelectButton = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        deleteButton = new JButton();
        statusLine = new JTextField();
        acceptButton = new JButton();
    
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setResizable(false);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent event) {
                windowDidResize(event);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent event) {
                DocumentObject.this.windowClosed(event);
            }
        });
        // Key releases on both the dialog and nameField go to keyReleased, so F12 printing also
        // works while the name field has focus.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                DocumentObject.this.keyReleased(event);
            }
        });

        // Path is read-only here; only selectFile or fillFields set it.
        pathField.setEditable(false);
        pathField.setMaximumSize(new Dimension(102, 20));
        pathField.setMinimumSize(new Dimension(102, 20));
        pathField.setPreferredSize(new Dimension(102, 20));

        nameField.setMaximumSize(new Dimension(198, 20));
        nameField.setMinimumSize(new Dimension(198, 20));
        nameField.setPreferredSize(new Dimension(198, 20));
        nameField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                DocumentObject.this.keyReleased(event);
            }
        });

         jScrollPane21.setBorder(BorderFactory.createTitledBorder(null, "Omschrijving", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        remarksTextArea.setColumns(20);
         remarksTextArea.setLineWrap(true);
        remarksTextArea.setRows(5);
        jScrollPane21.setViewportView(remarksTextArea);

        // Owner and date are read-only and never read back, so they keep the values the
        // constructor gave localDocument.
        ownerField.setEditable(false);
        ownerField.setMaximumSize(new Dimension(102, 20));
        ownerField.setMinimumSize(new Dimension(102, 20));
        ownerField.setPreferredSize(new Dimension(102, 20));

        dateField.setEditable(false);
        dateField.setMaximumSize(new Dimension(102, 20));
        dateField.setMinimumSize(new Dimension(102, 20));
        dateField.setPreferredSize(new Dimension(102, 20));

        documentSelectButton.setText("Select");
        documentSelectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                selectFile(event);
            }
        });

        jLabel1.setText("Eigenaar");
        jLabel2.setText("Datum");
        jLabel3.setText("Bestandsnaam");
        // Inner panel: file selector and path on top, then file name, the description area, owner
        // and date; most fields are 424 px wide.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(0, 10, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(nameField, GroupLayout.PREFERRED_SIZE, 424, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                .add(documentSelectButton)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pathField, GroupLayout.PREFERRED_SIZE, 424, GroupLayout.PREFERRED_SIZE))
                            .add(GroupLayout.TRAILING, jScrollPane21, GroupLayout.PREFERRED_SIZE, 424, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel1)
                                    .add(jLabel2))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(dateField, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                                    .add(ownerField, GroupLayout.PREFERRED_SIZE, 424, GroupLayout.PREFERRED_SIZE))))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(pathField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(documentSelectButton))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel3))
                .add(11, 11, 11)
                .add(jScrollPane21, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(16, 16, 16)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ownerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                delete(event);
            }
        });

        statusLine.setEditable(false);
        statusLine.setBackground(new Color(0, 51, 51));
        statusLine.setForeground(new Color(102, 204, 0));
        // Placeholder text that the constructors replace through StatusLine.setText.
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                accept(event);
            }
        });

        // Outer layout: the inner panel, then the status line, then Delete on the left and Accept
        // on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(statusLine))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(deleteButton)
                    .add(acceptButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }

    /**
     * F12 prints the dialog, but only while AppController.printWindow() returns true.
     */
    private void keyReleased(KeyEvent event) {
        if(AppController.printWindow() == true){
            if(event.getKeyCode() == KeyEvent.VK_F12) {
                PrintUtilities.printComponent(this);
            }
        }                                       
    }

    /**
     * Saves the closing location and size as the shared default, so the next dialog opens in the
     * same place, then removes this window from array by identity, taking the first match only.
     */
    private void windowClosed(WindowEvent event) {
        if(current == null)
            current = new Default(defName, this.getLocation(), super.getSize());
        else {
            current.setDefault(defName, this.getLocation(), super.getSize());
        }

        for(int index = 0; index < array.size(); index++) {
            if(array.get(index) == this) {
                array.remove(index);
                break;
            }
        }
    }

    /**
     * Offers a chooser filtered to the pdf extension. On approval, the path field gets the
     * absolute path and the name field gets the bare file name (choosing /tmp/a.pdf gives
     * "/tmp/a.pdf" and "a.pdf"). On cancel both fields are left unchanged.
     */
    private void selectFile(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("pdf","pdf");
        chooser.setFileFilter(filter);
        int result = chooser.showOpenDialog(null);
        if(result == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile().getAbsoluteFile();
            String path = file.getAbsolutePath();    
            pathField.setText(path);
            nameField.setText(file.getName());
        }
    }

    /**
     * Steps run in order: read the fields, check the owner, check the file name, then store. Any
     * failure writes a status at level 2, shows an error dialog when preference bit 0x20 is set,
     * and returns with the dialog still open.
     */
    private void accept(ActionEvent event) {
        // A negative result means a special-character check failed, and nothing has been copied
        // into localDocument.
        if(retrieveFields() < 0) 
            return;

        // verplichten velden
        if(localDocument.ownerIdent == null) {
            StatusLine.setText(statusLine, status[2], 2);
            if((AppController.userEnv.userPref.bitfield & 0x20) != 0)
                JOptionPane.showMessageDialog(this,status[2], option[0], JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Both null and empty names are rejected; the name comes from typing or from selectFile.
        if(localDocument.filename == null || localDocument.filename.isEmpty()) {
            StatusLine.setText(statusLine, status[3], 2);
            if((AppController.userEnv.userPref.bitfield & 0x20) != 0)
                JOptionPane.showMessageDialog(this,status[3], option[0], JOptionPane.ERROR_MESSAGE);
            return;
        }
      
        // update
        if(document != null) {
            // changeRecord gets the working copy and its path. A non-null result becomes document
            // and is copied back, so the fields' source matches what was stored.
            Document changed = DocumentData.instance().changeRecord(localDocument, localDocument.path);
            if(changed != null) {
                document = changed;
                AppController.registerSync((short) 80, document.documentId, Sync.CHANGED);
                localDocument.copy(document); // localDocument altered
                StatusLine.setText(statusLine, status[4], 0);
            }
            else {
                StatusLine.setText(statusLine, status[5], 2);
                if((AppController.userEnv.userPref.bitfield & 0x20) != 0)
                    JOptionPane.showMessageDialog(this,status[5], option[0], JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else { // nieuw
            // After a successful add, document is non-null, so a second Accept in the same dialog
            // changes this record instead of adding another.
            document = DocumentData.instance().addRecord(localDocument); // document new
            if(document != null) {
                AppController.registerSync((short) 80, document.documentId, Sync.ADDED);
                localDocument.copy(document);
                StatusLine.setText(statusLine, status[6], 0);
            }        
            else {
                StatusLine.setText(statusLine, status[7], 2);
                if((AppController.userEnv.userPref.bitfield & 0x20) != 0)
                    JOptionPane.showMessageDialog(this,status[7], option[0], JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Runs only after a successful store, so select() returns the stored document. With user
        // preference bit 0x40 set, the dialog also closes here.
        selected = localDocument;
        if((AppController.userEnv.userPref.bitfield & 0x40) != 0)
            dispose();
    }

    /**
     * The user must answer Yes before anything happens. The sync event is registered before the
     * record is deleted by localDocument's id, and dispose then ends the dialog and runs
     * windowClosed.
     */
    private void delete(ActionEvent event) {
        if(JOptionPane.showConfirmDialog(
                this, AppController.option[0],
                option[0], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        if(document == null)
            return;

        AppController.registerSync((short) 80, document.documentId, Sync.DELETED);
        DocumentData.instance().deleteRecord(localDocument.documentId);
        
        StatusLine.setText(statusLine, status[8], 0);
        dispose();
    }

    /**
     * Clamps width and height separately to minSize; for example, with a minimum of 500x300 a drag
     * to 400x350 becomes 500x350. Resize events that arrive before the constructor sets minSize
     * are ignored.
     */
    private void windowDidResize(ComponentEvent event) {
        Dimension size = super.getSize();
        boolean modified = false;
        if(minSize == null)
            return;

        if(size.width < minSize.width) {
            size.width = minSize.width;
            modified = true;
        }

        if(size.height < minSize.height) {
            size.height = minSize.height;
            modified = true;
        }

        // SetSize() generates an event - avoid loop
        if(modified == true) {
            super.setSize(size);
            Graphics g = this.getGraphics();
            update(g);
            g.dispose();
        }
    }

    /**
     * Gives nameField select-all-on-focus and clears the selection on focus loss; the cast relies
     * on the listener being attached only to JTextFields.
     */
    private void setFocusController() {
        FocusAdapter focus = new FocusAdapter() {
            public void focusGained(FocusEvent event) {
                JTextField field = (JTextField)event.getSource(); 
                field.selectAll();
            }

            public void focusLost(FocusEvent event) {
                JTextField field = (JTextField)event.getSource(); 
                field.select(0, 0);
            }
        };

        KeyAdapter key = new KeyAdapter() {
        };

        nameField.addFocusListener(focus); 
        nameField.addKeyListener(key); 
    }

    /**
     * setRestrictions runs first so the user's access rules are applied before values are set. The
     * owner is shown by real name when its ident resolves to a User, otherwise as the raw ident,
     * and the date is the first string date2String returns.
     */
    private void fillFields() {
        User owner = null;
        setRestrictions();

        if(localDocument.ownerIdent != null)
            owner = UserData.instance().findUserOnIdent(localDocument.ownerIdent);

        pathField.setText(localDocument.path);
        nameField.setText(localDocument.filename);

        remarksTextArea.setText(localDocument.description);

        if(owner != null)
            ownerField.setText(owner.realName);
        else
            ownerField.setText(localDocument.ownerIdent);

        String date[] = DateTime.date2String(localDocument.creationDate,  'E', true);
        dateField.setText(date[0]);
    }

    /**
     * Returns -1 if either the name or the description fails testForSpecialChar, checked before
     * any assignment so a rejected edit leaves localDocument as it was; otherwise it copies path,
     * name and description and returns 0.
     */
    private int retrieveFields() {
        int errorFlag = 0;
        if(AppController.testForSpecialChar(nameField.getText(), "Bestands Naam", this) == true)
            return -1;
        if(AppController.testForSpecialChar(remarksTextArea.getText(), "Omschrijving", this) == true)
            return -1;

        localDocument.path = pathField.getText();
        localDocument.filename = nameField.getText();
  
        localDocument.description = remarksTextArea.getText();

        return errorFlag;
    }

    /**
     * Each widget is passed to the User helpers with attribute 39, its own sub-index from 1 to 7
     * and the current user's list; the add/delete helper gets true while document is null.
     */
    private void setRestrictions() {
        ArrayList array = AppController.userEnv.currentUser.array;
        int attr = 39;

        User.setEnabled(documentSelectButton,  (short) attr, (short) 2, array);
        User.setText(pathField,                true, null,             (short) attr, (short) 3, array);
        User.setText(nameField,                true, null,             (short) attr, (short) 4, array);
        User.setText(remarksTextArea,          true, null,             (short) attr, (short) 5, array);
        User.setText(ownerField,               true, null,             (short) attr, (short) 6, array);
        User.setText(dateField,                true, null,             (short) attr, (short) 7, array);

        User.setAddDeleteEnabled(acceptButton, deleteButton, (document == null ? true : false), (short) attr, (short) 1, array);
    }

    /**
     * Walks array from the end, so the loop stays valid if disposing a window removes it from
     * array.
     */
    public static void closeAll() {
        for(int index = array.size() - 1; index >= 0; index--)
            array.get(index).dispose();
    }

    /**
     * invalidate only marks each registered window's layout as needing validation; no data is
     * reloaded.
     */
    public static void refreshAll() {
        for(int index = array.size() - 1; index >= 0; index--)
            array.get(index).invalidate();
    }

    /**
     * Disposes every registered window that was opened under the given logon id.
     */
    public static void closeWindowsWithId(long logonId) {
        for(int index = array.size() - 1; index >= 0; index--) {
            if(array.get(index).logonId == logonId)
                array.get(index).dispose();
        }
    }

    /**
     * Because the dialog is modal, show() blocks until it is closed. The method returns the stored
     * document, or null if no accept succeeded; the window is not added to array.
     */
    public static Document select(String ownerIdent, short bitfield) {
        window = new DocumentObject(ownerIdent, bitfield);
        selected = null;

        window.show();
        return selected;
    }

    public static Document select(long id) {
        window = new DocumentObject(id);
        selected = null;

        window.show();
        return selected;
    }

    /**
     * If a registered window already shows this id, it is made visible again. Otherwise a new
     * window is created later on the event thread, registered in array and shown.
     */
    public static void showObject(long id) {
        DocumentObject found = null;

        for(int i = 0; i < array.size(); i++) {
            if(id == array.get(i).localDocument.documentId) {
                found = array.get(i); 
                break;
            }
        }

        if(found == null) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    window = new DocumentObject(id);
                    array.add(window);
                    window.setVisible(true);
                    window.setTitle(window.windowTitle);
                }
            });
        }
        else {
            found.setVisible(true);
        }
    }

    /**
     * If a registered window shows this document, its unsaved edits are dropped: the user is
     * warned, that window's document is loaded again, localDocument is reset from it and the fields
     * are refilled. Only the first matching window is handled. The shared DocumentData cache is
     * reloaded only when no window matched; the record is replaced in place or appended, or dropped
     * when it was deleted, and the list is re-sorted.
     */
    public static void sync(long documentId, short updateType) {
        boolean localFound = false;
        for(int index = 0; index < array.size(); index++) {
            DocumentObject obj = array.get(index);
            if(documentId != obj.localDocument.documentId)
                continue;

            // The user is warned before the window's fields are overwritten with the reloaded
            // record.
            JOptionPane.showMessageDialog(null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE);

            Document reloaded = DocumentData.instance().loadRecord(documentId);
            if(reloaded != null)
                obj.document.copy(reloaded);
            obj.localDocument.copy(obj.document);
            obj.fillFields();
            localFound = true;
            break;
        }

        // No open window matched, so only the cache is updated. A null load means the record is
        // gone and the cached object is removed; otherwise the cached object is refreshed in place
        // when present, or the loaded one is appended.
        if(localFound == false) {
            Document document = DocumentData.instance().loadRecord(documentId);
            Document doc = DocumentData.instance().findDocument(documentId);
            if(document == null)
                DocumentData.instance().array.remove(doc);
            else if(doc != null)
                doc.copy(document);
            else 
                DocumentData.instance().array.add(document);

            DocumentData.instance().sort();
        }
    }

    /**
     * Widgets created in initComponents and read or written by fillFields, retrieveFields and
     * setRestrictions.
     */
    private JButton acceptButton;
    private JTextField dateField;
    private JButton deleteButton;
    private JButton documentSelectButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JScrollPane jScrollPane21;
    private JTextField nameField;
    private JTextField ownerField;
    private JTextField pathField;
    private JTextArea remarksTextArea;
    private JTextField statusLine;
    
}
