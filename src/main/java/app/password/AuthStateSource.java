package app.password;

import mvp.ViewContract;

import s8.k_2;

/**
 * errors() is what SourceSelector.FIRST_SOURCE binds to in AuthController.
 */
public interface AuthStateSource extends ViewContract<AuthState> {
    k_2<Object> passwordEntry();
    k_2<String> passwordValue();
    k_2<s9.k_2> countdown();
    k_2<Object> errors();
}
