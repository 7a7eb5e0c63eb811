/*
 * Builds one string from the arrays held by a TextWatcherAdapter and by Updater, dropping the last
 * character of each element and joining the results in a fixed order.
 */
package hqt.apps.commutr.victoria.android.utils;

public class Generator {
    private TextWatcherAdapter adapter = new TextWatcherAdapter(null, null);
    private int skipIndex = 4;

    public String getAwesomeString() {
        // Each update reverses adapter.list2 in place, so three calls leave it reversed from its
        // order before this call.
        update();
        update();
        update();
        String s1 = generateStringFromList(adapter.list1, adapter.list2,
                adapter.list3, adapter.list4, adapter.list5);
        String s4 = generateStringFromList(adapter.list2, adapter.list8,
                adapter.list3, adapter.list5);
        String s2 = generateStringFromList(Updater.list6, adapter.list7,
                adapter.list8);
        int lenght = (s1 + s2).length();
        // The substring keeps exactly length(s1 + s2) characters, so the result equals s1 + s2.
        return (s1 + s2 + s4).substring(0, lenght);
    }

    private void update() {
        Updater.update(adapter.list2);
    }

    /**
     * Skips the list at position skipIndex, the fifth. An empty element makes substring throw.
     */
    private String generateStringFromList(String[]... lists) {
        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;
        for (String[] list : lists) {
            if (count != skipIndex) {
                for (String s : list) {
                    stringBuilder.append(s.substring(0, s.length() - 1));
                }
            }
            count++;
        }
        return stringBuilder.toString();
    }
}
