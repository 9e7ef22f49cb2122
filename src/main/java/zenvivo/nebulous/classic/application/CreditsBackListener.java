/*
 * Click listener for the credits screen that leaves it by handing the click to the hosting
 * activity's back handling.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

class CreditsBackListener implements View.OnClickListener
{
    final CreditsFragment fragment;

    CreditsBackListener(CreditsFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
        this.fragment.getActivity().onBackPressed();
    }
}
