package erp.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.robolectric.shadows.ShadowDialog;

import erp.android.activity.ErpMenuActivity;
import erp.android.activity.Login1Activity;
import erp.android.activity.LoginActivity;
import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.logic.Myfun7Service;

/** The way into the agents' ERP for tests: launcher → 上海 → home cell 8 → login → the ERP menu. */
public class ErpRunner {
	/** Seeded agents (stubs/server/seed-erp.sql), all unpaid: a company manager (MAC 1, 陆家嘴店), his staff (徐家汇店), an elite agent. */
	public static final String MANAGER = "13916000201", STAFF = "13916000202", ELITE = "13916000203", PASSWORD = "123456";

	/** Launches the app, opens home cell 8 and focuses the mobile field: the full login screen. */
	public static Login1Activity loginScreen() throws Exception {
		LoginActivity login = (LoginActivity) AppRunner.cell(AppRunner.home("上海"), 8);
		login.findViewById(R.id.userMobile).requestFocus();
		return (Login1Activity) AppRunner.next(login);
	}

	/** Types the mobile and password, taps 登录 and waits until the reply has been handled. */
	public static void submit(Login1Activity screen, String mobile, String password) {
		((EditText) screen.findViewById(R.id.userMobile)).setText(mobile);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.loginImg).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		if (progress != before) {
			AppRunner.waitFor(() -> !progress.isShowing());
		}
	}

	/** Logs in from the launcher as the agent and returns the ERP menu. */
	public static ErpMenuActivity login(String mobile, String password) throws Exception {
		Login1Activity screen = loginScreen();
		submit(screen, mobile, password);
		return (ErpMenuActivity) AppRunner.next(screen);
	}

	/** Taps a cell of the ERP menu and opens the screen it starts. */
	public static Activity cell(ErpMenuActivity menu, int position) throws Exception {
		((AdapterView<?>) menu.findViewById(R.id.gridview)).performItemClick(null, position, 0);
		return AppRunner.next(menu);
	}

	/** Runs SQL on the back-end stand-in's database (e.g. to change a setting). */
	public static void sql(String sql) throws Exception {
		try (Connection c = new org.h2.Driver().connect("jdbc:h2:mem:backend", new Properties())) {
			c.createStatement().execute(sql);
		}
	}

	/** The first column of the first row a query gives on the stand-in's database (e.g. the SMS code sent to a mobile). */
	public static String value(String sql) throws Exception {
		try (Connection c = new org.h2.Driver().connect("jdbc:h2:mem:backend", new Properties());
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Types {@code typed} while the service holds its lookup (a slow network) and picks the first suggestion as the list narrows to it. */
	public static void pickWhileTheLookupWaits(AutoCompleteTextView auto, String typed) {
		synchronized (Myfun7Service.allTask) {
			auto.setText(typed);
			AppRunner.waitFor(() -> auto.getAdapter().getCount() == 1);
			auto.getOnItemClickListener().onItemClick(null, null, 0, 0);
		}
	}
}
