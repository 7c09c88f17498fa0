/*
 * Defines the schema of the game's local SQLite database and hands it to Android's
 * SQLiteOpenHelper. The helper calls onCreate the first time the database file is opened, which
 * builds the scores, levels, levelpacks and player tables. Callers construct a helper and ask it
 * for a readable or writable database.
 */
package is.welrira.snabbit.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SRSQLOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which is empty, so existing
	 * tables keep their old columns.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "snabbitfull";
	
	private static final String TABLE_CREATE_SCORES =
			"CREATE TABLE scores( " +
			"ID INTEGER PRIMARY KEY AUTOINCREMENT, date LONG, deviceID VARCHAR(255), " +
			"playerID VARCHAR(255), levelIdentifier VARCHAR(255), " +
			"maxSecondsInViper float, gemsConsumed INTEGER, bonus INTEGER, candy INTEGER, " +
			"maxCombo INTEGER, turns INTEGER, crush INTEGER, crash INTEGER, steps INTEGER, stars INTEGER," +
			"turbo INTEGER,score INTEGER, averageSpeed float, distance float, reflexes float, timeElapsed float, " +
			"diedAtRow INTEGER, highscoreType INTEGER, mute BOOLEAN,hash VARCHAR(255),sent INTEGER);";
	
	/**
	 * The UNIQUE identifier lets Level.addToDB's INSERT OR IGNORE skip levels already stored. That
	 * insert gives all 20 columns positionally, so its values depend on this column order.
	 */
	private static final String TABLE_CREATE_LEVELS =
			"CREATE TABLE levels(" +
			"ID INTEGER PRIMARY KEY AUTOINCREMENT,sortKey INTEGER," +
			"identifier VARCHAR(255) UNIQUE,title VARCHAR(255),credits VARCHAR(255), " +
			"levelPack VARCHAR(255),completed INTEGER,accumulatedGems INTEGER, " +
			"accumulatedTurns INTEGER, accumulatedCrush INTEGER, accumulatedSteps INTEGER, " +
			"accumulatedScore INTEGER, averageScore INTEGER," +
			"stars INTEGER,  highscore INTEGER, roundsPlayed INTEGER," +
			"accumulatedTime float,levelData TEXT,levelDataMD5 VARCHAR(255),width INTEGER);";
	
	private static final String TABLE_CREATE_LEVELPACKS =
			"CREATE TABLE levelpacks(" +
			"ID INTEGER PRIMARY KEY AUTOINCREMENT, identifier VARCHAR(255) UNIQUE," +
			"name VARCHAR(255),type VARCHAR(255),fbId VARCHAR(255),sortKey VARCHAR(255),starsToUnlock INTEGER,isUnlocked INTEGER);";
	
	private static final String TABLE_CREATE_PLAYER =
			"CREATE TABLE player(ID INTEGER PRIMARY KEY, gems INTEGER);";

	public SRSQLOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; the four statements do not depend
		// on each other.
		db.execSQL(TABLE_CREATE_SCORES);
		db.execSQL(TABLE_CREATE_LEVELS);
		db.execSQL(TABLE_CREATE_LEVELPACKS);
		db.execSQL(TABLE_CREATE_PLAYER);
		Log.d("SnakeRace", "Database created");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
