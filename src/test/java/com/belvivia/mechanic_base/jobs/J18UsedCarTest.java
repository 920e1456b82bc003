package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3CreateUsedCarServiceActivity;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3UsedCarEntryInformationDetailActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.widget.X3UsedCarStockInfoDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J18: the host opens the used-car entry; a plate typed there loads the car into the entry form. */
public class J18UsedCarTest extends OnExampleHost {

    @Before
    public void logIn() throws Exception {
        SpHelper.removeKV("token"); // a token of an earlier test's stand-in is no longer valid
        assertTrue(host.login());
    }

    private Activity typeAndCreate(String plate) throws Exception {
        Device.onMain(() -> ARouter.getInstance().build("/base/X3CreateUsedCarServiceActivity").navigation());
        Activity create = host.device.settle();
        assertTrue(create instanceof X3CreateUsedCarServiceActivity);
        EditText field = create.findViewById(R.id.et_car_num);
        Device.onMain(() -> field.setText(plate));
        host.device.click(create.findViewById(R.id.btn_creat));
        assertTrue(JobSteps.until(host, () -> host.device.top() != create));
        return host.device.top();
    }

    @Test
    public void aPlateOfAKnownCarOpensTheEntryFormWithItsDetails() throws Exception {
        JobSteps.api(host, "POST", "aiReceiveBase/saveReceiveBase",
                "{\"carNum\":\"J18CAR\",\"carVin\":\"WF0XXXGCDX1234567\",\"carBrandId\":1,\"carStyleId\":11}");

        Activity entry = typeAndCreate("J18CAR");

        assertTrue(entry instanceof X3UsedCarEntryInformationDetailActivity);
        assertEquals("J18CAR", entry.getIntent().getStringExtra("vinResult"));
        TextView brandStyle = entry.findViewById(R.id.tv_brand_style);
        assertTrue(brandStyle.getText().toString(), brandStyle.getText().toString().startsWith("Ford/"));
    }

    @Test
    public void aPlateOfAUsedCarInStockShowsItInsteadOfANewEntry() throws Exception {
        // as the entry form saves a used car (usedCar/saveOrUpdateUsedCar)
        JobSteps.api(host, "POST", "usedCar/saveOrUpdateUsedCar", "{\"vin\":\"WF0XXXGCDX7654321\",\"carNum\":\"J18STOCK\","
                + "\"carBrandName\":\"Ford\",\"carStyleName\":\"Focus\",\"dashboardMileage\":42000}");

        Device.onMain(() -> ARouter.getInstance().build("/base/X3CreateUsedCarServiceActivity").navigation());
        Activity create = host.device.settle();
        EditText field = create.findViewById(R.id.et_car_num);
        Device.onMain(() -> field.setText("J18STOCK"));
        host.device.click(create.findViewById(R.id.btn_creat));

        assertTrue(JobSteps.until(host, () -> ShadowDialog.getLatestDialog() instanceof X3UsedCarStockInfoDialog));
        assertTrue(host.device.top() == create);
        Dialog stock = ShadowDialog.getLatestDialog();
        assertEquals("WF0XXXGCDX7654321", ((TextView) stock.findViewById(R.id.tv_vin)).getText().toString());
        assertEquals("42000", ((TextView) stock.findViewById(R.id.tv_stock_mile)).getText().toString());
    }
}
