/*
 * Holds request parameters and drops any pair whose value QStrOperate.hasValue rejects.
 */
package myfun7.android.qq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * NameValuePair自定义集合
 * 只添加有值的NameValuePair
 */
public class QArrayList extends ArrayList<NameValuePair> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(NameValuePair params) {
		// A rejected pair leaves the list unchanged and add returns false.
		if (QStrOperate.hasValue(params.getValue())) {
			return super.add(params);
		}
		return false;
	}
}
