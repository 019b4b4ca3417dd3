package com.pellatro.android.net;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import parser.M3UParser;

/**
 * Downloads an M3U playlist and parses it on a background thread. The listeners are called on the
 * main thread: the List of parser.M3UItem on success, the network listener when the URL cannot be
 * read (an I/O error, a bad URL or an HTTP error), the exception listener on any other error.
 */
public class NetworkTask {

    public interface OnCompleteListener {
        void onComplete(Object result);
    }

    public interface OnExceptionListener {
        void onException(Exception exception);
    }

    public interface OnNetworkUnavailableListener {
        void onNetworkException(NetworkErrorException exception);
    }

    private final String url;
    private OnCompleteListener completeListener;
    private OnExceptionListener exceptionListener;
    private OnNetworkUnavailableListener networkListener;

    public NetworkTask(String url) {
        this.url = url;
    }

    public NetworkTask setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
        return this;
    }

    public NetworkTask setOnExceptionListener(OnExceptionListener listener) {
        exceptionListener = listener;
        return this;
    }

    public NetworkTask setOnNetworkUnavailableListener(OnNetworkUnavailableListener listener) {
        networkListener = listener;
        return this;
    }

    public void execute() {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable report;
            try (InputStream in = new URL(url).openStream()) {
                Object items = M3UParser.parse(in);
                report = () -> completeListener.onComplete(items);
            } catch (IOException e) {
                report = () -> networkListener.onNetworkException(new NetworkErrorException(e));
            } catch (Exception e) {
                report = () -> exceptionListener.onException(e);
            }
            handler.post(report);
        }).start();
    }
}
