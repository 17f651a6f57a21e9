package DataController.AcType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Controller.TestApp;

import org.junit.Test;

public class AcTypeDataTest
{
    // Types merged in as sync and import hand them on: a new one is added, a known one changed
    // (never doubled), a delete marks it deleted and a later insert brings it back.
    @Test
    public void mergedTypesAreAddedChangedDeletedAndBroughtBack() throws Exception
    {
        TestApp.start();
        AcTypeData data = AcTypeData.instance();
        AcTypeData.mergeData(record("MRG1", 4), (short) 1);
        assertEquals(4, data.findAcType("MRG1").seats);
        assertEquals("4", TestApp.query("SELECT Seats FROM focat WHERE Icao='MRG1' AND Deleted=0"));

        AcTypeData.mergeData(record("MRG1", 6), (short) 1);
        assertEquals(6, data.findAcType("MRG1").seats);
        assertEquals("1", TestApp.query("SELECT COUNT(*) FROM focat WHERE Icao='MRG1' AND Seats=6"));

        AcTypeData.mergeData(record("MRG1", 6), (short) 3);
        assertNull(data.findAcType("MRG1"));
        assertEquals("1", TestApp.query("SELECT Deleted FROM focat WHERE Icao='MRG1'"));

        AcTypeData.mergeData(record("MRG1", 2), (short) 1);
        assertEquals(2, data.findAcType("MRG1").seats);
        assertEquals("0", TestApp.query("SELECT Deleted FROM focat WHERE Icao='MRG1' AND Seats=2"));
        assertEquals("1", TestApp.query("SELECT COUNT(*) FROM focat WHERE Icao='MRG1'"));
    }

    // One record in the program's export format.
    private static String record(String icao, int seats)
    {
        return "{Tablename=FOCAT};\n{RECORD};\n{KEY};\n{Icao='" + icao + "'};\n{/KEY};\n{DATA};\n{Icao='" + icao
                + "',Seats=" + seats + "};\n{/DATA};\n{/RECORD};\n{/Tablename};\n";
    }
}
