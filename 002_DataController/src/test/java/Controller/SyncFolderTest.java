/*
 * Checks both ends of the file exchange between instances, working in this instance's Sync folder
 * under the user directory. The first test adds a user so that a SyncData file naming its member
 * ident appears there. It then points both remote paths at fresh target folders and runs
 * Synchronize. The file must reach the New folder of the remote whose Sync folder lacks it, and
 * not the other. The second test writes a modify record into this instance's Sync/New and merges
 * it in background mode. It expects the change in the table and in the cache, and the file moved
 * from New into Sync.
 */
package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import DataController.DataUtils.BackupUtils;
import DataController.Users.User;
import DataController.Users.UserData;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Synchronize hands this instance's sync files to another's Sync/New folder, and the
 * background run (-b) merges what another instance left in this one's Sync/New folder.
 */
public class SyncFolderTest
{
    private static final String SEP = AppController.fileSeparator;
    private static final File SYNC = new File(AppController.userDir + SEP + ".Sys" + SEP + "local" + SEP + "Data" + SEP + "Sync");

    /**
     * Returns the name of the first plain file whose name contains SyncData and whose content
     * holds the text. ISO-8859-1 maps every byte to one char, so any byte content reads. It gives
     * null when the folder is missing or nothing matches.
     */
    private static String newFile(File dir, String text) throws Exception
    {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].isDirectory())
                continue;
            String content = new String(Files.readAllBytes(files[i].toPath()), "ISO-8859-1");
            if (files[i].getName().contains("SyncData") && content.contains(text))
                return files[i].getName();
        }
        return null;
    }

    @Test
    public void synchronizeCopiesTheLocalSyncFileToEachRemoteNewFolderThatLacksIt() throws Exception
    {
        TestApp.start();
        File remote = new File("target/h1remote" + System.currentTimeMillis());
        File remote2 = new File(remote.getPath() + "b");
        new File(remote, "Sync" + SEP + "New").mkdirs();
        new File(remote2, "Sync" + SEP + "New").mkdirs();
        int bitfield = AppController.sysPref.bitfield;
        // The bit is set only while this one user is added, then reset, so only that addRecord
        // runs with it.
        AppController.sysPref.bitfield |= 0x2000000;
        User user = TestApp.addUser("h1sync" + System.currentTimeMillis() % 100000, "pw");
        AppController.sysPref.bitfield = bitfield;
        String name = newFile(SYNC, user.memberIdent);
        assertTrue(name != null);
        // the second remote has the file already
        new File(remote2, "Sync" + SEP + name).createNewFile();
        AppController.sysPref.remotePath = remote.getAbsolutePath();
        AppController.sysPref.remotePath2 = remote2.getAbsolutePath();
        try
        {
            TestApp.menu("Utilities", "Synchronize");
            // An empty run on the event thread, waited for, lets the queued menu click finish
            // first.
            TestApp.onEdt(new Runnable() { public void run() { } });
        }
        finally
        {
            // The remote paths are cleared even on failure, so later tests do not copy into these
            // folders.
            AppController.sysPref.remotePath = null;
            AppController.sysPref.remotePath2 = null;
        }
        assertEquals(name, newFile(new File(remote, "Sync" + SEP + "New"), user.memberIdent));
        assertEquals(null, newFile(new File(remote2, "Sync" + SEP + "New"), user.memberIdent));
    }

    @Test
    public void theBackgroundRunMergesAnotherInstancesChangeFromTheNewFolder() throws Exception
    {
        TestApp.start();
        User user = TestApp.addUser("h1merge" + System.currentTimeMillis() % 100000, "pw");
        User changed = new User();
        changed.copy(user);
        changed.realName = "Merged " + user.userName;
        // the change as the other instance writes it to its sync file
        String record = UserData.instance().exportRecord(changed, user, BackupUtils.MODIFY);
        File newDir = new File(SYNC, "New");
        newDir.mkdirs();
        String name = "h1-" + System.currentTimeMillis() + "-SyncData.med";
        FileWriter file = new FileWriter(new File(newDir, name));
        // The record is wrapped in Mode=Modify tags, the layout the merge reads from a sync file.
        file.write("{Mode=Modify}\n" + record + "{/Mode}\n");
        file.close();

        // -b sets background mode, which lasts until finally resets argBackground.
        TestApp.call("processArgs", (Object) new String[] {"-b"});
        try
        {
            assertTrue(BackupUtils.mergeDataFromNew(false));
        }
        finally
        {
            TestApp.set("argBackground", false);
        }
        assertEquals(changed.realName, TestApp.query("SELECT RealName FROM focus WHERE UserId=" + user.userId));
        assertEquals(changed.realName, UserData.instance().findUser(user.userName).realName);
        // The merge moves the file: it is gone from New and present in Sync.
        assertFalse(new File(newDir, name).exists());
        assertTrue(new File(SYNC, name).exists());
    }
}
