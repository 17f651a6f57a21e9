/*
 * Swing frame that edits one revenue flight record. The constructor looks up the stored record,
 * copies it into the working copy localRevFlight and fills a form in which only the adjusted
 * amount is editable. Accept reads that field back, then changes or adds the record through
 * LantaTixData, registers a sync, refills the form and refreshes the revenue overview. Delete
 * registers a sync, removes the record and disposes the frame. Open frames are kept in the static
 * list array: showObject uses it to reuse a window for the same revenue id, and sync uses it to
 * reload a window when its record changes elsewhere.
 */
package LantaTix;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.LantaTix.LantaTix;
import DataController.LantaTix.LantaTixData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.AmountConversion;
import StdLib.DateTime;
import StdLib.StatusLine;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Edit window for one revenue flight record, opened from the revenue overview. The flight data is
 * shown as calculated; only the adjusted amount can be changed. Changes are stored through
 * LantaTixData.
 */
public class  LantaTixObject extends javax.swing.JFrame 
{   
    /**
     * Working copy shown in the form and written by retrieveFields; its revenueId is the key that
     * showObject and sync use to find an open window.
     */
    private             LantaTix                                                        localRevFlight;
    /**
     * Stored version of the record, or null while it is not stored yet; null sends accept down the
     * add path and is passed to setAddDeleteEnabled in setRestrictions.
     */
    private             LantaTix                                                        revFlight;
    /**
     * Copied from the user environment when the window is built; closeWindowsWithId disposes every
     * open window whose value matches its argument.
     */
    private             long                                                            logonId; 
    
    /**
     * Status texts by index: 0 and 1 lookup result, 2 and 3 change, 4 and 5 add, 6 delete.
     */
    private             static String[]                                                 status = {  "Revenu Vlucht Gevonden",
                                                                                                    "Revenu Vlucht Niet Gevonden",
                                                                                                    "Revenu Vlucht Gewijzigd",
                                                                                                    "Revenu Vlucht Niet Gewijzigd",
                                                                                                    "Revenu Vlucht Toegevoegd",
                                                                                                    "Revenu Vlucht Niet Toegevoegd",
                                                                                                    "Revenu Vlucht Verwijderd"};
    /**
     * option[0] is used as the window title prefix and as the title of every dialog opened here.
     */
    private             static String[]                                                 option = {  "Revenu Vlucht"};
 
    /**
     * Last window created by showObject; it is only assigned there.
     */
    private             static LantaTixObject                                           window;
    
    private             static               String     defName = "LantaTixObj";    
    /**
     * Loaded once, when the class is initialised, and shared by every instance; it stays null
     * until a window first stores its geometry.
     */
    private             static               Default    current = Default.getDefault ( defName );
    /**
     * Packed size recorded in the constructor; windowDidResize will not let the frame shrink below
     * it.
     */
    private                    Dimension     minSize;    
    /**
     * Open windows: showObject adds them on the event thread and windowClosed removes them. The
     * class methods below walk it from the end, so indexes stay valid if an entry is removed while
     * a loop runs.
     */
    public       static ArrayList<LantaTixObject>  array = new ArrayList<>();
    /**
     * Built in the constructor; showObject applies it after the window is made visible.
     */
    private                    String        windowTitle = "";
    
    
    /**
     * Builds the window for one revenue flight. It restores the saved geometry, looks up the
     * stored record and fills the form.
     */
    public LantaTixObject ( LantaTix revenue ) 
    {
        // Must run first, because every component used below is created here.
        initComponents  (       );
        // Overrides the setResizable(false) in the generated code when the application allows
        // resizing.
        if ( AppController.systemResizable ) this.setResizable(true); else this.setResizable(false); 
        // Taken right after pack and before any saved size is restored, so the minimum is the size
        // of the packed layout.
        minSize = super.getSize ( );        
        // The first window ever opened is centred and its packed geometry becomes the saved
        // default. Later windows take the saved location and size instead.
        if   ( current == null  ) { Dimension size = super.getSize ( ); this.setLocationRelativeTo(null); Point location = super.getLocation ( ); current =                 Default.setDefault ( defName, location, size ); } 
        else                      {   this.setLocation(current.value.getLocation ( )); this.setSize(current.value.getSize ( )); }  
        logonId = AppController.userEnv.logonId;
        // A fresh object built from the key fields; its contents are replaced below by a copy of
        // the stored record or of the passed-in one.
        localRevFlight = new LantaTix ( revenue.melneDex, revenue.pilotInCommand, revenue.atd );
        // date2String returns the date at index 0 and the time at index 1, so the title is the
        // prefix, the flight date and the registration.
        windowTitle    = option[0] + " " + DateTime.date2String ( revenue.atd, 'E', true )[0] + " " + revenue.melneDex;
        // The stored record is found on its revenue id, or else on registration, pilot and atd.
        // null means a new record.
        revFlight = LantaTixData.instance ( ).findRevFlight ( revenue.revenueId );
        // The fallback lookup runs only when both registration and pilot are known.
        if ( revFlight == null && revenue.melneDex != null && revenue.pilotInCommand != null )
            revFlight = LantaTixData.instance ( ).findRevFlight ( revenue.melneDex, revenue.pilotInCommand, revenue.atd );
        // Edits happen on the local copy. revFlight stays the stored version until accept saves.
        if ( revFlight != null )  {  localRevFlight.copy  ( revFlight ); StatusLine.setText ( statusLine, status[0], 0  );    }
        else                      {  localRevFlight.copy  ( revenue   ); StatusLine.setText ( statusLine, status[1], 0  );    }
        // Attaches the select-all and F12 forwarding listeners to the adjusted amount field.
        setFocusController ( );
        // Also applies the user's restrictions before showing the values.
        fillFields ( );
        // Centres the frame only if the saved default is still null at this point.
        if ( current == null ) this.setLocationRelativeTo ( null );
        this.setFocusable          ( true  );   
        // Enter in the window triggers Accept.
        this.getRootPane().setDefaultButton ( this.acceptButton );    
        // Puts the caret in the only editable field; its focus listener then selects the text, so
        // typing replaces the whole amount.
        adjustedAmountField.requestFocusInWindow ( );        
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        deleteButton = new javax.swing.JButton();
        statusLine = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        dateField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        timeField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        regField = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        picField = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        reasonField = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        amountField = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        adjustedAmountField = new javax.swing.JTextField();

        // Dispose on close fires windowClosed, which saves the geometry and drops the window from
        // array.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                LantaTixObject.this.windowClosed(evt);
            }
        });
        // Every resize is checked against minSize in windowDidResize.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // Frame-level key listener. Keys typed in the amount field reach keyReleased through the
        // adapter set up in setFocusController instead.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                LantaTixObject.this.keyReleased(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete(evt);
            }
        });

        statusLine.setEditable(false);
        statusLine.setBackground(new java.awt.Color(0, 51, 51));
        statusLine.setForeground(new java.awt.Color(102, 204, 0));
        // Placeholder text; the constructor replaces it with a status text.
        statusLine.setText("jTextField1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.TOP, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));

        jLabel1.setText("Datum");

        // The flight data comes from the revenue calculation and is shown only.
        dateField.setEditable(false);
        dateField.setMaximumSize(new java.awt.Dimension(80, 20));
        dateField.setMinimumSize(new java.awt.Dimension(80, 20));
        dateField.setPreferredSize(new java.awt.Dimension(80, 20));

        jLabel2.setText("Starttijd");

        timeField.setEditable(false);
        timeField.setMaximumSize(new java.awt.Dimension(46, 20));
        timeField.setMinimumSize(new java.awt.Dimension(46, 20));
        timeField.setPreferredSize(new java.awt.Dimension(46, 20));

        jLabel3.setText("Registratie");

        regField.setEditable(false);
        regField.setMaximumSize(new java.awt.Dimension(112, 20));
        regField.setMinimumSize(new java.awt.Dimension(112, 20));
        regField.setPreferredSize(new java.awt.Dimension(112, 20));

        jLabel4.setText("Gezagvoerder");

        picField.setEditable(false);
        picField.setMaximumSize(new java.awt.Dimension(254, 20));
        picField.setMinimumSize(new java.awt.Dimension(254, 20));
        picField.setPreferredSize(new java.awt.Dimension(254, 20));

        jLabel5.setText("Reden");

        reasonField.setEditable(false);
        reasonField.setMaximumSize(new java.awt.Dimension(254, 20));
        reasonField.setMinimumSize(new java.awt.Dimension(254, 20));
        reasonField.setPreferredSize(new java.awt.Dimension(254, 20));

        jLabel6.setText("Bedrag");

        amountField.setEditable(false);
        amountField.setMaximumSize(new java.awt.Dimension(80, 20));
        amountField.setMinimumSize(new java.awt.Dimension(80, 20));
        amountField.setPreferredSize(new java.awt.Dimension(80, 20));

        jLabel7.setText("Gecorrigeerd");

        // The only text field left editable; setRestrictions then hands it to User.setText under
        // restriction id 2.
        adjustedAmountField.setMaximumSize(new java.awt.Dimension(80, 20));
        adjustedAmountField.setMinimumSize(new java.awt.Dimension(80, 20));
        adjustedAmountField.setPreferredSize(new java.awt.Dimension(80, 20));

        // Inner panel layout: a column of labels beside a column of fields, with date, start time
        // label and time sharing the first row.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel3)
                    .add(jLabel4)
                    .add(jLabel5)
                    .add(jLabel6)
                    .add(jLabel7))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(dateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(timeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .add(regField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(picField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(reasonField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(amountField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(adjustedAmountField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(dateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(timeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(regField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(picField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(reasonField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(amountField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(adjustedAmountField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Outer layout: panel, status line, then Delete on the left and Accept on the right with a
        // stretchable gap between them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(statusLine)
                    .add(1, jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusLine, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sets the packed size that the constructor records as minSize.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Also reached from the key listener on the editable text field.
     */
    private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        // F12 prints the whole frame, only when AppController.printWindow() returns true.
        if ( AppController.printWindow() && ( evt.getKeyCode() == KeyEvent.VK_F12 )) PrintUtilities.printComponent( this );
    }//GEN-LAST:event_keyReleased

    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        // Stores location and size under defName so the next window opens with the same geometry.
        if   ( current == null  ) current = new Default ( defName, this.getLocation ( ), super.getSize ( ) );
        else                             Default.setDefault ( defName, this.getLocation ( ), super.getSize ( ));   
        // Removes this exact instance, compared by identity, and stops after the first hit.
        for ( int i = 0; i < array.size ( ); i++ ) if ( array.get(i) == this ) { array.remove(i); break; }        
    }//GEN-LAST:event_windowClosed

    /**
     * Changes the stored record, or adds it when it is not stored yet.
     */
    private void accept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept
        // Runs before either path, so localRevFlight carries the typed amount into changeRecord or
        // addRecord.
        retrieveFields ( );
        // A record that was found or already saved is changed; otherwise it is added.
        if ( revFlight != null  ) {
            // changeRecord returns the stored record, or null when the change fails.
            LantaTix changed = LantaTixData.instance ( ).changeRecord ( localRevFlight );
            // Sync type 14: the change path sends flag 8192, the add path 4096 and delete 16384.
            if  ( changed != null  ) { revFlight = changed; AppController.registerSync ( ( short ) 14, revFlight.revenueId, Sync.CHANGED );
                // The working copy is refreshed from the stored result, so the form shows what was
                // actually saved.
                localRevFlight.copy ( revFlight ); StatusLine.setText ( statusLine, status[2], 0  );
            } else        {                                                                              StatusLine.setText ( statusLine, status[3], 2   );       
                              // On failure the status line reports it, and when preference bit
                              // 0x20 is set an error dialog also appears. The return skips the
                              // refill, the overview refresh and the close, so the typed value
                              // stays in the field.
                              if  ( ( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 ) JOptionPane.showMessageDialog ( this, status[3], option[0], JOptionPane.ERROR_MESSAGE );
                              return;
                          }
        } else            {
            // After a successful add revFlight is non-null, so the next Accept in this window
            // takes the change path.
            revFlight  = LantaTixData.instance ( ).addRecord     ( localRevFlight );  
            if  ( revFlight != null  ) { AppController.registerSync ( ( short ) 14, revFlight.revenueId, Sync.ADDED );
                localRevFlight.copy ( revFlight ); StatusLine.setText ( statusLine, status[4], 0  );
            } else        {                                                      StatusLine.setText ( statusLine, status[5], 2   );       
                              // Same failure handling as the change path, using the "not added"
                              // text.
                              if  ( ( AppController.userEnv.userPref.bitfield & 0x20 ) != 0 ) JOptionPane.showMessageDialog ( this, status[5], option[0], JOptionPane.ERROR_MESSAGE );
                              return;
                          }
        }        
        // Refilling the fields after the save also reruns setRestrictions, so the buttons follow
        // the new revFlight state.
        fillFields      (   );
        // The overview is refreshed only after a successful store.
        refreshOverview (   );
        // User preference bit 0x40 closes the window after every stored Accept.
        if ( ( AppController.userEnv.userPref.bitfield & 0x40 ) != 0  ) { this.dispose ( ); } 
    }//GEN-LAST:event_accept

    /**
     * Asks for confirmation, deletes the stored record, refreshes the overview and closes the
     * window.
     */
    private void delete(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delete       
        // Any answer other than YES, which is 0, ends the action, including closing the dialog.
        if ( JOptionPane.showConfirmDialog ( this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION  ) != 0 ) return;
        // A record that was never stored has nothing to delete, and the method returns without any
        // change.
        if ( revFlight == null ) return;
        // The sync is registered with revFlight's id before the record is deleted, while the
        // stored record is still at hand.
        AppController.registerSync ( ( short ) 14, revFlight.revenueId, Sync.DELETED );
        // The delete uses the working copy's revenue id.
        LantaTixData.instance().deleteRecord ( localRevFlight.revenueId );
        StatusLine.setText ( statusLine, status[6] , 0 );            
        refreshOverview (  ); 
        // dispose fires windowClosed, which saves the geometry and removes the window from array.
        this.dispose ( );
    }//GEN-LAST:event_delete

    /**
     * Keeps the frame at least minSize. Example: with minSize 400x300, a drag to 350x320 sets the
     * width back to 400, keeps 320, and calls setSize.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowDidResize
        boolean resized     = false;
        Dimension size      = super.getSize ( );   
        // minSize is null until the constructor sets it, so resize events raised while the
        // components are built do nothing.
        if ( minSize == null   ) return;
        if (  size.width < minSize.width    )  { resized = true; size.width  = minSize.width;  }
        if (  size.height < minSize.height  )  { resized = true; size.height = minSize.height; }
        // After the size is corrected the frame is repainted at once, using its own graphics
        // context, which is disposed afterwards.
        if  ( resized == true ) { super.setSize ( size ); java.awt.Graphics g = this.getGraphics ( ); this.update( g ); g.dispose ( );}
    }//GEN-LAST:event_windowDidResize

//  --------------------------------------------------- Support -----------------------------------------------------------------------       
    
    private static void refreshOverview ( ) { if ( RevenueOverviewWindow.overviewWindow != null ) RevenueOverviewWindow.overviewWindow.refresh ( ); }
    
    /**
     * Adds the select-all focus handling and the key forwarding to the editable text field.
     */
    private void setFocusController ( ) {    
        // Selecting everything on focus gain lets a new amount overwrite the old one. Clearing the
        // selection on focus loss leaves no stale highlight.
        java.awt.event.FocusAdapter faFld = new java.awt.event.FocusAdapter ( ) {          
            public void focusGained ( java.awt.event.FocusEvent evt  ) { ( (JTextField) evt.getSource() ).selectAll();}
            public void focusLost   ( java.awt.event.FocusEvent evt  ) { ( (JTextField) evt.getSource() ).select ( 0, 0 ); }       
        };    
        // Key events go to the focused text field, not the frame. This walks up to the top-level
        // container and hands the event to keyReleased so F12 still works.
        java.awt.event.KeyAdapter kaFld = new java.awt.event.KeyAdapter ( ) {
            public void keyReleased ( java.awt.event.KeyEvent evt ) {
                // Starts from the field's parent; the loop climbs to the container that has no
                // parent, which is then cast to this frame class.
                java.awt.Container fld = ( ( JTextField ) evt.getSource () ).getParent();
                while ( fld.getParent () != null ) fld = fld.getParent();
                ( (LantaTixObject) fld ).keyReleased ( evt );
                }
        };    
        // Only the adjusted amount field gets these listeners, since it is the only editable one.
        adjustedAmountField .addFocusListener ( faFld );
        adjustedAmountField .addKeyListener   ( kaFld );
                                   } 
    
    /**
     * A zero amount is shown as an empty field, not a formatted zero.
     */
    private void setPriceField( JTextField field, long amount ) { 
        String result = "";
        // Non-zero amounts are formatted with two decimals by normalized2String.
        if  ( amount != 0      ) result = AmountConversion.normalized2String( amount, 2 );
        field.setText( result );
    }
    
    /**
     * Copies the working copy into every field.
     */
    private void fillFields( ) {
        // Runs before the values are set, so access rules are in place by the time the fields are
        // filled.
        setRestrictions ( ); 
        // One call gives both values: index 0 fills the date field and index 1 the time field.
        String[] sDate =  DateTime.date2String ( localRevFlight.atd, 'E', true );
        dateField       .setText( sDate[0] );
        timeField       .setText( sDate[1] );
        regField        .setText( localRevFlight.melneDex );
        // P_PIC and P_REASON_ALL select which part of the record convert2Text formats for these
        // two fields.
        picField        .setText( LantaTix.convert2Text ( localRevFlight, LantaTix.P_PIC ) );
        reasonField     .setText( LantaTix.convert2Text ( localRevFlight, LantaTix.P_REASON_ALL ) );
        // Both amounts go through setPriceField, so a zero amount or adjusted amount appears
        // blank.
        setPriceField( amountField,         localRevFlight.amount          );
        setPriceField( adjustedAmountField, localRevFlight.adjustedAmount  );
    }
    
    /**
     * Copies the form into localRevFlight. Only the adjusted amount is editable.
     */
    private void retrieveFields( ) {
        // Every other field of localRevFlight keeps the value it was loaded with.
        localRevFlight.adjustedAmount = AmountConversion.string2Normalized( adjustedAmountField.getText( ) );
    }
           
    /**
     * Applies the current user's restrictions for form 15: id 1 add and delete, id 2 the adjusted
     * amount.
     */
    private void setRestrictions( ) {
        // The current user's restriction list, passed to both User calls below.
        ArrayList restriction = AppController.userEnv.currentUser.array;
        // Form number under which this window's restrictions are checked.
        short formId = 15;
        
        User.setText        ( adjustedAmountField, true, null,                    formId,  ( short ) 2             , restriction );
        // Passes whether the record is still unstored; because fillFields calls this, the button
        // state is recomputed after every Accept and every sync reload.
        User.setAddDeleteEnabled ( acceptButton,  deleteButton, revFlight == null, formId, ( short ) 1, restriction );
    }
       
//  --------------------------------------------------- Class methods ------------------------------------------------------------    
    
    public static void closeAll() {
        // Disposes each open window, working from the end of the list.
        for ( int i = array.size ()-1; i >= 0; i-- )                      array.get(i).dispose();
    }

    public static void refreshAll() {
        // Only invalidates each window; no fields are refilled and no records are reloaded.
        for ( int i = array.size ()-1; i >= 0; i-- ) array.get(i).invalidate();
    }
    
    public static void closeWindowsWithId ( long logonId ) { 
        // Disposes only the windows opened under the given logon id.
        for ( int i = array.size ( )-1; i >= 0; i-- ) { if( array.get(i).logonId == logonId ) array.get(i).dispose(); }
    }    
    
    /**
     * Brings an open window for the same revenue flight to the front, or opens a new one.
     * Creation and registration in the list happen later on the event thread.
     */
    public static void showObject ( final LantaTix revenue ) {        
        LantaTixObject match = null;
        // A null revenue opens nothing.
        if ( revenue == null ) return;
        for ( int i = 0; i < array.size(); i++ ) {    
            // An open window matches when its working copy has the same revenue id.
            if ( revenue.revenueId == array.get(i).localRevFlight.revenueId ) {  match  = array.get(i); break;}
        }
        if  ( match == null    )  {
            // The new window is built, registered, shown and titled on the event thread. The title
            // is set last, after the window is visible.
            EventQueue.invokeLater(new Runnable() { public void run() { window = new LantaTixObject( revenue ); array.add ( window ); window.setVisible(true); window.setTitle(window.windowTitle); }});
        } else  match.setVisible (true);
    }
    
    /**
     * Called with the revenue id of a record changed elsewhere. If an open window shows that
     * record, the user is warned and the window is reloaded. Otherwise the shared cache is
     * updated, or loses the record when it was deleted.
     */
    public static void sync ( long revenueId, short updateType ) {
        // Only the first open window with the changed revenue id is handled, because the method
        // returns after it.
        for ( int i = 0; i < array.size ( ); i++ ) {
            LantaTixObject object = array.get(i);
            if ( revenueId == object.localRevFlight.revenueId ) {
                // The warning has no parent window and uses AppController.option[1] as its text.
                JOptionPane.showMessageDialog( null, AppController.option[1], option[0], JOptionPane.WARNING_MESSAGE );
                // If the reload returns null, the working copy keeps its values but revFlight
                // becomes null. The buttons are then set as for a new record, and the next Accept
                // takes the add path.
                object.revFlight = LantaTixData.instance ( ).reloadRecord ( revenueId );
                if ( object.revFlight != null ) object.localRevFlight.copy ( object.revFlight );
                // Refilling also reapplies the restrictions for the new revFlight state.
                object.fillFields ( );
                refreshOverview ( );
                return;
            }
        }
        // Loaded before the update type is checked; its result is used only when the record was
        // not deleted.
        LantaTix rec = LantaTixData.instance ( ).loadRecord ( revenueId );
        // A deleted record is taken out of the shared cache list by the object that findRevFlight
        // returns.
        if ( updateType == Sync.DELETED ) LantaTixData.instance ( ).array.remove ( LantaTixData.instance ( ).findRevFlight ( revenueId ) );
        else if ( rec != null ) {
            // If the record is already cached, the fresh copy is written into it. Otherwise it is
            // appended, and the cache is sorted again.
            LantaTix rec1 = LantaTixData.instance ( ).findRevFlight ( revenueId );
            // The fresh values are copied into the cached object in place, so that same object in
            // the cache now holds them.
            if ( rec1 != null )               rec1.copy ( rec );
            else                LantaTixData.instance ( ).array.add(rec);
            // Sorting runs after both the in-place update and the append.
            LantaTixData.instance ( ).sort       ( );
        }
        // The overview is refreshed in every case that reaches this point.
        refreshOverview ( );       
    }    
    
// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    /**
     * The only field the user can type in; retrieveFields reads it back on Accept.
     */
    private javax.swing.JTextField adjustedAmountField;
    private javax.swing.JTextField amountField;
    private javax.swing.JTextField dateField;
    private javax.swing.JButton deleteButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField picField;
    private javax.swing.JTextField reasonField;
    private javax.swing.JTextField regField;
    /**
     * Read-only status line; all results are written to it through StatusLine.setText with texts
     * from status.
     */
    private javax.swing.JTextField statusLine;
    private javax.swing.JTextField timeField;
    // End of variables declaration//GEN-END:variables
}
