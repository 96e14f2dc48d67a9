/*
 * Immutable rectangle given by top-right and bottom-left latitude/longitude corners. Instances
 * come only from the nested BoundsBuilder, whose setters chain and whose build copies the four
 * current values into a new Bounds. The repository fills one from the smallest and largest camera
 * coordinates, and store camera queries take it as an optional argument.
 */
package co.zaltavia.nctrafficcams.common;

public class Bounds {
    private final double topRightLatitude;
    private final double topRightLongitude;
    private final double bottomLeftLatitude;
    private final double bottomLeftLongitude;

    /**
     * Private, so BoundsBuilder.build is the only way to create an instance.
     */
    private Bounds(double topRightLatitude, double topRightLongitude, double bottomLeftLatitude, double bottomLeftLongitude) {
        this.topRightLatitude = topRightLatitude;
        this.topRightLongitude = topRightLongitude;
        this.bottomLeftLatitude = bottomLeftLatitude;
        this.bottomLeftLongitude = bottomLeftLongitude;
    }

    public double getBottomLeftLatitude() {
        return bottomLeftLatitude;
    }

    public double getBottomLeftLongitude() {
        return bottomLeftLongitude;
    }

    public double getTopRightLatitude() {
        return topRightLatitude;
    }

    public double getTopRightLongitude() {
        return topRightLongitude;
    }

    @Override
    public String toString() {
        // Prints the bottom-left latitude first and the bottom-left longitude last, not in field
        // order.
        return "Bounds{" +
              "bottomLeftLatitude=" + bottomLeftLatitude +
              ", topRightLatitude=" + topRightLatitude +
              ", topRightLongitude=" + topRightLongitude +
              ", bottomLeftLongitude=" + bottomLeftLongitude +
              '}';
    }

    /**
     * Fields start at 0.0, so any corner not set before build comes out as zero. Each setter
     * returns the builder for chaining, and build can be called again to make more instances from
     * the current values.
     */
    public static class BoundsBuilder {
        double topRightLatitude;
        double topRightLongitude;
        double bottomLeftLatitude;
        double bottomLeftLongitude;

        public BoundsBuilder() {
        }

        public BoundsBuilder setTopRightLatitude(double topRightLatitude) {
            this.topRightLatitude = topRightLatitude;
            return this;
        }

        public BoundsBuilder setTopRightLongitude(double topRightLongitude) {
            this.topRightLongitude = topRightLongitude;
            return this;
        }

        public BoundsBuilder setBottomLeftLatitude(double bottomLeftLatitude) {
            this.bottomLeftLatitude = bottomLeftLatitude;
            return this;
        }

        public BoundsBuilder setBottomLeftLongitude(double bottomLeftLongitude) {
            this.bottomLeftLongitude = bottomLeftLongitude;
            return this;
        }

        public Bounds build() {
            return new Bounds(topRightLatitude, topRightLongitude, bottomLeftLatitude, bottomLeftLongitude);
        }
    }
}
