package com.velrotor.GeomapVT;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import sitestub.SiteServer;

/** What the tests share: the main looper pump, the local site and database, the phone, a downloaded location, screenshots. */
final class TestSupport {
    /**
     * Each can be overridden with -D; the defaults point at a local MariaDB.
     */
    static final String DB_URL = System.getProperty("geomapvt.jdbcurl", "jdbc:mariadb://127.0.0.1:3306/geomapvt");
    static final String DB_USER = System.getProperty("geomapvt.dbuser", "geomapvt");
    static final String DB_PASSWORD = System.getProperty("geomapvt.dbpassword", "geomapvt");
    private static SiteServer site;

    static {
        // Run with -Dgeomapvt.log=true to see Robolectric's log on stdout.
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
            // Example: the clock started at 1000 and 50 ms of wall time have passed. A clock at
            // 1020 is moved to 1050. A clock already at 1080, moved by a task, is left as it is.
            long behind = clockStart + elapsed - SystemClock.uptimeMillis();
            if (behind > 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
            }
            // When idle, sleep so wall time passes and delayed tasks come due. Otherwise run a
            // single task, so done is checked between tasks.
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
                // Only these named, non-final statics are reset.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())
                        && java.util.Arrays.asList("processBA", "mostCurrent", "previousOne", "processGlobalsRun",
                        "afterFirstLayout", "isFirst").contains(f.getName())) {
                    f.setAccessible(true);
                    // boolean fields cannot take null: they get false, and isFirst gets true.
                    f.set(null, f.getType() == boolean.class ? f.getName().equals("isFirst") : null);
                }
            }
        }
    }

    /** This machine's established TCP connections to an FTP port (21), as the kernel lists them. */
    static int openFtpConnections() {
        int open = 0;
        for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            java.util.List<String> lines;
            try {
                lines = Files.readAllLines(new File(table).toPath());
            } catch (java.io.IOException e) {
                continue; // no IPv6 table on this machine
            }
            for (String line : lines) {
                // In these tables f[2] is the remote address:port in hex and f[3] the state. Port
                // 0015 is 21 and state 01 is established. The header line's f[3] is "st", so it is
                // never counted.
                String[] f = line.trim().split("\\s+");
                if (f.length > 3 && f[2].endsWith(":0015") && f[3].equals("01")) {
                    open++;
                }
            }
        }
        return open;
    }

    /** Runs the main looper for ms, whatever happens. */
    static void pumpFor(long ms) throws InterruptedException {
        // The condition never holds, so this always runs the full ms.
        pumpUntil(() -> false, ms);
    }

    /** The site's replacement on 127.0.0.1 (ports 21 and 80), serving the sample data; once per JVM. */
    static synchronized void startSite() throws Exception {
        // The property marks the site as started for the whole JVM, also when the start above
        // failed.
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
        // starter's fields are set below, after this call.
        main.initializeProcessGlobals();
        try (Connection c = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD); Statement s = c.createStatement()) {
            for (String file : new String[] {"src/main/resources/db/schema.sql", "src/test/resources/db/sample.sql"}) {
                // Statements must end with ";" at the end of a line; a ";" inside a line stays
                // part of its statement.
                for (String sql : new String(Files.readAllBytes(new File(file).toPath()), "UTF-8").split(";\\s*\n")) {
                    // Chunks holding only comments or blanks are skipped; comment lines inside a
                    // statement are sent with it.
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

    /** The permissions main asks for (and the recogniser's), and the line number of the phone the sample DB knows. */
    static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        // The phone number the sample database knows.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550001");
    }

    /**
     * Via_Traiana's 2024 POIs as main's download leaves them (ResumableSub_CaricaPOI, _scarica_e_salva: CSV accents
     * rewritten as text, mp3 files as "x" markers since they play over HTTP, the update marker, ListaFiles.txt of
     * "D:poi;F:file;"), its site file if asked, then the values main sets before _openmap: the site's names, the
     * location, its year, the site page, the close_me handshake. Returns the year folder.
     */
    static File downloadedLocation(boolean withSite) throws Exception {
        main.initializeProcessGlobals();
        File src = new File("src/test/resources/mapsite/mapsite.example/mapsite");
        File root = new File(Environment.getExternalStorageDirectory(), "mapsite");
        File year = new File(root, "Via_Traiana/2024");
        StringBuilder lista = new StringBuilder();
        File[] pois = new File(src, "Via_Traiana/2024").listFiles(File::isDirectory);
        // listFiles gives no fixed order, so POIs and files are sorted. ListaFiles.txt then reads
        // e.g. "D:poiA;F:a.csv;F:b.mp3;D:poiB;F:c.csv;".
        Arrays.sort(pois);
        for (File poi : pois) {
            lista.append("D:").append(poi.getName()).append(';');
            new File(year, poi.getName()).mkdirs();
            File[] files = poi.listFiles();
            Arrays.sort(files);
            for (File f : files) {
                lista.append("F:").append(f.getName()).append(';');
                byte[] bytes = Files.readAllBytes(f.toPath());
                if (f.getName().endsWith(".csv")) {
                    // Read as ISO-8859-1 and written as UTF-8, with 0x92 turned into an
                    // apostrophe; e.g. é grows from one byte to two.
                    bytes = new String(bytes, StandardCharsets.ISO_8859_1).replace('\u0092', '\'').getBytes(StandardCharsets.UTF_8);
                } else if (f.getName().endsWith(".mp3")) {
                    // One byte, "x", stands in for each mp3.
                    bytes = "x".getBytes(StandardCharsets.UTF_8);
                }
                Files.write(new File(year, poi.getName() + "/" + f.getName()).toPath(), bytes);
            }
        }
        Files.write(new File(year, "update01.upd").toPath(), "1".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(year, "ListaFiles.txt").toPath(), lista.toString().getBytes(StandardCharsets.UTF_8));
        // The path is fixed either way; the file exists, and is read below, only when withSite.
        File site = new File(root, "sito_Via_Traiana.txt");
        if (withSite) {
            Files.copy(new File(src, "sito_Via_Traiana.txt").toPath(), site.toPath());
        }
        utility._ftp_host = "www.mapsite.example";
        utility._site_host = "mapsite.example";
        utility._site_folder = "mapsite";
        utility._directory_lista_geomap = "Via_Traiana";
        utility._year_folder = "2024";
        utility._url_iniziale = withSite ? new String(Files.readAllBytes(site.toPath()), StandardCharsets.UTF_8) : "";
        // Already true, so _openmap does not wait for a page to close.
        utility._velrotor_closed = true;
        utility._mapopenedflag = true;
        return year;
    }

    /** Draws the activity's window into target/screens/name.png. */
    static File saveScreen(Activity activity, String name) throws Exception {
        return saveView(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's root view (an activity's or a dialog's) into target/screens/name.png. */
    static File saveView(View root, String name) throws Exception {
        // Width 0 means the view has not been laid out.
        if (root.getWidth() == 0) { // a dialog not laid out yet: at most the screen's size
            android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // createBitmap rejects zero sizes, hence at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
