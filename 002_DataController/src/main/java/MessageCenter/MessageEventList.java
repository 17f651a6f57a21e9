/*
 * Dialog that lists message events in two columns: distinct submission dates on the left and, once
 * a date is picked, the titles submitted on that date on the right. fillLists rebuilds both lists
 * from MessageEventData's array, and selectedDate decides which titles appear. A single shared
 * instance is kept in window. showList creates it lazily, while windowClosed saves the dialog's
 * location and size through Default and then clears window. The static sync, refreshAll and
 * closeWindowsWithId hooks act only on that instance. A title chosen with Accept or a double click
 * is looked up by date and title and passed to MessageEventObject.showObject.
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

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MessageEventList extends JDialog {

    /**
     * Key under which this dialog's location and size are stored in Default.
     */
    private static String defName = "MessageEventList";
    /**
     * Read once when the class loads. A null value means no geometry has been saved yet, a case
     * both the constructor and windowClosed check.
     */
    private static Default current = Default.getDefault(defName);

    /**
     * Size right after pack(), taken before any saved size is applied. windowDidResize keeps the
     * width at this value and the height at or above it.
     */
    private Dimension minSize;
    /**
     * Parsed from the date string selected in dateList. 0 means no date has been picked, and
     * fillLists then leaves the title list empty.
     */
    private long selectedDate;
    /**
     * Set from titleList on a click or on Accept, and cleared whenever a new date is picked.
     */
    private String selectedTitle;
    /**
     * Logon id at construction time, matched by closeWindowsWithId.
     */
    private long logonId;

    /**
     * The one shared dialog. It is reset to null in windowClosed so that the next showList builds
     * a fresh one.
     */
    public static MessageEventList window;

    /**
     * Creates new form MessageEventList
     */
    public MessageEventList(Frame parent) {
        // The components must exist before fillLists sets their models and the permission bits
        // below enable or disable them.
        initComponents();
        // Only two bits of this value are read below: 16 governs the Accept button and 128 governs
        // both lists together.
        short permission = User.findUserRestrictionValue((short) 10, (short) 1, AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;
        this.fillLists();

        minSize = super.getSize();
        // The first opening centres the dialog and records that geometry. Later openings restore
        // the saved location and size, which can be larger than minSize.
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
            dateList.setEnabled(false);
            titleList.setEnabled(false);
        } else {
            dateList.setEnabled(true);
            titleList.setEnabled(true);
        }

        // Pressing Enter in the dialog triggers Accept while that button is enabled.
        this.getRootPane().setDefaultButton(acceptButton);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        acceptButton = new JButton();
        dateScrollPane = new JScrollPane();
        dateList = new JList<>();
        titleScrollPane = new JScrollPane();
        titleList = new JList<>();
        newButton = new JButton();

        // DISPOSE_ON_CLOSE makes closing raise windowClosed, which saves the geometry and clears
        // window.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                MessageEventList.this.windowClosed(evt);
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

        // These placeholder items are replaced when the constructor calls fillLists.
        dateList.setModel(new AbstractListModel() {
            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        // mouseClicked is also delivered for single clicks, and doubleClickDate acts on any click
        // count.
        dateList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                doubleClickDate(evt);
            }
        });
        dateScrollPane.setViewportView(dateList);

        titleList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        // doubleClickTitle records the title on every click but only opens the event on a double
        // click.
        titleList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                doubleClickTitle(evt);
            }
        });
        titleScrollPane.setViewportView(titleList);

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
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(layout.createSequentialGroup()
                                        .add(dateScrollPane, GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(titleScrollPane, GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE))
                                .add(layout.createSequentialGroup()
                                        .add(newButton)
                                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(acceptButton)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(dateScrollPane, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
                                .add(titleScrollPane))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(acceptButton)
                                .add(newButton))
                        .addContainerGap())
        );

        pack();
    }// </editor-fold>                        

    /**
     * Locks the width to minSize.width and lets the height grow but not shrink below
     * minSize.height. Example: with minSize 300x280, a drag to 420x200 is reset to 300x280. The
     * dialog is repainted at once, and only when a value was corrected.
     */
    private void windowDidResize(ComponentEvent evt) {
        boolean sizeChanged = false;
        Dimension dim = super.getSize();
        // Resize events that arrive before the constructor records minSize are ignored.
        if (minSize == null) {
            return;
        }
        if (dim.width != minSize.width) {
            dim.width = minSize.width;
            sizeChanged = true;
        }
        if (dim.height < minSize.height) {
            dim.height = minSize.height;
            sizeChanged = true;
        }
        if (sizeChanged) {
            super.setSize(dim);
            Graphics g = getGraphics();
            this.update(g);
            g.dispose();
        }
    }

    /**
     * Runs on any click. It turns the selected date text back into a long, drops the previous
     * title and rebuilds the lists, so the titles for that date appear.
     */
    private void doubleClickDate(MouseEvent evt) {
        Object obj = dateList.getSelectedValue();
        if (obj == null) {
            return;
        }
        // string2Date with 'E' reverses the date2String 'E' format used in fillLists. Titles are
        // listed only when the parsed value equals an event's submissionDate exactly.
        selectedDate = DateTime.string2Date(obj.toString(), null, 'E');
        selectedTitle = null;
        this.fillLists();
    }

    /**
     * Reads the title at the moment of the press instead of relying on an earlier click. Both a
     * picked date and a non-empty title are needed before a lookup is made.
     */
    private void accept(ActionEvent evt) {
        Object obj = titleList.getSelectedValue();
        selectedTitle = obj == null ? null : obj.toString();
        if (selectedDate <= 0) {
            return;
        }
        if (selectedTitle == null || selectedTitle.length() < 1) {
            return;
        }
        MessageEventObject.showObject(MessageEventData.instance().findMessageEvent(selectedDate, selectedTitle));
    }

    private void doubleClickTitle(MouseEvent evt) {
        Object obj = titleList.getSelectedValue();
        if (obj == null) {
            return;
        }
        selectedTitle = obj.toString();
        // A single click only records the title.
        if (evt.getClickCount() < 2) {
            return;
        }
        // If no event matches the date and title, nothing is opened.
        MessageEvent event = MessageEventData.instance().findMessageEvent((int) selectedDate, selectedTitle);
        if (event != null) {
            MessageEventObject.showObject(event);
        }
    }

    /**
     * Stores the current location and size, either as a new Default or by updating the one already
     * loaded.
     */
    private void windowClosed(WindowEvent evt) {
        if (current == null) {
            current = new Default(defName, this.getLocation(), super.getSize());
        } else {
            current.setDefault(defName, this.getLocation(), super.getSize());
        }
        // Clearing the reference lets showList construct a new dialog next time.
        window = null;
    }

    /**
     * Passes null instead of an event.
     */
    private void newMessage(ActionEvent evt) {
        MessageEventObject.showObject(null);
    }

    /**
     * Rebuilds both models from scratch. Dates are merged only across consecutive events, so array
     * dates A,A,B give the rows A,B, while A,B,A give A,B,A. Titles are filled in only when
     * selectedDate is non-zero.
     */
    private void fillLists() {
        DefaultListModel dateModel = new DefaultListModel();
        DefaultListModel titleModel = new DefaultListModel();
        String svalue = null;
        long date = 0;
        MessageEvent event;

        ArrayList list = MessageEventData.instance().array();
        int size = list.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                event = (MessageEvent) list.get(i);
                // date starts at 0, so the first event always adds a row.
                if (event.submissionDate != date) {
                    dateModel.addElement(StdLib.DateTime.date2String(event.submissionDate, 'E', true)[0]);
                    date = event.submissionDate;
                }
            }
            dateList.setModel(dateModel);
            if (selectedDate != 0) {
                String[] value = DateTime.date2String(selectedDate, 'E', true);
                // Reselects the picked date in the new model and scrolls it into view.
                dateList.setSelectedValue(value[0], true);
                for (int i = 0; i < size; i++) {
                    event = (MessageEvent) list.get(i);
                    if (event.submissionDate == selectedDate) {
                        titleModel.addElement(event.title);
                    }
                }
            }
            titleList.setModel(titleModel);
        } else {
            dateList.setModel(dateModel);
            titleList.setModel(titleModel);
        }

    }

    /**
     * Builds the dialog on the first call and reuses it afterwards. Showing it is queued on the
     * event thread.
     */
    public static void showList() {

        if (window == null) {
            window = new MessageEventList(new JFrame());
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                window.setVisible(true);
            }
        });

    }

    /**
     * Only update types 4096 and 16384 rebuild the lists. The id argument is not used.
     */
    public static void sync(int id, short updateType) {
        // Any other update type is ignored, and nothing happens when no dialog is open.
        if (updateType == Sync.ADDED || updateType == Sync.DELETED) {
            if (window != null) {
                window.refresh();
            }
        }

    }

    public static MessageEventList window() {
        return window;
    }

    /**
     * invalidate only marks the layout as stale. It does not re-read the events; refresh does
     * that.
     */
    public static void refreshAll() {
        if (window != null) {
            window.invalidate();
        }
    }

    /**
     * dispose raises windowClosed, which saves the geometry and sets window to null.
     */
    public static void closeWindowsWithId(long id) {
        if (window != null) {
            if (window.logonId == id) {
                window.dispose();
            }
        }
    }

    /**
     * Keeps selectedDate, so after the rebuild the same date stays selected and its titles are
     * listed again.
     */
    public void refresh() {
        this.fillLists();
        dateList.repaint();
        titleList.repaint();
    }

    // Variables declaration - do not modify                     
    private JButton acceptButton;
    private JList dateList;
    private JScrollPane dateScrollPane;
    private JScrollPane titleScrollPane;
    private JButton newButton;
    private JList titleList;
    // End of variables declaration                   
}
