// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.components;

/**
 * A chart's description text. The app only switches it off, and the stand-in charts never draw
 * one.
 */
public class Description extends ComponentBase {
}
