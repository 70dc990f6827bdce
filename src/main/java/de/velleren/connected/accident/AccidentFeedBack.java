/*
 * Runs a five-step accident guide in one activity. A content container holds one fragment per
 * step, and a header shows the progress. bindSubFragment creates a step's fragment when it is
 * first needed, shows it, hides the rest, and repaints the header through showHeaderShaft. Each
 * step fragment gets the shared fragmentManager and handler. A fragment posts message codes 0–4 to
 * switch to that step, or 5 to close the activity. fragmentManager and fList are set in onCreate
 * before the first bindSubFragment call.
 */
package de.velleren.connected.accident;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

import java.util.ArrayList;
import java.util.List;

public class AccidentFeedBack extends BaseActivity {

    /**
     * Step icons in order, set by the view injector; showHeaderShaft switches each one between
     * inactive, active and done images.
     */
    ImageView accidentImg1;
    ImageView accidentImg2;
    ImageView accidentImg3;
    ImageView accidentImg4;
    ImageView accidentImg5;
    /**
     * Step titles; only the current step's title gets the active colour.
     */
    TextView textTitle1;
    TextView textTitle2;
    TextView textTitle3;
    TextView textTitle4;
    TextView textTitle5;
    /**
     * Connector segments between the icons, lit in pairs as steps advance. Reaching index 1 lights
     * linView1 and linView21, and index 4 lights all eight.
     */
    View linView1;
    View linView21;
    View linView22;
    View linView31;
    View linView32;
    View linView41;
    View linView42;
    View linView5;
    /**
     * Used for the step transactions and also handed to each step fragment, for example so
     * CallPoliceFragment can show its call dialog.
     */
    private FragmentManager fragmentManager;
    /**
     * Step fragments in creation order. The list index equals the step index only if each new step
     * comes right after the ones already created. Starting from only step 0, position 1 appends
     * CallPoliceFragment at index 1, and get(1) returns it.
     */
    private List<Fragment> fList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold layout_content for the step fragments and every header id the
        // injector requires.
        setContentView(R.layout.activity_accident_assist);
        fragmentManager = getSupportFragmentManager();
        fList = new ArrayList<>();
        // Always opens on the first step. fList starts empty here, so the StopCarFragment is
        // created and added now.
        bindSubFragment(0);

    }

    @Override
    protected int getLabel() {
        // Supplies the title string resource that BaseActivity asks for through getLabel.
        return R.string.title_activity_accident_assist;
    }

    /**
     * Makes the step at position visible and repaints the header. Codes 0–4 pick StopCar,
     * CallPolice, KeepScene, CallInsurance and WaitingProcess.
     */
    public void bindSubFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Negative positions are treated as the first step.
        if (position < 0) {
            position = 0;
        }
        // A fragment is created and added only on the first visit. Going back from index 2 to
        // index 1 reuses the existing fragment and only toggles visibility, so its view state is
        // kept.
        if (fList.size() < position + 1) {
            switch (position) {
                case 0:
                    fList.add(new StopCarFragment(fragmentManager, handler));
                    break;
                case 1:
                    fList.add(new CallPoliceFragment(fragmentManager, handler));
                    break;
                case 2:
                    fList.add(new KeepSceneFragment(fragmentManager, handler));
                    break;
                case 3:
                    fList.add(new CallInsuranceFragment(fragmentManager, handler));
                    break;
                case 4:
                    fList.add(new WaitingProcessFragment(fragmentManager, handler));
                    break;
            }

            // The add sits inside the creation branch, so each fragment enters the container
            // exactly once.
            transaction.add(R.id.layout_content, fList.get(position));
        }
        // Only the fragment of the current step stays visible
        for (int i = 0; i < fList.size(); i++) {
            if (i == position) {
                transaction.show(fList.get(i));
            } else {
                transaction.hide(fList.get(i));
            }
        }
        // commit schedules the transaction; the header is repainted right away without waiting for
        // it.
        transaction.commit();
        showHeaderShaft(position);
    }

    /**
     * Repaints the header for a step index. Icons before the step show the done image, the step's
     * icon is active and later ones are inactive. Only that step's title uses the active colour,
     * and connectors are lit up to the step. At index 2 the first two icons show done, icon 3 is
     * active, and linView1 through linView31 are lit.
     */
    protected void showHeaderShaft(int position) {
        switch (position) {
            // On the first step no connector is lit and nothing is marked done.
            case 0:
                accidentImg1.setImageResource(R.drawable.accident_step1_active);
                accidentImg2.setImageResource(R.drawable.accident_step2_inactive);
                accidentImg3.setImageResource(R.drawable.accident_step3_inactive);
                accidentImg4.setImageResource(R.drawable.accident_step4_inactive);
                accidentImg5.setImageResource(R.drawable.accident_step5_inactive);
                linView1.setBackgroundResource(R.drawable.line_inactive);
                linView21.setBackgroundResource(R.drawable.line_inactive);
                linView22.setBackgroundResource(R.drawable.line_inactive);
                linView31.setBackgroundResource(R.drawable.line_inactive);
                linView32.setBackgroundResource(R.drawable.line_inactive);
                linView41.setBackgroundResource(R.drawable.line_inactive);
                linView42.setBackgroundResource(R.drawable.line_inactive);
                linView5.setBackgroundResource(R.drawable.line_inactive);
                textTitle1.setTextColor(getResources().getColor(R.color.accident_step_title_active));
                textTitle2.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle3.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle4.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle5.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                break;

            case 1:
                accidentImg1.setImageResource(R.drawable.accident_step_done);
                accidentImg2.setImageResource(R.drawable.accident_step2_active);
                accidentImg3.setImageResource(R.drawable.accident_step3_inactive);
                accidentImg4.setImageResource(R.drawable.accident_step4_inactive);
                accidentImg5.setImageResource(R.drawable.accident_step5_inactive);
                linView1.setBackgroundResource(R.drawable.line_active);
                linView21.setBackgroundResource(R.drawable.line_active);
                linView22.setBackgroundResource(R.drawable.line_inactive);
                linView31.setBackgroundResource(R.drawable.line_inactive);
                linView32.setBackgroundResource(R.drawable.line_inactive);
                linView41.setBackgroundResource(R.drawable.line_inactive);
                linView42.setBackgroundResource(R.drawable.line_inactive);
                linView5.setBackgroundResource(R.drawable.line_inactive);
                textTitle1.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle2.setTextColor(getResources().getColor(R.color.accident_step_title_active));
                textTitle3.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle4.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle5.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                break;
            case 2:
                accidentImg1.setImageResource(R.drawable.accident_step_done);
                accidentImg2.setImageResource(R.drawable.accident_step_done);
                accidentImg3.setImageResource(R.drawable.accident_step3_active);
                accidentImg4.setImageResource(R.drawable.accident_step4_inactive);
                accidentImg5.setImageResource(R.drawable.accident_step5_inactive);
                linView1.setBackgroundResource(R.drawable.line_active);
                linView21.setBackgroundResource(R.drawable.line_active);
                linView22.setBackgroundResource(R.drawable.line_active);
                linView31.setBackgroundResource(R.drawable.line_active);
                linView32.setBackgroundResource(R.drawable.line_inactive);
                linView41.setBackgroundResource(R.drawable.line_inactive);
                linView42.setBackgroundResource(R.drawable.line_inactive);
                linView5.setBackgroundResource(R.drawable.line_inactive);
                textTitle1.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle2.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle3.setTextColor(getResources().getColor(R.color.accident_step_title_active));
                textTitle4.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle5.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                break;
            case 3:
                accidentImg1.setImageResource(R.drawable.accident_step_done);
                accidentImg2.setImageResource(R.drawable.accident_step_done);
                accidentImg3.setImageResource(R.drawable.accident_step_done);
                accidentImg4.setImageResource(R.drawable.accident_step4_active);
                accidentImg5.setImageResource(R.drawable.accident_step5_inactive);
                linView1.setBackgroundResource(R.drawable.line_active);
                linView21.setBackgroundResource(R.drawable.line_active);
                linView22.setBackgroundResource(R.drawable.line_active);
                linView31.setBackgroundResource(R.drawable.line_active);
                linView32.setBackgroundResource(R.drawable.line_active);
                linView41.setBackgroundResource(R.drawable.line_active);
                linView42.setBackgroundResource(R.drawable.line_inactive);
                linView5.setBackgroundResource(R.drawable.line_inactive);
                textTitle1.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle2.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle3.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle4.setTextColor(getResources().getColor(R.color.accident_step_title_active));
                textTitle5.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                break;
            // On the last step every earlier icon shows done and all eight connectors, including
            // linView5, are lit.
            case 4:
                accidentImg1.setImageResource(R.drawable.accident_step_done);
                accidentImg2.setImageResource(R.drawable.accident_step_done);
                accidentImg3.setImageResource(R.drawable.accident_step_done);
                accidentImg4.setImageResource(R.drawable.accident_step_done);
                accidentImg5.setImageResource(R.drawable.accident_step5_active);
                linView1.setBackgroundResource(R.drawable.line_active);
                linView21.setBackgroundResource(R.drawable.line_active);
                linView22.setBackgroundResource(R.drawable.line_active);
                linView31.setBackgroundResource(R.drawable.line_active);
                linView32.setBackgroundResource(R.drawable.line_active);
                linView41.setBackgroundResource(R.drawable.line_active);
                linView42.setBackgroundResource(R.drawable.line_active);
                linView5.setBackgroundResource(R.drawable.line_active);
                textTitle1.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle2.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle3.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle4.setTextColor(getResources().getColor(R.color.pager_indicator_page));
                textTitle5.setTextColor(getResources().getColor(R.color.accident_step_title_active));
                break;
            // Indexes outside 0–4 leave the header unchanged.
            default:
                break;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity. Step changes posted by the fragments therefore run there. This
     * anonymous class also keeps a reference to the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0–4 open the step with the same index, and 5 closes the activity; any other
            // code is ignored.
            switch (msg.what) {
                case 0:
                    bindSubFragment(0);
                    break;
                case 5:
                    AccidentFeedBack.this.finish();
                    break;
                case 4:
                    bindSubFragment(4);
                    break;
                case 3:
                    bindSubFragment(3);
                    break;
                case 2:
                    bindSubFragment(2);
                    break;
                case 1:
                    bindSubFragment(1);
                    break;
            }
        }
    };
}
