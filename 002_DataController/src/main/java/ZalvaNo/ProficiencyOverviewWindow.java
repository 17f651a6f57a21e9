/*
 * Shows a Swing frame with the proficiency overview for one of three selections: one pilot, one
 * auditor, or all pilots in the start sequence of the selected date. Only one frame exists at a
 * time, held in the static overviewWindow. The static showObject methods create that frame on the
 * event thread, or show it again if it exists. Each constructor reads user preference bits, then
 * restores the saved window geometry from Default or records new geometry there. It then picks the
 * selection, builds a ProficiencyOverview inside scrollView (passing this frame) and shrinks the
 * frame to the height the overview needs. The menu handlers change the selection fields or display
 * flags and then call overview.finishInit() to rebuild. Closing saves the geometry, and
 * windowClosed clears the static reference so the next showObject builds a new frame.
 */
package ZalvaNo;

import Controller.AppController;
import Controller.DailyOverviewWindow;

import DataController.Defaults.Default;
import DataController.ZalvaNo.ZalvaNo;
import DataController.StartSequence.StartSequenceData;
import DataController.StartSequence.StartSequence;
import DataController.Users.User;
import DataController.Users.UserData;

import PrintUtilities.PrintUtilities;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.jdesktop.layout.GroupLayout;

/**
 * Main window for proficiency checks.
 *
 */
public class ProficiencyOverviewWindow extends javax.swing.JFrame {
    /**
     * Menu labels for the two toggles. Each item shows the mode a click switches to, so the
     * graphical label appears while graphicMode is false, and the remarks-off label appears while
     * remarksMode is true.
     */
    private static final String MENUTITLEGRAPHICAL="Grafische Weergave";
    private static final String MENUTITLENORMAL="Normale Weergave";
    private static final String MENUTITLEREMARK="Toon Opmerkingen Aan";
    private static final String MENUTITLENOREMARK="Toon Opmerkingen uit";
    
    /**
     * Key under which this window's location and size are stored and looked up through Default.
     */
    private static String defName = "ProficiencyOverview";
    /**
     * Loaded once when the class loads and shared by every instance. The constructors treat null
     * as no saved geometry and fall back to centering the packed frame.
     */
    private static Default current = Default.getDefault(defName);;     ///< Saved location and size of the window.
        
    /**
     * Flipped only by selectOnTop. stateChanged reads it to refuse maximizing while the window
     * stays on top.
     */
    private boolean onTop;

    /**
     * Compared with the argument of closeWindowsWithId, so only the frame opened under that logon
     * is disposed.
     */
    private long logonId;           ///< Ensure object is removed if register is reinitialized.
    
    /**
     * Set only inside the Runnables queued by showObject and cleared in windowClosed. A null value
     * means the next showObject builds a fresh frame.
     */
    public static ProficiencyOverviewWindow overviewWindow = null;
    
    /**
     * Built at the end of each constructor. Every menu handler that changes a selection or mode
     * calls its finishInit afterwards.
     */
    public ProficiencyOverview overview;
    /**
     * Every path that sets selectedUser or selectedAuditor nulls the other, so at most one of them
     * is non-null.
     */
    public User selectedUser;
    public User selectedAuditor;
    /**
     * Non-null only in start-sequence mode, and both single-user fields are null then. Choosing a
     * pilot or auditor clears it and sets it back to null.
     */
    public ArrayList<User> selectedPilotArray;
    public ArrayList<ZalvaNo> selectedProfArray = null;
    public short showMask = 63;
    /**
     * Toggled by toggleGraphicMode. One preference bit forces it off and disables the toggle.
     */
    public boolean graphicMode = false;
    /**
     * Toggled by toggleRemarksMode. The same preference bit that disables the graphic toggle
     * starts it as true.
     */
    public boolean remarksMode = false;
    /**
     * Copied from the daily overview window in the no-argument constructor only. When true, the
     * window is locked to the current user.
     */
    public boolean showPersonalProfcheck = false;
    
    /**
     * Create the window with basic settings.
     */
    public ProficiencyOverviewWindow () {
        super();
        // Must run before any later step, because the menu items used below (selectGraphicMode,
        // choosePilot and the rest) are created here.
        initComponents();
        // If no daily overview window is open, personal mode stays false.
        if (DailyOverviewWindow.overviewWindow() != null)
            showPersonalProfcheck = DailyOverviewWindow.overviewWindow().showPersonalProfcheck;
        if (showPersonalProfcheck) {
            selectedUser = AppController.userEnv.currentUser;
            selectedAuditor = null;
        }
        // Stored so that closeWindowsWithId can match this frame to the session that opened it.
        logonId = AppController.userEnv.logonId;
        // With this preference bit set, the graphic toggle is disabled and remarks start on. The
        // label follows the toggle convention and offers to switch remarks off.
        if ((AppController.userEnv.userPref.bitfield & 0x2000000) != 0) {
            graphicMode = false;
            selectGraphicMode.setEnabled(false);
            remarksMode = true;
            selectRemarksMode.setText(MENUTITLENOREMARK);
        }
        // With no saved geometry, the size from pack() and a centered location are registered as
        // the default. Otherwise the saved location and size replace the packed ones.
        if (current == null) {
            Dimension parentSize = super.getSize(); 
            this.setLocationRelativeTo(null);
            Point p = super.getLocation();
            current = Default.setDefault(defName, p, parentSize);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        // Outside personal mode, the pilots in the start sequence of the selected date are shown
        // by default. With no start sequence, the current user becomes the auditor only if ratings
        // bit 0x40 is set; otherwise both selections stay null.
        if (!showPersonalProfcheck) {
            selectedPilotArray = getStartSequencePilots();
            if (selectedPilotArray == null) {
                User mySelf = AppController.userEnv.currentUser;
                if ((mySelf.ratings & 0x40) != 0) {
                    selectedAuditor = mySelf;
                    selectedUser = null;
                } 
            } else {
                selectedUser = selectedAuditor = null;
            }
            choosePilot.setEnabled(true);
            chooseAuditor.setEnabled(true);
            chooseStartSequence.setEnabled(true);
        } else {
            choosePilot.setEnabled(false);
            chooseAuditor.setEnabled(false);
            chooseStartSequence.setEnabled(false);
        }
        // This preference bit keeps the normal view and sets the toggle label to offer the
        // graphical view.
        if ((AppController.userEnv.userPref.bitfield & 0x8000000) != 0) {
            selectGraphicMode.setText(MENUTITLEGRAPHICAL);
            graphicMode = false;
        }
        // Created only after the selection and mode fields are settled, then initialized once to
        // build the first view.
        overview = new ProficiencyOverview(this,scrollView);
        overview.finishInit();
        overview.setVisible(true);
        Dimension parentSize = this.getSize(); 
        // Frame height limit is maxHeight plus 39 for the bars. For example, with a restored
        // height of 600 and maxHeight returning 300, the limit is 339 and the frame shrinks to it.
        // If maxHeight returned 700, the limit of 739 exceeds 600 and the height is kept, so the
        // frame only ever shrinks here.
        int width = overview.maxHeight(parentSize.height) + 39; // + height of menu bar + title bar
        if (parentSize.height > width) { // no need to leave room for an uninhabited amount of missing lines... 
            parentSize.height = width;
            this.setSize(parentSize);
        }
        this.setFocusable(true);
    }

    /**
     * Does the same as the no-argument constructor, but takes the selection from user identifiers.
     * The personal-mode flag is not consulted, and the selection items are left enabled.
     */
    public ProficiencyOverviewWindow (String pilot, String audit) {
        super();
        initComponents();
        logonId = AppController.userEnv.logonId;
        if ((AppController.userEnv.userPref.bitfield & 0x2000000) != 0) {
            graphicMode = false;
            selectGraphicMode.setEnabled(false);
            remarksMode = true;
            selectRemarksMode.setText(MENUTITLENOREMARK);
        }
        if (current == null) {
            Dimension parentSize = super.getSize(); 
            this.setLocationRelativeTo(null);
            Point p = super.getLocation();
            current = Default.setDefault(defName, p, parentSize);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        // An identifier that findUserOnIdent does not resolve is ignored, and the next steps
        // decide the selection.
        if (pilot != null) {
            User userData = UserData.instance().findUserOnIdent(pilot);
            if (userData != null) {
                selectedUser = userData;
                selectedAuditor = null;
            }
        }
        // Applied after the pilot. If both identifiers resolve, the auditor wins and selectedUser
        // is nulled.
        if (audit != null) {
            User userData = UserData.instance().findUserOnIdent(audit);
            if (userData != null) {
                selectedAuditor = userData;
                selectedUser = null;
            }
        }
        // Only when neither identifier resolved does it fall back to the start sequence, then to
        // the current user as auditor, exactly as in the other constructor.
        if (selectedAuditor == null && selectedUser == null) {
            selectedPilotArray = getStartSequencePilots();
            if (selectedPilotArray == null) {
                User mySelf = AppController.userEnv.currentUser;
                if ((mySelf.ratings & 0x40) != 0) {
                    selectedAuditor = mySelf;
                    selectedUser = null;
                } 
            } else {
                selectedUser = selectedAuditor = null;
            }
        }
        if ((AppController.userEnv.userPref.bitfield & 0x8000000) != 0) {
            selectGraphicMode.setText(MENUTITLEGRAPHICAL);
            graphicMode = false;
        }
        overview = new ProficiencyOverview(this,scrollView);
        overview.finishInit();
        overview.setVisible(true);
        Dimension parentSize = this.getSize(); 
        int width = overview.maxHeight(parentSize.height) + 39; // + height of menu bar + title bar
        if (parentSize.height > width) { // no need to leave room for an uninhabited amount of missing lines... 
            parentSize.height = width;
            this.setSize(parentSize);
        }
        this.setFocusable(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        scrollView = new javax.swing.JScrollPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu3 = new javax.swing.JMenu();
        choosePilot = new javax.swing.JMenuItem();
        chooseAuditor = new javax.swing.JMenuItem();
        chooseStartSequence = new javax.swing.JMenuItem();
        selectGraphicMode = new javax.swing.JMenuItem();
        selectRemarksMode = new javax.swing.JMenuItem();
        selectMask = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenu5 = new javax.swing.JMenu();
        print = new javax.swing.JMenuItem();

        // DISPOSE_ON_CLOSE makes closing fire windowClosing first, which saves the geometry, and
        // then windowClosed, which clears the static reference.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                windowWillClose(evt);
            }
            public void windowClosed(java.awt.event.WindowEvent evt) {
                ProficiencyOverviewWindow.this.windowClosed(evt);
            }
        });
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                stateChanged(evt);
            }
        });
        // The same key handler is attached to the frame, the scroll pane and the menu bar, so F12
        // printing works wherever keyboard focus sits.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ProficiencyOverviewWindow.this.keyReleased(evt);
            }
        });

        // Scroll pane resizes are forwarded so the overview can adjust the lines it shows.
        scrollView.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                scrollViewResized(evt);
            }
        });
        scrollView.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ProficiencyOverviewWindow.this.keyReleased(evt);
            }
        });

        jMenuBar1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ProficiencyOverviewWindow.this.keyReleased(evt);
            }
        });

        jMenu3.setText("Operationeel");
        choosePilot.setText("Kies vlieger");
        choosePilot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectPilot(evt);
            }
        });

        jMenu3.add(choosePilot);

        chooseAuditor.setText("Kies Instructeur");
        chooseAuditor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAuditor(evt);
            }
        });

        jMenu3.add(chooseAuditor);

        chooseStartSequence.setText("Toon Vliegers Start Volgorde");
        chooseStartSequence.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectStartSequence(evt);
            }
        });

        jMenu3.add(chooseStartSequence);

        selectGraphicMode.setText("Normale Weergave");
        selectGraphicMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleGraphicMode(evt);
            }
        });

        jMenu3.add(selectGraphicMode);

        selectRemarksMode.setText("Toon Opmerkingen");
        selectRemarksMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleRemarksMode(evt);
            }
        });

        jMenu3.add(selectRemarksMode);

        selectMask.setText("Selectie");
        selectMask.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mask(evt);
            }
        });

        jMenu3.add(selectMask);

        jMenuBar1.add(jMenu3);

        jMenu2.setText("Acties");
        jMenuItem2.setText("Zichtbaar Houden");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectOnTop(evt);
            }
        });

        jMenu2.add(jMenuItem2);

        jMenuBar1.add(jMenu2);

        jMenu5.setText("Print");
        print.setText("Print");
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                print(evt);
            }
        });

        jMenu5.add(print);

        jMenuBar1.add(jMenu5);

        setJMenuBar(jMenuBar1);

        // scrollView fills the whole content pane at a preferred 795 by 286 and stretches without
        // limit. pack() then gives the size used when no geometry is saved.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollView, GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollView, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents

    /**
     * Opens the list or tree user chooser, depending on a preference bit. Whatever the chooser
     * returns, null included, becomes the auditor. It then leaves pilot and start-sequence mode
     * and rebuilds the overview.
     */
    private void selectAuditor(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectAuditor
        User auditor = null;
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) { // select users from a list instead of a tree
            auditor = UserManagerListSelect.select(true,false);            
        } else {
            auditor = UserManagerTreeSelect.select(true,false);            
        }
        selectedAuditor = auditor;
        selectedUser = null;
        if (selectedPilotArray != null) {
            selectedPilotArray.clear();
            selectedPilotArray = null;
        }
        overview.finishInit();
    }//GEN-LAST:event_selectAuditor

    /**
     * Mirror of selectAuditor: the chosen user becomes the pilot, and the auditor and
     * start-sequence list are dropped before the rebuild.
     */
    private void selectPilot(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectPilot
        User pilot = null;
        if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) { // select users from a list instead of a tree
            pilot = UserManagerListSelect.select(true,false);            
        } else {
            pilot = UserManagerTreeSelect.select(true,false);
        }
        selectedUser = pilot;
        selectedAuditor = null;
        if (selectedPilotArray != null) {
            selectedPilotArray.clear();
            selectedPilotArray = null;
        }
        overview.finishInit();

    }//GEN-LAST:event_selectPilot

    /**
     * Close window and save size/location to register.
     */
    private void windowWillClose(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowWillClose
        // Geometry is saved only when the window is at most four fifths of the screen in both
        // directions. On a 1920 by 1080 screen the limits are 1536 wide and 864 high, so a 1600 by
        // 800 window is not saved.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = this.getSize();
        if (d.height > screenSize.height - screenSize.height/5 || d.width > screenSize.width - screenSize.width/5) {
            // ignore maximized windows
        } else if (current == null) {
            // Builds a Default directly when none is held. Otherwise the registry entry is updated
            // through setDefault without reassigning current.
            current = new Default(defName,this.getLocation(),super.getSize() );
        } else {
            Default.setDefault(defName,this.getLocation(),super.getSize());
        }            
    }//GEN-LAST:event_windowWillClose

    /**
     * Print the window on F12 when window printing is enabled.
     * @param evt Reference to keyevent.
     */
    private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        // Printing needs both window printing enabled in AppController and the key released to be
        // F12. The whole frame is passed to PrintUtilities.
        if (AppController.printWindow()) {
            if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_F12) {
                PrintUtilities.printComponent(this);
            }
        }
    }//GEN-LAST:event_keyReleased

    /**
     * Flips the flag and applies it through the static instance reference. The menu item text does
     * not change.
     */
    private void selectOnTop(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectOnTop
        if (onTop) {
            onTop = false;
        } else {
            onTop = true;
        }
        overviewWindow.setAlwaysOnTop(onTop);
    }//GEN-LAST:event_selectOnTop

    /**
     * Revert to non-fullscreen when a window is set to 'always on top'.
     * @param evt (Expanded) windowstate info.
     */
    private void stateChanged(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_stateChanged
        // The bit test matches any maximized state, horizontal or vertical. While the window is on
        // top it is forced back to NORMAL.
        if ((evt.getNewState() & JFrame.MAXIMIZED_BOTH) != 0) {
            if (onTop) {
                overviewWindow.setExtendedState(JFrame.NORMAL);
            }
        }
    }//GEN-LAST:event_stateChanged

    /**
     * Clear the reference to the window in static member 'overviewWindow'.
     * @param evt Reference to info on event.
     */
    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        // Runs after dispose, so a later showObject creates a new frame instead of showing this
        // disposed one.
        overviewWindow = null;
    }//GEN-LAST:event_windowClosed

    /**
     * Update displayed lines when scrollpane is resized.
     * @param evt Reference to event info (not used).
     */
    private void scrollViewResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_scrollViewResized
        // The constructors call setSize before overview is assigned, so resize events can arrive
        // while it is still null.
        if (overview != null) {
            overview.scrollViewResized();
        }
    }//GEN-LAST:event_scrollViewResized

    private void print(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_print
        AppController.printJob(null);
    }//GEN-LAST:event_print

    private void selectStartSequence(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectStartSequence
        StartSequenceData.instance().loadData(AppController.userEnv.selectedDate).size();
        selectedPilotArray = getStartSequencePilots();
        // If the selected date has no start sequence, the current selection and view are left
        // unchanged.
        if (selectedPilotArray != null) {
            selectedUser = selectedAuditor = null;
        } else {
            return;
        }
        overview.finishInit();
    }//GEN-LAST:event_selectStartSequence

    private void toggleGraphicMode(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toggleGraphicMode
        // Switches the mode, sets the label to offer the opposite mode, and rebuilds the overview
        // so the change shows.
        if (graphicMode) { 
            graphicMode = false;
            selectGraphicMode.setText(MENUTITLEGRAPHICAL);
        } else {
            graphicMode = true; 
            selectGraphicMode.setText(MENUTITLENORMAL);
        }
        overview.finishInit();
    }//GEN-LAST:event_toggleGraphicMode

    private void toggleRemarksMode(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toggleRemarksMode
        // Same pattern as toggleGraphicMode, for the remarks flag.
        if (remarksMode) { 
            remarksMode = false;
            selectRemarksMode.setText(MENUTITLEREMARK);
        } else {
            remarksMode = true; 
            selectRemarksMode.setText(MENUTITLENOREMARK);
        }
        overview.finishInit();
    }//GEN-LAST:event_toggleRemarksMode

    private void mask(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mask
        // Only opens the mask selector. This frame's fields and view are not changed here.
        MaskSelector.showObject();
    }//GEN-LAST:event_mask


    /** Pilots of the start sequence of the selected date, sorted on name; null if there are none. */
    private static ArrayList<User> getStartSequencePilots() {
        // Loads the sequence for the selected date and sorts it in place by name. Each row is
        // mapped to the result of findUserOnIdent, so a pilot listed in several rows appears
        // several times. An empty sequence gives null rather than an empty list, which is why
        // callers test for null.
        ArrayList<StartSequence> stsLst = StartSequenceData.instance().loadData(AppController.userEnv.selectedDate);
        int size = stsLst.size();
        if (size > 0) {
            ArrayList<User> pilotslst = new ArrayList<User>();
            StartSequenceData.sortOnName(stsLst);
            for (int idx = 0; idx < size; idx++) {
                StartSequence seq = stsLst.get(idx);
                pilotslst.add(UserData.instance().findUserOnIdent(seq.pilot));
            }   
            return pilotslst;
        } else {
            return null;
        }
    }
    
    /** Show the instance of the class, creating it if necessary. */
    public static void showObject () { 
        // The frame is built on the event dispatch thread through invokeLater, so overviewWindow
        // stays null until that Runnable runs. An existing frame is only made visible again.
        if (overviewWindow == null) {
            java.awt.EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    overviewWindow = new ProficiencyOverviewWindow();
                    overviewWindow.setVisible(true);
                }
            });
        }  else {
            overviewWindow.setVisible(true);
        }
    }

    /** Show the instance of the class, creating it if necessary. */
    public static void showObject (final String pilot,final String auditor) { 
        // The identifiers are used only when a new frame is built. An existing frame is shown
        // again with its current selection.
        if (overviewWindow == null) {
            java.awt.EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    overviewWindow = new ProficiencyOverviewWindow(pilot,auditor);
                    overviewWindow.setVisible(true);
                }
            });
        }  else {
            overviewWindow.setVisible(true);
        }
    }


    /** 
     * Invalidate window outline to enforce redraw.
     */
    public static void refreshAll() {
        // Only marks the frame's layout invalid. Nothing is rebuilt here.
        if (overviewWindow != null) {
            overviewWindow.invalidate();
        }
    }
    
    /** Close windows if session of active user profile is reinitialized. */
    public static void closeWindowsWithId(long logonid) {
        // Disposing fires windowClosed, which resets overviewWindow to null.
        if (overviewWindow != null && overviewWindow.logonId == logonid) {
            overviewWindow.dispose();
        }
    }
    
    /**
     * Calls getHorizScrollPos before the rebuild and setHorizScrollPos after it, in that order, to
     * keep the horizontal scroll position across finishInit.
     */
    public void refresh() {
        overview.getHorizScrollPos();
        overview.finishInit();
        overview.setHorizScrollPos();
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenuItem chooseAuditor;
    private javax.swing.JMenuItem choosePilot;
    private javax.swing.JMenuItem chooseStartSequence;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenu jMenu5;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem print;
    private javax.swing.JScrollPane scrollView;
    /**
     * Its text always names the mode a click switches to, not the current one.
     */
    private javax.swing.JMenuItem selectGraphicMode;
    private javax.swing.JMenuItem selectMask;
    private javax.swing.JMenuItem selectRemarksMode;
    // End of variables declaration//GEN-END:variables
    
}
