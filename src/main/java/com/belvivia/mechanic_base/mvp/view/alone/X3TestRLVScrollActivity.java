/*
 * Builds a long vertical RecyclerView of SystemPointBean rows for scrolling checks. All rows come
 * from just three bean instances, one typed "system" and two typed "point", added in that order
 * again and again. The list therefore holds 204 entries but only three distinct objects. After the
 * adapter is attached, change animations are turned off, the list is marked fixed-size and the
 * off-screen view cache is raised to 50. All of this happens once in onCreate, and no state is
 * kept in fields.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.mvp.view.alone.test.SystemPointAdapter;
import com.belvivia.mechanic_base.mvp.view.alone.test.SystemPointBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields; the list and the adapter exist only as locals of onCreate.
 */
public class X3TestRLVScrollActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x3_activity_rlv_test);
        // Looked up in x3_activity_rlv_test, so that layout must hold a RecyclerView with this id.
        RecyclerView rlv_point = findViewById(R.id.rlv_point);
        // Filled in place before the adapter is created, so the adapter is built with every entry
        // already present.
        List<SystemPointBean> data = new ArrayList<>();
        // Only type is set on each bean; every other field keeps whatever default SystemPointBean
        // gives it.
        SystemPointBean pointBean1 = new SystemPointBean();
        pointBean1.type = "system";
        data.add(pointBean1);
        // pointBean2 and pointBean3 carry the same type value, so the second and third rows of
        // each triple differ only in being separate objects.
        SystemPointBean pointBean2 = new SystemPointBean();
        pointBean2.type = "point";
        data.add(pointBean2);
        SystemPointBean pointBean3 = new SystemPointBean();
        pointBean3.type = "point";
        data.add(pointBean3);
        // From here the three beans are re-added as 67 more triples. Positions 0, 3, 6 and so on
        // refer to pointBean1, and each position n with n % 3 == 1 refers to pointBean2. Because
        // the same objects are reused, setting a field on one bean changes every row that shares
        // it.
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        data.add(pointBean3);
        data.add(pointBean1);
        data.add(pointBean2);
        // This last add puts pointBean3 at index 203, the 204th entry, so the list ends on a full
        // triple and its size is 68 × 3.
        data.add(pointBean3);

        // Built once the list holds all 204 entries.
        SystemPointAdapter pointAdapter = new SystemPointAdapter(this, data);
        // A vertical linear layout shows one row per entry, in list order.
        rlv_point.setLayoutManager(new LinearLayoutManager(this));
        // The three calls after this depend on defaults. The cast assumes the item animator is
        // still a SimpleItemAnimator, which DefaultItemAnimator is, and it throws if the animator
        // was replaced by another type or set to null. With change animations off,
        // notifyItemChanged rebinds a row in place instead of cross-fading an old view and a new
        // one. setHasFixedSize(true) lets adapter updates skip a full relayout of the
        // RecyclerView. A cache of 50 keeps that many scrolled-off views ready to reattach without
        // rebinding.
        rlv_point.setAdapter(pointAdapter);
        // 关闭 item 变化动画
        ((SimpleItemAnimator)rlv_point.getItemAnimator()).setSupportsChangeAnimations(false);
        // 设置固定大小，避免重复measure
        rlv_point.setHasFixedSize(true);
        // 扩大离屏 item 缓存
        rlv_point.setItemViewCacheSize(50);

    }
}
