/*
 * Plots shared reports as map markers, with avatars, and shows a detail popup for a tapped marker.
 * With a "ShareListone" Parcelable extra it shows only that one report, centred on its
 * coordinates, and never fetches. Without the extra it fetches reports around the device location,
 * and fetches again whenever a drag moves the map centre. handler stores each reply in List, and a
 * background thread then downloads the avatars into the items and posts HAND_TOUXIANG, which
 * rebuilds the overlay on the main thread. LocationEvents arrive through EventBus only between
 * onResume and onPause, and they move the my-location overlay.
 */
package com.dorsaza.zjkssp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.customphoto.common.StringUtil;
import com.dorsaza.zhangjiakoussp.adapter.GalleryAdapter;
import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.event.LocationEvent;
import com.dorsaza.zhangjiakoussp.parsesaop.DataTableResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapDataTableResultInfo;
import com.dorsaza.zhangjiakoussp.serivce.LocalService;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareList2Request;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zhangjiakoussp.tools.BitmapUtil;
import com.dorsaza.zhangjiakoussp.tools.DataUtils;
import com.dorsaza.zhangjiakoussp.tools.DateHelp;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.fenvalio.android.maps.CustomItemOverlay;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapController;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MylocationOverlay;
import com.fenvalio.android.maps.OverlayItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 随手拍地图
 */
public class SuiShouPaiMap extends BaseActivity implements View.OnClickListener {
	private static final int HAND_ShareList = 1;
	private String date = "";
	private ImageView head_title_image;
	private MapView mMapView;
	private View popView;
	private TextView yichuli, jiangli, miaoshu, commentName, commentTime,
			commentCotext;
	private RelativeLayout jlrelativeLayout;
	private PublicFlatOverlayMain overlay;
	/**
	 * 我的位置 图层
	 */
	private MylocationOverlay mMyLocation;
	/**
	 * Reused by every overlay rebuild: it is cleared, refilled and then handed by reference to the
	 * new overlay through addItem.
	 */
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private double[] longitudes = new double[] { 114.79693, 114.30254, 115.14849,
			115.23638, 114.90679, 114.79143, 115.34075 };
	private double[] latitudes = new double[] { 41.05811, 41.00424, 40.48402,
			40.97107, 40.73423, 40.78416, 40.77168 };

	private RecyclerView recyclerView;

	/**
	 * Map centre recorded at ACTION_DOWN and compared at ACTION_UP to detect a drag.
	 */
	private GeoPoint lastCenter;

	private ProgressDialogView progressDialogView;
	/**
	 * The report last shown in the popup; the popup's click listener reads it.
	 */
	private ShareListResponse commentMapModeMy;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Avatar download has finished, so the markers are rebuilt from List and the map is
			// redrawn from this main-thread handler.
			case HAND_TOUXIANG:
				addOverlayItem(List);
				mMapView.postInvalidate();
				break;
			case HAND_ShareList:// 获取随手拍列表
				if (progressDialogView != null
						&& progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				DataTableResultInfo<ShareListResponse> data = ParseSoapDataTableResultInfo
						.parse((SoapObject) msg.obj, ShareListResponse.class);
				if (data.OkFlag) {
					// The newest reply replaces List. The outer thread only calls
					// startDownHeadPortrait, which starts its own worker.
					List = data.Data;
					new Thread(new Runnable() {

						@Override
						public void run() {
							startDownHeadPortrait(List);
						}
					}).start();
				} else {
					Toast.makeText(SuiShouPaiMap.this,
							"获取失败\n" + data.ErrMsg, Toast.LENGTH_LONG).show();
				}
				break;

			default:
				if (progressDialogView != null
						&& progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suishoupai_map);
		try {
			date = DateHelp.getBeginTime(1).split("T")[0];
		} catch (Exception e) {
		}

		// Single-report mode: List is seeded with that one item so initMap can draw it without a
		// network request, and a non-null transmit also turns off reloading on drag.
		if (getIntent().hasExtra("ShareListone")) {
			transmit = getIntent().getParcelableExtra("ShareListone");
			List = new ArrayList<ShareListResponse>();
			List.add(transmit);
		}

		// Order matters: initView binds mMapView, initMap uses the map together with transmit and
		// List, and initLoction adds its overlay to the same map.
		initView();
		initMap();
		initLoction();

		// Decoding this after initMap is still in time, because HAND_TOUXIANG, which uses it in
		// addOverlayItem, is handled on the main thread only after onCreate returns.
		markerBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.user_bg_root);
	}

	/**
	 * Message code sent when avatar download ends; it only has to differ from HAND_ShareList.
	 */
	public static final int HAND_TOUXIANG = 4;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the unregister in onPause, so onEvent receives location updates only while
		// the screen is in the foreground.
		EventBus.getDefault().register(this);
	}

	private void request(GeoPoint geoPoint, boolean isShowProgress) {
		if (isShowProgress) {
			if (progressDialogView == null) {
				progressDialogView = new ProgressDialogView(this, "提交中，请稍候...");
			}
			if (!progressDialogView.isShowing()) {
				progressDialogView.show();
			}
		}

		ShareList2Request request = new ShareList2Request();
		request.UserPhone = "-1";
		// E6 values are integer micro-degrees; dividing by 1000000.0 gives degrees as a string,
		// e.g. 40734230 becomes "40.73423".
		request.lat = geoPoint.getLatitudeE6() / 1000000.0 + "";
		request.lon = geoPoint.getLongitudeE6() / 1000000.0 + "";
		request.FanWei = "100";
		WebserviceMethod.SuiShouPai.ShareList2(handler, HAND_ShareList, request);
	}

	@Override
	protected void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title_text)).setText("环保随手拍");
		mMapView = findViewById(R.id.suishoupai_map);
		head_title_image = findViewById(R.id.head_title_image);
		head_title_image.setVisibility(View.VISIBLE);
		head_title_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuiShouPaiMap.this.finish();
			}
		});

		findViewById(R.id.td_mylocation).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sets a one-shot flag: the next LocationEvent animates the map to the
						// device position and then clears it.
						gotoLocaltion = true;
					}
				});
	}

	private void initMap() {
		mMapView.setBuiltInZoomControls(true);
		final MapController mMapController = mMapView.getController();

		popView = SuiShouPaiMap.this.getLayoutInflater().inflate(
				R.layout.public_flat_map_item, null);
		// The popup is added once with no geo point and hidden; showPop later moves it to a marker
		// with updateViewLayout.
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				Gravity.TOP | Gravity.LEFT));

		yichuli = popView.findViewById(R.id.yichuli);
		jiangli = popView.findViewById(R.id.jiangli);
		miaoshu = (TextView) popView
				.findViewById(R.id.public_flat_adpter_miaoshu);
		commentName = (TextView) popView
				.findViewById(R.id.public_flat_adpter_nicheng);
		commentTime = (TextView) popView
				.findViewById(R.id.public_flat_adpter_time);
		commentCotext = (TextView) popView
				.findViewById(R.id.public_flat_adpter_tianqi);
		recyclerView = findViewById(R.id.recycler_view);
		
		commentCotext.setTextSize(18);

		popView.setVisibility(View.GONE);

		// The map starts on the device location at zoom 12; in single-report mode it is centred
		// again on the report's own point.
		GeoPoint geoPoint = LocalService.getMyGeoPoint();
		mMapController.setCenter(geoPoint);
		mMapController.setZoom(12);

		if (transmit == null) {
			request(geoPoint, true);
		} else {
			double latitude = Double.parseDouble(transmit.Lat);
			double longitude = Double.parseDouble(transmit.Lon);
			// Degrees are scaled to micro-degrees, and the int cast truncates toward zero.
			GeoPoint sharePoint = new GeoPoint((int) (latitude * 1e6),
					(int) (longitude * 1e6));
			mMapController.setCenter(sharePoint);
			// No fetch in this mode: only the avatar for the passed report is downloaded.
			startDownHeadPortrait(List);
		}

		mMapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In single-report mode touches pass straight to the map and never start a reload.
				if (transmit != null) {
					return false;
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lastCenter = mMapView.getMapCenter();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Posting makes the check run after the current touch dispatch, so the map has
					// applied the release before its centre is read; returning false keeps the
					// map's own pan and zoom handling.
					handler.post(new Runnable() {

						@Override
						public void run() {
							GeoPoint centerGeo = mMapView.getMapCenter();
							// A request without a dialog is sent only when either coordinate of
							// the centre changed, so a plain tap fetches nothing.
							if (lastCenter != null
									&& (lastCenter.getLatitudeE6() != centerGeo
											.getLatitudeE6() || lastCenter
											.getLongitudeE6() != centerGeo
											.getLongitudeE6()))
								request(centerGeo, false);
						}
					});
				}
				return false;
			}
		});
	}

	private Bitmap markerBackground;

	/**
	 * 添加数据到图层
	 */
	@SuppressLint("NewApi")
	private void addOverlayItem(List<ShareListResponse> List) {
		// The shared list is cleared before the early return, so a finishing screen keeps no stale
		// items.
		mGeoList.clear();
		if (isFinishing() || mMapView == null
				|| mMapView.getOverlays() == null) {
			return;
		}

		// The previous overlay is removed so that markers from earlier replies do not pile up.
		if (overlay != null && mMapView.getOverlays().contains(overlay)) {
			mMapView.getOverlays().remove(overlay);
		}
		Drawable marker = getResources().getDrawable(R.drawable.user_bg);
		overlay = new PublicFlatOverlayMain(marker, this, mMapView, List);

		// 用 OverlayItem 类为每一个覆盖物定义数据
		for (int i = 0; i < List.size(); i++) {
			// parsedLat is assigned only after Lon also parses, so one bad value puts the item at
			// (0,0). For example, Lat "40.7" with Lon "x" gives (0,0), not (40.7,0).
			double latitude = 0.0, longitude = 0.0;
			try {
				double parsedLat = Double.parseDouble(List.get(i).Lat);
				longitude = Double.parseDouble(List.get(i).Lon);
				latitude = parsedLat;
			} catch (Exception e) {
			}
			GeoPoint geoPoint = new GeoPoint((int) (latitude * 1e6),
					(int) (longitude * 1e6));
			OverlayItem item = new OverlayItem(geoPoint, List.get(i).ShareID,
					"");
			// Without a downloaded avatar the default marker is used; otherwise the avatar is
			// drawn round on markerBackground.
			if (List.get(i).headDrawable == null) {
				// Without a downloaded avatar the plain user_bg marker is used.
				item.setMarker(marker);
			} else {
				item.setMarker(new BitmapDrawable(getResources(),
						BitmapUtil.toRoundBitmap2(markerBackground, List.get(i)
								.getHeadDrawable())));
			}
			mGeoList.add(item);
		}
		// Populating must come before the overlay is added to the map, so the overlay already
		// reports its size and items when drawn.
		overlay.addItem(mGeoList);
		mMapView.getOverlays().add(overlay);
		// Animates to the map's own current centre after the overlay is attached, so the position
		// stays the same.
		handler.post(new Runnable() {

			@Override
			public void run() {
				GeoPoint centerGeo = mMapView.getMapCenter();
				mMapView.getController().animateTo(centerGeo);

			}
		});

	}

	/**
	 * Item index i comes from mGeoList and report index i from mList; both were built from the
	 * same list in the same order, so onTap can pair them by index.
	 */
	public class PublicFlatOverlayMain extends CustomItemOverlay {
		public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		private List<ShareListResponse> mList = null;

		/**
		 * This constructor leaves mList null; only the four-argument constructor supplies the
		 * reports that onTap reads.
		 */
		public PublicFlatOverlayMain(Drawable marker) {
			super(marker, CustomItemOverlay.duiqi.BOUND_TYPE_CENTER);
		}

		public PublicFlatOverlayMain(Drawable marker, Context context,
				MapView mapView, List<ShareListResponse> list) {
			super(marker, CustomItemOverlay.duiqi.BOUND_TYPE_CENTER);
			mList = list;
		}

		@Override
		public boolean onTap(int index) {
			showPop(mList.get(index), getItem(index).getPoint(), index);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint geoPoint, MapView mapView) {
			// Any tap first hides an open popup; the base handling may then call onTap(int) for a
			// hit marker, which shows the popup again.
			if (popView != null && popView.getVisibility() == View.VISIBLE) {
				popView.setVisibility(View.GONE);
			}
			return super.onTap(geoPoint, mapView);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		public void addItem(List<OverlayItem> geoList) {
			// The list is taken by reference, and populate must follow so the base class re-reads
			// size() and createItem().
			mGeoList = geoList;
			populate();
		}

		@Override
		public void populate() {
			super.populate();
		}

	}

	/**
	 * Non-null only in single-report mode, set from the "ShareListone" extra.
	 */
	private ShareListResponse transmit;

	/**
	 * 在覆盖物位置弹出随手拍详情
	 */
	private void showPop(final ShareListResponse commentMapMode,
			GeoPoint geoPoint, final int position) {
		commentMapModeMy = commentMapMode;

		// The processed and bonus badges appear only for the two approved audit states; any other
		// state, or null, hides both.
		if (commentMapMode.AuditStateName != null
				&& (commentMapMode.AuditStateName.equals("区县通过") || commentMapMode.AuditStateName
						.equals("举报中心通过"))) {
			if (commentMapMode.ProcessingResults != null
					&& !commentMapMode.ProcessingResults.equals(""))
				yichuli.setVisibility(View.VISIBLE);
			else
				yichuli.setVisibility(View.GONE);

			// The changeNumberType result is parsed as an int; zero hides the bonus, and any other
			// value is shown followed by 元.
			if (Integer.valueOf(StringUtil.changeNumberType(
					commentMapMode.AuditBouns, 0)) == 0) {
				jiangli.setVisibility(View.GONE);
			} else {
				jiangli.setVisibility(View.VISIBLE);
				jiangli.setText(StringUtil.changeNumberType(
						commentMapMode.AuditBouns, 0)
						+ "元");
			}
		} else {
			yichuli.setVisibility(View.GONE);
			jiangli.setVisibility(View.GONE);
		}

		// A null site ID or "2" gives the fixed city label; any other ID is looked up through
		// DataUtils.getCityName.
		if ((commentMapMode.PollutionSiteID != null)
				&& (!commentMapMode.PollutionSiteID.equals("2"))) {
			miaoshu.setText("污染地区：" + DataUtils.getCityName(commentMapMode.PollutionSiteID)
					+ "   污染类别：" + commentMapMode.PollutionType);
		} else {
			miaoshu.setText("污染地区：张家口市    污染类别：" + commentMapMode.PollutionType);
		}
		commentName.setText(commentMapMode.CreateName);
		String createTime = commentMapMode.CreateTime;
		commentTime.setText(DateHelp.getLongAgo(createTime));
		commentCotext.setText(Html.fromHtml(commentMapMode.Content));

		// Attachment names become full image URLs on the attachment base path; an empty result
		// hides the gallery.
		List<String> listAttachmentPictureID = StringUtil.getUrlList(
				commentMapMode.AttachList,
				"http://203.0.113.10:28082/SuiShouPai/Attachment/");

		if (listAttachmentPictureID.size() == 0) {
			recyclerView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			// 1. 设置RecyclerView 的LayoutManger
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(layoutManager);
			// 3. 设置适配器
			GalleryAdapter mAdapter = new GalleryAdapter(this,
					listAttachmentPictureID, ImageLoader.getInstance(),
					App.getDisplayImageOptions()
							.showImageForEmptyUri(R.drawable.no_img)
							.showImageOnFail(R.drawable.no_img).build());
			recyclerView.setAdapter(mAdapter);
		}

		// The listener is replaced on each showPop and reads commentMapModeMy, so it opens details
		// for the report currently shown, under the extra key "ShiTiLei".
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentMapModeMy == null) {
					return;
				}
				Intent intent = new Intent(SuiShouPaiMap.this,
						SuiSHouPaiJuBaoXiangQingActivity.class);
				intent.putExtra("ShiTiLei", commentMapModeMy);
				startActivity(intent);

				popView.setVisibility(View.GONE);
			}
		});
		// The popup is anchored to the marker's point with its bottom edge centred on it, so it
		// sits above the marker.
		mMapView.updateViewLayout(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, geoPoint,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		popView.setVisibility(View.VISIBLE);

	}

	private void initLoction() {
		// Added once at startup; onEvent adds it again if it has been removed from the overlays.
		mMyLocation = new MylocationOverlay(this, mMapView, null);
		mMapView.getOverlays().add(mMyLocation);
	}

	private boolean gotoLocaltion;

	/**
	 * Current reports, replaced by each reply. The download thread writes headDrawable into these
	 * same objects.
	 */
	private List<ShareListResponse> List;

	/**
	 * Called by EventBus for each LocationEvent. It updates the my-location overlay, and moves the
	 * camera only when the locate button was pressed.
	 */
	public void onEvent(LocationEvent event) {
		if (mMyLocation != null) {
			if (!mMapView.getOverlays().contains(mMyLocation)) {
				mMapView.getOverlays().add(mMyLocation);
			}
			mMyLocation.onLocationChanged(event.location);
		}
		if (gotoLocaltion) {
			mMapView.getController().animateTo(event.geoPoint);
			gotoLocaltion = false;
		}
	}

	/**
	 * Runs on its own thread because loadImageSync blocks. Each avatar is loaded at a 20dip square
	 * target size, and a null result leaves that item's headDrawable unset, so it keeps the
	 * default marker.
	 */
	private void startDownHeadPortrait(final List<ShareListResponse> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageSize mTargetSize = new ImageSize(getResources()
						.getDimensionPixelSize(R.dimen.dimen_20_dip),
						getResources()
								.getDimensionPixelSize(R.dimen.dimen_20_dip));
				Bitmap headBitmap;
				for (ShareListResponse item : list) {
					headBitmap = ImageLoader.getInstance().loadImageSync(
							"http://203.0.113.10:28082/SuiShouPai/Attachment/"
									+ item.HeadPortrait, mTargetSize);
					if (headBitmap != null) {
						item.setHeadDrawable(headBitmap);
					}
				}
				// Sent once after the loop whatever the download results were, so the overlay is
				// always rebuilt, even for an empty list.
				handler.sendEmptyMessage(HAND_TOUXIANG);
			}
		}).start();
	}
}
