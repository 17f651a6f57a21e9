/*
 * Shows one day's start sequence in a single shared frame, holding a SequenceOverview that draws
 * the rows inside a scroll pane. The static showObject methods are the entry points: they build
 * the frame on the event thread or reuse the open one, and refreshAll and closeWindowsWithId act
 * on that same static reference. Each constructor restores or records the saved frame bounds,
 * builds the overview, fills the Layout menu, titles the frame with the date and shrinks its
 * height to fit the rows. Menu actions add an entry, print, pick a layout, toggle keep-on-top and
 * toggle row reordering; most end by having the overview rebuild through finishInit. On close the
 * bounds are saved and the static reference is cleared so the next showObject builds a new frame.
 */
package StartSequence;

import Controller.AppController;
import Controller.OverviewLayout;

import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

public class SequenceOverviewWindow extends JFrame {    
    /**
     * Title prefix; the formatted date is appended after it in the constructors and in
     * showObject(long).
     */
    private static String[] text = {"Start Volgorde op "};     
    private static String defName = "SequenceOverview";
    /**
     * Saved bounds under defName, shared by every instance; when null, the constructor records the
     * frame's first packed size and centred location instead of restoring.
     */
    private static Default current = Default.getDefault(defName);
    /**
     * Flipped by selectOnTop; while true, stateChanged undoes any maximize.
     */
    private boolean onTop= false;
    /**
     * Logon id at construction time, matched by closeWindowsWithId to dispose this frame.
     */
    private long logonId;
    /**
     * Mode passed to OverviewLayout.getSSLayouts when matching a chosen layout; fillLayoutMenu is
     * also called with 64.
     */
    private short layoutMode=64;
    /**
     * The single open frame, or null; set once the invokeLater task in showObject runs and cleared
     * again in windowClosed.
     */
    public static SequenceOverviewWindow overviewWindow =  null;       
    public SequenceOverview overview;        
    public long selectedDate;                
    public OverviewLayout currentLayout;
    
    /**
     * Uses the session's selected date; the constructor taking a date differs only in where
     * selectedDate comes from.
     */
    public SequenceOverviewWindow(){
        initComponents();       
        String[] str = new String[2];        
        str[0]=str[1]="";        
        logonId = AppController.userEnv.logonId;
        selectedDate=AppController.userEnv.selectedDate;        
        
        // Components must exist first so super.getSize() returns the packed size, which is stored
        // when no saved bounds are found.
        if (current == null) {
            Dimension dim = super.getSize();
            setLocationRelativeTo(null);
            Point p=super.getLocation();
            current=Default.setDefault(defName, p, dim);      
        } else {
            setLocation (current.value.getLocation());
            setSize(current.value.getSize());        
        }   
       
        // The overview needs this frame and the scroll pane from initComponents, so it is made
        // after them.
        overview = new SequenceOverview(this,scrollView);    
        overview.finishInit();
        overview.setVisible(true);  
        fillLayoutMenu((short) 64);
        // Only the first of the returned strings is used in the title.
        str=DateTime.date2String(selectedDate, 'E', true);
        setTitle(text[0]+str[0]);
        Dimension dim = getSize();        
        // The rows' height plus 39 for the frame chrome; e.g. with a 286 high frame and maxHeight
        // giving 200, the frame shrinks to 239, while a taller need leaves it unchanged.
        int height = overview.maxHeight(dim.height)+39;        
        if(dim.height > height){            
           dim.height=height;
           setSize(dim);
         }        
        setFocusable(true);   
        // Run last because reorderEntry must exist before it can be enabled or disabled.
        setRestrictions();
    }
    
    /**
     * Same set-up as the no-argument constructor, but shows the given date instead of the
     * session's selected date.
     */
    public SequenceOverviewWindow(long dt){
        initComponents();       
        String[] str = new String[2];        
        str[0]=str[1]="";        
        logonId = AppController.userEnv.logonId;
        selectedDate=dt;        
      
        
        if (current == null) {
            Dimension dim = super.getSize();
            setLocationRelativeTo(null);
            Point p=super.getLocation();
            current=Default.setDefault(defName, p, dim);      
        } else {
            setLocation (current.value.getLocation());
            setSize(current.value.getSize());        
        }   
       
        overview = new SequenceOverview(this,scrollView); 
    
        overview.finishInit();
        overview.setVisible(true);
     
        fillLayoutMenu((short) 64);
     
        str=DateTime.date2String(selectedDate, 'E', true);
        setTitle(text[0]+str[0]);
        Dimension dim = getSize();
        int height = overview.maxHeight(dim.height)+39;
        if(dim.height > height){            
           dim.height=height;
           setSize(dim);
         }
        setFocusable(true);    
        setRestrictions();
    }
    
    /**
     * Builds the menu bar, the scroll pane and the listeners; the frame is disposed on close,
     * which fires windowClosed and its cleanup.
     */
    private void initComponents() {
        scrollView = new javax.swing.JScrollPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu2 = new javax.swing.JMenu();
        addEntry = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        layoutSubMenu = new javax.swing.JMenu();
        layoutDefault = new javax.swing.JMenuItem();
        reorderEntry = new javax.swing.JMenuItem();
        jMenu5 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                SequenceOverviewWindow.this.windowClosed(evt);
            }
        });
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                stateChanged(evt);
            }
        });
        // The frame, the scroll pane and the menu bar all send key releases to keyReleased so the
        // print key works whichever has focus.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                SequenceOverviewWindow.this.keyReleased(evt);
            }
        });

        scrollView.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                scrollViewResized(evt);
            }
        });
        scrollView.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                SequenceOverviewWindow.this.keyReleased(evt);
            }
        });

        jMenuBar1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                SequenceOverviewWindow.this.keyReleased(evt);
            }
        });

        jMenu2.setText("Acties");

        addEntry.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.InputEvent.CTRL_MASK));
        addEntry.setText("Vlieger Toevoegen");
        addEntry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addEntry(evt);
            }
        });
        jMenu2.add(addEntry);

        jMenuItem2.setText("Houd Zichtbaar");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectOnTop(evt);
            }
        });
        jMenu2.add(jMenuItem2);

        layoutSubMenu.setText("Layout");

        // This designer-made Default item is removed when fillLayoutMenu clears the submenu.
        layoutDefault.setText("Default");
        layoutDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectLayout(evt);
            }
        });
        layoutSubMenu.add(layoutDefault);

        jMenu2.add(layoutSubMenu);

        reorderEntry.setText("Wijzig Volgorde Aan");
        reorderEntry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reorderEntry(evt);
            }
        });
        jMenu2.add(reorderEntry);

        jMenuBar1.add(jMenu2);

        jMenu5.setText("Print");
        jMenu5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printStartSequence(evt);
            }
        });

        jMenuItem1.setText("Start Volgorde");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printStartSequence(evt);
            }
        });
        jMenu5.add(jMenuItem1);

        jMenuBar1.add(jMenu5);

        setJMenuBar(jMenuBar1);

        // The scroll pane fills the content pane, starting at 795 by 286 and growing without
        // limit.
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
    }

    /**
     * Falls back to today when no date is selected (zero); the date is narrowed to int for
     * showObject.
     */
    private void addEntry(java.awt.event.ActionEvent evt){
        long date=selectedDate;
        if(date ==0){
            date=DateTime.jul2Date(DateTime.nowJDate());
        }
        StartSequenceObject.showObject((int)date,null);
    }

    private void keyReleased(java.awt.event.KeyEvent evt) {
        if (AppController.printWindow()){
            // 123 is the key code of KeyEvent.VK_F12; it prints the frame itself, and only when
            // AppController.printWindow() allows it.
            if(evt.getKeyCode()==123){   
                PrintUtilities.printComponent(this);
            }
        } 
    }
    
    /**
     * Prints with the first system template if one is set, then refreshes the rows whether or not
     * printing ran.
     */
    private void printStartSequence(java.awt.event.ActionEvent evt){
        String template=AppController.sysPref.templates[0];
        if(template !=null){
           AppController.printJob(template);  
        }       
        refresh();
    }
    
    private void selectOnTop(java.awt.event.ActionEvent evt) {
        if (onTop){
            onTop=false;
        }else{
            onTop=true;
        }
        // Applied to the static shared frame rather than to this instance.
        overviewWindow.setAlwaysOnTop(onTop); 
    }
    
    private void stateChanged(java.awt.event.WindowEvent evt) {
        // Maximize is checked by bit mask, so a maximize in either direction counts; it is
        // reverted only while keep-on-top is on.
        if ((evt.getNewState() & Frame.MAXIMIZED_BOTH) != 0) { 
           if (onTop) { 
              overviewWindow.setExtendedState(Frame.NORMAL);   //to do nothing on maximize !
           }
        }
    }

    private void windowClosed(java.awt.event.WindowEvent evt) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim=getSize();
    
        // only remember the frame bounds when it fits on this screen
        if((dim.height <= (screenSize.height-(screenSize.height/5)))  && (dim.width <= (screenSize.width-(screenSize.width/5))) ){
            if (current==null){
                current=new Default(defName, getLocation(),super.getSize() );
            }else{
                Default.setDefault(defName, getLocation(),super.getSize() );        
            }
        }    
        // Lets the next showObject call build a new frame instead of showing this disposed one.
        overviewWindow=null;
    }
  
    private void scrollViewResized(java.awt.event.ComponentEvent evt) {
        overview.scrollViewResized();
    }
 
    /**
     * The action command of a JMenuItem defaults to its text, so the clicked label is matched
     * against the layout names for layoutMode; a label with no match, such as Default when no
     * layout has that name, changes nothing.
     */
    private void selectLayout(java.awt.event.ActionEvent evt){
        String command= evt.getActionCommand();
        ArrayList<String> items = OverviewLayout.getSSLayouts(layoutMode);
        for(int i=0;i< items.size();i++){
            String s=items.get(i);
            if(command.compareTo(s)==0){
               OverviewLayout.setCurrentSSLayout(OverviewLayout.getLayout(s)); 
               currentLayout=OverviewLayout.getCurrentSSLaylout();
               // refresh rebuilds once and finishInit runs again, so the new current layout is
               // applied to the rows.
               refresh();
               overview.finishInit();        
               break;
            }
        }
    }
   
    /**
     * Flips the overview's swapRows flag and the menu label together, then rebuilds so the rows
     * reflect the new mode.
     */
    private void reorderEntry(java.awt.event.ActionEvent evt){
        if(overview.swapRows==false){
            reorderEntry.setText("Wijzig Volgorde Uit");
            overview.swapRows=true;
        }else{
            reorderEntry.setText("Wijzig Volgorde Aan");
            overview.swapRows=false;          
        }
        overview.finishInit();
    }
    
    private void setRestrictions() {
        // Reordering is enabled only when this restriction exists for the current user and its
        // value is exactly 1024; a missing restriction disables it.
        UserRestriction res= User.findUserRestriction((short) 16, (short) 9, AppController.userEnv.currentUser.array);
        if((res != null) && (res.value == 1024)){
            reorderEntry.setEnabled(true);
        }else{
          reorderEntry.setEnabled(false);
        }
    }

    /**
     * When no frame exists, creation runs on the event dispatch thread; otherwise the existing
     * frame is only shown again, keeping its date.
     */
    public static void showObject(){
        if (overviewWindow==null) { 
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {    
                    overviewWindow =  new SequenceOverviewWindow();
                    overviewWindow.setVisible(true);  
                }   
            });  
        } else {
            overviewWindow.setVisible(true);
        }                         
    }
    
    /**
     * For an open frame, changes its date and title in place and refreshes it rather than building
     * a new frame.
     */
    public static void showObject (final long dt){
        if (overviewWindow==null) { 
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    overviewWindow =  new SequenceOverviewWindow(dt);
                    overviewWindow.setVisible(true);  
                }  
            });   
        } else {
            overviewWindow.selectedDate=dt;
            overviewWindow.setTitle(text[0]+DateTime.date2String(dt, 'E', true)[0]);
            overviewWindow.setVisible(true);
            overviewWindow.refresh();
        }                         
    }
 
    public static void refreshAll() {
        if(overviewWindow !=null){
            overviewWindow.refresh();
        }
    }
    
    /**
     * Disposing fires windowClosed, which saves the bounds and clears overviewWindow.
     */
    public static void closeWindowsWithId(long id){
        if(overviewWindow !=null){ 
            if(overviewWindow.logonId==id){
                overviewWindow.dispose(); 
            }
        }    
    }
  
    /**
     * The horizontal scroll position is read before finishInit rebuilds the rows and set back
     * afterwards, so a refresh does not jump the view.
     */
    public void refresh(){
        overview.getHorizScrollPos();
        overview.finishInit();
        overview.setHorizScrollPos();
    }
    
    /**
     * Rebuilds the Layout submenu from scratch: a Default item first, then one item per layout
     * name, all sharing one listener that calls selectLayout.
     */
    public void fillLayoutMenu(short mode){
        ArrayList<String> items = OverviewLayout.getSSLayouts(mode); 
        JMenuItem menuItem=new JMenuItem("Default");           
        java.awt.event.ActionListener al=  new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectLayout(e);
            }
          
        };
      
        layoutSubMenu.removeAll();
        menuItem.addActionListener(al);
        layoutSubMenu.add(menuItem);
        
        // With one layout or none, only Default is listed.
        if(items.size()>1){
            for(int i=0;i<items.size();i++){
               String s=items.get(i);
               menuItem=new JMenuItem(s);
               menuItem.addActionListener(al);
               layoutSubMenu.add(menuItem);
            }
        }
    }
    
    // Variables declaration - do not modify                     
    private javax.swing.JMenuItem addEntry;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu5;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem layoutDefault;
    private javax.swing.JMenu layoutSubMenu;
    private javax.swing.JMenuItem reorderEntry;
    private javax.swing.JScrollPane scrollView;
    // End of variables declaration                   

}
