/*
 * Main-menu card for one level pack showing its picture, stars taken out of stars available, total
 * score, and a lock overlay comparing the player's star count with the pack's requirement.
 * updateCardInfo runs when the card is built and whenever it becomes visible; within it
 * checkIfUnlocked writes isUnlocked onto the shared LevelPack, and showLevels reads that flag on
 * tap before opening the pack's level selection.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.R;
import is.welrira.snabbit.util.Utils;
import is.welrira.snabbit.world.LevelPack;
import is.welrira.snabbit.world.LevelPackType;

import java.io.IOException;
import java.io.InputStream;

public class LevelPackCard extends MainMenuItem
{
	private int		nr;
	private TextView	starText;
	private TextView	score;
	private LevelPack mLevelPack;
	/**
	 * Story pack pictures indexed by the card's nr, so pack 0 uses story_1; there are pictures for
	 * nr 0 to 2 only.
	 */
	private static int[] levelCardRes = new int[] {
		R.drawable.story_1,
		R.drawable.story_2,
		R.drawable.story_3,
	};

	private boolean	unlocked	= false;
		
	public LevelPackCard(Context context, LevelPack lp, int nr)
	{
		super(context);
		
		init(context, lp, nr, GameVars.activity.getLayoutInflater());
	}

	private void init(Context context, LevelPack lp, int nr, LayoutInflater inflater)
	{
		this.mLevelPack = lp;
		this.nr = nr;
		// Wraps its content and centers itself inside a FrameLayout parent.
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		
		View mainView = inflater.inflate(R.layout.level_pack_card, this, false);
		starText = (TextView) mainView.findViewById(R.id.starText);
		starText.setIncludeFontPadding(false);
		score = (TextView) mainView.findViewById(R.id.scoreText);
		score.setIncludeFontPadding(false);		
		
		Drawable d = null;
		InputStream in = null;
		try
		{
			// Story packs decode a raw resource picked by nr and community packs decode a bundled
			// asset; any other type leaves d null and the card shows no picture. An IOException
			// from opening or closing is rethrown unchecked.
			if(lp.getLevelPackType() == LevelPackType.Story)
				d = Drawable.createFromStream(in = GameVars.activity.getResources().openRawResource(levelCardRes[nr]), null);
			else if(lp.getLevelPackType() == LevelPackType.Community)
				d= Drawable.createFromStream(in = GameVars.activity.getAssets().open("community-friends.png"), null);
			if(in != null)
				in.close();
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	
		ImageView image = (ImageView) mainView.findViewById(R.id.level_pack_img);
		image.setImageDrawable(d);
		mainView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showLevels();
			}
		});
		
		addView(mainView);
		Utils.setPusabFont(starText, score);
		updateCardInfo();
	}

	private void showLevels()
	{
		// Taps on a locked pack do nothing; isUnlocked is only as current as the last
		// updateCardInfo call.
		if (mLevelPack.isUnlocked) {
			GameVars.activity.showStoryLevelSelect(mLevelPack);
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		
		if( visibility == View.VISIBLE )
			updateCardInfo();
	}

	public void updateCardInfo()
	{
		int totalStars = mLevelPack.getTotalStars();
		int takenStars = mLevelPack.getTakenStars();
		int totalScore = mLevelPack.getTotalScore();

		// Two spaces on each side of the slash, for example "7  /  30".
		starText.setText(takenStars + "  /  " + totalStars); 
		score.setText(totalScore + "");
		checkIfUnlocked();
	}
	private void checkIfUnlocked()
	{
		int totalConsumedStars = GameVars.player.getTotalStars();
		// With starsToUnlock 20, a player with 25 stars unlocks the pack and the overlay goes;
		// with 12 it stays locked and the overlay reads "12/20".
		mLevelPack.isUnlocked = mLevelPack.starsToUnlock <= totalConsumedStars;
		View lockGroup = findViewById(R.id.lock_layout);
		lockGroup.setVisibility(mLevelPack.isUnlocked  ? View.GONE : View.VISIBLE);
	
		if( !mLevelPack.isUnlocked )
		{			
			TextView lockStarText = (TextView) findViewById(R.id.lock_star_text);
			Utils.setPusabFont(lockStarText);			
			lockStarText.setText(totalConsumedStars+"/"+mLevelPack.starsToUnlock);
		}
	}

}
