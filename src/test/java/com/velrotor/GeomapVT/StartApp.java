package com.velrotor.GeomapVT;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start command (README): the app under Robolectric with the site's replacement and the local database. It prints
 * what each screen shows and saves a screenshot of each under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static void show(String screen, android.app.Activity activity) throws Exception {
        // Prints the screen's title and the path of its saved PNG.
        System.out.println("[" + screen + "] title: " + activity.getTitle() + "; screenshot: " + TestSupport.saveScreen(activity, screen));
    }

    @Test
    public void start() throws Exception {
        TestSupport.startSite();
        TestSupport.grantPermissions();
        TestSupport.useDatabase();
        Robolectric.buildActivity(main.class).setup();
        // When the licence check fails it kills the process. The wait ends at the kill or after 60
        // s, and the result is not checked.
        TestSupport.pumpUntil(() -> ShadowProcess.wasKilled(Process.myPid()), 60000);
        // This is the dialog the check left, or null if it showed none.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[start] device id " + utility._deviceidtext + ", start date " + main._datainizio + ", licence "
                + main._licenseexpiry + " + " + main._licensegracedays + " days");
        System.out.println("[start] dialog: " + (dialog == null ? "none" : shadowOf(dialog).getMessage()));
        System.out.println("[start] process ended: " + ShadowProcess.wasKilled(Process.myPid()));
        if (dialog != null) {
            System.out.println("[start] screenshot: " + TestSupport.saveView(dialog.getWindow().getDecorView(), "start_licence"));
        }

        // Behind the licence check: a new process started without the database ends at the check; main's own code
        // after it then runs (Activity_Create from case 58): splash, OK, Via_Traiana's POIs, the map.
        TestSupport.freshProcess();
        Robolectric.buildActivity(main.class).setup();
        TestSupport.pumpUntil(() -> main._connectiontimer.IsInitialized() && !main._connectiontimer.getEnabled(), 60000);
        TestSupport.pumpFor(1000);
        // Resuming runs the sub from that state on, on the process BA, without running the check
        // again.
        main.ResumableSub_Activity_Create afterTheCheck = new main.ResumableSub_Activity_Create(null, true);
        afterTheCheck.state = 58;
        afterTheCheck.resume(main.processBA, null);
        // The splash is up once its image has a background.
        TestSupport.pumpUntil(() -> afterTheCheck._img.getObject().getBackground() != null, 30000);
        show("splash", main.mostCurrent);
        main.mostCurrent._btnattesa.getObject().performClick();
        Intent[] map = new Intent[1];
        // The one-element array holds the intent because the lambda can only capture effectively
        // final locals. The 90 s cover the download.
        TestSupport.pumpUntil(() -> (map[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 90000);
        System.out.println("[download] toast: " + main.mostCurrent._tostmessage._lbltoast.getText().toString().trim().replace('\n', ' '));
        System.out.println("[download] started: " + (map[0] == null ? "nothing" : map[0].getComponent().getClassName()));
        // If the download started nothing, the map screens are skipped.
        if (map[0] == null) {
            return;
        }
        act_mappa_new screen = Robolectric.buildActivity(act_mappa_new.class, map[0]).setup().get();
        // The map is drawable only once the list exists and the map view has been laid out.
        TestSupport.pumpUntil(() -> screen.listView.IsInitialized() && screen.mapView.getObject().getWidth() > 0, 30000);
        TestSupport.pumpFor(1000);
        android.widget.ListView list = screen.listView.getObject();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(i, null, list);
            // Child 1 of each row holds the two text lines printed.
            android.view.ViewGroup lines = (android.view.ViewGroup) row.getChildAt(1);
            System.out.println("[poi list] " + ((TextView) lines.getChildAt(0)).getText() + " | " + ((TextView) lines.getChildAt(1)).getText());
        }
        show("poi_list", screen);
        screen.poiSpinnerButton.getObject().performClick();
        // Gives the map 4 s to move after the spinner click before it is printed and saved.
        TestSupport.pumpFor(4000);
        System.out.println("[map] zoom " + screen.mapView.getObject().getZoomLevel() + ", centre " + screen.mapView.getObject().getMapCenter()
                + ", overlays " + screen.mapView.getObject().getOverlays().size());
        show("map", screen);
    }
}
