/*
 * Lets an adapter choose a layout and a view type for each position and bean.
 */
package z.com.basic.adapter;

public interface MultiItemTypeSupport<T> {

	public int getLayoutId(int position, T bean);

	public int getViewTypeCount();

	/**
	 * 这里一定要返回下标，切记。返回0不对
	 */
	public int getItemViewType(int position, T bean);
}
