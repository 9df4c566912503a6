/*
 * Inflates the new-meter search layout with no behavior of its own; attachToRoot is false because
 * the fragment manager adds the returned view itself.
 */
package gov.jalbelio.bema.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import gov.jalbelio.bema.R;

public class F4_SearchNewMeter extends Fragment {

    //................... search new meter
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f4_search_new_meter,container,false);
    }
}
