/*
 * A modal Swing dialog that gathers a cutoff time and a set of data categories, then passes them
 * to BackupUtils.mergeData when Accept is pressed. The choices live in two static fields, the
 * category bitmask and the cutoff, so each new dialog starts from the previous dialog's
 * selections. fillFields copies both into the read-only date field and the check boxes, and
 * retrieveFields rebuilds the bitmask from the boxes. selectDate and accept run retrieveFields
 * before they act, so box changes are never lost. The static showObject, close, refreshAll and
 * closeWindowsWithId methods act on the single dialog held in the static window field.
 */
package Controller;

import DataController.DataUtils.BackupUtils;

import PrintUtilities.PrintUtilities;

import SelectDate.SelectDateTime;

import StdLib.DateTime;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;

/**
 * The MergeSelector lets the user choose which kinds of data are merged,
 * and the modification date after which records are taken.
 */
@SuppressWarnings("serial")
public class MergeSelector extends JDialog
{
	/**
	 * Bitmask of BackupUtils TB_ flags, one bit per check box. It is static, so a selection
	 * survives from one dialog to the next, and retrieveFields rewrites it whole rather than
	 * adding to it.
	 */
	private static int mask = 0;

	/**
	 * Cutoff shared by every instance. Zero means no cutoff has been chosen yet, and the
	 * constructor replaces it with the current time.
	 */
	private static long date;
    /**
     * Logon id of the user who was active when this dialog was built. closeWindowsWithId compares
     * against it to decide whether to dispose the dialog.
     */
    private long logonId;

    /** Creates new form MergeSelector */
    public MergeSelector()
    {
        // The components must exist before fillFields writes into them, so initComponents has to
        // run first.
        initComponents();
        if (AppController.systemResizable)
        {
            setResizable(true);
        }

        logonId = AppController.userEnv.logonId;

        // Only the first dialog built sees date as zero. Later dialogs keep the cutoff left by the
        // previous one, including one picked through Select.
        if (date == 0)
        {
            date = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
        }
        // Runs after date is settled, so the text field shows a real time and the boxes reflect
        // the stored mask rather than their initial unchecked state.
        fillFields();
        // Passing null centres the packed dialog on the screen, so it must come after pack() in
        // initComponents has fixed the size.
        setLocationRelativeTo(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        datePanel = new JPanel();
        dateField = new JTextField();
        selectDateButton = new JButton();
        dataPanel = new JPanel();
        leftColumnPanel = new JPanel();
        focrt = new JCheckBox();
        focat = new JCheckBox();
        focfl = new JCheckBox();
        focda = new JCheckBox();
        focar = new JCheckBox();
        focib = new JCheckBox();
        focss = new JCheckBox();
        focus = new JCheckBox();
        focpt = new JCheckBox();
        focsp = new JCheckBox();
        middleColumnPanel = new JPanel();
        focrf = new JCheckBox();
        focrs = new JCheckBox();
        focra = new JCheckBox();
        focup = new JCheckBox();
        focdr = new JCheckBox();
        focrd = new JCheckBox();
        focrr = new JCheckBox();
        focfp = new JCheckBox();
        focwo = new JCheckBox();
        rightColumnPanel = new JPanel();
        focms = new JCheckBox();
        focca = new JCheckBox();
        foccs = new JCheckBox();
        focmo = new JCheckBox();
        foccl = new JCheckBox();
        foccp = new JCheckBox();
        foccc = new JCheckBox();
        focpp = new JCheckBox();
        focsc = new JCheckBox();
        acceptButton = new JButton();

        // Closing the window disposes the dialog, and disposal fires the windowClosed handler
        // registered just below.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Modal, so the show() call in showObject blocks its caller until the dialog is disposed,
        // either by Accept or by closing the window.
        setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                closeInstance(evt);
            }
        });
        // Key releases on the dialog itself go to keyReleased, which handles the F12 print
        // shortcut.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                MergeSelector.this.keyReleased(evt);
            }
        });

        datePanel.setBorder(BorderFactory.createTitledBorder(null, "Gemodificeerd na", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        // Read-only: the cutoff can change only through the Select button, and fillFields
        // overwrites this initial text during construction.
        dateField.setEditable(false);
        dateField.setText("2012-02-02  99:99");
        dateField.setMaximumSize(new Dimension(224, 20));
        dateField.setMinimumSize(new Dimension(224, 20));
        dateField.setPreferredSize(new Dimension(224, 20));

        selectDateButton.setText("Select");
        selectDateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectDate(evt);
            }
        });

        // Date row: the text field at a fixed preferred width followed by the Select button, with
        // a stretchable trailing gap taking any extra width.
        GroupLayout datePanelLayout = new GroupLayout(datePanel);
        datePanel.setLayout(datePanelLayout);
        datePanelLayout.setHorizontalGroup(
            datePanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(datePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dateField, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(selectDateButton)
                .addContainerGap(271, Short.MAX_VALUE))
        );
        datePanelLayout.setVerticalGroup(
            datePanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(datePanelLayout.createSequentialGroup()
                .addGroup(datePanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(selectDateButton))
                .addContainerGap())
        );

        // The data panel holds three etched columns of check boxes, each column with its own
        // GroupLayout, placed side by side further down.
        dataPanel.setBorder(BorderFactory.createTitledBorder(null, "Data", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        leftColumnPanel.setBorder(BorderFactory.createEtchedBorder());

        focrt.setText("Registratie Technisch");
        focrt.setHorizontalTextPosition(10);

        focat.setText("Vliegtuig Type");
        focat.setHorizontalTextPosition(10);

        focfl.setText("Vlucht");
        focfl.setHorizontalTextPosition(10);

        focda.setText("Dag Administratie");
        focda.setHorizontalTextPosition(10);

        focar.setText("Vliegtuig Registratie");
        focar.setHorizontalTextPosition(10);

        focib.setText("Intro Boekingen");
        focib.setHorizontalTextPosition(10);

        focss.setText("Start Volgorde");
        focss.setHorizontalTextPosition(10);

        focus.setText("Gebruikers");
        focus.setHorizontalTextPosition(10);

        focpt.setText("Print Templates");
        focpt.setHorizontalTextPosition(10);

        focsp.setText("Systeem Voorkeuren");
        focsp.setHorizontalTextPosition(10);

        // A stretchable gap comes first and every box is aligned TRAILING, so the boxes line up on
        // the column's right edge.
        GroupLayout leftColumnPanelLayout = new GroupLayout(leftColumnPanel);
        leftColumnPanel.setLayout(leftColumnPanelLayout);
        leftColumnPanelLayout.setHorizontalGroup(
            leftColumnPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(leftColumnPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(leftColumnPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(focat, Alignment.TRAILING)
                    .addComponent(focar, Alignment.TRAILING)
                    .addComponent(focrt, Alignment.TRAILING)
                    .addComponent(focfl, Alignment.TRAILING)
                    .addComponent(focss, Alignment.TRAILING)
                    .addComponent(focib, Alignment.TRAILING)
                    .addComponent(focda, Alignment.TRAILING)
                    .addComponent(focus, Alignment.TRAILING)
                    .addComponent(focpt, Alignment.TRAILING)
                    .addComponent(focsp, Alignment.TRAILING))
                .addContainerGap())
        );
        // The on-screen order comes from this sequence, not from the order the boxes were created.
        // The stretchable gap before focsp pins that box to the bottom when the column grows
        // taller.
        leftColumnPanelLayout.setVerticalGroup(
            leftColumnPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(leftColumnPanelLayout.createSequentialGroup()
                .addComponent(focat)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focar)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focrt)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focfl)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focss)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focda)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focib)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focus)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focpt)
                .addPreferredGap(ComponentPlacement.RELATED, 1, Short.MAX_VALUE)
                .addComponent(focsp))
        );

        middleColumnPanel.setBorder(BorderFactory.createEtchedBorder());

        focrf.setText("Revenu Vlucht");
        focrf.setHorizontalTextPosition(10);

        focrs.setText("Revenu Instellingen");
        focrs.setHorizontalTextPosition(10);

        focra.setText("Rooster Toewijzing");
        focra.setHorizontalTextPosition(10);

        focup.setText("Gebruiker Voorkeuren");
        focup.setHorizontalTextPosition(10);

        focdr.setText("Dag Toewijzing");
        focdr.setHorizontalTextPosition(10);

        focrd.setText("Rooster");
        focrd.setHorizontalTextPosition(10);

        focrr.setText("Dag Rooster");
        focrr.setHorizontalTextPosition(10);

        focfp.setText("Registratie Planning");
        focfp.setHorizontalTextPosition(10);

        focwo.setText("Work Order");
        focwo.setHorizontalTextPosition(10);

        GroupLayout middleColumnPanelLayout = new GroupLayout(middleColumnPanel);
        middleColumnPanel.setLayout(middleColumnPanelLayout);
        // focwo sits in its own trailing group, apart from the other eight boxes, so it is
        // right-aligned on its own line.
        middleColumnPanelLayout.setHorizontalGroup(
            middleColumnPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(middleColumnPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(middleColumnPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(focup, Alignment.TRAILING)
                    .addComponent(focrf, Alignment.TRAILING)
                    .addComponent(focrs, Alignment.TRAILING)
                    .addComponent(focrd, Alignment.TRAILING)
                    .addComponent(focdr, Alignment.TRAILING)
                    .addComponent(focra, Alignment.TRAILING)
                    .addComponent(focrr, Alignment.TRAILING)
                    .addComponent(focfp, Alignment.TRAILING))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(Alignment.TRAILING, middleColumnPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(focwo)
                .addContainerGap())
        );
        // The gap before focwo can stretch without limit, keeping focwo at the bottom of the
        // middle column when the panel is taller than needed.
        middleColumnPanelLayout.setVerticalGroup(
            middleColumnPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(middleColumnPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(focup)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focrf)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focrs)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focrd)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focra)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focdr)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focrr)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focfp)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(focwo))
        );

        rightColumnPanel.setBorder(BorderFactory.createEtchedBorder());

        focms.setText("Toeleverancier");
        focms.setHorizontalTextPosition(10);

        focca.setText("Artikel");
        focca.setHorizontalTextPosition(10);

        foccs.setText("Voorraad");
        foccs.setHorizontalTextPosition(10);

        focmo.setText("Materiaal Order");
        focmo.setHorizontalTextPosition(10);

        foccl.setText("Persoonlijk Kasboek");
        foccl.setHorizontalTextPosition(10);

        foccp.setText("Aankoop");
        foccp.setHorizontalTextPosition(10);

        foccc.setText("Kasboek");
        foccc.setHorizontalTextPosition(10);

        focpp.setText("Pilot Proficiency");
        focpp.setHorizontalTextPosition(10);

        focsc.setText("Safety Entry");
        focsc.setHorizontalTextPosition(10);

        GroupLayout rightColumnPanelLayout = new GroupLayout(rightColumnPanel);
        rightColumnPanel.setLayout(rightColumnPanelLayout);
        // The nine boxes share a TRAILING group, with a minimum gap of 16 after them that may
        // grow.
        rightColumnPanelLayout.setHorizontalGroup(
            rightColumnPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(rightColumnPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightColumnPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(focsc)
                    .addComponent(focmo)
                    .addComponent(focms)
                    .addComponent(focca)
                    .addComponent(foccp)
                    .addComponent(foccl)
                    .addComponent(foccs)
                    .addComponent(foccc)
                    .addComponent(focpp))
                .addContainerGap(16, Short.MAX_VALUE))
        );
        // Vertical order for the right column. As in the other columns, the last box, focsc, is
        // pushed to the bottom by a stretchable gap.
        rightColumnPanelLayout.setVerticalGroup(
            rightColumnPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(rightColumnPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(focmo)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focms)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focca)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(foccp)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(foccs)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(foccl)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(foccc)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(focpp)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(focsc))
        );

        GroupLayout dataPanelLayout = new GroupLayout(dataPanel);
        dataPanel.setLayout(dataPanelLayout);
        dataPanelLayout.setHorizontalGroup(
            dataPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(dataPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(leftColumnPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(middleColumnPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(rightColumnPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(12, Short.MAX_VALUE))
        );
        // The left column stretches to the full height of the data panel. The middle and right
        // columns keep their preferred heights, with a zero-minimum gap below them taking up the
        // slack.
        dataPanelLayout.setVerticalGroup(
            dataPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(dataPanelLayout.createSequentialGroup()
                .addGroup(dataPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(dataPanelLayout.createSequentialGroup()
                        .addGroup(dataPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(middleColumnPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(rightColumnPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(leftColumnPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        acceptButton.setText("Accept");
        // Accept is the only path to mergeData. Closing the window by any other means disposes the
        // dialog without merging.
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        // Content pane: the date panel, the data panel and a right-aligned Accept button stacked
        // vertically. Only the data panel grows vertically, and there is a fixed 18-pixel gap
        // before the button.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(datePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(dataPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(acceptButton, Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(datePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(dataPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(acceptButton)
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred sizes. The constructor relies on this size
        // when it centres the dialog.
        pack();
    }// </editor-fold>//GEN-END:initComponents

	private void selectDate(ActionEvent evt) {// GEN-FIRST:event_selectDate
        // The picker starts from the current cutoff, and its result becomes the new cutoff once
        // the box states are saved.
        long selected = SelectDateTime.selectDate(date);
        // The box states must go into mask before fillFields, because fillFields resets every box
        // from mask. Without this step, boxes changed since the dialog was filled would snap back.
        retrieveFields();
        date = selected;
        fillFields();
    }// GEN-LAST:event_selectDate

	private void accept(ActionEvent evt) {// GEN-FIRST:event_beginProgramActionPerformed
        // retrieveFields rebuilds mask from the boxes. Every path in it returns 0, so the merge
        // runs with the current selection, even when no box is checked and mask is 0. For example,
        // a cutoff of 1,000 is passed as 60,000.
        if (retrieveFields() == 0)
        {
            // date is kept in minutes, mergeData takes seconds
            BackupUtils.mergeData(date * 60L, mask);
        }
        // The dialog is disposed after mergeData returns, whether or not a merge ran. Disposal
        // then triggers the windowClosed handler.
        dispose();
    }// GEN-LAST:event_beginProgramActionPerformed

	private void keyReleased(KeyEvent evt) {// GEN-FIRST:event_keyReleased
        // F12 prints the dialog's contents, but only when AppController.printWindow() returns
        // true. All other keys are ignored.
        if ((AppController.printWindow()) && (evt.getKeyCode() == KeyEvent.VK_F12))
        {
            PrintUtilities.printComponent(this);
        }
    }// GEN-LAST:event_keyReleased

	/**
	 * Runs from the windowClosed handler, that is, after the dialog has been disposed, and
	 * forwards to the no-argument closeInstance.
	 */
	private void closeInstance(WindowEvent evt) {// GEN-FIRST:event_closeInstance
        closeInstance();
    }// GEN-LAST:event_closeInstance

    /**
     * Selects the check box when the flag is set in the mask.
     */
    private static void setCheckBox(JCheckBox checkBox, long mask, long flag)
    {
        // The mask parameter shadows the static field, and the int field is widened to long at
        // each call. Example: mask 6 (binary 110) with flag 4 gives 4, so the box is selected;
        // with flag 1 it gives 0, so the box is cleared. Both branches set the state, so a box
        // checked earlier is cleared when its bit is absent.
        if ((mask & flag) != 0)
        {
            checkBox.setSelected(true);
        }
        else
        {
            checkBox.setSelected(false);
        }
    }

    /**
     * The shared target of the windowClosed handler and of the static close method.
     */
    private void closeInstance()
    {

    }

    private void fillFields()
    {
        String[] s;
        s = new String[2];
        s[0] = "";
        s[1] = "";

        // setRestrictions runs before any field is written.
        setRestrictions();

        // date2String returns two strings, which are joined with two spaces into the read-only
        // field. The result replaces the two-element array built above.
        s = DateTime.date2String(date, 'E', true);

        dateField.setText(String.format("%s  %s", s[0], s[1]));
        // Each box is set from the TB_ flag with the same suffix. The pairing must match
        // retrieveFields exactly, or a box would display one category and save another.
        setCheckBox(focat, mask, BackupUtils.TB_FOCAT);
        setCheckBox(focar, mask, BackupUtils.TB_FOCAR);
        setCheckBox(focrt, mask, BackupUtils.TB_FOCRT);
        setCheckBox(focfl, mask, BackupUtils.TB_FOCFL);
        setCheckBox(focss, mask, BackupUtils.TB_FOCSS);
        setCheckBox(focda, mask, BackupUtils.TB_FOCDA);
        setCheckBox(focib, mask, BackupUtils.TB_FOCIB);
        setCheckBox(focus, mask, BackupUtils.TB_FOCUS);
        setCheckBox(focpt, mask, BackupUtils.TB_FOCPT);
        setCheckBox(focsp, mask, BackupUtils.TB_FOCSP);
        setCheckBox(focup, mask, BackupUtils.TB_FOCUP);
        setCheckBox(focrf, mask, BackupUtils.TB_FOCRF);
        setCheckBox(focrs, mask, BackupUtils.TB_FOCRS);
        setCheckBox(focrd, mask, BackupUtils.TB_FOCRD);
        setCheckBox(focra, mask, BackupUtils.TB_FOCRA);
        setCheckBox(focdr, mask, BackupUtils.TB_FOCDR);
        setCheckBox(focrr, mask, BackupUtils.TB_FOCRR);
        setCheckBox(focfp, mask, BackupUtils.TB_FOCFP);
        setCheckBox(focwo, mask, BackupUtils.TB_FOCWO);
        setCheckBox(focmo, mask, BackupUtils.TB_FOCMO);
        setCheckBox(focms, mask, BackupUtils.TB_FOCMS);
        setCheckBox(focca, mask, BackupUtils.TB_FOCCA);
        setCheckBox(foccp, mask, BackupUtils.TB_FOCCP);
        setCheckBox(foccs, mask, BackupUtils.TB_FOCCS);
        setCheckBox(foccl, mask, BackupUtils.TB_FOCCL);
        setCheckBox(foccc, mask, BackupUtils.TB_FOCCC);
        setCheckBox(focpp, mask, BackupUtils.TB_FOCPP);
        setCheckBox(focsc, mask, BackupUtils.TB_FOCSC);

    }

    private int retrieveFields()
    {
        // Starting from zero means an unchecked box clears its bit; the old mask is discarded, not
        // merged. Example: with only focat and focwo checked, mask becomes TB_FOCAT | TB_FOCWO.
        mask = 0;
        if (focat.isSelected())
        {
            mask |= BackupUtils.TB_FOCAT;
        }
        if (focar.isSelected())
        {
            mask |= BackupUtils.TB_FOCAR;
        }
        if (focrt.isSelected())
        {
            mask |= BackupUtils.TB_FOCRT;
        }
        if (focfl.isSelected())
        {
            mask |= BackupUtils.TB_FOCFL;
        }
        if (focss.isSelected())
        {
            mask |= BackupUtils.TB_FOCSS;
        }
        if (focda.isSelected())
        {
            mask |= BackupUtils.TB_FOCDA;
        }
        if (focib.isSelected())
        {
            mask |= BackupUtils.TB_FOCIB;
        }
        if (focus.isSelected())
        {
            mask |= BackupUtils.TB_FOCUS;
        }
        if (focpt.isSelected())
        {
            mask |= BackupUtils.TB_FOCPT;
        }
        if (focsp.isSelected())
        {
            mask |= BackupUtils.TB_FOCSP;
        }
        if (focup.isSelected())
        {
            mask |= BackupUtils.TB_FOCUP;
        }
        if (focrf.isSelected())
        {
            mask |= BackupUtils.TB_FOCRF;
        }
        if (focrs.isSelected())
        {
            mask |= BackupUtils.TB_FOCRS;
        }
        if (focrd.isSelected())
        {
            mask |= BackupUtils.TB_FOCRD;
        }
        if (focra.isSelected())
        {
            mask |= BackupUtils.TB_FOCRA;
        }
        if (focdr.isSelected())
        {
            mask |= BackupUtils.TB_FOCDR;
        }
        if (focrr.isSelected())
        {
            mask |= BackupUtils.TB_FOCRR;
        }
        if (focfp.isSelected())
        {
            mask |= BackupUtils.TB_FOCFP;
        }
        if (focwo.isSelected())
        {
            mask |= BackupUtils.TB_FOCWO;
        }
        if (focmo.isSelected())
        {
            mask |= BackupUtils.TB_FOCMO;
        }
        if (focms.isSelected())
        {
            mask |= BackupUtils.TB_FOCMS;
        }
        if (focca.isSelected())
        {
            mask |= BackupUtils.TB_FOCCA;
        }
        if (foccp.isSelected())
        {
            mask |= BackupUtils.TB_FOCCP;
        }
        if (foccs.isSelected())
        {
            mask |= BackupUtils.TB_FOCCS;
        }
        if (foccl.isSelected())
        {
            mask |= BackupUtils.TB_FOCCL;
        }
        if (foccc.isSelected())
        {
            mask |= BackupUtils.TB_FOCCC;
        }
        if (focpp.isSelected())
        {
            mask |= BackupUtils.TB_FOCPP;
        }
        if (focsc.isSelected())
        {
            mask |= BackupUtils.TB_FOCSC;
        }
        // accept tests this value and merges only on 0.
        return 0;
    }

    private void setRestrictions()
    {
    }

    /**
     * Holds the last dialog built by showObject. The static helpers below skip their work only
     * while no dialog has been built yet.
     */
    public static MergeSelector window;

    public static void showObject()
    {
        // Only one dialog is kept: an earlier one is disposed before its replacement is built, and
        // the new one inherits the static mask and date.
        if (window != null)
        {
            window.dispose();

        }
        window = new MergeSelector();
        // For this modal dialog, show() returns only after the dialog has been hidden or disposed,
        // so showObject blocks until then.
        window.show();
    }

    public static void close()
    {
        if (window != null)
        {
            window.closeInstance();
        }
    }

    public static void refreshAll()
    {
        if (window != null)
        {
            // invalidate only marks the layout as needing validation. It neither repaints nor
            // rereads mask or date.
            window.invalidate();
        }
    }

    public static void closeWindowsWithId(long id)
    {
        if (window != null)
        {
            // The dialog is disposed only when it was opened under the given logon id. A dialog
            // opened under another id stays open.
            if (window.logonId == id)
            {
                window.dispose();
            }
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField dateField;
    /**
     * Each box pairs with the BackupUtils TB_ flag of the same suffix. Adding a category means
     * changing initComponents, its column's layout groups, fillFields and retrieveFields together.
     */
    private JCheckBox focar;
    private JCheckBox focat;
    private JCheckBox focca;
    private JCheckBox foccc;
    private JCheckBox foccl;
    private JCheckBox foccp;
    private JCheckBox foccs;
    private JCheckBox focda;
    private JCheckBox focdr;
    private JCheckBox focfl;
    private JCheckBox focfp;
    private JCheckBox focib;
    private JCheckBox focmo;
    private JCheckBox focms;
    private JCheckBox focpp;
    private JCheckBox focpt;
    private JCheckBox focra;
    private JCheckBox focrd;
    private JCheckBox focrf;
    private JCheckBox focrr;
    private JCheckBox focrs;
    private JCheckBox focrt;
    private JCheckBox focsc;
    private JCheckBox focsp;
    private JCheckBox focss;
    private JCheckBox focup;
    private JCheckBox focus;
    private JCheckBox focwo;
    private JButton acceptButton;
    private JPanel datePanel;
    private JPanel dataPanel;
    private JPanel leftColumnPanel;
    private JPanel middleColumnPanel;
    private JPanel rightColumnPanel;
    private JButton selectDateButton;
    // End of variables declaration//GEN-END:variables

}
