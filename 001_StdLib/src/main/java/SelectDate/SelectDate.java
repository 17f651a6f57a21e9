/*
 * Shows a modal calendar and hands its result back through the static selectedDate, which select
 * reads after the dialog closes. The constructor stores the incoming date as the result first,
 * then splits that date (or now, when it is 0) into day, month, year and minute of day. The arrow
 * buttons change the month and rebuild the day grid through fillDays. A day click either sets the
 * result and closes, or, with time, only marks the day until accept() adds the spinner time.
 */
package SelectDate;

import PrintUtilities.PrintUtilities;

import StdLib.DateTime;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Modal month calendar. A date is a minute timestamp of StdLib.DateTime. Without time a click on
 * a day closes the dialog and gives the start of that day; with time (SelectDateTime) Accept gives
 * the marked day plus the hours and minutes chosen. Cancel or closing the window gives back the
 * date that was passed in.
 */
public class SelectDate extends javax.swing.JDialog
{
    private static final String[] weekDays = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"};

    static SelectDate instance;
    /**
     * Static, so the result outlives the disposed dialog; each new dialog overwrites it.
     */
    private static long selectedDate;
    private boolean withTime;
    private int year;
    private int month;
    private int day;

    private JLabel monthLabel;
    private JPanel dayPanel;
    private JSpinner hrsSpinner;
    private JSpinner minsSpinner;

    public SelectDate(java.awt.Frame parent, boolean modal, long date, boolean withTime)
    {
        super(parent, modal);
        this.withTime = withTime;
        // Stored before 0 is replaced by now, so cancelling a dialog opened with 0 returns 0, not
        // today.
        selectedDate = date;
        if (date == 0)
            date = DateTime.nowDateInTimezone(java.util.TimeZone.getDefault().getID());
        int[] dmy = DateTime.julian2Date(DateTime.date2Julian(date));
        day = dmy[0];
        month = dmy[1];
        year = dmy[2];
        // The minute of day seeds the spinners in initComponents; for example 870 gives hour 14
        // and minute 30.
        initComponents((int) (DateTime.splitDate(date)[1]));
        fillDays();
        setLocationRelativeTo(null);
    }

    private void initComponents(int minutes)
    {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(withTime ? "Select Date and Time" : "Select Date");
        setResizable(false);
        addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                // F12 prints the dialog as shown.
                if (evt.getKeyCode() == KeyEvent.VK_F12)
                    PrintUtilities.printComponent(SelectDate.this);
            }
        });

        JPanel top = new JPanel(new BorderLayout());
        monthLabel = new JLabel("", SwingConstants.CENTER);
        top.add(button("<", new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addMonths(-1);
            }
        }), BorderLayout.WEST);
        top.add(monthLabel, BorderLayout.CENTER);
        top.add(button(">", new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addMonths(1);
            }
        }), BorderLayout.EAST);

        // Seven rows of seven: one row of weekday names and six weeks, 42 cells.
        dayPanel = new JPanel(new GridLayout(7, 7));

        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (withTime)
        {
            hrsSpinner = new JSpinner(new SpinnerNumberModel(minutes / 60, 0, 23, 1));
            minsSpinner = new JSpinner(new SpinnerNumberModel(minutes % 60, 0, 59, 1));
            bottom.add(hrsSpinner);
            bottom.add(new JLabel(":"));
            bottom.add(minsSpinner);
            bottom.add(button("Accept", new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    accept();
                }
            }));
        }
        bottom.add(button("Cancel", new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                dispose();
            }
        }));

        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(dayPanel, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
    }

    private static JButton button(String text, ActionListener action)
    {
        JButton button = new JButton(text);
        button.addActionListener(action);
        return button;
    }

    /**
     * Both buttons step by one month, which these wraps handle: month 1 minus 1 becomes 12 of the
     * previous year.
     */
    private void addMonths(int count)
    {
        month += count;
        if (month < 1)
        {
            month = 12;
            year--;
        }
        else if (month > 12)
        {
            month = 1;
            year++;
        }
        fillDays();
    }

    private int daysInMonth()
    {
        // Minutes from the first of this month to the first of the next, divided by 1440 per day;
        // a 30-day month spans 43200 minutes and gives 30.
        long next = (month == 12) ? DateTime.ymd2Date(year + 1, 1, 1) : DateTime.ymd2Date(year, month + 1, 1);
        return (int) ((next - DateTime.ymd2Date(year, month, 1)) / 1440);
    }

    // Weeks start on Monday; the grid holds the weekday names and six weeks.
    private void fillDays()
    {
        int days = daysInMonth();
        // Moving to a shorter month clamps the marked day, so the 31st becomes the 30th and
        // ymd2Date later gets a valid day.
        if (day > days)
            day = days;
        monthLabel.setText(String.format("%02d-%04d", month, year));
        dayPanel.removeAll();
        for (int i = 0; i < 7; i++)
            dayPanel.add(new JLabel(weekDays[i], SwingConstants.CENTER));
        // offset is the number of blank cells before day 1, so day d lands in cell offset + d - 1;
        // with offset 2, cells 0 and 1 stay empty and cell 2 shows 1.
        int offset = DateTime.weekday(DateTime.ymd2Date(year, month, 1)) - 1;
        for (int cell = 0; cell < 42; cell++)
        {
            final int d = cell - offset + 1;
            if (d < 1 || d > days)
            {
                dayPanel.add(new JLabel());
                continue;
            }
            JButton dayButton = button(String.valueOf(d), new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    pickDay(d);
                }
            });
            // With time, the marked day's button is disabled to show it is selected; without time
            // every day can be clicked.
            dayButton.setEnabled(!withTime || d != day);
            dayPanel.add(dayButton);
        }
        dayPanel.revalidate();
        dayPanel.repaint();
        // pack resizes the dialog to fit the rebuilt grid.
        pack();
    }

    private void pickDay(int d)
    {
        day = d;
        // With time, a click only marks the day and redraws the grid; the result is set later in
        // accept().
        if (withTime)
            fillDays();
        else
        {
            selectedDate = DateTime.ymd2Date(year, month, day);
            dispose();
        }
    }

    private void accept()
    {
        // For example, 14 and 30 give 870, added to the day's start, since timestamps count
        // minutes.
        int minutes = (Integer) hrsSpinner.getValue() * 60 + (Integer) minsSpinner.getValue();
        selectedDate = DateTime.ymd2Date(year, month, day) + minutes;
        dispose();
    }

    static long select(long date, boolean withTime)
    {
        JFrame owner = new JFrame();
        instance = new SelectDate(owner, true, date, withTime);
        // Modal, so this blocks until a day, Accept, Cancel or a close disposes the dialog.
        instance.setVisible(true);
        // Only the static reference is cleared; the result stays in selectedDate.
        instance = null;
        // Each call makes its own hidden owner frame, which is disposed once the dialog has
        // closed.
        owner.dispose();
        return selectedDate;
    }

    public static long selectDate(long date)
    {
        // Without time, the result is the start of the clicked day, or the passed date when no day
        // is clicked.
        return select(date, false);
    }
}
