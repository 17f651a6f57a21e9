/*
 * Holds two ID and member pairs that Statement fills while parsing table and criterion lines.
 */
package DataController.PrintController;

public class TableReference {
	public static final int FIRST = 0;
	public static final short SECOND = 1;

	public static final int REF_ID = 0;
	public static final int REF_MEMBER = 1;
			
	public int ref[][] = {{0, 0}, {0, 0}}; 
	
}
