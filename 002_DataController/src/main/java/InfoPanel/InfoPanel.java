package InfoPanel;

import Controller.AppController;

import PrintUtilities.PrintUtilities;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Single info window. At most one instance is tracked in window: showObject replaces it, and
 * windowClosed clears it once the frame is disposed.
 */
public class InfoPanel
        extends JFrame
{
    private static final String IMG_DIR = String.format(".Sys%slocal%simg", AppController.fileSeparator, AppController.fileSeparator);
    private static final String LOGO_NAME = "Logo.gif";
    
    private String windowTitle = "FLOCO Info";
    /**
     * Holds the frame opened last by showObject. It is set to null again from windowClosed, so
     * close() and refreshAll() do nothing when it is null.
     */
    public static InfoPanel window = null;
    private JLabel companyLabel;
    private JLabel dateLabel;
    private JLabel expiringLabel;
    private JLabel installationsLabel;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel14;
    private JLabel jLabel16;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLayeredPane layeredPane;
    private JLabel logoLabel;
    private JLabel serialLabel;
    private JLabel statusLabel;
    private JLabel userLabel;
    private JLabel versionLabel;
    private JPanel versionPanel;

    public InfoPanel(String product, String version, String buildDate, String notes, String company, String userName, String licence, String expireDate, String numberOfInstallations, String status)
    {
        JLabel overlay = new JLabel();
        // initComponents must run first because it ends with pack(), which gives logoLabel and
        // layeredPane their real sizes. Before that both are 0x0, and the logo could not be scaled
        // to the label.
        this.initComponents();
        this.initImage(this.logoLabel, IMG_DIR, LOGO_NAME);
        // After pack, the pane spans the window width and is 51 pixels high, as set in the
        // vertical group.
        Dimension containerSize = this.layeredPane.getSize();
        overlay.setSize(containerSize);
        // The opaque overlay paints a solid background under the version row, because versionPanel
        // itself is not opaque.
        overlay.setOpaque(true);
        this.layeredPane.add(overlay, JLayeredPane.DEFAULT_LAYER);
        // Position -1 puts the overlay at the bottom of DEFAULT_LAYER. versionPanel sits on
        // PALETTE_LAYER, which is drawn above it.
        this.layeredPane.setPosition(overlay, -1);
        // Keeps the origin (10, 0) from initComponents but takes the full pane size.
        this.versionPanel.setSize(containerSize);

        this.versionLabel.setText(version);
        this.dateLabel.setText(buildDate);
        this.companyLabel.setText(company);
        this.userLabel.setText(userName);
        this.serialLabel.setText(licence);
        this.expiringLabel.setText(expireDate);
        this.installationsLabel.setText(numberOfInstallations);
        this.statusLabel.setText(status);

        // Centers the frame on screen. This needs the size from pack to compute the position.
        this.setLocationRelativeTo(null);
        this.setFocusable(true);
    }

    private void initComponents()
    {
        this.logoLabel = new JLabel();
        this.jPanel1 = new JPanel();
        this.jLabel1 = new JLabel();
        this.jLabel3 = new JLabel();
        this.jLabel4 = new JLabel();
        this.jLabel2 = new JLabel();
        this.layeredPane = new JLayeredPane();
        this.versionPanel = new JPanel();
        this.jLabel6 = new JLabel();
        this.versionLabel = new JLabel();
        this.jLabel8 = new JLabel();
        this.dateLabel = new JLabel();
        this.jPanel2 = new JPanel();
        this.jLabel7 = new JLabel();
        this.jLabel9 = new JLabel();
        this.jLabel10 = new JLabel();
        this.companyLabel = new JLabel();
        this.userLabel = new JLabel();
        this.serialLabel = new JLabel();
        this.jLabel14 = new JLabel();
        this.expiringLabel = new JLabel();
        this.jLabel16 = new JLabel();
        this.installationsLabel = new JLabel();
        this.statusLabel = new JLabel();
        this.jLabel18 = new JLabel();
        this.jLabel19 = new JLabel();
        this.jLabel20 = new JLabel();

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent evt)
            {
                InfoPanel.this.windowClosed(evt);
            }
        });
        this.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                InfoPanel.this.keyReleased(evt);
            }
        });
        this.jLabel1.setFont(new Font("Helvetica", Font.BOLD, 24));
        this.jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        this.jLabel1.setText("floco");

        this.jLabel3.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.jLabel3.setText("tel: +00 0 000 000 00 - fax: +00 00 000 00 00");

        this.jLabel4.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.jLabel4.setText("e-mail: contact@mail.example");

        this.jLabel2.setFont(new Font("Helvetica", Font.BOLD, 14));
        this.jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        this.jLabel2.setText("Flight Operational Control");

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(123, 123, 123).add(this.jLabel4)).add(jPanel1Layout.createSequentialGroup().add(78, 78, 78).add(this.jLabel3)).add(jPanel1Layout.createSequentialGroup().add(36, 36, 36).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.jLabel1, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE).add(this.jLabel2, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE)))).addContainerGap(40, Short.MAX_VALUE)));

        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(this.jLabel1).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.jLabel2).addPreferredGap(LayoutStyle.UNRELATED).add(this.jLabel3).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel4).addContainerGap()));

        this.versionPanel.setOpaque(false);
        this.jLabel6.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.jLabel6.setText("Version");

        this.versionLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.versionLabel.setText("Version");

        this.jLabel8.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.jLabel8.setText("Release Date");

        this.dateLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.dateLabel.setText("99-99-9999");

        GroupLayout versionPanelLayout = new GroupLayout(this.versionPanel);
        this.versionPanel.setLayout(versionPanelLayout);
        versionPanelLayout.setHorizontalGroup(versionPanelLayout.createParallelGroup(GroupLayout.LEADING).add(versionPanelLayout.createSequentialGroup().addContainerGap().add(this.jLabel6, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.versionLabel, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE).add(76, 76, 76).add(this.jLabel8, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.dateLabel, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE).add(14, 14, 14)));

        versionPanelLayout.setVerticalGroup(versionPanelLayout.createParallelGroup(GroupLayout.LEADING).add(versionPanelLayout.createSequentialGroup().addContainerGap().add(versionPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel6).add(this.versionLabel).add(this.jLabel8).add(this.dateLabel)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        this.layeredPane.add(this.versionPanel);
        // JLayeredPane has no layout manager, so explicit bounds are needed. The size given here
        // is replaced in the constructor with the whole layeredPane size.
        this.versionPanel.setBounds(10, 0, 372, 30);
        // Placed above DEFAULT_LAYER so the overlay added in the constructor stays behind it.
        this.layeredPane.setLayer(this.versionPanel, JLayeredPane.PALETTE_LAYER.intValue());

        // Lowered bevel, with the title centered at the default position.
        this.jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), "Authorization", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 11)));

        this.jLabel7.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.jLabel7.setText("Organization");

        this.jLabel9.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.jLabel9.setText("User");

        this.jLabel10.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.jLabel10.setText("Serial nr");

        this.companyLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.companyLabel.setText("Company name");

        this.userLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.userLabel.setText("User name");

        this.serialLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.serialLabel.setText("Serial nr");

        this.jLabel14.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.jLabel14.setText("Expiring Date");

        this.expiringLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.expiringLabel.setText("99-99-9999");

        this.jLabel16.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.jLabel16.setText("Number of Approved Installations");

        this.installationsLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.installationsLabel.setText("999");

        GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().addContainerGap().add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING).add(this.jLabel10).add(this.jLabel7).add(this.jLabel9)).addPreferredGap(LayoutStyle.RELATED).add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup().add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING).add(jPanel2Layout.createSequentialGroup().add(this.serialLabel, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE).add(this.jLabel14)).add(this.jLabel16)).addPreferredGap(LayoutStyle.RELATED).add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(this.installationsLabel).add(this.expiringLabel))).add(this.companyLabel, GroupLayout.PREFERRED_SIZE, 262, GroupLayout.PREFERRED_SIZE).add(this.userLabel, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel7).add(this.companyLabel)).addPreferredGap(LayoutStyle.RELATED).add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(this.userLabel).add(this.jLabel9)).addPreferredGap(LayoutStyle.RELATED).add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel10).add(this.expiringLabel).add(this.jLabel14).add(this.serialLabel)).addPreferredGap(LayoutStyle.RELATED).add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(this.installationsLabel).add(this.jLabel16)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        this.statusLabel.setFont(new Font("Helvetica", Font.BOLD, 18));
        this.statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.statusLabel.setText("Status");
        this.statusLabel.setOpaque(true);

        this.jLabel18.setFont(new Font("Helvetica", Font.PLAIN, 10));
        this.jLabel18.setText("Copyright notice:");

        this.jLabel19.setFont(new Font("Helvetica", Font.PLAIN, 10));
        this.jLabel19.setText("No part of this software may be copied in any way");

        this.jLabel20.setFont(new Font("Helvetica", Font.PLAIN, 10));
        this.jLabel20.setText("without prior written permission of the authors.");

        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(this.layeredPane)).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(97, 97, 97).add(layout.createParallelGroup(GroupLayout.LEADING).add(this.statusLabel, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE).add(this.jLabel19).add(layout.createSequentialGroup().add(10, 10, 10).add(this.jLabel20)))).add(layout.createSequentialGroup().addContainerGap().add(this.jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(layout.createSequentialGroup().add(158, 158, 158).add(this.jLabel18)).add(layout.createSequentialGroup().addContainerGap().add(this.jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(this.logoLabel, GroupLayout.PREFERRED_SIZE, 396, GroupLayout.PREFERRED_SIZE)).add(0, 0, Short.MAX_VALUE))).addContainerGap()));

        // The logo row is fixed at 86 pixels high and the logo at 396 wide, so the scaled logo
        // becomes 396x86 whatever its source size.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(this.logoLabel, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.layeredPane, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(this.jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(this.statusLabel).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel18).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel19).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel20).addContainerGap(14, Short.MAX_VALUE)));

        this.pack();
    }

    private void keyReleased(KeyEvent evt)
    {
        // Printing happens only when AppController.printWindow() returns true. The frame receives
        // the key because it was made focusable.
        if(AppController.printWindow() && (evt.getKeyCode() == KeyEvent.VK_F12))
        {
            PrintUtilities.printComponent(this);
        }
    }

    private void windowClosed(WindowEvent evt)
    {
        // Runs after dispose, so the next showObject starts a new frame, and close() and
        // refreshAll() ignore the cleared window.
        if(window == this)
        {
            window = null;
        }
    }

    private void closeInstance()
    {
        try
        {
            // dispose() fires windowClosed, which clears window.
            this.dispose();
        }
        catch(Exception e)
        {

            System.out.println("Info exception:" + e.getMessage());
        }
    }

    /**
     * Loads imageName from _path and sets it on imageLabel, scaled to the label's current size. If
     * no readable image is found, the label is left without an icon and nothing is reported.
     */
    private void initImage(JLabel imageLabel, String _path, String imageName)
    {
        /* look for the image relative to the working directory,   */
        /* then in the subdirectories of the working directory     */

        File imageFile = new File(_path);

        BufferedImage image = null, bimage = null;

        /* construct a pathname for the image */

        String icon_imageString = null;
        // A null _path means imageName is looked up in the working directory itself.
        if(_path != null)
        {
            icon_imageString = _path + File.separatorChar + imageName;
        }
        else
        {
            icon_imageString = imageName;
        }

        /* try to include the image from the working directory */

        imageFile = (new File(icon_imageString)).getAbsoluteFile();
        // Fallback: search each directory directly under the working directory for a directory at
        // _path beneath it, and use the first match.
        if(!imageFile.canRead())
        {
            // try another place where the image may reside

            File fwd = new File(".");
            String directoryList[] = fwd.list();
            // Stays null when nothing matches. ImageIO.read below then throws, and the label keeps
            // no icon.
            imageFile = null;
            for(int k = 0; k < directoryList.length; k++)
            {
                File test = new File(directoryList[k]);
                if(test.isDirectory())
                {
                    String dir = directoryList[k];
                    String contents[] = (new File(dir)).list();
                    for(int i = 0; i < contents.length; i++)
                    {
                        if(new File(dir, _path).isDirectory())
                        {
                            icon_imageString = dir + File.separatorChar + _path + File.separatorChar + imageName;

                            imageFile = (new File(icon_imageString)).getAbsoluteFile();
                            break;
                        }
                    }
                    if(imageFile != null)
                    {
                        break;
                    }
                }
            }
        }

        /* use imageFile to read the image */

        try
        {
            // Returns null for a file that is not in a readable image format. An exception, from a
            // missing or null file, is swallowed here and also leaves image null.
            image = ImageIO.read(imageFile);

        }
        catch(Exception e)
        {
        }

        if(image == null)
        {
            return;
        }

        /* make the image fit the imageLabel  */

        Dimension newSize = imageLabel.getSize();

        /* transform the image so that it fits within the imageLabel */
        bimage = getScaledInstance(image, newSize.width, newSize.height, getDefaultConfiguration());

        ImageIcon icon = new ImageIcon(bimage);
        imageLabel.setIcon(icon);
    }

    public static void showObject(String product, String version, String buildDate, String notes, String company, String userName, String licence, String expireDate, String numberOfInstallations, String status)
    {
        // Replaces any open info window instead of stacking a second one.
        if(window != null)
        {
            window.dispose();
        }
        final InfoPanel frame = new InfoPanel(product, version, buildDate, notes, company, userName, licence, expireDate, numberOfInstallations, status);
        window = frame;

        // The frame is built on the caller's thread but shown on the event dispatch thread. The
        // title is set only after the frame is visible.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                frame.setVisible(true);
                frame.setTitle(frame.windowTitle);
            }
        });

    }

    public static void close()
    {
        if(window != null)
        {
            window.closeInstance();
        }

    }

    /**
     * Throws HeadlessException when no display is available.
     */
    public static GraphicsConfiguration getDefaultConfiguration()
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gd.getDefaultConfiguration();
        return gc;
    }

    /* draw the source image scaled to the size of the target image */
    public static BufferedImage copy(BufferedImage source, BufferedImage target)
    {
        Graphics2D g = target.createGraphics();
        // Width and height are scaled separately, so the aspect ratio is not kept. For example, a
        // 200x50 source drawn into a 396x86 target gives sx 1.98 and sy 1.72.
        double sx = (double)target.getWidth() / source.getWidth();
        double sy = (double)target.getHeight() / source.getHeight();
        // Bicubic interpolation gives a smoother result than the default when stretching or
        // shrinking.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        g.drawRenderedImage(source, AffineTransform.getScaleInstance(sx, sy));

        g.dispose();
        return target;
    }

    public static BufferedImage getScaledInstance(BufferedImage img, int targetWidth, int targetHeight, GraphicsConfiguration c)
    {
        // Keeps the source transparency (OPAQUE, BITMASK or TRANSLUCENT) so transparent GIF pixels
        // stay transparent in the copy.
        int type = img.getColorModel().getTransparency();

        // A null configuration falls back to the default screen's configuration.
        if(c == null)
        {
            c = getDefaultConfiguration();
        }
        // createCompatibleImage rejects a width or height of 0 or less with
        // IllegalArgumentException, so the target size must be positive.
        return copy(img, c.createCompatibleImage(targetWidth, targetHeight, type));

    }

    public static void refreshAll()
    {
        if(window != null)
        {
            // Only marks the frame invalid. Nothing is laid out or repainted until the next
            // validate.
            window.invalidate();
        }
    }

}
