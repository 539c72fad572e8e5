/*
 * TextView subclass for XML layouts that keeps the platform typeface, because its init hook is
 * empty and setTypeface only forwards to TextView.
 */
package com.lorvozo.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewNormal extends TextView
{
    Context context;
    String TAG = this.getClass().getName();
    String ttfName;

    public MyTextViewNormal(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        // init runs once for each attribute on the XML tag, which has no effect here because init
        // does nothing.
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++)
        {
            init();
        }
    }

    private void init()
    {
    }

    @Override
    public void setTypeface(Typeface tf)
    {
        super.setTypeface(tf);
    }
}
