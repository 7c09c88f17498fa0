/*
 * A named pack whose levels are read lazily from the levels table, ordered by ID, the first time
 * anything asks for them; each stats method calls loadLevels first. Setting levels to null makes
 * the next call read them again. After loading, the first level is asked to link the next and
 * previous levels across the array.
 */
package is.welrira.snabbit.world;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.util.SRSQLOpenHelper;

import org.json.JSONException;

/** A pack of levels; its levels and their progress come from the database */
public class LevelPack {
	public String identifier;
	public Level[] levels;
	public boolean isUnlocked;
	public int starsToUnlock;
	private LevelPackType type;

	public LevelPack(String identifier, LevelPackType type, int starsToUnlock) {
		this.identifier = identifier;
		this.type = type;
		this.starsToUnlock = starsToUnlock;
	}

	public LevelPackType getLevelPackType() {
		return type;
	}

	public int getTotalStars() {
		loadLevels();
		// Three stars a level: 12 levels give 36.
		return levels.length * 3;
	}

	public int getTakenStars() {
		loadLevels();
		int stars = 0;
		for (Level l : levels)
			stars += l.stars;
		return stars;
	}

	public int getTotalScore() {
		loadLevels();
		int score = 0;
		for (Level l : levels)
			score += l.alltimeHighscore;
		return score;
	}

	/** Reads the pack's levels in the order they were stored, once */
	public void loadLevels() {
		// An empty array also counts as loaded, so a pack with no rows is not queried again until
		// levels is cleared.
		if (levels != null)
			return;
		SQLiteDatabase db = new SRSQLOpenHelper(GameVars.activity).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM levels WHERE levelPack=? ORDER BY ID", new String[] { identifier });
		try {
			Level[] loaded = new Level[c.getCount()];
			for (int i = 0; i < loaded.length; i++)
				loaded[i] = new Level(c, this, i);
			if (loaded.length > 0)
				loaded[0].updateNextAndPrevLevel(loaded, 0, null);
			levels = loaded;
		} catch (JSONException e) {
			// A level that fails to parse becomes an unchecked exception, and the finally block
			// still closes the cursor and the database.
			throw new RuntimeException(e);
		} finally {
			c.close();
			db.close();
		}
	}
}
