/*
 * Sends a fixed notification email to each user named in a process's participants variable. The
 * host, credentials, sender, subject and body come from CommonProperties when an instance is
 * created. notify looks up each participant's email address through RightManagementClientDelegate
 * and hands it to send. send builds a MIME message and delivers it over SMTP, using the inner
 * authenticator for credentials.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;

public class MessageListener implements EventListener {
	private static final long serialVersionUID = 1L;
	private String host = CommonProperties.getStringProperty("email.host"); // 如果使用网易邮箱，host为"smtp.163.com"
	private String username = CommonProperties.getStringProperty("email.user");
	private String password = CommonProperties.getStringProperty("email.userPassword");
	private String mail_head_name = "this is head of this mail";
	private String mail_head_value = "this is head of this mail";
	private String mail_from = CommonProperties.getStringProperty("email.fromAddress");
	private String mail_subject = CommonProperties.getStringProperty("email.title");
	private String mail_body = CommonProperties.getStringProperty("eamil.content");
	private String personalName = "邮件";
	private String validate = CommonProperties.getStringProperty("mail.smtp.auth");

	public void send(String mailTo) throws Exception {
		try {
			Properties props = new Properties();
			Authenticator auth = new Email_Autherticator();
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.auth", validate);
			// getDefaultInstance keeps the first session created in the JVM. Once a default
			// session exists, host and auth values passed on later calls are not applied.
			Session session = Session.getDefaultInstance(props, auth);
			MimeMessage message = new MimeMessage(session);
			message.setSubject(mail_subject);
			message.setText(mail_body);
			message.setHeader(mail_head_name, mail_head_value);
			message.setSentDate(new Date());
			Address address = new InternetAddress(mail_from, personalName);
			message.setFrom(address);
			Address toAddress = new InternetAddress(mailTo);
			message.addRecipient(Message.RecipientType.TO, toAddress);
			Transport.send(message);
			System.out.println("send ok!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Supplies the outer instance's username and password to JavaMail when the server asks for
	 * authentication.
	 */
	public class Email_Autherticator extends Authenticator {
		public Email_Autherticator() {
			super();
		}

		/**
		 * Overwrites the outer instance's credentials, so later sends from that instance use them
		 * too.
		 */
		public Email_Autherticator(String user, String pwd) {
			super();
			username = user;
			password = pwd;
		}

		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(username, password);
		}
	}

	public static void main(String[] args) {

		MessageListener listener = new MessageListener();
	}

	public void notify(EventListenerExecution e) throws Exception {
		List<String> variable = (List<String>)e.getVariable("participants");
		// A fresh instance re-reads all mail properties for this notification.
		MessageListener sendmail = new MessageListener();
		try{
			for(String userName : variable){
				// The inner try skips a failing user, such as one whose lookup returned null,
				// while the remaining users are still mailed.
				try{
					UserObject userObject = fetchUserInfoByName(userName);
					String mail_to = userObject.getEmail();
					sendmail.send(mail_to);
				}catch(Exception e2){
					e2.printStackTrace();
				}
			}
		}catch(Exception e1){
			e1.printStackTrace();
		}

	}
	public UserObject fetchUserInfoByName(String userName){
		UserObject userObject=null;
		try {
			userObject=(new RightManagementClientDelegate()).fetchUserInfoByName(userName);
		} catch (VCIException e) {
			e.printStackTrace();
		}
		return userObject;
	}
}
