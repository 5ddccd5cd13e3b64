/*
 * Hosts four tabs over a ViewPager. Each tab is labelled from a string resource with underscores
 * turned into spaces, and the pager gets a JSRBRLWOE_PagerAdapter sized to the tab count. Two
 * listeners keep tabs and pages in step: a swipe selects the matching tab, and a tab tap moves the
 * pager. The header and back button are sized from the screen against a 1080 by 1920 reference.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class JSRBRLWOE_My_Work extends FragmentActivity {


    ImageView btnBack;

    RelativeLayout header;

    /**
     * Static, so it can be reached outside this activity. It is reassigned on each onCreate.
     */
    public static ViewPager viewPager;

    boolean chek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jsrbrlwoe_my__work);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        JSRBRLWOE_Utils.setFont(this, findViewById(R.id.txt_frame_title));

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tabs are added in the order that JSRBRLWOE_PagerAdapter.getItem maps positions 0 to 3,
        // so labels and fragments line up.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.voice_dub).replaceAll("_", " ")));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.audio_video_mixer).replaceAll("_", " ")));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mute_video).replaceAll("_", " ")));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.video_to_mp3).replaceAll("_", " ")));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        chek = getIntent().getBooleanExtra("chek", false);
        header = findViewById(R.id.header);

        final JSRBRLWOE_PagerAdapter adapter = new JSRBRLWOE_PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // A swipe selects the matching tab, and the listener below handles the other direction,
        // from a tab tap to the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The header is full width and 150/1920 of the screen height, which is 100 pixels on a
        // 1280-pixel-tall screen.
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        header.setLayoutParams(p2);


        // The back button is a square 84/1080 of the width, 56 pixels on a 720-pixel screen,
        // centred vertically with a 10-pixel left margin.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 84 / 1080,
                getResources().getDisplayMetrics().widthPixels * 84 / 1080);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        p.setMargins(10, 0, 0, 0);
        btnBack.setLayoutParams(p);




    }



}
