/*
 * Shows one advert from the static advList, chosen by the "index" intent extra, and hides the
 * title bar and any of the five description lines that are blank. advList must be filled before
 * this activity starts; if it is missing or the index is out of range, the page closes at once.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import myfun7.android.R;
import myfun7.android.model.Adv;

/**
 * 广告详情
 * 	首页广告图点击进入，显示 advList 中第 index 条广告
 */
public class ShowActivity extends Activity {
	// 首页取得的广告列表（MenuActivity 任务62的结果）
	public static List<Adv> advList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.show_activity);

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		int index = getIntent().getIntExtra("index", 0);
		// With three adverts, indexes 0 to 2 are shown, while 3 or -1 fail the check and finish
		// the activity before any view is filled.
		if (advList == null || index < 0 || index >= advList.size()) {
			finish();
			return;
		}
		Adv adv = advList.get(index);

		// 标题
		RelativeLayout title_rel = (RelativeLayout) findViewById(R.id.title_rel);
		TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
		if (isEmpty(adv.getADV_TITLE())) {
			title_rel.setVisibility(View.GONE);
		} else {
			titleTxt.setText(adv.getADV_TITLE());
		}

		// 广告内容，空的不显示
		setDesc(R.id.desc1Txt, adv.getDESC_1());
		setDesc(R.id.desc2Txt, adv.getDESC_2());
		setDesc(R.id.desc3Txt, adv.getDESC_3());
		setDesc(R.id.desc4Txt, adv.getDESC_4());
		setDesc(R.id.desc5Txt, adv.getDESC_5());
	}

	private void setDesc(int id, String text) {
		TextView txt = (TextView) findViewById(id);
		if (isEmpty(text)) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setText(text);
		}
	}

	private static boolean isEmpty(String s) {
		// Whitespace-only text counts as empty, so "  " hides its view just as null does.
		return s == null || s.trim().equals("");
	}
}
