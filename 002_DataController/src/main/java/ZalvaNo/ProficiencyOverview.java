/*
 * Shows pilots' proficiency audit records inside a caller-supplied JScrollPane in one of three
 * forms: a table with one row per audit, a read-only text summary of remarks, or a graphical
 * timeline with one row per pilot over a 91-day page. finishInit is the entry point: it picks
 * records from the controller's selection (auditor, single pilot, pilot group or a preselected
 * list), copies them into proficiencyArray, and then chooses the view from the controller's
 * graphicMode and remarksMode flags. Each view is built in a fixed order: setHeaders fills
 * headers, setCellWidth derives cellWidth from them, and only then do createTable, or
 * initGraphicalRows and createGTable, read those lists by index. Renderers draw from the shared
 * proficiencyArray and rowData rather than from the table model, whose values are mostly
 * placeholders. The period buttons call switchPeriod, which shifts pageStartDate and pageEndDate
 * and calls finishInit again to rebuild the whole view.
 */
package ZalvaNo;

import Controller.AppController;
import Controller.OverviewLayout;

import DataController.Flight.FlightData;
import DataController.ZalvaNo.ZalvaNoData;
import DataController.ZalvaNo.ZalvaNo;
import DataController.Preferences.UserPref;
import DataController.Users.User;
import DataController.Users.UserData;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 *
 *  This class creates an overview of the pilots proficiency scores with audit information
 *
 */
public class ProficiencyOverview extends JTable {
	/**
	 * Static and overwritten by every constructor, so it refers to the most recently created
	 * overview.
	 */
	private static ProficiencyOverview instance;

	// Defaults
	private static FontMetrics      fontMetrics;
	/**
	 * Static like fontMetrics above, so all instances read and replace the same scroll pane; both
	 * the constructor and createGTable assign it.
	 */
	private static JScrollPane  scrollView;

	// Public
	public ArrayList<ZalvaNo>	proficiencyArray = new ArrayList<ZalvaNo>();
	/**
	 * Pilots shown as rows in graphical mode; index i here is also row i of nameTable and the
	 * GraphicalRow at rowData index i.
	 */
	public ArrayList<User> userArray;
	/**
	 * Dates are counted so that one day is 1440 units, as the header painter steps one day per
	 * 1440; after the constructor and switchPeriod the page spans 91 days.
	 */
	public long pageStartDate;
	public long pageEndDate;

	/**
	 * Supplies the current selection, the graphicMode and remarksMode flags, the title target, and
	 * fallback font and background.
	 */
	private ProficiencyOverviewWindow controller;
	/**
	 * One GraphicalRow per userArray entry, rebuilt by initGraphicalRows; the graphical cell
	 * renderer and profDoubleClick look rows up by table row index.
	 */
	private ArrayList<GraphicalRow> rowData = new ArrayList<GraphicalRow>();
	private Color bgColor;
	/**
	 * The table currently shown in the viewport; createRTextArea sets it to null for the remarks
	 * view.
	 */
	private JTable	table;
	private JTable	nameTable;
	/**
	 * These strings are both the visible column labels and the keys that setHeaders, setCellWidth,
	 * getScoreForColumn and getDataForColumn compare against, so editing one changes which column
	 * logic matches as well as the label.
	 */
	private static final String DATE 				= "Datum";
	private static final String TOTALSTARTS			= "Totaal Starts";
	private static final String INTERVAL			= "Interval";
	private static final String STARTS 				= "Starts";
	private static final String AUDITOR				= "Instructeur";
	private static final String PILOT				= "Vlieger";
	private static final String REMARKS				= "Opmerkingen";
	private static final String SCORE				= "Score";
	private static final String CURRENCY			= "Currency";
	private static final String COMPENSATED			= "Gecompenseerd";
	private static final String HIGH				= "Hoog";
	private static final String LOW					= "Laag";
	private static final String PILOTPROF			= "Pilot Proficiency ";
	private static final String STARTSEQUENCE		= "Start Volgorde Op";
	private JTextArea remarksTextArea;


	// Table items postions
	private ArrayList<String>	headers;
	/**
	 * Parallel to headers, index for index; in graphical mode setCellWidth appends two extra
	 * entries, the day width at index 2 and the plot width at index 3.
	 */
	private ArrayList<Integer>	cellWidth;
	/**
	 * Set from the font height in finishInit, then replaced by rowHeight in initGraphicalRows and
	 * by the row height plus margins in createGTable.
	 */
	private int					cellHeight;
	private int					headerCellHeight;
	/**
	 * Holds the value saved by getHorizScrollPos until setHorizScrollPos restores it; it starts at
	 * 0.
	 */
	private int					horizontalScrollPosition;
	private int					usedHeader = 0;
	private int					rowWidth;
	/**
	 * Replaced in the constructor by eight times the padded width of a digit, so graphical rows
	 * scale with the font.
	 */
	private int					rowHeight = 100;
	/**
	 * Recreated by every createGTable call, so these fields always refer to the buttons of the
	 * latest graphical view.
	 */
	private JButton				prevDay;
	private JButton				nextDay;

	/**
	 * Colours for the date scale: weekday fills the whole header, while weekend and today colours
	 * fill single day slots.
	 */
	private static Color						weekdayColor = new Color(252, 234, 196);
	private static Color						weekenddayColor = new Color(100, 188, 142);
	private static Color						todayColor = new Color(255, 122, 73);
	private static Color						lineColor = new Color(0, 0, 0);
	private static Color						ltLine;
	private static Color						utcLine;

	/**
	 * text[0] is shown for an out-of-range column name and for a cell whose data comes back empty.
	 */
	private static String	text[] = {
		"Error",
	};
	/**
	 * Static and only read here; both mouse listeners show it on a right-button press when it is
	 * non-null.
	 */
	private static JPopupMenu overviewPopupMenu;
	private JMenuItem	menuSetAtdNow;
	private JMenuItem	menuSetAtaNow;
	private UserPref userPref;
	/**
	 * HEADERS is the default per-audit layout; AHEADERS and MHEADERS add a pilot column for views
	 * that mix pilots; GHEADERS gives the name column and the plot column of the graphical view.
	 */
	private static final String HEADERS[]				= { DATE, TOTALSTARTS, INTERVAL, STARTS, SCORE, CURRENCY, COMPENSATED, LOW, HIGH, AUDITOR };
	private static final String AHEADERS[]				= { DATE, PILOT, TOTALSTARTS, INTERVAL, STARTS, SCORE, CURRENCY, COMPENSATED, LOW, HIGH };
	private static final String MHEADERS[]				= { DATE, PILOT, TOTALSTARTS, INTERVAL, STARTS, SCORE, CURRENCY, COMPENSATED, LOW, HIGH, AUDITOR };
	private static final String GHEADERS[]				= { PILOT, SCORE };
	private static final String RHEADERS[]				= { REMARKS };
	/**
	 * When true, setHeaders drops the five score columns; finishInit sets it from a bit of the
	 * user preference bitfield before each rebuild.
	 */
	private boolean	noResults = false;

 /**
  *
  **  Constructor to create a <CODE>ProficiencyOverview</CODE>  object.
  *
  * @param controller pointer to <CODE>ProficiencyOverviewWindow</CODE> interior class handling data changes
  * @param scrollView  <CODE>JScrollPane</CODE>
  */
	public ProficiencyOverview( ProficiencyOverviewWindow controller, JScrollPane scrollView ) {
		Font f = AppController.getFont();
		long now = DateTime.nowDateInTimezone( AppController.sysPref.timeZone );
		long seldate[];
		int diff;

		// Steps back to the start of the current week: subtracting diff days of 1440 units each
		// lands on the Monday that offsetFromMonday measures from.
		diff = DateTime.offsetFromMonday( now );

		now = now - ( diff * 1440 );
		seldate = DateTime.splitDate( now );

		this.controller = controller;
		pageEndDate = seldate[ 0 ];
		// The first page ends at that date and starts 91 days (13 weeks) earlier; because 91 and
		// the 28-day step in switchPeriod are multiples of 7, the page start keeps the same
		// weekday.
		pageStartDate = pageEndDate - ( 1440 * 91 );
		userPref = AppController.userEnv.userPref;

		// Falls back to the controller's font when the application has none; fontMetrics is
		// assigned only when a font is found.
		if ( f == null )
			f = this.controller.getFont();

		if ( f != null )
			fontMetrics = getFontMetrics( f );
		this.scrollView = scrollView;
		// Example: if "0" is 7 pixels wide, calcWidth returns 12 and each graphical row is 96
		// pixels high.
		rowHeight = calcWidth( fontMetrics, "0", 0 ) * 8;
		instance = this;
	}

	/**
	 * Returns the larger of the string's pixel width and minWidth, plus 5 pixels padding. Example:
	 * text 28 wide with minWidth 0 gives 33; text 40 wide with minWidth 75 gives 80.
	 */
	private static int calcWidth( FontMetrics fontMetrics, String str, int minWidth ) {
		int width = fontMetrics.stringWidth( str );

		if ( width < minWidth )
			width = minWidth;
		return width + 5;
	}

	/**
	 * Picks black text when the average of the three channels is above 127, otherwise white.
	 * Example: (252, 234, 196) averages 227, giving black; (0, 0, 0) gives white.
	 */
	private static Color getForegroundColor( Color back ) {
		int bb = ( back.getRed() + back.getGreen() + back.getBlue() ) / 3;

		if ( bb > 127 )
			return Color.BLACK;
		else
			return Color.WHITE;
	}

/** -----------------------------------------------------------------
/** Create array of the pilots present in the Proficiency array
/** -------------------------------------------------------------------
*/
	private static ArrayList<User> userArray( ArrayList<ZalvaNo> profArray ) {
		// Returns null for a null or empty list; otherwise the distinct pilots in order of first
		// appearance, skipping idents that UserData cannot resolve. Duplicates are detected with
		// indexOf, so equality follows User.equals.
		ArrayList<User> userArray;
		User  user;

		if ( profArray != null && profArray.size() > 0 ) {
			userArray = new ArrayList<User>();
			for ( int i = 0; i < profArray.size() ; i++ ) {
				user = ( User ) UserData.instance().findUserOnIdent( profArray.get( i ).pilot );
				if ( user != null && userArray.indexOf( user ) == -1 )
					userArray.add( user );
			}
			return userArray;
		}
		return null;
	}
/** -----------------------------------------------------------------
/** Provides a summary of the remarks in the proficiency array
/** -------------------------------------------------------------------
*/
	private static String fillRemarksSummary( ArrayList<ZalvaNo> proficiencyArray ) {
		// Builds one text block per audit that has a remark longer than one character: date, pilot
		// name, auditor name, then the remark.
		ZalvaNo	proficiency;
		String				rSummary = new String();
		String				sep = "";
		String				nextpilot = null;
		String				remarkSep = "\n--------------------------\n\n";
		String				pilotSep = "\n====================================================\n\n";
		short				max;
		int					cnt = 0;

		// Caps the number of remarks at the user's profHistory preference; a value of 0 falls back
		// to 20.
		max = AppController.userEnv.userPref.profHistory;

		// The list is passed to sortOnName before the loop, and the separator logic relies on the
		// resulting order keeping each pilot's entries next to each other.
		ZalvaNoData.sortOnName( proficiencyArray );
		if ( max == 0 )
			max = 20;

		for ( int i = 0; i < proficiencyArray.size(); i++ ) {
			proficiency = proficiencyArray.get( i );
			if ( ( proficiency.remarks != null ) && ( proficiency.remarks.length() > 1 ) ) {
				String				date[];

				date = DateTime.date2String( proficiency.auditDate, 'E', true );
				sep = remarkSep;
				// Separator rule: the first remark gets none, a remark for the same pilot as the
				// previous one gets the dashed line, and a change of pilot gets the double line
				// and records the new pilot.
				if ( nextpilot != null && nextpilot.compareTo( proficiency.pilot ) != 0 ) {
					sep = pilotSep;
					nextpilot = proficiency.pilot;
				}

				if ( nextpilot == null ) {
					nextpilot = proficiency.pilot;
					sep = "";
				}

				rSummary = rSummary + sep + date[0];
				rSummary = rSummary + "  " + UserData.getRealNameOfIdent( proficiency.pilot );
				rSummary = rSummary + "  " + UserData.getRealNameOfIdent( proficiency.auditor );
				rSummary = rSummary + "\n" + proficiency.remarks;

				// The count is checked after appending, so at most max remarks are included; the
				// default gives 20.
				if ( ++cnt >= max ) {
					break;
				}
			}
		}
		return rSummary;
	}

	/**
	 * Copies the given header set into this.headers, dropping Score, Currency, Compensated, High
	 * and Low when profOnly is set. Example: HEADERS with profOnly keeps Datum, Totaal Starts,
	 * Interval, Starts, Instructeur. It also stores profOnly into noResults and mode into
	 * usedHeader.
	 */
	private void setHeaders( int mode, boolean profOnly, String headers[] ) {
		String	header;

		if ( this.headers == null )
			this.headers = new ArrayList<String>();
		this.headers.clear();
		for ( int i = 0; i < headers.length; i++ ) {
			boolean doAdd = true;

			header = headers[ i ];

			if ( profOnly ) {
				if ( header.compareTo( SCORE ) == 0 )
					doAdd = false;
				if ( header.compareTo( CURRENCY ) == 0 )
					doAdd = false;
				if ( header.compareTo( COMPENSATED ) == 0 )
					doAdd = false;
				if ( header.compareTo( HIGH ) == 0 )
					doAdd = false;
				if ( header.compareTo( LOW ) == 0 )
					doAdd = false;
			}
			if ( doAdd ==  true )
				this.headers.add( header );
		}
		usedHeader = mode;
		noResults = profOnly;
	}

	/**
	 * Appends one width per header, each at least as wide as the header text and a sample value,
	 * then two graphical entries when graphicMode is on. Must run after setHeaders and before any
	 * table build, since the column models and renderers read these widths by index.
	 */
	private void setCellWidth( Font f, ArrayList<String> headers ) {
		int		i;
		String	header;
		ArrayList<User> users;

		users = UserData.instance().array();
		int width = 0;
		if ( cellWidth == null )
			cellWidth = new ArrayList<Integer>();
		cellWidth.clear();
		for ( i = 0; i < headers.size(); i++ ) {
			header = headers.get( i );

			if ( header.compareTo( DATE ) == 0 ) {
				// Nested calcWidth calls add padding twice. Example: sample 70 wide gives 75, then
				// a 40-wide header gives max(40, 75) + 5 = 80.
				width = calcWidth( fontMetrics, "00-00-0000", 0 );
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
			if ( header.compareTo( TOTALSTARTS ) == 0 ) {
				width = calcWidth( fontMetrics, "0000", 0 );
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
			if ( header.compareTo( INTERVAL ) == 0 ) {
				width = calcWidth( fontMetrics, "0000", 0 );
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
			if ( header.compareTo( STARTS ) == 0 ) {
				width = calcWidth( fontMetrics, "0000", 0 );
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
			if ( header.compareTo( SCORE ) == 0 ) {
				width = calcWidth( fontMetrics, "0000", 0 );
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
			if ( header.compareTo( CURRENCY ) == 0 ) {
				width = calcWidth( fontMetrics, "0000", 0 );
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
			if ( header.compareTo( COMPENSATED ) == 0 ) {
				width = calcWidth( fontMetrics, "0000", 0 );
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
			if ( header.compareTo( LOW ) == 0 ) {
				width = calcWidth( fontMetrics, "0000", 0 );
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
			if ( header.compareTo( HIGH ) == 0 ) {
				width = calcWidth( fontMetrics, "0000", 0 );
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
			if ( header.compareTo( AUDITOR ) == 0 || header.compareTo( PILOT ) == 0 ) {
				// Passing width - 5 as the minimum carries the running maximum across all users,
				// since calcWidth adds the 5 back; the column ends as wide as the longest real
				// name or the header, whichever is larger.
				for ( int j = 0; j < users.size(); j++ ) {
					User user = ( User ) users.get( j );
					width = calcWidth( fontMetrics, user.realName, width - 5 );
				}
				cellWidth.add( new Integer( calcWidth( fontMetrics, header, width ) ) );
			}
		}
		if ( controller.graphicMode ) {
			// Day slot width is the bare width of two digits, without padding, stored at index 2.
			width = calcWidth( fontMetrics, "00", 0 );

			cellWidth.add( new Integer( width - 5 ) );  // Time interval
			// Plot width is 91 day slots or the Score label, whichever is wider, plus 5. Example:
			// a 14-pixel slot gives max(label, 1274) + 5 = 1279 at index 3.
			width = calcWidth( fontMetrics, SCORE, ( width - 5 ) * 91 );
			cellWidth.add( new Integer( width ) );
		 }

	}

	/**
	 * Returns the numeric score behind a score column and 0 for every other column; the table
	 * renderer colours only cells whose value is above 0, so text columns keep the plain
	 * background.
	 */
	private int getScoreForColumn( int column, ZalvaNo proficiency ) {
		String header;
		short  score = 0;
		header = ( String ) headers.get( column );

		if ( header.compareTo( SCORE ) == 0 )
			score = proficiency.score;

		if ( header.compareTo( CURRENCY ) == 0 )
			score = proficiency.timeScore;

		if ( header.compareTo( COMPENSATED ) == 0 )
			score = proficiency.compensatedScore;

		if ( header.compareTo( LOW ) == 0 )
			score = ZalvaNo.minScore( proficiency );

		if ( header.compareTo( HIGH ) == 0 )
			score = ZalvaNo.maxScore( proficiency );

		return( ( int ) score );
	}

	/**
	 * Formats the audit field that matches the column's header; an unmatched header yields "",
	 * which the renderer replaces with text[0].
	 */
	private String getDataForColumn( int column, ZalvaNo proficiency ) {
		String header;
		String data = "";

		String []tm = {"", "" };
		header = ( String ) headers.get( column );

		if ( header.compareTo( DATE ) == 0 )
			data = DateTime.date2String( proficiency.auditDate, 'E', true )[0];
		if ( header.compareTo( TOTALSTARTS ) == 0 )
			data = String.format( "%d", proficiency.totalStartsBefore );
		if ( header.compareTo( INTERVAL ) == 0 )
			data = String.format( "%d", proficiency.intervalProfDays );
		if ( header.compareTo( STARTS ) == 0 )
			data = String.format( "%d", proficiency.auditStarts );
		if ( header.compareTo( SCORE ) == 0 )
			data = String.format( "%d", proficiency.score );
		if ( header.compareTo( CURRENCY ) == 0 )
			data = String.format( "%d", proficiency.timeScore );
		if ( header.compareTo( COMPENSATED ) == 0 )
			data = String.format( "%d", proficiency.compensatedScore );
		if ( header.compareTo( LOW ) == 0 )
			data = String.format( "%d", ZalvaNo.minScore( proficiency ) );
		if ( header.compareTo( HIGH ) == 0 )
			data = String.format( "%d", ZalvaNo.maxScore( proficiency ) );
		if ( header.compareTo( AUDITOR ) == 0 )
			data = UserData.getRealNameOfIdent( proficiency.auditor );
		if ( header.compareTo( PILOT ) == 0 )
			data = UserData.getRealNameOfIdent( proficiency.pilot );

		return data;
	}

/** -----------------------------------------------------------------
/** Creates a table from the proficiency array and add popupmenu
/** -------------------------------------------------------------------
*/
	private JTable createTable( JScrollPane tv, FontMetrics fontMetrics ) {
		// The data model only supplies counts and names; each cell's text and colour come from the
		// renderer reading proficiencyArray by row and headers by column.
		Font f = AppController.getFont();
		this.fontMetrics = fontMetrics;
		AbstractTableModel dataModel = new AbstractTableModel() {

			public int getColumnCount() {
				return headers.size();
			}
			public int getRowCount() {
				return proficiencyArray.size();
			}
			public String getColumnName( int column ) {
				String colHeader = text[0];

				if ( column >= 0 && column < headers.size() )
					colHeader = ( String ) headers.get( column );
				return colHeader;
			}

			public Object getValueAt( int row, int column ) {
				return "";
			}
		};

		// Columns are added only by createDefaultColumnsFromModel below, because JTable does not
		// auto-create columns when a column model is passed in; by then table is assigned, so
		// addColumn can call it.
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {
			boolean first = true;

			public void addColumn( TableColumn column ) {
				int i = column.getModelIndex();
				int width;

				width = ( ( Integer ) cellWidth.get( i ) ).intValue();

				// The first nine columns get a fixed width; a column at model index 9 or above
				// only gets a minimum and absorbs spare width. Example: HEADERS has ten entries,
				// so Instructeur stretches; with the five score columns dropped no index reaches
				// 9.
				if ( i < 9 ) {
					column.setMinWidth( width );
					column.setMaxWidth( width );
					column.setPreferredWidth( width );
				} else {

					column.setMinWidth( width );
					table.setAutoResizeMode( AUTO_RESIZE_LAST_COLUMN );
				}
				super.addColumn( column );
			}
		};

		table = new JTable( dataModel, columnModel );

		table.setFont( f );
		// cellHeight here is the font height plus 2 that finishInit set just before, padded by the
		// row margin above and below.
		table.setRowHeight( cellHeight + table.getRowMargin() * 2 );
		table.createDefaultColumnsFromModel();
		table.getTableHeader().setReorderingAllowed( false );

		table.setCellSelectionEnabled( false ); // Select an entire row
		table.setRowSelectionAllowed( true ); //

		bgColor = controller.getBackground();

		JViewport tableHeader = new JViewport();
		tableHeader.setView( table );
		tableHeader.setPreferredSize( table.getMaximumSize() );

		tv.setRowHeader( null );
		table.setAutoResizeMode( AUTO_RESIZE_LAST_COLUMN );
		tv.setViewportView( table );

		/* -------------- Mouse Events on Table ---------*/
		MouseListener mouseListener = new MouseListener() {

			public void mousePressed( MouseEvent e ) {
				if ( e.getButton() != MouseEvent.BUTTON3 || overviewPopupMenu == null ) {
					return;
				}
				overviewPopupMenu.show( e.getComponent(), e.getX(), e.getY() );
			}

			public void mouseReleased( MouseEvent e ) {
			}

			public void mouseEntered( MouseEvent e ) {
			}

			public void mouseExited( MouseEvent e ) {
			}

			public void mouseClicked( MouseEvent e ) {
				// Uses the selection left by the press of the double click rather than the mouse
				// position.
				int row = table.getSelectedRow();
				int column = table.getSelectedColumn();

				if ( e.getClickCount() < 2 )
					return; // only double clicks

				tableDoubleClick( row, column );
			}
		};
		table.addMouseListener( mouseListener );


		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer( ) {
			public Component getTableCellRendererComponent( JTable table,
						Object value, boolean selected, boolean focused, int row, int column ) {

				ZalvaNo proficiency = null;
				// The placeholder value only sets up the label; the real text is set with setText
				// once the audit for this row is found.
				Component comp = super.getTableCellRendererComponent( table, "nil", selected, focused, row, column );
				Color fg, bg;
				int score;

				bg = bgColor;
				fg = Color.BLACK;

				// A row outside proficiencyArray renders as an empty cell in the default colours
				// instead of failing.
				if ( row >= 0 && row < proficiencyArray.size() )
					proficiency = proficiencyArray.get( row );

				if ( proficiency == null ) {
					comp.setBackground( bg );
					comp.setForeground( fg );
					if ( selected )
						setBorder( UIManager.getBorder( AppController.prog[0] ) );
					String tx = "";
					setText( tx );
					return comp;
				}

				String data = "";
				String []tm = {"", "" };
				if ( selected ) {
					setBorder( UIManager.getBorder( AppController.prog[0] ) );
					bg = userPref.rgbColors[6];
				} else {
					score = getScoreForColumn( column, proficiency );
					// Background bands: a score of 60 or more uses rgbColors[2], 40 to 50 uses
					// rgbColors[3], and any other positive score keeps the panel background.
					// Example: 55 stays plain, 45 takes the second colour.
					if ( score > 0 ) {
						if ( score >= 60 )
							bg = AppController.userEnv.userPref.rgbColors[2];
						else if ( ( score >= 40 ) && ( score <= 50 ) )
							bg = AppController.userEnv.userPref.rgbColors[3];

					}
				} // end of selected

				// The text colour is derived from the final background, so selected and
				// score-coloured cells stay readable.
				fg = ProficiencyOverview.getForegroundColor( bg );

				comp.setBackground( bg );
				comp.setForeground( fg );

				data = getDataForColumn( column, proficiency );
				if ( data == null || data.length() < 1 ) {
					data = text[0];
				}

				setText( data );
				return comp;
			}
		};

		for ( int i = 0; i < headers.size(); i++ ) {
			table.getColumnModel().getColumn( i ).setCellRenderer( renderer );
		}


		// rowWidth totals every cell width plus the intercell spacing per column.
		rowWidth = 0;
		for ( int i = 0 ; i < cellWidth.size(); i++ )
			rowWidth += ( ( Integer ) cellWidth.get( i ) ).intValue() + table.getIntercellSpacing().width;

		return table;
	}
/** -----------------------------------------------------------------
/** Creates a remarks text area from the proficiency array
/** -------------------------------------------------------------------
*/
	private JTextArea createRTextArea( JScrollPane tv, FontMetrics fontMetrics ) {
		Font					f = AppController.getFont();
		String					tx;

		// The summary is built from proficiencyArray, which finishInit has already filtered to
		// entries with remarks.
		tx = ProficiencyOverview.fillRemarksSummary( proficiencyArray );
		if ( table != null )
			table = null;

		Dimension s = tv.getSize();
		Rectangle r = tv.getBounds();

		// The viewport is emptied before the text area is installed so that the old table no
		// longer occupies it.
		tv.setViewportView( null );
		this.fontMetrics = fontMetrics;

		remarksTextArea = new JTextArea();
		remarksTextArea.setFont( f );

		JViewport rtaHead = new JViewport();
		rtaHead.setView( remarksTextArea );
		rtaHead.setPreferredSize( s );

		tv.setViewportView( remarksTextArea );

		// A summary of 10 characters or fewer leaves the text area empty.
		if ( tx.length() > 10 )
			remarksTextArea.setText( tx );
		// Moves the caret to the start so the view opens at the top of the text instead of
		// following the caret to the end.
		remarksTextArea.setCaretPosition( 0 );
		remarksTextArea.setEditable( false );

		return remarksTextArea;
	}

	/**
	 * Fills the static GraphicalRow fields that all rows share (page range, plot and day widths,
	 * cell height) and then builds one row per pilot in userArray. It needs setCellWidth to have
	 * run in graphical mode, because indexes 2 and 3 exist only there.
	 */
	private void initGraphicalRows() {
		User	user;
		ArrayList<ZalvaNo> proficiencyArray;
		ArrayList flightArray;
		FontMetrics fm = fontMetrics;
		GraphicalRow	graphicalRow;

		rowData.clear();

		cellHeight = rowHeight;
		GraphicalRow.startDate = pageStartDate;
		GraphicalRow.endDate = pageEndDate;
		GraphicalRow.profCellWidth = cellWidth.get( 3 ).intValue();
		GraphicalRow.profCellHeight = cellHeight;
		GraphicalRow.dayCellWidth = cellWidth.get( 2 ).intValue();

		if ( userArray != null ) {
			for ( int i = 0; i < userArray.size(); i++ ) {
				user = ( User ) userArray.get( i );

				graphicalRow = new GraphicalRow( userPref, i, user, cellHeight, GraphicalRow.profCellWidth );

				// Each row loads the pilot's full audit history plus the flights within the page
				// range; this local list is separate from the proficiencyArray field.
				proficiencyArray = ZalvaNoData.instance().loadPilotData( user.memberIdent );
				flightArray = FlightData.instance().loadDataOfPilot( user.memberIdent, 0, 0, pageStartDate, pageEndDate, false, true, true, false, null );
				graphicalRow.fillResults( proficiencyArray, fm );
				graphicalRow.fillFlights( flightArray, fm );
				rowData.add( graphicalRow );
			}
		}
	}

	/**
	 * Builds the graphical view as two tables that share one data model: table keeps only the
	 * second model column (the plot) and nameTable keeps only the first (the names). nameTable
	 * goes into the row header so names stay fixed while the plot scrolls sideways.
	 */
	private JTable createGTable( JScrollPane scrollView, FontMetrics fontMetrics ) {
		Font					f;

		Color cornerColor =  new Color( 212, 208, 200 );

		f = UserPref.overviewFont( userPref );
		ProficiencyOverview.scrollView = scrollView;

		this.fontMetrics = fontMetrics;

		AbstractTableModel dataModel = new AbstractTableModel() {

			public int getColumnCount() {
				return headers.size();
			}
			public int getRowCount() {
				if ( userArray == null )
					return 0;
				return userArray.size();
			}
			public String getColumnName( int column ) {
				String colHeader = text[0];

				if ( column >= 0 && column < headers.size() )
					colHeader = ( String ) headers.get( column );
				return colHeader;
			}

			public Object getValueAt( int row, int column ) {
				String name = "";
				User user = null;
				String []tm = {"", "" };

				// Only column 0 carries a value, the pilot's real name; the plot column is drawn
				// entirely by its renderer.
				if ( row >= 0 && row < userArray.size() )
					 user = ( User ) userArray.get( row );

				if ( user == null )
					return "";

				if ( column == 0 )
					name = user.realName;
				else
					return 0;

				return name;
			}
		};

		DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {
			boolean first = true;

			public void addColumn( TableColumn column ) {
				int width;

				// The first model column is skipped because nameTable shows it; the second gets
				// the plot width from cellWidth index 3.
				if ( first ) {
					first = false;
					return; // Don't copy the first one
				}
				// the second one is used for daily rows
				width = ( ( Integer ) cellWidth.get( 3 ) ).intValue();

				column.setMinWidth( width );
				column.setMaxWidth( width );
				super.addColumn( column );
			}
		};

		DefaultTableColumnModel columnModel2 = new DefaultTableColumnModel() {
			boolean first = true;

			public void addColumn( TableColumn column ) {
				int width;

				// Only the first model column is kept, sized to the name width at cellWidth index
				// 0; later columns are ignored.
				if ( first ) { // the first one is for the name column
					first = false;
					width = ( ( Integer ) cellWidth.get( 0 ) ).intValue();
					column.setMinWidth( width );
					column.setMaxWidth( width );
					column.setPreferredWidth( width );
					super.addColumn( column );
				}
			}
		};

		table = new JTable( dataModel, columnModel ); // This table displays the day data
		table.setFont( f );
		table.getTableHeader().setFont( f );
		table.setRowHeight( rowHeight );

		nameTable = new JTable( dataModel, columnModel2 ); // This displays the name in the left column
		nameTable.setFont( f );
		nameTable.setRowHeight( rowHeight );

		table.createDefaultColumnsFromModel();
		nameTable.createDefaultColumnsFromModel();

		// Sharing the selection model makes a row selected in either table appear selected in
		// both.
		table.setSelectionModel( nameTable.getSelectionModel() );
		table.setCellSelectionEnabled( true );
		table.getTableHeader().setReorderingAllowed( false );

		table.setBackground( cornerColor );
		nameTable.setBackground( cornerColor );

		nameTable.setCellSelectionEnabled( true ); // Select an entire row

		JViewport rowHeader = new JViewport();
		rowHeader.setView( nameTable );
		rowHeader.setPreferredSize( nameTable.getMaximumSize() );

		table.setAutoResizeMode( AUTO_RESIZE_OFF );

		Dimension d = nameTable.getMaximumSize();
		// The lower-left corner is as wide as the name column and as high as the horizontal
		// scrollbar; each button takes half that width.
		d.height = scrollView.getHorizontalScrollBar().getHeight();

		JPanel cornerPanel = new JPanel();

		cornerPanel.setLayout( new BorderLayout( ) );
		cornerPanel.setSize( d );
		cornerPanel.setPreferredSize( d );
		cornerPanel.setMaximumSize( d );

		prevDay = new JButton( "<<" ); // prev
		prevDay.setSize( d.width / 2, d.height );

		prevDay.setPreferredSize( prevDay.getSize() );
		prevDay.setBorder( BorderFactory.createEtchedBorder() );

		prevDay.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				switchPeriod( -1 );
			}
		} );


		nextDay = new JButton( ">>" ); // next
		nextDay.setSize( d.width / 2, d.height );

		nextDay.setPreferredSize( nextDay.getSize() );
		nextDay.setBorder( BorderFactory.createEtchedBorder() );
		nextDay.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				switchPeriod( 1 );
			}
		} );

		cornerPanel.add( prevDay, BorderLayout.WEST );
		cornerPanel.add( nextDay, BorderLayout.EAST );

		scrollView.setViewportView( table );
		scrollView.setRowHeader( rowHeader );
		// These strings equal the ScrollPaneConstants corner keys, so the name header sits above
		// the names and the period buttons sit beside the scrollbar.
		scrollView.setCorner( "UPPER_LEFT_CORNER", nameTable.getTableHeader() );
		scrollView.setCorner( "LOWER_LEFT_CORNER", cornerPanel );

		/* -------------- Mouse Events on Table ---------*/
		MouseListener mouseListener = new MouseListener() {

			public void mousePressed( MouseEvent e ) {
				if ( e.getButton() != MouseEvent.BUTTON3 || overviewPopupMenu == null ) {
					return;
				}
				overviewPopupMenu.show( e.getComponent(), e.getX(), e.getY() );
			}

			public void mouseReleased( MouseEvent e ) {
			}

			public void mouseEntered( MouseEvent e ) {
			}

			public void mouseExited( MouseEvent e ) {
			}

			public void mouseClicked( MouseEvent e ) {
				// did we click on a row?
				Point p = e.getPoint( );
				// The row is taken from the click position, and the point is passed on so the row
				// can find which score box was hit.
				int row = table.rowAtPoint( p );

				if ( e.getClickCount() < 2 )
					return;

				profDoubleClick( row, p );
			}

		};
		table.addMouseListener( mouseListener );

		// Header renderer drawing the date scale

		DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer() {

			// Returns the header component without text; the date scale is drawn in paint below.
			public Component getTableCellRendererComponent( JTable table,
					Object value, boolean selected, boolean focused, int row, int column ) {

				// We don't render the header here, only get some height and width data
				// the text is drawn in the paint routine

				return super.getTableCellRendererComponent( table, "nil", selected, focused, row, column );
			}

			// ------- Draw the column header here ---------------------------
			public void paint( Graphics g ) {
				Dimension size = table.getTableHeader().getSize();
				int x = 0;
				int weekday;
				// With a 91-day page there are 91 slots. Example: a 1279-pixel plot gives gridSize
				// of about 14.05 pixels per day.
				int ndays = ( int ) ( ( pageEndDate - pageStartDate ) / 1440 );
				float gridStart = ( float ) 0, gridSize = ( float ) 0, w = 0, x1;
				boolean separate = false;
				long julianDate = pageStartDate;
				long today = DateTime.nowDateInTimezone( AppController.sysPref.timeZone );
				// today is truncated to a day boundary so it can equal julianDate, which advances
				// in whole days from pageStartDate.
				today = ( today / 1440 ) * 1440;
				gridSize = ( float ) ( ( Integer ) cellWidth.get( 3 ) ).intValue() / ( float ) ndays;
				gridStart = ( float ) 0;
				w = ( ( Integer ) cellWidth.get( 3 ) ).intValue() / 1440.0F;

				if ( g == null )
					return; // Nothing to paint on

				g.setColor( ProficiencyOverview.weekdayColor );

				g.fillRect( 0, 0, size.width, size.height );
				g.setColor( lineColor );

				g.drawRect( 0, 0, size.width - 1, size.height - 1 );

				for ( int i = 0; i < ndays; i++ ) {
					x1 = ( int ) ( ( i * gridSize ) + gridStart );
					// Every seventh slot, counted from the page start, gets a full-height line and
					// a date label, and only those slots are checked for the today or weekend
					// fill; the other days get a short tick of one eighth of the height.
					if ( ( i % 7 ) == 0 ) { // Add the date every seventh day
						String s[];

						s =  DateTime.date2String( julianDate, 'E', true );

						// Day colour in header
						weekday = DateTime.weekdayFromJulian( DateTime.date2Julian( julianDate ) );
						if ( julianDate == today ) { // Paint today red
							g.setColor( ProficiencyOverview.todayColor );
							g.fillRect( ( int ) x1, 0, ( int ) gridSize, size.height );
							g.setColor( lineColor );
							g.drawRect( 0, 0, size.width - 1, size.height - 1 );
						} else if ( weekday > 5 ) { // Otherwise paint Weekend days green
							g.setColor( ProficiencyOverview.weekenddayColor );
							g.fillRect( ( int ) x1, 0, ( int ) gridSize, size.height );
							g.setColor( lineColor );
							g.drawRect( 0, 0, size.width - 1, size.height - 1 );
						}
						g.drawLine( ( int ) x1, size.height, ( int ) x1, 0 );
						g.drawString( String.format( "%s", s[0] ), ( int ) x1 + 1, size.height - ( size.height / 2 ) - 3 );
						separate = true;
					} else {
						g.drawLine( ( int ) x1, ( int ) size.height, ( int ) x1, ( int ) ( size.height - ( size.height / 8 ) ) );
					}
					julianDate += 1440L;
				}
			}
		};

		table.getColumnModel().getColumn( 0 ).setHeaderRenderer( headerRenderer );

		Dimension headerDim = table.getTableHeader().getPreferredSize();

		// The header is made twice its default height, and that height is kept in
		// headerCellHeight.
		headerDim.height = headerDim.height * 2;
		table.getTableHeader().setPreferredSize( headerDim );

		headerCellHeight = ( int ) headerDim.height;

		cellHeight = table.getRowHeight();
		cellHeight += table.getRowMargin() * 2 ;


		//----------------------- Create Renderer to draw the cell data ------//

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			private int currentRow;
			private Rectangle currentBounds;
			public Component getTableCellRendererComponent( JTable table,
										 Object value, boolean selected, boolean focused, int row, int column ) {
				// Select for name column or on input
				Component comp = super.getTableCellRendererComponent( table, "", false, focused, row, column );
				// Only the row index and the visible rectangle are recorded here; paintComponent
				// uses them to draw that row's GraphicalRow.
				GraphicalRow graphicalRow = rowData.get( row );

				this.currentRow = row;

				currentBounds = table.getVisibleRect();
				// This only gets the height and width of the available area
				return comp;
			}

			// ------------------------------------------------- Draw the cell content here ---------------------
			public void paintComponent( Graphics g ) {
				int x, y, w, h, nextX = -1, nextY = -1;
				Point lastPoint;
				GraphicalRow graphicalRow;
				graphicalRow = rowData.get( currentRow );


				lastPoint = null;

				Color c, tc;
				c = Color.BLACK;


				// Fill in the graphics area
				// Flight durations
				for ( int i = 0; i < graphicalRow.flightsArray.size(); i++ ) {

					GraphicalCell gf = graphicalRow.flightsArray.get( i );
					x = gf.profRect.x;
					y = gf.profRect.y;
					w = gf.profRect.width;
					h = gf.profRect.height;
					c = gf.profColor;
					// Shapes lying wholly left or right of the visible rectangle are skipped to
					// limit drawing.
					if ( x > currentBounds.x + currentBounds.width || x + w < currentBounds.x ) // Filter visible objects only
						continue;
					tc = OverviewLayout.getForegroundColor( c );
					g.setColor( c );
					g.fillRect( x, y, w, h );
				}

				// Proficiency scores
				for ( int i = 0; i < graphicalRow.resultsArray.size(); i++ ) {
					// Connect the boxes with lines
					GraphicalCell gp = graphicalRow.resultsArray.get( i );
					x = gp.profRect.x;
					y = gp.profRect.y;
					w = gp.profRect.width;
					h = gp.profRect.height;

					// The first box only seeds lastPoint; every later box draws a line from the
					// previous box's centre to its own. The line uses rgbColors[2] when the new
					// centre is at or below the previous one on screen, otherwise rgbColors[3].
					if ( lastPoint == null ) { // first loop
						lastPoint = new Point();
						lastPoint.x = x + w / 2;
						lastPoint.y = y + h / 2;
					} else {
						nextX = x + w / 2;
						nextY = y + h / 2;

						if ( x < 0 )
							x = 0;
						if ( lastPoint.y <= nextY ) {
							g.setColor( userPref.rgbColors[2] );
						} else {
							g.setColor( userPref.rgbColors[3] );
						}

						g.drawLine( lastPoint.x, lastPoint.y, nextX, nextY );

						lastPoint.x = nextX;
						lastPoint.y = nextY;
					}
					// lastPoint is updated before the visibility test, so lines stay continuous
					// even when boxes on either side are off screen.
					c = gp.profColor;
					if ( gp.selected == true )
						c = userPref.rgbColors[6];
					if ( x > currentBounds.x + currentBounds.width || x + w < currentBounds.x ) // Filter visible objects only
						continue;

					tc = OverviewLayout.getForegroundColor( c );

					g.setColor( c );
					g.fillRect( x, y, w - 1, h - 1 );
					g.drawRect( x, y, w - 2, h - 2 );
				}
			}

		};

		table.getColumnModel().getColumn( 0 ).setCellRenderer( renderer );
		table.setOpaque( false );
		return table;
	}

	/**
	 * Row height for the text views: font height plus 2 pixels.
	 */
	private int columnHeight( FontMetrics fM ) {

		return fM.getHeight() + 2;

	}
	/**
	 * Moves the page by 28 days in the given direction, keeps it 91 days long and rebuilds the
	 * whole view. Example: a start of S becomes S - 40320 for dir -1. A dir of 0 keeps the start
	 * but still rebuilds.
	 */
	private void switchPeriod( int dir ) {

		if ( dir < 0 ) {
			pageStartDate -= ( ( 1440 * 7 * 4 ) );
			nextDay.setEnabled( true );
		}
		if ( dir > 0 ) {
			pageStartDate += ( ( 1440 * 7 * 4 ) );
			prevDay.setEnabled( true );
		}

		pageEndDate = pageStartDate + ( 1440 * 91 );
		finishInit();
	}

	private void profDoubleClick( int row, Point p ) {
		GraphicalRow graphicalRow;
		ZalvaNo	prof = null;

		graphicalRow = rowData.get( row );

		// getProf maps the click point to a score box in that row; a click that misses every box
		// returns null and does nothing.
		prof = graphicalRow.getProf( p );

		if ( prof == null )
			return;

		ProficiencyObject.showObject( prof.profCheckId );
		return;
	}
 /**
  ** --------------------------------------------------------------
  ** set the column headers and get proficiency array
  * --------------------------------------------------------------
	*/
	public void finishInit() {

		ArrayList<ZalvaNo> selectedProficiencyArray = null;
		String	title = null;
		// The flag is read from the preference bitfield on every rebuild, so a preference change
		// takes effect on the next call.
		if ( ( AppController.userEnv.userPref.bitfield & 0x2000000 ) != 0 )
			noResults = true;
		else
			noResults = false;

		scrollView.invalidate();
		scrollView.getViewport().removeAll();

		// Stale records are cleared first; the remarks branch below appends to this list, so
		// without the clear entries would pile up across rebuilds.
		if ( proficiencyArray != null )
			 proficiencyArray.clear();


		// Sources are tried in a fixed priority: auditor, then single pilot, then pilot group,
		// then a preselected list; only the first non-null one is used.
		if ( controller.selectedAuditor != null ) {  // Show auditor data - > select by auditor
			selectedProficiencyArray = ZalvaNoData.instance().loadAuditorData( controller.selectedAuditor.memberIdent );
			title = String.format( "%s %s: %s", PILOTPROF, AUDITOR, controller.selectedAuditor.realName );
		} else if ( controller.selectedUser != null ) { // look at one pilot if he has been selected and use his name
			selectedProficiencyArray = ZalvaNoData.instance().loadPilotData( controller.selectedUser.memberIdent );
			title = String.format( "%s %s: %s", PILOTPROF, PILOT, controller.selectedUser.realName );
		} else if ( controller.selectedPilotArray != null ) { // Pilot user group has been selected. Collect the proficiency entries of all its members
			String		date[];

			if ( selectedProficiencyArray == null )
				selectedProficiencyArray = new ArrayList<ZalvaNo>();

			for ( int i = 0; i < controller.selectedPilotArray.size(); i++ ) {
				ArrayList<ZalvaNo> profArray2;
				User auditor = ( User ) controller.selectedPilotArray.get( i );

				profArray2 = ZalvaNoData.instance().loadPilotData( auditor.memberIdent );
				if ( profArray2 != null ) {
					for ( int j = 0; j < profArray2.size(); j++ ) {
						 selectedProficiencyArray.add( profArray2.get( j ) );
					}
				}
			}

			// Group members' records are merged member by member and then sorted together; the
			// title shows the application's selected date.
			ZalvaNoData.sort( selectedProficiencyArray );
			date = DateTime.date2String( AppController.userEnv.selectedDate, 'E', true );
			title = String.format( "%s %s: %s", PILOTPROF, STARTSEQUENCE, date[0] );

		} else if ( controller.selectedProfArray != null ) { // Preselected proficiency entries
			title = String.format( "%s Mask", PILOTPROF );
			selectedProficiencyArray = controller.selectedProfArray;
		}

		controller.setTitle( title );

		if ( selectedProficiencyArray != null ) {
			if ( controller.remarksMode == false ) {
				// All records
				proficiencyArray = ( ArrayList<ZalvaNo> ) selectedProficiencyArray.clone();
			} else { // Remarks only show entries having remarks
				 for ( int i = 0; i < selectedProficiencyArray.size(); i++ ) {
					ZalvaNo proficiency = selectedProficiencyArray.get( i );
					// Remarks mode keeps only entries with a remark of at least two characters,
					// matching the cutoff used by fillRemarksSummary.
					if ( proficiency.remarks == null || proficiency.remarks.length() < 2 )
						continue;
					 proficiencyArray.add( proficiency );
				 }
			}
		}

		cellHeight = columnHeight( fontMetrics );

		if ( controller.graphicMode == true && controller.remarksMode == false ) {  //Graphical presentation
			if ( userArray != null )
				userArray.clear();

			// A selected pilot with no records still gets one empty row so the timeline and
			// flights can be shown; otherwise the rows are the distinct pilots in the records.
			if ( proficiencyArray == null || proficiencyArray.size() == 0 ) { // Selected user has no proficiency data
				if ( controller.selectedUser != null ) {
					if ( userArray == null )
						userArray = new ArrayList<User>();
					userArray.add( controller.selectedUser );
				}
			} else {
				userArray = userArray( proficiencyArray );
			}

			// Graphical build order matters: headers, then widths (adding the plot entries), then
			// the rows that read those widths, then the tables.
			setHeaders( 0, false, GHEADERS );
			setCellWidth( AppController.getFont(), headers );

			initGraphicalRows();

			createGTable( scrollView, fontMetrics );

		} else if ( controller.remarksMode == true ) { // --------------- Remarks summary
			createRTextArea( scrollView, fontMetrics );
			scrollView.revalidate();
		} else if ( controller.selectedAuditor != null || controller.selectedPilotArray != null ) { // we have an auditor, so we need column for pilot names
			setHeaders( 0, noResults, AHEADERS );
			setCellWidth( AppController.getFont(), headers );
			createTable( scrollView, fontMetrics );

		} else if ( controller.selectedProfArray != null ) {
			setHeaders( 0, noResults, MHEADERS );
			setCellWidth( AppController.getFont(), headers );
			createTable( scrollView, fontMetrics );

		} else {
			setHeaders( 0, noResults, HEADERS );
			setCellWidth( AppController.getFont(), headers );
			createTable( scrollView, fontMetrics );
		}
			// recalculate Column widths
		scrollViewResized();

		scrollToFirst();
	}

	public void tableDoubleClick( int row, int column ) {
		// Ignores -1, which the table returns when no row is selected.
		if ( row >= 0 && row < proficiencyArray.size() )
			ProficiencyObject.showObject( proficiencyArray.get( row ).profCheckId );
	}



	public void scrollToLast() {
		int max, min, visamount;
		float multiplier;

		max = scrollView.getVerticalScrollBar().getMaximum();
		min = scrollView.getVerticalScrollBar().getMinimum();
		visamount = scrollView.getVerticalScrollBar().getVisibleAmount();

		multiplier = ( float ) ( max - min ) / ( float ) ( 1440 * 7 );

		// Setting the maximum scrolls to the end; Swing clamps the value so the visible block
		// still fits.
		scrollView.getVerticalScrollBar().setValue( max );

	}

	public void scrollToFirst() {
		scrollView.getVerticalScrollBar().setValue( 0 ); // Will be handled by widget
	}
// ------------- Return maximum used Area ---------------------------
	public int maxHeight( int avail ) {
		int marg = 0;
		if ( table != null )
			marg = ( int ) ( table.getRowMargin() * 2 );
		int used = ( int ) ( ( cellHeight + marg ) * ( proficiencyArray.size() + 1 ) );
		int scroll = ( int ) ( scrollView.getInsets().top + scrollView.getInsets().bottom );

		// A zero result means zero row height, and then the space offered is returned unchanged.
		if ( used == 0 )
			return avail;

		if ( avail > used - scroll )
			avail = used - scroll;
		return avail;
	}

/**
 * Saves the horizontal scroll value so setHorizScrollPos can restore it after a rebuild; call this
 * one first.
 */
public void getHorizScrollPos() {
	horizontalScrollPosition = scrollView.getHorizontalScrollBar().getValue();
}

public void setHorizScrollPos() {
	scrollView.getHorizontalScrollBar().setValue( horizontalScrollPosition );
}

/**
 * Picks the horizontal scrollbar policy from the pane width compared with cellWidth entries 0 and
 * 3 plus spacing (in graphical mode, the name column plus the plot width). A narrower pane always
 * shows the scrollbar with auto-resize off; a wider one shows it as needed.
 */
public void scrollViewResized() {
	boolean	reformat = false;
	Dimension size = scrollView.getSize();
	int width, height;
	width = size.width;
	height = size.height;

	// The remarks view has no table or widths, so only the column header is emptied before
	// returning.
	if ( controller.remarksMode == true ) {
		if ( scrollView.getColumnHeader() != null )
			scrollView.getColumnHeader().removeAll();
		scrollView.invalidate();
		return;
	}

	if ( width < ( ( ( Integer ) cellWidth.get( 0 ) ).intValue() + ( ( Integer ) cellWidth.get( 3 ) ).intValue() + ( int ) table.getIntercellSpacing().width ) ) {

		scrollView.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
		table.setAutoResizeMode( AUTO_RESIZE_OFF );
	} else {
		scrollView.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		table.setAutoResizeMode( AUTO_RESIZE_LAST_COLUMN );
		width = ( ( Integer ) cellWidth.get( 0 ) ).intValue() + ( ( Integer ) cellWidth.get( 3 ) ).intValue() + ( int ) table.getIntercellSpacing().width;
		reformat = true;
	}

	if ( height > table.getHeight() ) {
		height = table.getHeight();
		reformat = true;
	}
	}
}
