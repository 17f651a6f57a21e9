package DataController.Synchronize;

import java.util.ArrayList;

/**
 * record of a data change to be synchronized between databases
 *
 */
public class Sync
{
   public static final short ADDED = 0x1000;
   public static final short CHANGED = 0x2000;
   public static final short DELETED = 0x4000;


   public long syncId, instanceId, timestamp, record;
   public String hostName;
   public short appId, dataId, reason;
   public int regNr;
   
   public static void deleteOldData()
   {
      // load all data from sync table
      ArrayList<Sync> allData = SyncData.instance().loadAllData();
      // entries at or before this point in time are removed
      long today = System.currentTimeMillis() / 100 - 648000;

      // Walks backwards so removing an entry never shifts one not yet visited.
      for (int i = allData.size() - 1; i >= 0 ; i--)
      {
         Sync data = allData.get(i);

         // An entry is kept only if it is newer than the cutoff and syncId, reason and record are
         // all non-zero; any zero field marks it for deletion.
         if(data.timestamp > today && data.syncId != 0 && data.reason != 0 && data.record != 0)
            continue;
         
         // remove from database
         SyncData.instance().deleteRecord(data.syncId);
         
         // remove from local list
         allData.remove(data);
      }
   }

   public void copy( Sync sync )
   {
      syncId = sync.syncId;
      hostName = sync.hostName;
      instanceId = sync.instanceId;
      timestamp = sync.timestamp;
      record = sync.record;
      appId = sync.appId;
      dataId = sync.dataId;
      reason = sync.reason;
      regNr = sync.regNr;
   }
   
} // end class Sync
