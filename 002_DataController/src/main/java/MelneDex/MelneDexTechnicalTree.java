package MelneDex;

import Controller.AppController;

import DataController.MelneDex.MelneDexTechnical;
import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;
import DataController.Synchronize.Sync;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Non-modal tree of the technical descriptions of one registration. All open instances live in the
 * static array; windowClosed removes each one again.
 */
public class MelneDexTechnicalTree extends JDialog {
	private static String defName = "MelneDexTechnicalTree";
	private static Default current = Default.getDefault(defName);
	private MelneDex melneDex;            // registratie waarvan de technische gegevens getoond worden
	private Dimension minSize;        // controle op minimale schermgrootte
	private long logonId;             // voor het sluiten van windows per logonId
	public static ArrayList<MelneDexTechnicalTree> array = new ArrayList<>(); // lijst met alle open vensters
	private JTree melneDexTechnicalTree; // boom met de technische omschrijvingen
	private JButton acceptButton;     // opent het object voor de ingevoerde naam
	private JTextField identField;    // naam van het te openen technische object
	private JScrollPane jScrollPane1; // melneDexTechnicalTree is gekoppeld aan deze jscrollpane
	
	/** Creer de dialoog met de technische gegevens van een MelneDex */
	public MelneDexTechnicalTree(Frame frame, MelneDex reg) {
		super();
		initComponents();
		// default componenten in relatie tot rechten van user
		short userLevel = User.findUserRestrictionValue (
				(short) 7, (short) 1, 
				AppController.userEnv.currentUser.array);
		// userLevel is applied after sizing. Bit 0x10 enables Accept and bit 0x80 enables the
		// tree.
		logonId = AppController.userEnv.logonId; // opslaan voor toekomstige verwijdering
		melneDex = reg;
		// The root is hidden, so each description shows as a top-level leaf.
		melneDexTechnicalTree.setModel(fillTree()); // toon de technische omschrijvingen van de registratie
		melneDexTechnicalTree.setRootVisible(false); // en verberg de hoofdboom
		// Lees de default dialoog-instellingen
		minSize = super.getSize();
		// minSize, stored just above, is the packed size, taken before a stored size is applied.
		// Resizing is therefore held to the packed layout.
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
	    if ((userLevel & UserRestriction.ADD) == 0) acceptButton.setEnabled(false);
	    else                         acceptButton.setEnabled(true);
	    if ((userLevel & UserRestriction.SELECT) == 0) melneDexTechnicalTree.setEnabled(false);
	    else                         melneDexTechnicalTree.setEnabled(true);
	    // Enter in identField triggers Accept through the default button. When the 0x10 check has
	    // disabled the button, Enter does nothing.
	    this.getRootPane().setDefaultButton(acceptButton);
	    identField.requestFocusInWindow();
	}
	
	/** Gegenereerde methode. */
	private void initComponents() {
		identField = new JTextField();
		acceptButton = new JButton();
		jScrollPane1 = new JScrollPane();
		melneDexTechnicalTree = new JTree();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("AC Registrations");
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				MelneDexTechnicalTree.this.windowClosed(evt);
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				windowDidResize(evt);
			}
		});

		// identField gets the same minimum, preferred and maximum size, so the layout keeps it at
		// 102x20.
		identField.setMaximumSize(new Dimension(102, 20));
		identField.setMinimumSize(new Dimension(102, 20));
		identField.setPreferredSize(new Dimension(102, 20));

		acceptButton.setText("Accept");
		acceptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				accept(evt);
			}
		});
			melneDexTechnicalTree.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					doubleClick(evt);
				}
			});
		jScrollPane1.setViewportView(melneDexTechnicalTree);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(identField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED, 58, Short.MAX_VALUE).add(acceptButton).add(17, 17, 17))
				.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
				layout.createSequentialGroup()
				.addContainerGap(266, Short.MAX_VALUE)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
				.add(identField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(acceptButton)).addContainerGap())
				.add(layout.createSequentialGroup().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE).add(45, 45, 45)));

		pack();
	}
	
	/** Dubbelklik op een blad in de boom opent het bijbehorende technische object. */
	private void doubleClick (MouseEvent evt)  {
		TreePath t = melneDexTechnicalTree.getSelectionPath();
		if (evt.getClickCount() < 2) return;     // doe alleen bij dubbel klikken
		if (t == null) return;                   // geen selectie
		Object[] nodes = t.getPath();
		// Only leaves open an object. nodes[0] is the hidden root and nodes[1] the description
		// node directly below it, as in the path [AC Registrations, description].
		if (!melneDexTechnicalTree.getModel().isLeaf(nodes[nodes.length-1])) return;
		String reg = nodes[1].toString();
		MelneDexTechnical technical = melneDex.technicalData.findMelneDexTechnical(reg);
		if (technical != null)
			MelneDexTechnicalObject.showObject(melneDex, technical.description);
	}

	/** Accept opent het technische object met de ingevoerde naam, mits zonder speciale tekens. */
	private void accept(ActionEvent evt) {
		String searchParam = identField.getText();
		// Nothing opens when testForSpecialChar returns true. searchParam holds the same text that
		// was tested.
		if (AppController.testForSpecialChar(identField.getText(), "Naam", this)) return;
		MelneDexTechnicalObject.showObject(melneDex, searchParam);
	}
	
    /** Deze dialog is gesloten, bewaar de positie en verwijder hem uit de lijst. */
    private void windowClosed(WindowEvent evt) {
        if (current == null)
        	current = new Default(defName, this.getLocation(), super.getSize());
       	else 
        	Default.setDefault(defName, this.getLocation(), super.getSize());
		// Removes this exact instance by identity, first match only.
		for (int x = 0; x < array.size(); x++)
	        if (array.get(x) == this) {
	        	array.remove(x);
	        	break;
	        }
    }
    
	/** Als het scherm wordt herschaald, behoudt het minimale afmetingen. */
    private void windowDidResize(ComponentEvent evt) {
        // Width is always reset to minSize.width, and height is only raised up to minSize.height.
        // correct ends true on every path, so setSize runs on every resize event.
        Dimension currentSize = super.getSize();
        boolean correct = false; 
        if (minSize == null) return;
        if (currentSize.width != minSize.width)   { currentSize.width = minSize.width;   correct = true; }
        if (currentSize.height < minSize.height)  { currentSize.height = minSize.height; correct = true; }
        else                                        correct = true; // grootte wordt ook zonder correctie opnieuw gezet
        if (correct) {
        	super.setSize(currentSize); // pas de grootte van het window aan
        	Graphics g = getGraphics();
        	update(g); // hertekent het window
        	g.dispose();
        }
    }
    
	/** Bouw het model van de JTree met een knoop per technische omschrijving. */
	private DefaultTreeModel fillTree() {
		MelneDexTechnical technical = null;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("AC Registrations");
		ArrayList list = melneDex.technicalData.array();
		int size = list.size();
		if (size > 0) {
			for (int x = 0; x < size; x++) {
				technical = (MelneDexTechnical) list.get(x);
				root.add(new DefaultMutableTreeNode(technical.description));
			}
		}
		return new DefaultTreeModel(root);
	}
	
	/** Tonen van de boom; als er voor deze registratie nog geen boom open is, 
	 *  opbouwen en tonen. */
	public static void showTree(MelneDex reg) {
		// There is one tree per registration, matched on the registration text. If one is already
		// open, nothing is built and the open one is not brought forward.
		MelneDexTechnicalTree technicalTree = null;
		for (int x = 0; x < MelneDexTechnicalTree.array.size(); x++) {
			technicalTree = MelneDexTechnicalTree.array.get(x);
			if (technicalTree.melneDex.registration.compareTo(reg.registration) == 0)
				break;
			technicalTree = null;
		}
		if (technicalTree == null)
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					MelneDexTechnicalTree latest = new MelneDexTechnicalTree(new JFrame(), reg);
					MelneDexTechnicalTree.array.add(latest);
					latest.setVisible(true);
				}
			});
	}


	/** Ververs de bomen van de registratie met het gegeven nummer bij de events 4096 of 16384. */
	public static void sync(int key, short event) {
		MelneDexTechnicalTree technicalTree = null;
		for (int x = 0; x < MelneDexTechnicalTree.array.size(); x++) {
			technicalTree = MelneDexTechnicalTree.array.get(x);
			// Trees are matched on regNr here, while showTree matches on the registration text.
			if (technicalTree.melneDex.regNr == key) {
				if (event == Sync.ADDED || event == Sync.DELETED)
					technicalTree.refresh();
			}
		}
	}

	/** Sluit alle windows van deze variant. */ 
	public static void closeAll() {
		// The loop runs from the end so indices stay valid if entries are removed while it runs.
		for (int x = array.size()-1; x >= 0; x--)
			array.get(x).dispose();
	}
    
	/** Forceer hermeting van alle windows. */
	public static void refreshAll() {
		for (int x = array.size()-1; x >= 0; x--)
			array.get(x).invalidate();
	}
		
	/** Sluit alle windows met het gegeven logonId. */
	public static void closeWindowsWithId(long logonId) {
		// The loop runs from the end for the same reason as in closeAll.
		for (int x = array.size()-1; x >= 0; x--)
			if (array.get(x).logonId == logonId)
				array.get(x).dispose();
	}
	
	/** Ververs alle bomen van de gegeven registratie. */
	public static void refresh(MelneDex reg) {
		// A null registration is ignored.
		if (reg == null) return;
		MelneDexTechnicalTree technicalTree = null;
		for (int x = 0; x < array.size(); x++) {
		    technicalTree = array.get(x);
		    if (technicalTree.melneDex.regNr == reg.regNr)
		    	technicalTree.refresh();
		}
	}
	
	/** Refresh alle inhoud van de window. */
	public void refresh() {
		melneDexTechnicalTree.setModel(fillTree()); // toon de technische omschrijvingen van de registratie
		melneDexTechnicalTree.setRootVisible(false); // verberg de hoofdboom
        melneDexTechnicalTree.repaint();
	}
	
}
