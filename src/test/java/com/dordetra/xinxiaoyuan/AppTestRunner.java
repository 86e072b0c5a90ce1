/*
 * Runs tests under Robolectric with one stub server per JVM: the constructor calls server(), so
 * the server and its URL property exist before any test class runs.
 */
package com.dordetra.xinxiaoyuan;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric with the backend replacement (stubs/server) started once per JVM on 127.0.0.1.
 * The app reads the system property app.server when ApiConfig loads, so it is set before any
 * test runs; the server's classes stay outside the sandbox, so tests and the runner share it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static StubServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    /**
     * Synchronized so concurrent runner construction starts only one server; port 0 lets the
     * system choose a free port, and app.server carries the resulting URL.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("app.server", server.url());
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Keeps this class and the stubserver package out of Robolectric's instrumenting class
        // loader, so the static server field is one instance shared by tests and runner.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppTestRunner.class.getName())
                .doNotAcquirePackage("stubserver")
                .build();
    }
}
