package com.belvivia.mechanic_base.jobs;

import static com.belvivia.mechanic_base.jobs.J8J9J10Screens.dialog;
import static com.belvivia.mechanic_base.jobs.J8J9J10Screens.itemOf;
import static com.belvivia.mechanic_base.jobs.J8J9J10Screens.shown;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.widget.X3BottomEditeCarInfoDialog;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeStyleSelectDialog;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** J10: the car and owner detail, opened as the hub opens it. */
public class J10CarDetailTest extends OnExampleHost {
    private JsonObject order;

    private Activity openDetail() throws Exception {
        assertTrue(J8J9J10Screens.login(host));
        order = J8J9J10Screens.api(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"CA5 DET\",\"carBrandId\":1,\"carStyleId\":11,"
                + "\"carTypeId\":111,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"mobile\":\"07700900123\",\"estimateCurrentMiles\":\"30000\","
                + "\"carProductionDate\":\"2019-06-01 00:00:00\"}").getAsJsonObject();
        J8J9J10Screens.start(host, new Intent().setClassName("", X3CarDetailInfoActivity.class.getName())
                .putExtra("carId", order.get("carId").getAsLong()).putExtra("receiveBaseId", order.get("receiveBaseId").getAsLong())
                .putExtra("carflowupLimit", 5));
        return J8J9J10Screens.until(host, a -> a instanceof X3CarDetailInfoActivity && Device.texts(a).toString().contains("Ann Lee"));
    }

    private void click(android.view.View view) throws Exception {
        Thread.sleep(600);
        host.device.click(view);
    }

    @Test
    public void anEditedMileageAndModelShowOnTheDetail() throws Exception {
        Activity detail = openDetail();
        assertTrue(Device.texts(detail).toString(), Device.texts(detail).containsAll(List.of("Car CA5 DET", "Ford·Focus", "Ann Lee")));
        click(detail.findViewById(R.id.iv_car_edite));
        J8J9J10Screens.until(host, a -> dialog(X3BottomEditeCarInfoDialog.class) != null);
        Dialog form = dialog(X3BottomEditeCarInfoDialog.class);
        click(form.findViewById(R.id.ll_car_brand));
        J8J9J10Screens.until(host, a -> dialog(X3HomeBrandSelectDialog.class) != null && shown(dialog(X3HomeBrandSelectDialog.class).getWindow().getDecorView(), "Toyota") != null);
        click(itemOf(shown(dialog(X3HomeBrandSelectDialog.class).getWindow().getDecorView(), "Toyota")));
        J8J9J10Screens.until(host, a -> dialog(X3HomeStyleSelectDialog.class) != null && shown(dialog(X3HomeStyleSelectDialog.class).getWindow().getDecorView(), "Yaris") != null);
        click(itemOf(shown(dialog(X3HomeStyleSelectDialog.class).getWindow().getDecorView(), "Yaris")));
        click(form.findViewById(R.id.ll_mile));
        J8J9J10Screens.until(host, a -> dialog(X3HomeChangeMileDialog.class) != null);
        Dialog mile = dialog(X3HomeChangeMileDialog.class);
        J8J9J10Screens.type(mile.findViewById(R.id.et_total), "45000");
        click(mile.findViewById(R.id.mv_view));
        click(form.findViewById(R.id.btn_next));
        Activity after = J8J9J10Screens.until(host, a -> a instanceof X3CarDetailInfoActivity && Device.texts(a).contains("Toyota·Yaris"));
        assertTrue(Device.texts(after).toString(), Device.texts(after).toString().contains("Total 45000km"));
    }
}
