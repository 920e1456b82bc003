/*
 * Holds a fixed set of string keys, all declared as constants of one nested interface, and each
 * key's value is exactly the text of its own name.
 */
package com.belvivia.mechanic_base.utils.create;

public class X3AiCreateCarVoiceInfoHelper {
    /**
     * Interface fields are implicitly public, static and final, so callers read them as
     * Type.field_car_num without an instance.
     */
    public interface Type {
        /**
         * Every entry keeps its value identical to its identifier; a new key should follow the
         * same rule.
         */
        String field_car_num="field_car_num";
        String field_car_vin="field_car_vin";
        String field_car_brand_name="field_car_brand_name";
        String field_car_style="field_car_style";
        String field_energy="field_energy";
        String field_release_date="field_release_date";
        String field_road_haul="field_road_haul";
        String field_car_owner_last_name="field_car_owner_last_name";
        String field_car_owner_name="field_car_owner_name";
        String field_car_owner_mobile="field_car_owner_mobile";
        String field_arrival_method="field_arrival_method";
        String field_arrival_person="field_arrival_person";
        String field_insurance="field_insurance";
        String field_insurance_date="field_insurance_date";
        String field_old_parts="field_old_parts";
        String field_car_washing="field_car_washing";
        String field_charging="field_charging";
        String field_demand="field_demand";
    }
}
