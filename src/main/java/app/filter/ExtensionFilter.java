package app.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * extension filter
 */
public class ExtensionFilter implements FileFilter {

	private String suffix;

	public ExtensionFilter(String suffix) {
		// Upper-cased once so matching ignores case. No dot is added, so "txt" matches
		// "notes.TXT".
		this.suffix = suffix.toUpperCase();		
	}

	/**Whether the given file is accepted by this filter.
	*/
	public boolean accept(File f){
		String fileName = f.getName().toUpperCase();
		return fileName.endsWith(suffix);
	} 	
}
