/*
 * Builds an information window showing a logo, fixed contact text, a version and date row,
 * authorization details and a status line, and keeps the frame most recently opened through
 * showObject in the static field window. showObject disposes any earlier frame, then runs the
 * constructor: initComponents creates and lays out every component and packs the frame, initImage
 * loads the logo and scales it to the packed label, and the constructor's own code fills the value
 * labels. The frame is then made visible and titled on the event thread. Closing clears window
 * through windowClosed, F12 may print the frame, and the static helpers resize images with bicubic
 * interpolation.
 */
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

public class InfoPanel
        extends JFrame
{
    /**
     * Relative directory made of the components .Sys, local and img, joined with
     * AppController.fileSeparator; initImage appends File.separatorChar and LOGO_NAME, and
     * resolves the result against the working directory.
     */
    private static final String IMG_DIR = String.format(".Sys%slocal%simg", AppController.fileSeparator, AppController.fileSeparator);
    private static final String LOGO_NAME = "Logo.gif";
    
    /**
     * Applied only in the runnable queued by showObject, so a frame built directly through the
     * constructor gets no title.
     */
    private String windowTitle = "FLOCO Info";
    /**
     * Set by showObject to each frame it creates and reset to null by windowClosed only when that
     * same frame closes; close and refreshAll act on it and do nothing while it is null.
     */
    public static InfoPanel window = null;
    private JLabel companyLabel;
    private JLabel dateLabel;
    private JLabel expiringLabel;
    private JLabel installationsLabel;
    private JLabel productLabel;
    private JLabel serialCaption;
    private JLabel expiringCaption;
    private JLabel installationsCaption;
    private JLabel copyrightLabel;
    private JLabel copyrightLine1Label;
    private JLabel subtitleLabel;
    private JLabel copyrightLine2Label;
    private JLabel phoneLabel;
    private JLabel mailLabel;
    private JLabel versionCaption;
    private JLabel companyCaption;
    private JLabel dateCaption;
    private JLabel userCaption;
    private JPanel addressPanel;
    private JPanel authorizationPanel;
    private JLayeredPane layeredPane;
    private JLabel logoLabel;
    private JLabel serialLabel;
    private JLabel statusLabel;
    private JLabel userLabel;
    private JLabel versionLabel;
    private JPanel versionPanel;

    /**
     * initComponents must run first, because it creates the labels and calls pack; the logo
     * scaling and the overlay sizing both read component sizes that exist only after pack. The
     * value labels are filled last, replacing the placeholder texts set during layout.
     */
    public InfoPanel(String product, String version, String buildDate, String notes, String company, String userName, String licence, String expireDate, String numberOfInstallations, String status)
    {
        JLabel overlay = new JLabel();
        this.initComponents();
        this.initImage(this.logoLabel, IMG_DIR, LOGO_NAME);
        Dimension containerSize = this.layeredPane.getSize();
        overlay.setSize(containerSize);
        overlay.setOpaque(true);
        this.layeredPane.add(overlay, JLayeredPane.DEFAULT_LAYER);
        // Position -1 puts the opaque overlay at the bottom of DEFAULT_LAYER; versionPanel sits on
        // the higher PALETTE_LAYER and is transparent, so the overlay paints a solid background
        // behind the version row.
        this.layeredPane.setPosition(overlay, -1);
        // Stretches the version row from its initial 372 by 30 bounds to the full packed size of
        // the layered pane.
        this.versionPanel.setSize(containerSize);

        this.versionLabel.setText(version);
        this.dateLabel.setText(buildDate);
        this.companyLabel.setText(company);
        this.userLabel.setText(userName);
        this.serialLabel.setText(licence);
        this.expiringLabel.setText(expireDate);
        this.installationsLabel.setText(numberOfInstallations);
        this.statusLabel.setText(status);

        // A null argument centers the frame on the screen; this needs the size set by pack.
        this.setLocationRelativeTo(null);
        // Lets the frame take keyboard focus so the key listener can receive the F12 release
        // handled in keyReleased.
        this.setFocusable(true);
    }

    /**
     * Creates every component, sets fonts and placeholder texts, builds three GroupLayouts
     * (address panel, version row, authorization panel) plus the content pane layout, and ends
     * with pack. Fixed pixel widths and gaps in the layouts set where each label appears.
     */
    private void initComponents()
    {
        this.logoLabel = new JLabel();
        this.addressPanel = new JPanel();
        this.productLabel = new JLabel();
        this.phoneLabel = new JLabel();
        this.mailLabel = new JLabel();
        this.subtitleLabel = new JLabel();
        this.layeredPane = new JLayeredPane();
        this.versionPanel = new JPanel();
        this.versionCaption = new JLabel();
        this.versionLabel = new JLabel();
        this.dateCaption = new JLabel();
        this.dateLabel = new JLabel();
        this.authorizationPanel = new JPanel();
        this.companyCaption = new JLabel();
        this.userCaption = new JLabel();
        this.serialCaption = new JLabel();
        this.companyLabel = new JLabel();
        this.userLabel = new JLabel();
        this.serialLabel = new JLabel();
        this.expiringCaption = new JLabel();
        this.expiringLabel = new JLabel();
        this.installationsCaption = new JLabel();
        this.installationsLabel = new JLabel();
        this.statusLabel = new JLabel();
        this.copyrightLabel = new JLabel();
        this.copyrightLine1Label = new JLabel();
        this.copyrightLine2Label = new JLabel();

        // Disposing on close makes the window raise its closed event, which windowClosed uses to
        // clear the static reference.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.addWindowListener(new WindowAdapter()
        {
            // Forwards to the private windowClosed method, which compares the closing frame with
            // window.
            public void windowClosed(WindowEvent evt)
            {
                InfoPanel.this.windowClosed(evt);
            }
        });
        this.addKeyListener(new KeyAdapter()
        {
            // Forwards every key release to keyReleased, which acts only on F12.
            public void keyReleased(KeyEvent evt)
            {
                InfoPanel.this.keyReleased(evt);
            }
        });
        this.productLabel.setFont(new Font("Helvetica", Font.BOLD, 24));
        this.productLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.productLabel.setText("floco");

        this.phoneLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.phoneLabel.setText("tel: +00 0 000 000 00 - fax: +00 00 000 00 00");

        this.mailLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.mailLabel.setText("e-mail: contact@mail.example");

        this.subtitleLabel.setFont(new Font("Helvetica", Font.BOLD, 14));
        this.subtitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.subtitleLabel.setText("Flight Operational Control");

        GroupLayout addressPanelLayout = new GroupLayout(this.addressPanel);
        this.addressPanel.setLayout(addressPanelLayout);
        // Each text line gets its own fixed left indent: mail 123, phone 78, and product and
        // subtitle 36 at a fixed width of 310. A trailing gap of at least 40 can stretch.
        addressPanelLayout.setHorizontalGroup(addressPanelLayout.createParallelGroup(GroupLayout.LEADING).add(addressPanelLayout.createSequentialGroup().add(addressPanelLayout.createParallelGroup(GroupLayout.LEADING).add(addressPanelLayout.createSequentialGroup().add(123, 123, 123).add(this.mailLabel)).add(addressPanelLayout.createSequentialGroup().add(78, 78, 78).add(this.phoneLabel)).add(addressPanelLayout.createSequentialGroup().add(36, 36, 36).add(addressPanelLayout.createParallelGroup(GroupLayout.LEADING).add(this.productLabel, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE).add(this.subtitleLabel, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE)))).addContainerGap(40, Short.MAX_VALUE)));

        // Only the gap between product and subtitle can grow, so any extra height opens space
        // between those two lines.
        addressPanelLayout.setVerticalGroup(addressPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, addressPanelLayout.createSequentialGroup().addContainerGap().add(this.productLabel).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.subtitleLabel).addPreferredGap(LayoutStyle.UNRELATED).add(this.phoneLabel).addPreferredGap(LayoutStyle.RELATED).add(this.mailLabel).addContainerGap()));

        // Transparent so the opaque overlay the constructor places under it shows through.
        this.versionPanel.setOpaque(false);
        this.versionCaption.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.versionCaption.setText("Version");

        this.versionLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
        // Placeholder; the constructor replaces it with the version argument, as it does for the
        // date, company, user, serial, expiry, installations and status labels.
        this.versionLabel.setText("Version");

        this.dateCaption.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.dateCaption.setText("Release Date");

        this.dateLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.dateLabel.setText("99-99-9999");

        GroupLayout versionPanelLayout = new GroupLayout(this.versionPanel);
        this.versionPanel.setLayout(versionPanelLayout);
        // Fixed widths: caption 42, version 86, then a 76 gap, date caption 70, date 62, then 14
        // at the end.
        versionPanelLayout.setHorizontalGroup(versionPanelLayout.createParallelGroup(GroupLayout.LEADING).add(versionPanelLayout.createSequentialGroup().addContainerGap().add(this.versionCaption, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.versionLabel, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE).add(76, 76, 76).add(this.dateCaption, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.dateLabel, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE).add(14, 14, 14)));

        // All four labels share one baseline row; the bottom gap stretches.
        versionPanelLayout.setVerticalGroup(versionPanelLayout.createParallelGroup(GroupLayout.LEADING).add(versionPanelLayout.createSequentialGroup().addContainerGap().add(versionPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(this.versionCaption).add(this.versionLabel).add(this.dateCaption).add(this.dateLabel)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // JLayeredPane lays out nothing itself, so the version row's position and size come from
        // the explicit bounds and the constructor's setSize.
        this.layeredPane.add(this.versionPanel);
        this.versionPanel.setBounds(10, 0, 372, 30);
        this.layeredPane.setLayer(this.versionPanel, JLayeredPane.PALETTE_LAYER.intValue());

        // Lowered bevel, with the title centered at the default position.
        this.authorizationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), "Authorization", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 11)));

        this.companyCaption.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.companyCaption.setText("Organization");

        this.userCaption.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.userCaption.setText("User");

        this.serialCaption.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.serialCaption.setText("Serial nr");

        this.companyLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.companyLabel.setText("Company name");

        this.userLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.userLabel.setText("User name");

        this.serialLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.serialLabel.setText("Serial nr");

        this.expiringCaption.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.expiringCaption.setText("Expiring Date");

        this.expiringLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.expiringLabel.setText("99-99-9999");

        this.installationsCaption.setFont(new Font("Helvetica", Font.PLAIN, 11));
        this.installationsCaption.setText("Number of Approved Installations");

        this.installationsLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
        this.installationsLabel.setText("999");

        GroupLayout authorizationPanelLayout = new GroupLayout(this.authorizationPanel);
        this.authorizationPanel.setLayout(authorizationPanelLayout);
        // Captions form a right-aligned column. Serial number (148 wide) and the expiry caption
        // share a row with a gap of at least 15 that can stretch. The installations caption aligns
        // to that caption's trailing edge, and the expiry and installations values form a
        // left-aligned column after them.
        authorizationPanelLayout.setHorizontalGroup(authorizationPanelLayout.createParallelGroup(GroupLayout.LEADING).add(authorizationPanelLayout.createSequentialGroup().addContainerGap().add(authorizationPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(this.serialCaption).add(this.companyCaption).add(this.userCaption)).addPreferredGap(LayoutStyle.RELATED).add(authorizationPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, authorizationPanelLayout.createSequentialGroup().add(authorizationPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(authorizationPanelLayout.createSequentialGroup().add(this.serialLabel, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE).add(this.expiringCaption)).add(this.installationsCaption)).addPreferredGap(LayoutStyle.RELATED).add(authorizationPanelLayout.createParallelGroup(GroupLayout.LEADING).add(this.installationsLabel).add(this.expiringLabel))).add(this.companyLabel, GroupLayout.PREFERRED_SIZE, 262, GroupLayout.PREFERRED_SIZE).add(this.userLabel, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // Four baseline rows: company, user, serial with expiry, and installations.
        authorizationPanelLayout.setVerticalGroup(authorizationPanelLayout.createParallelGroup(GroupLayout.LEADING).add(authorizationPanelLayout.createSequentialGroup().add(authorizationPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(this.companyCaption).add(this.companyLabel)).addPreferredGap(LayoutStyle.RELATED).add(authorizationPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(this.userLabel).add(this.userCaption)).addPreferredGap(LayoutStyle.RELATED).add(authorizationPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(this.serialCaption).add(this.expiringLabel).add(this.expiringCaption).add(this.serialLabel)).addPreferredGap(LayoutStyle.RELATED).add(authorizationPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(this.installationsLabel).add(this.installationsCaption)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        this.statusLabel.setFont(new Font("Helvetica", Font.BOLD, 18));
        this.statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.statusLabel.setText("Status");
        // Made opaque so the status text shows over a filled background.
        this.statusLabel.setOpaque(true);

        this.copyrightLabel.setFont(new Font("Helvetica", Font.PLAIN, 10));
        this.copyrightLabel.setText("Copyright notice:");

        this.copyrightLine1Label.setFont(new Font("Helvetica", Font.PLAIN, 10));
        this.copyrightLine1Label.setText("No part of this software may be copied in any way");

        this.copyrightLine2Label.setFont(new Font("Helvetica", Font.PLAIN, 10));
        this.copyrightLine2Label.setText("without prior written permission of the authors.");

        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(this.layeredPane)).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(97, 97, 97).add(layout.createParallelGroup(GroupLayout.LEADING).add(this.statusLabel, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE).add(this.copyrightLine1Label).add(layout.createSequentialGroup().add(10, 10, 10).add(this.copyrightLine2Label)))).add(layout.createSequentialGroup().addContainerGap().add(this.authorizationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(layout.createSequentialGroup().add(158, 158, 158).add(this.copyrightLabel)).add(layout.createSequentialGroup().addContainerGap().add(this.addressPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(this.logoLabel, GroupLayout.PREFERRED_SIZE, 396, GroupLayout.PREFERRED_SIZE)).add(0, 0, Short.MAX_VALUE))).addContainerGap()));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(this.logoLabel, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.addressPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.layeredPane, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(this.authorizationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(this.statusLabel).addPreferredGap(LayoutStyle.RELATED).add(this.copyrightLabel).addPreferredGap(LayoutStyle.RELATED).add(this.copyrightLine1Label).addPreferredGap(LayoutStyle.RELATED).add(this.copyrightLine2Label).addContainerGap(14, Short.MAX_VALUE)));

        // Sizing and laying out the frame here gives logoLabel its 396 by 86 size and gives
        // layeredPane the size the constructor reads.
        this.pack();
    }

    /**
     * Prints the whole frame, including its decorations as passed to printComponent, when F12 is
     * released.
     */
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
        // Compares identity so that a frame replaced by a newer one does not clear the reference
        // to the newer one: after showObject disposes frame A and stores frame B, A's closed event
        // leaves window pointing at B.
        if(window == this)
        {
            window = null;
        }
    }

    /**
     * Disposes the frame and reports any exception on standard output instead of passing it on;
     * the static reference is cleared afterwards through windowClosed.
     */
    private void closeInstance()
    {
        try
        {
            this.dispose();
        }
        catch(Exception e)
        {

            System.out.println("Info exception:" + e.getMessage());
        }
    }

    /**
     * First tries _path/imageName against the working directory. If that file cannot be read, it
     * looks through the entries of the working directory for the first directory that has _path
     * beneath it, and uses dir/_path/imageName there without checking it can be read. If nothing
     * loads, the method returns and the label keeps no icon.
     */
    private void initImage(JLabel imageLabel, String _path, String imageName)
    {
        /* look for the image relative to the working directory,   */
        /* then in the subdirectories of the working directory     */

        File imageFile = new File(_path);

        BufferedImage image = null, scaledImage = null;

        /* construct a pathname for the image */

        String imagePath = null;
        if(_path != null)
        {
            imagePath = _path + File.separatorChar + imageName;
        }
        else
        {
            imagePath = imageName;
        }

        /* try to include the image from the working directory */

        imageFile = (new File(imagePath)).getAbsoluteFile();
        // Fallback: search each directory directly under the working directory for a directory at
        // _path beneath it, and use the first match.
        if(!imageFile.canRead())
        {
            // try another place where the image may reside

            File workingDir = new File(".");
            // Names are relative, so new File(name) below resolves them against the working
            // directory, the same place this listing came from.
            String directoryList[] = workingDir.list();
            imageFile = null;
            for(int k = 0; k < directoryList.length; k++)
            {
                File test = new File(directoryList[k]);
                if(test.isDirectory())
                {
                    String dir = directoryList[k];
                    String contents[] = (new File(dir)).list();
                    // The test inside depends only on dir, so the first pass decides the match; a
                    // directory with no entries is never tested.
                    for(int i = 0; i < contents.length; i++)
                    {
                        if(new File(dir, _path).isDirectory())
                        {
                            imagePath = dir + File.separatorChar + _path + File.separatorChar + imageName;

                            imageFile = (new File(imagePath)).getAbsoluteFile();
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
            // If imageFile is still null, or no reader accepts the file, the exception is
            // swallowed or the result is null; both cases end in the early return below.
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
        scaledImage = getScaledInstance(image, newSize.width, newSize.height, getDefaultConfiguration());

        // The image is stretched to the label's packed size, 396 by 86 from the content layout,
        // whatever the source proportions.
        imageLabel.setIcon(new ImageIcon(scaledImage));
    }

    /**
     * Runs the constructor on the calling thread and stores the new frame in window before the
     * visibility call is queued; setVisible and setTitle then run on the event dispatch thread, in
     * that order.
     */
    public static void showObject(String product, String version, String buildDate, String notes, String company, String userName, String licence, String expireDate, String numberOfInstallations, String status)
    {
        if(window != null)
        {
            window.dispose();
        }
        // The product and notes arguments are passed on to the constructor.
        final InfoPanel frame = new InfoPanel(product, version, buildDate, notes, company, userName, licence, expireDate, numberOfInstallations, status);
        window = frame;

        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                frame.setVisible(true);
                frame.setTitle(frame.windowTitle);
            }
        });

    }

    /**
     * Does not clear window itself; the field becomes null when the frame's closed event reaches
     * windowClosed.
     */
    public static void close()
    {
        if(window != null)
        {
            window.closeInstance();
        }

    }

    /**
     * Graphics configuration of the default screen device, used by initImage and as the fallback
     * in getScaledInstance.
     */
    public static GraphicsConfiguration getDefaultConfiguration()
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        return gd.getDefaultConfiguration();
    }

    /* draw the source image scaled to the size of the target image */
    public static BufferedImage copy(BufferedImage source, BufferedImage target)
    {
        // The caller owns target and receives it back with the scaled source drawn into it; the
        // Graphics2D is released before returning.
        Graphics2D g = target.createGraphics();
        // Separate factors per axis, so proportions follow the target: a 200 by 50 source drawn
        // into 396 by 86 gives sx 1.98 and sy 1.72. The double cast keeps the fraction, since 396
        // / 200 in int arithmetic would be 1.
        double sx = (double)target.getWidth() / source.getWidth();
        double sy = (double)target.getHeight() / source.getHeight();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // The transform maps the whole source onto the target's full width and height.
        g.drawRenderedImage(source, AffineTransform.getScaleInstance(sx, sy));

        g.dispose();
        return target;
    }

    public static BufferedImage getScaledInstance(BufferedImage img, int targetWidth, int targetHeight, GraphicsConfiguration c)
    {
        // The transparency constant (opaque, bitmask or translucent) of the source's color model,
        // passed on so the new image keeps the same kind of alpha.
        int type = img.getColorModel().getTransparency();

        if(c == null)
        {
            c = getDefaultConfiguration();
        }
        // Creates a blank image of the requested size that is compatible with the screen, then
        // lets copy draw the scaled source into it.
        return copy(img, c.createCompatibleImage(targetWidth, targetHeight, type));

    }

    /**
     * Only marks the current frame as needing layout; no validate or repaint call is made here.
     */
    public static void refreshAll()
    {
        if(window != null)
        {
            window.invalidate();
        }
    }

}
