/*
 * Runs one background worker that takes queued Task requests one at a time, calls the matching
 * logic object for each task id, and hands the result to the main thread through a Handler. On the
 * main thread the Handler finds the open screen that should receive the result and calls its
 * refresh method. Screens are looked up in the static allActivity list, and work is queued with
 * newTask; the worker polls the static allTask list every half second while isrun is true. Each
 * task's id travels unchanged as the Message's what, so one id selects both the work in doTask and
 * the receiving screen in handleMessage. A new kind of task therefore needs a case in both
 * switches. Static helpers also show a network error dialog and shut the whole app down.
 */
package myfun7.android.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import erp.android.logic.BuildLogicErp;
import erp.android.logic.CustomerLogic;
import erp.android.logic.HouseLogicErp;
import erp.android.logic.Login;
import erp.android.logic.TrackLogic;
import erp.android.model.BuildErp;
import erp.android.model.Contact;
import erp.android.model.Customer;
import erp.android.model.HouseErp;
import erp.android.model.Section;
import erp.android.model.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.activity.MenuActivity;
import myfun7.android.model.Adv;
import myfun7.android.model.Build;
import myfun7.android.model.House;
import myfun7.android.model.NewBuild;
import myfun7.android.model.REG;
import myfun7.android.model.User;

/**
 * A started service whose onCreate launches a worker thread running this object's run method; all
 * queues and screen references are static, so they are shared by every instance and outlive any
 * one of them.
 */
public class Myfun7Service extends Service implements Runnable {
	/**
	 * Screen reference read by exitApp to reach the Application object and finish that screen;
	 * when it is null, exitApp prints the exception and still stops the service and the process.
	 */
	public static Activity menuActivity;
	/**
	 * Screens that results can be delivered to, searched in list order by getActivityByName. It is
	 * a plain ArrayList read on the main thread, and the cancel button of AlertNetError empties
	 * it.
	 */
	public static List<Activity> allActivity = new ArrayList<Activity>();
	/**
	 * Pending work: newTask appends and the worker always takes element 0, so tasks run in the
	 * order they were added. The copy-on-write list lets callers append from any thread while the
	 * worker iterates it. A task stays in the list while it runs and is removed only after its
	 * result has been posted.
	 */
	public static List<Task> allTask = new CopyOnWriteArrayList<Task>();
	/**
	 * Loop flag of the worker thread; onCreate sets it and onDestroy clears it, and the loop
	 * notices a change only at its next check, after any running task and the half-second sleep.
	 */
	public static boolean isrun = true;

	/**
	 * Returns the first registered screen whose fully qualified class name contains name as a
	 * substring, or null if none does. Because this is a containment test, a short name also
	 * matches longer ones: "HouseListActivity" matches a ShopHouseListActivity too, and whichever
	 * sits earlier in allActivity wins.
	 */
	public static Activity getActivityByName(String name) {
		try {
			for (Activity at : allActivity) {
				if (at.getClass().getName().indexOf(name) != -1) {
					return at;
				}
			}
		} catch (Exception e) {
			// Any exception during the scan, for example a ConcurrentModificationException if the
			// list changes while it is being iterated, is printed and the method returns null just
			// as for a miss.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 新建任务
	 */
	public static void newTask(Task task) {
		// Only queues the task; the worker picks it up on its next poll, up to about 500 ms later.
		// Adding the same Task object twice runs it twice, because each run removes only one
		// occurrence.
		allTask.add(task);
	}

	/**
	 * Runs one task on the worker thread. The switch on the task id picks a logic object, casts
	 * the task parameter to a string map, makes the blocking call and stores its return value in
	 * msg.obj. The message is then posted to hand so that screen updates happen on the main
	 * thread. An id with no case here still produces a message, with a null obj.
	 */
	public void doTask(Task task) {
		// obtainMessage ties the message to hand, so sendMessage below delivers it to hand's
		// handleMessage.
		Message msg = hand.obtainMessage();
		msg.what = task.getTaskId();
		try {
			// Each case sits in its own braces so every branch can declare its own logic, map and
			// data locals. A parameter that is not a HashMap throws ClassCastException, which the
			// catch below handles like any other failure.
			switch (task.getTaskId()) {
			case Task.TASK_GET_HOUSE_LIST:	//房屋列表
			{
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				// Overwrites any action already in the map with houseType plus "list"; a houseType
				// of "x" gives the action "xlist", and a missing houseType gives "nulllist" by
				// string concatenation. The map is the task's own parameter object, so the
				// caller's map is changed as well.
				map.put("action", map.get("houseType") + "list");
				List<House> data = houseLogic.getHouseList(map);
				msg.obj = data;
			}
				break;

			// The MORE variant makes the same request as the list variant; only the key that
			// handleMessage passes to refresh ("houseMore" instead of "houseList") differs, and it
			// tries only two screens instead of three.
			case Task.TASK_GET_HOUSE_MORE: 	//房屋列表更多
			{
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				map.put("action", map.get("houseType") + "list");
				List<House> data = houseLogic.getHouseList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_HOUSE_DETAIL: 	//房屋详细信息
			{
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				House data = houseLogic.getHouseDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BUILD_LIST: 	//楼盘列表
			{
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				List<Build> data = buildLogic.getBuildList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BUILD_MORE: 	//楼盘列表更多
			{
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				List<Build> data = buildLogic.getBuildList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BUILD_INFO: 	//楼盘详细信息
			{
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				Build data = buildLogic.getBuildInfo(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_HOUSE_MAP:
			{
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				// No request is made: the parameter map itself is sent back as the result, so this
				// id only carries the data through the main thread to HouseMapActivity.
				msg.obj = map;
			}
				break;

			case Task.TASK_POST_HOUSE_JUBAO:    //举报
			{
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				// Any return value is ignored, so msg.obj stays null and the report screen's
				// refresh receives null.
				houseLogic.postJubao(map);
			}
				break;

			case Task.TASK_REG:    //注册
			{
				RegLogic regLogic = new RegLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				String data = regLogic.reg(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_BUILD_USER: 	//楼盘经纪人
			{
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				User data = buildLogic.getBuildUser(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_BUILD_PHOTO: 	//楼盘图片
			{
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				String data = buildLogic.getBuildPhoto(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_HOUSE_PHOTO: //获取房屋图片
			{
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				String data = houseLogic.getHousePhoto(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BIDDING_HOUSE:	//推荐房屋列表
			{
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				// Same list request as TASK_GET_HOUSE_LIST, but the action is houseType plus
				// "bidding"; a houseType of "x" gives "xbidding". The result goes to the list
				// screens under the key "biddingHouse".
				map.put("action", map.get("houseType") + "bidding");
				List<House> data = houseLogic.getHouseList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_USER_INFO: { //获取经纪人信息
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				User data = houseLogic.getUserInfo(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_VERSION_NAME: //获取系统版本号
			{
				HouseLogic houseLogic = new HouseLogic();
				// Reads no task parameter, so this id works whatever getParam holds.
				String data = houseLogic.getVersionName();
				msg.obj = data;
			}
			break;

			case Task.TASK_GET_NEAR_LIST: {
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// Nearby building list; TASK_GET_SEARCH_BUILDLIST further down makes the same call
				// but is delivered to a different screen under a different key.
				List<Build> data = buildLogic.getNearList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_JOINT_LEASE_LIST: {	//联合租房列表
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// The action is fixed rather than built from houseType, replacing any action the
				// caller put in the map; the MORE case below does the same.
				map.put("action", "jointleaselist");
				List<House> data = houseLogic.getJointLeaseList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_JOINT_LEASE_MORE: 	//联合租房列表更多
			{
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				map.put("action", "jointleaselist");
				List<House> data = houseLogic.getJointLeaseList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_JOINT_LEASE_DETAIL: 	//联合租房详细信息
			{
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				House data = houseLogic.getJointLeaseDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_LOGIN: {
				Login login = new Login();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// The login result string is passed on unchanged to LoginActivity's one-argument
				// refresh.
				String data = login.login(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SALE_LIST: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// ERP sale list; TASK_GET_SALE_MORE repeats this exact call, and only the refresh
				// key differs ("saleList" against "saleMore").
				List<HouseErp> data = houseLogic.getSaleList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SALE_MORE: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<HouseErp> data = houseLogic.getSaleList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_LEASE_LIST: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<HouseErp> data = houseLogic.getLeaseList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_LEASE_MORE: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<HouseErp> data = houseLogic.getLeaseList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SALE_DETAIL: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				HouseErp data = houseLogic.getSaleDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_LEASE_DETAIL: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				HouseErp data = houseLogic.getLeaseDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BUY_LIST: {
				CustomerLogic customerLogic = new CustomerLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// Buy-side customer list; the MORE id repeats the call and handleMessage tells
				// them apart by key.
				List<Customer> data = customerLogic.getBuyList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BUY_MORE: {
				CustomerLogic customerLogic = new CustomerLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Customer> data = customerLogic.getBuyList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_RENT_LIST: {
				CustomerLogic customerLogic = new CustomerLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Customer> data = customerLogic.getRentList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_RENT_MORE: {
				CustomerLogic customerLogic = new CustomerLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Customer> data = customerLogic.getRentList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BUY_DETAIL: {
				CustomerLogic customerLogic = new CustomerLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				Customer data = customerLogic.getBuyDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_RENT_DETAIL: {
				CustomerLogic customerLogic = new CustomerLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				Customer data = customerLogic.getRentDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_TRACK_LIST: {
				TrackLogic trackLogic = new TrackLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Track> data = trackLogic.getTrackList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_TRACK_MORE: {
				TrackLogic trackLogic = new TrackLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Track> data = trackLogic.getTrackList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_WRITE_TRACK: {
				TrackLogic trackLogic = new TrackLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// Writing a track returns a list of tracks, which TrackListActivity receives under
				// "writeTrack".
				List<Track> data = trackLogic.writeTrack(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SEARCH_SALE_LIST: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<HouseErp> data = houseLogic.getSearchSaleList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SEARCH_SALE_MORE: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<HouseErp> data = houseLogic.getSearchSaleList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SEARCH_LEASE_LIST: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<HouseErp> data = houseLogic.getSearchLeaseList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SEARCH_LEASE_MORE: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<HouseErp> data = houseLogic.getSearchLeaseList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SEARCH_SALE_DETAIL: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				HouseErp data = houseLogic.getSearchSaleDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SEARCH_LEASE_DETAIL: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				HouseErp data = houseLogic.getSearchLeaseDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_FEEDBACK: {
				RegLogic regLogic = new RegLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = regLogic.feedback(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SEARCH_BUILD: { //关键字搜索楼盘
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// The action is forced to "searchBuild" whatever the caller supplied.
				map.put("action", "searchBuild");
				List<BuildErp> data = buildLogicErp.getSearchBuild(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_ERP_REG: {
				HouseLogicErp houseLogicErp = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = houseLogicErp.erpReg(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_REPEAT: {
				HouseLogicErp houseLogicErp = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// The result goes to whichever registration or edit screen handleMessage finds
				// first, under the key "repeat".
				String data = houseLogicErp.repeat(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SEARCH_SECTION: { //组团下拉
				HouseLogicErp houseLogicErp = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// The action is forced to "searchSection"; the result reaches BuyRegActivity or
				// RentRegActivity under "section".
				map.put("action", "searchSection");
				List<Section> data = houseLogicErp.getSearchSection(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_SEARCH_BUILDLIST: {	//找附近楼盘
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// Same request as TASK_GET_NEAR_LIST; the result is delivered only to
				// SelectBuildActivity under "searchBuildList".
				List<Build> data = buildLogic.getNearList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_MOBILE_KEY: {
				RegLogic regLogic = new RegLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = regLogic.getMobileKey(map);
				msg.obj = data;
			}
				break;

			// Id 51 has no named constant in this switch; in handleMessage it shares its list of
			// receiving screens with TASK_GET_MOBILE_KEY.
			case 51: {
				RegLogic regLogic = new RegLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				regLogic.sendMobileKey(map);
				// The result is always the fixed string "-6" once sendMobileKey returns, so the
				// screen does not see that call's own outcome. If sendMobileKey throws, the
				// message goes out with what set to -100 instead.
				msg.obj = "-6";
			}
				break;

			case Task.TASK_EDIT_SALE: {	//正股编辑
				HouseLogicErp houseLogicErp = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// TASK_EDIT_SALE, TASK_EDIT_LEASE, TASK_EDIT_BUY, TASK_EDIT_RENT and
				// TASK_WRITE_OFF all call erpEdit with the task map. Anything that tells these
				// edits apart must therefore travel in the map; the ids differ only in which
				// screen gets the reply.
				String data = houseLogicErp.erpEdit(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_REG_LIST: {	//手机端发布上传
				RegLogic regLogic = new RegLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<REG> data = regLogic.getRegList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_ERP_NEAR_LIST: {	//附近楼盘
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<BuildErp> data = buildLogicErp.getNearList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_NEW_BUILD_LIST: {	//楼盘超市列表
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// New-building list; TASK_GET_NEW_BUILD_MORE repeats this call and is delivered
				// under "buildMore" instead of "buildList".
				List<NewBuild> data = buildLogic.getNewBuildList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_NEW_BUILD_MORE: {	//楼盘超市列表更多
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<NewBuild> data = buildLogic.getNewBuildList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_TOP_BUILD: {	//楼盘超市推荐列表
				BuildLogic buildLogic = new BuildLogic();
				// Reads no task parameter.
				List<NewBuild> data = buildLogic.getTopList();
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_NEW_BUILD_INFO: {	//楼盘超市楼盘详细页
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				NewBuild data = buildLogic.getNewBuildInfo(map);
				msg.obj = data;
			}
				break;

			case 60: {	//获取授权码
				Login login = new Login();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// The returned string reaches a screen whose class name contains "SoftCheck",
				// under the key "getRegKey".
				String data = login.getKey(map);
				msg.obj = data;
			}
				break;

			case 61: {	//经纪人注册
				Login login = new Login();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = login.agentReg(map);
				msg.obj = data;
			}
				break;
			case Task.TASK_GET_ADV: {	//广告
				HouseLogic houseLogic = new HouseLogic();
				List<Adv> data = houseLogic.getAdv();
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_ADV_SHOW: {
				HouseLogic houseLogic = new HouseLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// Any return value is ignored, and handleMessage has no case for this id, so the
				// posted message causes no screen update.
				houseLogic.getAdvShow(map);
			}
				break;

			case Task.TASK_LOCAL_HOUSE_DETAIL: { //本地房屋详细信息
				HouseLogic houseLogic = new HouseLogic();
				// Takes no parameter; this result shares a receiver and key with
				// TASK_GET_HOUSE_DETAIL in handleMessage.
				House data = houseLogic.getLocalHouseDetail();
				msg.obj = data;
			}
				break;

			case Task.TASK_LOCAL_JOINT_LEASE_DETAIL: { //本地联合租房
				HouseLogic houseLogic = new HouseLogic();
				House data = houseLogic.getLocalJointLeaseDetail();
				msg.obj = data;
			}
				break;

			case Task.TASK_LOCAL_NEW_BUILD_INFO: { //本地新楼盘
				BuildLogic buildLogic = new BuildLogic();
				NewBuild data = buildLogic.getLocalNewBuildInfo();
				msg.obj = data;
			}
				break;

			case Task.TASK_LOCAL_BUILD_INFO: { //本地旧楼盘
				BuildLogic buildLogic = new BuildLogic();
				Build data = buildLogic.getLocalBuildInfo();
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_CONTACT_LIST: {
				TrackLogic trackLogic = new TrackLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Contact> data = trackLogic.getContact(map);
				msg.obj = data;
			}
				break;

			case 69: {
				HouseLogicErp houseLogicErp = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// Case 69 ignores any return value, and handleMessage has no case 69, so only the
				// effect of the call itself matters.
				houseLogicErp.convertDetect(map);
			}
				break;

			case 71: {
				Login login = new Login();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = login.recharge(map);
				msg.obj = data;
			}
				break;

			case 72: {
				Login login = new Login();
				// Reads no task parameter; the string goes to a screen whose class name contains
				// "Alix".
				String data = login.getAlipay();
				msg.obj = data;
			}
				break;

			case 73: {
				Login login = new Login();
				String data = login.getAccount();
				msg.obj = data;
			}
				break;

			case 74: {	//提交提现申请
				Login login = new Login();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = login.account(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_RECORD: {	//获取报备记录
				Login login = new Login();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// The record list arrives as a list of generic maps; the MORE id makes the same
				// call and is routed under "recordMore".
				List<Map<String, Object>> list = login.getRecord(map);
				msg.obj = list;
			}
				break;

			case Task.TASK_GET_RECORD_MORE: {
				Login login = new Login();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Map<String, Object>> list = login.getRecord(map);
				msg.obj = list;
			}
				break;

			case Task.TASK_SEARCH_AGENT: {
				Login login = new Login();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Map<String, Object>> list = login.getSearchAgent(map);
				msg.obj = list;
			}
				break;

			case Task.TASK_ADD_COMMENT: {
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = buildLogic.addComment(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_TOP_COMMENT: {			//获取置顶评论
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Map<String, Object>> list = buildLogic.getTopComment(map);
				msg.obj = list;

			}
				break;

			case Task.TASK_GET_COMMENT_LIST: {		//获取评论列表
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Map<String, Object>> list = buildLogic.getCommentList(map);
				msg.obj = list;

			}
				break;

			case Task.TASK_GET_COMMENT_MORE: {
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Map<String, Object>> list = buildLogic.getCommentList(map);
				msg.obj = list;

			}
				break;

			case Task.TASK_GET_COMMENT_DETAIL: {	//获取评论详细信息
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// A single map, not a list, is delivered to CommentActivity under "detail".
				Map<String, Object> hasMap = buildLogic.getCommentDetail(map);
				msg.obj = hasMap;

			}
				break;

			case Task.TASK_EDIT_LEASE: {
				HouseLogicErp houseLogicErp = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = houseLogicErp.erpEdit(map);
				msg.obj = data;

			}
				break;

			case Task.TASK_GET_USER_AMOUNT: {
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				// Reads no task parameter and returns the map directly as the result.
				HashMap<String, String> map = buildLogicErp.getUserAmount();
				msg.obj = map;
			}
				break;

			case Task.TASK_GET_USER_BIDDING: {
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				// Reads no task parameter; the list goes to BiddingActivity under "userBidding".
				ArrayList<Map<String, String>> data = buildLogicErp.getUserBidding();
				msg.obj = data;
			}
				break;

			case Task.TASK_EDIT_BUY: {
				HouseLogicErp houseLogicErp = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = houseLogicErp.erpEdit(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_EDIT_RENT: {
				HouseLogicErp houseLogicErp = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = houseLogicErp.erpEdit(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_WRITE_OFF: {
				HouseLogicErp houseLogicErp = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = houseLogicErp.erpEdit(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_ERP_BUILDINFO: {
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				BuildErp data = buildLogicErp.getBuildInfo(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_ERP_PHOTO: {
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = buildLogicErp.getPhoto(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_ERP_BUILD: {
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<BuildErp> data = buildLogicErp.getBuild(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_OPERATOR_BIDDING: {
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				// The return value is discarded, so BiddingActivity receives null under
				// "operator"; TASK_SEARCH_PAIWEI below makes the same call and passes the returned
				// string on.
				buildLogicErp.operatorBidding(map);
			}
				break;

			case Task.TASK_SEARCH_PAIWEI: {
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = buildLogicErp.operatorBidding(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BUILD: {
				BuildLogic buildLogic = new BuildLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				List<Build> data = buildLogic.getBuildList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BIDDING_LIST: {
				BuildLogicErp buildLogicErp = new BuildLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				ArrayList<Map<String, String>> data = buildLogicErp.getBiddingList(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_ERP_SMALLPIC: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				String data = houseLogic.getSmallPic(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_WRITE_SHOW_INFO_TRACK: {
				TrackLogic trackLogic = new TrackLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				trackLogic.writeShowInfoTrack(map);
				// The result is always the fixed string "1" once writeShowInfoTrack returns
				// without throwing.
				msg.obj="1";
			}
				break;

			// The four MOBILE ids here and the two search MOBILE ids below reuse the matching
			// detail requests; handleMessage delivers their results under "getMobile" instead of
			// the detail keys.
			case Task.TASK_GET_SALE_MOBILE: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				HouseErp data = houseLogic.getSaleDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_LEASE_MOBILE: {
				HouseLogicErp houseLogic = new HouseLogicErp();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				HouseErp data = houseLogic.getLeaseDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_BUY_MOBILE: {
				CustomerLogic customerLogic = new CustomerLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				Customer data = customerLogic.getBuyDetail(map);
				msg.obj = data;
			}
				break;

			case Task.TASK_GET_RENT_MOBILE: {
				CustomerLogic customerLogic = new CustomerLogic();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task
						.getParam();
				Customer data = customerLogic.getRentDetail(map);
				msg.obj = data;
			}
				break;

				case Task.TASK_GET_SEARCH_SALE_MOBILE: {
					HouseLogicErp houseLogic = new HouseLogicErp();
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) task
							.getParam();
					HouseErp data = houseLogic.getSearchSaleDetail(map);
					msg.obj = data;
				}
					break;

				case Task.TASK_GET_SEARCH_LEASE_MOBILE: {
					HouseLogicErp houseLogic = new HouseLogicErp();
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) task
							.getParam();
					HouseErp data = houseLogic.getSearchLeaseDetail(map);
					msg.obj = data;
				}
					break;

			case 104: {
				Login login = new Login();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getParam();
				// The returned string goes to the "SoftCheck" screen under "checkMobile", the same
				// receiver as id 60 but with a different key.
				String data = login.checkMobile(map);
				msg.obj = data;
			}
				break;
			}
		} catch (Exception e) {
			// 任务失败，界面不再处理该消息
			msg.what = -100;
		}
		// The message is sent on failures too, with what set to -100 and obj normally still null,
		// because obj is assigned only after a call returns.
		hand.sendMessage(msg);

		// Removal happens only after posting. The worker holds allTask's lock during doTask and
		// always takes element 0, so this removal is what lets the next task run. If the same
		// object was queued twice, only its first occurrence is removed here.
		allTask.remove(task);
	}

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs the
	 * service, which for an Android Service is the main thread; handleMessage can therefore touch
	 * screens directly.
	 */
	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case looks up candidate screens in a fixed order and calls refresh on the first
			// one found with msg.obj, sometimes adding a string key that names the result. If no
			// candidate is registered, the result is dropped. A failed cast to IMyfun7Activity or
			// an exception from refresh ends in the catch below.
			try {
				IMyfun7Activity ia = null;
				switch (msg.what) {
				case Task.TASK_GET_HOUSE_LIST:
					// Candidates are tried in order. Because matching is by substring,
					// "HouseListActivity" can already match a ShopHouseListActivity before the
					// third lookup runs.
					ia = (IMyfun7Activity) getActivityByName("HouseListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("HouseListSLActivity");
					}

					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("ShopHouseListActivity");
					}
					if (ia != null) {
						ia.refresh("houseList", msg.obj);
					}
					break;

				case Task.TASK_GET_HOUSE_MORE:
					ia = (IMyfun7Activity) getActivityByName("HouseListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("HouseListSLActivity");
					}
					if (ia != null) {
						ia.refresh("houseMore", msg.obj);
					}
					break;

				case Task.TASK_GET_HOUSE_DETAIL:
				// Network and local detail results share one receiver and one key.
				case Task.TASK_LOCAL_HOUSE_DETAIL:
					ia = (IMyfun7Activity) getActivityByName("HouseDetailActivity");
					if (ia != null) {
						ia.refresh("houseDetail", msg.obj);
					}
					break;

				case Task.TASK_GET_BUILD_LIST:
					// Three screens are tried in turn, and the first one registered gets the list
					// under "buildList". "BuildListActivity" also matches a NewBuildListActivity
					// by substring.
					ia = (IMyfun7Activity) getActivityByName("NearBaiduActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("NearActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("BuildListActivity");
					}
					if (ia != null) {
						ia.refresh("buildList", msg.obj);
					}
					break;

				case Task.TASK_GET_BUILD_MORE:
					ia = (IMyfun7Activity) getActivityByName("NearBaiduActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("NearActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("BuildListActivity");
					}
					if (ia != null) {
						ia.refresh("buildMore", msg.obj);
					}
					break;

				case Task.TASK_GET_BUILD_INFO:
					// "BuildInfoActivity" also matches a NewBuildInfoActivity by substring, so
					// whichever is registered first is the one found.
					ia = (IMyfun7Activity) getActivityByName("BuildInfoActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("HouseMapActivity");
					}

					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("HouseGoogleMapActivity");
					}
					if (ia != null) {
						ia.refresh("buildInfo", msg.obj);
					}
					break;

				case Task.TASK_GET_HOUSE_MAP:
					ia = (IMyfun7Activity) getActivityByName("HouseMapActivity");
					if (ia != null) {
						ia.refresh("houseMap", msg.obj);
					}
					break;

				case Task.TASK_POST_HOUSE_JUBAO:
					ia = (IMyfun7Activity) getActivityByName("HouseJubaoActivity");
					// Here refresh is called without a null test; when no report screen is
					// registered, the NullPointerException is caught and printed by the outer
					// catch.
					ia.refresh(msg.obj);
					break;

				case Task.TASK_REG:
					// The search name comes from MenuActivity.REG rather than a literal.
					ia = (IMyfun7Activity) getActivityByName(MenuActivity.REG);
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case Task.TASK_BUILD_USER:
					ia = (IMyfun7Activity) getActivityByName("BuildInfoActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("HouseMapActivity");
					}
					if (ia != null) {
						ia.refresh("buildUser", msg.obj);
					}
					break;

				case Task.TASK_BUILD_PHOTO:
					ia = (IMyfun7Activity) getActivityByName("BuildPhotoActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("CommentPhotoActivity");
					}
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case Task.TASK_HOUSE_PHOTO:	//房屋图片
					ia = (IMyfun7Activity) getActivityByName("HousePhotoActivity");
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case Task.TASK_GET_BIDDING_HOUSE: 	//推荐房屋
					ia = (IMyfun7Activity) getActivityByName("HouseListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("HouseListSLActivity");
					}
					if (ia != null) {
						ia.refresh("biddingHouse", msg.obj);
					}
					break;

				case Task.TASK_GET_USER_INFO: {
					ia = (IMyfun7Activity) getActivityByName("AgentActivity");
					if (ia != null) {
						ia.refresh(msg.obj);
					}
				}
					break;

				case Task.TASK_GET_VERSION_NAME: {
					ia = (IMyfun7Activity) getActivityByName("MenuActivity");
					if (ia != null) {
						ia.refresh("versionName", msg.obj);
					}
				}
					break;

				case Task.TASK_GET_NEAR_LIST:
					ia = (IMyfun7Activity) getActivityByName("NearBaiduActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("NearActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("SelectBuildActivity");
					}
					if (ia == null) {
						// The nearby list can also reach the two new-building list screens when
						// none of the three earlier candidates is registered.
						ia = (IMyfun7Activity) getActivityByName("NewBuildListActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("NewBuildBaiduListActivity");
					}
					if (ia != null) {
						ia.refresh("nearList", msg.obj);
					}
					break;

				case Task.TASK_GET_JOINT_LEASE_LIST:
					ia = (IMyfun7Activity) getActivityByName("JointLeaseListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("HouseListSLActivity");
					}
					if (ia != null) {
						ia.refresh("houseList", msg.obj);
					}
					break;

				case Task.TASK_GET_JOINT_LEASE_MORE:
					ia = (IMyfun7Activity) getActivityByName("JointLeaseListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("HouseListSLActivity");
					}
					if (ia != null) {
						ia.refresh("houseMore", msg.obj);
					}
					break;

				case Task.TASK_GET_JOINT_LEASE_DETAIL:
				case Task.TASK_LOCAL_JOINT_LEASE_DETAIL:
					ia = (IMyfun7Activity) getActivityByName("PersonHouseDetailActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("ShopHouseDetailActivity");
					}
					if (ia != null) {
						ia.refresh("houseDetail", msg.obj);
					}
					break;

				case Task.TASK_LOGIN:
					ia = (IMyfun7Activity) getActivityByName("LoginActivity");
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case Task.TASK_GET_SALE_LIST:	//正股列表
					ia = (IMyfun7Activity) getActivityByName("SaleListActivity");
					if (ia != null) {
						ia.refresh("saleList", msg.obj);
					}
					break;

				case Task.TASK_GET_SALE_MORE:	//正股列表更多
					ia = (IMyfun7Activity) getActivityByName("SaleListActivity");
					if (ia != null) {
						ia.refresh("saleMore", msg.obj);
					}
					break;

				case Task.TASK_GET_LEASE_LIST:	//正股租房列表
					ia = (IMyfun7Activity) getActivityByName("LeaseListActivity");
					if (ia != null) {
						ia.refresh("leaseList", msg.obj);
					}
					break;

				case Task.TASK_GET_LEASE_MORE:	//正股租房列表更多
					ia = (IMyfun7Activity) getActivityByName("LeaseListActivity");
					if (ia != null) {
						ia.refresh("leaseMore", msg.obj);
					}
					break;

				case Task.TASK_GET_SALE_DETAIL:	//正股详细信息
					ia = (IMyfun7Activity) getActivityByName("SaleDetailActivity");
					if (ia != null) {
						ia.refresh("saleDetail", msg.obj);
					}
					break;

				case Task.TASK_GET_LEASE_DETAIL:	//正股租房详细信息
					ia = (IMyfun7Activity) getActivityByName("LeaseDetailActivity");
					if (ia != null) {
						ia.refresh("leaseDetail", msg.obj);
					}
					break;

				case Task.TASK_GET_BUY_LIST:	//买房列表
					ia = (IMyfun7Activity) getActivityByName("BuyListActivity");
					if (ia != null) {
						ia.refresh("buyList", msg.obj);
					}
					break;

				case Task.TASK_GET_BUY_MORE:	//买房列表更多
					ia = (IMyfun7Activity) getActivityByName("BuyListActivity");
					if (ia != null) {
						ia.refresh("buyMore", msg.obj);
					}
					break;

				case Task.TASK_GET_RENT_LIST:	//求租列表
					ia = (IMyfun7Activity) getActivityByName("RentListActivity");
					if (ia != null) {
						ia.refresh("rentList", msg.obj);
					}
					break;

				case Task.TASK_GET_RENT_MORE:	//求租列表更多
					ia = (IMyfun7Activity) getActivityByName("RentListActivity");
					if (ia != null) {
						ia.refresh("rentMore", msg.obj);
					}
					break;

				case Task.TASK_GET_BUY_DETAIL:	//买房详细信息
					ia = (IMyfun7Activity) getActivityByName("BuyDetailActivity");
					if (ia != null) {
						ia.refresh("buyDetail", msg.obj);
					}
					break;

				case Task.TASK_GET_RENT_DETAIL:	//求租详细信息
					ia = (IMyfun7Activity) getActivityByName("RentDetailActivity");
					if (ia != null) {
						ia.refresh("rentDetail", msg.obj);
					}
					break;

				case Task.TASK_GET_TRACK_LIST:	//跟进列表
					ia = (IMyfun7Activity) getActivityByName("TrackListActivity");
					if (ia != null) {
						ia.refresh("trackList", msg.obj);
					}
					break;

				case Task.TASK_GET_TRACK_MORE:	//跟进列表更多
					ia = (IMyfun7Activity) getActivityByName("TrackListActivity");
					if (ia != null) {
						ia.refresh("trackMore", msg.obj);
					}
					break;

				case Task.TASK_WRITE_TRACK:	//写跟进
					ia = (IMyfun7Activity) getActivityByName("TrackListActivity");
					if (ia != null) {
						ia.refresh("writeTrack", msg.obj);
					}
					break;

				case Task.TASK_GET_SEARCH_SALE_LIST:	//搜房源列表
					ia = (IMyfun7Activity) getActivityByName("SearchSaleListActivity");
					if (ia != null) {
						ia.refresh("saleList", msg.obj);
					}
					break;

				case Task.TASK_GET_SEARCH_SALE_MORE:	//搜房源列表更多
					ia = (IMyfun7Activity) getActivityByName("SearchSaleListActivity");
					// As with the report case, there is no null test; a missing screen leads to an
					// exception that the outer catch prints.
					ia.refresh("saleMore", msg.obj);
					break;

				case Task.TASK_GET_SEARCH_LEASE_LIST:	//搜租房列表
					ia = (IMyfun7Activity) getActivityByName("SearchLeaseListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("SearchJointListActivity");
					}
					if (ia != null) {
						ia.refresh("leaseList", msg.obj);
					}
					break;

				case Task.TASK_GET_SEARCH_LEASE_MORE:	//搜租房列表更多
					ia = (IMyfun7Activity) getActivityByName("SearchLeaseListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("SearchJointListActivity");
					}
					if (ia != null) {
						ia.refresh("leaseMore", msg.obj);
					}
					break;

				case Task.TASK_GET_SEARCH_SALE_DETAIL:	//搜房源详细信息
					ia = (IMyfun7Activity) getActivityByName("SearchSaleDetailActivity");
					ia.refresh("saleDetail", msg.obj);
					break;

				case Task.TASK_GET_SEARCH_LEASE_DETAIL:	//搜租房详细信息
					ia = (IMyfun7Activity) getActivityByName("SearchLeaseDetailActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("SearchJointDetailActivity");
					}
					if (ia != null) {
						ia.refresh("leaseDetail", msg.obj);
					}
					break;

				case Task.TASK_FEEDBACK:	//意见反馈
					ia = (IMyfun7Activity) getActivityByName("FeedbackActivity");
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case Task.TASK_GET_SEARCH_BUILD://关键字搜索楼盘
					ia = (IMyfun7Activity) getActivityByName("SelectErpBuildActivity");
					if (ia != null) {
						ia.refresh("searchBuildList", msg.obj);
					}
					break;

				case Task.TASK_ERP_REG:
					ia = (IMyfun7Activity) getActivityByName("SaleRegActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("LeaseRegActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("BuyRegActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RentRegActivity");
					}
					if (ia != null) {
						ia.refresh("reg", msg.obj);
					}
					break;

				case Task.TASK_REPEAT:
					ia = (IMyfun7Activity) getActivityByName("SaleRegActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("LeaseRegActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("BuyRegActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RentRegActivity");
					}
					if (ia == null) {
						// The duplicate-check result is offered to the four registration screens
						// first and then to the four edit screens.
						ia = (IMyfun7Activity) getActivityByName("SaleEditActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("LeaseEditActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("BuyEditActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RentEditActivity");
					}
					if (ia != null) {
						ia.refresh("repeat", msg.obj);
					}
					break;

				case Task.TASK_GET_SEARCH_SECTION:
					ia = (IMyfun7Activity) getActivityByName("BuyRegActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RentRegActivity");
					}
					if (ia != null) {
						ia.refresh("section", msg.obj);
					}
					break;

				case Task.TASK_GET_SEARCH_BUILDLIST:
					ia = (IMyfun7Activity) getActivityByName("SelectBuildActivity");
					if (ia != null) {
						ia.refresh("searchBuildList", msg.obj);
					}
					break;

				case Task.TASK_GET_MOBILE_KEY:	//获得验证码
					// The first of six registration screens that is found receives the
					// verification-code result with no key.
					ia = (IMyfun7Activity) getActivityByName("RegSaleActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegLeaseActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegJointLeaseActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegBuyActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegRentActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegShopActivity");
					}
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				// Uses the same six screens as TASK_GET_MOBILE_KEY; obj here is the fixed "-6" set
				// in doTask.
				case 51:
					ia = (IMyfun7Activity) getActivityByName("RegSaleActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegLeaseActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegJointLeaseActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegBuyActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegRentActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RegShopActivity");
					}
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case Task.TASK_EDIT_SALE:	//正股信息编辑
					ia = (IMyfun7Activity) getActivityByName("SaleEditActivity");
					if (ia != null) {
						ia.refresh("edit", msg.obj);
					}
					break;

				case Task.TASK_GET_REG_LIST:	//待上传信息列表
					ia = (IMyfun7Activity) getActivityByName("RegListActivity");
					if (ia != null) {
						ia.refresh("reglist", msg.obj);
					}
					break;

				case Task.TASK_ERP_NEAR_LIST:
					ia = (IMyfun7Activity) getActivityByName("SelectErpBuildActivity");
					if (ia != null) {
						ia.refresh("nearList", msg.obj);
					}
					break;

				case Task.TASK_GET_NEW_BUILD_LIST://楼盘超市列表
					ia = (IMyfun7Activity) getActivityByName("NewBuildListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("NewBuildBaiduListActivity");
					}
					if (ia != null) {
						ia.refresh("buildList", msg.obj);
					}
					break;

				case Task.TASK_GET_NEW_BUILD_MORE://楼盘超市列表更多
					ia = (IMyfun7Activity) getActivityByName("NewBuildListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("NewBuildBaiduListActivity");
					}
					if (ia != null) {
						ia.refresh("buildMore", msg.obj);
					}
					break;

				case Task.TASK_GET_TOP_BUILD://楼盘超市推荐列表
					ia = (IMyfun7Activity) getActivityByName("NewBuildListActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("NewBuildBaiduListActivity");
					}
					if (ia != null) {
						ia.refresh("topBuild", msg.obj);
					}
					break;

				case Task.TASK_GET_NEW_BUILD_INFO://楼盘超市楼盘详细信息页面
				// Both new-building detail sources call the one-argument refresh with no key.
				case Task.TASK_LOCAL_NEW_BUILD_INFO:
					ia = (IMyfun7Activity) getActivityByName("NewBuildInfoActivity");
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case 60:	//获取授权码
					ia = (IMyfun7Activity) getActivityByName("SoftCheck");
					if (ia != null) {
						ia.refresh("getRegKey", msg.obj);
					}
					break;

				case 61:	//经纪人注册反馈
					ia = (IMyfun7Activity) getActivityByName("SoftReg");
					if (ia != null) {
						ia.refresh("agentReg", msg.obj);
					}
					break;

				case Task.TASK_GET_ADV:
					ia = (IMyfun7Activity) getActivityByName("MenuActivity");
					if (ia != null) {
						ia.refresh("adv", msg.obj);
					}
					break;

				case Task.TASK_LOCAL_BUILD_INFO:
					ia = (IMyfun7Activity) getActivityByName("BuildInfoActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("HouseMapActivity");
					}
					if (ia != null) {
						ia.refresh("buildInfo", msg.obj);
					}
					break;

				case Task.TASK_GET_CONTACT_LIST:
					ia = (IMyfun7Activity) getActivityByName("ContactActivity");
					if (ia != null) {
						ia.refresh("myContact", msg.obj);
					}
					break;

				case 71:
					ia = (IMyfun7Activity) getActivityByName("RechargeActivity");
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case 72:
					ia = (IMyfun7Activity) getActivityByName("Alix");
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case 73:
					ia = (IMyfun7Activity) getActivityByName("AccountActivity");
					if (ia != null) {
						ia.refresh("getAccount", msg.obj);
					}
					break;

				case 74:
					ia = (IMyfun7Activity) getActivityByName("AccountActivity");
					if (ia != null) {
						ia.refresh("account", msg.obj);
					}
					break;

				case Task.TASK_GET_RECORD:	//报备记录
					// AccountActivity is tried first, so when both it and RecordListActivity are
					// registered, the account screen gets the records.
					ia = (IMyfun7Activity) getActivityByName("AccountActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RecordListActivity");
					}
					if (ia != null) {
						ia.refresh("getRecord", msg.obj);
					}
					break;

				case Task.TASK_GET_RECORD_MORE:	//报备记录更多
					ia = (IMyfun7Activity) getActivityByName("RecordListActivity");
					if (ia != null) {
						ia.refresh("recordMore", msg.obj);
					}
					break;

				case Task.TASK_SEARCH_AGENT:
					ia = (IMyfun7Activity) getActivityByName("AgentSearchActivity");
					if (ia != null) {
						ia.refresh("search", msg.obj);
					}
					break;

				case Task.TASK_ADD_COMMENT:
					ia = (IMyfun7Activity) getActivityByName("CommentAddActivity");
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case Task.TASK_GET_TOP_COMMENT:
					ia = (IMyfun7Activity) getActivityByName("CommentList1Activity");
					if (ia != null) {
						ia.refresh("getComment", msg.obj);
					}
					break;

				case Task.TASK_GET_COMMENT_LIST:
					ia = (IMyfun7Activity) getActivityByName("CommentListActivity");
					if (ia != null) {
						ia.refresh("getComment", msg.obj);
					}
					break;

				case Task.TASK_GET_COMMENT_MORE:
					ia = (IMyfun7Activity) getActivityByName("CommentListActivity");
					if (ia != null) {
						ia.refresh("commentMore", msg.obj);
					}
					break;

				case Task.TASK_GET_COMMENT_DETAIL:
					ia = (IMyfun7Activity) getActivityByName("CommentActivity");
					if (ia != null) {
						ia.refresh("detail", msg.obj);
					}
					break;

				case Task.TASK_EDIT_LEASE:
					ia = (IMyfun7Activity) getActivityByName("LeaseEditActivity");
					if (ia != null) {
						ia.refresh("edit", msg.obj);
					}
					break;

				case Task.TASK_GET_USER_AMOUNT:
					ia = (IMyfun7Activity) getActivityByName("BiddingActivity");
					if (ia != null) {
						ia.refresh("userAmount", msg.obj);
					}
					break;

				case Task.TASK_GET_USER_BIDDING:
					ia = (IMyfun7Activity) getActivityByName("BiddingActivity");
					if (ia != null) {
						ia.refresh("userBidding", msg.obj);
					}
					break;

				case Task.TASK_EDIT_BUY:
					ia = (IMyfun7Activity) getActivityByName("BuyEditActivity");
					if (ia != null) {
						ia.refresh("edit", msg.obj);
					}
					break;

				case Task.TASK_EDIT_RENT:
					ia = (IMyfun7Activity) getActivityByName("RentEditActivity");
					if (ia != null) {
						ia.refresh("edit", msg.obj);
					}
					break;

				case Task.TASK_WRITE_OFF:
					ia = (IMyfun7Activity) getActivityByName("TrackListActivity");
					if (ia != null) {
						ia.refresh("writeOff", msg.obj);
					}
					break;

				case Task.TASK_GET_ERP_BUILDINFO:
					ia = (IMyfun7Activity) getActivityByName("BuildInfoActivity");
					if (ia != null) {
						ia.refresh("build", msg.obj);
					}
					break;

				case Task.TASK_GET_ERP_PHOTO:
					// Matching is by substring, so any registered class whose name contains
					// PhotoActivity, such as BuildPhotoActivity, is also a candidate; the one
					// earliest in allActivity is used.
					ia = (IMyfun7Activity) getActivityByName("PhotoActivity");
					if (ia != null) {
						ia.refresh(msg.obj);
					}
					break;

				case Task.TASK_GET_ERP_BUILD:
					ia = (IMyfun7Activity) getActivityByName("SelectErpBuildActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("SaleConditionActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("LeaseConditionActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("BuyConditionActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RentConditionActivity");
					}
					if (ia != null) {
						ia.refresh("getBuild", msg.obj);
					}
					break;

				case Task.TASK_OPERATOR_BIDDING:
					ia = (IMyfun7Activity) getActivityByName("BiddingActivity");
					if (ia != null) {
						ia.refresh("operator", msg.obj);
					}
					break;

				case Task.TASK_SEARCH_PAIWEI:
					ia = (IMyfun7Activity) getActivityByName("BiddingActivity");
					if (ia != null) {
						ia.refresh("searchPaiWei", msg.obj);
					}
					break;

				case Task.TASK_GET_BUILD:
					// The building list goes under "getBuild" to the first of four screens found,
					// ending with BiddingActivity.
					ia = (IMyfun7Activity) getActivityByName("HouseConditionExactActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("BuildConditionExactActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("SelectBuildActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("BiddingActivity");
					}
					if (ia != null) {
						ia.refresh("getBuild", msg.obj);
					}
					break;

				case Task.TASK_GET_BIDDING_LIST:
					ia = (IMyfun7Activity) getActivityByName("BuildInfoActivity");
					if (ia != null) {
						ia.refresh("getBiddingList", msg.obj);
					}
					break;

				case Task.TASK_GET_ERP_SMALLPIC:
					ia = (IMyfun7Activity) getActivityByName("SaleDetailActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("LeaseDetailActivity");
					}
					if (ia != null) {
						ia.refresh("getSmallPic", msg.obj);
					}
					break;

				case Task.TASK_WRITE_SHOW_INFO_TRACK:
					ia = (IMyfun7Activity) getActivityByName("SaleDetailActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("LeaseDetailActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("BuyDetailActivity");
					}
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("RentDetailActivity");
					}
					if (ia != null) {
						ia.refresh("showInfoTrack", msg.obj);
					}
					break;

				case Task.TASK_GET_SALE_MOBILE:
					ia = (IMyfun7Activity) getActivityByName("SaleDetailActivity");
					if (ia != null) {
						ia.refresh("getMobile", msg.obj);
					}
					break;

				case Task.TASK_GET_LEASE_MOBILE:
					ia = (IMyfun7Activity) getActivityByName("LeaseDetailActivity");
					if (ia != null) {
						ia.refresh("getMobile", msg.obj);
					}
					break;

				case Task.TASK_GET_BUY_MOBILE:
					ia = (IMyfun7Activity) getActivityByName("BuyDetailActivity");
					if (ia != null) {
						ia.refresh("getMobile", msg.obj);
					}
					break;

				case Task.TASK_GET_RENT_MOBILE:
					ia = (IMyfun7Activity) getActivityByName("RentDetailActivity");
					if (ia != null) {
						ia.refresh("getMobile", msg.obj);
					}
					break;

				case Task.TASK_GET_SEARCH_SALE_MOBILE:
					ia = (IMyfun7Activity) getActivityByName("SearchSaleDetailActivity");
					ia.refresh("getMobile", msg.obj);
					break;

				case Task.TASK_GET_SEARCH_LEASE_MOBILE:
					ia = (IMyfun7Activity) getActivityByName("SearchLeaseDetailActivity");
					if (ia == null) {
						ia = (IMyfun7Activity) getActivityByName("SearchJointDetailActivity");
					}
					if (ia != null) {
						ia.refresh("getMobile", msg.obj);
					}
					break;

				case 104:
					ia = (IMyfun7Activity) getActivityByName("SoftCheck");
					if (ia != null) {
						ia.refresh("checkMobile", msg.obj);
					}
					break;
				}
			} catch (Exception e) {
				// Exceptions from casting or from refresh are only printed, so one failed delivery
				// does not stop later messages.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Worker loop: while isrun is set, it runs the head task if there is one, then sleeps 500 ms.
	 * Tasks therefore run strictly one after another. With three tasks queued, the third starts no
	 * earlier than about 1 s after the first poll, plus the time the first two calls take.
	 */
	public void run() {
		while (isrun) {
			// The lock is held for the whole of doTask, including its network call, so any other
			// code that synchronizes on allTask waits that long. newTask does not take the lock
			// and can still append.
			synchronized (allTask) {
				if (allTask.size() > 0) {
					// The task is run while still in the list; doTask removes it at the end.
					doTask(allTask.get(0));
				}
			}
			try {
				// The sleep follows every iteration, even one that just ran a task, so it also
				// spaces out tasks that are queued back to back.
				Thread.sleep(500);

			} catch (Exception e) {
				// An interrupted sleep is printed and the loop continues; only isrun ends it.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null, so binding to this service yields no interface.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		// Set again before starting the thread, so a service created after an earlier onDestroy
		// polls again.
		isrun = true;
		// A new worker thread starts on each onCreate; the reference is not kept, so the thread
		// can be stopped only through isrun.
		Thread t = new Thread(this);
		t.start();
	}

	public void onDestroy() {
		super.onDestroy();
		// The loop stops after its current iteration; tasks still queued stay in the static
		// allTask list.
		isrun = false;
	}

	/**
	 * Shows a network error dialog over activity. Cancel empties both static lists and finishes
	 * that activity, so results of a task already running find no receiver and queued tasks never
	 * run. The positive button opens the system Wi-Fi settings screen through its intent action
	 * string and leaves the lists as they are.
	 */
	public static void AlertNetError(final Activity activity) {
		AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle(R.string.NoRouteToHostError);
		ab.setMessage(R.string.NoSignaError);
		ab.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// After this clear, every getActivityByName call returns null, even for
						// screens that are still open.
						allActivity.clear();
						allTask.clear();
						activity.finish();
					}
				});
		ab.setPositiveButton(R.string.apn_is_wrong_setnet,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(
								"android.settings.WIFI_SETTINGS"));
					}
				});
		ab.show();
	}

	/**
	 * Tears the app down: it finishes every registered screen, ignoring individual failures, calls
	 * onTerminate on the Application reached through menuActivity, and finishes menuActivity. It
	 * then asks the system to stop this service and ends the process. allActivity and allTask are
	 * not cleared here; ending the process discards them.
	 */
	public static void exitApp(Context con){
		for (Activity ac : allActivity) {
			try{
			// A failure to finish one screen is swallowed so the loop still reaches the others.
			ac.finish();}
			catch(Exception e){}
		}
		try{
			// When menuActivity is null, the resulting exception is printed and the service is
			// still stopped below.
			Myfun7App app=(Myfun7App)menuActivity.getApplication();
			// onTerminate is called directly here rather than by the system.
			app.onTerminate();
			menuActivity.finish();}
		catch(Exception e){
			e.printStackTrace();
		}
		// The service is addressed by its class.
		Intent it = new Intent(con, Myfun7Service.class);
		// stopService only requests the stop; System.exit on the next line ends the process,
		// worker thread included, whether or not onDestroy has run.
		con.stopService(it);
		System.exit(0);
	}
}
