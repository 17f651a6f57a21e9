/*
 * Turns one user's flights and results into chart cells for one row. The static fields (date
 * range, cell sizes, pixels per day and minute) are shared by every row and by GraphicalCell.
 * Callers set startDate, endDate and dayCellWidth before filling. fillFlights builds one grey bar
 * per day of flights, fillResults builds one coloured marker per matching result, and the lookup
 * and selection methods work on the result cells.
 */
package ZalvaNo;

import DataController.Flight.Flight;
import DataController.ZalvaNo.ZalvaNo;
import DataController.Preferences.UserPref;
import DataController.Users.User;

import StdLib.DateTime;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.ArrayList;

public class GraphicalRow
{
	/**
	 * Set by the caller; the constructor sets only the cell sizes.
	 */
	public static long startDate;
	public static long endDate;
	public static int profCellWidth;
	public static int profCellHeight;
	public static int dayCellWidth;

	/**
	 * Pixels per day. It is computed only while still zero and then kept for all rows, so it needs
	 * to be set back to zero before a new range is drawn.
	 */
	public static float deltaXDay = 0.0f;
	public static float deltaXMin;

	public ArrayList<GraphicalCell>resultsArray = new ArrayList<GraphicalCell>();
	public ArrayList<GraphicalCell>flightsArray = new ArrayList<GraphicalCell>();
	
	public UserPref userPref;
	public User user;
	public int row;

	/**
	 * Each new row overwrites the shared cell height and width used by every row.
	 */
	public GraphicalRow( UserPref userPref, int pRow , User user, int cellHeight, int cellWidth)
	{
		this.userPref = userPref;
		this.user =  user;
		this.row = pRow;
		profCellHeight = cellHeight;
		profCellWidth = cellWidth;
		
	}
	
    public void fillFlights(ArrayList<Flight> flightArray, FontMetrics fontMetrics )
	{
		int cnt =  0;
		int profHt;
		float cellHeight;
		Flight flight;
		long dateRange[];
		long lastDate = 0L;

		// Example: profCellWidth 700 and a range of 10080 minutes (7 days) gives 100 px per day
		// and 100/1440 px per minute.
		if( deltaXDay == 0.0F )
		{
			deltaXDay = ((profCellWidth) / (float)((endDate - startDate) / (60L * 24)));
			deltaXMin = deltaXDay / (60 * 24);
		}
		
		flightsArray.clear();

		for(int index = 0;index < flightArray.size(); index++ )
		{
			flight = flightArray.get(index);

			// Flights with ata 0 are skipped, as are departures outside the range.
			if( flight.ata == 0 )
				continue;

			if( flight.atd > endDate || flight.atd < startDate )
				continue;

			dateRange = DateTime.splitDate(flight.atd);

			// Only consecutive flights on the same day are counted together, so input sorted by
			// departure gives one bar per day.
			if( dateRange[0] == lastDate )
			{
				cnt += 1;
				continue;
			}
			
			// The first flight in range only starts the first day's count.
			if( lastDate == 0 )
			{
				lastDate = dateRange[0];
				cnt += 1;
				continue;
			}
			
			// A new day has started, so a bar is made for the finished lastDate.
			if( cnt != 0 )
			{
				GraphicalCell cell = new GraphicalCell();

				cellHeight = profCellHeight;

				// The count is mapped to a bar height in percent: 1-2 gives 20, 3 gives 40, 4
				// gives 60, 5-6 gives 80, and 7 or more gives 100.
				if( cnt > 6 )
				{
					profHt = 100;
				}
				else if( cnt > 4 )
				{
					profHt = 80;
				}
				else if( cnt > 3 )
				{
					profHt = 60;
				}
				else if( cnt > 2 )
				{
					profHt = 40;
				}
				else
				{
					profHt = 20;
				}
				
				cell.profColor = Color.LIGHT_GRAY;
				cell.profRect.width = dayCellWidth;
				cell.profRect.height = profCellHeight;

				cell.profRect.x = (int)(((lastDate - startDate ) / (60*24)) * deltaXDay);
				// Example: height 50 and 3 flights (40 percent) gives y = 50 - 20 = 30, measured
				// from the top.
				cell.profRect.y = (int)(cellHeight - ((cellHeight/100.0f)*profHt));

				flightsArray.add(cell);

				cnt = 1;
			}

			lastDate = dateRange[0];
		}

		// Emits the bar for the last day, which the loop itself never reaches.
		if( cnt != 0 )
		{
			GraphicalCell cell = new GraphicalCell();

			cellHeight = profCellHeight;

			if( cnt > 6 )
			{
				profHt = 100;
			}
			else if( cnt > 4 )
			{
				profHt = 80;
			}
			else if( cnt > 3 )
			{
				profHt = 60;
			}
			else if( cnt > 2 )
			{
				profHt = 40;
			}
			else
			{
				profHt = 20;
			}
			
			cell.profColor = Color.LIGHT_GRAY;
			cell.profRect.width = dayCellWidth;
			cell.profRect.height = profCellHeight;

			cell.profRect.x = (int)(((lastDate - startDate ) / (60*24)) * deltaXDay);
			cell.profRect.y = (int)(cellHeight - ((cellHeight/100.0f)*profHt));

			
			flightsArray.add(cell);
		}
	}

	public void fillResults(ArrayList<ZalvaNo> resultsArray, FontMetrics fontMetrics )
	{
		ZalvaNo prof;
		short profHt;

		// Only deltaXDay is computed here.
		if( deltaXDay == 0.0F )
		{
			deltaXDay = ((profCellWidth) / (float)((endDate - startDate) / (60L * 24)));
		}

		this.resultsArray.clear();

		GraphicalCell.startDate =  startDate;
		GraphicalCell.endDate = endDate;

		for(int index = 0;index < resultsArray.size(); index++ )
		{
			prof = resultsArray.get(index);

			if( prof.auditDate > endDate || prof.auditDate < startDate )
				continue;

			// Only results whose pilot equals the row user's memberIdent are kept.
			if( user.memberIdent.compareTo(prof.pilot) != 0 )
			{
				continue;
			}

			GraphicalCell cell = new GraphicalCell();

			short compensatedScore = ZalvaNo.calcScoreCompensated(prof);
			profHt = compensatedScore;
			cell.prof = prof;

			// Colour bands: 60 and up uses rgbColors[2], 50-59 uses [0], and below 50 uses [3].
			if( profHt >= 60)
			{
				cell.profColor = userPref.rgbColors[2];
			}
			else if( profHt >= 50)
			{
				cell.profColor = userPref.rgbColors[0];
			}
			else
			{
				cell.profColor = userPref.rgbColors[3];
			}
			// The height must be set before validate, which copies it to the width and uses it to
			// centre the marker.
			cell.profRect.height = 8;
			cell.validate(fontMetrics);
			this.resultsArray.add(cell);
		}
	}
 
	/**
	 * Returns the first result cell whose x span holds p.x, counting both edges; the y value is
	 * ignored.
	 */
	public ZalvaNo getProf( Point p)
	{
		GraphicalCell cell;

		if( p == null)
			return null;

		for(int index = 0;index < resultsArray.size(); index++ )
		{
			cell = resultsArray.get(index);
			if( cell == null )
				continue;

			if( p.x >= cell.profRect.x && p.x <= (cell.profRect.x + cell.profRect.width))
			{
				return cell.prof;
			}
		}
		return null;
	}

	/**
	 * Same search as getProf, but returns the cell itself.
	 */
	public GraphicalCell getCell( Point p)
	{
		GraphicalCell cell;

		if( p == null)
			return null;

		for(int index = 0;index < resultsArray.size(); index++ )
		{
			cell = resultsArray.get(index);
			if( cell == null )
				continue;

			if( p.x >= cell.profRect.x && p.x <= (cell.profRect.x + cell.profRect.width))
			{
				return cell;
			}
		}
		return null;
	}

	/**
	 * Passing null clears every selection; otherwise every cell with the same rectangle is
	 * selected.
	 */
	public void setSelected(GraphicalCell cell)
	{
		GraphicalCell tmp;
		
		for(int index = 0;index < resultsArray.size(); index++ )
		{
			tmp = resultsArray.get(index);
			
			if( cell == null)
			{
				tmp.selected = false;
			}
			else if( tmp.compare(cell) )
			{
				tmp.selected = true;
			}
			else
			{
				tmp.selected = false;
			}
		}
	}

	/**
	 * Selects each result cell whose record has the same pilot and audit date, and clears the
	 * rest.
	 */
	public void setSelectedFlight(ZalvaNo prof)
	{
		GraphicalCell cell;

		for(int index = 0;index < resultsArray.size(); index++ )
		{
			cell = resultsArray.get(index);
			
			if( cell.compareProf(prof) )
			{
				cell.selected = true;
			}
			else
			{
				cell.selected = false;
			}
		}
	}
}
