/*
 * Plays the device's part under Robolectric. It makes real media with the host's ffmpeg and
 * ffprobe, registers their durations with the shadow media retriever, and serves the MediaStore
 * rows behind picker Uris from a small provider. It also idles the main looper while background
 * work finishes. A file must go through video, audio or known before code reads its duration, and
 * through mediaStoreUri before its Uri is queried.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric: media made with ffmpeg on its storage, their durations as
 * the media framework reads them, the MediaStore rows behind content Uris, and waiting for work.
 */
public class Device {
    /**
     * Paths served by MediaStoreProvider, where a Uri's id is its path's index here; entries are
     * only added, so ids keep growing.
     */
    static final List<String> rows = new ArrayList<>();

    /** A video with a test picture and a tone, whose duration the media framework knows. */
    static File video(String name, int seconds) throws Exception {
        File file = media(name);
        // Makes a 160x120 test picture at 10 frames a second with a 440 Hz tone, in H.264 with a
        // keyframe every 5 frames, that is every half second; -v error limits output to errors.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libx264", "-g", "5",
                "-pix_fmt", "yuv420p", "-c:a", "aac", file.getPath());
        return known(file);
    }

    static File audio(String name, int seconds) throws Exception {
        File file = media(name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, file.getPath());
        return known(file);
    }

    private static File media(String name) {
        // mkdirs makes DCIM before ffmpeg writes there, and when the folder already exists it
        // changes nothing.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Gives the media framework the file's duration, by path and by file Uri. */
    static File known(File file) throws Exception {
        // Rounded milliseconds as text, so 1.0234 seconds gives 1023.
        String ms = String.valueOf(Math.round(duration(file) * 1000));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        // Registered under both keys because the shadow answers only for the data source it was
        // given, and callers may open the file by path or by Uri.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        return file;
    }

    /** The duration of the file's first stream, in seconds. */
    static double duration(File file) throws Exception {
        // csv=p=0 prints the bare value, such as 1.000000, which trim and parseDouble turn into
        // 1.0.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", "0", "-show_entries",
                "stream=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    /** "codec,type" of each stream, one a line. */
    static String streams(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,codec_type", "-of", "csv=p=0",
                file.getPath()).trim();
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Stderr is merged in and read fully before waitFor, so the process can't stall on a full
        // pipe and a failure carries the tool's message.
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            fail(String.join(" ", command) + ": " + output);
        }
        return output;
    }

    /** The MediaStore's content Uri of the file, as the system's picker answers. */
    static Uri mediaStoreUri(File file, Uri table) {
        rows.add(file.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The provider is registered for the MediaStore authority, and the id is the new row's
        // index, so the first file gets id 0.
        return ContentUris.withAppendedId(table, rows.size() - 1);
    }

    /** Idles the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks every 20 ms and fails after 90 seconds.
        for (long end = System.currentTimeMillis() + 90000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs tasks already posted to the main thread, such as callbacks from
            // background work.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent waitForStart(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Taking the intent removes it, so the next call waits for a newer start.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Ignores projection, selection and order, and answers one DATA row holding the path
            // at the Uri's id; an id never handed out throws from rows.get.
            cursor.addRow(new Object[]{rows.get((int) ContentUris.parseId(uri))});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
