/*
 * Shows work orders as a selectable Swing table, loaded from WorkOrderData either for the
 * controller's melneDex or in full. The constructor loads the orders and measures column widths
 * from the font; finishInit must follow it, reloading and sorting the rows, then building the
 * table into the shared scroll pane. The table model supplies only the shape, and the cell
 * renderer draws each row's text and status colour straight from workOrderArray. A double click
 * hands the selected order to controller.workDone, and a right click shows overviewPopupMenu when
 * one is set.
 */
package Maintenance;

import Controller.AppController;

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

public class WorkOrderOverviewSelect extends JTable 
{
	/**
	 * Set at the end of the constructor so the static dispose can reach the latest table.
	 */
	private static WorkOrderOverviewSelect 	instance = null;
	/**
	 * Shared by all instances; if no font is found, the previous value stays in use.
	 */
	private static FontMetrics 				fontMetrics; 
	private static JScrollPane 				scrollPane;
	private static JPopupMenu 				overviewPopupMenu;

	private WorkOrderOverviewWindowSelect 	controller;
	private JTable 							table;

	/**
	 * The header count sets the column count, and each index lines up with cellWidth and the
	 * renderer's switch cases 0 to 4.
	 */
	private String[] headers = 
				{ 	"Datum", 
					"OrderNr", 
					"Sectie", 
					"Subsectie", 
					"Order bescrijving" 
				};
	private int cellHeight;
	/**
	 * Pixel widths per column, filled by calcCellWidth before the table is built.
	 */
	private int[] cellWidth  = new  int[]{ 0, 0, 0, 0, 0 };
	/**
	 * Sum of the column widths plus intercell spacing; scrollViewResized compares it with the pane
	 * width.
	 */
	private int	rowWidth;
	private int   horizontalScrollPosition;

	private UserPref             userPref;

	private static String[] text =
	{
		"Uitgevoerd",
		"Afgezegd"
	};

    /**
     * Row i of the table shows element i of this list.
     */
    public ArrayList<WorkOrder> workOrderArray = new ArrayList<WorkOrder>();

	/**
	 * Loads the orders here so calcCellWidth can size the description column from real
	 * descriptions; the table itself is built later by finishInit.
	 */
	public WorkOrderOverviewSelect(WorkOrderOverviewWindowSelect controller,
								 JScrollPane scrollPane)
	{
		Font 	font = AppController.getFont();
		int 		iii;
		
		this.controller = controller;
		
		if (controller.melneDex != null)
		{
			workOrderArray = WorkOrderData.instance().loadDataOfMelneDex(controller.melneDex);		
		}
		else
		{
			workOrderArray = WorkOrderData.instance().loadData();			
		}
		
	    userPref = AppController.userEnv.userPref;

		if (font == null)
		{
			font = controller.getFont();
		}
		if (font != null)
		{
			fontMetrics = getFontMetrics(font);
		}
		WorkOrderOverviewSelect.scrollPane = scrollPane;

		calcCellWidth();
		instance = this;
	}

	/**
	 * Returns the larger of the text width and width, plus 5 pixels padding; e.g. text 40 px,
	 * width 60 gives 65.
	 */
	private static int calcWidth(FontMetrics fontMetrics, String txt, int width)
	{
		int w = fontMetrics.stringWidth(txt);
		if (w < width)
		{
			w = width;
		}
		return w + 5;
	}

	/**
	 * Picks black or white by the mean of the RGB channels; (200, 200, 0) averages 133, above 127,
	 * so it gives black.
	 */
	private static Color getForegroundColor(Color background)
	{

		Color foreground;
    	int backgroundSI = 
    	(background.getRed() + background.getGreen() + background.getBlue())/3;
    	if (backgroundSI > 127)
    	{
    		foreground = Color.BLACK;
    	}
    	else
    	{
    		foreground = Color.WHITE;
    	}
    	
    	return foreground;
	}

	/**
	 * Column widths use the widest text each column can show, so nothing is clipped; description
	 * widths come from the orders loaded when this runs.
	 */
	private void calcCellWidth() 
	{
		Font 		font = AppController.getFont();
		int 		width;
		int         i;

		if (font == null)
		{
			font = controller.getFont();
		}
		if (font != null)
		{
			fontMetrics = getFontMetrics(font);
		}
		// The date column is sized from a sample date, widened if its header is wider.
		width = calcWidth(fontMetrics, "00-00-0000", 0);
		cellWidth[0] = calcWidth(fontMetrics, headers[0], width);

		// Thirteen digits matches the %13d format the renderer uses for the order number.
		width = calcWidth(fontMetrics, "0000000000000", 0);
		cellWidth[1] = calcWidth(fontMetrics, headers[1], width);

		int secWidth = 5;
		int fltWidth = 5;
		for (i = 0; i < WorkOrder.text.length; i++)
		{
			// Subtracting 5 removes the padding from the previous result so it does not pile up;
			// for texts of 30, 50 and 20 px the running value goes 35, 55, 55.
			secWidth = calcWidth(fontMetrics, WorkOrder.text[i], secWidth - 5);
		}
		cellWidth[2] = calcWidth(fontMetrics, headers[2], secWidth);
		// Subsection names are spread over several WorkOrder text arrays, and this column must fit
		// the widest of all of them.
		for (i = 0; i < WorkOrder.textFl.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textFl[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textWg.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textWg[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textFn.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textFn[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textSl.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textSl[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textWb.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textWb[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textMl.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textMl[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textTl.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textTl[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textCy.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textCy[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textCp.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textCp[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textIp.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textIp[i], fltWidth - 5);
		}
		for (i = 0; i < WorkOrder.textIn.length; i++)
		{
			fltWidth = calcWidth(fontMetrics, WorkOrder.textIn[i], fltWidth - 5);
		}
		cellWidth[3] = calcWidth(fontMetrics, headers[3], fltWidth);

		// With no orders this stays 5, so the column falls back to the header width plus padding.
		int descWidth = 5;
		for (i = 0; i < workOrderArray.size(); i++)
		{
			WorkOrder workOrder = workOrderArray.get(i);
			descWidth = calcWidth(fontMetrics, workOrder.orderDescription, descWidth - 5);
		}
		cellWidth[4] = calcWidth(fontMetrics, headers[4], descWidth);
	}

	/**
	 * Builds the model, a column model with fixed widths, the mouse handling and the status-colour
	 * renderer, then installs the table in scrollPane.
	 */
	private JTable createTable(JScrollPane scrollPane, FontMetrics fontMetrics)
	{
		Font font = AppController.getFont();

		WorkOrderOverviewSelect.fontMetrics = fontMetrics;

		AbstractTableModel dataModel = new AbstractTableModel()		
		{
			public int getColumnCount() { return headers.length; }
			public int getRowCount()    { return workOrderArray.size(); }
			public String getColumnName(int col)
			{
				String error = "Error";

				if ((col >= 0) && (col < headers.length))
				{
					error = headers[col];
				}
				
				return error;
			}
			// Cell text is set by the renderer, so the model has no values to supply.
			public Object getValueAt(int row, int col)
			{
				return "";
			}
		};

/* Set column widths */
		DefaultTableColumnModel colModel = 
				new DefaultTableColumnModel()
		{
			boolean first = true;
			
			public void addColumn(TableColumn column) 
			{
				int col = column.getModelIndex();
				// Columns 0 to 3 get equal min, max and preferred widths so they stay fixed; only
				// the description column may grow.
				if (col < 4)
				{
					column.setMinWidth(cellWidth[col]);
					column.setMaxWidth(cellWidth[col]);
					column.setPreferredWidth(cellWidth[col]);
				}
				else
				{
					column.setMinWidth(cellWidth[col]);
					// This refers to the table field, which is assigned before
					// createDefaultColumnsFromModel calls addColumn.
					table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
				}
				super.addColumn(column);
			}
		};

		table = new JTable(dataModel, colModel);
		table.setFont(font);
		// cellHeight must already be set, which finishInit does before calling this method.
		table.setRowHeight(cellHeight + 2 * table.getRowMargin());
		// Because a column model is passed in, the JTable constructor adds no columns, so they are
		// created here and routed through the addColumn override.
		table.createDefaultColumnsFromModel();
		table.getTableHeader().setReorderingAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);

		Color background = Color.WHITE;
		table.setBackground(background);

		JViewport viewPort = new JViewport();
		viewPort.setView(table);
		viewPort.setPreferredSize(table.getMaximumSize());

		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		scrollPane.setViewportView(table);

		MouseListener mouseListener = new MouseListener()
		{
			public void mousePressed(MouseEvent e)
			{
				if (e.getButton() == MouseEvent.BUTTON3 && overviewPopupMenu != null)
				{
					overviewPopupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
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
			public void mouseClicked(MouseEvent e)
			{
				// The first click of a double click has already selected the row, so reading the
				// selection here gives the clicked row.
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();

				if (e.getClickCount() < 2) return;

				tableDoubleClick(row, col);
			}
		};

		table.addMouseListener(mouseListener);

// Create a cell renderer to paint selected lines different
		DefaultTableCellRenderer cellRenderer = 
				new DefaultTableCellRenderer()
		{
			// Paints every column; the text passed to the super call is replaced by setText before
			// returning.
			public Component getTableCellRendererComponent
		           (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		    {
				WorkOrder workOrder = workOrderArray.get(row);
				Component component;

			    component = super.getTableCellRendererComponent(table, "nil",
			    		isSelected, hasFocus, row, col);

			    Color background;
			    Color foreground;

			    background = Color.WHITE;
			    foreground = Color.BLACK;

			    // A null entry is drawn as an empty white cell with black text.
			    if (workOrder == null)
			    {
					component.setBackground(background);
					component.setForeground(foreground);

			    	if (isSelected)
			    	{
			    		setBorder(UIManager.getBorder(AppController.prog[0]));
			    	}
			    	setText("");
			    	return component;
			    }

				String cellTxt;
				String[] flds = new String[] { "", "" };

			    // Selection wins over status; after that inspected, accomplished and
			    // waiting-for-parts are checked in that order, each with its own user colour.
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

				// Keeps the text readable on whatever user colour was chosen.
				foreground = getForegroundColor(background);

				component.setBackground(background);
				component.setForeground(foreground);

				switch (col)
				{
				case 0:
					// Shows the most advanced nonzero date: inspected, then work, then scheduled,
					// else submission.
					long dateTime;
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
					flds = DateTime.date2String(dateTime, 'E', true);
					cellTxt = flds[0];
					break;

				case 1:
					// Right-aligned in 13 characters, matching the sample used for the column
					// width.
					cellTxt = String.format("%13d", workOrder.orderNr);
					break;

				case 2:
					cellTxt = WorkOrder.getSection(workOrder.section);
					break;

				case 3:
					cellTxt = WorkOrder.getSubSection(workOrder.section, workOrder.subSection);
					break;

				case 4:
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

		// The renderer is set on every column because the model returns only empty strings.
		for (int i = 0; i < headers.length; i++)
    	{
    		table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
    	}

    	// Computed after the columns exist so the table's intercell spacing can be included.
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
		return   fontMetrics.getHeight() + 2;
	}
	
	/**
	 * Empties the last instance's rows and drops its table; the static font metrics and scroll
	 * pane are kept.
	 */
	public static void dispose()
	{
		if (instance != null)
		{
			instance.workOrderArray.clear();
			instance.table = null;
			instance = null;
		}
	}
	
	/**
	 * Replaces the row list with the given one, has WorkOrderData sort it by relevance, and
	 * returns the row count.
	 */
	public int setData(ArrayList<WorkOrder> orderArray)
	{
		this.workOrderArray = orderArray;
		WorkOrderData.sortOnRelevance(this.workOrderArray);

		return this.workOrderArray.size();
	}
	
	/**
	 * Order matters: rows and cellHeight must exist before createTable, and scrollViewResized
	 * needs the table and rowWidth it produces.
	 */
	public void finishInit()
	{
    	ArrayList<WorkOrder> workOrderArray = null;
		
    	if (controller.melneDex != null)
		{
			workOrderArray = WorkOrderData.instance().loadDataOfMelneDex(controller.melneDex);		
		}
		else
		{
			workOrderArray = WorkOrderData.instance().loadData();			
		}
	
		setData(workOrderArray);
		workOrderArray = null;
		
		cellHeight = columnHeight(fontMetrics);

		createTable(scrollPane, fontMetrics);
		
    	scrollViewResized();
		
    	return;
	}
	
	/**
	 * Row is -1 when nothing is selected, and the range check ignores it; the column is not used.
	 */
	public void  tableDoubleClick(int row, int col)
	{

    	if (row >= 0 && row < workOrderArray.size())
    	{
    		WorkOrder workOrder = workOrderArray.get(row);
    		controller.workDone(workOrder);
       	}
	}

	/**
	 * Setting the maximum moves the bar to its end, since the scroll bar limits the value to
	 * maximum minus the visible amount, so the last rows are shown.
	 */
	public void scrollToLast()
	{
		int maxScrollPos = scrollPane.getVerticalScrollBar().getMaximum();
		int minScrollPos = scrollPane.getVerticalScrollBar().getMinimum();
		int stepsHidden  = scrollPane.getVerticalScrollBar().getVisibleAmount();

		float scale = (float) (maxScrollPos - minScrollPos) / 
				(float) 	(60 * 24 * 7);

		scrollPane.getVerticalScrollBar().setValue(maxScrollPos);

		return;

	}

	/**
	 * Caps a requested height to what all rows plus one extra row need, less the pane's top and
	 * bottom insets; e.g. rows 21 px high, 20 orders and 2 px insets give 21 × 21 − 2 = 439. Needs
	 * the table, so it runs only after finishInit.
	 */
	public int    maxHeight(int max)
	{
		int rowMargin = 2 * table.getRowMargin();
		int maxHeight = (cellHeight + rowMargin) * (workOrderArray.size() + 1);
		int bordHeight = scrollPane.getInsets().top + scrollPane.getInsets().bottom;

		// Only a zero row height gives 0 here; the request is then returned unchanged.
		if (maxHeight == 0) return max;

		if (max > maxHeight - bordHeight) max = maxHeight - bordHeight;

		return max;
	}

	/**
	 * Stores the horizontal position so setHorizScrollPos can restore it later.
	 */
	public void    getHorizScrollPos()
	{
		horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
		return;
	}

	public void    setHorizScrollPos()
	{
		scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
		return;
	}

	/**
	 * When the pane is narrower than all columns, auto resize is turned off so the columns keep
	 * their widths behind an always visible scroll bar; otherwise the last column takes up the
	 * spare width.
	 */
	public void scrollViewResized()
	{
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

    	return;

	}
}
