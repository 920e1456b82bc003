/*
 * Shows a list of coded answer strings as tappable chips and keeps a shared selection list that
 * taps edit in place. Each chip gets an icon picked from the entry's first character and a title
 * taken from its third character on. Entries starting with "S" are exclusive: picking one clears
 * every other selection, and picking any other entry drops a selected "S" entry. changeSelectCar
 * supplies both lists, and after each tap the listener, if set, receives the same selectedList
 * instance.
 */
package com.belvivia.mechanic_base.adapter.groundpush;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class X3FirstCarAdapter extends RecyclerView.Adapter<X3FirstCarAdapter.X3FirstCarHolder> {
    private Context mContext;
    /**
     * Each entry's first character is its type code and the text from index 2 onward is the shown
     * title, so entries need at least two characters; e.g. "A1Dent" gives icon code "A" and title
     * "Dent".
     */
    private List<String> allAnswerList;
    /**
     * Compared to allAnswerList entries by whole-string equality; the click handler adds to and
     * removes from this very list.
     */
    private List<String> selectedList;
    IOnSelectFirstCar iOnSelectFirstCar;
    public X3FirstCarAdapter(Context context) {
        this.mContext = context;
        allAnswerList = new ArrayList<>();
        selectedList = new ArrayList<>();
    }
    /**
     * Stores both references as given, without copying, so later taps also change the caller's
     * selectList; the whole list is then redrawn.
     */
    public void changeSelectCar(List<String> selectList, List<String> allList){
        this.selectedList = selectList;
        this.allAnswerList = allList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public X3FirstCarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new X3FirstCarHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.x3_first_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull X3FirstCarHolder holder, int position) {
        holder.rv_title.setText(allAnswerList.get(position).substring(2));
        initIcon(allAnswerList.get(position).substring(0, 1), holder.iv_icon);

        // A row counts as selected only when its full string appears in selectedList, found by a
        // linear scan.
        boolean isSelect = false;
        String proposeName = allAnswerList.get(position);
        if(!X3StringUtils.isEmpty(proposeName) && !X3StringUtils.isListEmpty(selectedList)){
            for(String item : selectedList){
                // This is a whole-string match, the same as the click handler uses.
                if(!X3StringUtils.isEmpty(item) && proposeName.equals(item)){
                    isSelect = true;
                    break;
                }
            }
        }
        if(!X3StringUtils.isEmpty(proposeName) && isSelect){
            // "S" entries get one highlight set and all others another; each background is the
            // 8-digit #AARRGGBB form of the stroke colour with a low alpha byte, so it shows as a
            // faint tint.
            if(allAnswerList.get(position).startsWith("S")){
                holder.rv_title.setBackgroundColor(Color.parseColor("#0F13BE85"));
                holder.rv_title.setStrokeColor(Color.parseColor("#13BE85"));
                holder.rv_title.setTextColor(Color.parseColor("#13BE85"));
            }else{
                holder.rv_title.setBackgroundColor(Color.parseColor("#05f64444"));
                holder.rv_title.setStrokeColor(Color.parseColor("#f64444"));
                holder.rv_title.setTextColor(Color.parseColor("#f64444"));
            }
        }else{
            // Unselected rows are reset explicitly because a recycled holder may still carry an
            // earlier highlight.
            holder.rv_title.setBackgroundColor(Color.WHITE);
            holder.rv_title.setStrokeColor(Color.parseColor("#f0f0f5"));
            holder.rv_title.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Maps the type code case-insensitively to an icon; any other code sets nothing, so the
     * ImageView keeps whatever it showed before.
     */
    private void initIcon(String tmpType, ImageView iv_icon) {
        if("A".equalsIgnoreCase(tmpType)){
            iv_icon.setImageResource(R.mipmap.x3_fisrt_out_scratch);
        }else if("B".equalsIgnoreCase(tmpType)){
            iv_icon.setImageResource(R.mipmap.x3_fisrt_out_sunken);
        }else if("C".equalsIgnoreCase(tmpType)){
            iv_icon.setImageResource(R.mipmap.x3_fisrt_out_crack);
        }else if("D".equalsIgnoreCase(tmpType)){
            iv_icon.setImageResource(R.mipmap.x3_fisrt_out_wrinkle);
        }else if("E".equalsIgnoreCase(tmpType)){
            iv_icon.setImageResource(R.mipmap.x3_fisrt_out_hole);
        }else if("F".equalsIgnoreCase(tmpType)){
            iv_icon.setImageResource(R.mipmap.x3_first_out_dirty);
        }else if("S".equalsIgnoreCase(tmpType)){
            iv_icon.setImageResource(R.mipmap.x3_first_alone_car_normal);
        }
    }

    @Override
    public int getItemCount() {
        return allAnswerList.size();
    }

    class X3FirstCarHolder extends RecyclerView.ViewHolder {
        RoundTextView rv_title;
        ImageView iv_icon;
        public X3FirstCarHolder(@NonNull View itemView) {
            super(itemView);
            rv_title = itemView.findViewById(R.id.rv_title);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            rv_title.setOnClickListener(v -> {
                // A holder that is being removed or not yet bound reports NO_POSITION; the tap is
                // ignored then, so allAnswerList is never indexed with -1.
                if(getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION){
                    return;
                }
                String content = allAnswerList.get(getAbsoluteAdapterPosition());
                // A second tap on a selected entry deselects it, and only that row changes.
                if(selectedList.contains(content)){
                    selectedList.remove(content);
                    notifyItemChanged(getAbsoluteAdapterPosition());
                }else{
                    if(!content.startsWith("S")){
                        selectedList.add(content);

                        // an "S" entry cannot stay selected together with other entries
                        boolean hasNormal = false;
                        // Removes only the first "S" entry it meets and records that it did; e.g.
                        // selected ["S0z"] and a tap on "A1x" leaves ["A1x"].
                        for (Iterator iterator = selectedList.listIterator(); iterator.hasNext();) {
                            String tmp = (String) iterator.next();
                            if(tmp.startsWith("S")){
                                iterator.remove();
                                hasNormal = true;
                                break;
                            }
                        }

                        // When an "S" entry was dropped, its row also needs redrawing, so the
                        // whole list refreshes; otherwise only the tapped row does.
                        if(hasNormal){
                            notifyDataSetChanged();
                        }else{
                            notifyItemChanged(getAbsoluteAdapterPosition());
                        }
                    }else{
                        // selecting an "S" entry replaces every other selection
                        selectedList.clear();
                        // e.g. selected ["A1x","B2y"] and a tap on "S0z" leaves ["S0z"], so any
                        // row may change and all are rebound.
                        selectedList.add(content);
                        notifyDataSetChanged();
                    }
                }
                // The listener gets the live selectedList, not a copy, so any change it makes
                // alters the adapter's state.
                if(iOnSelectFirstCar != null){
                    iOnSelectFirstCar.iOnSelectCar(selectedList);
                }
            });
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public X3FirstCarAdapter setiOnSelectFirstCar(IOnSelectFirstCar iOnSelectFirstCar) {
        this.iOnSelectFirstCar = iOnSelectFirstCar;
        return this;
    }

    public List<String> getAllAnswerList() {
        return allAnswerList;
    }

    public void setAllAnswerList(List<String> allAnswerList) {
        this.allAnswerList = allAnswerList;
    }

    public List<String> getSelectedList() {
        return selectedList;
    }

    /**
     * Replaces the reference only, with no refresh; rows pick it up on their next bind.
     */
    public void setSelectedList(List<String> selectedList) {
        this.selectedList = selectedList;
    }

    public interface IOnSelectFirstCar {
        void iOnSelectCar(List<String> selectedCars);
    }
}
