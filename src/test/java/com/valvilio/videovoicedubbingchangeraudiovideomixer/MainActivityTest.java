/*
 * Drives the home screen under Robolectric: its folders and tiles, the share, rate, policy and
 * more-apps menu entries, and a tile's round trip through the video picker into a tool screen.
 * Each test gets a fresh, resumed home activity. Picker results are fed back by hand because
 * Robolectric runs no started activities.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test instance per method, so each test starts with a newly created and
     * resumed home.
     */
    private final JSRBRLWOE_MainActivity home = Robolectric.buildActivity(JSRBRLWOE_MainActivity.class).setup().get();

    @Test
    public void homeScreenMakesTheFoldersAndShowsTilesAndMenu() {
        File root = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.app_name));
        for (String folder : new String[]{"Voice_Dub", "Audio_Video_Mixer", "Mute_Video", "Video_To_Mp3"}) {
            assertTrue(folder, new File(root, folder).isDirectory());
        }
        for (int tile : new int[]{R.id.voice_changer, R.id.audio_mixer, R.id.video_mp3, R.id.mute_video, R.id.my_work}) {
            assertTrue(home.findViewById(tile).isShown());
        }
        // Runs work posted during setup before the toolbar menu is read.
        shadowOf(home.getMainLooper()).idle();
        Menu menu = ((Toolbar) home.findViewById(R.id.my_toolbar)).getMenu();
        for (int item : new int[]{R.id.share_app, R.id.rate_app, R.id.privacy, R.id.more_app}) {
            assertNotNull(menu.findItem(item));
        }
    }

    @Test
    public void menuItemsShareRateShowThePolicyAndOpenMoreApps() {
        ShadowActivity shadow = shadowOf(home);
        String pkg = home.getPackageName();
        shadow.clickMenuItem(R.id.share_app);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));

        shadow.clickMenuItem(R.id.rate_app);
        ShadowActivity.IntentForResult rate = shadow.getNextStartedActivityForResult();
        // Rating is started for a result with request code 115, on a market Uri naming this
        // package.
        assertEquals(115, rate.requestCode);
        assertEquals(Uri.parse("market://details?id=" + pkg), rate.intent.getData());

        shadow.clickMenuItem(R.id.privacy);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(JSBRLWOS_Privacy_policy.class.getName(), privacy.getComponent().getClassName());
        // Building the policy screen from the very intent checks that it opens and shows the
        // policy text.
        Activity policy = Robolectric.buildActivity(JSBRLWOS_Privacy_policy.class, privacy).setup().get();
        TextView text = policy.findViewById(R.id.policy);
        assertTrue(text.isShown());
        assertEquals(home.getString(R.string.privacy_policy_text), text.getText().toString());

        shadow.clickMenuItem(R.id.more_app);
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(home.getString(R.string.more_app)), more.getData());
    }

    @Test
    public void aTilePicksAVideoAndOpensItsTool() throws Exception {
        File video = Device.video("clip.mp4", 1);
        home.findViewById(R.id.voice_changer).performClick();
        // A tile starts the video selector for result code 123 instead of opening its tool at
        // once.
        ShadowActivity.IntentForResult select = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(123, select.requestCode);
        Activity picker = Robolectric.buildActivity(JSRBRLWOE_SelectVideoActivity.class, select.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker answers with a MediaStore content Uri, which the app must resolve back to a
        // file path through Device's provider.
        Uri picked = Device.mediaStoreUri(video, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The selector relays the answer and finishes at once.
        assertTrue(picker.isFinishing());

        // Robolectric runs nothing, so the selector's result is handed to home by hand.
        shadowOf(home).receiveResult(select.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent tool = shadowOf(home).getNextStartedActivity();
        // The voice changer tile leads to the dubbing screen, with the resolved path in File_path
        // and also kept in Utils.video_path.
        assertEquals(JSRBRLWOE_Dubbing_Effect.class.getName(), tool.getComponent().getClassName());
        assertEquals(video.getPath(), tool.getStringExtra("File_path"));
        assertEquals(video.getPath(), JSRBRLWOE_Utils.video_path);
    }
}
