package DataController.Organizations;

/**
 * Facility record. It points to its organization and location through their magic values, not
 * through orgId or locId.
 */
public class Facility {
   public static final short P_CLASS_FACILITY = 0x4E;               // property class of Facility
   // properties of facility
   public static final short P_FACILITY = 1;               // name of the facility
   public static final short P_ORGANIZATION = 2;            // name of the organization
   public static final short P_ORGANIZATION_NICKNAME = 3;   // nickname of the organization
   public static final short P_LOCATION = 4;               // name of the location
   public static final short P_LOCATION_NICKNAME = 5;      // nickname of the location
   public static final short P_TIMESTAMP_DATE = 6;         // date part of creation timestamp
   public static final short P_TIMESTAMP_TIME = 7;         // time part of creation timestamp
   public static final short P_MODUSER = 8;                // user that created the object
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   // data
   public int regNr;                // the unique ID for that object
   public long timestamp;           // timestamp of creation of list item
   public String modUser;           // user that created that item (third word of "user name")
   
   public long facId;               // ID of facility
   public short magic;              // "magic" ID of facility (internal)
   public String facility;          // facility
   /**
    * Together with locMagic, this must equal the magic of an existing record. Otherwise every
    * lookup through it yields null.
    */
   public short orgMagic;           // org reference
   public short locMagic;           // loc reference
   public int bitfield;        // (reserved)
   ////////////////////////////////////////////////////////////////////////////////////////////////
   
   public Facility() {
   }
   
   public Facility(String facility) {
      this.facility = facility;
   }

   /**
    * A null record or an unknown property gives "UNKNOWN". A known property whose organization or
    * location cannot be found gives "". Callers can thus tell a broken link from a bad property
    * code.
    */
   public static String convert2Text(Facility facData, short property) {
      String result = "";
      
      if (facData == null) return "UNKNOWN";
      switch (property) {
      case P_FACILITY:
         result = facData.facility;
         break;
         
      case P_ORGANIZATION:
         Organization orgData = Organization.findOrganization(facData.orgMagic);
         if (orgData != null) {
            result = Organization.convert2Text(orgData, Organization.P_ORGANIZATION);
         }
         break;

      case P_ORGANIZATION_NICKNAME:
         orgData = Organization.findOrganization(facData.orgMagic);
         if (orgData != null) {
            result = Organization.convert2Text(orgData, Organization.P_NICKNAME);
         }
         break;
        
      case P_LOCATION:
         Location locData = Location.findLocation(facData.locMagic);
         if (locData != null) {
            result = Location.convert2Text(locData, Location.P_LOCATION);
         }
         break;
      case P_LOCATION_NICKNAME:
         locData = Location.findLocation(facData.locMagic);
         if (locData != null) {
            result = Location.convert2Text(locData, Location.P_NICKNAME);
         }
         break;
         
      case P_TIMESTAMP_DATE:
         if (facData.timestamp != 0) {
            // date2String returns the date at index 0 and the time at index 1. A timestamp of 0
            // means unset and leaves the result "".
            result = StdLib.DateTime.date2String(facData.timestamp, 'E', true)[0];
         }
         break;
      case P_TIMESTAMP_TIME:
         if (facData.timestamp != 0) {
            result = StdLib.DateTime.date2String(facData.timestamp, 'E', true)[1];
         }
         break;
      case P_MODUSER:
         result = facData.modUser;
         break;
         
      default:
         return "UNKNOWN";
      }
      return result;
   } // convert2Text
   
   /**
    * Returns -1 for a null record, an unknown property, or a missing organization or location.
    * Otherwise the sign follows compareTo. A -1 result cannot be told apart from "less than".
    */
   public static int compare(Facility facData, short targetProp, String pattern) {
      long pattern_date = 0;
      int result = -1;
      
      if (facData == null) return -1;
      switch (targetProp) {
      case P_FACILITY:
         // Precondition: facility is non-null, otherwise compareTo throws NullPointerException.
         // The same applies to modUser below.
         result = facData.facility.compareTo(pattern);
         break;
      
      case P_ORGANIZATION:
         Organization orgData = Organization.findOrganization(facData.orgMagic);
         if (orgData != null) {
            result = Organization.compare(orgData, Organization.P_ORGANIZATION, pattern);
         }
         break;
      case P_ORGANIZATION_NICKNAME:
         orgData = Organization.findOrganization(facData.orgMagic);
         if (orgData != null) {
            result = Organization.compare(orgData, Organization.P_NICKNAME, pattern);
         }
         break;
         
      case P_LOCATION:
         Location locData = Location.findLocation(facData.locMagic);
         if (locData != null) {
            result = Location.compare(locData, Location.P_LOCATION, pattern);
         }
         break;
      case P_LOCATION_NICKNAME:
         locData = Location.findLocation(facData.locMagic);
         if (locData != null) {
            result = Location.compare(locData, Location.P_NICKNAME, pattern);
         }
         break;
         
      case P_TIMESTAMP_DATE:
         if (facData.timestamp != 0) {
            pattern_date = StdLib.DateTime.string2Date(pattern, null, 'E'); // what with time zones?
            // Subtracts the parsed pattern from the date part that splitDate returns. The sign of
            // the difference is the result, as with compareTo.
            result = (int)(StdLib.DateTime.splitDate(facData.timestamp)[0] - pattern_date);
         }
         break;
      case P_TIMESTAMP_TIME:
         if (facData.timestamp != 0) {
            pattern_date = StdLib.DateTime.string2Time(pattern);
            result = (int)(StdLib.DateTime.splitDate(facData.timestamp)[1] - pattern_date);
         }
         break;
      case P_MODUSER:
         result = facData.modUser.compareTo(pattern);
         break;
        
      default:
         return(result);
      }
      return result;
   } // compare
   
   /**
    * Returns true only when the property holds a value. For linked properties, the referenced
    * record must also exist.
    */
   public static boolean isValid(Facility facData, short targetProp) {
      boolean res = false;
      
      if (facData == null) return false;
      switch (targetProp) {
      case P_FACILITY:
         if (facData.facility != null) res = true;
         break;
      
      case P_ORGANIZATION:
         Organization orgData = Organization.findOrganization(facData.orgMagic);
         if (orgData != null) {
            res = Organization.isValid(orgData, Organization.P_ORGANIZATION);
         }
         break;
      case P_ORGANIZATION_NICKNAME:
         orgData = Organization.findOrganization(facData.orgMagic);
         if (orgData != null) {
            res = Organization.isValid(orgData, Organization.P_NICKNAME);
         }
         break;
         
      case P_LOCATION:
         Location locData = Location.findLocation(facData.locMagic);
         if (locData != null) {
            res = Location.isValid(locData, Location.P_LOCATION);
         }
         break;
      case P_LOCATION_NICKNAME:
         locData = Location.findLocation(facData.locMagic);
         if (locData != null) {
            res = Location.isValid(locData, Location.P_NICKNAME);
         }
         break;

      case P_TIMESTAMP_DATE:
      case P_TIMESTAMP_TIME:
         if (facData.timestamp != 0) res = true;  // if a record exists, there should be always a timestamp
         break;
      case P_MODUSER:
         if (facData.modUser != null) res = true; // if a record exists, there should be always a modUser
         break;
        
      default:
         return res;
      }
      return res;
      
   } // isValid
   
   /**
    * Resets every field to the Java default, so afterwards the object matches a fresh Facility().
    */
   public void clear() {
      this.regNr = 0;                  // the unique ID for that object
      timestamp = 0;            // timestamp of creation of object (list entry)
      modUser = null;            // user that created that object (third word of "user name")
      
      facId = 0;                   // ID of facility
      magic = 0;                  // "magic" ID of facility (internal)
      facility = null;            // name of the facility
      orgMagic = 0;               // references organization
      locMagic = 0;               // references location
      bitfield = 0;                   // (reserved)
   }
   
   /**
    * Field-by-field copy in which the strings are shared rather than duplicated.
    */
   public void copy(Facility facData) {
      // copy data
      this.regNr = facData.regNr;                     // the unique ID for that object
      timestamp = facData.timestamp;           // timestamp of creation of object (list entry)
      modUser = facData.modUser;           // user that created that object (third word of "user name")
      
      facId = facData.facId;                  // ID of facility
      magic = facData.magic;                     // "magic" ID of facility (internal)
      facility = facData.facility;             // name of the facility
      orgMagic = facData.orgMagic;            // references organization
      locMagic = facData.locMagic;               // references location
      bitfield = facData.bitfield;                  // (reserved)
   } // copy
   
   public static void printCleanup() {}
}
