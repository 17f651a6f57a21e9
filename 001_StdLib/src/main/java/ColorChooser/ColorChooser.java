/*
 * Shows a modal Swing color picker and hands the chosen color back to static callers. Each
 * selectColor call builds a new dialog owned by a throwaway frame, blocks in show() until the
 * dialog is disposed, then disposes that frame. The Accept button copies the picked red, green and
 * blue into the shared static rgb array, which both selectColor variants read after the dialog
 * closes.
 */
package ColorChooser;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ColorChooser extends JDialog {

    static ColorChooser instance;
    /**
     * Shared by every dialog and both selectColor methods. It starts as black and keeps the last
     * accepted color, so closing a dialog without Accept leaves the earlier values in place.
     */
    static int[] rgb = {0, 0, 0};

    public ColorChooser(java.awt.Frame parent, boolean modal, Color initialColor) {
        super(parent, modal);
        initComponents();
        colorChooser.setColor(initialColor);
        // Passing null centers the dialog on the screen rather than on the parent frame.
        setLocationRelativeTo(null);
    }

    private JColorChooser colorChooser;
    private JButton acceptButton;

    private void initComponents() {

        colorChooser = new JColorChooser();
        acceptButton = new JButton();

        // Closing the window disposes it, which also ends the blocking show() call in selectColor
        // without touching rgb.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, colorChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(acceptButton)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.LEADING, layout.createSequentialGroup()
                .add(colorChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(acceptButton, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                .addContainerGap())
        );
        pack();
    }

    private void accept(java.awt.event.ActionEvent evt) {
        Color selectedColor = colorChooser.getColor();
        rgb[0] = selectedColor.getRed();
        rgb[1] = selectedColor.getGreen();
        rgb[2] = selectedColor.getBlue();
        // Disposing the modal dialog releases the show() call waiting in selectColor.
        dispose();
    }

    public static int[] selectColor(int red, int green, int blue) {
        // Each component must be in 0..255, or the Color constructor throws
        // IllegalArgumentException.
        Color initialColor = new Color(red, green, blue);
        // Modal is true, so show() below does not return until accept or closing the window
        // disposes the dialog.
        instance = new ColorChooser(new javax.swing.JFrame(), true, initialColor);
        instance.show();
        instance.getOwner().dispose();
        // Returns the shared array itself, so a later selectColor call changes values a caller
        // still holds.
        return rgb;
    }

    public static Color selectColor(Color initialColor) {
        instance = new ColorChooser(new javax.swing.JFrame(), true, initialColor);
        instance.show();
        instance.getOwner().dispose();
        return new Color(rgb[0], rgb[1], rgb[2]);
    }

}
