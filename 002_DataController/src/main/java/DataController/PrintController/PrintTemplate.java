/*
 * Holds one print template record in public fields, with flag constants for bitfield. clear resets
 * every field to zero or null, and copy takes every field from another template.
 */
package DataController.PrintController;

public class PrintTemplate
{
/*
   PRINT_TEMPLATE

        RegNr             Registry number
        M_Date            timestamp
        M_User            modification user
        PrintTemplateId
        Ident(16)
        TexFile
        MasterTable(64)
        Description(128)
        ProgramSequence
        Bitfield          see definitions below (NO_TEX, ...)
*/
public static final short NO_TEX = 1;
/**
 * The flags are distinct powers of two, so they combine with | and are tested with & on bitfield.
 */
public static final short NO_ARGS = 2;
public static final short NO_MASTER = 4;
public static final short MULTI_DOC = 8;

public static final short P_CLASS_PRINT_TEMPLATE = 38;

public long timestamp;
public String modUser;
public long printTemplateId;
public String ident;
public String texFile;
public String masterTable;
public String description;
public String programSequence;
public short bitfield;
public int regNr;

public PrintTemplate ( )
{}


public void clear()
{
timestamp        = 0;
modUser          = null;
printTemplateId  = 0;
ident                = null;
texFile              = null;
masterTable      = null;
description      = null;
programSequence = null;
bitfield         = 0;
regNr            = 0;
}


/**
 * src must be non-null. Strings are shared by reference, not duplicated.
 */
public void copy (PrintTemplate src)
{
timestamp        = src.timestamp;
modUser          = src.modUser;
printTemplateId  = src.printTemplateId;
ident                = src.ident;
texFile              = src.texFile;
masterTable      = src.masterTable;
description      = src.description;
programSequence = src.programSequence;
bitfield         = src.bitfield;
regNr            = src.regNr;
}


}
