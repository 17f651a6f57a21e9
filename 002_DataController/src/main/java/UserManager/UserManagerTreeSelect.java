/*
 * Shows a modal picker from which the caller gets one User back. The static select and
 * selectInstructor methods build a dialog, block in show until it is disposed, and return the
 * static selected field, which doubleClick or keyReleased sets just before disposing. The list
 * comes from fillTree and is driven by the static namesMode: the start sequence of the selected
 * date, club members, or all names. When real names are shown, filters for flight selectability
 * and instructor rating apply. The dialog works on its own copy of the UserData list and stores
 * its position and size under defName through Default when closed.
 */
package UserManager;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.StartSequence.StartSequenceData;
import DataController.StartSequence.StartSequence;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UserManagerTreeSelect extends JDialog {

    /**
     * The dialog currently open; each select call replaces it and windowClosed clears it.
     */
    private static UserManagerTreeSelect window;
    /**
     * The result handed back by the select methods. It stays null when the dialog closes without a
     * pick or when the lookup finds no user.
     */
    private static User selected;
    /**
     * Modes 0 to 2 match the combo indices: 0 is the start-sequence list, 1 is club members and 2
     * is all names. Mode 3 is all names including users with bitfield bit 0x1, and only
     * allNames sets it.
     */
    private static int namesMode = 0;

    private static String defName = "UserManagerTreeSelect";
    private static Default current = DataController.Defaults.Default.getDefault(defName);

    /**
     * A shallow ArrayList copy of the UserData list, so sorting and clearing it leave the shared
     * list untouched.
     */
    private ArrayList<User> array;
    private ArrayList<StartSequence> ssArray;
    private Dimension minSize;
    /**
     * When set, labels are real names, lookups use findUserOnRealName, and the flight and
     * instructor filters in fillTree apply.
     */
    private boolean realName;
    /**
     * Restricts real-name lists to users with an instruction rating.
     */
    private boolean instructor;
    /**
     * Stays false during construction so that switchNames ignores the combo events fired there.
     */
    private boolean initialized = false;
    private long logonId;

    private JScrollPane jScrollPane1;
    private JComboBox namesComboBox;
    private JTree userTree;

    public UserManagerTreeSelect(boolean realName, boolean instructor, boolean startOrder, boolean allNames) {
        initComponents();
        short rstr = User.findUserRestrictionValue(User.GRP_USER_MANAGER, (short) 1, AppController.userEnv.currentUser.array);

        logonId = AppController.userEnv.logonId;

        // With startOrder the list starts from the start sequence of the selected date,
        // otherwise from the club member list. allNames overrides both.
        if (startOrder)
            namesMode = 0;
        else
            namesMode = 1;

        if (allNames)
            namesMode = 3;

        // The combo has three entries, so mode 3 shows as index 2. namesMode itself stays 3
        // because switchNames ignores the event that setSelectedIndex fires before initialized is
        // set.
        int localnamesmode = namesMode;

        if (localnamesmode == 3)
            localnamesmode = 2;

        this.array = (ArrayList<User>) UserData.instance().array().clone();
        this.realName = realName;
        this.instructor = instructor;
        // An instructor pick fills the list from the member list; the combo index chosen above is
        // left as it is.
        if (this.instructor) {
            namesMode = 1;
        }

        // Only the real-name view is re-sorted; login names keep the order of the UserData list.
        if (this.realName)
            UserData.sortOnRealName(this.array);

        namesComboBox.setSelectedIndex(localnamesmode);
        userTree.setModel(fillTree());
        userTree.setRootVisible(false);
        minSize = super.getSize();

        // Same placement rule as the manager tree: centre and record on first use, otherwise reuse
        // the stored place and size.
        if (current == null) {
            Dimension size = super.getSize();

            setLocationRelativeTo(null);
            Point p = super.getLocation();

            current = DataController.Defaults.Default.setDefault(defName, p, size);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        // With the tree disabled, it cannot be used to pick a user.
        if ((rstr & UserRestriction.SELECT) == 0) {
            userTree.setEnabled(false);
        } else {
            userTree.setEnabled(true);
        }

        initialized = true;

        setAlwaysOnTop(true);
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        userTree = new JTree();
        namesComboBox = new JComboBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Users");
        setAlwaysOnTop(true);
        // Modal, so show in the select methods blocks until the dialog is disposed.
        setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                UserManagerTreeSelect.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        userTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                doubleClick(evt);
            }
        });
        userTree.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                UserManagerTreeSelect.this.keyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(userTree);

        namesComboBox.setModel(new DefaultComboBoxModel(new String[] { "Start Volgorde", "Clubleden", "Alle Namen" }));
        namesComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                switchNames(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap(123, Short.MAX_VALUE).add(namesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(120, 120, 120)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE).addPreferredGap(LayoutStyle.UNRELATED).add(namesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(11, 11, 11)));

        pack();
    }

    /**
     * Only a double click on a leaf picks a user; path element 1 is the user label under the
     * hidden root. The label is looked up by login or real name, the result goes into selected,
     * and dispose ends the blocking show.
     */
    private void doubleClick(MouseEvent evt) {
        TreePath tp = userTree.getSelectionPath();

        if (evt.getClickCount() < 2)
            return;

        if (tp != null) {
            Object[] toplevel = tp.getPath();

            if (!userTree.getModel().isLeaf(toplevel[toplevel.length - 1]))
                return;

            String name = toplevel[1].toString();

            if (!realName)
                selected = UserData.instance().findUser(name);
            else
                selected = UserData.instance().findUserOnRealName(name);

            dispose();
        }

    }

    /**
     * Enter or Accept on the selected entry works the same way as a double click.
     */
    private void keyReleased(KeyEvent evt) {
        int code = evt.getKeyCode();

        if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ACCEPT) {
            TreePath tp = userTree.getSelectionPath();

            if (tp != null) {
                Object[] toplevel = tp.getPath();

                if (!userTree.getModel().isLeaf(toplevel[toplevel.length - 1]))
                    return;

                String name = toplevel[1].toString();

                if (!realName)
                    selected = UserData.instance().findUser(name);
                else
                    selected = UserData.instance().findUserOnRealName(name);

                dispose();
            }
        }
    }

    /**
     * Same rule as the manager tree: the width stays at minSize's width and the height never drops
     * below it.
     */
    private void windowDidResize(ComponentEvent evt) {
        Dimension dim = super.getSize();

        if (minSize == null)
            return;

        // width is fixed, height may only grow beyond the minimum
        if (dim.width != minSize.width)
            dim.width = minSize.width;

        if (dim.height < minSize.height)
            dim.height = minSize.height;

        super.setSize(dim);
        Graphics g = super.getGraphics();
        super.update(g);
        g.dispose();
    }

    /**
     * Clears the private copy, stores the place and size, then resets window.
     */
    private void windowClosed(WindowEvent evt) {
        if (array != null)
            array.clear();

        if (current == null) {
            current = new Default(defName, this.getLocation(), super.getSize());
        } else {
            DataController.Defaults.Default.setDefault(defName, this.getLocation(), super.getSize());
        }

        window = null;
    }

    /**
     * Ignored while no dialog is registered or while it is still being constructed. Choosing index
     * 2 here sets mode 2, not 3, so users with the not-selectable flag stay hidden after
     * switching.
     */
    private void switchNames(ActionEvent evt) {
        if (window == null)
            return;

        if (!initialized)
            return;

        namesMode = namesComboBox.getSelectedIndex();

        userTree.setModel(fillTree());
        userTree.setRootVisible(false);

        window.requestFocus();
    }

    /**
     * Builds a root with user leaves. Mode 0 lists pilots from the start sequence of
     * AppController.userEnv.selectedDate, sorted by name; modes 1 to 3 list the copied user array.
     */
    private DefaultTreeModel fillTree() {
        DefaultTreeModel treeModel = null;
        User user = null;
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Users");
        int i, dim;

        if (namesMode == 0) {
            ssArray = DataController.StartSequence.StartSequenceData.instance().loadData(AppController.userEnv.selectedDate);
            dim = ssArray.size();

            if (dim > 0) {
                StartSequenceData.sortOnName(ssArray);

                for (i = 0; i < dim; i++) {
                    StartSequence ss = ssArray.get(i);

                    // Entries whose pilot ident matches no user are skipped. Login names are added
                    // without filters. Real names leave out not-selectable users and, for an
                    // instructor pick, need bit 0x40 in the entry's ratings.
                    if ((user = UserData.instance().findUserOnIdent(ss.pilot)) != null) {
                        if (!realName)
                            top.add(new DefaultMutableTreeNode(user.userName));
                        else {
                            if ((user.bitfield & User.NOT_SELECTABLE_FOR_FLIGHT) == 0) {
                                if (instructor) {
                                    if ((ss.ratings & 0x40) != 0)
                                        top.add(new DefaultMutableTreeNode(user.realName));
                                } else {
                                    top.add(new DefaultMutableTreeNode(user.realName));
                                }
                            }
                        }
                    }
                }
            } else {
                // An empty start sequence falls back to the member list: namesMode becomes 1 so
                // the block below fills the tree, and the combo is moved to match.
                namesMode = 1;
                namesComboBox.setSelectedIndex(1);
            }
        }

        if (namesMode > 0) {
            dim = array.size();

            if (dim > 0) {
                for (i = 0; i < dim; i++) {
                    user = array.get(i);

                    if (!realName)
                        top.add(new DefaultMutableTreeNode(user.userName));
                    else {
                        // users with bit 0x1 set are only listed when all names are shown
                        if ((namesMode == 3) || (user.bitfield & User.NOT_SELECTABLE_FOR_FLIGHT) == 0) {
                            // Example for real names: an instructor pick keeps only users with
                            // RATING_INSTRUCTION. In mode 1 a user also needs some bitfield bit
                            // above the low ten, so bitfield 0x400 passes and 0x0ff is dropped.
                            if ((!instructor || (user.ratings & User.RATING_INSTRUCTION) != 0)
                                    && (namesMode != 1 || (user.bitfield & ~0x3ff) != 0))
                                top.add(new DefaultMutableTreeNode(user.realName));
                        }
                    }
                }
            }
        }

        treeModel = new DefaultTreeModel(top);

        return treeModel;
    }

    /**
     * Same as the three-flag form with instructor set to false.
     */
    public static User select(boolean realName, boolean startOrder) {
        return select(realName, false, startOrder);
    }

    public static User select(boolean realName, boolean instructor, boolean startOrder) {
        // selected is reset before the blocking show so that an earlier result is not returned.
        window = new UserManagerTreeSelect(realName, instructor, startOrder, false);
        selected = null;

        window.show();

        return selected;
    }

    /**
     * allNames gives mode 3, which also lists not-selectable users by real name, unless instructor
     * forces mode 1.
     */
    public static User select(boolean realName, boolean instructor, boolean startOrder, boolean allNames) {
        window = new UserManagerTreeSelect(realName, instructor, startOrder, allNames);
        selected = null;

        window.show();

        return selected;
    }

    /**
     * Starts from the member list filtered to instructors; startOrder is false here.
     */
    public static User selectInstructor(boolean realName) {
        window = new UserManagerTreeSelect(realName, true, false, false);
        selected = null;

        window.show();

        return selected;
    }

    /**
     * Only update types 4096 and 16384 rebuild the tree.
     */
    public static void sync(int id, short updateType) {
        // Does nothing when no dialog is open.
        if (window != null && (updateType == Sync.ADDED || updateType == Sync.DELETED)) {
            window.refresh();
        }
    }

    public static UserManagerTreeSelect window() {
        return window;
    }

    public static void refreshAll() {
        // Only marks the layout invalid; the tree model is not rebuilt.
        if (window != null)
            window.invalidate();
    }

    public static void closeWindowsWithId(long logonId) {
        // Closes the dialog only when it was opened under the given logon; windowClosed then
        // clears window.
        if (window != null) {
            if (window.logonId == logonId)
                window.dispose();
        }
    }

    /**
     * Rebuilds from the current namesMode. In mode 0 the start sequence is reloaded for the
     * selected date, while modes 1 to 3 reuse the copy taken at construction.
     */
    public void refresh() {
        userTree.setModel(fillTree());
        userTree.setRootVisible(false);
        userTree.repaint();
    }
}
