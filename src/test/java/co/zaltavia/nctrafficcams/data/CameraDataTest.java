/*
 * Exercises CameraRepository against the bundled sample cameras: refreshing and deleting states,
 * saving states, upgrading an old database, search, the near-me box, bounds and saved filters.
 * AppSupport.reset gives each test a fresh database and repository. await blocks on the first
 * value of each Observable, so the steps run in order. The counts come from the sample data, five
 * NC cameras and three SC.
 */
package co.zaltavia.nctrafficcams.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.zaltavia.nctrafficcams.AppSupport;
import co.zaltavia.nctrafficcams.api.State;
import co.zaltavia.nctrafficcams.common.Bounds;
import co.zaltavia.nctrafficcams.common.CameraRepository;
import co.zaltavia.nctrafficcams.util.GeoUtils;
import co.zaltavia.nctrafficcams.util.StateUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CameraDataTest extends AppSupport {

    /**
     * Waits for the first list the filter's query emits.
     */
    private List<Camera> camerasOf(Filter filter) {
        return await(repository.getCameras(filter));
    }

    @Test
    public void refreshStoresTheStatesCamerasAndKeepsFavorites() {
        // Both states together give eight cameras.
        List<State> states = download("NC", "SC");
        assertEquals(8, camerasOf(Filter.ALL).size());
        Camera wade = await(repository.getCamera(StateUtils.idFromImageUrl("file:///android_asset/cameras/raleigh_i40_wade.jpg")));
        assertEquals("I-40 at Wade Ave", wade.getTitle());

        await(repository.setFavorite(wade));
        // A second refresh rewrites the cameras; the favorite flag must survive it and the count
        // must not double.
        await(repository.refreshStates(states));

        assertEquals(Collections.singletonList("I-40 at Wade Ave"), titlesOf(camerasOf(Filter.FAVORITE)));
        assertEquals(8, camerasOf(Filter.ALL).size());
    }

    @Test
    public void deletingAStateRemovesOnlyItsCameras() {
        List<State> states = download("NC", "SC");
        // The order of the returned states isn't assumed, so SC is picked by abbreviation.
        State sc = states.get(0).getAbbreviation().equals("SC") ? states.get(0) : states.get(1);

        assertTrue(await(repository.deleteStates(Collections.singletonList(sc))));

        List<Camera> left = camerasOf(Filter.ALL);
        // Only the five NC cameras remain.
        assertEquals(5, left.size());
        for (Camera camera : left) {
            assertEquals("NC", camera.getState());
        }
    }

    @Test
    public void savedStatesComeBackByNameAndReplaceTheEarlierChoice() {
        List<State> states = await(repository.getStates());
        // Saving in reverse yet reading North Carolina back first shows the saved states come back
        // ordered by name, not by insertion.
        Collections.reverse(states);
        await(repository.saveStates(states));
        List<State> saved = await(repository.getAllStates());
        assertEquals("North Carolina", saved.get(0).getName());
        assertEquals(states.size(), saved.size());

        // Saving a one-state list leaves a single saved state, so saveStates replaces the earlier
        // choice instead of adding to it.
        await(repository.saveStates(states.subList(0, 1)));
        assertEquals(1, await(repository.getAllStates()).size());
    }

    @Test
    public void upgradeFromVersion1000RenamesIdsAddsAreaAndTheNcState() {
        Context context = RuntimeEnvironment.getApplication();
        // Releases the shared helper so the database file can be deleted and rebuilt by hand at
        // the old schema.
        OpenHelperManager.releaseHelper();
        context.deleteDatabase("trafficCamera.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("trafficCamera.db"), null);
        // The old schema keys cameras by a plain id such as '17' and has no area column.
        old.execSQL("CREATE TABLE camera (id VARCHAR PRIMARY KEY, title VARCHAR, city VARCHAR, state VARCHAR, "
                + "zipCode VARCHAR, latitude DOUBLE PRECISION, longitude DOUBLE PRECISION, imageUrl VARCHAR, isFavorite SMALLINT)");
        old.execSQL("INSERT INTO camera VALUES ('17', 'Old camera', 'Raleigh', 'NC', '27607', 35.8, -78.7, 'http://cams.test/i40.jpg', 1)");
        // Marking the file as version 1000 makes the next helper run its upgrade from that
        // version.
        old.setVersion(1000);
        old.close();

        CameraRepository upgraded = new CameraRepository();

        Camera camera = await(upgraded.getCamera("cams_test_i40_jpg"));
        assertEquals("Old camera", camera.getTitle());
        assertTrue(camera.isFavorite());
        // The upgrade also saves North Carolina as a chosen state.
        assertEquals(Collections.singletonList("North Carolina"), Arrays.asList(await(upgraded.getAllStates()).get(0).getName()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("trafficCamera.db").getPath(), null, 0);
        // The query succeeds only if the upgrade added the area column, and the one row shows the
        // camera survived.
        try (Cursor cursor = db.rawQuery("SELECT area FROM camera", null)) {
            assertEquals(1, cursor.getCount());
        }
        db.close();
    }

    @Test
    public void searchNeedsEveryTermInTitleCityStateOrZip() {
        download("NC", "SC");
        // Every term must match the title, city, state or zip, so "I-40" plus "raleigh" narrows to
        // Wade Ave.
        assertEquals(Collections.singletonList("I-40 at Wade Ave"), titlesOf(await(repository.searchCameras("I-40 raleigh"))));
        assertEquals(Collections.singletonList("I-40 at Harrison Ave"), titlesOf(await(repository.searchCameras("27513"))));
        // "SC" matches the state of all three SC cameras.
        assertEquals(3, await(repository.searchCameras("SC")).size());
        // No camera is both on I-40 and in Columbia, so nothing matches.
        assertTrue(await(repository.searchCameras("I-40 Columbia")).isEmpty());

        // A filter with search terms selects the same way; compared as sets because the order
        // isn't asserted.
        Filter saved = new Filter();
        saved.setSearchTerms("I-26");
        assertEquals(new HashSet<>(Arrays.asList("I-26 at Bush River Rd", "I-26 at Meeting St")), new HashSet<>(titlesOf(camerasOf(saved))));
    }

    @Test
    public void nearMeIsTheBoxAroundTheLocation() {
        download("NC", "SC");
        // NEAR_ME is a shared static filter, so the test sets its location and distance directly,
        // and the values stay on it for the rest of the process.
        Filter.NEAR_ME.setLatitude(35.8106);
        Filter.NEAR_ME.setLongitude(-78.7201);
        Filter.NEAR_ME.setDistance(GeoUtils.milesToMeters(5));
        assertEquals(Arrays.asList("I-40 at Harrison Ave", "I-40 at Wade Ave", "I-440 at Glenwood Ave"),
                titlesOf(camerasOf(Filter.NEAR_ME)));

        // Shrinking the box to one mile leaves only Wade Ave.
        Filter.NEAR_ME.setDistance(GeoUtils.milesToMeters(1));
        assertEquals(Collections.singletonList("I-40 at Wade Ave"), titlesOf(camerasOf(Filter.NEAR_ME)));
    }

    @Test
    public void boundsOfAFilterEncloseItsCameras() {
        download("NC", "SC");
        Filter columbia = new Filter();
        columbia.setCity("Columbia");
        // The bounds span Columbia's cameras; the bottom-left corner 34.0069, -81.1065 and the
        // top-right corner 34.0394, -81.0483 come from their coordinates.
        Bounds bounds = await(repository.getBoundsForFilter(columbia));
        assertEquals(34.0069, bounds.getBottomLeftLatitude(), 1e-9);
        assertEquals(-81.1065, bounds.getBottomLeftLongitude(), 1e-9);
        assertEquals(34.0394, bounds.getTopRightLatitude(), 1e-9);
        assertEquals(-81.0483, bounds.getTopRightLongitude(), 1e-9);

        // A box from 35.9 to 36.1 latitude and -79 to -78.8 longitude holds only Duke St.
        Bounds durham = new Bounds.BoundsBuilder().setBottomLeftLatitude(35.9).setBottomLeftLongitude(-79)
                .setTopRightLatitude(36.1).setTopRightLongitude(-78.8).build();
        assertEquals(Collections.singletonList("I-85 at Duke St"), titlesOf(await(repository.getCamerasInBounds(Filter.ALL, durham))));
    }

    @Test
    public void filtersAreSavedAndDeleted() {
        Filter city = new Filter();
        city.setName("Durham, NC");
        city.setCity("Durham");
        // Saving gives the filter the id that getFilter then looks up.
        assertTrue(await(repository.saveFilter(city)));
        List<Filter> filters = await(repository.getFilters());
        assertEquals(Collections.singletonList(city), filters);
        assertEquals("Durham", await(repository.getFilter(city.getId())).getCity());

        // Deletes through the copy read back rather than the original object.
        assertTrue(await(repository.deleteFilter(filters.get(0))));
        assertTrue(await(repository.getFilters()).isEmpty());
        // A deleted filter comes back as null rather than an error, which MainPresenter.showFilter
        // turns into Filter.ALL.
        assertNull(await(repository.getFilter(city.getId())));
        // A saved filter must not equal the built-in ALL; MainPresenter.deleteFilter compares
        // filters with equals.
        assertFalse(city.equals(Filter.ALL));
    }
}
