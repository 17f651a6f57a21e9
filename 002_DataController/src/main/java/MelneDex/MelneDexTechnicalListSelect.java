package MelneDex;

import Controller.AppController;

import DataController.MelneDex.MelneDexTechnical;
import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;
import DataController.Synchronize.Sync;

import java.awt.Dimension;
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
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.jdesktop.layout.GroupLayout;

/**
 * Modal picker over the technical descriptions of one registration. Only one instance is tracked,
 * through the static window, and the chosen entry is handed back through the static selected.
 */
public class MelneDexTechnicalListSelect extends JDialog {
	private static MelneDexTechnical selected = null;
	private static MelneDexTechnicalListSelect window = null;
	private static String defName = "MelneDexTechnicalListSelect";
	private static Default current = Default.getDefault(defName);
	private MelneDex melneDex; // registratie waarvan de technische gegevens getoond worden
	private Dimension minSize; // controle op minimale schermgrootte
	private long logonId; // voor het sluiten van windows per logonId
	private JList melneDexList; // lijst van technische omschrijvingen
	private JScrollPane jScrollPane1; // melneDexList is gekoppeld aan deze jscrollpane
	
	/** Creer de selectiedialoog voor de technische gegevens van een MelneDex */
	public MelneDexTechnicalListSelect(MelneDex reg) {
		super();
		initComponents();
		// default componenten in relatie tot rechten van user
		short userLevel = User.findUserRestrictionValue (
				(short) 6, (short) 1, 
				AppController.userEnv.currentUser.array);
		// userLevel is read here but applied only after size and position are set. Bit 0x80
		// decides whether the list can be used at all.
		logonId = AppController.userEnv.logonId; // opslaan voor toekomstige verwijdering
		melneDex = reg;
		melneDexList.setModel(fillList()); // toon de technische omschrijvingen van de registratie
		// Lees de default dialoog-instellingen
		minSize = super.getSize();
		// minSize, stored just above, is the packed size from initComponents and is taken before
		// any stored size is applied. Resizing is therefore held to the packed layout, not the
		// last saved size. On first use the dialog is centred and that position is stored with the
		// packed size.
		if (current == null) {
        	Dimension minimumSize = super.getSize();
        	this.setLocationRelativeTo(null); // dialog in center screen
    		Point position = super.getLocation();
    		current = Default.setDefault (defName, position, minimumSize);
        } else {
        	this.setLocation(current.value.getLocation());
        	this.setSize(current.value.getSize());
        }
		// default componenten in relatie tot rechten van user alsnog
	    if ((userLevel & UserRestriction.SELECT) == 0) melneDexList.setEnabled(false); 
	    else                         melneDexList.setEnabled(true); 
	    this.setAlwaysOnTop(true); // keep modal window on top
	}

	/** Gegenereerde methode. */
	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		melneDexList = new JList<>();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("AC Reg Maintenance");
		setAlwaysOnTop(true);
		setModal(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				MelneDexTechnicalListSelect.this.windowClosed(evt);
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				windowDidResize(evt);
			}
		});

		// The constructor replaces this model with fillList before the dialog is shown.
		melneDexList.setModel(new AbstractListModel() {
			String[] strings = { "Item\t1", "Item 2", "Item 3", "Item\t4","Item 5" };
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
			melneDexList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					doubleClick(evt);
				}
			});
		melneDexList.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				MelneDexTechnicalListSelect.this.keyReleased(evt);
			}
		});
		jScrollPane1.setViewportView(melneDexList);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup (GroupLayout.LEADING)
				.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE));
		pack();
}

	/** Als het scherm wordt herschaald, behoudt het minimale afmetingen. */
    private void windowDidResize(ComponentEvent evt) {
        // Width is always forced back to minSize.width; height may grow but is raised to
        // minSize.height when smaller. Every path past the null check ends with correct true, so
        // setSize runs on each resize event. With minSize 250x260, dragging to 400x150 gives
        // 250x260 and dragging to 400x500 gives 250x500.
        Dimension currentSize = super.getSize();
        boolean correct = false; 
        // Resize events that arrive before the constructor stores minSize are ignored.
        if (minSize == null) return;
        if (currentSize.width != minSize.width)   { currentSize.width = minSize.width;   correct = true; }
        if (currentSize.height < minSize.height)  { currentSize.height = minSize.height; correct = true; }
        else                                        correct = true; // grootte wordt ook zonder correctie opnieuw gezet
        if (correct) {
        	super.setSize(currentSize); // pas de grootte van het window aan
        	repaint(); // hertekent het window
        }
    }
    
 	/** Dubbelklik op een gegeven item in de melneDexList selecteert het. */
	private void doubleClick (MouseEvent evt) {
		Object object = melneDexList.getSelectedValue();
		// The selection is read before the click count test, so a single click only moves the
		// selection and leaves the dialog open.
		if (evt.getClickCount() < 2) return; // doe alleen bij dubbel klikken
		if (object == null)          return; // geen selectie
		String reg = object.toString();
		// The entry is found again by its shown description text. dispose ends the blocking show
		// in select, which then returns this value.
		selected = melneDex.technicalData.findMelneDexTechnical(reg);
		this.dispose();
	}	
	
	/** Druk op Return of Accept bij een geselecteerde regel in de melneDexList selecteert deze. */
	private void keyReleased(KeyEvent evt) {
		int keyCode = evt.getKeyCode();
		if (keyCode == KeyEvent.VK_ACCEPT || keyCode == KeyEvent.VK_ENTER) {
			Object object = melneDexList.getSelectedValue();
			if (object == null) return; // geen selectie
			String reg = object.toString();
			selected = melneDex.technicalData.findMelneDexTechnical(reg);
			this.dispose();
		}
	}

    /** Deze dialog is gesloten, bewaar de positie. */
    private void windowClosed(WindowEvent evt) {
        if (current == null)
        	current = new Default(defName, this.getLocation(), super.getSize());
       	else 
        	Default.setDefault(defName, this.getLocation(), super.getSize());
        // Clearing window keeps sync, refreshAll and closeWindowsWithId away from a closed dialog.
        // The stored position and size are used by the next instance's constructor.
        window = null;
    }
	
    /** Vul het model van de JList met de technische omschrijvingen van de registratie. */
	private ListModel fillList() {
		DefaultListModel model = new DefaultListModel();
		MelneDexTechnical technical = null;
		// An empty technicalData gives an empty list.
		ArrayList list = melneDex.technicalData.array();
		int size = list.size();
		if (size > 0) {
			for (int x = 0; x < size; x++) {
				technical = (MelneDexTechnical) list.get(x);
				model.addElement(technical.description);
			}
		}
		return model;
	}
	
	/** Selecteer technische gegevens. Dit is een modal window; dialog blokkeert tot gebruiker
	 *  deze afsluit. De variabele 'selected' wordt daarin gezet, of blijft null. */
	public static MelneDexTechnical select(MelneDex reg) {
		// show blocks until dispose because the dialog is modal. selected is reset first, so
		// closing without a choice returns null rather than an earlier pick.
		window = new MelneDexTechnicalListSelect(reg);
		selected = null;
		window.show();
		return selected;
	}

	/** Een event is ontvangen; bij de events 4096 of 16384 wordt het window ververst. */
	public static void sync(int key, short event) {
		// key is not checked; the single open picker refreshes for either event.
		if (window != null && (event == Sync.ADDED || event == Sync.DELETED))
			window.refresh();
	}
	
	/** Meld het window */
	public static MelneDexTechnicalListSelect window() {
		return window;
	}

	/** Forceer hermeting van het window. */
	public static void refreshAll() {
		if (window != null)
			window.invalidate();
	}
		
	/** Sluit het window als het bij het gegeven logonId hoort. */
	public static void closeWindowsWithId(long logonId) {
		if (window != null)
			if (window.logonId == logonId)
				window.dispose();
	}

	/** Refresh alle inhoud van de window. */
	public void refresh() {
		melneDexList.setModel(fillList()); // toon de technische omschrijvingen van de registratie
        melneDexList.repaint();
	}
	
}
