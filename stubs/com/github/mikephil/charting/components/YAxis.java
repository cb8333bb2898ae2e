/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack): a plain
 * view that keeps the data and settings it is given and draws nothing. */
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
