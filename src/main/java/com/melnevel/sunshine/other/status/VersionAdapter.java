/*
 * Feeds an expandable list with version history, showing each GroupStatus title as a header row
 * and each ChildStatus text as a row under it. The list given to the constructor is held, not
 * copied, so changes made to it later show only when the widget asks again. Child rows keep their
 * TextView in a holder stored as the view tag, so a recycled row skips the lookup. No row can be
 * selected.
 */
package com.melnevel.sunshine.other.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melnevel.sunshine.R;

import java.util.List;

public class VersionAdapter extends BaseExpandableListAdapter {

    // 添加listView适配器需要的参数
    private List<GroupStatus> groups;
    /**
     * Created once in the constructor and reused for every row inflation.
     */
    private LayoutInflater inflater = null;


    public VersionAdapter(Context context, List<GroupStatus> groups) {

        this.groups = groups;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getGroupCount() {
        return groups.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero, so that group expands to nothing instead of failing.
        return groups.get(groupPosition).getChildren() == null ? 0 : groups
                .get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects childPosition below getChildrenCount for the group; a null child list would fail
        // here, but the count of zero keeps the widget from asking.
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, so an id names a slot rather than a particular GroupStatus.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions and shift whenever the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = convertView;
        GroupHolder holder;

        // A recycled header view is reused as is; only a fresh one is inflated, with no parent
        // passed.
        if(convertView == null){

            view = inflater.inflate(R.layout.timeline_group_status_item, null);

        }


        // The header holder is built anew on every call and not stored, so the title view is
        // looked up each time.
        holder = new GroupHolder();

        holder.titleView =  (TextView) view.findViewById(R.id.one_status_name);

        holder.titleView.setText(groups.get(groupPosition).getTitle());

        return view;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildStatus child = ((ChildStatus) getChild(groupPosition, childPosition));
        ChildHolder holder;
        View view = null;
        // A recycled child view brings the holder set on it by an earlier call, so findViewById
        // runs only after inflation.
        if (convertView != null) {
            view = convertView;
            holder = (ChildHolder) view.getTag();
        } else {
            holder = new ChildHolder();
            view = inflater.inflate(R.layout.timeline_child_status_item, null);

            holder.timeView = (TextView) view.findViewById(R.id.two_complete_time);

        }

        holder.timeView.setText(child.getText());

        // Stores the holder so the next time this view is recycled the branch above can read it
        // back.
        view.setTag(holder);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // False keeps child rows from being clicked or selected.
        return false;
    }




    private class GroupHolder {
        TextView  titleView;
    }

    /**
     * Caches the child row's text view between recycles.
     */
    private class ChildHolder{

        public TextView timeView;

    }

}
