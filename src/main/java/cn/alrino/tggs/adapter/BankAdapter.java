/*
 * Adapter for the bank choice list: each row shows a bank name, and the status mark appears only
 * on the row whose index was given to setPosition.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.BankModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

/**
 * 银行的listview的适配器
 * 
 */

public class BankAdapter extends MyBaseAdapter<Object> {
	private LayoutInflater mLayoutInflater;
	public BankAdapter(Context context, List<Object> data) {
		super(context, data);
		mLayoutInflater=LayoutInflater.from(context);
	}
	/**
	 * Index of the selected row. The starting value, -1, means none is selected, so every row
	 * hides its mark.
	 */
	private int position =-1;
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_bank, null);
		}
		final ImageView iv=ViewHolder.get(convertView, R.id.iv);
		final TextView tv_bank_name=ViewHolder.get(convertView, R.id.tv_bank_name);
		TextView txtstatus=ViewHolder.get(convertView, R.id.txtstatus);
		BankModel info=(BankModel) getItem(position);
		tv_bank_name.setText(info.getBankName());
		// Every branch sets the visibility, so a recycled row never keeps a mark from an earlier
		// position.
		if (this.position!=-1) {
			if (this.position==position) {
				txtstatus.setVisibility(View.VISIBLE);
			}else {
				txtstatus.setVisibility(View.GONE);
			}
		}else {
			txtstatus.setVisibility(View.GONE);
		}
		return convertView;
	}

}
