/*
 * Shows register day records in a Swing table inside a scroll pane, with the columns taken from
 * the current register overview layout, and offers a right-click menu to modify, cancel, confirm
 * or copy a day to the start sequence. The constructor measures the font and sizes the fixed-width
 * layout columns; finishInit must then be called to load the records, build the table and menu,
 * and scroll to the last row. The table model only reports sizes and headers, so each cell's text
 * and colour come from a renderer that reads the RegisterDay at that row through fillColumn. Menu
 * actions change a copy of the selected record through RegisterDayData and ask the parent window
 * to refresh, while a double-click opens the entries of that day.
 */
package RegisterCenter;

import Controller.AppController;
import Controller.OverviewColumn;
import Controller.OverviewLayout;

import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Organizations.OrgData;
import DataController.Organizations.Organization;
import DataController.Preferences.UserPref;
import DataController.RegisterCenter.RegisterDay;
import DataController.RegisterCenter.RegisterDayData;
import DataController.RegisterCenter.RegisterEntry;
import DataController.RegisterCenter.RegisterEntryData;
import DataController.StartSequence.StartSequenceData;
import DataController.StartSequence.StartSequence;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.Users.UserRestriction;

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
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This view shows an array of RegisterDay records in a table.
 * There are multiple views (layouts) that allow the operator to show information
 * in a convenient layout.
 * Different views have slightly different see and bit settings
 * All views also have a mouse popup menu with some handy options, available through a rightclick on the mouse.
 */

    public class RegisterDayOverview extends javax.swing.JTable {
    /**
     * Static, so the menu built by the latest createOverviewPopupMenu call is the one every
     * right-click shows.
     */
    private static JPopupMenu overviewPopupMenu;

    private RegisterDayOverviewWindow controller;
	/**
	 * The table actually displayed in the scroll pane; this object extends JTable but shows this
	 * separate table.
	 */
	private JTable table;
    private static JScrollPane scrollPane = null;
    private static FontMetrics fontMetrics = null;
    /**
     * Text height plus 2 pixels, from columnHeight; row height adds twice the row margin to it.
     */
    private int cellHeight;
    /**
     * Sum of column widths plus intercell spacing, set by createTable and compared to the scroll
     * pane width in scrollViewResized.
     */
    private int rowWidth;
    /**
     * Saved by getHorizScrollPos and written back by setHorizScrollPos, so the first must run
     * before the second for the restore to keep the old offset.
     */
    private int horizontalScrollPosition;
    private UserPref userPref;
    /**
     * Row i of the table shows element i; the renderer, menu actions and double-click all index
     * this list with the table row.
     */
    public ArrayList<RegisterDay> registerDayArray = new ArrayList<RegisterDay>();

    private JMenuItem menuCancel;
    private JMenuItem menuModify;
    private JMenuItem menuTransfer;
    private JMenuItem menuConfirmed;
    /**
     * Message strings; only option[2] is used, as the text of the already-transferred error.
     */
    private static String[] option = {
    	"Zet Tijd",
    	"Geen Vlieger Geselecteerd",
    	"Al Gekopieerd naar Startvolgorde"
    };
    /**
     * text[1] to text[4] label the menu items, text[3] also titles the transfer error, and text[2]
     * is the fallback column header.
     */
    private static String[] text = {
    	"Fout",
        "Afgelasten",
        "Wijzig Dag",
        "Kopieren naar Startvolgorde",
        "Dag gaat Door"
    };
	private static RegisterDayOverview instance;
	
    public RegisterDayOverview(RegisterDayOverviewWindow parent, JScrollPane scrollPane) {
        Font font = AppController.getFont();
    	UserData.instance().array();
        this.controller = parent;
    	userPref = AppController.userEnv.userPref;
    	
        // Falls back to the parent window's font; if both are null, fontMetrics is not set here
        // and the later height and width sizing in finishInit depends on it.
        if (font == null) {
        	font = parent.getFont();
        }
        if (font != null) {
        	fontMetrics = this.getFontMetrics(font);
        }
//    	Determine the minimum length of the fixed width columns
        for (int i = 0; i < OverviewLayout.layouts.size(); i++) {
        	OverviewLayout l = OverviewLayout.layouts.get(i);
        	// Only layouts whose kind has a bit of 6 set get their cell widths computed from the
        	// font metrics.
        	if ((l.overviewKind & 6) != 0) {
        		OverviewLayout.setCellWidth(fontMetrics, l);
        	}
        }

    	rowWidth = 0;
    	// The scroll pane is kept statically and used later by createTable, scrollToLast,
    	// maxHeight and the horizontal scroll methods.
    	RegisterDayOverview.scrollPane = scrollPane;
    	instance = this;
    }
	
	/**
	 * Columns of whichever register overview layout is current at the moment of the call, so the
	 * count and headers follow a layout switch.
	 */
	private static ArrayList<OverviewColumn> currentColumnArray() {
		OverviewLayout layout = OverviewLayout.getCurrentRCLaylout();

		return layout.columns;
	}
	
    /**
     * Builds the text of one cell from the layout column's type code; an unknown column index or
     * unhandled type gives the empty string. Flag columns show "X" only when their bit is set, so
     * for example a cancelled day shows "X" under type 511 and blank otherwise.
     */
    private static String fillColumn(RegisterDayOverview rdo, OverviewLayout layout, RegisterDay rr, int column, Component c) {
        String ret = "";
        OverviewColumn col = OverviewLayout.getColumn(layout, column);
        String[] dateString;
        
//    	Fill column with info
        dateString = new String[] {"", ""};
        if (col != null) {
    	    switch (col.columnType) {
    	    case 501:	// creator
    		    ret = UserData.getRealNameOfIdent(rr.initiator);
    		    break;
    	    case 502:	// date
    		    // A zero date or time is left blank instead of being formatted.
    		    if (rr.date != 0) {
    			    // Only the first string of the formatted date pair is shown.
    			    dateString = DateTime.date2String(rr.date, 'E', true);
    		    	ret = dateString[0];
    		    }
    		    break;
    	    case 503:	// description
    		    ret = rr.description;
    		    break;
    	    case 504:	// remarks
    		    ret = rr.remarks;
    		    break;
    	    case 505:	// from time
    		    if (rr.fromTime != 0) {
    			    ret = DateTime.time2String(rr.fromTime);
    		    }
    		    break;
    	    case 506:	// till time
    		    if (rr.tillTime != 0) {
    			    ret = DateTime.time2String(rr.tillTime);
    		    }
    		    break;
    	    case 507:	// sequence number
    		    ret = String.format("%d", rr.sequenceNr);
    		    break;
    	    case 508:
    		    if ((rr.bitfield & RegisterDay.START_WINCH) != 0) {
    			    ret = "X";
    		    }
    		    break;
    	    case 509:
    		    if ((rr.bitfield & RegisterDay.START_AEROTOW) != 0) {
    			    ret = "X";
    		    }
    		    break;
    	    case 510:
    		    if ((rr.bitfield & RegisterDay.START_SELF) != 0) {
    			    ret = "X";
    		    }
    		    break;
    	    case 511:	// cancelled
    		    if ((rr.bitfield & RegisterDay.DAY_CANCELLED) != 0) {
    			    ret = "X";
    		    }
    		    break;
    	    case 512:	// location
    		    ret = rr.location;
    		    break;
    	    case 513:	// organization of the facility
    	    	// Looks up the facility and then its organization; if either lookup fails the cell
    	    	// stays blank.
    	    	Facility f = FacData.instance().findFacility(rr.facility);
    	    	if (f != null) {
    	    		Organization o = OrgData.instance().findOrganization(f.orgMagic);
    	    		if (o != null) {
    	    			ret = o.organization;
       	    		}
    	    	}
    		    break;
    	    case 514:	// participants
    		    // Participant count is computed per cell from the day's date and location on every
    		    // repaint.
    		    ret = String.format("%d", RegisterDay.participantCount(rr.date, rr.location));
    		    break;
    	    case 515:	// confirmed
    		    if ((rr.bitfield & RegisterDay.DAY_CONFIRMED) != 0) {
    			    ret = "X";
    		    }
    	    }
        }
        return ret;
    }
    
    /**
     * Builds the displayed table with a size-only model, a column model that fixes widths, a mouse
     * listener and a shared cell renderer, then sums the row width.
     */
    private JTable createTable(JScrollPane scrPane, FontMetrics fontMetrics) {
        Font font = AppController.getFont();
        
        RegisterDayOverview.fontMetrics = fontMetrics;
        AbstractTableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() { return currentColumnArray().size(); }
            public int getRowCount() { return registerDayArray.size(); }
            public String getColumnName(int col) {
            	String name = text[2];
            	ArrayList<OverviewColumn> columns = currentColumnArray();
            	if (col >= 0 && col < columns.size()) {
            		OverviewColumn column = columns.get(col);
            		name = column.columnHeader;
            	}
            	return name;
            }
            public Object getValueAt(int row, int col) {
                // Cell text is always supplied by the renderer below, so the model has no values.
                return "";
            }
        };
        
        TableColumnModel cm = new DefaultTableColumnModel() {
        	boolean first = true;

        	public void addColumn(TableColumn tc) {
                int col = tc.getModelIndex();
//              Autoresize is off for the columns that have a certain value. The others are resized dynamically
                if (col < (currentColumnArray().size() - 1)) {
                    OverviewColumn column = currentColumnArray().get(col);
                    tc.setMinWidth(column.columnWidth);
                    tc.setMaxWidth(column.columnWidth);
                    tc.setPreferredWidth(column.columnWidth);
            	}
                else {
                	// Uses the table field, which works because columns are added only by
                	// createDefaultColumnsFromModel after the table is assigned; passing a column
                	// model to the JTable constructor stops it creating columns itself.
                	table.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
                }
                super.addColumn(tc);
          }
        };
        table = new JTable(dataModel, cm);
        table.setFont(font);
        // Row height must use cellHeight, so finishInit computes cellHeight before calling this
        // method.
        table.setRowHeight(cellHeight + table.getRowMargin() * 2);
        table.createDefaultColumnsFromModel();
        // Reordering is disabled, so the view column index passed to the renderer equals the model
        // column index that fillColumn expects.
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
//=======================================================================================================
//  The background chosen here becomes effective when there are no available cells left
// 	For that situation all cells utilize this background
//=======================================================================================================
        Color background = Color.WHITE;
        table.setBackground(background);
//=======================================================================================================
        
        JViewport viewPort = new JViewport();
        viewPort.setView(table);
        viewPort.setPreferredSize(table.getMaximumSize());
        table.setAutoResizeMode(table.AUTO_RESIZE_LAST_COLUMN);
        
        scrPane.setViewportView(table);
        
        MouseListener listener = new MouseListener() {		
			public void mousePressed(MouseEvent e) {
//				The popupMenu appears on a rightclick
				if (e.getButton() == MouseEvent.BUTTON3) {
					// A right-button press shows the popup at the click point; the popup must
					// already exist, which finishInit ensures by building it after the table.
					overviewPopupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
			public void mouseReleased(MouseEvent e) {  /*Do Nothing*/ }
			public void mouseEntered(MouseEvent e) {  /*Do Nothing*/ }
			public void mouseExited(MouseEvent e) {  /*Do Nothing*/}
			public void mouseClicked(MouseEvent e) {
				int row = table.getSelectedRow();
				int column = table.getSelectedColumn();

				// Single clicks are ignored; a double click opens the entries of the selected row.
				if (e.getClickCount() < 2) {
					return;
				}
				tableDoubleClick(row, column);
			}
		};
		
		table.addMouseListener(listener);
//    	 Create cell renderer
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer () {
        	// Background starts white, becomes the cancelled colour, is overridden by the
        	// confirmed colour, and is overridden by the selection colour; the foreground is
        	// derived from the final background.
        	public Component getTableCellRendererComponent(JTable table, Object o, boolean selected, boolean focused, int row, int column) {
        		RegisterDay rr = registerDayArray.get(row);
        		Color color;

        		String s = "nil";
        		Component cell = super.getTableCellRendererComponent(table, s, selected, focused, row, column);
        		// A null record at this row is drawn as an empty white cell.
        		if (rr == null) {
            	    cell.setBackground(Color.WHITE);
            	    cell.setForeground(Color.BLACK);
            	    if (selected == true) {
            		    setBorder(UIManager.getBorder(AppController.prog[0]));
            	    }
            	    setText("");
        		    return cell;
        		}
        		s = "";
                color = Color.WHITE;
                if ((rr.bitfield & RegisterDay.DAY_CANCELLED) != 0) {
                	color = userPref.rgbColors[3];
                }
                if ((rr.bitfield & RegisterDay.DAY_CONFIRMED) != 0) {
                	color = userPref.rgbColors[1];
                }
                
//            	Illuminate the cell on which the mouse is pressed
            	if (selected == true) {
            		setBorder(UIManager.getBorder(AppController.prog[0]));
            		color = userPref.rgbColors[6];
            	}
            	Color av = OverviewLayout.getForegroundColor(color);
        		cell.setBackground(color);
                cell.setForeground(av);
        		// The text always comes from the current layout, not from the model value passed
        		// in.
        		setText(fillColumn(controller.overview, OverviewLayout.getCurrentRCLaylout(), rr, column, cell));
            	return cell;
            }
        };
        // The same renderer instance is shared by every column.
        for (int i = 0; i < currentColumnArray().size(); i++) {
       		table.getColumnModel().getColumn(i).setCellRenderer(renderer);
       	}

        rowWidth = 0;
        // Example: widths 80, 60 and 200 with 1 pixel of spacing give a row width of 343.
        for (int i = 0; i < currentColumnArray().size(); i++) {
            OverviewColumn column = currentColumnArray().get(i);
            rowWidth += column.columnWidth + table.getIntercellSpacing().width;
        }
        return table;
    }

    private int columnHeight(FontMetrics fontMetrics) {
        int fontHeight = fontMetrics.getHeight();

        // Example: a font height of 15 gives a cell height of 17.
        int height = fontHeight + 2;
        return height;
    }

    private void createOverviewPopupMenu() {
        ActionListener listener;
        
//      Get the restrictions for this user
		UserRestriction userRestriction = 
			User.findUserRestriction(
					(short) 40, 
					(short) 11, 
					AppController.userEnv.currentUser.array);
		boolean showCancelMenuItems = (userRestriction != null && (userRestriction.value & 0x400) != 0);
		
        overviewPopupMenu = new JPopupMenu();
        menuModify = new JMenuItem(text[2]);
        listener = new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		modifyDay();
        	}
        };
        menuModify.addActionListener(listener);
        overviewPopupMenu.add(menuModify);
        
        if (showCancelMenuItems == true) {
        	menuCancel = new JMenuItem(text[1]);
        	listener = new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			setDayCancelled();
        		}
        	};
        	menuCancel.addActionListener(listener);
        	overviewPopupMenu.add(menuCancel);
        }
        if (showCancelMenuItems == true) {
        	menuConfirmed = new JMenuItem(text[4]);
        	listener = new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			setDayConfirmed();
        		}
        	};
        	menuConfirmed.addActionListener(listener);
        	overviewPopupMenu.add(menuConfirmed);
        }
        menuTransfer = new JMenuItem(text[3]);
        listener = new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		transferDay();
        	}
        };
        menuTransfer.addActionListener(listener);
        overviewPopupMenu.add(menuTransfer);
    }

    /**
     * Marks the selected day cancelled on a copy, clearing confirmed, stores it and refreshes the
     * parent; nothing happens with no selection or when the day is already cancelled.
     */
    private void setDayCancelled() {
        int row = this.table.getSelectedRow();
        RegisterDay rr;
        RegisterDay r = null;

        if (row > -1) {
        	rr = registerDayArray.get(row);
        	if (rr != null) {
        		if ((rr.bitfield & RegisterDay.DAY_CANCELLED) == 0) {
//        			Confirmed and Cancelled are mutually exclusive
        			r = new RegisterDay();
        			r.copy(rr);
        			r.bitfield &= ~RegisterDay.DAY_CONFIRMED;
        			r.bitfield |= RegisterDay.DAY_CANCELLED;
        			RegisterDayData.instance().changeRecord(r);
        			controller.refresh();
        		}
        	}
        }
    }

    /**
     * Mirror of setDayCancelled: sets confirmed and clears cancelled on a copy, only when not yet
     * confirmed.
     */
    private void setDayConfirmed() {
        int row = this.table.getSelectedRow();
        RegisterDay rr;
        RegisterDay r = null;

        if (row > -1) {
        	rr = registerDayArray.get(row);
        	if (rr != null) {
        		if ((rr.bitfield & RegisterDay.DAY_CONFIRMED) == 0) {
//        			Confirmed and Cancelled are mutually exclusive
        			r = new RegisterDay();
        			r.copy(rr);
        			r.bitfield &= ~RegisterDay.DAY_CANCELLED;
        			r.bitfield |= RegisterDay.DAY_CONFIRMED;
        			RegisterDayData.instance().changeRecord(r);
        			controller.refresh();
        		}
        	}
        }
    }

	/**
	 * Opens the detail form for the selected day; with no selection nothing happens.
	 */
	private void modifyDay() {
        int row = this.table.getSelectedRow();
        RegisterDay rr;

        if (row > -1) {
        	rr = registerDayArray.get(row);
        	if (rr != null) {
        		RegisterDayObject.showObject(rr);
        	}
        }
	}
	
	/**
	 * Copies each register entry of the selected day's date and location into the start sequence,
	 * then marks the day transferred so a second call only shows an error.
	 */
	private void transferDay() {
		int row = this.table.getSelectedRow();
        RegisterDay rr;
        RegisterEntry entry;
        StartSequence startSequence;
        ArrayList<RegisterEntry> list;
        
        if (row > -1) {
        	rr = registerDayArray.get(row);
        	if (rr != null) {
//        		transfer only when not done so:
        		if ((rr.bitfield & RegisterDay.DAY_TRANSFERRED) == 0) {
//        			copy the register entries
        			list = RegisterEntryData.instance().loadData(rr.date, rr.location);
        			// With a null or empty entry list nothing is written and the transferred bit
        			// stays clear, so the transfer can be tried again later.
        			if (list != null) {
        				if (list.size() > 0) {
        					RegisterDay changed;
		        			// One StartSequence object is reused for every entry and cleared after
		        			// each addRecord call.
		        			startSequence = new StartSequence();
        					for (int i = 0; i < list.size(); i++) {
        						entry = list.get(i);
//        						Transfer the data
        						startSequence.pilot = entry.pilot;
        						startSequence.acType = entry.acType;
        						startSequence.remarks = entry.remarks;
        						startSequence.date = entry.date;
        						startSequence.sequenceNr = entry.sequenceNr;
        						startSequence.availableFrom = entry.availableFrom;
        						startSequence.availableTill = entry.availableTill;
        						startSequence.ratings = entry.ratings;
        						startSequence.facility = entry.facility;
        						StartSequenceData.instance().addRecord(startSequence);
        						startSequence.clear();
        					}
        					changed = new RegisterDay();
        					changed.copy(rr);
//        					set the bit copied for the registerday
        					changed.bitfield |= RegisterDay.DAY_TRANSFERRED;
        					// The transferred bit is stored on a copy of the day, like the other
        					// menu actions, and the parent refresh reloads the view.
        					RegisterDayData.instance().changeRecord(changed);
        					controller.refresh();
        				}
        			}
        		}
        		else {
        			JOptionPane.showMessageDialog(this, option[2], text[3], JOptionPane.ERROR_MESSAGE);
        		}
        	}
        }
	}
	
	/**
	 * Replaces the row list and returns its size; the table repaints from the new list on its next
	 * render.
	 */
	public int setData(ArrayList<RegisterDay> array) {
		registerDayArray = array;
		return(registerDayArray.size());
	}
	
	public void finishInit() {
		setData(RegisterDayData.instance().loadData());
		// Order matters: cellHeight feeds the row height in createTable, the popup must exist
		// before any right-click, and scrollViewResized needs rowWidth computed by createTable.
		cellHeight = columnHeight(fontMetrics);
//      Create Overview Table
		createTable(scrollPane, fontMetrics);
//      Create Overview Popup Menu
		createOverviewPopupMenu();
		scrollViewResized();
		scrollToLast();
	}
	
	/**
	 * Out-of-range rows, such as -1 with no selection, are ignored; otherwise the entry overview
	 * opens for that day's date and location.
	 */
	public void tableDoubleClick(int rows, int column) {
		if (rows >= 0 && rows < registerDayArray.size()) {
			RegisterEntryOverviewWindow.showObject(registerDayArray.get(rows).date, registerDayArray.get(rows).location);
		}
	}
	
	public void scrollToLast() {
        int diff;
		int max;
		int min;
		float f;
        
        max = scrollPane.getVerticalScrollBar().getMaximum();
        min = scrollPane.getVerticalScrollBar().getMinimum();
        diff = scrollPane.getVerticalScrollBar().getVisibleAmount();
        f = (float)(max - min) / 60 / 24 / 7F;
        // Setting the vertical scrollbar to its maximum brings the last rows into view.
        scrollPane.getVerticalScrollBar().setValue(max);
	}
	
	/**
	 * Caps a requested height to the height of all rows plus a header-sized row, minus the scroll
	 * pane's top and bottom insets. Example: cell height 18 and row margin 1 give spacing 20; five
	 * records give 120, insets of 2 and 2 give 116, so a request of 300 returns 116.
	 */
	public int maxHeight(int height) {
		int padding = (table.getRowMargin() * 2);
		int spacing = cellHeight + padding;
		int heightCalculated = spacing * (registerDayArray.size() + 1);
		int insets = scrollPane.getInsets().top + scrollPane.getInsets().bottom;
		
		// The product is zero only when the row spacing is zero, and then the requested height is
		// returned unchanged.
		if (heightCalculated == 0) {
			return height;
		}
		if (height > (heightCalculated - insets)) {
			height = heightCalculated - insets;
		}
		return height;
	}
	
// 	Horizontal scrollbar controls
	public void getHorizScrollPos() {
		horizontalScrollPosition= scrollPane.getHorizontalScrollBar().getValue();
	}

	public void setHorizScrollPos() {
		scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
	}
	
	public void scrollViewResized() {
		// When the pane is narrower than the summed column widths the horizontal scrollbar is
		// always shown; otherwise it appears only as needed. Both branches keep last-column
		// auto-resize.
		if (scrollPane.getSize().width < rowWidth) {
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			table.setAutoResizeMode(table.AUTO_RESIZE_LAST_COLUMN);
		}
		else {
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			table.setAutoResizeMode(table.AUTO_RESIZE_LAST_COLUMN);
		}
	}
}
