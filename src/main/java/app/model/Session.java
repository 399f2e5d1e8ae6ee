/*
 * Session settings are held as width, height, count, timeout, an enabled flag, position and limit,
 * together with a Devotion config that is only set through the constructor.
 */
package app.model;

public class Session {
	private int width;
	private int height;
	private int count;
	private long timeout;
	private boolean enabled = false;
	private int position;
	private int limit;
	private Devotion config = null;
	
	/**
	 * status is accepted but not kept. The field defaults for enabled and config are always
	 * overwritten here, so config is null only when the caller passes null.
	 */
	public Session(
			int width,
			int height,
			int count,
			long timeout,
			boolean enabled,
			int status, 
			int position,
			int limit,
			Devotion config
		) {
		this.width = width;
		this.height = height;
		this.count = count;
		this.enabled = enabled;
		this.timeout = timeout;
		this.position = position;
		this.limit = limit;
		this.config = config;
	}
	
	public int getCount() {
		return count;
	}
	
	public Devotion getConfig() {
		return config;
	}
	
	public int getLimit() {
		return limit;
	}
	
	public int getPosition() {
		return position;
	}
	
	public int getHeight() {
		return height;
	}
	
	public long getTimeout() {
		return timeout;
	}
	
	public int getWidth() {
		return width;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	
}
