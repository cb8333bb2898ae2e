// Stand-in for the Google Play services sign-in client interface (play-services-base internals):
// the side that receives the sign-in service's callbacks.
package i4;

public interface SignInService {
}
