/*
 * A plain mutable holder for one column's number, type, header, content and widths, whose public
 * fields callers read and write directly.
 */
package Controller;

public class OverviewColumn
{
    public int    columnNr;
    public int    columnType;
    public String columnHeader;
    public String columnContent;
    public int    columnWidth;
    public int    columnWidthPreset;

    public OverviewColumn() { }

    public OverviewColumn(int columnNr, int columnType, String columnHeader, int columnWidth, int columnWidthPreset)
    {
        this.columnNr = columnNr;
        this.columnType = columnType;
        this.columnHeader = columnHeader;
        this.columnWidth = columnWidth;
        this.columnWidthPreset = columnWidthPreset;
    }

    /**
     * Resets the fields to their default values, except columnContent, which keeps its current
     * value.
     */
    public void clear()
    {
        columnNr = 0;
        columnType = 0;
        columnHeader = null;
        columnWidth = 0;
        columnWidthPreset = 0;
    }
}
