package myfun7.android.util;

import org.json.JSONObject;

public class JsonHelper {
    private JSONObject jsonObject;

    public JsonHelper(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getString(String name) {
        // Returned when the key is missing or the lookup throws.
        String rtnStr = "";
        try {
            rtnStr = this.jsonObject.getString(name);
			rtnStr = rtnStr.replaceAll("&#39;", "\"");//将&#39;替换为双引号
			// Java "\\\\" is the regex replacement "\\", which inserts one backslash. For example,
			// "&#8216;" becomes "\;".
			rtnStr = rtnStr.replaceAll("&#8216", "\\\\");//将&#8216替换为反斜杠
        } catch (Exception e) {
        }

        return rtnStr;
    }
}
