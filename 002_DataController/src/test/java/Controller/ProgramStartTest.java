package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import DBM.DBM;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The program itself, AppController.main in a JVM of its own (-b, so the refusal
 * shows no dialog), connects, creates its database and the tables it needs before the
 * registration check, and ends at the check, which refuses.
 */
public class ProgramStartTest
{
    // Runs the program in dir and returns its standard error; it must end by itself with 0.
    private static String run(File dir, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "Controller.AppController"));
        cmd.addAll(Arrays.asList(args));
        dir.mkdirs();
        File err = new File(dir, "stderr.txt");
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(false)
            .redirectOutput(new File(dir, "stdout.txt")).redirectError(err).start();
        if (!p.waitFor(60, TimeUnit.SECONDS))
        {
            p.destroyForcibly();
            throw new AssertionError("the program did not end: a dialog is waiting");
        }
        assertEquals(0, p.exitValue());
        return new String(Files.readAllBytes(err.toPath()), "UTF-8");
    }

    private static String newDatabase(String suffix) throws Exception
    {
        TestApp.start();
        String name = TestApp.DB + suffix;
        DBM.conn.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + name);
        return name;
    }

    private static String[] server(String... more)
    {
        List<String> args = new ArrayList<String>(Arrays.asList(
            "-H=" + System.getProperty("db.host", "//localhost:3306"),
            "-U=" + System.getProperty("db.user", "club"), "-W=" + System.getProperty("db.password", "club")));
        args.addAll(Arrays.asList(more));
        return args.toArray(new String[0]);
    }

    @Test
    public void startCreatesTheMissingDatabaseAndEndsAtTheRefusedCheck() throws Exception
    {
        String db = newDatabase("_new");
        File dir = new File("target/start-new");
        String err = run(dir, server("-d=" + db, "-b"));
        assertTrue(err, err.contains("Not registered"));
        assertTrue(DBM.databases().contains(db));
        assertTrue(DBM.tables(db).contains("foctv"));
        // the program ended at the check: the users table, made after it, is not there
        assertFalse(DBM.tables(db).contains("focus"));

        // the next start finds the saved server settings and the database
        err = run(dir, "-b");
        assertTrue(err, err.contains("Not registered"));
        DBM.conn.createStatement().executeUpdate("DROP DATABASE " + db);
    }

    @Test
    public void theArgumentsMayComeFromTheInitFile() throws Exception
    {
        String db = newDatabase("_ini");
        File dir = new File("target/start-ini");
        new File(dir, ".Sys/local/Data").mkdirs();
        new File(dir, ".Sys/local/.100.696568").delete();
        FileWriter file = new FileWriter(new File(dir, ".Sys/local/Data/floco.init"));
        file.write("# the server\n");
        for (String arg : server("-d=" + db, "-b"))
            file.write(arg + "\n");
        file.close();
        String err = run(dir);
        assertTrue(err, err.contains("Not registered"));
        assertTrue(DBM.tables(db).contains("foctv"));
        DBM.conn.createStatement().executeUpdate("DROP DATABASE " + db);
    }

    @Test
    public void registrationWithOrganizationUserAndKeyIsRefusedByTheSameCheck() throws Exception
    {
        String db = newDatabase("_reg");
        String err = run(new File("target/start-reg"), server("-d=" + db, "-O=Club", "-R=Tester", "-K=ABCD-1234-EFGH", "-b"));
        assertTrue(err, err.contains("Not registered"));
        assertFalse(DBM.tables(db).contains("focus"));
        DBM.conn.createStatement().executeUpdate("DROP DATABASE " + db);
    }
}
