/*
 * Orders postings by a list of header indices, trying each in turn through
 * UsenetPosting.compareTo(posting, index) until one gives a non-zero result; the static counter
 * comp tallies compare calls across all instances.
 */
import java.util.Comparator;

public class UsenetPostingComparator implements Comparator {
	public static int comp = 0;
	private int[] sortCriterions = new int [UsenetPosting.NUM_ELEMENTS];
	private int numSortCriterions;
	
	public int compare(Object o1, Object o2) {
		comp++;
		UsenetPosting p1 = (UsenetPosting)o1;
		UsenetPosting p2 = (UsenetPosting)o2;
		int r;
		for (int i = 0; i < numSortCriterions; i++) {
			r = p1.compareTo(p2, sortCriterions[i]);
			if (r == 0) continue;
			return r;
		}
		return 0;
	}
	
	public void setSortType(int index) {
		sortCriterions[0] = index;
		numSortCriterions = 1;
	}
	
	public void setSortType(int[] indexes) {
		// Null or empty input leaves zero criteria, so compare then treats every pair as equal.
		numSortCriterions = 0;
		if (indexes == null || indexes.length < 1)
			return;
		sortCriterions = new int[indexes.length];
		for (int i = 0; i < indexes.length; i++)
			sortCriterions[i] = indexes[i];
		numSortCriterions = indexes.length;
	}
	
	public UsenetPostingComparator(int sortType) {
		setSortType(sortType);
	}
}
