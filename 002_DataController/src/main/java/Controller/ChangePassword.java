/*
 * Lets a user change their password in a frame with old, new and repeat fields. accept checks the
 * typed old password against the stored hash, then checks that new and repeat match and are at
 * least six characters long. It then writes a modified copy through UserData.changeRecord and
 * reports the outcome with texts from option. Every path through accept ends by disposing the
 * frame. showObject builds the frame on the event thread, and refreshAll and closeWindowsWithId
 * act on the last frame opened.
 */
package Controller;

import DataController.Synchronize.Sync;
import DataController.Users.User;
import DataController.Users.UserData;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class ChangePassword extends javax.swing.JFrame {
    /**
     * Last frame opened by showObject; it is not cleared when the frame is disposed.
     */
    private static ChangePassword window;
    /**
     * user is the record passed in and later the stored result; localUser is a working copy, so
     * the record changes only through changeRecord.
     */
    private User user, localUser;
    private long logonId;

    /**
     * Message texts by index: 0 for too short, 1 for changed, 2 for not changed, and 3 for the
     * dialog title.
     */
    public static String[] option = {
        "Wachtwoord te Kort (< 6)",
        "Wachtwoord Gewijzigd",
        "Wachtwoord Niet Gewijzigd",
        "Wijzig Wachtwoord"
    };
    
    /**
     * Focus goes to the old-password field so typing starts there.
     */
    public ChangePassword(User u) {
        initComponents();
        logonId = AppController.userEnv.logonId;
        user = u;
        localUser = new User();
        localUser.copy(user);
        setLocationRelativeTo(null);
        setFocusable(true);
        oldPasswordField.requestFocusInWindow();
        this.toFront();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        newPasswordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        repeatPasswordLabel = new javax.swing.JLabel();
        passwordField2 = new javax.swing.JPasswordField();
        oldPasswordLabel = new javax.swing.JLabel();
        oldPasswordField = new javax.swing.JPasswordField();
        acceptButton = new javax.swing.JButton();

        // Closing this frame with its window control disposes only this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        newPasswordLabel.setText("Nieuw Wachtwoord");

        passwordField.setMaximumSize(new java.awt.Dimension(198, 20));
        passwordField.setMinimumSize(new java.awt.Dimension(198, 20));
        passwordField.setPreferredSize(new java.awt.Dimension(198, 20));
        repeatPasswordLabel.setText("Opnieuw");

        passwordField2.setMaximumSize(new java.awt.Dimension(198, 20));
        passwordField2.setMinimumSize(new java.awt.Dimension(198, 20));
        passwordField2.setPreferredSize(new java.awt.Dimension(198, 20));
        oldPasswordLabel.setText("Oud Wachtwoord");

        oldPasswordField.setMaximumSize(new java.awt.Dimension(198, 20));
        oldPasswordField.setMinimumSize(new java.awt.Dimension(198, 20));
        oldPasswordField.setPreferredSize(new java.awt.Dimension(198, 20));
        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(oldPasswordLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(repeatPasswordLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(newPasswordLabel, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(passwordField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(oldPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(143, Short.MAX_VALUE)
                .addComponent(acceptButton)
                .addGap(105, 105, 105))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(oldPasswordLabel)
                    .addComponent(oldPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(newPasswordLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(repeatPasswordLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(acceptButton)
                .addContainerGap(16, Short.MAX_VALUE))
        );
        pack();
    }//GEN-END:initComponents

    private void accept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept
        // Each password string is built one char at a time from the field's char array.
        char ch[] = oldPasswordField.getPassword();
        String oldPassword = "", newPassword = "", repeatPassword = "";
        for(int i=0;i<ch.length;i++) {
            oldPassword = oldPassword+ch[i];
        }
        // user.password holds the hashed form, so the typed old password is hashed before the
        // comparison.
        String hashed = User.hashPwd(oldPassword);
        // A wrong old password closes the frame without showing any message.
        if(user.password.compareTo(hashed) != 0) {
            dispose();
            return;
        }
        ch = passwordField.getPassword();
        for(int i=0;i<ch.length;i++) {
            newPassword = newPassword+ch[i];
        }
        ch = passwordField2.getPassword();
        for(int i=0;i<ch.length;i++) {
            repeatPassword = repeatPassword+ch[i];
        }
        // The two entries must match exactly; a mismatch also closes the frame without a message.
        if(newPassword.compareTo(repeatPassword) != 0) {
            dispose();
            return;
        }
        // The length rule runs after the match check, e.g. "abc12" (5 chars) is rejected with
        // option[0] while "abc123" (6) passes.
        if(newPassword.length() < 6) {
            JOptionPane.showMessageDialog(null, option[0], option[3], JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }
        // The new plain text is set on the copy together with rawData from User.encode, which is
        // built from the new text and user.array.
        localUser.password = newPassword;
        localUser.rawData = User.encode(newPassword, user.array);
        // A null result means the change was not stored, and user then holds null in this frame.
        user = UserData.instance().changeRecord(localUser);
        if(user != null) {
            // Sync is registered only after a stored change, keyed on the user's userId.
            AppController.registerSync((short) 18, user.userId,
                Sync.CHANGED);
            // Refreshes the working copy from the stored record.
            localUser.copy(user);
            JOptionPane.showMessageDialog(null, option[1], option[3], JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(null, option[2], option[3], JOptionPane.ERROR_MESSAGE);
        }
        
        dispose();
    }//GEN-LAST:event_accept
    
    /**
     * The frame is built on the event dispatch thread, and its title shows the user's name.
     */
    public static void showObject(final User c) {
                
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                window = new ChangePassword(c);
                window.setVisible(true);
                window.setTitle(c.userName);
            }
        });                
    }

    public static void refreshAll() {
        if(window != null) {
            window.invalidate();
        }
    }
    
    /**
     * Disposes the frame only when it was opened under the given logon.
     */
    public static void closeWindowsWithId(long logonId) {
        if(window != null) {
            if(window.logonId == logonId) {
               window.dispose();
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    private javax.swing.JLabel newPasswordLabel;
    private javax.swing.JLabel repeatPasswordLabel;
    private javax.swing.JLabel oldPasswordLabel;
    private javax.swing.JPasswordField oldPasswordField;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JPasswordField passwordField2;
    // End of variables declaration//GEN-END:variables

}
