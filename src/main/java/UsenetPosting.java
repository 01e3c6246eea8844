import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/** Object holding information about an individual Usenet posting (news article)
  */
public class UsenetPosting implements Comparable {
	/**
	 * Static, so one value is shared by every posting; searchForSignature raises any value below 1
	 * to 1 for good.
	 */
	public static int maxSigLength = 8;
	
	/**
	 * Each index is both the slot in data and the position of its name in HEADER_NAMES. Values are
	 * a Vector for groups, a Date for the date, an Integer for lines and child postings, a Boolean
	 * for no-archive, and a String otherwise.
	 */
	public static final int INDEX_GROUPS           = 0;
	public static final int INDEX_SUBJECT          = 1;
	public static final int INDEX_AUTHOR           = 2;
	public static final int INDEX_DATE             = 3;
	public static final int INDEX_MESSAGE_ID       = 4;
	public static final int INDEX_NUM_LINES        = 5;
	public static final int INDEX_NO_ARCHIVE       = 6;
	public static final int INDEX_X_NEWSREADER     = 7;
	public static final int INDEX_X_MAILER         = 8;
	public static final int INDEX_REFERENCES       = 9;
	public static final int INDEX_CHILD_POSTINGS   = 10;
	public static final int INDEX_USER_AGENT       = 11;
	public static final int INDEX_X_POSTING_AGENT  = 12;
	public static final int INDEX_NNTP_POSTING_HOST = 13;
	
	/* MUST match constants! */
	private static final String[] HEADER_NAMES = {
		"Newsgroups:", "Subject:", "From:", "Date:", "Message-ID:",
		"Lines:", "X-No-Archive:", "X-Newsreader:", "X-Mailer:", "References:", "# of child postings",
		"User-Agent:", "X-Posting-Agent:", "NNTP-Posting-Host:"
	};
	public static final int NUM_ELEMENTS = HEADER_NAMES.length;
	
	/**
	 * English locale so day and month names parse whatever the default locale is. set(INDEX_DATE)
	 * tries A to E in order and keeps the first that parses; E is the only one without seconds.
	 * "yy" reads a four-digit year as written and a two-digit one as a recent year, where "yyyy"
	 * would read "01" as the year 1; so C and D now hold the patterns of B and A and are reached
	 * only with dates that those already failed on.
	 */
	private static final DateFormat DATE_FORMAT_A = new SimpleDateFormat("EEE, dd MMM yy HH:mm:ss z", Locale.ENGLISH);

	/* Date formats see JavaDoc pages for SimpleDateFormat */
	private static final DateFormat DATE_FORMAT_B = new SimpleDateFormat("dd MMM yy HH:mm:ss z", Locale.ENGLISH);
	private static final DateFormat DATE_FORMAT_C = new SimpleDateFormat("dd MMM yy HH:mm:ss z", Locale.ENGLISH);
	private static final DateFormat DATE_FORMAT_D = new SimpleDateFormat("EEE, dd MMM yy HH:mm:ss z", Locale.ENGLISH);
	private static final DateFormat DATE_FORMAT_E = new SimpleDateFormat("EEE, d MMM yy HH:mm z", Locale.ENGLISH);

	/* Lines of header */
	private String[] header;
	
	/* Lines of body */
	private String[] body;
	
	/* Count of characters, not lines. */
	private int chars;
	
	/* After parsing, several elements of header: */
	private Object[] data = new Object[HEADER_NAMES.length];
	private String email;
	private String name;
	private String domain;
	private Vector tags;
	private boolean hasSig;
	private int firstSigLine, lastSigLine;
	
	/* If setHeaderLines() should attempt to decode header strings. */
	private boolean decodeStrings;	
	
	/* Throws IllegalArgumentException */
	public void checkIndex(int index) {
		// An index outside 0..NUM_ELEMENTS-1 throws.
		if (index < 0 || index >= HEADER_NAMES.length)
			throw new IllegalArgumentException("Not a valid index for UsenetPosting: " + index);
	}
	
	/**
	 * Natural order is by Message-ID, ignoring case.
	 */
	public int compareTo(Object obj) {
		return compareTo((UsenetPosting)obj, INDEX_MESSAGE_ID);
	}

	public int compareTo(UsenetPosting posting, int sortType) {
		Object o1 = data[sortType];
		Object o2 = posting.data[sortType];
		// A missing value sorts before a present one.
		if (o1 == null) {
			return (o2 == null) ? 0 : -1;
		} else {
			if (o2 == null)
				return 1;
		}
		switch (sortType) {
			case INDEX_DATE:
				return ((Date)o1).compareTo((Date)o2);
			case INDEX_CHILD_POSTINGS:
				// Negated so postings with more children come first.
				return - ((Integer)o1).compareTo( (Integer)o2);
			case INDEX_NUM_LINES:
				return ((Integer)o1).compareTo( (Integer)o2);
			default:
				return ((Comparator)String.CASE_INSENSITIVE_ORDER).compare(o1, o2);
		}
	}

	public boolean containsGroup(String groupName) {
		if (groupName == null)
			return false;
		// Group names are stored as split on commas and trimmed; only an exact match is found.
		Vector groups = (Vector)data[INDEX_GROUPS];
		if (groups == null)
			return false;
		return groups.contains(groupName);
	}

	/**
	 * Line terminators are not counted, and null lines are skipped.
	 */
	private final void countCharacters() {
		chars = 0;
		if (body == null || body.length < 1)
			return;
		for (int i = 0; i < body.length; i++) {
			if (body[i] == null)
				continue;
			chars += body[i].length();
		}
	}

	public boolean doNotArchive() {
		Boolean b = (Boolean)data[INDEX_NO_ARCHIVE];
		if (b == null) // not set in header
			return false;
		return b.booleanValue();
	}

	public void dump() {
		System.out.println("--Headers");
		dump(header);
		System.out.println("--Body");
		dump(body);
		System.out.println("--Extracted header");
		for (int i = 0; i < HEADER_NAMES.length; i++) {
			if (data[i] != null) 
				System.out.println(HEADER_NAMES[i] + " " + data[i].toString());
		}
		System.out.println("--Done");
	}

	public void dump(String[] lines) {
		if (lines == null) return;
		for (int i = 0; i < lines.length; i++) {
			System.out.println(lines[i]);
		}
	}

	/**
	 * Equal only when both postings have a Message-ID and the two match exactly, case included; a
	 * posting without one is never equal.
	 */
	public boolean equals(Object obj) {
		String s1 = (String)get(INDEX_MESSAGE_ID);
		String s2 = (String)((UsenetPosting)obj).get(INDEX_MESSAGE_ID);
		if (s1 != null && s2 != null)
			return s1.equals(s2);
		else
			return false;
	}
	
	/** Searches for common header elements which indicate what software/client was used to post the article.
	 */
	public String getClient() {
		// First match wins, in this order: X-Newsreader, X-Mailer, User-Agent, X-Posting-Agent.
		String s = (String)get(INDEX_X_NEWSREADER);
		if (s != null) return s;
		s = (String)get(INDEX_X_MAILER);
		if (s != null) return s;
		s = (String)get(INDEX_USER_AGENT);
		if (s != null) return s;
		s = (String)get(INDEX_X_POSTING_AGENT);
		if (s != null) return s;
		return null;
	}

	/**
	 * Returns Calendar.DAY_OF_MONTH of the posting date
	 * returns -1 if no date
	 */
	public int getDayOfMonth() {
		Date d = (Date)get(INDEX_DATE);
		if (d == null) return -1;
		// Uses the default time zone, so the day can differ from the one written in the Date
		// header.
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(d);
		return c.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Returns Calendar.HOUR_OF_DAY of the posting date (24 hr, default time zone)
	 * returns -1 if no date
	 */
	public int getHourOfDay() {
		Date d = (Date)get(INDEX_DATE);
		if (d == null) return -1;
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(d);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * No range check, so a bad index throws ArrayIndexOutOfBoundsException.
	 */
	public Object get(int index) {
		return data[index];
	}
	
	public String getAuthorName() {
		return name;
	}

	/** Original posting text as lines, without header. This may also include a signature */
	public String[] getBody() {
		return body;
	}
	
	/** Number of characters in text body */
	public int getCharCount() {
		return chars;
	}

	/**
	 * Returns the number of child postings created for this posting
	 */
	public int getChildPostings() {
		Integer x = (Integer)get(INDEX_CHILD_POSTINGS);
		if (x == null) return 0;
		return x.intValue();
	}
	
	public String getDomain() {
		return domain;
	}
	
	public String getEmail() {
		return email;
	}
	
	public int getFirstSignatureLine() {
		return firstSigLine;
	}
	
	public String[] getHeader() {
		return header;
	}
	
	public int getLastSignatureLine() {
		return lastSigLine;
	}
	
	/** Total number of lines in body, including any potentional signature */
	public int getLineCount() {
		// Taken from the Lines: header, not counted from the body; 0 when it is absent or
		// unparsable.
		Integer i = (Integer)get(INDEX_NUM_LINES);
		if (i == null)
			return 0;
		else
			return i.intValue();
	}
	
	public String getMessageId() {
		return (String)get(UsenetPosting.INDEX_MESSAGE_ID);
	}

	public Vector getTags() {
		return tags;
	}

	/**
	 * Returns true if this posting has a References header
	 */
	public boolean hasReferences() {
		return get(INDEX_REFERENCES) != null;
	}

	/** Returns true if this posting seem to have a signature */
	public boolean hasSignature() {
		return hasSig;
	}

	public void increaseChildPostings() {
		Integer x = (Integer)get(INDEX_CHILD_POSTINGS);
		// Absent counts as zero, so the first call stores 1.
		if (x == null)
			set(INDEX_CHILD_POSTINGS, new Integer(1));
		else
			set(INDEX_CHILD_POSTINGS, new Integer(x.intValue() + 1));
	}

	public boolean isMonthYear(int month, int year /* month modulo 1, ie Jan=1, Feb=2 ... */) {
		Date d = (Date)get(INDEX_DATE);
		if (d == null) return false;
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(d);
		// Calendar.MONTH is zero-based, hence +1 to match the 1-based argument.
		int m = c.get(Calendar.MONTH) + 1;
		int y = c.get(Calendar.YEAR);
		return (m == month && y == year);
	}
	
	private final void parseDomain() {
		domain = null;
		// 1st try - get domain from email
		String email = getEmail();
		if (email!= null && email.length() >= 6) {
			int i = email.lastIndexOf(".");
			if (i == -1) return;
			domain = email.substring(i + 1);
			// The text after the last dot must be 2 to 4 characters long.
			if (domain == null || domain.length() < 2 || domain.length() > 4)
				domain = null;
			else
				domain = domain.toLowerCase();
			// A domain that TopLevelDomains.isGeneric rejects is final. Otherwise the host is
			// tried, and the email domain stays if no host token qualifies.
			if (domain != null && !TopLevelDomains.isGeneric(domain))
				return;
		
			// 2nd try - get domain from header line "NNTP-Posting-Host:"
			String s = (String)get(INDEX_NNTP_POSTING_HOST);
			if (s == null || s.length() < 1) return;
			s = s.trim();
			if (s == null || s.length() < 1) return;
			StringTokenizer st = new StringTokenizer(s, " ");
			while (st.hasMoreTokens()) {
				s = st.nextToken();
				if (s == null || s.length() < 5) continue; // too short for a host name
				
				if (TopLevelDomains.isHexadecimalIp(s)) continue; 
				
				int len = s.length();
				int idx = s.lastIndexOf(".");
				if (idx == -1) continue;
				if (idx + 3 != len) continue; // must be a 2 char top level domain - otherwise no good.
				// For example, "news.example.de" gives "de".
				if (Character.isLetter(s.charAt(len - 2)) && Character.isLetter(s.charAt(len - 1))) {
					domain = s.substring(idx + 1).toLowerCase();
					return;
				}
			}
		}
	}
	
	/** Extracts author name(s) (excluding email address) and email from the header's 'From:' value */
	private final void parseFrom() {
		// Once parsed, name and email are "" rather than null.
		String from = (String)get(INDEX_AUTHOR);
		name = "";
		email = "";
		
		if (from == null) return;
		from = from.trim();
		if (from.length() < 1) return;
		
		Vector v = new Vector(); // individual name fragments
		StringTokenizer st = new StringTokenizer(from, " ");
		while (st.hasMoreElements()) {
			String s = (String)st.nextElement();
			if (s == null || s.length() < 1)
				continue;
			boolean stay = true;
			while (s.length() > 0 && stay) {
				char c = s.charAt(0);
				if (c == '\"' || c == '<' || c == '(' || c == '[') {
					s = s.substring(1);
					} else {
						c = s.charAt(s.length() - 1);
						if (c == '\"' || c == '>' || c == ')' || c == ']')
							s = s.substring(0, s.length() - 1);
						else
							stay = false; // char was not '>' etc
				}
					
			}
			if (s != null && s.length() > 0)
				v.add(s);
		}
		
		/* Find e-mail address and remove it */
		Iterator i = v.iterator();
		// The first token containing '@' becomes the email; any later ones stay in the name.
		while (i.hasNext()) {
			String token = (String)i.next();
			int j = token.indexOf('@');
			if (j != -1) {
				email = token;
				i.remove();
				break;
			}
		}
		
		/* Concate name(s) with spaces */
		name = "";
		i = v.iterator();
		while (i.hasNext()) {
			if (name.length() > 0) name += " ";
			name += i.next();
		}
	}

	/* 
	 * After setting HeaderLines, you may call this method to set various data
	 * which is extracted from the header lines. 
	 * Additional properties:
	 *  'textual name' and 'e-mail address' - both extracted from 'from' data (INDEX_AUTHOR)
	 *  the domain, from the e-mail address or the posting host
	 *  the list of tags, from the subject
	 */
	public void parseHeader() {
		// With no header lines nothing is parsed, and name, email, domain and tags keep their
		// previous values (null at first).
		if (header == null)
			return;
		// Set known header lines
		for (int i = 0; i < header.length; i++) {
			String line = header[i];
			if (line == null) continue;
			for (int j = 0; j < HEADER_NAMES.length; j++) {
				// Prefix match is case-sensitive, and a later line with the same name overwrites
				// an earlier one. The mbox "From " line does not match "From:".
				if (line.startsWith(HEADER_NAMES[j])) {
					line = line.substring(HEADER_NAMES[j].length());
					set(j, line.trim());
				}
			}
		}
		// Set 'derived' properties
		parseFrom();
		// Must run after parseFrom, because the domain is taken from the email.
		parseDomain();
		parseTags();
	}

	/** Tags are here extracted from the subject, eg "[FS]" is a tag */
	public void parseTags() {
		// For example, "[FS] [WTB] Foo" gives "fs" and "wtb".
		tags = new Vector();
		String s = (String)get(INDEX_SUBJECT);
		if (s == null) return;
		
		StringBuffer tag = null;
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i++);
			switch (c) {
				case '[':
					// A new '[' restarts the tag; text after an unclosed '[' is dropped.
					tag = new StringBuffer();
					break;
				case ']':
					if (tag != null && tag.length() > 0) {
						String tagString = tag.toString().toLowerCase();
						tags.add(tagString);
						tag = null;
					}
					break;
				default:
					if (tag != null)
						tag.append(c);
					break;
			}
		}
	}

	/** Looks for a signature, starting from the last text line 
	 *  and up to maxSigLength lines, recording any found lines.
	 *  Results are found using hasSignature(), getFirstSignatureLine() etc */
	public void searchForSignature() {
		hasSig = false;
		if (body == null || body.length < 2) return; /* Needs more than one line */
		
		/* 1) find *last* non-empty line from bottom of posting */
		int q = body.length - 1;
		// Stops at index 0, so line 0 is never taken as the last line.
		while (q > 0) {
			String s = body[q];
			if (s != null && s.length() != 0)
				if (s.trim().length() != 0) /* tabs, etc */
					break;
			q--;
		}
		if (q == 0) return; /* everything empty */
		
		lastSigLine = q;
		
		/* 2) loop from the last line up to a certain # of lines,
		 * and set some numbers if sig found */
		
		/* At least one line is searched */
		if (maxSigLength < 1) maxSigLength = 1;

		while (true) {
			String s = body[q];
			// The separator must be exactly "-- " or "--". firstSigLine is the line after it, and
			// lastSigLine excludes trailing blank lines.
			if ("-- ".equals(s) || "--".equals(s)) {
				/* Found "-- " */
				firstSigLine = q + 1;
				hasSig = true;
				break;
			}
			q--;
			/* Run out of posting */
			if (q == -1) break;
			 // For example, with lastSigLine 20 and maxSigLength 8, lines 20 down to 13 are
			 // checked.
			 if (q + maxSigLength <= lastSigLine)
				break;
		}
	}
	
	public void set(int index, Integer in) {
		switch (index) {
			case INDEX_NUM_LINES:
			case INDEX_CHILD_POSTINGS:
				data[index] = in;
				break;
			default:
				// An out-of-range index gets the index message; a valid non-Integer index gets the
				// type message.
				checkIndex(index);
				throw new IllegalArgumentException("The object of index #" + index + " is not of type Integer.");
		}
	}
	/**
	 * Finds appropiate type and stores it. Values that cannot be parsed are not stored.
	 */
	public void set(int index, String in) {
		switch (index) {
			case INDEX_DATE:
				Date d = null;
				try {
					// A StringIndexOutOfBoundsException stores null; a ParseException falls
					// through to the other formats.
					d = DATE_FORMAT_A.parse(in);
				} catch (StringIndexOutOfBoundsException e) {
					System.err.println("String index exception \"" + in + "\" - exception: " + e);
					data[index] = null;
					break;
				} catch (java.text.ParseException e) {
					// no break;
				}
				if (d == null) {
					/* Other formats */
					try {
						d = DATE_FORMAT_B.parse(in);
					} catch (java.text.ParseException e) {
						try {
							d = DATE_FORMAT_C.parse(in);
						} catch (java.text.ParseException f) {
							try {
								d = DATE_FORMAT_D.parse(in);
							} catch (java.text.ParseException e2) {
								try {
									d = DATE_FORMAT_E.parse(in);
								} catch (java.text.ParseException e3) {
									System.err.println("Unknown date format: \"" +in + "\".");
									// The break skips the assignment, so any previous date is
									// kept.
									break;
								}
							}
						}
					}
				}
				data[index] = d;
				break;
			case INDEX_CHILD_POSTINGS:
			case INDEX_NUM_LINES:
				Integer i;
				try {
					// An unparsable number leaves the previous value in place.
					i = new Integer(in);
				} catch (NumberFormatException e) {
					break;
				}
				data[index] = i;
				break;
			case INDEX_NO_ARCHIVE:
				// Only "yes", in any case, means true.
				Boolean no = new Boolean(in.equalsIgnoreCase("yes"));
				data[index] = no;
				break;
			case INDEX_GROUPS:
				// Empty tokens between consecutive commas are dropped.
				StringTokenizer st = new StringTokenizer(in, ",");
				Vector groups = new Vector();
				while (st.hasMoreElements()) {
					String s = (String)st.nextElement();
					groups.addElement(s.trim());
				}
				data[index] = groups;
				break;
			default:
				data[index] = in;
				break;
		}
	}
	
	public void setBodyLines(Vector vector) {
		// The body must be stored before the signature search and the character count read it.
		body = toStringArray(vector);
		searchForSignature();
		countCharacters();
	}

	/**
	 * Sets header lines and optionally tries to decode any encoded strings
	 */
	public void setHeaderLines(Vector vector) {
		header = toStringArray(vector);
		// A line that fails to decode is left unchanged.
		if (this.decodeStrings && header != null && header.length > 0) {
			for (int i = 0; i < header.length; i++) {
				try {
					header[i] = StringDecoder.decode(header[i]);
				} catch (StringIndexOutOfBoundsException e) {
					;
				}
			}
		}
		// Parsed after decoding, so extracted values come from the decoded text.
		parseHeader();
	}
	
	public String[] toStringArray(Vector vector) {
		// Returns null, not an empty array, for a null or empty vector.
		if (vector == null || vector.size() < 1) return null;
		String[] array = new String[vector.size()];
		Iterator it = vector.iterator();
		int i = 0;
		while (it.hasNext())
			array[i++] = (String)it.next();
		return array;
	}
	
	public UsenetPosting(boolean decodeStrings) {
		this.decodeStrings = decodeStrings;
	}
}
