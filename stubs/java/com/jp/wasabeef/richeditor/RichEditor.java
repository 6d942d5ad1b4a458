/*
 * Stand-in for the richeditor-android library's RichEditor (not served by any registry; the app
 * imports it under com.jp.wasabeef). The HTML is kept in a Java field, so the editor works where
 * no JavaScript runs (Robolectric): setHtml sets it (this is how text is typed in a test), each
 * formatting call wraps the whole text in that format (bold, italic, strike-through and
 * underline switch off again when the text is wrapped in them already; colour and alignment
 * replace their earlier setting; indent adds a blockquote, outdent removes one), undo and redo
 * step through the earlier states, and every change tells the text change listener. The view
 * shows the HTML in an editable page; text typed there comes back through a JavaScript bridge.
 */
package com.jp.wasabeef.richeditor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private static final Pattern COLOR = Pattern.compile("^<font color=\"#[0-9a-f]{6}\">(.*)</font>$", Pattern.DOTALL);
    private static final Pattern ALIGN = Pattern.compile("^<div style=\"text-align:\\w+\">(.*)</div>$", Pattern.DOTALL);

    private String mHtml = "";
    private final List<String> mHistory = new ArrayList<String>();
    private int mHistoryIndex;
    private OnTextChangeListener mTextChangeListener;
    private int mEditorHeight;
    private int mPadding;
    private String mPlaceholder = "";

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHistory.add(mHtml);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onInput(final String html) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        change(html, false);
                    }
                });
            }
        }, "editor");
        showPage();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setEditorHeight(int px) {
        mEditorHeight = px;
        showPage();
    }

    public void setPadding(int px) {
        mPadding = px;
        showPage();
    }

    public void setPlaceholder(String placeholder) {
        mPlaceholder = placeholder;
        showPage();
    }

    public void setHtml(String html) {
        change(html == null ? "" : html, true);
    }

    public String getHtml() {
        return mHtml;
    }

    public void undo() {
        if (mHistoryIndex > 0) {
            mHistoryIndex--;
            show(mHistory.get(mHistoryIndex));
        }
    }

    public void redo() {
        if (mHistoryIndex < mHistory.size() - 1) {
            mHistoryIndex++;
            show(mHistory.get(mHistoryIndex));
        }
    }

    public void setBold() {
        toggle("b");
    }

    public void setItalic() {
        toggle("i");
    }

    public void setStrikeThrough() {
        toggle("strike");
    }

    public void setUnderline() {
        toggle("u");
    }

    public void setTextColor(int color) {
        Matcher m = COLOR.matcher(mHtml);
        String text = m.matches() ? m.group(1) : mHtml;
        change(String.format("<font color=\"#%06x\">%s</font>", color & 0xffffff, text), true);
    }

    public void setIndent() {
        change("<blockquote>" + mHtml + "</blockquote>", true);
    }

    public void setOutdent() {
        if (mHtml.startsWith("<blockquote>") && mHtml.endsWith("</blockquote>")) {
            change(mHtml.substring("<blockquote>".length(), mHtml.length() - "</blockquote>".length()), true);
        }
    }

    public void setAlignLeft() {
        align("left");
    }

    public void setAlignCenter() {
        align("center");
    }

    public void setAlignRight() {
        align("right");
    }

    private void toggle(String tag) {
        String open = "<" + tag + ">";
        String close = "</" + tag + ">";
        if (mHtml.startsWith(open) && mHtml.endsWith(close)) {
            change(mHtml.substring(open.length(), mHtml.length() - close.length()), true);
        } else {
            change(open + mHtml + close, true);
        }
    }

    private void align(String side) {
        Matcher m = ALIGN.matcher(mHtml);
        String text = m.matches() ? m.group(1) : mHtml;
        change("<div style=\"text-align:" + side + "\">" + text + "</div>", true);
    }

    /** A new state: kept for undo (dropping what could be redone) and told to the listener. */
    private void change(String html, boolean reload) {
        while (mHistory.size() > mHistoryIndex + 1) {
            mHistory.remove(mHistory.size() - 1);
        }
        mHistory.add(html);
        mHistoryIndex++;
        mHtml = html;
        if (reload) {
            showPage();
        }
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChange(html);
        }
    }

    private void show(String html) {
        mHtml = html;
        showPage();
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChange(html);
        }
    }

    private void showPage() {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>"
                + "body{margin:0;padding:" + mPadding + "px;min-height:" + mEditorHeight + "px}"
                + "body:empty:before{content:attr(placeholder);color:#999}</style></head>"
                + "<body contenteditable=\"true\" placeholder=\"" + TextUtils.htmlEncode(mPlaceholder) + "\""
                + " oninput=\"editor.onInput(document.body.innerHTML)\">" + mHtml + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
    }
}
