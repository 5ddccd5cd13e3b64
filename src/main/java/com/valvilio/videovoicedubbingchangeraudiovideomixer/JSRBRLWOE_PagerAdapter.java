package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Creates each tab's fragment by position. Pages may be destroyed and recreated, so each fragment
 * has to rebuild its state in onCreateView.
 */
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
                JSRBRLWOE_VoiceDubFrag tab1 = new JSRBRLWOE_VoiceDubFrag();
                return tab1;
            case 1:
                JSRBRLWOE_AudioVideoMixerFrag tab2 = new JSRBRLWOE_AudioVideoMixerFrag();
                return tab2;
            case 2:
                JSRBRLWOE_MuteVideoFrag tab3 = new JSRBRLWOE_MuteVideoFrag();
                return tab3;
            case 3:
                JSRBRLWOE_VideoToMp3Frag tab4 = new JSRBRLWOE_VideoToMp3Frag();
                return tab4;
            // Any position past 3 returns null, so the tab count must stay at four or fewer.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
