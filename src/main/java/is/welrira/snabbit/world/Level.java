/*
 * Models one playable level, built from a levels table row, from a level JSON object, or from a
 * JSON list of sections. Each path ends with an ITrack that the game reads rows from. Static
 * levels parse a grid and optional timers into a StaticTrack; dynamic levels build TrackSections
 * into a DynamicTrack. updateNextAndPrevLevel links levels into a chain. After each run,
 * updateWithRun folds the results into cumulative stats, may report a Giftiz mission, and writes
 * the stats back to the levels table by identifier.
 */
package is.welrira.snabbit.world;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.purplebrain.giftiz.sdk.GiftizSDK;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.ui.LevelButton;
import is.welrira.snabbit.util.SRSQLOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A level in the levelpack
 * 
 * Keeps track of already played levels and their stats
 * Keeps track of star count and completion
 * 
 */
public class Level {
	private String sortKey;
	public String title;
	public String credits;
	public int index;
	private String levelPackID;
	public boolean completed;
	private String name;

	private LevelPack levelPack;
	private LevelButton levelButton;

	public Level nextLevel;
	public Level previousLevel;

	/*
	 * Stats
	 */
	private String identifier;
	public int roundsPlayed;
	public int stars;
	public int alltimeHighscore;
	public float accumulatedTime;
	public int accumulatedGems;
	public int accumulatedCrush;
	public int accumulatedSteps;
	public int accumulatedTurns;
	public long accumulatedScore;
	public int averageScore;

	/*
	 * Dynamic level properties
	 */
	public int missionsToUnlock;


	/*
	 * Static level fields
	 */

	private String levelData;
	private String levelDataMD5;
	public ITrack track;
	private int width;
	// This is the grid data that the level encompasses
	// They correspond to tile ints of the trackrows
	private String gridData = "";

	public String uid;
	public TrackSection[] sections;

	// Static level
	public Level(Cursor dbres, LevelPack levelPack, int index) throws JSONException {
		// Index both selects the cursor row and becomes the level's position. Only completed,
		// stars and highscore are read from the stats columns, so the other accumulated stats
		// start at zero in memory.
		Log.d("SnakeRace", "Level " + index + " being read from db");
		this.index = index;
		this.levelPack = levelPack;
		dbres.moveToPosition(index);
		sortKey = dbres.getString(dbres.getColumnIndex("sortKey"));
		title = dbres.getString(dbres.getColumnIndex("title"));
		credits = dbres.getString(dbres.getColumnIndex("credits"));

		levelPackID = dbres.getString(dbres.getColumnIndex("levelPack"));
		completed = dbres.getInt(dbres.getColumnIndex("completed")) != 0;
		identifier = dbres.getString(dbres.getColumnIndex("identifier"));
		stars = dbres.getInt(dbres.getColumnIndex("stars"));

		alltimeHighscore = dbres.getInt(dbres.getColumnIndex("highscore"));

		levelData = dbres.getString(dbres.getColumnIndex("levelData"));
		levelDataMD5 = dbres.getString(dbres.getColumnIndex("levelDataMD5"));

		width = dbres.getInt(dbres.getColumnIndex("width"));

		JSONObject jsonObj = new JSONObject(levelData);
		name = jsonObj.optString("name");
		initTrack(jsonObj);
	}

	// New static levels
	public Level(JSONObject jsonObj, LevelPack levelPack, int index) throws JSONException {
		Log.d("Snabbit", "Loaded static level " + index + " from jsonObject");
		this.levelPack = levelPack;
		this.index = index;
		levelPackID = levelPack.identifier;
		identifier = jsonObj.getString("_id");
		credits = jsonObj.getString("credits");

		// This JSON carries no title, so the identifier is used. sortKey and levelDataMD5 stay
		// null, and addToDB stores them as null.
		title = identifier;

		width = jsonObj.getInt("width");

		levelData = jsonObj.toString();

		this.name = jsonObj.optString("name");
		initTrack(jsonObj);
	}

	// Dynamic level
	public Level(JSONObject jLevel, boolean repeat) throws JSONException {

		uid = jLevel.getString("id");
		width = jLevel.getInt("cols");

		JSONArray jSectionArray = jLevel.getJSONArray("sections");
		int len = jSectionArray.length();
		sections = new TrackSection[len];

		for (int i = 0; i < len; i++) {
			JSONObject jSection = jSectionArray.getJSONObject(i);
			// Sections are stored in reverse JSON order, so JSON [A, B, C] becomes [C, B, A] and
			// the last listed section is played first.
			sections[len - 1 - i] = new TrackSection(jSection, width);
		}
		track = new DynamicTrack(sections,repeat);
		// requires the missions array to be present
		jLevel.getJSONArray("missions");

		Log.d("Snabbit", "Dynamic level " + uid + " loaded from JSON");
	}

	private void initTrack(JSONObject jsonObj) throws JSONException {
		JSONObject gridObj;
		JSONObject timerObj;

		gridObj = jsonObj.getJSONObject("grid");
		gridData = gridObj.getString("data");
		// Timers are optional, but once "timers" is present its "data" object is required and
		// getJSONObject throws without it.
		timerObj = jsonObj.optJSONObject("timers");
		if (timerObj != null) {
			timerObj = timerObj.getJSONObject("data");
		}

		track = new StaticTrack(width, gridData);
		// An empty timers object adds nothing, so timers are added only when it has keys.
		if (timerObj != null && timerObj.length() > 0) {
			((StaticTrack) track).addTimers(timerObj);
		}
	}

	public void updateNextAndPrevLevel(Level[] levels, int i, Level prev) {
		this.previousLevel = prev;

		if (i < levels.length - 1) {
			this.nextLevel = levels[i + 1];
			// Recurses along the array, so calling it on levels[0] with a null prev links the
			// whole chain; the recursion depth equals the number of levels.
			this.nextLevel.updateNextAndPrevLevel(levels, i + 1, this);
		}

	}

	public String getImageName() {
		return identifier + ".png";
	}

	public int getWidth() {
		return width;
	}

	public void updateStatsFromDB() {

		SRSQLOpenHelper sql = new SRSQLOpenHelper(GameVars.activity);
		sql.getReadableDatabase();
	}

	public void addToDB() {

		// Because identifier is UNIQUE, INSERT OR IGNORE leaves an existing row and its stats
		// untouched. The eleven zeros initialise completed through accumulatedTime.
		String sql = "INSERT OR IGNORE INTO levels VALUES(NULL,?,?,?,?,?,0,0,0,0,0,0,0,0,0,0,0,?,?,?);";

		SRSQLOpenHelper sqlOpen = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = sqlOpen.getWritableDatabase();
		db.execSQL(sql, new Object[] { sortKey, identifier, title, credits, levelPackID, levelData, levelDataMD5, width });
		db.close();

	}

	public void updateWithRun(Run r) {
		// The star total is taken before this level's stars are raised, so the comparison below
		// can spot the run where the total first reaches GameVars.giftizMission.
		int oldStars = LevelController.getStoryStarCount();
		if (r.getScore() > alltimeHighscore) alltimeHighscore = r.getScore();
		// Stars and completed only ever grow: a weaker or failed run never lowers them.
		stars = Math.max(stars, r.getStars());
		accumulatedGems += r.gemsConsumed;
		accumulatedCrush += r.crush;
		accumulatedScore += r.getScore();
		accumulatedTurns += r.turns;
		accumulatedSteps += r.steps;
		completed = completed || r.succeeded;
		roundsPlayed += 1;
		/*
		 * Check for GIFTIZ MISSIONS
		 */

		// mission 0
		// Collect 15 stars story mode
		if (oldStars < GameVars.giftizMission && LevelController.getStoryStarCount() >= GameVars.giftizMission) {
			Log.d("Snabbit", "Giftiz mission complete!");
			GiftizSDK.missionComplete(GameVars.activity);
		}

		updateDB();
	}

	private void updateDB() {
		// The stats are written into the SQL text, and only the identifier is bound.
		// accumulatedTime is written as its integer part and two truncated hundredths, so 12.345
		// becomes 12.34.
		String sql = String
				.format("UPDATE levels SET accumulatedGems=%d, accumulatedTurns=%d, accumulatedCrush=%d,accumulatedSteps=%d,accumulatedScore=%d,averageScore=%d, roundsPlayed=%d, stars=%d, highscore=%d, accumulatedTime=%d.%02d, completed=%d WHERE identifier=?;",
						accumulatedGems, accumulatedTurns, accumulatedCrush, accumulatedSteps, accumulatedScore,
						averageScore, roundsPlayed, stars, alltimeHighscore, (int) accumulatedTime,
						(int) ((accumulatedTime - (int) accumulatedTime) * 100), (completed ? 1 : 0));

		SRSQLOpenHelper sqlOpen = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = sqlOpen.getWritableDatabase();
		Log.d("SnakeRace", "Updating level in db with sql: " + sql);
		// A fresh helper is opened and closed on every write; no connection is kept between
		// updates.
		db.execSQL(sql, new Object[] { identifier });
		db.close();
	}

	public void setLevelButton(LevelButton levelBtn) {
		levelButton = levelBtn;
	}

	public LevelPack getLevelPack() {
		return this.levelPack;
	}

	public String getCredits() {
		return this.credits;
	}

	public String getName() {
		return this.name;
	}
}
