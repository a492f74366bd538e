/*
 * Holds process-wide settings: fixed service endpoints, mutable static fields for session and
 * permission state that any class can read or reassign, and lookup tables that translate on-screen
 * filter labels into request values. DD maps a label to a code string, and DD1 maps the price,
 * rent and area labels to "min-max" range strings; both are filled once by static initializers
 * when the class loads. getUrl normalizes image addresses that contain a nested absolute URL.
 */
package myfun7.android.util;

import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.HashMap;

public class Constants
{
    public static final String ERP_PUBLIC_URL = "http://mobile.homesite.example/MobileWeb/erp/android_srv.jsp";
    
    public final static String UPLOAD_URL = "http://mobile.homesite.example/MobileWeb/android/fileupload.do";
    
    public static final String SHOW_PIC = "http://mobile.homesite.example/MobileWeb/android/imageshow.do?path=";
    
    public static final String UPLOAD_ENTERPRISE_URL = "http://mobile.homesite.example/MobileWeb/android/enterprise/fileupload.do";
    public static final String UPLOAD_PERSON_URL = "http://mobile.homesite.example/MobileWeb/android/person/fileupload.do";
    
    /**
     * Empty until some code assigns it, so any read before that sees the empty string.
     */
    public static String ERP_URL = "";
    
    public final static String WEB_URL = "http://mobile.homesite.example/MobileWeb/web/android_srv.jsp";
    
    public static String RECHARGE_URL="http://online1.homesite.example/ucenterFF/ucenter.do";
    
    public static String UPGRADE = "http://upgrade.homesite.example/AndroidWeb.apk";
    public static String NEED = "http://upgrade.homesite.example/AndroidWeb.apk";
    
    public static final String ENT_URL="http://mobile.homesite.example/MobileWeb/erp/ent_srv.jsp";
   
    public static final String CHART_URL = "http://chart.homesite.example/";
    public static final String LOCATION_URL = "http://mobile.homesite.example/MobileWeb/web/location_srv.jsp";
    
    public static final String PER_URL="http://mobile.homesite.example/MobileWeb/erp/per_srv.jsp";

    public static final int PAGE=20;
    
    public static String ALIPAY_URL = "";
    
    public static boolean IS_ENT = false;
    public static int FILE_SIZE = 0;
    
    public static String locationInfo = "";//定位位置
    public static double defaultLng = 0.00;//默认经度
    public static double defaultLat = 0.00;//默认纬度
    public static double googleLng = 0.00;//返回时经度
    public static double googleLat = 0.00;//返回时纬度
    
    public static boolean changeCityFlag=false;
    
    public static boolean isWifi = false;
    
    public static String isGo = "";
    
    public static boolean OPERS = false;
    
    /**
     * Permission flags from here on are strings such as "0" and "1" (isEnterPrise uses "false"),
     * so comparisons must use equals on the text, not boolean logic.
     */
    public static String userRight="0";
    
    public static String saleViewCoop = "0";//出售是否允许查看试试合作             0,不允许 ，1允许
    public static String leaseViewCoop = "0";//出租是否允许查看试试合作             0,不允许 ，1允许
    
    public static String cityUserRight="0";
    public static String superUser="0";//是否是额外的超级用户 ，是：1，否:0
    public static String manageFlag="1";  //0:不是管理员,1:是管理
    public static String isEnterPrise = "false";
    
    public static int mac = 0;
    public static String relUserRight = "0"; //1:客户,0:其他
    public static String allowInputPhone = "1";  //是否允许录入业主联系电话(默认1，所有人都可以 0:只有管理能看)
    public static String allowCityCooperate = "1";
    public static String houseShow  = "1";  //是否显示房源
    public static String customerShow = "1"; //是否 显示求购客源
    public static String centerShow = "1";
    public static String sosoShow = "1";
    public static String versionName = "";
    public static String tuan = "0";//没有团购
    public final static String PHOTO_ADDR = "http://pic.homesite.example/";
    public final static String JOINT_PHOTO_ADDR = "http://pic1.homesite.example/";
    public final static String WEB_PHOTO_ADDR = "http://pic.homesite-cn.example/";
    public final static String WEB_PHOTO_ADDR1 = "http://pic.homesite-cn.example/thumb/";
    public final static String ADV_PHOTO = "http://adv.homesite.example/";
    public final static String SEND_URL = "http://user.homesite.example/hftAdminEnt/homesiteweb_send.jsp";
    public final static String AGENT_REG = "http://user.homesite.example/hftAdminEnt/erp/register.do";
    public final static String DEFAULT_PHOTO = "http://static.homesite.example/mobile/nopic.png";
    public final static String DEFAULT_USER_PHOTO = "http://static.homesite.example/mobile/agent.png";
    
    /**
     * One flat raw HashMap serves every group, so a label must be unique across groups, since a
     * repeated key would overwrite the earlier code. Codes repeat freely, and "1" is the first
     * bucket for price, rent and area alike, so callers must already know which field they are
     * filling.
     */
    public static HashMap DD = new HashMap();  
    static {  
    	//售价
    	DD.put("不限", "");
    	// Buckets are numbered in ascending order of value, while "不限" (no limit) maps to the
    	// empty string.
    	DD.put("30万以下", "1");
    	DD.put("30-50万", "2");
    	DD.put("50-70万", "3");
    	DD.put("70-90万", "4");
    	DD.put("90-120万", "5");
    	DD.put("120-150万", "6");
    	DD.put("150-200万", "7");
    	DD.put("200-400万", "8");
    	DD.put("400万以上", "9");
    	
    	//出租租价
    	DD.put("500元以下", "1");
    	DD.put("500-800元", "2");
    	DD.put("800-1200元", "3");
    	DD.put("1200-1800元", "4");
    	DD.put("1800-2600元", "5");
    	DD.put("2600-3200元", "6");
    	DD.put("3200-4200元", "7");
    	DD.put("4200-8000元", "8");
    	DD.put("8000元以上", "9");
    	
    	//面积
    	DD.put("60平米以下", "1");
    	DD.put("60-90平米", "2");
    	DD.put("90-120平米", "3");
    	DD.put("120-150平米", "4");
    	DD.put("150-180平米", "5");
    	DD.put("180-240平米", "6");
    	DD.put("240-320平米", "7");
    	DD.put("320-600平米", "8");
    	DD.put("600平米以上", "9");
    	
    	//求租的租金
    	DD.put("5000元以下", "1");
    	DD.put("5000-7000元", "2");
    	DD.put("7000-9000元", "3");
    	DD.put("9000-11000元", "4");
    	DD.put("11000-15000元", "5");
    	DD.put("15000-20000元", "6");
    	DD.put("20000元以上", "7");
    	
    	//房型
    	DD.put("1室", "1");
    	DD.put("2室", "2");
    	DD.put("3室", "3");
    	DD.put("4室", "4");
    	DD.put("5室", "5");
    	DD.put("6室", "6");
    	DD.put("7室", "7");
    	// The "及以上" (and above) labels reuse the code of their starting count, so "4室" and "4室及以上"
    	// both give "4".
    	DD.put("4室及以上", "4");
    	DD.put("5室及以上", "5");
    	DD.put("8室及以上", "8");
    	
    	//房产类型
    	DD.put("住宅", "HOUSING");
    	DD.put("商铺", "TRADE");
    	DD.put("平房", "BUNGALOW");
    	DD.put("别墅", "VILLA");
    	DD.put("写字楼", "OFFICE");
    	// The full and the short office label both yield OFFICE.
    	DD.put("写字", "OFFICE");
    	DD.put("厂房", "MANUFACT");
    	DD.put("仓库", "STORE");
    	DD.put("车库", "GARAGE");
    	
    	//买家性别
    	DD.put("先生", "1");
    	DD.put("女士", "0");
    	
    	//装修情况
    	DD.put("毛坯", "NOFITMENT");
    	DD.put("普通", "COMMON");
    	DD.put("中档", "MIDDLE");
    	DD.put("高档", "QUALITY");
    	DD.put("精装", "PERFECT");
    	DD.put("豪装", "DELUXE");
    
    	//楼层情况
    	DD.put("多层", "MUILT");
    	DD.put("电梯", "ELEVATOR");
    
    	//别墅情况
    	DD.put("独院", "ALONE");
    	DD.put("独栋别墅", "ALONEVILLA");
    	DD.put("连体别墅", "TOGTHERVILLA");
    	DD.put("双拼别墅", "DOUBLEVILLA");
    	DD.put("叠拼别墅", "OVERVILLA");
    	DD.put("底楼花园", "GROUND");
    	DD.put("顶楼花园", "TOP");
    	DD.put("商住两用", "BIZRESIDENCE");
    	DD.put("纯写字楼", "OFFICEBUILD");
    	DD.put("写住两用", "OFCRESIDENCE");
    	
    	//均价单位
    	DD.put("元/平米*月", "PERCENTIARE");
    	DD.put("元/月", "PERMONTH");
    	DD.put("元/天", "PERDAY");
    	
    	//来源   
    	DD.put("电话", "PHONE");
    	DD.put("面谈", "TALK");
    	DD.put("其他", "OTHER");
    	
    	//是否临街
    	DD.put("不临街", "0");
    	DD.put("临街", "1");
    	
    	//性别限制
    	DD.put("男女不限", "0");
    	DD.put("限男生", "1");
    	DD.put("限女生", "2");
    	DD.put("限夫妻", "3");
    	
    	//商铺类型
    	DD.put("购物中心/综合体", "1");
    	DD.put("宾馆酒店商铺", "2");
    	DD.put("景区商铺", "3");
    	DD.put("校区商铺", "4");
    	DD.put("商业街商铺", "5");
    	DD.put("社区/工业区商铺", "6");
    	DD.put("写字楼配套", "7");
    	DD.put("临街门面", "8");
    	DD.put("住宅底商", "9");
    	DD.put("摊位/其他", "10");
    	
    	DD.put("抢盘", "PUBLIC");
    	DD.put("私盘", "PRIVATE");
    	DD.put("公盘", "SHARE");
    	
    	//是否合作
    	DD.put("不合作", "0");
    	DD.put("要合作", "1");
    	DD.put("仅好友圈合作", "2");
    	
    }  
    
    /**
     * Uses the same labels as the price, rent and area groups of DD, but its values are "min-max"
     * bounds in each label's unit: a "以下" label starts at 0 and an "以上" label gets a large fixed
     * maximum, so "400万以上" becomes "400-99999".
     */
    public static HashMap DD1 = new HashMap();  
    static {  
    	//价格
    	DD1.put("不限", "");
    	DD1.put("30万以下", "0-30");
    	DD1.put("30-50万", "30-50");
    	DD1.put("50-70万", "50-70");
    	DD1.put("70-90万", "70-90");
    	DD1.put("90-120万", "90-120");
    	DD1.put("120-150万", "120-150");
    	DD1.put("150-200万", "150-200");
    	DD1.put("200-400万", "200-400");
    	DD1.put("400万以上", "400-99999");
    	
    	
    	//出租租价
    	DD1.put("500元以下", "0-500");
    	DD1.put("500-800元", "500-800");
    	DD1.put("800-1200元", "800-1200");
    	DD1.put("1200-1800元", "1200-1800");
    	DD1.put("1800-2600元", "1800-2600");
    	DD1.put("2600-3200元", "2600-3200");
    	DD1.put("3200-4200元", "3200-4200");
    	DD1.put("4200-8000元", "4200-8000");
    	DD1.put("8000元以上", "8000-999999");
    	    	
    	//面积
    	DD1.put("60平米以下", "0-60");
    	DD1.put("60-90平米", "60-90");
    	DD1.put("90-120平米", "90-120");
    	DD1.put("120-150平米", "120-150");
    	DD1.put("150-180平米", "150-180");
    	DD1.put("180-240平米", "180-240");
    	DD1.put("240-320平米", "240-320");
    	DD1.put("320-600平米", "320-600");
    	DD1.put("600平米以上", "600-99999");
    }
    
    
    /**
     * Held statically so any screen can read it; it stays null until some code assigns a token, so
     * readers must check for null.
     */
    public static Oauth2AccessToken accessToken = null;
    
    public static final String TAG = "sinasdk";
    
    public static final String webName = "腾讯";
    
    public static String getUrl(String imageUrl)
    {
        if (imageUrl != null && !imageUrl.equals(""))
        {
            imageUrl = imageUrl.trim();
            if (imageUrl.split("http://").length < 3)
                return imageUrl;
            else
                return "http://" + imageUrl.split("http://")[2];
        }
        else
        {
            return "";
        }
    }
    
}
