package app.core;

/**
 * This class is a modelize of a sort item.
 */
public class SortItem {
	/** Index. */
	protected int index;
	/** Value of the sort item. */
	protected Object value;

	/**
	 * Constructor.
	 * @param index index.
	 * @param value value of the sort item.
	 */
	public SortItem(int index, Object value){
		// The index is the tie-breaker in SortItemComparator, so it should be unique within one
		// sort.
		this.index = index;
		this.value = value;
	}

	/**
	 * Return the String representation of the value.
	 * @return String representation of the value.
	 * @see Object#toString().
	 */
	public String getText(){
		// value must be non-null; toString is called without a check.
		return value.toString();
	}

	/**
	 * Return the object value.
	 * @return object value.
	 */
	public Object getValue(){
		return value;
	}

	/**
	 * Return index.
	 * @return index.
	 */
	public int getIndex(){
		return index;
	}
	
}
