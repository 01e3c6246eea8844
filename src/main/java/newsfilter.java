import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The newsfilter program.
 * Reads Usenet postings and writes them to output depending on criteria given by the user.
 * <p>
 * Example: <code>java newsfilter -i archive.txt -m 5 2001</code> will read <code>archive.txt</code>
 * and write all postings from May 2001 to standard output.
 */
public class newsfilter implements JutaConstants {
  /**
   * Both streams are set only by initFromArguments, which must run before main reads or writes any
   * posting.
   */
  public static UsenetPostingInputStream in;
  public static UsenetPostingOutputStream out;
  /**
   * true if postings are filtered by month
   * (i.e. only those from a given month are returned)
   */
  public static boolean filterByMonth;
  // write flags for head/body/signature
  public static int writeFlags;
  // return root postings only?
  public static boolean rootOnly;
  // month from contraint (1..12)
  public static int month;
  // year from constraint (> 0)
  public static int year;
  // name of a newsgroup or null if none given
  public static String newsgroup;

  /**
   * Initialize member variables depending on command line arguments.
   */  
  public static void initFromArguments(String args[]) {
    // set members to their default settings
    in = null;
    out = null;
    filterByMonth = false;
    writeFlags = 0;
    rootOnly = false;
    newsgroup = null;
    // if no arguments have been given, return
    if (args == null) return;
    
    // Switches that take values advance i themselves, so after each branch i points at the next
    // unread switch.
    int i = 0; // index used for accessing next command line argument
    while (i<args.length) {
      String arg = args[i++]; // read next command line argument
      if ("-i".equals(arg)) {
        // definitely want another parameter
        if (i == args.length) {
          System.err.println("The -i parameter must have an argument.");
          System.exit(1);
        }
        // read file name and increment position index
        String fileName = args[i++];
        try {
          in = new UsenetPostingInputStream(fileName);
        }
        catch (Exception e) {
          System.err.println("Could not open \"" + fileName + "\" as input stream.");
          System.exit(1);
        }
      }
      else if ("-m".equals(arg)) {
        // definitely want two parameters
        if (i == args.length || i+1 == args.length) {
          System.err.println("The -m parameter must have two arguments.");
          System.exit(1);
        }
        String str = args[i++];
        try {
          month = Integer.parseInt(str);
        }
        catch (NumberFormatException ex) {
          System.err.println("The month parameter \"" + str + "\" is not valid.");
          System.exit(1);
        }
        if (month < 1 || month > 12) {
          System.err.println("The month parameter \"" + str + "\" is not from the interval 1..12.");
          System.exit(1);
        }
        str = args[i++];
        try {
          year = Integer.parseInt(str);
        }
        catch (NumberFormatException ex) {
          System.err.println("The year parameter \"" + str + "\" is not valid.");
          System.exit(1);
        }
        // The year must be 1..100000; 0 and negative values are rejected like unparsable ones.
        if (year < 1 || year > 100000) {
          System.err.println("The year parameter \"" + str + "\" is not from the interval 1..100000.");
          System.exit(1);
        }
        filterByMonth = true;
      }
      else if ("-n".equals(arg)) {
        // definitely want one parameter
        if (i == args.length) {
          System.err.println("The -n parameter must have an argument.");
          System.exit(1);
        }
        newsgroup = args[i++];
      }
      else if ("-s".equals(arg)) {
        // -s, -h and -b each overwrite writeFlags, so only the last of them on the command line
        // counts.
        writeFlags = UsenetPostingOutputStream.WRITE_BODY_SIGNATURE_ONLY;
      }
      else if ("-h".equals(arg)) {
        writeFlags = UsenetPostingOutputStream.WRITE_HEADERS;
      }
      else if ("-b".equals(arg)) {
        writeFlags = UsenetPostingOutputStream.WRITE_COMPLETE_BODY;
      }
      else if ("-r".equals(arg)) {
        rootOnly = true;
      }
      else if ("-o".equals(arg)) {
        // definitely want another parameter
        if (i == args.length) {
          System.err.println("The -o parameter must have an argument.");
          System.exit(1);
        }
        // read file name and increment position index
        String fileName = args[i++];
        try {
          out = new UsenetPostingFileOutputStream(new FileOutputStream(fileName));
        }
        catch (Exception e) {
          System.err.println("Could not open \"" + fileName + "\" as output stream.");
          System.exit(1);
        }
      }
      else {
        // unknown switch?
        System.err.println("Unknown switch: " + arg);
        printUsage();
        System.exit(1);
      }
    }
    // default: print entire post
    if (writeFlags == 0) {
      writeFlags = UsenetPostingOutputStream.WRITE_ALL;
    }
    // if we don't have an input stream, this means we should read from stdin
    if (in == null) {
      try {
        in = new UsenetPostingInputStream();
      }
      catch (Exception e) {
        System.err.println("Could not create UsenetPostingInputStream from standard input.");
        System.exit(1);
      }
    }
    // if we don't have an output stream yet, we use stdout
    if (out == null) {
      out = new UsenetPostingFileOutputStream();
    }
  }
  
  /**
   * The main entry point to the newsfilter program.
   * @param args the command line arguments without the program's name.
   */
  public static void main(String[] args) {
    initFromArguments(args);
    // The counts go to stderr after the loop, so they never mix with postings written to stdout.
    int in_counter = 0;
    int out_counter = 0;
    try {
      // matches(null) is false, so the final null posting is neither counted nor written; the loop
      // ends only after that check.
      while (true) {
        // get next posting
        UsenetPosting post = in.getNextPosting();
        // null indicates end of stream
        if (post != null) in_counter++;
        // check if post matches all perquisites
        if (matches(post)) {
          // filter criteria fullfilled? Then print the posting
          out_counter++;
          out.write(post, writeFlags);
        }
        // end of stream?
        if (post == null) break;
      }
    }
    catch (IOException e) {
      // something went wrong while reading or writing
      System.err.println(e);
      // On a read or write error the program exits here without flushing, so output may be
      // incomplete.
      System.exit(1);
    }
    // Output may be buffered; without this flush the last postings might not reach the file or
    // stdout.
    out.flush();
    System.err.println("in=" + in_counter + " out=" + out_counter);
  }

  /**
   * Checks if the argument posting matches this object's filter values.
   * This means if all the filter settings (e.g. date, newsgroup) match the
   * argument posting.
   * @param post a post to be checked against the filter values
   * @return true if the argument posting matches the filter values
   */
  public static boolean matches(UsenetPosting post) {
    // null posting does not match obviously
    if (post == null) return false;
    // if we filter by month and the post is not from one from a given month ...
    if (filterByMonth && !post.isMonthYear(month, year)) {
      // ... it does not match
      return false;
    }
    // if we filter for a newsgroup and the post is not from that group ...
    if (newsgroup != null && !post.containsGroup(newsgroup)) {
      // ... it does not match
      return false;
    }
    // filter for root postings only and this a followup to another post?
    if (rootOnly && post.hasReferences()) return false;
    // we made it here, this means the posting matches this object's
    // filter criteria successfully:
    return true;
  }
  
  /**
   * Usage text goes to stderr; it is printed for an unknown switch, just before the program exits.
   */
  public static void printUsage() {
    System.err.println("newsfilter - filter a stream of Usenet postings");
    System.err.println("Reads an input stream of Usenet postings. For each posting, checks if it");
    System.err.println("matches the criteria given by the arguments. If so, writes the posting to output.");
    System.err.println("This program is part of the juta package.");
    System.err.println("Usage: java <VM args> newsfilter <OPTIONS>");
    System.err.println("\t-i INPUTFILE   an input file with Usenet postings (default is standard input)");
    System.err.println("\t-m MONTH YEAR  copies only postings from the given month / year combination");
    System.err.println("\t-n NEWSGROUP   copies only postings from the given newsgroup");
    System.err.println("\t-h             write only the headers of matching postings to output");
    System.err.println("\t-b             write only the bodies of matching postings to output");
    System.err.println("\t-s             write only the signatures of matching postings to output");
    System.err.println("\t-r             write only root postings (which have no references)");
    System.err.println("\t-o OUTPUTFILE  the file where matching postings are written (default is stdout)");
    System.err.println();
    System.err.println("Example: java newsfilter -m 5 2001");
    System.err.println("will read postings from standard input and write all postings from May 2001");
    System.err.println("to standard output.");
    System.err.println();
    System.err.println("This program is part of the juta package.");
    System.err.println();
    System.err.println("Version: 0.4.4");
    System.err.println();
    for (int i=0; i<LICENSE.length; i++) {
      System.err.println(LICENSE[i]);
    }
    System.err.println();
    System.err.println("Juta's homepage is at http://www.juta-tools.example/juta.html.");    
  }
  
}
