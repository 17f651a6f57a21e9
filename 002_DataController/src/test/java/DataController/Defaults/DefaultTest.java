package DataController.Defaults;

import static org.junit.Assert.assertEquals;

import Controller.AppController;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.FileWriter;

import org.junit.Test;

/**
 * Window places saved to the defaults file and read back from it, as the program does at its end
 * and its start.
 */
public class DefaultTest
{
    @Test
    public void placesAreSavedToTheFileAndReadBackSkippingADamagedLine() throws Exception
    {
        String name = "h1window" + System.currentTimeMillis();
        Default.setDefault(name, new Point(10, 20), new Dimension(300, 200));
        Default.saveDefaults2File();
        Default.setDefault(name, new Point(1, 2), new Dimension(3, 4));

        String sep = AppController.fileSeparator;
        FileWriter file = new FileWriter(AppController.userDir + sep + ".Sys" + sep + "local" + sep + "Data" + sep + "Defaults.def", true);
        file.write(name + "x\t1\ttwo\t3\t4\n");
        file.close();
        Default.loadDefaultsFromFile();

        assertEquals(new Rectangle(10, 20, 300, 200), Default.getDefault(name).value);
        assertEquals(null, Default.getDefault(name + "x"));
    }
}
