/*
 * Checks IniFile's reading, locale overlay and saving, and StringUtil.replaceAll. Each test writes
 * its .ini files into a temporary folder. A file named with the default locale beside the base
 * file is read after it, so its keys win.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class IniFileTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File write(String name, String... lines) throws IOException {
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), Arrays.asList(lines));
    return file;
  }

  @Test
  public void localeEntriesReplaceBaseEntries() throws Exception {
    File base = write("Text.ini", "a=base", "b=base");
    write("Text_" + Locale.getDefault() + ".ini", "b=locale");
    IniFile ini = new IniFile(base.getPath());
    assertEquals("base", ini.get("a"));
    assertEquals("locale", ini.get("b"));
  }

  @Test
  public void commentAndKeylessLinesAreSkipped() throws Exception {
    // Comment lines and lines with no = or an empty key are dropped. The value is everything after
    // the first =, so k gives v=w and e gives an empty string, which leaves two entries.
    IniFile ini = new IniFile(write("a.ini", "#c=1", "novalue", "=x", "", "k=v=w", "e=").getPath());
    assertEquals(2, ini.size());
    assertEquals("v=w", ini.get("k"));
    assertEquals("", ini.get("e"));
  }

  @Test
  public void saveWritesTheBaseFileWhenOnlyTheLocaleFileExists() throws Exception {
    // Only the locale file exists, yet save writes the base name, holding both the loaded a and
    // the added b.
    write("Only_" + Locale.getDefault() + ".ini", "a=1");
    File base = new File(tmp.getRoot(), "Only.ini");
    IniFile ini = new IniFile(base.getPath());
    ini.put("b", "2");
    ini.save();
    assertEquals(Arrays.asList("a=1", "b=2"), Files.readAllLines(base.toPath()));
  }

  @Test(expected = IOException.class)
  public void missingFileIsRefused() throws Exception {
    // Neither the file nor a locale variant of it exists.
    new IniFile(new File(tmp.getRoot(), "none.ini").getPath());
  }

  @Test
  public void saveWritesKeysSortedIgnoringCase() throws Exception {
    // Save sorts keys ignoring case, a, B, c up to k, and drops comment lines.
    File file = write("s.ini", "# dropped", "k=1", "B=2", "a=3", "J=4", "c=5", "I=6", "d=7", "H=8", "e=9", "g=10", "F=11");
    new IniFile(file.getPath()).save();
    assertEquals(Arrays.asList("a=3", "B=2", "c=5", "d=7", "e=9", "F=11", "g=10", "H=8", "I=6", "J=4", "k=1"),
        Files.readAllLines(file.toPath()));
  }

  @Test
  public void replaceAllDoesNotRescanInsertedText() {
    // Each search resumes after the inserted text, so replacing a with aa turns aa into aaaa
    // rather than looping.
    assertEquals("a/b/c", StringUtil.replaceAll("a.b.c", ".", "/"));
    assertEquals("aaaa", StringUtil.replaceAll("aa", "a", "aa"));
    assertEquals("Project X opened", StringUtil.replaceAll("Project %% opened", "%%", "X"));
  }
}
