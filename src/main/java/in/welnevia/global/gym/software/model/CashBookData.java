/*
 * Holds a cash book listing read from JSON through Gson: an overall closing balance plus one
 * CashbookItem per entry. Both levels map the same closing_balance key, once to the list total and
 * once to each item's own balance, so the value you get depends on which level you read. Amounts,
 * dates and ids are all strings and no arithmetic happens here. Both classes are plain mutable
 * holders with a getter and setter per field.
 */
package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashBookData {

  @SerializedName("closing_balance")
  private String totalClosingBalance;
  /**
   * Unannotated, so it binds to a JSON key named members under Gson's default naming.
   */
  private List<CashbookItem> members;

  public CashBookData(String totalClosingBalance, List<CashbookItem> members) {
    this.totalClosingBalance = totalClosingBalance;
    this.members = members;
  }

  public String getTotalClosingBalance() {
    return totalClosingBalance;
  }

  public void setTotalClosingBalance(String totalClosingBalance) {
    this.totalClosingBalance = totalClosingBalance;
  }

  public List<CashbookItem> getMembers() {
    return members;
  }

  /**
   * Stores the given list reference itself, so the caller's later changes show through getMembers.
   */
  public void setMembers(List<CashbookItem> members) {
    this.members = members;
  }

  public static class CashbookItem {
    private String date;
    private String name;
    private String type;
    private String id;
    @SerializedName("debit_amount")
    private String debitAmount;
    @SerializedName("credit_amount")
    private String creditAmount;
    @SerializedName("closing_balance")
    private String closingBalance;
    /**
     * The staff key lands in staffName and paid_by in paidBy, while date, name, type and id use
     * their own names as keys.
     */
    @SerializedName("staff")
    private String staffName;
    @SerializedName("paid_by")
    private String paidBy;
    @SerializedName("regs_no")
    private String regsNo;
    @SerializedName("payment_id")
    private String paymentId;

    /**
     * The lowercase parameters staffname, paidby and regsno fill staffName, paidBy and regsNo;
     * arguments must follow this order, with paymentId last.
     */
    public CashbookItem(String date, String name, String type, String id, String debitAmount, String creditAmount,
        String closingBalance, String staffname, String paidby, String regsno, String paymentId) {
      this.date = date;
      this.name = name;
      this.type = type;
      this.id = id;
      this.debitAmount = debitAmount;
      this.creditAmount = creditAmount;
      this.closingBalance = closingBalance;
      this.staffName = staffname;
      this.paidBy = paidby;
      this.regsNo = regsno;
      this.paymentId = paymentId;
    }


    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getDate() {
      return date;
    }

    public void setDate(String date) {
      this.date = date;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getDebitAmount() {
      return debitAmount;
    }

    public void setDebitAmount(String debitAmount) {
      this.debitAmount = debitAmount;
    }

    public String getCreditAmount() {
      return creditAmount;
    }

    public void setCreditAmount(String creditAmount) {
      this.creditAmount = creditAmount;
    }

    public String getClosingBalance() {
      return closingBalance;
    }

    public void setClosingBalance(String closingBalance) {
      this.closingBalance = closingBalance;
    }

    public String getStaffName() {
      return staffName;
    }

    public void setStaffName(String staffName) {
      this.staffName = staffName;
    }

    public String getPaidBy() {
      return paidBy;
    }

    public void setPaidBy(String paidBy) {
      this.paidBy = paidBy;
    }

    public String getRegsNo() {
      return regsNo;
    }

    public void setRegsNo(String regsNo) {
      this.regsNo = regsNo;
    }

    public String getPaymentId() {
      return paymentId;
    }

    public void setPaymentId(String paymentId) {
      this.paymentId = paymentId;
    }
  }
}
