/*
 * Checks the three file filters against real files in a temporary folder.
 */
package app.filter;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class FiltersTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void jamFilterAcceptsFoldersHoldingTheirOwnJam() throws Exception {
    tmp.newFolder("App", "bin");
    tmp.newFile("App/bin/App.jam");
    tmp.newFolder("Other", "bin");
    tmp.newFile("Other/bin/App.jam");
    // A folder passes only if its bin holds a .jam named after the folder. App passes; Other,
    // whose bin holds App.jam, fails, and so does a plain .jam file.
    JamFileFilter filter = new JamFileFilter("bin");
    assertTrue(filter.accept(new File(tmp.getRoot(), "App")));
    assertFalse(filter.accept(new File(tmp.getRoot(), "Other")));
    assertFalse(filter.accept(tmp.newFile("App.jam")));
  }

  @Test
  public void extensionFilterIgnoresCase() {
    ExtensionFilter filter = new ExtensionFilter(".jar");
    assertTrue(filter.accept(new File("A.JAR")));
    // The name must end with the suffix, so a.jar.txt fails.
    assertFalse(filter.accept(new File("a.jar.txt")));
  }

  @Test
  public void extensionFileFilterAcceptsFoldersAndAddedExtensions() throws Exception {
    ExtensionFileFilter filter = new ExtensionFileFilter();
    filter.addExtension(".JAR", "JAR Files");
    // The description is the one given with the latest addExtension, and the .JAR suffix still
    // matches the lower-case retroguard.jar.
    assertEquals("JAR Files", filter.getDescription());
    assertTrue(filter.accept(tmp.newFolder("lib")));
    assertTrue(filter.accept(tmp.newFile("retroguard.jar")));
    assertFalse(filter.accept(tmp.newFile("retroguard.zip")));
  }
}
