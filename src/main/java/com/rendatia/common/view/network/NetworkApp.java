package com.rendatia.common.view.network;

import android.app.Application;

/**
 * The app's Application base (AppApplication extends it).
 */
public class NetworkApp extends Application {
}
