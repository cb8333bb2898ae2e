/*
 * Stand-in for the configuration of firebase-encoders-json's JsonDataEncoderBuilder (obfuscated
 * as i6.e_2; its fields are private in the library): the registered object and value encoders,
 * the fallback encoder and whether null values are left out.
 */
package i6;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;

import java.util.HashMap;
import java.util.Map;

public final class e_2 {
    public final Map<Class<?>, ObjectEncoder<?>> h = new HashMap<>();
    public final Map<Class<?>, ValueEncoder<?>> i = new HashMap<>();
    public ObjectEncoder<Object> j;
    public boolean k;
}
