/*
 * Runs the app's mute, video-to-MP3, audio-video-mixer and trimmer screens under Robolectric on a
 * video that Device makes afresh for each test, after the home screen is set up. open builds a
 * tool with the clip's path as an extra. done taps the tool's done button, waits for the activity
 * that starts, checks that it is PlayVideo and that its path lies in the expected folder of the
 * app-named directory on external storage, and returns that file. The tests judge that file by the
 * streams and durations Device reports.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mute video, video to MP3, the audio video mixer and the trimmer, each on a small made video. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private File video;

    private JSRBRLWOE_MainActivity home;

    @Before
    public void setUp() throws Exception {
        // The home screen is set up before each tool, as a device shows it first; the trimmer test
        // also uses it to start the trimmer.
        home = Robolectric.buildActivity(JSRBRLWOE_MainActivity.class).setup().get();
        video = Device.video("clip.mp4", 3);
    }

    /**
     * setup() takes the activity through create, start and resume, so the tool's views and any
     * request it makes on opening exist when this returns.
     */
    private <T extends Activity> T open(Class<T> tool, String extra) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), tool).putExtra(extra, video.getPath());
        return Robolectric.buildActivity(tool, in).setup().get();
    }

    /* Taps done and gives the file that PlayVideo is then opened with. */
    private File done(Activity tool, String folder) throws Exception {
        // Cleared so the intent read after the tap is the one the tap caused, not one the tool
        // started while opening.
        shadowOf(tool).clearNextStartedActivities();
        tool.findViewById(R.id.done).performClick();
        Intent play = Device.waitForStart(tool);
        assertEquals(JSRBRLWOE_PlayVideo.class.getName(), play.getComponent().getClassName());
        File result = new File(play.getStringExtra("path"));
        File app = new File(Environment.getExternalStorageDirectory(), tool.getString(R.string.app_name));
        // With folder empty, as the trimmer test passes it, new File(app, "") is app itself, so
        // the output must sit directly in the app directory.
        assertEquals(new File(app, folder), result.getParentFile());
        return result;
    }

    @Test
    public void muteVideoKeepsOnlyThePicture() throws Exception {
        File result = done(open(JSRBRLWOE_MuteVideo.class, "path"), "Mute_Video");
        assertTrue(result.getName().matches("video_\\d{8}T\\d{6}\\.mp4"));
        assertEquals("h264,video", Device.streams(result));
    }

    @Test
    public void muteVideoTakesAVideoWithoutADurationAndMakesItsFolder() throws Exception {
        // video now points at the copy, so open hands the tool unknown.mp4 instead of clip.mp4.
        video = Files.copy(video.toPath(), new File(video.getParent(), "unknown.mp4").toPath()).toFile();
        // As when the home screen ran before storage access was granted.
        Device.run("rm", "-r", new File(Environment.getExternalStorageDirectory(), "Video Voice Dubbing").getPath());
        assertEquals("h264,video", Device.streams(done(open(JSRBRLWOE_MuteVideo.class, "path"), "Mute_Video")));
    }

    @Test
    public void videoToMp3KeepsTheSound() throws Exception {
        File result = done(open(JSRBRLWOE_VideoToMp3.class, "path"), "Video_To_Mp3");
        assertTrue(result.getName().endsWith(".mp3"));
        assertEquals("mp3,audio", Device.streams(result));
        assertEquals(Device.duration(video), Device.duration(result), 0.2);
    }

    @Test
    public void mixerPutsTheChosenAudioOnThePicture() throws Exception {
        JSRBRLWOE_AudioVideoMixer mixer = open(JSRBRLWOE_AudioVideoMixer.class, "path");
        // Opening the mixer asks at once for an audio file; the request is kept so that its answer
        // can be delivered after the empty done below.
        ShadowActivity.IntentForResult ask = shadowOf(mixer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.getAction());
        assertEquals("audio/*", ask.intent.getType());
        shadowOf(mixer).clearNextStartedActivities();

        mixer.findViewById(R.id.done).performClick();
        assertEquals("First select audio", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mixer).getNextStartedActivity());

        // The picker answers with a MediaStore content Uri rather than a file Uri, so the song is
        // registered there first.
        Uri audio = Device.mediaStoreUri(Device.audio("song.mp3", 2), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        shadowOf(mixer).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(audio));
        File result = done(mixer, "Audio_Video_Mixer");
        assertEquals("h264,video\naac,audio", Device.streams(result));
        // The output follows the chosen audio's length of 2, within 0.4.
        assertEquals(2, Device.duration(result), 0.4);
    }

    @Test
    public void trimmerKeepsTheChosenPart() throws Exception {
        shadowOf(home).clearNextStartedActivities();
        // The home screen is handed a picked-video result directly, and the activity it starts
        // with it is then built as the trimmer.
        home.onActivityResult(456, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent trim = shadowOf(home).getNextStartedActivity();
        JSRBRLWOE_TrimmerActivity trimmer = Robolectric.buildActivity(JSRBRLWOE_TrimmerActivity.class, trim).setup().get();
        SeekBar start = trimmer.findViewById(R.id.seek_start), end = trimmer.findViewById(R.id.seek_end);
        assertTrue(end.isShown());
        // The end bar starts at the whole clip in milliseconds: the duration in seconds times
        // 1000, rounded.
        assertEquals(Math.round(Device.duration(video) * 1000), end.getProgress());

        start.setProgress(2000);
        end.setProgress(1000);
        trimmer.findViewById(R.id.done).performClick();
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trimmer).getNextStartedActivity());

        start.setProgress(1000);
        end.setProgress(2000);
        File result = done(trimmer, "");
        assertEquals(1, Device.duration(result), 0.3);
    }
}
