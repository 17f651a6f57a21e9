package DataController.Organizations;

/**
 * Location record. Facility points to it through magic by way of findLocation.
 */
public class Location {
   public static final short P_CLASS_LOCATION = 0x4A;               // property class of Location
   // properties of location
   public static final short P_LOCATION = 1;         // name of the location
   public static final short P_NICKNAME = 2;         // nickname of the location
   public static final short P_MILITARY = 3;         // flag if military location
   
   public static final short P_TIMESTAMP_DATE = 4;   // date part of creation timestamp
   public static final short P_TIMESTAMP_TIME = 5;   // time part of creation timestamp
   public static final short P_MODUSER = 6;          // user that created the object
   
   /**
    * MILITARY is bit 0 of bitfield. If it is clear, the location is non-military.
    */
   public static final short MILITARY = 0x0001;   // location is military setup (otherwise non-military)
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   // data
   public int regNr;                // the unique ID for that object
   public long timestamp;           // timestamp of creation of location
   public String modUser;           // user that created that object (third word of "user name")
   
   public long locId;               // ID of location
   public short magic;              // "magic" ID of location (internal)
   public String location;          // name of the location
   public String nickname;          // nickname of the location
   public int bitfield;             // [0]: 0: non-military; 1: military
   ////////////////////////////////////////////////////////////////////////////////////////////////
   
   public Location() {
   }
   
   public Location(String location) {
      this.location = location;
   }
   
   /**
    * Linear scan over the LocData list. The first entry with an equal magic wins, so duplicate
    * magics hide the later entries. Returns null if there is no match.
    */
   public static Location findLocation(short locMagic) {
      LocData locations = LocData.instance();
      for (int i=0; i<locations.array.size(); i++) {
         Location locData = locations.array.get(i);
         if (locData.magic == locMagic) {
            return locData;
         }
      }
      return null;
   } // findLocation

   /**
    * A null record or an unknown property gives "UNKNOWN". A zero timestamp gives "", and unset
    * name fields can give null.
    */
   public static String convert2Text(Location locData, short property) {
      String result = "";
      
      if (locData == null) return "UNKNOWN";
      switch (property) {
      case P_LOCATION:
         result = locData.location;
         break;
      case P_NICKNAME:
         result = locData.nickname;
         break;
      case P_TIMESTAMP_DATE:
         if (locData.timestamp != 0) result = StdLib.DateTime.date2String(locData.timestamp, 'E', true)[0];
         break;
      case P_TIMESTAMP_TIME:
         if (locData.timestamp != 0) result = StdLib.DateTime.date2String(locData.timestamp, 'E', true)[1];
         break;
         
      case P_MODUSER:
         result = locData.modUser;
         break;
      default:
         return "UNKNOWN";
      }
     
      return result;
   } // convert2Text
   
   /**
    * Returns -1 for a null record or an unknown property. The location, nickname and modUser
    * fields must be non-null, otherwise compareTo throws NullPointerException.
    */
   public static int compare(Location locData, short targetProp, String pattern) {
      long pattern_date = 0;
      int result = -1;
      
      if (locData == null) return -1;
      switch (targetProp) {
      case P_LOCATION:
         result = locData.location.compareTo(pattern);
         break;
      case P_NICKNAME:
         result = locData.nickname.compareTo(pattern);
         break;
      case P_TIMESTAMP_DATE:
         if (locData.timestamp != 0) {
            // Only the date part of the timestamp takes part in the comparison, and the pattern is
            // parsed the same way.
            pattern_date = StdLib.DateTime.string2Date(pattern, null, 'E'); // what with time zones?
            result = (int)(StdLib.DateTime.splitDate(locData.timestamp)[0] - pattern_date);
         }
         break;
      case P_TIMESTAMP_TIME:
         if (locData.timestamp != 0) {
            pattern_date = StdLib.DateTime.string2Time(pattern);
            result = (int)(StdLib.DateTime.splitDate(locData.timestamp)[1] - pattern_date);
         }
         break;
      case P_MODUSER:
         result = locData.modUser.compareTo(pattern);
         break;
      default:
         return(result);
      }
      return result;
   } // compare
   
   /**
    * Returns true only when the requested field is set. A timestamp of 0 counts as unset.
    */
   public static boolean isValid(Location locData, short targetProp) {
      boolean res = false;
      
      if (locData == null) return false;
      switch (targetProp) {
      case P_LOCATION:
         if (locData.location != null) res = true;
         break;
      case P_NICKNAME:
         if (locData.nickname != null) res = true;
         break;

      case P_TIMESTAMP_DATE:
      case P_TIMESTAMP_TIME:
         if (locData.timestamp != 0) res = true;  // if a record exists, there should be always a timestamp
         break;
      case P_MODUSER:
         if (locData.modUser != null) res = true; // if a record exists, there should be always a modUser
         break;
      default:
         return res;
      }
      return res;
      
   } // isValid

   public void clear() {
      this.regNr = 0;               // the unique ID for that object
      timestamp = 0;                // timestamp of creation of object (list entry)
      modUser = null;               // user that created that object (third word of "user name")
 
      locId = 0;                   // ID of location
      location = null;             // name of the location
      nickname = null;             // nickname of the location
      magic = 0;                   // "magic" ID of location (internal)
      bitfield = 0;                // [0]: 0: non-military; 1: military
   }
   
   public void copy(Location locData) {
      // copy data
      this.regNr = locData.regNr;                     // the unique ID for that object
      timestamp = locData.timestamp;           // timestamp of creation of object (list entry)
      modUser = locData.modUser;           // user that created that object (third word of "user name")
      
      locId = locData.locId;                  // ID of location
      magic = locData.magic;                     // "magic" ID of location (internal)
      location = locData.location;             // name of the location
      nickname = locData.nickname;             // nickname of the location
      bitfield = locData.bitfield;             // [0]: 0: non-military; 1: military
   } // copy
   
   public static void printCleanup() {}
}
