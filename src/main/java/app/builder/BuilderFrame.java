/*
 * Main Swing window: it picks a project under the configured toolkit folder, builds it by running
 * external command-line tools, and can launch an application. The build runs on a worker thread
 * behind a modal progress dialog. It compiles the sources, optionally packs the classes, passes
 * them through RetroGuard and unpacks the result, then preverifies. After that it copies the .jam
 * descriptor, patches its AppClass, AppSize and LastModified lines, and compresses classes plus
 * resources into the final jar. Labels and relative folder names come from the IniFile settings,
 * and absolute tool paths come from the settings dialog. projectName, set by openProject, is
 * shared state read by the build and run threads.
 */
package app.builder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import app.launcher.Launcher;
import app.core.IniFile;
import app.core.StringUtil;
import app.filter.ExtensionFilter;
import app.filter.JamFileFilter;

public
class BuilderFrame extends JFrame {
  /**
   * Text table loaded from appName + "_Text.ini"; menu labels, mnemonics, console messages and
   * relative folder names such as ProjectDirPathName are all looked up here by key.
   */
  private IniFile settings;
  JMenuBar menuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileOpen = new JMenuItem();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuProject = new JMenu();
  JMenuItem jMenuProjectBuild = new JMenuItem();
  JMenuItem jMenuProjectExecute = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JToolBar jToolBar = new JToolBar();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPaneConsole = new JScrollPane();
  JTextArea jTextAreaConsole = new JTextArea();
  JButton jButtonOpen = new JButton();
  JButton jButtonBuild = new JButton();
  JButton jButtonClear = new JButton();
  JMenu jMenuEdit = new JMenu();
  JMenuItem jMenuClear = new JMenuItem();
  JMenuItem jMenuEnvSetup = new JMenuItem();
  /**
   * Holds the toolkit, JDK, application, external class path and RetroGuard settings; callers
   * query it each time instead of caching values, so edits made in the dialog take effect on the
   * next action.
   */
  SettingsDialog settingsDialog;
  /**
   * One dialog reused for every build: buildProject shows it modally, and the worker thread
   * disposes it when the build ends.
   */
  ProgressDialog progressDialog = new ProgressDialog();
  /**
   * Receives saveBoundsAndExit both when the window closes and from the File menu's exit item.
   */
  Launcher host;
  /**
   * Stays null until openProject records a choice; build and run paths append it to
   * <toolkit>/<ProjectDirPathName>.
   */
  private String projectName = null;
  /**
   * Platform separator added after every console line, and also used to rejoin lines when .jam
   * files are rewritten.
   */
  private String lineSeparator;
  JButton jButtonExecute = new JButton();

  /**
   * Settings must load before initComponents, because menu texts and the initial Open state read
   * both settings and settingsDialog. Any exception, such as a missing ini file or icon resource,
   * is printed, and the frame is left as far as it got.
   */
  public BuilderFrame(Launcher launcher) {
    host = launcher;
    // Without this mask processWindowEvent would not see WINDOW_CLOSING.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      settings = new IniFile( Launcher.appName + "_Text.ini" );
      settingsDialog = new SettingsDialog(settings);
      settingsDialog.setTitle("DoJa Builder - " + settings.get("Environment Setup Dialog Title"));
      lineSeparator = System.getProperty("line.separator");
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Wires the listeners and puts the toolbar at the north and the console scroll pane at the
   * center. It then sets the starting enable state: Open is off when no toolkit path exists, and
   * the Project menu, Build and Execute stay off until a project is opened.
   */
  private void initComponents() throws Exception {
    jMenuFileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
        ActionEvent.CTRL_MASK, false));
    jMenuFileOpen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openProject(e);
      }
    });
    this.getContentPane().setLayout(borderLayout1);
    jButtonOpen.setMaximumSize(new Dimension(100, 30));
    jButtonOpen.setMinimumSize(new Dimension(51, 30));
    jButtonOpen.setPreferredSize(new Dimension(100, 30));
    jButtonOpen.setIcon(new ImageIcon(this.getClass().getResource("openFile.gif")));
    jButtonBuild.setMaximumSize(new Dimension(100, 30));
    jButtonBuild.setPreferredSize(new Dimension(100, 30));
    jButtonClear.setMaximumSize(new Dimension(150, 30));
    jButtonClear.setMinimumSize(new Dimension(35, 30));
    jButtonClear.setPreferredSize(new Dimension(150, 30));
    jButtonClear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onClearClicked(e);
      }

    });
    jToolBar.setFloatable(false);
    jMenuEnvSetup.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onEnvSetup(e);
      }

    });
    this.setTitle("DoJa Builder");
    jTextAreaConsole.setEditable(false);
    jButtonExecute.setMaximumSize(new Dimension(100, 30));
    jButtonExecute.setMinimumSize(new Dimension(100, 30));
    jButtonExecute.setPreferredSize(new Dimension(100, 30));
    jButtonExecute.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onRunClicked(e);
      }
    });
    menuBar1.add(jMenuFile);
    menuBar1.add(jMenuEdit);
    menuBar1.add(jMenuProject);
    menuBar1.add(jMenuHelp);
    jMenuFile.add(jMenuFileOpen);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);
    jMenuProject.add(jMenuProjectBuild);
    jMenuProject.addSeparator();
    jMenuProject.add(jMenuProjectExecute);
    jMenuHelp.add(jMenuHelpAbout);
    this.getContentPane().add(jToolBar, java.awt.BorderLayout.NORTH);
    jToolBar.add(jButtonOpen, null);
    jToolBar.add(jButtonBuild, null);
    jToolBar.add(jButtonExecute, null);
    jToolBar.add(jButtonClear, null);
    this.getContentPane().add(jScrollPaneConsole, java.awt.BorderLayout.CENTER);
    jMenuEdit.add(jMenuEnvSetup);
    jMenuEdit.addSeparator();
    jMenuEdit.add(jMenuClear);
    this.setJMenuBar(menuBar1);
    // Sets texts and mnemonics, adds the remaining menu listeners, and puts the text area into the
    // scroll pane's viewport.
    initMenuTexts();
    // A null or empty toolkit path blocks opening projects; onEnvSetup turns Open back on once
    // both the JDK and toolkit paths are filled in.
    if ((settingsDialog.getToolkitPath() == null) || (settingsDialog.getToolkitPath().length() < 1)) {
      jMenuFileOpen.setEnabled(false);
      jButtonOpen.setEnabled(false);
    }

    // Build and run depend on projectName, which exists only after openProject succeeds.
    jMenuProject.setEnabled(false);
    jButtonBuild.setEnabled(false);
    jButtonExecute.setEnabled(false);
    jMenuProjectExecute.setEnabled(false);
    jButtonOpen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOpenClicked(e);
      }
    });
    jButtonBuild.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBuildClicked(e);
      }
    });
    jButtonClear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onClearClicked(e);
      }
    });
    this.setIconImage(new ImageIcon(this.getClass().getResource("icon.gif")).getImage());
    jMenuProjectExecute.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        runApplication(e);
      }
    });
  }

  /**
   * Each mnemonic is the first character of the "<key>_Mnemonic" value, so an empty value makes
   * charAt(0) throw. That exception reaches the constructor's catch and skips the setup left in
   * initComponents.
   */
  private void initMenuTexts() {
    jMenuFile.setText((String)settings.get("File"));
    jMenuFile.setMnemonic(((String)settings.get("File_Mnemonic")).charAt(0));
    jMenuFileOpen.setText((String)settings.get("Open"));
    jMenuFileOpen.setMnemonic(((String)settings.get("Open_Mnemonic")).charAt(0));
    jButtonOpen.setText((String)settings.get("Open"));
    jButtonOpen.setMnemonic(((String)settings.get("Open_Mnemonic")).charAt(0));
    jMenuFileExit.setText((String)settings.get("Exit"));
    jMenuFileExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onExit(e);
      }
    });
    jMenuFileExit.setMnemonic(((String)settings.get("Exit_Mnemonic")).charAt(0));
    jMenuEdit.setText((String)settings.get("Edit"));
    jMenuEdit.setMnemonic(((String)settings.get("Edit_Mnemonic")).charAt(0));
    jMenuEnvSetup.setText((String)settings.get("Environment Setup"));
    jMenuEnvSetup.setMnemonic(((String)settings.get("Environment Setup_Mnemonic")).charAt(0));
    jMenuClear.setText((String)settings.get("Consol Clear"));
    jMenuClear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clearConsole(e);
      }

    });
    jMenuClear.setMnemonic(((String)settings.get("Consol Clear_Mnemonic")).charAt(0));
    jButtonClear.setText((String)settings.get("Consol Clear"));
    jButtonClear.setMnemonic(((String)settings.get("Consol Clear_Mnemonic")).charAt(0));
    jMenuProject.setText((String)settings.get("Project"));
    jMenuProject.setMnemonic(((String)settings.get("Project_Mnemonic")).charAt(0));
    jMenuProjectBuild.setText((String)settings.get("Build"));
    jMenuProjectBuild.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buildProject(e);
      }
    });
    jMenuProjectBuild.setMnemonic(((String)settings.get("Build_Mnemonic")).charAt(0));
    jButtonBuild.setText((String)settings.get("Build"));
    jButtonBuild.setMnemonic(((String)settings.get("Build_Mnemonic")).charAt(0));
    jMenuProjectExecute.setText((String)settings.get("Execute"));
    jMenuProjectExecute.setMnemonic(((String)settings.get("Execute_Mnemonic")).charAt(0));
    jButtonExecute.setText((String)settings.get("Execute"));
    jButtonExecute.setMnemonic(((String)settings.get("Execute_Mnemonic")).charAt(0));
    jMenuHelp.setText((String)settings.get("Help"));
    jMenuHelp.setMnemonic(((String)settings.get("Help_Mnemonic")).charAt(0));
    jMenuHelpAbout.setText((String)settings.get("About"));
    jMenuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showAbout(e);
      }

    });
    jMenuHelpAbout.setMnemonic(((String)settings.get("About_Mnemonic")).charAt(0));
    // The console becomes the scroll pane's view here, after all menus are labelled.
    jScrollPaneConsole.getViewport().add(jTextAreaConsole, null);
  }

  /**
   * super runs first so the event is still delivered normally; on closing, the launcher saves the
   * window bounds and ends the program.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      host.saveBoundsAndExit();
    }
  }

  void onOpenClicked(ActionEvent e) {
    openProject(e);
  }

  /**
   * Centers the dialog over the frame: a frame 800 wide at x=100 with a dialog 400 wide gives x =
   * (800-400)/2+100 = 300. show() blocks until the modal dialog closes, so the checks below see
   * the values just edited.
   */
  void onEnvSetup(ActionEvent e) {
    Dimension frameSize = getSize();
    Point frameLocation = getLocation();
    settingsDialog.setLocation(
        (frameSize.width - settingsDialog.getWidth()) / 2 + frameLocation.x,
        (frameSize.height - settingsDialog.getHeight()) / 2 + frameLocation.y);

    settingsDialog.setModal(true);

    settingsDialog.show();
    // Open is enabled only when both the JDK and toolkit paths are non-empty; this method never
    // disables it.
    if (settingsDialog.getJdkPath().length() > 0
        && settingsDialog.getToolkitPath().length() > 0) {
      jButtonOpen.setEnabled(true);
      jMenuFileOpen.setEnabled(true);
    }

    // Execute needs both an application path and an opened project.
    if (settingsDialog.getApplicationPath().length() > 0) {
      if (projectName != null) {
        jButtonExecute.setEnabled(true);
        jMenuProjectExecute.setEnabled(true);
      }
    }
  }

  void onClearClicked(ActionEvent e) {
    clearConsole(e);
  }

  void clearConsole(ActionEvent e) {
    jTextAreaConsole.setText("");
  }

  /**
   * Lists the entries of <toolkit>/<ProjectDirPathName> that JamFileFilter accepts for the
   * ProjectBinPathName setting, and offers their names in a modal TreeSelectionDialog. On a choice
   * it records projectName, resets the console, retitles the frame and enables the build controls.
   */
  void openProject(ActionEvent e) {
    File trgFolder = new File(settingsDialog.getToolkitPath() + File.separator + settings.get("ProjectDirPathName"));
    File[] files = trgFolder.listFiles(new JamFileFilter((String)settings.get("ProjectBinPathName")));
    // A toolkit without the project directory lists no projects.
    if (files == null) {
      files = new File[0];
    }
    // Only bare names are kept; every later path is rebuilt from the toolkit path and projectName.
    String[] projects = new String[files.length];
    for (int i = 0; i < files.length; i++) {
      projects[i] = files[i].getName();
    }
    TreeSelectionDialog dialog = new TreeSelectionDialog(projects);
    dialog.setTitle((String)settings.get("Project Select Dialog Title"));
    Dimension frameSize = getSize();
    Point frameLocation = getLocation();
    dialog.setLocation(
        (frameSize.width - dialog.getWidth()) / 2 + frameLocation.x,
        (frameSize.height - dialog.getHeight()) / 2 + frameLocation.y);

    dialog.setModal(true);

    dialog.show();
    String selectedProject = dialog.getSelectedItem();
    // A null selection leaves the previous project, title and buttons unchanged.
    if (selectedProject != null) {
      this.projectName = selectedProject;
      // "%%" in the message becomes the project name; setText wipes earlier console output, and
      // the caret moves to the end so the view scrolls down.
      jTextAreaConsole.setText(StringUtil.replaceAll((String)settings.get("OpenProjectMessage"), "%%", selectedProject) + lineSeparator);
      jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
      this.setTitle("DoJa Builder - " + selectedProject);
      jMenuProject.setEnabled(true);
      jButtonBuild.setEnabled(true);
      // Execute follows the application path setting each time a project is opened, so it can turn
      // off as well as on.
      if (settingsDialog.getApplicationPath().length() > 0) {
        jButtonExecute.setEnabled(true);
        jMenuProjectExecute.setEnabled(true);
      }
      else {
        jButtonExecute.setEnabled(false);
        jMenuProjectExecute.setEnabled(false);
      }

      // Creates the temp bin and temp lib folders inside the project; mkdir just returns false
      // when they already exist.
      String trgPath = settingsDialog.getToolkitPath();
      trgPath += File.separator + settings.get("ProjectDirPathName") + File.separator + this.projectName;
      String tmpBinDirPathName = (String)settings.get("TempBinDir");
      new File(trgPath + File.separator + tmpBinDirPathName).mkdir();
      String tmpLibDirPathName = (String)settings.get("TempLibDir");
      new File(trgPath + File.separator + tmpLibDirPathName).mkdir();
    }
  }

  void onExit(ActionEvent e) {
    host.saveBoundsAndExit();
  }

  void onBuildClicked(ActionEvent e) {
    buildProject(e);
  }

  /**
   * The worker thread is started before progressDialog.show(). That call blocks, because the
   * dialog is modal, until the worker disposes the dialog on success, before the missing toolkit
   * path message, or through reportBuildFailure.
   */
  void buildProject(ActionEvent e) {
    Dimension frameSize = getSize();
    Point frameLocation = getLocation();
    progressDialog.setLocation(
        (frameSize.width - progressDialog.getWidth()) / 2 + frameLocation.x,
        (frameSize.height - progressDialog.getHeight()) / 2 + frameLocation.y);

    progressDialog.setModal(true);

    new Thread(new Runnable() {
      public void run() {
        // Read on the worker so this error path can also close the progress dialog; the message
        // uses the frame as its parent because the progress dialog is gone by then.
        String trgPath = settingsDialog.getToolkitPath();
        if ((trgPath == null) || (trgPath.length() < 1)) {
          progressDialog.dispose();
          JOptionPane.showMessageDialog(BuilderFrame.this, settings.get("ToolkitPathNotSetup"), "DoJa Builder - Error", JOptionPane.ERROR_MESSAGE);
          return;
        }

        // The toolkit's library zip and the project folder; for example, toolkit C:\tk,
        // ProjectDirPathName apps and project Foo give the project path C:\tk\apps\Foo.
        String toolkitClassPath = trgPath + File.separator + settings.get("ToolkitLibZIPPathName");
        String projClassPath = trgPath + File.separator + settings.get("ProjectDirPathName") + File.separator
            + projectName;
        // A null external class path becomes empty, which leaves two path separators side by side
        // in bootClasses.
        String externalClasses = settingsDialog.getExternalClassPath();
        if (externalClasses == null) {
          externalClasses = "";
        }
        // All four work folders are made before any tool runs, because the tools write into them.
        String tmpBinDirPathName = (String)settings.get("TempBinDir");
        new File(projClassPath + File.separator + tmpBinDirPathName).mkdir();
        String tmpLibDirPathName = (String)settings.get("TempLibDir");
        new File(projClassPath + File.separator + tmpLibDirPathName).mkdir();
        String classesDirPathName = (String)settings.get("ClassesDir");
        new File(projClassPath + File.separator + classesDirPathName).mkdir();
        String tmpClassesDirPathName = (String)settings.get("TempClassesDir");
        new File(projClassPath + File.separator + tmpClassesDirPathName).mkdir();
        // Boot class path for javac, preverify and RetroGuard, in this order: toolkit zip,
        // external classes, then the project's temp lib folder.
        String bootClasses = toolkitClassPath + File.pathSeparator + externalClasses
            + File.pathSeparator + projClassPath + File.separator + tmpLibDirPathName;

        String jdkPath = settingsDialog.getJdkPath();
        String javaVersion = System.getProperty("java.version");

        // Empties <project>/classes but keeps the folder, so the compile does not mix in class
        // files from an earlier build.
        File classesDir = new File(projClassPath + File.separator + "classes");
        deleteRecursive(classesDir);

        progressDialog.setMessage("Compile processing...");
        // Compiles <project>/src into <project>/classes; the version of the JVM running this tool
        // chooses the javac flags.
        if (!compileSources(javaVersion, jdkPath, bootClasses, projClassPath + File.separator + "src", projClassPath + File.separator + "classes")) {
          reportBuildFailure();
          return;
        }
        progressDialog.setMessage("Compile processing finished.");

        // With RetroGuard enabled, the classes and temp lib are jarred and run through RetroGuard
        // into a second jar. The classes folder is then refilled from that jar's class entries,
        // and the temp jars and temp classes are cleared.
        if (settingsDialog.isRetroGuardUsed()) {
          progressDialog.setMessage("RetroGuard processing...");
          // Produces <temp bin>/<project>TMP.jar holding both folders' contents at its root.
          if (!createJar(jdkPath, projClassPath + File.separator + classesDirPathName,
              projClassPath + File.separator + tmpLibDirPathName, projClassPath + File.separator + tmpBinDirPathName + File.separator +
              projectName + "TMP.jar")) {
            reportBuildFailure();
            return;
          }

          // RetroGuard reads TMP.jar and writes TMP2.jar plus retroguard.log; readClassMap reads
          // that log later in this build.
          if (!runRetroGuard(jdkPath, bootClasses, settingsDialog.getRetroGuardJarPath(),
              projClassPath + File.separator + tmpBinDirPathName + File.separator + projectName + "TMP.jar", projClassPath
              + File.separator + tmpBinDirPathName + File.separator + projectName + "TMP2.jar", projClassPath + File.separator +
              tmpBinDirPathName + File.separator + "retroguard.log")) {
            reportBuildFailure();
            return;
          }

          // Emptied first so that, after extraction, the folder holds only classes taken from
          // TMP2.jar.
          File classesDir2 = new File(projClassPath + File.separator + classesDirPathName);
          deleteRecursive(classesDir2);
          if (!extractClasses(projClassPath + File.separator + tmpBinDirPathName + File.separator + projectName + "TMP2.jar",
              classesDir2.getAbsolutePath())) {
            reportBuildFailure();
            return;
          }

          // Removes the files ExtensionFilter accepts for ".jar" from temp bin, such as TMP.jar
          // and TMP2.jar; retroguard.log stays because readClassMap still needs it.
          File resDir = new File(projClassPath + File.separator + tmpBinDirPathName);
          File[] fileList = resDir.listFiles(new ExtensionFilter(".jar"));
          for (int i = 0; i < fileList.length; i++) {
            fileList[i].delete();
          }

          File tmpClassesDir = new File(projClassPath + File.separator + tmpClassesDirPathName);
          deleteRecursive(tmpClassesDir);

          progressDialog.setMessage("RetroGuard processing finished.");
        }
        else {
          // Without RetroGuard, the temp lib folder is first preverified into temp classes.
          if (!runPreverify(trgPath + File.separator + settings.get("PreverifyPath"), bootClasses, projClassPath + File.separator +
                            tmpLibDirPathName, projClassPath + File.separator + tmpClassesDirPathName)) {
            reportBuildFailure();
            return;
          }
        }

        // Preverifies the classes folder into temp classes; compressJar later packs that output.
        progressDialog.setMessage("Preverify processing...");
        if (!runPreverify(trgPath + File.separator + settings.get("PreverifyPath"), bootClasses, projClassPath + File.separator +
                          classesDirPathName, projClassPath + File.separator + tmpClassesDirPathName)) {
          reportBuildFailure();
          return;
        }

        // Copies <project>/bin/<project>.jam into temp bin; the copy is the one patched below, and
        // the source descriptor is not changed.
        if (!copyFile(projClassPath + File.separator + "bin" + File.separator + projectName + ".jam",
                      projClassPath + File.separator + tmpBinDirPathName + File.separator + projectName + ".jam")) {
          reportBuildFailure();
          return;
        }
        progressDialog.setMessage("Preverify processing finished.");

        // The copied descriptor's AppClass is switched to the renamed class; a log that cannot be
        // read fails the build.
        if (settingsDialog.isRetroGuardUsed()) {
          HashMap classNameMappings = readClassMap(projClassPath + File.separator + tmpBinDirPathName + File.separator +
                                                   "retroguard.log");
          if (classNameMappings == null) {
            reportBuildFailure();
            return;
          }
          remapAppClass(projClassPath + File.separator + tmpBinDirPathName + File.separator + projectName + ".jam",
                        classNameMappings);
        }

        // Packs the literal tmpclasses folder and the res folder into <temp bin>/<project>.jar.
        progressDialog.setMessage("Compress processing...");
        if (!compressJar(jdkPath, projClassPath + File.separator + "tmpclasses",
                         projClassPath + File.separator + "res",
                         projClassPath + File.separator + tmpBinDirPathName + File.separator + projectName + ".jar")) {
          reportBuildFailure();
          return;
        }

        progressDialog.setMessage("Compress processing finished.");
        File builtJar = new File(projClassPath + File.separator + tmpBinDirPathName + File.separator + projectName + ".jar");

        // AppSize receives the built jar's byte length; File.length() gives 0 if the jar is
        // missing.
        updateAppSize(projClassPath + File.separator + tmpBinDirPathName + File.separator + projectName + ".jam", builtJar.length());

        // Each update reads and rewrites the whole descriptor, so the two calls run one after the
        // other on the same file.
        updateLastModified(projClassPath + File.separator + tmpBinDirPathName + File.separator + projectName + ".jam");

        // Leaves build output only in temp bin by clearing classes and temp classes.
        File classesDir2 = new File(projClassPath + File.separator + classesDirPathName);
        deleteRecursive(classesDir2);

        File tmpClassesDir = new File(projClassPath + File.separator + tmpClassesDirPathName);
        deleteRecursive(tmpClassesDir);

        jTextAreaConsole.append(((String)settings.get("BuiltJarFileSize")) + builtJar.length() + " bytes" + lineSeparator);

        jTextAreaConsole.append(StringUtil.replaceAll((String)settings.get("BuildCompletedMessage"), "%%", projectName) + lineSeparator);
        jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
        // Disposing the dialog lets the blocked show() in buildProject return.
        progressDialog.dispose();
      }
    }).start();

    progressDialog.show();
  }

  /**
   * The first three characters of java.version choose the command: "1.3.1" gives "1.3" with no
   * target flag, and "1.4.2" gives "1.4" with -target 1.1. Any other prefix shows JDKVersionError
   * and fails. Both commands pass -g:none, -deprecation, the boot class path and one wildcard per
   * source folder from collectSourcePaths.
   */
  private boolean compileSources(String javaVersion, String jdkPath, String bootClasses, String sourcePath, String classesDirPath) {
    boolean ok = true;
    String exec = null;
    String prefix = javaVersion.substring(0, 3);
    if (prefix.equals("1.3")) {
      // The JavacPath setting is resolved under <jdk>/bin and the whole path is quoted, so a JDK
      // folder with blanks stays one argument.
      exec = "\"" + jdkPath + File.separator + "bin" + File.separator + settings.get("JavacPath") + "\"" + " -d \"" + classesDirPath + "\"" + " -g:none -bootclasspath \""
          + bootClasses + "\" " + " -deprecation " + collectSourcePaths(new File(sourcePath));
    }
    else if (prefix.equals("1.4")) {
      exec = "\"" + jdkPath + File.separator + "bin" + File.separator + settings.get("JavacPath") + "\"" + " -d \"" + classesDirPath + "\" " + " -target 1.1" +
          " -g:none -bootclasspath \"" + bootClasses + "\" " + " -deprecation " +
          collectSourcePaths(new File(sourcePath));
    }
    else {
      JOptionPane.showMessageDialog(this, settings.get("JDKVersionError"), "DoJa Builder - Error", JOptionPane.ERROR_MESSAGE);
      return false;

    }
    BufferedReader stderr = null;
    try {
      // runCommand splits the command at spaces outside double quotes. Success is judged only by
      // stderr being empty, and the exit code is not consulted.
      Process proc = runCommand(exec);
      InputStream compilerErrStream = proc.getErrorStream();

      stderr = new BufferedReader(new InputStreamReader(compilerErrStream));
      String buffer = "";
      // any output on stderr counts as a failed compile
      while ( (buffer = stderr.readLine()) != null) {
        jTextAreaConsole.append(buffer + lineSeparator);
        jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
        ok = false;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    finally {
      try {
        stderr.close();
      }
      catch (Exception ex) {}
    }

    return ok;
  }

  /**
   * Runs "jar -cf" with two -C entries so both folders land at the jar root; classes/a/B.class
   * becomes entry a/B.class. Success means nothing was written to stderr.
   */
  private boolean createJar(String jdkPath, String inPath, String inPath2, String jarFilePathName) {
    boolean ok = true;
    String exec = "\"" + jdkPath + File.separator + "bin" + File.separator + "jar" + "\"" + " -cf \"" + jarFilePathName + "\"" +
        "  " + " -C \"" + inPath + "\"" + " ." + " -C \"" + inPath2 + "\"" + " .";
    BufferedReader stderr = null;
    try {
      Process proc = runCommand(exec);
      InputStream jarStream = proc.getErrorStream();

      stderr = new BufferedReader(new InputStreamReader(jarStream));
      String buffer = "";
      while ( (buffer = stderr.readLine()) != null) {
        jTextAreaConsole.append(buffer + lineSeparator);
        jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
        ok = false;
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    finally {
      try {
        stderr.close();
      }
      catch (Exception ex) {}
    }

    return ok;
  }

  /**
   * Starts RetroGuard as a Java program, with its jar ahead of the boot class path. The arguments
   * are input jar, output jar, a quoted single blank, and the log path; runCommand keeps that
   * quoted blank as one argument " ".
   */
  private boolean runRetroGuard(String jdkPath, String bootClasses, String retroGuardJarFilePathName, String inJarFilePathName, String outJarFilePathName,
                                String logFilePathName) {
    boolean ok = true;
    String exec = "\"" + jdkPath + File.separator + "bin" + File.separator + "java" + "\"" + " -classpath \"" +
        retroGuardJarFilePathName + File.pathSeparator + bootClasses + "\"" + " RetroGuard" + " \"" + inJarFilePathName + "\"" + " \"" +
        outJarFilePathName + "\"" + " \" \" " + " \"" + logFilePathName + "\"";
    BufferedReader stderr = null;
    try {
      Process proc = runCommand(exec);
      InputStream retroGuardStream = proc.getErrorStream();

      stderr = new BufferedReader(new InputStreamReader(retroGuardStream));
      String buffer = "";
      while ( (buffer = stderr.readLine()) != null) {
        jTextAreaConsole.append(buffer + lineSeparator);
        jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
        ok = false;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    finally {
      try {
        stderr.close();
      }
      catch (Exception ex) {}
    }

    return ok;
  }

  /**
   * Walks the jar's entries and writes those whose names end in .class, in any case, under the
   * output folder. For example, a/b/C.class becomes <out>/a/b/C.class after a/b is created. Other
   * entries are skipped.
   */
  private boolean extractClasses(String jarFilePathName, String outputClassFolderPath) {
    JarInputStream jarInStream = null;
    try {
      boolean ok = true;
      File inFile = new File(jarFilePathName);
      FileInputStream fis;
      try {
        fis = new FileInputStream(inFile);
        jarInStream = new JarInputStream(fis);

        // read on JarInputStream returns -1 at the end of the current entry, so each inner loop
        // copies exactly one entry through this 5 KB buffer.
        byte[] bufstr = new byte[5120];
        for (; ; ) {
          ZipEntry je = jarInStream.getNextJarEntry();
          if (je == null) {
            break;
          }
          String entryName = je.getName();
          if (entryName.toUpperCase().endsWith(".CLASS")) {
            FileOutputStream fos = null;
            try {
              File outFile = new File(outputClassFolderPath + File.separator + entryName);
              if (entryName.indexOf("/") > -1) {
                int lsPos = entryName.lastIndexOf("/");
                new File(outputClassFolderPath + File.separator + entryName.substring(0, lsPos)).mkdirs();
              }
              fos = new FileOutputStream(outFile);
              int numRead = 0;
              while ( (numRead = jarInStream.read(bufstr, 0, bufstr.length)) != -1) {
                fos.write(bufstr, 0, numRead);
              }
            }
            catch (Exception ex) {
              // A failed write stops the walk and makes the method return false; an error opening
              // or reading the jar is caught below with the same result.
              ex.printStackTrace();
              ok = false;
              break;
            }
            finally {
              if (fos != null) {
                try {
                  fos.close();
                }
                catch (Exception ex) {
                  ex.printStackTrace();
                }
              }
            }
          }
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
        ok = false;
      }
      // The return sits inside the outer try, so the finally block closes the jar stream on every
      // path.
      return ok;
    }
    finally {
      if (jarInStream != null) {
        try {
          jarInStream.close();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Runs the toolkit preverifier on inPath, with the boot class path, writing into outPath; any
   * stderr output counts as failure.
   */
  private boolean runPreverify(String preverifyPath, String bootClasses, String inPath, String outPath) {
    boolean ok = true;
    String exec = "\"" + preverifyPath + "\"" + " -classpath \"" + bootClasses + "\"" + " -d \"" + outPath + "\"" + " \"" +
        inPath + "\"";
    BufferedReader stderr = null;
    try {
      Process proc = runCommand(exec);
      InputStream preverifyStream = proc.getErrorStream();

      stderr = new BufferedReader(new InputStreamReader(preverifyStream));
      String buffer = "";
      while ( (buffer = stderr.readLine()) != null) {
        jTextAreaConsole.append(buffer + lineSeparator);
        jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
        ok = false;
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    finally {
      try {
        stderr.close();
      }
      catch (Exception ex) {}
    }

    return ok;
  }

  /**
   * The M in "-cfM" leaves out the manifest; the two -C entries put temp classes and resources
   * together at the jar root.
   */
  private boolean compressJar(String jdkPath, String inPath, String inPath2, String jarFilePathName) {
    boolean ok = true;
    String exec = "\"" + jdkPath + File.separator + "bin" + File.separator + "jar" + "\"" +
        " -cfM " +
        " \"" + jarFilePathName + "\"" + " -C \"" + inPath + "\"" + " ." + " -C \"" + inPath2 + "\"" + " .";
    BufferedReader stderr = null;
    try {
      Process proc = runCommand(exec);
      InputStream jarStream = proc.getErrorStream();
      stderr = new BufferedReader(new InputStreamReader(jarStream));
      String buffer = "";
      while ( (buffer = stderr.readLine()) != null) {
        jTextAreaConsole.append(buffer + lineSeparator);
        jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
        ok = false;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    finally {
      try {
        stderr.close();
      }
      catch (Exception ex) {}
    }

    return ok;
  }

  /**
   * Copies the bytes in 2 KB chunks, creating or overwriting dest; any exception, such as a
   * missing source, returns false.
   */
  private boolean copyFile(String src, String dest) {
    File srcFile = new File(src);
    File destFile = new File(dest);
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(srcFile));
      bos = new BufferedOutputStream(new FileOutputStream(destFile));
      byte[] buffer = new byte[2048];
      int numRead = 0;
      while ( (numRead = bis.read(buffer, 0, buffer.length)) != -1) {
        bos.write(buffer, 0, numRead);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
    finally {
      if (bis != null) {
        try {
          bis.close();
        }
        catch (Exception ex) {}
      }
      if (bos != null) {
        try {
          bos.close();
        }
        catch (Exception ex) {}
      }
    }
    return true;
  }

  // Reads the RetroGuard log and maps original class names to obfuscated ones;
  // package entries are stored under a "-P-" prefix
  private HashMap readClassMap(String filePathName) {
    File logFile = new File(filePathName);
    BufferedReader reader = null;
    String packageMarker = ".package_map";
    String classMarker = ".class_map";
    HashMap classNameMappings = new HashMap();
    try {
      FileReader fileReader = new FileReader(logFile);
      reader = new BufferedReader(fileReader);
      String buffer;
      while ( (buffer = reader.readLine()) != null) {
        if (buffer.length() > 0) {
          if (buffer.indexOf(packageMarker) == 0) {
            // The separator is searched for after "marker " because the key starts one character
            // past the marker. A line without a second space throws, and null is returned.
            int sepPos = buffer.indexOf(" ", packageMarker.length() + 1);
            // Slashes become dots so the keys match the dotted class names found in the .jam.
            String key = buffer.substring(packageMarker.length() + 1, sepPos).replace('/', '.');
            String value = buffer.substring(sepPos + 1, buffer.length());
            // A nested name takes its parent's new name as a prefix. For example, ".package_map a
            // y" stores -P-a=y, then ".package_map a/b x" stores -P-a.b=y.x. This works only when
            // the parent's line comes earlier in the log.
            if (key.indexOf(".") > 0) {
              value = classNameMappings.get("-P-" + key.substring(0, key.lastIndexOf("."))) + "." + value;
            }
            classNameMappings.put("-P-" + key, value);
          }
          else if (buffer.indexOf(classMarker) == 0) {
            int sepPos = buffer.indexOf(" ", classMarker.length() + 1);
            String key = buffer.substring(classMarker.length() + 1, sepPos).replace('/', '.');
            String value = buffer.substring(sepPos + 1, buffer.length());
            if (key.indexOf(".") > 0) {
              value = classNameMappings.get("-P-" + key.substring(0, key.lastIndexOf("."))) + "." + value;
            }
            // Class keys go in without the prefix, so ".class_map a/b/C z" stores a.b.C=y.x.z,
            // which remapAppClass looks up directly.
            classNameMappings.put(key, value);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (Exception ex) {}
      }
    }
    return classNameMappings;
  }

  /**
   * Rewrites each line starting exactly with "AppClass = " to the mapped name, keeps every other
   * line, then writes the buffer back over the file. Read and write errors are printed and not
   * reported to the caller.
   */
  private void remapAppClass(String jamFilePathName, HashMap classNameMappings) {
    File jamFile = new File(jamFilePathName);
    BufferedReader reader = null;
    String searchHeader = "AppClass = ";
    StringBuffer buffer = new StringBuffer();
    try {
      FileReader fileReader = new FileReader(jamFile);
      reader = new BufferedReader(fileReader);
      String line;
      while ( (line = reader.readLine()) != null) {
        if (line.indexOf(searchHeader) == 0) {
          String key = line.substring(searchHeader.length(), line.length());
          String value = (String)classNameMappings.get(key);
          // A class with no entry in the map, such as one RetroGuard kept, keeps its name.
          if (value != null) {
            line = searchHeader + value;
          }
        }
        // Lines are rejoined with the platform separator, so the file's original line endings are
        // not kept.
        buffer.append(line + lineSeparator);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (Exception ex) {}
      }
    }
    FileWriter writer = null;
    try {
      writer = new FileWriter(jamFile);
      writer.write(buffer.toString());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (writer != null) {
        try {
          writer.close();
        }
        catch (Exception ex) {}
      }
    }
  }

  /**
   * Uses the same read, patch and write-back pattern: a 12345-byte jar turns "AppSize = 999" into
   * "AppSize = 12345". Only lines starting with the exact header, single spaces included, match.
   */
  private void updateAppSize(String jamFilePathName, long fileSize) {
    File jamFile = new File(jamFilePathName);
    BufferedReader reader = null;
    String searchHeader = "AppSize = ";
    StringBuffer buffer = new StringBuffer();
    try {
      FileReader fileReader = new FileReader(jamFile);
      reader = new BufferedReader(fileReader);
      String line;
      while ( (line = reader.readLine()) != null) {
        if (line.indexOf(searchHeader) == 0) {
          line = searchHeader + String.valueOf(fileSize);
        }
        buffer.append(line + lineSeparator);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (Exception ex) {}
      }
    }
    FileWriter writer = null;
    try {
      writer = new FileWriter(jamFile);
      writer.write(buffer.toString());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (writer != null) {
        try {
          writer.close();
        }
        catch (Exception ex) {}
      }
    }
  }

  /**
   * Replaces each "LastModified = " line with the current local time in the pattern "EEE, dd MMM
   * yyyy HH:mm:ss". Locale.US keeps day and month names in English whatever the system locale is.
   */
  private void updateLastModified(String jamFilePathName) {
    File jamFile = new File(jamFilePathName);
    BufferedReader reader = null;
    String searchHeader = "LastModified = ";
    StringBuffer buffer = new StringBuffer();
    try {
      FileReader fileReader = new FileReader(jamFile);
      reader = new BufferedReader(fileReader);
      String line;
      while ( (line = reader.readLine()) != null) {
        if (line.indexOf(searchHeader) == 0) {
          SimpleDateFormat format = new SimpleDateFormat(
              "EEE, dd MMM yyyy HH:mm:ss", Locale.US);
          line = searchHeader + format.format(new Date());
        }
        buffer.append(line + lineSeparator);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (Exception ex) {}
      }
    }
    FileWriter writer = null;
    try {
      writer = new FileWriter(jamFile);
      writer.write(buffer.toString());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (writer != null) {
        try {
          writer.close();
        }
        catch (Exception ex) {}
      }
    }
  }

  /**
   * Runs on the build worker. It appends the BuildFailed text with "%%" replaced by the project
   * name, disposes the progress dialog so buildProject's show() returns, and then shows a modal
   * error over the frame.
   */
  private void reportBuildFailure() {
    String msg = StringUtil.replaceAll((String)settings.get("BuildFailed"), "%%", projectName);
    jTextAreaConsole.append(msg + lineSeparator);
    jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
    progressDialog.dispose();
    JOptionPane.showMessageDialog(this, msg, "DoJa Builder - Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Creates a new dialog each time, centered over the frame with the same arithmetic as
   * onEnvSetup, and blocks until it closes.
   */
  void showAbout(ActionEvent e) {
    AboutDialog aboutDialog = new AboutDialog();
    Dimension frameSize = getSize();
    Point frameLocation = getLocation();
    aboutDialog.setLocation(
        (frameSize.width - aboutDialog.getWidth()) / 2 + frameLocation.x,
        (frameSize.height - aboutDialog.getHeight()) / 2 + frameLocation.y);

    aboutDialog.setModal(true);

    aboutDialog.show();
  }

  void onRunClicked(ActionEvent e) {
    runApplication(e);
  }

  /**
   * Runs on its own thread so reading the child's output does not block the UI. Only stdout is
   * shown; stderr is read and dropped, so the child never blocks on a full pipe. The command line
   * is echoed to the console first.
   */
  void runApplication(ActionEvent e) {
    new Thread(new Runnable() {
      public void run() {
        // The application path is quoted so runCommand keeps it as one argument even with blanks.
        String exec = "\"" + settingsDialog.getApplicationPath() + "\"";
        if (settingsDialog.getApplicationParameter().length() > 0) {
          String trgPath = settingsDialog.getToolkitPath();
          trgPath += File.separator + settings.get("ProjectDirPathName") + File.separator + projectName;
          String tmpBinPath = trgPath + File.separator + settings.get("TempBinDir");
          // %PROJ-BIN% becomes <toolkit>/<ProjectDirPathName>/<project>/<TempBinDir> and
          // %PROJ-NAME% becomes the project name; "-j %PROJ-BIN%/%PROJ-NAME%.jam" with project Foo
          // ends in ".../Foo.jam".
          String applicationParameter = StringUtil.replaceAll(StringUtil.replaceAll(settingsDialog.getApplicationParameter(),
              "%PROJ-BIN%", tmpBinPath), "%PROJ-NAME%", projectName);
          exec += " " + applicationParameter;
        }
        jTextAreaConsole.append(exec + lineSeparator);
        jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
        BufferedReader stdout = null;
        try {
          Process proc = runCommand(exec);
          final InputStream errStream = proc.getErrorStream();
          new Thread(new Runnable() {
            public void run() {
              try {
                while (errStream.read() != -1) {
                }
              }
              catch (IOException ex) {}
            }
          }).start();
          InputStream outStream = proc.getInputStream();

          stdout = new BufferedReader(new InputStreamReader(outStream));
          String buffer = "";
          // readLine returns null once the child closes its stdout, which ends this thread.
          while ( (buffer = stdout.readLine()) != null) {
            jTextAreaConsole.append(buffer + lineSeparator);
            jTextAreaConsole.setCaretPosition(jTextAreaConsole.getText().length());
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
          // Failing to start the program, such as when the application path is wrong, shows
          // ApplicationExecuteError.
          JOptionPane.showMessageDialog(BuilderFrame.this, settings.get("ApplicationExecuteError"), "DoJa Builder - Error", JOptionPane.ERROR_MESSAGE);
        }
        finally {
          try {
            stdout.close();
          }
          catch (Exception ex) {}
        }
      }
    }).start();

  }

  /**
   * Runs a command line as a Windows command line is taken: it is split at spaces outside double
   * quotes and the quotes are dropped, so a quoted path with blanks, or a quoted blank, stays one
   * argument.
   */
  private Process runCommand(String commandLine) throws IOException {
    ArrayList args = new ArrayList();
    StringBuffer arg = null;
    boolean quoted = false;
    // Trace: "\"C:\My JDK\bin\jar\" -cf \"x.jar\"" gives [C:\My JDK\bin\jar, -cf, x.jar]. Runs of
    // unquoted spaces add no empty arguments, because arg is null between words.
    for (int i = 0; i < commandLine.length(); i++) {
      char c = commandLine.charAt(i);
      if (c == ' ' && !quoted) {
        if (arg != null) {
          args.add(arg.toString());
        }
        arg = null;
        continue;
      }
      // arg starts at the first non-separator character, quotes included, so "" yields an empty
      // argument and "\" \"" yields a single blank.
      if (arg == null) {
        arg = new StringBuffer();
      }
      if (c == '"') {
        quoted = !quoted;
      }
      else {
        arg.append(c);
      }
    }
    if (arg != null) {
      args.add(arg.toString());
    }
    // Passing an array stops exec from re-splitting the arguments at whitespace.
    return Runtime.getRuntime().exec((String[])args.toArray(new String[args.size()]));
  }

  /**
   * Deletes everything beneath target depth first, so subfolders are empty when their own delete
   * runs; target itself is kept, and failed deletes are ignored. target must be an existing
   * folder, since listFiles gives null otherwise.
   */
  private void deleteRecursive(File target) {
    File[] files = target.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        deleteRecursive(files[i]);
      }
      files[i].delete();
    }
  }

  // Returns a "dir/*" wildcard for every directory below trg that holds .java files
  private String collectSourcePaths(File trg) {
    File[] files = trg.listFiles();
    StringBuffer buffer = new StringBuffer();
    boolean starMarked = false;
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        buffer.append(collectSourcePaths(files[i]) + " ");
      }
      else {
        if (!starMarked) {
          String fname = files[i].getName();
          // An ends-with-".java" test that ignores case, so "Main.java" and "Main.JAVA" pass.
          if (fname.toUpperCase().endsWith(".JAVA")) {
            buffer.append(trg.getAbsolutePath() + File.separator + "* ");
            starMarked = true;
          }
        }
      }
    }
    return buffer.toString();
  }
}
