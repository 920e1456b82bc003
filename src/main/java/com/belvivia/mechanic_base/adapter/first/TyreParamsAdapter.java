/*
 * Offers three pages of tyre choices: a brand list, three wheels for width, flat ratio and
 * diameter, and four wheels for the tens and units digits of week and year. The constructor seeds
 * the selected fields from the current TyreBean. Binding a page puts those values on its wheels,
 * falls back to a default entry where needed, and writes the result back into that same bean.
 * Every wheel or brand change updates the bean and passes it to the OnTyreOpListener through
 * setResultTyre. The size lists are built by initParamList when the size holder is created, before
 * tyreSize reads them.
 */
package com.belvivia.mechanic_base.adapter.first;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3SelectedTyreOpAdapter;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.TyreBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.first.TyreParamsTypeBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.first.Vp2TouchConflictHelper;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮胎参数 adapter
 */
public class TyreParamsAdapter extends RecyclerView.Adapter implements X3SelectedTyreOpAdapter.IOnSelectOP {

    private Context mContext;
    /**
     * Page descriptors; getItemViewType reads the type string at each position, so this list must
     * hold at least as many entries as getItemCount returns.
     */
    private List<TyreParamsTypeBean> mList;
    private List<CarOpInfoBean.OpBean> brandList; // 品牌车标list
    /**
     * Source rows for the size wheels; initParamList copies their width, flat ratio and diameter
     * values into twList, frList and dList.
     */
    private List<AloneTyreBean> tyreParamList; // 轮胎型号尺寸list
    private TyreAgeParamsBean tyreParamsBean; // 轮胎年份
    private final ViewPager2 viewPager2;
    /**
     * Shared output object: every wheel and brand handler writes into this one instance in place,
     * and the same instance is handed to the listener.
     */
    private TyreBean currentTyreBean; // 当前轮胎实体
    private OnTyreOpListener listener;
    /**
     * Choices for the width, flat ratio and diameter wheels, filled by initParamList; the wheel
     * listeners index these lists by position, so each list must be the one its wheel was given.
     */
    private List<String> twList = new ArrayList<>();
    private List<String> frList = new ArrayList<>();
    private List<String> dList = new ArrayList<>();
    /**
     * Current selections, kept apart from the bean so a binding can check whether a saved value is
     * still in the list before writing it back.
     */
    private String selectedTw, selectedFr, selectedD;
    /**
     * Week and year are each split into a tens digit and a units digit, with one wheel per digit.
     */
    private String selectedWeekTen;
    private String selectedWeek;
    private String selectedYearTen;
    private String selectedYear;

    /**
     * currentTyreBean is dereferenced below, so it must not be null; its saved size and date
     * values become the initial selections.
     */
    public TyreParamsAdapter(Context mContext, List<TyreParamsTypeBean> mList, List<CarOpInfoBean.OpBean> brandList,
                             List<AloneTyreBean> tyreParamList, TyreAgeParamsBean tyreParamsBean, TyreBean currentTyreBean,
                             ViewPager2 viewPager2) {
        this.mContext = mContext;
        this.mList = mList;
        this.brandList = brandList;
        this.tyreParamList = tyreParamList;
        this.tyreParamsBean = tyreParamsBean;
        this.currentTyreBean = currentTyreBean;
        this.viewPager2 = viewPager2;

        selectedTw = currentTyreBean.tyreWidth;
        selectedFr = currentTyreBean.tyreHeight;
        // The radius passes through X3StringUtils.removeFirstLetterIfAlpha before it is matched
        // against dList, and tyreSize later writes this form back into tyreRadius.
        selectedD = X3StringUtils.removeFirstLetterIfAlpha(currentTyreBean.tyreRadius);

        selectedWeekTen = currentTyreBean.tyreWeekTen;
        selectedWeek = currentTyreBean.tyreWeek;
        selectedYearTen = currentTyreBean.tyreYearTen;
        selectedYear = currentTyreBean.tyreYear;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 brand, 1 size, 2 age; any other value falls
        // through to the brand layout below.
        if (0 == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_tyre_brand, parent, false);
            return new BrandHolder(view);
        } else if (1 == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_tyre_size, parent, false);
            // The size option lists are rebuilt each time a size holder is created, so they are
            // filled before onBindViewHolder calls tyreSize.
            initParamList(tyreParamList);
            return new SizeHolder(view);
        } else if (2 == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_tyre_age, parent, false);
            return new AgeHolder(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_tyre_brand, parent, false);
        return new BrandHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by position; only tyreBrand receives the position, and
        // it does not use it.
        if (holder instanceof BrandHolder brandHolder) {
            tyreBrand(brandHolder, position);
        } else if (holder instanceof SizeHolder sizeHolder) {
            tyreSize(sizeHolder);
        } else if (holder instanceof AgeHolder ageHolder) {
            ageTyre(ageHolder);
        }
    }

    private void tyreBrand(BrandHolder brandHolder, int position) {
        // Each bind builds a fresh layout manager and X3SelectedTyreOpAdapter for the nested list,
        // and registers this adapter as its selection callback so a tapped brand reaches
        // iOnSelectOP.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        brandHolder.rlv_brand.setLayoutManager(manager);
        X3SelectedTyreOpAdapter mAdapter = new X3SelectedTyreOpAdapter(mContext);
        brandHolder.rlv_brand.setAdapter(mAdapter);
        // 添加数据
        mAdapter.changeData(brandList);
        mAdapter.setOnSelectOP(this);
    }

    // 轮胎样式 宽 扁 径
    private void tyreSize(SizeHolder sizeHolder) {
        sizeHolder.wheel_width.setData(twList);
        // With no saved value, or one not in the list, the middle entry is picked, e.g. 7 entries
        // gives index 3.
        if (!X3StringUtils.isEmpty(selectedTw) && twList.contains(selectedTw)) {
            sizeHolder.wheel_width.setSelectedItemPosition(twList.indexOf(selectedTw));
        } else if (!twList.isEmpty()) {
            selectedTw = twList.get(twList.size() / 2);
            sizeHolder.wheel_width.setSelectedItemPosition(twList.size() / 2);
        }

        sizeHolder.wheel_fr.setData(frList);
        if (!X3StringUtils.isEmpty(selectedFr) && frList.contains(selectedFr)) {
            sizeHolder.wheel_fr.setSelectedItemPosition(frList.indexOf(selectedFr));
        } else if (!frList.isEmpty()) {
            selectedFr = frList.get(frList.size() / 2);
            sizeHolder.wheel_fr.setSelectedItemPosition(frList.size() / 2);
        }

        sizeHolder.wheel_d.setData(dList);
        if (!X3StringUtils.isEmpty(selectedD) && dList.contains(selectedD)) {
            sizeHolder.wheel_d.setSelectedItemPosition(dList.indexOf(selectedD));
        } else if (!dList.isEmpty()) {
            selectedD = dList.get(dList.size() / 2);
            sizeHolder.wheel_d.setSelectedItemPosition(dList.size() / 2);
        }

        // The resolved values, including any default just picked, are written into the bean and
        // reported at once, so the listener sees a full size before the user scrolls.
        currentTyreBean.tyreWidth = selectedTw;
        currentTyreBean.tyreHeight = selectedFr;
        currentTyreBean.tyreRadius = selectedD;
        setResultTyre();

        sizeHolder.wheel_width.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object data, int position) {
                // Reads by position from twList, relying on the wheel holding that list; the flat
                // ratio and diameter listeners follow the same pattern.
                selectedTw = twList.get(position);
                currentTyreBean.tyreWidth = selectedTw;
                setResultTyre();
            }
        });

        sizeHolder.wheel_fr.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object data, int position) {
                selectedFr = frList.get(position);
                currentTyreBean.tyreHeight = selectedFr;
                setResultTyre();
            }
        });

        sizeHolder.wheel_d.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object data, int position) {
                selectedD = dList.get(position);
                currentTyreBean.tyreRadius = selectedD;
                setResultTyre();
            }
        });
    }

    // 轮胎年份
    private void ageTyre(AgeHolder ageHolder) {
        // Without age params the age page is left unbound, and the selected fields and bean keep
        // their values.
        if (tyreParamsBean == null) return;
        List<String> weekTenList = tyreParamsBean.weekTensDigit;
        List<String> yearTenList = tyreParamsBean.yearTensDigit;

        ageHolder.wheel_weekTen.setData(weekTenList);
        // A saved tens digit not in the list is cleared to an empty string and the wheel shows
        // index 0; only this branch writes the bean and notifies. The else branch reads
        // weekTenList.get(0) without updating the bean, so weekTensDigit must have an entry.
        if (!X3StringUtils.isEmpty(selectedWeekTen)) {
            int weekTenIndex = weekTenList.indexOf(selectedWeekTen);
            if (weekTenIndex < 0) {
                weekTenIndex = 0;
                selectedWeekTen = "";
            }
            ageHolder.wheel_weekTen.setSelectedItemPosition(weekTenIndex);
            currentTyreBean.tyreWeekTen = selectedWeekTen;
            setResultTyre();
        } else {
            selectedWeekTen = weekTenList.get(0);
            ageHolder.wheel_weekTen.setSelectedItemPosition(0);
        }

        // The units list depends on the tens digit resolved above; a null or empty result falls
        // back to the first tens key's list, then to a new empty list, so weekList is never null
        // past this point.
        List<String> weekList = tyreParamsBean.weekUnitsDigit.get(selectedWeekTen);
        if (X3StringUtils.isListEmpty(weekList)) {
            weekList = tyreParamsBean.weekUnitsDigit.get(weekTenList.get(0));
            if (weekList == null) {
                weekList = new ArrayList<>();
            }
        }
        ageHolder.wheel_week.setData(weekList);
        // Same matching rule as the tens wheel, checked against the units list just resolved; e.g.
        // saved week "9" with units ["0","1","2"] is cleared and the wheel shows index 0.
        if (!X3StringUtils.isEmpty(selectedWeek)) {
            int weekTIndex = weekList.indexOf(selectedWeek);
            if (weekTIndex < 0) {
                weekTIndex = 0;
                selectedWeek = "";
            }
            ageHolder.wheel_week.setSelectedItemPosition(weekTIndex);
            currentTyreBean.tyreWeek = selectedWeek;
            setResultTyre();
        } else {
            // The default week is the first unit of the list shown on the unit wheel.
            if (!weekList.isEmpty()) {
                selectedWeek = weekList.get(0);
            }
            ageHolder.wheel_week.setSelectedItemPosition(0);
        }

        // The year wheels repeat the week pattern with yearTensDigit and yearUnitsDigit; the else
        // branch below reads yearList.get(0), so the resolved year list must have at least one
        // entry.
        ageHolder.wheel_yearTen.setData(yearTenList);
        if (!X3StringUtils.isEmpty(selectedYearTen)) {
            int yearTenIndex = yearTenList.indexOf(selectedYearTen);
            if (yearTenIndex < 0) {
                selectedYearTen = "";
                yearTenIndex = 0;
            }
            ageHolder.wheel_yearTen.setSelectedItemPosition(yearTenIndex);
            currentTyreBean.tyreYearTen = selectedYearTen;
            setResultTyre();
        } else {
            selectedYearTen = yearTenList.get(0);
            ageHolder.wheel_yearTen.setSelectedItemPosition(0);
        }

        List<String> yearList = tyreParamsBean.yearUnitsDigit.get(selectedYearTen);
        if (X3StringUtils.isListEmpty(yearList)) {
            yearList = tyreParamsBean.yearUnitsDigit.get(yearTenList.get(0));
            if (yearList == null) {
                yearList = new ArrayList<>();
            }
        }
        ageHolder.wheel_year.setData(yearList);
        if (!X3StringUtils.isEmpty(selectedYear)) {
            int yearIndex = yearList.indexOf(selectedYear);
            if (yearIndex < 0) {
                selectedYear = "";
                yearIndex = 0;
            }
            ageHolder.wheel_year.setSelectedItemPosition(yearIndex);
            currentTyreBean.tyreYear = selectedYear;
            setResultTyre();
        } else {
            selectedYear = yearList.get(0);
            ageHolder.wheel_year.setSelectedItemPosition(0);
        }

        // Changing the tens digit reloads the units wheel with that digit's list, then selectUnit
        // keeps the current unit if the new list holds it, otherwise moves to the first entry.
        ageHolder.wheel_weekTen.setOnItemSelectedListener((wheelView, data, position) -> {
            selectedWeekTen = weekTenList.get(position);
            List<String> newWeekList = tyreParamsBean.weekUnitsDigit.get(selectedWeekTen);
            ageHolder.wheel_week.setData(newWeekList);
            // When the tens digit is 5, a week unit above 3 is first lowered to "3"; e.g. week "7"
            // becomes "3", and selectUnit then keeps "3" only if the new list contains it. A
            // non-numeric week counts as 0 and is left as it is.
            if (X3StringUtils.isInteger(selectedWeekTen)) {
                int tempselectedWeekTen = Integer.parseInt(selectedWeekTen);
                if (tempselectedWeekTen == 5) {
                    int tmpselectedWeek = 0;
                    if (X3StringUtils.isInteger(selectedWeek)) {
                        tmpselectedWeek = Integer.parseInt(selectedWeek);
                    }

                    if (tmpselectedWeek > 3) {
                        selectedWeek = "3";
                    }
                    currentTyreBean.tyreWeek = selectedWeek;
                }
            }
            selectedWeek = selectUnit(ageHolder.wheel_week, newWeekList, selectedWeek);
            currentTyreBean.tyreWeek = selectedWeek;
            currentTyreBean.tyreWeekTen = selectedWeekTen;
            setResultTyre();
        });

        ageHolder.wheel_week.setOnItemSelectedListener((wheelView, data, position) -> {
            // Takes the entry shown on the unit wheel, so a tens key without its own list still
            // yields the week on screen.
            try {
                selectedWeek = (String) data;
            } catch (Exception e) {
                // A failed cast leaves selectedWeek unchanged, and that previous value is still
                // written to the bean and reported.
                e.printStackTrace();
            }
            currentTyreBean.tyreWeek = selectedWeek;
            setResultTyre();
        });

        ageHolder.wheel_yearTen.setOnItemSelectedListener((wheelView, data, position) -> {
            // Mirrors the week tens handler without the clamp: the year units wheel is reloaded
            // and selectUnit keeps or resets its unit.
            selectedYearTen = yearTenList.get(position);
            List<String> newYearList = tyreParamsBean.yearUnitsDigit.get(selectedYearTen);
            ageHolder.wheel_year.setData(newYearList);
            selectedYear = selectUnit(ageHolder.wheel_year, newYearList, selectedYear);
            currentTyreBean.tyreYear = selectedYear;
            currentTyreBean.tyreYearTen = selectedYearTen;
            setResultTyre();
        });

        ageHolder.wheel_year.setOnItemSelectedListener((wheelView, data, position) -> {
            // Same as the week wheel: takes the entry shown on the year unit wheel.
            try {
                selectedYear = (String) data;
            } catch (Exception e) {
                // As with the week wheel, a failed cast keeps the previous year and still reports
                // it.
                e.printStackTrace();
            }
            currentTyreBean.tyreYear = selectedYear;
            setResultTyre();
        });
    }

    /**
     * Selects the unit on a unit wheel just loaded with a tens digit's list: the same unit when
     * that list holds it, else the list's first entry ("" for no list). Returns the unit selected.
     */
    private static String selectUnit(WheelView wheel, List<String> units, String unit) {
        // When X3StringUtils.isListEmpty holds, idx is -1, which forces the reset path; e.g. units
        // ["0","1","2"] with unit "7" selects index 0 and returns "0", while unit "2" keeps index
        // 2 and returns "2".
        int idx = X3StringUtils.isListEmpty(units) ? -1 : units.indexOf(unit);
        if (idx < 0) {
            idx = 0;
            unit = X3StringUtils.isListEmpty(units) ? "" : units.get(0);
        }
        wheel.setSelectedItemPosition(idx);
        return unit;
    }

    // 组装可供选择的宽 径 扁的 集合
    private void initParamList(List<AloneTyreBean> tyreParamList) {
        // An empty source leaves the three lists as an earlier build left them; otherwise they are
        // cleared and refilled. Values are appended in source order and empty or "0" values are
        // skipped, with no de-duplication, so a width shared by several rows appears once per row.
        if (!X3StringUtils.isListEmpty(tyreParamList)) {
            twList.clear();
            frList.clear();
            dList.clear();

            for (AloneTyreBean bean : tyreParamList) {
                if (!X3StringUtils.isEmpty(bean.getTyreWidth()) && !"0".equalsIgnoreCase(bean.getTyreWidth()))
                    twList.add(bean.getTyreWidth());

                if (!X3StringUtils.isEmpty(bean.getFlatRatio()) && !"0".equalsIgnoreCase(bean.getFlatRatio()))
                    frList.add(bean.getFlatRatio());

                if (!X3StringUtils.isEmpty(bean.getDiameter()) && !"0".equalsIgnoreCase(bean.getDiameter()))
                    dList.add(bean.getDiameter());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position is used directly as an index into mList, so this throws if mList has fewer
        // entries than the fixed page count.
        TyreParamsTypeBean typeBean = mList.get(position);
        if ("Brand".equals(typeBean.type)) {
            return 0; // 品牌
        } else if ("Size".equals(typeBean.type)) {
            return 1; // 型号
        } else if ("Age".equals(typeBean.type)) {
            return 2; // 日期
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // The page count is fixed at three, whatever the size of mList.
        return 3;
    }

    class BrandHolder extends RecyclerView.ViewHolder {

        RecyclerView rlv_brand;

        public BrandHolder(@NonNull View itemView) {
            super(itemView);
            rlv_brand = itemView.findViewById(R.id.rlv_brand);
        }
    }

    class SizeHolder extends RecyclerView.ViewHolder {

        WheelView wheel_width, wheel_fr, wheel_d;

        public SizeHolder(@NonNull View itemView) {
            super(itemView);
            // The size and age layouts share the ids starting at wheel_one; here they map in order
            // to width, flat ratio and diameter.
            wheel_width = itemView.findViewById(R.id.wheel_one);
            wheel_fr = itemView.findViewById(R.id.wheel_two);
            wheel_d = itemView.findViewById(R.id.wheel_three);

            // 处理滚轮与 ViewPager2 的滑动冲突
            Vp2TouchConflictHelper.attachAll(viewPager2, wheel_width, wheel_fr, wheel_d);
        }
    }

    class AgeHolder extends RecyclerView.ViewHolder {

        WheelView wheel_weekTen, wheel_week, wheel_yearTen, wheel_year;

        public AgeHolder(@NonNull View itemView) {
            super(itemView);
            // In the age layout the ids map in order to week tens, week units, year tens and year
            // units.
            wheel_weekTen = itemView.findViewById(R.id.wheel_one);
            wheel_week = itemView.findViewById(R.id.wheel_two);
            wheel_yearTen = itemView.findViewById(R.id.wheel_three);
            wheel_year = itemView.findViewById(R.id.wheel_four);

            Vp2TouchConflictHelper.attachAll(viewPager2, wheel_weekTen, wheel_week, wheel_yearTen, wheel_year);
        }
    }

    /**
     * 品牌item 点击listener
     *
     * @param bean
     */
    @Override
    public void iOnSelectOP(CarOpInfoBean.OpBean bean) {
        // Copies the brand's label, url and value into the bean, reports the whole bean first,
        // then reports the chosen brand separately.
        currentTyreBean.brand = bean.label;
        currentTyreBean.url = bean.url;
        currentTyreBean.iconKey = bean.value;
        setResultTyre();
        if (listener != null) {
            listener.OnTyreBrandSelectListener(bean);
        }
    }

    /**
     * OnTyreOpListener receives the shared bean after every change; OnTyreBrandSelectListener is
     * called only after a brand tap.
     */
    public interface OnTyreOpListener {
        void OnTyreOpListener(TyreBean tyreBean);

        void OnTyreBrandSelectListener(CarOpInfoBean.OpBean bean);
    }

    /**
     * Notifications are dropped while no listener is set, so selections made before
     * setOnTyreOpListener are not replayed, though the bean still holds them.
     */
    private void setResultTyre() {
        if (listener != null) {
            listener.OnTyreOpListener(currentTyreBean);
        }
    }

    public void setOnTyreOpListener(OnTyreOpListener listener) {
        this.listener = listener;
    }
}
