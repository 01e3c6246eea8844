/*
 * Starts each program (catdir, newsfilter, newsgrep, newslist, newssort, newsuniq, newsstat) as a
 * separate java process and checks four things: its standard output, any file it writes, its
 * standard error and its exit code. run saves the exit code and the standard error text in fields.
 * assertFails and the tests read these fields after a call, so they always describe the most
 * recent run. MAY holds three May 2001 postings, and ARCHIVE adds one June posting, so the month
 * filters have something to drop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs each program in a JVM of its own, as a user does, because the programs end with System.exit */
public class ProgramsTest {
  // Three postings of May 2001 by two authors (the From lines differ in case only), the last one with
  // an empty body
  static final String MAY = """
      From alice Mon May  7 10:00:00 2001
      From: Alice Smith <alice@example.de>
      Newsgroups: comp.lang.java, de.comp.lang.java
      Subject: [ANN] release
      Date: Mon, 07 May 2001 10:00:00 GMT
      Message-ID: <2@example.de>
      Lines: 3
      X-Newsreader: Forte Agent 1.8/32.548

      Hello world
      --
      Alice
      From bob Tue May  8 09:30:00 2001
      From: "Bob Jones" <bob@example.com>
      Newsgroups: comp.lang.java
      Subject: Re: [ANN] release
      Date: 8 May 2001 11:30:00 +0200
      Message-ID: <1@example.com>
      References: <2@example.de>
      User-Agent: slrn/0.9.7.1 (Linux)
      Lines: 1

      hello again
      From alice Tue May  8 12:00:00 2001
      From: alice smith <ALICE@example.de>
      Newsgroups: comp.lang.java
      Subject: no body
      Date: Tue, 8 May 2001 12:00 GMT
      User-Agent: slrn/1.0 (Linux)

      """;
  /**
   * Four postings in all, which is why newsfilter reports in=4; the June posting by a third author
   * from a .fr address has no Lines header.
   */
  static final String ARCHIVE = MAY + """
      From carol Wed Jun  6 12:00:00 2001
      From: Carol <carol@example.fr>
      Newsgroups: comp.lang.java
      Subject: June
      Date: Wed, 06 Jun 2001 12:00:00 GMT
      Message-ID: <3@example.fr>

      june hello
      """;

  /**
   * Holds the standard error files and the input and output files of the tests; JUnit removes it
   * after each test.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /**
   * Exit code of the last run; each call to run overwrites it and err.
   */
  private int exit;
  private String err;

  /** Runs a program on the test class path in the time zone UTC and returns its standard output */
  private String run(String input, String... args) throws Exception {
    // Uses the java binary and class path of the running JVM. In UTC, Bob's Date "8 May 2001
    // 11:30:00 +0200" prints as 09:30:00 UTC, as newsgrep shows.
    List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
        "-Duser.timezone=UTC", "-cp", System.getProperty("java.class.path")));
    // The first argument is the main class, the rest are its switches.
    cmd.addAll(List.of(args));
    File errFile = folder.newFile();
    // Standard error goes to a file, so only standard output is a pipe the test must drain.
    Process p = new ProcessBuilder(cmd).redirectError(errFile).start();
    // Closing the stream ends the program's standard input; an empty string still sends end of
    // input to programs that read files instead.
    try (OutputStream in = p.getOutputStream()) {
      in.write(input.getBytes(StandardCharsets.UTF_8));
    }
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Standard output is read to its end before waiting, so the child cannot block on a full pipe.
    exit = p.waitFor();
    err = Files.readString(errFile.toPath());
    return out;
  }

  private void assertFails(String message) {
    assertEquals(1, exit);
    // On failure the message shows the whole standard error.
    assertTrue(err, err.contains(message));
  }

  @Test
  public void catdirPutsAFromLineBeforeEachFile() throws Exception {
    File dir = folder.newFolder();
    Files.writeString(new File(dir, "1").toPath(), "Subject: one\n\nbody one\n");
    Files.writeString(new File(dir, "2").toPath(), "Subject: two\n\nbody two\n");
    File out = new File(folder.getRoot(), "out.txt");
    run("", "catdir", dir.getPath(), out.getPath());
    String text = Files.readString(out.toPath());
    // Only containment is checked, so the order in which catdir takes the two files does not
    // matter.
    assertTrue(text, text.contains("From someone\nSubject: one\n\nbody one\n"));
    assertTrue(text, text.contains("From someone\nSubject: two\n\nbody two\n"));
  }

  @Test
  public void newsfilterSelectsByMonthGroupAndRoot() throws Exception {
    File in = folder.newFile();
    Files.writeString(in.toPath(), ARCHIVE);
    File out = new File(folder.getRoot(), "out.txt");
    // -m keeps the three May postings, -r the two without References, -b writes bodies only; the
    // bodyless one adds nothing, leaving Alice's body.
    run("", "newsfilter", "-i", in.getPath(), "-m", "5", "2001", "-r", "-b", "-o", out.getPath());
    assertEquals("in=4 out=2\n", err);
    assertEquals("Hello world\n--\nAlice\n", Files.readString(out.toPath()));
    // the group stands after a comma and a space in the header
    assertEquals("Alice\n", run(ARCHIVE, "newsfilter", "-n", "de.comp.lang.java", "-s"));
    assertEquals("in=4 out=1\n", err);
    // -h writes the headers of the one June posting, ending with their blank line.
    assertTrue(run(ARCHIVE, "newsfilter", "-m", "6", "2001", "-h").endsWith("Message-ID: <3@example.fr>\n\n"));
    run(ARCHIVE, "newsfilter", "-m", "13", "2001");
    assertFails("The month parameter \"13\" is not from the interval 1..12.");
  }

  @Test
  public void newsgrepPrintsInfoLineAndMatchingLines() throws Exception {
    // the posting with an empty body must not stop the search before the June posting
    String out = run(ARCHIVE, "newsgrep", "-i", "-b", "HELLO");
    assertEquals(0, exit);
    // Each hit gives date;From;Subject;Lines;Message-ID; then the matching lines, each indented by
    // one space; the June posting has no Lines header, so that field is empty.
    assertEquals("Mon May 07 10:00:00 UTC 2001;Alice Smith <alice@example.de>;[ANN] release;3;<2@example.de>;\n"
        + " Hello world\n"
        + "Tue May 08 09:30:00 UTC 2001;\"Bob Jones\" <bob@example.com>;Re: [ANN] release;1;<1@example.com>;\n"
        + " hello again\n"
        + "Wed Jun 06 12:00:00 UTC 2001;Carol <carol@example.fr>;June;;<3@example.fr>;\n"
        + " june hello\n", out);
    assertTrue(run(ARCHIVE, "newsgrep", "-h", "Alice").endsWith("\n From: Alice Smith <alice@example.de>\n"));
    assertTrue(run(ARCHIVE, "newsgrep", "-s", "Alice").endsWith("\n Alice\n"));
    // "(" is not a valid pattern; the exception name must reach standard error with exit code 1.
    run(ARCHIVE, "newsgrep", "(");
    assertFails("MalformedPatternException");
  }

  @Test
  public void newslistPrintsFieldsInTheOrderGiven() throws Exception {
    // The bodyless posting has no Message-ID, so its line holds only the subject, with no
    // delimiter before it.
    assertEquals("<2@example.de>|[ANN] release\n<1@example.com>|Re: [ANN] release\nno body\n<3@example.fr>|June\n",
        run(ARCHIVE, "newslist", "-m", "--subject", "-D", "|"));
    run(ARCHIVE, "newslist", "-x");
    assertFails("Unknown switch: -x");
  }

  @Test
  public void newssortAndNewsuniqDropDuplicates() throws Exception {
    // Doubling the archive gives every posting twice; newssort keeps all of them, as the length
    // check at the end shows.
    String sorted = run(ARCHIVE + ARCHIVE, "newssort");
    String unique = run(sorted, "newsuniq");
    // the posting without a Message-ID comes first
    assertEquals("no body\n<1@example.com>|Re: [ANN] release\n<2@example.de>|[ANN] release\n<3@example.fr>|June\n",
        run(unique, "newslist", "-m", "-s", "-D", "|"));
    assertEquals(ARCHIVE.length() * 2, sorted.length());
  }

  @Test
  public void newsstatWritesThePage() throws Exception {
    String page = run(MAY, "newsstat", "-m", "5", "2001", "-n", "comp.lang.java", "-a", "-O");
    // On failure the page's standard error is shown.
    assertEquals(err, 0, exit);
    String[] rows = {
        "<title>Newsgroup comp.lang.java (5/2001)</title>",
        "<tr><td>Total number of postings</td><td>3</td></tr>",
        "<tr><td>Total number of lines</td><td>4</td></tr>",
        "<tr><td>Total number of authors</td><td>2</td></tr>",
        "<tr><td>Total number of threads</td><td>2</td></tr>",
        "<tr><td>1</td><td>2</td><td>66.667</td><td>Female</td></tr>",
        "<td>7:1</td><td>8:2</td><td>9</td>",
        "<tr><td>1</td><td>2</td><td>66.667</td><td>de</td><td>Germany</td></tr>",
        "<tr><td>2</td><td>1</td><td>33.333</td><td>com</td><td>Commercial</td></tr>",
        "<tr><td>1</td><td>2</td><td>66.667</td><td>slrn</td></tr>",
        "<tr><td>2</td><td>1</td><td>33.333</td><td>Forte Agent / Free Agent</td></tr>",
        "<tr><td>1</td><td>2</td><td>66.667</td><td>Linux</td></tr>",
        "<tr bgcolor=\"FFDDFF\"><td>1</td><td>2</td><td>3</td><td>18</td><td>2</td><td>Alice Smith</td></tr>"};
    for (String row : rows)
      assertTrue(row, page.contains(row));
    // newsstat hands -m to newsfilter, which rejects month 13 with this message.
    run(MAY, "newsstat", "-m", "13", "2001");
    assertFails("The month parameter \"13\" is not from the interval 1..12.");
  }
}
