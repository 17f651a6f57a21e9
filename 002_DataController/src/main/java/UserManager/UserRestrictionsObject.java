/*
 * Shows and edits one user's access restrictions for one restriction group in a Swing frame,
 * keeping a static list of open frames so that each user and group pair is shown by one window.
 * The constructor loads the group's templates, and fillFields then installs two live table models.
 * Row 0 of the templates feeds a one-row window table of independent Add, Change, Delete and
 * Select bits. The remaining templates feed an element table where ticking a column stores a
 * single flag. Both models read and write the UserRestriction entries in the parent's shared
 * localUser.array directly, creating an entry with value 0 the first time a cell is ticked.
 */
package UserManager;

import Controller.AppController;

import DataController.Users.User;
import DataController.Users.UserRestriction;

import PrintUtilities.PrintUtilities;

import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class UserRestrictionsObject extends javax.swing.JFrame {
    /*
     *
     *  Class Object
     *
     */

    static private UserRestrictionsObject window;
    /**
     * Owning manager whose localUser.array holds the restriction entries that both tables read and
     * change in place.
     */
    private UserManagerObject parent;
    private User user;
    private ArrayList<UserRestriction> restrictionArray;
    private String windowTitle = "";
    /**
     * Templates for this group: index 0 describes the window row and every later index is one
     * element row, so fillFields needs at least one entry.
     */
    private ArrayList<UserRestrictionTemplate> restrictionData;
    private short group;
    /**
     * Logon id taken when the frame is built, used by closeWindowsWithId to close every frame of
     * one session.
     */
    private long logonId;

    /**
     * Entries are added by showObject and removed by windowClosed once a frame has been disposed.
     */
    static public ArrayList<UserRestrictionsObject> array = new ArrayList<UserRestrictionsObject>(); // liste aller erzeugter Fenster dieser Klasse


    /*
     *   Constructor
     */
    public UserRestrictionsObject(UserManagerObject parent, User user, short group)
    {
        // Must run first, because the tables and subjectField used below are created there.
        initComponents();
        this.parent = parent;
        this.user = user;
        this.group = group;

        if(AppController.systemResizable == true)
        {
            this.setResizable(true);
        }

        // Captured once, so the frame keeps the logon id it was opened under even if the
        // environment changes later.
        logonId = AppController.userEnv.logonId;
        restrictionArray = User.findUserRestrictionGroup(group,this.parent.localUser.array);
        // Loaded before fillFields, which reads index 0 for the subject text and the window row.
        restrictionData = UserRestrictionTemplate.findRestrictionGroup(group);

        setFocusController();


        /*
         *
         *   Fenster Initialisierung
         *
         */
        fillFields();
        this.setLocationRelativeTo(null);
        this.setFocusable(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        dataPanel = new javax.swing.JPanel();
        jScrollPane18 = new javax.swing.JScrollPane();
        windowTable = new javax.swing.JTable();
        jScrollPane17 = new javax.swing.JScrollPane();
        elementTable = new javax.swing.JTable();
        jLabel1 = new javax.swing.JLabel();
        subjectField = new javax.swing.JTextField();

        // Disposing on close fires windowClosed, which takes this frame out of the static list.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                UserRestrictionsObject.this.windowClosed(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                UserRestrictionsObject.this.keyReleased(evt);
            }
        });

        dataPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED), "title", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));

        // Placeholder model for the designer; fillFields replaces it with a model backed by the
        // user's restrictions.
        windowTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {"Handling Access", null, null, null, null}
            },
            new String [] {
                "Window", "Add", "Change", "Delete", "Select"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class
            };
            boolean[] canEdit = new boolean [] {
                false, true, true, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane18.setViewportView(windowTable);

        // Placeholder rows only; the real row count comes from restrictionData in
        // fillElementTable.
        elementTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {"General Information", null, null, null, null},
                {"Time Format", null, null, null, null},
                {"Locator Designator", null, null, null, null},
                {"Weight Format", null, null, null, null},
                {"Font Selection", null, null, null, null},
                {"Overview Colors", null, null, null, null},
                {"Scroll Range", null, null, null, null},
                {"Auto Update", null, null, null, null},
                {"Time Spacing", null, null, null, null}
            },
            new String [] {
                "Property", "Modify", "Visible", "Selectable", "None"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class
            };
            boolean[] canEdit = new boolean [] {
                false, true, true, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane17.setViewportView(elementTable);

        org.jdesktop.layout.GroupLayout dataPanelLayout = new org.jdesktop.layout.GroupLayout(dataPanel);
        dataPanel.setLayout(dataPanelLayout);
        dataPanelLayout.setHorizontalGroup(
            dataPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 524, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(jScrollPane17)
        );
        // The window table is held to a fixed 39-pixel height for its single row, while the
        // element table takes the remaining height.
        dataPanelLayout.setVerticalGroup(
            dataPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dataPanelLayout.createSequentialGroup()
                .add(jScrollPane18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 39, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane17, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE))
        );

        jLabel1.setText("Subject");

        // Read-only; it only shows the group's title text set in fillFields.
        subjectField.setEditable(false);
        subjectField.setMaximumSize(new java.awt.Dimension(198, 20));
        subjectField.setMinimumSize(new java.awt.Dimension(198, 20));
        subjectField.setPreferredSize(new java.awt.Dimension(198, 20));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(subjectField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(dataPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(subjectField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(dataPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        // Keyboard Shortcuts
        if (AppController.printWindow() == true)
        {
            // F12 prints the frame only when AppController.printWindow() allows printing.
            if(evt.getKeyCode() == KeyEvent.VK_F12)
            PrintUtilities.printComponent(this);
        }
    }//GEN-LAST:event_keyReleased

    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        // von allen Fenstern weder austragen...
        for (int i = 0; i< array.size(); i++)
        {
            // Compared by reference, so only this exact frame is removed and the loop stops at the
            // first match.
            if (array.get(i) == this)
            {
                array.remove(i);
                break;
            }
        }
    }//GEN-LAST:event_windowClosed

    private void setFocusController()
    {
        FocusAdapter fa = new FocusAdapter()  {

            @Override
            public void focusGained(FocusEvent e) {
                // The cast holds because this adapter is only attached to subjectField.
                JTextField curr = (JTextField) e.getSource();
                curr.selectAll();
              }

            @Override
            public void focusLost(FocusEvent e) {
                JTextField curr = (JTextField) e.getSource();
                curr.select(0,0);
            }
        };
        KeyAdapter ka = new KeyAdapter()  {

            @Override
            public void keyReleased(KeyEvent e)
            {
                // forward to the top-level window
                Container cont;
                // The empty-bodied loop climbs parents until one has no parent, the top-level
                // frame, so keys typed in the field reach the frame's shortcut handler.
                for(cont = ((JTextField) e.getSource()).getParent(); cont.getParent() != null; cont = cont.getParent());
                ((UserRestrictionsObject) cont).keyReleased(e);
            }
        };
        subjectField.addFocusListener(fa);
        subjectField.addKeyListener(ka);
    }

    private void fillWindowTable()
    {
        // The values are computed on each call from parent.localUser.array, so
        // fireTableDataChanged in refreshAll is enough to show outside changes.
        AbstractTableModel wtableModel = new AbstractTableModel()
        {
            public String getColumnName(int column) {
                if (column == 0) {
                    return "Window";
                } else if (column == 1) {
                    return "Add";
                } else if (column == 2) {
                    return "Change";
                } else if (column == 3) {
                    return "Delete";
                } else if (column == 4) {
                    return "Select";
                }
                return "Not Set";
            }

            // Always one row, built from template 0 of the group.
            public int getRowCount() {
                return 1;
            }

            public int getColumnCount() {
                return 5;
            }

            public Object getValueAt(int row, int column) {
                UserRestrictionTemplate ptemplate;
                short prestriction;
                ptemplate = restrictionData.get(0);
                if (column == 0)
                {
                    return ptemplate.text;
                }
                // Columns 1 to 4 all derive from the same stored value; testFlag picks the bit for
                // the column.
                prestriction = User.findUserRestrictionValue(ptemplate.groupIdent, ptemplate.memberIdent, parent.localUser.array);
                return testFlag(prestriction , column, true);
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                if (column > 0) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                if (column > 0) {
                    UserRestrictionTemplate ptemplate;
                    UserRestriction prestriction;
                    ptemplate = restrictionData.get(0);
                    // Looked up again on every edit so the write goes to the entry in the shared
                    // list, not to a copy.
                    prestriction = User.findUserRestriction(ptemplate.groupIdent, ptemplate.memberIdent, parent.localUser.array);
                    if(prestriction == null)
                    {
                        // A missing entry starts at 0 and is appended to the shared list so later
                        // reads and the next edit find it.
                        prestriction = UserRestriction.add(ptemplate.groupIdent, ptemplate.memberIdent, (short) 0);
                        parent.localUser.array.add(prestriction);
                    }
                    // The checkbox editor hands in a Boolean, whose text is "true" or "false".
                    if(aValue.toString().compareTo("true") == 0) {
                        // Ticking ORs in the column's mask, so the four window bits are set and
                        // cleared independently of each other.
                        prestriction.value |= UserManagerObject.setFlag(column,false);
                    }
                    else {
                        prestriction.value &= ~UserManagerObject.setFlag(column,false);
                    }
                    // All four check columns are refreshed because they all derive from the one
                    // stored value.
                    fireTableCellUpdated(row,1);
                    fireTableCellUpdated(row,2);
                    fireTableCellUpdated(row,3);
                    fireTableCellUpdated(row,4);
                }
            }

            private int compare(Object a, Object b) {
                return 0;
            }

            @Override
            public Class getColumnClass(int columnIndex) {
                // Column 0 gives the template's text class and columns 1 to 4 give Boolean from
                // testFlag, so the JTable draws check boxes for them.
                return getValueAt(0, columnIndex).getClass();
            }
        };
        // Replaces the designer model installed by initComponents.
        windowTable.setModel(wtableModel);
        // Column order is fixed because getValueAt and setValueAt pick flags by column index.
        windowTable.getTableHeader().setReorderingAllowed(false);
    }

    private void fillElementTable()
    {
        AbstractTableModel etableModel = new AbstractTableModel()
        {
            public String getColumnName(int column) {
                if (column == 0) {
                    return "Property";
                } else if (column == 1) {
                    return "Modify";
                } else if (column == 2) {
                    return "Visible";
                } else if (column == 3) {
                    return "Selectable";
                } else if (column == 4) {
                    return "None";
                }
                return "Not Set";
            }

            public int getRowCount() {
                // Template 0 belongs to the window table, so 10 templates give 9 element rows.
                return restrictionData.size()-1;
            }

            public int getColumnCount() {
                return 5;
            }

            public Object getValueAt(int row, int column) {
                UserRestrictionTemplate ptemplate;
                short prestriction;
                // Shifted by one: element row 0 is template 1.
                ptemplate = restrictionData.get(row + 1);
                if (column == 0)
                {
                    return ptemplate.text;
                }
                prestriction = User.findUserRestrictionValue(ptemplate.groupIdent, ptemplate.memberIdent, parent.localUser.array);
                // A menu item is enabled by the select bit alone (User.setMenuEnabled), shown as Modify.
                if (ptemplate.type == UserRestrictionTemplate.TYPE_MENU && prestriction == UserRestriction.SELECT)
                    prestriction = UserRestriction.MODIFY;
                return testFlag(prestriction , column, false);
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                if (column > 0) {
                    // Buttons can only be edited in Selectable and None, columns 3 and 4; all
                    // other types allow columns 1, 2 and 4 but not Selectable.
                    if(restrictionData.get(row+1).type == UserRestrictionTemplate.TYPE_BUTTON)
                    {
                        if(column > 2)
                        {
                            return true;
                        }
                    }
                    else if(column !=3)
                    {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                if (column > 0) {
                    UserRestrictionTemplate ptemplate;
                    UserRestriction prestriction;
                    ptemplate = restrictionData.get(row+1);

                    // Only a ticked box writes a value; an unticked value leaves the stored entry
                    // as it is.
                    if(aValue.toString().compareTo("true") == 0)
                    {
                        prestriction = User.findUserRestriction(ptemplate.groupIdent, ptemplate.memberIdent, parent.localUser.array);
                        if(prestriction == null)
                        {
                            prestriction = UserRestriction.add(ptemplate.groupIdent, ptemplate.memberIdent, (short) 0);
                            parent.localUser.array.add(prestriction);
                        }
                        // Assigned, not ORed: the entry keeps just the flag of the clicked column.
                        // Ticking Visible (column 2) stores VISIBLE alone, so Modify, Selectable
                        // and None read false after the refresh below.
                        prestriction.value  = setFlag(column);
                        // Modify on a menu item gives the select bit that enables it.
                        if (ptemplate.type == UserRestrictionTemplate.TYPE_MENU && prestriction.value == UserRestriction.MODIFY)
                            prestriction.value = UserRestriction.SELECT;
                    }
                    // The other three check columns of the row are refreshed so that the flags
                    // just cleared appear unticked.
                    fireTableCellUpdated(row,1);
                    fireTableCellUpdated(row,2);
                    fireTableCellUpdated(row,3);
                    fireTableCellUpdated(row,4);
                }
            }

            private int compare(Object a, Object b) {
                return 0;
            }

            @Override
            public Class getColumnClass(int columnIndex) {
                // Reads row 0 to pick the class, so every row of a column is drawn with the class
                // of the first element row.
                return getValueAt(0, columnIndex).getClass();
            }
        };
        elementTable.setModel(etableModel);
        elementTable.getTableHeader().setReorderingAllowed(false);

    }

    /**
     * Maps a table column to the bit it shows: with window true, columns 1 to 4 are ADD, CHANGE,
     * DELETE and SELECT; otherwise MODIFY, VISIBLE, SELECTABLE and NONE. Column 0 or any other
     * index gives false.
     */
    public static boolean testFlag(short restrictions, int column, boolean window)
    {
        if(window == true)
        {
            switch(column)
            {
                case 1: if((restrictions & UserRestriction.ADD) != 0)
                            return true;
                        break;
                case 2: if((restrictions & UserRestriction.CHANGE) != 0)
                            return true;
                        break;
                case 3: if((restrictions & UserRestriction.DELETE) != 0)
                            return true;
                        break;
                case 4: if((restrictions & UserRestriction.SELECT) != 0)
                            return true;
                        break;
            }
        }
        else
        {
            switch(column)
            {
                // Each case tests one bit, so a value holding both MODIFY and VISIBLE ticks two
                // columns.
                case 1: if((restrictions & UserRestriction.MODIFY) != 0)
                            return true;
                        break;
                case 2: if((restrictions & UserRestriction.VISIBLE) != 0)
                            return true;
                        break;
                case 3: if((restrictions & UserRestriction.SELECTABLE) != 0)
                            return true;
                        break;
                case 4: if((restrictions & UserRestriction.NONE) != 0)
                            return true;
                        break;
            }

        }
        return false;
    }

    /**
     * Returns the single element flag for a column, the same mapping as testFlag with window
     * false; column 0 or any unknown index gives 0.
     */
    public static short setFlag(int column)
    {
        int restrictions = 0;

            switch(column)
            {
                case 1: restrictions = UserRestriction.MODIFY;
                        break;
                case 2: restrictions = UserRestriction.VISIBLE;
                        break;
                case 3: restrictions = UserRestriction.SELECTABLE;
                        break;
                case 4: restrictions = UserRestriction.NONE;
                        break;
            }

        // Kept in an int while switching and narrowed to short for UserRestriction.value.
        return (short) restrictions;
    }

    /**
     * An open window is reused when both the memberIdent and the group match. A new window is
     * created later on the event thread, where the list is checked again, so a second call made
     * before that task runs reuses the first window.
     */
    public static void showObject(final UserManagerObject parent, final User user, final short group)
    /******************************************************************************************************************/
    /*
     *  Open a new Object (entry point), or show the existing one for this user and group
     *
     */
    /******************************************************************************************************************/
    {
        // The first lookup runs on the calling thread and only shows a frame that is already open.
        UserRestrictionsObject existing = null;

        for (int i = 0; i< array.size(); i++)
        {
            // exestiert das Objekt bereits
            UserRestrictionsObject candidate = array.get(i);
            // A frame matches on the user's memberIdent and the group, so one user can have one
            // open frame per group.
            if(candidate.user.memberIdent == user.memberIdent && group == candidate.group)
            {
                existing = candidate;
                break;
            }
        }
        if(existing==null)
        {
            // Frame creation is queued on the event thread, where Swing components are built.
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                        // Checked again on the event thread, because an earlier queued task may
                        // have created the frame since the first lookup.
                        for (int i = 0; i< array.size(); i++)
                        {
                            UserRestrictionsObject candidate = array.get(i);
                            if(candidate.user.memberIdent == user.memberIdent && group == candidate.group)
                            {
                                candidate.setVisible(true);
                                return;
                            }
                        }

                        // The static window field ends up holding the last frame that was created.
                        window = new UserRestrictionsObject(parent,user,group);
                        // The frame is listed before it is shown, so showObject calls made from
                        // now on find it.
                        array.add(window); //die Variable window enthält zur Laufzeit die instantierte Klasse. Diese zunächst in der Liste aller Fenster speichern...
                        window.setVisible(true);
                        // The title is the user's real name, set after the frame has been made
                        // visible.
                        window.setTitle(user.realName);
                }
            });
        }
        else
        {
            existing.setVisible(true);
        }
    }


    public static void closeAll()
    /******************************************************************************************************************/
    /*
     *  Close all Windows
     *
     */
    /******************************************************************************************************************/
    {
        // Walks from the end, so an entry removed from the list during the loop does not shift the
        // indexes still to visit.
        for (int i = array.size()-1; i >= 0; i--)
        {
            array.get(i).dispose();
        }
    }
    
    public static void refreshAll()
    /******************************************************************************************************************/
    /*
     *  Invalidate all Windows
     *
     */
    /******************************************************************************************************************/
    {
        // invalidate marks the layout for recalculation, and both table models are notified so
        // that the tables reread and repaint their values.
        for (int i = array.size()-1; i >= 0; i--)
        {
            array.get(i).invalidate();
            ((AbstractTableModel) array.get(i).windowTable.getModel()).fireTableDataChanged();
            ((AbstractTableModel) array.get(i).elementTable.getModel()).fireTableDataChanged();
        }
    }

    public static void closeWindowsWithId(long logonId)
    /******************************************************************************************************************/
    /*
     *  Close all Windows opened under the given logon id
     *
     */
    /******************************************************************************************************************/
    {
	    for (int i = array.size()-1; i >= 0; i--)
	    {
	        // Matches the logon id captured in each frame's constructor, not the current one.
	        if(array.get(i).logonId == logonId)
	        {
	            array.get(i).dispose();
	        }
	    }
    }

    public static void closeWindowsOfUser(User user)
    /******************************************************************************************************************/
    /*
     *  Close all Windows showing the given user
     *
     */
    /******************************************************************************************************************/
    {
	    for (int i = array.size()-1; i >= 0; i--)
	    {
	        // Compared by reference, so only frames built for this same User object are closed.
	        if(array.get(i).user == user)
	        {
	            array.get(i).dispose();
	        }
	    }
    }

    public void fillFields()
    {
        // Relies on restrictionData holding at least one entry; template 0 names the group.
        subjectField.setText(restrictionData.get(0).text);
        // Both tables get their live models only here, after the constructor has loaded
        // restrictionData.
        fillWindowTable();
        fillElementTable();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel dataPanel;
    private javax.swing.JTable elementTable;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane17;
    private javax.swing.JScrollPane jScrollPane18;
    private javax.swing.JTextField subjectField;
    private javax.swing.JTable windowTable;
    // End of variables declaration//GEN-END:variables
}
