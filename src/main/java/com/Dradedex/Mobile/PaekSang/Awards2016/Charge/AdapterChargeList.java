package com.Dradedex.Mobile.PaekSang.Awards2016.Charge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import java.util.List;

public class AdapterChargeList extends BaseAdapter {
	Context 					context 		= null;				// Activity 호출자 설정
	LayoutInflater 				Inflater 		= null;
	List<ChargeListColumn> 		list 			= null;				// 콜렉션 변수 초기화
	int 						layout 			= 0;
	private AdapterHolder 		holder 			= null;				// Adapter View 구분자 설정
	
	// Adapter 생성자 함수
	public AdapterChargeList(Context context, int layout, List<ChargeListColumn> list) {
		this.context 	= context;
		this.list 		= list;
		this.layout 	= layout;
		
		//LayoutInflater는 Adapter내에서 사용할 LayoutInflate 변수 선언
		this.Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// Adapter Size 설정
	public int getCount() {
		return list.size();
	}
	
	// Adapter Item 호출
	@Override
	public ChargeListColumn getItem(int position) {
		return list.get(position);
	}
	
	// Adapter Position 호출
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		//position : 현재 보여질 항목의 index, view : 재사용할 뷰 객체
		try{
			if(view == null){
				// bean 전용 xml 리소스 inflater
				view =this.Inflater.inflate(layout, null);	//각각의 항목에 할당할 xml 리스트뷰 불러옴
				holder = new AdapterHolder();
				
				// 각각의 항목에 view object 생성 하고 있다.
				holder.txtSpinerItem = (TextView)view.findViewById(R.id.txtSpinerItem);
				
				// 재사용을 위해 holder 를 tag 에 저장
				view.setTag(holder);
			}else{
				// 재사용 view 를 holder 에 담음.
				holder = (AdapterHolder) view.getTag();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// class로 GET/SET 한거 이용
		holder.txtSpinerItem.setText(list.get(position).STR_Payment_Name);
		
		return view;
	}

	// Adapter View 선언부
	static class AdapterHolder{
		TextView txtSpinerItem 	= null;
	}
}
