package com.dorsaza.zjkssp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.zhangjiakoussp.adapter.SuiShouPaiWoDeJuBaoAdapter;
import com.dorsaza.zhangjiakoussp.event.UpdateEvent;
import com.dorsaza.zhangjiakoussp.event.UpdateMyListEvent;
import com.dorsaza.zhangjiakoussp.event.UpdateUserEvent;
import com.dorsaza.zhangjiakoussp.parsesaop.DataTableResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapDataTableResultInfo;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zhangjiakoussp.tools.DateHelp;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.DropDownListView;
import com.dorsaza.zhangjiakoussp.widget.FormerCircleImageView;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Lists the current user's own reports ten at a time under a header that shows the user's nickname
 * and avatar. Pulling down reloads page 1, and reaching the bottom asks for the next page. Each
 * web request carries a message code, HAND_REFEST or HAND_MORE, and the handler reads that code to
 * decide whether the reply replaces the list or is appended to it. EventBus events either swap one
 * changed item in place or trigger a full reload, and the user event also refreshes the header.
 * initView must run before referst, because referst uses the list view and the adapter.
 */
public class SuiShouPaiWoDeJuBaoActivity extends BaseActivity {
	private ImageView button_intomain;
	private ImageView head_title_image;
	private DropDownListView listview;
	private FormerCircleImageView public_flat_adpter_user_image;
	private TextView public_flat_adpter_nicheng;
	private SuiShouPaiWoDeJuBaoAdapter mSuiShouPaiWoDeJuBaoAdapter;
	private String date = "";
	/**
	 * This is a 1-based page number that is sent to the server. referst resets it to 1, getMore
	 * raises it, and a failed "more" load lowers it again.
	 */
	private int page = 1;
	private List<ShareListResponse> list = new ArrayList<ShareListResponse>();
	private View inflate;
	private final static int HAND_REFEST = 2;// 下拉刷新
	private final static int HAND_MORE = 3;// 上拉刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suishoupai_myjubao);
		try {
			// Keeps only the part of the begin time before the "T". Any failure is swallowed and
			// leaves the value empty.
			date = DateHelp.getBeginTime(1).split("T")[0];
		} catch (Exception e) {
		}
		initView();
		referst();
		// Registers only after the views and adapter exist, so the onEvent methods never see them
		// unset.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Replaces, at the same index, every item whose ShareID matches the event's item. Removing and
	 * then adding at i keeps the size the same, so the loop index stays valid.
	 */
	public void onEvent(UpdateEvent e) {
		ShareListResponse share = e.getShareListResponse();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).ShareID.equals(share.ShareID)) {
				list.remove(i);
				list.add(i, share);
				if (mSuiShouPaiWoDeJuBaoAdapter != null) {
					mSuiShouPaiWoDeJuBaoAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void onEvent(UpdateUserEvent e) {
		// These guards skip the reload after finishing, and also before initView has created the
		// adapter and list view.
		if (isFinishing()) {
			return;
		}
		if (mSuiShouPaiWoDeJuBaoAdapter == null) {
			return;
		}
		if (listview == null) {
			return;
		}
		referst();
		public_flat_adpter_nicheng.setText(LoadingUtil.getUsername(SuiShouPaiWoDeJuBaoActivity.this));
		// The avatar address is the server attachment path followed by the image name stored for
		// the user.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:28082/SuiShouPai/Attachment/" + LoadingUtil.getUserImage(SuiShouPaiWoDeJuBaoActivity.this), public_flat_adpter_user_image);
	}

	public void onEvent(UpdateMyListEvent ume) {
		if (isFinishing()) {
			return;
		}
		if (mSuiShouPaiWoDeJuBaoAdapter == null) {
			return;
		}
		referst();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title_text)).setText("我的随手拍");
		// This is inflated without a parent and passed to the adapter, which shows the user info
		// above the reports.
		inflate = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_suishoupai_tou, null);
		public_flat_adpter_user_image = inflate.findViewById(R.id.public_flat_adpter_user_image);
		public_flat_adpter_nicheng = inflate.findViewById(R.id.public_flat_adpter_nicheng);
		public_flat_adpter_nicheng.setText(LoadingUtil.getUsername(SuiShouPaiWoDeJuBaoActivity.this));
		ImageLoader.getInstance().displayImage("http://203.0.113.10:28082/SuiShouPai/Attachment/" + LoadingUtil.getUserImage(SuiShouPaiWoDeJuBaoActivity.this), public_flat_adpter_user_image);
		button_intomain = findViewById(R.id.button_intomain);
		head_title_image = findViewById(R.id.head_title_image);

		listview = findViewById(R.id.listview);
		listview.setShowFooterWhenNoMore(true);
		listview.setHeaderPaddingTopRate(5.0f);
		// When the bottom is reached, the list calls onBottomUp by itself, and that calls getMore.
		listview.setAutoLoadOnBottom(true);
		listview.setOnBottomUpListener(new DropDownListView.OnBottomUpListener() {
			@Override
			public void onBottomUp() {
				getMore();
			}
		});
		listview.setDropDownStyle(true);
		listview.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				referst();
			}
		});
		mSuiShouPaiWoDeJuBaoAdapter = new SuiShouPaiWoDeJuBaoAdapter(this, list, inflate);
		listview.setAdapter(mSuiShouPaiWoDeJuBaoAdapter);

		head_title_image.setVisibility(View.VISIBLE);
		head_title_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_intomain.setVisibility(View.VISIBLE);
		button_intomain.setBackgroundResource(R.drawable.yuanjuepaizhao);
		button_intomain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SuiShouPaiWoDeJuBaoActivity.this, SuiShouPaiJuBaoActivity.class));
			}
		});
		public_flat_adpter_user_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SuiShouPaiWoDeJuBaoActivity.this, PersonalCenter.class), 0);
				// This activity finishes right after starting the personal center.
				finish();
			}
		});
	}

	/**
	 * 加载第一页
	 */
	private void referst() {
		// Clears the list and notifies the adapter at once so that old rows disappear while page 1
		// loads.
		listview.onBottomBegin();
		list.clear();
		mSuiShouPaiWoDeJuBaoAdapter.notifyDataSetChanged();
		page = 1;
		request(HAND_REFEST);
	}

	/**
	 * 加载更多
	 */
	private void getMore() {
		page++;
		request(HAND_MORE);
	}

	/**
	 * The reply is delivered to the handler with what set to whatId, which tells the handler
	 * whether to replace the list or append to it.
	 */
	private void request(int whatId) {
		ShareListRequest shareListRequest = new ShareListRequest();
		shareListRequest.UserPhone = LoadingUtil.getUserPhone(SuiShouPaiWoDeJuBaoActivity.this);
		shareListRequest.pageindex = page + "";
		WebserviceMethod.SuiShouPai.ShareList(handler, whatId, shareListRequest);

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DataTableResultInfo<ShareListResponse> parse;
			switch (msg.what) {
			case HAND_REFEST:
				parse = ParseSoapDataTableResultInfo.parse((SoapObject) msg.obj, ShareListResponse.class);
				if (parse.OkFlag) {
					// Ten rows means a full page, so more may follow; fewer means this is the last
					// page. For example, if a refresh returns 7 rows, hasMore is false and the
					// bottom loader stops.
					if (parse.Data.size() == 10) {
						listview.setHasMore(true);
					} else {
						listview.setHasMore(false);
						listview.onBottomComplete();
					}
					// Clears again before adding, so rows that arrived while the refresh was
					// pending are not kept.
					list.clear();
					list.addAll(parse.Data);
					mSuiShouPaiWoDeJuBaoAdapter.notifyDataSetChanged();
					listview.onDropDownComplete();
				} else {
					listview.onDropDownComplete();
					Toast.makeText(SuiShouPaiWoDeJuBaoActivity.this, "获取失败\n" + parse.ErrMsg, Toast.LENGTH_LONG).show();
				}
				break;
			case HAND_MORE:
				parse = ParseSoapDataTableResultInfo.parse((SoapObject) msg.obj, ShareListResponse.class);
				if (parse.OkFlag) {
					if (parse.Data.size() == 10) {
						listview.setHasMore(true);
					} else {
						listview.setHasMore(false);
					}
					list.addAll(parse.Data);
					mSuiShouPaiWoDeJuBaoAdapter.notifyDataSetChanged();
				} else {
					// Undoes the increment made in getMore, so the next bottom load asks for the
					// same page again. For example, if page 3 fails, page drops back to 2 and the
					// retry asks for 3.
					page--;
					listview.onDropDownComplete();
					Toast.makeText(SuiShouPaiWoDeJuBaoActivity.this, "获取失败\n" + parse.ErrMsg, Toast.LENGTH_LONG).show();
				}
				// Runs on both success and failure so that the bottom loader always leaves its
				// loading state.
				listview.onBottomComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
