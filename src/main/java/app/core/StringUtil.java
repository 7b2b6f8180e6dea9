package app.core;

public class StringUtil {

	/** Constructor. */
	private StringUtil() {}

  /**
   * Replace every occurrence of tgt in src with rpl.
   */
  public static String replaceAll(String src, String tgt, String rpl) {
    // tgt must be non-empty: an empty tgt matches at spos every time and spos never moves.
    // Example: ("a.b.c", ".", "/") gives "a/b/c".
    int spos = 0, epos = 0;
    StringBuffer buf = new StringBuffer("");

		while ((epos = src.indexOf(tgt, spos)) >= 0) {
      buf.append(src.substring(spos, epos) + rpl);
      // Searching resumes after the match, so inserted text is never rescanned: ("aa", "a", "aa")
      // gives "aaaa".
      spos = epos + tgt.length();
    }
    buf.append(src.substring(spos, src.length()));
    return buf.toString();
	}
	
}
