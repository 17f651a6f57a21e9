/*
 * Builds and drives a table of revenue flights (LantaTix records) in six columns: date,
 * pilot-in-command name, registration, start time, amount and corrected amount. The constructor
 * measures column widths from font metrics using the headers, every user's real name, every
 * registration and sample strings. finishInit must follow it: it filters the data, creates the
 * inner JTable inside the scroll pane, sets the controller's title with the row count, sizes the
 * scroll policy and scrolls to the bottom. The table model supplies only empty cells; the renderer
 * reads each LantaTix from revenueArray by row. instance, fontMetrics and scrollPane are static,
 * so the most recently constructed overview sets them for all.
 */
package LantaTix;

import Controller.AppController;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.Preferences.UserPref;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTix;
import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.AmountConversion;
import StdLib.DateTime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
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

@SuppressWarnings("serial")
public class RevenueOverview extends javax.swing.JTable {

	/**
	 * Set at the end of the constructor to the most recently built overview.
	 */
	private static RevenueOverview instance;
	private static FontMetrics fontMetrics;
	private static JScrollPane scrollPane;
	private static JPopupMenu overviewPopupMenu;

	/**
	 * Fallback text for an out-of-range column name or renderer column.
	 */
	private static String[] text = {"Error"};
	
	private RevenueOverviewWindow controller;
	private JTable table;
	/**
	 * The column count comes from this array, and cellWidth must have the same length because it
	 * is indexed by column.
	 */
	private	String[]	headers = {
		"Datum",		"Gezagvoerder",				"Registratie",			"Starttijd",	
		"Bedrag",		"Gecorrigeerd"
	};
	/**
	 * Zero until finishInit sets it, so createTable must run after that to get a correct row
	 * height.
	 */
	private int cellHeight;
	private int[] cellWidth = {
		0,			0, 			0, 			0, 			
		0,			0
	};
	/**
	 * Sum of all column widths plus intercell spacing, computed in createTable and compared with
	 * the scroll pane width in scrollViewResized.
	 */
	private int rowWidth;
	/**
	 * Filled by getHorizScrollPos and written back by setHorizScrollPos.
	 */
	private int horizontalScrollPosition;
	private UserPref userPref;
	
	/** Speciale menu items **/
	private JMenuItem menuSetAtdNow;
	private JMenuItem menuSetAtaNow;

	/** View array */
	public ArrayList<LantaTix> revenueArray = new ArrayList<LantaTix>();

	public RevenueOverview(RevenueOverviewWindow controller, JScrollPane scrollPane) {
		Font font = AppController.getFont();

		int width = 0;
		ArrayList regArray = MelneDexData.instance().array();
		MelneDex melneDex;
		ArrayList userArray = UserData.instance().array();
		User user;

		this.controller = controller;
		userPref = AppController.userEnv.userPref;

		// Falls back to the controller's font when the application has none.
		if (font == null) {
			font = this.controller.getFont();
		}

		if (font != null) {
			fontMetrics = this.getFontMetrics(font);
		}
		RevenueOverview.scrollPane = scrollPane;

		// Date
		width = calcWidth(fontMetrics, "00-00-0000", 0);
		cellWidth[0] = calcWidth(fontMetrics, headers[0], width);

		// PIC
		for (int i = 0; i < userArray.size(); i++) {
			user = (User)userArray.get(i);
			String pic = user.realName;
			width = calcWidth(fontMetrics, pic, width - 5);
		}
		cellWidth[1] = calcWidth(fontMetrics, headers[1], width);

		// AC Registration
		width = 0;
		for (int i = 0; i < regArray.size(); i++) {
			melneDex = (MelneDex)regArray.get(i);
			width = calcWidth(fontMetrics, melneDex.registration, width - 5);
		}
		cellWidth[2] = calcWidth(fontMetrics, headers[2], width);

		// Startijd
		width = 0;
		width = calcWidth(fontMetrics, "000:00", width);
		cellWidth[3] = calcWidth(fontMetrics, headers[3], width);

		// Amount
		width = 0;
		width = calcWidth(fontMetrics, "0000.00", width);
		cellWidth[4] = calcWidth(fontMetrics, headers[4], width);

		// Corrected
		cellWidth[5] = calcWidth(fontMetrics, headers[5], width);

		instance = this;		// save instance
	}

	/**
	 * Returns the larger of the string's pixel width and the given width, plus 5 pixels of
	 * padding.
	 */
	private static int calcWidth(FontMetrics fmetric, String str, int width) {
		int w1 = fmetric.stringWidth(str);
		if (w1 < width) {
			w1 = width;
		}
		return w1 + 5;
	}

	/**
	 * Chooses black text when the mean of red, green and blue exceeds 127, and white otherwise.
	 * For example, (200,200,50) has a mean of 150 and gives black, while (0,0,255) has a mean of
	 * 85 and gives white.
	 */
	private static  Color getForegroundColor (Color color) {
		if (((color.getRed()+color.getGreen() + color.getBlue()) / 3) > 127) {
			return Color.BLACK;
		} else {
			return Color.WHITE;
		}
	}

	private JTable createTable (JScrollPane scrollPane, FontMetrics fontMetrics) {
        final Font font = AppController.getFont();

        RevenueOverview.fontMetrics = fontMetrics;

        // getValueAt always returns an empty string; the text shown comes from the cell renderer.
        AbstractTableModel model = new AbstractTableModel() {
            public int getColumnCount() {return headers.length;}
            public int getRowCount() {return revenueArray.size();}
            public String getColumnName (int col) {
                String result = text[0];
                if (col >= 0 && col < headers.length) {
                    result = headers[col];
                }
                return result;
            }
            public Object getValueAt (int row, int col) {
                return "";
            }
        };

        // Columns 0 to 4 get equal minimum, maximum and preferred widths, so they cannot be
        // resized. The last column gets only a minimum width and auto-resize of the last column,
        // so it takes the remaining space. Because addColumn refers to the table field, columns
        // must be added only after that field is assigned.
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {
            boolean first = true;
            @Override
            public void addColumn (TableColumn newColumn) {

            	int index = newColumn.getModelIndex();
            	if (index < 5) {
	            	newColumn.setMinWidth(cellWidth[index]);
	            	newColumn.setMaxWidth(cellWidth[index]);
	            	newColumn.setPreferredWidth(cellWidth[index]);
            	} else {
	            	// Do NOT set preferred width for last column
	            	newColumn.setMinWidth(cellWidth[index]);
	                table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            	}
            	super.addColumn(newColumn);
            }
        };
        table = new JTable (model, columnModel);
        table.setFont(font);
        // For example, a font height of 14 gives a cellHeight of 16, and with a row margin of 1
        // the row height is 18.
        table.setRowHeight(cellHeight + table.getRowMargin() * 2);
        // A supplied column model turns off JTable's automatic column creation, so the columns are
        // created here, after table is assigned.
        table.createDefaultColumnsFromModel();
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        Color color = Color.WHITE;
        table.setBackground(color);

        JViewport view = new JViewport();
        view.setView(table);
        view.setPreferredSize(table.getMaximumSize());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        scrollPane.setViewportView(table);

        // A double click opens the row selected at that moment; pressing the right button shows
        // the shared popup menu at the pointer.
        final MouseListener mouseListener = new MouseListener() {
            public void mouseClicked(MouseEvent event) {
            	int row = table.getSelectedRow();

        	    int column = table.getSelectedColumn();

            	if (event.getClickCount() < 2)
	  				return;
	  			tableDoubleClick(row, column);
            }
            public void mouseEntered(MouseEvent event) {}
            public void mouseExited(MouseEvent event) {}
            public void mousePressed(MouseEvent event) {
                if (event.getButton () == MouseEvent.BUTTON3) {
                	overviewPopupMenu.show(event.getComponent(), event.getX(), event.getY());
                }
            }
            public void mouseReleased(MouseEvent event) {}
        };

        table.addMouseListener(mouseListener);

        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent (JTable table, Object obj, boolean selected, boolean hasFocus, int row, int col) {
	            // Fetches the row's record directly by view row; no sorter is installed, so view
	            // rows and list indexes match.
	            LantaTix revenue = revenueArray.get(row);
                Component cmp = super.getTableCellRendererComponent(table, "nil", selected, hasFocus, row, col);
                Color bgColor = Color.WHITE;
                Color fgColor = Color.BLACK;
                String s = "";
                String[] inOutStrings = {"", ""};

                if (revenue == null) {
                    cmp.setBackground(bgColor);
                    cmp.setForeground(fgColor);
                    if (selected) {
                        setBorder(UIManager.getBorder(AppController.prog[0]));
                    }
                    setText("");
                    return cmp;
                }

		    	// Selected rows use the user's colour at index 6 of rgbColors, and
		    	// getForegroundColor then picks black or white text to contrast with it.
		    	if (selected) {
                    setBorder(UIManager.getBorder(AppController.prog[0]));
		    		bgColor = userPref.rgbColors[6];
		    	}

                fgColor = getForegroundColor(bgColor);
                cmp.setBackground(bgColor);
                cmp.setForeground(fgColor);

		    	switch (col) {
	    			case 0:
	    				// Both date columns format atd: element 0 of the result feeds the date
	    				// column and element 1 (case 3) the start time column.
	    				inOutStrings = DateTime.date2String(revenue.atd, 'E', true);
		    			s = inOutStrings[0]; break;
	    			case 1:
	    				s = UserData.getRealNameOfIdent(revenue.pilotInCommand);
	    				break;
	    			case 2:
	    				s = revenue.melneDex; break;
	    			case 3:
	    				inOutStrings = DateTime.date2String(revenue.atd, 'E', true);
		    			s = inOutStrings[1]; break;
	    			case 4:
	    				// Both amount columns are formatted with two decimals.
	    				s = AmountConversion.normalized2String(revenue.amount, 2); break;
	    			case 5:
	    				s = AmountConversion.normalized2String(revenue.adjustedAmount, 2); break;
	    			default:
	    				s = text[0]; break;
	    		}
                setText(s);
                return cmp;
            }
        };

        // One renderer instance serves all six columns.
        for (int i = 0; i < headers.length; i++) {
            table.getColumnModel().getColumn(i).setCellRenderer (cellRenderer);
        }

        // For example, column widths of 80 and 110 with an intercell spacing of 1 add 81 and 111
        // to rowWidth.
        rowWidth = 0;
        for (int i = 0; i < cellWidth.length; i++) {
        	rowWidth += cellWidth[i] + table.getIntercellSpacing().width;
        }

        return table;
	}

	private int columnHeight(FontMetrics fontMetrics) {
		return fontMetrics.getHeight() + 2;
	}

	/**
	 * Fills the view array with the flights matching the selected date or user
	 */
	public int setData(ArrayList<LantaTix> masterArray) {
		// A selected date takes priority over a selected user, and the date is compared with
		// element 0 of splitDate(atd). With neither selected, revenueArray becomes the master list
		// itself rather than a filtered copy. Returns the number of rows now shown.
		ArrayList<LantaTix> tmpArray = new ArrayList<LantaTix>();

		if (controller.selectedDate != 0) {
			long selectedDate = controller.selectedDate;
			for (int i = 0; i < masterArray.size(); i++) {
				LantaTix revenue = masterArray.get(i);
				if (selectedDate == DateTime.splitDate(revenue.atd)[0])
					tmpArray.add(revenue);
			}
		} else if (controller.selectedUser != null) {
			User selectedUser = controller.selectedUser;
			for (int i = 0; i < masterArray.size(); i++) {
				LantaTix revenue = masterArray.get(i);
				if (selectedUser.memberIdent.compareTo(revenue.pilotInCommand) == 0)
					tmpArray.add(revenue);
			}
		} else {
			tmpArray = masterArray;
		}
		revenueArray = tmpArray;

		return revenueArray.size();
	}

	/**
	 * Finish up initialization
	 */
	public void finishInit() {
		// The order matters: the data sets the title's row count, cellHeight feeds the row height
		// in createTable, and createTable computes the rowWidth that scrollViewResized needs.
		setData(LantaTixData.instance().array());
		cellHeight = columnHeight(fontMetrics);
		table = createTable(scrollPane, fontMetrics);
		controller.setTitle(String.format("Revenu Overzicht (%d)", revenueArray.size()));
		scrollViewResized();
		scrollToLast();
	}

	public void tableDoubleClick(int row, int col) {
		// A row of -1, meaning nothing is selected, or any out-of-range row is ignored.
		if (row >= 0 && row < revenueArray.size()) {
			LantaTixObject.showObject(revenueArray.get(row));
		}
	}

    public void scrollToLast() {
        int maxVal = scrollPane.getVerticalScrollBar().getMaximum();
        int minVal = scrollPane.getVerticalScrollBar().getMinimum();
        @SuppressWarnings("unused")
		float pageSize = (float)scrollPane.getVerticalScrollBar().getVisibleAmount();
        float rangeFrac = (float)(maxVal - minVal) / (float)(24*60*7);

        // Setting the scrollbar to its maximum brings the last rows into view, because the
        // scrollbar's range model clamps the value to the maximum minus the visible amount.
        scrollPane.getVerticalScrollBar().setValue(maxVal);
    }

    public int maxHeight(int height) {

		int margin = table.getRowMargin() * 2;
		// Adds one row for the header. For example, 10 rows with cellHeight 16 and a margin of 2
		// give 18 * 11 = 198; with insets totalling 2, a requested height of 300 is capped at 196,
		// while 150 is returned unchanged.
		int totalHeight = (cellHeight + margin) * (revenueArray.size() + 1);
        int inset = scrollPane.getInsets().top + scrollPane.getInsets().bottom;

        if (totalHeight == 0) {
            return height;	// Can't be resized
        }

        if (height > (totalHeight - inset)) {
            height = totalHeight - inset;
        }

        return height;
    }

    public void getHorizScrollPos() {
        horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
    }

    public void setHorizScrollPos() {
        scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
    }

    public void scrollViewResized() {
        // When the pane is narrower than all the columns together, auto-resize is turned off so
        // the columns keep their widths and scroll horizontally; otherwise the last column
        // stretches to fill the pane.
        if (scrollPane.getSize().width < rowWidth) {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        } else {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        }
    }
}
