/*
 * Exercises the voice-effect screen under Robolectric on a made clip. setUp shows the home screen,
 * points both JSRBRLWOE_Utils.video_path and the File_path extra at the clip, builds the effect
 * screen and takes its effect grid. Taps go through views made by the grid's adapter. Preview
 * state is read back from the player and the BASS channel it holds, and done is judged by the file
 * PlayVideo is then opened with.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceChangerTest {
    private JSRBRLWOE_Dubbing_Effect screen;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(JSRBRLWOE_MainActivity.class).setup();
        File video = Device.video("clip.mp4", 2);
        JSRBRLWOE_Utils.video_path = video.getPath();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), JSRBRLWOE_Dubbing_Effect.class)
                .putExtra("File_path", video.getPath());
        screen = Robolectric.buildActivity(JSRBRLWOE_Dubbing_Effect.class, in).setup().get();
        // Cleared so that waitForStart below sees only what done starts.
        shadowOf(screen).clearNextStartedActivities();
        grid = screen.findViewById(R.id.list_effects);
    }

    /**
     * Clicks a fresh cell view from the adapter rather than a grid item, so a tap acts only
     * because getView gives each cell its own click handling.
     */
    private void tap(int effect) {
        grid.getAdapter().getView(effect, null, grid).performClick();
    }

    @Test
    public void doneRendersTheEffectOntoTheVideo() throws Exception {
        ListAdapter effects = grid.getAdapter();
        assertEquals(12, effects.getCount());
        // Drawables are compared by the resource they were made from; cell 11, the last of the 12,
        // must show ic_grand_canyon.
        assertEquals(shadowOf(screen.getDrawable(R.drawable.ic_grand_canyon)).getCreatedFromResId(),
                shadowOf(effects.getView(11, null, grid).findViewById(R.id.img).getBackground()).getCreatedFromResId());
        // An effect is tapped first; without one, done only toasts, as the preview test shows.
        tap(10);
        screen.findViewById(R.id.done).performClick();
        Intent play = Device.waitForStart(screen);
        assertEquals(JSRBRLWOE_PlayVideo.class.getName(), play.getComponent().getClassName());
        File result = new File(play.getStringExtra("path"));
        File folder = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name) + "/Voice_Dub");
        assertEquals(folder, result.getParentFile());
        assertEquals("h264,video\nmp3,audio", Device.streams(result));
        assertEquals(2, Device.duration(result), 0.2);
    }

    @Test
    public void doneMakesTheFolderThatTheStartCouldNotMake() throws Exception {
        // The app folder is removed first, yet done must still leave a file at the path it passes
        // on.
        Device.run("rm", "-r", new File(Environment.getExternalStorageDirectory(), "Video Voice Dubbing").getPath());
        tap(0);
        screen.findViewById(R.id.done).performClick();
        assertTrue(new File(Device.waitForStart(screen).getStringExtra("path")).isFile());
    }

    @Test
    public void aTapPreviewsItsEffectAndASecondTapPauses() {
        screen.findViewById(R.id.done).performClick();
        assertEquals("First select sound", ShadowToast.getTextOfLatestToast());

        tap(0);
        JSRBRLWOE_Dubbing_MediaPlayer player = screen.bass_player;
        assertTrue(player.isPlaying());
        assertTrue(screen.effects_list.get(0).isPlaying());
        BASS.FloatValue pitch = new BASS.FloatValue();
        assertTrue(BASS.BASS_ChannelGetAttribute(player.mChanPlay, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitch));
        // The pitch set on the player's BASS channel must be exactly effect 0's pitch, with a
        // tolerance of 0.
        assertEquals(screen.effects_list.get(0).getPitch(), pitch.value, 0);
        assertTrue(pitch.value > 0);

        tap(0);
        assertFalse(player.isPlaying());
        assertFalse(screen.effects_list.get(0).isPlaying());
    }

    @Test
    public void unreadableEffectsGiveNoList() {
        // Input cut off after {effects gives null rather than an exception or an empty list.
        assertNull(new JSRBRLWOE_Dubbing_Get_Json().parsingListEffectObject("{effects"));
    }
}
