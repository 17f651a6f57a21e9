package StdLib;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the files (not the folders) under a folder as full paths, sorted by name, optionally
 * going down into subfolders. A missing folder gives an empty list.
 */
public class DirectoryListing
{
    public static ArrayList<String> listFiles(String path, boolean recursive)
    {
        ArrayList<String> list = new ArrayList<String>();
        File[] files = new File(path).listFiles();

        if (files == null)
            return list;
        Arrays.sort(files);
        for (File file : files)
        {
            if (file.isDirectory())
            {
                if (recursive)
                    list.addAll(listFiles(file.getPath(), true));
            }
            else
                list.add(file.getPath());
        }
        return list;
    }
}
