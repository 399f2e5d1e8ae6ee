/*
 * A notification record with id, title, message, image and action URLs, a priority, and a read
 * flag that callers can change.
 */
package app.model;

public class Notification2 {
	private int	id;
	private String title;
	private String message;
	private String imageUrl;
	private String actionUrl;
	private int priority;
	private boolean read;
	
	/**
	 * body and status are accepted but not kept. read always starts as false, whatever status is
	 * passed, and only setRead changes it.
	 */
	public Notification2(int id,
			String title,
			String message,
			String imageUrl,
			String actionUrl,
			String body,
			int priority,
			int status) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.imageUrl = imageUrl;
		this.actionUrl = actionUrl;
		this.priority = priority;
		this.read = false;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public int getId() {
		return id;
	}
	
	public String getActionUrl() {
		return actionUrl;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getMessage() {
		return message;
	}
	
	public boolean isRead() {
		return read;
	}
	
	public void setRead(boolean read) {
		this.read = read;
	}
	
}
