/*
 * Fills a navigation drawer list by inflating the given layout, whose root must be a TextView, and
 * setting each row's text to its item's title; recycled rows skip inflation.
 */
package in.bralenex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

	private final int	resource;

	public DrawerAdapter(Context context, int resource, List<DrawerItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(resource, parent, false);
		}

		// The cast throws ClassCastException if the layout root is not a TextView.
		TextView textView = (TextView) v;
		DrawerItem item = getItem(position);
		textView.setText(item.getTitle());
		return v;
	}


}
