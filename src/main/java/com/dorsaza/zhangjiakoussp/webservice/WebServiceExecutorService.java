/*
 * Enum singleton that creates one fixed pool of five threads when the enum is first used and hands
 * the same pool to every caller.
 */
package com.dorsaza.zhangjiakoussp.webservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum WebServiceExecutorService {
    INSTANCE;
    private ExecutorService executorService;

    private WebServiceExecutorService() {
        executorService = Executors.newFixedThreadPool(5);
    }

    public ExecutorService getExecutor() {
        return executorService;
    }
}
