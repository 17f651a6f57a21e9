package Organizations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Organizations.LocData;
import DataController.Organizations.Location;
import DataController.Organizations.OrgData;
import DataController.Organizations.Organization;

import DataController.Synchronize.Sync;
import DataController.Synchronize.SyncData;

import java.awt.Window;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

public class OrganizationsTest
{
    // Organisaties in the tree form: a new organization with its nickname is saved and listed.
    @Test
    public void anOrganizationIsAddedFromTheTree() throws Exception
    {
        grant();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Organisaties");
        OrganizationTree tree = TestApp.window(OrganizationTree.class);
        TestApp.type(tree, "templateField", "H6 Zweefclub");
        TestApp.click(tree, "Accept");
        OrganizationObject editor = TestApp.window(OrganizationObject.class);
        TestApp.type(editor, "nicknameField", "H6ZC");
        TestApp.click(editor, "Accept");
        assertEquals("H6ZC", TestApp.await("SELECT Nickname FROM focor WHERE Organization='H6 Zweefclub'"));
        TestApp.onEdt(new Runnable() { public void run() { } });
        JTree nodes = (JTree) TestApp.field(tree, "templateTree");
        assertEquals(OrgData.instance().size(), nodes.getModel().getChildCount(nodes.getModel().getRoot()));
        close(editor);
        close(tree);
    }

    // Lokaties in the list form: a new military location is saved.
    @Test
    public void aLocationIsAddedFromTheList() throws Exception
    {
        grant();
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Lokaties");
        LocationList list = TestApp.window(LocationList.class);
        TestApp.type(list, "templateField", "H6 Vliegbasis");
        TestApp.click(list, "Accept");
        LocationObject editor = TestApp.window(LocationObject.class);
        TestApp.type(editor, "nicknameField", "EHVB");
        ((AbstractButton) TestApp.field(editor, "militaryCheckBox")).setSelected(true);
        TestApp.click(editor, "Accept");
        assertEquals("1", TestApp.await("SELECT Bitfield FROM foclo WHERE Location='H6 Vliegbasis' AND Nickname='EHVB'"));
        close(editor);
        close(list);
    }

    // Lokaties: a stored military location reopens with Militair ticked, and a change keeps the
    // magic number that facilities point at it by.
    @Test
    public void aLocationKeepsItsMilitaryFlagAndMagicNumberWhenChanged() throws Exception
    {
        grant();
        AppController.userEnv.userPref.bitfield |= 0x80;
        Location loc = new Location("H11 Kamp");
        loc.bitfield = Location.MILITARY;
        loc = LocData.instance().addRecord(loc);
        TestApp.menu("Administratie", "Lokaties");
        LocationList list = TestApp.window(LocationList.class);
        TestApp.type(list, "templateField", "H11 Kamp");
        TestApp.click(list, "Accept");
        LocationObject editor = TestApp.window(LocationObject.class);
        boolean military = ((AbstractButton) TestApp.field(editor, "militaryCheckBox")).isSelected();
        TestApp.type(editor, "nicknameField", "EHKA");
        TestApp.click(editor, "Accept");
        String saved = TestApp.await("SELECT CONCAT(Magic, ' ', Bitfield) FROM foclo WHERE Nickname='EHKA'");
        close(editor);
        close(list);
        assertTrue(military);
        assertEquals(loc.magic + " 1", saved);
    }

    // Accomodaties in the tree form: refused without an organization and a location, saved with
    // the ones picked in the select trees, then deleted.
    @Test
    public void aFacilityIsSavedWithItsOrganizationAndLocation() throws Exception
    {
        grant();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        Organization org = OrgData.instance().addRecord(new Organization("H6 Ballonclub"));
        Location loc = LocData.instance().addRecord(new Location("H6 Weiland"));
        TestApp.menu("Administratie", "Accomodaties");
        FacilityTree tree = TestApp.window(FacilityTree.class);
        TestApp.type(tree, "templateField", "H6 Hangaar");
        TestApp.click(tree, "Accept");
        FacilityObject editor = TestApp.window(FacilityObject.class);
        TestApp.click(editor, "Accept");
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals("Ongeldige Invoer", ((JTextField) TestApp.field(editor, "statusLine")).getText());
        assertNull(TestApp.query("SELECT RegNr FROM focfa WHERE Facility='H6 Hangaar'"));

        pick(editor, "selectOrg", OrganizationSelectTree.class, "H6 Ballonclub");
        pick(editor, "selectLoc", LocationSelectTree.class, "H6 Weiland");
        TestApp.click(editor, "Accept");
        assertEquals(org.magic + " " + loc.magic,
            TestApp.await("SELECT CONCAT(OrgMagic, ' ', LocMagic) FROM focfa WHERE Facility='H6 Hangaar'"));

        // and deleted again: the facility, not a location of that name (a second later: the delete
        // writes only when its time stamp differs from the save's, to the second)
        Thread.sleep(1000);
        Thread question = TestApp.answerOption("Yes");
        TestApp.click(editor, "Delete");
        question.join();
        assertEquals("1", TestApp.await("SELECT Deleted FROM focfa WHERE Facility='H6 Hangaar' AND Deleted=1"));
        close(tree);
    }

    // Facilities, settings and register days point at organizations, locations and facilities by
    // their magic number: every new one gets its own.
    @Test
    public void eachNewRecordGetsItsOwnMagicNumber() throws Exception
    {
        grant();
        for (String name : new String[] {"H6 Eerste", "H6 Tweede"})
        {
            OrgData.instance().addRecord(new Organization(name));
            LocData.instance().addRecord(new Location(name));
            FacData.instance().addRecord(new Facility(name));
        }
        for (String table : new String[] {"focor", "foclo", "focfa"})
            assertEquals(table, TestApp.query("SELECT COUNT(*) FROM " + table), TestApp.query("SELECT COUNT(DISTINCT Magic) FROM " + table));
    }

    // A change that another instance registers (sync ids 76 and 78) reloads the record here.
    @Test
    public void aChangeElsewhereReloadsTheOrganizationAndFacility() throws Exception
    {
        grant();
        Organization org = OrgData.instance().addRecord(new Organization("H6 Lierclub"));
        Facility fac = new Facility("H6 Lierhuis");
        fac.orgMagic = org.magic;
        fac = FacData.instance().addRecord(fac);
        // the other instance changes both rows and registers the changes
        update("UPDATE focor SET Nickname='H6LC' WHERE OrgId=" + org.orgId);
        update("UPDATE focfa SET Facility='H6 Lierloods' WHERE FacId=" + fac.facId);
        register((short) 76, org.orgId);
        register((short) 78, fac.facId);
        TestApp.call("syncDataHandler");
        assertEquals("H6LC", OrgData.instance().findOrganization(org.orgId).nickname);
        assertEquals("H6 Lierloods", FacData.instance().findFacility(fac.facId).facility);
    }

    // Lokaties: a location named longer than the 32 characters kept opens in one editor, however
    // often it is asked for.
    @Test
    public void aLongLocationNameOpensOneEditor() throws Exception
    {
        grant();
        String name = "H7 Lokatie Met Een Naam Langer Dan Twee En Dertig";
        LocationObject.showObject(name);
        TestApp.onEdt(new Runnable() { public void run() { } });
        LocationObject.showObject(name);
        TestApp.onEdt(new Runnable() { public void run() { } });
        int open = 0;
        for (Window w : Window.getWindows())
            if (w instanceof LocationObject && w.isDisplayable() && name.substring(0, 32).equals(((LocationObject) w).getTitle()))
            {
                open++;
                close(w);
            }
        assertEquals(1, open);
    }

    // Logging out closes the Organizations windows opened under that logon.
    @Test
    public void theWindowsCloseWithTheirLogon() throws Exception
    {
        grant();
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Organisaties");
        OrganizationList list = TestApp.window(OrganizationList.class);
        TestApp.type(list, "templateField", "H6 Nieuw");
        TestApp.click(list, "Accept");
        OrganizationObject editor = TestApp.window(OrganizationObject.class);
        TestApp.onEdt(new Runnable() { public void run() { AppController.closeWindowsWithId(AppController.userEnv.logonId); } });
        assertFalse(list.isDisplayable());
        assertFalse(editor.isDisplayable());
    }

    // A backup of another table restores nothing and leaves the organizations in place.
    @Test
    public void aBackupOfAnotherTableLeavesTheOrganizations() throws Exception
    {
        TestApp.start();
        if (OrgData.instance().findOrganization("H4 Zweefclub") == null)
            OrgData.instance().addRecord(new Organization("H4 Zweefclub"));
        OrgData.restoreData("{Tablename=FOCLO};\n{/Tablename};\n");
        assertEquals("0", TestApp.query("SELECT Deleted FROM focor WHERE Organization='H4 Zweefclub'"));
    }

    private static void update(String sql) throws Exception
    {
        Statement st = DBM.DBM.conn.createStatement();
        st.executeUpdate(sql);
        st.close();
    }

    private static void register(short dataId, long record)
    {
        Sync sync = new Sync();
        sync.hostName = "otherhost";
        sync.instanceId = 1;
        sync.appId = 100;
        sync.dataId = dataId;
        sync.record = record;
        sync.reason = 8192;
        sync.timestamp = System.currentTimeMillis() / 100;
        SyncData.instance().addRecord(sync, new ArrayList<Sync>());
    }

    // The rights an administrator gives in the user manager: the three menu items and group 38.
    private static void grant() throws Exception
    {
        TestApp.start();
        for (int menu = 516; menu <= 518; menu++)
            TestApp.grant(1, menu, 0x80);
        TestApp.grant(38, 1, 0xF0);
        for (int field : new int[] {2, 3, 5, 6, 7})
            TestApp.grant(38, field, 0x100);
        for (int button : new int[] {4, 8, 9})
            TestApp.grant(38, button, 0x400);
    }

    // Clicks a Select button of the editor and double-clicks the entry in the select tree it opens.
    private static void pick(Window editor, String button, Class<? extends Window> type, final String entry) throws Exception
    {
        Thread picker = TestApp.answer(type, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                TestApp.selectTimeZone(w, entry); // double-clicks that leaf
            }
        });
        final AbstractButton select = (AbstractButton) TestApp.field(editor, button);
        javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { select.doClick(); } });
        picker.join();
        TestApp.onEdt(new Runnable() { public void run() { } });
    }

    private static void close(final Window w) throws Exception
    {
        TestApp.onEdt(new Runnable() { public void run() { w.dispose(); } });
    }
}
