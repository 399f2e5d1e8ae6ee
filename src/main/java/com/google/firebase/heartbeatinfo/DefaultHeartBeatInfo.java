/*
 * Decides which kind of heartbeat to report for an SDK tag by asking a storage object whether an
 * SDK-level heartbeat and a global heartbeat are due at the current time. The storage comes
 * through a Provider. The public constructor wraps it in a Lazy, so
 * HeartBeatInfoStorage.getInstance runs only when getHeartBeatCode first needs it. component()
 * registers newHeartBeatInfo as the factory, and the component framework calls it with a container
 * that supplies the required Context and the set of HeartBeatConsumer.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultHeartBeatInfo implements HeartBeatInfo {
    /**
     * Each thread made from this factory carries the name "heartbeat-information-executor", so it
     * can be told apart in thread dumps.
     */
    private static final ThreadFactory THREAD_FACTORY = DefaultHeartBeatInfo::newExecutorThread;
    private Provider<HeartBeatInfoStorage> storageProvider;

    DefaultHeartBeatInfo(Context context, Set<HeartBeatConsumer> consumers) {
        // The Lazy defers the storage lookup from construction to the first provider get. The pool
        // keeps no core thread and allows at most one thread, which ends after 30 seconds idle.
        this(new Lazy<>(() -> newHeartBeatInfoStorage(context)), consumers, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), THREAD_FACTORY));
    }

    private static HeartBeatInfo newHeartBeatInfo(ComponentContainer container) {
        // The Context is a required dependency. The consumer set comes from setOf and may be empty
        // when no consumer is registered.
        return new DefaultHeartBeatInfo(container.get(Context.class), container.setOf(HeartBeatConsumer.class));
    }

    private static HeartBeatInfoStorage newHeartBeatInfoStorage(Context context) {
        return HeartBeatInfoStorage.getInstance(context);
    }

    private static Thread newExecutorThread(Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }

    /**
     * Registers HeartBeatInfo as a component that needs a Context and a set of HeartBeatConsumer.
     */
    public static Component<HeartBeatInfo> component() {
        Component.Builder builder = Component.builder(HeartBeatInfo.class);
        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.setOf(HeartBeatConsumer.class));
        builder.factory(DefaultHeartBeatInfo::newHeartBeatInfo);
        return builder.build();
    }

    /**
     * Both checks share one timestamp so they judge the same instant. Both are always called, with
     * no short-circuit, before the result is picked.
     */
    @Override
    public HeartBeat getHeartBeatCode(String heartBeatTag) {
        long currentTimeMillis = System.currentTimeMillis();
        // Both reads use the same tag-free time value, so an SDK check and a global check in one
        // call never straddle a period boundary.
        boolean shouldSendSdk = this.storageProvider.get().shouldSendSdkHeartBeat(heartBeatTag, currentTimeMillis);
        boolean shouldSendGlobal = this.storageProvider.get().shouldSendGlobalHeartBeat(currentTimeMillis);
        // Both true gives COMBINED, only global gives GLOBAL, only SDK gives SDK, neither gives NONE.
        if (shouldSendSdk && shouldSendGlobal) {
            return HeartBeat.COMBINED;
        }
        if (shouldSendGlobal) {
            return HeartBeat.GLOBAL;
        }
        return shouldSendSdk ? HeartBeat.SDK : HeartBeat.NONE;
    }

    /**
     * Only the storage provider is stored. Every later call to getHeartBeatCode goes through it.
     */
    DefaultHeartBeatInfo(Provider<HeartBeatInfoStorage> storageProvider, Set<HeartBeatConsumer> consumers, Executor executor) {
        this.storageProvider = storageProvider;
    }
}
