/*
 * Feeds a list of student rows to a grid, showing each row's 学生名称 (student name) value in a
 * freshly inflated student_item view.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrazo.weixun.msgview.ResIds;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public final class StudentAdapter extends BaseAdapter {
    private List<Map<String, Object>> students = null;
    private Context context;

    public StudentAdapter(Context mContext, List<Map<String, Object>> data) {
        this.context = mContext;
        this.students = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return students != null ? students.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row map itself, or null when no list was given.
        return students != null ? students.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({ "ViewHolder", "InflateParams", "NewApi" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call instead of reusing convertView, with no parent
        // attached.
        convertView = LayoutInflater.from(context).inflate(ResIds.layout.student_item, null);
        TextView name = (TextView) convertView.findViewById(ResIds.id.student_name);
        name.setText(students.get(position).get("学生名称").toString());
        return convertView;
    }
}
