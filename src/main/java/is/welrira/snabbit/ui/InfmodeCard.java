/*
 * Main-menu card that hides the menu and starts the first survival level when its inflated content
 * is tapped.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.view.View;

import is.welrira.snabbit.Game;
import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.R;
import is.welrira.snabbit.world.LevelController;

public class InfmodeCard extends MainMenuItem
{
	public InfmodeCard(Context context) 
	{
		super(context);
		// Inflated without attaching and then added, so the click listener below sits on the
		// inflated content itself.
		View mainView = GameVars.activity.getLayoutInflater().inflate(R.layout.infmode_card, this, false);
		addView(mainView);
		
		mainView.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				click();
			}
		});			
	}
	
	private void click()
	{
		GameVars.activity.hideMenu();
		Game.currentGame.play(LevelController.survivalLevelArray[0]);				
	}
	
}
