/*
 * Builds each row of a list of ShareListResponse reports: poster avatar and name, elapsed time,
 * location, pollution description, like and review counts, HTML content, and a nested RecyclerView
 * of attached images. getView inflates a row once, caches its views in a ViewHolder, then rebinds
 * every field and click listener for the current position on each call. Tapping the like count
 * sends UpdatePraiseCount with this adapter's handler, HAND_DianZan and the row index. The
 * handler's matching case parses the SOAP reply, increments the cached count and posts an
 * UpdateEvent; its other case removes the row at arg1 after a successful delete reply.
 */
package com.dorsaza.zhangjiakoussp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.customphoto.common.StringUtil;
import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.event.UpdateEvent;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapStringResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.StringResultInfo;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UpdatePraiseCountRequest;
import com.dorsaza.zhangjiakoussp.tools.DataUtils;
import com.dorsaza.zhangjiakoussp.tools.DateHelp;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zhangjiakoussp.webservice.WebServiceConfig;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.FormerCircleImageView;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjkssp.activity.SuiSHouPaiJuBaoXiangQingActivity;
import com.dorsaza.zjkssp.activity.SuiShouPaiMap;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 随手拍的适配器
 */
public class SuiShouPaiAdapter extends BaseAdapter {

    /**
     * ImageLoader singleton handed to every row's GalleryAdapter.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageSize imageSize40;
    /**
     * Built in the constructor with no_img shown for failed and empty image URIs, then passed to
     * each GalleryAdapter.
     */
    private DisplayImageOptions displayImageOptions;
    private Context context;
    /**
     * Same list object the caller passed in, so the handler's count updates and removals also
     * change the caller's list.
     */
    private List<ShareListResponse> list;
    /**
     * Shown when a like is tapped and dismissed when the HAND_DianZan reply is handled, so at most
     * one like request shows a dialog at a time.
     */
    private ProgressDialogView progressDialogView;
    /**
     * Message.what codes that handleMessage switches on.
     */
    public static final int HAND_DianZan = 2;
    public static final int HAND_ShanChuFenXian = 3;
    private static ImageSize imageSize60;

    public SuiShouPaiAdapter(Context context, List<ShareListResponse> list) {
        progressDialogView = new ProgressDialogView(context, "请稍候...");
        this.context = context;
        this.list = list;
        // App.getDisplayImageOptions() supplies a builder; only the failure and empty-URI images
        // are added before build().
        displayImageOptions = App.getDisplayImageOptions().showImageOnFail(R.drawable.no_img)
                .showImageForEmptyUri(R.drawable.no_img).build();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a removal the same id points at a different item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params are not applied
            // against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_suishoupai, null);
            viewHolder = new ViewHolder();
            viewHolder.tianjiaweizhi = (TextView) convertView
                    .findViewById(R.id.tianjiaweizhi);
            viewHolder.public_flat_adpter_user_image = (FormerCircleImageView) convertView
                    .findViewById(R.id.public_flat_adpter_user_image);
            viewHolder.public_flat_adpter_nicheng = (TextView) convertView
                    .findViewById(R.id.public_flat_adpter_nicheng);
            viewHolder.public_flat_adpter_time = (TextView) convertView
                    .findViewById(R.id.public_flat_adpter_time);
            viewHolder.public_flat_adpter_up = (TextView) convertView
                    .findViewById(R.id.public_flat_adpter_up);
            viewHolder.public_flat_adpter_pinglun = (TextView) convertView
                    .findViewById(R.id.public_flat_adpter_pinglun);
            viewHolder.public_flat_adpter_tianqi = (TextView) convertView
                    .findViewById(R.id.public_flat_adpter_tianqi);
            viewHolder.public_flat_adpter_miaoshu = (TextView) convertView
                    .findViewById(R.id.public_flat_adpter_miaoshu);
            viewHolder.recyclerView = convertView.findViewById(R.id.recycler_view);
            // Three columns is only the starting layout; each bind below replaces it to match the
            // image count.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            viewHolder.recyclerView.setLayoutManager(layoutManager);
            // The gallery gets the holder's own list; later binds refill that list and notify this
            // adapter rather than creating a new one.
            GalleryAdapter galleryAdapter = new GalleryAdapter(context, viewHolder.list, imageLoader, displayImageOptions);
            viewHolder.recyclerView.setAdapter(galleryAdapter);
            viewHolder.galleryAdapter = galleryAdapter;
            viewHolder.yichuli = convertView.findViewById(R.id.yichuli);
            viewHolder.jiangli = convertView.findViewById(R.id.jiangli);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Processed and reward badges are considered only for the two approved audit states; any
        // other or null state hides both.
        if (list.get(position).AuditStateName != null && (list.get(position).AuditStateName.equals("区县通过")
                || list.get(position).AuditStateName.equals("举报中心通过"))) {
            // The processed badge shows whenever ProcessingResults is non-empty.
            if (list.get(position).ProcessingResults == null || list.get(position).ProcessingResults.equals("")) {
                viewHolder.yichuli.setVisibility(View.GONE);
            } else {
                viewHolder.yichuli.setVisibility(View.VISIBLE);
            }
            // The reward text is passed through StringUtil.changeNumberType and parsed; 0 hides
            // the badge, while for example 50 shows "50元".
            if (Integer.valueOf(StringUtil.changeNumberType(list.get(position).AuditBouns, 0)) == 0) {
                viewHolder.jiangli.setVisibility(View.GONE);
            } else {
                viewHolder.jiangli.setVisibility(View.VISIBLE);
                viewHolder.jiangli.setText(StringUtil.changeNumberType(list.get(position).AuditBouns, 0) + "元");
            }
        } else {
            viewHolder.yichuli.setVisibility(View.GONE);
            viewHolder.jiangli.setVisibility(View.GONE);


        }

        // Any site ID other than "2" is turned into a city name through DataUtils; "2" and null
        // get the fixed city text.
        if (list.get(position).PollutionSiteID != null && !list.get(position).PollutionSiteID.equals("2")) {
            viewHolder.public_flat_adpter_miaoshu.setText("污染地区："
                    + DataUtils.getCityName(list.get(position).PollutionSiteID)
                    + "   污染类别：" + list.get(position).PollutionType);
        } else {
            viewHolder.public_flat_adpter_miaoshu.setText("污染地区：" +
                    "张家口市" + "    污染类别：" + list.get(position).PollutionType);
        }
        // Avatar loads through the global ImageLoader without this adapter's display options, so
        // the no_img fallbacks are not applied here.
        ImageLoader.getInstance().displayImage(WebServiceConfig.IMAGE_URL +
                list.get(position).HeadPortrait, viewHolder.public_flat_adpter_user_image);
        // CreateName wins when present; only a null CreateName falls back to UserName.
        if (list.get(position).CreateName == null) {
            viewHolder.public_flat_adpter_nicheng.setText(list.get(position).UserName);
        } else {
            viewHolder.public_flat_adpter_nicheng.setText(list.get(position).CreateName);
        }

        // AttachList is expanded into full image URLs using IMAGE_URL as the base.
        List<String> stringList = StringUtil.getUrlList(list.get(position).AttachList,
                WebServiceConfig.IMAGE_URL);
        if (stringList.size() != 0) {
            // Four images use two columns, giving a 2×2 block; every other count uses three
            // columns, so six images fill two rows of three.
            if (stringList.size() == 4) {
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                viewHolder.recyclerView.setLayoutManager(layoutManager);
            } else {
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                viewHolder.recyclerView.setLayoutManager(layoutManager);
            }

            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            // The holder's list is cleared and refilled because a recycled row still carries the
            // previous item's URLs.
            viewHolder.list.clear();
            viewHolder.list.addAll(stringList);
            viewHolder.galleryAdapter.notifyDataSetChanged();
        } else {
            viewHolder.recyclerView.setVisibility(View.GONE);
        }
        viewHolder.public_flat_adpter_time.setText(DateHelp.getLongAgo(list.get(position).CreateTime));
        // Parsed as (no address || empty address || null source) ? hidden : source differs from
        // the one label; the location shows only with a non-empty address and that exact
        // DataSourceType.
        if (list.get(position).ShareAddress == null || list.get(position).ShareAddress.equals("") || list.get(position).DataSourceType == null ? true : !list.get(position).DataSourceType.equals("随手拍")) {
            viewHolder.tianjiaweizhi.setVisibility(View.GONE);
        } else {
            viewHolder.tianjiaweizhi.setVisibility(View.VISIBLE);
            viewHolder.tianjiaweizhi.setText(list.get(position).ShareAddress);
        }
        viewHolder.public_flat_adpter_up.setText(list.get(position).PraiseCount);
        viewHolder.public_flat_adpter_pinglun.setText(list.get(position).ReviewCount);
        // Content is rendered as HTML, so markup in the text is formatted rather than shown
        // literally.
        viewHolder.public_flat_adpter_tianqi.setText(Html.fromHtml(list.get(position).Content));
        // Listeners are reassigned on every bind because a recycled row must capture the current
        // position, not the one it was created for.
        viewHolder.public_flat_adpter_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When LoadingUtil.isLoading(context) is false, the tap does nothing: no dialog,
                // no request.
                if (!LoadingUtil.isLoading(context)) {
                    return;
                }
                if (progressDialogView != null && !progressDialogView.isShowing()) {
                    progressDialogView.show();
                }
                UpdatePraiseCountRequest updatePraiseCountRequest = new UpdatePraiseCountRequest();
                updatePraiseCountRequest.ShareID = list.get(position).ShareID;
                updatePraiseCountRequest.PraisePhone = LoadingUtil.getUserPhone(context);
                updatePraiseCountRequest.PraiseTime = DateHelp.getNYRSFM();
                // The position travels with the request; the HAND_DianZan case reads it back from
                // msg.arg1 to find the item.
                WebserviceMethod.SuiShouPai.UpdatePraiseCount(handler, HAND_DianZan, updatePraiseCountRequest, position);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,SuiSHouPaiJuBaoXiangQingActivity.class);
                // ShareListResponse must be Parcelable for this cast, or the tap throws
                // ClassCastException.
                intent.putExtra("ShiTiLei", (Parcelable) list.get(position));
                context.startActivity(intent);
            }
        });
        viewHolder.tianjiaweizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SuiShouPaiMap.class);
                intent.putExtra("ShareListone", (Parcelable) list.get(position));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's views plus its gallery adapter and URL list, so getView skips findViewById
     * and adapter creation on recycled rows.
     */
    private class ViewHolder {
        private TextView public_flat_adpter_miaoshu;
        private TextView public_flat_adpter_nicheng;
        private TextView public_flat_adpter_pinglun;
        private TextView public_flat_adpter_tianqi;
        private TextView public_flat_adpter_time;
        private TextView public_flat_adpter_up;
        private TextView tianjiaweizhi;
        private TextView yichuli;
        private TextView jiangli;
        private FormerCircleImageView public_flat_adpter_user_image;
        private RecyclerView recyclerView;
        private GalleryAdapter galleryAdapter;
        /**
         * Backing data for this row's GalleryAdapter; each holder owns a separate list.
         */
        private List<String> list = new ArrayList<>();

    }

    /**
     * A no-argument Handler binds to the Looper of the thread constructing the adapter, so replies
     * run there and can touch views and the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAND_DianZan:

                    if (progressDialogView != null && progressDialogView.isShowing()) {
                        progressDialogView.dismiss();
                    }
                    // msg.obj is expected to be the SOAP response; ParseSoapStringResultInfo
                    // extracts OkFlag and ErrMsg from it.
                    SoapObject soapObject = (SoapObject) msg.obj;
                    StringResultInfo stringResultInfo = ParseSoapStringResultInfo.parse(soapObject);
                    if (stringResultInfo.OkFlag == true) {
                        ShareListResponse shareListone = list.get(msg.arg1);
                        // PraiseCount is stored as text, so it is parsed, incremented and turned
                        // back into a string, for example "12" becomes "13"; no
                        // notifyDataSetChanged is called here, and the change is published through
                        // UpdateEvent.
                        shareListone.PraiseCount = Integer.valueOf(shareListone.PraiseCount) + 1 + "";
                        EventBus.getDefault()
                                .post(new UpdateEvent(shareListone));
                    } else {
                        Toast.makeText(context,
                                stringResultInfo.ErrMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case HAND_ShanChuFenXian:
                    StringResultInfo deleteResultInfo = ParseSoapStringResultInfo.parse((SoapObject) msg.obj);
                    if (deleteResultInfo.OkFlag == true) {

                        // Adding the char '\n' to the string puts the server message on a second
                        // line of the toast.
                        Toast.makeText(context, "删除成功！" + '\n' + deleteResultInfo.ErrMsg, Toast.LENGTH_SHORT)
                                .show();
                        // arg1 is an int, so this removes by index, and the refresh that follows
                        // drops the row.
                        list.remove(msg.arg1);
                        SuiShouPaiAdapter.this.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "删除失败" + '\n' + deleteResultInfo.ErrMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
