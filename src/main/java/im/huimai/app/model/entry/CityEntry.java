/*
 * Holds one selectable city: a display name, a longitude and latitude pair, and an integer region
 * code, all filled through setters rather than a constructor.
 */
package im.huimai.app.model.entry;

/**
 * A selectable city with its coordinates.
 */
public class CityEntry extends BaseEntry {

    private static final long serialVersionUID = 2781285043465489110L;

    private String cityName;
    /**
     * Longitude and latitude are separate doubles that start at 0.0, so a city whose coordinates
     * were never set reads as 0.0, 0.0.
     */
    private double longitude;
    private double latitude;
    private int regionCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }
}
