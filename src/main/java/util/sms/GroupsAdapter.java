/*
 * Shows saved groups in a list, one row per GroupEntry displaying its label. getItem returns null
 * and the ids are row positions.
 */
package util.sms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class GroupsAdapter extends BaseAdapter{
    GroupEntry[] groups;
    final GroupsList groupsList;

    GroupsAdapter(GroupsList groupsList, GroupEntry entries[]){
        this.groupsList = groupsList;
        groups = entries;
    }
    public final int getCount() {
        return groups.length;
    }
    public final Object getItem(int position){
        return null;
    }
    public final long getItemId(int position){
        return position;
    }
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = groupsList.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is ignored, so nothing carries
        // over from recycled rows.
        convertView = inflater.inflate(R.layout.groupslist, parent, false);
        TextView label = (TextView)convertView.findViewById(R.id.textView801);
        label.setText(groups[position].getLabel());
        return convertView;
    }
}
