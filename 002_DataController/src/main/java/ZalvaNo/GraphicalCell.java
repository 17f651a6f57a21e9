/*
 * Holds one marker on a chart row: the record it stands for, its rectangle, colour, label and
 * selection state. validate places a result marker from its audit time and compensated score,
 * using the static scales that GraphicalRow keeps. setClippedText shortens the label to fit a
 * width, and the compare methods match cells by geometry or by record.
 */
package ZalvaNo;

import DataController.ZalvaNo.ZalvaNo;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class GraphicalCell
{

	/**
	 * Time bounds in the same minute units as auditDate; GraphicalRow.fillResults copies them here
	 * before validating cells.
	 */
	public static long startDate;
	public static long endDate;
	
	public ZalvaNo prof;
	public Rectangle profRect = new Rectangle();
	public Color profColor;
	public String text;
	public String clippedText;
	public boolean selected;
	
	public void validate( FontMetrics fontMetrics )
	{
		int profCellHeight = GraphicalRow.profCellHeight;
		// Day index since startDate, with 1440 minutes per day.
		int day =  (int)(this.prof.auditDate - startDate) / (24*60);
		// Minute within the day, assuming day boundaries fall on multiples of 1440.
		int minutes = (int)(this.prof.auditDate % (24*60));
		float minuteWidth =  minutes * GraphicalRow.deltaXMin;
		float cellWidth =  profCellHeight;
		float profHt = this.prof.compensatedScore;
		float rectHt = this.profRect.height;

		// Example: day 2, 100 px per day, minute 720 gives 200 + 50 = 250.
		profRect.x =  (int)(day * GraphicalRow.deltaXDay) + (int)minuteWidth;
		profRect.width = this.profRect.height;
		// The marker's centre sits at the score's height from the bottom. Example: height 100,
		// score 70, rect 8 gives 100 - 70 - 4 = 26.
		profRect.y = (int)((cellWidth - ((cellWidth/100.0f)*profHt)) - (rectHt/2.0f) );
	}
	
	/**
	 * Removes one trailing character at a time until the string fits; if no prefix fits, the label
	 * becomes empty.
	 */
	public void setClippedText( FontMetrics fontMetrics, int width)
	{
		int newTxtWidth = fontMetrics.stringWidth(this.text);

		if( newTxtWidth <= width )
		{
			this.clippedText = this.text;
		}
		else
		{
			int len = this.text.length() - 1;
			while( newTxtWidth > width )
			{
				String newTxt = this.text.substring(0,len);
				newTxtWidth = fontMetrics.stringWidth(newTxt);
				if( newTxtWidth <= width )
				{
					break;
				}
				len -= 1;
				if( len == 0)
				{
					break;
				}
			}
			if( len == 0)
				this.clippedText = "";
			else
				this.clippedText = this.text.substring(0,len);
		}
	}

	/**
	 * Two cells are equal only if all four rectangle values match.
	 */
	public boolean compare(GraphicalCell cell)
	{
		if( cell == null)
			return false;
		
		if( cell.profRect.x == this.profRect.x &&
			cell.profRect.y == this.profRect.y &&
			cell.profRect.width == this.profRect.width &&
			cell.profRect.height == this.profRect.height )
			return true;
		
		return false;
	}

	/**
	 * Matches on the same pilot and the same audit date.
	 */
	public boolean compareProf(ZalvaNo prof) 
	{
		if( prof.pilot.compareTo(this.prof.pilot) == 0 &&
			prof.auditDate == this.prof.auditDate )
			return true;
		
		return false;
	}
}
