/*
 * Shows a dialog listing users either by real name or by login name, filtered by a membership
 * category, and lets the user open a user's record from it. The static showList keeps one shared
 * instance in window. windowClosed stores the position and size under defName and clears window,
 * so the next showList builds a fresh dialog. fillList rebuilds the list model from UserData
 * whenever the mode, the category or, through sync and refresh, the user data changes. Mode and
 * category are static, so they carry over from one instance to the next.
 */
package UserManager;

import Controller.AppController;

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
import javax.swing.JFrame;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UserManagerList extends JDialog {

  /**
   * True lists real names and false lists login names; being static, the choice survives closing
   * and reopening the dialog.
   */
  private static boolean viewNames = true;
  /**
   * Category bit mask that fillList tests against each user's bitfield; 0 shows every user.
   */
  private static short viewCategory = 0;
  private static String defName = "UserManagerList";
  /**
   * Saved location and size for this dialog, looked up once when the class loads; null until the
   * first constructor call stores one.
   */
  private static DataController.Defaults.Default current = DataController.Defaults.Default.getDefault (defName);
  /**
   * The packed size recorded in the constructor; windowDidResize keeps the width at this value and
   * the height at or above it.
   */
  private Dimension minSize;
  /**
   * Logon session that opened the dialog, compared in closeWindowsWithId.
   */
  private long logonId;
  /**
   * The single open instance, or null after the dialog has closed.
   */
  public static UserManagerList window;

  private javax.swing.JButton acceptButton;
  private javax.swing.JComboBox<String> catComboBox;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JToggleButton modeButton;
  private javax.swing.JList nameList;
  private javax.swing.JTextField userField;

  public UserManagerList (java.awt.Frame frame) {
    super();
    initComponents();
    // Show the remembered mode and category in the controls.
    modeButton.setSelected (!viewNames);
    modeButton.setText (viewNames ? "Login Ident" : "Namen");
    catComboBox.setSelectedIndex (categoryIndex (viewCategory));
    // Restriction bits of the current user for the user manager group; the ADD bit enables the
    // Select button and the SELECT bit enables the list.
    short bits = User.findUserRestrictionValue (User.GRP_USER_MANAGER, (short) 1, AppController.userEnv.currentUser.array);
    logonId = AppController.userEnv.logonId;
    fillList();
    // Taken after pack in initComponents and before the saved size is applied, so the packed size
    // is the limit; a saved size with another width is pulled back to the packed width when the
    // resize event arrives.
    minSize = super.getSize();
    // On first use the dialog is centered on screen and that place and size are stored as the
    // default; later uses restore the stored bounds.
    if (current == null) {
      Dimension dim = super.getSize();
      this.setLocationRelativeTo(null);
      Point point = super.getLocation();
      current = DataController.Defaults.Default.setDefault (defName, point, dim);
    } else {
      setLocation (current.value.getLocation());
      setSize (current.value.getSize());
    }
   if ((bits & UserRestriction.ADD) == 0) {
     acceptButton.setEnabled (false);
   } else {
     acceptButton.setEnabled (true);
   }
   if ((bits & UserRestriction.SELECT) == 0) {
     nameList.setEnabled (false);
   } else {
     nameList.setEnabled (true);
   }
    // Enter in the login field presses Select, which runs add with the typed text.
    this.getRootPane().setDefaultButton (acceptButton);
    userField.requestFocusInWindow();
  }

  
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        userField = new javax.swing.JTextField();
        acceptButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        nameList = new javax.swing.JList<>();
        modeButton = new javax.swing.JToggleButton();
        catComboBox = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                UserManagerList.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        jLabel1.setText("Login Name");

        userField.setMaximumSize(new java.awt.Dimension(198, 20));
        userField.setMinimumSize(new java.awt.Dimension(198, 20));
        userField.setPreferredSize(new java.awt.Dimension(198, 20));

        acceptButton.setText("Select");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                add(evt);
            }
        });

        // fillList replaces this model in the constructor before the dialog is shown.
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
        jScrollPane1.setViewportView(nameList);

        modeButton.setText("Login Ident");
        modeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchMode(evt);
            }
        });

        // The index order must match selectCategory and categoryIndex: index 0 means all users,
        // and indexes 1 to 5 map to the member category masks.
        catComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Alle Namen", "Leden", "Aspirant", "Administratief", "Cursus", "Niet Leden" }));
        catComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectCategory(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(layout.createSequentialGroup()
                        .add(modeButton)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(catComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(userField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(acceptButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(userField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(acceptButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(modeButton)
                    .add(catComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Keeps the width fixed and the height at least the initial height.
    private void windowDidResize (java.awt.event.ComponentEvent evt) {
      Dimension dim = super.getSize();
      boolean mod = false;
      
      // minSize is null until the constructor records it, so resize events arriving before then
      // are ignored.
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
      // The size is reset and the dialog repainted at once only when a dimension was clamped;
      // setting the size fires another resize event, which then finds nothing to change.
      if (mod == true) {
        super.setSize (dim);
        Graphics g = this.getGraphics();
        this.update(g);
        g.dispose();
      }
    }
    
  /**
   * A single click copies the clicked entry into the login field. A double click opens that user's
   * record, looked up by login name or by real name according to the current mode, and only if the
   * lookup finds the user.
   */
  private void doubleClick(java.awt.event.MouseEvent evt) {
    Object entry = nameList.getSelectedValue();

    if (evt.getClickCount() < 2) {
      if (entry != null)
        userField.setText (entry.toString());
      return;
    }
    if (entry == null)
      return;
    String string = entry.toString();

    if (viewNames == false) {
      if (UserData.instance().findUser (string) != null) {
        UserManagerObject.showObject(string, false);
      }
    } else {
      if (UserData.instance().findUserOnRealName (string) != null) {
        UserManagerObject.showObjectOnRealName(string, false);
      }
    }
  }

  /**
   * Opens the record for the text in the login field, treated as a real name or a login name
   * according to the mode; empty text does nothing. Unlike a double click, no lookup is made
   * first.
   */
  private void add(java.awt.event.ActionEvent evt) {
    String string = userField.getText();
    
    if (string == null || string.length () < 1)
      return;
    if (this.viewNames) {
      UserManagerObject.showObjectOnRealName(string, false);
    } else {
      UserManagerObject.showObject(string, false);
    }
  }

  /**
   * Saves the dialog's last location and size under defName, then clears window so showList
   * creates a new dialog next time.
   */
  private void windowClosed(java.awt.event.WindowEvent evt) {
    if (current == null) {
      current =  new DataController.Defaults.Default (defName, this.getLocation(), super.getSize());
    } else {
      DataController.Defaults.Default dummy = current;
      dummy = DataController.Defaults.Default.setDefault (defName, this.getLocation(), super.getSize());
    }
    window = null;
  }

  /**
   * Toggles between real names and login names and rebuilds the list in the new form; the button
   * text names the mode that pressing it switches to.
   */
  private void switchMode(java.awt.event.ActionEvent evt) {
    if (viewNames == true) {
      viewNames = false;
      modeButton.setText ("Namen");
    } else {
      viewNames = true;
      modeButton.setText ("Login Ident");
    }
    fillList();
  }

  // The combo index of a category mask, the reverse of selectCategory.
  private static int categoryIndex (short cat) {
    switch (cat) {
      case User.MEMBER_ACTIVE: return 1;
      case User.MEMBER_TEMP: return 2;
      case User.MEMBER_ADMIN: return 3;
      case User.MEMBER_COURSE: return 4;
      case User.MEMBER_NOMEMBER: return 5;
      default: return 0;
    }
  }

/**
 * Maps the combo index to a category mask, keeping the current category when nothing is selected
 * (-1). For example, choosing index 2 gives MEMBER_TEMP, and the list is rebuilt only when that
 * mask differs from the current one.
 */
private void selectCategory(java.awt.event.ActionEvent evt) {
  short cat = viewCategory;

  if (catComboBox.getSelectedIndex() != -1) {
    switch (catComboBox.getSelectedIndex()) {
      case 0:         // All Members
        cat = 0;
        break;
      case 1:         // leden
      cat = User.MEMBER_ACTIVE;;
      break;
      case 2:         // aspirant
      cat = User.MEMBER_TEMP;
      break;
      case 3:         // administratief
      cat = User.MEMBER_ADMIN;
      break;
      case 4:         // cursisten
      cat = User.MEMBER_COURSE;
      break;
      case 5:         // niet leden
      cat = User.MEMBER_NOMEMBER;
      break;
    }
  }
  if (viewCategory != cat) {
    viewCategory = cat;
    fillList();
  }
}

  /**
   * Builds a new model from UserData. It sorts the users by real name or by login name to match
   * the mode, keeps those whose bitfield shares a bit with viewCategory (every user when it is 0),
   * and adds either the real name or the login name. The finished model then replaces the old one
   * whole.
   */
  private void fillList() {
    DefaultListModel model = new DefaultListModel();
    User user = null;
    ArrayList<User> ent = UserData.instance().array();
    int x, max = ent.size();
    
    if (this.viewNames) {
      UserData.sortOnRealName(ent);
    } else {
      UserData.sort(ent);
    }
    if (max > 0) {
      for (x = 0; x < max; x++) {
        user = ent.get(x);
          boolean skip = true;
          if (viewCategory != 0) {
            short mask = viewCategory;
            short bits = user.bitfield;
            
            // Any shared bit is enough, so a user who carries the chosen category bit along with
            // others is still listed.
            if ((bits & mask) != 0) {
              skip = false;
            }
          } else {
            skip = false;
          }
          if (skip == false) {
            if (this.viewNames == false) {
              model.addElement(user.userName);
            } else {
              model.addElement(user.realName);
            }
          }
      }
    }
    nameList.setModel (model);
  }
  
  /**
   * Reuses the open dialog if there is one; setVisible runs later on the event dispatch thread.
   */
  public static void showList() {
    if (window == null) {
      window = new UserManagerList (new JFrame ());
    }
    java.awt.EventQueue.invokeLater(new Runnable() {
      public void run() {
        window.setVisible(true);
      }
    });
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
  public static UserManagerList window() {
    return window;
  }

  /**
   * Only marks the layout invalid; unlike refresh, it does not reload the names.
   */
  public static void refreshAll() {
    if (window != null)
      window.invalidate();
  }
  
  /**
   * Closes the dialog only if it was opened under the given logon; dispose leads to windowClosed,
   * which saves the bounds and clears window.
   */
  public static void closeWindowsWithId (long logonId) {
    if (window != null) {
      if (window.logonId == logonId) {
        window.dispose();
      }
    }
  }
  
  /**
   * Rebuilds the model from current user data; sync calls it after a user is added or deleted.
   */
  public void refresh() {
    fillList();
    
    nameList.repaint();
  }
 }
