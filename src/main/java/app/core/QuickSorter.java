package app.core;

/**
 * Sorter class.
 */
public class QuickSorter {
	/** Comparator of object.
	  * @see ObjectComparator. */
	protected ObjectComparator comparator;
	/** Array of object items for sorting.
	  * @see Object. */
	protected Object[] items;

	/**
	 * Sorting method.
	 * @param objectItem objectItem array.
	 * @param objectComparator comparator to compare objectItems.
	 * @see ObjectComparator .
	 */
	public void sort(Object[] objectItem, ObjectComparator objectComparator) {
		this.items = objectItem;
		int size = objectItem.length;
		this.comparator = objectComparator;
		// An empty array gives quickSort(0, -1), which falls to insertionSort with no iterations.
		this.quickSort(0, size -1);
		// A final pass over the whole array; with every short range already sorted it only shifts
		// few items.
		this.insertionSort(0, size -1);
	}

	/**
	 * High speed sorting method.
	 * @param first_element beginning element.
	 * @param last_element end element.
	 */
	protected void quickSort(int first_element, int last_element) {
		// Ranges of fewer than 7 items use insertion sort; this also ensures partition gets at
		// least 3 items, which its sentinels need.
		if(last_element - first_element + 1 < 7){
			this.insertionSort(first_element, last_element);
		}else{
		  int j = this.partition(first_element, last_element, this.choosePivot(first_element, last_element));
			this.quickSort(first_element, j - 1);
			this.quickSort(j + 1, last_element);
		}
	}

	/**
	 * Choose the critical(pivot) element for sorting and prepare sorting processing.
	 * @param first_element first element.
	 * @param last_element last element.
	 * @return return selected pivot critical element.
	 */
	protected Object choosePivot(int first_element, int last_element) {
		// Median of three: afterwards items[first] <= items[mid] <= items[last]. Example: first 0,
		// last 9 gives mid 4.
		int mid_element = (first_element + last_element) / 2;
		if(this.comparator.compare(this.items[first_element], this.items[mid_element]) > 0){
			this.swap(first_element, mid_element);
		}
		if(this.comparator.compare(this.items[first_element], this.items[last_element]) > 0){
			this.swap(first_element, last_element);
		}
		if(this.comparator.compare(this.items[mid_element], this.items[last_element]) > 0){
			this.swap(mid_element, last_element);
		}
		// The pivot is parked at last-1; items[first] and items[last] are already on the correct
		// sides and stop partition's scans at the range ends.
		this.swap(mid_element, last_element-1);
		return this.items[last_element-1];
	}

	/**
	 * Swap two elements in an object array.
	 * @param firstIndex first element index.
	 * @param lastIndex last element index.
	 */
	protected void swap(int firstIndex , int lastIndex) {
		Object tmp = this.items[firstIndex];
		this.items[firstIndex] = this.items[lastIndex];
		this.items[lastIndex] = tmp;
	}

	/**
	 * Return a partitioning index.
	 * @param left_element beginning element index.
	 * @param last_element end element index.
	 * @param pivot_element choosed critical pivot element.
	 * @return return a partitioning index.
	 */
	protected int partition(int left_element, int last_element, Object pivot_element) {
		// Scans start one outside the range they test (first+1 and last-2) because both indexes
		// are pre-incremented or pre-decremented.
		int left_index = left_element;
		int right_index = last_element-1;
		while(true){
			// Scans also stop on items equal to the pivot, which keeps the split balanced when
			// many items are equal.
			while(this.comparator.compare(this.items[++left_index], pivot_element) < 0) {}
			while(this.comparator.compare(this.items[--right_index], pivot_element) > 0) {}
			if(left_index >= right_index) break;
			this.swap(left_index, right_index);
		}
		// The pivot moves from last-1 to the meeting point, its final sorted place, and the return
		// value is that index.
		this.swap(left_index, last_element-1);
		return left_index;
	}

	/**
	 * Insertion sort method for less than seven elements.
	 * (This method is the sub method of quickSort().)
	 * @param left_element beginning element index.
	 * @param right_element end element index.
	 */
	protected void insertionSort(int left_element, int right_element) {
		for(int i = left_element+1; i <= right_element; i++){
			Object tmp = this.items[i];
			int j = i;
			// Equal items (compare 0) are shifted past too, so equal items swap order;
			// SortItemComparator returns 0 only for the same index.
			for(; j > left_element && this.comparator.compare(this.items[j-1], tmp) >= 0; j--){
				this.items[j] = this.items[j-1];
			}
			this.items[j] = tmp;
		}
	}

}
