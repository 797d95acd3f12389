/*
 * Lists ordered photo books, showing order number, status and creation time for each row. A
 * ViewHolder stored in the row view's tag caches the three TextViews, so recycled rows skip
 * findViewById. A missing creation date is shown as placeholder text.
 */
package in.bralenex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.bralenex.app.R;
import in.bralenex.app.service.response.models.PhotoBook;

import java.text.SimpleDateFormat;
import java.util.List;

public class AdapterOrderedBooks extends ArrayAdapter<PhotoBook> {

	/**
	 * Creation times are shown as day/month/year followed by 24-hour hours and minutes.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	public AdapterOrderedBooks(Context context, List objects) {
		super(context, R.layout.item_ordered_book, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A new row is inflated when nothing can be recycled. A recycled row carries its holder in
		// its tag.
		if(convertView == null){
            convertView = View.inflate(getContext(), R.layout.item_ordered_book, null);
         }else
            viewHolder = (ViewHolder) convertView.getTag();

		// Only a freshly inflated row lacks a holder. It gets one built and saved in its tag for
		// later reuse.
		if(viewHolder == null && convertView != null){
            viewHolder = new ViewHolder();
            
            viewHolder.titleTextView = convertView.findViewById(R.id.tvTitle);
            viewHolder.status = convertView.findViewById(R.id.tvStatus);
            viewHolder.date = convertView.findViewById(R.id.tvDate);
            
            convertView.setTag(viewHolder);
         }
		
		 viewHolder.titleTextView.setText(getItem(position).getOrderNumber());
		
		 if (getItem(position).getCreatedAt() != null)
		 {
			 viewHolder.date.setText(df.format(getItem(position).getCreatedAt()));
		 }
		 else
		 {
			 viewHolder.date.setText("No object have yet been created");
		 }
         viewHolder.status.setText(getItem(position).getStatus());
		
		return convertView;
	}
	
    private class ViewHolder {
        TextView titleTextView;
        TextView date;
        TextView status;
     }

	
}
