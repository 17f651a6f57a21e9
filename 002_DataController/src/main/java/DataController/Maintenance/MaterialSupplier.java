/*
 * Holds one material supplier: contact and address text plus two ratings, quality and speed, which
 * are packed into separate bit groups of bitfield. Fields are read by property number:
 * convert2Text formats a field as text, compare measures it against a pattern string, and isValid
 * reports whether it is set. getQuality and getSpeed each mask their own bit group and turn a
 * single set bit into a label from the shared text array. convert2Text and compare both use these
 * labels, so ratings are compared as text. copy and clear transfer or reset every field, including
 * the two ids that no property number reaches.
 */
package DataController.Maintenance;

import StdLib.DateTime;

public class MaterialSupplier
  {
    // properties
    public static final short P_CLASS_MATERIALSUPPLIER  = 44;
    /**
     * Property numbers 1 to 20 run without gaps. Any other number gives "UNKNOWN" in convert2Text,
     * -1 in compare and false in isValid.
     */
    public static final short P_COMPANY_NAME            = 1;
    public static final short P_CONTACT_NAME            = 2;
    public static final short P_ADDRESS1                = 3;
    public static final short P_ADDRESS2                = 4;
    public static final short P_POSTALCODE              = 5;
    public static final short P_CITY                    = 6;
    public static final short P_STATE                   = 7;
    public static final short P_COUNTRY                 = 8;
    public static final short P_TEL1                    = 9;
    public static final short P_TEL2                    = 10;
    public static final short P_TELMOBILE               = 11;
    public static final short P_EMAIL                   = 12;
    public static final short P_WEBSITE                 = 13;
    public static final short P_DETAILS                 = 14;
    public static final short P_RELATIONID              = 15;
    public static final short P_QUALITY                 = 16;
    public static final short P_SPEED                   = 17;
    public static final short P_TIMESTAMP_DATE          = 18;
    public static final short P_TIMESTAMP_TIME          = 19;
    public static final short P_MODUSER                 = 20;
    
    /**
     * Shared label array. Indices 0 to 4 serve getQuality in the order of the QUAL_ bits, and
     * indices 5 and 6 serve getSpeed for SPEED_FAST and SPEED_SLOW.
     */
    private static final String[] text = {"Uitstekend", "Goed", "Standaard", "Matig", "Slecht", "Snel", "Langzaam"};
    
    /**
     * The quality bits (0x01 to 0x10) and the speed bits (0x20, 0x40) do not overlap, so both
     * ratings fit in one bitfield. QUAL_ALL is 0x1F, the OR of the five quality bits.
     */
    public static final short QUAL_EXCELLENT            = 0x0001;
    public static final short QUAL_GOOD                 = 0x0002;
    public static final short QUAL_REGULAR              = 0x0004;
    public static final short QUAL_POOR                 = 0x0008;
    public static final short QUAL_BAD                  = 0x0010;
    public static final short QUAL_ALL                  = 0x001F;
    public static final short SPEED_FAST                = 0x0020;
    public static final short SPEED_SLOW                = 0x0040;
    /**
     * SPEED_ALL is 0x40 | 0x20 = 0x60, so it masks only the two speed bits.
     */
    public static final short SPEED_ALL                 = 0x0060;
    
    public int              regNr;
    public long             timestamp;
    public String           modUser;
    
    /**
     * materialSupplierId and supplierId have no property number, so convert2Text, compare and
     * isValid never read them; only copy and clear touch them.
     */
    public long             materialSupplierId;
    public long             supplierId;
    public String           companyName;
    public String           contactName;
    public String           address1;
    public String           address2;
    public String           postalCode;
    public String           city;
    public String           state;
    public String           country;
    public String           tel1;
    public String           tel2;
    public String           telMobile;
    public String           eMail;
    public String           webSite;
    public String           details;
    public String           relationId;
    /**
     * Carries both ratings. The low five bits hold quality, and the next two bits hold speed.
     */
    public int              bitfield;

    
    
    /**
     * Masks out the speed bits first, so 0x22 & 0x1F = 0x02 selects the label at index 1. A value
     * of 0, or one with two quality bits such as 0x03, gives "UNKNOWN".
     */
    public static String getQuality(int bitfield)
      {
        String label = null;

        // exactly one quality bit must be set
        switch (bitfield & QUAL_ALL)
          {
            case QUAL_EXCELLENT : label = text[0];
                                  break;
            case QUAL_GOOD      : label = text[1];
                                  break;
            case QUAL_REGULAR   : label = text[2];
                                  break;
            case QUAL_POOR      : label = text[3];
                                  break;
            case QUAL_BAD       : label = text[4];
                                  break;
            default             : label = "UNKNOWN";
          }
        return (label);
      }

    /**
     * Masks out the quality bits, so 0x22 & 0x60 = 0x20 selects the label at index 5. A value of
     * 0x60, with both speed bits set, gives "UNKNOWN".
     */
    public static String getSpeed(int bitfield)
      {
        String label = null;
        
        // exactly one speed bit must be set
        switch (bitfield & SPEED_ALL)
          {
            case SPEED_FAST     : label = text[5];
                                  break;
            case SPEED_SLOW     : label = text[6];
                                  break;
            default             : label = "UNKNOWN";
          }
        return (label);
      }
    
    

    /**
     * Returns "UNKNOWN" for a null record or an unhandled property. Text fields come back as
     * stored and may be null.
     */
    public static String convert2Text(MaterialSupplier p, short propertyNr)
      {
        String result = "";
        
        if (p == null) return("UNKNOWN");
        
        switch(propertyNr)
          {
            case P_COMPANY_NAME     :        result = p.companyName;
                                              break;
            case P_CONTACT_NAME     :        result = p.contactName;
                                              break;
            case P_ADDRESS1         :        result = p.address1;
                                              break;
            case P_ADDRESS2         :        result = p.address2;
                                              break;
            case P_POSTALCODE       :        result = p.postalCode;
                                              break;
            case P_CITY             :        result = p.city;
                                              break;
            case P_STATE            :        result = p.state;
                                              break;
            case P_COUNTRY          :        result = p.country;
                                              break;
            case P_TEL1             :        result = p.tel1;
                                              break;
            case P_TEL2             :        result = p.tel2;
                                              break;
            case P_TELMOBILE        :        result = p.telMobile;
                                              break;
            case P_EMAIL            :        result = p.eMail;
                                              break;
            case P_WEBSITE          :        result = p.webSite;
                                              break;
            case P_DETAILS          :        result = p.details;
                                              break;
            case P_RELATIONID       :        result = p.relationId;
                                              break;
            // Ratings are shown by their labels, not as raw bits.
            case P_QUALITY          :        result = getQuality(p.bitfield);
                                              break;
            case P_SPEED            :        result = getSpeed(p.bitfield);
                                              break;
            // A zero timestamp leaves the result as an empty string. Otherwise element 0 of
            // date2String is the date and element 1 is the time.
            case P_TIMESTAMP_DATE   :        if (p.timestamp != 0)
                                               result = DateTime.date2String(p.timestamp, 'E', true)[0];
                                              break;                                         
            case P_TIMESTAMP_TIME :          if (p.timestamp != 0)
                                               result = DateTime.date2String(p.timestamp, 'E', true)[1];
                                              break;                                        
            case P_MODUSER          :        result = p.modUser;
                                              break;
            default                 :        result = "UNKNOWN";
          }
        return (result);
      }

    /**
     * Returns -1 for a null record or an unhandled property. Text fields and rating labels use
     * String.compareTo, while the timestamp parts are compared numerically.
     */
    public static int compare(MaterialSupplier p, short propertyNr, String pattern)
      {
        int result = -1;
        long dt, tm;
        
        if (p == null) return(-1); 
        switch(propertyNr)
          {
            // The comparison is lexicographic and case-sensitive: "Beta" against "alpha" is
            // negative, because 'B' sorts before 'a'.
            case P_COMPANY_NAME     :        result = p.companyName.compareTo(pattern);
                                              break;
            case P_CONTACT_NAME     :        result = p.contactName.compareTo(pattern);
                                              break;
            case P_ADDRESS1         :        result = p.address1.compareTo(pattern);
                                              break;
            case P_ADDRESS2         :        result = p.address2.compareTo(pattern);
                                              break;
            case P_POSTALCODE       :        result = p.postalCode.compareTo(pattern);
                                              break;
            case P_CITY             :        result = p.city.compareTo(pattern);
                                              break;
            case P_STATE            :        result = p.state.compareTo(pattern);
                                              break;
            case P_COUNTRY          :        result = p.country.compareTo(pattern);
                                              break;
            case P_TEL1             :        result = p.tel1.compareTo(pattern);
                                              break;
            case P_TEL2             :        result = p.tel2.compareTo(pattern);
                                              break;
            case P_TELMOBILE        :        result = p.telMobile.compareTo(pattern);
                                              break;
            case P_EMAIL            :        result = p.eMail.compareTo(pattern);
                                              break;
            case P_WEBSITE          :        result = p.webSite.compareTo(pattern);
                                              break;
            case P_DETAILS          :        result = p.details.compareTo(pattern);
                                              break;
            case P_RELATIONID       :        result = p.relationId.compareTo(pattern);
                                              break;
            // The rating label is compared with the pattern. The result is 0 only when the pattern
            // equals a label exactly, or "UNKNOWN".
            case P_QUALITY          :        result = getQuality(p.bitfield).compareTo(pattern);
                                              break;
            case P_SPEED            :        result = getSpeed(p.bitfield).compareTo(pattern);
                                              break;
            // The pattern is parsed into a date and subtracted from the date part (index 0) of
            // splitDate. A zero timestamp leaves the result at -1.
            case P_TIMESTAMP_DATE   :        if (p.timestamp != 0)
                                               {
                                                 dt = DateTime.string2Date(pattern, null, 'E');
                                                 result = (int)(DateTime.splitDate(p.timestamp)[0] - dt);
                                               } 
                                              break; 
            case P_TIMESTAMP_TIME   :        if (p.timestamp != 0)
                                               {
                                                 tm = DateTime.string2Time(pattern); 
                                                 result = (int)(DateTime.splitDate(p.timestamp)[1] - tm);
                                               } 
                                              break;
            case P_MODUSER          :        result = p.modUser.compareTo(pattern);
                                              break;                                          
          }
        return (result);
      }

    /**
     * Returns false for a null record or an unhandled property. Text fields count as set when
     * non-null, and the timestamp counts as set when non-zero.
     */
    public static boolean isValid(MaterialSupplier p, short propertyNr)
      {
        boolean result = false;
        
        if (p == null) return(false);
        
        switch(propertyNr)
          {
            case P_COMPANY_NAME     :        if (p.companyName != null) result = true;
                                              break;
            case P_CONTACT_NAME     :        if (p.contactName != null) result = true;
                                              break;
            case P_ADDRESS1         :        if (p.address1 != null) result = true;
                                              break;
            case P_ADDRESS2         :        if (p.address2 != null) result = true;
                                              break;
            case P_POSTALCODE       :        if (p.postalCode != null) result = true;
                                              break;
            case P_CITY             :        if (p.city != null) result = true;
                                              break;
            case P_STATE            :        if (p.state != null) result = true;
                                              break;
            case P_COUNTRY          :        if (p.country != null) result = true;
                                              break;
            case P_TEL1             :        if (p.tel1 != null) result = true;
                                              break;
            case P_TEL2             :        if (p.tel2 != null) result = true;
                                              break;
            case P_TELMOBILE        :        if (p.telMobile != null) result = true;
                                              break;
            case P_EMAIL            :        if (p.eMail != null) result = true;
                                              break;
            case P_WEBSITE          :        if (p.webSite != null) result = true;
                                              break;
            case P_DETAILS          :        if (p.details != null) result = true;
                                              break;
            case P_RELATIONID       :        if (p.relationId != null) result = true;
                                              break;
            // Any set bit passes, so two quality bits count as valid while getQuality returns
            // "UNKNOWN".
            case P_QUALITY          :        if ((p.bitfield & QUAL_ALL) != 0) result = true;
                                              break;
            // Speed follows the same rule, masking with SPEED_ALL: 0x60 is valid here while
            // getSpeed returns "UNKNOWN".
            case P_SPEED            :        if ((p.bitfield & SPEED_ALL) != 0) result = true;
                                              break;
            case P_TIMESTAMP_DATE   :        
            // The date and time properties share one check, so they are valid or invalid together.
            case P_TIMESTAMP_TIME   :        if (p.timestamp  != 0) result = true;
                                              break;
            case P_MODUSER          :        if (p.modUser != null) result = true;
                                              break;                                          
          }
        return (result);
      }

    public static void printCleanup()
      {
      }
    
    /**
     * Copies each field from p, which must not be null. The String fields end up sharing the same
     * immutable instances.
     */
    public void copy (MaterialSupplier p)
      {
        regNr             = p.regNr;
        timestamp         = p.timestamp;

        modUser           = p.modUser;
        materialSupplierId = p.materialSupplierId;
        supplierId        = p.supplierId;
        companyName       = p.companyName;
        contactName       = p.contactName;
        address1          = p.address1;
        address2          = p.address2;
        postalCode        = p.postalCode;
        city              = p.city;
        state             = p.state;
        country           = p.country;
        tel1              = p.tel1;
        tel2              = p.tel2;
        telMobile         = p.telMobile;
        eMail             = p.eMail;
        webSite           = p.webSite;
        details           = p.details;
        relationId        = p.relationId;
        bitfield          = p.bitfield;
      }

    /**
     * After clear, isValid returns false for every handled property, since bitfield and timestamp
     * are zero and each String is null.
     */
    public void clear ()
      {
        regNr             = 0;
        timestamp         = 0;

        modUser           = null;
        materialSupplierId = 0;
        supplierId        = 0;
        companyName       = null;
        contactName       = null;
        address1          = null;
        address2          = null;
        postalCode        = null;
        city              = null;
        state             = null;
        country           = null;
        tel1              = null;
        tel2              = null;
        telMobile         = null;
        eMail             = null;
        webSite           = null;
        details           = null;
        relationId        = null;
        bitfield          = 0;
      }
  }
