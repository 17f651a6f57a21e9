/*
 * Modal login dialog: showObject builds a new dialog, clears the stored answer and blocks in
 * show() until Accept stores {name, password} and disposes the dialog, then returns that pair. The
 * dialog and the answer are static, so one login dialog is served at a time. Closing the window
 * instead of pressing Accept ends the program. Label texts come from option and the title from
 * AppController.option.
 */
package Controller;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Modal login dialog. It returns the user name and password as typed; AppController.login checks
 * them against the stored user.
 */
public class Login extends javax.swing.JDialog {
    /**
     * The dialog shown by the last showObject; accept disposes it and refreshAll invalidates it.
     */
    private static Login window;
    /**
     * The answer of the current showObject, reset to two nulls before each show.
     */
    private static String[] data = new String[]{null, null};

    /**
     * Label texts, read when the components are built, so a change only affects dialogs made
     * afterwards.
     */
    public static String[] option = {
        "Gebruiker",
        "Wachtwoord"
    };

    public Login() {
        initComponents();
        // The title is entry 4 of AppController.option.
        setTitle(AppController.option[4]);
        setLocationRelativeTo(null);
        setFocusable(true);
        // Pressing Enter in either field triggers Accept.
        getRootPane().setDefaultButton(acceptButton);
        userNameField.requestFocusInWindow();
        this.toFront();
    }

    private void initComponents() {
        userNameLabel = new javax.swing.JLabel();
        userNameField = new javax.swing.JTextField();
        passwordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        acceptButton = new javax.swing.JButton();

        // The closing listener runs before the dispose and exits the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        // Being modal makes show() in showObject block until the dialog is disposed.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                windowIsClosing(evt);
            }
        });

        userNameLabel.setText(option[0]);

        // Both fields are fixed at 198 by 20; the layout asks for their preferred size, so they
        // never stretch.
        userNameField.setMaximumSize(new java.awt.Dimension(198, 20));
        userNameField.setMinimumSize(new java.awt.Dimension(198, 20));
        userNameField.setPreferredSize(new java.awt.Dimension(198, 20));
        passwordLabel.setText(option[1]);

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
        // Labels sit in one column aligned right, the fields in the next, and Accept is placed
        // below with a fixed gap of 105 to its right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(userNameLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(passwordLabel, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(acceptButton)
                .addGap(105, 105, 105))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userNameLabel)
                    .addComponent(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(acceptButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }

    private void accept(java.awt.event.ActionEvent evt) {
        // The password is handed back as typed; hashing and the comparison are done by the caller.
        data = new String[]{userNameField.getText(), new String(passwordField.getPassword())};
        // Disposing ends the blocking show in showObject, which then returns data.
        window.dispose();
    }

    private void windowIsClosing(java.awt.event.WindowEvent evt) {
        // AppController.login asks again while no name is given, so closing the dialog ends the
        // program, as the other refused logins do.
        System.exit(0);
    }

    /**
     * Blocks until the modal dialog is gone and returns {userName, password}.
     */
    public static String[] showObject() {
        window = new Login();
        // The reset keeps an answer from an earlier call from being returned.
        data = new String[]{null, null};
        window.show();

        return(data);
    }

    /**
     * Does nothing before the first showObject, when there is no dialog yet.
     */
    public static void refreshAll() {
        if(window != null) {
            window.invalidate();
        }
    }

    private javax.swing.JButton acceptButton;
    private javax.swing.JLabel userNameLabel;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JTextField userNameField;

}
