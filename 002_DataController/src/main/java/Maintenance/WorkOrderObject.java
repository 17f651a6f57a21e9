/*
 * Shows one work order in a two-tab form, lets the user edit a working copy, and stores it through
 * WorkOrderData as a new or a changed record. Each constructor runs init, which builds the
 * controls and restores the saved window bounds, then loads the working copy and runs finish,
 * which fills the form. Accept pulls the fields back into the copy with retrieveFields, validates
 * it, stores it and refills the form; the stored order and the copy are kept apart, so a failed
 * store leaves workOrder as it was. Every editor stays in the static array from showObject until
 * windowClosed, and the static methods act on that list.
 */
package Maintenance;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Maintenance.WorkOrder;
import DataController.Maintenance.WorkOrderData;
import DataController.MelneDex.MelneDex;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Preferences.UserPref;

import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexTreeSelect;

import PrintUtilities.PrintUtilities;

import SelectDate.SelectDate;

import StdLib.DateTime;
import StdLib.Numbers;
import StdLib.StatusLine;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Editor window for one work order. Every open editor is kept in array, so showObject can reuse the
 * one of a stored order and closeAll, closeWindowsWithId and setWaitStatus reach them all.
 */
public class WorkOrderObject extends JFrame {

    /**
     * Last editor built by showObject; each new window overwrites it, so only array keeps track of
     * all of them.
     */
    private static WorkOrderObject window;

    /**
     * Title prefixes: index 0 is followed by the order number of a numbered order, index 1 is used
     * while orderNr is 0.
     */
    private static String[] text = { "Work Order ", "Nieuwe Work Order " };
    /**
     * Referenced by index: 0 found, 1 not found, 2 no registration, 3 no description, 4 changed, 5
     * not changed, 6 added, 7 not added, 8 deleted, 9 after order not found.
     */
    private static String[] status = {
        "Work Order Gevonden",
        "Nieuwe Work Order",
        "Registratie Niet Ingevuld",
        "Order Beschrijving Niet Ingevuld",
        "Work Order Gewijzigd",
        "Work Order Niet Gewijzigd",
        "Work Order Toegevoegd",
        "Work Order Niet Toegevoegd",
        "Work Order Verwijderd",
        "Work Order Niet Gevonden"
    };
    /**
     * Title of each message and confirm dialog this window shows.
     */
    private static String[] option = { "Work Order" };

    /**
     * Section codes in the order the section chooser lists them, after the prompt.
     */
    private static final int[] sections = {
        WorkOrder.SECTION_FUSELAGE,
        WorkOrder.SECTION_RIGHT_WING,
        WorkOrder.SECTION_LEFT_WING,
        WorkOrder.SECTION_VERTICAL_FIN,
        WorkOrder.SECTION_STABILIZER,
        WorkOrder.SECTION_WHEEL_BAY,
        WorkOrder.SECTION_MAIN_LANDINGGEAR,
        WorkOrder.SECTION_TAIL_LANDINGGEAR,
        WorkOrder.SECTION_NOSE_LANDINGGEAR,
        WorkOrder.SECTION_CANOPY,
        WorkOrder.SECTION_COCKPIT,
        WorkOrder.SECTION_INSTRUMENT_PANEL,
        WorkOrder.SECTION_INSTRUMENT,
        WorkOrder.SECTION_MISC
    };

    /** Restriction group of the work order editor. */
    private static final short GROUP = 26;

    /**
     * Key under which the window's last location and size are kept across editors.
     */
    private static String defName = "WorkOrderObject";
    /**
     * Stays null until a bounds record exists; init and windowClosed create one in that case.
     */
    private static Default current = Default.getDefault(defName);

    private Dimension minSize;
    /**
     * Logon session this editor was opened under, set in init and compared by closeWindowsWithId.
     */
    private long logonId;
    private String windowTitle = "";
    /**
     * The stored order, or null while the order is not stored yet.
     */
    private WorkOrder workOrder;
    /**
     * Editable copy that the fields read and write.
     */
    private WorkOrder localWorkOrder;
    /**
     * Sub-section codes of the section chosen, in the order of the sub-section chooser after its
     * prompt.
     */
    private ArrayList<Short> subSections = new ArrayList<Short>();
    /**
     * True while the code itself refills the section or sub-section chooser, so the action events
     * Swing fires for removeAllItems, addItem and setSelectedIndex are not taken by selectSection
     * as a user choice.
     */
    private boolean filling = false;

    /**
     * Every editor from its showObject call until its windowClosed event; searched by identity
     * there and by order id in showObject.
     */
    public static ArrayList<WorkOrderObject> array = new ArrayList<WorkOrderObject>();

    /**
     * Opens the editor for a stored order, found again by its id.
     */
    public WorkOrderObject(WorkOrder order) {
        // init must come first, because it creates the components that the rest of the constructor
        // and finish use.
        init();
        localWorkOrder = new WorkOrder();
        // The loaded cache is asked first; loadRecord is used only when the order is not there.
        workOrder = WorkOrderData.instance().findWorkOrder(order.workOrderId);
        if (workOrder == null) {
            workOrder = WorkOrderData.instance().loadRecord(order.workOrderId);
        }
        // When found, the stored version is edited; otherwise the passed order is edited as given
        // and workOrder stays null, so accept will add it as a new record.
        if (workOrder != null) {
            localWorkOrder.copy(workOrder);
            StatusLine.setText(statusLine, status[0], 0);
        } else {
            localWorkOrder.copy(order);
            StatusLine.setText(statusLine, status[1], 0);
        }
        finish();
    }

    /**
     * Opens the editor for a new order of the registration (null leaves it to be chosen), with
     * the given submission date and detail text.
     */
    public WorkOrderObject(long submissionDate, String melneDex, String detailDescription) {
        init();
        localWorkOrder = new WorkOrder();
        // A null workOrder makes accept add the record; the creator is the logged-on user and the
        // status starts as in progress.
        workOrder = null;
        localWorkOrder.submissionDate = submissionDate;
        localWorkOrder.melneDex = melneDex;
        localWorkOrder.detailDescription = detailDescription;
        localWorkOrder.createdBy = AppController.userEnv.currentUser.memberIdent;
        localWorkOrder.bitfield = WorkOrder.STATUS_IN_PROGRESS;
        StatusLine.setText(statusLine, status[1], 0);
        finish();
    }

    private void init() {
        initComponents();

        // Runs after initComponents, so this choice overrides the setResizable(false) made there.
        if (AppController.systemResizable) {
            setResizable(true);
        } else {
            setResizable(false);
        }
        // The packed size becomes the floor that windowDidResize enforces.
        minSize = super.getSize();

        // The first editor centers on screen and records those bounds; later editors open at the
        // saved location and size.
        if (current == null) {
            Dimension size = super.getSize();
            setLocationRelativeTo(null);
            Point origin = super.getLocation();
            current = Default.setDefault(defName, origin, size);
        } else {
            setLocation(current.value.getLocation());
            setSize(current.value.getSize());
        }
        logonId = AppController.userEnv.logonId;
    }

    /**
     * The title and listeners are set before the fields are filled; the default button makes Enter
     * in a single-line field run accept, and focus starts on the order description.
     */
    private void finish() {
        setWindowTitle();
        setFocusController();
        fillFields();
        setFocusable(true);
        getRootPane().setDefaultButton(acceptButton);
        orderField.requestFocusInWindow();
    }

    /**
     * For orderNr 12 with registration R the title is "Work Order 12 R"; with orderNr 0 it is the
     * new-order prefix followed by " R", and without a registration the suffix is left off.
     */
    private void setWindowTitle() {
        if (localWorkOrder.orderNr != 0) {
            windowTitle = text[0] + localWorkOrder.orderNr;
        } else {
            windowTitle = text[1];
        }
        if (localWorkOrder.melneDex != null) {
            windowTitle += " " + localWorkOrder.melneDex;
        }
        setTitle(windowTitle);
    }

    /**
     * Builds every control, wires all listeners and lays out two tabs, one for registration,
     * classification, description and status and one for dates, people, hours and action text,
     * above the status line and the Delete/Accept row.
     */
    private void initComponents() {
        deleteButton = new JButton("Delete");
        acceptButton = new JButton("Accept");
        statusLine = new JTextField();
        tabbedPane = new JTabbedPane();
        generalPanel = new JPanel();
        workPanel = new JPanel();

        // Only the order description, duration, hours and starts fields are editable; the others
        // show values set through their Kies or Datum buttons or read from the order.
        regField = newField(90, false);
        selectRegButton = new JButton("Kies");
        orderNrField = newField(110, false);
        submissionField = newField(80, false);
        createdByField = newField(180, false);
        selectCreatedByButton = new JButton("Kies");
        sectionCombo = new JComboBox();
        subSectionCombo = new JComboBox();
        // Each checkbox maps to one position bit that retrieveFields sets in the bitfield.
        frontCheckBox = new JCheckBox(WorkOrder.textPs[0]);
        aftCheckBox = new JCheckBox(WorkOrder.textPs[1]);
        orderField = newField(300, true);
        detailArea = new JTextArea(5, 30);
        detailScroll = new JScrollPane(detailArea);
        afterField = newField(110, false);
        selectAfterButton = new JButton("Kies");
        showAfterButton = new JButton("Toon");
        inProgressRadio = new JRadioButton(WorkOrder.status[0]);
        waitRadio = new JRadioButton(WorkOrder.status[1]);
        accomplishedRadio = new JRadioButton(WorkOrder.status[2]);
        groundedRadio = new JRadioButton(WorkOrder.status[3]);
        statusGroup = new ButtonGroup();

        scheduledField = newField(80, false);
        selectScheduledButton = new JButton("Datum");
        workDateField = newField(80, false);
        selectWorkDateButton = new JButton("Datum");
        inspectedField = newField(80, false);
        selectInspectedButton = new JButton("Datum");
        durationField = newField(60, true);
        acHoursField = newField(60, true);
        acStartsField = newField(60, true);
        actionArea = new JTextArea(5, 30);
        actionScroll = new JScrollPane(actionArea);
        // Four accomplished-by and two inspected-by slots; index i of each array matches index i
        // of accomplishedBy and inspectedBy.
        accFields = new JTextField[4];
        accButtons = new JButton[4];
        for (int i = 0; i < 4; i++) {
            accFields[i] = newField(180, false);
            accButtons[i] = new JButton("Kies");
        }
        inspFields = new JTextField[2];
        inspButtons = new JButton[2];
        for (int i = 0; i < 2; i++) {
            inspFields[i] = newField(180, false);
            inspButtons[i] = new JButton("Kies");
        }

        // Closing disposes the frame, which raises the windowClosed event that removes it from
        // array.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                WorkOrderObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                WorkOrderObject.this.keyReleased(evt);
            }
        });

        statusLine.setEditable(false);
        statusLine.setBackground(new Color(0, 51, 51));
        statusLine.setForeground(new Color(102, 204, 0));

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delete(evt);
            }
        });
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });
        selectRegButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectMelneDex(evt);
            }
        });
        selectCreatedByButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // selectUser returns null on cancel, so cancelling the choice clears createdBy as
                // well as the name shown.
                localWorkOrder.createdBy = selectUser(createdByField);
            }
        });
        sectionCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectSection(evt);
            }
        });
        selectAfterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAfter(evt);
            }
        });
        showAfterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showAfter(evt);
            }
        });
        selectScheduledButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The picker receives the current date and its result is stored as is, then shown
                // as the first element of date2String's result; the two buttons below work the
                // same way.
                localWorkOrder.scheduledDate = SelectDate.selectDate(localWorkOrder.scheduledDate);
                scheduledField.setText(DateTime.date2String(localWorkOrder.scheduledDate, 'E', true)[0]);
            }
        });
        selectWorkDateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                localWorkOrder.workDate = SelectDate.selectDate(localWorkOrder.workDate);
                workDateField.setText(DateTime.date2String(localWorkOrder.workDate, 'E', true)[0]);
            }
        });
        selectInspectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                localWorkOrder.inspectedDate = SelectDate.selectDate(localWorkOrder.inspectedDate);
                inspectedField.setText(DateTime.date2String(localWorkOrder.inspectedDate, 'E', true)[0]);
            }
        });
        for (int i = 0; i < 4; i++) {
            // Each listener needs its own final copy of the index, since an anonymous class cannot
            // capture the changing loop variable.
            final int slot = i;
            accButtons[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    localWorkOrder.accomplishedBy[slot] = selectUser(accFields[slot]);
                }
            });
        }
        for (int i = 0; i < 2; i++) {
            final int slot = i;
            inspButtons[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    localWorkOrder.inspectedBy[slot] = selectUser(inspFields[slot]);
                }
            });
        }

        // The group makes the four status choices exclusive and lets setStatusButtons clear them
        // all at once.
        statusGroup.add(inProgressRadio);
        statusGroup.add(waitRadio);
        statusGroup.add(accomplishedRadio);
        statusGroup.add(groundedRadio);

        detailArea.setLineWrap(true);
        detailArea.setWrapStyleWord(true);
        actionArea.setLineWrap(true);
        actionArea.setWrapStyleWord(true);
        detailScroll.setPreferredSize(new Dimension(300, 90));
        actionScroll.setPreferredSize(new Dimension(300, 90));

        JPanel statusPanel = new JPanel();
        statusPanel.add(inProgressRadio);
        statusPanel.add(waitRadio);
        statusPanel.add(accomplishedRadio);
        statusPanel.add(groundedRadio);

        // Each row is a label followed by its controls, laid out by layoutForm.
        layoutForm(generalPanel, new JComponent[][] {
            { new JLabel("Registratie"), regField, selectRegButton },
            { new JLabel("Order Nr"), orderNrField },
            { new JLabel("Ingediend"), submissionField },
            { new JLabel("Aangemaakt door"), createdByField, selectCreatedByButton },
            { new JLabel("Sectie"), sectionCombo },
            { new JLabel("Subsectie"), subSectionCombo },
            { new JLabel("Positie"), frontCheckBox, aftCheckBox },
            { new JLabel("Order Beschrijving"), orderField },
            { new JLabel("Details"), detailScroll },
            { new JLabel("Uitvoeren na Order"), afterField, selectAfterButton, showAfterButton },
            { new JLabel("Status"), statusPanel }
        });

        layoutForm(workPanel, new JComponent[][] {
            { new JLabel("Gepland"), scheduledField, selectScheduledButton },
            { new JLabel("Uitgevoerd"), workDateField, selectWorkDateButton },
            { new JLabel("Geinspecteerd"), inspectedField, selectInspectedButton },
            { new JLabel("Uitgevoerd door"), accFields[0], accButtons[0] },
            { new JLabel(""), accFields[1], accButtons[1] },
            { new JLabel(""), accFields[2], accButtons[2] },
            { new JLabel(""), accFields[3], accButtons[3] },
            { new JLabel("Geinspecteerd door"), inspFields[0], inspButtons[0] },
            { new JLabel(""), inspFields[1], inspButtons[1] },
            { new JLabel("Duur"), durationField },
            { new JLabel("Vliegtuig Uren"), acHoursField },
            { new JLabel("Vliegtuig Starts"), acStartsField },
            { new JLabel("Actie Beschrijving"), actionScroll }
        });

        tabbedPane.addTab("Algemeen", generalPanel);
        tabbedPane.addTab("Uitvoering", workPanel);

        // Tabs and status line span the width; Delete sits left and Accept right, pushed apart by
        // a gap that can grow without limit.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(tabbedPane)
                    .add(statusLine)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(acceptButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(tabbedPane)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap())
        );
        // Sizes the frame to its preferred size, which init then records as the minimum size.
        pack();
    }

    /**
     * Fixes both minimum and preferred width at the given pixels and the height at 20, so
     * layoutForm keeps the field at that width unless it is the last component of its row.
     */
    private static JTextField newField(int width, boolean editable) {
        JTextField field = new JTextField();
        field.setEditable(editable);
        field.setMinimumSize(new Dimension(width, 20));
        field.setPreferredSize(new Dimension(width, 20));
        return field;
    }

    /**
     * Lays the rows out as a form: the first component of each row is its label, right aligned in
     * one column; the others follow it on the line, the last one taking the spare width unless it
     * is a button.
     */
    private static void layoutForm(JPanel panel, JComponent[][] rows) {
        // For the row {label, orderField}, orderField is last and not a button, so it may grow to
        // Short.MAX_VALUE; in {label, regField, selectRegButton} the last entry is a button, so
        // every component keeps its preferred width.
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.TRAILING);
        GroupLayout.ParallelGroup fields = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup().addContainerGap();

        for (int i = 0; i < rows.length; i++) {
            GroupLayout.SequentialGroup line = layout.createSequentialGroup();
            GroupLayout.ParallelGroup height = layout.createParallelGroup(GroupLayout.CENTER);
            labels.add(rows[i][0]);
            height.add(rows[i][0]);
            for (int j = 1; j < rows[i].length; j++) {
                // Gaps go between the components of a row, not before the first one after the
                // label.
                if (j > 1) {
                    line.addPreferredGap(LayoutStyle.RELATED);
                }
                if (j == rows[i].length - 1 && !(rows[i][j] instanceof JButton)) {
                    line.add(rows[i][j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
                } else {
                    line.add(rows[i][j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                }
                // Vertically each component keeps its preferred height and is centered against the
                // row's label.
                height.add(rows[i][j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            }
            fields.add(line);
            // Rows are separated by a related gap; the first row follows the container gap
            // directly.
            if (i > 0) {
                vertical.addPreferredGap(LayoutStyle.RELATED);
            }
            vertical.add(height);
        }
        layout.setHorizontalGroup(layout.createSequentialGroup()
            .addContainerGap()
            .add(labels)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(fields)
            .addContainerGap());
        layout.setVerticalGroup(vertical.addContainerGap());
    }

    /**
     * F12 prints the window only when AppController.printWindow() allows it.
     */
    private void keyReleased(KeyEvent evt) {
        if (AppController.printWindow() && evt.getKeyCode() == KeyEvent.VK_F12) {
            PrintUtilities.printComponent(this);
        }
    }

    /**
     * Saves the current bounds for the next editor and drops this window from array, matched by
     * identity so only this entry goes.
     */
    private void windowClosed(WindowEvent evt) {
        if (current == null) {
            current = new Default(defName, getLocation(), super.getSize());
        } else {
            Default.setDefault(defName, getLocation(), super.getSize());
        }
        for (int i = 0; i < array.size(); ++i) {
            if (array.get(i) == this) {
                array.remove(i);
                break;
            }
        }
    }

    /**
     * Grows each dimension the user shrank below minSize back to it; with minSize 600x500, a
     * resize to 550x520 becomes 600x520.
     */
    private void windowDidResize(ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean changed = false;

        // minSize is set only after initComponents has packed the frame; until then there is no
        // floor to check.
        if (minSize == null) {
            return;
        }
        if (size.width < minSize.width) {
            size.width = minSize.width;
            changed = true;
        }
        if (size.height < minSize.height) {
            size.height = minSize.height;
            changed = true;
        }
        if (changed) {
            super.setSize(size);
            // Repaints at once after the size is forced back.
            Graphics g = getGraphics();
            this.update(g);
            g.dispose();
        }
    }

    private void accept(ActionEvent evt) {
        int result = retrieveFields();

        // -100 means testForSpecialChar has already told the user, so nothing more is shown.
        if (result == -100) {
            return;
        }
        if (result < 0) {
            // -1 maps to status 2 (no registration) and -2 to status 3 (no order description),
            // shown with severity 2 and as a dialog when the popup preference is set.
            result = (result == -1) ? 2 : 3;
            StatusLine.setText(statusLine, status[result], 2);
            if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                JOptionPane.showMessageDialog(this, status[result], option[0], JOptionPane.ERROR_MESSAGE);
            }
            return;
        }

        // A stored order is changed, a new one is added; on success the copy is replaced by what
        // the data layer returned, so fields it fills, such as the id, show up.
        if (workOrder != null) {
            WorkOrder changed = WorkOrderData.instance().changeRecord(localWorkOrder);
            if (changed != null) {
                workOrder = changed;
                localWorkOrder.copy(workOrder);
                StatusLine.setText(statusLine, status[4], 0);
            } else {
                StatusLine.setText(statusLine, status[5], 2);
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                    JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        } else {
            // A new order without a submission date gets today's date.
            if (localWorkOrder.submissionDate == 0) {
                localWorkOrder.submissionDate = DateTime.jul2Date(DateTime.nowJDate());
            }
            workOrder = WorkOrderData.instance().addRecord(localWorkOrder);
            if (workOrder != null) {
                localWorkOrder.copy(workOrder);
                StatusLine.setText(statusLine, status[6], 0);
            } else {
                StatusLine.setText(statusLine, status[7], 2);
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                    JOptionPane.showMessageDialog(this, status[7], option[0], JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        }

        // Refilling also reruns setRestrictions, which now sees a non-null workOrder for the
        // add/delete permission, and the title is rebuilt because an added order now has a number.
        fillFields();
        setWindowTitle();
        refreshOverview();

        // With the CLOSE_WINDOW preference the editor closes after a successful store only; every
        // failure path has returned earlier.
        if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0) {
            dispose();
        }
    }

    private void delete(ActionEvent evt) {
        // showConfirmDialog returns 0 for Yes; No or closing the dialog cancels the delete.
        if (JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION) != 0) {
            return;
        }
        // An order that was never stored has nothing to delete, so the window stays open.
        if (workOrder == null) {
            return;
        }
        // The record is removed by the id of the working copy, which matches the stored order it
        // was copied from.
        WorkOrderData.instance().deleteRecord(localWorkOrder.workOrderId);
        StatusLine.setText(statusLine, status[8], 0);
        refreshOverview();
        dispose();
    }

    private static void refreshOverview() {
        // Rebuilt only when an overview window is open.
        if (WorkOrderOverviewWindow.overviewWindow != null) {
            WorkOrderOverviewWindow.overviewWindow.refresh();
        }
    }

    private void selectMelneDex(ActionEvent evt) {
        MelneDex melneDex;

        // The BROWSER preference picks the list chooser, otherwise the tree chooser is used.
        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
            melneDex = MelneDexListSelect.select();
        } else {
            melneDex = MelneDexTreeSelect.select();
        }
        // Cancelling leaves the registration unchanged; regField is read-only, so this is the only
        // way the registration is set.
        if (melneDex != null) {
            localWorkOrder.melneDex = melneDex.registration;
            regField.setText(localWorkOrder.melneDex);
        }
    }

    /**
     * Returns the ident of the chosen member and shows the name; a cancelled choice clears both.
     */
    private String selectUser(JTextField field) {
        User member;

        // Same chooser choice as selectMelneDex, driven by the BROWSER preference.
        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
            member = UserManagerListSelect.select(true, false);
        } else {
            member = UserManagerTreeSelect.select(true, false);
        }
        if (member != null) {
            field.setText(member.realName);
            return member.memberIdent;
        }
        // A cancelled choice clears the shown name and returns null, which the caller stores in
        // its slot.
        field.setText("");
        return null;
    }

    private void selectSection(ActionEvent evt) {
        if (filling) {
            return;
        }
        int index = sectionCombo.getSelectedIndex();
        // Entry 0 is the prompt and gives section 0; entry 3 gives sections[2], the left wing.
        int section = (index > 0) ? sections[index - 1] : 0;
        // Only a real change resets the sub-section to 0 and rebuilds the sub-section list, so
        // choosing the same section again keeps the sub-section.
        if (section != localWorkOrder.section) {
            localWorkOrder.section = section;
            localWorkOrder.subSection = 0;
            fillSubSections();
        }
    }

    private void selectAfter(ActionEvent evt) {
        // The chooser is given the order's registration; cancelling sets the predecessor to 0,
        // which shows as an empty field.
        WorkOrder after = WorkOrderOverviewWindowSelect.select(localWorkOrder.melneDex);

        if (after != null) {
            localWorkOrder.performAfterOrderNr = after.orderNr;
        } else {
            localWorkOrder.performAfterOrderNr = 0;
        }
        afterField.setText(orderNrText(localWorkOrder.performAfterOrderNr));
        // The show button is enabled only when a predecessor is set and permission member 8 allows
        // it.
        User.setEnabled(showAfterButton, localWorkOrder.performAfterOrderNr != 0, GROUP, (short) 8,
                AppController.userEnv.currentUser.array);
    }

    private void showAfter(ActionEvent evt) {
        // Looks the predecessor up by order number, first in the cache and then from storage;
        // showObject raises its editor if one is already open.
        WorkOrder after = WorkOrderData.instance().findWorkOrderOnOrderNr(localWorkOrder.performAfterOrderNr);

        if (after == null) {
            after = WorkOrderData.instance().loadRecordWithOrderNr(localWorkOrder.performAfterOrderNr);
        }
        if (after != null) {
            showObject(after);
        } else {
            // A missing predecessor is reported on the status line with severity 1 and opens
            // nothing.
            StatusLine.setText(statusLine, status[9], 1);
        }
    }

    private static String orderNrText(long orderNr) {
        // Order number 0 stands for none and shows as an empty string.
        return (orderNr != 0) ? String.format("%d", orderNr) : "";
    }

    private void setFocusController() {
        // Selecting all text on focus lets typing replace the value; the selection is cleared
        // again on focus loss.
        FocusAdapter focusListener = new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                ((JTextField) evt.getSource()).selectAll();
            }

            public void focusLost(FocusEvent evt) {
                ((JTextField) evt.getSource()).select(0, 0);
            }
        };
        // Key events go to the focused field, which hands them on to this window so F12 works
        // while typing.
        KeyAdapter keyListener = new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                // The walk up the parents ends at the top-level frame, which is this window, so
                // F12 prints while typing in a field.
                Container container = ((JComponent) evt.getSource()).getParent();
                while (container.getParent() != null) {
                    container = container.getParent();
                }
                ((WorkOrderObject) container).keyReleased(evt);
            }
        };
        // Only the four editable single-line fields get the select-all behaviour; the text areas
        // get only the key listener.
        JTextField[] fields = { orderField, durationField, acHoursField, acStartsField };
        for (int i = 0; i < fields.length; i++) {
            fields[i].addFocusListener(focusListener);
            fields[i].addKeyListener(keyListener);
        }
        detailArea.addKeyListener(keyListener);
        actionArea.addKeyListener(keyListener);
    }

    /**
     * If a section has names for bits 0 and 2, subSections becomes [1, 4] and the chooser lists
     * the prompt, then those two names; a stored subSection of 4 has index 1 and selects entry 2,
     * while 0 or an unlisted code gives -1 and selects the prompt.
     */
    private void fillSubSections() {
        filling = true;
        subSections.clear();
        subSectionCombo.removeAllItems();
        subSectionCombo.addItem(WorkOrder.text[13]);
        // Section 0 leaves only the prompt in the chooser.
        if (localWorkOrder.section != 0) {
            // Sub-section codes are single bits, misc being 0x4000; the section decides which
            // exist.
            for (int bit = 0; bit < 15; bit++) {
                // bit 0 to 14 gives codes 0x0001 up to 0x4000.
                short code = (short) (1 << bit);
                String name = WorkOrder.getSubSection(localWorkOrder.section, code);
                if (name != null && name.compareTo("UNKNOWN") != 0) {
                    subSections.add(code);
                    subSectionCombo.addItem(name);
                }
            }
        }
        int index = subSections.indexOf(localWorkOrder.subSection);
        subSectionCombo.setSelectedIndex(index + 1);
        filling = false;
    }

    private void setStatusButtons() {
        // Only the status bits are compared; a value matching none of the four clears the group,
        // and retrieveFields then writes no status bit.
        switch (localWorkOrder.bitfield & WorkOrder.STATUS_ALL) {
            case WorkOrder.STATUS_IN_PROGRESS:
                inProgressRadio.setSelected(true);
                break;
            case WorkOrder.STATUS_WAITING_FOR_PARTS:
                waitRadio.setSelected(true);
                break;
            case WorkOrder.STATUS_ACCOMPLISHED:
                accomplishedRadio.setSelected(true);
                break;
            case WorkOrder.STATUS_AC_GROUNDED:
                groundedRadio.setSelected(true);
                break;
            default:
                statusGroup.clearSelection();
                break;
        }
    }

    private void fillFields() {
        // Permissions are applied first, using whether workOrder is null for the add/delete case.
        setRestrictions();

        regField.setText(localWorkOrder.melneDex);
        orderNrField.setText(orderNrText(localWorkOrder.orderNr));
        submissionField.setText(DateTime.date2String(localWorkOrder.submissionDate, 'E', true)[0]);
        createdByField.setText(UserData.getRealNameOfIdent(localWorkOrder.createdBy));

        // filling stays true while the section list is rebuilt so selectSection ignores those
        // events; fillSubSections sets and clears it on its own.
        filling = true;
        sectionCombo.removeAllItems();
        sectionCombo.addItem(WorkOrder.text[13]);
        // A section code not in sections leaves the prompt selected.
        int selected = 0;
        for (int i = 0; i < sections.length; i++) {
            sectionCombo.addItem(WorkOrder.getSection(sections[i]));
            if (sections[i] == localWorkOrder.section) {
                selected = i + 1;
            }
        }
        sectionCombo.setSelectedIndex(selected);
        filling = false;
        // Runs after the section is selected, since the sub-section list depends on it.
        fillSubSections();

        frontCheckBox.setSelected((localWorkOrder.bitfield & WorkOrder.POSITION_FRONT) != 0);
        aftCheckBox.setSelected((localWorkOrder.bitfield & WorkOrder.POSITION_AFT) != 0);
        orderField.setText(localWorkOrder.orderDescription);
        detailArea.setText(localWorkOrder.detailDescription);
        detailArea.setCaretPosition(0);
        afterField.setText(orderNrText(localWorkOrder.performAfterOrderNr));
        setStatusButtons();

        scheduledField.setText(DateTime.date2String(localWorkOrder.scheduledDate, 'E', true)[0]);
        workDateField.setText(DateTime.date2String(localWorkOrder.workDate, 'E', true)[0]);
        inspectedField.setText(DateTime.date2String(localWorkOrder.inspectedDate, 'E', true)[0]);
        for (int i = 0; i < 4; i++) {
            accFields[i].setText(UserData.getRealNameOfIdent(localWorkOrder.accomplishedBy[i]));
        }
        for (int i = 0; i < 2; i++) {
            inspFields[i].setText(UserData.getRealNameOfIdent(localWorkOrder.inspectedBy[i]));
        }
        // Duration and aircraft time are minutes, shown through hours2String; a start count of 0
        // is shown as an empty field.
        durationField.setText(DateTime.hours2String(localWorkOrder.duration));
        acHoursField.setText(DateTime.hours2String(localWorkOrder.acMinutes));
        acStartsField.setText((localWorkOrder.acStarts != 0) ? String.format("%d", localWorkOrder.acStarts) : "");
        actionArea.setText(localWorkOrder.actionDescription);
        actionArea.setCaretPosition(0);
    }

    /**
     * Copies the fields into localWorkOrder. Returns 0 when valid, -1 without a registration, -2
     * without an order description and -100 when the description holds a character that is not
     * allowed (the check shows its own message).
     */
    private int retrieveFields() {
        // Returns before anything is copied, so a rejected description leaves localWorkOrder
        // unchanged.
        if (AppController.testForSpecialChar(orderField.getText(), "Order Beschrijving", this)) {
            return -100;
        }
        localWorkOrder.orderDescription = orderField.getText();
        localWorkOrder.detailDescription = detailArea.getText();
        localWorkOrder.actionDescription = actionArea.getText();

        int index = subSectionCombo.getSelectedIndex();
        // Entry 0 is the prompt and gives 0; entry n gives subSections[n - 1], the code
        // fillSubSections put there.
        localWorkOrder.subSection = (short) ((index > 0) ? subSections.get(index - 1) : 0);

        // Clears the status and position bits but keeps every other bit of the bitfield, then sets
        // the chosen ones.
        int bits = localWorkOrder.bitfield & ~(WorkOrder.STATUS_ALL | WorkOrder.POSITION_FRONT | WorkOrder.POSITION_AFT);
        if (inProgressRadio.isSelected()) {
            bits |= WorkOrder.STATUS_IN_PROGRESS;
        } else if (waitRadio.isSelected()) {
            bits |= WorkOrder.STATUS_WAITING_FOR_PARTS;
        } else if (accomplishedRadio.isSelected()) {
            bits |= WorkOrder.STATUS_ACCOMPLISHED;
        } else if (groundedRadio.isSelected()) {
            bits |= WorkOrder.STATUS_AC_GROUNDED;
        }
        if (frontCheckBox.isSelected()) {
            bits |= WorkOrder.POSITION_FRONT;
        }
        if (aftCheckBox.isSelected()) {
            bits |= WorkOrder.POSITION_AFT;
        }
        localWorkOrder.bitfield = bits;

        // Typed hours are read back as minutes, the unit fillFields showed them in.
        localWorkOrder.duration = DateTime.string2Minutes(durationField.getText());
        localWorkOrder.acMinutes = (int) DateTime.string2Minutes(acHoursField.getText());
        localWorkOrder.acStarts = Numbers.string2Int(acStartsField.getText());

        // Validation comes after the copy is updated, so a rejected accept still leaves the typed
        // values in localWorkOrder; the registration is set only by selectMelneDex.
        if (localWorkOrder.melneDex == null || localWorkOrder.melneDex.length() < 1) {
            return -1;
        }
        if (localWorkOrder.orderDescription == null || localWorkOrder.orderDescription.length() < 1) {
            return -2;
        }
        return 0;
    }

    /**
     * Applies the current user's permissions of the work order group, one member per control.
     * In progress has no member of its own: it follows accomplished, the choice it undoes.
     */
    private void setRestrictions() {
        // Permission list of the logged-on user, passed to every check below.
        ArrayList array = AppController.userEnv.currentUser.array;

        User.setEnabled(selectRegButton, GROUP, (short) 2, array);
        User.setEnabled(sectionCombo, GROUP, (short) 3, array);
        User.setEnabled(subSectionCombo, GROUP, (short) 4, array);
        User.setText(orderField, true, localWorkOrder.orderDescription, GROUP, (short) 5, array);
        User.setText(detailArea, true, localWorkOrder.detailDescription, GROUP, (short) 6, array);
        User.setEnabled(selectAfterButton, GROUP, (short) 7, array);
        User.setEnabled(showAfterButton, localWorkOrder.performAfterOrderNr != 0, GROUP, (short) 8, array);
        User.setEnabled(selectScheduledButton, GROUP, (short) 9, array);
        User.setEnabled(selectWorkDateButton, GROUP, (short) 10, array);
        User.setEnabled(selectInspectedButton, GROUP, (short) 11, array);
        User.setText(actionArea, true, localWorkOrder.actionDescription, GROUP, (short) 12, array);
        for (int i = 0; i < 4; i++) {
            // Accomplished-by slots 0 to 3 use members 13 to 16.
            User.setEnabled(accButtons[i], GROUP, (short) (13 + i), array);
        }
        for (int i = 0; i < 2; i++) {
            // Inspected-by slots 0 and 1 use members 17 and 18.
            User.setEnabled(inspButtons[i], GROUP, (short) (17 + i), array);
        }
        User.setText(durationField, true, null, GROUP, (short) 19, array);
        User.setEnabled(inProgressRadio, GROUP, (short) 22, array);
        User.setEnabled(waitRadio, GROUP, (short) 21, array);
        User.setEnabled(accomplishedRadio, GROUP, (short) 22, array);
        User.setEnabled(selectCreatedByButton, GROUP, (short) 25, array);
        User.setText(acHoursField, true, null, GROUP, (short) 27, array);
        User.setText(acStartsField, true, null, GROUP, (short) 28, array);
        User.setEnabled(groundedRadio, GROUP, (short) 29, array);
        User.setEnabled(frontCheckBox, GROUP, (short) 30, array);
        User.setEnabled(aftCheckBox, GROUP, (short) 31, array);

        // With workOrder null the add case applies; member 1 governs Accept and Delete together.
        User.setAddDeleteEnabled(acceptButton, deleteButton, workOrder == null, GROUP, (short) 1, array);
    }

    /* Static methods */

    public static void closeAll() {
        // Goes backwards so that, should windowClosed remove entries while the loop runs, the
        // remaining indexes stay valid.
        for (int i = array.size() - 1; i >= 0; --i) {
            array.get(i).dispose();
        }
    }

    public static void refreshAll() {
        for (int i = array.size() - 1; i >= 0; --i) {
            // Marks each editor's layout as needing to be recomputed.
            array.get(i).invalidate();
        }
    }

    public static void closeWindowsWithId(long id) {
        // Closes only editors opened under the given logon session.
        for (int i = array.size() - 1; i >= 0; --i) {
            if (array.get(i).logonId == id) {
                array.get(i).dispose();
            }
        }
    }

    /**
     * Opens a new work order; every call gets its own window.
     */
    public static void showObject(final long submissionDate, final String melneDex, final String detailDescription) {
        // Construction and display run on the event dispatch thread; each call creates a new
        // window.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                window = new WorkOrderObject(submissionDate, melneDex, detailDescription);
                array.add(window);
                window.setVisible(true);
                window.setTitle(window.windowTitle);
            }
        });
    }

    /**
     * Shows the open editor of this order, or opens one.
     */
    public static void showObject(final WorkOrder workOrder) {
        if (workOrder == null) {
            return;
        }
        for (int i = 0; i < array.size(); ++i) {
            WorkOrder open = array.get(i).localWorkOrder;
            // An order with id 0 has never been stored and matches no editor, so it always gets a
            // new window; a match only makes the open editor visible and keeps its edits.
            if (workOrder.workOrderId != 0 && workOrder.workOrderId == open.workOrderId) {
                array.get(i).setVisible(true);
                return;
            }
        }
        // Construction and display run on the event dispatch thread, like the new-order variant.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                window = new WorkOrderObject(workOrder);
                array.add(window);
                window.setVisible(true);
                window.setTitle(window.windowTitle);
            }
        });
    }

    /**
     * Called by WorkOrderData when the material orders of the order changed its status bits: the
     * open editors of the order show the new status, keeping their other edits, and the overview
     * is rebuilt.
     */
    public static void setWaitStatus(long orderNr, int statusBits) {
        for (int i = 0; i < array.size(); ++i) {
            WorkOrderObject object = array.get(i);
            // orderNr 0 never matches, so editors of unsaved orders are skipped.
            if (orderNr != 0 && object.localWorkOrder.orderNr == orderNr) {
                // Only the status bits are replaced and the radio buttons redrawn; other unsaved
                // edits in the copy stay as they are.
                object.localWorkOrder.bitfield &= ~WorkOrder.STATUS_ALL;
                object.localWorkOrder.bitfield |= (statusBits & WorkOrder.STATUS_ALL);
                object.setStatusButtons();
            }
        }
        // The overview is refreshed even when no editor of the order is open.
        refreshOverview();
    }

    // Variables declaration
    private JButton acceptButton;
    private JTextField acHoursField;
    private JTextField acStartsField;
    /**
     * One button per accomplished-by slot, each writing the same index of accomplishedBy.
     */
    private JButton[] accButtons;
    private JRadioButton accomplishedRadio;
    private JTextField[] accFields;
    private JTextArea actionArea;
    private JScrollPane actionScroll;
    private JTextField afterField;
    private JCheckBox aftCheckBox;
    private JTextField createdByField;
    private JButton deleteButton;
    private JTextArea detailArea;
    private JScrollPane detailScroll;
    private JTextField durationField;
    private JCheckBox frontCheckBox;
    private JPanel generalPanel;
    private JRadioButton groundedRadio;
    private JRadioButton inProgressRadio;
    private JTextField inspectedField;
    /**
     * One button per inspected-by slot, each writing the same index of inspectedBy.
     */
    private JButton[] inspButtons;
    private JTextField[] inspFields;
    private JTextField orderField;
    private JTextField orderNrField;
    private JTextField regField;
    private JTextField scheduledField;
    private JComboBox sectionCombo;
    private JButton selectAfterButton;
    private JButton selectCreatedByButton;
    private JButton selectInspectedButton;
    private JButton selectRegButton;
    private JButton selectScheduledButton;
    private JButton selectWorkDateButton;
    private JButton showAfterButton;
    private ButtonGroup statusGroup;
    private JTextField statusLine;
    private JComboBox subSectionCombo;
    private JTextField submissionField;
    private JTabbedPane tabbedPane;
    private JRadioButton waitRadio;
    private JTextField workDateField;
    private JPanel workPanel;
    // End of variables declaration
}
