/*
 * Answers modal dialogs for tests: answer starts a thread that polls for a showing window of a
 * class and then runs the test's action on the event thread, while the test thread is blocked in
 * the call that showed the dialog. click and first search a window's component tree, depth first,
 * for a button by its text or a component by its class.
 */
package SelectDate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers a modal dialog from a second thread. It waits until a showing window of
 * the given class appears, then runs the action on the event thread.
 */
public class DialogDriver
{
    /**
     * The action runs on the event thread with the window that was found.
     */
    public interface Action
    {
        void on(Window window) throws Exception;
    }

    /**
     * Returns the thread already started; callers start it before calling the method that shows
     * the dialog, because that call blocks.
     */
    public static Thread answer(final Class<?> type, final Action action)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    final Window window = find(type);
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                action.on(window);
                            }
                            catch (Exception e)
                            {
                                // invokeAndWait hands any failure of the action back wrapped, and
                                // the outer catch only prints it; the test then fails through the
                                // value the dialog returns.
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return thread;
    }

    public static Window find(Class<?> type) throws InterruptedException
    {
        // 200 rounds of 50 ms give about ten seconds; isShowing skips windows already disposed by
        // earlier tests, and isInstance also accepts subclasses.
        for (int i = 0; i < 200; i++)
        {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing())
                    return window;
            Thread.sleep(50);
        }
        throw new IllegalStateException("no window " + type.getName());
    }

    // Clicks the first enabled button with this text inside the container.
    public static boolean click(Container container, String text)
    {
        // Depth first: a disabled button with the right text is passed over and the search goes
        // on, so false means no enabled button with that exact text exists.
        for (Component c : container.getComponents())
        {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isEnabled())
            {
                ((AbstractButton) c).doClick();
                return true;
            }
            if (c instanceof Container && click((Container) c, text))
                return true;
        }
        return false;
    }

    /**
     * Depth first; gives the first match in tree order, or null when there is none.
     */
    public static <T> T first(Container container, Class<T> type)
    {
        for (Component c : container.getComponents())
        {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container)
            {
                T found = first((Container) c, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
