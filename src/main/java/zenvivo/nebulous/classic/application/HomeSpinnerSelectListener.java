/*
 * Spinner listener that passes the region at the selected item id in Region.allRegions to the home
 * fragment's setServer. The spinner's ids must match that array's order, and clearing the
 * selection changes nothing.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.classic.model.Region;

class HomeSpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final HomeFragment uiHomeFragment;

    HomeSpinnerSelectListener(HomeFragment fragment_) {
        uiHomeFragment = fragment_;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        uiHomeFragment.setServer(Region.allRegions[(int) arg3]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        ;
    }

}
