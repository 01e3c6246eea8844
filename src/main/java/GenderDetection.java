import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Tells an author's gender from the first name, using the list of names given to loadNames.
 */
public class GenderDetection {
	/* Lower case first name to its Gender */
	private static Hashtable names = new Hashtable();

	/** Returns the gender for a first name, case ignored; UNKNOWN if it is not listed or empty */
	public static Gender getGender(String firstName) {
		if (firstName == null)
			return Gender.UNKNOWN;
		Gender gender = (Gender)names.get(firstName.toLowerCase());
		return (gender == null) ? Gender.UNKNOWN : gender;
	}

	/**
	 * Reads one name a line, followed by "m" (male), "f" (female) or "b" (used for both).
	 */
	public static void loadNames(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(line);
			if (st.countTokens() != 2)
				continue;
			String name = st.nextToken().toLowerCase();
			String g = st.nextToken();
			names.put(name, "m".equals(g) ? Gender.MALE : "f".equals(g) ? Gender.FEMALE : Gender.BOTH);
		}
		reader.close();
	}
}
