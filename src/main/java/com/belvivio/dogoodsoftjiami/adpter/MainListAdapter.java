/*
 * Binds a list of string-keyed maps to list rows, each showing a scaled image from the map's
 * "img_resource" entry and its "text" and "content_size" entries as text. Rows are inflated once
 * and then reused through convertView.
 */
package com.belvivio.dogoodsoftjiami.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;

import java.util.List;
import java.util.Map;

/**
 * 主页加解密列表的适配器
 *
 */
public class MainListAdapter extends BaseAdapter {
    Context m_context;
    List<Map<String, Object>> m_dataList;

    CImageScaleDeal m_scaleDeal;

    public MainListAdapter(Context context, List<Map<String, Object>> data) {
        m_context = context;
        m_dataList = data;

        // The image side is SCREEN_HEIGHT times MAIN_LIST_IMG_SCALE in thousandths, used for both
        // width and height. For example, a height of 1920 with a scale of 100 gives 192 pixels,
        // and integer division truncates any remainder.
        m_scaleDeal = new CImageScaleDeal(m_context, CMainActivity.SCREEN_HEIGHT * CMainActivity.MAIN_LIST_IMG_SCALE / 1000, CMainActivity.SCREEN_HEIGHT * CMainActivity.MAIN_LIST_IMG_SCALE / 1000);
    }

    @Override
    public int getCount() {
        // The count follows the live size of the list handed to the constructor, because the
        // adapter keeps that same list rather than a copy.
        return m_dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the map, so callers that need row data must index the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.activity_main_element, null);
        }

        ImageView imgView = (ImageView)convertView.findViewById(R.id.decrypt_element_img);
        TextView textView = (TextView)convertView.findViewById(R.id.decrypt_element_txt);
        TextView sizeView = (TextView)convertView.findViewById(R.id.decrypt_element_size);

        // The cast requires "img_resource" to hold an Integer resource id; a missing key or a
        // value of another type throws here.
        m_scaleDeal.scaleImageView(imgView, (Integer)m_dataList.get(position).get("img_resource"));
        // Concatenating with an empty string shows a missing entry as the text "null" instead of
        // throwing.
        textView.setText("" + m_dataList.get(position).get("text"));
        sizeView.setText("" + m_dataList.get(position).get("content_size"));

        return convertView;
    }
}
