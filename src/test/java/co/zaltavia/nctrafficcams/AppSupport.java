package co.zaltavia.nctrafficcams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.zaltavia.nctrafficcams.api.State;
import co.zaltavia.nctrafficcams.common.CameraRepository;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.main.MainActivity;

import com.bumptech.glide.Glide;
import com.emuneee.nctrafficcams.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import rx.Observable;

/**
 * Base of the app's tests: a fresh app each test, waiting for its background work, and reading
 * what a camera list shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSupport {

    protected CameraRepository repository;

    /** Subscribes and waits for the first value. */
    public static <T> T await(Observable<T> observable) {
        List<T> values = new ArrayList<>();
        observable.subscribe(values::add);
        waitFor(() -> !values.isEmpty());
        return values.get(0);
    }

    /** Downloads the cameras of the given states (NC has five, SC three) as the app does. */
    protected List<State> download(String... abbreviations) {
        List<State> chosen = new ArrayList<>();
        for (State state : await(repository.getStates())) {
            if (Arrays.asList(abbreviations).contains(state.getAbbreviation())) {
                chosen.add(state);
            }
        }
        await(repository.saveStates(chosen));
        await(repository.refreshStates(chosen));
        return chosen;
    }

    /** Starts the launcher as the app does and lets its first work finish. */
    protected MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The camera titles the launcher's grid shows once it shows some. */
    protected static List<String> gridTitles(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.cameras) != null && !titles(activity.findViewById(R.id.cameras)).isEmpty());
        return titles(activity.findViewById(R.id.cameras));
    }

    /** Picks the item with the given label in the dialog on screen. */
    protected static void choose(String label) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(label)) {
                items.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Whether the analytics stand-in logged the event. */
    protected static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event " + event + " ")) {
                return true;
            }
        }
        return false;
    }

    protected static List<String> titlesOf(List<Camera> cameras) {
        List<String> titles = new ArrayList<>();
        for (Camera camera : cameras) {
            titles.add(camera.getTitle());
        }
        return titles;
    }

    /** Runs the main looper until the condition holds, while io and Glide threads finish. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets queued work settle for a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The titles of the camera cells a list shows, in order. */
    public static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The app keeps one database helper and one Glide per process: a new test starts both anew. */
    @Before
    public void reset() throws Exception {
        Field helper = OpenHelperManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((OrmLiteSqliteOpenHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        Glide.tearDown();
        repository = new CameraRepository();
        // A crash on the main thread would end the app, so it fails the test.
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> {
            throw new AssertionError("crash on the main thread", crash);
        });
    }
}
