/*
 * Stand-in for the FFmpegAndroid library (com.writingminds:FFmpegAndroid), whose loadBinary loads a
 * JNI library and whose ffmpeg builds are Android executables. This one hands each command to the
 * machine's ffmpeg and answers on the main thread, as the library does: onStart, onProgress for each
 * line of output, onSuccess or onFailure with the whole output, then onFinish.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    static final String BINARY = "/usr/bin/ffmpeg";
    private static FFmpeg instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    /**
     * The context is ignored here; the library uses it to locate the binary it installs among the
     * app's files.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Only an ffmpeg that cannot run is reported, through onFailure; the library also reports a
     * successful load, and it throws FFmpegNotSupportedException on an unsupported CPU, which this
     * never does.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (!new File(BINARY).canExecute()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onFailure();
                }
            });
        }
    }

    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(handler, 0, null);
                StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    List<String> command = new ArrayList<>(Arrays.asList(BINARY, "-nostdin"));
                    command.addAll(Arrays.asList(cmd));
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                        post(handler, 1, line);
                    }
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                }
                running = false;
                post(handler, success ? 2 : 3, output.toString());
                post(handler, 4, null);
            }
        }).start();
    }

    private void post(final ExecuteBinaryResponseHandler handler, final int what, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0: handler.onStart(); break;
                    case 1: handler.onProgress(message); break;
                    case 2: handler.onSuccess(message); break;
                    case 3: handler.onFailure(message); break;
                    default: handler.onFinish();
                }
            }
        });
    }
}
