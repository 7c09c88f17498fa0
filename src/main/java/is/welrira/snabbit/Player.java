/*
 * Holds the gem count in memory: the constructor reads it from row 1 of the player table, addGems
 * changes only the field, and saveToDB writes it back, so gems added since the last save live only
 * in this object.
 */
package is.welrira.snabbit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import is.welrira.snabbit.util.SRSQLOpenHelper;
import is.welrira.snabbit.world.LevelController;

/** The player's gems, kept in the database, and story stars */
public class Player {
	private int gems;

	public Player() {
		SQLiteDatabase db = new SRSQLOpenHelper(GameVars.activity).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT gems FROM player WHERE ID=1", null);
		// With no player row yet, gems stays 0.
		if (c.moveToFirst())
			gems = c.getInt(0);
		c.close();
		db.close();
	}

	public void addGems(int count) {
		gems += count;
	}

	public int getGems() {
		return gems;
	}

	public int getTotalStars() {
		return LevelController.getStoryStarCount();
	}

	public void saveToDB() {
		SQLiteDatabase db = new SRSQLOpenHelper(GameVars.activity).getWritableDatabase();
		// INSERT OR REPLACE creates row 1 on the first save and overwrites it afterwards.
		db.execSQL("INSERT OR REPLACE INTO player(ID, gems) VALUES(1, ?)", new Object[] { gems });
		db.close();
	}
}
