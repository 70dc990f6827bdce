// Stand-in for html-textview (org.sufficientlysecure.htmltextview), which no registry serves:
// the Html.TagHandler for the tags android.text.Html leaves out: lists (<ul>, <ol>, <li>, as
// bullet or numbered lines), <code> (monospace) and <strike>/<s>/<del> (struck through).
package org.sufficientlysecure.htmltextview;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

public class HtmlTagHandler implements Html.TagHandler {

    private final Deque<String> lists = new ArrayDeque<>();
    private final Deque<Integer> counters = new ArrayDeque<>();

    private static final class Code {
    }

    private static final class Strike {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Other tags pass through untouched here, though the library's handler also renders
        // tables.
        String name = tag.toLowerCase();
        if (name.equals("ul") || name.equals("ol")) {
            if (opening) {
                lists.push(name);
                counters.push(0);
            } else if (!lists.isEmpty()) {
                lists.pop();
                counters.pop();
                newLine(output);
            }
        } else if (name.equals("li")) {
            if (opening) {
                newLine(output);
                StringBuilder indent = new StringBuilder();
                // Nesting adds four literal spaces per level past the first and writes the bullet
                // or number as plain text, where the library indents and bullets items with margin
                // and bullet spans.
                for (int i = 1; i < lists.size(); i++) {
                    indent.append("    ");
                }
                if ("ol".equals(lists.peek())) {
                    int number = counters.pop() + 1;
                    counters.push(number);
                    output.append(indent).append(String.valueOf(number)).append(". ");
                } else {
                    output.append(indent).append("\u2022 ");
                }
            } else {
                newLine(output);
            }
        } else if (name.equals("code")) {
            span(opening, output, opening ? new Code() : null, Code.class, new TypefaceSpan("monospace"));
        } else if (name.equals("strike") || name.equals("s") || name.equals("del")) {
            span(opening, output, opening ? new Strike() : null, Strike.class, new StrikethroughSpan());
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }

    /** Marks where a tag opens, then on closing puts the style over the text since the mark. */
    private static void span(boolean opening, Editable output, Object newMark, Class<?> kind, Object style) {
        int length = output.length();
        if (opening) {
            output.setSpan(newMark, length, length, Spannable.SPAN_MARK_MARK);
            return;
        }
        Object[] marks = output.getSpans(0, length, kind);
        if (marks.length == 0) {
            return;
        }
        Object mark = marks[marks.length - 1];
        int start = output.getSpanStart(mark);
        output.removeSpan(mark);
        if (start != length) {
            output.setSpan(style, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
