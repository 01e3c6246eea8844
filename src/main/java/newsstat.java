import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The newsstat program.
 * Reads the Usenet postings of one month and writes an HTML statistics page on them.
 * <p>
 * Example: <code>java newsstat -i may.txt -m 5 2001 -a</code> will read <code>may.txt</code>
 * and write the page for May 2001, with a table of authors, to standard output.
 */
public class newsstat implements JutaConstants {
  // the stream the page is written to
  public static OutputStream out;
  // the style sheet linked from the page, or null
  public static String css;
  // decode encoded words in header lines?
  public static boolean decodeStrings;
  // sections and settings of OutputCreator, as given by the switches
  public static boolean author, email, links, topThreads, threadLengths, operatingSystems, ignoreAnonymous;
  public static int numTopThreads;
  public static boolean clients, explanations, gender, tags, topLevelDomains, urls;

  /**
   * Initialize member variables depending on command line arguments. The switches -i, -m and -n
   * with their values are handed on to newsfilter, which checks them and keeps their values.
   */
  public static void initFromArguments(String args[]) {
    // set members to their default settings
    out = System.out;
    css = null;
    decodeStrings = author = email = links = topThreads = threadLengths = operatingSystems = ignoreAnonymous = false;
    clients = explanations = gender = tags = topLevelDomains = urls = true;
    Vector filterArgs = new Vector();
    int i = 0; // index used for accessing next command line argument
    while (i<args.length) {
      String arg = args[i++]; // read next command line argument
      if ("-i".equals(arg) || "-m".equals(arg) || "-n".equals(arg)) {
        // the switch and as many of its values as there are
        int n = "-m".equals(arg) ? 2 : 1;
        filterArgs.add(arg);
        while (n-- > 0 && i < args.length) filterArgs.add(args[i++]);
      }
      else if ("-o".equals(arg) || "-c".equals(arg) || "-t".equals(arg)) {
        // definitely want another parameter
        if (i == args.length) {
          System.err.println("The " + arg + " parameter must have an argument.");
          System.exit(1);
        }
        String str = args[i++];
        if ("-c".equals(arg)) css = str;
        else if ("-t".equals(arg)) {
          try {
            numTopThreads = Integer.parseInt(str);
          }
          catch (NumberFormatException ex) {
            System.err.println("The number of threads \"" + str + "\" is not valid.");
            System.exit(1);
          }
          topThreads = true;
        }
        else {
          try {
            out = new FileOutputStream(str);
          }
          catch (Exception e) {
            System.err.println("Could not open \"" + str + "\" as output stream.");
            System.exit(1);
          }
        }
      }
      else if ("-d".equals(arg)) decodeStrings = true;
      else if ("-a".equals(arg)) author = true;
      else if ("-e".equals(arg)) email = true;
      else if ("-l".equals(arg)) links = true;
      else if ("-T".equals(arg)) threadLengths = true;
      else if ("-O".equals(arg)) operatingSystems = true;
      else if ("-A".equals(arg)) ignoreAnonymous = true;
      else if ("--no-clients".equals(arg)) clients = false;
      else if ("--no-explanations".equals(arg)) explanations = false;
      else if ("--no-gender".equals(arg)) gender = false;
      else if ("--no-tags".equals(arg)) tags = false;
      else if ("--no-tld".equals(arg)) topLevelDomains = false;
      else if ("--no-urls".equals(arg)) urls = false;
      else {
        // unknown switch?
        System.err.println("Unknown switch: " + arg);
        printUsage();
        System.exit(1);
      }
    }
    newsfilter.initFromArguments((String[])filterArgs.toArray(new String[0]));
    if (!newsfilter.filterByMonth) {
      System.err.println("The -m parameter is required.");
      printUsage();
      System.exit(1);
    }
  }

  /**
   * The main entry point to the newsstat program.
   * @param args the command line arguments without the program's name.
   */
  public static void main(String[] args) {
    initFromArguments(args);
    try {
      Vector postings = new Vector();
      newsfilter.in.setDecodeStrings(decodeStrings);
      newsfilter.in.getPostings(postings);
      OutputCreator creator = new OutputCreator(postings, out, newsfilter.newsgroup, newsfilter.month, newsfilter.year);
      creator.setCssAttribute(css);
      creator.setIncludeAuthor(author);
      creator.setIncludeEmail(email);
      creator.setIncludeLinks(links);
      creator.setIncludeTopThreads(topThreads);
      creator.setNumTopThreads(numTopThreads);
      creator.setIncludeThreadLengths(threadLengths);
      creator.setIncludeOperatingSystems(operatingSystems);
      creator.setIgnoreAnonymous(ignoreAnonymous);
      creator.setIncludeClients(clients);
      creator.setIncludeExplanations(explanations);
      creator.setIncludeGender(gender);
      creator.setIncludeTags(tags);
      creator.setIncludeTopLevelDomains(topLevelDomains);
      creator.setIncludeTopUrls(urls);
      creator.write();
    }
    catch (IOException e) {
      System.err.println(e);
      System.exit(1);
    }
  }

  /**
   * Usage text goes to stderr; it is printed for an unknown switch or a missing -m, just before the
   * program exits.
   */
  public static void printUsage() {
    System.err.println("newsstat - write an HTML statistics page on a month of Usenet postings");
    System.err.println("Reads an input stream of Usenet postings, all from the same month, and");
    System.err.println("writes one HTML page with statistics on them. Use newsfilter -m to pick them.");
    System.err.println("Usage: java <VM args> newsstat -m MONTH YEAR <OPTIONS>");
    System.err.println("\t-m MONTH YEAR      the month / year combination of the postings (required)");
    System.err.println("\t-n NEWSGROUP       the name of the newsgroup, used in the title");
    System.err.println("\t-i INPUTFILE       an input file with Usenet postings (default is standard input)");
    System.err.println("\t-o OUTPUTFILE      the file where the page is written (default is stdout)");
    System.err.println("\t-c CSS             link the page to this style sheet");
    System.err.println("\t-d                 decode encoded words (=?charset?Q?...?=) in header lines");
    System.err.println("\t-a                 include a table of authors");
    System.err.println("\t-e                 include email addresses");
    System.err.println("\t-l                 link the threads to their root postings");
    System.err.println("\t-t N               include the top N threads (0 for all)");
    System.err.println("\t-T                 include thread lengths");
    System.err.println("\t-O                 include operating systems");
    System.err.println("\t-A                 show authors who don't want their postings archived");
    System.err.println("\t--no-clients       leave out the news clients");
    System.err.println("\t--no-explanations  leave out the explanations");
    System.err.println("\t--no-gender        leave out the gender distribution");
    System.err.println("\t--no-tags          leave out the subject tags");
    System.err.println("\t--no-tld           leave out the top level domains");
    System.err.println("\t--no-urls          leave out the top URLs");
    System.err.println();
    System.err.println("Example: java newsstat -m 5 2001 -n comp.lang.java -a < may.txt > may.html");
    System.err.println();
    System.err.println("Version: 0.4.4");
    System.err.println();
    for (int i=0; i<LICENSE.length; i++) {
      System.err.println(LICENSE[i]);
    }
  }

}
