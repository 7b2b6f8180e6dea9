/*
 * Stand-in for the RetroGuard obfuscator, which the builder runs as
 *   java -classpath <retroguard.jar>:<class path> RetroGuard <in.jar> <out.jar> <script> <log>
 * It renames nothing: every entry of the input jar goes to the output jar unchanged, and the log
 * maps each package and class to its own name, in the lines the builder reads back.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class RetroGuard {
  public static void main(String[] args) throws IOException {
    TreeSet<String> packages = new TreeSet<String>();
    TreeSet<String> classes = new TreeSet<String>();
    byte[] buf = new byte[4096];
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        out.putNextEntry(new ZipEntry(e.getName()));
        for (int n; (n = in.read(buf)) > 0; ) {
          out.write(buf, 0, n);
        }
        String name = e.getName();
        if (name.endsWith(".class")) {
          classes.add(name.substring(0, name.length() - 6));
          for (int i = name.indexOf('/'); i > 0; i = name.indexOf('/', i + 1)) {
            packages.add(name.substring(0, i));
          }
        }
      }
    }
    // Sorted, so each package comes before the packages inside it.
    try (PrintWriter log = new PrintWriter(new FileWriter(args[3]))) {
      for (String p : packages) {
        log.println(".package_map " + p + " " + p.substring(p.lastIndexOf('/') + 1));
      }
      for (String c : classes) {
        log.println(".class_map " + c + " " + c.substring(c.lastIndexOf('/') + 1));
      }
    }
  }
}
