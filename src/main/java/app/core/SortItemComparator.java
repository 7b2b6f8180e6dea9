package app.core;

/**
 * This class compares two sort items.
 */
public class SortItemComparator implements ObjectComparator {

	/**
	 * Default constructor.
	 */
	public SortItemComparator(){

	}

	/**
	 * Compares the first sort item to the second sort item and returns a negative
	 * number, 0, or a positive number to indicate whether the first is less than,
	 * equal to, or greater than the second.
	 * 
	 * @param object1 first object to be compared.
	 * @param object2 second object to be compared.
	 * @return returns a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second.
	 */
	public int compare(Object object1, Object object2) {
    int result;
		// Both arguments must be SortItem instances, or the casts throw ClassCastException.
		SortItem sortItem1 = (SortItem)object1;
		SortItem sortItem2 = (SortItem)object2;
		String sortItemText1 = sortItem1.getText();
		String sortItemText2 = sortItem2.getText();

		// Compare two text values.
		result = sortItemText1.toUpperCase().compareTo(sortItemText2.toUpperCase());
		// If both text values are same, then compare index values.
		if(result == 0){
			int index1 = sortItem1.getIndex();
			int index2 = sortItem2.getIndex();
			if(index1 > index2) result = 1;
			else if(index1 < index2) result = -1;
		}
		return result; // Return the result.
	}

}
