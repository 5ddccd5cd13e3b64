/*
 * Strips the audio from a picked video: the screen plays the file named by the path extra, and its
 * done button runs ffmpeg in the background to write a silent copy into the app's mute-video
 * folder. save starts SaveTask, whose constructor pauses playback and shows a blocking dialog. Its
 * doInBackground calls make, which builds the output path and command and hands them to
 * execFFmpegBinary. The ffmpeg callbacks dismiss that dialog and, on success, close this screen
 * and open the player on outputPath. The playback position is kept across pause and resume, and a
 * set of helpers map content, file and document Uris to file paths.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JSRBRLWOE_MuteVideo extends Activity {
    /**
     * Created by SaveTask's constructor and dismissed only by the ffmpeg callbacks in
     * execFFmpegBinary.
     */
    ProgressDialog pd = null;
    SaveTask task;
    VideoView video_view,mVideoView;
    ImageView back,done;
    RelativeLayout header;
    TextView title;
    File video;
    private FFmpeg ffmpeg;
    String path,aPath;
    long timeInMillisec;
    /**
     * Set in make before command is called, because command puts it as the last argument and
     * onSuccess passes it to the player.
     */
    String outputPath;
    /**
     * Saved in onPause and restored in onResume; 0 until the first pause.
     */
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every throwable from setup goes through rethrow, so the activity fails with the original
        // exception unchanged.
        try{
            super.onCreate(savedInstanceState);
        setContentView(R.layout.jsrbrlwoe_mute_video);
        title=findViewById(R.id.title);
        JSRBRLWOE_Utils.setFont(this,title);
            // Must name a local file: it feeds setVideoPath, Uri.fromFile and later the ffmpeg
            // input.
            path=getIntent().getStringExtra("path");
            mVideoView = findViewById(R.id.video_view);
            final MediaController mediaController = new MediaController(this);
            mVideoView.setVideoPath(path);
            mVideoView.setMediaController(mediaController);
            mVideoView.requestFocus();
            mVideoView.start();
        // Duration in milliseconds; a file without duration metadata gives null, kept as 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.fromFile(new File(path)));
        String time = retriever .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        timeInMillisec = time == null ? 0 : Long.parseLong( time );

        retriever.release();
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        done=findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
            header=findViewById(R.id.header);
        // The header is full width by 150/1920 of the height. The back button is a square whose
        // sides are both 84/1080 of the width, so it keeps its shape on any aspect ratio.
        RelativeLayout.LayoutParams header_params=new RelativeLayout.LayoutParams(((getResources().getDisplayMetrics().widthPixels*1080)/1080),((getResources().getDisplayMetrics().heightPixels*150)/1920));
        header.setLayoutParams(header_params);
        RelativeLayout.LayoutParams back_params=new RelativeLayout.LayoutParams(((getResources().getDisplayMetrics().widthPixels*84)/1080),((getResources().getDisplayMetrics().widthPixels*84)/1080));
        back_params.addRule(RelativeLayout.CENTER_VERTICAL);
        back_params.setMargins(10,0,0,0);
        back.setLayoutParams(back_params);
        // done is 610/1080 wide by 160/1920 tall and sits above the bottom by half its own height:
        // on a screen 1920 px tall it is 160 px tall with an 80 px margin.
        RelativeLayout.LayoutParams done_params=new RelativeLayout.LayoutParams(((getResources().getDisplayMetrics().widthPixels*610)/1080),((getResources().getDisplayMetrics().heightPixels*160)/1920));
        done_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        done_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        done_params.setMargins(0,0,0,(((getResources().getDisplayMetrics().heightPixels*160)/1920)/2));
        done.setLayoutParams(done_params);
        }
        catch (Throwable ex){
            // rethrow always throws, so this throw only satisfies the compiler.
            throw rethrow(ex);
        }
    }

    /* Runs make in the background behind a progress dialog. */
    void save() {
        task = new SaveTask();
        task.execute();
    }

    /* Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private class SaveTask extends AsyncTask<Void, Void, Void> {
    private String outputformat;
        String inputFileName;
        /**
         * Runs on the thread that creates the task, the UI thread when called from the done
         * button, so the dialog is shown before any background work starts.
         */
        public SaveTask() {
            mVideoView.pause();
            pd = new ProgressDialog(JSRBRLWOE_MuteVideo.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // onPostExecute is empty, so the dialog is closed only by the ffmpeg callbacks.
            make(path);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
    private void loadFFMpegBinary() {
    try {
        ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
            @Override
            public void onFailure() {
            }
        });
    } catch (FFmpegNotSupportedException e) {

    }
}

    void make(String path)
    {
        // Fetches the instance and starts loading the binary again on every save.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
        // The stamp is an eight-digit date, a literal T and a six-digit time. Two saves within the
        // same second therefore share one name, and -y lets the second overwrite the first.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        String currentDateandTime = sdf.format(new Date());
        // mkdirs also makes the app folder, when the home screen could not.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), folder());
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdirs();
        // Built before command is called, which places outputPath last.
        outputPath = mediaStorageDir.getAbsolutePath() + "/" + outputName(currentDateandTime);
        String[] cmd = command(path);
        if (cmd.length != 0) {
            execFFmpegBinary(cmd);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
        }
    }

    /* The folder under external storage, the file name and the ffmpeg command of this tool. */
    String folder() {
        return getString(R.string.app_name) + "/" + getString(R.string.mute_video);
    }

    String outputName(String currentDateandTime) {
        return "video_" + currentDateandTime + ".mp4";
    }

    String[] command(String path) {
        // -y overwrites any existing file at outputPath, and -an leaves the output without an
        // audio track, which is what makes the video mute.
        return new String[]{"-y","-i",path,"-vcodec","mpeg4","-b:v","2097152","-b:a","48000","-ac","2","-ar","22050","-c", "copy", "-an", outputPath};
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // Failure only closes the dialog and logs, leaving this screen open for
                    // another try.
                    pd.dismiss();
                    Log.e(" FFMPEGFailed :",s);
                }

                @Override
                public void onSuccess(String s) {
                    // finish runs before the player opens, so going back from the player skips
                    // this screen.
                    pd.dismiss();
                    finish();
                    Intent in = new Intent(JSRBRLWOE_MuteVideo.this, JSRBRLWOE_PlayVideo.class);
                    in.putExtra("path", outputPath);
                    startActivity(in);
                }

                @Override
                public void onProgress(String s) {
                    Log.e(" FFMPEG onProgress :",s);
                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :","data");
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }
    /**
     * Chooses by API level between the document-aware resolver and a plain _data query of the Uri.
     */
    String getUriRealPath(final Context ctx, final Uri uri) {
        if (isAboveKitKat()) {
            return  getUriRealPathAboveKitkat(ctx, uri);
        } else {
            return  getImageRealPath(getContentResolver(), uri, null);
        }
    }

    private String getUriRealPathAboveKitkat(final Context ctx, final Uri uri) {
        // Starts as an empty string, which is returned for a null context or Uri and for any Uri
        // that no case matches.
        String ret_str = "";
        if(ctx != null && uri != null) {
            if(isContentUri(uri)) {
                if(isGooglePhotoDoc(uri.getAuthority())) {
                    // For the photos authority, the last path segment is taken as the path.
                    ret_str = uri.getLastPathSegment();
                } else {
                    ret_str = getImageRealPath(getContentResolver(), uri, null);
                }
            } else if(isFileUri(uri)) {
                ret_str = uri.getPath();
            } else if(isDocumentUri(ctx, uri)) {
                String document_id = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    document_id = DocumentsContract.getDocumentId(uri);
                }
                String uri_authority =uri.getAuthority();
                if (isMediaDoc(uri_authority)) {
                    // Media document ids have the form type:id. For example, video:42 selects the
                    // video table with the clause _id = 42. An unknown type falls back to the
                    // image table, and an id that does not split into exactly two parts leaves the
                    // empty result.
                    String[] id_arr = document_id.split(":");
                    if(id_arr.length == 2) {
                        String img_doc_type = id_arr[0];
                        String img_rel_id = id_arr[1];
                        Uri image_content_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        if ("image".equals(img_doc_type)) {
                            image_content_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(img_doc_type)) {
                            image_content_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(img_doc_type)) {
                            image_content_uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }

                        String whereClause = "_id = " + img_rel_id;
                        ret_str = getImageRealPath(getContentResolver(), image_content_uri, whereClause);
                    }
                } else if (isDownloadDoc(uri_authority)) {
                    // The download document id is parsed as a number and appended to the public
                    // downloads uri.
                    Uri download_uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(document_id));
                    ret_str = getImageRealPath(getContentResolver(), download_uri, null);
                } else if (isExternalStoreDoc(uri_authority)) {
                    final String[] split = document_id.split(":");
                    if(split.length == 2) {
                        final String type = split[0];
                        final String id = split[1];
                        // Only the primary volume is mapped: primary:Movies/a.mp4 becomes the
                        // external storage directory plus /Movies/a.mp4, and other volumes stay
                        // empty.
                        if ("primary".equalsIgnoreCase(type)) {
                            ret_str = Environment.getExternalStorageDirectory() + "/" + id;
                        }
                    }
                }
            }
        }
        return ret_str;
    }
    private boolean isAboveKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private boolean isDocumentUri(final Context ctx, final Uri uri) {
        boolean ret = false;
        if (ctx != null && uri != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ret = DocumentsContract.isDocumentUri(ctx, uri);
            }
        }
        return ret;
    }

    private boolean isContentUri(final Uri uri) {
        boolean ret = false;
        if(uri != null) {
            String uri_schema = uri.getScheme();
            if(ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri_schema)) {
                ret = true;
            }
        }
        return  ret;
    }

    private boolean isFileUri(final Uri uri) {
        boolean ret = false;
        if(uri != null) {
            String uri_schema = uri.getScheme();
            if(ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri_schema)) {
                ret = true;
            }
        }
        return ret;
    }

    /* Check whether this uri represent a external store document or not. */
    private boolean isExternalStoreDoc(final String uri_authority) {
        boolean ret = false;
        if ("com.android.externalstorage.documents".equals(uri_authority)) {
            ret = true;
        }
        return ret;
    }

    /* Check whether this uri represent a download document or not. */
    private boolean isDownloadDoc(String uri_authority) {
        boolean ret = false;
        if ("com.android.providers.downloads.documents".equals(uri_authority)) {
            ret = true;
        }
        return ret;
    }


    /* Check whether this uri represent a media document or not. */
    private boolean isMediaDoc(String uri_authority) {
        boolean ret = false;
        if ("com.android.providers.media.documents".equals(uri_authority)) {
            ret = true;
        }
        return ret;
    }


    /* Check whether this uri represent a google photo document or not. */
    private boolean isGooglePhotoDoc(String uri_authority) {
        boolean ret = false;
        if ("com.google.android.apps.photos.content".equals(uri_authority)) {
            ret = true;
        }
        return ret;
    }

    /* Return uri represented document file real local path.*/
    private String getImageRealPath(ContentResolver content_resolver, Uri uri, String where_clause)
    {
        String ret = "";
        Cursor cursor = content_resolver.query(uri, null, where_clause, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                ret = cursor.getString(columnIndex);
            }
        }
        return ret;
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mVideoView != null) {
                // Also runs on the first start after onCreate, with position still 0.
                mVideoView.seekTo(position);
                mVideoView.start();
            }
        } catch (Exception ex) {

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mVideoView != null) {
                // Saves the playback point so onResume can seek back to it; errors from the view
                // are ignored.
                position=mVideoView.getCurrentPosition();
                mVideoView.pause();
            }
        } catch (Exception ex) {

        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }
}
