/*
 * Holds a shared static string array and reverses a given array in place, since Arrays.asList
 * writes through to the array.
 */
package hqt.apps.commutr.victoria.android.utils;

import java.util.Arrays;
import java.util.Collections;

public class Updater {
    public static String[] list6 = new String[] {"BiQoxw13ZHWPx","A/6lN0zovLo","X3RT8YvrFGd","Gzjm0h8I928x","4pqEHlpvJd808ox","pIXUVylDj+FCw8/Gedx"};
    public static void update(String[] list) {
        Collections.reverse(Arrays.asList(list));
    }
}
