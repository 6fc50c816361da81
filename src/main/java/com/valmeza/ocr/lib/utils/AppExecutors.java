/*
 * Shares one executor with a fixed pool of three threads for network work.
 */
package com.valmeza.ocr.lib.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 线程池：网络请求在主线程之外执行
 */
public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    /**
     * At most three tasks run at once, and further submissions wait in a queue until a thread is
     * free.
     */
    private final Executor networkIO = Executors.newFixedThreadPool(3);

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor networkIO() {
        return networkIO;
    }
}
