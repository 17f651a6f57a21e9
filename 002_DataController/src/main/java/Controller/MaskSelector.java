/*
 * Edits the filter values of a flight view mask in a modal Swing dialog and hands back a fresh
 * mask built from what the user entered. The constructor stores the incoming mask, or a new
 * default one, and fillFields copies its values into text fields and checkboxes. The three Select
 * buttons keep a stored ident and its display text in step, while Accept runs retrieveFields and
 * parks the result in the static selected before disposing. showObject ties these together: it
 * disposes any earlier dialog, clears selected, blocks in the modal show() and then returns
 * selected, so only one dialog is open through it at a time.
 */
package Controller;

import AcType.AcTypeListSelect;
import AcType.AcTypeTreeSelect;

import DataController.MelneDex.MelneDex;
import DataController.Users.User;
import DataController.Users.UserData;

import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexTreeSelect;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that edits the view mask of a flight overview. showObject returns a new mask on
 * Accept and null on Cancel, so the mask passed in is never changed.
 */
public class MaskSelector extends JDialog
{
	/**
	 * Logon id of the session that opened the dialog; closeWindowsWithId compares against it.
	 */
	private long		logonId;
	/**
	 * Source mask, read by fillFields and by retrieveFields for the bitfield and facility values
	 * the dialog has no fields for; it is never written to.
	 */
	private ViewMask	mask;
	/**
	 * Chosen pilot ident, kept apart from pilotField because that field shows the real name, not
	 * the ident that goes into the mask.
	 */
	private String		pilot;
	/**
	 * Chosen aircraft type and registration; unlike the pilot, the fields show these values
	 * themselves.
	 */
	private String		acType;
	private String		melneDex;

	/**
	 * Most recent dialog created by showObject; refreshAll and closeWindowsWithId act on it.
	 */
	public static MaskSelector window = null;
	/**
	 * Result passed from accept or cancel back to showObject; static so it can still be read after
	 * the modal dialog is disposed.
	 */
	private static ViewMask selected = null;

    public MaskSelector(ViewMask current)
	{
        // Must run before fillFields, which writes into the components created here.
        initComponents();
		// Comes after initComponents so it overrides the setResizable(false) made there.
		if(AppController.systemResizable == true)
            setResizable(true);

		logonId = AppController.userEnv.logonId;
		// Fields that the dialog does not show (bitfield, facility) are carried over from here.
		mask = (current != null) ? current : new ViewMask();
		// Runs after mask is set, because every field is filled from it.
		fillFields();

		// Centers on screen using the size that pack() gave the dialog in initComponents.
		setLocationRelativeTo(null);
    }

    private void initComponents()
	{
        periodPanel = new JPanel();
        fromLabel = new JLabel();
        dateFromField = new JTextField();
        toLabel = new JLabel();
        dateTillField = new JTextField();
        selectionPanel = new JPanel();
        pilotLabel = new JLabel();
        pilotField = new JTextField();
        selectPilotButton = new JButton();
        acTypeLabel = new JLabel();
        acTypeField = new JTextField();
        selectAcTypeButton = new JButton();
        melneDexLabel = new JLabel();
        melneDexField = new JTextField();
        selectMelneDexButton = new JButton();
        locationLabel = new JLabel();
        locationField = new JTextField();
        clubLabel = new JLabel();
        clubField = new JTextField();
        minDurationLabel = new JLabel();
        minDurationField = new JTextField();
        miscPanel = new JPanel();
        picOnlyCheckBox = new JCheckBox();
        privatePlaneCheckBox = new JCheckBox();
        clubPlaneCheckBox = new JCheckBox();
        paidIntroCheckBox = new JCheckBox();
        licensedCheckBox = new JCheckBox();
        nonLicensedCheckBox = new JCheckBox();
        acceptButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Modal is what makes show() in showObject wait until accept, cancel or the close box
        // disposes the dialog.
        setModal(true);
        setResizable(false);
        setTitle("Selectie");
        // Key releases on the dialog go to keyReleased, which prints the dialog on F12.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MaskSelector.this.keyReleased(evt);
            }
        });

        periodPanel.setBorder(BorderFactory.createTitledBorder(null, "Periode", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        fromLabel.setText("van");
        dateFromField.setMaximumSize(new Dimension(88, 20));
        dateFromField.setMinimumSize(new Dimension(88, 20));
        dateFromField.setPreferredSize(new Dimension(88, 20));

        toLabel.setText("tot");
        dateTillField.setMaximumSize(new Dimension(88, 20));
        dateTillField.setMinimumSize(new Dimension(88, 20));
        dateTillField.setPreferredSize(new Dimension(88, 20));

        GroupLayout periodPanelLayout = new GroupLayout(periodPanel);
        periodPanel.setLayout(periodPanelLayout);
        periodPanelLayout.setHorizontalGroup(
            periodPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(periodPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(periodPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(fromLabel)
                        .addComponent(toLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(periodPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(dateFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(dateTillField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        periodPanelLayout.setVerticalGroup(
            periodPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(periodPanelLayout.createSequentialGroup()
                    .addGroup(periodPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(fromLabel)
                        .addComponent(dateFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(periodPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(toLabel)
                        .addComponent(dateTillField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        selectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Selectie", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        // Pilot, aircraft type and registration are set only through their Select buttons, which
        // keep the text and the stored ident in step.
        pilotLabel.setText("Vlieger");
        pilotField.setEditable(false);
        pilotField.setMaximumSize(new Dimension(224, 20));
        pilotField.setMinimumSize(new Dimension(224, 20));
        pilotField.setPreferredSize(new Dimension(224, 20));
        selectPilotButton.setText("Select");
        selectPilotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectPilot(evt);
            }
        });

        acTypeLabel.setText("Ac Type");
        acTypeField.setEditable(false);
        acTypeField.setMaximumSize(new Dimension(224, 20));
        acTypeField.setMinimumSize(new Dimension(224, 20));
        acTypeField.setPreferredSize(new Dimension(224, 20));
        selectAcTypeButton.setText("Select");
        selectAcTypeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAcType(evt);
            }
        });

        melneDexLabel.setText("Registratie");
        melneDexField.setEditable(false);
        melneDexField.setMaximumSize(new Dimension(224, 20));
        melneDexField.setMinimumSize(new Dimension(224, 20));
        melneDexField.setPreferredSize(new Dimension(224, 20));
        selectMelneDexButton.setText("Select");
        selectMelneDexButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectMelneDex(evt);
            }
        });

        locationLabel.setText("Lokatie");
        locationField.setMaximumSize(new Dimension(224, 20));
        locationField.setMinimumSize(new Dimension(224, 20));
        locationField.setPreferredSize(new Dimension(224, 20));

        clubLabel.setText("Club");
        clubField.setMaximumSize(new Dimension(224, 20));
        clubField.setMinimumSize(new Dimension(224, 20));
        clubField.setPreferredSize(new Dimension(224, 20));

        // The typed text is parsed by DateTime.string2Minutes in retrieveFields.
        minDurationLabel.setText("Min. Duur (u:mm)");
        minDurationField.setMaximumSize(new Dimension(68, 20));
        minDurationField.setMinimumSize(new Dimension(68, 20));
        minDurationField.setPreferredSize(new Dimension(68, 20));

        GroupLayout selectionPanelLayout = new GroupLayout(selectionPanel);
        selectionPanel.setLayout(selectionPanelLayout);
        selectionPanelLayout.setHorizontalGroup(
            selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(selectionPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(pilotLabel)
                        .addComponent(acTypeLabel)
                        .addComponent(melneDexLabel)
                        .addComponent(locationLabel)
                        .addComponent(clubLabel)
                        .addComponent(minDurationLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(selectionPanelLayout.createSequentialGroup()
                            .addComponent(pilotField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(selectPilotButton))
                        .addGroup(selectionPanelLayout.createSequentialGroup()
                            .addComponent(acTypeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(selectAcTypeButton))
                        .addGroup(selectionPanelLayout.createSequentialGroup()
                            .addComponent(melneDexField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(selectMelneDexButton))
                        .addComponent(locationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(clubField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(minDurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        selectionPanelLayout.setVerticalGroup(
            selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(selectionPanelLayout.createSequentialGroup()
                    .addGroup(selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(pilotLabel)
                        .addComponent(pilotField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(selectPilotButton))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(acTypeLabel)
                        .addComponent(acTypeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(selectAcTypeButton))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(melneDexLabel)
                        .addComponent(melneDexField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(selectMelneDexButton))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(locationLabel)
                        .addComponent(locationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(clubLabel)
                        .addComponent(clubField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(selectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(minDurationLabel)
                        .addComponent(minDurationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        miscPanel.setBorder(BorderFactory.createTitledBorder(null, "Diversen", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        picOnlyCheckBox.setText("Alleen PIC");
        // Places each label before its box; with the trailing alignment of miscPanelLayout the
        // boxes line up along the right edge.
        picOnlyCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
        privatePlaneCheckBox.setText("Prive Toestel");
        privatePlaneCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
        clubPlaneCheckBox.setText("Club Toestel");
        clubPlaneCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
        paidIntroCheckBox.setText("Betaalde Intro");
        paidIntroCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
        licensedCheckBox.setText("Gebrevetteerd");
        licensedCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
        nonLicensedCheckBox.setText("Niet Gebrevetteerd");
        nonLicensedCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        GroupLayout miscPanelLayout = new GroupLayout(miscPanel);
        miscPanel.setLayout(miscPanelLayout);
        miscPanelLayout.setHorizontalGroup(
            miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, miscPanelLayout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(picOnlyCheckBox)
                        .addComponent(privatePlaneCheckBox)
                        .addComponent(clubPlaneCheckBox)
                        .addComponent(paidIntroCheckBox)
                        .addComponent(licensedCheckBox)
                        .addComponent(nonLicensedCheckBox))
                    .addContainerGap())
        );
        miscPanelLayout.setVerticalGroup(
            miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(miscPanelLayout.createSequentialGroup()
                    .addComponent(picOnlyCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(privatePlaneCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(clubPlaneCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(paidIntroCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(licensedCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(nonLicensedCheckBox)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Accept and Cancel are the only controls that set selected; showObject clears it before
        // each show.
        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancel(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(selectionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(periodPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(miscPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(cancelButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(acceptButton)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(selectionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(periodPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(miscPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(cancelButton)
                        .addComponent(acceptButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes of the layouts above; the constructor centers it
        // with this size.
        pack();
    }

    private void selectPilot(ActionEvent evt)
	{
		User user = null;

		// 0x80: user prefers the list selector over the tree selector
		if((AppController.userEnv.userPref.bitfield & 0x80) != 0)
			user = UserManagerListSelect.select(true,false);
		else
			user = UserManagerTreeSelect.select(true,false);

		// Closing the selector without a choice clears the pilot filter.
		if(user != null)
		{
			// The member ident is what retrieveFields puts in the mask; the real name is display
			// only.
			pilot = user.memberIdent;
			pilotField.setText(user.realName);
		}
		else
		{
			pilot = null;
			pilotField.setText("");
		}
    }

    private void selectAcType(ActionEvent evt)
	{
		// Same preference test as selectPilot; here the selector returns the type text itself.
		if((AppController.userEnv.userPref.bitfield & 0x80) != 0)
			acType = AcTypeListSelect.select(false);
		else
			acType = AcTypeTreeSelect.select(false);

		// A null result clears both the stored type and the field, so closing the selector drops
		// the type filter.
		acTypeField.setText(acType != null ? acType : "");
    }

    private void selectMelneDex(ActionEvent evt)
	{
		MelneDex reg = null;

		if((AppController.userEnv.userPref.bitfield & 0x80) != 0)
			reg = MelneDexListSelect.select();
		else
			reg = MelneDexTreeSelect.select();

		// Only the registration string of the chosen entry is kept; a null entry clears the filter
		// as in selectPilot.
		melneDex = (reg != null) ? reg.registration : null;
		melneDexField.setText(melneDex != null ? melneDex : "");
    }

    private void accept(ActionEvent evt)
	{
		// selected is set before dispose, since dispose ends the modal wait in showObject, which
		// then returns selected.
		selected = retrieveFields();
		dispose();
    }

    private void cancel(ActionEvent evt)
	{
		// Closing with the window box never reaches here; selected then stays null from
		// showObject, so it has the same outcome as Cancel.
		selected = null;
        dispose();
    }

    private void keyReleased(KeyEvent evt)
	{
		// F12 prints only when AppController.printWindow() reports true; other keys are ignored.
		if(AppController.printWindow() == true)
			if(evt.getKeyCode() == KeyEvent.VK_F12)
				PrintUtilities.printComponent(this);
    }

	private void fillFields()
	{
		// Dates are shown as day only; 0 (no filter) is shown as an empty field.
		dateFromField.setText(mask.dates[0] != 0 ? DateTime.date2String(mask.dates[0],'E',true)[0] : "");
		dateTillField.setText(mask.dates[1] != 0 ? DateTime.date2String(mask.dates[1],'E',true)[0] : "");

		pilot = mask.pilot;
		// The ident is turned back into the same real name that selectPilot would show.
		pilotField.setText(pilot != null ? UserData.getRealNameOfIdent(pilot) : "");
		acType = mask.acType;
		acTypeField.setText(acType != null ? acType : "");
		melneDex = mask.melneDex;
		melneDexField.setText(melneDex != null ? melneDex : "");
		// Null location and club show as empty; retrieveFields turns empty text back into null
		// through textOrNull.
		locationField.setText(mask.location != null ? mask.location : "");
		clubField.setText(mask.club != null ? mask.club : "");
		// minDuration is formatted without a zero check, unlike the dates.
		minDurationField.setText(DateTime.hours2String(mask.minDuration));

		// The six checkboxes map one to one onto the mask's boolean fields and are read back in
		// retrieveFields.
		picOnlyCheckBox.setSelected(mask.picOnly);
		privatePlaneCheckBox.setSelected(mask.privatePlane);
		clubPlaneCheckBox.setSelected(mask.clubPlane);
		paidIntroCheckBox.setSelected(mask.paidIntro);
		licensedCheckBox.setSelected(mask.licensed);
		nonLicensedCheckBox.setSelected(mask.nonLicensed);
	}

	private ViewMask retrieveFields()
	{
		// A new mask is filled rather than the old one changed, so the caller's mask is unaffected
		// even on Accept.
		ViewMask result = new ViewMask();
		String	datumText;

		// Text of five characters or fewer, including an empty field, switches the date filter off.
		datumText = dateFromField.getText();
		if(datumText != null && datumText.length() > 5)
			result.dates[0] = DateTime.string2Date(datumText,null,'E');
		// The till date takes in that whole day: loadDataWithMask bounds the departure by it.
		datumText = dateTillField.getText();
		if(datumText != null && datumText.length() > 5)
			result.dates[1] = DateTime.splitDate(DateTime.string2Date(datumText,null,'E'))[0] + 1439;

		// Unlike the dates, this field has no length check; all text, empty included, goes to
		// string2Minutes.
		result.minDuration	= DateTime.string2Minutes(minDurationField.getText());
		// The three idents come from the fields kept by the Select buttons, not from the text
		// fields.
		result.pilot		= pilot;
		result.acType		= acType;
		result.melneDex		= melneDex;
		result.location		= textOrNull(locationField);
		result.club			= textOrNull(clubField);
		result.picOnly		= picOnlyCheckBox.isSelected();
		result.privatePlane	= privatePlaneCheckBox.isSelected();
		result.clubPlane	= clubPlaneCheckBox.isSelected();
		result.paidIntro	= paidIntroCheckBox.isSelected();
		result.licensed		= licensedCheckBox.isSelected();
		result.nonLicensed	= nonLicensedCheckBox.isSelected();
		// Copied from the source mask, as the dialog has no controls for these two.
		result.bitfield		= mask.bitfield;
		result.facility		= mask.facility;
		return result;
    }

	/**
	 * Returns the trimmed text, or null for empty or blank text; for example "  " gives null and "
	 * North " gives "North".
	 */
	private static String textOrNull(JTextField field)
	{
		String s = field.getText();
		if(s == null || s.trim().length() == 0)
			return null;
		return s.trim();
	}

	/**
	 * Blocks until the modal dialog is disposed. Returns the new mask on Accept, or null when the
	 * dialog is cancelled or closed.
	 */
	public static ViewMask showObject(ViewMask current)
	{
		// Any earlier dialog is closed first, so the static window and selected serve a single
		// dialog at a time.
		if(window != null)
			window.dispose();

		window = new MaskSelector(current);
		// Cleared before showing, so a dialog closed with the window box returns null and not an
		// earlier result.
		selected = null;
		// Blocks here because the dialog is modal; control returns after dispose.
		window.show();
		return selected;
	}

	/**
	 * Only marks the layout invalid; the fields are not refilled from any mask.
	 */
	public static void refreshAll()
	{
		if(window != null)
			window.invalidate();
	}

	/**
	 * Disposes the dialog only when it was opened under the given logon id.
	 */
	public static void closeWindowsWithId(long id)
	{
		if(window != null && window.logonId == id)
			window.dispose();
	}

    /**
     * Components created in initComponents; none is null once the constructor has run.
     */
    private JButton acceptButton;
    private JTextField acTypeField;
    private JButton cancelButton;
    private JTextField clubField;
    private JCheckBox clubPlaneCheckBox;
    private JTextField dateFromField;
    private JTextField dateTillField;
    private JLabel fromLabel;
    private JLabel toLabel;
    private JLabel pilotLabel;
    private JLabel acTypeLabel;
    private JLabel melneDexLabel;
    private JLabel locationLabel;
    private JLabel clubLabel;
    private JLabel minDurationLabel;
    private JCheckBox licensedCheckBox;
    private JTextField locationField;
    private JTextField melneDexField;
    private JTextField minDurationField;
    private JPanel miscPanel;
    private JCheckBox nonLicensedCheckBox;
    private JCheckBox paidIntroCheckBox;
    private JPanel periodPanel;
    private JCheckBox picOnlyCheckBox;
    private JTextField pilotField;
    private JCheckBox privatePlaneCheckBox;
    private JButton selectAcTypeButton;
    private JButton selectMelneDexButton;
    private JButton selectPilotButton;
    private JPanel selectionPanel;
}
