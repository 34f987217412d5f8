/*
 * The static initializer runs once at class load. It pairs each class in its fixed list with that
 * class's position and fills a map whose shape depends on the pair count. The instance methods
 * rest on CollectionHelpers.javaObjectType or a fixed class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.jvm.functions.*;

public final class ClassRegistry {
    // Pairs each listed class with its position and builds a lookup map from them.
    static {
        Iterable classes = ListUtils.listOf(new Class[]{Function0.class, Predicate.class, Function2.class, Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class});
        ArrayList pairs = new ArrayList(IterableHelpers.sizeOrDefault(classes));
        Iterator it = classes.iterator();
        int i = 0;
        while (it.hasNext()) {
            int i2 = i + 1;
            // i goes negative only after int wraparound, so this guards counts beyond
            // Integer.MAX_VALUE.
            if (i < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            pairs.add(new ValuePair((Class) it.next(), Integer.valueOf(i)));
            i = i2;
        }
        int size = pairs.size();
        if (size != 0) {
            if (size != 1) {
                // Sizes below 3 get capacity size + 1, sizes under 2^30 get size / 0.75 + 1
                // truncated, and larger ones get Integer.MAX_VALUE. With the 23 classes here that
                // is 23 / 0.75 + 1 = 31.67, so 31.
                LinkedHashMap map = new LinkedHashMap(size >= 0 ? size < 3 ? size + 1 : size < 1073741824 ? (int) ((((float) size) / 0.75f) + 1.0f) : Integer.MAX_VALUE : size);
                Iterator it2 = pairs.iterator();
                while (it2.hasNext()) {
                    ValuePair pair = (ValuePair) it2.next();
                    map.put(pair.first, pair.second);
                }
            } else {
                // A single pair uses singletonMap instead of a LinkedHashMap; zero pairs build no
                // map.
                ValuePair pair = (ValuePair) pairs.get(0);
                Collections.singletonMap(pair.first, pair.second);
            }
        }
    }

    public final boolean equals(Object other) {
        // Equality depends only on javaObjectType of each side, and hashCode uses the same value,
        // so the two stay consistent.
        return (other instanceof ClassRegistry) && CollectionHelpers.javaObjectType(this).equals(CollectionHelpers.javaObjectType((ClassRegistry) other));
    }

    public final int hashCode() {
        return CollectionHelpers.javaObjectType(this).hashCode();
    }

    @Override
    public final String toString() {
        // The text comes from ReferencedClass.class, not from this class.
        String str = String.valueOf(ReferencedClass.class);
        return str + " (Kotlin reflection is not available)";
    }
}
