/*
 * A place record with name, description, count, image URL, category and coordinates. rating and
 * unit are not taken from the constructor; they keep their field defaults until their setters
 * change them.
 */
package app.model;

public class Place {
	
	private String name;
	private String description;
	private int count = 0;
	private String imageUrl;
	private String category;
	/**
	 * The rating stays 0 until setRating is called.
	 */
	private float rating = 0;
	/**
	 * The unit stays "m" until setUnit replaces it, and setUnit accepts any value without a check.
	 */
	private String unit = "m";
	private double latitude;
	private double longitude;
	
	/**
	 * status, qrUrl, barcode and modifiedTime are accepted but not kept.
	 */
	public Place(
			int status,
			String name,
			String description, 
			int count, 
			String imageUrl,
			String qrUrl,
			String category, 
			String barcode,
			double latitude, 
			double longitude, 
			int modifiedTime
	) {
		this.name = name;
		this.description = description;
		this.count = count;
		this.imageUrl = imageUrl;
		this.category = category;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public int getCount() {
		return count;
	}
	
	public String getCategory() {
		return category;
	}
	
	public float getRating() {
		return rating;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public void setRating(float rating) {
		this.rating = rating;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
