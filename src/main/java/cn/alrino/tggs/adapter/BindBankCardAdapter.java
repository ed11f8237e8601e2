/*
 * Adapter for the list of bound bank cards. Each row shows the bank name, the card type and a
 * masked card number. Its delete button reports the row position to the OnDeleteListioner when one
 * is set.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.BankModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.interfaces.OnDeleteListioner;

import java.util.List;

/**
 * 绑定银行卡的listview的适配器
 * 
 */

public class BindBankCardAdapter extends MyBaseAdapter<Object> {
	private OnDeleteListioner mDeleteListioner;
    public void setmDeleteListioner(OnDeleteListioner mDeleteListioner) {
		this.mDeleteListioner = mDeleteListioner;
	}
	private LayoutInflater mInflater;// 视图容器
    /**
     * Mask printed in front of the last four characters of the card number.
     */
    private String star="**** **** **** ";
	public BindBankCardAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater=LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bind_bank_card, null);
		}
		TextView tv_bank_name=ViewHolder.get(convertView, R.id.tv_bank_name);
		TextView tv_type=ViewHolder.get(convertView, R.id.tv_type);
		TextView tv_bank_number=ViewHolder.get(convertView, R.id.tv_bank_number);
		TextView delete_action=ViewHolder.get(convertView, R.id.delete_action);
		
		BankModel info=(BankModel) getItem(position);
		tv_bank_name.setText(info.getBankName());
		tv_type.setText(info.getCardType());
		// Keeps only the last four characters, so a number ending 1234 shows as "**** **** ****
		// 1234". The card number needs at least four characters, or substring throws.
		tv_bank_number.setText(star+info.getCardNO().substring(info.getCardNO().length()-4, info.getCardNO().length()));
		delete_action.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, delete clicks do nothing.
				if (mDeleteListioner!=null) {
					mDeleteListioner.onDelete(position);
				}
			}
		});
		return convertView;
	}

}
