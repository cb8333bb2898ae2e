/*
 * Wraps one BiometricPrompt and its PromptInfo, built from a fragment, a title and a cancel-button
 * text, and forwards results to a replaceable AuthCallback. Success calls onAuthSucceeded. User
 * cancel, the negative button and both lockout codes call onAuthFailed, and lockout also shows a
 * toast. Any other error is only logged and shown as a toast, with no callback. The callback field
 * is read when each result arrives, so a caller can assign it after construction and before
 * authenticate.
 */
package app.lock;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.concurrent.Executor;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Обертка над BiometricPrompt для аутентификации по биометрии */
public final class BiometricAuthHelper {

  public static final Logger logger = LoggerFactory.getLogger(BiometricAuthHelper.class);

  /** Обработчик результатов аутентификации */
  public interface AuthCallback {
    /** Аутентификация прошла успешно */
    void onAuthSucceeded();

    /** Аутентификация отменена пользователем или заблокирована */
    void onAuthFailed();
  }

  public BiometricPrompt.PromptInfo promptInfo;
  public BiometricPrompt prompt;
  public AuthCallback callback;

  public BiometricAuthHelper(Fragment fragment, String title, String negative) {

    Context ctx = fragment.requireContext();
    // Main executor: the callbacks below run on the UI thread, which Toast and the fragment's
    // LiveData.setValue calls need.
    final Executor executor = ContextCompat.getMainExecutor(ctx);

    prompt = new BiometricPrompt(fragment, executor, new BiometricPrompt.AuthenticationCallback() {

      @Override
      public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        logger.info("Biometric auth succeeded");
        // Read at event time; a null callback means the result is only logged.
        AuthCallback cb = callback;
        if (cb != null) {
          cb.onAuthSucceeded();
        }
      }

      @Override
      public void onAuthenticationError(int errCode, CharSequence errString) {
        // Пользователь отменил аутентификацию или нажал кнопку отмены
        if (BiometricPrompt.ERROR_USER_CANCELED == errCode || BiometricPrompt.ERROR_NEGATIVE_BUTTON == errCode) {
          logger.debug("User cancelled biometric auth");
          AuthCallback cb = callback;
          if (cb != null) {
            cb.onAuthFailed();
          }
          return;
        } else if (BiometricPrompt.ERROR_LOCKOUT == errCode || BiometricPrompt.ERROR_LOCKOUT_PERMANENT == errCode) {
          logger.error("Biometric auth locked: {}", errString);
          // The toast is shown only while the fragment is attached, since requireContext throws
          // otherwise.
          if (fragment.isAdded()) {
            Toast.makeText(fragment.requireContext(), errString, Toast.LENGTH_SHORT).show();
          }
          AuthCallback cb = callback;
          if (cb != null) {
            cb.onAuthFailed();
          }
          return;
        }
        logger.error("Biometric auth error: {}", errString);
        if (fragment.isAdded()) {
          Toast.makeText(fragment.requireContext(), errString, Toast.LENGTH_SHORT).show();
        }
      }
    });

    // Validated after the prompt is constructed; an empty or null title or negative text throws
    // IllegalArgumentException.
    if (TextUtils.isEmpty(title)) {
      throw new IllegalArgumentException("Title must be set and non-empty.");
    } else if (TextUtils.isEmpty(negative)) {
      throw new IllegalArgumentException("Negative text must be set and non-empty.");
    }
    TextUtils.isEmpty(negative);
    // setConfirmationRequired(false) lets passive methods such as face unlock succeed without an
    // extra confirm tap.
    promptInfo = new BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(negative)
            .setConfirmationRequired(false)
            .build();
  }
}
