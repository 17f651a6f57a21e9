package MelneDex;

import Controller.AppController;

import DataController.MelneDex.MelneDexTechnical;
import DataController.MelneDex.MelneDex;
import DataController.Defaults.Default;
import DataController.Users.User;
import DataController.Users.UserRestriction;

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

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

/**
 * Modal tree picker over the technical descriptions of one registration. One instance is tracked
 * through window, and the choice is returned through selected.
 */
public class MelneDexTechnicalTreeSelect extends JDialog {
	private static MelneDexTechnical selected = null;
	private static MelneDexTechnicalTreeSelect window = null;
	private static String defName = "MelneDexTechnicalTreeSelect";
	private static Default current = Default.getDefault(defName);
	private MelneDex melneDex; // registratie waarvan de technische gegevens getoond worden
	private Dimension minSize; // controle op minimale schermgrootte
	private long logonId; // voor het sluiten van windows per logonId
	private JTree melneDexTree; // boom met de technische omschrijvingen
	private JScrollPane jScrollPane1; // melneDexTree is gekoppeld aan deze jscrollpane
	
	/** Creer de selectiedialoog voor de technische gegevens van een MelneDex */
	public MelneDexTechnicalTreeSelect(MelneDex reg) {
		super();
		initComponents();
		// default componenten in relatie tot rechten van user
		short userLevel = User.findUserRestrictionValue (
				(short) 6, (short) 1, 
				AppController.userEnv.currentUser.array);
		// userLevel is applied after sizing; bit 0x80 decides whether the tree can be used.
		logonId = AppController.userEnv.logonId; // opslaan voor toekomstige verwijdering
		melneDex = reg;
		// The root is hidden, so each description appears as a top-level leaf.
		melneDexTree.setModel(fillTree()); // toon de technische omschrijvingen van de registratie
		melneDexTree.setRootVisible(false); // en verberg de hoofdboom
		// Lees de default dialoog-instellingen
		minSize = super.getSize();
		// minSize, stored just above, is the packed size, taken before the stored size is applied.
		// On first use the dialog is centred and that position is stored with the packed size.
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
	    if ((userLevel & UserRestriction.SELECT) == 0) melneDexTree.setEnabled(false); 
	    else                         melneDexTree.setEnabled(true); 
	    this.setAlwaysOnTop(true); // keep modal window on top
	}

	/** Gegenereerde methode. */
	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		melneDexTree = new JTree();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("AC Reg Maintenance");
		setAlwaysOnTop(true);
		setModal(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				MelneDexTechnicalTreeSelect.this.windowClosed(evt);
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				windowDidResize(evt);
			}
		});

		melneDexTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				doubleClick(evt);
			}
		});
		melneDexTree.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				MelneDexTechnicalTreeSelect.this.keyReleased(evt);
			}
		});
		jScrollPane1.setViewportView(melneDexTree);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup (GroupLayout.LEADING)
				.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup (GroupLayout.LEADING)
				.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE));
		pack();
}

	/** Dubbelklik op een blad in de melneDexTree selecteert het. */
	private void doubleClick (MouseEvent evt) {
		TreePath t = melneDexTree.getSelectionPath();
		// The selection is read before the click count test, so single clicks only move the
		// selection.
		if (evt.getClickCount() < 2) return; // doe alleen bij dubbel klikken
		if (t == null)               return; // geen selectie
		Object[] nodes = t.getPath();
		// Only leaves are accepted. nodes[0] is the hidden root and nodes[1] the description node,
		// which is looked up again by its text.
		if (!melneDexTree.getModel().isLeaf(nodes[nodes.length-1])) return;
		String reg = nodes[1].toString();
		selected = melneDex.technicalData.findMelneDexTechnical(reg);
		this.dispose();
	}	
	
	/** Druk op Return of Accept bij een geselecteerd blad in de melneDexTree selecteert dit. */
	private void keyReleased(KeyEvent evt) {
		int keyCode = evt.getKeyCode();
		// VK_ACCEPT and VK_ENTER both confirm, with the same leaf rule as a double click.
		if (keyCode == KeyEvent.VK_ACCEPT || keyCode == KeyEvent.VK_ENTER) {
			TreePath t = melneDexTree.getSelectionPath();
			if (t == null)          return;                 // geen selectie
			Object[] nodes = t.getPath();
			if (!melneDexTree.getModel().isLeaf(nodes[nodes.length-1])) return;
			String reg = nodes[1].toString();
			selected = melneDex.technicalData.findMelneDexTechnical(reg);
			this.dispose();
		}
	}

	/** Als het scherm wordt herschaald, behoudt het minimale afmetingen. */
    private void windowDidResize(ComponentEvent evt) {
        Dimension currentSize = super.getSize();
        boolean correct = false; 
        if (minSize == null) return;
        // Width is always forced back to minSize.width, and height is only raised to
        // minSize.height. setSize runs on every resize event because correct ends true on every
        // path.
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
    
    /** Deze dialog is gesloten, bewaar de positie. */
    private void windowClosed(WindowEvent evt) {
        if (current == null)
        	current = new Default(defName, this.getLocation(), super.getSize());
       	else 
        	Default.setDefault(defName, this.getLocation(), super.getSize());
        // Clearing window keeps refreshAll and closeWindowsWithId away from a closed dialog. The
        // next instance's constructor reads the stored position and size.
        window = null;
    }
    
	/** Bouw het model van de JTree met een knoop per technische omschrijving. */
	private DefaultTreeModel fillTree() {
		MelneDexTechnical technical = null;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("AC Reg\tTechnical");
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
	
	/** Selecteer technische gegevens. Dit is een modal window; dialog blokkeert tot gebruiker
	 *  deze afsluit. De variabele 'selected' wordt daarin gezet, of blijft null. */
	public static MelneDexTechnical select(MelneDex reg) {
		// show blocks until dispose because the dialog is modal. selected is reset first, so
		// closing without a pick returns null rather than an earlier choice.
		window = new MelneDexTechnicalTreeSelect(reg);
		selected = null;
		window.show();
		return selected;
	}

	/** Meld het window */
	public static MelneDexTechnicalTreeSelect window() {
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
		melneDexTree.setModel(fillTree()); // toon de technische omschrijvingen van de registratie
		melneDexTree.setRootVisible(false); // verberg de hoofdboom
        melneDexTree.repaint();
	}
	
}
