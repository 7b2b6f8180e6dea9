/*
 * Drives the builder's Build and Execute actions end to end on a generated project in a temporary
 * toolkit, then checks the jar, the .jam files, the console and the captured message boxes; the
 * last tests call private BuilderFrame steps by reflection. Each test reports a 1.4 runtime
 * through java.version, because the build refuses other versions, and afterwards puts the real
 * value back and closes every window. openHello writes the settings file before the frame is
 * constructed, then opens apps/Hello through the project dialog.
 */
package app.builder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class BuildTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private final String javaVersion = System.getProperty("java.version");
  private File hello;

  @Before
  public void runAsJava14() {
    System.setProperty("java.version", "1.4.2");
  }

  @After
  public void restore() {
    System.setProperty("java.version", javaVersion);
    // Closes windows left by a test, so that later lookups of a shown dialog by type find only
    // their own.
    Gui.disposeAll();
  }

  /** A frame with the stand-ins set up and apps/Hello opened. */
  private BuilderFrame openHello(String... more) throws Exception {
    // hello is kept in the field so that assertBuilt can find the project's folders.
    File toolkit = Gui.toolkit(tmp.newFolder("toolkit"));
    hello = new File(toolkit, "apps/Hello");
    // ApplicationParameter expands to tmpbin/Hello.jam: executeRunsTheEmulatorOnTheBuiltJam shows
    // %PROJ-BIN% becoming the project's tmpbin folder and %PROJ-NAME% becoming Hello.
    List<String> lines = new ArrayList<String>(Arrays.asList(
        "JDKPath=" + new File(Gui.BASE, "stubs/jdk"), "ToolkitPath=" + toolkit, "ExternalClassPath=",
        "ApplicationPath=" + new File(Gui.BASE, "stubs/emulator"), "ApplicationParameter=%PROJ-BIN%/%PROJ-NAME%.jam"));
    // Lines from the caller, such as RetroGuardUse, follow the default lines.
    lines.addAll(Arrays.asList(more));
    Gui.settings(lines.toArray(new String[0]));
    BuilderFrame frame = new BuilderFrame(null);
    Gui.open(frame, "Hello");
    return frame;
  }

  /**
   * Collects the name of every entry in the jar, in the jar's own order.
   */
  private static List<String> entries(File jar) throws Exception {
    List<String> names = new ArrayList<String>();
    try (JarFile file = new JarFile(jar)) {
      file.stream().forEach(e -> names.add(e.getName()));
    }
    return names;
  }

  private void assertBuilt(BuilderFrame frame) throws Exception {
    File jar = new File(hello, "tmpbin/Hello.jar");
    // containsAll allows extra entries, such as a manifest, but requires both compiled classes and
    // the resource from res placed at the jar root.
    assertTrue(entries(jar).containsAll(Arrays.asList("Hello.class", "hello/Main.class", "data.txt")));
    String jam = Gui.read(new File(hello, "tmpbin/Hello.jam"));
    // AppSize must equal the jar's byte length and end its line, so a longer number that only
    // begins with the same digits fails. The first argument prints the whole .jam if the check
    // fails.
    assertTrue(jam, jam.contains("AppSize = " + jar.length() + System.lineSeparator()));
    // The year from the generated .jam must be gone, which shows that LastModified was rewritten.
    assertFalse(jam.contains("2001"));
    assertTrue(jam.contains("AppClass = hello.Main"));
    // The .jam under bin keeps its generated AppSize of 0, so the build works on the copy in
    // tmpbin.
    assertTrue(Gui.read(new File(hello, "bin/Hello.jam")).contains("AppSize = 0"));
    // Both class folders end empty, so no compiled classes are left after packing.
    assertEquals(0, new File(hello, "classes").list().length);
    assertEquals(0, new File(hello, "tmpclasses").list().length);
    String console = frame.jTextAreaConsole.getText();
    // The length is appended straight after the BuiltJarFileSize text and is followed by " bytes".
    assertTrue(console, console.contains(Gui.text("BuiltJarFileSize") + jar.length() + " bytes"));
    assertTrue(console.contains(Gui.text("BuildCompletedMessage").replace("%%", "Hello")));
    // The progress dialog has closed, and no message box appeared during the build.
    assertFalse(frame.progressDialog.isShowing());
    assertTrue(Gui.messages.isEmpty());
  }

  @Test
  public void buildPacksPreverifiedClassesAndResources() throws Exception {
    BuilderFrame frame = openHello("RetroGuardUse=false");
    // The click runs on the event thread and is waited for; the checks then run without polling.
    Gui.onEdt(() -> frame.jMenuProjectBuild.doClick());
    assertBuilt(frame);
  }

  @Test
  public void buildWithRetroGuardMapsTheAppClass() throws Exception {
    File classes = tmp.newFolder("rg");
    File jar = new File(classes, "retroguard.jar");
    // javac and jar must be on the PATH. They compile the RetroGuard class from the stubs folder
    // and pack it into a jar, and each must exit with 0.
    assertEquals(0, new ProcessBuilder("javac", "-d", classes.getPath(), "stubs/RetroGuard.java")
        .directory(Gui.BASE).inheritIO().start().waitFor());
    assertEquals(0, new ProcessBuilder("jar", "cf", jar.getPath(), "-C", classes.getPath(), "RetroGuard.class")
        .inheritIO().start().waitFor());
    // With RetroGuardUse true, the builder runs the jar named by RetroGuardJARPath and reads its
    // log back. That class maps every name to itself, so AppClass must still come out as
    // hello.Main.
    BuilderFrame frame = openHello("RetroGuardUse=true", "RetroGuardJARPath=" + jar);
    Gui.onEdt(() -> frame.jMenuProjectBuild.doClick());
    assertBuilt(frame);
    // Sorted so that the order of list() does not matter; tmpbin must hold exactly these three
    // files.
    String[] left = new File(hello, "tmpbin").list();
    Arrays.sort(left);
    assertArrayEquals(new String[] {"Hello.jam", "Hello.jar", "retroguard.log"}, left);
  }

  @Test
  public void compileErrorFailsTheBuild() throws Exception {
    BuilderFrame frame = openHello();
    // Broken.java sits beside Hello.java under src, so it is compiled with the project's files and
    // stops the build.
    Gui.write(new File(hello, "src/Broken.java"), "class Broken { int x = ; }\n");
    Gui.onEdt(() -> frame.jMenuProjectBuild.doClick());
    String failed = Gui.text("BuildFailed").replace("%%", "Hello");
    // Polls until the BuildFailed text, with %% replaced by the project name, has shown in a
    // message box.
    Gui.waitFor(() -> Gui.messages.contains(failed));
    assertTrue(frame.jTextAreaConsole.getText().contains("Broken.java:1: error"));
    assertTrue(frame.jTextAreaConsole.getText().contains(failed));
    // No jar is packed after a failed compile.
    assertFalse(new File(hello, "tmpbin/Hello.jar").exists());
  }

  @Test
  public void compilingNeedsAJava13Or14Runtime() throws Exception {
    BuilderFrame frame = openHello();
    // Set after openHello, so that opening works and only the build sees 17.0.15; the @After hook
    // still restores the real value.
    System.setProperty("java.version", "17.0.15");
    Gui.onEdt(() -> frame.jMenuProjectBuild.doClick());
    // Exactly two boxes show, in this order: the version error, then the general failure.
    Gui.waitFor(() -> Gui.messages.size() == 2);
    assertEquals(Arrays.asList(Gui.text("JDKVersionError"), Gui.text("BuildFailed").replace("%%", "Hello")), Gui.messages);
    assertEquals(0, new File(hello, "classes").list().length);
  }

  @Test
  public void buildWithoutAToolkitPathClosesTheProgressDialog() throws Exception {
    BuilderFrame frame = openHello();
    // Changes only the dialog's field, after the settings file has been read, so the build sees an
    // empty toolkit path.
    frame.settingsDialog.toolkitPathField.setText("");
    // invokeLater does not hold the test thread if the click blocks. The progress dialog must
    // close even though the build stops at its first check.
    SwingUtilities.invokeLater(() -> frame.jMenuProjectBuild.doClick());
    Gui.waitFor(() -> Gui.messages.contains(Gui.text("ToolkitPathNotSetup")));
    Gui.waitFor(() -> !frame.progressDialog.isShowing());
  }

  @Test
  public void executeRunsTheEmulatorOnTheBuiltJam() throws Exception {
    BuilderFrame frame = openHello();
    File bin = new File(hello, "tmpbin");
    // A .jam and a jar with one empty entry are written by hand, so Execute runs without any
    // build.
    Gui.write(new File(bin, "Hello.jam"), "AppClass = Hello\n");
    try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(bin, "Hello.jar")))) {
      jar.putNextEntry(new ZipEntry("Hello.class"));
    }
    // The run's output reaches the console later, so the check below polls.
    frame.jButtonExecute.doClick();
    // The emulator path comes in quotes, then the expanded parameter, then the lines the program
    // at ApplicationPath writes: the .jam's line and the jar's entry name.
    String output = "\"" + new File(Gui.BASE, "stubs/emulator") + "\" " + bin + "/Hello.jam\nAppClass = Hello\nHello.class\n";
    Gui.waitFor(() -> frame.jTextAreaConsole.getText().endsWith(output));
  }

  /**
   * Rewrites the settings file with only z=3 before constructing a fresh frame. The parameter
   * types must match the declared ones exactly, primitive long included.
   */
  private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
    Method m = BuilderFrame.class.getDeclaredMethod(name, types);
    m.setAccessible(true);
    Gui.settings("z=3");
    return m.invoke(new BuilderFrame(null), args);
  }

  @Test
  public void classMapFollowsPackagesIntoTheAppClass() throws Exception {
    File log = tmp.newFile("retroguard.log");
    Gui.write(log, ".package_map a p\n.package_map a/b q\n.class_map a/b/Main M\n.class_map Solo S\n");
    // Package entries sit under keys with the -P- prefix, and nesting carries through: a becomes
    // p, so a/b becomes p.q. Solo, which has no package, maps straight to S.
    HashMap map = (HashMap)call("readClassMap", new Class<?>[] {String.class}, log.getPath());
    assertEquals("p.q", map.get("-P-a.b"));
    assertEquals("S", map.get("Solo"));
    File jam = tmp.newFile("A.jam");
    Gui.write(jam, "AppName = a.b.Main\nAppClass = a.b.Main\n");
    // Only the AppClass line changes: the package a.b becomes p.q and the class Main becomes M.
    // AppName, which holds the same value, is kept.
    call("remapAppClass", new Class<?>[] {String.class, HashMap.class}, jam.getPath(), map);
    assertEquals("AppName = a.b.Main\nAppClass = p.q.M\n", Gui.read(jam));
    Gui.write(jam, "AppClass = Kept\n");
    // A class that is not in the map leaves the file unchanged.
    call("remapAppClass", new Class<?>[] {String.class, HashMap.class}, jam.getPath(), map);
    assertEquals("AppClass = Kept\n", Gui.read(jam));
  }

  @Test
  public void jamUpdatesChangeOnlyTheirOwnLine() throws Exception {
    File jam = tmp.newFile("A.jam");
    Gui.write(jam, "AppSize = 1\nMyAppSize = 1\nLastModified = old\nAppLastModified = old\n");
    // Each update rewrites only the line that starts with its key, so MyAppSize and
    // AppLastModified stay as they were. The new date has the shape: short day name, comma,
    // two-digit day, short month, four-digit year, time.
    call("updateAppSize", new Class<?>[] {String.class, long.class}, jam.getPath(), 42L);
    call("updateLastModified", new Class<?>[] {String.class}, jam.getPath());
    assertTrue(Gui.read(jam).matches(
        "AppSize = 42\nMyAppSize = 1\nLastModified = [A-Z][a-z]{2}, \\d\\d [A-Z][a-z]{2} \\d{4} \\d\\d:\\d\\d:\\d\\d\nAppLastModified = old\n"));
  }

  @Test
  public void sourcePathsNameEachFolderWithSourcesOnce() throws Exception {
    File src = tmp.newFolder("src");
    Gui.write(new File(src, "A.java"), "");
    Gui.write(new File(src, "B.java"), "");
    Gui.write(new File(src, "sub/C.JAVA"), "");
    Gui.write(new File(src, "res/notes.txt"), "");
    String paths = (String)call("collectSourcePaths", new Class<?>[] {File.class}, src);
    List<String> list = new ArrayList<String>(Arrays.asList(paths.trim().split(" +")));
    list.sort(null);
    assertEquals(Arrays.asList(src + "/*", src + "/sub/*"), list);
  }

  @Test
  public void deleteRecursiveKeepsTheFolderItself() throws Exception {
    File dir = tmp.newFolder("classes");
    Gui.write(new File(dir, "a/b/C.class"), "");
    Gui.write(new File(dir, "D.class"), "");
    // Deletes nested folders and files but keeps the folder passed in.
    call("deleteRecursive", new Class<?>[] {File.class}, dir);
    assertTrue(dir.isDirectory());
    assertEquals(0, dir.list().length);
  }
}
