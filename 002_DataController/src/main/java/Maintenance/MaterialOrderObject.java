/*
 * Swing window that edits one material order. The constructor looks the order up by id in the
 * cached data, or loads it, and copies it into localOrder; fillFields shows localOrder and applies
 * the user's permissions. When the user accepts, retrieveFields reads the fields back, and then
 * changeRecord or addRecord stores them. The work orders the order left or joined then have their
 * wait status reconsidered, and the overview window is refreshed. Open editors share the static
 * array and one saved position and size. Only showObject adds an editor to array, and windowClosed
 * removes it, so editors built any other way are not reused or closed by closeAll.
 */
package Maintenance;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Maintenance.MaterialOrder;
import DataController.Maintenance.MaterialOrderData;
import DataController.Maintenance.MaterialSupplier;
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
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Editor window for one material order. Every open editor is kept in array, so showObject can reuse
 * the one of a stored order and closeAll and closeWindowsWithId reach them all. A material order
 * that belongs to a work order decides, with the others of that work order, whether the work
 * order waits for parts.
 */
public class MaterialOrderObject extends JFrame {

    /**
     * Holds the last editor that showObject created. Each showObject call overwrites it inside its
     * runnable, so it does not point to any particular order's editor.
     */
    private static MaterialOrderObject window;

    /**
     * Index 0 is the prefix placed before the order number. Index 1 is the title of an order whose
     * orderNr is still 0.
     */
    private static String[] text = { "Materiaal Order ", "Nieuwe Materiaal Order " };
    /**
     * Referenced by index: 0 found, 1 not found, 2 no registration, 3 no description, 4 changed, 5
     * not changed, 6 added, 7 not added, 8 deleted, 9 work order not found.
     */
    private static String[] status = {
        "Materiaal Order Gevonden",
        "Nieuwe Materiaal Order",
        "Registratie Niet Ingevuld",
        "Order Beschrijving Niet Ingevuld",
        "Materiaal Order Gewijzigd",
        "Materiaal Order Niet Gewijzigd",
        "Materiaal Order Toegevoegd",
        "Materiaal Order Niet Toegevoegd",
        "Materiaal Order Verwijderd",
        "Work Order Niet Gevonden"
    };
    /**
     * Element 0 is the title of every confirm and error dialog this window shows.
     */
    private static String[] option = { "Materiaal Order" };

    /** Restriction group of the material order editor. */
    private static final short GROUP = 29;

    /**
     * Key under which Default keeps the window's location and size. Every editor of this class
     * shares it, so the last one closed decides where the next one opens.
     */
    private static String defName = "MaterialOrderObject";
    /**
     * Read once when the class loads. It is null until a default is stored, and then the
     * constructor or windowClosed creates it.
     */
    private static Default current = Default.getDefault(defName);

    /**
     * The packed size of the layout. windowDidResize never lets the window shrink below it.
     */
    private Dimension minSize;
    /**
     * Logon of the user who opened this editor, captured at construction. closeWindowsWithId
     * matches against it.
     */
    private long logonId;
    /**
     * Kept in a field so that showObject can apply the title again after the window is shown.
     */
    private String windowTitle = "";
    /**
     * The stored order, or null while the order is not stored yet.
     */
    private MaterialOrder materialOrder;
    /**
     * Editable copy that the fields read and write.
     */
    private MaterialOrder localOrder;

    /**
     * Registry of open editors, searched by showObject and walked by closeAll, refreshAll and
     * closeWindowsWithId.
     */
    public static ArrayList<MaterialOrderObject> array = new ArrayList<MaterialOrderObject>();

    /**
     * Opens the editor for a stored order (found again by its id), or for a new one when order is
     * null. A new order takes the registration the overview window is showing.
     */
    public MaterialOrderObject(MaterialOrder order) {
        // This must run first. It creates every component the later steps fill, and its pack gives
        // the size that minSize copies below.
        initComponents();

        // Replaces the setResizable(false) made inside initComponents with the application-wide
        // choice.
        if (AppController.systemResizable) {
            setResizable(true);
        } else {
            setResizable(false);
        }
        // Taken before any saved size is applied, so the floor is the packed layout and not a size
        // stored earlier.
        minSize = super.getSize();

        // With no saved default, the first editor is centred on screen and that position becomes
        // the default. Otherwise every editor opens at the saved location and size.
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

        // A fresh object, so edits never touch the stored record until accept hands it to the data
        // layer.
        localOrder = new MaterialOrder();
        materialOrder = null;
        if (order != null) {
            // Only the id of the passed order is used. For example, an overview row with id 57
            // makes the editor show record 57 as cached or loaded, not the row's own fields.
            materialOrder = MaterialOrderData.instance().findMaterialOrder(order.materialOrderId);
            if (materialOrder == null) {
                materialOrder = MaterialOrderData.instance().loadRecord(order.materialOrderId);
            }
        }
        // With a stored order found, materialOrder is non-null and accept will change it rather
        // than add it.
        if (materialOrder != null) {
            localOrder.copy(materialOrder);
            StatusLine.setText(statusLine, status[0], 0);
        } else {
            if (order != null) {
                // The lookup failed, so the passed order's fields are copied but materialOrder
                // stays null. Accept will then add it as a new record.
                localOrder.copy(order);
            } else if (MaterialOrderOverviewWindow.overviewWindow != null) {
                localOrder.melneDex = MaterialOrderOverviewWindow.overviewWindow.melneDex;
            }
            StatusLine.setText(statusLine, status[1], 0);
        }

        // The title and fields both read localOrder, and fillFields also applies restrictions that
        // depend on materialOrder. That is why this runs only after both are settled.
        setWindowTitle();
        setFocusController();
        fillFields();
        setFocusable(true);
        // Pressing Enter anywhere in the window triggers accept.
        getRootPane().setDefaultButton(acceptButton);
        orderField.requestFocusInWindow();
    }

    private void setWindowTitle() {
        // For example, orderNr 1203 with registration R gives "Materiaal Order 1203 R". An order
        // with orderNr 0 gets text[1] followed by the registration.
        if (localOrder.orderNr != 0) {
            windowTitle = text[0] + localOrder.orderNr;
        } else {
            windowTitle = text[1];
        }
        if (localOrder.melneDex != null) {
            windowTitle += " " + localOrder.melneDex;
        }
        setTitle(windowTitle);
    }

    private void initComponents() {
        deleteButton = new JButton("Delete");
        acceptButton = new JButton("Accept");
        statusLine = new JTextField();
        generalPanel = new JPanel();

        // Fields created read-only are filled only by their Kies or Datum buttons. Only the order,
        // part, serial and unit fields accept typing, as far as setRestrictions allows.
        regField = newField(90, false);
        selectRegButton = new JButton("Kies");
        orderNrField = newField(110, false);
        submissionField = newField(80, false);
        orderField = newField(300, true);
        detailArea = new JTextArea(5, 30);
        detailScroll = new JScrollPane(detailArea);
        partNrField = newField(200, true);
        serialNrField = newField(200, true);
        nUnitsField = newField(60, true);
        supplierField = newField(200, false);
        selectSupplierButton = new JButton("Kies");
        orderedByField = newField(180, false);
        selectOrderedByButton = new JButton("Kies");
        handledByField = newField(180, false);
        selectHandledByButton = new JButton("Kies");
        orderDateField = newField(80, false);
        selectOrderDateButton = new JButton("Datum");
        deliverDateField = newField(80, false);
        selectDeliverDateButton = new JButton("Datum");
        workOrderField = newField(110, false);
        selectWorkOrderButton = new JButton("Kies");
        showWorkOrderButton = new JButton("Toon");
        // The radio labels come from MaterialOrder.getStatus, so they read the same as the status
        // names used elsewhere.
        orderedRadio = new JRadioButton(MaterialOrder.getStatus(MaterialOrder.STATUS_ORDERED));
        receivedRadio = new JRadioButton(MaterialOrder.getStatus(MaterialOrder.STATUS_RECEIVED));
        deliveredRadio = new JRadioButton(MaterialOrder.getStatus(MaterialOrder.STATUS_DELIVERED));
        // The group makes the three radios exclusive. It still allows none to be selected, which
        // fillFields uses for a status it does not recognise.
        statusGroup = new ButtonGroup();

        // DISPOSE_ON_CLOSE fires windowClosed, which saves the placement and unregisters the
        // editor from array.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                MaterialOrderObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // This only hears keys while the frame itself has focus. Keys typed in the text fields
        // reach keyReleased through the listener set up in setFocusController.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MaterialOrderObject.this.keyReleased(evt);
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
        selectSupplierButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectSupplier(evt);
            }
        });
        selectOrderedByButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // selectUser returns null when the choice is cancelled, so cancelling clears the
                // stored ident as well as the name shown.
                localOrder.orderedBy = selectUser(orderedByField);
            }
        });
        selectHandledByButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                localOrder.handledBy = selectUser(handledByField);
            }
        });
        selectOrderDateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The picker starts at the current date, and the field shows element 0 of the
                // array that date2String returns.
                localOrder.orderDate = SelectDate.selectDate(localOrder.orderDate);
                orderDateField.setText(DateTime.date2String(localOrder.orderDate, 'E', true)[0]);
            }
        });
        selectDeliverDateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                localOrder.deliverDate = SelectDate.selectDate(localOrder.deliverDate);
                deliverDateField.setText(DateTime.date2String(localOrder.deliverDate, 'E', true)[0]);
            }
        });
        selectWorkOrderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectWorkOrder(evt);
            }
        });
        showWorkOrderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showWorkOrder(evt);
            }
        });

        // The group only enforces exclusivity and does no layout. The radios must also be added to
        // a panel to be displayed.
        statusGroup.add(orderedRadio);
        statusGroup.add(receivedRadio);
        statusGroup.add(deliveredRadio);
        JPanel statusPanel = new JPanel();
        statusPanel.add(orderedRadio);
        statusPanel.add(receivedRadio);
        statusPanel.add(deliveredRadio);

        detailArea.setLineWrap(true);
        detailArea.setWrapStyleWord(true);
        detailScroll.setPreferredSize(new Dimension(300, 90));

        generalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        // Each row is a label followed by its components. layoutForm decides which component
        // stretches.
        layoutForm(generalPanel, new JComponent[][] {
            { new JLabel("Registratie"), regField, selectRegButton },
            { new JLabel("Order Nr"), orderNrField },
            { new JLabel("Ingediend"), submissionField },
            { new JLabel("Order Beschrijving"), orderField },
            { new JLabel("Details"), detailScroll },
            { new JLabel("Onderdeel Nr"), partNrField },
            { new JLabel("Serie Nr"), serialNrField },
            { new JLabel("Aantal"), nUnitsField },
            { new JLabel("Leverancier"), supplierField, selectSupplierButton },
            { new JLabel("Besteld door"), orderedByField, selectOrderedByButton },
            { new JLabel("Afgeleverd door"), handledByField, selectHandledByButton },
            { new JLabel("Besteld op"), orderDateField, selectOrderDateButton },
            { new JLabel("Afgeleverd op"), deliverDateField, selectDeliverDateButton },
            { new JLabel("Work Order"), workOrderField, selectWorkOrderButton, showWorkOrderButton },
            { new JLabel("Status"), statusPanel }
        });

        // Places the form panel, then the status line, then Delete on the left and Accept on the
        // right, with a stretchable gap between the buttons.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(generalPanel)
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
                .add(generalPanel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(acceptButton)
                    .add(deleteButton))
                .addContainerGap())
        );
        // Sizes the frame to its preferred layout. The constructor reads this size as minSize.
        pack();
    }

    /**
     * Setting the minimum and preferred size to the same width keeps the field at that width
     * unless layoutForm lets it stretch as the last component of a row.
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
        // Horizontally, there is one column of right-aligned labels, a gap, then one column of
        // rows. Vertically, the rows are stacked with related gaps between them.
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
            // Starts at 1 because element 0 is the label, which was already placed in the labels
            // column.
            for (int j = 1; j < rows[i].length; j++) {
                if (j > 1) {
                    line.addPreferredGap(LayoutStyle.RELATED);
                }
                // Example: in the row {label, regField, selectRegButton} the last component is a
                // button, so every component keeps its preferred width. In {label, orderField} the
                // field is last and not a button, so it may grow to Short.MAX_VALUE.
                if (j == rows[i].length - 1 && !(rows[i][j] instanceof JButton)) {
                    line.add(rows[i][j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
                } else {
                    line.add(rows[i][j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                }
                // Every component keeps its preferred height, so extra window height never
                // stretches a row.
                height.add(rows[i][j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            }
            fields.add(line);
            // Gaps go only between rows, never before the first one, because the container gap is
            // already there.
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

    private void keyReleased(KeyEvent evt) {
        // F12 prints the whole window, but only when AppController.printWindow() allows printing.
        if (AppController.printWindow() && evt.getKeyCode() == KeyEvent.VK_F12) {
            PrintUtilities.printComponent(this);
        }
    }

    private void windowClosed(WindowEvent evt) {
        // Saves where this editor was and how big it was, so the next editor opens the same way.
        if (current == null) {
            current = new Default(defName, getLocation(), super.getSize());
        } else {
            Default.setDefault(defName, getLocation(), super.getSize());
        }
        // Matches by identity and removes only the first match, which is the single entry
        // showObject added.
        for (int i = 0; i < array.size(); ++i) {
            if (array.get(i) == this) {
                array.remove(i);
                break;
            }
        }
    }

    private void windowDidResize(ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean changed = false;

        // Resize events that arrive before the constructor has set minSize are ignored.
        if (minSize == null) {
            return;
        }
        // Example: with minSize 520x700, a drag to 400x750 sets the width back to 520 and keeps
        // the height, then resizes to 520x750.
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
            // Repaints straight away after the forced resize.
            Graphics g = getGraphics();
            this.update(g);
            g.dispose();
        }
    }

    private void accept(ActionEvent evt) {
        // Read from the stored order before the fields are read back. selectWorkOrder may already
        // have written a new number into localOrder, so the stored order is the only place the old
        // link is kept.
        long previousWorkOrderNr = (materialOrder != null) ? materialOrder.workOrderNr : 0;
        int result = retrieveFields();

        // A forbidden character was found, and testForSpecialChar has already told the user, so
        // nothing more is shown.
        if (result == -100) {
            return;
        }
        if (result < 0) {
            // Maps -1 to status[2] (no registration) and -2 to status[3] (no description).
            result = (result == -1) ? 2 : 3;
            StatusLine.setText(statusLine, status[result], 2);
            if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                JOptionPane.showMessageDialog(this, status[result], option[0], JOptionPane.ERROR_MESSAGE);
            }
            return;
        }

        if (materialOrder != null) {
            // changeRecord returns the updated record, or null on failure. On null, materialOrder
            // keeps the old record and the user's edits stay in localOrder and the fields.
            MaterialOrder changedOrder = MaterialOrderData.instance().changeRecord(localOrder);
            if (changedOrder != null) {
                materialOrder = changedOrder;
                localOrder.copy(materialOrder);
                StatusLine.setText(statusLine, status[4], 0);
            } else {
                StatusLine.setText(statusLine, status[5], 2);
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                    JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        } else {
            // The submission date is set only when the order is first added, to today. An existing
            // order keeps its own date.
            localOrder.submissionDate = DateTime.jul2Date(DateTime.nowJDate());
            materialOrder = MaterialOrderData.instance().addRecord(localOrder);
            if (materialOrder != null) {
                // The returned record is copied back so the fields and title show what was stored,
                // including its order number.
                localOrder.copy(materialOrder);
                StatusLine.setText(statusLine, status[6], 0);
            } else {
                StatusLine.setText(statusLine, status[7], 2);
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                    JOptionPane.showMessageDialog(this, status[7], option[0], JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        }

        // Reached only after a successful change or add. A failed save returned earlier and left
        // the work orders as they were.
        if (materialOrder != null) {
            reconsiderWorkOrders(previousWorkOrderNr, materialOrder.workOrderNr);
        }
        fillFields();
        setWindowTitle();
        refreshOverview();

        // With the CLOSE_WINDOW preference, a successful save also closes the editor.
        if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0) {
            dispose();
        }
    }

    private void delete(ActionEvent evt) {
        // showConfirmDialog returns 0 for YES_OPTION. Any other answer, or closing the dialog,
        // cancels.
        if (JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION) != 0) {
            return;
        }
        // An order that was never stored has nothing to delete, so the window just stays open.
        if (materialOrder == null) {
            return;
        }
        // Read before the record is deleted. Passing 0 as the new number below makes only this
        // work order be reconsidered.
        long workOrderNr = materialOrder.workOrderNr;
        MaterialOrderData.instance().deleteRecord(localOrder.materialOrderId);
        StatusLine.setText(statusLine, status[8], 0);
        reconsiderWorkOrders(workOrderNr, 0);
        refreshOverview();
        // Disposing fires windowClosed, which removes this editor from array.
        dispose();
    }

    /**
     * The work orders this order left and joined may now wait for parts, or no longer.
     */
    private static void reconsiderWorkOrders(long previousWorkOrderNr, long workOrderNr) {
        // Examples: a move from 40 to 55 reconsiders 40 and then 55; 40 to 40 reconsiders 40 once;
        // 40 to 0 reconsiders only 40; 0 to 55 reconsiders only 55.
        if (previousWorkOrderNr != 0 && previousWorkOrderNr != workOrderNr) {
            WorkOrderData.reconsiderWaitStatus(previousWorkOrderNr);
        }
        if (workOrderNr != 0) {
            WorkOrderData.reconsiderWaitStatus(workOrderNr);
        }
    }

    private static void refreshOverview() {
        if (MaterialOrderOverviewWindow.overviewWindow != null) {
            MaterialOrderOverviewWindow.overviewWindow.refresh();
        }
    }

    private void selectMelneDex(ActionEvent evt) {
        MelneDex melneDex;

        // The BROWSER preference bit chooses the list picker, and otherwise the tree picker is
        // used. The same rule picks the supplier and user pickers.
        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
            melneDex = MelneDexListSelect.select();
        } else {
            melneDex = MelneDexTreeSelect.select();
        }
        // A cancelled choice leaves the previous registration. selectWorkOrder later passes this
        // registration to its picker.
        if (melneDex != null) {
            localOrder.melneDex = melneDex.registration;
            regField.setText(localOrder.melneDex);
        }
    }

    private void selectSupplier(ActionEvent evt) {
        MaterialSupplier supplier;

        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
            supplier = MaterialSupplierListSelect.select();
        } else {
            supplier = MaterialSupplierTreeSelect.select();
        }
        if (supplier != null) {
            // Stores the supplier's company name as text, not a link to the supplier record.
            localOrder.supplierInfo = supplier.companyName;
            supplierField.setText(localOrder.supplierInfo);
        }
    }

    /**
     * Returns the ident of the chosen member and shows the name; a cancelled choice clears both.
     */
    private String selectUser(JTextField field) {
        User member;

        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
            // Both pickers get the same two arguments, so the preference changes only how the
            // choice is presented.
            member = UserManagerListSelect.select(true, false);
        } else {
            member = UserManagerTreeSelect.select(true, false);
        }
        if (member != null) {
            field.setText(member.realName);
            return member.memberIdent;
        }
        field.setText("");
        return null;
    }

    private void selectWorkOrder(ActionEvent evt) {
        // The order's current registration, possibly null for a new order, is handed to the work
        // order picker.
        WorkOrder workOrder = WorkOrderOverviewWindowSelect.select(localOrder.melneDex);

        if (workOrder != null) {
            localOrder.workOrderNr = workOrder.orderNr;
        } else {
            // A cancelled pick sets the number to 0, which removes the link to any work order.
            localOrder.workOrderNr = 0;
        }
        workOrderField.setText(orderNrText(localOrder.workOrderNr));
        // The Toon button depends on there being a linked work order, so its permission is applied
        // again after each pick.
        User.setEnabled(showWorkOrderButton, localOrder.workOrderNr != 0, GROUP, (short) 13,
                AppController.userEnv.currentUser.array);
    }

    private void showWorkOrder(ActionEvent evt) {
        // Looked up by work order number, first in the cache and then from storage. Without a link
        // the number is 0.
        WorkOrder workOrder = WorkOrderData.instance().findWorkOrderOnOrderNr(localOrder.workOrderNr);

        if (workOrder == null) {
            workOrder = WorkOrderData.instance().loadRecordWithOrderNr(localOrder.workOrderNr);
        }
        if (workOrder != null) {
            WorkOrderObject.showObject(workOrder);
        } else {
            // Reports a missing work order on the status line only, with no popup.
            StatusLine.setText(statusLine, status[9], 1);
        }
    }

    private static String orderNrText(long orderNr) {
        // 0 means no number and shows as empty. 1203 shows as "1203".
        return (orderNr != 0) ? String.format("%d", orderNr) : "";
    }

    private void setFocusController() {
        // Selecting all text on focus means typing replaces the value, and the selection is
        // dropped again when focus leaves.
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
                // Walks up to the top-level container, which for these components is this editor,
                // so F12 prints while the user is typing.
                Container container = ((JComponent) evt.getSource()).getParent();
                while (container.getParent() != null) {
                    container = container.getParent();
                }
                ((MaterialOrderObject) container).keyReleased(evt);
            }
        };
        // Only these typed fields get the focus listener. detailArea gets just the key listener,
        // because the focus listener casts its source to JTextField and a JTextArea is not one.
        JTextField[] fields = { orderField, partNrField, serialNrField, nUnitsField };
        for (int i = 0; i < fields.length; i++) {
            fields[i].addFocusListener(focusListener);
            fields[i].addKeyListener(keyListener);
        }
        detailArea.addKeyListener(keyListener);
    }

    private void fillFields() {
        // Restrictions are applied before the texts below are set.
        setRestrictions();

        regField.setText(localOrder.melneDex);
        orderNrField.setText(orderNrText(localOrder.orderNr));
        submissionField.setText(DateTime.date2String(localOrder.submissionDate, 'E', true)[0]);
        orderField.setText(localOrder.orderDescription);
        detailArea.setText(localOrder.detailDescription);
        detailArea.setCaretPosition(0);
        partNrField.setText(localOrder.partNr);
        serialNrField.setText(localOrder.serialNr);
        // A count of 0 shows as empty. 3 shows as "3".
        nUnitsField.setText((localOrder.nUnits != 0) ? String.format("%d", localOrder.nUnits) : "");
        supplierField.setText(localOrder.supplierInfo);
        // localOrder holds member idents, and the fields show the matching real names.
        orderedByField.setText(UserData.getRealNameOfIdent(localOrder.orderedBy));
        handledByField.setText(UserData.getRealNameOfIdent(localOrder.handledBy));
        orderDateField.setText(DateTime.date2String(localOrder.orderDate, 'E', true)[0]);
        deliverDateField.setText(DateTime.date2String(localOrder.deliverDate, 'E', true)[0]);
        workOrderField.setText(orderNrText(localOrder.workOrderNr));

        // Masks the status bits. Exactly one of the three known values selects its radio; any
        // other value, including none, clears the selection.
        switch (localOrder.bitfield & MaterialOrder.STATUS_ALL) {
            case MaterialOrder.STATUS_ORDERED:
                orderedRadio.setSelected(true);
                break;
            case MaterialOrder.STATUS_RECEIVED:
                receivedRadio.setSelected(true);
                break;
            case MaterialOrder.STATUS_DELIVERED:
                deliveredRadio.setSelected(true);
                break;
            default:
                statusGroup.clearSelection();
                break;
        }
    }

    /**
     * Copies the fields into localOrder. Returns 0 when valid, -1 without a registration, -2
     * without an order description and -100 when a text holds a character that is not allowed
     * (the check shows its own message).
     */
    private int retrieveFields() {
        // The special-character checks run before anything is copied, so a rejected text leaves
        // localOrder unchanged. Only these three texts are checked.
        if (AppController.testForSpecialChar(orderField.getText(), "Order Beschrijving", this)) {
            return -100;
        }
        if (AppController.testForSpecialChar(partNrField.getText(), "Onderdeel Nr", this)) {
            return -100;
        }
        if (AppController.testForSpecialChar(serialNrField.getText(), "Serie Nr", this)) {
            return -100;
        }
        localOrder.orderDescription = orderField.getText();
        localOrder.detailDescription = detailArea.getText();
        localOrder.partNr = partNrField.getText();
        localOrder.serialNr = serialNrField.getText();
        localOrder.nUnits = Numbers.string2Int(nUnitsField.getText());

        // Clears only the status bits, keeping any others, and then sets the bit of the selected
        // radio. With no radio selected the status bits stay zero.
        localOrder.bitfield &= ~MaterialOrder.STATUS_ALL;
        if (orderedRadio.isSelected()) {
            localOrder.bitfield |= MaterialOrder.STATUS_ORDERED;
        } else if (receivedRadio.isSelected()) {
            localOrder.bitfield |= MaterialOrder.STATUS_RECEIVED;
        } else if (deliveredRadio.isSelected()) {
            localOrder.bitfield |= MaterialOrder.STATUS_DELIVERED;
        }

        // Validation comes after copying, so invalid input still stays in localOrder. Because the
        // registration is tested first, an order lacking both reports the missing registration.
        if (localOrder.melneDex == null || localOrder.melneDex.length() < 1) {
            return -1;
        }
        if (localOrder.orderDescription == null || localOrder.orderDescription.length() < 1) {
            return -2;
        }
        return 0;
    }

    /**
     * Applies the current user's permissions of the material order group, one member per control.
     * Ordered follows the ordered-by choice; received and delivered follow the delivered-by one.
     */
    private void setRestrictions() {
        ArrayList array = AppController.userEnv.currentUser.array;

        User.setEnabled(selectRegButton, GROUP, (short) 2, array);
        User.setText(orderField, true, localOrder.orderDescription, GROUP, (short) 3, array);
        User.setText(detailArea, true, localOrder.detailDescription, GROUP, (short) 4, array);
        User.setText(partNrField, true, localOrder.partNr, GROUP, (short) 5, array);
        User.setText(serialNrField, true, localOrder.serialNr, GROUP, (short) 6, array);
        User.setEnabled(selectSupplierButton, GROUP, (short) 7, array);
        User.setEnabled(selectOrderedByButton, GROUP, (short) 8, array);
        User.setEnabled(orderedRadio, GROUP, (short) 8, array);
        User.setEnabled(selectHandledByButton, GROUP, (short) 9, array);
        User.setEnabled(receivedRadio, GROUP, (short) 9, array);
        User.setEnabled(deliveredRadio, GROUP, (short) 9, array);
        User.setEnabled(selectOrderDateButton, GROUP, (short) 10, array);
        User.setEnabled(selectDeliverDateButton, GROUP, (short) 11, array);
        User.setEnabled(selectWorkOrderButton, GROUP, (short) 12, array);
        // The Toon button needs both the permission and a linked work order.
        User.setEnabled(showWorkOrderButton, localOrder.workOrderNr != 0, GROUP, (short) 13, array);
        User.setText(nUnitsField, true, null, GROUP, (short) 14, array);

        // The Accept and Delete buttons are enabled according to whether this is a new order,
        // meaning nothing is stored yet.
        User.setAddDeleteEnabled(acceptButton, deleteButton, materialOrder == null, GROUP, (short) 1, array);
    }

    /* Static methods */

    public static void closeAll() {
        // Walks from the end so that a removal by windowClosed does not shift the entries still to
        // be visited.
        for (int i = array.size() - 1; i >= 0; --i) {
            array.get(i).dispose();
        }
    }

    public static void refreshAll() {
        for (int i = array.size() - 1; i >= 0; --i) {
            // Only marks each editor's layout as invalid. It does not reload any data.
            array.get(i).invalidate();
        }
    }

    public static void closeWindowsWithId(long id) {
        for (int i = array.size() - 1; i >= 0; --i) {
            // Closes the editors opened under the given logon and leaves the others open.
            if (array.get(i).logonId == id) {
                array.get(i).dispose();
            }
        }
    }

    /**
     * Opens a new material order; every call gets its own window.
     */
    public static void showObject() {
        // Builds and registers the window on the event thread. It is added to array before it is
        // shown.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                window = new MaterialOrderObject(null);
                array.add(window);
                window.setVisible(true);
                // The title is applied again after the window becomes visible.
                window.setTitle(window.windowTitle);
            }
        });
    }

    /**
     * Shows the open editor of this order, or opens one.
     */
    public static void showObject(final MaterialOrder materialOrder) {
        if (materialOrder == null) {
            return;
        }
        for (int i = 0; i < array.size(); ++i) {
            MaterialOrder open = array.get(i).localOrder;
            // Matches against each open editor's localOrder id. An id of 0 never matches, so an
            // unsaved order always gets a new window.
            if (materialOrder.materialOrderId != 0 && materialOrder.materialOrderId == open.materialOrderId) {
                // Reuses the open editor and returns without building another one.
                array.get(i).setVisible(true);
                return;
            }
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                window = new MaterialOrderObject(materialOrder);
                array.add(window);
                window.setVisible(true);
                window.setTitle(window.windowTitle);
            }
        });
    }

    // Variables declaration
    private JButton acceptButton;
    private JButton deleteButton;
    private JTextField deliverDateField;
    private JRadioButton deliveredRadio;
    private JTextArea detailArea;
    private JScrollPane detailScroll;
    private JPanel generalPanel;
    private JTextField handledByField;
    private JTextField nUnitsField;
    private JTextField orderDateField;
    private JRadioButton orderedRadio;
    private JTextField orderedByField;
    private JTextField orderField;
    private JTextField orderNrField;
    private JTextField partNrField;
    private JRadioButton receivedRadio;
    private JTextField regField;
    private JButton selectDeliverDateButton;
    private JButton selectHandledByButton;
    private JButton selectOrderDateButton;
    private JButton selectOrderedByButton;
    private JButton selectRegButton;
    private JButton selectSupplierButton;
    private JButton selectWorkOrderButton;
    private JTextField serialNrField;
    private JButton showWorkOrderButton;
    private ButtonGroup statusGroup;
    private JTextField statusLine;
    private JTextField submissionField;
    private JTextField supplierField;
    private JTextField workOrderField;
    // End of variables declaration
}
