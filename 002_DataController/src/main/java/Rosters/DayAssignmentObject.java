/*
 * Runs a Swing window that views, creates, changes and deletes one day assignment record from the
 * shared DayAssignmentData store. Each window edits localAssignment, a private copy of the shared
 * record. fillFields writes that copy into the form, and retrieveFields reads the form back into
 * it. accept then stores the copy through changeRecord or addRecord, registers a sync and
 * refreshes the list or tree view. The static array tracks open windows: showObject reuses or
 * creates one, and windowClosed removes it and saves its bounds. The static sync reloads records
 * changed elsewhere.
 */
package Rosters;

import ColorChooser.ColorChooser;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;
import StdLib.StatusLine;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DayAssignmentObject extends JFrame {
    
    /**
     * Most recently created window; only showObject writes it, inside the deferred Runnable, and
     * nothing else in the class reads it.
     */
    private static DayAssignmentObject window;
    
    /**
     * Messages for the status line and error dialogs. accept converts retrieveFields' negative
     * codes into indexes of this array, so reordering entries changes which message each failure
     * shows.
     */
    private static String[] status = {
    
        "Toewijzing Gevonden",                      //  0
        "Toewijzing Niet Gevonden",                 //  1
        "Toewijzing Verwijderd",                    //  2
        "Toewijzing Soort Moet Geselecteerd Zijn",  //  3
        "Time Type Must be Selected",               //  4
        "Toewijzing Gewijzigd",                     //  5
        "Toewijzing Bestaat Al",                    //  6
        "Toewijzing Toegevoegd",                    //  7
        "Toewijzing Kleur Moet Geselecteerd Zijn"   //  8
    };

    /**
     * option[0] is the title used for every confirm, warning and error dialog this window opens.
     */
    private static String[] option = {

        "Toewijzing"
    };

    /**
     * text[0] becomes the window title when the constructor finds no stored record for the given
     * name.
     */
    private static String[] text = {
    
        "Nieuw"
    };

    /**
     * Key under which the window bounds are stored, shared by every instance of this window.
     */
    private static String defName = "DayAssignmentObj";
    /**
     * Loaded once when the class loads; null until a bounds default exists. The constructor or
     * windowClosed then sets it.
     */
    private static Default  current = Default.getDefault(defName);
    
    /**
     * Packed size read in the constructor before stored bounds are applied; windowDidResize never
     * lets the frame shrink below it.
     */
    private Dimension minSize;
    /**
     * Set by the constructor but applied only by showObject, after setVisible.
     */
    private String    windowTitle = "";

    /**
     * Null while the window holds an unsaved new record; this choice decides whether accept
     * changes or adds, whether delete does anything, and the state used by setRestrictions.
     */
    private DayAssignment assignment;     // Assignment that is being viewed (pointer to global)
    private DayAssignment localAssignment;  // User Copy of Above
    /**
     * Logon id of the user when the window was built; closeWindowsWithId compares against it.
     */
    private long logonId;

    /**
     * Open windows. The constructor does not add to it: showObject adds each window it creates,
     * and windowClosed removes it again by identity.
     */
    public static ArrayList<DayAssignmentObject> array = new ArrayList<DayAssignmentObject>();
      
    /**
     * Builds the form, restores bounds, looks up the named record and fills the fields. The order
     * matters: setRestrictions, called inside fillFields, reads this.assignment, so the lookup
     * must come first.
     */
    public DayAssignmentObject(String assignment) {
          
        initComponents();

        if(AppController.systemResizable == true){
            
            this.setResizable(true);
            
        }else{
            
            this.setResizable(false);
        }


        // initComponents ended with pack(), so this is the packed size, taken before any stored
        // size replaces it.
        minSize = super.getSize();

        // The first window without stored bounds is centred and its packed bounds are saved; later
        // windows reuse the saved location and size.
        if(current == null){

            Dimension size = super.getSize();

            setLocationRelativeTo(null);

            Point location = super.getLocation();

            current = Default.setDefault(defName, location, size);

        }else{

            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }

        logonId = AppController.userEnv.logonId;

        // Names are cut to 16 characters before lookup and before use as the new record's name. A
        // 20-character input keeps its first 16 characters.
        if(assignment.length() > 16){

            assignment = assignment.substring(0, 16);
        }

        localAssignment = new DayAssignment();

        if(assignment != null){

            this.assignment = DayAssignmentData.instance().findAssignment(assignment);
        }

        // A found record is copied, and its name becomes the title with status "found". Otherwise
        // a new local record keeps the typed name with zero start and end times, and the title is
        // "Nieuw".
        if(this.assignment != null){
                  
            localAssignment.copy(this.assignment);

            windowTitle = localAssignment.assignment;   // Set Window Title

            StatusLine.setText(statusLine, DayAssignmentObject.status[0], 0);

        }else{

            localAssignment.assignment = assignment;
            localAssignment.times[DayAssignment.START] = 0;
            localAssignment.times[DayAssignment.END] = 0;

            StatusLine.setText(statusLine, DayAssignmentObject.status[1], 0);

            windowTitle = DayAssignmentObject.text[0];
        } 

        // Field listeners are attached once here; fillFields may run again later from sync without
        // adding duplicates.
        setFocusController();
          
        fillFields();
  
        this.setFocusable(true);

        // >>>>>>>>>>> Set Default Button <<<<<<<<<<<<<
    
        this.getRootPane().setDefaultButton(acceptButton);

        // Enter triggers accept through the default button, and focus starts in the name field.
        assignmentField.requestFocusInWindow();
  
    }
    
    /**
     * Deletes the record after a yes/no confirmation. A window that has not stored a record yet
     * returns without touching anything.
     */
    private void delete(ActionEvent evt) {
     
        if (JOptionPane.showConfirmDialog(this, AppController.option[0], DayAssignmentObject.option[0], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
          
            return;
        }

        if((this.assignment == null)){

            return;
        }

        // The sync is registered with the id from the shared record before the local delete, which
        // removes the entry by the name held in the local copy.
        AppController.registerSync((short) 32, assignment.dayAssignmentId, Sync.DELETED);

        DayAssignmentData.instance().deleteRecord(localAssignment.assignment);

        StatusLine.setText(statusLine, DayAssignmentObject.status[2], 0);

        // The list or tree view is refreshed before dispose, so it no longer shows the deleted
        // entry when the window goes away.
        refreshListTree();

        this.dispose();
    }
    
    /**
     * F12 prints the whole frame when printWindow allows it. Key events reach this method from the
     * frame's own listener and, through setFocusController, from each edit field.
     */
    private void keyReleased(KeyEvent evt) {
     
        if(AppController.printWindow() == true && evt.getKeyCode() == KeyEvent.VK_F12){
       
            PrintUtilities.printComponent(this);
        }
    }

    /**
     * Saves the current bounds as this window's default and drops this instance from the array.
     * The identity comparison removes only this object, even when another window shows the same
     * name.
     */
    private void windowClosed(WindowEvent evt){

        if(current == null){

            // With no stored default yet, a Default is constructed directly here instead of
            // through setDefault.
            current = new Default(defName, this.getLocation(), super.getSize());

        }else{

            Default.setDefault(defName, this.getLocation(), super.getSize());
        }


        for(int i = 0; i < array.size(); i++){

            if(array.get(i) == this){

                array.remove(i);

                break;
            }
        }
        
    }

    /**
     * The chooser opens on the current colour. A null result keeps the old colour, and the swatch
     * is repainted with whichever colour remains.
     */
    private void selectColor(ActionEvent evt) {

        Color color =  ColorChooser.selectColor(localAssignment.rgbColor);

        if(color != null){

            localAssignment.rgbColor = color;
        }

        colorField.setBackground(localAssignment.rgbColor);
    }
  
    /**
     * Validates the form, then stores it. An existing record is changed; a new one is added only
     * if no record has the same name. After storing, it registers a sync, shows a status and
     * refreshes the views. Note that retrieveFields has already written the form into
     * localAssignment even when validation fails.
     */
    private void accept(ActionEvent evt) {
        
        int retStatus;

        retStatus = retrieveFields();

        // -100 means a special character test in retrieveFields failed; accept stops here with no
        // status of its own.
        if (retStatus == -100){
            
            return;
            
        }else if(retStatus < 0){

            // Negative codes from retrieveFields become indexes into status: -2 (no kind selected)
            // shows status[3], -3 (no colour) status[8], and -4 shows status[4].
            switch(retStatus){

                case -4:
                    retStatus = 4;
                    break;

                case -2:                    
                    retStatus = 3;
                    break;

                case -3:
                    retStatus = 8;
                    break;

            }

            // Level 2 is used for every failure path in accept, and level 0 for success messages.
            StatusLine.setText(statusLine, DayAssignmentObject.status[retStatus], 2);

            // User preference bit 0x20 also raises an error dialog for each failure shown on the
            // status line.
            if((AppController.userEnv.userPref.bitfield & 0x20) != 0){

                JOptionPane.showMessageDialog(this, DayAssignmentObject.status[retStatus], DayAssignmentObject.option[0], JOptionPane.ERROR_MESSAGE);
            }

            return;
        }

        // A null result from changeRecord ends accept without a status change, sync or refresh.
        if(assignment != null){

            // On success the result of changeRecord replaces the shared reference and is copied
            // back, so the form holds what was stored.
            DayAssignment changed = DayAssignmentData.instance().changeRecord(localAssignment);
            
            if(changed != null){

                assignment = changed;

                AppController.registerSync((short) 32, assignment.dayAssignmentId, Sync.CHANGED);

                localAssignment.copy(assignment);

                StatusLine.setText(statusLine, DayAssignmentObject.status[5], 0);
            }else{

                return;
            }
            
        }else{

            // A duplicate check by name against the shared store is made only for new records;
            // changed records skip it.
            if(DayAssignmentData.instance().findAssignment(localAssignment.assignment) != null){

                StatusLine.setText(statusLine, DayAssignmentObject.status[6], 2);

                if((AppController.userEnv.userPref.bitfield & 0x20) != 0){

                    JOptionPane.showMessageDialog(this, DayAssignmentObject.status[6], DayAssignmentObject.option[0], JOptionPane.ERROR_MESSAGE);
                }

                return;
            }

            // The stored result becomes this.assignment, so a later accept in the same window
            // takes the change path instead of adding again.
            assignment = DayAssignmentData.instance().addRecord(localAssignment);

            if(assignment != null){

                AppController.registerSync((short) 32, assignment.dayAssignmentId, Sync.ADDED);

                localAssignment.copy(assignment);

                StatusLine.setText(statusLine, DayAssignmentObject.status[7], 0);
            }else{

                return;
            }
        }

        refreshListTree();

        // User preference bit 0x40 closes the window after every successful save.
        if((AppController.userEnv.userPref.bitfield & 0x40) != 0){

            this.dispose();
        }
    }
     
    /**
     * Stops the frame from shrinking below its packed size. For example, with minSize 400x250 a
     * drag to 300x260 is reset to 400x260, and only the width is clamped.
     */
    private void windowDidResize(ComponentEvent evt) {
        
        int resize= 0;
        
        java.awt.Dimension size = (java.awt.Dimension)super.getSize();
        
        // Resize events can arrive before the constructor stores minSize, since the listener is
        // added in initComponents before pack.
        if(minSize == null){
            
            return;
        }
        
        if(size.width < minSize.width){
          
            size.width = minSize.width;
            resize = 1;
            
        }
        
        if(size.height < minSize.height){
            
            size.height = minSize.height;
            
            resize = 1;
        }
        
        if(resize ==1){
            
            super.setSize(size);

            // Repaints at once with the frame's Graphics, which is then released.
            Graphics g = this.getGraphics();
            this.update(g);
            g.dispose();
        }
     
    }
   
    /**
     * Refreshes whichever view preference bit 0x80 selects: the list when set, the tree otherwise,
     * and only if that window exists. Any exception is swallowed, so a failing refresh does not
     * reach accept, delete or sync.
     */
    private static void refreshListTree(){

        try{

            if((AppController.userEnv.userPref.bitfield & 0x80) != 0){

                if(DayAssignmentList.window() != null){

                    DayAssignmentList.window().refresh();
                }

            }else{

                if(DayAssignmentTree.window() != null){

                    DayAssignmentTree.window().refresh();
                }

            }
        }catch(Exception e){
          
        }
      
    }
    
    /**
     * Gives each edit field select-all on focus and clears the selection on focus loss. It also
     * forwards key releases to the top-level window, so F12 printing works while a field has
     * focus. colorField gets neither listener.
     */
    private void setFocusController() {
        
        FocusListener fListener = new FocusAdapter() {
            
            @Override
            public void focusGained(FocusEvent fEvt) {
                
                ((JTextField)fEvt.getSource()).selectAll(); 
            }

            @Override
            public void focusLost(FocusEvent fEvt){
                
                ((JTextField)fEvt.getSource()).select(0, 0);
            }
        };
        
        KeyListener kListener = new KeyAdapter() {
            
            @Override
            public void keyReleased(KeyEvent kEvt) {
                
                // Climbs from the field to the root container and casts it to this class. That
                // only holds while the fields sit inside a DayAssignmentObject.
                Container parent = ((JTextField)kEvt.getSource()).getParent();

                while(parent.getParent() != null){

                    parent = parent.getParent();
                }

                ((DayAssignmentObject)parent).keyReleased(kEvt);
            }
        };
        
        assignmentField.addFocusListener(fListener);
        codedField.addFocusListener(fListener);

        startField.addFocusListener(fListener);
        endField.addFocusListener(fListener);
        durationField.addFocusListener(fListener);
        
        assignmentField.addKeyListener(kListener);
        codedField.addKeyListener(kListener);

        startField.addKeyListener(kListener);
        endField.addKeyListener(kListener);
        durationField.addKeyListener(kListener);        
    }
    
    /**
     * Copies localAssignment into the controls. It first applies the user's field permissions,
     * then maps the kind bits to a combo index and formats the times.
     */
    private void fillFields() {
  
        int index = 0;
        
        setRestrictions();
        
        assignmentField.setText(localAssignment.assignment);
        codedField.setText(localAssignment.codedAssignment);
        
        // Exactly one kind bit maps to its combo entry: 1→Camp(1), 2→Off(2), 4→Course(3),
        // 8→Flight(4), 16→Technical(5). Zero, or any mix of bits, leaves index 0, "Select ...".
        switch(localAssignment.bitfield & DayAssignment.KIND_ALL){

            case 1:
                index = 1;
                break;

            case 2:
                index = 2;
                break;

            case 4:
                index = 3;
                break;

            case 8:
                index = 4;
                break;

            case 16:
                index = 5;
                break;
        }

        kindComboBox.setSelectedIndex(index);
        
        colorField.setBackground(localAssignment.rgbColor);
        
        // A time of 0 is shown as an empty field; retrieveFields turns negative parse results back
        // into 0, so empty and zero round-trip the same way.
        if(localAssignment.times[DayAssignment.START] != 0){

            startField.setText(DateTime.time2StringOneDay(localAssignment.times[DayAssignment.START]));

        }else{

            startField.setText("");
        }

        if(localAssignment.times[DayAssignment.END] != 0){

            endField.setText(DateTime.time2StringOneDay(localAssignment.times[DayAssignment.END]));

        }else{

            endField.setText("");
        }

        if(localAssignment.duration != 0){

            durationField.setText(DateTime.hours2String(localAssignment.duration));

        }else{

            durationField.setText("");
        } 

        index = 0;
  }
  
    /**
     * Copies the fields into localAssignment and returns 0 on success, -2 with no combo selection,
     * -3 with no colour, or -100 when a special character test fails. If both -2 and -3 apply, the
     * later colour check wins and -3 is returned.
     */
    private int retrieveFields(){
     
        int retCode = 0;
        
        if(AppController.testForSpecialChar(assignmentField.getText(), "Toewijzing", this) == true){
            
            return -100;
         }

        if(AppController.testForSpecialChar(codedField.getText(), "Gecodeerd", this) == true){
            
            return -100;
         }

        localAssignment.assignment = assignmentField.getText();
        localAssignment.codedAssignment = codedField.getText();
        
        // Choosing "Select ..." gives index 0, which passes this check and leaves every kind bit
        // clear.
        int index = kindComboBox.getSelectedIndex();

        if(index < 0){  // -1 === None selected

            retCode = -2;
        }

        if(localAssignment.rgbColor == null){

            retCode = -3;
        }

        // The whole bitfield is cleared, not just the kind bits, before the chosen kind bit is set
        // from the combo index.
        localAssignment.bitfield = 0;

        switch(index){

            case 1:
                    localAssignment.bitfield |= 1;
                    break;

            case 2:
                    localAssignment.bitfield |= 2;
                    break;

            case 3:
                    localAssignment.bitfield |= 4;
                    break;

            case 4:
                    localAssignment.bitfield |= 8;
                    break;

            case 5:
                    localAssignment.bitfield |= 0x10;
                    break;
         }
         
        localAssignment.times[DayAssignment.START] = DateTime.string2Time(startField.getText());
        localAssignment.times[DayAssignment.END] = DateTime.string2Time(endField.getText());
        localAssignment.duration = DateTime.string2Time(durationField.getText());

        // Any negative value from string2Time is stored as 0 for start, end and duration alike.
        if(localAssignment.times[DayAssignment.START] < 0){

            localAssignment.times[DayAssignment.START] = 0;
        }

        if(localAssignment.times[DayAssignment.END] < 0){

            localAssignment.times[DayAssignment.END] = 0;
        }

        if(localAssignment.duration < 0){

            localAssignment.duration = 0;
        }
       
        return retCode;
    }
    
    /**
     * Enables or restricts each control from the current user's permission entries for form 22,
     * with item ids 1 to 8 per control. state is 0 for a new record and 1 for an existing one. The
     * boolean passed for the name field, the code field and the add/delete buttons is true only
     * when state is 0.
     */
    private void setRestrictions() {
       
        ArrayList array = AppController.userEnv.currentUser.array;
        
        int formId = 22;
        
        int state = 0;
        
        if(this.assignment == null){
            
        }else{
             state = 1;
        }
        
        User.setText(assignmentField, state == 0 ? true:false, null, (short) formId, (short) 2, array);
        User.setText(codedField, state == 0 ? true:false, null, (short) formId, (short) 3, array);
        
        User.setEnabled(kindComboBox, (short) formId, (short) 7, array);
        User.setEnabled(colorButton, (short) formId, (short) 8, array);
        
        User.setText(startField, null, (short) formId, (short) 4, array);
        User.setText(endField, null, (short) formId, (short) 5, array);
        User.setText(durationField, null, (short) formId, (short) 6, array);
        
        User.setAddDeleteEnabled(acceptButton, deleteButton, state == 0 ? true:false, (short) formId, (short) 1, array);
    }

    /**
     * Disposes every open window. The loop runs from the end, so entries removed while it runs
     * cannot cause one to be skipped.
     */
    public static void closeAll(){

        for(int i = array.size() - 1; i >= 0; i--){

            DayAssignmentObject object = array.get(i);

            object.dispose();
        }
    }

    /**
     * Only invalidates the layout of each open window; no record is reloaded and no field is
     * refilled.
     */
    public static void refreshAll(){

        for(int i = array.size() - 1; i >= 0; i--){

            DayAssignmentObject object = array.get(i);

            object.invalidate();
        }
    }

    /**
     * Closes the windows opened under the given logon id and leaves all others open.
     */
    public static void closeWindowsWithId(long id){

        for(int i = array.size() - 1; i >= 0; i--){

            DayAssignmentObject object = array.get(i);

            if(object.logonId == id){

                object.dispose();
            }
        }
    }

    /**
     * Brings forward an open window whose local record name equals the argument exactly, with case
     * counted. Otherwise it creates, registers, shows and titles a new window later on the event
     * dispatch thread.
     */
    public static void showObject(final String assignment){

        DayAssignmentObject object = null;

        for(int i = 0; i < array.size(); i++){

            if(assignment.compareTo(array.get(i).localAssignment.assignment) == 0){

                object = array.get(i);
                break;
            }
        }

        if(object == null){

            java.awt.EventQueue.invokeLater(new Runnable() {

                public void run() {

                    window = new DayAssignmentObject(assignment);

                    array.add(window);

                    window.setVisible(true);

                    window.setTitle(window.windowTitle);
                }
            });

        }else{

           object.setVisible(true);
        }
    }

    /**
     * Applies a change to record id made elsewhere. An open window showing that record warns,
     * reloads and loses its unsaved edits, and only the first such window is updated. Otherwise
     * the record is loaded into DayAssignmentData, replacing the entry with that id or appending
     * it, and the list is re-sorted. A deleted record is then dropped from the list.
     */
    public static void sync(long id, short type){

        boolean found = false;
        DayAssignmentObject object;

        for(int i = 0; i < array.size(); i++){

            object = array.get(i);

            // Matches on the id in the local copy. A new, unsaved window keeps the id its fresh
            // DayAssignment was given.
            if(id == object.localAssignment.dayAssignmentId){

                JOptionPane.showMessageDialog(null, AppController.option[1], DayAssignmentObject.option[0], JOptionPane.WARNING_MESSAGE);

                // The reloaded record replaces the window's shared reference; the copy and
                // fillFields then overwrite any unsaved edits in the form.
                object.assignment = DayAssignmentData.instance().reloadRecord(id);

                object.localAssignment.copy(object.assignment);

                object.fillFields();

                found = true;
                break;
            }
        }

        if(!found){

            // Without an open window, the record is loaded from storage and then looked up by id
            // in the cached list.
            DayAssignment assignment = DayAssignmentData.instance().loadRecord(id);
            DayAssignment foundAssignment = DayAssignmentData.instance().findAssignment(id);

            if(foundAssignment != null){

                // Copying into the existing entry keeps its identity, so any holder of that
                // reference sees the new values.
                foundAssignment.copy(assignment);

            }else{

                DayAssignmentData.instance().array.add(assignment);
            }

            // Sorting runs after both replace and append, so the list order holds for newly added
            // records too.
            DayAssignmentData.instance().sort();
        }

        // A record deleted elsewhere leaves the cached list.
        if(type == Sync.DELETED){

            DayAssignmentData.instance().array.remove(DayAssignmentData.instance().findAssignment(id));
        }

        // The view is refreshed in every case, found window or not.
        refreshListTree();
    }
    
    
    /**
     * Creates the controls, wires the window, resize and key listeners, and lays out two titled
     * panels above the status line and buttons. It ends with pack().
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        assignmentField = new JTextField();
        jLabel3 = new JLabel();
        codedField = new JTextField();
        kindComboBox = new JComboBox<>();
        jLabel7 = new JLabel();
        colorButton = new JButton();
        colorField = new JTextField();
        jPanel2 = new JPanel();
        jLabel4 = new JLabel();
        startField = new JTextField();
        jLabel5 = new JLabel();
        endField = new JTextField();
        jLabel6 = new JLabel();
        durationField = new JTextField();
        statusLine = new JTextField();
        acceptButton = new JButton();
        deleteButton = new JButton();

        // Disposing on close is what fires windowClosed, where the bounds are saved and the window
        // leaves the array.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The constructor overrides this right after, according to AppController.systemResizable.
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                DayAssignmentObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                DayAssignmentObject.this.keyReleased(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(1), "Algemeen", 2, 0));

        jLabel2.setText("Toewijzing");

        assignmentField.setMaximumSize(new Dimension(102, 20));
        assignmentField.setMinimumSize(new Dimension(102, 20));
        assignmentField.setPreferredSize(new Dimension(102, 20));

        jLabel3.setText("Gecodeerd");

        codedField.setMaximumSize(new Dimension(46, 20));
        codedField.setMinimumSize(new Dimension(46, 20));
        codedField.setPreferredSize(new Dimension(46, 20));

        // The entry order here is the index order that fillFields and retrieveFields map to kind
        // bits.
        kindComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Select ...", "Camp", "Off", "Course", "Flight", "Technical" }));

        jLabel7.setText("Soort");

        colorButton.setText("Kleur");
        colorButton.setMargin(new Insets(2, 2, 2, 2));
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectColor(evt);
            }
        });

        colorField.setMaximumSize(new Dimension(46, 20));
        colorField.setMinimumSize(new Dimension(46, 20));
        colorField.setPreferredSize(new Dimension(46, 20));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(45, 45, 45)
                        .add(jLabel7))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel2)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(assignmentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(codedField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(kindComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(colorButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(colorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(assignmentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(codedField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(kindComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(colorButton)
                    .add(colorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(1), "Tijden", 2, 0));

        jLabel4.setText("Start");

        startField.setMaximumSize(new Dimension(46, 20));
        startField.setMinimumSize(new Dimension(46, 20));
        startField.setPreferredSize(new Dimension(46, 20));

        jLabel5.setText("Eind");

        endField.setMaximumSize(new Dimension(46, 20));
        endField.setMinimumSize(new Dimension(46, 20));
        endField.setPreferredSize(new Dimension(46, 20));

        jLabel6.setText("Duur");

        durationField.setMaximumSize(new Dimension(46, 20));
        durationField.setMinimumSize(new Dimension(46, 20));
        durationField.setPreferredSize(new Dimension(46, 20));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(endField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(durationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(startField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(endField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(durationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        statusLine.setBackground(new Color(0, 51, 51));
        statusLine.setEditable(false);
        statusLine.setForeground(new Color(102, 204, 0));
        // This placeholder text is replaced by the constructor's first StatusLine.setText call.
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delete(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton))
                    .add(statusLine))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(1, 1, 1)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The size fixed here is the one the constructor stores as minSize.
        pack();
    }
  
    
    /**
     * Controls created in initComponents; statusLine is the target for every StatusLine.setText
     * call in this class.
     */
    private JButton acceptButton;
    private JTextField assignmentField;
    private JTextField codedField;
    private JButton colorButton;
    private JTextField colorField;
    private JButton deleteButton;
    private JTextField durationField;
    private JTextField endField;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JComboBox kindComboBox;
    private JTextField startField;
    private JTextField statusLine;
     
}
