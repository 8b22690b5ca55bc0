package com.zenvetro.teraquitaine.alert;

import android.content.Context;

import org.junit.After;
import org.junit.Before;

import java.io.File;

import stub.StubServer;

/**
 * Base of the app tests: a fresh application with the server stand-in on 127.0.0.1 as its server.
 */
public abstract class ServerTestBase {

    protected StubServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        AppTestSupport.resetSingletons();
        AppTestSupport.setDeviceClockToNow();
        context = ApplicationController.getAppContext();
        server = new StubServer(0, new File("stubs/gtfs"), "1");
        System.setProperty("server.url", server.getBaseUrl());
    }

    /** Runs the main looper until an alert dialog shows the message. */
    protected boolean showsMessage(int messageId) throws InterruptedException {
        return AppTestSupport.idleUntil(() -> context.getString(messageId).equals(AppTestSupport.dialogMessage()));
    }

    @After
    public void stopServer() {
        System.clearProperty("server.url");
        server.stop();
    }
}
