/*
 * An immutable media item whose image URL, caption, source and integer duration are set once in
 * the constructor and returned unchanged by their getters.
 */
package app.model;

public class Media {
	private String imageUrl;
	private String caption;
	private String source;
	private int duration;
	
	public Media(String imageUrl, String caption, String source, int duration) {
		this.imageUrl = imageUrl;
		this.caption = caption;
		this.source = source;
		this.duration = duration;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public String getSource() {
		return source;
	}
}
