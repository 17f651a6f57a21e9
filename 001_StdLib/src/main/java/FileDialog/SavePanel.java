package FileDialog;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Save-file chooser: returns the file the user names, or null when cancelled. With a path the
 * chooser starts in that folder.
 */
public class SavePanel
{
    public static File select()
    {
        return select(null);
    }

    public static File select(String path)
    {
        JFileChooser chooser = new JFileChooser(path);

        if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
            return chooser.getSelectedFile();
        return null;
    }
}
