/*
 * Shows a monthly ranking of awarded reports, with a yyyy-MM label that opens a month picker.
 * initView sets time to the current month and request sends it to the web service. The reply
 * returns through mHandler under HAND_ShareList and is parsed into GetLingJiangPaiMing rows shown
 * by MyAdapter. Confirming a month in the picker updates year, month, the label and time, then
 * calls request again, so time decides which month is fetched.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.zhangjiakoussp.parsesaop.DataTableResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapDataTableResultInfo;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.GetLingJiangPaiMing;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.MyDatePickerDialog;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjksspk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class LingJiangFragment extends Fragment {

	private static final int HAND_ShareList = 1;

	private ProgressDialogView progressDialogView;
	private Context context;
	private View root;

	private ListView listview;
	private TextView shj_main_riqi;
	private TextView shj_main_chaxun;
	
	/**
	 * year and month seed the picker; month is zero-based as Calendar and DatePicker use it, so
	 * the twelfth month is 11.
	 */
	private int year;
	private int month;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		root = inflater.inflate(R.layout.activity_suishoupai_new, null);
		// initView must run before request, because it sets time, the month that request sends.
		initView();
		request();
		return root;
	}

	/**
	 * Month to query as yyyy-MM; it starts empty, is filled by initView, then replaced by each
	 * confirmed picker choice.
	 */
	private String time="";
	
	/** 初始化界面 */
	private void initView() {
		Date date = new Date(System.currentTimeMillis());
		time= new SimpleDateFormat("yyyy-MM").format(date);
		Calendar instance = Calendar.getInstance(Locale.CHINA);
		// The picker's starting year and month come from the clock plus three hours (3*3600*1000
		// ms), computed apart from time, so in the last three hours of a month they already name
		// the next month.
		Date threeHoursLater = new Date();
		threeHoursLater.setTime(System.currentTimeMillis()+3*3600*1000);
		instance.setTime(threeHoursLater);
		year = instance.get(Calendar.YEAR);
		month = instance.get(Calendar.MONTH);
		
		shj_main_riqi = root.findViewById(R.id.shj_main_riqi);
		shj_main_riqi.setText(time);
		shj_main_riqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showYearAndMonth(getActivity());
			}
		});
		shj_main_chaxun = root.findViewById(R.id.shj_main_chaxun);
		shj_main_chaxun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		listview = root.findViewById(R.id.listview);
	}

	private void request() {
		// 创建进度条
		if (progressDialogView == null) {
			progressDialogView = new ProgressDialogView(context, "提交中，请稍候...");
		}
		WebserviceMethod.SuiShouPai.GetLingJiangPaiMing(mHandler, HAND_ShareList, time);
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAND_ShareList:
				if (progressDialogView != null && progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				DataTableResultInfo dataTableResultInfo =ParseSoapDataTableResultInfo.parse((SoapObject)msg.obj, GetLingJiangPaiMing.class);
				if (dataTableResultInfo.OkFlag) {
					List<GetLingJiangPaiMing> rankList=dataTableResultInfo.Data;
					listview.setAdapter(new MyAdapter(context, rankList));
				} else {
					Toast.makeText(context,
							"获取失败\n" + dataTableResultInfo.ErrMsg, Toast.LENGTH_LONG)
							.show();
				}
				break;
			// Any other message code only closes the progress dialog if it is showing.
			default:
				if (progressDialogView != null && progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Adapter that shows rows in the order the service returned them, with the rank being position
	 * plus 1.
	 */
	class MyAdapter extends BaseAdapter{

		private List<GetLingJiangPaiMing> list;
		private LayoutInflater inflater;

		public MyAdapter(Context context,List<GetLingJiangPaiMing> list){
			this.list = list;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_suishoupai, null);
			TextView tv_1 = view.findViewById(R.id.item_paiming_1);//排名
			TextView tv_2 = view.findViewById(R.id.item_paiming_2);//事件
			TextView tv_3 = view.findViewById(R.id.item_paiming_3);//奖金
			TextView tv_4 = view.findViewById(R.id.item_paiming_4);//姓名
			tv_1.setText((position+1)+"");
			tv_2.setText(list.get(position).EventTag_Name);
			tv_3.setText(list.get(position).AuditState_Bonus);//获取积分金额
			tv_4.setText(list.get(position).Name);
			
			// Rows alternate white at even positions and light blue at odd ones.
			if(position%2==0){
				view.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}else{
				view.setBackgroundColor(Color.parseColor("#D8EDFF"));
			}
			return view;
		}

	}

	/**
	 * Opens the month picker at the stored year and month with day 1; its BUTTON_NEGATIVE handler
	 * applies the choice and reloads, while the BUTTON_POSITIVE handler does nothing.
	 */
	@SuppressLint("NewApi")
	public void showYearAndMonth(Context context) {
		MyDatePickerDialog dialog = new MyDatePickerDialog(context,
				null, year, month, 1);
		final DatePicker datePicker = dialog.getDatePicker();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the picked year and zero-based month so the next opening starts there.
				year = datePicker.getYear();
				month = datePicker.getMonth();
				String m ="";
				// Pads the month to two digits: picking the third month gives getMonth() 2, plus 1
				// is 3, so m is "03" and the label reads year-03, the same form as initView's
				// yyyy-MM.
				if(datePicker.getMonth()+1<10)
					m ="0"+(datePicker.getMonth()+1);
				else
					m =(datePicker.getMonth()+1)+"";
				shj_main_riqi.setText(datePicker.getYear()+"-"+m);
				// time is read back from the label just set, so the query and the label agree.
				time = shj_main_riqi.getText().toString();
				request();
			}
		});

		// 隐藏日期选择器中的“日”列
		if (datePicker != null) {
			((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0))
					.getChildAt(2).setVisibility(View.GONE);
		}
		dialog.show();
	}

	/**
	 * Depth-first search of a view tree for the first DatePicker, descending into each child
	 * ViewGroup before moving to the next sibling; returns null for a null group or when none is
	 * found.
	 */
	private static DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

}
