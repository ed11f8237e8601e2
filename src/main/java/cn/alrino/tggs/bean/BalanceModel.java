/*
 * Holds three balance values set through setters; the main balance is stored as a double but read
 * back as an int.
 */
package cn.alrino.tggs.bean;

/**
 * 余额
 *
 * */
public class BalanceModel {
	private double balance;
	private int durationBalance;
	private double moneyBalance;
	public int getDurationBalance() {
		return durationBalance;
	}
	public void setDurationBalance(int durationBalance) {
		this.durationBalance = durationBalance;
	}
	/**
	 * Casts toward zero, so a stored 12.9 reads back as 12 and -0.5 as 0.
	 */
	public int getBalance() {
		return (int) balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getMoneyBalance() {
		return moneyBalance;
	}

	public void setMoneyBalance(double moneyBalance) {
		this.moneyBalance = moneyBalance;
	}

	
}
