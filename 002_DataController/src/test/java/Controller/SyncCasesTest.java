/*
 * Drives the data sync from both sides. Each receiving test starts the shared fixture and adds
 * rows through the data classes, so the rows sit in the in-memory caches. It then changes or
 * deletes those rows with plain SQL that the caches never see. It records each change in the sync
 * table under a foreign host with register, queues the sync handler on the event thread with
 * handleLater, and waits with TestApp.idle. The sending tests instead work windows and read back,
 * by DataId and Record, the focsy rows those windows wrote.
 */
package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import DBM.DBM;

import DataController.DalriTro.RegPlanning;
import DataController.DalriTro.RegPlanningData;
import DataController.Documents.Document;
import DataController.Documents.DocumentData;
import DataController.LantaTix.LantaTixSettings;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.MessageCenter.MessageEvent;
import DataController.MessageCenter.MessageEventData;
import DataController.RegisterCenter.RegisterDay;
import DataController.RegisterCenter.RegisterDayData;
import DataController.RegisterCenter.RegisterEntry;
import DataController.RegisterCenter.RegisterEntryData;
import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Roster.DayRoster;
import DataController.Roster.DayRosterData;
import DataController.Synchronize.Sync;
import DataController.Synchronize.SyncData;

import DalriTro.RegPlanningObject;
import Documents.DocumentObject;
import LantaTix.RevFlightSettingsObject;
import MessageCenter.MessageEventObject;
import Rosters.AssignmentTreeSelect;
import Rosters.DayAssignmentTreeSelect;
import Rosters.RosterWindow;

import StdLib.DateTime;

import java.awt.Window;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The sync ids 34, 64, 80, 82 and 84 that syncDataHandler hands on to the windows, and the
 * windows that register their deletions and roster changes. The test plays the other instance:
 * it changes the rows itself and registers the changes under another host.
 */
public class SyncCasesTest
{
    /**
     * Gives a per-run text so that rows added by other tests in the same database are not matched.
     * The remainder keeps it to at most seven characters; for example, millis ending in 34567 give
     * h834567.
     */
    private static String name()
    {
        return "h8" + System.currentTimeMillis() % 100000;
    }

    /**
     * Binds the values in order to the ? placeholders, starting at index 1, and runs one write on
     * DBM.conn. The row changes without the data classes or their caches being involved.
     */
    private static void update(String sql, Object... values) throws Exception
    {
        PreparedStatement st = DBM.conn.prepareStatement(sql);
        for (int i = 0; i < values.length; i++)
            st.setObject(i + 1, values[i]);
        st.executeUpdate();
        st.close();
    }

    /**
     * Fills a sync record the way another instance would: a host name and instance id that differ
     * from the fixture's testhost and its millisecond instance id.
     */
    private static void register(int dataId, long record, short reason)
    {
        Sync sync = new Sync();
        sync.hostName = "h8otherhost";
        sync.instanceId = 1;
        sync.appId = 100;
        sync.dataId = (short) dataId;
        sync.record = record;
        sync.reason = reason;
        // Timestamps are kept in tenths of a second; for example, 1,700,000,000,123 ms gives
        // 17,000,000,001.
        sync.timestamp = System.currentTimeMillis() / 100;
        SyncData.instance().addRecord(sync, new ArrayList<Sync>());
    }

    // The timer's sync task, later on the event thread.
    private static void handleLater()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Runnable.run cannot throw checked exceptions, so a failure is wrapped
                    // unchecked. It is raised on the event thread, not on the test thread, which
                    // only sees a later assertion fail.
                    TestApp.call("syncDataHandler");
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /**
     * Adds the message through MessageEventData so that it is cached and gets its messageId from
     * the insert. The tests expect the returned object itself to change.
     */
    private static MessageEvent message(String name)
    {
        MessageEvent message = new MessageEvent();
        message.title = name;
        message.bitfield = MessageEvent.STATUS_FINISHED; // never shown as due
        message.submissionDate = DateTime.nowDateInTimezone(AppController.sysPref.timeZone); // as the message window dates a new one
        return MessageEventData.instance().addRecord(message);
    }

    /**
     * Owner 0000001 is the member ident the roster test finds the administrator under. The run
     * name serves as both filename and description.
     */
    private static Document document(String name)
    {
        Document document = new Document();
        document.ownerIdent = "0000001";
        document.filename = name;
        document.description = name;
        return DocumentData.instance().addRecord(document);
    }

    /**
     * Disposes the windows on the event thread and waits for that, so later lookups through
     * TestApp.window or reply do not find them still showing.
     */
    private static void close(final Window... windows) throws Exception
    {
        TestApp.onEdt(new Runnable() { public void run() { for (Window w : windows) w.dispose(); } });
    }

    @Test
    public void changesOfAnotherInstanceReachTheDayRostersMessagesDocumentsRegisterDaysAndEntries() throws Exception
    {
        TestApp.start();
        String name = name();
        // 3650 days of 1440 minutes each gives 5,256,000 minutes, about ten years before today.
        long date = DateTime.jul2Date(DateTime.nowJDate()) - 3650L * 1440;
        DayRoster day = new DayRoster();
        day.dates[0] = date;
        day.assignment = name;
        day = DayRosterData.instance().addRecord(day);
        MessageEvent message = message(name);
        Document document = document(name);
        RegisterDay registerDay = new RegisterDay();
        registerDay.date = date;
        registerDay.location = name;
        registerDay = RegisterDayData.instance().addRecord(registerDay);
        RegisterEntry entry = new RegisterEntry();
        entry.date = date;
        entry.pilot = name;
        entry = RegisterEntryData.instance().addRecord(entry);

        // One shared new text is written to all five tables, so a single value is checked against
        // every cached object.
        String changed = "x" + name;
        // Each UPDATE hits the table and key column behind one cached type: focrr for day rosters,
        // focme for messages, focdo for documents, focrc for register days and focre for register
        // entries.
        update("UPDATE focrr SET Assignment=? WHERE RosterId=?", changed, day.rosterId);
        update("UPDATE focme SET Title=? WHERE MessageId=?", changed, message.messageId);
        update("UPDATE focdo SET Description=? WHERE DocumentId=?", changed, document.documentId);
        update("UPDATE focrc SET Remarks=? WHERE RegDayId=?", changed, registerDay.regDayId);
        update("UPDATE focre SET Remarks=? WHERE SequenceId=?", changed, entry.sequenceId);
        // The data ids follow the same order as the updates: 34 day roster, 64 message, 80
        // document, 82 register day, 84 register entry.
        register(34, day.rosterId, Sync.CHANGED);
        register(64, message.messageId, Sync.CHANGED);
        register(80, document.documentId, Sync.CHANGED);
        register(82, registerDay.regDayId, Sync.CHANGED);
        register(84, entry.sequenceId, Sync.CHANGED);
        // All five records are queued before a single handler run, which has to pick up each of
        // them.
        handleLater();
        // idle uses invokeAndWait, which queues behind the handler, so it returns only after the
        // handler has run.
        TestApp.idle();

        // These are the objects addRecord returned. The assertions pass only if the handler put
        // the new values into these same instances.
        assertEquals(changed, day.assignment);
        assertEquals(changed, message.title);
        assertEquals(changed, document.description);
        assertEquals(changed, registerDay.remarks);
        assertEquals(changed, entry.remarks);
    }

    // An open message or document window is reloaded after the warning; a message window that was
    // closed again is passed by, and the cached message changes instead.
    @Test
    public void openMessageAndDocumentWindowsAreReloadedAfterAWarningAndAClosedOneIsPassedBy() throws Exception
    {
        TestApp.start();
        String name = name();
        MessageEvent message = message(name);
        Document document = document(name);
        // Both windows are opened from the test thread. TestApp.window then waits until each
        // shows, and idle lets their queued setup finish.
        MessageEventObject.showObject(message);
        DocumentObject.showObject(document.documentId);
        TestApp.window(MessageEventObject.class);
        TestApp.window(DocumentObject.class);
        TestApp.idle();
        // The last element of each array is taken as the window just opened.
        Window messageWindow = MessageEventObject.array.get(MessageEventObject.array.size() - 1);
        Window documentWindow = DocumentObject.array.get(DocumentObject.array.size() - 1);

        String changed = "x" + name;
        update("UPDATE focme SET Title=? WHERE MessageId=?", changed, message.messageId);
        update("UPDATE focdo SET Description=? WHERE DocumentId=?", changed, document.documentId);
        register(64, message.messageId, Sync.CHANGED);
        register(80, document.documentId, Sync.CHANGED);
        handleLater();
        // With the windows open, each change brings up a warning. reply presses OK on each one and
        // returns its text, which must equal AppController.option[1].
        assertEquals(AppController.option[1], TestApp.reply("OK"));
        assertEquals(AppController.option[1], TestApp.reply("OK"));
        TestApp.idle();
        // The fields inside the windows show the new text, so the open windows were reloaded, not
        // only the cache.
        assertEquals(changed, ((JTextField) TestApp.field(messageWindow, "titleField")).getText());
        assertEquals(changed, ((JTextComponent) TestApp.field(documentWindow, "remarksTextArea")).getText());
        close(messageWindow, documentWindow);

        // With both windows closed, no reply is given. The second change must reach the cached
        // message with no warning in between.
        update("UPDATE focme SET Title=? WHERE MessageId=?", "y" + name, message.messageId);
        register(64, message.messageId, Sync.CHANGED);
        handleLater();
        TestApp.idle();
        assertEquals("y" + name, message.title);
    }

    // A document or a register entry deleted elsewhere leaves the cache; a revenue setting and a
    // fleet planning deleted here are registered under the id and with the delete code that the
    // other instances read.
    @Test
    public void deletionsReachTheOtherInstances() throws Exception
    {
        TestApp.start();
        String name = name();
        Document document = document(name);
        RegisterEntry entry = new RegisterEntry();
        entry.date = DateTime.jul2Date(DateTime.nowJDate()) - 3650L * 1440;
        entry.pilot = name;
        entry = RegisterEntryData.instance().addRecord(entry);
        // The document row is removed outright, while the entry is only flagged Deleted=1. The
        // handler must drop both from the cache either way.
        update("DELETE FROM focdo WHERE DocumentId=?", document.documentId);
        update("UPDATE focre SET Deleted=1 WHERE SequenceId=?", entry.sequenceId);
        register(80, document.documentId, Sync.DELETED);
        register(84, entry.sequenceId, Sync.DELETED);
        handleLater();
        TestApp.idle();
        assertNull(DocumentData.instance().findDocument(document.documentId));
        assertNull(RegisterEntryData.instance().findRegisterEntry(entry.sequenceId));

        // Rights 14 and 23 are raised for the logged-in user, and their old values are kept so
        // that finally restores them even if an assertion fails.
        short revenue = TestApp.grant(14, 1, 0xF0);
        short planningRight = TestApp.grant(23, 1, 0xF0);
        try
        {
            int from = (int) DateTime.jul2Date(DateTime.nowJDate());
            LantaTixSettings settings = LantaTixSettingsData.instance().addRecord(new LantaTixSettings(from, name));
            RevFlightSettingsObject.showObject(from, name);
            // The answering thread starts before the click, so it is already polling when the
            // confirmation dialog shows. join caps the wait at 20 seconds.
            Thread yes = TestApp.answerOption("Yes");
            TestApp.click(TestApp.window(RevFlightSettingsObject.class), "Delete");
            yes.join(20000);
            // await polls up to 200 times at 50 ms, about ten seconds, for the row the delete
            // writes under data id 16 and the setting's id. The Reason is compared as text.
            assertEquals("16384", TestApp.await("SELECT Reason FROM focsy WHERE DataId=16 AND Record=" + settings.settingsId));

            RegPlanning planning = new RegPlanning();
            // The PH- prefix plus the run name gives a registration that no other test uses.
            planning.melneDex = "PH-" + name;
            planning.dates[0] = from;
            planning = RegPlanningData.instance().addRecord(planning);
            RegPlanningObject.showObject(planning.melneDex, from);
            yes = TestApp.answerOption("Yes");
            // Clear is the button that deletes the planning; it is confirmed with Yes, like the
            // setting above.
            TestApp.click(TestApp.window(RegPlanningObject.class), "Clear");
            yes.join(20000);
            assertEquals("16384", TestApp.await("SELECT Reason FROM focsy WHERE DataId=36 AND Record=" + planning.planningId));
        }
        finally
        {
            TestApp.grant(14, 1, revenue);
            TestApp.grant(23, 1, planningRight);
        }
    }

    // A revenue setting deleted elsewhere leaves the cache, from which the revenue of each flight
    // is calculated.
    @Test
    public void aRevenueSettingDeletedElsewhereLeavesTheCache() throws Exception
    {
        TestApp.start();
        int from = (int) DateTime.jul2Date(DateTime.nowJDate());
        LantaTixSettings settings = LantaTixSettingsData.instance().addRecord(new LantaTixSettings(from, name()));
        // The row is flagged deleted in focrs and registered under data id 16, the same id the
        // deletion test reads for revenue settings.
        update("UPDATE focrs SET Deleted=1 WHERE SettingsId=?", settings.settingsId);
        register(16, settings.settingsId, Sync.DELETED);
        handleLater();
        TestApp.idle();
        // findRevFltSettings gives null once the cache no longer holds the id.
        assertNull(LantaTixSettingsData.instance().findRevFltSettings(settings.settingsId));
    }

    // The roster overview registers the duty and the day roster that it sets under their
    // RosterId, by which the other instances load them.
    @Test
    public void theRosterOverviewRegistersItsDutiesAndDayRostersByRosterId() throws Exception
    {
        TestApp.start();
        String name = name();
        // A day assignment named after the run gives the picker tree a leaf that matches only this
        // run.
        DayAssignment assignment = new DayAssignment();
        assignment.assignment = name;
        assignment.codedAssignment = "H8";
        assignment.rgbColor = java.awt.Color.YELLOW;
        DayAssignmentData.instance().addRecord(assignment);
        // Right 22, the member filter and the preference bitfield are all saved first, so finally
        // can put each one back.
        short right = TestApp.grant(22, 1, 0xF0);
        short memberFilter = RosterWindow.memberFilter;
        int preferences = AppController.userEnv.userPref.bitfield;
        // One preference bit is cleared for the run only; the saved bitfield is restored in
        // finally.
        AppController.userEnv.userPref.bitfield &= ~0x80;
        // menu clicks later on the event thread, so TestApp.window on the next line waits for the
        // roster window to show.
        TestApp.menu("Roosters", "Roosters");
        final RosterWindow window = TestApp.window(RosterWindow.class);
        try
        {
            // the administrator alone is shown (Administratief checked, Leden not), so the first row is his
            if (!((AbstractButton) TestApp.field(window, "menuAdmin")).isSelected())
                TestApp.press(window, "menuAdmin");
            if (((AbstractButton) TestApp.field(window, "menuMember")).isSelected())
                TestApp.press(window, "menuMember");
            TestApp.idle();
            // Through the popup, sets a duty and then a day assignment on the twelfth day of the
            // first row.
            pick(window, "Zet Toewijzing", AssignmentTreeSelect.class, "Lierist");
            pick(window, "Zet Dag Toewijzing", DayAssignmentTreeSelect.class, name);

            // Column 11 is the twelfth day, so its date is startDate plus 11 × 1440 minutes.
            // date2SqlString gives the text that DutyDate is compared with.
            String date = DateTime.date2SqlString(window.startDate + 11 * 1440, true);
            // await waits until the duty and day roster rows exist, because the windows write them
            // after the picks return.
            String duty = TestApp.await("SELECT RosterId FROM focrd WHERE MemberIdent='0000001' AND DutyDate='" + date + "'");
            String day = TestApp.await("SELECT RosterId FROM focrr WHERE Assignment='" + name + "'");
            // query reads only once, so the sync row must already exist when the roster row does,
            // and its Record must equal the RosterId.
            assertEquals(duty, TestApp.query("SELECT Record FROM focsy WHERE DataId=28 AND Record=" + duty));
            assertEquals(day, TestApp.query("SELECT Record FROM focsy WHERE DataId=34 AND Record=" + day));
        }
        finally
        {
            close(window);
            RosterWindow.memberFilter = memberFilter;
            AppController.userEnv.userPref.bitfield = preferences;
            TestApp.grant(22, 1, right);
        }
    }

    // Selects the twelfth day, chooses the popup item and picks the entry in the tree picker that it opens.
    private static void pick(RosterWindow window, String item, Class<? extends Window> picker, final String entry) throws Exception
    {
        final JTable days = (JTable) TestApp.field(window.rosterOverview, "rosterTable");
        // Row 0, column 11 is selected before the popup is used, so the popup item acts on that
        // cell.
        TestApp.onEdt(new Runnable() { public void run() { days.changeSelection(0, 11, false, false); } });
        // The answering thread starts before the click so that it waits for the picker window,
        // then double-clicks the entry.
        Thread answer = TestApp.answer(picker, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                TestApp.selectTimeZone(w, entry); // double-clicks that leaf
            }
        });
        // click only queues doClick on the event thread, which leaves the test thread free to join
        // the answering thread.
        TestApp.click((JPopupMenu) TestApp.field(window.rosterOverview, "rosterPopupMenu"), item);
        answer.join(20000);
        TestApp.idle();
    }
}
