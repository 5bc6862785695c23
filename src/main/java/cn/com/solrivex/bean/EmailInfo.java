/*
 * Holds SMTP settings; EmailSendUtil uses host, port and sender, and the account and password only
 * when needAuth is true. EmailConfig extends it to tie the values to a properties file.
 */
package cn.com.solrivex.bean;

public class EmailInfo {

	private String smtp;
	private int port;
	private String sender;
	private String account;
	private String password;
	private boolean needAuth;

	public String getSmtp() { return smtp; }
	public void setSmtp(String smtp) { this.smtp = smtp; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public boolean getNeedAuth() { return needAuth; }
	public void setNeedAuth(boolean needAuth) { this.needAuth = needAuth; }
}
