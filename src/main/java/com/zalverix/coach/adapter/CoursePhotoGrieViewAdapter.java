/*
 * Feeds a photo grid from a list of string maps, one cell per entry. getView logs each entry's
 * photo value and loads one fixed image path into every cell through ImageLoadered. The number of
 * cells follows the list, but every cell shows the same image. getNewList trims a list in place,
 * based on the size of a second list.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalverix.coach.R;
import com.zalverix.coach.downloadimage.ImageLoadered;
import com.zalverix.coach.main.APPContext;

import java.util.ArrayList;
import java.util.HashMap;

public class CoursePhotoGrieViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> photodatas;
    private ImageLoadered mLoadered;

    public CoursePhotoGrieViewAdapter(Context context,
                                      ArrayList<HashMap<String, String>> photodata) {
        this.context = context;
        this.photodatas = photodata;
        mLoadered = new ImageLoadered(context);
    }


    /**
     * Branches on the size of photodata. With 1 to 3 entries it calls remove on photodatas for
     * each index above 0. With 4 or more it does so for each index above 3. An empty photodata
     * does nothing. Indexes run from the last down, so a removal shifts no entry still to come.
     */
    public void getNewList(ArrayList<HashMap<String, String>> photodatas, ArrayList<HashMap<String, String>> photodata) {

        // Example with the same list passed as both arguments: with six entries, i=5 and i=4 are
        // removed and four entries remain. With three entries, i=2 and i=1 are removed and one
        // remains, because the size is read again on each pass.
        for (int i = photodata.size() - 1; i >= 0; i--) {

            if (photodata.size() < 4 && photodata.size() > 0) {

                if (i > 0) {
                    photodatas.remove(i);
                }
            } else if (3 < photodata.size()) {
                if (i > 3) {
                    photodatas.remove(i);
                }
            }

        }

    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return photodatas == null ? 0 : photodatas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid_view, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo_gv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind logs the entry's photo value at error level under a fixed tag; the image
        // loading below does not use this value.
        Log.e("班级头像路径", photodatas.get(index).get("photo"));

        // Every cell gets the same image: APPContext.Image_URL plus one fixed path.
        mLoadered.DisplayImage(APPContext.Image_URL + "USERS/PHOTO/bf6a32e653ee5aff9bced6dbd6d91c7a.jpg", holder.photo);

        return convertView;
    }

    private class ViewHolder {
        ImageView photo;


    }

}
