/*
 * Supplies the eight fragments of the first-run pager. Each case creates a new fragment and passes
 * string and drawable resource ids under the keys titleId, subtitleId and imageId, which the
 * fragment reads in onCreateView. FragmentPagerAdapter calls getItem only when no fragment exists
 * yet for a position, so changes here show only on newly created pages.
 */
package de.velleren.connected.firstrunexp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.velleren.connected.R;

public class FirstRunExperiencePagerAdapter extends FragmentPagerAdapter {
    public FirstRunExperiencePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle args;
        // Positions 0 and 5 both get the end page, and positions 1 and 6 both get the start page.
        // The activity opens on 1, so the end page appears one step back and again after page 4.
        switch (position) {
            case 0:
            case 5:
                fragment = new FirstRunExperienceEndFragment();
                args = new Bundle();
                args.putInt("titleId", R.string.first_run_experience_fifth_page_title);
                args.putInt("imageId", R.drawable.fre_image_end);
                fragment.setArguments(args);
                break;
            case 1:
            case 6:
                fragment = new FirstRunExperienceStartFragment();
                args = new Bundle();
                args.putInt("titleId", R.string.first_run_experience_first_page_title);
                args.putInt("subtitleId", R.string.first_run_experience_first_page_subtitle);
                args.putInt("imageId", R.drawable.fre_image_start);
                fragment.setArguments(args);
                break;
            case 2:
                // The second page receives only a title, matching the single field its fragment
                // binds.
                fragment = new FirstRunExperienceSecondFragment();
                args = new Bundle();
                args.putInt("titleId", R.string.first_run_experience_second_page_title);
                fragment.setArguments(args);
                break;
            case 3:
                fragment = new FirstRunExperienceGenericFragment();
                args = new Bundle();
                args.putInt("titleId", R.string.first_run_experience_third_page_title);
                args.putInt("imageId", R.drawable.fre_image_page3);
                fragment.setArguments(args);
                break;

            case 4:
                fragment = new FirstRunExperienceGenericFragment();
                args = new Bundle();
                args.putInt("titleId", R.string.first_run_experience_fourth_page_title);
                args.putInt("imageId", R.drawable.fre_image_page4);
                fragment.setArguments(args);
                break;

            // Position 7, the last one getCount allows, falls through to here. It gets a generic
            // fragment with no arguments, which therefore keeps its layout's own title and image.
            case 8:
            default:
                fragment = new FirstRunExperienceGenericFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Eight pages, positions 0 to 7. The activity's offscreen limit of 8 keeps all of them
        // alive once created.
        return 8;
    }

}
