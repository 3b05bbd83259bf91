/*
 * Binds the user's own pollution reports into list rows, with a caller-supplied header view fixed
 * at row 0 and each report at row index+1. getView fills a recycled row through a ViewHolder,
 * including a nested RecyclerView of attachment images fed by a per-holder URL list. It wires
 * three click targets: the like count sends a praise request, the row opens a detail activity, and
 * the address opens a map. Web service replies come back through the shared Handler, which
 * dismisses the shared progress dialog and then updates or removes entries in the same list the
 * rows read from.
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

//我的举报
public class SuiShouPaiWoDeJuBaoAdapter extends BaseAdapter {

	/**
	 * Message codes the handler switches on; HAND_DianZan is passed with each like request so that
	 * its reply lands in the matching case.
	 */
	public static final int HAND_DianZan=2;
	public static final int HAND_ShanChuFenXian=3;//删除分享



	private Context context;

	private List<ShareListResponse> list;

	/**
	 * One dialog for the whole adapter: it is shown when a like is sent and dismissed in the
	 * HAND_DianZan branch of the handler.
	 */
	private ProgressDialogView progressDialogView;

	/**
	 * A row image that fails to load or has an empty URI falls back to no_img; these options go to
	 * every row's GalleryAdapter.
	 */
	private DisplayImageOptions options = App.getDisplayImageOptions()
			.showImageOnFail(R.drawable.no_img)
			.showImageForEmptyUri(R.drawable.no_img).build();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageSize imageSize40;
	private static ImageSize imageSize60;

	private View headerView;

	/**
	 * headerView is shown as row 0 above the reports. The list is kept by reference, so callers must
	 * call notifyDataSetChanged after changing it.
	 */
	public SuiShouPaiWoDeJuBaoAdapter(Context context,
									  List<ShareListResponse> list,View headerView) {
		super();
		this.headerView = headerView;
		progressDialogView = new ProgressDialogView(context, "请稍候...");

		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		// One extra slot holds the header, so an empty or null list still yields exactly one row,
		// the header.
		return list!=null?list.size()+1:1;
	}

	@Override
	public Object getItem(int position) {
		// Every position other than 0 maps to list index position-1, so position 3 reads
		// list.get(2).
		if(position==0)
			return headerView;
		else
			return list.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getItemViewType(int position) {
		// Giving the header its own view type keeps it out of the report rows' recycling, so a
		// convertView arriving here for position 1 and up is an inflated report row carrying a
		// ViewHolder tag.
		if(position == 0)
			return 0;
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(position==0)
			return headerView;

		ViewHolder holder = null;

		// From here on, position is a list index rather than an adapter position; finalPosition
		// captures it for the click listeners and the like request.
		position = position - 1;

		final int finalPosition = position;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_suishoupai, null);
			holder = new ViewHolder();
			holder. tianjiaweizhi=convertView.findViewById(R.id.tianjiaweizhi);
			holder. public_flat_adpter_user_image=convertView.findViewById(R.id.public_flat_adpter_user_image);
			holder. public_flat_adpter_nicheng=convertView.findViewById(R.id.public_flat_adpter_nicheng);
			holder. public_flat_adpter_time=convertView.findViewById(R.id.public_flat_adpter_time);
			holder. public_flat_adpter_up=convertView.findViewById(R.id.public_flat_adpter_up);
			holder. public_flat_adpter_pinglun=convertView.findViewById(R.id.public_flat_adpter_pinglun);
			holder. public_flat_adpter_tianqi=convertView.findViewById(R.id.public_flat_adpter_tianqi);

			holder.recyclerView=convertView.findViewById(R.id.recycler_view);
			// This three-column grid is only a starting layout; every bind below replaces it
			// according to the image count.
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
			holder.recyclerView.setLayoutManager(layoutManager);
			// The gallery adapter is built on holder.list, so refilling that list and notifying is
			// how a recycled row gets new images.
			GalleryAdapter adapter = new GalleryAdapter(context,holder.list,imageLoader,options);
			holder.recyclerView.setAdapter(adapter);
			holder.galleryAdapter = adapter;

			holder. public_flat_adpter_miaoshu=convertView.findViewById(R.id.public_flat_adpter_miaoshu);
			holder. yichuli=convertView.findViewById(R.id.yichuli);
			holder. jiangli=convertView.findViewById(R.id.jiangli);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        //审核通过,悬赏金不为0
        if (list.get(position).AuditStateName !=null && (list.get(position).AuditStateName.equals("区县通过")||list.get(position).AuditStateName.equals("举报中心通过"))) {
            // Only the two audit-state names checked above can make the processed mark and bonus
            // visible; the mark also needs a non-empty ProcessingResults.
            if(list.get(position).ProcessingResults!=null&&!list.get(position).ProcessingResults.equals("")){//处理意见不为空
                holder.yichuli.setVisibility(View.VISIBLE);
            }else{
                holder.yichuli.setVisibility(View.GONE);
            }
            // The bonus badge hides when AuditBouns converts to 0 and otherwise shows the
            // converted amount followed by 元.
            if (Integer.valueOf(StringUtil.changeNumberType(list.get(position).AuditBouns, 0)) == 0) {
                holder.jiangli.setVisibility(View.GONE);
            } else {
                holder.jiangli.setVisibility(View.VISIBLE);
                holder.jiangli.setText(StringUtil.changeNumberType(list.get(position).AuditBouns, 0) + "元");
            }
        }else{
            holder.yichuli.setVisibility(View.GONE);
            holder.jiangli.setVisibility(View.GONE);
        }
		holder.jiangli.setText(StringUtil.changeNumberType(list.get(position).AuditBouns, 0)+"元");
		// Any site ID other than "2" is resolved through DataUtils.getCityName; a null ID or "2"
		// prints the fixed 张家口市 text instead.
		if(list.get(position).PollutionSiteID!=null&&!list.get(position).PollutionSiteID.equals("2")){
			holder. public_flat_adpter_miaoshu.setText("污染地区："+DataUtils.getCityName(list.get(position).PollutionSiteID)+"   污染类别："+list.get(position).PollutionType+"");
		}else{
			holder. public_flat_adpter_miaoshu.setText("污染地区：张家口市    污染类别："+list.get(position).PollutionType+"");
		}

		ImageLoader.getInstance().displayImage(WebServiceConfig.IMAGE_URL+list.get(position).HeadPortrait,holder. public_flat_adpter_user_image);
		// The nickname falls back to UserName only when CreateName is null; an empty CreateName is
		// still shown.
		if(list.get(position).CreateName==null){
			holder. public_flat_adpter_nicheng.setText(list.get(position).UserName);
		}else{
			holder. public_flat_adpter_nicheng.setText(list.get(position).CreateName);
		}

		//加载图片
		List<String> urlList = StringUtil.getUrlList(list.get(position).AttachList, WebServiceConfig.IMAGE_URL);
		// Four images use a two-column grid, laid out two by two; any other non-zero count uses
		// three columns.
		if(urlList.size()!=0) {
			if (urlList.size() == 4) {
				StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
				holder.recyclerView.setLayoutManager(layoutManager);
			} else {
				StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
				holder.recyclerView.setLayoutManager(layoutManager);
			}

			holder.recyclerView.setVisibility(View.VISIBLE);

			// Clearing first matters because the holder is reused: without it, a recycled row
			// would keep the previous report's images.
			holder.list.clear();
			holder.list.addAll(urlList);
			holder.galleryAdapter.notifyDataSetChanged();
		}else{
			holder.recyclerView.setVisibility(View.GONE);
		}
		holder.public_flat_adpter_time.setText(DateHelp.getLongAgo(list.get(position).CreateTime));
		if(list.get(position).ShareAddress.equals("")){
			holder.tianjiaweizhi.setVisibility(View.GONE);
		}else{
			holder.tianjiaweizhi.setVisibility(View.VISIBLE);
			holder. tianjiaweizhi.setText(list.get(position).ShareAddress);
		}
		// PraiseCount is held as a String, since the reply handler rebuilds it by concatenation,
		// so it is shown as plain text.
		holder. public_flat_adpter_up.setText(list.get(position).PraiseCount);
		holder. public_flat_adpter_pinglun.setText(list.get(position).ReviewCount);
		// Content is parsed as HTML, so markup in a report renders as formatted text.
		holder. public_flat_adpter_tianqi.setText(Html.fromHtml(list.get(position).Content));

		// Listeners are set on every bind, not only at inflation, so a recycled row's clicks refer
		// to the report now shown in it.
		holder. public_flat_adpter_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns without sending anything when LoadingUtil.isLoading(context) is false.
				if(!LoadingUtil.isLoading(context))
					return;
				if(progressDialogView!=null&&!progressDialogView.isShowing()){//显示进度条
					progressDialogView.show();
				}
				UpdatePraiseCountRequest paiRequest=new UpdatePraiseCountRequest();
				paiRequest.ShareID=list.get(finalPosition).ShareID;
				paiRequest.PraisePhone= LoadingUtil.getUserPhone(context);
				paiRequest.PraiseTime= DateHelp.getNYRSFM();
				// finalPosition is a list index; the reply handler reads msg.arg1 as that index to
				// find the report to update.
				WebserviceMethod.SuiShouPai.UpdatePraiseCount(handler, HAND_DianZan,paiRequest,finalPosition);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SuiSHouPaiJuBaoXiangQingActivity.class);
				intent.putExtra("ShiTiLei",(Parcelable) list.get(finalPosition));
				context.startActivity(intent);
			}
		});
		holder. tianjiaweizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SuiShouPaiMap.class);
				intent.putExtra("ShareListone",(Parcelable) list.get(finalPosition));
				context.startActivity(intent);
			}
		});

		return convertView;
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * replies run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			StringResultInfo resultInfo;
			switch (msg.what) {

				case HAND_DianZan://点赞
					if (null != progressDialogView
							&& progressDialogView.isShowing()) {
						progressDialogView.dismiss();
					}
					// On failure only ErrMsg is toasted and the list is left unchanged.
					resultInfo = ParseSoapStringResultInfo
							.parse((SoapObject) msg.obj);
					if (resultInfo.OkFlag) {
						ShareListResponse share = list.get(msg.arg1);
						// The count is a string, so it is parsed, incremented and turned back into
						// text, so "7" becomes "8"; the same entry object is then posted in an
						// UpdateEvent.
						share.PraiseCount = (""+(Integer.valueOf(share.PraiseCount)+1));
						EventBus.getDefault().post(new UpdateEvent(share));
					}else{
						Toast.makeText(context,resultInfo.ErrMsg, Toast.LENGTH_SHORT).show();
					}
					break;

				case HAND_ShanChuFenXian://删除分享
					resultInfo = ParseSoapStringResultInfo
							.parse((SoapObject) msg.obj);
					if (resultInfo.OkFlag) {
						Toast.makeText(context,"删除成功！\n"+resultInfo.ErrMsg, Toast.LENGTH_SHORT).show();
						// msg.arg1 is a list index, not an adapter position; notifyDataSetChanged
						// then moves the later rows up by one.
						list.remove(msg.arg1);
						notifyDataSetChanged();
					}else{
						Toast.makeText(context,"删除失败\n"+resultInfo.ErrMsg, Toast.LENGTH_SHORT).show();
					}

					break;


				default:
					break;
			}

		}

	};

	/**
	 * Caches a report row's child views; list is this row's own URL list, shared with
	 * galleryAdapter.
	 */
	private class ViewHolder {

		private TextView tianjiaweizhi;
		private FormerCircleImageView  public_flat_adpter_user_image;
		private TextView  public_flat_adpter_nicheng;
		private TextView public_flat_adpter_time;
		private TextView public_flat_adpter_up;
		private TextView public_flat_adpter_pinglun;
		private TextView public_flat_adpter_tianqi;
		private TextView public_flat_adpter_miaoshu;
		private RecyclerView recyclerView;
		private TextView yichuli;
		private TextView jiangli;

		private GalleryAdapter galleryAdapter;
		private List<String> list = new ArrayList<String>();
	}

}
