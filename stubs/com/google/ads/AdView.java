// Plain stand-in for the AdMob ad view, written for this project: a grey "AD" placeholder, no network.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context pContext) {
		this(pContext, null);
	}

	public AdView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		setText("AD");
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}
}
