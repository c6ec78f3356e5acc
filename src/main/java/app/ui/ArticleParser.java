/*
 * Turns an RSS feed, given as one XML string, into a list of Article objects, one per item
 * element, in document order. It builds a DOM tree and reads each item's child elements by tag
 * name. Optional fields are normalised and the publication date is reformatted before a new
 * Article is filled through its setters. Parser setup, XML and I/O errors are logged and give an
 * empty list, because they all arise before the first item is read.
 */
package app.ui;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ArticleParser {

    public static List<Article> parseArticles(final String xml) {

        // A new list is returned on every call; a caught parsing error gives an empty list rather
        // than null.
        List<Article> articoli = new ArrayList<>();
        String pubDate;
        Date date;

//        Parse document
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // keep external entities of the feed from being resolved
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the platform parser does not support these features
        }
        DocumentBuilder db;
        InputSource is;
        try {
            db = dbf.newDocumentBuilder();
            is = new InputSource(new StringReader(xml));

            Document doc = db.parse(is);

            // getElementsByTagName searches all descendants, so an item element anywhere in the
            // document counts, not only a direct child of channel.
            NodeList nList = doc.getElementsByTagName("item");

//        Item Collection per tutta la pagina
            for (int i = 0; i < nList.getLength(); i++) {

                Node node = nList.item(i);
                // The cast holds because getElementsByTagName with a tag name returns only element
                // nodes.
                Element itemElement = (Element) node;

                // Every element read with item(0) is required except media:thumbnail, media:content,
                // content:encoded and dc:creator. A missing one throws NullPointerException, which
                // the catch below does not cover.
                String title = itemElement.getElementsByTagName("title").item(0).getTextContent();
                String href = itemElement.getElementsByTagName("link").item(0).getTextContent();
                // Only the literal <p> and </p> strings are removed; other markup, and p tags with
                // attributes, stay in the description.
                String content = itemElement.getElementsByTagName("description").item(0).getTextContent().replace("<p>", "").replace("</p>", "");
                // The factory is not namespace-aware by default, so prefixed names such as
                // media:thumbnail match the literal qualified name. A feed using a different
                // prefix for the same namespace would not match.
                Element thumbnail = (Element) itemElement.getElementsByTagName("media:thumbnail").item(0);
                // getAttribute returns an empty string when url is absent, so a thumbnail without
                // url later becomes null, the same as a missing thumbnail element.
                String imgPath = thumbnail != null ? thumbnail.getAttribute("url") : "";
                Element image = ((Element) itemElement.getElementsByTagName("media:content").item(0));
                String zoomImage;
                if (image != null) zoomImage = image.getAttribute("url");
                else zoomImage = null;
                Node encoded = itemElement.getElementsByTagName("content:encoded").item(0);
                String contentEncoded = encoded != null ? encoded.getTextContent() : "";
                Node creator = itemElement.getElementsByTagName("dc:creator").item(0);
                String author = creator != null ? creator.getTextContent() : "";
                pubDate = itemElement.getElementsByTagName("pubDate").item(0).getTextContent();
                String guid = itemElement.getElementsByTagName("guid").item(0).getTextContent();

                // Both formatters are created for each item. Input is read with English day and
                // month names; output is day/month/year with a 24-hour clock.
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
                SimpleDateFormat orderedDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY);

                try {
                    date = dateFormat.parse(pubDate);
                } catch (ParseException e) {
                    date = null;
                    e.printStackTrace();
                }

                // A date in another pattern is kept as the feed gives it.
                if (date != null) pubDate = orderedDateFormat.format(date);

                // All nine constructor arguments are null; the setters below then fill every
                // field.
                Article articolo = new Article(null, null, null, null, null, null, null, null, null);
                articolo.setTitle(title);
                articolo.setLink(href);
                articolo.setDescription(content);
                if (imgPath.equals("")) imgPath = null;
                articolo.setThumbnail(imgPath);
                articolo.setZoomImage(zoomImage);
                articolo.setContentEncoded(contentEncoded);
                articolo.setAuthor(author);
                articolo.setPubDate(pubDate);
                articolo.setGuid(guid);
                articoli.add(articolo);

            }

        } catch (ParserConfigurationException | SAXException | IOException e) {
            Log.e("Error: ", Objects.requireNonNull(e.getMessage()));
        }

        return articoli;

    }

}
