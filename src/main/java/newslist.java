import java.io.IOException;

/**
 * The newslist program.
 * Reads postings from stdin and outputs custom info to stdout.
 */
public class newslist implements JutaConstants {
  // identifiers for command-line switches and long versions
  public final static String[] SWITCHES = {
    "-d", "--date", 
    "-a", "--author", 
    "-s", "--subject", 
    "-l", "--lines", 
    "-m", "--messageid",
    "-n", "--nntphost"};
  // descriptions for above switches, same array index
  public final static String[] SWITCH_DESCRIPTION = {
    "Date and time posting was created.",
    "Author (including name and email address).",
    "Subject line.",
    "Number of lines in message body.",
    "Message ID value.",
    "NNTP posting host"};
  // posting info index values belonging to switches
  // 2 switches with same values are grouped (short and long flag for info item)
  public final static int[] INDEX_VALUES = {
    UsenetPosting.INDEX_DATE,
    UsenetPosting.INDEX_AUTHOR,
    UsenetPosting.INDEX_SUBJECT,
    UsenetPosting.INDEX_NUM_LINES,
    UsenetPosting.INDEX_MESSAGE_ID,
    UsenetPosting.INDEX_NNTP_POSTING_HOST};
  // delimiter between entries
  public static String separator = ";";
  // contains index values for info we want to get
  private static int[] info = INDEX_VALUES;
  /**
   * Only the first info_length entries of info are in use; info can be longer.
   */
  private static int info_length = INDEX_VALUES.length;

  /**
	 * Appends a given header field from a posting to the argument StringBuffer.
	 * If this buffer is not empty, the separator is appended before the actual header value.
	 * @param buffer the buffer to which the value will be appended
	 * @param post the posting from which the value is retrieved
	 * @param index the UsenetPosting constant that identifies the header to be retrieved
	 */
  private final static void append(StringBuffer buffer, UsenetPosting post, int index) {
    // delimit if not the first append op
    if (buffer.length() > 0) buffer.append(separator);
    // get requested info piece
    Object obj = post.get(index);
    if (obj != null) {
      String str = obj.toString();
      if (str != null) buffer.append(str);
    }
  }

  /**
   * Writes a posting to a string
   * @param post the posting to convert into a string
   * @return String object with requested posting info
   */
  public static String createString(UsenetPosting post) {
    // Fields appear in the order they were selected on the command line; a switch given twice
    // prints its field twice.
    StringBuffer list = new StringBuffer();
    for (int i=0; i<info_length; i++) {
      append(list, post, info[i]);
    }
    return list.toString();
  }

  /**
   * Initializes the program's parameters given the command-line arguments.
	 * @param args the command-line arguments without the program's name; may be null
   */
  private static final void initParameters(String args[]) {
    if (args == null || args.length == 0) {
      // use defaults
      info_length = INDEX_VALUES.length;
      info = INDEX_VALUES;
      return;
    }
    // Each argument adds at most one entry, and -D consumes two arguments while adding none, so an
    // array of args.length entries never overflows.
    info_length = 0;
    // if we have parameters, we want om initialize info to something
    // of String array's length size first so that every parameter
    // can be written to a separate array field
    info = new int[args.length];
    int i = 0; // position of next parameter
    while (i < args.length) {
      String s = args[i++]; // fetch argument and increment index
      // print program's usage instructions if user wants
      if ("--help".equals(s) || "-H".equals(s)) {
        printUsage();
        System.exit(1);
      }
      // number of arguments given sufficient for delimiter?
      else if ("--delim".equals(s) || "-D".equals(s)) { 
        if (i == args.length) {
          System.err.println("Parameter required for separator switch.");
          System.exit(1);
        }
        // set delimiter
        separator = args[i++];
      }
      else {
        // check for all other switches: date, from, etc.
        boolean found = false;
        for (int j=0; j<SWITCHES.length; j++) {
          // got match for a switch
          if (SWITCHES[j].equals(s)) {
            // Both forms of a switch map to the same entry, e.g. "--lines" at j = 7 gives 7 / 2 =
            // 3, which is INDEX_VALUES[3] = INDEX_NUM_LINES.
            info[info_length++] = INDEX_VALUES[j / 2];
            found = true;
            break;
          }
        }
        // not found anything?
        if (!found) {
          System.err.println("Unknown switch: " + s);
          System.exit(1);
        }
      }
    }
    // default to default values if info_length is 0
    if (info_length == 0) {
      info = INDEX_VALUES;
      info_length = INDEX_VALUES.length;
    }
  }

  /**
   * The main entry point to the newslist program.
   */
  public static void main(String args[]) {
    initParameters(args);
    try {
      // get input stream from stdin
      UsenetPostingInputStream in = new UsenetPostingInputStream(System.in);
      while (true) {
        UsenetPosting post = in.getNextPosting();
        // print only if post != null, if post == null stream end is reached
        if (post != null) System.out.println(createString(post));
        // end of stream but last post was printed
        if (post == null) break;
      }
    }
    catch (IOException ioe) {
      System.err.println(ioe);
      System.exit(1);
    }
  }

  /**
   * Prints usage information to stderr.
   */
  public static void printUsage() {
    System.err.println("newslist - print information on postings to standard output");
    System.err.println("Read news postings from standard input and write information");
    System.err.println("taken from them to standard output.");
    System.err.println();
    for (int i=0; i<SWITCH_DESCRIPTION.length; i++) {
      // Entry i of SWITCH_DESCRIPTION belongs to the switch pair at 2i and 2i+1.
      System.err.println(SWITCHES[i*2] + ", " + SWITCHES[i*2+1] + "\t\t" + SWITCH_DESCRIPTION[i]);
    }
    System.err.println("-H, --help\t\tPrint this help and exit");
    System.err.println("-D, --delim DELIM\tUse DELIM as delimiter between information items (default is semicolon)");
    System.err.println();
    System.err.println("This program is part of the juta package.");
    System.err.println();
    for (int i=0; i<LICENSE.length; i++) {
      System.err.println(LICENSE[i]);
    }
    System.err.println();
    System.err.println("Juta's homepage is at http://www.juta-tools.example/juta.html.");    
  }

}
