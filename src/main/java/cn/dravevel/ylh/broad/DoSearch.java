/*
 * Single-method callback that receives a search key to act on.
 */
package cn.dravevel.ylh.broad;

public interface DoSearch {
	public void doSearch(String key);
}
