/*
 * Shows a friend list with avatar, nickname and a cancel mark, and filters it by nickname prefix.
 * The mark is visible when mutual is "0" and hidden when it is "1"; tapping it passes the entry's
 * interest_id to onClickCallback.Cancel. Filtering runs in two steps. MyFilter.performFiltering
 * collects matches from its snapshot, then publishResults stores them in newdatas and calls
 * notifyDataSetChanged with notifyByFilter briefly false; only then does the override copy
 * newdatas into datas. An empty result leaves datas as it is and calls notifyDataSetInvalidated
 * instead.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendListAdapter extends BaseAdapter {

    public Context context;
    private LayoutInflater inflater;

    private onClickCallback callback;
    private ArrayList<HashMap<String, String>> datas;
    private MyFilter myFilter;
    /**
     * true for ordinary refreshes, which leave datas unchanged; publishResults sets it to false
     * only around its own notifyDataSetChanged call.
     */
    private boolean notifyByFilter = true;
    /**
     * Holds the latest filter result; notifyDataSetChanged reads it only while notifyByFilter is
     * false.
     */
    private ArrayList<HashMap<String, String>> newdatas;

    public FriendListAdapter(Context context, ArrayList<HashMap<String, String>> datas, onClickCallback callBack) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.callback = callBack;

    }

    @Override
    public int getCount() {

        return datas == null ? 0 : datas.size();

    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_friend, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.avatar = (RoundAngleImageView) convertView.findViewById(R.id.avatar);
            viewHolder.im = (ImageView) convertView.findViewById(R.id.im);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, String> data = datas.get(position);

        Picasso.with(context).load(data.get("avatar")).resize(200, 200).placeholder(R.drawable.app_logo_blue).centerCrop().error(R.drawable.app_logo_blue).into(viewHolder.avatar);
        viewHolder.name.setText(data.get("nick"));
        // A mutual value other than "0" or "1" leaves the visibility the recycled view already
        // had.
        if (data.get("mutual").equals("0")) {
            viewHolder.im.setVisibility(View.VISIBLE);
        } else if (data.get("mutual").equals("1")) {
            viewHolder.im.setVisibility(View.GONE);
        }
        viewHolder.im.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Reports the interest_id of the entry captured at bind time.
                callback.Cancel(data.get("interest_id"));

            }
        });

        return convertView;
    }


    /**
     * Created once, on first use, with its own copy of the whole list held at that time: datas
     * itself is narrowed by each filtering.
     */
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new MyFilter(new ArrayList<HashMap<String, String>>(datas));
        }
        return myFilter;
    }

    // when triggered by the filter, replace the shown data with the filtered list
    @Override
    public void notifyDataSetChanged() {
        // datas is cleared and refilled in place, not replaced, so every holder of this list
        // object sees the new contents; MyFilter keeps its own copy.
        if (!notifyByFilter) {
            datas.clear();
            datas.addAll(newdatas);
        }
        super.notifyDataSetChanged();
    }


    class MyFilter extends Filter {

        private ArrayList<HashMap<String, String>> list;

        public MyFilter(ArrayList<HashMap<String, String>> list) {
            this.list = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // An empty key matches every entry, because every string starts with the empty string;
            // the match is case-sensitive.
            String key = charSequence.toString();
            ArrayList<HashMap<String, String>> mFilteredArrayList = new ArrayList<HashMap<String, String>>();
            // The filter always scans the snapshot taken in getFilter, so a later, wider key
            // brings back entries that an earlier key removed. Example: with a snapshot of Ann,
            // Andy and Bob, the key An keeps Ann and Andy, and an empty key then restores all
            // three. Entries added after the first getFilter call are never seen here.
            int count = list.size();
            for (int i = 0; i < count; i++) {

                HashMap<String, String> map = list.get(i);

                String name = map.get("nick");
                if (name.startsWith(key)) {
                    mFilteredArrayList.add(map);
                }


            }
            filterResults.values = mFilteredArrayList;
            filterResults.count = mFilteredArrayList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // newdatas is assigned before the count check. With zero matches it holds an empty
            // list, but datas keeps its last contents.
            newdatas = (ArrayList<HashMap<String, String>>) results.values;
            if (results.count > 0) {
                notifyByFilter = false;
                // notifyByFilter is set back to true right afterwards so that refreshes from
                // elsewhere do not copy newdatas again.
                notifyDataSetChanged();
                notifyByFilter = true;
            } else {
                notifyDataSetInvalidated();
            }

        }
    }


    class ViewHolder {
        private RoundAngleImageView avatar;

        private TextView name;
        private ImageView im;

    }

    /**
     * Gives the screen the interest_id string of the row whose cancel mark was tapped.
     */
    public interface onClickCallback {
        public void Cancel(String interestId);

    }
}
