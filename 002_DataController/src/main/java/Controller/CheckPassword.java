/*
 * Asks for a user's password in a modal dialog and reports whether it matched. select builds the
 * dialog, resets the static flag and blocks in show(). accept hashes the typed text with
 * User.hashPwd and compares it to the stored hash; on a match it sets the flag and disposes the
 * dialog. A wrong entry shows option[0] and keeps the dialog open for another try.
 */
package Controller;

import DataController.Users.User;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class CheckPassword extends javax.swing.JDialog {
    private static CheckPassword window;
    /**
     * Result that select reads after show() returns; it is static, so every dialog shares it.
     */
    private static boolean selected = false;
    private User user, localUser;

    /**
     * 0 is the error message and 1 the dialog title.
     */
    public static String[] option = {
        "Fout Wachtwoord",
        "Wachtwoord"
    };
    
    public CheckPassword(User u) {
        initComponents();
        user = u;
        localUser = new User();
        localUser.copy(user);
        setLocationRelativeTo(null);
        setFocusable(true);
        // The accept button is the default, so Enter in the password field submits.
        getRootPane().setDefaultButton(acceptButton);
        passwordField.requestFocusInWindow();
        this.toFront();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        passwordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        acceptButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                windowDidClose(evt);
            }
        });

        passwordLabel.setText("Wachtwoord");

        passwordField.setMaximumSize(new java.awt.Dimension(198, 20));
        passwordField.setMinimumSize(new java.awt.Dimension(198, 20));
        passwordField.setPreferredSize(new java.awt.Dimension(198, 20));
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
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(passwordLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 102, GroupLayout.PREFERRED_SIZE)
                        .addComponent(acceptButton)
                        .addGap(94, 94, 94)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(acceptButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }//GEN-END:initComponents

    /**
     * On a match this disposes the static window, the dialog most recently opened by select,
     * rather than referring to this instance.
     */
    private void accept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accept
        char ch[] = passwordField.getPassword();
        String passString = "";
        for(int i=0;i<ch.length;i++) {
            passString = passString+ch[i];
        }
        String hashed = User.hashPwd(passString);
        if(user.password.compareTo(hashed) == 0) {
            selected = true;
            window.dispose();
        }
        else {
            JOptionPane.showMessageDialog(null, option[0], option[1], JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_accept
    
    /**
     * Clears the flag when the dialog closes.
     */
    private void windowDidClose(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_windowDidClose
        selected = false;
    }//GEN-LAST:event_windowDidClose

    /**
     * Blocks until the dialog is disposed because it is modal; the flag is reset before show so a
     * result from an earlier call does not carry over.
     */
    public static boolean select(User u) {
        window = new CheckPassword(u);
        selected = false;
        window.show();

        return(selected);
    }

    public static void refreshAll() {
        if(window != null) {
            window.invalidate();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JPasswordField passwordField;
    // End of variables declaration//GEN-END:variables

}
