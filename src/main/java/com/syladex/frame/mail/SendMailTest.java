/*
 * Sends one trial message through SendMailImpl. The constructor takes server, port, recipient and
 * attachment path from system properties. SendEmailReport sets sender, subject, body, one list
 * entry, credentials, STARTTLS and one attachment, then calls send and prints getState. Because
 * send takes the recipient from the list entry, the subject starts with Administrator, not the
 * name given to setToName.
 */
package com.syladex.frame.mail;

public class SendMailTest
{

	public static final int maxentry = 100;
	private StringBuffer mailTitle = new StringBuffer();
	private String host = "localhost";
	private String user = "";
	private String pass = "";
	private String content = "";
	
	private int port = 25;
	
	private String smsPath = "/data/alim/";
	private String receiver = "devuser@company.example";
	
	
	private String attachFile = "F:\\url.txt";
	
	/**
	 * The system properties sendmail.host, sendmail.port, sendmail.receiver and sendmail.attach
	 * point the run elsewhere; the values below are their defaults.
	 */
	public SendMailTest()
	{
		host = System.getProperty("sendmail.host", "smtp.gmail.com");
		user = "devuser";
		pass = "";
		port = Integer.getInteger("sendmail.port", 587);
		receiver = System.getProperty("sendmail.receiver", "devuser@company.example");
		attachFile = System.getProperty("sendmail.attach", attachFile);
	}
	
	
	
	/**
	 * Returns true whenever no exception escapes, whatever count send() returns; failures appear
	 * only in the printed state.
	 */
	public boolean SendEmailReport(String title, String ctnt) throws Exception
	{
		
		SendMail sm = new SendMailImpl();
		
		sm.setHost(host);
		
		sm.setFromName("ssbridge");
		sm.setFromUser("ssbridge@system.com");
		
		
		
		sm.setNoteTitle("테스트메일 "+title);
		sm.setNoteBody(ctnt);
		sm.setEncoding("UTF8");
		
		
		sm.setToName("관리자"); // 수신자이름
		sm.setToUser(this.receiver); // 수신자 email
		sm.addUsers("Administrator,"+this.receiver); // 수신자이름화 함께 될수있게 이런식으로,,
		
		sm.setUserName(user);
		sm.setPassword(pass);
		sm.setPort(this.port);
		sm.setStarttlsEnable(true);
		
		
		sm.addAttachFile(attachFile);
		
		sm.send();
		System.out.println("result: " + sm.getState());
		return true;
	}
	
	public static void main(String[] args) throws Exception {
		
		SendMailTest sa = new SendMailTest();
		sa.SendEmailReport("attach test", "naannananan");
		
		 
	}
}
