import java.util.Comparator;

/**
 * An int count. Lists of counters sort largest count first, whether a counter is used as
 * Comparator or as Comparable.
 */
public class Counter implements Comparable, Comparator {
	private int count;

	public int compare(Object o1, Object o2) {
		return Integer.compare(((Counter)o2).count, ((Counter)o1).count);
	}

	public int compareTo(Object obj) {
		return compare(this, obj);
	}

	public int get() {
		return count;
	}

	public void inc() {
		count++;
	}

	public void inc(int n) {
		count += n;
	}

	public void set(int n) {
		count = n;
	}
}
