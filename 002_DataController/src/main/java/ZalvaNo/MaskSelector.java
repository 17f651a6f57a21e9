/*
 * A modal Swing dialog for choosing a date period, a pilot, an auditor and a set of category
 * flags, which then loads the matching records through ZalvaNoData and hands them to
 * ProficiencyOverviewWindow. The filter values live in static fields, so they survive between
 * openings. fillFields copies them into the controls when the dialog is built, and retrieveFields
 * copies the controls back on Accept. The pilot and auditor pickers write their static fields at
 * once. showObject is the entry point and replaces any earlier instance held in window; Accept and
 * Cancel both end by disposing the dialog.
 */
package ZalvaNo;

import Controller.AppController;

import DataController.ZalvaNo.ZalvaNo;
import DataController.ZalvaNo.ZalvaNoData;
import DataController.Users.User;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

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

public class MaskSelector extends JDialog 
{
	/**
	 * Logon of the user who opened this dialog, captured in the constructor; closeWindowsWithId
	 * compares it to decide whether to dispose the dialog.
	 */
	private long		logonId;
	
	/**
	 * The most recent dialog created by showObject; the static helpers act only on this instance
	 * and do nothing while it is null.
	 */
	public static MaskSelector window = null;
	
	/**
	 * Static so that a reopened dialog shows the last pilot and auditor used; null means none
	 * chosen, and accept then passes a null ident for that role to loadData.
	 */
	public static User selectedPilot	= null;
	public static User selectedAuditor	= null;	
	/**
	 * Computed once when the class loads, using the system time zone, and kept until Accept
	 * overwrites it; fromDate starts at a fixed offset of 1051200 below it.
	 */
	public static long tillDate			= DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
	public static long fromDate			= tillDate-1051200L;
	/**
	 * Zero leaves every category box unticked the first time the dialog opens; retrieveFields
	 * rebuilds it from the boxes on each Accept.
	 */
	public static short viewMask		= 0;
	
    /** Creates new form MaskSelector */
    public MaskSelector() 
	{
        // initComponents creates the fields that fillFields writes, so it must run first; it also
        // calls setResizable(false), so the resizable override has to follow it.
        initComponents();
		if(AppController.systemResizable == true)
            setResizable(true);
			
		// Read from the current user environment so that closeWindowsWithId can later match this
		// dialog to a logon.
		logonId = AppController.userEnv.logonId;
		fillFields();
		
		// Centres the dialog on screen; it runs after pack in initComponents, so the final size is
		// already known.
		setLocationRelativeTo(null);
    }
	
    private void initComponents() 
	{
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        dateFromField = new JTextField();
        jLabel2 = new JLabel();
        dateTillField = new JTextField();
        jPanel3 = new JPanel();
        pilotField = new JTextField();
        selectPicButton = new JButton();
        auditorField = new JTextField();
        selectAuditorButton = new JButton();
        jLabel20 = new JLabel();
        jLabel21 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel8 = new JPanel();
        yearCheckCheckBox = new JCheckBox();
        studentCheckBox = new JCheckBox();
        checkCheckBox = new JCheckBox();
        profCheckCheckBox = new JCheckBox();
        observationCheckBox = new JCheckBox();
        simulatorCheckBox = new JCheckBox();

        // DISPOSE_ON_CLOSE makes the title-bar close fire windowClosed, which is routed to
        // closeInstance; being modal, the dialog blocks the caller of show until it is disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                closeInstance(evt);
            }
        });
        // The F12 print handler is attached to the dialog itself and to the from-date field, so
        // the key is caught while either has focus.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MaskSelector.this.keyReleased(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Periode", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        jLabel1.setText("van");

        // Both date fields are pinned to 68x20 by equal minimum, preferred and maximum sizes, so
        // the layout never stretches them.
        dateFromField.setMaximumSize(new Dimension(68, 20));
        dateFromField.setMinimumSize(new Dimension(68, 20));
        dateFromField.setPreferredSize(new Dimension(68, 20));
        dateFromField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MaskSelector.this.keyReleased(evt);
            }
        });

        jLabel2.setText("tot");

        dateTillField.setMaximumSize(new Dimension(68, 20));
        dateTillField.setMinimumSize(new Dimension(68, 20));
        dateTillField.setPreferredSize(new Dimension(68, 20));

        // In these layouts the size triple -2, -1, -2 is GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE,
        // PREFERRED_SIZE, which holds a component at its preferred size; a maximum of 32767
        // (Short.MAX_VALUE) lets a gap absorb extra space.
        GroupLayout datePanelLayout = new GroupLayout(jPanel1);

        jPanel1.setLayout(datePanelLayout);
        datePanelLayout.setHorizontalGroup(
            datePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(datePanelLayout.createSequentialGroup()
                    .addGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(datePanelLayout.createSequentialGroup()
                            .addComponent(jLabel2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(dateTillField, -2, -1, -2))
                        .addGroup(datePanelLayout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(dateFromField, -2, -1, -2)))
                    .addContainerGap(-1, 32767))
        );
        datePanelLayout.setVerticalGroup(
            datePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(datePanelLayout.createSequentialGroup()
                    .addGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(dateFromField, -2, -1, -2))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(datePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(dateTillField, -2, -1, -2))
                    .addContainerGap(17, 32767))
        );

        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Vlieger", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        // The name fields are read-only, so the Select buttons are the only way to change a pilot
        // or auditor, which keeps the text in step with the static User fields.
        pilotField.setEditable(false);
        pilotField.setMaximumSize(new Dimension(224, 20));
        pilotField.setMinimumSize(new Dimension(224, 20));
        pilotField.setPreferredSize(new Dimension(224, 20));

        selectPicButton.setText("Select");
        selectPicButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectPilot(evt);
            }
        });

        auditorField.setEditable(false);
        auditorField.setMaximumSize(new Dimension(224, 20));
        auditorField.setMinimumSize(new Dimension(224, 20));
        auditorField.setPreferredSize(new Dimension(224, 20));

        selectAuditorButton.setText("Select");
        selectAuditorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAuditor(evt);
            }
        });

        jLabel20.setText("Vlieger");

        jLabel21.setText("Auditor");

        GroupLayout pilotPanelLayout = new GroupLayout(jPanel3);

        jPanel3.setLayout(pilotPanelLayout);
        pilotPanelLayout.setHorizontalGroup(
            pilotPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pilotPanelLayout.createSequentialGroup()
                    .addContainerGap(-1, 32767)
                    .addGroup(pilotPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel20, GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabel21, GroupLayout.Alignment.TRAILING))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(pilotPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pilotPanelLayout.createSequentialGroup()
                            .addComponent(pilotField, -2, -1, -2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(selectPicButton))
                        .addGroup(pilotPanelLayout.createSequentialGroup()
                            .addComponent(auditorField, -2, -1, -2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(selectAuditorButton)))
                    .addContainerGap())
        );
        pilotPanelLayout.setVerticalGroup(
            pilotPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pilotPanelLayout.createSequentialGroup()
                    .addGroup(pilotPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(pilotField, -2, -1, -2)
                        .addComponent(selectPicButton)
                        .addComponent(jLabel20))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
                    .addGroup(pilotPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(auditorField, -2, -1, -2)
                        .addComponent(selectAuditorButton)
                        .addComponent(jLabel21))
                    .addContainerGap())
        );

        // jButton1 is Accept and jButton2 is Cancel; both handlers end by disposing the dialog.
        jButton1.setText("Accept");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        jButton2.setText("Cancel");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancel(evt);
            }
        });

        jPanel8.setBorder(BorderFactory.createTitledBorder(null, "Diversen", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        // All category boxes put their label to the left of the box, which suits the trailing
        // alignment of the column in the misc panel.
        yearCheckCheckBox.setText("Jaar Check");
        yearCheckCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        studentCheckBox.setText("Leerling");
        studentCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        checkCheckBox.setText("Check");
        checkCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        profCheckCheckBox.setText("Proficiency Check");
        profCheckCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        observationCheckBox.setText("Observatie");
        observationCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        simulatorCheckBox.setText("Simulator");
        simulatorCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);

        GroupLayout miscPanelLayout = new GroupLayout(jPanel8);

        jPanel8.setLayout(miscPanelLayout);
        miscPanelLayout.setHorizontalGroup(
            miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, miscPanelLayout.createSequentialGroup()
                    .addContainerGap(-1, 32767)
                    .addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(yearCheckCheckBox)
                        .addComponent(simulatorCheckBox)
                        .addComponent(observationCheckBox)
                        .addComponent(profCheckCheckBox)
                        .addComponent(studentCheckBox)
                        .addComponent(checkCheckBox))
                    .addGap(131, 131, 131))
        );
        // Top to bottom the boxes are student, check, proficiency check, observation, simulator
        // and year check, which differs from the order in which they are created.
        miscPanelLayout.setVerticalGroup(
            miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(miscPanelLayout.createSequentialGroup()
                    .addContainerGap(-1, 32767)
                    .addComponent(studentCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(checkCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(profCheckCheckBox, -2, 23, -2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(observationCheckBox, -2, 23, -2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(simulatorCheckBox, -2, 23, -2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(yearCheckCheckBox))
        );

        // The pilot panel sits on top at a fixed width of 356. Below it are the period panel and
        // the misc panel side by side, with Cancel at the far left and Accept at the far right.
        GroupLayout layout = new GroupLayout(getContentPane());

        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jButton2)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                    .addGap(0, 0, 32767)
                                    .addComponent(jPanel1, -2, -1, -2)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jPanel8, -2, 135, -2)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)))
                            .addComponent(jButton1))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jPanel3, -2, 356, -2)
                            .addGap(0, 0, 32767)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel3, -2, -1, -2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jPanel8, -2, -1, -2)
                            .addGap(11, 11, 11)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButton2)
                                .addComponent(jButton1)))
                        .addComponent(jPanel1, -2, -1, -2))
                    .addContainerGap(19, 32767))
        );

        // pack sizes the dialog to the layout's preferred size, which the constructor's centring
        // relies on.
        pack();
    }

    /**
     * Opens a user picker and stores the result as the pilot filter; the picker kind depends on
     * the user preference bit checked below.
     */
    private void selectPilot(ActionEvent evt) 
	{
		User user = null;

		// 0x80: user prefers the list selector over the tree selector
		if((AppController.userEnv.userPref.bitfield & 0x80) != 0)
			user = UserManagerListSelect.select(true,false);
		else
			user = UserManagerTreeSelect.select(true,false);
			
		// When the picker returns null, any earlier pilot is cleared, so leaving the picker
		// without a choice removes the filter instead of keeping the old one.
		if(user != null)
		{
			selectedPilot = user;
			pilotField.setText(user.realName);
		}
		else
		{
			selectedPilot = null;
			pilotField.setText("");
		}
    }

    /**
     * Copies the controls into the static filters, loads the matching records and hands them to
     * the overview window before closing.
     */
    private void accept(ActionEvent evt) 
	{
        // retrieveFields returns 0 on every path, so the load always runs when Accept is pressed.
        if(retrieveFields() == 0)
		{
			ArrayList selectedProfArray	= null;			
			String pilotIdent = null;
			String auditorIdent = null;
			
			if(selectedPilot != null)
				pilotIdent = selectedPilot.memberIdent;
			if(selectedAuditor != null)
				auditorIdent = selectedAuditor.memberIdent;
			
			// The load receives the parsed period, the member idents of the chosen pilot and
			// auditor (null when none is chosen) and the rebuilt category mask.
			selectedProfArray = ZalvaNoData.instance().loadData(fromDate,tillDate,pilotIdent,auditorIdent,viewMask);
			// A null result leaves the overview's previous array in place, but the overview is
			// refreshed in either case.
			if(selectedProfArray != null)
			{
				// The overview's selected auditor and user are cleared whenever a new array is
				// handed over, so no earlier selection carries over to the new records.
				ProficiencyOverviewWindow.overviewWindow.selectedAuditor	= null;
				ProficiencyOverviewWindow.overviewWindow.selectedUser		= null;
				ProficiencyOverviewWindow.overviewWindow.selectedProfArray	= selectedProfArray;
			}
			
			ProficiencyOverviewWindow.overviewWindow.refresh();
        }
		// The dialog is disposed whether or not records were loaded.
		dispose();
    }

    /**
     * Date and checkbox edits are dropped because retrieveFields is not called, but pilot and
     * auditor picks made in this session were already stored in the static fields and stay.
     */
    private void cancel(ActionEvent evt) 
	{
		AppController.refreshOverview();
        dispose();
    }

    private void keyReleased(KeyEvent evt) 
	{
		// Printing happens only when AppController allows print windows and the released key is
		// F12; any other key is ignored.
		if(AppController.printWindow() == true)
			if(evt.getKeyCode() == KeyEvent.VK_F12)
				PrintUtilities.printComponent(this);
    }

    private void closeInstance(WindowEvent evt) 
	{
		closeInstance();
    }

	/**
	 * Same flow as selectPilot, writing selectedAuditor and auditorField; a null result from the
	 * picker clears the auditor filter.
	 */
	private void selectAuditor(ActionEvent evt) 
	{
		User user = null;

		// 0x80: user prefers the list selector over the tree selector
		if((AppController.userEnv.userPref.bitfield & 0x80) != 0)
			user = UserManagerListSelect.select(true,false);
		else
			user = UserManagerTreeSelect.select(true,false);
			
		if(user != null)
		{
			selectedAuditor = user;
			auditorField.setText(user.realName);
		}
		else
		{
			selectedAuditor = null;
			auditorField.setText("");
		}
    }
	
    private void closeInstance()
	{
    }

	/**
	 * Copies the static filter values into the controls; the constructor calls it once after the
	 * components exist.
	 */
	private void fillFields()
	{
    	String dateText[] = {"",""};
		
		setRestrictions();
		// A date of 0 shows as an empty field. Otherwise the date is formatted with the 'E' style
		// and only the first element of the returned array is shown.
		if(fromDate != 0)
    	{
    		dateText = DateTime.date2String(fromDate,'E',true);
			dateFromField.setText(dateText[0]);
    	}
		else
			dateFromField.setText("");
		
		if(tillDate != 0)
    	{
    		dateText = DateTime.date2String(tillDate,'E',true);
			dateTillField.setText(dateText[0]);
    	}
		else
			dateTillField.setText("");
		
		// The fields show the stored user's realName, and a null user gives an empty field.
		if(selectedPilot != null)
			pilotField.setText(selectedPilot.realName);
		else
			pilotField.setText("");
		
		if(selectedAuditor != null)
			auditorField.setText(selectedAuditor.realName);
		else
			auditorField.setText("");

		// view mask bits: 1 student, 2 proficiency check, 4 check, 8 observation, 0x10 simulator, 0x20 year check
		if((viewMask & ZalvaNo.STUDENT)  != 0)
			studentCheckBox.setSelected(true);
		else
			studentCheckBox.setSelected(false);
		if((viewMask & ZalvaNo.CHECK_FLIGHT)  != 0)
			checkCheckBox.setSelected(true);
		else
			checkCheckBox.setSelected(false);
		if((viewMask & ZalvaNo.PROF_CHECK)  != 0)
			profCheckCheckBox.setSelected(true);
		else
			profCheckCheckBox.setSelected(false);
		if((viewMask & ZalvaNo.OBSERVATION)  != 0)
			observationCheckBox.setSelected(true);
		else
			observationCheckBox.setSelected(false);
		if((viewMask & ZalvaNo.SIMULATOR)  != 0)
			simulatorCheckBox.setSelected(true);
		else
			simulatorCheckBox.setSelected(false);
		if((viewMask & ZalvaNo.YEAR_CHECK)  != 0)
			yearCheckCheckBox.setSelected(true);
		else
			yearCheckCheckBox.setSelected(false);
	}

	/**
	 * Parses both date fields and rebuilds viewMask from the boxes, writing the results into the
	 * static fields that accept and fillFields share.
	 */
	private int retrieveFields()
	{
		String	datumText = "";
		
		datumText = dateFromField.getText();
		// Text of five characters or fewer counts as no date and stores 0. For example "" or
		// "12345" gives fromDate 0, which fillFields later shows as an empty field; longer text is
		// parsed with the 'E' style.
		if(datumText != null && datumText.length() > 5)
			fromDate = DateTime.string2Date(datumText,null,'E');
		else
			fromDate = 0;
			
		datumText = dateTillField.getText();
		if(datumText != null && datumText.length() > 5)
			tillDate = DateTime.string2Date(datumText,null,'E');
		else
			tillDate = 0;

		// The mask is reset before the OR steps so that unticked boxes clear their bits. Ticking
		// only student and simulator gives ZalvaNo.STUDENT | ZalvaNo.SIMULATOR, whatever viewMask
		// held before.
		viewMask = 0;
		if(studentCheckBox.isSelected())
			viewMask |= ZalvaNo.STUDENT;
		if(checkCheckBox.isSelected())
			viewMask |= ZalvaNo.CHECK_FLIGHT;
		if(profCheckCheckBox.isSelected())
			viewMask |= ZalvaNo.PROF_CHECK;
		if(observationCheckBox.isSelected())
			viewMask |= ZalvaNo.OBSERVATION;
		if(simulatorCheckBox.isSelected())
			viewMask |= ZalvaNo.SIMULATOR;
		if(yearCheckCheckBox.isSelected())
			viewMask |= ZalvaNo.YEAR_CHECK;

		return 0;
    }
	
	private void setRestrictions()
	{
	}

	/**
	 * Builds a fresh dialog each time, so the controls are reloaded from the static filters on
	 * every opening.
	 */
	public static void showObject()
	{
		// Any earlier dialog is disposed first, so at most one instance is referenced through
		// window.
		if(window != null)
			window.dispose();
		
		window = new MaskSelector();
		// The dialog is modal, so show blocks until it is disposed; window keeps pointing at the
		// disposed instance afterwards.
		window.show();
	}
	
	public static void close()
	{
		if(window != null)
			window.closeInstance();
	}

	/**
	 * invalidate only marks the dialog's layout as needing validation; it does not reload the
	 * field contents from the static filters.
	 */
	public static void refreshAll()
	{
		if(window != null)
			window.invalidate();
	}

	/**
	 * Disposes the dialog only when it was opened under the given logon id, so dialogs of other
	 * logons stay open.
	 */
	public static void closeWindowsWithId(long id)
	{
		if(window != null && window.logonId == id)
			window.dispose();
	}
	
    private JTextField auditorField;
    private JCheckBox checkCheckBox;
    private JTextField dateFromField;
    private JTextField dateTillField;
    /**
     * jButton1 is Accept and jButton2 is Cancel, as wired in initComponents.
     */
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    /**
     * jPanel1 holds the period fields, jPanel3 the pilot and auditor pickers, and jPanel8 the
     * category boxes.
     */
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel8;
    private JCheckBox observationCheckBox;
    private JTextField pilotField;
    private JCheckBox profCheckCheckBox;
    private JButton selectAuditorButton;
    private JButton selectPicButton;
    private JCheckBox simulatorCheckBox;
    private JCheckBox studentCheckBox;
    private JCheckBox yearCheckCheckBox;
}
