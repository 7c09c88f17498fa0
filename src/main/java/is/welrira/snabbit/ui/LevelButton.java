/*
 * Tile for one story level that shows its 1-based number, all-time high score, stars and cleared
 * mark, or a lock while the level before it is not completed. refreshData reads the Level again
 * each time the view becomes visible, and onTouchEvent starts the level on a down-then-up touch
 * only while it is unlocked. Subclasses share the score, star and touch fields.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import is.welrira.snabbit.Game;
import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.R;
import is.welrira.snabbit.util.Utils;
import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.LevelPack;

public class LevelButton extends LinearLayout
{
	protected Level mLevel;

	protected TextView score;

	protected TextView cleared;

	protected ImageView[] starImages = new ImageView[3];

	private int nr;

	private TextView number;

	private ImageView lock;

	private boolean unlocked=true;

	/**
	 * Inflates nothing and leaves the view fields null, so a caller of this constructor has to run
	 * an init of its own, as CommunityLevelButton does.
	 */
	public LevelButton(Context context)
	{
		super(context);
	}	
	
	public LevelButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// With no level, refreshData returns at once, so the number text stays as the layout has
		// it; -1 keeps the layout's background.
		init(context, null, 2, -1);
	}

	public LevelButton(Context context, Level mLevel, int nr, int bgresource)
	{
		super(context);

		init(context, mLevel, nr, bgresource);
	}
	
	public LevelButton(Context context, Level mLevel, int nr)
	{
		// -1 leaves the layout's background, since init only swaps it for a value above zero.
		this(context, mLevel, nr, -1);
	}	

	protected void init(Context context, Level level, int nr, int bgresource)
	{
		this.mLevel = level;
		if (level != null)
			level.setLevelButton(this);
		this.nr = nr;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setClickable(true);
		this.setFocusable(true);
		
		View root = LayoutInflater.from(context).inflate(R.layout.level_button, this, true);
		
		number = (TextView) root.findViewById(R.id.levelNr);
		number.setIncludeFontPadding(false);
		score = (TextView) root.findViewById(R.id.score);
		score.setIncludeFontPadding(false);
		cleared = (TextView) root.findViewById(R.id.clearedText);
		cleared.setIncludeFontPadding(false);
		starImages[0] = (ImageView) root.findViewById(R.id.star1);
		starImages[1] = (ImageView) root.findViewById(R.id.star2);
		starImages[2] = (ImageView) root.findViewById(R.id.star3);
		lock = (ImageView) root.findViewById(R.id.lock);
		
		Utils.setPusabFont(number, score, cleared);
		if( bgresource > 0 )
		{
			ImageView bgimg = (ImageView) findViewById(R.id.levelbuttonbg);
			bgimg.setImageResource(bgresource);
		}
		refreshData();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		
		// Refreshing on each show lets scores, stars and the lock reflect games played since the
		// tile was last visible.
		if( visibility == View.VISIBLE )
			refreshData();
	}

	public void refreshData()
	{
		if (mLevel == null)
			return;
		LevelPack lp = mLevel.getLevelPack();
		if (lp != null) {
			// load the pack so the completion state of the levels is known
			mLevel.getLevelPack().loadLevels();

			// A level is open if it is completed, is first in its pack, or the level before it is
			// completed; for index 3 that is levels[2].completed, so levels must be ordered by
			// index.
			if (mLevel.completed || mLevel.index == 0 || lp.levels[mLevel.index - 1].completed)
				setUnlocked(true);
			else
				setUnlocked(false);
		}
		
		// nr counts from zero, so nr 0 shows "1".
		number.setText(""+(nr + 1));
		score.setText(mLevel.alltimeHighscore+"");
		// These run after setUnlocked, so the visibility of the score, stars and cleared mark set
		// here replaces what setUnlocked gave them.
		score.setVisibility( mLevel.alltimeHighscore <= 0 ? View.INVISIBLE : View.VISIBLE );
		for (int i = 0; i < starImages.length; i++) {
			if( mLevel.stars > i )
				starImages[i].setVisibility(View.VISIBLE);
			else
				starImages[i].setVisibility(View.INVISIBLE);
		}
		cleared.setVisibility( mLevel.completed ? View.VISIBLE : View.INVISIBLE );
		
		invalidate();
	}
	
	/**
	 * The flag stored here gates onTouchEvent; locked hides the texts and stars with GONE and
	 * shows only the lock.
	 */
	protected void setUnlocked(boolean unlocked)
	{
		this.unlocked = unlocked;
		
		number.setVisibility( unlocked ? View.VISIBLE : View.GONE );
		cleared.setVisibility( unlocked ? View.VISIBLE : View.GONE );
		score.setVisibility( unlocked ? View.VISIBLE : View.GONE );
		
		for(ImageView view:starImages)
			view.setVisibility( unlocked ? View.VISIBLE : View.GONE );
		
		lock.setVisibility( unlocked ? View.GONE : View.VISIBLE );
	}
	
	/**
	 * Set on ACTION_DOWN and cleared when a level starts on ACTION_UP; subclasses use the same
	 * flag.
	 */
	protected boolean fingerDown;

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// A locked tile ignores touches but still returns true, so the events stop here.
		if(unlocked)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				fingerDown = true;
			else if (event.getAction() == MotionEvent.ACTION_UP)
				if (fingerDown) 
				{
					fingerDown = false;
					GameVars.activity.hideMenu();
					Game.currentGame.play(mLevel);
				}
		}
		
		return true;
	}

}
