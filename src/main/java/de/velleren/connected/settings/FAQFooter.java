/*
 * A LinearLayout carrying footer title and content text views that its injector fills.
 */
package de.velleren.connected.settings;

import android.widget.LinearLayout;
import android.widget.TextView;

public class FAQFooter extends LinearLayout
{

    TextView faqFooterTitle;
    TextView faqFooterContent;

    protected FAQFooter()
    {
        super(null);
    }
}
