/*
 * Shows safety entries as a table with one row per SafetyEntry and one column per OverviewColumn
 * of the current safety overview layout. The constructor loads entries and sets column widths from
 * a shared static FontMetrics. finishInit must follow it: it reloads and sorts the entries, then
 * builds the displayed JTable inside the given scroll pane, the popup menu and the scroll bar
 * state. The table model holds no cell text; one renderer object, set on each column, colours
 * every row from its entry's status and dates and asks fillColumn for each cell's text. A double
 * click opens the selected entry, and maxHeight, scrollViewResized and scrollToLast depend on the
 * table that finishInit creates.
 */
package TalviVia;

import Controller.AppController;
import Controller.OverviewColumn;
import Controller.OverviewLayout;

import DataController.Flight.FlightData;
import DataController.Flight.Flight;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

// =============================================================================
// SafetyOverview
//	Overview of safety objects.
// =============================================================================
public class SafetyOverview extends JTable {
	
	// This static object that supplies access to the Font metrics used in this class .
	static private FontMetrics fontMetrics;
	
	/**
	 * The table actually placed in the scroll pane, built by createTable; it is a separate JTable
	 * from this object and is null until finishInit runs.
	 */
	private JTable table;
	/**
	 * Text height plus 2, set in finishInit from the shared font metrics; createTable and
	 * maxHeight add twice the row margin to it for each row.
	 */
	private int cellHeight;
	/**
	 * Sum of the column widths plus intercell spacing, computed in createTable; it stays 0 until
	 * then and is compared with the scroll pane width in scrollViewResized.
	 */
	private int rowWidth;
	/**
	 * Holds the value stored by getHorizScrollPos for setHorizScrollPos to restore; it is 0 before
	 * the first save.
	 */
	private int horizontalScrollPosition;
	/**
	 * Source of the row background colours used by the renderer.
	 */
	private UserPref userPref;
	/**
	 * Supplies viewDate (0 means load every entry), sortMode (0 means the default sort) and the
	 * overview passed on to fillColumn.
	 */
	private SafetyOverviewWindow controller;
	/**
	 * Each overview keeps its own scroll pane. The popup menu below is static, so each new
	 * overview replaces the one used by every instance.
	 */
	private JScrollPane scrollPane;
	private static JPopupMenu overviewPopupMenu;
	
	/**
	 * Row i of the table shows element i of this list; the model reads its size on each query, so
	 * replacing the list through setData changes the row count.
	 */
	public ArrayList<SafetyEntry> safetyEntryArray = new ArrayList<SafetyEntry>();
	
	/**
	 * Indexes 0 and 1 label the popup items, 2 is the header used for a column index outside the
	 * layout, and 3 to 5 name the launch kinds shown by column type 220.
	 */
	private static String text[] = {
		"Uitgevoerd", 
		"Afgezegd", 
		"Fout", "Lierstart", "Sleepstart", "Zelfstart"
	};
	
	// ---------------------------------------------------------------------------
	// fillColumn:
	//	Returns the text of the given column for a safety entry.
	//---------------------------------------------------------------------------
	private static String fillColumn(SafetyOverview overview, OverviewLayout layout, SafetyEntry se, int column, Component comp) {
		// Any column type not handled below, and a missing layout column, leave this empty string
		// as the cell text.
		String result = "";		// Target field
		OverviewColumn oc = OverviewLayout.getColumn(layout, column);
		// date2String returns a two-element array, date text at index 0 and time text at index 1;
		// the date and time cases each pick one element.
		String[] day_time = { "", "" };

		if (oc != null) {
			switch (oc.columnType) {
			// -----------------------------------------------------
			case 201:	// Entry date
			// -----------------------------------------------------
				if (se.entryDateTime != 0) {
					// A stored value of 0 means no date, so the cell stays empty instead of
					// showing a formatted zero.
					day_time = DateTime.date2String(se.entryDateTime, 'E',
							true);
					result = day_time[0];
				}
				break;
			// -----------------------------------------------------
			case 202:	// Entry time
			// -----------------------------------------------------
				if (se.entryDateTime != 0) {
					day_time = DateTime.date2String(se.entryDateTime, 'E',
							true);
					// A time of exactly midnight shows as an empty cell, so an entry stored with
					// only a date shows no time.
					if (day_time[1].compareTo("00:00") == 0)
						day_time[1] = "";
					result = day_time[1];
				}
				break;
			// -----------------------------------------------------
			case 203:	// Occurrence date
				if (se.occurrenceDateTime != 0) {
					day_time = DateTime
							.date2String(se.occurrenceDateTime, 'E', true);
					result = day_time[0];
				}
				break;
			case 204:	// Occurrence time
				if (se.occurrenceDateTime != 0) {
					day_time = DateTime
							.date2String(se.occurrenceDateTime, 'E', true);
					if (day_time[1].compareTo("00:00") == 0)
						day_time[1] = "";
					result = day_time[1];
				}
				break;
			// -----------------------------------------------------
			case 205:	// Due date
			// -----------------------------------------------------
				if (se.dueDate != 0) {
					day_time = DateTime.date2String(se.dueDate, 'E', true);
					result = day_time[0];
				}
				break;
			// -----------------------------------------------------
			case 206:	// Review date
			// -----------------------------------------------------
				if (se.reviewDate != 0) {
					day_time = DateTime.date2String(se.reviewDate, 'E', true);
					result = day_time[0];
				}
				break;
			// -----------------------------------------------------
			case 207:	// ATD date
			// -----------------------------------------------------
				if (se.atd != 0) {
					day_time = DateTime.date2String(se.atd, 'E', true);
					result = day_time[0];
				}
				break;
			case 208:	// ATD time
			// -----------------------------------------------------
				if (se.atd != 0) {
					day_time = DateTime.date2String(se.atd, 'E', true);
					if (day_time[1].compareTo("00:00") == 0)
						day_time[1] = "";
					result = day_time[1];
				}
				break;
			// -----------------------------------------------------
			case 209:	// ATA date
			// -----------------------------------------------------
				if (se.ata != 0) {
					day_time = DateTime.date2String(se.ata, 'E', true);
					result = day_time[0];
				}
				break;
			case 210:	// ATA time
			// -----------------------------------------------------
				if (se.ata != 0) {
					day_time = DateTime.date2String(se.ata, 'E', true);
					if (day_time[1].compareTo("00:00") == 0)
						day_time[1] = "";
					result = day_time[1];
				}
				break;
			// -----------------------------------------------------
			case 211:	// Aircraft registration
			// -----------------------------------------------------
				result = se.melneDex;
				break;
			// -----------------------------------------------------
			case 212:	// Aircraft type
			// -----------------------------------------------------
				result = se.acType;
				break;
			// -----------------------------------------------------
			case 213:	// Kind of flight
			// -----------------------------------------------------
				switch(se.flightBitfield & Flight.KOF_ALL) {
				case Flight.KOF_TRAINING:
					result = "Training";
					break;
				case Flight.KOF_OTHER:
					result = "Anders";
					break;
				case Flight.KOF_XCOUNTRY:
					result = "Overland";
					break;
				case Flight.KOF_SOLO:
					result = "Solo";
					break;
				case Flight.KOF_CHECK:
					result = "Check";
					break;
				case Flight.KOF_DUO:
					result = "Duo";
					break;
				case Flight.KOF_INTRO:
					result = "Intro";
					break;
				case Flight.KOF_AEROTOW:
					result = "Sleep";
					break;
				}
				break;
			// -----------------------------------------------------
			case 214:	// Pilot in command
			// -----------------------------------------------------
				result = UserData.getRealNameOfIdent(se.pic);
				break;
			// -----------------------------------------------------
			case 215:	// Second pilot of the flight
			// -----------------------------------------------------
				Flight flight = FlightData.instance().findFlight(se.flightId);
				if(flight != null) {
					result = UserData.getRealNameOfIdent(flight.secondPilot);
				}
				break;
			// -----------------------------------------------------
			case 216:	// Passenger of the flight
			// -----------------------------------------------------
				flight = FlightData.instance().findFlight(se.flightId);
				if(flight != null) {
					result = flight.passenger;
				}
				break;
			// -----------------------------------------------------
			case 217:	// Second pilot, otherwise the passenger
			// -----------------------------------------------------
				flight = FlightData.instance().findFlight(se.flightId);
				if(flight != null) {
					// The second pilot's name wins if the lookup gives at least one character;
					// otherwise a non-empty passenger is used, and if neither applies the lookup's
					// own result stays.
					if((result = UserData.getRealNameOfIdent(flight.secondPilot)) != null && result.length() >= 1) {
						;
					} else if(flight.passenger != null && flight.passenger.length() > 0) {
						result = flight.passenger;
					}
				}
				break;
			// -----------------------------------------------------
			case 218:	// Rating of the pilot in command of the flight.
			// -----------------------------------------------------
				flight = FlightData.instance().findFlight(se.flightId);
				if(flight != null) {
					User user = UserData.instance().findUser(flight.pilotInCommand);
					if(user != null) {
						// The rating bits are tested in a fixed order and the first one set picks
						// the label, so ratings containing both 0x40 and 8 show "Instructeur";
						// with none of the three set the label is "DBO".
						if((user.ratings & 0x40) != 0)
							result = "Instructeur";
						else if((user.ratings & 8) != 0)
							result = "Brevet";
						else if((user.ratings & 0x8000000) != 0)
							result = "Solist";
						else
							result = "DBO";
					}
				}
				break;
			// -----------------------------------------------------
			case 219:	// Name of the controlling instructor.
			// -----------------------------------------------------
				if(se.controllingInstructor != null && se.controllingInstructor.length() > 0) {
					result = UserData.getRealNameOfIdent(se.controllingInstructor);
				}
				break;
			// -----------------------------------------------------
			case 220:	// Status of the flight
			// -----------------------------------------------------
				flight = FlightData.instance().findFlight(se.flightId);
				if(flight != null) {
					// As with the kind of flight, the masked start bits must equal one constant
					// exactly, or the cell stays empty.
					switch(flight.bitfield & Flight.START_ALL) {
					case Flight.START_WINCH:
						result = text[3];
						break;
					case Flight.START_AEROTOW:
						result = text[4];
						break;
					case Flight.START_SELF:
						result = text[5];
						break;
					}
				}
				break;
			// -----------------------------------------------------
			case 221: // Naam opsteller
			// -----------------------------------------------------
				result = UserData.getRealNameOfIdent(se.submitterIdent);
				break;
			// -----------------------------------------------------
			case 222:	// Function
			// -----------------------------------------------------
				result = SafetyEntry.getFunction(se.safetyBitfield);
				break;
			// -----------------------------------------------------
			case 223:	// Severity
			// -----------------------------------------------------
				result = SafetyEntry.getSeverity(se.safetyBitfield);
				break;
			// -----------------------------------------------------
			case 224:	// Situation
			// -----------------------------------------------------
				result = SafetyEntry.getSituation(se.safetyBitfield);
				break;
			// -----------------------------------------------------
			case 225:	// Status
			// -----------------------------------------------------
				result = SafetyEntry.getStatus(se.safetyBitfield);
				break;
			// -----------------------------------------------------
			case 226:	// Frequency risk
			// -----------------------------------------------------
				result = SafetyEntry.getFrequencyRisk(se.frequencyClassification);
				break;
			// -----------------------------------------------------
			case 227:	// Hazard risk
			// -----------------------------------------------------
				result = SafetyEntry.getHazardRisk(se.hazardClassification);
				break;
				// -----------------------------------------------------
			case 228:	// Family name
			// -----------------------------------------------------
				result = se.familyName;
				break;
			// -----------------------------------------------------
			case 229:	// Safety id
			// -----------------------------------------------------
				result = String.format("%d", se.safetyId);
				break;
			// -----------------------------------------------------
			case 230:	// Linked safety id
			// -----------------------------------------------------
				result = String.format("%d", se.linkedSafetyId);
				break;
			default:
				;
			}
		}
		return result;
	}

	// -----------------------------------------------------
	private static ArrayList<OverviewColumn> currentColumnArray() {
	// -----------------------------------------------------
		return OverviewLayout.getCurrentSOLaylout().columns;
	}

	// -----------------------------------------------------
	public SafetyOverview(SafetyOverviewWindow controller, JScrollPane scrollPane) {
	// -----------------------------------------------------
		OverviewLayout layout;
		Font defaultFont;
		
		// If AppController.getFont gives null, the default font is used instead; with neither,
		// fontMetrics keeps any value set by an earlier instance, because the field is static.
		defaultFont = AppController.getFont();
		this.controller = controller;
		
		if(this.controller.viewDate != 0) {
			// This list is replaced again in finishInit, which reloads and sorts the entries
			// before the table is built.
			this.safetyEntryArray = SafetyEntryData.instance().loadData(controller.viewDate);
		} else {
			this.safetyEntryArray = SafetyEntryData.instance().loadData();
		}
		this.userPref = AppController.userEnv.userPref;
		
		if (defaultFont == null)
			defaultFont = AppController.defaultFont;
		if (defaultFont != null)
			fontMetrics = this.getFontMetrics(defaultFont);
		
		for (int i = 0; i < OverviewLayout.layouts.size(); i++) {
			layout = OverviewLayout.layouts.get(i);
			// Cell widths are set for each layout that has either of its two lowest kind bits set,
			// not only for the current safety layout.
			if ((layout.overviewKind & 3) != 0) {
				OverviewLayout.setCellWidth(fontMetrics, layout);
			}
		}
		rowWidth = 0;
		this.scrollPane = scrollPane;
	}

	// createTable:
	// This creates the detailed view of the safety entry list.
	// ---------------------------------------------------------------------------
	// -----------------------------------------------------
	private JTable createTable(JScrollPane scrollPane, FontMetrics fontMetrics) {
	// -----------------------------------------------------
		Font defaultFont;

		final AbstractTableModel model;
		SafetyOverview.fontMetrics = fontMetrics;

		// The cell texts are supplied by the renderer, the model
		// only gives the dimensions and the headers.
		model = new AbstractTableModel() {

			// ---
			public int getColumnCount() {
				// The column count follows whichever layout is current at the time of the call.
				return currentColumnArray().size();
			}

			// ---
			public int getRowCount() {
				return safetyEntryArray.size();
			}

			// ---
			public String getColumnName(int col) {
				ArrayList<OverviewColumn> columnArray = currentColumnArray();
				String result = text[2];
				if (col >= 0 && col < columnArray.size())
					result = (columnArray.get(col)).columnHeader;
				return result;
			}

			// ---
			public Object getValueAt(int row, int col) {
				// Cell text comes from the renderer, so the model returns an empty value for every
				// cell.
				Object target = "";
				return target;
			}
		};

		// -----------------------------------------------------
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {
		// -----------------------------------------------------
			boolean first = true;

			public void addColumn(TableColumn tc) {
				int id = tc.getModelIndex();

				// Every column except the last gets a fixed width from the layout; the last column
				// is left flexible and the table resizes it, so it fills any remaining width.
				if (id < currentColumnArray().size() - 1) {
					OverviewColumn oc = currentColumnArray().get(id);
					tc.setMinWidth(oc.columnWidth);
					tc.setMaxWidth(oc.columnWidth);
					tc.setPreferredWidth(oc.columnWidth);
				} else
					table.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
				super.addColumn(tc);
			}
		};

		// Now define the end-user components
		table = new JTable(model, columnModel);
		defaultFont = AppController.getFont();
		table.setFont(defaultFont);
		// Row height is the cell height plus the margin above and below; for example, a text
		// height of 15 gives cellHeight 17, and with a row margin of 1 each row is 19 pixels.
		table.setRowHeight(cellHeight + 2 * table.getRowMargin());

		// Because the constructor is given a column model, columns are created here, after the
		// table field has been assigned, so the overridden addColumn can use that table.
		table.createDefaultColumnsFromModel();
		// Reordering stays off because the renderer passes the view column index to fillColumn as
		// a layout index; moved columns would show the wrong text.
		table.getTableHeader().setReorderingAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		Color bgColor = Color.WHITE;
		table.setBackground(bgColor);

		// Put the table in a viewport and the table in the scroller.
		JViewport jvp = new JViewport();
		jvp.setView(table);
		jvp.setPreferredSize(table.getMaximumSize());
		table.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
		scrollPane.setViewportView(table);

		// =====================================================
		MouseListener mouseListener = new MouseListener() {
		// =====================================================
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3)
					overviewPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
				int row;
				int col;

				// The row and column come from the current selection, not from the click point;
				// the first press of a double click has already selected the row.
				row = table.getSelectedRow();
				col = table.getSelectedColumn();
				// Single clicks are ignored; only a click count of 2 or more opens the entry.
				if (e.getClickCount() < 2)
					return;
				tableDoubleClick(row, col); // Handle it.
			}
		};
		table.addMouseListener(mouseListener);

		// =====================================================
		DefaultTableCellRenderer tenRenderer = new DefaultTableCellRenderer() {
		// =====================================================
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
			// ----------------------------------------------------
				Color bgColor;
				Color fgColor;
				// A null element in the list is drawn as an empty white cell instead of being
				// looked up.
				SafetyEntry safetyEntry = safetyEntryArray.get(row);

				// The placeholder text given to the parent renderer is replaced by setText on both
				// return paths.
				Component c = super.getTableCellRendererComponent(table,
						"nil", isSelected, hasFocus, row, column);
				bgColor = Color.WHITE;
				fgColor = Color.BLACK;
				// Today's date is computed in the system preference time zone on every cell render
				// and then compared with the entry's review and due dates.
				long now = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);

				if (safetyEntry == null) {
					c.setBackground(bgColor);
					c.setForeground(fgColor);
					if (isSelected)
						setBorder(UIManager.getBorder(AppController.prog[0]));
					setText("");
					return (c);
				}
				String result = "";		// Target field
				String[] day_time = {"", ""};

				// Determine the color for the entry
				if (isSelected) {
					// A selected row always gets rgbColors[SELECTED]. Otherwise the first status set, in
					// the order tested (closed, concluding, investigation, accepted), picks the
					// colour. A review or due date at or before today turns that row rgbColors[ALERT];
					// a date of 0 never does.
					setBorder(UIManager.getBorder(AppController.prog[0]));
					bgColor = userPref.rgbColors[UserPref.SELECTED];
				} else if((safetyEntry.safetyBitfield & SafetyEntry.STATUS_CLOSED) != 0) {
					bgColor = userPref.rgbColors[UserPref.ATA];
				} else if((safetyEntry.safetyBitfield & SafetyEntry.STATUS_CONCLUDING) != 0) {
					if(safetyEntry.reviewDate != 0 && safetyEntry.reviewDate <= now) {
						bgColor = userPref.rgbColors[UserPref.ALERT];
					} else {
						bgColor = userPref.rgbColors[UserPref.ATD];
					}
				} else if((safetyEntry.safetyBitfield & SafetyEntry.STATUS_INVESTIGATION) != 0) {
					if(safetyEntry.dueDate != 0 && safetyEntry.dueDate <= now) {
						bgColor = userPref.rgbColors[UserPref.ALERT];
					} else {
						bgColor = userPref.rgbColors[UserPref.ETD];
					}
					
				} else if((safetyEntry.safetyBitfield & SafetyEntry.STATUS_ACCEPTED) != 0) {
					if(safetyEntry.dueDate != 0 && safetyEntry.dueDate <= now) {
						bgColor = userPref.rgbColors[UserPref.ALERT];
					} else {
						bgColor = userPref.rgbColors[UserPref.ETD];
					}
				}
				// The text colour is derived from whichever background was chosen, through
				// OverviewLayout.
				fgColor = OverviewLayout.getForegroundColor(bgColor);
				c.setBackground(bgColor);
				c.setForeground(fgColor);

				// The layout is read again at render time, so cell text follows the current
				// layout's column types.
				result = fillColumn(controller.overview, OverviewLayout
						.getCurrentSOLaylout(), safetyEntry, column, c);
				setText(result);

				return (c);
			}
		};

		// Use the renderer for every column.
		for (int i = 0; i < currentColumnArray().size(); i++)
			table.getColumnModel().getColumn(i).setCellRenderer(tenRenderer);

		// Set dimensions of the table. Horizontal is easy. The
		// sum of the widths for the columns.
		rowWidth = 0;
		// For example, three columns of 80 pixels with an intercell width of 1 give rowWidth 3 ×
		// 81 = 243.
		for (int i = 0; i < currentColumnArray().size(); i++) {
			OverviewColumn oc = currentColumnArray().get(i);
			rowWidth += (oc.columnWidth + table.getIntercellSpacing().width);
		}
		return table;
	}

	// columnHeight:
	// ---------------------------------------------------------------------------
	private int columnHeight(FontMetrics fontMetrics) {
		// The 2 extra pixels are added to the font's line height to give cellHeight.
		return fontMetrics.getHeight() + 2;
	}
	
	// createOverviewPopupMenu
	// ---------------------------------------------------------------------------
	private JMenuItem menuSetAtdNow;
	private JMenuItem menuSetAtaNow;
	/**
	 * Builds two menu items labelled from text[0] and text[1]; mousePressed shows this menu at the
	 * pointer on a button-3 press.
	 */
	private void createOverviewPopupMenu() {
		ActionListener nowAtdAction = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
		     }
		};
		ActionListener nowAtaAction = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
		     }
		};
		
		menuSetAtdNow = new JMenuItem(text[0]);
		menuSetAtaNow = new JMenuItem(text[1]);
		overviewPopupMenu = new JPopupMenu();
		
		menuSetAtdNow.addActionListener(nowAtdAction);
		overviewPopupMenu.add(menuSetAtdNow);
		
		menuSetAtaNow.addActionListener(nowAtaAction);
		overviewPopupMenu.add(menuSetAtaNow);
		
	}
	
	//	setData
	//	Methode waarmee de gegevens kunnen worden opgegeven. De lijst wordt
	// hierbij gesorteerd.
	// ---------------------------------------------------------------------------
	public int setData(ArrayList<SafetyEntry> soList)
	// ===========================================================================
	{
		// The given list itself becomes the row source, sorted with SafetyEntryData.sort; the
		// return value is the number of rows.
		this.safetyEntryArray = soList;
		SafetyEntryData.sort(this.safetyEntryArray);
		return safetyEntryArray.size();
	}
	
	//	finishInit
	//	Methode om de initialisatie van het overzicht af te ronden.
	// ---------------------------------------------------------------------------
	public void finishInit() {
		ArrayList<SafetyEntry> safetyObjectArray;
		safetyObjectArray = null;
		
		// With a view date, only that date's entries are loaded and just setData's sort applies,
		// so sortMode is not used.
		if(this.controller.viewDate != 0) {
			safetyObjectArray = SafetyEntryData.instance().loadData(this.controller.viewDate);
		} else {
			safetyObjectArray = SafetyEntryData.instance().loadData();
			if(controller.sortMode == 0)
				SafetyEntryData.sort(safetyObjectArray);
			else
				SafetyEntryData.sortOnRisk(safetyObjectArray);
		}
		// setData sorts the list again with SafetyEntryData.sort before it is stored, so the
		// risk order is applied again afterwards.
		setData(safetyObjectArray);
		if(this.controller.viewDate == 0 && controller.sortMode != 0)
			SafetyEntryData.sortOnRisk(safetyObjectArray);
		// cellHeight must be set before createTable, which uses it for the row height; it needs
		// the font metrics from the constructor.
		cellHeight = columnHeight(fontMetrics);
		
		// The table has to exist and rowWidth has to be summed before scrollViewResized reads
		// them, so these calls stay in this order.
		this.table = createTable(scrollPane, fontMetrics);
		createOverviewPopupMenu();
		scrollViewResized();
		scrollToLast();
	}

	// Shows the safety entry of the double clicked row.
	// ---------------------------------------------------------------------------
	public void tableDoubleClick(int row, int col) {
		SafetyEntry safetyEntry;
		
		// A row of -1 (no selection) or one past the end of the list is ignored.
		if (row >= 0 && row < this.safetyEntryArray.size()) {
			safetyEntry = this.safetyEntryArray.get(row);
			SafetyEntryObject.showObject(safetyEntry.safetyId, 0);
		}
	}

	// ---------------------------------------------------------------------------
	public void scrollToLast() {
		// Setting the value to the maximum moves the view to the bottom, because the scroll bar
		// model limits the value so that value plus visible amount does not pass the maximum.
		int maximum = scrollPane.getVerticalScrollBar().getMaximum();
		int minimum = scrollPane.getVerticalScrollBar().getMinimum();
		int amount = scrollPane.getVerticalScrollBar().getVisibleAmount();
		float pixelFactor = (float) (maximum - minimum)
				/ (60 * 24 * 7);
		scrollPane.getVerticalScrollBar().setValue(maximum);
	}

	// =========================================================================

	// ---------------------------------------------------------------------------
	public int maxHeight(int initialHeight) {
		// Space for one row more than there are entries, minus the scroll pane's top and bottom
		// insets, caps the requested height; for example, cellHeight 17, margin 1 and 10 entries
		// give 19 × 11 = 209, so with insets of 1 and 1 a request of 300 becomes 207.
		int entrySpace = (2 * table.getRowMargin());
		int maxHeight = (cellHeight + entrySpace) * (safetyEntryArray.size() + 1);
		int addSpace = scrollPane.getInsets().top
				+ scrollPane.getInsets().bottom;
		// A result of 0 happens only when the row height and margins are all 0, and then the
		// requested height is returned unchanged.
		if (maxHeight == 0)
			return initialHeight;
		if (initialHeight > maxHeight - addSpace)
			initialHeight = maxHeight - addSpace;
		return initialHeight;
	}

	public void getHorizScrollPos() {
		// Pairs with setHorizScrollPos: save the position here and restore it after the view
		// changes.
		horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
	}

	public void setHorizScrollPos() {
		scrollPane.getHorizontalScrollBar().setValue(
				horizontalScrollPosition);
	}

	// scrollViewResized:
	// Callback on resizing of the scroll view.
	// ---------------------------------------------------------------------------
	public void scrollViewResized() {
		// For example, with rowWidth 800 a 600-pixel pane shows a horizontal bar and keeps the
		// fixed column widths, while a 900-pixel pane lets the last column stretch to fill the
		// extra width.
		if (scrollPane.getSize().width < rowWidth) {
			// Always show the horizontal scrollbar
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			table.setAutoResizeMode(AUTO_RESIZE_OFF);
		} else {
			// Use maximal width.
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			table.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
		}
	}
}
