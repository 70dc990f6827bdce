/*
 * Feeds a RecyclerView of FAQ sections from a list of ListPreference objects: every position but
 * the last shows a section title with its question rows, and the last shows a contact footer.
 * getItemViewType picks type 0 or 1 by position, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills it from the preference at the same index. The footer text
 * is a spannable with a clickable phone part that opens the dialer and a clickable mail part that
 * opens a mail chooser. The Activity in act supplies strings, the question rows' context and
 * intent starts, so it must be set before any bind.
 */
package de.velleren.connected.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

import java.util.ArrayList;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.MainViewHolder> {

    /**
     * Source of every row; its size is the item count, and the footer position also reads an
     * element from it.
     */
    private ArrayList<ListPreference> listOfQuestionsFromXml;
    /**
     * Overwritten on each bind, so these only ever hold the most recently bound holder and
     * preference.
     */
    private ViewHolderQuestion questionViewHolder;
    private ListPreference questionsList;
    Activity act;
    /**
     * Set once a footer has been bound.
     */
    private boolean isInit;

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Read before the type switch, so the footer's index must exist in the list as well.
        questionsList = listOfQuestionsFromXml.get(position);
      switch (holder.getItemViewType())
        {
            case 0:
                questionViewHolder = (ViewHolderQuestion) holder;
                questionViewHolder.textTitle.setText(questionsList.getTitle());
                // Holders are reused by the RecyclerView, so rows from a previously bound section
                // would otherwise stay in the layout.
                questionViewHolder.listQuestions.removeAllViews();
                // Entries and entry values are paired by index; each entry becomes the item's
                // first text and the matching value its second, so the values array must be at
                // least as long as the entries or the lookup throws.
                for (int i = 0; i < questionsList.getEntries().length; i++) {
                    CharSequence[] answers = questionsList.getEntries();
                    CharSequence[] question = questionsList.getEntryValues();
                        // Children are cleared above and appended here on every bind.
                        questionViewHolder.listQuestions.addView(new FAQQuestionItem(act, answers[i].toString(), question[i].toString()));

                }
                break;

            case 1:
                FooterViewHolder footerHolder = (FooterViewHolder) holder;

                // The content text set here is replaced by the spannable at the end of this case.
                footerHolder.faqFooterTitle.setText(act.getString(R.string.faq_contact_us_title));
                footerHolder.faqFooterContent.setText(act.getString(R.string.faq_contact_us_title));

                // The text is part 1, a space, then part 2; with a 10-character part 1 and a
                // 7-character part 2, indexOf gives 11 and the phone span covers 11 to 18.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(act.getString(R.string.faq_contact_us_text_part_1));
                ssb.append(" " + act.getString(R.string.faq_contact_us_text_part_2));
                String str1 = act.getString(R.string.faq_contact_us_text_part_2);
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        // A tel Uri with ACTION_DIAL opens the dialer with the number filled in;
                        // it does not place the call.
                        Uri uri = Uri.fromParts("tel", act.getString(R.string.faq_contact_us_text_part_2), null);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                        act.startActivity(callIntent);
                    }
                };
                // indexOf returns the first occurrence, so the span lands on whichever copy of
                // part 2's text appears earliest in the built string.
                int n = ssb.toString().indexOf(str1);
                int n1 = ssb.toString().indexOf(str1);
                int m1 = n1 + str1.length();
                // Exclusive bounds keep the text appended afterwards from widening the phone link.
                ssb.setSpan(clickSpan, n, m1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(" " + act.getString(R.string.faq_contact_us_text_part_3));
                ssb.append(" " + act.getString(R.string.faq_contact_us_text_part_4));
                str1 = act.getString(R.string.faq_contact_us_text_part_4);
                clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", act.getString(R.string.faq_contact_us_text_part_4), null));
                        // A chooser with no title lets the user pick a mail app for the mailto
                        // address.
                        act.startActivity(Intent.createChooser(mailIntent, null));
                    }
                };
                // The mail span is located the same way, in the text after parts 3 and 4 have been
                // appended.
                n = ssb.toString().indexOf(str1);
                n1 = ssb.toString().indexOf(str1);
                m1 = n1 + str1.length();
                ssb.setSpan(clickSpan, n, m1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the TextView does not pass touches on to the
                // ClickableSpans.
                footerHolder.faqFooterContent.setMovementMethod(LinkMovementMethod.getInstance());
                footerHolder.faqFooterContent.setText(ssb);

                isInit = true;
                break;

            default:
                // Any other view type gets the same footer content as type 1.
                FooterViewHolder footerHolder1 = (FooterViewHolder) holder;
                footerHolder1.faqFooterTitle.setText(act.getString(R.string.faq_contact_us_title));
                footerHolder1.faqFooterContent.setText(act.getString(R.string.faq_contact_us_title));

                SpannableStringBuilder ssb1 = new SpannableStringBuilder();
                ssb1.append(act.getString(R.string.faq_contact_us_text_part_1));
                ssb1.append(" " + act.getString(R.string.faq_contact_us_text_part_2));
                String str2 = act.getString(R.string.faq_contact_us_text_part_2);
                ClickableSpan clickSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Uri uri = Uri.fromParts("tel", act.getString(R.string.faq_contact_us_text_part_2), null);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                        act.startActivity(callIntent);
                    }
                };
                int n2 = ssb1.toString().indexOf(str2);
                int n1_2 = ssb1.toString().indexOf(str2);
                int m1_2 = n1_2 + str2.length();
                ssb1.setSpan(clickSpan1, n2, m1_2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb1.append(" " + act.getString(R.string.faq_contact_us_text_part_3));
                ssb1.append(" " + act.getString(R.string.faq_contact_us_text_part_4));
                str2 = act.getString(R.string.faq_contact_us_text_part_4);
                clickSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", act.getString(R.string.faq_contact_us_text_part_4), null));
                        act.startActivity(Intent.createChooser(mailIntent, null));
                    }
                };
                n2 = ssb1.toString().indexOf(str2);
                n1_2 = ssb1.toString().indexOf(str2);
                m1_2 = n1_2 + str2.length();
                ssb1.setSpan(clickSpan1, n2, m1_2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                footerHolder1.faqFooterContent.setMovementMethod(LinkMovementMethod.getInstance());
                footerHolder1.faqFooterContent.setText(ssb1);
                isInit = true;
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Includes the footer, which takes the last list element.
        return listOfQuestionsFromXml.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With five preferences, positions 0 to 3 return 0 and position 4 returns 1; with a single
        // preference, the only row is the footer.
        int ret = -1;
        // the last position holds the contact footer
        if  ( position < (listOfQuestionsFromXml.size() -1))
        {
            ret = 0;
        }
        else
         {
             ret = 1;
         }
        return ret;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1.
        MainViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
            {
                // Inflated with attachToRoot false because the RecyclerView attaches the view
                // itself.
                ViewGroup v = (ViewGroup) inflater.inflate(R.layout.list_item_faq, parent, false);
                vh = new ViewHolderQuestion(v);
                break;
            }
            case 1:
                {

                    ViewGroup v = (ViewGroup) inflater.inflate(R.layout.list_item_faq_footer, parent, false);
                    vh = new FooterViewHolder(v);
                    break;
                }
        }
        return vh;
    }

    /**
     * Common base so one adapter type can return either holder; the casts in onBindViewHolder rely
     * on each view type being paired with the holder created for it.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View v) {
            super(v);
        }


    }

    public class ViewHolderQuestion extends MainViewHolder{

        public TextView textTitle;
        public LinearLayout listQuestions;

        public ViewHolderQuestion(View view) {
            super(view);
            // Fills textTitle and listQuestions through the matching injector; the inflated layout
            // must contain both ids.
            ButterKnife.inject(this, view);
        }
    }

    public class FooterViewHolder extends MainViewHolder {
        public TextView faqFooterTitle;
        public TextView faqFooterContent;

        public FooterViewHolder(View v) {
            super(v);
            // Fills the footer title and content views from the footer layout through its
            // injector.
            ButterKnife.inject(this, v);
        }
    }
}
