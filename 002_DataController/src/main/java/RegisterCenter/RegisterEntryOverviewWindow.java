/*
 * Shows a frame with a RegisterEntryOverview for one date, and optionally one location, inside a
 * scroll pane. Its Acties menu adds an entry, keeps the frame on top, chooses a layout and toggles
 * row reordering. Both constructors restore the saved bounds, build the overview, fill the layout
 * menu, set the title from the date and cap the height to what the overview needs. One static
 * instance lives in overviewWindow: showObject creates it on the event thread or reuses it with a
 * new date and location, and windowClosed clears it. Choosing a layout, toggling reordering and
 * refreshing each rebuild the view through the overview's finishInit, and refresh also refreshes
 * the day overview window.
 */
package RegisterCenter;

import Controller.AppController;
import Controller.OverviewLayout;

import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;

public class RegisterEntryOverviewWindow extends javax.swing.JFrame {
    /**
     * Title prefix, followed by the formatted date and, when one is given, the location.
     */
    private static String text[] = { "Intekenen op " };
    private static String defName = "RegisterEntryOverview";
    /**
     * Saved location and size under defName; null until a first window stores them.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * Whether Houd Zichtbaar is on; while it is, stateChanged also blocks maximizing.
     */
    private boolean onTop = false;
    private long logonId;
    /**
     * Layout type that selectLayout uses to look up names; the constructors fill the menu with the
     * same value.
     */
    private short layoutMode = 2048;
    
    /**
     * The single shared window; null when none is open.
     */
    public static RegisterEntryOverviewWindow overviewWindow = null;
    public RegisterEntryOverview overview;
    /**
     * Null when the window is built by the no-argument constructor, which puts no location in the
     * title.
     */
    public String location = null;
    /**
     * Date shown in the window; addEntry falls back to today when it is 0.
     */
    public long selectedDate;
    public OverviewLayout currentLayout;
    
    public RegisterEntryOverviewWindow() {
        initComponents();
        String date[] = {"", ""};
        logonId = AppController.userEnv.logonId;
        // Takes the date selected in the user environment; the other constructor receives it as an
        // argument instead.
        selectedDate = AppController.userEnv.selectedDate;
        
        if ( current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point loc = super.getLocation();
            current = Default.setDefault(defName, loc, size);
        }
        else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        
        // Built after selectedDate is set and the saved bounds are applied, so maxHeight below
        // works from the restored height.
        overview = new RegisterEntryOverview(this, scrollView);
        overview.finishInit();
        overview.setVisible(true);
        this.fillLayoutMenu((short) 2048);
        
        date = DateTime.date2String(selectedDate, 'E', true);
        this.setTitle(this.text[0] + date[0]);
        
        Dimension size = getSize();
        // Shrinks the frame when it is taller than the overview needs plus 39 pixels. If maxHeight
        // returns 400 the cap is 439, so a 600-high window becomes 439 high, while a 300-high
        // window is left as it is.
        int max_height = overview.maxHeight(size.height) + 37 + 2;
        if ( size.height > max_height ) {
            size.height = max_height;
            this.setSize(size);
        }
        
        this.setFocusable(true);
        // Enables reordering only for users with the matching restriction; see setRestrictions.
        this.setRestrictions();
    }

    /**
     * Same steps as the no-argument constructor, but with a given date and location, and with the
     * location appended to the title.
     */
    public RegisterEntryOverviewWindow(long selectedDate, String location) {
        initComponents();
        String date[] = {"", ""};
        logonId = AppController.userEnv.logonId;
        this.selectedDate = selectedDate;
        this.location = location;
        
        if ( current == null) {
            Dimension size = super.getSize();
            this.setLocationRelativeTo(null);
            Point loc = super.getLocation();
            current = Default.setDefault(defName, loc, size);
        }
        else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }
        
        overview = new RegisterEntryOverview(this, scrollView);
        overview.finishInit();
        overview.setVisible(true);
        this.fillLayoutMenu((short) 2048);
        
        date = DateTime.date2String(this.selectedDate, 'E', true);
        this.setTitle(this.text[0] + date[0] + " " + this.location);
        
        Dimension size = getSize();
        int max_height = overview.maxHeight(size.height) + 37 + 2;
        if ( size.height > max_height ) {
            size.height = max_height;
            this.setSize(size);
        }
        
        this.setFocusable(true);
        this.setRestrictions();
    }

    private void initComponents() {
        this.scrollView = new JScrollPane();
        this.jMenuBar1 = new JMenuBar();
        this.jMenu2 = new JMenu();
        this.addEntry = new JMenuItem();
        this.jMenuItem2 = new JMenuItem();
        this.layoutSubMenu = new JMenu();
        this.layoutDefault = new JMenuItem();
        this.reorderEntry = new JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                RegisterEntryOverviewWindow.this.windowClosed(evt);
            }
        });
        addWindowStateListener(new WindowStateListener() {
            public void windowStateChanged(WindowEvent evt) {
                stateChanged(evt);
            }
        });
        // Key listeners on the frame, the scroll pane and the menu bar all route to keyReleased,
        // so F12 printing works whichever of them has focus.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                RegisterEntryOverviewWindow.this.keyReleased(evt);
            }
        });

        scrollView.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                scrollViewResized(evt);
            }
        });
        scrollView.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                RegisterEntryOverviewWindow.this.keyReleased(evt);
            }
        });

        jMenuBar1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                RegisterEntryOverviewWindow.this.keyReleased(evt);
            }
        });

        jMenu2.setText("Acties");

        // Ctrl+Q adds an entry without opening the menu.
        addEntry.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
        addEntry.setText("Vlieger Toevoegen");
        addEntry.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addEntry(evt);
            }
        });
        jMenu2.add(addEntry);

        jMenuItem2.setText("Houd Zichtbaar");
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectOnTop(evt);
            }
        });
        jMenu2.add(jMenuItem2);

        layoutSubMenu.setText("Layout");

        // Placeholder item; fillLayoutMenu removes it from the constructor and builds its own
        // Default item.
        layoutDefault.setText("Default");
        layoutDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectLayout(evt);
            }
        });
        layoutSubMenu.add(layoutDefault);

        jMenu2.add(layoutSubMenu);

        reorderEntry.setText("Wijzig Volgorde Aan");
        reorderEntry.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reorderEntry(evt);
            }
        });
        jMenu2.add(reorderEntry);

        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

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
    }

    private JScrollPane scrollView;
    private JMenuBar jMenuBar1;
    private JMenu jMenu2;
    private JMenuItem addEntry;
    private JMenuItem jMenuItem2;
    private JMenu layoutSubMenu;
    private JMenuItem layoutDefault;
    private JMenuItem reorderEntry;

    private void addEntry(ActionEvent evt) {
        long date = this.selectedDate;
        
        // With no date selected, the new entry is dated today.
        if ( date == 0 )
            date = DateTime.jul2Date(DateTime.nowJDate());
        // location may be null when the window was built without one.
        RegisterEntryObject.showObject(date, this.location);
    }

    private void keyReleased(KeyEvent evt) {
        // Printing works only when the controller allows it; F12 then prints the whole frame.
        if ( AppController.printWindow() ) {
            if ( evt.getKeyCode() == KeyEvent.VK_F12 )
                PrintUtilities.printComponent(this);
        }
    }

    private void selectOnTop(ActionEvent evt) {
        if ( this.onTop == true )
            this.onTop = false;
        else
            this.onTop = true;
        // Applies the flag to the shared window held in overviewWindow.
        this.overviewWindow.setAlwaysOnTop(onTop);
    }

    private void stateChanged(WindowEvent evt) {
        // MAXIMIZED_BOTH covers both horizontal and vertical maximizing, so either one is undone
        // while the window is kept on top.
        if ( (evt.getNewState() & Frame.MAXIMIZED_BOTH) != 0
        && this.onTop == true )
            this.overviewWindow.setExtendedState(Frame.NORMAL);
    }

    private void windowClosed(WindowEvent evt) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();
        Dimension size = getSize();
        int screenHeight = screenSize.height;
        // Bounds are saved only when the window is within four fifths of the screen in both
        // directions. On a 1920x1080 screen the limits are 1536x864, so a 1600-wide window is not
        // remembered and the next window opens with the previously saved bounds.
        int maxHeight = screenHeight - screenHeight/5;
        int screenWidth = screenSize.width;
        int maxWidth = screenWidth - screenWidth/5;
        
        if ( size.height <= maxHeight && size.width <= maxWidth ) {
            if ( current == null ) 
                current = new Default(defName, getLocation(), super.getSize());
            else
                Default.setDefault(defName, getLocation(), super.getSize());
        }
        // Lets showObject build a fresh window next time.
        this.overviewWindow = null;
    }

    private void scrollViewResized(ComponentEvent evt) {
        // The overview adapts its own layout to the new viewport size.
        overview.scrollViewResized();
    }

    private void selectLayout(ActionEvent evt) {
        // The action command is the menu item's text, matched exactly against the layout names for
        // layoutMode; when nothing matches, including Default when that name is not in the list,
        // nothing changes.
        String name = evt.getActionCommand();
        ArrayList layout = OverviewLayout.getRELayouts(this.layoutMode);
        
        for ( int i = 0; i < layout.size(); i++ ) {
            String jName = (String)layout.get(i);
            if ( name.compareTo(jName) != 0 )
                continue;
            
            // Makes the chosen layout current through setCurrentRELayout and keeps the returned
            // layout in currentLayout before the view is rebuilt.
            OverviewLayout.setCurrentRELayout(OverviewLayout.getLayout(jName));
            this.currentLayout = OverviewLayout.getCurrentRELaylout();
            this.refresh();
            this.overview.finishInit();
            return;
        }
    }

    private void reorderEntry(ActionEvent evt) {
        // Toggles row swapping; the menu text names the next action, Aan turning it on and Uit
        // turning it off, and finishInit rebuilds the overview in the new mode.
        if ( this.overview.swapRows == false ) {
            this.reorderEntry.setText("Wijzig Volgorde Uit");
            this.overview.swapRows = true;
        } else {
            this.reorderEntry.setText("Wijzig Volgorde Aan");
            this.overview.swapRows = false;
        }
        this.overview.finishInit();
    }

    private void setRestrictions() {
        UserRestriction res;
        
        // Reordering is enabled only when restriction 16/9 exists and its value is exactly 1024;
        // any other value, or no restriction, disables it.
        res = User.findUserRestriction((short) 16, 
                (short) 9, AppController.userEnv.currentUser.array);
        if ( res != null && res.value == 1024 )
            this.reorderEntry.setEnabled(true);
        else
            this.reorderEntry.setEnabled(false);
    }

    //  Static Functions
    public static void showObject() {
        // A missing window is created later on the event thread; an existing one is only shown
        // again.
        if ( overviewWindow == null ) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    overviewWindow = new RegisterEntryOverviewWindow();
                    overviewWindow.setVisible(true);
                }
            });
        }
        else
            overviewWindow.setVisible(true);
    }

    public static void showObject(final long date, final String location) {
        if ( overviewWindow == null ) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Another call may have created the window before this task ran; the call is
                    // then repeated so that window is reused with the new date and location.
                    if ( overviewWindow != null ) {
                        showObject(date, location);
                        return;
                    }
                    overviewWindow =
                        new RegisterEntryOverviewWindow(date, location);
                    overviewWindow.setVisible(true);
                }
            });
        }
        else {
            // Reuses the open window: its date and location are replaced and the view rebuilt.
            overviewWindow.selectedDate = date;
            overviewWindow.location = location;
            overviewWindow.setTitle(text[0]
                + DateTime.date2String(date, 'E', true)[0] + " " + location);
            overviewWindow.setVisible(true);
            // Rebuilds the overview for the new date and location.
            overviewWindow.refresh();
        }
    }

    public static void refreshAll() {
        // Only marks the layout invalid; unlike refresh, it does not rebuild the overview.
        if ( overviewWindow != null )
            overviewWindow.invalidate();
    }

    public static void closeWindowsWithId(long logonId) {
        // Disposing fires windowClosed, which saves the bounds and clears overviewWindow.
        if ( overviewWindow != null && overviewWindow.logonId == logonId )
            overviewWindow.dispose();
    }

    public void refresh() {
        // The horizontal scroll calls bracket finishInit; keep the rebuild between them. The day
        // overview window is refreshed as well, while it is open.
        this.overview.getHorizScrollPos();
        
        this.overview.finishInit();
        this.overview.setHorizScrollPos();
        RegisterDayOverviewWindow.refreshAll();
    }

    /**
     * Rebuilds the Layout submenu with a Default item always first; named layouts are added only
     * when there are at least two, so [A, B] gives Default, A, B, while a single layout gives
     * Default alone. All items share one listener that calls selectLayout.
     */
    public void fillLayoutMenu(short type) {
        ArrayList layout = OverviewLayout.getRELayouts(type);
        JMenuItem comp = new JMenuItem("Default");
        ActionListener layoutListener =
            new ActionListener() { public void actionPerformed(ActionEvent e){
                selectLayout(e); } };
        
        this.layoutSubMenu.removeAll();
        comp.addActionListener(layoutListener);
        this.layoutSubMenu.add(comp);
        
        if ( layout.size() <= 1 )
            return;
        
        //  Now add layout items to the menu
        for ( int i = 0; i < layout.size(); i++ ) {
            String name = (String)layout.get(i);
            comp = new JMenuItem(name);
            comp.addActionListener(layoutListener);
            this.layoutSubMenu.add(comp);
        }
    }
}
