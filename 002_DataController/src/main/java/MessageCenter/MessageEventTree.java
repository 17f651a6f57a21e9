/*
 * Dialog that shows message events as a tree. The hidden root has one node per submission date,
 * and each date node has a leaf for every event title. fillTree builds a fresh model from
 * MessageEventData's array, and refresh swaps that model in. A single shared instance lives in
 * window: showTree creates it lazily, windowClosed stores the location and size through Default
 * and clears window, and the static hooks act only on that instance. Double-clicking a title leaf
 * or pressing Accept parses the date back from the leaf's parent node, looks the event up by date
 * and title, and passes it to MessageEventObject.showObject.
 */
package MessageCenter;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.MessageCenter.MessageEvent;
import DataController.MessageCenter.MessageEventData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import StdLib.DateTime;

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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MessageEventTree extends JDialog {

    /**
     * Key under which this dialog's location and size are stored in Default.
     */
    private static String defName = "MessageEventTree";
    /**
     * Read once when the class loads. A null value means no geometry has been saved yet.
     */
    private static Default current = Default.getDefault(defName);

    /**
     * Size right after pack(). windowDidResize uses it to fix the width and set the minimum
     * height.
     */
    private Dimension minSize;
    /**
     * Logon id at construction time, matched by closeWindowsWithId.
     */
    private long logonId;

    /**
     * The one shared dialog. It is reset to null when the dialog closes.
     */
    public static MessageEventTree window;

    /**
     * Creates new form MessageEventTree
     */
    public MessageEventTree(Frame parent) {
        initComponents();

        // Bit 16 of this value enables Accept and bit 128 enables the tree.
        short permission = User.findUserRestrictionValue((short) 10, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        messageTree.setModel(this.fillTree());
        // Hides the "Message Events" root so that dates show as the top rows.
        messageTree.setRootVisible(false);

        minSize = super.getSize();
        // The first opening centres the dialog and saves that geometry. Later openings restore the
        // stored location and size.
        if (current == null) {
            Dimension dim = super.getSize();
            this.setLocationRelativeTo(null);
            Point pos = super.getLocation();
            current = Default.setDefault(defName, pos, dim);
        } else {
            this.setLocation(current.value.getLocation());
            this.setSize(current.value.getSize());
        }

        if ((permission & 16) == 0) {
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
        }

        if ((permission & 128) == 0) {
            messageTree.setEnabled(false);
        } else {
            messageTree.setEnabled(true);
        }

        this.getRootPane().setDefaultButton(acceptButton);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        acceptButton = new JButton();
        messageScrollPane = new JScrollPane();
        messageTree = new JTree();
        newButton = new JButton();

        // DISPOSE_ON_CLOSE makes closing raise windowClosed, which saves the geometry.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("AC Types");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                MessageEventTree.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        // Single clicks are delivered too; doubleClick filters them out.
        messageTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                doubleClick(evt);
            }
        });
        messageScrollPane.setViewportView(messageTree);

        newButton.setText("New");
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newMessage(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(newButton)
                        .addPreferredGap(LayoutStyle.RELATED, 249, Short.MAX_VALUE)
                        .add(acceptButton)
                        .addContainerGap())
                .add(messageScrollPane)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(messageScrollPane, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(acceptButton)
                                .add(newButton))
                        .add(19, 19, 19))
        );

        pack();
    }// </editor-fold>                        

    /**
     * Keeps the width at minSize.width and the height at no less than minSize.height. Example:
     * with minSize 400x260, a drag to 500x200 becomes 400x260. setSize and the repaint run on
     * every resize event, even when nothing was corrected.
     */
    private void windowDidResize(ComponentEvent evt) {
        Dimension dim = super.getSize();
        // Events that arrive before minSize is recorded are ignored.
        if (minSize == null) {
            return;
        }
        if (dim.width != minSize.width) {
            dim.width = minSize.width;
        }
        if (dim.height < minSize.height) {
            dim.height = minSize.height;
        }
        super.setSize(dim);
        Graphics g = getGraphics();
        this.update(g);
        g.dispose();
    }

    /**
     * The selection path is root, date node, title leaf, so nodes[1] holds the date text and
     * nodes[2] holds the title.
     */
    private void doubleClick(MouseEvent evt) {
        int date;
        String title;

        TreePath path = messageTree.getSelectionPath();
        // A single click does nothing.
        if (evt.getClickCount() < 2) {
            return;
        }
        if (path != null) {
            Object[] nodes = path.getPath();
            // fillTree gives every date node at least one title, so date rows fail this check and
            // only a title leaf gets through.
            if (messageTree.getModel().isLeaf(nodes[nodes.length - 1]) == false) {
                return;
            }
            // Turns the displayed date text back into a number using the same 'E' format that
            // fillTree used to write it.
            date = (int) DateTime.string2Date(nodes[1].toString(), null, 'E');
            title = nodes[2].toString();
            // If no event matches the date and title, nothing is shown.
            MessageEvent event = MessageEventData.instance().findMessageEvent(date, title);
            if (event != null) {
                MessageEventObject.showObject(event);
            }
        }

    }

    /**
     * Same lookup as doubleClick but without the click-count check. Nothing happens when there is
     * no selection or a date row is selected.
     */
    private void accept(ActionEvent evt) {
        int date;
        String title;

        TreePath path = messageTree.getSelectionPath();
        if (path != null) {
            Object[] nodes = path.getPath();
            if (messageTree.getModel().isLeaf(nodes[nodes.length - 1]) == false) {
                return;
            }
            date = (int) DateTime.string2Date(nodes[1].toString(), null, 'E');
            title = nodes[2].toString();
            MessageEvent event = MessageEventData.instance().findMessageEvent(date, title);
            if (event != null) {
                MessageEventObject.showObject(event);
            }
        }
    }

    /**
     * Stores the location and size, then clears window so that showTree builds a new dialog.
     */
    private void windowClosed(WindowEvent evt) {
        if (current == null) {
            current = new Default(defName, this.getLocation(), super.getSize());
        } else {
            current.setDefault(defName, this.getLocation(), super.getSize());
        }
        window = null;
    }

    private void newMessage(ActionEvent evt) {
        MessageEventObject.showObject(null);
    }

    /**
     * Starts a new date node only when submissionDate differs from the previous event's date, so
     * only consecutive events share a node. Dates A,A,B give two date nodes, while A,B,A give
     * three. The first title of a date is added in the same step that creates its node.
     */
    private DefaultTreeModel fillTree() {
        String date = null;
        DefaultMutableTreeNode dateNode = null;
        String sampleId = null;
        String svalue = null;
        DefaultMutableTreeNode titleNode = null;
        // Starting at 0 makes the first event always open a date node, so dateNode is set before
        // the else branch can run.
        long dateTime = 0;
        MessageEvent event;

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Message Events");

        ArrayList list = MessageEventData.instance().array();
        int size = list.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                event = (MessageEvent) list.get(i);
                if (event.submissionDate != dateTime) {
                    String[] value = DateTime.date2String(event.submissionDate, 'E', true);
                    date = value[0];
                    dateNode = new DefaultMutableTreeNode(date);
                    rootNode.add(dateNode);
                    dateTime = event.submissionDate;
                    titleNode = new DefaultMutableTreeNode(event.title);
                    dateNode.add(titleNode);
                } else {
                    titleNode = new DefaultMutableTreeNode(event.title);
                    dateNode.add(titleNode);
                }
            }
        }
        // When the array is empty, the model holds only the hidden root.
        return new DefaultTreeModel(rootNode);
    }

    /**
     * Creates the dialog on the first call and reuses it afterwards. Showing it is queued on the
     * event thread.
     */
    public static void showTree() {

        if (window == null) {
            window = new MessageEventTree(new JFrame());
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                window.setVisible(true);
            }
        });

    }

    /**
     * Only update types 4096 and 16384 rebuild the tree. The id argument is not used.
     */
    public static void sync(int id, short updateType) {
        // Any other update type is ignored, and nothing happens when no dialog is open.
        if (updateType == Sync.ADDED || updateType == Sync.DELETED) {
            if (window != null) {
                window.refresh();
            }
        }

    }

    public static MessageEventTree window() {
        return window;
    }

    /**
     * invalidate only marks the layout as stale and does not rebuild the tree; refresh does that.
     */
    public static void refreshAll() {
        if (window != null) {
            window.invalidate();
        }
    }

    /**
     * dispose raises windowClosed, which saves the geometry and clears window.
     */
    public static void closeWindowsWithId(long id) {
        if (window != null) {
            if (window.logonId == id) {
                window.dispose();
            }
        }
    }

    /**
     * Replacing the model discards the previous selection and expanded rows.
     */
    public void refresh() {
        messageTree.setModel(this.fillTree());
        messageTree.setRootVisible(false);
        messageTree.repaint();
    }

    // Variables declaration - do not modify                     
    private JButton acceptButton;
    private JScrollPane messageScrollPane;
    private JTree messageTree;
    private JButton newButton;
    // End of variables declaration                   
}
