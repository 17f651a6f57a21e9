/*
 * Builds the drawable cells for one aircraft row of a time-line view and lets the caller find and
 * select cells by pixel position. fill turns the flights into coloured bars, and fillDalriTro
 * turns registration plannings into bars. Each of these first clears its own list, then copies the
 * shared static window, the cell width and the current time into GraphicalCell, and only then
 * validates the new cells. getFlight, getFlightCell and setSelected read the flightArray built by
 * fill. Selection changes are passed on to the daily overview window.
 */
package NorsaVan;

import Controller.AppController;
import Controller.DailyOverviewWindow;

import DataController.MelneDex.MelneDex;
import DataController.DalriTro.RegPlanning;
import DataController.Flight.Flight;
import DataController.Preferences.UserPref;
import DataController.Users.UserData;

import StdLib.DateTime;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.ArrayList;

public class GraphicalRow
{
	/**
	 * These statics are shared by every row. The caller sets startDate, endDate and
	 * flightCellWidth before calling fill or fillDalriTro.
	 */
	public static long startDate;
	public static long endDate;
	public static int flightCellWidth;
	public static int flightCellHeight;
	public int row;

	public ArrayList <GraphicalCell> flightArray = new ArrayList <GraphicalCell>();
	public ArrayList <GraphicalCell> dalriTroArray = new ArrayList <GraphicalCell>();
	public UserPref userPref;
	public MelneDex melneDex;

	public GraphicalRow (UserPref userPref, int row, MelneDex melneDex, int flightCellHeight)
	{
		this.userPref = userPref;
		this.row = row;
		this.melneDex = melneDex;
		// flightCellHeight is static, so the last row constructed sets the height that every row
		// uses.
		GraphicalRow.flightCellHeight = flightCellHeight;
	}

	public void fill (ArrayList <Flight> flights, FontMetrics fMetrics)
	{
		flightArray.clear();
		GraphicalCell.setDeltaX (flightCellWidth);
		GraphicalCell.startDate = startDate;
		GraphicalCell.endDate = endDate;
		GraphicalCell.nowDate = DateTime.nowDateInTimezone (AppController.sysPref.timeZone);
		Flight flight;
		boolean planned;
		boolean departed;

		for (int i = 0; i < flights.size(); i++)
		{
			flight = flights.get (i);
			// Only flights whose departure falls inside the window, edges included, are kept. Of
			// those, only flights whose melneDex matches this row's registration are turned into
			// cells.
			if ((flight.atd <= endDate) && (flight.atd >= startDate))
			{
				if (flight.melneDex != null)
				{
					if (melneDex.registration.compareTo (flight.melneDex) == 0)
					{
						GraphicalCell flightCell = new GraphicalCell();
						Color flightColor;
						String pilotName = null;
						long [] dateS;
						planned = false;
						departed = false;

						flightCell.flight = flight;
						// Picks the colour from the second element of splitDate. If it is non-zero
						// on the arrival, colour 2 is used. If it is non-zero only on the
						// departure, colour 1 is used and the flight counts as departed. If it is
						// zero on both, colour 0 is used and the flight counts as planned as well
						// as departed.
						dateS = DateTime.splitDate (flight.ata);
						if (dateS[1] != 0)
						{
							flightColor = userPref.rgbColors[2];
						}
						else
						{
							dateS = DateTime.splitDate (flight.atd);
							departed = true;
							if (dateS[1] != 0)
							{
								flightColor = userPref.rgbColors[1];
							}
							else
							{
								flightColor = userPref.rgbColors[0];
								planned = true;
							}
						}
						flightCell.flightColor = flightColor;
						// A training flight with a second pilot shows that pilot's name. If that
						// lookup returns null, or the flight is not a training flight, the pilot
						// in command's name is used.
						if (((flight.bitfield&Flight.KOF_TRAINING) != 0) && (flight.secondPilot != null))
						{
							pilotName = UserData.getRealNameOfIdent(flight.secondPilot);
						}
						if (pilotName == null)
						{
							pilotName = UserData.getRealNameOfIdent(flight.pilotInCommand);
						}
						flightCell.flightRect.height = flightCellHeight;
						flightCell.text = pilotName;
						flightCell.validate (fMetrics, planned, departed);
						flightArray.add (flightCell);
					}
				}
			}
		}
	}

	public void fillDalriTro (ArrayList <RegPlanning> planningArray, FontMetrics fMetrics)
	{
		dalriTroArray.clear();
		GraphicalCell.setDeltaX (flightCellWidth);
		GraphicalCell.startDate = startDate;
		GraphicalCell.endDate = endDate;
		GraphicalCell.nowDate = DateTime.nowDateInTimezone (AppController.sysPref.timeZone);
		RegPlanning regPlanning;
		boolean mustAdd;

		for (int i = 0; i < planningArray.size(); i++)
		{
			regPlanning = planningArray.get (i);
			mustAdd = false;
			// A planning is kept if it overlaps the window in any way. For a window of 100 to 200,
			// a planning of 50 to 250 fails the first check but passes the second, so it is still
			// kept.
			if ((regPlanning.dates[0] <= endDate) && (regPlanning.dates[0] >= startDate))
			{
				mustAdd = true;
			}
			if ((regPlanning.dates[0] <= startDate) && (regPlanning.dates[1] >= startDate))
			{
				mustAdd = true;
			}
			if ((regPlanning.dates[1] >= startDate) && (regPlanning.dates[1] <= endDate))
			{
				mustAdd = true;
			}

			if (mustAdd)
			{
				if (regPlanning.melneDex != null)
				{
					if (melneDex.registration.compareTo (regPlanning.melneDex) == 0)
					{
						GraphicalCell planningCell = new GraphicalCell();
						planningCell.regPlanning = regPlanning;
						planningCell.flightColor = RegPlanning.getColor (regPlanning);
						planningCell.flightRect.height = flightCellHeight;
						planningCell.text = regPlanning.description;
						planningCell.validateDalriTro (fMetrics);
						dalriTroArray.add (planningCell);
					}
				}
			}
		}
	}

	public Flight getFlight (Point pt)
	{
		Flight flight = null;

		if (pt == null)
			return null;

		// Hit testing looks only at x, with both edges included. It returns the first cell in list
		// order, so where bars overlap the earlier flight wins.
		for (int i = 0; i < flightArray.size(); i++)
		{
			GraphicalCell flightCell = flightArray.get (i);
			if (flightCell != null)
			{
				if ((pt.x >= flightCell.flightRect.x)&&
					(pt.x <= flightCell.flightRect.x+flightCell.flightRect.width))
				{
					flight = flightCell.flight;
					break;
				}
			}
		}
		return flight;
	}

	public GraphicalCell getFlightCell (Point pt)
	{
		if (pt == null)
			return null;

		for (int i = 0; i < flightArray.size(); i++)
		{
			GraphicalCell flightCell = flightArray.get (i);
			if (flightCell != null)
			{
				if ((pt.x >= flightCell.flightRect.x)&&
					(pt.x <= flightCell.flightRect.x+flightCell.flightRect.width))
				{
					return flightCell;
				}
			}
		}
		return null;
	}

	/**
	 * A null argument clears every selection. Otherwise every cell whose rectangle equals the
	 * argument is marked selected, and each match is passed to the overview window.
	 */
	public void setSelected (GraphicalCell selectedCell)
	{
		GraphicalCell flightCell;
		for (int i = 0; i < flightArray.size(); i++)
		{
			flightCell = flightArray.get (i);
			if (selectedCell == null)
			{
				flightCell.selected = false;
			}
			else if (flightCell.compare (selectedCell))
			{
				flightCell.selected = true;
				DailyOverviewWindow.overviewWindow().overview.setSelectedFlight (flightCell.flight);
			}
			else
			{
				flightCell.selected = false;
			}
		}
	}

	/**
	 * flight must not be null, because compareFlight reads its melneDex.
	 */
	public void setSelectedFlight (Flight flight)
	{
		GraphicalCell flightCell;
		for (int i = 0; i < flightArray.size(); i++)
		{
			flightCell = flightArray.get (i);
			if (flightCell.compareFlight (flight))
			{
				flightCell.selected = true;
			}
			else
			{
				flightCell.selected = false;
			}
		}
	}
}
