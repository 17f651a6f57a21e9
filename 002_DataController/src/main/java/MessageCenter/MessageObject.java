/*
 * Dialog that shows one message event's title and text and lets the user answer it with OK,
 * Dismiss or Postpone. Each answer copies the event, changes a flag bit or the trigger time on the
 * copy, and writes it through MessageEventData.changeRecord. The dialog then removes itself from
 * the static array of open dialogs and disposes itself. showObject is the entry point: it reuses
 * an open dialog with the same messageId or queues creation of a new one on the event thread.
 * refreshAll and closeWindowsWithId walk the same array.
 */
package MessageCenter;

import Controller.AppController;

import DataController.MessageCenter.MessageEvent;
import DataController.MessageCenter.MessageEventData;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class MessageObject extends JDialog {

    /**
     * The dialog most recently created by showObject's queued task. It is returned when no open
     * dialog matches.
     */
    private static MessageObject window;
    /**
     * Open dialogs. showObject adds to it, and windowWillClose or closeWindowsWithId remove from
     * it.
     */
    private static ArrayList<MessageObject> array = new ArrayList<>();

    /**
     * The event being shown. The buttons write changed copies and leave this object untouched.
     */
    private MessageEvent message;
    /**
     * Logon id at construction time, matched by closeWindowsWithId.
     */
    private long logonId;

    /**
     * Creates new form MessageObject
     */
    public MessageObject(MessageEvent message) {
        // The components must exist before the fields are filled. The dialog is not modal yet, so
        // setVisible(true) here returns immediately.
        initComponents();
        this.message = message;
        logonId = AppController.userEnv.logonId;
        titleField.setText(message.title);
        messageField.setText(message.message);
        this.setTitle(message.title);
        this.setLocationRelativeTo(null);
        this.setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        titleField = new JTextField();
        messageScrollPane = new JScrollPane();
        messageField = new JTextArea();
        okButton = new JButton();
        dismissButton = new JButton();
        postponeButton = new JButton();

        // Closing from the title bar raises windowClosing, which removes this dialog from array
        // before it is disposed.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                windowWillClose(evt);
            }
        });

        titleField.setEditable(false);
        titleField.setHorizontalAlignment(SwingConstants.CENTER);
        titleField.setText("jTextField1");

        messageField.setEditable(false);
        messageField.setColumns(20);
        messageField.setRows(5);
        messageScrollPane.setViewportView(messageField);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });

        dismissButton.setText("Dismiss");
        dismissButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dismiss(evt);
            }
        });

        postponeButton.setText("Postpone");
        postponeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                postpone(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(titleField)
                    .addComponent(messageScrollPane)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(dismissButton)
                        .addGap(141, 141, 141)
                        .addComponent(postponeButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 161, Short.MAX_VALUE)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageScrollPane, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(dismissButton)
                    .addComponent(postponeButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Removes the first entry that is this exact object. The buttons call this themselves because
     * dispose() does not raise windowClosing.
     */
    private void windowWillClose(WindowEvent evt) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == this) {
                array.remove(i);
                break;
            }
        }
    }

    /**
     * Writes a copy flagged with 0x200 only when the event has bit 0x2 set. In every case the
     * dialog is then closed.
     */
    private void accept(ActionEvent evt) {
        if ((message.bitfield & 0x2) != 0) {
            MessageEvent event = new MessageEvent();
            event.copy(message);
            event.bitfield |= 0x200;
            MessageEventData.instance().changeRecord(event);
        }
        windowWillClose(null);
        this.dispose();
    }

    /**
     * Always writes a copy with bit 0x800 set.
     */
    private void dismiss(ActionEvent evt) {
        MessageEvent event = new MessageEvent();
        event.copy(message);
        event.bitfield |= 0x800;
        MessageEventData.instance().changeRecord(event);
        windowWillClose(null);
        this.dispose();
    }

    /**
     * The copy's triggerTime is increased by 5, for example from 1000 to 1005. The event itself is
     * not changed.
     */
    private void postpone(ActionEvent evt) {
        MessageEvent event = new MessageEvent();
        event.copy(message);
        event.triggerTime += 5L;
        MessageEventData.instance().changeRecord(event);
        windowWillClose(null);
        this.dispose();
    }

    /**
     * Looks for an open dialog by messageId. A null argument skips the search and opens no
     * dialog. When a new one is queued, the value returned is whatever window held before the
     * queued task runs.
     */
    public static MessageObject showObject(MessageEvent m) {
        MessageObject match = null;

        // Looks for an open dialog with the same messageId and stops at the first match.
        if (m != null && array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                MessageObject open = array.get(i);
                if (open.message.messageId == m.messageId) {
                    match = open;
                    break;
                }
            }
        }

        // Creation is queued on the event thread. Once the dialog is modal, setVisible(true)
        // blocks that task until the dialog closes.
        if (match == null && m != null) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    window = new MessageObject(m);
                    array.add(window);
                    window.setVisible(false);
                    // Modality is switched on while the dialog is hidden, then it is shown again.
                    if (window != null) {
                        window.setModal(true);
                    }
                    window.setVisible(true);

                }
            });
        } else if (match != null) {
            // An existing dialog is shown again instead of opening a duplicate.
            match.setVisible(true);
        }

        if (match != null) {
            return match;
        } else {
            return window;
        }

    }

    public static void refreshAll() {
        // invalidate only marks each dialog's layout as stale.
        for (int i = 0; i < array.size(); i++) {
            array.get(i).invalidate();
        }
    }

    public static void closeWindowsWithId(long id) {
        // Walks backwards so that removing an entry does not skip the next one. dispose does not
        // raise windowClosing, so the entry is removed here.
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).logonId == id) {
                array.remove(i).dispose();
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton dismissButton;
    private JTextArea messageField;
    private JScrollPane messageScrollPane;
    private JButton okButton;
    private JButton postponeButton;
    private JTextField titleField;
    // End of variables declaration//GEN-END:variables
}
