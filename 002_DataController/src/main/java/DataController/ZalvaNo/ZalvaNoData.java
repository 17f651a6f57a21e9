/*
 * Caches records of the focpp table in a shared singleton and keeps them in step with the
 * database. Loaders fill the list array. Add, change and delete write through saveDat and then
 * update that list, with createQuery turning a record, or a record plus its stored version, into a
 * SET clause. Every record built by registerObject marks a soft-deleted row with a negative regNr.
 * The same record text goes out through backupData and exportRecord and comes back through
 * restoreData and mergeData, which clear syncAllowed so imported users and timestamps are kept and
 * nothing is re-exported. instantiate runs checkVersion before the first load so the table exists
 * at version 5, and printing expects setCriterium, then counterReset or counterSet, then
 * counterNext and the text requests, then printCleanup.
 */
package DataController.ZalvaNo;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.Logging.LoggingEntry;
import DataController.TableVersion.TableVersionData;
import DataController.Users.UserData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

public class ZalvaNoData {

/**
 * Singleton replaced by each instantiate call. The static helpers reach the cache and syncAllowed
 * through instance() or this field, and loadDat calls createTable on it directly when the table is
 * missing.
 */
public static ZalvaNoData	instance;

/**
 * Shared by every query helper. The constructor and reset set it from the currently selected
 * database, or from AppController.masterDB when none is selected; copyTable switches databases
 * with DBM.setDatabase without reassigning it.
 */
static private Connection	conn;

/**
 * Print sort chosen by setSort; setZalvaNoArray acts only on 1, which orders by real pilot name.
 */
private int											currSort			= 0;

/**
 * While true, add and change stamp the current user and time, writes are exported to the sync
 * data, and addRecord treats a record that already has a profCheckId as an update. Restore, merge
 * and the data upgrades clear it so imported or stored values are written as they are.
 */
private boolean									syncAllowed		= true;
/**
 * Audit date the cache was loaded for by loadData(long). It is 0 after a full load or a pilot or
 * auditor load, so the next dated call queries again.
 */
private long										loadDataDate	= 0;
/**
 * Pilot whose rows the cache holds, or null. loadPilotData reuses the list while the same pilot is
 * asked for; the date, period and auditor loaders reset it.
 */
private String									loadPilot			= null;
/**
 * Same role as loadPilot for loadAuditorData; of loadDataDate, loadPilot and loadAuditor at most
 * one is set at a time.
 */
private String									loadAuditor		= null;

/**
 * Cached records of the last selection, newest audit date first. The date, pilot and auditor
 * loaders clear the old list before assigning a new one, so a list a caller got from an earlier
 * load is emptied by the next reload rather than kept as a snapshot.
 */
public ArrayList<ZalvaNo>	array					= new ArrayList<ZalvaNo>();

/**
 * Records walked by the pilot proficiency print counters. setZalvaNoArray may point it at the
 * cached list itself, in which case sorting it reorders the cache too.
 */
public ArrayList<ZalvaNo>	printArray		= new ArrayList<ZalvaNo>();

/**
 * Record the print is positioned on; the entry and flight levels read its results and flights.
 */
private ZalvaNo					currentObject;

/**
 * Index of currentObject in printArray. counterNext steps it back when it runs past the end, so it
 * stays on the last record.
 */
private int													currentIx;

private ProficiencyEntry						currentEntryObject;

private int													currentEntryIx;

/**
 * Result entries printed for one pilot, built from that pilot's newest record and trimmed by the
 * deviation and count criteria.
 */
public ArrayList<ResultEntry>				printResultArray	= new ArrayList<ResultEntry>();

private ResultEntry									currentResultObject;

private int													currentResultIx;

/**
 * Flights of currentObject, loaded again from FlightData whenever the record position changes.
 */
public ArrayList<Flight>					printFlightArray	= new ArrayList<Flight>();

private Flight										currentFlightObject;

private int													currentFlightIx;

/**
 * Eleven print criteria, indexes 0 to 10, kept as strings, with null meaning not set.
 * setZalvaNoArray reads 0 to 9 as start date, end date, pilot, qualification id, start number,
 * result type, score entry, score conversion, minimum deviation and maximum entries.
 */
private String[]										filterValues		= { null, null, null, null,
		null, null, null, null, null, null, null };

/**
 * Only connects; the version check and the first load are added by instantiate and reset.
 */
public ZalvaNoData() {

	/*
	 * Database connection
	 */
	String name = DBM.databaseName();
	// No database selected yet, so the master database is used.
	if (name == null) {
		name = AppController.masterDB;
	}
	conn = DBM.connection(name);
}

/**
 * Replaces any existing singleton. The version check comes before the load so that a missing table
 * is created, or an old one upgraded, before the first SELECT; a date of 0 loads every non-deleted
 * row.
 */
public static ZalvaNoData instantiate(long date) {
	/*
	 * Constructor
	 */
	ZalvaNoData.instance = new ZalvaNoData();

	/*
	 * Check version and load data
	 */
	instance.checkVersion();
	instance.loadData(date);

	return ZalvaNoData.instance;
}

/**
 * Creates the singleton on first use with a full load; later calls return it without touching the
 * cache.
 */
public static ZalvaNoData instance() {

	if (ZalvaNoData.instance == null) {
		return ZalvaNoData.instantiate(0);
	}

	return ZalvaNoData.instance;
}

/**
 * Unlike instance(), an existing singleton reloads here, though loadData(long) skips the query
 * when the same non-zero date is already cached.
 */
public static ZalvaNoData instance(long date) {

	if (ZalvaNoData.instance == null) {
		return ZalvaNoData.instantiate(date);
	}

	ZalvaNoData.instance.loadData(date);

	return ZalvaNoData.instance;
}

/**
 * Reconnects to the database selected now and checks its table version again. The cache is
 * refilled with all non-deleted rows only if it held records before, so an instance that was never
 * loaded stays empty.
 */
public static void reset() {

	boolean loaded = false;

	// Nothing to reset before the first instantiate.
	if (ZalvaNoData.instance == null) return;

	if (ZalvaNoData.instance.array.size() > 0) {
		loaded = true;
	}

	/*
	 * Database connection
	 */
	String name = DBM.databaseName();
	if (name == null) {
		name = AppController.masterDB;
	}
	ZalvaNoData.conn = DBM.connection(name);

	ZalvaNoData.instance.checkVersion();
	if (loaded == true) {
		ZalvaNoData.instance.loadData(0);
	}
}

/**
 * Replaces the whole table with the records of a backup string whose sections are separated by
 * ';'. If the first section does not name the table, nothing happens and true is returned.
 * Otherwise all rows are deleted first, then each {RECORD} is rebuilt and inserted as a new row.
 * If a record's first key is not AuditDate, false is returned and the rows inserted so far stay.
 */
public static boolean restoreData(String content) {

	String[] tableStrings = content.split(";");
	String[] keysData;
	String[] dataArray;
	boolean found;
	int max = tableStrings.length;
	int ix = 1;
	int i;

	// Off for the whole import, so addRecord inserts rather than updates a record that carries a
	// profCheckId, keeps the imported ModUser and Timestamp, and exports nothing.
	instance().syncAllowed = false;

	if (tableStrings[0].contains("{Tablename=FOCPP}")) {
		// A hard delete of every row, not a soft one, and the cache is emptied with it.
		instance().deleteAllRecords();
		while (ix < max) {
			found = tableStrings[ix].contains("{RECORD}");
			if (found == true) {
				String keys = BackupUtils.isolateKeys(tableStrings, ix);
				String dataString = BackupUtils.isolateData(tableStrings, ix);
				keysData = keys.split(",");
				dataArray = BackupUtils.isolateField(keysData[0]);

				found = dataArray[0].contains("AuditDate");
				if (found == false) {
					instance().syncAllowed = true;
					return false;
				}

				// The audit date from the key starts the record; createImportRecord then fills the
				// other fields from the data block.
				ZalvaNo rec = new ZalvaNo(DateTime.string2Date(dataArray[1],
																																						'D'));

				ZalvaNoData.createImportRecord(dataString, rec);

				// The RegNr read from the data block is dropped so that addRecord inserts and the
				// database assigns a fresh number.
				rec.regNr = 0;
				instance().addRecord(rec);

				// skipRecord gives the index after this record, or a negative value when the
				// content ends.
				i = BackupUtils.skipRecord(tableStrings, ix);
				if (i < 0) {
					break;
				}
				ix = i;
			} else {
				ix++;
			}
		}
	}

	instance().syncAllowed = true;
	return true;
}

/**
 * Applies each record of a sync or backup string to the table according to mode. The keys
 * AuditDate, Pilot, Auditor and ProfCheckId must come in the order createKeyContents writes them;
 * any other key ends the merge with false and leaves the earlier records applied. A string whose
 * first section is not the FOCPP header is ignored and counts as success.
 */
public static boolean mergeData(String content, short mode) {

	String[] tableStrings = content.split(";");
	String[] keysData;
	boolean found;
	boolean modified;
	boolean messageGiven = false;
	int ix = 1;
	int i;
	int max = tableStrings.length;
	
	if (tableStrings[0].contains("{Tablename=FOCPP}")) {
		// Cleared so that imported users and timestamps are written unchanged and applying a
		// change does not export it again.
		instance().syncAllowed = false;
		while (ix < max) {
			found = tableStrings[ix].contains("{RECORD}");
			if (found == false) {
				ix++;
				continue;
			}
			String keys = BackupUtils.isolateKeys(tableStrings, ix);
			String dataString = BackupUtils.isolateData(tableStrings, ix);

			keysData = keys.split(",");
			String[] dateString = BackupUtils.isolateField(keysData[0]);
			String[] pilotString = BackupUtils.isolateField(keysData[1]);
			String[] auditorString = BackupUtils.isolateField(keysData[2]);
			String[] idString = BackupUtils.isolateField(keysData[3]);
			modified = false;

			found = dateString[0].contains("AuditDate");
			if (found == false) {
				instance().syncAllowed = true;
				return false;
			}
			found = pilotString[0].contains("Pilot");
			if (found == false) {
				instance().syncAllowed = true;
				return false;
			}
			found = auditorString[0].contains("Auditor");
			if (found == false) {
				instance().syncAllowed = true;
				return false;
			}
			found = idString[0].contains("ProfCheckId");
			if (found == false) {
				instance().syncAllowed = true;
				return false;
			}

			ZalvaNo rec = new ZalvaNo(DateTime.string2Date(dateString[1], 'D'));
			rec.profCheckId = Numbers.string2Long(idString[1]);
			
			// A match is sought in the cache by id, then in the cache by date, pilot and auditor,
			// then in the database by id and by those keys. The database lookups also return
			// soft-deleted rows, whose regNr is negative.
			ZalvaNo rec1 = null;
			rec1 = instance().findZalvaNo(rec.profCheckId);

			if (rec1 == null) {
				rec1 = instance().findZalvaNo(rec.auditDate, pilotString[1],
																							 auditorString[1]);
			}
			if (rec1 == null) {
				rec1 = instance().loadRecord(rec.profCheckId);
			}
			if (rec1 == null) {
				rec1 = instance().loadRecord(rec.auditDate, pilotString[1], auditorString[1]);
			}

			// Starting from the stored values means fields the import does not carry keep their
			// current values instead of being reset.
			if (rec1 != null) {
				rec.copy(rec1);
			}

			// The imported RegNr overwrites the copied one, and mode 5 reads a negative value as
			// deleted at the source.
			ZalvaNoData.createImportRecord(dataString, rec);
			
			// Mode 1 adds or updates, and undeletes a deleted match. Mode 2 only updates a match,
			// undeleting it first if it is deleted. Mode 3 deletes a match. Mode 5 follows the
			// imported deleted state. Any other mode changes nothing.
			switch (mode) {

				case 1:
					if (rec1 == null) {
						rec.regNr = 0;
						instance().addRecord(rec);
						modified = true;

					} else {
						// The match is undeleted before changeRecord runs. undeleteRecord adds the
						// row to the cache with a positive regNr, which changeRecord then finds by
						// id and uses in its WHERE clause.
						if (rec1.regNr < 0) {
							rec1.regNr = -rec1.regNr;
							instance().undeleteRecord(rec1.regNr);
							// rec takes the RegNr of the local row in place of the imported one.
							if (rec.regNr != rec1.regNr) {
								rec.regNr = rec1.regNr;
							}
							instance().changeRecord(rec);
							modified = true;
						} else {
							if (rec.regNr != rec1.regNr) {
								rec.regNr = rec1.regNr;
							}
							instance().changeRecord(rec);
							modified = true;
						}
					}
					break;

				case 2:

					if (rec1 != null) {
						if (rec1.regNr < 0) {
							rec1.regNr = -rec1.regNr;
							instance().undeleteRecord(rec1.regNr);
						}
						if (rec.regNr != rec1.regNr) {
							rec.regNr = rec1.regNr;
						}
						instance().changeRecord(rec);
						modified = true;
					}
					break;

				case 3:
					if (rec1 != null) {
						instance().deleteRecord(rec1);
						modified = true;
					}
					break;

				case 5:
					if (rec1 != null) {
						// The local row is revived only when the imported record is not itself
						// marked deleted.
						if ((rec1.regNr < 0) && (rec.regNr >= 0)) {
							rec1.regNr = -rec1.regNr;
							instance().undeleteRecord(rec1.regNr);
							if (rec.regNr != rec1.regNr) {
								rec.regNr = rec1.regNr;
							}
							instance().changeRecord(rec);
							modified = true;
						} else if (rec.regNr < 0) {
							instance().deleteRecord(rec1);
							modified = true;
						} else {
							if (rec.regNr != rec1.regNr) {
								rec.regNr = rec1.regNr;
							}
							instance().changeRecord(rec);
							modified = true;
						}

					} else {
						// No match, so the record is inserted as new whatever its imported deleted
						// mark.
						rec.regNr = 0;
						instance().addRecord(rec);
						modified = true;
					}
					break;
			}

			// A confirm dialog appears for a record that changed nothing, unless the program runs
			// in the background. Answering yes silences it for the rest of this merge, and
			// answering no lets it appear again for the next such record; neither answer stops the
			// merge.
			int result = 0;
			if (AppController.argBackground() == false &&
					messageGiven == false &&
					modified != true) {
				result = JOptionPane.showConfirmDialog(null, AppController.option[6],
																							 "Pilot Proficiency", JOptionPane.YES_NO_OPTION);
				if (result == JOptionPane.YES_OPTION) {
					messageGiven = true;
				}
			}

			// Moves to the section after this record, ending the loop when skipRecord reports the
			// end.
			i = BackupUtils.skipRecord(tableStrings, ix);
			if (i < 0) {
				break;
			}
			ix = i;
		}
		instance().syncAllowed = true;
		return true;
	}

	return true;
}

/**
 * Newest audit date first, and records with the same date ordered by pilot ident. The cache and
 * every loadDat result are kept in this order.
 */
public static void sort(ArrayList<ZalvaNo> list) {

	Comparator<ZalvaNo> comp;
	comp = new Comparator<ZalvaNo>() {

		@Override
		public int compare(ZalvaNo dp1, ZalvaNo dp2) {

			int result = Long.compare(dp2.auditDate, dp1.auditDate);
			if (result != 0) {
				return result;
			}
			result = dp1.pilot.compareTo(dp2.pilot);
			return result;
		}
	};

	Collections.sort(list, comp);
}

/**
 * Orders by the real name UserData gives for each pilot ident, then newest first. The name lookup
 * runs for both sides of every comparison.
 */
public static void sortOnName(ArrayList<ZalvaNo> list) {

	Comparator<ZalvaNo> comp;
	comp = new Comparator<ZalvaNo>() {

		@Override
		public int compare(ZalvaNo pp1, ZalvaNo pp2) {
			String name1 = null;
			String name2 = null;

			name1 = UserData.getRealNameOfIdent(pp1.pilot);
			name2 = UserData.getRealNameOfIdent(pp2.pilot);

			int result = name1.compareTo(name2);
			if (result != 0) {
				return result;
			}

			result = Long.compare(pp2.auditDate, pp1.auditDate);
			return result;
		}
	};

	Collections.sort(list, comp);
}

/**
 * Ascending by regNr, so soft-deleted rows, whose regNr is negative, come before the others.
 */
public static void sortOnIndex(ArrayList<ZalvaNo> list) {

	Comparator<ZalvaNo> comp;
	comp = new Comparator<ZalvaNo>() {

		@Override
		public int compare(ZalvaNo dp1, ZalvaNo dp2) {
			return dp1.regNr - dp2.regNr;
		}
	};

	Collections.sort(list, comp);
}

/**
 * Builds one record from the current result row. Deleted rows get their regNr negated, which is
 * how the rest of the class tells them apart, and the Data column is parsed into the results list.
 * On any read error the message is reported and the record built so far is returned, or null if
 * the error came before it was created.
 */
private static ZalvaNo registerObject(ResultSet result) {

	ZalvaNo rec = null;

	try {
		long date = DateTime.string2Date(result.getString("AuditDate"), null, 'D');
		short deleted = result.getByte("Deleted");

		rec = new ZalvaNo(date);
		rec.regNr = result.getInt("RegNr");
		rec.timestamp = DateTime.string2Date(result.getString("Timestamp"), 'S');
		rec.modUser = QueryUtils.sqlString2String(result.getString("ModUser"));

		rec.profCheckId = result.getLong("ProfCheckId");
		rec.pilot = QueryUtils.sqlString2String(result.getString("Pilot"));
		rec.auditor = QueryUtils.sqlString2String(result.getString("Auditor"));
		rec.remarks = QueryUtils.string2DecodedString(result.getString("Remarks"));
		rec.rawData = QueryUtils.sqlString2String(result.getString("Data"));
		rec.flights = QueryUtils.sqlString2String(result.getString("Flights"));

		rec.auditDate = DateTime.string2Date(result.getString("AuditDate"), 'D');
		rec.totalStartsBefore = result.getInt("TotalStartsBefore");

		rec.intervalDays = result.getInt("IntervalDays");
		rec.intervalProfDays = result.getInt("IntervalProfDays");
		rec.intervalProfStarts = result.getInt("IntervalProfStarts");

		rec.score = result.getShort("Score");
		rec.timeScore = result.getShort("TimeScore");
		rec.compensatedScore = result.getShort("CompensatedScore");
		rec.auditStarts = result.getShort("AuditStarts");
		rec.bitfield = result.getShort("Bitfield");
		rec.facility = result.getShort("Facility");

		// A stored text "null" is read back as a missing value; Flights is not treated this way.
		if ((rec.modUser != null) && (rec.modUser.compareTo("null") == 0)) {
			rec.modUser = null;
		}
		if ((rec.pilot != null) && (rec.pilot.compareTo("null") == 0)) {
			rec.pilot = null;
		}
		if ((rec.auditor != null) && (rec.auditor.compareTo("null") == 0)) {
			rec.auditor = null;
		}
		if ((rec.remarks != null) && (rec.remarks.compareTo("null") == 0)) {
			rec.remarks = null;
		}
		if ((rec.rawData != null) && (rec.rawData.compareTo("null") == 0)) {
			rec.rawData = null;
		}

		// Negating after all fields are read keeps the stored number recoverable, since -rec.regNr
		// gives it back, as the undelete and copy paths do.
		if (deleted != 0) {
			rec.regNr = -rec.regNr;
		}
		if (rec.rawData != null) {
			ZalvaNo.string2Results(rec);
		}

	} catch (Exception ex) {
		AppController.handleSqlMessage("FOCPP 9:", ex.getMessage());
	}

	return rec;
}

/**
 * Builds the comma-separated SET part of an INSERT or UPDATE. With a stored version rec1, each
 * column gets the new and the stored value and the flag false; without one, the stored side is
 * null or 0 and the flag true. The results list is first serialised into rawData, and rawData is
 * cleared on both records afterwards, so it only carries the results while the query is built.
 */
private static String createQuery(ZalvaNo rec, ZalvaNo rec1) {

	String query = "";

	// Only a non-empty results list replaces rawData.
	if ((rec.results != null) &&
			(rec.results.size() > 0)) {
		ZalvaNo.results2String(rec);
	}

	if (rec1 != null) {

		if ((rec1.results != null) &&
				(rec1.results.size() > 0)) {
			ZalvaNo.results2String(rec1);
		}

		// RegNr and Deleted are not part of this clause; the callers add them to the statement or
		// to the WHERE part.
		query = QueryUtils.queryTimestamp("Timestamp", rec.timestamp, rec1.timestamp, query, false);
		query = QueryUtils.queryString("ModUser", rec.modUser, rec1.modUser, query, 32);
		query = QueryUtils.queryLong("ProfCheckId", rec.profCheckId, rec1.profCheckId, query, false);

		query = QueryUtils.queryString("Pilot", rec.pilot, rec1.pilot, query, 16);
		query = QueryUtils.queryString("Auditor", rec.auditor, rec1.auditor, query, 16);
		query = QueryUtils.queryStringEncode("Remarks", rec.remarks, rec1.remarks, query, 32768);
		query = QueryUtils.queryString("Data", rec.rawData, rec1.rawData, query, 32768);
		query = QueryUtils.queryString("Flights", rec.flights, rec1.flights, query, 256);

		query = QueryUtils.queryDatetime("AuditDate", rec.auditDate, rec1.auditDate, query, false);
		query = QueryUtils.queryInt("TotalStartsBefore", rec.totalStartsBefore, rec1.totalStartsBefore, query, false);

		query = QueryUtils.queryInt("IntervalDays", rec.intervalDays, rec1.intervalDays, query, false);
		query = QueryUtils.queryInt("IntervalProfDays", rec.intervalProfDays, rec1.intervalProfDays, query, false);
		query = QueryUtils.queryInt("IntervalProfStarts", rec.intervalProfStarts, rec1.intervalProfStarts, query, false);

		query = QueryUtils.queryShort("Score", rec.score, rec1.score, query, false);
		query = QueryUtils.queryShort("TimeScore", rec.timeScore, rec1.timeScore, query, false);
		query = QueryUtils.queryShort("CompensatedScore", rec.compensatedScore, rec1.compensatedScore, query, false);
		query = QueryUtils.queryShort("AuditStarts", rec.auditStarts, rec1.auditStarts, query, false);
		query = QueryUtils.queryShort("Bitfield", rec.bitfield, rec1.bitfield, query, false);
		query = QueryUtils.queryShort("Facility", rec.facility, rec1.facility, query, false);
		rec1.rawData = null;

	} else {

		query = QueryUtils.queryTimestamp("Timestamp", rec.timestamp, 0, query, true);
		query = QueryUtils.queryString("ModUser", rec.modUser, null, query, 32);
		query = QueryUtils.queryLong("ProfCheckId", rec.profCheckId, 0, query, true);

		query = QueryUtils.queryString("Pilot", rec.pilot, null, query, 16);
		query = QueryUtils.queryString("Auditor", rec.auditor, null, query, 16);
		query = QueryUtils.queryStringEncode("Remarks", rec.remarks, null, query, 32768);
		query = QueryUtils.queryString("Data", rec.rawData, null, query, 32768);
		query = QueryUtils.queryString("Flights", rec.flights, null, query, 256);

		query = QueryUtils.queryDatetime("AuditDate", rec.auditDate, 0, query, true);
		query = QueryUtils.queryInt("TotalStartsBefore", rec.totalStartsBefore, 0, query, true);

		query = QueryUtils.queryInt("IntervalDays", rec.intervalDays, 0, query, true);
		query = QueryUtils.queryInt("IntervalProfDays", rec.intervalProfDays, 0, query, true);
		query = QueryUtils.queryInt("IntervalProfStarts", rec.intervalProfStarts, 0, query, true);

		query = QueryUtils.queryShort("Score", rec.score, (short) 0, query, true);
		query = QueryUtils.queryShort("TimeScore", rec.timeScore, (short) 0, query, true);
		query = QueryUtils.queryShort("CompensatedScore", rec.compensatedScore, (short) 0, query,
																	true);
		query = QueryUtils.queryShort("AuditStarts", rec.auditStarts, (short) 0, query, true);
		query = QueryUtils.queryShort("Bitfield", rec.bitfield, (short) 0, query, true);
		query = QueryUtils.queryShort("Facility", rec.facility, (short) 0, query, true);
	}

	rec.rawData = null;
	return query;
}

/**
 * Runs a SELECT under the table lock and returns the last row's record. It returns null when
 * nothing matched, the lock was not obtained or the query failed; with several matching rows the
 * earlier ones are discarded.
 */
private static ZalvaNo loadRec(String statement) {

	ResultSet result = null;
	Statement stat = null;
	ZalvaNo rec = null;

	if (AppController.lockTable(conn, "focpp", false, "ZalvaNo") == false) return rec;
	try {
		stat = conn.createStatement();
		if (stat != null) {

			/*
			 * Use a loop to retrieve all result rows
			 */
			result = stat.executeQuery(statement);

			while (result.next()) {
				rec = registerObject(result);
			}
		}
	} catch (Exception ex) {

		AppController.handleSqlMessage("FOCPP 7:", ex.getMessage());
	} finally {

		// Released in finally so that a failed query does not leave the table locked.
		DBM.closeQuietly(result, stat);
		AppController.releaseLockTable(conn, "focpp", false);
	}

	return rec;
}

/**
 * Same locking as loadRec, but collects every row. If the lock is not obtained, an empty list is
 * returned at once; otherwise the list is sorted newest first before it is returned, and it is
 * empty or partly filled after an error.
 */
private static ArrayList<ZalvaNo> loadDat(String statement) {

	ResultSet result = null;
	Statement stat = null;
	ArrayList<ZalvaNo> data = new ArrayList<ZalvaNo>();
	boolean doCheckVersion = false;

	if (AppController.lockTable(conn, "focpp", false, "ZalvaNo") == false) return data;
	try {
		stat = conn.createStatement();
		if (stat != null) {

			/*
			 * Use a loop to retrieve all result rows
			 */
			result = stat.executeQuery(statement);

			while (result.next()) {
				data.add(registerObject(result));
			}
		}

	} catch (SQLException se) {
		String msg = se.getMessage();

		// A "doesn't exist" message means the table is missing. It is created after the lock is
		// released instead of being reported, and this call returns an empty list.
		if (msg != null && msg.contains("doesn't exist")) {
			doCheckVersion = true;
		} else {

			AppController.handleSqlMessage("FOCPP 6:", se.getMessage());
		}

	} catch (Exception ex) {

		AppController.handleSqlMessage("FOCPP 5:", ex.getMessage());
	} finally {

		DBM.closeQuietly(result, stat);
		AppController.releaseLockTable(conn, "focpp", false);

		if (doCheckVersion == true) {
			instance.createTable();
		}
		sort(data);

		// Returning from finally discards any exception that the catch blocks above did not
		// handle.
		return data;
	}
}

/**
 * Runs a write statement through AppController under the focpp table name. Callers treat a null
 * result as success and any string as the error message.
 */
private static String saveDat(String query) {

	return AppController.saveDat(conn, query, "focpp", "ZalvaNo");
}

/*
 * Backup preparation
 */

private static String createExportRecord(ZalvaNo rec, ZalvaNo rec1,
																				 boolean forceComplete) {

	// Wraps one record as {RECORD} with a KEY block and a DATA block of SET-style fields plus
	// RegNr. forceComplete drops rec1 so every field is written, as backupData needs. With rec1,
	// the key and RegNr describe the stored version, so a receiver can still find a record whose
	// key fields changed. Returns null when no field text was built.
	String exportString = "";
	String search = "";

	if (forceComplete == true) {
		rec1 = null;
	}

	search = createQuery(rec, rec1);
	exportString = "{RECORD};\n" + createKey(rec, rec1) + "{DATA};\n" + "{";

	if (rec1 != null) {
		// RegNr comes from the stored version when one is given; in memory it is negative for
		// soft-deleted rows.
		search = QueryUtils.queryInt("RegNr", rec1.regNr, 0, search, true);

	} else {
		search = QueryUtils.queryInt("RegNr", rec.regNr, 0, search, true);
	}

	if (search.length() < 1) {
		return null;
	}
	search = search + "};\n" + "{/DATA};\n" + "{/RECORD};\n";
	exportString = exportString + search;

	return exportString;
}

/**
 * Wraps the key fields as "{KEY};\n{...};\n{/KEY};\n", matching the sections that mergeData and
 * restoreData split on ';'.
 */
private static String createKey(ZalvaNo rec, ZalvaNo rec1) {

	String keys = ("{KEY};\n" + "{");

	keys = keys + createKeyContents(rec, rec1);

	keys = keys + "};\n" + "{/KEY};\n";

	return keys;
}

/**
 * Writes AuditDate, Pilot, Auditor and ProfCheckId in that order, each quoted, taken from rec1
 * when it is given. mergeData reads keys 0 to 3 by position and restoreData checks key 0 for
 * AuditDate, so the order must not change. For example, id 42 ends the text with ProfCheckId='42'.
 */
private static String createKeyContents(ZalvaNo rec, ZalvaNo rec1) {

	ZalvaNo rec2;
	String s = "";

	if (rec1 != null) {
		rec2 = rec1;
	} else {
		rec2 = rec;
	}

	s += "AuditDate='" +
			 DateTime.date2SqlString(rec2.auditDate, false) +
			 "'," +
			 "Pilot='" +
			 QueryUtils.string2SqlString(rec2.pilot, 16) +
			 "'," +
			 "Auditor='" +
			 QueryUtils.string2SqlString(rec2.auditor, 16) +
			 "'," +
			 "ProfCheckId='" +
			 rec2.profCheckId +
			 "'";

	return s;
}

/**
 * Logs a short change line. Types 1, 2 and 3 give MD=A, M and D, and any other type leaves MD
 * empty; a change to id 42 logs TN=FOCPP,MD=M,ID=42. Only rec is read.
 */
private static void addLoggingEntry(ZalvaNo rec, ZalvaNo rec1, short changeType) {

	String s = "TN=FOCPP,MD=";
	switch (changeType) {

		case 1:
			s += "A,";
			break;

		case 2:
			s += "M,";
			break;

		case 3:
			s += "D,";
			break;
	}

	s += "ID=" + rec.profCheckId;

	LoggingEntry.addLoggingEntry(s);
}

/*
 * Backup reception
 */

private static ZalvaNo createImportRecord(String importString, ZalvaNo rec) {

	// Parses the DATA block of one record into rec. Leading newlines and one opening brace are
	// stripped, the text is split on commas, and each name=value pair is applied by name. Fields
	// the block does not name, and unknown names, leave rec unchanged, which mergeData relies on
	// after copying the stored version in. Returns rec, or null when rec is null.
	String[] insFields;
	String[] valFields = { "", "" };

	while (importString.contains("\n")) {
		if (importString.indexOf("\n") != 0) {
			break;
		}
		importString = importString.substring(1);
	}
	if (importString.contains("{") &&
			importString.indexOf("{") == 0) {
		importString = importString.substring(1);
	}
	insFields = importString.split(",");

	if (rec == null) {
		return rec;
	}

	for (int i = 0; i < insFields.length; i++) {
		valFields = BackupUtils.isolateField(insFields[i]);

		if (valFields[0].compareTo("RegNr") == 0) {
			rec.regNr = Numbers.string2Int(valFields[1]);

		} else if (valFields[0].compareTo("ProfCheckId") == 0) {
			rec.profCheckId = Numbers.string2Long(valFields[1]);

		} else if (valFields[0].compareTo("Pilot") == 0) {
			rec.pilot = valFields[1];

		} else if (valFields[0].compareTo("Auditor") == 0) {
			rec.auditor = valFields[1];

		} else if (valFields[0].compareTo("Remarks") == 0) {
			rec.remarks = QueryUtils.string2DecodedString(valFields[1]);

		} else if (valFields[0].compareTo("Data") == 0) {
			// Data carries the serialised results, so they are parsed back into the results list
			// straight away.
			rec.rawData = valFields[1];
			if (rec.rawData != null) {
				ZalvaNo.string2Results(rec);
			}

		} else if (valFields[0].compareTo("Flights") == 0) {
			rec.flights = valFields[1];

		} else if (valFields[0].compareTo("AuditDate") == 0) {
			rec.auditDate = DateTime.string2Date(valFields[1], 'D');

		} else if (valFields[0].compareTo("TotalStartsBefore") == 0) {
			rec.totalStartsBefore = Numbers.string2Int(valFields[1]);

		} else if (valFields[0].compareTo("IntervalDays") == 0) {
			rec.intervalDays = Numbers.string2Int(valFields[1]);

		} else if (valFields[0].compareTo("IntervalProfDays") == 0) {
			rec.intervalProfDays = Numbers.string2Int(valFields[1]);

		} else if (valFields[0].compareTo("IntervalProfStarts") == 0) {
			rec.intervalProfStarts = Numbers.string2Int(valFields[1]);

		} else if (valFields[0].compareTo("Score") == 0) {
			rec.score = Numbers.string2Short(valFields[1]);

		} else if (valFields[0].compareTo("TimeScore") == 0) {
			rec.timeScore = Numbers.string2Short(valFields[1]);

		} else if (valFields[0].compareTo("CompensatedScore") == 0) {
			rec.compensatedScore = Numbers.string2Short(valFields[1]);

		} else if (valFields[0].compareTo("AuditStarts") == 0) {
			rec.auditStarts = Numbers.string2Short(valFields[1]);

		} else if (valFields[0].compareTo("Bitfield") == 0) {
			rec.bitfield = Numbers.string2Short(valFields[1]);
			
		} else if (valFields[0].compareTo("Facility") == 0) {
			rec.facility = Numbers.string2Short(valFields[1]);

		} else if (valFields[0].compareTo("Timestamp") == 0) {
			rec.timestamp = DateTime.string2Date(valFields[1], 'S');

		} else if (valFields[0].compareTo("ModUser") == 0) {
			rec.modUser = QueryUtils.sqlString2String(valFields[1]);
		}
	}

	return rec;
}

/*
 * Version control && upgrade
 */

private static long getUniqueId() {

	// Starts from the current time in milliseconds and counts up until no row, deleted ones
	// included, has that id. For example, if 1000 and 1001 are taken, 1002 is returned. Each try
	// costs one query.
	long id = System.currentTimeMillis();

	ZalvaNo rec = ZalvaNoData.instance().loadRecord(id);
	while (rec != null) {

		id++;
		rec = ZalvaNoData.instance().loadRecord(id);
	}
	return id;
}

/**
 * Returns a new list of the entries whose numeric value is at most max, leaving the input list
 * unchanged. For example, values 1, 3 and 2 with max 2 keep the first and the third.
 */
private static ArrayList<ResultEntry>filterPrintResultArray(ArrayList<ResultEntry> list,int max) {
	ArrayList<ResultEntry>newList = new ArrayList<ResultEntry>();
	
	for  (int i=0;i<list.size();i++) {
		ResultEntry rEnt = list.get(i);
		
		int value = ProficiencyEntry.getValueNumeric(rEnt.entry.value);
		if (value <= max) {
			newList.add(rEnt);
		}
	}
	
	return newList;
}

/**
 * Creates the table at its current layout, Facility and Flights included, so success records
 * version 5 directly and no upgrade runs. Returns 0 on success and 1 on failure, the reverse of
 * the update methods.
 */
private int createTable() {

	String statement = null;

	statement = "CREATE TABLE focpp " +
			"(" +
			"RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)" +
			", Deleted TINYINT" +
			", Timestamp DATETIME" +
			", ModUser VARCHAR(32)" +
			", ProfCheckId BIGINT" +
			", Pilot VARCHAR(16) NOT NULL" +
			", Auditor VARCHAR(16)" +
			", Remarks BLOB" +
			", Data BLOB" +
			", Flights VARCHAR(256)" +
			", AuditDate DATETIME" +
			", TotalStartsBefore INT" +
			", IntervalDays INT" +
			", IntervalProfDays INT" +
			", IntervalProfStarts INT" +
			", Score SMALLINT" +
			", TimeScore SMALLINT" +
			", CompensatedScore SMALLINT" +
			", AuditStarts SMALLINT" +
			", Bitfield SMALLINT" +
			", Facility SMALLINT" +
			")";

	statement += " ENGINE=MyIsam";
	String msg = saveDat(statement);
	if (msg != null) {
		AppController.handleSqlMessage("FOCPP 6:", msg);

		return 1;
	} else {
		TableVersionData.setVersionOf("focpp", (short) 5);
		return 0;
	}
}

/**
 * Version 0 means there is no table, which leads to createTable. Otherwise the update steps run in
 * turn from the stored version. A step returning 0 ends the chain, leaving the version at the last
 * completed step so the next check resumes there; for example, a stored 3 runs updateV4 and then
 * updateV5.
 */
private void checkVersion() {

	short version;

	version = TableVersionData.getVersionOf("focpp");
	AppController.checkOutdated("focpp", version, (short) 5);

	if (version == 0) {
		createTable();
	} else {
		if (version == 1) {
			if (updateV2() == 0) return;
			version++;
		}
		if (version == 2) {
			if (updateV3() == 0) return;
			version++;
		}
		if (version == 3) {
			if (updateV4() == 0) return;
			version++;
		}
		if (version == 4) {
			if (updateV5() == 0) return;
			version++;
		}
	}
}

/**
 * Gives a new unique profCheckId to each later row, in regNr order, that shares an id with an
 * earlier one. The cache is loaded alongside the working list because changeRecord looks records
 * up there, and syncAllowed is off so users and timestamps stay. Returns 1, moving the chain on,
 * whatever the writes reported.
 */
private int updateV2() {

	ArrayList<ZalvaNo> data = null;
	ZalvaNo rec;
	ZalvaNo rec1;
	ZalvaNo copyRec = new ZalvaNo();

	int i, i2;

	syncAllowed = false;
	array = loadAllData();
	data = loadAllData();

	for (i = 0; i < data.size(); i++) {
		rec = data.get(i);
		for (i2 = i + 1; i2 < data.size(); i2++) {
			rec1 = data.get(i2);

			if (rec.profCheckId == rec1.profCheckId) {
				copyRec.copy(rec1);
				// changeRecord finds the new id neither in the cache nor in the database and falls
				// back to a regNr lookup. Making both the cached row's and the copy's regNr
				// positive lets that lookup match and gives a valid RegNr for the WHERE clause.
				if (copyRec.regNr < 0) {
					ZalvaNo rec2 = findZalvaNo(copyRec.regNr);
					if (rec2 != null) rec2.regNr = -rec2.regNr;
					copyRec.regNr = -copyRec.regNr;
				}
				copyRec.profCheckId = getUniqueId();
				changeRecord(copyRec);
			}
		}
	}

	TableVersionData.setVersionOf("focpp", (short) 2);
	array.clear();
	syncAllowed = true;
	return 1;
}

/**
 * Sets MODE_SYLLABUS on every row that has the STUDENT bit, soft-deleted rows included, with the
 * same cache and syncAllowed handling as updateV2. Returns 1 in every case.
 */
private int updateV3() {

	ArrayList<ZalvaNo> data = null;
	ZalvaNo rec;
	ZalvaNo copyRec = new ZalvaNo();

	int i;

	syncAllowed = false;
	array = loadAllData();
	data = loadAllData();

	for (i = 0; i < data.size(); i++) {
		rec = data.get(i);

		if ((rec.bitfield & ZalvaNo.STUDENT) != 0) {
			rec.bitfield |= ZalvaNo.MODE_SYLLABUS;
			copyRec.copy(rec);
			// changeRecord finds the cached row by id and writes WHERE RegNr with that row's
			// number, so the cached number of a deleted row is made positive first.
			if (copyRec.regNr < 0) {
				ZalvaNo rec2 = findZalvaNo(copyRec.regNr);
				if (rec2 != null) rec2.regNr = -rec2.regNr;
				copyRec.regNr = -copyRec.regNr;
			}
			changeRecord(copyRec);
		}
	}

	TableVersionData.setVersionOf("focpp", (short) 3);
	array.clear();
	syncAllowed = true;
	return 1;
}

/**
 * Adds the Facility column. A lock failure or any other error returns 0, so the upgrade is tried
 * again at the next check. A message saying the table does not exist counts as success, and the
 * version still moves to 4.
 */
private int updateV4() {

	String statement = null;

	statement = "ALTER TABLE focpp ADD Facility SMALLINT AFTER Bitfield";
	String msg;
	msg = saveDat(statement);
	if (msg != null) {
		if (msg.contains("No Lock Acquired")) {
			AppController.handleSqlMessage("FOCPP 105:", msg);
			return 0;
		}
		if (msg.contains("doesn't exist") == false) {
			AppController.handleSqlMessage("FOCPP 106:", msg);
			return 0;
		}
	}

	TableVersionData.setVersionOf("focpp", (short) 4);
	return 1;
}

/**
 * Same handling as updateV4, for the Flights column, moving the version to 5.
 */
private int updateV5() {

	String statement = null;

	statement = "ALTER TABLE focpp ADD Flights VARCHAR(256) AFTER Data";
	String msg;
	msg = saveDat(statement);
	if (msg != null) {
		if (msg.contains("No Lock Acquired")) {
			AppController.handleSqlMessage("FOCPP 105:", msg);
			return 0;
		}
		if (msg.contains("doesn't exist") == false) {
			AppController.handleSqlMessage("FOCPP 106:", msg);
			return 0;
		}
	}

	TableVersionData.setVersionOf("focpp", (short) 5);
	return 1;
}

/*
 * Public functions
 */

public int copyTable(String target, boolean standAlone) {

	String master = DBM.databaseName();
	ArrayList<ZalvaNo> data;
	int i;
	int max;

	// All rows are read, including deleted ones, and inserted into the target with their RegNr and
	// deleted state. The database is then switched back to the one selected before, or to the
	// master when none was.
	if (master == null) {
		master = AppController.masterDB;
	}
	data = loadAllData();
	max = data.size();

	DBM.setDatabase(target);
	// createTable reports its own failure, and the rows are copied regardless; 0 is returned in
	// every case.
	createTable();

	for (i = 0; i < max; i++) {
		ZalvaNo rec = data.get(i);
		copyRecord(rec);
	}

	DBM.setDatabase(master);
	data.clear();
	return 0;
}

/*
 * Database interface
 */

public ArrayList<ZalvaNo> loadAllData() {

	// Reads every row, soft-deleted ones included, without touching the cache, and reorders
	// loadDat's date order into ascending regNr.
	ArrayList<ZalvaNo> data = new ArrayList<ZalvaNo>();
	String search = "SELECT * FROM focpp";

	data = loadDat(search);
	sortOnIndex(data);

	return data;
}

public void copyRecord(ZalvaNo rec) {

	// Inserts a record as it stands, keeping its RegNr and deleted state and adding no user or
	// timestamp, so a copied table matches the source. The sign of regNr is flipped only while the
	// statement is built and is restored before the write, so rec is returned to the caller as it
	// came.
	String statement = null;
	String query = null;
	boolean deleted = false;

	statement = "INSERT INTO focpp SET ";
	query = createQuery(rec, null);

	if ((query == null) || (query.length() < 1)) {
		return;
	}
	if (rec.regNr < 0) {
		statement += "Deleted='" + '1' + "',";
		rec.regNr = -rec.regNr;
		deleted = true;
	} else {
		statement += "Deleted='" + '0' + "',";
	}
	statement += "RegNr=" + rec.regNr + ",";
	statement += query;

	if (deleted == true) {
		rec.regNr = -rec.regNr;
	}
	String msg = saveDat(statement);
	if (msg != null) {
		AppController.handleSqlMessage("FOCPP 4:", msg);

	}
}

public void removeRecord(ZalvaNo rec) {

	// Removes the row itself rather than marking it deleted, and leaves the cache as it is. A
	// negative regNr on rec is made positive for good.
	String statement = null;

	statement = "DELETE FROM focpp WHERE RegNr=";

	if (rec.regNr < 0) {
		rec.regNr = -rec.regNr;
	}
	String msg = saveDat(statement + rec.regNr);
	if (msg != null) {
		AppController.handleSqlMessage("FOCPP 5:", msg);

	}
}

/**
 * Returns a fresh list of every non-deleted row without touching the cache; backupData uses it.
 */
public ArrayList<ZalvaNo> loadData() {

	String search = "SELECT * FROM focpp WHERE Deleted!='1'";

	return loadDat(search);
}

/**
 * Fills the cache with the non-deleted rows of one audit date, or with all of them for 0. A
 * repeated non-zero date returns the cached list with no query, including records added or removed
 * since; 0 reloads every time.
 */
public ArrayList<ZalvaNo> loadData(long date) {

	String search = "SELECT * FROM focpp WHERE ((Deleted!='1')";

	if ((date == 0) ||
			(loadDataDate != date)) {

		if (array != null) {
			array.clear();
		}

		if (date != 0) {
			search += "&& (AuditDate='" + DateTime.date2SqlString(date, true) + "')";
		}

		search += ")";
		array = loadDat(search);
		loadDataDate = date;
		loadPilot = null;
		loadAuditor = null;
	}

	return array;
}

/**
 * Filters by period, pilot and auditor, then keeps records that share at least one bit with
 * bitfield, so a bitfield of 0 removes everything. A period needs both dates; otherwise the pilot
 * is used. For example, bitfield 3 keeps a record with bits 2 and drops one with bits 4.
 */
public ArrayList<ZalvaNo> loadData(long from, long till, String pilot, String auditor,
																							short bitfield) {

	ArrayList<ZalvaNo> data = null;
	ZalvaNo rec;

	if ((from != 0) && (till != 0)) {

		data = loadDataOfPeriod(from, till);

		if ((pilot != null) || (auditor != null)) {
			boolean keep;

			// Walking backwards lets data.remove(i) run without skipping the next element.
			for (int i = data.size() - 1; i >= 0; i--) {
				keep = true;
				rec = data.get(i);

				if (pilot != null) {
					if (rec.pilot.equals(pilot) == false) {
						keep = false;
					}
				}

				// auditor.equals is used here, so a record with a null auditor is dropped when an
				// auditor is asked for.
				if (auditor != null) {
					if (auditor.equals(rec.auditor) == false) {
						keep = false;
					}
				}

				if (keep == false) {
					data.remove(i);
				}
			}
		}

	} else if (pilot != null) {

		// A copy: loadPilotData returns the cached list, which must keep all of the pilot's entries.
		data = new ArrayList<ZalvaNo>(loadPilotData(pilot));

		if (auditor != null) {
			boolean keep;

			for (int i = data.size() - 1; i >= 0; i--) {
				keep = true;
				rec = data.get(i);

				if (auditor != null) {
					if (auditor.equals(rec.auditor) == false) {
						keep = false;
					}
				}

				if (keep == false) {
					data.remove(i);
				}
			}
		}
	}

	// Without a period or a pilot nothing is selected; the caller keeps what it shows.
	if (data == null) {
		return null;
	}

	for (int i = data.size() - 1; i >= 0; i--) {
		rec = data.get(i);
		if ((rec.bitfield & bitfield) == 0) {
			data.remove(i);
		}
	}

	return data;
}

/**
 * Returns a fresh list of non-deleted rows whose audit date lies between the two dates, both ends
 * included, without replacing the cache. It forgets the pilot and auditor keys, so the next
 * loadPilotData or loadAuditorData queries again, but it leaves loadDataDate as it was.
 */
public ArrayList<ZalvaNo> loadDataOfPeriod(long startDate, long endDate) {

	String search = "SELECT * FROM focpp WHERE ((Deleted!='1')" +
			" && (AuditDate>='" +
			DateTime.date2SqlString(startDate, true) +
			"')" +
			" && (AuditDate<='" +
			DateTime.date2SqlString(endDate, true) +
			"'))";

	ArrayList<ZalvaNo> data = loadDat(search);

	loadPilot = null;
	loadAuditor = null;
	return data;
}

/**
 * Caches the non-deleted rows of one pilot, newest first, and returns the cached list without a
 * query while the same pilot is asked for again. Any reload empties the list returned by the
 * previous load.
 */
public ArrayList<ZalvaNo> loadPilotData(String pilot) {

	String search = "SELECT * FROM focpp WHERE ((Deleted!='1') && (Pilot='" +
			QueryUtils.string2SqlString(pilot, 16) + "'))";

	if ((loadPilot == null) ||
			((loadPilot != null) &&
			(pilot.compareTo(loadPilot) != 0))) {

		if (array != null) {
			array.clear();
		}
		array = loadDat(search);

		loadDataDate = 0;
		loadPilot = pilot;
		loadAuditor = null;
	}

	return array;
}

/**
 * Same caching as loadPilotData, keyed on the auditor.
 */
public ArrayList<ZalvaNo> loadAuditorData(String auditor) {

	String search = "SELECT * FROM focpp WHERE ((Deleted!='1') && (Auditor='" +
			QueryUtils.string2SqlString(auditor, 16) + "'))";

	if ((loadAuditor == null) ||
			((loadAuditor != null) &&
			(auditor.compareTo(loadAuditor) != 0))) {
		array.clear();
		array = loadDat(search);

		loadDataDate = 0;
		loadPilot = null;
		loadAuditor = auditor;
	}

	return array;
}

/**
 * Reads one row by date, pilot and auditor straight from the database. Deleted rows are found too,
 * with a negative regNr, and with several matches the last one is returned.
 */
public ZalvaNo loadRecord(long date, String pilot, String auditor) {

	String search = "SELECT * FROM focpp WHERE ((AuditDate='" +
			DateTime.date2SqlString(date, true) +
			"') && (Pilot='" +
			QueryUtils.string2SqlString(pilot, 16) +
			"') && (Auditor='" +
			QueryUtils.string2SqlString(auditor, 16) +
			"'))";

	return loadRec(search);
}

/**
 * Pass a positive regNr, as stored. An int argument selects this overload, so a profCheckId must
 * be passed as a long to reach the next one.
 */
public ZalvaNo loadRecord(int regNr) {

	String search = "SELECT * FROM focpp WHERE RegNr=" + regNr;

	return loadRec(search);
}

/**
 * Looks a row up by profCheckId, deleted ones included; getUniqueId uses it to test whether an id
 * is free.
 */
public ZalvaNo loadRecord(long profCheckId) {

	String search = "SELECT * FROM focpp WHERE ProfCheckId=" + profCheckId;

	return loadRec(search);
}

/**
 * Refreshes a cached record in place from the database, so existing references to it see the new
 * values. A record that is not in the cache is neither loaded nor returned.
 */
public ZalvaNo reloadRecord(int regNr) {

	ZalvaNo returnRec = findZalvaNo(regNr);

	if (returnRec != null) {
		ZalvaNo rec = loadRecord(regNr);

		if (rec != null) returnRec.copy(rec);
	}

	return returnRec;
}

/**
 * Same as the regNr variant, with the record found by profCheckId.
 */
public ZalvaNo reloadRecord(long profCheckId) {

	ZalvaNo returnRec = findZalvaNo(profCheckId);

	if (returnRec != null) {
		ZalvaNo rec = loadRecord(profCheckId);

		if (rec != null) returnRec.copy(rec);
	}

	return returnRec;
}

/**
 * Inserts a new row and returns the cached object for it, or null on failure. A record with a
 * regNr, or one with a profCheckId while syncAllowed is set, goes to changeRecord instead, which
 * returns null when no stored row matches. The database assigns the new RegNr, so the row is read
 * back by profCheckId to learn it.
 */
public ZalvaNo addRecord(ZalvaNo rec) {

	String statement = null;
	String query = null;
	ZalvaNo record;

	/*
	 * Add
	 */
	if (rec.regNr != 0) {
		return changeRecord(rec);
	}
	if ((syncAllowed == true) &&
			(rec.profCheckId != 0)) {
		return changeRecord(rec);
	}

	/*
	 * Insert
	 */
	statement = "INSERT INTO focpp SET ";

	/*
	 * Build sql query
	 */
	if (syncAllowed == true) {
		rec.modUser = AppController.userEnv.currentUser.userName;
		rec.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
	}
	// Ids are assigned here only when missing, so imported records keep the id they carry.
	if (rec.profCheckId == 0) {
		rec.profCheckId = getUniqueId();
	}
	query = createQuery(rec, null);
	if ((query == null) || (query.length() < 1)) {
		return null;
	}

	statement = statement + "Deleted='" + '0' + "',";

	String msg = saveDat(statement + query);
	if (msg != null) {
		AppController.handleSqlMessage("FOCPP 7:", msg);

		return null;

	} else {
		record = loadRecord(rec.profCheckId);

		if (record != null) {

			// Appended even if the cache holds a different pilot or date selection.
			array.add(record);

			// Exported to the sync data only while syncing and when bit 0x2000000 of the system
			// preferences is set.
			if ((syncAllowed == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0)) {
				exportRecord(record, null, (short) 1);
			}

			// Sorted again so that findZalvaNo and the printers see the cache in date order.
			sort();
			return findZalvaNo(rec.profCheckId);

		} else {
			return null;
		}
	}
}

/**
 * Updates the stored version of rec in the database and in memory. The stored version is found in
 * the cache by id, then in the database by id, then in the cache by regNr. Returns null if none is
 * found or the write fails, and the stored version unchanged when the clause is empty. Otherwise
 * it returns the updated cached object or, for a database match, a fresh read.
 */
public ZalvaNo changeRecord(ZalvaNo rec) {

	ZalvaNo rec1;
	ZalvaNo chRec;

	String statement;
	String query;
	boolean reloaded = false;

	/*
	 * Change
	 */
	rec1 = findZalvaNo(rec.profCheckId);
	statement = "UPDATE focpp SET ";

	if (rec1 == null) {
		rec1 = loadRecord(rec.profCheckId);
		reloaded = true;
	}
	if (rec1 == null) {
		rec1 = findZalvaNo(rec.regNr);
	}

	if (rec1 != null) {

		/*
		 * Build sql query
		 */
		if (syncAllowed == true) {
			rec.modUser = AppController.userEnv.currentUser.userName;
			rec.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
		}
		query = createQuery(rec, rec1);

		if ((query != null) && (query.length() >= 1)) {

			// The WHERE clause uses the stored version's RegNr, so rec need not carry the right
			// one.
			String msg = saveDat(statement + query + " WHERE RegNr=" + rec1.regNr);
			if (msg != null) {
				AppController.handleSqlMessage("FOCPP 8:", msg);
				return null;

			} else {
				// Exported before rec1 is overwritten, so the key written is the stored one and a
				// receiver can find the row even if its key fields changed.
				if ((syncAllowed == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0)) {
					exportRecord(rec, rec1, (short) 2);
				}

				// Brings the cached or loaded object up to date without another query.
				rec1.copy(rec);

				if (reloaded == true) {
					chRec = loadRecord(rec.profCheckId);
				} else {
					chRec = findZalvaNo(rec.profCheckId);
				}
				return chRec;
			}

		} else {

			return rec1;
		}

	} else {
		return null;
	}
}

/**
 * Looks only in the cache. No match gives null, which deleteRecord(ZalvaNo) treats as nothing to
 * do.
 */
public int deleteRecord(long date, String pilot, String auditor) {

	/*
	 * Delete
	 */
	ZalvaNo rec = findZalvaNo(date, pilot, auditor);

	return deleteRecord(rec);
}

/**
 * Cache only. An int argument selects this overload rather than the profCheckId one.
 */
public int deleteRecord(int regNr) {

	ZalvaNo rec;

	rec = findZalvaNo(regNr);

	return deleteRecord(rec);
}

/**
 * Falls back to the database, so a row missing from the current cache can still be deleted.
 */
public int deleteRecord(long profCheckId) {

	ZalvaNo rec;

	rec = findZalvaNo(profCheckId);
	if (rec == null) {
		rec = loadRecord(profCheckId);
	}

	return deleteRecord(rec);
}

public int deleteRecord(ZalvaNo rec) {

	String query = null;
	String statement = null;
	ZalvaNo delRec;
	int ix;

	// Deletion is soft: the row stays with Deleted=1 and the new user and timestamp, and is only
	// dropped from the cached list. Returns 0 both on success and on a failed write, -1 only when
	// no field query could be built, and 0 when rec is null. Within the second of the last save by
	// the same user no field differs, and only Deleted is written.
	statement = "UPDATE focpp SET ";
	statement = statement + "Deleted=1,";

	if (rec != null) {

		// The new user and time go on a copy, so rec keeps the stored values that createQuery
		// compares against.
		delRec = new ZalvaNo();
		delRec.copy(rec);

		delRec.modUser = AppController.userEnv.currentUser.userName;
		delRec.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

		/*
		 * Build sql query
		 */
		query = createQuery(delRec, rec);
		if ((query != null) && (query.length() < 1)) {
			// With no fields, the statement must not end in "Deleted=1," with a trailing comma.
			statement = "UPDATE focpp SET Deleted=1";
		}
		if (query != null) {

			String msg = saveDat(statement + query + " WHERE RegNr=" + rec.regNr);
			if (msg != null) {
				AppController.handleSqlMessage("FOCPP 9:", msg);
				return 0;
			}

		} else {
			return -1;
		}

		// Dropped from the cache only after a successful write.
		ix = array.indexOf(rec);
		if (ix >= 0) {

			array.remove(ix);
		}

		if ((syncAllowed == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0)) {
			exportRecord(rec, null, (short) 3);
		}

		sort();
	}

	return 0;
}

/**
 * Clears the Deleted flag of the row with this positive RegNr, reads the row back and appends it
 * to the cache whatever selection the cache holds. Returns 0 on success and on failure alike.
 */
public int undeleteRecord(int regNr) {

	String query = null;
	String statement = null;
	String msg = null;
	ZalvaNo newRec;

	statement = "UPDATE focpp SET ";
	query = "Deleted=0";

	msg = saveDat(statement + query + " WHERE RegNr=" + regNr);
	if (msg != null) {
		AppController.handleSqlMessage("FOCPP 10:", msg);
		return 0;
	}

	newRec = loadRecord(regNr);
	if (newRec != null) {

		array.add(newRec);
	}

	sort();
	return 0;
}

/**
 * Removes every row outright. The cache is emptied before the statement runs, so it stays empty
 * even if the write fails.
 */
public void deleteAllRecords() {

	String statement = null;
	String msg = null;

	statement = "DELETE FROM focpp WHERE RegNr!=0";
	array.clear();

	msg = saveDat(statement);
	if (msg != null) {
		AppController.handleSqlMessage("FOCPP 11:", msg);

	}
}

/**
 * Searches the cache for an exact audit date, pilot and auditor; the pilot's rows are loaded only
 * when there is no cache list at all.
 */
public ZalvaNo findZalvaNo(long date, String pilot, String auditor) {

	if (array == null) {
		loadPilotData(pilot);
	}

	return findZalvaNo(date, pilot, auditor, array);
}

/**
 * Returns the first match in list order. Pilot and auditor must not be null, since methods are
 * called on them, and a record with a null auditor never matches.
 */
public ZalvaNo findZalvaNo(long date, String pilot, String auditor,
																							 ArrayList<ZalvaNo> localList) {

	if (localList == null) return null;
	int max = localList.size();
	for (int i = 0; i < max; i++) {
		ZalvaNo rec = localList.get(i);

		if ((date == rec.auditDate) &&
				(auditor.equals(rec.auditor)) &&
				(pilot.compareTo(rec.pilot) == 0)) {

			return rec;
		}
	}

	return null;
}

/**
 * Like the three-key search but ignores the auditor, so with two audits of a pilot on one date the
 * first in list order is returned.
 */
public ZalvaNo findZalvaNo(long date, String pilot) {

	if (array == null) {
		loadPilotData(pilot);
	}

	return findZalvaNo(date, pilot, array);
}

public ZalvaNo findZalvaNo(long date, String pilot,
																							 ArrayList<ZalvaNo> localList) {

	if (localList == null) return null;
	int max = localList.size();
	for (int i = 0; i < max; i++) {
		ZalvaNo rec = localList.get(i);

		if ((date == rec.auditDate) &&
				(pilot.compareTo(rec.pilot) == 0)) {

			return rec;
		}
	}

	return null;
}

/**
 * Cache only, with an exact regNr, so a negative number matches a cached soft-deleted record, as
 * the upgrade steps use.
 */
public ZalvaNo findZalvaNo(int regNr) {

	int max = array.size();
	for (int i = 0; i < max; i++) {
		ZalvaNo rec = array.get(i);

		if (regNr == rec.regNr) {
			return rec;
		}
	}

	return null;
}

/**
 * Cache only, so records outside the current selection are not found.
 */
public ZalvaNo findZalvaNo(long profCheckId) {

	int max = array.size();
	for (int i = 0; i < max; i++) {
		ZalvaNo rec = array.get(i);

		if (profCheckId == rec.profCheckId) {
			return rec;
		}
	}

	return null;
}

/**
 * Returns the live cache as a raw type; changes made through it affect every user of the
 * singleton.
 */
public ArrayList array() {

	return array;
}

public int size() {

	return array.size();
}

public void sort() {

	sort(array);
}

/*
 * Backup
 */

public String backupData() {

	return backupData(0);
}

public String backupData(long backupDate) {

	ArrayList<ZalvaNo> data = loadData();
	ZalvaNo rec;
	String backupString = "{Tablename=FOCPP};\n";
	String localString = "";

	int max = 0;
	int i = 0;
	int cnt = 0;

	if (data == null) return "";
	max = data.size();
	if (max == 0) return "";

	for (i = 0; i < max; i++) {
		rec = data.get(i);

		if (backupDate == 0) {
			localString = createExportRecord(rec, null, true);
		} else if (rec.timestamp >= backupDate) {
			localString = createExportRecord(rec, null, true);
		} else {
			localString = null;
		}

		if (localString != null) {
			backupString += localString;
			cnt++;
		}
	}
	backupString += ("{/Tablename};\n");
	if (cnt == 0) backupString = "";

	return backupString;
}

public String exportRecord(ZalvaNo rec, ZalvaNo rec1, short changeType) {

	String chString = "{Tablename=FOCPP};\n";
	String localString = "";

	localString = createExportRecord(rec, rec1, false);
	if (instance().syncAllowed == false) return null;
	if (localString == null) return null;

	chString += localString;
	chString += ("{/Tablename};\n");

	/*
	 * Synchronisation route
	 */
	BackupUtils.saveSyncData(chString, changeType);

	return chString;
}

/*
 * Print functions
 */

public boolean setCriterium(int type, int index, String data) {

	if (type != ZalvaNo.P_CLASS_PILOT_PROFICIENCY) return false;

	if (data.length() < 1) {
		data = null;
	}
	if (index == 0) filterValues[0] = data;
	if (index == 1) filterValues[1] = data;
	if (index == 2) filterValues[2] = data;
	if (index == 3) filterValues[3] = data;
	if (index == 4) filterValues[4] = data;
	if (index == 5) filterValues[5] = data;
	if (index == 6) filterValues[6] = data;
	if (index == 7) filterValues[7] = data;
	if (index == 8) filterValues[8] = data;
	if (index == 9) filterValues[9] = data;
	if (index == 10) filterValues[10] = data;

	if (index == 5) {
		resultsChanged = true;

	} else {
		criteriumChanged = true;
	}

	return true;
}

/**
 * An out-of-range index gives null, the same as an unset criterium.
 */
public String getCriterium(int index) {

	if (index > 10) return null;
	if (index < 0) return null;

	return filterValues[index];
}

/**
 * Takes effect at the next rebuild of the printed list.
 */
public boolean setSort(int type, int subSort) {

	if (type == ZalvaNo.P_CLASS_PILOT_PROFICIENCY) {
		currSort = subSort;
		return true;
	}

	return false;
}

public void setPrintObject(ZalvaNo rec) {

	currentObject = rec;
}

/**
 * Parses the date with DateTime's 'E' format and looks only in the cache, so the position is null
 * when the record is not loaded.
 */
public void setPrintObject(String stringDate, String pilot) {

	long date = DateTime.string2Date(stringDate, null, 'E');
	currentObject = findZalvaNo(date, pilot);
}

/**
 * Set by setCriterium for every index but 5, and cleared once setZalvaNoArray or counterReset has
 * rebuilt from the criteria.
 */
private boolean criteriumChanged = false;

/**
 * Set for criterium 5; it makes setZalvaNoArray pick the current result entry again.
 */
private boolean resultsChanged = false;

/**
 * Accepts the record and entry classes without changing any state.
 */
public boolean reset(int printType) {

	if (printType == ZalvaNo.P_CLASS_PILOT_PROFICIENCY) {

		return true;

	} else if (printType == ProficiencyEntry.P_CLASS_PROFICIENCY_ENTRY) {

		return true;
	}

	return false;
}

/**
 * For result entries, empties the list and, after a criteria change, rebuilds it from the newest
 * record of the pilot in criterium 2. This consumes the change flag, so a later setZalvaNoArray
 * keeps the previous record list. It then positions the level at index 0 through counterSet.
 */
public boolean counterReset(int printType) {

	if (printType == ResultEntry.P_CLASS_PROF_RESULT_ENTRY) {

		printResultArray.clear();
		currentResultIx = 0;
		if (criteriumChanged == true) {
			ArrayList<ZalvaNo> data;

			/*
			 * Which apply to pilot?
			 */
			data = loadPilotData(filterValues[2]);
			// loadPilotData lists newest first, so element 0 is the latest audit.
			if (data.size() > 0) {

				printResultArray = ResultEntry.createEntryArray(data.get(0), true);
			}
			criteriumChanged = false;

		}
	}

	return counterSet(printType, 0);
}

/**
 * Positions the given level at indx. For records, the printed list is rebuilt from the criteria
 * first, and the record's flights are loaded with the first flight current. Returns false for an
 * index outside the list or an unknown type; the entry level needs a current record.
 */
public boolean counterSet(int printType, int indx) {

	if (printType == ZalvaNo.P_CLASS_PILOT_PROFICIENCY) {
		setZalvaNoArray();
		if ((indx >= printArray.size()) || (indx < 0)) {

			currentObject = null;
			return false;
		}

		currentIx = indx;
		currentObject = printArray.get(currentIx);
		currentFlightIx = 0;
		currentFlightObject = null;

		/*
		 * Which apply to pilot proficiency?
		 */
		if (currentObject != null) {

			printFlightArray = FlightData.instance().loadFlights(currentObject.flights);
			if ((printFlightArray != null) && (printFlightArray.size() > 0)) {

				currentFlightObject = printFlightArray.get(currentFlightIx);
			}
		}
		return true;

	} else if (printType == ProficiencyEntry.P_CLASS_PROFICIENCY_ENTRY) {
		if ((indx >= currentObject.results.size()) || (indx < 0)) {

			currentEntryObject = null;
			return false;
		}

		currentEntryIx = indx;
		currentEntryObject = currentObject.results.get(currentEntryIx);

	} else if (printType == ResultEntry.P_CLASS_PROF_RESULT_ENTRY) {
		if ((indx >= printResultArray.size()) || (indx < 0)) {

			currentResultObject = null;
			return false;
		}

		currentResultIx = indx;
		currentResultObject = printResultArray.get(currentResultIx);

	} else if (printType == ZalvaNo.P_CLASS_PROFICIENCY_FLIGHT) {

		// The flight list is loaded again for the current record each time, and indx is used on it
		// directly.
		currentFlightIx = indx;

		if (currentObject != null) {
			printFlightArray = FlightData.instance().loadFlights(currentObject.flights);
			if ((printFlightArray != null) && (printFlightArray.size() > 0)) {

				currentFlightObject = printFlightArray.get(currentFlightIx);
			} else {
				return false;
			}
		} else {
			return false;
		}

	} else {
		return false;
	}

	return true;
}

/**
 * Advances one level by one step. Past the end the index is stepped back, so it stays on the last
 * element and false is returned; the entry level needs a current record.
 */
public boolean counterNext(int printType) {

	if (printType == ZalvaNo.P_CLASS_PILOT_PROFICIENCY) {

		currentIx++;
		if (currentIx < printArray.size()) {
			currentObject = printArray.get(currentIx);
			currentFlightIx = 0;
			currentFlightObject = null;

			// Each new record brings its own flights, with the first of them current.
			printFlightArray = FlightData.instance().loadFlights(currentObject.flights);
			if ((printFlightArray != null) && (printFlightArray.size() > 0)) {

				currentFlightObject = printFlightArray.get(currentFlightIx);
			}

			return true;
		} else {
			currentIx--;
		}

	} else if (printType == ProficiencyEntry.P_CLASS_PROFICIENCY_ENTRY) {

		currentEntryIx++;
		if (currentEntryIx < currentObject.results.size()) {
			currentEntryObject = currentObject.results.get(currentEntryIx);
			return true;

		} else {
			currentEntryIx--;
		}

	} else if (printType == ResultEntry.P_CLASS_PROF_RESULT_ENTRY) {

		currentResultIx++;
		if (currentResultIx < printResultArray.size()) {
			currentResultObject = printResultArray.get(currentResultIx);
			return true;

		} else {
			currentResultIx--;
		}

	} else if (printType == ZalvaNo.P_CLASS_PROFICIENCY_FLIGHT) {

		if ((printFlightArray != null) && (printFlightArray.size() > 0)) {

			currentFlightIx++;
			if (currentFlightIx < printFlightArray.size()) {
				currentFlightObject = printFlightArray.get(currentFlightIx);
				return true;
			} else {
				currentFlightIx--;
			}
		}

	} else {
		return false;
	}

	return false;
}

/**
 * Gives the position in the printed list of a cached record found by date and pilot, or -1 when
 * the record is missing from either.
 */
public int indexOf(int printType, long date, String pilot) {

	ZalvaNo rec = findZalvaNo(date, pilot);

	if (rec != null) {
		return printArray.indexOf(rec);
	}

	return -1;
}

/**
 * When no record is current, the one at currentIx in printArray is taken if that index is in
 * range.
 */
public ZalvaNo currentObject() {

	if ((currentObject == null) && (printArray != null)) {
		if (currentIx < printArray.size() && (currentIx >= 0)) {
			currentObject = printArray.get(currentIx);
		}
	}

	return currentObject;
}

/**
 * Needs currentObject to be set; an empty position is filled from its results at currentEntryIx.
 */
public ProficiencyEntry currentEntryObject() {

	if ((currentEntryObject == null) && (currentObject.results != null)) {
		if (currentEntryIx < currentObject.results.size() && (currentEntryIx >= 0)) {
			currentEntryObject = currentObject.results.get(currentEntryIx);
		}
	}

	return currentEntryObject;
}

public ResultEntry currentResultObject() {

	if ((currentResultObject == null) && (printResultArray != null)) {
		if (currentResultIx < printResultArray.size() && (currentResultIx >= 0)) {
			currentResultObject = printResultArray.get(currentResultIx);
		}
	}

	return currentResultObject;
}

/**
 * Text of field index for the current object of one level; the flight level and unknown types give
 * an empty string.
 */
public String dataTextRequest(int printType, int index) {

	if (printType == ZalvaNo.P_CLASS_PILOT_PROFICIENCY) {
		return ZalvaNo.convert2Text(currentObject(), (short) index);

	} else if (printType == ProficiencyEntry.P_CLASS_PROFICIENCY_ENTRY) {
		return ProficiencyEntry.convert2Text(currentEntryObject(), (short) index);

	} else if (printType == ResultEntry.P_CLASS_PROF_RESULT_ENTRY) {
		return ResultEntry.convert2Text(currentResultObject(), (short) index);
	}

	return "";
}

/**
 * Compares field index of the current object with test through that level's own compare; unknown
 * types give 0.
 */
public int descisionRequest(int printType, int index, String test) {

	if (printType == ZalvaNo.P_CLASS_PILOT_PROFICIENCY) {
		return ZalvaNo.compare(currentObject(), (short) index, test);

	} else if (printType == ProficiencyEntry.P_CLASS_PROFICIENCY_ENTRY) {
		return ProficiencyEntry.compare(currentEntryObject(), (short) index, test);

	} else if (printType == ResultEntry.P_CLASS_PROF_RESULT_ENTRY) {
		return ResultEntry.compare(currentResultObject(), (short) index, test);
	}

	return 0;
}

/**
 * True when the level's isValid result for field index equals test; for example, test true with an
 * invalid field gives false. Unknown types give false.
 */
public boolean descisionRequest(int printType, int index, boolean test) {

	boolean set = false;
	boolean cleared = false;
	ZalvaNo rec;
	ProficiencyEntry rec1;
	ResultEntry rec2;

	if (printType == ZalvaNo.P_CLASS_PILOT_PROFICIENCY) {
		rec = currentObject();

		set = (currentIx < printArray.size()) ? true : false;
		cleared = ZalvaNo.isValid(rec, (short) index);

		/*
		 * Specific parameter handling
		 */
		if (test == true && cleared == false) {
			return false;

		} else if (test == false && cleared == true) {
			return false;

		} else {
			return true;
		}

	} else if (printType == ProficiencyEntry.P_CLASS_PROFICIENCY_ENTRY) {
		rec1 = currentEntryObject();

		set = (currentEntryIx < currentObject.results.size()) ? true : false;
		cleared = ProficiencyEntry.isValid(rec1, (short) index);

		if (test == true && cleared == false) {
			return false;

		} else if (test == false && cleared == true) {
			return false;

		} else {
			return true;
		}

	} else if (printType == ResultEntry.P_CLASS_PROF_RESULT_ENTRY) {
		rec2 = currentResultObject();

		set = (currentResultIx < printResultArray.size()) ? true : false;
		cleared = ResultEntry.isValid(rec2, (short) index);
		if (test == true && cleared == false) {
			return false;

		} else if (test == false && cleared == true) {
			return false;

		} else {
			return true;
		}
	}

	return false;
}

/**
 * Ends a print. printArray is dropped, so the next run without new criteria prints the whole
 * cache, and the flight position is cleared.
 */
public void printCleanup() {

	ZalvaNo.printCleanup();
	printArray = null;
	ProficiencyEntry.printCleanup();
	ResultEntry.printCleanup();
	currentFlightObject = null;
	printFlightArray.clear();
}

public boolean accessRequest(ArrayList<String> commData) {

	return AppController.accessRequest(commData);
}

/**
 * When the criteria changed, rebuilds printArray from the first selection that applies: both dates
 * for a period, a start date alone for that day, a pilot, a qualification id with a start number
 * defaulting to 999, or else the whole cache. Without a change, an empty list falls back to the
 * cache. A result change then picks the current result entry by the master index in criterium 5.
 */
public void setZalvaNoArray() {

	String startDateS = getCriterium(0);
	String endDateS = getCriterium(1);
	String pilotName = getCriterium(2);
	String qualId = getCriterium(3);
	String startNr = getCriterium(4);
	String resultType = getCriterium(5);
	String scoreEntry = getCriterium(6);
	String scoreConversion = getCriterium(7);
	String minDeviation = getCriterium(8);
	String maxEntries = getCriterium(9);

	long startDate = 0;
	long endDate = 0;
	boolean conversion = false;

	if (criteriumChanged == true) {
		ArrayList<ZalvaNo> data;

		if (startDateS != null) {
			startDate = DateTime.string2Date(startDateS, null, 'E');
		}
		if (endDateS != null) {
			endDate = DateTime.string2Date(endDateS, null, 'E');
		}
		// printArray may be the cached list itself, which is then left as it is.
		if (printArray != null) {
			if (printArray != array) printArray.clear();
			printArray = null;
		}
		if ((startDate != 0) && (endDate != 0)) {
			data = loadDataOfPeriod(startDate, endDate);

		} else if (startDate != 0) {
			// A start date without an end date selects that single audit date, through the cache.
			data = loadData(startDate);

		} else if (pilotName != null) {
			data = loadPilotData(pilotName);

			/*
			 * Which apply to pilot proficiencies?
			 */
			printResultArray.clear();
			// Result entries are built only when criterium 6 is set. "Y" there asks for combined
			// results, and "Y" in criterium 7 turns on score conversion; other values leave both
			// off.
			if ((data != null) && (data.size() > 0)) {
				if (scoreConversion != null) {
					if (scoreConversion.compareTo("Y") == 0) {
						conversion = true;
					}
				}
				if (scoreEntry != null) {
					if (scoreEntry.compareTo("Y") == 0) {
						printResultArray = ResultEntry.createEntryArrayCombinedResults(data.get(0),
																																					 conversion);
					} else {
						printResultArray = ResultEntry.createEntryArray(data.get(0),
																														conversion);
					}

					if (minDeviation != null) {
						int max = Numbers.string2Int(minDeviation);
						printResultArray = filterPrintResultArray(printResultArray, max);
					}
					if (maxEntries != null) {
						int max = Numbers.string2Int(maxEntries);
						// For example, with max 3 and five entries, indexes 4 and 3 are removed.
						if (printResultArray.size() > max) {
							// Drop everything beyond the first max entries
							for (int i = printResultArray.size() - 1; i >= max && i >= 0; i--) {
								printResultArray.remove(i);
							}
						}
					}
				}
			}

		} else if (qualId != null) {
			int startNrI = 999;

			if (startNr != null) {
				startNrI = Numbers.string2Int(startNr);
			}
			// The qualification id is lowercased before the lookup.
			data = ZalvaNo.getStartSequencePilotProficiencies(qualId.toLowerCase(), startNrI);

		} else {

			data = array;
		}
		printArray = data;

		if (currSort != 0) {
			switch (currSort) {
				case 1:
					// Sorting changes the list in place, and that list is the cache itself when no
					// criterium selected anything.
					sortOnName(printArray);

			}
		}
		criteriumChanged = false;

	} else {
		if (printArray == null || printArray.isEmpty()) {

			printArray = array;
		}
	}

	if (resultsChanged == true) {
		if ((printResultArray != null) && (printResultArray.size() > 0)) {
			// Criterium 5 gives the master index to look for; with no result entries the current
			// one is cleared.
			int max = Numbers.string2Int(resultType);

			currentResultObject = ResultEntry.findEntryWithMasterIndex(max, printResultArray);

		} else {
			currentResultObject = null;
		}
		resultsChanged = false;
	}

}
}
