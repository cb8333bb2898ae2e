/*
 * View side of the password screen, exposing its user events as streams; SourceSelector kind 0
 * binds the presenter to errors().
 */
package app.password;

import mvp.ViewContract;

import io.reactivex.Observable;
import kotlin.Unit;

public interface AuthStateSource extends ViewContract<AuthState> {
    Observable<Object> passwordEntry();
    Observable<String> passwordValue();
    Observable<Unit> countdown();
    Observable<Object> errors();
}
