/*
 * Hosts the Flutter app; all behaviour comes from FlutterFragmentActivity.
 */
package com.raltafen.foodchow;

import io.flutter.embedding.android.FlutterFragmentActivity;

public final class MainActivity extends FlutterFragmentActivity {
}
