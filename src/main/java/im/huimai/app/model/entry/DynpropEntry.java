package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 此类用于用户报名的要需填写内容 dynprop_name= 动态组件的名称,dynprop_req= 是否必填1表示是，0表示否,
 * dynprop_index= 组件的索引号,dynprop_type=组件的种类 1：单行输入框 2：文本框 3：单选框 4:多选框 5：列表框 6:图片列表
 * 7:图片多选或者单选
 */
public class DynpropEntry {

	/** 动态组件的名称 */
	@SerializedName(value = "dynprop_name")
	private String dynpropName = "";
	/** 是否必填1表示是，0表示否 */
	@SerializedName(value = "dynprop_req")
	private int dynPropReq;
	/** 组件的索引号 */
	@SerializedName(value = "dynprop_index")
	private String dynpropIndex;
	/**
	 * 组件的种类,1：单行输入框 2：文本框 3：单选框 4:多选框 5：列表框 6:图片列表 7:图片多选或者单选
	 */
	@SerializedName(value = "dynprop_type")
	private int dynpropType;

	public String getDynpropName() {
		return dynpropName;
	}

	public void setDynpropName(String dynpropName) {
		this.dynpropName = dynpropName;
	}

	/**
	 * 1 means the field is required and 0 means it is optional.
	 */
	public int getDynPropReq() {
		return dynPropReq;
	}

	public void setDynPropReq(int dynPropReq) {
		this.dynPropReq = dynPropReq;
	}

	/**
	 * The index is kept as a String, so parse it before comparing it as a number.
	 */
	public String getDynpropIndex() {
		return dynpropIndex;
	}

	public void setDynpropIndex(String dynpropIndex) {
		this.dynpropIndex = dynpropIndex;
	}

	/**
	 * Expected values are 1 through 7, as listed on the class. No enum checks them.
	 */
	public int getDynpropType() {
		return dynpropType;
	}

	public void setDynpropType(int dynpropType) {
		this.dynpropType = dynpropType;
	}
}
