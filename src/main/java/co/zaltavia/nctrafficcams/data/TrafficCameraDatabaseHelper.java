/*
 * Creates and migrates the SQLite database that LocalCameraStore reads and writes through ORMLite,
 * with one table each for Camera, Filter and State. The three DAO getters fetch their DAO on first
 * use and keep it in a field, and close() clears those fields after closing the helper. A new
 * database gets all three tables from onCreate. An existing database below version 1001 goes
 * through onUpgrade, which rewrites every camera id from its image URL, adds an area column,
 * creates the State table and stores North Carolina as its one state.
 */
package co.zaltavia.nctrafficcams.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import co.zaltavia.nctrafficcams.api.State;
import co.zaltavia.nctrafficcams.util.IoUtils;
import co.zaltavia.nctrafficcams.util.StateUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TrafficCameraDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Each DAO field stays null until its getter first runs and goes back to null in close(), so
     * the next getter call fetches a new DAO through getDao.
     */
    private Dao<Camera, Integer> cameraDao = null;

    private Dao<Filter, Integer> filterDao = null;

    private Dao<State, Integer> stateDao = null;

    public TrafficCameraDatabaseHelper(Context context) {

        // The database is created at version 1001; opening a database stored at a lower version
        // runs onUpgrade with that version as oldVersion.
        super(context, "trafficCamera.db", null, 1001);
    }

    /**
     * Data access object for Camera
     */
    public Dao<Camera, Integer> getCameraDao() throws SQLException {

        if (cameraDao == null) {

            cameraDao = getDao(Camera.class);
        }

        return cameraDao;
    }

    /**
     * Data access object for Filter
     */
    public Dao<Filter, Integer> getFilterDao() throws SQLException {

        if (filterDao == null) {

            filterDao = getDao(Filter.class);
        }

        return filterDao;
    }

    /**
     * Data access object for State
     */
    public Dao<State, Integer> getStateDao() throws SQLException {

        if (stateDao == null) {

            stateDao = getDao(State.class);
        }

        return stateDao;
    }

    @Override
    public void close() {

        // The helper is closed before the fields are cleared, so getter calls after close() fetch
        // new DAOs instead of returning the old ones.
        super.close();

        cameraDao = null;

        filterDao = null;

        stateDao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        Timber.e("onCreate");

        try {

            TableUtils.createTable(connectionSource, Camera.class);

            TableUtils.createTable(connectionSource, Filter.class);

            TableUtils.createTable(connectionSource, State.class);

        } catch (SQLException e) {

            Timber.e(e, "Error in onCreate");

            // onCreate cannot throw the checked SQLException, so a failed table creation is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        Timber.d("onUpgrade, oldVersion %d, newVersion %d", oldVersion, newVersion);

        // For example, a database stored at version 1000 runs this block, while a new install runs
        // onCreate instead.
        if (oldVersion < 1001) {

            Cursor cursor = null;

            SQLiteStatement update = null;

            // Begun before the try, so the finally never ends a transaction that this method did
            // not begin.
            sqLiteDatabase.beginTransaction();

            try {

                List<String> imageUrls = new ArrayList<>();

                // The image URLs are all read before the updates start, because each one drives
                // the id of its row.
                cursor = sqLiteDatabase.rawQuery("SELECT * FROM camera", null);

                // A null cursor leaves the URL list empty, so no update runs and the count stays
                // 0.
                while (cursor != null && cursor.moveToNext()) {

                    imageUrls.add(cursor.getString(cursor.getColumnIndex("imageUrl")));
                }

                update = sqLiteDatabase.compileStatement("UPDATE camera SET id = ? WHERE imageUrl = ?");

                int numberOfAffectedRecords = 0;

                for (int i = 0; i < imageUrls.size(); i++) {

                    String imageUrl = imageUrls.get(i);

                    // The first placeholder takes the new id and the second takes the URL that
                    // selects the rows to change.
                    update.bindString(1, StateUtils.idFromImageUrl(imageUrl));
                    update.bindString(2, imageUrl);

                    // executeUpdateDelete returns the rows changed, so a URL matching two rows
                    // adds 2 to the count.
                    numberOfAffectedRecords += update.executeUpdateDelete();

                    // Bindings are cleared so each row binds fresh values.
                    update.clearBindings();
                }

                sqLiteDatabase.setTransactionSuccessful();

                Timber.d("Number of records updated %d", numberOfAffectedRecords);

                sqLiteDatabase.execSQL("ALTER TABLE camera ADD COLUMN area");

                // onCreate does not run for an existing database, so the State table is created
                // here.
                TableUtils.createTable(connectionSource, State.class);

                State nc = new State();

                nc.setAbbreviation("NC");
                nc.setName("North Carolina");

                // getNumLinesChanged counts the rows written for North Carolina.
                int numInserted = getStateDao().createOrUpdate(nc).getNumLinesChanged();

                Timber.d("Number of states inserted %d", numInserted);

            } catch (Exception e) {

                Timber.d(e, "Error in onUpgrade");

                // Rethrowing rolls the upgrade back, so the version stays below 1001 and the
                // upgrade runs again on the next open.
                throw new RuntimeException(e);

            } finally {

                // The transaction is ended on both the success and the failure path, before the
                // cursor and statement are closed.
                sqLiteDatabase.endTransaction();

                IoUtils.closeQuietly(cursor);

                IoUtils.closeQuietly(update);
            }
        }
    }
}
