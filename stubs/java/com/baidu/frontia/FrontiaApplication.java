/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication (not served by any registry). The SDK's
 * application base only set up the Baidu cloud services; here nothing is set up: the push
 * service is the stand-in com.baidu.android.pushservice.PushManager, which needs no setup.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
