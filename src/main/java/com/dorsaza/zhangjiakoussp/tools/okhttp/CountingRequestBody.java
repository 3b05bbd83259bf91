/*
 * Wraps an OkHttp request body so that the bytes it writes are counted and reported to a listener
 * through an Android Handler. writeTo puts a CountingSink around the outgoing sink and buffers it.
 * The delegate body writes into that buffer, and each chunk that passes the CountingSink adds to a
 * running total. After each chunk, a Runnable is posted that reports the total and the content
 * length.
 */
package com.dorsaza.zhangjiakoussp.tools.okhttp;

import android.os.Handler;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CountingRequestBody extends RequestBody {

    protected RequestBody delegate;

    protected Listener listener;

    protected CountingSink countingSink;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 is OkHttp's value for an unknown length, so a delegate that fails to report its size
        // shows progress against -1.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink is made on each writeTo, so a retried write starts counting from
        // zero again.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);

        delegate.writeTo(bufferedSink);

        // Flushing pushes the bytes still held in the buffer through the counting sink, so the
        // last chunk gets counted.
        bufferedSink.flush();
    }


    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            if (listener != null) {
                // The total is only kept while a listener is set.
                bytesWritten += byteCount;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestProgress(bytesWritten, contentLength());
                    }
                });
            }
        }
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that builds this body, and
     * progress callbacks run on that thread.
     */
    private Handler handler = new Handler() {
    };

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
