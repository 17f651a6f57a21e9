/*
 * Builds a Swing table of bookings from AlveTraData, with one column for each entry of the current
 * intro-booking overview layout. The constructor loads bookings for the controller's view date, or
 * the default set, and computes the layout column widths from the font. finishInit must then run:
 * it reloads and sorts the data, measures the row height, builds the inner table, its popup menu
 * and scroll policy, and scrolls to the bottom. A shared renderer takes the booking for each row
 * and gets the cell text from fillColumn, which maps a column's type code to a booking field. The
 * scroll pane, font metrics and popup menu are static, so all instances share them.
 */
package AlveTra;

import Controller.AppController;
import Controller.OverviewColumn;
import Controller.OverviewLayout;

import DataController.AlveTra.AlveTraData;
import DataController.AlveTra.AlveTra;
import DataController.Preferences.UserPref;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class AlveTraOverview extends JTable 
{	
	/**
	 * Supplies viewDate and sortMode, which decide which bookings are loaded and how they are
	 * ordered.
	 */
	private AlveTraOverviewWindow controller;
	
	/**
	 * The table that createTable puts into the scroll pane; maxHeight and scrollViewResized use
	 * it, so they need finishInit to have run first.
	 */
	private JTable table;
	/**
	 * Font height plus 2, set in finishInit before createTable uses it for the row height.
	 */
	private int cellHeight;
	/**
	 * Sum of column widths plus intercell spacing, compared with the scroll pane width in
	 * scrollViewResized.
	 */
	private int rowWidth;
	/**
	 * Saved by getHorizScrollPos and written back by setHorizScrollPos.
	 */
	private int horizontalScrollPosition;
	private UserPref userPref;
	
	/**
	 * Row i of the table shows bookingArray.get(i); setData replaces this list.
	 */
	public ArrayList<AlveTra> bookingArray = new ArrayList<AlveTra>();
	private static FontMetrics fontMetrics;
	private static JScrollPane scrollPane;
	private static JPopupMenu overviewPopupMenu;
	/**
	 * Entries 0 and 1 label the popup items; entry 2 is the fallback column header.
	 */
	private static String[] text =
	{
			"Uitgevoerd", "Afgezegd", "Fout"
	};
	private JMenuItem menuSetAtdNow;
	private JMenuItem menuSetAtaNow;
	
	public AlveTraOverview(AlveTraOverviewWindow controller, JScrollPane scrollPane)
	{
		Font font = AppController.getFont();
		int gap = 0;
		
		this.controller = controller;
		// A view date of 0 selects the load call without a date.
		if (this.controller.viewDate != 0)
		{
			// The return value is not used here; the loaded list is read back through array().
			AlveTraData.instance().loadData(this.controller.viewDate);
			this.bookingArray = AlveTraData.instance().array();
		}
		else
			this.bookingArray = AlveTraData.instance().loadData();
	
		this.userPref = AppController.userEnv.userPref;
		if (font == null)
			font = AppController.getFont();
		// If no font is available, fontMetrics keeps whatever value an earlier instance stored.
		if (font != null)
			fontMetrics = this.getFontMetrics(font);
	
		AlveTraOverview.scrollPane = scrollPane;
		for (int i = 0; i < OverviewLayout.layouts.size(); ++i)
		{
			OverviewLayout layout = OverviewLayout.layouts.get(i);
			// Only layouts meant for the intro booking overview
			if ((layout.overviewKind & 2) != 0)
				OverviewLayout.setCellWidth(fontMetrics, (OverviewLayout)layout);
	 	}
		this.rowWidth = gap;
	}
	
	/**
	 * Looked up on every call, so the model, column model and renderer always follow the current
	 * intro-booking layout.
	 */
	static private ArrayList<OverviewColumn> currentColumnArray()
	{
		return OverviewLayout.getCurrentIBLaylout().columns;
	}

	/**
	 * Returns an empty string for a missing column or an unknown type code. Type 104 picks
	 * alternativeDate when EXEC_ONALTDATE is set and executionDate otherwise, and shows the date
	 * part of whichever is chosen.
	 */
	private static String fillColumn(OverviewLayout layout, AlveTra booking, int columnIndex)
	{
		OverviewColumn column = OverviewLayout.getColumn(layout, columnIndex);
		String value = "";

		String[] newDateTime = { "", "" };
		if (column != null)
		{
			switch (column.columnType)
			{
			case 101 :
				if (booking.bookingDate != 0L) 
					value = DateTime.date2String(booking.bookingDate, 'E', true)[0];
				break;
			case 102 :
				if (booking.executionDate != 0L) 
					value =  DateTime.date2String(booking.executionDate, 'E', true)[0];
				break;
			case 103 :
				if (booking.alternativeDate != 0L) 
					value = DateTime.date2String(booking.alternativeDate, 'E', true)[0];
				break;
			case 104 :
				long effectiveDate;
				if ((booking.bitfield & AlveTra.EXEC_ONALTDATE) != 0)
					effectiveDate = booking.alternativeDate;
				else
					effectiveDate = booking.executionDate;
				if (effectiveDate != 0L) 
					value =   DateTime.date2String(effectiveDate, 'E', true)[0];
				break;
			case 105 :
				if (booking.papName != null)
					value = booking.papName;
				break;
			case 106 :
				if (booking.organizationName != null)
					value = booking.organizationName;
				break;
			case 107 :
				if (booking.timebracketStart != 0)
				{
					newDateTime = DateTime.date2String(booking.timebracketStart, 'E', true);
					// A time of exactly 00:00 is shown as a blank cell.
					if (newDateTime[1].compareTo("00:00") == 0)
						newDateTime[1] = "";
					value = newDateTime[1];
				}
				break;
			case 108 :
				if (booking.timebracketEnd != 0)
				{
					newDateTime = DateTime.date2String(booking.timebracketEnd, 'E', true);
					if (newDateTime[1].compareTo("00:00") == 0)
						newDateTime[1] = "";
					value = newDateTime[1];
				}
				break;
			case 109 :
				// Counts are always printed, so zero shows as "0".
				value = String.format("%d", booking.nrOfPax);
				break;
			case 110 :
				value = String.format("%d", booking.nrOfStarts);
				break;
			case 111 :
				if (booking.voucherNr != null)
					value = booking.voucherNr;
				break;
			case 112 :
				if (booking.telNr != null)
					value = booking.telNr;
				break;
			case 113 :
				if (booking.remarks != null)
					value = booking.remarks;
				break;
			default :
				break;
			}
		}
		return value;
	}
	
	private JTable createTable(JScrollPane newScrollPane, FontMetrics fontMetrics)
	{
		Font font = AppController.getFont();
		
		AlveTraOverview.fontMetrics = fontMetrics;
		// Column count follows the layout and row count follows bookingArray; the renderer, not
		// getValueAt, sets the text users see.
		AbstractTableModel dm = new AbstractTableModel()
		{	 
			public int getColumnCount(){ return currentColumnArray().size(); }
			public int getRowCount(){ return bookingArray.size(); }
			public String getColumnName(int col) 
			{
				String columnName = text[2];
				ArrayList<OverviewColumn> columns = currentColumnArray();
				
				// An out-of-range index falls back to text[2].
				if ((col >= 0) &&  (col < columns.size()))    
					columnName = columns.get(col).columnHeader;	
				return columnName;
			}
			public Object getValueAt(int iRow, int iCol) 
			{
				String value = "";
						
				return value;
			}	
		};	
		
		DefaultTableColumnModel cm = new DefaultTableColumnModel()
		{
			boolean first=true;
			public void addColumn(TableColumn tc)
			{
				// Every column except the last gets equal minimum, maximum and preferred widths.
				// With 5 columns, indices 0 to 3 are fixed and index 4 takes the remaining space.
				int c = tc.getModelIndex();
				
				// All columns but the last get a fixed width
				if (c < (currentColumnArray().size() - 1))
				{
					OverviewColumn column = currentColumnArray().get(c);
					tc.setMinWidth(column.columnWidth);
					tc.setMaxWidth(column.columnWidth);
					tc.setPreferredWidth(column.columnWidth);
				}
				else
					table.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
				super.addColumn(tc);
			}
		};
	  // Instantiate table
		table = new JTable(dm, cm);
		table.setFont(font);
		// Row height is cellHeight plus twice the row margin, so cellHeight must already be set.
		table.setRowHeight(cellHeight + table.getRowMargin() * 2);
		// Creating the default columns calls the overridden addColumn once per model column.
		table.createDefaultColumnsFromModel();
		// Without reordering, the view column index in the renderer matches the layout column
		// index passed to fillColumn.
		table.getTableHeader().setReorderingAllowed(false);
		
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		
		// White table background
		Color c = Color.WHITE;
		table.setBackground(c);

		JViewport vp = new JViewport();
		vp.setView(table);
		vp.setPreferredSize(table.getMaximumSize());
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		// Set the view port on the scroll panel
		newScrollPane.setViewportView(table);
		
		MouseListener mouseListener = new MouseListener()
		{
			
			public void mousePressed(MouseEvent e)
			{
				if (e.getButton() == MouseEvent.BUTTON3)
				{
					// The menu is built by createOverviewPopupMenu, which finishInit calls right
					// after createTable.
					overviewPopupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
			public void mouseClicked(MouseEvent e)
			{
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();
				
				// Single clicks only select; a double click opens the booking of the selected row.
				if (e.getClickCount() < 2)
					return;
				tableDoubleClick(row, col);
			}
		};
		table.addMouseListener(mouseListener);


		
		// set renderers
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col)
			{
				// There is no sorter or filter on the table, so the view row is used directly as
				// the list index.
				AlveTra booking = bookingArray.get(row);
				Component comp = super.getTableCellRendererComponent(table, "nil", isSelected, hasFocus, row, col);
				Color background = Color.WHITE;
				Color foreground = Color.BLACK;
				
				if (booking == null)
				{
					comp.setBackground(background);
					comp.setForeground(foreground);
					if (isSelected == true)
						this.setBorder(UIManager.getBorder(AppController.prog[0]));
					this.setText("");
					return comp;
				}
				String value = "";				
				String[] newDateTime = { "", "" };
				
				// Background depends on selection and booking state
				if (isSelected == true)
				{
					this.setBorder(UIManager.getBorder(AppController.prog[0]));
					// Selection outranks booking state, and ACCOMPLISHED is tested before
					// CANCELLED, so a booking with both bits set gets the accomplished colour.
					background = userPref.rgbColors[6];
				}
				else if ((booking.bitfield & AlveTra.ACCOMPLISHED) != 0)
					background = userPref.rgbColors[2];
				else if ((booking.bitfield & AlveTra.CANCELLED) != 0)
					background = userPref.rgbColors[3];
				else
					background = userPref.rgbColors[0];			
				// The text colour is derived from the chosen background.
				foreground = OverviewLayout.getForegroundColor(background);
				comp.setBackground(background);
				comp.setForeground(foreground);

				this.setText(fillColumn(OverviewLayout.getCurrentIBLaylout(), booking, col));
				return comp;
			}
		};

		for (int i = 0; i < currentColumnArray().size(); ++i)
			table.getColumnModel().getColumn(i).setCellRenderer(renderer);
					
		rowWidth = 0;
		// For example, column widths 100 and 80 with an intercell spacing of 1 give a rowWidth of
		// 182.
		for (int i = 0; i < currentColumnArray().size(); ++i)
		{
			OverviewColumn column = currentColumnArray().get(i);
			rowWidth += column.columnWidth + table.getIntercellSpacing().width;
		}
		
		return table;
	}
	
	/**
	 * Calculate the height of one row
	 */
	private int columnHeight(FontMetrics fontM)
	{
		// This height is used as the row height, not a column height.
		int height = fontM.getHeight();
		height += 2;
		return height;
	}
	
	
	/**
	 * Builds the right-click menu with two items labelled text[0] and text[1].
	 */
	private void createOverviewPopupMenu()
	{
		menuSetAtdNow = new JMenuItem(text[0]);
		ActionListener alSetAtdNow = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		};
		
		menuSetAtaNow = new JMenuItem(text[1]);
		ActionListener alSetAtaNow = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		};
		
		overviewPopupMenu = new JPopupMenu();
		
		menuSetAtdNow.addActionListener(alSetAtdNow);
		overviewPopupMenu.add(menuSetAtdNow);
		
		menuSetAtaNow.addActionListener(alSetAtaNow);
		overviewPopupMenu.add(menuSetAtaNow);
	}

	/**
	 * Sorts the given list in place, by name when sortMode is 1 and by the default order
	 * otherwise, and returns the row count; it does not repaint the table.
	 */
	public int setData(ArrayList<AlveTra> intros)
	{
		bookingArray = intros;
		
		if (controller.sortMode == 1)
			AlveTraData.sortOnName(bookingArray);
		else
			AlveTraData.sort(bookingArray);
		
		return bookingArray.size();
	}
	
	public void finishInit()
	{
		ArrayList<AlveTra> intros = null;
		
		if (controller.viewDate != 0L)
			intros = AlveTraData.instance().loadData(controller.viewDate);
		else
			intros = AlveTraData.instance().loadData();
		setData(intros);
		
		// Must come before createTable, which reads cellHeight for the row height.
		cellHeight = this.columnHeight(fontMetrics);
		createTable(scrollPane, fontMetrics);
		createOverviewPopupMenu();
		// Needs the table and rowWidth that createTable has just set.
		scrollViewResized();
		scrollToLast();
	}
	
	/**
	 * Show the booking of the double-clicked row
	 */
	public void tableDoubleClick(int row, int col)
	{	
		// Rows at or beyond the end of the list, and no selected row (-1), are ignored.
		if (row >= 0 && row < bookingArray.size())	
				AlveTraObject.showObject(bookingArray.get(row));
	}
	
	public void scrollToLast()
	{
		int mx = scrollPane.getVerticalScrollBar().getMaximum();
		int mn = scrollPane.getVerticalScrollBar().getMinimum();
		int extent = scrollPane.getVerticalScrollBar().getVisibleAmount();
		float fraction = (float)(mx - mn) / 10080.0F;
		// Setting the value to the scroll bar maximum scrolls the view to the bottom.
		scrollPane.getVerticalScrollBar().setValue(mx);
	}

	/**
	 * Caps the preferred height at the height of all rows plus one, minus the scroll pane insets.
	 * For example, cellHeight 18 and row margin 1 give 20 per row; 9 bookings give 200, and insets
	 * of 2 and 2 make the cap 196, so a preferred height of 300 becomes 196.
	 */
	public int maxHeight(int preferredHeight)
	{
		int height = 0;
		int marge = table.getRowMargin() * 2;

		height = (cellHeight + marge) * (bookingArray.size() + 1);
		int defMax = scrollPane.getInsets().top + scrollPane.getInsets().bottom;

		if (height == 0)
			return preferredHeight;
		else if (preferredHeight > (height - defMax))
			preferredHeight = height - defMax;
		return preferredHeight;
	}
	
	public void getHorizScrollPos()
	{
		horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue(); 
	}
	
	public void setHorizScrollPos()
	{
		scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
	}
	
	public void scrollViewResized()
	{
		// When the pane is narrower than the total column width, auto-resize is turned off so the
		// columns keep their widths behind an always-visible scroll bar; otherwise the last column
		// stretches to fill the pane.
		if (scrollPane.getSize().width < rowWidth)
		{
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		else
		{
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		}
	}
}
