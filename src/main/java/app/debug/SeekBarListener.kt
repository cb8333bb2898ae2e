/*
 * Adapts a Kotlin lambda to SeekBar.OnSeekBarChangeListener by passing every progress change to it
 * with the same arguments, whether the change came from the user or from code, and ignoring touch
 * start and stop.
 */
package app.debug

import android.widget.SeekBar

class SeekBarListener(
        private val changeCallback: (seekBar: SeekBar, progress: Int, fromUser: Boolean) -> Unit,
) :
        SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        changeCallback(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
