package de.velleren.connected.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.utils.WebViewClass;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FAQQuestionItem extends LinearLayout
{

    TextView textQuestion;
    TextView textAnswer;

    public FAQQuestionItem(final Context context, final String question, String answer)
    {
        super(context);
        // Inflating into this makes the layout's views children of the item, so injecting with
        // this as both target and source finds them.
        View.inflate(context, R.layout.list_item_faq_question, this);
        ButterKnife.inject(this, this);
        textAnswer.setText(answer);
        textQuestion.setText(question);

        Matcher mcMatcher = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+")
                .matcher(answer);

        // Each match rebuilds the spannable from the answer view's current text, so spans added by
        // earlier matches are copied along.
        while (mcMatcher.find()) {
            final String mail = mcMatcher.group();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(textAnswer.getText());
            String str1 = mcMatcher.group();
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mail, null));
                    context.startActivity(Intent.createChooser(mailIntent, null));
                }
            };
            int n = ssb.toString().indexOf(str1);
            int n1 = ssb.toString().indexOf(str1);
            int m1 = n1 + str1.length();
            ssb.setSpan(clickSpan, n, m1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textAnswer.setMovementMethod(LinkMovementMethod.getInstance());
            textAnswer.setText(ssb);

        }

        Matcher mcMatcher1 = Pattern.compile("[a-zA-Z0-9-.]+\\/[a-zA-Z0-9-.]+")
                .matcher(answer);

        while (mcMatcher1.find()) {
            // get the matching string

            final String www = mcMatcher1.group();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(textAnswer.getText());
            String str1 = mcMatcher1.group();
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                    context.startActivity(new Intent(context, WebViewClass.class).putExtra("url", "http://" + www));
                }
            };
            int n = ssb.toString().indexOf(str1);
            int n1 = ssb.toString().indexOf(str1);
            int m1 = n1 + str1.length();
            ssb.setSpan(clickSpan, n, m1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textAnswer.setMovementMethod(LinkMovementMethod.getInstance());
            textAnswer.setText(ssb);
        }

    }
}
