/*
 * Decodes account responses into a map that getData returns. The constructor's type, from 0 to 8,
 * picks the target class for decoding. Decoded objects go under key 0; types 0 and 2 also store
 * result.getMessage() under key 1, and types 5, 6 and 8 store only the message, under key 0. A
 * decoding failure is swallowed, and null is stored. getRequestCode returns type.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.BankInfoModel;
import cn.alrino.tggs.bean.BankModel;
import cn.alrino.tggs.bean.MyAccountModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TransactionDetailsModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountBusiness implements IBaseBusiness {

	private int type;

	/**
	 * Created once per instance; each call overwrites the keys its type writes.
	 */
	private Map<Integer, Object> data = new HashMap<Integer, Object>();

	private String message;

	public MyAccountBusiness(int type) {
		super();
		this.type = type;
	}

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		// A type outside 0 to 8 matches no branch and leaves the map unchanged.
		if (type == 0) {
			MyAccountModel mMyAccountModel = null;
			try {
				mMyAccountModel = JsonUtils.fromJson(result.getResult().toString(), MyAccountModel.class);
			} catch (Exception e) {
			}
			// Stored even when decoding failed, so key 0 may hold null.
			data.put(0, mMyAccountModel);
			data.put(1, result.getMessage());
		} else if (type == 1) {
			List<MyAccountModel.MyAccountModelEntity> mMyAccountModelEntity = null;
			try {
				// The anonymous TypeToken subclass captures
				// List<MyAccountModel.MyAccountModelEntity> as a runtime Type, which a plain class
				// literal cannot express.
				mMyAccountModelEntity = JsonUtils.fromJson(result.getResult().toString(),
						new TypeToken<List<MyAccountModel.MyAccountModelEntity>>() {
						}.getType());
			} catch (Exception e) {

			}
			data.put(0, mMyAccountModelEntity);
		} else if (type == 2) {
			List<TransactionDetailsModel> mTransactionDetailsModel = null;
			try {
				mTransactionDetailsModel = JsonUtils.fromJson(result.getResult().toString(),
						new TypeToken<List<TransactionDetailsModel>>() {
						}.getType());
			} catch (Exception e) {
			}
			data.put(0, mTransactionDetailsModel);
			data.put(1, result.getMessage());
		} else if (type == 3) {
			TransactionDetailsModel mTransactionDetailsModel = null;
			try {
				mTransactionDetailsModel = JsonUtils.fromJson(result.getResult().toString(),
						TransactionDetailsModel.class);
			} catch (Exception e) {
			}
			data.put(0, mTransactionDetailsModel);
		} else if (type == 4) {
			List<BankModel> mBankModel = null;
			try {
				mBankModel = JsonUtils.fromJson(result.getResult().toString(), new TypeToken<List<BankModel>>() {
				}.getType());
			} catch (Exception e) {
			}
			data.put(0, mBankModel);
		} else if (type == 5) {
			// Types 5, 6 and 8 never read the result body.
			data.put(0, result.getMessage());
		} else if (type == 6) {
			data.put(0, result.getMessage());
		} else if (type == 7) {
			BankInfoModel mBankInfoModel = null;
			try {
				mBankInfoModel = JsonUtils.fromJson(result.getResult().toString(), BankInfoModel.class);
			} catch (Exception e) {
			}
			data.put(0, mBankInfoModel);
		} else if (type == 8) {
			data.put(0, result.getMessage());
		}
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public int getRequestCode() {
		return type;
	}

	@Override
	public int getStatus() {
		return 0;
	}

}
