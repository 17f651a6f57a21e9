/*
 * Shows a single non-resizable frame with one large message label, built on a background
 * AttentionThread rather than by the caller. showObject stores the title and text in static
 * fields, then starts the thread, whose run constructs the frame from those fields and makes it
 * visible. setText changes the message later, close waits for the thread and disposes the frame,
 * and a close by the user clears the statics. The static window holds the current frame, and
 * showObject reuses it while it is set.
 */
package Controller;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class AttentionWindow extends JFrame {
    /**
     * Set from showObject until close, a user close or closeWindowsWithId clears it; while it is
     * set, showObject starts no second thread.
     */
    private static AttentionThread thread;
    /**
     * title and text are read by the constructor, so showObject sets them before the thread
     * starts.
     */
    private static String title;
    private static String text;

    private long logonId;

    public static AttentionWindow window;

	/**
	 * Starts hidden, and AttentionThread shows it after construction; the text set here replaces
	 * the placeholder label from initComponents.
	 */
	public AttentionWindow() {
        initComponents();
        logonId = AppController.userEnv.logonId;
        textLabel.setText(text);
        setTitle(title);
        setLocationRelativeTo(null);
        setVisible(false);
	}
	
    private void initComponents() {//GEN-BEGIN:initComponents
        textPanel = new JPanel();
        textLabel = new JLabel();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                windowWillClose(e);
            }
        });

        textPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        textLabel.setFont(new Font("Tahoma", 1, 18));
        textLabel.setText("Printing in Progress...please wait");

        GroupLayout textPanelLayout = new GroupLayout(textPanel);
        textPanel.setLayout(textPanelLayout);
        textPanelLayout.setHorizontalGroup(
            textPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(textPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(textLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        textPanelLayout.setVerticalGroup(
            textPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(textPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(textLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(textPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(textPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }//GEN-END:initComponents

	/**
	 * When the user closes the window, the static reference is cleared, so the next showObject
	 * builds a fresh window. The thread that built this window has already ended.
	 */
	private void windowWillClose(WindowEvent e) {        
        window = null;
        thread = null;
	}

	
	/**
	 * If a frame is open it is returned unchanged and ti and st are ignored. Otherwise the thread
	 * builds the frame asynchronously, so the returned value can still be null.
	 */
	public static AttentionWindow showObject(String ti, String st) {
        if(window != null) {
            return(window);
        }
        title = ti;
        text = st;
        if(thread == null) {
            thread = new AttentionThread();
            thread.start();
        }
        return(window);
	}

    /**
     * The text is stored even with no frame, so a frame whose constructor has not run yet will
     * show it; an existing frame is updated and made visible.
     */
    public static void setText(String s) {
        text = s;
        if(window != null) {
            window.textLabel.setText(text);
            window.setVisible(true);
        }
    }
    
	/**
	 * Both null checks let this run when no window or thread exists. A window still being built is
	 * waited for and then closed; stopping its thread could leave the toolkit's lock taken.
	 */
	public static void close() {
        if(thread != null) {
            try {
                thread.join();
            }
            catch(InterruptedException ignored) {
            }
        }
        thread = null;
        if(window != null) {
            window.dispose();
            window = null;
        }
	}
	
	/**
	 * Only marks the frame's layout as invalid; nothing is repainted here.
	 */
	public static void refreshAll() {
        if(window != null) {
            window.invalidate();
        }
    }

    /**
     * Disposes and forgets the frame only if it was opened under the given logon.
     */
    public static void closeWindowsWithId(long logonId) {
        if(window != null) {
            if(window.logonId == logonId) {
               window.dispose();
               window = null;
               thread = null;
            }
        }
    }

    private static class AttentionThread extends Thread {
        public AttentionThread() {
        }

        /**
         * The static window is assigned before the frame is shown, so close and setText can see it
         * once this line has run.
         */
        public void run() {
            // Create Window
            window = new AttentionWindow();
            window.invalidate();

            window.setVisible(true);
        }
    }

        // Variables declaration - do not modify//GEN-BEGIN:variables
        private JPanel textPanel;
        private JLabel textLabel;
        // End of variables declaration//GEN-END:variables

}
