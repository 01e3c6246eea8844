/*
 * Splits a mailbox-style text stream into UsenetPosting objects. getNextPosting reads the
 * separator line, the header lines up to the first blank line, and then the body lines up to the
 * next separator, and hands them to setHeaderLines and setBodyLines. The first posting fixes which
 * prefix, "From " or "#! rnews ", must start every later posting. The separator that ends a body
 * is pushed back with ungetLine, so the next call reads it first through getNextLine.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Vector;

public class UsenetPostingInputStream {
	private static final String POSTING_1ST_LINE_A = "From ";
	private static final String POSTING_1ST_LINE_B = "#! rnews ";
	private BufferedReader in;
	private String firstLine;
	
	private String nextLine;
	
	/* If trying to decode any strings */
	private boolean decodeStrings;
	
	public void close() throws IOException {
		in.close();
	}
	
	public String getNextLine() throws IOException {
		if (nextLine != null) {
			String s = nextLine;
			nextLine = null;
			return s;
		}
		return in.readLine();
	}
	
	public UsenetPosting getNextPosting() throws IOException {
		String line = getNextLine();
		if (line == null) {
			/* EOF */
			return null;
		}
		
		// The first line read fixes firstLine; any other prefix, a leading blank line included,
		// aborts with an IOException.
		if (firstLine == null) {
			if (line.startsWith(POSTING_1ST_LINE_A))
				firstLine = POSTING_1ST_LINE_A;
			else if (line.startsWith(POSTING_1ST_LINE_B))
				firstLine = POSTING_1ST_LINE_B;
			else
				throw new IOException("Expected first line of posting to start with either "
					+ POSTING_1ST_LINE_A + " or " + POSTING_1ST_LINE_B);
		} else if (!isFirstLineOfPosting(line))
			throw new IOException("Expected first line to start with \""+firstLine+"\". Got " + line);
		
		boolean done = false;
		Vector header = new Vector();
		UsenetPosting posting = new UsenetPosting(this.decodeStrings);
		
		header.addElement(line);
		
		/* Read until end of header or EOF */
		while (true) {
			line = in.readLine();
			// The blank or whitespace-only line ending the header is consumed and not kept; EOF
			// here yields a posting with an empty body.
			done = (line == null || line.trim().length() < 1);
			if (!done) {
				header.addElement(line);
			}
			if (done) break;
		}
		
		posting.setHeaderLines(header);
		
		Vector body = new Vector();
		/* Read until next posting or EOF */
		while (true) {
			line = in.readLine();
			done = (line == null || isFirstLineOfPosting(line));
			if (!done) {
				body.addElement(line);
			}
			if (done) break;
		}
		// Only a real separator is pushed back; at EOF nothing is, so the next call returns null.
		if (line != null)
			ungetLine(line);
		posting.setBodyLines(body);
		
		return posting;
	}
	
	/**
	 * Appends postings until EOF; an IOException from a malformed posting leaves the postings
	 * already read in the list.
	 */
	public void getPostings(List list) throws IOException {
		UsenetPosting p;
		do {
			p = getNextPosting();
			if (p != null)
				list.add(p);
		} while (p != null);
	}
	
	public boolean isFirstLineOfPosting(String line) {
		return (line != null && (line.startsWith(firstLine)));
	}
	
	public void setDecodeStrings(boolean newValue) {
		this.decodeStrings = newValue;
	}
	
	public void ungetLine(String line) throws IOException {
		if (nextLine == null)
			nextLine = line;
		else
			throw new IOException("Cannot unget more than one line at a time.");
	}
	
	public UsenetPostingInputStream() throws IOException {
		this(FileDescriptor.in);
	}
	
	public UsenetPostingInputStream(File fd) throws IOException {
		this(new FileReader(fd));
	}
	
	public UsenetPostingInputStream(FileDescriptor fd) throws IOException {
		this(new FileReader(fd));
	}
	
	public UsenetPostingInputStream(Reader r) throws IOException {
		in = new BufferedReader(r);
	}
	
	public UsenetPostingInputStream(InputStream is) throws IOException {
		this(new InputStreamReader(is));
	}
	
	public UsenetPostingInputStream(String file) throws IOException {
		this(new File(file));
	}
}
