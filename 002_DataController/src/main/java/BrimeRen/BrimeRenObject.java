/*
 * A Swing window that loads all logging entries and shows them as readable text, with a combo box
 * that narrows the text to one entry's date. The constructor restores the saved bounds, loads the
 * entries and calls fillFields. fillFields rebuilds the combo box from a fresh load, then turns
 * each chosen entry into text through composeOneRecord and retrieveData. The static array holds
 * the open windows: showObject adds them, windowClosed removes them, and the static close and
 * refresh methods walk it.
 */
package BrimeRen;

import Controller.AppController;

import DataController.Defaults.Default;
import DataController.Logging.LoggingEntry;
import DataController.Logging.LoggingEntryData;
import DataController.Users.UserData;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class BrimeRenObject extends JFrame
{
   private static final String[]							text = { "Select ...", "A/C Registration", "A/C Type", "Day Admin", "Flight", "Intro Booking", "Revenue Flight Settings", "Revenue Flight", "Start Sequence", "Users", "Roster Data", "Fleet Planning", "Day Assignment", "Day Roster", "Roster Assignment", "Work Order", "Material Order", "Material Supplier", "Catering Ledger", "Catering Personal Ledger", "Catering Articles", "Catering Purchase", "Catering Stock", "Prof Check", "Safety Entry" };

	private static BrimeRenObject						window;
	private static String										option[]					= { "View Logging" };
	private static String										defName					= "BrimeRenObj";
	/**
	 * Saved location and size for every window of this kind, shared under defName; it stays null
	 * until a bounds record exists.
	 */
	private static Default										current					= Default.getDefault(defName);

	/**
	 * Size right after pack, used as the floor when the user resizes.
	 */
	private Dimension												minSize;
	private String													windowTitle				= "View Logs";

	private ArrayList<LoggingEntry>							entryArray;
	private LoggingEntry											selectedEntry			= null;
	/**
	 * Position in entryArray of the chosen date, or -1; combo box rows sit two higher because of
	 * the two fixed rows at the top.
	 */
	private int														selectedIndex			= -1;
	private boolean												allDates					= true;

	private long													logonId;
	private long													date;
	private String													log;

	/**
	 * Every open window is listed here; showObject searches it by date, and windowClosed removes a
	 * window from it.
	 */
	public static ArrayList<BrimeRenObject>			array						= new ArrayList<BrimeRenObject>();

	private JComboBox<String>									dateComboBox;
	private JButton												reloadButton;
	private JLabel													dateLabel;
	private JScrollPane											logScrollPane;
	private JTextArea												logField;
	
	public BrimeRenObject(long date)
	{
		initComponents();

		if (AppController.systemResizable)
			setResizable(true);
		else
			setResizable(false);
		
		// Taken after initComponents has packed the frame, so the packed layout size becomes the
		// minimum.
		this.minSize = super.getSize();

		// With no saved bounds, the frame is centred and its bounds are saved at once; otherwise
		// the saved location and size are applied.
		if (current == null)
		{
			Dimension dim = super.getSize();
			setLocationRelativeTo(null);
			Point loc = super.getLocation();
			current = Default.setDefault(defName, loc, dim);
		}
		else
		{
			this.setLocation(current.value.getLocation());
			this.setSize(current.value.getSize());
		}
		
		logonId = AppController.userEnv.logonId;
		this.date = date;

		entryArray = LoggingEntryData.instance().loadData();
		
		setFocusController();
		fillFields();
		// Applies the saved location again after the fields are filled.
		setLocation(current.value.getLocation());
		
		setFocusable(true);
	}

	@SuppressWarnings("unchecked")
   private void initComponents()
	{
		logScrollPane = new JScrollPane();
		logField = new JTextArea();
		reloadButton = new JButton();
		dateLabel = new JLabel();
		dateComboBox = new JComboBox<>();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent evt)
			{
				windowDidResize(evt);
			}
		});
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent evt)
			{
				BrimeRenObject.this.windowClosed(evt);
			}
		});
		addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt)
			{
				BrimeRenObject.this.keyReleased(evt);
			}
		});

		logField.setColumns(20);
		logField.setRows(5);
		logField.setTabSize(3);
		logScrollPane.setViewportView(logField);

		reloadButton.setText("Reload");
		reloadButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				reload(evt);
			}
		});

		dateLabel.setText("Datum");

		// Placeholder rows only; fillDateComboBox replaces them with the real date list.
		dateComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", " ", " ", " " }));
		dateComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				selectDate(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(logScrollPane, GroupLayout.DEFAULT_SIZE, 562, Short.MAX_VALUE).add(layout.createSequentialGroup().addContainerGap(393, Short.MAX_VALUE).add(layout.createParallelGroup(GroupLayout.TRAILING).add(reloadButton).add(layout.createSequentialGroup().add(dateLabel).addPreferredGap(LayoutStyle.RELATED).add(dateComboBox, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(logScrollPane, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(dateLabel).add(dateComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(reloadButton).addContainerGap()));
		pack();
	}

	/**
	 * F12 prints the whole frame, but only while AppController.printWindow() allows it.
	 */
	private void keyReleased(KeyEvent evt)
	{
		if (AppController.printWindow())
		{
			int key = evt.getKeyCode();

			if (key == KeyEvent.VK_F12)
				PrintUtilities.printComponent(this);
		}
	}

	/**
	 * Saves the closing bounds under defName so the next window opens in the same place, then
	 * removes this window from array by identity so showObject no longer finds it.
	 */
	private void windowClosed(WindowEvent evt)
	{
		if (current == null)
			current = new Default(defName, this.getLocation(), super.getSize());
		else
			Default.setDefault(defName, this.getLocation(), super.getSize());

		for (int i = 0; i < array.size(); i++)
		{
			if (array.get(i) == this)
			{
				array.remove(i);
				break;
			}
		}
	}

	/**
	 * Clamps the frame back to minSize in each dimension and repaints when it grows; for example a
	 * 580-wide minimum with a drag to 400 sets the width back to 580. It returns early while
	 * minSize is still unset.
	 */
	private void windowDidResize(ComponentEvent evt)
	{
		Dimension size = super.getSize();
		boolean resized = false;

		if (minSize == null)
			return;

		if (size.width < minSize.width)
		{
			size.width = minSize.width;
			resized = true;
		}
		if (size.height < minSize.height)
		{
			size.height = minSize.height;
			resized = true;
		}

		if (resized == true)
		{
			super.setSize(size);
			java.awt.Graphics g = getGraphics();
			update(g);
			g.dispose();
		}
	}

	private void reload(ActionEvent evt)
	{
		// Stores the record for this window's date as the selected entry, then rebuilds the combo
		// box and text.
		selectedEntry = LoggingEntryData.instance().loadRecord(date, null);
		fillFields();
	}

	private void selectDate(ActionEvent evt)
	{
		// Row 0 is the prompt and leaves the filter as it was; row 1 shows all dates; row n≥2
		// selects entryArray[n−2], so row 2 picks the first entry.
		int selected = dateComboBox.getSelectedIndex();

		if (selected == 1)
		{
			allDates = true;
			selectedEntry = null;
			selectedIndex = -1;
		}
		else if (selected > 1)
		{
			allDates = false;
			selectedIndex = selected - 2;
			selectedEntry = entryArray.get(selectedIndex);
		}

		dateComboBox.setSelectedIndex(selected);

		fillFields();
	}

	private void setFocusController()
	{
		FocusAdapter fc = new FocusAdapter()
		{
			public void focusGained(FocusEvent fevt)
			{
				JTextField source = (JTextField) fevt.getSource();
				source.selectAll();
			}

			public void focusLost(FocusEvent fevt)
			{
				JTextField source = (JTextField) fevt.getSource();
				source.select(0, 0);
			}
		};
		
		KeyAdapter key = new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt) 
			{
				JTextField source = (JTextField) evt.getSource();
				Container parent = source.getParent();
				
				while (parent.getParent() != null)
					parent = parent.getParent();
				
				BrimeRenObject object = (BrimeRenObject) parent;
				object.keyReleased(evt);
			}
		};
	}

	// Returns the value after "@@" of the first field containing the marker
	private static String retrieveData(String[] records, String marker)
	{
		for (int i = 0; i < records.length; i++)
		{
			if (records[i].contains(marker))
			{
				String[] subRecord = records[i].split("@@", -1);
				return subRecord[1];
			}
		}
		return null;
	}

	private static String composeOneRecord(LoggingEntry entry)
	{
		String record = "";

		String[] tuple;
		String[] logRecords = entry.logContents.split("@ED@");
		// Only element 0, the formatted date, is used; it is put before each sub-record's time.
		String[] dateArray = DateTime.date2String(entry.date, 'E', false);
		
		for (int i=0; i<logRecords.length; i++)
		{
			tuple = logRecords[i].split("@-");
			

			String abbr = retrieveData(tuple, "@+SD");
			record += abbr + "  ";

			String time = retrieveData(tuple, "@+TM");
			record += "Time:" + dateArray[0] + " " + time + "  ";

			String host = retrieveData(tuple, "@+HN");
			record += "HostName:" + host + "  ";

			String who = retrieveData(tuple, "@+MI");
			// Shows the user's real name when UserData knows the ident, and the raw ident
			// otherwise.
			String realName = UserData.getRealNameOfIdent(who);
			if (realName == null)
			 realName = who;
			record += "User:" + realName + "\n";

			String data = retrieveData(tuple, "@+LD");
			record += "   Data: " + data + "\n";

			record += "----------\n";
		}

		return record;
	}

	/**
	 * Reloads the entries through fillDateComboBox first, so the loop works on the fresh list. It
	 * adds every entry, or only the entries whose date equals the selected entry's date, which can
	 * be more than one.
	 */
	private void fillFields()
	{
		fillDateComboBox(0);
		log = "";

		for (int i = 0; i < entryArray.size(); i++)
		{
			LoggingEntry entry = entryArray.get(i);

			if (allDates)
				log += composeOneRecord(entry);
			else
			{
				if (selectedEntry != null && selectedEntry.date == entry.date)
					log += composeOneRecord(entry);
			}
		}

		logField.setText("");
		// Together these two replaces turn a run of two or three newlines into one; for example
		// "\n\n\n" becomes "\n\n" and then "\n".
		log = log.replace("\n\n\n", "\n\n");
		log = log.replace("\n\n", "\n");
		logField.setText(log);
	}

	private void fillDateComboBox(long date)
	{

		// entryArray is replaced here, so the combo rows and the later text loop both use the same
		// fresh list.
		entryArray = LoggingEntryData.instance().loadData();

		dateComboBox.removeAllItems();
		dateComboBox.addItem("Kies ...");
		dateComboBox.addItem("Alles");

		for (int i = 0; i < entryArray.size(); i++)
		{
			LoggingEntry entry = entryArray.get(i);

			// Null entries get no row.
			if (entry != null)
			{
				String[] dateString = DateTime.date2String(entry.date, 'E', true);
				dateComboBox.addItem(dateString[0]);
			}
		}

		// Restores the row that matches the current filter after the list is rebuilt: row 1 for
		// all dates, otherwise selectedIndex+2.
		if (allDates)
			dateComboBox.setSelectedIndex(1);
		else if (selectedIndex != -1)
			dateComboBox.setSelectedIndex(selectedIndex + 2);
	}

	public static void closeAll()
	{
		// Counts down so the indices still left to visit stay valid if a window drops out of array
		// during the loop.
		for (int i = array.size() - 1; i >= 0; i--)
		{
			BrimeRenObject obj = array.get(i);
			obj.dispose();
		}
	}

	public static void refreshAll()
	{
		for (int i = array.size() - 1; i >= 0; i--)
			array.get(i).invalidate();
	}

	/**
	 * Disposes every window opened under the given logon id, which each window stores from the
	 * user environment at construction.
	 */
	public static void closeWindowsWithId(long logonId)
	{
		for (int i = array.size() - 1; i >= 0; i--)
		{
			if (array.get(i).logonId == logonId)
				array.get(i).dispose();
		}
	}

	/**
	 * The id is matched against each window's date. A window with that date is shown again;
	 * otherwise a new one is built, registered and shown later on the event dispatch thread.
	 */
	public static void showObject(final long id)
	{
		BrimeRenObject object = null;

		for (int i = 0; i < array.size(); i++)
		{
			if (id == array.get(i).date)
			{
				object = array.get(i);
				break;
			}
		}

		if (object == null)
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					window = new BrimeRenObject(id);
					array.add(window);
					window.setVisible(true);
					window.setTitle(window.windowTitle);
				}
			});
		}
		else
			object.setVisible(true);
	}
}
