/*
 * Lets the caller pick one facility or several facility names from a modal dialog and returns the
 * choice. select and selectMultiple each build a new dialog, block on show until it is disposed,
 * then return a static result that the handlers filled: selected, a Facility looked up by name, in
 * single mode, or selectedList, a list of name strings, in multiple mode. A double click, the
 * Enter or Accept key, or the Select button records the choice and disposes the dialog. Location
 * and size are stored through Default under the dialog's own name, and the SELECT restriction bit
 * enables or disables picking.
 */
package Organizations;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.layout.GroupLayout;

public class FacilityListSelect extends JDialog {
    /**
     * Chooses single or multiple mode; fillList reads it to set the list's selection mode.
     */
    private boolean multiple;
    private JList identList;
    private JPanel jPanel1;
    private JScrollPane jScrollPane2;
    private JButton selectButton;

    private static String defName = "FacilityListSelect";
    private static Default current = Default.getDefault(defName);

    private Dimension minSize;
    private long logonId;

    /**
     * Static results written by the handlers and read by select and selectMultiple after the modal
     * show returns, so each call overwrites them.
     */
    private static Facility selected;
    private static ArrayList<String> selectedList;

   public FacilityListSelect(String oneFacility, boolean multiple) {
        // Must be set before fillList, which picks the selection mode from it.
        this.multiple = multiple;
        boolean restricted;
        initComponents();
        
        short restriction = User.findUserRestrictionValue(User.GRP_ORGANIZATIONS, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        restricted = false;
        if(!this.multiple) {
            if(oneFacility != null) {
            }
        }
        if(!restricted) fillList();

        // Packed size taken before any stored size is applied; windowDidResize holds the width to
        // it and keeps the height from going lower.
        minSize = super.getSize();                             //Set window size.

        if(current == null) {
            Dimension dim = super.getSize();
            setLocationRelativeTo(null);
            Point loc = super.getLocation();
            current = Default.setDefault(defName, loc, dim);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        // Without the SELECT bit, neither the list nor the button can be used, so the dialog can
        // only be closed, and the caller gets the empty result.
        if((restriction & UserRestriction.SELECT) == 0) {
            identList.setEnabled(false);
            selectButton.setEnabled(false);
        } else {
            identList.setEnabled(true);
            selectButton.setEnabled(true);
        }

        // Multiple mode starts every dialog with an empty selectedList, so names picked in an
        // earlier call are not returned again; single mode leaves the list untouched.
        if(this.multiple) {
            if(selectedList == null) selectedList = new ArrayList<String>();
            else selectedList.clear();
        }
        
        setAlwaysOnTop(true);
   }

   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {//GEN-BEGIN:initComponents
       jPanel1 = new JPanel();
       jScrollPane2 = new JScrollPane();
       identList = new JList();
       selectButton = new JButton();

       setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
       setTitle("Print Teplates");
       setAlwaysOnTop(true);
       // Modal, so window.show in select and selectMultiple blocks until a handler or the user
       // closes the dialog.
       setModal(true);
       addWindowListener(new java.awt.event.WindowAdapter() {
           public void windowClosed(WindowEvent evt) {
               FacilityListSelect.this.windowClosed(evt);
           }
       });
       addComponentListener(new ComponentAdapter() {
           public void componentResized(ComponentEvent e) {
               windowDidResize(e);
           }
       });

       jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
       identList.setModel(new AbstractListModel() {
           String[] strings = { "SSSSSSSSSSSSSSSS", "Item 2", "Item 3", "Item 4", "Item 5" };
           public int getSize() { return strings.length; }
           public Object getElementAt(int i) { return strings[i]; }
       });
       identList.addMouseListener(new java.awt.event.MouseAdapter() {
           public void mouseClicked(MouseEvent evt) {
               doubleClickIdent(evt);
           }
       });
       // Key releases on the list go to keyReleased, which accepts the selection on Enter.
       identList.addKeyListener(new java.awt.event.KeyAdapter() {
           public void keyReleased(KeyEvent evt) {
               FacilityListSelect.this.keyReleased(evt);
           }
       });

       jScrollPane2.setViewportView(identList);

       selectButton.setText("Select");
       selectButton.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               select(evt);
           }
       });

       GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
       jPanel1.setLayout(jPanel1Layout);
       jPanel1Layout.setHorizontalGroup(
           jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
           .add(jPanel1Layout.createSequentialGroup()
               .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                   .add(GroupLayout.TRAILING, jScrollPane2, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE)
                   .add(GroupLayout.TRAILING, selectButton))
               .addContainerGap())
       );
       jPanel1Layout.setVerticalGroup(
           jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
           .add(jPanel1Layout.createSequentialGroup()
               .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
               .add(11, 11, 11)
               .add(selectButton)
               .addContainerGap())
       );

       GroupLayout layout = new GroupLayout(getContentPane());
       getContentPane().setLayout(layout);
       layout.setHorizontalGroup(
           layout.createParallelGroup(GroupLayout.LEADING)
           .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       );
       layout.setVerticalGroup(
           layout.createParallelGroup(GroupLayout.LEADING)
           .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       );

       pack();
   }//GEN-END:initComponents

    /**
     * Same rule as the resize handler in FacilityList: width fixed at the packed width, height no
     * lower than the packed height.
     */
    private void windowDidResize(ComponentEvent e) {//GEN-FIRST:event_windowDidResize
        Dimension d = super.getSize();

        int redo_size = 0;

        if(minSize == null) return;
        if(d.width != minSize.width) {
            d.width  = minSize.width;
            redo_size = 1;
        }
        if(d.height < minSize.height) {
            d.height = minSize.height;
            redo_size = 1;
        }
        if(redo_size == 1) {
            super.setSize(d);
            Graphics g = getGraphics();
            super.update(g);
            g.dispose();
        }
    }//GEN-LAST:event_windowDidResize

    /**
     * Double click in multiple mode adds only getSelectedValue, the first selected row, even when
     * several rows are selected, then closes.
     */
    private void doubleClickIdent(MouseEvent e) {//GEN-FIRST:event_doubleClickIdent
        Object object = identList.getSelectedValue();
        if(e.getClickCount() < 2) {
            return;
        }

        if(object == null) return;                      //No selected entry.

        String text = object.toString();
        if(!multiple) {
            selected = FacData.instance().findFacility(text);
        } else {
            selectedList.add(text);
        }
        dispose();
    }//GEN-LAST:event_doubleClickIdent

    /**
     * Enter or VK_ACCEPT looks up the selected name into selected (or adds the selected names to
     * selectedList in multiple mode) and closes the dialog. Nothing
     * happens when no row is selected.
     */
    private void keyReleased(KeyEvent e) {
        int code = e.getKeyCode();
        if(code == KeyEvent.VK_ACCEPT || code == KeyEvent.VK_ENTER) {
            Object object = identList.getSelectedValue();
        
            if(object == null) return;                      //No selected entry.

            String text = object.toString();
            if(!multiple) {
                // findFacility returns null for a name it cannot find, and select then returns
                // that null.
                selected = FacData.instance().findFacility(text);
            } else {
                for(Object o : identList.getSelectedValuesList()) selectedList.add(o.toString());
            }
            dispose();
        }
    }
    /**
     * Saves location and size for the next dialog; the static window still refers to this disposed
     * dialog.
     */
    private void windowClosed(WindowEvent e) {
        if(current == null) {
            current = new Default(defName ,getLocation(),super.getSize());
        } else {
            Default.setDefault(defName ,getLocation(),super.getSize());
        }
    }


    /**
     * In single mode the list allows one selection, so the first value is the only one. In
     * multiple mode, with rows "A" and "C" selected, selectedList becomes ["A", "C"] in list
     * order. Pressing Select with nothing selected leaves the dialog open.
     */
    private void select(ActionEvent evt) {//GEN-FIRST:event_select
        List<Object> list = identList.getSelectedValuesList();
        if(list == null || list.isEmpty()) return;

        if(!multiple) {
            selected = FacData.instance().findFacility(list.get(0).toString());
        } else {
            // Clears anything already added, so only the values picked with this button are
            // returned.
            if(selectedList == null) selectedList = new ArrayList<String>();
            else selectedList.clear();
            for(int i = 0; i < list.size(); i++) {
                String text = list.get(i).toString();
                selectedList.add(text);
            }
        }
        dispose();
    }//GEN-LAST:event_select

    /**
     * Builds the model the same way as FacilityList, one facility name per entry in FacData's
     * order, and then sets the selection mode that matches multiple.
     */
    private void fillList() {
        DefaultListModel model = new DefaultListModel();
        String[] items = null;
        ArrayList array = FacData.instance().array();
        Facility f;
        int len = array.size();
        if(len > 0) {
            for(int i = 0; i < len; i++) {
                f = (Facility)array.get(i);
                model.addElement(f.facility);
            }
        }

        identList.setModel(model);
        if(!multiple) identList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        else identList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

   /**
    * The most recently built dialog; each select or selectMultiple call replaces it.
    */
   private static FacilityListSelect window;

   public static Facility select() {
        FacilityListSelect.window = new FacilityListSelect(null, false);
        // Reset after the constructor and before show, so closing the dialog without choosing
        // returns null.
        selected = null;
        window.show();
        return(selected);
   }


   /**
    * Returns the shared static list: it is empty if the user closed the dialog without choosing,
    * and the next selectMultiple call clears it, so callers should copy it if they keep it.
    */
   public static ArrayList<String> selectMultiple() {
        FacilityListSelect.window = new FacilityListSelect(null, true);
        selected = null;
        window.show();
        return(selectedList);
   }
        
   public static FacilityListSelect window() {
        return FacilityListSelect.window;
   }

   /**
    * Only marks the layout invalid; unlike refresh, it does not reload names from FacData.
    */
   public static void refreshAll() {
        if(FacilityListSelect.window != null) 
            FacilityListSelect.window.invalidate();
   }

   /**
    * Disposes the dialog only when it belongs to the given logon.
    */
   public static void closeWindowsWithId(long id) {
        if(FacilityListSelect.window != null) {
            if(FacilityListSelect.window.logonId == id) {
                FacilityListSelect.window.dispose();
            }
        }
    }

    public void refresh() {
        fillList();
        identList.repaint();
    }


}
