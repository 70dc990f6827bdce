// Stand-in for html-textview (org.sufficientlysecure.htmltextview), which no registry serves:
// the Html.ImageGetter that takes an <img src="name"> as the name of a drawable resource of the
// app (else of Android) and returns it at its own size, or null when there is none.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class HtmlLocalImageGetter implements Html.ImageGetter {

    private final Context context;

    public HtmlLocalImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            id = resources.getIdentifier(source, "drawable", "android");
        }
        if (id == 0) {
            return null;
        }
        Drawable drawable = resources.getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
