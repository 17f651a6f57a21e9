/*
 * Shows safety entries in a Swing table inside a given scroll pane and hands the double-clicked
 * entry to its SafetySelectWindow through workDone. The constructor loads entries for the
 * controller's viewDate, or all entries when it is zero, and measures column widths from the
 * application font and the users' real names. finishInit must run next: it reloads and sorts the
 * entries, sets the row height, builds the inner JTable and sizes the scroll area. The model
 * supplies only counts and headers, while one renderer reads every cell from safetyEntryArray and
 * colours it by selection and status bits. maxHeight and scrollViewResized depend on the table,
 * row height and row width that finishInit sets.
 */
package TalviVia;

import Controller.AppController;

import DataController.Preferences.UserPref;
import DataController.TalviVia.SafetyEntry;
import DataController.TalviVia.SafetyEntryData;
import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.DateTime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 *
 * Table of safety entries from which an entry can be selected.
 *
 */
public class SafetySelect extends JTable {

    /**
     * Shared by all instances; set in setCellWidth when a font is available and again in
     * createTable, and read by finishInit to get the row height.
     */
    private static FontMetrics fontMetrics;
    private JScrollPane scrollPane;
    private static JPopupMenu overviewPopupMenu; // right click
    private SafetySelectWindow controller;
    private JTable table;
    /**
     * The column count and order come from this array; its indices match cellWidth, the column
     * model's fixed-width rule and the renderer's switch.
     */
    private String[] headers = {"Datum", "Tijd", "Soort", "Situatie", "Betrokkene", "Nummer", "Gekoppeld aan"};
    private int cellHeight;
    /**
     * Pixel widths per column, filled in setCellWidth before any column is created, since
     * addColumn reads them.
     */
    private int[] cellWidth = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Sum of the column widths plus the intercell spacing, set in createTable; scrollViewResized
     * compares the pane width against it.
     */
    private int rowWidth;
    private int horizontalScrollPosition;
    private UserPref userPref;
    /**
     * Row i of the table shows element i; the renderer and tableDoubleClick both index into it
     * directly.
     */
    public ArrayList<SafetyEntry> safetyEntryArray = new ArrayList<SafetyEntry>();   // table data

    // ======================================================
    /** The constructor stores the pointer to the associated controller */
    public SafetySelect(SafetySelectWindow controller, JScrollPane scrollPane) {

        Font font = AppController.getFont();
        int n = 0;
        this.controller = controller;

        // A viewDate of zero selects every entry instead of one date's entries.
        if (this.controller.viewDate != 0) {
            safetyEntryArray = SafetyEntryData.instance().loadData(this.controller.viewDate);
        } else
            safetyEntryArray = SafetyEntryData.instance().loadData();

        userPref = AppController.userEnv.userPref;
        // Widths are measured here, before finishInit builds the columns that use them.
        setCellWidth(font);
        this.scrollPane = scrollPane;
    }

    private static int calcWidth(FontMetrics fontMetrics,
            String str, int defWidth) {
        // Returns the larger of the string's pixel width and defWidth, plus 5; for example, a
        // width of 40 with defWidth 55 gives 60.
        int width = fontMetrics.stringWidth(str);

        if (width < defWidth) {
            width = defWidth;
        }

        return width + 5;  // small extra margin
    }

    // =====================================================

    private static Color getForegroundColor(Color color) {
        // Uses the plain average of the three channels as brightness: (200, 200, 50) averages 150
        // and gets black text, while (30, 60, 90) averages 60 and gets white.
        int c = (color.getRed() + color.getGreen() + color.getBlue()) / 3;



        if (c > 127) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    // =====================================================
    /** Calculate the displayed table cell sizes. They are needed to:
     *  1. Create the borders between the cells
     *  2. Calculate the scrollable area
     */
    private void setCellWidth(Font font) {

        ArrayList<User> users = UserData.instance().array();

        // When no font is passed, fontMetrics is only replaced if the application font is set;
        // otherwise the previously stored static metrics are used.
        if (font == null) {
            font = AppController.getFont();
        }

        if (font != null) {
            fontMetrics = getFontMetrics(font);
        }

        // Each column is sized to fit a sample value and then widened if its header is longer, so
        // every width includes two 5-pixel margins.
        int n = calcWidth(fontMetrics, "00-00-0000", 0);
        cellWidth[0] = calcWidth(fontMetrics, headers[0], n);
        n = calcWidth(fontMetrics, "000:00", 0);
        cellWidth[1] = calcWidth(fontMetrics, headers[1], n);
        n = calcWidth(fontMetrics, "WSerious IncidentW", 0);
        cellWidth[2] = calcWidth(fontMetrics, headers[2], n);
        n = calcWidth(fontMetrics, "WGeneralW", 0);
        cellWidth[3] = calcWidth(fontMetrics, headers[3], n);

        /* Find the width of the longest real name */
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            // Passing n - 5 removes the margin that calcWidth added last time, so n stays at the
            // widest name plus 5 rather than growing by 5 per user; it starts from the "WGeneralW"
            // width, so that width is the minimum for this column.
            n = calcWidth(fontMetrics, user.realName, n - 5);
        }
        cellWidth[4] = calcWidth(fontMetrics, headers[4], n);
        n = calcWidth(fontMetrics, "00000000000000", 0);
        cellWidth[5] = calcWidth(fontMetrics, headers[5], n);
        // The Nummer and Gekoppeld aan columns share the sample width of 14 digits.
        cellWidth[6] = calcWidth(fontMetrics, headers[6], n);

        rowWidth = 0;

    }

    // =====================================================
    // =====================================================
    /** This function creates the table data model, the table properties
     *  and display format. The JTable class is used to display the table */
    private JTable createTable(JScrollPane scrollPane, FontMetrics fontMetrics) {

        Font font = AppController.getFont();
        // Replaces the shared metrics with the ones finishInit passes in.
        SafetySelect.fontMetrics = fontMetrics;
        AbstractTableModel dataModel = new AbstractTableModel() {

            @Override
            public int getColumnCount() {
                return headers.length;
            }

            @Override
            public int getRowCount() {
                return safetyEntryArray.size();
            }

            @Override
            public String getColumnName(int col) {
                String name = "Error";

                if ((col >= 0) && (col < headers.length)) {
                    name = headers[col];
                }

                return name;
            }

            @Override
            public Object getValueAt(int row, int col) {
                // The cell value is not used; the renderer ignores it and sets the text itself
                // from the entry for that row.
                return "";
            }
        };


        DefaultTableColumnModel colModel = new DefaultTableColumnModel() {

            boolean first = true;

            @Override
            public void addColumn(TableColumn tc) {

                int col = tc.getModelIndex();

                // Columns 0 to 5 have fixed widths because min, max and preferred are equal; only
                // the last column keeps a minimum and can take up extra width.
                if (col < 6) {
                    tc.setMinWidth(cellWidth[col]);
                    tc.setMaxWidth(cellWidth[col]);
                    tc.setPreferredWidth(cellWidth[col]);
                } else {
                    tc.setMinWidth(cellWidth[col]);   // narrow field, expand with table
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
                }

                super.addColumn(tc);
            }
        };

        /* Create the table */
        table = new JTable(dataModel, colModel);
        table.setFont(font);
        // cellHeight must be set before this call; finishInit does that by setting it to the font
        // height plus 2.
        table.setRowHeight(cellHeight + 2 * table.getRowMargin());
        // Because a column model is passed to the constructor, JTable does not build columns from
        // the model on its own; this call does it once the table field is set, which the addColumn
        // override needs.
        table.createDefaultColumnsFromModel();
        // Column moves are blocked because the column model, the renderer switch and cellWidth all
        // assume the model's column order.
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        Color bkg = Color.WHITE;
        table.setBackground(bkg);
        JViewport viewport = new JViewport();
        viewport.setView(table);
        viewport.setPreferredSize(table.getMaximumSize());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        scrollPane.setViewportView(table);

        /* Add a mouse listener to react to right and double clicks */
        MouseListener tableListener = new MouseListener() {

            @Override
            public void mousePressed(MouseEvent event) {
            // right click
                if (event.getButton() == 3 && overviewPopupMenu != null) {
                    overviewPopupMenu.show(event.getComponent(), event.getX(), event.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent event) {
            }

            @Override
            public void mouseEntered(MouseEvent event) {
            }

            @Override
            public void mouseExited(MouseEvent event) {
            }

            @Override
            public void mouseClicked(MouseEvent event) {

            /* Only react to double clicks */
                int r = table.getSelectedRow();
                int c = table.getSelectedColumn();

                if (event.getClickCount() < 2) {
                    return;
                }

                tableDoubleClick(r, c);
            }
        };
        table.addMouseListener(tableListener);

        DefaultTableCellRenderer colorRenderer = new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable aTable, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {

                // The row index is used directly as the list index, so the list must not shrink
                // between getRowCount and painting.
                SafetyEntry entry = safetyEntryArray.get(row);
                // The super call sets the selection and focus state of the label; the placeholder
                // text is overwritten by setText below.
                Component comp = super.getTableCellRendererComponent(aTable, "nil",
                        isSelected, hasFocus, row, column);

                Color color = Color.WHITE;
                Color fontColor = Color.BLACK;

                // For a null entry the cell stays white with black text and is blank, but still
                // shows the selection border.
                if (entry == null) {
                    comp.setBackground(color);
                    comp.setForeground(fontColor);

                    if (isSelected) {
                        // Uses the border that UIManager holds under the key
                        // AppController.prog[0].
                        setBorder(UIManager.getBorder(AppController.prog[0]));
                    }

                    setText("");

                    return comp;
                }

                String data = "";
                String[] tab = new String[2];

                tab[0] = "";
                tab[1] = "";

                // The first match wins: selection colour, then STATUS_CLOSED, then STATUS_CONCLUDING,
                // then STATUS_ACCEPTED.
                if (isSelected) {
                    setBorder(UIManager.getBorder(AppController.prog[0]));
                    color = userPref.rgbColors[UserPref.SELECTED];
                } else if ((entry.safetyBitfield & SafetyEntry.STATUS_CLOSED) != 0) {
                    color = userPref.rgbColors[UserPref.ATA];
                } else if ((entry.safetyBitfield & SafetyEntry.STATUS_CONCLUDING) != 0) {
                    color = userPref.rgbColors[UserPref.ATD];
                } else if ((entry.safetyBitfield & SafetyEntry.STATUS_ACCEPTED) != 0) {
                    color = userPref.rgbColors[UserPref.ETD];
                }

                // The text colour follows from the chosen background, so user-defined colours stay
                // readable.
                fontColor = getForegroundColor(color);
                comp.setBackground(color);
                comp.setForeground(fontColor);

                switch (column) {
                    case 0:
                        // Elements 0 and 1 of the date2String result fill the date and time
                        // columns.
                        data = DateTime.date2String(entry.occurrenceDateTime, 'E', true)[0];
                        break;
                    case 1:
                        data = DateTime.date2String(entry.occurrenceDateTime, 'E', true)[1];
                        break;
                    case 2:
                        data = SafetyEntry.getSeverity(entry.safetyBitfield);
                        break;
                    case 3:
                        data = SafetyEntry.getSituation(entry.safetyBitfield);
                        break;
                    case 4:
                        data = entry.familyName;
                        break;
                    case 5:
                        data = String.format("%d", entry.safetyId);
                        break;
                    case 6:
                        // When linkedSafetyId is zero, data stays empty and the cell is blank.
                        if (entry.linkedSafetyId != 0) {
                            data = String.format("%d", entry.linkedSafetyId);
                        }
                        break;
                    default:
                        data = "Error";
                        break;
                }

                setText(data);

                return comp;
            }
        };

        /* Use the colour renderer for every column */
        for (int i = 0; i < headers.length; i++) {
            // One renderer instance serves every column, and the switch on the column index picks
            // the field to show.
            table.getColumnModel().getColumn(i).setCellRenderer(colorRenderer);
        }

        rowWidth = 0;

        for (int i = 0; i < cellWidth.length; i++) {
            // Each column adds its own width plus the horizontal intercell spacing; for example,
            // widths totalling 600 with a spacing of 1 across 7 columns give a rowWidth of 607.
            rowWidth += cellWidth[i] + table.getIntercellSpacing().width;
        }

        return table;
    }

    private int columnHeight(FontMetrics fontMetrics) {
        return fontMetrics.getHeight() + 2;
    }

    /** This function is called from the Safety table view window, to
     *  get the data for the table. */
    public int setData(ArrayList<SafetyEntry> safetyEntryArray) {

        this.safetyEntryArray = safetyEntryArray;
        // The list is sorted in place, so the caller's list is sorted as well.
        SafetyEntryData.sort(this.safetyEntryArray);

        return this.safetyEntryArray.size();  // number of entries
    }

    // =====================================================

    /** Reloads the entries and rebuilds the table.
     *  The viewDate is the date of this view. If it is zero,
     * all entries are selected
     */

    public void finishInit() {
        Font font = null;
        ArrayList<SafetyEntry> array = null;

        if (controller.viewDate != 0) {
            array = SafetyEntryData.instance().loadData(controller.viewDate);
        } else {
            array = SafetyEntryData.instance().loadData();
        }

        setData(array);  // fill array with requested entries

        // fontMetrics comes from the constructor's setCellWidth; the row height is the font height
        // plus 2.
        cellHeight = columnHeight(fontMetrics);

        /* Create the table, menu, etc. */
        createTable(scrollPane, fontMetrics);

        /* Finally, we are ready to adjust the size to fit to the user desktop */
        scrollViewResized();

        /* Scroll the view to the end (last entry visible) */
        scrollToLast();
    }

    /** This function is called on table double mouse click and handles the
     *  action to be performed on the selected entry  */
    public void tableDoubleClick(int row, int col) {

        // Rows outside the list, such as -1 when nothing is selected, are ignored.
        if (row < 0 || row >= safetyEntryArray.size()) {
            return;  // empty cell
        }

        SafetyEntry entry = safetyEntryArray.get(row);

        controller.workDone(entry);
    }

    // =======================================================

    /**
     *  Scroll the window to the last entry */
    public void scrollToLast() {

        int max = scrollPane.getVerticalScrollBar().getMaximum();
        int min = scrollPane.getVerticalScrollBar().getMinimum();
        int visible = scrollPane.getVerticalScrollBar().getVisibleAmount();
        float range = (float) (max - min) / (float) (10080 * 1);

        // Setting the scroll bar to its maximum shows the bottom of the list, where the last entry
        // after sorting appears.
        scrollPane.getVerticalScrollBar().setValue(max);
    }

    /** Should be called only after a refresh, or after the window has been resized.
     * Calculates the size that the scrolling area should have, taking into account
     * the available space */
    public int maxHeight(int top) {

        int spacing = 2 * table.getRowMargin();
        // The extra row accounts for the header; for example, cellHeight 18 with a row margin of 1
        // gives 20 per row, so 9 entries give 200.
        int height = (cellHeight + spacing) * (safetyEntryArray.size() + 1);
        int framePad = scrollPane.getInsets().top + scrollPane.getInsets().bottom;

        // height is zero only when each row, margin included, has zero height; top is then
        // returned unchanged.
        if (height == 0) {
            return top;
        }

        // top is capped at the content height minus the pane's top and bottom insets; with height
        // 200 and insets of 2 in total, a top of 250 becomes 198.
        if (top > height - framePad) {
            top = height - framePad;
        }

        return top;
    }

    public void getHorizScrollPos() {
        // Saves the horizontal position so that setHorizScrollPos can restore it, for example
        // after the table is rebuilt.
        horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
    }

    public void setHorizScrollPos() {
        scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
    }

    public void scrollViewResized() {

        // When the pane is narrower than the full row, auto-resize is turned off so the columns
        // keep their widths and a horizontal scroll bar is shown; otherwise the last column
        // absorbs the extra width.
        if (scrollPane.getSize().width < rowWidth) {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        else {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        }
    }
}
