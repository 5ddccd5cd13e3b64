/*
 * Lets the user preview voice effects on an audio file and then dub the rendered audio onto a
 * video. onCreate reads the file path extra and the video duration, loads the effect list from the
 * effects.dat asset, starts the BASS device and builds a preview player, and tapping a grid cell
 * applies that effect to the preview. The done button renders the last tapped effect to audio1.mp3
 * with a second player in DBTask, stores that path in JSRBRLWOE_Utils.audio_path, then SaveTask
 * runs ffmpeg to mux it with JSRBRLWOE_Utils.video_path and opens the video player on success. The
 * progress dialog in pd is shown when SaveTask is constructed and dismissed by the ffmpeg
 * callbacks.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.un4seen.bass.BASS;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JSRBRLWOE_Dubbing_Effect extends Activity implements JSRBRLWOE_Dubbing_EffectAdapter.OnEffectListener {


    /**
     * Each item's playing flag drives the grid's look; every path that stops playback clears all
     * flags and then refreshes the adapter.
     */
    ArrayList<JSRBRLWOE_Dubbing_Modal_Effects> effects_list;

    JSRBRLWOE_Dubbing_EffectAdapter adapter;
    public static final String REGEX_SPECIAL_CHARACTER = "[^a-zA-Z0-9_]";
    /**
     * Preview player on get_file_path; save_player is a fresh player made for each save, so
     * rendering never changes the preview player's effect settings or position.
     */
    JSRBRLWOE_Dubbing_MediaPlayer bass_player;
    JSRBRLWOE_Dubbing_MediaPlayer save_player;
    /**
     * Last effect tapped, kept even after a second tap pauses it, so it stays selected for saving.
     */
    private JSRBRLWOE_Dubbing_Modal_Effects mEffectObject;
    String get_file_path;

    File parentFile;
    /**
     * Opened in onCreate and consumed and closed by readStringFromAsset; stays null if the asset
     * can't be opened.
     */
    InputStream is;
    BufferedReader reader;
    StringBuilder str_builder;
    String readLine;
    File mOutPutFile;

    RelativeLayout header;
    GridView lst_effects;
    ImageView back, done;
    TextView title;

    /**
     * Video duration in milliseconds from the metadata, used for both -t limits in make.
     */
    long timeInMillisec;
    private FFmpeg ffmpeg;
    String outputPath;
    SaveTask task;
    /**
     * Shared by SaveTask and the ffmpeg callbacks; DBTask keeps its own dialog in a field of the
     * same name.
     */
    ProgressDialog pd = null;

    /**
     * Shows its dialog in the instance initializer, that is on the thread that constructs it
     * (DBTask.onPostExecute), before any background work starts. doInBackground only starts ffmpeg
     * through make, so the dialog outlives the task and is closed by the ffmpeg handler.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        {
            pd = new ProgressDialog(JSRBRLWOE_Dubbing_Effect.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the static paths; audio_path has just been set by DBTask.onPostExecute to the
            // rendered file.
            make(JSRBRLWOE_Utils.video_path, JSRBRLWOE_Utils.audio_path);
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jsrbrlwoe_all_effects);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        title = findViewById(R.id.title);

        JSRBRLWOE_Utils.setFont(this, title);

        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        lst_effects = findViewById(R.id.list_effects);
        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareEffect();
            }
        });

        // Requires extras with a "File_path" string; an empty string is treated as no file.
        get_file_path = getIntent().getExtras().getString("File_path");
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(JSRBRLWOE_Utils.video_path);
            // extractMetadata returns null when the duration is unknown, so parseLong throws and
            // the outer catch shows "Can't read this video" and skips all effect setup.
            timeInMillisec = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            parentFile = new File(get_file_path).getParentFile();

            // If the asset can't be opened, is stays null, and building the reader in
            // readStringFromAsset throws, which lands in the same outer catch.
            try {
                is = getAssets().open("effects.dat");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Setup runs only when the path is non-empty and names an existing regular file;
            // otherwise the grid stays empty and bass_player null.
            if (!get_file_path.equals("")) {
                File inputFile = new File(get_file_path);
                if (inputFile.exists() && inputFile.isFile()) {
                    setUpInfo();
                } else {
                    Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Can't read this video", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
            }
        }


        header = findViewById(R.id.header);

        RelativeLayout.LayoutParams layoutParams;

        // Sizes are scaled from a 1080x1920 reference: the header is full width and 150/1920 of
        // the height (h = 2400 gives 187 px), and the buttons are squares of 84/1080 of the width
        // (w = 720 gives 56 px).
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        int nw = (w * 1080) / 1080;
        int nh = (h * 150) / 1920;
        layoutParams = new RelativeLayout.LayoutParams(nw, nh);
        header.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams((w * 84) / 1080, (w * 84) / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(10, 0, 0, 0);
        back.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams((w * 84) / 1080, (w * 84) / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, 10, 0);
        done.setLayoutParams(layoutParams);
    }

    private void deleteMainFile() {
        if (!get_file_path.equals("")) {
            try {
                new File(get_file_path).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the preview player, unloads the BASS plugins (handle 0 means all of them) and
        // frees the device, then clears the playing flags.
        super.onDestroy();
        onDestroyMedia();
    }

    private void onDestroyMedia() {
        try {
            if (bass_player != null)
                bass_player.releaseAudio();
            BASS.BASS_PluginFree(0);
            BASS.BASS_Free();
            if (effects_list != null && effects_list.size() > 0) {
                for (JSRBRLWOE_Dubbing_Modal_Effects item : effects_list) {
                    item.setPlaying(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On an empty or failed parse only a "null" toast is shown, leaving adapter and bass_player
     * null, so the done button does nothing.
     */
    private void setUpInfo() {

        JSRBRLWOE_Dubbing_Get_Json info = new JSRBRLWOE_Dubbing_Get_Json();
        effects_list = info.parsingListEffectObject(readStringFromAsset());
        if (effects_list != null && effects_list.size() > 0) {
            adapter = new JSRBRLWOE_Dubbing_EffectAdapter(JSRBRLWOE_Dubbing_Effect.this, effects_list);
            adapter.setOnEffectListener(this);
            lst_effects.setAdapter(adapter);
            // The BASS device and plugins are set up before createDBMedia creates the preview
            // player.
            onInitAudioDevice();
            createDBMedia();
        } else {
            Toast.makeText(getApplicationContext(), "null", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Guards against a second BASS_Init; it is set before the call and reset on failure, so a
     * later call can try again.
     */
    boolean isInit = false;

    public void onInitAudioDevice() {
        if (!isInit) {
            isInit = true;
            // Default output device (-1) at 44100 Hz.
            if (!BASS.BASS_Init(-1, 44100, 0)) {
                Exception e = new Exception("All_Effect_Activity Can't initialize device");
                e.printStackTrace();
                isInit = false;
                return;
            }
            // Plugins are loaded by full path from the app's native library directory.
            String lib = getApplicationInfo().nativeLibraryDir;
            try {
                BASS.BASS_PluginLoad(lib + "/libbass_fx.so", 0);
                BASS.BASS_PluginLoad(lib + "/libbassenc.so", 0);
                BASS.BASS_PluginLoad(lib + "/libbassmix.so", 0);
                BASS.BASS_PluginLoad(lib + "/libbasswv.so", 0);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void createDBMedia() {
        if (!get_file_path.equals("")) {
            bass_player = new JSRBRLWOE_Dubbing_MediaPlayer(this.get_file_path);
            bass_player.prepareAudio();
            // When the preview ends on its own, every flag is cleared so the grid shows no effect
            // as playing.
            bass_player.setOnDBMediaListener(new JSRBRLWOE_Dubbing_MediaPlayer.IDBMediaListener() {
                @Override
                public void onMediaCompletion() {
                    if (effects_list != null && effects_list.size() > 0) {
                        for (JSRBRLWOE_Dubbing_Modal_Effects item : effects_list) {
                            item.setPlaying(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onMediaError() {

                }
            });
        }

    }


    /**
     * Consumes the whole asset stream, adds "\n" after each line and closes it. An empty asset
     * yields "".
     */
    private String readStringFromAsset() {
        reader = new BufferedReader(new InputStreamReader(is));
        str_builder = new StringBuilder();
        while (true) {
            try {
                readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                str_builder.append(readLine).append("\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str_builder.toString();
    }

    /**
     * Looks up the MediaStore audio _ID whose DATA column equals the given file path; returns null
     * for null input, no match or any exception.
     */
    private String getIdFromContentUri(String uri) {
        if (uri == null) {
            return null;
        }
        try {
            String selection = MediaStore.Audio.Media.DATA + " = ?";
            String[] projection = {BaseColumns._ID};
            String[] selectionArgs = {uri};
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                cursor.close();
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pauses the preview and clears the flags first, then saves only if the player exists and an
     * effect has been tapped at least once.
     */
    public void onShareEffect() {
        if (this.bass_player != null) {
            resetStateAudio();
        }

        if (bass_player != null) {
            if (mEffectObject != null)
                saveEffect(mEffectObject);
            else
                Toast.makeText(getApplicationContext(), "First select sound", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always writes to the same audio1.mp3, deleted first so that a failed render leaves none. A
     * separate player renders it, so the preview player's state is not touched.
     */
    protected void saveEffect(JSRBRLWOE_Dubbing_Modal_Effects mEffectObject) {

        // External storage root; the same name is checked again in DBTask.onPostExecute.
        mOutPutFile = new File(Environment.getExternalStorageDirectory(), "audio1.mp3");
        mOutPutFile.delete();
        this.save_player = new JSRBRLWOE_Dubbing_MediaPlayer(get_file_path);

        DBTask task = new DBTask();
        task.addObj(mEffectObject);
        task.execute();
    }

    /**
     * addObj must be called before execute, because doInBackground reads EffectObject without a
     * null check.
     */
    public class DBTask extends AsyncTask<Void, Void, Void> {
        JSRBRLWOE_Dubbing_Modal_Effects EffectObject;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(JSRBRLWOE_Dubbing_Effect.this);
            pd.setMessage("loading...");
            pd.show();
        }

        public Object addObj(JSRBRLWOE_Dubbing_Modal_Effects EffectObject) {
            this.EffectObject = EffectObject;
            return EffectObject;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (save_player != null) {
                // If the player can't be prepared for saving, nothing is written, and
                // onPostExecute then finds no file and ends without starting SaveTask.
                if (save_player.initMediaToSave()) {
                    // Applies the same effect parameters as onPlayEffect, so the saved file
                    // matches the preview.
                    save_player.setReverse(EffectObject.isReverse());
                    save_player.setAudioPitch(EffectObject.getPitch());
                    save_player.setAudioRate(EffectObject.getRate());
                    save_player.setAudioReverb(EffectObject.getReverb());
                    save_player.setFlangerEffect(EffectObject.isFlanger());
                    save_player.setAudioEcho(EffectObject.isEcho());
                    save_player.setAudioEQ(EffectObject.getEq());
                    save_player.saveToFile(mOutPutFile.getAbsolutePath());
                    save_player.releaseAudio();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null)
                pd.dismiss();

            // The file's existence is the only success signal, which relies on saveEffect having
            // deleted any older copy.
            mOutPutFile = new File(Environment.getExternalStorageDirectory(), "audio1.mp3");
            if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                JSRBRLWOE_Utils.audio_path = mOutPutFile.getAbsolutePath();


                task = new SaveTask();
                task.execute();
            }
        }
    }

    /**
     * Acts as a toggle. Tapping A plays A; tapping B while A plays clears A's flag, applies B's
     * settings and restarts; tapping B again pauses.
     */
    @Override
    public void onPlayEffect(JSRBRLWOE_Dubbing_Modal_Effects mEffectObject) {
        boolean isPlaying = mEffectObject.isPlaying();

        this.mEffectObject = mEffectObject;

        if (isPlaying) {
            mEffectObject.setPlaying(false);
            if (this.bass_player != null)
                this.bass_player.pauseAudio();
        } else {
            if (effects_list != null && effects_list.size() > 0) {
                for (JSRBRLWOE_Dubbing_Modal_Effects item : effects_list) {
                    item.setPlaying(false);
                }
            }
            mEffectObject.setPlaying(true);
            if (bass_player != null) {
                this.bass_player.setReverse(mEffectObject.isReverse());
                this.bass_player.setAudioPitch(mEffectObject.getPitch());
                this.bass_player.setAudioRate(mEffectObject.getRate());
                this.bass_player.setAudioReverb(mEffectObject.getReverb());
                this.bass_player.setAudioEQ(mEffectObject.getEq());
                this.bass_player.setFlangerEffect(mEffectObject.isFlanger());
                this.bass_player.setAudioEcho(mEffectObject.isEcho());
                // The seek happens only while audio is playing: a switch restarts from the start,
                // or from the end for reverse effects, while a paused player resumes where it
                // stopped.
                if (this.bass_player.isPlaying()) {
                    if (!mEffectObject.isReverse())
                        this.bass_player.seekTo(0);
                    else
                        this.bass_player.seekTo(this.bass_player.getDuration());
                }
                this.bass_player.startAudio();
            }
        }
        // adapter is set whenever this runs, since only the adapter's click listener calls it.
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops the preview and resets the grid when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.bass_player != null) {
            resetStateAudio();
        }
    }

    private void resetStateAudio() {
        if (effects_list != null && effects_list.size() > 0) {
            for (JSRBRLWOE_Dubbing_Modal_Effects item : effects_list) {
                item.setPlaying(false);
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Pauses only when audio is actually playing.
        if (this.bass_player != null && this.bass_player.isPlaying()) {
            this.bass_player.pauseAudio();
        }
    }

    void make(String videoPath, String audioPath) {

        // Produces a compact local time stamp such as yyyyMMdd, a T, then HHmmss, giving each
        // output a distinct name down to the second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());

        // Output goes to <app_name>/<voice_dub> under external storage, created with its parents
        // if missing.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.voice_dub));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        outputPath = mediaStorageDir.getAbsolutePath() + "/video_" + timeStamp + ".mp4";
        Log.d("patthh", audioPath + "");
        // ffmpeg's -t takes seconds, the metadata duration is in milliseconds
        String cmd[] = new String[]{"-y", "-ss", "0.0", "-t", timeInMillisec / 1000.0 + "", "-i", videoPath, "-ss", "0", "-i", audioPath, "-map", "0:0", "-map", "1:0", "-c:a", "mp3", "-b:a", "256k", "-preset", "ultrafast", "-ss", "0", "-t", timeInMillisec / 1000.0 + "", outputPath};
        if (cmd.length != 0) {
            execFFmpegBinary(cmd);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success the activity finishes before opening the player with the path stored in outputPath.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // On failure the dialog is closed and the error is only logged; the user stays
                    // on this screen.
                    pd.dismiss();
                    Log.e(" FFMPEG Failed :", s);

                }
                @Override
                public void onSuccess(String s) {
                    pd.dismiss();
                    finish();
                    Intent videointent = new Intent(JSRBRLWOE_Dubbing_Effect.this, JSRBRLWOE_PlayVideo.class);
                    videointent.putExtra("path", outputPath);
                    startActivity(videointent);
                }
                @Override
                public void onProgress(String s) {
                    Log.e(" FFMPEG onProgress :", s);
                }
                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");
                }
                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }

    }


}
