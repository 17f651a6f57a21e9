/*
 * Shows a list of work orders as a read-only Swing table with one row per order and six fixed
 * columns. The constructor loads the orders and sizes every column from sample strings, from the
 * section and subsection texts and from the loaded descriptions. finishInit must then run: it
 * reloads and sorts the list, sets the row height and builds the visible table inside the given
 * scroll pane. The cell renderer reads workOrderArray directly and colours each row by its status
 * from the user's preference colours. A double click opens an order, and the scroll helpers turn
 * horizontal scrolling on when the pane is narrower than the summed column widths.
 */
package Maintenance;

import Controller.AppController;

import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;
import DataController.Maintenance.WorkOrder;
import DataController.Maintenance.WorkOrderData;
import DataController.Preferences.UserPref;

import StdLib.DateTime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Table of the work orders shown in WorkOrderOverviewWindow: those of the window's registration,
 * or all of them when it has none. A double click opens the order in WorkOrderObject.
 */
public class WorkOrderOverview extends JTable
{
	/**
	 * Static, so every instance shares it; the constructor and createTable overwrite it, and
	 * calcCellWidth and columnHeight measure with it.
	 */
	private static FontMetrics 				fontMetrics;
	private JScrollPane 					scrollPane;

	/**
	 * The owning window; it supplies the registration filter (melneDex), a fallback font and the
	 * sort mode.
	 */
	private WorkOrderOverviewWindow 		controller;
	/**
	 * The JTable actually placed in the scroll pane, built by createTable and not this object
	 * itself; it stays null until finishInit runs, which getSelection and scrollViewResized check
	 * for.
	 */
	private JTable 							table;

	/**
	 * The position of each header is the model index used by cellWidth and by the renderer's
	 * switch, so all three must change together.
	 */
	private String[] headers =
				{ 	"Datum",
					"OrderNr",
					"AC Reg",
					"Sectie",
					"Subsectie",
					"Order bescrijving"
				};
	/**
	 * Font height plus 2, set by finishInit before createTable uses it for the row height.
	 */
	private int cellHeight;
	/**
	 * Pixel widths of the six columns, in header order, filled by calcCellWidth.
	 */
	private int[] cellWidth  = new  int[]{ 0, 0, 0, 0, 0, 0 };
	/**
	 * Sum of the column widths plus the intercell spacing, compared with the pane width in
	 * scrollViewResized.
	 */
	private int	rowWidth;
	/**
	 * Saved by getHorizScrollPos for setHorizScrollPos; 0 until first saved.
	 */
	private int   horizontalScrollPosition;

	private UserPref             userPref;

    public ArrayList<WorkOrder> workOrderArray = new ArrayList<WorkOrder>();

	/**
	 * Only loads and measures here; the table itself is not built until finishInit. If both the
	 * application font and the window font are null, the static fontMetrics left by an earlier
	 * instance is used.
	 */
	public WorkOrderOverview(WorkOrderOverviewWindow controller, JScrollPane scrollPane)
	{
		Font 	font = AppController.getFont();

		this.controller = controller;

		// Loaded before calcCellWidth because the description column is sized from these orders;
		// finishInit loads again but does not resize the columns.
		workOrderArray = loadOrders();

	    userPref = AppController.userEnv.userPref;

		if (font == null)
		{
			font = controller.getFont();
		}
		if (font != null)
		{
			fontMetrics = getFontMetrics(font);
		}
		this.scrollPane = scrollPane;

		calcCellWidth();
	}

	/**
	 * Returns the wider of the text and the given width, plus 5 pixels of padding.
	 */
	private static int calcWidth(FontMetrics fontMetrics, String txt, int width)
	{
		int w = 0;
		if (txt != null)
		{
			w = fontMetrics.stringWidth(txt);
		}
		// A null text counts as width 0, so the result is then width + 5.
		if (w < width)
		{
			w = width;
		}
		return w + 5;
	}

	/**
	 * Averages red, green and blue; above 127 the background counts as light and gets black text.
	 * For example (200, 200, 0) averages 133 and gives black, while (0, 0, 255) averages 85 and
	 * gives white.
	 */
	private static Color getForegroundColor(Color background)
	{
    	int backgroundSI =
    	(background.getRed() + background.getGreen() + background.getBlue())/3;
    	if (backgroundSI > 127)
    	{
    		return Color.BLACK;
    	}
    	return Color.WHITE;
	}

	/**
	 * Orders of the window's registration when it has one, otherwise every stored order.
	 */
	private ArrayList<WorkOrder> loadOrders()
	{
		if (controller.melneDex != null)
		{
			return WorkOrderData.instance().loadDataOfMelneDex(controller.melneDex);
		}
		return WorkOrderData.instance().loadData();
	}

	/**
	 * Each column is as wide as its header or its widest possible text, whichever is larger, plus
	 * padding.
	 */
	private void calcCellWidth()
	{
		int 		width;
		int         i;

		// Date and order number columns are measured on fixed sample strings; the 13 digits match
		// the %13d format the renderer uses.
		width = calcWidth(fontMetrics, "00-00-0000", 0);
		cellWidth[0] = calcWidth(fontMetrics, headers[0], width);

		width = calcWidth(fontMetrics, "0000000000000", 0);
		cellWidth[1] = calcWidth(fontMetrics, headers[1], width);

		ArrayList registration = MelneDexData.instance().array();
		// Starting at 5 makes the first call pass 0; each call then returns the running maximum
		// plus 5, so width - 5 hands the maximum to the next call. Texts 30 and 50 pixels wide
		// give 35, then 55, and the header step yields max(header, 55) + 5.
		width = 5;
		for (i = 0; i < registration.size(); i++)
		{
			MelneDex reg = (MelneDex) registration.get(i);
			width = calcWidth(fontMetrics, reg.registration, width - 5);
		}
		cellWidth[2] = calcWidth(fontMetrics, headers[2], width);

		width = 5;
		for (i = 0; i < WorkOrder.text.length; i++)
		{
			width = calcWidth(fontMetrics, WorkOrder.text[i], width - 5);
		}
		cellWidth[3] = calcWidth(fontMetrics, headers[3], width);

		// The subsection texts of every section are measured, since any row may show any of them.
		String[][] subTexts = { WorkOrder.textFl, WorkOrder.textWg, WorkOrder.textFn, WorkOrder.textSl,
				WorkOrder.textWb, WorkOrder.textMl, WorkOrder.textTl, WorkOrder.textNl, WorkOrder.textCy,
				WorkOrder.textCp, WorkOrder.textIp, WorkOrder.textIn, WorkOrder.textMs };
		width = 5;
		for (i = 0; i < subTexts.length; i++)
		{
			for (int j = 0; j < subTexts[i].length; j++)
			{
				width = calcWidth(fontMetrics, subTexts[i][j], width - 5);
			}
		}
		cellWidth[4] = calcWidth(fontMetrics, headers[4], width);

		width = 5;
		for (i = 0; i < workOrderArray.size(); i++)
		{
			width = calcWidth(fontMetrics, workOrderArray.get(i).orderDescription, width - 5);
		}
		cellWidth[5] = calcWidth(fontMetrics, headers[5], width);
	}

	/**
	 * Builds the visible table and its renderer and installs it as the scroll pane's view;
	 * cellHeight and cellWidth must already be set.
	 */
	private JTable createTable(JScrollPane scrollPane, FontMetrics fontMetrics)
	{
		Font font = AppController.getFont();

		// Also replaces the static metrics shared with other instances.
		WorkOrderOverview.fontMetrics = fontMetrics;

		AbstractTableModel dataModel = new AbstractTableModel()
		{
			public int getColumnCount() { return headers.length; }
			public int getRowCount()    { return workOrderArray.size(); }
			public String getColumnName(int col)
			{
				if ((col >= 0) && (col < headers.length))
				{
					return headers[col];
				}
				return "Error";
			}
			public Object getValueAt(int row, int col)
			{
				// The renderer builds the text from workOrderArray.
				return "";
			}
		};

		// The last column only gets a minimum width and takes what is left.
		DefaultTableColumnModel colModel =
				new DefaultTableColumnModel()
		{
			// Called once per column by createDefaultColumnsFromModel, which runs after table is
			// assigned, so table is not null here.
			public void addColumn(TableColumn column)
			{
				int col = column.getModelIndex();
				if (col < headers.length - 1)
				{
					column.setMinWidth(cellWidth[col]);
					column.setMaxWidth(cellWidth[col]);
					column.setPreferredWidth(cellWidth[col]);
				}
				else
				{
					column.setMinWidth(cellWidth[col]);
					table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
				}
				super.addColumn(column);
			}
		};

		// Because a column model is passed in, JTable does not create columns itself;
		// createDefaultColumnsFromModel below adds them through the overridden addColumn.
		table = new JTable(dataModel, colModel);
		table.setFont(font);
		// Row height is cellHeight plus the row margin above and below.
		table.setRowHeight(cellHeight + 2 * table.getRowMargin());
		table.createDefaultColumnsFromModel();
		table.getTableHeader().setReorderingAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setBackground(Color.WHITE);

		JViewport viewPort = new JViewport();
		viewPort.setView(table);
		viewPort.setPreferredSize(table.getMaximumSize());

		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		scrollPane.setViewportView(table);

		MouseListener mouseListener = new MouseListener()
		{
			public void mousePressed(MouseEvent e)
			{
			}
			public void mouseReleased(MouseEvent e)
			{
			}
			public void mouseEntered(MouseEvent e)
			{
			}
			public void mouseExited(MouseEvent e)
			{
			}
			// The selection is read before the click count check; only a double click acts, on the
			// row the clicks have selected.
			public void mouseClicked(MouseEvent e)
			{
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();

				if (e.getClickCount() < 2) return;

				tableDoubleClick(row, col);
			}
		};

		table.addMouseListener(mouseListener);

		DefaultTableCellRenderer cellRenderer =
				new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent
		           (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		    {
				// The row index is used directly as an index into workOrderArray; no row sorter is
				// installed, so view and list order match.
				WorkOrder workOrder = workOrderArray.get(row);
				// The value passed is replaced by setText below; the call is made for the
				// selection and focus styling it applies.
				Component component = super.getTableCellRendererComponent(table, "nil",
			    		isSelected, hasFocus, row, col);
			    Color background = Color.WHITE;

			    // Null entries in the list are drawn as empty white cells.
			    if (workOrder == null)
			    {
					component.setBackground(background);
					component.setForeground(Color.BLACK);
			    	if (isSelected)
			    	{
			    		setBorder(UIManager.getBorder(AppController.prog[0]));
			    	}
			    	setText("");
			    	return component;
			    }

				String cellTxt;

			    // Same colours as WorkOrderOverviewSelect: selected, inspected, accomplished,
			    // waiting for parts, other.
			    if (isSelected)
			    {
		    		setBorder(UIManager.getBorder(AppController.prog[0]));
					background = userPref.rgbColors[6];
				}
				else if (workOrder.inspectedDate != 0)
				{
					background = userPref.rgbColors[2];
				}
				else if ((workOrder.bitfield & WorkOrder.STATUS_ACCOMPLISHED) != 0)
				{
					background = userPref.rgbColors[1];
				}
				else if ((workOrder.bitfield & WorkOrder.STATUS_WAITING_FOR_PARTS) != 0)
				{
					background = userPref.rgbColors[3];
				}
				else
				{
					background = userPref.rgbColors[0];
				}

				component.setBackground(background);
				component.setForeground(getForegroundColor(background));

				switch (col)
				{
				case 0:
					long dateTime;
					// Shows the most advanced date that is set: inspected, else worked, else
					// scheduled, else submitted; 0 counts as unset.
					if (workOrder.inspectedDate != 0)
					{
						dateTime = workOrder.inspectedDate;
					}
					else if (workOrder.workDate != 0)
					{
						dateTime = workOrder.workDate;
					}
					else if (workOrder.scheduledDate != 0)
					{
						dateTime = workOrder.scheduledDate;
					}
					else
					{
						dateTime = workOrder.submissionDate;
					}
					cellTxt = DateTime.date2String(dateTime, 'E', true)[0];
					break;

				case 1:
					// Right-aligns the number in 13 characters, the width measured for this
					// column.
					cellTxt = String.format("%13d", workOrder.orderNr);
					break;

				case 2:
					cellTxt = workOrder.melneDex;
					break;

				case 3:
					cellTxt = WorkOrder.getSection(workOrder.section);
					break;

				case 4:
					cellTxt = WorkOrder.getSubSection(workOrder.section, workOrder.subSection);
					break;

				case 5:
					cellTxt = workOrder.orderDescription;
					break;

				default:
					cellTxt = "Error";
					break;
				}

				setText(cellTxt);

				return component;
		    }
		};

		// One renderer instance serves every column and switches on the column index.
		for (int i = 0; i < headers.length; i++)
    	{
    		table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
    	}

    	// For widths 80, 90, 60, 100, 120 and 200 with a spacing of 1 the row width is 556.
    	rowWidth = 0;
		for (int i = 0; i < cellWidth.length; i++)
    	{
    		rowWidth += cellWidth[i] + table.getIntercellSpacing().width;
    	}

		return table;
	}

	/**
	 * Font line height plus 2 pixels.
	 */
	private int columnHeight(FontMetrics fontMetrics)
	{
		return fontMetrics.getHeight() + 2;
	}

	/**
	 * The window's sort menu chooses between the order of relevance and the order of section.
	 */
	public int setData(ArrayList<WorkOrder> orderArray)
	{
		// Sorts the given list in place and keeps it as workOrderArray, so the caller's list is
		// the one shown; the return value is the number of orders.
		this.workOrderArray = orderArray;
		if (controller.sortMode)
		{
			WorkOrderData.sortOnSection(this.workOrderArray);
		}
		else
		{
			WorkOrderData.sortOnRelevance(this.workOrderArray);
		}
		return this.workOrderArray.size();
	}

	/**
	 * Reloads the orders for the window's registration and rebuilds the table.
	 */
	public void finishInit()
	{
		setData(loadOrders());

		cellHeight = columnHeight(fontMetrics);

		createTable(scrollPane, fontMetrics);

    	scrollViewResized();

    	scrollToLast();
	}

	/**
	 * Row -1, when nothing is selected, or an index beyond the list is ignored; col is not used.
	 */
	public void tableDoubleClick(int row, int col)
	{
    	if (row >= 0 && row < workOrderArray.size())
    	{
    		WorkOrderObject.showObject(workOrderArray.get(row));
       	}
	}

	/**
	 * The selected orders in table order; an empty list when none is selected.
	 */
	public ArrayList<WorkOrder> getSelection()
	{
		ArrayList<WorkOrder> selection = new ArrayList<WorkOrder>();

		if (table == null)
		{
			return selection;
		}
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			if (rows[i] >= 0 && rows[i] < workOrderArray.size())
			{
				selection.add(workOrderArray.get(rows[i]));
			}
		}
		return selection;
	}

	/**
	 * Moves the vertical bar to its maximum, bringing the end of the list into view.
	 */
	public void scrollToLast()
	{
		scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getMaximum());
	}

	/**
	 * Caps a requested height at the height of all rows plus one more row, less the scroll pane's
	 * top and bottom insets. With cellHeight 17, row margin 1, 10 orders and insets 2 and 2: (17 +
	 * 2) * 11 = 209, so a request of 300 returns 205 and one of 150 stays 150.
	 */
	public int    maxHeight(int max)
	{
		int rowMargin = 2 * table.getRowMargin();
		int maxHeight = (cellHeight + rowMargin) * (workOrderArray.size() + 1);
		int bordHeight = scrollPane.getInsets().top + scrollPane.getInsets().bottom;

		// A zero total, from zero cellHeight and margin, leaves the request unchanged.
		if (maxHeight == 0) return max;

		if (max > maxHeight - bordHeight) max = maxHeight - bordHeight;

		return max;
	}

	/**
	 * Stores the horizontal bar's position for setHorizScrollPos to restore.
	 */
	public void    getHorizScrollPos()
	{
		horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
	}

	/**
	 * Restores the value last stored by getHorizScrollPos, or 0 when none was stored.
	 */
	public void    setHorizScrollPos()
	{
		scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
	}

	/**
	 * When the pane is narrower than rowWidth, columns keep their widths and a horizontal bar is
	 * always shown; otherwise the last column absorbs the free space.
	 */
	public void scrollViewResized()
	{
		if (table == null)
		{
			return;
		}
		if (scrollPane.getSize().width < rowWidth)
    	{
    		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants
    				.HORIZONTAL_SCROLLBAR_ALWAYS);
    		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    	}
    	else
    	{
    		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    	}
	}
}
