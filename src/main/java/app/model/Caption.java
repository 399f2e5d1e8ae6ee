/*
 * An immutable holder of four strings whose getters do not match the fields they return:
 * getImageUrl returns subtitle, getLink returns title, getTitle returns text, and getKeywords
 * returns author.
 */
package app.model;

public class Caption {
	private String text;
	private String author;
	private String title;
	private String subtitle;
	
	public Caption(String text,
			String author,
			String title,
			String subtitle
		) {
		this.text = text;
		this.author = author;
		this.title = title;
		this.subtitle = subtitle;
	}
	
	public String getImageUrl() {
		return subtitle;
	}
	
	public String getLink() {
		return title;
	}
	
	public String getTitle() {
		return text;
	}
	
	public String getKeywords() {
		return author;
	}
}
