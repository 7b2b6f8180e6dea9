package app.filter;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter: accepts folders, so the chooser can move through them, and files whose
 * names end in one of the added extensions, case ignored.
 */
public class ExtensionFileFilter extends FileFilter {

	private ArrayList filters = new ArrayList();
	private String description = "";

	/**
	 * Add an extension.
	 * @param suffix the end of an accepted file name, for example ".JAR".
	 * @param description the description shown by the chooser.
	 */
	public void addExtension(String suffix, String description) {
		filters.add(new ExtensionFilter(suffix));
		this.description = description;
	}

	/**Whether the given file is accepted by this filter.
	*/
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		for (int i = 0; i < filters.size(); i++) {
			if (((ExtensionFilter)filters.get(i)).accept(f)) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
