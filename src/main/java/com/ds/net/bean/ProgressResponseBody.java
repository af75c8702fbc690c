/*
 * Wraps an OkHttp response body so that reading it reports download progress over EventBus. The
 * constructor takes a start offset from the first number in a range value, so resumed downloads
 * count bytes already on disk. Each read adds to that count and, at most once per 100 ms or
 * whenever the count reaches the total, posts an event chosen by content type: media types get
 * DownloadProgressEvent, the Android package type gets DownloadApkEvent, and other types get no
 * event.
 */
package com.ds.net.bean;

import android.text.TextUtils;

import com.ds.event.DownloadApkEvent;
import com.ds.event.DownloadProgressEvent;
import com.ds.util.Logger;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final String fileName;
    /**
     * Bytes already held before this response; stays 0 when no number is found.
     */
    private int startSize = 0;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, String range, String fileName) {
        this.responseBody = responseBody;
        try {
            // Example: "bytes=1024-" gives startSize 1024; a null range, no digits or a number too
            // big for int throws or misses, and the empty catch leaves 0.
            Pattern startPattern = Pattern.compile("\\d+");
            Matcher matcher = startPattern.matcher(range);
            if (matcher.find()) {
                startSize = Integer.parseInt(matcher.group());
            }
        } catch (Exception e) {

        }
        this.fileName = fileName;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Wrapped lazily and cached, so repeated source() calls share one buffer and one progress
        // counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // updateTime starts at 0 so the first read reports; downloadSize starts at the resumed
            // offset.
            long updateTime = 0;
            int downloadSize = startSize;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long result = super.read(sink, byteCount);
                // Example: 1024 bytes already on disk and contentLength 4096 give total 5120; an
                // unknown length of -1 gives 1023, so the count is already past total and every
                // read reports.
                final int total = (int) contentLength() + startSize;// 如果资源过大可能超过int最大值
                final long currentTime = System.currentTimeMillis();
                // End of stream returns -1, which must not lower the count.
                downloadSize += (result == -1 ? 0 : result);
                // Skips reporting when less than 100 ms have passed, unless the count has reached
                // total, so the final progress is not throttled.
                if (currentTime - updateTime < 100 && downloadSize < total) {
                    return result;
                }
                // The timer resets before the content-type checks, so a read with no usable type
                // still restarts the 100 ms window.
                updateTime = currentTime;
                if (contentType() == null) return result;
                String contentType = contentType().toString();
                if (TextUtils.isEmpty(contentType)) {
                    return result;
                }
                Logger.log("contentType=" + contentType + " downloadSize=" + downloadSize + "/" + total);
                // Matching is by prefix, e.g. video/mp4 or image/png; the package check needs the
                // full package type at the start.
                if (contentType.startsWith("video") || contentType.startsWith("image") || contentType.startsWith("audio")) {
                    DownloadProgressEvent downloadProgress = new DownloadProgressEvent(total, downloadSize, fileName);
                    org.greenrobot.eventbus.EventBus.getDefault().post(downloadProgress);
                } else if (contentType.startsWith("application/vnd.android.package-archive")) {
                    DownloadApkEvent downloadProgress = new DownloadApkEvent(total, downloadSize, fileName);
                    org.greenrobot.eventbus.EventBus.getDefault().post(downloadProgress);
                }

                return result;

            }
        };
    }
}
