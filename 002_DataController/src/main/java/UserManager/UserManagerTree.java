/*
 * Shows a dialog listing users as a flat tree, labelled by real name or login name and optionally
 * filtered by a membership category, from which a user's detail window is opened. fillTree builds
 * the model from UserData and runs again whenever the mode toggle, the category combo or a sync
 * event changes what should be shown. The static viewNames and viewCategory fields are shared by
 * every instance, so a reopened window shows the last mode used. The static window field holds the
 * dialog that showTree created and is cleared in windowClosed. Window position and size are stored
 * under defName through Default.
 */
package UserManager;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UserManagerTree extends JDialog {
    /**
     * Shared by all instances: true lists and looks up users by real name, false by login name.
     */
    private static boolean viewNames = true;
    /**
     * Membership bit mask used to filter the list; 0 shows every user. It stays in step with
     * catComboBox through selectCategory and categoryIndex.
     */
    private static short viewCategory = 0;

    private static String          defName    = "UserManagerTree";
    /**
     * Saved location and size; null until the first window has been placed, after which the
     * constructor restores from it.
     */
    private static Default         current    = DataController.Defaults.Default.getDefault(defName);

    private Dimension minSize;
    /**
     * The logon that opened the dialog, compared in closeWindowsWithId.
     */
    private long      logonId;

    public static UserManagerTree window;

    private JButton acceptButton;
    private JComboBox<String> catComboBox;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JToggleButton modeButton;
    private JTextField userField;
    private JTree userTree;


    public UserManagerTree(Frame parent) {
        initComponents();
        // rstr holds the current user's restriction bits for the user-manager group. Below, the
        // ADD bit enables the Select button and the SELECT bit enables the tree.
        short rstr = User.findUserRestrictionValue(User.GRP_USER_MANAGER, (short) 1, AppController.userEnv.currentUser.array);

        this.logonId = AppController.userEnv.logonId;
        userTree.setModel(fillTree());
        userTree.setRootVisible(false);
        // Taken right after pack and before any saved size is applied, so windowDidResize later
        // pins the width to the packed width even when a stored size differs.
        minSize = super.getSize();

        // On the very first window the dialog is centred and its place recorded; later windows
        // reuse the stored location and size.
        if (current == null) {
            Dimension size = super.getSize();

            setLocationRelativeTo(null);
            Point p = super.getLocation();

            current = Default.setDefault(defName, p, size);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        if ((rstr & UserRestriction.ADD) == 0) {
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
        }

        if ((rstr & UserRestriction.SELECT) == 0) {
            userTree.setEnabled(false);
        } else {
            userTree.setEnabled(true);
        }

        // Makes Enter in the login field fire add.
        getRootPane().setDefaultButton(acceptButton);

        userField.requestFocusInWindow();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        userField = new JTextField();
        acceptButton = new JButton();
        jScrollPane1 = new JScrollPane();
        userTree = new JTree();
        modeButton = new JToggleButton();
        catComboBox = new JComboBox<String>();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("User manager");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                UserManagerTree.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                UserManagerTree.this.windowDidResize(evt);
            }
        });

        jLabel1.setText("Login Name");

        userField.setMaximumSize(new Dimension(198, 20));
        userField.setMinimumSize(new Dimension(198, 20));
        userField.setPreferredSize(new Dimension(198, 20));

        acceptButton.setText("Select");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UserManagerTree.this.add(evt);
            }
        });

        userTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                UserManagerTree.this.doubleClick(evt);
            }
        });
        jScrollPane1.setViewportView(userTree);

        // The toggle and combo start from the static mode fields. The combo's listener is attached
        // only after setSelectedIndex, so this initial selection does not trigger selectCategory.
        modeButton.setSelected(!viewNames);
        modeButton.setText(viewNames ? "Login Ident" : "Namen");
        modeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UserManagerTree.this.switchMode(evt);
            }
        });

        catComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "Alle Namen", "Leden", "Aspirant", "Administratief", "Cursus", "Niet Leden" }));
        catComboBox.setSelectedIndex(categoryIndex(viewCategory));
        catComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UserManagerTree.this.selectCategory(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane1).add(layout.createSequentialGroup().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(modeButton).add(10, 10, 10).add(catComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(userField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(acceptButton).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(userField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(acceptButton)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(modeButton).add(catComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(13, 13, 13)));

        pack();
    }

    /**
     * The tree holds a hidden root with user leaves directly under it, so path element 1 is the
     * clicked user's label. A single click copies that label into userField. A double click opens
     * the user's object window if the label matches an existing user, looked up by login or real
     * name according to viewNames.
     */
    private void doubleClick(MouseEvent evt) {
        TreePath tp = userTree.getSelectionPath();

        if (tp == null)
            return;

        if (evt.getClickCount() < 2) {
            Object[] toplevel = tp.getPath();

            userField.setText(toplevel[1].toString());

            return;
        }

        if (tp != null) {
            Object[] toplevel = tp.getPath();

            if (!userTree.getModel().isLeaf(toplevel[toplevel.length - 1]))
                return;

            String name = toplevel[1].toString();

            if (!viewNames) {
                if (UserData.instance().findUser(name) != null)
                    UserManagerObject.showObject(name, false);
            } else {
                if (UserData.instance().findUserOnRealName(name) != null)
                    UserManagerObject.showObjectOnRealName(name, false);
            }
        }
    }

    /**
     * Blank input does nothing. The text is read as a real name or a login name according to
     * viewNames, so after toggling the mode the same text is looked up differently.
     */
    private void add(ActionEvent evt) {
        String name = userField.getText();

        if (name == null || name.length() < 1)
            return;

        if (viewNames)
            UserManagerObject.showObjectOnRealName(name, false);
        else
            UserManagerObject.showObject(name, false);
    }

    /**
     * Runs after dispose, including the dispose from closeWindowsWithId. It stores the final place
     * and size, then clears window so the next showTree builds a new dialog.
     */
    private void windowClosed(WindowEvent evt) {
        if (current == null) {
            current = new Default(defName, this.getLocation(), super.getSize());
        } else {
            DataController.Defaults.Default.setDefault(defName, this.getLocation(), super.getSize());
        }

        window = null;
    }

    /**
     * Flips the label mode; the button text names the mode that the next press will switch to. The
     * tree is rebuilt and minSize is reset to the current size, so the present height becomes the
     * new minimum.
     */
    private void switchMode(ActionEvent evt) {
        if (viewNames) {
            viewNames = false;

            modeButton.setText("Namen");
        } else {
            viewNames = true;

            modeButton.setText("Login Ident");
        }

        userTree.setModel(fillTree());
        userTree.setRootVisible(false);

        minSize = super.getSize();
    }

    /**
     * Example: with minSize 400x320, a drag to 500x250 is forced back to 400x320, while 400x500 is
     * kept. The null check covers resize events that arrive before the constructor sets minSize.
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

        // Redraws at once with the corrected size instead of waiting for a repaint.
        super.setSize(dim);
        Graphics g = super.getGraphics();
        super.update(g);
        g.dispose();
    }

    /**
     * Maps the combo index to a User membership mask, and index -1 (no selection) keeps the
     * current category. Example: choosing index 2 sets User.MEMBER_TEMP, and fillTree then keeps
     * users whose bitfield shares any bit with it. The tree is rebuilt only when the mask actually
     * changes.
     */
    private void selectCategory(ActionEvent evt) {
        short newViewCategory = viewCategory;

        if (catComboBox.getSelectedIndex() != -1) {
            switch (catComboBox.getSelectedIndex()) {
            case 0:
                newViewCategory = 0;
                break;
            case 1:
                newViewCategory = User.MEMBER_ACTIVE;
                break;
            case 2:
                newViewCategory = User.MEMBER_TEMP;
                break;
            case 3:
                newViewCategory = User.MEMBER_ADMIN;
                break;
            case 4:
                newViewCategory = User.MEMBER_COURSE;
                break;
            case 5:
                newViewCategory = User.MEMBER_NOMEMBER;
                break;
            default:
                break;
            }
        }

        if (viewCategory != newViewCategory) {
            viewCategory = newViewCategory;
            userTree.setModel(fillTree());
            userTree.setRootVisible(false);

            minSize = super.getSize();
        }
    }

    /**
     * The combo index of a category mask, the reverse of selectCategory.
     */
    private static int categoryIndex(short mask) {
        // Masks other than the five listed, 0 among them, map to index 0.
        switch (mask) {
        case User.MEMBER_ACTIVE:
            return 1;
        case User.MEMBER_TEMP:
            return 2;
        case User.MEMBER_ADMIN:
            return 3;
        case User.MEMBER_COURSE:
            return 4;
        case User.MEMBER_NOMEMBER:
            return 5;
        default:
            return 0;
        }
    }

    /**
     * Builds a new model on each call: a root labelled Users with one leaf per shown user, ordered
     * by real name or login name according to viewNames.
     */
    private DefaultTreeModel fillTree() {
        DefaultTreeModel treeModel = null;
        User user = null;
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Users");
        int i, dim;
        ArrayList<User> uaArray;

        uaArray = UserData.instance().array();
        dim = uaArray.size();

        if (viewNames)
            UserData.sortOnRealName(uaArray);
        else
            UserData.sort(uaArray);

        if (dim > 0) {
            for (i = 0; i < dim; i++) {
                // found is 1 to skip and 0 to add. With a category set, a user is added when
                // bitfield and viewCategory share a bit; with category 0, every user is added.
                int found = 1;

                user = uaArray.get(i);

                if (viewCategory != 0) {
                    if ((user.bitfield & viewCategory) != 0)
                        found = 0;
                } else
                    found = 0;

                if (found == 0) {
                    if (!viewNames)
                        top.add(new DefaultMutableTreeNode(user.userName));
                    else
                        top.add(new DefaultMutableTreeNode(user.realName));
                }
            }

            // An empty user list yields a root with no children, which shows as an empty tree
            // because the root is hidden.
            treeModel = new DefaultTreeModel(top);
        } else {
            treeModel = new DefaultTreeModel(top);
        }

        return treeModel;
    }

    /**
     * Reuses the existing dialog if there is one. Showing is deferred to the event queue so it
     * happens on the Swing event thread.
     */
    public static void showTree() {
        if (window == null)
            window = new UserManagerTree(new JFrame());

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                window.setVisible(true);
            }
        });
    }

    /**
     * Only update types 4096 and 16384 rebuild the tree; other changes leave it as it is.
     */
    public static void sync(int id, short updateType) {
        // Does nothing when no dialog is open.
        if (window != null && (updateType == Sync.ADDED || updateType == Sync.DELETED)) {
            window.refresh();
        }
    }

    public static UserManagerTree window() {
        return window;
    }

    public static void refreshAll() {
        // Only marks the layout invalid; unlike refresh, it does not rebuild the tree model.
        if (window != null)
            window.invalidate();
    }

    public static void closeWindowsWithId(long logonId) {
        // Closes the dialog only when it was opened under the given logon. dispose then runs
        // windowClosed, which clears window.
        if (window != null) {
            if (window.logonId == logonId)
                window.dispose();
        }
    }

    /**
     * Rebuilds with the current static mode and category. Because a new model replaces the old
     * one, the tree's previous selection is not kept.
     */
    public void refresh() {
        userTree.setModel(fillTree());
        userTree.setRootVisible(false);
        userTree.repaint();
    }
}
