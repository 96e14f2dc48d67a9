/*
 * Flat-earth helpers that move a point a given distance along a compass heading and convert miles
 * to meters.
 */
package co.zaltavia.nctrafficcams.util;

public class GeoUtils {

    public static LatLng offsetLatLng(LatLng latLng, double meters, double heading) {
        double radHeading = Math.toRadians(heading);

        // About 111111 meters per degree of latitude; heading 0 moves north. For example, 1000 m
        // at heading 0 adds about 0.009 degrees.
        double nLat = latLng.getLatitude() + (meters * Math.cos(radHeading) / 111111);

        double radLat = Math.toRadians(nLat);
        // A degree of longitude shrinks with cos(latitude), so the eastward part is divided by
        // that factor, taken at the new latitude.
        double nLng = latLng.getLongitude() + (meters * Math.sin(radHeading) /
              Math.cos(radLat) / 111111);

        return new LatLng(nLat, nLng);
    }

    public static double milesToMeters(double miles) {
        // For example, 5 miles gives 8046.7 meters.
        return miles * 1609.34;
    }

    public static class LatLng {
        private final double latitude;
        private final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
