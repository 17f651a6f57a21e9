/*
 * Shows a modal chooser of users, and the static select methods return the picked User. Each
 * select call builds a new dialog and clears selected, and show blocks until the dialog is
 * disposed. A double click or Enter sets selected and disposes the dialog, so closing without
 * choosing returns null. fillList fills the list from the day's start sequence or from a copy of
 * all users, filtered by whether real names are shown, by the instructor flag and by namesMode.
 * windowClosed saves the position and size under defName and clears window.
 */
package UserManager;

import Controller.AppController;

import DataController.StartSequence.StartSequenceData;
import DataController.StartSequence.StartSequence;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Users.UserRestriction;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.ListModel;

import org.jdesktop.layout.GroupLayout;

public class UserManagerListSelect extends JDialog {

  /**
   * The dialog being shown; cleared when it closes.
   */
  private static UserManagerListSelect window;
  /**
   * Result of the last select call, set by doubleClick or keyReleased just before the dialog is
   * disposed.
   */
  private static DataController.Users.User selected;
  /**
   * Source and filter for fillList: 0 reads the selected date's start sequence, 1 keeps users with
   * a bitfield bit above the low ten, 2 keeps all users that pass the flight check, and 3 keeps
   * all users without that check. The filters apply only when real names are shown.
   */
  private static int namesMode = 0;
  private static String defName = "UserManagerListSelect";
  private static DataController.Defaults.Default current = DataController.Defaults.Default.getDefault (defName);
  /**
   * The dialog's own shallow copy of the user list, so sorting it leaves the list returned by
   * UserData in its order.
   */
  private ArrayList<User> array;
  /**
   * Start sequence entries that fillList loads in mode 0.
   */
  private ArrayList<StartSequence> ssArray;
  private Dimension minSize;
  /**
   * initialized stays false during construction, so switchNames ignores the combo change made
   * there.
   */
  private boolean realName, instructor, initialized = false;
  private long logonId;

  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JList nameList;
  private javax.swing.JComboBox namesComboBox;

  /**
   * startOrder picks mode 0 and otherwise mode 1, and allNames overrides either with mode 3. The
   * instructor flag then forces namesMode to 1 after the combo index has been chosen.
   */
  public UserManagerListSelect (boolean realname, boolean instructor, boolean startOrder, boolean allNames) {
    super();
    initComponents();
    short bits = User.findUserRestrictionValue (User.GRP_USER_MANAGER, (short) 1, AppController.userEnv.currentUser.array);
    int mode = 0;
    
    logonId = AppController.userEnv.logonId;
    if (startOrder == true)
      namesMode = 0;
    else
      namesMode = 1;
    if (allNames == true)
      namesMode = 3;
    mode = namesMode;
    // Mode 3 has no combo entry of its own and shows as index 2.
    if (mode == 3) mode = 2;
    array = (ArrayList<DataController.Users.User>) UserData.instance().array().clone();
    this.realName = realname;
    this.instructor = instructor;
    if (this.instructor == true) {
      namesMode = 1;
    }
    if (this.realName == true)
      UserData.sortOnRealName (array);
    // This fires switchNames, which returns early because initialized is still false; the list is
    // filled once, on the next line.
    namesComboBox.setSelectedIndex (mode);
    nameList.setModel (this.fillList());
    // The packed size becomes the fixed width and minimum height, taken before the saved bounds
    // are applied.
    minSize = super.getSize();
    if (current == null) {
      Dimension dim = super.getSize();
      this.setLocationRelativeTo(null);
      Point point = super.getLocation();
      current = DataController.Defaults.Default.setDefault (defName, point, dim);
    } else {
      setLocation (current.value.getLocation());
      setSize (current.value.getSize());
    }
    if ((bits & UserRestriction.SELECT) == 0) {
      nameList.setEnabled (false);
    } else {
      nameList.setEnabled (true);
    }
    initialized = true;
    this.setAlwaysOnTop (true);
  }

  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        nameList = new javax.swing.JList<>();
        namesComboBox = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Users");
        setAlwaysOnTop(true);
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                UserManagerListSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        nameList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        nameList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });
        nameList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                UserManagerListSelect.this.keyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(nameList);

        namesComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Start Volgorde", "Clubleden", "Alle Namen" }));
        namesComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchNames(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE))
            .add(layout.createSequentialGroup()
                .add(126, 126, 126)
                .add(namesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(119, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)
                .add(12, 12, 12)
                .add(namesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Keeps the width fixed and the height at least the initial height.
    private void windowDidResize (java.awt.event.ComponentEvent evt) {
      Dimension dim = super.getSize();
      boolean mod = false;
      
      if (minSize == null)
        return;
      if (dim.width != minSize.width) {
        dim.width = minSize.width;
        mod = true;
      }
      if (dim.height < minSize.height) {
        dim.height = minSize.height;
        mod = true;
      }
      if (mod == true) {
        super.setSize (dim);
        Graphics g = this.getGraphics();
        this.update(g);
        g.dispose();
      }
    }
    
  private void doubleClick(java.awt.event.MouseEvent evt) {
    Object entry = nameList.getSelectedValue();
    // A single click only selects. A double click takes the entry, looks the user up by login or
    // real name and closes the dialog, which lets the blocking select call return that user.
    if (evt.getClickCount() < 2)
      return;
    if (entry == null)
      return;
    String string = entry.toString();
  
    if (this.realName == false) {
      this.selected = UserData.instance().findUser (string);
    } else {
      this.selected = UserData.instance().findUserOnRealName(string);
    }
    this.dispose();
  }

  private void keyReleased(java.awt.event.KeyEvent evt) {
    int code = evt.getKeyCode();
    Object entry;
    
    // Enter, like Accept, takes the selection as a double click does.
    if (code == java.awt.event.KeyEvent.VK_ACCEPT || code == java.awt.event.KeyEvent.VK_ENTER) {
      entry = nameList.getSelectedValue();
      if (entry == null)
        return;
      String string = entry.toString();
  
      if (this.realName == false) {
        this.selected = UserData.instance().findUser (string);
      } else {
        this.selected = UserData.instance().findUserOnRealName(string);
      }
      this.dispose();
    }
  }

  /**
   * Empties the copied user array, saves the bounds under defName and clears window.
   */
  private void windowClosed(java.awt.event.WindowEvent evt) {
    if (array != null)
      array.clear ();
    if (current == null) {
      current =  new DataController.Defaults.Default (defName, this.getLocation(), super.getSize());
    } else {
      DataController.Defaults.Default dummy = current;
      dummy = current.setDefault (defName, this.getLocation(), super.getSize());
    }
    window = null;
  }

  /**
   * Ignored when no dialog is open or while the constructor sets the combo; otherwise the combo
   * index becomes namesMode and the list is rebuilt.
   */
  private void switchNames (java.awt.event.ActionEvent evt) {
    if (window == null)
      return;
    if (initialized == false)
      return;
    namesMode = namesComboBox.getSelectedIndex();
    nameList.setModel (this.fillList());
    window.requestFocus ();
  }
  
  /**
   * Mode 0 lists the pilots of the selected date's start sequence, sorted by name. With no entries
   * it falls back to mode 1 and sets the combo to match, and the block after it then fills the
   * list from all users in the same call.
   */
  private ListModel fillList () {
    UserData userdb = UserData.instance();
    DefaultListModel model = new DefaultListModel();
    
    if (namesMode == 0) {
      ssArray = StartSequenceData.instance().loadData (AppController.userEnv.selectedDate);
      int x, max = ssArray.size();
      StartSequence ss;
      
      if (max > 0) {
        StartSequenceData.sortOnName(ssArray);
        for (x = 0; x < max; x++) {
          ss = ssArray.get(x);
          // Entries whose pilot ident matches no user are skipped.
          User user = userdb.findUserOnIdent (ss.pilot);
          
          if (user != null) {
            if (this.realName == false)
              model.addElement (user.userName);
            else if ((user.bitfield & User.NOT_SELECTABLE_FOR_FLIGHT) == 0 && (this.instructor == false || (ss.ratings & 0x0040) != 0)) {
              model.addElement (user.realName);
            }
          }
        }
      } else {
        namesMode = 1;
        namesComboBox.setSelectedIndex (1);
      }
    }
    if (namesMode > 0) {
      int x, max = array.size();
      User user;
      if (max > 0) {
        for (x = 0; x < max; x++) {
          user = array.get(x);
          if (this.realName == false)
            model.addElement (user.userName);
          else {
            // All three tests must pass. Mode 3 skips the flight check, an instructor search needs
            // RATING_INSTRUCTION in the user's ratings, and mode 1 needs a bitfield bit outside
            // the low ten, so 0x0400 passes and 0x0200 fails.
            if ((namesMode == 3 || (user.bitfield & User.NOT_SELECTABLE_FOR_FLIGHT) == 0) && (this.instructor == false || (user.ratings & User.RATING_INSTRUCTION) != 0) && (namesMode != 1 || (user.bitfield & ~0x03ff) != 0) ) {
              model.addElement (user.realName);
            }
          }
        }
      }
    }
    return model;
  }
  
  public static User select (boolean nameMode, boolean startOrder) {
    // Same as the three-flag form with no instructor filter.
    return select (nameMode, false, startOrder);
  }
  
  public static User select (boolean nameMode, boolean isInstructor, boolean startOrder) {
    // show blocks because the dialog is modal. selected is reset after construction, so a dialog
    // closed without a choice yields null.
    window = new UserManagerListSelect (nameMode, isInstructor, startOrder, false);
    selected = null;
    window.show();
    return selected;
  }
  
  public static User select (boolean nameMode, boolean isInstructor, boolean startOrder, boolean allNames) {
    window = new UserManagerListSelect (nameMode, isInstructor, startOrder, allNames);
    selected = null;
    window.show();
    return selected;
  }
  
  public static User selectInstructor (boolean realname) {
    // Instructor chooser: namesMode is forced to 1, so when real names are shown only users with
    // the instruction rating and a bitfield bit above the low ten are listed.
    window = new UserManagerListSelect (realname, true, false, false);
    selected = null;
    window.show();
    return selected;
  }
  
  public static void sync (int id, short updateType) {
    // Refreshes only for an added or deleted record.
    if (window != null && (updateType == Sync.ADDED || updateType == Sync.DELETED)) {
      window.refresh();
    }
  }  
  
  /**
   * @return the window
   */
  public static UserManagerListSelect window() {
    return window;
  }

  public static void refreshAll() {
    // Only marks the layout invalid; unlike refresh, it does not rebuild the list.
    if (window != null)
      window.invalidate();
  }
  
  public static void closeWindowsWithId (long logonId) {
    // Closes the dialog only if it was opened under the given logon; dispose runs windowClosed,
    // and the waiting select call then returns null.
    if (window != null) {
      if (window.logonId == logonId) {
        window.dispose();
      }
    }
  }
  
  public void refresh() {
    // Rebuilds from current data; in mode 0 this reloads the start sequence for the selected date.
    nameList.setModel (fillList());
    
    nameList.repaint();
  }
  
 }
