/*
 * Shows one reusable window that lays out thirteen weeks of roster data in a scrolling
 * RosterOverview, starting on the Monday of the week the user has selected. showObject builds the
 * window on the Swing event thread, or shows the one already open. The constructor restores or
 * records the window geometry, sets the menu checks from the static filter fields and then builds
 * the overview. The member, function and day filters are static, so they outlive the window and
 * are read back by setMenus each time it opens; each menu handler changes a filter and asks the
 * overview to rebuild with finishInit. The static refresh, sync, refreshAll and closeWindowsWithId
 * calls let other code reload or close the open window, and closing it saves its geometry and
 * clears rosterWindow.
 */
package Rosters;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Preferences.UserPref;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * One instance is meant to exist at a time: showObject reuses rosterWindow and windowClosed clears
 * it, and all filter state lives in static fields shared with that instance.
 */
public class RosterWindow extends JFrame {
    private static String defName = "RosterOverview";
    /**
     * Loaded once when the class is initialised; while it is null, the constructor stores the
     * packed geometry and windowClosed builds a new Default.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * Applied by showObject after construction, so it replaces the title set in initComponents.
     */
    private static String text = "Rooster Overzicht";
    /**
     * Set by showObject on the event thread and reset to null in windowClosed, so a non-null value
     * means a window currently exists.
     */
    public static RosterWindow rosterWindow = null;

    public static String homeAerodrome;

    /**
     * Bit mask of member kinds shown. It starts with only the high bit of the short set, the value
     * filterMember toggles, so only menuMember comes up checked the first time. Each member
     * handler passes a value with a single bit.
     */
    public static short memberFilter = -32768;
    /**
     * Bit mask of function kinds; at zero no function item starts checked. Each function handler
     * passes a single bit, from 2 up to 16777216, which is bit 24.
     */
    public static int functionFilter = 0;
    /**
     * Toggled by filterFunctionAll and cleared whenever filterFunctions adds a bit.
     */
    public static boolean functionAll = true;
    /**
     * False shows all days and true only assigned days; it changes only through filterDays.
     */
    public static boolean dayFilter = false;

    public UserPref userPref;
    /**
     * Dates here count minutes, so one day is 1440.
     */
    public long startDate;
    public long endDate;
    /**
     * Reset to 13 by both the constructor and refreshRosterOverview before it is used.
     */
    public int nWeeks = 13;
    public RosterOverview rosterOverview;

    /**
     * The logon this window was opened under, compared in closeWindowsWithId.
     */
    private long logonId;

    /**
     * Construct the roster overview window:
     */
    public RosterWindow () {
        // Builds the components and calls pack, so getSize below returns the packed size when no
        // default is stored.
        initComponents();

        startDate = AppController.userEnv.selectedDate;
        nWeeks = 13;
        // Start on the Monday of the selected week (times are in minutes):
        startDate -= DateTime.offsetFromMonday (startDate) * 1440;

        // Example: 13 weeks end 13 * 7 * 1440 = 131040 minutes after the Monday start.
        endDate = startDate + nWeeks * 7 * 1440;
        logonId = AppController.userEnv.logonId;

        // Get default window parameters:
        if (current == null) {
            // The packed size and a position centred on the screen by setLocationRelativeTo(null)
            // become the stored default.
            Dimension size = super.getSize ();

            setLocationRelativeTo (null);
            java.awt.Point point = super.getLocation();
            current = Default.setDefault (defName, point, size);
        } else {
            setLocation (current.value.getLocation ());
            setSize (current.value.getSize ());
        }

        // Must come after initComponents, because it sets checks on menu items created there.
        // setSelected does not fire action listeners, so the handlers that use rosterOverview are
        // not run while it is still null.
        setMenus ();
        menuFunctionAll.setSelected (functionAll);

        rosterOverview = new RosterOverview (this, rosterScrollview, startDate, null);
        // The week count is set on the class before finishInit builds the view, the same order
        // refreshRosterOverview uses.
        RosterOverview.setWindowWeeks (nWeeks);
        rosterOverview.finishInit ();
        rosterOverview.setVisible (true);

        // Shrink the window when the overview needs less height:
        Dimension size = getSize ();
        // The height is only ever reduced here, never increased. The menu bar and the horizontal
        // scroll bar are counted on top.
        int maxHeight = rosterOverview.maxHeight (size.height) + 39 + getJMenuBar().getHeight()
            + rosterScrollview.getHorizontalScrollBar().getPreferredSize().height;
        if (size.height > maxHeight) {
            size.height = maxHeight;
            setSize (size);
        }

        // Lets the frame's own key listener receive F12 when the frame has focus.
        setFocusable (true);
    }


    // Generated code ...

    private void initComponents() {//GEN-BEGIN:initComponents
        rosterScrollview = new javax.swing.JScrollPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        menuMember = new javax.swing.JCheckBoxMenuItem();
        menuHonor = new javax.swing.JCheckBoxMenuItem();
        menuAdmin = new javax.swing.JCheckBoxMenuItem();
        menuTemp = new javax.swing.JCheckBoxMenuItem();
        menuSubscription = new javax.swing.JCheckBoxMenuItem();
        menuNoMember = new javax.swing.JCheckBoxMenuItem();
        menuCourse = new javax.swing.JCheckBoxMenuItem();
        jMenu2 = new javax.swing.JMenu();
        menuMentor = new javax.swing.JCheckBoxMenuItem();
        menuStartOfficer = new javax.swing.JCheckBoxMenuItem();
        menuInstructor = new javax.swing.JCheckBoxMenuItem();
        menuTechnician = new javax.swing.JCheckBoxMenuItem();
        menuFunctionAll = new javax.swing.JCheckBoxMenuItem();
        jMenu3 = new javax.swing.JMenu();
        menuAllDays = new javax.swing.JCheckBoxMenuItem();
        menuAssignedDays = new javax.swing.JCheckBoxMenuItem();
        jMenu4 = new javax.swing.JMenu();
        registerDays = new javax.swing.JMenuItem();

        // Disposing the window, rather than hiding it, makes Swing send windowClosed, which saves
        // the geometry and clears rosterWindow.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Roster Overview");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                RosterWindow.this.windowClosed(evt);
            }
        });
        // Every resize goes through windowDidResize, which can shrink the window back to what the
        // overview needs.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                RosterWindow.this.keyReleased(evt);
            }
        });

        // The scroll pane gets the same key handler, so F12 also works when it holds focus.
        rosterScrollview.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                RosterWindow.this.keyReleased(evt);
            }
        });

        jMenu1.setText("Filter Leden");
        // These initial checks are overwritten by setMenus from the static filter masks when the
        // constructor runs.
        menuMember.setSelected(true);
        menuMember.setText("Leden");
        menuMember.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterMember(evt);
            }
        });

        jMenu1.add(menuMember);

        menuHonor.setSelected(true);
        menuHonor.setText("Ereleden");
        menuHonor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterHonor(evt);
            }
        });

        jMenu1.add(menuHonor);

        menuAdmin.setSelected(true);
        menuAdmin.setText("Administratief");
        menuAdmin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterAdmin(evt);
            }
        });

        jMenu1.add(menuAdmin);

        menuTemp.setSelected(true);
        menuTemp.setText("Aspirant");
        menuTemp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterTemp(evt);
            }
        });

        jMenu1.add(menuTemp);

        menuSubscription.setSelected(true);
        menuSubscription.setText("Start Abonnement");
        menuSubscription.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterSubscription(evt);
            }
        });

        jMenu1.add(menuSubscription);

        menuNoMember.setSelected(true);
        menuNoMember.setText("Niet Leden");
        menuNoMember.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterNoMember(evt);
            }
        });

        jMenu1.add(menuNoMember);

        menuCourse.setSelected(true);
        menuCourse.setText("Cursisten");
        menuCourse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterCourse(evt);
            }
        });

        jMenu1.add(menuCourse);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Filter Functie");
        menuMentor.setSelected(true);
        menuMentor.setText("Mentor");
        menuMentor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterMentor(evt);
            }
        });

        jMenu2.add(menuMentor);

        menuStartOfficer.setSelected(true);
        menuStartOfficer.setText("Start Officier");
        menuStartOfficer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterStartOfficer(evt);
            }
        });

        jMenu2.add(menuStartOfficer);

        menuInstructor.setSelected(true);
        menuInstructor.setText("Instructeur");
        menuInstructor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterInstructor(evt);
            }
        });

        jMenu2.add(menuInstructor);

        menuTechnician.setSelected(true);
        menuTechnician.setText("Technicus");
        menuTechnician.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterTechnician(evt);
            }
        });

        jMenu2.add(menuTechnician);

        // Left unchecked here; the constructor sets it from functionAll after setMenus.
        menuFunctionAll.setText("Alles");
        menuFunctionAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterFunctionAll(evt);
            }
        });

        jMenu2.add(menuFunctionAll);

        jMenuBar1.add(jMenu2);

        jMenu3.setText("Filter Dagen");
        menuAllDays.setSelected(true);
        menuAllDays.setText("Alle Dagen");
        menuAllDays.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterAllDays(evt);
            }
        });

        jMenu3.add(menuAllDays);

        menuAssignedDays.setSelected(true);
        menuAssignedDays.setText("Toegewezen Dagen");
        menuAssignedDays.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterAssignedDays(evt);
            }
        });

        jMenu3.add(menuAssignedDays);

        jMenuBar1.add(jMenu3);

        jMenu4.setText("Tools");
        registerDays.setText("Vliegdagen");
        registerDays.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectRegisterDaysCopy(evt);
            }
        });

        jMenu4.add(registerDays);

        jMenuBar1.add(jMenu4);

        setJMenuBar(jMenuBar1);

        // The scroll pane fills the whole content pane in both directions, with 685 by 279 as the
        // preferred size pack works from.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(rosterScrollview, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 685, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, rosterScrollview, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents

    /**
     * Unlike the constructor's fixed 39 pixels, this counts the frame insets, the menu bar, the
     * preferred horizontal scroll bar height and 5 more pixels as the non-content height.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
        Dimension size = super.getBounds().getSize();
        int deltaY = super.getInsets().top + super.getInsets().bottom + getJMenuBar().getHeight()
            + rosterScrollview.getHorizontalScrollBar().getPreferredSize().height + 5;

        // Resize events can arrive from pack inside initComponents before the constructor creates
        // rosterOverview, so nothing is done then.
        if (rosterOverview == null) return;

        size.height -= deltaY;
        // Example: a 600 pixel window with deltaY 80 leaves 520 for content; if maxHeight(520)
        // returns 400 the window shrinks to 480, and if it returns 520 or more nothing changes.
        // The height is never increased here.
        int maxHeight = rosterOverview.maxHeight (size.height) + deltaY;
        if (maxHeight < size.height) {
            size.height = maxHeight;
            super.setSize (size);
        }
    }


    private void keyReleased (java.awt.event.KeyEvent evt) {
        // F12 -> print the window
        if (AppController.printWindow() && evt.getKeyCode() == java.awt.event.KeyEvent.VK_F12) {
            PrintUtilities.printComponent(this);
        }
    }

    /**
     * Generated ...
     */

    private javax.swing.JMenu jMenu4;
    private javax.swing.JMenuItem registerDays;

    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JScrollPane rosterScrollview;
    private javax.swing.JCheckBoxMenuItem menuMember;
    private javax.swing.JCheckBoxMenuItem menuHonor;
    private javax.swing.JCheckBoxMenuItem menuAdmin;
    private javax.swing.JCheckBoxMenuItem menuTemp;
    private javax.swing.JCheckBoxMenuItem menuSubscription;
    private javax.swing.JCheckBoxMenuItem menuNoMember;
    private javax.swing.JCheckBoxMenuItem menuCourse;
    private javax.swing.JCheckBoxMenuItem menuMentor;
    private javax.swing.JCheckBoxMenuItem menuStartOfficer;
    private javax.swing.JCheckBoxMenuItem menuInstructor;
    private javax.swing.JCheckBoxMenuItem menuTechnician;
    private javax.swing.JCheckBoxMenuItem menuAllDays;
    private javax.swing.JCheckBoxMenuItem menuAssignedDays;

    private javax.swing.JCheckBoxMenuItem menuFunctionAll;

    /**
     * Refresh the displayed roster overview
     */
    public void refreshRosterOverview () {
        // Called before the user and roster data are replaced, and paired with setHorizScrollPos
        // after finishInit, so the two calls bracket the rebuild.
        rosterOverview.getHorizScrollPos();

        // Both data sets are taken again from their singletons on every refresh, which is how the
        // window picks up changes made elsewhere.
        RosterOverview.setUserData (DataController.Users.UserData.instance().array());
        RosterOverview.setRosterData (DataController.Roster.RosterData.instance().array());
        nWeeks = 13;

        RosterOverview.setWindowWeeks (nWeeks);
        rosterOverview.finishInit();
        rosterOverview.setHorizScrollPos();
    }


    // Menu handling code:  /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    private void windowClosed(java.awt.event.WindowEvent evt) {
        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        java.awt.Dimension screenSize = toolkit.getScreenSize();
        java.awt.Dimension size;

        // Example: on a 1920 by 1080 screen the geometry is kept only when the window is at most
        // 1536 wide and 864 high, four fifths of each side; a larger window leaves the earlier
        // default in place.
        size = getSize();

        // Only remember the window geometry when it is not close to full screen:
        if ((size.height <= (screenSize.height - screenSize.height / 5)) &&
            (size.width <= (screenSize.width - screenSize.width / 5))) {

            // With no default yet a new Default is constructed; otherwise the stored one is
            // updated through setDefault.
            if (current == null)
                current = new Default (defName, getLocation(), super.getSize());

            else Default.setDefault (defName, getLocation(), super.getSize());
        }

        // Clearing the handle lets the next showObject build a fresh window.
        rosterWindow = null;
    }

    private void filterMember(java.awt.event.ActionEvent evt) {
        // Each member handler toggles one bit of memberFilter through filterMembers; the value is
        // cast to short because the mask is a short, and -32768 is its high bit.
        filterMembers (menuMember, (short) -32768);
    }

    private void filterHonor(java.awt.event.ActionEvent evt) {
        filterMembers (menuHonor, (short) 8192);
    }

    private void filterAdmin(java.awt.event.ActionEvent evt) {
        filterMembers (menuAdmin, (short) 16384);
    }

    private void filterTemp(java.awt.event.ActionEvent evt) {
        filterMembers (menuTemp, (short) 4096);
    }

    private void filterSubscription(java.awt.event.ActionEvent evt) {
        filterMembers (menuSubscription, (short) 1024);
    }

    private void filterNoMember(java.awt.event.ActionEvent evt) {
        filterMembers (menuNoMember, (short) 512);
    }

    private void filterCourse(java.awt.event.ActionEvent evt) {
        filterMembers (menuCourse, (short) 256);
    }

    private void filterMentor(java.awt.event.ActionEvent evt) {
        // Each function handler toggles one bit of functionFilter through filterFunctions.
        filterFunctions (menuMentor, 2);
    }

    private void filterStartOfficer(java.awt.event.ActionEvent evt) {
        filterFunctions (menuStartOfficer, 4);
    }

    private void filterInstructor(java.awt.event.ActionEvent evt) {
        filterFunctions (menuInstructor, 64);
    }

    private void filterTechnician(java.awt.event.ActionEvent evt) {
        filterFunctions (menuTechnician, 16777216);
    }

    private void filterAllDays(java.awt.event.ActionEvent evt) {
        // Swing toggles a clicked check item before this handler runs, so both items are set again
        // afterwards to keep exactly one of the pair checked, even when the already checked item
        // is clicked.
        filterDays (false);
        menuAllDays.setSelected(true);
        menuAssignedDays.setSelected(false);
    }

    private void filterAssignedDays(java.awt.event.ActionEvent evt) {
        filterDays (true);
        menuAllDays.setSelected(false);
        menuAssignedDays.setSelected(true);
    }

    private void filterFunctionAll(java.awt.event.ActionEvent evt) {
        // Only the flag and its check change; the bits in functionFilter are kept, so turning the
        // flag off again brings back the earlier function selection.
        if (! functionAll) {
            functionAll = true;
            menuFunctionAll.setSelected(true);
        } else {
            functionAll = false;
            menuFunctionAll.setSelected(false);
        }

        rosterOverview.finishInit();
        rosterOverview.setVisible(true);
    }

    private void selectRegisterDaysCopy(java.awt.event.ActionEvent evt) {
        DaySelector.showObject();
    }

    /// Filter handling stuff. Set any user view selection menu item for its current value and
    /// define if it should be enabled for a particular user or not:

    private void setMenus () {

        // The current user's array decides, through User.setMenuEnabled with two fixed codes,
        // whether the Tools item is enabled.
        ArrayList array = AppController.userEnv.currentUser.array;
        User.setMenuEnabled (registerDays, (short) 1, (short) 74, array);

        // Sets each member check from its bit in memberFilter, overriding the checks made in
        // initComponents.
        filterMembersInit(menuMember, (short) -32768);
        filterMembersInit(menuHonor, (short) 8192);
        filterMembersInit(menuAdmin, (short) 16384);
        filterMembersInit(menuTemp, (short) 4096);
        filterMembersInit(menuSubscription, (short) 1024);
        filterMembersInit(menuNoMember, (short) 512);
        filterMembersInit(menuCourse, (short) 256);

        filterFunctionsInit(menuMentor, 2);
        filterFunctionsInit(menuStartOfficer, 4);
        filterFunctionsInit(menuInstructor, 64);
        filterFunctionsInit(menuTechnician, 16777216);

        // The two day items always end with exactly one checked, matching dayFilter.
        if (dayFilter) {
            menuAllDays.setSelected(false);
            menuAssignedDays.setSelected(true);
        } else {
            menuAllDays.setSelected(true);
            menuAssignedDays.setSelected(false);
        }
    }

    /// Filter Members: /////////////////

    private void filterMembersInit (javax.swing.JCheckBoxMenuItem menu, short filter) {
        if ((memberFilter & filter) != 0)
             menu.setSelected (true);
        else menu.setSelected (false);
    }


    /**
     * Toggles one bit: a set bit is cleared and its item unchecked, otherwise the bit is set and
     * the item checked. Example: from -32768, toggling 8192 gives -24576 with both bits set. The
     * compound operators narrow the int result back to short, and the overview is rebuilt after
     * every change.
     */
    private void filterMembers (javax.swing.JCheckBoxMenuItem menu, short filter) {
        if ((memberFilter & filter) != 0) {
            memberFilter &= ~filter;
            menu.setSelected (false);
        } else {
            memberFilter |= filter;
            menu.setSelected (true);
        }

        rosterOverview.finishInit();
        rosterOverview.setVisible (true);
    }

    /// Filter Functions: /////////////////

    private void filterFunctionsInit (javax.swing.JCheckBoxMenuItem menu, int filter) {
        if ((functionFilter & filter) != 0)
            menu.setSelected (true);
        else menu.setSelected (false);
    }


    /**
     * Adding a function bit also turns off functionAll and its check, while removing a bit leaves
     * functionAll as it is.
     */
    private void filterFunctions (javax.swing.JCheckBoxMenuItem menu, int filter) {
        if ((functionFilter & filter) != 0) {
            functionFilter &= ~filter;
            menu.setSelected (false);
        } else {
            functionFilter |= filter;
            menu.setSelected (true);
            functionAll = false;
            menuFunctionAll.setSelected(false);
        }

        rosterOverview.finishInit();
        rosterOverview.setVisible (true);
    }

    /// Filter days: /////////////////

    private void filterDays (boolean plannedDays) {
        // Rebuilds only when the value really changes, so clicking the day item that is already
        // checked does no work.
        if (dayFilter != plannedDays) {
            dayFilter = plannedDays;
            rosterOverview.finishInit();
            rosterOverview.setVisible (true);
        }
    }

    ///////////////////////////////////

    public static void showObject () {
        // When a window already exists it is only shown again, keeping its current filters, size
        // and position.
        if (rosterWindow == null)
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    rosterWindow = new RosterWindow();
                    rosterWindow.setVisible(true);
                    rosterWindow.setTitle (text);
                } });
        else
            rosterWindow.setVisible(true);
    }

    public static void refresh () {
        // Does nothing when no window is open.
        if (rosterWindow != null) rosterWindow.refreshRosterOverview();
    }

    /**
     * A day roster that another instance added or changed (sync id 34, by RosterId) is loaded
     * again into the cached list, and the overview is refreshed.
     */
    public static void sync (long rosterId, short reason) {
        // The record is loaded fresh and looked up in the cache: an existing entry is overwritten
        // with copy, a new one is appended, and the list is sorted again either way. When
        // loadRecord returns null the cache is left as it is, but the overview is still refreshed.
        DataController.Roster.DayRosterData data = DataController.Roster.DayRosterData.instance();
        DataController.Roster.DayRoster loaded = data.loadRecord(rosterId);
        DataController.Roster.DayRoster cached = data.findRoster(rosterId);
        if (loaded != null) {
            if (cached != null) cached.copy(loaded);
            else data.array.add(loaded);
            data.sort();
        }
        refresh();
    }


    public static void refreshAll () {
        // Reloads the roster data into the open overview, as refresh does.
        if (rosterWindow != null) rosterWindow.refreshRosterOverview();
    }


    /**
     * Disposing fires windowClosed, which saves the geometry and clears rosterWindow; a window
     * opened under another logon id stays open.
     */
    public static void closeWindowsWithId (long id) {
        if (rosterWindow == null) return;
        if (rosterWindow.logonId == id) rosterWindow.dispose();
    }
}
