package app.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * The class is collection object for *.ini style name=value pair.
 * The collection is locale realized properties file.
 * Currently locale file naming rule follows class/resource bundle.
 * If a property file name is <b>name.ext</b>, the locale name <b>name_ja_JP.ext</b>
 * In case of this class's properties file is,<br>
 * <code>
 * Map resources = new IniFile("Messages.ini");<br>
 * </code>
 * The target properties files are "Messages.ini" and "Messages_xx_XX.ini".
 * The ini files are can be realized locale depend contents version.
 */
public class IniFile extends HashMap {
	/** Read only original ini file(*.ini). */
  private File iniFile;

	/** Read only locale ini file(*_ll_cc.ini).
 ll stands for a lower case two-letter ISO-639 language code, and cc stands for an upper case two-letter ISO-3166 country code. */
  private File localeIniFile;
	/** Comment prefix string */
  private String commentPrefix = "#";
	/** Ini key, value separator */
  private String separator = "=";

	/**
	 * Constructor.
	 * @param path the filename to be opened
	 * @exception IOException
	 */
  public IniFile(String path) throws IOException {
    load(path);
  }

  /**
	 * Load the contents with locale realized property file, that is
	 * *_ll_cc.ini(ll is language code, cc is country code) and *.ini.
	 * @param path the original properties(*.ini) file name.
   * @exception IOException
	 */
	protected void load(String path) throws IOException {
    // The locale suffix uses Locale.toString. Example: "DoJaBuilder.ini" in ja_JP looks for
    // "DoJaBuilder_ja_JP.ini".
    Locale locale = Locale.getDefault();
		String iniFileName = null;
		String appFileExtend = null;
    // The last dot splits name and extension; a path without a dot gets the suffix at its end with
    // no extension.
    int offset = path.lastIndexOf(".");
    if( offset > -1 ){
      iniFileName = path.substring(0, offset);
      appFileExtend = path.substring(offset, path.length());
    } else {
      iniFileName = path.substring(0, path.length());
      appFileExtend = "";
    }
    this.iniFile = new File(path);
    this.localeIniFile = new File(iniFileName + "_" + locale.toString() + appFileExtend);

    // IOException is thrown only when both files are missing; either one alone is enough. The base
    // file is kept even when missing, because save writes to it.
    if(!this.localeIniFile.exists()){
      this.localeIniFile = null;
      if(!this.iniFile.exists()){
        throw new IOException("File not found.");
      }
    }

    if(this.iniFile.exists()){
      BufferedReader br = null;
      try{
        FileInputStream fin = new FileInputStream(this.iniFile);
        // Both files are read with the platform default charset.
        InputStreamReader sor = new InputStreamReader(fin);
        br = new BufferedReader(sor);
        for( String line = null; (line = br.readLine()) != null; ){
          parseLine(line);
        }
      }finally{
        if(br != null) br.close();
      }
    }
    // The locale file is read second, so its entries replace base-file entries with the same key.
    if(this.localeIniFile != null){
      BufferedReader br = null;
      try{
        FileInputStream fin = new FileInputStream(this.localeIniFile);
        InputStreamReader sor = new InputStreamReader(fin);
        br = new BufferedReader(sor);
        for( String line = null; (line = br.readLine()) != null; ){
          parseLine(line);
        }
      }finally{
        if(br != null) br.close();
      }
    }
	}

	/**
	 * Parse line in an ini and put name=value pair to the map object.
	 * @param inputLine one line in INI file.
	 */
	protected void parseLine(String inputLine){
		int offset;
		int size = inputLine.length();

    // If the first string is comment prefix, this line ignore.
		if( size > 0 && inputLine.substring(0,1).equals(commentPrefix) ){
			return;
		}
    // At first, compute offset
		offset = inputLine.indexOf(this.separator);
    // The split is at the first "=", so "a=b=c" stores key "a" with value "b=c". A line with no
    // "=" or with an empty key is ignored; an empty value is kept.
    if( offset >= 0 && offset != 0 && offset != size ){
      put(inputLine.substring(0, offset), inputLine.substring(offset + 1, size));
		}
	}

	/**
	 * Save the current content into the ini properties file.
	 * The entries in the file is sorted(ascending key string.).
	 * @exception IOException file i/o error
	 */
	public void save() throws IOException {
    QuickSorter sorter;
    StringBuffer buf = new StringBuffer("");
    BufferedWriter bw = null;

		// Every entry in the map is written, including those merged from the locale file, and all
		// go to the base file.
		Set entrySet = keySet();
    Iterator it = entrySet.iterator();
    int len = entrySet.size();
    SortItem[] sortItem = new SortItem[len]; // Entry list

    for( int i = 0; it.hasNext(); i++ ){
      String key = (String) it.next();
      sortItem[i] = new SortItem(i, key);
    }

		// Sort entries.
		ObjectComparator comparator = new SortItemComparator();
		sorter = new QuickSorter();
		// Keys are ordered ignoring case; the insertion index only breaks ties between keys
		// differing in case.
		sorter.sort(sortItem, comparator);

		String name;
		String value;
		String newLine = System.getProperty("line.separator");
    for(int i = 0; i < len; i++){
    	SortItem item = sortItem[i];
			name = item.getText();
			value = (String)get(name);
      buf.append(name + this.separator + value + newLine);
    }

    try{
      // The whole file is rewritten, so comment lines and the original entry order are not kept.
      FileOutputStream fout = new FileOutputStream(this.iniFile);
      OutputStreamWriter sow = new OutputStreamWriter(fout);
      bw = new BufferedWriter(sow);
      String out = buf.toString();
      bw.write(out, 0, out.length());
    } finally {
      if(bw != null) bw.close();
    }
	}

	/**
  * Test method for IniFile.
  * @param args command line arguments. specify valid INI file(*.INI) name.
  * @exception IOException the filename is not exist or I/O error.
  */
	public static void printEntries(String[] args) throws IOException {
		String fileName = "../inotes/sample.ino";
		if(args.length > 0) fileName = args[0];

    HashMap map = new IniFile(fileName);
    Set entrySet = map.keySet();
    Iterator it = entrySet.iterator();

    while( it.hasNext() ){
    	String key = (String) it.next();
    	String value = (String) map.get(key);
      System.out.println(key + "/" + value);
    }
	}

}
