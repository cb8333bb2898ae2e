/*
 * Builds an about screen with a toolbar that navigates back, a version line, contact rows that
 * hide themselves when their text is empty, and a registration status row that depends on feature
 * flags and the license store. Touches on the body view feed two counters. Three quick
 * single-finger taps open a version-info dialog. Ten third-finger pointer-downs in portrait
 * replace the footer with a surface view that scrolls a decoded word list on a background thread.
 * The injected dependencies must be read in onViewCreated before any init step that uses them.
 */
package about

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.settings2.FeatureFlags
import app.ui.DialogClickRouter
import app.ui.MultiActionClickListener
import app.ui.ScreenClickRouter
import app.ui.SwitchClickListener

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Collections
import java.util.Locale

import app.license.LicenseStore

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

import about.AboutBinding

class AboutFragment : Fragment() {
  private lateinit var binding: AboutBinding
  private lateinit var featuresPrefs: FeatureFlags
  private lateinit var regsysManager: LicenseStore

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = AboutBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Both lateinit fields are filled here before the init calls below, because initDebugMode and
    // initRowsData read them and would throw if they were still unset.
    val injector: AppMembersInjector = AppInjectorHolder.getInjector() as AppMembersInjector
    featuresPrefs = injector.appComponent.featureFlags
    regsysManager = injector.appComponent.cryptoStore

    initToolbar()
    initComponentVersionText()
    initVersionEasterEgg()
    initDebugMode()

    initRowsData()
  }

  override fun onResume() {
    super.onResume()
    CaltaLioClientApp.getComponent(context).trackScreen(this, AboutFragment::class.java.simpleName)
  }

  private fun initToolbar() {
    binding.toolbar.setTitle(R.string.about_title)
    binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    binding.toolbar.setNavigationOnClickListener { onBackButtonClicked() }
  }

  private fun initComponentVersionText() {
    // The version string is passed as a format argument into the localized about_version resource.
    val about: String = getString(R.string.about_version, "4.0.0.141")
    binding.extra.versionTextView.text = about
  }

  /**
   * The long-press handler is attached only when the flag is on, so with debug mode off a long
   * press on the body does nothing here.
   */
  private fun initDebugMode() {
    if (featuresPrefs.isDebugModeEnabled) {
      binding.bodyView.setOnLongClickListener { v: View? ->
        onLogsButtonClicked()
        true
      }
    }
  }

  private fun initVersionEasterEgg() {
    // This touch listener shares bodyView with the long-click listener; it returns false, so the
    // view's own long-click detection still runs.
    binding.bodyView.setOnTouchListener(AboutTouchListener())
  }

  private fun initRowsData() {
    val certStatus: String = getString(R.string.about_cert_value)
    binding.extra.certTextView.text = certStatus
    // The certificate line is hidden if the resource is empty or registration is disabled, so both
    // conditions must hold for it to show.
    binding.extra.certTextView.visibility = if (TextUtils.isEmpty(certStatus) || !featuresPrefs.isRegistrationEnabled) View.GONE else View.VISIBLE

    val copyright: String = getString(R.string.about_copyright_value)
    binding.extra.aboutCopyrightValue.text = String.format(Locale.US, copyright, 2022)
    binding.extra.aboutCopyrightValue.visibility = if (TextUtils.isEmpty(copyright)) View.GONE else View.VISIBLE

    // Each row shows and gets its click listener only when its value text is non-empty, so leaving
    // a resource blank removes both the row and its action.
    setupOptionalRow(binding.extra.siteRow, binding.extra.siteValue, DialogClickRouter(this, 2))
    setupOptionalRow(binding.extra.emailRow, binding.extra.emailValue, SwitchClickListener(this, 1))
    setupOptionalRow(binding.extra.phone1Row, binding.extra.phone1Value, ScreenClickRouter(this, 2))
    setupOptionalRow(binding.extra.phone2Row, binding.extra.phone2Value, MultiActionClickListener(this, 1))

    // The when-style if both fills the value text and yields the visibility, so the status text is
    // set only when the row will be visible.
    binding.extra.registrationRow.visibility =
        if (featuresPrefs.isRegistrationEnabled) {
          binding.extra.phoneRegistrationValue.text = if (regsysManager.isRegistered()) {
            requireContext().getString(R.string.about_registration_value)
          } else {
            requireContext().getString(R.string.about_registration_missing_value)
          }
          View.VISIBLE
        } else View.GONE
  }

  /**
   * A null container means the layout has no such row, and the call then does nothing; otherwise
   * the label's current text decides visibility.
   */
  private fun setupOptionalRow(rowContainer: View?, labelView: TextView?,
                               clickListener: View.OnClickListener) {
    if (rowContainer == null) return

    if (TextUtils.isEmpty(labelView!!.text)) {
      rowContainer.visibility = View.GONE
    } else {
      rowContainer.visibility = View.VISIBLE
      rowContainer.setOnClickListener(clickListener)
    }
  }

  /**
   * Splits the comma-separated text into words and draws them, scrolling upward, on its own thread
   * for as long as the surface exists.
   */
  private inner class EggSurfaceView(context: Context, text: String
  ) : SurfaceView(context), SurfaceHolder.Callback {
    private var animThread: EggAnimThread? = null
    private val words: List<String>

    init {
      // Arrays.asList gives a fixed-size list backed by the array; Collections.shuffle can still
      // reorder it because it only swaps elements in place.
      words = Arrays.asList(*text.split(",").toTypedArray())
      holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
      // The night-mode bit of uiMode is checked once per surface creation, so colours follow the
      // theme that is active when the surface appears.
      val isDarkMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
      animThread = EggAnimThread(getHolder(), isDarkMode)
      animThread!!.running = true
      animThread!!.start()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    /**
     * The thread is stopped and joined before the surface is released, so it never locks a canvas
     * on a destroyed surface; interrupts only repeat the join.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
      animThread!!.running = false
      var retry = true
      while (retry) {
        try {
          animThread!!.join()
          retry = false
        } catch (e: InterruptedException) {
          // we will try it again and again...
        }
      }
    }

    private inner class EggAnimThread(private val holder: SurfaceHolder, isDarkMode: Boolean) : Thread() {
      private val backgroundColor = if (isDarkMode) Color.BLACK else Color.WHITE
      /**
       * The same value is used for the red, green and blue channels, giving white text on black in
       * dark mode and black text on white otherwise.
       */
      private val textColor = if (isDarkMode) 255 else 0
      /**
       * The flag is volatile so the UI thread's write in surfaceDestroyed is seen by the drawing
       * loop.
       */
      @Volatile
      var running = false
      override fun run() {
        val speed = 2
        // Lines are spaced 75 pixels apart while the text itself is drawn at 50, which leaves a
        // gap between lines.
        val FONTSIZE = (50 * 1.5).toInt()
        var ypos = 0
        // The start position puts every line below the bottom edge: with a 1000-pixel surface and
        // 4 words, maxy is 1000 + 75·5 = 1375, and the last word starts at 1300.
        val maxy = holder.surfaceFrame.height() + FONTSIZE * (words.size + 1)
        val centery = holder.surfaceFrame.centerY()
        val centerx = holder.surfaceFrame.centerX()
        val paint = Paint()
        paint.textSize = 50f
        paint.isAntiAlias = true
        while (running) {
          var canvas: Canvas? = null
          try {
            canvas = holder.lockCanvas(null)
            // When no canvas is available, the frame is skipped without sleeping, and finally has
            // nothing to unlock.
            if (canvas == null) continue
            sleep(10)
            // Because ypos starts at 0, the first frame shuffles the words and jumps to maxy.
            // After that, each frame moves up 2 pixels until the block has passed the top, then
            // reshuffles.
            ypos = if (ypos > 0) {
              ypos - speed
            } else {
              Collections.shuffle(words)
              maxy
            }
            canvas.drawColor(backgroundColor)
            for (i in words.indices) {
              val txt = words[i]
              val len = paint.measureText(txt)
              // Word i sits (n − i) line heights above ypos, so the list is drawn top to bottom in
              // its current order.
              val y = (ypos + (i - words.size) * FONTSIZE).toFloat()
              val x = centerx - len / 2
              // Lines fade out the further they are from the vertical centre
              val cy = centery.toFloat()
              val dy = cy - y
              // The squared relative distance from the centre is capped at 1. For example, with cy
              // = 500 and y = 250, sy = 0.25, which gives alpha 191. A line at the centre has
              // alpha 255, and one at the top or at twice the centre has alpha 0.
              var sy = dy * dy / cy / cy
              if (sy > 1) sy = 1f
              val alpha = ((1.0 - sy) * 255.0).toInt()
              paint.setARGB(alpha, textColor, textColor, textColor)
              canvas.drawText(txt, x, y, paint)
            }
          } catch (ignored: InterruptedException) {
            // Ignore exceptions
          } finally {
            // Always unlock a canvas that was locked
            if (canvas != null) holder.unlockCanvasAndPost(canvas)
          }
        }
      }
    }
  }

  /**
   * Counts calls to registerClick and, on reaching the limit, resets the count first and then
   * calls run, so a later sequence starts again from zero.
   */
  private abstract inner class ClickCounter(private val limit: Int) : Runnable {
    private var clicks = 0
    open fun registerClick() {
      clicks++
      logger.trace("{}: {}/{} click detected, {} to go", this.javaClass.simpleName, clicks, limit, limit - clicks)
      if (clicks == limit) {
        reset()
        run()
      }
    }

    open fun reset() {
      clicks = 0
    }

    init {
      reset()
    }
  }

  /**
   * Opens the version dialog after three taps. A gap of more than 500 ms since lastClick restarts
   * the sequence, and lastClick changes only on reset. Taps at 0, 200 and 400 ms trigger the
   * dialog, while a third tap at 600 ms starts a new count of 1.
   */
  private inner class TimedClickCounter : ClickCounter(3) {
    private var lastClick: Long = 0
    override fun registerClick() {
      val now = SystemClock.elapsedRealtime()
      val diff = now - lastClick
      val timeout = 500L
      if (diff > timeout) reset()
      super.registerClick()
    }

    override fun reset() {
      super.reset()
      lastClick = SystemClock.elapsedRealtime()
    }

    override fun run() {
      this@AboutFragment.showVersionInfo()
    }
  }

  /**
   * Fires at most once per instance and only in portrait. A call in landscape is used up, because
   * the count was already reset.
   */
  private inner class VersionEggTrigger : ClickCounter(10) {
    private var eggFound = false
    override fun run() {
      if (eggFound) return
      if (activity!!.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) return
      eggFound = true
      // The footer is removed from its parent, and the new surface view is added to that same
      // parent with match-parent size.
      val parentView = binding.footerView.parent as ViewManager
      parentView.removeView(binding.footerView)
      val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      val data = intArrayOf(107, 123, 190, 186, 183, 35, 207, 23, 173, 21, 233, 209, 151, 23, 19, 11, 53, 166, 74,
          9, 180, 109, 199, 247, 178, 0, 156, 69, 225, 80, 209, 71, 107, 26, 190, 135, 183, 45, 207,
          19, 173, 17, 233, 198, 151, 16, 19, 11, 53, 166, 74, 9, 180, 117, 199, 236, 178, 22, 156,
          78, 225, 25, 209, 117, 107, 87, 190, 161, 183, 44, 207, 30, 173, 31, 233, 199, 151, 13, 19,
          68, 53, 148, 74, 68, 180, 69, 199, 237, 178, 22, 156, 78, 225, 25, 209, 117, 107, 95, 190,
          160, 183, 45, 207, 19, 173, 17, 233, 222, 151, 91, 19, 37, 53, 188, 74, 76, 180, 71, 199,
          234, 178, 5, 156, 89, 225, 81, 209, 76, 107, 26, 190, 152, 183, 36, 207, 22, 173, 7, 233,
          192, 151, 18, 19, 10, 53, 240, 74, 121, 180, 77, 199, 239, 178, 1, 156, 91, 225, 25, 209,
          115, 107, 67, 190, 184, 183, 32, 207, 22, 173, 26, 233, 136, 151, 50, 19, 8, 53, 169, 74,
          72, 180, 0, 199, 212, 178, 17, 156, 69, 225, 84, 209, 72, 107, 79, 190, 182, 183, 62, 207,
          95, 173, 53, 233, 196, 151, 30, 19, 15, 53, 163, 74, 72, 180, 66, 199, 253, 178, 22, 156,
          27, 225, 102, 209, 95, 107, 64, 190, 186, 183, 38, 207, 16, 173, 2, 233, 136, 151, 43, 19,
          5, 53, 166, 74, 76, 180, 64, 199, 181, 178, 48, 156, 68, 225, 67, 209, 91, 107, 66, 190,
          184, 183, 39, 207, 9, 173, 84, 233, 229, 151, 26, 19, 15, 53, 163, 74, 64, 180, 65, 199,
          181, 178, 37, 156, 91, 225, 80, 209, 85, 107, 69, 190, 182, 183, 45, 207, 17, 173, 31, 233,
          199, 151, 91, 19, 37, 53, 190, 74, 77, 180, 94, 199, 252, 178, 29, 156, 27, 225, 126, 209,
          87, 107, 88, 190, 169, 183, 33, 207, 17, 173, 84, 233, 250, 151, 14, 19, 23, 53, 164, 74,
          72, 180, 65, 199, 181, 178, 47, 156, 66, 225, 91, 209, 93, 107, 94, 190, 166, 183, 35, 207,
          22, 173, 26, 233, 136, 151, 50, 19, 18, 53, 177, 74, 71, 180, 0, 199, 222, 178, 5, 156, 91,
          225, 89, 209, 71, 107, 87, 190, 190, 183, 39, 207, 9, 173, 84, 233, 250, 151, 18, 19, 2, 53,
          177, 74, 93, 180, 0, 199, 215, 178, 5, 156, 92, 225, 90, 209, 80, 107, 83, 190, 176, 183,
          32, 207, 17, 173, 13, 233, 136, 151, 47, 19, 5, 53, 162, 74, 72, 180, 95, 199, 181, 178, 41,
          156, 66, 225, 71, 209, 81, 107, 91, 190, 167, 183, 59, 207, 26, 173, 2, 233, 201, 151, 91,
          19, 43, 53, 188, 74, 78, 180, 77, 199, 181, 178, 41, 156, 86, 225, 71, 209, 87, 107, 88,
          190, 186, 183, 38, 207, 95, 173, 48, 233, 197, 151, 18, 19, 16, 53, 162, 74, 80, 180, 0,
          199, 203, 178, 5, 156, 83, 225, 64, 209, 82, 107, 89, 190, 165, 183, 41, 207, 95, 173, 59,
          233, 196, 151, 28, 19, 5, 53, 252, 74, 109, 180, 67, 199, 235, 178, 11, 156, 77, 225, 93,
          209, 85, 107, 95, 190, 189, 183, 104, 207, 41, 173, 21, 233, 204, 151, 18, 19, 9, 53, 252,
          74, 122, 180, 77, 199, 244, 178, 17, 156, 68, 225, 80, 209, 80, 107, 93, 190, 188, 183, 104,
          207, 62, 173, 24, 233, 205, 151, 16, 19, 23, 53, 177, 74, 71, 180, 72, 199, 235, 178, 72,
          156, 99, 225, 71, 209, 91, 107, 84, 190, 166, 183, 38, 207, 12, 173, 31, 233, 209, 151, 91,
          19, 37, 53, 188, 74, 76, 180, 71, 199, 234, 178, 5, 156, 89, 225, 81, 209, 91, 107, 68, 190,
          255, 183, 104, 207, 52, 173, 27, 233, 218, 151, 20, 19, 10, 53, 190, 74, 70, 180, 90, 199,
          185, 178, 50, 156, 91, 225, 84, 209, 90, 107, 26, 190, 137, 183, 41, 207, 20, 173, 29, 233,
          218, 151, 20, 19, 18, 53, 240, 74, 123, 180, 67, 199, 251, 178, 1, 156, 69, 225, 65, 209,
          18, 107, 125, 190, 166, 183, 62, 207, 30, 173, 6, 233, 193, 151, 21, 19, 68, 53, 145, 74,
          71, 180, 72, 199, 235, 178, 1, 156, 78, 225, 25, 209, 112, 107, 95, 190, 184, 183, 33, 207,
          11, 173, 29, 233, 198, 151, 91, 19, 37, 53, 188, 74, 76, 180, 71, 199, 234, 178, 1, 156, 78,
          225, 25, 209, 121, 107, 67, 190, 160, 183, 41, 207, 13, 173, 27, 233, 222, 151, 91, 19, 32,
          53, 189, 74, 64, 180, 88, 199, 235, 178, 29, 156, 27, 225, 126, 209, 75, 107, 64, 190, 160,
          183, 32, 207, 22, 173, 26, 233, 199, 151, 13, 19, 68, 53, 130, 74, 70, 180, 65, 199, 248,
          178, 10)
      // The key is the SHA-256 digest of a fixed string, so it is always 32 bytes long and the key
      // index wraps after 32 uses.
      val password = "CaltaLioService".replace("Service", "")
      var digest: MessageDigest? = null
      try {
        digest = MessageDigest.getInstance("SHA-256")
      } catch (e: NoSuchAlgorithmException) {
      }
      digest!!.reset()
      val key = digest.digest(password.toByteArray())
      // Each char is stored as two values, each XORed with the next byte of the cycling key
      val sb = StringBuilder()
      var keyIndex = 0
      // Each output char takes two array entries, so data.size shr 1 chars are produced. The key
      // index continues across pairs, so both halves of every char use consecutive key bytes.
      for (pair in 0 until (data.size shr 1)) {
        val high = (key[keyIndex].toInt() xor data[pair shl 1]).toByte()
        keyIndex++
        if (keyIndex == key.size) keyIndex = 0
        val low = (data[(pair shl 1) + 1] xor key[keyIndex].toInt()).toByte()
        keyIndex++
        if (keyIndex == key.size) keyIndex = 0
        // The first decoded byte becomes the high byte and the second the low byte, so bytes 0x04
        // and 0x1F give the char 0x041F.
        sb.append(((high.toInt() shl 8 and 0xff00) + (low.toInt() and 0xff)).toChar())
      }
      val eggView = EggSurfaceView(requireActivity(), sb.toString())
      parentView.addView(eggView, lp)
    }
  }

  private inner class AboutTouchListener : View.OnTouchListener {
    private val eggTrigger: VersionEggTrigger = VersionEggTrigger()
    private val timedCounter: TimedClickCounter = TimedClickCounter()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
      val action = event.action
      val pid = event.actionIndex
      // 517 is ACTION_POINTER_DOWN (5) with pointer index 2 in bits 8–15, meaning a third finger
      // touching down. A plain ACTION_DOWN with index 0 is the first finger.
      if (action == 517) {
        eggTrigger.registerClick()
      } else if (action == MotionEvent.ACTION_DOWN && pid == 0) {
        timedCounter.registerClick()
      }
      // Returning false leaves the event unconsumed, so the body view's other touch handling,
      // including the debug long-press, still receives it.
      return false
    }
  }

  /**
   * The dialog is shown with an empty arguments bundle through the parent fragment manager, under
   * the tag version_info.
   */
  fun showVersionInfo() {
    val dialog = VersionsInfoFragment()
    dialog.arguments = Bundle()
    dialog.show(parentFragmentManager, "version_info")
  }

  private fun onLogsButtonClicked() {
    ActivityRouter
        .navigateTo(Column.DebugViewer)
        .start()
  }

  private fun onBackButtonClicked() {
    val activity = activity
    if (activity != null) {
      activity.onBackPressed()
    }
  }

  companion object {
    @JvmField
    val logger: Logger = LoggerFactory.getLogger(AboutFragment::class.java)
    @JvmField
    val LOG: Logger = logger
  }
}
