/*
 * Holds account totals and a list of transaction entries. The constructor sets the three totals
 * but not the list, which stays null until setData runs.
 */
package cn.alrino.tggs.bean;

import java.util.List;

/**
 * 我的账户
 *
 * */
public class MyAccountModel {
	private double grandTotal;
	private double balance;
	private double todayIncom;
	private List<MyAccountModelEntity> data;
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public List<MyAccountModelEntity> getData() {
		return data;
	}
	public void setData(List<MyAccountModelEntity> data) {
		this.data = data;
	}

	public double getGrandTotal() {
		return grandTotal;
	}

	public void setGrandTotal(double grandTotal) {
		this.grandTotal = grandTotal;
	}

	public double getTodayIncom() {
		return todayIncom;
	}

	public void setTodayIncom(double todayIncom) {
		this.todayIncom = todayIncom;
	}
	/**
	 * The only constructor, so every instance starts with three totals and a null data list.
	 */
	public MyAccountModel(double balance, double grandTotal, double todayIncom) {
		this.balance = balance;
		this.grandTotal = grandTotal;
		this.todayIncom = todayIncom;
	}

	/**
	 * An inner, non-static class, so each entry needs an enclosing MyAccountModel to be created,
	 * as in account.new MyAccountModelEntity().
	 */
	public class MyAccountModelEntity{
		private double amount;
		/**
		 * createdTime and pid are longs, so values beyond the int range fit.
		 */
		private long createdTime;
		private long pid;

	    private String transactionName;

		public double getAmount() {
			return amount;
		}
		public void setAmount(double amount) {
			this.amount = amount;
		}
		public long getCreatedTime() {
			return createdTime;
		}
		public void setCreatedTime(long createdTime) {
			this.createdTime = createdTime;
		}
		public long getPid() {
			return pid;
		}
		public void setPid(long pid) {
			this.pid = pid;
		}
		public String getTransactionName() {
			return transactionName;
		}
		public void setTransactionName(String transactionName) {
			this.transactionName = transactionName;
		}
	}

}
