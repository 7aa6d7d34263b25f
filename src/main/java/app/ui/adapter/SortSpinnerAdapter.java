/*
 * Supplies the sort choices to a spinner, using one row layout for both the closed spinner and its
 * dropdown. Each row shows a SearchCriteria label and an arrow turned by its reversed flag. New
 * rows are inflated once, and their views are kept in a holder in the row's tag for reuse.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.translator.SearchCriteria;

import free.translator.sloveng.R;

import java.util.List;

public class SortSpinnerAdapter extends ArrayAdapter {

    /**
     * Same list that is passed to the superclass; kept so rows can be read back as SearchCriteria.
     */
    public List items;
    public SortSpinnerAdapter(Context context, List objects) {
        super(context, R.layout.sort_spinner_item, objects);
        items = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getSpinnerView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSpinnerView(position, convertView, parent);
    }

    /**
     * A null convertView means a new row: it is inflated, its arrow is tinted once, and its holder
     * is stored in the tag for later reuse.
     */
    public final View getSpinnerView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.sort_spinner_item, parent, false);

            // inflate and cache the wrappers in a view holder for fast access
            holder = new SpinnerViewHolder();
            holder.label = convertView.findViewById(R.id.tvSpinnerText);
            holder.arrow = convertView.findViewById(R.id.ivSpinnerImage);
            holder.arrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_gray_dark), PorterDuff.Mode.SRC_ATOP);
            convertView.setTag(holder);
        } else {
            // if there is already a view inflated, just fetch it from the view holder
            holder = (SpinnerViewHolder) convertView.getTag();
        }
        SearchCriteria item = (SearchCriteria) items.get(position);

        holder.label.setText(item.text);
        // reversed true turns the arrow to 90 degrees, false to -90; in HistoryActivity the
        // NameDown and DateDown entries are the reversed ones.
        holder.arrow.setRotation(item.reversed ? 90 : -90);
        return convertView;
    }

    public class SpinnerViewHolder{
        public TextView label;
        public ImageView arrow;
    }
}
