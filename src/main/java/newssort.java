import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

/**
 * The newssort program.
 * Reads news postings from stdin, sorts them by message ID and writes them to stdout.
 */
public class newssort implements JutaConstants {

  /**
   * The main entry point to the newssort program.
   */
  public static void main(String args[]) {
		// No arguments are accepted; any argument prints this help and exits with status 1.
		if (args.length != 0) {
			// no parameters allowed or needed
			System.err.println("newssort - sort Usenet postings by their message IDs");
			System.err.println("Load postings from standard output, sort them by their message.");
			System.err.println("IDs and write them to standard output.");
			System.err.println("Note that all postings will have to be loaded in order to sort."); 
			System.err.println("them. For large input streams, use the -mx argument to increase.");
			System.err.println("the amount of memory for an application (e.g. -mx128m to give");
			System.err.println("128 MB to it.");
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
			// fetches all postings from the stream using a vector
			Vector postings = new Vector();
			// The whole stream is held in memory before sorting, which is why the help text asks
			// for a larger heap.
			in.getPostings(postings); 
			// sort list of postings by IDs
			Collections.sort(postings);
			// write postings to stdout using a file output stream
			UsenetPostingFileOutputStream out = new UsenetPostingFileOutputStream();
			out.write(postings);
		}
		catch (IOException ioe) {
		  System.err.println(ioe);
		  System.exit(1);
		}
  }

}
