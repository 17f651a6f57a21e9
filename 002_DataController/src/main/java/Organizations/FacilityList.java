/*
 * Shows every facility name held by FacData in a non-modal dialog and opens FacilityObject for a
 * chosen or typed name. A single click copies the selected name into the text field, a double
 * click opens a name only if findFacility finds it, and Accept opens whatever was typed once
 * testForSpecialChar returns false. One dialog at a time lives in the static window field:
 * showList builds it lazily and shows it on the event queue, and closing the dialog clears the
 * field. The dialog's location and size are saved through Default under its own name. The user's
 * restriction bits turn the Accept button and the list on or off.
 */
package Organizations;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Users.User;
import DataController.Users.UserRestriction;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class FacilityList extends JDialog {
   /**
    * Packed size recorded by the constructor; until it is set, windowDidResize ignores resize
    * events, including those fired while the dialog is being built.
    */
   private Dimension minSize;
   private JButton acceptButton;
   private JList identList;
   private JPanel jPanel1;
   private JScrollPane jScrollPane2;
   private JTextField templateField;

   private static String defName = "FacilityList";
   /**
    * Loaded once for the class and shared by every instance; null means no position or size has
    * been stored yet under defName.
    */
   private static Default current = Default.getDefault(defName);

   /**
    * Logon that opened this dialog; closeWindowsWithId compares it to decide whether to dispose
    * the dialog.
    */
   private long logonId;

   public FacilityList(Frame parent) {
        initComponents();                                       //Window stuff.

        // Bit mask of what the current user may do in the organizations group; the ADD and SELECT
        // bits tested below gate the Accept button and the list.
        short restriction = User.findUserRestrictionValue(User.GRP_ORGANIZATIONS, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;

        // Replaces the placeholder model from initComponents with the real facility names before
        // the dialog is sized.
        fillList();

        // Taken after pack and before any stored size is applied, so the packed layout becomes the
        // limit that windowDidResize enforces.
        minSize = super.getSize();                             //Set window size.

        // First use centres the dialog and stores that position and size; later uses restore the
        // stored ones.
        if(current == null) {
            Dimension dim = super.getSize();
            setLocationRelativeTo(null);
            Point loc = super.getLocation();
            current = Default.setDefault(defName, loc, dim);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        // For example, a mask without the ADD bit leaves the Accept button disabled, so typed
        // names cannot be opened.
        if((restriction & UserRestriction.ADD) == 0)
            acceptButton.setEnabled(false);
        else
            acceptButton.setEnabled(true);
        
        if((restriction & UserRestriction.SELECT) == 0)
            identList.setEnabled(false);
        else
            identList.setEnabled(true);
   }

   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {//GEN-BEGIN:initComponents
       templateField = new JTextField();
       acceptButton = new JButton();
       jPanel1 = new JPanel();
       jScrollPane2 = new JScrollPane();
       identList = new JList();

       // Disposing on close is what fires windowClosed, which saves the geometry and clears the
       // shared window.
       setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
       addWindowListener(new WindowAdapter() {
           public void windowClosed(WindowEvent evt) {
               FacilityList.this.windowClosed(evt);
           }
       });
       addComponentListener(new ComponentAdapter() {
           public void componentResized(ComponentEvent e) {
               windowDidResize(e);
           }
       });

       templateField.setMaximumSize(new Dimension(102, 20));
       templateField.setMinimumSize(new Dimension(102, 20));
       templateField.setPreferredSize(new Dimension(102, 20));

       acceptButton.setText("Accept");
       acceptButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               accept(evt);
           }
       });

       // Placeholder entries only; fillList swaps in the real model during construction.
       identList.setModel(new AbstractListModel() {
           String[] strings = { "SSSSSSSSSSSSSSSS", "Item 2", "Item 3", "Item 4", "Item 5" };
           public int getSize() { return strings.length; }
           public Object getElementAt(int i) { return strings[i]; }
       });
       // mouseClicked receives single and double clicks alike; doubleClickIdent tells them apart
       // by click count.
       identList.addMouseListener(new MouseAdapter() {
           public void mouseClicked(MouseEvent evt) {
               doubleClickIdent(evt);
           }
       });

       jScrollPane2.setViewportView(identList);

       GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
       jPanel1.setLayout(jPanel1Layout);
       jPanel1Layout.setHorizontalGroup(
           jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
           .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
               .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
               .addContainerGap())
       );
       jPanel1Layout.setVerticalGroup(
           jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
           .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE)
       );

       GroupLayout layout = new GroupLayout(getContentPane());
       getContentPane().setLayout(layout);
       layout.setHorizontalGroup(
           layout.createParallelGroup(GroupLayout.LEADING)
           .add(jPanel1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
           .add(layout.createParallelGroup(GroupLayout.TRAILING)
               .add(templateField, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
               .add(GroupLayout.LEADING, layout.createSequentialGroup()
                   .add(125, 125, 125)
                   .add(acceptButton)))
       );
       layout.setVerticalGroup(
           layout.createParallelGroup(GroupLayout.LEADING)
           .add(layout.createSequentialGroup()
               .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
               .add(templateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
               .add(acceptButton)
               .addContainerGap())
       );

       pack();
   }//GEN-END:initComponents


    /**
     * Width is fixed at the packed width, and height may grow but not shrink below it. For
     * example, with a 200x250 minimum, a drag to 300x200 is reset to 200x250. The reset fires one
     * more resize event, but that event's size already matches, so no further reset happens.
     */
    private void windowDidResize(ComponentEvent e) {    //GEN-FIRST:event_windowDidResize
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
    }                                                   //GEN-LAST:event_windowDidResize

    /**
     * A single click fills templateField with the selected name so it can be edited and accepted.
     */
    private void doubleClickIdent(MouseEvent e) {       //GEN-FIRST:event_doubleClickIdent
        Object object = identList.getSelectedValue();
        if(e.getClickCount() < 2) {
            if(object != null) templateField.setText(object.toString());
            return;
        }
        
        if(object == null) return;                      //No selected entry.

        String text = object.toString();
        // A double click opens only a facility that already exists; new names must go through
        // Accept.
        Facility f = FacData.instance().findFacility(text);
        if(f != null)
            FacilityObject.showObject(text);
    }                                                   //GEN-LAST:event_doubleClickIdent


    private void accept(ActionEvent e) {                //GEN-FIRST:event_accept
        String text = templateField.getText();
        // An empty field does nothing.
        if(text == null || text.length() < 1) {
            return;
        }
        // A name that fails the special-character test is not opened.
        boolean isBad = AppController.testForSpecialChar(text, "Facility", this);
        if(isBad) return;

        // The name is not looked up in FacData first, so this path can open a name that is not in
        // the list.
        FacilityObject.showObject(text);
        return;
    }                                                   //GEN-LAST:event_accept

    /**
     * The first close creates the stored Default directly, and later closes update it with the
     * current location and size.
     */
    private void windowClosed(WindowEvent e) {
        if(current == null) {
            current = new Default(defName ,getLocation(),super.getSize());
        } else {
            Default.setDefault(defName ,getLocation(),super.getSize());
        }

        // Clearing the shared reference makes the next showList build a new dialog.
        this.window = null;
    }

   /**
    * One list entry per Facility, in FacData's order, using each one's facility field; an empty
    * array gives an empty list.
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
   }

   /**
    * The single shared dialog; it stays null until showList runs and again after the dialog
    * closes.
    */
   public static FacilityList window;

   /**
    * An existing dialog is reused as it is, without reloading its list; showing it is deferred to
    * the event queue with invokeLater.
    */
   public static void showList() {
        if(FacilityList.window == null) {
            FacilityList.window = new FacilityList(new JFrame());
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                FacilityList.window.setVisible(true);
            }
        });
   }


   public static FacilityList window() {
        return FacilityList.window;
   }

   /**
    * Reloads the names from FacData so additions and removals appear; nothing happens when no
    * dialog is open.
    */
   public static void refreshAll() {
        if(FacilityList.window != null) {
            FacilityList.window.invalidate();
            FacilityList.window.refresh();
        }
   }

   /**
    * Disposing fires windowClosed, which also clears the shared window.
    */
   public static void closeWindowsWithId(long id) {
        if(FacilityList.window != null) {
            if(FacilityList.window.logonId == id) {
                FacilityList.window.dispose();
            }
        }
    }

    public void refresh() {
        fillList();
        identList.repaint();
    }

}
