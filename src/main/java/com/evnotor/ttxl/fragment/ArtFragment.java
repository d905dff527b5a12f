/*
 * Hosts four article category panes, declared as fragments in the layout, and switches between
 * them by visibility; a search icon opens the search screen. initView locates the panes and shows
 * only the first. Each tab click then hides all four and shows the matching one in a single
 * transaction. The search click records this screen as the source in shared preferences before
 * launching SearchPage.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.SearchPage;

public class ArtFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView artfragment_jingpin, artfragment_kaoshi, artfragment_xueshu, artfragment_xinliweiji;
	private ScrollView scrollview;
	private ListView artfragment_all_listview;
	/**
	 * Panes in tab order, 0 jingpin, 1 kaoshi, 2 xueshu, 3 xinliweiji; the indices match the cases
	 * in onClick.
	 */
	private Fragment[] fragments;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private ImageView search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_art, container, false);
		initView();
		return view;
	}

	public void initView() {

		artfragment_jingpin = (TextView) view.findViewById(R.id.fragment_art_tv_jingpin);
		artfragment_kaoshi = (TextView) view.findViewById(R.id.fragment_art_tv_kaoshi);
		artfragment_xueshu = (TextView) view.findViewById(R.id.fragment_art_tv_xueshu);
		artfragment_xinliweiji = (TextView) view.findViewById(R.id.fragment_art_tv_xinliweiji);
		search = (ImageView) view.findViewById(R.id.fragment_art_search);

		search.setOnClickListener(this);
		artfragment_jingpin.setOnClickListener(this);
		artfragment_kaoshi.setOnClickListener(this);
		artfragment_xinliweiji.setOnClickListener(this);
		artfragment_xueshu.setOnClickListener(this);

		fragmentManager = getFragmentManager();
		fragments = new Fragment[4];
		// The panes are first looked up in the activity's fragment manager.
		fragments[0] = fragmentManager.findFragmentById(R.id.artfragment_jingpin);

		if (fragments[0] == null) {
			// If the first pane is not found there, the child manager replaces it, and that
			// manager stays in fragmentManager for the other three lookups and for every later
			// click transaction.
			fragmentManager = getChildFragmentManager();
			fragments[0] = fragmentManager.findFragmentById(R.id.artfragment_jingpin);
		}

		fragments[1] = fragmentManager.findFragmentById(R.id.artfragment_kaoshi);
		fragments[2] = fragmentManager.findFragmentById(R.id.artfragment_xueshu);
		fragments[3] = fragmentManager.findFragmentById(R.id.artfragment_xinliweiji);
		// Hiding all four and then showing index 0 in one commit leaves only the first pane
		// visible at start.
		fragmentTransaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2])
				.hide(fragments[3]);
		fragmentTransaction.show(fragments[0]).commit();

	}

	@Override
	public void onClick(View v) {
		// A new transaction is begun on every click but committed only in the four tab cases, so a
		// search click or any other id leaves the panes as they are.
		fragmentTransaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2])
				.hide(fragments[3]);

		switch (v.getId()) {
		case R.id.fragment_art_tv_jingpin:
			fragmentTransaction.show(fragments[0]).commit();
			break;

		case R.id.fragment_art_tv_kaoshi:
			fragmentTransaction.show(fragments[1]).commit();
			break;

		case R.id.fragment_art_tv_xueshu:
			fragmentTransaction.show(fragments[2]).commit();
			break;

		case R.id.fragment_art_tv_xinliweiji:
			fragmentTransaction.show(fragments[3]).commit();
			break;

		case R.id.fragment_art_search:
			
			// Records "ArtFragment" under "where" in the "tosearch" preferences; commit() writes
			// synchronously, so the value is stored before startActivity runs.
			SharedPreferences shareds =getActivity().getSharedPreferences("tosearch", Context.MODE_PRIVATE);
			Editor edits=shareds.edit();
			edits.putString("where","ArtFragment");
			edits.commit();
			
			Intent intent = new Intent(getActivity(), SearchPage.class);
			startActivity(intent);
			// The custom enter and exit animations replace the default transition for this launch.
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			break;
		}

	}

}
