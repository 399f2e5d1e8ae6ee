/*
 * An immutable reference with id, title, url and page. The status constructor argument is accepted
 * but not kept.
 */
package app.model;

public class Reference {
	private int id;
	private String title;
	private String url;
	private int page;
	
	public Reference(
		int id,
		String title,
		String url,
		int page,
		int status
	) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.page = page;
	}
	
	public int getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getPage() {
		return page;
	}
	
	public String getUrl() {
		return url;
	}
}
