/*
 * Keeps a story table in an SQLite database through ORMLite and fills it from a
 * semicolon-separated raw text resource. Callers share one helper through getHelper. onCreate
 * makes the table and loads the bundled stories. onUpgrade saves the played titles and the
 * user-created rows, rebuilds the table, reloads the resource with those titles marked played, and
 * writes the saved rows back. The other methods look up, add, edit and delete Story rows by title
 * or by the hashtitle key, through a DAO that is made on first use and dropped by close.
 */
package com.dravelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravelix.game.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.List;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file for your application
    private static final String DATABASE_NAME = "StoriesDB.sqlite";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 4;
    /**
     * The shared instance handed out by getHelper; close sets it back to null, so the next
     * getHelper call builds a fresh helper.
     */
    private static DBHelper helper = null; // the DatabaseHelper object, to ensure only one instance of the class exists
    /**
     * Set by every constructor and read by both loaders to open the raw resource; if several
     * helpers are built, the last one's context is used.
     */
    private static Context ctx;

    //tables
    private Dao<Story, Integer> storyDao = null; // the DAO object used to access the story table
    /**
     * Works on the same table as storyDao, but its calls throw unchecked exceptions, so onUpgrade
     * can query it without a try block.
     */
    private RuntimeExceptionDao<Story, Integer> storyRuntimeDao = null; // the Runtime version of the story DAO object

    /**
     * Synchronized so that two threads cannot both see null and build two helpers; the public
     * constructors still bypass this check.
     */
    public static synchronized DBHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DBHelper(context);
        }
        return helper;
    }

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    /**
     * Lets a caller choose the file name, cursor factory and version in place of the constants
     * above.
     */
    public DBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure here is rethrown unchecked, so the loader never runs against a table that
            // was not created.
            TableUtils.createTable(connectionSource, Story.class);
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        }
        // Fills the new table; each row gets createdbyuser false from the six-argument Story
        // constructor.
        loadStories();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        //borra y elimina database de anteriores versiones
        List<String> titlesPlayed = getTitles(true); //recuperamos sólo historias jugadas
        // User-created stories are not in the raw resource, so they are kept to be written back.
        List<Story> userStories = getStoryDataDao().queryForEq(Story.CREATEDBYUSER, true);

        for (int i = 0; i < titlesPlayed.size(); i++) {
            Log.e("titlesPre:" , titlesPlayed.get(i));
        }
        String comparado;
        // Removes later copies of each title in place, and j-- makes the loop check again the
        // index the removed item left. For ["A","B","A","A"], pass i=0 removes index 2, then
        // checks index 2 again, removes the other "A" there and leaves ["A","B"].
        for (int i = 0; i < titlesPlayed.size() - 1; i++) {
            comparado = titlesPlayed.get(i);
            for (int j = i+1; j < titlesPlayed.size(); j++) {
                if(comparado.equals(titlesPlayed.get(j)))
                    titlesPlayed.remove(j--);
            }
        }
        for (int i = 0; i < titlesPlayed.size(); i++) {
            Log.e("titlesPost:" , titlesPlayed.get(i));
        }

        try {
            // Passing true ignores errors while dropping, so a missing table does not stop the
            // recreate; if either call fails, the trace is printed and the reload still runs.
            TableUtils.dropTable(connectionSource, Story.class, true);
            TableUtils.createTable(connectionSource, Story.class); //update
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Bundled rows are rebuilt from the raw resource with their played titles carried over;
        // user-created stories are written back as they were.
        loadStoriesAndPlayed(titlesPlayed); //re load startup data
        for (Story story : userStories) {
            createNewStory(story);
        }
    }

    /**
     * Works like loadStories, but stores each row with createdbyuser false and then marks it
     * played when its title is in titlesPlayed. It writes through the storyDao field directly, so
     * an earlier getStoryDao call must have filled that field; onUpgrade does this through
     * getTitles.
     */
    private void loadStoriesAndPlayed(List<String> titlesPlayed) {
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(ctx.getResources().openRawResource(R.raw.stories), "ISO-8859-1");
            BufferedReader reader = new BufferedReader(is);
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line needs at least six fields: index 1 is the title, 2 the question, 3 the
                // response, 4 the played flag and 5 the curiosity; index 0 is not read.
                // Boolean.parseBoolean gives true only for "true", in any letter case.
                String[] RowData = line.split(";");
                // The primary key is title.hashCode(), so two lines with the same title collide.
                // A failed create ends the whole loop, because the catch is outside it.
                Story story = new Story(RowData[1].hashCode(), RowData[1], RowData[2], RowData[3], Boolean.parseBoolean(RowData[4]), RowData[5], false);
                storyDao.create(story);

                //re cargo las ya jugadas
                for (int i = 0; i < titlesPlayed.size(); i++) {
                    // Scans the whole played list for every line; a match runs an UPDATE on the
                    // row just inserted, found by the same title hash.
                    if (story.getTitle().equals(titlesPlayed.get(i)))
                        updateStory(story.getHashtitle(), true);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the raw resource stream it wraps.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the raw resource line by line, decoded as ISO-8859-1, and inserts one Story per line,
     * with played taken from the file.
     */
    private void loadStories() {
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(ctx.getResources().openRawResource(R.raw.stories), "ISO-8859-1");
            BufferedReader reader = new BufferedReader(is);
            String line;
            while ((line = reader.readLine()) != null) {
                String[] RowData = line.split(";");
                // The key is the title's String.hashCode(); the title "A", for example, gives 65,
                // so getStoryByHash only finds a row by the hash of the title it was stored with.
                Story story = new Story(RowData[1].hashCode(), RowData[1], RowData[2], RowData[3], Boolean.parseBoolean(RowData[4]), RowData[5]);
                getStoryDao().create(story);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the story's own hashtitle as the key; inserting a key that already exists throws, and
     * this method then returns false.
     */
    public boolean createNewStory(Story story) {
        try {
            storyDao = getStoryDao();
            storyDao.create(story);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches the title exactly and returns the first row found, or null when no row matches or
     * the query fails.
     */
    public Story getStory(String storyname) {
        Story story = null;
        try{
            Dao<Story, Integer> dao = getStoryDao();
            QueryBuilder<Story, Integer> queryBuilder = dao.queryBuilder();
            Where<Story, Integer> where = queryBuilder.where();
            where.eq(Story.TITLE, storyname);
            PreparedQuery<Story> preparedQuery = queryBuilder.prepare();
            story =  dao.queryForFirst(preparedQuery);
        } catch (SQLException sqle) {}
        return story;
    }

    public Story getStoryByHash(int storyhash) {
        Story story = null;
        try{
            Dao<Story, Integer> dao = getStoryDao();
            QueryBuilder<Story, Integer> queryBuilder = dao.queryBuilder();
            Where<Story, Integer> where = queryBuilder.where();
            where.eq(Story.HASHTITLE, storyhash);
            PreparedQuery<Story> preparedQuery = queryBuilder.prepare();
            story =  dao.queryForFirst(preparedQuery);
        } catch (SQLException sqle) {}
        return story;
    }

    /**
     * Changes only the played column of the row whose key is storyhash; if no row has that key,
     * nothing changes and no error is reported.
     */
    public void updateStory(int storyhash, boolean played) {
        try{
            Dao<Story, Integer> dao = getStoryDao();
            UpdateBuilder<Story, Integer> updateBuilder = dao.updateBuilder();
            // set the criteria like you would a QueryBuilder
            updateBuilder.where().eq(Story.HASHTITLE, storyhash);
            updateBuilder.updateColumnValue(Story.PLAYED, played);
            updateBuilder.update();
        } catch (SQLException sqle) {}
    }

    /**
     * Rewrites the title, question and response but keeps the key, so after a title change the key
     * no longer equals the hash of the stored title and callers must keep using the old key.
     */
    public void updateStory(int storyhash, String title, String question, String resp) {
        try{
            Dao<Story, Integer> dao = getStoryDao();
            UpdateBuilder<Story, Integer> updateBuilder = dao.updateBuilder();

            // set the criteria like you would a QueryBuilder
            updateBuilder.where().eq(Story.HASHTITLE, storyhash);
            updateBuilder.updateColumnValue(Story.TITLE, title);
            updateBuilder.updateColumnValue(Story.TEXT_QUESTION, question);
            updateBuilder.updateColumnValue(Story.TEXT_RESPONSE, resp);
            updateBuilder.update();
        } catch (SQLException sqle) {}
    }

    //devuelve los titulos de las historias jugadas (true) o sin jugar (false)
    public List<String> getTitles(boolean jugadas) {
        // Stays null, instead of becoming an empty list, when the query throws.
        List<String> titles = null;
        GenericRawResults<String> rawResults = null;

        try {
            Dao<Story, Integer> storyDao = getStoryDao();
            QueryBuilder<Story, Integer> queryBuilder = storyDao.queryBuilder();
            queryBuilder.selectColumns(Story.TITLE);
            Where<Story, Integer> where = queryBuilder.where();
            where.eq(Story.PLAYED, jugadas);

            // The built query is turned into SQL text and run raw, so each row maps straight to a
            // String instead of a full Story.
            String q = queryBuilder.prepareStatementString();

            rawResults = storyDao.queryRaw(
                q,
                new RawRowMapper<String>() {
                    public String mapRow(String[] columnNames, String[] resultColumns) {
                        // Only the title column is selected, so it is always the first and only
                        // column.
                        return resultColumns[0];
                    }
                });

            titles = rawResults.getResults();
            rawResults.close();
        } catch (SQLException sql) {
        } catch (ArrayStoreException aex) {
        }
        return titles;
    }

    /**
     * Returns true whenever no exception is thrown, even if no row had that key.
     */
    public boolean deleteStory(int storyhash) { //recibe el id a borrar
        try {
            Dao<Story, Integer> dao = getStoryDao();
            dao.deleteById(storyhash);
            return true;
        } catch (SQLException sqle) {}
        return false;
    }

    /**
     * Caches the DAO in the field, so later calls and loadStoriesAndPlayed reuse the same object;
     * unlike getStoryDataDao, it lets SQLException through.
     */
    public Dao<Story, Integer> getStoryDao() throws SQLException {
        if (storyDao == null) {
            storyDao = getDao(Story.class);
        }
        return storyDao;
    }

    public RuntimeExceptionDao<Story, Integer> getStoryDataDao() {
        if (storyRuntimeDao == null) {
            storyRuntimeDao = getRuntimeExceptionDao(Story.class);
        }
        return storyRuntimeDao;
    }

    /**
     * Clearing the cached DAOs and the singleton makes the next getHelper build a new helper with
     * new DAOs, instead of reusing ones tied to the closed database.
     */
    @Override
    public void close() {
        super.close();
        storyDao = null;
        storyRuntimeDao = null;
        helper = null;
    }
}
