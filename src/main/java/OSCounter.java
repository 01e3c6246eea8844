/** Counts the postings from one operating system, by the code UsenetAnalyzer.findOperatingSystem returns */
public class OSCounter extends Counter {
	/* Index is the code; 9 means none and is never counted */
	private static final String[] NAMES = {
		"Windows", "Linux", "OS/2", "SunOS", "HP-UX", "Unix", "Macintosh", "BeOS", "IRIX", null,
		"FreeBSD", "NetBSD", "Palm OS", "RISC OS", "DOS", "AIX", "Other"
	};
	private int os;

	public String getName() {
		return NAMES[os];
	}

	public OSCounter(int os) {
		this.os = os;
	}
}
