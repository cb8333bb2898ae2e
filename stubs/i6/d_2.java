/*
 * Stand-in for the JSON data encoder of firebase-encoders-json (obfuscated as i6.d_2): the real
 * one is an anonymous class of JsonDataEncoderBuilder. It keeps the builder's configuration.
 */
package i6;

public final class d_2 {
    /** The encoder configuration (the encoders registered on the builder). */
    public final e_2 a;

    public d_2(e_2 config) {
        this.a = config;
    }
}
