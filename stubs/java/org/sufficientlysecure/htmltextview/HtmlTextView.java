/*
 * Stand-in for the html-textview library's HtmlTextView (not served by any registry): a TextView
 * that shows HTML as styled text (Html.fromHtml) with clickable links. Images are not loaded:
 * the app never asks for local drawables (the boolean), and the stand-in fetches no remote ones.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlFromString(String html, boolean useLocalDrawables) {
        setText(Html.fromHtml(html));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
