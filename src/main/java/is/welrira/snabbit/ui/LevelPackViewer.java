/*
 * Fills one page of a level pack with rows of level buttons. When its height changes it measures
 * one sample button to see how many fit across and down, builds the rows for page index from
 * regular or community buttons, and posts a layout request so they appear. getNrOfLevelSlots
 * reports how many buttons one page holds.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import is.welrira.snabbit.world.Level;

public class LevelPackViewer extends LinearLayout
{
	public static final int MAIN_LEVELCARD = 1;

	// defaults, used until the viewer has a measured size
	private int				elementsInHeight	= 3;
	private int				elementsInWidth		= 10;

	private Context			context;
	private Level[]			levels;
	private int				index;
	private int				bgresource;
	/**
	 * Picks CommunityLevelButton over LevelButton; bgresource only reaches regular buttons.
	 */
	private boolean				community;
	
	public LevelPackViewer(Context context, Level[] levels, int index, boolean community)
	{
		super(context);
		
		this.community = community;
		this.levels = levels;
		this.index = index;
		this.context = context;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	public LevelPackViewer(Context context, Level[] levels, int index, int bgresource)
	{
		super(context);
		
		this.levels = levels;
		this.index = index;
		this.context = context;
		this.bgresource = bgresource;
		community = false;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	private void createButtons(int w, int h)
	{
		setLevelPack(levels, index, context);		
		removeAllViews();
		// Has to run before the loops, since it sets the row and column counts they use.
		measureLevelButton(levels, context, w, h);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		
		Log.d("Snabbit", "elemntsInHeight: "+elementsInHeight+" ElementsInWidth: "+elementsInWidth);
		
		// Page index covers rows index*elementsInHeight up to (index+1)*elementsInHeight, and
		// level numbers run i*elementsInWidth+j; with 5 across, 3 down and index 1 that is rows 3
		// to 5 and levels 15 to 29. Slots past the end of levels are skipped, so the last page can
		// have short or empty rows.
		for (int i = index * elementsInHeight; i < (index + 1) * elementsInHeight; i++)
		{
			// Create row
			if(community)
				Log.d("Snabbit", "i: "+i+" index: "+index);
			
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			for( int j = 0; j < elementsInWidth; j++ )
			{
				if( i*elementsInWidth+j >= levels.length )
				{
					continue;
				}
				
				// nr is the position in the whole levels array and is also the number a regular
				// button shows.
				int nr = i*elementsInWidth+j;	
				if( community )
				{
					CommunityLevelButton lvb = new CommunityLevelButton(context, levels[nr]);
					lvb.setClickable(true);
					rowLayout.addView(lvb);
				}
				else
				{
					LevelButton lb = new LevelButton(context, levels[nr], nr, bgresource);
					lb.setClickable(true);
					rowLayout.addView(lb);
				}
			}
			addView(rowLayout);
		}
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void measureLevelButton(Level[] levels, Context context, int w, int h)
	{
		// A zero size keeps the previous or default counts; a positive size reads levels[0], so
		// levels must not be empty then.
		if (w < 1 || h < 1)
			return;
		LevelButton lb;
		if( community )
			lb = new CommunityLevelButton(context, levels[0]);
		else
			lb = new LevelButton(context, levels[0], 0);

		// Plain pixel sizes carry the UNSPECIFIED mode as measure specs, so the button takes its
		// natural size; w 1000 with a 180-pixel button gives 5 across.
		lb.measure(w, h);
		elementsInWidth = (w / lb.getMeasuredWidth());
		elementsInHeight = (h/ lb.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{	
		// Only a height change rebuilds the grid; a change of width alone keeps the old buttons.
		if (h != oldh) {
			createButtons(w, h);
		}

		super.onSizeChanged(w, h, oldw, oldh);

		if (h != oldh) // lay out again so the newly added buttons are shown
		{
			// The Handler is made on the thread calling onSizeChanged, and posting runs
			// requestLayout after the current size pass has finished.
			Handler handler = new Handler();
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					requestLayout();
				}
			});
			
		}
	}

	public void setLevelPack(Level[] levels, int index, Context context)
	{
		this.levels = levels;
		this.index = index;
		this.context = context;
	}
	
	public int getNrOfLevelSlots()
	{
		// For example, 5 across and 3 down gives 15 slots.
		return elementsInHeight*elementsInWidth;
	}
}
