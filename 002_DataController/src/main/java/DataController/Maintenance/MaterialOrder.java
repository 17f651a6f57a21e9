/*
 * Holds one material order and reads its fields by property number. convert2Text formats a field
 * as text, compare measures a field against a pattern string, and isValid reports whether a field
 * is set. The order status is stored as bits in bitfield, and getStatus turns exactly one of three
 * status bits into a label; both convert2Text and compare use that label. The identifiers in
 * orderedBy and handledBy are resolved to real names through UserData before display or
 * comparison. The two order numbers are shown at a fixed width and compared numerically, with
 * clamping.
 */
package DataController.Maintenance;

import DataController.Users.UserData;

import StdLib.DateTime;
import StdLib.Numbers;

public class MaterialOrder
  {
    // properties
    public static final short P_CLASS_MATERIALORDER   = 42;
    /**
     * Property numbers 1 to 18 run without gaps. Any other number gives "UNKNOWN" in convert2Text,
     * -1 in compare and false in isValid.
     */
    public static final short P_MELNEDEX                 = 1;
    public static final short P_ORDERDESCRIPTION      = 2;
    public static final short P_DETAILDESCRIPTION     = 3;
    public static final short P_PARTNR                = 4;
    public static final short P_SERIALNR              = 5;
    public static final short P_SUPPLIERINFO          = 6;
    public static final short P_ORDEREDBY             = 7;
    public static final short P_HANDLEDBY             = 8;
    public static final short P_ORDERNR               = 9;
    public static final short P_WORKORDERNR           = 10;
    public static final short P_NUNITS                = 11;
    public static final short P_STATUS                = 12;
    public static final short P_SUBMISSIONDATE        = 13;
    public static final short P_ORDERDATE             = 14;
    public static final short P_DELIVERDATE           = 15;
    public static final short P_TIMESTAMP_DATE        = 16;
    public static final short P_TIMESTAMP_TIME        = 17;
    public static final short P_MODUSER               = 18;
    
    /**
     * Labels indexed by getStatus: index 0 for STATUS_ORDERED, 1 for STATUS_RECEIVED and 2 for
     * STATUS_DELIVERED. The order must stay in step with those cases.
     */
    private static final String[] text = {"Besteld", "Ontvangen", "Afgeleverd"};
    
    /**
     * Each status has its own bit so that it can sit in bitfield. STATUS_ALL is the OR of the
     * three bits (1 | 2 | 4 = 7) and masks them out.
     */
    public static final short STATUS_ORDERED          = 0x0001;
    public static final short STATUS_RECEIVED         = 0x0002;
    public static final short STATUS_DELIVERED        = 0x0004;
    
    public static final short STATUS_ALL              = 0x0007;
    
    public int              regNr;
    public long             timestamp;
    public String           modUser;
    public long             materialOrderId;
    public String           melneDex;
    public String           orderDescription;
    public String           detailDescription;
    public String           partNr;
    public String           serialNr;
    public String           supplierInfo;
    public String           orderedBy;
    public String           handledBy;
    public long             orderNr;
    public long             workOrderNr;
    /**
     * Carries the status bits. getStatus ignores any bit outside STATUS_ALL, but isValid does not.
     */
    public int              bitfield;
    public int              nUnits;
    public long             submissionDate;
    public long             orderDate;
    public long             deliverDate;
    
    
    /**
     * Masks bitfield with STATUS_ALL, so 0x12 & 7 = 2 selects the STATUS_RECEIVED label. A value
     * of 0 gives "UNKNOWN", and so does a value with two bits set, such as 3, because it matches
     * no single-bit case.
     */
    public static String getStatus(int bitfield)
      {
        String label = null;
        
        // exactly one status bit must be set
        switch (bitfield & STATUS_ALL)
          {
            case STATUS_ORDERED   : label = text[0];
                                    break;
            case STATUS_RECEIVED  : label = text[1];
                                    break;
            case STATUS_DELIVERED : label = text[2];
                                    break;
            default               : label = "UNKNOWN";
          }
        return (label);
      }
    
    /**
     * Returns "UNKNOWN" for a null record or an unhandled property. Text fields come back as
     * stored and may be null.
     */
    public static String convert2Text(MaterialOrder p, short propertyNr)
      {
        String result = "";
        
        if (p == null) return("UNKNOWN");
        
        switch(propertyNr)
          {
            case P_MELNEDEX             :      result = p.melneDex;
                                            break;
                                          
            case P_ORDERDESCRIPTION  :      result = p.orderDescription;
                                            break;
            case P_DETAILDESCRIPTION :      result = p.detailDescription;
                                            break;
            case P_PARTNR            :      result = p.partNr;
                                            break;
            case P_SERIALNR          :      result = p.serialNr;
                                            break;
            case P_SUPPLIERINFO      :      result = p.supplierInfo;
                                            break;
            // orderedBy and handledBy hold identifiers; the displayed text is the real name that
            // UserData resolves for them.
            case P_ORDEREDBY         :      result = UserData.getRealNameOfIdent(p.orderedBy);
                                            break;
            case P_HANDLEDBY         :      result = UserData.getRealNameOfIdent(p.handledBy);
                                            break;
            // %13d right-aligns the number in 13 characters. For example, 42 becomes eleven spaces
            // followed by "42", so non-negative values of up to 13 digits line up in columns.
            case P_ORDERNR           :      result = String.format("%13d", p.orderNr);
                                            break;
            case P_WORKORDERNR       :      result = String.format("%13d", p.workOrderNr);
                                            break;
            case P_NUNITS            :      result = String.format("%d", p.nUnits);                                            
                                            break;
            case P_STATUS            :      result = getStatus(p.bitfield);                                        
                                            break;
            // These three dates have no zero check, unlike the timestamp cases, so a zero value is
            // passed straight to date2String.
            case P_SUBMISSIONDATE    :      result = DateTime.date2String(p.submissionDate, 'E', true)[0];      
                                            break;
            case P_ORDERDATE         :      result = DateTime.date2String(p.orderDate, 'E', true)[0];           
                                            break;
            case P_DELIVERDATE       :      result = DateTime.date2String(p.deliverDate, 'E', true)[0];         
                                            break;
            // A zero timestamp leaves the result as an empty string.
            case P_TIMESTAMP_DATE    :      if (p.timestamp != 0)
                                              result = DateTime.date2String(p.timestamp, 'E', true)[0];
                                            break;
            case P_TIMESTAMP_TIME    :      if (p.timestamp != 0)
                                              result = DateTime.date2String(p.timestamp, 'E', true)[1];
                                            break;
            case P_MODUSER           :      result = p.modUser;
                                            break;
                                                  
            default                  :      result = "UNKNOWN";
          }
        return (result);
      }
    
    
    /**
     * Returns -1 for a null record or an unhandled property. Otherwise returns the difference
     * between the field and the pattern: a text difference for strings and labels, a numeric
     * difference for the numbers and the timestamp.
     */
    public static int compare(MaterialOrder p, short propertyNr, String pattern)
      {
        int result = -1;
        long number = 0, dt, tm;
        
        if (p == null) return(-1); 
        
        switch(propertyNr)
          {
            case P_MELNEDEX             :      result = p.melneDex.compareTo(pattern);
                                            break;
                                          
            case P_ORDERDESCRIPTION  :      result = p.orderDescription.compareTo(pattern);
                                            break;
            case P_DETAILDESCRIPTION :      result = p.detailDescription.compareTo(pattern);
                                            break;
            case P_PARTNR            :      result = p.partNr.compareTo(pattern);
                                            break;
            case P_SERIALNR          :      result = p.serialNr.compareTo(pattern);
                                            break;
                                            
            case P_SUPPLIERINFO      :      result = p.supplierInfo.compareTo(pattern);
                                            break;
            // The comparison uses the resolved real name, not the stored identifier, so the
            // pattern must be a real name.
            case P_ORDEREDBY         :      result = UserData.getRealNameOfIdent(p.orderedBy).compareTo(pattern);
                                            break;
            case P_HANDLEDBY         :      result = UserData.getRealNameOfIdent(p.handledBy).compareTo(pattern);
                                            break;
            // The pattern is parsed as a long. The difference is clamped to the int range before
            // the cast so its sign survives: 3000000000 - 0 becomes 2147483647, whereas a plain
            // cast would give the negative value -1294967296.
            case P_ORDERNR           :      number = Numbers.string2Long(pattern);
                                            result = (int)Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, p.orderNr - number));
                                            break;
            case P_WORKORDERNR       :      number = Numbers.string2Long(pattern);
                                            result = (int)Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, p.workOrderNr - number));
                                            break;
            // The unit count is compared without clamping. For example, nUnits 5 against pattern
            // "3" gives 2.
            case P_NUNITS            :      number = Numbers.string2Long(pattern);
                                            result = (int)(p.nUnits - number);                                            
                                            break;
            // Status is compared by its label text, so the pattern must match a label, or
            // "UNKNOWN", to give 0.
            case P_STATUS            :      result = getStatus(p.bitfield).compareTo(pattern);
                                            break;
            // These three dates are formatted with date2String and compared as text against the
            // pattern. The timestamp cases instead parse the pattern and subtract numbers.
            case P_SUBMISSIONDATE    :      result = DateTime.date2String(p.submissionDate, 'E', true)[0].compareTo(pattern);  
                                            break;
            case P_ORDERDATE         :      result = DateTime.date2String(p.orderDate, 'E', true)[0].compareTo(pattern);        
                                            break;
            case P_DELIVERDATE       :      result = DateTime.date2String(p.deliverDate, 'E', true)[0].compareTo(pattern);       
                                            break;
            // Date and time parts of the timestamp are compared numerically, as in the other
            // classes. A zero timestamp leaves the result at -1.
            case P_TIMESTAMP_DATE    :      if (p.timestamp != 0)
                                              {
                                                dt = DateTime.string2Date(pattern, null, 'E');
                                                result = (int)(DateTime.splitDate(p.timestamp)[0] - dt);
                                              } 
                                            break;
            case P_TIMESTAMP_TIME    :      if (p.timestamp != 0)
                                              {
                                                tm = DateTime.string2Time(pattern); 
                                                result = (int)(DateTime.splitDate(p.timestamp)[1] - tm);
                                              } 
                                            break;
            case P_MODUSER           :      result = p.modUser.compareTo(pattern);
                                            break;
          }
        return (result);
      }


    /**
     * Returns false for a null record or an unhandled property. A field counts as set when it is
     * non-null, or non-zero for numbers, dates and bitfield.
     */
    public static boolean isValid(MaterialOrder p, short propertyNr)
      {
        boolean result = false;
        
        if (p == null) return(false);
        
        switch(propertyNr)
          {
            case P_MELNEDEX             :      if (p.melneDex != null) result = true;
                                            break;
                                          
            case P_ORDERDESCRIPTION  :      if (p.orderDescription != null) result = true;
                                            break;
            case P_DETAILDESCRIPTION :      if (p.detailDescription != null) result = true;
                                            break;
            case P_PARTNR            :      if (p.partNr  != null) result = true;
                                            break;
            case P_SERIALNR          :      if (p.serialNr  != null) result = true;
                                            break;
            case P_SUPPLIERINFO      :      if (p.supplierInfo != null) result = true;
                                            break;
            case P_ORDEREDBY         :      if (p.orderedBy != null) result = true;
                                            break;
            case P_HANDLEDBY         :      if (p.handledBy != null) result = true;
                                            break;
            // Zero means unset, so an order number, work order number or unit count of 0 reports
            // as not valid.
            case P_ORDERNR           :      if (p.orderNr != 0) result = true;
                                            break;
            case P_WORKORDERNR       :      if (p.workOrderNr != 0) result = true;
                                            break;
            case P_NUNITS            :      if (p.nUnits != 0)  result = true;                                            
                                            break;
            // Any non-zero bitfield passes, including bits outside STATUS_ALL. For example, 0x10
            // is valid here while getStatus returns "UNKNOWN".
            case P_STATUS            :      if (p.bitfield != 0) result = true;                                        
                                            break;
            case P_SUBMISSIONDATE    :      if (p.submissionDate != 0) result = true;      
                                            break;
            case P_ORDERDATE         :      if (p.orderDate != 0) result = true;           
                                            break;
            case P_DELIVERDATE       :      if (p.deliverDate != 0) result = true;         
                                            break;
            case P_TIMESTAMP_DATE    :      
            case P_TIMESTAMP_TIME    :      if (p.timestamp != 0) result = true;
                                            break;
            case P_MODUSER           :      if (p.modUser != null) result = true;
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
    public void copy (MaterialOrder p)
      {
        regNr               = p.regNr;
        timestamp           = p.timestamp;
        modUser             = p.modUser;
        materialOrderId     = p.materialOrderId;
        melneDex               = p.melneDex;
        orderDescription    = p.orderDescription;
        detailDescription   = p.detailDescription;
        partNr              = p.partNr;
        serialNr            = p.serialNr; 
        supplierInfo        = p.supplierInfo;
        orderedBy           = p.orderedBy;
        handledBy           = p.handledBy;
        orderNr             = p.orderNr;
        workOrderNr         = p.workOrderNr;
        nUnits              = p.nUnits;
        bitfield            = p.bitfield;
        submissionDate      = p.submissionDate;
        orderDate           = p.orderDate;
        deliverDate         = p.deliverDate;
      }

    /**
     * After clear, isValid returns false for every handled property.
     */
    public void clear ()
      {
        regNr               = 0;
        timestamp           = 0;
        modUser             = null;
        materialOrderId     = 0;
        melneDex               = null;
        orderDescription    = null;
        detailDescription   = null;
        partNr              = null;
        serialNr            = null; 
        supplierInfo        = null;
        orderedBy           = null;
        handledBy           = null;
        orderNr             = 0;
        workOrderNr         = 0;
        nUnits              = 0;
        bitfield            = 0;
        submissionDate      = 0;
        orderDate           = 0;
        deliverDate         = 0;
      }
  }
