/*
 * Runs one Robolectric test as a standalone program that launches the main screen and prints the
 * toolbar title and the offered states. It then picks the first two states, confirms, and prints
 * the camera titles the grid shows. main runs the test through JUnitCore, prints each failure's
 * trace and sets the exit code. The test itself asserts only that the grid ends with at least one
 * item.
 */
package co.zaltavia.nctrafficcams;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import co.zaltavia.nctrafficcams.main.MainActivity;

import com.emuneee.nctrafficcams.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, and prints what its first screens show.
 * Run with: mvn -q test-compile exec:java -Dexec.mainClass=co.zaltavia.nctrafficcams.StartApp -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Pre-instrumented jars are turned off only when the caller hasn't set the property, so a
        // -D flag on the command line still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        org.junit.runner.Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exits with 0 when every test passed and 1 otherwise, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no saved states the presenter opens the state choice dialog; the test takes
        // whatever dialog appears to be that one.
        AppSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog states = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = states.getListView();
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        System.out.println("Dialog: states to download");
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            System.out.println("  [ ] " + items.getAdapter().getItem(i));
        }
        System.out.println("Choosing the first two states");
        // Each click toggles one list item, so positions 0 and 1 become chosen; the positive
        // button then saves them and starts the download.
        items.performItemClick(null, 0, 0);
        items.performItemClick(null, 1, 1);
        states.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread; waitFor keeps idling the main looper until the
        // grid lays out at least one titled cell.
        AppSupport.waitFor(() -> !AppSupport.titles(activity.findViewById(R.id.cameras)).isEmpty());
        RecyclerView shown = activity.findViewById(R.id.cameras);
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        System.out.println("Cameras listed:");
        for (String title : AppSupport.titles(shown)) {
            System.out.println("  " + title);
        }
        assertTrue(shown.getAdapter().getItemCount() > 0);
    }
}
