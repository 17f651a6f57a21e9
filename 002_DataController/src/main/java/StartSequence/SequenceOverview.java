/*
 * Shows a day's start sequence records as a Swing table inside a scroll pane, with columns defined
 * by the current start-sequence overview layout. finishInit drives the flow: it loads the records
 * for the window's selected date into sequenceArray, builds the table, builds the right-click
 * popup menu, sets the scrollbar policy and scrolls to the bottom. Cell text comes from fillColumn
 * through a custom renderer, not from the table model. Popup actions and drag-and-drop write
 * changed records through StartSequenceData, then have the window refresh or call finishInit again
 * to rebuild the view. The font metrics, scroll pane and popup menu are static, so they are shared
 * by every instance.
 */
package StartSequence;

import Controller.AppController;
import Controller.OverviewColumn;
import Controller.OverviewLayout;

import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.Preferences.UserPref;
import DataController.StartSequence.StartSequenceData;
import DataController.StartSequence.StartSequence;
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

import javax.swing.DefaultListSelectionModel;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SequenceOverview extends JTable {
  /**
   * Owning window; supplies the selected date, the font fallback, refresh() and the overview used
   * by the renderer.
   */
  private SequenceOverviewWindow controller;
  /**
   * The table that is actually displayed; createTable builds it and places it in the scroll pane,
   * separate from this JTable subclass itself.
   */
  private JTable table;
  /**
   * Text row height in pixels, set by columnHeight in finishInit before createTable uses it for
   * the row height.
   */
  private int cellHeight;
  /**
   * Sum of all column widths plus intercell spacing, computed in createTable and compared with the
   * pane width in scrollViewResized.
   */
  private int rowWidth;
  private int horizontalScrollPosition;
  private UserPref userPref;
  private JMenuItem menuSignOn;
  private JMenuItem menuSignOff;
  private JMenuItem menuShowProfCheck;

  /**
   * Last constructed overview, set at the end of the constructor.
   */
  static private SequenceOverview instance;
  /**
   * Metrics of the application font, shared by all instances; also used to fit start-sequence
   * layout column widths.
   */
  static private FontMetrics fontMetrics;
  static private JScrollPane scrollPane;
  static private JPopupMenu overviewPopupMenu;

  /**
   * option[0] is the dialog title and option[1] the message shown when sign on or sign off has no
   * usable selected row.
   */
  static private String option[] = {
    "Zet Tijd",
    "Geen Vlieger Geselecteerd"
  };

  /**
   * text[1] to text[3] label the popup items; text[2] is also the header fallback for an
   * out-of-range column index.
   */
  static private String text[] = {
    "Fout",
    "Aanmelden Nu",
    "Afmelden Nu",
    "Toon Prof Checks"
  };

  /**
   * When true at the moment createTable runs, rows can be dragged to a new position.
   */
  public boolean swapRows = false;
  /**
   * Row index recorded when a drag starts and read by importData on drop.
   */
  public int orgRow;

  /**
   * Records in display order; the row index of the table is the index into this list.
   */
  public ArrayList<StartSequence> sequenceArray = new ArrayList<StartSequence>();

// -----------------------------------------------------------------------------
  public static void sort(ArrayList<StartSequence> sequenceArray) {
    // Orders records by date, then by sequence number, then by pilot ident; e.g. two records on
    // the same date with numbers 3 and 5 compare as -2, so number 3 sorts first.
    Collections.sort(sequenceArray, new Comparator<StartSequence>() {
      public int compare(StartSequence object_1, StartSequence object_2) {
        // Sort order is based on date
        int diff = (int) (object_1.date - object_2.date);
        if (diff != 0) return diff;

        // If equal dates, sort order is based on sequence nr
        diff = object_1.sequenceNr - object_2.sequenceNr;
        if (diff != 0) return diff;

        // If still equal, sort order is based on pilot
        return object_1.pilot.compareTo(object_2.pilot);
      }
    });
  }

  // ===========================================================================
  public SequenceOverview(SequenceOverviewWindow controller, JScrollPane scrollPane) {
    // The application font is preferred; the window's own font is used only when the application
    // has none.
    Font appFont = AppController.getFont();
    // Calls array() on the aircraft type and user data singletons before the table is built; their
    // lookups are used later by fillColumn.
    AcTypeData.instance().array();
    UserData.instance().array();

    this.controller = controller;
    userPref = AppController.userEnv.userPref;
    if (appFont == null) appFont = this.controller.getFont();
    // If neither font is available, the shared fontMetrics keeps whatever value it already had.
    if (appFont != null) fontMetrics = getFontMetrics(appFont);

    {
      OverviewLayout overviewLayout;
      for (int layoutIx = 0; layoutIx < OverviewLayout.layouts.size(); layoutIx++) {
        overviewLayout = OverviewLayout.layouts.get(layoutIx);
        // Only layouts with bit 4 set in overviewKind are start-sequence layouts, and only their
        // cell widths are fitted to the font.
        if ((overviewLayout.overviewKind & 4) != 0) {
          // Adjust the column widths of start sequence layouts to the font
          OverviewLayout.setCellWidth(fontMetrics, overviewLayout);
        }
      } // for(...OverviewLayouts...)
    } // layouts block

    rowWidth = 0;
    // Stores into the static field, so a second overview replaces the scroll pane used by every
    // instance.
    this.scrollPane = scrollPane;
    instance = this;
  } // SequenceOverview

  // ===========================================================================
  /** Put content of one column in the matrix
   *
   */
  private static String fillColumn(SequenceOverview instance,
                                   OverviewLayout     currentLayout,
                                   StartSequence    startSequence,
                                   int                colIx,
                                   Component          c) {
    String              cellContent = "";
    // The column comes from the given layout by index; if there is none, the cell is empty.
    OverviewColumn      overviewColumn = OverviewLayout.getColumn(currentLayout, colIx);
    String              s[] = new String[]{"", ""};

    if (overviewColumn == null) return cellContent;

    // Column types 301 to 338 select the field to show; an unknown type leaves the cell empty.
    switch (overviewColumn.columnType) {
      // Shows the pilot's real name looked up from the pilot ident stored in the record.
      case 301: // pilot
        cellContent =  UserData.getRealNameOfIdent(startSequence.pilot);
        break;

      case 302: // aircraft type
        cellContent = startSequence.acType;
        break;

      case 303: // available till
        // A zero time means not set and gives an empty cell; this holds for every time column
        // below.
        if (startSequence.availableTill != 0) {
          cellContent = DateTime.time2String(startSequence.availableTill);
        }
        break;

      case 304:
        // Rating columns show the column's configured content text when the matching rating bit is
        // set in the record, and an empty cell otherwise.
        if ((startSequence.ratings & User.RATING_FIRSTAID) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 305:
        if ((startSequence.ratings & User.RATING_MENTOR) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 306:
        if ((startSequence.ratings & User.RATING_STARTOFFICER) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 307:
        if ((startSequence.ratings & User.RATING_GPL) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 308:
        if ((startSequence.ratings & User.RATING_WINCHSTART) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 309:
        if ((startSequence.ratings & User.RATING_TOWSTART) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 310:
        if ((startSequence.ratings & User.RATING_INSTRUCTION) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 311:
        if ((startSequence.ratings & User.RATING_CHECKTRACTOR) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 312:
        if ((startSequence.ratings & User.RATING_FIELDTRANSPORT) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 313:
        if ((startSequence.ratings & User.RATING_CHECKTRAILER) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 314:
        if ((startSequence.ratings & User.RATING_CHECKWINCH) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 315:
        if ((startSequence.ratings & User.RATING_WINCHINSTRUCTION) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 316:
        if ((startSequence.ratings & User.RATING_TRACTOR) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 317:
        if ((startSequence.ratings & User.RATING_TRAILER) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 318:
        if ((startSequence.ratings & User.RATING_WINCHOPERATOR) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 319:
        if ((startSequence.ratings & User.RATING_FIELDWORK) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 320:
        if ((startSequence.ratings & User.RATING_SO_TRAINEE) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 321:
        if ((startSequence.ratings & User.RATING_STARTADMIN) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 322:
        if ((startSequence.ratings & User.RATING_XCOUNTRY) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 323:
        if ((startSequence.ratings & User.RATING_DUALXCOUNTRY) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 324:
        if ((startSequence.ratings & User.RATING_COMPETITION) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 325:
        if ((startSequence.ratings & User.RATING_INTROFLIGHT) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 326:
        if ((startSequence.ratings & User.RATING_TECHNICIAN) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 327:
        if ((startSequence.ratings & User.RATING_TECH_INSPECTOR) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 328:
        if ((startSequence.ratings & User.RATING_WINCH_TECHNICIAN) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 329:
        if ((startSequence.ratings & User.RATING_SOLO_TRAINING) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

      case 330: // remarks
        if (startSequence.remarks != null) {
          cellContent = startSequence.remarks;
        }
        break;

      case 331: // date
        // Shows only the first string of the formatted date; a zero date gives an empty cell.
        if (startSequence.date != 0) {
          s = DateTime.date2String(startSequence.date, 'E', true);
          cellContent = s[0];
        }
        break;

      case 332: // sequence nr
        // The number can be negative: setSignTime negates it when the pilot signs off.
        cellContent = String.format("%d", startSequence.sequenceNr);
        break;

      case 333: // sign on time
        if (startSequence.signonTime != 0) {
          cellContent = DateTime.time2String(startSequence.signonTime);
        }
        break;

      case 334: // sign off time
        if (startSequence.signoffTime != 0) {
          cellContent = DateTime.time2String(startSequence.signoffTime);
        }
        break;

      case 335: // available from
        if (startSequence.availableFrom != 0) {
          cellContent = DateTime.time2String(startSequence.availableFrom);
        }
        break;

      case 336:
        // Show nickname of the aircraft type, or its ICAO code
        if (startSequence.acType != null) {
          AcType acType = AcTypeData.instance().findAcType(startSequence.acType);
          // An aircraft type code that is not found in the type data leaves the cell empty; the
          // nickname is preferred over the ICAO code.
          if (acType != null) {
            if (acType.nickname != null) cellContent = acType.nickname;
            else cellContent = acType.icao;
          }
        }
        break;

      case 337: // original sequence nr
        cellContent = String.format("%d", startSequence.orgSequenceNr);
        break;

      case 338:
        if ((startSequence.ratings & User.RATING_TOWPILOT) != 0) {
          cellContent = overviewColumn.columnContent;
        }
        break;

    } // switch ... 

    return cellContent;
  } // fillColumn

  // ===========================================================================
  private static ArrayList<OverviewColumn> currentColumnArray() {
    // The current layout is read on every call, so column count, headers and widths follow
    // whatever layout is current when Swing asks.
    OverviewLayout currentLayout = OverviewLayout.getCurrentSSLaylout();
    return currentLayout.columns;
  } // currentColumnArray

  // ===========================================================================
  private JTable createTable(JScrollPane theScrollPane, FontMetrics fontMetrics) {
    // ---- Create table basics ----------------
    Font appFont = AppController.getFont();
    this.fontMetrics = fontMetrics;

    // Only column count, row count and headers come from this model; getValueAt returns an empty
    // string because the renderer reads sequenceArray directly.
    TableModel model = new AbstractTableModel() {
      public int getColumnCount() {
        return currentColumnArray().size();
      }
      public int getRowCount() {return sequenceArray.size();}

      public String getColumnName(int x) {
        String columnName = text[2];
        ArrayList<OverviewColumn> currentLayoutStartSequence = currentColumnArray();

        // An index outside the layout keeps the fallback header text.
        if ((x >= 0) && (x < currentLayoutStartSequence.size())) {
          columnName = currentLayoutStartSequence.get(x).columnHeader;
        }
        return columnName;
      } // getColumnName

      public Object getValueAt(int x, int y) {
        return "";
      } // table model
    };

    // Fixes the width of each column as it is added, using the width from the current layout.
    TableColumnModel columnModel = new DefaultTableColumnModel()
        { boolean first = true;
          // --------------------------------------------------------------------
          public void addColumn (TableColumn column) {
            OverviewColumn currentColumn;

            int columnIndex = column.getModelIndex();
            // Every column except the last gets min, max and preferred width set to the layout
            // width, so the user cannot resize it; the last column is left free to take up the
            // remaining space.
            if (columnIndex < currentColumnArray().size() - 1) {
              currentColumn = currentColumnArray().get(columnIndex);
              column.setMinWidth(currentColumn.columnWidth);
              column.setMaxWidth(currentColumn.columnWidth);
              column.setPreferredWidth(currentColumn.columnWidth);
            }
            else {
              // Last column takes the remaining width
              table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            }
            super.addColumn (column);
          } // addColumn
        };

    table = new JTable(model, columnModel);
    table.setFont(appFont);
    // Row height is the text height plus the row margin on both sides; e.g. cellHeight 17 with
    // margin 1 gives 19 pixels.
    table.setRowHeight(cellHeight + table.getRowMargin() * 2);
    // Columns are created here rather than by the constructor, because passing a column model to
    // JTable turns automatic column creation off; this runs after table is assigned, which
    // addColumn needs.
    table.createDefaultColumnsFromModel();
    // Column reordering is disabled, so view column indexes equal layout indexes, which the
    // renderer relies on when it passes y to fillColumn.
    table.getTableHeader().setReorderingAllowed(false);
    table.setCellSelectionEnabled(false);
    table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    table.setRowSelectionAllowed(true);

    // Allow drop to installed TransferHandler
    if (swapRows) {
      table.setDragEnabled(true);
      table.setDropMode(DropMode.INSERT);
      // Only move actions are offered: a drag carries the text of the selected cell and records
      // the row it started from.
      table.setTransferHandler(new TransferHandler() {

        public int getSourceActions(JComponent c) {
          return MOVE;
        } // getSourceActions

        // --------------------------------------------------------------------
        // Enable drag of a row
        public Transferable createTransferable(JComponent c) {
          JTable table = (JTable) c;
          int selectedRow = table.getSelectedRow();
          int selectedColumn = table.getSelectedColumn();
          String selectedCellContent = (String) table.getModel().getValueAt(selectedRow, selectedColumn);
          StringSelection transferableStringSelection =  new StringSelection(selectedCellContent);
          // This index, not the dragged text, is what the drop uses to find the moved record.
          orgRow = table.getSelectedRow();

          table.getModel().setValueAt(null, selectedRow, selectedColumn);
          return transferableStringSelection;
        } // createTransferable

        // --------------------------------------------------------------------
        public boolean canImport(TransferHandler.TransferSupport support) {
          // Any drop offering plain text is accepted.
          if (!support.isDataFlavorSupported(DataFlavor.stringFlavor)) return false;

          return true;
        } // canImport

        // --------------------------------------------------------------------
        // Handle drop
        public boolean importData(TransferHandler.TransferSupport support) {
          if (!support.isDrop()) return false;
          if (!canImport(support)) return false;
          JTable.DropLocation dropLocation = (JTable.DropLocation)support.getDropLocation();
          // With DropMode.INSERT the row is the insertion point, which can equal the row count
          // when dropping below the last row.
          int dropRow = dropLocation.getRow();

          // Move the dragged row to the dropped position
          insertRow(orgRow, dropRow);
          // Reloads the data for the selected date and rebuilds the table so the new numbering is
          // shown.
          finishInit();

          return true;
        } //importData

      }); // super.TransferHandler
    } // swapRows


    Color tableBackground = Color.WHITE;
    table.setBackground(tableBackground);

    JViewport viewport = new JViewport();
    viewport.setView(table);
    viewport.setPreferredSize(table.getMaximumSize());
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // The table, not the viewport made above, becomes the scroll pane's view.
    theScrollPane.setViewportView(table);

    // ---- Listener for clicking on/in table ----------------
    MouseListener mouseListener = new MouseListener() {
      public void mousePressed(MouseEvent  e) {
        // A right-button press opens the shared popup menu at the pointer.
        if (e.getButton() == MouseEvent.BUTTON3) overviewPopupMenu.show(e.getComponent(), e.getX(), e.getY());
      }

      public void mouseReleased(MouseEvent  e) {

      }

      public void mouseEntered(MouseEvent paramMouseEvent) {
      }

      public void mouseExited(MouseEvent paramMouseEvent) {
      }

      public void  mouseClicked(MouseEvent e) {
        int selectedRow = table.getSelectedRow();
        int selectedColumn = table.getSelectedColumn();
        // Single clicks only select; a double click opens the record of the selected row.
        if (e.getClickCount() < 2) return;
        tableDoubleClick(selectedRow, selectedColumn);
      } // mouseClicked

    } ;
    table.addMouseListener(mouseListener);

    // ---- Cell renderer for content ----------------
    final DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable tabl, Object value, boolean isSelected,
                                                     boolean hasFocus, int x, int y) {
        Color          bg = Color.WHITE;
        Color          fg = Color.BLACK;
        Border         border;
        Component      c;
        // x is the row and y the column; the value Swing passes in is ignored.
        StartSequence startSequence = sequenceArray.get(x);

        // Default cell renderer
        c = super.getTableCellRendererComponent(tabl, "nil", isSelected, hasFocus, x, y);

        // An empty entry in the list is drawn as a blank white cell.
        if (startSequence == null) {
          c.setBackground(bg);
          c.setForeground(fg);

          if (isSelected) {
            border = UIManager.getBorder(AppController.prog[0]);
            setBorder(border);
          }

          setText("");
          return c;
        }

        String s = "";
        if (isSelected) {
          border = UIManager.getBorder(AppController.prog[0]);
          setBorder(border);
          // Selected rows use background color 6 from the user preferences.
          bg = userPref.rgbColors[6];
        }

        // Red background color for pilots that have signed off
        if ((startSequence.signoffTime > 0) && (startSequence.sequenceNr < 0)) bg = Color.RED;

        // Determine correct foreground color, white or black, based on the background color
        fg = OverviewLayout.getForegroundColor(bg);
        c.setBackground(bg);
        c.setForeground(fg);

        // The text is set on the component after super has configured it, so the placeholder
        // passed to super never shows.
        s = fillColumn(controller.overview,
                         OverviewLayout.getCurrentSSLaylout(),
                         startSequence,
                         y,
                         c);
        setText(s);
        return c;
      } // getTableCellRendererComponent
    };

    // One renderer instance serves every column of the current layout.
    for (int y = 0; y < currentColumnArray().size(); y++) {
      table.getColumnModel().getColumn(y).setCellRenderer(cellRenderer);
    }

    rowWidth = 0;
    // e.g. widths 80, 120 and 200 with 1 pixel intercell spacing give a rowWidth of 403.
    for (int y = 0; y < currentColumnArray().size(); y++) {
      OverviewColumn c = currentColumnArray().get(y);
      rowWidth += c.columnWidth + table.getIntercellSpacing().width;
    }

    return table;
  } // createTable

  // ===========================================================================
  private int columnHeight(FontMetrics fontMetrics) {
    // Cell height is the font height plus 2; e.g. a 15 pixel font gives 17.
    int fontHeight = fontMetrics.getHeight();
    int heightADJ = 2;
    int cellHeight = fontHeight + heightADJ;
    return cellHeight;
  } // columnHeight

  // ===========================================================================
  private void createOverviewPopupMenu() {
    // Runs on every finishInit, replacing the shared popup menu and its items.
    ActionListener onActionListener, offActionListener, showPcActionListener = null;
    menuSignOn = new JMenuItem(text[1]);
    onActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        setSignonTime();
      } // actionPerformed
    };

    menuSignOff = new JMenuItem(text[2]);
    offActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        setSignoffTime();
      } // actionPerformed
    };

    // Create proficiency overview menuItem if user is an examiner
    if ((AppController.userEnv.currentUser.ratings & User.RATING_INSTRUCTION) != 0) {
      menuShowProfCheck = new JMenuItem(text[3]);
      showPcActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          StartSequence startSequence;
          int row = table.getSelectedRow();
          // With no selected row or an empty entry, nothing is opened.
          if (row > -1) {
            startSequence = sequenceArray.get(row);
            if (startSequence != null) {
              ProficiencyOverviewWindow.showObject(startSequence.pilot, null);
            }
          }
        } // actionPerformed
      };
    }
    else {
      menuShowProfCheck = null;
    }

    // First 2 menu choices: menu items and event handler
    overviewPopupMenu = new JPopupMenu();

    menuSignOn.addActionListener(onActionListener);
    overviewPopupMenu.add(menuSignOn); // Signon
    menuSignOff.addActionListener(offActionListener);
    overviewPopupMenu.add(menuSignOff); // Signoff

    if (menuShowProfCheck != null) {
      menuShowProfCheck.addActionListener(showPcActionListener);
      overviewPopupMenu.add(menuShowProfCheck);
    }
  } // createOverviewPopupMenu

// -----------------------------------------------------------------------------
  private void setSignonTime() {
    // Type 34 means sign on; setSignTime tests for this exact value.
    setSignTime((short) 34);
  }

// -----------------------------------------------------------------------------
  private void setSignoffTime() {
    // Type 35 means sign off; setSignTime tests for this exact value.
    setSignTime((short) 35);
  }

// -----------------------------------------------------------------------------
  private void setSignTime(short signType) {
    StartSequence startSequence, newStartSequence;
    int row = table.getSelectedRow();
    boolean changedSomeField;

    if (row > -1) {
      // The second element of the split current date, taken in the system time zone, is stored as
      // the sign time.
      long[] dateLong = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));

      startSequence = sequenceArray.get(row);
      // Changes are made on a copy and written through changeRecord; the record in sequenceArray
      // is not modified here.
      newStartSequence = new StartSequence((long) 0);
      changedSomeField = false;

      if (startSequence != null) {

        newStartSequence.copy(startSequence);
        if (signType == 34) {
          newStartSequence.signonTime = (int) dateLong[1];
          // Signing on clears any sign-off time and makes the number positive again; e.g. -4
          // becomes 4.
          newStartSequence.signoffTime = 0; // If toggle from sign off to sign on
          newStartSequence.sequenceNr = Math.abs(newStartSequence.sequenceNr);
          changedSomeField = true;
        }

        if (signType == 35) {
          newStartSequence.signoffTime = (int) dateLong[1];
          // Signing off stores the time and makes the number negative; e.g. 4 becomes -4, and the
          // renderer then shows the row in red.
          newStartSequence.sequenceNr = -Math.abs(newStartSequence.sequenceNr);
          changedSomeField = true;
        }

        if (changedSomeField == true) {
          StartSequenceData.instance().changeRecord(newStartSequence);
          // The window is asked to refresh after the write so the table shows the stored change.
          controller.refresh();
        }

      } // startSequence != null


      else {
        // Shown when the selected row holds no record.
        JOptionPane.showMessageDialog(null, option[1], option[0], JOptionPane.INFORMATION_MESSAGE);
      }
    }


    else {
      // Shown when no row is selected.
      JOptionPane.showMessageDialog(null, option[1], option[0], JOptionPane.INFORMATION_MESSAGE);
    }
  } // setSignTime

// -----------------------------------------------------------------------------
  private int swapRows(int orgRow, int dropRow) {
    StartSequence sequence = new StartSequence();
    StartSequence sequenceO = sequenceArray.get(orgRow);
    StartSequence sequenceD = sequenceArray.get(dropRow);

    int orgSequenceNr = sequenceO.sequenceNr;

    sequence.copy(sequenceO);
    sequence.sequenceNr = sequenceD.sequenceNr;
    StartSequenceData.instance().changeRecord(sequence);

    sequence.copy(sequenceD);
    sequence.sequenceNr = orgSequenceNr;
    StartSequenceData.instance().changeRecord(sequence);

    return 0;
  } // swapRows

// -----------------------------------------------------------------------------
  private int insertRow(int orgRow, int dropRow) {
    // One scratch record is reused for every changeRecord call below.
    StartSequence sequence = new StartSequence();
    StartSequence sequenceO = sequenceArray.get(orgRow);
    StartSequence sequenceD;
    int orgSequenceNr, newSequenceNr;

    // 1. collect orgSequence value
    orgSequenceNr = sequenceO.sequenceNr;

    // 2. renumbering starts at the original sequence nr, or just after the drop row's nr when moving up
    newSequenceNr = orgSequenceNr;
    int firstRow = orgRow + 1, endRow = dropRow, movedSequenceNr = 0;
    // Moving up, the rows from the drop row to just before the original row move down one place
    // and take numbers starting one above the drop row's number.
    if (dropRow < orgRow) {
      movedSequenceNr = sequenceArray.get(dropRow).sequenceNr;
      newSequenceNr = movedSequenceNr + 1;
      firstRow = dropRow;
      endRow = orgRow;
    }

    // 3. Renumber all sequences between orgRow and dropRow consecutively
    for (int i = firstRow; i < endRow; i++) {
      sequenceD = sequenceArray.get(i);
      sequence.copy(sequenceD);
      sequence.sequenceNr = newSequenceNr;
      newSequenceNr++;
      StartSequenceData.instance().changeRecord(sequence);
    }

    // 4. Give the moved sequence the sequence nr of its new position
    sequence.copy(sequenceO);
    // When dropRow equals orgRow or orgRow plus one, the loop is empty and the moved record keeps
    // its own number; dropping below the last row works because the drop row is read only when
    // moving up.
    sequence.sequenceNr = (dropRow < orgRow) ? movedSequenceNr : newSequenceNr;
    StartSequenceData.instance().changeRecord(sequence);

    return 0;
  } // insertRow

// -----------------------------------------------------------------------------
  public int setData(ArrayList<StartSequence> startSequenceArray) {
    // Replaces the list reference; nothing is redrawn until the table is rebuilt or repainted.
    sequenceArray = startSequenceArray;
    return sequenceArray.size();
  } // setData

  // ===========================================================================
  /**
   * Loads the data of the selected date and builds the table and popup menu.
   */
  public void finishInit() {
    // Load data that is of interest
    StartSequenceData.instance().loadData(controller.selectedDate);
    // Must come before createTable, which reads sequenceArray for the row count and the renderer.
    setData(StartSequenceData.instance().array());

    // The row height needs cellHeight, so it is computed before the table is built.
    cellHeight = columnHeight(fontMetrics);
    createTable (scrollPane, fontMetrics);
    createOverviewPopupMenu();
    // Needs rowWidth, which createTable has just computed.
    scrollViewResized();
    scrollToLast();
  } // finishInit

// -----------------------------------------------------------------------------
  public void tableDoubleClick(int row, int col) {
    StartSequence    startSequence;

    // A row of -1, meaning no selection, or any index outside the list is ignored.
    if (row >= 0 && row < sequenceArray.size()) {
      startSequence = sequenceArray.get(row);
      StartSequenceObject.showObject(startSequence);
    }
  } // tableDoubleclick

  public void scrollToLast() {
    int upperV, lowerV, visibleV;
    float perc;

    // Make last row visible
    upperV = scrollPane.getVerticalScrollBar().getMaximum();
    lowerV = scrollPane.getVerticalScrollBar().getMinimum();
    visibleV = scrollPane.getVerticalScrollBar().getVisibleAmount();

    perc = (float)(upperV - lowerV)/ (float)(24 * 60 * 7);
    // Setting the maximum shows the last rows; the scrollbar model limits the value so that value
    // plus visible amount stays within the maximum.
    scrollPane.getVerticalScrollBar().setValue(upperV);
  } // scrollToLast

  // ===========================================================================
  /** Called when the frame is resized                   */
  public int maxHeight(int frameHeight) {
    int maxTableHeight;
    int rowMargin  = table.getRowMargin()*2;
    // Counts one row more than there are records; e.g. 19 pixel rows and 10 records need 209
    // pixels.
    int spaceNeeded = (cellHeight + rowMargin) * (sequenceArray.size() + 1);
    int insets = scrollPane.getInsets().top + scrollPane.getInsets().bottom;

    if (spaceNeeded == 0) return frameHeight;

    maxTableHeight = frameHeight;
    // The table is capped at the space its rows need minus the pane's top and bottom insets; e.g.
    // 209 minus insets of 4 gives 205 for a 600 pixel frame, while a 150 pixel frame keeps 150.
    if (frameHeight > spaceNeeded - insets) maxTableHeight = spaceNeeded - insets;
    return maxTableHeight;
  } // maxHeight

// -----------------------------------------------------------------------------
  public void getHorizScrollPos() {
    // Saves the current horizontal position for a later setHorizScrollPos.
    horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
  } // getHorizScrollPos

// -----------------------------------------------------------------------------
  public void setHorizScrollPos() {
    // Restores the saved position; it is 0 if getHorizScrollPos was never called.
    scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
  } // setHorizScrollPos

// -----------------------------------------------------------------------------
  /** Set horizontal scrollbar policy depending on total columnWidth  */
  public void scrollViewResized() {
    // When the pane is narrower than the total column width, the horizontal scrollbar is always
    // shown; otherwise it appears only as needed, and both cases keep last-column resizing.
    if (scrollPane.getSize().width < rowWidth) {
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }
    else {
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }
  } // scrollViewResized

} // SequenceOverview
