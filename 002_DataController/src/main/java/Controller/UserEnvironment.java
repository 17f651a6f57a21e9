package Controller;

import DataController.MelneDex.MelneDex;
import DataController.Preferences.UserPref;
import DataController.Users.User;

public class UserEnvironment
{
	public User 			currentUser;			// Currently logged on user
	public User 			selectedUser;			// Selected user
	public MelneDex        	selectedMelneDex;			// Currently selected MelneDex
	public ViewMask			viewMask;				// Flight View Mask
	public UserPref         userPref;				// User preferences
	public int				minuteTicker = 0;
	public long				logonId;
	public long             selectedDate;
	public long             viewDate;
	public boolean          isToday = true;
	public boolean          logonInhibited = false;
	public boolean          viewMaskOn = false;
	public boolean          flightsChanged = false;

    /**
     * This is a shallow copy, so the user, MelneDex, view mask and preference objects are shared with
     * the source afterwards. minuteTicker and logonId are not copied, so the target keeps its own.
     */
    public void copy(UserEnvironment from)
    {
        currentUser = from.currentUser;
        selectedUser = from.selectedUser;
        selectedMelneDex = from.selectedMelneDex;
        viewMask = from.viewMask;
        userPref = from.userPref;
        selectedDate = from.selectedDate;
        viewDate = from.viewDate;
        isToday = from.isToday;
        logonInhibited = from.logonInhibited;
        viewMaskOn = from.viewMaskOn;
        flightsChanged = from.flightsChanged;
    }
}
