/*
 * Holds one comment as three strings that stay null until their setters run, since no constructor
 * takes them; CommentoRowBindingImpl copies all three into its text views.
 */
package app.ui;

/**
 * One comment of a post: author name, date and text.
 */
public class CommentItem {

    private String name;
    private String date;
    private String content;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
