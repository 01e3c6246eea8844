/*
 * Parses postings from strings with UsenetPostingInputStream and checks the parsed fields: dates,
 * name and email, domain, tags, groups, Message-ID order, signatures and encoded words. Written
 * postings go to an anonymous UsenetPostingOutputStream that collects its lines in a list, so each
 * output mode can be compared line by line. The parse helpers wrap bare header lines into a whole
 * posting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** The rules the programs rest on: header parsing, signatures, output modes, encoded words */
public class UsenetPostingTest {

  private static UsenetPosting parse(String text, boolean decodeStrings) throws IOException {
    UsenetPostingInputStream in = new UsenetPostingInputStream(new StringReader(text));
    // The flag is set before getNextPosting, the call that reads and parses the posting.
    in.setDecodeStrings(decodeStrings);
    return in.getNextPosting();
  }

  private static UsenetPosting parse(String headers) throws IOException {
    // Adds a From separator line and a final newline, so the headers alone make a posting with an
    // empty body; decoding stays off.
    return parse("From x\n" + headers + "\n", false);
  }

  private static List<String> write(UsenetPosting posting, int flags) {
    List<String> lines = new ArrayList<>();
    // Each line the stream writes lands in the list; flush does nothing, since nothing is
    // buffered.
    new UsenetPostingOutputStream() {
      public void flush() {
      }

      public void write(String line) {
        lines.add(line);
      }
    }.write(posting, flags);
    return lines;
  }

  @Test
  public void datesInAllFiveFormats() throws IOException {
    Date expected = new Date(989229600000L); // 2001-05-07 10:00:00 GMT
    // Weekday present or not, two- or four-digit year, a numeric zone or GMT, and minutes without
    // seconds; "12:00:00 +0200" is the same instant as 10:00:00 GMT.
    String[] dates = {"Mon, 07 May 2001 12:00:00 +0200", "07 May 2001 10:00:00 GMT", "07 May 01 10:00:00 GMT",
        "Mon, 07 May 01 10:00:00 GMT", "Mon, 7 May 2001 10:00 GMT"};
    for (String date : dates)
      assertEquals(date, expected, parse("Date: " + date).get(UsenetPosting.INDEX_DATE));
    // An unparsable date leaves the field null instead of failing the parse.
    assertNull(parse("Date: yesterday").get(UsenetPosting.INDEX_DATE));
  }

  @Test
  public void nameAndEmailFromTheFromHeader() throws IOException {
    // Both forms must give the same name, without quotes or parentheses, and the bare address.
    for (String from : new String[] {"\"Bob Jones\" <bob@example.com>", "bob@example.com (Bob Jones)"}) {
      UsenetPosting p = parse("From: " + from);
      assertEquals("Bob Jones", p.getAuthorName());
      assertEquals("bob@example.com", p.getEmail());
    }
  }

  @Test
  public void domainFromEmailOrPostingHost() throws IOException {
    // The domain is lower-cased: "DE" becomes "de".
    assertEquals("de", parse("From: a@example.DE").getDomain());
    assertEquals("com", parse("From: a@example.com").getDomain());
    // a generic domain gives way to a country of the posting host; a hex IP address is no host name
    assertEquals("fr", parse("From: a@example.com\nNNTP-Posting-Host: c0.a8.1.de news.example.fr").getDomain());
    assertEquals("com", parse("From: a@example.com\nNNTP-Posting-Host: c0.a8.1.de").getDomain());
  }

  @Test
  public void tagsAndGroups() throws IOException {
    // Only closed brackets make tags, lower-cased, so "[x" yields none; spaces around the comma in
    // Newsgroups still give both groups.
    UsenetPosting p = parse("Subject: [FS] [WTB] Foo [x\nNewsgroups: comp.lang.java , de.comp.lang.java");
    assertEquals(new Vector<>(List.of("fs", "wtb")), p.getTags());
    assertTrue(p.containsGroup("comp.lang.java"));
    assertTrue(p.containsGroup("de.comp.lang.java"));
  }

  @Test
  public void missingMessageIdSortsFirst() throws IOException {
    UsenetPosting with = parse("Message-ID: <1@example.com>");
    UsenetPosting without = parse("Subject: none");
    // compareTo gives exactly 1 and -1 here, not just any positive or negative value.
    assertEquals(1, with.compareTo(without));
    assertEquals(-1, without.compareTo(with));
  }

  @Test
  public void signatureAndBodyModes() throws IOException {
    UsenetPosting p = parse("From x\nSubject: s\n\ntext\n\n-- \nsig line\n\n", false);
    assertTrue(p.hasSignature());
    // The blank line before "-- " stays in the body; the separator and all after it are left out.
    assertEquals(List.of("text", ""), write(p, UsenetPostingOutputStream.WRITE_BODY_WITHOUT_SIGNATURE));
    // Only the signature's text is written; the trailing empty line is dropped.
    assertEquals(List.of("sig line"), write(p, UsenetPostingOutputStream.WRITE_BODY_SIGNATURE_ONLY));
    assertEquals(List.of("From x", "Subject: s", ""), write(p, UsenetPostingOutputStream.WRITE_HEADERS));
    assertEquals(List.of("From x", "Subject: s", "", "text", "", "-- ", "sig line", ""),
        write(p, UsenetPostingOutputStream.WRITE_ALL));
    // a separator more than maxSigLength lines above the last line starts no signature
    p = parse("From x\n\ntext\n-- \n1\n2\n3\n4\n5\n6\n7\n8\n", false);
    assertFalse(p.hasSignature());
    assertEquals(List.of(), write(p, UsenetPostingOutputStream.WRITE_BODY_SIGNATURE_ONLY));
  }

  @Test
  public void encodedWordsAreDecoded() throws IOException {
    // The space in "Jörg Schmitt" comes from the underscore of the first word, since the white
    // space between the two adjacent words is dropped; a lowercase q is accepted.
    UsenetPosting p = parse("From x\nFrom: =?ISO-8859-1?q?J=F6rg_?= =?UTF-8?B?U2NobWl0dA==?= <j@example.de>\n"
        + "Subject: Re: =?x-unknown?Q?abc?= =?utf-8?Q?caf=C3=A9?= ok\n\n", true);
    assertEquals("Jörg Schmitt", p.getAuthorName());
    // The unknown charset keeps its word as written, and the spaces around it remain.
    assertEquals("Re: =?x-unknown?Q?abc?= café ok", p.get(UsenetPosting.INDEX_SUBJECT));
    // With decoding off, the encoded word is kept as written.
    assertEquals("=?UTF-8?Q?caf=C3=A9?=", parse("Subject: =?UTF-8?Q?caf=C3=A9?=").get(UsenetPosting.INDEX_SUBJECT));
  }
}
