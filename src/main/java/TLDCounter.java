/** Counts the postings from one top level domain */
public class TLDCounter extends Counter {
	private String domain;

	public String getDomain() {
		return domain;
	}

	public TLDCounter(String domain) {
		this.domain = domain;
	}
}
