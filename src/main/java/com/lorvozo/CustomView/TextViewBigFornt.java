/*
 * TextView subclass inflated from XML that loads fonts/Thrones.ttf from the app's assets and sets
 * it as its typeface during construction.
 */
package com.lorvozo.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewBigFornt extends TextView
{
    Context context;
    String TAG = this.getClass().getName();
    String ttfName;

    public TextViewBigFornt(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        // The font is loaded and set once per XML attribute, so a tag with no attributes keeps the
        // default font, and a missing asset file makes createFromAsset throw.
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++)
        {
            init();
        }
    }

    private void init()
    {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Thrones.ttf");
        setTypeface(tf);
    }

    @Override
    public void setTypeface(Typeface tf)
    {
        super.setTypeface(tf);
    }
}
