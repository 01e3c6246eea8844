/*
 * Builds a one-page HTML report of Usenet posting statistics for one month and writes it to an
 * output stream. The constructor wraps the stream in a PrintWriter, creates a UsenetAnalyzer over
 * the same postings and sets default section flags, and the setters then switch sections on or
 * off. write emits the page head through begin, then a navigation bar, then each enabled section
 * in a fixed order with data fetched from the analyzer, and finally end, which closes the writer.
 * The setters therefore have to be called before write, and each instance produces one page.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class OutputCreator
{
  /**
   * Hex RGB strings placed in bgcolor attributes, both on author rows and in the colour legend of
   * the authors section.
   */
  private static String AMBIGUOUS_COLOR = "FAFFAD";
  private static String FEMALE_COLOR = "FFDDFF";
  private static String MALE_COLOR = "B9E7FF";
  /**
   * Shared formatter for all percentages; the US locale keeps a dot as the decimal separator
   * whatever the default locale is.
   */
  private static NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

  /**
   * Created without auto-flush, so text reaches the stream only when the buffer fills or end
   * closes the writer.
   */
  private PrintWriter out;
  /**
   * Month of the report, 1 to 12, as given to the constructor; begin, writeGeneral and
   * writePostingsPerDay all read it.
   */
  private int month;
  /**
   * Row limit for the threads table; Integer.MAX_VALUE means no limit, as set by setNumTopThreads.
   */
  private int numTopThreads;
  private int year;

  /**
   * Newsgroup name or null; used in the page title and the keywords meta tag.
   */
  private String group;
  /**
   * Stylesheet href written into the page head; null or "-" suppresses the link.
   */
  private String css;
  /**
   * The same Vector handed to the analyzer; its size serves as the total posting count in the
   * general, TLD, client and OS sections.
   */
  private Vector postings;
  private UsenetAnalyzer analyzer;

  /**
   * When false (the default), authors flagged anonymous are shown as Anonymous with their email
   * hidden; when true, their real name and email appear, and the name is marked "(Anonymous)" in
   * the authors table.
   */
  private boolean ignoreAnonymous;
  private boolean includeAuthor;
  /**
   * Only enableBackLink sets this, and the constructor calls it, so every page ends with a link to
   * index.html.
   */
  private boolean includeBackLink;
  private boolean includeClients;
  private boolean includeEmail;
  private boolean includeExplanations;
  private boolean includeGender;
  private boolean includeLinks;
  private boolean includeOperatingSystems;
  private boolean includeTags;
  private boolean includeThreadLengths;
  private boolean includeTopLevelDomains;
  private boolean includeTopThreads;
  private boolean includeTopUrls;
  /**
   * Has no setter; the constructor turns it on, so author rows are coloured by gender.
   */
  private boolean useGenderColors;

  /**
   * Writes the doctype, the head and the H1. The title is month/year, or "Newsgroup name
   * (month/year)" when a group is set, and the same text is used for both TITLE and H1.
   */
  private final void begin()
  {
    String title = month + "/" + year;
    if (group != null)
    {
      title = "Newsgroup " + group + " (" + title + ")";
    }
    out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">");
    out.println("<html>");
    out.println("<head>");
    out.println("<meta name=\"keywords\" content=\"Usenet, statistics, juta" + (group == null ? "" : ", " + group) + ", month " + month + "/" + year + "\">");
    out.println("<meta name=\"generator\" content=\"juta, http://www.juta-home.example/juta.html\">");
    out.println("<title>" + title + "</title>");
    // "-" is treated like null, so a caller can ask explicitly for no stylesheet.
    if (css != null && !"-".equals(css))
    {
      out.println("<link rel=stylesheet type=\"text/css\" href=\"" + css + "\">");
    }
    out.println("</head>");
    out.println("<body lang=\"en\">");
    out.println();
    out.println("<h1>" + title + "</h1>");
    out.println();
  }

  /**
   * Escapes the four characters that matter in HTML text and in double-quoted attributes. Single
   * quotes are left as they are. Because input is scanned one character at a time, an existing
   * "&amp;" becomes "&amp;amp;" rather than being left alone.
   */
  private final String convert(String target)
  {
    StringBuffer buffer = new StringBuffer(target.length());
    int pos = 0;
    while (pos < target.length())
    {
      char ch = target.charAt(pos++);
      switch (ch)
      {
        case '&' :
        {
          buffer.append("&amp;");
          break;
        }
        case '"' :
        {
          buffer.append("&quot;");
          break;
        }
        case '<' :
        {
          buffer.append("&lt;");
          break;
        }
        case '>' :
        {
          buffer.append("&gt;");
          break;
        }
        default :
        {
          buffer.append(ch);
          break;
        }
      }
    }
    return buffer.toString();
  }

  /**
   * Writes the footer and finishes the page; it must come last because it closes the writer.
   */
  private final void end()
  {
    out.println("<hr>");
    out.println();
    out.println("<p><small><em>Created by <a href=\"http://www.juta-home.example/juta.html\">juta</a> 0.4.4 - Java Usenet Traffic Analyzer</em></small></p>");
    out.println();
    if (this.includeBackLink)
    {
      out.println("<a href=\"index.html\">BACK</a>");
    }
    out.println("</body>");
    out.println();
    out.println("</html>");
    // Closing the PrintWriter flushes the buffered page and also closes the stream passed to the
    // constructor.
    out.close();
  }

  /**
   * Returns f1 as a percentage of f2, with at most three fraction digits (the NumberFormat
   * default). For example, 3 of 8 gives "37.5" and 1 of 3 gives "33.333". Any f1 below 1 returns
   * "0" without dividing.
   */
  public static String getPercentage(int f1, int f2)
  {
    if (f1 < 1)
    {
      return "0";
    }
    return numberFormat.format(f1 * 100.0 / f2);
  }

  /**
   * Sets the style sheet linked from the HEAD of the generated HTML page.
   * No link is written if CSS is null or "-".
   * @param css Name of CSS definition file as used in HTML tag LINK.
   */
  public void setCssAttribute(String css)
  {
    this.css = css;
  }

  public void setIgnoreAnonymous(boolean b)
  {
    this.ignoreAnonymous = b;
  }

  public void setIncludeAuthor(boolean b)
  {
    this.includeAuthor = b;
  }

  public void setIncludeClients(boolean b)
  {
    this.includeClients = b;
  }

  public void setIncludeEmail(boolean b)
  {
    this.includeEmail = b;
  }

  public void setIncludeExplanations(boolean b)
  {
    this.includeExplanations = b;
  }

  public void setIncludeGender(boolean b)
  {
    this.includeGender = b;
  }

  public void setIncludeLinks(boolean b)
  {
    this.includeLinks = b;
  }

  public void setIncludeOperatingSystems(boolean b)
  {
    this.includeOperatingSystems = b;
  }

  public void setIncludeTags(boolean b)
  {
    this.includeTags = b;
  }

  public void setIncludeTopLevelDomains(boolean b)
  {
    this.includeTopLevelDomains = b;
  }

  public void setIncludeTopUrls(boolean b)
  {
    this.includeTopUrls = b;
  }

  public void setIncludeTopThreads(boolean b)
  {
    this.includeTopThreads = b;
  }

  public void setIncludeThreadLengths(boolean b)
  {
    this.includeThreadLengths = b;
  }

  /**
   * Zero or a negative number means show every thread: it stores Integer.MAX_VALUE, which
   * writeThreads recognises as no limit.
   */
  public void setNumTopThreads(int num)
  {
    if (num <= 0)
    {
      numTopThreads = Integer.MAX_VALUE;
    } else
    {
      numTopThreads = num;
    }
  }

  /**
   * Produces the whole page. The navigation bar tests the same flags in the same order as the
   * section calls below, so the links match the sections that are enabled.
   */
  public void write()
  {
    begin();
    out.print("<p><a href=\"#general\">[General]</a>&nbsp;");
    if (includeGender)
    {
      out.print("<a href=\"#genderauthors\">[Gender / authors]</a>&nbsp;");
      out.print("<a href=\"#genderpostings\">[Gender / postings]</a>&nbsp;");
    }
    out.print("<a href=\"#postingsperday\">[Postings per day]</a>&nbsp;<a href=\"#postingsperhour\">[Postings per hour]</a>&nbsp;");
    if (includeTags)
    {
      out.print("<a href=\"#tags\">[Tags]</a>&nbsp;");
    }
    if (includeTopThreads)
    {
      out.print("<a href=\"#threads\">[Top threads]</a>&nbsp;");
    }
    if (includeThreadLengths)
    {
      out.print("<a href=\"#threadlengths\">[Thread lengths]</a>&nbsp;");
    }
    if (includeAuthor)
    {
      out.print("<a href=\"#authors\">[Authors]</a>&nbsp;");
    }
    if (includeTopUrls)
    {
      out.print("<a href=\"#urls\">[Top URLs]</a>&nbsp;");
    }
    if (includeTopLevelDomains)
    {
      out.print("<a href=\"#tld\">[Top level domains]</a>&nbsp;");
    }
    if (includeClients)
    {
      out.print("<a href=\"#clients\">[Clients]</a>&nbsp;");
    }
    if (includeOperatingSystems)
    {
      out.print("<a href=\"#os\">[OS]</a>");
    }
    out.println("</p>");
    out.println();
    writeGeneral();
    // Built once here and shared by both gender sections and the authors table.
    Vector authors = analyzer.createAuthorInfoList();
    if (includeGender)
    {
      writeGenderDistributionAuthors(authors);
      writeGenderDistributionPostings(authors);
    }
    writePostingsPerDay();
    writePostingsPerHour();
    if (includeTags)
    {
      writeTags();
    }
    // The thread-length histogram is built before writeThreads runs, because writeThreads removes
    // entries from rootPostings as it selects them.
    Vector rootPostings = analyzer.determineThreadRootPostings();
    analyzer.determineThreadLengths(rootPostings);
    // Asks for 15 buckets of 5 postings each; writeThreadLengths labels them 1-5 up to 71-75, plus
    // a final >75 column.
    int step = 5;
    int numIntervals = 15;
    int[] threadLengths = analyzer.createThreadLengthHistogram(step, numIntervals, rootPostings);
    if (includeTopThreads)
    {
      writeThreads(numTopThreads, rootPostings);
    }
    if (includeThreadLengths)
    {
      writeThreadLengths(step, numIntervals, threadLengths);
    }
    if (includeAuthor)
    {
      writeAuthors(authors);
    }
    if (includeTopUrls)
    {
      // At most 100 URLs are listed.
      writeTopUrls(100);
    }
    if (includeTopLevelDomains)
    {
      writeTLDs();
    }
    if (includeClients)
    {
      // The total posting count is passed so the section can show detected postings against all
      // postings.
      writeClients(postings.size());
    }
    if (includeOperatingSystems)
    {
      writeOperatingSystems(postings.size());
    }
    end();
  }

  /**
   * Writes one row per author, in the order the list arrives. In the rank column, a row whose
   * posting count equals the previous row's is left blank while count keeps advancing, so counts
   * 9, 7, 7, 4 show ranks 1, 2, blank, 4. Returns without output for an empty list.
   */
  private final void writeAuthors(Vector authors)
  {
    if (authors.size() == 0)
    {
      return;
    }
    out.println("<h2><a name=\"authors\">Authors</a></h2>");
    out.println();
    out.println("<table border=\"1\" summary=\"This table is a list of persons who have sent postings to the newsgroup\">");
    out.print("<tr><th>&nbsp;</th><th># of postings</th><th># of lines</th><th># of chars</th><th># of threads started</th><th>Author</th>");
    if (includeEmail)
    {
      out.print("<th>Email address</th>");
    }
    out.println("</tr>");
    int numAnonymous = 0;
    int count = 1;
    // -1 is below any posting count, so the first row always receives rank 1.
    int prevNum = -1;
    for (AuthorInfo ai : (Vector<AuthorInfo>)authors)
    {
      boolean anonym = ai.isAnonymous();
      if (anonym)
      {
        numAnonymous++;
      }
      String name;
      // There are three cases. A non-anonymous author gets the escaped name. An anonymous author
      // is replaced by Anonymous unless ignoreAnonymous is set. With ignoreAnonymous set, the real
      // name is shown with "(Anonymous)" appended.
      if (anonym && !ignoreAnonymous)
      {
        name = "<em>Anonymous</em>";
      } else
      {
        name = convert(ai.getName());
        // A blank name becomes a non-breaking space, so the cell is not collapsed.
        if (name == null || name.trim().length() == 0)
        {
          name = "&nbsp;";
        }
        if (anonym)
        {
          if (name.length() > 0)
          {
            name += ' ';
          }
          name += "<em>(Anonymous)</em>";
        }
      }
      int numpos = ai.getNumPostings();
      String numPosStr;
      if (numpos == prevNum)
      {
        numPosStr = "&nbsp;";
      } else
      {
        numPosStr = Integer.toString(count);
      }
      String colorStr = "";
      // Only MALE, FEMALE and BOTH get a colour; any other gender leaves colorStr empty, and the
      // row then has no bgcolor attribute.
      if (useGenderColors)
      {
        Gender currGender = ai.getGender();
        if (currGender == Gender.MALE)
        {
          colorStr = MALE_COLOR;
        } else if (currGender == Gender.FEMALE)
        {
          colorStr = FEMALE_COLOR;
        } else if (currGender == Gender.BOTH)
        {
          colorStr = AMBIGUOUS_COLOR;
        }
        if (colorStr.length() > 0)
        {
          colorStr = " bgcolor=\"" + colorStr + "\"";
        }
      }
      out.print("<tr" + colorStr + "><td>" + numPosStr + "</td><td>" + numpos + "</td><td>" + ai.getLineCount() + "</td><td>" + ai.getCharCount() + "</td><td>" + ai.getNumStartedThreads() + "</td><td>" + name + "</td>");
      count++;
      // The email is hidden under the same condition as the name, and the cell is written only
      // when includeEmail is set, matching the header row.
      String emailStr = ai.getEmail();
      if (emailStr == null || emailStr.length() < 1 || (anonym && !ignoreAnonymous))
      {
        emailStr = "&nbsp;";
      } else
      {
        emailStr = convert(emailStr);
      }
      if (includeEmail)
      {
        out.print("<td>" + emailStr + "</td>");
      }
      out.println("</tr>");
      prevNum = numpos;
    }
    out.println("</table>");
    out.println();
    if (includeExplanations)
    {
      out.println("<p>All authors are listed here with the number of messages they created and the number of lines of these messages. They are sorted by the number of messages.</p>");
      // numAnonymous counts every anonymous author, whether or not ignoreAnonymous reveals their
      // names.
      out.println("<p>Number of persons who don't want their postings archived (Anonymous): " + numAnonymous + "</p>");
      out.println();
      if (useGenderColors)
      {
        out.println("<p>The background colors of the table rows show the gender of the author described in that row:</p>");
        out.println("<table summary=\"The colors used to show the different genders\" width=\"100%\" border=\"1\">");
        out.println("<tr>");
        out.println("<td width=\"25%\" bgcolor=\"" + FEMALE_COLOR + "\">Female</td>");
        out.println("<td width=\"25%\" bgcolor=\"" + MALE_COLOR + "\">Male</td>");
        out.println("<td width=\"25%\" bgcolor=\"" + AMBIGUOUS_COLOR + "\">Ambiguous name</td>");
        out.println("<td width=\"25%\">Unknown name</td>");
        out.println("</tr>");
        out.println("</table>");
        out.println();
      }
    }
  }

  /**
   * Lists newsreader counts. Percentages are of sum, the postings where a client was detected, not
   * of all postings; the closing line shows sum beside numPostings. Writes nothing when the
   * analyzer returns null or an empty list, and ranks follow the tie rule of the authors table.
   */
  private final void writeClients(int numPostings)
  {
    Vector clientV = analyzer.determineClients();
    if (clientV == null || clientV.size() < 1)
    {
      return;
    }
    int sum = UsenetAnalyzer.computeCounterSum(clientV);
    out.println("<h2><a name=\"clients\">Clients</a></h2>");
    out.println();
    out.println("<table border=\"1\" summary=\"This table has a list of frequency counts of operating systems used by persons posting to the newsgroup\">");
    out.println("<tr><th>&nbsp;</th><th># of postings</th><th>%</th><th>Name</th></tr>");
    int count = 1;
    int prevNum = -1;
    for (NewsClientCounter ncc : (Vector<NewsClientCounter>)clientV)
    {
      int num = ncc.get();
      String numStr;
      if (num == prevNum)
      {
        numStr = "&nbsp;";
      } else
      {
        numStr = Integer.toString(count);
      }
      String clientName = ncc.getName();
      out.println("<tr><td>" + numStr + "</td><td>" + num + "</td><td>" + getPercentage(num, sum) + "</td><td>" + (clientName == null ? null : convert(clientName)) + "</td></tr>");
      count++;
      prevNum = num;
    }
    out.println("</table>");
    out.println();
    out.println("<p>Number of postings with a detected newsclient / total postings: " + sum + " / " + numPostings + ".</p>");
    out.println();
  }

  /**
   * Writes the summary table. The average line count uses integer division, so 1000 lines over 300
   * postings gives 3, and it stays 0 when there are no postings. The author and thread totals come
   * from their own analyzer calls, separate from the lists built in write.
   */
  private final void writeGeneral()
  {
    out.println("<h2><a name=\"general\">General</a></h2>");
    out.println();
    out.println("<table summary=\"This table stores some general numbers on the postings to a newsgroup during a specific month\" border=\"1\">");
    out.println("<tr><td>Month</td><td>" + month + "/" + year + "</td></tr>");
    out.println("<tr><td>Total number of postings</td><td>" + postings.size() + "</td></tr>");
    out.println("<tr><td>Average number of postings per day</td><td>" + analyzer.determineAveragePostingsPerDay() + "</td></tr>");
    long lineCount = analyzer.determineLineCount(postings);
    out.println("<tr><td>Total number of lines</td><td>" + lineCount + "</td></tr>");
    long avgLineCount = 0;
    if (postings.size() > 0)
    {
      avgLineCount = lineCount / postings.size();
    }
    out.println("<tr><td>Average number of lines per posting</td><td>" + avgLineCount + "</td></tr>");
    Vector authors = analyzer.createAuthorInfoList();
    out.println("<tr><td>Total number of authors</td><td>" + authors.size() + "</td></tr>");
    Vector rootPostings = analyzer.determineThreadRootPostings();
    out.println("<tr><td>Total number of threads</td><td>" + rootPostings.size() + "</td></tr>");
    out.println("</table>");
    out.println();
  }

  /**
   * Writes authors per gender, with percentages against the sum of all gender counters; tied
   * counts leave the rank cell blank, as in the other tables.
   */
  private final void writeGenderDistributionAuthors(Vector authors)
  {
    out.println("<h2><a name=\"genderauthors\">Gender distribution (by authors)</a></h2>");
    out.println();
    out.println("<table summary=\"This table stores the number of authors listed by gender.\" border=\"1\">");
    out.println("<tr><th>&nbsp;</th><th># of authors</th><th>%</th><th>Gender</th></tr>");
    Vector v = analyzer.determineAuthorGenderDistribution(authors);
    Iterator iter = v.iterator();
    int count = 1;
    GenderCounter gcGender;
    int sum = UsenetAnalyzer.computeCounterSum(v);
    int prevNum = -1;
    while (iter.hasNext())
    {
      gcGender = (GenderCounter) iter.next();
      int num = gcGender.get();
      String numStr;
      if (num == prevNum)
      {
        numStr = "&nbsp;";
      } else
      {
        numStr = Integer.toString(count);
      }
      out.println("<tr><td>" + numStr + "</td><td>" + num + "</td><td>" + getPercentage(num, sum) + "</td><td>" + gcGender.getName() + "</td></tr>");
      count++;
      prevNum = num;
    }
    out.println("</table>");
    out.println();
    if (includeExplanations)
    {
      out.println("<p>A list of first names is used to detect each author's gender. All authors will be classified in one of four groups:");
      out.println("(1) female, (2) male, (3) ambiguous first name (for people who are called Lee, Robin etc.) and (4) unknown (everybody else).</p>");
      out.println();
    }
  }

  /**
   * Uses the same layout as writeGenderDistributionAuthors, but counts postings per gender through
   * determinePostingGenderDistribution.
   */
  private final void writeGenderDistributionPostings(Vector authors)
  {
    out.println("<h2><a name=\"genderpostings\">Gender distribution (by postings)</a></h2>");
    out.println();
    out.println("<table summary=\"This table stores the number of postings created by authors sorted by gender.\" border=\"1\">");
    out.println("<tr><th>&nbsp;</th><th># of postings</th><th>%</th><th>Gender</th></tr>");
    Vector v = analyzer.determinePostingGenderDistribution(authors);
    Iterator iter = v.iterator();
    int count = 1;
    GenderCounter gcGender;
    int sum = UsenetAnalyzer.computeCounterSum(v);
    int prevNum = -1;
    while (iter.hasNext())
    {
      gcGender = (GenderCounter) iter.next();
      int num = gcGender.get();
      String numStr;
      if (num == prevNum)
      {
        numStr = "&nbsp;";
      } else
      {
        numStr = Integer.toString(count);
      }
      out.println("<tr><td>" + numStr + "</td><td>" + num + "</td><td>" + getPercentage(num, sum) + "</td><td>" + gcGender.getName() + "</td></tr>");
      count++;
      prevNum = num;
    }
    out.println("</table>");
    out.println();
    if (includeExplanations)
    {
      out.println("<p>This section shows the distribution of genders of postings (not authors).</p>");
      out.println();
    }
  }

  /**
   * Writes the operating-system table with the same structure as writeClients; percentages are of
   * the postings whose system was detected.
   */
  private final void writeOperatingSystems(int numPostings)
  {
    Vector osV = analyzer.determineOperatingSystems();
    if (osV == null || osV.size() < 1)
    {
      return;
    }
    int sum = UsenetAnalyzer.computeCounterSum(osV);
    out.println("<h2><a name=\"os\">Operating systems</a></h2>");
    out.println();
    out.println("<table summary=\"This table stores information on the operating systems used by persons posting to the newsgroup.\" border=\"1\">");
    out.println("<tr><th>&nbsp;</th><th># of postings</th><th>%</th><th>Name</th></tr>");
    int count = 1;
    int prevNum = -1;
    for (OSCounter os : (Vector<OSCounter>)osV)
    {
      int num = os.get();
      String numStr;
      if (num == prevNum)
      {
        numStr = "&nbsp;";
      } else
      {
        numStr = Integer.toString(count);
      }
      String osName = os.getName();
      out.println("<tr><td>" + numStr + "</td><td>" + num + "</td><td>" + getPercentage(num, sum) + "</td><td>" + (osName == null ? null : convert(osName)) + "</td></tr>");
      count++;
      prevNum = num;
    }
    out.println("</table>");
    out.println();
    out.println("<p>Sum of postings with a detected operating system: " + sum + " / " + numPostings + ".</p>");
    out.println();
  }

  /**
   * Renders a calendar grid with Monday first. Each day cell shows the day number and, when
   * non-zero, ":" and the posting count, such as "12:40". Index 0 of ppd holds day 1, and the
   * array length sets how many days are shown.
   */
  private final void writePostingsPerDay()
  {
    out.println("<h2><a name=\"postingsperday\">Postings per day</a></h2>");
    out.println();
    out.println("<table summary=\"This table lists the number of postings per day of the month.\" border=\"1\">");
    out.println("<tr><th>Mon</th><th>Tue</th><th>Wed</th><th>Thu</th><th>Fri</th><th>Sat</th><th>Sun</th></tr>");
    int[] ppd = analyzer.determinePostingsPerDay();
    // GregorianCalendar months are zero-based, hence month - 1 to reach the first day of the
    // report month.
    GregorianCalendar cal = new GregorianCalendar(year, month - 1, 1);
    // number of empty cells before the first day of the month
    int numBlanks;
    int dow = cal.get(Calendar.DAY_OF_WEEK);
    if (dow == Calendar.MONDAY)
    {
      numBlanks = 0;
    }
      else if (dow == Calendar.TUESDAY)
      {
        numBlanks = 1;
      }
      else if (dow == Calendar.WEDNESDAY)
      {
        numBlanks = 2;
      }
      else if (dow == Calendar.THURSDAY)
      {
        numBlanks = 3;
      }
      else if (dow == Calendar.FRIDAY)
      {
        numBlanks = 4;
      }
      else if (dow == Calendar.SATURDAY)
      {
        numBlanks = 5;
      }
      else if (dow == Calendar.SUNDAY)
      {
        numBlanks = 6;
      }
      else
        return;

    // count is the zero-based day shown in the current cell; it starts negative so the first
    // numBlanks cells stay empty. For example, a month starting on a Wednesday gives numBlanks = 2,
    // so the first row is two empty cells followed by days 1 to 5.
    int count = -numBlanks;
    int daycount = 0;
    boolean done = false;

    // Each pass writes one cell; a row opens when daycount is 0 and closes after seven cells.
    do
    {
      String prefix = "";
      if (daycount == 0)
      {
        out.print("<tr>");
      }
      prefix += "<td>";
      if ((count >= 0) && (count < ppd.length))
      {
        String numStr = prefix + Integer.toString(count + 1);
        if (ppd[count] != 0)
        {
          numStr += ":" + ppd[count];
        }
        out.print(numStr);
      } else
      {
        out.print(prefix + "&nbsp;");
      }
      out.print("</td>");
      count++;
      daycount = (daycount + 1) % 7;
      // The loop can stop only on a row boundary. Reaching the last day sets done, but a partly
      // filled row resets it, so blank cells pad the row. For 31 days starting on a Wednesday, 33
      // cells are filled and two blanks complete the fifth row.
      done = count >= ppd.length;
      if (daycount == 0)
      {
        out.println("</tr>");
      } else
      {
        done = false;
      }
    } while (!done);

    out.println("</table>");
    out.println();
    if (includeExplanations)
    {
      out.println("<p>For each pair x:y the first number (x) is the day of the month, the");
      out.println("second number (y) is the number of messages on that day.</p>");
      out.println();
    }
  }

  /**
   * Writes two blocks of 12 hours, each a header row of hour numbers (0-11, then 12-23) followed
   * by a row of counts. pph must hold at least 24 entries; nothing is written if the analyzer
   * returns null.
   */
  private final void writePostingsPerHour()
  {
    int[] pph = analyzer.determinePostingsByHourOfDay();
    if (pph == null)
    {
      return;
    }
    int maxHour = 0;
    // The strict comparison keeps the earliest hour when several share the maximum, so exactly one
    // cell is bold.
    for (int c = 1; c < pph.length; c++)
    {
      if (pph[c] > pph[maxHour])
      {
        maxHour = c;
      }
    }
    out.println("<h2><a name=\"postingsperhour\">Postings per hour</a></h2>");
    out.println();
    out.println("<table summary=\"This tables stores how many postings were sent during each hour of the day.\" border=\"1\">");
    int c2;
    for (int c = 0; c < 24; c++)
    {
      // At hours 0 and 12, a header row of the next twelve hour numbers is written before the
      // value row opens.
      if ((c % 12) == 0)
      {
        out.print("<tr>");
        for (c2 = c; c2 < (c + 12); c2++)
        {
          out.print("<td><b>" + c2 + "</b></td>");
        }
        out.println("</tr>");
        out.print("<tr>");
      }
      out.print("<td>");
      if (c == maxHour)
      {
        out.print("<b>");
      }
      out.print(Integer.toString(pph[c]));
      if (c == maxHour)
      {
        out.print("</b>");
      }
      out.print("</td>");
      if ((c % 12) == 11)
      {
        out.println("</tr>");
      }
    }
    out.println("</table>");
    out.println();
    if (includeExplanations)
    {
      out.println("<p>For each hour of the day the number of messages sent at that hour (for the full month)");
      out.println("is given. The maximum value is <b>bold</b>.</p>");
      out.println();
    }
  }

  private final void writeTags()
  {
    Vector tagCounters = analyzer.createTagCounterList(postings);
    out.println("<h2><a name=\"tags\">Tags</a></h2>");
    out.println();
    out.println("<table summary=\"This table lists all tags in subject lines, sorted by the frequency of their occurrence.\" border=\"1\">");
    out.print("<tr><th>Nr</th><th># of occurrences</th><th>Name</th>");
    int count = 1;
    int prevNum = -1;
    int total = 0;
    for (TagCounter t : (Vector<TagCounter>)tagCounters)
    {
      int num = t.get();
      String numStr;
      if (num == prevNum)
      {
        numStr = "&nbsp;";
      } else
      {
        numStr = Integer.toString(count);
      }
      out.println("<tr><td>" + numStr + "</td><td>" + num + "</td><td>" + convert(t.getTag()) + "</td></tr>");
      count++;
      total += num;
      prevNum = num;
    }
    out.println("</table>");
    out.println();
    out.println("<p>Total number of tags: " + total + ".</p>");
    if (includeExplanations)
    {
      out.println("<p>Tags are words in the subject line that are enclosed in brackets.");
      out.println("They are used in some newsgroups to indicate the topic of the posting.");
      out.println("Note that more than one tag is possible in a subject line.");
      out.println("Example: <code>[OT] What a nice day</code>.");
      out.println("Case is not regarded when counting the tags.</p>");
    }
    out.println();
  }

  /**
   * Writes up to numToShow threads ordered by reply count, using a selection scan. Each pass finds
   * the root with the most child postings, the earliest winning ties, and removes it from
   * rootPostings, so the caller's Vector loses every root shown. Returns without output for null
   * or empty input.
   */
  private final void writeThreads(int numTopThreads, Vector rootPostings)
  {
    if (rootPostings == null || rootPostings.size() < 1)
    {
      return;
    }
    String topstr;
    int numToShow;
    // The heading says "Top N threads" only when a limit is set and more threads exist than the
    // limit; otherwise every thread is shown under "Threads".
    if ((numTopThreads != Integer.MAX_VALUE) && (rootPostings.size() > numTopThreads))
    {
      numToShow = numTopThreads;
      topstr = "Top " + numToShow + " threads";
    } else
    {
      topstr = "Threads";
      numToShow = rootPostings.size();
    }
    out.println("<h2><a name=\"threads\">" + topstr + "</a></h2>");
    out.println();
    out.println("<table summary=\"This table lists the threads with the most postings, sorted by length.\" border=\"1\">");
    out.print("<tr><th>Nr</th><th># of postings</th><th>Subject</th>");
    if (includeAuthor)
    {
      out.print("<th>Author</th>");
    }
    if (includeEmail)
    {
      out.print("<th>Email address</th>");
    }
    out.println("</tr>");
    int prevNum = -1;
    for (int c = 0; c < numToShow; c++)
    {
      // pick and remove the remaining thread with the most replies
      UsenetPosting up = null;
      int best = -1;
      int maxChildren = -1;
      UsenetPosting candidate;
      for (int c2 = 0; c2 < rootPostings.size(); c2++)
      {
        candidate = (UsenetPosting) rootPostings.elementAt(c2);
        int currSize = candidate.getChildPostings();
        if (currSize > maxChildren)
        {
          maxChildren = currSize;
          best = c2;
          up = candidate;
        }
      }
      String msgId = up.getMessageId();
      // remove(int) shifts later entries down, so the next scan still covers every remaining root.
      rootPostings.remove(best);
      String numStr;
      // A thread with the same reply count as the previous row gets a blank rank; otherwise the
      // rank is its position, c + 1.
      if (maxChildren == prevNum)
      {
        numStr = "&nbsp;";
      } else
      {
        numStr = Integer.toString(c + 1);
      }
      // maxChildren counts only the child postings, so one is added for the root. For example, a
      // thread with 4 replies shows 5 postings.
      out.print("<tr><td>" + numStr + "</td><td>" + (maxChildren + 1) + "</td><td>");

      // Message ids carry angle brackets, which are stripped before use as the query value, so
      // "<abc@host>" becomes "abc@host"; the result is then escaped for the attribute.
      if (includeLinks && msgId != null)
      {
        if (msgId.startsWith("<"))
        {
          msgId = msgId.substring(1);
        }
        if (msgId.endsWith(">"))
        {
          msgId = msgId.substring(0, msgId.length() - 1);
        }
        out.print("<a href=\"http://groups.google.com/groups?as_umsgid=" + convert(msgId) + "\">");
      }
      out.print(convert((String) up.get(UsenetPosting.INDEX_SUBJECT)));
      if (includeLinks && msgId != null)
      {
        out.print("</a>");
      }
      String authorStr = convert(up.getAuthorName());
      if (authorStr == null || authorStr.length() == 0)
      {
        authorStr = "&nbsp;";
      }
      // This applies the same anonymous rule as the authors table: the author and email cells are
      // hidden unless ignoreAnonymous is set.
      if (up.doNotArchive() && !ignoreAnonymous)
      {
        authorStr = "<em>Anonymous</em>";
      }
      out.print("</td>");
      if (includeAuthor)
      {
        out.print("<td>" + authorStr + "</td>");
      }
      String emailStr = up.getEmail();
      if (emailStr == null || emailStr.length() < 1 || (up.doNotArchive() && !ignoreAnonymous))
      {
        emailStr = "&nbsp";
      } else
      {
        emailStr = convert(emailStr);
      }
      if (includeEmail)
      {
        out.print("<td>" + emailStr + "</td>");
      }
      out.println("</tr>");
      prevNum = maxChildren;
    }
    out.println("</table>");
    out.println();
    if (includeLinks && includeExplanations)
    {
      out.println("<p>The links go to <a href=\"http://groups.google.com\">Google Groups</a>, a ");
      out.println("web archive for Usenet postings.</p>");
      out.println();
    }
  }

  /**
   * Writes the histogram as a header row of ranges and one row of counts. With lengthInterval 5
   * and numIntervals 15, the headers are 1-5, 6-10 up to 71-75, then >75, for numIntervals + 1
   * cells. The count row prints every element of threadLengths, so it lines up when the array has
   * that many entries.
   */
  private final void writeThreadLengths(int lengthInterval, int numIntervals, int[] threadLengths)
  {
    out.println("<h2><a name=\"threadlengths\">Thread lengths</a></h2>");
    out.println();
    out.println("<table summary=\"This table lists the number of postings within a certain thread length interval.\" border=\"1\">");
    out.print("<tr>");
    String str;
    for (int c = 0; c < numIntervals; c++)
    {
      out.print("<th>");
      str = (1 + c * lengthInterval) + "-" + ((c + 1) * lengthInterval);
      out.print(str);
      out.print("</th>");
    }
    out.print("<th>&gt;" + (numIntervals * lengthInterval) + "</th>");
    out.println("</tr>");
    out.print("<tr>");
    for (int c = 0; c < threadLengths.length; c++)
    {
      out.print("<td>");
      out.print(threadLengths[c]);
      out.print("</td>");
    }
    out.println("</tr>");
    out.println("</table>");
    out.println();
    if (includeExplanations)
    {
      out.println("<p>The bold intervals describe the number of postings in threads.");
      out.println("The value below each interval shows how many threads with a length within that interval occurred.</p>");
      out.println();
    }
  }

  /**
   * Writes the top-level domain table. A domain the analyzer has no description for gets no row
   * and uses no rank, yet stays in sum, so the shown percentages can total less than 100.
   */
  private final void writeTLDs()
  {
    Vector tldV = analyzer.createTLDCounterList(postings);
    int sum = UsenetAnalyzer.computeCounterSum(tldV);
    String tldDesc;
    Iterator iter = tldV.iterator();
    TLDCounter tldCounter;
    out.println();
    out.println("<h2><a name=\"tld\">Top level domains</a></h2>");
    out.println();
    out.println("<table summary=\"This table stores the frequency of top-level domains (in email addresses) used by persons posting to this newsgroup.\" border=\"1\">");
    out.println("<tr><th>&nbsp;</th><th># of postings</th><th>%</th><th>Domain</th><th>Description</th></tr>");
    int prevNum = -1;
    int count = 1;
    while (iter.hasNext())
    {
      tldCounter = (TLDCounter) iter.next();
      String currDomain = tldCounter.getDomain();
      tldDesc = analyzer.getTLDDescription(currDomain);
      if (tldDesc == null)
      {
        continue;
      }
      int num = tldCounter.get();
      String numStr;
      if (num == prevNum)
      {
        numStr = "&nbsp;";
      } else
      {
        numStr = Integer.toString(count);
      }
      out.println("<tr><td>" + numStr + "</td><td>" + num + "</td><td>" + getPercentage(num, sum) + "</td><td>" + currDomain + "</td><td>" + tldDesc + "</td></tr>");
      count++;
      prevNum = num;
    }
    out.println("</table>");
    out.println();
    out.println("<p>Messages with a detected top level domain: " + sum + " / " + postings.size() + ".</p>");
    out.println();
  }

  /**
   * Lists the most frequent URLs in the analyzer's order. When there are more than numToWrite
   * entries, the Vector is cut down with setSize and the heading names the limit. Each URL is
   * escaped for both the href and the link text.
   */
  private final void writeTopUrls(int numToWrite)
  {
    Vector urlCounters = analyzer.determineTopUrls();
    String toptext;
    if (urlCounters != null && urlCounters.size() >numToWrite)
    {
      toptext = "Top " + numToWrite + " URLs";
      urlCounters.setSize(numToWrite);
    }
    else
    {
      toptext = "Top URLs";
    }
    out.println("<h2><a name=\"urls\">" + toptext + "</a></h2>");
    out.println();
    out.println("<table summary=\"This table lists the URLs that occur most often in the postings, sorted by frequency.\" border=\"1\">");
    out.println("<tr><th>&nbsp;</th><th># of occurrences</th><th>URL</th></tr>");
    UrlCounter urlCounter;
    Iterator iter = urlCounters.iterator();
    int prevNum = -1;
    int iNum = 1;
    while (iter.hasNext())
    {
      urlCounter = (UrlCounter) iter.next();
      String url = urlCounter.getUrl();
      int num = urlCounter.get();
      String numStr;
      if (num == prevNum)
      {
        numStr = "&nbsp;";
      } else
      {
        numStr = Integer.toString(iNum);
      }
      out.println("<tr><td>" + numStr + "</td><td>" + num + "</td><td><a href=\"" + convert(url) + "\">" + convert(url) + "</a></td></tr>");
      prevNum = num;
      iNum++;
    }
    out.println("</table>");
    out.println();
    if (includeExplanations)
    {
      out.println("<p>The web addresses (URL = uniform resource locator) that are mentioned most frequently in the bodies of the messages.</p>");
      out.println();
    }
  }

  /**
   * Turns on the index.html link that end writes; only the constructor calls it.
   */
  private final void enableBackLink()
  {
    this.includeBackLink = true;
  }

/**
 * <p>Create an object of this class with a Vector of postings. 
 * To use it, call {@link #write()} to actually write the analyzed 
 * information about the messages to the OutputStream 
 * associated with this OutputCreator object.</p>
 * <p>HTML page will have a H1 headline and a back link (@see #enableBackLink).</p>
 * @param postings A <code>Vector</code> of {@link UsenetPosting} objects.
 * @param stream An <code>OutputStream</code> to which the result of the analysis will be written.
 * @param group The name of the newsgroup, or null.
 * @param month The month of date of the messages on a scale 1 (for January) to 12 (for December).
 * @param year The year of date of the messages.
 */
  public OutputCreator(Vector postings, OutputStream stream, String group, int month, int year) throws IOException
  {
    // The back link and most sections are on by default. Author, email, top threads, thread
    // lengths, OS and links stay off until their setters are called, and ignoreAnonymous stays
    // false.
    enableBackLink();
    this.postings = postings;
    out = new PrintWriter(stream,false);
    analyzer = new UsenetAnalyzer(postings, group,month, year);
    this.group = group;
    this.month = month;
    this.year = year;
    includeClients = true;
    includeExplanations = true;
    includeGender = true;
    includeTags = true;
    includeTopLevelDomains = true;
    includeTopUrls = true;
    useGenderColors = true;
    numTopThreads = 50;
  }
}
