/*
 * Shows one date's register entries in a Swing table whose columns come from the current
 * register-entry overview layout. finishInit drives the setup: it loads the entries for the
 * controller's selected date through RegisterEntryData, builds the inner table with its renderer
 * and right-click menu, then adjusts scrolling. The renderer asks fillColumn for each cell's text,
 * using the entry at that row and the layout column. The menu signs the selected entry on or off
 * by writing a changed copy through RegisterEntryData and asking the window to refresh. When
 * swapRows is set, a drag and drop renumbers sequence numbers and reruns finishInit. A signed-off
 * entry carries a negative sequence number, which the sort order and the red row colour both read,
 * and the static fields are shared by all instances and hold whatever the latest one set.
 */
package RegisterCenter;

import Controller.AppController;
import Controller.OverviewColumn;
import Controller.OverviewLayout;

import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.Preferences.UserPref;
import DataController.RegisterCenter.RegisterEntry;
import DataController.RegisterCenter.RegisterEntryData;
import DataController.Users.User;
import DataController.Users.UserData;

import ZalvaNo.ProficiencyOverviewWindow;

import StdLib.DateTime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

//-----------------------------------------------------------------------------------------

public class RegisterEntryOverview extends JTable {


    //=========================================================================================

    static private RegisterEntryOverview    instance;
    /**
     * Shared metrics used to size layout cells in the constructor and row height in finishInit; it
     * stays null if neither the application font nor the controller font is available.
     */
    static private FontMetrics              fontMetrics;
    /**
     * Set by the constructor and read by createTable, scrolling and sizing methods; being static,
     * a later instance replaces it for every instance.
     */
    static private JScrollPane              scrollPane;
    /**
     * Built in createOverviewPopupMenu and shown by the table's mouse listener on a right click,
     * so it must exist before the first right click.
     */
    static private JPopupMenu               overviewPopupMenu;

    /**
     * Title and message for the dialog shown when a sign time is set with no usable row selected.
     */
    static private String[] option = {"Zet Tijd", "Geen Vlieger Geselecteerd"};
    /**
     * Menu captions by index: 1 sign on, 2 sign off, 3 proficiency checks; index 2 is also the
     * header returned for an out-of-range column.
     */
    static private String[] text   = { "Fout", "Aanmelden Nu", "Afmelden Nu", "Toon Prof Checks" };

    //-----------------------------------------------------------------------------------------

    private RegisterEntryOverviewWindow         controller;
    /**
     * The table actually shown in the scroll pane; this object itself is never placed in the view,
     * so display settings must go on this field.
     */
    private JTable                              table;

    /**
     * Text height from columnHeight; createTable adds twice the row margin to get the row height,
     * so finishInit sets it before building the table.
     */
    private int                                 cellHeight;
    /**
     * Sum of column widths plus intercell spacing, computed at the end of createTable and compared
     * with the scroll pane width in scrollViewResized.
     */
    private int                                 rowWidth;
    /**
     * Saved by getHorizScrollPos and written back by setHorizScrollPos.
     */
    private int                                 horizontalScrollPosition;

    private UserPref                            userPref;

    /**
     * Sign-on item; its listener calls setSignonDate.
     */
    private JMenuItem                           menuSignOn;
    /**
     * Sign-off item; its listener calls setSignoffDate.
     */
    private JMenuItem                           menuSignOff;
    /**
     * Stays null unless the current user has the instruction rating, in which case it opens the
     * proficiency overview for the selected pilot.
     */
    private JMenuItem                           menuShowProfCheck;

    /**
     * Row index where a drag started, stored by createTransferable and passed to insertRow as the
     * source when the drop arrives.
     */
    public  int                                 orgRow;
    public  boolean                             swapRows      = false;                  // If true, rows can be reordered by drag and drop

    /**
     * The renderer, model row count and menu actions all index this list by table row, so it must
     * match the rows the table shows.
     */
    public  ArrayList<RegisterEntry>            RegisterEntryArray = new ArrayList<>();  // Array for the overview


    //-----------------------------------------------------------------------------------------

    public RegisterEntryOverview(RegisterEntryOverviewWindow contr, JScrollPane sc) {

        // Picks the application font, or the controller's font if that is null, and builds the
        // shared metrics from it.
        Font        f;


        f = AppController.getFont();

        AcTypeData.instance().array();
        UserData.instance().array();

		controller			 = contr;
        userPref             = AppController.userEnv.userPref;

        // Fallback when the application has no font set.
        if (f == null) {
            f = controller.getFont();
        }

        // Without any font the metrics stay as they were, possibly null, which setCellWidth and
        // columnHeight then receive.
        if (f != null) {
            fontMetrics = getFontMetrics(f);
        }

        // Only layouts with bit 4 set in overviewKind get cell widths recomputed from the current
        // font metrics.
        for (int i = 0; i < OverviewLayout.layouts.size(); i++) {
            OverviewLayout ov = OverviewLayout.layouts.get(i);

            if ((ov.overviewKind & 4) != 0) {
                OverviewLayout.setCellWidth (fontMetrics, ov);
            }
        }

        // Reset here; createTable computes the real value later.
        rowWidth = 0;

          // Stored statically so the inner table and scrolling methods can reach the pane after
          // construction.
          scrollPane = sc;
		instance = this;
    }	// RegisterEntryOverview


    /*------------------------------------------------------------------------------*\
       P U B L I C   C L A S S   M E T H O D S     S T A R T
    \*------------------------------------------------------------------------------*/

    public static void sort(ArrayList<RegisterEntry>  aCont) {

        // Orders by date, then sequence number, then pilot ident, so on one date signed-off
        // entries with negative numbers come before the rest, and entries with equal numbers break
        // ties by pilot.
        Collections.sort(aCont, new Comparator<RegisterEntry>() {
            public int compare(RegisterEntry o1, RegisterEntry o2) {

                int   i;


                // The long date difference is narrowed to int before it is used as the comparison
                // result.
                i = (int) (o1.date - o2.date);

                if (i != 0) {
                    return i;
                }

                // Sequence numbers decide within a date; for example -2 sorts before 1, and 1
                // before 3.
                i = o1.sequenceNr - o2.sequenceNr;

                if (i != 0) {
                    return i;
                }

                // Last tie-break on the pilot ident string, which must not be null here.
                return o1.pilot.compareTo(o2.pilot);

            }	// compare
        });    // Collections.sort()
    }	// sort

    /*-------------------------------------------------------------------------------------*\
	 |                                                                                     |
	 |   fillColumn                                                                        |
	 |                                                                                     |
	\*-------------------------------------------------------------------------------------*/

    private static String fillColumn(RegisterEntryOverview r, OverviewLayout l, RegisterEntry re, int column,
    		                         Component c) {

	// Stays empty unless the column's type matches a case and its value is present, so unknown
	// types, missing columns and unset values all render blank.
	String					   s							= "";
	OverviewColumn		  	   column_obj;
	String[]                   items                        = { "", ""};


	// Maps the table column index to the layout's column definition; a null result yields an empty
	// cell.
	column_obj = OverviewLayout.getColumn(l, column);

	if (column_obj != null) {
		switch (column_obj.columnType) {
		case 601:
			// The pilot ident is shown as the real name looked up in UserData.
			s = UserData.getRealNameOfIdent(re.pilot);
			break;

		case 602:
			s = re.acType;
			break;

		// A time of 0 means unset and leaves the cell empty.
		case 603:
			if (re.availableFrom != 0) {
				s = DateTime.time2String(re.availableFrom);
			}
			break;

		case 604:
			if (re.availableTill != 0) {
				s = DateTime.time2String(re.availableTill);
			}
			break;

		// Each rating column shows the column's configured content text when the entry's rating
		// bit is set, and nothing otherwise.
		case 605:
			if ((re.ratings & User.RATING_FIRSTAID) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 606:
			if ((re.ratings & User.RATING_MENTOR) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 607:
			if ((re.ratings & User.RATING_STARTOFFICER) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 608:
			if ((re.ratings & User.RATING_GPL) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 609:
			if ((re.ratings & User.RATING_WINCHSTART) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 610:
			if ((re.ratings & User.RATING_TOWSTART) != 0) {
				s = column_obj.columnContent;
			}
			break;
		
		case 611:
			if ((re.ratings & User.RATING_INSTRUCTION) != 0) {
				s = column_obj.columnContent;
			}
			break;
		
		case 612:
			if ((re.ratings & User.RATING_CHECKTRACTOR) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 613:
			if ((re.ratings & User.RATING_FIELDTRANSPORT) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 614:
			if ((re.ratings & User.RATING_CHECKTRAILER) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 615:
			if ((re.ratings & User.RATING_CHECKWINCH) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 616:
			if ((re.ratings & User.RATING_WINCHINSTRUCTION) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 617:
			if ((re.ratings & User.RATING_TRACTOR) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 618:
			if ((re.ratings & User.RATING_TRAILER) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 619:
			if ((re.ratings & User.RATING_WINCHOPERATOR) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 620:
			if ((re.ratings & User.RATING_FIELDWORK) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 621:
			if ((re.ratings & User.RATING_SO_TRAINEE) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 622:
			if ((re.ratings & User.RATING_STARTADMIN) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 623:
			if ((re.ratings & User.RATING_XCOUNTRY) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 624:
			if ((re.ratings & User.RATING_DUALXCOUNTRY) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 625:
			if ((re.ratings & User.RATING_COMPETITION) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 626:
			if ((re.ratings & User.RATING_INTROFLIGHT) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 627:
			if ((re.ratings & User.RATING_TECHNICIAN) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 628:
			if ((re.ratings & User.RATING_TECH_INSPECTOR) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 629:
			if ((re.ratings & User.RATING_WINCH_TECHNICIAN) != 0) {
				s = column_obj.columnContent;
			}
			break;

		case 630:
			if ((re.ratings & User.RATING_SOLO_TRAINING) != 0) {
				s = column_obj.columnContent;
			}
			break;

		// Remarks are shown as stored; null becomes empty.
		case 631:
			if (re.remarks != null) {
				s = re.remarks;
			}
			break;

		// The first element of the date2String result is the text shown; a date of 0 leaves the
		// cell blank.
		case 632:
			if (re.date != 0) {
				s = DateTime.date2String(re.date,'E', true)[0];
			}
			break;

		// Printed as a plain integer, so a signed-off entry shows its negative number.
		case 633:
			s =  String.format("%d", re.sequenceNr);
			break;

		case 634:
			if (re.signOnDate != 0) {
				s = DateTime.date2String(re.signOnDate,'E', true)[0];
			}
			break;

		case 635:
			if (re.signOffDate != 0) {
				s = DateTime.date2String(re.signOffDate,'E', true)[0];
			}
			break;

		// Shows the aircraft type's nickname if it has one, otherwise its ICAO code, and nothing
		// when the type is not found in AcTypeData.
		case 636:
			if (re.acType != null) {
				AcType acType = AcTypeData.instance().findAcType(re.acType);

				if (acType != null) {
					if (acType.nickname != null) {
						s = acType.nickname;
					} else {
						s = acType.icao;
					}
				}
			}
			break;

		case 637:
			if ((re.ratings & User.RATING_TOWPILOT) != 0) {
				s = column_obj.columnContent;
			}
			break;

		default:
			break;
		}	// switch (column_obj.columnType)
	}	// if (column_obj != null)

	return s;
}	// fillColumn

  /*-------------------------------------------------------------------------------------*\
	 |                                                                                     |
	 |                                                                                     |
	 |  currentColumnArray                                                                 |
	 |                                                                                     |
	\*-------------------------------------------------------------------------------------*/

  private static ArrayList<OverviewColumn> currentColumnArray() {

  	OverviewLayout	ov;


  	// The current layout is fetched on each call, so column count, names and widths all follow
  	// whichever layout is current at that moment.
  	ov = OverviewLayout.getCurrentRELaylout();

	return ov.columns;
}	// currentColumnArray


    /*------------------------------------------------------------------------------*\
       c r e a t e T a b l e
    \*------------------------------------------------------------------------------*/

    private JTable createTable(JScrollPane sc, FontMetrics fm) {

        Font        font;

        font       = AppController.getFont();


        // Replaces the shared metrics with the ones passed in.
        fontMetrics = fm;

        //-------------- tableModel --------------------------------------------------

        AbstractTableModel tableModel = new AbstractTableModel() {

            //---------------------------------------------------------------------

            public int getColumnCount() {
                // Column count follows the current layout, not a fixed set.
                return currentColumnArray().size();
            }

            //---------------------------------------------------------------------

            public int getRowCount() {
                return RegisterEntryArray.size();
            }

            //---------------------------------------------------------------------

            public String getColumnName(int columnIndex) {
                // Header text for an index outside the layout's columns.
                String s = text[2];

                ArrayList<OverviewColumn> list = currentColumnArray();

                if (columnIndex >= 0 && columnIndex < list.size()) {
                    s = list.get(columnIndex).columnHeader;
                }

                return s;
            }

            //---------------------------------------------------------------------

            public Object getValueAt(int rowIndex, int columnIndex) {
                return "";
            }
        };    // tableModel

        //-------------- columnModel -------------------------------------------------

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {
            // Fixes the width of every column except the last, which is left to absorb the
            // remaining space.
            boolean first = true;

            public void addColumn(TableColumn tc) {

                int i = tc.getModelIndex();

                // For example with 4 layout columns, model indexes 0 to 2 get min, max and
                // preferred width set to the layout width, and index 3 takes the else branch.
                if (i < currentColumnArray().size() - 1) {

                    OverviewColumn ar = currentColumnArray().get(i);
                    tc.setMinWidth(ar.columnWidth);
                    tc.setMaxWidth(ar.columnWidth);
                    tc.setPreferredWidth(ar.columnWidth);
                } else {
                    // This branch reads the table field, so the table must be assigned before
                    // createDefaultColumnsFromModel adds columns.
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
                }

                super.addColumn(tc);
            }
        };

        //-------------- construct table ---------------------------------------------

        table = new JTable(tableModel, columnModel);
        table.setFont(font);
        // Row height is the text height plus margin above and below, e.g. 18 + 2 × 1 = 20 pixels.
        table.setRowHeight(cellHeight + table.getRowMargin() * 2);
        // Runs the custom addColumn for each model column, applying the layout widths.
        table.createDefaultColumnsFromModel();
        // Header reordering is turned off so view column indexes stay equal to layout indexes,
        // which fillColumn and addColumn depend on.
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);

        // Drag and drop is only wired up when swapRows was set before finishInit built the table.
        if (swapRows) {
            table.setDragEnabled(true);
            table.setDropMode(DropMode.INSERT);
            table.setTransferHandler(new TransferHandler() {

                //---------------------------------------------------------------------

                public int getSourceActions(JComponent c) {
                    // Only move is offered, as a drop reorders rows rather than copying them.
                    return TransferHandler.MOVE;
                }

                //---------------------------------------------------------------------

                public Transferable createTransferable(JComponent c) {
                    // Takes the text of the selected cell as the transferred string and remembers
                    // the selected row as the drag source.
                    JTable  source   = (JTable) c;
                    int     row      = source.getSelectedRow();
                    int     col      = source.getSelectedColumn();

                    String s = (String) source.getModel().getValueAt(row, col);

                    StringSelection  stringSelection = new StringSelection(s);

                    // The drop handler uses this row, not the transferred string, to decide what
                    // moves.
                    orgRow = source.getSelectedRow();

                    source.getModel().setValueAt(null, row, col);

                    return stringSelection;
                }	// createTransferable

                //---------------------------------------------------------------------

				public boolean canImport(TransferHandler.TransferSupport info) {
                    // if the data is not a String then forget it
                    if (!info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                        return false;
                    }

                    return true;
                }	// canImport

                //---------------------------------------------------------------------

                public boolean importData(TransferHandler.TransferSupport info) {

                    //------------------------------------------------------------------

                    if (!info.isDrop()) {
                        return false;
                    }

                    // Rejects anything that does not offer a string flavor, as canImport checks.
                    if (!canImport(info)) {
                        return false;
                    }

                    // get the drop location
                    JTable.DropLocation dl  = (JTable.DropLocation) info.getDropLocation();
                    // Insert drop mode gives the row index the dragged row should land before.
                    int                 dropRow = dl.getRow();

                    // Rewrites sequence numbers of the affected rows in RegisterEntryData.
                    insertRow(orgRow, dropRow);
                    // Reloads the day's entries and rebuilds the table so the new order from the
                    // stored sequence numbers is shown.
                    finishInit();

                    return true;
                }	// importData
            });    // setTransferHandler
        }	// if (swapRows)

        //-------------- set table background color ----------------------------------

        Color c = Color.WHITE;
        table.setBackground(c);

        //-------------- setup the scrollpane ----------------------------------------

        JViewport viewport = new JViewport();
        // The viewport is configured here, but the scroll pane below gets the table directly.
        viewport.setView(table);
        viewport.setPreferredSize(table.getMaximumSize());

        // Keeps the last column stretching to fill the width, matching the addColumn rule.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        // Puts the inner table into the pane passed in, replacing any earlier table view on a
        // rebuild.
        sc.setViewportView(table);

        MouseListener m = new MouseListener() {

            @Override
            //-----------------------------------------------------------------------------------------------
            public void mousePressed(MouseEvent evt) {
                //-----------------------------------------------------------------------------------------------
                int             x = evt.getX();
                int             y = evt.getY();

                // A right button press opens the sign menu at the pointer position over the table.
                if (evt.getButton() == MouseEvent.BUTTON3) {
                    overviewPopupMenu.show(evt.getComponent(), x, y);
                }
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
            }

            @Override
            public void mouseExited(MouseEvent evt) {
            }

            @Override
            //-----------------------------------------------------------------------------------------------
            public void mouseClicked(MouseEvent evt) {
                //-----------------------------------------------------------------------------------------------

                int sr = table.getSelectedRow();
                // Uses the selection rather than the clicked point, relying on the first click of
                // the double click having selected the row.
                int sc = table.getSelectedColumn();

                // Single clicks only change selection; only a click count of 2 or more opens the
                // entry.
                if (evt.getClickCount() < 2) {
                    return;
                }

                // Opens the detail view for the selected row; tableDoubleClick ignores -1 when
                // nothing is selected.
                tableDoubleClick(sr, sc);
            }	// mouseClicked
        };

        table.addMouseListener(m);

        //-------------- cellRenderer -----------------------------------------------

        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {

            //-----------------------------------------------------------------------------------------------

            public Component getTableCellRendererComponent(final JTable table,
                                                           final Object value,
                                                           final boolean isSelected,
                                                           final boolean hasFocus,
                                                           final int row,
                                                           final int column) {

                String			  s;
                Color			  foreGround;
				Color			  backGround;
                RegisterEntry     re;


                // The table's view row indexes the entry list directly, so the list order is the
                // display order.
                re = RegisterEntryArray.get(row);

                // The value passed to the default renderer is overwritten by setText below; the
                // call only supplies the styled label.
                Component c = super.getTableCellRendererComponent(table, "nil", isSelected, hasFocus, row, column);

                backGround = Color.WHITE;
                foreGround = Color.BLACK;

                // A null entry renders as an empty white cell, with a border if selected.
                if (re == null) {
                    c.setBackground(backGround);
                    c.setForeground(foreGround);
                    if (isSelected) {
                        setBorder(UIManager.getBorder(AppController.prog[0]));
                    }
                    setText("");
                    return c;
                }

                s = "";

				// Selection colours the row with the user's preference colour at index 6.
				if (isSelected) {
                    setBorder(UIManager.getBorder(AppController.prog[0]));
                    backGround = userPref.rgbColors[6];
                }

                // Signed off entries (negative sequence number) are shown in red
                if (re.signOffDate > 0 && re.sequenceNr < 0) {
                    // A signed-off entry is red even when selected, since this is applied after
                    // the selection colour.
                    backGround = Color.RED;
                }

				// Foreground is chosen from the background so text stays readable on the selection
				// or red colour.
				foreGround = OverviewLayout.getForegroundColor(backGround);
                c.setBackground(backGround);
                c.setForeground(foreGround);

				// Cell text comes from the current layout's column definition for this view
				// column.
				s = fillColumn(controller.overview, OverviewLayout.getCurrentRELaylout(),
						re, column, (Component)c);

                setText(s);

                return c;
            }    // getTableCellRendererComponent

        };    // cellRenderer

        //------------------------------------------------------------------

        for (int i = 0; i < currentColumnArray().size(); i++) {
            // Every layout column uses the same renderer, so colouring applies across the whole
            // row.
            table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
        }    // for

        // Recomputed on each table build so a layout change is reflected.
        rowWidth = 0;

        for (int i = 0; i < currentColumnArray().size(); i++) {

            OverviewColumn  ar = currentColumnArray().get(i);
            // For example widths 100, 80 and 60 with 1 pixel spacing give 101 + 81 + 61 = 243.
            rowWidth += ar.columnWidth + table.getIntercellSpacing().width;
        }	// for
        return table;
    }	// createTable


    //==========================================================================================
    //                                   P R I V A T E   M E T H O D S
    //==========================================================================================

    private int columnHeight(FontMetrics fm) {

        // Font height plus 2 pixels of padding, e.g. 16 gives 18.
        int height = fm.getHeight() + 2;

        return height;
    }	// columnHeight


    //==========================================================================================
    //                                   C R E A T E   O V E R V I E W   P O P U P   M E N U
    //==========================================================================================

    private void createOverviewPopupMenu() {

        // Stays null unless the current user has the instruction rating.
        ActionListener             profCheck = null;

        menuSignOn = new JMenuItem(RegisterEntryOverview.text[1]);
        ActionListener signOnListener = new ActionListener() {
            @Override
            //----------------------------------------------------------------------
            public void actionPerformed(ActionEvent evt) {
                //----------------------------------------------------------------------
                setSignonDate();
            }	// actionPerformed
        };

        menuSignOff = new JMenuItem(RegisterEntryOverview.text[2]);
        ActionListener signOffListener = new ActionListener() {
            @Override
            //----------------------------------------------------------------------
            public void actionPerformed(ActionEvent evt) {
                //----------------------------------------------------------------------
                setSignoffDate();
            }	// actionPerformed
        };

		// The proficiency item is only built for users whose ratings include instruction.
		if ((AppController.userEnv.currentUser.ratings & User.RATING_INSTRUCTION) != 0) {
            menuShowProfCheck = new JMenuItem(RegisterEntryOverview.text[3]);
            profCheck = new ActionListener() {
                @Override
                //----------------------------------------------------------------------
                public void actionPerformed(ActionEvent evt) {
                    //----------------------------------------------------------------------

                    RegisterEntry   re;
                    int             slot;

                    // Acts on the selected row; with no selection the item does nothing.
                    slot = table.getSelectedRow();

                    if (slot > -1) {
                        re = RegisterEntryArray.get(slot);

                        if (re != null) {
                        	ProficiencyOverviewWindow.showObject(re.pilot, null);
                        }
                    }	// if (slot > -1)
                }	// actionPerformed
            };    // ActionListener
        } else {
            menuShowProfCheck = null;
        }

        // A new menu replaces the shared one on each finishInit, so the mouse listener always
        // shows the latest.
        overviewPopupMenu = new JPopupMenu();

        menuSignOn.addActionListener(signOnListener);
        overviewPopupMenu.add(menuSignOn);

        menuSignOff.addActionListener(signOffListener);
        overviewPopupMenu.add(menuSignOff);

        // The menu holds two items, or three when the proficiency item was created.
        if (menuShowProfCheck != null) {
            menuShowProfCheck.addActionListener(profCheck);
            overviewPopupMenu.add(menuShowProfCheck);
        }

    }    // createOverviewPopupMenu

    //-----------------------------------------------------------------------------------------

    private void setSignonDate() {

        // Type 34 selects the sign-on branch of setSignTime.
        setSignTime((short) 34);
    }	// setSignonDate

    //-----------------------------------------------------------------------------------------

    private void setSignoffDate() {

        // Type 35 selects the sign-off branch of setSignTime.
        setSignTime((short) 35);
    }	// setSignoffDate

    //-----------------------------------------------------------------------------------------

    private void setSignTime(short type) {

        long                n;
        int                 row;
        boolean             changed;
        RegisterEntry       re;
        RegisterEntry       reNew;


        // No selection gives -1 and shows the information dialog instead.
        row = table.getSelectedRow();

        if (row > -1) {
            // Both sign-on and sign-off use the current time in the system preference time zone.
            n  = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
            re = RegisterEntryArray.get(row);
            // The change is made on a separate record filled from the row's entry, and that record
            // is what gets stored.
            reNew = new RegisterEntry(0L);

            if (re != null) {
                reNew.copy(re);
                changed = false;

                // 34: sign on
                if (type == 34) {
                    reNew.signOnDate = n;
                    // Signing on clears any earlier sign-off time and its negated sequence number.
                    reNew.signOffDate = 0;
                    reNew.sequenceNr  = Math.abs(reNew.sequenceNr);
                    changed = true;
                }

                // 35: sign off
                if (type == 35) {
                    // Sign-off keeps the sign-on time and marks the entry by a negative sequence
                    // number, so 4 becomes -4 and a second sign-off leaves -4.
                    reNew.signOffDate = n;
                    // Using abs first makes this idempotent; a later sign-on restores 4.
                    reNew.sequenceNr  = -Math.abs(reNew.sequenceNr);

                    changed = true;
                }

                // Only types 34 and 35 store anything; any other type leaves the data untouched.
                if (changed == true) {
                    RegisterEntryData.instance().changeRecord(reNew);
                    controller.refresh();
                }
            } else {
                // A null entry at the selected row shows the same dialog as having no selection.
                JOptionPane.showMessageDialog(null, option[1], option[0], JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, option[1], option[0], JOptionPane.INFORMATION_MESSAGE);
        }
    }	// setSignTime


    //-----------------------------------------------------------------------------------------

    private int swapRows(int what, int with) {

        // Exchanges the sequence numbers of two rows in storage, e.g. rows numbered 3 and 5 end
        // with 5 and 3; the list itself is not reordered until data is reloaded.
        RegisterEntry   reWhat;
        RegisterEntry   reWith;
        RegisterEntry   reTmp;

        int         linNr;


        reTmp = new RegisterEntry();

        reWhat = RegisterEntryArray.get(what);
        reWith = RegisterEntryArray.get(with);

        // The first row's number is saved before reTmp is reused for the second write.
        linNr = reWhat.sequenceNr;

        reTmp.copy(reWhat);
        // The first row is stored with the second row's number.
        reTmp.sequenceNr = reWith.sequenceNr;

        RegisterEntryData.instance().changeRecord(reTmp);

        reTmp.copy(reWith);
        // The second row is stored with the first row's original number.
        reTmp.sequenceNr = linNr;

        RegisterEntryData.instance().changeRecord(reTmp);

        return 0;
    }    // swapRows
    //-----------------------------------------------------------------------------------------

    private int insertRow(int from, int to) {
        // Moves the dragged row by rewriting sequence numbers. With sequence numbers 1..5 on
        // rows 0..4, from = 1 and to = 3 gives row 2 the number 2, and the dragged row 3. When
        // from > to, the rows from the drop row up to the dragged one count down from its number.
        int             i;
        // The first loop runs only when moving down, the second only when moving up; when from
        // equals to, neither runs and the dragged row is written back with its own number.
        RegisterEntry   reFrom;
        RegisterEntry   reTmp;
        int             lineNr;


        reTmp  = new RegisterEntry();
        reFrom = RegisterEntryArray.get(from);

        // Renumbering starts from the dragged row's current number.
        lineNr = reFrom.sequenceNr;

        for (i = from + 1; i < to; i++) {

            reTmp.copy(RegisterEntryArray.get(i));
            reTmp.sequenceNr = lineNr++;

            RegisterEntryData.instance().changeRecord(reTmp);
        }

        // Moving up, e.g. from = 3 and to = 1 with numbers 1..5 on rows 0..4, gives row 2 the
        // number 4, row 1 the number 3, and leaves lineNr at 2.
        for (i = from - 1; i >= to; i--) {

            reTmp.copy(RegisterEntryArray.get(i));
            reTmp.sequenceNr = lineNr--;

            RegisterEntryData.instance().changeRecord(reTmp);
        }

        // The same reused record is refilled with the dragged row before its final write.
        reTmp.copy(reFrom);
        // The dragged row takes the number that follows the renumbered rows.
        reTmp.sequenceNr = lineNr;

        RegisterEntryData.instance().changeRecord(reTmp);

        return 0;
    }	// insertRow


    /*------------------------------------------------------------------------------*\
       P U B L I C   M E T H O D S   S T A R T
    \*------------------------------------------------------------------------------*/

    public int setData(ArrayList<RegisterEntry> al) {

        // Replaces the list reference that the model and renderer read and returns its size.
        RegisterEntryArray = al;

        return RegisterEntryArray.size();
    }    // setData

    //-------------------------------------------------------------------------

    public void finishInit() {

        // Loads entries for the controller's selected date before the list is taken from
        // RegisterEntryData.
        RegisterEntryData.instance().loadData(controller.selectedDate);

        setData(RegisterEntryData.instance().array());
        // Must precede createTable, which sets the row height from this value.
        cellHeight = columnHeight(fontMetrics);

        // Builds a new inner table and installs it in the scroll pane; this also runs after each
        // drop.
        createTable(scrollPane, fontMetrics);
        // Built after the table so the menu actions' selected-row lookups hit the new table.
        createOverviewPopupMenu();
        // Depends on rowWidth, which createTable has just computed.
        scrollViewResized();
        // Leaves the view at the end of the list.
        scrollToLast();
    }    // finishInit


    //-------------------------------------------------------------------------

    public void tableDoubleClick(int row, int col) {

        // Ignores -1 and any row past the list, e.g. after the list was replaced by a shorter one.
        if (row >= 0 && row < RegisterEntryArray.size()) {

            RegisterEntryObject.showObject(RegisterEntryArray.get(row));
        }
    }	// tableDoubleClick

    //-------------------------------------------------------------------------

    public void scrollToLast()    // By making last row visible!
    {
        // Setting the scroll bar to its maximum brings the last rows into view, as the scroll bar
        // model clamps the value to maximum minus visible amount.
        int         max;
        int         min;
        int         ext;
        int         h;
        float       r;


        h = 10080;

        max = scrollPane.getVerticalScrollBar().getMaximum();
        min = scrollPane.getVerticalScrollBar().getMinimum();
        ext = scrollPane.getVerticalScrollBar().getVisibleAmount();

        r = ((max - min)) / (float) h;
        scrollPane.getVerticalScrollBar().setValue(max);
    }	// scrollToLast

    //-------------------------------------------------------------------------

    public int maxHeight(int height) {

        // Caps a requested height to what the rows need, so the view does not grow past its
        // content.
        int h;
        int m;
        int n;


        // Row height is cellHeight plus the margin on both sides.
        m = table.getRowMargin() * 2;
        h = cellHeight + m;
        // Room for one row more than the entries, minus the scroll pane's top and bottom insets;
        // e.g. row height 20, 5 entries, insets 2 and 2 gives 120 − 4 = 116, so a request of 300
        // returns 116.
        n = h * (RegisterEntryArray.size() + 1);
        n -= scrollPane.getInsets().top + scrollPane.getInsets().bottom;

        // A zero row height means sizing has not run yet, so the request is returned unchanged.
        if (h == 0) {

            return height;
        }

        if (height > n) {
            height = n;
        }

        return height;
    }    // maxHeight

    //-------------------------------------------------------------------------

    public void getHorizScrollPos() {

        // Saves the current horizontal offset so setHorizScrollPos can restore it later.
        horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
    }	// getHorizScrollPos

    //-------------------------------------------------------------------------

    public void setHorizScrollPos() {

        // Restores the offset saved by getHorizScrollPos.
        scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
    }

    //-------------------------------------------------------------------------

    public void scrollViewResized() {

        // When the pane is narrower than the summed column widths the horizontal bar is always
        // shown; otherwise it appears only as needed, and both cases keep last-column resizing.
        if (scrollPane.getSize().width < rowWidth) {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        } else {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        }
    }	// scrollViewResized


}	// RegisterEntryOverview

//-----------------------------------------------------------------------------------------
