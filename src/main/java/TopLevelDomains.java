import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Knows the top level domains: the generic ones that name no country, and the country codes
 * listed in the resource tld.txt.
 */
public class TopLevelDomains {
	/* Generic top level domains with their descriptions */
	private static final String[][] GENERIC = {
		{"com", "Commercial"}, {"net", "Network"}, {"org", "Organization"}, {"edu", "Educational"},
		{"gov", "US Government"}, {"mil", "US Military"}, {"int", "International organization"},
		{"biz", "Business"}, {"info", "Information"}, {"name", "Individual"}, {"pro", "Profession"},
		{"aero", "Air-transport industry"}, {"coop", "Cooperative"}, {"arpa", "Internet infrastructure"}
	};
	private static final Pattern HEXADECIMAL_IP = Pattern.compile("[0-9a-fA-F]{1,2}(\\.[0-9a-fA-F]{1,2}){3}");

	public static void addStandardTLDs(Hashtable table) {
		for (int i = 0; i < GENERIC.length; i++)
			table.put(GENERIC[i][0], GENERIC[i][1]);
	}

	/** Returns true for a generic top level domain, which tells no country */
	public static boolean isGeneric(String tld) {
		for (int i = 0; i < GENERIC.length; i++) {
			if (GENERIC[i][0].equals(tld))
				return true;
		}
		return false;
	}

	/** Returns true for an IPv4 address written as four dot-separated hex bytes, eg "c0.a8.1.de" */
	public static boolean isHexadecimalIp(String token) {
		return HEXADECIMAL_IP.matcher(token).matches();
	}

	/**
	 * Reads lines of a domain and its description, eg "de Germany", into the table. A null stream
	 * or a read error leaves the table as it is; a read error is printed to standard error.
	 */
	public static void load(InputStream in, Hashtable table) {
		if (in == null)
			return;
		Hashtable read = new Hashtable();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int i = line.indexOf(' ');
				if (i > 0)
					read.put(line.substring(0, i), line.substring(i + 1).trim());
			}
			reader.close();
		} catch (IOException e) {
			System.err.println(e);
			return;
		}
		table.putAll(read);
	}
}
