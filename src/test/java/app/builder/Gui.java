package app.builder;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.core.IniFile;

import static org.junit.Assert.fail;

/**
 * Test helper: the .ini files in the working folder, a toolkit folder with projects, and the
 * program's modal windows.
 */
class Gui {
  static final File BASE = new File(System.getProperty("basedir"));
  /** Messages of the message boxes shown so far, each closed with OK as soon as it shows. */
  static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

  static {
    Thread watcher = new Thread() {
      public void run() {
        while (true) {
          try {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(Gui::closeMessageBoxes);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };
    watcher.setDaemon(true);
    watcher.start();
  }

  private static void closeMessageBoxes() {
    for (Window w : Window.getWindows()) {
      Container content = w instanceof JDialog && w.isShowing() ? ((JDialog)w).getContentPane() : null;
      if (content != null && content.getComponentCount() > 0 && content.getComponent(0) instanceof JOptionPane) {
        JOptionPane pane = (JOptionPane)content.getComponent(0);
        messages.add(String.valueOf(pane.getMessage()));
        pane.setValue(JOptionPane.OK_OPTION);
      }
    }
  }

  /** Writes DoJaBuilder.ini with these lines, and a copy of DoJaBuilder_Text.ini, to the working folder. */
  static void settings(String... lines) throws Exception {
    Files.copy(new File(BASE, "DoJaBuilder_Text.ini").toPath(), new File("DoJaBuilder_Text.ini").toPath(),
        StandardCopyOption.REPLACE_EXISTING);
    Files.write(new File("DoJaBuilder.ini").toPath(), Arrays.asList(lines));
    messages.clear();
  }

  static String text(String key) throws Exception {
    return (String)new IniFile("DoJaBuilder_Text.ini").get(key);
  }

  static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()));
  }

  static void write(File file, String content) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes());
  }

  /**
   * Makes a toolkit folder holding the preverify stand-in and apps/Hello: a class in the default
   * package, hello.Main, and res/data.txt; apps/Other has no .jam.
   */
  static File toolkit(File root) throws Exception {
    File preverify = new File(root, "bin/preverify");
    preverify.getParentFile().mkdirs();
    Files.copy(new File(BASE, "stubs/toolkit/bin/preverify").toPath(), preverify.toPath());
    preverify.setExecutable(true);
    write(new File(root, "apps/Hello/bin/Hello.jam"),
        "AppName = Hello\nAppClass = hello.Main\nAppSize = 0\nLastModified = Mon, 01 Jan 2001 00:00:00\n");
    write(new File(root, "apps/Hello/src/Hello.java"), "public class Hello { hello.Main m; }\n");
    write(new File(root, "apps/Hello/src/hello/Main.java"), "package hello;\npublic class Main {}\n");
    write(new File(root, "apps/Hello/res/data.txt"), "data\n");
    new File(root, "apps/Other/src").mkdirs();
    return root;
  }

  /** Runs an action of the program on a thread of its own, as a modal window blocks its caller. */
  static Thread start(Runnable action) {
    Thread t = new Thread(action);
    t.start();
    return t;
  }

  static void onEdt(Runnable action) throws Exception {
    SwingUtilities.invokeAndWait(action);
  }

  static <T> T waitFor(Callable<T> found) throws Exception {
    for (int i = 0; i < 1200; i++) {
      T value = found.call();
      if (value != null && !Boolean.FALSE.equals(value)) {
        return value;
      }
      Thread.sleep(50);
    }
    fail("timed out");
    return null;
  }

  static <T extends Window> T showing(Class<T> type) throws Exception {
    return waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && type.isInstance(w)) {
          return type.cast(w);
        }
      }
      return null;
    });
  }

  /** Opens a project through File > Open, or cancels the selection when project is null. */
  static TreeSelectionDialog open(BuilderFrame frame, String project) throws Exception {
    Thread t = start(() -> frame.jMenuFileOpen.doClick());
    TreeSelectionDialog dialog = showing(TreeSelectionDialog.class);
    onEdt(() -> {
      if (project == null) {
        dialog.cancelButton.doClick();
      }
      else {
        dialog.tree.setSelectionRow(Arrays.asList(dialog.items).indexOf(project));
        dialog.okButton.doClick();
      }
    });
    t.join();
    return dialog;
  }

  static void disposeAll() {
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }
}
