/*
 * Deserializes a reply array of ClassInformationDetialModel with Gson and sorts the entries by
 * type into three ClassInformationModel buckets. The buckets are returned in a map keyed 1, 2 and
 * 3, inside a TransferModel that also carries the reply's message and status. The buckets, lists
 * and map are fields, so repeated calls keep adding entries to the same lists.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ClassInformationDetialModel;
import cn.alrino.tggs.bean.ClassInformationModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassInformationBusiness implements IBaseBusiness {

	private TransferModel data;

	private int type = -1;

	private ClassInformationModel infoModelOne = new ClassInformationModel();

	private ClassInformationModel infoModelTwo = new ClassInformationModel();

	private ClassInformationModel infoModelThree = new ClassInformationModel();

	/**
	 * Entries of detail type 2 are collected here and published under map key 1.
	 */
	List<ClassInformationDetialModel> entityOne = new ArrayList<ClassInformationDetialModel>();

	/**
	 * Entries of detail type 1 are collected here and published under map key 2, so detail types 1
	 * and 2 are swapped relative to the map keys.
	 */
	List<ClassInformationDetialModel> entityTwo = new ArrayList<ClassInformationDetialModel>();

	/**
	 * Entries of detail type 3 are collected here and published under map key 3.
	 */
	List<ClassInformationDetialModel> entityThree = new ArrayList<ClassInformationDetialModel>();

	private Map<Integer, Object> map = new HashMap<Integer, Object>();

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if (data == null) {
			data = new TransferModel();
		}
		List<ClassInformationDetialModel> infoList = JsonUtils.fromJson(result
				.getResult().toString(),
				new TypeToken<List<ClassInformationDetialModel>>() {
				}.getType());

		// 数据分类处理
		for (int i = 0; i < infoList.size(); i++) {
			ClassInformationDetialModel classInformationDetialModel = infoList
					.get(i);
			// Entries whose type is not 1, 2 or 3 are dropped.
			switch (classInformationDetialModel.getType()) {
			case 1:
				entityTwo.add(classInformationDetialModel);
				break;
			case 2:
				entityOne.add(classInformationDetialModel);
				break;
			case 3:
				entityThree.add(classInformationDetialModel);
				break;
			}

		}

		// Key 1 holds the type-2 entries. For example, a reply with types [1, 2, 2] gives key 1
		// two entries and key 2 one entry.
		infoModelOne.setType(1);
		infoModelOne.setEntity(entityOne);
		map.put(1, infoModelOne);

		infoModelTwo.setType(2);
		infoModelTwo.setEntity(entityTwo);
		map.put(2, infoModelTwo);

		infoModelThree.setType(3);
		infoModelThree.setEntity(entityThree);
		map.put(3, infoModelThree);

		data.setObj(map);
		data.setMessage(result.getMessage());
		// The status is taken from the reply, not from the Status parameter.
		data.setStatus(result.getStatus());
	}

	@Override
	public Object getData() {
		return this.data;
	}

	@Override
	public int getRequestCode() {
		return 0;
	}

	@Override
	public int getStatus() {
		return 0;
	}

}
