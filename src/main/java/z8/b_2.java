/*
 * Provides a positivity check that returns its argument or throws IllegalArgumentException, and a
 * shared null-safe equality predicate.
 */
package z8;

import io.reactivex.rxjava3.functions.BiPredicate;

public final class b_2 {
    
    public static final a_2 a = new a_2();
    
    
    /**
     * For example, a(0, "count") throws with the message "count > 0 required but it was 0".
     */
    public static int a(int val, String msg){
        if(val <= 0) {
            throw new IllegalArgumentException    ( msg + " > 0 required but it was " + val);
        }
        else {
            return val;
        }
    }
    
    
    public static final @SuppressWarnings("WeakerAccess") class a_2 implements BiPredicate<Object,Object> {
    
        @Override
        public final boolean test(Object first, Object second) {
            // Two nulls are equal; a null first argument with a non-null second is not equal.
            return first == second || first != null && first.equals(second);
        }
    }
}
