package app.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts a file when it contains folderName/&lt;its name&gt;.jam
 */
public class JamFileFilter implements FileFilter 
{
	private String folderName;
	
	public JamFileFilter(String folderName) 
	{
		this.folderName = folderName;
	}
	
	/**Whether the given file is accepted by this filter.*/
	public boolean accept(File file)
	{
		String fileName = file.getName();
		
		// For the folder /p/App with folderName "bin", this checks /p/App/bin/App.jam. A plain
		// file never matches, since no path exists beneath it.
		String absFile = file.getAbsolutePath() + File.separator +
			folderName + File.separator + fileName + ".jam";
		
		return new File(absFile).exists();
	} 	
}
