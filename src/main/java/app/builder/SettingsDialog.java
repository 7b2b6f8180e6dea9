/*
 * Edits the builder settings stored in DoJaBuilder.ini through three tabs: JDK, toolkit and
 * external class path; application path and parameter; and RetroGuard use with its JAR path. The
 * constructor reads the file into settings, copies the values into the fields and then lays out
 * the components. OK checks the paths against file names taken from the messages map, writes every
 * field into a copy of settings and saves it. Cancel closes the dialog and copies the stored
 * values back into the fields. The getters read the fields rather than settings, so they return
 * what is on screen.
 */
package app.builder;

import app.launcher.Launcher;
import app.core.IniFile;
import app.filter.ExtensionFileFilter;

import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SettingsDialog extends JDialog {
	JPanel externalClassPathPanel = new JPanel();
	JTextField externalClassPathField = new JTextField();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	private IniFile settings;
	private IniFile messages;
	private JFileChooser fileChooser = new JFileChooser();
	JTabbedPane tabbedPane = new JTabbedPane();
	JPanel basicSettingPanel = new JPanel();
	JButton toolkitBrowseButton = new JButton();
	JPanel toolkitPanel = new JPanel();
	JLabel toolkitPathLabel = new JLabel();
	JTextField toolkitPathField = new JTextField();
	private ExtensionFileFilter fileFilter = new ExtensionFileFilter();
	JPanel retroGuardPanel = new JPanel();
	JCheckBox retroGuardCheckBox = new JCheckBox();
	JButton retroGuardBrowseButton = new JButton();
	JPanel retroGuardJarPanel = new JPanel();
	JLabel retroGuardJarLabel = new JLabel();
	JTextField retroGuardJarField = new JTextField();
	JButton jdkBrowseButton = new JButton();
	JPanel jdkPanel = new JPanel();
	JLabel jdkPathLabel = new JLabel();
	JTextField jdkPathField = new JTextField();
	JPanel executePanel = new JPanel();
	JButton applicationBrowseButton = new JButton();
	JPanel applicationPanel = new JPanel();
	JLabel applicationPathLabel = new JLabel();
	JTextField applicationPathField = new JTextField();
	JPanel parameterPanel = new JPanel();
	JTextField parameterField = new JTextField();

	/**
	 * Builds the dialog without loading settings or laying out components; messages and settings
	 * stay null.
	 */
	public SettingsDialog() {
	}

	/**
	 * messages supplies the RetroGuard checkbox text, the tab titles, the file names that OK
	 * checks and every error text, so it must hold those keys.
	 */
	public SettingsDialog(IniFile messages) {
		this.messages = messages;
		// Enables window events so processWindowEvent receives WINDOW_CLOSING.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Any exception is only printed, such as the IOException that IniFile throws when neither
		// DoJaBuilder.ini nor its locale variant exists. settings then stays null and the
		// components are not laid out.
		try {
			// Initialize the file filter for JAR.
			fileFilter.addExtension(".JAR", "JAR Files");
			// Settings file.
			settings = new IniFile("DoJaBuilder.ini");
			loadSettings();
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Places every component with absolute bounds under null layouts; each child's bounds are
	 * relative to the panel it is added to, so moving a panel moves its contents.
	 */
	private void initComponents() throws Exception {
		getContentPane().setLayout(null);
		okButton.setText("OK");
		okButton.setBounds(new Rectangle(239, 292, 79, 28));
		okButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onOk(e);
				}
			});
		cancelButton.setBounds(new Rectangle(319, 292, 79, 28));
		cancelButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCancel(e);
				}
			});
		cancelButton.setText("Cancel");
		this.setResizable(false);
		// Components are added before their bounds are set; with a null layout only the final
		// bounds matter, and all of them are set here in the constructor, before any showing.
		this.getContentPane().add(tabbedPane, null);
		this.getContentPane().add(okButton, null);
		this.getContentPane().add(cancelButton, null);
		tabbedPane.setBounds(new Rectangle(6, 1, 391, 283));
		basicSettingPanel.setLayout(null);
		jdkPanel.setBorder(new TitledBorder("JDK"));
		jdkPanel.setBounds(new Rectangle(3, 6, 375, 72));
		jdkPanel.setLayout(null);
		jdkBrowseButton.setText("Path:");
		jdkBrowseButton.setBounds(new Rectangle(339, 31, 24, 23));
		jdkPathField.setBounds(new Rectangle(46, 31, 285, 22));
		jdkBrowseButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onBrowseJdk(e);
				}
			});
		jdkPanel.add(jdkPathField, null);
		jdkPanel.add(jdkPathLabel, null);
		jdkPanel.add(jdkBrowseButton, null);
		toolkitBrowseButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onBrowseToolkit(e);
				}
			});
		toolkitBrowseButton.setBounds(new Rectangle(339, 31, 24, 23));
		toolkitBrowseButton.setText("Path:");
		toolkitPanel.setLayout(null);
		toolkitPanel.setBounds(new Rectangle(4, 87, 375, 74));
		toolkitPanel.setBorder(new TitledBorder("J2ME Wireless Toolkit"));
		toolkitPathLabel.setBounds(new Rectangle(9, 34, 56, 16));
		toolkitPathLabel.setText("Path:");
		toolkitPathField.setBounds(new Rectangle(47, 32, 285, 22));
		toolkitPanel.add(toolkitPathLabel, null);
		toolkitPanel.add(toolkitPathField, null);
		toolkitPanel.add(toolkitBrowseButton, null);
		externalClassPathPanel.setLayout(null);
		externalClassPathPanel.setBounds(new Rectangle(4, 170, 377, 73));
		externalClassPathPanel.setBorder(new TitledBorder("External Class Path"));
		externalClassPathField.setBounds(new Rectangle(10, 31, 359, 23));
		externalClassPathPanel.add(externalClassPathField, null);
		jdkPathLabel.setBounds(new Rectangle(8, 34, 56, 16));
		jdkPathLabel.setText("Path:");
		basicSettingPanel.add(jdkPanel, null);
		basicSettingPanel.add(toolkitPanel, null);
		basicSettingPanel.add(externalClassPathPanel, null);
		applicationPanel.setLayout(null);
		applicationPanel.setBounds(new Rectangle(5, 4, 375, 74));
		applicationPanel.setBorder(new TitledBorder("Application Path"));
		applicationPathLabel.setBounds(new Rectangle(9, 34, 56, 16));
		applicationPathLabel.setText("Path:");
		applicationPathField.setBounds(new Rectangle(47, 32, 285, 22));
		parameterPanel.setLayout(null);
		parameterPanel.setBounds(new Rectangle(4, 87, 377, 73));
		parameterPanel.setBorder(new TitledBorder("Parameter"));
		parameterField.setBounds(new Rectangle(10, 31, 359, 23));
		parameterPanel.add(parameterField, null);
		executePanel.add(applicationPanel, null);
		applicationPanel.add(applicationPathLabel, null);
		applicationPanel.add(applicationPathField, null);
		applicationPanel.add(applicationBrowseButton, null);
		executePanel.add(parameterPanel, null);
		executePanel.setLayout(null);
		applicationBrowseButton.setText("Path:");
		applicationBrowseButton.setBounds(new Rectangle(339, 31, 24, 23));
		applicationBrowseButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onBrowseApplication(e);
				}
			});
		retroGuardPanel.setLayout(null);
		// The checkbox text and the three tab titles are read from messages, so they follow its
		// locale file.
		retroGuardCheckBox.setText((String)messages.get("RetroGuardUsed"));
		retroGuardCheckBox.setBounds(new Rectangle(7, 14, 312, 25));
		retroGuardCheckBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onRetroGuardToggled(e);
				}
			});
		retroGuardBrowseButton.setBounds(new Rectangle(339, 28, 25, 25));
		retroGuardBrowseButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onBrowseRetroGuard(e);
				}
			});
		retroGuardBrowseButton.setText("Path");
		retroGuardJarPanel.setBorder(new TitledBorder("RetroGuard's JAR"));
		retroGuardJarPanel.setBounds(new Rectangle(5, 39, 376, 72));
		retroGuardJarPanel.setLayout(null);
		retroGuardJarLabel.setBounds(new Rectangle(10, 31, 39, 17));
		retroGuardJarLabel.setText("Path:");
		retroGuardJarField.setBounds(new Rectangle(49, 29, 284, 23));
		retroGuardPanel.add(retroGuardCheckBox, null);
		retroGuardPanel.add(retroGuardJarPanel, null);
		retroGuardJarPanel.add(retroGuardJarField, null);
		retroGuardJarPanel.add(retroGuardJarLabel, null);
		retroGuardJarPanel.add(retroGuardBrowseButton, null);
		// Tab order is basic, execute, RetroGuard; closeDialog returns to index 0, the basic tab.
		tabbedPane.add(basicSettingPanel, (String)messages.get("BasicSetting"));
		tabbedPane.add(executePanel, (String)messages.get("ExecuteSetting"));
		tabbedPane.add(retroGuardPanel, (String)messages.get("RetroGuardSetting"));
		// 410 by 350 leaves room for the tabbed pane, which ends at x 397, and for the buttons,
		// which end at y 320.
		this.setSize(410, 350);
	}

	/**
	 * Show the loaded application settings in the fields.
	 */
	private void loadSettings() {
		// setText(null) empties a field, so after Cancel a key that was never saved also clears
		// what was typed.
		String jdkPath = (String)settings.get("JDKPath");
		jdkPathField.setText(jdkPath);
		String toolkitPath = (String)settings.get("ToolkitPath");
		toolkitPathField.setText(toolkitPath);
		String externalClassPath = (String)settings.get("ExternalClassPath");
		externalClassPathField.setText(externalClassPath);
		String applicationPath = (String)settings.get("ApplicationPath");
		applicationPathField.setText(applicationPath);
		String applicationParameter = (String)settings.get("ApplicationParameter");
		parameterField.setText(applicationParameter);
		String retroGuardJarPath = (String)settings.get("RetroGuardJARPath");
		retroGuardJarField.setText(retroGuardJarPath);
		String retroGuardUse = (String)settings.get("RetroGuardUse");
		// new Boolean(String) is true only for "true" in any letter case, so a value such as "yes"
		// or "1" leaves RetroGuard off. The JAR field and browse button are enabled only while the
		// box is checked, the same rule onRetroGuardToggled applies.
		if ((retroGuardUse != null) && (new Boolean(retroGuardUse).booleanValue())) {
			retroGuardCheckBox.setSelected(true);
			retroGuardJarField.setEnabled(true);
			retroGuardBrowseButton.setEnabled(true);
		} else {
			retroGuardCheckBox.setSelected(false);
			retroGuardJarField.setEnabled(false);
			retroGuardBrowseButton.setEnabled(false);
		}
	}

	/**
	 * Close this dialog.
	 */
	protected void processWindowEvent(WindowEvent e) {
		// Closing from the title bar runs closeDialog but not loadSettings, unlike Cancel, so
		// edits stay in the fields and the getters return them.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			closeDialog();
		super.processWindowEvent(e);
	}

	void closeDialog() {
		this.dispose();
		// Reset after dispose so that the next time the dialog is shown it opens on the basic tab.
		tabbedPane.setSelectedIndex(0);
	}

	/**
	 * Checks run in field order. The first failure shows its message and returns, which leaves the
	 * dialog open with the typed values and leaves settings untouched.
	 */
	void onOk(ActionEvent e) {
		// The values go into a copy, which replaces the settings only once every check has passed,
		// so Cancel after a refused OK puts back the values saved last.
		IniFile checked = (IniFile)settings.clone();
		// javac is looked up under the JDK's bin folder by the name in the JavacPath message. For
		// example, with JDK path C:\jdk and that name set to javac.exe, the file tested on Windows
		// is C:\jdk\bin\javac.exe.
		File f = new File(jdkPathField.getText() + File.separator + "bin" + File.separator + messages.get("JavacPath"));
		if (!f.exists()) {
			JOptionPane.showMessageDialog(this, messages.get("JDKPathError"), Launcher.appTitle + " - Error", JOptionPane.ERROR_MESSAGE);
			return;
		} else
			checked.put("JDKPath", jdkPathField.getText());
		// Unlike the JDK check, the PreverifyPath value is appended directly to the toolkit
		// folder, so that value must carry any subfolder itself.
		f = new File(toolkitPathField.getText() + File.separator + messages.get("PreverifyPath"));
		if (!f.exists()) {
			JOptionPane.showMessageDialog(this, messages.get("ToolkitPathError"), Launcher.appTitle + " - Error", JOptionPane.ERROR_MESSAGE);
			return;
		} else
			checked.put("ToolkitPath", toolkitPathField.getText());
		// The external class path and the parameter are stored without any check.
		checked.put("ExternalClassPath", externalClassPathField.getText());
		// An empty application path is accepted; only a non-empty one must exist.
		if ((applicationPathField.getText().length() > 0) && (!(new File(applicationPathField.getText())).exists())) {
			JOptionPane.showMessageDialog(this, messages.get("ApplicationPathError"), Launcher.appTitle + " - Error", JOptionPane.ERROR_MESSAGE);
			return;
		} else
			checked.put("ApplicationPath", applicationPathField.getText());
		checked.put("ApplicationParameter", parameterField.getText());
		if (retroGuardCheckBox.isSelected()) {
			// RetroGuardUse is set before the JAR test, but if the test fails the method returns
			// and the copy holding it is discarded.
			checked.put("RetroGuardUse", "true");
			// A case-insensitive suffix test on the file name. Example: with name "rg.jar",
			// "D:\lib\RG.JAR" ends in "RG.JAR", so it passes.
			String jarName = ((String)messages.get("RetroGuardJARName")).toUpperCase();
			String jarPath = retroGuardJarField.getText().toUpperCase();
			f = new File(retroGuardJarField.getText());
			// Both tests must pass: a path with the right name that does not exist fails, and so
			// does an existing file with another name.
			if ((!jarPath.endsWith(jarName)) || (!f.exists())) {
				JOptionPane.showMessageDialog(this, messages.get("RetroGuardJARPathError"), Launcher.appTitle + " - Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} else
			checked.put("RetroGuardUse", "false");
		// The JAR path is kept even with RetroGuard off, so checking the box later brings the old
		// path back.
		checked.put("RetroGuardJARPath", retroGuardJarField.getText());
			
		settings = checked;
		// Save the settings to the file.
		try {
			// save writes the sorted map to the base DoJaBuilder.ini, never to the locale file.
			// Because the copy started from everything loaded, keys this dialog does not edit,
			// such as Launcher's window bounds, are written back too. A write failure is reported,
			// but the new values stay in memory and the dialog still closes.
			settings.save();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, messages.get("FileWritingError"), Launcher.appTitle + " - Error", JOptionPane.ERROR_MESSAGE);
		}
		closeDialog();
	}

	/**
	 * Closes first, then copies the in-memory settings back into the fields. These are the values
	 * last accepted by OK, or the ones loaded at construction; the file is not re-read.
	 */
	void onCancel(ActionEvent e) {
		closeDialog();
		loadSettings();
	}

	/**
	 * The four browse handlers share one chooser, so each sets its own selection mode and filter
	 * first instead of inheriting those of the last browse.
	 */
	void onBrowseJdk(ActionEvent e) {
		// Show the JDK path selection dialog box that is for the path to the JDK.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Removes the JAR filter that a RetroGuard browse may have set, so folder browsing is not
		// limited to JARs.
		fileChooser.removeChoosableFileFilter(fileFilter);
		// With a typed path the chooser opens there; empty text keeps the chooser's previous
		// folder.
		if (jdkPathField.getText().length() > 0)
			fileChooser.setCurrentDirectory(new File(jdkPathField.getText()));
		// The field changes only on approval; cancelling the chooser keeps the old text.
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			jdkPathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

	void onBrowseToolkit(ActionEvent e) {
		// Show the toolkit directory selection dialog box that will be for the Toolkit Path.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.removeChoosableFileFilter(fileFilter);
		if (toolkitPathField.getText().length() > 0)
			fileChooser.setCurrentDirectory(new File(toolkitPathField.getText()));
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			toolkitPathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

	void onBrowseRetroGuard(ActionEvent e) {
		// Show the JAR selection dialog box that will be for the RetroGuard JAR.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.removeChoosableFileFilter(fileFilter);
		// The JAR filter is removed and then made current, so only this handler browses with it
		// active.
		fileChooser.setFileFilter(fileFilter);
		if(retroGuardJarField.getText().length() > 0)
			fileChooser.setCurrentDirectory(new File(retroGuardJarField.getText()));
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			retroGuardJarField.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

	void onRetroGuardToggled(ActionEvent e) {
		// Keeps the JAR field and browse button enabled exactly while the box is checked, as
		// loadSettings does at load time.
		if (retroGuardCheckBox.isSelected()) {
			retroGuardJarField.setEnabled(true);
			retroGuardBrowseButton.setEnabled(true);
		} else {
			retroGuardJarField.setEnabled(false);
			retroGuardBrowseButton.setEnabled(false);
		}
	}

	/**
	 * Return a JDK path.
	 * @return a JDK path.
	 */
	public String getJdkPath() {
		// Returns the current field text, which can differ from the saved settings after a
		// title-bar close.
		return jdkPathField.getText();
	}

	/**
	 * Return a toolkit path.
	 * @return a toolkit path.
	 */
	public String getToolkitPath() {
		return toolkitPathField.getText();
	}

	/**
	 * Return a external class path.
	 * @return a external class path.
	 */
	public String getExternalClassPath() {
		return externalClassPathField.getText();
	}

	/**
	 * Return a application path.
	 * @return a application path.
	 */
	public String getApplicationPath() {
		return applicationPathField.getText();
	}

	/**
	 * Return a application parameter.
	 * @return a application parameter.
	 */
	public String getApplicationParameter() {
		return parameterField.getText();
	}

	/**
	 * Return true if RetroGuard is used, otherwise false.
	 * @return return true if RetroGuard is used, otherwise false.
	 */
	public boolean isRetroGuardUsed() {
		return retroGuardCheckBox.isSelected();
	}

	/**
	 * Return a RetroGuard JAR Path.
	 * @return a RetroGuard JAR path.
	 */
	public String getRetroGuardJarPath() {
		return retroGuardJarField.getText();
	}

	void onBrowseApplication(ActionEvent e) {
		// Show the application file selection dialog box that will be for the application path.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.removeChoosableFileFilter(fileFilter);
		if (applicationPathField.getText().length() > 0)
			fileChooser.setCurrentDirectory(new File(applicationPathField.getText()));
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			applicationPathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

}
