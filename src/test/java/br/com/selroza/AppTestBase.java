package br.com.selroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import controle.entidade.WebServiceTransaction;
import standin.StandInServer;

/**
 * Starts the stand-in server on a free port, points the app's own connection setting at it and
 * drives the app from LoginActivity, as a waiter would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    private final List<Activity> telas = new ArrayList<>();

    @Before
    public void startServer() {
        if (System.getenv("APP_LOG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // The device's own id, which a real device has and Robolectric leaves empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-pda-01");
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                telas.add(activity);
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        server = StandInServer.start(0);
        new WebServiceTransaction(RuntimeEnvironment.getApplication())
                .insereWebServiceConnection("127.0.0.1", server.getPort(), 5);
    }

    @After
    public void stopServer() {
        encerrarTelas();
        server.stop();
    }

    /** Closes the screens opened so far and waits for the main menu's sender threads to stop. */
    protected void encerrarTelas() {
        for (Activity tela : telas) {
            tela.finish();
        }
        telas.clear();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MenuPrincipalActivity.class.getName())) {
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** Runs the main looper and lets the app's worker threads go on until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
        }
    }

    /** Lets pending work settle for a moment (for checks that something did not happen). */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for 20 ms of its clock, then gives the worker threads 20 ms. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog whose text contains the given part and returns it. */
    protected static Dialog waitForDialog(String part) {
        waitFor("dialog with " + part, () -> dialogText(ShadowDialog.getLatestDialog()).contains(part));
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(Dialog dialog) {
        if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) {
            return "";
        }
        return ViewText.of(dialog.getWindow().getDecorView());
    }

    protected static String text(Activity activity) {
        return ViewText.of(activity.getWindow().getDecorView());
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The app's start: LoginActivity with its start-up load done. */
    protected LoginActivity startApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner spinner = login.findViewById(R.id.spinnerLogin);
        waitFor("waiters loaded", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        return login;
    }

    /** Logs the waiter in with the given password and returns the screen it opens. */
    protected Intent login(LoginActivity login, int waiterPosition, String password) {
        Spinner spinner = login.findViewById(R.id.spinnerLogin);
        spinner.setSelection(waiterPosition);
        ((EditText) login.findViewById(R.id.editSenha)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor("screen after login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the activity of an intent that the app started, the way the system would. */
    protected static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen that the activity started, opened. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity(), type);
    }

    /** A port of this machine on which nothing listens. */
    protected static int portaFechada() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    /** Hands a finished child's result back to the activity that started it. */
    protected static void returnResult(Activity parent, Activity child) {
        assertEquals("child finished", true, child.isFinishing());
        Intent request = child.getIntent();
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
