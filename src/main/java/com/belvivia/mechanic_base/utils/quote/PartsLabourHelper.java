/*
 * Holds tab keys and numeric type codes for the parts and labour pickers, a "-" placeholder, and a
 * generator of numeric IDs for user-defined parts. A lazily created singleton is exposed through a
 * holder class, although every member apart from the constructor is static.
 */
package com.belvivia.mechanic_base.utils.quote;

import com.belvivia.mechanic_base.utils.X3StringUtils;

public class PartsLabourHelper {


    private static class SingleInstance {
        private static final PartsLabourHelper instance = new PartsLabourHelper();
    }

    //获取单例
    public static PartsLabourHelper getInstance() {
        return PartsLabourHelper.SingleInstance.instance;
    }

    //构造方法私有
    private PartsLabourHelper() {

    }

    public static String Guess_You_Like_Tab = "Guess_You_Like_Tab";
    public static String Recent_Add_Tab = "Recent_Add_Tab";
    public static String All_Parts_Tab = "All_Parts_Tab";

    public static int Guess_You_Like_TYPE = 1;
    public static int Recent_Add_TYPE = 2;
    public static int All_Parts_TYPE = 3;

    public static String kvDefaultHolder = "-";


    /**
     * Appends the value from generateSixDigitRandomNumber to the current millisecond time and
     * parses the combined digits; for example, time 1000 and 123456 give 1000123456. If parsing
     * throws, the plain millisecond time is returned.
     */
    public static long getDiyPartUniqueId(){
        long Unique = System.currentTimeMillis();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis()+"");
            sb.append(""+ X3StringUtils.generateSixDigitRandomNumber());
            Unique = Long.parseLong(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Unique;

    }

    public static String Labour_Recent_Add_Tab = "Labour_Recent_Add_Tab";
    public static String Labour_All_Tab = "Labour_All_Tab";


    /**
     * Labour codes are a separate set; the values 1 and 2 are also used by the parts codes above.
     */
    public static int Labour_All_TYPE = 1;
    public static int Labour_Recent_Add_TYPE = 2;


}
