/*
 * Checks the My Work tabs under Robolectric: which result files each tab lists, in what order,
 * with what name and duration text, and that tapping a row plays it. Result files are just
 * zero-filled bytes. Their durations come from metadata registered with the shadow retriever.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    private File result(String folder, String name, int bytes, long ms) throws Exception {
        // The file is written into a folder that the home screen makes, so the home activity must
        // be set up first.
        File file = new File(Environment.getExternalStorageDirectory(), "Video Voice Dubbing/" + folder + "/" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("file://" + file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return file;
    }

    private ListView list(JSRBRLWOE_My_Work work, int tab) throws InterruptedException {
        // instantiateItem returns the tab's page fragment from the pager's adapter.
        Fragment page = (Fragment) JSRBRLWOE_My_Work.viewPager.getAdapter()
                .instantiateItem(JSRBRLWOE_My_Work.viewPager, tab);
        ListView list = page.getView().findViewById(R.id.lvImageList);
        // The adapter arrives later, so the test idles the looper until it is set.
        Device.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private String row(ListView list, int position) {
        // Builds a fresh row and joins its name and duration text with a space.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.file_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.duration)).getText();
    }

    @Test
    public void tabsListTheirFoldersNewestFirstAndATapPlays() throws Exception {
        Robolectric.buildActivity(JSRBRLWOE_MainActivity.class).setup();
        // 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05, and the 61000 ms mp3 shows as 00:01:01.
        File newer = result("Voice_Dub", "video_20261201T100000.mp4", 20000, 3725000);
        result("Voice_Dub", "video_20261130T100000.mp4", 20000, 5000);
        // This 10240-byte file is not among the two listed rows, while the 20000-byte ones are.
        result("Voice_Dub", "video_20261202T100000.mp4", 10240, 5000);
        result("Video_To_Mp3", "audio_20261201T100000.mp3", 12000, 61000);
        JSRBRLWOE_My_Work work = Robolectric.buildActivity(JSRBRLWOE_My_Work.class).setup().get();

        ListView voice = list(work, 0);
        TabLayout tabs = work.findViewById(R.id.tab_layout);
        assertEquals("Video To Mp3", tabs.getTabAt(3).getText());
        // Selecting tab 3 and idling lets the pager build that page before it is read.
        tabs.getTabAt(3).select();
        shadowOf(work.getMainLooper()).idle();
        ListView mp3 = list(work, 3);
        assertEquals(1, mp3.getAdapter().getCount());
        assertEquals("audio_20261201T100000.mp3 00:01:01", row(mp3, 0));
        assertEquals(2, voice.getAdapter().getCount());
        assertEquals("video_20261201T100000.mp4 01:02:05", row(voice, 0));
        // The 1201 file lists above the 1130 one although it was written first.
        assertEquals("video_20261130T100000.mp4 00:00:05", row(voice, 1));

        // Clears earlier starts so the tap's intent is the next one.
        shadowOf(work).clearNextStartedActivities();
        voice.getAdapter().getView(0, null, voice).performClick();
        Intent play = shadowOf(work).getNextStartedActivity();
        assertEquals(JSRBRLWOE_PlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("path"));
    }

    @Test
    public void aResultWithoutADurationIsStillListed() throws Exception {
        Robolectric.buildActivity(JSRBRLWOE_MainActivity.class).setup();
        File unread = new File(Environment.getExternalStorageDirectory(), "Video Voice Dubbing/Mute_Video/video_1.mp4");
        Files.write(unread.toPath(), new byte[12000]);
        JSRBRLWOE_My_Work work = Robolectric.buildActivity(JSRBRLWOE_My_Work.class).setup().get();
        ((TabLayout) work.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(work.getMainLooper()).idle();
        // With no metadata registered the row still appears, with its duration shown as 00:00:00;
        // tab 2 is Mute_Video.
        assertEquals("video_1.mp4 00:00:00", row(list(work, 2), 0));
    }
}
