/*
 * Exercises BuilderFrame's menus through its real dialogs: environment setup with its path checks
 * and saving, opening a project, About, and clearing the console. An action that opens a modal
 * dialog is clicked on a thread of its own. The test waits for the dialog to show, works its
 * fields on the event thread, and joins that thread once the dialog closes. Gui's background
 * watcher answers each message box with OK and records its text.
 */
package app.builder;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.core.IniFile;

import static org.junit.Assert.*;

public class BuilderFrameTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void close() {
    Gui.disposeAll();
  }

  /**
   * Sets all four fields in one event-thread task. The check box is clicked only when its state
   * differs, so its action listeners run as they would for a user.
   */
  private static void setFields(SettingsDialog d, String jdk, String toolkit, boolean retroGuard, String jar) throws Exception {
    Gui.onEdt(() -> {
      d.jdkPathField.setText(jdk);
      d.toolkitPathField.setText(toolkit);
      if (d.retroGuardCheckBox.isSelected() != retroGuard) {
        d.retroGuardCheckBox.doClick();
      }
      d.retroGuardJarField.setText(jar);
    });
  }

  @Test
  public void environmentSetupSavesCheckedPathsAndTurnsOpenOn() throws Exception {
    // The settings hold no paths, so Open starts disabled.
    Gui.settings("z=3");
    File jdk = tmp.newFolder("jdk");
    tmp.newFolder("jdk", "bin");
    // The JDK folder gets bin/javac and the toolkit gets bin/preverify, which lets them pass the
    // path checks; the temporary root has no bin/javac and fails.
    tmp.newFile("jdk/bin/javac");
    File toolkit = tmp.newFolder("toolkit");
    tmp.newFolder("toolkit", "bin");
    tmp.newFile("toolkit/bin/preverify");
    File otherJar = tmp.newFile("other.jar");
    File retroGuard = tmp.newFile("retroguard.jar");
    File emulator = tmp.newFile("emulator");
    BuilderFrame frame = new BuilderFrame(null);
    SettingsDialog dialog = frame.settingsDialog;
    assertFalse(frame.jMenuFileOpen.isEnabled());

    Thread setup = Gui.start(() -> frame.jMenuEnvSetup.doClick());
    Gui.showing(SettingsDialog.class);
    assertEquals("DoJa Builder - " + Gui.text("Environment Setup Dialog Title"), dialog.getTitle());
    // The first OK is refused for the JDK path.
    setFields(dialog, tmp.getRoot().getPath(), toolkit.getPath(), false, "");
    Gui.onEdt(() -> dialog.okButton.doClick());
    // The second OK has a valid JDK but an existing jar not named retroguard.jar, which is
    // refused.
    setFields(dialog, jdk.getPath(), toolkit.getPath(), true, otherJar.getPath());
    Gui.onEdt(() -> dialog.okButton.doClick());
    // Each refused OK shows one message, writes nothing and leaves the dialog open.
    assertEquals(Gui.text("JDKPathError"), Gui.messages.get(0));
    assertEquals(Gui.text("RetroGuardJARPathError"), Gui.messages.get(1));
    assertNull(new IniFile("DoJaBuilder.ini").get("JDKPath"));
    assertTrue(dialog.isShowing());
    // Cancel after a refused OK puts back what was saved, here nothing.
    Gui.onEdt(() -> dialog.cancelButton.doClick());
    setup.join();
    // After cancel, the dialog holds the saved values again: an empty JDK path and RetroGuard off.
    assertEquals("", dialog.getJdkPath());
    assertFalse(dialog.isRetroGuardUsed());
    setup = Gui.start(() -> frame.jMenuEnvSetup.doClick());
    Gui.showing(SettingsDialog.class);

    setFields(dialog, jdk.getPath(), toolkit.getPath(), true, retroGuard.getPath());
    // All fields are valid this time, so OK saves them and closes the dialog.
    Gui.onEdt(() -> {
      dialog.externalClassPathField.setText("/lib/ext.zip");
      dialog.applicationPathField.setText(emulator.getPath());
      dialog.parameterField.setText("%PROJ-BIN%/%PROJ-NAME%.jam");
      dialog.okButton.doClick();
    });
    setup.join();
    // Saving good paths enables Open in both the menu and the toolbar.
    assertTrue(frame.jMenuFileOpen.isEnabled());
    assertTrue(frame.jButtonOpen.isEnabled());
    IniFile saved = new IniFile("DoJaBuilder.ini");
    assertEquals(jdk.getPath(), saved.get("JDKPath"));
    assertEquals(toolkit.getPath(), saved.get("ToolkitPath"));
    assertEquals("/lib/ext.zip", saved.get("ExternalClassPath"));
    assertEquals(emulator.getPath(), saved.get("ApplicationPath"));
    assertEquals("%PROJ-BIN%/%PROJ-NAME%.jam", saved.get("ApplicationParameter"));
    assertEquals("true", saved.get("RetroGuardUse"));
    assertEquals(retroGuard.getPath(), saved.get("RetroGuardJARPath"));
    // z is not part of the dialog and survives the save.
    assertEquals("3", saved.get("z"));

    // Cancel puts the saved values back.
    setup = Gui.start(() -> frame.jMenuEnvSetup.doClick());
    Gui.showing(SettingsDialog.class);
    Gui.onEdt(() -> {
      // An edit made before cancel is dropped.
      dialog.jdkPathField.setText("/elsewhere");
      dialog.cancelButton.doClick();
    });
    setup.join();
    assertEquals(jdk.getPath(), dialog.getJdkPath());
  }

  @Test
  public void openListsProjectsAndPreparesTheChosenOne() throws Exception {
    File toolkit = Gui.toolkit(tmp.getRoot());
    File hello = new File(toolkit, "apps/Hello");
    // The settings name a toolkit, so Open is enabled as soon as the frame exists.
    Gui.settings("ToolkitPath=" + toolkit.getPath(), "ApplicationPath=");
    BuilderFrame frame = new BuilderFrame(null);
    assertTrue(frame.jMenuFileOpen.isEnabled());

    TreeSelectionDialog dialog = Gui.open(frame, null);
    // Only Hello is listed, because apps/Other has no .jam in its bin folder.
    assertArrayEquals(new String[] {"Hello"}, dialog.items);
    assertEquals(Gui.text("Project Select Dialog Title"), dialog.getTitle());
    // Cancelling changes nothing: no project in the title, Build disabled and no tmpbin created.
    assertEquals("DoJa Builder", frame.getTitle());
    assertFalse(frame.jButtonBuild.isEnabled());
    assertFalse(new File(hello, "tmpbin").exists());

    frame.jTextAreaConsole.setText("earlier output");
    Gui.open(frame, "Hello");
    // Opening replaces earlier console text with one line: OpenProjectMessage with %% set to
    // Hello.
    assertEquals(Gui.text("OpenProjectMessage").replace("%%", "Hello") + System.lineSeparator(), frame.jTextAreaConsole.getText());
    assertEquals("DoJa Builder - Hello", frame.getTitle());
    assertTrue(frame.jButtonBuild.isEnabled());
    assertTrue(frame.jMenuProject.isEnabled());
    assertFalse(frame.jButtonExecute.isEnabled());
    assertTrue(new File(hello, "tmpbin").isDirectory());
    assertTrue(new File(hello, "tmplib").isDirectory());
  }

  @Test
  public void aboutShowsItsTextsAndClearEmptiesTheConsole() throws Exception {
    Gui.settings("z=3");
    BuilderFrame frame = new BuilderFrame(null);
    // About is modal, so it runs on its own thread, which is joined after OK.
    Thread about = Gui.start(() -> frame.jMenuHelpAbout.doClick());
    AboutDialog dialog = Gui.showing(AboutDialog.class);
    assertEquals("About...", dialog.getTitle());
    assertEquals("DoJa Builder", dialog.titleLabel.getText());
    assertEquals("Version 1.1", dialog.versionLabel.getText());
    assertNotNull(dialog.imageLabel.getIcon());
    Gui.onEdt(() -> dialog.okButton.doClick());
    about.join();

    frame.jTextAreaConsole.setText("output");
    frame.jMenuClear.doClick();
    assertEquals("", frame.jTextAreaConsole.getText());
  }
}
