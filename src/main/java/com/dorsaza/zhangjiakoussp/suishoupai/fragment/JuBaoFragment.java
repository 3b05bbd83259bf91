/*
 * Shows a ranked list of reported events. onCreateView inflates the layout, finds the ListView and
 * starts a web service call for the ranking. The reply comes back through mHandler under
 * HAND_ShareList and is parsed into GetJuBaoPaiMing rows. Rows without an event name are dropped,
 * and the rest go to MyAdapter. A failed parse result shows its ErrMsg in a toast.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.zhangjiakoussp.parsesaop.DataTableResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapDataTableResultInfo;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.GetJuBaoPaiMing;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjksspk.R;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class JuBaoFragment extends Fragment {

	/**
	 * Message code passed to the web service call and matched in mHandler to recognise its reply.
	 */
	private static final int HAND_ShareList = 1;

	private ProgressDialogView progressDialogView;
	private Context context;
	private View root;

	private ListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		root = inflater.inflate(R.layout.activity_suishoupai_jubao_new, null);
		initView();
		request();
		return root;
	}
	


	/** 初始化界面 */
	private void initView() {
		listview = root.findViewById(R.id.listview);
	}

	private void request() {
		// 创建进度条
		if (progressDialogView == null) {
			progressDialogView = new ProgressDialogView(context, "提交中，请稍候...");
		}

		WebserviceMethod.SuiShouPai.GetJuBaoPaiMing(mHandler, HAND_ShareList);
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAND_ShareList:
				if (progressDialogView != null && progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				DataTableResultInfo dataTableResultInfo =ParseSoapDataTableResultInfo.parse((SoapObject)msg.obj, GetJuBaoPaiMing.class);
				if (dataTableResultInfo.OkFlag) {
					List<GetJuBaoPaiMing> juBaoList=dataTableResultInfo.Data;
					
					//去除没用的
					List<GetJuBaoPaiMing> unnamed= new ArrayList<GetJuBaoPaiMing>();
					// Names to drop are collected first and removed after the loop, since removing
					// from juBaoList while iterating it would throw
					// ConcurrentModificationException.
					for(GetJuBaoPaiMing juBao:juBaoList){
						if(juBao.EventTag_Name == null || juBao.EventTag_Name.equals("")){
							unnamed.add(juBao);
						}
					}
					juBaoList.removeAll(unnamed);
					
					listview.setAdapter(new MyAdapter(context, juBaoList));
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
	 * Adapter over the filtered list; the list's order gives the rank, so row position 0 shows
	 * rank 1.
	 */
	class MyAdapter extends BaseAdapter{

		private List<GetJuBaoPaiMing> list;
		private LayoutInflater inflater;
		
		public MyAdapter(Context context,List<GetJuBaoPaiMing> list){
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
			TextView tv_3 = view.findViewById(R.id.item_paiming_3);//举报次数
			TextView tv_4 = view.findViewById(R.id.item_paiming_4);//时间
			tv_1.setText((position+1)+"");
			tv_2.setText(list.get(position).EventTag_Name);
			tv_3.setText(list.get(position).JuBaoCiSHu);
			String lastTime = list.get(position).ZuiHouJuBaoTime;
			// Only the month and day of the last report are shown: a value like ...-05-06T10:20:00
			// is cut at T, split at the dashes, and shows as 05-06; a null time leaves the cell
			// empty.
			if(lastTime!=null){
			String[] split = lastTime.split("T")[0].split("-");
			tv_4.setText(split[1]+"-"+split[2]);}else{
				tv_4.setText("");
			}

			// Even positions are white and odd positions light blue, so rows alternate colours.
			if(position%2==0){
				view.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}else{
				view.setBackgroundColor(Color.parseColor("#D8EDFF"));
			}
			return view;
		}
		
	}
}
