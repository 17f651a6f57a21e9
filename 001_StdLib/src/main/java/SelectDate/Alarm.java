/*
 * Shows a Swing dialog with two uses: picking a date and time of day, and sounding an alarm until
 * the user says how to answer it. setAlarm opens it modally in select mode, where the +/- buttons
 * step an hour and minute, Set Date asks SelectDate for a day, and Set or Exit decide the value
 * returned. fireAlarm opens it non-modally with only Off, Show and Repeat enabled, then beeps on
 * the calling thread until one of them records a choice. Results pass back through the static
 * fields selectedDate and selectedMode: button handlers write them before disposing the dialog,
 * and the static entry points read them afterwards. A second dialog open at the same time would
 * share and overwrite these fields. Dates are counted in minutes, as the split by 1440 and 60 in
 * the constructor shows.
 */
package SelectDate;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class Alarm extends javax.swing.JDialog
{

    /**
     * Answer codes returned by fireAlarm; selectedMode stays 0 until one of these is chosen, which
     * is what the beep loop waits for.
     */
    public static final int OFF = 1;
    public static final int SHOW = 2;
    public static final int REPEAT = 3;


    // variables

    static Alarm instance;
    /**
     * Time of day being edited, kept within 0..23 and 0..59 by the step handlers, which wrap
     * instead of carrying into the date.
     */
    private int currentHour;
    private int currentMinute;
    /**
     * Stays false when the caller passes 0, so the label reads "LT". It is set true for any given
     * date, so the label reads "UTC".
     */
    private boolean isUtc;
    /**
     * Stored by the constructor, though the methods below choose their behaviour from the
     * constructor argument and from selectedMode rather than from this field.
     */
    private boolean selectMode;
    /**
     * Static so the static setAlarm can still read it after the dialog is disposed. It holds the
     * caller's date, then 0 in select mode, and then whatever Set Date and Set leave in it.
     */
    private static long selectedDate;
    /**
     * Volatile because the Swing event thread writes it from the button and close handlers while
     * the thread in forever polls it; without that the loop might not see the change.
     */
    private static volatile int selectedMode;


    // components

    private JButton dateButton;
    private JTextField dateField;
    private JButton exitButton;
    private JTextField hrsField;
    private JButton hrsMinButton;
    private JButton hrsPlusButton;
    private JLabel colonLabel;
    private JPanel alarmPanel;
    private JPanel timePanel;
    private JTextField minsField;
    private JButton minsMinButton;
    private JButton minsPlusButton;
    private JButton offButton;
    private JButton repeatButton;
    private JButton setButton;
    private JButton showButton;
    private JLabel timeFormatLabel;


    // constructor


    public Alarm(java.awt.Frame parent, boolean modal, long date, boolean selectMode)
    {
        // The modal flag decides whether show() in setAlarm blocks until dispose; fireAlarm passes
        // false so it can run its own beep loop.
        super(parent, modal);

        // Components must exist before the fields and buttons below are filled in or enabled.
        initComponents();

        selectedDate = date;
        this.selectMode = selectMode;

        // A date of 0 means no date was supplied, so the current date from DateTime is shown
        // instead.
        if (selectedDate == 0)
            selectedDate = DateTime.nowDateUtc();
        else
            isUtc = true;

        if (isUtc)
            timeFormatLabel.setText("UTC");
        else
            timeFormatLabel.setText("LT");

        // Only the first string of the returned array is shown in the date field.
        String[] field = DateTime.date2String(selectedDate, 'E', true);
        dateField.setText(field[0]);

        // minutes within the day
        int time = (int) (selectedDate % 1440);
        // Splits minutes within the day into hours and minutes; for example a date whose remainder
        // mod 1440 is 605 shows 10:05.
        currentHour = time / 60;
        currentMinute = time % 60;
        hrsField.setText(String.format("%02d", currentHour));
        minsField.setText(String.format("%02d", currentMinute));

        // Select mode enables the editing, Set and Exit buttons and disables the three alarm
        // answers; alarm mode does the reverse.
        if (selectMode)
        {
            offButton.setEnabled(false);
            showButton.setEnabled(false);
            repeatButton.setEnabled(false);

            dateButton.setEnabled(true);
            exitButton.setEnabled(true);
            setButton.setEnabled(true);
            hrsMinButton.setEnabled(true);
            hrsPlusButton.setEnabled(true);
            minsMinButton.setEnabled(true);
            minsPlusButton.setEnabled(true);

            // Clears the caller's date after it has been displayed, so Exit or closing the window
            // returns 0. Set then adds the chosen time to 0 unless Set Date has stored a new date
            // first.
            selectedDate = 0;
        }

        else
        {
            offButton.setEnabled(true);
            showButton.setEnabled(true);
            repeatButton.setEnabled(true);

            dateButton.setEnabled(false);
            exitButton.setEnabled(false);
            setButton.setEnabled(false);
            hrsMinButton.setEnabled(false);
            hrsPlusButton.setEnabled(false);
            minsMinButton.setEnabled(false);
            minsPlusButton.setEnabled(false);

            // Resets the shared answer so a result left from an earlier alarm cannot end the beep
            // loop at once; 0 is also what formWindowClosed checks.
            selectedMode = 0;
        }

        // Passing null centres the dialog on the screen rather than on the hidden owner frame.
        setLocationRelativeTo(null);

        setFocusable(true);
    }


    /**
     * Builds the widgets, links each button to its handler and lays them out with GroupLayout. It
     * must run before any field is used, and it ends with pack() so the dialog takes its preferred
     * size.
     */
    private void initComponents()
    {

        alarmPanel = new JPanel();
        timeFormatLabel = new JLabel();
        dateButton = new JButton();
        dateField = new JTextField();
        timePanel = new JPanel();
        hrsPlusButton = new JButton();
        hrsMinButton = new JButton();
        hrsField = new JTextField();
        colonLabel = new JLabel();
        minsField = new JTextField();
        minsMinButton = new JButton();
        minsPlusButton = new JButton();
        setButton = new JButton();
        repeatButton = new JButton();
        exitButton = new JButton();
        offButton = new JButton();
        showButton = new JButton();

        // Closing through the window frame disposes the dialog, which fires windowClosed and so
        // reaches formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Keeps the alarm above other windows so it is seen while it beeps.
        setAlwaysOnTop(true);
        setBackground(new java.awt.Color(0, 51, 51));
        setResizable(false);
        // Key presses go to the dialog itself, which is made focusable at the end of the
        // constructor so F12 can reach formKeyReleased.
        addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                formKeyReleased(evt);
            }
        });
        addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent evt)
            {
                formWindowClosed(evt);
            }
        });

        alarmPanel.setBackground(java.awt.Color.gray);

        dateButton.setText("Set Date");
        dateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                setDate(evt);
            }
        });

        dateField.setBackground(java.awt.Color.darkGray);
        // The date and time fields are read-only; they change only through Set Date and the +/-
        // buttons.
        dateField.setEditable(false);
        dateField.setForeground(new java.awt.Color(0, 204, 153));
        dateField.setMaximumSize(new java.awt.Dimension(68, 20));
        dateField.setMinimumSize(new java.awt.Dimension(68, 20));
        dateField.setPreferredSize(new java.awt.Dimension(68, 20));

        timePanel.setBackground(java.awt.Color.gray);

        hrsPlusButton.setText("+");
        hrsPlusButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        hrsPlusButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addHrs(evt);
            }
        });

        hrsMinButton.setText("-");
        hrsMinButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        hrsMinButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                subHrs(evt);
            }
        });

        hrsField.setBackground(java.awt.Color.darkGray);
        hrsField.setEditable(false);
        hrsField.setFont(new java.awt.Font("Tahoma", 1, 36));
        hrsField.setForeground(new java.awt.Color(0, 204, 153));
        hrsField.setMaximumSize(new java.awt.Dimension(52, 50));
        hrsField.setMinimumSize(new java.awt.Dimension(52, 50));
        hrsField.setPreferredSize(new java.awt.Dimension(52, 50));

        colonLabel.setFont(new java.awt.Font("Tahoma", 1, 36));
        colonLabel.setText(":");

        minsField.setBackground(java.awt.Color.darkGray);
        minsField.setEditable(false);
        minsField.setFont(new java.awt.Font("Tahoma", 1, 36));
        minsField.setForeground(new java.awt.Color(0, 204, 153));
        minsField.setMaximumSize(new java.awt.Dimension(52, 50));
        minsField.setMinimumSize(new java.awt.Dimension(52, 50));
        minsField.setPreferredSize(new java.awt.Dimension(52, 50));

        minsMinButton.setText("-");
        minsMinButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        minsMinButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                subMins(evt);
            }
        });

        minsPlusButton.setText("+");
        minsPlusButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        minsPlusButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addMins(evt);
            }
        });

        // Places the hour buttons left of the hour field and the minute buttons right of the
        // minute field, with a colon between the two fields; each +/- pair is stacked vertically.
        GroupLayout timePanelLayout = new GroupLayout(timePanel);
        timePanel.setLayout(timePanelLayout);
        timePanelLayout.setHorizontalGroup(
                timePanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(timePanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(timePanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(GroupLayout.LEADING, hrsMinButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, hrsPlusButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(hrsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(colonLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(minsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(timePanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(minsMinButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(minsPlusButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        timePanelLayout.setVerticalGroup(
                timePanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(timePanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(timePanelLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(timePanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(hrsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .add(colonLabel)
                                                .add(minsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .add(timePanelLayout.createSequentialGroup()
                                                .add(hrsMinButton)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(hrsPlusButton))
                                        .add(timePanelLayout.createSequentialGroup()
                                                .add(minsMinButton)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(minsPlusButton)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Set, Repeat, Exit, Off and Show are all created here, but the constructor enables only
        // the ones that fit the current mode.
        setButton.setText("Set");
        setButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        setButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                setSelected(evt);
            }
        });


        repeatButton.setText("Repeat");
        repeatButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        repeatButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                repeatSelected(evt);
            }
        });

        exitButton.setText("Exit");
        exitButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        exitButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                exitSelected(evt);
            }
        });

        offButton.setText("Off");
        offButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        offButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                offSelected(evt);
            }
        });

        showButton.setText("Show");
        showButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        showButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                showSelected(evt);
            }
        });

        timeFormatLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        timeFormatLabel.setForeground(new java.awt.Color(0, 204, 153));
        timeFormatLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeFormatLabel.setText("UTC");
        timeFormatLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        // Lays out the date row, then the time panel, then two rows of buttons: Set, label and
        // Exit above, Repeat, Show and Off below, with Off and Exit in the left column.
        GroupLayout alarmPanelLayout = new GroupLayout(alarmPanel);
        alarmPanel.setLayout(alarmPanelLayout);
        alarmPanelLayout.setHorizontalGroup(
                alarmPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(alarmPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(alarmPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(alarmPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(alarmPanelLayout.createSequentialGroup()
                                                        .add(dateButton)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .add(timePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .add(alarmPanelLayout.createSequentialGroup()
                                                .add(alarmPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(offButton, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                                        .add(GroupLayout.TRAILING, exitButton, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE))
                                                .add(31, 31, 31)
                                                .add(alarmPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(timeFormatLabel, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
                                                        .add(showButton, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
                                                .add(29, 29, 29)
                                                .add(alarmPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                        .add(GroupLayout.TRAILING, setButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(GroupLayout.TRAILING, repeatButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                .addContainerGap())
        );
        // The timeFormatLabel shares the Set/Exit row, so the UTC or LT text sits between the
        // buttons.
        alarmPanelLayout.setVerticalGroup(
                alarmPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(alarmPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(alarmPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(dateButton)
                                        .add(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(timePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(14, 14, 14)
                                .add(alarmPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(setButton)
                                        .add(exitButton)
                                        .add(timeFormatLabel))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(alarmPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(repeatButton)
                                        .add(offButton)
                                        .add(showButton))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The whole dialog content is alarmPanel at its preferred size, which together with
        // setResizable(false) fixes the window size after pack().
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(alarmPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(alarmPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }


    /**
     * F12 sends the dialog to PrintUtilities for printing; other keys are ignored.
     */
    private void formKeyReleased(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_F12)
            PrintUtilities.printComponent(this);
    }


    /**
     * Closing the alarm window without choosing is treated as Repeat. The check for 0 keeps an
     * answer already chosen by a button, whose dispose also triggers this handler.
     */
    private void formWindowClosed(WindowEvent evt)
    {
        if (selectedMode == 0)
            selectedMode = Alarm.REPEAT;
    }


    /**
     * Each answer handler records its code before dispose, so the polling loop and fireAlarm read
     * the new value after the window is gone.
     */
    private void repeatSelected(ActionEvent evt)
    {
        selectedMode = Alarm.REPEAT;
        dispose();
    }

    private void showSelected(ActionEvent evt)
    {
        selectedMode = Alarm.SHOW;
        dispose();
    }


    private void offSelected(ActionEvent evt)
    {
        selectedMode = Alarm.OFF;
        dispose();
    }


    /**
     * Adds the chosen time in minutes to the stored date; for example 14:30 adds 14*60+30 = 870.
     * The result is what setAlarm returns.
     */
    private void setSelected(ActionEvent evt)
    {
        selectedDate = selectedDate + (currentHour * 60 + currentMinute);
        dispose();
    }


    /**
     * Exit returns 0 to setAlarm, the same value the constructor leaves for a closed window.
     */
    private void exitSelected(ActionEvent evt)
    {
        selectedDate = 0;
        dispose();
    }


    /**
     * Steps one minute, wrapping 59 to 0 with a carry into the hour, and 23:59 to 00:00. The day
     * itself is not changed, and both fields are redrawn because the hour may have moved.
     */
    private void addMins(ActionEvent evt)
    {
        currentMinute++;
        if (currentMinute > 59)
        {
            currentMinute = 0;
            currentHour++;
            if (currentHour > 23)
            {
                currentHour = 0;
            }
        }
        hrsField.setText(String.format("%02d", currentHour));
        minsField.setText(String.format("%02d", currentMinute));
    }


    /**
     * Mirror of addMins: 00:00 steps back to 23:59 without changing the day.
     */
    private void subMins(ActionEvent evt)
    {
        currentMinute--;
        if (currentMinute < 0)
        {
            currentMinute = 59;
            currentHour--;
            if (currentHour < 0)
            {
                currentHour = 23;
            }
        }
        hrsField.setText(String.format("%02d", currentHour));
        minsField.setText(String.format("%02d", currentMinute));
    }


    /**
     * Hour steps wrap 23 to 0 and leave the minutes as they are, so only the hour field is
     * redrawn.
     */
    private void addHrs(ActionEvent evt)
    {
        currentHour++;
        if (currentHour > 23)
            currentHour = 0;
        hrsField.setText(String.format("%02d", currentHour));
    }


    /**
     * Wraps 0 back to 23 without touching the minutes or the day.
     */
    private void subHrs(ActionEvent evt)
    {
        currentHour--;
        if (currentHour < 0)
            currentHour = 23;
        hrsField.setText(String.format("%02d", currentHour));
    }


    /**
     * Replaces the stored date with what SelectDate returns; the date field is not redrawn here,
     * so the shown text stays as set by the constructor.
     */
    private void setDate(ActionEvent evt)
    {
        selectedDate = SelectDate.selectDate(selectedDate);
    }


    // beeps until one of the alarm buttons has been chosen
    private static int forever()
    {
        // Runs on the thread that called fireAlarm, not the Swing event thread, so the dialog
        // stays responsive while the thread sleeps between beeps.
        while (instance != null)
        {
            Toolkit.getDefaultToolkit().beep();
            try
            {
                // Beeps about every 1.5 seconds; an interrupt is swallowed and the loop simply
                // checks again.
                Thread.sleep(1500);
            }
            catch (Exception e)
            {
            }
            // Ends once any handler has stored a non-zero answer, including the Repeat set by
            // closing the window.
            if (selectedMode != 0)
            {
                break;
            }
        }
        return selectedMode;
    }


    /**
     * Blocks until the modal dialog is disposed, then returns the date in minutes built by Set, or
     * 0 after Exit or a plain close.
     */
    public static long setAlarm(long date)
    {
        // A new hidden JFrame owns each dialog, and it is disposed again once the call returns so
        // no extra frame is left behind.
        instance = new Alarm(new JFrame(), true, date, true);
        // For a modal dialog, show() does not return until Set, Exit or a close disposes it, so
        // selectedDate holds the final value when read below.
        instance.show();
        instance.getOwner().dispose();
        // Clearing the static reference lets the dialog be collected and makes the loop in forever
        // stop if it is still running.
        instance = null;
        return selectedDate;
    }


    /**
     * Shows the non-modal alarm and beeps until the user answers. It returns OFF, SHOW or REPEAT,
     * with REPEAT also meaning the window was closed.
     */
    public static int fireAlarm(long date)
    {
        instance = new Alarm(new JFrame(), false, date, false);
        // setVisible(true) returns at once for a non-modal dialog, which is what lets forever run
        // on this thread.
        instance.setVisible(true);
        // The value forever returns is not used here, because selectedMode is read again on
        // return.
        forever();
        instance.getOwner().dispose();
        instance = null;
        return selectedMode;
    }


}
