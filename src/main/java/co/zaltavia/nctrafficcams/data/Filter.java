package co.zaltavia.nctrafficcams.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.parceler.Parcel;

/**
 * What a camera list shows: all cameras, the favorites, those near a point, or a saved search
 * or city. Filters are the same when their ids are.
 */
@Parcel
@DatabaseTable(tableName = "filter")
public class Filter {

    public static final Filter ALL = constant(-1, "All cameras");
    public static final Filter FAVORITE = constant(-2, "Favorites");
    public static final Filter NEAR_ME = constant(-3, "Near me");

    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String name;
    @DatabaseField
    String searchTerms;
    @DatabaseField
    String city;
    @DatabaseField
    double latitude;
    @DatabaseField
    double longitude;
    /** Metres */
    @DatabaseField
    double distance;

    private static Filter constant(int id, String name) {
        Filter filter = new Filter();
        filter.id = id;
        filter.name = name;
        return filter;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearchTerms() {
        return searchTerms;
    }

    public void setSearchTerms(String searchTerms) {
        this.searchTerms = searchTerms;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Filter && ((Filter) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
