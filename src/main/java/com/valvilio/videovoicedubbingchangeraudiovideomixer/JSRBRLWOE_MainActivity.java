/*
 * Home screen of the app: it asks for storage access, loads the ffmpeg binary, creates the output
 * folders under external storage and sizes its tiles as fractions of the screen. Each tool tile
 * stores its mode in the static no and starts the video picker with request 123. When the picker
 * returns, onActivityResult turns the Uri into a file path with getPath and opens the tool that no
 * names, passing the path as an extra. The my_work tile opens the saved-work screen directly, and
 * the options menu shares the app, rates it and links out.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

import life.knowledge4.videotrimmer.utils.FileUtils;

public class JSRBRLWOE_MainActivity extends AppCompatActivity {
    private Toolbar mTopToolbar;
    private FFmpeg ffmpeg;
    ImageView voice_changer, mute_video, video_mp3, audio_mixer, more_bg, my_work;
    /**
     * Extra key under which startTrimActivity hands the resolved path to the trimmer.
     */
    static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    /**
     * Both storage permissions are requested together on M and later.
     */
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Matched by the case in onRequestPermissionsResult, so the two must stay equal.
     */
    final int permsRequestCode = 200;
    /**
     * Set from each request-123 result; null when the query in getPath returns no cursor.
     */
    String selectedVideoPath;
    /**
     * Mode read by onActivityResult after a pick: 1 opens AudioVideoMixer, 2 MuteVideo, 3
     * VideoToMp3, 4 (voice_changer) Dubbing_Effect. It is static, so the last tile tapped decides
     * it for every instance.
     */
    public static int no=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jsrbrlwoe_main);
        mTopToolbar = findViewById(R.id.my_toolbar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTopToolbar.setTitle("");
        setSupportActionBar(mTopToolbar);
        // On M and later the request is asynchronous and answers in onRequestPermissionsResult.
        // That method loads the binary again if write access was granted. Before M the permissions
        // come with the install, and the binary is loaded here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(perms, permsRequestCode);
        } else {
            ffmpeg = FFmpeg.getInstance(getApplicationContext());
            loadFFMpegBinary();
        }
        // In both branches the instance is fetched and the load started here as well, so it begins
        // before the user has answered any permission prompt.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
        // The per-feature folders below are made with mkdir, which creates only the last level, so
        // this root must exist first.
        File root = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!root.exists())
            root.mkdir();
        File root_voice = new File(root.getAbsolutePath(), getString(R.string.voice_dub));
        if (!root_voice.exists())
            root_voice.mkdir();
        File root_mixer = new File(root.getAbsolutePath(), getString(R.string.audio_video_mixer));
        if (!root_mixer.exists())
            root_mixer.mkdir();
        File root_mute = new File(root.getAbsolutePath(), getString(R.string.mute_video));
        if (!root_mute.exists())
            root_mute.mkdir();
        File root_mp3 = new File(root.getAbsolutePath(), getString(R.string.video_to_mp3));
        if (!root_mp3.exists())
            root_mp3.mkdir();
        more_bg = findViewById(R.id.more_bg);
        // Sizes scale from a 1080x1920 design: width times 121/1080 and height times 143/1920,
        // with integer division after the multiply. On a 720x1280 screen that gives 720*121/1080 =
        // 80 px by 1280*143/1920 = 95 px.
        RelativeLayout.LayoutParams more_bg_params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 121) / 1080, ((getResources().getDisplayMetrics().heightPixels) * 143) / 1920);
        more_bg_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        more_bg_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        more_bg.setLayoutParams(more_bg_params);
        my_work = findViewById(R.id.my_work);
        // 801/1080 of the width by 300/1920 of the height, pinned bottom-center 20 px above the
        // edge; at 1080x1920 this is exactly 801 by 300 px.
        RelativeLayout.LayoutParams my_work_params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 801) / 1080, ((getResources().getDisplayMetrics().heightPixels) * 300) / 1920);
        my_work_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        my_work_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        my_work_params.setMargins(0, 0, 0, 20);
        my_work.setLayoutParams(my_work_params);
        my_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent in=new Intent(JSRBRLWOE_MainActivity.this,JSRBRLWOE_My_Work.class);
               startActivity(in);
            }
        });
        video_mp3 = findViewById(R.id.video_mp3);
        // Each of the four tool tiles is 450/1080 of the width by 300/1920 of the height, with a
        // 15 px margin on one side.
        LinearLayout.LayoutParams mp3_params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 450) / 1080, ((getResources().getDisplayMetrics().heightPixels) * 300) / 1920);
        mp3_params.setMargins(0, 0, 15, 0);
        video_mp3.setLayoutParams(mp3_params);
        video_mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no must be set before the picker starts, because onActivityResult reads it only
                // when the result arrives; 3 selects the video-to-MP3 tool.
                no=3;
                Intent in=new Intent(JSRBRLWOE_MainActivity.this,JSRBRLWOE_SelectVideoActivity.class);
                startActivityForResult(in, 123);
            }
        });
        voice_changer = findViewById(R.id.voice_changer);
        audio_mixer = findViewById(R.id.audio_mixer);
        LinearLayout.LayoutParams mixer_params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 450) / 1080, ((getResources().getDisplayMetrics().heightPixels) * 300) / 1920);
        mixer_params.setMargins(15, 0, 0, 0);
        audio_mixer.setLayoutParams(mixer_params);
        voice_changer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4 selects the dubbing screen, which also receives the path through
                // JSRBRLWOE_Utils.video_path.
                no=4;
                Intent in=new Intent(JSRBRLWOE_MainActivity.this,JSRBRLWOE_SelectVideoActivity.class);
                startActivityForResult(in, 123);
            }
        });
        LinearLayout.LayoutParams voice_params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 450) / 1080, ((getResources().getDisplayMetrics().heightPixels) * 300) / 1920);
        voice_params.setMargins(0, 0, 15, 0);
        voice_changer.setLayoutParams(voice_params);
        audio_mixer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no=1;
                Intent in=new Intent(JSRBRLWOE_MainActivity.this,JSRBRLWOE_SelectVideoActivity.class);
                startActivityForResult(in, 123);
            }
        });
        mute_video = findViewById(R.id.mute_video);
        LinearLayout.LayoutParams mute_params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 450) / 1080, ((getResources().getDisplayMetrics().heightPixels) * 300) / 1920);
        mute_params.setMargins(15, 0, 0, 0);
        mute_video.setLayoutParams(mute_params);
        mute_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no=2;
                Intent in=new Intent(JSRBRLWOE_MainActivity.this,JSRBRLWOE_SelectVideoActivity.class);
                startActivityForResult(in, 123);
            }
        });
    }
    /**
     * Starts the load with a handler whose failure callback does nothing, and swallows
     * FFmpegNotSupportedException, so the screen carries on either way.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new FFmpegLoadHandler());
        } catch (FFmpegNotSupportedException e) {
        }
    }

    class FFmpegLoadHandler extends LoadBinaryResponseHandler {

        @Override
        public void onFailure() {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permsRequestCode:
                // The granted state is read with checkSelfPermission rather than from
                // grantResults, and only write access is checked before loading.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ffmpeg = FFmpeg.getInstance(getApplicationContext());
                    loadFFMpegBinary();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items break out of the switch and still return the superclass result, so every
        // path ends in super.onOptionsItemSelected.
        switch (item.getItemId()) {
            case R.id.share_app:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The share text joins the app name with a store listing address built from this
                // package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "See " + getString(R.string.app_name) + " from - https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sendIntent, "Share Application"));
                break;
            case R.id.rate_app:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Result code 115 has no branch in onActivityResult, so returning from the store
                // does nothing here.
                startActivityForResult(gotoMarket, 115);
                break;
            case R.id.privacy:
                startActivity(new Intent(JSRBRLWOE_MainActivity.this, JSBRLWOS_Privacy_policy.class));
                break;
            case R.id.more_app:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_app))));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled picker does nothing; no keeps its value until the next tile tap overwrites
        // it.
        if (resultCode == RESULT_OK) {
            if (requestCode  == 123) {
                // getPath gives null only when the query returns no cursor, and then no tool
                // opens. A no outside 1 to 4 also opens nothing.
                selectedVideoPath = getPath(data.getData());
                if (selectedVideoPath != null) {
                    if(no==1)
                    {
                        Intent in = new Intent(this, JSRBRLWOE_AudioVideoMixer.class);
                        in.putExtra("path", selectedVideoPath);
                        startActivity(in);
                    }
                    else if(no==2)
                    {
                        Intent in = new Intent(this, JSRBRLWOE_MuteVideo.class);
                        in.putExtra("path", selectedVideoPath);
                        startActivity(in);
                    }
                    else if(no==3)
                    {
                        Intent in = new Intent(this, JSRBRLWOE_VideoToMp3.class);
                        in.putExtra("path", selectedVideoPath);
                        startActivity(in);
                    }
                    else if(no==4)
                    {
                        JSRBRLWOE_Utils.video_path = selectedVideoPath;
                        Intent in = new Intent(this, JSRBRLWOE_Dubbing_Effect.class);
                        // This tool reads the key File_path, while the other three read path.
                        in.putExtra("File_path", selectedVideoPath);
                        startActivity(in);
                    }
                }
            } else if (requestCode == 456) {
                // Request 456 passes the Uri unresolved; the trimmer's path comes from
                // FileUtils.getPath, not from getPath.
                startTrimActivity(data.getData());
            }
        }
    }
    private void startTrimActivity(@NonNull Uri uri) {
        Intent intent = new Intent(this, JSRBRLWOE_TrimmerActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, FileUtils.getPath(this, uri));
        startActivity(intent);
    }
    /**
     * Queries only the MediaStore _data column, whose name is the same for image, video and audio
     * rows, and returns the first row's value after closing the cursor. A null cursor gives null.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        } else return null;
    }
}
