/*
 * Shows a list of Flight records in a Swing table whose columns come from the current
 * OverviewLayout, with each cell's text and colours computed on demand by a custom renderer that
 * calls fillColumn. finishInit picks one of four sources: the controller's view mask, its selected
 * user, its selected MelneDex, or its selected date. It loads those flights into flightArray,
 * switches to the matching layout, builds the table and sets the window title. Later calls only
 * reload data through refreshTables unless tableSettingsChanged sees a different source or layout.
 * flightArray is shared by the table model, renderer, popup actions and double-click handler, so a
 * table row index is always a position in that list.
 */
package Controller;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.Preferences.UserPref;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Users.UserRestriction;

import Flight.FlightObject;
import Flight.FlightObjectSimple;

import TalviVia.SafetyEntryObject;

import StdLib.DateTime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * DailyOverview class
 * Table that lists the flights of a day, of a pilot, of an aircraft or of a view mask filter
 */
public class DailyOverview extends JTable {
/**
 * Labels looked up by position. Indexes 0, 1, 8 and 9 prefix window titles, 2 is the fallback
 * column header, 3 to 5 name the launch method for column type 17, and 6, 7, 10 and 11 label popup
 * menu items.
 */
private static String[] text = { "Logboek van ",
            "Logboek van Datum ",
            "Fout",
            "Lier",
            "Sleep",
            "Zelfstart",
            "Start Nu",
            "Landing Nu",
            "Filter ",
            "Logboek van Vliegtuig ",
            "Prof Check Toevoegen",
            "Veiligheids Entry Toevoegen"
    };

/**
 * Dialog texts for setTimeOfFlight and newSafetyEntryWithFlight. Index 0 serves as the dialog
 * title for most messages, and the other entries are chosen by whichever check fails.
 */
private static String[] option =     { "Zet Tijd",
    "Niet op de Zelfde Datum!",
    "Conflict met Andere Vlucht",
    "Vlieger Conflict met Andere Vlucht",
    "Wijzig Vlucht in Vluchtvenster",
    "Geen Vlucht Geselecteerd",
    "Vlucht Moet eerst Vertrokken zijn!"
};
    /**
     * Parent window. Its selection state (viewMaskOn, selectedUser, selectedMelneDex,
     * selectedDate, viewMask) is read again on every finishInit and refreshTables, and it receives
     * the window title and the selected flight.
     */
    private DailyOverviewWindow controller;
    /**
     * Used for column widths and row height. It stays null when neither the application font nor
     * the default font exists, and the null is then passed to setCellWidth and columnHeight.
     */
    private FontMetrics fontMetrics;
    private JScrollPane scrollPane;
    private JPopupMenu overviewPopupMenu;
    /**
     * The table actually shown in scrollPane. It is replaced by each createTable call, and all
     * selection, model and scrolling calls in this class go to it rather than to this JTable
     * itself.
     */
    private JTable table;
    private String windowTitle;
    /**
     * Row text height from OverviewLayout.columnHeight; maxHeight adds twice the row margin to it
     * per row.
     */
    private int cellHeight;
    /**
     * Sum of column widths plus intercell spacing, set by createTable; scrollViewResized compares
     * it with the viewport width.
     */
    private int rowWidth;
    /**
     * Saved by getHorizScrollPos and restored by setHorizScrollPos, so a caller can keep the
     * horizontal offset across a rebuild.
     */
    private int horizontalScrollPosition;
    /**
     * False until the first finishInit completes. While false, tableSettingsChanged always reports
     * a change, and the mask and daily branches skip setting the window title.
     */
    private boolean isInitialized = false;
    private JMenuItem menuSetAtdNow;            // Button to set TOD and time now
    private JMenuItem menuSetAtaNow;            // Button to set TOA and time now
    private JMenuItem menuSetProfCheck;         // Button to add prof check
    private JMenuItem menuSetSafetyEntry;       
    private UserPref userPref;
    /**
     * Together with viewMaskOn and selectedMelneDex, a snapshot of the controller selection taken
     * at the last table build; tableSettingsChanged compares the live controller fields against
     * it.
     */
    private User selectedUser; 
    private MelneDex selectedMelneDex;
    private boolean viewMaskOn;
    /**
     * Identifier of the layout used at the last build; a differing current layout forces a
     * rebuild.
     */
    private String layoutIdent = OverviewLayout.currentFO.layoutIdent;
    /**
     * Row data for the table. setData and setDataViewMask store the given list reference directly
     * instead of copying entries.
     */
    public ArrayList<Flight> flightArray = new ArrayList<Flight>();

    /**
     * Copies the controller's selection and computes column widths, but builds no table.
     * finishInit must run before any method that touches table.
     */
    public DailyOverview(DailyOverviewWindow controller, JScrollPane scrollPane) {
    	Font font = AppController.getFont();
        this.controller = controller;           // parent view
        selectedUser = this.controller.selectedUser;
        selectedMelneDex = this.controller.selectedMelneDex;
        viewMaskOn = this.controller.viewMaskOn;
        userPref = AppController.userEnv.userPref;
        // Falls back to the default font; if that is also null, fontMetrics stays unset.
        if ( font == null ) font = AppController.defaultFont;
        if ( font != null ) fontMetrics = getFontMetrics(font);
        // compute column widths for the different table layouts
        for ( int ii = 0; ii < OverviewLayout.layouts.size(); ii++) {
        	OverviewLayout ol = OverviewLayout.layouts.get(ii);
        	if ( ( ol.overviewKind & 0x1 ) != 0 )
        		OverviewLayout.setCellWidth(fontMetrics, ol);
        }
        rowWidth = 0;
        this.scrollPane = scrollPane;
    }

    /**
     * Fillout the value for one column in the overview
     * @param overview Mother of the overview class needs to access some user preferences
     * @param oLayout Layout that holds the column definitions
     * @param flight data of flight for this record
     * @param col Colum number in the overview
     * @param comp Component to set attributes of this table cell
     * 
     */
    private static String fillColumn(DailyOverview overview, OverviewLayout oLayout, Flight flight, int col, Component comp) {
        // Every path returns a non-null string only where the called helper does; unmatched column
        // types and empty fields leave the empty string.
        String textStr = "";
        String[] rstStr = new String[2];
        rstStr[0] = "";
        rstStr[1] = "";

        // A null column, for example when col is past the layout's columns, yields empty text.
        OverviewColumn column = OverviewLayout.getColumn(oLayout, col);

        if ( column == null ) return textStr;
        // The column's type, not its position, selects the content, so layouts can order columns
        // freely.
        switch ( column.columnType ) {
        case 1 :       // daily flight number
            textStr = String.format("%d", flight.dailyFlightNr);
            break;
        case 2 :      // departure day
            if ( flight.atd != 0 ) {
                // date2String returns two strings; index 0 is used here as the day text and index
                // 1 as the time text.
                rstStr = DateTime.date2String(flight.atd,'E',true); // atd
                textStr = rstStr[0];
            }
            break;
        case 3 :     // departure time
            if ( flight.atd != 0 ) {
                rstStr = DateTime.date2String(flight.atd,'E',true); // atd
                // A time part of "00:00" is treated as unknown and shown blank.
                if (rstStr[1].compareTo("00:00") == 0) rstStr[1] = "";  // for unknow times
                textStr = rstStr[1];
            }
            break;
        case 4 :
            if ( flight.atd != 0 ) {
                rstStr = DateTime.date2String(flight.ata,'E',true); //
                textStr = rstStr[0];
            }
            break;
        case 5 :
            if ( flight.atd != 0 ) {
                rstStr = DateTime.date2String(flight.ata,'E',true); //
                if (rstStr[1].compareTo("00:00") == 0) rstStr[1] = ""; // for unknow times
                textStr = rstStr[1];
            }
            break;
        case 6 :
            // With both times set, the duration ata minus atd is formatted by hours2String.
            // Otherwise the elapsed time since departure is shown instead.
            if ( flight.atd != 0 && flight.ata != 0 ) {
                rstStr[0] = DateTime.hours2String( (int)(flight.ata - flight.atd) );
                textStr = rstStr[0];
            } else {
                rstStr = DateTime.date2String(flight.atd,'E',true);
                if (rstStr[1].compareTo("00:00") != 0) {  // for unknow times
                    long timeLeft = DateTime.nowDateInTimezone(AppController.sysPref.timeZone) - flight.atd;
                    // The limit evaluates to 24*60*60*4/10 = 34560 in the units DateTime returns.
                    // Only below it is the running time shown and highlighted.
                    if ( timeLeft < 24*60*60*4/10) {  // only shortly after departure
                        Color bg = Color.WHITE;
                        Color fg = Color.BLACK;
                        rstStr[0] = DateTime.hours2String(timeLeft);
                        textStr = rstStr[0];
                        bg = overview.userPref.rgbColors[3];
                        fg = OverviewLayout.getForegroundColor(overview.userPref.rgbColors[3]);
                        // These colours override the row colours, because the renderer calls
                        // fillColumn after setting them.
                        comp.setBackground(bg);
                        comp.setForeground(fg);
                    }
                }
            }
            break;
        case 7 :
            textStr = flight.melneDex;
            break;
        case 8 :
            textStr = flight.acType;
            break;
        case 9 :
            // Contest identifier of the MelneDex found by the flight's melneDex key; the cell
            // stays blank when no match or no identifier exists.
            MelneDex ac = MelneDexData.instance.findMelneDex(flight.melneDex);
            if ( ac != null && ac.contestIdent != null )
                textStr = ac.contestIdent;
            break;
        case 10 :
            textStr = UserData.getRealNameOfIdent(flight.pilotInCommand);
            break;
        case 11 :
            textStr = UserData.getRealNameOfIdent(flight.secondPilot);
            break;
        case 12 :
            if ( flight.passenger != null && flight.passenger.length() > 0 )
                textStr = flight.passenger;
            break;
        case 13 :
            // Second pilot's real name, falling back to the passenger text when no name results.
            textStr = UserData.getRealNameOfIdent(flight.secondPilot);
            if ( ( textStr == null || textStr.length() < 1 ) &&
            flight.passenger != null && flight.passenger.length() > 0 )
                textStr = flight.passenger;
            break;
        case 14 :
            if ( flight.controllingInstructor != null && flight.controllingInstructor.length() > 0 )
                textStr = UserData.getRealNameOfIdent(flight.controllingInstructor);
            break;
        case 15 :
            if ( flight.papVoucher != null && flight.papVoucher.length() > 0 )
                textStr = flight.papVoucher;
            break;
        case 16 :       // purpose of the flight
            // Exact match on the masked value. For example, bitfield 0x101 masks to 1 and shows
            // "Training", while 0x03 masks to 3, matches nothing and leaves the cell empty. Any
            // combination of bits under the mask therefore shows nothing.
            switch ( flight.bitfield & 0xe000ff ) {
            case 8 :
                textStr = "Overland";
                break;
            case 1 :
                textStr = "Training";
                break;
            case 64 :
                textStr = "Duo";
                break;
            case 2 :
                textStr = "Solo";
                break;
            case 128 :
                textStr = "Sleep";
                break;
            case 0x800000 :
                textStr = "Examen";
                break;
            case 32 :
                textStr = "Check";
                break;
            case 0x400000 :
                textStr = "XC Training";
                break;
            case 16 :
                textStr = "Anders";
                break;
            case 4 :
                textStr = "Intro";
                break;
            case 0x200000 :
                textStr = "Invliegen";
                break;
            }
            break;
        case 17 :       // launch method
            // Checked in order 0x100, 0x200, 0x400, so the first set bit wins; with none set the
            // cell shows "?".
            if ( ( flight.bitfield & 0x100 ) != 0 )
                textStr = text[3];
            else if ( ( flight.bitfield & 0x200 ) != 0 )
                textStr = text[4];
            else if ( ( flight.bitfield & 0x400 ) != 0 ) 
                textStr = text[5];
            else
                textStr = "?";
            break;
        case 18 :
            // Bit 0x4000 takes precedence over 0x2000; with neither set the cell is blank.
            if ( ( flight.bitfield & 0x4000 ) != 0 )
                textStr = "Club";
            else if ( ( flight.bitfield & 0x2000 ) != 0 )
                textStr = "Eigen";
            break;
        case 19 :      // flight time summed up to this flight
        {
            // Running total over all of flightArray, in any list order: every flight with atd at
            // or before this one and a nonzero ata adds ata minus atd, this flight included.
            // Example: flights 100–160 and 200–250 give 110 on the second row.
            int total = 0;
            for ( int ii = 0; ii< overview.flightArray.size(); ii++ ) {
                Flight fl = overview.flightArray.get(ii);
                if ( fl.atd <= flight.atd ) {
                    if ( fl.ata > 0 ) 
                        total += ( fl.ata - fl.atd);
                }
            }
            rstStr[0] = DateTime.hours2String(total);
            textStr = rstStr[0];
        }
        break;
        case 20 :      // flight time summed up to this flight
        {
            // Same sum as column type 19.
            int total = 0;
            for ( int ii = 0; ii< overview.flightArray.size(); ii++ ) {
                Flight fl = overview.flightArray.get(ii);
                if ( fl.atd <= flight.atd ) {
                    if ( fl.ata > 0 ) 
                        total += ( fl.ata - fl.atd);
                }
            }
            rstStr[0] = DateTime.hours2String(total);
            textStr = rstStr[0];
        }
        break;
        case 21 :
            textStr = flight.remarks;
            break;
        case 22 :
            if ( ( flight.bitfield & 0x1000 ) != 0 )
                textStr = "Betaald";
            break;
        case 23 :       // number of starts of the day
        {
            String ident = null;
                // If any bit of 0x400021 is set, the second pilot's starts are counted, otherwise
                // the pilot in command's. A count of zero leaves the cell blank.
                if ( ( flight.bitfield & 0x400021 ) != 0 )
                    ident = flight.secondPilot;
                else
                    ident = flight.pilotInCommand;
                if ( Flight.calcStartsOfDay(flight.atd, flight.atd, ident) > 0 )
                    textStr = String.format("%d",Flight.calcStartsOfDay(flight.atd, flight.atd, ident));
        }
        break;
        case 24 :
            // Numeric fields are always formatted, so zero shows as "0".
            textStr = String.format("%d",flight.aerotowHeight);
            break;
        case 25 :
            textStr = String.format("%d",flight.aerotowDuration);
            break;
        case 26 :
            textStr = String.format("%d",flight.engineMinutes);
            break;
        }
        return textStr;
    }

    /**
     * 
     * @return table column array for the current layout
     */
    private static ArrayList<OverviewColumn> currentColumnArray() {

        // Reads the global current layout on every call, so the model, column model and renderer
        // all follow whatever setCurrentFOLayout last selected.
        return OverviewLayout.getCurrentFOLaylout().columns;
    }

    /*
     * Create overview type table that display each flight as a row
     */
    private JTable createTable(JScrollPane scrollPane) {
    	Font font = AppController.getFont();
        final Color bluePale = Color.WHITE;
        JTable rst = null;
        // Cleared first because the column model's addColumn refers to table, which must point at
        // the new instance.
        table = null;
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The model supplies only row and column counts and headers. getValueAt returns "" because
        // the renderer computes each cell's text from flightArray itself.
        AbstractTableModel atm = new AbstractTableModel() {
            public int getColumnCount() {
                return currentColumnArray().size();
            }
            public int getRowCount() {
                return flightArray.size();
            }
            public String getColumnName(int col) {
                String columnName = text[2]; // "Fout";
                ArrayList<OverviewColumn> cola = currentColumnArray();
                if ( col >= 0 && col < cola.size() ) {
                    columnName = cola.get(col).columnHeader;
                }
                return columnName;
            }
            public Object getValueAt(int row, int col) {
                return "";
            }
        };
        // Every column except the last is pinned to its layout width (min, max and preferred all
        // equal), and the last column takes the remaining space through AUTO_RESIZE_LAST_COLUMN.
        DefaultTableColumnModel dtcm = new DefaultTableColumnModel() {
            boolean first = true;

            public void addColumn(TableColumn cl) {
                int ix = cl.getModelIndex();
                if ( ix < currentColumnArray().size() - 1) {
                    OverviewColumn col = currentColumnArray().get(ix);
                    cl.setMinWidth(col.columnWidth);
                    cl.setMaxWidth(col.columnWidth);
                    cl.setPreferredWidth(col.columnWidth);
                } else {
                    table.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
                }
                super.addColumn(cl);
            }
        };
        
        // A non-null column model means the constructor creates no columns; they are added by the
        // next call, after table is assigned, which the else branch of addColumn depends on.
        table = new JTable(atm,dtcm);
        table.setFont(font);
        table.createDefaultColumnsFromModel();

        // Reordering stays off because the renderer passes the view column index to fillColumn as
        // the layout index; moved columns would show the wrong content.
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        table.setBackground(bluePale);
        table.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
        // finisth the table setup
        rst = table;
        scrollPane.setViewportView(table);
        MouseListener mListener = new MouseListener() {
            public void mousePressed(MouseEvent e) {
                // Right button opens the popup only where one was built, which is in the daily
                // view.
                if ( e.getButton() == MouseEvent.BUTTON3 && overviewPopupMenu != null )
                    overviewPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                ;
            }
            public void mouseReleased(MouseEvent e) {;
            }
            public void mouseEntered(MouseEvent e) {;
            }
            public void mouseExited(MouseEvent e) {;
            }
            public void mouseClicked(MouseEvent e) {
                // Selection is read at click time; on a double click the first click has already
                // selected the row.
                int row = table.getSelectedRow();
                int col = table.getSelectedColumn();

                if ( e.getClickCount() < 2 ) return;
                tableDoubleClick(row,col);
            }
        };
        table.addMouseListener(mListener);

        /*
         * --------------------- Create renderer -------------------
         */

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                // The row's flight drives both colour and text; "nil" passed to the superclass is
                // always replaced by setText below.
                Flight flight = flightArray.get(row);
                Component comp = super.getTableCellRendererComponent(table, "nil", isSelected, hasFocus, row, column);

                Color color = Color.WHITE;
                Color fColor = Color.BLACK;
                if ( flight == null ) {
                    comp.setBackground(color);
                    comp.setForeground(fColor);
                    if ( isSelected ) setBorder(UIManager.getBorder(AppController.prog[0]));
                    setText("");
                    return comp;
                }
                String text = "";
                long[] atdData = DateTime.splitDate(flight.atd);
                long[] ataData = DateTime.splitDate(flight.ata);

                // splitDate index 1 is the time-of-day part. No departure or arrival time gives
                // rgbColors[0], departed but not arrived gives [1], and arrived gives [2].
                if ( ataData[1] == 0 ) {
                    if ( atdData[1] == 0 )
                        color = userPref.rgbColors[0];
                    else
                        color = userPref.rgbColors[1];
                }
                else {
                    color = userPref.rgbColors[2];
                }
                fColor = OverviewLayout.getForegroundColor(color);
                comp.setBackground(color);
                comp.setForeground(fColor);
                // Selected rows use rgbColors[6] with a contrasting foreground.
                if ( isSelected ) {
                    setBorder(UIManager.getBorder(AppController.prog[0]));
                    Color mark = userPref.rgbColors[6];
                    Color fColorM = OverviewLayout.getForegroundColor(mark);
                    comp.setBackground(mark);
                    comp.setForeground(fColorM);
                    
                    // Called for every cell of a selected row on every repaint, so the controller
                    // receives the same flight many times.
                    controller.propagateSelectedFlight(flight);
                }
                // Column type 6 may recolour the cell inside fillColumn, and those colours win
                // over the ones set above.
                text = fillColumn(controller.overview,controller.currentLayout, flight, column, comp);
                setText(text);
                return comp;
            }
        };

        // One renderer instance serves every column.
        for ( int ix = 0; ix < currentColumnArray().size(); ix++ ) {

            table.getColumnModel().getColumn(ix).setCellRenderer(renderer);
        }
        // Example: widths 50, 80 and 120 with intercell spacing 1 give rowWidth 253.
        int widths = 0;
        rowWidth = widths;
        for ( int ii = 0; ii < currentColumnArray().size(); ii++) {
            OverviewColumn col = currentColumnArray().get(ii);
            rowWidth += ( col.columnWidth + table.getIntercellSpacing().width );
        }

        return rst;
    }

    /*
     * Create and activate the popup menu
     */
    private void createOverviewPopupMenu() {

        ActionListener alAta = null;
        ActionListener alAtd = null;
        ActionListener alProfCheck = null;
        ActionListener alSafetyEntry = null;
        
        // The current user's restriction with the two keys shown; bit 0x80 of its value enables
        // the safety entry item.
        UserRestriction r = User.findUserRestriction((short) 1, 
                (short) 33, 
                AppController.userEnv.currentUser.array);
        int safetyEntry = 0;
        if ( r != null && ( r.value & 0x80 ) != 0 )
            safetyEntry = 1;
        
        // Items and listeners are created anew on each call, and the new popup replaces the
        // previous one. The order is departure, arrival, then optional safety entry and prof
        // check.
        menuSetAtdNow = new JMenuItem(text[6]);
        alAtd = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setAtdOfFlight();
            }
        };
        menuSetAtaNow = new JMenuItem(text[7]);
        alAta = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setAtaOfFlight();
            }
        };
        // if user is allowed to make safety entries
        if ( safetyEntry == 1 ) {
            menuSetSafetyEntry = new JMenuItem(text[11]);
            alSafetyEntry = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    newSafetyEntryWithFlight();
                };
            };
        }
        // only users holding rating bit 0x40 may add a prof check
        if ( ( AppController.userEnv.currentUser.ratings & 0x40 ) != 0 ) {
            menuSetProfCheck = new JMenuItem(text[10]);
            alProfCheck = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    controller.addProfCheck();
                }
            };
        } else {
            menuSetProfCheck = null;
        }
        // Listeners are attached only to items that exist, so the null prof-check item is skipped.
        overviewPopupMenu = new JPopupMenu();
        menuSetAtdNow.addActionListener(alAtd);
        overviewPopupMenu.add(menuSetAtdNow);
        menuSetAtaNow.addActionListener(alAta);
        overviewPopupMenu.add(menuSetAtaNow);
        if ( safetyEntry == 1 ) {
            menuSetSafetyEntry.addActionListener(alSafetyEntry);
            overviewPopupMenu.add(menuSetSafetyEntry);
        }
        if ( menuSetProfCheck != null ) {
            menuSetProfCheck.addActionListener(alProfCheck);
            overviewPopupMenu.add(menuSetProfCheck);
        }
    }
    /* --------------------------- Support functions ------------------------- */

    /** Set TOD of selected flight to now
     * 
     */
    private void setAtdOfFlight() {
        // Marker 13 makes setTimeOfFlight set the departure time.
        setTimeOfFlight((short) 13);
    }

    /** Set TOA of selected flight to now
     * 
     */
    private void setAtaOfFlight() {
        // Marker 15 makes setTimeOfFlight set the arrival time.
        setTimeOfFlight((short) 15);
    }

    /** Set a time marker of a flight to now
     * 
     * @param timeMarker specifies the time marker to be set
     */
    private void setTimeOfFlight(short timeMarker) {
        // Works on the first selected row. Every failure path shows a dialog and returns without
        // storing anything, except a failed rating check, which returns silently.
        int row = this.table.getSelectedRow();
        if ( row > -1 ) {
            long timeNow = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
            long [] daysNow = DateTime.splitDate(timeNow);

            Flight flightSelected = flightArray.get(row);
            if ( flightSelected != null ) {
                Flight flightLoc = new Flight();
                // splitDate index 0 is the day and index 1 the time of day. Only flights dated
                // today in the system time zone may be stamped.
                long [] days = DateTime.splitDate(flightSelected.atd);
                boolean chng = false;
                if ( days[0] != daysNow[0] ) {
                    JOptionPane.showMessageDialog(this, option[1], option[0], JOptionPane.ERROR_MESSAGE );
                    return;
                }
                // Changes go to a copy, so the listed flight stays untouched unless changeRecord
                // succeeds.
                flightLoc.copy(flightSelected);
                // first check if time stamp is not set and take the chance to set it now
                if ( timeMarker == 13 && days[1] == 0 ) {
                    flightLoc.atd = timeNow;
                    chng = true;
                    FlightData.assignSeqentialNr(false);
                }
                // Arrival needs a departure time and is set only while ata is still zero.
                if ( timeMarker == 15 ) {
                    if ( days[1] == 0 ) {
                        JOptionPane.showMessageDialog(this, option[6], option[0], JOptionPane.ERROR_MESSAGE );
                        return;
                    } else if ( flightLoc.ata == 0 ) {
                        flightLoc.ata = timeNow;
                        chng = true;
                    }
                }
                if ( chng == false ) {
                    JOptionPane.showMessageDialog(this, option[4], option[0], JOptionPane.ERROR_MESSAGE );
                    return;
                } else {
                    // Checks run in order: aircraft overlap, pilot overlap, then pilot ratings.
                    if ( !Flight.testFlightForOverlap(flightLoc) ) {
                        JOptionPane.showMessageDialog(this, option[2], option[0], JOptionPane.ERROR_MESSAGE );
                        return;
                    } else if ( !Flight.testPilotForOverlap(flightLoc) ) {
                        JOptionPane.showMessageDialog(this, option[3], option[0], JOptionPane.ERROR_MESSAGE );
                        return;
                    }
                    if ( Flight.checkPilotsForRatings(flightLoc,true) < 1 ) return;
                    // changeRecord returns the stored record. If its departure differs from the
                    // requested one, the user sees option[1] with the stored date, and
                    // changeRecord is called again with the same copy.
                    Flight flUpdated = FlightData.instance().changeRecord(flightLoc);
                    if ( flUpdated.atd != flightLoc.atd ) {
                        String[] stt = DateTime.date2String(flUpdated.atd, 'E', true);
                        AppController.handleMessage("Flight", option[1] + " " + stt[0], (short) 8);
                        JOptionPane.showMessageDialog(this, option[1], stt[0], JOptionPane.ERROR_MESSAGE);
                        FlightData.instance().changeRecord(flightLoc);
                    }
                    // Refreshing reloads the data, which brings the changed times into the table.
                    AppController.refreshOverview();
                }
            } else {
                
                JOptionPane.showMessageDialog(this, option[5], option[0], JOptionPane.INFORMATION_MESSAGE );
            }
        } else {
            JOptionPane.showMessageDialog(this, option[5], option[0], JOptionPane.INFORMATION_MESSAGE );
        }
    }

    /**
     * Add a new safety entry for the fight selected in the daily overview
     */
    private void newSafetyEntryWithFlight() {
        int row = this.table.getSelectedRow();
        if ( row > -1 ) {
            Flight fl = flightArray.get(row);
            // Opens the safety entry form with the selected flight's id.
            SafetyEntryObject.showObject(0L, fl.flightId);
        } else {
            JOptionPane.showMessageDialog(this, option[5], option[0], JOptionPane.INFORMATION_MESSAGE );
        }
    }

    /**
     * Load data into buffer from flightList
     * @param fl list of flights to display
     * 
     */
    private int setData(ArrayList<Flight> fl) {
        // Returns the new row count.
        flightArray = fl;
        return flightArray.size();
    }

    /**
     * Load data into buffer using the view mask of the controller
     * 
     */
    private int setDataViewMask() {
        ViewMask vm = this.controller.viewMask;
        // Without a mask, returns 0 and leaves the previous rows in place.
        if ( vm == null ) return 0;
        ArrayList<Flight> fl = FlightData.instance().loadDataWithMask(vm);
        flightArray = fl;
        return flightArray.size();
    }

    public void finishInit() {
        ArrayList<Flight> data = null;
        
        // Same source and layout as the last build: only the data is reloaded and the table is
        // kept.
        if ( table != null && !tableSettingsChanged() ) {
            refreshTables();
            return;
        }
        // Remember the data for this layout
        viewMaskOn = false;
        selectedUser = null;
        selectedMelneDex = null;
        String countText = "";
        if ( this.controller.viewMaskOn ) {
            OverviewLayout.setCurrentFOLayout(OverviewLayout.currentFOPilot);
            controller.currentLayout = OverviewLayout.currentFOPilot;
            viewMaskOn = true;
            setDataViewMask();
            createTable(scrollPane);
            countText = String.format("(%d)", flightArray.size());
            windowTitle = text[8] + countText;
            // Mask and daily titles are set only after the first init, while the user and MelneDex
            // branches always set them.
            if ( isInitialized ) 
                controller.setWindowTitle(windowTitle);
        } else if ( this.controller.selectedUser != null ) {
            selectedUser = (User)this.controller.selectedUser;
            OverviewLayout.setCurrentFOLayout(OverviewLayout.currentFOPilot);
            controller.currentLayout = OverviewLayout.currentFOPilot;
            data = FlightData.instance().loadDataOfPilot(this.controller.selectedUser.memberIdent, 
                    0,  0, 0, 0,
                    false,
                    true,true,false, 
                    null);
            setData(data);
            createTable(scrollPane);
            countText = String.format("(%d)", flightArray.size());
            windowTitle = text[0] + this.controller.selectedUser.realName + " " + countText;
            controller.setWindowTitle(windowTitle);
        } else if ( this.controller.selectedMelneDex != null ) {
            selectedMelneDex = this.controller.selectedMelneDex;
            OverviewLayout.setCurrentFOLayout(OverviewLayout.currentFOReg);
            controller.currentLayout = OverviewLayout.currentFOReg;
            data = FlightData.instance().loadDataOfMelneDex(this.controller.selectedMelneDex.registration, 
                    0,  0, 0, 0 );
            setData(data);
            createTable(scrollPane);
            countText = String.format("(%d)", flightArray.size());
            windowTitle = text[9] + this.controller.selectedMelneDex.registration + " " + countText;
            controller.setWindowTitle(windowTitle);
        } else {
            // Build the daily window
            String[] data1 = DateTime.date2String(this.controller.selectedDate,
                    'E',true);
            // Date 0 skips loading, and FlightData's array is shown as it currently is.
            if ( this.controller.selectedDate != 0 ) {
                FlightData.instance().loadDataOfDay(this.controller.selectedDate);
            }
            OverviewLayout.setCurrentFOLayout(OverviewLayout.currentFODaily);
            controller.currentLayout = OverviewLayout.currentFODaily;
            // The daily view displays FlightData's own array rather than a separate list.
            setData(FlightData.instance().array());
            createTable(scrollPane); 
            countText = String.format("(%d)", flightArray.size());
            windowTitle = text[1] + data1[0] + " " + countText;
            if ( isInitialized ) 
                controller.setWindowTitle(windowTitle);
            createOverviewPopupMenu();
        }
        // Recorded so tableSettingsChanged can detect a later layout switch.
        layoutIdent = OverviewLayout.currentFO.layoutIdent;
        scrollViewResized();
        
        cellHeight = OverviewLayout.columnHeight(fontMetrics);
        // Row height is the text height plus the row margin on both sides.
        table.setRowHeight(cellHeight + table.getRowMargin() * 2);
        // Opens at the end of the list so the latest flights are visible.
        scrollToLast();
        isInitialized = true;
    }


    private boolean tableSettingsChanged() {
        boolean rst = true;
        
        // Returns false only when the table was built before, the mask flag matches, and the same
        // user and MelneDex objects are selected, compared by reference, with the same layout
        // identifier.
        if ( !isInitialized ) rst = true;
        else if ( controller.viewMaskOn != viewMaskOn ) rst = true;
        else if ( controller.selectedUser != selectedUser ) rst = true;
        else if ( controller.selectedMelneDex != selectedMelneDex) rst = true;
        else if ( OverviewLayout.currentFO.layoutIdent.compareTo(layoutIdent) == 0 ) rst = false;
        return rst;
        
    }
    /**
     * Same source order as finishInit, but keeps the table and its layout. It needs table to
     * exist, so it only runs after a first finishInit.
     */
    public void refreshTables() {
        ArrayList<Flight> flights = null;
        
        String countText = "";
        if ( this.controller.viewMaskOn ) {
            setDataViewMask();
            countText = String.format("(%d)", flightArray.size());
            windowTitle = text[8] + countText;
            if ( isInitialized ) 
                controller.setWindowTitle(windowTitle);
        } else if ( this.controller.selectedUser != null ) {
            flights = FlightData.instance().loadDataOfPilot(this.controller.selectedUser.memberIdent, 
                    0,  0, 0, 0,
                    false,
                    true,true,false, 
                    null);
            setData(flights);
            countText = String.format("(%d)", flightArray.size());
            windowTitle = text[0] + this.controller.selectedUser.realName + " " + countText;
            controller.setWindowTitle(windowTitle);
        } else if ( this.controller.selectedMelneDex != null ) {
            flights = FlightData.instance().loadDataOfMelneDex(this.controller.selectedMelneDex.registration, 
                    0,  0, 0, 0 );
            setData(flights);
            countText = String.format("(%d)", flightArray.size());
            windowTitle = text[9] + this.controller.selectedMelneDex.registration + " " + countText;
            controller.setWindowTitle(windowTitle);
        } else {
            // Build the daily window
            String[] data1 = DateTime.date2String(this.controller.selectedDate,
                    'E',true);
            if ( this.controller.selectedDate != 0 ) {
                FlightData.instance().loadDataOfDay(this.controller.selectedDate);
            }
            setData(FlightData.instance().array());
            countText = String.format("(%d)", flightArray.size());
            windowTitle = text[1] + data1[0] + " " + countText;
            if ( isInitialized ) 
                controller.setWindowTitle(windowTitle);
            // In the daily view the popup is rebuilt on every refresh, so permission changes take
            // effect.
            createOverviewPopupMenu();
        }

        // The event clears the selection, so the rows still present are selected again.
        int[] selected = table.getSelectedRows();
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        // Rows that no longer exist are dropped. Example: selected rows 2 and 5 with four flights
        // left reselect only row 2.
        for ( int row : selected )
            if ( row < flightArray.size() ) table.addRowSelectionInterval(row, row);
        table.repaint();
        scrollViewResized();
        cellHeight = OverviewLayout.columnHeight(fontMetrics);
        scrollToLast();
    }

    public void tableDoubleClick(int row, int col) {

        // Double clicks outside the row range, including -1 when nothing is selected, are ignored.
        if ( row < 0 || row >= flightArray.size() ) return;
        // double click shows the flight
        if ( ( AppController.userEnv.userPref.bitfield & 0x10 ) != 0 )
            FlightObjectSimple.showObject(flightArray.get(row));
        else
            FlightObject.showObject(flightArray.get(row));
    }

    /**
     * validate comes first so the scrollbar maximum reflects any newly added rows.
     */
    public void scrollToLast() {
        scrollPane.validate();
        int max = scrollPane.getVerticalScrollBar().getMaximum();
        scrollPane.getVerticalScrollBar().setValue(max);
    }

    public int maxHeight(int maxHeight) {
        // area for records 
        int rst = ( table.getRowMargin() * 2 +cellHeight) * ( flightArray.size() + 1 );
        int insets = ( scrollPane.getInsets().top + scrollPane.getInsets().bottom );
        // A computed height of zero returns the request unchanged.
        if ( rst == 0 ) return maxHeight;
        if ( maxHeight > rst - insets ) 
            maxHeight = rst - insets;
        return maxHeight;
    }

    public int maxWidthPilots() {
        // Width of the layout returned for key 8: the sum of its column widths plus the scroll
        // pane's left and right insets.
        OverviewLayout ol = OverviewLayout.getFOLayout((short) 8);
        int rst = 0;

        rst += scrollPane.getInsets().left + scrollPane.getInsets().right;
        for (int ii = 0; ii < ol.columns.size(); ii++) {
            OverviewColumn c = ol.columns.get(ii);
            rst += c.columnWidth;
        }
        return rst;
    }

    /**
     * Pairs with setHorizScrollPos to keep the horizontal offset across a rebuild.
     */
    public void getHorizScrollPos() {
        horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
    }

    public void setHorizScrollPos() {
        scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
    }

    /**
     * Matches on melneDex and departure time. Each match replaces the selection, so when several
     * rows match, the last one ends up selected.
     */
    public void setSelectedFlight(Flight flight) {
        for (int ii = 0; ii < flightArray.size(); ii++ ) {
            Flight fl = (Flight)flightArray.get(ii);
            if ( flight.melneDex.compareTo(fl.melneDex) == 0 &&
            flight.atd == fl.atd)
                table.changeSelection(ii,0,false,false);
        }
    }

    /**
     * If the viewport is narrower than rowWidth, the scrollbar is forced on and auto-resize turned
     * off so the fixed widths hold; otherwise the last column stretches. Does nothing before a
     * table exists.
     */
    public void scrollViewResized() {

        Dimension dim = scrollPane.getSize();
        if ( table == null ) return;
        if ( dim.width < this.rowWidth) {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        } else {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            table.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
        }
    }

    /**
     * Return an array list with the selected flights
     */
    public ArrayList<Flight> getSelection() {
        // Flights in selection order; view rows equal list positions because the table has no
        // sorter or reordering.
        ArrayList<Flight> rst = new ArrayList<Flight>();

        int[] aa = table.getSelectedRows();
        for (int ii = 0; ii < aa.length; ii++) {
            rst.add(flightArray.get(aa[ii]));
        }

        return rst;
    }
}
