/*
 * Inflates a layout with progress and list containers, then binds an empty view and an item click
 * listener. It applies the adapter kept in the field, so setListAdapter may be called before or
 * after the view exists. setEmptyText and setListShown need the view to exist.
 */
package org.lansania.kaloerclock.musicpicker;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.lansania.kaloerclock.R;

/**
 * The support ListFragment's shape for an ExpandableListView: a progress view shown until
 * setListShown(true), then the list, or its empty text when the adapter holds no groups.
 */
public class ExpandableListFragment extends Fragment {
	private final Handler handler = new Handler();
	private View progressContainer;
	private View listContainer;
	private TextView emptyView;
	ExpandableListView list;
	ExpandableListAdapter adapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.expandable_list_content, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		progressContainer = view.findViewById(R.id.progressContainer);
		listContainer = view.findViewById(R.id.listContainer);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		list = (ExpandableListView) view.findViewById(android.R.id.list);
		list.setEmptyView(emptyView);
		list.setOnItemClickListener(new ItemClickListener(this));
		if (adapter != null) {
			list.setAdapter(adapter);
		}
		// Posted so that it runs after the view is attached; onDestroyView removes it again if it
		// is still pending.
		handler.post(new FocusRunnable(this));
	}

	@Override
	public void onDestroyView() {
		// A null token removes every pending runnable and message of this handler.
		handler.removeCallbacksAndMessages(null);
		// The views are dropped so that a recreated view looks them up again; the adapter is kept.
		list = null;
		emptyView = null;
		progressContainer = null;
		listContainer = null;
		super.onDestroyView();
	}

	/**
	 * Called when a list item is clicked; the rows of this app handle their own clicks.
	 */
	void onListItemClick() {
	}

	final void setListAdapter(final ExpandableListAdapter adapter) {
		this.adapter = adapter;
		if (list != null) {
			list.setAdapter(adapter);
		}
	}

	final ExpandableListView getExpandableListView() {
		return list;
	}

	final void setEmptyText(final CharSequence text) {
		// Throws NullPointerException before onViewCreated or after onDestroyView.
		emptyView.setText(text);
	}

	final void setListShown(final boolean shown) {
		// false shows only the progress view, and true shows only the list container.
		progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
		listContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
