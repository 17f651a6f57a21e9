/*
 * Shows a modal dialog that lists roster assignment names and returns the assignment the user
 * picks with a double-click or with Enter or Accept. select() builds a fresh dialog, clears the
 * shared static result and then blocks in show() until the dialog is disposed; a pick stores the
 * found assignment in that static field before disposing. The dialog's location and size are read
 * from and saved to a Default keyed by the class's simple name. The static sync, refreshAll and
 * closeWindowsWithId helpers act on the dialog most recently created by select().
 */
package Rosters;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Roster.RosterAssignment;
import DataController.Roster.RosterAssignmentData;
import DataController.Synchronize.Sync;
import DataController.Users.User;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;

public class AssignmentListSelect extends JDialog
{
  /**
   * Assigned only in select(), so it refers to the latest dialog; the static helpers below check
   * it for null before use.
   */
  private static AssignmentListSelect window;
  /**
   * Shared result slot that the pick handlers write and select() returns; select() resets it to
   * null before showing, so closing without a pick yields null.
   */
  private static RosterAssignment selected;

  private static String defName = AssignmentListSelect.class.getSimpleName();
  /**
   * Saved placement for this dialog, or null when none has been stored yet.
   */
  private static Default current = Default.getDefault(defName);

  /** initial size; the width stays fixed and the height cannot go below it */
  private Dimension minSize;
  
  /**
   * Logon that opened this dialog, compared in closeWindowsWithId.
   */
  private long logonId;

  public AssignmentListSelect(String s)
  {
    initComponents();

		// Read before the list is built; only bit 0x80 of this value is used, to enable or disable
		// the list below.
		short rosterAssignment = User.findUserRestrictionValue((short) 19,
			(short) 1, AppController.userEnv.currentUser.array);
		 
		 this.logonId = AppController.userEnv.logonId;

    // Replaces the placeholder model set in initComponents with the real assignment names.
    fillList();

    // Taken after pack() and before the saved size is applied, so it is the packed size. Until it
    // is set, windowDidResize returns early; afterwards, a restored width that differs is forced
    // back when the resize event arrives.
    this.minSize = super.getSize();

    // First use centres the dialog on screen and stores that placement; later uses restore the
    // stored location and size.
    if (AssignmentListSelect.current == null)
    {
      Dimension size = super.getSize();
      this.setLocationRelativeTo(null);
      Point loc = super.getLocation();

      AssignmentListSelect.current = Default.setDefault(AssignmentListSelect.defName, loc, size);
    }
    else
    {
      this.setLocation(AssignmentListSelect.current.value.getLocation());
      this.setSize(AssignmentListSelect.current.value.getSize());
    }

		// bit 0x80 of the restriction value allows selecting from the list
		if ((rosterAssignment & 0x80) == 0)
		{
			this.identList.setEnabled(false);
		}
		else
		{
			this.identList.setEnabled(true);
		}

		this.setAlwaysOnTop(true);
  }

  private void initComponents()
  {
    jPanel1 = new JPanel();
    jScrollPane2 = new JScrollPane();
    identList = new JList();

    // Disposing fires windowClosed, which saves the current placement.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Roster Assignments");
		setAlwaysOnTop(true); 
		// Modality makes show() in select() block until a pick or a close disposes the dialog.
		setModal(true);
   
    addWindowListener(new WindowAdapter() {
        public void windowClosed(final WindowEvent evt) {
            AssignmentListSelect.this.windowClosed(evt);
        }
    });
    addComponentListener(new ComponentAdapter() {
        public void componentResized(final ComponentEvent evt) {
            windowDidResize(evt);
        }
    });

    identList.setModel(new AbstractListModel() {
        String[] strings = { "SSSSSSSSSSSSSSSS", "Item 2", "Item 3", "Item 4", "Item 5" };
        public int getSize() { return strings.length; }
        public Object getElementAt(int i) { return strings[i]; }
    });
    identList.addMouseListener(new MouseAdapter() {
        public void mouseClicked(final MouseEvent evt) {
            doubleClickIdent(evt);
        }
    });
    identList.addKeyListener(new KeyAdapter() {
        public void keyReleased(final KeyEvent evt) {
            AssignmentListSelect.this.keyReleased(evt);
        }
    });
    this.jScrollPane2.setViewportView(identList);

    final GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
    );
    jPanel1Layout.setVerticalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(2, jScrollPane2, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
    );

    final GroupLayout jPanel2Layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
        jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    jPanel2Layout.setVerticalGroup(
        jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );

    pack();
  }

  /**
   * Keeps the width fixed at minSize and the height at least minSize. For example, with minSize
   * 150x230, a drag to 200x180 becomes 150x230; a drag to 150x400 is left as it is. The dialog is
   * redrawn at once only when a correction was made.
   */
  private void windowDidResize(final ComponentEvent evt)
  {
    Dimension size = super.getSize();
    boolean resize = false;

    if (this.minSize == null)
      return;

    if (size.width != this.minSize.width)
    {
      size.width = this.minSize.width;
      resize = true;
    }

    if (size.height < this.minSize.height)
    {
      size.height = this.minSize.height;
      resize = true;
    }

    if (resize == true)
    {
      super.setSize(size);
      Graphics g = this.getGraphics();
      this.update(g);
      g.dispose();
    }
  }

  private void doubleClickIdent(final MouseEvent evt)
  {
    Object id = this.identList.getSelectedValue();
    RosterAssignment assigned;
    String name;

    // mouseClicked fires on every click, so a single click only selects and only the second click
    // of a double-click acts.
    if (evt.getClickCount() < 2)
      return;

    if (id == null)
    {
      return;
    }

    name = id.toString();

    // Looks the entry up by its displayed name, so with duplicate names the lookup decides which
    // assignment is returned.
    assigned = RosterAssignmentData.instance().findAssignment(name);

    selected = assigned;

    // Ends the modal show() in select(), which then returns the value just stored.
    this.dispose();
  }

  private void keyReleased(final KeyEvent evt)
  {
    int key = evt.getKeyCode();

    // Follows the same path as a double-click, triggered by the Enter or Accept key.
    if ((key == KeyEvent.VK_ACCEPT) || (key == KeyEvent.VK_ENTER))
    {
      Object id = this.identList.getSelectedValue();
      RosterAssignment assigned;
      String name;

      if (id == null)
      {
        return;
      }

      name = id.toString();

      assigned = RosterAssignmentData.instance().findAssignment(name);

      selected = assigned;

      this.dispose();
    }
  }

  /**
   * Stores the placement at close: the first time by creating a Default, and otherwise by updating
   * the stored one.
   */
  private void windowClosed(final WindowEvent evt)
  {
    if (AssignmentListSelect.current == null)
    {
      AssignmentListSelect.current = new Default(AssignmentListSelect.defName, this.getLocation(), super.getSize());
    }
    else
    {
      Default.setDefault(AssignmentListSelect.defName, this.getLocation(), super.getSize());
    }
  }

  private void fillList()
  {
    DefaultListModel model = new DefaultListModel();
    int size;
    ArrayList assignments = null;

    // Adds one entry for each assignment in the array's order, showing only its assignment string.
    assignments = RosterAssignmentData.instance().array();
    size = assignments.size();

    if (size > 0)
    {
      for (int i = 0; i < size; ++i)
      {
        model.addElement(((RosterAssignment) assignments.get(i)).assignment);
      }
    }

    // set even when empty so stale entries are cleared
    this.identList.setModel(model);
  }

  /**
   * Shows the dialog modally and returns the assignment the user picked, or
   * null if nothing was picked.
   */
  public static RosterAssignment select()
  {
    AssignmentListSelect.window = new AssignmentListSelect(null);
    AssignmentListSelect.selected = null;

    AssignmentListSelect.window.show();

    return AssignmentListSelect.selected;
  }

  public static void sync(int id, final short updateType)
  {
    // Only these two update types reload the list; any other value is ignored.
    if ((updateType == Sync.ADDED) || (updateType == Sync.DELETED))
    {
      if (AssignmentListSelect.window != null)
      {
        // Rebuilds the list from the current data; a pending selection is lost because the model
        // is replaced.
        AssignmentListSelect.window.refresh();
      }
    }
	}

  public static AssignmentListSelect window()
  {
    return AssignmentListSelect.window;
  }

  /**
   * Only invalidates the layout; unlike refresh(), it does not reload the assignment data.
   */
  public static void refreshAll()
  {
    if (AssignmentListSelect.window != null)
    {
      AssignmentListSelect.window.invalidate();
    }
  }

	/**
	 * Closes the dialog if it belongs to the given logon.
	 */

	public static void closeWindowsWithId(long logonId)
	{
		// Disposing triggers windowClosed, which saves the placement; if nothing was picked, a
		// pending select() then returns null.
		if (AssignmentListSelect.window != null && AssignmentListSelect.window.logonId == logonId)
		{
			AssignmentListSelect.window.dispose();
		}
	}

  public void refresh()
  {
    // Rebuilds the model from the current data, then repaints so the new entries appear at once.
    this.fillList();

    this.identList.repaint();
  }

  // Variables declaration - do not modify
  private JPanel jPanel1;
  private JScrollPane jScrollPane2;
  private JList identList;
  // End of variables declaration
}
