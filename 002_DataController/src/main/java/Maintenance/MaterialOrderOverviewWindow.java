/*
 * Frame that hosts one MaterialOrderOverview and keeps a single open instance in overviewWindow,
 * created by showObject and cleared when the frame is closed. It restores its size and position
 * from a stored default and saves them again on closing when the frame is not too large. Its menus
 * change the melneDex filter and call refresh, which reapplies the menu restrictions and rebuilds
 * the table while keeping the horizontal scroll position. Other menus open order and supplier
 * views, toggle always-on-top and print.
 */
package Maintenance;

import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexTreeSelect;

import Controller.AppController;

import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Preferences.UserPref;

import PrintUtilities.PrintUtilities;

import java.awt.Dimension;
import java.awt.EventQueue;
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

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;

public class MaterialOrderOverviewWindow extends JFrame
{

    /**
     * Window title; showObject appends the registration when one is given.
     */
    private static String title = "Materiaal Order Overzicht " ;

    private static String defName = "MaterialOrderOverview" ;
    /**
     * Saved location and size for this window, loaded once when the class is initialised; null
     * when none is stored yet.
     */
    private static Default current = Default.getDefault(defName) ;

    private boolean onTop ;         // dialog window is always on top of the others.
    
    /**
     * The logon id at creation, which closeWindowsWithId compares against.
     */
    private long logonId ;
    
    /**
     * The single open window; showObject reuses it, and windowClosed clears it.
     */
    static public MaterialOrderOverviewWindow overviewWindow = null ;

    public MaterialOrderOverview overview ;

    /**
     * Registration filter for the overview; null means all orders.
     */
    public String melneDex ;

    /** Creates new form */

    public MaterialOrderOverviewWindow(String melneDex) {

            initComponents() ;
            
        
        this.logonId = AppController.userEnv.logonId ;

        // On first use the packed window is centred on screen and that position and size become
        // the stored default; otherwise the stored values are applied.
        if (current == null) {
            Dimension screenSize = super.getSize() ;
            setLocationRelativeTo(null);
            Point screenPos = super.getLocation() ;
            current = Default.setDefault(defName, screenPos, screenSize);
        }
        else { 
            setLocation (current.value.getLocation()); 
            this.setSize (current.value.getSize()) ;
        }

        // Must be set before the overview is created, because its constructor and finishInit read
        // melneDex.
        this.melneDex = melneDex ;
        
        this.overview = new MaterialOrderOverview (this, this.scrollView) ;

        this.overview.finishInit();         
        
        this.overview.setVisible(true);
        
        // adjust the dialog height according to the number of material orders.  

        Dimension dialogSize = this.getSize() ;

        // The overview's maxHeight plus a fixed 39 pixels.
        int maxHeight = this.overview.maxHeight(dialogSize.height) + 39 ;

      
        // The window is only shrunk to fit few orders, never grown.
        if (dialogSize.height > maxHeight) {
            dialogSize.height = maxHeight ;
            this.setSize(dialogSize) ;
        }
      

        
        this.setMenuRestrictions() ;
        
        
        this.setFocusable(true);
       
    }

    /**
     * Builds the menus, listeners and layout of the window.
     */
    
    private void initComponents()
    {

        scrollView = new JScrollPane();
        jMenuBar1 = new JMenuBar();
        jMenu3 = new JMenu();
        selReg = new JMenuItem();
        allMaterialOrders = new JMenuItem();
        jMenu1 = new JMenu();
        addMaterialOrder = new JMenuItem();
        keepVisible = new JMenuItem();
        materialSuppliers = new JMenuItem();
        jMenu5 = new JMenu();
        print = new JMenuItem();

        // Value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing disposes the frame and fires
        // windowClosed, which clears overviewWindow.
        setDefaultCloseOperation(2);

              
        this.addWindowListener (new WindowAdapter () {

        public void windowClosing (WindowEvent e) {MaterialOrderOverviewWindow.this.windowWillClose(e);}
        public void windowClosed (WindowEvent e) {MaterialOrderOverviewWindow.this.windowClosed(e);}
        });

        this.addWindowStateListener (new WindowStateListener() {
            
             public void windowStateChanged (WindowEvent e) {stateChanged(e);}

        });

        // The frame, scroll pane and menu bar all send key releases to the same handler, so F12
        // works whichever has focus.
        this.addKeyListener(new KeyAdapter() {
            public void keyReleased (KeyEvent ke) {MaterialOrderOverviewWindow.this.keyReleased(ke);}
        });

       

        // Each resize of the scroll pane re-checks whether the table row still fits its width.
        scrollView.addComponentListener(new ComponentAdapter() {
            public void componentResized (ComponentEvent ce) {scrollViewResized(ce);}
        });

        scrollView.addKeyListener(new KeyAdapter() {
            public void keyReleased (KeyEvent ke) {MaterialOrderOverviewWindow.this.keyReleased(ke);}
        });

        jMenuBar1.addKeyListener(new KeyAdapter() {
            public void keyReleased (KeyEvent ke) {MaterialOrderOverviewWindow.this.keyReleased(ke);}
        });

        
        
        jMenu3.setText("Operationeel");

        
        selReg.setText("Kies Registratie");
        selReg.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ae) {selectMelneDex(ae);}
        });

        jMenu3.add(selReg);

        allMaterialOrders.setText("Alle Work Orders");
        allMaterialOrders.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ae) {allMaterialOrders(ae);}
        });

        jMenu3.add(allMaterialOrders);

        jMenuBar1.add(jMenu3);

        jMenu1.setText("Acties");

        addMaterialOrder.setText("Voeg Materiaal Order Toe");
        addMaterialOrder.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ae) {addMaterialOrder(ae);}
        });
        
        jMenu1.add(addMaterialOrder);

        keepVisible.setText("Houd Zichtbaar");
        keepVisible.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ae) {selectOnTop(ae);}
        });

        jMenu1.add(keepVisible);

        materialSuppliers.setText("Leveranciers");
        materialSuppliers.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ae) {viewMaterialSuppliers(ae);}
        });

        jMenu1.add(materialSuppliers);

        jMenuBar1.add(jMenu1);

        jMenu5.setText("Print");

        print.setText("Print");
        print.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ae) {print(ae);}
        });

        jMenu5.add(print);

        jMenuBar1.add(jMenu5);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(scrollView, GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(scrollView, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE));
        pack();
    }

    private void selectMelneDex(ActionEvent ae) {
        
        MelneDex selectedReg = null ;

        // The BROWSER bit in user preferences picks the list chooser; otherwise the tree chooser
        // is used.
        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
            selectedReg = MelneDexListSelect.select();  
        }

        else {  // TreeSelect is default
            selectedReg = MelneDexTreeSelect.select();  
        }
        
            
        // Cancelling the chooser (null) clears the filter, so all orders are shown.
        if (selectedReg != null) {
            this.melneDex = selectedReg.registration ;
        }
        
        else {
            this.melneDex = null ;
        }
            
        
        this.refresh() ;
        
    }

    private void windowWillClose (WindowEvent windowEvent) {

        Dimension oldSize = this.getSize() ;

        Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Size and position are saved only when the window is under four-fifths of the screen in
        // both directions. On a 1920 x 1080 screen a window 900 pixels high is not saved, since
        // the limit is 864.
        if ((oldSize.height > sSize.height - (sSize.height/5)) || (oldSize.width > sSize.width - (sSize.width/5))) {}
        else {
            if (current == null) current = new Default (defName, this.getLocation(), super.getSize());
            else Default.setDefault (defName, this.getLocation(), super.getSize()) ;
        }

    }
    
     private void keyReleased (KeyEvent evt) {
      
        // F12 prints only when AppController.printWindow() allows it.
        if (AppController.printWindow() == false) return ;
        
        if (evt.getKeyCode() == KeyEvent.VK_F12){
           PrintUtilities.printComponent(this);
        }
           
     }

    private void addMaterialOrder(ActionEvent ae) {
     
        MaterialOrderObject.showObject();
        
    }
    
 
    private void selectOnTop(ActionEvent ae) {

        // Toggles the always-on-top state and applies it to the shared window instance.
        if (this.onTop) this.onTop = false;  // reverse the selection
        else this.onTop = true;

        overviewWindow.setAlwaysOnTop(this.onTop);

    }

   
   
    
    private void stateChanged (WindowEvent windowEvent) {
   
        // restore the normal state when maximized while kept on top
        
        if ((windowEvent.getNewState() & JFrame.MAXIMIZED_BOTH) != 0) {
            
           if (this.onTop == true) {                     
                     overviewWindow.setExtendedState(JFrame.NORMAL);                
           }
              
        }
    }
    
    
    private void windowClosed (WindowEvent evt) {
       overviewWindow = null;
    }
    
    
    private void allMaterialOrders(ActionEvent evt) {
       this.melneDex = null ;
       this.refresh() ;
    }


    private void scrollViewResized (java.awt.event.ComponentEvent evt) {                                    

        this.overview.scrollViewResized() ;

    }

    private void viewMaterialSuppliers(ActionEvent evt) {

       // View the material supplier list
        
       if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {  
           // Opens the supplier list or tree, by the same BROWSER preference bit used for the
           // registration chooser.
           MaterialSupplierList.showList();
       }
       else {
           MaterialSupplierTree.showTree();
       }
       
        
    } 
    
    private void print(ActionEvent evt) {
       AppController.printJob(null);       
    }
   
    private javax.swing.JMenuItem addMaterialOrder;
    private javax.swing.JMenuItem allMaterialOrders;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenu jMenu5;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem keepVisible;
    private javax.swing.JMenuItem materialSuppliers;
    private javax.swing.JMenuItem print;
    private javax.swing.JScrollPane scrollView;
    private javax.swing.JMenuItem selReg;

  
    /**
     * Enables or disables four menu items through User.setMenuEnabled, from two fixed codes per
     * item and the current user's restriction list. It runs in the constructor and on each
     * refresh.
     */
    private void setMenuRestrictions() {
        
      ArrayList restrictions = AppController.userEnv.currentUser.array ;
        
   
      User.setMenuEnabled (this.addMaterialOrder,      (short) 28, (short) 123, restrictions) ;    
      User.setMenuEnabled (this.selReg,                (short) 28, (short) 121, restrictions) ;    
      User.setMenuEnabled (this.allMaterialOrders,     (short) 28, (short) 122, restrictions) ;
      User.setMenuEnabled (this.materialSuppliers,     (short) 28, (short) 124, restrictions) ;
      
    }
    
        
     /**
      * Builds the window on the event dispatch thread when none is open. When one is open it is
      * only made visible, and ac does not change its filter.
      */
     public static void showObject (String ac) {

      if (overviewWindow == null) {

          EventQueue.invokeLater(new Runnable() {
            public void run() {
                overviewWindow = new MaterialOrderOverviewWindow(ac);                
                overviewWindow.setVisible(true);
                overviewWindow.setTitle(ac != null ? title + ac : title) ;
            }
          });

      }

      else {
          overviewWindow.setVisible(true);
      }

     }
     
     
    /**
     * Only invalidates the layout of the open window; it does not reload orders, which refresh
     * does.
     */
    static public void refreshAll() {

        // invalidate the open window, if any
        
     
        if (overviewWindow != null) {
            overviewWindow.invalidate() ;
        }
        
    } 
    
    /**
     * Disposes the open window when its stored logonId matches, which also clears overviewWindow
     * through windowClosed.
     */
    static public void closeWindowsWithId (long logonId) {

        // close all windows with a particular logonId
        
     
        if (overviewWindow != null) {
            if (overviewWindow.logonId == logonId) {
                overviewWindow.dispose() ;
            }
        }  
        
    } 
    
    public void refresh() {

        // first refresh the menus
        
        this.setMenuRestrictions() ;
        
        // next refresh the content pane
        
        this.overview.getHorizScrollPos() ;
        
        // finishInit replaces the table, so the horizontal position is saved before and restored
        // after.
        this.overview.finishInit() ;

        this.overview.setHorizScrollPos() ;
        
        
    } 

}
