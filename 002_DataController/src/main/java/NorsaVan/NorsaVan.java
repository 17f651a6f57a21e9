/*
 * Draws one day of flights as a chart inside a scroll pane. finishInit sizes the text, collects
 * every registration found in the day's flights or in a planning entry that overlaps the day,
 * builds one GraphicalRow per registration, and then creates two JTables over one shared model: a
 * single fixed-width day column as the viewport and the registration column as the row header.
 * Custom renderers paint the hour grid in the header and, for each row, planning bands with flight
 * bars on top. A single click selects a flight across all rows and a double click opens it.
 */
package NorsaVan;

import Controller.AppController;
import Controller.OverviewLayout;

import DataController.DalriTro.RegPlanning;
import DataController.DalriTro.RegPlanningData;
import DataController.Flight.Flight;
import DataController.Flight.FlightData;
import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;
import DataController.Preferences.UserPref;

import Flight.FlightObject;
import Flight.FlightObjectSimple;

import StdLib.DateTime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Daily chart of the flights: one row per registration that flies or is planned on the page date,
 * with a bar for each of its flights over the fleet planning of that day. The registrations stand
 * in a row header on the left, and the hours of the day in the column header.
 */
public class NorsaVan extends JTable
{
	/**
	 * Static, so every chart shares the metrics of the last font a constructor found; setSizes,
	 * the row fill calls and the cell renderer all read it, and it keeps its old value when no
	 * font is found.
	 */
	private static FontMetrics fontMetrics;
	private JScrollPane scrollView;

	/**
	 * text[0] starts the window title before the date; text[1] heads the registration column and
	 * is the narrowest width that column gets.
	 */
	private static String[] text = { "Logboek van Datum ", "Registratie" };
	private static Color lineColor = new Color(0, 0, 0);
	private static Color hourColor = new Color(252, 234, 196);

	/**
	 * Start (00:00) of the day shown. DailyOverviewWindow sets it to the day it shows before a
	 * refresh.
	 */
	public long currentPageDate;

	private NorsaVanWindow controller;
	private UserPref userPref;
	/**
	 * Row i of both tables is entry i of this list; the model, the renderers and the click
	 * handlers all index into it, and finishInit rebuilds it.
	 */
	private ArrayList<GraphicalRow> rowData = new ArrayList<GraphicalRow>();
	private JTable table;
	private JTable nameTable;
	private int nameWidth;
	private int hourWidth;
	private int rowHeight;
	/**
	 * getHorizScrollPos fills it and setHorizScrollPos writes it back, so a caller can keep the
	 * scrolled hour across a refresh, which replaces the table.
	 */
	private int horizontalScrollPosition;

	public NorsaVan(NorsaVanWindow controller, JScrollPane scrollView, long date)
	{
		Font font = AppController.getFont();

		this.controller = controller;
		this.scrollView = scrollView;
		// A date of 0 means today in the system time zone.
		if (date == 0)
		{
			date = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
		}
		// Only the day part is kept, so the page starts at 00:00 whatever time was passed in.
		currentPageDate = DateTime.splitDate(date)[0];
		userPref = AppController.userEnv.userPref;

		// The application font comes first, then the window's own font.
		if (font == null)
		{
			font = controller.getFont();
		}
		if (font != null)
		{
			fontMetrics = getFontMetrics(font);
		}
	}

	public void setUserPrefs(UserPref userPref)
	{
		this.userPref = userPref;
	}

	/**
	 * Returns the text width floored at minWidth, plus 5 px padding.
	 */
	private static int calcWidth(FontMetrics fontMetrics, String str, int minWidth)
	{
		int width = 0;

		if (str != null)
		{
			width = fontMetrics.stringWidth(str);
		}
		// Example: "Registratie" measuring 60 px with minWidth 0 gives 65; a 40 px string with
		// minWidth 60 gives 65 as well.
		if (width < minWidth)
		{
			width = minWidth;
		}
		return width + 5;
	}

	/**
	 * One row per registration with a flight or a planning entry on the page date, in
	 * alphabetical order. A registration that the fleet list does not hold still gets its row.
	 */
	private void initGraphicalRows()
	{
		ArrayList<Flight> flights = FlightData.instance().loadDataOfDay(currentPageDate, true);
		ArrayList<RegPlanning> planning = new ArrayList<RegPlanning>();
		ArrayList<String> registrations = new ArrayList<String>();
		// One day past the page start, counted in minutes (1440 per day).
		long endDate = currentPageDate + 1440;

		// A day without flights still shows the registrations that are planned.
		if (flights == null)
		{
			flights = new ArrayList<Flight>();
		}
		ArrayList allPlanning = RegPlanningData.instance().array();
		if (allPlanning != null)
		{
			for (int i = 0; i < allPlanning.size(); i++)
			{
				RegPlanning regPlanning = (RegPlanning) allPlanning.get(i);
				// Overlap test, inclusive at both ends: an entry ending exactly at 00:00 of the
				// page date, or starting exactly at its end, still counts.
				if (regPlanning.dates[0] <= endDate && regPlanning.dates[1] >= currentPageDate)
				{
					planning.add(regPlanning);
					// Only an entry with a registration adds a row, and each registration only
					// once; the entry itself is kept either way.
					if (regPlanning.melneDex != null && !registrations.contains(regPlanning.melneDex))
					{
						registrations.add(regPlanning.melneDex);
					}
				}
			}
		}
		for (int i = 0; i < flights.size(); i++)
		{
			Flight flight = flights.get(i);
			if (flight.melneDex != null && !registrations.contains(flight.melneDex))
			{
				registrations.add(flight.melneDex);
			}
		}
		// Natural String order, so upper case sorts before lower case.
		Collections.sort(registrations);

		rowData.clear();
		// These are static, so every row shares one day window and one pixel width;
		// flightCellWidth depends on hourWidth, which setSizes must have set before this runs.
		GraphicalRow.startDate = currentPageDate;
		GraphicalRow.endDate = endDate;
		GraphicalRow.flightCellWidth = hourWidth * 24;

		for (int i = 0; i < registrations.size(); i++)
		{
			String registration = registrations.get(i);
			MelneDex melneDex = MelneDexData.instance().findMelneDex(registration);
			if (melneDex == null)
			{
				melneDex = new MelneDex(registration);
			}
			GraphicalRow graphicalRow = new GraphicalRow(userPref, i, melneDex, rowHeight);
			// Each row gets the planning band first, then its flights, both from the lists
			// gathered for this day.
			graphicalRow.fillDalriTro(planning, fontMetrics);
			graphicalRow.fill(flights, fontMetrics);
			rowData.add(graphicalRow);
		}
	}

	private void setSizes()
	{
		// Starts from the header text, then widens to each registration: passing nameWidth - 5 as
		// the floor undoes the previous padding, so the loop ends at the widest text plus 5.
		// Example: header 60 px and registrations of 70 and 50 px give 65, 75, 75, then 80 after
		// the extra 5.
		nameWidth = calcWidth(fontMetrics, text[1], 0);
		for (int i = 0; i < rowData.size(); i++)
		{
			nameWidth = calcWidth(fontMetrics, rowData.get(i).melneDex.registration, nameWidth - 5);
		}
		nameWidth += 5;
		// Room for "00:00" with 20 px spare: calcWidth adds 5 and another 15 is added here.
		hourWidth = calcWidth(fontMetrics, "00:00", 0) + 15;
		rowHeight = fontMetrics.getHeight() + 10;
	}

	private JTable createTable(JScrollPane scrollView)
	{
		Font font = AppController.getFont();
		// The chart spans 24 hours at a fixed width, with nothing left to stretch.
		final int dayWidth = hourWidth * 24;

		// One model serves both tables: column 0 holds the registration and column 1 has no value,
		// since the renderer draws the day itself.
		AbstractTableModel dataModel = new AbstractTableModel()
		{
			public int getColumnCount()
			{
				return 2;
			}
			public int getRowCount()
			{
				return rowData.size();
			}
			public String getColumnName(int column)
			{
				return (column == 0) ? text[1] : "";
			}
			public Object getValueAt(int row, int column)
			{
				if (column == 0 && row >= 0 && row < rowData.size())
				{
					return rowData.get(row).melneDex.registration;
				}
				return "";
			}
		};

		// The chart table keeps only the day column, the name table only the registrations.
		DefaultTableColumnModel dayModel = new DefaultTableColumnModel()
		{
			// createDefaultColumnsFromModel adds columns through addColumn, so this filter leaves
			// model column 1 as the chart's only column, at view index 0; that is why getColumn(0)
			// below is the day column.
			public void addColumn(TableColumn column)
			{
				if (column.getModelIndex() == 0)
				{
					return;
				}
				column.setMinWidth(dayWidth);
				column.setMaxWidth(dayWidth);
				column.setPreferredWidth(dayWidth);
				super.addColumn(column);
			}
		};
		DefaultTableColumnModel nameModel = new DefaultTableColumnModel()
		{
			public void addColumn(TableColumn column)
			{
				if (column.getModelIndex() != 0)
				{
					return;
				}
				column.setMinWidth(nameWidth);
				column.setMaxWidth(nameWidth);
				column.setPreferredWidth(nameWidth);
				super.addColumn(column);
			}
		};

		// A JTable given its own column model does not build columns from the model by itself,
		// hence the explicit createDefaultColumnsFromModel calls below.
		table = new JTable(dataModel, dayModel);
		table.setFont(font);
		table.getTableHeader().setFont(font);
		table.setRowHeight(rowHeight);
		nameTable = new JTable(dataModel, nameModel);
		nameTable.setFont(font);
		nameTable.setRowHeight(rowHeight);
		table.createDefaultColumnsFromModel();
		nameTable.createDefaultColumnsFromModel();
		table.getTableHeader().setReorderingAllowed(false);
		// The renderer draws selection from each cell's selected flag, not from the table's row
		// selection.
		table.setRowSelectionAllowed(false);
		nameTable.setRowSelectionAllowed(false);
		// Without auto resize the day column keeps its fixed width and the pane scrolls sideways.
		table.setAutoResizeMode(AUTO_RESIZE_OFF);
		// The header renderers draw no text of their own, so the header height is set here.
		int headerHeight = fontMetrics.getHeight() + 8;
		table.getTableHeader().setPreferredSize(new Dimension(dayWidth, headerHeight));
		nameTable.getTableHeader().setPreferredSize(new Dimension(nameWidth, headerHeight));

		// In the row header the registrations scroll up and down with the chart but stay put when
		// it scrolls sideways.
		JViewport rowHeader = new JViewport();
		rowHeader.setView(nameTable);
		rowHeader.setPreferredSize(nameTable.getPreferredSize());

		// Fills the lower left corner, beside the horizontal scroll bar that is always shown, to
		// the width of the name column.
		Dimension size = new Dimension(nameWidth, scrollView.getHorizontalScrollBar().getPreferredSize().height);
		JPanel cornerPanel = new JPanel();
		cornerPanel.setLayout(new BorderLayout());
		cornerPanel.setPreferredSize(size);


		scrollView.setViewportView(table);
		scrollView.setRowHeader(rowHeader);
		// The name table's header takes the upper left corner, so its title lines up with the hour
		// header.
		scrollView.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, nameTable.getTableHeader());
		scrollView.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, cornerPanel);
		scrollView.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				Point p = e.getPoint();
				int row = table.rowAtPoint(p);

				// rowAtPoint gives -1 for a click below the last row.
				if (row < 0 || row >= rowData.size())
				{
					return;
				}
				// A double click first arrives with a count of 1, so the flight is selected before
				// it is opened.
				if (e.getClickCount() < 2)
				{
					selectCell(row, p);
				}
				else
				{
					flightDoubleClick(row, p);
				}
			}
		});

		// The column header draws the hours of the day.
		DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean selected, boolean focused, int row, int column)
			{
				// No value is handed on; paint draws the whole header itself.
				return super.getTableCellRendererComponent(table, "", selected, focused, row, column);
			}

			public void paint(Graphics g)
			{
				// Uses the size of the whole header, so the hours line up with the single day
				// column, which starts at x 0.
				Dimension size = table.getTableHeader().getSize();

				g.setColor(hourColor);
				g.fillRect(0, 0, size.width, size.height);
				g.setColor(lineColor);
				g.drawRect(0, 0, size.width - 1, size.height - 1);
				for (int hour = 0; hour < 24; hour++)
				{
					int x = hour * hourWidth;
					g.drawLine(x, size.height, x, 0);
					// The text sits just below the middle: with a 24 px header, y is 24 - 12 + 4 =
					// 16.
					g.drawString(String.format("%02d:00", hour), x + 3, size.height - (size.height / 2) + 4);
				}
			}
		};
		table.getColumnModel().getColumn(0).setHeaderRenderer(headerRenderer);

		// The cell renderer paints the planning of the row as a band and its flights over it.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer()
		{
			// JTable asks for the component just before painting it, so the row and visible area
			// kept here belong to the paint that follows.
			private int currentRow;
			private Rectangle currentBounds;

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean selected, boolean focused, int row, int column)
			{
				// Selected and focus are forced off so the default highlight never covers the
				// bars.
				Component comp = super.getTableCellRendererComponent(table, "", false, false, row, column);
				this.currentRow = row;
				currentBounds = table.getVisibleRect();
				return comp;
			}

			public void paintComponent(Graphics g)
			{
				GraphicalRow graphicalRow;
				// The row margin is left unpainted.
				int height = rowHeight - table.getRowMargin();

				if (currentRow < 0 || currentRow >= rowData.size())
				{
					return;
				}
				graphicalRow = rowData.get(currentRow);

				g.setColor(table.getBackground());
				g.fillRect(0, 0, dayWidth, height);
				g.setColor(hourColor.darker());
				for (int hour = 1; hour < 24; hour++)
				{
					g.drawLine(hour * hourWidth, 0, hour * hourWidth, height);
				}

				// Planning bands fill the full height; flights are drawn on top, inset 3 px from
				// top and bottom, so the band shows around them.
				for (int i = 0; i < graphicalRow.dalriTroArray.size(); i++)
				{
					drawCell(g, graphicalRow.dalriTroArray.get(i), 0, height);
				}
				for (int i = 0; i < graphicalRow.flightArray.size(); i++)
				{
					drawCell(g, graphicalRow.flightArray.get(i), 3, height - 6);
				}
			}

			private void drawCell(Graphics g, GraphicalCell cell, int y, int h)
			{
				int x = cell.flightRect.x;
				int w = cell.flightRect.width;
				Color c = cell.flightColor;

				// Cells wholly outside the visible part are skipped; cell x and the table's
				// visible rectangle share one coordinate system because the day column starts at x
				// 0.
				if (x > currentBounds.x + currentBounds.width || x + w < currentBounds.x)
				{
					return;
				}
				if (cell.selected)
				{
					// A selected cell takes user colour 6, and a cell without a colour is drawn
					// light gray.
					c = userPref.rgbColors[6];
				}
				if (c == null)
				{
					c = Color.LIGHT_GRAY;
				}
				g.setColor(c);
				g.fillRect(x, y, w, h);
				g.setColor(lineColor);
				g.drawRect(x, y, w - 1, h - 1);
				if (cell.clippedText != null && cell.clippedText.length() > 0)
				{
					g.setColor(OverviewLayout.getForegroundColor(c));
					// Centres the text vertically: with h 20 and ascent 12 the baseline is y + 20
					// - 4 - 1 = y + 15.
					g.drawString(cell.clippedText, x + 2, y + h - ((h - fontMetrics.getAscent()) / 2) - 1);
				}
			}
		};
		table.getColumnModel().getColumn(0).setCellRenderer(renderer);

		return table;
	}

	/**
	 * Selects the flight under the point in its row and clears the selection in the others. The
	 * row hands the flight on to the daily overview.
	 */
	private void selectCell(int row, Point p)
	{
		// getFlightCell finds the cell at the click in the clicked row; every other row is given
		// null.
		GraphicalCell cell = rowData.get(row).getFlightCell(p);

		for (int i = 0; i < rowData.size(); i++)
		{
			rowData.get(i).setSelected((i == row) ? cell : null);
		}
		table.repaint();
	}

	/**
	 * Opens the flight under the point, in the simple form when user preference bit 0x10 is set.
	 */
	private void flightDoubleClick(int row, Point p)
	{
		Flight flight = rowData.get(row).getFlight(p);

		if (flight == null)
		{
			return;
		}
		// Reads the preferences of the logged in user, not the ones passed to setUserPrefs.
		if ((AppController.userEnv.userPref.bitfield & 0x10) != 0)
		{
			FlightObjectSimple.showObject(flight);
		}
		else
		{
			FlightObject.showObject(flight);
		}
	}

	/**
	 * Rebuilds the rows of the page date and the tables that show them.
	 */
	public void finishInit()
	{
		String[] date = DateTime.date2String(currentPageDate, 'E', true);

		controller.setWindowTitle(text[0] + date[0]);
		scrollView.invalidate();
		// The old chart table is removed before a new one is created.
		scrollView.getViewport().removeAll();

		// setSizes runs twice: the first call sets hourWidth and rowHeight, which the new rows
		// need, and the second widens the name column to the registrations just collected.
		setSizes();
		initGraphicalRows();
		setSizes();
		createTable(scrollView);
		scrollView.revalidate();
		scrollView.repaint();
	}

	public void refresh()
	{
		finishInit();
	}

	/**
	 * Marks the flight in the chart, as the daily overview selected it.
	 */
	public void setSelectedFlight(Flight flight)
	{
		if (flight == null || flight.melneDex == null)
		{
			return;
		}
		for (int i = 0; i < rowData.size(); i++)
		{
			rowData.get(i).setSelectedFlight(flight);
		}
		if (table != null)
		{
			table.repaint();
		}
	}

	/**
	 * Caps the available height at the height of the rows plus the header.
	 */
	public int maxHeight(int avail)
	{
		int header = 0;

		if (table != null)
		{
			header = table.getTableHeader().getPreferredSize().height;
		}
		// Example: 5 rows of 26 px, a 24 px header and a 17 px scroll bar use 171 px; with 2 px of
		// insets the height is capped at 173.
		int used = rowHeight * rowData.size() + header
				+ scrollView.getHorizontalScrollBar().getPreferredSize().height;
		int scroll = scrollView.getInsets().top + scrollView.getInsets().bottom;

		// Nothing measured yet, so the available height is returned unchanged.
		if (used == 0)
		{
			return avail;
		}
		if (avail > used + scroll)
		{
			avail = used + scroll;
		}
		return avail;
	}

	public void getHorizScrollPos()
	{
		horizontalScrollPosition = scrollView.getHorizontalScrollBar().getValue();
	}

	public void setHorizScrollPos()
	{
		scrollView.getHorizontalScrollBar().setValue(horizontalScrollPosition);
	}
}
