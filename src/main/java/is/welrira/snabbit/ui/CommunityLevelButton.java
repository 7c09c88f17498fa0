/*
 * Shows one community level as a tappable tile with its all-time high score, up to three stars, a
 * cleared mark, the credits and the level name, and starts that level when a touch that began on
 * the tile ends on it. It reuses the score, star and touch fields of LevelButton, but inflates its
 * own layout and never shows a lock.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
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

public class CommunityLevelButton extends LevelButton
{
	private TextView creditText, levelNameText;
	
	
	public CommunityLevelButton(Context context, Level level)
	{
		// The one-argument super constructor inflates nothing, so only the community layout from
		// init below ends up in this view.
		super(context);
		this.mLevel=level;
		init(context, level);
	}
	
	protected void init(Context context, Level level)
	{
		this.mLevel = level;
		// Registers this button with the level before the views are filled in.
		level.setLevelButton(this);		
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setClickable(true);
		this.setFocusable(true);
		
		View root = LayoutInflater.from(context).inflate(R.layout.community_level_button, this, true);
		
		score = (TextView) root.findViewById(R.id.score);
		score.setIncludeFontPadding(false);
		cleared = (TextView) root.findViewById(R.id.clearedText);
		cleared.setIncludeFontPadding(false);
		starImages[0] = (ImageView) root.findViewById(R.id.star1);
		starImages[1] = (ImageView) root.findViewById(R.id.star2);
		starImages[2] = (ImageView) root.findViewById(R.id.star3);
		creditText = (TextView) root.findViewById(R.id.credits);
		levelNameText = (TextView) root.findViewById(R.id.name);
		
		Utils.setPusabFont(score, cleared);
		refreshData();
	}	
	
	@Override
	public void refreshData()
	{
		score.setText(mLevel.alltimeHighscore+"");
		// INVISIBLE rather than GONE keeps the score's space, so tiles with and without a score
		// stay the same size.
		score.setVisibility( mLevel.alltimeHighscore <= 0 ? View.INVISIBLE : View.VISIBLE );
		for (int i = 0; i < starImages.length; i++) {
			// Star i shows when stars is above i, so a level with 2 stars shows star1 and star2
			// and hides star3.
			if( mLevel.stars > i )
				starImages[i].setVisibility(View.VISIBLE);
			else
				starImages[i].setVisibility(View.INVISIBLE);
		}		
		cleared.setVisibility( mLevel.completed ? View.VISIBLE : View.INVISIBLE );
		creditText.setText(mLevel.getCredits());
		levelNameText.setText(mLevel.getName());
		invalidate();
	}

	@Override
	protected void setUnlocked(boolean unlocked)
	{
		// community levels are never locked
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// A level starts only on an ACTION_UP that follows an ACTION_DOWN on this view, and
		// fingerDown is cleared first so one press starts it once. Returning true for every event
		// keeps the later ACTION_UP coming to this view.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			fingerDown=true;
		else if(event.getAction() == MotionEvent.ACTION_UP)
			if(fingerDown)
			{
				fingerDown=false;
				GameVars.activity.hideMenu();
				Game.currentGame.play(mLevel);
			}
		return true;
	}	
}
