/*
 * Writes postings as text lines through the subclass's write(String), choosing the header and body
 * parts by a bit mask. WRITE_COMPLETE_BODY is the two body bits together, and WRITE_ALL adds
 * WRITE_HEADERS, giving 3|4 = 7.
 */
import java.util.Iterator;
import java.util.List;

public abstract class UsenetPostingOutputStream {
	public static final int WRITE_BODY_WITHOUT_SIGNATURE = 1;
	public static final int WRITE_BODY_SIGNATURE_ONLY = 2;
	public static final int WRITE_COMPLETE_BODY = 3; /* Signature or not */
	public static final int WRITE_HEADERS = 4;
	public static final int WRITE_ALL = WRITE_COMPLETE_BODY | WRITE_HEADERS;
	
	public abstract void flush();
	
	public void write(List list) {
		write(list, WRITE_ALL);
	}
	
	public void write(List list, int flags) {
		Iterator iterator = list.listIterator();
		
		while (iterator.hasNext()) {
			UsenetPosting posting = (UsenetPosting)iterator.next();
			if (posting != null)
				write(posting, flags);
		}
		flush();
	}
	
	public void write(UsenetPosting posting) {
		write(posting, WRITE_ALL);
	}
	
	public void write(UsenetPosting posting, int flags) {
		if ((flags & WRITE_HEADERS) != 0) {
			write(posting.getHeader());
			// The empty line separates the headers from the body.
			write("");
		}
		String body[] = posting.getBody();		
		if (body == null || body.length < 1)
			return;
		int startLine = 0;
		int endLine = body.length-1;
		
		/* If writing body without signature, leave out the '--' line as well */
		switch (flags & (WRITE_BODY_WITHOUT_SIGNATURE | WRITE_BODY_SIGNATURE_ONLY)) {
			case 0:
				return;
			case WRITE_BODY_WITHOUT_SIGNATURE:
				if (posting.hasSignature())
					endLine = posting.getFirstSignatureLine()-2;
				break;
			case WRITE_BODY_SIGNATURE_ONLY:
				if (!posting.hasSignature()) 
					return;
				startLine = posting.getFirstSignatureLine();
				endLine = posting.getLastSignatureLine();
				break;
			default:
				break;
		}
		write(body, startLine, endLine);
	}
	
	public abstract void write(String line);
	
	public void write(String[] body) {
		if (body == null)
			return;
		write(body, 0, body.length - 1);
	}
	
	public void write(String[] body, int startLine, int endLine /* inclusive */) {
		if (body == null || body.length < 1)
			return;
		for (int i = startLine; i <= endLine; i++)
			write(body[i]);
	}
}
