/*
 * Entry point and shared static state of the desktop client. `init` reads option lines from an
 * init file and then the command line, and resolves and opens the master database, failing or
 * creating it as needed. It then checks registration, loads system preferences and logs a user in.
 * It either opens the overview window or, in background mode, merges data and exits. `forever`
 * then starts a Swing timer that polls sync records written by other instances and routes each new
 * one by `dataId` to the matching object class. The same timer refreshes the views once a minute
 * and counts idle minutes for auto-logoff. Nested logons are kept as two parallel stacks,
 * `consecLogons` and `envArray`, with `userEnv` always holding the top entry.
 */
package Controller;

import MelneDex.MelneDexList;
import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexObject;
import MelneDex.MelneDexTechnicalList;
import MelneDex.MelneDexTechnicalListSelect;
import MelneDex.MelneDexTechnicalObject;
import MelneDex.MelneDexTechnicalTree;
import MelneDex.MelneDexTechnicalTreeSelect;
import MelneDex.MelneDexTree;
import MelneDex.MelneDexTreeSelect;

import AcType.AcTypeList;
import AcType.AcTypeListSelect;
import AcType.AcTypeObject;
import AcType.AcTypeTree;
import AcType.AcTypeTreeSelect;

import DBM.DBM;
import DBM.DbmServer;
import DBM.QueryUtils;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDexTechnicalData;
import DataController.MelneDex.MelneDex;
import DataController.AcType.AcTypeData;
import DataController.DataUtils.BackupUtils;
import DataController.CalmeVik.CalmeVikData;
import DataController.Defaults.Default;
import DataController.DalriTro.RegPlanningData;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.Floco.Floco;
import DataController.Floco.FlocoData;
import DataController.AlveTra.AlveTraData;
import DataController.Logging.LoggingEntry;
import DataController.Logging.LoggingEntryData;
import DataController.MessageCenter.MessageEvent;
import DataController.MessageCenter.MessageEventData;
import DataController.ZalvaNo.ZalvaNoData;
import DataController.Preferences.SystemPref;
import DataController.Preferences.SystemPrefData;
import DataController.Preferences.UserPref;
import DataController.Preferences.UserPrefData;
import DataController.PrintController.PrintEngine;
import DataController.PrintController.PrintSpoolEntry;
import DataController.PrintController.PrintTemplate;
import DataController.PrintController.PrintTemplateData;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.LantaTix.LantaTix;
import DataController.Roster.DayAssignmentData;
import DataController.Roster.DayRosterData;
import DataController.Roster.RosterAssignmentData;
import DataController.Roster.RosterData;
import DataController.TalviVia.SafetyEntryData;
import DataController.StartSequence.StartSequenceData;
import DataController.StartSequence.StartSequence;
import DataController.Synchronize.Sync;
import DataController.Synchronize.SyncData;
import DataController.TableVersion.TableVersionData;
import DataController.Users.User;
import DataController.Users.UserData;

import CalmeVik.CalmeVikList;
import CalmeVik.CalmeVikListSelect;
import CalmeVik.CalmeVikObject;
import CalmeVik.CalmeVikTree;
import CalmeVik.CalmeVikTreeSelect;

import DalriTro.RegPlanningList;
import DalriTro.RegPlanningObject;
import DalriTro.RegPlanningTree;

import Flight.FlightObject;
import Flight.FlightObjectSimple;

import InfoPanel.InfoPanel;

import AlveTra.AlveTraObject;
import AlveTra.AlveTraOverviewWindow;
import AlveTra.AlveTraOverviewWindowSelect;

import ZalvaNo.ProficiencyObject;
import ZalvaNo.ProficiencyOverviewWindow;

import Preferences.SystemPrefObject;
import Preferences.UserPrefObject;

import VellaVel.PrintTemplateList;
import VellaVel.PrintTemplateListSelect;
import VellaVel.PrintTemplateObject;
import VellaVel.VellaVelSelectTree;
import VellaVel.VellaVelTree;

import Registration.RegistrationModule;

import LantaTix.RevFlightSettingsList;
import LantaTix.RevFlightSettingsObject;
import LantaTix.RevFlightSettingsTree;
import LantaTix.LantaTixObject;
import LantaTix.RevenueOverviewWindow;

import Rosters.AssignmentList;
import Rosters.AssignmentListSelect;
import Rosters.AssignmentObject;
import Rosters.AssignmentTree;
import Rosters.AssignmentTreeSelect;
import Rosters.DayAssignmentList;
import Rosters.DayAssignmentListSelect;
import Rosters.DayAssignmentObject;
import Rosters.DayAssignmentTree;
import Rosters.DayAssignmentTreeSelect;
import Rosters.RosterObject;
import Rosters.RosterWindow;

import TalviVia.SafetyEntryObject;
import TalviVia.SafetyOverviewWindow;

import StartSequence.SequenceOverviewWindow;
import StartSequence.StartSequenceObject;

import StdLib.DateTime;

import UserManager.UserManagerList;
import UserManager.UserManagerListSelect;
import UserManager.UserManagerObject;
import UserManager.UserManagerTree;
import UserManager.UserManagerTreeSelect;
import UserManager.UserRestrictionsObject;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class AppController {
  /**
   * Each platform code is a distinct single bit; `getOS` stores exactly one of them in
   * `osPlatform`.
   */
  public static final short OS_WINDOWS = 0x01;
  public static final short OS_APPLE = 0x02;
  public static final short OS_UNIX = 0x04;
  public static final short OS_SOLARIS = 0x08;
  public static final short OS_ANDROID = 0x10;
  public static final short OS_UNSUPPORTED = 0x4000;

  /**
   * Zero means "not yet detected", so `getOS` inspects `os.name` only on its first call and
   * returns the cached code afterwards.
   */
  private static short osPlatform = 0;

  private static ArrayList<String> argMergeFilenames = null;
  private static String argUserName = null;
  private static String argUserPW = null;
  private static boolean argUsed = false;

  private static boolean argQuitAfterExec = false;
  private static boolean argBackground = false;
  private static boolean argSysLogon = false;
  private static boolean argLoginInfo = false;
  /**
   * When true and no `-u` user is given, `login` first tries the operating system user name
   * without showing the dialog; `-a=false` forces the dialog.
   */
  private static boolean argAutoLogon = true;
  private static boolean argPrintSpooler = false;
  private static boolean argProcessPrintSpooler = false;
  /**
   * Tri-state from `-e`: 0 leaves `systemResizable` as `getOS` set it, 1 forces true and -1 forces
   * false.
   */
  private static short argSystemResizable = 0;
  private static boolean useMasterDB = false;
  private static boolean noTableHandler = false;
  private static boolean ignoreOutdated = false;
  /**
   * Passed to `DbmServer.server` together with the explicit connection data; `-w=true` or
   * `-w=false` sets it, in any letter case.
   */
  private static boolean writeFlag = true;
  private static String  argPdfReader = null;
  private static String  argHostname = null;
  private static String  serverAddress = "";
  private static int appId = 100;
  /**
   * Threshold for `handleMessage`: entries at or above this level are saved even when database
   * logging is off. `-l` sets REMARK=6, DEBUG=7 or ERROR=8.
   */
  private static short logLevel = 6;

  /**
   * Stack of user names, one per active logon; `login` pushes when it opens a new environment and
   * `logoff` pops the last one.
   */
  private static ArrayList<String> consecLogons = new ArrayList<String>();
  /**
   * Stack of environments parallel to `consecLogons`; `logoff` pops it to restore the previous
   * user's `userEnv`.
   */
  private static ArrayList<UserEnvironment> envArray = new ArrayList<UserEnvironment>();
  /**
   * Explicit server connection values filled by `-H` (index 0), `-P` (1), `-U` (2) and `-W` (3).
   * `init` uses them only when 0, 2 and 3 are all set.
   */
  private static String[] mySqlData = new String[]{null, null, null, null};
  private static AWTEventListener listener;
  /**
   * Timer period in milliseconds for `forever`; `-z` lowers it to 1000. The tick handler also
   * derives its seconds count from it, adding 2 or 1 per tick.
   */
  private static int timeOut = 2000;
  /**
   * Sync rows this instance has registered; `registerSync` searches it so repeated changes to one
   * record update a single row.
   */
  private static ArrayList<Sync> syncArray;
  /**
   * The batch loaded by the previous `syncDataHandler` poll; its `syncId`s mark entries already
   * handled so overlapping polls do not apply them twice.
   */
  private static ArrayList<Sync> remoteSyncArray;
  private static Connection connection;
  /**
   * Shared template carrying this instance's host, instance and app ids, filled in by `init`;
   * `registerSync` reuses it for entries not found in `syncArray`.
   */
  private static Sync sync = new Sync();

  private static String argRegOrganization = null;
  private static String argRegUser = null;
  private static String argRegKey = null;

  public static String fileSeparator = System.getProperty("file.separator");
  public static String systemLF = UIManager.getSystemLookAndFeelClassName();
  public static String userDir = System.getProperty("user.dir");
  /**
   * Built from the working directory, e.g. `userDir` "/opt/app" with "/" gives
   * "/opt/app/.Sys/local/Tmp"; `showHelp` looks for its reader script here.
   */
  public static String tmpDir = String.format("%s%s.Sys%slocal%sTmp",userDir, fileSeparator, fileSeparator, fileSeparator);
  public static byte majorVersion = 1;
  public static String appVersion = "1.6.65";
  public static String appReleaseDate = "20-10-2020";
  /**
   * Messages are picked by position throughout this class (for example `option[4]` titles the
   * login dialogs and `option[5]` prefixes SQL log headlines), so entries must not be reordered or
   * removed.
   */
  public static String option[] = new String[]{
      "Wilt U Echt Verwijderen?",
      "Een Andere Gebruiker Heeft Informatie Gewijzigd",
      "Ongeldig Wachtwoord",
      "Ongeldige Gebruiker",
      "Login",
      "SQLException ",
      "Error Merging Data, Skip All?",
      "Gebruiker heeft geen Toegangsrechten",
      "Database kan niet aangemaakt worden",
      "Administratie",
      "Wilt U de Vliegdag Afsluiten",
      "Niet alle vluchten zijn volledig ingevuld, doorgaan?",
      "Synchroniseren",
      "Er Bestaan nog Referenties, Doorgaan?",
      "Opnieuw opstarten om wijzigingen door te voeren",
      "Ongeldig karakter ingevoerd"
   };

  public static String prog[] = new String[]{
      "Table.focusCellHighlightBorder"
   };

  public static String homeLocation = "Larserveld";
  public static String masterDB = "floco";
  public static String preceedingDB = null;
  /**
   * Environment of the current logon. It is replaced by a copy on each new logon and restored from
   * `envArray` on logoff, so other classes must read it through this field, not keep a reference.
   */
  public static UserEnvironment userEnv = new UserEnvironment();
  public static SystemPref sysPref;
  public static short facility;
  public static String hostName;
  /**
   * Millisecond start time; together with `hostName` it is passed to `SyncData` when this
   * instance's sync rows are loaded or deleted.
   */
  public static long instanceId;
  public static long timeStamp = 0;
  public static boolean isUTC = false;
  /**
   * Guards `finalizeDay` so it runs once per selected date; `setDate` clears it again.
   */
  public static boolean dayFinalized = false;
  public static boolean systemResizable = true;
  public static boolean loggingActive = false;
  public static boolean isArchiving = false;
  public static DailyOverviewWindow window;
  /**
   * Parsed once by `getDefaultFont`, yielding family Dialog, plain style, size 12.
   */
  public static Font defaultFont = getDefaultFont("family=Dialog,name=Dialog,style=plain,size=12");

  /**
   * Global input listener: every mouse or key event other than enter or exit resets
   * `userEnv.minuteTicker`, the idle-minute count that the timer compares with `autoLogoffTime`.
   */
  static class Listener implements AWTEventListener  {
    /**
     * Bitwise containment test: true when every bit of `ev` is set in `mask`; e.g. is(505, 504) is
     * true because 505 & 504 = 504.
     */
    boolean is(int mask, int ev) {
      return (mask & ev) == ev;
    }

    public void eventDispatched(AWTEvent event) {
      int id = event.getID();
      if (is(id, MouseEvent.MOUSE_ENTERED) || is(id, MouseEvent.MOUSE_EXITED)) {
        return;
      }
      userEnv.minuteTicker = 0;
    }
  }

  /**
   * Installs the listener only if none is installed yet, and removes it on deactivation, so
   * repeated calls in either direction are harmless.
   */
  private static void autoLogoff(boolean activate) {
      long eventMask = AWTEvent.MOUSE_EVENT_MASK |
        AWTEvent.KEY_EVENT_MASK;
      if (activate) {
        if (listener == null) {
          listener = new Listener();
          Toolkit.getDefaultToolkit().addAWTEventListener(listener, eventMask);
        }
      }
      else {
        if (listener != null) {
          Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        }
        listener = null;
      }
  }

  /**
   * Reads the first Floco record; its LOGGING_ACTIVE bit decides whether `handleMessage` saves
   * every level. While logging is on it also purges expired logging entries. A missing record
   * turns logging off.
   */
  private static void checkFlocoStatus() {
    Floco data = FlocoData.instance().loadFirstRecord(0);
    if (data != null && (data.bitfield & Floco.LOGGING_ACTIVE) != 0) {
      loggingActive = true;
      LoggingEntryData.instance().deleteExpiredRecords(3);
    }
    else {
      loggingActive = false;
    }
  }

  /**
   * Starts the periodic Swing timer, whose handler runs on the event dispatch thread. Every tick
   * polls sync data and every fourth tick runs the table handler. About once a minute it does the
   * minute work and counts idle time; archiving suspends the database work.
   */
  private static void forever() {
    final int delay = timeOut;

    ActionListener action = new ActionListener() {
      int index;
      // Seconds counter starting at 1. With a 2000 ms period it goes 3, 5, … 61, so the rollover
      // to a new minute happens after 30 ticks.
      int secticker = 1;
      int ticker = 0;
      int minute = 0;
      @Override
      public void actionPerformed(ActionEvent e) {
         //
         // decode incoming sync data, and execute all appropriate actions
         //
         if (!isArchiving) {
           // Skipped while `isArchiving` is set so sync records are not applied during an archive
           // run.
           syncDataHandler();
         }
         secticker += delay/1000;
         ticker++;
         // `ticker` runs 1, 2, 3, 4; on the fourth tick it resets to 0 and the table handler runs.
         if (ticker > 3) {
           ticker = 0;
           if (!isArchiving) {
             syncTableHandler();
           }
         }
         // `minute` is set on the rollover tick and checked before the rollover test, so the
         // minute work runs on the tick after the rollover.
         if (minute == 1) {
           MessageEvent.checkForDueMessages(DateTime.nowDateInTimezone(sysPref.timeZone), false);
           if (!isArchiving) {
             checkFlocoStatus();
           }
           minute = 0;
         }
         if (secticker >= 60) {
           secticker = 1;
           minute = 1;
           // Only while viewing today: the clock in the window title and in the flight windows is
           // updated, and the overviews are refreshed.
           if (userEnv.isToday) {
             long selectedDate = DateTime.nowDateInTimezone(sysPref.timeZone);
             long date[] = DateTime.splitDate(selectedDate);
             String s = DateTime.time2String((int)date[1]);
             refreshOverviews();
             if (window() != null) {
               window.setWindowTitle(null, s);
             }
             FlightObject.updateTime(s);
             FlightObjectSimple.updateTime(s);
           }
          //
          // Handle autoLogoff if present in user parameters
          //
          if ((userEnv.userPref.bitfield & 0x8000) != 0) {
            if (userEnv.userPref.autoLogoffTime <= userEnv.minuteTicker) {
              logoff();
            }
            else {
              userEnv.minuteTicker++;
            }
          }
         }
      }
    };
    Timer timer = new Timer(delay, action);
    timer.start();
  }

  /**
   * Loads recent sync rows and applies each one not seen in the previous poll by calling the
   * `sync` method of the class that matches `dataId`. The full batch then becomes
   * `remoteSyncArray` for the next comparison.
   */
  private static void syncDataHandler() {
    ArrayList<Sync> array;
    long key;
    int index;
    int ix;
    Sync syncItem;
    boolean newFlag;
    Sync oldEntry;

    // Cutoff 30 seconds back in the tenth-of-second units that `registerSync` writes; e.g. now =
    // 1,000,000,000 ms gives key 9,999,700.
    key = (System.currentTimeMillis() - 30_000)/100;
    array = SyncData.instance().loadData(hostName, instanceId, key, (short)appId);
    for (index=0; index < array.size(); index++) {
      syncItem = array.get(index);
      newFlag = true;
      // Linear scan of the previous batch by `syncId`. Because the whole new batch replaces it, a
      // row that stays inside the 30 s window across polls is matched every time and applied only
      // once.
      if (remoteSyncArray != null) {
        for (ix=0; ix < remoteSyncArray.size(); ix++) {
          oldEntry = remoteSyncArray.get(ix);
          if (syncItem.syncId == oldEntry.syncId) {
            newFlag = false;
            break;
          }
        }
      }
      if (newFlag) {
        // A print-spool server (`-z`) reacts only to `dataId` 60 and runs the job; every other id
        // is ignored.
        if (argProcessPrintSpooler) {
          switch (syncItem.dataId) {
            case 60 :
              PrintSpoolEntry.executePrintSpoolJob(syncItem.record);
              break;
          }
        }
        else {
          switch (syncItem.dataId) {
            case 2 :
              MelneDexObject.sync(syncItem.record, syncItem.reason);
              break;
            case 4 :
              MelneDexTechnicalObject.sync(syncItem.record, syncItem.reason);
              break;
            case 6 :
              AcTypeObject.sync(syncItem.record, syncItem.reason);
              break;
            case 8 :
              // The flight window variant follows preference bit 0x10, the same choice that
              // `refreshAll` and `closeWindowsWithId` make.
              if ((userEnv.userPref.bitfield & 0x10) == 0) {
                FlightObject.sync(syncItem.record, syncItem.reason);
              }
              else {
                FlightObjectSimple.sync(syncItem.record, syncItem.reason);
              }
              break;
            case 10 :
              SystemPrefObject.sync(syncItem.record, syncItem.reason);
              break;
            case 12 :
              UserPrefObject.sync(syncItem.record, syncItem.reason);
              break;
            case 14 :
              LantaTixObject.sync(syncItem.record, syncItem.reason);
              break;
            case 16 :
              RevFlightSettingsObject.sync(syncItem.record, syncItem.reason);
              break;
            case 18 :
              UserManagerObject.sync(syncItem.record, syncItem.reason);
              break;
            case 22 :
              StartSequenceObject.sync(syncItem.record, syncItem.reason);
              break;
            case 24 :
              CalmeVikObject.sync(syncItem.record, syncItem.reason);
              break;
            case 26 :
              AlveTraObject.sync(syncItem.record, syncItem.reason);
              break;
            case 28 :
              RosterObject.sync(syncItem.record, syncItem.reason);
              break;
            case 30 :
              AssignmentObject.sync(syncItem.record, syncItem.reason);
              break;
            case 32 :
              DayAssignmentObject.sync(syncItem.record, syncItem.reason);
              break;
            case 36 :
              RegPlanningObject.sync(syncItem.record,syncItem.reason);
              break;
            case 38 :
              PrintTemplateObject.sync(syncItem.record, syncItem.reason);
              break;
            // Ordinary clients only display spool jobs, and only when started with `-y`.
            case 60 :
              if (argPrintSpooler) {
                PrintSpoolEntry.displayPrintSpoolJob(syncItem.record);
              }
              break;
            case 56 :
              ProficiencyObject.sync(syncItem.record, syncItem.reason);
              break;
            case 68 :
              SafetyEntryObject.sync(syncItem.record, syncItem.reason);
              break;
            case 74 :
              Organizations.LocationObject.sync(syncItem.record, syncItem.reason);
              break;
            case 76 :
              Organizations.OrganizationObject.sync(syncItem.record, syncItem.reason);
              break;
            case 78 :
              Organizations.FacilityObject.sync(syncItem.record, syncItem.reason);
              break;
            case 34 :
              RosterWindow.sync(syncItem.record, syncItem.reason);
              break;
            case 64 :
              MessageCenter.MessageEventObject.sync(syncItem.record, syncItem.reason);
              break;
            case 80 :
              Documents.DocumentObject.sync(syncItem.record, syncItem.reason);
              break;
            case 82 :
              RegisterCenter.RegisterDayObject.sync(syncItem.record, syncItem.reason);
              break;
            case 84 :
              RegisterCenter.RegisterEntryObject.sync(syncItem.record, syncItem.reason);
              break;
          }
        }
      }
    }
    // Cleared before replacement; any `dataId` without a case above is silently ignored yet still
    // recorded here.
    if (remoteSyncArray != null) {
      remoteSyncArray.clear();
    }
    remoteSyncArray = array;
  }

  private static void syncTableHandler() {
    if (noTableHandler) {
      return;
    }
  }

  private static void newOverview() {
    DailyOverviewWindow.showObject(0);
  }

  /**
   * Reloads the day-bound data (flights, start sequence and the `AlveTra` records) for
   * `userEnv.selectedDate`. The print-spool server needs none of it. `login` and `setDate` call
   * it.
   */
  private static void loadData() {
    if (!argProcessPrintSpooler) {
      FlightData flightData = FlightData.instance();
      flightData.loadDataOfDay((int)userEnv.selectedDate);
      StartSequenceData.instance((int)userEnv.selectedDate);
      AlveTraData.instance().array = AlveTraData.instance().loadData(userEnv.selectedDate);
    }
  }


  /**
   * Plain lexicographic order, so `determinePreceedingDB` ends up with the greatest name last.
   */
  private static void sortDatabases(ArrayList<String> array) {
    Collections.sort(array, new Comparator<String>() {
      public int compare(String s1, String s2) {
        return s1.compareTo(s2);
      }
    });
  }

  /**
   * Lazily fetches the overview window; it can still be null, so every caller checks the result.
   */
  private static DailyOverviewWindow window() {
    if (window == null) {
      window = DailyOverviewWindow.overviewWindow();
    }
    return window;
  }

  /**
   * Later tests override earlier ones, e.g. "mac os x" matches only "mac" and gives OS_APPLE, and
   * "sunos" gives OS_SOLARIS. Unmatched names yield OS_UNSUPPORTED.
   */
  public static short getOS() {
    String os = System.getProperty("os.name").toLowerCase();

    if (osPlatform == (short)0) {
      osPlatform = OS_UNSUPPORTED;
      if (os.indexOf("win") >= 0) {
        osPlatform = OS_WINDOWS;
      }
      if (os.indexOf("mac") >= 0) {
        osPlatform = OS_APPLE;
      }
      if (os.indexOf("nux") >= 0) {
        osPlatform = OS_UNIX;
      }
      if (os.indexOf("nix") >= 0) {
        osPlatform = OS_UNIX;
      }
      if (os.indexOf("aix") >= 0) {
        osPlatform = OS_UNIX;
      }
      if (os.indexOf("sunos") >= 0) {
        osPlatform = OS_SOLARIS;
      }
    }
    // Runs on every call, so off Windows `systemResizable` is forced true; `init` calls this
    // before applying `-e`, which lets `-e` still override it.
    if (osPlatform != OS_WINDOWS) {
      systemResizable = true;
    }
    return osPlatform;
  }

  public static void main(String[] args) {
    init(args);
  }

  /**
   * The order of steps matters. File options are read before command-line ones, so a value option
   * given in both takes the command-line value. Flags can only be switched on, never off. The host
   * name and connection exist before registration and preferences, and preferences come before
   * login. Login must succeed before the timer starts.
   */
  public static void init(String[] args) {
    String s;
    String[] serverData;
    String userName = System.getProperty("user.name");
    boolean newEnvironment = true;

    getOS();
    resolveIPAddress();
    processInitFile();
    processArgs(args);
    if (argSystemResizable != 0) {
      if (argSystemResizable == 1) {
        systemResizable = true;
      }
      else {
        systemResizable = false;
      }
    }
    // The explicit credentials are used only when host, user and `-W` value are all given; `-P` is
    // optional. Otherwise `DbmServer` resolves the settings itself.
    if (mySqlData[0] != null && mySqlData[2] != null && mySqlData[3] != null) {
      serverData = DbmServer.server(appId, mySqlData[0], mySqlData[1], mySqlData[2], mySqlData[3], masterDB, writeFlag);
    }
    else {
      serverData = DbmServer.server(appId, masterDB);
    }
    // Any result other than four entries ends the process without a message.
    if (serverData.length != 4) {
      System.exit(0);
    }
    serverAddress = serverData[0];
    // With `-i`, a dialog shows element 2 as its text and elements 0, 1 and 3 in its title, unless
    // running in background.
    if (argLoginInfo) {
      s = serverData[0] + " " + serverData[1] + " " + serverData[3];
      if (!argBackground) {
        JOptionPane.showMessageDialog(null, serverData[2], s, JOptionPane.ERROR_MESSAGE);
      }
    }

    DBM.setAddress(serverData[0]);
    DBM.setUser(serverData[1], serverData[2]);
    // The database name returned by the server lookup replaces `masterDB` for all later
    // connections and archive matching.
    masterDB = serverData[3];
    //
    // Start Checking Database Consistency etc
    //
    if (argHostname == null) {
      // Without `-h`, the local host name is used; if it cannot be resolved, `hostName` stays
      // null.
      try {
          hostName = InetAddress.getLocalHost().getHostName();
      }
      catch (Exception ignored) {}
    }
    else {
      hostName = argHostname;
    }
    connection = DBM.connection(masterDB);
    if (connection == null) {
      // When no connection can be made the database is created once. A result of 0 from
      // `createDatabase` counts as failure and exits; a second failed connect exits too.
      if (DBM.createDatabase(masterDB) == 0) {
        if (!argBackground) {
          JOptionPane.showMessageDialog(null, option[8], option[5], JOptionPane.ERROR_MESSAGE);
        }
        System.exit(0);
      }
      connection = DBM.connection(masterDB);
      if (connection == null) {
        System.exit(0);
      }
    }

    TableVersionData.instantiate();
    // Both values take the same start time; `instanceId` then identifies this process in every
    // sync row through the shared `sync` template.
    instanceId = System.currentTimeMillis();
    timeStamp =  System.currentTimeMillis();
    sync.hostName = hostName;
    sync.instanceId = instanceId;
    sync.appId = (short)appId;

    // With `-O`, `-R` and `-K` all given, registration uses those values; otherwise the stored
    // registration is checked. Either failure exits.
    if (argRegOrganization != null && argRegUser != null && argRegKey != null) {
      if (!RegistrationModule.isApplicationRegistered(connection, masterDB, majorVersion,(short)100, hostName, !argBackground, argRegOrganization, argRegUser,  argRegKey)) {
        System.exit(0);
      }
    }
    else if (!RegistrationModule.isApplicationRegistered(connection, masterDB, majorVersion,(short)100, hostName, !argBackground)) {
      System.exit(0);
    }

    userEnv.selectedDate = DateTime.jul2Date(DateTime.nowJDate());
    userEnv.isToday = true;
    Default.loadDefaultsFromFile();
    UserData.instance();
    // System preferences are needed before login and the timer, both of which read
    // `sysPref.timeZone`. `checkFlocoStatus` also runs first so the logon message respects the
    // logging flag.
    resolveSysPref();
    checkFlocoStatus();


    if(!login(userName, newEnvironment)) {
      System.exit(0);
    }

    // The spool server skips the aircraft totals and flight consistency passes.
    if (!argProcessPrintSpooler) {
      MelneDex.calcAllMinutesAndStarts();
      Flight.checkFlightConsistency();
    }

    // The interactive path builds the overview, applies the look and feel, merges pending data
    // with UI and checks notifications. Background mode merges without UI and then exits, unless
    // this is the print-spool server, which continues into the timer loop.
    if (!argBackground) {
      long dateMilli = DateTime.nowDateInTimezone(sysPref.timeZone);
      OverviewLayout.loadData();
      OverviewLayout.setCurrentFOLayout((short) 2);
      newOverview();
      setLF();
      BackupUtils.mergeDataFromNew(true);
      if (window != null) {
        testNotifications();
      }
      MessageEvent.checkForDueMessages(dateMilli, true);
    }
    else {
      BackupUtils.mergeDataFromNew(false);
      if (!argProcessPrintSpooler) {
        System.exit(0);
      }
    }

    forever();
  }

  /**
   * Returns the local host's IP address text, or null when the local host cannot be resolved.
   */
  public static String resolveIPAddress() {
    String result = null;

    try {
      result = InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException ignored) {
    }
    return result;
  }

  /**
   * Only rewrites the saved server settings with the new database name and shows a notice. The
   * open connection and `masterDB` are unchanged until the settings are read at the next start.
   */
  public static void changeMasterDB(String newMasterDB) {
    String[] data;
    data = DbmServer.settings();
    DbmServer.saveFile(data[0], data[1], data[2], newMasterDB, appId);
    JOptionPane.showMessageDialog(null, option[14], option[9], JOptionPane.WARNING_MESSAGE);
  }

  public static boolean printSpoolerActive() {
    return argPrintSpooler;
  }

  public static boolean printSpoolerServer() {
    return argProcessPrintSpooler;
  }

  /**
   * Always saved at level 8 with the `option[5]` prefix, bypassing the `logLevel` filter of
   * `handleMessage`.
   */
  public static void handleSqlMessage(String s, String msg) {
    BackupUtils.saveLogData(option[5] + s, msg, (short)8);
  }

  /**
   * While database logging is active every level is saved; otherwise only levels at or above
   * `logLevel`. With `-l=ERROR` (8), the level-6 logon and logoff entries are dropped.
   */
  public static void handleMessage(String headline, String msg, short level) {
    if (loggingActive || level >= logLevel) {
      BackupUtils.saveLogData(headline, msg, level);
    }
  }

  /**
   * Uses the template with the given ident. If there is none, the user picks one from the list or
   * the tree selector, depending on preference bit 0x80. The attention window is closed on every
   * path, including when no template is chosen or no engine is created.
   */
  public static void printJob(String templateIdent) {
    PrintTemplate result = null;

    AttentionWindow.showObject("Print Engine","Printing Initializing...Please Wait");
    String resultIdent;
    if (templateIdent != null) {
      result = PrintTemplateData.instance().findPrintTemplate(templateIdent);
    }
    if (result == null) {
      if ((userEnv.userPref.bitfield & 0x80) != 0) {
        result = PrintTemplateListSelect.select();
      }
      else {
        result = VellaVelSelectTree.select();
      }
    }
    if (result != null) {
      resultIdent = result.ident;
    }
    else {
      resultIdent = null;
    }
    if (resultIdent != null) {
      PrintEngine printEngine = PrintEngine.newPrintJob(resultIdent, AppController.appId());
      AttentionWindow.setText( "Printing in Progress...Please Wait");
      if (printEngine != null) {
        printEngine.startPrintJob();
      }
      else {
        AttentionWindow.close();
        return;
      }
    }
    AttentionWindow.close();
  }


/**
 * Flushes tables (logging any output at level 8), then stacks a new logon over the current one
 * without logging it off.
 */
public static void consecLogin() {
    String flushTables = DBM.flushTables();
    if (flushTables != null) {
      AppController.handleMessage("FlushTables", flushTables, (short)8);
    }
    login(null, true);
  }

  /**
   * Resolves the user in one of three ways: by `-u` with `-p`, by the given or operating system
   * name with auto-logon, or by the login dialog. On success it may push a new environment and
   * loads the user preferences and day data, then returns true. A false result means the new logon
   * was refused; several failures end the process instead.
   */
  public static boolean login(String userName, boolean newEnvironment) {
    User result = null;

    String[] data = new String[]{null, null};
    String pw;
    int count = 0;

    // `-u` path: the stored password is decoded and hashed and compared with the hashed `-p`
    // value, or with an empty string when `-p` is absent. `-s` skips the comparison. A mismatch
    // exits; an unknown name exits, but returns false if two or more logons are already stacked.
    if (argUserName != null && argUserName.length() > 0) {
      result = UserData.instance().findUser(argUserName);
      userName = argUserName;
      if (result != null) {
        result.array = new ArrayList<>();
        if (result.rawData != null) {
          result.password = User.decode(result.rawData, result.array);
          result.password = User.hashPwd(result.password);
        }
        if (argUserPW != null) {
          pw = User.hashPwd(argUserPW);
        }
        else {
          pw = "";
        }
        if (!argSysLogon) {
          if (result.password.compareTo(pw) != 0) {
            System.exit(0);
          }
        }
      }
      else {
        if (consecLogons.size() > 1) {
          return false;
        }
        System.exit(0);
      }
    }
    // Auto-logon path: a known user with ratings bit 0x800000 is accepted without a dialog. A user
    // lacking that bit gets an error message, and an unknown name leads to the dialog.
    if (argUserName == null && userName != null) {
      if (argAutoLogon) {
        result = UserData.instance().findUser(userName);
        if (result != null) {
          result.array = new ArrayList<>();
          if (result.rawData != null) {
            result.password = User.decode(result.rawData, result.array);
            result.password = User.hashPwd(result.password);
          }
          if ((result.ratings & 0x800000) == 0) {
            if (!argBackground) {
              JOptionPane.showMessageDialog(null, option[7], option[4], JOptionPane.ERROR_MESSAGE);
            }
            count = 0;                          // Allow for other tries
            userName = null;
          }
        }
        else {
          userName = null;
        }
      }
      else {
        userName = null;
      }
    }
    // Dialog loop: each wrong password or unknown name adds one to `count`, and the second failure
    // exits, e.g. wrong, then unknown → `count` 2 → exit. An empty name does not count and simply
    // reopens the dialog.
    if (userName == null) {
      User temp = result;
      while (count < 3) {
        data = Login.showObject();
        if (data[0] != null && data[0].length() >= 1) {
          result = UserData.instance().findUser(data[0]);
          userName = data[0];
          if (result != null) {
            result.array = new ArrayList<>();
            if (result.rawData != null) {
              result.password = User.decode(result.rawData, result.array);
              result.password = User.hashPwd(result.password);
            }
            pw = User.hashPwd(data[1]);
            if (result.password.compareTo(pw) != 0) {
              if (!argBackground) {
                JOptionPane.showMessageDialog(null, option[2], option[4], JOptionPane.ERROR_MESSAGE);
              }
              count++;
              if (count >= 2) {
                System.exit(0);
              }
            }
            else {
              // A correct password without ratings bit 0x800000 refuses the logon and returns
              // false before any environment is changed.
              if ((result.ratings & 0x800000) == 0) {
                if (!argBackground) {
                  JOptionPane.showMessageDialog(null, option[7], option[4], JOptionPane.ERROR_MESSAGE);
                }
                result = null;
                if (newEnvironment) {
                  result = temp;
                  userName = null;
                }
                return false;
              }
              else {
                 break;                     // use current user, password is valid
              }
            }
          }
          else {
            if (!argBackground) {
              JOptionPane.showMessageDialog(null, option[3], option[4], JOptionPane.ERROR_MESSAGE);
            }
            count++;
            if (count >= 2) {
              System.exit(0);
            }
          }
        }
      }
    }
    // A new logon copies the current environment, pushes the name and gets a fresh `logonId`. That
    // id tags the windows `closeWindowsWithId` later closes. Re-entry from `logoff` passes false
    // and keeps the restored environment.
    if (newEnvironment && userName != null) {
      UserEnvironment next = new UserEnvironment();
      next.copy(userEnv);
      userEnv = next;
      consecLogons.add(userName);
      userEnv.logonId = System.currentTimeMillis();
    }

    if (userEnv.currentUser == null) {
      userEnv.currentUser = new User();
      userEnv.currentUser.copy(result);
    }
    userEnv.userPref = UserPrefData.instance().findUserPref(result.memberIdent);
    if (userEnv.userPref != null) {
      // Preference bit 0x100 clear means times are shown in UTC; `setUserPrefs` applies the same
      // rule.
      if ((userEnv.userPref.bitfield  & 0x100) == 0) {
        isUTC = true;
      }
      else {
        isUTC = false;
      }
      if ((userEnv.userPref.bitfield & 0x8000) != 0) {
        autoLogoff(true);
      }
    }
    else {
      // Without a personal record, a shared default record is copied for this member, with `regNr`
      // and `userPrefId` zeroed so `addRecord` stores it as a new row.
      userEnv.userPref = UserPrefData.instance().findUserPref("0000000");
      if (userEnv.userPref != null) {           // Create a personalized copy for the current user
        UserPref newUserPref = new UserPref();
        newUserPref.copy(userEnv.userPref);
        newUserPref.regNr = 0;
        newUserPref.userPrefId = 0;
        newUserPref.memberIdent = result.memberIdent;
        userEnv.userPref = UserPrefData.instance().addRecord(newUserPref);
      }
    }
    if (result != null) {
      handleMessage("User Logon", result.codedName, (short)6);
      if (userEnv.currentUser == null) {
        userEnv.currentUser = new User();
      }
      userEnv.currentUser.copy(result);
    }
    determinePreceedingDB();
    loadData();
    // The environment is pushed here on every successful path, so `logoff` pops two entries and
    // this call re-pushes the restored one.
    envArray.add(userEnv);
    if (window() != null) {
      window.setNewUser();
    }
    LoggingEntry.addLoggingEntry(String.format("Logon %s host=%s (%s)", result.codedName, hostName, resolveIPAddress()));
    return true;
  }

  /**
   * Cached per process. It looks up this host's preferences, then tries loading them directly.
   * Failing both, it clones the first existing record under this host name. With no records at all
   * the user is asked through `SystemPrefObject.select`. It returns true in every case.
   */
  private static boolean resolveSysPref() {
    if (sysPref == null) {
      sysPref = SystemPrefData.instance().findSystemPref(hostName);
      if (sysPref == null) {
        sysPref = SystemPrefData.instance().loadRecord(hostName);
      }
    }
    if (sysPref == null) {
      ArrayList<SystemPref> array = SystemPrefData.instance().array();
      SystemPref pref = null;
      if (array != null && array.size() > 0) {
        pref = array.get(0);
      }
      if (pref != null) {
        SystemPref newPref = new SystemPref();
        newPref.copy(pref);
        newPref.regNr = 0;
        newPref.sysPrefId = 0;
        newPref.hostName = hostName;
        sysPref = SystemPrefData.instance().addRecord(newPref);
      }
      if (sysPref == null) {                    // System Preferences were irretrievable from DB
        sysPref = SystemPrefObject.select(hostName, pref);
      }
    }
    if (sysPref != null) {
      if (timeStamp == 0) {
        timeStamp = DateTime.nowDateInTimezone(sysPref.timeZone);
      }
      facility = sysPref.facility;
    }
    return true;
  }

  /**
   * Each argument is tested against every option. Value options match "x=" anywhere in the text,
   * and the value is the part between the first and second '=', e.g. "-d=a=b" gives "a". An option
   * with nothing after '=' leaves a one-element split, and `temp[1]` throws. Flag options match by
   * prefix, e.g. "-bx" sets background.
   */
  private static void processArgs(String[] args) {
    String p;
    String[] temp;

    if (args.length > 0) {
      for (int i = 0; i < args.length; i++) {
        p = args[i];
        if (p.contains("-a=")) {
          temp = p.split("=");
          // Compared case-insensitively; any value other than true or false leaves auto-logon as
          // it was.
          if (temp[1].toUpperCase().compareTo("TRUE") == 0) {
            argAutoLogon = true;
          }
          if (temp[1].toUpperCase().compareTo("FALSE") == 0) {
            argAutoLogon = false;
          }
        }
        if (p.startsWith("-b")) {
          argBackground = true;
        }
        if (p.contains("-d=")) {
          temp = p.split("=");
          masterDB = temp[1];
          useMasterDB = true;
          argUsed = true;
        }
        if (p.contains("-e=")) {
          temp = p.split("=");
          // `-e` and `-l` values are case-sensitive: only exact "on"/"off" and
          // "REMARK"/"DEBUG"/"ERROR" take effect.
          if (temp[1].compareTo("on") == 0) {
            argSystemResizable = 1;
          }
          if (temp[1].compareTo("off") == 0) {
            argSystemResizable = -1;
          }
        }
        if (p.contains("-H=")) {
          temp = p.split("=");
          mySqlData[0] = temp[1];
          argUsed = true;
        }
        if (p.contains("-h=")) {
          temp = p.split("=");
          argHostname = temp[1];
          argUsed = true;
        }
        if (p.startsWith("-i")) {
          argLoginInfo = true;
        }
        if (p.contains("-K=")) {
          temp = p.split("=");
          argRegKey = temp[1];
          argUsed = true;
        }
        if (p.contains("-l=")) {
          temp = p.split("=");
          if (temp[1].compareTo("REMARK") == 0) {
            logLevel = 6;
          }
          if (temp[1].compareTo("DEBUG") == 0) {
            logLevel = 7;
          }
          if (temp[1].compareTo("ERROR") == 0) {
            logLevel = 8;
          }
        }
        if (p.contains("-m=")) {
          temp = p.split("=");
          // `-m` may repeat; each value is appended to the merge file list.
          if (argMergeFilenames == null) {
            argMergeFilenames = new ArrayList<String>();
          }
          argMergeFilenames.add(temp[1]);
          argUsed = true;
        }
        if (p.startsWith("-o")) {
          ignoreOutdated = true;
        }
        if (p.contains("-O=")) {
          temp = p.split("=");
          argRegOrganization = temp[1];
          argUsed = true;
        }
        if (p.contains("-P=")) {
          temp = p.split("=");
          mySqlData[1] = temp[1];
          argUsed = true;
        }
        if (p.contains("-p=")) {
          argUserPW = args[i].split("=")[1];
          argUsed = true;
        }
        if (p.startsWith("-q")) {
          argQuitAfterExec = true;
        }
        if (p.contains("-r=")) {
          temp = p.split("=");
          argPdfReader = temp[1];
        }
        if (p.contains("-R=")) {
          temp = p.split("=");
          argRegUser = temp[1];
          argUsed = true;
        }
        if (p.startsWith("-s")) {
          argSysLogon = true;
        }
        if (p.startsWith("-t")) {
          noTableHandler = true;
        }
        if (p.contains("-U=")) {
          temp = p.split("=");
          mySqlData[2] = temp[1];
          argUsed = true;
        }
        if (p.contains("-u=")) {
          temp = p.split("=");
          argUserName = args[i].split("=")[1];
          argUsed = true;
        }
        if (p.contains("-W=")) {
          temp = p.split("=");
          mySqlData[3] = temp[1];
          argUsed = true;
        }
        if (p.contains("-w=")) {
          temp = p.split("=");
          if (temp[1].toUpperCase().compareTo("TRUE") == 0) {
            writeFlag = true;
          }
          if (temp[1].toUpperCase().compareTo("FALSE") == 0) {
            writeFlag = false;
          }
        }

        if (p.startsWith("-y")) {
          argPrintSpooler = true;
        }
        // `-z` runs the print-spool server: it implies background mode and halves the timer period
        // to 1000 ms.
        if (p.startsWith("-z")) {
          argProcessPrintSpooler = true;
          argBackground = true;
          timeOut = 1000;
        }
      }
    }
  }

  /**
   * Turns the init file into an argument array. Each line returned by `readLine` is cut at its
   * first tab or carriage return and trimmed, and kept only if longer than one character. The kept
   * lines are then parsed exactly like command-line arguments. With no file present, nothing
   * happens.
   */
  private static void processInitFile() {
    int ix;
    String result;
    String row = "";
    DataInputStream data = Default.openForRead("floco", "init", false);
    ArrayList<String> array = new ArrayList<String>();
    int count = 0;
    char value;
    String[] args;

    if (data == null) {
      return;
    }
    for (;;) {
      row = readLine(data);
      if (row == null) {
        break;
      }
      result = "";
      ix = 0;
      // The carriage return stop handles CRLF files, since `readLine` drops only the newline. E.g.
      // "-h=pc1\tnote" keeps "-h=pc1".
      while (ix < row.length()) {
        value = row.charAt(ix);
        if (value == '\t') {
          break;
        }
        else if (value == '\r') {
          break;
        }
        else {
          result = result + value;
        }
        ix++;
      }

      result = result.trim();
      if (result != null && result.length() > 1) {
        array.add(result);
        count++;
      }
    }
    try {
      data.close();
    }
    catch (IOException ignored) {
    }
    if (count > 0) {
      args = new String[count];
      for (ix=0; ix < count; ix++) {
        args[ix] = array.get(ix);
      }
      processArgs(args);
    }
  }

  /**
   * Reads one byte-wise line without its newline. '#' at the start or after a space or tab starts
   * a comment that runs to the line end, while '#' inside a word, as in "-p=a#b", is kept. An
   * empty line returns "", which lets the caller continue.
   */
  private static String readLine(DataInputStream data) {
    char value;
    String result = "";
    boolean inComment = false;

    try {
      do {
        value = (char)(short)data.readByte();
        if (value == '\n') {
          break;
        }
        else if (value == '#') {
          if (result.length() == 0) {
            inComment = true;
          }
          else if (result.charAt(result.length() - 1) == ' ' || result.charAt(result.length() - 1) == '\t') {
            inComment = true;
          }
        }
        if (!inComment) {
          result = result + value;
        }
      }
      while (true);
    }
    catch (EOFException ignored) {
      if (result.length() > 2) {
        return result;
      }
      else {
        return null;
      }
    }
    catch (IOException err) {
      handleSqlMessage("AppController 3:", err.getMessage());
      return null;
    }
    return result;
  }

  /**
   * Bit 0x20000 or no bit selects the Windows look, and bit 0x10000 alone selects Metal. Nothing
   * changes when the choice equals the system default or `sysPref` is missing. A look and feel
   * that cannot be set leaves the current one in place, since the exception is ignored.
   */
  public static void setLF() {
    String selectedLookAndFeel = null;
    if (sysPref != null) {
      if ((sysPref.bitfield & 0x20000) != 0) {
        selectedLookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
      }
      else if ((sysPref.bitfield & 0x10000) != 0) {
        selectedLookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
      }
      else {
        selectedLookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
      }
      if (selectedLookAndFeel == null || selectedLookAndFeel.compareTo(systemLF) == 0) {
        return;
      }
      try {
      UIManager.setLookAndFeel(selectedLookAndFeel);
      if (window() != null) {
        SwingUtilities.updateComponentTreeUI(window);
        window.pack();
      }
      }
      catch(Exception ignored) {
      }
    }
  }

  /**
   * Parses comma-separated key=value pairs; "name" and unknown keys are ignored. Defaults are
   * plain style and size 11, and a missing family leaves it null for `Font` to resolve.
   */
  private static Font getDefaultFont(String s) {
    String[] settings = s.split(",");
    String[] pair;
    int ix;

    String fontFamily = null;
    int fontStyle = 0;
    int fontSize = 11;

    for (ix = 0; ix < settings.length; ix++) {
      pair = settings[ix].split("=");
      if (pair[0].compareTo("family") == 0) {
        fontFamily = pair[1];
      }
      if (pair[0].compareTo("style") == 0) {
        if (pair[1].compareTo("bold") == 0) {
          fontStyle = Font.BOLD;
        }
        if (pair[1].compareTo("italic") == 0) {
          fontStyle = Font.ITALIC;
        }
        if (pair[1].compareTo("bolditalic") == 0) {
          fontStyle = Font.BOLD + Font.ITALIC;
        }
      }
      if (pair[0].compareTo("size") == 0) {
        fontSize = Integer.parseInt(pair[1]);
      }
    }
    return new Font(fontFamily, fontStyle, fontSize);
  }

  public static int appId() {
    return appId;
  }

  public static String serverAddress() {
    return serverAddress;
  }

  /**
   * Ends the current logon. Its windows are closed by `logonId` and its name is popped. If no
   * logon remains, auto-logoff is disabled and a fresh login starts. Otherwise the current
   * environment is discarded and the previous one is popped into `userEnv`, and `login` re-enters
   * it with `newEnvironment` false so it is pushed back without a new id.
   */
  public static void logoff() {
    String flushTables = DBM.flushTables();
    if (flushTables != null) {
      AppController.handleMessage("FlushTables", flushTables, (short)8);
    }
    handleMessage("User Logoff", userEnv.currentUser.codedName, (short)6);
    closeWindowsWithId(userEnv.logonId);
    consecLogons.remove(consecLogons.size() - 1);
    LoggingEntry.addLoggingEntry(String.format("Logoff %s host=%s", userEnv.currentUser.codedName, hostName));
    if (consecLogons.isEmpty()) {
      autoLogoff(false);
      login(null, true);
    }
    else {
      envArray.remove(envArray.size() - 1);
      userEnv = envArray.remove(envArray.size() - 1);
      login(consecLogons.get(consecLogons.size() - 1), false);
    }
  }

  /**
   * Finalizes the day with a dialog if flights changed and the day is still open. It then deletes
   * old sync rows and this instance's rows, saves defaults, logs, flushes tables and ends the
   * process.
   */
  public static void quitApp() {
    boolean killFlag = false;
    String flushTables;

    if (!dayFinalized && userEnv.flightsChanged) {
      finalizeDay(true);
    }
    Sync.deleteOldData();
    SyncData.instance().deleteData(hostName, instanceId);
    if (killFlag) {
      killFlag = true;
    }
    else {
      killFlag = true;
    }

    Default.saveDefaults2File();
    LoggingEntry.addLoggingEntry(String.format("Quit app host=%s", hostName));
    if (killFlag == true) {
      flushTables = DBM.flushTables();
      if (flushTables != null) {
        AppController.handleMessage("FlushTables", flushTables, (short)8);
      }
      System.exit(0);
    }
  }

  /**
   * True when the current release is newer than the supported one. Unless `-o` was given, the user
   * is told and the application quits; with `-o` the caller just gets true.
   */
  public static boolean checkOutdated(String appName, short releaseCurrent, short releaseSupported) {
    if (releaseCurrent > releaseSupported) {
      if (!ignoreOutdated) {
        JOptionPane.showMessageDialog(null, "floco is outdated", appName, JOptionPane.ERROR_MESSAGE);
        quitApp();
      }
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Closes the selected day once. It confirms with the user and again when unfinished flights
   * exist; in background both dialogs are skipped and the answer stays yes. It then numbers
   * flights, computes revenue unless `sysPref` bit 0x100000 is set, and marks every flight with
   * bit 0x40000. Totals, revenue flights and sign-on/off are recomputed before the day is flagged
   * final.
   */
  public static boolean finalizeDay(boolean useDialog) {
    int answer = JOptionPane.YES_OPTION;
    ArrayList<Flight> array;
    ArrayList<Flight> flights;
    Flight flightItem;
    int ix;

    if (dayFinalized) {
      return dayFinalized;
    }
    if (useDialog && !argBackground) {
      answer = JOptionPane.showConfirmDialog(null, AppController.option[10], AppController.option[9], JOptionPane.YES_NO_OPTION);
    }
    if (answer != JOptionPane.YES_OPTION) {
      return false;
    }
    array = FlightData.checkForUnfinishedFlights();
    if (array != null) {
      if (array.size() > 0) {
        if (!argBackground) {
          answer = JOptionPane.showConfirmDialog(null, AppController.option[11], AppController.option[9], JOptionPane.YES_NO_OPTION);
        }
        if (answer != JOptionPane.YES_OPTION) {
          return false;
        }
      }
    }
    FlightData.assignSeqentialNr(true);
    if ((AppController.sysPref.bitfield & 0x100000) == 0) {
      LantaTix.calcRevenueOfDate((int)userEnv.selectedDate);
    }
      flights = FlightData.instance().array();
      // One scratch record is reused for every flight; `Flight.clear` runs before each copy so no
      // field from the previous flight carries over.
      Flight changedFlight = new Flight();
      for (ix=0; ix < flights.size(); ix++) {
        flightItem = flights.get(ix);
        if ((flightItem.bitfield & 0x40000) == 0) {
          Flight.clear(changedFlight);
          changedFlight.copy(flightItem);
          changedFlight.bitfield |= 0x40000;
          FlightData.instance().changeRecord(changedFlight);
        }
      }
    MelneDex.calcAllMinutesAndStarts();
    LantaTix.cleanUpRevenueFlights();
    StartSequence.solveSignOnOff(userEnv.selectedDate);
    dayFinalized = true;
    return true;
  }

  /**
   * Prefers the user's saved overview font, then the window's font; returns null if neither
   * exists.
   */
  public static Font getFont() {
    Font result = null;
    if (userEnv.userPref != null) {
      if (userEnv.userPref.overviewFont != null) {
        result = UserPref.overviewFont(userEnv.userPref);
      }
      else if (window() != null) {
        result = window.getFont();
      }
    }
    else if (window() != null) {
      result = window.getFont();
    }
    return result;
  }


  /**
   * A `facility` of 0 falls back to the system preference value, which requires `sysPref` to be
   * loaded.
   */
  public static short facility() {
    if (AppController.facility == 0) {
      return AppController.sysPref.facility;
    }
    else {
      return AppController.facility;
    }
  }

  /**
   * Publishes a change for other instances. A nonzero record id is looked up in `syncArray`, so
   * repeated changes to one record rewrite a single row. Otherwise the shared template is reset
   * with `regNr` and `syncId` 0 and added as new. Record 0 always produces a new entry.
   */
  public static void registerSync(short objectId, long record, short reason) {
    Sync findResult = null;

    if (syncArray == null) {
      syncArray = new ArrayList<Sync>();
    }
    if (record != 0) {                          // Register Multiple Updates to One
      findResult = SyncData.instance().findSync(record, syncArray);
    }
    if (findResult == null) {
      findResult = sync;
      findResult.record = record;
      findResult.dataId = objectId;
      findResult.regNr = 0;
      findResult.syncId = 0;                    // a new entry, not the one registered before
    }
    // Tenths of a second, the same unit as the cutoff in `syncDataHandler`.
    findResult.timestamp = System.currentTimeMillis()/100;
    findResult.reason = reason;
    if (findResult.regNr == 0) {
      SyncData.instance().addRecord(findResult, syncArray);
    }
    else {
      SyncData.instance().changeRecord(findResult, syncArray);
    }
  }

  public static void refreshOverview() {
    if (window() != null) {
      window.refresh();
    }

  }

  /**
   * Unlike `refreshOverview`, also refreshes the start sequence overview when it is open.
   */
  public static void refreshOverviews() {
    if (window() != null) {
      window.refresh();
    }
    if (SequenceOverviewWindow.overviewWindow != null) {
      SequenceOverviewWindow.overviewWindow.refresh();
    }

  }

  /**
   * Refreshes every window class. Preference bit 0x10 picks the flight window variant and bit 0x80
   * picks the list family over the tree family, the same split as `closeWindowsWithId`. It needs
   * `userEnv.userPref` to be set.
   */
  public static void refreshAll() {
    MelneDexObject.refreshAll();
    MelneDexTechnicalObject.refreshAll();
    AcTypeObject.refreshAll();
    AttentionWindow.refreshAll();
    ChangePassword.refreshAll();
    DatabaseUtilities.refreshAll();
    Login.refreshAll();
    MaskSelector.refreshAll();
    MergeSelector.refreshAll();
    CalmeVikObject.refreshAll();
    RegPlanningObject.refreshAll();
    if ((userEnv.userPref.bitfield & 0x10) == 0) {
      FlightObject.refreshAll();
    }
    else {
      FlightObjectSimple.refreshAll();
    }
    InfoPanel.refreshAll();
    AlveTraObject.refreshAll();
    AlveTraOverviewWindow.refreshAll();
    AlveTraOverviewWindowSelect.refreshAll();
    ProficiencyObject.refreshAll();
    ProficiencyOverviewWindow.refreshAll();
    SystemPrefObject.refreshAll();
    UserPrefObject.refreshAll();
    PrintTemplateObject.refreshAll();
    RevFlightSettingsObject.refreshAll();
    LantaTixObject.refreshAll();
    RevenueOverviewWindow.refreshAll();
    AssignmentObject.refreshAll();
    DayAssignmentObject.refreshAll();
    RosterObject.refreshAll();
    RosterWindow.refreshAll();
    SequenceOverviewWindow.refreshAll();
    StartSequenceObject.refreshAll();
    UserManagerObject.refreshAll();
    UserRestrictionsObject.refreshAll();
    ProficiencyOverviewWindow.refreshAll();
    ProficiencyObject.refreshAll();
    SafetyOverviewWindow.refreshAll();
    SafetyEntryObject.refreshAll();

    if ((userEnv.userPref.bitfield & 0x80) != 0) {
      MelneDexList.refreshAll();
      MelneDexListSelect.refreshAll();
      MelneDexTechnicalList.refreshAll();
      MelneDexTechnicalListSelect.refreshAll();
      AcTypeList.refreshAll();
      AcTypeListSelect.refreshAll();
      AssignmentList.refreshAll();
      AssignmentListSelect.refreshAll();
      CalmeVikList.refreshAll();
      CalmeVikListSelect.refreshAll();
      RegPlanningList.refreshAll();
      PrintTemplateList.refreshAll();
      PrintTemplateListSelect.refreshAll();
      RevFlightSettingsList.refreshAll();
      DayAssignmentList.refreshAll();
      DayAssignmentListSelect.refreshAll();
      UserManagerList.refreshAll();
      UserManagerListSelect.refreshAll();
    }
    else {
      MelneDexTechnicalTree.refreshAll();
      MelneDexTechnicalTreeSelect.refreshAll();
      MelneDexTree.refreshAll();
      MelneDexTreeSelect.refreshAll();
      AcTypeTree.refreshAll();
      AcTypeTreeSelect.refreshAll();
      AssignmentTree.refreshAll();
      AssignmentTreeSelect.refreshAll();
      CalmeVikTree.refreshAll();
      CalmeVikTreeSelect.refreshAll();
      RegPlanningTree.refreshAll();
      VellaVelSelectTree.refreshAll();
      VellaVelTree.refreshAll();
      RevFlightSettingsTree.refreshAll();
      DayAssignmentTree.refreshAll();
      DayAssignmentTreeSelect.refreshAll();
      UserManagerTree.refreshAll();
      UserManagerTreeSelect.refreshAll();
    }
  }

  /**
   * Closes windows opened under the given logon id; `logoff` passes the id of the logon being
   * ended.
   */
  public static void closeWindowsWithId(long logonId) {
    MelneDexObject.closeWindowsWithId(logonId);
    MelneDexTechnicalObject.closeWindowsWithId(logonId);
    AcTypeObject.closeWindowsWithId(logonId);
    AttentionWindow.closeWindowsWithId(logonId);
    ChangePassword.closeWindowsWithId(logonId);
    DatabaseUtilities.closeWindowsWithId(logonId);
    MaskSelector.closeWindowsWithId(logonId);
    MergeSelector.closeWindowsWithId(logonId);
    CalmeVikObject.closeWindowsWithId(logonId);
    RegPlanningObject.closeWindowsWithId(logonId);
    if ((userEnv.userPref.bitfield & 0x10) == 0) {
      FlightObject.closeWindowsWithId(logonId);
    }
    else {
      FlightObjectSimple.closeWindowsWithId(logonId);
    }
    AlveTraObject.closeWindowsWithId(logonId);
    AlveTraOverviewWindow.closeWindowsWithId(logonId);
    AlveTraOverviewWindowSelect.closeWindowsWithId(logonId);
    ProficiencyObject.closeWindowsWithId(logonId);
    ProficiencyOverviewWindow.closeWindowsWithId(logonId);
    SystemPrefObject.closeWindowsWithId(logonId);
    UserPrefObject.closeWindowsWithId(logonId);
    PrintTemplateObject.closeWindowsWithId(logonId);
    RevFlightSettingsObject.closeWindowsWithId(logonId);
    LantaTixObject.closeWindowsWithId(logonId);
    RevenueOverviewWindow.closeWindowsWithId(logonId);
    AssignmentObject.closeWindowsWithId(logonId);
    DayAssignmentObject.closeWindowsWithId(logonId);
    RosterObject.closeWindowsWithId(logonId);
    RosterWindow.closeWindowsWithId(logonId);
    SequenceOverviewWindow.closeWindowsWithId(logonId);
    StartSequenceObject.closeWindowsWithId(logonId);
    UserManagerObject.closeWindowsWithId(logonId);
    UserRestrictionsObject.closeWindowsWithId(logonId);
    SafetyEntryObject.closeWindowsWithId(logonId);
    Organizations.OrganizationObject.closeWindowsWithId(logonId);
    Organizations.LocationObject.closeWindowsWithId(logonId);
    Organizations.FacilityObject.closeWindowsWithId(logonId);
    if ((userEnv.userPref.bitfield & 0x80) != 0) {
      MelneDexList.closeWindowsWithId(logonId);
      MelneDexListSelect.closeWindowsWithId(logonId);
      MelneDexTechnicalList.closeWindowsWithId(logonId);
      MelneDexTechnicalListSelect.closeWindowsWithId(logonId);
      AcTypeList.closeWindowsWithId(logonId);
      AcTypeListSelect.closeWindowsWithId(logonId);
      AssignmentList.closeWindowsWithId(logonId);
      AssignmentListSelect.closeWindowsWithId(logonId);
      CalmeVikList.closeWindowsWithId(logonId);
      CalmeVikListSelect.closeWindowsWithId(logonId);
      RegPlanningList.closeWindowsWithId(logonId);
      PrintTemplateList.closeWindowsWithId(logonId);
      PrintTemplateListSelect.closeWindowsWithId(logonId);
      RevFlightSettingsList.closeWindowsWithId(logonId);
      DayAssignmentList.closeWindowsWithId(logonId);
      DayAssignmentListSelect.closeWindowsWithId(logonId);
      UserManagerList.closeWindowsWithId(logonId);
      UserManagerListSelect.closeWindowsWithId(logonId);
      Organizations.OrganizationList.closeWindowsWithId(logonId);
      Organizations.LocationList.closeWindowsWithId(logonId);
      Organizations.FacilityList.closeWindowsWithId(logonId);
    }
    else {
      MelneDexTechnicalTree.closeWindowsWithId(logonId);
      MelneDexTechnicalTreeSelect.closeWindowsWithId(logonId);
      MelneDexTree.closeWindowsWithId(logonId);
      MelneDexTreeSelect.closeWindowsWithId(logonId);
      AcTypeTree.closeWindowsWithId(logonId);
      AcTypeTreeSelect.closeWindowsWithId(logonId);
      AssignmentTree.closeWindowsWithId(logonId);
      AssignmentTreeSelect.closeWindowsWithId(logonId);
      CalmeVikTree.closeWindowsWithId(logonId);
      CalmeVikTreeSelect.closeWindowsWithId(logonId);
      RegPlanningTree.closeWindowsWithId(logonId);
      VellaVelSelectTree.closeWindowsWithId(logonId);
      VellaVelTree.closeWindowsWithId(logonId);
      RevFlightSettingsTree.closeWindowsWithId(logonId);
      DayAssignmentTree.closeWindowsWithId(logonId);
      DayAssignmentTreeSelect.closeWindowsWithId(logonId);
      UserManagerTree.closeWindowsWithId(logonId);
      UserManagerTreeSelect.closeWindowsWithId(logonId);
      Organizations.OrganizationTree.closeWindowsWithId(logonId);
      Organizations.LocationTree.closeWindowsWithId(logonId);
      Organizations.FacilityTree.closeWindowsWithId(logonId);
    }
  }

  public static void newSet() {
    DailyOverviewWindow.overviewWindow().overview.finishInit();
  }

  /**
   * `quitApp` ends the process, so the 0 is not returned to the caller.
   */
  public static int appWillFinish() {
    quitApp();
    return 0;
  }

  /**
   * A date equal to today keeps the live clock updates in the timer. Changing the date reopens
   * finalization for it and reloads the day data.
   */
  public static void setDate(long selectedDate) {
    userEnv.selectedDate = selectedDate;
    if (selectedDate == DateTime.jul2Date(DateTime.nowJDate())) {
      userEnv.isToday = true;
    }
    else {
      userEnv.isToday = false;
    }
    dayFinalized = false;
    loadData();
    refreshOverviews();

  }

  /**
   * A non-null selection clears `isToday`, which stops the timer's per-minute clock refresh; null
   * leaves the flag unchanged.
   */
  public static void setSelectedUser(User selectedUser, boolean refresh) {
    userEnv.selectedUser = selectedUser;
    if (selectedUser != null) {
      userEnv.isToday = false;
    }
    if (refresh) {
      refreshOverview();
    }
  }

  public static void setSelectedMelneDex(MelneDex selectedMelneDex, boolean refresh) {
    userEnv.selectedMelneDex = selectedMelneDex;
    if (selectedMelneDex != null) {
      userEnv.isToday = false;
    }
    if (refresh) {
      refreshOverview();
    }
  }

  /**
   * Copies in place into every stacked environment of the same member and into the current one, so
   * existing references to those preference objects see the change.
   */
  public static void updateUserPrefInUserEnv(UserPref pref) {
    UserEnvironment env;
    for (int ix = 0; ix < envArray.size(); ix++) {
      env = envArray.get(ix);
      if (env.userPref.memberIdent.compareTo(pref.memberIdent) == 0) {
        env.userPref.copy(pref);
      }
    }
    if (userEnv.userPref.memberIdent.compareTo(pref.memberIdent) == 0) {
      userEnv.userPref.copy(pref);
    }
  }

  /**
   * Runs the reader script tmpDir/pdfReader.bat or pdfReader.sh with the help PDF path and waits
   * for it; any failure is ignored.
   */
  public static void showHelp() {
    String filename = String.format("%s%s.Sys%sfloco.pdf", userDir, fileSeparator, fileSeparator);
    String cmdLine = "bat ";

    if (getOS() != OS_WINDOWS) {
      cmdLine = "sh ";
    }

    try {
      Process p = Runtime.getRuntime().exec(new String[]{tmpDir + fileSeparator + "pdfReader." + cmdLine.trim(), filename});
      p.waitFor();
    }
    catch(Exception ignored) {
    }
  }

  /**
   * Acts as a deny list: false when the current user's `memberIdent2` appears in the list, true
   * otherwise, including for an empty list.
   */
  public static boolean accessRequest(ArrayList<String> array) {
    String ident = userEnv.currentUser.memberIdent2;

    for (int ix = 0; ix < array.size(); ix++) {
      if (array.get(ix).compareTo(ident) == 0) {
        return false;
      }
    }
    return true;
  }

  public static void setUserPrefs(UserPref userPref) {
    userEnv.userPref = userPref;
    if (userEnv.userPref != null) {
      if ((userEnv.userPref.bitfield  & 0x100) == 0) {
        isUTC = true;
      }
      else {
        isUTC = false;
      }
    }
  }

  /**
   * True only when preferences are loaded and bit 0x4000000 is set.
   */
  public static boolean printWindow() {
    if (sysPref != null && ((sysPref.bitfield & 0x4000000) != 0)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Both tests run for every aircraft without short-circuiting. An expiry marks the model
   * unserviceable, and the result is true if any model has either.
   */
  public static boolean testNotifications() {
    ArrayList<MelneDex> array = MelneDexData.instance().array();
    MelneDex model;
    int ix;
    boolean result = false;
    boolean hasNotifications;
    boolean hasExpiries;

    for (ix=0; ix < array.size(); ix++) {
      model = array.get(ix);
      hasNotifications = MelneDexTechnicalData.testForNotifications(AppController.window(), model, true, AppController.userEnv.selectedDate);
      hasExpiries = MelneDexTechnicalData.testForExpirations(AppController.window(), model, AppController.userEnv.selectedDate);
      if (hasExpiries) {
        model.unservicable = true;
      }
      if (hasNotifications || hasExpiries) {
        result = true;
      }
    }
    return result;
  }

  public static void resetData() {
    TableVersionData.reset();
    MelneDexData.reset();
    AcTypeData.reset();
    CalmeVikData.reset();
    RegPlanningData.reset();
    FlightData.reset();
    AlveTraData.reset();
    SystemPrefData.reset();
    UserPrefData.reset();
    PrintTemplateData.reset();
    LantaTixData.reset();
    LantaTixSettingsData.reset();
    DayAssignmentData.reset();
    DayRosterData.reset();
    RosterAssignmentData.reset();
    RosterData.reset();
    StartSequenceData.reset();
    UserData.reset();
    ZalvaNoData.reset();
    SafetyEntryData.reset();
    MessageEventData.reset();

  }

  /**
   * Takes the greatest archive name after sorting; with no archives the previous value is kept.
   */
  public static void determinePreceedingDB() {
    ArrayList<String> array;

    array = archivedDatabases();
    if (array.size() < 1) {
      return;
    }
    preceedingDB = array.get(array.size() - 1);
  }

  /**
   * Keeps databases whose name contains `masterDB`, is exactly 8 characters longer and has a table
   * containing "focfl" in either case. E.g. with `masterDB` "abc", only 11-character names
   * qualify, so the master itself is dropped. The list is walked backwards so removals do not skip
   * entries.
   */
  public static ArrayList<String> archivedDatabases() {
    ArrayList<String> list = DBM.databases();
    int ix;
    int ixTab;
    boolean remove;
    String dbName;
    String table;
    ArrayList<String> tables;

    for(ix = list.size() - 1; ix >= 0; ix--) {
      dbName = list.get(ix);
      if (!dbName.contains(masterDB)) {
        list.remove(dbName);
      }
      else {
        tables = DBM.tables(dbName);
        remove = true;
        for (ixTab=0; ixTab < tables.size(); ixTab++) {
          table = tables.get(ixTab);
          if ((table.contains("focfl")) || (table.contains("FOCFL") ) ) {
            remove = false;
          }
        }
        if (dbName.length() != masterDB.length() + 8) {
          remove = true;
        }
        if (remove) {
          list.remove(dbName);
        }
      }
    }
    if (list.size() > 1) {
      sortDatabases(list);
    }
    return list;
  }

  public static boolean argBackground() {
    return argBackground;
  }

  /**
   * Runs one update and flushes the table. It returns null on success, the exception message on
   * failure, or "No Lock Acquired". The statement is closed and the lock released in every case
   * after the lock was taken.
   */
  public static String saveDat(Connection conn, String sql, String table, String msg) {
    String message = null;
    Statement statement = null;
    if (!lockTable(conn, table, true, msg)) {
      return "No Lock Acquired";
    }
    try {
      statement = conn.createStatement();
      statement.executeUpdate(sql);
      DBM.flushTable(table);
    }
    catch(Exception err) {
      message = err.getMessage();
    }
    finally {
      DBM.closeQuietly(null, statement);
      releaseLockTable(conn, table, true);
    }
    return message;
  }

  /**
   * Same as saveDat above, with the values bound in order to the query's placeholders.
   */
  public static String saveDat(Connection conn, String sql, Object[] values, String table, String msg) {
    String message = null;
    java.sql.PreparedStatement statement = null;
    if (!lockTable(conn, table, true, msg)) {
      return "No Lock Acquired";
    }
    try {
      statement = conn.prepareStatement(sql);
      // JDBC parameters are 1-based, so values[0] binds to the first placeholder.
      for (int i = 0; i < values.length; i++) {
        statement.setObject(i + 1, values[i]);
      }
      statement.executeUpdate();
      DBM.flushTable(table);
    }
    catch(Exception err) {
      message = err.getMessage();
    }
    finally {
      DBM.closeQuietly(null, statement);
      releaseLockTable(conn, table, true);
    }
    return message;
  }

  public static boolean lockTable(Connection connection, String table, boolean write, String msg) {
    return true;
  }

  public static boolean releaseLockTable(Connection connection, String table, boolean write) {
    return true;
  }

  /**
   * Returns true and shows an error dialog over the given component when the text holds a
   * character `QueryUtils` rejects.
   */
  public static boolean testForSpecialChar(String s, String title, Component component) {
    boolean result = false;

    result = QueryUtils.stringContainsSpecialChar(s);
    if (result) {
      JOptionPane.showMessageDialog(component, option[15], title, JOptionPane.ERROR_MESSAGE);
    }
    return result;
  }

  /**
   * Writes the flag only when it differs; `loggingActive` itself follows on the next minute check
   * in `checkFlocoStatus`.
   */
  public static void setLoggingEntry(boolean enabled) {
    if (loggingActive == enabled) {
      return;
    }
    setFlocoStatus(Floco.LOGGING_ACTIVE, enabled);
  }

  /**
   * Read-modify-write of the first Floco record. For example, bitfield 0b0101 with mask 0b0100
   * cleared becomes 0b0001. If no record exists, a new one is added with only the requested bit
   * set.
   */
  public static void setFlocoStatus(int bitMask, boolean set) {
    Floco result = FlocoData.instance().loadFirstRecord(0);
    Floco record = new Floco();

    if (result != null) {
      record.copy(result);
    }
    if (set) {
      record.bitfield |= bitMask;
    }
    else {
      record.bitfield &= ~bitMask;
    }
    if (result != null) {
      FlocoData.instance().changeRecord(record);
    }
    else {
      FlocoData.instance().addRecord(record);
    }
  }
}
