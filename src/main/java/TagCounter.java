/** Counts the postings that carry one subject tag, eg "fs" for "[FS]" */
public class TagCounter extends Counter {
	private String tag;

	public String getTag() {
		return tag;
	}

	public TagCounter(String tag) {
		this.tag = tag;
	}
}
