package co.zaltavia.nctrafficcams.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A traffic camera, keyed by the camera API's id.
 */
@DatabaseTable(tableName = "camera")
public class Camera {

    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String city;
    @DatabaseField
    private String state;
    @DatabaseField
    private String zipCode;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private boolean isFavorite;
    @DatabaseField
    private String area;

    public Camera copy() {
        Camera copy = new Camera();
        copy.id = id;
        copy.title = title;
        copy.city = city;
        copy.state = state;
        copy.zipCode = zipCode;
        copy.latitude = latitude;
        copy.longitude = longitude;
        copy.imageUrl = imageUrl;
        copy.isFavorite = isFavorite;
        copy.area = area;
        return copy;
    }

    public boolean isSameFavorite(Camera other) {
        return isFavorite == other.isFavorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}
