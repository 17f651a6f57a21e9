/*
 * Keeps the focsc safety-report table in step with an in-memory list of SafetyEntry objects, and
 * converts entries to and from a text format for backup and sync. registerObject reads a row into
 * an object and createQuery builds the SET field list, and loads, adds, changes, soft deletes and
 * exports all go through these two mappings. Add, change and delete first write to the table, then
 * update the list and, when syncEnabled and the system sync bit are both set, emit a sync record.
 * restoreData and mergeData switch syncEnabled off while they replay backup text. One static
 * instance and one static connection are shared by all callers, and the print functions walk a
 * filtered, sorted printArray built by setIntroArray.
 */
package DataController.TalviVia;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.Preferences.SystemPref;
import DataController.TableVersion.TableVersionData;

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

public class SafetyEntryData
{
    /**
     * Shared by every instance and every static helper. The constructor and reset() replace it, so
     * creating a SafetyEntryData or calling reset redirects all later queries to the database
     * chosen at that moment.
     */
    private static Connection         conn;
    /**
     * When true, add and change stamp modUser and timestamp from the current user and clock. Add,
     * change and delete also emit sync records if the system sync bit is set. restoreData and
     * mergeData turn it off while replaying, so imported stamps are kept and nothing is exported
     * again. exportRecord returns null while it is false.
     */
    private        boolean            syncEnabled    = true;
    /**
     * Position of printObject within printArray. counterSet sets it, and counterNext keeps it on
     * the last valid element when the end is passed.
     */
    private        int                printIndex;
    /**
     * Entry that the print requests work on; counterSet, counterNext, setPrintObject and
     * currentObject assign it.
     */
    private        SafetyEntry        printObject;
    /**
     * Print filter bounds: index 0 holds the from-date text and index 1 the to-date text, each
     * null when unset. setIntroArray parses them with format 'E'.
     */
    private        String[]           printCriterium = {null, null};
    /**
     * Set by setCriterium. It tells setIntroArray to rebuild printArray from the database instead
     * of reusing the current list.
     */
    private        boolean            printCriteriumChanged  = false;

    /**
     * Singleton held by instantiate() and instance(). loadDat also calls createTable through it,
     * so it must be set before any load that can hit a missing table.
     */
    public  static SafetyEntryData    instance;
    /**
     * In-memory cache of non-deleted rows, kept in sort() order. The one-argument add, change,
     * delete, undelete, deleteAll and find methods fill it from the database when it is empty and
     * set it back to null afterwards, so a cache that was empty stays unloaded.
     */
    public         ArrayList<SafetyEntry> array      = new ArrayList<>();
    /**
     * List walked by the print counters. setIntroArray either points it at array itself or builds
     * a filtered copy of it.
     */
    public         ArrayList<SafetyEntry> printArray = null;


    /**
     * constructor
     */
    public SafetyEntryData()
    {
        // Falls back to the master database when no database is selected. Because conn is static,
        // constructing an instance switches the connection used by every method.
        String                  dbName = DBM.databaseName();

        if (dbName == null)
            dbName = AppController.masterDB;

        conn = DBM.connection(dbName);
    }


    /**
     * Maps one result-set row onto a new SafetyEntry. Date columns are parsed with
     * DateTime.string2Date, and the three recency duration columns are stored as text and read
     * back as minutes. The six long text columns pass through string2DecodedString and all other
     * text goes through sqlString2String. If a read throws, the message is reported and the partly
     * filled object is returned.
     */
    private static SafetyEntry registerObject(ResultSet res)
    {
        SafetyEntry      obj = null;
        short            del;

        try
        {
            // Read before the object is created, so a failure here leaves obj null and null is
            // returned.
            del = (short) res.getByte("Deleted");

            obj        = new SafetyEntry();
            obj.regNr  = res.getInt("RegNr");

            obj.timestamp  = DateTime.string2Date(res.getString("Timestamp"),   'S');
            obj.modUser    = QueryUtils.sqlString2String(res.getString("ModUser"));

            obj.safetyId   = res.getLong("SafetyId");
            obj.linkedSafetyId = res.getLong("LinkedSafetyId");
            obj.entryDateTime  = DateTime.string2Date(res.getString("EntryDateTime"),   'D');
            obj.dueDate    = DateTime.string2Date(res.getString("DueDate"),   null, 'D');
            obj.reviewDate = DateTime.string2Date(res.getString("ReviewDate"),   null, 'D');
            obj.atd        = DateTime.string2Date(res.getString("Atd"), 'D');
            obj.ata        = DateTime.string2Date(res.getString("Ata"), 'D');
            obj.occurrenceDateTime = DateTime.string2Date(res.getString("OccurrenceDateTime"), 'D');
            obj.dob        = DateTime.string2Date(res.getString("Dob"), null, 'D');
            obj.licenseFirstIssuedDate = DateTime.string2Date(res.getString("LicenseFirstIssuedDate"), null, 'D');
            obj.licenseExpiringDate    = DateTime.string2Date(res.getString("LicenseExpiringDate"), null, 'D');
            obj.medicalExpiringDate    = DateTime.string2Date(res.getString("MedicalExpiringDate"), null, 'D');
            obj.flightId   = res.getLong("FlightId");
            obj.flightBitfield   = res.getInt("FlightBitfield");

            obj.safetyBitfield   = res.getInt("SafetyBitfield");
            // The value comes from DateTime.string2Minutes on a VARCHAR(10) column and is cast to
            // int; createQuery writes the same field back through queryHours.
            obj.recencyHrsType   = (int) DateTime.string2Minutes(res.getString("RecencyMinutesType"));
            obj.recencyStartsType   = res.getInt("RecencyStartsType");
            obj.recencyHrs3Months      = (int) DateTime.string2Minutes(res.getString("RecencyMinutes3Months"));
            obj.recencyStarts3Months   = res.getInt("RecencyStarts3Months");
            obj.recencyHrsTotal  = (int) DateTime.string2Minutes(res.getString("RecencyMinutesTotal"));
            obj.recencyStartsTotal   = res.getInt("RecencyStartsTotal");
            obj.frequencyClassification    = res.getShort("FrequencyClassification");
            obj.hazardClassification    = res.getShort("HazardClassification");

            obj.safetyOfficerIdent  = QueryUtils.sqlString2String(res.getString("SafetyOfficerIdent"));
            obj.submitterIdent   = QueryUtils.sqlString2String(res.getString("SubmitterIdent"));
            obj.controllingInstructor   = QueryUtils.sqlString2String(res.getString("ControllingInstructor"));
            obj.memberIdent      = QueryUtils.sqlString2String(res.getString("MemberIdent"));
            obj.pic              = QueryUtils.sqlString2String(res.getString("Pic"));
            obj.clubName         = QueryUtils.sqlString2String(res.getString("ClubName"));
            obj.familyName       = QueryUtils.sqlString2String(res.getString("FamilyName"));
            obj.firstName        = QueryUtils.sqlString2String(res.getString("FirstName"));
            obj.postalCode       = QueryUtils.sqlString2String(res.getString("PostalCode"));
            obj.city             = QueryUtils.sqlString2String(res.getString("City"));
            obj.address          = QueryUtils.sqlString2String(res.getString("Address1"));
            obj.telNr            = QueryUtils.sqlString2String(res.getString("TelNr"));
            obj.mobileNr         = QueryUtils.sqlString2String(res.getString("TelMobile"));
            obj.email            = QueryUtils.sqlString2String(res.getString("Email"));
            obj.licenseNr        = QueryUtils.sqlString2String(res.getString("LicenseNr"));
            obj.licenseRatings   = QueryUtils.sqlString2String(res.getString("LicenseRatings"));
            obj.acType           = QueryUtils.sqlString2String(res.getString("AcType"));
            obj.melneDex            = QueryUtils.sqlString2String(res.getString("MelneDex"));
            obj.acOwner          = QueryUtils.sqlString2String(res.getString("AcOwner"));

            obj.location         = QueryUtils.sqlString2String(res.getString("Location"));
            obj.windDirection    = QueryUtils.sqlString2String(res.getString("WindDirection"));
            obj.windStrength     = QueryUtils.sqlString2String(res.getString("WindStrength"));
            obj.visibility       = QueryUtils.sqlString2String(res.getString("Visibility"));
            obj.cloudBase        = QueryUtils.sqlString2String(res.getString("CloudBase"));
            obj.cloudType        = QueryUtils.sqlString2String(res.getString("CloudType"));
            obj.octas            = QueryUtils.sqlString2String(res.getString("Octas"));
            obj.temperature      = QueryUtils.sqlString2String(res.getString("Temperature"));
            obj.startDirection   = QueryUtils.sqlString2String(res.getString("StartDirection"));
            obj.wxRemarks        = QueryUtils.sqlString2String(res.getString("WxRemarks"));
            // These six columns are BLOBs, written in createQuery with queryStringEncode and read
            // here with string2DecodedString.
            obj.injuries         = QueryUtils.string2DecodedString(res.getString("Injuries"));
            obj.damages          = QueryUtils.string2DecodedString(res.getString("Damages"));
            obj.description      = QueryUtils.string2DecodedString(res.getString("Description"));
            obj.causes           = QueryUtils.string2DecodedString(res.getString("Causes"));
            obj.remarks          = QueryUtils.string2DecodedString(res.getString("Remarks"));
            obj.commentSafetyBoard   = QueryUtils.string2DecodedString(res.getString("CommentSafetyBoard"));

            // For each text field, the literal four-character text "null" read from a column
            // becomes a Java null, so such values reach callers as null rather than as that word.
            if (obj.modUser != null && obj.modUser.compareTo("null") == 0)
                obj.modUser = null;
            if (obj.safetyOfficerIdent != null && obj.safetyOfficerIdent.compareTo("null") == 0)
                obj.safetyOfficerIdent = null;
            if (obj.submitterIdent != null && obj.submitterIdent.compareTo("null") == 0)
                obj.submitterIdent = null;
            if (obj.controllingInstructor != null && obj.controllingInstructor.compareTo("null") == 0)
                obj.controllingInstructor = null;
            if (obj.memberIdent != null && obj.memberIdent.compareTo("null") == 0)
                obj.memberIdent = null;
            if (obj.pic != null && obj.pic.compareTo("null") == 0)
                obj.pic = null;
            if (obj.clubName != null && obj.clubName.compareTo("null") == 0)
                obj.clubName = null;
            if (obj.familyName != null && obj.familyName.compareTo("null") == 0)
                obj.familyName = null;
            if (obj.firstName != null && obj.firstName.compareTo("null") == 0)
                obj.firstName = null;
            if (obj.postalCode != null && obj.postalCode.compareTo("null") == 0)
                obj.postalCode = null;
            if (obj.city != null && obj.city.compareTo("null") == 0)
                obj.city = null;
            if (obj.address != null && obj.address.compareTo("null") == 0)
                obj.address = null;
            if (obj.telNr != null && obj.telNr.compareTo("null") == 0)
                obj.telNr = null;
            if (obj.mobileNr != null && obj.mobileNr.compareTo("null") == 0)
                obj.mobileNr = null;
            if (obj.email != null && obj.email.compareTo("null") == 0)
                obj.email = null;
            if (obj.licenseNr != null && obj.licenseNr.compareTo("null") == 0)
                obj.licenseNr = null;
            if (obj.licenseRatings != null && obj.licenseRatings.compareTo("null") == 0)
                obj.licenseRatings = null;
            if (obj.acType != null && obj.acType.compareTo("null") == 0)
                obj.acType = null;
            if (obj.melneDex != null && obj.melneDex.compareTo("null") == 0)
                obj.melneDex = null;
            if (obj.acOwner != null && obj.acOwner.compareTo("null") == 0)
                obj.acOwner = null;

            if (obj.location != null && obj.location.compareTo("null") == 0)
                obj.location = null;
            if (obj.windDirection != null && obj.windDirection.compareTo("null") == 0)
                obj.windDirection = null;
            if (obj.windStrength != null && obj.windStrength.compareTo("null") == 0)
                obj.windStrength = null;
            if (obj.visibility != null && obj.visibility.compareTo("null") == 0)
                obj.visibility = null;
            if (obj.cloudBase != null && obj.cloudBase.compareTo("null") == 0)
                obj.cloudBase = null;
            if (obj.cloudType != null && obj.cloudType.compareTo("null") == 0)
                obj.cloudType = null;
            if (obj.octas != null && obj.octas.compareTo("null") == 0)
                obj.octas = null;
            if (obj.temperature != null && obj.temperature.compareTo("null") == 0)
                obj.temperature = null;
            if (obj.startDirection != null && obj.startDirection.compareTo("null") == 0)
                obj.startDirection = null;
            if (obj.wxRemarks != null && obj.wxRemarks.compareTo("null") == 0)
                obj.wxRemarks = null;

            if (obj.injuries != null && obj.injuries.compareTo("null") == 0)
                obj.injuries = null;
            if (obj.damages != null && obj.damages.compareTo("null") == 0)
                obj.damages = null;
            if (obj.description != null && obj.description.compareTo("null") == 0)
                obj.description = null;
            if (obj.causes != null && obj.causes.compareTo("null") == 0)
                obj.causes = null;
            if (obj.remarks != null && obj.remarks.compareTo("null") == 0)
                obj.remarks = null;
            if (obj.commentSafetyBoard != null && obj.commentSafetyBoard.compareTo("null") == 0)
                obj.commentSafetyBoard = null;

            // Deleted rows are marked by negating regNr. For example, RegNr 42 with Deleted=1
            // comes back as -42, and mergeData, copyRecord and removeRecord test or flip this
            // sign.
            if (del != 0)
                obj.regNr = -obj.regNr;
        }
        catch (Exception ex)
        {
            // Every failure is reported under this code and not rethrown, so callers get an object
            // or null.
            AppController.handleSqlMessage("FOCSC 9:", ex.getMessage());
        }

        return obj;
    }


    /**
     * Builds the comma-joined field list that follows SET in INSERT and UPDATE statements and that
     * forms the data part of export records. When old is given, each field is passed together with
     * its value in old. When old is null, the insert branch passes zero or null as the previous
     * value. The six long text columns use queryStringEncode with a 32*1024 limit. Callers treat
     * an empty result as nothing to write.
     */
    private static String createQuery(SafetyEntry obj, SafetyEntry old)
    {
        String  query;

        query = "";

        if (old != null)
        {
            // Update branch: each call receives the value from old next to the new one, and the
            // final flag is false throughout.
            query = QueryUtils.queryTimestamp("Timestamp", obj.timestamp, old.timestamp, query, false);
            query = QueryUtils.queryString("ModUser", obj.modUser, old.modUser, query, 32);

            query = QueryUtils.queryLong("SafetyId", obj.safetyId, old.safetyId, query, false);
            query = QueryUtils.queryLong("LinkedSafetyId", obj.linkedSafetyId, old.linkedSafetyId, query, false);
            query = QueryUtils.queryDatetime("EntryDateTime", obj.entryDateTime, old.entryDateTime, query, false);
            query = QueryUtils.queryDate("DueDate", obj.dueDate, old.dueDate, query, false);
            query = QueryUtils.queryDate("ReviewDate", obj.reviewDate, old.reviewDate, query, false);
            query = QueryUtils.queryDatetime("Atd", obj.atd, old.atd, query, false);
            query = QueryUtils.queryDatetime("Ata", obj.ata, old.ata, query, false);
            query = QueryUtils.queryDatetime("OccurrenceDateTime", obj.occurrenceDateTime, old.occurrenceDateTime, query, false);
            query = QueryUtils.queryDate("Dob", obj.dob, old.dob, query, false);
            query = QueryUtils.queryDate("LicenseFirstIssuedDate", obj.licenseFirstIssuedDate, old.licenseFirstIssuedDate, query, false);
            query = QueryUtils.queryDate("LicenseExpiringDate", obj.licenseExpiringDate, old.licenseExpiringDate, query, false);
            query = QueryUtils.queryDate("MedicalExpiringDate", obj.medicalExpiringDate, old.medicalExpiringDate, query, false);
            query = QueryUtils.queryLong("FlightId", obj.flightId, old.flightId, query, false);
            query = QueryUtils.queryInt("FlightBitfield", obj.flightBitfield, old.flightBitfield, query, false);

            query = QueryUtils.queryInt("SafetyBitfield", obj.safetyBitfield, old.safetyBitfield, query, false);
            query = QueryUtils.queryHours("RecencyMinutesType", obj.recencyHrsType, old.recencyHrsType, query, false);
            query = QueryUtils.queryInt("RecencyStartsType", obj.recencyStartsType, old.recencyStartsType, query, false);
            query = QueryUtils.queryHours("RecencyMinutes3Months", obj.recencyHrs3Months, old.recencyHrs3Months, query, false);
            query = QueryUtils.queryInt("RecencyStarts3Months", obj.recencyStarts3Months, old.recencyStarts3Months, query, false);
            query = QueryUtils.queryHours("RecencyMinutesTotal", obj.recencyHrsTotal, old.recencyHrsTotal, query, false);
            query = QueryUtils.queryInt("RecencyStartsTotal", obj.recencyStartsTotal, old.recencyStartsTotal, query, false);
            query = QueryUtils.queryShort("FrequencyClassification", obj.frequencyClassification, old.frequencyClassification, query, false);
            query = QueryUtils.queryShort("HazardClassification", obj.hazardClassification, old.hazardClassification, query, false);

            query = QueryUtils.queryString("SafetyOfficerIdent", obj.safetyOfficerIdent, old.safetyOfficerIdent, query, 16);
            query = QueryUtils.queryString("SubmitterIdent", obj.submitterIdent, old.submitterIdent, query, 16);
            query = QueryUtils.queryString("ControllingInstructor", obj.controllingInstructor, old.controllingInstructor, query, 16);
            query = QueryUtils.queryString("MemberIdent", obj.memberIdent, old.memberIdent, query, 16);
            query = QueryUtils.queryString("Pic", obj.pic, old.pic, query, 32);
            query = QueryUtils.queryString("ClubName", obj.clubName, old.clubName, query, 16);
            query = QueryUtils.queryString("FamilyName", obj.familyName, old.familyName, query, 32);
            query = QueryUtils.queryString("FirstName", obj.firstName, old.firstName, query, 32);
            query = QueryUtils.queryString("PostalCode", obj.postalCode, old.postalCode, query, 16);
            query = QueryUtils.queryString("City", obj.city, old.city, query, 32);
            query = QueryUtils.queryString("Address1", obj.address, old.address, query, 64);
            query = QueryUtils.queryString("TelNr", obj.telNr, old.telNr, query, 16);
            query = QueryUtils.queryString("TelMobile", obj.mobileNr, old.mobileNr, query, 16);
            query = QueryUtils.queryString("Email", obj.email, old.email, query, 32);
            query = QueryUtils.queryString("LicenseNr", obj.licenseNr, old.licenseNr, query, 32);
            query = QueryUtils.queryString("LicenseRatings", obj.licenseRatings, old.licenseRatings, query, 128);
            query = QueryUtils.queryString("AcType", obj.acType, old.acType, query, 16);
            query = QueryUtils.queryString("MelneDex", obj.melneDex, old.melneDex, query, 16);
            query = QueryUtils.queryString("AcOwner", obj.acOwner, old.acOwner, query, 32);

            query = QueryUtils.queryString("Location", obj.location, old.location, query, 32);
            query = QueryUtils.queryString("WindDirection", obj.windDirection, old.windDirection, query, 16);
            query = QueryUtils.queryString("WindStrength", obj.windStrength, old.windStrength, query, 16);
            query = QueryUtils.queryString("Visibility", obj.visibility, old.visibility, query, 16);
            query = QueryUtils.queryString("CloudBase", obj.cloudBase, old.cloudBase, query, 16);
            query = QueryUtils.queryString("CloudType", obj.cloudType, old.cloudType, query, 16);
            query = QueryUtils.queryString("Octas", obj.octas, old.octas, query, 16);
            query = QueryUtils.queryString("Temperature", obj.temperature, old.temperature, query, 16);
            query = QueryUtils.queryString("StartDirection", obj.startDirection, old.startDirection, query, 16);
            query = QueryUtils.queryString("WxRemarks", obj.wxRemarks, old.wxRemarks, query, 256);
            query = QueryUtils.queryStringEncode("Injuries", obj.injuries, old.injuries, query, 32*1024);
            query = QueryUtils.queryStringEncode("Damages", obj.damages, old.damages, query, 32*1024);
            query = QueryUtils.queryStringEncode("Description", obj.description, old.description, query, 32*1024);
            query = QueryUtils.queryStringEncode("Causes", obj.causes, old.causes, query, 32*1024);
            query = QueryUtils.queryStringEncode("Remarks", obj.remarks, old.remarks, query, 32*1024);
            query = QueryUtils.queryStringEncode("CommentSafetyBoard", obj.commentSafetyBoard, old.commentSafetyBoard, query, 32*1024);
        }
        else
        {
            // Insert branch: the previous value is 0L, 0, (short) 0 or null. The final flag is
            // true for every non-text field except LinkedSafetyId.
            query = QueryUtils.queryTimestamp("Timestamp", obj.timestamp, 0L, query, true);
            query = QueryUtils.queryString("ModUser", obj.modUser, null, query, 32);

            query = QueryUtils.queryLong("SafetyId", obj.safetyId, 0L, query, true);
            query = QueryUtils.queryLong("LinkedSafetyId", obj.linkedSafetyId, 0L, query, false);
            query = QueryUtils.queryDatetime("EntryDateTime", obj.entryDateTime, 0L, query, true);
            query = QueryUtils.queryDate("DueDate", obj.dueDate, 0L, query, true);
            query = QueryUtils.queryDate("ReviewDate", obj.reviewDate, 0L, query, true);
            query = QueryUtils.queryDatetime("Atd", obj.atd, 0L, query, true);
            query = QueryUtils.queryDatetime("Ata", obj.ata, 0L, query, true);
            query = QueryUtils.queryDatetime("OccurrenceDateTime", obj.occurrenceDateTime, 0L, query, true);
            query = QueryUtils.queryDate("Dob", obj.dob, 0L, query, true);
            query = QueryUtils.queryDate("LicenseFirstIssuedDate", obj.licenseFirstIssuedDate, 0L, query, true);
            query = QueryUtils.queryDate("LicenseExpiringDate", obj.licenseExpiringDate, 0L, query, true);
            query = QueryUtils.queryDate("MedicalExpiringDate", obj.medicalExpiringDate, 0L, query, true);
            query = QueryUtils.queryLong("FlightId", obj.flightId, 0L, query, true);
            query = QueryUtils.queryInt("FlightBitfield", obj.flightBitfield, 0, query, true);

            query = QueryUtils.queryInt("SafetyBitfield", obj.safetyBitfield, 0, query, true);
            query = QueryUtils.queryHours("RecencyMinutesType", obj.recencyHrsType, 0L, query, true);
            query = QueryUtils.queryInt("RecencyStartsType", obj.recencyStartsType, 0, query, true);
            query = QueryUtils.queryHours("RecencyMinutes3Months", obj.recencyHrs3Months, 0L, query, true);
            query = QueryUtils.queryInt("RecencyStarts3Months", obj.recencyStarts3Months, 0, query, true);
            query = QueryUtils.queryHours("RecencyMinutesTotal", obj.recencyHrsTotal, 0L, query, true);
            query = QueryUtils.queryInt("RecencyStartsTotal", obj.recencyStartsTotal, 0, query, true);
            query = QueryUtils.queryShort("FrequencyClassification", obj.frequencyClassification, (short) 0, query, true);
            query = QueryUtils.queryShort("HazardClassification", obj.hazardClassification, (short) 0, query, true);

            query = QueryUtils.queryString("SafetyOfficerIdent", obj.safetyOfficerIdent, null, query, 16);
            query = QueryUtils.queryString("SubmitterIdent", obj.submitterIdent, null, query, 16);
            query = QueryUtils.queryString("ControllingInstructor", obj.controllingInstructor, null, query, 16);
            query = QueryUtils.queryString("MemberIdent", obj.memberIdent, null, query, 16);
            query = QueryUtils.queryString("Pic", obj.pic, null, query, 32);
            query = QueryUtils.queryString("ClubName", obj.clubName, null, query, 16);
            query = QueryUtils.queryString("FamilyName", obj.familyName, null, query, 32);
            query = QueryUtils.queryString("FirstName", obj.firstName, null, query, 32);
            query = QueryUtils.queryString("PostalCode", obj.postalCode, null, query, 16);
            query = QueryUtils.queryString("City", obj.city, null, query, 32);
            query = QueryUtils.queryString("Address1", obj.address, null, query, 64);
            query = QueryUtils.queryString("TelNr", obj.telNr, null, query, 16);
            query = QueryUtils.queryString("TelMobile", obj.mobileNr, null, query, 16);
            query = QueryUtils.queryString("Email", obj.email, null, query, 32);
            query = QueryUtils.queryString("LicenseNr", obj.licenseNr, null, query, 32);
            query = QueryUtils.queryString("LicenseRatings", obj.licenseRatings, null, query, 128);
            query = QueryUtils.queryString("AcType", obj.acType, null, query, 16);
            query = QueryUtils.queryString("MelneDex", obj.melneDex, null, query, 16);
            query = QueryUtils.queryString("AcOwner", obj.acOwner, null, query, 32);

            query = QueryUtils.queryString("Location", obj.location, null, query, 32);
            query = QueryUtils.queryString("WindDirection", obj.windDirection, null, query, 16);
            query = QueryUtils.queryString("WindStrength", obj.windStrength, null, query, 16);
            query = QueryUtils.queryString("Visibility", obj.visibility, null, query, 16);
            query = QueryUtils.queryString("CloudBase", obj.cloudBase, null, query, 16);
            query = QueryUtils.queryString("CloudType", obj.cloudType, null, query, 16);
            query = QueryUtils.queryString("Octas", obj.octas, null, query, 16);
            query = QueryUtils.queryString("Temperature", obj.temperature, null, query, 16);
            query = QueryUtils.queryString("StartDirection", obj.startDirection, null, query, 16);
            query = QueryUtils.queryString("WxRemarks", obj.wxRemarks, null, query, 256);
            query = QueryUtils.queryStringEncode("Injuries", obj.injuries, null, query, 32*1024);
            query = QueryUtils.queryStringEncode("Damages", obj.damages, null, query, 32*1024);
            query = QueryUtils.queryStringEncode("Description", obj.description, null, query, 32*1024);
            query = QueryUtils.queryStringEncode("Causes", obj.causes, null, query, 32*1024);
            query = QueryUtils.queryStringEncode("Remarks", obj.remarks, null, query, 32*1024);
            query = QueryUtils.queryStringEncode("CommentSafetyBoard", obj.commentSafetyBoard, null, query, 32*1024);
        }

        return query;
    }


    /**
     * Runs a query expected to match one row while holding the focsc table lock, and returns the
     * mapped entry. It returns null when the lock is not obtained, nothing matches or the query
     * fails. If several rows match, each is mapped and the last one wins. Once the lock is taken,
     * it is released in finally on every path.
     */
    private static SafetyEntry loadRec(String query)
    {
        SafetyEntry                  obj   =  null;
        Statement               st    = null;
        ResultSet               res   = null;

        if (!AppController.lockTable(conn, "focsc",false, "SafetyEntry"))
            return null;

        try
        {
            st = conn.createStatement();

            if (st != null)
            {
                res = st.executeQuery(query);

                while (res.next())
                {
                    obj = registerObject(res);
                }
            }

        }
        catch (Exception ex)
        {
            AppController.handleSqlMessage("FOCSC 7:", ex.getMessage());
        }
        finally
        {
            DBM.closeQuietly(res, st);
            AppController.releaseLockTable(conn, "focsc",false);
        }

        return obj;
    }


    /**
     * Runs a multi-row query under the table lock and returns every row, mapped and sorted by
     * sort(). A missing table is not reported: the lock is released, the table is then created
     * through the singleton, and the caller gets an empty list. A lock failure also yields an
     * empty list, not null.
     */
    private static ArrayList<SafetyEntry>  loadDat(String query)
    {
        ArrayList<SafetyEntry>       list  =  new ArrayList<SafetyEntry>();
        Statement               st    = null;
        ResultSet               res   = null;
        boolean                 createFlag = false;
        String                  msg;

        if (!AppController.lockTable(conn, "focsc",false, "SafetyEntry"))
            return list;

        try
        {
            st = conn.createStatement();

            if (st != null)
            {
                res = st.executeQuery(query);

                while (res.next())
                    list.add(registerObject(res));
            }
        }
        catch (SQLException myEx)
        {
            msg = myEx.getMessage();

            // The server message is matched as text. Only "doesn't exist" triggers table creation;
            // any other SQL error is reported under code 4.
            if (msg != null && msg.contains("doesn't exist"))
                createFlag = true;
            else
                AppController.handleSqlMessage("FOCSC 4:", myEx.getMessage());
        }
        catch (Exception ex)
        {
            AppController.handleSqlMessage("FOCSC 3:", ex.getMessage());
        }
        finally
        {
            DBM.closeQuietly(res, st);
            AppController.releaseLockTable(conn, "focsc",false);

            if (createFlag)
            {
                instance.createTable();
            }
        }

        sort(list);

        return list;
    }


    /**
     * Executes a writing statement on conn for the focsc table. Callers treat a null result as
     * success and a non-null string as the error text.
     */
    private static String saveDat(String query)
    {
        return AppController.saveDat(conn, query, "focsc", "SafetyEntry");
    }


    /**
     * Wraps one entry as a backup or sync record: "{RECORD};\n", the key block from createKey,
     * "{DATA};\n{", the fields, then "};\n{/DATA};\n{/RECORD};\n". Splitting this text on ';'
     * yields the tokens that restoreData and mergeData walk. With backupFlag the record is written
     * in insert form; otherwise a given old selects the update form and supplies the RegNr.
     * Returns null when the data part is empty.
     */
    private static String createExportRecord(SafetyEntry obj, SafetyEntry old, boolean backupFlag)
    {
        String      content;
        String      key     = "";
        String      rec     = "";
        String      query;

        if (backupFlag)
            old = null;

        query = createQuery(obj, old);
        rec += "{RECORD};\n";

        key = createKey(obj, old);
        rec += key;

        rec += "{DATA};\n";
        rec += "{";

        // RegNr is added to the field list through queryInt. It is taken from old when present, so
        // the stored row number is carried, and from obj otherwise.
        if (old != null)
            content = QueryUtils.queryInt("RegNr", old.regNr, 0, query, true);
        else
            content = QueryUtils.queryInt("RegNr", obj.regNr, 0, query, true);

        if (content.length() < 1)
            return null;

        rec += content;

        rec += "};\n";
        rec += "{/DATA};\n";

        rec += "{/RECORD};\n";

        return rec;
    }


    /**
     * Produces "{KEY};\n{" + contents + "};\n{/KEY};\n". mergeData later splits the contents on
     * ',' and expects the EntryDateTime part first and the SafetyId part second.
     */
    private static String createKey(SafetyEntry obj, SafetyEntry old)
    {
        String key = "";

        key += "{KEY};\n";
        key += "{";

        key += createKeyContents(obj, old);

        key += "};\n{/KEY};\n";

        return key;
    }


    /**
     * Uses old when it is given and obj otherwise, so a changed record is keyed by its stored
     * values rather than by the edited ones.
     */
    private static String createKeyContents(SafetyEntry obj, SafetyEntry old)
    {
        SafetyEntry  s;

        if (old != null)
            s = old;
        else
            s = obj;

        return "EntryDateTime='" + DateTime.date2SqlString(s.atd, true) + "'," + "SafetyId='" + s.safetyId + "'";
    }


    /**
     * Builds a log line such as "TN=FOCSC,MD=A,ID=1234" for mode 1; mode 2 gives M and mode 3
     * gives D. Any other mode adds no letter, as in "TN=FOCSC,MD=ID=1234".
     */
    private static void addLoggingEntry(SafetyEntry obj, SafetyEntry old, short mode)
    {
        String       entry;

        entry = "TN=FOCSC,MD=";

        switch (mode)
        {
            case 1:     entry += "A,";
                break;

            case 2:     entry += "M,";
                break;

            case 3:     entry += "D,";
                break;
        }

        entry += "ID=" + obj.safetyId;
        LoggingEntry.addLoggingEntry(entry);
    }


    /**
     * Fills obj from the data block of one record. Leading newlines and one leading '{' are
     * stripped, the rest is split on ',', and BackupUtils.isolateField splits each piece into a
     * name (sList[0]) and a value (sList[1]). Names must match exactly; unknown names are ignored.
     * Fields that are not named keep the values obj already had, which mergeData relies on after
     * copying the stored row into obj. A null obj is returned unchanged.
     */
    private static SafetyEntry createImportRecord(String data, SafetyEntry obj)
    {
        String[]      sList  =  {"", ""};
        String[]      tList;
        int           sIndex = 0;

        // remove lines at beginning
        while (data.contains("\n"))
        {
            // Only newlines at the very start are removed; the loop stops at the first other
            // character.
            sIndex = data.indexOf("\n");

            if (sIndex == 0)
                data = data.substring(1);
            else
                break;
        }

        // remove first '{'
        if (data.contains("{"))
        {
            sIndex = data.indexOf("{");

            // Only a '{' in first position is dropped; a brace further in is left in place.
            if (sIndex == 0)
                data = data.substring(1);
        }

        tList = data.split(",");

        if (obj == null)
            return obj;

        sIndex = 0; while (sIndex < tList.length)
        {
            sList = BackupUtils.isolateField(tList[sIndex]);

            // RegNr is applied too, so an imported negative number survives, and mergeData mode 5
            // reads that sign as a delete request.
            if (sList[0].compareTo("RegNr")    == 0)
                obj.regNr = Numbers.string2Int(sList[1]);

            else if (sList[0].compareTo("SafetyId")    == 0)
                obj.safetyId = Numbers.string2Long(sList[1]);

            else if (sList[0].compareTo("LinkedSafetyId")    == 0)
                obj.linkedSafetyId = Numbers.string2Long(sList[1]);

            else if (sList[0].compareTo("EntryDateTime")    == 0)
                obj.entryDateTime = DateTime.string2Date(sList[1], 'D');

            else if (sList[0].compareTo("DueDate")    == 0)
                obj.dueDate = DateTime.string2Date(sList[1], null, 'D');

            else if (sList[0].compareTo("ReviewDate")    == 0)
                obj.reviewDate = DateTime.string2Date(sList[1], null, 'D');

            else if (sList[0].compareTo("Atd")    == 0)
                obj.atd = DateTime.string2Date(sList[1], 'D');

            else if (sList[0].compareTo("Ata")    == 0)
                obj.ata = DateTime.string2Date(sList[1], 'D');

            else if (sList[0].compareTo("OccurrenceDateTime")    == 0)
                obj.occurrenceDateTime = DateTime.string2Date(sList[1], 'D');

            else if (sList[0].compareTo("Dob")    == 0)
                obj.dob   = DateTime.string2Date(sList[1], null, 'D');

            else if (sList[0].compareTo("LicenseFirstIssuedDate")    == 0)
                obj.licenseFirstIssuedDate = DateTime.string2Date(sList[1], null, 'D');

            else if (sList[0].compareTo("LicenseExpiringDate")    == 0)
                obj.licenseExpiringDate = DateTime.string2Date(sList[1], null, 'D');

            else if (sList[0].compareTo("MedicalExpiringDate")    == 0)
                obj.medicalExpiringDate = DateTime.string2Date(sList[1], null, 'D');

            else if (sList[0].compareTo("FlightId")    == 0)
                obj.flightId = Numbers.string2Long(sList[1]);

            else if (sList[0].compareTo("FlightBitfield")    == 0)
                obj.flightBitfield = Numbers.string2Int(sList[1]);

            else if (sList[0].compareTo("SafetyBitfield")    == 0)
                obj.safetyBitfield = Numbers.string2Int(sList[1]);

            else if (sList[0].compareTo("RecencyMinutesType")    == 0)
                obj.recencyHrsType = (int) DateTime.string2Minutes(sList[1]);

            else if (sList[0].compareTo("RecencyStartsType")    == 0)
                obj.recencyStartsType = Numbers.string2Int(sList[1]);

            else if (sList[0].compareTo("RecencyMinutes3Months")    == 0)
                obj.recencyHrs3Months = (int) DateTime.string2Minutes(sList[1]);

            else if (sList[0].compareTo("RecencyStarts3Months")    == 0)
                obj.recencyStarts3Months = Numbers.string2Int(sList[1]);

            else if (sList[0].compareTo("RecencyMinutesTotal")    == 0)
                obj.recencyHrsTotal = (int) DateTime.string2Minutes(sList[1]);

            else if (sList[0].compareTo("RecencyStartsTotal")    == 0)
                obj.recencyStartsTotal = Numbers.string2Int(sList[1]);

            else if (sList[0].compareTo("FrequencyClassification")    == 0)
                obj.frequencyClassification = Numbers.string2Short(sList[1]);

            else if (sList[0].compareTo("HazardClassification")    == 0)
                obj.hazardClassification = Numbers.string2Short(sList[1]);

            else if (sList[0].compareTo("SafetyOfficerIdent")    == 0)
                obj.safetyOfficerIdent = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("SubmitterIdent")    == 0)
                obj.submitterIdent = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("ControllingInstructor")    == 0)
                obj.controllingInstructor = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("MemberIdent")    == 0)
                obj.memberIdent = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("Pic")    == 0)
                obj.pic   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("ClubName")    == 0)
                obj.clubName   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("FamilyName")    == 0)
                obj.familyName   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("FirstName")    == 0)
                obj.firstName   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("PostalCode")    == 0)
                obj.postalCode   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("City")    == 0)
                obj.city   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("Address1")    == 0)
                obj.address   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("TelNr")    == 0)
                obj.telNr   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("TelMobile")    == 0)
                obj.mobileNr   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("Email")    == 0)
                obj.email   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("LicenseNr")    == 0)
                obj.licenseNr   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("LicenseRatings")    == 0)
                obj.licenseRatings   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("AcType")    == 0)
                obj.acType   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("MelneDex")    == 0)
                obj.melneDex   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("AcOwner")    == 0)
                obj.acOwner   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("Location")    == 0)
                obj.location   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("WindDirection")    == 0)
                obj.windDirection   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("WindStrength")    == 0)
                obj.windStrength   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("Visibility")    == 0)
                obj.visibility   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("CloudBase")    == 0)
                obj.cloudBase   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("CloudType")    == 0)
                obj.cloudType   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("Octas")    == 0)
                obj.octas   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("Temperature")    == 0)
                obj.temperature   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("StartDirection")    == 0)
                obj.startDirection   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("WxRemarks")    == 0)
                obj.wxRemarks   = QueryUtils.sqlString2String(sList[1]);

            else if (sList[0].compareTo("Injuries")    == 0)
                obj.injuries = QueryUtils.string2DecodedString(sList[1]);

            else if (sList[0].compareTo("Damages")    == 0)
                obj.damages = QueryUtils.string2DecodedString(sList[1]);

            else if (sList[0].compareTo("Description")    == 0)
                obj.description = QueryUtils.string2DecodedString(sList[1]);

            else if (sList[0].compareTo("Causes")    == 0)
                obj.causes = QueryUtils.string2DecodedString(sList[1]);

            else if (sList[0].compareTo("Remarks")    == 0)
                obj.remarks = QueryUtils.string2DecodedString(sList[1]);

            else if (sList[0].compareTo("CommentSafetyBoard")    == 0)
                obj.commentSafetyBoard = QueryUtils.string2DecodedString(sList[1]);

            else if (sList[0].compareTo("Timestamp")    == 0)
                obj.timestamp = DateTime.string2Date(sList[1], 'S');

            else if (sList[0].compareTo("ModUser")    == 0)
                obj.modUser   = QueryUtils.sqlString2String(sList[1]);

            sIndex++;
        }

        return obj;
    }


    /**
     * Picks a SafetyId from the current clock in milliseconds and counts up until no row in the
     * table carries it. loadRecord has no Deleted filter, so soft-deleted rows also block an id.
     * For example, if 5000 and 5001 are taken, both are tried and 5002 is returned.
     */
    private static long getUniqueId()
    {
        SafetyEntry    found;
        long           testId;

        testId = System.currentTimeMillis();

        found = instance().loadRecord(testId, 0);

        while (found != null)
        {
            testId++;
            found = instance().loadRecord(testId, 0);
        }

        return testId;
    }


    /**
     * Creates the focsc table with the MyISAM engine and records version 3 in TableVersionData. If
     * saveDat fails, it reports the error, leaves the version unchanged and returns 1; otherwise
     * it returns 0. RegNr is the auto-increment primary key that INSERTs without a RegNr rely on,
     * and Deleted is the soft-delete flag.
     */
    private int createTable()
    {
        String           query  =  "";
        String           reason;


        query += "CREATE TABLE focsc ";
        query += "(";

        query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
        query += ", Deleted TINYINT";
        query += ", Timestamp DATETIME";
        query += ", ModUser VARCHAR(32)";

        query += ", SafetyId BIGINT";
        query += ", LinkedSafetyId BIGINT";
        query += ", EntryDateTime DATETIME";
        query += ", DueDate DATE";
        query += ", ReviewDate DATE";
        query += ", Atd DATETIME";
        query += ", Ata DATETIME";
        query += ", OccurrenceDateTime DATETIME";
        query += ", Dob DATE";
        query += ", LicenseFirstIssuedDate DATE";
        query += ", LicenseExpiringDate DATE";
        query += ", MedicalExpiringDate DATE";
        query += ", FlightId BIGINT";
        query += ", FlightBitfield INT";

        query += ", SafetyBitfield INT";
        query += ", RecencyMinutesType VARCHAR(10)";
        query += ", RecencyStartsType INT";
        query += ", RecencyMinutes3Months VARCHAR(10)";
        query += ", RecencyStarts3Months INT";
        query += ", RecencyMinutesTotal VARCHAR(10)";
        query += ", RecencyStartsTotal INT";
        query += ", FrequencyClassification SMALLINT";
        query += ", HazardClassification SMALLINT";

        query += ", SafetyOfficerIdent VARCHAR(16)";
        query += ", SubmitterIdent VARCHAR(16)";
        query += ", ControllingInstructor VARCHAR(16)";
        query += ", MemberIdent VARCHAR(16)";
        query += ", Pic VARCHAR(32)";
        query += ", ClubName VARCHAR(32)";
        query += ", FamilyName VARCHAR(32)";
        query += ", FirstName VARCHAR(32)";
        query += ", PostalCode VARCHAR(16)";
        query += ", City VARCHAR(32)";

        query += ", Address1 VARCHAR(64)";
        query += ", TelNr VARCHAR(16)";
        query += ", TelMobile VARCHAR(16)";
        query += ", Email VARCHAR(32)";
        query += ", LicenseNr VARCHAR(32)";
        query += ", LicenseRatings VARCHAR(128)";
        query += ", AcType VARCHAR(16)";
        query += ", MelneDex VARCHAR(16)";
        query += ", AcOwner VARCHAR(32)";

        query += ", Location VARCHAR(32)";
        query += ", WindDirection VARCHAR(16)";
        query += ", WindStrength VARCHAR(16)";
        query += ", Visibility VARCHAR(16)";
        query += ", CloudBase VARCHAR(16)";
        query += ", CloudType VARCHAR(16)";
        query += ", Octas VARCHAR(16)";
        query += ", Temperature VARCHAR(16)";
        query += ", StartDirection VARCHAR(16)";
        query += ", WxRemarks VARCHAR(256)";

        query += ", Injuries BLOB";
        query += ", Damages BLOB";
        query += ", Description BLOB";
        query += ", Causes BLOB";
        query += ", Remarks BLOB";
        query += ", CommentSafetyBoard BLOB";

        query += ")";

        reason = saveDat(query + " ENGINE=MyIsam");

        if (reason != null)
        {
            AppController.handleSqlMessage("FOCSC 6:", reason);
            return 1;
        }

        // Version 3 is the highest version checkVersion handles, so a newly created table skips
        // updateV2 and updateV3.
        TableVersionData.setVersionOf("focsc", (short) 3);

        return 0;
    }


    /**
     * Brings the table to version 3 one step at a time. Version 0 means no table is recorded, so
     * it is created and nothing else runs. Version 1 runs updateV2 and continues into updateV3
     * only if updateV2 returns 1. Version 2 runs updateV3 alone. checkOutdated receives the stored
     * and expected versions before any change is made.
     */
    private void checkVersion()
    {
        short        ver;

        ver = TableVersionData.getVersionOf("focsc");

        AppController.checkOutdated("focsc", ver, (short) 3);

        if (ver == 0)
        {
            createTable();

            return;
        }

        if (ver == 1)
        {
            if (updateV2() == 1)
                ver = 2;
        }

        if (ver == 2)
        {
            updateV3();
        }
    }


    /**
     * Adds DueDate and ReviewDate after EntryDateTime, then records version 2 and returns 1. A
     * lock failure, or any error other than "doesn't exist", is reported and returns 0, leaving
     * the version as it was. An error containing "doesn't exist" is not reported and still sets
     * version 2.
     */
    private int updateV2()
    {
        String        query  =  "";
        String        reason;

        query = "ALTER TABLE focsc ADD DueDate DATE AFTER EntryDateTime, ADD ReviewDate DATE AFTER DueDate";

        reason = saveDat(query);

        if (reason != null)
        {
            if (reason.contains("No Lock Acquired"))
            {
                AppController.handleSqlMessage("FOCSC 107:", reason);
                return 0;
            }
            else if (!reason.contains("doesn't exist"))
            {
                AppController.handleSqlMessage("FOCSC 108:", reason);
                return 0;
            }
        }

        TableVersionData.setVersionOf("focsc", (short) 2);

        return 1;
    }

    /**
     * Follows the same pattern as updateV2 to add the ControllingInstructor column, recording
     * version 3. Codes 109 and 110 separate the lock case from other failures.
     */
    private int updateV3()
    {
        String        query  =  "";
        String        reason;

        query = "ALTER TABLE focsc ADD ControllingInstructor VARCHAR(16) AFTER SubmitterIdent";

        reason = saveDat(query);

        if (reason != null)
        {
            if (reason.contains("No Lock Acquired"))
            {
                AppController.handleSqlMessage("FOCSC 109:", reason);
                return 0;
            }
            else if (!reason.contains("doesn't exist"))
            {
                AppController.handleSqlMessage("FOCSC 110:", reason);
                return 0;
            }
        }

        TableVersionData.setVersionOf("focsc", (short) 3);

        return 1;
    }


    /**
     * static methods
     */

    public static SafetyEntryData instantiate()
    {
        // The version check runs right after construction, so the table is created or upgraded
        // before the instance is handed out. The assignment also makes the instance reachable by
        // loadDat's table creation.
        instance = new SafetyEntryData();
        instance.checkVersion();

        return instance;
    }


    /**
     * Creates the singleton on first use. Later calls return the same object without checking the
     * version again.
     */
    public static SafetyEntryData instance()
    {
        if (instance == null)
            return instantiate();
        else
            return instance;
    }


    /**
     * Points the shared connection at the current database and rechecks the table version. The
     * cache is reloaded only if it held entries before, so an empty or never-loaded cache stays
     * that way. Does nothing before the singleton exists.
     */
    public static void reset()
    {
        String            dbName;
        boolean           preLoaded = false;

        if (SafetyEntryData.instance == null)
            return;

        if (SafetyEntryData.instance.array.size() > 0)
            preLoaded = true;

        dbName = DBM.databaseName();

        if (dbName == null)
            dbName = AppController.masterDB;

        conn = DBM.connection(dbName);

        SafetyEntryData.instance.checkVersion();

        if (preLoaded)
            SafetyEntryData.instance.array = SafetyEntryData.instance.loadData();
    }


    /**
     * Replaces the whole table with the records in backupText, which is split on ';'. If the first
     * token does not carry the FOCSC table name, nothing happens and true is returned. Otherwise
     * all rows are hard-deleted, then each record is added as a new row with regNr 0, so row
     * numbers are reassigned. A record whose key does not name EntryDateTime stops the restore
     * with false and keeps the rows added so far.
     */
    public static boolean restoreData(String backupText)
    {
        SafetyEntry        importRec;
        String             statement;
        String[]           tList = backupText.split(";");
        int                index;

        // Sync stays off for the whole restore, so addRecord keeps the imported modUser and
        // timestamp and emits no sync records; every return path turns it back on.
        instance().syncEnabled = false;

        statement = tList[0];

        if (statement.contains("{Tablename=FOCSC}"))
        {
            instance().deleteAllRecords();

            index = 1; while (index < tList.length)
            {
                statement = tList[index];

                if (statement.contains("{RECORD}"))
                {
                    String keyData = BackupUtils.isolateKeys(tList, index);
                    String data = BackupUtils.isolateData(tList, index);

                    String[] kList;

                    kList = BackupUtils.isolateField(keyData);
                    if (!kList[0].contains("EntryDateTime"))
                    {
                        instance().syncEnabled = true;
                        return false;
                    }

                    importRec = new SafetyEntry();
                    createImportRecord(data, importRec);
                    // Forces an insert, because addRecord treats a nonzero regNr as a change. A
                    // record can still become a change when its SafetyId is already in the table,
                    // as happens with duplicate ids in the backup.
                    importRec.regNr = 0;
                    instance().addRecord(importRec);

                    // skipRecord returns the index just past the current record; a negative index
                    // means the end was reached.
                    index = BackupUtils.skipRecord(tList, index);
                    if (index < 0)
                        break;
                }
                else
                    index++;
            }
        }

        instance().syncEnabled = true;

        return true;
    }


    /**
     * Merges records from backupText into the table. The stored row is found by SafetyId first and
     * then by date, in memory and then in the database. Mode 1 adds or updates, undeleting if
     * needed. Mode 2 only updates, undeleting if needed. Mode 3 deletes. Mode 5 works like mode 1,
     * but an imported negative RegNr deletes the row. Any other mode changes nothing.
     */
    public static boolean mergeData(String backupText, short mode)
    {
        SafetyEntry             importRec    = null;
        SafetyEntry             storedRec    = null;
        String                  statement = null;
        String[]                tList     = backupText.split(";");
        int                     index     = 0;
        boolean                 detailReq = false;

        statement = tList[0];

        if (statement.contains("{Tablename=FOCSC}"))
        {
            // Sync stays off during the merge, so changes keep their imported stamps and are not
            // exported again; each early return restores it.
            instance().syncEnabled = false;

            index = 1; while (index < tList.length)
            {
                statement = tList[index];

                if (statement.contains("{RECORD}"))
                {
                    // isolateKeys and isolateData extract the key block and the data block of the
                    // record that starts at this index.
                    String keyData = BackupUtils.isolateKeys(tList, index);
                    String data = BackupUtils.isolateData(tList, index);
                    String[] kList = keyData.split(",");
                    String[] rList0, rList1;
                    boolean okFlag = false;

                    rList0 = BackupUtils.isolateField(kList[0]);
                    rList1 = BackupUtils.isolateField(kList[1]);

                    // The key parts must be in EntryDateTime, SafetyId order. If either name is
                    // wrong, the merge stops with false, and records already merged stay merged.
                    if (!rList0[0].contains("EntryDateTime"))
                    {
                        instance().syncEnabled = true;
                        return false;
                    }
                    if (!rList1[0].contains("SafetyId"))
                    {
                        instance().syncEnabled = true;
                        return false;
                    }

                    importRec = new SafetyEntry();
                    // Only the two key values are set here. They drive the lookup below, and the
                    // data block is applied afterwards.
                    importRec.entryDateTime = DateTime.string2Date(rList0[1], null, 'D');
                    importRec.safetyId = Numbers.string2Long(rList1[1]);

                    // The cache is searched first. The database lookup also returns soft-deleted
                    // rows, which come back with a negative regNr and lead into the undelete
                    // branches.
                    storedRec = instance().findSafetyEntry(importRec.safetyId, importRec.entryDateTime);
                    if (storedRec == null)
                        storedRec = instance().loadRecord(importRec.safetyId, importRec.entryDateTime);

                    // Starting from a copy of the stored row means fields absent from the data
                    // block keep their stored values; createImportRecord then overwrites only the
                    // fields it names.
                    if (storedRec != null)
                        importRec.copy(storedRec);

                    createImportRecord(data, importRec);

                    switch (mode)
                    {
                        case 1:
                            if (storedRec == null)
                            {
                                importRec.regNr = 0;
                                instance().addRecord(importRec);
                                okFlag = true;
                            }
                            else if (storedRec.regNr < 0)
                            {
                                // The sign is flipped on storedRec before undeleteRecord, so the
                                // positive row number serves both the undelete and the following
                                // update.
                                storedRec.regNr = -storedRec.regNr;
                                instance().undeleteRecord(storedRec.regNr);

                                // The stored row number takes precedence over any RegNr from the
                                // import, so the UPDATE targets the existing row.
                                if (importRec.regNr != storedRec.regNr)
                                    importRec.regNr = storedRec.regNr;

                                instance().changeRecord(importRec);
                                okFlag = true;
                            }
                            else
                            {
                                if (importRec.regNr != storedRec.regNr)
                                    importRec.regNr = storedRec.regNr;

                                instance().changeRecord(importRec);
                                okFlag = true;
                            }
                            break;

                        case 2:
                            if (storedRec != null)
                            {
                                if (storedRec.regNr < 0)
                                {
                                    storedRec.regNr = -storedRec.regNr;
                                    instance().undeleteRecord(storedRec.regNr);
                                }

                                if (importRec.regNr != storedRec.regNr)
                                    importRec.regNr = storedRec.regNr;

                                instance().changeRecord(importRec);
                                okFlag = true;
                            }
                            break;

                        case 3:
                            if (storedRec != null)
                            {
                                instance().deleteRecord(storedRec.regNr);
                                okFlag = true;
                            }
                            break;

                        case 5:
                            if (storedRec == null)
                            {
                                importRec.regNr = 0;
                                instance().addRecord(importRec);
                                okFlag = true;
                            }
                            else if ((storedRec.regNr < 0) && (importRec.regNr >= 0))
                            {
                                // Mode 5 example: stored -8 and imported 8 undeletes row 8 and
                                // updates it, while stored 8 and imported -8 soft-deletes row 8.
                                storedRec.regNr = -storedRec.regNr;
                                instance().undeleteRecord(storedRec.regNr);

                                if (importRec.regNr != storedRec.regNr)
                                    importRec.regNr = storedRec.regNr;

                                instance().changeRecord(importRec);
                                okFlag = true;
                            }
                            else if (importRec.regNr < 0)
                            {
                                instance().deleteRecord(storedRec.regNr);
                                okFlag = true;
                            }
                            else
                            {
                                if (importRec.regNr != storedRec.regNr)
                                    importRec.regNr = storedRec.regNr;

                                instance().changeRecord(importRec);
                                okFlag = true;
                            }
                            break;
                    }

                    // When a record was not applied in an interactive run, the user is asked. Once
                    // the user answers yes, no further questions are asked in this merge.
                    if (!AppController.argBackground() && !detailReq && !okFlag)
                    {
                        int     answer;
                        answer = JOptionPane.showConfirmDialog(null, AppController.option[6], "Safety Entry", JOptionPane.YES_NO_OPTION);
                        if (answer == JOptionPane.YES_OPTION)
                            detailReq = true;
                    }

                    index = BackupUtils.skipRecord(tList, index);
                    if (index < 0)
                        break;
                }
                else
                    index++;
            }

            instance().syncEnabled = true;
        }

        // True is also returned when the header does not name FOCSC and nothing was merged.
        return true;
    }


    /**
     * Orders entries ascending by occurrenceDateTime, then atd, then safetyId; two entries with
     * the same occurrence time are put in atd order. Long.compare is used because subtracting long
     * values could overflow the int result.
     */
    public static void sort(ArrayList<SafetyEntry> array)
    {
        Collections.sort(array, new Comparator<SafetyEntry>()
        {
            public int compare(SafetyEntry  o1, SafetyEntry  o2)
            {
                 int     res;

                 res = Long.compare(o1.occurrenceDateTime, o2.occurrenceDateTime);

                 if (res != 0)
                     return res;

                 res = Long.compare(o1.atd, o2.atd);

                 if (res != 0)
                     return res;

                 return Long.compare(o1.safetyId, o2.safetyId);
            }
        });
    }


    /**
     * Orders ascending by frequencyClassification, then hazardClassification, then atd,
     * occurrenceDateTime and safetyId. The short classifications are subtracted as ints: 2 and 5
     * give -3, so the first sorts before the second.
     */
    public static void sortOnRisk(ArrayList<SafetyEntry> array)
    {
        Collections.sort(array, new Comparator<SafetyEntry>()
        {
            public int compare(SafetyEntry  o1, SafetyEntry  o2)
            {
                 int     res;

                 res = o1.frequencyClassification - o2.frequencyClassification;

                 if (res != 0)
                     return res;

                 res = o1.hazardClassification - o2.hazardClassification;

                 if (res != 0)
                     return res;

                 res = Long.compare(o1.atd, o2.atd);

                 if (res != 0)
                     return res;

                 res = Long.compare(o1.occurrenceDateTime, o2.occurrenceDateTime);

                 if (res != 0)
                     return res;

                 return Long.compare(o1.safetyId, o2.safetyId);
            }
        });
    }


    /**
     * Orders by regNr ascending. Soft-deleted entries carry negative numbers and sort before live
     * ones, for example -3, 1, 2.
     */
    public static void sortOnIndex(ArrayList<SafetyEntry> array)
    {
        Collections.sort(array, new Comparator<SafetyEntry>()
        {
            public int compare(SafetyEntry  o1, SafetyEntry  o2)
            {
                return o1.regNr - o2.regNr;
            }
        });
    }


    /**
     * interface functions
     */

    public int copyTable(String dbName, boolean flag)
    {
        // Copies every row, soft-deleted ones included, into database dbName. It reads the rows
        // from the current database, selects the target, creates the table there, inserts each row
        // with its original RegNr and Deleted flag, and then selects the previous database again.
        // Returns 0 in every case.
        ArrayList<SafetyEntry>  records;
        String                   dbOld;

        records = loadAllData();

        dbOld = DBM.databaseName();

        // The previous database is remembered with the same master-database fallback as the
        // constructor, so it can be selected again at the end.
        if (dbOld == null)
            dbOld = AppController.masterDB;

        DBM.setDatabase(dbName);

        createTable();

        for (int i = 0; i < records.size(); i++)
            copyRecord(records.get(i));

        DBM.setDatabase(dbOld);

        records.clear();

        return 0;
    }


    public ArrayList<SafetyEntry> loadAllData()
    {
        // Loads every row without a Deleted filter, so soft-deleted entries appear with a negative
        // regNr. The result is ordered by regNr instead of the date order that loadDat applies.
        ArrayList<SafetyEntry>  records;
        String                   query;

        query = "SELECT * FROM focsc";

        records = loadDat(query);

        sortOnIndex(records);

        return records;
    }


    public void copyRecord(SafetyEntry obj)
    {
        // Inserts obj with an explicit RegNr so the copy keeps its row number. For regNr -7 the
        // statement starts "INSERT INTO focsc SET Deleted='1',RegNr=7," and obj is set back to -7
        // afterwards, leaving the caller's object as it was. Errors are reported, not returned.
        String          err    = null;
        String          query;
        String          fields;
        boolean         deleted = false;

        query = "INSERT INTO focsc SET ";

        fields = createQuery(obj, null);

        if (fields == null || fields.length() < 1)
            return;

        if (obj.regNr < 0)
        {
            query += "Deleted='1'" + ",";
            deleted = true;
            obj.regNr = -obj.regNr;
        }
        else
            query += "Deleted='0'" + ",";

        query += "RegNr=" + obj.regNr + ",";

        query += fields;

        if (deleted)
            obj.regNr = -obj.regNr;

        err = saveDat(query);

        if (err != null)
            AppController.handleSqlMessage("FOCSC 4:", err);
    }


    public void removeRecord(SafetyEntry obj)
    {
        // Hard-deletes the row, unlike deleteRecord, which only sets the Deleted flag. A negative
        // regNr is made positive on obj itself and stays that way, and the cache is not touched.
        String          err    = null;
        String          query;

        query = "DELETE FROM focsc WHERE RegNr=";

        if (obj.regNr < 0)
            obj.regNr = -obj.regNr;

        query += obj.regNr;

        err = saveDat(query);

        if (err != null)
            AppController.handleSqlMessage("FOCSC 5:", err);
    }


    public ArrayList<SafetyEntry> loadData(long date)
    {
        // Loads non-deleted entries whose OccurrenceDateTime lies between date and date + 1439,
        // both ends included, in sort() order.
        String              dSqlFrom;
        String              dSqlTo;
        String              query;

        dSqlFrom = DateTime.date2SqlString(date);

        dSqlTo   = DateTime.date2SqlString(date + 1439L);

        query  = "SELECT * FROM focsc WHERE ((Deleted!='1')";
        query += " && ((OccurrenceDateTime >='" + dSqlFrom + "') && (OccurrenceDateTime <='" + dSqlTo + "')))";

        return  loadDat(query);
    }


    public ArrayList<SafetyEntry> loadData()
    {
        // Loads every non-deleted row in sort() order; the cache is filled from this.
        String              query;

        query  = "SELECT * FROM focsc WHERE Deleted!='1'";
        return  loadDat(query);
    }


    public SafetyEntry loadRecord(int regNr)
    {
        // Looks a row up by RegNr with no Deleted filter, so a soft-deleted row is returned with
        // its regNr negated.
        String          query;

        query = "SELECT * FROM focsc WHERE RegNr=" + regNr;

        return loadRec(query);
    }


    public SafetyEntry loadRecord(long safetyId, long entryDateTime)
    {
        // safetyId takes priority: when it is nonzero, only SafetyId is matched. Otherwise
        // entryDateTime is compared with OccurrenceDateTime, formatted by date2SqlString(...,
        // true). No Deleted filter is applied, so getUniqueId and mergeData also see soft-deleted
        // rows.
        String          query;

        query = "SELECT * FROM focsc WHERE ";

        if (safetyId != 0)
            query += "SafetyId=" + safetyId;
        else if (entryDateTime != 0)
            query += "(OccurrenceDateTime='" + DateTime.date2SqlString(entryDateTime, true) + "')";

        return loadRec(query);
    }


    public SafetyEntry reloadRecord(int regNr)
    {
        // Refreshes the cached entry in place from the database, so references held elsewhere see
        // the new values. Returns null when the entry is not in the cache, and returns the cached
        // copy unchanged when the row cannot be read.
        SafetyEntry      obj;
        SafetyEntry      loaded;

        obj = findSafetyEntry(regNr);

        if (obj != null)
        {
            loaded = loadRecord(regNr);

            if (loaded != null)
                obj.copy(loaded);
        }

        return obj;
    }


    public SafetyEntry reloadRecord(long safetyId)
    {
        // Works like the regNr form but is keyed on safetyId. The date argument 0 turns off the
        // date fallback in both the cache lookup and the database lookup.
        SafetyEntry      obj;
        SafetyEntry      loaded;

        obj = findSafetyEntry(safetyId, 0);

        if (obj != null)
        {
            loaded = loadRecord(safetyId, 0);

            if (loaded != null)
                obj.copy(loaded);
        }

        return obj;
    }


    public SafetyEntry addRecord(SafetyEntry obj)
    {
        // Uses the cache, or a list loaded just for this call when the cache is empty. A list
        // loaded here is cleared and array is set to null afterwards, so an empty cache is not
        // left filled.
        SafetyEntry   result = null;
        boolean loadHere = false;

        if (array == null || array.size() == 0)
        {
            array = loadData();
            loadHere = true;
        }

        result = addRecord(obj, array);

        if (loadHere)
        {
            array.clear(); array = null;
        }

        return result;
    }


    public SafetyEntry addRecord(SafetyEntry obj, ArrayList<SafetyEntry> array)
    {
        // Inserts obj as a new row and returns the entry that ends up in array, or null on
        // failure. A nonzero regNr, or a safetyId already present in array, turns the call into
        // changeRecord. When obj has no safetyId, one is taken from getUniqueId and written back
        // into obj. RegNr is not part of the insert, so AUTO_INCREMENT assigns it.
        SafetyEntry      stored  = null;
        String           statement;
        String           query;
        String           err  = null;
        long             newId = obj.safetyId;

        if (obj.regNr != 0)
            return changeRecord(obj, array);

        if (findSafetyEntry(obj.safetyId, 0, array) != null)
            return changeRecord(obj, array);

        statement = "INSERT INTO focsc SET ";

        // Stamps are applied only while sync is on; during restore and merge the imported values
        // are written unchanged.
        if (syncEnabled)
        {
            obj.modUser = AppController.userEnv.currentUser.userName;
            obj.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        }

        if (newId == 0)
            newId = getUniqueId();

        obj.safetyId = newId;

        query = createQuery(obj, null);

        if (query == null || query.length() < 1)
            return null;

        // The statement takes the form "INSERT INTO focsc SET Deleted='0',<fields>", with the
        // fields in insert form.
        statement += "Deleted='0'" + ",";
        statement += query;

        err = saveDat(statement);

        if (err != null)
        {
            AppController.handleSqlMessage("FOCSC 7:", err);
            return null;
        }

        // Reading the row back by safetyId gives its stored form, including the RegNr the database
        // assigned. That object, not obj, goes into the list.
        stored = loadRecord(newId, 0);

        if (stored != null)
        {
            array.add(stored);

            if (syncEnabled)
            {
                // Sync records are sent only when the system preference has the SYNCDATA_ENABLED
                // bit set; mode 1 marks an add.
                if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)
                    exportRecord(stored, null, (short) 1);
            }

            // sort() orders the instance cache, which is the same list as array when called
            // through addRecord(SafetyEntry).
            sort();

            return findSafetyEntry(newId, 0, array);
        }

        return null;
    }


    public SafetyEntry changeRecord(SafetyEntry obj)
    {
        // Uses the same temporary-load pattern as addRecord(SafetyEntry).
        SafetyEntry   result = null;
        boolean       loadHere = false;

        if (array == null || array.size() == 0)
        {
            array = loadData();
            loadHere = true;
        }

        result = changeRecord(obj, array);

        if (loadHere)
        {
            array.clear(); array = null;
        }

        return result;
    }


    public SafetyEntry changeRecord(SafetyEntry obj, ArrayList<SafetyEntry> array)
    {
        // Updates the stored row for obj and returns the cached entry, or null when obj is not in
        // array or the update fails. The cached entry is found by safetyId, then by regNr, and
        // serves as the old state for createQuery. If createQuery returns nothing, no statement
        // runs and the cached entry is returned unchanged.
        SafetyEntry      result = null;
        SafetyEntry      cached  = null;
        String           statement;
        String           query;
        String           err  = null;

        statement = "UPDATE focsc SET ";

        cached = findSafetyEntry(obj.safetyId, 0, array);

        if (cached == null)
            cached = findSafetyEntry(obj.regNr, array);

        if (cached != null)
        {
            if (syncEnabled)
            {
                obj.modUser = AppController.userEnv.currentUser.userName;
                obj.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
            }

            query = createQuery(obj, cached);

            if (query == null || query.length() < 1)
                return cached;

            statement += query;
            // The WHERE clause uses the cached RegNr, so obj.regNr may be 0 or out of date when
            // the entry was found by safetyId.
            statement += " WHERE RegNr=" + cached.regNr;

            err = saveDat(statement);

            if (err != null)
            {
                AppController.handleSqlMessage("FOCSC 8:", err);
                return null;
            }

            // The export is built before cached.copy(obj) below because it compares obj with the
            // still-unchanged cached values; mode 2 marks a change.
            if (syncEnabled)
            {
                if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)
                    exportRecord(obj, cached, (short) 2);
            }

            // Copying into the cached object updates the list in place, keeping the entry's
            // position and identity.
            cached.copy(obj);
            result = findSafetyEntry(obj.safetyId, 0, array);
        }
        else
            result = null;

        return result;
    }


    public int deleteRecord(long safetyId, long entryDateTime)
    {
        // Uses the same temporary-load pattern as addRecord(SafetyEntry).
        boolean          loadHere = false;
        int              result     = 0;

        if (array == null || array.size() == 0)
        {
            array = loadData();
            loadHere = true;
        }

        result = deleteRecord(safetyId, entryDateTime, array);

        if (loadHere)
        {
            array.clear(); array = null;
        }

        return result;
    }


    public int deleteRecord(long safetyId, long entryDateTime, ArrayList<SafetyEntry> array)
    {
        // Looks the entry up in the list by safetyId and then by occurrence time, falling back to
        // the database when it is not listed. If the entry is found nowhere, obj stays null and
        // the soft delete does nothing.
        SafetyEntry    obj;
        int            result = 0;

        obj = findSafetyEntry(safetyId, entryDateTime, array);

        if (array == null || obj == null)
        {
            obj = loadRecord(safetyId, entryDateTime);
        }

        result = deleteRecord(obj, array);

        return result;
    }


    public int deleteRecord(int regNr)
    {
        // Uses the same temporary-load pattern, keyed on regNr.
        boolean          loadHere = false;
        int              result     = 0;


        if (array == null || array.size() == 0)
        {
            array = loadData();
            loadHere = true;
        }

        result = deleteRecord(regNr, array);

        if (loadHere)
        {
            array.clear(); array = null;
        }

        return result;
    }


    public int deleteRecord(int regNr, ArrayList<SafetyEntry> array)
    {
        // Searches the list by regNr and falls back to the database, as the safetyId form does.
        SafetyEntry    obj;
        int            result = 0;

        obj = findSafetyEntry(regNr, array);

        if (array == null || obj == null)
            obj = loadRecord(regNr);

        result = deleteRecord(obj, array);

        return result;
    }


    /**
     * Soft delete. It sets Deleted=1 and stamps the user and time, and the row stays in the table.
     * Returns 0 on success and on a save error, and -1 when no query was built. A null obj does
     * nothing.
     */
    public int deleteRecord(SafetyEntry obj, ArrayList<SafetyEntry> array)
    {
        SafetyEntry    stamped    = null;
        String           statement;
        String           query;
        String           err    = null;
        int              index   = 0;

        statement = "UPDATE focsc SET ";
        statement += "Deleted=1" + ",";

        if (obj != null)
        {
            // A stamped copy is compared with obj so that the UPDATE also writes the deleting user
            // and time. Unlike add and change, this stamping happens even with sync off.
            stamped = new SafetyEntry();

            stamped.copy(obj);
            stamped.modUser = AppController.userEnv.currentUser.userName;
            stamped.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

            query = createQuery(stamped, obj);

            if (query == null)
                return -1;

            // When nothing changed, the statement is rebuilt without the trailing comma and ends
            // up as "UPDATE focsc SET Deleted=1 WHERE RegNr=12".
            if (query.length() < 1)
                statement = "UPDATE focsc SET Deleted=1";

            statement += query;

            statement += " WHERE RegNr=" + obj.regNr;

            err = saveDat(statement);

            if (err != null)
            {
                AppController.handleSqlMessage("FOCSC 9:", err);
                return 0;
            }

            if (array != null && array.size() > 0)
            {
                // The entry is removed so the list keeps holding only non-deleted rows.
                index = array.indexOf(obj);

                if (index >= 0)
                    array.remove(index);
            }

            if (syncEnabled)
            {
                // Mode 3 marks a delete; the record is exported without an old entry.
                if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)
                    exportRecord(obj, null, (short) 3);
            }

            sort(array);
        }

        return 0;
    }


    public int undeleteRecord(int regNr)
    {
        // Uses the same temporary-load pattern as addRecord(SafetyEntry).
        boolean          loadHere = false;
        int              result     = 0;


        if (array == null || array.size() == 0)
        {
            array = loadData();
            loadHere = true;
        }

        result = undeleteRecord(regNr, array);

        if (loadHere)
        {
            array.clear(); array = null;
        }

        return result;
    }


    public int undeleteRecord(int regNr, ArrayList<SafetyEntry> array)
    {
        // Clears the Deleted flag of row regNr, which is passed as the positive number, then
        // re-reads the row, appends it to array and sorts the instance cache. No sync record is
        // sent, and 0 is returned even on error.
        SafetyEntry    restored    = null;
        String         statement;
        String         err    = null;

        statement = "UPDATE focsc SET ";
        statement += "Deleted=0";

        statement += " WHERE RegNr=" + regNr;

        err = saveDat(statement);

        if (err != null)
        {
            AppController.handleSqlMessage("FOCSC 10:", err);
            return 0;
        }

        restored = loadRecord(regNr);

        if (restored != null)
            array.add(restored);

        sort();

        return 0;
    }


    public void deleteAllRecords()
    {
        // Uses the same temporary-load pattern as addRecord(SafetyEntry).
        boolean          loadHere = false;

        if (array == null || array.size() == 0)
        {
            array = loadData();
            loadHere = true;
        }

        deleteAllRecords(array);

        if (loadHere)
        {
            array.clear(); array = null;
        }
    }


    public void deleteAllRecords(ArrayList<SafetyEntry> array)
    {
        // Empties the list, then hard-deletes every row whose RegNr is not 0, soft-deleted ones
        // included. Nothing is exported, and errors are only reported.
        String           query   = null;

        query = "DELETE FROM focsc WHERE RegNr!=0";

        array.clear();

        query = saveDat(query);

        if (query != null)
        {
            AppController.handleSqlMessage("FOCSC 11:", query);
        }
    }


    public SafetyEntry findSafetyEntry(long safetyId, long entryDateTime)
    {
        // Searches the cache, loading a temporary list when the cache is empty. An entry returned
        // from such a temporary list is not kept in array.
        boolean          loadHere = false;
        SafetyEntry      result     = null;

        if (array == null || array.size() == 0)
        {
            array = loadData();
            loadHere = true;
        }

        result = findSafetyEntry(safetyId, entryDateTime, array);

        if (loadHere)
        {
            array.clear(); array = null;
        }

        return result;
    }


    public SafetyEntry findSafetyEntry(int regNr)
    {
        // Searches only the current cache and never loads it.
        return findSafetyEntry(regNr, array);
    }


    public SafetyEntry findSafetyEntry(long safetyId, long entryDateTime, ArrayList<SafetyEntry> list)
    {
        // Searches in two passes: first the whole list by safetyId, then by comparing
        // entryDateTime with occurrenceDateTime. A zero argument skips its pass, and a safetyId
        // match wins even over an earlier entry with the same date. With safetyId 0 and date D,
        // the first entry whose occurrenceDateTime is D is returned.
        SafetyEntry         obj   = null;

        if (safetyId != 0)
        {
            int i = 0; while (i < list.size())
            {
                obj = list.get(i);

                if (safetyId == obj.safetyId)
                    return obj;

                i++;
            }
        }

        if (entryDateTime != 0)
        {
            int i = 0; while (i < list.size())
            {
                obj = list.get(i);

                if (entryDateTime == obj.occurrenceDateTime)
                    return obj;

                i++;
            }
        }

        return null;
    }


    public SafetyEntry findSafetyEntry(int regNr, ArrayList<SafetyEntry> list)
    {
        // Linear search by regNr. Soft-deleted entries hold negative numbers and match only the
        // negated value.
        SafetyEntry         obj   = null;

        int i = 0; while (i < list.size())
        {
            obj = list.get(i);

            if (regNr == obj.regNr)
                return obj;

            i++;
        }

        return null;
    }


    public ArrayList array()
    {
        return array;
    }


    public int size()
    {
        return array.size();
    }


    public void sort()
    {
        sort(array);
    }


    /**
     * sync functions
     */

    public String backupData()
    {
        // Backs up every non-deleted row; a syncBackDate of 0 applies no time filter.
        return backupData(0);
    }


    public String backupData(long syncBackDate)
    {
        // Builds "{Tablename=FOCSC};\n", one insert-form record per non-deleted row, and
        // "{/Tablename};\n". With a nonzero syncBackDate, rows whose timestamp is earlier are
        // skipped; with three rows, two of them older, only one record is written. An empty string
        // is returned when no record results, so callers never get a header on its own.
        String          backString = "{Tablename=FOCSC};\n";
        SafetyEntry     entry;
        ArrayList<SafetyEntry> tArray = loadData();
        String          statement;
        int             index = 0;
        int             count = 0;
        int             recCount = 0;

        count = tArray.size();

        if (count == 0)
            return "";

        while (index < count)
        {
            entry = tArray.get(index);

            if (syncBackDate != 0)
            {
                if (entry.timestamp < syncBackDate)
                {
                    index++;
                    continue;
                }
            }

            statement = createExportRecord(entry, null, true);

            if (statement != null)
            {
                backString += statement;
                recCount++;
            }

            index++;
        }

        backString += "{/Tablename};\n";

        if (recCount == 0)
            backString = "";

        return backString;
    }


    public String exportRecord(SafetyEntry obj, SafetyEntry old, short modify)
    {
        // Wraps one record in the FOCSC header and footer and hands it to BackupUtils.saveSyncData
        // with modify, which the callers here set to 1 for add, 2 for change and 3 for delete.
        // Returns the text written, or null when sync is off or the record is empty; in those
        // cases nothing is saved.
        String          exString   =  "{Tablename=FOCSC};\n";
        String          statement;

        statement = createExportRecord(obj, old, false);

        if (!syncEnabled)
        {
            return null;
        }

        if (statement != null)
            exString += statement;
        else
            return null;

        exString += "{/Tablename};\n";

        BackupUtils.saveSyncData(exString, modify);

        return exString;
    }


    /**
     * show print functions
     */

    public boolean setCriterium(int classCode, int select, String criterium)
    {
        // Sets the from bound (select 0) or the to bound (select 1), and an empty string clears
        // the bound to null. Any other select changes no bound but still marks the criteria as
        // changed. Returns false only for another class code.
        if (classCode != SafetyEntry.P_CLASS_SAFETY_ENTRY)
            return false;

        if (criterium.length() < 1)
            criterium = null;

        if (select == 0)
            printCriterium[0] = criterium;

        if (select == 1)
            printCriterium[1] = criterium;

        printCriteriumChanged = true;

        return true;
    }


    public String getCriterium(int select)
    {
        // Returns null for a select outside 0..1 as well as for an unset bound.
        if (select < 0 || select  > 1)
            return null;

        return printCriterium[select];
    }


    public boolean setSort(int classCode, int sort)
    {
        // Accepts the request for this class without changing the order; the print list stays in
        // sort() order.
        if (classCode != SafetyEntry.P_CLASS_SAFETY_ENTRY)
            return false;

        return true;
    }


    public void setPrintObject(SafetyEntry obj)
    {
        printObject = obj;
    }


    public void setPrintObject(String entry, String date)
    {
        long              sid;
        long              edt;

        // Parses the date with format 'E' and the entry text as a long, then looks the entry up by
        // safetyId first and by that date second. printObject becomes null if nothing matches.
        edt = DateTime.string2Date(date, null, 'E');
        sid = Numbers.string2Long(entry);

        printObject = findSafetyEntry(sid, edt);
    }


    public boolean reset(int classCode)
    {
        // Only confirms the class code; no print state is cleared here.
        if (classCode != SafetyEntry.P_CLASS_SAFETY_ENTRY)
            return false;

        return true;
    }


    public boolean counterReset(int classCode)
    {
        // Positions on the first entry of a freshly prepared print list.
        return counterSet(classCode, 0);
    }


    public boolean counterSet(int classCode, int count)
    {
        // Prepares the print list and positions at index count. An index outside the list clears
        // printObject and returns false: with 4 entries, count 4 fails and count 3 selects the
        // last entry.
        if (classCode != SafetyEntry.P_CLASS_SAFETY_ENTRY)
            return false;

        setIntroArray();

        if (count >= printArray.size() || count < 0)
        {
            printObject = null;
            return false;
        }
        else
        {
            printIndex = count;
            printObject = printArray.get(printIndex);
        }

        return true;
    }


    public boolean counterNext(int classCode)
    {
        // Moves to the next print entry; printArray must already have been prepared by counterSet.
        // Past the end, the index is stepped back so it stays on the last valid entry, and false
        // is returned. With 3 entries at index 2, the call returns false and the index stays 2.
        if (classCode != SafetyEntry.P_CLASS_SAFETY_ENTRY)
            return false;

        printIndex++;

        if (printIndex < printArray.size())
        {
            printObject = printArray.get(printIndex);
        }
        else
        {
            printIndex--;
            return false;
        }

        return true;
    }


    public SafetyEntry currentObject()
    {
        // Returns printObject, filling it from printArray at printIndex when it is null and the
        // index is in range. The result can still be null.
        if (printObject == null)
        {
            if (printArray != null)
                if (printIndex < printArray.size() && printIndex >= 0)
                    printObject = printArray.get(printIndex);
        }

        return printObject;
    }


    public String dataTextRequest(int classCode, int index)
    {
        // The current print entry and the field index are passed to SafetyEntry.convert2Text.
        SafetyEntry     obj;

        obj = currentObject();

        return SafetyEntry.convert2Text(obj, (short) index);
    }


    public int descisionRequest(int classCode, int id, String text)
    {
        // Compares a field of the current print entry with text through SafetyEntry.compare.
        SafetyEntry       obj;

        obj = currentObject();

        return SafetyEntry.compare(obj, (short) id, text);
    }


    public boolean descisionRequest(int classCode, int id, boolean allFlag)
    {
        // Returns isValid for the current print entry when allFlag is true, and its negation when
        // allFlag is false.
        SafetyEntry       obj;
        boolean           result = false;

        obj = currentObject();

        // past the end of the print list the request counts as not for all
        if (printArray != null)
        {
            if (printIndex >= printArray.size())
                allFlag = false;
        }

        result = SafetyEntry.isValid(obj, (short) id);

        // Worked cases: isValid true with allFlag false gives false, isValid false with allFlag
        // false gives true, and with allFlag true the isValid result stays as it is.
        if (allFlag && !result)
            result = false;
        else if (!allFlag && result)
            result = false;
        else if (!allFlag & !result)
            result = true;

        return result;
    }


    public void printCleanup()
    {
        // Drops the print list so the next setIntroArray rebuilds or re-links it. The criteria,
        // the changed flag, printObject and printIndex are kept.
        SafetyEntry.printCleanup();

        printArray = null;
    }


    public boolean accessRequest(ArrayList<String> string)
    {
        return AppController.accessRequest(string);
    }


    public void setIntroArray()
    {
        // Prepares printArray. Without a criteria change, an existing non-empty list is kept;
        // otherwise printArray is pointed at the cache itself, which is loaded first if empty, so
        // later cache changes show in the print list. After a change, non-deleted rows are
        // reloaded and an entry is kept when atd or occurrenceDateTime lies within from..to, both
        // ends included. The list is then sorted and the changed flag cleared.
        SafetyEntry        obj;
        String             fromText  = null;
        String             toText = null;
        long               fromDate    = 0;
        long               toDate   = 0;

        fromText  = getCriterium(0);
        toText = getCriterium(1);

        if (!printCriteriumChanged)
        {
            if (printArray == null || printArray.isEmpty())
            {
                if (array == null || array.isEmpty())
                    array = loadData();

                printArray = array;
            }

            return;
        }

        // A bound left null stays 0. With from parsed as 100 and to as 200, an entry with atd 150
        // is kept even if its occurrence time is 300. With to unset, toDate is 0, and only dates
        // between fromDate and 0 pass.
        if (fromText != null)
            fromDate = DateTime.string2Date(fromText, null, 'E');

        if (toText != null)
            toDate = DateTime.string2Date(toText, null, 'E');

        if (printArray != null)
            printArray = null;

        int     i;
        boolean okFlag;

        // A fresh load is used instead of the cache, so the filter sees the current table contents
        // and printArray does not share the cache list.
        ArrayList<SafetyEntry> liveEntries = loadData();

        printArray = new ArrayList<>();

        i = 0; while (i < liveEntries.size())
        {
            obj = liveEntries.get(i);

            okFlag = false;

            if (obj.atd >= fromDate && obj.atd <= toDate)
                okFlag = true;

            if (obj.occurrenceDateTime >= fromDate && obj.occurrenceDateTime <= toDate)
                okFlag = true;

            if (okFlag)
                printArray.add(obj);

            i++;
        }

        sort(printArray);

        printCriteriumChanged = false;
    }

}
