package jp.co.quasavo.goldfish;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.app.Activity;
import android.os.Looper;
import android.view.Menu;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

import glstub.StubGL10;
import rankingserver.RankingServer;
import jp.co.quasavo.goldfish.util.AchievementStore;
import jp.co.quasavo.goldfish.util.GameSettings;

/** What the app's host gives it here: media info, a GL surface, a fresh process's statics. */
public final class Host {

    /** Call first in each test: a new process has no cached preferences and no selection. */
    public static void start() {
        set(AchievementStore.class, "preferences", null);
        GameSettings.selectedGroup = 0;
        GameSettings.selectedLevel = 0;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static int rankingPort;
    private static RankingServer rankingServer;

    /** A fresh ranking server stand-in, always on the port the clients were pointed at. */
    public static void rankingServer() {
        stopRankingServer();
        rankingServer = new RankingServer(rankingPort);
        String base = rankingServer.start();
        rankingPort = Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1"));
        System.setProperty("ranking.server", base);
    }

    public static void stopRankingServer() {
        if (rankingServer != null) {
            rankingServer.stop();
        }
    }

    public static void debuggable() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /** The options menu as the menu key would build it. */
    public static Menu menu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** What GLSurfaceView does once the surface exists: the update thread starts here. */
    public static GL10 surface(GoldfishRenderer renderer, int width, int height) {
        GL10 gl = StubGL10.create();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        return gl;
    }

    /** Waits up to five seconds for the condition, running the main looper's messages. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) {
        try {
            return (T) field(target, name).get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
