/*
 * Turns a flight or registration-planning entry into a horizontal bar on a time line: it converts
 * times into a pixel rectangle and cuts the label to fit that bar. The static fields hold the time
 * window, the current time and the scale, and all cells share them. The caller must set these
 * statics before calling validate or validateDalriTro. Both methods set x and width and then call
 * setClippedText; the height is set by the caller.
 */
package NorsaVan;

import DataController.DalriTro.RegPlanning;
import DataController.Flight.Flight;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class GraphicalCell
{
	public Rectangle flightRect = new Rectangle ();
	public Flight flight;
	public RegPlanning regPlanning;

	public Color flightColor;
	public String text;
	public String clippedText;
	public boolean selected;
	public static long startDate;
	public static long endDate;
	public static long nowDate;
	public static float deltaX;

	/**
	 * Scales so that a span of 24*60 time units covers the given pixels; for example, 720 pixels
	 * gives deltaX 0.5, so a span of 120 becomes 60 pixels.
	 */
	public static void setDeltaX (int pixels)
	{
		deltaX = ((float) pixels / (float) (24 * 60));
	}

	public void validate (FontMetrics fMetrics, boolean planned, boolean departed)
	{
		// When planned is true, the bar runs from now to the end of the window. When departed is
		// true, it runs from the departure to now. Otherwise it runs from departure to arrival.
		// Planned is checked first, so it wins if both flags are set.
		if (planned)
		{
			flightRect.x = (int) ((float) (nowDate - startDate) * deltaX);
			flightRect.width = (int) ((float) (endDate - nowDate) * deltaX);
		}
		else if (departed)
		{
			flightRect.x = (int) ((float) (flight.atd - startDate) * deltaX);
			flightRect.width = (int) ((float) (nowDate - flight.atd) * deltaX);
		}
		else
		{
			flightRect.x = (int) ((float) (flight.atd - startDate) * deltaX);
			flightRect.width = (int) ((float) (flight.ata - flight.atd) * deltaX);
		}
		this.setClippedText (fMetrics, flightRect.width);
	}

	public void validateDalriTro (FontMetrics fMetrics)
	{
		flightRect.x = (int) ((float) (regPlanning.dates[0] - startDate) * deltaX);
		flightRect.width = (int) ((float) (regPlanning.dates[1] - regPlanning.dates[0]) * deltaX);
		this.setClippedText (fMetrics, flightRect.width);
	}

	/**
	 * Drops characters from the end until the text fits. For "ABCD" where only "AB" fits, it
	 * measures "ABC", then "AB", and keeps "AB". A single character that is too wide gives an
	 * empty string. A negative width is treated as zero.
	 */
	public void setClippedText (FontMetrics fMetrics, int width)
	{
		if (text == null) text = "";
		if (width < 0) width = 0;
		int strWidth = fMetrics.stringWidth (text);
		if (strWidth > width)
		{
			int endPoint = text.length () - 1;
			while (strWidth > width)
			{
				strWidth = fMetrics.stringWidth (text.substring (0, endPoint));
				if ((strWidth <= width) || (--endPoint == 0)) break;
			}
			if (endPoint == 0)
			{
				clippedText = "";
			}
			else
			{
				clippedText = text.substring (0, endPoint);
			}
		}
		else
		{
			clippedText = text;
		}
	}

	/**
	 * Two cells count as equal when their rectangles match exactly, not when they are the same
	 * object or hold the same flight.
	 */
	public boolean compare (GraphicalCell ref)
	{
		if (ref == null)
			return false;
		else if ((ref.flightRect.x == flightRect.x)
				 &&(ref.flightRect.y == flightRect.y)
				 &&(ref.flightRect.width == flightRect.width)
				 &&(ref.flightRect.height == flightRect.height))
			return true;
		else
			return false;
	}
	public boolean compareFlight (Flight ref)
	{
		// A flight is matched by its melneDex and its departure time.
		if ((ref.melneDex.compareTo (flight.melneDex) == 0) && (ref.atd == flight.atd))
			return true;
		else
			return false;
	}
}
