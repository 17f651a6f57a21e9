/*
 * Lists the distinct start moments in RegPlanningData in one list and, for the chosen moment, the
 * registrations planned from it in a second list. A click on a start copies it into the date and
 * time fields and refills both lists. A double click on a registration, or Accept with the typed
 * date, time and registration, opens RegPlanningObject for that entry. Position and size are kept
 * in a Default under defName: restored in the constructor and saved again in windowClosed. A
 * single static window is reused by showList, and windowClosed clears it.
 */
package DalriTro;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.DalriTro.RegPlanning;
import DataController.DalriTro.RegPlanningData;
import DataController.Users.User;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

//
// Dialog listing the start moments of the fleet planning entries and, for the chosen moment, their
// registrations. The list twin of RegPlanningTree.
//
public class RegPlanningList extends JDialog {

    private JButton acceptButton;
    private JTextField dateField;
    private JList startList;
    private JList regList;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextField regField;
    private JTextField timeField;

    /**
     * Key of the stored window geometry; current is read once when the class loads and is shared
     * by every dialog made from it.
     */
    private static String defName = "RegPlanningList";
    private static Default current = Default.getDefault(defName);
    /**
     * Logon id of the session that created the dialog; closeWindowsWithId compares against it.
     */
    private long logonId;
    /**
     * Packed size; windowDidResize holds the width to it and the height at or above it, and
     * ignores events while it is still null.
     */
    private Dimension minSize;
    // Start timestamps in the order of startList, and the one chosen in it (0 is none)
    private ArrayList<Long> starts = new ArrayList<Long>();
    private long selectedDate;

    /**
     * Shared dialog created by showList and cleared in windowClosed.
     */
    public static RegPlanningList window;

    /** Creates new form RegPlanningList */
    public RegPlanningList(java.awt.Frame parent) {
        initComponents();

        // Same restriction as RegPlanningTree: bit 0x10 enables Accept and bit 0x80 the lists.
        short access = User.findUserRestrictionValue(
                (short) 23,
                (short) 1,
                AppController.userEnv.currentUser.array);
        logonId = AppController.userEnv.logonId;

        // selectedDate is still 0 here, so only start moments are listed and regList stays empty.
        fillLists();

        // Taken after pack() and before a stored size is applied, so the bound is the packed size,
        // not the stored one.
        minSize = super.getSize();

        // First use: the dialog is centered and its position and size are stored under defName.
        if (current == null) {
            Dimension size = super.getSize();
            setLocationRelativeTo(null);
            Point loc = super.getLocation();
            current = Default.setDefault(defName,loc,size);
        } else {
            // A stored size may differ in width from minSize; windowDidResize then sets the width
            // back to the packed width.
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }

        if ((access & 0x00000010) == 0) {
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
        }
        if ((access & 0x00000080) == 0) {
            startList.setEnabled(false);
            regList.setEnabled(false);
        } else {
            startList.setEnabled(true);
            regList.setEnabled(true);
        }

        if (current == null) this.setLocationRelativeTo(null);
        // Makes Accept the button that Enter presses.
        getRootPane().setDefaultButton(acceptButton);
    }

    private void initComponents() {
        acceptButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        startList = new javax.swing.JList();
        jScrollPane2 = new javax.swing.JScrollPane();
        regList = new javax.swing.JList();
        dateField = new javax.swing.JTextField();
        regField = new javax.swing.JTextField();
        timeField = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Fleet Planning");
        // Closing saves the geometry and clears the shared window, in windowClosed.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                RegPlanningList.this.windowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowDidResize(evt);
            }
        });

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        // A click on a start moment goes to clickStart.
        startList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clickStart(evt);
            }
        });
        jScrollPane1.setViewportView(startList);

        // Single and double clicks both go to doubleClick, which checks the click count itself.
        regList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });
        jScrollPane2.setViewportView(regList);

        dateField.setMaximumSize(new java.awt.Dimension(68, 20));
        dateField.setMinimumSize(new java.awt.Dimension(68, 20));
        dateField.setPreferredSize(new java.awt.Dimension(68, 20));

        regField.setMaximumSize(new java.awt.Dimension(220, 20));
        regField.setMinimumSize(new java.awt.Dimension(220, 20));
        regField.setPreferredSize(new java.awt.Dimension(220, 20));

        timeField.setMaximumSize(new java.awt.Dimension(40, 20));
        timeField.setMinimumSize(new java.awt.Dimension(40, 20));
        timeField.setPreferredSize(new java.awt.Dimension(40, 20));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(dateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(timeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(regField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 159, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(acceptButton)
                .addContainerGap(25, Short.MAX_VALUE))
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
                    .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(dateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(regField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(timeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(acceptButton))
                .add(19, 19, 19))
        );
        pack();
    }

    /**
     * Width stays at the packed width; height may grow but not shrink below the packed height.
     */
    private void windowDidResize(java.awt.event.ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean changed = false;

        // Resize events before minSize is set in the constructor are ignored.
        if (minSize == null) return;

        // Example: packed at 400x300 and dragged to 500x250, the size is set back to 400x300;
        // dragged to 400x450, it stays.
        if (size.width != minSize.width) {
            size.width = minSize.width;
            changed = true;
        }
        if (size.height < minSize.height) {
            size.height = minSize.height;
            changed = true;
        }
        if (changed) {
            super.setSize(size);
            java.awt.Graphics g = getGraphics();
            update(g);
            g.dispose();
        }
    }

    /**
     * Any click on a start moment selects it: it is copied into the date and time fields and the
     * registrations planned from that moment are listed.
     */
    private void clickStart(java.awt.event.MouseEvent evt) {
        int index = startList.getSelectedIndex();

        // No selection gives -1, and the index is also checked against starts, whose order matches
        // startList because fillLists fills both together.
        if (index < 0 || index >= starts.size()) return;

        selectedDate = starts.get(index).longValue();
        String [] strs = DateTime.date2String(selectedDate,'E',true);
        dateField.setText(strs[0]);
        timeField.setText(strs[1]);
        // Any registration shown belonged to the previous start, so it is cleared.
        regField.setText("");
        // Rebuilds both lists: regList now shows the registrations of the chosen start, and the
        // start is selected again.
        fillLists();
    }

    /**
     * A single click copies the registration into its field; a double click opens the entry of
     * that registration at the chosen start, if it still exists in the data.
     */
    private void doubleClick(java.awt.event.MouseEvent evt) {
        Object obj = regList.getSelectedValue();

        if (obj == null) return;

        // The registration text of the row is used as it is shown in the list.
        String melneDex = obj.toString();
        regField.setText(melneDex);

        if (evt.getClickCount() < 2) return;

        // The entry is looked up again because the data may have changed since the list was
        // filled; a missing entry opens nothing.
        if (RegPlanningData.instance().findRegPlanning(melneDex,selectedDate) != null) {
            RegPlanningObject.showObject(melneDex,selectedDate);
        }
    }

    private void accept(java.awt.event.ActionEvent evt) {
        long date;
        // The moment comes from the two text fields, so a typed date and time that are not in the
        // list are also accepted.
        date = DateTime.string2Date(dateField.getText(),timeField.getText(),'E');
        String melneDex = regField.getText();

        // A nonpositive date or an empty registration does nothing and shows no message.
        if (date <= 0) return;
        if (melneDex == null || melneDex.length() < 1) return;

        RegPlanningObject.showObject(melneDex,date);
    }

    private void windowClosed(java.awt.event.WindowEvent evt) {
        if (current == null) {
            current = new Default(defName,getLocation(),super.getSize());
        } else {
            // Stores the current position and size under defName for the next dialog.
            Default.setDefault(defName,getLocation(),super.getSize());
        }
        // Cleared so that showList builds a new dialog next time.
        window = null;
    }

    /**
     * Start moments are collapsed like the date and time nodes of RegPlanningTree: only when equal
     * entries sit next to each other in the array.
     */
    private void fillLists() {
        DefaultListModel startModel = new DefaultListModel();
        DefaultListModel regModel = new DefaultListModel();
        // Starts from 0, so a start value of 0 is never added as a row.
        long prevStart = 0;
        int selectedIndex = -1;

        ArrayList ary = RegPlanningData.instance().array();
        RegPlanning regPlanning = null;
        int size = ary.size();

        starts.clear();
        for (int inx = 0; inx < size; ++inx) {
            regPlanning = (RegPlanning)ary.get(inx);

            // Example: starts A, A, B, A in array order give three rows A, B, A; only the adjacent
            // pair is collapsed.
            if (regPlanning.dates[RegPlanning.START] != prevStart) {
                String [] strs = DateTime.date2String(regPlanning.dates[RegPlanning.START],'E',true);
                startModel.addElement(strs[0] + " " + strs[1]);
                starts.add(Long.valueOf(regPlanning.dates[RegPlanning.START]));
                prevStart = regPlanning.dates[RegPlanning.START];
                // If the chosen start occurs in more than one row, the last of those rows is
                // selected.
                if (prevStart == selectedDate) selectedIndex = starts.size() - 1;
            }
            // Registrations are listed only for the chosen start moment
            if (selectedDate != 0 && regPlanning.dates[RegPlanning.START] == selectedDate) {
                regModel.addElement(regPlanning.melneDex);
            }
        }

        // New models drop the old selection, so the chosen start is selected again by index.
        startList.setModel(startModel);
        if (selectedIndex >= 0) startList.setSelectedIndex(selectedIndex);
        regList.setModel(regModel);
    }

    /**
     * One shared dialog; it is made visible on the event thread.
     */
    public static void showList() {
        if (window == null) {
            // A new frame is passed as the parent only when there is no shared dialog yet.
            window = new RegPlanningList(new javax.swing.JFrame());
        }
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                window.setVisible(true);
            }
        });
    }

    /**
     * Returns the shared dialog, or null when none is open.
     */
    public static RegPlanningList window() {
        return window;
    }

    /**
     * Marks the layout as invalid only; the list data is not reloaded.
     */
    public static void refreshAll() {
        if (window != null) window.invalidate();
    }

    /**
     * Disposes the dialog only when it was opened under the given logon id; windowClosed then
     * saves its geometry and clears window.
     */
    public static void closeWindowsWithId(long id) {
        if (window != null && window.logonId == id) {
            window.dispose();
        }
    }

    public void refresh() {
        // Reloads from RegPlanningData while keeping selectedDate, so the chosen start and its
        // registrations are shown again when they still exist.
        fillLists();
        startList.repaint();
        regList.repaint();
    }
}
