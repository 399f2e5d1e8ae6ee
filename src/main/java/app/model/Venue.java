/*
 * An immutable venue with a name, an address and latitude and longitude, all set once in the
 * constructor and read only through getters.
 */
package app.model;

public class Venue {
	private String name;
	private String address;
	private double latitude;
	private double longitude;
	
	public Venue(String name, 
			String address, 
			double latitude, 
			double longitude) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public String getName() {
		return name;
	}
	
	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
}
