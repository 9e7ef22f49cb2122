/*
 * Shows the credits screen. onCreateView inflates the layout and injects its views, then
 * onViewCreated fills in the version label and hooks the done button to a CreditsBackListener.
 */
package zenvivo.nebulous.classic.application;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;

public class CreditsFragment extends Fragment
{
public static final String TAG=CreditsFragment.class.getName();

@InjectView(R.id.tvVersion)	TextView tvVersion;
@InjectView(R.id.bDone)	Button bDone;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
	final View ret=inflater.inflate(R.layout.fragment_credits, container, false);

	ButterKnife.inject(this, ret);

	return ret;
	}

@Override
public void onViewCreated(View view, Bundle savedInstanceState)
{
	super.onViewCreated(view, savedInstanceState);
	// The version text is a fixed literal here, not read from the package info, so it changes only
	// when this line is edited.
	tvVersion.setText("0.1.2");
	bDone.setOnClickListener(new CreditsBackListener(this));
	}

}
