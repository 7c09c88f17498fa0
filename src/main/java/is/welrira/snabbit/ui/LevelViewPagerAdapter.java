/*
 * Feeds a ViewPager with pages of the current level pack, thirty levels a page, each page a
 * LevelPackViewer over the pack's whole level array and its page index. setLevelPack swaps the
 * pack, and because getItemPosition returns POSITION_NONE, the pager rebuilds every page.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import is.welrira.snabbit.world.LevelMode;
import is.welrira.snabbit.world.LevelPack;
import is.welrira.snabbit.world.LevelPackType;

/** The level select: pages of level buttons of one pack; a pack with no levels has no page */
public class LevelViewPagerAdapter extends PagerAdapter {
	private static final int LEVELS_A_PAGE = 30;

	private final Context context;
	private LevelPack levelPack;

	public LevelViewPagerAdapter(Context context, LevelMode mode, LevelPack levelPack) {
		this.context = context;
		this.levelPack = levelPack;
	}

	public void setLevelPack(LevelPack levelPack) {
		this.levelPack = levelPack;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// loadLevels reads the database only while levels is null, so after a refresh clears it
		// the count picks up the new levels.
		levelPack.loadLevels();
		// Ceiling division: 61 levels give (61 + 29) / 30 = 3 pages, and 0 levels give 0.
		return (levelPack.levels.length + LEVELS_A_PAGE - 1) / LEVELS_A_PAGE;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LevelPackViewer page = levelPack.getLevelPackType() == LevelPackType.Community
				? new LevelPackViewer(context, levelPack.levels, position, true)
				: new LevelPackViewer(context, levelPack.levels, position, -1);
		((ViewPager) collection).addView(page);
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Pages are made anew when the pack or its levels change */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
