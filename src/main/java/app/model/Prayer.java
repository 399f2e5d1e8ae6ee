/*
 * An immutable prayer record holding id, title, text, audio reference, translation, sort order and
 * length, each set once in the constructor and returned unchanged.
 */
package app.model;

public class Prayer {
	private int id;
	private String title;
	private String text;
	private String audio;
	private String translation;
	/**
	 * sortOrder is only stored; nothing in this class compares or orders by it.
	 */
	private int sortOrder;
	private int length;
	
	public Prayer (
			int id,
			String title,
			String text,
			String audio,
			String translation,
			int sortOrder,
			int length) {
		this.id = id;
		this.title = title;
		this.text = text;
		this.audio = audio;
		this.translation = translation;
		this.sortOrder = sortOrder;
		this.length = length;
	}
	
	public int getId() {
		return id;
	}
	
	public String getTranslation() {
		return translation;
	}
	
	public String getAudio() {
		return audio;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}

	public String getTitle() {
		return title;
	}
	
	public String getText() {
		return text;
	}
	
	public int getLength() {
		return length;
	}
	
}
