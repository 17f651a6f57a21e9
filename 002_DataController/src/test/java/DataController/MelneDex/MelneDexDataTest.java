/*
 * Takes one registration through MelneDexData's add, find, change and delete calls, and then
 * through mergeData, checking the returned object and the focar rows after each step. Deletion
 * only marks the row. The merge, keyed on registration and id, is expected to revive that row with
 * the merged club name rather than add another.
 */
package DataController.MelneDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import Controller.TestApp;

import org.junit.Test;

public class MelneDexDataTest
{
    // A registration is added, found by its id, changed and deleted; merging it in again as sync
    // hands it on brings the deleted row back with the merged values.
    @Test
    public void aRegistrationIsAddedFoundChangedDeletedAndMergedBack() throws Exception
    {
        TestApp.start();
        MelneDexData data = MelneDexData.instance();
        MelneDex added = new MelneDex("PH-DT1");
        added.acType = "ASK21";
        added = data.addRecord(added);
        assertSame(added, data.findMelneDex(added.melneDexId));
        // Only the undeleted row is read, because deleted rows stay in focar.
        assertEquals("ASK21", TestApp.query("SELECT AcType FROM focar WHERE Registration='PH-DT1' AND Deleted=0"));

        MelneDex changed = new MelneDex();
        changed.copy(added);
        changed.clubName = "Club DT";
        // The result of changeRecord is not used; the object found by registration must carry the
        // new club name.
        data.changeRecord(changed);
        assertEquals("Club DT", data.findMelneDex("PH-DT1").clubName);
        assertEquals("Club DT", TestApp.query("SELECT ClubName FROM focar WHERE Registration='PH-DT1' AND Deleted=0"));

        data.deleteRecord("PH-DT1");
        assertNull(data.findMelneDex("PH-DT1"));
        assertEquals("1", TestApp.query("SELECT Deleted FROM focar WHERE Registration='PH-DT1'"));

        // The merge text nests a table block, a record, its key fields and its data fields, each
        // closed by a slash tag, and 1 is passed as a short.
        MelneDexData.mergeData("{Tablename=FOCAR};\n{RECORD};\n{KEY};\n{Registration='PH-DT1',MelneDexId='"
                + added.melneDexId + "'};\n{/KEY};\n{DATA};\n{ClubName='Club Merge'};\n{/DATA};\n{/RECORD};\n{/Tablename};\n",
                (short) 1);
        assertEquals("Club Merge", data.findMelneDex("PH-DT1").clubName);
        assertEquals("0", TestApp.query("SELECT Deleted FROM focar WHERE Registration='PH-DT1' AND ClubName='Club Merge'"));
        // A count of one shows the merge reused the deleted row instead of inserting a second.
        assertEquals("1", TestApp.query("SELECT COUNT(*) FROM focar WHERE Registration='PH-DT1'"));
    }
}
