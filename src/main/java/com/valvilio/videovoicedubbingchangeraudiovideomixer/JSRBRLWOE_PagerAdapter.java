/*
 * Supplies a new fragment for each pager position, from voice dub through video to MP3.
 * FragmentStatePagerAdapter calls getItem only when it needs a fragment for a position. The page
 * count comes from the caller.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class JSRBRLWOE_PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public JSRBRLWOE_PagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new JSRBRLWOE_VoiceDubFrag();
            case 1:
                return new JSRBRLWOE_AudioVideoMixerFrag();
            case 2:
                return new JSRBRLWOE_MuteVideoFrag();
            case 3:
                return new JSRBRLWOE_VideoToMp3Frag();
            // Positions past 3 give null, so the count passed in must not exceed four.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
