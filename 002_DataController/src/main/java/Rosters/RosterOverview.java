/*
 * Shows a scrollable staff-by-day roster grid, with one row per filtered user and one column per
 * day from startDate onward, and edits it through a right-click menu. All data sits in static
 * lists: userData lists the rows, dayRosterData holds one day record per column, and rosterData
 * holds nUsers * nDays cell records laid out row by row. finishInit must run after construction,
 * because it sizes the window, loads users, then days, then cells, measures fonts and only then
 * builds the tables and menu. Each edit action reads the current cell selection, writes through
 * RosterData or DayRosterData, registers a sync entry and calls RosterWindow.refresh to rebuild
 * the view.
 */
package Rosters;

import Controller.AppController;
import Controller.OverviewLayout;

import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Roster.DayRoster;
import DataController.Roster.DayRosterData;
import DataController.Roster.Roster;
import DataController.Roster.RosterAssignment;
import DataController.Roster.RosterAssignmentData;
import DataController.Roster.RosterData;
import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.DateTime;

import UserManager.UserManagerObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Most state is static, so each new instance replaces the one stored in instance and shares the
 * same lists, dimensions and tables.
 */
public class RosterOverview extends JTable {
   private static        RosterOverview instance;
   /**
    * Flat cell list whose entry for user row r and day d sits at index r * nDays + d;
    * setRosterData rebuilds it.
    */
   private static        ArrayList <Roster> rosterData;
   /**
    * One entry per visible day column, in column order; the header and cell renderers index it by
    * view column.
    */
   private static               ArrayList <DayRoster> dayRosterData;
   /**
    * References to the rosterData entries chosen by copyRoster, in column order; pasteRoster reads
    * them, and an empty list disables nothing but makes paste return at once.
    */
   private static               ArrayList <Roster> rosterCopyData = new ArrayList <Roster> ();
   private static        ArrayList <User> userData;
   private static         JTable rosterTable;
   private static         JTable staffTable;
   /**
    * Entries 0 and 1 serve as dialog titles for copy and paste, 2 to 4 report a selection of the
    * wrong shape, and 5 and 6 report a failed add or change.
    */
   private static         String [] option = {"Kopieer Rooster"
                                     ,"Plak Rooster"
                                     ,"Multiple rows selected (may only be one row)"
                                     ,"Selected Columns are not consecutive"
                                     ,"Multiple columns selected (may only be one column)"
                                     ,"Rooster Niet Toegevoed"
                                     ,"Rooster Niet Gewijzigd"
                                     };
   /**
    * Entry 0 heads the staff column; entries 1 to 9 label the popup menu items in the order
    * createRosterPopupMenu adds them.
    */
   private static String [] text = {"Naam"
                              ,"Zet Toewijzing"
                              ,"Kopieer"
                              ,"Plak"
                              ,"Zet Beveiligd"
                              ,"Verwijder Beveiligd"
                              ,"Zet Dag Toewijzing"
                              ,"Daginvulling Zichtbaar"
                              ,"Wijzig Selectie"
                              ,"Verwijder Selectie"
                              };
   /**
    * Counted in minutes, as the code steps one day by 1440 and one week by 10080.
    */
   private static long      startDate; // date of first week slot
   /**
    * Set at the end of finishInit and compared with each column's duty date to pick the header
    * color for the current day.
    */
   private static long today;
   private static int        nUsers      = 0; /* nbr of User records */
   /**
    * setDayRosterData may shrink this below nWeeks * 7 when the day filter is on, and every index
    * into rosterData uses it as the row stride.
    */
   private static int nDays          = 0; /* window size in days */
   private static int nWeeks      = 0; /* nbr of weeks in window */
   /**
    * Replaced in finishInit by rosterColumnWidth; the roster column model reads it when each day
    * column is added.
    */
   private static int rosterCellWidth = 50;
   private static FontMetrics fontMetrics; // Font metrics (dimensions)
   private static JScrollPane scrollPane;
   private static JPopupMenu rosterPopupMenu;
   /**
    * Header background colors: weekday, weekend day, and the column whose date equals today.
    */
   private static Color weekdayColor = new Color(153,204,255);
   private static Color weekenddayColor = new Color(100,188,142);
   private static Color todayColor = new Color(255,122,73);

   private RosterWindow controller;
   private int rosterCellHeight;
   /**
    * Holds the horizontal scrollbar value between getHorizScrollPos and setHorizScrollPos.
    */
   private   int horizontalScrollPosition;
   
   private JButton next;
   private JButton prev;
   private JMenuItem menuSetAssignment;
   private JMenuItem menuCopy;
   private JMenuItem menuPaste;
   private JMenuItem menuSetProtected;
   private JMenuItem menuUnsetProtected;
   private JMenuItem menuSetDayAssignment;
   private JMenuItem menuShowDayAssignment;
   private JMenuItem menuEditSelection;
   private JMenuItem menuClearSelection;
   /**
    * Toggled by showDayAssignment(); when true, empty cells print the code of their day's
    * assignment.
    */
   private boolean showDayAssignment;

   /**
    * Builds no table; it only records font metrics, controller, start date and scroll pane for
    * finishInit to use later.
    */
   public RosterOverview(RosterWindow controller
                       ,JScrollPane scrollPane
                       ,long startDate
                       ,String query
                       ) {
      super();
      showDayAssignment = false;
      fontMetrics = this.getFontMetrics(AppController.getFont());
      this.controller = controller;
      RosterOverview.startDate = startDate;
      RosterOverview.scrollPane = scrollPane;
      instance = this;
   }

   /**
    * Returns the pixel width of the widest realName among the first nUsers users plus 5, or 5 when
    * there are no users.
    */
   private static int staffColumnWidth(FontMetrics f) {
      int column = 0;
      int tlen = 0;

      for (int i = 0; i < nUsers; i++) {
          tlen = f.stringWidth(userData.get(i).realName);
          if (tlen > column) column = tlen;
      }

      return column + 5;
    }

   /**
    * Sizes every day column to the widest coded assignment plus one "W" as padding; with no
    * assignments loaded it falls back to the width of five "W"s plus one.
    */
   private static int rosterColumnWidth(FontMetrics f) {
      ArrayList <RosterAssignment> assignArray = RosterAssignmentData.instance().array();
      int      columnWidth = 0;

      if (assignArray == null || assignArray.size() < 1) {
         columnWidth = f.stringWidth("WWWWW");
      } else {
         for (int i = 0 ; i < assignArray.size(); i++) {
            int j = f.stringWidth(assignArray.get(i).codedAssignment);
            if (j > columnWidth) {
               columnWidth = j;
            }
         }
      }
      return (columnWidth + f.stringWidth("W"));
    }

   /**
    * Opens the user detail by real name for the clicked staff row; -1 means no row is selected.
    */
   private static void staffDoubleClick(int index) {
      if (index < 0) return;
      User o = userData.get(index);
      UserManagerObject.showObjectOnRealName(o.realName,false);
   }

   /**
    * row is the table row and column the grid column, and they map to rosterData as row * nDays +
    * column.
    */
   private static void rosterDoubleClick(int row,int column) {
      // row is a view row and column a view day column; both come from the selection, so either is
      // -1 when nothing is selected.
      if (row < 0 || column < 0) return;
      User o = userData.get(row);
      int idx = row * nDays + column;
      Roster p = rosterData.get(idx);
      // The duty date of the cell lets the detail view open the record for that member and day.
      long date = p.dates[Roster.DUTY_DATE];
      
      if (o == null) {
         return;
      } else {
         RosterObject.showObject(o.memberIdent,date);
      }
   }

   /**
    * Fills a cell record from an assignment template; a null template wipes the assignment, every
    * start and end time and the duty duration.
    */
   private static void copyAssignment2Roster(Roster rost,RosterAssignment asgn) {

      if (asgn == null) {
         rost.assignment      = null;
         rost.codedAssignment = null;
         rost.dates[Roster.INITIAL_START]  = 0;
         rost.dates[Roster.MODIFIED_START]  = 0;
         rost.dates[Roster.INITIAL_END]  = 0;
         rost.dates[Roster.MODIFIED_END]  = 0;
         rost.duration[Roster.DURATION_DUTY] = 0;
         return;
      }
      rost.assignment =  asgn.assignment;
      rost.codedAssignment = asgn.codedAssignment;
      // Only the KIND_ALL bits are replaced, so other flags on the record, such as its protected
      // state, survive.
      rost.bitfield &= ~RosterAssignment.KIND_ALL;
      rost.bitfield |= (asgn.bitfield & RosterAssignment.KIND_ALL);
      // A start offset of -1 and an end offset of 0 mean the template gives no time, and the
      // record's existing value is left alone.
      if (asgn.times[RosterAssignment.START] != -1) {
         // A record with regNr 0 is not yet stored, so both its initial and modified times are
         // set; a stored record changes only the modified times.
         if (rost.regNr == 0) {
            rost.dates[Roster.INITIAL_START] =  rost.dates[Roster.DUTY_DATE] + asgn.times[RosterAssignment.START];
            rost.dates[Roster.MODIFIED_START] =  rost.dates[Roster.DUTY_DATE] + asgn.times[RosterAssignment.START];
         } else { // keep source start times
            rost.dates[Roster.MODIFIED_START] =  rost.dates[Roster.DUTY_DATE] + asgn.times[RosterAssignment.START];
         }
      }
      if (asgn.times[RosterAssignment.END] != 0) {
         if (rost.regNr == 0) {
            rost.dates[Roster.INITIAL_END] =  rost.dates[Roster.DUTY_DATE] + asgn.times[RosterAssignment.END];
            // Example: duty date D, start 1320 and end 420 give start D+1320 and end D+420; the
            // end is earlier, so 1440 is added and it becomes D+1860, 07:00 on the next day.
            if (rost.dates[Roster.INITIAL_END] < rost.dates[Roster.INITIAL_START]) {
               rost.dates[Roster.INITIAL_END] += 1440;
            }
            rost.dates[Roster.MODIFIED_END] =  rost.dates[Roster.INITIAL_END];
         } else { // keep source end times
            rost.dates[Roster.MODIFIED_END] =  rost.dates[Roster.DUTY_DATE] + asgn.times[RosterAssignment.END];
            if (rost.dates[Roster.MODIFIED_END] < rost.dates[Roster.MODIFIED_START]) {
               rost.dates[Roster.MODIFIED_END] += 1440;
            }
         }
      }
      rost.duration[Roster.DURATION_DUTY] =  asgn.duration;
   }

   /**
    * Same steps as copyAssignment2Roster, but for a day record, and here the whole bitfield is
    * copied from the template rather than just the kind bits.
    */
   private static void copyDayAssignment2Roster(DayRoster rost,DayAssignment asgn) {

      if (asgn == null) {
         rost.assignment      = null;
         rost.codedAssignment = null;
         rost.dates[DayRoster.INITIAL_START]  = 0;
         rost.dates[DayRoster.MODIFIED_START]  = 0;
         rost.dates[DayRoster.INITIAL_END]  = 0;
         rost.dates[DayRoster.MODIFIED_END]  = 0;
         rost.duration[DayRoster.DURATION_DUTY] = 0;
         return;
      }
      rost.assignment =  asgn.assignment;
      rost.codedAssignment = asgn.codedAssignment;
      if (asgn.times[DayAssignment.START] != -1) {
         if (rost.regNr == 0) {
            rost.dates[DayRoster.INITIAL_START] =  rost.dates[DayRoster.DUTY_DATE] + asgn.times[DayAssignment.START];
            rost.dates[DayRoster.MODIFIED_START] =  rost.dates[DayRoster.DUTY_DATE] + asgn.times[DayAssignment.START];
         } else { // keep source start times
            rost.dates[DayRoster.MODIFIED_START] =  rost.dates[DayRoster.DUTY_DATE] + asgn.times[DayAssignment.START];
         }
      }
      if (asgn.times[DayAssignment.END] != 0) {
         if (rost.regNr == 0) {
            rost.dates[DayRoster.INITIAL_END] =  rost.dates[DayRoster.DUTY_DATE] + asgn.times[DayAssignment.END];
            if (rost.dates[DayRoster.INITIAL_END] < rost.dates[DayRoster.INITIAL_START]) {
               rost.dates[DayRoster.INITIAL_END] += 1440;
            }
            rost.dates[DayRoster.MODIFIED_END] =  rost.dates[DayRoster.INITIAL_END];
         } else { // keep source end times
            rost.dates[DayRoster.MODIFIED_END] =  rost.dates[DayRoster.DUTY_DATE] + asgn.times[DayAssignment.END];
            if (rost.dates[DayRoster.MODIFIED_END] < rost.dates[DayRoster.MODIFIED_START]) {
               rost.dates[DayRoster.MODIFIED_END] += 1440;
            }
         }
      }
      rost.duration[DayRoster.DURATION_DUTY] =  asgn.duration;
      rost.bitfield    =  asgn.bitfield;
   }

   private int rosterColumnHeight(FontMetrics f) {
      return  f.getHeight() + 2;
   }

   /**
    * Moves the window one week (10080 minutes) back for negative dir or forward for positive dir,
    * enables the button for the other direction, and lets refresh reload the data for the new
    * startDate.
    */
   private void switchPeriod(int dir) {
      if (dir < 0) {
         startDate -= 10080;
         next.setEnabled(true);
      }
      if (dir > 0) {
         startDate += 10080;
         prev.setEnabled(true);
      }
      RosterWindow.refresh();
   }
   
   /**
    * Applies one chosen assignment to every selected cell, updating stored records and adding new
    * ones.
    */
   private void setAssignment() {
      Roster o = new Roster();
      int [] row = new int [2];
      int [] col = new int [2];
      RosterAssignment rasg;

      // The row and column bounds span the whole selection; the loops below visit that rectangle
      // and keep only cells isCellSelected confirms, so non-contiguous selections work.
      row[0] = rosterTable.getSelectedRow();
      row[1] = rosterTable.getSelectionModel().getMaxSelectionIndex();
      col[0] = rosterTable.getSelectedColumn();
      col[1] = rosterTable.getColumnModel().getSelectionModel().getMaxSelectionIndex();

      rasg = AssignmentTreeSelect.select();      

      // A cancelled chooser returns null and leaves the roster untouched.
      if (rasg == null) return;

      for (int i = row[0]; i <= row[1]; i++) {
         for (int j = col[0]; j <=col[1]; j++) {
            if (rosterTable.isCellSelected(i, j)) {
               int idx = i * nDays + j;
               Roster p = rosterData.get(idx);

               // Edits go to the scratch record o, so the displayed entry p stays unchanged if the
               // store rejects the change.
               o.clear();
               o.copy(p);
               copyAssignment2Roster(o,rasg);
               if (o.regNr > 0) {
                  AppController.registerSync((short)28, p.rosterId, Sync.CHANGED); // Roster, Change record
                  if (RosterData.instance().changeRecord(o) == null) {
                     // The failure dialog appears only when bit 0x20 of the user preference
                     // bitfield is set; otherwise a failed store is silent.
                     if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
                        JOptionPane.showMessageDialog(this,option[6],UserData.getRealNameOfIdent(o.memberIdent),JOptionPane.YES_OPTION);
                     }
                  }
               } else {
                  // New records take the current facility before they are added, and the sync
                  // entry is registered after addRecord so it uses the rosterId the added record
                  // carries.
                  o.facility = AppController.facility();
                  if (RosterData.instance().addRecord(o) == null) {
                     if ((AppController.userEnv.userPref.bitfield & 0x20) != 0) {
                        JOptionPane.showMessageDialog(this,option[5],UserData.getRealNameOfIdent(o.memberIdent),JOptionPane.YES_OPTION);
                     }
                  }
                  AppController.registerSync((short)28, o.rosterId, Sync.ADDED); // Roster, Add record
               }
            }
         }
      }
      RosterWindow.refresh(); 
   }

   /**
    * Sets the day-level assignment of each selected column; the chooser is a list when bit 0x80 of
    * the user preference bitfield is set, otherwise a tree.
    */
   private void setDayAssignment() {
      DayRoster oDayRoster;
      DayAssignment rasg;
      int [] row = new int [2];
      int [] col = new int [2];

      row[0] = rosterTable.getSelectedRow();
      row[1] = rosterTable.getSelectionModel().getMaxSelectionIndex();
      col[0] = rosterTable.getSelectedColumn();
      col[1] = rosterTable.getColumnModel().getSelectionModel().getMaxSelectionIndex();

      if ((AppController.userEnv.userPref.bitfield & 0x80) != 0) {
         rasg = DayAssignmentListSelect.select();
      } else {
         rasg = DayAssignmentTreeSelect.select();
      }      

      if (rasg == null) return;

      for (int i = row[0]; i <= row[1]; i++) {
         for (int j = col[0]; j <=col[1]; j++) {
            if (rosterTable.isCellSelected(i, j)) {
               // The day record depends only on the column, so several selected rows in one column
               // apply the same template to the same entry again.
               oDayRoster = dayRosterData.get(j);
               copyDayAssignment2Roster(oDayRoster,rasg);
               // The entry in dayRosterData is changed in place, unlike setAssignment, which works
               // on a copy.
               if (oDayRoster.regNr > 0) {
                  AppController.registerSync((short)34, oDayRoster.rosterId, Sync.CHANGED); // Day Roster, Change record
                  DayRosterData.instance().changeRecord(oDayRoster);
               } else {
                  oDayRoster.facility = AppController.facility();
                  DayRosterData.instance().addRecord(oDayRoster);
                  AppController.registerSync((short)34, oDayRoster.rosterId, Sync.ADDED); // Day Roster, Add record
               }
            }
         }
      }
      RosterWindow.refresh(); 
   }

   /**
    * Flips the flag read by the cell renderer, then refreshes so the grid repaints with or without
    * day codes.
    */
   private void showDayAssignment() {
      if (showDayAssignment) {
         showDayAssignment = false;
      } else {
         showDayAssignment = true;
      }
      RosterWindow.refresh(); 
   }

   /**
    * Gathers the stored records (regNr > 0) under the selection and opens them together for
    * editing; unsaved cells are left out and nothing opens if none remain.
    */
   private void editSelected() {
      ArrayList <Roster> list = new ArrayList <Roster> ();
      int [] row = new int [2];
      int [] col = new int [2];

      row[0] = rosterTable.getSelectedRow();
      row[1] = rosterTable.getSelectionModel().getMaxSelectionIndex();
      col[0] = rosterTable.getSelectedColumn();
      col[1] = rosterTable.getColumnModel().getSelectionModel().getMaxSelectionIndex();

      for (int i = row[0]; i <= row[1]; i++) {
         for (int j = col[0]; j <=col[1]; j++) {
            if (rosterTable.isCellSelected(i, j)) {
               int idx = i * nDays + j;
               Roster p = rosterData.get(idx);
               if (p.regNr > 0) { // Force edit 
                  list.add(p);
               }
            }
         }
      }
      if (list.size() > 0) {
         RosterObject.showObject(list);
      }
   }

   /**
    * Clears the assignment of each stored record in the selection; cells that are not yet stored
    * are skipped.
    */
   private void clearSelected() {
      ArrayList <Roster> list = new ArrayList <Roster> ();
      int [] row = new int [2];
      int [] col = new int [2];

      row[0] = rosterTable.getSelectedRow();
      row[1] = rosterTable.getSelectionModel().getMaxSelectionIndex();
      col[0] = rosterTable.getSelectedColumn();
      col[1] = rosterTable.getColumnModel().getSelectionModel().getMaxSelectionIndex();
      int changeWork = 0;

      // When bit 0x40000000 of the system preference bitfield is set, the duty plus overtime
      // minutes of each cleared record are passed to Roster.changeUserWork.
      if ((AppController.sysPref.bitfield & 0x40000000) != 0) {
         changeWork = 1;
      }
      for (int i = row[0]; i <= row[1]; i++) {
         for (int j = col[0]; j <=col[1]; j++) {
            if (rosterTable.isCellSelected(i, j)) {
               int idx = i * nDays + j;
               Roster p = rosterData.get(idx);
               if (p.regNr > 0) {
                  Roster o = new Roster();
                  int dur = 0;

                  // The duration must be read before clear() resets the record, or the amount
                  // passed on would be lost.
                  dur = p.duration[Roster.DURATION_DUTY] + p.duration[Roster.DURATION_OVERTIME];
                  o.copy(p);
                  o.clear();
                  AppController.registerSync((short)28, p.rosterId, Sync.CHANGED); // Roster, Change record
                  o = RosterData.instance().changeRecord(o);
                  if (changeWork == 1) {
                     if (dur > 0) {
                        Roster.changeUserWork(o,dur);
                     }
                  } 

               }
            }
         }
      }
      if (list.size() > 0) {
         RosterObject.showObject(list);
      }
      RosterWindow.refresh(); 
   }

   /**
    * Remembers a run of cells for pasteRoster; the run must lie in one row and in adjacent
    * columns.
    */
   private void copyRoster() {
      int[] row = new int [2];
      int[] col = new int [2];
      int oRow = -1;
      int oCol = -1;
      int valid = 0;
        
      row[0] = rosterTable.getSelectedRow();
      row[1] = rosterTable.getSelectionModel().getMaxSelectionIndex();
      col[0] = rosterTable.getSelectedColumn();
      col[1] = rosterTable.getColumnModel().getSelectionModel().getMaxSelectionIndex();
        
      // A previous copy is dropped first, and any rejection below leaves the list empty with paste
      // disabled.
      rosterCopyData.clear();
      for (int i = row[0]; i <= row[1]; i++) {
         oCol = col[0];
         for (int j = col[0]; j <=col[1]; j++) {
            if (rosterTable.isCellSelected(i, j)) {
               int idx = i * nDays + j;
               Roster p = rosterData.get(idx);
               if (oRow == -1) {
                  oRow = i;
               } 
               // Example: cells in rows 2 and 3 trigger the single-row message as soon as a cell
               // in row 3 is reached.
               if (oRow != i) {
                  JOptionPane.showMessageDialog(this,option[2],option[0],JOptionPane.YES_OPTION);
                  rosterCopyData.clear();
                  menuPaste.setEnabled(false);
                  return;
               } 
               // Example: with columns 3, 4 and 6 selected, at column 6 oCol is 4, which is less
               // than 5, so the gap is reported.
               if (oCol < j -1) {
                  JOptionPane.showMessageDialog(this,option[3],option[0],JOptionPane.YES_OPTION);
                  rosterCopyData.clear();
                  menuPaste.setEnabled(false);
                  return;
               }
               oCol = j;
               valid = 1;
               // Stores the live rosterData entry, not a copy.
               rosterCopyData.add(p);
            }
         }
      }
      if (valid == 1) {
         menuPaste.setEnabled(true);
      }
   }

   /**
    * Pastes the copied run to the right of each selected cell, one target per copied entry, for
    * every selected row in a single column.
    */
   private void pasteRoster() { // !!Editable check
      int[]  row = new int [2];
      int[]  col = new int [2];
      int oCol = -1;
      
      row[0] = rosterTable.getSelectedRow();
      row[1] = rosterTable.getSelectionModel().getMaxSelectionIndex();
      col[0] = rosterTable.getSelectedColumn();
      col[1] = rosterTable.getColumnModel().getSelectionModel().getMaxSelectionIndex();
      // Nothing is pasted until a successful copyRoster has filled rosterCopyData.
      if (rosterCopyData.size() < 1) return;
      // The copied entries are snapshotted because they are live rosterData objects; when the
      // target run overlaps the source, later targets would otherwise read values already
      // overwritten.
      ArrayList <Roster> source = new ArrayList <Roster> ();
      for (Roster r : rosterCopyData) {
         Roster c = new Roster();
         c.copy(r);
         source.add(c);
      }

      // First pass only checks that every selected cell shares one column; it writes nothing.
      for (int i = row[0]; i <= row[1]; i++) {
         for (int j = col[0]; j <=col[1]; j++) {
            if (rosterTable.isCellSelected(i, j)) {
               if (oCol == -1) {
                  oCol = j;
               } 
               if (oCol != j) {
                  JOptionPane.showMessageDialog(this,option[4],option[1],JOptionPane.YES_OPTION);
                  return;
               } 
            }
         }
      }

      for (int i = row[0]; i <= row[1]; i++) {
         for (int j = col[0]; j <=col[1]; j++) {
            if (rosterTable.isCellSelected(i, j)) {
               int idx = i * nDays + j;
               Roster p = rosterData.get(idx);
               // Entry k lands k columns to the right of the selected cell, at flat index i *
               // nDays + j + k.
               for (int k = 0; k < rosterCopyData.size(); k++) {
                  int tdx = i * nDays + j + k;
                  if (tdx >= rosterData.size()) {
                     break; // beyond the last day of the last user
                  }
                  Roster t = rosterData.get(tdx);
                  Roster s = source.get(k);
                  // A target must belong to the same member as the selected cell, so a run that
                  // reaches past the row end is cut off instead of spilling into the next user's
                  // row.
                  if (p.memberIdent.compareTo(t.memberIdent) == 0) {
                     t.assignment = s.assignment;
                     t.codedAssignment = s.codedAssignment;
                     t.remarks = s.remarks;
                     // Dates 1 to 6 keep only their time of day (value % 1440) and are moved onto
                     // the target's duty date; a zero source date stays zero.
                     for (int a = 1; a < 7; a++) {
                        if (s.dates[a] != 0) {
                           long m = s.dates[a] % 1440;
                           t.dates[a] = t.dates[Roster.DUTY_DATE] + m;
                        } else {
                           t.dates[a] = 0;
                        }
                     }
                     // Each end time that falls before its start after relocation is pushed one
                     // day on, as for overnight duties.
                     if (t.dates[Roster.INITIAL_END] != 0 ){
                        if (t.dates[Roster.INITIAL_END] < t.dates[Roster.INITIAL_START]) {
                           t.dates[Roster.INITIAL_END] += 1440;
                        }
                     }
                     if (t.dates[Roster.MODIFIED_END] != 0 ){
                        if (t.dates[Roster.MODIFIED_END] < t.dates[Roster.MODIFIED_START]) {
                           t.dates[Roster.MODIFIED_END] += 1440;
                        }
                     }
                     if (t.dates[Roster.ACTUAL_END] != 0 ){
                        if (t.dates[Roster.ACTUAL_END] < t.dates[Roster.ACTUAL_START]) {
                           t.dates[Roster.ACTUAL_END] += 1440;
                        }
                     }
                     // Only the first two duration entries and the whole bitfield are copied,
                     // along with assignment, code and remarks.
                     for (int a = 0; a < 2; a++) {
                        t.duration[a] = s.duration[a];
                     }
                     t.bitfield = s.bitfield;
                     // The target itself is written, so the displayed grid shows the paste even
                     // before the refresh.
                     if (t.regNr > 0) {
                        AppController.registerSync((short)28, t.rosterId, Sync.CHANGED); // Roster, Change record
                        RosterData.instance().changeRecord(t);
                     } else {
                        RosterData.instance().addRecord(t);
                        AppController.registerSync((short)28, t.rosterId, Sync.ADDED); // Roster, Add record
                     }
                  }
               }
            } 
         }
      }
      RosterWindow.refresh(); 
   }

   private void setProtected() {
      setProtectedDuties(true);
   }

   private void unsetProtected() {
      setProtectedDuties(false);
   }

   /**
    * Sets or clears the PROTECTED bit on the selected cells.
    */
   private void setProtectedDuties(boolean set) { // !!Editable check
      int[]  row = new int [2];
      int[]  col = new int [2];

      row[0] = rosterTable.getSelectedRow();
      row[1] = rosterTable.getSelectionModel().getMaxSelectionIndex();
      col[0] = rosterTable.getSelectedColumn();
      col[1] = rosterTable.getColumnModel().getSelectionModel().getMaxSelectionIndex();

      for (int i = row[0]; i <= row[1]; i++) {
         for (int j = col[0]; j <=col[1]; j++) {
            if (rosterTable.isCellSelected(i, j)) {
               int idx = i * nDays + j;
               Roster p = rosterData.get(idx);

               // Only cells that hold an assignment change their flag.
               if (p.assignment != null) {
                  if (set) { 
                     p.bitfield |= Roster.PROTECTED;
                  } else {
                     p.bitfield &= ~Roster.PROTECTED;
                  }
               }
               // Only records already stored are written back; unsaved cells change in memory
               // only.
               if (p.regNr > 0) {
                  AppController.registerSync((short)28, p.rosterId, Sync.CHANGED); // Roster, Change record
                  RosterData.instance().changeRecord(p);
               }
            } 
         }
      }
      RosterWindow.refresh(); 
   }


 
   /**
    * Builds two JTables over one model: the day grid in the scroll pane's viewport and the staff
    * name column as its row header, with week buttons in the lower-left corner.
    */
   private JTable createTables(final JScrollPane scrollPane, final long startDate, final FontMetrics fontMetrics) {

      Font tableFont = AppController.getFont();
      RosterOverview.fontMetrics = fontMetrics;
      
      // Model column 0 is the staff name and model columns 1 to nDays are days; each table's
      // column model keeps only its own part.
      AbstractTableModel aModel = new AbstractTableModel() {
         public int getColumnCount() {
            return nDays + 1;
         }
         public int getRowCount() {
            return nUsers;
         }
         public String getColumnName(int column) {
            long date = 0;
            int [] a = new int[0];
            String text = "";

            // The roster table's day headers are drawn by headerRenderer below, which supplies its
            // own text.
            if (column == 0) {
               return RosterOverview.text[0];
            } else {
               if (column < RosterOverview.dayRosterData.size()) {
                     DayRoster p = RosterOverview.dayRosterData.get(column);
                     date = p.dates[DayRoster.DUTY_DATE]; 
               }
               a = DateTime.julian2Date(DateTime.date2Julian(date));
               text = String.format("%02d-%02d",a[0],a[1]);
            }
            return text;
         }
         
         public Object getValueAt(int row, int column) {
            if (column == 0) { // Staff name
               return userData.get(row).realName; 
            } else {
               // Model column c is day c - 1; an index past the end of rosterData yields null.
               int idx = row * nDays + (column - 1);
               if (rosterData == null || rosterData.size() == 0 || idx > rosterData.size() -1 ) {
                  return null;
               } else {
                  return rosterData.get(idx);
               }
            }
         }
      };

      // Skips the first column offered by createDefaultColumnsFromModel, so the view column index
      // in rosterTable equals the day index used in rosterData and dayRosterData.
      DefaultTableColumnModel rosterColumnModel = new DefaultTableColumnModel() {
         boolean first = true;
         public void addColumn(TableColumn column) {
            if (first == true) {
               first = false; 
            } else {
               column.setMinWidth(rosterCellWidth);
               // The maximum takes the column's preferred width before the next line replaces it
               // with rosterCellWidth.
               column.setMaxWidth(column.getPreferredWidth());
               column.setPreferredWidth(rosterCellWidth);
               super.addColumn(column);
            }
         }
      };
        
      // Keeps only the first (name) column, at least as wide as the longest name.
      DefaultTableColumnModel staffColumnModel = new DefaultTableColumnModel() {
         boolean first = true;
         public void addColumn(TableColumn column) {
            if (first == true) {
               column.setMinWidth(staffColumnWidth(fontMetrics));
               column.setMaxWidth(column.getPreferredWidth());
               super.addColumn(column);
               first = false; 
            }
         }
      };

      // Both tables get the same row height so the name rows line up with the grid rows.
      rosterTable = new JTable(aModel, rosterColumnModel);
      staffTable = new JTable(aModel, staffColumnModel);
      rosterTable.setFont(tableFont);
      rosterTable.setRowHeight(rosterCellHeight);
      rosterTable.createDefaultColumnsFromModel();     
      staffTable.setFont(tableFont);
      staffTable.setRowHeight(rosterCellHeight);
      staffTable.createDefaultColumnsFromModel();     


      // Sharing one selection model makes selecting a row in either table select it in the other.
      rosterTable.setSelectionModel(staffTable.getSelectionModel());
      rosterTable.getTableHeader().setReorderingAllowed(false);
      rosterTable.setCellSelectionEnabled(true);
      Color buttonColor= new Color( 212, 208, 200);
      staffTable.setBackground(buttonColor);
      staffTable.setCellSelectionEnabled(true);
      
      // The staff table goes in a viewport used as the scroll pane's row header, so names stay
      // visible while the day grid scrolls sideways.
      JViewport jv = new JViewport();

      jv.setView(staffTable);
      jv.setPreferredSize(staffTable.getMaximumSize());

      rosterTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // The button panel is as wide as the staff column and as tall as the horizontal scrollbar,
      // so it fills the lower-left corner; each button takes half the width.
      Dimension d = staffTable.getMaximumSize();
      d.height = scrollPane.getHorizontalScrollBar().getHeight();
      JPanel pane = new JPanel();
      pane.setLayout(new BorderLayout());

      pane.setSize(d);
      pane.setPreferredSize(d);
      pane.setMaximumSize(d);
      prev = new JButton("<<");
      prev.setSize(d.width / 2,d.height);
      prev.setPreferredSize(prev.getSize());
      prev.setBorder(BorderFactory.createEtchedBorder());
      prev.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                    switchPeriod(-1);
                                 }
      });
      next = new JButton(">>");
      next.setSize(d.width / 2,d.height);
      next.setPreferredSize(next.getSize());
      next.setBorder(BorderFactory.createEtchedBorder());
      next.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                    switchPeriod(+1);
                                 }
      });
      
      pane.add(prev,BorderLayout.WEST);
      pane.add(next,BorderLayout.EAST);
      
      scrollPane.setViewportView(rosterTable);
      scrollPane.setRowHeader(jv);
      scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, staffTable.getTableHeader());
      scrollPane.setCorner(JScrollPane.LOWER_LEFT_CORNER, pane);


      MouseListener mlRoster = new MouseListener() {
         public void mousePressed(MouseEvent e) {
            // Right button opens the popup menu; the selection, not the click point, decides which
            // cells its actions touch.
            if ((e.getButton() == MouseEvent.BUTTON3)) 
            {
               rosterPopupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
         }
         public void mouseReleased(MouseEvent e) {}
         public void mouseEntered(MouseEvent e) {}
         public void mouseExited(MouseEvent e) {}
         // A double-click opens the detail for the selected cell, which for a click on a cell is
         // the one just clicked.
         public void mouseClicked(MouseEvent e) {
            int row = rosterTable.getSelectedRow();
            int column = rosterTable.getSelectedColumn();
            
            if (e.getClickCount() < 2) {
               return;
            }
            rosterDoubleClick(row,column);
         }
      };
      rosterTable.addMouseListener(mlRoster);
      
      MouseListener mlStaff = new MouseListener() {
         public void mousePressed(MouseEvent e) {}
         public void mouseReleased(MouseEvent e) {}
         public void mouseEntered(MouseEvent e) {}
         public void mouseExited(MouseEvent e) {}
         public void mouseClicked(MouseEvent e) {
            
            if (e.getClickCount() < 2) {
               return;
            }
            staffDoubleClick(staffTable.getSelectedRow());
        }
      };
      staffTable.addMouseListener(mlStaff);
      
      // Day header
      DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer() {
         // Colors each day header; today's date wins, then values below 6 from weekdayFromJulian
         // get the weekday color and the rest the weekend color.
         public Component getTableCellRendererComponent(JTable t,Object o,boolean isSelected,boolean hasFocus,int row,int column) {
             Component c = super.getTableCellRendererComponent(t, "nil", isSelected, hasFocus, row, column);
             long date = dayRosterData.get(column).dates[DayRoster.DUTY_DATE];
             long tdate = 0;
             int weekday = DateTime.weekdayFromJulian(DateTime.date2Julian(date));
             int [] a = new int[0];
             String h;
             
             if (column < dayRosterData.size()) {
                 DayRoster p = dayRosterData.get(column);
                 tdate = p.dates[DayRoster.DUTY_DATE]; 
             }
             a = DateTime.julian2Date(DateTime.date2Julian(tdate));

             // Header text is two zero-padded numbers from julian2Date joined by a dash.
             h = String.format("%02d-%02d",a[0],a[1]);
             

             if (date == today) {
                 c.setBackground(todayColor);
             } else if (weekday < 6) {
                 c.setBackground(weekdayColor);
             } else {
                 c.setBackground(weekenddayColor);
             }
             setText(h);
             return c;
        }
      };
      // Only day columns exist in rosterTable, so indices 0 to nDays - 1 cover every one.
      for (int i = 0; i < nDays; i++) {  
         rosterTable.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
      }

      // The renderer component is reused for every cell, so each call sets text, colors and border
      // afresh.
      DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer() {
         public Component getTableCellRendererComponent(JTable t,Object o,boolean isSelected,boolean hasFocus,int row,int column) {
            String title = "";
            Roster rosterObj = (Roster)o;
            Component c = super.getTableCellRendererComponent(t, "nil", isSelected, hasFocus, row, column);
            RosterAssignment t1 = null;
            DayRoster dayRosterObj = dayRosterData.get(column);
            Color getAsgnColor = null;
            Color c1 = null;

            // Only stored records look up their assignment; a cell with regNr 0, or whose
            // assignment is not found, falls through to the day-level branch.
            if (rosterObj.regNr != 0) {
               // Assigned User
               t1 = RosterAssignmentData.instance().findAssignment(rosterObj.assignment);
            }
            // Empty cell: cream background unless the day has an assignment with its own color,
            // dark text, and the day's code only when showDayAssignment is on.
            if (t1  == null) {
               long date = dayRosterObj.dates[DayRoster.DUTY_DATE];
               Color c2 = new Color(252,234,196);
               getAsgnColor  = new Color(4,22,60);
               if (dayRosterObj != null) {
                  DayAssignment dt = DayAssignmentData.instance().findAssignment(dayRosterObj.assignment);
                  if (dt != null) {
                     c2 = dt.rgbColor;
                     if (showDayAssignment) {
                        title = dt.codedAssignment;
                     } 
                  }
               }
               c.setBackground(c2);
               c.setForeground(getAsgnColor);
               // Selected cells use color 6 of the user preferences as background.
               if (isSelected) {
                  setBorder(UIManager.getBorder(AppController.prog[0]));
                  c.setBackground(AppController.userEnv.userPref.rgbColors[6]);
               }
               setText(title);
            } else {

               if (t1 != null) {
                  getAsgnColor = t1.rgbColor;
                  // Protected duties get a "* " prefix before the assignment code.
                  if ((rosterObj.bitfield & Roster.PROTECTED) != 0) {
                     title = "* ";
                  } 
                  if (isSelected) {
                     setBorder(UIManager.getBorder(AppController.prog[0]));
                     getAsgnColor = AppController.userEnv.userPref.rgbColors[6];
                  } else {
                     // Unselected records with bit 0x1000 set use preference color 2 instead of
                     // the assignment color.
                     if ((rosterObj.bitfield & 0x1000) != 0) {
                        getAsgnColor = AppController.userEnv.userPref.rgbColors[2];
                     }
                  }
                  title += t1.codedAssignment;
                  // The text color is derived from the background by OverviewLayout so the code
                  // stays readable.
                  c1 = OverviewLayout.getForegroundColor(getAsgnColor);
                  c.setBackground(getAsgnColor);
                  c.setForeground(c1);
               }
               setText(title);
            }
            return c;
         }
      };

      // Render roster table cells
      for (int i = 0; i < nDays; i++) {  
         rosterTable.getColumnModel().getColumn(i).setCellRenderer(tableRenderer);
      }
      return rosterTable;
   }
    
   /**
    * Creates the popup items in the order of text[1] to text[9], each wired to one action method.
    */
   private void createRosterPopupMenu() {

      menuSetAssignment = new JMenuItem(text[1]);
      ActionListener setAssignment = new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                setAssignment();
                                             }
                                       };
      rosterPopupMenu = new JPopupMenu();
      menuSetAssignment.addActionListener(setAssignment);
      rosterPopupMenu.add(menuSetAssignment);

      ActionListener copyRosterLst = new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                copyRoster();
                                             }
                                       };
      menuCopy = new   JMenuItem(text[2]);
      menuCopy.addActionListener(copyRosterLst);
      rosterPopupMenu.add(menuCopy);

      ActionListener pasteRosterLst = new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                pasteRoster();
                                             }
                                       };
      menuPaste = new   JMenuItem(text[3]);
      menuPaste.addActionListener(pasteRosterLst);
      rosterPopupMenu.add(menuPaste);
      // Paste starts disabled and is enabled only by a successful copyRoster.
      menuPaste.setEnabled(false);

      ActionListener setProtectedLst = new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                setProtected();
                                             }
                                       };
      menuSetProtected = new   JMenuItem(text[4]);
      menuSetProtected.addActionListener(setProtectedLst);
      rosterPopupMenu.add(menuSetProtected);

      ActionListener unsetProtectedLst = new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                unsetProtected();
                                             }
                                       };
      menuUnsetProtected = new   JMenuItem(text[5]);
      menuUnsetProtected.addActionListener(unsetProtectedLst);
      rosterPopupMenu.add(menuUnsetProtected);

      ActionListener setDayAssignmentLst = new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                setDayAssignment();
                                             }
                                       };
      menuSetDayAssignment = new   JMenuItem(text[6]);
      menuSetDayAssignment.addActionListener(setDayAssignmentLst);
      rosterPopupMenu.add(menuSetDayAssignment);
      
      ActionListener showDayAssignmentListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            showDayAssignment();
         }
      };
      menuShowDayAssignment = new   JMenuItem(text[7]);
      menuShowDayAssignment.addActionListener(showDayAssignmentListener);
      rosterPopupMenu.add(menuShowDayAssignment);
      
      ActionListener editSelectedLst = new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                editSelected();
                                             }
                                       };
      menuEditSelection = new   JMenuItem(text[8]);
      menuEditSelection.addActionListener(editSelectedLst);
      rosterPopupMenu.add(menuEditSelection);

      ActionListener clearSelectedLst = new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                clearSelected();
                                             }
                                       };
      menuClearSelection = new   JMenuItem(text[9]);
      menuClearSelection.addActionListener(clearSelectedLst);
      rosterPopupMenu.add(menuClearSelection);
   }

   /**
    * Sets weeks and days together; zero weeks falls back to 13 weeks, so nDays becomes 91 while
    * nWeeks stays 0. Returns the resulting nDays.
    */
   public static int setWindowWeeks(int weeks) {
      nWeeks = weeks;
      nDays = weeks * 7;
      if (nDays == 0) {
         nDays = 13 * 7;
      }
      return nDays;
   }

   /**
    * Ignores its argument; it builds one record per user and day, in user-major order, from
    * userData and dayRosterData, so setUserData and setDayRosterData must run first.
    */
   public static int setRosterData(ArrayList o) {
      if (rosterData != null) {
         rosterData.clear();
      } else {
         rosterData = new ArrayList <Roster> ();
      }
      if (nUsers > 0  && nDays > 0) {
         RosterData rd = RosterData.instance();
         for (int i = 0; i < nUsers; i++) { // Outer sequence is [users,days]
            User u = userData.get(i);
            for (int j = 0; j < nDays; j++) {
               DayRoster v = dayRosterData.get(j);
               Roster rObj = new Roster();
               rObj.dates[Roster.DUTY_DATE] = v.dates[DayRoster.DUTY_DATE]; 
               rObj.memberIdent = u.memberIdent;
               // A stored record for that date and member is copied in; otherwise the cell keeps a
               // blank record carrying only the date and member, which the edit actions treat as
               // new.
               Roster p = rd.findRoster(rObj.dates[Roster.DUTY_DATE],rObj.memberIdent);
               if (p != null) {
                  rObj.copy(p);
               } 
               rosterData.add(rObj);
            }
         }
      }
      return rosterData.size();
   }

   /**
    * Builds one day record per column starting at startDate, in 1440-minute steps; with the day
    * filter on, only days that have a stored day record become columns.
    */
   public static int setDayRosterData(ArrayList <DayRoster> o) {
      if (dayRosterData != null) {
         dayRosterData.clear();
      } else {     
         dayRosterData = new ArrayList <DayRoster> ();
      }
      if (nDays > 0) { 
         DayRosterData rd = DayRosterData.instance();
         long maxdate = 0;
         int  j = 0;
         int  k = 0;
         boolean rfilter = RosterWindow.dayFilter;

         // The last entry of o sets maxdate, the end of the filtered scan; an empty or null o
         // turns the filter off.
         if (o != null && o.size() > 0) {
            maxdate = o.get(o.size() -1).dates[DayRoster.DUTY_DATE];
         } else {
            rfilter = false;
         }
         // Without the filter, nDays is restored from nWeeks, since an earlier filtered call may
         // have shrunk it.
         if (rfilter == false) {
            setWindowWeeks(nWeeks);
         }
         while (j < nDays) {
            long sd = startDate + k * 1440;
            DayRoster v = rd.findRosterOnDate(sd);

            // j counts columns filled while k counts calendar days scanned, so with the filter on
            // j can trail k.
            if (rfilter == false || v != null) {
               DayRoster rObj = new DayRoster();
               if (v != null) {
                 rObj.copy(v);
               } else {
                  rObj.dates[DayRoster.DUTY_DATE] = sd;
               }
               dayRosterData.add(rObj);
               j++;
            }
            // The filtered scan stops at the first day after maxdate, and the window shrinks to
            // the columns collected; it is also bounded by the current nDays.
            if (rfilter == true && sd > maxdate) {
               nDays = j; // No assignments at and beyond, reset windows size
               break;
            } 
            k++;
         } 
      } 
      return dayRosterData.size();
   }

   /**
    * Unfiltered fill of exactly nDays consecutive days from startDate, each taken from the stored
    * day record when one exists.
    */
   public static int oldSetDayRosterData(ArrayList o) {
      if (dayRosterData != null) {
         dayRosterData.clear();
      } else {     
         dayRosterData = new ArrayList <DayRoster> ();
      }
      if (nDays > 0) { 
         DayRosterData rd = DayRosterData.instance();
         for (int j = 0; j < nDays; j++) {
            DayRoster rObj = new DayRoster();
            rObj.dates[DayRoster.DUTY_DATE] = startDate + j * 1440; 
            DayRoster v = rd.findRosterOnDate(rObj.dates[DayRoster.DUTY_DATE]);
            if (v != null) {
               rObj.copy(v);
            } 
            dayRosterData.add(rObj);
         } 
      } 
      return dayRosterData.size();
   }

   /**
    * Rebuilds userData from o using the window's filters, then sets nUsers and sorts by name;
    * returns the count.
    */
   public static int setUserData(ArrayList <User> o) {
      short memberFlag;
      int functionFlag;
      boolean functionAll;
      
      memberFlag = RosterWindow.memberFilter;
      functionFlag = RosterWindow.functionFilter;
      functionAll  = RosterWindow.functionAll;
      if (userData == null) {
         userData = new ArrayList <User> ();
      } else {
         userData.clear();
      }
      for (int i = 0; i < o.size(); i++) {
         User u = o.get(i);
         // Users with bit 1 set are excluded; the rest need a bit in common with the member filter
         // and, unless functionAll is set, with the function filter.
         if ((u.bitfield & 1) == 0) {
            if ((u.bitfield & memberFlag) != 0) {
               if (functionAll == true || (u.ratings & functionFlag) != 0 ) {
                  userData.add(u);
               }
            }
         }
      }
      
      nUsers = userData.size();
      sort(userData);
      return nUsers;
   }
    
   /**
    * Orders users by realName with String.compareTo, which compares by character code, so
    * uppercase letters come before lowercase ones.
    */
   public static void sort(ArrayList <User> list) {
      Collections.sort
      (list, new Comparator <User> () {
              public int compare(User u1,User u2) { // sort on name
                 return u1.realName.compareTo(u2.realName);   
              }
         }
      );
   }

   /**
    * The order matters: nDays must exist before the day list, users and days before the cells, and
    * metrics and data before the tables are built.
    */
   public void finishInit() {
      setWindowWeeks(controller.nWeeks);
      setUserData(UserData.instance().array());
      setDayRosterData(DayRosterData.instance().array());
      setRosterData(RosterData.instance().array());
      rosterCellWidth = rosterColumnWidth(fontMetrics);
      rosterCellHeight = rosterColumnHeight(fontMetrics);
      createTables(scrollPane,startDate,fontMetrics);
      createRosterPopupMenu();
      today = DateTime.jul2Date(DateTime.nowJDate());
   }

   /**
    * Caps a requested height at the height needed for the header row plus one row per user, minus
    * the scroll pane's vertical insets.
    */
   public int maxHeight(int currentHeight) {
      int i = rosterTable.getRowMargin() * 2; 
      int panelHeight;
      int panelInsets;
      
      // Example: cell height 17 and row margin 1 give 19 per row; with 3 users that is 19 + 19 * 3
      // = 76.
      panelHeight = rosterCellHeight + i + ((rosterCellHeight + i) * userData.size()); 
      panelInsets = scrollPane.getInsets().top + scrollPane.getInsets().bottom; 
      if (panelHeight == 0) {
         return  currentHeight; // Wait for items from data base
      }
      if (currentHeight > panelHeight - panelInsets) {
         currentHeight = panelHeight - panelInsets;
      }
      return currentHeight;
   }
   /**
    * Stores the current horizontal scroll value; call it before the view is rebuilt, so
    * setHorizScrollPos can restore the position afterwards.
    */
   public void getHorizScrollPos() {
      horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
   }
   public void setHorizScrollPos() {
      scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
   }
}
