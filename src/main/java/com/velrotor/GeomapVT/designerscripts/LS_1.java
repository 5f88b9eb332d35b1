/*
 * Sizes this layout on every screen: all views are scaled at a 0.3 rate, then clv2 is set to fill
 * the whole width.
 */
package com.velrotor.GeomapVT.designerscripts;

public class LS_1 {

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float Scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
views.get("clv2").vw.setTop((int)((0d * height) + (0d)));
views.get("clv2").vw.setLeft((int)((0d * width) + (0d)));
views.get("clv2").vw.setWidth((int)((1d * width) + (0d)));
// clv2 covers the top 90% of the height, so a 1000-pixel-tall screen gives a height of 900 from
// top 0.
views.get("clv2").vw.setHeight((int)((0.9d * height) + (0d)));

}
}
