/*
 * Shows a paged list of shared reports fetched from a SOAP web service, together with a header
 * holding the user's avatar, an info button and a report button. initView wires the list's
 * pull-down and bottom-reached callbacks to getrefrest and getMore; both go through request, which
 * passes the current page number to WebserviceMethod and gets the reply back on the handler, keyed
 * by the request code. The fields list, page and suiShouPaiAdapter are shared across these steps:
 * the adapter renders list directly, so each change to list must be followed by
 * notifyDataSetChanged. EventBus events from elsewhere refresh the avatar and replace edited rows
 * in place.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.zhangjiakoussp.adapter.SuiShouPaiAdapter;
import com.dorsaza.zhangjiakoussp.event.DisPlayCeLan;
import com.dorsaza.zhangjiakoussp.event.UpdateEvent;
import com.dorsaza.zhangjiakoussp.event.UpdateUserEvent;
import com.dorsaza.zhangjiakoussp.parsesaop.DataTableResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapDataTableResultInfo;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.DropDownListView;
import com.dorsaza.zhangjiakoussp.widget.FormerCircleImageView;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjkssp.activity.SuiShouPaiInfoActivity;
import com.dorsaza.zjkssp.activity.SuiShouPaiJuBaoActivity;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SuiShouPaiMainFragment extends Fragment {

    private Fragment[] fragments = new Fragment[3];
    private View root;
    private Context context;
    private TextView title;
    private FormerCircleImageView public_flat_adpter_user_image;
    private RelativeLayout gerenzhongxin;
    private ImageView button_intomain;

    private DropDownListView listview;
    private SuiShouPaiAdapter suiShouPaiAdapter;
    private ProgressDialogView progressDialogView = null;
    private List<ShareListResponse> list = new ArrayList<>();
    private int page = 1;
    private static final int HAND_ShareList = 1;
    private static final int HAND_REFESRT = 2;
    private static final int HAND_GET_MORE = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the first page requested here, so initView must run before
        // getrefrest, which needs listview and suiShouPaiAdapter to exist.
        context = getActivity();
        root = inflater.inflate(R.layout.activity_suishoupai, null);
        initView();
        getrefrest();
        return root;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the onEvent handlers below can
        // fire whenever the fragment exists, including while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    //更新用户头像
    public void onEvent(UpdateUserEvent event) {
        // The avatar view is null until onCreateView has run, so an event that arrives before then
        // is ignored.
        if (public_flat_adpter_user_image != null) {
            ImageLoader.getInstance().displayImage("http://203.0.113.10:28082/SuiShouPai/Attachment/" + LoadingUtil.getUserImage(getActivity()), public_flat_adpter_user_image);
        }
    }

    //更新listview中的item数据
    public void onEvent(final UpdateEvent event) {
        ShareListResponse shareListResponse = event.getShareListResponse();
        // Each row whose ShareID matches is swapped for the new object at the same index, so the
        // list order and scroll position stay as they were. The loop does not stop at the first
        // match, so duplicate IDs are all replaced.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ShareID.equals(shareListResponse.ShareID)) {
                list.remove(i);
                list.add(i, shareListResponse);
                if (suiShouPaiAdapter != null) {
                    suiShouPaiAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    private void initView() {
        gerenzhongxin = root.findViewById(R.id.gerenzhongxin);
        public_flat_adpter_user_image = root.findViewById(R.id.public_flat_adpter_user_image);
        ImageLoader.getInstance().displayImage("http://203.0.113.10:28082/SuiShouPai/Attachment/" + LoadingUtil.getUserImage(getActivity()), public_flat_adpter_user_image);
        title = root.findViewById(R.id.head_title_text);
        title.setText("环保随手拍");
        button_intomain = root.findViewById(R.id.button_intomain);
        // Clearing the background first leaves only the camera image as the button's look.
        button_intomain.setBackgroundResource(0);
        button_intomain.setImageResource(R.drawable.yuanjuepaizhao);
        button_intomain.setVisibility(View.VISIBLE);

        root.findViewById(R.id.button_info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SuiShouPaiInfoActivity.class));

            }
        });
        button_intomain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The report screen opens only when LoadingUtil.isLoading reports true for this
                // context; otherwise the tap does nothing.
                if (LoadingUtil.isLoading(context)) {
                    startActivity(new Intent(context, SuiShouPaiJuBaoActivity.class));
                }

            }
        });

        gerenzhongxin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DisPlayCeLan());
            }
        });
        listview = root.findViewById(R.id.listview);
        // The list starts without pull-down styling; the handler turns it on after a refresh that
        // returns a full page.
        listview.setShowFooterWhenNoMore(true);
        listview.setDropDownStyle(false);
        listview.setHeaderPaddingTopRate(5f);
        listview.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                getrefrest();
            }
        });

        listview.setOnBottomUpListener(new DropDownListView.OnBottomUpListener() {
            @Override
            public void onBottomUp() {
                getMore();
            }
        });
        // The adapter holds the same list instance that the handler fills, which is why the
        // handler only mutates list and never replaces it.
        suiShouPaiAdapter = new SuiShouPaiAdapter(context, list);
        listview.setAdapter(suiShouPaiAdapter);
        listview.setAutoLoadOnBottom(true);
    }

    //刷新
    private void getrefrest() {
        // Existing rows are cleared and the adapter notified before the request goes out, so stale
        // rows are not shown while the first page loads. page goes back to 1 so later getMore
        // calls continue from page 2.
        list.clear();
        suiShouPaiAdapter.notifyDataSetChanged();
        listview.onBottomBegin();
        page = 1;
        request(HAND_REFESRT);
    }

    //加载更多
    private void getMore() {
        // page is increased before the request; if the reply fails, the handler decrements it so
        // the next bottom-up asks for the same page again. For example, on page 2 a failure puts
        // page back to 1, and the next bottom-up requests page 2 again.
        page++;
        request(HAND_GET_MORE);
    }

    private void request(int hand) {
        ShareListRequest shareListRequest = new ShareListRequest();
        shareListRequest.UserPhone = "-1";
        // The service takes the page index as a string, so the int is concatenated into one.
        shareListRequest.pageindex = "" + page;
        // The request code is passed through to the web service call, and the reply returns to the
        // handler with that code in msg.what, which selects the refresh or load-more branch.
        WebserviceMethod.SuiShouPai.ShareList(handler, hand, shareListRequest);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAND_REFESRT:
                    DataTableResultInfo jubao = ParseSoapDataTableResultInfo.parse((SoapObject) msg.obj, ShareListResponse.class);
                    if (jubao.OkFlag) {
                        // A page of exactly 10 rows is taken as full, so more may follow. A
                        // shorter page, say 7 rows, marks the list as having no more and closes
                        // the bottom loader at once.
                        if (jubao.Data.size() == 10) {
                            listview.setDropDownStyle(true);
                            listview.setHasMore(true);
                        } else {
                            listview.setDropDownStyle(false);
                            listview.setHasMore(false);
                            listview.onBottomComplete();
                        }
                        list.addAll(jubao.Data);
                        suiShouPaiAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "获取失败\n" + jubao.ErrMsg, Toast.LENGTH_LONG).show();
                    }
                    // Posting this to the same handler makes the pull-down indicator close on a
                    // later pass of the message loop, after this message, including the adapter
                    // update, has been handled.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            listview.onDropDownComplete();
                        }
                    });
                    break;
                case HAND_GET_MORE:
                    DataTableResultInfo jubaomore = ParseSoapDataTableResultInfo.parse((SoapObject) msg.obj, ShareListResponse.class);
                    if (jubaomore.OkFlag) {

                        if (jubaomore.Data.size() == 10) {
                            listview.setHasMore(true);
                        } else {
                            listview.setHasMore(false);
                        }
                        list.addAll(jubaomore.Data);
                        suiShouPaiAdapter.notifyDataSetChanged();
                    } else {
                        // Undoes the increment made in getMore so the failed page is retried next
                        // time.
                        page--;
                        Toast.makeText(context, "获取失败\n" + jubaomore.ErrMsg, Toast.LENGTH_LONG).show();
                    }
                    // The bottom loader is closed whether or not the load succeeded, so the user
                    // can trigger another load.
                    listview.onBottomComplete();
                    break;
                default:
                    if (progressDialogView != null && progressDialogView.isShowing()) {
                        progressDialogView.dismiss();
                    }
                    break;
            }

        }

        ;
    };
}
