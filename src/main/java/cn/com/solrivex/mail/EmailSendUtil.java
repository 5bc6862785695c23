package cn.com.solrivex.mail;

import cn.com.solrivex.bean.EmailInfo;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mail through the SMTP server of the given settings.
 */
public class EmailSendUtil {

	private EmailInfo emailInfo;

	public EmailSendUtil(EmailInfo emailInfo) {
		this.emailInfo = emailInfo;
	}

	/**
	 * Logs in with the account and password when needAuth is set; false when the mail is not sent.
	 */
	public boolean sendMail(String to, String title, String content) {
		Properties props = new Properties();
		props.setProperty("mail.smtp.host", emailInfo.getSmtp());
		props.setProperty("mail.smtp.port", emailInfo.getPort() + "");
		props.setProperty("mail.smtp.auth", emailInfo.getNeedAuth() + "");
		props.setProperty("mail.smtp.connectiontimeout", "10000");
		props.setProperty("mail.smtp.timeout", "10000");
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(emailInfo.getSender()));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			message.setSubject(title, "UTF-8");
			message.setText(content, "UTF-8");
			if (emailInfo.getNeedAuth())
				Transport.send(message, emailInfo.getAccount(), emailInfo.getPassword());
			else
				Transport.send(message);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
