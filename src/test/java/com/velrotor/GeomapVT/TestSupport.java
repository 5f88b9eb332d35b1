package com.velrotor.GeomapVT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import sitestub.SiteServer;

/** What the tests share: the main looper pump, the local site and database, screenshots. */
final class TestSupport {
    static final String DB_URL = System.getProperty("geomapvt.jdbcurl", "jdbc:mariadb://127.0.0.1:3306/geomapvt");
    static final String DB_USER = System.getProperty("geomapvt.dbuser", "geomapvt");
    static final String DB_PASSWORD = System.getProperty("geomapvt.dbpassword", "geomapvt");
    private static SiteServer site;

    static {
        if (Boolean.getBoolean("geomapvt.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
    }

    private TestSupport() {
    }

    /**
     * Runs the main looper one task at a time until done holds or ms pass. Resumable subs keep the queue busy,
     * so the looper's clock is moved on with the wall clock, never ahead of it.
     */
    static boolean pumpUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long start = System.currentTimeMillis();
        long clockStart = SystemClock.uptimeMillis();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!done.getAsBoolean()) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > ms) {
                return false;
            }
            long behind = clockStart + elapsed - SystemClock.uptimeMillis();
            if (behind > 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
            }
            if (looper.isIdle()) {
                Thread.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
        return true;
    }

    /**
     * A new process for the next test of the same class: the modules' process statics are cleared, as a new
     * Android process would have them, and the runtime's waiters dropped.
     */
    static void freshProcess() throws Exception {
        anywheresoftware.b4a.BA.clearWaiters();
        for (Class<?> c : new Class<?>[] {main.class, starter.class, act_mappa_new.class, act_velrotor.class, act_gps.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())
                        && java.util.Arrays.asList("processBA", "mostCurrent", "previousOne", "processGlobalsRun",
                        "afterFirstLayout", "isFirst").contains(f.getName())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? f.getName().equals("isFirst") : null);
                }
            }
        }
    }

    /** Runs the main looper for ms, whatever happens. */
    static void pumpFor(long ms) throws InterruptedException {
        pumpUntil(() -> false, ms);
    }

    /** The site's replacement on 127.0.0.1 (ports 21 and 80), serving the sample data; once per JVM. */
    static synchronized void startSite() throws Exception {
        if (site == null && System.getProperty("geomapvt.site") == null) {
            try {
                site = SiteServer.start(new File("src/test/resources/mapsite"));
            } catch (Exception e) {
                // ports taken: a site server of another test run on this machine serves the same sample data
            }
            System.setProperty("geomapvt.site", "on");
        }
    }

    /** Loads the schema shipped with the app and the sample rows, and points starter at the local server. */
    static void useDatabase() throws Exception {
        main.initializeProcessGlobals();
        try (Connection c = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD); Statement s = c.createStatement()) {
            for (String file : new String[] {"src/main/resources/db/schema.sql", "src/test/resources/db/sample.sql"}) {
                for (String sql : new String(Files.readAllBytes(new File(file).toPath()), "UTF-8").split(";\\s*\n")) {
                    if (!sql.replaceAll("(?m)^--.*$", "").trim().isEmpty()) {
                        s.execute(sql);
                    }
                }
            }
        }
        starter._jdbcdriver = "org.mariadb.jdbc.Driver";
        starter._jdbcurl = DB_URL;
        starter._dbuser = DB_USER;
        starter._dbpassword = DB_PASSWORD;
    }

    /** Draws the activity's window into target/screens/name.png. */
    static File saveScreen(Activity activity, String name) throws Exception {
        return saveView(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's root view (an activity's or a dialog's) into target/screens/name.png. */
    static File saveView(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
