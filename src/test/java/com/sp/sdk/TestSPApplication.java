package com.sp.sdk;

import com.sp.sdk.core.Constant;

import java.io.IOException;
import java.net.InetSocketAddress;

import stubs.server.SdkServer;

/**
 * Robolectric creates this in place of SPApplication: the server stand-in is started once and the
 * SDK is pointed at it before anything calls Constant.updataUrl().
 */
public class TestSPApplication extends SPApplication {
    private static InetSocketAddress address;

    @Override
    public void onCreate() {
        synchronized (TestSPApplication.class) {
            if (address == null) {
                try {
                    address = SdkServer.start(0).getAddress();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                Constant.BASE_URL = "http://127.0.0.1:" + address.getPort();
            }
        }
        super.onCreate();
    }
}
