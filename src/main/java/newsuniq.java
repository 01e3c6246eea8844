import java.io.IOException;

/**
 * The newsuniq program.
 * Reads news postings from stdin and removes duplicate posts. These are identified by their 
 * ID; the input is expected to be sorted.
 */
public class newsuniq implements JutaConstants {

  /**
   * The main entry point to the newsuniq program.
   */
  public static void main(String args[]) {
		// No arguments are accepted; any argument prints this help and exits with status 1.
		if (args.length != 0) {
			// no parameters allowed or needed
			System.err.println("newsuniq - remove duplicate news postings from sorted input");
			System.err.println("Reads Usenet postings from standard input. Assumes they are sorted.");
			System.err.println("Prints all postings to standard output, skipping duplicates.");
			System.err.println();
			System.err.println("The program does not require parameters.");
			System.err.println();
			System.err.println("This program is part of the juta package.");
			System.err.println();
		  for (int i=0; i<LICENSE.length; i++) {
		    System.err.println(LICENSE[i]);
		  }
			System.err.println();
      System.err.println("Version: 0.4.4");
			System.err.println();
		  System.err.println("Juta's homepage is at http://www.juta-tools.example/juta.html.");    
      System.exit(1);
		}
		try {
      // get stream of UsenetPosting objects from standard input
			UsenetPostingInputStream in = new UsenetPostingInputStream();
			// write postings to stdout using a file output stream
			UsenetPostingFileOutputStream out = new UsenetPostingFileOutputStream();
      // holds last posting that was read from stream
      // null indicates: has not been read yet
      UsenetPosting prev = null;
      // Only neighbouring postings are compared, so duplicates are removed only if they are
      // adjacent, as in input sorted by the same compareTo that newssort uses.
      while (true) {
        // read next post (may be null in the end)
        UsenetPosting next = in.getNextPosting();
        // compare current to last one: only write if not equal
        if (next != null && (prev == null || next.compareTo(prev) != 0)) {
          out.write(next);
        }
        // save current to last one
        prev = next;
        // end of stream? enough.
        if (next == null) break;
      }
      // The output is written through a buffered stream; without this flush the last postings
      // might be lost.
      out.flush();
		}
		catch (IOException ioe) {
		  System.err.println(ioe);
		  System.exit(1);
		}
  }
  
}
