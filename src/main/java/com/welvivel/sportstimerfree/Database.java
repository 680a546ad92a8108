/*
 * Stores the app's stopwatch state, its lap times and its QuickTimer rows in one SQLite database
 * with three tables. A single static helper and open connection are created lazily by getDatabase
 * and reused by every read and write until deactivate closes and clears both; the next call then
 * reopens them. Stopwatch and lap methods are static and convert between ObjConfig or ObjLaptime
 * and table rows, while the QuickTimer methods are instance methods that still go through the same
 * static connection and map each QuickTimerObj field to a column. Methods returning a Cursor leave
 * it open for the caller, whereas methods returning objects or lists close their cursor before
 * returning. The schema is built in onCreate, and a version change drops and rebuilds all three
 * tables.
 */
package com.welvivel.sportstimerfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import com.welvivel.sportstimerfree.zmlibrary.ApplicationBase;

/*
 *      Database class for the SQLite database holding the stopwatch config,
 *      the stopwatch lap times and the QuickTimers.
 */ 
public class Database extends SQLiteOpenHelper {

	// Static Members
	static final String CONFIG_DATABASE_NAME = "TimerDB";
    /**
     * Table names are public so other code can refer to them, and they are used both in the CREATE
     * TABLE statements and in every query below.
     */
    public static final String STOPWATCHCONFIG_TABLE = "stopwatchconfig";
    public static final String STOPWATCHLAPTIME_TABLE = "stopwatchlaptime";
	/**
	 * When an installed database carries a lower version than this, onUpgrade runs on the next
	 * open and discards every stored row in all three tables.
	 */
	static final int DATABASE_VERSION = 2;

	// Common between tables
	public static final String COLUMN_CONFIG_ID = "_id";

	// Config table columns
	public static final String COLUMN_CONFIG_STOPWATCH_ISRUNNING = "stopwatch_isrunning";
	/**
	 * Read back with getInt and compared to 1, so only a stored 1 becomes true.
	 */
	public static final String COLUMN_CONFIG_STOPWATCH_TIMESSHOWING = "stopwatch_timeshowing";
	/**
	 * Start, stop and last-lap values are written and read as longs and stored in INTEGER columns
	 * that allow null.
	 */
	public static final String COLUMN_CONFIG_STOPWATCH_STARTTIME = "stopwatch_starttime";
	public static final String COLUMN_CONFIG_STOPWATCH_STOPTIME = "stopwatch_stoptime";
	public static final String COLUMN_CONFIG_STOPWATCH_LASTLAPTIME = "stopwatch_lastlaptime";

	// Laptime table columns
	public static final String COLUMN_LAPTIME_STOPWATCH_LAPNUMBER = "stopwatch_lapnumber";
	/**
	 * Lap time and lap difference are read back with getLong; the faster flag is stored as 0 or 1.
	 */
	public static final String COLUMN_LAPTIME_STOPWATCH_LAPTIME = "stopwatch_laptime";
	public static final String COLUMN_LAPTIME_STOPWATCH_LAPDIFF = "stopwatch_lapdiff";
	public static final String COLUMN_LAPTIME_STOPWATCH_LAPFASTER = "stopwatch_lapfaster";

	//******** Other database items
	public static final String QT_KEY_ID = "_id";
	/**
	 * The schema declares name as text not null, so a QuickTimerObj whose getName returns null
	 * makes the insert fail.
	 */
	public static final String QT_KEY_NAME = "name";
	/**
	 * Boolean columns are stored as integers and mapped back to true whenever the stored value is
	 * not 0.
	 */
	public static final String QT_KEY_HASNOTE = "hasNote";
	public static final String QT_KEY_NOTE = "note";
	public static final String QT_KEY_SECS = "secs";
	public static final String QT_KEY_MINS = "mins";
	public static final String QT_KEY_HOURS = "hours";
	public static final String QT_KEY_HALFWAYALERT = "halfwayAlert";
	public static final String QT_KEY_STARTTIME = "startTimeMillis";
	public static final String QT_KEY_ENDTIME = "endTimeMillis";
	public static final String QT_KEY_ISRUNNING =  "isRunning";
	public static final String QT_KEY_ISPRESET = "isPreset";
	public static final String QT_KEY_ISCURRENT = "isCurrent";
	public static final String QT_KEY_MEALID = "mealId";
	public static final String QT_KEY_TIMERHOURS = "timerHours";
	public static final String QT_KEY_TIMERMINS = "timerMins";
	public static final String QT_KEY_TIMERSECS = "timerSecs";
	
	//******** Table Names //*********************
	private static final String DATABASE_QT_TABLE = "QuickTimers";


    /**
     * Shared by every caller in the process; both fields stay null until the first getDatabase
     * call and return to null after deactivate.
     */
    static Database instance;
    static SQLiteDatabase database;

	/**
	 * Columns are later looked up by name with getColumnIndex, so their order here does not
	 * matter, but any column read from a cursor must be listed here or its lookup returns -1.
	 */
	String[] QT_columnStringArray = new String[] {QT_KEY_ID,QT_KEY_NAME, QT_KEY_HASNOTE,  
			QT_KEY_NOTE, QT_KEY_SECS, QT_KEY_MINS, QT_KEY_HOURS, QT_KEY_HALFWAYALERT, QT_KEY_STARTTIME, 
			QT_KEY_ENDTIME, QT_KEY_ISRUNNING, QT_KEY_ISPRESET, 
			QT_KEY_ISCURRENT, QT_KEY_MEALID, QT_KEY_TIMERHOURS, QT_KEY_TIMERMINS, QT_KEY_TIMERSECS};


	/**
	 * Projection for the config table; getstopwatchConfig and getstopwatchCursor both select
	 * exactly these columns.
	 */
	public static final String[] stopwatchconfigcolumns =
		new String[] { COLUMN_CONFIG_ID,
				COLUMN_CONFIG_STOPWATCH_ISRUNNING,
				COLUMN_CONFIG_STOPWATCH_TIMESSHOWING,
				COLUMN_CONFIG_STOPWATCH_STARTTIME,
				COLUMN_CONFIG_STOPWATCH_STOPTIME,
				COLUMN_CONFIG_STOPWATCH_LASTLAPTIME
		};

	/**
	 * The laptime table reuses the _id column name from the config constant, which is why updates
	 * and lookups on it match COLUMN_CONFIG_ID.
	 */
	public static final String[] stopwatchlaptimecolumns = 
		new String[] { COLUMN_CONFIG_ID,
				COLUMN_LAPTIME_STOPWATCH_LAPNUMBER,
				COLUMN_LAPTIME_STOPWATCH_LAPTIME,
				COLUMN_LAPTIME_STOPWATCH_LAPDIFF,
				COLUMN_LAPTIME_STOPWATCH_LAPFASTER
		};


    /**
     * Passes a null cursor factory, so queries return the default SQLite cursors; the database
     * file is named by CONFIG_DATABASE_NAME.
     */
    Database(Context context) {
		super(context, CONFIG_DATABASE_NAME, null, DATABASE_VERSION);
	}

    /**
     * Builds the helper only once, from the application-wide context supplied by ApplicationBase,
     * so it does not depend on the lifetime of any single screen.
     */
    private static void init() {
        if(instance == null) {
            instance = new Database(ApplicationBase.getContext());
        }
    }

    /**
     * On the first call getWritableDatabase opens or creates the file, running onCreate for a new
     * file or onUpgrade for an older version before the connection is cached.
     */
    public static SQLiteDatabase getDatabase() {
        init();
        if (database == null) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    /**
     * Clears both fields even when the connection was already closed, so the next getDatabase call
     * builds a fresh helper and reopens the file.
     */
    public static void deactivate() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        instance = null;
    }

// *********QuickTimer helper methods
		
		/**
		 * Inserts a new row into the database.
		 * @param Object obj A class to insert.
		 * @return long, the Id of the new row.
		 */
		
		public long insertQuickTimer(QuickTimerObj obj) {
			// Every column except _id is filled, so SQLite assigns the new key through
			// autoincrement and insert returns it, or -1 when the insert fails.
			ContentValues initialValues = new ContentValues();
			initialValues.put(QT_KEY_NAME, obj.getName());
			initialValues.put(QT_KEY_HASNOTE, obj.getHasNote());
			initialValues.put(QT_KEY_NOTE, obj.getNote());
			initialValues.put(QT_KEY_SECS, obj.getSecs());
			initialValues.put(QT_KEY_MINS, obj.getMins());
			initialValues.put(QT_KEY_HOURS, obj.getHours());
			initialValues.put(QT_KEY_HALFWAYALERT, obj.getHalfwayAlert());
			initialValues.put(QT_KEY_STARTTIME, obj.getStartTimeMillis());
			initialValues.put(QT_KEY_ENDTIME, obj.getEndTimeMillis());
			initialValues.put(QT_KEY_ISRUNNING, obj.getIsRunning());
			initialValues.put(QT_KEY_ISPRESET, obj.getIsPreset());
			initialValues.put(QT_KEY_ISCURRENT, obj.getIsCurrent());
			initialValues.put(QT_KEY_MEALID, obj.getMealId());
			initialValues.put(QT_KEY_TIMERHOURS, obj.getTimerHours());
			initialValues.put(QT_KEY_TIMERMINS, obj.getTimerMins());
			initialValues.put(QT_KEY_TIMERSECS, obj.getTimerSecs());
	
			// Goes through the static connection, so the instance this is called on only supplies
			// nothing beyond the method itself.
			return getDatabase().insert(DATABASE_QT_TABLE, null, initialValues);
		}
		
		/**
		 * Deletes a row from the database if it exists.
		 * @param long rowId The Id of the row to delete
		 * @return boolean, true if the row was deleted.
		 */
		public boolean removeQuickTimer(long rowId) {
			// The numeric id is appended directly to the where clause; for example rowId 7 gives
			// _id=7, which removes one row and returns true, or removes none and returns false.
			String where = QT_KEY_ID + "=" + rowId;
			return getDatabase().delete(DATABASE_QT_TABLE, where, null) > 0;
		}
	
		/**
		 * 
		 * @param long rowId The Id of the row to update
		 * @param Object obj Object to update in the database.
		 * @return boolean, true if the row was updated.
		 */
			
			public boolean updateQuickTimer(long rowId, QuickTimerObj obj){
				// All columns are rewritten from obj, including _id, which comes from obj.getId();
				// the matched row therefore keeps its key only when that value equals rowId.
				ContentValues args = new ContentValues();
				args.put(QT_KEY_ID, obj.getId());
				args.put(QT_KEY_NAME, obj.getName());
				args.put(QT_KEY_HASNOTE, obj.getHasNote());
				args.put(QT_KEY_NOTE, obj.getNote());
				args.put(QT_KEY_SECS, obj.getSecs());
				args.put(QT_KEY_MINS, obj.getMins());
				args.put(QT_KEY_HOURS, obj.getHours());
				args.put(QT_KEY_HALFWAYALERT, obj.getHalfwayAlert());
				args.put(QT_KEY_STARTTIME, obj.getStartTimeMillis());
				args.put(QT_KEY_ENDTIME, obj.getEndTimeMillis());
				args.put(QT_KEY_ISRUNNING, obj.getIsRunning());
				args.put(QT_KEY_ISPRESET, obj.getIsPreset());
				args.put(QT_KEY_ISCURRENT, obj.getIsCurrent());
				args.put(QT_KEY_MEALID, obj.getMealId());
				args.put(QT_KEY_TIMERHOURS, obj.getTimerHours());
				args.put(QT_KEY_TIMERMINS, obj.getTimerMins());
				args.put(QT_KEY_TIMERSECS, obj.getTimerSecs());
				// The row is selected by rowId bound as a parameter, and the result is true only
				// when at least one row was changed.
				return getDatabase().update(DATABASE_QT_TABLE, args, QT_KEY_ID + "=?", new String[] {String.valueOf(rowId)}) > 0; 
			}


		/**
		 * Sets the isRunning boolean in a QuickTimer row to false.
		 * @param long rowId The Id of the row to update
		 * @return boolean, true if the row was updated.
		 */
		public boolean setNotRunning(long rowId) {
			// Only isRunning is changed; every other column of the row keeps its value.
			ContentValues args = new ContentValues();
			// false is stored as 0, so the row no longer matches the isRunning filter used by
			// getRunningQuickTimers.
			args.put(QT_KEY_ISRUNNING,  false);
			return getDatabase().update(DATABASE_QT_TABLE, args, QT_KEY_ID + "=?", new String[] {String.valueOf(rowId)}) > 0; 
		}
    
    /**
	 * 
	 * Retrieves all rows in the Database as a cursor
	 * @return Cursor
	 */
	public Cursor getAllQuickTimerItemsCursor() { 

		// Returns every QuickTimer row, newest id first; the caller owns the cursor and must close
		// it.
		return getDatabase().query(DATABASE_QT_TABLE, QT_columnStringArray,
				null, 
				null, 
				null, 
				null, 
				QT_KEY_ID + " DESC");
	}

	/**
	 * 
	 * Retrieves all rows in the Database that are 
	 *  defined as a preset as a cursor
	 * @return Cursor
	 */
	public Cursor getAllQuickTimerPresetItemsCursor() { 

		// a having clause needs a group by
		return getDatabase().query(DATABASE_QT_TABLE, QT_columnStringArray,
				null, 
				null, 
				QT_KEY_ID,
				QT_KEY_ISPRESET + " = 1", 
				QT_KEY_ID + " DESC");
	}
	

	
	/**
	 * 
	 * Return a cursor for a specific row
	 * @param long row to get
	 * @return Cursor
	 */
	public Cursor setCursorToQuickTimerItem(long rowId) {
	    // Runs a distinct query on the primary key, so the cursor holds at most one row.
	    Cursor mCursor =
	    	getDatabase().query(true, DATABASE_QT_TABLE, QT_columnStringArray,
	    			QT_KEY_ID + "=" + rowId, 
	    			null,
	    			null, 
	    			null, 
	    			null, 
	    			null);
	    // The cursor is positioned on the row only when one exists; for an unknown id it is
	    // returned empty and unpositioned, and the caller still has to close it.
	    if (mCursor.getCount() != 0) {
	        mCursor.moveToFirst();
	    }
	    return mCursor;
	}
	
	/**
	 * 
	 * Retrieves all rows in the Database where isCurrent is true. 
	 * Usually there would be only one.
	 * @return Cursor
	 */
	public Cursor getCurrentQuickTimers() { 

		// Grouping by the unique _id keeps every row in its own group, so the HAVING condition
		// filters individual rows; results come oldest id first, unlike the other list queries.
		return getDatabase().query(DATABASE_QT_TABLE, QT_columnStringArray,
				null, 
				null, 
				QT_KEY_ID,
				QT_KEY_ISCURRENT + " = 1", 
				QT_KEY_ID + " ASC");
	}

	
	/**
	 * 
	 * Retrieves all rows in the Database where isRunning id true.
	 * @return Cursor
	 */
	public Cursor getRunningQuickTimers() { 

		// Same per-row HAVING filter as above, selecting rows whose isRunning value is exactly 1,
		// newest id first.
		return getDatabase().query(DATABASE_QT_TABLE, QT_columnStringArray,
				null, 
				null, 
				QT_KEY_ID,
				QT_KEY_ISRUNNING + " = 1", 
				QT_KEY_ID + " DESC");
	}
	
	/**
	 * Retrieves the most recently added QuickTimer that has - 
	 * isCurrent = true
	 * @return QuickTimerObj 
	 */
	public QuickTimerObj getDisplayCurrentQuickTimer() {
	    QuickTimerObj obj = null;
		
	    // Filters with WHERE, sorts by id descending and limits to one row, so among current rows
	    // with ids 3 and 5 the row with id 5 is returned.
	    Cursor cursor = getDatabase().query(DATABASE_QT_TABLE, 
	    		QT_columnStringArray, 
	    		QT_KEY_ISCURRENT + "= 1", 
	    		null,
	    		null,
	    		null, 
	    		QT_KEY_ID + " DESC", 
	    		"1");
	    
	    // With no current row obj stays null, and the method returns null after closing the
	    // cursor.
	    if (cursor.getCount() != 0 && cursor.moveToFirst()){
	    	short id = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_ID ) );
	    	String title = cursor.getString ( cursor.getColumnIndex ( QT_KEY_NAME ) );
	    	Boolean hasnote = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_HASNOTE ) ) != 0;
	    	String note = cursor.getString ( cursor.getColumnIndex ( QT_KEY_NOTE ) );
	    	short secs = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_SECS ) );
	    	short mins = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_MINS ) );
	    	short hours = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_HOURS ) );
	    	Boolean halfwayalert = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_HALFWAYALERT ) ) != 0;
	    	long startTimeMillis = cursor.getLong ( cursor.getColumnIndex ( QT_KEY_STARTTIME ) );
	    	long endTimeMillis = cursor.getLong ( cursor.getColumnIndex ( QT_KEY_ENDTIME ) );
	        Boolean isRunning = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_ISRUNNING ) ) != 0;
	    	Boolean isPreset = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_ISPRESET ) ) != 0;
	    	Boolean isCurrent = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_ISCURRENT ) ) != 0;
	    	short mealId = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_MEALID ) );
	    	short timerSecs = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_TIMERSECS ) );
	    	short timerMins = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_TIMERMINS ) );
	    	short timerHours = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_TIMERHOURS ) );
	    	// Argument order puts timerHours, timerMins, timerSecs last, the reverse of the order
	    	// in which they are read just above.
	    	obj = new QuickTimerObj(id, title, hasnote, note, secs, mins, hours, halfwayalert, 
	                    	startTimeMillis, 
	                    	endTimeMillis, 
	                    	isRunning, 
	                    	isPreset, 
	                    	isCurrent, mealId, 
	                    	timerHours, 
	                    	timerMins, 
	                    	timerSecs);
	    }
	    // Closed on both the found and not-found paths because the cursor never leaves this
	    // method.
	    cursor.close();
		return obj;
	}
	
	/**
	 * Retrieves a particular row as a QuickTimerObj
	 * @param long rowId The Id of the row to retrieve
	 * @return QuickTimerObj 
	 */
	public QuickTimerObj getQuickTimer(long rowId) {
		QuickTimerObj obj = null;
		
		// Looks the row up by its numeric id; for a missing id the cursor is empty and the method
		// returns null.
		Cursor cursor = getDatabase().query(true, DATABASE_QT_TABLE, 
				QT_columnStringArray, 
				QT_KEY_ID + "=" + rowId, 
				null,
				null, 
				null, 
				null, 
				null);
		
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			
			// The id is read as a long here, matching the long rowId used to find the row.
			long id = cursor.getLong ( cursor.getColumnIndex ( QT_KEY_ID ) );
			String title = cursor.getString ( cursor.getColumnIndex ( QT_KEY_NAME ) );
			
			Boolean hasnote = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_HASNOTE ) ) != 0;
			
			String note = cursor.getString ( cursor.getColumnIndex ( QT_KEY_NOTE ) );
			short secs = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_SECS ) );
			short mins = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_MINS ) );
			short hours = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_HOURS ) );
			Boolean halfwayalert = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_HALFWAYALERT ) ) != 0;
			long startTime = cursor.getLong ( cursor.getColumnIndex ( QT_KEY_STARTTIME ) );
			long endTime = cursor.getLong ( cursor.getColumnIndex ( QT_KEY_ENDTIME ) );
			
			Boolean isRunning = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_ISRUNNING ) ) != 0;
			Boolean isPreset = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_ISPRESET ) ) != 0;
			Boolean isCurrent = cursor.getInt ( cursor.getColumnIndex ( QT_KEY_ISCURRENT ) ) != 0;
			
			short mealId = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_MEALID ) );
			
			short timerSecs = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_TIMERSECS ) );
			short timerMins = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_TIMERMINS ) );
			short timerHours = cursor.getShort ( cursor.getColumnIndex ( QT_KEY_TIMERHOURS ) );
			
			obj = new QuickTimerObj(id, title, hasnote, note, secs, mins, hours, halfwayalert, 
					startTime, 
					endTime, 
					isRunning, 
					isPreset, 
					isCurrent, mealId, 
					timerHours, 
					timerMins, 
					timerSecs);
		}
		// The cursor is closed before returning whether or not a row was found.
		cursor.close();
		return obj;
	}
	

//*********************************************
//*********************************************
//  Stopwatch helper methods
	
	/**
	 * Adds a new stopwatch config row
	 * @param ObjConfig
	 * @return long, the Id of the new row.
	 */
	static public long createstopwatchconfig(ObjConfig aConfig) {
		// _id is left out so autoincrement assigns it; the return value is that new id, or -1 when
		// the insert fails.
		ContentValues values = new ContentValues();

		// The running and times-showing columns are declared NOT NULL, so both values must be
		// present for the insert to succeed.
		values.put(COLUMN_CONFIG_STOPWATCH_ISRUNNING, aConfig.ismIsRunning());
		values.put(COLUMN_CONFIG_STOPWATCH_LASTLAPTIME, aConfig.getmLastLapTime());
		values.put(COLUMN_CONFIG_STOPWATCH_STARTTIME, aConfig.getmStartTime());
		values.put(COLUMN_CONFIG_STOPWATCH_STOPTIME, aConfig.getmStopTime());
		values.put(COLUMN_CONFIG_STOPWATCH_TIMESSHOWING, aConfig.ismTimesShowing());

		return getDatabase().insert(STOPWATCHCONFIG_TABLE, null, values);
	}

	/**
	 * Adds one lap row and returns its new id, or -1 on failure; the faster flag and lap
	 * difference columns are NOT NULL.
	 */
	static public long createstopwatchlaptime(ObjLaptime alaptime) {
		ContentValues values = new ContentValues();

		values.put(COLUMN_LAPTIME_STOPWATCH_LAPNUMBER, alaptime.GetLapNumber());
		values.put(COLUMN_LAPTIME_STOPWATCH_LAPTIME, alaptime.GetLapTime());
		values.put(COLUMN_LAPTIME_STOPWATCH_LAPDIFF, alaptime.GetLapDiff());
		values.put(COLUMN_LAPTIME_STOPWATCH_LAPFASTER, alaptime.GetIsFaster());

		return getDatabase().insert(STOPWATCHLAPTIME_TABLE, null, values);
	}
    
	/**
	 * Rewrites every config column of the row whose _id equals aConfig.getmId() and returns the
	 * number of rows changed, which is 0 when no such row exists.
	 */
	static public int updatestopwatchconfig(ObjConfig aConfig )
	{
		ContentValues values = new ContentValues();

		values.put(COLUMN_CONFIG_STOPWATCH_ISRUNNING, aConfig.ismIsRunning());
		values.put(COLUMN_CONFIG_STOPWATCH_LASTLAPTIME, aConfig.getmLastLapTime());
		values.put(COLUMN_CONFIG_STOPWATCH_STARTTIME, aConfig.getmStartTime());
		values.put(COLUMN_CONFIG_STOPWATCH_STOPTIME, aConfig.getmStopTime());
		values.put(COLUMN_CONFIG_STOPWATCH_TIMESSHOWING, aConfig.ismTimesShowing());
    
		// The id is appended into the where clause, so a config id of 4 gives _id=4.
		return getDatabase().update(STOPWATCHCONFIG_TABLE, values, COLUMN_CONFIG_ID+"="+aConfig.getmId(),null);
   }

	/**
	 * Rewrites the lap row matched by alaptime.GetId() and returns how many rows changed, 0 when
	 * that id is not stored.
	 */
	static public int updatestopwatchlaptime(ObjLaptime alaptime ) {
		ContentValues values = new ContentValues();

		values.put(COLUMN_LAPTIME_STOPWATCH_LAPNUMBER, alaptime.GetLapNumber());
		values.put(COLUMN_LAPTIME_STOPWATCH_LAPTIME, alaptime.GetLapTime());
		values.put(COLUMN_LAPTIME_STOPWATCH_LAPDIFF, alaptime.GetLapDiff());
		values.put(COLUMN_LAPTIME_STOPWATCH_LAPFASTER, alaptime.GetIsFaster());
    
		return getDatabase().update(STOPWATCHLAPTIME_TABLE, values, COLUMN_CONFIG_ID+"="+alaptime.GetId(),null);
   }


	/**
	 * A where clause of "1" matches every row, so all config rows are removed and delete returns
	 * how many there were.
	 */
	static public int deletestopwatchConfig() {
		return getDatabase().delete(STOPWATCHCONFIG_TABLE, "1", null);
	}

	/**
	 * Removes every lap row in the same way and returns the count removed.
	 */
	static public int deletestopwatchLaptimes() {
		return getDatabase().delete(STOPWATCHLAPTIME_TABLE, "1", null);
	}

	/*
	 * Returns the first Config in the database
	 */
	static public ObjConfig getstopwatchConfig() {
		// Stays null when the config table is empty, so callers get null rather than a default
		// config.
		ObjConfig returnable = null;

		// Get all the configs in database
		Cursor cursor = getDatabase().query(STOPWATCHCONFIG_TABLE, stopwatchconfigcolumns, null, null, null, null, null);
      
		// Return the first one
		if (cursor.moveToFirst()) {
			// With no ORDER BY, the first row is whichever the query yields first; only that one
			// row is read.
			returnable = new ObjConfig();

			// The id is stored so that a later updatestopwatchconfig call can match this row.
			returnable.setmId(cursor.getInt(cursor.getColumnIndex( COLUMN_CONFIG_ID )));

			// Only a stored 1 becomes true; any other value, including 0, gives false.
			returnable.setmIsRunning(cursor.getInt(cursor.getColumnIndex( COLUMN_CONFIG_STOPWATCH_ISRUNNING )) == 1 ? true : false);
			returnable.setmTimesShowing(cursor.getInt(cursor.getColumnIndex( COLUMN_CONFIG_STOPWATCH_TIMESSHOWING )) == 1 ? true : false);

			// The three times are read as longs; a null stored value is returned by getLong as 0.
			returnable.setmLastLapTime(cursor.getLong(cursor.getColumnIndex( COLUMN_CONFIG_STOPWATCH_LASTLAPTIME )));
			returnable.setmStartTime(cursor.getLong(cursor.getColumnIndex(  COLUMN_CONFIG_STOPWATCH_STARTTIME   )));
			returnable.setmStopTime(cursor.getLong(cursor.getColumnIndex( COLUMN_CONFIG_STOPWATCH_STOPTIME   )));
		}
		cursor.close();

		return returnable;
	}

	static public ObjLaptime getstopwatchLaptime(int id) {
		// Returns null when no lap row has the given id.
		ObjLaptime returnable = null;

		// Filters on _id, so at most one row matches.
		Cursor cursor = getDatabase().query(STOPWATCHLAPTIME_TABLE, stopwatchlaptimecolumns, COLUMN_CONFIG_ID+"="+id, null,null, null, null);
      
		// Return the first one
		if (cursor.moveToFirst()) {
			// Fields are filled by column name from the matched row, with the faster flag true
			// only for a stored 1.
			returnable = new ObjLaptime();

			returnable.SetId(cursor.getInt(cursor.getColumnIndex( COLUMN_CONFIG_ID )));

			returnable.SetLapNumber(cursor.getInt(cursor.getColumnIndex( COLUMN_LAPTIME_STOPWATCH_LAPNUMBER )));
			returnable.SetIsFaster(cursor.getInt(cursor.getColumnIndex(COLUMN_LAPTIME_STOPWATCH_LAPFASTER)) == 1 ? true : false);
      
			returnable.SetLapDiff(cursor.getLong(cursor.getColumnIndex( COLUMN_LAPTIME_STOPWATCH_LAPDIFF )));
			returnable.SetLapTime(cursor.getLong(cursor.getColumnIndex( COLUMN_LAPTIME_STOPWATCH_LAPTIME )));
		}
		cursor.close();

		return returnable;
	}

	/**
	 * Always returns a list, which is empty when the lap table has no rows.
	 */
	static public ArrayList<ObjLaptime> getLapTimes() {
		ArrayList<ObjLaptime> laps = new ArrayList<ObjLaptime>();
		// The rows come in whatever order the unsorted query yields, since getlaptimeCursor has no
		// ORDER BY.
		Cursor cursor = getlaptimeCursor();
		// The do-while reads the first row before advancing, so every row, including a single one,
		// is added once.
		if (cursor.moveToFirst()) {
		  	do {
				ObjLaptime item = new ObjLaptime();
				item.SetId(cursor.getInt(cursor.getColumnIndex( COLUMN_CONFIG_ID )));
				item.SetLapNumber(cursor.getInt(cursor.getColumnIndex( COLUMN_LAPTIME_STOPWATCH_LAPNUMBER )));
				item.SetIsFaster(cursor.getInt(cursor.getColumnIndex(COLUMN_LAPTIME_STOPWATCH_LAPFASTER)) == 1 ? true : false);
				item.SetLapDiff(cursor.getLong(cursor.getColumnIndex( COLUMN_LAPTIME_STOPWATCH_LAPDIFF )));
				item.SetLapTime(cursor.getLong(cursor.getColumnIndex( COLUMN_LAPTIME_STOPWATCH_LAPTIME )));            
				laps.add(item);                
			} while( cursor.moveToNext() );
		}
		// This method owns the cursor it got from getlaptimeCursor and closes it after copying all
		// rows.
		cursor.close();
		return laps;
	}

	/**
	 * Returns all config rows unsorted; the caller owns and must close the cursor.
	 */
	static public Cursor getstopwatchCursor() {
		return getDatabase().query(STOPWATCHCONFIG_TABLE, stopwatchconfigcolumns, null, null, null, null, null);
	}

	/**
	 * Returns all lap rows unsorted; the caller owns and must close the cursor.
	 */
	static public Cursor getlaptimeCursor() {
		return getDatabase().query(STOPWATCHLAPTIME_TABLE, stopwatchlaptimecolumns, null, null, null, null, null);
	}

//**************************************************************
  
	@Override
	public void onCreate(SQLiteDatabase database) {
    
    // Both stopwatch tables use IF NOT EXISTS, so running this on a file that already has them
    // leaves them intact.
    String CREATE_FOR_STOPWATCH = 
		    "CREATE TABLE IF NOT EXISTS " + STOPWATCHCONFIG_TABLE + " ( " +
		    COLUMN_CONFIG_ID + " INTEGER primary key autoincrement, " +
		    COLUMN_CONFIG_STOPWATCH_ISRUNNING + " INTEGER NOT NULL, " +
		    COLUMN_CONFIG_STOPWATCH_TIMESSHOWING + " INTEGER NOT NULL, " +
		    COLUMN_CONFIG_STOPWATCH_STARTTIME + " INTEGER, " +
		    COLUMN_CONFIG_STOPWATCH_STOPTIME + " INTEGER, " +
		    COLUMN_CONFIG_STOPWATCH_LASTLAPTIME + " INTEGER) ";
    
    database.execSQL(CREATE_FOR_STOPWATCH);
     
    // Column order here differs from stopwatchlaptimecolumns, which is harmless because every read
    // looks columns up by name.
    String CREATE_FOR_LAPTIME = 
		    "CREATE TABLE IF NOT EXISTS " + STOPWATCHLAPTIME_TABLE + " ( " +
		    COLUMN_CONFIG_ID + " INTEGER primary key autoincrement, " +
		    COLUMN_LAPTIME_STOPWATCH_LAPFASTER + " INTEGER NOT NULL, " +
		    COLUMN_LAPTIME_STOPWATCH_LAPDIFF + " INTEGER NOT NULL, " +
		    COLUMN_LAPTIME_STOPWATCH_LAPNUMBER + " INTEGER, " +
		    COLUMN_LAPTIME_STOPWATCH_LAPTIME + " INTEGER) ";
    
    database.execSQL(CREATE_FOR_LAPTIME);
		
	    // This statement has no IF NOT EXISTS, so it relies on the QuickTimers table being absent,
	    // as it is for a new file or after onUpgrade drops it.
	    String DATABASE_CREATE = "create table " + DATABASE_QT_TABLE 
	    		+ " (" + QT_KEY_ID + " integer primary key autoincrement, " 
	    		+ QT_KEY_NAME + " text not null, " 
	    		+ QT_KEY_HASNOTE + " int," 
	    		+ QT_KEY_NOTE + " text,"
	    		+ QT_KEY_SECS + " int,"
	    		+ QT_KEY_MINS + " int,"
	    		+ QT_KEY_HOURS + " int,"
	    		+ QT_KEY_HALFWAYALERT + " int,"
	    		+ QT_KEY_STARTTIME + " int,"
	    		+ QT_KEY_ENDTIME + " int,"
	    		+ QT_KEY_ISRUNNING + " int,"
	    		+ QT_KEY_ISPRESET + " int,"
	    		+ QT_KEY_ISCURRENT + " int,"
	    		+ QT_KEY_MEALID + " int,"
	    		+ QT_KEY_TIMERHOURS + " int,"
	    		+ QT_KEY_TIMERMINS + " int,"
	    		+ QT_KEY_TIMERSECS + " int)";

	    database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Runs when the stored version differs upward from DATABASE_VERSION; it keeps no data and
	 * rebuilds the schema from scratch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs the target version before the tables are dropped.
		ApplicationBase.LogThis("Upgrading Database to version " + newVersion );
		// Kill the old tables	
		db.execSQL("DROP TABLE IF EXISTS "+STOPWATCHCONFIG_TABLE);
        // All three tables are dropped before onCreate runs, which the QuickTimers CREATE
        // statement without IF NOT EXISTS needs in order to succeed.
        db.execSQL("DROP TABLE IF EXISTS "+STOPWATCHLAPTIME_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+DATABASE_QT_TABLE);
		// and recreate them
		onCreate(db);
	}
}
