package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;

public class act_mappa_new extends Activity implements B4AActivity {
    public static act_mappa_new mostCurrent;
    public static BA processBA;
    public static GeoPointWrapper currentPoint = null;
    public static int _distanza_da_poi = 0;
    public static long lastDistanceCar = 0L;
    public static long lastDistanceBike = 0L;
    public static long lastDistanceWalk = 0L;
    ActivityWrapper _activity;
    BA activityBA;
    public CompoundButtonWrapper.RadioButtonWrapper autoRadio = null;
    public CompoundButtonWrapper.RadioButtonWrapper bikeRadio = null;
    public CompoundButtonWrapper.RadioButtonWrapper _a_piedi = null;
    public CompoundButtonWrapper.CheckBoxWrapper checkBoxCategory3 = null;
    public ListViewWrapper listView = null;
    public clxtoastmessage toastMessage = null;
    public TTS tts = null;
    public utility utilityHelper = null;

    // Shows (and optionally speaks) the distance to the nearest point of interest.
    public static class ResumableSub_CalcolateDistance extends BA.ResumableSub {
        act_mappa_new parent;

        int limit82;
        int step82;
        List _lst = null;
        String _tmpdistanza = "";
        String _distanzametri = "";
        int _dist = 0;
        String _tmp = "";
        String[] _poistr = null;
        int _i = 0;
        String[] _tmp2 = null;
        anywheresoftware.b4j.object.JavaObject _jo = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1: {
                            return;
                        }
                        case 0: {
                            state = 1;
                            _lst = new List();
                            continue;
                        }
                        // With voicePhraseText equal to "x" nothing is shown or spoken.
                        case 1: {
                            state = 4;
                            if (parent.mostCurrent.utilityHelper.voicePhraseText.equals("x")) {
                                state = 3;
                            }
                            continue;
                        }
                        case 3: {
                            state = 4;
                            return;
                        }
                        // While the list view is visible the title is left alone, so the list
                        // screen is not overwritten.
                        case 4: {
                            state = 7;
                            if (parent.mostCurrent.listView.getVisible()) {
                                state = 6;
                            }
                            continue;
                        }
                        case 6: {
                            state = 7;
                            return;
                        }
                        // Opens the outer try: any failure from here on goes to case 143, which
                        // logs it and ends the routine.
                        case 7: {
                            state = 144;
                            this.catchState = 143;
                            state = 9;
                            continue;
                        }
                        case 9: {
                            state = 10;
                            this.catchState = 143;

                            // The initialised list is replaced by findNearestPoi's result; the
                            // size and empty-name checks below guard against having no POI.
                            _lst.Initialize();
                            _lst = findNearestPoi(currentPoint);
                            continue;
                        }
                        case 10: {
                            state = 141;
                            if (_lst.getSize() > 0) {
                                state = 12;
                            }
                            continue;
                        }
                        case 12: {
                            state = 13;
                            continue;
                        }
                        // An empty name at index 0 means no POI was found, so the title and
                        // announcement are skipped.
                        case 13: {
                            state = 140;
                            if (!_lst.Get(0).equals("")) {
                                state = 15;
                            }
                            continue;
                        }
                        case 15: {
                            state = 16;
                            // This plain title is shown even outside the alert distance; within
                            // it, case 87 replaces it.
                            parent.mostCurrent._activity.setTitle(BA.ObjectToCharSequence("sei a " + BA.ObjectToString(_lst.Get(5)) + " metri da " + parent.mostCurrent.utilityHelper._togli_underscore(mostCurrent.activityBA, BA.ObjectToString(_lst.Get(0)))));
                            continue;
                        }
                        case 16: {
                            state = 139;
                            // Only POIs within _distanza_da_poi metres are announced. With 0 that
                            // means a distance of 0 or less.
                            if (BA.ObjectToNumber(_lst.Get(5)) <= _distanza_da_poi) {
                                state = 18;
                            }
                            continue;
                        }
                        case 18: {
                            state = 19;
                            _tmpdistanza = "";
                            _distanzametri = "";
                            continue;
                        }
                        case 19: {
                            state = 24;
                            // Up to 10 m the text says "pochi metri" instead of a number; case 21
                            // gives e.g. "35 metri da <name>".
                            if (BA.ObjectToNumber(_lst.Get(5)) > 10) {
                                state = 21;
                            } else {
                                state = 23;
                            }
                            continue;
                        }
                        case 21: {
                            state = 24;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 23: {
                            state = 24;
                            _distanzametri = "pochi metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 24: {
                            state = 25;
                            _dist = 0;
                            continue;
                        }
                        // _dist is the change since the last reading for the selected travel mode.
                        // For example, a last car distance of 400 and a current one of 380 give
                        // 20. If no radio button is checked, _dist stays 0.
                        case 25: {
                            state = 32;
                            if (parent.mostCurrent.autoRadio.getChecked()) {
                                state = 27;
                            } else if (parent.mostCurrent.bikeRadio.getChecked()) {
                                state = 29;
                            } else if (parent.mostCurrent._a_piedi.getChecked()) {
                                state = 31;
                            }
                            continue;
                        }
                        case 27: {
                            state = 32;
                            // The long difference is cast to int after Abs.
                            _dist = (int) Common.Abs(lastDistanceCar - BA.ObjectToNumber(_lst.Get(5)));
                            continue;
                        }
                        case 29: {
                            state = 32;
                            _dist = (int) Common.Abs(lastDistanceBike - BA.ObjectToNumber(_lst.Get(5)));
                            continue;
                        }
                        case 31: {
                            state = 32;
                            _dist = (int) Common.Abs(lastDistanceWalk - BA.ObjectToNumber(_lst.Get(5)));
                            continue;
                        }
                        // A change of 0 (an unchanged reading, or the first reading when the
                        // stored value is still 0) falls back to half the last distance. For
                        // example, a last distance of 300 gives 150, and a first reading of 0
                        // stays 0.
                        case 32: {
                            state = 43;
                            if (_dist == 0) {
                                state = 34;
                            }
                            continue;
                        }
                        case 34: {
                            state = 35;
                            continue;
                        }
                        case 35: {
                            state = 42;
                            if (parent.mostCurrent.autoRadio.getChecked()) {
                                state = 37;
                            } else if (parent.mostCurrent.bikeRadio.getChecked()) {
                                state = 39;
                            } else if (parent.mostCurrent._a_piedi.getChecked()) {
                                state = 41;
                            }
                            continue;
                        }
                        case 37: {
                            state = 42;
                            _dist = (int) (lastDistanceCar / 2.0);
                            continue;
                        }
                        case 39: {
                            state = 42;
                            _dist = (int) (lastDistanceBike / 2.0);
                            continue;
                        }
                        case 41: {
                            state = 42;
                            _dist = (int) (lastDistanceWalk / 2.0);
                            continue;
                        }
                        case 42: {
                            state = 43;
                            continue;
                        }
                        // Each mode has its own movement threshold: car 250 m, bike 100 m, walking
                        // 50 m. Only a change above 0 and up to that threshold rewrites the
                        // distance text. In every case the current distance is then stored as the
                        // mode's last distance.
                        case 43: {
                            state = 82;
                            if (parent.mostCurrent.autoRadio.getChecked()) {
                                state = 45;
                            } else if (parent.mostCurrent.bikeRadio.getChecked()) {
                                state = 57;
                            } else if (parent.mostCurrent._a_piedi.getChecked()) {
                                state = 69;
                            } else {
                                state = 81;
                            }
                            continue;
                        }
                        case 45: {
                            state = 46;
                            continue;
                        }
                        case 46: {
                            state = 55;
                            if (_dist <= 250 && _dist > 0) {
                                state = 48;
                            }
                            continue;
                        }
                        case 48: {
                            state = 49;
                            continue;
                        }
                        case 49: {
                            state = 54;
                            // mediaTitleText holds the last announced POI as "<index 4>.mp3". If
                            // it is the same POI, the text refers to "the last POI found" instead
                            // of naming it again.
                            if (parent.mostCurrent.utilityHelper.mediaTitleText.equals(BA.ObjectToString(_lst.Get(4)) + ".mp3")) {
                                state = 53;
                            } else {
                                state = 51;
                            }
                            continue;
                        }
                        case 51: {
                            state = 54;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 53: {
                            state = 54;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri dall' ultimo poi trovato";
                            continue;
                        }
                        case 54: {
                            state = 55;
                            continue;
                        }
                        case 55: {
                            state = 82;
                            // Stored on every pass through the car branch, so the next call
                            // measures movement against this reading.
                            lastDistanceCar = BA.ObjectToLongNumber(_lst.Get(5));
                            continue;
                        }
                        case 57: {
                            state = 58;
                            continue;
                        }
                        case 58: {
                            state = 67;
                            if (_dist <= 100 && _dist > 0) {
                                state = 60;
                            }
                            continue;
                        }
                        case 60: {
                            state = 61;
                            continue;
                        }
                        case 61: {
                            state = 66;
                            if (parent.mostCurrent.utilityHelper.mediaTitleText.equals(BA.ObjectToString(_lst.Get(4)) + ".mp3")) {
                                state = 65;
                            } else {
                                state = 63;
                            }
                            continue;
                        }
                        case 63: {
                            state = 66;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 65: {
                            state = 66;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri dall' ultimo poi trovato";
                            continue;
                        }
                        case 66: {
                            state = 67;
                            continue;
                        }
                        case 67: {
                            state = 82;
                            lastDistanceBike = BA.ObjectToLongNumber(_lst.Get(5));
                            continue;
                        }
                        case 69: {
                            state = 70;
                            continue;
                        }
                        case 70: {
                            state = 79;
                            if (_dist <= 50 && _dist > 0) {
                                state = 72;
                            }
                            continue;
                        }
                        case 72: {
                            state = 73;
                            continue;
                        }
                        case 73: {
                            state = 78;
                            if (parent.mostCurrent.utilityHelper.mediaTitleText.equals(BA.ObjectToString(_lst.Get(4)) + ".mp3")) {
                                state = 77;
                            } else {
                                state = 75;
                            }
                            continue;
                        }
                        case 75: {
                            state = 78;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 77: {
                            state = 78;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri dall' ultimo poi trovato";
                            continue;
                        }
                        case 78: {
                            state = 79;
                            continue;
                        }
                        case 79: {
                            state = 82;
                            lastDistanceWalk = BA.ObjectToLongNumber(_lst.Get(5));
                            continue;
                        }
                        case 81: {
                            state = 82;
                            continue;
                        }
                        // Above 20 m the distance text from the steps above is used. From 20 m
                        // down, a fixed "pochi metri" phrase is used, so the 10 m and per-mode
                        // texts are ignored at that range.
                        case 82: {
                            state = 87;
                            if (BA.ObjectToNumber(_lst.Get(5)) > 20) {
                                state = 84;
                            } else {
                                state = 86;
                            }
                            continue;
                        }
                        case 84: {
                            state = 87;
                            _tmpdistanza = "Sei a " + _distanzametri;
                            continue;
                        }
                        case 86: {
                            state = 87;
                            _tmpdistanza = "Sei a pochi metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 87: {
                            state = 88;
                            parent.mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_tmpdistanza));
                            continue;
                        }
                        // A POI is announced only when it differs from the one already recorded in
                        // mediaTitleText. Repeated calls near the same POI only refresh the title.
                        case 88: {
                            state = 138;
                            if (!parent.mostCurrent.utilityHelper.mediaTitleText.equals(BA.ObjectToString(_lst.Get(4)) + ".mp3")) {
                                state = 90;
                            } else {
                                state = 133;
                            }
                            continue;
                        }
                        case 90: {
                            state = 91;

                            // The marker is set before reading the file or speaking, so even if a
                            // later step fails this POI is not announced again.
                            parent.mostCurrent.utilityHelper.mediaTitleText = BA.ObjectToString(_lst.Get(4)) + ".mp3";
                            parent.mostCurrent.utilityHelper.poiEnabledFlag = false;
                            parent.mostCurrent.utilityHelper.configureToast(mostCurrent.activityBA, mostCurrent.toastMessage);
                            continue;
                        }
                        case 91: {
                            state = 131;
                            this.catchState = 130;
                            state = 93;
                            continue;
                        }
                        // Inner try: failures while reading the POI file or speaking go to case
                        // 130, are logged there, and processing carries on to the end.
                        case 93: {
                            state = 94;
                            this.catchState = 130;
                            parent.mostCurrent.utilityHelper.mediaNoteText = BA.ObjectToString(_lst.Get(3));

                            _tmp = File.ReadString(File.getDirRootExternal() + "/" + parent.mostCurrent.utilityHelper.geomapNameText + "/" + parent.mostCurrent.utilityHelper._directory_lista_geomap + "/" + parent.mostCurrent.utilityHelper.geomapFolderText + "/", "allpoi.txt");
                            _poistr = Regex.Split("\u25A0", _tmp);
                            continue;
                        }
                        case 94: {
                            // loop over every POI record read from the file
                            state = 111;
                            step82 = 1;
                            // The loop goes from 0 to length - 1 with step 1; cases 145 and 146
                            // hold the test and the increment.
                            limit82 = (int) (_poistr.length - 1);
                            _i = (int) (0);
                            state = 145;
                            continue;
                        }
                        case 96: {
                            state = 97;
                            // Each record is split on ';'. At least five fields are read: 2 for
                            // the name match, 3 for the title and 4 for the description.
                            _tmp2 = Regex.Split(";", _poistr[_i]);
                            continue;
                        }
                        case 97: {
                            state = 110;
                            if (_lst.Get(0).equals(_tmp2[2])) {
                                state = 99;
                            }
                            continue;
                        }
                        case 99: {
                            state = 100;
                            continue;
                        }
                        case 100: {
                            state = 109;
                            // A record with too few fields, or a failing toast, lands in case 108.
                            // That case only logs, then leaves the loop the same way as a
                            // successful match.
                            this.catchState = 108;
                            state = 102;
                            continue;
                        }
                        case 102: {
                            state = 103;
                            this.catchState = 108;
                            continue;
                        }
                        case 103: {
                            state = 106;
                            // The toast is shown only when the description field is not blank.
                            if (!_tmp2[4].trim().equals("")) {
                                state = 105;
                            }
                            continue;
                        }
                        case 105: {
                            state = 106;
                            parent.mostCurrent.utilityHelper.showToastCenter(mostCurrent.activityBA, mostCurrent.toastMessage, _tmp2[3] + "\n\n" + parent.mostCurrent.utilityHelper.identityText(mostCurrent.activityBA, _tmp2[4]) + "\n", 22, Colors.White, Colors.Blue, Colors.Blue, 0, 60000, 1, 5, mostCurrent.toastMessage._hpos_left);
                            continue;
                        }
                        case 106: {
                            state = 109;
                            continue;
                        }
                        case 108: {
                            state = 109;
                            this.catchState = 130;

                            Common.LogImpl("57405686", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                            continue;
                        }
                        case 109: {
                            // the matching POI was found: leave the loop
                            state = 110;
                            this.catchState = 130;
                            state = 111;
                            continue;
                        }
                        case 110: {
                            state = 146;
                            continue;
                        }
                        // Speech happens only when checkBoxCategory3 is checked; otherwise only
                        // the title is set.
                        case 111: {
                            state = 124;
                            if (parent.mostCurrent.checkBoxCategory3.getChecked()) {
                                state = 113;
                            }
                            continue;
                        }
                        case 113: {
                            state = 114;
                            continue;
                        }
                        case 114: {
                            state = 117;
                            // The speech engine is initialised lazily on first use.
                            if (Common.Not(parent.mostCurrent.tts.IsInitialized())) {
                                state = 116;
                            }
                            continue;
                        }
                        case 116: {
                            state = 117;
                            parent.mostCurrent.tts.Initialize(processBA, "voce");
                            continue;
                        }
                        case 117: {
                            state = 118;
                            parent.mostCurrent.utilityHelper.poiEnabledFlag = false;
                            // The one-second pause resumes at case 147, then 118, giving a freshly
                            // initialised engine time before Speak is called.
                            Common.Sleep(mostCurrent.activityBA, this, 1000);
                            state = 147;
                            return;
                        }
                        case 118: {
                            state = 123;
                            if (BA.ObjectToNumber(_lst.Get(5)) > 20) {
                                state = 120;
                            } else {
                                state = 122;
                            }
                            continue;
                        }
                        case 120: {
                            state = 123;

                            _tmpdistanza = "Sei a " + _distanzametri;
                            // The second argument clears the speech queue, so only the latest
                            // phrase is spoken.
                            parent.mostCurrent.tts.Speak(_tmpdistanza, true);
                            continue;
                        }
                        case 122: {
                            state = 123;

                            _tmpdistanza = "Sei a pochi metri da " + BA.ObjectToString(_lst.Get(3));
                            parent.mostCurrent.tts.Speak(_tmpdistanza, true);
                            continue;
                        }
                        case 123: {
                            state = 124;
                            continue;
                        }
                        case 124: {
                            state = 125;
                            // If speech was skipped, _tmpdistanza still holds the text from case
                            // 84 or 86, so the title is the same as before.
                            parent.mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_tmpdistanza));
                            _jo = new anywheresoftware.b4j.object.JavaObject();
                            // The TTS wrapper is reached through JavaObject to call isSpeaking on
                            // the underlying engine.
                            _jo.setObject(parent.mostCurrent.tts.getObject());
                            continue;
                        }
                        case 125: {
                            // wait until the speech engine has finished talking
                            state = 128;
                            if (_jo.RunMethod("isSpeaking", (Object[]) Common.Null).equals(true)) {
                                state = 127;
                            }
                            continue;
                        }
                        case 127: {
                            state = 125;
                            // Sleep 0 gives control back to the message loop for each poll; it
                            // resumes at case 148 and loops back to 125.
                            Common.Sleep(mostCurrent.activityBA, this, 0);
                            state = 148;
                            return;
                        }
                        case 128: {
                            state = 131;
                            // The toast is configured again only after speech has finished.
                            parent.mostCurrent.utilityHelper.configureToast(mostCurrent.activityBA, mostCurrent.toastMessage);
                            continue;
                        }
                        case 130: {
                            state = 131;
                            this.catchState = 143;

                            Common.LogImpl("57405726", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                            continue;
                        }
                        case 131: {
                            state = 138;
                            this.catchState = 143;
                            continue;
                        }
                        case 133: {
                            state = 134;
                            continue;
                        }
                        case 134: {
                            state = 137;
                            if (parent.mostCurrent.checkBoxCategory3.getChecked()) {
                                state = 136;
                            }
                            continue;
                        }
                        case 136: {
                            state = 137;
                            continue;
                        }
                        case 137: {
                            state = 138;
                            continue;
                        }
                        case 138: {
                            state = 139;
                            continue;
                        }
                        case 139: {
                            state = 140;
                            continue;
                        }
                        case 140: {
                            state = 141;
                            continue;
                        }
                        case 141: {
                            state = 144;
                            continue;
                        }
                        case 143: {
                            state = 144;
                            this.catchState = 0;
                            Common.LogImpl("57405741", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                            continue;
                        }
                        case 144: {
                            state = -1;
                            this.catchState = 0;
                            continue;
                        }
                        case 145:
                            state = 111;
                            // The loop test allows either step sign; here the step is always 1.
                            if ((step82 > 0 && _i <= limit82) || (step82 < 0 && _i >= limit82))
                                state = 96;
                            continue;
                        case 146:
                            state = 145;
                            _i = ((int) (0 + _i + step82));
                            continue;
                        case 147:
                            state = 118;
                            continue;
                        case 148:
                            state = 125;
                            continue;
                        default:
                            continue;
                    }
                } catch (Exception e) {
                    if (this.catchState == 0) {
                        throw e;
                    }
                    state = this.catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }
}
