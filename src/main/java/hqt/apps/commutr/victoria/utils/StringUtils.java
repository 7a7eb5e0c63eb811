package hqt.apps.commutr.victoria.utils;

public class StringUtils {

    /**
     * Upper-cases the first character and leaves the rest as it is.
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * {0,1,100} gives "0,1,100".
     */
    public static String arrayToCommaString(int[] a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(a[i]);
        }
        return sb.toString();
    }
}
