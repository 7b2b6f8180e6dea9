/*
 * Starts the builder. It sets the system look and feel, reads DoJaBuilder.ini and enforces the run
 * counter kept under key z. It then opens the main frame at the saved bounds; on exit it writes
 * the counter and bounds back and ends the process.
 */
package app.launcher;

import app.builder.BuilderFrame;
import app.core.IniFile;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Launcher for the DoJaBuilder.
 */
public class Launcher {
	/** Application name. */
	public static final String appName = "DoJaBuilder";
	/** Application title. */
	public static final String appTitle = "DoJa Builder";
	/** Application version. */
	public static final String appVersion = "1.1";
	/** Property file(*.ini) name. */
	private static final String iniFileName = "DoJaBuilder.ini";
	/** Main dialog. */
	private BuilderFrame mainDialog;
	/** Remaining number of the executable time. */
	private int remainingRuns = Integer.MAX_VALUE;
	/** Debug mode. */
	private final static boolean debug = false;

	/**
	 * Main method.
	 * @param args arguments.
	 */
	public static void main(String[] args) {
		try{
			// A look-and-feel failure is only printed, and startup goes on with the default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}catch(Exception e){
			e.printStackTrace();
		}
		new Launcher();
	}

	/**
	 * Constructor.
	 */
	public Launcher() {
		try{
			HashMap props = new IniFile(iniFileName);
			try{
				// A missing or non-numeric z throws NumberFormatException into the inner catch.
				// Values 1 to 5 start the program, while 0 or anything above 5 stops it; for
				// example, z=3 runs and 2 is written back on exit.
				remainingRuns = Integer.parseInt((String)props.get("z"));
				if(remainingRuns == 0 || remainingRuns >5){
					JOptionPane.showMessageDialog(null, "Please purchase a license!!", appTitle + " - Please purchase a license!!", JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
				// The decrement exists only in memory until saveBoundsAndExit saves it.
				remainingRuns--;
				int x = Integer.parseInt((String)props.get("x"));
				int y = Integer.parseInt((String)props.get("y"));
				int width = Integer.parseInt((String)props.get("width"));
				int height = Integer.parseInt((String)props.get("height"));

				// Argument correction.
				Dimension currentDimension = Toolkit.getDefaultToolkit().getScreenSize();
				// Only an origin beyond the screen is reset to 0; width and height are used as
				// saved.
				if(x > currentDimension.width) x = 0;
				if(y > currentDimension.height) y = 0;

				// Create and display the main dialog.
				mainDialog = new BuilderFrame(this);
				mainDialog.setBounds(x, y, width, height);
				mainDialog.show();
			}catch(Exception e2){
				JOptionPane.showMessageDialog(null, "The contents of a property file are inaccurate.", appTitle + " - Error", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "An " + iniFileName + " file is not found.", appTitle + " - Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}

	/**
	 * Save the dialog bound(x, y, width, height) and exit.
	 */
	public void saveBoundsAndExit() {
		try{
			// The file is re-read so that keys written by SettingsDialog survive, and only these
			// five are overwritten. Any failure, including a write error, shows the not-found
			// message, and the process exits either way.
			IniFile ini = new IniFile(iniFileName);
			ini.put("z", String.valueOf(remainingRuns)); 
			Rectangle bounds = mainDialog.getBounds();
			ini.put("x", String.valueOf(bounds.x)); 
			ini.put("y", String.valueOf(bounds.y)); 
			ini.put("width", String.valueOf(bounds.width)); 
			ini.put("height", String.valueOf(bounds.height));
			ini.save();
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "An " + iniFileName + " file is not found.", appTitle + " - Error", JOptionPane.ERROR_MESSAGE);
		}
		System.exit(0);
	}

}
