package DataController.Defaults;

import Controller.AppController;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The remembered place and size of a window, stored under the window's name. All defaults live in
 * one list in memory; loadDefaultsFromFile fills it at the start of the program and
 * saveDefaults2File writes it back at the end. The file is
 * <userDir>/.Sys/local/Data/Defaults.def, one line per window: name, x, y, width and height,
 * separated by tabs.
 */
public class Default {

    private static ArrayList<Default> array = new ArrayList<Default>();
    private static String path;
    private static final String fileName = "Defaults";
    private static final String fileExt = "def";

    /** The window name the value is stored under. */
    public String name;
    /** Location and size of the window. */
    public Rectangle value;

    /**
     * Creates the default for the given window and remembers it, replacing an earlier one under
     * the same name.
     */
    public Default(String name, Point location, Dimension size) {
        this.name = name;
        this.value = new Rectangle(location, size);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).name.compareTo(name) == 0) {
                array.set(i, this);
                return;
            }
        }
        array.add(this);
    }

    /**
     * Returns the remembered default of the window, or null when nothing was saved for it yet.
     */
    public static Default getDefault(String name) {
        if (name == null) {
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            Default d = array.get(i);
            if (d.name.compareTo(name) == 0) {
                return d;
            }
        }
        return null;
    }

    /**
     * Stores location and size under the window name. An existing default is changed in place, so
     * a window holding it sees the new value; otherwise a new one is made.
     */
    public static Default setDefault(String name, Point location, Dimension size) {
        Default d = getDefault(name);
        if (d == null) {
            return new Default(name, location, size);
        }
        d.value.setLocation(location);
        d.value.setSize(size);
        return d;
    }

    /**
     * The folder of the program's own files, <userDir>/.Sys/local/Data, created when missing.
     */
    private static String path() {
        if (path == null) {
            String sep = AppController.fileSeparator;
            path = String.format("%s%s.Sys%slocal%sData", AppController.userDir, sep, sep, sep);
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return path;
    }

    private static String fullName(String name, String ext) {
        String extension = ext.contains(".") ? ext : "." + ext;
        String file = path() + AppController.fileSeparator + name;
        if (!name.contains(extension)) {
            file = file + extension;
        }
        return file;
    }

    /**
     * Opens one of the program's own files for reading. With fullPath true, name is the whole path
     * and ext is ignored; otherwise the file is name.ext in the program's data folder.
     *
     * @return the stream, or null when the file does not exist or cannot be opened
     */
    public static DataInputStream openForRead(String name, String ext, boolean fullPath) {
        String file = fullPath ? name : fullName(name, ext);
        if (!new File(file).exists()) {
            return null;
        }
        try {
            return new DataInputStream(new FileInputStream(file));
        } catch (IOException e) {
            AppController.handleSqlMessage("Default 1:", e.getMessage());
        }
        return null;
    }

    /**
     * Reads the saved defaults. Lines that cannot be read are skipped; a missing file leaves the
     * list empty, so every window starts at its own first place.
     */
    public static void loadDefaultsFromFile() {
        DataInputStream in = openForRead(fileName, fileExt, false);
        if (in == null) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] items = line.split("\t");
                if (items.length != 5 || items[0].length() < 1) {
                    continue;
                }
                try {
                    Point p = new Point(Integer.parseInt(items[1].trim()), Integer.parseInt(items[2].trim()));
                    Dimension d = new Dimension(Integer.parseInt(items[3].trim()), Integer.parseInt(items[4].trim()));
                    setDefault(items[0], p, d);
                } catch (NumberFormatException e) {
                    // skip a damaged line
                }
            }
        } catch (IOException e) {
            AppController.handleSqlMessage("Default 2:", e.getMessage());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /**
     * Writes every default to the defaults file, replacing its former contents.
     */
    public static void saveDefaults2File() {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(fullName(fileName, fileExt), false));
            for (int i = 0; i < array.size(); i++) {
                Default d = array.get(i);
                String line = String.format("%s\t%d\t%d\t%d\t%d\n", d.name, d.value.x, d.value.y,
                        d.value.width, d.value.height);
                out.write(line.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            AppController.handleSqlMessage("Default 3:", e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}
