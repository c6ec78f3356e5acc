/*
 * Feeds ArticleParser.parseArticles hand-built RSS strings and checks each Article field.
 * parsesEachItem changes the JVM default time zone, and restoreZone puts back the one saved when
 * the instance was built, after every test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ArticleParser: one Article per feed item, fields as the list and the article screen read them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleParserTest {
  /**
   * Saved per instance, before any test changes it.
   */
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  /**
   * Builds one item: link and guid come from id, the description is wrapped in CDATA, media is
   * inserted raw, and the body carries an img tag inside content:encoded.
   */
  private static String item(String title, String description, String media, String date, int id) {
    return "<item><title>" + title + "</title><link>https://news.example/" + id + "/</link>"
        + "<description><![CDATA[" + description + "]]></description>" + media
        + "<content:encoded><![CDATA[<p>Corpo " + id + " <img src=\"x.png\"/></p>]]></content:encoded>"
        + "<dc:creator>Autore " + id + "</dc:creator><pubDate>" + date + "</pubDate>"
        + "<guid isPermaLink=\"false\">https://news.example/?p=" + id + "</guid></item>";
  }

  @Test
  public void parsesEachItem() {
    // In Rome, March is UTC+1 and late August UTC+2, so the two dates below shift by one and by
    // two hours.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
    String feed = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\""
        + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
        + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>Cronaca</title>"
        + item("Primo &amp; basta", "<p>Testo uno</p>", "<media:thumbnail url=\"https://news.example/images/a1.png\"/>"
            + "<media:content url=\"https://news.example/v1.mp4\" medium=\"video\"/>", "Tue, 05 Mar 2024 14:30:00 +0000", 1)
        + item("Secondo", "<p>Due <em>corsivo</em></p><p>tre</p>", "<media:thumbnail url=\"\"/>",
            "Sat, 31 Aug 2024 23:05:00 GMT", 2)
        + "</channel></rss>";

    List<Article> list = ArticleParser.parseArticles(feed);

    assertEquals(2, list.size());
    Article a = list.get(0);
    // The entity &amp; comes back decoded.
    assertEquals("Primo & basta", a.getTitle());
    assertEquals("https://news.example/1/", a.getLink());
    assertEquals("Testo uno", a.getDescription());
    assertEquals("https://news.example/images/a1.png", a.getImage());
    assertEquals("https://news.example/v1.mp4", a.getVideoUrl());
    // The body keeps its HTML as written.
    assertEquals("<p>Corpo 1 <img src=\"x.png\"/></p>", a.getText());
    assertEquals("Autore 1", a.getAuthor());
    assertEquals("05/03/2024 15:30", a.getDate());
    assertEquals("https://news.example/?p=1", a.getGuid());
    Article b = list.get(1);
    // Paragraph tags are dropped while inline tags stay, so the two paragraphs join with no space
    // between them.
    assertEquals("Due <em>corsivo</em>tre", b.getDescription());
    // An empty thumbnail URL gives null, and an item without media:content has no video URL.
    assertNull(b.getImage());
    assertNull(b.getVideoUrl());
    // 23:05 GMT on 31 August is 01:05 on 1 September in Rome, so day and month roll over.
    assertEquals("01/09/2024 01:05", b.getDate());
  }

  @Test
  public void itemWithoutThumbnailTextOrAuthorAndWithAnotherDatePatternIsKept() {
    String feed = "<rss><channel><item><title>Solo titolo</title><link>https://news.example/3/</link>"
        + "<description>Breve</description><pubDate>2024-03-05 14:30</pubDate>"
        + "<guid>https://news.example/?p=3</guid></item>" + item("Dopo", "x", "", "Tue, 05 Mar 2024 14:30:00 GMT", 4)
        + "</channel></rss>";

    List<Article> list = ArticleParser.parseArticles(feed);

    assertEquals(2, list.size());
    Article a = list.get(0);
    assertEquals("Solo titolo", a.getTitle());
    assertNull(a.getImage());
    // Missing content:encoded and dc:creator give empty strings, while the missing thumbnail gives
    // null.
    assertEquals("", a.getText());
    assertEquals("", a.getAuthor());
    // A date not in the RFC 822 form passes through unchanged.
    assertEquals("2024-03-05 14:30", a.getDate());
    // The odd first item does not stop the parser from reading the next one.
    assertEquals("Dopo", list.get(1).getTitle());
  }

  @Test
  public void unparsableXmlGivesEmptyList() {
    assertTrue(ArticleParser.parseArticles("<rss><channel><item><title>x</channel>").isEmpty());
    // Malformed and empty input both give an empty list rather than an exception.
    assertTrue(ArticleParser.parseArticles("").isEmpty());
  }
}
