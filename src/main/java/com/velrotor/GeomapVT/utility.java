/*
 * Shared helpers for the app's activities: they build common screen parts (a five-button
 * navigation row, a top travel-mode strip, a media panel, wait and bottom strips, icon bitmaps),
 * format text and dates, show toasts through a passed-in clxtoastmessage, ask before exiting and
 * wait for text-to-speech to end. Process-wide state lives in public static fields that
 * _process_globals sets to starting values; some helpers read or write them, such as
 * _poi_spinner_text, _speaking_finished and the six lists. Layout helpers take view wrappers
 * declared by the caller, initialize them with event names, size them in percentages of the
 * activity and add them to the given panel or activity, so the caller must keep the wrappers to
 * handle their events. Most helpers catch every exception, record and log it, and return "" or
 * null instead of throwing.
 */
package com.velrotor.GeomapVT;

import android.graphics.Paint;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SimpleExoPlayerViewWrapper;
import anywheresoftware.b4a.objects.SimpleExoPlayerWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4j.object.JavaObject;

/**
 * Every helper is static and takes the calling component's BA, which is used for event wiring and
 * view creation and to record the last exception on its process BA when one exists.
 */
public class utility {
    /**
     * Single instance that holds the module reference fields below; the static helpers in this
     * module do not read it.
     */
    private static utility mostCurrent = new utility();
    public static String _url_salvata = "";
    public static String _url_iniziale = "";
    public static boolean _flg_root = false;
    /**
     * Six List wrappers that _process_globals creates and _initialize_lists empties again; they
     * stay null until _process_globals has run.
     */
    public static List _lista_foto = null;
    public static List _lista_lat = null;
    public static List _lista_lon = null;
    public static List _lista_desc = null;
    public static List _lista_dimz = null;
    public static List _lista_abilita = null;
    public static boolean _velrotor_closed = false;
    public static boolean _closing_velrotor = false;
    public static SimpleExoPlayerWrapper _mediaplayer = null;
    public static SimpleExoPlayerViewWrapper _mediaplay_view = null;
    public static String _mp3filename = "";
    public static String _mp4filename = "";
    public static String _poititle = "";
    public static String _geocoded_address = "";
    public static boolean _flag_media_automatico = false;
    public static String _selectedcoordinates = "";
    public static int _fix_count = 0;
    public static int _fix_limit = 0;
    public static String _last_position = "";
    public static String _voicephrasetext = "";
    /**
     * Set false when _waitforendspeaking starts and true once the TTS engine no longer reports
     * speaking; callers can poll it because the wait may return to them at its first sleep.
     */
    public static boolean _speaking_finished = false;
    public static boolean _mapopenedflag = false;
    public static String _directory_lista_geomap = "";
    public static String _site_folder = "";
    public static String _site_host = "";
    public static String _year_folder = "";
    public static String _ftp_host = "";
    public static String _ftp_user = "";
    public static String _ftp_password = "";
    public static boolean _wait_confirmed = false;
    public static String _listed_year = "";
    public static long _sleep_count = 0L;
    /**
     * Kept as text, not a number; _process_globals sets it to "100".
     */
    public static String _max_sleep = "";
    public static boolean _download_done = false;
    public static String _opened_year = "";
    public static String _current_folder = "";
    public static boolean _loadcompleteflag = false;
    public static String _deviceidtext = "";
    public static boolean _list_shown = false;
    public static boolean _pathdrawn = false;
    public static boolean _poi_loaded = false;
    /**
     * Caption for the POI selector button built by _create_top_panel; it is read only when that
     * button is created, so a later change needs a setText on the button.
     */
    public static String _poi_spinner_text = "";
    public static String _tilesourcename = "";
    public static String _nineteenth_text = "";
    public static boolean _poi_toggle_done = false;
    public Common __c = null;
    public httputils2service _httputils2service = null;
    public main _main = null;
    public act_velrotor _act_velrotor = null;
    public act_gps _act_gps = null;
    public act_mappa_new _act_mappa_new = null;
    public routinecomuni _routinecomuni = null;
    public shake _shake = null;
    public starter _starter = null;

    /**
     * A code module wraps no object, so every call fails at once with a RuntimeException.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    /**
     * State machine behind the resumable WaitforEndSpeaking sub; each resume runs states until it
     * must sleep or finish. Path: 0 → 1 (arm catch state 13) → 3 (wrap the TTS object, clear
     * _speaking_finished) → 4 (ask isSpeaking) → 6 → 7 → 9 or 10 → back to 4 while speaking, then
     * 11 (raise _speaking_finished) → 14 → -1.
     */
    public static class ResumableSub_WaitforEndSpeaking extends BA.ResumableSub {
        /**
         * Reflection wrapper around the native TTS engine, needed because isSpeaking is called by
         * name.
         */
        JavaObject _jo = null;
        utility parent;
        BA _ba;
        TTS _voce;
        /**
         * When true, each polling round sleeps and yields to the message loop; when false, the
         * loop cycles through states 7, 10 and 4 without returning until speech ends.
         */
        boolean _slp;

        public ResumableSub_WaitforEndSpeaking(utility parent, BA ba, TTS voce, boolean slp) {
            this.parent = parent;
            this._ba = ba;
            this._voce = voce;
            this._slp = slp;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // States run one after another; only a return, on finishing or on sleeping, leaves
            // this loop.
            while (true) {
                try {
                    switch (this.state) {
                        case -1:
                            return;
                        case 0:
                            this.state = 1;
                            break;
                        case 1:
                            this.state = 14;
                            // From here on any exception jumps to state 13, which logs it and ends
                            // the sub.
                            this.catchState = 13;
                            this.state = 3;
                            break;
                        case 3:
                            this.state = 4;
                            this.catchState = 13;
                            this._jo = new JavaObject();
                            // setObject takes the engine object behind the TTS wrapper so
                            // JavaObject can invoke its methods.
                            this._jo.setObject(this._voce.getObject());
                            utility._speaking_finished = false;
                            break;
                        case 4:
                            // keeps polling while the engine is still speaking
                            this.state = 11;
                            // RunMethod returns a boxed Boolean and equals(true) autoboxes the
                            // literal, so a true answer leads to state 6 and false to state 11.
                            if (this._jo.RunMethod("isSpeaking", (Object[]) Common.Null).equals(true)) {
                                this.state = 6;
                                break;
                            }
                            break;
                        case 6:
                            this.state = 7;
                            break;
                        case 7:
                            this.state = 10;
                            if (this._slp) {
                                this.state = 9;
                                break;
                            }
                            break;
                        case 9:
                            this.state = 10;
                            // Sleep(0) schedules a resume on the next message-loop pass and
                            // returns to the caller; that resume enters state 15, which leads
                            // through 10 back to the isSpeaking check.
                            Common.Sleep(this._ba, this, 0);
                            this.state = 15;
                            return;
                        case 10:
                            this.state = 4;
                            break;
                        case 11:
                            this.state = 14;
                            // Reached only after isSpeaking answered false, so the flag rises when
                            // speech ends, or at once if nothing was being spoken.
                            utility._speaking_finished = true;
                            break;
                        case 13:
                            this.state = 14;
                            this.catchState = 0;
                            // Catch target: the handler below has already stored the exception; it
                            // is logged, and the sub ends with _speaking_finished still false.
                            Common.LogImpl("", BA.ObjectToString(Common.LastException(this._ba)), 0);
                            break;
                        case 14:
                            this.state = -1;
                            this.catchState = 0;
                            break;
                        case 15:
                            this.state = 10;
                            break;
                    }
                } catch (Exception e) {
                    // catchState 0 means no handler is armed, before state 1 or after states 13
                    // and 14, so the error goes back to whoever called resume.
                    if (this.catchState == 0) {
                        throw e;
                    }
                    // Jumps to the handler state and stores the exception where
                    // Common.LastException reads it, on the process BA when there is one.
                    this.state = this.catchState;
                    (this._ba.processBA == null ? this._ba : this._ba.processBA).setLastException(e);
                }
            }
        }
    }

    /**
     * Starts the wait with no parent instance and resumes it on the process BA. With slp false it
     * returns only after speech ends; with slp true it returns at the first Sleep if still
     * speaking, so completion must be read from _speaking_finished.
     */
    public static void _waitforendspeaking(BA ba, TTS voce, boolean slp) throws Exception {
        new ResumableSub_WaitforEndSpeaking(null, ba, voce, slp).resume(ba.processBA != null ? ba.processBA : ba, null);
    }

    /**
     * Builds the five-button navigation row inside panel. All buttons are 10% of the activity
     * width wide, and each starts 2.1 widths after the left edge of the one before, leaving a gap
     * of 1.1 widths. On a 1000 px wide screen: home at 40, company at 250, map at 460, GPS at 670,
     * exit at 880, the last ending at 980. Each button is as tall as the panel minus 2% of the
     * activity height and sits 1% from the top.
     */
    public static String _bottoni_comuni(BA ba, ActivityWrapper activity, PanelWrapper panel, ButtonWrapper btnHome, ButtonWrapper btnCompany, ButtonWrapper btnMappa, ButtonWrapper btnGps, ButtonWrapper btnUscita) throws Exception {
        Common common = null;
        try {
            // These event names decide which event subs run in the calling activity on clicks, for
            // example b_home_Click.
            btnHome.Initialize(ba, "b_home");
            btnCompany.Initialize(ba, "b_velrotor");
            btnMappa.Initialize(ba, "b_mappa");
            btnGps.Initialize(ba, "b_gps");
            btnUscita.Initialize(ba, "b_uscita");
            btnHome.setTop(common.PerYToCurrent(1.0f, ba));
            btnHome.setLeft(common.PerXToCurrent(4.0f, ba));
            btnHome.setWidth(common.PerXToCurrent(10.0f, ba));
            btnHome.setHeight(panel.getHeight() - common.PerYToCurrent(2.0f, ba));
            btnHome.SetBackgroundImageNew(common.LoadBitmap(common.File.getDirAssets(), "mh.png").getObject());
            // Only the home button gets the animated visibility call; the others keep their
            // default visibility.
            btnHome.SetVisibleAnimated(1, true);
            btnCompany.setTop(common.PerYToCurrent(1.0f, ba));
            // The cast truncates: a 100 px width gives exactly 210, but a 97 px width gives 203.7,
            // which becomes 203.
            btnCompany.setLeft((int) (btnHome.getLeft() + btnHome.getWidth() * 2.1d));
            btnCompany.setWidth(btnHome.getWidth());
            btnCompany.setHeight(panel.getHeight() - common.PerYToCurrent(2.0f, ba));
            btnCompany.SetBackgroundImageNew(common.LoadBitmap(common.File.getDirAssets(), "m1.png").getObject());
            btnMappa.setTop(btnCompany.getTop());
            btnMappa.setLeft((int) (btnCompany.getLeft() + btnCompany.getWidth() * 2.1d));
            btnMappa.setWidth(btnHome.getWidth());
            btnMappa.setHeight(btnCompany.getHeight());
            btnMappa.SetBackgroundImageNew(common.LoadBitmap(common.File.getDirAssets(), "m2.png").getObject());
            btnGps.setTop(btnCompany.getTop());
            btnGps.setLeft((int) (btnMappa.getLeft() + btnMappa.getWidth() * 2.1d));
            btnGps.setWidth(btnHome.getWidth());
            btnGps.setHeight(btnCompany.getHeight());
            // The GPS button gets no image; it is white, with red text that starts empty.
            btnGps.setColor(Colors.White);
            btnGps.setTextColor(Colors.Red);
            btnGps.setTextSize(common.PerYToCurrent(1.0f, ba));
            btnGps.setText(BA.ObjectToCharSequence(""));
            btnUscita.setTop(btnCompany.getTop());
            btnUscita.setLeft((int) (btnGps.getLeft() + btnGps.getWidth() * 2.1d));
            btnUscita.setWidth(btnHome.getWidth());
            btnUscita.setHeight(btnCompany.getHeight());
            btnUscita.SetBackgroundImageNew(common.LoadBitmap(common.File.getDirAssets(), "m4.png").getObject());
            // Views are added only after all bounds are set, and AddView receives those same
            // bounds, so the setters above fix the layout.
            panel.AddView(btnHome.getObject(), btnHome.getLeft(), btnHome.getTop(), btnHome.getWidth(), btnHome.getHeight());
            panel.AddView(btnCompany.getObject(), btnCompany.getLeft(), btnCompany.getTop(), btnCompany.getWidth(), btnCompany.getHeight());
            panel.AddView(btnMappa.getObject(), btnMappa.getLeft(), btnMappa.getTop(), btnMappa.getWidth(), btnMappa.getHeight());
            panel.AddView(btnGps.getObject(), btnGps.getLeft(), btnGps.getTop(), btnGps.getWidth(), btnGps.getHeight());
            panel.AddView(btnUscita.getObject(), btnUscita.getLeft(), btnUscita.getTop(), btnUscita.getWidth(), btnUscita.getHeight());
            return "";
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            // An empty string comes back whether or not layout worked; a failure shows only in the
            // log and in Common.LastException.
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
            return "";
        }
    }

    /**
     * Returns the text unchanged, null included.
     */
    public static String _pass_through(BA ba, String text) throws Exception {
        return text;
    }

    /**
     * Turns a date string into day, English month name and year; for example, day 5 of month 3
     * gives "5 March" followed by the year. Parsing goes through DateTime.DateParse, so the input
     * must match the DateTime.DateFormat pattern currently set for the process.
     */
    public static String _da_data_iso(BA ba, String date) throws Exception {
        String formatted;
        List months = new List();
        try {
            months.Initialize();
            months.AddAll(Common.ArrayToList(new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"}));
            long ticks = DateTime.DateParse(date);
            // Day and year are not padded, so the first day of a month comes out as "1", not "01".
            String day = BA.NumberToString(DateTime.GetDayOfMonth(ticks));
            // GetMonth returns 1 to 12 while the list index starts at zero, hence the minus one:
            // month 12 reads index 11.
            String month = BA.ObjectToString(months.Get(DateTime.GetMonth(ticks) - 1));
            formatted = day + " " + month + " " + BA.NumberToString(DateTime.GetYear(ticks));
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
            // Any parse failure yields an empty string instead of an exception.
            formatted = "";
        }
        return formatted;
    }

    /**
     * Builds the media area under the top strip: a full-width panel from 16% to 90% of the
     * activity height. With withMedia it adds a web view over the top 71% and three buttons laid
     * out right to left; all four start hidden, so the caller must show them. Without withMedia
     * only the empty panel is added.
     */
    public static String _create_media_panel(BA ba, ActivityWrapper activity, PanelWrapper panel, int color, WebViewWrapper mediaView, LabelWrapper label, ButtonWrapper btnEsci, ButtonWrapper btnAscolta, ButtonWrapper btnFerma, boolean withMedia) throws Exception {
        Common common = null;
        try {
            panel.Initialize(ba, "");
            panel.setTop(common.PerYToCurrent(16.0f, ba));
            panel.setLeft(common.PerXToCurrent(0.0f, ba));
            panel.setHeight(common.PerYToCurrent(74.0f, ba));
            panel.setWidth(common.PerXToCurrent(100.0f, ba));
            panel.setColor(color);
            activity.AddView(panel.getObject(), panel.getLeft(), panel.getTop(), panel.getWidth(), panel.getHeight());
            if (withMedia) {
                // Event names for the web view and the three buttons, raised in the calling
                // activity.
                mediaView.Initialize(ba, "Img_MediaPOI");
                btnEsci.Initialize(ba, "b_esci_MediaPOI");
                btnAscolta.Initialize(ba, "b_ascolta_MediaPOI");
                btnFerma.Initialize(ba, "b_stop_MediaPOI");
                mediaView.setTop(0);
                mediaView.setLeft(0);
                mediaView.setWidth(common.PerXToCurrent(100.0f, ba));
                mediaView.setHeight(common.PerYToCurrent(71.0f, ba));
                mediaView.setColor(Colors.White);
                mediaView.setVisible(false);
                panel.AddView(mediaView.getObject(), mediaView.getLeft(), mediaView.getTop(), mediaView.getWidth(), mediaView.getHeight());
                // The buttons sit 7% above the web view's bottom edge, so they overlap it: 71% −
                // 7% = 64% of the activity height, measured inside the panel.
                btnEsci.setTop((mediaView.getTop() + mediaView.getHeight()) - common.PerYToCurrent(7.0f, ba));
                btnEsci.setWidth(common.PerXToCurrent(31.0f, ba));
                btnEsci.setHeight(common.PerYToCurrent(6.0f, ba));
                // Right-aligned with a 3% margin: 100% − 31% − 3% = 66%, so on a 1000 px screen
                // Esci spans 660 to 970.
                btnEsci.setLeft((common.PerXToCurrent(100.0f, ba) - btnEsci.getWidth()) - common.PerXToCurrent(3.0f, ba));
                btnEsci.setColor(Common.Colors.ARGB(255, 221, 221, 221));
                btnEsci.setText(BA.ObjectToCharSequence("Esci"));
                btnEsci.setTextColor(Colors.Blue);
                btnEsci.setVisible(false);
                panel.AddView(btnEsci.getObject(), btnEsci.getLeft(), btnEsci.getTop(), btnEsci.getWidth(), btnEsci.getHeight());
                btnAscolta.setTop(btnEsci.getTop());
                btnAscolta.setWidth(btnEsci.getWidth());
                btnAscolta.setHeight(btnEsci.getHeight());
                // One button width plus a 1% gap left of Esci: 66% − 31% − 1% = 34%, which is 340
                // to 650 on 1000 px.
                btnAscolta.setLeft((btnEsci.getLeft() - btnEsci.getWidth()) - common.PerXToCurrent(1.0f, ba));
                btnAscolta.setColor(Common.Colors.ARGB(255, 221, 221, 221));
                btnAscolta.setText(BA.ObjectToCharSequence("Ascolta"));
                btnAscolta.setTextColor(Colors.Blue);
                btnAscolta.setVisible(false);
                panel.AddView(btnAscolta.getObject(), btnAscolta.getLeft(), btnAscolta.getTop(), btnAscolta.getWidth(), btnAscolta.getHeight());
                btnFerma.setTop(btnAscolta.getTop());
                btnFerma.setWidth(btnEsci.getWidth());
                btnFerma.setHeight(btnEsci.getHeight());
                // Two widths plus a 2% gap left of Esci: 66% − 62% − 2% = 2%, which is 20 to 330,
                // leaving 10 px between each pair of buttons on 1000 px.
                btnFerma.setLeft(((btnEsci.getLeft() - btnEsci.getWidth()) - btnAscolta.getWidth()) - common.PerXToCurrent(2.0f, ba));
                btnFerma.setColor(Common.Colors.ARGB(255, 221, 221, 221));
                btnFerma.setText(BA.ObjectToCharSequence("Ferma"));
                btnFerma.setTextColor(Colors.Blue);
                btnFerma.setVisible(false);
                panel.AddView(btnFerma.getObject(), btnFerma.getLeft(), btnFerma.getTop(), btnFerma.getWidth(), btnFerma.getHeight());
            }
            return "";
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
            return "";
        }
    }

    /**
     * Adds a bottom strip from 90% to 100% of the activity height, holding a button at 80% across
     * and a prompt label. The label is a local wrapper, so the caller cannot reach it later; every
     * call creates a new strip with its own label.
     */
    public static String _create_wait_panel(BA ba, ActivityWrapper activity, PanelWrapper panel, int color, ButtonWrapper btnAttesa) throws Exception {
        Common common = null;
        LabelWrapper labelWrapper = new LabelWrapper();
        try {
            panel.Initialize(ba, "");
            panel.setTop(common.PerYToCurrent(90.0f, ba));
            panel.setLeft(common.PerXToCurrent(0.0f, ba));
            panel.setHeight(common.PerYToCurrent(10.0f, ba));
            panel.setWidth(common.PerXToCurrent(100.0f, ba));
            panel.setColor(color);
            activity.AddView(panel.getObject(), panel.getLeft(), panel.getTop(), panel.getWidth(), panel.getHeight());
            // Clicks raise the btnattesa event in the calling activity; the button text starts
            // empty.
            btnAttesa.Initialize(ba, "btnattesa");
            btnAttesa.setTop(common.PerYToCurrent(1.0f, ba));
            btnAttesa.setLeft(common.PerXToCurrent(80.0f, ba));
            btnAttesa.setWidth(common.PerXToCurrent(18.0f, ba));
            btnAttesa.setHeight(common.PerYToCurrent(8.0f, ba));
            btnAttesa.setText(BA.ObjectToCharSequence(""));
            btnAttesa.setTextSize(common.PerXToCurrent(3.0f, ba));
            btnAttesa.setTextColor(Colors.Red);
            btnAttesa.setColor(Common.Colors.ARGB(127, 163, 163, 163));
            panel.AddView(btnAttesa.getObject(), btnAttesa.getLeft(), btnAttesa.getTop(), btnAttesa.getWidth(), btnAttesa.getHeight());
            labelWrapper.Initialize(ba, "");
            // The label's top uses PerXToCurrent, so it scales with screen width: 2.5% of 1000 px
            // is 25 px.
            labelWrapper.setTop(common.PerXToCurrent(2.5f, ba));
            labelWrapper.setLeft(common.PerXToCurrent(2.0f, ba));
            labelWrapper.setWidth(common.PerXToCurrent(75.0f, ba));
            labelWrapper.setHeight(common.PerYToCurrent(5.0f, ba));
            labelWrapper.setColor(Colors.White);
            labelWrapper.setTextColor(Colors.Black);
            labelWrapper.setText(BA.ObjectToCharSequence("Premere OK per continuare"));
            // The text starts black and fades to red over 10000 ms.
            labelWrapper.SetTextColorAnimated(10000, Colors.Red);
            labelWrapper.setTextSize(common.PerXToCurrent(3.0f, ba));
            labelWrapper.setVisible(true);
            panel.AddView(labelWrapper.getObject(), labelWrapper.getLeft(), labelWrapper.getTop(), labelWrapper.getWidth(), labelWrapper.getHeight());
            return "";
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
            return "";
        }
    }

    /**
     * Builds the top strip, from 0 to 15% of the activity height: three image-and-radio pairs for
     * travel mode, three checkboxes stacked on the right and a POI selector button. enabled sets
     * the enabled state of the images and radios, and decides whether the checkboxes and the POI
     * button are added at all. They are initialized and configured in either case, so their
     * wrappers are valid even when not shown.
     */
    public static String _create_top_panel(BA ba, ActivityWrapper activity, PanelWrapper panel, int color, ImageViewWrapper imgAuto, CompoundButtonWrapper.RadioButtonWrapper rbAuto, ImageViewWrapper imgBicicletta, CompoundButtonWrapper.RadioButtonWrapper rbBicicletta, ImageViewWrapper imgPiedi, CompoundButtonWrapper.RadioButtonWrapper rbPiedi, CompoundButtonWrapper.CheckBoxWrapper chkSeguiGps, CompoundButtonWrapper.CheckBoxWrapper chkNaviga, CompoundButtonWrapper.CheckBoxWrapper chkSuono, ButtonWrapper btnPoiSpinner, boolean enabled) throws Exception {
        Common common = null;
        try {
            // Text size for the three checkboxes, 1.5% of the activity width: 15 on a 1000 px
            // screen.
            float textSize = common.PerXToCurrent(1.5f, ba);
            String imageSuffix = !enabled ? "" : "";
            panel.Initialize(ba, "");
            panel.setTop(common.PerYToCurrent(0.0f, ba));
            panel.setLeft(common.PerXToCurrent(0.0f, ba));
            panel.setHeight(common.PerYToCurrent(15.0f, ba));
            panel.setWidth(common.PerXToCurrent(100.0f, ba));
            panel.setColor(color);
            activity.AddView(panel.getObject(), panel.getLeft(), panel.getTop(), panel.getWidth(), panel.getHeight());
            imgAuto.Initialize(ba, "auto_img");
            rbAuto.Initialize(ba, "auto");
            imgBicicletta.Initialize(ba, "bicicletta_img");
            rbBicicletta.Initialize(ba, "bicicletta");
            imgPiedi.Initialize(ba, "a_piedi_img");
            rbPiedi.Initialize(ba, "a_piedi");
            chkSeguiGps.Initialize(ba, "SeguiGPS");
            chkNaviga.Initialize(ba, "naviga");
            chkSuono.Initialize(ba, "suono");
            imgAuto.setEnabled(enabled);
            rbAuto.setEnabled(enabled);
            imgBicicletta.setEnabled(enabled);
            rbBicicletta.setEnabled(enabled);
            imgPiedi.setEnabled(enabled);
            rbPiedi.setEnabled(enabled);
            imgAuto.setTop(common.PerYToCurrent(1.0f, ba));
            imgAuto.setLeft(common.PerXToCurrent(3.0f, ba));
            imgAuto.setWidth(common.PerXToCurrent(10.0f, ba));
            imgAuto.setHeight(common.PerYToCurrent(8.0f, ba));
            panel.AddView(imgAuto.getObject(), imgAuto.getLeft(), imgAuto.getTop(), imgAuto.getWidth(), imgAuto.getHeight());
            imgAuto.SetBackgroundImageNew(common.LoadBitmap(common.File.getDirAssets(), "auto" + imageSuffix + ".png").getObject());
            imgAuto.setGravity(Common.Gravity.FILL);
            rbAuto.setTop(common.PerYToCurrent(3.0f, ba));
            // Horizontal chain in percent of width: car image 3 to 13; its radio from 11,
            // overlapping the image by 2, and half the image width; bike image 18 to 28; bike
            // radio 26 to 31; walking image 31 to 39, 2% narrower; walking radio from 34, 10 wide.
            rbAuto.setLeft((imgAuto.getLeft() + imgAuto.getWidth()) - common.PerXToCurrent(2.0f, ba));
            rbAuto.setHeight(common.PerYToCurrent(5.0f, ba));
            // Truncating division: a 100 px image gives a 50 px radio, and a 101 px image gives
            // 50.5, which becomes 50.
            rbAuto.setWidth((int) (imgAuto.getWidth() / 2.0d));
            panel.AddView(rbAuto.getObject(), rbAuto.getLeft(), rbAuto.getTop(), rbAuto.getWidth(), rbAuto.getHeight());
            imgBicicletta.setTop(imgAuto.getTop());
            imgBicicletta.setLeft(rbAuto.getLeft() + rbAuto.getWidth() + common.PerXToCurrent(2.0f, ba));
            imgBicicletta.setHeight(imgAuto.getHeight());
            imgBicicletta.setWidth(imgAuto.getWidth());
            panel.AddView(imgBicicletta.getObject(), imgBicicletta.getLeft(), imgBicicletta.getTop(), imgBicicletta.getWidth(), imgBicicletta.getHeight());
            imgBicicletta.SetBackgroundImageNew(common.LoadBitmap(common.File.getDirAssets(), "bicicletta" + imageSuffix + ".png").getObject());
            imgBicicletta.setGravity(Common.Gravity.FILL);
            rbBicicletta.setTop(rbAuto.getTop());
            rbBicicletta.setLeft((imgBicicletta.getLeft() + imgBicicletta.getWidth()) - common.PerXToCurrent(2.0f, ba));
            rbBicicletta.setHeight(rbAuto.getHeight());
            rbBicicletta.setWidth(rbAuto.getWidth());
            panel.AddView(rbBicicletta.getObject(), rbBicicletta.getLeft(), rbBicicletta.getTop(), rbBicicletta.getWidth(), rbBicicletta.getHeight());
            imgPiedi.setTop(imgAuto.getTop());
            // No gap here, unlike the 2% before the bike image, so the walking image starts
            // exactly where the bike radio ends.
            imgPiedi.setLeft(rbBicicletta.getLeft() + rbBicicletta.getWidth());
            imgPiedi.setHeight(imgAuto.getHeight());
            imgPiedi.setWidth(imgAuto.getWidth() - common.PerXToCurrent(2.0f, ba));
            panel.AddView(imgPiedi.getObject(), imgPiedi.getLeft(), imgPiedi.getTop(), imgPiedi.getWidth(), imgPiedi.getHeight());
            imgPiedi.SetBackgroundImageNew(common.LoadBitmap(common.File.getDirAssets(), "uomo" + imageSuffix + ".png").getObject());
            imgPiedi.setGravity(Common.Gravity.FILL);
            rbPiedi.setTop(rbAuto.getTop());
            rbPiedi.setLeft((imgPiedi.getLeft() + imgPiedi.getWidth()) - common.PerXToCurrent(5.0f, ba));
            rbPiedi.setHeight(rbAuto.getHeight());
            rbPiedi.setWidth(imgAuto.getWidth());
            panel.AddView(rbPiedi.getObject(), rbPiedi.getLeft(), rbPiedi.getTop(), rbPiedi.getWidth(), rbPiedi.getHeight());
            // The checkboxes sit 73% across, are 30% wide and all start checked.
            chkSeguiGps.setText(BA.ObjectToCharSequence("GPS/Uomo"));
            chkSeguiGps.setTextSize(textSize);
            chkSeguiGps.setChecked(true);
            chkSeguiGps.setColor(Colors.White);
            chkSeguiGps.setTextColor(Colors.Black);
            chkSeguiGps.setWidth(common.PerXToCurrent(30.0f, ba));
            chkSeguiGps.setHeight(common.PerYToCurrent(3.0f, ba));
            chkSeguiGps.setLeft(common.PerXToCurrent(73.0f, ba));
            chkSeguiGps.setTop(common.PerYToCurrent(0.5f, ba));
            if (enabled) {
                panel.AddView(chkSeguiGps.getObject(), chkSeguiGps.getLeft(), chkSeguiGps.getTop(), chkSeguiGps.getWidth(), chkSeguiGps.getHeight());
            }
            chkNaviga.setText(BA.ObjectToCharSequence("Naviga "));
            chkNaviga.setTextSize(textSize);
            chkNaviga.setChecked(true);
            chkNaviga.setColor(Colors.White);
            chkNaviga.setTextColor(Colors.Black);
            chkNaviga.setWidth(chkSeguiGps.getWidth());
            chkNaviga.setHeight(chkSeguiGps.getHeight());
            chkNaviga.setLeft(chkSeguiGps.getLeft());
            // Each box sits 4.75% of the height below the one before, giving tops at 0.5%, 5.25%
            // and 10%.
            chkNaviga.setTop(chkSeguiGps.getTop() + common.PerYToCurrent(4.75f, ba));
            if (enabled) {
                panel.AddView(chkNaviga.getObject(), chkNaviga.getLeft(), chkNaviga.getTop(), chkNaviga.getWidth(), chkNaviga.getHeight());
            }
            chkSuono.setText(BA.ObjectToCharSequence("Audio"));
            chkSuono.setTextSize(textSize);
            chkSuono.setChecked(true);
            chkSuono.setColor(Colors.White);
            chkSuono.setTextColor(Colors.Black);
            chkSuono.setWidth(chkSeguiGps.getWidth());
            chkSuono.setHeight(chkSeguiGps.getHeight());
            chkSuono.setLeft(chkSeguiGps.getLeft());
            chkSuono.setTop(chkNaviga.getTop() + common.PerYToCurrent(4.75f, ba));
            if (enabled) {
                panel.AddView(chkSuono.getObject(), chkSuono.getLeft(), chkSuono.getTop(), chkSuono.getWidth(), chkSuono.getHeight());
            }
            btnPoiSpinner.Initialize(ba, "POIspinner");
            btnPoiSpinner.setTop(common.PerYToCurrent(8.0f, ba));
            btnPoiSpinner.setLeft(common.PerXToCurrent(2.0f, ba));
            btnPoiSpinner.setWidth(common.PerXToCurrent(65.0f, ba));
            btnPoiSpinner.setHeight(common.PerYToCurrent(7.0f, ba));
            btnPoiSpinner.setTextSize(common.PerXToCurrent(2.5f, ba));
            // The caption is copied from the shared _poi_spinner_text at the moment of this call.
            btnPoiSpinner.setText(BA.ObjectToCharSequence(_poi_spinner_text));
            btnPoiSpinner.setColor(Colors.Blue);
            btnPoiSpinner.setTextColor(Colors.White);
            // Clicks raise POIspinner events; the button is added only when enabled.
            if (enabled) {
                panel.AddView(btnPoiSpinner.getObject(), btnPoiSpinner.getLeft(), btnPoiSpinner.getTop(), btnPoiSpinner.getWidth(), btnPoiSpinner.getHeight());
            }
            return "";
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
            return "";
        }
    }

    /**
     * Adds an empty full-width strip in the given color, from 90% to 100% of the activity height,
     * the same area _create_wait_panel uses.
     */
    public static String _create_bottom_panel(BA ba, ActivityWrapper activity, PanelWrapper panel, int color) throws Exception {
        Common common = null;
        try {
            panel.Initialize(ba, "");
            panel.setTop(common.PerYToCurrent(90.0f, ba));
            panel.setLeft(common.PerXToCurrent(0.0f, ba));
            panel.setHeight(common.PerYToCurrent(10.0f, ba));
            panel.setWidth(common.PerXToCurrent(100.0f, ba));
            panel.setColor(color);
            activity.AddView(panel.getObject(), panel.getLeft(), panel.getTop(), panel.getWidth(), panel.getHeight());
            return "";
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
            return "";
        }
    }

    /**
     * Draws one glyph from the Material Icons or FontAwesome font onto a 332×80 dip off-screen
     * panel and returns it as a bitmap. The text is centred horizontally; its baseline is the
     * canvas centre line plus 3.7% of the activity height plus half the measured text height minus
     * the measured top. On failure the result is null.
     */
    public static B4XViewWrapper.B4XBitmapWrapper _create_icon_bitmap(BA ba, String text, boolean materialIcons, float fontSize, int color, int backgroundColor) throws Exception {
        Common common = null;
        try {
            B4XViewWrapper.XUI xUI = new B4XViewWrapper.XUI();
            PanelWrapper panel = new PanelWrapper();
            // The panel serves only as a drawing surface for the canvas and is never added to a
            // view tree.
            panel.setObject((ViewGroup) xUI.CreatePanel(ba.processBA == null ? ba : ba.processBA, "").getObject());
            panel.SetLayoutAnimated(0, 0, 0, common.DipToCurrent(332), common.DipToCurrent(80));
            B4XCanvas canvas = new B4XCanvas();
            canvas.Initialize((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), panel.getObject()));
            TypefaceWrapper typeface = new TypefaceWrapper();
            if (materialIcons) {
                typeface.setObject(common.Typeface.getMATERIALICONS());
            } else {
                typeface.setObject(common.Typeface.getFONTAWESOME());
            }
            B4XViewWrapper.B4XFont font = B4XViewWrapper.XUI.CreateFont(typeface.getObject(), fontSize);
            B4XCanvas.B4XRect rect = canvas.MeasureText(text, font);
            // Example: with a centre of 40, an offset of 30, a measured height of 20 and a top of
            // −16, the baseline is 40 + 30 + 10 + 16 = 96, truncated to an int.
            int baseline = (int) ((canvas.getTargetRect().getCenterY() + common.PerYToCurrent(3.7f, ba)) + (rect.getHeight() / 2.0d) - rect.getTop());
            canvas.DrawText(ba.processBA == null ? ba : ba.processBA, text, canvas.getTargetRect().getCenterX(), baseline, font, color, (Paint.Align) BA.getEnumFromString(Paint.Align.class, "CENTER"));
            B4XViewWrapper.B4XBitmapWrapper bitmap = new B4XViewWrapper.B4XBitmapWrapper();
            bitmap = canvas.CreateBitmap();
            // The bitmap is taken first, then the canvas resources are released.
            canvas.Release();
            return bitmap;
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
            // Callers get null on failure and must check it before using the bitmap.
            return null;
        }
    }

    /**
     * Initializing a B4A List again gives it a new empty list, so this empties all six shared
     * lists. It needs _process_globals to have created the wrappers; if one is still null, the
     * exception is logged and the lists after it stay as they were.
     */
    public static String _initialize_lists(BA ba) throws Exception {
        try {
            _lista_foto.Initialize();
            _lista_lat.Initialize();
            _lista_lon.Initialize();
            _lista_desc.Initialize();
            _lista_dimz.Initialize();
            _lista_abilita.Initialize();
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    /**
     * Shows the toast with empty text: margins 1 and 1, background 0 (fully transparent in Android
     * ARGB), border width 1, border color 0 and corner value 0, in the argument order that
     * _show_toast_top uses.
     */
    public static String _clear_toast(BA ba, clxtoastmessage toast) throws Exception {
        try {
            toast._setmargins(1, 1);
            toast._setcolors(0, 1.0d, 0, 0.0d);
            toast._show("", true, true);
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    /**
     * Sets every shared field to its starting value and creates the list and ExoPlayer wrappers;
     * code that reads those fields, such as _initialize_lists, needs this to have run first.
     * Calling it again discards the current lists, player wrappers and flags.
     */
    public static String _process_globals() throws Exception {
        _url_salvata = "";
        _url_iniziale = "";
        _flg_root = false;
        _lista_foto = new List();
        _lista_lat = new List();
        _lista_lon = new List();
        _lista_desc = new List();
        _lista_dimz = new List();
        _lista_abilita = new List();
        _velrotor_closed = false;
        _closing_velrotor = false;
        _mediaplayer = new SimpleExoPlayerWrapper();
        _mediaplay_view = new SimpleExoPlayerViewWrapper();
        _mp3filename = "";
        _mp4filename = "";
        _poititle = "";
        _geocoded_address = "";
        _flag_media_automatico = false;
        _selectedcoordinates = "";
        _fix_count = 0;
        // The only non-zero numeric start values are _fix_limit at 3 and, further down, _max_sleep
        // as the text "100".
        _fix_limit = 3;
        _last_position = "";
        _voicephrasetext = BA.__b(new byte[]{}, 150611);
        _speaking_finished = false;
        _mapopenedflag = false;
        _directory_lista_geomap = "";
        _site_folder = "";
        _site_host = "";
        _year_folder = "";
        _ftp_host = "";
        _ftp_user = "";
        _ftp_password = "";
        _wait_confirmed = false;
        _listed_year = "";
        _sleep_count = 0L;
        _max_sleep = BA.NumberToString(100);
        _download_done = false;
        _opened_year = "";
        _current_folder = "";
        _loadcompleteflag = false;
        _deviceidtext = "";
        _list_shown = false;
        _pathdrawn = false;
        _poi_loaded = false;
        _poi_spinner_text = BA.__b(new byte[]{}, 987248);
        _tilesourcename = "";
        _nineteenth_text = "";
        _poi_toggle_done = false;
        return "";
    }

    /**
     * Replaces every underscore with a space, so "a_b_c" becomes "a b c"; text without underscores
     * comes back as the same object. A null text throws, since this helper has no catch.
     */
    public static String _togli_underscore(BA ba, String text) throws Exception {
        if (text.indexOf("_") > -1) {
            return text.replace("_", " ");
        }
        return text;
    }

    /**
     * Asks before closing when response is NEGATIVE; only POSITIVE, passed in directly or chosen
     * in the dialog, closes the app. Any other response, such as CANCEL, does nothing. Unlike most
     * helpers here there is no catch, so failures reach the caller.
     */
    public static String _confirm_exit(BA ba, int response) throws Exception {
        Common common = null;
        // a negative answer first asks for confirmation, a positive one closes the app
        if (response == DialogResponse.NEGATIVE) {
            // Msgbox2 is modal: execution waits here until the user answers, and the answer
            // replaces response for the check below.
            response = Common.Msgbox2(BA.ObjectToCharSequence("Uscire da Geomap_VT?"), BA.ObjectToCharSequence(common.Application.getLabelName()), "", "", "", common.LoadBitmap(common.File.getDirAssets(), "domanda.png").getObject(), ba);
        }
        if (response == DialogResponse.POSITIVE) {
            JavaObject context = new JavaObject();
            context.InitializeContext(ba.processBA != null ? ba.processBA : ba);
            // moveTaskToBack is an Activity method called by reflection, so ba must belong to an
            // activity; the task goes to the background before ExitApplication ends the process.
            context.RunMethod("moveTaskToBack", new Object[]{true});
            Common.ExitApplication();
        }
        return "";
    }

    /**
     * Shows text in a toast at the top by setting layout (size, horizontal alignment, vertical
     * centring, text color), then position, margins and colors, and only then calling show. All
     * three show helpers follow this order; only the position argument differs.
     */
    public static String _show_toast_top(BA ba, clxtoastmessage toast, String text, int textSize, int backgroundColor, int textColor, int borderColor, int shortDuration, int longDuration, int borderWidth, int cornerRadius, int hAlign) throws Exception {
        try {
            toast._setlayout(textSize, hAlign, toast._vpos_center, textColor);
            toast._setposition(toast._tmpos_top);
            // shortDuration and longDuration are passed, in this order, as the two _setmargins
            // arguments.
            toast._setmargins(shortDuration, longDuration);
            toast._setcolors(backgroundColor, borderWidth, borderColor, cornerRadius);
            toast._show(text, true, true);
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    public static String _show_toast_bottom(BA ba, clxtoastmessage toast, String text, int textSize, int backgroundColor, int textColor, int borderColor, int shortDuration, int longDuration, int borderWidth, int cornerRadius, int hAlign) throws Exception {
        try {
            toast._setlayout(textSize, hAlign, toast._vpos_center, textColor);
            // The position uses the toast's _vpos_bottom value, where the top variant uses
            // _tmpos_top.
            toast._setposition(toast._vpos_bottom);
            toast._setmargins(shortDuration, longDuration);
            toast._setcolors(backgroundColor, borderWidth, borderColor, cornerRadius);
            toast._show(text, true, true);
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    public static String _show_toast_center(BA ba, clxtoastmessage toast, String text, int textSize, int backgroundColor, int textColor, int borderColor, int shortDuration, int longDuration, int borderWidth, int cornerRadius, int hAlign) throws Exception {
        try {
            toast._setlayout(textSize, hAlign, toast._vpos_center, textColor);
            // _vpos_center serves as both the vertical alignment and the position.
            toast._setposition(toast._vpos_center);
            toast._setmargins(shortDuration, longDuration);
            toast._setcolors(backgroundColor, borderWidth, borderColor, cornerRadius);
            toast._show(text, true, true);
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }
}
