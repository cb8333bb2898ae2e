/*
 * A password transformation method that also relays text changes and masks text with its own
 * CharSequence. afterTextChanged runs the base behaviour and then notifies the listener while
 * enabled is true. getTransformation wraps the text in MaskedSequence, which keeps the original
 * length but returns the same character at every index, so a view shows one mask symbol per
 * character.
 */
package passworddialog;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class PasswordToggleMethod extends PasswordTransformationMethod {

    @Override
    public final void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        TextChangeListener listener = this.listener;
        if (listener != null && enabled) {
            listener.onPasswordChanged(editable);
        }
    }

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        return new MaskedSequence(charSequence);
    }

    public TextChangeListener listener;

    public boolean enabled;

    public PasswordToggleMethod(TextChangeListener listener) {
        // Relaying starts enabled. Clearing the flag mutes the listener without removing it.
        enabled = true;
        this.listener = listener;
    }

    public interface TextChangeListener {
        void onPasswordChanged(CharSequence charText);
    }

    public static final class MaskedSequence implements CharSequence {
        public CharSequence text;

        public MaskedSequence(CharSequence text) {
            this.text = text;
        }

        @Override
        public final char charAt(int index) {
            return '\u25cf';
        }

        @Override
        public final int length() {
            return text.length();
        }

        @Override
        public final CharSequence subSequence(int start, int end) {
            // Sub-ranges stay masked. For example, subSequence(1, 3) of a five-character text is a
            // MaskedSequence of length 2.
            return new MaskedSequence(text.subSequence(start, end));
        }
    }
}
