/*
 * Shows a list of recommendation beans as rows that display each bean's name, and reports the bean
 * of a tapped row to a registered listener. Binding stores the row position as the item view's
 * tag. The click listener, set once per holder, reads that tag back, parses it to an index and
 * looks the bean up in the current list.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;

import java.util.ArrayList;
import java.util.List;

public class X3RecommendForYouAdapter extends RecyclerView.Adapter<X3RecommendForYouAdapter.RecommendViewHolder>{
    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 before setData is called; setData replaces this
     * reference with the caller's list.
     */
    private List<TestRecommendBean> mList;

    public X3RecommendForYouAdapter(Context context){
        this.mContext=context;
        mList=new ArrayList<TestRecommendBean>();
    }

    public void setData(List<TestRecommendBean> list){
        mList=list;
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_recommend_foryou, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        // The click handler in RecommendViewHolder parses this tag back into an index, so it is
        // set on every bind; a recycled holder would otherwise keep the tag of its previous
        // position.
        holder.itemView.setTag(position);
        holder.tv_name.setText(mList.get(position).name);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout rl_content;
        private TextView tv_name;
        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            rl_content=itemView.findViewById(R.id.rl_content);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ionItemClick !=null){
                        String pos = v.getTag().toString();
                        System.out.println("位置"+pos);
                        // The tag is turned back into an index and looked up when the tap happens;
                        // for example, tag 3 becomes the string "3", which gives mList.get(3).
                        ionItemClick.onItemClick(mList.get(Integer.parseInt(pos)));
                    }
                }
            });
        }
    }
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    IonItemClick ionItemClick;
    public interface IonItemClick{
        void onItemClick(TestRecommendBean data);
    }
    public void setOnItemClick(IonItemClick ionItemClick){
        this.ionItemClick=ionItemClick;
    }

}
