/*
 * Holds one restriction record (group, member and allowed-action bits), the flag constants that
 * callers test with bitwise AND, a factory, a sort by group then member, and a field copy.
 */
package DataController.Users;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserRestriction {
	
	public static final short MODIFY = 0x100;
	public static final short VISIBLE = 0x200;
	public static final short SELECTABLE = 0x400;

	public static final short NONE = 0x800;

	/**
	 * ADD, CHANGE, DELETE and SELECT are separate bits; GLOBAL_ALL, 0xF0, is all four together.
	 */
	public static final short ADD = 0x10;
	public static final short CHANGE = 0x20;
	public static final short DELETE = 0x40;
	public static final short SELECT = 0x80;
	public static final short GLOBAL_ALL = 0xF0;

	public static final short P_CLASS_USER_RESTR = 20;
	public static final short P_USERNAME = 1;

	public short group;			// Group under restriction
	public short member;		// Member field
	public short value;			// Allowed actions for this group
	
	// Returns UserRestriction instance filled with data
	public static UserRestriction add(short group, short member, short value) {
		
		UserRestriction urp = new UserRestriction();
		urp.group = group;
		urp.member = member;
		urp.value = value;
		return urp;
	}
	
	/**
	 * Short fields are widened to int before subtracting, so the differences cannot overflow.
	 */
	public static void sort(ArrayList<UserRestriction> theArray) {
		// Sort userRestr array by group, then by member.
		Collections.sort(theArray, new Comparator<UserRestriction>() {
			public int compare(UserRestriction a, UserRestriction b) {
				int diff;
				diff = a.group - b.group;
				if (diff != 0) {
					return diff;
				}
				return a.member - b.member;
			}
		});
	}

	
	public static String convert2Text(UserRestriction ur, short what) {
		
		String text = "";
		if (ur == null) {
			return "UNKNOWN";
		}
		switch(what) {
			
		}
		return "UNKNOWN";
	}

	public static int compare(UserRestriction ur, short fld, String text2) {
		
		if (ur == null) {
			return -1;
		}
		switch(fld) {
			
		}
		return -1;
	}

	
	public static boolean isValid(UserRestriction ur, short fld) {
		
		if (ur == null) {
			return false;
		}
		switch(fld) {
			
		}
		return false;
	}

	
	/**
	 * srce must be non-null; all three fields are copied.
	 */
	public void copy(UserRestriction srce) {
		
		this.group = srce.group;
		this.member = srce.member;
		this.value = srce.value; 
	}	
}
