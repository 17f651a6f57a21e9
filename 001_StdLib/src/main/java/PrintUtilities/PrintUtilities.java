/*
 * printComponent wraps a component and calls print(), which shows the print dialog and, if
 * confirmed, starts the job. The job then calls print(Graphics, PageFormat, int) per page index,
 * and only index 0 draws the component.
 */
package PrintUtilities;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Prints a window as it is shown on one page, scaled down to fit the printable area and never
 * enlarged. The print dialog lets the user choose the printer or cancel.
 */
public class PrintUtilities implements Printable
{
    private Component component;

    public PrintUtilities(Component component)
    {
        this.component = component;
    }

    public static void printComponent(Component component)
    {
        new PrintUtilities(component).print();
    }

    public void print()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        // Cancelling the dialog returns false and nothing is printed.
        if (job.printDialog())
        {
            try
            {
                job.print();
            }
            catch (PrinterException e)
            {
                // Printer errors are shown to the user instead of thrown.
                JOptionPane.showMessageDialog(null, e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
    {
        // Only page 0 exists, and a component with no size prints no page.
        if (pageIndex > 0 || component.getWidth() <= 0 || component.getHeight() <= 0)
            return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g;
        // A 1000x500 component on a 500x700 area gives min(1.0, min(0.5, 1.4)) = 0.5.
        double scale = Math.min(1.0, Math.min(pageFormat.getImageableWidth() / component.getWidth(),
                pageFormat.getImageableHeight() / component.getHeight()));
        // Translate comes before scale so the margin offset stays in page units.
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        g2.scale(scale, scale);
        component.printAll(g2);
        return PAGE_EXISTS;
    }
}
