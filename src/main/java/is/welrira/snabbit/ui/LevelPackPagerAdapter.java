/*
 * Supplies the pages of the main-menu pager: the survival card first, then one card per story
 * pack, then the community pack card. Every card is built once in the constructor and kept in
 * menuItems, and instantiateItem and destroyItem only add those same views to the pager and remove
 * them again.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import is.welrira.snabbit.world.LevelController;

public class LevelPackPagerAdapter extends PagerAdapter
{	
	private Context context;
	private MainMenuItem[] menuItems;
	private int storyLevelpacks;
	private MainMenuItem[] preCards;
	private MainMenuItem[] postCards;	
	
	public LevelPackPagerAdapter(Context context)
	{
		this.context = context;
		
		makePreCards();
		// Both card arrays must exist before menuItems is sized from their lengths.
		makePostCards();
		
		storyLevelpacks = LevelController.storyLevelPacks.length;
		menuItems = new MainMenuItem[storyLevelpacks+preCards.length+postCards.length];
		
		populateMenuItems();
	}
	
	private void makePreCards()
	{
		preCards = new MainMenuItem[]{
			new InfmodeCard(context)
		};
	}

	private void makePostCards()
	{
		postCards = new MainMenuItem[]{
			new LevelPackCard(context, LevelController.communityLevelPack, LevelController.storyLevelPacks.length)
		};
	}

	/**
	 * With 3 story packs the pages are 0 survival, 1 to 3 story and 4 community, 5 in all; calling
	 * this again builds new story cards but keeps the same pre and post cards.
	 */
	public void populateMenuItems()
	{
		for(int i=0; i<preCards.length; i++)
			menuItems[i] = preCards[i];
		for(int i=0; i<storyLevelpacks; i++)
			menuItems[preCards.length+i] = new LevelPackCard(context, LevelController.storyLevelPacks[i], i);
		for(int i=0; i<postCards.length; i++)
			menuItems[preCards.length+i+storyLevelpacks] = postCards[i];
	}
	
    @Override
    public Object instantiateItem(View collection, int position) 
    {
    	// A null slot means populateMenuItems left it empty; failing here names the index.
    	if (menuItems[position] == null)    		
    	{
			throw new RuntimeException("A null item in the menuItems array for levelPackCards! At index "+position);
    	}
    	MainMenuItem item = menuItems[position];
    	((ViewPager) collection).addView(item);
    	return item;
    }

	@Override
	public int getCount() 
	{
		return menuItems.length;
	}

	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		
    	((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public void finishUpdate(View container)
	{
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		// Each page object is the card view itself, so a view belongs to its page exactly when it
		// equals the object.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) 
	{
	}

	@Override
	public Parcelable saveState() 
	{
		return null;
	}

	@Override
	public void startUpdate(View container)
	{		
	}

	
}
