/*
 * Callback contract for two actions: run a search with given text, and close the page.
 */
package cn.dravevel.ylh.broad;

public interface BroadInterface 
{
	public void doSearch(String content);
	public void closePage();
}
