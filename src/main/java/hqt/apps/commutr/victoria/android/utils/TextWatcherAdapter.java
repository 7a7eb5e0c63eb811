/*
 * Passes each text change of an EditText to a TextWatcherListener as the view plus the new text,
 * and ignores the before and after callbacks. It also holds public string arrays that Generator
 * reads and Updater reorders.
 */
package hqt.apps.commutr.victoria.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextWatcherAdapter implements TextWatcher {
    private final EditText view;
    private final TextWatcherListener listener;
    //Weird stringLists
    public String[] list1 = new String[] {"MIIB3","IjANBgf","kqhkie"};
    public String[] list3 = new String[] {"M9NJRd","IVdhRPR2","2IzvtrO9hx","098cufsV6F","WVtQYAqCsa6C","pAJA+qfHSld"};
    public String[] list4 = new String[] {"ro4mS53Vp","BIK6I9gm","qbaheX/2kNU8t","L1Im3BdB57pusrtv","WyFGUZ9dXd","LpYDFJyRfof","o0Glsf2A4O04yd"};
    public String[] list7 = new String[] {"2oTUNvjsYX0Jv","2w/RxVCY+YLoW88cnYsb","wLC5AdSLo8wPcurt","nXjTXRkZ0XnCsE7t","87BIyUK7lm4Cd0x27m"};
    public String[] list8 = new String[] {"jYUOUxbWHzo","qnC5vl3Ghmp8xi","Y+idwDqqryCKEVZIv","RKpr8eycLy2c","6OoJYiQIDAQAB9"};
    public String[] list5 = new String[] {"Y+YLoW88cn","Im3BdB57pusr","34vdydkr","60Q8AM3"};
    /**
     * Updater.update reverses this array in place, so its order depends on how many times that has
     * run on this instance.
     */
    public String[] list2 = new String[] {"EAkVYhypJX","IIBCgKCAQE","OCAQ8AMC","AQEFAAE","G9w0Bc"};
    public interface TextWatcherListener {
        void onTextChanged(EditText view, String text);
    }

    public TextWatcherAdapter(EditText view, TextWatcherListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Throws NullPointerException when listener is null, as in the instance Generator builds,
        // so such an instance must not be attached to a text field.
        listener.onTextChanged(view, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
