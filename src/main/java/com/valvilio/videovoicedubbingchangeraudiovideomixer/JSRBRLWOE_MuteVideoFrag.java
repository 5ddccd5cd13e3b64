/*
 * Lists this tab's saved files. It scans <external storage>/<app_name>/<folder()> for names ending
 * in ending(), on a background AsyncTask while a progress dialog is shown. When the scan finishes,
 * both lists are reversed so the newest comes first, and a JSRBRLWOE_MuteVideoAdapter is set on
 * the ListView. The folder and the ending come only from folder() and ending().
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class JSRBRLWOE_MuteVideoFrag extends Fragment {
    /**
     * Parallel lists that getVideo fills on the worker thread and onPostExecute reverses and
     * passes to the adapter. They must stay paired by index.
     */
    public ArrayList<String> arrFiles = new ArrayList<>();
    public ArrayList<String> arrNames = new ArrayList<>();
    Context c;
    ProgressDialog pd;

    ImageLoader imgLoader;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jsrbrlwoe_mute_video_fragment, container, false);
        // Fresh lists on each view creation, so a rebuilt view never shows entries from an earlier
        // scan.
        arrFiles = new ArrayList<>();
        arrNames = new ArrayList<>();

        c = getActivity();
        pd = new ProgressDialog(getActivity());
        initImageLoader();

        // listView and c must be assigned before the task starts, because onPostExecute uses both.
        listView = view.findViewById(R.id.lvImageList);
        new LoadFilesTask().execute();

        return view;
    }

    public void getVideo() {
        // Clears first so the lists hold only the current scan's results.
        arrFiles.clear();
        arrNames.clear();
        File folder = new File(Environment.getExternalStorageDirectory(),getString(R.string.app_name)+"/"+getResources().getString(folder()));
        if (folder.exists()) {
            File folderList[] = folder.listFiles();
            // listFiles returns null when the folder cannot be listed, and then the lists stay
            // empty.
            if (folderList != null) {
                // Names carry the time they were made, so sorted by name the newest comes last.
                Arrays.sort(folderList);
                for (File f : folderList) {
                    // only files with this tab's ending, larger than 10 KB
                    if (f.getName().endsWith(ending()) && f.length() / 1024 > 10) {
                        arrFiles.add(f.getAbsolutePath());
                        arrNames.add(f.getName());
                    }

                }

            }
        }

    }



    /* The tab's folder and the ending of the files it lists. */
    int folder() {
        return R.string.mute_video;
    }

    String ending() {
        return "mp4";
    }

    class LoadFilesTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // A new dialog is made for each run, replacing the one created in onCreateView.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(true);
            pd.show();
        }


        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs off the main thread and does only file listing. The result is always true.
            getVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Both lists are reversed together to keep the pairing and to put the newest entry
            // first.
            Collections.reverse(arrFiles);
            Collections.reverse(arrNames);
            // With no matching files, no adapter is set and the list stays empty.
            if (arrFiles.size() != 0) {
                JSRBRLWOE_MuteVideoAdapter adapter = new JSRBRLWOE_MuteVideoAdapter(c, imgLoader, arrFiles, arrNames);
                listView.setAdapter(adapter);
            }


        }
    }


    private void initImageLoader() {
        // Configures the ImageLoader singleton with memory and disk caching, and the loader is
        // then handed to the adapter.
        imgLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgLoader.init(config);
    }
}
