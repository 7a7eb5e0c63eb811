/*
 * Shows the terms of use from a string resource rendered as HTML, and sets the toolbar title when
 * the host is an AboutActivity.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.activity.AboutActivity;

public class TermsOfUseFragment extends BaseFragment {
    public static final String TAG = "TermsOfUseFragment";

    @BindView(R.id.termsOfUse)
    TextView termsOfUseTextView;

    public TermsOfUseFragment() {
        // Required empty public constructor
    }

    public static TermsOfUseFragment newInstance() {
        return new TermsOfUseFragment();
    }

    @Override
    int getLayoutResource() {
        return R.layout.fragment_terms_of_use;
    }

    @Override
    void onCreateView(final Bundle savedInstanceState) {
        // toString drops any styled spans from the resource text, so only the HTML markup in the
        // string sets the formatting.
        termsOfUseTextView.setText(Html.fromHtml(getText(R.string.terms_of_use).toString()));
    }

    @Override
    void inject() {

    }

    @Override
    protected void initLocationService() {
        unbindLocationService();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity parent = getActivity();

        // Other hosts keep their own toolbar title.
        if (parent instanceof AboutActivity) {
            ((AboutActivity) parent).setToolbarTitle("Terms of Use");
        }
    }
}
