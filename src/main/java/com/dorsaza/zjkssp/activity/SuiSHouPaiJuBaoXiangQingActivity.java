/*
 * Shows one shared report passed in through the Intent, lists its comments, and lets the user post
 * a comment or reply and add a like. onCreate reads the report into shiTiLei, initView fills a
 * separately inflated header view from it and wires the click listeners, and getDate requests the
 * comment list. Each web-service call passes handler plus one of three request codes, and
 * handleMessage dispatches on msg.what using the same codes. Successful comments and likes update
 * the counts in shiTiLei and post it in an UpdateEvent on EventBus, so subscribers receive the
 * changed object.
 */
package com.dorsaza.zjkssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.customphoto.common.StringUtil;
import com.dorsaza.zhangjiakoussp.adapter.GalleryAdapter;
import com.dorsaza.zhangjiakoussp.adapter.SuiShouPaiXingQingPingLunAdapter;
import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.event.UpdateEvent;
import com.dorsaza.zhangjiakoussp.parsesaop.DataTableResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapDataTableResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapStringResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.StringResultInfo;
import com.dorsaza.zhangjiakoussp.report.jiekou.MyOnclick;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.AddShareReviewRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareReviewListRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareReviewListResponse;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UpdatePraiseCountRequest;
import com.dorsaza.zhangjiakoussp.tools.DataUtils;
import com.dorsaza.zhangjiakoussp.tools.DateHelp;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.FormerCircleImageView;
import com.dorsaza.zhangjiakoussp.widget.MyEditText;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements MyOnclick so the comment adapter can report a tapped comment back through onClickMy,
 * which turns the input box into a reply to that comment.
 */
public class SuiSHouPaiJuBaoXiangQingActivity extends BaseActivity implements
        MyOnclick{
    /**
     * The report being shown; its ReviewCount and PraiseCount strings are edited in place after
     * successful requests, and then posted on EventBus.
     */
    private ShareListResponse shiTiLei;
    /**
     * Header layout inflated with no parent; its views are filled here, and the view is later
     * handed to each new comment adapter.
     */
    private View inflate;
    private FormerCircleImageView public_flat_adpter_user_image;
    private TextView public_flat_adpter_nicheng, public_flat_adpter_time, public_flat_adpter_tianqi, chulijieguo, tianjiaweizhi, public_flat_adpter_up, miaoshu, yichuli, jiangli;
    private ListView mylistview;
    private RecyclerView recyclerView;
    private MyEditText pingllun;
    private ImageView quedingpingllun;
    /**
     * Reply target sent with a new comment; "-1" is the value used when no comment has been
     * chosen, and onClickMy and onBackPressed switch between that and a chosen comment's IDs.
     */
    private String ParentReviewID = "-1";
    private String TopReviewID = "-1";
    private ImageView head_title_image;
    /**
     * One dialog shared by all three requests; it is shown before each request and dismissed in
     * the matching handler branch.
     */
    private ProgressDialogView progressDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it holds a comment
        // input box.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_suishoupai_xiangqing);
        progressDialogView = new ProgressDialogView(this, "请稍候...");
        // Without the "ShiTiLei" extra the method returns before initView, so the views stay
        // unbound and pingllun stays null; onClickMy and onBackPressed check for that.
        shiTiLei = getIntent().getParcelableExtra("ShiTiLei");
        if (shiTiLei == null) {
            return;
        }
        initView();
        getDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // Passing null as the parent means the header is not attached to this activity's content
        // here; it only reaches the screen through the adapter.
        inflate = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_suishoupai, null);
        public_flat_adpter_user_image = inflate.findViewById(R.id.public_flat_adpter_user_image);
        public_flat_adpter_nicheng = inflate.findViewById(R.id.public_flat_adpter_nicheng);
        public_flat_adpter_time = inflate.findViewById(R.id.public_flat_adpter_time);
        public_flat_adpter_up = inflate.findViewById(R.id.public_flat_adpter_up);
        chulijieguo = inflate.findViewById(R.id.chulijieguo);
        public_flat_adpter_tianqi = inflate.findViewById(R.id.public_flat_adpter_tianqi);
        tianjiaweizhi = inflate.findViewById(R.id.tianjiaweizhi);
        yichuli = inflate.findViewById(R.id.yichuli);
        jiangli = inflate.findViewById(R.id.jiangli);
        miaoshu = inflate.findViewById(R.id.public_flat_adpter_miaoshu);
        // yichuli and jiangli follow the data only when AuditStateName is one of the two listed
        // values; any other state, including null, hides both.
        if(shiTiLei.AuditStateName != null && (shiTiLei.AuditStateName.equals("区县通过") || shiTiLei.AuditStateName.equals("举报中心通过"))){
            if(shiTiLei.ProcessingResults == null || shiTiLei.ProcessingResults.equals("")){
                yichuli.setVisibility(View.GONE);
            }else{
                yichuli.setVisibility(View.VISIBLE);
            }
            // The bonus is normalised by StringUtil.changeNumberType, parsed with Integer.valueOf
            // and compared to 0; a nonzero value is shown with 元 appended.
            if((Integer.valueOf(StringUtil.changeNumberType(shiTiLei.AuditBouns,0))) == 0){
                jiangli.setVisibility(View.GONE);
            }else {
                jiangli.setVisibility(View.VISIBLE);
                jiangli.setText(StringUtil.changeNumberType(shiTiLei.AuditBouns,0) + "元");
            }
        }else{
            yichuli.setVisibility(View.GONE);
            jiangli.setVisibility(View.GONE);
        }
        //处理结果
        if(shiTiLei.ProcessingResults == null || shiTiLei.ProcessingResults.equals("")){
            if(shiTiLei.FeedbackResults !=null && !shiTiLei.FeedbackResults.equals("")){
                chulijieguo.setVisibility(View.VISIBLE);
                // Dates are rebuilt from the first space-separated token split on '/', so a "Y/M/D
                // h:m:s" value becomes Y年M月D日; each date must have that shape for the three
                // indexes to exist.
                chulijieguo.setText(
                        "反馈结果：" + Html.fromHtml(shiTiLei.FeedbackResults)+
                        "\n反馈日期："+Html.fromHtml(
                                (shiTiLei.FeedbackDate.split(" ")[0].split("/")[0]+"年"+
                                        shiTiLei.FeedbackDate.split(" ")[0].split("/")[1] + "月" +
                                        shiTiLei.FeedbackDate.split(" ")[0].split("/")[2] +"日"
                                )));
            }else{
                chulijieguo.setVisibility(View.GONE);
            }
        }else{
            chulijieguo.setVisibility(View.VISIBLE);
            if(shiTiLei.FeedbackResults !=null&& !shiTiLei.FeedbackResults.equals("")){
                chulijieguo.setText(
                        "处理结果：" + Html.fromHtml(shiTiLei.ProcessingResults)+
                        "\n处理日期："+Html.fromHtml(
                                (shiTiLei.ProcessingTime.split(" ")[0].split("/")[0]+"年"+
                                        shiTiLei.ProcessingTime.split(" ")[0].split("/")[1] + "月" +
                                        shiTiLei.ProcessingTime.split(" ")[0].split("/")[2] +"日"
                                ))+
                        "\n反馈结果：" + Html.fromHtml(shiTiLei.FeedbackResults)+
                        "\n反馈日期："+Html.fromHtml(
                                (shiTiLei.FeedbackDate.split(" ")[0].split("/")[0]+"年"+
                                        shiTiLei.FeedbackDate.split(" ")[0].split("/")[1] + "月" +
                                        shiTiLei.FeedbackDate.split(" ")[0].split("/")[2] +"日"
                                )));
            }else{
                chulijieguo.setText(
                        "处理结果：" + Html.fromHtml(shiTiLei.ProcessingResults)+
                        "\n处理日期："+Html.fromHtml(
                                (shiTiLei.ProcessingTime.split(" ")[0].split("/")[0]+"年"+
                                        shiTiLei.ProcessingTime.split(" ")[0].split("/")[1] + "月" +
                                        shiTiLei.ProcessingTime.split(" ")[0].split("/")[2] +"日"
                                )));
            }
        }
        // Runs for every audit state: a zero bonus hides jiangli again, while a nonzero one only
        // rewrites its text and leaves the visibility chosen above.
        if((Integer.valueOf(StringUtil.changeNumberType(shiTiLei.AuditBouns,0))) == 0){
            jiangli.setVisibility(View.GONE);
        }else {
            jiangli.setText(StringUtil.changeNumberType(shiTiLei.AuditBouns,0) + "元");
        }
        // The avatar address is the attachment base address with HeadPortrait appended.
        ImageLoader.getInstance().displayImage("http://203.0.113.10:28082/SuiShouPai/Attachment/" + shiTiLei.HeadPortrait, public_flat_adpter_user_image);
        // Falls back to UserName only when CreateName is null; an empty CreateName is still shown.
        if (shiTiLei.CreateName == null) {
            public_flat_adpter_nicheng.setText(shiTiLei.UserName);
        } else {
            public_flat_adpter_nicheng.setText(shiTiLei.CreateName);
        }
        public_flat_adpter_time.setText(DateHelp.getLongAgo(shiTiLei.CreateTime));
        public_flat_adpter_up.setText(shiTiLei.PraiseCount);
        public_flat_adpter_tianqi.setText(Html.fromHtml(shiTiLei.Content));
        // The address row appears only when ShareAddress is non-empty and DataSourceType equals
        // "随手拍"; tapping it opens SuiShouPaiMap with the whole report under "ShareListone".
        if(shiTiLei.ShareAddress == null || shiTiLei.ShareAddress.equals("") || shiTiLei.DataSourceType == null || !shiTiLei.DataSourceType.equals("随手拍")){
            tianjiaweizhi.setVisibility(View.GONE);
        }else{
            tianjiaweizhi.setVisibility(View.VISIBLE);
            tianjiaweizhi.setText(shiTiLei.ShareAddress);
        }

        TextView  head_title_text = findViewById(R.id.head_title_text);
        head_title_text.setText("随手拍详情");
        head_title_image = findViewById(R.id.head_title_image);
        head_title_image.setVisibility(View.VISIBLE);
        head_title_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tianjiaweizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        SuiSHouPaiJuBaoXiangQingActivity.this,
                        SuiShouPaiMap.class);
                intent.putExtra("ShareListone", shiTiLei);
                startActivity(intent);
            }
        });
        mylistview = findViewById(R.id.mylistview);
        recyclerView = inflate.findViewById(R.id.recycler_view);
        // Attachments are turned into full addresses against the same base as the avatar; an empty
        // list hides the gallery.
        List<String> imageUrls = StringUtil.getUrlList(shiTiLei.AttachList, "http://203.0.113.10:28082/SuiShouPai/Attachment/");
        if (imageUrls.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // Uses a horizontal RecyclerView, with no_img shown for an empty address and for a
            // failed load.
            GalleryAdapter galleryAdapter = new GalleryAdapter(this, imageUrls, ImageLoader.getInstance(), App.getDisplayImageOptions().showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img).build());
            recyclerView.setAdapter(galleryAdapter);
        }
        // A null PollutionSiteID or "2" prints a fixed city name; any other ID is looked up
        // through DataUtils.getCityName.
        if(shiTiLei.PollutionSiteID == null || shiTiLei.PollutionSiteID.equals("2")){
            miaoshu.setText("污染地区：" + "张家口市" + "    " + "污染类别：" + shiTiLei.PollutionType);
        }else {
            miaoshu.setText("污染地区：" + DataUtils.getCityName(shiTiLei.PollutionSiteID) + "   " + "污染类别：" + shiTiLei.PollutionType);
        }

        pingllun = findViewById(R.id.pingllun);
        quedingpingllun = findViewById(R.id.quedingpingllun);
        quedingpingllun.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // Every request listener returns early, without
                                                   // showing the dialog, when LoadingUtil.isLoading
                                                   // reports false.
                                                   if (!LoadingUtil.isLoading(SuiSHouPaiJuBaoXiangQingActivity.this)) {
                                                       return;
                                                   }
                                                   if(progressDialogView != null && !progressDialogView.isShowing()){
                                                       progressDialogView.show();
                                                   }

                                                   try {
                                                       // The emptiness check uses the untrimmed text, while
                                                       // the content sent is trimmed, so whitespace-only
                                                       // input passes the check and is sent as an empty
                                                       // string.
                                                       if (pingllun.getText().toString().equals("")) {
                                                           if(progressDialogView != null && progressDialogView.isShowing())
                                                               progressDialogView.dismiss();
                                                           Toast.makeText(SuiSHouPaiJuBaoXiangQingActivity.this, "评论不能为空！", 1000).show();
                                                       } else {
                                                           String reviewContent = pingllun.getText().toString().trim();
                                                           AddShareReviewRequest addShareReviewRequest = new AddShareReviewRequest();
                                                           addShareReviewRequest.ShareID = shiTiLei.ShareID;
                                                           // Sends whatever reply target onClickMy last set, or
                                                           // "-1" for both IDs when none was chosen.
                                                           addShareReviewRequest.ParentReviewID = ParentReviewID;
                                                           addShareReviewRequest.TopReviewID = TopReviewID;
                                                           addShareReviewRequest.ReviewContent = reviewContent;
                                                           addShareReviewRequest.CreateTime = DateHelp.getNYRSFM();
                                                           addShareReviewRequest.CreatePhone = LoadingUtil.getUserPhone(SuiSHouPaiJuBaoXiangQingActivity.this);
                                                           WebserviceMethod.SuiShouPai.AddShareReview(handler, FABIAOPINGLUN, addShareReviewRequest);

                                                       }
                                                   } catch (Exception e) {
                                                       // In this catch the dialog is only shown if hidden;
                                                       // nothing here dismisses it.
                                                       if (progressDialogView != null && !progressDialogView.isShowing())
                                                           progressDialogView.show();
                                                   }

                                               }
                                           }

        );

        public_flat_adpter_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoadingUtil.isLoading(SuiSHouPaiJuBaoXiangQingActivity.this)) {
                    return;
                }
                if(progressDialogView != null && !progressDialogView.isShowing()){
                    progressDialogView.show();
                }
                // Each like carries the share ID, the user's phone and the current time from
                // DateHelp.getNYRSFM.
                UpdatePraiseCountRequest updatePraiseCountRequest = new UpdatePraiseCountRequest();
                updatePraiseCountRequest.ShareID = shiTiLei.ShareID;
                updatePraiseCountRequest.PraisePhone = LoadingUtil.getUserPhone(SuiSHouPaiJuBaoXiangQingActivity.this);
                updatePraiseCountRequest.PraiseTime = DateHelp.getNYRSFM();
                WebserviceMethod.SuiShouPai.UpdatePraiseCount(handler,DIANZAN,updatePraiseCountRequest,0);

            }
        });

    }

    /**
     * Shows the dialog and requests the comment list for shiTiLei.ShareID. It is called on start
     * and after every comment attempt, and its handler branch is what dismisses the dialog in both
     * cases.
     */
    private void getDate() {
        progressDialogView.show();
        ShareReviewListRequest reviewListRequest = new ShareReviewListRequest();
        reviewListRequest.ShareID = shiTiLei.ShareID;
        WebserviceMethod.SuiShouPai.ShareReviewList(handler, HUOQULIEBIAO, reviewListRequest);
    }

    /**
     * Request codes shared between the web-service calls and handleMessage; each must stay
     * distinct for the switch to route replies.
     */
    private final int HUOQULIEBIAO = 1;

    private final int FABIAOPINGLUN = 2;

    private final int DIANZAN = 3;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HUOQULIEBIAO:
                    if(progressDialogView != null && progressDialogView.isShowing())
                        progressDialogView.dismiss();
                    // A null msg.obj is treated as a failed request; otherwise it is parsed as a
                    // SoapObject table of comments.
                    if (msg.obj == null) {
                        Toast.makeText(SuiSHouPaiJuBaoXiangQingActivity.this, "获取失败\n", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    DataTableResultInfo<ShareReviewListResponse> info = ParseSoapDataTableResultInfo.parse((SoapObject) msg.obj,
                            ShareReviewListResponse.class);
                    if (info.OkFlag) {
                        List<ShareReviewListResponse> reviews = info.Data;
                        // Builds a new adapter on each reload, replacing the old list, and passes
                        // this activity as the MyOnclick target and the header view.
                        SuiShouPaiXingQingPingLunAdapter adapter = new SuiShouPaiXingQingPingLunAdapter(SuiSHouPaiJuBaoXiangQingActivity.this, reviews, SuiSHouPaiJuBaoXiangQingActivity.this, inflate);
                        mylistview.setAdapter(adapter);
                    } else {
                        Toast.makeText(SuiSHouPaiJuBaoXiangQingActivity.this, "获取失败\n" + info.ErrMsg, Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case FABIAOPINGLUN:
                    // This branch does not dismiss the dialog itself; the getDate call below
                    // re-shows it and the list reply dismisses it.
                    StringResultInfo reviewInfo = ParseSoapStringResultInfo.parse((SoapObject) msg.obj);
                    if (reviewInfo.OkFlag) {
                        pingllun.setText("");
                        Toast.makeText(SuiSHouPaiJuBaoXiangQingActivity.this, "评论成功！", Toast.LENGTH_LONG)
                                .show();
                        // ReviewCount is stored as text, so "4" is parsed, incremented and stored
                        // back as "5".
                        shiTiLei.ReviewCount = ((Integer.valueOf(shiTiLei.ReviewCount)) + 1) + "";
                        EventBus.getDefault().post(new UpdateEvent(shiTiLei));

                    } else {
                        Toast.makeText(SuiSHouPaiJuBaoXiangQingActivity.this, "评论失败\n" + reviewInfo.ErrMsg, Toast.LENGTH_LONG)
                                .show();
                    }
                    // Reloads the comments whether posting succeeded or failed, so the list
                    // matches the server.
                    getDate();
                    break;
                case DIANZAN:
                    if(progressDialogView != null && progressDialogView.isShowing())
                        progressDialogView.dismiss();
                    StringResultInfo praiseInfo= ParseSoapStringResultInfo.parse((SoapObject) msg.obj);

                    if(praiseInfo.OkFlag){
                        // PraiseCount is also text: "12" becomes "13", and the header label is
                        // updated from it.
                        shiTiLei.PraiseCount = ((Integer.parseInt(shiTiLei.PraiseCount)) + 1) + "";
                        public_flat_adpter_up.setText(shiTiLei.PraiseCount);
                        EventBus.getDefault().post(new UpdateEvent(shiTiLei));
                    }else{
                        Toast.makeText(SuiSHouPaiJuBaoXiangQingActivity.this,praiseInfo.ErrMsg,Toast.LENGTH_LONG).show();
                    }
                    break;
                // Unknown codes only close the dialog.
                default:
                    if(progressDialogView != null && progressDialogView.isShowing())
                        progressDialogView.dismiss();

            }

        }

    };

    /**
     * Called by the comment adapter with the tapped comment as object1. It copies that comment's
     * ParentReviewID and TopReviewID as the reply target and prefills the input with a coloured
     * reply prefix.
     */
    @Override
    public void onClickMy(Object object1, Object object2, int param1, int param2) {
        if(pingllun == null){
            return;
        }
        ShareReviewListResponse review = (ShareReviewListResponse) object1;
        ParentReviewID = review.ParentReviewID;
        TopReviewID = review.TopReviewID;
        pingllun.setText(Html.fromHtml(
                        "回复 <font color='#3B81BD'>" + review.CreateName + "</font>:")
        );
        // Moves the cursor to the end of the prefilled text so typing continues after the prefix.
        pingllun.setSelection(pingllun.getText().toString().length());
    }

    /**
     * While the input contains the "回复" reply prefix, Back cancels the reply by clearing the text
     * and restoring both IDs to "-1"; only then does a later Back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (pingllun != null && pingllun.getText().toString()
                .contains("回复")) {
            pingllun.setText("");
            this.ParentReviewID = "-1";
            this.TopReviewID = "-1";
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Parses a leading yyyy-MM-dd date; the ParsePosition overload returns null instead of
     * throwing on text that does not match, and ignores any trailing text after the date.
     */
    public static Date strToDate(String dateString){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.parse(dateString, new ParsePosition(0));
    }
}
