/* Stand-in for the FFmpegAndroid library's exception (see FFmpeg in the parent package). */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
