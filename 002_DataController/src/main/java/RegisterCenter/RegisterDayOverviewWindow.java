/*
 * Shows one day's register activity in a Swing frame that wraps a RegisterDayOverview inside a
 * scroll pane. The static showObject methods build the frame on the event thread and keep it in
 * the shared overviewWindow field. Later calls reuse that frame, changing its date and title and
 * refreshing it. Position and size come from a named Default and are saved back on close. The
 * Acties menu adds a day, toggles always-on-top and switches the overview layout, and F12 prints
 * the frame when AppController.printWindow() allows it.
 */
package RegisterCenter;

import Controller.AppController;
import Controller.OverviewLayout;

import DataController.Defaults.Default;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;

import org.jdesktop.layout.GroupLayout;

public class RegisterDayOverviewWindow extends javax.swing.JFrame {

    /**
     * Title prefix; the constructors and showObject append the first string returned by
     * DateTime.date2String for the shown date.
     */
    private static String text[] = {"Dag Activiteit op "};
    private static String defName = "RegisterOverview";
    /**
     * Loaded once when the class loads; null means no stored placement yet, and the first
     * constructor then creates one.
     */
    private static Default current = Default.getDefault (defName);
    /**
     * Flipped by selectOnTop; while true, stateChanged undoes any maximize.
     */
    private boolean onTop = false;
    /**
     * Logon that opened the window, matched by closeWindowsWithId.
     */
    private long logonId;
    /**
     * Mode passed to OverviewLayout.getRCLayouts in selectLayout; the constructors fill the menu
     * with the same literal 1024.
     */
    private short layoutMode = 1024;
    /**
     * The frame that showObject creates and reuses; windowClosed sets it back to null so the next
     * showObject builds a fresh frame.
     */
    public static RegisterDayOverviewWindow overviewWindow = null;
    public RegisterDayOverview overview;
    /**
     * Date being shown; addDay reads 0 as "use today".
     */
    public long selectedDate;
    public OverviewLayout currentLayout;

    /**
     * Takes the date from the user environment's selected date.
     */
    public RegisterDayOverviewWindow () {

        initComponents ();

        Point pos;
        Dimension size;
        String str[] = new String[2];
        str[0] = "";
        str[1] = "";

        logonId = AppController.userEnv.logonId;
        selectedDate = AppController.userEnv.selectedDate;
        // With no stored default, the packed size is kept, the frame is centred on screen, and
        // that placement is stored.
        if (current == null) {
            size = super.getSize ();
            setLocationRelativeTo (null);
            pos = super.getLocation ();
            current = Default.setDefault (defName,pos,size);
        }
        else {
            pos = current.value.getLocation ();
            setLocation (pos);
            size = current.value.getSize ();
            setSize (size);
        }
        // Built after size and position are set, because maxHeight below works from the frame's
        // final height.
        overview = new RegisterDayOverview (this, scrollView);
        overview.finishInit ();
        overview.setVisible (true);
        // Replaces the single Default item that initComponents put in the Layout submenu.
        fillLayoutMenu ((short) 1024);

        str = DateTime.date2String (selectedDate,'E',true);
        setTitle (text[0] + str[0]);
        size = getSize ();
        // Shrinks the frame only when it is taller than the overview needs. For example, a 600 px
        // frame with maxHeight returning 400 becomes 439 px high, while a shorter frame is left as
        // it is.
        int maxHeight = overview.maxHeight (size.height) + 39;
        if (size.height > maxHeight) {
            size.height = maxHeight;
            setSize (size);
        }

        setFocusable (true);
        setRestrictions ();
    }

    /**
     * Same steps as the no-argument constructor, but the date comes from the argument rather than
     * the user environment.
     */
    public RegisterDayOverviewWindow (long selDate) {

        initComponents ();

        Point pos;
        Dimension size;
        String str[] = new String[2];
        str[0] = "";
        str[1] = "";

        logonId = AppController.userEnv.logonId;
        selectedDate = selDate;
        if (current == null) {
            size = super.getSize ();
            setLocationRelativeTo (null);
            pos = super.getLocation ();
            current = Default.setDefault (defName,pos,size);
        }
        else {
            pos = current.value.getLocation ();
            setLocation (pos);
            size = current.value.getSize ();
            setSize (size);
        }

        overview = new RegisterDayOverview (this, scrollView);
        overview.finishInit ();
        overview.setVisible (true);
        fillLayoutMenu ((short) 1024);

        str = DateTime.date2String (selectedDate,'E',true);
        setTitle (text[0] + str[0]);
        size = getSize ();
        int maxHeight = overview.maxHeight (size.height) + 39;
        if (size.height > maxHeight) {
            size.height = maxHeight;
            setSize (size);
        }

        setFocusable (true);
        setRestrictions ();
    }

    /**
     * Builds the menu bar and scroll pane. Key listeners on the frame, scroll pane and menu bar
     * all route to keyReleased, so F12 works whichever of them has focus.
     */
    @SuppressWarnings ("unchecked")
    private void initComponents () {

        scrollView = new javax.swing.JScrollPane ();
        jMenuBar1 = new javax.swing.JMenuBar ();
        jMenu2 = new javax.swing.JMenu ();
        addDay = new javax.swing.JMenuItem ();
        jMenuItem2 = new javax.swing.JMenuItem ();
        layoutSubMenu = new javax.swing.JMenu ();
        layoutDefault = new javax.swing.JMenuItem ();

        // Disposing, rather than hiding, makes windowClosed run, which saves the placement and
        // clears overviewWindow.
        setDefaultCloseOperation (javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener (new java.awt.event.WindowAdapter () {
            @Override
            public void windowClosed (java.awt.event.WindowEvent evt) {
                RegisterDayOverviewWindow.this.windowClosed (evt);
            }
        });
        addWindowStateListener (new java.awt.event.WindowStateListener () {
            @Override
            public void windowStateChanged (java.awt.event.WindowEvent evt) {
                stateChanged (evt);
            }
        });
        addKeyListener (new java.awt.event.KeyAdapter () {
            @Override
            public void keyReleased (java.awt.event.KeyEvent evt) {
                RegisterDayOverviewWindow.this.keyReleased (evt);
            }
        });

        scrollView.addComponentListener (new java.awt.event.ComponentAdapter () {
            @Override
            public void componentResized (java.awt.event.ComponentEvent evt) {
                scrollViewResized (evt);
            }
        });
        scrollView.addKeyListener (new java.awt.event.KeyAdapter () {
            @Override
            public void keyReleased (java.awt.event.KeyEvent evt) {
                RegisterDayOverviewWindow.this.keyReleased (evt);
            }
        });

        jMenuBar1.addKeyListener (new java.awt.event.KeyAdapter () {
            @Override
            public void keyReleased (java.awt.event.KeyEvent evt) {
                RegisterDayOverviewWindow.this.keyReleased (evt);
            }
        });

        jMenu2.setText ("Acties");

        addDay.setAccelerator (javax.swing.KeyStroke.getKeyStroke (java.awt.event.KeyEvent.VK_Q, java.awt.event.KeyEvent.CTRL_MASK));
        addDay.setText ("Dag Toevoegen");
        addDay.addActionListener (new java.awt.event.ActionListener () {
            @Override
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                addDay (evt);
            }
        });
        jMenu2.add (addDay);

        jMenuItem2.setText ("Houd Zichtbaar");
        jMenuItem2.addActionListener (new java.awt.event.ActionListener () {
            @Override
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                selectOnTop (evt);
            }
        });
        jMenu2.add (jMenuItem2);

        layoutSubMenu.setText ("Layout");

        layoutDefault.setText ("Default");
        layoutDefault.addActionListener (new java.awt.event.ActionListener () {
            @Override
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                selectLayout (evt);
            }
        });
        layoutSubMenu.add (layoutDefault);

        jMenu2.add (layoutSubMenu);

        jMenuBar1.add (jMenu2);

        setJMenuBar (jMenuBar1);

        GroupLayout layout = new GroupLayout (getContentPane ());
        getContentPane ().setLayout (layout);
        // Sets a preferred content size of 795 by 286 for pack; the scroll pane can then grow
        // without limit.
        layout.setHorizontalGroup (layout.createParallelGroup (GroupLayout.LEADING).add (scrollView,GroupLayout.DEFAULT_SIZE,795,Short.MAX_VALUE));
        layout.setVerticalGroup (layout.createParallelGroup (GroupLayout.LEADING).add (scrollView,GroupLayout.DEFAULT_SIZE,286,Short.MAX_VALUE));

        pack ();
    }

    /**
     * Opens a day entry for the shown date at the system preference location; the date is narrowed
     * to int for that call.
     */
    private void addDay (java.awt.event.ActionEvent evt) {

        long date = selectedDate;

        // A zero date means no date was chosen, so today's Julian date is converted and used.
        if (date == 0)
            date = DateTime.jul2Date (DateTime.nowJDate ());

        RegisterDayObject.showObject ((int) date, AppController.sysPref.location);
    }

    private void keyReleased (java.awt.event.KeyEvent evt) {

        if (AppController.printWindow ())
            if (evt.getKeyCode () == KeyEvent.VK_F12)
                PrintUtilities.printComponent (this);
    }

    /**
     * Toggles always-on-top on the shared overviewWindow, not on this.
     */
    private void selectOnTop (java.awt.event.ActionEvent evt) {

        if (onTop)
            onTop = false;
        else
            onTop = true;
        overviewWindow.setAlwaysOnTop (onTop);
    }

    private void stateChanged (java.awt.event.WindowEvent evt) {

        // A horizontal or vertical maximize is reverted to normal while the frame is kept on top.
        if ((evt.getNewState () & Frame.MAXIMIZED_HORIZ) != 0 || (evt.getNewState () & Frame.MAXIMIZED_VERT) != 0)
            if (onTop)
                overviewWindow.setExtendedState (Frame.NORMAL);
    }

    private void windowClosed (java.awt.event.WindowEvent evt) {

        Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
        Dimension size = getSize ();

        // Saves placement only when both dimensions fit within four fifths of the screen. On a
        // 1920×1080 screen the limits are 1536×864; a larger frame leaves the stored default as it
        // was.
        if (size.height <= screenSize.height - screenSize.height / 5 && size.width <= screenSize.width - screenSize.width / 5)
            if (current == null)
                current = new Default (defName, getLocation (), super.getSize ());
            else
                Default.setDefault (defName,getLocation (),(Dimension) super.getSize ());
        // Cleared in every case, so showObject and refreshAll no longer reach a disposed frame.
        overviewWindow = null;
    }

    private void scrollViewResized (java.awt.event.ComponentEvent evt) {

        overview.scrollViewResized ();
    }

    /**
     * Compares the clicked item's text with the layout names from getRCLayouts(layoutMode). On a
     * match it makes that layout current and rebuilds the overview. With no match, such as
     * "Default" when that name is not in the list, nothing changes.
     */
    private void selectLayout (java.awt.event.ActionEvent evt) {

        String layout = evt.getActionCommand ();

        ArrayList<String> rcLayouts = OverviewLayout.getRCLayouts (layoutMode);
        for (int i = 0; i < rcLayouts.size (); i++) {

            String str = rcLayouts.get (i);
            if (layout.compareTo (str) == 0) {
                OverviewLayout.setCurrentRCLayout (OverviewLayout.getLayout (str));
                currentLayout = OverviewLayout.getCurrentRCLaylout ();
                refresh ();
                overview.finishInit ();
                return;
            }
        }
    }

    private void setRestrictions () {

    }

    /**
     * Creates and shows the frame on the event thread when none exists; otherwise just shows the
     * existing one.
     */
    public static void showObject () {

        if (overviewWindow == null)
            EventQueue.invokeLater(new Runnable () {
                @Override
                public void run () {
                    overviewWindow = new RegisterDayOverviewWindow ();
                    overviewWindow.setVisible(true);
                }
            });
        else
            overviewWindow.setVisible (true);
    }

    /**
     * Shows the frame for the given date, creating it on the event thread if needed.
     */
    public static void showObject (final long dt) {

        if (overviewWindow == null)
            EventQueue.invokeLater(new Runnable () {
                @Override
                public void run () {
                    // Checked again inside the runnable: if an earlier queued call has already
                    // made the frame, this call goes down the reuse path instead of building a
                    // second frame.
                    if (overviewWindow != null) {
                        showObject (dt);
                        return;
                    }
                    overviewWindow = new RegisterDayOverviewWindow (dt);
                    overviewWindow.setVisible(true);
                }
            });
        else {
            // For an existing frame, the date and title change first, and refresh then rebuilds
            // the overview.
            overviewWindow.selectedDate = dt;
            overviewWindow.setTitle (text[0] + DateTime.date2String (dt,'E',true)[0]);
            overviewWindow.setVisible (true);
            overviewWindow.refresh ();
        }
    }

    public static void refreshAll () {

        if (overviewWindow != null)
            overviewWindow.refresh ();
    }

    /**
     * Disposes the frame only when it was opened under the given logon; disposing also triggers
     * windowClosed, which clears overviewWindow.
     */
    public static void closeWindowsWithId (long logonId) {

        if (overviewWindow != null)
            if (overviewWindow.logonId == logonId)
                overviewWindow.dispose ();
    }

    /**
     * The horizontal scroll position is read before finishInit rebuilds the overview and restored
     * afterwards, so the view keeps its sideways offset.
     */
    public void refresh () {

        overview.getHorizScrollPos ();
        overview.finishInit ();
        overview.setHorizScrollPos ();
    }

    /**
     * Rebuilds the Layout submenu from scratch, and every item shares one listener that calls
     * selectLayout.
     */
    public void fillLayoutMenu (short rcPersView) {

        ArrayList<String> rcLayouts = OverviewLayout.getRCLayouts (rcPersView);

        /* Add default menu item */
        JMenuItem miEl = new JMenuItem ("Default");
        ActionListener selectLayout = new ActionListener () {
            @Override
            public void actionPerformed (ActionEvent e) {
                selectLayout (e);
            }
        };
        layoutSubMenu.removeAll ();
        miEl.addActionListener (selectLayout);
        layoutSubMenu.add (miEl);

        /* Add the (other) layout menu items */
        if (rcLayouts.size () > 1)
            for (int i = 0; i < rcLayouts.size (); i++) {
                String str = rcLayouts.get (i);
                miEl = new JMenuItem (str);
                miEl.addActionListener (selectLayout);
                layoutSubMenu.add (miEl);
            }
    }
    private javax.swing.JMenuItem addDay;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem layoutDefault;
    private javax.swing.JMenu layoutSubMenu;
    private javax.swing.JScrollPane scrollView;
}
