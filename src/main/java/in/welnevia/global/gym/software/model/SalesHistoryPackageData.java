/*
 * Carries a sales summary as JSON through Gson: a total amount string plus a list of per-package
 * rows. The nested SalesHistoryPackage describes one row, and each @SerializedName fixes the key
 * Gson reads and writes.
 */
package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesHistoryPackageData {

    /**
     * The total is stored as sent and is not computed from the list's package amounts.
     */
    @SerializedName("total_sales_amount")
    private String totalSalesAmount;
    /**
     * If "total_sales_list" is missing from the JSON, Gson leaves this null rather than an empty
     * list, so callers iterating it must check for null.
     */
    @SerializedName("total_sales_list")
    private List<SalesHistoryPackage> totalSalesList;

    public SalesHistoryPackageData(String totalSalesAmount, List<SalesHistoryPackage> totalSalesList) {
        this.totalSalesAmount = totalSalesAmount;
        this.totalSalesList = totalSalesList;
    }

    public String getTotalSalesAmount() {
        return totalSalesAmount;
    }

    public void setTotalSalesAmount(String totalSalesAmount) {
        this.totalSalesAmount = totalSalesAmount;
    }

    public List<SalesHistoryPackage> getTotalSalesList() {
        return totalSalesList;
    }

    public void setTotalSalesList(List<SalesHistoryPackage> totalSalesList) {
        this.totalSalesList = totalSalesList;
    }

    /**
     * Static nested, so it can be created and parsed without an outer instance.
     */
    public static class SalesHistoryPackage {
        /**
         * The JSON key is "total_package_amount", even though the Java name drops "total".
         */
        @SerializedName("total_package_amount")
        private String packageAmount;

        /**
         * The count stays a String taken from "total_package"; callers must parse it before doing
         * arithmetic.
         */
        @SerializedName("total_package")
        private String packageCount;

        /**
         * The display name comes from the JSON key "type_name".
         */
        @SerializedName("type_name")
        private String packageName;

        public SalesHistoryPackage(String packageAmount, String packageCount, String packageName) {
            this.packageAmount = packageAmount;
            this.packageCount = packageCount;
            this.packageName = packageName;
        }

        public String getPackageAmount() {
            return packageAmount;
        }

        public void setPackageAmount(String packageAmount) {
            this.packageAmount = packageAmount;
        }

        public String getPackageCount() {
            return packageCount;
        }

        public void setPackageCount(String packageCount) {
            this.packageCount = packageCount;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
