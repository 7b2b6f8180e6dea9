package app.core;

/**
 * Interface to compare two objects.
 *
 */
public interface ObjectComparator {

	  /** 
		 * Compares the first object to the second object and returns a negative
		 * number, 0, or a positive number to indicate whether the first is less
		 * than, equal to, or greater than the second.
		 * 
		 * @param object1 first object to be compared.
		 * @param object2 second object to be compared.
		 * @return returns a negative integer, zero, or a positive integer as the
		 *         first argument is less than, equal to, or greater than the
		 *         second.
		 */
  public abstract int compare(Object object1, Object object2);

}
