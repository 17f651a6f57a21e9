/*
 * Builds a shared catalogue of permission slots on first use and derives per-user restriction
 * lists from it. Each slot is keyed by a (group, member) pair of shorts and also carries a kind
 * code, a preset value and a label. init fills the static list once and returns that same list on
 * every later call, and every other static method calls init first when the list is still null, so
 * callers need no set call order. Each default*Restrictions method copies every non-header slot
 * into a new UserRestriction with the preset as its value. All of them except defaultRestrictions
 * then overwrite chosen pairs through User.findUserRestriction to form a separate profile, while
 * findRestrictionGroup filters the catalogue by group number without dropping headers.
 */
package UserManager;

import DataController.Users.User;
import DataController.Users.UserRestriction;

import java.util.ArrayList;

/**
 * Each instance is one row of the catalogue. In this file instances are created only inside init,
 * and the static methods read their fields but never assign them. The fields are public and
 * non-final, so a caller that changes a template reached through init's returned list or through
 * findRestrictionGroup's result changes what every later default*Restrictions call copies, because
 * all of them read the same objects.
 */
public class UserRestrictionTemplate {

	/**
	 * Group number that, together with memberIdent, locates a slot. It is copied unchanged into
	 * UserRestriction.group and is the only key findRestrictionGroup matches on. TYPE_MENU and
	 * TYPE_HEADER entries sit in groups 1, 21, 27 and 28, plus one menu entry in group 40. Every
	 * other group number opens with a single TYPE_GROUP entry and collects the fields and buttons
	 * listed after it.
	 */
	public short groupIdent;
	/**
	 * Position of the slot inside its group, copied into UserRestriction.member. The profile
	 * methods find restrictions by the (group, member) pair, so renumbering a member here silently
	 * detaches every override that names the old number. Within a group, members are not added in
	 * ascending order; group 3, for instance, adds 8 before 7. Code must therefore search by value
	 * and must not assume that a member's number is its index.
	 */
	public short memberIdent;
	/**
	 * One of the TYPE_* codes. The only test this class makes on it is type != TYPE_HEADER, so
	 * headers never become restrictions while menu, field, button and group entries all do. Apart
	 * from that exclusion, the other codes are stored for callers and are not interpreted in this
	 * class.
	 */
	public short type;
	/**
	 * Starting value copied into UserRestriction.value by every default*Restrictions method before
	 * any override runs. Every header has 0 here. Other entries use 0x0020, 0x0080, 0x00F0,
	 * 0x0100, 0x0200, 0x0400 or 0x0800. Because headers are skipped when restrictions are built,
	 * their 0 never reaches a generated list.
	 */
	public short presetValue;
	/**
	 * Label shown for the slot. No method in this class reads it, and it is not unique: "Select AC
	 * Reg", "Remarks" and "Select Day" each appear in several groups. It therefore cannot stand in
	 * for the (group, member) key when looking a slot up.
	 */
	public String text;

	/**
	 * The kind codes are distinct single bits (1, 2, 4, 8 and 16), but this class only ever
	 * compares them for equality and never masks them. A header marks the start of a menu section
	 * in the list. It is the one kind left out of every generated restriction list, yet
	 * findRestrictionGroup still returns it.
	 */
	public final static short TYPE_HEADER = 		0x0001;
	/**
	 * Marks a selectable menu entry. The entries that follow a header use member numbers beginning
	 * with that header's member number, e.g. header 8 is followed by 81 and 82, and header 10 by
	 * 101 and 102. The sections under headers 2, 5 and 13 stretch or bend that pattern, as the
	 * comments in init note.
	 */
	public final static short TYPE_MENU = 		0x0002;
	/**
	 * Marks an editable value slot. Where the profile methods override a field they mostly write
	 * 256 (0x0100), and they mostly write 1024 (0x0400) to buttons. For example,
	 * defaultAdminRestrictions sets the field (5,2) to 256 and the button (5,5) to 1024, both up
	 * from a preset of 0x0800.
	 */
	public final static short TYPE_FIELD = 		0x0004;
	/**
	 * Marks a toggle or action slot. Most buttons start at 0x0800 or 0x0400, and the profiles that
	 * override them mostly write 1024. Because 0x0400 already equals 1024, an override on a button
	 * preset to 0x0400, such as (6,12) or (18,19), leaves its value unchanged.
	 */
	public final static short TYPE_BUTTON = 	0x0008;
	/**
	 * Marks the first entry of each non-menu group, and in the shown list it is always member 1.
	 * Unlike headers, group entries are turned into restrictions. Every override of a group entry
	 * in this file writes 240 (0x00F0), e.g. (5,1) goes from 0x0080 to 240 in all four profile
	 * methods.
	 */
	public final static short TYPE_GROUP =   	0x0010;

	// Master array
	public static ArrayList<UserRestrictionTemplate> array = null;
	
	/**
	 * Stores the five values as given, with no range check, so any short is accepted, including
	 * one that repeats an existing (group, member) pair. init needs the (short) casts because Java
	 * does not narrow an int literal when passing it as a method argument. Even the largest member
	 * number used, 1314, fits, since a short holds values up to 32767.
	 */
	public UserRestrictionTemplate(short groupID, short memberID, short type, short presetvalue, String text) {
		this.groupIdent = groupID;
		this.memberIdent = memberID;
		this.type = type;
		this.presetValue = presetvalue;
		this.text = text;
	}
	
	/**
	 * Builds the catalogue on the first call and returns the same list object on every later call.
	 * Whatever a caller adds, removes or edits in the returned list is therefore seen by all later
	 * users, including the restriction builders below. The order of the add calls becomes the list
	 * order, and that is the order every generated restriction list and every findRestrictionGroup
	 * result follows.
	 */
	public static ArrayList<UserRestrictionTemplate> init() {
		
		// The null test is the only guard against rebuilding. Because the field is public, setting
		// it back to null from outside would make the next call build a fresh list of new template
		// objects, and earlier results would keep the old ones.
		if( array != null)
			return array;
		
		// The field is assigned before the list is filled, so from here on array is no longer
		// null.
		array = new ArrayList<UserRestrictionTemplate>();
		
		// Group 1 holds the main menu sections. The header's member number (1 here) is the prefix
		// of the entries that follow it (11, 12 and 13). All three of these are preset to 0x0080,
		// which is 128, the same value the profile methods write when they open a menu entry, so
		// no profile needs to override them.
		array.add(new UserRestrictionTemplate((short)1, (short)1, TYPE_HEADER, (short)0, "Menu Info"));
		array.add(new UserRestrictionTemplate((short)1, (short)11, TYPE_MENU, (short)0x0080, "Info Panel"));
		array.add(new UserRestrictionTemplate((short)1, (short)12, TYPE_MENU, (short)0x0080, "User Preferences"));
		array.add(new UserRestrictionTemplate((short)1, (short)13, TYPE_MENU, (short)0x0080, "Help"));

		// Under header 2, the menu entries begin with 28 and then 21, and the section also holds
		// 30 to 37, so here member numbers neither follow the header prefix strictly nor run in
		// order. Nothing sorts the list, so findRestrictionGroup(1) returns them exactly in this
		// sequence.
		array.add(new UserRestrictionTemplate((short)1, (short)2, TYPE_HEADER, (short)0, "Menu Operational"));
		array.add(new UserRestrictionTemplate((short)1, (short)28, TYPE_MENU, (short)0x0080, "Today"));
		array.add(new UserRestrictionTemplate((short)1, (short)21, TYPE_MENU, (short)0x0080, "Select Day"));
		array.add(new UserRestrictionTemplate((short)1, (short)22, TYPE_MENU, (short)0x0080, "Select Pilot"));
		array.add(new UserRestrictionTemplate((short)1, (short)34, TYPE_MENU, (short)0x0080, "Select A/C Registration"));
		// The preset here is 0x0800 (2048). defaultAdminRestrictions, defaultInstrRestrictions and
		// defaultSoRestrictions each set (1,30) to 128. defaultRestrictions and
		// defaultTechRestrictions leave it at 2048.
		array.add(new UserRestrictionTemplate((short)1, (short)30, TYPE_MENU, (short)0x0800, "Select Selection"));
		array.add(new UserRestrictionTemplate((short)1, (short)23, TYPE_MENU, (short)0x0080, "Start Sequence"));
		// (1,24), (1,25), (1,62) and (1,63) are the group 1 menu pairs that all four profile
		// methods set to 128. Every other 0x0800 menu entry in group 1 is opened by at most three
		// of them.
		array.add(new UserRestrictionTemplate((short)1, (short)24, TYPE_MENU, (short)0x0800, "A/C Registration"));
		array.add(new UserRestrictionTemplate((short)1, (short)25, TYPE_MENU, (short)0x0800, "A/C Types"));
		array.add(new UserRestrictionTemplate((short)1, (short)26, TYPE_MENU, (short)0x0080, "Day Administration"));
		array.add(new UserRestrictionTemplate((short)1, (short)27, TYPE_MENU, (short)0x0080, "Intro's"));
		array.add(new UserRestrictionTemplate((short)1, (short)29, TYPE_MENU, (short)0x0080, "Graphical Overview"));
		// defaultInstrRestrictions is the only method that sets (1,31) and (1,32) to 128. In the
		// other profiles, as in defaultRestrictions, both keep the 0x0800 preset. The entries from
		// (1,33) to (1,37) that follow are named by no profile at all.
		array.add(new UserRestrictionTemplate((short)1, (short)31, TYPE_MENU, (short)0x0800, "Prof Check"));
		array.add(new UserRestrictionTemplate((short)1, (short)32, TYPE_MENU, (short)0x0800, "Prof Check Overview"));
		array.add(new UserRestrictionTemplate((short)1, (short)33, TYPE_MENU, (short)0x0800, "Safety Entry"));
		array.add(new UserRestrictionTemplate((short)1, (short)35, TYPE_MENU, (short)0x0800, "Select Layout"));
		array.add(new UserRestrictionTemplate((short)1, (short)36, TYPE_MENU, (short)0x0800, "New Overview"));
		array.add(new UserRestrictionTemplate((short)1, (short)37, TYPE_MENU, (short)0x0800, "Register Day"));
		// There is no header 3 in group 1, which shows that member numbers need not be contiguous.
		// What matters is that non-header pairs stay distinct: a repeated non-header pair would
		// yield two restrictions with the same key, and which of them an override changes would
		// then depend on how User.findUserRestriction searches.
		array.add(new UserRestrictionTemplate((short)1, (short)4, TYPE_HEADER, (short)0, "Menu Actions"));
		array.add(new UserRestrictionTemplate((short)1, (short)41, TYPE_MENU, (short)0x0080, "Add Flight"));
		// Only defaultAdminRestrictions sets (1,43) to 128. The menu entries preset to 0x0080
		// around it, such as 41, 42, 44, 45 and 46, are not named by any profile, so they stay at
		// 128 everywhere.
		array.add(new UserRestrictionTemplate((short)1, (short)43, TYPE_MENU, (short)0x0800, "Add Batch Flights"));
		array.add(new UserRestrictionTemplate((short)1, (short)42, TYPE_MENU, (short)0x0080, "Logout"));
		array.add(new UserRestrictionTemplate((short)1, (short)44, TYPE_MENU, (short)0x0080, "Login"));
		array.add(new UserRestrictionTemplate((short)1, (short)45, TYPE_MENU, (short)0x0080, "Close Subwindows"));
		array.add(new UserRestrictionTemplate((short)1, (short)46, TYPE_MENU, (short)0x0080, "Message Event"));
		// defaultAdminRestrictions sets every two-digit entry under header 5, from 51 to 59, to
		// 128. None of the three-digit entries 511 to 518 is named by any profile, so they stay at
		// 0x0800 in every generated list.
		array.add(new UserRestrictionTemplate((short)1, (short)5, TYPE_HEADER, (short)0, "Menu Administration"));
		// Header 5 has more than nine items. After 59 the numbering continues with three digits
		// (511 to 518) rather than 60, which by the same scheme would sit under header 6.
		array.add(new UserRestrictionTemplate((short)1, (short)51, TYPE_MENU, (short)0x0800, "Users"));
		array.add(new UserRestrictionTemplate((short)1, (short)52, TYPE_MENU, (short)0x0800, "System Preferences"));
		array.add(new UserRestrictionTemplate((short)1, (short)53, TYPE_MENU, (short)0x0800, "Revenue Flt Settings"));
		// Besides the full range opened by defaultAdminRestrictions, defaultInstrRestrictions
		// opens 51 and 54 to 57, and defaultSoRestrictions opens only 55, 56 and 57.
		// defaultTechRestrictions leaves this whole section at its presets.
		array.add(new UserRestrictionTemplate((short)1, (short)54, TYPE_MENU, (short)0x0800, "Revenue Flights"));
		array.add(new UserRestrictionTemplate((short)1, (short)55, TYPE_MENU, (short)0x0800, "Day Administration"));
		array.add(new UserRestrictionTemplate((short)1, (short)56, TYPE_MENU, (short)0x0800, "Finish Day"));
		array.add(new UserRestrictionTemplate((short)1, (short)57, TYPE_MENU, (short)0x0800, "Intro Management"));
		array.add(new UserRestrictionTemplate((short)1, (short)58, TYPE_MENU, (short)0x0800, "Print Template Management"));
		array.add(new UserRestrictionTemplate((short)1, (short)59, TYPE_MENU, (short)0x0800, "Fleet Planning"));
		// 515 is added before 514. Position in the list only affects the order of results, because
		// every lookup goes by the (group, member) value, not by index.
		array.add(new UserRestrictionTemplate((short)1, (short)511, TYPE_MENU, (short)0x0800, "Database Utilities"));
		array.add(new UserRestrictionTemplate((short)1, (short)512, TYPE_MENU, (short)0x0800, "Safety Center"));
		array.add(new UserRestrictionTemplate((short)1, (short)513, TYPE_MENU, (short)0x0800, "Revenue Recalculate All"));
		array.add(new UserRestrictionTemplate((short)1, (short)515, TYPE_MENU, (short)0x0800, "Revenue Calculate Period"));
		array.add(new UserRestrictionTemplate((short)1, (short)514, TYPE_MENU, (short)0x0800, "Message Center"));
		array.add(new UserRestrictionTemplate((short)1, (short)516, TYPE_MENU, (short)0x0800, "Organizations"));
		array.add(new UserRestrictionTemplate((short)1, (short)517, TYPE_MENU, (short)0x0800, "Locations"));
		array.add(new UserRestrictionTemplate((short)1, (short)518, TYPE_MENU, (short)0x0800, "Facilities"));
		// Headers are added with members 1, 2, 4, 5, 7, 6, 10 and 8 here, then 9, 11 and 12 in
		// other groups, and 13 back in group 1. Headers are recognised by type, not by number, so
		// this sequence has no effect on which restrictions are produced.
		array.add(new UserRestrictionTemplate((short)1, (short)7, TYPE_HEADER, (short)0, "Menu Rosters"));
		array.add(new UserRestrictionTemplate((short)1, (short)71, TYPE_MENU, (short)0x0080, "Rosters"));
		// (1,72) is set to 128 by defaultAdminRestrictions, defaultInstrRestrictions and
		// defaultTechRestrictions. (1,73) is set only by defaultAdminRestrictions, and (1,74) is
		// never overridden, so it keeps 0x0800 in every list.
		array.add(new UserRestrictionTemplate((short)1, (short)72, TYPE_MENU, (short)0x0800, "Toewijzingen"));
		array.add(new UserRestrictionTemplate((short)1, (short)73, TYPE_MENU, (short)0x0800, "Dag Toewijzingen"));
		array.add(new UserRestrictionTemplate((short)1, (short)74, TYPE_MENU, (short)0x0800, "Export naar Vliegdagen"));
		array.add(new UserRestrictionTemplate((short)1, (short)6, TYPE_HEADER, (short)0, "Menu Utilities"));
		// defaultAdminRestrictions is the only method that opens (1,61), (1,64) and (1,65). All
		// four profiles set (1,62) and (1,63) to 128. (1,66) and (1,67) keep 0x0800 throughout.
		array.add(new UserRestrictionTemplate((short)1, (short)61, TYPE_MENU, (short)0x0800, "Import"));
		array.add(new UserRestrictionTemplate((short)1, (short)62, TYPE_MENU, (short)0x0800, "Export"));
		array.add(new UserRestrictionTemplate((short)1, (short)63, TYPE_MENU, (short)0x0800, "Backup"));
		array.add(new UserRestrictionTemplate((short)1, (short)64, TYPE_MENU, (short)0x0800, "Restore"));
		array.add(new UserRestrictionTemplate((short)1, (short)65, TYPE_MENU, (short)0x0800, "Export Selected"));
		array.add(new UserRestrictionTemplate((short)1, (short)66, TYPE_MENU, (short)0x0800, "Consistency Check"));
		array.add(new UserRestrictionTemplate((short)1, (short)67, TYPE_MENU, (short)0x0800, "View Logging"));
		// The header with member 10 is followed by 101 and 102, the same prefix pattern with a
		// two-digit header. No profile names either entry, so both stay at 0x0800.
		array.add(new UserRestrictionTemplate((short)1, (short)10, TYPE_HEADER, (short)0, "Menu Maintenance"));
		array.add(new UserRestrictionTemplate((short)1, (short)101, TYPE_MENU, (short)0x0800, "Work Orders"));
		array.add(new UserRestrictionTemplate((short)1, (short)102, TYPE_MENU, (short)0x0800, "Orders"));
		array.add(new UserRestrictionTemplate((short)1, (short)8, TYPE_HEADER, (short)0, "Menu Print"));
		// (1,81) already starts at 0x0080, so when defaultAdminRestrictions writes 128 to it the
		// value does not change. (1,82) starts at 0x0800 and is opened by
		// defaultAdminRestrictions, defaultInstrRestrictions and defaultSoRestrictions.
		array.add(new UserRestrictionTemplate((short)1, (short)81, TYPE_MENU, (short)0x0080, "Print"));
		array.add(new UserRestrictionTemplate((short)1, (short)82, TYPE_MENU, (short)0x0800, "Print Selection"));

		// Intro menu
		array.add(new UserRestrictionTemplate((short)21, (short)9, TYPE_HEADER, (short)0, "Intro Menu Operational"));
		// Group 21 has a header with member 9 followed by the menu entries 91 to 94.
		// defaultAdminRestrictions, defaultInstrRestrictions and defaultSoRestrictions set 91, 92
		// and 93 to 128. (21,94) is named by none of them, and defaultTechRestrictions touches
		// none of this group.
		array.add(new UserRestrictionTemplate((short)21, (short)91, TYPE_MENU, (short)0x0800, "Add Intro"));
		array.add(new UserRestrictionTemplate((short)21, (short)92, TYPE_MENU, (short)0x0800, "Select Day"));
		array.add(new UserRestrictionTemplate((short)21, (short)93, TYPE_MENU, (short)0x0800, "Show All"));
		array.add(new UserRestrictionTemplate((short)21, (short)94, TYPE_MENU, (short)0x0800, "Select Layout"));
		// Maintenance menu
		array.add(new UserRestrictionTemplate((short)27, (short)11, TYPE_HEADER, (short)0, "Maintenance Menu"));
		// Groups 27 and 28 repeat the header-plus-menu layout, with headers 11 and 12 prefixing
		// their entries. No override call names either group, so every profile carries their
		// 0x0800 presets unchanged.
		array.add(new UserRestrictionTemplate((short)27, (short)111, TYPE_MENU, (short)0x0800, "Select AC Reg"));
		array.add(new UserRestrictionTemplate((short)27, (short)112, TYPE_MENU, (short)0x0800, "Select All"));
		array.add(new UserRestrictionTemplate((short)27, (short)113, TYPE_MENU, (short)0x0800, "Add WorkOrder"));
		array.add(new UserRestrictionTemplate((short)27, (short)114, TYPE_MENU, (short)0x0800, "Material Orders"));
		array.add(new UserRestrictionTemplate((short)27, (short)115, TYPE_MENU, (short)0x0800, "Sort Selector"));
		// Material menu
		array.add(new UserRestrictionTemplate((short)28, (short)12, TYPE_HEADER, (short)0, "Material Menu"));
		array.add(new UserRestrictionTemplate((short)28, (short)121, TYPE_MENU, (short)0x0800, "Select AC Reg"));
		array.add(new UserRestrictionTemplate((short)28, (short)122, TYPE_MENU, (short)0x0800, "Select All"));
		array.add(new UserRestrictionTemplate((short)28, (short)123, TYPE_MENU, (short)0x0800, "Add MaterialOrder"));
		array.add(new UserRestrictionTemplate((short)28, (short)124, TYPE_MENU, (short)0x0800, "Suppliers"));
		// Kantine menu
		array.add(new UserRestrictionTemplate((short)1, (short)13, TYPE_HEADER, (short)0, "Kantine Menu"));
		// The Kantine header reuses group 1 with member 13, the same pair as the Help entry added
		// earlier. Headers are skipped, so only Help becomes a (1,13) restriction.
		// findRestrictionGroup(1), however, returns both templates under that key.
		array.add(new UserRestrictionTemplate((short)1, (short)131, TYPE_MENU, (short)0x0800, "Select Kantine Kasboek"));
		array.add(new UserRestrictionTemplate((short)1, (short)132, TYPE_MENU, (short)0x0800, "Select Persoonlijk Kasboek"));
		array.add(new UserRestrictionTemplate((short)1, (short)133, TYPE_MENU, (short)0x0800, "Select Inkoop"));
		array.add(new UserRestrictionTemplate((short)1, (short)134, TYPE_MENU, (short)0x0800, "Select Voorraad"));
		array.add(new UserRestrictionTemplate((short)1, (short)135, TYPE_MENU, (short)0x0800, "Select Artikelen"));
		array.add(new UserRestrictionTemplate((short)1, (short)136, TYPE_MENU, (short)0x0800, "Select Datum"));
		array.add(new UserRestrictionTemplate((short)1, (short)137, TYPE_MENU, (short)0x0800, "Select Gebruiker"));
		// After 139 this section continues with 1311 to 1314, the same scheme described for header
		// 5. 1314 is added ahead of 138, so here too the list order differs from the number order.
		// No profile overrides any Kantine entry.
		array.add(new UserRestrictionTemplate((short)1, (short)1314, TYPE_MENU, (short)0x0800, "Select Saldo per Gebruiker"));
		array.add(new UserRestrictionTemplate((short)1, (short)138, TYPE_MENU, (short)0x0800, "Add Artikel"));
		array.add(new UserRestrictionTemplate((short)1, (short)139, TYPE_MENU, (short)0x0800, "Add Kantine Kasboekentry"));
		array.add(new UserRestrictionTemplate((short)1, (short)1311, TYPE_MENU, (short)0x0800, "Add Pers. Kasboekentry"));
		array.add(new UserRestrictionTemplate((short)1, (short)1312, TYPE_MENU, (short)0x0800, "Add Inkoop"));
		array.add(new UserRestrictionTemplate((short)1, (short)1313, TYPE_MENU, (short)0x0800, "Add Voorraad"));

		// User preferences
		array.add(new UserRestrictionTemplate((short)2, (short)1, TYPE_GROUP, (short)0x0020, "User Preferences"));
		// The group entry (2,1) just above carries the only 0x0020 preset in the list.
		// defaultInstrRestrictions raises it to 240. defaultAdminRestrictions, which also touches
		// group 2, leaves that entry at 32.
		array.add(new UserRestrictionTemplate((short)2, (short)2, TYPE_BUTTON, (short)0x0800, "Date Format"));
		array.add(new UserRestrictionTemplate((short)2, (short)3, TYPE_BUTTON, (short)0x0800, "Time Format"));
		// Member 12 is added between 3 and 4. Moving an entry only changes list order; the (group,
		// member) pair is what has to stay stable for stored restrictions and overrides to match.
		array.add(new UserRestrictionTemplate((short)2, (short)12, TYPE_BUTTON, (short)0x0400, "Change Password"));
		array.add(new UserRestrictionTemplate((short)2, (short)4, TYPE_BUTTON, (short)0x0400, "Close window after Accept"));
		array.add(new UserRestrictionTemplate((short)2, (short)5, TYPE_BUTTON, (short)0x0400, "Popup after Error"));
		array.add(new UserRestrictionTemplate((short)2, (short)6, TYPE_BUTTON, (short)0x0400, "Font"));
		array.add(new UserRestrictionTemplate((short)2, (short)7, TYPE_BUTTON, (short)0x0400, "Overview Colors"));
		// Field presets in this group are 0x0100, i.e. 256. The only group 2 field any profile
		// names is (2,20), which defaultInstrRestrictions writes as 256, the same as its preset,
		// so its value does not change.
		array.add(new UserRestrictionTemplate((short)2, (short)8, TYPE_FIELD, (short)0x0100, "Scroll Range"));
		array.add(new UserRestrictionTemplate((short)2, (short)9, TYPE_BUTTON, (short)0x0400, "Auto Update"));
		array.add(new UserRestrictionTemplate((short)2, (short)10, TYPE_BUTTON, (short)0x0400, "Time Spacing"));
		array.add(new UserRestrictionTemplate((short)2, (short)11, TYPE_BUTTON, (short)0x0400, "Browser"));
		array.add(new UserRestrictionTemplate((short)2, (short)13, TYPE_BUTTON, (short)0x0400, "Simple Mode"));
		// defaultAdminRestrictions and defaultInstrRestrictions both lower (2,14) and (2,15) from
		// 0x0800 (2048) to 1024. Only defaultInstrRestrictions does the same for (2,16) and
		// (2,17).
		array.add(new UserRestrictionTemplate((short)2, (short)14, TYPE_BUTTON, (short)0x0800, "Select Proficiency Simple"));
		array.add(new UserRestrictionTemplate((short)2, (short)15, TYPE_BUTTON, (short)0x0800, "Show Syllabus Briefings"));
		array.add(new UserRestrictionTemplate((short)2, (short)16, TYPE_BUTTON, (short)0x0800, "Inhibit Prof Results"));
		array.add(new UserRestrictionTemplate((short)2, (short)17, TYPE_BUTTON, (short)0x0800, "Inhibit Prof Briefings"));
		array.add(new UserRestrictionTemplate((short)2, (short)18, TYPE_BUTTON, (short)0x0400, "Select Auto Logoff"));
		array.add(new UserRestrictionTemplate((short)2, (short)19, TYPE_FIELD, (short)0x0100, "Set Auto Logoff Time"));
		array.add(new UserRestrictionTemplate((short)2, (short)20, TYPE_FIELD, (short)0x0100, "Prof Check History"));

		// Set Date
		array.add(new UserRestrictionTemplate((short)4, (short)1, TYPE_GROUP, (short)0x00F0, "Set Date"));
		// A/C Type details
		array.add(new UserRestrictionTemplate((short)5, (short)1, TYPE_GROUP, (short)0x0080, "A/C Type"));
		// Group 4 above consists of its group entry alone, preset to 0x00F0, and no profile names
		// it. Group 5 is handled the same way by all four profile methods: (5,1) goes from 0x0080
		// to 240, fields 2 to 4 go from 0x0800 to 256, and the button (5,5) goes to 1024.
		array.add(new UserRestrictionTemplate((short)5, (short)2, TYPE_FIELD, (short)0x0800, "ICAO"));
		array.add(new UserRestrictionTemplate((short)5, (short)3, TYPE_FIELD, (short)0x0800, "Nickname"));
		array.add(new UserRestrictionTemplate((short)5, (short)4, TYPE_FIELD, (short)0x0800, "Seats"));
		array.add(new UserRestrictionTemplate((short)5, (short)5, TYPE_BUTTON, (short)0x0800, "TMG"));
		// A/C Registration details
		array.add(new UserRestrictionTemplate((short)6, (short)1, TYPE_GROUP, (short)0x0080, "A/C Registration"));
		// The profiles treat group 6 differently. (6,3) becomes 1024 in defaultAdminRestrictions
		// but 128 in defaultInstrRestrictions, defaultSoRestrictions and defaultTechRestrictions.
		// (6,2), (6,4), (6,15), (6,16) and (6,17) are named by none, so they keep their presets
		// everywhere.
		array.add(new UserRestrictionTemplate((short)6, (short)2, TYPE_BUTTON, (short)0x0400, "Show A/C Type"));
		array.add(new UserRestrictionTemplate((short)6, (short)3, TYPE_BUTTON, (short)0x0800, "Select A/C Type"));
		array.add(new UserRestrictionTemplate((short)6, (short)4, TYPE_BUTTON, (short)0x0400, "Show Owner"));
		array.add(new UserRestrictionTemplate((short)6, (short)5, TYPE_BUTTON, (short)0x0800, "Select Owner"));
		array.add(new UserRestrictionTemplate((short)6, (short)6, TYPE_FIELD, (short)0x0200, "Contest Ident"));
		array.add(new UserRestrictionTemplate((short)6, (short)7, TYPE_BUTTON, (short)0x0800, "Rating Required"));
		array.add(new UserRestrictionTemplate((short)6, (short)8, TYPE_BUTTON, (short)0x0800, "Private Owned"));
		array.add(new UserRestrictionTemplate((short)6, (short)9, TYPE_BUTTON, (short)0x0800, "Engine"));
		// (6,15) and (6,16) are added ahead of (6,10). defaultInstrRestrictions does not name
		// (6,13), and defaultSoRestrictions does not name (6,10), (6,11) or (6,13), so those keep
		// 0x0200 (512). defaultAdminRestrictions and defaultTechRestrictions write 256 to all of
		// them.
		array.add(new UserRestrictionTemplate((short)6, (short)15, TYPE_FIELD, (short)0x0200, "Epoch Hours"));
		array.add(new UserRestrictionTemplate((short)6, (short)16, TYPE_FIELD, (short)0x0200, "Epoch Starts"));
		array.add(new UserRestrictionTemplate((short)6, (short)10, TYPE_FIELD, (short)0x0200, "Flight Hours"));
		array.add(new UserRestrictionTemplate((short)6, (short)11, TYPE_FIELD, (short)0x0200, "Starts"));
		array.add(new UserRestrictionTemplate((short)6, (short)12, TYPE_BUTTON, (short)0x0400, "Technical"));
		array.add(new UserRestrictionTemplate((short)6, (short)13, TYPE_FIELD, (short)0x0200, "Serial Nr"));
		array.add(new UserRestrictionTemplate((short)6, (short)14, TYPE_FIELD, (short)0x0200, "Club Name"));
		array.add(new UserRestrictionTemplate((short)6, (short)17, TYPE_BUTTON, (short)0x0400, "No Glider"));
		// Technical details
		array.add(new UserRestrictionTemplate((short)7, (short)1, TYPE_GROUP, (short)0x0800, "Technical"));
		// defaultAdminRestrictions, defaultInstrRestrictions and defaultTechRestrictions all set
		// the group 7 fields 2 to 12 from 0x0200 to 256 and the group entry (7,1) from 0x0800 to
		// 240. Only defaultAdminRestrictions also sets the buttons 13 and 14 to 1024.
		// defaultSoRestrictions leaves group 7 alone.
		array.add(new UserRestrictionTemplate((short)7, (short)2, TYPE_FIELD, (short)0x0200, "Last Date"));
		array.add(new UserRestrictionTemplate((short)7, (short)3, TYPE_FIELD, (short)0x0200, "Last Hours"));
		array.add(new UserRestrictionTemplate((short)7, (short)4, TYPE_FIELD, (short)0x0200, "Last Starts"));
		array.add(new UserRestrictionTemplate((short)7, (short)5, TYPE_FIELD, (short)0x0200, "Next Date"));
		array.add(new UserRestrictionTemplate((short)7, (short)6, TYPE_FIELD, (short)0x0200, "Next Hours"));
		array.add(new UserRestrictionTemplate((short)7, (short)7, TYPE_FIELD, (short)0x0200, "Next Starts"));
		array.add(new UserRestrictionTemplate((short)7, (short)8, TYPE_FIELD, (short)0x0200, "Flight Days"));
		array.add(new UserRestrictionTemplate((short)7, (short)9, TYPE_FIELD, (short)0x0200, "Notification Date"));
		array.add(new UserRestrictionTemplate((short)7, (short)10, TYPE_FIELD, (short)0x0200, "Notification Hours"));
		array.add(new UserRestrictionTemplate((short)7, (short)11, TYPE_FIELD, (short)0x0200, "Notification Starts"));
		array.add(new UserRestrictionTemplate((short)7, (short)12, TYPE_FIELD, (short)0x0200, "Notification Days"));
		array.add(new UserRestrictionTemplate((short)7, (short)13, TYPE_BUTTON, (short)0x0800, "Relative Figures"));
		array.add(new UserRestrictionTemplate((short)7, (short)14, TYPE_BUTTON, (short)0x0800, "Accomplished"));
		// Flight details
		array.add(new UserRestrictionTemplate((short)3, (short)1, TYPE_GROUP, (short)0x00F0, "Flight"));
		// The group entry (3,1) is preset to 0x00F0, which equals 240, so the 240 that
		// defaultAdminRestrictions and defaultInstrRestrictions write to it changes nothing. Those
		// two also move (3,20) from 0x0800 to 256. Every other group 3 entry keeps its preset in
		// every profile.
		array.add(new UserRestrictionTemplate((short)3, (short)2, TYPE_FIELD, (short)0x0200, "Date"));
		array.add(new UserRestrictionTemplate((short)3, (short)3, TYPE_FIELD, (short)0x0100, "ATD"));
		array.add(new UserRestrictionTemplate((short)3, (short)4, TYPE_FIELD, (short)0x0100, "ATA"));
		array.add(new UserRestrictionTemplate((short)3, (short)5, TYPE_FIELD, (short)0x0200, "Duration"));
		array.add(new UserRestrictionTemplate((short)3, (short)6, TYPE_FIELD, (short)0x0200, "Flight Nr"));
		// Each show/select pair is added with the higher member first (8 before 7, 10 before 9,
		// and so on to 16 before 15). findRestrictionGroup(3) returns them in this order, not
		// sorted.
		array.add(new UserRestrictionTemplate((short)3, (short)8, TYPE_BUTTON, (short)0x0400, "Show AC Type"));
		array.add(new UserRestrictionTemplate((short)3, (short)7, TYPE_BUTTON, (short)0x0800, "Select AC Type"));
		array.add(new UserRestrictionTemplate((short)3, (short)10, TYPE_BUTTON, (short)0x0400, "Show AC Reg"));
		array.add(new UserRestrictionTemplate((short)3, (short)9, TYPE_BUTTON, (short)0x0400, "Select AC Reg"));
		array.add(new UserRestrictionTemplate((short)3, (short)12, TYPE_BUTTON, (short)0x0400, "Show Pilot in Command"));
		array.add(new UserRestrictionTemplate((short)3, (short)11, TYPE_BUTTON, (short)0x0400, "Select Pilot in Command"));
		array.add(new UserRestrictionTemplate((short)3, (short)14, TYPE_BUTTON, (short)0x0400, "Show AC 2nd Pilot"));
		array.add(new UserRestrictionTemplate((short)3, (short)13, TYPE_BUTTON, (short)0x0400, "Select 2nd Pilot"));
		array.add(new UserRestrictionTemplate((short)3, (short)16, TYPE_BUTTON, (short)0x0400, "Show Instructor"));
		array.add(new UserRestrictionTemplate((short)3, (short)15, TYPE_BUTTON, (short)0x0400, "Select Instructor"));
		array.add(new UserRestrictionTemplate((short)3, (short)17, TYPE_BUTTON, (short)0x0400, "Select Kind of Flight"));
		array.add(new UserRestrictionTemplate((short)3, (short)18, TYPE_BUTTON, (short)0x0400, "Select Start Method"));
		array.add(new UserRestrictionTemplate((short)3, (short)19, TYPE_FIELD, (short)0x0100, "Remarks"));
		array.add(new UserRestrictionTemplate((short)3, (short)20, TYPE_FIELD, (short)0x0800, "Instructor Remarks"));
		array.add(new UserRestrictionTemplate((short)3, (short)21, TYPE_FIELD, (short)0x0100, "Intro Name"));
		array.add(new UserRestrictionTemplate((short)3, (short)22, TYPE_FIELD, (short)0x0100, "Intro Voucher"));
		array.add(new UserRestrictionTemplate((short)3, (short)23, TYPE_BUTTON, (short)0x0400, "Intro Is Paid"));
		array.add(new UserRestrictionTemplate((short)3, (short)24, TYPE_BUTTON, (short)0x0400, "Intro Own Start"));
		array.add(new UserRestrictionTemplate((short)3, (short)25, TYPE_BUTTON, (short)0x0400, "Intro Club Start"));
		array.add(new UserRestrictionTemplate((short)3, (short)26, TYPE_FIELD, (short)0x0100, "Start Location"));
		array.add(new UserRestrictionTemplate((short)3, (short)27, TYPE_FIELD, (short)0x0100, "Landing Location"));
		array.add(new UserRestrictionTemplate((short)3, (short)28, TYPE_FIELD, (short)0x0100, "Aerotow Height"));
		array.add(new UserRestrictionTemplate((short)3, (short)29, TYPE_FIELD, (short)0x0100, "Aerotow Duration"));
		array.add(new UserRestrictionTemplate((short)3, (short)30, TYPE_BUTTON, (short)0x0400, "Select Intro"));
		array.add(new UserRestrictionTemplate((short)3, (short)31, TYPE_FIELD, (short)0x0100, "Engine Minutes"));

		// Revenue Settings
		array.add(new UserRestrictionTemplate((short)14, (short)1, TYPE_GROUP, (short)0x0800, "Revenue Flight Settings"));
		// Only defaultAdminRestrictions overrides group 14. It sets the group entry to 240, fields
		// 2 to 4 and 11 to 26 to 256, and most buttons to 1024. (14,39), (14,40) and (14,41) are
		// missing from its list and keep 0x0800. Example: (14,13) starts at 0x0200 = 512, becomes
		// 256 there, and stays 512 in every other profile.
		array.add(new UserRestrictionTemplate((short)14, (short)2, TYPE_FIELD, (short)0x0200, "Valid From Date"));
		array.add(new UserRestrictionTemplate((short)14, (short)3, TYPE_FIELD, (short)0x0200, "Valid Till Date"));
		array.add(new UserRestrictionTemplate((short)14, (short)4, TYPE_FIELD, (short)0x0200, "Description"));
		array.add(new UserRestrictionTemplate((short)14, (short)5, TYPE_BUTTON, (short)0x0800, "Winch Start"));
		array.add(new UserRestrictionTemplate((short)14, (short)6, TYPE_BUTTON, (short)0x0800, "Aerotow Start"));
		array.add(new UserRestrictionTemplate((short)14, (short)7, TYPE_BUTTON, (short)0x0800, "Self Start"));
		array.add(new UserRestrictionTemplate((short)14, (short)8, TYPE_BUTTON, (short)0x0800, "No Subscription"));
		array.add(new UserRestrictionTemplate((short)14, (short)9, TYPE_BUTTON, (short)0x0800, "No Member"));
		array.add(new UserRestrictionTemplate((short)14, (short)36, TYPE_BUTTON, (short)0x0800, "Honor Member"));
		array.add(new UserRestrictionTemplate((short)14, (short)37, TYPE_BUTTON, (short)0x0800, "Admin Member"));
		array.add(new UserRestrictionTemplate((short)14, (short)38, TYPE_BUTTON, (short)0x0800, "Temp Member"));
		array.add(new UserRestrictionTemplate((short)14, (short)39, TYPE_BUTTON, (short)0x0800, "Course Member"));
		array.add(new UserRestrictionTemplate((short)14, (short)40, TYPE_BUTTON, (short)0x0800, "Private AC"));
		array.add(new UserRestrictionTemplate((short)14, (short)10, TYPE_BUTTON, (short)0x0800, "Flight Duration"));
		array.add(new UserRestrictionTemplate((short)14, (short)41, TYPE_BUTTON, (short)0x0800, "Club AC"));
		array.add(new UserRestrictionTemplate((short)14, (short)33, TYPE_BUTTON, (short)0x0800, "Set A/C Registration"));
		array.add(new UserRestrictionTemplate((short)14, (short)11, TYPE_FIELD, (short)0x0200, "Time Units"));
		array.add(new UserRestrictionTemplate((short)14, (short)12, TYPE_FIELD, (short)0x0200, "Free Time"));
		array.add(new UserRestrictionTemplate((short)14, (short)13, TYPE_FIELD, (short)0x0200, "Initial Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)14, TYPE_FIELD, (short)0x0200, "Unit Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)15, TYPE_FIELD, (short)0x0200, "Min Flight Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)16, TYPE_FIELD, (short)0x0200, "Max Flight Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)17, TYPE_FIELD, (short)0x0200, "Min Day Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)18, TYPE_FIELD, (short)0x0200, "Max Day Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)19, TYPE_FIELD, (short)0x0200, "Min Week Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)20, TYPE_FIELD, (short)0x0200, "Max Week Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)21, TYPE_FIELD, (short)0x0200, "Min 4 Weeks Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)22, TYPE_FIELD, (short)0x0200, "Max 4 Weeks Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)23, TYPE_FIELD, (short)0x0200, "Min Quarter Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)24, TYPE_FIELD, (short)0x0200, "Max Quarter Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)25, TYPE_FIELD, (short)0x0200, "Min Year Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)26, TYPE_FIELD, (short)0x0200, "Max Year Price"));
		array.add(new UserRestrictionTemplate((short)14, (short)27, TYPE_BUTTON, (short)0x0800, "Flight Active"));
		array.add(new UserRestrictionTemplate((short)14, (short)28, TYPE_BUTTON, (short)0x0800, "Day Active"));
		array.add(new UserRestrictionTemplate((short)14, (short)29, TYPE_BUTTON, (short)0x0800, "Week Active"));
		array.add(new UserRestrictionTemplate((short)14, (short)30, TYPE_BUTTON, (short)0x0800, "4 Weeks Active"));
		array.add(new UserRestrictionTemplate((short)14, (short)31, TYPE_BUTTON, (short)0x0800, "Quarter Active"));
		array.add(new UserRestrictionTemplate((short)14, (short)32, TYPE_BUTTON, (short)0x0800, "Year Active"));
		array.add(new UserRestrictionTemplate((short)14, (short)34, TYPE_BUTTON, (short)0x0800, "Instruction Flight"));
		array.add(new UserRestrictionTemplate((short)14, (short)35, TYPE_BUTTON, (short)0x0800, "No Instruction Flight"));
		// Revenue Flights
		array.add(new UserRestrictionTemplate((short)15, (short)1, TYPE_GROUP, (short)0x0800, "Revenue Flight"));
		// Group 15 is touched only by defaultAdminRestrictions, which sets (15,1) from 0x0800 to
		// 240 and (15,2) from 0x0200 to 256.
		array.add(new UserRestrictionTemplate((short)15, (short)2, TYPE_FIELD, (short)0x0200, "Adjusted Amount"));
		// Start sequence
		array.add(new UserRestrictionTemplate((short)16, (short)1, TYPE_GROUP, (short)0x00F0, "Start Sequence"));
		// Group 16, whose group entry is preset to 0x00F0, is never overridden, so every profile
		// carries these presets unchanged. Group 41, at the end of init, repeats the same members
		// with the same kinds and presets.
		array.add(new UserRestrictionTemplate((short)16, (short)2, TYPE_BUTTON, (short)0x0400, "Show Pilot"));
		array.add(new UserRestrictionTemplate((short)16, (short)3, TYPE_BUTTON, (short)0x0400, "Select Pilot"));
		array.add(new UserRestrictionTemplate((short)16, (short)4, TYPE_BUTTON, (short)0x0400, "Show AC Type"));
		array.add(new UserRestrictionTemplate((short)16, (short)5, TYPE_BUTTON, (short)0x0400, "Select AC Type"));
		array.add(new UserRestrictionTemplate((short)16, (short)6, TYPE_FIELD, (short)0x0100, "Available From"));
		array.add(new UserRestrictionTemplate((short)16, (short)7, TYPE_FIELD, (short)0x0100, "Available Till"));
		array.add(new UserRestrictionTemplate((short)16, (short)8, TYPE_FIELD, (short)0x0100, "Remarks"));
		array.add(new UserRestrictionTemplate((short)16, (short)9, TYPE_BUTTON, (short)0x0400, "Swap Entries"));
		
		// Day administration 
		array.add(new UserRestrictionTemplate((short)17, (short)1, TYPE_GROUP, (short)0x0800, "Day Admin"));
		// Group 17 pairs each show button (members 2 to 11, preset 0x0400) with a select button
		// ten higher (12 to 21, preset 0x0800). defaultAdminRestrictions, defaultInstrRestrictions
		// and defaultSoRestrictions set every select button to 1024 and leave the show buttons
		// alone, which already equal 1024. In those profiles both halves of each pair therefore
		// end up at the same value.
		array.add(new UserRestrictionTemplate((short)17, (short)2, TYPE_BUTTON, (short)0x0400, "Show Controlling Instructor 1"));
		array.add(new UserRestrictionTemplate((short)17, (short)12, TYPE_BUTTON, (short)0x0800, "Select Controlling Instructor 1"));
		array.add(new UserRestrictionTemplate((short)17, (short)3, TYPE_BUTTON, (short)0x0400, "Show Controlling Instructor 2"));
		array.add(new UserRestrictionTemplate((short)17, (short)13, TYPE_BUTTON, (short)0x0800, "Select Controlling Instructor 2"));
		array.add(new UserRestrictionTemplate((short)17, (short)4, TYPE_BUTTON, (short)0x0400, "Show Instructor 1"));
		array.add(new UserRestrictionTemplate((short)17, (short)14, TYPE_BUTTON, (short)0x0800, "Select Instructor 1"));
		array.add(new UserRestrictionTemplate((short)17, (short)5, TYPE_BUTTON, (short)0x0400, "Show Instructor 2"));
		array.add(new UserRestrictionTemplate((short)17, (short)15, TYPE_BUTTON, (short)0x0800, "Select Instructor 2"));
		array.add(new UserRestrictionTemplate((short)17, (short)6, TYPE_BUTTON, (short)0x0400, "Show Instructor 3"));
		array.add(new UserRestrictionTemplate((short)17, (short)16, TYPE_BUTTON, (short)0x0800, "Select Instructor 3"));
		array.add(new UserRestrictionTemplate((short)17, (short)7, TYPE_BUTTON, (short)0x0400, "Show Instructor 4"));
		array.add(new UserRestrictionTemplate((short)17, (short)17, TYPE_BUTTON, (short)0x0800, "Select Instructor 4"));
		array.add(new UserRestrictionTemplate((short)17, (short)8, TYPE_BUTTON, (short)0x0400, "Show Instructor 5"));
		array.add(new UserRestrictionTemplate((short)17, (short)18, TYPE_BUTTON, (short)0x0800, "Select Instructor 5"));
		array.add(new UserRestrictionTemplate((short)17, (short)9, TYPE_BUTTON, (short)0x0400, "Show Start Officer 1"));
		array.add(new UserRestrictionTemplate((short)17, (short)19, TYPE_BUTTON, (short)0x0800, "Select Start Officer 1"));
		array.add(new UserRestrictionTemplate((short)17, (short)10, TYPE_BUTTON, (short)0x0400, "Show Start Officer 2"));
		array.add(new UserRestrictionTemplate((short)17, (short)20, TYPE_BUTTON, (short)0x0800, "Select Start Officer 2"));
		array.add(new UserRestrictionTemplate((short)17, (short)11, TYPE_BUTTON, (short)0x0400, "Show Responsible Pilot"));
		array.add(new UserRestrictionTemplate((short)17, (short)21, TYPE_BUTTON, (short)0x0800, "Select Responsible Pilot"));
		// In the same three profiles, fields 22 to 34 go from 0x0200 to 256 and the button (17,31)
		// goes to 1024. (17,35) is added among these fields, but only defaultInstrRestrictions and
		// defaultSoRestrictions name it, so defaultAdminRestrictions leaves it at 0x0200.
		array.add(new UserRestrictionTemplate((short)17, (short)22, TYPE_FIELD, (short)0x0200, "Wind Direction"));
		array.add(new UserRestrictionTemplate((short)17, (short)23, TYPE_FIELD, (short)0x0200, "Wind Strength"));
		array.add(new UserRestrictionTemplate((short)17, (short)35, TYPE_FIELD, (short)0x0200, "Visibility"));
		array.add(new UserRestrictionTemplate((short)17, (short)24, TYPE_FIELD, (short)0x0200, "Cloudbase"));
		array.add(new UserRestrictionTemplate((short)17, (short)25, TYPE_FIELD, (short)0x0200, "Cloud Coverage"));
		array.add(new UserRestrictionTemplate((short)17, (short)26, TYPE_FIELD, (short)0x0200, "Temperature"));
		array.add(new UserRestrictionTemplate((short)17, (short)27, TYPE_FIELD, (short)0x0200, "Remarks"));
		array.add(new UserRestrictionTemplate((short)17, (short)28, TYPE_FIELD, (short)0x0200, "Start Equipment Remarks"));
		array.add(new UserRestrictionTemplate((short)17, (short)29, TYPE_FIELD, (short)0x0200, "UDP Sunrise"));
		array.add(new UserRestrictionTemplate((short)17, (short)30, TYPE_FIELD, (short)0x0200, "UDP Sunset"));
		array.add(new UserRestrictionTemplate((short)17, (short)31, TYPE_BUTTON, (short)0x0400, "Select Winchman"));
		array.add(new UserRestrictionTemplate((short)17, (short)32, TYPE_FIELD, (short)0x0200, "Starttime Winch"));
		array.add(new UserRestrictionTemplate((short)17, (short)33, TYPE_FIELD, (short)0x0200, "Endtime Winch"));
		array.add(new UserRestrictionTemplate((short)17, (short)34, TYPE_FIELD, (short)0x0200, "Start Direction"));
		
		// Intro's
		array.add(new UserRestrictionTemplate((short)18, (short)1, TYPE_GROUP, (short)0x0080, "Intro Booking"));
		// defaultAdminRestrictions, defaultInstrRestrictions and defaultSoRestrictions override
		// group 18 the same way, except that defaultSoRestrictions does not name (18,27). None of
		// them names (18,20), so it keeps 0x0800 everywhere.
		array.add(new UserRestrictionTemplate((short)18, (short)2, TYPE_FIELD, (short)0x0200, "Reference Name"));
		array.add(new UserRestrictionTemplate((short)18, (short)3, TYPE_BUTTON, (short)0x0800, "Set Execution Date"));
		array.add(new UserRestrictionTemplate((short)18, (short)5, TYPE_FIELD, (short)0x0200, "Time From"));
		array.add(new UserRestrictionTemplate((short)18, (short)6, TYPE_FIELD, (short)0x0200, "Time Till"));
		array.add(new UserRestrictionTemplate((short)18, (short)4, TYPE_BUTTON, (short)0x0800, "Set Alternate Date"));
		array.add(new UserRestrictionTemplate((short)18, (short)7, TYPE_BUTTON, (short)0x0800, "Set Execution on Alternate"));
		array.add(new UserRestrictionTemplate((short)18, (short)8, TYPE_FIELD, (short)0x0200, "Nr of Intro's"));
		array.add(new UserRestrictionTemplate((short)18, (short)9, TYPE_FIELD, (short)0x0200, "Nr of Starts"));
		array.add(new UserRestrictionTemplate((short)18, (short)10, TYPE_FIELD, (short)0x0200, "Agreed Amount"));
		array.add(new UserRestrictionTemplate((short)18, (short)11, TYPE_BUTTON, (short)0x0800, "Set Paid"));
		array.add(new UserRestrictionTemplate((short)18, (short)12, TYPE_BUTTON, (short)0x0800, "Set Whole Day"));
		array.add(new UserRestrictionTemplate((short)18, (short)13, TYPE_BUTTON, (short)0x0800, "Set Confirmed"));
		array.add(new UserRestrictionTemplate((short)18, (short)14, TYPE_BUTTON, (short)0x0800, "Set Cancelled"));
		array.add(new UserRestrictionTemplate((short)18, (short)15, TYPE_BUTTON, (short)0x0800, "Set Accomplished"));
		array.add(new UserRestrictionTemplate((short)18, (short)16, TYPE_BUTTON, (short)0x0800, "Set Winch Start"));
		array.add(new UserRestrictionTemplate((short)18, (short)17, TYPE_BUTTON, (short)0x0800, "Set Aerotow Start"));
		array.add(new UserRestrictionTemplate((short)18, (short)18, TYPE_FIELD, (short)0x0200, "Voucher"));
		array.add(new UserRestrictionTemplate((short)18, (short)19, TYPE_BUTTON, (short)0x0400, "Show Member"));
		array.add(new UserRestrictionTemplate((short)18, (short)20, TYPE_BUTTON, (short)0x0800, "Set Member"));
		array.add(new UserRestrictionTemplate((short)18, (short)27, TYPE_BUTTON, (short)0x0800, "Club Flight"));
		array.add(new UserRestrictionTemplate((short)18, (short)21, TYPE_FIELD, (short)0x0200, "Intro Name"));
		array.add(new UserRestrictionTemplate((short)18, (short)22, TYPE_FIELD, (short)0x0200, "Organization Name"));
		array.add(new UserRestrictionTemplate((short)18, (short)23, TYPE_FIELD, (short)0x0200, "Tel Nr"));
		array.add(new UserRestrictionTemplate((short)18, (short)24, TYPE_FIELD, (short)0x0200, "Email"));
		array.add(new UserRestrictionTemplate((short)18, (short)25, TYPE_FIELD, (short)0x0200, "Contact info"));
		array.add(new UserRestrictionTemplate((short)18, (short)26, TYPE_FIELD, (short)0x0200, "Remarks"));
		
		// Roster
		array.add(new UserRestrictionTemplate((short)20, (short)1, TYPE_GROUP, (short)0x0080, "Roster"));
		// All four profiles override group 20 the same way, except that defaultSoRestrictions
		// leaves (20,17) at 0x0800. (20,2) and (20,3) are named by none, so they keep their
		// presets in every list.
		array.add(new UserRestrictionTemplate((short)20, (short)2, TYPE_FIELD, (short)0x0200, "Name"));
		array.add(new UserRestrictionTemplate((short)20, (short)3, TYPE_BUTTON, (short)0x0400, "Show Assignment"));
		array.add(new UserRestrictionTemplate((short)20, (short)4, TYPE_BUTTON, (short)0x0800, "Select Assignment"));
		array.add(new UserRestrictionTemplate((short)20, (short)16, TYPE_BUTTON, (short)0x0800, "Select Protected"));
		array.add(new UserRestrictionTemplate((short)20, (short)17, TYPE_BUTTON, (short)0x0800, "Select Executed"));
		array.add(new UserRestrictionTemplate((short)20, (short)7, TYPE_FIELD, (short)0x0200, "Initial Start"));
		array.add(new UserRestrictionTemplate((short)20, (short)9, TYPE_FIELD, (short)0x0200, "Modified Start"));
		array.add(new UserRestrictionTemplate((short)20, (short)11, TYPE_FIELD, (short)0x0200, "Actual Start"));
		array.add(new UserRestrictionTemplate((short)20, (short)8, TYPE_FIELD, (short)0x0200, "Initial End"));
		array.add(new UserRestrictionTemplate((short)20, (short)10, TYPE_FIELD, (short)0x0200, "Modified End"));
		array.add(new UserRestrictionTemplate((short)20, (short)12, TYPE_FIELD, (short)0x0200, "Actual End"));
		array.add(new UserRestrictionTemplate((short)20, (short)13, TYPE_FIELD, (short)0x0200, "Duration"));
		array.add(new UserRestrictionTemplate((short)20, (short)14, TYPE_FIELD, (short)0x0200, "Overtime"));
		array.add(new UserRestrictionTemplate((short)20, (short)5, TYPE_FIELD, (short)0x0200, "Remarks"));

		// Roster details
		array.add(new UserRestrictionTemplate((short)19, (short)1, TYPE_GROUP, (short)0x0800, "Roster Assignment"));
		// Groups 19 and 22 declare identical members, kinds and presets. Only group 19 is
		// overridden, by defaultAdminRestrictions and defaultTechRestrictions. Group 22 keeps its
		// presets in every profile, and because the group number differs, findRestrictionGroup
		// keeps the two sets apart.
		array.add(new UserRestrictionTemplate((short)19, (short)2, TYPE_FIELD, (short)0x0200, "Assignment"));
		array.add(new UserRestrictionTemplate((short)19, (short)3, TYPE_FIELD, (short)0x0200, "Assignment Coded"));
		array.add(new UserRestrictionTemplate((short)19, (short)7, TYPE_BUTTON, (short)0x0800, "Assignment Kind"));
		array.add(new UserRestrictionTemplate((short)19, (short)8, TYPE_BUTTON, (short)0x0800, "Select Color"));
		array.add(new UserRestrictionTemplate((short)19, (short)4, TYPE_FIELD, (short)0x0200, "Start Time"));
		array.add(new UserRestrictionTemplate((short)19, (short)5, TYPE_FIELD, (short)0x0200, "End Time"));
		array.add(new UserRestrictionTemplate((short)19, (short)6, TYPE_FIELD, (short)0x0200, "Duration"));

		// Roster details
		array.add(new UserRestrictionTemplate((short)22, (short)1, TYPE_GROUP, (short)0x0800, "Roster Assignment"));
		array.add(new UserRestrictionTemplate((short)22, (short)2, TYPE_FIELD, (short)0x0200, "Assignment"));
		array.add(new UserRestrictionTemplate((short)22, (short)3, TYPE_FIELD, (short)0x0200, "Assignment Coded"));
		array.add(new UserRestrictionTemplate((short)22, (short)7, TYPE_BUTTON, (short)0x0800, "Assignment Kind"));
		array.add(new UserRestrictionTemplate((short)22, (short)8, TYPE_BUTTON, (short)0x0800, "Select Color"));
		array.add(new UserRestrictionTemplate((short)22, (short)4, TYPE_FIELD, (short)0x0200, "Start Time"));
		array.add(new UserRestrictionTemplate((short)22, (short)5, TYPE_FIELD, (short)0x0200, "End Time"));
		array.add(new UserRestrictionTemplate((short)22, (short)6, TYPE_FIELD, (short)0x0200, "Duration"));

		// Utilities
		array.add(new UserRestrictionTemplate((short)8, (short)1, TYPE_GROUP, (short)0x0800, "System Repair"));
		
		// System preferences
		array.add(new UserRestrictionTemplate((short)12, (short)1, TYPE_GROUP, (short)0x0800, "System Preferences"));
		// Group 8 above is a group entry alone, and no profile names it. In group 12 only
		// defaultAdminRestrictions overrides anything: (12,1) to 240 and the buttons 2 to 8 and 22
		// to 24 to 1024. For (12,2) that means going from 0x0200 to 1024, since its preset differs
		// from the 0x0800 its neighbours use.
		array.add(new UserRestrictionTemplate((short)12, (short)8, TYPE_BUTTON, (short)0x0800, "Print Window"));
		array.add(new UserRestrictionTemplate((short)12, (short)2, TYPE_BUTTON, (short)0x0200, "Write Enabled"));
		array.add(new UserRestrictionTemplate((short)12, (short)3, TYPE_BUTTON, (short)0x0800, "Select Database"));
		array.add(new UserRestrictionTemplate((short)12, (short)4, TYPE_BUTTON, (short)0x0800, "Sequence Template"));
		array.add(new UserRestrictionTemplate((short)12, (short)5, TYPE_BUTTON, (short)0x0800, "Daily Template"));
		array.add(new UserRestrictionTemplate((short)12, (short)6, TYPE_BUTTON, (short)0x0800, "Personal Template"));
		array.add(new UserRestrictionTemplate((short)12, (short)7, TYPE_BUTTON, (short)0x0800, "Intro Template"));
		array.add(new UserRestrictionTemplate((short)12, (short)25, TYPE_BUTTON, (short)0x0800, "Workorder Template"));
		array.add(new UserRestrictionTemplate((short)12, (short)26, TYPE_BUTTON, (short)0x0800, "Safety Template"));
		array.add(new UserRestrictionTemplate((short)12, (short)9, TYPE_FIELD, (short)0x0800, "Preset Intro"));
		array.add(new UserRestrictionTemplate((short)12, (short)10, TYPE_BUTTON, (short)0x0800, "Auto Generate MemberID"));
		array.add(new UserRestrictionTemplate((short)12, (short)11, TYPE_FIELD, (short)0x0800, "Club Name"));
		array.add(new UserRestrictionTemplate((short)12, (short)35, TYPE_FIELD, (short)0x0800, "Location Name"));
		array.add(new UserRestrictionTemplate((short)12, (short)36, TYPE_BUTTON, (short)0x0800, "Select Facility"));
		array.add(new UserRestrictionTemplate((short)12, (short)12, TYPE_FIELD, (short)0x0800, "Currency 3 Months"));
		array.add(new UserRestrictionTemplate((short)12, (short)13, TYPE_FIELD, (short)0x0800, "Currency 6 Months"));
		array.add(new UserRestrictionTemplate((short)12, (short)14, TYPE_FIELD, (short)0x0800, "Solo Interval Starts"));
		array.add(new UserRestrictionTemplate((short)12, (short)17, TYPE_FIELD, (short)0x0800, "Solo Interval Days"));
		array.add(new UserRestrictionTemplate((short)12, (short)15, TYPE_FIELD, (short)0x0800, "Licensed Interval Starts"));
		array.add(new UserRestrictionTemplate((short)12, (short)16, TYPE_FIELD, (short)0x0800, "Licensed Interval Days"));
		array.add(new UserRestrictionTemplate((short)12, (short)18, TYPE_BUTTON, (short)0x0800, "Solo Not Flown Days"));
		array.add(new UserRestrictionTemplate((short)12, (short)19, TYPE_BUTTON, (short)0x0800, "Licensed Not Flown Days"));
		array.add(new UserRestrictionTemplate((short)12, (short)22, TYPE_BUTTON, (short)0x0800, "Set Syllabus Briefings"));
		array.add(new UserRestrictionTemplate((short)12, (short)23, TYPE_BUTTON, (short)0x0800, "Set Work Obligation"));
		array.add(new UserRestrictionTemplate((short)12, (short)24, TYPE_BUTTON, (short)0x0800, "Results Profcheck Mandatory"));
		array.add(new UserRestrictionTemplate((short)12, (short)27, TYPE_BUTTON, (short)0x0800, "DUO flight disabled"));
		array.add(new UserRestrictionTemplate((short)12, (short)28, TYPE_BUTTON, (short)0x0800, "Day Admin Mandatory"));
		array.add(new UserRestrictionTemplate((short)12, (short)29, TYPE_FIELD, (short)0x0800, "Default Winch Period"));
		array.add(new UserRestrictionTemplate((short)12, (short)30, TYPE_BUTTON, (short)0x0800, "Profcheck User Access"));
		array.add(new UserRestrictionTemplate((short)12, (short)31, TYPE_BUTTON, (short)0x0800, "Calc Revenue Manual"));
		array.add(new UserRestrictionTemplate((short)12, (short)32, TYPE_BUTTON, (short)0x0800, "Select Other Syspref"));
		array.add(new UserRestrictionTemplate((short)12, (short)33, TYPE_BUTTON, (short)0x0800, "Select Logging"));
		array.add(new UserRestrictionTemplate((short)12, (short)34, TYPE_BUTTON, (short)0x0800, "Check Reg for Solo"));
		
		// Edit documents / print templates
		array.add(new UserRestrictionTemplate((short)11, (short)1, TYPE_GROUP, (short)0x0080, "Print Template Editor"));
		// Only defaultAdminRestrictions overrides group 11. It sets buttons 3 to 7 to 1024 and
		// fields 8 and 9 to 256, while (11,10) and (11,11) keep 0x0800. The group entry goes from
		// 0x0080 to 240.
		array.add(new UserRestrictionTemplate((short)11, (short)3, TYPE_BUTTON, (short)0x0800, "LaTeX file"));
		array.add(new UserRestrictionTemplate((short)11, (short)4, TYPE_BUTTON, (short)0x0800, "Master Data"));
		array.add(new UserRestrictionTemplate((short)11, (short)5, TYPE_BUTTON, (short)0x0800, "No TeX file"));
		array.add(new UserRestrictionTemplate((short)11, (short)6, TYPE_BUTTON, (short)0x0800, "No Master Data"));
		array.add(new UserRestrictionTemplate((short)11, (short)7, TYPE_BUTTON, (short)0x0800, "No Args"));
		array.add(new UserRestrictionTemplate((short)11, (short)8, TYPE_FIELD, (short)0x0200, "Description"));
		array.add(new UserRestrictionTemplate((short)11, (short)9, TYPE_FIELD, (short)0x0200, "Program Code"));
		array.add(new UserRestrictionTemplate((short)11, (short)10, TYPE_BUTTON, (short)0x0800, "Multi Document"));
		array.add(new UserRestrictionTemplate((short)11, (short)11, TYPE_BUTTON, (short)0x0800, "Rename"));
		
		// User manager
		array.add(new UserRestrictionTemplate((short)9, (short)1, TYPE_GROUP, (short)0x0080, "User Manager"));
		// Group 9 is overridden only by defaultAdminRestrictions and defaultInstrRestrictions, on
		// the same pairs, except that the admin method also names (9,28), (9,35), (9,36) and
		// (9,42). Neither method names members 23 to 25, 29 to 34, 43 to 46 or 49 to 52.
		array.add(new UserRestrictionTemplate((short)9, (short)2, TYPE_FIELD, (short)0x0200, "Login Name"));
		array.add(new UserRestrictionTemplate((short)9, (short)3, TYPE_FIELD, (short)0x0200, "Member Ident"));
		array.add(new UserRestrictionTemplate((short)9, (short)4, TYPE_FIELD, (short)0x0200, "Real Name"));
		array.add(new UserRestrictionTemplate((short)9, (short)5, TYPE_FIELD, (short)0x0200, "Coded Name"));
		array.add(new UserRestrictionTemplate((short)9, (short)7, TYPE_BUTTON, (short)0x0800, "Not Selectable for Flight"));
		array.add(new UserRestrictionTemplate((short)9, (short)8, TYPE_BUTTON, (short)0x0800, "Start Subscription"));
		array.add(new UserRestrictionTemplate((short)9, (short)23, TYPE_BUTTON, (short)0x0800, "Honor Member"));
		array.add(new UserRestrictionTemplate((short)9, (short)24, TYPE_BUTTON, (short)0x0800, "Admin Member"));
		array.add(new UserRestrictionTemplate((short)9, (short)25, TYPE_BUTTON, (short)0x0800, "Temp Member"));
		array.add(new UserRestrictionTemplate((short)9, (short)9, TYPE_BUTTON, (short)0x0800, "No Member"));
		array.add(new UserRestrictionTemplate((short)9, (short)26, TYPE_BUTTON, (short)0x0800, "Course Member"));
		array.add(new UserRestrictionTemplate((short)9, (short)6, TYPE_FIELD, (short)0x0200, "Date of Birth"));
		array.add(new UserRestrictionTemplate((short)9, (short)10, TYPE_FIELD, (short)0x0200, "Password"));
		array.add(new UserRestrictionTemplate((short)9, (short)27, TYPE_FIELD, (short)0x0200, "Club Name"));
		array.add(new UserRestrictionTemplate((short)9, (short)11, TYPE_FIELD, (short)0x0200, "Address"));
		array.add(new UserRestrictionTemplate((short)9, (short)12, TYPE_FIELD, (short)0x0200, "Postal Code"));
		array.add(new UserRestrictionTemplate((short)9, (short)13, TYPE_FIELD, (short)0x0200, "City"));
		array.add(new UserRestrictionTemplate((short)9, (short)14, TYPE_FIELD, (short)0x0200, "State"));
		array.add(new UserRestrictionTemplate((short)9, (short)15, TYPE_FIELD, (short)0x0200, "Country"));
		array.add(new UserRestrictionTemplate((short)9, (short)16, TYPE_FIELD, (short)0x0200, "Tel Home"));
		array.add(new UserRestrictionTemplate((short)9, (short)17, TYPE_FIELD, (short)0x0200, "Tel Work"));
		array.add(new UserRestrictionTemplate((short)9, (short)18, TYPE_FIELD, (short)0x0200, "Tel Mobile"));
		array.add(new UserRestrictionTemplate((short)9, (short)19, TYPE_FIELD, (short)0x0200, "Email"));
		// Members 49 and 50 are added in the middle of the address block, and 47, 48, 51 and 52
		// further down. Only the pair matters for lookups, so new members can take any unused
		// number in the group.
		array.add(new UserRestrictionTemplate((short)9, (short)49, TYPE_FIELD, (short)0x0200, "Account Nr"));
		array.add(new UserRestrictionTemplate((short)9, (short)50, TYPE_FIELD, (short)0x0200, "Emergency Contact"));
		array.add(new UserRestrictionTemplate((short)9, (short)20, TYPE_BUTTON, (short)0x0800, "A/C Ratings"));
		array.add(new UserRestrictionTemplate((short)9, (short)21, TYPE_BUTTON, (short)0x0800, "Ratings"));
		array.add(new UserRestrictionTemplate((short)9, (short)22, TYPE_BUTTON, (short)0x0800, "Access Rights"));
		array.add(new UserRestrictionTemplate((short)9, (short)28, TYPE_BUTTON, (short)0x0800, "Generate ID"));
		array.add(new UserRestrictionTemplate((short)9, (short)41, TYPE_BUTTON, (short)0x0800, "Profcheck Tab"));
		array.add(new UserRestrictionTemplate((short)9, (short)42, TYPE_BUTTON, (short)0x0800, "Club Tab"));
		array.add(new UserRestrictionTemplate((short)9, (short)43, TYPE_BUTTON, (short)0x0800, "Print Tab"));
		array.add(new UserRestrictionTemplate((short)9, (short)29, TYPE_FIELD, (short)0x0800, "Solo Interval Starts"));
		array.add(new UserRestrictionTemplate((short)9, (short)32, TYPE_FIELD, (short)0x0800, "Solo Interval Days"));
		array.add(new UserRestrictionTemplate((short)9, (short)30, TYPE_FIELD, (short)0x0800, "Licensed Interval Starts"));
		array.add(new UserRestrictionTemplate((short)9, (short)31, TYPE_FIELD, (short)0x0800, "Licensed Interval Days"));
		array.add(new UserRestrictionTemplate((short)9, (short)33, TYPE_BUTTON, (short)0x0800, "Solo Not Flown Days"));
		array.add(new UserRestrictionTemplate((short)9, (short)34, TYPE_BUTTON, (short)0x0800, "Licensed Not Flown Days"));
		array.add(new UserRestrictionTemplate((short)9, (short)47, TYPE_FIELD, (short)0x0200, "Medical Expire Date"));
		array.add(new UserRestrictionTemplate((short)9, (short)48, TYPE_FIELD, (short)0x0200, "License Expire Date"));
		array.add(new UserRestrictionTemplate((short)9, (short)51, TYPE_FIELD, (short)0x0200, "Check Expire Date"));
		array.add(new UserRestrictionTemplate((short)9, (short)52, TYPE_FIELD, (short)0x0200, "License Ratings"));
		array.add(new UserRestrictionTemplate((short)9, (short)35, TYPE_FIELD, (short)0x0800, "Minimum Work Obligation"));
		array.add(new UserRestrictionTemplate((short)9, (short)36, TYPE_FIELD, (short)0x0800, "Actual Work Done"));
		array.add(new UserRestrictionTemplate((short)9, (short)37, TYPE_BUTTON, (short)0x0800, "Set Inhibit Date"));
		array.add(new UserRestrictionTemplate((short)9, (short)38, TYPE_BUTTON, (short)0x0800, "Set Inhibit Discipline"));
		array.add(new UserRestrictionTemplate((short)9, (short)39, TYPE_BUTTON, (short)0x0800, "Set Inhibit Financial"));
		array.add(new UserRestrictionTemplate((short)9, (short)40, TYPE_BUTTON, (short)0x0800, "Set Inhibit Work"));
		array.add(new UserRestrictionTemplate((short)9, (short)44, TYPE_BUTTON, (short)0x0800, "Print Add Templates"));
		array.add(new UserRestrictionTemplate((short)9, (short)45, TYPE_BUTTON, (short)0x0800, "Print Remove Templates"));
		array.add(new UserRestrictionTemplate((short)9, (short)46, TYPE_BUTTON, (short)0x0800, "Print All Templates"));

		// Fleet planning
		array.add(new UserRestrictionTemplate((short)23, (short)1, TYPE_GROUP, (short)0x0800, "Fleet Planning"));
		// No override call in this class names any of groups 23 to 35, so every generated list
		// carries these presets unchanged, from here through the Kantine groups.
		array.add(new UserRestrictionTemplate((short)23, (short)2, TYPE_BUTTON, (short)0x0800, "Show Ac Registration"));
		array.add(new UserRestrictionTemplate((short)23, (short)3, TYPE_BUTTON, (short)0x0800, "Select Ac Registration"));
		array.add(new UserRestrictionTemplate((short)23, (short)4, TYPE_FIELD, (short)0x0200, "Description"));
		array.add(new UserRestrictionTemplate((short)23, (short)5, TYPE_BUTTON, (short)0x0800, "Select Status"));
		array.add(new UserRestrictionTemplate((short)23, (short)6, TYPE_FIELD, (short)0x0200, "Start"));
		array.add(new UserRestrictionTemplate((short)23, (short)7, TYPE_FIELD, (short)0x0200, "End"));
		array.add(new UserRestrictionTemplate((short)23, (short)8, TYPE_FIELD, (short)0x0200, "Remarks"));

		// Statistics
		array.add(new UserRestrictionTemplate((short)24, (short)1, TYPE_GROUP, (short)0x0800, "Mask Selection"));
		// Group 24 uses 0x0100 for its fields and 0x0400 for its buttons, which equal 256 and
		// 1024, the values the profiles write elsewhere. Here those values are already the presets
		// rather than the result of overrides.
		array.add(new UserRestrictionTemplate((short)24, (short)2, TYPE_FIELD, (short)0x0100, "Date From"));
		array.add(new UserRestrictionTemplate((short)24, (short)3, TYPE_FIELD, (short)0x0100, "Date Till"));
		array.add(new UserRestrictionTemplate((short)24, (short)4, TYPE_FIELD, (short)0x0100, "Minimum Duration"));
		array.add(new UserRestrictionTemplate((short)24, (short)5, TYPE_BUTTON, (short)0x0400, "Select Ac Type"));
		array.add(new UserRestrictionTemplate((short)24, (short)6, TYPE_BUTTON, (short)0x0400, "Select Ac Registration"));
		array.add(new UserRestrictionTemplate((short)24, (short)7, TYPE_BUTTON, (short)0x0400, "Select Pilot"));
		array.add(new UserRestrictionTemplate((short)24, (short)8, TYPE_BUTTON, (short)0x0400, "Select Is PIC"));
		array.add(new UserRestrictionTemplate((short)24, (short)9, TYPE_BUTTON, (short)0x0400, "Select Kind Of Flight"));
		array.add(new UserRestrictionTemplate((short)24, (short)10, TYPE_BUTTON, (short)0x0400, "Select Start Method"));
		array.add(new UserRestrictionTemplate((short)24, (short)11, TYPE_BUTTON, (short)0x0400, "Select Own Flight"));
		array.add(new UserRestrictionTemplate((short)24, (short)12, TYPE_BUTTON, (short)0x0400, "Select Club Flight"));
		array.add(new UserRestrictionTemplate((short)24, (short)13, TYPE_BUTTON, (short)0x0400, "Select Paid Intro"));
		array.add(new UserRestrictionTemplate((short)24, (short)14, TYPE_BUTTON, (short)0x0400, "Select Private Plane"));
		array.add(new UserRestrictionTemplate((short)24, (short)15, TYPE_BUTTON, (short)0x0400, "Select Club Plane"));
		array.add(new UserRestrictionTemplate((short)24, (short)16, TYPE_FIELD, (short)0x0100, "Location"));
		array.add(new UserRestrictionTemplate((short)24, (short)19, TYPE_FIELD, (short)0x0100, "Club"));
		array.add(new UserRestrictionTemplate((short)24, (short)17, TYPE_BUTTON, (short)0x0400, "Select No Glider"));
		array.add(new UserRestrictionTemplate((short)24, (short)18, TYPE_BUTTON, (short)0x0400, "Select Glider"));
		
		// Database Utilities
		array.add(new UserRestrictionTemplate((short)25, (short)1, TYPE_GROUP, (short)0x0800, "Database Utilities"));
		array.add(new UserRestrictionTemplate((short)25, (short)2, TYPE_BUTTON, (short)0x0800, "Change Database in Use"));
		array.add(new UserRestrictionTemplate((short)25, (short)3, TYPE_BUTTON, (short)0x0800, "Copy Database"));
		array.add(new UserRestrictionTemplate((short)25, (short)4, TYPE_BUTTON, (short)0x0800, "Archive Database"));
		
		// Workorders
		array.add(new UserRestrictionTemplate((short)26, (short)1, TYPE_GROUP, (short)0x0800, "Work Orders"));
		array.add(new UserRestrictionTemplate((short)26, (short)2, TYPE_BUTTON, (short)0x0800, "Select AC Reg"));
		array.add(new UserRestrictionTemplate((short)26, (short)3, TYPE_BUTTON, (short)0x0800, "Select Section"));
		array.add(new UserRestrictionTemplate((short)26, (short)4, TYPE_BUTTON, (short)0x0800, "Select Subsection"));
		array.add(new UserRestrictionTemplate((short)26, (short)5, TYPE_FIELD, (short)0x0200, "Work Description"));
		array.add(new UserRestrictionTemplate((short)26, (short)6, TYPE_FIELD, (short)0x0200, "Details"));
		array.add(new UserRestrictionTemplate((short)26, (short)7, TYPE_BUTTON, (short)0x0800, "Select After WO"));
		array.add(new UserRestrictionTemplate((short)26, (short)8, TYPE_BUTTON, (short)0x0800, "Show After WO"));
		array.add(new UserRestrictionTemplate((short)26, (short)9, TYPE_BUTTON, (short)0x0800, "Select Date Planning"));
		array.add(new UserRestrictionTemplate((short)26, (short)10, TYPE_BUTTON, (short)0x0800, "Select Date Accomplished"));
		array.add(new UserRestrictionTemplate((short)26, (short)11, TYPE_BUTTON, (short)0x0800, "Select Date Inspected"));
		array.add(new UserRestrictionTemplate((short)26, (short)12, TYPE_FIELD, (short)0x0200, "Action Description"));
		array.add(new UserRestrictionTemplate((short)26, (short)13, TYPE_BUTTON, (short)0x0800, "Select Acc By 1"));
		array.add(new UserRestrictionTemplate((short)26, (short)14, TYPE_BUTTON, (short)0x0800, "Select Acc By 2"));
		array.add(new UserRestrictionTemplate((short)26, (short)15, TYPE_BUTTON, (short)0x0800, "Select Acc By 3"));
		array.add(new UserRestrictionTemplate((short)26, (short)16, TYPE_BUTTON, (short)0x0800, "Select Acc By 4"));
		array.add(new UserRestrictionTemplate((short)26, (short)17, TYPE_BUTTON, (short)0x0800, "Select Insp By 1"));
		array.add(new UserRestrictionTemplate((short)26, (short)18, TYPE_BUTTON, (short)0x0800, "Select Insp By 2"));
		array.add(new UserRestrictionTemplate((short)26, (short)19, TYPE_FIELD, (short)0x0200, "Duration"));
		array.add(new UserRestrictionTemplate((short)26, (short)20, TYPE_BUTTON, (short)0x0800, "Select Addup Duration"));
		// (26,27) and (26,28) are fields preset to 0x0800 and are added between 20 and 21. Like
		// the rest of group 26 they are never overridden.
		array.add(new UserRestrictionTemplate((short)26, (short)27, TYPE_FIELD, (short)0x0800, "AC Hours"));
		array.add(new UserRestrictionTemplate((short)26, (short)28, TYPE_FIELD, (short)0x0800, "AC Starts"));
		array.add(new UserRestrictionTemplate((short)26, (short)21, TYPE_BUTTON, (short)0x0800, "Select Wait for Parts"));
		array.add(new UserRestrictionTemplate((short)26, (short)22, TYPE_BUTTON, (short)0x0800, "Select Accomplished"));
		array.add(new UserRestrictionTemplate((short)26, (short)23, TYPE_BUTTON, (short)0x0800, "Select Add Order"));
		array.add(new UserRestrictionTemplate((short)26, (short)24, TYPE_BUTTON, (short)0x0800, "Select Delete Order"));
		array.add(new UserRestrictionTemplate((short)26, (short)25, TYPE_BUTTON, (short)0x0800, "Select Created By"));
		array.add(new UserRestrictionTemplate((short)26, (short)26, TYPE_BUTTON, (short)0x0800, "Print WorkOrder"));
		array.add(new UserRestrictionTemplate((short)26, (short)29, TYPE_BUTTON, (short)0x0800, "A/C Grounded"));
		array.add(new UserRestrictionTemplate((short)26, (short)30, TYPE_BUTTON, (short)0x0800, "Select Front Position"));
		array.add(new UserRestrictionTemplate((short)26, (short)31, TYPE_BUTTON, (short)0x0800, "Select Aft Position"));
		// Materialorders
		array.add(new UserRestrictionTemplate((short)29, (short)1, TYPE_GROUP, (short)0x0800, "Material Orders"));
		array.add(new UserRestrictionTemplate((short)29, (short)2, TYPE_BUTTON, (short)0x0800, "Select AC Reg"));
		array.add(new UserRestrictionTemplate((short)29, (short)3, TYPE_FIELD, (short)0x0200, "Order Description"));
		array.add(new UserRestrictionTemplate((short)29, (short)4, TYPE_FIELD, (short)0x0200, "Details"));
		array.add(new UserRestrictionTemplate((short)29, (short)5, TYPE_FIELD, (short)0x0200, "Part Nr"));
		array.add(new UserRestrictionTemplate((short)29, (short)6, TYPE_FIELD, (short)0x0200, "Serial Nr"));
		array.add(new UserRestrictionTemplate((short)29, (short)7, TYPE_BUTTON, (short)0x0800, "Select Supplier"));
		array.add(new UserRestrictionTemplate((short)29, (short)8, TYPE_BUTTON, (short)0x0800, "Select Ordered By"));
		array.add(new UserRestrictionTemplate((short)29, (short)9, TYPE_BUTTON, (short)0x0800, "Select Deliverd By"));
		array.add(new UserRestrictionTemplate((short)29, (short)10, TYPE_BUTTON, (short)0x0800, "Select Date Ordered"));
		array.add(new UserRestrictionTemplate((short)29, (short)11, TYPE_BUTTON, (short)0x0800, "Select Date Delivered"));
		array.add(new UserRestrictionTemplate((short)29, (short)12, TYPE_BUTTON, (short)0x0800, "Select Work Order"));
		array.add(new UserRestrictionTemplate((short)29, (short)13, TYPE_BUTTON, (short)0x0800, "View Work Order"));
		array.add(new UserRestrictionTemplate((short)29, (short)14, TYPE_FIELD, (short)0x0200, "Nr of Units"));

		// Suppliers
		array.add(new UserRestrictionTemplate((short)30, (short)1, TYPE_GROUP, (short)0x0800, "Material Suppliers"));
		array.add(new UserRestrictionTemplate((short)30, (short)2, TYPE_FIELD, (short)0x0200, "Company Name"));
		array.add(new UserRestrictionTemplate((short)30, (short)3, TYPE_FIELD, (short)0x0200, "Relation ID"));
		array.add(new UserRestrictionTemplate((short)30, (short)4, TYPE_FIELD, (short)0x0200, "Contact Name"));
		array.add(new UserRestrictionTemplate((short)30, (short)5, TYPE_FIELD, (short)0x0200, "Address 1"));
		array.add(new UserRestrictionTemplate((short)30, (short)6, TYPE_FIELD, (short)0x0200, "Address 1"));
		array.add(new UserRestrictionTemplate((short)30, (short)7, TYPE_FIELD, (short)0x0200, "Postal Code"));
		array.add(new UserRestrictionTemplate((short)30, (short)8, TYPE_FIELD, (short)0x0200, "City"));
		array.add(new UserRestrictionTemplate((short)30, (short)9, TYPE_FIELD, (short)0x0200, "State"));
		array.add(new UserRestrictionTemplate((short)30, (short)10, TYPE_FIELD, (short)0x0200, "Country"));
		array.add(new UserRestrictionTemplate((short)30, (short)11, TYPE_FIELD, (short)0x0200, "Tel 1"));
		array.add(new UserRestrictionTemplate((short)30, (short)12, TYPE_FIELD, (short)0x0200, "Tel 1"));
		array.add(new UserRestrictionTemplate((short)30, (short)13, TYPE_FIELD, (short)0x0200, "Tel Mobile"));
		array.add(new UserRestrictionTemplate((short)30, (short)14, TYPE_FIELD, (short)0x0200, "Email"));
		array.add(new UserRestrictionTemplate((short)30, (short)15, TYPE_FIELD, (short)0x0200, "Website"));
		array.add(new UserRestrictionTemplate((short)30, (short)16, TYPE_FIELD, (short)0x0200, "Details"));
		array.add(new UserRestrictionTemplate((short)30, (short)17, TYPE_BUTTON, (short)0x0800, "Select Quality"));
		array.add(new UserRestrictionTemplate((short)30, (short)18, TYPE_BUTTON, (short)0x0800, "Select Speed"));
		
		//Kantine Artikel  
		array.add(new UserRestrictionTemplate((short)31, (short)1, TYPE_GROUP, (short)0x0800, "Kantine Artikel"));
		array.add(new UserRestrictionTemplate((short)31, (short)2, TYPE_FIELD, (short)0x0200, "Name"));
		array.add(new UserRestrictionTemplate((short)31, (short)3, TYPE_FIELD, (short)0x0200, "Description"));
		array.add(new UserRestrictionTemplate((short)31, (short)4, TYPE_BUTTON, (short)0x0800, "Select Category"));
		array.add(new UserRestrictionTemplate((short)31, (short)5, TYPE_FIELD, (short)0x0200, "VAT"));
		array.add(new UserRestrictionTemplate((short)31, (short)6, TYPE_FIELD, (short)0x0200, "Price"));

		//Kantine Kasboek
		array.add(new UserRestrictionTemplate((short)32, (short)1, TYPE_GROUP, (short)0x0800, "Kantine Kasboek"));
		array.add(new UserRestrictionTemplate((short)32, (short)2, TYPE_BUTTON, (short)0x0800, "Select Date"));
		array.add(new UserRestrictionTemplate((short)32, (short)3, TYPE_BUTTON, (short)0x0800, "Select Creator"));
		array.add(new UserRestrictionTemplate((short)32, (short)4, TYPE_BUTTON, (short)0x0800, "Select Subject"));
		array.add(new UserRestrictionTemplate((short)32, (short)5, TYPE_FIELD, (short)0x0200, "Description"));
		array.add(new UserRestrictionTemplate((short)32, (short)6, TYPE_BUTTON, (short)0x0800, "Select Category"));
		array.add(new UserRestrictionTemplate((short)32, (short)7, TYPE_BUTTON, (short)0x0800, "Select Balance Neutral"));
		array.add(new UserRestrictionTemplate((short)32, (short)8, TYPE_FIELD, (short)0x0200, "Units"));
		array.add(new UserRestrictionTemplate((short)32, (short)9, TYPE_FIELD, (short)0x0200, "Debit"));
		array.add(new UserRestrictionTemplate((short)32, (short)10, TYPE_FIELD, (short)0x0200, "Credit"));
		
		//Persoonlijk Kasboek
		array.add(new UserRestrictionTemplate((short)33, (short)1, TYPE_GROUP, (short)0x0800, "Kantine Kasboek"));
		array.add(new UserRestrictionTemplate((short)33, (short)2, TYPE_BUTTON, (short)0x0800, "Select Date"));
		array.add(new UserRestrictionTemplate((short)33, (short)3, TYPE_BUTTON, (short)0x0800, "Select Creator"));
		array.add(new UserRestrictionTemplate((short)33, (short)4, TYPE_BUTTON, (short)0x0800, "Select Subject"));
		array.add(new UserRestrictionTemplate((short)33, (short)5, TYPE_FIELD, (short)0x0200, "Description"));
		array.add(new UserRestrictionTemplate((short)33, (short)6, TYPE_BUTTON, (short)0x0800, "Select Category"));
		array.add(new UserRestrictionTemplate((short)33, (short)7, TYPE_FIELD, (short)0x0200, "Units"));
		array.add(new UserRestrictionTemplate((short)33, (short)8, TYPE_FIELD, (short)0x0200, "Debit"));
		array.add(new UserRestrictionTemplate((short)33, (short)9, TYPE_FIELD, (short)0x0200, "Credit"));
		
		//Inkoop
		array.add(new UserRestrictionTemplate((short)34, (short)1, TYPE_GROUP, (short)0x0800, "Kantine Inkoop"));
		array.add(new UserRestrictionTemplate((short)34, (short)2, TYPE_BUTTON, (short)0x0800, "Select Date"));
		array.add(new UserRestrictionTemplate((short)34, (short)3, TYPE_FIELD, (short)0x0200, "Store"));
		array.add(new UserRestrictionTemplate((short)34, (short)4, TYPE_BUTTON, (short)0x0800, "Select Buyer"));
		array.add(new UserRestrictionTemplate((short)34, (short)5, TYPE_BUTTON, (short)0x0800, "Select Article"));
		array.add(new UserRestrictionTemplate((short)34, (short)6, TYPE_FIELD, (short)0x0200, "Description"));
		array.add(new UserRestrictionTemplate((short)34, (short)7, TYPE_BUTTON, (short)0x0800, "Select Registered"));
		array.add(new UserRestrictionTemplate((short)34, (short)8, TYPE_FIELD, (short)0x0200, "Price Exl VAT"));
		array.add(new UserRestrictionTemplate((short)34, (short)9, TYPE_FIELD, (short)0x0200, "Price Incl VAT"));
		array.add(new UserRestrictionTemplate((short)34, (short)10, TYPE_FIELD, (short)0x0200, "VAT"));
		array.add(new UserRestrictionTemplate((short)34, (short)11, TYPE_FIELD, (short)0x0200, "Units"));
		array.add(new UserRestrictionTemplate((short)34, (short)12, TYPE_BUTTON, (short)0x0800, "Select Incl VAT"));
		array.add(new UserRestrictionTemplate((short)34, (short)13, TYPE_BUTTON, (short)0x0800, "Select Non Rev"));
		
		//Voorraad
		array.add(new UserRestrictionTemplate((short)35, (short)1, TYPE_GROUP, (short)0x0800, "Kantine Inkoop"));
		array.add(new UserRestrictionTemplate((short)35, (short)2, TYPE_BUTTON, (short)0x0800, "Select Date"));
		array.add(new UserRestrictionTemplate((short)35, (short)3, TYPE_BUTTON, (short)0x0800, "Select Article"));
		array.add(new UserRestrictionTemplate((short)35, (short)4, TYPE_FIELD, (short)0x0100, "Units"));
		
		//Proficiency Check Details
		array.add(new UserRestrictionTemplate((short)36, (short)1, TYPE_GROUP, (short)0x0800, "Proficiency Check"));
		// Group 36 is overridden only by defaultInstrRestrictions. It sets the group entry to 240,
		// fields 3 and 7 to 256, and buttons 2, 4, 5, 6, 13 and 14 to 1024. Members 8 to 12 and 15
		// to 17 stay at 0x0800.
		array.add(new UserRestrictionTemplate((short)36, (short)2, TYPE_BUTTON, (short)0x0800, "Select Profcheck Kind"));
		array.add(new UserRestrictionTemplate((short)36, (short)3, TYPE_FIELD, (short)0x0800, "Session Starts"));
		array.add(new UserRestrictionTemplate((short)36, (short)4, TYPE_BUTTON, (short)0x0800, "Select Pilot"));
		array.add(new UserRestrictionTemplate((short)36, (short)5, TYPE_BUTTON, (short)0x0800, "Select Auditor"));
		array.add(new UserRestrictionTemplate((short)36, (short)6, TYPE_BUTTON, (short)0x0800, "Set Results"));
		array.add(new UserRestrictionTemplate((short)36, (short)7, TYPE_FIELD, (short)0x0800, "Remarks"));
		array.add(new UserRestrictionTemplate((short)36, (short)8, TYPE_BUTTON, (short)0x0800, "Select Profcheck Student"));
		array.add(new UserRestrictionTemplate((short)36, (short)9, TYPE_BUTTON, (short)0x0800, "Select Profcheck Check"));
		array.add(new UserRestrictionTemplate((short)36, (short)10, TYPE_BUTTON, (short)0x0800, "Select Profcheck Pofcheck"));
		array.add(new UserRestrictionTemplate((short)36, (short)11, TYPE_BUTTON, (short)0x0800, "Select Profcheck Observation"));
		array.add(new UserRestrictionTemplate((short)36, (short)12, TYPE_BUTTON, (short)0x0800, "Select Profcheck Simulator"));
		array.add(new UserRestrictionTemplate((short)36, (short)17, TYPE_BUTTON, (short)0x0800, "Select Profcheck Year Check"));
		array.add(new UserRestrictionTemplate((short)36, (short)13, TYPE_BUTTON, (short)0x0800, "Select Scoring Mode"));
		array.add(new UserRestrictionTemplate((short)36, (short)14, TYPE_BUTTON, (short)0x0800, "Select Syllabus Mode"));
		array.add(new UserRestrictionTemplate((short)36, (short)15, TYPE_BUTTON, (short)0x0800, "Select User Access"));
		array.add(new UserRestrictionTemplate((short)36, (short)16, TYPE_BUTTON, (short)0x0800, "Change Auditor"));
		
		// Safety Details
		array.add(new UserRestrictionTemplate((short)37, (short)1, TYPE_GROUP, (short)0x0800, "Safety Entry"));
		// From here to the end of init, groups 37, 10, 38, 39, 40 and 41 are named by no override
		// call. For these groups, defaultRestrictions and the four profile methods therefore
		// produce identical values.
		array.add(new UserRestrictionTemplate((short)37, (short)2, TYPE_BUTTON, (short)0x0400, "General Tab"));
		array.add(new UserRestrictionTemplate((short)37, (short)3, TYPE_BUTTON, (short)0x0400, "Personal Tab"));
		array.add(new UserRestrictionTemplate((short)37, (short)4, TYPE_BUTTON, (short)0x0400, "Weather Tab"));
		array.add(new UserRestrictionTemplate((short)37, (short)5, TYPE_BUTTON, (short)0x0400, "Injuries/Damagese Tab"));
		array.add(new UserRestrictionTemplate((short)37, (short)6, TYPE_BUTTON, (short)0x0400, "Description Tab"));
		array.add(new UserRestrictionTemplate((short)37, (short)7, TYPE_BUTTON, (short)0x0400, "Cause Tab"));
		array.add(new UserRestrictionTemplate((short)37, (short)8, TYPE_BUTTON, (short)0x0400, "Remarks Tab"));
		array.add(new UserRestrictionTemplate((short)37, (short)9, TYPE_BUTTON, (short)0x0800, "Commission Tab"));
		array.add(new UserRestrictionTemplate((short)37, (short)10, TYPE_FIELD, (short)0x0200, "Submitter Name"));
		array.add(new UserRestrictionTemplate((short)37, (short)11, TYPE_BUTTON, (short)0x0400, "Select Submitter"));
		// (37,83) is added near the top even though it is the highest member number in the group.
		// Numbers need only be distinct, not ordered.
		array.add(new UserRestrictionTemplate((short)37, (short)83, TYPE_BUTTON, (short)0x0400, "Select Controlling Instructor"));
		array.add(new UserRestrictionTemplate((short)37, (short)12, TYPE_BUTTON, (short)0x0400, "Select Occurrence Date"));
		array.add(new UserRestrictionTemplate((short)37, (short)13, TYPE_BUTTON, (short)0x0400, "Select Occurrence Kind"));
		array.add(new UserRestrictionTemplate((short)37, (short)14, TYPE_BUTTON, (short)0x0400, "Select Occurrence Situation"));
		array.add(new UserRestrictionTemplate((short)37, (short)15, TYPE_FIELD, (short)0x0100, "Occurrence Location"));
		array.add(new UserRestrictionTemplate((short)37, (short)16, TYPE_FIELD, (short)0x0100, "Flight ATD"));
		array.add(new UserRestrictionTemplate((short)37, (short)17, TYPE_FIELD, (short)0x0100, "Flight ATA"));
		array.add(new UserRestrictionTemplate((short)37, (short)18, TYPE_FIELD, (short)0x0200, "Flight Duration"));
		array.add(new UserRestrictionTemplate((short)37, (short)19, TYPE_BUTTON, (short)0x0400, "Select Flight"));
		array.add(new UserRestrictionTemplate((short)37, (short)20, TYPE_FIELD, (short)0x0100, "Flight PIC"));
		array.add(new UserRestrictionTemplate((short)37, (short)21, TYPE_BUTTON, (short)0x0400, "Select PIC"));
		array.add(new UserRestrictionTemplate((short)37, (short)22, TYPE_BUTTON, (short)0x0400, "Select KOF"));
		array.add(new UserRestrictionTemplate((short)37, (short)23, TYPE_BUTTON, (short)0x0400, "Select Start"));
		array.add(new UserRestrictionTemplate((short)37, (short)24, TYPE_FIELD, (short)0x0100, "AC Reg"));
		array.add(new UserRestrictionTemplate((short)37, (short)25, TYPE_BUTTON, (short)0x0400, "Select AC Reg"));
		array.add(new UserRestrictionTemplate((short)37, (short)26, TYPE_FIELD, (short)0x0100, "AC Type"));
		array.add(new UserRestrictionTemplate((short)37, (short)27, TYPE_BUTTON, (short)0x0400, "Select AC Type"));
		array.add(new UserRestrictionTemplate((short)37, (short)28, TYPE_FIELD, (short)0x0100, "AC Owner"));
		array.add(new UserRestrictionTemplate((short)37, (short)32, TYPE_BUTTON, (short)0x0800, "Show Linked Entry"));
		array.add(new UserRestrictionTemplate((short)37, (short)29, TYPE_FIELD, (short)0x0200, "Linked ID"));
		array.add(new UserRestrictionTemplate((short)37, (short)30, TYPE_FIELD, (short)0x0200, "Linked Date"));
		array.add(new UserRestrictionTemplate((short)37, (short)31, TYPE_FIELD, (short)0x0200, "Linked Time"));
		array.add(new UserRestrictionTemplate((short)37, (short)33, TYPE_BUTTON, (short)0x0800, "Select Linked Entry"));
		array.add(new UserRestrictionTemplate((short)37, (short)34, TYPE_BUTTON, (short)0x0400, "Select Name"));
		array.add(new UserRestrictionTemplate((short)37, (short)35, TYPE_FIELD, (short)0x0100, "Name"));
		array.add(new UserRestrictionTemplate((short)37, (short)36, TYPE_FIELD, (short)0x0100, "First Name"));
		array.add(new UserRestrictionTemplate((short)37, (short)37, TYPE_FIELD, (short)0x0100, "Address"));
		array.add(new UserRestrictionTemplate((short)37, (short)38, TYPE_FIELD, (short)0x0100, "Postal Code"));
		array.add(new UserRestrictionTemplate((short)37, (short)39, TYPE_FIELD, (short)0x0100, "City"));
		array.add(new UserRestrictionTemplate((short)37, (short)40, TYPE_FIELD, (short)0x0100, "Tel Nr"));
		array.add(new UserRestrictionTemplate((short)37, (short)41, TYPE_FIELD, (short)0x0100, "Mobile Nr"));
		array.add(new UserRestrictionTemplate((short)37, (short)42, TYPE_FIELD, (short)0x0100, "Email"));
		array.add(new UserRestrictionTemplate((short)37, (short)43, TYPE_FIELD, (short)0x0100, "DOB"));
		array.add(new UserRestrictionTemplate((short)37, (short)44, TYPE_BUTTON, (short)0x0400, "Select Gender"));
		array.add(new UserRestrictionTemplate((short)37, (short)45, TYPE_FIELD, (short)0x0100, "Club Name"));
		array.add(new UserRestrictionTemplate((short)37, (short)46, TYPE_FIELD, (short)0x0100, "License Nr"));
		array.add(new UserRestrictionTemplate((short)37, (short)47, TYPE_FIELD, (short)0x0100, "Ratings"));
		array.add(new UserRestrictionTemplate((short)37, (short)48, TYPE_FIELD, (short)0x0100, "License First Issued"));
		array.add(new UserRestrictionTemplate((short)37, (short)49, TYPE_FIELD, (short)0x0100, "License Expires"));
		array.add(new UserRestrictionTemplate((short)37, (short)50, TYPE_FIELD, (short)0x0100, "Medical Expires"));
		array.add(new UserRestrictionTemplate((short)37, (short)51, TYPE_FIELD, (short)0x0100, "Hrs Type"));
		array.add(new UserRestrictionTemplate((short)37, (short)52, TYPE_FIELD, (short)0x0100, "Starts Type"));
		array.add(new UserRestrictionTemplate((short)37, (short)53, TYPE_FIELD, (short)0x0100, "Hrs 3 Months"));
		array.add(new UserRestrictionTemplate((short)37, (short)54, TYPE_FIELD, (short)0x0100, "Starts 3 Months"));
		array.add(new UserRestrictionTemplate((short)37, (short)55, TYPE_FIELD, (short)0x0100, "Hrs Total"));
		array.add(new UserRestrictionTemplate((short)37, (short)56, TYPE_FIELD, (short)0x0100, "Starts Total"));
		array.add(new UserRestrictionTemplate((short)37, (short)57, TYPE_BUTTON, (short)0x0400, "Select Function"));
		array.add(new UserRestrictionTemplate((short)37, (short)58, TYPE_BUTTON, (short)0x0400, "Select Public Access"));
		array.add(new UserRestrictionTemplate((short)37, (short)59, TYPE_BUTTON, (short)0x0400, "Select Anonymous"));
		array.add(new UserRestrictionTemplate((short)37, (short)60, TYPE_FIELD, (short)0x0100, "Wind Dir"));
		array.add(new UserRestrictionTemplate((short)37, (short)61, TYPE_FIELD, (short)0x0100, "Wind Strength"));
		array.add(new UserRestrictionTemplate((short)37, (short)78, TYPE_FIELD, (short)0x0100, "Visibility"));
		array.add(new UserRestrictionTemplate((short)37, (short)62, TYPE_FIELD, (short)0x0100, "Cloud Base"));
		array.add(new UserRestrictionTemplate((short)37, (short)63, TYPE_FIELD, (short)0x0100, "Cloud Cover"));
		array.add(new UserRestrictionTemplate((short)37, (short)64, TYPE_FIELD, (short)0x0100, "Cloud Type"));
		array.add(new UserRestrictionTemplate((short)37, (short)65, TYPE_FIELD, (short)0x0100, "Temperature"));
		array.add(new UserRestrictionTemplate((short)37, (short)66, TYPE_FIELD, (short)0x0100, "Start Dir"));
		array.add(new UserRestrictionTemplate((short)37, (short)79, TYPE_FIELD, (short)0x0100, "Wx Remarks"));
		array.add(new UserRestrictionTemplate((short)37, (short)67, TYPE_FIELD, (short)0x0100, "Injuries"));
		array.add(new UserRestrictionTemplate((short)37, (short)68, TYPE_FIELD, (short)0x0100, "Damages"));
		array.add(new UserRestrictionTemplate((short)37, (short)69, TYPE_FIELD, (short)0x0100, "Description"));
		array.add(new UserRestrictionTemplate((short)37, (short)70, TYPE_FIELD, (short)0x0100, "Cause"));
		array.add(new UserRestrictionTemplate((short)37, (short)71, TYPE_FIELD, (short)0x0100, "Remarks"));
		array.add(new UserRestrictionTemplate((short)37, (short)72, TYPE_FIELD, (short)0x0800, "Conclusion"));
		array.add(new UserRestrictionTemplate((short)37, (short)73, TYPE_BUTTON, (short)0x0800, "Risk Frequency"));
		array.add(new UserRestrictionTemplate((short)37, (short)74, TYPE_BUTTON, (short)0x0800, "Risk Hazard"));
		array.add(new UserRestrictionTemplate((short)37, (short)75, TYPE_BUTTON, (short)0x0800, "Status"));
		array.add(new UserRestrictionTemplate((short)37, (short)81, TYPE_BUTTON, (short)0x0800, "Due Date Set"));
		array.add(new UserRestrictionTemplate((short)37, (short)82, TYPE_BUTTON, (short)0x0800, "Review Date Set"));
		array.add(new UserRestrictionTemplate((short)37, (short)77, TYPE_BUTTON, (short)0x0800, "Safety Select"));
		array.add(new UserRestrictionTemplate((short)37, (short)80, TYPE_BUTTON, (short)0x0800, "Print"));

		// Message Detail
		array.add(new UserRestrictionTemplate((short)10, (short)1, TYPE_GROUP, (short)0x0800, "Message Event"));
		// Group number 10 here is unrelated to the header with member 10 in group 1. Group and
		// member numbers are separate keys, so they cannot collide.
		array.add(new UserRestrictionTemplate((short)10, (short)4, TYPE_FIELD, (short)0x0800, "Title"));
		array.add(new UserRestrictionTemplate((short)10, (short)5, TYPE_FIELD, (short)0x0800, "Message"));
		array.add(new UserRestrictionTemplate((short)10, (short)3, TYPE_BUTTON, (short)0x0800, "Select Ratings"));
		array.add(new UserRestrictionTemplate((short)10, (short)2, TYPE_BUTTON, (short)0x0800, "Select Idents"));
		array.add(new UserRestrictionTemplate((short)10, (short)6, TYPE_BUTTON, (short)0x0800, "Select Trigger Time"));
		array.add(new UserRestrictionTemplate((short)10, (short)7, TYPE_BUTTON, (short)0x0800, "Select Expire Time"));
		array.add(new UserRestrictionTemplate((short)10, (short)8, TYPE_BUTTON, (short)0x0800, "Select Message Type"));

		// Training organization  Details
		array.add(new UserRestrictionTemplate((short)38, (short)1, TYPE_GROUP, (short)0x0800, "Organizations"));
		array.add(new UserRestrictionTemplate((short)38, (short)5, TYPE_FIELD, (short)0x0800, "Organization Ident"));
		array.add(new UserRestrictionTemplate((short)38, (short)6, TYPE_FIELD, (short)0x0800, "Organization Nick"));
		array.add(new UserRestrictionTemplate((short)38, (short)2, TYPE_FIELD, (short)0x0800, "Location Ident"));
		array.add(new UserRestrictionTemplate((short)38, (short)3, TYPE_FIELD, (short)0x0800, "Location Nick"));
		array.add(new UserRestrictionTemplate((short)38, (short)4, TYPE_BUTTON, (short)0x0800, "Location Military"));
		array.add(new UserRestrictionTemplate((short)38, (short)7, TYPE_FIELD, (short)0x0800, "Facility"));
		array.add(new UserRestrictionTemplate((short)38, (short)8, TYPE_BUTTON, (short)0x0800, "Facility Org"));
		array.add(new UserRestrictionTemplate((short)38, (short)9, TYPE_BUTTON, (short)0x0800, "Facility Loc"));

		// Documents
		array.add(new UserRestrictionTemplate((short)39, (short)1, TYPE_GROUP, (short)0x0800, "Documents"));
		array.add(new UserRestrictionTemplate((short)39, (short)2, TYPE_BUTTON, (short)0x0800, "Select Document"));
		array.add(new UserRestrictionTemplate((short)39, (short)3, TYPE_FIELD, (short)0x0800, "Path"));
		array.add(new UserRestrictionTemplate((short)39, (short)4, TYPE_FIELD, (short)0x0800, "Filename"));
		array.add(new UserRestrictionTemplate((short)39, (short)5, TYPE_FIELD, (short)0x0800, "Remarks"));
		array.add(new UserRestrictionTemplate((short)39, (short)6, TYPE_FIELD, (short)0x0800, "Owner"));
		array.add(new UserRestrictionTemplate((short)39, (short)7, TYPE_FIELD, (short)0x0800, "Date"));

		// This group's entry, and everything up to (40,13), uses 0x0800 throughout.
		array.add(new UserRestrictionTemplate((short)40, (short)1, TYPE_GROUP, (short)0x0800, "Register Day"));
		// (40,2) is the only TYPE_MENU entry outside groups 1, 21, 27 and 28. Since only headers
		// are filtered out, it becomes a restriction like the rest of group 40.
		array.add(new UserRestrictionTemplate((short)40, (short)2, TYPE_MENU, (short)0x0800, "Add Day"));
		array.add(new UserRestrictionTemplate((short)40, (short)3, TYPE_BUTTON, (short)0x0800, "Select Initiator"));
		array.add(new UserRestrictionTemplate((short)40, (short)4, TYPE_FIELD, (short)0x0800, "Description"));
		array.add(new UserRestrictionTemplate((short)40, (short)5, TYPE_FIELD, (short)0x0800, "Set Times"));
		array.add(new UserRestrictionTemplate((short)40, (short)6, TYPE_BUTTON, (short)0x0800, "Select Facility"));
		array.add(new UserRestrictionTemplate((short)40, (short)7, TYPE_FIELD, (short)0x0800, "Location"));
		array.add(new UserRestrictionTemplate((short)40, (short)8, TYPE_BUTTON, (short)0x0800, "Select Lierstart"));
		array.add(new UserRestrictionTemplate((short)40, (short)9, TYPE_BUTTON, (short)0x0800, "Select Sleepstart"));
		array.add(new UserRestrictionTemplate((short)40, (short)10, TYPE_BUTTON, (short)0x0800, "Select Zelfstart"));
		array.add(new UserRestrictionTemplate((short)40, (short)11, TYPE_BUTTON, (short)0x0800, "Select Cancelled"));
		array.add(new UserRestrictionTemplate((short)40, (short)12, TYPE_FIELD, (short)0x0800, "Remarks"));
		array.add(new UserRestrictionTemplate((short)40, (short)13, TYPE_BUTTON, (short)0x0800, "Select Date"));
		
		// Register Entry
		array.add(new UserRestrictionTemplate((short)41, (short)1, TYPE_GROUP, (short)0x00F0, "Register Entry"));
		array.add(new UserRestrictionTemplate((short)41, (short)2, TYPE_BUTTON, (short)0x0400, "Show Pilot"));
		array.add(new UserRestrictionTemplate((short)41, (short)3, TYPE_BUTTON, (short)0x0400, "Select Pilot"));
		array.add(new UserRestrictionTemplate((short)41, (short)4, TYPE_BUTTON, (short)0x0400, "Show AC Type"));
		array.add(new UserRestrictionTemplate((short)41, (short)5, TYPE_BUTTON, (short)0x0400, "Select AC Type"));
		array.add(new UserRestrictionTemplate((short)41, (short)6, TYPE_FIELD, (short)0x0100, "Available From"));
		array.add(new UserRestrictionTemplate((short)41, (short)7, TYPE_FIELD, (short)0x0100, "Available Till"));
		array.add(new UserRestrictionTemplate((short)41, (short)8, TYPE_FIELD, (short)0x0100, "Remarks"));
		array.add(new UserRestrictionTemplate((short)41, (short)9, TYPE_BUTTON, (short)0x0400, "Swap Entries"));

		return array;
	}

	/**
	 * Returns a new list holding one new UserRestriction per non-header template, in catalogue
	 * order, each carrying the template's preset and nothing else. Every call creates a fresh list
	 * and fresh objects, so editing one user's result changes neither another user's result nor
	 * the templates. The four profile methods start from exactly this copy.
	 */
	public static ArrayList<UserRestriction> defaultRestrictions() {
		
		ArrayList<UserRestriction> array = new ArrayList<UserRestriction>();
		UserRestriction r;
		UserRestrictionTemplate t;
		
		// The guard is required because only init fills array. Without it, a first call made
		// before init would throw at the size() call below.
		if(UserRestrictionTemplate.array == null)
			UserRestrictionTemplate.init();
				
		for(int i=0 ; i < UserRestrictionTemplate.array.size();i++){
			t = UserRestrictionTemplate.array.get(i);
			// Headers are left out by exact comparison. This is also what keeps the Kantine header
			// and the Help menu entry, which share (1,13), from producing two restrictions with
			// one key.
			if( t.type != TYPE_HEADER) {
				r = new UserRestriction();
				r.group = t.groupIdent;
				r.member = t.memberIdent;
				// The short preset is carried over as it is. For example, (2,1) yields 0x0020 =
				// 32, (5,1) yields 0x0080 = 128, and (3,1) yields 0x00F0 = 240.
				r.value = t.presetValue;
				array.add(r);
			}
		}

		return array;
	}

	/**
	 * Builds the same copy as defaultRestrictions and then overwrites the values of chosen pairs.
	 * It names more pairs than any other profile method and is the only one that touches groups
	 * 11, 12, 14 and 15.
	 */
	public static ArrayList<UserRestriction> defaultAdminRestrictions() {

		ArrayList<UserRestriction> array = new ArrayList<UserRestriction>();
		UserRestriction r;
		UserRestrictionTemplate t;

		if(UserRestrictionTemplate.array == null)
			UserRestrictionTemplate.init();
				
		// This copy loop is the same as the one in defaultRestrictions, and the other three
		// profile methods repeat it too. A change to how restrictions are built therefore has to
		// be made in all five methods.
		for(int i=0 ; i < UserRestrictionTemplate.array.size();i++){
			t = UserRestrictionTemplate.array.get(i);
			if( t.type != TYPE_HEADER) {
				r = new UserRestriction();
				r.group = t.groupIdent;
				r.member = t.memberIdent;
				r.value = t.presetValue;
				array.add(r);
			}
		}
		
		// Each override looks up a restriction by (group, member) in the list just built and
		// writes its value. The result is used without a null check, so every pair named here
		// needs a non-header template in init. The values are written in decimal: 128 = 0x0080,
		// 240 = 0x00F0, 256 = 0x0100 and 1024 = 0x0400.
		User.findUserRestriction((short)1, (short)30, array).value = 128;
		User.findUserRestriction((short)1, (short)24, array).value = 128;
		User.findUserRestriction((short)1, (short)25, array).value = 128;
		User.findUserRestriction((short)1, (short)43, array).value = 128;
		User.findUserRestriction((short)1, (short)51, array).value = 128;
		User.findUserRestriction((short)1, (short)52, array).value = 128;
		User.findUserRestriction((short)1, (short)53, array).value = 128;
		User.findUserRestriction((short)1, (short)54, array).value = 128;
		User.findUserRestriction((short)1, (short)55, array).value = 128;
		User.findUserRestriction((short)1, (short)56, array).value = 128;
		User.findUserRestriction((short)1, (short)57, array).value = 128;
		User.findUserRestriction((short)1, (short)58, array).value = 128;
		User.findUserRestriction((short)1, (short)59, array).value = 128;
		User.findUserRestriction((short)1, (short)72, array).value = 128;
		User.findUserRestriction((short)1, (short)73, array).value = 128;
		User.findUserRestriction((short)1, (short)63, array).value = 128;
		User.findUserRestriction((short)1, (short)64, array).value = 128;
		User.findUserRestriction((short)1, (short)62, array).value = 128;
		User.findUserRestriction((short)1, (short)61, array).value = 128;
		User.findUserRestriction((short)1, (short)65, array).value = 128;
		User.findUserRestriction((short)1, (short)81, array).value = 128;
		User.findUserRestriction((short)1, (short)82, array).value = 128;
		// Each line writes one restriction on its own, so the lines can be reordered. If a pair
		// were named twice, the later write would win.
		User.findUserRestriction((short)21, (short)91, array).value = 128;
		User.findUserRestriction((short)21, (short)92, array).value = 128;
		User.findUserRestriction((short)21, (short)93, array).value = 128;
		// (2,14) and (2,15) start at 0x0800 (2048) and become 1024, the value this class gives
		// most of the buttons it overrides.
		User.findUserRestriction((short)2, (short)14, array).value = 1024;
		User.findUserRestriction((short)2, (short)15, array).value = 1024;
		// The 240 written to group entries equals 0x80 + 0x40 + 0x20 + 0x10, the same value init
		// presets on the group entries of groups 3, 4, 16 and 41.
		User.findUserRestriction((short)5, (short)1, array).value = 240;
		User.findUserRestriction((short)5, (short)2, array).value = 256;
		User.findUserRestriction((short)5, (short)4, array).value = 256;
		User.findUserRestriction((short)5, (short)3, array).value = 256;
		User.findUserRestriction((short)5, (short)5, array).value = 1024;
		User.findUserRestriction((short)6, (short)1, array).value = 240;
		// Here (6,3) gets the usual button value 1024. The other three profile methods give it 128
		// instead.
		User.findUserRestriction((short)6, (short)3, array).value = 1024;
		User.findUserRestriction((short)6, (short)5, array).value = 1024;
		User.findUserRestriction((short)6, (short)6, array).value = 256;
		User.findUserRestriction((short)6, (short)7, array).value = 1024;
		User.findUserRestriction((short)6, (short)8, array).value = 1024;
		User.findUserRestriction((short)6, (short)9, array).value = 1024;
		User.findUserRestriction((short)6, (short)10, array).value = 256;
		User.findUserRestriction((short)6, (short)11, array).value = 256;
		User.findUserRestriction((short)6, (short)12, array).value = 1024;
		User.findUserRestriction((short)6, (short)13, array).value = 256;
		User.findUserRestriction((short)6, (short)14, array).value = 256;
		User.findUserRestriction((short)7, (short)1, array).value = 240;
		User.findUserRestriction((short)7, (short)2, array).value = 256;
		User.findUserRestriction((short)7, (short)3, array).value = 256;
		User.findUserRestriction((short)7, (short)4, array).value = 256;
		User.findUserRestriction((short)7, (short)5, array).value = 256;
		User.findUserRestriction((short)7, (short)6, array).value = 256;
		User.findUserRestriction((short)7, (short)7, array).value = 256;
		User.findUserRestriction((short)7, (short)8, array).value = 256;
		User.findUserRestriction((short)7, (short)9, array).value = 256;
		User.findUserRestriction((short)7, (short)10, array).value = 256;
		User.findUserRestriction((short)7, (short)11, array).value = 256;
		User.findUserRestriction((short)7, (short)12, array).value = 256;
		User.findUserRestriction((short)7, (short)13, array).value = 1024;
		User.findUserRestriction((short)7, (short)14, array).value = 1024;
		// (3,1) already holds 240, so this write is a no-op. (3,20) is the one group 3 member
		// whose value this method actually changes.
		User.findUserRestriction((short)3, (short)1, array).value = 240;
		User.findUserRestriction((short)3, (short)20, array).value = 256;
		// Group 14 is touched here and nowhere else. Every field from 11 to 26 drops from 512 to
		// 256, and every named button drops from 2048 to 1024.
		User.findUserRestriction((short)14, (short)1, array).value = 240;
		User.findUserRestriction((short)14, (short)2, array).value = 256;
		User.findUserRestriction((short)14, (short)3, array).value = 256;
		User.findUserRestriction((short)14, (short)4, array).value = 256;
		User.findUserRestriction((short)14, (short)5, array).value = 1024;
		User.findUserRestriction((short)14, (short)6, array).value = 1024;
		User.findUserRestriction((short)14, (short)7, array).value = 1024;
		User.findUserRestriction((short)14, (short)8, array).value = 1024;
		User.findUserRestriction((short)14, (short)9, array).value = 1024;
		User.findUserRestriction((short)14, (short)36, array).value = 1024;
		User.findUserRestriction((short)14, (short)37, array).value = 1024;
		User.findUserRestriction((short)14, (short)38, array).value = 1024;
		User.findUserRestriction((short)14, (short)10, array).value = 1024;
		User.findUserRestriction((short)14, (short)33, array).value = 1024;
		User.findUserRestriction((short)14, (short)11, array).value = 256;
		User.findUserRestriction((short)14, (short)12, array).value = 256;
		User.findUserRestriction((short)14, (short)13, array).value = 256;
		User.findUserRestriction((short)14, (short)14, array).value = 256;
		User.findUserRestriction((short)14, (short)15, array).value = 256;
		User.findUserRestriction((short)14, (short)16, array).value = 256;
		User.findUserRestriction((short)14, (short)17, array).value = 256;
		User.findUserRestriction((short)14, (short)18, array).value = 256;
		User.findUserRestriction((short)14, (short)19, array).value = 256;
		User.findUserRestriction((short)14, (short)20, array).value = 256;
		User.findUserRestriction((short)14, (short)21, array).value = 256;
		User.findUserRestriction((short)14, (short)22, array).value = 256;
		User.findUserRestriction((short)14, (short)23, array).value = 256;
		User.findUserRestriction((short)14, (short)24, array).value = 256;
		User.findUserRestriction((short)14, (short)25, array).value = 256;
		User.findUserRestriction((short)14, (short)26, array).value = 256;
		User.findUserRestriction((short)14, (short)27, array).value = 1024;
		User.findUserRestriction((short)14, (short)28, array).value = 1024;
		User.findUserRestriction((short)14, (short)29, array).value = 1024;
		User.findUserRestriction((short)14, (short)30, array).value = 1024;
		User.findUserRestriction((short)14, (short)31, array).value = 1024;
		User.findUserRestriction((short)14, (short)32, array).value = 1024;
		User.findUserRestriction((short)14, (short)34, array).value = 1024;
		User.findUserRestriction((short)14, (short)35, array).value = 1024;
		User.findUserRestriction((short)15, (short)1, array).value = 240;
		User.findUserRestriction((short)15, (short)2, array).value = 256;
		// Example: (17,12) goes from 2048 to 1024, while its show partner (17,2) is not named and
		// stays at 0x0400 = 1024, so the two end equal.
		User.findUserRestriction((short)17, (short)1, array).value = 240;
		User.findUserRestriction((short)17, (short)12, array).value = 1024;
		User.findUserRestriction((short)17, (short)13, array).value = 1024;
		User.findUserRestriction((short)17, (short)14, array).value = 1024;
		User.findUserRestriction((short)17, (short)15, array).value = 1024;
		User.findUserRestriction((short)17, (short)16, array).value = 1024;
		User.findUserRestriction((short)17, (short)17, array).value = 1024;
		User.findUserRestriction((short)17, (short)18, array).value = 1024;
		User.findUserRestriction((short)17, (short)19, array).value = 1024;
		User.findUserRestriction((short)17, (short)20, array).value = 1024;
		User.findUserRestriction((short)17, (short)21, array).value = 1024;
		User.findUserRestriction((short)17, (short)22, array).value = 256;
		User.findUserRestriction((short)17, (short)23, array).value = 256;
		User.findUserRestriction((short)17, (short)24, array).value = 256;
		User.findUserRestriction((short)17, (short)25, array).value = 256;
		User.findUserRestriction((short)17, (short)26, array).value = 256;
		User.findUserRestriction((short)17, (short)27, array).value = 256;
		User.findUserRestriction((short)17, (short)28, array).value = 256;
		User.findUserRestriction((short)17, (short)29, array).value = 256;
		User.findUserRestriction((short)17, (short)30, array).value = 256;
		User.findUserRestriction((short)17, (short)31, array).value = 1024;
		User.findUserRestriction((short)17, (short)32, array).value = 256;
		User.findUserRestriction((short)17, (short)33, array).value = 256;
		User.findUserRestriction((short)17, (short)34, array).value = 256;
		User.findUserRestriction((short)18, (short)1, array).value = 240;
		User.findUserRestriction((short)18, (short)2, array).value = 256;
		User.findUserRestriction((short)18, (short)3, array).value = 1024;
		User.findUserRestriction((short)18, (short)5, array).value = 256;
		User.findUserRestriction((short)18, (short)6, array).value = 256;
		User.findUserRestriction((short)18, (short)4, array).value = 1024;
		User.findUserRestriction((short)18, (short)7, array).value = 1024;
		User.findUserRestriction((short)18, (short)8, array).value = 256;
		User.findUserRestriction((short)18, (short)9, array).value = 256;
		User.findUserRestriction((short)18, (short)10, array).value = 256;
		User.findUserRestriction((short)18, (short)11, array).value = 1024;
		User.findUserRestriction((short)18, (short)12, array).value = 1024;
		User.findUserRestriction((short)18, (short)13, array).value = 1024;
		User.findUserRestriction((short)18, (short)14, array).value = 1024;
		User.findUserRestriction((short)18, (short)15, array).value = 1024;
		User.findUserRestriction((short)18, (short)16, array).value = 1024;
		User.findUserRestriction((short)18, (short)17, array).value = 1024;
		User.findUserRestriction((short)18, (short)18, array).value = 256;
		User.findUserRestriction((short)18, (short)19, array).value = 1024;
		User.findUserRestriction((short)18, (short)21, array).value = 256;
		User.findUserRestriction((short)18, (short)22, array).value = 256;
		User.findUserRestriction((short)18, (short)23, array).value = 256;
		User.findUserRestriction((short)18, (short)24, array).value = 256;
		User.findUserRestriction((short)18, (short)25, array).value = 256;
		User.findUserRestriction((short)18, (short)26, array).value = 256;
		User.findUserRestriction((short)18, (short)27, array).value = 1024;
		User.findUserRestriction((short)20, (short)1, array).value = 240;
		User.findUserRestriction((short)20, (short)4, array).value = 1024;
		User.findUserRestriction((short)20, (short)16, array).value = 1024;
		User.findUserRestriction((short)20, (short)17, array).value = 1024;
		User.findUserRestriction((short)20, (short)7, array).value = 256;
		User.findUserRestriction((short)20, (short)9, array).value = 256;
		User.findUserRestriction((short)20, (short)11, array).value = 256;
		User.findUserRestriction((short)20, (short)8, array).value = 256;
		User.findUserRestriction((short)20, (short)10, array).value = 256;
		User.findUserRestriction((short)20, (short)12, array).value = 256;
		User.findUserRestriction((short)20, (short)13, array).value = 256;
		User.findUserRestriction((short)20, (short)14, array).value = 256;
		User.findUserRestriction((short)20, (short)5, array).value = 256;
		User.findUserRestriction((short)19, (short)1, array).value = 240;
		User.findUserRestriction((short)19, (short)2, array).value = 256;
		User.findUserRestriction((short)19, (short)3, array).value = 256;
		User.findUserRestriction((short)19, (short)7, array).value = 1024;
		User.findUserRestriction((short)19, (short)8, array).value = 1024;
		User.findUserRestriction((short)19, (short)4, array).value = 256;
		User.findUserRestriction((short)19, (short)5, array).value = 256;
		User.findUserRestriction((short)19, (short)6, array).value = 256;
		// (12,2) is the one overridden entry in group 12 whose preset is 0x0200 rather than
		// 0x0800. It still ends at 1024 like the rest.
		User.findUserRestriction((short)12, (short)1, array).value = 240;
		User.findUserRestriction((short)12, (short)8, array).value = 1024;
		User.findUserRestriction((short)12, (short)2, array).value = 1024;
		User.findUserRestriction((short)12, (short)3, array).value = 1024;
		User.findUserRestriction((short)12, (short)4, array).value = 1024;
		User.findUserRestriction((short)12, (short)5, array).value = 1024;
		User.findUserRestriction((short)12, (short)6, array).value = 1024;
		User.findUserRestriction((short)12, (short)7, array).value = 1024;
		User.findUserRestriction((short)12, (short)22, array).value = 1024;
		User.findUserRestriction((short)12, (short)23, array).value = 1024;
		User.findUserRestriction((short)12, (short)24, array).value = 1024;
		User.findUserRestriction((short)11, (short)1, array).value = 240;
		User.findUserRestriction((short)11, (short)3, array).value = 1024;
		User.findUserRestriction((short)11, (short)4, array).value = 1024;
		User.findUserRestriction((short)11, (short)5, array).value = 1024;
		User.findUserRestriction((short)11, (short)6, array).value = 1024;
		User.findUserRestriction((short)11, (short)7, array).value = 1024;
		User.findUserRestriction((short)11, (short)8, array).value = 256;
		User.findUserRestriction((short)11, (short)9, array).value = 256;
		// The last pairs written here, (9,41) and (9,42), lie beyond the member numbers
		// defaultInstrRestrictions sets in group 9, which stop at 41.
		User.findUserRestriction((short)9, (short)1, array).value = 240;
		User.findUserRestriction((short)9, (short)2, array).value = 256;
		User.findUserRestriction((short)9, (short)3, array).value = 256;
		User.findUserRestriction((short)9, (short)4, array).value = 256;
		User.findUserRestriction((short)9, (short)5, array).value = 256;
		User.findUserRestriction((short)9, (short)7, array).value = 1024;
		User.findUserRestriction((short)9, (short)8, array).value = 1024;
		User.findUserRestriction((short)9, (short)9, array).value = 1024;
		User.findUserRestriction((short)9, (short)26, array).value = 1024;
		User.findUserRestriction((short)9, (short)6, array).value = 256;
		User.findUserRestriction((short)9, (short)47, array).value = 256;
		User.findUserRestriction((short)9, (short)48, array).value = 256;
		User.findUserRestriction((short)9, (short)10, array).value = 256;
		User.findUserRestriction((short)9, (short)11, array).value = 256;
		User.findUserRestriction((short)9, (short)12, array).value = 256;
		User.findUserRestriction((short)9, (short)13, array).value = 256;
		User.findUserRestriction((short)9, (short)14, array).value = 256;
		User.findUserRestriction((short)9, (short)15, array).value = 256;
		User.findUserRestriction((short)9, (short)16, array).value = 256;
		User.findUserRestriction((short)9, (short)17, array).value = 256;
		User.findUserRestriction((short)9, (short)18, array).value = 256;
		User.findUserRestriction((short)9, (short)19, array).value = 256;
		User.findUserRestriction((short)9, (short)20, array).value = 1024;
		User.findUserRestriction((short)9, (short)21, array).value = 1024;
		User.findUserRestriction((short)9, (short)22, array).value = 1024;
		User.findUserRestriction((short)9, (short)27, array).value = 256;
		User.findUserRestriction((short)9, (short)28, array).value = 1024;
		User.findUserRestriction((short)9, (short)35, array).value = 256;
		User.findUserRestriction((short)9, (short)36, array).value = 256;
		User.findUserRestriction((short)9, (short)37, array).value = 1024;
		User.findUserRestriction((short)9, (short)38, array).value = 1024;
		User.findUserRestriction((short)9, (short)39, array).value = 1024;
		User.findUserRestriction((short)9, (short)40, array).value = 1024;
		User.findUserRestriction((short)9, (short)41, array).value = 1024;
		User.findUserRestriction((short)9, (short)42, array).value = 1024;
		
		return array;
	}

	/**
	 * Starts from the same copy as defaultRestrictions. Compared with defaultAdminRestrictions, it
	 * leaves groups 11, 12, 14 and 15 alone and adds overrides for groups 2 and 36.
	 */
	public static ArrayList<UserRestriction> defaultInstrRestrictions() {

		ArrayList<UserRestriction> array = new ArrayList<UserRestriction>();
		UserRestriction r;
		UserRestrictionTemplate t;

		if(UserRestrictionTemplate.array == null)
			UserRestrictionTemplate.init();
				
		for(int i=0 ; i < UserRestrictionTemplate.array.size();i++){
			t = UserRestrictionTemplate.array.get(i);
			if( t.type != TYPE_HEADER) {
				r = new UserRestriction();
				r.group = t.groupIdent;
				r.member = t.memberIdent;
				r.value = t.presetValue;
				array.add(r);
			}
		}
		
		// Unlike defaultAdminRestrictions, this method opens (1,31) and (1,32). It does not open
		// (1,43), (1,52), (1,53), (1,58), (1,59), (1,61), (1,64), (1,65), (1,73) or (1,81).
		User.findUserRestriction((short)1, (short)30, array).value = 128;
		User.findUserRestriction((short)1, (short)24, array).value = 128;
		User.findUserRestriction((short)1, (short)25, array).value = 128;
		User.findUserRestriction((short)1, (short)31, array).value = 128;
		User.findUserRestriction((short)1, (short)32, array).value = 128;
		User.findUserRestriction((short)1, (short)51, array).value = 128;
		User.findUserRestriction((short)1, (short)54, array).value = 128;
		User.findUserRestriction((short)1, (short)55, array).value = 128;
		User.findUserRestriction((short)1, (short)56, array).value = 128;
		User.findUserRestriction((short)1, (short)57, array).value = 128;
		User.findUserRestriction((short)1, (short)72, array).value = 128;
		User.findUserRestriction((short)1, (short)63, array).value = 128;
		User.findUserRestriction((short)1, (short)62, array).value = 128;
		User.findUserRestriction((short)1, (short)82, array).value = 128;
		User.findUserRestriction((short)21, (short)91, array).value = 128;
		User.findUserRestriction((short)21, (short)92, array).value = 128;
		User.findUserRestriction((short)21, (short)93, array).value = 128;
		User.findUserRestriction((short)5, (short)1, array).value = 240;
		User.findUserRestriction((short)5, (short)2, array).value = 256;
		User.findUserRestriction((short)5, (short)4, array).value = 256;
		User.findUserRestriction((short)5, (short)3, array).value = 256;
		User.findUserRestriction((short)5, (short)5, array).value = 1024;
		User.findUserRestriction((short)6, (short)1, array).value = 240;
		// (6,3) becomes 128 here, the value written to menu entries, whereas
		// defaultAdminRestrictions gives it 1024. (6,3) is the only non-menu entry any profile
		// sets to 128.
		User.findUserRestriction((short)6, (short)3, array).value = 128;
		User.findUserRestriction((short)6, (short)5, array).value = 1024;
		User.findUserRestriction((short)6, (short)6, array).value = 256;
		User.findUserRestriction((short)6, (short)7, array).value = 1024;
		User.findUserRestriction((short)6, (short)8, array).value = 1024;
		User.findUserRestriction((short)6, (short)9, array).value = 1024;
		User.findUserRestriction((short)6, (short)10, array).value = 256;
		User.findUserRestriction((short)6, (short)11, array).value = 256;
		User.findUserRestriction((short)6, (short)12, array).value = 1024;
		// (6,13) is not named here, so it keeps 0x0200 (512) while defaultAdminRestrictions and
		// defaultTechRestrictions lower it to 256.
		User.findUserRestriction((short)6, (short)14, array).value = 256;
		User.findUserRestriction((short)7, (short)1, array).value = 240;
		User.findUserRestriction((short)7, (short)2, array).value = 256;
		User.findUserRestriction((short)7, (short)3, array).value = 256;
		User.findUserRestriction((short)7, (short)4, array).value = 256;
		User.findUserRestriction((short)7, (short)5, array).value = 256;
		User.findUserRestriction((short)7, (short)6, array).value = 256;
		User.findUserRestriction((short)7, (short)7, array).value = 256;
		User.findUserRestriction((short)7, (short)8, array).value = 256;
		User.findUserRestriction((short)7, (short)9, array).value = 256;
		User.findUserRestriction((short)7, (short)10, array).value = 256;
		User.findUserRestriction((short)7, (short)11, array).value = 256;
		User.findUserRestriction((short)7, (short)12, array).value = 256;
		// As in defaultAdminRestrictions, the 240 written to (3,1) matches its preset, and only
		// (3,20) changes, from 2048 to 256.
		User.findUserRestriction((short)3, (short)1, array).value = 240;
		User.findUserRestriction((short)3, (short)20, array).value = 256;
		User.findUserRestriction((short)17, (short)1, array).value = 240;
		User.findUserRestriction((short)17, (short)12, array).value = 1024;
		User.findUserRestriction((short)17, (short)13, array).value = 1024;
		User.findUserRestriction((short)17, (short)14, array).value = 1024;
		User.findUserRestriction((short)17, (short)15, array).value = 1024;
		User.findUserRestriction((short)17, (short)16, array).value = 1024;
		User.findUserRestriction((short)17, (short)17, array).value = 1024;
		User.findUserRestriction((short)17, (short)18, array).value = 1024;
		User.findUserRestriction((short)17, (short)19, array).value = 1024;
		User.findUserRestriction((short)17, (short)20, array).value = 1024;
		User.findUserRestriction((short)17, (short)21, array).value = 1024;
		User.findUserRestriction((short)17, (short)22, array).value = 256;
		User.findUserRestriction((short)17, (short)23, array).value = 256;
		// This method names (17,35), which defaultAdminRestrictions skips, so (17,35) is 256 here
		// and stays 512 there.
		User.findUserRestriction((short)17, (short)35, array).value = 256;
		User.findUserRestriction((short)17, (short)24, array).value = 256;
		User.findUserRestriction((short)17, (short)25, array).value = 256;
		User.findUserRestriction((short)17, (short)26, array).value = 256;
		User.findUserRestriction((short)17, (short)27, array).value = 256;
		User.findUserRestriction((short)17, (short)28, array).value = 256;
		User.findUserRestriction((short)17, (short)29, array).value = 256;
		User.findUserRestriction((short)17, (short)30, array).value = 256;
		User.findUserRestriction((short)17, (short)31, array).value = 1024;
		User.findUserRestriction((short)17, (short)32, array).value = 256;
		User.findUserRestriction((short)17, (short)33, array).value = 256;
		User.findUserRestriction((short)17, (short)34, array).value = 256;
		User.findUserRestriction((short)18, (short)1, array).value = 240;
		User.findUserRestriction((short)18, (short)2, array).value = 256;
		User.findUserRestriction((short)18, (short)3, array).value = 1024;
		User.findUserRestriction((short)18, (short)5, array).value = 256;
		User.findUserRestriction((short)18, (short)6, array).value = 256;
		User.findUserRestriction((short)18, (short)4, array).value = 1024;
		User.findUserRestriction((short)18, (short)7, array).value = 1024;
		User.findUserRestriction((short)18, (short)8, array).value = 256;
		User.findUserRestriction((short)18, (short)9, array).value = 256;
		User.findUserRestriction((short)18, (short)10, array).value = 256;
		User.findUserRestriction((short)18, (short)11, array).value = 1024;
		User.findUserRestriction((short)18, (short)12, array).value = 1024;
		User.findUserRestriction((short)18, (short)13, array).value = 1024;
		User.findUserRestriction((short)18, (short)14, array).value = 1024;
		User.findUserRestriction((short)18, (short)15, array).value = 1024;
		User.findUserRestriction((short)18, (short)16, array).value = 1024;
		User.findUserRestriction((short)18, (short)17, array).value = 1024;
		User.findUserRestriction((short)18, (short)18, array).value = 256;
		User.findUserRestriction((short)18, (short)19, array).value = 1024;
		User.findUserRestriction((short)18, (short)21, array).value = 256;
		User.findUserRestriction((short)18, (short)22, array).value = 256;
		User.findUserRestriction((short)18, (short)23, array).value = 256;
		User.findUserRestriction((short)18, (short)24, array).value = 256;
		User.findUserRestriction((short)18, (short)25, array).value = 256;
		User.findUserRestriction((short)18, (short)26, array).value = 256;
		User.findUserRestriction((short)18, (short)27, array).value = 1024;
		User.findUserRestriction((short)20, (short)1, array).value = 240;
		User.findUserRestriction((short)20, (short)4, array).value = 1024;
		User.findUserRestriction((short)20, (short)16, array).value = 1024;
		User.findUserRestriction((short)20, (short)17, array).value = 1024;
		User.findUserRestriction((short)20, (short)7, array).value = 256;
		User.findUserRestriction((short)20, (short)9, array).value = 256;
		User.findUserRestriction((short)20, (short)11, array).value = 256;
		User.findUserRestriction((short)20, (short)8, array).value = 256;
		User.findUserRestriction((short)20, (short)10, array).value = 256;
		User.findUserRestriction((short)20, (short)12, array).value = 256;
		User.findUserRestriction((short)20, (short)13, array).value = 256;
		User.findUserRestriction((short)20, (short)14, array).value = 256;
		User.findUserRestriction((short)20, (short)5, array).value = 256;
		// The group 9 pairs named here are those of defaultAdminRestrictions minus (9,28), (9,35),
		// (9,36) and (9,42), which keep their presets in this profile.
		User.findUserRestriction((short)9, (short)1, array).value = 240;
		User.findUserRestriction((short)9, (short)2, array).value = 256;
		User.findUserRestriction((short)9, (short)3, array).value = 256;
		User.findUserRestriction((short)9, (short)4, array).value = 256;
		User.findUserRestriction((short)9, (short)5, array).value = 256;
		User.findUserRestriction((short)9, (short)7, array).value = 1024;
		User.findUserRestriction((short)9, (short)8, array).value = 1024;
		User.findUserRestriction((short)9, (short)9, array).value = 1024;
		User.findUserRestriction((short)9, (short)26, array).value = 1024;
		User.findUserRestriction((short)9, (short)6, array).value = 256;
		User.findUserRestriction((short)9, (short)47, array).value = 256;
		User.findUserRestriction((short)9, (short)48, array).value = 256;
		User.findUserRestriction((short)9, (short)10, array).value = 256;
		User.findUserRestriction((short)9, (short)11, array).value = 256;
		User.findUserRestriction((short)9, (short)12, array).value = 256;
		User.findUserRestriction((short)9, (short)13, array).value = 256;
		User.findUserRestriction((short)9, (short)14, array).value = 256;
		User.findUserRestriction((short)9, (short)15, array).value = 256;
		User.findUserRestriction((short)9, (short)16, array).value = 256;
		User.findUserRestriction((short)9, (short)17, array).value = 256;
		User.findUserRestriction((short)9, (short)18, array).value = 256;
		User.findUserRestriction((short)9, (short)19, array).value = 256;
		User.findUserRestriction((short)9, (short)20, array).value = 1024;
		User.findUserRestriction((short)9, (short)21, array).value = 1024;
		User.findUserRestriction((short)9, (short)22, array).value = 1024;
		User.findUserRestriction((short)9, (short)27, array).value = 256;
		User.findUserRestriction((short)9, (short)37, array).value = 1024;
		User.findUserRestriction((short)9, (short)38, array).value = 1024;
		User.findUserRestriction((short)9, (short)39, array).value = 1024;
		User.findUserRestriction((short)9, (short)40, array).value = 1024;
		User.findUserRestriction((short)9, (short)41, array).value = 1024;
		// Group 36 is overridden nowhere but here. Its unnamed members 8 to 12 and 15 to 17 stay
		// at 2048.
		User.findUserRestriction((short)36, (short)1, array).value = 240;
		User.findUserRestriction((short)36, (short)2, array).value = 1024;
		User.findUserRestriction((short)36, (short)3, array).value = 256;
		User.findUserRestriction((short)36, (short)4, array).value = 1024;
		User.findUserRestriction((short)36, (short)5, array).value = 1024;
		User.findUserRestriction((short)36, (short)6, array).value = 1024;
		User.findUserRestriction((short)36, (short)7, array).value = 256;
		User.findUserRestriction((short)36, (short)13, array).value = 1024;
		User.findUserRestriction((short)36, (short)14, array).value = 1024;
		// (2,1) goes from 0x0020 = 32 to 240. It is the only group-entry override that starts from
		// 0x0020.
		User.findUserRestriction((short)2, (short)1, array).value = 240;
		User.findUserRestriction((short)2, (short)16, array).value = 1024;
		User.findUserRestriction((short)2, (short)17, array).value = 1024;
		User.findUserRestriction((short)2, (short)14, array).value = 1024;
		User.findUserRestriction((short)2, (short)15, array).value = 1024;
		User.findUserRestriction((short)2, (short)20, array).value = 256;

		return array;
	}

	/**
	 * Starts from the same copy and overrides groups 1, 21, 5, 6, 17, 18 and 20. It names nothing
	 * in groups 2, 3, 7, 9, 19 or 36.
	 */
	public static ArrayList<UserRestriction> defaultSoRestrictions() {

		ArrayList<UserRestriction> array = new ArrayList<UserRestriction>();
		UserRestriction r;
		UserRestrictionTemplate t;

		if(UserRestrictionTemplate.array == null)
			UserRestrictionTemplate.init();
				
		for(int i=0 ; i < UserRestrictionTemplate.array.size();i++){
			t = UserRestrictionTemplate.array.get(i);
			if( t.type != TYPE_HEADER) {
				r = new UserRestriction();
				r.group = t.groupIdent;
				r.member = t.memberIdent;
				r.value = t.presetValue;
				array.add(r);
			}
		}
		
		// The group 1 pairs opened here are 30, 24, 25, 55 to 57, 63, 62 and 82. Compared with
		// defaultInstrRestrictions, 31, 32, 51, 54 and 72 are not named.
		User.findUserRestriction((short)1, (short)30, array).value = 128;
		User.findUserRestriction((short)1, (short)24, array).value = 128;
		User.findUserRestriction((short)1, (short)25, array).value = 128;
		User.findUserRestriction((short)1, (short)55, array).value = 128;
		User.findUserRestriction((short)1, (short)56, array).value = 128;
		User.findUserRestriction((short)1, (short)57, array).value = 128;
		User.findUserRestriction((short)1, (short)63, array).value = 128;
		User.findUserRestriction((short)1, (short)62, array).value = 128;
		User.findUserRestriction((short)1, (short)82, array).value = 128;
		User.findUserRestriction((short)21, (short)91, array).value = 128;
		User.findUserRestriction((short)21, (short)92, array).value = 128;
		User.findUserRestriction((short)21, (short)93, array).value = 128;
		User.findUserRestriction((short)5, (short)1, array).value = 240;
		User.findUserRestriction((short)5, (short)2, array).value = 256;
		User.findUserRestriction((short)5, (short)4, array).value = 256;
		User.findUserRestriction((short)5, (short)3, array).value = 256;
		User.findUserRestriction((short)5, (short)5, array).value = 1024;
		User.findUserRestriction((short)6, (short)1, array).value = 240;
		User.findUserRestriction((short)6, (short)3, array).value = 128;
		User.findUserRestriction((short)6, (short)5, array).value = 1024;
		User.findUserRestriction((short)6, (short)6, array).value = 256;
		User.findUserRestriction((short)6, (short)7, array).value = 1024;
		User.findUserRestriction((short)6, (short)8, array).value = 1024;
		User.findUserRestriction((short)6, (short)9, array).value = 1024;
		// (6,10), (6,11) and (6,13) are not named here and keep 0x0200, whereas
		// defaultAdminRestrictions sets them to 256.
		User.findUserRestriction((short)6, (short)12, array).value = 1024;
		User.findUserRestriction((short)6, (short)14, array).value = 256;
		User.findUserRestriction((short)17, (short)1, array).value = 240;
		User.findUserRestriction((short)17, (short)12, array).value = 1024;
		User.findUserRestriction((short)17, (short)13, array).value = 1024;
		User.findUserRestriction((short)17, (short)14, array).value = 1024;
		User.findUserRestriction((short)17, (short)15, array).value = 1024;
		User.findUserRestriction((short)17, (short)16, array).value = 1024;
		User.findUserRestriction((short)17, (short)17, array).value = 1024;
		User.findUserRestriction((short)17, (short)18, array).value = 1024;
		User.findUserRestriction((short)17, (short)19, array).value = 1024;
		User.findUserRestriction((short)17, (short)20, array).value = 1024;
		User.findUserRestriction((short)17, (short)21, array).value = 1024;
		User.findUserRestriction((short)17, (short)22, array).value = 256;
		User.findUserRestriction((short)17, (short)23, array).value = 256;
		User.findUserRestriction((short)17, (short)35, array).value = 256;
		User.findUserRestriction((short)17, (short)24, array).value = 256;
		User.findUserRestriction((short)17, (short)25, array).value = 256;
		User.findUserRestriction((short)17, (short)26, array).value = 256;
		User.findUserRestriction((short)17, (short)27, array).value = 256;
		User.findUserRestriction((short)17, (short)28, array).value = 256;
		User.findUserRestriction((short)17, (short)29, array).value = 256;
		User.findUserRestriction((short)17, (short)30, array).value = 256;
		User.findUserRestriction((short)17, (short)31, array).value = 1024;
		User.findUserRestriction((short)17, (short)32, array).value = 256;
		User.findUserRestriction((short)17, (short)33, array).value = 256;
		User.findUserRestriction((short)17, (short)34, array).value = 256;
		User.findUserRestriction((short)18, (short)1, array).value = 240;
		User.findUserRestriction((short)18, (short)2, array).value = 256;
		User.findUserRestriction((short)18, (short)3, array).value = 1024;
		User.findUserRestriction((short)18, (short)5, array).value = 256;
		User.findUserRestriction((short)18, (short)6, array).value = 256;
		User.findUserRestriction((short)18, (short)4, array).value = 1024;
		User.findUserRestriction((short)18, (short)7, array).value = 1024;
		User.findUserRestriction((short)18, (short)8, array).value = 256;
		User.findUserRestriction((short)18, (short)9, array).value = 256;
		User.findUserRestriction((short)18, (short)10, array).value = 256;
		User.findUserRestriction((short)18, (short)11, array).value = 1024;
		User.findUserRestriction((short)18, (short)12, array).value = 1024;
		User.findUserRestriction((short)18, (short)13, array).value = 1024;
		User.findUserRestriction((short)18, (short)14, array).value = 1024;
		User.findUserRestriction((short)18, (short)15, array).value = 1024;
		User.findUserRestriction((short)18, (short)16, array).value = 1024;
		User.findUserRestriction((short)18, (short)17, array).value = 1024;
		User.findUserRestriction((short)18, (short)18, array).value = 256;
		User.findUserRestriction((short)18, (short)19, array).value = 1024;
		User.findUserRestriction((short)18, (short)21, array).value = 256;
		User.findUserRestriction((short)18, (short)22, array).value = 256;
		User.findUserRestriction((short)18, (short)23, array).value = 256;
		User.findUserRestriction((short)18, (short)24, array).value = 256;
		User.findUserRestriction((short)18, (short)25, array).value = 256;
		User.findUserRestriction((short)18, (short)26, array).value = 256;
		// (20,17) is absent from this list, so it keeps 0x0800 here while the other three profiles
		// set it to 1024.
		User.findUserRestriction((short)20, (short)1, array).value = 240;
		User.findUserRestriction((short)20, (short)4, array).value = 1024;
		User.findUserRestriction((short)20, (short)16, array).value = 1024;
		User.findUserRestriction((short)20, (short)7, array).value = 256;
		User.findUserRestriction((short)20, (short)9, array).value = 256;
		User.findUserRestriction((short)20, (short)11, array).value = 256;
		User.findUserRestriction((short)20, (short)8, array).value = 256;
		User.findUserRestriction((short)20, (short)10, array).value = 256;
		User.findUserRestriction((short)20, (short)12, array).value = 256;
		User.findUserRestriction((short)20, (short)13, array).value = 256;
		User.findUserRestriction((short)20, (short)14, array).value = 256;
		User.findUserRestriction((short)20, (short)5, array).value = 256;

		return array;
	}

	/**
	 * Starts from the same copy and overrides only the group 1 pairs 24, 25, 72, 63 and 62, plus
	 * groups 5, 6, 7, 19 and 20. Group 21 is left untouched, so (21,91) keeps 0x0800 here.
	 */
	public static ArrayList<UserRestriction> defaultTechRestrictions() {

		ArrayList<UserRestriction> array = new ArrayList<UserRestriction>();
		UserRestriction r;
		UserRestrictionTemplate t;

		if(UserRestrictionTemplate.array == null)
			UserRestrictionTemplate.init();
				
		for(int i=0 ; i < UserRestrictionTemplate.array.size();i++){
			t = UserRestrictionTemplate.array.get(i);
			if( t.type != TYPE_HEADER) {
				r = new UserRestriction();
				r.group = t.groupIdent;
				r.member = t.memberIdent;
				r.value = t.presetValue;
				array.add(r);
			}
		}
		
		// These five group 1 pairs are the smallest menu set any profile method opens.
		User.findUserRestriction((short)1, (short)24, array).value = 128;
		User.findUserRestriction((short)1, (short)25, array).value = 128;
		User.findUserRestriction((short)1, (short)72, array).value = 128;
		User.findUserRestriction((short)1, (short)63, array).value = 128;
		User.findUserRestriction((short)1, (short)62, array).value = 128;
		User.findUserRestriction((short)5, (short)1, array).value = 240;
		User.findUserRestriction((short)5, (short)2, array).value = 256;
		User.findUserRestriction((short)5, (short)4, array).value = 256;
		User.findUserRestriction((short)5, (short)3, array).value = 256;
		User.findUserRestriction((short)5, (short)5, array).value = 1024;
		User.findUserRestriction((short)6, (short)1, array).value = 240;
		User.findUserRestriction((short)6, (short)3, array).value = 128;
		User.findUserRestriction((short)6, (short)5, array).value = 1024;
		User.findUserRestriction((short)6, (short)6, array).value = 256;
		User.findUserRestriction((short)6, (short)7, array).value = 1024;
		User.findUserRestriction((short)6, (short)8, array).value = 1024;
		User.findUserRestriction((short)6, (short)9, array).value = 1024;
		User.findUserRestriction((short)6, (short)10, array).value = 256;
		User.findUserRestriction((short)6, (short)11, array).value = 256;
		User.findUserRestriction((short)6, (short)12, array).value = 1024;
		User.findUserRestriction((short)6, (short)13, array).value = 256;
		User.findUserRestriction((short)6, (short)14, array).value = 256;
		User.findUserRestriction((short)7, (short)1, array).value = 240;
		User.findUserRestriction((short)7, (short)2, array).value = 256;
		User.findUserRestriction((short)7, (short)3, array).value = 256;
		User.findUserRestriction((short)7, (short)4, array).value = 256;
		User.findUserRestriction((short)7, (short)5, array).value = 256;
		User.findUserRestriction((short)7, (short)6, array).value = 256;
		User.findUserRestriction((short)7, (short)7, array).value = 256;
		User.findUserRestriction((short)7, (short)8, array).value = 256;
		User.findUserRestriction((short)7, (short)9, array).value = 256;
		User.findUserRestriction((short)7, (short)10, array).value = 256;
		User.findUserRestriction((short)7, (short)11, array).value = 256;
		User.findUserRestriction((short)7, (short)12, array).value = 256;
		User.findUserRestriction((short)20, (short)1, array).value = 240;
		User.findUserRestriction((short)20, (short)4, array).value = 1024;
		User.findUserRestriction((short)20, (short)16, array).value = 1024;
		User.findUserRestriction((short)20, (short)17, array).value = 1024;
		User.findUserRestriction((short)20, (short)7, array).value = 256;
		User.findUserRestriction((short)20, (short)9, array).value = 256;
		User.findUserRestriction((short)20, (short)11, array).value = 256;
		User.findUserRestriction((short)20, (short)8, array).value = 256;
		User.findUserRestriction((short)20, (short)10, array).value = 256;
		User.findUserRestriction((short)20, (short)12, array).value = 256;
		User.findUserRestriction((short)20, (short)13, array).value = 256;
		User.findUserRestriction((short)20, (short)14, array).value = 256;
		User.findUserRestriction((short)20, (short)5, array).value = 256;
		// defaultTechRestrictions and defaultAdminRestrictions are the two methods that override
		// group 19, with identical values. Group 22, which has the same layout, is left at its
		// presets in both.
		User.findUserRestriction((short)19, (short)1, array).value = 240;
		User.findUserRestriction((short)19, (short)2, array).value = 256;
		User.findUserRestriction((short)19, (short)3, array).value = 256;
		User.findUserRestriction((short)19, (short)7, array).value = 1024;
		User.findUserRestriction((short)19, (short)8, array).value = 1024;
		User.findUserRestriction((short)19, (short)4, array).value = 256;
		User.findUserRestriction((short)19, (short)5, array).value = 256;
		User.findUserRestriction((short)19, (short)6, array).value = 256;

		return array;
	}

	/**
	 * Returns a new list holding the catalogue's own template objects, not copies, whose
	 * groupIdent equals the argument, in catalogue order and with headers included. For example,
	 * 21 gives the header (21,9) followed by 91 to 94. A group with no entries, such as 0, gives
	 * an empty list rather than null.
	 */
	public static ArrayList<UserRestrictionTemplate> findRestrictionGroup(short groupIdent) {
		
		ArrayList<UserRestrictionTemplate> array = new ArrayList<UserRestrictionTemplate>();
		UserRestrictionTemplate t;
		
		if(UserRestrictionTemplate.array == null)
			UserRestrictionTemplate.init();
				
		for(int i=0 ; i < UserRestrictionTemplate.array.size();i++){
			t = UserRestrictionTemplate.array.get(i);
			// Only the group is compared, not the type, so unlike the default*Restrictions methods
			// this result keeps TYPE_HEADER entries.
			if( t.groupIdent == groupIdent) {
				array.add(t);
			}
		}
		return array;
	}
}
