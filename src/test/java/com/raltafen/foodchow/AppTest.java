package com.raltafen.foodchow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandInServer;

/** Runs each test against a fresh stand-in backend (stubs/server), reached through the app's own hosts. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    protected StandInServer server;

    /**
     * Robolectric, with org.apache.http taken from the httpclient jar (a device's org.apache.http.legacy) rather
     * than from the few old classes of that package in android-all.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    @Before
    public void startBackend() throws Exception {
        server = StandInServer.start();
        // Android creates the manifest's content providers when the process starts; Robolectric only on use.
        // Each test is a fresh process: the statics of the sandbox that hold the last one's state are reset.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.raltafen.foodchow.firebaseinitprovider");
        Field initialized = FacebookSdk.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.raltafen.foodchow.FacebookInitProvider");
        // Android's HttpURLConnection, as the Facebook SDK's Graph requests need it
        AndroidGraphConnections.install();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds, for at most 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            idle(20);
        }
    }

    /**
     * Runs the main looper for the given wall time, its clock moving with it, so that delayed posts run and
     * network replies arrive.
     */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Taps a control as a user would, after checking that it is shown with a size and shows something. */
    protected static void tap(View control) {
        idle(50);
        boolean shows = control instanceof TextView ? ((TextView) control).length() > 0
                : !(control instanceof ImageView) || ((ImageView) control).getDrawable() != null;
        assertTrue("a user can't see " + control, control.isShown() && control.getWidth() > 0
                && control.getHeight() > 0 && shows);
        control.performClick();
    }

    /** The texts a user sees on the screen, in layout order. */
    protected static List<String> texts(Activity screen) {
        return textsIn(screen.getWindow().getDecorView());
    }

    /** The text of the view with this id inside root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown inside a view, in layout order. */
    protected static List<String> textsIn(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(textsIn(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The next activity the app asked Android to start, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity an intent names and brings it to the resumed state, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
