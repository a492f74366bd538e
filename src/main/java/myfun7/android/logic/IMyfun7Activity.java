package myfun7.android.logic;

/**
 * Activity公共方法
 */
public interface IMyfun7Activity
{
		
	/**
	 * 初始化
	 */
	public void init();
    
	
	/**
	 * 刷新
	 */
	public void refresh(Object... param);
}
