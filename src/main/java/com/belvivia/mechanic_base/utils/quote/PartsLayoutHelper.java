/*
 * Supplies freshly inflated views for parts quote rows and their input fields, plus string keys
 * for field types and for saving generated views. Each getter inflates its layout with the
 * application context and no parent, so the caller must add the returned view to a layout itself.
 * The part-type getter picks between two layouts according to language. The class is a
 * holder-based singleton, while its keys and type names are static.
 */
package com.belvivia.mechanic_base.utils.quote;

import android.view.View;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.LanguageUtiles;

public class PartsLayoutHelper {

    public static String GenViewSaveKey = "GenViewSaveKey";

    /**
     * Appends the position to the key; position 3 gives "GenViewSaveKey_3".
     */
    public static String getGenViewSaveKey(int pos){
        return GenViewSaveKey+"_"+pos;
    }

    public interface PartSubConfigCategory{
        String PART_TYPE  = "type";

    }

    public static class PartViewType{
        public static String TEXT_TYPE = "text";
        public static String NUMBER_TYPE = "number";
        public static String INTEGER_TYPE = "integer";
        public static String RADIO_TYPE = "radio";
        public static String PULL_DOWN_TYPE = "pulldown";
    }


    private static class SingleInstance {
        private static final PartsLayoutHelper instance = new PartsLayoutHelper();
    }

    //获取单例
    public static PartsLayoutHelper getInstance() {
        return PartsLayoutHelper.SingleInstance.instance;
    }

    //构造方法私有
    private PartsLayoutHelper() {

    }



    public View getPartsListSubItemView() {
        // Because it is inflated with the application context, the view uses the application's
        // theme rather than an activity's, and with a null root it only gets layout params once it
        // is added to a parent.
        View mView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_quote_part_sub_inner, null);
        return mView;
    }

    public View getPartTxtInputView() {
        View mView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_part_txt_input, null);

        return mView;
    }

    public View getPartNumInputView() {
        // Inflates the same layout as getPartTxtInputView, so any number-specific setup is up to
        // the caller.
        View mView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_part_txt_input, null);
        return mView;
    }

    public View getPartIntInputView() {
        View mView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_part_int_input, null);

        return mView;
    }

    public View getPartTypeView() {
        View mView = null;

        // When LanguageUtiles.isZhRCN or isUk returns true, x3_item_select_part_type is used;
        // every other language gets the _comp layout.
        if(LanguageUtiles.isZhRCN() || LanguageUtiles.isUk()){
            mView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_select_part_type, null);
        }else{
            mView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_select_part_type_comp, null);
        }

        return mView;
    }

    public View getPullDownView() {
        View mView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_part_pull_down, null);

        return mView;
    }


}
