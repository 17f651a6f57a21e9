/*
 * Shows bookings in a Swing table with eight fixed columns and rows coloured by status, inside a
 * scroll pane supplied by the owning window. The constructor loads bookings (for
 * controller.viewDate when it is non-zero, otherwise the default set), gets font metrics and works
 * out each column width from sample strings, headers and the widest refName and papName.
 * finishInit must follow: it reloads the data, sets the row height, builds the displayed table (a
 * separate JTable held in table, not this object), creates the popup menu and adapts scrolling to
 * the pane width. A double-click hands the selected booking to controller.workDone, and a button-3
 * press opens the popup. instance, fontMetrics, scrollPane and the popup are static, so each new
 * object overwrites them for all.
 */
package AlveTra;

import Controller.AppController;

import DataController.AlveTra.AlveTraData;
import DataController.AlveTra.AlveTra;
import DataController.Preferences.UserPref;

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

public class AlveTraOverviewSelect extends JTable {

	/**
	 * Owning window; supplies viewDate and receives double-clicked bookings.
	 */
	private AlveTraOverviewWindowSelect controller;
	/**
	 * Built by createTable, so it is null before finishInit and after dispose.
	 */
	private JTable table;
	/**
	 * Its length of 8 sets the model's column count and the renderer loop.
	 */
	private String[] headers = { "Datum", "Referentie", "Van", "Tot",
									"Aantal", "Starts", "Intro naam", "Telefoonnr" };
	/**
	 * Text height plus 2 from columnHeight; the row height adds twice the row margin on top.
	 */
	private int cellHeight;
	/**
	 * Pixel width per model column, filled by the constructor and read by the column model's
	 * addColumn and the rowWidth sum.
	 */
	private int[] cellWidth = {0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Total of all column widths plus intercell spacing; scrollViewResized compares the pane width
	 * against it.
	 */
	private int rowWidth;
	private int horizontalScrollPosition;
	private UserPref userPref;
	/**
	 * Last constructed object, which dispose releases.
	 */
	private static AlveTraOverviewSelect instance;
	private static FontMetrics fontMetrics;
	private static JScrollPane scrollPane;
	private static JPopupMenu overviewPopupMenu;
	private static String[] text = { "Uitgevoerd", "Afgezegd" };
	private JMenuItem menuSetAtdNow;
	private JMenuItem menuSetAtaNow;			
	
	/**
	 * Row i of the table is element i of this list; setData swaps the reference.
	 */
	public ArrayList<AlveTra> bookingArray = new ArrayList<>();
	
	//	calcWidth --------------------------------------------------------------------------------
	private static int calcWidth(FontMetrics fm, String text, int currentW) {
		// Result is the larger of the text width and currentW, plus 5 pixels: a 40 px text with
		// currentW 30 gives 45, with currentW 50 gives 55. Loops pass w-5 so the margin from the
		// previous call does not pile up.
		int w = fm.stringWidth(text);
		if ( w < currentW ) w = currentW;
		w += 5;		//	add some margin
		return( w );
	}
	
	private static Color getForegroundColor(Color bg) {
		// Average channel above 127 gives black text, else white: (200,200,50) averages 150 and
		// gets black, (0,0,255) averages 85 and gets white.
		int avg = (bg.getRed()+bg.getGreen()+bg.getBlue())/3;
		if (avg > 127) return Color.BLACK; else return Color.WHITE;
	}
	
	//	createTable --------------------------------------------------------------------------------
	private JTable createTable(JScrollPane scrollPane, FontMetrics fm) {
		
		Font font = AppController.getFont();
		fontMetrics = fm;
								
		// The model reads bookingArray on every call, so a list stored later by setData is what it
		// serves.
		AbstractTableModel model = new AbstractTableModel () {
			public int getColumnCount() { return( headers.length ); }
			public int getRowCount() { return( bookingArray.size() ); }
			public String getColumnName( int column ) {
				String s = "Error";
				if (column >= 0 && column < headers.length) s = headers[column];
				return( s );
			}
			public Object getValueAt( int rowIndex, int columnIndex ) {
				
				AlveTra booking = null;
				String str = "";
				String[] dateStr = { "", "" };
				
				// Rows outside the list yield an empty string instead of an exception.
				if (rowIndex >= 0 && rowIndex < bookingArray.size())
						booking = bookingArray.get(rowIndex);							
				if (booking == null) return ( "" );

				switch( columnIndex ) {
				// The EXEC_ONALTDATE bit switches column 0 from executionDate to alternativeDate;
				// only element 0 of the returned strings is shown.
				case 0: if( (booking.bitfield & AlveTra.EXEC_ONALTDATE) == 0 )	
									dateStr = DateTime.date2String( booking.executionDate, 'E', true );
								else dateStr = DateTime.date2String( booking.alternativeDate, 'E', true );
								str = dateStr[0];
								break;  
				case 1: str = booking.refName; break;
				case 2: str = DateTime.time2String( booking.timebracketStart );
								break;
				case 3: str = DateTime.time2String( booking.timebracketEnd );
								break;
				case 4: str = String.format( "%d", booking.nrOfPax ); break;
				case 5: str = String.format( "%d", booking.nrOfStarts ); break;
				case 6: str = booking.papName; break;
				case 7: str = booking.telNr; break;
				default: str = "Error"; break;
				}
				return( str );
			}
		};
						
		DefaultTableColumnModel colModel = new DefaultTableColumnModel()
		{
			boolean first = true;
			
			@Override
			public void addColumn(TableColumn tc)
			{
				int mi = tc.getModelIndex();
				// Columns 0 to 6 get equal min, max and preferred widths so they cannot change;
				// column 7 only gets a minimum, letting it take spare width under
				// AUTO_RESIZE_LAST_COLUMN.
				if( mi < 7 ) {
					tc.setMinWidth( cellWidth[mi] );
					tc.setMaxWidth( cellWidth[mi] );
					tc.setPreferredWidth( cellWidth[mi] );
				}		
				else {
					tc.setMinWidth( cellWidth[mi] );
					table.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
				}
				super.addColumn(tc);
			}		
		};
	
		table = new JTable( model, colModel );
		table.setFont( font );
		table.setRowHeight( cellHeight + table.getRowMargin() * 2 );
		
		// Columns are created explicitly here, after table is assigned, because addColumn above
		// calls table.setAutoResizeMode.
		table.createDefaultColumnsFromModel();
		// Fixed order keeps view column indexes equal to model indexes, which the renderer's
		// switch on vColIndex relies on.
		table.getTableHeader().setReorderingAllowed( false );
		table.setCellSelectionEnabled( false );
		table.setRowSelectionAllowed( true );
		
		Color background_color = Color.WHITE;
		table.setBackground( background_color );
		
		JViewport viewport = new JViewport();
		viewport.setView( table );
		viewport.setPreferredSize( table.getMaximumSize() );
		table.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
		scrollPane.setViewportView( table );
			
			//	listen to mouse clicks
		MouseListener mouseListener = new MouseListener()
		{
			public void mousePressed( MouseEvent e )
			{
				int button = e.getButton();					
				// Button 3 is MouseEvent.BUTTON3; the popup opens at the press point.
				if( button == 3 )           
					overviewPopupMenu.show( e.getComponent(), e.getX(), e.getY() );
			}
			public void mouseReleased( MouseEvent e ) {}
			public void mouseEntered( MouseEvent e ) {}
			public void mouseExited( MouseEvent e ) {}
			public void mouseClicked( MouseEvent e )
			{
				// Uses the selection already set by the press of the first click; a single click
				// does nothing.
				int r = table.getSelectedRow();
				int c = table.getSelectedColumn();
				int nrOfClicks = e.getClickCount();
				
				if (nrOfClicks < 2) return;											//	no double click
				else tableDoubleClick( r, c );									//	double click
			}
		};
		table.addMouseListener( mouseListener );

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex )
			{	
				AlveTra booking = bookingArray.get(rowIndex);		                       				 			
				// "nil" is only a placeholder: setText below replaces it, so the cell text comes
				// from this renderer, not from the model.
				Component c = super.getTableCellRendererComponent( table, "nil", isSelected, hasFocus, rowIndex, vColIndex );             
				
				Color background_color = Color.WHITE,
							foreground_color = Color.BLACK;                  					
				
				if (booking == null) {	                //	empty rows                    	                   	
					c.setBackground( background_color );
					c.setForeground( foreground_color );
					if (isSelected) setBorder( UIManager.getBorder( AppController.prog[0] ) );
					setText( "" );
					return( c );		                    	                                 									         
				}
																				
				String str = "";
				String[] dateStr = { "", "" };        

				// Selection wins, then ACCOMPLISHED, then CANCELLED, so a booking with both status
				// bits shows the accomplished colour.
				if (isSelected) {
					setBorder( UIManager.getBorder( AppController.prog[0] ) );
					background_color = userPref.rgbColors[6];      //	row selected
				}
				else if ( (booking.bitfield & AlveTra.ACCOMPLISHED) != 0 ) background_color = userPref.rgbColors[2];
				else if ( (booking.bitfield & AlveTra.CANCELLED) != 0 ) background_color = userPref.rgbColors[3];
				else background_color = userPref.rgbColors[0];

				// Text colour is derived from whichever background was chosen, keeping contrast
				// for any user colour.
				foreground_color = getForegroundColor( background_color );	
				c.setBackground( background_color );
				c.setForeground( foreground_color );

				switch( vColIndex ) {
				case 0:	if( (booking.bitfield & AlveTra.EXEC_ONALTDATE) == 0 )	
									dateStr = DateTime.date2String( booking.executionDate, 'E', true );
								else dateStr = DateTime.date2String( booking.alternativeDate, 'E', true );
								str = dateStr[0];  
								break;  
				case 1: str = booking.refName;	break;
				case 2: str = DateTime.time2String( booking.timebracketStart );
								break;
				case 3: str = DateTime.time2String( booking.timebracketEnd );
								break;
				case 4: str = String.format( "%d", booking.nrOfPax ); break;
				case 5: str = String.format( "%d", booking.nrOfStarts ); break;
				case 6: str = booking.papName;  break;
				case 7: str = booking.telNr;  break;
				default: str = "Error"; break;
				}
				setText( str );		                                     
				return( c );		                     
			}        
		};                    
							               
		// One renderer instance serves every column.
		for( int i=0; i<headers.length; i++ )
			table.getColumnModel().getColumn( i ).setCellRenderer( renderer );
			
			//	calc rowwidth   
		rowWidth = 0;
		// With eight widths summing to 592 and an intercell spacing of 1, rowWidth becomes 600.
		for( int i=0; i<cellWidth.length; i++ )
			rowWidth += cellWidth[i] + table.getIntercellSpacing().width;
		
		return( table );
	}
	
	//	columnHeight -------------------------------------------------------------------------------
	private int columnHeight(FontMetrics fm) {
		// Two extra pixels above the font height for the row's text.
		return (fm.getHeight()+2);
	}
	//	dispose ----------------------------------------------------------------
	public static void dispose() {
		
		if (instance != null) {
			// clear() acts on whatever list object was last stored, not on a copy.
			instance.bookingArray.clear();
			instance.table = null;
			instance = null;
		}
	}
	//	setData--------------------------------------------------------------------
	public int setData(ArrayList<AlveTra> data) {
		
		// The reference is stored as given and the row count returned.
		bookingArray = data;
		return (bookingArray.size());    
	}
	//	finishInit --------------------------------------------------------------------
	public void finishInit() {
		ArrayList<AlveTra> dataList = null;
		
		// This reload is the list actually displayed; the constructor's load was used for
		// measuring widths.
		if (controller.viewDate != 0L) {
			dataList = AlveTraData.instance().loadData( controller.viewDate );
		}		
		else dataList = AlveTraData.instance().loadData();	
		setData( dataList );

		// cellHeight must be set before createTable uses it for row height, and createTable must
		// run before scrollViewResized, which needs table and rowWidth.
		cellHeight = columnHeight( fontMetrics );
		createTable( scrollPane, fontMetrics );
		overviewPopupMenu = new JPopupMenu();
		overviewPopupMenu.add( menuSetAtdNow = new JMenuItem( text[0] ) );
		overviewPopupMenu.add( menuSetAtaNow = new JMenuItem( text[1] ) );
		scrollViewResized();
	}
	//	cstr -------------------------------------------------------------
	public AlveTraOverviewSelect( AlveTraOverviewWindowSelect controller, JScrollPane scrollPane ) {
									
		this.controller = controller;
		Font font = AppController.getFont();
		
		if (this.controller.viewDate != 0L) {
			AlveTraData.instance().loadData( this.controller.viewDate );
			bookingArray = AlveTraData.instance().array();
		}
		else bookingArray = AlveTraData.instance().loadData();
		
		this.userPref = AppController.userEnv.userPref;		
		if (font == null) font = this.controller.getFont();
		// fontMetrics is only replaced when a font is found; otherwise the static value from an
		// earlier object remains.
		if (font != null) fontMetrics = this.getFontMetrics( font );    //	take current dialog font	

		// Assigns the shared static field through this.
		this.scrollPane = scrollPane;
		
		// Each call adds 5, so sample plus header adds 10: a 70 px date sample and 40 px header
		// give 75, then 80.
		int w = calcWidth(fontMetrics, "00-00-0000", 0);													//	date
		w = calcWidth(fontMetrics, headers[0], w);
		cellWidth[0] = w;
		// Starting at 5 makes the first w-5 in the loop pass 0.
		w = 5;
		
		for( int i=0; i<bookingArray.size(); i++ ) {								//	refname
			AlveTra booking = bookingArray.get(i);			
			w = calcWidth(fontMetrics, booking.refName, w-5);
		}
		w = calcWidth(fontMetrics, headers[1], w);		
		cellWidth[1] = w;
		
		w = calcWidth(fontMetrics, "000:00", 0);				//	start time
		w = calcWidth(fontMetrics, headers[2], w);		
		cellWidth[2] = w;
		
		w = calcWidth(fontMetrics, "0000.00", 0);				//	end time	
		w = calcWidth(fontMetrics, headers[3], w);		
		cellWidth[3] = w;
		
		w = calcWidth(fontMetrics, "000", 0);										//	#pax
		w = calcWidth(fontMetrics, headers[4], w);		
		cellWidth[4] = w;
		
		w = calcWidth(fontMetrics, "000", 0);										//	#starts
		cellWidth[5] = calcWidth(fontMetrics, headers[5], w);
		
		// Same start-at-5 scheme as the refName loop; null papNames are skipped.
		int w1 = 5;
		for( int i=0; i<bookingArray.size(); i++ ) {							//	papname
			AlveTra booking = bookingArray.get(i);
			if (booking.papName != null)
				w1 = calcWidth(fontMetrics, booking.papName, w1-5);
		}
		// Column 6 gets the wider of the "000" width left in w and the widest papName.
		if( w < w1 ) w = w1;
		w = calcWidth(fontMetrics, headers[6], w);
		cellWidth[6] = w;
		
		// Fifteen digits set the phone column's width, unless the header is wider.
		w = calcWidth(fontMetrics, "000000000000000", 0);				//	telNr
		w = calcWidth(fontMetrics, headers[7], w);		
		cellWidth[7] = w;
		//	cstr end
		instance = this;   
	}		
	//	tableDoubleClick -----------------------------------------------------------
	public void tableDoubleClick( int row, int column ) {
					
		AlveTra booking;
		
		// Row indexes past the end of the list, and no selected row (-1), are ignored.
		if (row >= 0 && row < bookingArray.size()) booking = bookingArray.get(row);
			else return;

		// The whole booking object goes to the owning window.
		controller.workDone(booking);
	}
	//	scrollToLast -----------------------------------------------------------------------------
	public void scrollToLast() {
		int max, min, cur;
		
		max = scrollPane.getVerticalScrollBar().getMaximum();
		min = scrollPane.getVerticalScrollBar().getMinimum();
		cur = scrollPane.getVerticalScrollBar().getVisibleAmount();
		float h = (max-min)/10080.0F;
		// Setting the maximum scrolls to the bottom; the scroll bar model limits the value to
		// maximum minus the visible amount.
		scrollPane.getVerticalScrollBar().setValue( max );
	}	
	//	maxHeight ------------------------------------------------------------------------
	public int maxHeight( int height ) {
		
			//	auto calc require height, then use the smallest value
		int intercellHeight = table.getRowMargin() * 2;		//	in pixels
		// One extra row covers the header. With cellHeight 18, row margin 0 and 10 bookings, y is
		// 198; with 2 px top and bottom insets a request of 300 becomes 194, while 150 stays 150.
		int y = (cellHeight+intercellHeight) *(bookingArray.size()+1);
		int borderHeight = scrollPane.getInsets().top + scrollPane.getInsets().bottom;
		
		// y is only zero when the row height is zero; the requested height is then returned
		// unchanged.
		if( y == 0 ) y = height;
		else if ( height > y-borderHeight ) height = y-borderHeight;
		return( height );		
	}
	//	h/scrollpos-----------------------------------------------------------------------------
	public void getHorizScrollPos() {
		// Stores the position for setHorizScrollPos to restore later.
		horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
	}
	public void setHorizScrollPos() {
		scrollPane.getHorizontalScrollBar().setValue( horizontalScrollPosition );
	}	
	//	scrollViewResized ------------------------------------------------------------------------
	public void scrollViewResized() {
		
		// A pane narrower than rowWidth (say 500 against 600) gets a permanent horizontal bar and
		// no auto-resize, so columns keep their widths and scroll; otherwise the last column
		// stretches to fill the pane.
		if( scrollPane.getSize().width < rowWidth ) {
			scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
			table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		} else {
			scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
			table.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
		}		
	}
		//------------------------------------------------------------------------------------
}
