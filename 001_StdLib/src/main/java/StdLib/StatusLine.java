/*
 * Shows a message in a Swing text field, coloured by severity, and beeps for errors.
 */
package StdLib;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JTextField;

public class StatusLine {

    public static final int ERROR   = 2;
    public static final int WARNING = 1;
    public static final int REMARK  = 0;
    
    private static Color errorColor = new Color(255, 110, 0);
    private static Color warningColor = new Color(210,170,45);
    private static Color remarkColor = new Color(102, 204, 0);

    /**
     * An unknown category keeps the field's current colour but still sets the text.
     */
    public static void setText(JTextField p_line, String p_message, int p_category){
        switch(p_category){
        case ERROR: 
                p_line.setForeground(errorColor);
                Toolkit.getDefaultToolkit().beep();
                break;
        case WARNING: 
                p_line.setForeground(warningColor);
                break;
        case REMARK: 
                p_line.setForeground(remarkColor);
                break;
        }
        p_line.setText(p_message);
    }
}
