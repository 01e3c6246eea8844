/** Counts the occurrences of one URL in posting bodies */
public class UrlCounter extends Counter {
	private String url;

	public String getUrl() {
		return url;
	}

	public UrlCounter(String url) {
		this.url = url;
	}
}
