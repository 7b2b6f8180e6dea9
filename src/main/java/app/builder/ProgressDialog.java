/*
 * Shows a fixed 300 by 50 window with one text label that reads a building notice until setMessage
 * replaces it; window events are enabled and then swallowed, so the close control does nothing.
 */
package app.builder;

import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class ProgressDialog extends JDialog {
	JLabel messageLabel = new JLabel();

	/**
	 * Constructor.
	 */
	public ProgressDialog() {
		// Enabling window events routes them to processWindowEvent, whose empty body drops them.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			initComponents();
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	/**
	 * Initialize components.
	 */
	private void initComponents() throws Exception {
		messageLabel.setText("Building...");
		messageLabel.setBounds(new Rectangle(4, 1, 383, 23));
		getContentPane().setLayout(null);
		this.setSize(300, 50);
		this.setResizable(false);
		this.setTitle("Build...");
		this.getContentPane().add(messageLabel, null);
	}

	/**
	 * Ignore window events, so the user cannot close this dialog.
	 */
	protected void processWindowEvent(WindowEvent e) {
	}

	/**
	 * Set a message.
	 * @param message message.
	 */
	public void setMessage(String message) {
		this.messageLabel.setText(message);
	}
}
