/*
 * Shows a modal dialog with two centered text lines, a text field and an Accept button, and
 * returns the text the user typed. doDialog creates the dialog on a new JFrame, clears the static
 * selected, blocks in show() until the dialog closes, then disposes that frame and returns
 * selected. accept stores the field text in selected before disposing the dialog. Closing the
 * window any other way leaves selected null.
 */
package DataController.PrintController;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PrintDialog extends JDialog
{

    /**
     * Result slot shared through the class: accept writes it, and doDialog reads it after the
     * modal show() returns.
     */
    private static String selected;

    private String title;
    private String line1;
    private String line2;
    private int length;

    /**
     * Holds the dialog most recently created by doDialog.
     */
    public static PrintDialog instance;

    private JButton acceptButton;
    private JLabel text1Label;
    private JLabel text2Label;
    private JTextField textField;

    /**
     * initComponents has to run first, because it creates the labels that receive line1 and line2.
     */
    public PrintDialog (Frame parent, boolean modal,String title,String line1,String line2,int length)
    {
        super(parent, modal);
        initComponents();
        this.title = title;
        this.line1 = line1;
        this.line2 = line2;
        this.length = length;
        text1Label.setText(this.line1);
        text2Label.setText(this.line2);
        this.setTitle(this.title);
        // A null argument centers the dialog on the screen.
        this.setLocationRelativeTo(null);
    }


    private void initComponents()
    {

        text1Label = new JLabel();
        text2Label = new JLabel();
        textField = new JTextField();
        acceptButton = new JButton();

        // DISPOSE_ON_CLOSE lets the window's close button also end the modal show(), with selected
        // still null.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);

        text1Label.setHorizontalAlignment(SwingConstants.CENTER);
        text1Label.setText("jLabel1");

        text2Label.setHorizontalAlignment(SwingConstants.CENTER);
        text2Label.setText("jLabel1");

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                accept(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The labels and the field start 380 pixels wide and can stretch, while the button stays
        // at the trailing edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(text1Label, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                                        .add(text2Label, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                                        .add(textField, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                                        .add(GroupLayout.TRAILING, acceptButton))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(text1Label)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(text2Label)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(acceptButton)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();

    }

    private void accept(ActionEvent evt)
    {
        // The text is saved before dispose, because doDialog reads it only after the dialog
        // closes.
        selected = textField.getText();
        this.dispose();
    }

    public static String doDialog (String title,String line1,String line2,int length)
    {
        // The new JFrame serves only as the owner of the modal dialog.
        instance = new PrintDialog(new javax.swing.JFrame(), true,title,line1,line2,length);
        selected = null;
        // The dialog is modal, so this call blocks until accept or the close button disposes it.
        instance.show();
        // Disposes the temporary owner frame created above.
        instance.getOwner().dispose();
        return selected;
    }


}
