/*
 * Sends posting lines to a file stream, standard output by default, through a PrintWriter without
 * auto-flush, so output appears only after flush().
 */
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class UsenetPostingFileOutputStream extends UsenetPostingOutputStream {
	private PrintWriter out;
	
	public void flush() {
		out.flush();
	}
	
	public void write(String line) {
		// Null lines are dropped rather than printed.
		if (line != null)
			out.println(line);
	}
	
	public UsenetPostingFileOutputStream() {
		this(FileDescriptor.out);
	}
	
	public UsenetPostingFileOutputStream(FileDescriptor fd) {
		this(new FileOutputStream(fd));
	}
	
	public UsenetPostingFileOutputStream(FileOutputStream fos) {
		out = new PrintWriter(fos, false);
	}
}
