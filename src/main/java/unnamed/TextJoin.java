/*
 * Joins str, num, str2, num2 in order, e.g. "a",1,"b",2 gives "a1b2".
 */
package unnamed;

public abstract class TextJoin {
    public static String concat(String str, int num, String str2, int num2) {
        return new StringBuilder(str).append(num).append(str2).append(num2).toString();
    }
}
