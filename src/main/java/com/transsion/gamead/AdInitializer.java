package com.transsion.gamead;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds what the ads share: the game's Application, a Handler on the main looper and the debug
 * switch. A game calls init once at start.
 */
public final class AdInitializer {
    private static final AdInitializer INSTANCE = new AdInitializer();

    public Application application;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean debugEnabled;

    private AdInitializer() {
    }

    /** Never null, so that constants read it when their class loads. */
    public static AdInitializer get() {
        return INSTANCE;
    }

    public static void init(Application application, boolean debugEnabled) {
        INSTANCE.application = application;
        INSTANCE.debugEnabled = debugEnabled;
    }
}
