/*
 * Hosts BasePasswordFragment as a standalone screen and turns its callbacks into an activity
 * result. Intent extras are read into fields and copied into the fragment's arguments on first
 * creation. The activity finishes with RESULT_OK after a password is entered, or with
 * RESULT_CANCELED on back. createIntent builds the matching Intent.
 */
package ru.meldator.vipnetandroidclient.ui.password

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import org.slf4j.LoggerFactory

import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

class PasswordActivity : AppCompatActivity(), BasePasswordFragment.Listener {
  private var topHintResId: Int = -1 // no message
  private var errorMessage: String? = null

  /**
   * Fields keep their defaults for any key that is absent, and nothing changes when the Intent has
   * no extras.
   */
  private fun injectExtras() {
    LOG.debug("injectExtras: {}", intent.extras)
    val extras = intent.extras
      ?: return
    if (extras.containsKey(BasePasswordFragment.TOP_HINT_MESSAGE_RES_ID_EXTRA)) {
      topHintResId =
        extras.getInt(BasePasswordFragment.TOP_HINT_MESSAGE_RES_ID_EXTRA)
    }
    if (extras.containsKey(BasePasswordFragment.ERROR_MESSAGE_EXTRA)) {
      errorMessage =
        extras.getString(BasePasswordFragment.ERROR_MESSAGE_EXTRA)
    }
  }

  /**
   * Re-reads the extras whenever a new Intent is set.
   */
  override fun setIntent(newIntent: Intent) {
    super.setIntent(newIntent)
    injectExtras()
  }

  override fun showMessage(message: CharSequence) {

  }

  override fun onPasswordEntered() {
    // The result is set before finish so the caller receives it.
    setResult(RESULT_OK)
    LOG.debug("onPasswordEntered")
    finish()
  }

  override fun onBackPressed() {
    // Set before super, which finishes the activity.
    setResult(RESULT_CANCELED)
    LOG.debug("cancelActivity")
    super.onBackPressed()
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    injectExtras()
    setContentView(R.layout.activity_password)
    BasePasswordFragment()
      .apply {
        arguments = Bundle().apply {
          putInt(BasePasswordFragment.TOP_HINT_MESSAGE_RES_ID_EXTRA, topHintResId)
          putString(BasePasswordFragment.ERROR_MESSAGE_EXTRA, errorMessage)
        }
      }
      .takeIf { savedInstanceState == null }?.let {
        supportFragmentManager.beginTransaction().run {
          add(R.id.container, it)
          commit()
        }
      }
  }

  override fun onDestroy() {
    super.onDestroy()
    LOG.debug("onDestroy")
    (applicationContext as CaltaLioClientApp).component.watch(this, "PasswordActivity")
  }

  companion object {
    private val LOG = LoggerFactory.getLogger (PasswordActivity::class.java)

    /**
     * Creates a new [PasswordActivity]'s [Intent].
     * @param context        [Context] to create an [Intent] for.
     * @param message        custom message to be displayed on request, may be `null`
     * @param topHint        custom message res id to be displayed on request, -1 means no message
     * @return a new [PasswordActivity]'s [Intent].
     */
    fun createIntent(context: Context, message: String?, topHint: Int): Intent {
      return Intent(
        context,
        PasswordActivity::class.java
      )
        .setAction("vipnetandroidclient.intent.action.REQUEST_PASSWORD")
        .putExtra(BasePasswordFragment.ERROR_MESSAGE_EXTRA, message)
        .putExtra(BasePasswordFragment.TOP_HINT_MESSAGE_RES_ID_EXTRA, topHint)
    }
  }
}
