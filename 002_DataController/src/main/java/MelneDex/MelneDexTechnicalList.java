/*
 * Opens one non-modal dialog per MelneDex record, listing the descriptions of that record's
 * technical entries; an entry is opened by double click or by typed text through
 * MelneDexTechnicalObject.showObject. Open dialogs are tracked in the static array: showList adds
 * a new dialog only when none for the same registration is already listed, and windowClosed
 * removes it again. The static sync, refresh, refreshAll, closeAll and closeWindowsWithId calls
 * walk that array, matching records by regNr or by the logon id stored at construction. All these
 * dialogs share one saved location and size through the static Default.
 */
package MelneDex;

import Controller.AppController;

import DataController.MelneDex.MelneDexTechnical;
import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;
import DataController.Synchronize.Sync;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.DefaultListModel;

public class MelneDexTechnicalList extends javax.swing.JDialog
{ 
   //start properties
   private static java.lang.String defName = "MelneDexTechnicalList";
   /**
    * Shared by all technical dialogs, so the last one closed decides where and how large the next
    * one opens.
    */
   private static Default current = Default.getDefault(defName);
   /**
    * Record whose technical entries are listed; it must be non-null, since the constructor reads
    * its registration and fillList reads its technicalData.
    */
   private MelneDex melneDex;
   /**
    * Packed size captured in the constructor; null until then, so early resize events are ignored.
    */
   private Dimension minSize;
   /**
    * Logon id of the opening session, compared by closeWindowsWithId.
    */
   private long logonId;
   /**
    * Open dialogs in the order they were added. The constructor does not add itself, so showList
    * must add it, or the static calls and windowClosed will not see the dialog.
    */
   public  static ArrayList<MelneDexTechnicalList> array = new ArrayList<MelneDexTechnicalList>();
    //end properties
    
    /** Creates new form MelneDexTechnicalList */
    public MelneDexTechnicalList(java.awt.Frame parent, MelneDex reg)
    {   initComponents();
        //get the allowed rights for the current user on aircraft registrations
      short rights = User.findUserRestrictionValue((short) 6,(short) 1,AppController.userEnv.currentUser.array);
      this.logonId = AppController.userEnv.logonId;
      
      // This must be set before fillList, which reads technicalData from it.
      this.melneDex = reg;
      melneDexTechnicalList.setModel(this.fillList());
      
      // Taken before the saved size is applied, so the resize handler keeps the width at this
      // packed width and the height at or above it.
      minSize = super.getSize();
      if (current == null)
      {  Dimension size = super.getSize();
         // First run: centre on screen, then store that position and the packed size as the shared
         // default.
         this.setLocationRelativeTo(null);
         java.awt.Point p = super.getLocation();
         current = Default.setDefault(defName,p,size);
      }
      else
      {  this.setLocation(current.value.getLocation());
         this.setSize(current.value.getSize());
      }
      
      //apply manipulation rights
      if ((rights & UserRestriction.ADD) == 0)
      {  acceptButton.setEnabled(false);}
      else
      {  acceptButton.setEnabled(true);}
      
      //apply read rights
      if ((rights & UserRestriction.SELECT) == 0)
      {  melneDexTechnicalList.setEnabled(false);}
      else
      {  melneDexTechnicalList.setEnabled(true);}
      
      getRootPane().setDefaultButton(acceptButton);
      // The title shows which record the list belongs to, since several of these dialogs can be
      // open at once.
      setTitle(this.melneDex.registration);
      identField.requestFocusInWindow();
      // The constructor makes the dialog visible itself; showList calls setVisible again after
      // adding it to array.
      setVisible(true);
   }
   
   /** This method is called from within the constructor to
    * initialize the form.
    */
   // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
   private void initComponents()
   {
      jScrollPane1 = new javax.swing.JScrollPane();
      melneDexTechnicalList = new javax.swing.JList();
      identField = new javax.swing.JTextField();
      acceptButton = new javax.swing.JButton();

      // Closing disposes the dialog, which fires windowClosed and so removes it from array.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosed(java.awt.event.WindowEvent evt) {
            MelneDexTechnicalList.this.windowClosed(evt);
         }
      });
      addComponentListener(new java.awt.event.ComponentAdapter() {
         public void componentResized(java.awt.event.ComponentEvent evt) {
            windowDidResize(evt);
         }
      });

      // Placeholder model only; the constructor replaces it via fillList.
      melneDexTechnicalList.setModel(new javax.swing.AbstractListModel() {
         String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
         public int getSize() { return strings.length; }
         public Object getElementAt(int i) { return strings[i]; }
      });
      melneDexTechnicalList.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(java.awt.event.MouseEvent evt) {
            doubleClick(evt);
         }
      });

      jScrollPane1.setViewportView(melneDexTechnicalList);

      identField.setMaximumSize(new java.awt.Dimension(102, 20));
      identField.setMinimumSize(new java.awt.Dimension(102, 20));
      identField.setPreferredSize(new java.awt.Dimension(102, 20));

      acceptButton.setText("Accept");
      acceptButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            accept(evt);
         }
      });

      org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(identField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .add(42, 42, 42)
            .add(acceptButton))
         .add(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .add(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(identField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .add(acceptButton))
            .addContainerGap())
      );

      pack();
   }
   // </editor-fold>//GEN-END:initComponents

   private void windowDidResize(java.awt.event.ComponentEvent evt)
   {  Dimension size = super.getSize();
      
      // Example: with minSize 250x300, dragging to 400x200 is set back to 250x300, while 250x500
      // is kept.
      if (minSize == null) return; //size is not yet initialized
      if (size.width != minSize.width)
      {  size.width = minSize.width;}
      if (size.height < minSize.height)
      {  size.height = minSize.height;}
      super.setSize(size);
      Graphics g = this.getGraphics();
      update(g);
      g.dispose();
   }

   private void doubleClick(java.awt.event.MouseEvent evt)//GEN-FIRST:event_doubleClick
   {  Object object = melneDexTechnicalList.getSelectedValue();
      // The first press of a double click arrives with a count of 1, so it copies the description
      // into identField before the count-2 event opens the entry.
      if (evt.getClickCount() < 2)
      {  if (object != null) identField.setText(object.toString());
         return;
      }
      if (object == null) return;

      String key = object.toString();
      // The lookup uses the description text within this record only; if nothing matches, the
      // double click does nothing.
      MelneDexTechnical ac = melneDex.technicalData.findMelneDexTechnical(key);
      if (ac != null) 
         MelneDexTechnicalObject.showObject(this.melneDex, key);
   }//GEN-LAST:event_doubleClick

   /**
    * Unlike MelneDexList, the text is passed as typed, with no upper-casing and no empty check.
    */
   private void accept(java.awt.event.ActionEvent evt)//GEN-FIRST:event_accept
   {  String id = identField.getText();

      // testForSpecialChar receives the raw field text; a true result stops the open.
      if (AppController.testForSpecialChar(identField.getText(),"Naam",this)) return;
      MelneDexTechnicalObject.showObject(this.melneDex, id);
   }//GEN-LAST:event_accept

   /**
    * Saves the geometry for the next technical dialog to open.
    */
   private void windowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_windowClosed
   {  if (current == null)
         current = new Default(defName,this.getLocation(),super.getSize());
      else
         current.setDefault(defName,this.getLocation(),super.getSize());
      // Removal is by identity, so only this dialog leaves array, and the search stops at the
      // first match.
      for (int i = 0; i < MelneDexTechnicalList.array.size(); i++)
      {  MelneDexTechnicalList win = MelneDexTechnicalList.array.get(i);
         if (win == this) 
         {  MelneDexTechnicalList.array.remove(i);
            break;}
      }
   }//GEN-LAST:event_windowClosed

   /**
    * Items are the description strings of melneDex's technical entries, in their stored order.
    */
   private javax.swing.ListModel fillList()
   {  DefaultListModel model = new DefaultListModel();
      MelneDexTechnical reg = null;
      // An empty technicalData array gives an empty list.
      ArrayList regArray = melneDex.technicalData.array();
      int tot = regArray.size();

      //fill the model with the descriptions
      if (tot > 0)
      {  for (int i = 0; i < tot;i++)
         {  reg = (MelneDexTechnical) regArray.get(i);
            model.addElement(reg.description);
         }
      }
      return model;
   }

   /**
    * If a dialog for the same registration string is already open, it is left as it is and not
    * brought forward.
    */
   public static void showList(final MelneDex reg)
   {  MelneDexTechnicalList window = null;
      
      for (int i = 0; i < array.size(); i++)
      {  MelneDexTechnicalList win = array.get(i);
         // This match uses the registration text, while sync and refresh(MelneDex) match by regNr.
         if (win.melneDex.registration.compareTo(reg.registration) == 0)
         {  window = win; 
         break; }
      }
      // The check is repeated inside the posted task because two calls made before the task runs
      // would both find no dialog; the second task then returns without building a duplicate.
      if (window == null)
      {  java.awt.EventQueue.invokeLater(new Runnable()
         { public void run()
            {  for (int i = 0; i < array.size(); i++)
                  if (array.get(i).melneDex.registration.compareTo(reg.registration) == 0) return;
               MelneDexTechnicalList window = new  MelneDexTechnicalList(new javax.swing.JFrame(), reg);
               array.add(window);
            window.setVisible(true);
            }
         });
      }
   }
   
   /**
    * Only dialogs whose record has the given regNr, and only ADDED or DELETED commands, trigger a
    * rebuild; each matching dialog is refreshed.
    */
   public static void sync(int regNr, short command)
   {  for (int i = 0; i < array.size(); i++)
      {  MelneDexTechnicalList window = array.get(i);
         //refresh on the update commands 4096 and 16384
         if ((window.melneDex.regNr == regNr) && (command == Sync.ADDED || command == Sync.DELETED))
         window.refresh();
      }
   }
   
   /**
    * Walks from the end so the indices of entries not yet visited stay valid should windowClosed
    * remove disposed dialogs from array during the loop.
    */
   public static void closeAll()
   {  for (int i = (array.size() -1); i >= 0; i--)
      {  array.get(i).dispose();}
   }
   
   /**
    * This only marks each dialog's layout invalid and does not reload the technical entries.
    */
   public static void refreshAll()
   {  for (int i = (array.size() -1); i >= 0; i--)	array.get(i).invalidate();
   }
   
   /**
    * Disposes just the dialogs opened under the given logon id, iterating from the end for the
    * same index reason as closeAll.
    */
   public static void closeWindowsWithId(long logonId)
   {  for (int i = (array.size() -1); i >= 0; i--)
      {  if (array.get(i).logonId == logonId)
         array.get(i).dispose();
      }
   }
   
   /**
    * A null record is ignored; otherwise every open dialog whose record has the same regNr
    * rebuilds its list.
    */
   public static void refresh(MelneDex reg)
   {  if (reg == null) return;
   
      for (int i = 0; i < array.size(); i++)
      {  MelneDexTechnicalList win = array.get(i);
         if (win.melneDex.regNr == reg.regNr) win.refresh(); 
      }
   }
   
   /**
    * Rebuilds from melneDex.technicalData and clears the selection.
    */
   public void refresh()
   {  melneDexTechnicalList.setModel(this.fillList());
      melneDexTechnicalList.repaint();
   }
   
   // Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.JList melneDexTechnicalList;
   private javax.swing.JButton acceptButton;
   private javax.swing.JTextField identField;
   private javax.swing.JScrollPane jScrollPane1;
   // End of variables declaration//GEN-END:variables
   
}
