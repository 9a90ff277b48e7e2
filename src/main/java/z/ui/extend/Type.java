/*
 * Mutable option record with a long id, a String id, a display name and a selected flag; until
 * set, these hold 0, null, null and false.
 */
package z.ui.extend;

/**
 * 单选/多选对话框中的一个选项
 */
public class Type {
	/**
	 * The long and the String id are independent fields; setting one leaves the other unchanged.
	 */
	private long typeIdL;
	private String typeId;
	private String typeName;
	private boolean select;
	private String typeNum;
	private String type;

	public long getTypeIdL() {
		return typeIdL;
	}

	public void setTypeIdL(long typeIdL) {
		this.typeIdL = typeIdL;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/** 数量（只读，未设置时为 null） */
	public String getTypeNum() {
		return typeNum;
	}

	/** 类别（只读，未设置时为 null） */
	public String getType() {
		return type;
	}
}
