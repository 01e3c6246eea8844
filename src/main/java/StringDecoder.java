import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the encoded words of RFC 2047 in header lines, eg "=?ISO-8859-1?Q?J=F6rg?=".
 */
public class StringDecoder {
	private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([QqBb])\\?([^?]*)\\?=");

	/**
	 * Returns the line with its encoded words decoded, dropping white space between two adjacent
	 * ones. A line without any is returned as the same object; a word with an unknown charset stays
	 * as written.
	 */
	public static String decode(String line) {
		Matcher m = ENCODED_WORD.matcher(line);
		StringBuffer result = new StringBuffer();
		int end = 0; // end of the text copied so far
		while (m.find()) {
			String text = decodeWord(m.group(1), m.group(2), m.group(3));
			if (text == null)
				continue;
			String between = line.substring(end, m.start());
			// White space between two decoded words is dropped.
			if (end == 0 || between.trim().length() > 0)
				result.append(between);
			result.append(text);
			end = m.end();
		}
		if (end == 0)
			return line;
		return result.append(line.substring(end)).toString();
	}

	/* Returns null if the charset is unknown or the text cannot be decoded */
	private static String decodeWord(String charset, String encoding, String text) {
		try {
			Charset cs = Charset.forName(charset);
			if (encoding.equalsIgnoreCase("B"))
				return new String(Base64.getDecoder().decode(text), cs);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '_')
					bytes.write(' ');
				else if (c == '=') {
					bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
					i += 2;
				} else
					bytes.write(c);
			}
			return new String(bytes.toByteArray(), cs);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
