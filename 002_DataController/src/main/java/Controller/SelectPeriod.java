package Controller;

import SelectDate.SelectDate;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog for choosing a start and end date. The result lives in the static dates array, not
 * in the dialog, so it is still there after dispose().
 */
public class SelectPeriod extends javax.swing.JDialog
{
    private static SelectPeriod instance;
    /**
     * Shared by every dialog. Index 0 holds the start and index 1 the end.
     */
    private static long[]		dates = {0,0};
    /**
     * Taken at construction so closeWindowsWithId can match this dialog to a logon.
     */
    private long                logonId;
    public static String[] 		option = {
                                            "Wachtwoord te Kort (< 6)",
                                            "Wachtwoord Gewijzigd",
                                            "Wachtwoord Niet Gewijzigd",
                                            "Wijzig Wachtwoord"};
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;

    public SelectPeriod(long startDate,long endDate)
    {
        initComponents();
        // Must be modal before show() so that selectObject blocks until the user is finished.
        setModal(true);
        logonId = AppController.userEnv.logonId;
        // Seeding the array here means Accept with no selection returns the period that was passed
        // in, unchanged.
        dates[0] = startDate;
        dates[1] = endDate;
        setLocationRelativeTo(null);
        setFocusable(true);
        toFront();
    }

    private void initComponents()
    {
        jLabel2 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jTextField1 = new javax.swing.JTextField();
        jTextField2 = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                windowWillClose(e);
            }
        });

        // jTextField2 and jButton2 belong to the start date, and jTextField1 and jButton3 to the
        // end date, as the layout below places them.
        jLabel2.setText("Start Periode");

        jButton1.setText("Accept");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        // The width is fixed at 74 by minimum, preferred and maximum, so the layout never widens
        // the field.
        jTextField1.setMaximumSize(new java.awt.Dimension(74, 2147483647));
        jTextField1.setMinimumSize(new java.awt.Dimension(74, 20));
        jTextField1.setPreferredSize(new java.awt.Dimension(74, 20));

        jTextField2.setMaximumSize(new java.awt.Dimension(74, 2147483647));
        jTextField2.setMinimumSize(new java.awt.Dimension(74, 20));
        jTextField2.setPreferredSize(new java.awt.Dimension(74, 20));

        jLabel5.setText("Eind Periode");

        jButton2.setText("Select");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectStart(evt);
            }
        });

        jButton3.setText("Select");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectEnd(evt);
            }
        });

        jButton4.setText("Cancel");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Cancel sits on the left and Accept on the right. The stretchable gap between them pushes
        // them apart to the width of the date row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(jButton1))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2)
                        .addGap(6, 6, 6)
                        .addComponent(jLabel5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2)
                    .addComponent(jButton3))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton4))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void accept(java.awt.event.ActionEvent evt)
    {
        dispose();
    }

    private void selectStart(java.awt.event.ActionEvent evt)
    {
        // The current value is the picker's starting date, and whatever it returns replaces it.
        dates[0] = selectDate(dates[0]);
    }

    private void selectEnd(java.awt.event.ActionEvent evt)
    {
        dates[1] = selectDate(dates[1]);
    }

    /**
     * Closing from the title bar disposes the dialog and leaves dates as they are,
     * so the caller sees it as Accept rather than Cancel.
     */
    private void windowWillClose(java.awt.event.WindowEvent evt)
    {
        dispose();
    }

    private void cancel(java.awt.event.ActionEvent evt)
    {
        // Zero in both slots is how the caller recognises a cancelled selection.
        dates[0] = dates[1] = 0;
        dispose();
    }

    private static long selectDate(long currentDate)
    {
        return SelectDate.selectDate(currentDate);
    }

    public static long[] selectObject(long startDate,long endDate)
    {
        // Only the latest dialog is remembered, so refreshAll and closeWindowsWithId never reach
        // an earlier one.
        instance = new SelectPeriod(startDate, endDate);
        // Modal dialog: blocks until it is closed
        instance.show();

        // This is the shared static array, not a copy. A later call overwrites values a caller
        // still holds, so copy them if they must be kept.
        return dates;
    }

    public static void refreshAll()
    {
        if (instance != null)
                instance.invalidate();
    }

    public static void closeWindowsWithId(long logonId)
    {
        // There is nothing to close if no dialog was ever opened.
        if (instance == null)
            return;
        if (instance.logonId == logonId)
            instance.dispose();
    }
}
