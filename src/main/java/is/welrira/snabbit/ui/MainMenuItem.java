package is.welrira.snabbit.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** A card of the level pack pager */
public class MainMenuItem extends FrameLayout {
	public MainMenuItem(Context context) {
		super(context);
	}
}
