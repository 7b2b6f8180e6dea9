/*
 * Shows a small fixed-size window with text labels beside an image and disposes itself when OK is
 * pressed or the window is closed. The constructor enables window events so that
 * processWindowEvent sees close requests, then builds and places the components. Any exception
 * from building is printed and the dialog is still constructed, but setSize runs only if building
 * finishes.
 */
package app.builder;

import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AboutDialog extends JDialog
{
    JLabel versionLabel = new JLabel();
    JLabel titleLabel = new JLabel();
    JLabel copyrightLabel = new JLabel();
    JLabel companyLabel = new JLabel();
    JButton okButton = new JButton();
    JLabel imageLabel = new JLabel();

    public AboutDialog()
    {
        // Without this mask, processWindowEvent would not receive window events unless a
        // WindowListener were registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            initComponents();
            setSize(250,200);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponents() throws Exception
    {
        versionLabel.setText("Version 1.1");
        versionLabel.setBounds(new Rectangle(127, 25, 148, 17));
        this.setResizable(false);
        // A null layout means only the setBounds rectangles place the components. The text column
        // starts at x=127, just right of the image, which spans x 6 to 118.
        this.getContentPane().setLayout(null);
        titleLabel.setText("DoJa Builder");
        titleLabel.setBounds(new Rectangle(127, 7, 147, 20));
        copyrightLabel.setText("Copyright(c) 2002");
        copyrightLabel.setBounds(new Rectangle(127, 63, 149, 18));
        companyLabel.setText("builder-studio.example");
        companyLabel.setBounds(new Rectangle(127, 81, 139, 21));
        okButton.setText("OK");
        okButton.setBounds(new Rectangle(80, 130, 87, 29));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        imageLabel.setBounds(new Rectangle(6, 9, 112, 104));
        this.getContentPane().add(okButton, null);
        this.getContentPane().add(companyLabel, null);
        this.getContentPane().add(titleLabel, null);
        this.getContentPane().add(versionLabel, null);
        this.getContentPane().add(copyrightLabel, null);
        this.getContentPane().add(imageLabel, null);
        // The image is looked up on the classpath relative to this class's package.
        imageLabel.setIcon(new ImageIcon(getClass().getResource("mi.gif")));
        this.setTitle("About...");
    }

    // Overridden so the dialog is disposed when the window is closed
    protected void processWindowEvent(WindowEvent e) {
        // Disposing here, and then passing the event to super, still lets any registered
        // WindowListeners see the closing event.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            close();
        }
        super.processWindowEvent(e);
    }

    void close()
    {
        dispose();
    }
    
    /**
     * OK only disposes the dialog; nothing is reported back to the caller.
     */
    void onOk(ActionEvent e)
    {
        close();
    }
}
