import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The postings of one author. As Comparator it sorts authors with more postings first.
 */
public class AuthorInfo implements Comparator {
	private Vector postings = new Vector();

	public int compare(Object o1, Object o2) {
		return Integer.compare(((AuthorInfo)o2).getNumPostings(), ((AuthorInfo)o1).getNumPostings());
	}

	public int getCharCount() {
		int chars = 0;
		for (UsenetPosting p : (Vector<UsenetPosting>)postings)
			chars += p.getCharCount();
		return chars;
	}

	public String getEmail() {
		return first().getEmail();
	}

	/** Gender of the first word of the name */
	public Gender getGender() {
		StringTokenizer st = new StringTokenizer(getName());
		return GenderDetection.getGender(st.hasMoreTokens() ? st.nextToken() : null);
	}

	public int getLineCount() {
		int lines = 0;
		for (UsenetPosting p : (Vector<UsenetPosting>)postings)
			lines += p.getLineCount();
		return lines;
	}

	public String getName() {
		return first().getAuthorName();
	}

	public int getNumPostings() {
		return postings.size();
	}

	public int getNumPostingsByHour(int hour) {
		int num = 0;
		for (UsenetPosting p : (Vector<UsenetPosting>)postings) {
			if (p.getHourOfDay() == hour)
				num++;
		}
		return num;
	}

	/** Number of postings without References */
	public int getNumStartedThreads() {
		int num = 0;
		for (UsenetPosting p : (Vector<UsenetPosting>)postings) {
			if (!p.hasReferences())
				num++;
		}
		return num;
	}

	/** true if one of the postings asks not to be archived */
	public boolean isAnonymous() {
		for (UsenetPosting p : (Vector<UsenetPosting>)postings) {
			if (p.doNotArchive())
				return true;
		}
		return false;
	}

	/** Same test as the sort by author in UsenetAnalyzer.createAuthorInfoList */
	public boolean isSameAuthor(UsenetPosting posting) {
		return first().compareTo(posting, UsenetPosting.INDEX_AUTHOR) == 0;
	}

	public void update(UsenetPosting posting) {
		postings.add(posting);
	}

	private UsenetPosting first() {
		return (UsenetPosting)postings.firstElement();
	}

	public AuthorInfo(UsenetPosting posting) {
		update(posting);
	}
}
