/*
 * A read-only record of a devotion's verse, translation, author, category, heading and subheading,
 * each set once by the constructor.
 */
package app.model;

public class Devotion {
	private String verse;
	private String translation;
	private String author;
	private String category;
	private String heading;
	private String subheading;
	
	/**
	 * id, index, total and updatedTime are accepted but not kept, so no getter can return them.
	 * Callers must still pass the arguments in exactly this order.
	 */
	public Devotion (
			int id,
			int index,
			int total,
			String verse,
			String translation,
			String author,
			String category,
			String heading,
			String subheading,
			String updatedTime) {
		this.verse = verse;
		this.translation = translation;
		this.author = author;
		this.category = category;
		this.heading = heading;
		this.subheading = subheading;
	}
	
	public String getHeading() {
		return heading;
	}

	public String getSubheading() {
		return subheading;
	}

	public String getTranslation() {
		return translation;
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public String getVerse() {
		return verse;
	}
}
