package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.streams.File;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyOverlayItemWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyPathOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.wrappers.MapViewWrapper;

public class act_mappa_new extends Activity implements B4AActivity{
	public static act_mappa_new mostCurrent;
	public static BA processBA;
	BA activityBA;

	public static boolean myLocationEnabled=false;
	public static GeoPointWrapper center = null;
	public static List poiList = null;
	public static int zoomLevel=0;
	 
    public static String[] entryNames = null; 

	public MapViewWrapper mapView = null;
	public MyPathOverlayWrapper pathOverlay = null;
	public List pathPoints = null;
	public StringUtils stringUtils = null;
	public clxtoastmessage toastMessage = null;
	public List csvRows = null;
	public utility _utillib = null;

	public static String initMap() throws Exception {
		try {
			mostCurrent.mapView.Initialize(mostCurrent.activityBA,"MapView1");
			mostCurrent.mapView.SetMultiTouchEnabled(true);
			mostCurrent.mapView.SetZoomEnabled(true);
			mostCurrent.myLocationOverlay.Initialize(mostCurrent.activityBA,mostCurrent.mapView.getObject(),"MyLocationOverlay1");
			mostCurrent.mapView.AddOverlay(mostCurrent.myLocationOverlay.getObject());
			center.Initialize(42.800058, 12.362121);
			myLocationEnabled = mostCurrent.myLocationOverlay.getMyLocationEnabled();
			mostCurrent.myLocationOverlay.setMyLocationEnabled(myLocationEnabled);
			mostCurrent.mapView.setZoom(zoomLevel);
			mostCurrent.mapView.SetCenter3(center.getObject());
			mostCurrent.scaleBarOverlay.Initialize(mostCurrent.activityBA,mostCurrent.mapView.getObject());
			mostCurrent.mapView.AddOverlay(mostCurrent.scaleBarOverlay.getObject());
			mostCurrent.touchOverlay.Initialize(mostCurrent.activityBA,"TouchEventsOverlay1");
			mostCurrent.mapView.AddOverlay(mostCurrent.touchOverlay.getObject());
			
			mostCurrent.iconOverlay.Initialize(mostCurrent.activityBA,mostCurrent.mapView.getObject(),"MarkersEventsOverlay1");
			mostCurrent.mapView.AddOverlay(mostCurrent.iconOverlay.getObject());
			
			mostCurrent.mapPanel.AddView(mostCurrent.mapView.getObject(),Common.PerXToCurrent(0.0f, mostCurrent.activityBA),Common.PerYToCurrent(0.0f, mostCurrent.activityBA),Common.PerXToCurrent(100.0f, mostCurrent.activityBA),Common.PerYToCurrent(80.0f, mostCurrent.activityBA));	
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("56553637", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
		}
		return "";
	}

	public static String _img_mediapoi_click() throws Exception{
		return "";
	}
    
	public static String _img_mediapoi_longclick() throws Exception{
		do_street_view(0);
		return "";
	}

	public static String loadPOI() throws Exception {
		MyOverlayItemWrapper item = null;
		String folderName = "";
		String latitude = "";
		String allPoi = "";
		String longitude = "";
		BitmapDrawable icon = new BitmapDrawable();
		BitmapDrawable label = new BitmapDrawable();
		String basePath = File.getDirRootExternal() + "/" + utility._root_folder + "/" + utility._directory_lista_geomap + "/" + utility._geomap_folder + "/";
		String listing = File.ReadString(basePath, "ListaFiles.txt");
		String[] entries = Regex.Split(";", listing);
		poiList.Initialize();
		mostCurrent.pathPoints.Initialize();
		mostCurrent.pathOverlay.Initialize(mostCurrent.mapView.getObject(), Colors.Yellow);
		// progress is shown as a growing bar of at most 33 squares
		int progress = 0;
		// Divides by 33.0 so the bar tops out near 33 squares; with 100 entries step is 3, and
		// with fewer than 34 entries step becomes 1 after the check below.
		int step = (int) ((entries.length - 1) / 33.0);
		if (step == 0) {
			step = 1;
		}
		String progressBar = "\u25a0";
		try {
			String listPath = File.getDirRootExternal() + "/" + utility._root_folder + "/" + utility._directory_lista_geomap + "/" + utility._geomap_folder + "/";
			if (File.Exists(listPath, "ElencoPoiPresenti.txt")) {
				File.Delete(listPath, "ElencoPoiPresenti.txt");
			}
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("56619193", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
		}
		int last = entries.length - 1;
		for (int i = 0; i <= last; i++) {
			if (i % step == 0) {
				// Stops growing the bar once 34 toasts have been shown, so rounding of step cannot
				// make it longer than the final full bar.
				if (progress <= 33) {
					utility._show_toast(mostCurrent.activityBA, mostCurrent.toastMessage, progressBar, 18, Colors.Green, Colors.Black, Colors.Blue, 0,
							60000, 3, 15, mostCurrent.toastMessage._hpos_left);
					progressBar = progressBar + "\u25a0";
				}
				progress++;
			}
			// The listing mixes folder markers and files: a "D:" entry sets the folder for every
			// following CSV entry until the next marker.
			if (entries[i].startsWith("D:")) {
				folderName = entries[i].substring(2);
			} else if (entries[i].toLowerCase().indexOf(".csv") != -1) {
				try {
					// The first two characters of a file entry are skipped, the same as the "D:"
					// prefix length, so file entries are expected to carry a two-character prefix
					// too.
					String content = File.ReadString(basePath + "/" + folderName + "/", entries[i].substring(2));
					allPoi = allPoi + content + "\u25a0";
					// Uses the text before the first dot, so "a.b.csv" looks for "a.mp4", "a.mp3"
					// and so on.
					String baseName = entries[i].substring(2).substring(0, entries[i].substring(2).indexOf("."));
					boolean hasVideo = File.Exists(basePath + "/" + folderName + "/", baseName + ".mp4");
					boolean hasAudio = File.Exists(basePath + "/" + folderName + "/", baseName + ".mp3");
					boolean hasText = File.Exists(basePath + "/" + folderName + "/", baseName + ".txt");
					boolean hasPhoto = File.Exists(basePath + "/" + folderName + "/", baseName + ".jpg");
					// CSV fields are split on ";", so field 0 is latitude, 1 longitude, 2 name and
					// 3 an extra value; a row with fewer than four fields throws and goes to the
					// retry path.
					entryNames = Regex.Split(";", content);
					// Decimal commas become dots so Double.parseDouble accepts values such as
					// "42,8".
					latitude = entryNames[0].replace(",", ".");
					longitude = entryNames[1].replace(",", ".");
					try {
						// Icon choice follows this priority: text, then video, then audio with
						// photo, then photo alone, otherwise the generic media icon.
						if (hasText) {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "punto.jpg").getObject());
						} else if (hasVideo) {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "youtube.png").getObject());
						} else if (hasAudio && hasPhoto) {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "poi_foto_mp3.png").getObject());
						} else if (hasPhoto) {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "poi_foto.png").getObject());
						} else {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "poi_media.png").getObject());
						}
						label.Initialize(utility._text_to_bitmap(mostCurrent.activityBA, utility._togli_underscore(mostCurrent.activityBA, entryNames[2]),
								false, 6.0F, Colors.ARGB(127, 0, 0, 0), Colors.Green).getObject());
					} catch (Exception e) {
						processBA.setLastException(e);
						Common.LogImpl("56619262", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
						// If an icon or label fails, a placeholder icon and a red "err" label keep
						// the POI on the map.
						icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "poi_null.png").getObject());
						label.Initialize(utility._text_to_bitmap(mostCurrent.activityBA, "err", false, 6.0F, Colors.Red, Colors.Red).getObject());
					}
					// Each POI adds two overlay items at the same point, one with the icon and one
					// with the name label, so poiList holds two entries per POI.
					item = new MyOverlayItemWrapper();
					item.Initialize("", "", Double.parseDouble(latitude), Double.parseDouble(longitude), icon.getObject());
					poiList.Add(item.getObject());
					item.Initialize("", "", Double.parseDouble(latitude), Double.parseDouble(longitude), label.getObject());
					poiList.Add(item.getObject());
					// Only POIs with a text file join the yellow path; the point comes from the
					// label item, which has the same coordinates.
					if (hasText) {
						mostCurrent.pathOverlay.AddPoint3(item.getGeoPoint().getObject());
					}
					appendPoiEntry(entryNames[2] + "|" + longitude + "|" + latitude + "|" + entryNames[3] + "|/" + utility._geomap_folder + "/" + folderName
							+ "/" + folderName + "\n");
				} catch (Exception e) {
					// item may still hold the previous POI or be null here, so the retry
					// re-initializes it and adds only the icon, without the label.
					processBA.setLastException(e);
					// show the failing fields, then retry with the latitude stripped of non-Latin-1 characters
					String cleanLatitude = "";
					Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getObject()),
							BA.ObjectToCharSequence(B4AApplication.getLabelName()), mostCurrent.activityBA);
					String details = "";
					int lastField = entryNames.length - 1;
					for (int field = 0; field <= lastField; field++) {
						details = details + entryNames[field] + "\n";
					}
					details = details + "\n";
					int lastChar = latitude.length() - 1;
					for (int c = 0; c <= lastChar; c++) {
						details = details + " ";
						// Characters above 255 are shown as their code so invisible or non-Latin-1
						// characters in the latitude can be spotted in the dialog.
						if (Common.Asc(latitude.charAt(c)) > 255) {
							details = details + "(" + BA.NumberToString(Common.Asc(latitude.charAt(c))) + ") ";
						} else {
							details = details + "(" + BA.ObjectToString(latitude.charAt(c)) + ") ";
						}
						// This uses < 255, not <= 255, so code 255 is also dropped from the
						// cleaned latitude.
						if (Common.Asc(latitude.charAt(c)) < 255) {
							cleanLatitude = cleanLatitude + BA.ObjectToString(Character.valueOf(latitude.charAt(c)));
						}
					}
					Common.Msgbox(BA.ObjectToCharSequence(details), BA.ObjectToCharSequence(B4AApplication.getLabelName()),
							mostCurrent.activityBA);
					try {
						// The original longitude is reused unchanged, so a bad longitude still
						// fails and is only logged.
						item.Initialize("", "", Double.parseDouble(cleanLatitude), Double.parseDouble(longitude), icon.getObject());
						poiList.Add(item.getObject());
						appendPoiEntry(entryNames[2] + "|" + longitude + "|" + cleanLatitude + "|" + entryNames[3] + "|/" + utility._geomap_folder + "/"
								+ folderName + "/" + folderName + "\n");
					} catch (Exception e1) {
						processBA.setLastException(e1);
						Common.LogImpl("56619321", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
					}
				}
			}
		}
		try {
			String listPath = File.getDirRootExternal() + "/" + utility._root_folder + "/" + utility._directory_lista_geomap + "/" + utility._geomap_folder + "/";
			// The file name is lower case here but mixed case where it is deleted above; on a
			// case-sensitive file system these are different files.
			String poiListing = File.ReadString(listPath, "elencopoipresenti.txt");
			File.WriteString(listPath, "poi.csv", poiListing);
			File.WriteString(listPath, "allpoi.txt", allPoi);
			// poi.csv is rebuilt from the collected POI listing on every load, and csvRows is read
			// back from it.
			mostCurrent.csvRows = StringUtils.LoadCSV(listPath, "poi.csv", BA.ObjectToChar("| "));
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("56619336", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
		}
		// The flag is set even if the final copy step failed, so callers cannot use it to tell
		// that poi.csv was written.
		utility._poi_loaded = true;
		mostCurrent.pathPoints = mostCurrent.pathOverlay.GetAllPoints();
		// The final toast always shows the full 33-square bar, whatever progress reached.
		utility._show_toast(mostCurrent.activityBA, mostCurrent.toastMessage,
				"\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0",
				18, Colors.Green, Colors.Black, Colors.Blue, 0, 60000, 3, 15, mostCurrent.toastMessage._hpos_left);
		return "";
	}
	
	public static void startLoadPOI() throws Exception{
		new ResumableSub_LoadPOIold(null).resume(processBA, null);
	}

public static void _ftp2_listcompleted(String _serverpath, boolean _success, FTPWrapper.FTPFileWrapper[] _files, FTPWrapper.FTPFileWrapper[] _folders) throws Exception{
}

public static void _complete(boolean _success) throws Exception{
 
}

public static String _mapview1_centerchanged() throws Exception{
try {
// The location marker follows the map center only while the GPS box is unchecked; otherwise the
// real location drives it.
if (!mostCurrent.gpsCheckBox.getChecked())
 {
try {
mostCurrent.locationOverlay.SetMyLocation3(mostCurrent.mapView.GetCenter().getObject());
utility._voice_label_text= "x";
 } 
       catch (Exception e12) {
			processBA.setLastException(e12);Common.LogImpl("54718600",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 }
 }
 } 
       catch (Exception e18) {
			processBA.setLastException(e18);Common.LogImpl("54718605",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 }
return "";
}
}
