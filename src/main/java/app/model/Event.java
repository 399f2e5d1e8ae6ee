/*
 * A read-only event record holding name, venue, address, coordinates, description, date, price,
 * discount and minimum and maximum counts.
 */
package app.model;

public class Event {
	private String name;
	private String venue;
	private String address;
	private String description;
	private String date;
	private double latitude;
	private double longitude;
	/**
	 * price and discount are stored as given. Nothing here combines them or checks their range.
	 */
	private double price;
	private double discount;
	private int maxCount;
	private int minCount;
	
	/**
	 * id and status are accepted but not kept. The parameter order differs from the field order:
	 * latitude and longitude come before description, and status sits between maxCount and
	 * minCount. Positional callers must follow this signature.
	 */
	public Event(int id,
			String name,
			String venue,
			String address,
			double latitude,
			double longitude,
			String description,
			String date,
			double price,
			double discount,
			int maxCount,
			int status,
			int minCount) {
		this.name = name;
		this.venue = venue;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.description = description;
		this.date = date;
		this.price = price;
		this.discount = discount;
		this.maxCount = maxCount;
		this.minCount = minCount;
	}
	
	public String getDescription() {
		return description;
	}
	
	public double getPrice() {
		return price;
	}
	
	public double getDiscount() {
		return discount;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getVenue() {
		return venue;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public String getAddress() {
		return address;
	}
	
	public int getMinCount() {
		return minCount;
	}
	
	public int getMaxCount() {
		return maxCount;
	}
	
	public String getName() {
		return name;
	}
}
