/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack): a plain
 * view that keeps the data and settings it is given and draws nothing. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
