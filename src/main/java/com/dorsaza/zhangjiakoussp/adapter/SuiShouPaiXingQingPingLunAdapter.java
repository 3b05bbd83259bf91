/*
 * Shows the comments on a report as list rows beneath a caller-supplied header at row 0. Each
 * comment row is filled from list entry position-1 through a cached ViewHolder, with avatar, floor
 * label, author, relative time and HTML-rendered text. A tap on a row hands that comment and its
 * index to the MyOnclick callback.
 */
package com.dorsaza.zhangjiakoussp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsaza.zhangjiakoussp.report.jiekou.MyOnclick;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareReviewListResponse;
import com.dorsaza.zhangjiakoussp.tools.DateHelp;
import com.dorsaza.zhangjiakoussp.webservice.WebServiceConfig;
import com.dorsaza.zhangjiakoussp.widget.FormerCircleImageView;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SuiShouPaiXingQingPingLunAdapter extends BaseAdapter {

    private Context context;
    private List<ShareReviewListResponse> list;
    private MyOnclick myOnclick;
    private View headerView;

    public SuiShouPaiXingQingPingLunAdapter(Context context, List<ShareReviewListResponse> list, MyOnclick myOnclick, View headerView) {
        super();
        this.context = context;
        this.list = list;
        this.myOnclick = myOnclick;
        this.headerView = headerView;

    }

    @Override
    public int getCount() {
        // Row 0 is the header passed in as headerView. A null list shows only the header.
        return list != null ? list.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0)
            return headerView;
        else
            return list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The header is returned whatever convertView holds; its separate view type means it is
        // never passed back in as a comment row.
        if (position == 0)
            return headerView;

        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's layout parameters are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_suishoupai_xiangqing_pinglun, null);
            // 得到各个控件的对象
            holder.item_user_image = (FormerCircleImageView) convertView
                    .findViewById(R.id.item_user_image);
            holder.item_user_fllow = (TextView) convertView
                    .findViewById(R.id.item_user_fllow);
            holder.item_user_name = (TextView) convertView
                    .findViewById(R.id.item_user_name);
            holder.item_user_time = (TextView) convertView
                    .findViewById(R.id.item_user_time);
            holder.item_comment = (TextView) convertView
                    .findViewById(R.id.item_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar URL is IMAGE_URL with HeadPortrait appended.
        ImageLoader.getInstance().displayImage(WebServiceConfig.IMAGE_URL + list.get(position - 1).HeadPortrait, holder.item_user_image);
        // The subtraction runs before string concatenation, so the first comment, at position 1,
        // reads 0楼, and the next reads 1楼.
        holder.item_user_fllow.setText(position - 1 + "楼");
        holder.item_user_name.setText(list.get(position - 1).CreateName);
        holder.item_user_time.setText(DateHelp.getLongAgo((list.get(position - 1).CreateTime)));
        holder.item_comment.setText(
                Html.fromHtml(list.get(position - 1).ReviewContent));

        // Reset on every bind so that a recycled view reports the comment it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the comment, -1, its list index and 0 to onClickMy.
                myOnclick.onClickMy(list.get(position - 1), -1, position - 1, 0);
            }
        });
        return convertView;
    }


    /**
     * 封装item控件
     */
    private class ViewHolder {

        /**
         * Looked up once at inflation and reached later through the row's tag.
         */
        FormerCircleImageView item_user_image;
        TextView item_user_fllow, item_user_name, item_user_time, item_comment;

    }

}
