package DataController.Organizations;

/**
 * Organization record. Facility refers to it through magic by way of findOrganization.
 */
public class Organization {
   public static final short P_CLASS_ORGANIZATION = 0x4C;           // property class of Organization
   // properties of organization
   public static final short P_ORGANIZATION = 1;         // name of the organization
   public static final short P_NICKNAME = 2;             // nickname of the organization
   public static final short P_LOCATION = 3;             // name of the location
   public static final short P_LOCATION_NICKNAME = 4;    // nickname of the location
   public static final short P_TIMESTAMP_DATE = 5;       // date part of creation timestamp
   public static final short P_TIMESTAMP_TIME = 6;       // time part of creation timestamp
   public static final short P_MODUSER = 7;              // user that created the object
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   // data
   public int regNr;                // the unique ID for that object
   public long timestamp;           // timestamp of creation of object (list entry)
   public String modUser;           // user that created that object (third word of "user name")
   
   public long orgId;               // ID of organization
   public short magic;              // "magic" ID of organization (internal)
   public String organization;     // name of the organization
   public String nickname;          // nickname of the organization
   public int bitfield;             // (reserved)
   ////////////////////////////////////////////////////////////////////////////////////////////////
   
   public Organization() {
   }
   
   public Organization(String organization) {
      this.organization = organization;
   }
   
   /**
    * Linear scan over the OrgData list. The first entry with an equal magic wins, so duplicate
    * magics hide the later entries. Returns null if there is no match.
    */
   public static Organization findOrganization(short orgMagic) {
      OrgData organizations = OrgData.instance();
      for (int i=0; i<organizations.array.size(); i++) {
         Organization orgData = organizations.array.get(i);
         if (orgData.magic == orgMagic) {
            return orgData;
         }
      }
      return null;
   } // findOrganization

   /**
    * A null record or an unknown property gives "UNKNOWN". A zero timestamp or a missing location
    * gives "". Unset name fields can give null.
    */
   public static String convert2Text(Organization orgData, short property) {
      String result = "";
      
      if (orgData == null) return "UNKNOWN";
      switch (property) {
      case P_ORGANIZATION:
         result = orgData.organization;
         break;
         
      case P_NICKNAME:
         result = orgData.nickname;
         break;
         
      case P_LOCATION:
         Location locData = Location.findLocation(orgData.magic);
         if (locData != null) {
            result = Location.convert2Text(locData, Location.P_LOCATION);
         }
         break;
      case P_LOCATION_NICKNAME:
         locData = Location.findLocation(orgData.magic);
         if (locData != null) {
            result = Location.convert2Text(locData, Location.P_NICKNAME);
         }
         break;
         
      case P_TIMESTAMP_DATE:
         if (orgData.timestamp != 0) {
            result = StdLib.DateTime.date2String(orgData.timestamp, 'E', true)[0];
         }
         break;
      case P_TIMESTAMP_TIME:
         if (orgData.timestamp != 0) {
            result = StdLib.DateTime.date2String(orgData.timestamp, 'E', true)[1];
         }
         break;
      case P_MODUSER:
         result = orgData.modUser;
         break;
         
      default:
         return "UNKNOWN";
      }
      return result;
   } // convert2Text
   
   /**
    * Returns -1 for a null record, an unknown property or a missing location. Otherwise the sign
    * follows compareTo. A -1 result cannot be told apart from "less than".
    */
   public static int compare(Organization orgData, short targetProp, String pattern) {
      long pattern_date = 0;
      int result = -1;
      
      if (orgData == null) return -1;
      switch (targetProp) {
      case P_ORGANIZATION:
         // Precondition: organization is non-null, otherwise compareTo throws
         // NullPointerException. The same applies to nickname and modUser.
         result = orgData.organization.compareTo(pattern);
         break;
      
      case P_NICKNAME:
         result = orgData.nickname.compareTo(pattern);
         break;
         
      case P_LOCATION:
         Location locData = Location.findLocation(orgData.magic);
         if (locData != null) {
            result = Location.compare(locData, Location.P_LOCATION, pattern);
         }
         break;
      case P_LOCATION_NICKNAME:
         locData = Location.findLocation(orgData.magic);
         if (locData != null) {
            result = Location.compare(locData, Location.P_NICKNAME, pattern);
         }
         break;
         
      case P_TIMESTAMP_DATE:
         if (orgData.timestamp != 0) {
            pattern_date = StdLib.DateTime.string2Date(pattern, null, 'E'); // what with time zones?
            // Subtracts the parsed pattern from the date part that splitDate returns. The sign of
            // the difference is the result.
            result = (int)(StdLib.DateTime.splitDate(orgData.timestamp)[0] - pattern_date);
         }
         break;
      case P_TIMESTAMP_TIME:
         if (orgData.timestamp != 0) {
            pattern_date = StdLib.DateTime.string2Time(pattern);
            result = (int)(StdLib.DateTime.splitDate(orgData.timestamp)[1] - pattern_date);
         }
         break;
      case P_MODUSER:
         result = orgData.modUser.compareTo(pattern);
         break;
        
      default:
         return(result);
      }
      return result;
   } // compare
   
   /**
    * Returns true only when the requested field is set. For location properties, the location
    * record must also be found.
    */
   public static boolean isValid(Organization orgData, short targetProp) {
      boolean res = false;
      
      if (orgData == null) return false;
      switch (targetProp) {
      case P_ORGANIZATION:
         if (orgData.organization != null) res = true;
         break;
      
      case P_NICKNAME:
         if (orgData.nickname != null) res = true;
         break;
         
      case P_LOCATION:
         Location locData = Location.findLocation(orgData.magic);
         if (locData != null) {
            res = Location.isValid(locData, Location.P_LOCATION);
         }
         break;
      case P_LOCATION_NICKNAME:
         locData = Location.findLocation(orgData.magic);
         if (locData != null) {
            res = Location.isValid(locData, Location.P_NICKNAME);
         }
         break;

      case P_TIMESTAMP_DATE:
      case P_TIMESTAMP_TIME:
         if (orgData.timestamp != 0) res = true;  // if a record exists, there should be always a timestamp
         break;
      case P_MODUSER:
         if (orgData.modUser != null) res = true; // if a record exists, there should be always a modUser
         break;
        
      default:
         return res;
      }
      return res;
      
   } // isValid

   /**
    * Resets every field to the Java default, so afterwards the object matches a fresh
    * Organization().
    */
   public void clear() {
      this.regNr = 0;               // the unique ID for that object
      timestamp = 0;                // timestamp of creation of object (list entry)
      modUser = null;               // user that created that object (third word of "user name")
 
      orgId = 0;                   // ID of organization
      magic = 0;                  // "magic" ID of organization (internal)
      organization = null;         // name of the organization
      nickname = null;             // nickname of the organization
      bitfield = 0;                // (reserved)
   }
   
   /**
    * Field-by-field copy in which the strings are shared rather than duplicated.
    */
   public void copy(Organization orgData) {
      // copy data
      this.regNr = orgData.regNr;                     // the unique ID for that object
      timestamp = orgData.timestamp;           // timestamp of creation of object (list entry)
      modUser = orgData.modUser;           // user that created that object (third word of "user name")
      
      orgId = orgData.orgId;                  // ID of organization
      magic = orgData.magic;                     // "magic" ID of organization (internal)
      organization = orgData.organization;             // name of the organization
      nickname = orgData.nickname;             // nickname of the organization
      bitfield = orgData.bitfield;             // (reserved)
   } // copy
   
   public static void printCleanup() {}
}
