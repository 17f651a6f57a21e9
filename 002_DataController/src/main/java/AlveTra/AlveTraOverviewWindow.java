/*
 * A single Swing frame lists intro bookings through an AlveTraOverview drawn inside a scroll pane,
 * with menus to pick a day, show all intros, sort, choose a layout, add an intro, keep the window
 * on top and print. The static overviewWindow holds the open frame: showObject creates it on the
 * event thread or shows it again, refreshAll and closeWindowsWithId act on it, and windowClosed
 * clears it. The window's location and size are restored from, and saved to, a Default entry under
 * defName. The menu actions change viewDate, sortMode or the current layout and then call refresh,
 * which re-runs the overview's finishInit between reading and restoring its horizontal scroll
 * position.
 */
package AlveTra;

import Controller.AppController;
import Controller.OverviewLayout;

import DataController.Defaults.Default;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import SelectDate.SelectDate;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public class AlveTraOverviewWindow extends javax.swing.JFrame {
    private static String title = "Intro Boeking Overzicht";
    private static String defName = "AlveTraOverview";
    /**
     * Loaded once when the class loads; null means no location and size have been saved yet under
     * defName.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * Flipped by the keep-visible menu item; stateChanged also reads it to stop the window from
     * being maximised while it is pinned.
     */
    private boolean onTop;
    /**
     * Taken at construction so that closeWindowsWithId disposes the window only for the logon that
     * opened it.
     */
    private long logonId;
    /**
     * Assigned only inside showObject's runnable, not by the constructor, and set back to null by
     * windowClosed; selectOnTop and stateChanged act through this field rather than through this.
     */
    public static AlveTraOverviewWindow overviewWindow = null;
    public AlveTraOverview overview;
    public long viewDate;  // Keep only DATE not TIME
    public int sortMode = 0;  // 0: Sort by Date 1: Sort by Name
    
    @SuppressWarnings("LeakingThisInConstructor")
    public AlveTraOverviewWindow(long date) {
    	long[] t = {0, 0};
    	
        initComponents();
        logonId = AppController.userEnv.logonId;
        // On the first open, the packed window is centred and that geometry is stored as the
        // default; later opens reuse the saved location and size.
        if (current == null) {
        	Dimension d = super.getSize();
            this.setLocationRelativeTo(null);
            java.awt.Point p = super.getLocation();
            current = Default.setDefault(defName, p, d);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        // viewDate is set before the overview is created and handed this window.
        viewDate = DateTime.splitDate(date)[0]; // Get DATE only
        overview = new AlveTraOverview(this, scrollView);
        overview.finishInit();
        overview.setVisible(true);
        // View code 16 is the same code that selectLayout passes to getIBLayouts, so the menu and
        // the lookup use the same list of names.
        this.fillLayoutMenu((short) 16);
        Dimension d = this.getSize();
        // The window height is capped at the overview's maxHeight plus a fixed 39. For example,
        // with a saved height of 600 and a maxHeight of 300, h is 339 and the window shrinks to
        // 339; with a maxHeight of 580, h is 619, which is more than 600, so the height stays 600.
        int h = overview.maxHeight(d.height);
        h += 39;
        if (d.height > h)
            d.height = h;
        this.setSize(d);
        // The restrictions are applied here once the menus exist, and again on every refresh.
        setMenuRestrictions();
        this.setFocusable(true);
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollView = new javax.swing.JScrollPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu3 = new javax.swing.JMenu();
        selDay = new javax.swing.JMenuItem();
        allIntros = new javax.swing.JMenuItem();
        sortOnName = new javax.swing.JMenuItem();
        sortOnDate = new javax.swing.JMenuItem();
        layoutSubMenu = new javax.swing.JMenu();
        layoutDefault = new javax.swing.JMenuItem();
        jMenu1 = new javax.swing.JMenu();
        addIntro = new javax.swing.JMenuItem();
        keepVisible = new javax.swing.JMenuItem();
        jMenu5 = new javax.swing.JMenu();
        print = new javax.swing.JMenuItem();

        // Disposing fires windowClosing first, which saves the geometry, and then windowClosed,
        // which clears overviewWindow.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                AlveTraOverviewWindow.this.windowClosed(evt);
            }
            public void windowClosing(java.awt.event.WindowEvent evt) {
                windowWillClose(evt);
            }
        });
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                stateChanged(evt);
            }
        });
        // The frame, the scroll pane and the menu bar all send key releases to keyReleased, so F12
        // works whichever of them has focus.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                AlveTraOverviewWindow.this.keyReleased(evt);
            }
        });

        // Size changes of the scroll pane are passed on so the overview can lay itself out again.
        scrollView.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                scrollViewResized(evt);
            }
        });
        scrollView.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                AlveTraOverviewWindow.this.keyReleased(evt);
            }
        });

        jMenuBar1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                AlveTraOverviewWindow.this.keyReleased(evt);
            }
        });

        jMenu3.setText("Operationeel");

        selDay.setText("Kies dag");
        selDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectDay(evt);
            }
        });
        jMenu3.add(selDay);

        allIntros.setText("Alle Intro's");
        allIntros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allIntros(evt);
            }
        });
        jMenu3.add(allIntros);

        sortOnName.setText("Sorteer op Naam");
        sortOnName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sortOnName(evt);
            }
        });
        jMenu3.add(sortOnName);

        sortOnDate.setText("Sorteer op Datum");
        sortOnDate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sortOnDate(evt);
            }
        });
        jMenu3.add(sortOnDate);

        layoutSubMenu.setText("Layout");

        // This item is thrown away when the constructor calls fillLayoutMenu, which empties the
        // submenu and rebuilds it.
        layoutDefault.setText("Default");
        layoutDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectLayout(evt);
            }
        });
        layoutSubMenu.add(layoutDefault);

        jMenu3.add(layoutSubMenu);

        jMenuBar1.add(jMenu3);

        jMenu1.setText("Acties");

        addIntro.setText("Voeg Intro Toe");
        addIntro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addIntro(evt);
            }
        });
        jMenu1.add(addIntro);

        keepVisible.setText("Houd Zichtbaar");
        keepVisible.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectOnTop(evt);
            }
        });
        jMenu1.add(keepVisible);

        jMenuBar1.add(jMenu1);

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

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollView, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollView, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void selectDay(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectDay
        this.viewDate = SelectDate.selectDate(viewDate);
        refresh();
    }//GEN-LAST:event_selectDay

    /**
     * The geometry is not saved when the window is more than four fifths of the screen in either
     * direction. On a 1920x1080 screen the limits are 1536 wide and 864 high, so a window 900 high
     * is not stored.
     */
    private void windowWillClose(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowWillClose
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension tDimension = tk.getScreenSize();
        Dimension wDim = this.getSize();
        if ((wDim.height > tDimension.height - (tDimension.height/5)) || (wDim.width > tDimension.width - (tDimension.width/5)))
            return;
        if (current == null)
            current = new Default(defName, this.getLocation(), super.getSize());
        else
            Default.setDefault(defName, this.getLocation(), super.getSize());
    }//GEN-LAST:event_windowWillClose

   private void keyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_keyReleased
        // F12 prints the frame itself, and only when AppController.printWindow() allows it; the
        // Print menu item uses printJob instead.
        if (AppController.printWindow() && (evt.getKeyCode() == evt.VK_F12))
            PrintUtilities.printComponent(this);
    }//GEN-LAST:event_keyReleased

    private void addIntro(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addIntro
        // A null second argument opens the editor for a new intro on the day being viewed; refresh
        // runs as soon as showObject returns.
        AlveTraObject.showObject(this.viewDate, null);
        this.refresh();
    }//GEN-LAST:event_addIntro

    private void selectOnTop(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectOnTop
        if (onTop)
            onTop = false;
        else
            onTop = true;
        overviewWindow.setAlwaysOnTop(onTop);
    }//GEN-LAST:event_selectOnTop

    private void stateChanged(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_stateChanged
        // While the window is pinned on top, a maximise is reverted to the normal state.
        if ((evt.getNewState() & javax.swing.JFrame.MAXIMIZED_BOTH) != 0 && onTop)
            overviewWindow.setExtendedState(javax.swing.JFrame.NORMAL);
    }//GEN-LAST:event_stateChanged

    private void windowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowClosed
        overviewWindow = null;
    }//GEN-LAST:event_windowClosed

    private void allIntros(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_allIntros
        // Zero replaces the chosen day, and a later selectDay passes this 0 to SelectDate as its
        // starting value.
        viewDate = 0;
        refresh();
    }//GEN-LAST:event_allIntros

    private void scrollViewResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_scrollViewResized
        overview.scrollViewResized();
    }//GEN-LAST:event_scrollViewResized

    private void print(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_print
        AppController.printJob(null);
    }//GEN-LAST:event_print

    private void sortOnName(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sortOnName
        sortMode = 1;
        refresh();
    }//GEN-LAST:event_sortOnName

    private void sortOnDate(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sortOnDate
        sortMode = 0;
        refresh();
    }//GEN-LAST:event_sortOnDate

    private void selectLayout(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectLayout
        // The action command of a JMenuItem defaults to its text, so the clicked label is matched
        // against the layout names for view 16. "Default" takes effect only if a layout of that
        // name exists; if nothing matches, nothing happens. On a match, finishInit runs inside
        // refresh and then once more.
        String label = evt.getActionCommand();
        ArrayList<String> names = OverviewLayout.getIBLayouts((short) 16);
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            if (label.compareTo(name) == 0) {
                OverviewLayout.setCurrentIBLayout(OverviewLayout.getLayout(name));
                this.refresh();
                overview.finishInit();
                return;
            }
        }
    }//GEN-LAST:event_selectLayout
    
    private void setMenuRestrictions() {
    	// The list of current user entries is passed unchanged to each User.setMenuEnabled check.
    	ArrayList currentUsers = AppController.userEnv.currentUser.array;
    	// Each guarded item is enabled or disabled by the code pair beside it; the sort,
    	// keep-visible and print items are not restricted here.
    	User.setMenuEnabled(this.addIntro, (short) 21, (short) 91, currentUsers);
    	User.setMenuEnabled(this.selDay, (short) 21, (short) 92, currentUsers);
    	User.setMenuEnabled(this.allIntros, (short) 21, (short) 93, currentUsers);
    	User.setMenuEnabled(this.layoutSubMenu, (short) 21, (short) 94, currentUsers);
    }

    public static void showObject(final long date) {
    	// A new frame is built on the event dispatch thread through invokeLater, so overviewWindow
    	// is still null when this method returns; an existing frame is simply shown again.
    	if (overviewWindow == null)
    		java.awt.EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				overviewWindow = new AlveTraOverviewWindow(date);
    				overviewWindow.setVisible(true);						
    				overviewWindow.setTitle(title);
    			}
    		});
    	else
    		overviewWindow.setVisible(true);
    }
    
    public static void refreshAll() {
    	if (overviewWindow != null)
    		overviewWindow.refresh();
    }
    
    /**
     * dispose skips windowClosing, so the geometry is not saved, but windowClosed still clears
     * overviewWindow.
     */
    public static void closeWindowsWithId(long logonId) {
    	if (overviewWindow != null) {
    		if (overviewWindow.logonId == logonId)
    			overviewWindow.dispose();
    	}
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenuItem addIntro;
    private javax.swing.JMenuItem allIntros;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenu jMenu5;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem keepVisible;
    private javax.swing.JMenuItem layoutDefault;
    private javax.swing.JMenu layoutSubMenu;
    private javax.swing.JMenuItem print;
    private javax.swing.JScrollPane scrollView;
    private javax.swing.JMenuItem selDay;
    private javax.swing.JMenuItem sortOnDate;
    private javax.swing.JMenuItem sortOnName;
    // End of variables declaration//GEN-END:variables

    public void refresh() {
        // The restrictions are applied again because the current users may have changed since the
        // last refresh.
        setMenuRestrictions();
        overview.getHorizScrollPos();

        overview.finishInit();
        overview.setHorizScrollPos();
    }

    /**
     * The Default item always comes first, and the named layouts follow only when there are at
     * least two. Names [A] give just Default, while [A, B] give Default, A, B.
     */
    public void fillLayoutMenu(short view) {
    	ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectLayout(e);
			}
		};
        ArrayList<String> names = OverviewLayout.getIBLayouts(view);
        JMenuItem miDefault = new JMenuItem("Default");
        // Clearing the submenu first means repeated calls never add duplicate entries.
        layoutSubMenu.removeAll();
        miDefault.addActionListener(listener);
        layoutSubMenu.add(miDefault);
        if (names.size() > 1) {
            for (int i = 0; i < names.size(); i++) {
                String name = names.get(i);
                JMenuItem mi = new JMenuItem(name);
                mi.addActionListener(listener);
                layoutSubMenu.add(mi);
            }
        }
    }
}
