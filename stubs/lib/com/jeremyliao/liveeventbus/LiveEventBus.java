package com.jeremyliao.liveeventbus;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for LiveEventBus, which no registry here serves: one LiveData per key, handed on to
 * AndroidX LiveData. Unlike plain LiveData, an observer gets only the values posted after it
 * subscribed.
 */
public final class LiveEventBus {

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Channel<Object>> channels = new HashMap<>();

    public static LiveEventBus get() {
        return INSTANCE;
    }

    public Channel<Object> with(String key) {
        return with(key, Object.class);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Channel<T> with(String key, Class<T> type) {
        Channel<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(key, channel);
        }
        return (Channel<T>) channel;
    }

    public static final class Channel<T> {

        private final VersionedLiveData<T> liveData = new VersionedLiveData<>();

        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                liveData.setValue(value);
            } else {
                // From other threads, postValue keeps only the newest pending value, so posts made
                // in quick succession can reach observers as one; the library's bus delivers each
                // post.
                liveData.postValue(value);
            }
        }

        public void observe(LifecycleOwner owner, Observer<T> observer) {
            int subscribedAt = liveData.version;
            liveData.observe(owner, value -> {
                if (liveData.version > subscribedAt) {
                    observer.onChanged(value);
                }
            });
        }
    }

    private static final class VersionedLiveData<T> extends MutableLiveData<T> {

        int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }
    }
}
