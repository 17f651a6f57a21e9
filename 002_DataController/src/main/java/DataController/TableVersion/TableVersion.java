package DataController.TableVersion;

/** This class presents data in the TableVersions table. */

public class TableVersion {
 public String tableId;
 public short  version;
 public    int regNr;

 /**
  * Copies all three fields, regNr included, so the copy names the same row.
  */
 public void copy (TableVersion rec){
  tableId=rec.tableId;
  version=rec.version;
  regNr  =rec.regNr;
 }

}

/** EOF */
