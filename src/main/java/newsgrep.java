import java.io.IOException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * The newsgrep program.
 * Search for a regular expression in a stream of Usenet postings.
 */
public class newsgrep implements JutaConstants {
  // search only bodies of postings?
  public static boolean bodiesOnly;
  // search only headers of postings?
  public static boolean headersOnly;
  // search only signatures?
  public static boolean signaturesOnly;
  // false if case distinctions are ignored
  public static boolean regardCase;
	// the regexp to search for
	public static String regexp;
	// the Pattern object compiled from the regexp string
	private static Pattern pattern;
	// the PatternMatcher for ORO
	private static PatternMatcher matcher = new Perl5Matcher();

  /**
   * Every argument that is not a known switch is taken as the regexp, and only one is allowed. The
   * switches may appear before or after it.
   */
  public static void initFromArguments(String args[]) {
    headersOnly = false;
    signaturesOnly = false;
    regardCase = true;
    regexp = "";
    int i = 0;
    while (i<args.length) {
      String arg = args[i++];
      if ("-H".equals(arg) || "--help".equals(arg)) {
        printUsage();
        System.exit(1);
      }
      else if ("-b".equals(arg)) {
        bodiesOnly = true;
      }
      else if ("-h".equals(arg)) {
        headersOnly = true;
      }
      else if ("-i".equals(arg)) {
        regardCase = false;
      }
      else if ("-s".equals(arg)) {
        signaturesOnly = true;
      }
      else {
        // this should be the regexp
        if (regexp.length()>0) {
          System.err.println("You have already specified a regexp (" + regexp + "); cannot another one: " + arg);
          System.exit(1);
        }
        regexp = arg;
      }
    }
    // I need a regexp?
    if (regexp.length() == 0) {
      System.err.println("You must specify a regular expression.");
      System.exit(1);
    }
    // create a new PatternCompiler (from ORO package)
    PatternCompiler compiler = new Perl5Compiler();
    pattern = null;
    try {
      // -i is honoured only here, by compiling with the case-insensitive mask; the matcher itself
      // needs no flag.
      if (regardCase) pattern = compiler.compile(regexp);
      else pattern = compiler.compile(regexp, Perl5Compiler.CASE_INSENSITIVE_MASK);
    }
    catch (MalformedPatternException mpe) {
      System.err.println(mpe);
      System.exit(1);
    }
  }
  
  /**
   * The main entry point to the newsgrep program.
   */
  public static void main(String args[]) {
    initFromArguments(args);
    try {
      // newsgrep always reads standard input; it takes no input file switch.
      UsenetPostingInputStream in = new UsenetPostingInputStream(System.in);
      while (true) {
        UsenetPosting post = in.getNextPosting();
        // search in posting
        if (post != null) search(post);
        // end of stream
        if (post == null) break;
      }
    }
    catch (IOException ioe) {
      System.err.println(ioe);
      System.exit(1);
    }
  }

  /**
   * Searches inside a given posting. All matches are sent to System.out.
   * The global variables headersOnly, bodiesOnly and signaturesOnly determine whether
   * only the header, the posting body or the signature is searched.
   * A line that contains the pattern is printed in full.
   * @param post the posting in which to search
   */
  public static void search(UsenetPosting post) {
    // This flag is passed through both searchPart calls, so the posting's info line is printed at
    // most once, even when the header and the body both match.
    boolean header_added = false;
    // The header is searched unless -b or -s was given. -h together with -b leaves nothing to
    // search.
    if (!bodiesOnly && !signaturesOnly) {
      // search in header
      String lines[] = post.getHeader();
      // End indices are inclusive; an empty header gives end -1 and the loop does not run.
      header_added = searchPart(lines, 0, lines.length-1, post, header_added);
    }
    // The body (or its signature) is searched unless -h was given or the body is empty.
    if (!headersOnly && post.getBody() != null) {
      // search in body
      String lines[] = post.getBody();
      // set boundaries to the entire message body
      int start = 0;
      int end = lines.length-1;
      // With -s only the signature line range of the body is searched; a posting without a
      // signature yields no body matches.
      if (signaturesOnly) {
        // only check signature
        if (!post.hasSignature()) {
          // this post has no signature
          return;
        }
        else {
          // set the boundaries to the signature's ones
          start = post.getFirstSignatureLine();
          end = post.getLastSignatureLine();
        }
      }
      header_added = searchPart(lines, start, end, post, header_added);
    }
  }

  /**
   * Searches for lines matching the pattern between line indices start and end (inclusive).
   * @param lines an array with lines in which to search
   * @param start index of the lines array at which to start searching
   * @param end index of the lines array at which to stop searching
   * @return true if the posting's info line has been printed
   */
  public static boolean searchPart(String lines[], int start, int end, UsenetPosting post, boolean header_added) {
    // iterate over all lines from start to end
    for (int i=start; i<=end; i++) {
      // check if this line matches
      if (matcher.contains(lines[i], pattern)) {
        // add a header line first so that this post is clearly marked
        if (!header_added) {
          // The info line uses newslist's current field selection and separator.
          System.out.println(newslist.createString(post));
          header_added = true;
        }
        // Matching lines are indented by one space so they stand apart from the unindented info
        // line.
        System.out.print(" ");
        System.out.println(lines[i]);
      }
    }
    return header_added;
  }
  
  public static void printUsage() {
    System.err.println("newsgrep - search a stream of Usenet postings for a regular expression");
    System.err.println("Reads an input stream of Usenet postings. For each posting, searches for");
    System.err.println("the argument regular expression and outputs all matching lines.");
    System.err.println("This program is part of the juta package.");
    System.err.println("Usage: java <VM args> newsgrep <OPTIONS> REGEXP");
    System.err.println("\t-i          case-insensitive search");
    System.err.println("\t-b          search message bodies only");
    System.err.println("\t-h          search message headers only");
    System.err.println("\t-s          search message signatures only");
    System.err.println("\t-H, --help  print these usage instructions and terminate");
    System.err.println();
    System.err.println("Uses Jakarta ORO for Perl5 style regular expressions.");
    System.err.println("Go to http://jakarta.apache.org/oro/index.html for more information.");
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
