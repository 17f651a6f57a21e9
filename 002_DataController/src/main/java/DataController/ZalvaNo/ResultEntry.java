/*
 * Builds the flat list of rows shown after a briefing or APC is scored, and reads fields out of
 * those rows by numeric index. Each row pairs an entry from the shared master list with the
 * matching student entry and scoring entry of a ZalvaNo. In non-APC mode rows follow master order;
 * in APC mode they follow the sequence numbers and category texts in the system preferences, with
 * header rows inserted where the category changes. The combined builder repeats this for every
 * result of a ZalvaNo and lets later results fill rows the first left unscored, after which
 * convert2Text, compare and isValid dispatch on the P_ constants.
 */
package DataController.ZalvaNo;

import Controller.AppController;

import DataController.Preferences.SystemPref;

import java.util.ArrayList;

/**
 * This class is used to display the result after a briefing/APC is scored
 * 
 *
 */
public class ResultEntry {
    /**
     * Bit flags kept in bitfield; they are ORed together, so a row can be for example VISIBLE and
     * SELECTABLE at once (0x10 | 0x1 = 0x11).
     */
    public static final short SELECTABLE = 0x1;
    public static final short EXPANDED = 0x2;
    public static final short COLLAPSED = 0x4;
    /**
     * Both expand bits together, 0x2 | 0x4 = 0x6.
     */
    public static final short EXPANDED_ALL = (short) (EXPANDED | COLLAPSED);
    public static final short HEADER = 0x8;
    public static final short VISIBLE = 0x10;
    public static final short P_CLASS_PROF_RESULT_ENTRY = 62;
    
    
    /**
     * Field indices taken by convert2Text, compare and isValid: 1 to 21 are read from the
     * briefing, 22 to 26 from the student entry, and 27 to 31 from this row itself.
     */
    public static final short P_PILOT = 1;
    public static final short P_AUDITOR = 2;
    public static final short P_REMARKS = 3;
    public static final short P_AUDITDATE = 4;
    public static final short P_AUDITTIME = 5;
    public static final short P_STARTSBEFORE = 6;
    public static final short P_INTERVAL_DAYS = 7;                        
    public static final short P_INTERVAL_PROFDAYS = 8;
    public static final short P_INTERVAL_PROFSTARTS = 9;
    public static final short P_SCORE = 10;
    public static final short P_TIMESCORE = 11;
    public static final short P_COMPSCORE = 12;
    public static final short P_AUDITSTARTS = 13;
    public static final short P_STUDENT = 14;
    public static final short P_PROF_CHECK = 15;
    public static final short P_CHECK_FLIGHT = 16;
    public static final short P_OBSERVATION = 17;
    public static final short P_SIMULATOR = 18;
    public static final short P_TIMESTAMP_DATE = 19;
    public static final short P_TIMESTAMP_TIME = 20;
    public static final short P_MODUSER = 21;
    public static final short P_CATEGORY = 22;
    public static final short P_KEY = 23;
    public static final short P_VALUE = 24;
    public static final short P_BRIEFING = 25;
    public static final short P_DEMO = 26;
    public static final short P_TITLE = 27;
    public static final short P_TEXT = 28;
    public static final short P_HEADER = 29;
    public static final short P_BRIEFING_ENTRY = 30;
    public static final short P_VALUE_NUMERIC = 31;

    /**
     * Built once when the class loads and shared by every builder; a row's masterIndex is its
     * position in this list, and the APC builder looks up this list with the same index it uses
     * for the preference arrays.
     */
    public static ArrayList<ProficiencyEntry> masterArray = ProficiencyEntry.master();

    public ProficiencyEntry master; //master entry
    public ProficiencyEntry entry; //student entry
    public ZalvaNo briefing; //preference entry
    public String title;    //Briefing title
    public String text;     //Briefing text
    /**
     * Position of the row's master entry in masterArray, used by findEntryWithMasterIndex; header
     * rows leave it at 0.
     */
    public short masterIndex; //index of master array
    /**
     * Combination of the flag constants above; rows built from master entries start as VISIBLE |
     * SELECTABLE.
     */
    public short bitfield;


    /**
     * This method is used to create the master entries for the result array
     * @param ppro
     * @param methodCategories
     * @param results
     * @param number
     * @return
     */
    private static ArrayList<ResultEntry> addEntry(ZalvaNo ppro,
            ArrayList<ZalvaNo> methodCategories, ArrayList<ResultEntry> results, int number){
        ResultEntry re;
        ProficiencyEntry master, entry;
        // Walks the first number master entries in order, so the list grows by exactly number
        // rows, one per master entry, and no header rows are made.
        for(int i=0; i < number; i ++){
            re = new ResultEntry();
            master = masterArray.get(i);
            // Null when ppro holds no entry for this category and key; combineResults relies on
            // that null to know it may copy a scored entry in.
            entry = ppro.findEntry(master.category, master.key);
            re.master = master;
            re.entry = entry;
            re.briefing = ZalvaNo.getScoringEntry(methodCategories, master.category, master.key);
            re.masterIndex = (short) i;
            re.text = ProficiencyEntry.getKey(master.category, master.key);
            re.bitfield = (short) (VISIBLE | SELECTABLE);
            // A master value carrying VAL_EXPANDED_ALL makes the row start expanded as well.
            if ((master.value & ProficiencyEntry.VAL_EXPANDED_ALL) != 0){
                re.bitfield |= (VISIBLE | EXPANDED);
            }
            results.add(re);
        }
        return results;
    }
    
    /**
     * This method is used to add the entries in the syllabus order
     * @param ppro
     * @param methodCategories
     * @param results
     * @param number
     * @return
     */
    private static ArrayList<ResultEntry> addEntrySyllabus(ZalvaNo ppro,
            ArrayList<ZalvaNo> methodCategories, ArrayList<ResultEntry> results, int number){
        ResultEntry re;
        ProficiencyEntry master, entry;
        String currentCategory = "";
        boolean found;
        SystemPref sysPref = AppController.sysPref;
        short seq = 1;
        // Places sequence values 1 to number; number is the count of non-zero entries in
        // briefingSeq, so an entry whose value is larger than that count is never reached.
        while(seq <= number){
            found = false;
            // After a match seq is raised inside the scan, so later slots holding the next value
            // are taken in the same pass. Example: briefingSeq {2, 1, 3} with number 3 gives
            // master 1 in the first pass, then master 0 and master 2 in the second, so the order
            // is 1, 0, 2.
            for(int i=0; i < sysPref.briefingSeq.length; i ++){
                if(sysPref.briefingSeq[i] == seq){
                    re = new ResultEntry();
                    master = masterArray.get(i);
                    // Compared without regard to case against the last category that got a header,
                    // so a header row is added only when the category text changes between
                    // consecutive placed rows.
                    if((sysPref.briefingCat[i] != null) &&
                            (sysPref.briefingCat[i].toUpperCase().compareTo(currentCategory.toUpperCase()) != 0)){
                        currentCategory = sysPref.briefingCat[i];
                        re.master = master;
                        re.title = sysPref.briefingCat[i];
                        // The header row carries the master entry and title but no student or
                        // scoring entry, and is not SELECTABLE.
                        re.bitfield = (short) (VISIBLE | HEADER | EXPANDED);
                        results.add(re);
                        // A fresh object is needed so the data row that follows does not overwrite
                        // the header just added.
                        re = new ResultEntry();
                    }

                    entry = ppro.findEntry(master.category, master.key);
                    re.master = master;
                    re.entry = entry;
                    re.briefing = ZalvaNo.getScoringEntry(methodCategories, master.category, master.key);
                    // Preference text overrides the default label built from category and key.
                    if(sysPref.briefingText[i] != null){
                        re.text = sysPref.briefingText[i];
                    }else{
                    re.text = ProficiencyEntry.getKey(re.master.category, re.master.key);
                    }
                    if(sysPref.briefingCat[i] != null){
                        re.title = sysPref.briefingCat[i];
                    }
                    re.masterIndex = (short) i;
                    re.bitfield = (short) (VISIBLE | SELECTABLE);
                    results.add(re);
                    seq ++; //look for the next sequence in the rest of the scan
                    found = true;
                }
            } //for
            // Without this step a sequence value held by no slot would loop forever.
            if(!found){
                seq ++; //sequence not found, continue
            }
        } //while             
        return results;
    }
    
    /**
     * This method is used to combine the results of the studentEntry.
     * An entry of results that is missing or has no score gets filled
     * from the matching entry of previousResults, as long as that one
     * has a score.
     * 
     * @param results
     * @param previousResults
     */
    private static void combineResults(
                    ArrayList<ResultEntry> results,
                    ArrayList<ResultEntry> previousResults){
        int i;
        ResultEntry r, prevResult;
        ProficiencyEntry pEntry, prevEntry;       
        // Pairs rows by position, so both lists must be built the same way from the same master
        // data and previousResults must be at least as long as results.
        for(i=0; i < results.size(); i ++){
            r = results.get(i);
            prevResult = previousResults.get(i);
            pEntry = r.entry;
            prevEntry = prevResult.entry;
            // A missing row gets a copy of the earlier scored entry rather than the shared object,
            // so later changes to it do not reach previousResults.
            if((pEntry == null) && (prevEntry != null)){
                if((prevEntry.value & ProficiencyEntry.VAL_SCORING) != 0){
                    pEntry = new ProficiencyEntry();
                    pEntry.copy(prevEntry);
                    r.entry = pEntry;
                }
            }else
            if((pEntry != null) && (prevEntry != null)){
                if(((pEntry.value & ProficiencyEntry.VAL_SCORING) == 0) &&
                        ((prevEntry.value & ProficiencyEntry.VAL_SCORING) != 0)){
                    pEntry.value = prevEntry.value;
                }
            }
        }
    }
    
    /**
     * This method is used to create the result array based on the briefing order specified
     * from the system preferences.
     * 
     *
     * @param ppro
     * @param APC
     * @return
     */
    public static ArrayList<ResultEntry> createEntryArray(ZalvaNo ppro, boolean APC){
        int numberOfCategories = 0;
        ArrayList<ResultEntry> results = new ArrayList<ResultEntry>();
        // Scoring entries of ppro, searched by getScoringEntry to fill each row's briefing.
        ArrayList<ZalvaNo> methodCategories = ZalvaNo.proficiencyArray(ppro);
        
        // Row count for master order; the APC branch ignores it and counts the preference sequence
        // slots instead.
        int numberOfBriefingEntries = ProficiencyEntry.calcBriefingRowsMaster();
        if(!APC){
            results = addEntry(ppro, methodCategories, results, numberOfBriefingEntries);
        }else{
            SystemPref sysPref = AppController.sysPref;
            // Each non-zero slot of briefingSeq is one row to place; slots holding 0 are left out
            // of the syllabus.
            for(int i=0; i < sysPref.briefingSeq.length; i ++){
                if(sysPref.briefingSeq[i] != 0){
                    numberOfCategories ++;
                }
            }
            results = addEntrySyllabus(ppro, methodCategories, results, numberOfCategories);
        }

        return results;
    }

    /**
     * This method is used to combine the results of different briefings/APC
     * 
     *
     * @param ppro
     * @param APC
     * @return
     */
    public static ArrayList<ResultEntry> createEntryArrayCombinedResults(ZalvaNo ppro, boolean APC){
        ArrayList<ResultEntry> results = new ArrayList<ResultEntry>();
        ArrayList<ResultEntry> previousResults = new ArrayList<ResultEntry>();
        // Every result of ppro; the first becomes the base list, and each later one is built into
        // previousResults and merged into it.
        ArrayList<ZalvaNo> proficiencies = ZalvaNo.proficiencyArrayAllResults(ppro);
        ArrayList<ZalvaNo> briefings = null;
        ZalvaNo ppro2;
        int numberOfBriefingEntries = ProficiencyEntry.calcBriefingRowsMaster();
        int i;

        if(!APC){
            for(i=0; i< proficiencies.size(); i++){
                ppro2 = proficiencies.get(i);
                if(i==0){
                    // Here the full list of results is passed where createEntryArray passes the
                    // scoring entries of one ZalvaNo.
                    results = addEntry(ppro2, proficiencies, results, numberOfBriefingEntries);
                }else{
                    previousResults = addEntry(ppro2, proficiencies, previousResults, numberOfBriefingEntries);
                    combineResults(results, previousResults);
                    // Emptied so the next result is built into the same list from index 0 and
                    // lines up with results again.
                    previousResults.clear();
                }
            }
        }else{
            int syllabusEntries = 0;
            SystemPref sysPref = AppController.sysPref;
            for(i=0; i < sysPref.briefingSeq.length; i ++){
                if(sysPref.briefingSeq[i] != 0){
                    syllabusEntries ++;
                }
            }
            for(i=0; i < proficiencies.size(); i ++){
                ppro2 = proficiencies.get(i);
                if(i==0){
                    results = addEntrySyllabus(ppro2, proficiencies, results, syllabusEntries);
                }else{
                    previousResults = addEntrySyllabus(ppro2, proficiencies, previousResults, syllabusEntries);
                    combineResults(results, previousResults);
                    previousResults.clear();
                }
            }
        }
        // Makes every row visible after merging; headers are forced open by clearing COLLAPSED and
        // setting EXPANDED.
        for(i=0; i < results.size(); i ++){
            ResultEntry re = results.get(i);
            if((re.bitfield & HEADER) != 0){
                re.bitfield &= ~(COLLAPSED);
                re.bitfield |= (VISIBLE | EXPANDED);
            }else{
                re.bitfield |= VISIBLE;
            }
        }
        return results;
    }

    /**
     * Linear search returning the first row whose masterIndex matches, or null when none does.
     */
    public static ResultEntry findEntryWithMasterIndex(int masterIndex,
                                                       ArrayList<ResultEntry> results){
       ResultEntry re;
       int i;      
       for(i=0; i < results.size(); i ++){
           re = results.get(i);
           if(masterIndex == re.masterIndex) return re;
       }
       return null;
    }

    
    
    /**
     * This method will convert the requested field into text.
     * 
     *

     * @return String containing the requested value
     */
    public static String convert2Text(ResultEntry re, short index){
        // Returned as the empty string for a header or briefing index whose condition does not
        // hold.
        String rv = "", units[] = {null, null};
        if(re == null) return "UNKNOWN";
        switch(index){
            case P_PILOT:
            case P_AUDITOR:
            case P_REMARKS:
            case P_AUDITDATE:
            case P_AUDITTIME:
            case P_STARTSBEFORE:
            case P_INTERVAL_DAYS:
            case P_INTERVAL_PROFDAYS:
            case P_INTERVAL_PROFSTARTS:
            case P_SCORE:
            case P_TIMESCORE:
            case P_COMPSCORE:
            case P_AUDITSTARTS:
            case P_STUDENT:
            case P_PROF_CHECK:
            case P_CHECK_FLIGHT:
            case P_OBSERVATION:
            case P_SIMULATOR:
            case P_TIMESTAMP_DATE:
            case P_TIMESTAMP_TIME:
            case P_MODUSER:
                // The same index is passed on unchanged, so these constants must keep matching the
                // numbering ZalvaNo uses.
                rv = ZalvaNo.convert2Text(re.briefing, index);
                break;
            case P_CATEGORY:
            case P_KEY:
            case P_VALUE:
            case P_BRIEFING:
            case P_DEMO:
                // Shifts the index into ProficiencyEntry's own numbering, where P_CATEGORY (22)
                // becomes 1 and P_DEMO (26) becomes 5.
                rv = ProficiencyEntry.convert2Text(re.entry, (short) (index - P_CATEGORY + 1));
                break;
            case P_TITLE:
                rv = re.title;
                break;
            case P_TEXT:
                rv = re.text;
                break;
            case P_HEADER:
                if((re.bitfield & HEADER) != 0){
                    rv = "Header";
                }
                break;
            case P_BRIEFING_ENTRY:
                if(re.briefing != null){
                    rv = "Briefing";
                }
                break;
            case P_VALUE_NUMERIC:
                // Field 6 of ProficiencyEntry, the one just after those reached by the shifted
                // range.
                rv = ProficiencyEntry.convert2Text(re.entry, (short) 6);
                break;
            default:
                rv = "UNKNOWN";
        }

        return rv;
    }

    /**
     * This method will compare the field with the passed index and return
     * a value > 0 if it is larger, == 0 if it same and < 0 if it is smaller 
     * than the input.
     * 
     *
     * @param re
     * @param index
     * @return
     */
    public static int compare(ResultEntry re, short index, String input){
        // Stays -1 when the row is null, the needed text is missing, the row is not a header, or
        // the index matches no case.
        int rv = -1;
        if(re == null) return -1;
        switch(index){
            case P_PILOT:
            case P_AUDITOR:
            case P_REMARKS:
            case P_AUDITDATE:
            case P_AUDITTIME:
            case P_STARTSBEFORE:
            case P_INTERVAL_DAYS:
            case P_INTERVAL_PROFDAYS:
            case P_INTERVAL_PROFSTARTS:
            case P_SCORE:
            case P_TIMESCORE:
            case P_COMPSCORE:
            case P_AUDITSTARTS:
            case P_STUDENT:
            case P_PROF_CHECK:
            case P_CHECK_FLIGHT:
            case P_OBSERVATION:
            case P_SIMULATOR:
            case P_TIMESTAMP_DATE:
            case P_TIMESTAMP_TIME:
            case P_MODUSER:
                rv = ZalvaNo.compare(re.briefing, index, input);
                break;
            case P_CATEGORY:
            case P_KEY:
            case P_VALUE:
            case P_BRIEFING:
            case P_DEMO:
                rv = ProficiencyEntry.compare(re.entry, (short) (index - P_CATEGORY + 1), input);
                break;
            case P_TITLE:
                if(re.title != null){
                    // String.compareTo compares case-sensitively, character by character.
                    rv = re.title.compareTo(input);
                }
                break;
            case P_TEXT:
                if(re.text != null){
                    rv = re.text.compareTo(input);
                }
                break;
            case P_HEADER:
                if((re.bitfield & HEADER) != 0){
                    rv = ("Header".compareTo(input));
                }
                break;
            case P_BRIEFING_ENTRY:
                if(re.briefing != null){
                    rv = ("Briefing".compareTo(input));
                }
                break;
            case P_VALUE_NUMERIC:
                rv = ProficiencyEntry.compare(re.entry, (short) 6, input);
                break;
        }

        return rv;
    }

    /**
     * This method will return a flag indicating if the field could be parsed to
     * the requested type, or not.
     * 
     *
     * @param re
     * @param index
     * @return
     */
    public static boolean isValid(ResultEntry re, short index){
        // Stays false for indices with no case, so an unknown index reads as not valid.
        boolean rv = false;
        if(re == null){
            return false;
        }
        switch(index){
            case P_PILOT:
            case P_AUDITOR:
            case P_REMARKS:
            case P_AUDITDATE:
            case P_AUDITTIME:
            case P_STARTSBEFORE:
            case P_INTERVAL_DAYS:
            case P_INTERVAL_PROFDAYS:
            case P_INTERVAL_PROFSTARTS:
            case P_SCORE:
            case P_TIMESCORE:
            case P_COMPSCORE:
            case P_AUDITSTARTS:
            case P_STUDENT:
            case P_PROF_CHECK:
            case P_CHECK_FLIGHT:
            case P_OBSERVATION:
            case P_SIMULATOR:
            case P_TIMESTAMP_DATE:
            case P_TIMESTAMP_TIME:
            case P_MODUSER:
                rv = ZalvaNo.isValid(re.briefing, index);
                break;
            case P_CATEGORY:
            case P_KEY:
            case P_VALUE:
            case P_BRIEFING:
            case P_DEMO:
                rv = ProficiencyEntry.isValid(re.entry, (short) (index - P_CATEGORY + 1));
                break;
            case P_TITLE:
                rv = (re.title != null);
                break;
            case P_TEXT:
                rv = (re.text != null);
                break;
            case P_HEADER:
                rv = (re.bitfield & HEADER) != 0;
                break;
            case P_BRIEFING_ENTRY:
                rv = (re.briefing != null);
                break;
            case P_VALUE_NUMERIC:
                rv = ProficiencyEntry.isValid(re.entry, (short) 6);
                break;
        }

        return rv;
    }
    
    /**
     * Has no body; calling it has no effect.
     */
    public static void printCleanup(){
    }

}
