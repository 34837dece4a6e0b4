/*
 * Inflates main_fragment_two; attachToRoot is false because the fragment manager adds the returned
 * view to the container itself, while container still supplies the layout params.
 */
package icar.com.icarandroid.activity.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import icar.com.icarandroid.R;

/**
 * The second bottom tab: nothing names its content, so it is a plain page with the tab's title.
 */
public class FragmentTwo extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_two, container, false);
    }
}
