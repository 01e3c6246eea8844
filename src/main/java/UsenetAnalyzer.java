/*
 * Computes monthly statistics over a newsgroup's postings: tallies of tags, top-level domains,
 * clients, operating systems, genders and URLs, plus per-day and per-hour counts, thread lengths
 * and a thread-length histogram. Most tallies follow one pattern: a Hashtable maps a key to a
 * counter object, which is created with its first value and incremented afterwards; the counters
 * are then copied into a Vector and sorted, because Hashtable enumeration order is unspecified.
 * Thread analysis needs a fixed order: determineThreadRootPostings finds the roots,
 * determineThreadLengths adds reply counts to them, and createThreadLengthHistogram bins the
 * child-posting values. The constructor loads the TLD table and the fnames.txt resource before any
 * analysis runs.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * This class runs a variety of different analyses on a Newsgroup's postings.
 */

public class UsenetAnalyzer
{
    /**
     * Complete postings of one month; shared by every method that has no postings parameter of its
     * own.
     */
    private Vector postings;
    private String group;
    /**
     * One-based month and full year; only used through getNumDays, which sizes the per-day array
     * and divides the average.
     */
    private int month, year;
    /**
     * Maps a TLD string to its description; filled once in the constructor and read by
     * getTLDDescription.
     */
    private Hashtable tld;
    
    /**
     * Updates the list of TagCounters for the tags in the given posting.
     */
    private final void addTags(Hashtable counter, UsenetPosting pst)
    {
        // A posting with null or empty tags adds nothing, so the caller needs no check of its own.
        Vector tags = pst.getTags();
        if ((tags == null) || (tags.size() < 1))
            return;
            
        for (String tag : (Vector<String>)tags){
            TagCounter tc = (TagCounter)counter.get(tag);
            // The first sighting of a tag stores a counter set to 1; each later sighting
            // increments that same object in place, so no re-put is needed.
            if (tc == null)
            {
                tc = new TagCounter(tag);
                tc.set(1);
                counter.put(tag, tc);
            }
            else
                tc.inc();
        }
    }

    /**
     * Computes the sum of all the counters in a vector.
     */
    public static int computeCounterSum(Vector v)
    {
        // A null vector sums to 0 instead of throwing; every element must be a Counter, or the
        // cast in the loop fails.
        if (v == null)
            return 0;
            
        int sum = 0;
        
        for (Counter c : (Vector<Counter>)v)
            sum += c.get();
            
        return sum;
    }

    /**
     * Creates and returns a vector of AuthorInfo objects, one per author,
     * sorted with the AuthorInfo comparator.
     */
    public Vector createAuthorInfoList()
    {
        // Sorting by author makes all postings of one author adjacent, so a single pass that
        // compares each posting only with the current AuthorInfo can merge them.
        Vector sorted = createSortedCopy(postings, UsenetPosting.INDEX_AUTHOR);
        
        // An empty posting list returns the empty sorted copy, which also keeps iter.next() below
        // from failing.
        if (sorted.size() == 0)
            return sorted;
            
        Vector authors = new Vector();
        Iterator iter = sorted.iterator();
        
        UsenetPosting posting = (UsenetPosting)iter.next();
        AuthorInfo info = new AuthorInfo(posting);
        authors.add(info);
        
        while (iter.hasNext())
        {
            posting = (UsenetPosting)iter.next();
            // Only the most recent AuthorInfo is compared; if the sort key and isSameAuthor
            // disagree, one author could be split into several entries.
            if (info.isSameAuthor(posting))
                info.update(posting);
            else
            {
                info = new AuthorInfo(posting);
                authors.add(info);
            }
        }
        
        // The last AuthorInfo built serves as the Comparator; any instance works because the
        // comparison uses only its two arguments.
        Collections.sort(authors, info);
        return authors;
    }

    /**
     * Converts an enumeration to a vector.
     */
    public Vector createVector(Enumeration e)
    {
        Vector v = new Vector();
        
        // A null enumeration yields an empty vector instead of an exception.
        if (e != null)
        {
            while (e.hasMoreElements())
                v.add(e.nextElement());
        }
    
        return v;
    }

    /**
     * Creates and returns a sorted list of TagCounter objects.
     */
    public Vector createTagCounterList(Vector postings)
    {
        // Uses the postings parameter, not the field, so callers can tally tags for any subset.
        Iterator iter = postings.iterator();
        Hashtable counter = new Hashtable();
    
        while (iter.hasNext())
            addTags(counter, (UsenetPosting)iter.next());

        // This empty-tag TagCounter is never counted; it is only the comparator for the sort.
        TagCounter comparator = new TagCounter("");
        Vector result = createVector(counter.elements());
        
        Collections.sort(result, comparator);
        
        return result;
    }
    
    /**
     * Creates and returns an integer array of thread lengths. 
     * @param binSize number of thread lengths covered by each bin
     * @param numBins number of regular bins; longer threads go into one extra bin
     */
    public int[] createThreadLengthHistogram(int binSize, int numBins, Vector postings)
    {
        // Holds numBins regular bins plus one last bin for every longer thread.
        int[] histogram = new int[numBins + 1];  // extra bin is the misc bucket
        Iterator iter = postings.iterator();
        int maxLength = binSize * numBins + 1;
        
        while (iter.hasNext())
        {
            UsenetPosting pst = (UsenetPosting)iter.next();
            Integer childPostings = (Integer)pst.get(UsenetPosting.INDEX_CHILD_POSTINGS);
            int threadLength;
            
            // Postings without a child-posting value, or with a value below 1, are not counted in
            // any bin.
            if (childPostings == null)
                continue;
                
            threadLength = childPostings.intValue();
            
            if (threadLength < 1)
                continue;
                
            // Lengths are one-based, so subtracting 1 puts lengths 1..binSize into bin 0; binSize
            // must be positive because it is the divisor. With binSize 5 and numBins 4: length 5
            // gives bin 0, length 6 gives bin 1, and length 40 gives 7, clamped to the overflow
            // bin 4.
            int bin = (threadLength - 1) / binSize;
            if (bin > histogram.length - 1)
                bin = histogram.length - 1;
                
            histogram[bin]++;
        }
        
        return histogram;
    }
    
    /**
     * Creates and returns a sorted vector of TLDCounter objects.
     */
    public Vector createTLDCounterList(Vector postings)
    {
        Hashtable counter = new Hashtable();

        // Reads the postings parameter, not the field.
        for (UsenetPosting pst : (Vector<UsenetPosting>)postings)
        {
            String domain = pst.getDomain();
            // Hashtable rejects null keys, so postings without a domain must be skipped before the
            // lookup.
            if (domain == null)
                continue;
                
            TLDCounter tc = (TLDCounter)counter.get(domain);
            if (tc == null)
            {
                tc = new TLDCounter(domain);
                tc.set(1);
                counter.put(domain, tc);
            }
            else
                tc.inc();
        }
        
        Enumeration e = counter.elements();
        Vector result = new Vector();

        while (e.hasMoreElements())
            result.add(e.nextElement());
            
        // The "??" counter exists only to act as comparator.
        Collections.sort(result, new TLDCounter("??"));
        
        return result;
    }

    /**
     * Creates a copy of the vector in original and sorts the 
     * copy with a UsenetPostingComparator for the given sort key.
     */
    public Vector createSortedCopy(Vector original, int sortKey)
    {
        Vector sorted = new Vector();
        
        // The copy is what gets sorted, so the order of the caller's vector is left unchanged.
        sorted.addAll(original);
        Collections.sort(sorted, new UsenetPostingComparator(sortKey));
        
        return sorted;
    }
    
    /**
     * Determines the average number of postings per day for
     * this newsgroup.
     */
    public int determineAveragePostingsPerDay()
    {
        // Integer division truncates: 100 postings in a 31-day month gives 3, not 3.2.
        int days = getNumDays(month, year);
        int avg = postings.size() / days;
        
        return avg;
    }

    /**
     * Determines a list of all the clients that poster use.
     */
    public Vector determineClients()
    {
        Hashtable client = new Hashtable();

        for (UsenetPosting pst : (Vector<UsenetPosting>)postings)
        {
            String cl = pst.getClient();
            if (cl != null)
            {
                // Normalizing before the lookup merges the spelling variants of one client into a
                // single counter.
                cl = normalizeClient(cl);
                
                NewsClientCounter nc = (NewsClientCounter)client.get(cl);
                if (nc == null)
                {
                    nc = new NewsClientCounter(cl);
                    nc.set(1);
                    client.put(cl, nc);
                }
                else
                    nc.inc();
            }
        }
        
        Enumeration e = client.elements();
        Vector result = new Vector();

        while (e.hasMoreElements())
            result.add(e.nextElement());
            
        // Uses natural ordering, so NewsClientCounter must implement Comparable or the sort throws
        // ClassCastException.
        Collections.sort(result);
        
        return result;
    }
    
    /**
     * Determines postings by their time of day.
     */
    public int[] determinePostingsByHourOfDay()
    {
        // Rebuilds the full, sorted author list on every call; the hourly counts are read from the
        // AuthorInfo objects, not the postings directly.
        Vector authors = createAuthorInfoList();
        
        // Returns null rather than an array of zeros when there are no authors, so callers must
        // check for null.
        if ((authors == null) || (authors.size() < 1))
            return null;
            
        int[] numPostingsPerHour = new int[24];
        
        for (AuthorInfo info : (Vector<AuthorInfo>)authors)
        {
            // Adds each author's count for hours 0 to 23 into the matching slot of the running
            // totals.
            for (int i = 0; i < numPostingsPerHour.length; i++)
                numPostingsPerHour[i] += info.getNumPostingsByHour(i);
        }
        
        return numPostingsPerHour;
    }
    
    /**
     * Calculates and returns the gender distribution among the 
     * newsgroup's authors.
     */
    public Vector determineAuthorGenderDistribution(Vector authors)
    {
        Hashtable gdc = new Hashtable();
        
        // Counts each author once, whatever their number of postings; compare
        // determinePostingGenderDistribution, which weights by postings.
        for (AuthorInfo info : (Vector<AuthorInfo>)authors)
        {
            Gender gender = info.getGender();
            // Authors without a gender are left out, which also keeps the null key out of the
            // Hashtable.
            if (gender == null)
                continue;
                
            GenderCounter counter = (GenderCounter)gdc.get(gender);
            if (counter == null)
            {
                counter = new GenderCounter(gender);
                counter.set(1);
                gdc.put(gender, counter);
            }
            else
                counter.inc();
        }
        
        Enumeration e = gdc.elements();
        Vector result = new Vector();

        while (e.hasMoreElements())
            result.add(e.nextElement());
            
        // The UNKNOWN counter is used only as comparator.
        Collections.sort(result, new GenderCounter(Gender.UNKNOWN));
        
        return result;
    }
    
    /**
     * Calculates and returns the gender distribution weighted by the number
     * of postings a gender submitted.
     */
    public Vector determinePostingGenderDistribution(Vector authors)
    {
        Hashtable gdc = new Hashtable();
        
        for (AuthorInfo info : (Vector<AuthorInfo>)authors)
        {
            // An author with 7 postings adds 7 to their gender's total, so the result reflects
            // posting volume rather than head count.
            int numPostings = info.getNumPostings();
            Gender gender = info.getGender();
            if (gender == null)
                continue;
                
            GenderCounter counter = (GenderCounter)gdc.get(gender);
            if (counter == null)
            {
                counter = new GenderCounter(gender);
                // The first author of a gender seeds the counter with their posting count instead
                // of 1.
                counter.set(numPostings);
                gdc.put(gender, counter);
            }
            else
                counter.inc(numPostings);
        }
        
        Enumeration e = gdc.elements();
        Vector result = new Vector();

        while (e.hasMoreElements())
            result.add(e.nextElement());
            
        Collections.sort(result, new GenderCounter(Gender.UNKNOWN));
        
        return result;
    }

    /**
     * Determines the volume of postings.
     */
    public long determineLineCount(Vector postings)
    {
        // Accumulated as long so that the line totals of many postings can exceed the int range.
        long count = 0;
        
        // Sums getLineCount over the given parameter vector, not the field.
        for (UsenetPosting posting : (Vector<UsenetPosting>)postings)
            count += posting.getLineCount();
            
        return count;
    }
    
    /**
     * Builds a list of the Operating Systems for which the posters use
     * clients.
     */
    public Vector determineOperatingSystems()
    {
        Hashtable osHash = new Hashtable();

        for (UsenetPosting pst : (Vector<UsenetPosting>)postings)
        {
            String cl = pst.getClient();
            if (cl != null)
            {
                // Codes come from findOperatingSystem's table; a client that matches a list entry
                // whose table slot was never assigned gets 0 and is still counted.
                int os = findOperatingSystem(cl);
                if (os != 9)  // 9 means no operating system was recognized
                {
                    // The int code is boxed so it can serve as the Hashtable key for its
                    // OSCounter.
                    Integer intOS = new Integer(os);
                    OSCounter oc = (OSCounter)osHash.get(intOS);
                    if (oc == null)
                    {
                        oc = new OSCounter(os);
                        oc.set(1);
                        osHash.put(intOS, oc);
                    }
                    else
                        oc.inc();
                }
            }
        }
        
        Enumeration e = osHash.elements();
        Vector result = new Vector();

        while (e.hasMoreElements())
            result.add(e.nextElement());
            
        // OSCounter(0) is only the comparator.
        Collections.sort(result, new OSCounter(0));
        
        return result;
    }
    
    /**
     * Determines the postings per day for the number of days posted.
     */
    public int[] determinePostingsPerDay()
    {
        int days = getNumDays(month, year);
        // One slot per calendar day of the analyzed month, so index 0 is day 1.
        int[] result = new int[days];
        
        for (UsenetPosting pst : (Vector<UsenetPosting>)postings)
        {
            int day = pst.getDayOfMonth();
            // Days outside 1..month length are dropped instead of overflowing the array.
            if ((day < 1) || (day > result.length))
                continue;
                
            result[day - 1]++;
        }
        
        return result;
    }

    /**
     * Determines the thread root postings for the postings in the 
     * vector.
     */
    public Vector determineThreadRootPostings()
    {
        Vector result = new Vector();

        for (UsenetPosting posting : (Vector<UsenetPosting>)postings)
        {
            // A posting without references starts a thread; this list is the input that
            // determineThreadLengths expects.
            if (!posting.hasReferences())
                result.add(posting);
        }
        
        return result;
    }

    /**
     * Determines the length of every thread in the list of postings, given
     * the thread root postings (which have to be determined first) and
     * stores the values in the root postings objects.
     */
    public void determineThreadLengths(Vector rootPostings)
    {
        // Only replies can add to a thread, so postings with references are gathered first.
        Iterator iter = postings.iterator();
        Vector references = new Vector();
        
        while (iter.hasNext())
        {
            UsenetPosting posting = (UsenetPosting)iter.next();
            if (posting.hasReferences())
                references.add(posting);
        }

        for (UsenetPosting reply : (Vector<UsenetPosting>)references)
        {
            // The references header is searched as plain text: a root is credited when its message
            // ID appears anywhere in the reply's references.
            String path = (String)reply.get(UsenetPosting.INDEX_REFERENCES);
            if (path == null)
                continue;
                
            for (UsenetPosting root : (Vector<UsenetPosting>)rootPostings)
            {
                String mid = (String)root.get(UsenetPosting.INDEX_MESSAGE_ID);
                if (mid == null)
                    continue;
                    
                int index = path.indexOf(mid);
                if (index == -1)
                    continue;
                    
                // The break credits each reply to the first matching root only, so a reply is
                // never counted twice; counts are added to existing values and not reset, so
                // calling this twice doubles them.
                root.increaseChildPostings();
                break;
            }
        }
    }
    
    /**
     * Searches all postings for HTTP URLs and returns a sorted vector of
     * UrlCounter objects for all encountered URLs.
     */
    public Vector determineTopUrls()
    {
        PatternCompiler compiler = new Perl5Compiler();
        String urlRegex = "(http://[^ )>\"]+)";
        Pattern urlPattern = null;
        
        try
        {
            urlPattern = compiler.compile(urlRegex);
        }
        catch (MalformedPatternException mpe)
        {
            // The pattern is a constant, so a compile failure ends the whole program rather than
            // returning a partial result.
            System.err.println(mpe);
            System.exit(1);
        }
        
        PatternMatcher matcher = new Perl5Matcher();
        Iterator iter = postings.iterator();
        Hashtable counter = new Hashtable();
        
        while (iter.hasNext())
        {
            UsenetPosting pst = (UsenetPosting)iter.next();
            String[] body = pst.getBody();
            if ((body == null) || (body.length == 0))
                continue;

   	        for (int i = 0; i < body.length; i++)
   	        {
   	            PatternMatcherInput input = new PatternMatcherInput(body[i]);
   	            // The PatternMatcherInput keeps its offset between calls, so this loop finds every
   	            // successive URL on the line, not just the first.
   	            while (matcher.contains(input, urlPattern))
   	            {
   	                MatchResult res = matcher.getMatch();
   	                String url = res.group(1);
   	                
   	                if (url.charAt(url.length() - 1) == '/')
   	                    url = url.substring(0, url.length() - 1);
                        String normalized = normalizeUrl(url);
        	        UrlCounter uc = (UrlCounter)counter.get(normalized);
        	        
        	        if (uc == null)
        	        {
        	            uc = new UrlCounter(normalized);
        	            counter.put(normalized, uc);
        	        }
        	        
        	        // Runs for both new and existing counters, so a new URL is created without
        	        // set() and counted by this one increment.
        	        uc.inc();
   	            }
   	        }
        }
        
        Vector result = new Vector();
        Enumeration en = counter.elements();
        
        while (en.hasMoreElements())
            result.add(en.nextElement());

        Collections.sort(result);
            
        return result;
    }
    
    /**
     * Searches the client string for the presence of operating system
     * strings and returns an integer that corresponds to the first matching
     * operating system, or 9 if none matches.
     */
    private final int findOperatingSystem(String client)
    {
        // Searched in array order against the lowercased client, so earlier, broader entries win:
        // a string containing "windows" matches index 0 before "win95" or "win32" is tried.
        String[] osStr = {"windows", "microsoft", "forte", "win95", "win98", "winnt", "linux", "os/2", 
                          "sunos", "microplanet gravity", "hp-ux", "knews", "xnews", "news xpress", 
                          "beos", "nn version", "interchange", "win32", "irix", "ppc", "krn",
                          "freebsd", "winvn", "news rover", "win16", "thoth", "macsoup", "pronews/2",
                          "netbsd", "yanoff", "ya-newswatcher", "turnpike", "risc os", "risc-os",
                          "mt-newswatcher", "newshound", "hogwasher", "dos/16", "macintosh",
                          "aix", "rmrnews", "osf1", "anawave gravity", "knode", "tin ", "trn",
                          "unix", "40tude_dialog"};
                          
        // Parallel to osStr by index; slots not assigned below keep Java's default 0, so entries
        // such as "windows" and "microsoft" return 0.
        int[] os = new int[48];
        
        os[6] = 1;
        os[7] = 2;
        os[8] = 3;
        os[10] = 4;
        os[11] = 5;
        os[14] = 7;
        os[15] = 5;
        os[18] = 8;
        os[19] = 6;
        os[20] = 5;
        os[21] = 10;
        os[25] = 6;
        os[26] = 6;
        os[27] = 2;
        os[28] = 11;
        os[29] = 12;
        os[30] = 6;
        os[32] = 13;
        os[33] = 13;
        os[34] = 6;
        os[36] = 6;
        os[37] = 14;
        os[38] = 6;
        os[39] = 15;
        os[40] = 16;
        os[41] = 5;
        os[43] = 5;
        os[44] = 5;
        os[45] = 5;
        os[46] = 5;
        
        // Null or empty clients take the same result as an unmatched one.
        if ((client == null) || (client.length() < 1))
            return 9;
    
        // Lowercasing makes the match case-insensitive, since every entry in osStr is lowercase.
        client = client.toLowerCase();
        
        for (int i = 0; i < osStr.length; i++)
        {
            // A plain substring test: "tin " requires the trailing space, and a client containing
            // both "linux" and "tin " returns os[6], 1, because index 6 comes first.
            if (client.indexOf(osStr[i]) != -1)
                return os[i];
        }
        
        return 9;
    }
    
    /**
     * Returns the description for the specified TLD.
     */
    public String getTLDDescription(String tld)
    {
        // Returns null for a TLD that is not in the table.
        return (String)this.tld.get(tld);
    }

    /**
     * Returns the number of days in a month for a given year.
     */    
    public int getNumDays(int month, int year)
    {
        // GregorianCalendar months are zero-based, so the one-based month is shifted;
        // getActualMaximum then gives 28 or 29 for February depending on the year's leap status.
        GregorianCalendar cal = new GregorianCalendar(year, month - 1, 1);
        
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * This method takes a news client string and maps the known
     * variations of a client onto one unique name.  Unknown clients
     * are returned unchanged.
     */
    public static String normalizeClient(String client)
    {
        if (client == null)
            return client;
            
        // Matching is case-insensitive and by prefix only; the first matching branch wins, so
        // branch order decides overlapping prefixes.
        String tmp = client.toLowerCase();
        
        if (tmp.startsWith("mozilla"))
            return "Mozilla / Netscape";
        else if (tmp.startsWith("microsoft outlook express") ||
            tmp.startsWith("microsoft-outlook"))
            return "Microsoft Outlook Express";
        else if (tmp.startsWith("hamster"))
            return "Hamster";
        else if (tmp.startsWith("40tude_dialog"))
            return "40tude Dialog";
        else if (tmp.startsWith("sylpheed"))
            return "Sylpheed";
        else if (tmp.startsWith("lotus notes"))
            return "Lotus Notes";
        else if (tmp.startsWith("crosspoint"))
            return "CrossPoint";
        else if (tmp.startsWith("pineapple news"))
            return "Pineapple News";
        else if (tmp.startsWith("pminews"))
            return "PMINews";
        else if (tmp.startsWith("forte "))
            return "Forte Agent / Free Agent";
        else if (tmp.startsWith("knews"))
            return "Knews";
        else if (tmp.startsWith("gnus/") || tmp.startsWith("gnus "))
            return "Gnus";
        else if (tmp.startsWith("slrn/"))
            return "slrn";
        else if (tmp.startsWith("nn version"))
            return "NN";
        else if (tmp.startsWith("microsoft (r) exchange internet news service"))
            return "Microsoft (R) Exchange Internet News Service";
        else if (tmp.startsWith("tin/") || tmp.startsWith("tin "))
            return "Tin";
        else if (tmp.startsWith("xnews"))
            return "XNews";
        else if (tmp.startsWith("knode"))
            return "KNode";
        else if (tmp.startsWith("opera"))
            return "Opera";
        else if (tmp.startsWith("pan/") || tmp.startsWith("pan "))
            return "Pan";
        else if (tmp.startsWith("macsoup"))
            return "MacSOUP";
        else if (tmp.startsWith("thoth"))
            return "Thoth";
        else if (tmp.startsWith("microsoft internet news"))
            return "Microsoft Internet News";
        else if (tmp.startsWith("turnpike"))
            return "Turnpike";
        else if (tmp.startsWith("mutt/"))
            return "Mutt";
        else if (tmp.startsWith("mt-newswatcher"))
            return "MT-NewsWatcher";
        else if (tmp.startsWith("microplanet gravity"))
            return "MicroPlanet Gravity";
        else if (tmp.startsWith("trn "))
            return "trn";
            
        // Unknown clients come back in their original case, not the lowercased copy.
        return client;
    }

    /**
     * Converts the part of the URL up to and including the first slash
     * after the scheme to lowercase if it contains uppercase letters.
     */
    public static String normalizeUrl(String url)
    {
        if ((url == null) || (url.length() < 8))
            return url;
            
        int pos = 7, len = url.length();
        boolean convertToLC = false;
        
        while (pos < len)
        {
            char current = url.charAt(pos++);
            
            // Only characters up to and including the first slash are checked, so uppercase
            // letters in the path alone never trigger conversion.
            if (!convertToLC && Character.isUpperCase(current))
                convertToLC = true;
                
            if (current == '/')
                break;
        }
        
        if (convertToLC)
            return url.substring(0, pos).toLowerCase() + url.substring(pos);
        else
            return url;
    }
    
    /**
     * Creates an object for analyzing a newsgroup's postings.  The postings
     * are the complete postings for the newsgroup in a given month.  The
     * month and year arguments define this month and the given year.  The
     * year should be a four-digit number.
     */
    public UsenetAnalyzer(Vector postings, String groupName, int month, int year)
    {
        // The vector is stored by reference; later changes by the caller show up in every
        // analysis.
        this.postings = postings;
        group = groupName;
        this.month = month;
        this.year = year;
        tld = new Hashtable();
        // Built-in TLDs go in first, then entries from the tld.txt resource, found relative to
        // this class's package, are added to the same table.
        TopLevelDomains.addStandardTLDs(tld);
        TopLevelDomains.load(getClass().getResourceAsStream("tld.txt"), tld);
        InputStream istream = getClass().getResourceAsStream("fnames.txt");
        // A failure to read the names resource is only printed; the analyzer is still constructed.
        try
        {
            GenderDetection.loadNames(istream);
        }
        catch (IOException ioe)
        {
            System.err.println(ioe);
        }
    }
}
