/*
 * Loads per-day time ranges from a UDP.udp text file under user.dir/.Sys/local/Data into the
 * static entryArray and answers lookups by date. The first construction, or the first udpForDate
 * call, parses the file once, and initialized guards against loading it again. Lines are read byte
 * by byte and trimmed by BackupUtils.isolateCompound. They are read as markers: Year, Month and
 * Format lines, Day lines carrying From and Till, and the closers /Month, /Year, /Data or END.
 * Ranges given in UTC are shifted into local time using the offset of
 * AppController.sysPref.timeZone on that day.
 */
package DataController.Udp;

import Controller.AppController;

import DataController.DataUtils.BackupUtils;

import StdLib.DateTime;
import StdLib.Numbers;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Udp {
	
	private static String separator = System.getProperty("file.separator");
	/**
	 * Built lazily by path() and reused afterwards.
	 */
	private static String path = null;
	/**
	 * Filled only by loadData and searched in order, so with duplicate dates the first entry wins.
	 */
	public static ArrayList<UdpEntry> entryArray = new ArrayList<>();
	/**
	 * Set even when the file is missing, so a missing file is not looked for again.
	 */
	public static boolean initialized = false;

	public Udp () {
		
		if (Udp.initialized) {
			return;
		}
		this.loadData();
		Udp.initialized = true;
	}

	/**
	 * Adds a dot to the extension when it has none and appends it unless the name already holds
	 * it; ("UDP", "udp") gives <path>/UDP.udp. Returns null when the file does not exist or cannot
	 * be opened.
	 */
	private static DataInputStream openForRead(String fileName, String fileExt) {
		
		String pathName = Udp.path();
		DataInputStream streamIn = null;
		String ext;
		if ( ! fileExt.contains(".")) {
			ext = "." + fileExt;
		} else {
			ext = fileExt;
		}
		String newPath = pathName + String.format("%s%s", Udp.separator, fileName);
		if ( ! fileName.contains(ext)) {
			newPath += ext;
		}
		File fl = new File(newPath);
		if ( !fl.exists()) {
			return null;
		}
		try {
			streamIn = new DataInputStream(new FileInputStream(newPath));
		} catch (IOException e) {
			AppController.handleSqlMessage("Udp 1:", e.getMessage());
		}
		return streamIn;
	}

	/**
	 * Each byte becomes one char without charset decoding, and the trailing '\n' is kept. At end
	 * of file a partial line is returned, or null when nothing was read.
	 */
	private static String readLine(DataInputStream streamIn) {
		
		String buffer = "";
		try {
			while (true) {
				try {
					short xb = streamIn.readByte();
					char c = (char)xb;
					buffer += c;
					if ( c == '\n') {
						break;
					}
				} catch (EOFException eof) {
					if (buffer.length() >= 1) {
						break;
					}
					buffer = null;
					break;
				}
				
			}
		} catch (IOException e) {
			AppController.handleSqlMessage("Udp 2:", e.getMessage());
		}
		return buffer;
	}

	/**
	 * mkdir creates only the last directory level.
	 */
	private static String path() {
		
	     // Initialize path if not already done
        if (Udp.path == null) {
        	String path2;
        	String dirPath = System.getProperty("user.dir");
            path2 = String.format("%s%s.Sys%slocal%sData",dirPath,Udp.separator,Udp.separator,Udp.separator);
            path = path2;
            
            File fl2 = new File(path2);
            if ( ! fl2.exists()) {
                fl2.mkdir();
            }
        }
     return Udp.path;
	}

	private static UdpEntry findUdpEntryForDate(long date) {
		
		int n = Udp.entryArray.size();
		for (int i=0; i<n; i++) {
			UdpEntry obj = Udp.entryArray.get(i);
			if (obj.date == date) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * year, month, day and format carry over from line to line. Month starts at 1 and each /Month
	 * adds one, and format starts as UTC.
	 */
	private void loadData() {
		
		String buff;
		UdpEntry newEntry;
		int from=0;
		int till=0;
		int format=1;
		int year=0;
		int month=1;
		int day=1;
		long dt;
		String field[] = {"",""};
		
		// Open file
		DataInputStream streamIn;
		streamIn = Udp.openForRead("UDP", "udp");
		if (streamIn == null) {
			return;
		}
		// Read file lines
		while (true) {
			buff = Udp.readLine(streamIn);
			if (buff == null) {
				break;
			}
			buff = BackupUtils.isolateCompound(buff);
			if (buff == null) {
				continue;
			}
			if (buff.length() <= 0) {
				continue;
			}

			// Split line in fieldname/value
			if (buff.contains("/Month")) {
				// Next month
				month++;
				continue;
			}
			// Closers are tested before Year and Month because "/Year" also contains "Year".
			if (buff.contains("/Year")) {
				// End of year
				year = 0;
				continue;
			}
			if (buff.contains("/Data") || buff.contains("END")) {
				break;
			}
			if (buff.contains("Year")) {
				field = BackupUtils.isolateField(buff);
				year = Numbers.string2Int(field[1]);
				continue;
			}
			if (buff.contains("Format")) {
				field = BackupUtils.isolateField(buff);
				if (field[1].contains("UTC")) {
					format = 1;
				}
				if (field[1].contains("LT")) {
					format = 0;
				}
				continue;
			}
			if (buff.contains("Month")) {
				field = BackupUtils.isolateField(buff);
				month = Numbers.string2Int(field[1]);
				continue;
			}
			// Pieces are comma-separated and read in the order Day, From, Till; a missing From or
			// Till, or one equal to 0, leaves a zero and the line is dropped.
			if (buff.contains("Day")) {
				String[] substrings = buff.split(",");
				int n = substrings.length;
				int i = 0;
				from = 0;
				till = 0;
			
				field = BackupUtils.isolateField(substrings[i]);
				if ( field[0].contains("Day")) {
					day = Numbers.string2Int(field[1]);
					i = 1;
				}
				if ( i == 1 && i < n) {
					field = BackupUtils.isolateField(substrings[i]);
				}
				if ( field[0].contains("From") ) {
					from = DateTime.string2Time(field[1]);
					i = 2;
				}
				if ( i == 2 && i < n) {
					field = BackupUtils.isolateField(substrings[i]);
				}
				if ( field[0].contains("Till") ) {
					till = DateTime.string2Time(field[1]);
					i = 3;
				}
				if ((from == 0) || (till == 0)) {
					continue;
				}
				// Uses the year, month and day in force at this line.
				dt = DateTime.ymd2Date(year,month,day);
				newEntry = new UdpEntry();
				newEntry.date = dt;
				newEntry.from = from;
				newEntry.till = till;
				// Format defaults to UTC (1). The offset is in minutes, so from and till must be
				// in minutes too. Example: for a zone at UTC+2, offset is -120, and 480 (08:00 UTC)
				// becomes 600.
				if (format == 1) {
					// format is UTC: make LT
					int offset = Udp.offsetOfTimezone(year, month, day);
					newEntry.from -= offset;
					newEntry.till -= offset;
				}
				Udp.entryArray.add(newEntry);
			}
		}
		try {
			// Reached after /Data, END or end of file.
			streamIn.close();
		} catch (IOException e) {
			AppController.handleSqlMessage("Udp 3:", e.getMessage());
		}
	}

	/**
	 * Returns {from, till} for the date, or {0, 0} when no entry matches.
	 */
	public static int[] udpForDate(long dt) {
		
		int[] res = {0,0};
		UdpEntry obj=null;
		if ( ! Udp.initialized) {
			new Udp();
		}
		obj = Udp.findUdpEntryForDate(dt);
		if (obj != null) {
			res[0] = obj.from;
			res[1] = obj.till;
		}
		return res;
	}
	
	/**
	 * Sets the same year, month and day in the preference zone and in UTC, then divides the
	 * millisecond gap by 60000. At UTC+2 the local instant is two hours earlier, giving -7,200,000
	 * ms and an offset of -120.
	 */
	public static int offsetOfTimezone(int year, int month, int day) {
		
        long now;
        long ltime,gtime;
        GregorianCalendar cal;

        TimeZone timeZone = TimeZone.getTimeZone(AppController.sysPref.timeZone);
        cal = new GregorianCalendar(timeZone);
        cal.set(year,month-1,day);
        now = cal.getTime().getTime();
        ltime = now;
        // Get numbers of millis since January 1,1970, 00:00:00 LT
        // Setup an UTC calendar and repeat the calculation
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.set(year,month-1,day);
        now = cal.getTime().getTime();
        gtime = now;
        return (int) (ltime - gtime) / 60000;
    }
}
