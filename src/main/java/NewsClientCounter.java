/** Counts the postings written with one (normalized) news client */
public class NewsClientCounter extends Counter {
	private String name;

	public String getName() {
		return name;
	}

	public NewsClientCounter(String name) {
		this.name = name;
	}
}
