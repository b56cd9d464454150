// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Written from this app's calls only.
package com.github.mikephil.charting.animation;

/**
 * The easing the app passes to PieChart.animateY. The stand-in charts draw their final state at
 * once, so the easing is only carried, never applied.
 */
public enum Easing {
    EaseInOutQuad
}
