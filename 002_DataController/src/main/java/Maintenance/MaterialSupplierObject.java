/*
 * Swing editor for one material supplier record, opened by company name through showObject.
 * showObject either brings forward an editor already held in array or builds a new one on the
 * event thread. The constructor looks the name up in MaterialSupplierData and copies any stored
 * record into localSupplier; fillFields pushes that copy into the widgets and retrieveFields pulls
 * edits back into it. Accept sends the copy to changeRecord when a stored record exists, or to
 * addRecord when none does, then refreshes the supplier list or tree; Delete removes the stored
 * record and disposes the window. Window position and size are shared by all editors through one
 * Default entry, which is saved whenever an editor closes.
 */
package Maintenance;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Maintenance.MaterialSupplier;
import DataController.Maintenance.MaterialSupplierData;
import DataController.Users.User;
import DataController.Preferences.UserPref;

import PrintUtilities.PrintUtilities;

import StdLib.StatusLine;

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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Editor window for one material supplier, found by its company name. Every open editor is kept in
 * array, so showObject can reuse one per name and closeAll and closeWindowsWithId reach them all.
 */
public class MaterialSupplierObject extends JFrame {

    /**
     * Holds the editor most recently built by showObject and is assigned only there; the full set
     * of open editors is array.
     */
    private static MaterialSupplierObject window;

    /**
     * Referenced by index: 0 found, 1 not found, 2 changed, 3 not changed, 4 added, 5 not added, 6
     * deleted, 7 no name.
     */
    private static String[] status = {
        "Leverancier Gevonden",
        "Leverancier Niet Gevonden",
        "Leverancier Gewijzigd",
        "Leverancier Niet Gewijzigd",
        "Leverancier Toegevoegd",
        "Leverancier Niet Toegevoegd",
        "Leverancier Verwijderd",
        "Bedrijfsnaam Niet Ingevuld"
    };
    /**
     * option[0] is the title of every dialog and the first word of every window title.
     */
    private static String[] option = { "Leverancier" };

    /** Quality and speed bits in the order their choosers list them, after the empty choice. */
    private static final int[] qualities = {
        MaterialSupplier.QUAL_EXCELLENT,
        MaterialSupplier.QUAL_GOOD,
        MaterialSupplier.QUAL_REGULAR,
        MaterialSupplier.QUAL_POOR,
        MaterialSupplier.QUAL_BAD
    };
    private static final int[] speeds = { MaterialSupplier.SPEED_FAST, MaterialSupplier.SPEED_SLOW };

    /** Restriction group of the supplier editor. */
    private static final short GROUP = 30;

    private static String defName = "MaterialSupplierObject";
    /**
     * Shared by every editor, so each new window opens at the location and size the last one
     * closed with; it is null when getDefault returns no stored entry.
     */
    private static Default current = Default.getDefault(defName);

    /**
     * The packed size captured in the constructor; windowDidResize will not let the frame shrink
     * below it.
     */
    private Dimension minSize;
    /**
     * Logon id of the session that opened the editor, compared by closeWindowsWithId to close just
     * that session's windows.
     */
    private long logonId;
    /**
     * Built in the constructor but applied by showObject only after the window is made visible.
     */
    private String windowTitle = "";
    /**
     * The stored supplier, or null while none with this name is stored.
     */
    private MaterialSupplier materialSupplier;
    /**
     * Editable copy that the fields read and write.
     */
    private MaterialSupplier localSupplier;

    /**
     * showObject adds each editor it builds, and windowClosed removes it again. The static helpers
     * walk the list from the last index down, so an entry removed while walking shifts only
     * entries already visited.
     */
    public static ArrayList<MaterialSupplierObject> array = new ArrayList<MaterialSupplierObject>();

    /**
     * Names longer than 32 characters, the width of the column, are cut before the lookup.
     */
    public MaterialSupplierObject(String companyName) {
        // initComponents must run first: it creates the widgets and packs the frame, so getSize
        // below returns the packed size that becomes minSize.
        initComponents();

        // Overrides the setResizable(false) made inside initComponents with the application-wide
        // setting.
        if (AppController.systemResizable) {
            setResizable(true);
        } else {
            setResizable(false);
        }
        minSize = super.getSize();

        // With no stored default, the frame is centred and that position and the packed size are
        // stored; otherwise the stored bounds are restored.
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

        // A 40-character name keeps only its first 32 characters; showObject cuts names the same
        // way, so its search for an open editor matches this name.
        if (companyName.length() > 32) {
            companyName = companyName.substring(0, 32);
        }
        // The copy starts as a blank record holding only the name. When the lookup finds a stored
        // record, copy overwrites it; otherwise the blank remains, and Accept later adds it as a
        // new supplier.
        localSupplier = new MaterialSupplier();
        localSupplier.companyName = companyName;
        windowTitle = option[0] + " " + companyName;

        materialSupplier = MaterialSupplierData.instance().findMaterialSupplier(companyName);
        if (materialSupplier != null) {
            localSupplier.copy(materialSupplier);
            StatusLine.setText(statusLine, status[0], 0);
        } else {
            StatusLine.setText(statusLine, status[1], 0);
        }

        // Listeners are attached before fillFields, which needs localSupplier and materialSupplier
        // set, since setRestrictions uses materialSupplier to tell a new supplier from a stored
        // one.
        setFocusController();
        fillFields();
        setFocusable(true);
        // Pressing Enter in any field runs accept through the default button.
        getRootPane().setDefaultButton(acceptButton);
        companyField.requestFocusInWindow();
    }

    private void initComponents() {
        deleteButton = new JButton("Delete");
        acceptButton = new JButton("Accept");
        statusLine = new JTextField();
        generalPanel = new JPanel();

        companyField = newField(250);
        relationIdField = newField(150);
        contactField = newField(250);
        address1Field = newField(250);
        address2Field = newField(250);
        postalCodeField = newField(90);
        cityField = newField(250);
        stateField = newField(250);
        countryField = newField(250);
        tel1Field = newField(150);
        tel2Field = newField(150);
        telMobileField = newField(150);
        emailField = newField(250);
        webSiteField = newField(250);
        detailsArea = new JTextArea(5, 30);
        detailsScroll = new JScrollPane(detailsArea);
        qualityCombo = new JComboBox();
        speedCombo = new JComboBox();

        // Entry 0 of each combo is the empty choice meaning no bit set, so entry i + 1 shows
        // qualities[i] or speeds[i]; fillFields and retrieveFields depend on this offset.
        qualityCombo.addItem("");
        for (int i = 0; i < qualities.length; i++) {
            qualityCombo.addItem(MaterialSupplier.getQuality(qualities[i]));
        }
        speedCombo.addItem("");
        for (int i = 0; i < speeds.length; i++) {
            speedCombo.addItem(MaterialSupplier.getSpeed(speeds[i]));
        }

        // Disposing on close is what fires windowClosed, which saves the bounds and removes the
        // editor from array.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                MaterialSupplierObject.this.windowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                windowDidResize(evt);
            }
        });
        // This listener gets keys only while the frame itself has focus; the fields forward their
        // keys through the listener from setFocusController.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MaterialSupplierObject.this.keyReleased(evt);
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

        detailsArea.setLineWrap(true);
        detailsArea.setWrapStyleWord(true);
        detailsScroll.setPreferredSize(new Dimension(300, 90));

        generalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Algemeen", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        // Each row pairs a label with one component; the second address field has an empty label
        // so it reads as a second address line.
        layoutForm(generalPanel, new JComponent[][] {
            { new JLabel("Bedrijfsnaam"), companyField },
            { new JLabel("Relatie Nr"), relationIdField },
            { new JLabel("Contactpersoon"), contactField },
            { new JLabel("Adres"), address1Field },
            { new JLabel(""), address2Field },
            { new JLabel("Postcode"), postalCodeField },
            { new JLabel("Plaats"), cityField },
            { new JLabel("Provincie"), stateField },
            { new JLabel("Land"), countryField },
            { new JLabel("Telefoon 1"), tel1Field },
            { new JLabel("Telefoon 2"), tel2Field },
            { new JLabel("Mobiel"), telMobileField },
            { new JLabel("Email"), emailField },
            { new JLabel("Website"), webSiteField },
            { new JLabel("Details"), detailsScroll },
            { new JLabel("Kwaliteit"), qualityCombo },
            { new JLabel("Snelheid"), speedCombo }
        });

        // The supplier panel sits above the status line, with Delete at the left and Accept at the
        // right, separated by a gap that absorbs the spare width.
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
        pack();
    }

    /**
     * Minimum and preferred width are equal and the height is fixed at 20; layoutForm lets the
     * last field of a row grow past this width but never shrink below it.
     */
    private static JTextField newField(int width) {
        JTextField field = new JTextField();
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
        // The labels group is trailing, so labels align right in one column, and each row's
        // components form a sequential line inside a leading group. Vertically, every row gets its
        // own centre-aligned group, separated from the next by a related gap.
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
                // Gaps are added only between components after the label; the gap between label
                // and first field comes from the horizontal group.
                if (j > 1) {
                    line.addPreferredGap(LayoutStyle.RELATED);
                }
                // In this file every row has exactly one component after its label, so that
                // component is always the last and stretches.
                if (j == rows[i].length - 1 && !(rows[i][j] instanceof JButton)) {
                    line.add(rows[i][j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
                } else {
                    line.add(rows[i][j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                }
                // Vertically every component keeps its preferred height, so a row is as tall as
                // its tallest member: 90 for the details row against 20 for a field.
                height.add(rows[i][j], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            }
            fields.add(line);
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
        // F12 prints the whole window, but only when AppController.printWindow() allows it.
        if (AppController.printWindow() && evt.getKeyCode() == KeyEvent.VK_F12) {
            PrintUtilities.printComponent(this);
        }
    }

    private void windowClosed(WindowEvent evt) {
        // The bounds are saved before removal so the next editor opens where this one closed;
        // removal matches by identity and stops at the first hit, since each window is added once.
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

    private void windowDidResize(ComponentEvent evt) {
        Dimension size = super.getSize();
        boolean changed = false;

        // Resize events handled before the constructor stores minSize are ignored.
        if (minSize == null) {
            return;
        }
        // Width and height are clamped separately: dragging to 300x900 with a minimum of 420x700
        // yields 420x900.
        if (size.width < minSize.width) {
            size.width = minSize.width;
            changed = true;
        }
        if (size.height < minSize.height) {
            size.height = minSize.height;
            changed = true;
        }
        // The size is reset and repainted at once only when a clamp happened, so a normal resize
        // is left alone.
        if (changed) {
            super.setSize(size);
            Graphics g = getGraphics();
            this.update(g);
            g.dispose();
        }
    }

    private void accept(ActionEvent evt) {
        int result = retrieveFields();

        // -100 means testForSpecialChar has already shown its own message, so the editor returns
        // without touching the status line.
        if (result == -100) {
            return;
        }
        if (result < 0) {
            StatusLine.setText(statusLine, status[7], 2);
            // The status line always reports the error; a popup appears too only when the user's
            // preference bit asks for one.
            if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                JOptionPane.showMessageDialog(this, status[7], option[0], JOptionPane.ERROR_MESSAGE);
            }
            return;
        }

        if (materialSupplier != null) {
            // changeRecord yields the record as stored, or null on failure. On success both
            // references take the stored version, so the fields then show exactly what was saved.
            MaterialSupplier changed = MaterialSupplierData.instance().changeRecord(localSupplier);
            if (changed != null) {
                materialSupplier = changed;
                localSupplier.copy(materialSupplier);
                StatusLine.setText(statusLine, status[2], 0);
            } else {
                StatusLine.setText(statusLine, status[3], 2);
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                    JOptionPane.showMessageDialog(this, status[3], option[0], JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        } else {
            // If adding fails, materialSupplier stays null, so the next Accept tries to add again
            // instead of changing.
            materialSupplier = MaterialSupplierData.instance().addRecord(localSupplier);
            if (materialSupplier != null) {
                localSupplier.copy(materialSupplier);
                StatusLine.setText(statusLine, status[4], 0);
            } else {
                StatusLine.setText(statusLine, status[5], 2);
                if ((AppController.userEnv.userPref.bitfield & UserPref.USE_POPUPWINDOW) != 0) {
                    JOptionPane.showMessageDialog(this, status[5], option[0], JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        }

        // fillFields reapplies the restrictions; with materialSupplier now set, the buttons are
        // enabled as for a stored supplier.
        fillFields();
        refreshListTree();

        // The editor closes after a successful save only when the user preference asks for it.
        if ((AppController.userEnv.userPref.bitfield & UserPref.CLOSE_WINDOW) != 0) {
            dispose();
        }
    }

    private void delete(ActionEvent evt) {
        // An answer of 0 is the Yes option; No, or closing the dialog, cancels.
        if (JOptionPane.showConfirmDialog(this, AppController.option[0], option[0], JOptionPane.YES_NO_OPTION) != 0) {
            return;
        }
        // A supplier never stored has nothing to delete, so the window simply stays open.
        if (materialSupplier == null) {
            return;
        }
        MaterialSupplierData.instance().deleteRecord(materialSupplier);
        StatusLine.setText(statusLine, status[6], 0);
        refreshListTree();
        dispose();
    }

    /**
     * Preference bit 0x80 selects whether the list or the tree is refreshed.
     */
    private static void refreshListTree() {
        // Only the browser view the preference selects is refreshed, and only when that window is
        // open.
        if ((AppController.userEnv.userPref.bitfield & UserPref.BROWSER) != 0) {
            if (MaterialSupplierList.window() != null) {
                MaterialSupplierList.window().refresh();
            }
        } else {
            if (MaterialSupplierTree.window() != null) {
                MaterialSupplierTree.window().refresh();
            }
        }
    }

    private void setFocusController() {
        // Selecting all on focus lets typing replace the whole value; the selection is cleared on
        // leaving. The casts limit this listener to one-line fields.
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
                // Climbs from the field to the topmost container, the frame, and runs its F12
                // handling.
                Container container = ((JComponent) evt.getSource()).getParent();
                while (container.getParent() != null) {
                    container = container.getParent();
                }
                ((MaterialSupplierObject) container).keyReleased(evt);
            }
        };
        JTextField[] fields = textFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].addFocusListener(focusListener);
            fields[i].addKeyListener(keyListener);
        }
        // The details area is a JTextArea and would fail the JTextField cast of the focus
        // listener, so it gets only the key listener.
        detailsArea.addKeyListener(keyListener);
    }

    /**
     * The one-line fields in restriction order, members 2 to 15.
     */
    private JTextField[] textFields() {
        // The order must match textValues and the labels in retrieveFields index by index, and
        // setRestrictions maps index i to member 2 + i.
        return new JTextField[] { companyField, relationIdField, contactField, address1Field, address2Field,
            postalCodeField, cityField, stateField, countryField, tel1Field, tel2Field, telMobileField,
            emailField, webSiteField };
    }

    /**
     * Read from localSupplier at call time, so the values follow the latest copy made after a
     * save.
     */
    private String[] textValues() {
        return new String[] { localSupplier.companyName, localSupplier.relationId, localSupplier.contactName,
            localSupplier.address1, localSupplier.address2, localSupplier.postalCode, localSupplier.city,
            localSupplier.state, localSupplier.country, localSupplier.tel1, localSupplier.tel2,
            localSupplier.telMobile, localSupplier.eMail, localSupplier.webSite };
    }

    private void fillFields() {
        setRestrictions();

        JTextField[] fields = textFields();
        String[] values = textValues();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
        }
        detailsArea.setText(localSupplier.details);
        // Moving the caret to the start keeps the first lines of the details in view.
        detailsArea.setCaretPosition(0);

        int index = 0;
        for (int i = 0; i < qualities.length; i++) {
            // The quality part of the bitfield, masked with QUAL_ALL, must equal one quality bit
            // exactly; when it equals QUAL_GOOD, index becomes 2. No match, whether no bit or
            // several bits, leaves index 0, the empty entry.
            if ((localSupplier.bitfield & MaterialSupplier.QUAL_ALL) == qualities[i]) {
                index = i + 1;
            }
        }
        qualityCombo.setSelectedIndex(index);
        index = 0;
        for (int i = 0; i < speeds.length; i++) {
            if ((localSupplier.bitfield & MaterialSupplier.SPEED_ALL) == speeds[i]) {
                index = i + 1;
            }
        }
        speedCombo.setSelectedIndex(index);
    }

    /**
     * Returns 0 when valid, -1 without a company name and -100 when a field holds a character that
     * is not allowed (the check shows its own message). Nothing is copied before every field has
     * passed.
     */
    private int retrieveFields() {
        JTextField[] fields = textFields();
        String[] labels = { "Bedrijfsnaam", "Relatie Nr", "Contactpersoon", "Adres", "Adres", "Postcode",
            "Plaats", "Provincie", "Land", "Telefoon 1", "Telefoon 2", "Mobiel", "Email", "Website" };
        // The character check runs over every one-line field before anything is copied; the
        // details area and the combos are not checked.
        for (int i = 0; i < fields.length; i++) {
            if (AppController.testForSpecialChar(fields[i].getText(), labels[i], this)) {
                return -100;
            }
        }
        localSupplier.companyName = companyField.getText();
        localSupplier.relationId = relationIdField.getText();
        localSupplier.contactName = contactField.getText();
        localSupplier.address1 = address1Field.getText();
        localSupplier.address2 = address2Field.getText();
        localSupplier.postalCode = postalCodeField.getText();
        localSupplier.city = cityField.getText();
        localSupplier.state = stateField.getText();
        localSupplier.country = countryField.getText();
        localSupplier.tel1 = tel1Field.getText();
        localSupplier.tel2 = tel2Field.getText();
        localSupplier.telMobile = telMobileField.getText();
        localSupplier.eMail = emailField.getText();
        localSupplier.webSite = webSiteField.getText();
        localSupplier.details = detailsArea.getText();

        // Both groups are cleared before the chosen bits are set, so the empty entry leaves its
        // group clear; speed entry 2 sets speeds[1], SPEED_SLOW.
        localSupplier.bitfield &= ~(MaterialSupplier.QUAL_ALL | MaterialSupplier.SPEED_ALL);
        int index = qualityCombo.getSelectedIndex();
        if (index > 0) {
            localSupplier.bitfield |= qualities[index - 1];
        }
        index = speedCombo.getSelectedIndex();
        if (index > 0) {
            localSupplier.bitfield |= speeds[index - 1];
        }

        // The name is checked only after copying, so on -1 localSupplier already holds the entered
        // values.
        if (localSupplier.companyName == null || localSupplier.companyName.length() < 1) {
            return -1;
        }
        return 0;
    }

    /**
     * Applies the current user's permissions of the supplier group: the one-line fields are
     * members 2 to 15, details 16, quality 17 and speed 18.
     */
    private void setRestrictions() {
        // This local array is the current user's permission list, not the static list of editors.
        ArrayList array = AppController.userEnv.currentUser.array;
        JTextField[] fields = textFields();
        String[] values = textValues();

        for (int i = 0; i < fields.length; i++) {
            User.setText(fields[i], true, values[i], GROUP, (short) (2 + i), array);
        }
        User.setText(detailsArea, true, localSupplier.details, GROUP, (short) 16, array);
        User.setEnabled(qualityCombo, GROUP, (short) 17, array);
        User.setEnabled(speedCombo, GROUP, (short) 18, array);

        // Whether the record is new decides how Accept and Delete are enabled under member 1 of
        // the group.
        User.setAddDeleteEnabled(acceptButton, deleteButton, materialSupplier == null, GROUP, (short) 1, array);
    }

    /* Static methods */

    public static void closeAll() {
        for (int i = array.size() - 1; i >= 0; --i) {
            array.get(i).dispose();
        }
    }

    public static void refreshAll() {
        for (int i = array.size() - 1; i >= 0; --i) {
            // Only marks each editor's layout invalid; no data is reloaded from
            // MaterialSupplierData.
            array.get(i).invalidate();
        }
    }

    public static void closeWindowsWithId(long id) {
        for (int i = array.size() - 1; i >= 0; --i) {
            // Closes just the editors opened under the given logon id.
            if (array.get(i).logonId == id) {
                array.get(i).dispose();
            }
        }
    }

    /**
     * Shows the open editor for this company name, or opens one; a name that is not stored opens
     * a new supplier of that name.
     */
    public static void showObject(final String companyName) {
        // A null name opens nothing.
        if (companyName == null) {
            return;
        }
        for (int i = 0; i < array.size(); ++i) {
            String open = array.get(i).localSupplier.companyName;
            // The name is cut to 32 characters, as the constructor does, and compared
            // case-sensitively with each editor's copy. The copy's name changes whenever Accept
            // passes the character check, so an editor is found under its edited name.
            if (open != null && (companyName.length() > 32 ? companyName.substring(0, 32) : companyName).compareTo(open) == 0) {
                array.get(i).setVisible(true);
                return;
            }
        }
        // The editor is built, listed and shown on the event dispatch thread; the title is set
        // from the windowTitle that the constructor built.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                window = new MaterialSupplierObject(companyName);
                array.add(window);
                window.setVisible(true);
                window.setTitle(window.windowTitle);
            }
        });
    }

    public static void showObject(MaterialSupplier materialSupplier) {
        // A null supplier is ignored; otherwise the lookup goes by its company name.
        if (materialSupplier != null) {
            showObject(materialSupplier.companyName);
        }
    }

    // Variables declaration
    private JButton acceptButton;
    private JTextField address1Field;
    private JTextField address2Field;
    private JTextField cityField;
    private JTextField companyField;
    private JTextField contactField;
    private JTextField countryField;
    private JButton deleteButton;
    private JTextArea detailsArea;
    private JScrollPane detailsScroll;
    private JTextField emailField;
    private JPanel generalPanel;
    private JTextField postalCodeField;
    /**
     * Each combo holds the empty entry followed by the display names from
     * MaterialSupplier.getQuality or getSpeed.
     */
    private JComboBox qualityCombo;
    private JTextField relationIdField;
    private JComboBox speedCombo;
    private JTextField stateField;
    /**
     * Not editable; written through StatusLine.setText, with 0 for success messages and 2 for
     * failures.
     */
    private JTextField statusLine;
    private JTextField tel1Field;
    private JTextField tel2Field;
    private JTextField telMobileField;
    private JTextField webSiteField;
    // End of variables declaration
}
