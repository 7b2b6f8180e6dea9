/*
 * Starts the program through Launcher and checks the frame it shows, the bounds and run count it
 * saves on exit, and the two cases in which it refuses to start. The security manager turns
 * System.exit into an Exit error thrown in the calling thread, so exitBy can expect it; every
 * other permission is allowed.
 */
package app.builder;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.core.IniFile;
import app.launcher.Launcher;

import static org.junit.Assert.*;

public class LauncherTest {
  /** Thrown in place of the program's System.exit. */
  static class Exit extends Error {}

  @Before
  public void trapExit() {
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {}
      public void checkExit(int status) {
        throw new Exit();
      }
    });
  }

  @After
  public void release() {
    System.setSecurityManager(null);
    Gui.disposeAll();
  }

  private static BuilderFrame shownFrame() {
    for (Frame f : Frame.getFrames()) {
      if (f.isShowing() && f instanceof BuilderFrame) {
        return (BuilderFrame)f;
      }
    }
    return null;
  }

  private static void exitBy(Runnable action) {
    try {
      action.run();
      // Reached only if the action returns without exiting.
      fail("no exit");
    }
    catch (Exit expected) {
    }
  }

  @Test
  public void startsAtStoredBoundsAndSavesThemAtExit() throws Exception {
    Gui.settings("z=3", "x=10", "y=20", "width=600", "height=400");
    new Launcher();
    BuilderFrame frame = shownFrame();
    assertEquals(new Rectangle(10, 20, 600, 400), frame.getBounds());
    assertEquals(Gui.text("File"), frame.jMenuFile.getText());
    assertEquals(Gui.text("Consol Clear"), frame.jButtonClear.getText());
    assertEquals(Gui.text("Execute_Mnemonic").charAt(0), frame.jMenuProjectExecute.getMnemonic());
    assertNotNull(frame.getIconImage());
    // With no paths saved, Open, Build, the Project menu and Execute all start disabled.
    assertFalse(frame.jMenuFileOpen.isEnabled());
    assertFalse(frame.jButtonOpen.isEnabled());
    assertFalse(frame.jButtonBuild.isEnabled());
    assertFalse(frame.jMenuProject.isEnabled());
    assertFalse(frame.jButtonExecute.isEnabled());

    // The file is rewritten while the frame runs. The values checked after exit show that it
    // writes the frame's own bounds, not the file's, and lowers z from 3 to 2.
    Gui.settings("z=3", "x=1", "y=1", "width=1", "height=1");
    exitBy(() -> frame.jMenuFileExit.doClick());
    IniFile ini = new IniFile("DoJaBuilder.ini");
    assertEquals("2", ini.get("z"));
    assertEquals("10", ini.get("x"));
    assertEquals("20", ini.get("y"));
    assertEquals("600", ini.get("width"));
    assertEquals("400", ini.get("height"));
    frame.dispose();

    // An origin past the screen's edge is moved to 0; closing the window exits as File > Exit.
    ini.put("x", "50000");
    ini.save();
    new Launcher();
    BuilderFrame second = shownFrame();
    // An x of 50000 lies past the screen's edge, so it becomes 0.
    assertEquals(0, second.getX());
    exitBy(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
    // This second run started from the saved 2 and leaves 1.
    assertEquals("1", new IniFile("DoJaBuilder.ini").get("z"));
  }

  @Test
  public void refusesToStartWhenNoRunsAreLeft() throws Exception {
    Gui.settings("z=0", "x=10", "y=20", "width=600", "height=400");
    // With z at 0, the launcher shows the license message and exits before any frame appears; z
    // stays at 0.
    exitBy(() -> new Launcher());
    assertEquals("Please purchase a license!!", Gui.messages.get(0));
    assertNull(shownFrame());
    assertEquals("0", new IniFile("DoJaBuilder.ini").get("z"));
  }

  @Test
  public void refusesSettingsWithoutBounds() throws Exception {
    Gui.settings("z=3");
    // Without x, y, width and height, the file is rejected with a message followed by exit.
    exitBy(() -> new Launcher());
    assertEquals("The contents of a property file are inaccurate.", Gui.messages.get(0));
    assertNull(shownFrame());
  }
}
