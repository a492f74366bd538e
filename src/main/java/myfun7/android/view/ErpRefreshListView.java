/*
 * Lets layouts declare a RefreshListView that inflates the ERP head and load-more layouts, which
 * must hold the same view ids the parent looks up.
 */
package myfun7.android.view;

import android.content.Context;
import android.util.AttributeSet;

import myfun7.android.R;

/**
 * The ERP screens' RefreshListView: the same behaviour with the erp_head and erp_loadmore
 * layouts. IOnRefreshListener and IOnLoadMoreListener are inherited, so
 * ErpRefreshListView.IOnRefreshListener names the same type as RefreshListView.IOnRefreshListener.
 */
public class ErpRefreshListView extends RefreshListView {

	public ErpRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.erp_head, R.layout.erp_loadmore);
	}
}
