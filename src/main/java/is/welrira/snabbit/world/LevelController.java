package is.welrira.snabbit.world;

import android.content.Context;
import android.support.v4.view.ViewPager;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.R;
import is.welrira.snabbit.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The level packs: story packs and the survival level from the assets, community levels from the community server */
public class LevelController {
	/** The community level server; on this machine the stand-in in stubs/communityserver */
	public static String communityUrl = "http://localhost:8642/levels";

	public static LevelPack[] storyLevelPacks = new LevelPack[0];
	public static Level[] survivalLevelArray;
	public static LevelPack communityLevelPack;

	/** Stores the story levels in the database (kept progress stays) and reads the packs back */
	public static void load(Context context) throws IOException, JSONException {
		JSONArray packs = new JSONArray(readAsset(context, "levels/story.json"));
		LevelPack[] story = new LevelPack[packs.length()];
		for (int p = 0; p < story.length; p++) {
			JSONObject jPack = packs.getJSONObject(p);
			story[p] = new LevelPack(jPack.getString("identifier"), LevelPackType.Story, jPack.getInt("starsToUnlock"));
			JSONArray jLevels = jPack.getJSONArray("levels");
			for (int i = 0; i < jLevels.length(); i++)
				new Level(jLevels.getJSONObject(i), story[p], i).addToDB();
			story[p].loadLevels();
		}
		communityLevelPack = new LevelPack("community", LevelPackType.Community, 0);
		communityLevelPack.loadLevels();
		survivalLevelArray = new Level[] { new Level(new JSONObject(readAsset(context, "levels/survival.json")), true) };
		storyLevelPacks = story;
	}

	public static int getStoryStarCount() {
		int stars = 0;
		for (LevelPack lp : storyLevelPacks)
			stars += lp.getTakenStars();
		return stars;
	}

	/** Fetches the community levels, stores the new ones and reloads the community pack */
	public static void refreshCommunityLevelPacks() throws ClientProtocolException, IOException, JSONException {
		JSONArray jLevels = new JSONArray(Utils.executeHttpGet(communityUrl));
		for (int i = 0; i < jLevels.length(); i++)
			new Level(jLevels.getJSONObject(i), communityLevelPack, i).addToDB();
		communityLevelPack.levels = null;
		communityLevelPack.loadLevels();
		GameVars.activity.runOnUiThread(new Runnable() {
			public void run() {
				ViewPager pager = (ViewPager) GameVars.activity.findViewById(R.id.levelViewPager);
				if (pager != null)
					pager.getAdapter().notifyDataSetChanged();
			}
		});
	}

	private static String readAsset(Context context, String file) throws IOException {
		InputStream in = context.getAssets().open(file);
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
