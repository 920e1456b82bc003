/*
 * The outer class has no members; it only groups RepairCostBean.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;

public class DetectionRepairCostBean {
    /**
     * A service name with a price range in doubles; the prices have setters and the name does not.
     * serialVersionUID is fixed, so serialized copies stay readable after recompiling.
     */
    public static class RepairCostBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String serviceBaseName;
        private double minPrice;
        private double maxPrice;

        public String getServiceBaseName() {
            return serviceBaseName;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }

        public double getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(double maxPrice) {
            this.maxPrice = maxPrice;
        }
    }
}
