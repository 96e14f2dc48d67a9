package co.zaltavia.nctrafficcams.util;

public class StateUtils {
    /**
     * The camera id the camera API keys a camera by: its image URL without the scheme, with every
     * character other than a letter or digit made '_'. Example: "http://a.b/c.jpg" gives "a_b_c_jpg".
     */
    public static String idFromImageUrl(String imageUrl) {
        int schemeEnd = imageUrl.indexOf("://");
        String rest = schemeEnd < 0 ? imageUrl : imageUrl.substring(schemeEnd + 3);
        return rest.replaceAll("[^A-Za-z0-9]", "_");
    }
}
