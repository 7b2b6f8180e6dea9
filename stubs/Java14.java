/*
 * Stand-in for a Java 1.3/1.4 runtime, which the builder's compile step asks for. It sets
 * java.version to 1.4.2 and starts the builder. Run from the project root:
 *   java -cp target/dojabuilder-1.1.jar stubs/Java14.java
 */
public class Java14 {
  public static void main(String[] args) {
    System.setProperty("java.version", "1.4.2");
    app.launcher.Launcher.main(args);
  }
}
