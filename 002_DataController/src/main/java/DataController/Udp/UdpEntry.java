/*
 * One day's range parsed by Udp: date, from and till.
 */
package DataController.Udp;

public class UdpEntry {
	
	public long date;
	public int from;
	public int till;

}
